/*
 * One step of the add-bag countdown, run through the owner's handler and lowering the count held
 * by the shared task.
 */
package com.velvozo;

class AddBagCountdownTick implements Runnable {
    final AddBagCountdownTask task;

    AddBagCountdownTick(AddBagCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With a start of 4, the text reads 4, 3, 2 and 1 a second apart. At 0 the bag is accepted
        // only if the dialog is still showing, and the task is cancelled either way.
        if (this.task.count < 1) {
            if (this.task.owner.m_dlg != null && this.task.owner.m_dlg.isShowing()) {
                this.task.owner.m_dlg.dismiss();
                new AddBagAcceptor(this.task.owner.outer);
            }

            this.task.cancel();
        }

        if (this.task.owner.alertCountdownText != null) {
            this.task.owner.alertCountdownText.setText("" + this.task.count);
        }

        --this.task.count;
    }
}
