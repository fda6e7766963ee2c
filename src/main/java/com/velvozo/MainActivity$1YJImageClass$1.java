package com.velvozo;

    /**
     * run() has an empty body, so executing this Runnable changes nothing.
     */
    class MainActivity$1YJImageClass$1 implements Runnable {
        final MainActivity$1YJImageClass yjImageClass;
        final MainActivity mainActivity;

        MainActivity$1YJImageClass$1(MainActivity$1YJImageClass yjImageClass, MainActivity mainActivity) {
            this.yjImageClass = yjImageClass;
            this.mainActivity = mainActivity;
        }

        @Override
        public void run() {

        }
    }
