/*
 * Turns on two forced settings in its constructor: it writes true under the two preference keys,
 * ticks the matching checkboxes, and commits.
 */
package com.velvozo;

import android.content.SharedPreferences;
import android.widget.CheckBox;

class ForceExtraKansaEnabler {
    final MainActivity activity;
    final SharedPreferences pref;
    final CheckBox force_show_extra_kansa_checkbox, force_input_heat_num_checkbox;

    ForceExtraKansaEnabler(MainActivity mainActivity, SharedPreferences pref, CheckBox force_show_extra_kansa_checkbox, CheckBox force_input_heat_num_checkbox) {
        this.activity = mainActivity;
        this.pref = pref;
        this.force_show_extra_kansa_checkbox = force_show_extra_kansa_checkbox;
        this.force_input_heat_num_checkbox = force_input_heat_num_checkbox;

        SharedPreferences.Editor e = pref.edit();
        e.putBoolean("force_show_extra_kansa", true);
        e.putBoolean("force_input_heat_num", true);
        if (force_show_extra_kansa_checkbox != null) force_show_extra_kansa_checkbox.setChecked(true);
        if (force_input_heat_num_checkbox != null) force_input_heat_num_checkbox.setChecked(true);
        // commit() writes to storage synchronously on the calling thread, unlike apply(). Either
        // checkbox may be null, and a null box is simply skipped.
        e.commit();
    }

}
