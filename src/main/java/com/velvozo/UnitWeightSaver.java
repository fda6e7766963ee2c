/*
 * Records a per-unit weight from a scale reading and applies it across the activity. The
 * constructor does all the work at once. It stores the dialog on the activity, computes the weight
 * into globals and sends it with the audit type and log. It then updates any open drug-info or
 * stock-take weight labels, and closes the drug-info dialog and the fragment tagged DigDrug. There
 * are no methods; the fields only keep the constructor arguments.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;

class UnitWeightSaver {
    final MainActivity activity;
    final AlertDialog Internal_m_dlg;
    final TextView scale_total_type;
    final JSONObject JSONObjectlog;
    final int LocalAuditType;
    final View layout;

    UnitWeightSaver(final MainActivity activity, final float net_weight, AlertDialog Internal_m_dlg, TextView scale_total_type, final JSONObject JSONObjectlog, final int LocalAuditType, final View layout) {
        this.activity = activity;
        this.Internal_m_dlg = Internal_m_dlg;
        this.scale_total_type = scale_total_type;
        this.JSONObjectlog = JSONObjectlog;
        this.LocalAuditType = LocalAuditType;
        this.layout = layout;

        activity.m_dlgWeight = Internal_m_dlg;
        // Weight per unit: the measured weight divided by the count shown in scale_total_type
        activity.globals.reg_weight = net_weight / activity.StringTofloat(scale_total_type.getText().toString());
        activity.sendWeightFromAuditType(JSONObjectlog,
                LocalAuditType,
                activity.globals.reg_weight,
                2,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        activity.forceShowWeightAlert(false);
        // The labels are written here, before the dismissals further down, so each open dialog
        // gets the new value first.
        if (activity.m_dlgDruginfoEdit != null) {
            TextView reg_weight = layout.findViewById(R.id.reg_weight);
            if (reg_weight != null) {
                reg_weight.setText(String.valueOf(activity.globals.reg_weight) + "g");
            }
            TextView weight_text = activity.m_dlgDruginfoEdit.findViewById(R.id.weight_text);
            if (weight_text != null) {
                weight_text.setText(activity.floatTostring(activity.globals.reg_weight) + "g");
            }
        }
        // Copies the same per-unit value into the stock-take field, so both globals hold equal
        // values after this block.
        if (activity.m_dlgWeightTakeStock != null) {
            activity.globals.reg_weightTakeStock = activity.globals.reg_weight;
            TextView weightTakeStockText = activity.m_dlgWeightTakeStock.findViewById(R.id.reg_weight);
            if (weightTakeStockText != null) {
                weightTakeStockText.setText(String.valueOf(activity.globals.reg_weightTakeStock));
            }
        }
        if (activity.m_dlgDruginfoEdit != null) {
            activity.m_dlgDruginfoEdit.dismiss();
        }

        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DigDrug");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
}
