/*
 * Delayed retry step for IyakuDispatcher: once posted, it builds a new dispatcher for the same
 * lookup callbacks and data, with the attempt count raised by one.
 */
package com.velvozo;

import org.json.JSONObject;

class IyakuDispatchRetryRunnable implements Runnable {
    final IyakuDispatcher dispatcher;
    final IyakuLookupLoaderCallbacks outer;
    final JSONObject data;
    final int count;
    IyakuDispatchRetryRunnable(IyakuDispatcher dispatcher, IyakuLookupLoaderCallbacks outer, JSONObject data, int count){
        this.dispatcher = dispatcher;
        this.outer = outer;
        this.data = data;
        this.count = count;
    }
    @Override
    public void run() {  // 100ms後に実行したい処理
            // dispatcher.outer and the outer field refer to the same callbacks, since
            // IyakuDispatcher passes both.
            new IyakuDispatcher(dispatcher.outer, count + 1, data);
    }
}
