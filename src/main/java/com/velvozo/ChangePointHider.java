/*
 * Hides the parent's change-point panel on construction, and does nothing if that view is null.
 */
package com.velvozo;

import android.view.View;

class ChangePointHider {
    final ChangePointToggleClickListener parent;

    ChangePointHider(ChangePointToggleClickListener changePointToggleClickListener) {
        this.parent = changePointToggleClickListener;

        if(parent.dialog_patient_info_change_point_temp != null)parent.dialog_patient_info_change_point_temp.setVisibility(View.GONE);
    }
}
