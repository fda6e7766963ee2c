/*
 * Dialog button listener whose click runs no code of its own; the stored listener is not read
 * here.
 */
package com.velvozo;

import android.content.DialogInterface;

class LedNoOpClick implements DialogInterface.OnClickListener {
	final LedMenuListener listener;

	LedNoOpClick(LedMenuListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface arg0, int arg1) {
	}
}
