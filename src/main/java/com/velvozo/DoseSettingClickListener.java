/*
 * Click handler that opens the dose-day and usage setting through the creator's mainActivity,
 * always with argument 0.
 */
package com.velvozo;

import android.view.View;

class DoseSettingClickListener implements View.OnClickListener {
    final IntakeViewCreator creator; final MainActivity activity;
    DoseSettingClickListener(IntakeViewCreator creator_, MainActivity a) { this.creator = creator_; this.activity = a; }
    @Override
    public void onClick(View view) {
        creator.mainActivity.DigPatientInfoDoseDayAndUsageSetting(0);
    }
}
