/*
 * Handles the discard button: without saving, it closes search dialogs if closeAllDialog was
 * requested, then runs the follow-up thread's body synchronously when one was given.
 */
package com.velvozo;

import android.content.DialogInterface;

class CheckEditDiscardListener implements DialogInterface.OnClickListener {
    final CheckEditDialog dialog; final MainActivity activity;
    final boolean closeAllDialog; final Thread thread;
    CheckEditDiscardListener(CheckEditDialog d, MainActivity a, boolean cad, Thread t) {
        this.dialog = d; this.activity = a; this.closeAllDialog = cad; this.thread = t;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new CheckEditApply(dialog, false, closeAllDialog);
        if (thread != null) thread.run();
    }
}
