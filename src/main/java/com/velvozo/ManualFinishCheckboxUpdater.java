/*
 * Keeps the ten manual-finish checkboxes in step with prefMode and the manual_finish_kansa flags
 * in globals, and renders their summary into textView3. The constructor first enables or disables
 * every box together. When prefMode is on, it then runs the four Inner methods, so that a set
 * parent flag disables its dependent box: normal disables dividable, and powder, ointment and
 * liquid each disable their mix box. setManualFinishKansaTextInner is separate and must be called
 * to refresh the text.
 */
package com.velvozo;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

class ManualFinishCheckboxUpdater {
	final InitActivity activity;
	final CheckBox manualNormalCheckbox;
	final CheckBox manualPowderCheckbox;
	final CheckBox manualMixPowder;
	final CheckBox manualOintmentCheckbox;
	final CheckBox manualMixOintment;
	final CheckBox manualLiquidCheckbox;
	final CheckBox manualMixLiquid;
	final CheckBox manualSmash;
	final CheckBox manualOnePack;
	final CheckBox manualDividable;
	final SharedPreferences pref;
	final TextView textView3;

	ManualFinishCheckboxUpdater(InitActivity activity, boolean prefMode, CheckBox manualNormalCheckbox, CheckBox manualPowderCheckbox, CheckBox manualMixPowder, CheckBox manualOintmentCheckbox, CheckBox manualMixOintment, CheckBox manualLiquidCheckbox,
		CheckBox manualMixLiquid, CheckBox manualSmash, CheckBox manualOnePack, CheckBox manualDividable, SharedPreferences pref, TextView textView3) {
		this.activity = activity;
		this.manualNormalCheckbox = manualNormalCheckbox;
		this.manualPowderCheckbox = manualPowderCheckbox;
		this.manualMixPowder = manualMixPowder;
		this.manualOintmentCheckbox = manualOintmentCheckbox;
		this.manualMixOintment = manualMixOintment;
		this.manualLiquidCheckbox = manualLiquidCheckbox;
		this.manualMixLiquid = manualMixLiquid;
		this.manualSmash = manualSmash;
		this.manualOnePack = manualOnePack;
		this.manualDividable = manualDividable;
		this.pref = pref;
		this.textView3 = textView3;
		// Every box follows prefMode first; when prefMode is false all of them stay disabled and
		// the dependent rules below are skipped.
		manualNormalCheckbox.setEnabled(prefMode);
		manualPowderCheckbox.setEnabled(prefMode);
		manualMixPowder.setEnabled(prefMode);
		manualOintmentCheckbox.setEnabled(prefMode);
		manualMixOintment.setEnabled(prefMode);
		manualLiquidCheckbox.setEnabled(prefMode);
		manualMixLiquid.setEnabled(prefMode);
		manualSmash.setEnabled(prefMode);
		manualOnePack.setEnabled(prefMode);
		manualDividable.setEnabled(prefMode);
		// These calls must come after the blanket setEnabled calls, or that pass would re-enable a
		// dependent box. Example: prefMode true and manual_finish_kansa_powder true leave
		// manualMixPowder disabled and the other nine enabled.
		if (prefMode) {
			InnerManualCheckNormal(activity.globals.manual_finish_kansa_normal);
		}
		if (prefMode) {
			InnerManualCheckPowder(activity.globals.manual_finish_kansa_powder);
		}
		if (prefMode) {
			InnerManualCheckOintment(activity.globals.manual_finish_kansa_ointment);
		}
		if (prefMode) {
			InnerManualCheckLiquid(activity.globals.manual_finish_kansa_liquid);
		}
	}

	/**
	 * Each Inner method enables its dependent box exactly when the passed flag is false.
	 */
	void InnerManualCheckNormal(boolean normal) {
		manualDividable.setEnabled(!normal);
	}

	void InnerManualCheckPowder(boolean powder) {
		manualMixPowder.setEnabled(!powder);
	}

	void InnerManualCheckOintment(boolean ointment) {
		manualMixOintment.setEnabled(!ointment);
	}

	void InnerManualCheckLiquid(boolean liquid) {
		manualMixLiquid.setEnabled(!liquid);
	}

	void setManualFinishKansaTextInner() {
		// A missing preference counts as false; the value goes to setManualFinishKansaText
		// together with all ten globals flags.
		boolean disable_all_auto_kansa_finished = pref.getBoolean("disable_all_auto_kansa_finished", false);
		activity.setManualFinishKansaText(textView3, disable_all_auto_kansa_finished, activity.globals.manual_finish_kansa_normal, activity.globals.manual_finish_kansa_powder, activity.globals.manual_finish_kansa_mix_powder, activity.globals.manual_finish_kansa_ointment,
			activity.globals.manual_finish_kansa_mix_ointment, activity.globals.manual_finish_kansa_liquid, activity.globals.manual_finish_kansa_mix_liquid, activity.globals.manual_finish_kansa_smash, activity.globals.manual_finish_kansa_one_pack,
			activity.globals.manual_finish_kansa_dividable);
	}
}
