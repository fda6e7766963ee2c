package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    /**
     * 【機能】メインオブジェクト（本体）のデータを保存するためのロジック
     */
    public void sendWeightFromAuditType(JSONObject m, int audit_type, float w, int quantity_unit_for_IDs, String name, ArrayList<String> lstJan, ArrayList<String> lstYj, ArrayList<Float> lstRate, ArrayList<Float> lstPackingTotal, ArrayList<String> lstSellers, ArrayList<String> lstUnits)
    {
        //個別医薬品コード（100未満）では名前を設定できない
        if(audit_type < 100 & quantity_unit_for_IDs == 4 | audit_type < 100 & quantity_unit_for_IDs == 5)
        {
            // The condition parses as (audit_type < 100 && unit == 4) || (audit_type < 100 && unit
            // == 5), because & binds tighter than |. Single drug codes below 100 cannot carry a
            // name, so nothing is written for them.
            showSimpleDialog("エラー", "指定された重量監査方式では個別に名前を設定することはできません。包装違いまたは予製を選択して下さい", true);
            return;
        }

        Bundle v = new Bundle();
        String yjCode = Jgetstring(m, "個別医薬品コード");
        // Keys carry the suffix 0 (for example "YJコード0") because v describes a single row. "カウント"
        // is set to 1 below to match.
        v.putString("YJコード" + 0, yjCode);

        boolean is_single_drug_id = audit_type < 100;

        // count stays 0 when no branch matches the pair, for example audit_type 11 with unit 2. In
        // that case only the YJ code is written to v.
        int count = 0;
        try
        {
            if(is_single_drug_id)
            {
                if(audit_type == 1)
                {
                    if(quantity_unit_for_IDs == 1)
                    {
                        count = 6;
                        v.putString("容器重量" + 0, w + "");
                        m.put("容器重量", w + "");
                    }

                    if(quantity_unit_for_IDs == 2)
                    {
                        count = 5;
                        v.putString("重量" + 0, w + "");
                        m.put("重量", w + "");
                    }
                }

                if(audit_type == 11 | audit_type == 12)
                {
                    if(quantity_unit_for_IDs == 1)
                    {
                        count = 7;
                        v.putString("散剤容器" + 0, w + "");
                        m.put("散剤容器", w + "");
                    }
                }

                if(audit_type == 21 | audit_type == 22)
                {
                    if(quantity_unit_for_IDs == 1)
                    {
                        count = 3;
                        v.putString("軟膏容器" + 0, w + "");
                        m.put("軟膏容器", w + "");
                    }
                }

                if(audit_type == 31)
                {
                    if(quantity_unit_for_IDs == 1)
                    {
                        count = 8;
                        v.putString("水剤容器" + 0, w + "");
                        m.put("水剤容器", w + "");
                    }
                    if(quantity_unit_for_IDs == 2)
                    {
                        count = 9;
                        v.putString("水剤比重" + 0, w + "");
                        m.put("水剤比重", w + "");
                    }
                }
            }
            else
            {
                //特別重量ID（100以上）はCSVで複数保持する
                String jans = "";
                String yjs = "";
                String weight_ratio = "";
                String amounts = "";
                String selers = "";
                String unit = "";

                if(!is_single_drug_id)
                {
                    if(quantity_unit_for_IDs == 1)
                    {
                        count = 11;
                        v.putString("特別重量ID" + 0, audit_type + "");
                        v.putString("特別重量容器" + 0, w + "");
                    }
                    if(quantity_unit_for_IDs == 2)
                    {
                        v.putString("特別重量ID" + 0, audit_type + "");
                        v.putString("特別重量比重" + 0, w + "");
                        count = 12;
                    }

                    if(quantity_unit_for_IDs == 4)
                    {
                        if(name.contains(","))
                        {
                            // The name is stored as one cell of a comma-separated column. A raw
                            // comma would split it and shift every later ID out of line, so it
                            // becomes a full-width comma.
                            name = name.replace(",", "，");
                            Toast.makeText(this, "※カンマ[,]は全角[，]に置き換えました", Toast.LENGTH_SHORT).show();
                        }

                        v.putString("特別重量ID" + 0, audit_type + "");
                        v.putString("特別重量名前" + 0, name + "");
                        count = 14;
                    }

                    if(quantity_unit_for_IDs == 5)
                    {
                        if(name.contains(","))
                        {
                            name = name.replace(",", "，");
                            Toast.makeText(this, "※カンマ[,]は全角[，]に置き換えました", Toast.LENGTH_SHORT).show();
                        }
                        v.putString("特別重量比重" + 0, w + "");
                        v.putString("特別重量容器" + 0, "0");
                        v.putString("特別重量ID" + 0, audit_type + "");
                        v.putString("特別重量名前" + 0, name + "");
                        //名前、JAN、YJ、重量リスト構造を作ってあるのでCSV化へ
                        if(lstJan != null && lstJan.size() > 0)
                        {
                            // Lists are joined with spaces so a whole list fits in one CSV cell.
                            // For example, ["a","b"] becomes "a b".
                            jans = TextUtils.join(" ", lstJan);
                        }
                        if(lstYj != null && lstYj.size() > 0)
                        {
                            yjs = TextUtils.join(" ", lstYj);
                        }

                        if(lstRate != null && lstRate.size() > 0)
                        {
                            weight_ratio = TextUtils.join(" ", lstRate);
                        }
                        if(lstPackingTotal != null && lstPackingTotal.size() > 0)
                        {
                            amounts = TextUtils.join(" ", lstPackingTotal);
                        }
                        if(lstSellers != null && lstSellers.size() > 0)
                        {
                            selers = TextUtils.join(" ", lstSellers);
                        }
                        if(lstUnits != null && lstUnits.size() > 0)
                        {
                            unit = TextUtils.join(" ", lstUnits);
                        }

                        v.putString("特別混合JAN" + 0, jans + "");
                        v.putString("特別混合重量" + 0, amounts + "");
                        v.putString("特別混合比" + 0, weight_ratio + "");
                        count = 15;

                        // The log shows the joined JAN and ratio lists together with the per-gram
                        // value w.
                        Log.d("重量監査",  jans + " " + weight_ratio + " perG" + w);

                    }
                }

                //既存データの取り出し
                String strIds = Jgetstring(m, "特別重量IDCSV");
                String strUps = Jgetstring(m, "特別重量容器CSV");
                String strRate = Jgetstring(m, "特別重量比重CSV");
                String strName = Jgetstring(m, "特別重量名前CSV");
                String strMixJan = Jgetstring(m, "特別混合JANCSV");
                String strMixYJ = Jgetstring(m, "特別混合YJCSV");
                String strMixRate = Jgetstring(m, "特別混合比CSV");
                String strMixAmounts = Jgetstring(m, "特別混合重量CSV");
                String strMixSellers = Jgetstring(m, "特別混合販売名CSV");
                String strMixUtits = Jgetstring(m, "特別混合包装単位CSV");

                //持ってきた配列
                String[] ids = strIds.split(",", -1);
                // The limit of -1 keeps trailing empty strings, so a column ending in an empty
                // cell still has one entry per ID. For example, "1.2,," splits to three entries,
                // not one.
                String[] ups = strUps.split(",", -1);
                String[] rate = strRate.split(",", -1);
                String[] name_c = strName.split(",", -1);
                String[] mixJan = strMixJan.split(",", -1);
                String[] mixYj = strMixYJ.split(",", -1);
                String[] mixRate = strMixRate.split(",", -1);
                String[] mixAmounts = strMixAmounts.split(",", -1);
                String[] mixSellers = strMixSellers.split(",", -1);
                String[] mixUtits = strMixUtits.split(",", -1);


                //IDの数より短い配列は作り直す
                if(ids.length > ups.length){ups = new String[ids.length];}
                // A column shorter than the ID list is replaced by a fresh array of nulls, so all
                // of its old values are dropped and become "" in the loop below. A column longer
                // than the ID list is kept as it is and rejoined with its extra entries.
                if(ids.length > rate.length){rate = new String[ids.length];}
                if(ids.length > name_c.length){name_c = new String[ids.length];}
                if(ids.length > mixJan.length){mixJan = new String[ids.length];}
                if(ids.length > mixYj.length){mixYj = new String[ids.length];}
                if(ids.length > mixRate.length){mixRate = new String[ids.length];}
                if(ids.length > mixAmounts.length){mixAmounts = new String[ids.length];}
                if(ids.length > mixSellers.length){mixSellers = new String[ids.length];}
                if(ids.length > mixUtits.length){mixUtits = new String[ids.length];}

                boolean added = false;

                for(int i = 0; i < ids.length; i++)
                {
                    if(ups[i] == null){ups[i] = "";}
                    if(rate[i] == null){rate[i] = "";}
                    if(name_c[i] == null){name_c[i] = "";}
                    if(mixJan[i] == null){mixJan[i] = "";}
                    if(mixYj[i] == null){mixYj[i] = "";}
                    if(mixRate[i] == null){mixRate[i] = "";}
                    if(mixAmounts[i] == null){mixAmounts[i] = "";}
                    if(mixSellers[i] == null){mixSellers[i] = "";}
                    if(mixUtits[i] == null){mixUtits[i] = "";}

                    // The match is exact string equality against the decimal form of audit_type.
                    // "101" matches, but " 101" or "101.0" do not, and a non-matching ID is
                    // appended again as a new row.
                    if(ids[i].equals(audit_type + ""))
                    {
                        if(quantity_unit_for_IDs == 1)
                        {
                            ups[i] = w + "";
                        }
                        if(quantity_unit_for_IDs == 2)
                        {
                            rate[i] = w + "";
                        }
                        if(quantity_unit_for_IDs == 4)
                        {
                            name_c[i] = name + "";
                        }
                        if(quantity_unit_for_IDs == 5)
                        {
                            rate[i] = w + "";
                            name_c[i] = name + "";
                            mixJan[i] = jans + "";
                            mixYj[i] = yjs + "";
                            mixRate[i] = weight_ratio + "";
                            mixAmounts[i] = amounts + "";
                            mixSellers[i] = selers + "";
                            mixUtits[i] = unit + "";
                        }
                        added = true;
                    }
                }

                strUps = TextUtils.join(",", ups);
                strRate = TextUtils.join(",", rate);
                strName = TextUtils.join(",", name_c);
                strMixJan = TextUtils.join(",", mixJan);
                strMixYJ = TextUtils.join(",", mixYj);
                strMixRate = TextUtils.join(",", mixRate);
                strMixAmounts = TextUtils.join(",", mixAmounts);
                strMixSellers = TextUtils.join(",", mixSellers);
                strMixUtits = TextUtils.join(",", mixUtits);

                //既存のIDが無ければ末尾に追加する
                if(!added)
                {
                    // When the stored ID column is empty, its split gives [""], so the result is
                    // ",101" with an empty first row. Every other column also splits to [""], so
                    // the columns stay the same length.
                    strIds += "," + audit_type;
                    m.put("特別重量IDCSV", strIds + "");

                    float up = 0.0f, rateF = 0.0f;
                    String nameStr = "", janStr = "", yjStr = "", mixRateStr = "", mixAmountsStr = "", selerStr = "", unitStr = "";

                    if(quantity_unit_for_IDs == 1)up = w;
                    if(quantity_unit_for_IDs == 2) rateF = w;
                    if(quantity_unit_for_IDs == 4) nameStr = name;
                    if(quantity_unit_for_IDs == 5) {
                        rateF = w; nameStr = name; janStr = jans;
                        yjStr = yjs; mixRateStr = weight_ratio; mixAmountsStr = amounts;
                        selerStr = selers; unitStr = unit;
                    }

                    // A new row fills each unused numeric column with "0.0" and each unused text
                    // column with "". For example, unit 2 with w = 1.2 appends ",0.0" to the
                    // container column and ",1.2" to the ratio column.
                    strUps += "," + up + "";
                    strRate += "," + rateF + "";
                    strName += "," + nameStr + "";

                    strMixJan += "," + janStr + "";
                    strMixYJ += "," + yjStr + "";
                    strMixRate += "," + mixRateStr + "";
                    strMixAmounts += "," + mixAmountsStr + "";
                    strMixSellers += "," + selerStr + "";
                    strMixUtits += "," + unitStr + "";
                }
                m.put("特別重量容器CSV", strUps + "");
                m.put("特別重量比重CSV", strRate + "");
                m.put("特別重量名前CSV", strName + "");
                //追加セット
                m.put("特別混合JANCSV", strMixJan + "");
                m.put("特別混合YJCSV", strMixYJ + "");
                m.put("特別混合比CSV", strMixRate + "");
                m.put("特別混合重量CSV", strMixAmounts + "");
                m.put("特別混合販売名CSV", strMixSellers + "");
                m.put("特別混合包装単位CSV", strMixUtits + "");
            }

            // Unit 3 applies to both single and special IDs. It runs after both branches and sets
            // count to 13.
            if(quantity_unit_for_IDs == 3)
            {
                v.putString("フチ重量" + 0, w + "");
                m.put("フチ重量", w + "");
                count = 13;
            }
        }
        catch(JSONException e){e.printStackTrace();}

        // This also runs after a JSONException, so any keys already put into m before the failure
        // are saved.
        setCustomJSONObjectInMainObject0(m);

        v.putInt("カウント", 1);
        SQLYJinsert(v, count, true);

        // The stock-taking dialog is only rebuilt when it is already on screen, so it shows the
        // values just saved.
        if(m_dlgWeightTakeStock != null && m_dlgWeightTakeStock.isShowing())
        {
            m_dlgWeightTakeStock.dismiss();
            ShowDigDrugWeightTakeStock(m, audit_type);
        }
    }
}
