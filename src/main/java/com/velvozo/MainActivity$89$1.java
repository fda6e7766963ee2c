package com.velvozo;

import android.content.DialogInterface;

    /**
     * Click handler on the mode dialog that turns the forced patient mode off.
     */
    class MainActivity$89$1 implements DialogInterface.OnClickListener
    {
        final MainActivity$89 parent;
        
        MainActivity$89$1(final MainActivity$89 parent) {
            super();
            this.parent = parent;
        }
        
        public void onClick(final DialogInterface dialogInterface, final int n) {
            // The box is unchecked first because the preference writer saves its current state, so
            // false is what gets stored.
            this.parent.setKanjaToKagoCheckbox.setChecked(false);

            new MainActivity$89$1InnerPref(this.parent);
        }
    }
