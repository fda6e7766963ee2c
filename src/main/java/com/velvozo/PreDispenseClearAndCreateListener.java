/*
 * Handles the prompt's clear-and-create choice by running doSelectDeleteKago on the prescription
 * dialog, starting the pre-dispense with the checked days string, and then closing the prompt.
 */
package com.velvozo;

import android.content.DialogInterface;

class PreDispenseClearAndCreateListener implements DialogInterface.OnClickListener {
    final PreDispenseClickListener clickListener;
    final String numT;

    PreDispenseClearAndCreateListener(final PreDispenseClickListener clickListener, final String numT) {
        this.clickListener = clickListener;
        this.numT = numT;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Deletion runs before PreDispenseGoAction, so whatever it changes is already in place
        // when the pre-dispense starts.
        this.clickListener.showListener.shohouDialog.doSelectDeleteKago();
        new PreDispenseGoAction(this.clickListener, this.numT);
        dialogInterface.dismiss();
    }
}
