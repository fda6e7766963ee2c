/*
 * Reloads the kanja object on the activity when both globals.kanjaJSON and globals.LeftObjects are
 * present, passing the pre-dispense ratio; otherwise it does nothing.
 */
package com.velvozo;

class KanjaObjectReloader {
	final InitActivity activity;

	KanjaObjectReloader(InitActivity activity) {
		this.activity = activity;
		boolean notNullKanja;
		if (activity.globals.kanjaJSON != null)
			notNullKanja = true;
		else
			notNullKanja = false;

		boolean notNullLO;
		if (activity.globals.LeftObjects != null)
			notNullLO = true;
		else
			notNullLO = false;

		if (notNullKanja & notNullLO) {
			// The cast requires the activity to be a MainActivity.
			MainActivity mainTarget = (MainActivity) activity;
			float ratio = mainTarget.getPreDispenseRatio();
			mainTarget.inKanjaObject(activity.globals.kanjaJSON, activity.globals.LeftObjects, true, ratio, true);
		}
	}
}
