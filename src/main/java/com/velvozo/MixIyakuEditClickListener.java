package com.velvozo;

import android.view.View;

import java.util.ArrayList;

/**
 * Opens the edit dialog for the mixed-drug audit entry of a row built by MixIyakuRowBuilder.
 */
class MixIyakuEditClickListener implements View.OnClickListener {
    final MixIyakuRowBuilder helper;
    final MainActivity activity;
    final int AuditType;

    MixIyakuEditClickListener(MixIyakuRowBuilder helper, MainActivity activity, int AuditType) {
        this.helper = helper;
        this.activity = activity;
        this.AuditType = AuditType;
    }

    @Override
    public void onClick(View v) {
        //決め打ち
        ArrayList<Integer> pre_dispense_audit_array = helper.activity.getAuditArray(5, helper.JSONObjectlog);
        // This is the position of AuditType in the list for type 5; indexOf yields -1 when it is
        // absent, and that is passed on unchanged.
        helper.activity.ShowDigNFCorBarcodeEdit(helper.JSONObjectlog, pre_dispense_audit_array.indexOf((Integer) AuditType), 1, 0, true);
    }
}
