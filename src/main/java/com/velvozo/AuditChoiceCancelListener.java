/*
 * Click listener that keeps the AuditChoiceClickListener it was given and does nothing when its
 * button is clicked.
 */
package com.velvozo;

import android.content.DialogInterface;

class AuditChoiceCancelListener implements DialogInterface.OnClickListener {
    final AuditChoiceClickListener parent;

    AuditChoiceCancelListener(AuditChoiceClickListener auditChoiceClickListener) {
        this.parent = auditChoiceClickListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //何もしない処理
    }
}
