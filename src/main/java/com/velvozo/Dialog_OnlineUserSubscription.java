/*
 * Shows a subscription dialog with two ways forward. The user can activate a serial key, or open a
 * browser checkout for a monthly or yearly plan, which is priced by the account's key type.
 * onCreateDialog builds the view and wires every listener. It also starts a loader that fetches
 * current prices and writes them onto the two purchase buttons. onStart then reads a message flag
 * from the user_data preferences and may show an expiry or card-failure notice over the dialog.
 * Both purchase paths go through openURL, which adds an offset for the account type to a base pay
 * type before it launches the checkout page.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Dialog_OnlineUserSubscription extends DialogFragment {

    private static final String KEY_URL = "diaog_key_urls";

    Globals globals;
    AlertDialog.Builder alertDlg2;
    MainActivity main = new MainActivity();

    @Override
    public void onStart() {
        super.onStart();

        // globals is already set here, because onCreateDialog runs before onStart for a
        // DialogFragment.
        SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        globals.showOnlineMainMessage = prefs.getInt("showOnlineMainMessage",0);
        // Flag 1 and flag 2 each show their own notice. Any other value, including the default 0
        // when the key is absent, shows nothing.
        if (globals.showOnlineMainMessage==1){
            ((MainActivity)getActivity()).showSimpleDialog("","申し訳ございませんが製品の有効期限が切れたため、ログアウトされました。続けて利用するには、サブスクリプション購入手続きを行い、再度ログインして下さい。",true);
        }
        if (globals.showOnlineMainMessage==2){
            ((MainActivity)getActivity()).showSimpleDialog("","クレジットカードの引き落としに失敗した可能性があります。申し訳ございませんが、有効なクレジットカードの登録を行い、再度ログインして下さい。",true);

        }
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both fields are bound before any listener or the loader callback can run, since all of
        // them read globals and main.
        globals = (Globals) getActivity().getApplication();
        main = ((MainActivity)getActivity());

        final String user_id;
        // Without arguments, user_id falls back to the empty string, which is then passed
        // unchanged to the activation and activate-dialog calls.
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }else {
            user_id = "";
        }
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_online_user_subscription, null, false);
        Context mContext = new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);
        final EditText user_activation_key_edittext = (EditText)v.findViewById(R.id.user_activation_key_edittext);

        //USBなら自動的にソフトキーボードを開く
        final MainActivity activity = ((MainActivity) getActivity());
        // With a USB device connected, the soft keyboard is opened for the key field right away.
        if (globals.USBConnected){
            activity.Dialog_IME(0, 1 ,0, user_activation_key_edittext,false,null);
        }
        Button user_activation_button = (Button) v.findViewById(R.id.user_activation_button);
        if (user_activation_button != null) {
            user_activation_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = ((MainActivity) getActivity());
                    String SerialKey = user_activation_key_edittext.getText().toString();
                    // Only an exactly empty key is rejected here. Input made only of spaces goes
                    // on to activation.
                    if (SerialKey.equals("")){
                        activity.showSimpleDialog("エラー","シリアルキーを入力してください",true);
                    }else {
                        activity.activateMFnetSerialKey(2,user_id,SerialKey,false);
                    }
                }
            });
        }

        Button user_subscription_month_button = (Button) v.findViewById(R.id.user_subscription_month_button);
        final Button user_subscription_year_button = (Button) v.findViewById(R.id.user_subscription_year_button);
        if (user_subscription_month_button != null) {
            // The placeholder text stays on the buttons if the price fetch fails, returns null or
            // reports an error status.
            user_subscription_month_button.setText("読込中・・・");
            user_subscription_month_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The monthly button passes base pay type 4 and the yearly button passes 3.
                    // openURL adds the offset for the account type to that base.
                    openURL(4,globals.account_serial_key_type);
                    dismiss();
                    main.showCloseMFnetMainDialog(1);
                }
            });
        }
        if (user_subscription_year_button != null) {
            user_subscription_year_button.setText("読込中・・・");
            user_subscription_year_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURL(3,globals.account_serial_key_type);
                    main.showCloseMFnetMainDialog(1);
                    dismiss();
                }
            });
        }

        //年間・月間の料金表をとゃってくる
        Bundle Authbundle = new Bundle();
        // The price request sends MFNetUserID, while the checkout URL built in openURL uses
        // preMFNetUserID.
        Authbundle.putString("user_id", globals.MFNetUserID);
        Authbundle.putString("urlStr", "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_get_now_price.php");
        // restartLoader with the fixed id 3632 discards any earlier loader under that id, so each
        // new dialog triggers a fresh fetch instead of reusing an old result. The loader is
        // registered on the activity's manager, not the fragment's.
        main.getSupportLoaderManager().restartLoader(3632, Authbundle,new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                String urlStr = args.getString("urlStr");
                if (!TextUtils.isEmpty(urlStr)) {
                    return new AsyncFetchJSONLoader(main.getApplication(), args);
                }else{
                    return null;
                }
            }

            //読み込み完了
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                if (data != null) {
                    try {

                        // A "this" field holding one of these three statuses shows a
                        // communication-error toast, and an invalidJSON status shows an
                        // unknown-error toast. In both cases the buttons keep their placeholder.
                        if ("FailConnect".equals(main.Jgetstring(data,"this")) |
                                "NotAuth".equals(main.Jgetstring(data,"this")) |
                                "NotFound".equals(main.Jgetstring(data,"this"))){
                            Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        }else if("invalidJSON".equals(main.Jgetstring(data,"this"))) {
                            Toast.makeText(getActivity(), "不明なエラー", Toast.LENGTH_SHORT).show();
                        }else{
                            // The plain month and year keys are the default. Each account type
                            // range below swaps in its own pair, so type 22 reads month_stock_plus
                            // and year_stock_plus. A type outside all five ranges keeps the plain
                            // pair.
                            String month = main.Jgetstring(data,"month");
                            String year = main.Jgetstring(data,"year");

                            //各契約種別（タイプ）に沿った料金を表示
                            if ((globals.account_serial_key_type >= 11) & (globals.account_serial_key_type <= 14)){
                                month = main.Jgetstring(data,"month_stock");
                                year = main.Jgetstring(data,"year_stock");
                            }
                            if ((globals.account_serial_key_type >= 21) & (globals.account_serial_key_type <= 24)){
                                month = main.Jgetstring(data,"month_stock_plus");
                                year = main.Jgetstring(data,"year_stock_plus");
                            }
                            if ((globals.account_serial_key_type >= 31) & (globals.account_serial_key_type <= 34)){
                                month = main.Jgetstring(data,"month_picking_machine");
                                year = main.Jgetstring(data,"year_picking_machine");
                            }
                            if ((globals.account_serial_key_type >= 101) & (globals.account_serial_key_type <= 104)){
                                month = main.Jgetstring(data,"month_hospital");
                                year = main.Jgetstring(data,"year_hospital");
                            }
                            if ((globals.account_serial_key_type >= 111) & (globals.account_serial_key_type <= 114)){
                                month = main.Jgetstring(data,"month_clinic");
                                year = main.Jgetstring(data,"year_clinic");
                            }

                            if (user_subscription_month_button != null) {
                                user_subscription_month_button.setText(month);
                            }
                            if (user_subscription_year_button != null) {
                                user_subscription_year_button.setText(year);
                            }

                        }
                    }
                    catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // The loader is destroyed after each delivery so it does not redeliver on later
                // lifecycle changes. It is destroyed through the owning activity, which stays
                // reachable after the dialog is detached.
                try {
                    //使用済みのローダーを終了・破棄
                    main.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
        // The "have a key" link hands over to the activation dialog with the same user_id, then
        // closes this dialog.
        TextView user_subscription_have_activation_key = (TextView) v.findViewById(R.id.user_subscription_have_activation_key);
        if (user_subscription_have_activation_key != null) {
            user_subscription_have_activation_key.setClickable(true);
            user_subscription_have_activation_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).DigOnlineUserActivate(0,user_id);
                    dismiss();
                }
            });
        }
        TextView user_subscription_login = (TextView) v.findViewById(R.id.user_subscription_login);
        if (user_subscription_login != null) {
            user_subscription_login.setClickable(true);
            user_subscription_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globals.showOnlineMainMessageOkToShow = false;
                    ((MainActivity) getActivity()).showCloseMFnetLoginDialog(0);
                    dismiss();
                }
            });
        }

        return  builder.create();
    }
    /**
     * Builds the checkout URL and opens it with ACTION_VIEW. pay_type starts at payType and gains
     * 10, 20, 100 or 110 when the account key type falls in 11–14, 21–24, 101–104 or 111–114. For
     * example, monthly base 4 with type 13 gives 14, and yearly base 3 with type 103 gives 103.
     * Any other type, including 31–34, leaves the base value unchanged. The type parameter is not
     * read; the method reads globals.account_serial_key_type instead.
     */
    public void openURL(final int payType,int type){

        String uriEncodeUserName = "";
        String uriEncodeEmail = "";
        // If UTF-8 encoding throws, the name and email stay empty strings in the URL rather than
        // stopping the checkout.
        try {
            uriEncodeUserName = URLEncoder.encode(globals.preMFNetUserName, "UTF-8");
            uriEncodeEmail = URLEncoder.encode(globals.preMFNetUserEmail, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MainActivity activity = ((MainActivity) getActivity());
        activity.showCloseMFnetMainDialog(1);
        int pay_type = payType;
        int keyType = globals.account_serial_key_type;
        if ((keyType >= 11) & (keyType <= 14)){pay_type += 10;}
        if ((keyType >= 21) & (keyType <= 24)){pay_type += 20;}
        if ((keyType >= 101) & (keyType <= 104)){pay_type += 100;}
        if ((keyType >= 111) & (keyType <= 114)){pay_type += 110;}
        String urlstr = "https://" + globals.globalhost + "/php/medi/core/admin/pages/mf_pay_credit_checkout.php?"
                + "user_id=" + globals.preMFNetUserID
                + "&user_name=" + uriEncodeUserName
                + "&email=" + uriEncodeEmail
                + "&pay_type=" + pay_type;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlstr));
        startActivity(intent);
    }
}
