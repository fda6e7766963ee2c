package com.velvozo;

import android.content.DialogInterface;

class InitActivity$LedMenuListener$LedDialog$CancelClick implements DialogInterface.OnClickListener {
	final InitActivity$LedMenuListener$LedDialog led;
	final InitActivity$LedMenuListener listener;

	InitActivity$LedMenuListener$LedDialog$CancelClick(InitActivity$LedMenuListener$LedDialog led, InitActivity$LedMenuListener listener) {
		this.led = led;
		this.listener = listener;
	}

	/**
	 * Empty; the AlertDialog button already closes the confirmation, so the menu stays open.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
