/*
 * Handles a tap in the scale list. It closes the list, saves the chosen scale to globals and to
 * the user_data preferences, and raises an alert when the scale lacks status data or has not
 * responded recently. In mode 2 with editable false, the rows after the scale entries act as
 * commands for picking-only mode, manual weight input and weight-audit skip mode. Whatever row was
 * tapped, the list array and the scale display are refreshed at the end.
 */
package com.velvozo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;

class ScaleItemClickListener implements AdapterView.OnItemClickListener {
	final InitActivity activity;
	final int mode;
	final boolean editable;
	final JSONObject data;
	final boolean hasOkScale;

	ScaleItemClickListener(InitActivity activity, int mode, boolean editable, JSONObject data, boolean hasOkScale) {
		this.activity = activity;
		this.mode = mode;
		this.editable = editable;
		this.data = data;
		this.hasOkScale = hasOkScale;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		if (activity.m_dlgScaleList != null) {
			activity.m_dlgScaleList.dismiss();
		}

		activity.getWeightAlert();
		// Rows 0 to data.length()-1 are scale entries, each stored under the key DATA plus its
		// position, so position 2 reads DATA2.
		if (data != null && position < data.length()) {
			JSONObject WhichScaleData = activity.Jparse(data, "DATA" + String.valueOf(position));
			String WhichScaleName = activity.Jgetstring(WhichScaleData, "計量名前");
			activity.Jgetstring(WhichScaleData, "計量状況");
			activity.Jgetstring(WhichScaleData, "計量ファイル名");
			String WhichScaleText = activity.Jgetstring(WhichScaleData, "text");

			// A scale without a file-name entry is flagged as not configured.
			if (WhichScaleData.has("計量ファイル名"))
				activity.globals.scaleNotConfig = false;
			else
				activity.globals.scaleNotConfig = true;

			activity.globals.WhichScale = WhichScaleText;
			SharedPreferences.Editor editor = activity.getSharedPreferences("user_data", 0).edit();
			editor.putString("WhichScale", activity.globals.WhichScale);
			editor.putString("WhichScaleName", WhichScaleName);
			editor.putBoolean("ScaleManualInput", false);
			editor.putBoolean("重量監査スキップモード", false);
			activity.globals.重量監査スキップモードDefault = false;
			boolean onlyOneScale;

			// With exactly one scale, the label below is cleared instead of showing the name.
			if (data.length() == 1)
				onlyOneScale = true;
			else
				onlyOneScale = false;

			editor.putBoolean("OnlyOneScale", onlyOneScale);
			editor.commit();
			activity.globals.ScaleManualInput = false;
			TextView textviewScale = (TextView) activity.findViewById(R.id.ScaleName);
			if (textviewScale != null)
				if (onlyOneScale)
					textviewScale.setText("");
				else
					textviewScale.setText(WhichScaleName);

			String WhichScalePassedTime = activity.Jgetstring(WhichScaleData, "経過時間");
			int WhichScalePassedTimeInt = activity.StringToint(WhichScalePassedTime);
			boolean doScaleNotConfigAlert = false;
			boolean doScaleNotResponseAlert = false;

			// A missing status entry takes precedence over elapsed time. Otherwise a passed time
			// above 15 triggers the no-response alert, so exactly 15 does not.
			if (!WhichScaleData.has("計量状況")) {
				doScaleNotConfigAlert = true;
			} else if (WhichScalePassedTimeInt > 15) {
				doScaleNotResponseAlert = true;
			}

			if (doScaleNotConfigAlert) {
				activity.closeWeightAlert();
				activity.showScaleNotResponseAlertNoConfig(WhichScaleName);
			} else if (doScaleNotResponseAlert) {
				activity.showScaleNotResponseAlert(WhichScaleName, true);
			}
		}

		if (mode == 2 & !editable) {
			// finalCount is the position of the picking-only row. Example with three scales:
			// hasOkScale true gives 3, so row 3 is picking-only, 4 is manual input and 5 is skip
			// mode. hasOkScale false gives 2, so row 3 is manual input, 4 is skip mode, and there
			// is no picking-only row.
			int finalCount = 0;
			if (data != null)
				finalCount = data.length();
			if (!hasOkScale)
				finalCount--;

			if (position == (finalCount + 1)) { // 手入力

				SharedPreferences test_setting3 = activity.getSharedPreferences("user_data", 0);
				activity.globals.WhichScale = "";
				SharedPreferences.Editor editor = test_setting3.edit();
				editor.putString("WhichScale", "");
				editor.putString("WhichScaleName", "");
				editor.putBoolean("ScaleManualInput", true);
				editor.putBoolean("重量監査スキップモード", false);
				activity.globals.重量監査スキップモードDefault = false;
				editor.commit();
				activity.globals.ScaleManualInput = true;
				activity.doScaleManualInput();

			} else if (position == finalCount && hasOkScale) { // ピッキング専用アラートを出す　OKスケールがオンのときだけ
				// When data is null, isHani is false, so the warning below is shown.
				final boolean isHani = data != null ? activity.hasOKscale(data) : false;

				activity.getSharedPreferences("user_data", 0); //これ使ってなくね？
				// If the announcement is not to be shown again, the mode is applied at once;
				// otherwise the announcement dialog is shown with a PickingOnlyModeThread as its
				// callback.
				if (!activity.getNextTimeOkToShow("ピッキング専用アナウンス")) {
					new PickingOnlyModeSetter(this);
				} else {
					// この設定では重量監査前の医薬品をピッキング専用にし、この端末では重量監査を行いません。
					activity.showSimpleAnnounceCallbackDialog("確認",
							"この設定では重量監査前の医薬品をピッキング専用にし、この端末で重量監査を行いません。<br><font color='#ef5350'>※重量監査は他端末で行う必要があります</font><br><br>※複数端末での利用時に、重量監査専用、ピッキング専用等の区別を行いたい場合のみに設定してください",
							true, "ピッキング専用アナウンス", null, false, false, "ピッキング専用にする", new PickingOnlyModeThread(this), true);
				}

				if (!isHani) {
					//強調すべき事項
					activity.showSimpleDialog("注意！", "現在、全ての端末の電子はかりが動作していません。電子はかりが正しく動作しているか確認してください。", true);
				}

			} else if (position == (finalCount + 2)) { // 重量監査スキップモード

				SharedPreferences test_setting3 = activity.getSharedPreferences("user_data", 0);
				SharedPreferences.Editor editor = test_setting3.edit();
				editor.putBoolean("重量監査スキップモード", true);
				editor.commit();
				activity.globals.重量監査スキップモードDefault = true;
				activity.closeWeightAlert();

			}
		}

		// These run for every tap, including command rows and taps when data is null.
		activity.updateArray();
		activity.LoadScale("", "", false, true);
	}
}
