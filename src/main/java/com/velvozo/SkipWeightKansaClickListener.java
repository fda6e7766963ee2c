/*
 * Handles a click on the skip-weight-audit checkbox. When the box has just been ticked and
 * getNextTimeOkToShow allows the announcement, it shows an announcement dialog about the drug and
 * unticks the box. SkipWeightKansaRestoreThread is passed to the dialog as its callback.
 */
package com.velvozo;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

class SkipWeightKansaClickListener implements View.OnClickListener {
    final MainActivity activity;
    final CheckBox skip_weight_kansa;
    final String 販売名;

    SkipWeightKansaClickListener(MainActivity mainActivity, CheckBox checkBox, String MyDrugName) {
        this.activity = mainActivity;
        this.skip_weight_kansa = checkBox;
        this.販売名 = MyDrugName;
    }

    @Override
    public void onClick(View v) {
        // A click that leaves the box unticked, or a tick when the announcement is not due,
        // changes nothing here.
        if(skip_weight_kansa.isChecked()) {
            activity.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            if (activity.getNextTimeOkToShow("重量監査スキップチェックアナウンス")) {
                // 確認後にコールバックでチェックを入れ直す
                activity.showSimpleAnnounceCallbackDialog(販売名 + "の重量監査スキップについて",
                        "この設定では、一部（包装違いなど）を除く<b>ほぼ全て</b>のバーコードの重量監査をスキップします。<br><br><small><font color='#ef5350'>※特定のバーコードだけにスキップを行いたい場合</font><br><b>【バーコード,NFCに追加】</b>→重量監査種類を<b>【重量監査しない】</b>に選択</small>",
                        true, "重量監査スキップチェックアナウンス", null, false, false, "重量監査をスキップを有効にする", new SkipWeightKansaRestoreThread(this), true);
                // The tick is cleared right after the dialog call returns, so the box stays
                // unticked until the callback changes it.
                skip_weight_kansa.setChecked(false);
            }
        }
    }
}
