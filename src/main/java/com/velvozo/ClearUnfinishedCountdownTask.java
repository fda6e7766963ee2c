package com.velvozo;

import java.util.TimerTask;

/**
 * Each timer tick posts a ClearUnfinishedCountdownTick that carries the basket ID to the owner's
 * handler.
 */
class ClearUnfinishedCountdownTask extends TimerTask {
    final ClearUnfinishedCountdown owner;
    final frag_picking_pager outer;
    private final String kago内部ID;
    /**
     * ClearUnfinishedCountdownTick reads and decrements this on the handler's thread, while run
     * itself never touches it.
     */
    int count;

    ClearUnfinishedCountdownTask(ClearUnfinishedCountdown owner, frag_picking_pager outer, int startCount, String kago内部ID) {
        super();
        this.owner = owner;
        this.outer = outer;
        this.kago内部ID = kago内部ID;
        this.count = startCount;
    }

    @Override
    public void run() {
        this.owner.handler.post(new ClearUnfinishedCountdownTick(this, this.kago内部ID));
    }
}
