/*
 * Each click builds a fresh menu: an empty vertical layout is set as the dialog's view and the
 * dialog is shown, then five buttons are added to it. Each button handler receives that shown
 * dialog, so a later confirmation can dismiss the menu.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Opens the LED colour menu of this device: one button per colour (1 red, 2 blue, 3 green,
 * 4 orange, 5 purple). A colour that is already this device's is cleared instead of set.
 */
class LedMenuListener implements View.OnClickListener {
	final InitActivity activity;

	LedMenuListener(InitActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
		dlg.setTitle("LED棚の色");
		dlg.setView(layout);
		dlg.setNegativeButton("閉じる", new LedNoOpClick(this));
		final AlertDialog dialog = dlg.show();

		String[] names = {"赤", "青", "緑", "橙", "紫"};
		for (int i = 1; i <= 5; i++) {
			// A final copy lets each anonymous listener keep its own colour, e.g. 3 for the green
			// button.
			final int color = i;
			Button button = new Button(activity);
			String device = activity.getLedMachineDevice(color);
			// getLedMachineDevice returns the device id holding this colour; a match with
			// android_id offers clearing, and an empty id adds no suffix to the label.
			if (device.equals(activity.globals.android_id)) {
				button.setText(names[i - 1] + "（この端末）を解除する");
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						new LedClear(LedMenuListener.this, color, dialog);
					}
				});
			} else {
				button.setText(names[i - 1] + (device.equals("") ? "" : "（他の端末が使用中）"));
				// Orange and purple use their own listeners, which open LedDialog with 4 and 5,
				// the same as the generic branch would.
				if (color == 4) {
					button.setOnClickListener(new LedOrangeClick(this, dialog));
				} else if (color == 5) {
					button.setOnClickListener(new LedPurpleClick(this, dialog));
				} else {
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							new LedDialog(LedMenuListener.this, color, dialog);
						}
					});
				}
			}
			layout.addView(button);
		}
	}
}
