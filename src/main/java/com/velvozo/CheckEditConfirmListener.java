/*
 * Dialog button handler that applies the pending check edit through CheckEditApply, with its
 * second flag set to true and the caller's closeAllDig choice, then optionally runs follow-up
 * work.
 */
package com.velvozo;

import android.content.DialogInterface;

class CheckEditConfirmListener implements DialogInterface.OnClickListener {
    final CheckEditDialog owner;
    final MainActivity activity;
    final boolean closeAllDig;
    final Thread thread;

    CheckEditConfirmListener(CheckEditDialog owner, MainActivity activity, boolean closeAllDig, Thread thread){
        this.owner = owner;
        this.activity = activity;
        this.closeAllDig = closeAllDig;
        this.thread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new CheckEditApply(owner, true, closeAllDig);
        // thread.run() executes the Runnable body synchronously on the click thread after the edit
        // is applied; no new thread is started.
        if (null != thread) {
            thread.run();
        }
    }
}
