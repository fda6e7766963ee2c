package com.velvozo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    //決済サーバーの問題、または有効期限が近いことを通知
    public void checkMFnetIsValidWarning() {
        // A payment server load error shows only the notice and skips the expiry countdown.
        if(globals.account_pay_jp_load_error.equals("1")){
            Toast.makeText(MainActivity.this,"決済サーバーに問題があります。ライセンス認証に失敗する場合は暫くしてから実行してください",Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date valid_date = new Date();
        try {
            valid_date = format.parse(globals.account_valid_date_plus);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = new Date();

        for (int i = 1; i < 8; i ++) {

            long diffSecond     = (valid_date.getTime() - date.getTime()) / 1000; // ms を秒に変換

            // The same remaining time is tested against growing limits, so i ends as the smallest
            // whole day count still above it. For example, expiry in 2.5 days gives 216000 s,
            // which fails 86400 and 172800 and passes 259200, so the dialog says 3 days. Expiry 7
            // or more days away shows nothing.
            if(diffSecond < 60*60*24*i){

                Date l_create_date1 = new Date();
                String date_day1 = ("yyyy-MM-dd");
                SimpleDateFormat sdf1    = new SimpleDateFormat(date_day1);
                // Today's date as yyyy-MM-dd is handed to the purchase dialog.
                String l_updatetime = sdf1.format(l_create_date1);

                String payUrl = "https://"+globals.globalhost+"/php/medi/core/admin/pages/mf_pay_credit.php"+"?user_id="+globals.preMFNetUserID+"&user_name="+globals.preMFNetUserName+"&email="+globals.preMFNetUserEmail;
                // The server decides through account_showBuyDialog whether the purchase prompt may
                // appear at all.
                if(globals.account_showBuyDialog.equals("1")){
                    showSimpleBuyDialog("製品を購入して下さい","あと" + i + "日で有効期限が切れます！\n"+"続けて使用するには製品の購入手続きを行ってください。（メイン画面の[薬局アカウント]→[製品を購入する]でも手続きできます）",l_updatetime,payUrl,true);
                }

                break;
            }
        }
    }

    public void getMFnetInfo(){
        // Without a stored user ID there is nothing to query, so no request is sent.
        if(globals.MFNetUserID.equals("")){
            Log.d("getMFnetInfo","MFNetUserID is No");
            return;
        }
        //Bundleオブジェクトをローダーのarguments として使う
        Bundle bundle = new Bundle();
        bundle.putString("user_id",globals.MFNetUserID);
        bundle.putString(
                "urlStr", "https://"+globals.globalhost+"/php/medi/mf_system_core/get_mf_user_info.php");
        // 第２引数は、Bundle型で、第３引数のonCreateLoader()でそのまま使える。
        getSupportLoaderManager().restartLoader(
                527828, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
                    @Override
                    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                        Loader<JSONObject> loader = null;
                        // A missing URL yields a null loader. This method always sets urlStr, so a
                        // loader is normally created.
                        if (!TextUtils.isEmpty(bundle.getString("urlStr"))) {
                            loader = new AsyncFetchJSONLoader(getApplication(), bundle);
                        }
                        return loader;
                    }
                    @Override
                    public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonResponse) {
                        try {
                            // The response is used only when it is present and its "this" marker
                            // is not a connection, auth, not-found or invalid-JSON result.
                            if (jsonResponse != null && !("FailConnect".equals(Jgetstring(jsonResponse, "this")) | "NotAuth".equals(Jgetstring(jsonResponse, "this")) | "NotFound".equals(Jgetstring(jsonResponse, "this")))) {
                                if (!"invalidJSON".equals(Jgetstring(jsonResponse, "this")) && !"invalid".equals(Jgetstring(jsonResponse, "this"))) {
                                    String user_name = Jgetstring(jsonResponse, "user_name");
                                    String user_mail_address = Jgetstring(jsonResponse, "user_mail_address");
                                    String user_serial_key_valid_date = Jgetstring(jsonResponse, "user_serial_key_valid_date");
                                    String user_serial_key_type = Jgetstring(jsonResponse, "user_serial_key_type");
                                    String user_privilege = Jgetstring(jsonResponse, "user_privilege");

                                    String account_showBuyDialog = Jgetstring(jsonResponse, "account_showBuyDialog");
                                    String account_valid_date = Jgetstring(jsonResponse, "account_valid_date");
                                    String account_valid_date_plus = Jgetstring(jsonResponse, "account_valid_date_plus");
                                    String account_serial_key_type_str = Jgetstring(jsonResponse, "account_serial_key_type");
                                    String account_pay_jp_load_error = Jgetstring(jsonResponse, "account_pay_jp_load_error");
                                    String account_pay_jp_credit_error = Jgetstring(jsonResponse, "account_pay_jp_credit_error");
                                    String account_status = Jgetstring(jsonResponse, "account_status");
                                    String user_trial_flag_str = Jgetstring(jsonResponse, "user_trial_flag");
                                    int user_trial_flag = StringToint(user_trial_flag_str);
                                    String multi_enable_str = Jgetstring(jsonResponse, "multi_enable");

                                    globals.MFNetUserEmail = user_mail_address;
                                    globals.MFNetUserName = user_name;
                                    globals.MFNetSerialKeyValidDate = user_serial_key_valid_date;
                                    globals.MFNetSerialKeyType = user_serial_key_type;
                                    globals.MFNetUserPrivilege = user_privilege;

                                    // The pre* values feed the purchase URL built in
                                    // checkMFnetIsValidWarning, so they must be refreshed before
                                    // that check runs.
                                    globals.preMFNetUserName = user_name;
                                    globals.preMFNetUserEmail = user_mail_address;

                                    globals.account_showBuyDialog = account_showBuyDialog;
                                    globals.account_valid_date = account_valid_date;
                                    globals.account_valid_date_plus = account_valid_date_plus;
                                    globals.account_serial_key_type = StringToint(account_serial_key_type_str);
                                    globals.account_pay_jp_load_error = account_pay_jp_load_error;
                                    globals.account_pay_jp_credit_error = account_pay_jp_credit_error;
                                    globals.account_status = account_status;
                                    globals.user_trial_flag = user_trial_flag;

                                    globals.multi_enable = StringToint(multi_enable_str);

                                    // The online main message flag is reset to 0 on every
                                    // successful fetch and saved with the other settings.
                                    globals.showOnlineMainMessage = 0;

                                    // Settings are persisted only when the load error field is
                                    // exactly "0". Any other value still updates globals above but
                                    // leaves the saved copy unchanged.
                                    if(!"1".equals(Jgetstring(jsonResponse, "account_pay_jp_load_error"))) {
                                        if ("0".equals(Jgetstring(jsonResponse, "account_pay_jp_load_error"))) {

                                            //設定を保存
                                            SharedPreferences data = getSharedPreferences("user_data", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = data.edit();
                                            editor.putString("MFNetUserName", globals.MFNetUserName);
                                            editor.putString("MFNetUserEmail", globals.MFNetUserEmail);
                                            editor.putString("preMFNetUserName", globals.MFNetUserName);
                                            editor.putString("preMFNetUserEmail", globals.MFNetUserEmail);
                                            editor.putString("MFNetSerialKeyType", globals.MFNetSerialKeyType);
                                            editor.putString("MFNetSerialKeyValidDate", globals.MFNetSerialKeyValidDate);
                                            editor.putString("MFNetUserPrivilege", globals.MFNetUserPrivilege);

                                            editor.putString("account_showBuyDialog", globals.account_showBuyDialog);
                                            editor.putString("account_valid_date", globals.account_valid_date);
                                            editor.putString("account_valid_date_plus", globals.account_valid_date_plus);
                                            editor.putString("account_serial_key_type", globals.account_serial_key_type+"");
                                            editor.putString("account_pay_jp_load_error", globals.account_pay_jp_load_error);
                                            editor.putString("account_pay_jp_credit_error", globals.account_pay_jp_credit_error);
                                            editor.putString("account_status", globals.account_status);
                                            editor.putInt("user_trial_flag", globals.user_trial_flag);

                                            editor.putInt("multi_enable", globals.multi_enable);

                                            editor.putInt("showOnlineMainMessage", globals.showOnlineMainMessage);

                                            // commit writes synchronously, so the stored values
                                            // are in place before the dialog refresh and validity
                                            // checks below.
                                            editor.commit();
                                        }
                                    }
                                    //オンライン画面の表示を更新
                                    try {
                                        // The online dialog is refreshed only while it is showing.
                                        // A fragment of another type under the same tag is caught
                                        // and ignored.
                                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DigOnlineMain");
                                        if (fragment != null) {
                                            ((Dialog_OnlineMain) fragment).setTextMF();
                                        }
                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                    }

                                    // An invalid account logs out and swaps the main dialog for
                                    // the login dialog. The expiry warning is checked only while
                                    // the account is still valid.
                                    if(!checkMFnetIsValid()){
                                        //失敗
                                        MFnetLogoutProcess();
                                        showCloseMFnetMainDialog(1);
                                        showCloseMFnetLoginDialog(0);
                                    }else{
                                        if(!checkMFnetIsValidWarningValid()){
                                            //有効期限、支払期限について確認
                                            checkMFnetIsValidWarning();
                                        }
                                    }
                                }
                            }
                        }catch(NullPointerException e){
                            e.printStackTrace();
                        }
                        try{
                            // Destroying the loader once its result is handled keeps the same
                            // response from being delivered again later. A fresh fetch needs
                            // another restartLoader call.
                            getSupportLoaderManager().destroyLoader(loader.getId());
                        }catch(NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onLoaderReset(Loader<JSONObject> loader) {}
                });

    }
}
