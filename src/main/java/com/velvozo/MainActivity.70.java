package com.velvozo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {


    /**
     * Counts consecutive failures within a cycle of five.
     */
    int connectionRetry=0;
    private ProgressDialog progressDialogNewConnect;

    /**
     * Probes candidate servers one at a time through loaders. Online mode uses the global host,
     * offline mode uses LAN addresses. Each failure schedules the next candidate.
     */
    public void WhichConnectionAvailable(final int connection, final boolean isOnline, boolean isHttpSLLErrorUp){
        ArrayList<String> localhostArray = new ArrayList<String>();
        if( isOnline ){
            globals.localhost = globals.globalhost;
            localhostArray.add("server.example");
            localhostArray.add("server.example");
        }
        else {
            localhostArray.add("192.168.10.100");
            localhostArray.add("192.168.10.101");
            localhostArray.add("192.168.10.102");
            localhostArray.add("192.168.137.1");
        }
        WhichConnectionAvailableCount = connection;
        // Wraps the candidate index back to the start. For example, offline has 4 addresses, so a
        // call with connection 4 probes index 0 again.
        if( connection >= localhostArray.size() ) WhichConnectionAvailableCount = 0;

        Bundle b = new Bundle();
        // The current millisecond makes each probe URL differ from the previous one.
        String n = "&n="+System.currentTimeMillis();

        int loaderid;
        // The SSL-error probe targets the current globals.localhost rather than the candidate
        // list, and always uses loader id 151.
        if( isHttpSLLErrorUp ) {
            b.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/is_active.php?option=1&localhost=" + globals.localhost+n);
            connectionRetry = 0;
            loaderid = 151;
        }
        else {
            // Each candidate gets its own loader id; index 2 uses 75444. These ids are released
            // only by the destroyLoader call at the end of onLoadFinished.
            loaderid = 75442+WhichConnectionAvailableCount;
            b.putString("urlStr", "https://" + localhostArray.get(WhichConnectionAvailableCount) + "/php/medi/core/is_active.php?option=1&localhost=" + localhostArray.get(WhichConnectionAvailableCount)+"&wait=true"+n);
        }
        getSupportLoaderManager().restartLoader(loaderid, b, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // The offline progress dialog is created once and reused until a result arrives.
                if( isOnline == false ) {
                    if( progressDialogNewConnect==null ) createProgressDialogNewConnect("接続先を設定中です・・・この画面が長時間続く場合はWiFiの設定などを確認してください。");
                }
                // An empty URL yields no loader.
                if (!TextUtils.isEmpty(args.getString("urlStr"))) return new AsyncFetchJSONLoader(MainActivity.this.getApplication(), args);
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
                try {
                    // It is cleared after dismissal so the next offline probe can create a new
                    // one.
                    if( isOnline == false ) if( progressDialogNewConnect!=null ) {
                        progressDialogNewConnect.dismiss();
                        progressDialogNewConnect = null;
                    }
                    // Results are applied only if this probe's mode still matches the current
                    // mode. On a mismatch the method returns before the sp1 check and before this
                    // loader is destroyed.
                    if( isOnline == globals.IS_ONLINE_TYPE) {
                        if( data!=null ) {
                            // These use the non-short-circuit |, so all three lookups run; any one
                            // of the three markers sends control into this retry branch.
                            if ("FailConnect".equals(Jgetstring(data, "this")) | "invalidJSON".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
                                TextView tv = findViewById(R.id.section_label);
                                if (tv != null) tv.setText("サーバーに接続できません。再接続しています。IP:" + globals.localhost);
                                if (tv != null) tv.setTextColor(Color.RED);

                                class SslUpdateDialog{
                                     SslUpdateDialog( boolean isSSLError ){
                                            // Only the first SSL dialog is shown while
                                            // m_dlgAlertSSLUpdate holds a dialog; the builder is
                                            // still rebuilt each time.
                                            int doDialog = m_dlgAlertSSLUpdate!=null?0:1;

                                            String msg;
                                            if ( isSSLError ) {
                                                msg = "通信用の証明書に問題があります。最新版をダウンロード＆インストールする必要があります。" +
                                                        "<br>" +
                                                        "<br><small>※何度もこのメッセージが表示される場合のチェックポイント" +
                                                        "<br>・端末の時刻が大きくずれていないか" +
                                                        "<br>・Wifi接続をしているルーター、モデムの設定が正しいか（再起動で改善することがあります）" +
                                                        "<br>・インターネットに接続できているか" +
                                                        "<br>・Android端末の再起動をして改善しないか" +
                                                        "<br>をご確認下さい。" +
                                                        "</small>";

                                            } else {
                                                msg = "通信用の証明書が見つかりません。最新版をダウンロード＆インストールする必要があります。" +
                                                        "<br>" +
                                                        "<br><small>※何度もこのメッセージが表示される場合のチェックポイント" +
                                                        "<br>・端末の時刻が大きくずれていないか" +
                                                        "<br>・Wifi接続をしているルーター、モデムの設定が正しいか（再起動で改善することがあります）" +
                                                        "<br>・インターネットに接続できているか" +
                                                        "<br>・Android端末の再起動をして改善しないか" +
                                                        "<br>をご確認下さい。" +
                                                        "</small>";
                                            }

                                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                            alertDlg2.setTitle("確認");
                                            alertDlg2.setMessage(Html.fromHtml(msg));
                                            alertDlg2.setCancelable(true);
                                            alertDlg2.setPositiveButton(
                                                    "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            updateNewAPK(globals.BETA_APK_URL, true, true);
                                                        }
                                                    });
                                            alertDlg2.create();
                                            if (doDialog != 0) {
                                                m_dlgAlertSSLUpdate = alertDlg2.show();
                                            }
                                        }
                                }

                                // Shown after more than 5 handshake failures counted in globals.
                                // The handshake case wins over the not-found case when both exceed
                                // 5.
                                if ( globals.httpSSLHandshakeException > 5 ) {
                                    new SslUpdateDialog( true );
                                }
                                else if ( globals.httpFileNotFoundException > 5 ) {
                                    new SslUpdateDialog( false );
                                }

                                // NotFound always shows its own message; other failures show a
                                // toast only at the start of a retry cycle.
                                if( "NotFound".equals(Jgetstring(data, "this")) ) Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                                else if( connectionRetry==0 ) Toast.makeText(MainActivity.this, "サーバーに接続できません。再接続しています。IP:" + globals.localhost, Toast.LENGTH_SHORT).show();
                                // The counter cycles 0 to 4, so the "cannot connect" toast appears
                                // on failures 1, 6, 11 and so on, instead of on every retry.
                                connectionRetry++;
                                if (connectionRetry == 5) connectionRetry = 0;
                                // Moves to the next candidate and probes again. Because of the
                                // wrap above, failures keep cycling through the list until one
                                // server answers.
                                WhichConnectionAvailableCount++;
                                WhichConnectionAvailable(WhichConnectionAvailableCount, isOnline, false);
                            } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                                Toast.makeText(MainActivity.this, "サーバーに接続 nvalidJSON IP:" + globals.localhost, Toast.LENGTH_SHORT).show();
                            } else if ("kara".equals(Jgetstring(data, "this"))) {
                                Toast.makeText(MainActivity.this, "サーバーが空？" + " IP:" + globals.localhost, Toast.LENGTH_SHORT).show();
                            }
                            else if ("NotAuth".equals(Jgetstring(data, "this"))) {
                                Toast.makeText(MainActivity.this, "薬局アカウントにログインされていません", Toast.LENGTH_SHORT).show();
                                // Logs out in both modes, but offers the login dialog only when
                                // online.
                                MFnetLogoutProcess();
                                if( isOnline ) showCloseMFnetLoginDialog(0);
                            } else {
                                // A successful answer restarts the failure cycle.
                                connectionRetry = 0;

                                if( isOnline ) {
                                    String user_name = Jgetstring(data, "user_name");
                                    String user_mail_address = Jgetstring(data, "user_mail_address");
                                    String user_serial_key_valid_date = Jgetstring(data, "user_serial_key_valid_date");
                                    String user_serial_key_type = Jgetstring(data, "user_serial_key_type");
                                    String user_privilege = Jgetstring(data, "user_privilege");

                                    String account_localhost = Jgetstring(data, "this");
                                    // From here on, the host the server reports as "this" becomes
                                    // the working host.
                                    globals.localhost =  account_localhost;

                                    String account_showBuyDialog = Jgetstring(data, "account_showBuyDialog");
                                    String account_valid_date = Jgetstring(data, "account_valid_date");
                                    String account_valid_date_plus = Jgetstring(data, "account_valid_date_plus");
                                    String account_serial_key_type = Jgetstring(data, "account_serial_key_type");
                                    String account_pay_jp_load_error = Jgetstring(data, "account_pay_jp_load_error");
                                    String account_pay_jp_credit_error = Jgetstring(data, "account_pay_jp_credit_error");
                                    String user_trial_flag_str = Jgetstring(data, "user_trial_flag");
                                    int user_trial_flag = StringToint(user_trial_flag_str);
                                    String account_status = Jgetstring(data, "account_status");
                                    String multi_enable_str = Jgetstring(data, "multi_enable");

                                    globals.MFNetUserEmail = user_mail_address;
                                    globals.MFNetUserName = user_name;
                                    globals.MFNetSerialKeyValidDate = user_serial_key_valid_date;
                                    globals.MFNetSerialKeyType = user_serial_key_type;
                                    globals.MFNetUserPrivilege = user_privilege;

                                    globals.preMFNetUserName = user_name;
                                    globals.preMFNetUserEmail = user_mail_address;

                                    globals.account_showBuyDialog = account_showBuyDialog;
                                    globals.account_valid_date = account_valid_date;
                                    globals.account_valid_date_plus = account_valid_date_plus;
                                    globals.account_serial_key_type = StringToint(account_serial_key_type);
                                    globals.account_pay_jp_load_error = account_pay_jp_load_error;
                                    globals.account_pay_jp_credit_error = account_pay_jp_credit_error;
                                    globals.account_status = account_status;
                                    globals.user_trial_flag = user_trial_flag;
                                    globals.multi_enable = StringToint( multi_enable_str );


                                    // Cleared before the validity checks; checkMFnetIsValid may
                                    // set it to 1 or 2.
                                    globals.showOnlineMainMessage = 0;

                                    // Values are saved only when the load error is exactly "0". On
                                    // "1" or any other value they stay in memory only.
                                    if(!"1".equals(Jgetstring(data, "account_pay_jp_load_error") ) && "0".equals(Jgetstring(data, "account_pay_jp_load_error") )){

                                        SharedPreferences sharedPreferences =  getSharedPreferences("user_data", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                                        editor2.putString("MFNetUserName", globals.MFNetUserName);
                                        editor2.putString("MFNetUserEmail", globals.MFNetUserEmail);
                                        // The pre* keys are written from the current values,
                                        // mirroring the in-memory copies set above.
                                        editor2.putString("preMFNetUserName", globals.MFNetUserName);
                                        editor2.putString("preMFNetUserEmail", globals.MFNetUserEmail);
                                        editor2.putString("MFNetSerialKeyType", globals.MFNetSerialKeyType);
                                        editor2.putString("MFNetSerialKeyValidDate", globals.MFNetSerialKeyValidDate);
                                        editor2.putString("MFNetUserPrivilege", globals.MFNetUserPrivilege);

                                        editor2.putString("account_showBuyDialog", globals.account_showBuyDialog);
                                        editor2.putString("account_valid_date", globals.account_valid_date);
                                        editor2.putString("account_valid_date_plus", globals.account_valid_date_plus);
                                        // The int is stored as a string so it matches the other
                                        // account keys.
                                        editor2.putString("account_serial_key_type", globals.account_serial_key_type + "");

                                        editor2.putString("account_pay_jp_load_error", globals.account_pay_jp_load_error);
                                        editor2.putString("account_pay_jp_credit_error", globals.account_pay_jp_credit_error);
                                        editor2.putString("account_status", globals.account_status);
                                        editor2.putInt("user_trial_flag", globals.user_trial_flag);
                                        editor2.putInt("multi_enable", globals.multi_enable );

                                        editor2.putInt("showOnlineMainMessage", globals.showOnlineMainMessage);

                                        editor2.commit();
                                    }

                                    // Account info is refetched when the paid period has expired
                                    // or ends within 7 days.
                                    if( !checkMFnetIsValid() ){
                                        getMFnetInfo();
                                    }
                                    else{
                                        if( !checkMFnetIsValidWarningValid() ){
                                            getMFnetInfo();
                                        }
                                    }
                                }

                                TextView tv = (TextView) findViewById(R.id.section_label);
                                if (tv != null)
                                    tv.setText("サーバーは正常に起動しています。IP:" + globals.localhost);
                                if (tv != null) tv.setTextColor(Color.BLACK);


                                Toast.makeText(MainActivity.this, "サーバーは正常に起動しています。IP:" + globals.localhost, Toast.LENGTH_SHORT).show();

                                SharedPreferences sharedPreferences =  getSharedPreferences("user_data", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                //--プレファレンスへ記録

                                if( isOnline ) globals.IS_LOGGING_IN = true;

                                // The saved host is the server-reported "this" value, in both
                                // online and offline modes.
                                editor.putString("localhost", Jgetstring(data, "this"));
                                editor.commit();

                                // 接続確認用のローダーを破棄
                                for( int i=150; i<160; i++ ){
                                    // Ids 150 to 159 include the fixed id 151 used for the
                                    // SSL-error probe; the per-candidate ids from 75442 are
                                    // outside this range.
                                    getSupportLoaderManager().destroyLoader(i);
                                }

                                LoadCSVlog(true, false, true);
                            }
                        }
                    }
                    else {
                        Toast.makeText(MainActivity.this, "オンラインシステムへの接続先の設定とイントラシステムへの接続先の設定が競合しました:" + globals.localhost, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if( "noCrt".equals(Jgetstring(data, "sp1")) ) Toast.makeText(MainActivity.this, "正しい証明書が見つかりません。管理者にお問い合わせください。ID:" + globals.android_id, Toast.LENGTH_SHORT).show();

                    // Releases this probe's loader so the same id starts fresh next time.
                    getSupportLoaderManager().destroyLoader(loader.getId());

                }
                catch (NullPointerException e){
                    // A NullPointerException anywhere above ends the callback without a retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("WhichConnectionAvailable","onLoaderReset");
            }
        });
    }



    ////////////////////////////////////////////////////////////////////////// MFnetアカウント

    AlertDialog.Builder alertDlg2;
    AlertDialog m_dlgAlertSSLUpdate;
    /**
     * Index of the candidate being probed.
     */
    int WhichConnectionAvailableCount=0;

    /**
     * Returns false once account_valid_date_plus is in the past, and records which expiry message
     * to show.
     */
    public boolean checkMFnetIsValid(){

        // A load error of "1" treats the account as valid without checking dates.
        if( globals.account_pay_jp_load_error.equals("1") ){
            //エラーを無視
            return true;
        }

        // The date is parsed in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // If parsing fails, date keeps the time taken just above. The comparison below then
            // depends on whether curDate falls in a later millisecond.
            date = sdf.parse(globals.account_valid_date_plus);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date curDate = new Date();
        if( date.getTime() < curDate.getTime() ){


            // A credit error gives message 2 and other expiries give 1; only these nonzero states
            // are persisted here.
            if( globals.account_pay_jp_credit_error.equals("1") ) globals.showOnlineMainMessage = 2;
            else globals.showOnlineMainMessage = 1;

            SharedPreferences sharedPreferences =  getSharedPreferences("user_data", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences.edit();
            editor2.putInt("showOnlineMainMessage", globals.showOnlineMainMessage);
            editor2.commit();

            return false;

        }
        else {
            globals.showOnlineMainMessage = 0;
            return true;
        }

    }

    /**
     * Returns false when the account expires within 7 days.
     */
    public boolean checkMFnetIsValidWarningValid(){

        if( globals.account_pay_jp_load_error.equals("1") ){
            //エラーを無視
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(globals.account_valid_date_plus);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date curDate = new Date();

        for( int i=1; i<8; i++ ) {
            // The check for i = 7 covers every smaller i, so this returns false when under 7 days
            // remain or the date has passed. 1000*60*60*24*7 = 604,800,000 still fits in an int.
            if (date.getTime() - curDate.getTime() < 1000 * 60 * 60 * 24 * i) return false;
        }
        return true;
    }


}
