package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Calendar;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;


    /**
     * whichDB 1 sends android_id and android_serial_key_id, and 2 sends user_id and
     * user_serial_key_id. Any other value sends only activation_type. z adds refresh=1 and is true
     * only when re-sent from the limit-reached confirmation.
     */
    public void activateMFnetSerialKey(final int whichDB,final String ID,final String SerialKey,final boolean z) {

        Bundle bundle = new Bundle();
        String str = "";

        String globalIdFromAndroid="";
        String globalIdFromUser="";

        if(whichDB==1) {
            globalIdFromAndroid = "&android_id=" + ID;
        }

        if(whichDB==2) {
            globalIdFromUser = "&user_id=" + ID;
        }

        String android_serial_key_id = "";
        if(whichDB==1) {
            android_serial_key_id = "&android_serial_key_id=" + SerialKey;
        }

        String user_serial_key_id = "";
        if(whichDB==2) {
            user_serial_key_id = "&user_serial_key_id=" + SerialKey;
        }

        if(z) {
            str = "&refresh=1";
        }

        // SerialKey must not be null. The literal "trial" selects the trial-key creation endpoint,
        // and any other value goes to serial-key activation with the same query parameters.
        if(SerialKey.equals("trial")) {
            bundle.putString("urlStr",
                    "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_trial_key_creation.php?activation_type=" + whichDB +      globalIdFromAndroid      + globalIdFromUser      + android_serial_key_id +user_serial_key_id            + str);
        } else {
            bundle.putString("urlStr",
                    "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_serial_key_activation.php?activation_type=" + whichDB + globalIdFromAndroid + globalIdFromUser + android_serial_key_id +user_serial_key_id            + str);
        }


        // restartLoader with a fixed id drops any pending request under that id, so only the
        // latest activation call reports back.
        getSupportLoaderManager().restartLoader(873200, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int i, Bundle bundle) {
                String string = bundle.getString("urlStr");
                createProgressDialog("認証中");
                if (!TextUtils.isEmpty(string)) {
                    return new AsyncFetchJSONLoader(getApplication(), bundle);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject jSONObject) {
                try {
                    dismissProgressDialog();
                    if (jSONObject != null) {
                        // Every status in "this" that is not matched below counts as success.
                        // Connection and auth failures are checked first and share one message.
                        if ("FailConnect".equals(Jgetstring(jSONObject, "this"))|"NotAuth".equals(Jgetstring(jSONObject, "this"))|"NotFound".equals(Jgetstring(jSONObject, "this"))) {
                            showSimpleDialog("エラー", "通信エラー", true);
                        } else {
                            if ("invalidJSON".equals(Jgetstring(jSONObject, "this"))) {
                                showSimpleDialog("エラー", "不明なエラー", true);
                            } else {
                                if ("invalid".equals(Jgetstring(jSONObject, "this"))) {
                                    showSimpleDialog("エラー", "不明なエラー", true);
                                } else {
                                    if ("used".equals(Jgetstring(jSONObject, "this"))) {
                                        showSimpleDialog("エラー", "すでに使用済みです", true);
                                    } else {
                                        if ("noValidKey".equals(Jgetstring(jSONObject, "this"))) {
                                            showSimpleDialog("エラー", "有効なキーではありません", true);
                                        } else {

                                            if ("noValidKeyLeft".equals(Jgetstring(jSONObject, "this"))) {
                                                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                                alertDlg2.setTitle("確認");

                                                String tempdesc;
                                                if (whichDB == 2) {
                                                    tempdesc = "すでに上限の数のライセンス認証がされています\n一番過去に行ったライセンス認証を解除し、このIDに対し新たにライセンスを登録しますか？";
                                                } else {
                                                    tempdesc = "すでに上限の数のライセンス認証がされています\n一番過去に行ったライセンス認証を解除し、この機種に対し新たにライセンスを登録しますか？";
                                                }

                                                alertDlg2.setMessage(tempdesc);

                                                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Re-issues the same request with z true, which
                                                        // appends refresh=1. The server then releases the
                                                        // oldest activation, as the dialog text asks. The
                                                        // restart reuses loader id 873200, so it replaces
                                                        // this loader.
                                                        activateMFnetSerialKey(whichDB,ID, SerialKey, true);
                                                    }
                                                });

                                                alertDlg2.setNeutralButton("キャンセル", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                    }
                                                });
                                                alertDlg2.create();
                                                alertDlg2.show();
                                            } else {

                                                // Only the date field matching whichDB is read. The
                                                // other stays empty and is never passed to
                                                // toCalendar.
                                                String android_serial_key_valid_date="";

                                                if(whichDB==1) {
                                                    android_serial_key_valid_date = Jgetstring(jSONObject, "android_serial_key_valid_date");
                                                }

                                                String user_serial_key_valid_date="";

                                                if(whichDB==2) {
                                                    user_serial_key_valid_date = Jgetstring(jSONObject, "user_serial_key_valid_date");
                                                }

                                                Calendar calendar = InitActivity.toCalendar(whichDB == 2 ? user_serial_key_valid_date : android_serial_key_valid_date);

                                                // Calendar.MONTH is zero-based, so a MONTH of 0
                                                // shows as 1月.
                                                String tempdate = "" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日";

                                                if(whichDB==1) {
                                                    showSimpleDialog("成功", "ライセンス認証に成功しました\n\n有効期限は" + tempdate + "までです", false);

                                                    // Device activation refreshes device state on a
                                                    // timer thread. A delay of 0 runs the task once,
                                                    // immediately.
                                                    timer = new Timer();
                                                    int regeneration = 1;
                                                    DigOnlineAndroidActivate myTimerTask = new DigOnlineAndroidActivate(getApplicationContext(), regeneration);
                                                    timer.schedule(myTimerTask, 0);
                                                }

                                                if(whichDB==2) {

                                                    // Argument 1 hides these dialogs for now, and 0
                                                    // later removes the login dialog. They are hidden
                                                    // before the user state is reloaded and the re-login
                                                    // prompt appears.
                                                    showCloseMFnetLoginDialog(1);//ログインDialog一時消去
                                                    showCloseMFnetMainDialog(1);//Main表示Dialog一時消去
                                                    showCloseMFnetMainIDSettingDialog(1);//ID設定Dialog一時消去

                                                    DigOnlineUserSubscription(1, globals.MFNetUserID);

                                                    DigOnlineUserActivate(1, globals.MFNetUserID);

                                                    AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                                    alertDlg.setTitle("成功");
                                                    alertDlg.setMessage("ライセンス認証に成功しました" + "\n\n有効期限は" + tempdate + "までです" + "\n再ログインをお願い致します");
                                                    alertDlg.setCancelable(true);

                                                    alertDlg.setPositiveButton(
                                                            "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    showCloseMFnetLoginDialog(0);//ログインDialog削除
                                                                }
                                                            });
                                                    alertDlg.create();
                                                    alertDlg.show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Runs even when handling above failed, so the next call starts from a fresh
                // loader.
                try {
                    // The loader is destroyed after every result, including results whose handling
                    // threw. Otherwise the LoaderManager could deliver this cached result again to
                    // new callbacks and show the dialogs a second time.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }




    /**
     * Shows the account-creation form. The name must be non-empty and the email must match
     * Patterns.EMAIL_ADDRESS, checked in that order. An empty activation key registers a trial
     * account.
     */
    public void MFnetCreateNewAccountDig() {

            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));

            View m_view = this.getLayoutInflater().inflate(R.layout.dialog_online_user_create, null, false);

            alertDlg2.setView(m_view);
            alertDlg2.setCancelable(true);

            alertDlg2.create();

            // show() returns the dialog it built. It is kept so the agreement dialog's positive
            // button can close this form.
            final AlertDialog m_dig = alertDlg2.show();

            final EditText user_name_edittext = m_view.findViewById(R.id.user_name_edittext);
            final EditText user_email_edittext = m_view.findViewById(R.id.user_email_edittext);

            final EditText user_activation_key_edittext = m_view.findViewById(R.id.user_activation_key_edittext);


            Button user_create_button = m_view.findViewById(R.id.user_create_button);

            // Layouts without this button get no submit handler, and the form can then only be
            // cancelled.
            if (user_create_button != null) {
                user_create_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Field values are read once per tap. The agreement dialog then submits
                        // exactly what was validated, even if the fields change while it is open.
                        final String user_name_edittext_ = user_name_edittext.getText().toString();
                        final String user_email_edittext_ = user_email_edittext.getText().toString();
                        final String user_activation_key_edittext_ = user_activation_key_edittext.getText().toString();

                        // An empty key switches the agreement text to the trial wording and is
                        // passed as IsTrial to the account request.
                        Boolean IsTrial = user_activation_key_edittext_.equals("");

                        if (user_name_edittext_.equals("")) {

                            showSimpleDialog("エラー", "名前を入力してください", true);

                        } else {

                            if (!Patterns.EMAIL_ADDRESS.matcher(user_email_edittext_).matches()) {
                                showSimpleDialog("エラー", "正しいEmailアドレスを入力してください", true);
                            } else {


                                String tempdesc = "IDを作成します。必ず以下の文章をお読みの上、同意して下さい。" + "\n\n\n" + globals.SoftwareLicenseAgreement;

                                if (IsTrial) {
                                    tempdesc = "体験版としてIDを登録します。必ず以下の文章をお読みの上、同意して下さい。" + "\n\n\n" + globals.SoftwareLicenseAgreement;
                                }

                                // Reuses the alertDlg2 field, replacing any builder stored there
                                // earlier.
                                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                alertDlg2.setTitle("確認");
                                alertDlg2.setMessage(tempdesc);

                                alertDlg2.setPositiveButton("同意する", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        MFnetCreateNewAccount(user_name_edittext_, user_email_edittext_, user_activation_key_edittext_, IsTrial);

                                        // The form closes only after agreement. Cancelling the
                                        // agreement leaves the form open with its input kept.
                                        m_dig.dismiss();
                                    }
                                });

                                alertDlg2.setNeutralButton("キャンセル", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                                alertDlg2.create();
                                alertDlg2.show();

                            }
                        }
                    }
                });
            }

            TextView user_cancel_button = m_view.findViewById(R.id.user_cancel_button);
            if (user_cancel_button != null) {
                user_cancel_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (m_dig != null) {
                            m_dig.dismiss();
                        }
                    }
                });
            }
        }

}
