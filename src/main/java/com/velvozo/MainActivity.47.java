package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.woxthebox.draglistview.DragListView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    AlertDialog.Builder alertDlg;

    //棚の並び順をドラッグで設定するダイアログ
    public void ShowDigConfigShelfList(final JSONObject data) {
        final View layout = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.draglistview,
                (ViewGroup) findViewById(R.id.layout_root));
        // This field is replaced by each dialog method, so it only refers to the dialog most
        // recently built.
        alertDlg = new AlertDialog.Builder(
                new ContextThemeWrapper(
                        MainActivity.this,
                        R.style.AwesomeDialogTheme));

        //タイトル設定
        alertDlg.setTitle("左の画像を移動させて下さい。");
        alertDlg.setCancelable(true);
        alertDlg.setView(layout);

        // One slot larger than the shelf count. Drag positions never reach the last index, so that
        // slot always maps to itself.
        final int[] order = new int[data.length()+1];
        final int[] orderTemp = new int[data.length()+1];
        //順番入れ替え用補助変数
        for(int i=0;i<order.length;i++){order[i]=i;orderTemp[i]=i;}

        DragListView dragListView = layout.findViewById(R.id.draglistview);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
                Toast.makeText(MainActivity.this, "移動前の位置: " + position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    Toast.makeText(MainActivity.this, "移動後の位置: " + toPosition, Toast.LENGTH_SHORT).show();

                    // order maps each shelf's original index to its current row, and orderTemp is
                    // its inverse (row to original index). The dragged shelf takes toPosition, and
                    // the shelves it passed over each shift one row to close the gap.
                    order[orderTemp[fromPosition]]=toPosition;
                    // Dragging down (for example from 0 to 2) moves the shelves that were at rows
                    // 1..2 up by one. Dragging up moves the shelves at rows
                    // toPosition..fromPosition-1 down by one.
                    if((fromPosition-toPosition)<0){for(int i=fromPosition+1;i<=toPosition;i++){order[orderTemp[i]]=order[orderTemp[i]]-1;}}
                    else{
                        for(int i=toPosition;i<fromPosition;i++)
                        {order[orderTemp[i]]=order[orderTemp[i]]+1;}}

                    // Rebuild the inverse from order so the next drag reads the current rows. With
                    // 3 shelves, dragging 0 to 2 gives order [2,0,1] and orderTemp [1,2,0].
                    for(int i=0;i<order.length;i++){orderTemp[order[i]]=i;}
                }
            }
        });

        //表示する内容を作成
        ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jItem = Jparse(data, "DATA" + String.valueOf(i));
            String shelfname = Jgetstring(jItem, "棚名");
            // The pair ID and the label prefix are the original index. This index is what order[]
            // is keyed by when saving.
            mItemArray.add(new Pair<>((long) i, i + ":" + shelfname));
        }

        dragListView.setLayoutManager(new LinearLayoutManager( this));
        DragListViewAdapter listAdapter = new DragListViewAdapter(mItemArray, R.layout.drag_listview_item, R.id.image, false);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);

        //表示はここで行う
        alertDlg.create();
        // The shown dialog is kept so that the save handler can dismiss it.
        final AlertDialog LmDig =  alertDlg.show();
        // The button lives in the inflated layout. If it is absent, the dialog can only be
        // cancelled and no order is saved.
        final Button dig_drug_ok = (Button)layout.findViewById(R.id.dig_drug_ok);
        if (dig_drug_ok != null) {
            dig_drug_ok.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();

                            int cnt = 0;
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jItem = Jparse(data, "DATA" + String.valueOf(i));
                                final String ID = Jgetstring(jItem, "棚ID");
                                // order[i] is the zero-based row where the shelf originally at
                                // index i now sits, and it is saved as its 棚並び.
                                int 棚並び = order[i];

                                bundle.putString("棚ID" + String.valueOf(cnt), ID);
                                bundle.putString("棚並び" + String.valueOf(cnt), "" + 棚並び);
                                cnt++;
                                // This is overwritten each pass and ends as the shelf count. With
                                // no shelves it is never written.
                                bundle.putInt("カウント", cnt);
                            }

                            SQLShelfNameInsert(bundle, 1, false);
                            if (LmDig != null) LmDig.dismiss();

                        }
                    }
            );
        }

    }

    public void ShowSQLiteConfig() {
        final View layout = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.dialog_config_sqlite,
                (ViewGroup) findViewById(R.id.layout_root));
        alertDlg = new AlertDialog.Builder(
                new ContextThemeWrapper(
                        MainActivity.this,
                        R.style.AwesomeDialogTheme));
        alertDlg.setTitle("内部データベース設定");
        alertDlg.setCancelable(true);
        alertDlg.setView(layout);
        alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final CheckBox 内部データベースを使用CheckBox = (CheckBox) layout.findViewById(R.id.useInternalDatabaseCheckBox);
        final boolean CheckboxValue = getSharedPreferences("user_data", MODE_PRIVATE).getBoolean("useInternalDatabase", globals.内部データベースを使用Default);
        内部データベースを使用CheckBox.setChecked(CheckboxValue);
        内部データベースを使用CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (内部データベースを使用CheckBox.isChecked() == true) {
                    editor.putBoolean("useInternalDatabase", true);
                } else {
                    editor.putBoolean("useInternalDatabase",false);
                }
                // commit writes the preference synchronously on every click. The OK button adds
                // nothing more.
                editor.commit();
            }
        });

        final Button 内部データベースを全削除CheckBox = (Button) layout.findViewById(R.id.deleteInternalDatabaseCheckBox);
        //ボタンがクリックされた時
        内部データベースを全削除CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores 0, 1 and 2 are NFC, barcode and user codes. Clearing the loaded flags
                // makes their status read 構築中または無効.
                InternalDatabase.DeleteAllDB(0);
                InternalDatabase.DeleteAllDB(1);
                InternalDatabase.DeleteAllDB(2);
                globals.DatabaseNFCcodeLoaded = false;
                globals.DatabaseBarcodeLoaded = false;
                globals.DatabaseUserLoaded = false;
                Toast.makeText(MainActivity.this, "内部データベースを初期化しました", Toast.LENGTH_LONG).show();
            }
        });

        // The counts and status are read once when the dialog opens and are not refreshed after a
        // delete.
        final int NFCcount = InternalDatabase.getCodeCount(0);
        final int BARcount = InternalDatabase.getCodeCount(1);
        final int USRcount = InternalDatabase.getCodeCount(2);
        final String NFCstatus = (globals.DatabaseNFCcodeLoaded==false?"構築中または無効":"正常");
        final String BARstatus = (globals.DatabaseBarcodeLoaded==false?"構築中または無効":"正常");
        final String USRstatus = (globals.DatabaseUserLoaded==false?"構築中または無効":"正常");
        final TextView TV= layout.findViewById(R.id.useInternalDatabaseTextView);
        TV.setText("※登録数\n"+
                "NFC:"+NFCcount+" BarCode:"+BARcount+" User:"+USRcount+"\n"+
                "※状況\n"+
                "NFC:"+NFCstatus+" BarCode:"+BARstatus+" User:"+USRstatus);

        //表示はここで行う
        alertDlg.create();
        alertDlg.show();
    }

    public void showDigNumInputWeightSkipKansa(final String BARcode){
        Dialog_IME(0,0,2,null,true, BARcode);

    }
    public void showDigNumInput(){

        Dialog_IME(0,0,1,null,true,null);

    }

    public ArrayList getAuditArray(int mode, JSONObject item){
        return getAuditArray(mode,item,true,true);
    }
    public ArrayList getAuditArray(int mode, JSONObject item, boolean AddDrugInMode){
        return getAuditArray(mode,item,AddDrugInMode,true);
    }

    public ArrayList getAuditArray(int mode, JSONObject item, boolean AddDrugInMode, boolean AddNewAudit){
        //mode
        //1,3,5,10: 監査種類ID(int)を返す
        //0,2,4,6,7,8,9,16,18: 表示名(str)を返す
        //それ以外: null

        int 監査種類i = StringToint(Jgetstring(item, "監査種類"));
        String 特別重量名前CSVs = Jgetstring(item, "特別重量名前CSV");
        String 特別重量比重CSVs = Jgetstring(item, "特別重量比重CSV");
        String 特別重量IDCSVs = Jgetstring(item, "特別重量IDCSV");

        // The limit -1 keeps empty trailing fields so that the name, 比重 and ID columns stay
        // aligned by index. The name and 比重 CSVs need at least as many fields as the ID CSV, or
        // the lookup at p goes out of bounds.
        String[] 特別重量名前CSVS = 特別重量名前CSVs.split(",", -1);
        String[] 特別重量比重CSVS = 特別重量比重CSVs.split(",", -1);
        String[] 特別重量IDCSVS = 特別重量IDCSVs.split(",", -1);


        ArrayList<String> AuditString = new ArrayList<String>();
        // Holds Integer audit type IDs in the same order as AuditString, so both lists can be
        // indexed together.
        ArrayList<Comparable> AuditInt = new ArrayList<Comparable>();


        if (mode == 4 | mode == 5) {
            AuditString.add("自動");
            AuditInt.add(0);
        }

        // Modes 8, 9, 10 and 18 get no fixed types, only the 包装違い and 予製 range entries.
        if (mode == 0 | mode == 1 | mode == 2 | mode == 3 | mode == 4 | mode == 5 | mode == 6 | mode == 7 | mode == 16) {
            AuditString.add("通常");
            AuditInt.add(1);
        }
        if (mode == 0 | mode == 1 | mode == 4 | mode == 5 | mode == 6 | mode == 7 | mode == 16) {
            AuditString.add("散剤【バラ】");
            AuditInt.add(11);
            AuditString.add("軟膏【バラ】");
            AuditInt.add(21);
        }
        if (mode == 0 | mode == 1 | mode == 2 | mode == 3 | mode == 4 | mode == 5 | mode == 6 | mode == 7 | mode == 16) {
            AuditString.add("水剤");
            AuditInt.add(31);
        }
        if (mode == 5 | mode == 4) {
            AuditString.add("重量監査しない");
            AuditInt.add(401);
        }


        //包装違い(101-199)・予製(1101-1199)の監査を追加する
        class AuditRangeBuilder {
            AuditRangeBuilder(boolean 包装違いMode) {
                int Start;
                int End;
                int YoteKansaPlus;
                String ContainerName;
                if (包装違いMode) {//包装違い設定
                    Start = 101;
                    End = 199;
                    YoteKansaPlus = 100;
                    ContainerName = "包装違い";
                } else {//予製設定
                    Start = 1101;
                    End = 1199;
                    YoteKansaPlus = 1100;
                    ContainerName = "予製";
                }
                for (int i = Start; i <= End; i++) {
                    boolean Matched = false; // 比重が0でない特別重量に一致
                    String 特別重量名前 = "";

                    for (int p = 0; p < 特別重量IDCSVS.length; p++) {

                        if (特別重量IDCSVS[p].equals("" + i)) {
                            if (特別重量比重CSVS[p].equals("0") | 特別重量比重CSVS[p].equals("0.0")) {
                            } else {
                                特別重量名前 = "" + 特別重量名前CSVS[p];
                                Matched = true;
                            }
                            // The name is taken even when 比重 is 0, but Matched stays false, so the
                            // entry gets " (未登録)" if AddNewAudit is set.
                            特別重量名前 = "" + 特別重量名前CSVS[p];
                        }
                    }

                    // The display number runs from 1 to 99 in both ranges. For example, 1101 -
                    // 1100 gives 予製1番.
                    int 番号 = i - YoteKansaPlus;

                    String 新規追加表示;
                    boolean 追加する;
                    boolean 最後;
                    // & binds tighter than |, so a slot is listed when the item's audit type is at
                    // or above it (except that a 予製 type of 1101 or more skips the 包装違い range), or
                    // when it matches an ID with nonzero 比重. Otherwise one new slot is offered and
                    // the range stops. With type 103 and no CSV entries, 101 to 103 are listed,
                    // then 104 is marked 【新規追加】.
                    if ((監査種類i >= i)&!(包装違いMode&(監査種類i >= 1101)) | Matched) {
                        新規追加表示 = "";
                        追加する = true;
                        最後 = false;
                    } else {//元々用意されていないのを一つだけ追加して終了
                        新規追加表示 = AddNewAudit ? "【新規追加】" : "";
                        // The new slot is listed only when AddDrugInMode is set, but the loop
                        // still stops at it.
                        追加する = AddDrugInMode;
                        Matched = true;
                        最後 = true;
                    }

                    if (追加する) {
                        if (!Matched && AddNewAudit) {
                            特別重量名前 += " (未登録)";
                        }

                        if (mode == 6 | mode == 8) {//名前だけ
                            AuditString.add(特別重量名前);
                        }
                        else if (mode == 7 | mode == 9) AuditString.add(ContainerName + 番号 + "番" + 新規追加表示);
                        else {//通常Dialog
                            AuditString.add(特別重量名前 + " (" + ContainerName + 番号 + "番)" + 新規追加表示);
                        }
                        AuditInt.add(i);
                    }
                    if (最後) break;
                }
            }
        }
        ;

        // The work happens in the constructor. 包装違い runs first, so its entries come before the 予製
        // entries in both lists.
        new AuditRangeBuilder(true);
        new AuditRangeBuilder(false);

        if (mode == 8) return AuditString;

        if (mode == 0) return AuditString;
        else if (mode == 1) return AuditInt;
        else if (mode == 2) return AuditString;
        else if (mode == 3) return AuditInt;
        else if (mode == 4) return AuditString;
        else if (mode == 5) return AuditInt;
        else if (mode == 6) return AuditString;
        else if (mode == 7) return AuditString;
        else if (mode == 9) return AuditString;
        else if (mode == 10) return AuditInt;
        else if (mode == 16) return AuditString;
        else if (mode == 18) return AuditString;
        else return null;
    }

    // 特別重量IDに一致した予製の混合薬剤(販売名・YJ・JAN・包装単位)の一覧を取得する
    public List<String> getAuditPreDispenseNameYJ(int YJInt, JSONObject item, int 読み取りコード種類) {
        List<String> OK_BarcodeInt = new ArrayList<String>();
        // Only 予製 types (1000 or more) carry mixed-drug data. Otherwise, or when no ID matches,
        // the list comes back empty.
        if (YJInt < 1000) Toast.makeText(MainActivity.this, "監査種類を予製にする必要があります", Toast.LENGTH_SHORT).show();
        else {
            String 特別重量IDCSVs = Jgetstring(item, "特別重量IDCSV");
            String 比較用csvs = Jgetstring(item,
                    (読み取りコード種類 == 3 ? "特別混合包装単位CSV" :
                            (読み取りコード種類 == 2 ? "特別混合JANCSV" :
                                    (読み取りコード種類 == 1 ? "特別混合YJCSV" :
                                            (読み取りコード種類 == 0 ? "特別混合販売名CSV" : "")))));

            String[] IDCSV = 特別重量IDCSVs.split(",", -1);
            String[] 比較用csv = 比較用csvs.split(",", -1);

            //検索
            for (int i = 0; i < IDCSV.length; i++)
                if (IDCSV[i].equals("" + YJInt)) {
                    // Codes of type 0 and 3 are stored Base64-encoded and are decoded here. Types
                    // 1 and 2 are stored as plain text.
                    if (読み取りコード種類 == 0 | 読み取りコード種類 == 3) {//BASE64


                        if (比較用csv.length > i) {
                            // One CSV field can hold several codes separated by spaces. Only the
                            // first field whose ID matches is returned.
                            String[] 違うドラグセット = 比較用csv[i].split(" ", -1);
                            for (int h = 0; h < 違うドラグセット.length; h++) {
                                byte[] decodedBytes = decodeBase64(違うドラグセット[h]);
                                // This uses the platform default charset, which is UTF-8 on
                                // Android.
                                String base64String = new String(decodedBytes);
                                OK_BarcodeInt.add(base64String);
                            }
                            return OK_BarcodeInt;
                        }
                    } else if (読み取りコード種類 == 1 | 読み取りコード種類 == 2) {

                        if (比較用csv.length > i) {
                            String[] 違うドラグセット = 比較用csv[i].split(" ", -1);
                            for (int h = 0; h < 違うドラグセット.length; h++) {
                                OK_BarcodeInt.add(違うドラグセット[h]);
                            }

                            return OK_BarcodeInt;
                        }

                    }
                }
        }
        return OK_BarcodeInt;
    }

    public float getAuditPreDispenseFloat(int 監査種類, JSONObject item, int 混合番号, boolean 比を取得) {
        if (監査種類 < 1000) Toast.makeText(MainActivity.this, "予製品の重さは監査種類を予製にする必要があります", Toast.LENGTH_SHORT).show();
        else {
            String 特別重量IDCSVs = Jgetstring(item, "特別重量IDCSV");
            String 特別混合重量CSVs = Jgetstring(item, "特別混合重量CSV");
            String 特別混合比CSVs = Jgetstring(item, "特別混合比CSV");

            String[] 特別重量IDCSV = 特別重量IDCSVs.split(",", -1);
            String[] 特別混合重量CSV = 特別混合重量CSVs.split(",", -1);
            String[] 特別混合比CSV = 特別混合比CSVs.split(",", -1);
            for (int i = 0; i < 特別重量IDCSV.length; i++)
                if (比を取得) {
                    if (特別重量IDCSV[i].equals("" + 監査種類))
                        if (特別混合比CSV.length > i) {
                            String[] 特別重量 = 特別混合比CSV[i].split(" ", -1);
                            // 混合番号 picks the space-separated value inside the field aligned with
                            // the matching ID. With IDs "1101,1102" and ratios "1 2,3", type 1101
                            // with number 1 gives 2.
                            if (特別重量.length > 混合番号) {//これで番号で指定できるように
                                return StringTofloat(特別重量[混合番号]);
                            }

                        }
                } else if (特別重量IDCSV[i].equals("" + 監査種類)) {
                    if (特別混合重量CSV.length > i) {
                        String[] 特別重量 = 特別混合重量CSV[i].split(" ", -1);
                        if (特別重量.length > 混合番号) {//これで番号で指定できるように
                            return StringTofloat(特別重量[混合番号]);
                        }
                    }
                }
        }
        // Reached for non-予製 types, an unmatched ID, or 混合番号 out of range.
        return 0;
    }

    //マスターから重量取得
    public float getAuditFloat(int audittype, JSONObject item, int 負荷 /*1 容器*/) {

        if (audittype < 100) {
            if (audittype == 1) {
                if (負荷 == 1) {
                    float Beju = StringTofloat(Jgetstring(item, "重量"));
                    float Youki = StringTofloat(Jgetstring(item, "容器重量"));
                    // A zero container weight falls back to デフォルト容器重量.
                    if (Youki == 0 | Youki == 0.0) {
                        return StringTofloat(Jgetstring(item, "デフォルト容器重量"));
                    } else return Youki;

                } else if (負荷 == 2) {
                    float Beju = StringTofloat(Jgetstring(item, "重量"));
                    if (Beju == 0 | Beju == 0.0) {
                        return StringTofloat(Jgetstring(item, "デフォルト重量"));
                    } else return Beju;
                }
            }
            if (audittype == 11 | audittype == 12) {
                if (負荷 == 1) return StringTofloat(Jgetstring(item, "散剤容器"));
                else if (負荷 == 2) return 1;
            }
            if (audittype == 21 | audittype == 22) {
                if (負荷 == 1) return StringTofloat(Jgetstring(item, "軟膏容器"));
                else if (負荷 == 2) return 1;
            }
            if (audittype == 31) {
                if (負荷 == 1) return StringTofloat(Jgetstring(item, "水剤容器"));
                else if (負荷 == 2) return StringTofloat(Jgetstring(item, "水剤比重"));
            }
        }
        String 特別重量IDCSVs = Jgetstring(item, "特別重量IDCSV");
        String 特別重量容器CSVCSVs = Jgetstring(item, "特別重量容器CSV");
        String 特別重量比重CSVs = Jgetstring(item, "特別重量比重CSV");

        String[] 特別重量IDCSV = 特別重量IDCSVs.split(",", -1);
        String[] 特別重量容器CSVCSV = 特別重量容器CSVCSVs.split(",", -1);
        String[] 特別重量比重CSV = 特別重量比重CSVs.split(",", -1);
        String ReturnFloat = "";
        for (int i = 0; i < 特別重量IDCSV.length; i++) {
            // There is no break, so the last matching ID wins. The container and 比重 CSVs must be
            // at least as long as the ID CSV.
            if (特別重量IDCSV[i].equals("" + audittype)) {
                if (負荷 == 1) {
                    ReturnFloat = 特別重量容器CSVCSV[i];
                }
                if (負荷 == 2)
                    ReturnFloat = 特別重量比重CSV[i];
            }
        }
        return StringTofloat(ReturnFloat);

    }

    //特別重量があるかチェック
    public boolean getExtraAuditExist(JSONObject item, int audittype) {
        String 特別重量IDCSVs = Jgetstring(item, "特別重量IDCSV");
        String 特別重量比重CSVs = Jgetstring(item, "特別重量比重CSV");

        String[] 特別重量IDCSV = 特別重量IDCSVs.split(",", -1);
        String[] 特別重量比重CSV = 特別重量比重CSVs.split(",", -1);
        boolean 追加監査があります = false;
        for (int i = 0; i < 特別重量IDCSV.length; i++)
            if (!特別重量IDCSV[i].equals("" + audittype)) {
                if (StringTofloat(特別重量比重CSV[i]) != 0) 追加監査があります = true;
            }
        return 追加監査があります;
    }


}
