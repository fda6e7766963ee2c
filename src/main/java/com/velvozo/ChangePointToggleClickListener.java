/*
 * Toggles a panel showing this prescription's usage, dose and duration. A click while the panel is
 * visible hides it through ChangePointHider. Otherwise the click fills three text views and shows
 * the panel with a fade-in. It also sets a tap on the panel to hide it through
 * ChangePointHideClickListener.
 */
package com.velvozo;

import android.view.View;
import android.widget.TextView;

class ChangePointToggleClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String 今回用法, 今回日回区分, 今回日回数, 今回服用量, 今回包装単位;
    final View dialog_patient_info_change_point_temp;

    /**
     * The constructor's argument order differs from the field order: the day/count kind and number
     * come first, then usage, dose amount and unit.
     */
    ChangePointToggleClickListener(MainActivity mainActivity, View dialog_patient_info_change_point_temp, String dayorkaistring, String dayorkainum, String UsageTitle, String doseNum, String doseTani) {
        this.activity = mainActivity;
        this.dialog_patient_info_change_point_temp = dialog_patient_info_change_point_temp;
        this.今回用法 = UsageTitle;
        this.今回日回区分 = dayorkaistring;
        this.今回日回数 = dayorkainum;
        this.今回服用量 = doseNum;
        this.今回包装単位 = doseTani;

    }

    @Override
    public void onClick(View v) {
        // Each click flips the panel: when it is visible the click only hides it and skips the
        // refill below.
        if (dialog_patient_info_change_point_temp.getVisibility() == View.VISIBLE){
            //閉じる
            new ChangePointHider(this);
            return;
        }
        TextView change_point_message_internal = dialog_patient_info_change_point_temp.findViewById(R.id.change_point_message_internal);
        TextView change_point_message_internal2 = dialog_patient_info_change_point_temp.findViewById(R.id.change_point_message_internal2);
        TextView change_point_message_internal3 = dialog_patient_info_change_point_temp.findViewById(R.id.change_point_message_internal3);
        // For example, kind "日数" with number "5" gives "5日分", and kind "回数" with "3" gives "3回分".
        // A number of "0" or any other kind leaves the text empty.
        String dayorkai_retu = "";
        if (今回日回区分.equals("日数")) {
            if (今回日回数.equals("0")) dayorkai_retu = "";
            else dayorkai_retu = 今回日回数 + "日分";

        } else if (今回日回区分.equals("回数")) {
            if (!今回日回数.equals("0")) {
                dayorkai_retu = 今回日回数 + "回分";
            }
        }
        change_point_message_internal.setText("・"+今回用法);
        change_point_message_internal2.setText(今回服用量 + 今回包装単位);
        change_point_message_internal3.setText(dayorkai_retu);
        dialog_patient_info_change_point_temp.setVisibility(View.VISIBLE);
        dialog_patient_info_change_point_temp.getHeight();

        // タップで閉じる
        dialog_patient_info_change_point_temp.setOnClickListener(new ChangePointHideClickListener(this));

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        dialog_patient_info_change_point_temp.setAlpha(0f);
        // Alpha is set to 0 just before this, so the fade runs from fully transparent to opaque.
        dialog_patient_info_change_point_temp.animate().alpha(1f).setListener(null);
    }
}
