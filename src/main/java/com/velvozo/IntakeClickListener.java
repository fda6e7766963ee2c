/*
 * Click handler for one intake entry: it keeps the total intake name, a subtitle and the
 * oneIntakeIyakuName and oneIntakeYJ lists, and on click opens the one-package intake view with
 * them and the creator's yjImageData.
 */
package com.velvozo;

import android.view.View;

import java.util.ArrayList;

class IntakeClickListener implements View.OnClickListener {
    final IntakeViewCreator creator; final MainActivity activity; final String totalIntakeName, oneTitleS;
    /**
     * The list references are stored and passed on without being copied here.
     */
    final ArrayList oneIntakeIyakuName, oneIntakeYJ;
    IntakeClickListener(IntakeViewCreator creator_, MainActivity a, String totalIntakeName_,
            String oneTitleS_, ArrayList oneIntakeIyakuName_, ArrayList oneIntakeYJ_) {
        this.creator = creator_; this.activity = a; this.totalIntakeName = totalIntakeName_; this.oneTitleS = oneTitleS_;
        this.oneIntakeIyakuName = oneIntakeIyakuName_;
        this.oneIntakeYJ = oneIntakeYJ_;
    }
    @Override
    public void onClick(View view) {
        // Goes through creator.mainActivity rather than its own field. The title is the total intake
        // name in 【】 followed by oneTitleS.
        creator.mainActivity.showOnePackageOneInTake("【" + totalIntakeName + "】" + oneTitleS,
                oneIntakeIyakuName, oneIntakeYJ, creator.yjImageData);
    }
}
