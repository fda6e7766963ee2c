/*
 * Fills two summary text views in the constructor. With premode on, it shows the print settings
 * through setPrintText and setPrintDetailText. Otherwise it shows which audits are skipped through
 * setExclusionText and a reduced setPrintDetailText call.
 */
package com.velvozo;

import android.widget.TextView;

class PrintExclusionSummaryFiller {
	final InitActivity activity;
	final TextView textView;
	final boolean enablePickingMachine;
	final TextView textView2;

	PrintExclusionSummaryFiller(InitActivity activity, boolean premode, TextView textview_print, boolean enablePickingMachine, TextView textView2) {
		this.activity = activity;
		this.textView = textview_print;
		this.enablePickingMachine = enablePickingMachine;
		this.textView2 = textView2;
		if (premode) {
			activity.setPrintText(textview_print, activity.globals.print_tablet, activity.globals.print_powder, activity.globals.print_ointment, activity.globals.print_liquid, activity.globals.skip_print_mix_powder, activity.globals.skip_print_mix_ointment, activity.globals.skip_print_mix_liquid);
			// The third argument is the negation of print_if_already_picked, so the detail text
			// receives true when that flag is false.
			activity.setPrintDetailText(enablePickingMachine, textView2, !activity.globals.print_if_already_picked, activity.globals.skipPrintGrindFlag, activity.globals.skipPrintOneDosePackageFlag, activity.globals.skipPrintNoKansaFlag, activity.globals.skipPrintDividedFlag,
				activity.globals.optimizePickingMachine, activity.globals.print_exclusion, activity.globals.print_exclusion_not_picking_machine);
		} else {
			activity.setExclusionText(textview_print, activity.globals.錠剤の監査を飛ばす, activity.globals.散剤軟膏水剤の監査を飛ばすDefault, activity.globals.散剤の監査を飛ばす, activity.globals.軟膏の監査を飛ばす, activity.globals.水剤の監査を飛ばす, activity.globals.skip_kansa_mix_powder, activity.globals.skip_kansa_mix_ointment,
				activity.globals.skip_kansa_mix_liquid);
			// In audit mode the picking-machine flag and the print-only options are passed as
			// false, so only the grind, one-dose-package and divided skip flags reach the detail
			// text.
			activity.setPrintDetailText(false, textView2, false, activity.globals.skipGrindFlag, activity.globals.skipOneDosePackageFlag, false, activity.globals.skipDividedFlag, false, false, false);
		}
	}
}
