/*
 * View click handler that opens the LED confirmation dialog for color code 4, orange, passing on
 * the given menu dialog.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;

class LedOrangeClick implements View.OnClickListener {
	final LedMenuListener listener;
	final AlertDialog dialog;

	LedOrangeClick(LedMenuListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		new LedDialog(listener, 4, dialog);
	}
}
