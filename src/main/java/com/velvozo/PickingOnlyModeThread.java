package com.velvozo;

/**
 * run() applies the same picking-only reset as PickingOnlyModeSetter; it is passed to the
 * announcement dialog.
 */
class PickingOnlyModeThread extends Thread {
	final ScaleItemClickListener listener;

	PickingOnlyModeThread(ScaleItemClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		new PickingOnlyModeSetter(listener);
	}
}
