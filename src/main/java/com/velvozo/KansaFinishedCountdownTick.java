/*
 * One step of the audit-finished countdown, run through the owner's handler with the identifiers
 * needed to record the finished audit.
 */
package com.velvozo;

import org.json.JSONObject;

class KansaFinishedCountdownTick implements Runnable {
    final KansaFinishedCountdownTask task;
    final JSONObject kanja内部json;
    final String kanja内部Name;
    final String kanja内部ID;
    final String kago内部ID;
    final String 内部処方ID;

    KansaFinishedCountdownTick(KansaFinishedCountdownTask task, JSONObject kanja内部json, String kanja内部Name, String kanja内部ID, String kago内部ID, String 内部処方ID) {
        this.task = task;
        this.kanja内部json = kanja内部json;
        this.kanja内部Name = kanja内部Name;
        this.kanja内部ID = kanja内部ID;
        this.kago内部ID = kago内部ID;
        this.内部処方ID = 内部処方ID;
    }

    @Override
    public void run() {
        // With a start of 4, the text runs 4, 3, 2 and 1 a second apart. At 0, the dialog is
        // closed and the audit recorded only if the dialog is still showing, and the task is
        // cancelled either way.
        if (this.task.count < 1) {
            if (this.task.owner.m_dlg != null && this.task.owner.m_dlg.isShowing()) {
                this.task.owner.m_dlg.dismiss();
                new KansaFinishedRecorder(this.task.owner.outer, this.内部処方ID, this.kago内部ID, this.kanja内部ID, this.kanja内部Name, this.kanja内部json);
            }

            this.task.cancel();
        }

        if (this.task.owner.alertCountdownText != null) {
            this.task.owner.alertCountdownText.setText("" + this.task.count);
        }

        --this.task.count;
    }
}
