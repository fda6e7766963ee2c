/*
 * Timer task for the audit-finished countdown. It runs on the timer's thread, so it only posts a
 * KansaFinishedCountdownTick to the owner's handler and hands over the record's identifiers. The
 * count stays here, and each tick lowers it.
 */
package com.velvozo;

import java.util.TimerTask;

import org.json.JSONObject;

class KansaFinishedCountdownTask extends TimerTask {
    final KansaFinishedCountdown owner;
    final frag_picking_pager outer;
    int count;
    private final JSONObject kanja内部json;
    private final String kanja内部Name;
    private final String kanja内部ID;
    private final String kago内部ID;
    private final String 内部処方ID;

    KansaFinishedCountdownTask(KansaFinishedCountdown owner, frag_picking_pager outer, int startCount, JSONObject kanja内部json, String kanja内部Name, String kanja内部ID, String kago内部ID, String 内部処方ID) {
        super();
        this.owner = owner;
        this.outer = outer;
        this.kanja内部json = kanja内部json;
        this.kanja内部Name = kanja内部Name;
        this.kanja内部ID = kanja内部ID;
        this.kago内部ID = kago内部ID;
        this.内部処方ID = 内部処方ID;
        // This start value is shown first, and the tick records the audit once the count falls
        // below 1.
        this.count = startCount;
    }

    @Override
    public void run() {
        this.owner.handler.post(new KansaFinishedCountdownTick(this, this.kanja内部json, this.kanja内部Name, this.kanja内部ID, this.kago内部ID, this.内部処方ID));
    }
}
