/*
 * Performs one countdown tick on the handler's thread: shows the current count and decrements it,
 * and once the count is below 1 ends the countdown.
 */
package com.velvozo;

class CountdownRunnable implements Runnable {
    final CountdownTimerTask task;
    CountdownRunnable(CountdownTimerTask t) { this.task = t; }
    @Override
    public void run() {
        // Starting from 6, ticks show 6 down to 1; the seventh sees 0, dismisses
        // m_dlgCheckWaiitKanjaList if showing, selects the stored patient and prescription,
        // cancels the task, and still shows 0.
        if (task.count < 1) {
            if (task.starter.activity.m_dlgCheckWaiitKanjaList != null && task.starter.activity.m_dlgCheckWaiitKanjaList.isShowing()) {
                task.starter.activity.m_dlgCheckWaiitKanjaList.dismiss();
                task.starter.activity.InnerKanjaSelectClass(task.starter.患者IDf, task.starter.処方箋番号f, true);
            }
            task.cancel();
        }
        if (task.starter.activity.alertPreCountdownText != null) task.starter.activity.alertPreCountdownText.setText(task.count + "");
        task.count--;
    }
}
