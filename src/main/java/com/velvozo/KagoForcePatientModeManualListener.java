/*
 * Opens the manual PDF when its dialog button is clicked, reaching the activity through the parent
 * listener.
 */
package com.velvozo;

import android.content.DialogInterface;

    class KagoForcePatientModeManualListener implements DialogInterface.OnClickListener
    {
        final KagoForcePatientModeClickListener parent;
        
        KagoForcePatientModeManualListener(final KagoForcePatientModeClickListener parent) {
            super();
            this.parent = parent;
        }
        
        /**
         * Which button and dialog fired is ignored; LoadPDF receives the manual address, mode 2
         * and a title.
         */
        public void onClick(final DialogInterface dialogInterface, final int n) {
            this.parent.activity.LoadPDF("https://manual.example/kago_manual.pdf", 2, "VelvoZo　マニュアル　ピッキング");
        }
    }
