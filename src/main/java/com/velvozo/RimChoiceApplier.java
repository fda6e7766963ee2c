/*
 * Applies the chosen rim type and rim count to the drug's data in the same way as
 * BandChoiceApplier, with two differences. The last radio button stands for the drug's own rim
 * weight, read from its JSON, and the stored selection is a weight rather than an index. When that
 * stored weight changes, the new weight is passed to rimDefaultInsert with the drug code.
 */
package com.velvozo;

import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

class RimChoiceApplier {
    RimChoiceApplier(frag_picking_pager fragment, boolean delayUpdate, CustomData Objects, RadioGroup rimRadioGroup, TextView rim_plus_number, MainActivity activity, TextView rim_sum, String 個別医薬品コード0) {
        fragment.getActivity().getSharedPreferences("user_data", 0);
        float rimWeight = fragment.main.StringTofloat(fragment.main.Jgetstring(Objects.getJSONObject(), "フチ重量"));
        int selected = -1;

        for(int index = 0; index < rimRadioGroup.getChildCount(); ++index) {
            if (rimRadioGroup.getCheckedRadioButtonId() == rimRadioGroup.getChildAt(index).getId()) {
                selected = index;
            }
        }

        int rimNum = fragment.main.StringToint(rim_plus_number.getText().toString().replace("個", ""));
        List<Float> radioGroupList = activity.getRadioGroupList(2, Objects);
        int lastIndex = rimRadioGroup.getChildCount() - 1;
        float previousRim = 0.0F;
        float selectRimWeight;
        float rimSum;
        if (selected == lastIndex) {
            // The last choice uses the drug's own rim weight, or the list value when none is set
            if (rimWeight == 0.0F) {
                if (selected < radioGroupList.size()) {
                    rimWeight = radioGroupList.get(selected);
                } else {
                    rimWeight = 0.0F;
                }

                selectRimWeight = rimWeight;
            } else {
                // When the drug's own weight is used, 0 is stored as the selection. For example,
                // 1.2 g with 2 rims shows 2.4g and stores 0.
                selectRimWeight = 0.0F;
            }

            rimSum = rimNum * rimWeight;
            rim_sum.setTextColor(fragment.getResources().getColor(R.color.black));
            rim_sum.setText(fragment.main.floatTostring(rimSum) + "g");
            Objects.setExtraRimWeight(rimSum);
        } else if (selected >= 0) {
            if (selected < radioGroupList.size()) {
                selectRimWeight = radioGroupList.get(selected);
            } else {
                selectRimWeight = 0.0F;
            }

            rimSum = rimNum * selectRimWeight;
            rim_sum.setTextColor(fragment.getResources().getColor(R.color.black));
            rim_sum.setText(fragment.main.floatTostring(rimSum) + "g");
            Objects.setExtraRimWeight(rimSum);
        } else {
            // With no choice, the shown sum and the extra rim weight stay unchanged.
            selectRimWeight = 0.0F;
        }

        // A stored -1 means there was no earlier choice and counts as 0 for the change test. So no
        // choice now (0) after none before sends nothing, while a list weight of 0.3 after none
        // sends 0.3 to rimDefaultInsert.
        float selectRim = Objects.getSelectRim();
        if (selectRim != -1.0F) {
            previousRim = selectRim;
        }

        if (selected >= 0) {
            Objects.setSelectRim(selectRimWeight);
        } else {
            Objects.setSelectRim(-1.0F);
        }

        Objects.setInputRimNum(rimNum);
        if (previousRim != selectRimWeight) {
            activity.rimDefaultInsert(個別医薬品コード0, selectRimWeight);
        }

        if (delayUpdate) {
            fragment.WeightUpdateDelay(1000);
        }

    }
}
