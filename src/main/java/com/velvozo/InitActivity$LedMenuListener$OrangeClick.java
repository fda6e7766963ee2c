package com.velvozo;

import android.app.AlertDialog;
import android.view.View;

class InitActivity$LedMenuListener$OrangeClick implements View.OnClickListener {
	final InitActivity$LedMenuListener listener;
	final AlertDialog dialog;

	InitActivity$LedMenuListener$OrangeClick(InitActivity$LedMenuListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Value 4 selects orange in LedDialog; this menu dialog is passed on for dismissal after
		// confirming.
		new InitActivity$LedMenuListener$LedDialog(listener, 4, dialog);
	}
}
