/*
 * Handles the prompt's neutral choice by starting the pre-dispense with the checked days string,
 * without the doSelectDeleteKago step that clear-and-create runs first, and then closes the
 * prompt.
 */
package com.velvozo;

import android.content.DialogInterface;

class PreDispenseNeutralListener implements DialogInterface.OnClickListener {
    final PreDispenseClickListener clickListener;
    final String numT;

    PreDispenseNeutralListener(final PreDispenseClickListener clickListener, final String numT) {
        this.clickListener = clickListener;
        this.numT = numT;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        new PreDispenseGoAction(this.clickListener, this.numT);
        dialogInterface.dismiss();
    }
}
