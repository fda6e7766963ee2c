package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {


    AlertDialog.Builder alertDlg2;
    public  String USERNAME="山田　太郎";


    // Fills the list with the drug search results and wires up what happens when an entry is tapped.
    private void SearchResultViewList(final int Input1_Inventory2_Gene3, final JSONObject data, ListView view, boolean usedOnly,
            boolean adoptedOnly, boolean sameGeneOnly, final AlertDialog mDig_drug, final boolean directlyAdd, final JSONObject plusJSON){

        String firstYJ = Jgetstring(Jparse(data, "医薬品" + String.valueOf(0)), "個別医薬品コード");
        boolean allSameYJ = true;
        // The loop reads only data.length() - 1 entries, so data is treated as holding one key
        // besides the numbered 医薬品 entries. Every list below depends on that count.
        for (int i = 0; i < data.length() - 1; i++) {
            if (!firstYJ.equals(Jgetstring(Jparse(data, "医薬品" + String.valueOf(i)), "個別医薬品コード"))) {
                allSameYJ = false;
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> comments = new ArrayList<>();
        // maps each shown row to the index of its drug entry in data
        final int[] 医薬品forShow = new int[data.length()];
        int shownCount = 0;
        for (int i = 0; i < data.length() - 1; i++) {
            JSONObject drug = Jparse(data, "医薬品" + String.valueOf(i));
            String JAN = Jgetstring(drug, "ＪＡＮコード");
            String 販売名 = Jgetstring(drug, "販売名");
            String 薬価 = Jgetstring(drug, "薬価");
            String 場所 = Jgetstring(drug, "場所");
            String 在庫数 = Jgetstring(drug, "在庫数");
            String 在庫数バラ = Jgetstring(drug, "在庫数バラ");
            String 包装単位 = Jgetstring(drug, "包装単位");
            String 規制 = Jgetstring(drug, "規制");
            // Round-trips through float so the total is shown in floatTostring's number format.
            String 包装総量数 = floatTostring(StringTofloat(Jgetstring(drug, "包装総量数")));
            Jgetstring(drug, "包装総量単位");
            Jgetstring(drug, "USERNAME");
            Jgetstring(drug, "状況");
            String 区分 = Jgetstring(drug, "区分");
            String 採用薬 = Jgetstring(drug, "採用薬");
            Jgetstring(drug, "一般名");
            String 規格単位 = Jgetstring(drug, "規格単位");
            String 使用あり = Jgetstring(drug, "使用あり");
            String 包装形態 = Jgetstring(drug, "包装形態");
            String YJ = Jgetstring(drug, "個別医薬品コード");
            // Remaining stock adds the whole count and the loose count. For example, "2" and "0.5"
            // give 2.5, formatted by floatTostring.
            String 残 = floatTostring(StringTofloat(在庫数) + StringTofloat(在庫数バラ));
            Spanned place = Html.fromHtml(PlaceCSVtoHTML(場所, 1));
            Map<String, String> map = new HashMap<>();
            // Modes 1 and 5 share one row format. Mode 3 is the same with 薬価 added.
            if ((Input1_Inventory2_Gene3 == 1) | (Input1_Inventory2_Gene3 == 5)) {
                map.put("title", " " + 販売名);
                // An empty place leaves out the "場所：" part, so no empty label is shown.
                if (place.toString().equals("")) {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制);
                } else {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制 + " 場所：" + place);
                }
            } else if (Input1_Inventory2_Gene3 == 2) {
                map.put("title", 販売名);
                map.put("comment", JAN + " " + 区分 + " " + 包装総量数 + 包装単位 + " " + 包装形態);
            } else if (Input1_Inventory2_Gene3 == 3) {
                map.put("title", " " + 販売名);
                if (place.toString().equals("")) {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制 + " 薬価:" + 薬価);
                } else {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制 + " 場所：" + place + " 薬価:" + 薬価);
                }
            } else if (Input1_Inventory2_Gene3 == 4) {
                map.put("title", " " + 販売名);
                if (place.toString().equals("")) {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制);
                } else {
                    map.put("comment", "残:" + 残 + 包装単位 + " " + 規制 + " 場所：" + place);
                }
            }
            boolean show;
            if (usedOnly) {
                // "NULL", "0" and an empty string all count as unused. Any other value keeps the
                // row.
                show = !(使用あり.equals("NULL") | 使用あり.equals("0") | 使用あり.equals(""));
            } else {
                show = true;
            }
            if (adoptedOnly) {
                if (採用薬.equals("NULL") | 採用薬.equals("0") | 採用薬.equals("")) {
                    show = false;
                }
            }
            if (sameGeneOnly) {
                // compare the first 7 characters of the YJ code with the searched generic code
                String yjHead = YJ.length() > 6 ? YJ.substring(0, 7) : YJ;
                String geneHead = globals.GeneSearch一般名;
                if (geneHead.length() > 6) {
                    geneHead = globals.GeneSearch一般名.substring(0, 7);
                }
                if (!(geneHead.equals(yjHead) & globals.GeneSearch規格単位.equals(規格単位))) {
                    show = false;
                }
            }
            if (show) {
                // comments is kept parallel to rows so the single-line adapter shows the same rows
                // in the same order.
                comments.add(map.get("comment").toString());
                rows.add(map);
                // Only the first shownCount slots are filled. Slot k holds the data index of the
                // k-th visible row, so filtered-out entries never get a position.
                医薬品forShow[shownCount] = i;
                shownCount++;
            }
        }
        // position indexes 医薬品forShow. This holds because both adapters below are built from the
        // shown rows in the same order they were added.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                JSONObject selected = Jparse(data, "医薬品" + String.valueOf(医薬品forShow[position]));
                // directlyAdd overrides the mode: it always runs action 4 and closes the search
                // dialog.
                if (directlyAdd) {
                    SearchResultViewListSelectWhatToDo(4, selected, plusJSON);
                    if (mDig_drug != null) mDig_drug.dismiss();
                } else {
                    // Maps list mode to action: 1 and 3 go to 1, 2 goes to 3, 4 goes to 5, 5 goes
                    // to 7. Only mode 2 dismisses the dialog here.
                    if (Input1_Inventory2_Gene3 == 1) {
                        SearchResultViewListSelectWhatToDo(1, selected, plusJSON);
                    } else if (Input1_Inventory2_Gene3 == 2) {
                        SearchResultViewListSelectWhatToDo(3, selected, plusJSON);
                        if (mDig_drug != null) mDig_drug.dismiss();
                    } else if (Input1_Inventory2_Gene3 == 3) {
                        SearchResultViewListSelectWhatToDo(1, selected, plusJSON);
                    } else if (Input1_Inventory2_Gene3 == 4) {
                        SearchResultViewListSelectWhatToDo(5, selected, plusJSON);
                    } else if (Input1_Inventory2_Gene3 == 5) {
                        SearchResultViewListSelectWhatToDo(7, selected, plusJSON);
                    }
                }
            }
        });
        // When every entry shares the first entry's code, only the comment line is shown and the
        // title is dropped.
        if (allSameYJ) {
            String[] lines = comments.toArray(new String[comments.size()]);
            view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        } else {
            view.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "comment"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }

    /**
     * Runs one of actions 1 to 7 on the chosen drug. plusJSON supplies "ori" and "auditType" for
     * actions 5 and 6.
     */
    public void SearchResultViewListSelectWhatToDo(int Input1_Inventory2_Gene3,final JSONObject body_in,JSONObject plusJSON){

        if(Input1_Inventory2_Gene3==1)ShowDigDrugInfo(body_in,false);
        if(Input1_Inventory2_Gene3==2){

            final String JAN =Jgetstring(body_in, "ＪＡＮコード");
            final String 販売名  =Jgetstring(body_in, "販売名");
            final String USERNAME=Jgetstring(body_in, "USERNAME");
            final String STATUS  =Jgetstring(body_in, "状況")      ;

        }
        if(Input1_Inventory2_Gene3==3){
            // The drug is stored globally before the fragment in the container is told it has
            // loaded.
            globals.StockJSON=body_in;
            FragmentManager manager = getSupportFragmentManager();
            if(globals.Fragment_stock_in){
                try{
                    // If the container holds a camera fragment instead, the cast fails and the
                    // camera fragment is notified with 1 for stock-in or 2 for stock-out.
                    Fragment_stock_in f = (Fragment_stock_in)manager.findFragmentById(R.id.container);
                    if (f != null) f.JSONLoaded();
                }catch (ClassCastException e) {
                    try{
                        Fragment_camera_mode f = (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
                        if (f != null) f.JSONLoaded(1);
                    }catch (ClassCastException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if(globals.Fragment_stock_out){
                try{
                    Fragment_stock_out f = (Fragment_stock_out)manager.findFragmentById(R.id.container);
                    if (f != null) f.JSONLoaded();
                } catch (ClassCastException e) {
                    try{Fragment_camera_mode f = (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
                        if (f != null) f.JSONLoaded(2);
                    } catch (ClassCastException e2) {
                        e2.printStackTrace();
                    }
                }
            }

        }

        if (Input1_Inventory2_Gene3==4) {
            final String JAN = Jgetstring(body_in, "ＪＡＮコード");
            AllInputDistributor(JAN, 6, true, 0, 0,JAN);
        }
        // If the "DigDrug" dialog fragment is open, the drug goes to its pager page. Otherwise it
        // goes to the shelf fragment or, if the cast fails, to the camera fragment.
        if(Input1_Inventory2_Gene3==5)try {
            String JAN = Jgetstring(body_in, "ＪＡＮコード");
            String YJ = Jgetstring(body_in, "個別医薬品コード");
            String 包装総量数 = Jgetstring(body_in, "包装総量数");
            String ori = Jgetstring(plusJSON, "ori");
            String auditType = Jgetstring(plusJSON, "auditType");

            FragmentManager mgr = getSupportFragmentManager();
            Fragment frag = mgr.findFragmentByTag("DigDrug");
            if (frag != null) {
                PageDialog PC=(PageDialog)frag;
                frag_dialog_pager_main F = (frag_dialog_pager_main)frag.getChildFragmentManager().findFragmentByTag("android:switcher:2131297951:1");
                if(F!=null)
                    F.CheckYJAndDo(body_in,ori,null,auditType, false);
            } else {
                try {
                    Fragment_shelf_number f = (Fragment_shelf_number)getSupportFragmentManager().findFragmentById(R.id.container);
                    if (f != null)
                        if(getSharedPreferences("user_data", 0).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault)){
                            f.SimpleMoveToAnotherJANDialog(body_in, ori, body_in, 1, globals.CursorDirection, true);
                        }else {f.AutoCalMoveToAnotherJANDialog(body_in, ori, body_in, 1, globals.CursorDirection);}
                } catch (ClassCastException e) {
                        try{Fragment_camera_mode f = (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
                            if (f != null){
                                if(getSharedPreferences("user_data", 0).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault)){
                                    f.SimpleMoveToAnotherJANDialog(body_in, ori, body_in, 1, globals.CursorDirection, true);
                                }else {f.AutoCalMoveToAnotherJANDialog(body_in, ori, body_in, 1, globals.CursorDirection);}
                            } else {
                                e.printStackTrace();
                                Log.e("警告","Fragment_camera_modeダイアログが作られてないよ");
                            }
                        } catch (ClassCastException e2) {
                            e2.printStackTrace();
                        }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Same routing as action 5, except CheckYJAndDo gets true, and the shelf and camera
        // dialogs get null and 2 instead of body_in and 1.
        if(Input1_Inventory2_Gene3==6)try {
            String ori = Jgetstring(plusJSON, "ori");
            String auditType = Jgetstring(plusJSON, "auditType");
            FragmentManager mgr = getSupportFragmentManager();
            Fragment frag = mgr.findFragmentByTag("DigDrug");
            if (frag != null) {
                PageDialog PC = (PageDialog) frag;
                frag_dialog_pager_main F = (frag_dialog_pager_main) frag.getChildFragmentManager().findFragmentByTag("android:switcher:2131297951:1");
                if (F != null)
                    F.CheckYJAndDo(body_in, ori, null, auditType, true);
            } else {
                String JAN = Jgetstring(body_in, "ＪＡＮコード");
                String YJ = Jgetstring(body_in, "個別医薬品コード");
                String 包装総量数 = Jgetstring(body_in, "包装総量数");
                FragmentManager manager = getSupportFragmentManager();
                try {
                    Fragment_shelf_number f = (Fragment_shelf_number) manager.findFragmentById(R.id.container);
                    if (f != null)
                        if(getSharedPreferences("user_data", 0).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault)){
                            f.SimpleMoveToAnotherJANDialog(body_in, ori, null, 2, globals.CursorDirection, true);
                        }else {f.AutoCalMoveToAnotherJANDialog(body_in, ori, null, 2, globals.CursorDirection);}
                } catch (ClassCastException e) {
                    Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (f != null){
                        if(getSharedPreferences("user_data", 0).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault)){
                            f.SimpleMoveToAnotherJANDialog(body_in, ori, null, 2, globals.CursorDirection, true);
                        }else {f.AutoCalMoveToAnotherJANDialog(body_in, ori, null, 2, globals.CursorDirection);}
                    } else {
                        e.printStackTrace();
                        Log.e("警告","Fragment_camera_modeダイアログが作られてないよ");
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if(Input1_Inventory2_Gene3==7){
            ArrayList localsouko = getAuditArray(10, body_in,false);
            // 1100 is the starting value, so the first new number is 1101 when no existing number
            // is 1101 or higher.
            boolean flag=false;int i1=1100;
            // Keeps the last value of 1101 or more in list order, not the largest.
            for(int i= 0 ;i<localsouko.size();i++){
                if((int)localsouko.get(i)>=1101){
                    i1=(int)localsouko.get(i);
                    flag=true;
                }
            }
            // Numbers run from 1101 to 1199. At 1199 the edit opens on 1199 and the limit error is
            // shown instead of a new number. For example, last 1105 gives 1106.
            if(flag&i1>1198){
                ShowDigDrugEdit(body_in,1199);
                showSimpleDialog("エラー","作成できる予製の上限に達したため、これ以上追加できません。\n他の予製品をクリアして下さい。",true);
            }
            else{
                ShowDigDrugEdit(body_in,i1+1);
            }
        }
    }
    /**
     * Converts a year in a Japanese era, given by letter or kanji name, to a Western year as year
     * + era start - 1. For example, H 31 and R 1 both give 2019. An unknown era returns 0.
     */
    public  int WarekiToSeireki(int year,String g){
        int b=0;
        b=g.equals("M")|g.equals("明治")?((year+1868)-1):b;
        b=g.equals("T")|g.equals("大正")?((year+1912)-1):b;
        b=g.equals("S")|g.equals("昭和")?((year+1926)-1):b;
        b=g.equals("H")|g.equals("平成")?((year+1989)-1):b;
        b=g.equals("R")|g.equals("令和")?((year+2020)-1):b;

        return b;
    }

    /**
     * Drops the last 4 characters, so "P12340001" gives "P1234". An ID of 4 or fewer characters
     * gives "0".
     */
    public String ReturnShohouIDDir(String inShohouID){
        String ans="0";
        if(inShohouID.length()>4)ans=inShohouID.substring(0,inShohouID.length()-4);
        return ans;
    }

    /**
     * Asks whether to register the image with this device's camera or with a network camera.
     * Cancel does nothing.
     */
    public void RegImage(final String shohouID, final String KanjaName){

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("");
        alertDlg2.setMessage("どの方法で画像の登録をしますか?");

        alertDlg2.setCancelable(true);
        alertDlg2.setNeutralButton(
                "このカメラ",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageRegProcess(shohouID,true);
                    }

                });

        alertDlg2.setPositiveButton(
                "ネットワークカメラ",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The saved scale name defaults to an empty string when none is stored.
                        String ScaleName=getSharedPreferences("user_data", 0).getString("WhichScaleName", "");
                        SQLCameraScaleFlag(0,"",ScaleName,globals.android_id,shohouID,KanjaName,3,globals.USERID,globals.USERNAME,null ,true);
                    }

                });
        alertDlg2.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDlg2.create();
        alertDlg2.show();

    }
}
