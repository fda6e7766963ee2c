package com.velvozo;

class frag_picking_pager$1InnerClassV$1$1 implements Runnable {
    final frag_picking_pager$1InnerClassV$1 task;
    final String kago内部ID;

    frag_picking_pager$1InnerClassV$1$1(frag_picking_pager$1InnerClassV$1 task, String kago内部ID) {
        this.task = task;
        this.kago内部ID = kago内部ID;
    }

    @Override
    public void run() {
        // Runs on the handler's thread. At zero, the basket is cleared only if the dialog is still
        // showing, so dismissing it first stops the action.
        if (this.task.count < 1) {
            if (this.task.owner.m_dlg != null && this.task.owner.m_dlg.isShowing()) {
                this.task.owner.m_dlg.dismiss();
                new frag_picking_pager$1InnerClass(this.task.owner.outer, this.kago内部ID);
            }

            this.task.cancel();
        }

        if (this.task.owner.alertCountdownText != null) {
            this.task.owner.alertCountdownText.setText("" + this.task.count);
        }

        --this.task.count;
    }
}
