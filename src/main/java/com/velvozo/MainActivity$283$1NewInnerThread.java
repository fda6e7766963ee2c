package com.velvozo;

/**
 * Callback handed to the announce dialog. run() restores the skip check.
 */
class MainActivity$283$1NewInnerThread extends Thread{
    final MainActivity$283 parent;

    MainActivity$283$1NewInnerThread(MainActivity$283 MainActivity283) {
        this.parent = MainActivity283;
    }

    @Override
    public void run() {
        new MainActivity$283$1InnerClass(parent);
    }
}
