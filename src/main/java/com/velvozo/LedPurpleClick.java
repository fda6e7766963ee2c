/*
 * View click handler that opens the LED confirmation dialog for color code 5, purple, passing on
 * the given menu dialog.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;

class LedPurpleClick implements View.OnClickListener {
	final LedMenuListener listener;
	final AlertDialog dialog;

	LedPurpleClick(LedMenuListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		new LedDialog(listener, 5, dialog);
	}
}
