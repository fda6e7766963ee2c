/*
 * Records in globals whether the picking machine is enabled, and enables or disables its seven
 * related text views and buttons to match, all within the constructor.
 */
package com.velvozo;

import android.widget.Button;
import android.widget.TextView;

class PickingMachineControlsEnabler {
	final InitActivity activity;
	final TextView nowPickingMachineText1;
	final TextView nowPickingMachineText2;
	final TextView nowPickingMachineEnable;
	final TextView nowPickingMachineStatus;
	final TextView parentPickingMachine;
	final Button checkBoxEnableParentPickingMachine;
	final Button picking_machine_filling;

	PickingMachineControlsEnabler(InitActivity activity, boolean enablePickingMachine, TextView nowPickingMachineText1, TextView nowPickingMachineText2, TextView nowPickingMachineEnable, TextView nowPickingMachineStatus, TextView parentPickingMachine,
		Button checkBoxEnableParentPickingMachine, Button picking_machine_filling) {
		this.activity = activity;
		this.nowPickingMachineText1 = nowPickingMachineText1;
		this.nowPickingMachineText2 = nowPickingMachineText2;
		this.nowPickingMachineEnable = nowPickingMachineEnable;
		this.nowPickingMachineStatus = nowPickingMachineStatus;
		this.parentPickingMachine = parentPickingMachine;
		this.checkBoxEnableParentPickingMachine = checkBoxEnableParentPickingMachine;
		this.picking_machine_filling = picking_machine_filling;
		// The flag in globals comes from the same argument as the views, so after construction the
		// stored state and the enabled state of every control here agree.
		activity.globals.enablePickingMachine = enablePickingMachine;
		nowPickingMachineText1.setEnabled(enablePickingMachine);
		nowPickingMachineText2.setEnabled(enablePickingMachine);
		nowPickingMachineEnable.setEnabled(enablePickingMachine);
		nowPickingMachineStatus.setEnabled(enablePickingMachine);
		// The parent-machine label and its toggle button follow the same flag, so they are
		// unavailable whenever the machine is disabled.
		parentPickingMachine.setEnabled(enablePickingMachine);
		checkBoxEnableParentPickingMachine.setEnabled(enablePickingMachine);
		picking_machine_filling.setEnabled(enablePickingMachine);
	}
}
