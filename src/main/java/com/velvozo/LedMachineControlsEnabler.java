/*
 * All work happens in the constructor: the flag is written to activity.globals.enableLedMachine
 * and then passed unchanged to setEnabled on every view it was given, nine TextViews and
 * showLedSetting. Nothing is read back, so the section changes state only when this is constructed
 * again with the other value.
 */
package com.velvozo;

import android.widget.Button;
import android.widget.TextView;

/**
 * Stores the LED machine flag in globals, then enables or disables all ten related controls
 * together. Controls are disabled rather than hidden, so their text stays visible.
 */
class LedMachineControlsEnabler {
	/**
	 * Only its globals field is used, to hold the flag.
	 */
	final InitActivity activity;
	final TextView nowLedMachineText1;
	final TextView nowLedMachineEnable;
	final TextView nowLedMachineStatus;
	final TextView nowLedMachineText2;
	final TextView ledStatusRed;
	final TextView ledStatusBlue;
	final TextView ledStatusGreen;
	final TextView ledStatusOrange;
	final TextView ledStatusPurple;
	final Button showLedSetting;

	/**
	 * Arguments map one to one onto the fields of the same name.
	 */
	LedMachineControlsEnabler(InitActivity activity, boolean enableLedMachine, TextView nowLedMachineText1, TextView nowLedMachineEnable, TextView nowLedMachineStatus, TextView nowLedMachineText2, TextView ledStatusRed, TextView ledStatusBlue,
		TextView ledStatusGreen, TextView ledStatusOrange, TextView ledStatusPurple, Button showLedSetting) {
		this.activity = activity;
		this.nowLedMachineText1 = nowLedMachineText1;
		this.nowLedMachineEnable = nowLedMachineEnable;
		this.nowLedMachineStatus = nowLedMachineStatus;
		this.nowLedMachineText2 = nowLedMachineText2;
		this.ledStatusRed = ledStatusRed;
		this.ledStatusBlue = ledStatusBlue;
		this.ledStatusGreen = ledStatusGreen;
		this.ledStatusOrange = ledStatusOrange;
		this.ledStatusPurple = ledStatusPurple;
		this.showLedSetting = showLedSetting;
		// Stored first, so globals match the controls' state.
		activity.globals.enableLedMachine = enableLedMachine;
		// With false, showLedSetting stops taking clicks; a null view throws NullPointerException
		// here, after globals and any earlier views were already changed.
		nowLedMachineText1.setEnabled(enableLedMachine);
		nowLedMachineEnable.setEnabled(enableLedMachine);
		nowLedMachineStatus.setEnabled(enableLedMachine);
		nowLedMachineText2.setEnabled(enableLedMachine);
		ledStatusRed.setEnabled(enableLedMachine);
		ledStatusBlue.setEnabled(enableLedMachine);
		ledStatusGreen.setEnabled(enableLedMachine);
		ledStatusOrange.setEnabled(enableLedMachine);
		ledStatusPurple.setEnabled(enableLedMachine);
		showLedSetting.setEnabled(enableLedMachine);
	}
}
