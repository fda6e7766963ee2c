package com.velvozo;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    public void MFnetLogin(final String ID, final String PW){

        ///////////////////////////////////////////////////////////////////
        //Loader必要
        Bundle bundle=new Bundle();
        bundle.putString("user_id", ID);
        bundle.putString("user_pw", PW);
        bundle.putString("android_id", globals.android_id);
        bundle.putString("urlStr","https://"+globals.globalhost+"/php/medi/mf_system_core/mf_user_id_login.php");

        // Sends the typed ID, password and android_id to the login endpoint through a loader. The
        // fixed id 873200 makes a repeated call replace any pending login instead of running a
        // second one beside it.
        getSupportLoaderManager().restartLoader(873200, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                // "urlStr" is the only bundle value checked here. The other keys are passed on
                // unread.
                String INTENT_URL = bundle.getString("urlStr");
                createProgressDialog("認証中");

                if (!TextUtils.isEmpty(INTENT_URL)) {
                    // The application context is used, so the loader does not hold on to this
                    // activity.
                    return new AsyncFetchJSONLoader(getApplication(), bundle);
                } else {
                    return null;
                }
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                try {
                    // The dialog opened in onCreateLoader is closed before the null check, so it
                    // also disappears when no JSON arrives.
                    dismissProgressDialog();//プログレスバー
                    if (json!=null) {
                        /*NG時の処理*/
                        String LoginStatus=Jgetstring(json, "this");
                        if ("FailConnect".equals(LoginStatus)) {
                            showSimpleDialog("ログイン失敗", "通信エラーです", true);
                        }else if("NotFound".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "メンテナンス中の可能性があります。しばらくした後、実行してください。", true);
                        }else if("NotAuth".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "MediMonitorは日本国内でのみ利用可能です。\nもし日本国内でこのメッセージが表示された場合は、ご利用中のIPアドレスを記載の上、当社の技術サポートへご連絡ください。", true);
                        }else if("invalidJSON".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "不明なエラー", true);
                        }else if("invalid".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "薬局IDとパスワードが正しいかご確認ください\n※パスワードは初回登録時のメールに記載された英数8桁です", true);
                        }else if("1".equals(Jgetstring(json, "account_already_expired"))|"no_serial_key".equals(LoginStatus)){
                            // Expired account: only the pre* identity is kept, and
                            // showOnlineMainMessage is set to 1. The typed ID is passed on, not
                            // the user_id from the reply.
                            Toast.makeText(getApplicationContext(), "有効期限が切れています", Toast.LENGTH_SHORT).show();
                            //グローバル変数アクセス
                            globals.preMFNetUserID=Jgetstring(json, "user_id");
                            globals.preMFNetUserName=Jgetstring(json, "user_name");
                            globals.preMFNetUserEmail=Jgetstring(json, "user_mail_address");

                            //保存
                            SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            globals.showOnlineMainMessage=1;
                            edit.putInt("showOnlineMainMessage", globals.showOnlineMainMessage);
                            edit.putString("preMFNetUserID",globals.preMFNetUserID);
                            edit.putString("preMFNetUserName",globals.preMFNetUserName);
                            edit.putString("preMFNetUserEmail",globals.preMFNetUserEmail);
                            edit.commit();
                            DigOnlineUserSubscription(0,ID);
                        }else if("locked".equals(LoginStatus)){
                            String resetpassUrl="https://"+globals.globalhost+"/php/medi/core/admin/pages/reset_user_pw_init.php";
                            showSimpleDialog("ログイン失敗", "パスワードの上限試行回数に達したか、その他のセキュリティ上の理由でアカウントがロックされました。パスワードを再設定してください。\nパスワードを再設定した場合、現在ログイン中の端末はすべてログアウトされます。",true,resetpassUrl);
                        }else if("no_valid_key_left".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "このアカウントで認証可能なライセンス数の上限に達しています。他の端末を解除してから再ログインしてください。\nまたログインできる端末がわからない場合はパスワードを再発行してください。パスワードを再発行した場合、現在ログイン中の端末はすべてログアウトされます。", true);
                        }else if("no_client_left".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "このアカウントで許可されている端末の上限に達しています。他の端末からログアウトするか、端末の上限を拡大してから再ログインしてください。\nまたログインできる端末がわからない場合はパスワードを再発行してください。パスワードを再発行した場合、現在ログイン中の端末はすべてログアウトされます。", true);
                        }else if("no_valid_account".equals(LoginStatus)){
                            showSimpleDialog("ログイン失敗", "このアカウントでは、Android端末からのログインは許可されていません。\n正しい端末またはアカウントでログインしてください。", true);
                        }
                        else if(Jgetstring(json, "user_status").equals("2")){
                            showSimpleDialog("ログイン失敗", "申し訳ございません。現在このアカウントはデータベースの再構築中のためログインすることができません。しばらくした後お試し下さい。\n1時間以上経過してもこの画面が変わらない場合は管理者へご連絡下さい", true);
                        }else {
                            // This payment-server warning does not stop the login. The success
                            // path below still runs.
                            if("1".equals(Jgetstring(json, "account_pay_jp_load_error"))){
                                showSimpleDialog("決済サーバーに問題が見つかりました", "申し訳ございません。現在決済サーバーに問題があるためログイン情報に不具合が出る場合があります\nまたこの画面が何度も出る場合はお手数ですが管理者へご連絡下さい", true);
                            }
                            //通信成功変数
                            Toast.makeText(getApplicationContext(), "ログインに成功しました", Toast.LENGTH_SHORT).show();
                            String user_id = Jgetstring(json, "user_id");
                            String user_name = Jgetstring(json, "user_name");
                            String user_mail_address = Jgetstring(json, "user_mail_address");
                            String token = Jgetstring(json, "token");
                            String user_serial_key_valid_date = Jgetstring(json, "user_serial_key_valid_date");
                            String user_serial_key_type = Jgetstring(json, "user_serial_key_type");
                            String user_privilege = Jgetstring(json, "user_privilege");
                            String account_showBuyDialog = Jgetstring(json, "account_showBuyDialog");
                            String account_valid_date = Jgetstring(json, "account_valid_date");
                            String account_valid_date_plus = Jgetstring(json, "account_valid_date_plus");
                            String account_serial_key_type = Jgetstring(json, "account_serial_key_type");
                            String account_pay_jp_load_error = Jgetstring(json,"account_pay_jp_load_error");
                            String account_pay_jp_credit_error = Jgetstring(json,"account_pay_jp_credit_error");
                            String account_status = Jgetstring(json,"account_status");

                            String user_trial_flag = Jgetstring(json, "user_trial_flag");
                            int user_trial_flag_integer=StringToint(user_trial_flag);
                            String multi_enable=Jgetstring(json,"multi_enable");

                            //グローバル変数アクセス
                            globals.MFNetUserID=user_id;
                            globals.MFNetUserName=user_name;
                            globals.MFNetUserEmail=user_mail_address;
                            // The pre* fields mirror the current user, so the expired branch on a
                            // later login starts from the last successful identity.
                            globals.preMFNetUserID=user_id;
                            globals.preMFNetUserName=user_name;
                            globals.preMFNetUserEmail=user_mail_address;
                            globals.MFNetToken=token;
                            globals.MFNetSerialKeyType=user_serial_key_type;
                            globals.MFNetSerialKeyValidDate=user_serial_key_valid_date;
                            globals.MFNetUserPrivilege=user_privilege;
                            globals.account_showBuyDialog=account_showBuyDialog;
                            globals.account_valid_date=account_valid_date;
                            globals.account_valid_date_plus=account_valid_date_plus;
                            globals.account_serial_key_type=StringToint(account_serial_key_type);
                            globals.account_pay_jp_load_error=account_pay_jp_load_error;
                            globals.account_pay_jp_credit_error=account_pay_jp_credit_error;
                            globals.account_status=account_status;

                            globals.user_trial_flag=user_trial_flag_integer;
                            globals.multi_enable=StringToint(multi_enable);

                            // The message flag is cleared and IS_LOGGING_IN is set before the
                            // connection check is made.
                            globals.showOnlineMainMessage=0;
                            globals.IS_LOGGING_IN=true;
                            WhichConnectionAvailable(0,globals.IS_ONLINE_TYPE,true);

                            //保存
                            SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();

                            edit.putString("MFNetUserID",globals.MFNetUserID);
                            edit.putString("MFNetUserName",globals.MFNetUserName);
                            edit.putString("MFNetUserEmail",globals.MFNetUserEmail);
                            edit.putString("preMFNetUserID",globals.MFNetUserID);
                            edit.putString("preMFNetUserName",globals.MFNetUserName);
                            edit.putString("preMFNetUserEmail",globals.MFNetUserEmail);
                            edit.putString("MFNetToken",globals.MFNetToken);
                            edit.putString("MFNetSerialKeyType",globals.MFNetSerialKeyType);
                            edit.putString("MFNetSerialKeyValidDate",globals.MFNetSerialKeyValidDate);
                            edit.putString("MFNetUserPrivilege",globals.MFNetUserPrivilege);
                            edit.putString("account_showBuyDialog",globals.account_showBuyDialog);
                            edit.putString("account_valid_date",globals.account_valid_date);
                            edit.putString("account_valid_date_plus",globals.account_valid_date_plus);
                            // Stored as text holding the parsed int, while user_trial_flag and
                            // multi_enable are stored with putInt. Readers must use getString for
                            // this key and getInt for those two.
                            edit.putString("account_serial_key_type",""+globals.account_serial_key_type);
                            edit.putString("account_pay_jp_load_error",globals.account_pay_jp_load_error);
                            edit.putString("account_pay_jp_credit_error",globals.account_pay_jp_credit_error);
                            edit.putString("account_status",globals.account_status);

                            edit.putInt("user_trial_flag",globals.user_trial_flag);

                            edit.putInt("multi_enable",globals.multi_enable);

                            edit.putInt("showOnlineMainMessage", globals.showOnlineMainMessage);
                            // commit writes synchronously, so the stored session exists before the
                            // main screen and the timer task start.
                            edit.commit();

                            // メイン画面への切り替えをメッセージで行う
                            @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                               @Override
                                public void handleMessage(Message msg) {
                                   if (msg.what == 1) {
                                        FragmentManager manager;
                                        Fragment fragment;
                                        FragmentTransaction transaction;

                                        manager = getSupportFragmentManager();
                                        fragment = new Fragment_main();
                                        transaction = manager.beginTransaction();
                                        // addToBackStack lets Back return to the screen that was
                                        // shown before login.
                                        transaction.replace(R.id.container, fragment).addToBackStack(null).commit();

                                        // If the "DigLogin" dialog is already showing, only its
                                        // user list is reloaded. Otherwise the dialog is opened.
                                        Fragment frag = getSupportFragmentManager().findFragmentByTag("DigLogin");
                                        if (frag != null) {
                                            Dialog_LoginReqired digMainSelectUser = (Dialog_LoginReqired) frag;
                                                digMainSelectUser.loadUserList();
                                        }else{
                                            LoginReqired(true,true);
                                        }
                                    }
                                }
                            };
                            handler.sendEmptyMessage(1);

                            /*ログインを開始*/
                            //タイマー設定
                            timer = new Timer();
                            DigOnlineLogin mfnetLogin=new DigOnlineLogin(getApplicationContext(),1);
                            timer.schedule(mfnetLogin,0L);

                            //ログイン履歴挿入
                            MFnetInsertLoginHistory();
                        }
                    }
               } catch (NullPointerException e) {
                   e.printStackTrace();
               }

               // Destroying the finished loader stops its cached result from being delivered again
               // to a later callback.
               try{
                   //受信完了したらDestroyする
                   getSupportLoaderManager().destroyLoader(loader.getId());
               }catch (NullPointerException e){
                   e.printStackTrace();
               }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    /**
     * Each of these methods runs its task once, with no delay, on a new Timer thread. Only this
     * one keeps its Timer in the timer field.
     */
    public void showCloseMFnetLoginDialog(int m){
        timer=new Timer();
        DigOnlineLogin mfnetLogin=new DigOnlineLogin(getApplicationContext(),m);
        timer.schedule(mfnetLogin,0L);
    }

    public void showCloseMFnetMainDialog(int m){
        DigOnlineMain mfnetLogin=new DigOnlineMain(getApplicationContext(),m);
        Timer time=new Timer();
        time.schedule(mfnetLogin,0L);
    }

    public void showCloseMemberSiteDialog(int m){
        DigMemberSite mfDig=new DigMemberSite(getApplicationContext(),m);
        Timer time=new Timer();
        time.schedule(mfDig,0L);
    }

    public void showCloseMFnetMainIDSettingDialog(int m){
        InitStaticActivity.DigOnlineMainIDSetting mfnetLogin=new InitStaticActivity.DigOnlineMainIDSetting(getApplicationContext(),m);
        Timer time=new Timer();
        time.schedule(mfnetLogin,0L);
    }
}
