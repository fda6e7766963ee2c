package com.velvozo;

import java.util.TimerTask;

/**
 * Fires each second on the timer thread and posts the actual work to the handler.
 */
class frag_picking_pager$3InnerClassV$1 extends TimerTask {
    final frag_picking_pager$3InnerClassV owner;
    final frag_picking_pager outer;
    int count;

    frag_picking_pager$3InnerClassV$1(frag_picking_pager$3InnerClassV owner, frag_picking_pager outer, int startCount) {
        super();
        this.owner = owner;
        this.outer = outer;
        this.count = startCount;
    }

    @Override
    public void run() {
        this.owner.handler.post(new frag_picking_pager$3InnerClassV$1$1(this));
    }
}
