/*
 * Handles the cancel button of the patient-mode warning dialog; it ignores its constructor
 * argument, and a click does nothing beyond the dialog's own dismissal.
 */
package com.velvozo;

import android.content.DialogInterface;

class KagoForcePatientModeCancelListener implements DialogInterface.OnClickListener {

    KagoForcePatientModeCancelListener(final KagoForcePatientModeClickListener listener) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
