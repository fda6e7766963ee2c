package com.velvozo;

import android.content.DialogInterface;

    /**
     * Opens the manual PDF through LoadPDF, using the title passed as the last argument.
     */
    class MainActivity$89$2 implements DialogInterface.OnClickListener
    {
        final MainActivity$89 parent;
        
        MainActivity$89$2(final MainActivity$89 parent) {
            super();
            this.parent = parent;
        }
        
        public void onClick(final DialogInterface dialogInterface, final int n) {
            this.parent.activity.LoadPDF("https://manual.example/kago_manual.pdf", 2, "VelvoZo　マニュアル　ピッキング");
        }
    }
