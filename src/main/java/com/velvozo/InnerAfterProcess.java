/*
 * Sets up the prescription dialog's controls for the entry at a given spinner position, doing all
 * its work inside one constructor. For any view type other than 4, it takes one of two paths. When
 * isCallPreIyaku is false, it reads three values for the position from the dialog's local
 * pre-dispense JSON. From them it sets the positive button text, the visibility and labels of the
 * edit and clear buttons, and the prepare-days controls. Otherwise it labels a text view and calls
 * setKagoToNextDate with a key built from the category and the patient ID.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

class InnerAfterProcess {
    final Dialog_ShohouID shohouDialog;
    final List categories;
    final boolean isCallPreIyaku;
    final Spinner shohouIDSpinner;
    final String 患者ID;
    final Button preDispenseEdit;
    final Button preDispenseDelete;
    final View layout;
    final FragmentActivity activity;

    /**
     * Creating an instance applies every change at once, and nothing else in the class needs
     * calling. Past the view-type check, position must be a valid index into categories, or the
     * get below throws.
     */
    InnerAfterProcess(final Dialog_ShohouID shohouDialog, final int position, final List categories, final boolean isCallPreIyaku, final Spinner shohouIDSpinner, final String 患者ID, final Button preDispenseEdit, final Button preDispenseDelete, final View layout, final FragmentActivity activity) {
        this.shohouDialog = shohouDialog;
        this.categories = categories;
        this.isCallPreIyaku = isCallPreIyaku;
        this.shohouIDSpinner = shohouIDSpinner;
        this.患者ID = 患者ID;
        this.preDispenseEdit = preDispenseEdit;
        this.preDispenseDelete = preDispenseDelete;
        this.layout = layout;
        this.activity = activity;
        if (this.shohouDialog.viewType == 4) {
            return;
        }
        // The category text is used only on the isCallPreIyaku path, where its first three
        // characters form the basket key.
        final String str = (String) categories.get(position);
        if (!isCallPreIyaku) {
            // The positive button can be null, so every use below is guarded.
            final Button button = ((AlertDialog)this.shohouDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            boolean hasClinicHistory = false;
            // 0: prepare days (-1 = days disabled), 1: > 0 when medicines are saved, 2: 1 when a clinic history exists
            float preDispJSON;
            float preDispJSON2;
            // With the spinner disabled, both values are forced to 0. The code below then shows
            // the nothing-saved button text, hides the edit and clinic clear buttons, and empties
            // the days fields.
            if (shohouIDSpinner.isEnabled()) {
                preDispJSON = this.shohouDialog.getPreDispenseJSONFromPosition(position, 患者ID, this.shohouDialog.localPreDispenseJSON, 0);
                preDispJSON2 = this.shohouDialog.getPreDispenseJSONFromPosition(position, 患者ID, this.shohouDialog.localPreDispenseJSON, 1);
                // A clinic history counts only when index 2 returns exactly 1.0. Any other value
                // leaves hasClinicHistory false.
                if (this.shohouDialog.getPreDispenseJSONFromPosition(position, 患者ID, this.shohouDialog.localPreDispenseJSON, 2) == 1.0) {
                    hasClinicHistory = true;
                }
            }
            else {
                preDispJSON = 0.0f;
                preDispJSON2 = 0.0f;
            }
            // A positive saved count makes the button offer to use this prescription. The edit
            // button is then shown in every view type except 3, while the delete and clinic clear
            // buttons are hidden.
            if (preDispJSON2 > 0.0f) {
                if (button != null) {
                    if (this.shohouDialog.viewType == 4) {
                        this.shohouDialog.checkChangedPositiveButton(false);
                    }
                    else if (this.shohouDialog.viewType == 3) {
                        button.setText("選択した予製に切替する");
                        button.setText("予製の日数を変更する");
                    }
                    else {
                        button.setText("この処方箋で予製を行う");
                    }
                }
                if (preDispenseEdit != null) {
                    if (this.shohouDialog.viewType == 3) {
                        preDispenseEdit.setVisibility(View.GONE);
                    }
                    else {
                        preDispenseEdit.setVisibility(View.VISIBLE);
                    }
                }
                if (preDispenseDelete != null) {
                    preDispenseDelete.setVisibility(View.GONE);
                }
                if (this.shohouDialog.preDispenseClinicClear != null) {
                    this.shohouDialog.preDispenseClinicClear.setVisibility(View.GONE);
                }
            }
            else {
                // With nothing saved, the button offers to create a new pre-dispense, and the edit
                // and delete buttons stay hidden.
                if (button != null) {
                    if (this.shohouDialog.viewType == 4) {
                        this.shohouDialog.checkChangedPositiveButton(false);
                    }
                    else if (this.shohouDialog.viewType == 3) {
                        button.setText("選択した予製に切替する");
                        button.setText("予製の日数を変更する");
                    }
                    else {
                        button.setText("この内容で予製を作成する");
                    }
                }
                if (preDispenseEdit != null) {
                    preDispenseEdit.setVisibility(View.GONE);
                }
                if (preDispenseDelete != null) {
                    preDispenseDelete.setVisibility(View.GONE);
                }
                if (this.shohouDialog.preDispenseClinicClear != null) {
                    // Position 0 never shows the clinic clear button. Other positions show it only
                    // when index 2 reported a clinic history.
                    if (position == 0) {
                        this.shohouDialog.preDispenseClinicClear.setVisibility(View.GONE);
                    }
                    else if (hasClinicHistory) {
                        this.shohouDialog.preDispenseClinicClear.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.shohouDialog.preDispenseClinicClear.setVisibility(View.GONE);
                    }
                }
            }
            // Labels are refreshed from this position's list name on both branches, so they match
            // the selection even while the buttons are hidden.
            if (preDispenseEdit != null) {
                preDispenseEdit.setText("保存された[" + MainActivity.getPreDispenseList(position) + "]を確認・クリア");
            }
            if (this.shohouDialog.preDispenseClinicClear != null) {
                this.shohouDialog.preDispenseClinicClear.setText("[" + MainActivity.getPreDispenseList(position) + "]の予製履歴をクリア");
            }
            if (preDispenseDelete != null) {
                preDispenseDelete.setText("[" + MainActivity.getPreDispenseList(position) + "]をクリア");
            }
            if (this.shohouDialog.kagoCodeRegCheckBox != null) {
                this.shohouDialog.kagoCodeRegCheckBox.setText("[" + MainActivity.getPreDispenseList(position) + "]を呼出できるバーコード,NFCを作成");
            }
            // Example: 7.0 checks the days box, unchecks no-number and shows floatTostring(7.0) in
            // the field. -1.0 checks both boxes and empties the field, and 0 clears everything. A
            // value matching none of these, such as -2.0, leaves the controls as they were.
            if (preDispJSON == 0.0f) {
                this.shohouDialog.changePrepareDaysCheckBox.setChecked(false);
                this.shohouDialog.changePrepareIsNoNumCheckBox.setChecked(false);
                this.shohouDialog.setPrepareNumEditText.setText("");
            }
            else if (preDispJSON > 0.0f) {
                this.shohouDialog.changePrepareDaysCheckBox.setChecked(true);
                this.shohouDialog.changePrepareIsNoNumCheckBox.setChecked(false);
                this.shohouDialog.setPrepareNumEditText.setText("" + this.shohouDialog.main.floatTostring(preDispJSON));
            }
            else if (preDispJSON == -1.0f) {
                this.shohouDialog.changePrepareDaysCheckBox.setChecked(true);
                this.shohouDialog.changePrepareIsNoNumCheckBox.setChecked(true);
                this.shohouDialog.setPrepareNumEditText.setText("");
            }
        }
        else {
            final TextView textView = (TextView)this.layout.findViewById(R.id.preDispenseAfterTextView);
            MainActivity.getPreDispenseList(position);
            // str needs at least three characters or substring throws. For a category starting
            // with ABC and patient ID P1, the key passed below is ABC_P1.
            final String substring = str.substring(0, 3);
            if (textView != null) {
                textView.setText("呼び出し後の[" + substring + "]について");
            }
            this.shohouDialog.setKagoToNextDate(this.layout, this.activity, substring + "_" + 患者ID);
        }
    }
}
