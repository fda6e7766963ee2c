package com.velvozo;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog maintenanceDig;
    AlertDialog maintenanceUpdateDig;

    public void MFnetLogoutProcess()
    {
        { //////////////////////////////////////////////////////////////// 変数をリセット
            globals.MFNetUserID = "";
            globals.MFNetUserName = "";
            globals.MFNetUserEmail = "";
            globals.MFNetToken = "";
            globals.MFNetSerialKeyType = "";
            globals.MFNetSerialKeyValidDate = "";
            globals.MFNetUserPrivilege = "";

            globals.IS_LOGGING_IN = false;

            globals.WhichScale = "";
            globals.account_showBuyDialog = "";
            globals.account_valid_date = "";
            globals.account_valid_date_plus = "";
            globals.account_serial_key_type = 0;
            globals.account_pay_jp_load_error = "";
            globals.account_pay_jp_credit_error = "";
            globals.account_status = "";
            globals.user_trial_flag = 0;
            globals.multi_enable = 0;
        }

        { //////////////////////////////////////////////////////////////// ユーザーデータをリセット
            SharedPreferences user_data = getSharedPreferences("user_data", MODE_PRIVATE);
            SharedPreferences.Editor editor = user_data.edit();
            editor.putString("MFNetUserID", "");
            editor.putString("MFNetUserName", "");
            editor.putString("MFNetUserEmail", "");
            editor.putString("MFNetToken", "");
            editor.putString("MFNetSerialKeyType", "");
            editor.putString("MFNetSerialKeyValidDate", "");
            editor.putString("MFNetUserPrivilege", "");
            editor.putString("account_showBuyDialog", "");
            editor.putString("account_valid_date", "");
            editor.putString("account_valid_date_plus", "");
            editor.putString("account_serial_key_type", "");
            editor.putString("account_pay_jp_load_error", "");
            editor.putString("account_pay_jp_credit_error", "");
            editor.putString("account_status", "");
            editor.putInt("user_trial_flag", 0);
            editor.putInt("multi_enable", 0);
            editor.commit();
        }

        { //////////////////////////////////////////////////////////////// ログインダイアログを表示
            timer = new Timer();
            DigLoginHandler task = new DigLoginHandler(getApplicationContext(), 1);
            timer.schedule(task, 0);
        }
    }

    public void MFNetAutoLogin(int activation_type, String id)
    {
        Bundle args = new Bundle();

        String apstr;
        if(activation_type == 1)
        {
            apstr = "&android_id=" + id;
        }
        else
        {
            apstr = "";
        }

        if(activation_type == 2)
        {
            apstr = "&user_id=" + id;
        }

        //activation_type:1=アンドロイドIDチェック
        //activation_type:2=ユーザーIDチェック
        String urlstr = "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_id_check.php?activation_type=" + activation_type + apstr;

        args.putString("urlStr", urlstr);
        getSupportLoaderManager().restartLoader(873200, args,  new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {

                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                        } else {
                            if("invalid".equals(Jgetstring(data, "this")) | "0".equals(Jgetstring(data, "android_serial_key_is_valid")))
                            {
                                //シリアルキーが無効ならアクティベーションダイアログを表示させる
                                timer = new Timer();
                                DigOnlineAndroidActivate task = new DigOnlineAndroidActivate(getApplicationContext(), 0);
                                timer.schedule(task, 0);
                            }
                            else
                            {
                                if(activation_type == 1)//ライセンス有効時
                                {
                                    //有効期限が10日を切ってたら表示。
                                    int android_serial_key_valid_date_left = StringToint(Jgetstring(data, "android_serial_key_valid_date_left"));
                                    android_serial_key_valid_date_left = android_serial_key_valid_date_left / 60 / 60 / 24;
                                    if(android_serial_key_valid_date_left < 10)
                                    {
                                        String remaining_message = "端末の有効期限はあと" + android_serial_key_valid_date_left + "日です";
                                        showSimpleDialog("連絡", remaining_message, false);
                                    }
                                }
                            }
                        }
                    }
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }

                try {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    //アカウントが有効期限内かをサーバーにチェックさせる。
    public void checkMFnetID(int activation_type, String id)//activation_type:1=アンドロイドIDチェック
    {//activation_type:2=ユーザーIDチェック
        Bundle args = new Bundle();

        String apstr;
        if(activation_type == 1)
        {
            apstr = "&android_id=" + id;
        }
        else
        {
            apstr = "";
        }

        if(activation_type == 2)
        {
            apstr = "&user_id=" + id;
        }

        String urlstr = "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_id_check.php?activation_type=" + activation_type + apstr;

        args.putString("urlStr", urlstr);
        getSupportLoaderManager().restartLoader(873200, args,  new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {

                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                        } else {
                            if("invalid".equals(Jgetstring(data, "this"))  | "0".equals(Jgetstring(data, "android_serial_key_is_valid")))
                            {
                                //シリアルキーが無効ならアクティベーションダイアログを表示させる
                                timer = new Timer();
                                DigOnlineAndroidActivate task = new DigOnlineAndroidActivate(getApplicationContext(), 0);
                                timer.schedule(task, 0);
                            }
                            else
                            {
                                if(activation_type == 1)//ライセンス有効時
                                {
                                    //有効期限が10日を切ってたら表示。
                                    int android_serial_key_valid_date_left = StringToint(Jgetstring(data, "android_serial_key_valid_date_left"));
                                    android_serial_key_valid_date_left = android_serial_key_valid_date_left / 60 / 60 / 24;
                                    if(android_serial_key_valid_date_left < 10)
                                    {
                                        String remaining_message = "端末の有効期限はあと" + android_serial_key_valid_date_left + "日です";
                                        showSimpleDialog("連絡", remaining_message, false);
                                    }
                                }
                            }
                        }
                    }
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }

                try {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    public void UserInsertLoginHistory(int loginType)
    {
        Bundle args = new Bundle();

        args.putString("user_id", globals.USERID);
        args.putString("user_login_type", loginType + "");
        args.putString("user_login_id", globals.android_id);

        String urlstr = "https://" + globals.localhost + "/php/medi/core/user_insert_login_history.php";
        args.putString("urlStr", urlstr);

        getSupportLoaderManager().restartLoader(58256, args,  new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
                            Log.d("UserInsertLoginHistory","FailConnect");
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Log.d("UserInsertLoginHistory","invalidJSON");
                        } else {

                        }
                    }
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }

                try {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    public void MFnetInsertLoginHistory()
    {
        Bundle args = new Bundle();

        args.putString("user_id", globals.MFNetUserID);
        args.putString("user_login_type", "2");
        args.putString("user_login_id", globals.android_id);

        String urlstr = "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_user_insert_login_history.php";//mf_の処理
        args.putString("urlStr", urlstr);

        getSupportLoaderManager().restartLoader(19420, args,  new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
                            Log.d("MFnetInsertLoginHistory","FailConnect");
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Log.d("MFnetInsertLoginHistory","invalidJSON");
                        } else {

                        }
                    }
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }

                try {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    public void showMFnetMaintenanceInfo(boolean showAlways)//メンテナンス情報と更新情報を取得して表示
    {
        Bundle args = new Bundle();

        int versionCode = this.getVersionCode(getApplicationContext());
        String versionName = this.getVersionName(getApplicationContext());
        String packageName = this.getPackageName();

        String urlstr = "https://" + globals.globalUpdateHost + "/velvozo/update/get_info.php?versioncode=" + versionCode + "&versionname=" + versionName + "&packagename=" + packageName + "&miniwait=true";

        args.putString("urlStr", urlstr);
        getSupportLoaderManager().restartLoader(3983, args,  new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {

                        } else if ("invalidJSON".equals(Jgetstring(data, "this")) | "no".equals(Jgetstring(data, "this"))) {

                        } else {

                            if ("maintenance".equals(Jgetstring(data, "this"))) {
                                String resultmessage2 = Jgetstring(data, "message");
                                String resulttime2 = Jgetstring(data, "time");
                                if(maintenanceDig == null)
                                {
                                    maintenanceDig = showSimpleDialog("アナウンス:" + resulttime2, resultmessage2, false, "https://vendor.example/newentry/");
                                }
                            } else {
                                String resultmessage2 = Jgetstring(data, "message");
                                String resulttime2 = Jgetstring(data, "time");

                                if(showAlways)
                                {
                                    showSimpleDialog("アナウンス:" + resulttime2, resultmessage2, false,"https://vendor.example/newentry/");
                                }
                                else
                                {
                                    if(maintenanceDig == null) {
                                        maintenanceDig = showSimpleAnnounceDialog("アナウンス:" + resulttime2, resultmessage2, resulttime2 + "アナウンス","https://vendor.example/newentry/", false);
                                    }
                                }
                            }
                        }
                    }

                    if(data != null)
                    {
                        //更新情報の表示
                        if("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this")))
                        {

                        }
                        else if("invalidJSON".equals(Jgetstring(data, "this")))
                        {
                        }
                        else
                        {
                            String resultmessage2 = Jgetstring(data, "updateMessage");
                            String resulttime2 = Jgetstring(data, "updateTime");
                            if(showAlways)
                            {
                                showSimpleDialog("更新情報:" + resulttime2, resultmessage2, false,"https://vendor.example/newentry/");
                            }
                            else
                            {
                                if(maintenanceUpdateDig == null) {
                                    maintenanceUpdateDig = showSimpleAnnounceDialog("更新情報:" + resulttime2, resultmessage2, resulttime2 + "更新アナウンス","https://vendor.example/newentry/", false, true);
                                }
                            }
                        }
                    }
                } catch (NullPointerException error)
                {
                    error.printStackTrace();
                }

                try {
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

}
