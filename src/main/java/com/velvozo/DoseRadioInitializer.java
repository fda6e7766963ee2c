package com.velvozo;

import android.view.View;

/**
 * The constructor applies the default labels, initial check and marker visibility to the given
 * DoseSettingView. The object keeps only that reference.
 */
class DoseRadioInitializer {
    final DoseSettingView dialog;
    DoseRadioInitializer(DoseSettingView dialog, int pass0_include1_exclude2_sp3DefaultT, int which) {
        this.dialog = dialog;

        // (x|0)==0 holds only for 0, and (x|1)==1 holds only for 0 or 1, so readonly means 0 or 1.
        // (x|2)==2 holds for 0 or 2, and since 0 is caught first, readonly_super is effectively 2.
        // For example, 3|2 is 3, so code 3 and any other value fall through to the last branch.
        final boolean readonly = (pass0_include1_exclude2_sp3DefaultT | 0) == 0 | (pass0_include1_exclude2_sp3DefaultT | 1) == 1;
        final boolean readonly_super = (pass0_include1_exclude2_sp3DefaultT | 2) == 2;
        if(readonly) {
            dialog.radioButton1.setText("1包化に含める【デフォルト】");
            dialog.radioButton2.setText("個別に（他の用法とは分けて）1包化する");
            dialog.radioButton3.setText("すべての用法と1包化しない");
        }
        else if(readonly_super) {
            dialog.radioButton1.setText("1包化に含める");
            dialog.radioButton2.setText("個別に（他の用法とは分けて）1包化する");
            dialog.radioButton3.setText("すべての用法と1包化しない【デフォルト】");
        }
        else {
            dialog.radioButton1.setText("1包化に含める");
            dialog.radioButton2.setText("個別に（他の用法とは分けて）1包化する【デフォルト】");
            dialog.radioButton3.setText("すべての用法と1包化しない");
        }

        // With no selection, the marker pairs of the two non-default buttons are hidden. The
        // default's pair keeps whatever visibility it already has.
        if(which == 0) {
            if(readonly) {
                dialog.radioButton2_v2.setVisibility(View.GONE);dialog.radioButton2_2.setVisibility(View.GONE);dialog.radioButton3_v2.setVisibility(View.GONE);dialog.radioButton3_2.setVisibility(View.GONE);
            }
            else if(readonly_super) {
                dialog.radioButton1_v2.setVisibility(View.GONE);dialog.radioButton1_2.setVisibility(View.GONE);dialog.radioButton2_v2.setVisibility(View.GONE);dialog.radioButton2_2.setVisibility(View.GONE);
            }
            else {
                dialog.radioButton1_v2.setVisibility(View.GONE);dialog.radioButton1_2.setVisibility(View.GONE);dialog.radioButton3_v2.setVisibility(View.GONE);dialog.radioButton3_2.setVisibility(View.GONE);
            }
        }
        else {
            // The codes map to buttons as 1 to radioButton1, 2 to radioButton3, and anything else
            // to radioButton2. setChecked does not fire the click listeners, so the other buttons
            // are not unchecked here.
            if (which == 1) {
                dialog.radioButton1.setChecked(true);
            } else if (which == 2) {
                dialog.radioButton3.setChecked(true);
            } else {
                dialog.radioButton2.setChecked(true);
            }
            dialog.radioButton1_v2.setVisibility(View.GONE);dialog.radioButton1_2.setVisibility(View.GONE);dialog.radioButton2_v2.setVisibility(View.GONE);dialog.radioButton2_2.setVisibility(View.GONE);dialog.radioButton3_v2.setVisibility(View.GONE);dialog.radioButton3_2.setVisibility(View.GONE);
        }
    }
}
