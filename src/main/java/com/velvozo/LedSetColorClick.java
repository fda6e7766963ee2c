/*
 * Positive-button handler of LedDialog: sends the color to setPickingLedMachineDevice with 1 as
 * the third argument, then dismisses the menu dialog that LedDialog was given.
 */
package com.velvozo;

import android.content.DialogInterface;

class LedSetColorClick implements DialogInterface.OnClickListener {
	final LedDialog led;
	final LedMenuListener listener;
	final int color;

	LedSetColorClick(LedDialog led, LedMenuListener listener, int color) {
		this.led = led;
		this.listener = listener;
		this.color = color;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		//setLed
		led.listener.activity.setPickingLedMachineDevice(color, led.listener.activity.globals.android_id, 1, color);
		led.dialog.dismiss();
	}
}
