package com.velvozo;

import android.app.AlertDialog;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Asks whether to clear LED colour color (1 to 5) of this device; dialog is the colour menu,
 * closed once the colour is cleared.
 */
class LedClear {
	final LedMenuListener listener;
	final AlertDialog dialog;

	LedClear(LedMenuListener listener, int color, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
		String[] names = {"赤", "青", "緑", "橙", "紫"};
		String itemstring = (color >= 1 && color <= 5) ? names[color - 1] : "";

		AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(listener.activity, R.style.AwesomeDialogTheme));
		dlg.setTitle("確認");
		dlg.setMessage("この端末のLED棚の色【" + itemstring + "】を解除しますか？");
		dlg.setCancelable(true);
		dlg.setPositiveButton("解除する", new LedClearClick(this, listener, color));
		dlg.setNegativeButton("キャンセル", new LedNoOpClick(listener));
		dlg.create();
		dlg.show();
	}
}
