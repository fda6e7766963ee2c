/*
 * Applies a container weight entirely in its constructor: it records the dialog and the weight on
 * the activity, sends the weight for the audit type, and brings the weight alert back. It then
 * writes the weight into the open drug edit dialog, closes that dialog and closes the "DigDrug"
 * fragment.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;

class ContainerWeightSetter {
    final MainActivity activity;
    final AlertDialog Internal_m_dlg;
    final JSONObject JSONObjectlog;
    final int LocalAuditType;

    ContainerWeightSetter(final MainActivity activity, final float reg_youkiweight, AlertDialog Internal_m_dlg, final JSONObject JSONObjectlog, final int LocalAuditType) {
        this.activity = activity;
        this.Internal_m_dlg = Internal_m_dlg;
        this.JSONObjectlog = JSONObjectlog;
        this.LocalAuditType = LocalAuditType;

        // The activity keeps this dialog as its container weight dialog, so its scale refreshes
        // reach it.
        activity.m_dlgWeightContainer = Internal_m_dlg;
        // Stored before the send and the label below, which both read the value from globals.
        activity.globals.reg_youkiweight = reg_youkiweight;
        activity.sendWeightFromAuditType(JSONObjectlog,
                LocalAuditType,
                reg_youkiweight,
                1,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        // false asks for no delay, so the alert's reading is judged again at once.
        activity.forceShowWeightAlert(false);
        if (activity.m_dlgDruginfoEdit != null) {
            TextView youkiweight_text = activity.m_dlgDruginfoEdit.findViewById(R.id.youkiweight_text);
            if (youkiweight_text != null) {
                // The label shows the stored weight with a "g" suffix, so 12.5 gives "12.5g".
                youkiweight_text.setText(String.valueOf(activity.globals.reg_youkiweight) + "g");
            }
        }
        if (activity.m_dlgDruginfoEdit != null) {
            activity.m_dlgDruginfoEdit.dismiss();
        }

        // Only a fragment under the "DigDrug" tag is closed; with none shown, nothing happens.
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DigDrug");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}
