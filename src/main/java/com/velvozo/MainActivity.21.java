package com.velvozo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * Activity that fetches pre-dispense and unfinished-picking lists through loaders. It also builds
 * the dialog for skipping an audit.
 */
public class MainActivity extends LoaderActivity {
    AlertDialog.Builder alertDlg2;
    AlertDialog m_dlgSkipThisKansa;
    ProgressDialog progressDialogKanjaAllInsert;
    ProgressBar preDispenseLoadingProgressBar ;
    TextView preDispenseLoadingTextView ;
    TextView preDispenseLoadingTextView2 ;
    ImageButton preDispenseReloadButton ;

    /**
     * Fetches the pre-dispense list from the server in globals.localhost. A progress dialog is
     * shown until the result arrives, and usable data is handed to LoadKanjaLoader.
     */
    public void loadPreDispenseList() {
        String url = "";
        //読み込み進捗ダイアログを作成
        createProgressDialog("読込中・・・");

        Bundle rbundle = new Bundle(1);
        try {
            // Encoding an empty string yields an empty string, so nothing is appended after the
            // .php path.
            url = java.net.URLEncoder.encode("", "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        rbundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/csv/list_pre_patient.php" + url); //php出力ソース
        // restartLoader discards any earlier load with id 636361, so a repeated call replaces the
        // pending request instead of adding a second one.
        getSupportLoaderManager().restartLoader(636361, rbundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                String no = bundle.getString("urlStr");
                if (!TextUtils.isEmpty(no)) {
                    return (new AsyncFetchJSONLoader(getApplication(), bundle));//ローダー(AsyncFetchJSONLoader)を返す。このローダーが非同期処理してくれる。onLoadFinishedで処理結果を受け取れるようにしておく。
                } else {
                    return null;
                }
            }
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    //読み込み進捗ダイアログを消去
                    dismissProgressDialog();
                    if(data != null) {
                        // The "this" field carries a status string. The three connection statuses
                        // share one toast, "invalidJSON" gets its own toast, and "kara" leads to
                        // the no-medicines dialog. Any other value is treated as list data.
                        if(("FailConnect".equals(Jgetstring(data, "this")))|("NotAuth".equals(Jgetstring(data, "this")))|("NotFound".equals(Jgetstring(data, "this")))){
                            Toast.makeText(getApplicationContext(), "通信エラー：予製医薬品の取得に失敗しました", Toast.LENGTH_SHORT).show();
                        }else if("invalidJSON".equals(Jgetstring(data,"this"))) {
                            Toast.makeText(getApplicationContext(), "予製医薬品の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        }else if("kara".equals(Jgetstring(data, "this"))) {
                            showSimpleDialog("保存された医薬品なし","監査途中または予製の医薬品は存在しませんでした",false);
                        } else {
                            //JSON入手
                            LoadKanjaLoader(2345678,data,true,false,null,null);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "予製取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                try {//ローダー完了後に呼び出すことで、メモリ開放できる
                    // Destroying the loader by its own id lets the next restartLoader with the
                    // same id start from nothing.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            //ローダーリセット時の処理
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });//end LoadderCallback
    }

    /**
     * Shows the confirmation for skipping the audit of one patient, or of all waiting patients
     * when isAll is true. The checkboxes, spinner and reload button inside the dialog appear only
     * in the modes handled below.
     */
    public void kanjaSkipDialog(final String shohouID, final String KanjaName, final String kanjaID, final String kagoID, final boolean isAll, final boolean addPast_onlyAll, final JSONObject kanjaJSON) {
        String preDispText1;
        String textOK;
        if(isAll) {
            preDispText1  = "監査待機中の患者をすべてスキップして監査完了済みにしますか？";
            textOK = "すべてスキップ";
        }else{
            preDispText1  = KanjaName + "様の処方箋監査をスキップしますか？";
            textOK = "OK";
        }

        final SharedPreferences pref = getSharedPreferences("user_data",MODE_PRIVATE);
        // This mode is read once, when the dialog is built. The button handlers and view setup
        // below all use this snapshot.
        boolean カゴ強制患者モード = pref.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
        //カスタムレイアウト作成(ダイアログの中身を編集したい場合はこいつの中身をいじる)
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
        final View preDispenseCheckView = layoutInflater.inflate(R.layout.dialog_pre_dispense_check,(ViewGroup) findViewById(R.id.layout_root));
        final CheckBox preDispenseLoadingCheckBox2 = (CheckBox)preDispenseCheckView.findViewById(R.id.preDispenseLoadingCheckBox2);

        //アラートダイアログ今回レイアウトを適応したアラートダイアログを作成
        alertDlg2.setTitle("確認");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(preDispenseCheckView);
        alertDlg2.setPositiveButton(textOK,
            new DialogInterface.OnClickListener()
            {@Override
            public void onClick(DialogInterface dialog, int which) {
                // Both preferences are read again at click time, not taken from the values read
                // when the dialog was built. The checkboxes in this dialog commit new values, so a
                // change made just before pressing the button takes effect.
                boolean isCheckDialog = pref.getBoolean("監査スキップ時に監査途中医薬品チェック", globals.監査スキップ時に監査途中医薬品チェックDefault);
                final boolean isClearDialog = pref.getBoolean("監査途中医薬品クリアダイアログ表示", globals.監査途中医薬品クリアダイアログ表示Default);
                //カゴが予製か検品のときはスキップを実行させない
                if(!isAll) {
                    // A single-patient skip is refused for a kago ID starting with "予製" only in
                    // forced mode, and for one starting with "検品" always. The test reads the
                    // shared globals.kagoID, not the kagoID argument. A skip of all patients
                    // bypasses both checks.
                    if (カゴ強制患者モード & globals.kagoID.startsWith("予製")) {
                        Toast.makeText(MainActivity.this, "予製をスキップすることはできません", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (globals.kagoID.startsWith("検品")) {
                        Toast.makeText(MainActivity.this, "検品をスキップすることはできません", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if(カゴ強制患者モード){
                    if(isAll) {
                        //カゴIDを指定しない監査完了
                        progressDialogKanjaAllInsert(isCheckDialog&isClearDialog,false);
                    }else{
                        // The kanjaJSON built for this screen is passed on only when both check
                        // and clear preferences are on. Otherwise the patient is loaded again by
                        // shohouID.
                        if(isCheckDialog&isClearDialog){
                            //監査途中医薬品チェックするなら、この画面の情報をそのまま引き渡す
                            SQLkansaFinishedInsertIni(shohouID, kagoID, kanjaID,KanjaName, kanjaJSON);
                        }else{
                            //監査途中医薬品チェックしないなら、shohouIDで呼び出し直す
                            ShowDigKanjaNoKagoInsert(shohouID, KanjaName);
                        }
                    }
                }else{
                    //カゴ強制患者モードでないとき
                    if(isAll) {
                        //カゴIDを指定しない監査完了
                        progressDialogKanjaAllInsert(false,false);
                    }else {
                        ShowDigKanjaNoKagoInsert(shohouID,KanjaName);
                    }
                }
            }
        });
        // The neutral button exists only in forced mode with isAll. It differs from the positive
        // button only in passing true as the second argument.
        if(カゴ強制患者モード&isAll) {//カゴ強制患者モードかつすべてを実行するときのみ(監査途中医薬品チェック)
            alertDlg2.setNeutralButton("[監査途中]を除く", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean isCheckDialog = pref.getBoolean("監査スキップ時に監査途中医薬品チェック", globals.監査スキップ時に監査途中医薬品チェックDefault);
                    boolean isClearDialog = pref.getBoolean("監査途中医薬品クリアダイアログ表示", globals.監査途中医薬品クリアダイアログ表示Default);
                    progressDialogKanjaAllInsert(isCheckDialog&isClearDialog,true);
                }
            });
        }
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });


        // The dialog built by create() is not kept. show() builds and shows its own dialog, and
        // that one is stored in m_dlgSkipThisKansa.
        alertDlg2.create();
        m_dlgSkipThisKansa = alertDlg2.show();

        // These lookups search the view given to setView, so they do not depend on the dialog
        // having been shown.
        final TextView preDispenseCheckTextView = (TextView) preDispenseCheckView.findViewById(R.id.preDispenseCheckTextView);
        final TextView preDispenseCheckTextView2 = (TextView) preDispenseCheckView.findViewById(R.id.preDispenseCheckTextView2);
        final CheckBox preDispenseLoadingCheckBox = (CheckBox) preDispenseCheckView.findViewById(R.id.preDispenseLoadingCheckBox);

        final Spinner preDispenseLoadingSpinner  = (Spinner)preDispenseCheckView.findViewById(R.id.preDispenseLoadingSpinner);
        preDispenseReloadButton = (ImageButton)preDispenseCheckView.findViewById(R.id.preDispenseReloadButton);
        final RelativeLayout preDispenseLoading = (RelativeLayout) preDispenseCheckView.findViewById(R.id.preDispenseLoading);
        preDispenseLoadingProgressBar = (ProgressBar) preDispenseCheckView.findViewById(R.id.preDispenseLoadingProgressBar);
        preDispenseLoadingTextView  = (TextView)preDispenseCheckView.findViewById(R.id.preDispenseLoadingTextView);
        preDispenseLoadingTextView2 = (TextView)preDispenseCheckView.findViewById(R.id.preDispenseLoadingTextView2);

        preDispenseCheckTextView.setText(preDispText1);
        if(isAll){
            preDispenseCheckTextView2.setVisibility(View.VISIBLE);
        }else{
            preDispenseCheckTextView2.setVisibility(View.GONE);
        }




        // Html.fromHtml renders the <small> parts of the label in a smaller size.
        String loadCheckboxText = "監査途中"+"<small>または</small>"+"予製"+"<small>の</small>"+"医薬品をチェックする";
        if(preDispenseLoadingCheckBox != null) preDispenseLoadingCheckBox.setText(Html.fromHtml(loadCheckboxText));
        if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setText(Html.fromHtml("医薬品クリアの確認画面を表示しない<br><small><font color='#757575'>（自動的に医薬品クリア,または監査完了する）</font></small>"));

        boolean isCheckDialog = pref.getBoolean("監査スキップ時に監査途中医薬品チェック",globals.監査スキップ時に監査途中医薬品チェックDefault);
        final boolean isClearDialog = pref.getBoolean("監査途中医薬品クリアダイアログ表示",globals.監査途中医薬品クリアダイアログ表示Default);
        if(preDispenseLoadingCheckBox != null) preDispenseLoadingCheckBox.setChecked(isCheckDialog);
        if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setChecked(isClearDialog);
        // The second checkbox is visible only while the first is checked. The first checkbox's
        // click handler applies the same rule again.
        if(isCheckDialog){
            if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setVisibility(View.VISIBLE);
        }else{
            if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setVisibility(View.GONE);
        }

        // In forced mode the loading area is shown and PreDispenseLoader is started whatever
        // isCheckDialog holds. Outside forced mode both checkboxes are hidden, overriding the
        // visibility just set.
        if(カゴ強制患者モード){
            if(preDispenseLoadingCheckBox != null) preDispenseLoadingCheckBox.setVisibility(View.VISIBLE);

            if (isCheckDialog) {
                //チェックする
                if(preDispenseLoading != null) preDispenseLoading.setVisibility(View.VISIBLE);
                // The loader instance is not kept. It is given both checkboxes and the mode flags
                // for its own use.
                new PreDispenseLoader(this, isAll, addPast_onlyAll, kanjaID, preDispenseLoadingCheckBox, preDispenseLoadingCheckBox2, KanjaName);
            } else {
                //チェックしない
                if(preDispenseLoading != null) preDispenseLoading.setVisibility(View.VISIBLE);
                new PreDispenseLoader(this, isAll, addPast_onlyAll, kanjaID, preDispenseLoadingCheckBox, preDispenseLoadingCheckBox2, KanjaName);

            }
        }else{
            //カゴ強制でないときは非表示
            if(preDispenseLoading != null) preDispenseLoading.setVisibility(View.GONE);

            if(preDispenseLoadingCheckBox != null) preDispenseLoadingCheckBox.setVisibility(View.GONE);
            if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setVisibility(View.GONE);
        }

        //チェックボックスを押したとき
        if(preDispenseLoadingCheckBox != null) preDispenseLoadingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preDispenseLoadingCheckBox != null) {
                    SharedPreferences.Editor e = pref.edit();//キーと値のペア

                    if (preDispenseLoadingCheckBox.isChecked()) {
                        //チェックを入れた;
                        new PreDispenseLoader(MainActivity.this, isAll, addPast_onlyAll, kanjaID, preDispenseLoadingCheckBox, preDispenseLoadingCheckBox2, KanjaName);
                        if(preDispenseLoading != null) preDispenseLoading.setVisibility(View.VISIBLE);
                    } else {
                        //チェックを外した;
                        new PreDispenseLoader(MainActivity.this, isAll, addPast_onlyAll, kanjaID, preDispenseLoadingCheckBox, preDispenseLoadingCheckBox2, KanjaName);
                        if(preDispenseLoading != null) preDispenseLoading.setVisibility(View.VISIBLE);

                    }
                    // The state is saved on every click, so the dialog buttons read it back when
                    // pressed.
                    e.putBoolean("監査スキップ時に監査途中医薬品チェック", preDispenseLoadingCheckBox.isChecked()); // boolean

                    //e.commitとすると、保存が終わるまで待ってしまうが、apply なら即返ってくる（メモリ上の値は変更するが保存が終わるまで待たない）
                    e.commit();

                    if (preDispenseLoadingCheckBox.isChecked()) {
                        if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setVisibility(View.VISIBLE);
                    } else {
                        if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setVisibility(View.GONE);
                    }
                }
            }
        });

