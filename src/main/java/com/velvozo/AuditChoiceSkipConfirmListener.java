/*
 * Click listener holding the AuditChoiceClickListener and the chosen audit number, which it hands
 * on when its button is clicked.
 */
package com.velvozo;

import android.content.DialogInterface;

class AuditChoiceSkipConfirmListener implements DialogInterface.OnClickListener {
    final AuditChoiceClickListener parent;
    final int selectedAuditInt;

    AuditChoiceSkipConfirmListener(AuditChoiceClickListener auditChoiceClickListener, int auditInt) {
        this.parent = auditChoiceClickListener;
        selectedAuditInt = auditInt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The whole effect is this constructor call, with false as its second argument; the
        // created object is not kept.
        new AuditChoiceApplier(parent,false, selectedAuditInt);
    }
}
