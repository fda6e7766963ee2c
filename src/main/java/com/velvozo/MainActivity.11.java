package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity{

    private AlertDialog m_digKanjaReki;
    AlertDialog.Builder alertDlg2;



    /**
     * isChecked true stores AutoAuditCheckInvalid as true, so automatic audit completion is turned
     * off. Icons 0 and 4 are set on every call, but toasts and the list refresh only happen when
     * the stored value actually changes.
     */
    public void setAutoAuditCheck(boolean isChecked,boolean ForceCheckedInsert){
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed= prefs.edit();


        // Read before either branch writes, so this holds the previous setting and is used to
        // detect a real change.
        final boolean bnre_CheckBoxPreference = prefs.getBoolean("AutoAuditCheckInvalid",false);

        if(isChecked) {
            ed.putBoolean("AutoAuditCheckInvalid", true);
            ed.commit();
            // Only reacts to an off-to-on change of the stored flag; repeating the same state
            // skips the messages and the refresh.
            if(!bnre_CheckBoxPreference) {

                    if (prefs.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)) {
                        // The message depends on whether objects remain or an insert is forced.
                        // The non-short-circuit | evaluates both sides.
                        if(!globals.LeftObjects.isEmpty() | ForceCheckedInsert) {
                            if (globals.kagoID.startsWith("予製")) {
                                Toast.makeText(this, "この予製に関して、自動的に監査完了にしません", Toast.LENGTH_SHORT).show();
                            }else{
                                if(globals.NowWaitListKanja == false) {
                                    Toast.makeText(this, "この患者に関して、待機リストからの監査時に手動で監査済みにする必要があります", Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(this, "この患者に関して、手動で監査済みにする必要があります", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(this, "※現在、自動監査完了が無効になっています(右上のAUTOアイコンをタッチで設定変更可)", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "このカゴを【手動で監査済みにする】に変更しました", Toast.LENGTH_SHORT).show();
                    }

                    // Refresh the list and the insert button hint so they match the new setting.
                    updateArray();
                    showInsertButtonBubble();


            }
            setIconVisuality(0,false);
            setIconVisuality(4,true);
        }else{
            ed.putBoolean("AutoAuditCheckInvalid", false);
            ed.commit();
            // Only reacts to an on-to-off change of the stored flag.
            if(bnre_CheckBoxPreference) {

                if(prefs.getBoolean("カゴ強制患者モード",globals.カゴ強制患者モードDefault)){
                    if(!globals.LeftObjects.isEmpty() | ForceCheckedInsert) {
                        if (globals.kagoID.startsWith("予製")) {
                            Toast.makeText(this, "この予製に関して、自動的に監査完了にしません", Toast.LENGTH_SHORT).show();
                        }else{
                                if(globals.NowWaitListKanja == false) {
                                    Toast.makeText(this, "この患者に関して、待機リストからの監査時に自動的に監査完了処理を行います " +
                                            "※現在は予製のため完了処理は行われません", Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(this,"この患者に関して、自動的に監査完了処理を行います"
                                            ,  Toast.LENGTH_SHORT).show();
                                }
                        }
                    }else {
                        Toast.makeText(this, "※現在、自動監査完了が有効になっています(右上のAUTOアイコンをタッチで変更可)", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "このカゴを【自動的に監査完了にする】に変更しました", Toast.LENGTH_SHORT).show();
                }

                updateArray();
                showInsertButtonBubble();


            }
            setIconVisuality(0,true);
            setIconVisuality(4,false);
        }

    }



    /**
     * Icon state applies only while no prescription is loaded, meaning shohouID is "0" or empty.
     * Loading a prescription re-arms the flag so the icons are recalculated once it is cleared.
     */
    public void setInsertAutoNewPatientFlag() {

        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        boolean isChecked = prefs.getBoolean("insertAutoNewPatientFlag", globals.insertAutoNewPatientFlagDefault);
        // The icon choice uses insertAutoNewPatientFlagOK, captured when a prescription was
        // present, not the current preference. Both isChecked branches do the same thing.
        if(globals.shohouID.equals("0") | globals.shohouID.equals("")){
            if(globals.insertAutoNewPatientFlag) {
                if(isChecked) {
                    if(globals.insertAutoNewPatientFlagOK){
                        setIconVisuality(3,false);
                        // The flag is cleared only when setIconVisuality reports success, so a
                        // failed update is retried on the next call.
                        if(setIconVisuality(1,true)){
                            globals.insertAutoNewPatientFlag=false;
                        }
                    }else{
                        setIconVisuality(1,false);
                        if(setIconVisuality(3,true)){
                            globals.insertAutoNewPatientFlag=false;
                        }
                    }
                }else{
                    if(globals.insertAutoNewPatientFlagOK){
                        setIconVisuality(3,false);
                        if(setIconVisuality(1,true)){
                            globals.insertAutoNewPatientFlag=false;
                        }
                    }else{
                        setIconVisuality(1,false);
                        if(setIconVisuality(3,true)){
                            globals.insertAutoNewPatientFlag=false;
                        }
                    }
                }
            }
        }else{
            // Store the preference now so the icon chosen later reflects it even if it changes in
            // the meantime.
            globals.insertAutoNewPatientFlag=true;
            globals.insertAutoNewPatientFlagOK=isChecked;
            setIconVisuality(1,true);
            setIconVisuality(3,true);
        }
    }


    /**
     * Shows the patient history as a list dialog. It does nothing beyond a toast when no history
     * JSON is held.
     */
    public void showDigKnajaReki() {
        if(globals.kanjaRekiJSON==null){
            Toast.makeText(this,"患者の履歴が見つかりません", Toast.LENGTH_SHORT).show();
            return;
        }

        //ダイアログビルダーを生成（コンテキストテーマをラップ）
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        // ビューを生成
        final View view = (View) getLayoutInflater().inflate(R.layout.enhanced_listview, null, false);
        alertDlg2.setView(view);


        // タイトル
        alertDlg2.setTitle("処方箋を選択してください");
        // キャンセル可能フラグ
        alertDlg2.setCancelable(true);

        alertDlg2.create();

        // ボタンのイベント処理
        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Left empty, so OK only dismisses the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // 表示
        m_digKanjaReki =alertDlg2.show();

        // The list is filled after show(), because the view only belongs to the dialog once it has
        // been displayed.
        final EnhancedListView kanjareki = view.findViewById(R.id.listView);
        if(kanjareki!=null) {
            kanjaRekiJSONtoListView(kanjareki,true);
        }

    }


    /**
     * Mode 0 opens the dialog with the given HTML. The task runs at once on the Timer thread, and
     * each call replaces this.timer.
     */
    public void showPreDispenseDialog(String HTMLCode) {
        this.timer = new Timer();
        DigPreDispenseHandler task = new DigPreDispenseHandler(getApplicationContext(),0,HTMLCode);
        this.timer.schedule(task, 0);
    }

    /**
     * Mode 1 closes the dialog and takes no HTML, so null is passed.
     */
    public void closePreDispenseDialog() {
        this.timer = new Timer();
        DigPreDispenseHandler task = new DigPreDispenseHandler(getApplicationContext(),1,null);
        this.timer.schedule(task, 0);
    }



    /**
     * Mode 1 reloads stock-in and mode 2 reloads stock-out. Any other mode does nothing.
     */
    private void LoadStockList(int mode) {
        FragmentManager manager = getSupportFragmentManager();
        if (mode == 1) {
            try {
                Fragment_stock_in fragment = (Fragment_stock_in) manager.findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.LoadStockList();
                }
            } catch (ClassCastException e) {
                // The container may hold the camera fragment instead, which is told which list to
                // reload through the same mode number.
                try {
                    Fragment_camera_mode fragment = (Fragment_camera_mode) manager.findFragmentById(R.id.container);
                    if (fragment != null) {
                        fragment.LoadStockList(1);
                    }
                } catch (ClassCastException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (mode == 2) {
            try {
                Fragment_stock_out fragment = (Fragment_stock_out) manager.findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.LoadStockList();
                }
            } catch (ClassCastException e) {
                try {
                    Fragment_camera_mode fragment = (Fragment_camera_mode) manager.findFragmentById(R.id.container);
                    if (fragment != null) {
                        fragment.LoadStockList(2);
                    }
                } catch (ClassCastException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


    public void showIyakuPDF(String yjcode , String 販売名, String mode ) {
        Bundle args = new Bundle();
        // For example, mode "2" with yjcode "X" gives
        // ...yjcode_pdf_exist.php?option=2&yjcode=X&LimitIni=0. A mode other than "1" or "2"
        // builds the URL but loads nothing.
        final String urlstr = "https://" + globals.localhost + "/php/medi/core/yjcode_pdf_exist.php?option=" + mode + "&yjcode=" + yjcode + "&LimitIni=0";
        args.putString("urlStr", urlstr);
        //JSONフェッチ

        if(mode.equals("1")) {
            //添付文書を表示
            getSupportLoaderManager().restartLoader(200, args, new LoaderManager.LoaderCallbacks<JSONObject>() {

                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    // The URL always has the https prefix, so in practice a loader is always
                    // created.
                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                        return new AsyncFetchJSONLoader(getApplicationContext(), args);
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            // The "this" field holds either a status word or the file name used
                            // below. FailConnect and NotAuth show an error, juuhuku and
                            // invalidJSON are ignored silently, and kara falls back to a web
                            // search.
                            if (("FailConnect".equals(Jgetstring(jsonObject, "this"))) | "NotAuth".equals(Jgetstring(jsonObject, "this"))) {
                                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                            } else if ("juuhuku".equals(Jgetstring(jsonObject, "this")) | "invalidJSON".equals(Jgetstring(jsonObject, "this"))) {

                            } else if ("kara".equals(Jgetstring(jsonObject, "this"))) {
                                //ふぁいるが存在しません
                                Toast.makeText(getApplicationContext(), "ファイルが存在しませんでしたので、インターネット検索をします", Toast.LENGTH_SHORT).show();
                                //ネットへ
                                Intent intent = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
                                // The search uses the product name plus a full-width space and the
                                // document type.
                                intent.putExtra(android.app.SearchManager.QUERY, 販売名 + "　添付文書");
                                startActivity(intent);

                            } else {
                                // Any value that is not a status word is taken as the PDF file
                                // name without its extension.
                                String 施設ID = Jgetstring(jsonObject, "this");

                                SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
                                boolean dorotation = prefs.getBoolean("rotate", globals.回転を許可するDefault);
                                final String url = "https://" + globals.localhost + "/php/medi/files_default/pdf/" + 施設ID + ".pdf";
                                // Either download the file locally through LoadPDF or hand the URL
                                // to an external viewer.
                                if(globals.PDF一時ローカル保存) {
                                    LoadPDF(url, 2, 販売名 + "　添付文書");
                                }else{
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    startActivity(intent);
                                }

                                }
                        }catch(NullPointerException e){e.printStackTrace();}
                            }
                    try {
                            // Destroying the loader after one result stops a later restart from
                            // delivering the same JSON again and reopening the document.
                            getSupportLoaderManager().destroyLoader(loader.getId());
                    }catch(NullPointerException e){e.printStackTrace();}

                    }

                @Override
                public void onLoaderReset(Loader<JSONObject> loader) {
                    Log.d("JSONObject2", "onLoaderReset");
                }
            });

        }

        // The interview form uses loader ID 201, separate from the package insert's 200, so one
        // request does not restart the other.
        if(mode.equals("2")) {
            //インタビューフォームを表示
            getSupportLoaderManager().restartLoader(201, args, new LoaderManager.LoaderCallbacks<JSONObject>() {

                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                        return new AsyncFetchJSONLoader(getApplicationContext(), args);
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            if (("FailConnect".equals(Jgetstring(jsonObject, "this"))) | "NotAuth".equals(Jgetstring(jsonObject, "this"))) {
                                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                            } else if ("juuhuku".equals(Jgetstring(jsonObject, "this")) | "invalidJSON".equals(Jgetstring(jsonObject, "this"))) {

                            } else if ("kara".equals(Jgetstring(jsonObject, "this"))) {
                                //ふぁいるが存在しません
                                Toast.makeText(getApplicationContext(), "ファイルが存在しませんでしたので、インターネット検索をします", Toast.LENGTH_SHORT).show();
                                //ネットへ

                                Intent intent = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
                                intent.putExtra(android.app.SearchManager.QUERY, 販売名 + "　インタビューフォーム");
                                startActivity(intent);

                            } else {
                                String 施設ID = Jgetstring(jsonObject, "this");

                                SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
                                boolean dorotation = prefs.getBoolean("rotate", globals.回転を許可するDefault);
                                // Same flow as mode 1, but the file is looked up under the
                                // interview folder.
                                final String url = "https://" + globals.localhost + "/php/medi/files_default/interview/" + 施設ID + ".pdf";
                                if(globals.PDF一時ローカル保存) {
                                    LoadPDF(url, 2, 販売名 + "　インタビューフォーム");
                                }else{
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        }catch(NullPointerException e){e.printStackTrace();}
                    }
                    try {
                        getSupportLoaderManager().destroyLoader(loader.getId());
                    }catch(NullPointerException e){e.printStackTrace();}

                }

                @Override
                public void onLoaderReset(Loader<JSONObject> loader) {
                    Log.d("JSONObject2", "onLoaderReset");
                }
            });

        }


    }

}
