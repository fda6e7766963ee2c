package com.velvozo;

import java.util.TimerTask;

class frag_picking_pager$1InnerClassV$1 extends TimerTask {
    final frag_picking_pager$1InnerClassV owner;
    final frag_picking_pager outer;
    private final String kago内部ID;
    int count;

    frag_picking_pager$1InnerClassV$1(frag_picking_pager$1InnerClassV owner, frag_picking_pager outer, int startCount, String kago内部ID) {
        super();
        this.owner = owner;
        this.outer = outer;
        this.kago内部ID = kago内部ID;
        this.count = startCount;
    }

    @Override
    public void run() {
        this.owner.handler.post(new frag_picking_pager$1InnerClassV$1$1(this, this.kago内部ID));
    }
}
