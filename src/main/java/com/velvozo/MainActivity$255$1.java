package com.velvozo;

import android.content.DialogInterface;

/**
 * Cancel button. It leaves the audit type unchanged.
 */
class MainActivity$255$1 implements DialogInterface.OnClickListener {
    final MainActivity$255 parent;

    MainActivity$255$1(MainActivity$255 MainActivity255) {
        this.parent = MainActivity255;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //何もしない処理
    }
}
