package com.velvozo;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
       /**
        * Groups the usages in 用法部 whose intake times coincide (or fall within the tolerance set by
        * 近似一包化) under numbered set IDs, and stamps each drug in 薬品部 with its usage's set ID. It
        * writes the packed result to rootJson under "服用json" and returns one grouping object per
        * set ID.
        */
       public List<JSONObject> calIntakeToPackedList(JSONObject rootJson){
         //近似時間内の服用に同じin_take_id_baseを付与していく
         class InnerCal {
             InnerCal(int baseId, int targetTime, int timeRange, JSONArray inTakeArray, ArrayList<String> usedUsageIds) {
                 try {
                     for (int c = 0; c < inTakeArray.length(); c++) {
                         JSONObject mBundlejson = inTakeArray.getJSONObject(c);
                         if (mBundlejson.has("in_take_id_base")) {continue;}
                         String usage_id = mBundlejson.getString("usage_id");
                         int in_take_time = MainActivity.this.StringToint(mBundlejson.getString("in_take_time"));
                         boolean isNew = true;
                         for (String used : usedUsageIds) {
                             if (used.equals(usage_id)) {
                                 isNew = false;
                             }
                         }
                         if (isNew) {
                             boolean maxtime = (in_take_time - timeRange <= targetTime);
                             boolean mintime = (targetTime <= in_take_time + timeRange);
                             if (maxtime & mintime) {
                                 mBundlejson.put("in_take_id_base", baseId);
                                 usedUsageIds.add(usage_id);
                                 new InnerCal(baseId, targetTime, timeRange, inTakeArray, usedUsageIds);
                             }
                         }
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         }
         List<JSONObject> mBundleList=new ArrayList<>();
             // Slot 0 stays null so that each set ID k sits at index k. Readers of the list skip
             // the null.
             mBundleList.add(null);
             try {
                 // Drop any earlier result first. If a JSONException aborts the run, rootJson is
                 // left without "服用json" and the list built so far is returned.
                 if (rootJson.has("服用json")){rootJson.remove("服用json");}

                 // Descending key order means usages with the most intake entries are grouped
                 // first, and ties go to the higher RP number.
                 TreeMap<Integer,JSONObject> chouhukutyou=new TreeMap<>(Collections.reverseOrder());
                 JSONObject iyaku=Jparse(rootJson,"用法部");
                 JSONObject settingDefalt=Jparse(rootJson,"setting_default");
                 JSONObject settingKanja=Jparse(rootJson,"setting_kanja");
                 //一包化設定　利用＝0利用しない　同じ時間　近似時間
                 boolean isallMix =true;
                 boolean isTimeMix=false;
                 int timelimitValue=0;

                 if (rootJson.has("setting_default")) {
                     String allpack = Jgetstring(settingDefalt, "すべて一包化");
                     Jgetstring(settingDefalt, "並び順");
                     String kinko = Jgetstring(settingDefalt, "近似一包化");
                     String limTimeStr = Jgetstring(settingDefalt, "近似値");

                     // When すべて一包化 is "1", every usage is a grouping candidate; otherwise only
                     // those marked １包化たて or １包化よこ are.
                     if(allpack.equals("1")){
                         isallMix=false;
                     }
                     if(kinko.equals("1")){
                         isTimeMix=true;
                         timelimitValue=StringToint(limTimeStr);
                     }

                 }
                 //患者別設定
                 if(rootJson.has("setting_kanja")){
                     String  yukouka=Jgetstring(settingKanja,"有効化");
                     String allpack = Jgetstring(settingKanja, "すべて一包化");
                     Jgetstring(settingKanja, "並び順");
                     String kinko = Jgetstring(settingKanja, "近似一包化");
                     String limTimeStr = Jgetstring(settingKanja, "近似値");


                     // Patient settings override the defaults only when 有効化 is "1", and then both
                     // flags are set explicitly either way.
                     if(yukouka.equals("1")){
                         if(allpack.equals("1")){
                             isallMix=false;
                         }else{
                             isallMix=true;
                         }
                         if(kinko.equals("1")){
                             isTimeMix=true;
                             timelimitValue=StringToint(limTimeStr);
                         }else{
                             isTimeMix=false;
                         }
                     }


                 }

                 //用法部のsetIDをリセット
                 for (int h=1;;h++){
                     // Keys must run "1", "2", … without a gap; the scan stops at the first
                     // missing number.
                     if(!iyaku.has(""+h)){break;}
                     JSONObject mIyakuObj=Jparse(iyaku,""+h);
                     if(mIyakuObj.has("setID")){mIyakuObj.remove("setID");}
                 }

                 //一包化対象の用法を服用数・RP番号の順に並べる
                 for(int h=1;;h++) {
                     if (!iyaku.has("" + h)) {
                         break;
                     }
                     JSONObject mIyakuObj=Jparse(iyaku,""+h);
                     String mtype = Jgetstring(mIyakuObj, "１包化RP区分");
                     boolean iskairon = mtype.equals("１包化たて") || mtype.equals("１包化よこ");
                     if (!isallMix || iskairon) {
                         int rpNumber = StringToint(Jgetstring(mIyakuObj, "RP番号"));
                         JSONArray bundleArray = getInTakeHukuyouBundle(mIyakuObj);
                         if (bundleArray != null) {
                             // Key is entry count × 10000 + RP number, e.g. 3 entries with RP 2
                             // gives 30002. Two usages with the same count and RP produce the same
                             // key, and only the later one is kept.
                             chouhukutyou.put(bundleArray.length() * 10000 + rpNumber, mIyakuObj);
                         }
                     }
                 }

                 List<JSONObject> mJsearchList = new ArrayList<>();
                 for (Map.Entry entry : chouhukutyou.entrySet()) {
                     JSONObject mJobjIyaku=(JSONObject) entry.getValue();
                     if(mJobjIyaku.has("setID")){mJobjIyaku.remove("setID");}
                     mJsearchList.add(mJobjIyaku);
                     Log.d("$in_take_stock_list",""+entry.getKey()+" " +chouhukutyou.get(entry.getKey()).length());
                 }
                 //服用時間が重なる用法をセットIDでまとめる
                 int groupset=0;
                 // Each usage not yet in a set starts a new set, which then absorbs every later
                 // usage that overlaps it.
                 for(int i=0;i<mJsearchList.size();i++) {
                     if(!mJsearchList.get(i).has("setID")) {
                         groupset++;
                         TreeMap<Integer, JSONObject> inTakeToAlldayBundleMap = new TreeMap<>();
                         JSONObject mJobjIyakuSearch=mJsearchList.get(i);

                         JSONArray bundleArray = getInTakeHukuyouBundle(mJobjIyakuSearch);
                         if (bundleArray != null) {
                             for (int c = 0; c < bundleArray.length(); c++) {
                                 JSONObject mBundlejson = bundleArray.getJSONObject(c);
                                 String in_take_id = mBundlejson.getString("in_take_id");
                                 // setID is stored only when the usage has at least one entry. A
                                 // usage with an empty array still advances groupset and yields an
                                 // empty set.
                                 mJobjIyakuSearch.put("setID", "" + groupset);
                                 // Keyed by numeric in_take_id, so the set keeps one entry per id;
                                 // a later duplicate replaces the earlier one.
                                 inTakeToAlldayBundleMap.put(StringToint(in_take_id), mBundlejson);
                             }
                         }

                         // One pass only. Each candidate is compared against the entries gathered
                         // at the moment it is reached, and entries added later in the pass are
                         // not re-checked against earlier candidates.
                         for (int key = 0; key < mJsearchList.size(); key++) {
                             JSONObject mJobjIyakuSearchSub = mJsearchList.get(key);
                             if (!mJobjIyakuSearchSub.has("setID")) {
                                 JSONArray bundleArraysub = getInTakeHukuyouBundle(mJobjIyakuSearchSub);
                                 if (bundleArraysub != null) {
                                     boolean isActive=false;
                                     for (int c = 0; c < bundleArraysub.length(); c++) {
                                         JSONObject mBundlejson = bundleArraysub.getJSONObject(c);
                                         String in_take_id = mBundlejson.getString("in_take_id");
                                         String in_take_time = mBundlejson.getString("in_take_time");
                                         for(int number:inTakeToAlldayBundleMap.keySet()){
                                             if(isTimeMix){
                                                 String time1=inTakeToAlldayBundleMap.get(number).getString("in_take_time");
                                                 int taim1=StringToint(in_take_time);
                                                 int time2=StringToint(time1);
                                                 // Tolerance is 60 × 近似値 in in_take_time units, with
                                                 // both ends inclusive; e.g. 近似値 15 accepts a
                                                 // difference of up to 900.
                                                 int timelimit=60*timelimitValue;
                                                 boolean maxtime=(taim1-timelimit<=time2);
                                                 boolean mintime=(time2<=taim1+timelimit);
                                                 if(maxtime&mintime) {
                                                     isActive=true;
                                                 }
                                             }else{
                                                 // Without the time tolerance, a usage joins only if
                                                 // it shares an exact in_take_id with the set.
                                                 if (in_take_id.equals("" + number)) {
                                                     isActive=true;//１つでも発見されればtrue
                                                 }
                                             }
                                         }
                                     }
                                     if(isActive){
                                         for (int c = 0; c < bundleArraysub.length(); c++) {
                                             JSONObject mBundlejson = bundleArraysub.getJSONObject(c);
                                             inTakeToAlldayBundleMap.put(StringToint(mBundlejson.getString("in_take_id")), mBundlejson);
                                         }

                                         mJsearchList.get(key).put("setID", "" + groupset);
                                     }
                                 }
                             }
                         }


                         JSONArray setPopupArray=new JSONArray();
                         JSONArray set_in_take=new JSONArray();

                             // TreeMap keys give the ids in ascending numeric order.
                             for(int id:inTakeToAlldayBundleMap.keySet()){
                                 setPopupArray.put(""+id);
                                 set_in_take.put(inTakeToAlldayBundleMap.get(id));
                             }

                         JSONObject mBundleobj=new JSONObject();
                         mBundleobj.put("setID",""+groupset);
                         mBundleobj.put("in_take_id",setPopupArray);
                         mBundleobj.put("in_take_json",set_in_take);
                         // Exactly one object is added per groupset increment, which keeps index
                         // == set ID.
                         mBundleList.add(mBundleobj);

                     }
                 }

                 //薬品部のsetIDとyouhouをリセット
                 JSONObject mJobjYakuhin=Jparse(rootJson,"薬品部");
                 // Assumes group keys "1"..length() and, inside each group, item keys
                 // "1"..length(), with no other keys.
                 for (int h=1;h<mJobjYakuhin.length()+1;h++) {
                     JSONObject mJobjIyaku= Jparse(mJobjYakuhin,""+h);
                     for (int m=1;m<mJobjIyaku.length()+1;m++ ){
                         JSONObject mJobjIyakuSet= Jparse(mJobjIyaku,""+m);
                         if(mJobjIyakuSet.has("setID")){mJobjIyakuSet.remove("setID");}
                         if(mJobjIyakuSet.has("youhou")){mJobjIyakuSet.remove("youhou");}
                     }
                 }

                 //セットＩＤを薬品に登録していく
                 for (int h=1;h<mJobjYakuhin.length()+1;h++) {
                     JSONObject mJobjIyaku= Jparse(mJobjYakuhin,""+h);
                     for (int m=1;m<mJobjIyaku.length()+1;m++ ){
                         JSONObject mJobjIyakuSet= Jparse(mJobjIyaku,""+m);
                         Jgetstring(mJobjIyakuSet,"薬品名");
                         Jgetstring(mJobjIyakuSet,"YJコード");
                         String RPNumber=Jgetstring(mJobjIyakuSet,"RP番号");
                         if(mJobjIyakuSet.has("setID")){continue;}
                         for (int n=1;;n++)
                         {
                             if(!iyaku.has(""+n)){break;}
                             JSONObject mGyoObj=Jparse(iyaku,""+n);
                             String mRP=Jgetstring(mGyoObj,"RP番号");
                             //rpが一緒であれば
                             if(mRP.equals(RPNumber)) {

                                 String setIDStr="";
                                 if(mGyoObj.has("setID")){setIDStr=Jgetstring(mGyoObj,"setID");}else{setIDStr="0";}
                                 int setID=StringToint(setIDStr);
                                 // The first usage with the same RP number and a positive setID
                                 // decides. Drugs whose RP never matches keep no setID and are
                                 // skipped below.
                                 if(setID>0){
                                     //このアイデンティティを他のものにも付与していく
                                     mJobjIyakuSet.put("setID",setIDStr);
                                     // Attaching the usage here is what lets the packing step read
                                     // "youhou" for every drug with a positive setID.
                                     mJobjIyakuSet.put("youhou", mGyoObj);
                                     break;

                                 }

                             }

                         }
                     }
                 }

                 //セットIDごとにまとめる　bd=0当日配合　bd=1前日配合
                 JSONObject bundle = new JSONObject();
                 int groupID0=1;
                 int maxSetID=0;
                 // Pass 0 collects same-day mixing (当日配合) and pass 1 collects previous-day mixing
                 // (前日配合). The same set can appear once in each pass.
                 for (int bd=0;bd<2;bd++) {
                     // Ensures each set ID is emitted at most once within a pass; it is cleared
                     // for the next pass.
                     JSONObject mJobj_all_in_take=new JSONObject();//登録済みのセットID
                     for(int n=1;n<mJobjYakuhin.length()+1;n++){
                         JSONObject mJobjIyakuSubSet = Jparse(mJobjYakuhin, "" + n);
                         for (int m = 1; m < mJobjIyakuSubSet.length() + 1; m++) {
                             JSONObject mJOBJ = Jparse(mJobjIyakuSubSet, "" + m);
                             Jgetstring(mJOBJ, "薬品名");
                             Jgetstring(mJOBJ, "YJコード");
                             Jgetstring(mJOBJ, "RP番号");
                             String groupIDstr;
                             if (mJOBJ.has("setID")) {
                                 groupIDstr = Jgetstring(mJOBJ, "setID");
                             } else {
                                 groupIDstr = "0";
                             }
                             int groupIDnumber = StringToint(groupIDstr);
                             if (maxSetID < groupIDnumber) {
                                 maxSetID = groupIDnumber;//最大値にそろえる グループIDのMAX
                             }
                             if(groupIDnumber>0 && !mJobj_all_in_take.has(groupIDstr)) {
                                 //最初のセットであれば
                                 JSONArray youhouArrayBundle = new JSONArray();
                                 int maxDay=0;//最大日数を下部に入れる10,5,20->20

                                 // Scans all drugs again to gather every member of this set,
                                 // including those listed before the current drug.
                                 for (int q = 1; q < mJobjYakuhin.length() + 1; q++) {
                                     JSONObject mJobjIyakuSub = Jparse(mJobjYakuhin, "" + q);
                                     for (int m_v=1;m_v<mJobjIyakuSub.length()+1;m_v++)
                                     {
                                         JSONObject mMJOBJ = Jparse(mJobjIyakuSub, "" + m_v);
                                         String groupIDMMstr;
                                         if(mMJOBJ.has("setID")) {
                                             groupIDMMstr = Jgetstring(mMJOBJ, "setID");
                                         }else{
                                             groupIDMMstr = "0";
                                         }
                                         if (StringToint(groupIDMMstr) <= 0 || !groupIDstr.equals(groupIDMMstr)) {
                                             //自分のグループでないものは除去
                                             continue;
                                         }
                                         JSONObject youhou=mMJOBJ.getJSONObject("youhou");
                                         int touyakuryo = getIyakuAuditDefault(mMJOBJ);
                                         JSONObject mHukuyouBundle=youhou.getJSONObject("服用Bundle");
                                         JSONArray bundleArraysub = getInTakeHukuyouBundle(youhou);
                                         TreeMap<Integer,JSONObject> mInTakeObj=new TreeMap<>();
                                         if(bundleArraysub!=null){
                                         for(int t=0;t<bundleArraysub.length();t++) {
                                               JSONObject mObj2 = bundleArraysub.getJSONObject(t);
                                               String redlyId = Jgetstring(mObj2, "in_take_id");
                                               int intKeyNum = StringToint(redlyId);
                                               String in_take_order = Jgetstring(mObj2, "in_take_order");
                                               int order = StringToint(in_take_order);
                                               // Sort key is order × 100000 + in_take_id, e.g.
                                               // order 2 and id 15 give 200015. Ids of 100000 or
                                               // more spill into the next order.
                                               order =order * 10000*10 + intKeyNum;
                                               int default_mode=getInTakeDefault(mHukuyouBundle, redlyId);
                                               // Pass 0 takes entries only when both touyakuryo and
                                               // default_mode are 0 or 1. Pass 1 takes touyakuryo 3
                                               // with mode 0, 1 or 3, or touyakuryo 0/1 with mode
                                               // 3. Any other combination lands in neither pass.
                                               if(bd==0) {
                                                   if(((touyakuryo==0)|(touyakuryo==1))&&((default_mode==0)|(default_mode==1))){
                                                       //当日配合のみ許可
                                                       mInTakeObj.put(order, mObj2);
                                                   }
                                               }else if(bd==1){
                                                   //前日配合のみ許可

                                                   if((touyakuryo==3)&((default_mode==0)|(default_mode==1)|(default_mode==3))){
                                                       mInTakeObj.put(order, mObj2);
                                                   }else if(((touyakuryo==0)|(touyakuryo==1))&&(default_mode==3)){
                                                       mInTakeObj.put(order, mObj2);
                                                   }

                                               }
                                           }
                                         }

                                         JSONArray inTakeObjAll=new JSONArray();
                                         for(Integer key:mInTakeObj.keySet()){
                                            inTakeObjAll.put(mInTakeObj.get(key));
                                         }
                                            if (inTakeObjAll.length() > 0) {
                                                JSONObject mJobjYoyaku=new JSONObject();

                                                for(int h_index=0;h_index<inTakeObjAll.length();h_index++) {
                                                    JSONObject in_takemap =inTakeObjAll.getJSONObject(h_index);
                                                    int split_count=StringToint(Jgetstring(in_takemap,"split_count"));

                                                    String auto_start_date=Jgetstring(youhou,"日回区分");
                                                    String auto_per=Jgetstring(youhou,"日回数");
                                                    String auto_time=Jgetstring(youhou,"服用回数");
                                                    String auto_dose=Jgetstring(mMJOBJ,"服用量");
                                                    String iyaku_start_date=Jgetstring(youhou,"服用開始日");

                                                    JSONObject mBundleObj=new JSONObject();
                                                    int addDay=getInTakeToAlldayBundle( mBundleObj, split_count,auto_start_date,auto_per,
                                                            auto_time,  auto_dose,  in_takemap, iyaku_start_date);//day
                                                    // maxDay ends as the longest span over all entries
                                                    // of the set, e.g. 10, 5, 20 → 20.
                                                    if(maxDay<=addDay){maxDay=addDay;}
                                                    in_takemap.put("all_day_bundle",mBundleObj);

                                                }

                                                // Copied through its JSON text so the output does
                                                // not share objects with inTakeObjAll. The copy
                                                // already carries all_day_bundle.
                                                JSONArray inTakeObjCopy=new JSONArray(inTakeObjAll.toString());
                                                mJobjYoyaku.put("服用開始日",Jgetstring(youhou,"服用開始日"));
                                                mJobjYoyaku.put("日回区分",Jgetstring(youhou,"日回区分"));
                                                mJobjYoyaku.put("日回数",Jgetstring(youhou,"日回数"));
                                                mJobjYoyaku.put("服用回数",Jgetstring(youhou,"服用回数"));
                                                mJobjYoyaku.put("服用量",Jgetstring(mMJOBJ,"服用量"));
                                                mJobjYoyaku.put("薬品名",Jgetstring(mMJOBJ,"薬品名"));
                                                mJobjYoyaku.put("YJコード",Jgetstring(mMJOBJ,"YJコード"));
                                                if(mMJOBJ.has("製造会社")){
                                                    mJobjYoyaku.put("製造会社",Jgetstring(mMJOBJ,"製造会社"));
                                                }
                                                mJobjYoyaku.put("intake",inTakeObjCopy);
                                                youhouArrayBundle.put(mJobjYoyaku);

                                            }
                                     }
                                 }

                                 if (youhouArrayBundle.length() > 0) {
                                     JSONObject mbundleobj_sub=new JSONObject();
                                     mbundleobj_sub.put("youhou",youhouArrayBundle);
                                     mbundleobj_sub.put("DMZ", "" +bd);
                                     mbundleobj_sub.put("setID", "" +groupIDstr);
                                     mbundleobj_sub.put("maxDay", "" +  maxDay);

                                     //同じセットIDの服用を服用順に並べる
                                     TreeMap<Integer,JSONObject> mInTakeIdMap=new TreeMap<>();
                                     // Intake entries for the set come from the grouping objects
                                     // built above, sorted by the same order × 100000 + id key.
                                     for (int k = 0; k < mBundleList.size(); k++) {
                                         if (mBundleList.get(k) != null) {
                                             JSONObject mBundleobj = mBundleList.get(k);
                                             if (Jgetstring(mBundleobj, "setID").equals(groupIDstr)) {
                                                 JSONArray set_in_take = mBundleobj.getJSONArray("in_take_json");
                                                 for (int c = 0; c < set_in_take.length(); c++) {
                                                     JSONObject mBundlejson = set_in_take.getJSONObject(c);
                                                     int in_take_id = StringToint(Jgetstring(mBundlejson, "in_take_id"));
                                                     mInTakeIdMap.put(StringToint(Jgetstring(mBundlejson, "in_take_order")) * 10000 * 10 + in_take_id,
                                                             mBundlejson);
                                                 }
                                             }
                                         }
                                     }
                                     JSONArray intakeArrayBundle=new JSONArray();
                                     for(Integer key:mInTakeIdMap.keySet()){
                                         intakeArrayBundle.put(mInTakeIdMap.get(key));
                                     }
                                     mbundleobj_sub.put("in_take_id_json",intakeArrayBundle);

                                     // finalID numbers run consecutively from 1 across both passes
                                     // and the unscheduled section below.
                                     bundle.put("finalID"+groupID0,mbundleobj_sub); //MAP
                                     groupID0=groupID0+1;//3->4
                                     // A set is registered only after it produced output. If it
                                     // produced none, the next drug in the same set triggers the
                                     // scan again.
                                     mJobj_all_in_take.put(groupIDstr, mbundleobj_sub);
                                 }
                             }
                         }
                     }
                 }

                 //服用時間が登録されていない１包化の用法をまとめる
                 int setIDNext=maxSetID+1;
                 // Usages marked たて/よこ that have no intake time get their own set per pass,
                 // numbered after the highest set ID assigned above. For example, with max 4, pass
                 // 0 gets 5 and pass 1 gets 6 (or 5 if pass 0 had none).
                 for (int bd=0;bd<2;bd++) {
                     JSONArray intakeArrayBundle = new JSONArray();
                     JSONArray prnInTakeArray = new JSONArray();
                     int maxday=0;
                     for(int n=1;n<mJobjYakuhin.length()+1;n++){
                         JSONObject mJobjIyakuSubSet = Jparse(mJobjYakuhin, "" + n);
                         for (int m = 1; m < mJobjIyakuSubSet.length() + 1; m++) {
                             JSONObject mJOBJ = Jparse(mJobjIyakuSubSet, "" + m);
                             Jgetstring(mJOBJ, "薬品名");
                             Jgetstring(mJOBJ, "YJコード");
                             Jgetstring(mJOBJ, "RP番号");
                             int touyakuryo = getIyakuAuditDefault(mJOBJ);
                             // Looks up the usage by the drug's group key n, so 薬品部 group n is
                             // taken to belong to 用法部 entry n.
                             JSONObject youhou = Jparse(Jparse(rootJson, "用法部"), "" + n);
                             String mtype = Jgetstring(youhou, "１包化RP区分");
                             boolean iskairon = mtype.equals("１包化たて") || mtype.equals("１包化よこ");
                             boolean isGroup0 = false;
                             if (iskairon && youhou.has("服用Bundle")) {
                                 JSONObject hukuyouBundle = youhou.getJSONObject("服用Bundle");

                                 int inTakeCount=0;
                                 if(hukuyouBundle.has("auto_in_take")) {
                                     if(hukuyouBundle.getJSONArray("auto_in_take").length()>0){inTakeCount++;}
                                 }
                                 if(hukuyouBundle.has("default_in_take")) {
                                     if(hukuyouBundle.getJSONArray("default_in_take").length()>0){inTakeCount++;}
                                 }
                                 if(hukuyouBundle.has("kanja_in_take")) {
                                     if(hukuyouBundle.getJSONArray("kanja_in_take").length()>0){inTakeCount++;}
                                 }
                                 Jgetstring(hukuyouBundle,"this");


                                 // A usage counts as untimed only when auto_in_take,
                                 // default_in_take and kanja_in_take are all absent or empty.
                                 if (inTakeCount==0) {//服用時間がない
                                     isGroup0 = true;
                                 }

                             }

                             if (isGroup0) {
                                 String kouhuuCode=Jgetstring(youhou,"用法コード１");
                                 String kouhuuNAME=Jgetstring(youhou,"用法名１");
                                 String auto_start_date=Jgetstring(youhou,"日回区分");
                                 String auto_per=Jgetstring(youhou,"日回数");
                                 String auto_time=Jgetstring(youhou,"服用回数");
                                 String auto_dose=Jgetstring(mJOBJ,"服用量");
                                 String iyaku_start_date=Jgetstring(youhou,"服用開始日");
                                 JSONObject mBundleObj=new JSONObject();
                                 // Spans are computed with a split count of 1 and no intake entry.
                                 int addDay=getInTakeToAlldayBundle( mBundleObj, 1,auto_start_date,auto_per,
                                          auto_time,  auto_dose,  null, iyaku_start_date);//day
                                 if(maxday<addDay){maxday=addDay;}

                                 boolean isYoyaku=false;
                                 if(bd==0)
                                 {
                                     //当日配合
                                     if(touyakuryo==1|touyakuryo==0){isYoyaku=true;}
                                 }else if(bd==1)
                                 {
                                     //前日配合
                                     if(touyakuryo==3){isYoyaku=true;
                                     }
                                 }



                                         if (isYoyaku) {
                                             JSONObject mJobjYoyaku =createPRNInTakeList(bd,kouhuuCode,kouhuuNAME,auto_start_date, auto_per, auto_time, auto_dose);

                                             JSONArray mBundleInTake=new JSONArray();
                                             mBundleInTake.put(mJobjYoyaku);

                                             JSONObject mJobjYoyakuObj=new JSONObject();
                                             mJobjYoyakuObj.put("服用開始日",Jgetstring(youhou,"服用開始日"));
                                             mJobjYoyakuObj.put("日回区分",Jgetstring(youhou,"日回区分"));
                                             mJobjYoyakuObj.put("日回数",Jgetstring(youhou,"日回数"));
                                             mJobjYoyakuObj.put("服用回数",Jgetstring(youhou,"服用回数"));
                                             mJobjYoyakuObj.put("服用量",Jgetstring(mJOBJ,"服用量"));
                                             mJobjYoyakuObj.put("薬品名",Jgetstring(mJOBJ,"薬品名"));
                                             mJobjYoyakuObj.put("YJコード",Jgetstring(mJOBJ,"YJコード"));
                                             mJobjYoyakuObj.put("intake",mBundleInTake);

                                             intakeArrayBundle.put(mJobjYoyakuObj);

                                         }
                             }
                         }
                     }
                     if (intakeArrayBundle.length() > 0) {
                         // One intake entry built with all-null fields stands in as the single
                         // intake of this set.
                         prnInTakeArray.put(createPRNInTakeList(bd, null, null, null, null, null, null));
                         JSONObject mbundleobj_sub=new JSONObject();
                         mbundleobj_sub.put("youhou",intakeArrayBundle);
                         mbundleobj_sub.put("DMZ", "" +bd);
                         mbundleobj_sub.put("setID", "" +setIDNext);
                         mbundleobj_sub.put("maxDay", "" +  maxday);
                         mbundleobj_sub.put("in_take_id_json",prnInTakeArray);

                         bundle.put("finalID"+groupID0,mbundleobj_sub); //MAP
                         groupID0=groupID0+1;
                         setIDNext=setIDNext+1;
                     }
                 }


                 // Written only after every step succeeded.
                 rootJson.put("服用json",bundle);
                 return mBundleList;

             }catch(JSONException e ){e.printStackTrace();}

             return mBundleList;

    }

}
