/*
 * Applies the chosen rubber-band type and count to the drug's data. The index of the checked
 * button picks a per-band weight from the activity's type-1 list, and that weight times the count
 * in the view becomes the shown sum and the extra band weight. A weight update can then be
 * scheduled one second later.
 */
package com.velvozo;

import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

class BandChoiceApplier {
    BandChoiceApplier(frag_picking_pager fragment, boolean delayUpdate, RadioGroup rubberband_RadioGroup, MainActivity activity, CustomData Objects, TextView rubberband_plus_number, TextView rubberband_sum) {
        fragment.getActivity().getSharedPreferences("user_data", 0);
        int selected = -1;

        for(int index = 0; index < rubberband_RadioGroup.getChildCount(); ++index) {
            if (rubberband_RadioGroup.getCheckedRadioButtonId() == rubberband_RadioGroup.getChildAt(index).getId()) {
                selected = index;
            }
        }

        List<Float> radioGroupList = activity.getRadioGroupList(1, Objects);
        int bandNum = fragment.main.StringToint(rubberband_plus_number.getText().toString().replace("本", ""));
        if (selected >= 0) {
            float bandWeight;
            // An index beyond the list gives a weight of 0. For example, 0.5 g per band with 3
            // bands shows 1.5g.
            if (selected < radioGroupList.size()) {
                bandWeight = radioGroupList.get(selected);
            } else {
                bandWeight = 0.0F;
            }

            float bandSum = bandWeight * bandNum;
            rubberband_sum.setTextColor(fragment.getResources().getColor(R.color.black));
            rubberband_sum.setText(fragment.main.floatTostring(bandSum) + "g");
            Objects.setExtraBandWeight(bandSum);
        }

        // The choice is stored 1-based, so the first button is 1 and no choice is -1; with no
        // choice, the extra band weight keeps its old value.
        if (selected >= 0) {
            Objects.setSelectBand(selected + 1);
        } else {
            Objects.setSelectBand(-1);
        }

        Objects.setInputBandNum(bandNum);
        if (delayUpdate) {
            fragment.WeightUpdateDelay(1000);
        }

    }
}
