package com.velvozo;

/**
 * run() applies the same picking-only reset as the inner class; it is passed to the announcement
 * dialog.
 */
class InitActivity$ScaleItemClickListener$NewInnerThread extends Thread {
	final InitActivity$ScaleItemClickListener listener;

	InitActivity$ScaleItemClickListener$NewInnerThread(InitActivity$ScaleItemClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		new InitActivity$ScaleItemClickListener$InnerClass(listener);
	}
}
