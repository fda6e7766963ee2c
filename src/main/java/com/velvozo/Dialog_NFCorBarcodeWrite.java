/*
 * Builds the dialog for registering data to a barcode or NFC tag, with a layout and content chosen
 * by Type: 1 and 6 show a drug's codes and an audit-type spinner, 2 a name with patient notes, 3 a
 * user's login details, 4 a camera name, 5 an inspection entry. Rather than returning a result, it
 * writes the data to be registered into shared globals fields, which MainActivity reads when the
 * neutral button or a scan triggers sending, and it clears sendNFCtype and its companion flags
 * again in onStop and on cancel. For Types 1 and 6, spinner changes update audit state on the
 * inherited fields and then rebuild the mixed-drug list through MixIyakuLayoutUpdater. The add and
 * back buttons, and cancel in camera mode, dismiss this dialog and have MainActivity recreate it
 * with the current fields, so state is carried forward by value rather than kept in this instance.
 * The framework calls onCreateDialog before onStart, so the sendNFCtype that onStart sets replaces
 * the one set while the views were built.
 */
package com.velvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Dialog_NFCorBarcodeWrite extends Dialog_NFCorBarcode {
    AlertDialog.Builder alertDlg2;

    /**
     * Puts the array into the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static Dialog_NFCorBarcodeWrite newInstance(String[] urls) {

        Dialog_NFCorBarcodeWrite f = new Dialog_NFCorBarcodeWrite();
        Bundle args = new Bundle();
        args.putStringArray("diaog_key_urls", urls);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Publishes the active registration kind for the scan handling. Type 6 deliberately sets
        // 0, which turns off the neutral-button send path and raises the mix flag instead. Any
        // other Type value leaves sendNFCtype as onCreateDialog set it.
        if(Type==1){globals.sendNFCtype =1;}
        if(Type==2){globals.sendNFCtype =2;}
        if(Type==3){globals.sendNFCtype =3;}
        if(Type==4){globals.sendNFCtype =4;}
        if(Type==5){globals.sendNFCtype =5;}
        if(Type==6){globals.sendNFCtype =0;globals.混合追加フラグ = true;}
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets all three globals whenever the dialog stops, so a later scan or a neutral-button
        // press in another dialog is not treated as a registration for this one.
        globals.sendNFCtype = 0;//一旦初期化
        globals.混合追加フラグ = false;//一旦初期化
        globals.EditDigAuditTypeOnlyButtonPush = 0;//一旦初期化
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        MainActivity activity = (MainActivity) getActivity();
        // The cast assumes the host is MainActivity. The title is set here, after the dialog
        // exists, because it needs the Dialog object that getDialog returns.
        activity.setTitleWithCamera(dialog);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The camera-mode preference decides below whether the show/hide details button appears
        // and which closing note the help text gets.
        boolean 調剤開始時にカメラモード = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE).getBoolean("調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);
        // The activity theme is switched to the dialog theme while the views are inflated and then
        // restored, so that only these views use the dialog styling.
        getActivity().setTheme(R.style.AwesomeDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog_view = inflater.inflate(R.layout.dialog_reg_iyaku_code,null,false);

        View dialogtmp = null;
        // Type 1, Type 6 and any unlisted value share the same drug-code layout. Only 2 to 5 get
        // their own layouts.
        if (Type == 1) {
            dialogtmp = inflater.inflate(R.layout.dialog_reg_iyaku_code,null,false);
        }else if(Type==2){
            dialogtmp = inflater.inflate(R.layout.dialog_reg_kago,null,false);
        }else if(Type==3){
            dialogtmp = inflater.inflate(R.layout.dialog_reg_user,null,false);
        }else if(Type==4){
            dialogtmp = inflater.inflate(R.layout.dialog_reg_camera,null,false);
        }else if(Type==5){
            dialogtmp = inflater.inflate(R.layout.dialog_reg_inspection,null,false);
        }else if(Type==6) {
            dialogtmp = inflater.inflate(R.layout.dialog_reg_iyaku_code,null,false);
        }else{
            dialogtmp = inflater.inflate(R.layout.dialog_reg_iyaku_code,null,false);
        }
        final View dialog_view1 = dialogtmp;
        getActivity().setTheme(R.style.AppThemeBlue);
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
        MainActivity activity = (MainActivity) getActivity();
        alertDlg.setView(dialog_view1);
        String ALERTbUILDERTITLE = "";
        if((Type==1)|(Type==6)){
            String ＪＡＮコード = main.Jgetstring(JSONObjectlog,"ＪＡＮコード");
            String 個別医薬品コード = main.Jgetstring(JSONObjectlog,"個別医薬品コード");
            String 販売名 = main.Jgetstring(JSONObjectlog,"販売名");
            // janCodeExist is true only when the JAN code field is non-empty.
            if(ＪＡＮコード.equals("")){
                janCodeExist = false;
            }else{
                janCodeExist = true;
            }

            Spinner spn = dialog_view1.findViewById( R.id.RegIyakuSpinner);
            final TextView reg_barcode_message = dialog_view1.findViewById( R.id.reg_barcode_message);
            final TextView RegIyakuTextView = dialog_view1.findViewById(R.id.RegIyakuTextView);
            final TextView RegIyakuHelpTextView = dialog_view1.findViewById(R.id.RegIyakuHelpTextView);
            final TextView RegIyakuTextView2 = dialog_view1.findViewById(R.id.RegIyakuTextView2);
            final TextView RegIyakuTextViewMixTitle = dialog_view1.findViewById(R.id.RegIyakuTextViewMixTitle);
            LinearLayout reg_iyaku_message_layout = dialog_view1.findViewById((R.id.reg_iyaku_message_layout));
            final LinearLayout add_reg_iyaku_code_layout = dialog_view1.findViewById(R.id.add_reg_iyaku_code_layout);
            final Button add_reg_iyaku_code = dialog_view1.findViewById(R.id.add_reg_iyaku_code);
            Button back_reg_iyaku_code = dialog_view1.findViewById(R.id.back_reg_iyaku_code);
            Button messageHideButton = dialog_view1.findViewById(R.id.messageHideButton);
            LinearLayout mixIyakuTextViewLinearLayout = dialog_view1.findViewById(R.id.mixIyakuTextViewLinearLayout);

            RegIyakuTextView2.setText("個別医薬品(YJ)コード:" + 個別医薬品コード);

            String 検索語 = 販売名;
            // If encoding fails, the raw product name stays as the search term, so a URL is still
            // produced.
            try {
                検索語 = URLEncoder.encode(販売名, "UTF-8");
            }catch (UnsupportedEncodingException e) {
            }
            // A web search URL for the product name is what gets written to the tag, along with
            // the JAN code, product name and YJ code.
            globals.NFCwriteString = ("http://www.google.co.jp/search?q=" + 検索語 );
            globals.NFCJANcode = ＪＡＮコード;
            globals.NFC販売名 = 販売名;
            globals.NFCYJcode = 個別医薬品コード;
            // This runs for Type 6 as well. Because onStart runs later, a Type 6 dialog ends up
            // with 0.
            globals.sendNFCtype = 1;

            // The number of drugs already chosen for mixing. It stays 0 when no extra bundle was
            // passed in.
            int count=0;
            if(addRegBundle!=null){
                count = addRegBundle.getInt("count");
            }

            String NFCmessage="";
            // Type 6 prompts for the drugs to mix. The current product name is prepended only when
            // nothing has been added yet: with count 0 the name appears, and with count 2 the
            // prompt names no product.
            if(reg_barcode_message!=null){
                if(Type==1) {
                    reg_barcode_message.setText("この画面でバーコード、またはNFCを読み込んで下さい");
                }else{
                    if(count==0) {
                        NFCmessage = "<font color='#7f0000'><b><small>[" + 販売名 + "]</small></b></font>" + "と";
                    }
                    reg_barcode_message.setText(Html.fromHtml("この画面で、"+ NFCmessage + "混合したい医薬品のバーコードをスキャンして下さい"));
                }
            }

            // The two parallel lists pair each spinner label with its audit code at the same
            // index, so a spinner position indexes both.
            ArrayList<String> AuditString = main.getAuditArray(4,JSONObjectlog);
            ArrayList<Integer> AuditInt = main.getAuditArray(5,JSONObjectlog);
            ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, AuditString);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn.setAdapter(adp);
            // When the dialog was opened from the send-only button, the spinner is preselected at
            // the position whose code equals that button's audit type. Otherwise the inherited
            // SelectedPosition is used. In both cases the globals are set from the final position
            // on the next lines.
            if(globals.EditDigAuditTypeOnlyButtonPush>0){
                //おくりのみボタンからの場合
                globals.NFCwriteAuditType  = globals.EditDigAuditTypeOnlyButtonPush;
                SelectedPosition = AuditInt.indexOf(globals.EditDigAuditTypeOnlyButtonPush); // 項目を取得
                globals.NFCwriteAuditTypeString = AuditString.get(SelectedPosition);
            }

            spn.setSelection(SelectedPosition);
            globals.NFCwriteAuditType  = AuditInt.get(SelectedPosition);
            globals.NFCwriteAuditTypeString = AuditString.get(SelectedPosition);

            RegIyakuTextView.setText("JANコード:" + ＪＡＮコード);
            spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spinner spinner = (Spinner) parent;
                    String item = (String) spinner.getSelectedItem();
                    // Keeps the globals and SelectedPosition in step with the spinner, so that a
                    // send or a recreation uses the visible choice.
                    globals.NFCwriteAuditType = AuditInt.get(position);
                    globals.NFCwriteAuditTypeString = AuditString.get(position);
                    SelectedPosition = position;

                    int nextAudit = AuditInt.get(SelectedPosition);
                    boolean isContainerAudit;
                    // Audit codes 11, 12, 21 and 22 show the extra help text. Every other code
                    // hides it.
                    isContainerAudit = (nextAudit == 11);
                    isContainerAudit |= (nextAudit == 12);
                    isContainerAudit |= (nextAudit == 21);
                    isContainerAudit |= (nextAudit == 22);
                    if (isContainerAudit ) {
                        if (RegIyakuHelpTextView != null) {
                            RegIyakuHelpTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (RegIyakuHelpTextView != null) {
                            RegIyakuHelpTextView.setVisibility(View.GONE);
                        }
                    }
                    MainActivity activity = (MainActivity)getActivity();
                    // Codes above 1000 are treated as audit types. The judge value from
                    // getAuditFloat selects one of three cases: 0 clears the codes and turns
                    // checkKansa off; -1 clears them and turns checkKansa on; any other value
                    // keeps checkKansa off and fills the codes from the stored floats. A float
                    // such as 3.0 becomes the string "3.0". In all three cases the extra drug
                    // bundle is rebuilt for the new position.
                    if (nextAudit > 1000) {
                        //鑑査種類が選択された場合
                        float kansaJudgeMethodInt = activity.getAuditFloat(nextAudit, JSONObjectlog, 2);
                        if (kansaJudgeMethodInt == 0) {
                            iyakuCode1 = null;
                            iyakuCode999 = null;
                            kagoName = null;
                            checkKansa = false;
                        } else if (kansaJudgeMethodInt == -1) {
                            iyakuCode1 = null;
                            iyakuCode999 = null;
                            kagoName = null;
                            checkKansa = true;
                        } else {
                            checkKansa = false;
                            iyakuCode1 = "" + activity.getAuditPreDispenseFloat(nextAudit, JSONObjectlog, 0, true);
                            iyakuCode999 = "" + activity.getAuditPreDispenseFloat(nextAudit, JSONObjectlog, 1, true);
                            kagoName = "" + activity.getAuditPreDispenseFloat(nextAudit, JSONObjectlog, 0, false);
                        }
                        addRegBundle = activity.createExtraIyakuBundle(position,JSONObjectlog);
                    } else {
                        //鑑査種類が選択されてない場合
                        iyakuCode1 = null;
                        iyakuCode999 = null;
                        kagoName = null;
                        addRegBundle = null;
                    }
                    // This must run after the fields above are updated, because the updater reads
                    // addRegBundle and checkKansa from this dialog.
                    new MixIyakuLayoutUpdater(Dialog_NFCorBarcodeWrite.this, SelectedPosition, AuditInt, add_reg_iyaku_code_layout, mixIyakuTextViewLinearLayout,
                            inflater, add_reg_iyaku_code, RegIyakuTextViewMixTitle);
                }

                @Override
                public void onNothingSelected (AdapterView < ? > parent){
                }
            });

            Button showAuditHelpButton = dialog_view1.findViewById(R.id.showAuditHelpButton);
            if (showAuditHelpButton != null) {
                showAuditHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity activity = (MainActivity)getActivity();
                        activity.showDigAuditHelp();
                    }
                });
            }
            if (add_reg_iyaku_code != null) {
                add_reg_iyaku_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses first and then recreates the dialog with type value 7, passing
                        // every current field, including hideMessage and addRegBundle, so the
                        // user's choices survive into the new dialog.
                        Dialog_NFCorBarcodeWrite.this.dismiss();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, 7, SelectedPosition, kagoName, kanjaID, kanjaName, hideMessage, addRegBundle, editName,
                                iyakuCode1, iyakuCode999, checkKansa, checkRegCode, Dialog_NFCorBarcodeWrite.this.TotalTab, afTask);
                    }
                });
            }
            if (back_reg_iyaku_code != null) {
                back_reg_iyaku_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog_NFCorBarcodeWrite.this.dismiss();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, 7, SelectedPosition, kagoName, kanjaID, kanjaName, hideMessage, addRegBundle, editName,
                                iyakuCode1, iyakuCode999, checkKansa, checkRegCode, Dialog_NFCorBarcodeWrite.this.TotalTab, afTask);
                    }
                });
            }
            // The back button is shown only in Type 6.
            if (back_reg_iyaku_code != null) {
                if (Type == 6) {
                    back_reg_iyaku_code.setVisibility(View.VISIBLE);
                } else {
                    back_reg_iyaku_code.setVisibility(View.GONE);
                }
            }

            // In Type 6 the message and the toggle are both hidden. Otherwise the toggle appears
            // only in camera mode, and it starts in the state stored in hideMessage. Without
            // camera mode the message keeps its layout default.
            if (messageHideButton != null) {
                if(Type==6){
                    if(reg_iyaku_message_layout!=null){
                        reg_iyaku_message_layout.setVisibility(View.GONE);
                    }
                    messageHideButton.setVisibility(View.GONE);
                }else {
                    if (調剤開始時にカメラモード) {
                        messageHideButton.setVisibility(View.VISIBLE);
                        if (hideMessage) {
                            if (reg_iyaku_message_layout != null) {
                                reg_iyaku_message_layout.setVisibility(View.GONE);
                            }
                            messageHideButton.setText("詳細情報を表示");

                        } else {
                            if (reg_iyaku_message_layout != null) {
                                reg_iyaku_message_layout.setVisibility(View.VISIBLE);
                            }
                            messageHideButton.setText("詳細情報を隠す");
                        }
                    } else {
                        messageHideButton.setVisibility(View.GONE);
                    }
                }
                final LinearLayout finalReg_iyaku_message_layout = reg_iyaku_message_layout;
                final Button finalMessageHideButton = messageHideButton;
                // Each press flips the message visibility and records the result in hideMessage,
                // which every recreation call passes on.
                messageHideButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalReg_iyaku_message_layout != null) {
                            int visibility = finalReg_iyaku_message_layout.getVisibility();
                            if (visibility == View.VISIBLE) {
                                finalReg_iyaku_message_layout.setVisibility(View.GONE);
                                finalMessageHideButton.setText("詳細情報を表示");
                                hideMessage = true;
                            } else {
                                finalReg_iyaku_message_layout.setVisibility(View.VISIBLE);
                                finalMessageHideButton.setText("詳細情報を隠す");
                                hideMessage = false;
                            }
                        }
                    }
                });
            }

            // Applies the mix layout once for the initial selection, before any spinner event.
            new MixIyakuLayoutUpdater(this, SelectedPosition, AuditInt, add_reg_iyaku_code_layout, mixIyakuTextViewLinearLayout,
                    inflater, add_reg_iyaku_code,RegIyakuTextViewMixTitle);

            ALERTbUILDERTITLE = 販売名;
        }else if(Type==2){
            TextView kagoKanjaNameTextView = dialog_view1.findViewById(R.id.kagoKanjaNameTextView);
            TextView kagoKanjaNameTextView2 = dialog_view1.findViewById(R.id.kagoKanjaNameTextView2);
            TextView kagoKanjaNameTextView3 = dialog_view1.findViewById(R.id.kagoKanjaNameTextView3);

            // An empty patient ID hides all three patient lines. Otherwise the second line depends
            // on whether the name starts with the "予製" prefix.
            if(kanjaID.equals("")){
                kagoKanjaNameTextView.setVisibility(View.GONE);
                kagoKanjaNameTextView2.setVisibility(View.GONE);
                kagoKanjaNameTextView3.setVisibility(View.GONE);
            }else {
                kagoKanjaNameTextView.setVisibility(View.VISIBLE);
                kagoKanjaNameTextView.setText("患者名: " + kanjaName + " (ID:" + kanjaID + ")");
                if(kagoName.startsWith("予製")){
                    kagoKanjaNameTextView2.setText("※患者選択時に予製した医薬品を呼び出し可能なボタンを表示");
                }else{
                    kagoKanjaNameTextView2.setText("※患者選択時に予製した医薬品を直接表示");
                }
                kagoKanjaNameTextView3.setText("※待機リストに[" + kanjaName + "様]が存在する場合は、ダイアログ表示＆切替可");
                kagoKanjaNameTextView2.setVisibility(View.VISIBLE);
                kagoKanjaNameTextView3.setVisibility(View.VISIBLE);
            }

            // Hands the name field to the activity so that it can read the edited name later, and
            // clears the activity's AutoAuditCheckEnabled.
            activity.AutoAuditCheckEnabled = null;
            activity.kagoNameEditText = dialog_view1.findViewById(R.id.dialog_kago_EditText);
            activity.kagoNameEditText.setText(kagoName);
            ALERTbUILDERTITLE = "[" + kagoName + "]の登録";
            globals.sendNFCtype = 2;

            Button kagoHelpButton = dialog_view1.findViewById(R.id.kagoHelpButton);
            if(kagoHelpButton!=null) {
                kagoHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity activity = (MainActivity) getActivity();
                        // The preference is read on each press, so the help text follows the
                        // current setting.
                        boolean カゴ強制患者モード = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE).getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
                        String helpText;
                        if (カゴ強制患者モード) {
                            helpText = "登録される名前によって、ピッキング先の動作が変わります。\n\n" +
                                    "患者選択時にアイコンから呼び出し可能な予製:\n→予製X_[患者ID]\n\n" +
                                    "患者選択時に直接表示する予製:\n→[患者ID]\n\n" +
                                    "事前ピッキング\n→上記以外\n\n" +
                                    "仕様についての詳細を知りたい場合はウェブサイトのマニュアルをご覧下さい";
                            activity.showSimpleDialog("ヘルプ", helpText, false, "https://docs.example/kago_manual.pdf");
                        } else {
                            helpText = "登録される名前によって、ピッキング先の動作が変わります。\n\n" +
                                    "患者選択時にアイコンから呼び出し可能な予製:\n→予製X_[患者ID]\n\n" +
                                    "事前ピッキング、別処方箋の監査\n→上記以外\n\n" +
                                    "※呼び出し可能な予製（数量変更可能）を作成する場合は[患者管理モード]が便利です。\n[患者管理モード]に変更する場合は[周辺設定]→[アプリの設定]→[患者ごとに医薬品を管理]を選択して下さい\n\n" +
                                    "仕様についての詳細を知りたい場合はウェブサイトのマニュアルをご覧下さい";
                            activity.showSimpleDialog("ヘルプ", helpText, false, "https://docs.example/kago_manual.pdf");

                        }

                    }
                });
            }
        }else if(Type==3){
            EditText user_dialog_user1_EditText = dialog_view1.findViewById(R.id.dialog_user1_EditText);
            EditText user_dialog_user2_EditText = dialog_view1.findViewById(R.id.dialog_user2_EditText);
            EditText user_dialog_user3_EditText = dialog_view1.findViewById(R.id.dialog_user3_EditText);
            EditText user_dialog_user4_EditText = dialog_view1.findViewById(R.id.dialog_user4_EditText);
            LinearLayout messageHideLayout = dialog_view1.findViewById(R.id.messageHideLayout);
            Button messageHideButton = dialog_view1.findViewById(R.id.messageHideButton);
            String USERID = main.Jgetstring(JSONObjectlog,"USERID");
            String USERNAME =main.Jgetstring(JSONObjectlog,"USERNAME");
            String CATEGORY = main.Jgetstring(JSONObjectlog,"CATEGORY");
            String 表示 = main.Jgetstring(JSONObjectlog,"表示");
            Fragment_nfc_user userFragment = new Fragment_nfc_user();
            user_dialog_user1_EditText.setText(USERID);
            user_dialog_user2_EditText.setText(USERNAME);
            user_dialog_user3_EditText.setText(CATEGORY);
            // The stored 表示 value is converted for display with Fragment_nfc_user's 表示to権限String.
            user_dialog_user4_EditText.setText(userFragment.表示to権限String(表示));
            ALERTbUILDERTITLE = "[" + USERNAME + "]のログイン情報登録";
            globals.sendNFCtype = 3;
            if (messageHideButton != null) {
                if(Type==6){
                    if(messageHideLayout!=null){
                        messageHideLayout.setVisibility(View.GONE);
                    }
                    messageHideButton.setVisibility(View.GONE);
                }else{
                    if (調剤開始時にカメラモード) {
                        messageHideButton.setVisibility(View.VISIBLE);
                        if (hideMessage) {
                            if (messageHideLayout != null) {
                                messageHideLayout.setVisibility(View.GONE);
                            }
                            messageHideButton.setText("詳細情報を表示");

                        } else {
                            if (messageHideLayout != null) {
                                messageHideLayout.setVisibility(View.VISIBLE);
                            }
                            messageHideButton.setText("詳細情報を隠す");
                        }
                    } else {
                        messageHideButton.setVisibility(View.GONE);
                    }
                }

                // Same toggle as for drugs: it flips the details layout and keeps hideMessage in
                // step.
                messageHideButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageHideLayout != null) {
                            int visibility = messageHideLayout.getVisibility();
                            if (visibility == View.VISIBLE) {
                                messageHideLayout.setVisibility(View.GONE);
                                messageHideButton.setText("詳細情報を表示");
                                hideMessage = true;
                            } else {
                                messageHideLayout.setVisibility(View.VISIBLE);
                                messageHideButton.setText("詳細情報を隠す");
                                hideMessage = false;
                            }
                        }
                    }
                });
            }
        }else if(Type == 4){
            final EditText camera_dialog_EditText = dialog_view1.findViewById(R.id.dialog_camera_EditText);
            // For Type 4 the camera name is carried in the kagoName field.
            String CAMERAname = kagoName;
            Fragment_nfc_user userFragment = new Fragment_nfc_user();
            camera_dialog_EditText.setText(CAMERAname);
            ALERTbUILDERTITLE = "[" + CAMERAname + "]の登録";
            globals.sendNFCtype = 4;

            Button cameraHelpButton = dialog_view1.findViewById(R.id.cameraHelpButton);
            if (cameraHelpButton != null) {
                cameraHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showNetworkCameraHelp(false);
                    }
                });
            }
        }else if(Type == 5){
            TextView inspectionTextview1 = dialog_view1.findViewById(R.id.inspectionTextview1);
            TextView inspectionTextview2 = dialog_view1.findViewById(R.id.inspectionTextview2);
            TextView inspectionTextview3 = dialog_view1.findViewById(R.id.inspectionTextview3);

            String ＪＡＮコード = main.Jgetstring(JSONObjectlog,"ＪＡＮコード");
            String 個別医薬品コード = main.Jgetstring(JSONObjectlog,"個別医薬品コード");
            String 販売名 = main.Jgetstring(JSONObjectlog,"販売名");
            globals.NFC_INSPECTION_NAME = 販売名;
            globals.NFC_INSPECTION_YJ = 個別医薬品コード;
            // The inspection count starts at "0" for each new inspection registration.
            globals.NFC_INSPECTION_NUM = "0";
            inspectionTextview1.setText("検品する医薬品:" + 販売名);
            inspectionTextview2.setText("JANコード:" + ＪＡＮコード);
            inspectionTextview3.setText("個別医薬品(YJ)コード:" + 個別医薬品コード);
            ALERTbUILDERTITLE = "[" + 販売名 + "]の検品登録";
            globals.sendNFCtype = 5;
        }
        // The returned title view is kept in DialogTitleView, and its help button is wired at the
        // end of this method.
        DialogTitleView = activity.setTitleWithEditText(getActivity(),  alertDlg,ALERTbUILDERTITLE, true);
        // Buttons are created with null listeners and given handlers in onShow instead. Handlers
        // set through getButton replace the default dismiss-on-click, and getButton only returns
        // the buttons once the dialog is shown.
        alertDlg.setNegativeButton("キャンセル",null);
        // Type 6 gets no neutral send button, because its registration goes through scanning drugs
        // to mix.
        if((Type ==1)|(Type==2)|(Type ==3)|(Type ==4)|(Type ==5)) {
            String NFCmessage = "";
            NFCmessage = "ラベルシール印刷用<small>に</small>追加 <font color='#757575'><small>(コード自動割当)</small></font>";
            alertDlg.setNeutralButton(Html.fromHtml(NFCmessage), null);
        }
        final AlertDialog alertDialog = alertDlg.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling through the button also resets the globals immediately, not
                        // only when onStop runs.
                        alertDialog.dismiss();
                        globals.sendNFCtype = 0;//一旦初期化
                        globals.EditDigAuditTypeOnlyButtonPush = 0;//一旦初期化
                    }
                });
                if((Type ==1)|(Type==2)|(Type ==3)|(Type ==4)|(Type ==5)) {
                    Button replyButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity activity = (MainActivity) getActivity();
                            // The send goes ahead only while sendNFCtype is between 1 and 5. A 0,
                            // left by onStop, by cancel or by Type 6, shows an error asking the
                            // user to register again. Either way the dialog closes and the globals
                            // are reset.
                            if((globals.sendNFCtype>0)&(globals.sendNFCtype<6)){
                                activity.sendNFCtype(globals.sendNFCtype,"",1);
                            }else{
                                activity.showSimpleDialog("エラー","すでにバーコードの登録が完了したか、登録画面が閉じられた可能性があります。\n\nもう一度、登録し直して下さい。",true);
                            }
                            alertDialog.dismiss();
                            globals.sendNFCtype = 0;//一旦初期化
                            globals.EditDigAuditTypeOnlyButtonPush = 0;//一旦初期化

                        }
                    });
                }
                // Only Type 3 installs this handler: it closes the dialog, resets the globals and
                // has the activity refresh its user fields.
                if(Type ==3) {
                    Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            globals.sendNFCtype = 0;//一旦初期化
                            globals.EditDigAuditTypeOnlyButtonPush = 0;//一旦初期化
                            MainActivity activity = (MainActivity) getActivity();
                            activity.setUserEditTextFromUserJSON();
                        }
                    });
                }
            }
        });

        Button DialogHelp = (Button) DialogTitleView.findViewById(R.id.DialogHelp);
        if (DialogHelp != null) {
            final boolean finalMode = 調剤開始時にカメラモード;
            DialogHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity) getActivity();
                    String helpText;
                    // The help text starts from a Type 2 text or a general text, and Types 3 to 5
                    // then replace it. The closing note depends on the camera-mode setting
                    // captured when the dialog was built.
                    if (Type == 2) {
                        helpText = "バーコード,NFCにピッキング先の情報（予製や事前ピッキングなど）を登録する事ができます。" +
                                "バーコード,NFCをかざすだけで予製作成、事前ピッキングなどに切り替えることができるようになります";
                    } else {
                        helpText = "バーコード,NFCに医薬品情報を追加登録する事ができます。" +
                                "既に登録されている医薬品情報は変更されません。";
                    }
                    if (Type == 3) {
                        helpText = "バーコード,NFCにユーザーのログイン情報を登録する事ができます。" +
                                "バーコード,NFCをかざすだけでログインまたはユーザー切り替えができるようになります";
                    }
                    if (Type == 4) {
                        helpText = "バーコード,NFCにカメラ名を登録する事ができます。" +
                                "バーコード,NFCをかざすだけで遠隔でカメラ撮影できるようになります";
                    }
                    if (Type == 5) {
                        helpText = "バーコード,NFCに検品情報を登録する事ができます。" +
                                "バーコード,NFCをかざすと検品用の専用ダイアログが表示されます";
                    }
                    if (finalMode) {
                        activity.showSimpleDialog("ヘルプ", helpText.concat("\n\n※左に表示されている[AF]ボタン、または画面外をタッチすると、内蔵カメラのオートフォーカスを行います。（追加登録するには、ダイアログを開いた状態でバーコードを読み込まして下さい）"), false);
                    } else {
                        activity.showSimpleDialog("ヘルプ", helpText.concat("\n\n※内蔵カメラでバーコードを登録する場合は、一度ダイアログをすべて閉じ、右下の矢印[➘]をタッチした後、再びこの画面を開いて下さい"), false);
                    }
                }
            });
        }
        return alertDialog;
    }

    @Override
    public void onCancel (@NonNull DialogInterface dialog){
        super.onCancel(dialog);
        boolean 調剤開始時にカメラモード = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE).getBoolean("調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);
        try {
            Fragment_camera_mode fragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                if (調剤開始時にカメラモード) {
                    doAutoFocus(true);
                    MainActivity activity = (MainActivity) getActivity();
                    activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, Type, SelectedPosition, kagoName, kanjaID, kanjaName,
                            hideMessage, addRegBundle, editName, iyakuCode1, iyakuCode999, checkKansa, checkRegCode, TotalTab, afTask);
                }
            }
        }catch(ClassCastException e){
            e.printStackTrace();
            Log.d("ClassCastException",""+e);
        }catch(IllegalStateException e){
            e.printStackTrace();
            Log.d("IllegalStateException",""+e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(DialogTitleView!=null){
            EditText editTextFromBarcode = (EditText) DialogTitleView.findViewById(R.id.editTextFromBarcode);
        }

    }


    /**
     * Looks up the camera fragment in the main container. The toast is shown whenever that
     * fragment is present, and the flag is passed on to the fragment's own autofocus.
     */
    public void doAutoFocus(boolean toast){
        try {
            Fragment_camera_mode fragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                Toast.makeText(getActivity(), "オートフォーカスを行いました", Toast.LENGTH_SHORT).show();
                fragment.doAutoFocus(toast);
            }
        }catch(ClassCastException e){
            e.printStackTrace();
        }
    }
}
