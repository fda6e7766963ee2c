package com.velvozo;

import android.content.DialogInterface;

/**
 * Does nothing on click; the dialog's own button handling still applies.
 */
class InitActivity$LedMenuListener$NoOpClick implements DialogInterface.OnClickListener {
	final InitActivity$LedMenuListener listener;

	InitActivity$LedMenuListener$NoOpClick(InitActivity$LedMenuListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
