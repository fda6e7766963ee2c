/*
 * Holds the shared countdown state; each timer firing posts a CountdownRunnable to the starter's
 * handler, so views and count change on that handler's thread, not the Timer's.
 */
package com.velvozo;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final PreCountdownStarter starter; final MainActivity activity; final int initialCount;
    int count;
    CountdownTimerTask(PreCountdownStarter s, MainActivity a, int cnt) {
        this.starter = s; this.activity = a; this.initialCount = cnt; this.count = cnt;
    }
    @Override
    public void run() { starter.handler.post(new CountdownRunnable(this)); }
}
