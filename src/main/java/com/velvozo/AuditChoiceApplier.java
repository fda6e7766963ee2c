/*
 * Applies a chosen audit type in its constructor: it closes the audit-type dialog if one is open,
 * writes the type to SQL for the picking ID, and, only when asked and a thread is given, updates
 * the shared data object and its JSON and reruns that thread.
 */
package com.velvozo;

import org.json.JSONException;

class AuditChoiceApplier {
    final AuditChoiceClickListener parent;
    final int selectedAuditInt;

    AuditChoiceApplier(
            AuditChoiceClickListener auditChoiceClickListener, boolean UpdatePickingDataNow, int auditInt) {
        this.parent = auditChoiceClickListener;
        selectedAuditInt = auditInt;

        if(parent.activity.m_dlgChangeAuditType != null) parent.activity.m_dlgChangeAuditType.dismiss();
        // 監査種類をSQLに反映させる
        parent.activity.SQLAuditTypeUpdateSimple(parent.picking_ID,""+ auditInt);

        // 監査種類をObjectにも反映させてからスレッドを実行する
        if(UpdatePickingDataNow && parent.thread1 !=  null) {
            parent.Objects.setAuditType(auditInt);
            try {
                parent.Objects.getJSONObject().put("監査種類", "" + auditInt);
            } catch (JSONException e) {
            }
            // run() executes the thread's body on the calling thread; it does not start a new
            // thread.
            parent.thread1.run();
        }
    }
}
