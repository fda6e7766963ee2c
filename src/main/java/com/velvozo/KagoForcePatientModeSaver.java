/*
 * Constructing one stores the parent checkbox's checked state under カゴ強制患者モード in user_data, then
 * rebuilds the toolbar with initToolbar(false).
 */
package com.velvozo;

import android.content.SharedPreferences;

        class KagoForcePatientModeSaver
        {
            final KagoForcePatientModeClickListener parent;
            KagoForcePatientModeSaver(final KagoForcePatientModeClickListener parent) {
                super();
                this.parent = parent;
                final SharedPreferences.Editor edit = parent.activity.getSharedPreferences("user_data", 0).edit();
                edit.putBoolean("カゴ強制患者モード", parent.setKanjaToKagoCheckbox.isChecked());
                // commit writes synchronously, so the stored value is in place before the toolbar
                // rebuild runs.
                edit.commit();
                parent.activity.initToolbar(false);
            }
        }
