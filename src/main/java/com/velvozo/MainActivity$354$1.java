package com.velvozo;

import android.view.View;

/**
 * A tap on the visible panel hides it.
 */
class MainActivity$354$1 implements View.OnClickListener {
    final MainActivity$354 parent;

    MainActivity$354$1(MainActivity$354 MainActivity354) {
        this.parent = MainActivity354;

    }

    @Override
    public void onClick(View v) {
        new MainActivity$354$1InnerClass(parent);

    }
}
