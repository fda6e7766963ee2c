/*
 * Stand-in for the unserved logging library com.common.logger: only the call the app makes,
 * handed on to android.util.Log.
 */
package com.common.logger;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
