/*
 * Supplies the welcome library with its first-run slides and lets the main activity ask for them
 * again. pages() returns four slides, each with an image, a title, a description and a background
 * color. resetWelcome passes false to setWelcomeCompleted for the given activity.
 */
package com.velvozo;

import com.stephentuso.welcome.WelcomeActivity;

/**
 * The first-run welcome pages that MainActivity shows through WelcomeHelper.
 */
public class MyWelcomeActivity extends WelcomeActivity {

    @Override
    protected Page[] pages() {
        // The array order is the order the slides appear in, and each color is read from resources
        // whenever pages() runs.
        return new Page[]{
                new Page(R.drawable.announce_reg_barcode_optimized, "バーコードで調剤監査",
                        "処方箋を選んで、薬のバーコードをスキャンするだけで監査ができます", getResources().getColor(R.color.md_blue_900)),
                new Page(R.drawable.announce_enable_scale_optimized, "はかりで重量監査",
                        "はかりとつなげば、散剤や水剤の重さも監査できます", getResources().getColor(R.color.md_deep_purple_800)),
                new Page(R.drawable.announce_swip_skip_optimized, "スワイプで操作",
                        "患者をスワイプすると、監査のスキップややり直しができます", getResources().getColor(R.color.md_blue_600)),
                new Page(R.drawable.announce_inst_optimized, "施設 (病棟・フロア名)",
                        "施設ごとに患者をまとめ、1包化のQRチェックもできます", getResources().getColor(R.color.md_red_900))
        };
    }

    /**
     * Shows the welcome pages again at the next start.
     */
    public void resetWelcome(MainActivity activity) {
        setWelcomeCompleted(activity, false);
    }
}