        if(preDispenseLoadingCheckBox2 != null) preDispenseLoadingCheckBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preDispenseLoadingCheckBox2 != null) {
                    SharedPreferences.Editor e = pref.edit();//キーと値のペア

                    if (preDispenseLoadingCheckBox2.isChecked()) {
                        //チェックを入れた;
                    } else {
                        //チェックを外した;
                    }
                    // Saved on every click. The positive and neutral buttons read this value at
                    // click time.
                    e.putBoolean("監査途中医薬品クリアダイアログ表示", preDispenseLoadingCheckBox2.isChecked()); // boolean

                    //e.commitとすると、保存が終わるまで待ってしまうが、apply なら即返ってくる（メモリ上の値は変更するが保存が終わるまで待たない）
                    e.commit();
                }

            }
        });

        String[] menuList = new String[]{"すべての患者をチェック", "待機中の患者のみをチェック", "待機中＋監査済みの患者をチェック"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, menuList);
        if(preDispenseLoadingSpinner != null) {
            if (isAll) {
                preDispenseLoadingSpinner.setVisibility(View.VISIBLE);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                preDispenseLoadingSpinner.setAdapter(adapter);
                preDispenseLoadingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    //　アイテムが選択された時
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Spinner spinner = (Spinner) parent;
                        String item = (String) spinner.getSelectedItem();
                        //以下にて選択時の動作について記載（今回は処理なし）
                    }

                    //　アイテムが選択されなかった
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                preDispenseLoadingSpinner.setVisibility(View.GONE);
            }
        }
        // The reload button reuses the same arguments as the first load. The field is overwritten
        // each time a dialog opens, so it always refers to the latest dialog's button.
        if(preDispenseReloadButton != null) preDispenseReloadButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new PreDispenseLoader(MainActivity.this,isAll,addPast_onlyAll,kanjaID,preDispenseLoadingCheckBox,preDispenseLoadingCheckBox2,KanjaName);
            }
        });
    }


    //kagoIDの監査途中医薬品を取得し、あれば一覧表示する
    public void showPreDispenseList(final String kagoID, final String kanjaID, final String KanjaName, boolean showProgressDialog, boolean showCheckedButton, JSONObject callbackData, SimpleAdapter sAdapter, int normal0_prepare1){
        String url = "";
        Bundle rbundle = new Bundle(1);
        //読み込み進捗ダイアログを作成
        if(showProgressDialog)createProgressDialog("読込中・・・");
        //外部ｱｸｾｽ
        try {
            // The kago ID is percent-encoded as a UTF-8 query value. For example a space becomes
            // "+" and each non-ASCII character becomes its %XX bytes.
            url = java.net.URLEncoder.encode(kagoID, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }
        rbundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/csv/list_left_picking_unfinished.php?kagoid=" + url); //php出力ソース
        // This id differs from the one used in loadPreDispenseList, so this fetch does not cancel
        // that one.
        getSupportLoaderManager().restartLoader(5974972, rbundle, new LoaderManager.LoaderCallbacks<JSONObject>() {//←loadernumber
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                String no = bundle.getString("urlStr");
                if (!TextUtils.isEmpty(no)) {

                    return (new AsyncFetchJSONLoader(getApplication(), bundle));//ローダー(AsyncFetchJSONLoader)を返す。このローダーが非同期処理してくれる。onLoadFinishedで処理結果を受け取れるようにしておく。
                } else {

                    return null;
                }
            }
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    //読み込み進捗ダイアログを消去
                    if(showProgressDialog)dismissProgressDialog();
                    if(data != null) {
                        if(("FailConnect".equals(Jgetstring(data, "this")))|("NotAuth".equals(Jgetstring(data, "this")))|("NotFound".equals(Jgetstring(data, "this")))){
                            Toast.makeText(getApplicationContext(), "通信エラー：監査途中医薬品取得に失敗しました", Toast.LENGTH_SHORT).show();
                        }else if("invalidJSON".equals(Jgetstring(data,"this"))) {
                            Toast.makeText(getApplicationContext(), "監査途中医薬品の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        }else if("kara".equals(Jgetstring(data, "this"))) {
                            String from ="";
                            if(kagoID.startsWith("予製")){
                                // The head takes the first three characters, so kagoID must be at
                                // least three characters long here. For example "予製A12" gives
                                // "予製A". A bare "予製" would throw StringIndexOutOfBoundsException,
                                // which the NullPointerException catch below does not handle.
                                String head = kagoID.substring(0,3);
                                from = KanjaName +"様(" + head + ")";
                            }else{
                                // Both an empty kanjaID and "0" fall back to showing the kago ID
                                // instead of a name. Both comparisons are always evaluated, so a
                                // null kanjaID throws here and is caught below without any dialog.
                                if (kanjaID.equals("") | kanjaID.equals("0")) {
                                    from = "ID:" + kagoID;
                                } else {
                                    from = KanjaName + "様";
                                }
                            }
                            // With no progress dialog the empty result is silent, so a background
                            // refresh does not pop up a dialog.
                            if(showProgressDialog) {
                                showSimpleDialog("保存された医薬品なし", "[" + from + "]には監査途中または予製の医薬品は存在しませんでした", false);
                            }
                        } else {
                            //JSON入手
                            showPreDispenseList(kagoID, kanjaID, KanjaName, data, null,showCheckedButton,callbackData,sAdapter,normal0_prepare1);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "カゴ情報取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                try {//ローダー完了後に呼び出すことで、メモリ開放できる
                    getSupportLoaderManager().destroyLoader(loader.getId());
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            //ローダーリセット時の処理
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

}
