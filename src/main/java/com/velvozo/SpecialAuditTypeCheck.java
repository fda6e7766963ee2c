/*
 * Holds the state for one special audit type request: the progress bar, the reload and switch
 * buttons, the drug data and the local audit type. All of these are final and are read later when
 * the loader finishes.
 */
package com.velvozo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;

class SpecialAuditTypeCheck {
    final frag_picking_pager outer;
    final ProgressBar change_special_audit_progressbar;
    final Button change_special_audit_reload_button;
    final CustomData Objects;
    final int LocalAuditType;
    final Button change_special_audit_button;

    /**
     * Starts the special audit type check for one drug code. The callbacks in
     * SpecialAuditLoaderCallbacks read the fields set here.
     */
    SpecialAuditTypeCheck(frag_picking_pager fragment, String 個別医薬品コード0, ProgressBar change_special_audit_progressbar, Button change_special_audit_reload_button, CustomData Objects, int LocalAuditType, Button change_special_audit_button) {
        this.outer = fragment;
        this.change_special_audit_progressbar = change_special_audit_progressbar;
        this.change_special_audit_reload_button = change_special_audit_reload_button;
        this.Objects = Objects;
        this.LocalAuditType = LocalAuditType;
        this.change_special_audit_button = change_special_audit_button;
        Bundle bundle = new Bundle();
        // The drug code is appended as the "yj" query value of a request to the host in
        // globals.localhost.
        bundle.putString("urlStr", "https://" + fragment.globals.localhost + "/php/medi/core/scale/scale_special_type_check.php?yj=" + 個別医薬品コード0);
        // Calling restartLoader with a fixed ID drops any check still pending under that ID, so
        // only the latest drug's answer is handled.
        fragment.getActivity().getSupportLoaderManager().restartLoader(2244222, bundle, new SpecialAuditLoaderCallbacks(this, fragment));
    }
}
