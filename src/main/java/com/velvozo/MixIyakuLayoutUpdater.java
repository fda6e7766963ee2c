/*
 * Refreshes the mixed-drug part of the drug-code dialog, doing all of its work inside the
 * constructor, so each new instance is one update. It reads addRegBundle and checkKansa from the
 * dialog, so callers set those before constructing it. It shows the add-drug area only for audit
 * codes, lists each bundled drug as an inflated row, and sets the texts of the button and title to
 * match.
 */
package com.velvozo;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MixIyakuLayoutUpdater {
    final Dialog_NFCorBarcodeWrite dialog;
    final ArrayList auditInt;
    final LinearLayout addRegIyakuCodeLayout;
    final LinearLayout mixIyakuTextViewLinearLayout;
    final LayoutInflater inflater;
    final Button addRegIyakuCodeButton;
    final TextView regIyakuTextViewMixTitle;
    MixIyakuLayoutUpdater(Dialog_NFCorBarcodeWrite dialog, int SelectedPosition, ArrayList AuditInt, LinearLayout addRegIyakuCodeLayout,LinearLayout mixIyakuTextViewLinearLayout,
                          LayoutInflater inflater, Button addRegIyakuCodeButton,TextView regIyakuTextViewMixTitle){
        this.dialog = dialog;
        this.auditInt = AuditInt;
        this.addRegIyakuCodeLayout = addRegIyakuCodeLayout;
        this.mixIyakuTextViewLinearLayout = mixIyakuTextViewLinearLayout;
        this.inflater = inflater;
        this.addRegIyakuCodeButton = addRegIyakuCodeButton;
        this.regIyakuTextViewMixTitle = regIyakuTextViewMixTitle;


        // Takes the audit code at the selected position. Codes below 1000 hide the add-drug area,
        // and 1000 or above show it.
        int nowAuditType = (int)AuditInt.get(SelectedPosition);

        if(nowAuditType<1000) {
            //調剤の場合
            if (addRegIyakuCodeLayout != null) {
                addRegIyakuCodeLayout.setVisibility(View.GONE);
            }
        }else{
            //監査の場合
            if (addRegIyakuCodeLayout != null) {
                addRegIyakuCodeLayout.setVisibility(View.VISIBLE);
            }
        }
        if(mixIyakuTextViewLinearLayout!=null) {
                try {
                    // The bundle holds "count" and sub-bundles named "医薬品0" up to "医薬品" plus count
                    // minus 1, each carrying a "JsonData" string. With count 2, two rows are
                    // built.
                    if(dialog.addRegBundle!=null) {
                        //既に混合したい医薬品が存在する場合
                        int count = dialog.addRegBundle.getInt("count");
                        // Clearing the rows first keeps repeated updates from stacking duplicate
                        // rows.
                        mixIyakuTextViewLinearLayout.removeAllViews();
                        for(int i = 0;i < count;i++){
                            String JsonData = dialog.addRegBundle.getBundle("医薬品" + i).getString("JsonData");
                            JSONObject JSONObjectlog = new JSONObject(JsonData);
                            String YJcodei = dialog.main.Jgetstring(JSONObjectlog, "個別医薬品コード");
                            String seihanmeiY = dialog.main.Jgetstring(JSONObjectlog, "販売名");
                            View view = inflater.inflate(R.layout.dialog_reg_iyaku_code_mix_textview,
                                    (ViewGroup) dialog.getActivity().findViewById(R.id.layout_root));
                            TextView RegIyakuMixTextView = view.findViewById(R.id.RegIyakuMixTextView);
                            // Each row shows the product name in colour, followed by its YJ code
                            // in small text.
                            RegIyakuMixTextView.setText(Html.fromHtml("<font color='#311b92'>・" + seihanmeiY + "</font><small>【" + YJcodei + "】</small>"));
                            mixIyakuTextViewLinearLayout.addView(view);
                        }
                        if(addRegIyakuCodeButton!=null){
                            addRegIyakuCodeButton.setText("混合する医薬品を編集する");
                        }
                        mixIyakuTextViewLinearLayout.setVisibility(View.VISIBLE);
                        if(regIyakuTextViewMixTitle!=null){
                            regIyakuTextViewMixTitle.setVisibility(View.VISIBLE);
                            // The title notes when the weight audit is skipped, which is when
                            // checkKansa is true.
                            if(dialog.checkKansa){
                                regIyakuTextViewMixTitle.setText("混合する医薬品（※重量監査なし）");
                            }else{
                                regIyakuTextViewMixTitle.setText("混合する医薬品:");
                            }
                        }
                    }else{
                        if(addRegIyakuCodeButton!=null){
                            addRegIyakuCodeButton.setText("混合する医薬品を編集する");
                        }
                        // With no bundle, the list is hidden but the title stays visible to say
                        // that there is no mix.
                        mixIyakuTextViewLinearLayout.setVisibility(View.GONE);
                        if(regIyakuTextViewMixTitle!=null){
                            if(dialog.checkKansa) {
                                regIyakuTextViewMixTitle.setText("※混合医薬品なし・重量監査なし");
                            }else{

                                regIyakuTextViewMixTitle.setText("※混合医薬品なし");
                            }
                            regIyakuTextViewMixTitle.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.fillInStackTrace();
                    Toast.makeText(dialog.getActivity(), "医薬品の追加データが破損しています", Toast.LENGTH_LONG).show();
                }
        }
    }
}
