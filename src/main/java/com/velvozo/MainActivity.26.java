package com.velvozo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    /**
     * それぞれの薬品の使用数を算出する関数
     */
    public List<CustomData> ReturnDuplication(List<CustomData> objectsBefore, List<CustomData> objectsAfterMerge, int duplicate_remove_flag, int for_only_left_and_main_object) {

        // Marks, counts and sizes each item in place and returns the same list, possibly
        // shortened. duplicate_remove_flag 1 removes finished matched items and 2 removes
        // unmatched ones. for_only_left_and_main_object selects the marking mode (0, 1 or 2).
        SharedPreferences data = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
        boolean EXTENDKANJAVIEW = data.getBoolean("extendKanjaViewLayoutB", false);
        boolean SHOWKANJAVIEW = data.getBoolean("ShowKanjaViewLayoutB", globals.ShowKanjaViewLayoutDefault);

        if (isTablet(MainActivity.this)) {//タブレットなら
            EXTENDKANJAVIEW = false;
            SHOWKANJAVIEW = false;
        }

        List<CustomData> objectsAfter = new ArrayList<CustomData>();
        List<JSONObject> objectsKanja = new ArrayList<JSONObject>();
        List<JSONObject> objectsRight = new ArrayList<JSONObject>();
        float[] numberOfSetsTemp = new float[objectsBefore.size()];

        //監査種類を決める
        for (int i = 0; i < objectsBefore.size(); i++) {
            String 剤型 = Jgetstring(objectsBefore.get(i).getJSONObject(), "剤形");
            String 包装形態 = Jgetstring(objectsBefore.get(i).getJSONObject(), "包装形態");
            String 包装単位 = Jgetstring(objectsBefore.get(i).getJSONObject(), "包装単位");
            String 監査種類 = Jgetstring(objectsBefore.get(i).getJSONObject(), "監査種類");
            String 区分 = Jgetstring(objectsBefore.get(i).getJSONObject(), "区分");
            int monitoringType = ReturnAuditFromString(剤型, 包装形態, 包装単位, 区分);
            // A nonzero 監査種類 stored on the item overrides the type derived from form and package.
            if (StringToint(監査種類) != 0) {
                monitoringType = StringToint(監査種類);
            }
            objectsBefore.get(i).setAuditType(monitoringType);
        }

        // These counters are declared outside the pass loop. A second pass adds to the first
        // pass's counts, and it can call setCameraTextCountDownLatch again with higher numbers.
        int notExistCount = 0;//登録のない新規の数
        int okCount = 0;//登録のある新規の数
        int forceInputCount = 0;
        int newItemCount = 0;

        // A second pass runs only when the first pass found a mix in the waiting main list that
        // adds to this item's used count (checked_once). The second pass starts again from the
        // list as the first pass left it, so items removed in pass one stay removed. Colours and
        // sub-texts are reset at the top of each item.
        for (int check_times = 1; check_times <= 2; check_times++) {//待機中の混合薬が見つかった時だけもう一回回す
            boolean checked_once = false;

            for (int i = 0; i < objectsBefore.size(); i++) {
                objectsBefore.get(i).clearAllColor();
                objectsBefore.get(i).setCalOnlyOne(false);
                objectsBefore.get(i).setTextDatasub3("");
                objectsBefore.get(i).setSplitCount(0);
                objectsBefore.get(i).setExistMixMediInWait(false);
                int monitoringType = objectsBefore.get(i).getAuditType();
                String tentativePackage = Jgetstring(objectsBefore.get(i).getJSONObject(), "包装単位");
                String situation = Jgetstring(objectsBefore.get(i).getJSONObject(), "状況");
                String 特別重量IDCSV = Jgetstring(objectsBefore.get(i).getJSONObject(), "特別重量IDCSV");
                String user_name_csv_kakikae = Jgetstring(objectsBefore.get(i).getJSONObject(), "特別重量名前CSV");
                String user_weight_csv = Jgetstring(objectsBefore.get(i).getJSONObject(), "特別重量比重CSV");
                String user_vessel_choice_csv = Jgetstring(objectsBefore.get(i).getJSONObject(), "特別重量容器CSV");
                String shouhouunit = getUsageTypeName(objectsBefore.get(i).getJSONObject(), 0);

                int situation_int = StringToint(situation);
                String kakikaedisplay_simple = "";
                String kakikaedisplay = "";
                String kakikaedisplayCorrect = "";
                boolean hitByWorkSheet = false;//どこかの使用数があったらここがtrue
                float left_number = 0;
                // Worksheet rows are matched by 個別医薬品コード. left_number sums their chozaiSum, and
                // the usage texts are joined. kakikaedisplayCorrect keeps only the last match's
                // text.
                for (int internal_kanja_count = 0; internal_kanja_count < objectsAfterMerge.size(); internal_kanja_count++) {
                    String yj1 = Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード");
                    String yj2 = Jgetstring(objectsAfterMerge.get(internal_kanja_count).getJSONObject(), "個別医薬品コード");
                    String khc1 = Jgetstring(objectsBefore.get(i).getJSONObject(), "");
                    String khc2 = Jgetstring(objectsAfterMerge.get(internal_kanja_count).getJSONObject(), "");
                    if ((yj1 + khc1).equals(yj2 + khc2)) {
                        // A <br> is inserted only once the running sum is positive.
                        if (left_number > 0) {
                            kakikaedisplay = kakikaedisplay + "<br>";
                            kakikaedisplay_simple = kakikaedisplay_simple + "<br>";
                        }
                        left_number = left_number + objectsAfterMerge.get(internal_kanja_count).getChozaiSum();
                        kakikaedisplay = kakikaedisplay + objectsAfterMerge.get(internal_kanja_count).getUsage();
                        kakikaedisplay_simple = kakikaedisplay_simple + objectsAfterMerge.get(internal_kanja_count).getUsageOnly();
                        kakikaedisplayCorrect = objectsAfterMerge.get(internal_kanja_count).getUsageAdd();
                        hitByWorkSheet = true;
                    }
                }

                // 重量 falls back to デフォルト重量. With neither set, the item is dark yellow and
                // calculated on its own.
                if (monitoringType == 0 | monitoringType == 1) {
                    float weight = StringTofloat(Jgetstring(objectsBefore.get(i).getJSONObject(), "重量"));
                    if (weight == 0 | weight == 0.0) {
                        weight = StringTofloat(Jgetstring(objectsBefore.get(i).getJSONObject(), "デフォルト重量"));
                    }
                    if (weight == 0 | weight == 0.0) {//重量がなければ濃黄で棚入力を求める
                        objectsBefore.get(i).setDARKYELLOW(true);
                        objectsBefore.get(i).setCalOnlyOne(true);
                    }
                }

                if (monitoringType == 31) {
                    String mizuzaizu = Jgetstring(objectsBefore.get(i).getJSONObject(), "水剤比重");
                    if (StringTofloat(mizuzaizu) == 0 | StringTofloat(mizuzaizu) == 0.0) {
                        objectsBefore.get(i).setDARKYELLOW(true);
                        objectsBefore.get(i).setCalOnlyOne(true);
                    }
                }

                // Types 101 and above need a nonzero value from getAuditFloat index 2, or they are
                // flagged the same way.
                if (monitoringType >= 101) {
                    float SeparateTime = getAuditFloat(monitoringType, objectsBefore.get(i).getJSONObject(), 2);
                    if (SeparateTime == 0.0 | SeparateTime == 0) {
                        objectsBefore.get(i).setDARKYELLOW(true);
                        objectsBefore.get(i).setCalOnlyOne(true);
                    }
                }

                boolean formWrong = false;
                // Mode 1 rebuilds the per-component messages and numbers. clearExtra runs for
                // every item first, so earlier results are dropped even for items that do not
                // qualify.
                if (for_only_left_and_main_object == 1) {
                    objectsBefore.get(i).clearExtra();
                    if (monitoringType > 1000 & situation_int < 100 & situation_int != 15) {
                        JSONObject tempGrand = objectsBefore.get(i).getJSONObject();
                        List<String> tempPreNotYJListPre = getAuditPreDispenseNameYJ(monitoringType, tempGrand, 0);
                        List<String> tempPreNotYJList = getAuditPreDispenseNameYJ(monitoringType, tempGrand, 1);
                        List<String> tempPreGoodNamePrelist = getAuditPreDispenseNameYJ(monitoringType, tempGrand, 2);
                        boolean toMainZero = true;
                        for (int k = 0; k < tempPreNotYJList.size(); k++) {
                            if (!tempPreNotYJList.get(k).equals("")) {
                                toMainZero = false;
                            }
                        }
                        // When every component code is empty the check is skipped, and the item
                        // keeps cleared extra lists.
                        if (toMainZero == false) {
                            //同じ医薬品の左のRPごとの使用数
                            List<String> compareRP = new ArrayList<>();
                            List<Float> compareUsage = new ArrayList<>();
                            if (globals.LeftObjects != null) {
                                for (int k = 0; k < globals.LeftObjects.size(); k++) {
                                    if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                            .equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "個別医薬品コード"))) {
                                        String tmpPackage = Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "包装単位");
                                        String tmpRP = Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "RP番号");
                                        float forCompareUsage = getKanjaObjectUsage(globals.LeftObjects.get(k).getJSONObject(), 0);
                                        compareRP.add(tmpRP);
                                        compareUsage.add(forCompareUsage);
                                    }
                                }
                            }
                            List<Integer> extraMessageList = new ArrayList<>();
                            List<Float> extraReturnNumList = new ArrayList<>();

                            // Shared by all components of this item. The last component that
                            // reaches an RP match sets it, and it stays null when none does.
                            String extraRP = null;
                            for (int v = 0; v < tempPreNotYJList.size(); v++) {
                                // Message codes as this loop sets them: 1 no left row with the
                                // component code, 2 found but no RP match, 3 lookup failure or
                                // ratio mismatch, 6 zero denominator, 5 counts insufficient, 0
                                // fine. Any nonzero code marks the item formWrong.
                                int extraMessage = 1;
                                float extraReturnNum = 0;
                                if (!tempPreNotYJList.get(v).equals("")) {
                                    // A get() past the end of any of the three lists lands in the
                                    // empty catch. The component then keeps whatever message was
                                    // set so far, 1 by default.
                                    try {
                                        //リストの長さがずれていればここで抜ける
                                        String tempY = tempPreGoodNamePrelist.get(v);
                                        String tempJ = tempPreNotYJList.get(v);
                                        String tempR = tempPreNotYJListPre.get(v);
                                        if (globals.LeftObjects != null) {
                                            for (int k = 0; k < globals.LeftObjects.size(); k++) {
                                                if (tempJ.equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "個別医薬品コード"))) {
                                                    String tmpPackage = Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "包装単位");
                                                    String tmpRP = Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "RP番号");
                                                    extraMessage = 2;

                                                    for (int c = 0; c < compareRP.size(); c++) {//RPごとに比べる
                                                        String focusedRP = compareRP.get(c);
                                                        float focusedUsageX = compareUsage.get(c);
                                                        if (focusedRP.equals(tmpRP)) {
                                                            float temp_number;
                                                            float denominator;
                                                            float denominator2;
                                                            try {
                                                                temp_number = getKanjaObjectUsage(globals.LeftObjects.get(k).getJSONObject(), 0);
                                                                denominator = getAuditPreDispenseFloat(monitoringType, objectsBefore.get(i).getJSONObject(), 0, true);
                                                                denominator2 = getAuditPreDispenseFloat(monitoringType, objectsBefore.get(i).getJSONObject(), v + 2, true);
                                                            } catch (IndexOutOfBoundsException e) {
                                                                extraMessage = 3;
                                                                // The break leaves the c loop and k = 999999 ends
                                                                // the k loop. extraReturnNum stays 0 for this
                                                                // component.
                                                                k = 999999;
                                                                break;
                                                            }
                                                            if (denominator == 0 || denominator2 == 0) {
                                                                extraMessage = 6;
                                                            } else {
                                                                // Same-ratio test between the main drug and this
                                                                // component within one RP. Example: 10 / 5 = 2 and 4
                                                                // / 2 = 2 gives a difference of 0, so the counts are
                                                                // checked next. 10 / 5 against 5 / 2 differs by 0.5,
                                                                // so the message becomes 3.
                                                                double temp_Float2 = focusedUsageX / denominator - temp_number / denominator2;
                                                                if (temp_Float2 > -0.001 & temp_Float2 < 0.001) {
                                                                    //比率が同じなら左右の使用数で足りているかをみる
                                                                    try {
                                                                        float wskanjanumber = 0.0F;
                                                                        float wskanjanumberLocal = 0.0F;
                                                                        if (globals.LeftObjects != null) {
                                                                            for (int xv = 0; xv < globals.LeftObjects.size(); xv++) {
                                                                                if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード").equals(Jgetstring(globals.LeftObjects.get(xv).getJSONObject(), "個別医薬品コード"))) {
                                                                                    wskanjanumber += getKanjaObjectUsage(globals.LeftObjects.get(xv).getJSONObject(), 0);
                                                                                }
                                                                                if (tempJ.equals(Jgetstring(globals.LeftObjects.get(xv).getJSONObject(), "個別医薬品コード"))) {
                                                                                    wskanjanumberLocal += getKanjaObjectUsage(globals.LeftObjects.get(xv).getJSONObject(), 0);
                                                                                }
                                                                            }
                                                                        }
                                                                        float wsusednumber = 0.0F;
                                                                        float wsusednumberLocal = 0.0F;
                                                                        boolean wskanjanumberZero = false;
                                                                        boolean wskanjanumberLocalZero = false;
                                                                        if (globals.RightObjects != null) {
                                                                            for (int r = 0; r < globals.RightObjects.size(); r++) {
                                                                                if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                                                                        .equals(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "個別医薬品コード"))) {
                                                                                    float rightUsage = StringTofloat(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "使用数"));
                                                                                    if (rightUsage == 0)
                                                                                        wskanjanumberZero = true;//使用数が０ならtrueに
                                                                                    wsusednumber += rightUsage;
                                                                                }
                                                                                if (tempJ.equals(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "個別医薬品コード"))) {
                                                                                    float rightUsage = StringTofloat(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "使用数"));
                                                                                    if (rightUsage == 0)
                                                                                        wskanjanumberLocalZero = true;//使用数が０ならtrueに
                                                                                    wsusednumberLocal += rightUsage;
                                                                                }
                                                                            }
                                                                        }
                                                                        // These flags are written onto the shared left list,
                                                                        // not only onto this item.
                                                                        globals.LeftObjects.get(k).setExistRightIsWild(wskanjanumberZero);
                                                                        globals.LeftObjects.get(k).setExistRightTargetIsWild(wskanjanumberLocalZero);
                                                                        if (!globals.重量監査スキップモードDefault) {
                                                                            // Java precedence groups this as (wskanjanumberZero
                                                                            // | ((wskanjanumber - wsusednumber) <
                                                                            // focusedUsageX)) ? 5 : 0. Example: left total 30,
                                                                            // right total 25, focused RP usage 10 gives 5 < 10,
                                                                            // so the message is 5. A right row with 使用数 0 also
                                                                            // gives 5.
                                                                            extraMessage = wskanjanumberZero | wskanjanumber - wsusednumber < focusedUsageX ? 5 : 0;
                                                                            if (wskanjanumberLocal - wsusednumberLocal < temp_number | wskanjanumberLocalZero) {
                                                                                extraMessage = 5;
                                                                            }
                                                                        } else {
                                                                            extraMessage = 0;
                                                                        }
                                                                    } catch (IndexOutOfBoundsException e) {
                                                                        extraMessage = 0;
                                                                        k = 999999;
                                                                        break;
                                                                    }
                                                                } else {
                                                                    extraMessage = 3;
                                                                }
                                                            }
                                                            extraReturnNum = temp_number;
                                                            extraRP = focusedRP;
                                                            // Setting both indexes past their bounds ends the c
                                                            // and k loops. Only the first left row of this
                                                            // component whose RP matches decides the message and
                                                            // extraReturnNum.
                                                            c = 999999;//完了
                                                            k = 999999;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                    }
                                }

                                if (extraMessage > 0) {
                                    formWrong = true;
                                }
                                extraMessageList.add(extraMessage);
                                extraReturnNumList.add(extraReturnNum);
                            }
                            objectsBefore.get(i).setExtraMessageList(extraMessageList);
                            objectsBefore.get(i).setExtraNumList(extraReturnNumList);
                            objectsBefore.get(i).setExtraRP(extraRP);
                        }
                    }
                }

                if (hitByWorkSheet) {
                    // Cleared before re-adding left rows so a second pass does not stack them.
                    objectsBefore.get(i).clearKanjaObject();
                    float wsusednumber = 0.0F;//右と待機中の混合薬での使用数
                    if (globals.RightObjects != null) {
                        for (int r = 0; r < globals.RightObjects.size(); r++) {
                            if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                    .equals(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "個別医薬品コード"))) {
                                wsusednumber += StringTofloat(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "使用数"));
                            }
                        }
                    }
                    // Used count is right-side usage plus matching mixes still waiting in the main
                    // list. Finding any mix sets checked_once, which triggers the second pass.
                    if (globals.MainObjects != null) {
                        for (int m = 0; m < globals.MainObjects.size(); m++) {
                            // Only main entries with type 100 to 1199 count, and only against
                            // items with type below 100. The branch for main type above 1000
                            // therefore covers 1001 to 1199.
                            if ((globals.MainObjects.get(m).getAuditType() >= 100 & globals.MainObjects.get(m).getAuditType() < 1200)
                                    && objectsBefore.get(i).getAuditType() < 100) {
                                // & does not short-circuit, so ShowMultiPredispenseOK(m) runs for
                                // every main entry, even when the code differs.
                                if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                        .equals(Jgetstring(globals.MainObjects.get(m).getJSONObject(), "個別医薬品コード"))
                                        & ShowMultiPredispenseOK(m)) {
                                    float chozaiSum = globals.MainObjects.get(m).getChozaiSum();
                                    objectsBefore.get(i).setExistMixMediInWait(true);
                                    wsusednumber += chozaiSum;
                                    Log.d("csum", "" + chozaiSum);
                                    checked_once = true;
                                }
                                JSONObject mainObject = globals.MainObjects.get(m).getJSONObject();
                                int mainAuditType = globals.MainObjects.get(m).getAuditType();
                                if (mainAuditType > 1000) {
                                    List<Float> extraNumList = globals.MainObjects.get(m).getExtraNumList();
                                    List<String> mixYJList = getAuditPreDispenseNameYJ(mainAuditType, mainObject, 1);
                                    for (int n = 0; n < mixYJList.size(); n++) {
                                        if (mixYJList.get(n).equals(Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード"))) {
                                            float mixNumber;
                                            // A component beyond the end of the main entry's extra
                                            // number list contributes 0.
                                            if (extraNumList.size() > n) {
                                                mixNumber = extraNumList.get(n).floatValue();
                                            } else {
                                                mixNumber = 0.0F;
                                            }
                                            objectsBefore.get(i).setExistMixMediInWait(true);
                                            wsusednumber += mixNumber;
                                            Log.d("numType", mixYJList.get(n) + " " + mixNumber);
                                            checked_once = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    boolean dupInKanja = false;
                    float wskanjanumber = 0.0F;//左の使用数
                    if (globals.LeftObjects != null) {
                        for (int k = 0; k < globals.LeftObjects.size(); k++) {
                            if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                    .equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "個別医薬品コード"))) {
                                // A second matching left row after a positive running sum marks
                                // the item as duplicated on the left.
                                if (wskanjanumber > 0) {
                                    dupInKanja = true;
                                }
                                wskanjanumber += globals.LeftObjects.get(k).getChozaiSum();
                                objectsBefore.get(i).addKanjaObject(globals.LeftObjects.get(k).getJSONObject());
                            }
                        }
                    }
                    boolean extraRPCheck;
                    // Outside duplicate-remove mode with skip mode and a main list, extraRPCheck
                    // stays true and never blocks removal.
                    if (duplicate_remove_flag == 1 && globals.重量監査スキップモードDefault && globals.MainObjects != null) {
                        extraRPCheck = true;
                        for (int m = 0; m < globals.MainObjects.size(); m++) {
                            if (globals.MainObjects.get(m).getExtraRP() != null) {
                                List<String> mixYJList = getAuditPreDispenseNameYJ(globals.MainObjects.get(m).getAuditType(), globals.MainObjects.get(m).getJSONObject(), 1);
                                boolean containsTarget = false;
                                for (int n = 0; n < mixYJList.size(); n++) {
                                    if (!mixYJList.get(n).equals("") && mixYJList.get(n)
                                            .equals(Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード"))) {
                                        containsTarget = true;
                                    }
                                }
                                // Java precedence groups this as (same code | containsTarget) &&
                                // extraRP differs from this item's RP && nothing used yet. Only
                                // when all three hold is extraRPCheck cleared.
                                if (Jgetstring(globals.MainObjects.get(m).getJSONObject(), "個別医薬品コード")
                                        .equals(Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")) | containsTarget
                                        && !globals.MainObjects.get(m).getExtraRP()
                                        .equals(Jgetstring(objectsBefore.get(i).getJSONObject(), "RP番号"))
                                        && wsusednumber == 0.0F) {
                                    extraRPCheck = false;
                                }
                            }
                        }
                    } else {
                        extraRPCheck = true;
                    }
                    // Positive means left still exceeds what is used, and negative means over-use.
                    // Example: left 10, used 12 gives -2.
                    float chozaiDiff = wskanjanumber - wsusednumber;
                    boolean removeTarget;
                    // A main entry with the same code marks the item for removal once it is
                    // over-used, provided extraRPCheck holds.
                    if (globals.MainObjects != null) {
                        removeTarget = false;
                        for (int m = 0; m < globals.MainObjects.size(); m++) {
                            if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                    .equals(Jgetstring(globals.MainObjects.get(m).getJSONObject(), "個別医薬品コード")) && extraRPCheck && chozaiDiff < 0.0F) {
                                removeTarget = true;
                            }
                        }
                    } else {
                        removeTarget = false;
                    }
                    // With nothing used yet and extraRPCheck holding, the item is also marked for
                    // removal.
                    if ((wsusednumber == 0.0 | wsusednumber == 0.0F) & extraRPCheck) {
                        removeTarget = true;
                    }
                    objectsBefore.get(i).setTotalChozaiSumTrue(false);
                    double diffDouble = chozaiDiff;
                    // Within 0.1 counts as an exact match. Example: left 10 and used 9.95 gives
                    // 0.05, so the total is true and the item is removable.
                    if (diffDouble < 0.1 & diffDouble > -0.1 & extraRPCheck) {
                        objectsBefore.get(i).setTotalChozaiSumTrue(true);
                        removeTarget = true;
                    } else {
                        Log.d("setTotalChozaiSumTrue",
                                " ExtraRPチェック" + extraRPCheck + " 数の差" + chozaiDiff + " i" + i);
                    }
                    // Over-dose means more used than the left total. In mode 2 this drives PINK.
                    if (wskanjanumber < wsusednumber) {
                        objectsBefore.get(i).setOverDoseDetect(true);
                    } else {
                        objectsBefore.get(i).setOverDoseDetect(false);
                    }
                    objectsBefore.get(i).setTotalChozaiSum(chozaiDiff);
                    objectsBefore.get(i).setDupInKanja(dupInKanja);
                    if (for_only_left_and_main_object == 1) {
                        if (formWrong) {
                            if (objectsBefore.get(i).getIsNewItem()) {
                                notExistCount++;
                            }
                            objectsBefore.get(i).setWarningMessage(2);
                            objectsBefore.get(i).setRED(true);
                        } else {
                            objectsBefore.get(i).setWarningMessage(0);
                            objectsBefore.get(i).setRED(false);
                        }
                        objectsBefore.get(i).setCalOnlyOne(false);
                        objectsBefore.get(i).setNotExistKanja(false);
                    }
                    if (for_only_left_and_main_object == 2) {
                        objectsBefore.get(i).setGREEN(false);
                        objectsBefore.get(i).setLIGHTGREEN(false);
                        if (!objectsBefore.get(i).getTotalChozaiSumTrue()) {
                            objectsBefore.get(i).setLIGHTGREEN(true);
                            boolean rightZero = false;
                            if (globals.RightObjects != null) {
                                for (int r = 0; r < globals.RightObjects.size(); r++) {
                                    if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                            .equals(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "個別医薬品コード"))
                                            && StringTofloat(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "使用数")) == 0.0F) {
                                        rightZero = true;
                                    }
                                }
                            }
                            // In mode 2 an item whose shown total is the MULTIPLE_CHARACTER
                            // prefix, 0 and the unit, or that has a zero right row, is also marked
                            // for removal.
                            String textDatasub2 = objectsBefore.get(i).getTextDatasub2();
                            if (textDatasub2.equals(Globals.MULTIPLE_CHARACTER + "0"
                                    + getUsageTypeName(objectsBefore.get(i).getJSONObject(), 0))) {
                                removeTarget = true;
                            }
                            if (rightZero) {
                                removeTarget = true;
                            }
                        }
                        if (objectsBefore.get(i).getOverDoseDetect()) {
                            objectsBefore.get(i).setPINK(true);
                        } else {
                            objectsBefore.get(i).setPINK(false);
                        }
                        objectsBefore.get(i).setNotPickedKanja(false);
                    }

                    objectsBefore.get(i).setExistKanja(true);
                    Jgetstring(objectsBefore.get(i).getJSONObject(), "USERNAME");
                    String kanjastring = Jgetstring(objectsBefore.get(i).getJSONObject(), "使用数");
                    List<JSONObject> kanjaObject = objectsBefore.get(i).getKanjaObject();
                    if (for_only_left_and_main_object != 2) {
                        float tempK_float = StringTofloat(kanjastring);
                        // This counts every matched item in these modes, not only those with a
                        // forced 使用数.
                        forceInputCount++;
                        boolean noForceInput;
                        // A nonzero 使用数 on the item itself replaces the worksheet sum in
                        // left_number and marks the input as forced.
                        if (tempK_float != 0.0) {
                            objectsBefore.get(i).setForceChozaiSumInput(true);
                            left_number = tempK_float;
                            noForceInput = false;
                        } else {
                            noForceInput = true;
                        }
                        String sumDisplay;
                        float firstDose;
                        if (monitoringType == 1) {
                            for (int k = 0; k < kanjaObject.size(); k++) {
                                float separateDosage = getKanjaObjectUsage(kanjaObject.get(k), 2);
                                String dayKubun = Jgetstring(kanjaObject.get(k), "日回区分");
                                String takeAmount = Jgetstring(kanjaObject.get(k), "服用量");
                                objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                            }
                            sumDisplay = "";
                            firstDose = 0.0F;
                        } else if (monitoringType == 11 | monitoringType == 12) {//散剤
                            // Types 11 and 12 force the display unit to g and mg, whatever the
                            // package unit is.
                            if (monitoringType == 11) {
                                tentativePackage = "g";
                            }
                            if (monitoringType == 12) {
                                tentativePackage = "mg";
                            }
                            List<Float> usedAmounts = new ArrayList<>();
                            sumDisplay = "";
                            firstDose = 0.0F;
                            for (int k = 0; k < kanjaObject.size(); k++) {
                                float usedTotal = 0.0F;
                                for (int m = 0; m < usedAmounts.size(); m++) {
                                    usedTotal += usedAmounts.get(m);
                                }
                                float remain;
                                if (usedTotal >= 0.0F) {
                                    // Each left row gets the difference minus the full usage of
                                    // all later rows minus what earlier rows already took.
                                    // Example: diff 7, rows using 3 and 6. Row 0 gets 7 - 6 = 1
                                    // and row 1 gets 7 - 1 = 6, so any shortfall lands on the
                                    // earlier rows. A negative remain is not recorded in
                                    // usedAmounts.
                                    remain = chozaiDiff - usedTotal;
                                } else {
                                    remain = chozaiDiff;
                                }
                                for (int m = k + 1; m < kanjaObject.size(); m++) {
                                    remain -= getKanjaObjectUsage(kanjaObject.get(m), 0);
                                }
                                for (int m = 0; m < k; m++) {}
                                if (remain >= 0.0F) {
                                    usedAmounts.add(remain);
                                }
                                float sumDose = getKanjaObjectUsage(kanjaObject.get(k), 0);
                                float packed = getKanjaObjectUsage(kanjaObject.get(k), 1);
                                float separateDosage = getKanjaObjectUsage(kanjaObject.get(k), 2);
                                String dayKubun = Jgetstring(kanjaObject.get(k), "日回区分");
                                String takeAmount = Jgetstring(kanjaObject.get(k), "服用量");
                                int maxSplit = globals.MaxSplitPowderNumber;
                                if (objectsBefore.get(i).getLocalSplit() > 0) {
                                    maxSplit = objectsBefore.get(i).getLocalSplit();
                                }
                                float maxSplitFloat = maxSplit;
                                double packRemainder = packed % maxSplitFloat;
                                int splitCount;
                                // Pack count split by the maximum per split. An exact multiple
                                // within 0.01 keeps the rounded quotient, otherwise one more
                                // split. Example: max 14, 28 packs gives 2, and 30 packs gives
                                // round(2.14) + 1 = 3.
                                if (packRemainder < 0.01 | packRemainder > maxSplit - 0.01) {
                                    splitCount = Math.round(packed / maxSplitFloat);
                                } else {
                                    splitCount = Math.round(packed / maxSplitFloat) + 1;
                                }
                                boolean splitByMax;
                                if (packed > maxSplitFloat) {
                                    splitByMax = true;
                                    //均等に分けられる分割数を探す
                                    for (int n = 1; n < 20; n++) {
                                        float nFloat = n;
                                        // maxSplit / 2 is integer division, so a maximum of 15
                                        // compares against 7. maxSplit * n is also int arithmetic.
                                        boolean fits = (packed / nFloat > maxSplit / 2) & (packed <= maxSplit * n);
                                        double nRemainder = packed % nFloat;
                                        if ((nRemainder > n - 0.01 | nRemainder < 0.01) & fits) {
                                            float dosePerSplit = sumDose / nFloat;
                                            // The even split is used only if the remaining amount
                                            // is a whole multiple of the per-split dose. Example:
                                            // sum 14 g over n = 2 gives 7 g, and remain 14 passes.
                                            // Otherwise splitCount is still set to n, but lines
                                            // are built by the maximum.
                                            double doseRemainder = remain % dosePerSplit;
                                            if (doseRemainder > dosePerSplit - 0.01 | doseRemainder < 0.01) {
                                                splitByMax = false;
                                            }
                                            splitCount = n;
                                            n = 9999;
                                        }
                                    }
                                } else {
                                    splitByMax = true;
                                }
                                // Tablets force both flags false, so a line break between dose and
                                // pack count appears only on phones in portrait with the extended
                                // view shown.
                                boolean extendView = EXTENDKANJAVIEW & SHOWKANJAVIEW;
                                String lineBreak;
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT & extendView) {
                                    lineBreak = "<br>";
                                } else {
                                    lineBreak = "";
                                }
                                // Lines are emitted per maximum until fewer than 0.01 packs
                                // remain, and the last line carries the rest. Example: remain 30 g
                                // at 1 g per pack with max 14 gives lines of 14, 14 and 2 packs.
                                if (splitByMax) {
                                    float restPacks = remain / separateDosage;
                                    while (restPacks >= 0.01) {
                                        float dose;
                                        String line;
                                        if (restPacks <= maxSplitFloat) {
                                            dose = separateDosage * restPacks;
                                            line = floatTostring(dose) + tentativePackage + lineBreak + "/" + floatTostring(restPacks)
                                                    + "<small><small>包</small></small>";
                                        } else {
                                            dose = separateDosage * maxSplitFloat;
                                            line = floatTostring(dose) + tentativePackage + lineBreak + "/" + maxSplit
                                                    + "<small><small>包</small></small>";
                                        }
                                        restPacks -= maxSplitFloat;
                                        if (sumDisplay.equals("")) {
                                            sumDisplay = Globals.MULTIPLE_CHARACTER + line;
                                            objectsBefore.get(i).setFirstDosage(dose);
                                            objectsBefore.get(i).setFirstPacked(packed);
                                            objectsBefore.get(i).setFirstSeparateDosage(separateDosage);
                                            objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                                            objectsBefore.get(i).setFirstSumDose(sumDose);
                                            objectsBefore.get(i).setSplitCount(splitCount);
                                            firstDose = dose;
                                        } else {
                                            sumDisplay = sumDisplay + "<br>" + Globals.MULTIPLE_CHARACTER + line;
                                        }
                                    }
                                } else {
                                    // This path does not call setSplitCount, so the item keeps the
                                    // 0 set at the start of the pass.
                                    float splitCountFloat = splitCount;
                                    float dosePerSplit = sumDose / splitCountFloat;
                                    // Example: remain 14 g with 7 g per split gives 2 lines, each
                                    // showing round(28 / 2) = 14 packs.
                                    int lineCount = Math.round(remain / dosePerSplit);
                                    for (int n = 0; n < lineCount; n++) {
                                        int packsPerSplit = Math.round(packed / splitCountFloat);
                                        String line = floatTostring(dosePerSplit) + tentativePackage + lineBreak + "/" + floatTostring(packsPerSplit)
                                                + "<small><small>包</small></small>";
                                        if (sumDisplay.equals("")) {
                                            sumDisplay = Globals.MULTIPLE_CHARACTER + line;
                                            objectsBefore.get(i).setFirstDosage(dosePerSplit);
                                            objectsBefore.get(i).setFirstPacked(packed);
                                            objectsBefore.get(i).setFirstSeparateDosage(separateDosage);
                                            objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                                            objectsBefore.get(i).setFirstSumDose(sumDose);
                                            firstDose = dosePerSplit;
                                        } else {
                                            sumDisplay = sumDisplay + "<br>" + Globals.MULTIPLE_CHARACTER + line;
                                        }
                                    }
                                }
                            }
                        } else if (monitoringType == 21 | monitoringType == 22 | monitoringType == 31) {//軟膏・水剤
                            // Type 21 shows g, 22 shows mg and 31 shows mL. tentativePackage is
                            // not replaced here, so rpTotal compares against the item's own 包装単位.
                            String unit;
                            if (monitoringType == 21) {
                                unit = "g";
                            } else {
                                unit = tentativePackage;
                            }
                            if (monitoringType == 22) {
                                unit = "mg";
                            }
                            if (monitoringType == 31) {
                                unit = "mL";
                            }
                            if (globals.LeftObjects != null) {
                                for (int k = 0; k < globals.LeftObjects.size(); k++) {
                                    if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                            .equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "個別医薬品コード"))) {
                                        globals.LeftObjects.get(k).getChozaiSum();
                                        objectsBefore.get(i).addKanjaObject(globals.LeftObjects.get(k).getJSONObject());
                                    }
                                }
                            }
                            List<Float> usedAmounts = new ArrayList<>();
                            sumDisplay = "";
                            firstDose = 0.0F;
                            for (int k = 0; k < kanjaObject.size(); k++) {
                                float usedTotal = 0.0F;
                                for (int m = 0; m < usedAmounts.size(); m++) {
                                    usedTotal += usedAmounts.get(m);
                                }
                                float remain;
                                if (usedTotal >= 0.0F) {
                                    remain = chozaiDiff - usedTotal;
                                } else {
                                    remain = chozaiDiff;
                                }
                                for (int m = k + 1; m < kanjaObject.size(); m++) {
                                    remain -= getKanjaObjectUsage(kanjaObject.get(m), 0);
                                }
                                for (int m = 0; m < k; m++) {}
                                if (remain >= 0.0F) {
                                    usedAmounts.add(remain);
                                }
                                float sumDose = getKanjaObjectUsage(kanjaObject.get(k), 0);
                                float packed = getKanjaObjectUsage(kanjaObject.get(k), 1);
                                float separateDosage = getKanjaObjectUsage(kanjaObject.get(k), 2);
                                String dayKubun = Jgetstring(kanjaObject.get(k), "日回区分");
                                String takeAmount = Jgetstring(kanjaObject.get(k), "服用量");
                                String rpNumber = Jgetstring(kanjaObject.get(k), "RP番号");
                                // Only left rows with the same RP and the same 包装単位 as this item
                                // count toward the RP total.
                                float rpTotal = 0.0F;//同じRP・同じ包装単位の左の合計
                                for (int m = 0; m < globals.LeftObjects.size(); m++) {
                                    String leftPackage = Jgetstring(globals.LeftObjects.get(m).getJSONObject(), "包装単位");
                                    String leftRP = Jgetstring(globals.LeftObjects.get(m).getJSONObject(), "RP番号");
                                    boolean equals = leftPackage.equals(tentativePackage);
                                    if (leftRP.equals(rpNumber) & equals) {
                                        rpTotal += getKanjaObjectUsage(globals.LeftObjects.get(m).getJSONObject(), 0);
                                    }
                                }
                                int maxOintment = globals.MaxSplitOintmentG;
                                if (objectsBefore.get(i).getLocalMaxOintmentG() > 0) {
                                    maxOintment = objectsBefore.get(i).getLocalMaxOintmentG();
                                }
                                int maxLiquid = globals.MaxSplitLiquidML;
                                if (objectsBefore.get(i).getLocalMaxLiquidML() > 0) {
                                    maxLiquid = objectsBefore.get(i).getLocalMaxLiquidML();
                                }
                                // The ointment or liquid maximum is scaled by this row's share of
                                // its RP. Example: max 100 g, sumDose 20 and rpTotal 40 give ratio
                                // 0.5, so maxDose is 50 g. With 5 g per dose, maxCount is 10.
                                float ratio = sumDose / rpTotal;
                                float maxDose = maxOintment * ratio;
                                if (monitoringType == 31) {
                                    maxDose = maxLiquid * ratio;
                                }
                                float maxCount = maxDose / separateDosage;
                                double packRemainder = packed % maxCount;
                                int splitCount;
                                if (packRemainder < 0.01 | packRemainder > maxCount - 0.01) {
                                    splitCount = Math.round(packed / maxCount);
                                } else {
                                    splitCount = Math.round(packed / maxCount) + 1;
                                }
                                boolean splitByMax;
                                if (packed > maxCount) {
                                    splitByMax = true;
                                    //均等に分けられる分割数を探す
                                    for (int n = 1; n < 20; n++) {
                                        float nFloat = n;
                                        double nRemainder = packed % nFloat;
                                        // Same even-split search as for powders, but here half the
                                        // maximum is a float division.
                                        if ((nRemainder > n - 0.01 | nRemainder < 0.01) & ((packed
                                                / nFloat > maxCount / 2.0F) & (packed <= maxCount * nFloat))) {
                                            float dosePerSplit = sumDose / nFloat;
                                            double doseRemainder = remain % dosePerSplit;
                                            if (doseRemainder > dosePerSplit - 0.01 | doseRemainder < 0.01) {
                                                splitByMax = false;
                                            }
                                            splitCount = n;
                                            n = 9999;
                                        }
                                    }
                                } else {
                                    splitByMax = true;
                                }
                                if (splitByMax) {
                                    // Counts are in doses rather than packs. A full line shows
                                    // maxDose, and for type 31 it also shows the dose count.
                                    float restCount = remain / separateDosage;
                                    while (restCount >= 0.01) {
                                        float dose;
                                        String line;
                                        if (restCount <= maxCount) {
                                            dose = separateDosage * restCount;
                                            line = floatTostring(dose) + unit;
                                            if (monitoringType == 31) {
                                                line = floatTostring(dose) + unit + "/" + floatTostring(restCount)
                                                        + "<small><small>回</small></small>";
                                            }
                                        } else {
                                            line = floatTostring(maxDose) + unit;
                                            if (monitoringType == 31) {
                                                line = floatTostring(maxDose) + unit + "/" + floatTostring(maxCount)
                                                        + "<small><small>回</small></small>";
                                            }
                                            dose = maxDose;
                                        }
                                        restCount -= maxCount;
                                        if (sumDisplay.equals("")) {
                                            sumDisplay = Globals.MULTIPLE_CHARACTER + line;
                                            objectsBefore.get(i).setFirstDosage(dose);
                                            objectsBefore.get(i).setFirstPacked(packed);
                                            objectsBefore.get(i).setFirstSeparateDosage(separateDosage);
                                            objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                                            objectsBefore.get(i).setFirstSumDose(sumDose);
                                            objectsBefore.get(i).setSplitCount(splitCount);
                                            firstDose = dose;
                                        } else {
                                            sumDisplay = sumDisplay + "<br>" + Globals.MULTIPLE_CHARACTER + line;
                                        }
                                    }
                                } else {
                                    float splitCountFloat = splitCount;
                                    float dosePerSplit = sumDose / splitCountFloat;
                                    int lineCount = Math.round(remain / dosePerSplit);
                                    for (int n = 0; n < lineCount; n++) {
                                        int packsPerSplit = Math.round(packed / splitCountFloat);
                                        String line = floatTostring(dosePerSplit) + unit;
                                        if (monitoringType == 31) {
                                            line = floatTostring(dosePerSplit) + unit + "/" + floatTostring(packsPerSplit)
                                                    + "<small><small>回</small></small>";
                                        }
                                        if (sumDisplay.equals("")) {
                                            sumDisplay = Globals.MULTIPLE_CHARACTER + line;
                                            objectsBefore.get(i).setFirstDosage(dosePerSplit);
                                            objectsBefore.get(i).setFirstPacked(packed);
                                            objectsBefore.get(i).setFirstSeparateDosage(separateDosage);
                                            objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                                            objectsBefore.get(i).setFirstSumDose(sumDose);
                                            firstDose = dosePerSplit;
                                        } else {
                                            sumDisplay = sumDisplay + "<br>" + Globals.MULTIPLE_CHARACTER + line;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (monitoringType >= 100 & monitoringType < 1200) {
                                for (int k = 0; k < kanjaObject.size(); k++) {
                                    float separateDosage = getKanjaObjectUsage(kanjaObject.get(k), 2);
                                    String dayKubun = Jgetstring(kanjaObject.get(k), "日回区分");
                                    String takeAmount = Jgetstring(kanjaObject.get(k), "服用量");
                                    objectsBefore.get(i).setPerLot(separateDosage, dayKubun, takeAmount);
                                }
                                // split with limit -1 keeps trailing empty fields, so names and
                                // IDs stay aligned by index. A later matching ID overwrites an
                                // earlier name.
                                String[] specialNames = user_name_csv_kakikae.split(",", -1);
                                String[] specialIds = 特別重量IDCSV.split(",", -1);
                                for (int k = 0; k < specialIds.length; k++) {
                                    if (specialIds[k].equals("" + monitoringType)) {
                                        String specialName = specialNames[k];
                                        objectsBefore.get(i).setTextDatasub3(specialName);
                                    }
                                }
                                float restNumber;
                                if ((situation_int < 100 & situation_int != 15) && globals.LeftObjects != null) {
                                    sumDisplay = "";
                                    // When a left row matches this item's extraRP and code, its
                                    // usage becomes the first line and the rest goes to a second
                                    // line. Example: diff 12 with RP usage 4 shows 4 first and 8
                                    // second, and chozaiDiff ends as 4. With no match, the first
                                    // line stays empty and the whole difference goes to the
                                    // second.
                                    float extraUsage = chozaiDiff;
                                    for (int k = 0; k < globals.LeftObjects.size(); k++) {
                                        if (objectsBefore.get(i).getExtraRP() != null && (objectsBefore.get(i).getExtraRP()
                                                .equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "RP番号"))
                                                && Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                                .equals(Jgetstring(globals.LeftObjects.get(k).getJSONObject(), "個別医薬品コード")))) {
                                            extraUsage = getKanjaObjectUsage(globals.LeftObjects.get(k).getJSONObject(), 0);
                                            sumDisplay = Globals.MULTIPLE_CHARACTER + floatTostring(extraUsage) + shouhouunit;
                                            chozaiDiff -= extraUsage;
                                            kakikaedisplay_simple = globals.LeftObjects.get(k).getUsageOnly();
                                        }
                                    }
                                    restNumber = chozaiDiff;
                                    chozaiDiff = extraUsage;
                                } else {
                                    sumDisplay = "";
                                    restNumber = chozaiDiff;
                                }
                                // In skip mode, or when nothing is left over, no second line is
                                // added.
                                if (!globals.重量監査スキップモードDefault && restNumber != 0.0F) {
                                    sumDisplay = sumDisplay + "<br>" + Globals.MULTIPLE_CHARACTER + floatTostring(restNumber) + shouhouunit;
                                }
                            } else {
                                sumDisplay = "";
                            }
                            firstDose = 0.0F;
                        }
                        objectsBefore.get(i).setTextDatasub(kakikaedisplay_simple);
                        objectsBefore.get(i).setTextDatasubSimple("" + kakikaedisplayCorrect);
                        // Situations below 100 other than 15 take the difference path. All other
                        // situations take the left_number path.
                        if (situation_int < 100 & situation_int != 15) {
                            boolean rightZero = false;
                            if (globals.RightObjects != null) {
                                for (int r = 0; r < globals.RightObjects.size(); r++) {
                                    if (Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード")
                                            .equals(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "個別医薬品コード"))
                                            && StringTofloat(Jgetstring(globals.RightObjects.get(r).getJSONObject(), "使用数")) == 0.0F) {
                                        rightZero = true;
                                    }
                                }
                            }
                            Log.d("scale", "数の差" + chozaiDiff + " 初回服用量" + firstDose + "LocalAuditType" + monitoringType);
                            if (rightZero) {
                                objectsBefore.get(i).setWarningMessage(3);
                            }
                            if (chozaiDiff < 0.0F) {
                                objectsBefore.get(i).setLIGHTPINK(true);
                            } else {
                                objectsBefore.get(i).setLIGHTPINK(false);
                            }
                            // These types store the first line's dose as chozaiSum. Types 100 to
                            // 1199 and the rest store the difference.
                            if (monitoringType == 11 | monitoringType == 12 | monitoringType == 21 | monitoringType == 22) {
                                objectsBefore.get(i).setCalOnlyOne(true);
                                objectsBefore.get(i).setChozaiSum(firstDose);
                                objectsBefore.get(i).setTextDatasub2(sumDisplay);
                            } else if (monitoringType == 31) {
                                objectsBefore.get(i).setChozaiSum(firstDose);
                                objectsBefore.get(i).setTextDatasub2(sumDisplay);
                            } else if (monitoringType >= 100 & monitoringType < 1200) {
                                objectsBefore.get(i).setChozaiSum(chozaiDiff);
                                objectsBefore.get(i).setTextDatasub2(sumDisplay);
                            } else {
                                objectsBefore.get(i).setChozaiSum(chozaiDiff);
                                if (chozaiDiff == 0.0F) {
                                    objectsBefore.get(i).setTextDatasub2("");
                                } else {
                                    objectsBefore.get(i).setTextDatasub2(Globals.MULTIPLE_CHARACTER + floatTostring(chozaiDiff) + shouhouunit);
                                }
                            }
                            Log.d("scale", "objectsBefore.get(i)getChozaiSum" + objectsBefore.get(i).getChozaiSum());
                            // Java precedence groups this as new item && (taken on this device |
                            // sound regardless of device).
                            if (objectsBefore.get(i).getIsNewItem() && Jgetstring(objectsBefore.get(i).getJSONObject(),
                                    "取得機種").equals(globals.android_id)
                                    | globals.取得機種に関わらず音をならすDefault) {
                                okCount++;
                                CustomData okObject = objectsBefore.get(i);
                                // Camera text is skipped when the counts match exactly outside
                                // skip mode, and also when the form check failed.
                                if (!(objectsBefore.get(i).getTotalChozaiSumTrue() && !globals.重量監査スキップモードDefault)
                                        & !formWrong) {
                                    setCameraTextCountDownLatch(1, okCount, okObject);
                                }
                            }
                        } else {
                            boolean hasUsage = false;
                            boolean laterZero = false;
                            if (noForceInput) {
                                // With no forced usage, duplicates of the same code share one
                                // total. If any duplicate has a nonzero 使用数, or a zero-usage
                                // duplicate comes later in the list, this item shows 0. The last
                                // zero-usage duplicate carries the number. The loop also visits i
                                // itself, which never sets either flag.
                                for (int j = 0; j < objectsBefore.size(); j++) {
                                    String yj1 = Jgetstring(objectsBefore.get(i).getJSONObject(), "個別医薬品コード");
                                    String yj2 = Jgetstring(objectsBefore.get(j).getJSONObject(), "個別医薬品コード");
                                    String khc1 = Jgetstring(objectsBefore.get(i).getJSONObject(), "");
                                    String khc2 = Jgetstring(objectsBefore.get(j).getJSONObject(), "");
                                    if ((yj1 + khc1).equals(yj2 + khc2)) {
                                        if (StringTofloat(Jgetstring(objectsBefore.get(j).getJSONObject(), "使用数")) != 0.0F) {
                                            hasUsage = true;
                                        } else if (i < j) {
                                            laterZero = true;
                                        }
                                    }
                                }
                            }
                            float shownNumber;
                            if (hasUsage | laterZero) {
                                left_number = 0.0F;
                                shownNumber = 0.0F;
                            } else {
                                shownNumber = left_number;
                            }
                            if (monitoringType == 11 | monitoringType == 12 | monitoringType == 21 | monitoringType == 22) {
                                objectsBefore.get(i).setCalOnlyOne(true);
                            }
                            objectsBefore.get(i).setChozaiSum(left_number);
                            if (shownNumber == 0.0F) {
                                objectsBefore.get(i).setTextDatasub2("");
                            } else {
                                objectsBefore.get(i).setTextDatasub2(Globals.MULTIPLE_CHARACTER + floatTostring(shownNumber) + shouhouunit);
                            }
                            // Java precedence groups this as (new item & situation 800 to 999) &&
                            // (taken on this device | sound regardless of device).
                            if (objectsBefore.get(i).getIsNewItem() & (situation_int >= 800 & situation_int <= 999) && Jgetstring(objectsBefore.get(i)
                                    .getJSONObject(), "取得機種").equals(globals.android_id)
                                    | globals.取得機種に関わらず音をならすDefault) {
                                okCount++;
                                setCameraTextCountDownLatch(1, okCount, objectsBefore.get(i));
                            }
                        }
                    }
                    // Removal happens only with flag 1. The index steps back so the next item is
                    // not skipped, and the tail steps of the loop are skipped for removed items.
                    if (duplicate_remove_flag == 1 && removeTarget) {
                        objectsBefore.remove(i);
                        i--;
                        continue;
                    }
                } else {//登録がない
                    // In mode 1 an unmatched item is red and counted for the alert only if it is
                    // new and taken on this device, unless the global flag ignores the device. It
                    // is then added to objectsAfter, which is the list shown.
                    if (for_only_left_and_main_object == 1) {
                        if (data.getBoolean("スワイプ追加削除アナウンス", true)) {
                            showSwipeAnnounce();
                        }
                        objectsBefore.get(i).setRED(true);
                        objectsBefore.get(i).setCalOnlyOne(true);
                        objectsBefore.get(i).setNotExistKanja(true);
                        if (objectsBefore.get(i).getIsNewItem() && Jgetstring(objectsBefore.get(i).getJSONObject(),
                                "取得機種").equals(globals.android_id)
                                | globals.取得機種に関わらず音をならすDefault) {
                            notExistCount++;
                            CustomData notExistObject = objectsBefore.get(i);
                            objectsAfter.add(objectsBefore.get(i));
                            setCameraTextCountDownLatch(0, notExistCount, notExistObject);
                        }
                    } else if (for_only_left_and_main_object == 2) {
                        objectsBefore.get(i).setGREEN(true);
                        objectsBefore.get(i).setNotPickedKanja(true);
                    }
                    objectsBefore.get(i).setExistKanja(false);
                    // Flag 2 removes items with no worksheet match, skipping the rest of the loop
                    // body for them.
                    if (duplicate_remove_flag == 2) {
                        objectsBefore.remove(i);
                        i--;
                        continue;
                    }
                    if (for_only_left_and_main_object != 2) {
                        objectsBefore.get(i).setUsage("");
                        objectsBefore.get(i).setUsageAdd("");
                        objectsBefore.get(i).setUsageOnly("");
                        objectsBefore.get(i).setChozaiSum(0);

                        Jgetstring(objectsBefore.get(i).getJSONObject(), "USERNAME");
                        String kanjastring = Jgetstring(objectsBefore.get(i).getJSONObject(), "使用数");
                        String tempShelf = PlaceCSVtoHTML(Jgetstring(objectsBefore.get(i).getJSONObject(), "場所"), 1);
                        String tempForCommentsString = commentToHTML(Jgetstring(objectsBefore.get(i).getJSONObject(), "重要コメント"));
                        float tempK_float = StringTofloat(kanjastring);
                        String tempK;
                        // A nonzero 使用数 on an unmatched item is still shown and stored as a forced
                        // total.
                        if (tempK_float != 0) {
                            objectsBefore.get(i).setForceChozaiSumInput(true);
                            tempK = Globals.MULTIPLE_CHARACTER + floatTostring(tempK_float) + shouhouunit;
                            objectsBefore.get(i).setChozaiSum(tempK_float);
                        } else {
                            tempK = "";
                        }
                        Log.d("scale", "使用数f" + tempK_float);

                        objectsBefore.get(i).setTextDatasub2(tempK);
                        objectsBefore.get(i).setTextDatasub("");
                        objectsBefore.get(i).setTextDatasubSimple(tempForCommentsString + tempShelf);
                    }
                }

                // Mode 0 only counts new items for the camera text. It does not mark them.
                if (for_only_left_and_main_object == 0 && objectsBefore.get(i).getIsNewItem()) {
                    newItemCount++;
                    setCameraTextCountDownLatch(2, newItemCount, objectsBefore.get(i));
                }
                // Mode 1 owns the red and warning marks and mode 2 owns the green marks. Each
                // other mode clears the marks it does not own.
                if (for_only_left_and_main_object != 1) {
                    objectsBefore.get(i).setWarningMessage(0);
                    objectsBefore.get(i).setRED(false);
                    objectsBefore.get(i).setCalOnlyOne(false);
                    objectsBefore.get(i).setNotExistKanja(false);
                }
                if (for_only_left_and_main_object != 2) {
                    objectsBefore.get(i).setGREEN(false);
                    objectsBefore.get(i).setNotPickedKanja(false);
                }
                String usetype = Jgetstring(objectsBefore.get(i).getJSONObject(), "併用種類");
                if (usetype.equals("2")) {
                    objectsBefore.get(i).setYELLOW(true);
                }
                if (!usetype.equals("2")) {
                    objectsBefore.get(i).setYELLOW(false);
                }

                setObjectsSkipFlag(objectsBefore.get(i), globals.skipGrindFlag, globals.skipOneDosePackageFlag,
                        globals.skipDividedFlag, globals.錠剤の監査を飛ばす, globals.散剤軟膏水剤の監査を飛ばすDefault,
                        globals.散剤の監査を飛ばす, globals.軟膏の監査を飛ばす, globals.水剤の監査を飛ばす,
                        globals.skip_kansa_mix_powder, globals.skip_kansa_mix_ointment, globals.skip_kansa_mix_liquid);
            }

            if (!checked_once) {
                break;
            }
        }

        // Sound is suppressed while the finish-insert lock holds the current kago ID.
        boolean soundAllowed;
        if (globals.SQLkansaFinishedInsertLockSound != null
                && globals.SQLkansaFinishedInsertLockSound.equals(globals.kagoID)) {
            Log.d("kanja", "SQLkansaFinishedInsertLockSound FALSE");
            soundAllowed = false;
        } else {
            soundAllowed = true;
        }
        // Alerts are tried in order and only one plays: not registered, then ok, then forced
        // input.
        if (soundAllowed) {
            if (notExistCount != 0) {
                SoundAlert(1);
                showAndAlertNotExistMedicine(1, objectsAfter);
                if (!globals.preOKtoSoundShohouID.equals(globals.shohouID)) {
                    globals.preOKtoSoundShohouID = globals.shohouID;
                }
            } else if (okCount != 0) {
                SoundAlert(2);
                globals.fromAutoSelectUndoSnackBar = false;
                if (!globals.preOKtoSoundShohouID.equals(globals.shohouID)) {
                    globals.preOKtoSoundShohouID = globals.shohouID;
                }
            } else if (forceInputCount != 0 && !globals.preOKtoSoundShohouID.equals(globals.shohouID)) {
                // The forced-input sound plays only once per prescription ID. The other two sounds
                // play on every call.
                SoundAlert(2);
                globals.fromAutoSelectUndoSnackBar = false;
                globals.preOKtoSoundShohouID = globals.shohouID;
            }
        }
        return objectsBefore;
    }
}
