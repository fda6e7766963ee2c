/*
 * Shows the online login dialog and hands almost every action to the hosting MainActivity, so the
 * fragment only works when attached to that activity type. onCreateDialog inflates a custom
 * layout, caches the Globals application object and wires the dialog's buttons. One pair opens an
 * input dialog for the ID and password fields. Another checks the two fields and submits them to
 * MFnetLogin, and others open account-creation or password-reset pages on globals.globalhost in a
 * browser. onStart reads a stored message flag and may ask the activity to show a subscription
 * dialog. dialogDemoAnnounce queries the server about a demo account through a JSON loader, then
 * reacts to the returned status with toasts and dialogs and, for one status, a second request.
 */
package com.velvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

/**
 * The globals field is assigned in onCreateDialog, which DialogFragment runs before onStart, so
 * onStart can read it.
 */
public class Dialog_OnlineLogin extends DialogFragment {

    /**
     * dialogDemoAnnounce replaces this with the attached activity before using it. The listeners
     * in onCreateDialog use their own local activity references instead.
     */
    MainActivity main = new MainActivity();

    /**
     * Both fields are looked up in onCreateDialog. The activation button reads them on each click,
     * so demo dialogs that call performClick submit whatever the fields hold at that moment.
     */
    EditText
            user_id_edittext,
            user_password_edittext;

    private static final String KEY_URL = "diaog_key_urls";
    /**
     * Kept as a field so the OK buttons in dialogDemoAnnounce can replay a click on it.
     */
    Button user_activation_key_button;

    //グローバル変数
    Globals globals;


    @Override
    public void onStart() {

        super.onStart();

        // Reads the private "user_data" preferences. A missing key yields 0, and 0 matches neither
        // branch below, so nothing is shown.
        SharedPreferences data = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE);

