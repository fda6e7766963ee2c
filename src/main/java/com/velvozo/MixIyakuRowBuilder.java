/*
 * Fills a container with read-only rows describing an audit entry's weight and mixed-in drugs, and
 * sets a caption summarising what was found. Rows are built by MixIyakuRowView, which reads
 * activity and the container back from this builder and appends itself. Rows therefore appear in
 * creation order: the drug's own row, one row per matched mixed drug, then the empty-package
 * weight row. When AuditType is 1000 or less, the container is only cleared.
 */
package com.velvozo;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

class MixIyakuRowBuilder {
    final MainActivity activity;
    final android.widget.LinearLayout mixIyakuTextViewLinearLayout;
    final JSONObject JSONObjectlog;
    final android.widget.TextView mixIyakuTextView;
    final android.widget.Button showcasePreDispense;
    MixIyakuRowBuilder(MainActivity activity, int AuditType, final LinearLayout mixIyakuTextViewLinearLayout, final JSONObject JSONObjectlog, TextView mixIyakuTextView, Button showcasePreDispense){
        this.activity = activity;
        this.mixIyakuTextViewLinearLayout = mixIyakuTextViewLinearLayout;
        this.JSONObjectlog = JSONObjectlog;
        this.mixIyakuTextView = mixIyakuTextView;
        this.showcasePreDispense = showcasePreDispense;
        // Clearing first makes a repeated build replace the rows instead of appending to them.
        mixIyakuTextViewLinearLayout.removeAllViews();
        if (AuditType > 1000) {
            final String reg_iyaku_name = activity.Jgetstring(JSONObjectlog, "販売名");
            final String reg_iyaku_weight_strx = activity.Jgetstring(JSONObjectlog, "包装単位");
            // The registered weight doubles as a mode flag. -1 means no weight and 0 means nothing
            // registered. Any other value is a real weight, which turns on the value fields in
            // every row.
            final float regWeightFloat = activity.getAuditFloat(AuditType, JSONObjectlog,   2);
            // Slot 0 holds the drug's own weight and allowable value, shown as a row only when a
            // real weight exists.
            if (regWeightFloat != -1 & regWeightFloat != 0) {
                final float weight = activity.getAuditPreDispenseFloat(AuditType, JSONObjectlog, 0, true);
                final float allowable_weight = activity.getAuditPreDispenseFloat(AuditType, JSONObjectlog, 0, false);
                new MixIyakuRowView(this, reg_iyaku_name, reg_iyaku_weight_strx, "" + weight, "" + allowable_weight, 0, regWeightFloat);
            }
            //YJコードリスト
            final List<String> nameyj_array = activity.getAuditPreDispenseNameYJ(AuditType, JSONObjectlog, 0);
            // The four lists are read in parallel by index i: names, codes, weights and unit
            // strings.
            final List<String> iyaku_code_array = activity.getAuditPreDispenseNameYJ(AuditType, JSONObjectlog, 1);
            final List<String> iyaku_weight_array = activity.getAuditPreDispenseNameYJ(AuditType, JSONObjectlog, 2);
            final List<String> iyaku_weight_strx_array = activity.getAuditPreDispenseNameYJ(AuditType, JSONObjectlog, 3);
            // check is the next slot index for mixed drugs. It starts at 2 because slot 0 is the
            // drug itself and slot 1 the empty package.
            int check = 2;
            for (int i = 0; i < iyaku_code_array.size(); i++) {
                // Blank codes are skipped without using a slot. For example, codes ["A", "", "B"]
                // fill slots 2 and 3, leaving check at 4.
                if (!iyaku_code_array.get(i).equals("")) {
                    try {
                        final String reg_iyaku_weight_strx_x = iyaku_weight_strx_array.get(i);
                        final String reg_iyaku_name_x = nameyj_array.get(i);
                        final String iyaku_weight_str_x = iyaku_weight_array.get(i);
                        final float weight = activity.getAuditPreDispenseFloat(AuditType, JSONObjectlog, check, true);
                        final float allowable_weight = activity.getAuditPreDispenseFloat(AuditType, JSONObjectlog, check, false);
                        new MixIyakuRowView(this, reg_iyaku_name_x, reg_iyaku_weight_strx_x, "" + weight, "" + allowable_weight, 1, regWeightFloat);
                    } catch (IndexOutOfBoundsException e) {
                        // When a code has no entry at i in a shorter list, a toast names the code
                        // and the loop moves on without advancing check, so later drugs keep
                        // consecutive slots.
                        Toast.makeText(activity, "※YJコード(" + iyaku_code_array.get(i) + ")は存在するがJANが存在しません", Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    check++;
                }
            }
            // check still at 2 means no mixed-drug row was added, so the caption reports only
            // weight, nothing registered, or no mixed drugs.
            if (check == 2) {
                if (regWeightFloat == 0) {
                    mixIyakuTextView.setText("※登録なし");
                } else if (regWeightFloat != -1) {
                    mixIyakuTextView.setText("※重さ");
                } else {
                    mixIyakuTextView.setText("※混合医薬品なし");
                }
            } else {
                if (regWeightFloat == 0) {
                    mixIyakuTextView.setText("※登録なし");
                } else if (regWeightFloat != -1) {
                    mixIyakuTextView.setText("※混合医薬品・重さ");
                } else {
                    mixIyakuTextView.setText("※混合医薬品");
                }
            }
            // The empty paper or container row reads slot 1, with a fixed full-width G unit and
            // "1" as its allowable text.
            if (regWeightFloat != -1 & regWeightFloat != 0) {
                final String empty_weight_unit = "Ｇ";
                final String weight = "" + activity.getAuditPreDispenseFloat(AuditType, JSONObjectlog, 1, true);
                new MixIyakuRowView(this, "空<small>の</small>分包紙<small>または</small>容器<small>の</small>重さ", empty_weight_unit, weight, "1", 1, regWeightFloat);
            }
            // The edit listener is attached only when a button is supplied, so callers may pass
            // null.
            if (showcasePreDispense != null) {
                showcasePreDispense.setOnClickListener(new MixIyakuEditClickListener(this, activity, AuditType));
            }
        }
    }
}
