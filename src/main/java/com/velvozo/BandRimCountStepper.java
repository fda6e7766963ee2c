/*
 * Handles the plus and minus steps for the band count or the rim count, each shown in a text view
 * with its unit. The number is parsed from the view, changed and written back with a small unit.
 * The matching applier then reads the view again to recompute the weights.
 */
package com.velvozo;

import android.text.Html;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

class BandRimCountStepper {
    /**
     * Steps the band count (type 0) or the rim count (any other type) by delta. The weight is then
     * recomputed through BandChoiceApplier or RimChoiceApplier.
     */
    BandRimCountStepper(frag_picking_pager fragment, int type, int delta, TextView rubberband_plus_number, TextView rim_plus_number, TextView rubberband_sum, CustomData Objects, MainActivity activity, RadioGroup rubberband_RadioGroup, String 個別医薬品コード0, TextView rim_sum, RadioGroup rimRadioGroup) {
        TextView targetView;
        String unit;
        if (type == 0) {
            targetView = rubberband_plus_number;
            unit = "本";
        } else {
            targetView = rim_plus_number;
            unit = "個";
        }

        // The unit is stripped before parsing, so "3本" with a delta of -1 gives 2.
        int newNum = fragment.main.StringToint(targetView.getText().toString().replace(unit, "")) + delta;
        // Below zero, the view is reset to 0 with a short toast and its colour is left as it was;
        // the applier then reads 0.
        if (newNum >= 0) {
            targetView.setText(Html.fromHtml(newNum + "<small>" + unit + "</small>"));
            targetView.setTextColor(fragment.getResources().getColor(R.color.black));
        } else {
            targetView.setText(Html.fromHtml("0<small>" + unit + "</small>"));
            Toast.makeText(fragment.getActivity(), "0" + unit + "以下にはできません", 0).show();
        }

        if (type == 0) {
            new BandChoiceApplier(fragment, true, rubberband_RadioGroup, activity, Objects, rubberband_plus_number, rubberband_sum);
        } else {
            new RimChoiceApplier(fragment, true, Objects, rimRadioGroup, rim_plus_number, activity, rim_sum, 個別医薬品コード0);
        }

    }
}
