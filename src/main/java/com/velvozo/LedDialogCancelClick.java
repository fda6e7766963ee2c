/*
 * Dialog button handler that holds a LedDialog and LedMenuListener but takes no action when
 * clicked.
 */
package com.velvozo;

import android.content.DialogInterface;

class LedDialogCancelClick implements DialogInterface.OnClickListener {
	final LedDialog led;
	final LedMenuListener listener;

	LedDialogCancelClick(LedDialog led, LedMenuListener listener) {
		this.led = led;
		this.listener = listener;
	}

	/**
	 * Both arguments are ignored; the click does nothing.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
