/*
 * Positive button of the empty-basket confirmation dialog: ticks the checkbox again, then saves
 * the hiding flag as true through HideEmptyKagoSaver.
 */
package com.velvozo;

import android.content.DialogInterface;

class HideEmptyKagoConfirmClick implements DialogInterface.OnClickListener {
    final HideEmptyKagoClickListener listener;

    HideEmptyKagoConfirmClick(HideEmptyKagoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.hideCheckbox.setChecked(true);
        new HideEmptyKagoSaver(this.listener, true);
    }
}
