/*
 * Clears the scale selection for picking-only use: empties WhichScale in globals and in the
 * user_data preferences, turns off manual input and weight-audit skip mode, then closes the weight
 * alert.
 */
package com.velvozo;

import android.content.SharedPreferences;

class PickingOnlyModeSetter {
	final ScaleItemClickListener listener;

	PickingOnlyModeSetter(ScaleItemClickListener listener) {
		this.listener = listener;
		// setFlagInner
		SharedPreferences test_setting3 = listener.activity.getSharedPreferences("user_data", 0);
		listener.activity.globals.WhichScale = "";
		SharedPreferences.Editor editor = test_setting3.edit();
		editor.putString("WhichScale", "");
		editor.putString("WhichScaleName", "");
		editor.putBoolean("ScaleManualInput", false);
		editor.putBoolean("重量監査スキップモード", false);
		listener.activity.globals.重量監査スキップモードDefault = false;
		// commit writes the preferences synchronously before the globals and the alert change.
		editor.commit();
		listener.activity.globals.ScaleManualInput = false;
		listener.activity.closeWeightAlert();
	}
}
