/*
 * Loader callbacks for the special audit type check started by SpecialAuditTypeCheck, whose fields
 * supply the views, the drug data and the local audit type. A loader is created only when the
 * bundle carries a non-empty URL. When the JSON arrives, the "this" key signals a connection,
 * login or data error, and each one shows a toast and the reload button. Otherwise, the "audit"
 * code is stored on the drug data and compared with the local type to offer a switch.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

class SpecialAuditLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
    final SpecialAuditTypeCheck owner;
    final frag_picking_pager outer;

    SpecialAuditLoaderCallbacks(SpecialAuditTypeCheck owner, frag_picking_pager outer) {
        this.owner = owner;
        this.outer = outer;
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        return !TextUtils.isEmpty(bundle.getString("urlStr")) ? new AsyncFetchJSONLoader(this.owner.outer.getActivity(), bundle) : null;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject object) {
        try {
            // The progress bar is hidden whatever the outcome, including a null result.
            if (this.owner.change_special_audit_progressbar != null) {
                this.owner.change_special_audit_progressbar.setVisibility(View.GONE);
            }

            // A null result shows nothing more, and the loader is only destroyed.
            if (object != null) {
                // The non-short-circuit | reads "this" twice, and either status gives the same
                // connection-error toast.
                if ("FailConnect".equals(this.owner.outer.main.Jgetstring(object, "this"))
                        | "NotFound".equals(this.owner.outer.main.Jgetstring(object, "this"))) {
                    Toast.makeText(this.owner.outer.getActivity(), "通信エラー。", 0).show();
                    if (this.owner.change_special_audit_reload_button != null) {
                        this.owner.change_special_audit_reload_button.setVisibility(View.VISIBLE);
                    }
                } else if ("NotAuth".equals(this.owner.outer.main.Jgetstring(object, "this"))) {
                    if (this.owner.change_special_audit_reload_button != null) {
                        this.owner.change_special_audit_reload_button.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(this.owner.outer.getActivity(), "薬局アカウントにログインしてください", 0).show();
                } else if ("invalidJSON".equals(this.owner.outer.main.Jgetstring(object, "this"))) {
                    if (this.owner.change_special_audit_reload_button != null) {
                        this.owner.change_special_audit_reload_button.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(this.owner.outer.getActivity(), "正しいデータが転送されませんでした。", 0).show();
                } else {
                    if (this.owner.change_special_audit_reload_button != null) {
                        this.owner.change_special_audit_reload_button.setVisibility(View.GONE);
                    }

                    String audit = this.owner.outer.main.Jgetstring(object, "audit");
                    if (this.owner.Objects != null) {
                        this.owner.Objects.setSpecialAudit(audit);
                    }

                    int localAuditType = this.owner.LocalAuditType;
                    // Offer a switch when the server's audit type differs from the local one
                    if ((audit.equals("11") | audit.equals("12"))
                            & !(localAuditType == 11 | localAuditType == 12)
                            && this.owner.change_special_audit_button != null) {
                        this.owner.change_special_audit_button.setVisibility(View.VISIBLE);
                        this.owner.change_special_audit_button.setText("散剤(バラ)に切替");
                    }

                    if ((audit.equals("21") | audit.equals("22"))
                            & !(localAuditType == 21 | localAuditType == 22)
                            && this.owner.change_special_audit_button != null) {
                        this.owner.change_special_audit_button.setVisibility(View.VISIBLE);
                        this.owner.change_special_audit_button.setText("軟膏(バラ)に切替");
                    }

                    // Type 31 has a single code, so any other local type offers the switch.
                    if (audit.equals("31") & localAuditType != 31
                            && this.owner.change_special_audit_button != null) {
                        this.owner.change_special_audit_button.setVisibility(View.VISIBLE);
                        this.owner.change_special_audit_button.setText("水剤(バラ)に切替");
                    }
                }
            }

            try {
                // The loader is destroyed after every handled result, so the same data is not
                // delivered again.
                this.owner.outer.main.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }
}
