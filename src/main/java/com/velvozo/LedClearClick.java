/*
 * Dialog button handler that sends the chosen color to setPickingLedMachineDevice with 2 as the
 * third argument, then dismisses the dialog held by clear.
 */
package com.velvozo;

import android.content.DialogInterface;

class LedClearClick implements DialogInterface.OnClickListener {
	final LedClear clear;
	final LedMenuListener listener;
	final int color;

	LedClearClick(LedClear clear, LedMenuListener listener, int color) {
		this.clear = clear;
		this.listener = listener;
		this.color = color;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		//setLed
		clear.listener.activity.setPickingLedMachineDevice(color, clear.listener.activity.globals.android_id, 2, color);
		clear.dialog.dismiss();
	}
}
