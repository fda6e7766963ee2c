/*
 * Builds the account dialog for the online service. onCreateDialog inflates dialog_online_main and
 * fills its texts through setTextMF from fields of the shared Globals application object. It then
 * wires each button to a method on the hosting MainActivity; the connect-another-ID button instead
 * runs a JSON loader on that activity's loader manager. The host must be a MainActivity, because
 * getActivity() is cast to that type and getMFnetInfo and MFConnectedReceiptCheck are called while
 * building. The layout is kept so the no-argument setTextMF and showReceiptSettingButton can
 * update the same views later, and a static isOpening flag is shared by all instances.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

public class Dialog_OnlineMain extends DialogFragment {
    private static final String KEY_URL = "diaog_key_urls";
    /**
     * Static, so one value is shared by every instance and is read and written through the
     * instance getter and setter below; onResume resets it to false.
     */
    public static boolean isOpening = false;
    /**
     * Assigned in onCreateDialog from the application object; setTextMF reads every displayed
     * value from it, so it must be set before any setTextMF call.
     */
    Globals globals;
    /**
     * Inflated root kept after onCreateDialog so that setTextMF() and showReceiptSettingButton can
     * reach the same views later; it stays null until onCreateDialog runs.
     */
    View   layout ;
    /**
     * In setTextMF only its StringToint method is used; onCreateDialog declares a local of the
     * same name holding the real host activity, which hides this field there.
     */
    MainActivity main = new MainActivity();//MainActivityの変数を読み取るために仮作成
    /**
     * Set to true by setTextMF when account_showBuyDialog is "1" and never set back to false in
     * this class; onCreateDialog reads it after setTextMF to decide whether the buy button shows.
     */
    boolean isTrial = false;

    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must be assigned before setTextMF(layout) below, which dereferences globals for every
        // text it sets.
        globals = (Globals) getActivity().getApplication();//publicを利用するため
        getActivity().getApplicationContext();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog;
        // false keeps the inflater from attaching it here.
        layout = inflater.inflate(R.layout.dialog_online_main, null,false);

        // ContextThemeWrapper applies AwesomeDialogTheme to the builder, so the dialog returned by
        // builder.create() uses that style.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setView(layout);

        // layoutの情報をもとに内部の文字情報を準備
        setTextMF(layout);
