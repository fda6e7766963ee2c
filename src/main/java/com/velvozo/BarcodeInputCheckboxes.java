/*
 * Sets the initial enabled and visible state of the two barcode-input checkboxes. It uses two
 * inputs: whether activity.USBcheck reports a device, and the saved "force_barcode_input" and
 * "no_barcode_input" flags in the private "user_data" preferences. All of the work happens in the
 * constructor, and the object only keeps references afterwards.
 */
package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class BarcodeInputCheckboxes {
    final MainActivity activity;
    final CheckBox force_barcode_input_checkbox;
    final CheckBox no_barcode_input_checkbox;
    BarcodeInputCheckboxes(MainActivity activity, CheckBox force_barcode_input_checkbox, CheckBox no_barcode_input_checkbox){
        this.activity = activity;
        this.force_barcode_input_checkbox = force_barcode_input_checkbox;
        this.no_barcode_input_checkbox = no_barcode_input_checkbox;
        SharedPreferences setting = activity.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // With USB reported, the force box is always shown and enabled. The no-input box is locked
        // only while forcing is saved as on, and its visibility is left untouched in this branch.
        if (activity.USBcheck(false, activity.getResources().getConfiguration())) {
            if(setting.getBoolean("force_barcode_input",false)){
                force_barcode_input_checkbox.setEnabled(true);
                force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                no_barcode_input_checkbox.setEnabled(false);
            }else{
                force_barcode_input_checkbox.setEnabled(true);
                force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                no_barcode_input_checkbox.setEnabled(true);
            }
        }else{
            // Without USB, the no-input box appears only when that option is already saved as on,
            // and the force box is then disabled. Otherwise the no-input box is taken out of the
            // layout with GONE.
            if(setting.getBoolean("no_barcode_input",false)){
                force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                no_barcode_input_checkbox.setVisibility(View.VISIBLE);
                force_barcode_input_checkbox.setEnabled(false);
                no_barcode_input_checkbox.setEnabled(true);
            }else {
                force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                no_barcode_input_checkbox.setVisibility(View.GONE);
                force_barcode_input_checkbox.setEnabled(true);
                no_barcode_input_checkbox.setEnabled(true);
            }
        }
    }
}