        // Values 1 and 2 lead to the same subscription call. Both also need
        // showOnlineMainMessageOkToShow to be true, so the stored flag alone cannot trigger it.
        globals.showOnlineMainMessage = data.getInt				("showOnlineMainMessage", 		  0		);
        if((globals.showOnlineMainMessage == 1)&globals.showOnlineMainMessageOkToShow){
            ((MainActivity)getActivity()).DigOnlineUserSubscription(0, globals.preMFNetUserID);
        }
        if((globals.showOnlineMainMessage == 2)&globals.showOnlineMainMessageOkToShow){
            ((MainActivity)getActivity()).DigOnlineUserSubscription(0, globals.preMFNetUserID);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Casting the Application to Globals throws ClassCastException if the app uses another
        // application class. This must run before any listener or onStart reads globals.
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        // カスタムレイアウトを組み込む
        LayoutInflater factory = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        final View view = factory.inflate(R.layout.dialog_online_login, null, false);
        // The ContextThemeWrapper applies AwesomeDialogTheme, and the nested dialogs later in this
        // class reuse it.
        AlertDialog.Builder dig = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        dig.setView(view);

        user_id_edittext 		    = (EditText) 	view.findViewById(R.id.user_id_edittext);
        user_password_edittext 	    = (EditText) 	view.findViewById(R.id.user_password_edittext);

        // Declared final so the anonymous listeners can capture it. The cast fails if the host is
        // not a MainActivity.
        final MainActivity activity = (MainActivity)getActivity();

        // The null checks let a layout variant leave out any of these controls without a crash.
        Button idButton = (Button)view.findViewById(R.id.user_id_edittextButton);
        if(idButton != null){
            idButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The ID and password buttons pass the same arguments except the
                            // second value (0 here, 1 for the password) and the target field.
                            activity.Dialog_IME(0,0,0,user_id_edittext,true,null);
                        }
                    }
            );
        }

        Button pwButton = (Button)view.findViewById(R.id.user_password_edittextButton);
        if(pwButton != null){
            pwButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            activity.Dialog_IME(0,1,0,user_password_edittext,true,null);
                        }
                    }
            );
        }

        user_activation_key_button = (Button)       view.findViewById(R.id.user_activation_key_button);
        if(user_activation_key_button != null) {
            user_activation_key_button.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // The activity is fetched at click time rather than taken from the
                            // captured reference.
                            MainActivity main = (MainActivity) getActivity();
                            String user_id = user_id_edittext.getText().toString();
                            String user_password = user_password_edittext.getText().toString();
                            // Checks run in order: an empty ID is reported first, then an empty
                            // password, and MFnetLogin is called only when both are non-empty.
                            // Text is not trimmed, so an ID of " " counts as filled and is
                            // submitted.
                            if (user_id.equals(""))             main.showSimpleDialog("エラー", "IDを入力して下さい", true);
                            else if (user_password.equals("")) main.showSimpleDialog("エラー", "パスワードを入力して下さい", true);
                            else								main.MFnetLogin(user_id, user_password);

                        }
                    }
            );

            // Returning true consumes the long press, so the normal login click does not also
            // fire.
            user_activation_key_button.setOnLongClickListener(    new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MainActivity main = (MainActivity)getActivity();
                    main.ChoiceIntraOrOnline(true);
                    return true;
                }
            });
        }

        TextView user_account_create_button_2 = (TextView) view.findViewById(R.id.user_account_create_button_2);
        if(user_account_create_button_2 != null) {

            // On IS_AMAZON builds this label shows a contact notice instead of being hidden. The
            // create-account link below is hidden in that case.
            if(globals.IS_AMAZON){
                user_account_create_button_2.setVisibility(View.VISIBLE);
                user_account_create_button_2.setText("※アカウント作成については弊社HPのお問い合わせよりご連絡下さい");
            }else{
                user_account_create_button_2.setVisibility(View.GONE);
            }
        }

        TextView user_account_create_button = (TextView) view.findViewById(R.id.user_account_create_button);
        if(user_account_create_button != null){
            if(globals.IS_AMAZON){
                user_account_create_button.setVisibility(View.GONE);
            }

            // The listener is attached whatever the visibility. When IS_AMAZON hides the view it
            // cannot be tapped, so the IS_AMAZON branch inside is reached only if the view is made
            // visible again.
            user_account_create_button.setOnClickListener( // click event
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            MainActivity main = (MainActivity) getActivity();

                            if(globals.IS_AMAZON){
                                main.showSimpleDialog("お知らせ","アカウントは弊社より薬局ごとに発行されます。\n\n※弊社公式ホームページのお問い合わせより薬局名とメールアドレスをご連絡下さい。",false);
                            }else{
                                // The device's android_id is appended as the id query value.
                                // ACTION_VIEW hands the URL to a browser, and startActivity throws
                                // ActivityNotFoundException if no app can open it.
                                String url = "https://" + globals.globalhost + "/php/medi/core/admin/pages/mf_user_reg.php?id=" + globals.android_id;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }


                        }
                    }
            );
        }

        TextView reset_user_account = (TextView)view.findViewById(R.id.resetAccountPasswordTextView);
        if(reset_user_account != null){
            reset_user_account.setOnClickListener( // click event
                    new View.OnClickListener() {
                        public void onClick(View view) {

                            // The user must confirm before the reset page opens. The negative
                            // button has an empty handler, so choosing it only dismisses the
                            // dialog.
                            AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            dlg.setTitle("確認");
                            dlg.setMessage("薬局ID確認、パスワード再設定用のウェブページを開きますか？\n\n" +
                                    "※過去にMediMonitorを利用した事がある場合、登録したメールアドレスに薬局IDとパスワードが送付されています。\n" +
                                    "受信トレイで [info@support.example] からのメールをご確認下さい。");
                            dlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                            dlg.setPositiveButton("ページを開く", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No parameters are sent; the page is opened without any user
                                    // or device value.
                                    String url = "https://" + globals.globalhost + "/php/medi/core/admin/pages/reset_user_pw_init.php";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }

                            });
                            dlg.create();
                            dlg.show();
                        }
                    }
            );
        }

        // The DialogFragment hosts and manages the dialog returned here.
        return dig.create();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        boolean RegPerson=globals.IS_ACTIVEED;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //デモ有効化
    public void dialogDemoAnnounce(String real_id) {

        // Asks the server about the demo account real_id, and the reply decides which toasts and
        // dialogs appear. Both loader requests go through the activity's support LoaderManager.
        main = (MainActivity) getActivity();

        // Only "urlStr" is read in onCreateLoader below. real_id is appended to the query without
        // encoding.
        Bundle args1 = new Bundle();
        args1.putString  ("user_id" 		,globals.MFNetUserID);
        args1.putString("urlStr", ("https://" + globals.globalhost + "/php/medi/mf_system_core/mf_overwrite_demo_account_wakeup_check.php?id=" + real_id));

        // restartLoader discards any running loader with this id and starts a new one, so repeated
        // calls always send a fresh request instead of reusing an old result.
        main.getSupportLoaderManager().restartLoader(725226, args1, new LoaderManager.LoaderCallbacks<JSONObject>() {

            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args1) {

                // The progress dialog opens when the loader is created and is dismissed first
                // thing in onLoadFinished.
                main.createProgressDialog("デモアカウントの認証を行っています・・・");

                // A null loader is returned only for an empty URL. That cannot happen here,
                // because the URL always begins with the scheme.
                if (!TextUtils.isEmpty(args1.getString("urlStr")))
                    return new AsyncFetchJSONLoader(main.getApplication(),args1);

                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject json) {

                try {
                    //ProgressDialog dismiss
                    main.dismissProgressDialog();
                    // A null result skips straight to destroyLoader without showing any message.
                    if(json != null) {

                        // The server's answer is read from the "this" key and matched in order:
                        // three connection or auth failures, then invalidJSON, inactive and
                        // active. Any other value, or a missing key, shows nothing.
                        if("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))){
                            Toast t = Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT);
                            t.show();
                        } else if("invalidJSON".equals(main.Jgetstring(json, "this"))){
                            Toast t = Toast.makeText(getActivity(), "不明なエラー", Toast.LENGTH_SHORT);
                            t.show();
                        } else if("inactive".equals(main.Jgetstring(json, "this"))){

                            // The "inactive" branch shows three things: a completion toast, a
                            // speed warning whose OK retries the login, and a demo notice. It then
                            // starts a second request.
                            Toast t = Toast.makeText(getActivity(), "認証完了しました", Toast.LENGTH_SHORT);
                            t.show();

                            AlertDialog.Builder dlg4 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            dlg4.setTitle("注意");
                            dlg4.setIcon(R.drawable.icon_alart);
                            dlg4.setMessage  ("デモ画面の動作が非常に遅い場合があります。機種と通信環境によりますが、実機では高速に動作します。");
                            dlg4.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Replays the activation click, which submits the current ID
                                    // and password fields or shows the empty-field error.
                                    user_activation_key_button.performClick();
                                }
                            });
                            dlg4.create();
                            dlg4.show();

                            LayoutInflater.from( getActivity() ).inflate(R.layout.dialog_demo_select, (ViewGroup) getActivity().findViewById(R.id.layout_root));
                            AlertDialog.Builder dlg5 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            dlg5.setTitle("確認");
                            dlg5.setMessage("これはデモです。一部機能は動きません。一定時間経過するとデータは消去されます。");

                            dlg5.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dlg5.create();
                            dlg5.show();

                            //アカウント上書き
                            Bundle args1 = new Bundle();
                            // This new bundle shadows the outer args1 inside this block and
                            // carries only the second URL for the same real_id.
                            args1.putString("urlStr", ("https://" + globals.globalhost + "/php/medi/mf_system_core/mf_overwrite_demo_account_process.php?id=" + real_id));

                            // A different loader id keeps this request from replacing the loader
                            // whose callback is still running. Its result is ignored and its
                            // callbacks never destroy it.
                            main.getSupportLoaderManager().restartLoader(3865675, args1, new LoaderManager.LoaderCallbacks<JSONObject>() {

                                @Override
                                public Loader<JSONObject> onCreateLoader(int id, Bundle args1) {
                                    if (!TextUtils.isEmpty(args1.getString("urlStr")))
                                        return new AsyncFetchJSONLoader(main.getApplication(),args1);
                                    return null;
                                }

                                @Override
                                public void onLoadFinished(Loader<JSONObject> loader, final JSONObject json) {

                                }

                                @Override
                                public void onLoaderReset(Loader<JSONObject> loader) {}

                            });

                        } else if("active".equals(main.Jgetstring(json, "this"))){

                            // The "active" branch shows the same speed warning and retry as
                            // "inactive". Its notice says the demo is shared, and no second
                            // request is sent.
                            Toast t = Toast.makeText(getActivity(), "現在、他のユーザーが使用しています", Toast.LENGTH_SHORT);
                            t.show();

                            AlertDialog.Builder dlg4 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            dlg4.setTitle("注意");
                            dlg4.setIcon(R.drawable.icon_alart);
                            dlg4.setMessage  ("デモ画面の動作が非常に遅い場合があります。機種と通信環境によりますが、実機では高速に動作します。");
                            dlg4.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    user_activation_key_button.performClick();

                                }
                            });
                            dlg4.create();
                            dlg4.show();

                            LayoutInflater.from( getActivity() ).inflate(R.layout.dialog_demo_select, (ViewGroup) getActivity().findViewById(R.id.layout_root));
                            AlertDialog.Builder dlg5 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            dlg5.setTitle("確認");
                            dlg5.setMessage("現在、他のユーザーがこのアカウントのデモを利用しており情報は共有されます。違うデモアカウントを選択するか、暫くしてから実行する事をお勧めします");

                            dlg5.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                            dlg5.create();
                            dlg5.show();
                        }

                    }
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the handling is printed and swallowed, so
                    // the destroyLoader step below still runs.
                    e.printStackTrace();
                }
                // すべて完了したので、ローダーを破棄
                try{
                    // Destroying the finished loader by its own id stops the LoaderManager from
                    // delivering the same result again. The next call then starts from scratch.
                    main.getSupportLoaderManager().destroyLoader(loader.getId());
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
            // Nothing here holds loader data, so there is nothing to release on reset.
            @Override public void onLoaderReset(Loader<JSONObject> loader) {}

        });

    }

}
