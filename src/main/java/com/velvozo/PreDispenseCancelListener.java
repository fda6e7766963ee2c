/*
 * Handles the cancel button of the saved-medicines prompt by doing nothing, so only the alert
 * dialog's own dismissal happens and no pre-dispense starts.
 */
package com.velvozo;

import android.content.DialogInterface;

class PreDispenseCancelListener implements DialogInterface.OnClickListener {
    final PreDispenseClickListener clickListener;

    PreDispenseCancelListener(final PreDispenseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