//*** ダイアログ内に表示するボタンを準備 ***
        Button buyProductButton = layout.findViewById(R.id.buyProductButton);

        // When IS_AMAZON is set the buy button is always hidden; otherwise it shows only if
        // setTextMF marked isTrial, which is why setTextMF has to run before this check.
        if(globals.IS_AMAZON){
            //Amazon市場
            buyProductButton.setVisibility(View.GONE);
        }else{
            //Google,Apple市場
            //isTrialはsetTextMFでaccount_showBuyDialogから設定される
            if(isTrial) {
                buyProductButton.setVisibility(View.VISIBLE);//トライアル(まだ製品購入していない場合
            }else{
                buyProductButton.setVisibility(View.GONE);//製品購入してある場合
            }

        }
        if (buyProductButton != null) {
            buyProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((com.velvozo.MainActivity) getActivity()).DigOnlineUserSubscription(0,globals.MFNetUserID);
                }
            });
        }
        // This local is the real hosting activity and hides the field of the same name; the loader
        // callbacks below capture it, so they act on the activity rather than on this fragment.
        final MainActivity main = (MainActivity) getActivity();
        main.getMFnetInfo();


        final Button connectAnotherIdButton = (Button) layout.findViewById(R.id.connect_another_id_button);
        if (connectAnotherIdButton != null) {
            connectAnotherIdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries both the user ID and the target URL; onCreateLoader reads
                    // urlStr from it and hands the whole bundle to AsyncFetchJSONLoader.
                    Bundle args = new Bundle();
                    args.putString("user_id", globals.MFNetUserID);
                    args.putString("urlStr", "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_get_another_id.php");

                    // restartLoader with a fixed id drops any earlier loader under that id, so
                    // each tap starts a new request rather than returning a cached result.
                    main.getSupportLoaderManager().restartLoader(873200,
                            args, new LoaderManager.LoaderCallbacks<JSONObject>() {
                                @Override
                                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                                    String urlStr = args.getString("urlStr");
                                    // Opens the progress dialog that onLoadFinished dismisses
                                    // before it looks at the reply.
                                    main.createProgressDialog("認証中");
                                    if (!TextUtils.isEmpty(urlStr)) {
                                        // The loader is built on the application context, not the
                                        // dialog, so it does not hold the fragment's context.
                                        return new AsyncFetchJSONLoader(main.getApplication(), args);
                                    }
                                    return null;
                                }

                                @Override
                                public void onLoadFinished(Loader<JSONObject> loader, JSONObject returnJSON) {
                                    try {
                                        // Dismissed first, whatever the reply turns out to be, so
                                        // the progress dialog never remains behind an error
                                        // dialog.
                                        main.dismissProgressDialog();

                                        //以下JSON取得したものの処理
                                        if (returnJSON != null) {
                                            // The reply's "this" field picks the message:
                                            // FailConnect, NotAuth and NotFound give a connection
                                            // error, invalidJSON an unknown error, and invalid a
                                            // wrong ID or password message. Any other value, or a
                                            // null reply, shows nothing.
                                            if(("FailConnect".equals(main.Jgetstring(returnJSON, "this")))
                                                    |("NotAuth".equals(main.Jgetstring(returnJSON, "this")))
                                                    |("NotFound".equals(main.Jgetstring(returnJSON, "this")))
                                            ){
                                                //通信エラー またはサーバーがJSON非対応
                                                main.showSimpleDialog("エラー", "通信エラーです", true);
                                            }else if ("invalidJSON".equals(main.Jgetstring(returnJSON, "this"))) {
                                                //JSON化できなかった
                                                main.showSimpleDialog("エラー", "不明なエラー", true);
                                            }else if ("invalid".equals(main.Jgetstring(returnJSON, "this"))) {
                                                //JSON化できたが、認証OKでなかった。
                                                main.showSimpleDialog("エラー", "IDかパスワードが間違っています", true);
                                            }
                                        }
                                    }catch (NullPointerException e) {
                                        // A NullPointerException while reading the reply is only
                                        // logged, so control still reaches the destroyLoader step
                                        // below.
                                        e.printStackTrace();
                                    }

                                    // The loader is destroyed after handling so the next tap
                                    // starts a fresh request. It goes through the hosting
                                    // activity, which stays reachable after the dialog is detached.
                                    try {
                                        main.getSupportLoaderManager().destroyLoader(loader.getId());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Nothing to release here, since the callbacks keep no reference
                                // to loader data between calls.
                                @Override
                                public void onLoaderReset(Loader<JSONObject> loader) {

                                }
                            });
                }
            });
        }

        // メインIDの設定ダイアログを表示する
        Button changeOnlineIdButton = layout.findViewById(R.id.changeOnlineIDButton);
        // Each remaining button is optional in the layout: a missing view leaves that action out
        // instead of failing. Every listener delegates to the host activity and leaves this dialog
        // open.
        if (changeOnlineIdButton != null) {
            changeOnlineIdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((com.velvozo.MainActivity) getActivity()).showCloseMFnetMainIDSettingDialog(0);
                }
            });
        }

        // ユーザー選択を表示する
        Button onlineConfigButton = layout.findViewById(R.id.online_config_button);
        // Delegates user selection to MFnetSelectUser on the host activity.
        if (onlineConfigButton != null) {
            onlineConfigButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((com.velvozo.MainActivity) getActivity()).MFnetSelectUser();
                }
            });
        }

        // 接続済みデバイス一覧を表示する
        Button showConnectedListButton = layout.findViewById(R.id.showConnectedListButton);
        // Delegates the connected-device list to MFnetShowConnectedDeviceList on the host
        // activity.
        if (showConnectedListButton != null) {
            showConnectedListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((com.velvozo.MainActivity) getActivity()).MFnetShowConnectedDeviceList();
                }
            });
        }

        // オンライン版からログアウトする。
        Button onlineLogoutButton = layout.findViewById(R.id.onlineLogoutButton);
        // Delegates logout to MFnetLogoutDialog on the host activity, which handles any
        // confirmation.
        if (onlineLogoutButton != null) {
            onlineLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((com.velvozo.MainActivity) getActivity()).MFnetLogoutDialog();


                }
            });
        }
        // Runs after layout has been assigned and all listeners are set, so a later call to
        // showReceiptSettingButton can reach the button in this layout.
        MainActivity activity = (MainActivity) getActivity();
        activity.MFConnectedReceiptCheck();

        return builder.create();
    }

    /**
     * Shows the receipt setting button and makes it open a help page through any app that handles
     * ACTION_VIEW. It does nothing before onCreateDialog has set layout, or if the layout lacks
     * that button.
     */
    public void showReceiptSettingButton(){
        if (layout != null) {
            Button showReceiptSettingButton = layout.findViewById(R.id.showReceiptSettingButton);
            if (showReceiptSettingButton != null) {
                showReceiptSettingButton.setVisibility(View.VISIBLE);
                showReceiptSettingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://pharmacy-support.example/how_to_setup_mm/"));
                        // Fragment.startActivity needs the fragment to be attached to an activity
                        // at the moment of the tap.
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Writes the static field, so the new value is seen by every instance, not only this one.
     */
    public void setIsOpening(boolean isOpening){
        Dialog_OnlineMain.isOpening = isOpening;
    }
    public boolean getIsOpening(){
        return Dialog_OnlineMain.isOpening;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a true value lasts only from when a caller sets it until the
        // dialog resumes.
        setIsOpening(false);
    }
    /**
     * Refreshes the texts on the kept layout, which needs onCreateDialog to have run so that
     * layout and globals are set.
     */
    public void setTextMF(){
        setTextMF(layout);
    }
    /**
     * Fills the name, email, contract and device-ID views of inputLayout from globals and may set
     * isTrial. The contract label comes from account_status choosing a block, then
     * account_serial_key_type choosing a label inside it.
     */
    public void setTextMF(View inputLayout){
        final String YUUKOUKIGEN = "有効期限:";
        final String KAIYAKU = "契約中";
        final String TAIKENBAN = "体験版";
        final String HANSHUBAN = "棚卸版";
        final String TORIAI_SUBSCRIPTION = "月間サブスクリプション契約中";
        final String YEARLY_SUBSCRIPTION = "年間サブスクリプション契約中";
        final String ACCOUNT_VALID_UNTIL = "有効期限切れ";
        final String CONNECT_SERVER_ERROR = "決済サーバーに問題があるため情報取得に失敗";

        TextView onlineMainNameTextView = inputLayout.findViewById(R.id.onlineMainNameTextView);
        if (onlineMainNameTextView != null) {
            // Joins user name and ID from globals into one greeting; the \n puts the ID on its own
            // line.
            onlineMainNameTextView.setText("ようこそ " + globals.MFNetUserName + "様" + " \n(薬局ID:" + globals.MFNetUserID + ")");
        }
        TextView onlineMainName2TextView = inputLayout.findViewById(R.id.onlineMainName2TextView);
        if (onlineMainName2TextView != null) {
            // The empty-string prefix turns the value into a String, so a null email is shown as
            // the text null.
            onlineMainName2TextView.setText("" + globals.MFNetUserEmail);
        }
        TextView onlineSub1NameTextView = inputLayout.findViewById(R.id.onlineSub1NameTextView);
        //アカウント判定で契約中/扱いをどんな契約かの名前にする。
        int account_status = main.StringToint(globals.account_status);
        int account_serial_key_type = globals.account_serial_key_type;
        int user_trial_flag = globals.user_trial_flag;
        String kiyaku_str = "";
        if(globals.account_showBuyDialog.equals("1")){
            isTrial= true;
        }
        // Starts from the plain TAIKENBAN label and replaces it for the listed key types; for
        // example, type 11 gives HANSHUBAN followed by TAIKENBAN.
        if (account_status == 1) {
            kiyaku_str = TAIKENBAN;
            if(account_serial_key_type==11){
                kiyaku_str = HANSHUBAN+TAIKENBAN;
            }
            if(account_serial_key_type==21){
                // HANSHUBAN is a String, so adding the char '＋' appends it as text rather than
                // adding numbers.
                kiyaku_str = HANSHUBAN+'＋'+"監査オプション体験版";
            }
            if(account_serial_key_type==31){
                kiyaku_str = "ピッキング支援機器版体験版";
            }
            if(account_serial_key_type==101) {
                kiyaku_str = "病院版体験版";
            }
            if(account_serial_key_type==111) {
                kiyaku_str = "医院版体験版";
            }
        }
        // Each listed key type first gets a label followed by the trial-period note. When
        // user_trial_flag is 2, the checks below overwrite it without the note; for example, type
        // 13 goes from HANSHUBAN+YEARLY_SUBSCRIPTION+"<br>(体験期間)" to
        // HANSHUBAN+YEARLY_SUBSCRIPTION.
        if( account_status == 3) {
            if (account_serial_key_type == 3) {
                kiyaku_str=YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 4) {
                kiyaku_str=TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 13) {
                kiyaku_str=HANSHUBAN+YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 14) {
                kiyaku_str=HANSHUBAN+TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 23) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 24) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 33) {
                kiyaku_str="ピッキング支援機器版"+YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 34) {
                kiyaku_str="ピッキング支援機器版"+TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 103) {//病院版
                kiyaku_str="病院版"+YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 104) {//病院版
                kiyaku_str="病院版"+TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 113) {//医院版用
                kiyaku_str="医院版"+YEARLY_SUBSCRIPTION+"<br>(体験期間)";
            }
            if (account_serial_key_type == 114) {//医院版用
                kiyaku_str="医院版"+TORIAI_SUBSCRIPTION+"<br>(体験期間)";
            }
            // Runs after the first set of checks, so for a matching key type the plain label
            // replaces the noted one; the same flag also chooses account_valid_date further down.
            if(user_trial_flag==2){
                //体験期間の表記を外す
                if (account_serial_key_type == 3) {
                    kiyaku_str=YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 4) {
                    kiyaku_str=TORIAI_SUBSCRIPTION;
                }
                if (account_serial_key_type == 13) {
                    kiyaku_str=HANSHUBAN+YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 14) {
                    kiyaku_str=HANSHUBAN+TORIAI_SUBSCRIPTION;
                }
                if (account_serial_key_type == 23) {
                    kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 24) {
                    kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+TORIAI_SUBSCRIPTION;
                }
                if (account_serial_key_type == 33) {
                    kiyaku_str="ピッキング支援機器版"+YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 34) {
                    kiyaku_str="ピッキング支援機器版"+TORIAI_SUBSCRIPTION;
                }
                if (account_serial_key_type == 103) {//病院版
                    kiyaku_str="病院版"+YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 104) {//病院版
                    kiyaku_str="病院版"+TORIAI_SUBSCRIPTION;
                }
                if (account_serial_key_type == 113) {//医院版用
                    kiyaku_str="医院版"+YEARLY_SUBSCRIPTION;
                }
                if (account_serial_key_type == 114) {//医院版用
                    kiyaku_str="医院版"+TORIAI_SUBSCRIPTION;
                }
            }
        }
        // Uses the same key types and the same labels as the overwriting checks in status 3, with
        // no note appended.
        if( account_status == 2) {
            if (account_serial_key_type == 3) {
                kiyaku_str=YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 4) {
                kiyaku_str=TORIAI_SUBSCRIPTION;
            }
            if (account_serial_key_type == 13) {
                kiyaku_str=HANSHUBAN+YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 14) {
                kiyaku_str=HANSHUBAN+TORIAI_SUBSCRIPTION;
            }
            if (account_serial_key_type == 23) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 24) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+TORIAI_SUBSCRIPTION;
            }
            if (account_serial_key_type == 33) {
                kiyaku_str="ピッキング支援機器版"+YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 34) {
                kiyaku_str="ピッキング支援機器版"+TORIAI_SUBSCRIPTION;
            }
            if (account_serial_key_type == 103) {//病院版
                kiyaku_str="病院版"+YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 104) {//病院版
                kiyaku_str="病院版"+TORIAI_SUBSCRIPTION;
            }
            if (account_serial_key_type == 113) {//医院版用
                kiyaku_str="医院版"+YEARLY_SUBSCRIPTION;
            }
            if (account_serial_key_type == 114) {//医院版用
                kiyaku_str="医院版"+TORIAI_SUBSCRIPTION;
            }

        }
        // Key types 2, 12, 22, 32, 102 and 112 get a contract label with no period, while types 3,
        // 4, 13, 14, 23, 24, 33, 34, 103, 104, 113 and 114 get their subscription label followed
        // by the no-renewal note.
        if( account_status == 4) {
            if (account_serial_key_type == 2) {
                kiyaku_str=KAIYAKU;
            }
            if (account_serial_key_type == 3) {
                kiyaku_str=YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 4) {
                kiyaku_str=TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 12) {
                kiyaku_str=HANSHUBAN+"契約中";
            }
            if (account_serial_key_type == 13) {
                kiyaku_str=HANSHUBAN+YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 14) {
                kiyaku_str=HANSHUBAN+TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 22) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+"契約中";
            }
            if (account_serial_key_type == 23) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 24) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 32) {
                kiyaku_str="ピッキング支援機器版"+"契約中";
            }
            if (account_serial_key_type == 33) {
                kiyaku_str="ピッキング支援機器版"+YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 34) {
                kiyaku_str="ピッキング支援機器版"+TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 102) {//病院版
                kiyaku_str="病院版"+"契約中";
            }
            if (account_serial_key_type == 103) {//病院版
                kiyaku_str="病院版"+YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 104) {//病院版
                kiyaku_str="病院版"+TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 112) {//医院版用
                kiyaku_str="医院版"+"契約中";
            }
            if (account_serial_key_type == 113) {//医院版用
                kiyaku_str="医院版"+YEARLY_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
            if (account_serial_key_type == 114) {//医院版用
                kiyaku_str="医院版"+TORIAI_SUBSCRIPTION+"<br>(次回契約更新はしません)";
            }
        }
        // Uses the same key types as status 2, each label followed by the transition-period note.
        if( account_status == 5) {
            if (account_serial_key_type == 3) {
                kiyaku_str=YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 4) {
                kiyaku_str=TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 13) {
                kiyaku_str=HANSHUBAN+YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 14) {
                kiyaku_str=HANSHUBAN+TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 23) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 24) {
                kiyaku_str=HANSHUBAN+'＋'+"監査オプション"+TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 33) {
                kiyaku_str="ピッキング支援機器版"+YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 34) {
                kiyaku_str="ピッキング支援機器版"+TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 103) {//病院版
                kiyaku_str="病院版"+YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 104) {//病院版
                kiyaku_str="病院版"+TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 113) {//医院版用
                kiyaku_str="医院版"+YEARLY_SUBSCRIPTION+"<br>(移行期間)";
            }
            if (account_serial_key_type == 114) {//医院版用
                kiyaku_str="医院版"+TORIAI_SUBSCRIPTION+"<br>(移行期間)";
            }
        }

        // Statuses 6, 7 and 8 set the label regardless of key type; account_status holds a single
        // value, so at most one of these three matches.
        if (account_status == 7) {
            kiyaku_str=ACCOUNT_VALID_UNTIL;
        }
        if (account_status == 6) {
            kiyaku_str=ACCOUNT_VALID_UNTIL+"<br>（クレジットカードの決済処理に失敗）";
        }
        if (account_status == 8) {
            kiyaku_str=CONNECT_SERVER_ERROR;
        }
        // The expiry normally comes from account_valid_date_plus; when user_trial_flag is 2 it
        // switches to account_valid_date, the same flag that drops the trial note in status 3.
        String date_conclusion =  globals.account_valid_date_plus;
        if(user_trial_flag==2){
            //正常モードの日にちに変換
            date_conclusion =  globals.account_valid_date;
        }
        // Keeps at most the first 16 characters, so a 19-character value is cut to 16 while a
        // shorter one is left unchanged.
        if(date_conclusion.length()>16){
            date_conclusion = date_conclusion.substring(0,16);
        }

        if (onlineSub1NameTextView != null) {
            // Html.fromHtml turns the <br> tags in the labels into line breaks, so the expiry line
            // comes first and the contract label follows on the next line or lines.
            onlineSub1NameTextView.setText(Html.fromHtml(YUUKOUKIGEN + date_conclusion + "<br>" + kiyaku_str));

        }
        TextView onlineSub2NameTextView = inputLayout.findViewById(R.id.onlineSub2NameTextView);
        if (onlineSub2NameTextView != null) {
            // Shows android_id exactly as stored in globals, after a fixed prefix.
            onlineSub2NameTextView.setText("この端末のデバイスID:" + globals.android_id);
        }
    }
}
