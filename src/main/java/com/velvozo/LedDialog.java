/*
 * Builds and shows a confirmation dialog for LED color code i; its positive button hands the code
 * to LedSetColorClick and its negative button goes to LedDialogCancelClick.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.text.Html;

import androidx.appcompat.view.ContextThemeWrapper;

class LedDialog {
	final LedMenuListener listener;
	final AlertDialog dialog;

	LedDialog(LedMenuListener listener, int i, AlertDialog dialog) {
		String itemstring = "";
		this.listener = listener;
		this.dialog = dialog;
		// Codes 1 to 5 map to red, blue, green, orange and purple. Any other code leaves
		// itemstring empty, so the message and button show empty brackets.
		if (i == 1) {
			itemstring = "赤（あか）";
		}
		if (i == 2) {
			itemstring = "青（あお）";
		}
		if (i == 3) {
			itemstring = "緑（みどり）";
		}
		if (i == 4) {
			itemstring = "橙（オレンジ）";
		}
		if (i == 5) {
			itemstring = "紫（むらさき）";
		}
		String nagesha = "この端末で患者選択をするとLED棚が【" + itemstring + "】に光るように設定しますか？";

		AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(listener.activity, R.style.AwesomeDialogTheme));
		dlg.setTitle("確認");
		dlg.setMessage(Html.fromHtml(nagesha));
		dlg.setCancelable(true);
		dlg.setPositiveButton("【" + itemstring + "】に設定する", new LedSetColorClick(this, listener, i));
		dlg.setNegativeButton("キャンセル", new LedDialogCancelClick(this, listener));
		dlg.create();
		dlg.show();
	}
}
