/*
 * Turns force patient mode off by unchecking the parent's checkbox, then persisting the change
 * through a saver.
 */
package com.velvozo;

import android.content.DialogInterface;

    class KagoForcePatientModeReleaseListener implements DialogInterface.OnClickListener
    {
        final KagoForcePatientModeClickListener parent;
        
        KagoForcePatientModeReleaseListener(final KagoForcePatientModeClickListener parent) {
            super();
            this.parent = parent;
        }
        
        /**
         * The checkbox must be cleared first, because the saver reads its checked state and so
         * stores false only after this line.
         */
        public void onClick(final DialogInterface dialogInterface, final int n) {
            this.parent.setKanjaToKagoCheckbox.setChecked(false);

            new KagoForcePatientModeSaver(this.parent);
        }
    }
