package com.velvozo;

import android.content.DialogInterface;

/**
 * Confirms clearing an LED color for this device's android_id.
 */
class InitActivity$LedMenuListener$LedClear$ClearClick implements DialogInterface.OnClickListener {
	final InitActivity$LedMenuListener$LedClear clear;
	final InitActivity$LedMenuListener listener;
	final int color;

	InitActivity$LedMenuListener$LedClear$ClearClick(InitActivity$LedMenuListener$LedClear clear, InitActivity$LedMenuListener listener, int color) {
		this.clear = clear;
		this.listener = listener;
		this.color = color;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		//setLed
		clear.listener.activity.setPickingLedMachineDevice(color, clear.listener.activity.globals.android_id, 2, color);
		// Dismisses the dialog held by LedClear, not the confirmation itself.
		clear.dialog.dismiss();
	}
}
