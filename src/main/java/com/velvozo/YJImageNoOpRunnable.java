/*
 * Implements Runnable with an empty run method and only keeps the YJImageLoader and MainActivity
 * given to its constructor.
 */
package com.velvozo;

    class YJImageNoOpRunnable implements Runnable {
        final YJImageLoader yjImageClass;
        final MainActivity mainActivity;

        YJImageNoOpRunnable(YJImageLoader yjImageClass, MainActivity mainActivity) {
            this.yjImageClass = yjImageClass;
            this.mainActivity = mainActivity;
        }

        @Override
        public void run() {

        }
    }
