/*
 * Timer task that holds the countdown value. Each time it fires, it posts one AddBagCountdownTick
 * to the owner's handler, so the dialog and the text are touched only there.
 */
package com.velvozo;

import java.util.TimerTask;

class AddBagCountdownTask extends TimerTask {
    final AddBagCountdown owner;
    final frag_picking_pager outer;
    int count;

    AddBagCountdownTask(AddBagCountdown owner, frag_picking_pager outer, int startCount) {
        super();
        this.owner = owner;
        this.outer = outer;
        this.count = startCount;
    }

    @Override
    public void run() {
        this.owner.handler.post(new AddBagCountdownTick(this));
    }
}
