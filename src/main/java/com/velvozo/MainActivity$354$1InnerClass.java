package com.velvozo;

import android.view.View;

/**
 * GONE hides the panel and also frees its layout space.
 */
class MainActivity$354$1InnerClass {
    final MainActivity$354 parent;

    MainActivity$354$1InnerClass(MainActivity$354 MainActivity354) {
        this.parent = MainActivity354;

        if(parent.dialog_patient_info_change_point_temp != null)parent.dialog_patient_info_change_point_temp.setVisibility(View.GONE);
    }
}
