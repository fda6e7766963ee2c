/*
 * Inflates one row from dialog_showcase_add_new_audit_edittext_relative, fills its name, unit and
 * two value fields, and appends it to the builder's container. regWeight decides whether the value
 * fields appear at all. rowType chooses plain or coloured name text.
 */
package com.velvozo;

import android.text.Html;
import android.view.View;

class MixIyakuRowView {
    final MixIyakuRowBuilder helper;
    final float regWeight;
    MixIyakuRowView(MixIyakuRowBuilder helper, String iyaku_name_str, String reg_iyaku_weight_strx, String iyaku_code_str, String iyaku_weightforshow_str, int rowType, float regWeight) {
        this.helper = helper;
        this.regWeight = regWeight;
        android.view.View add_reg_iyaku_code_edittextrelative = android.view.LayoutInflater.from(helper.activity).inflate(R.layout.dialog_showcase_add_new_audit_edittext_relative, null);
        android.widget.TextView dialog_showcase_add_reg_iyaku_code_textx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_textx);
        android.widget.TextView add_reg_iyaku_code_gx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_gx);
        android.widget.EditText dialog_showcase_add_reg_iyaku_codeC_editx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_editx);
        //重さ(単位)x
        android.widget.TextView add_reg_iyaku_code_weight_textx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_weight_textx);
        //重さxg
        android.widget.TextView add_reg_iyaku_code_weight_strx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_weight_gx);
        android.widget.EditText add_reg_iyaku_code_weight_editx = add_reg_iyaku_code_edittextrelative.findViewById(R.id.add_reg_iyaku_code_weight_editx);

        // The unit label uses activity.getUsageTypeName, while the "1 … あたり" label uses the raw
        // unit string. Both are set before visibility is decided.
        String reg_iyaku_weight_strx_converted = helper.activity.getUsageTypeName(reg_iyaku_weight_strx);
        add_reg_iyaku_code_gx.setText(reg_iyaku_weight_strx_converted);
        add_reg_iyaku_code_weight_textx.setText("1" + reg_iyaku_weight_strx + "あたり");
        // The third string, which MixIyakuRowBuilder fills with a weight, goes into this first
        // edit field.
        dialog_showcase_add_reg_iyaku_codeC_editx.setText(iyaku_code_str);

        // Any regWeight other than -1 shows the value fields, so 0 still shows them.
        if(regWeight != -1) {
            add_reg_iyaku_code_gx.setVisibility(View.VISIBLE);
            dialog_showcase_add_reg_iyaku_codeC_editx.setVisibility(View.VISIBLE);
            // Removing the key listener keeps both edit fields visible but stops typing into them.
            dialog_showcase_add_reg_iyaku_codeC_editx.setKeyListener(null);
            add_reg_iyaku_code_weight_editx.setKeyListener(null);
            // When the converted unit is "Ｇ", the per-unit line is hidden and its value forced to
            // "1". Otherwise the fourth string, the allowable weight from the builder, is shown.
            if(reg_iyaku_weight_strx_converted.equals("Ｇ")) {
                add_reg_iyaku_code_weight_strx.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_editx.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_textx.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_editx.setText("1");
            }else {
                add_reg_iyaku_code_weight_strx.setVisibility(View.VISIBLE);
                add_reg_iyaku_code_weight_editx.setVisibility(View.VISIBLE);
                add_reg_iyaku_code_weight_textx.setVisibility(View.VISIBLE);
                add_reg_iyaku_code_weight_editx.setText(iyaku_weightforshow_str);
            }
        }else{
            // With regWeight -1, only the name remains visible.
            add_reg_iyaku_code_gx.setVisibility(View.GONE);
            dialog_showcase_add_reg_iyaku_codeC_editx.setVisibility(View.GONE);
            add_reg_iyaku_code_weight_strx.setVisibility(View.GONE);
            add_reg_iyaku_code_weight_editx.setVisibility(View.GONE);
            add_reg_iyaku_code_weight_textx.setVisibility(View.GONE);

        }

        // Names pass through Html.fromHtml, so markup such as the builder's <small> tags renders.
        // Rows with rowType other than 0 are wrapped in a font colour tag.
        if (rowType == 0) {
            dialog_showcase_add_reg_iyaku_code_textx.setText(Html.fromHtml("" + iyaku_name_str));
        } else {
            dialog_showcase_add_reg_iyaku_code_textx.setText(Html.fromHtml("<font color='#311b92'>" + iyaku_name_str + "</font>"));
        }
        // Appending here means row order follows the order in which the builder constructs views.
        helper.mixIyakuTextViewLinearLayout.addView(add_reg_iyaku_code_edittextrelative);
    }

}
