/*
 * Handles the prompt's cancel button by doing nothing, so the alert closes without saving, closing
 * search dialogs or running the follow-up thread.
 */
package com.velvozo;

import android.content.DialogInterface;

class CheckEditCancelListener implements DialogInterface.OnClickListener {
    final CheckEditDialog dialog; final MainActivity activity;
    CheckEditCancelListener(CheckEditDialog d, MainActivity a) { this.dialog = d; this.activity = a; }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) { }
}
