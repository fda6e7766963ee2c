/*
 * Shows the activation dialog for the online user ID passed in the "user_id" argument, where the
 * user can enter a serial key or register the ID as a trial. Each path opens a confirmation
 * AlertDialog and calls MainActivity.activateMFnetSerialKey with 2 and refresh false only when OK
 * is pressed. checkSubscription builds the warning confirmation for the serial-key path, and the
 * trial path builds its own. alertDlg2 holds whichever confirmation builder was made last.
 */
package com.velvozo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

public class Dialog_OnlineUserActivate extends DialogFragment {

    private static final String KEY_URL = "diaog_key_urls";

    Globals globals;
    MainActivity main = new MainActivity();
    AlertDialog.Builder alertDlg2;

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        globals = (Globals)getActivity().getApplication();

        getActivity().getApplicationContext();

        // Stays "" when no arguments were set. If the bundle lacks the key, getString gives null.
        String user_id = "";
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }

        @SuppressLint("RestrictedApi") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_online_user_activate, null, false);


        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setView(view);



        final EditText user_activation_key_edittext = (EditText)view.findViewById(R.id.user_activation_key_edittext);

        final MainActivity main = ((MainActivity)getActivity());
        // When USBConnected is true, the edit text is set up through main.Dialog_IME before any
        // key is typed.
        if(globals.USBConnected == true) {
            main.Dialog_IME(0, 1, 0, user_activation_key_edittext, false, null);
        }

        // user_id is reassigned above, so Java will not let the anonymous listeners capture it;
        // this copy is effectively final and can be captured.
        String user_id_tmp = user_id;

        Button button = (Button)view.findViewById(R.id.user_activation_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String SerialKey = "";

                    final MainActivity main = ((MainActivity)getActivity());

                    // The key is read at click time and not trimmed, so input made only of spaces
                    // passes the empty check.
                    SerialKey = user_activation_key_edittext.getText().toString();

                    if(SerialKey.equals("")){
                        main.showSimpleDialog("エラー", "シリアルキーを入力してください", true);
                    }else{
                        // An empty key stops at the error dialog; any other key goes to the
                        // confirmation dialog, with 2 and refresh false.
                        checkSubscription(2, user_id_tmp, SerialKey,false);
                    }

                }
            });
        }

        TextView trial_user_activation_textview = (TextView)view.findViewById(R.id.trial_user_activation_textview);
        if (trial_user_activation_textview != null) {
            trial_user_activation_textview.setClickable(true);
            trial_user_activation_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("このIDを体験版として登録しますか？");
                    String user_id = user_id_tmp;
                    alertDlg2.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    final MainActivity main_ = ((MainActivity)getActivity());
                                    // The literal "trial" is passed in place of a serial key,
                                    // using the same activation call as the serial-key path.
                                    main_.activateMFnetSerialKey(2, user_id, "trial",false);

                                }
                            });
                    alertDlg2.setNeutralButton("キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel ボタンクリック処理
                                }
                            });
                    alertDlg2.create();
                    alertDlg2.show();

                }
            });
        }






        return builder.create();
    }

    /**
     * Asks for confirmation before activation: the message warns that registering with a serial
     * key cancels any remaining subscription and voids the rest of its validity period. On OK, all
     * four arguments are passed unchanged to activateMFnetSerialKey; cancel does nothing.
     */
    public void checkSubscription(int whichDB, String ID, String SerialKey, boolean refresh) {
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("注意！");
        alertDlg2.setIcon(R.drawable.icon_alart);
        alertDlg2.setMessage("シリアルキーで製品登録すると、サブスクリプション契約が残っていた場合にサブスクリプションは解約され、残りの有効期限は無効になります！\n" +
            "本当に登録しますか？");


        alertDlg2.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ((MainActivity)getActivity()).activateMFnetSerialKey(whichDB, ID, SerialKey,refresh);

                    }
                });
        alertDlg2.setNeutralButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ボタンクリック処理
                    }
                });
        alertDlg2.create();
        alertDlg2.show();
    }

}
