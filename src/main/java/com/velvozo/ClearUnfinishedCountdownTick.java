/*
 * One countdown step for clearing unfinished picking. The count lives on the shared task, so every
 * step reads and lowers the same value.
 */
package com.velvozo;

class ClearUnfinishedCountdownTick implements Runnable {
    final ClearUnfinishedCountdownTask task;
    final String kago内部ID;

    ClearUnfinishedCountdownTick(ClearUnfinishedCountdownTask task, String kago内部ID) {
        this.task = task;
        this.kago内部ID = kago内部ID;
    }

    @Override
    public void run() {
        // At zero, the clear runs only if the dialog is still showing, and the task is cancelled
        // either way. The text then shows 0.
        if (this.task.count < 1) {
            if (this.task.owner.m_dlg != null && this.task.owner.m_dlg.isShowing()) {
                this.task.owner.m_dlg.dismiss();
                new UnfinishedPickingClearer(this.task.owner.outer, this.kago内部ID);
            }

            this.task.cancel();
        }

        if (this.task.owner.alertCountdownText != null) {
            this.task.owner.alertCountdownText.setText("" + this.task.count);
        }

        --this.task.count;
    }
}
