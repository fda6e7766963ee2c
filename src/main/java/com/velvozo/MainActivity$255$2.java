package com.velvozo;

import android.content.DialogInterface;

/**
 * OK on the skip confirmation. It passes false, so only SQL is updated and thread1 does not run.
 */
class MainActivity$255$2 implements DialogInterface.OnClickListener {
    final MainActivity$255 parent;
    final int selectedAuditInt;

    MainActivity$255$2(MainActivity$255 MainActivity255, int auditInt) {
        this.parent = MainActivity255;
        selectedAuditInt = auditInt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new MainActivity$255$1InnerClass(parent,false, selectedAuditInt);
    }
}
