/*
 * Shows an AlertDialog for editing one weight-audit entry of the drug record held in
 * JSONObjectlog, chosen by SelectedPosition. The entry is either a package variant (audit type 101
 * to 1100) or a 予製 entry (1101 and above), and the 予製 entry can combine further drugs listed in
 * addRegBundle. onCreateDialog inflates the layout, fills it from the record and from state fields
 * kept by the parent class, and wires the checkboxes and buttons. okButtonProcess validates the
 * typed weights, computes a weight per dose and passes everything to
 * MainActivity.sendWeightFromAuditType. setRegBundle copies the current inputs back into those
 * state fields and addRegBundle before they are handed to reCreateDigNFCorBarcodeWrite, so the
 * add-drug and barcode flows keep what was typed.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_NFCorBarcodeEdit extends Dialog_NFCorBarcode{

    /**
     * Creates the fragment with the URL array stored in its arguments under the key
     * "diaog_key_urls". The other state this dialog reads, such as JSONObjectlog,
     * SelectedPosition, Type and the saved inputs, lives in fields of the parent class and is not
     * set here.
     */
    public static Dialog_NFCorBarcodeEdit newInstance(String[] urls) {
        Dialog_NFCorBarcodeEdit dialogFragment = new Dialog_NFCorBarcodeEdit();
        Bundle bundle = new Bundle();
        bundle.putStringArray("diaog_key_urls",  urls);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
    /**
     * Six parallel lists with one entry per mixed-drug row, appended in the same order as
     * addRegBundle's "医薬品"+j entries. okButtonProcess, setRegBundle and toggleEditView read them
     * by that index j, so a row added to one list must be added to all of them.
     */
    final ArrayList<View> editList = new ArrayList<>();
    /**
     * Holds each row's raw 包装単位 string rather than a view. toggleEditView converts it with
     * main.getUsageTypeName to decide whether that row's per-unit weight inputs are shown.
     */
    final ArrayList<String> editListWeight包装単位 = new ArrayList<>();
    final ArrayList<View> editListWeight = new ArrayList<>();
    final ArrayList<View> editListWeightG = new ArrayList<>();
    final ArrayList<View> editListWeightText = new ArrayList<>();
    final ArrayList<View> gList = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog();
    }

    /**
     * View references are looked up in onCreateDialog and kept as fields because okButtonProcess,
     * setRegBundle and toggleEditView read or hide them after the builder has returned.
     */
    TextView textviewInsertName2;
    TextView add_reg_iyaku_code_text1;
    TextView add_reg_iyaku_code_weight_text1;
    TextView add_reg_iyaku_code_weight_g1;
    EditText add_reg_iyaku_code_weight_edit1;

    TextView add_reg_iyaku_code_text999;
    TextView add_reg_iyaku_code_g999;
    TextView add_reg_iyaku_code_g1;
    EditText add_reg_iyaku_code_edit1;
    EditText add_reg_iyaku_code_edit999;
    EditText editTextInsertName;

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final MainActivity activity = (MainActivity) getActivity();
        // Name and package unit of the drug being edited. 使用単位特定用S is the usage unit derived from
        // the package unit, and comparing it to "Ｇ" later decides whether a per-unit weight must
        // be typed.
        String 販売名S = main.Jgetstring(JSONObjectlog, "販売名");
        String 包装単位S = main.Jgetstring(JSONObjectlog, "包装単位");
        String 使用単位特定用S = activity.getUsageTypeName(包装単位S);
        // audit_name and audit_key are both read at SelectedPosition, so they must hold matching
        // entries in the same order. audit_message and audit_keyPointA are read at btype's
        // position in audit_keyPointB instead.
        ArrayList<String> audit_name = main.getAuditArray(4, JSONObjectlog);
        ArrayList<Integer> audit_key = main.getAuditArray(5, JSONObjectlog);
        ArrayList<String> audit_message = main.getAuditArray(8, JSONObjectlog, true, false);
        ArrayList<String> audit_keyPointA = main.getAuditArray(9, JSONObjectlog, true);
        ArrayList<Integer> audit_keyPointB = main.getAuditArray(10, JSONObjectlog, true);

        // The activity theme is switched to the dialog theme only while the layouts are inflated,
        // then restored to AppThemeBlue. The inflated views take the dialog styling while the
        // activity keeps its own.
        getActivity().setTheme(R.style.AwesomeDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View messageView = inflater.inflate(R.layout.dialog_reg_iyaku_code,  null,  false);
        View title;
        final View dialog;
        title = inflater.inflate(R.layout.dialog_help_in_title,  null,  false);
        // Type 7 picks the audit edit-text layout; any other Type uses dialog_reg_iyaku_code.
        if(Type == 7) {
            dialog = inflater.inflate(R.layout.dialog_showcase_add_new_audit_edittext,  null,  false);
        } else {
            dialog = inflater.inflate(R.layout.dialog_reg_iyaku_code, null, false);
        }
        getActivity().setTheme(R.style.AppThemeBlue);

        TextView tv = title.findViewById(R.id.DialogTitle);
        TextView textviewInsertName = dialog.findViewById(R.id.textviewInsertName);
        TextView title_iyaku_text = dialog.findViewById(R.id.title_iyaku_text);
        Button add_reg_iyaku_code = dialog.findViewById(R.id.add_reg_iyaku_code);
        LinearLayout add_reg_iyaku_code_layout = dialog.findViewById(R.id.add_reg_iyaku_code_layout);
        textviewInsertName2 = dialog.findViewById(R.id.textviewInsertName2);
        add_reg_iyaku_code_text1 = dialog.findViewById(R.id.add_reg_iyaku_code_text1);
        add_reg_iyaku_code_weight_text1 = dialog.findViewById(R.id.add_reg_iyaku_code_weight_text1);
        add_reg_iyaku_code_weight_g1 = dialog.findViewById(R.id.add_reg_iyaku_code_weight_g1);
        add_reg_iyaku_code_weight_edit1 = dialog.findViewById(R.id.add_reg_iyaku_code_weight_edit1);

        add_reg_iyaku_code_text999 = dialog.findViewById(R.id.add_reg_iyaku_code_text999);
        add_reg_iyaku_code_g999 = dialog.findViewById(R.id.add_reg_iyaku_code_g999);
        add_reg_iyaku_code_g1 = dialog.findViewById(R.id.add_reg_iyaku_code_g1);
        add_reg_iyaku_code_edit1 = dialog.findViewById(R.id.add_reg_iyaku_code_edit1);
        add_reg_iyaku_code_edit999 = dialog.findViewById(R.id.add_reg_iyaku_code_edit999);
        editTextInsertName = dialog.findViewById(R.id.editTextInsertName);

        TextView reg_iyaku_code_text_warning = dialog.findViewById(R.id.reg_iyaku_code_text_warning);
        TextView textviewInsertNameExist = dialog.findViewById(R.id.textviewInsertNameExist);
        CheckBox reg_iyaku_code_barcode_checkbox = dialog.findViewById(R.id.reg_iyaku_code_barcode_checkbox);
        CheckBox no_weight_kansa_checkbox = dialog.findViewById(R.id.no_weight_kansa_checkbox);
        LinearLayout mixIyakuTextViewLinearLayout = dialog.findViewById(R.id.mixIyakuTextViewLinearLayout);
        TextView RegIyakuTextViewMixTitle = dialog.findViewById(R.id.RegIyakuTextViewMixTitle);

        // チェック stays true only in the package-variant range, and in that case it hides the
        // add-drug button. isSpecialPackage picks the package-variant labels and the save path in
        // okButtonProcess.
        boolean チェック = true;
        String insert_name;
        String 測定値A = audit_name.get(SelectedPosition);
        int btype = audit_key.get(SelectedPosition);
        // Weight already stored for this audit type. A nonzero value switches the buttons to
        // delete and overwrite further down.
        float 測定値 = main.getAuditFloat(btype, JSONObjectlog, 2);
        final boolean isSpecialPackage;

        // btype ranges: 1101 or more takes the 予製 branch with mixing allowed, and 101 to 1100 is a
        // package variant. Below 101 an error is shown, but the dialog is still built along the 予製
        // branch. Example: btype 150 gives isSpecialPackage true and チェック true, while btype 1200
        // gives both false.
        if(btype >= 1101) {
            チェック = false;
            isSpecialPackage = false;
        }else if(btype >= 101) {
            isSpecialPackage = true;
        } else {
            チェック = false;
            activity.showSimpleDialog("エラー","重量監査種類が包装違いまたは予製ではありません！",true);
            isSpecialPackage = false;
        }
        // btype has to appear in audit_keyPointB; if indexOf returns -1, get throws
        // IndexOutOfBoundsException. insert_name is the existing name shown in the name field, and
        // useTypeName is the matching entry of audit_keyPointA.
        insert_name = audit_message.get(audit_keyPointB.indexOf(btype));
        final String useTypeName = audit_keyPointA.get(audit_keyPointB.indexOf(btype));

        // Wrapping the activity in the dialog theme styles the AlertDialog itself, separately from
        // the theme used while inflating.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        builder.setView(dialog);

        title_iyaku_text.setText("・"+販売名S);

        add_reg_iyaku_code_text1.setText(販売名S);
        add_reg_iyaku_code_g1.setText(包装単位S);
        // Label of the per-unit weight row, built from the package unit, e.g. a unit of 錠 yields
        // "1錠あたり".
        add_reg_iyaku_code_weight_text1.setText("1"+包装単位S+"あたり");
        add_reg_iyaku_code_text999.setText(Html.fromHtml("空<small>の</small>分包紙<small>または</small>容器<small>の</small>重さ"));

        // Restores inputs saved by setRegBundle, so a dialog created again after the add-drug or
        // barcode flow shows what was typed. kagoName refills the per-unit weight field, which is
        // the same field setRegBundle reads it from.
        if(iyakuCode1 != null) {
            add_reg_iyaku_code_edit1.setText(iyakuCode1);
        }
        if(iyakuCode999 != null) {
            add_reg_iyaku_code_edit999.setText(iyakuCode999);
        }
        if(kagoName != null) {
            add_reg_iyaku_code_weight_edit1.setText(kagoName);
        }
        builder.setCustomTitle(title);
        String insertNameLabel;
        // A package variant needs only a name, so the weight section and the no-weight checkbox
        // are hidden. The 予製 branch shows them instead.
        if(isSpecialPackage) {
            insertNameLabel = "追加する包装違い品の名前を入力して下さい";
            editTextInsertName.setHint("例：50gチューブ");
            add_reg_iyaku_code_layout.setVisibility(View.GONE);
            title_iyaku_text.setVisibility(View.VISIBLE);
            no_weight_kansa_checkbox.setVisibility(View.GONE);
        }else {
            insertNameLabel = "追加する予製品の名前を入力して下さい";
            editTextInsertName.setHint("例：寝る前 0.5g用");
            add_reg_iyaku_code_layout.setVisibility(View.VISIBLE);
            title_iyaku_text.setVisibility(View.GONE);
            no_weight_kansa_checkbox.setVisibility(View.VISIBLE);
            // The checkbox state is set before its listener is attached, so toggleEditView is
            // called directly here to apply the initial visibility. Later taps update checkKansa
            // and toggle the views through the listener.
            no_weight_kansa_checkbox.setChecked(checkKansa);
            toggleEditView(!checkKansa,使用単位特定用S);
            no_weight_kansa_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkKansa  = isChecked;
                    toggleEditView(!isChecked,使用単位特定用S);
                }
            });
        }
        // The warning text depends on whether this is a package variant, whether MainActivity
        // reports its weight alert as showing, and the checkbox state. The chosen text goes
        // through Html.fromHtml so its <b> and <br> tags take effect.
        reg_iyaku_code_barcode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                final MainActivity activity = (MainActivity) getActivity();
                String mText;
                if(!isSpecialPackage) {
                    if(activity.weightAlertIsShowing()) {
                        if(isChecked) {
                            mText = "※コード登録後<b>[他の包装単位で監査]</b>をタッチでも切替可";
                        } else {
                            mText = "※[OK]ボタン後<b>[他の包装単位で監査]</b>をタッチで切替します";
                        }
                    } else {
                        mText = "※監査時は<b>[他の包装単位で監査]</b>をタッチで切替します";
                    }
                    // In the 予製 branch, when 重量監査スキップモードDefault is set, the text instead says
                    // whether a barcode gets registered. This matches okButtonProcess asking for
                    // confirmation when that flag is set and the box is unchecked.
                    if(globals.重量監査スキップモードDefault) {
                        if(isChecked) {
                            mText = "※バーコードスキャンで予製監査できます";
                        } else {
                            mText = "※予製監査をするにはバーコード登録する必要があります";
                        }
                    }
                    reg_iyaku_code_text_warning.setText(Html.fromHtml(mText));
                    reg_iyaku_code_text_warning.setVisibility(View.VISIBLE);

                } else {
                    reg_iyaku_code_text_warning.setVisibility(View.VISIBLE);

                    if(activity.weightAlertIsShowing()) {
                        if(isChecked) {
                            mText = "※重量登録は[OK]ボタン後、電子はかり上にのせ[登録]をタッチ<br>" +
                                    "※コード登録後<b>[他の包装単位で監査]</b>をタッチでも切替可";
                        } else {
                            mText = "※重量登録は[OK]ボタン後、電子はかり上にのせ[登録]をタッチ<br>" +
                                    "※重量登録後<b>[他の包装単位で監査]</b>をタッチで切替します";
                        }
                    } else {
                        mText = "※重量登録は[OK]ボタン後、電子はかり上にのせ[登録]をタッチ<br>" +
                                "※監査時は<b>[他の包装単位で監査]</b>をタッチで切替します";
                    }
                    reg_iyaku_code_text_warning.setText(Html.fromHtml(mText));
                }
                // Stored in the parent's field so the value is passed on to
                // reCreateDigNFCorBarcodeWrite.
                checkRegCode = isChecked;
            }
        });
        // Called after the listener is attached. setChecked notifies only when the state actually
        // changes, so restoring a true value runs the listener and fills the warning text, while a
        // value equal to the current state leaves the warning untouched.
        reg_iyaku_code_barcode_checkbox.setChecked(checkRegCode);

        textviewInsertName.setText(insertNameLabel);
        tv.setText(測定値A);
        editTextInsertName.setText(insert_name);

        // The "exists" note shows only when the record already has a name for this audit type.
        // editName, when it was saved on an earlier pass, then replaces the field's text.
        if(!insert_name.equals("")) {
            textviewInsertNameExist.setVisibility(View.VISIBLE);
        } else {
            textviewInsertNameExist.setVisibility(View.GONE);
        }

        if(editName != null) {
            editTextInsertName.setText(editName);
        }
        // Buttons get null listeners here and real ones in onShow. A listener set directly on the
        // Button does not auto-dismiss the dialog, so okButtonProcess can return on a validation
        // error and leave the dialog open.
        builder.setNegativeButton("キャンセル",null);


        // A nonzero stored weight means the entry exists, so delete (neutral) and overwrite
        // (positive) are offered; zero offers only OK.
        if(測定値 != 0) {
            builder.setNeutralButton("削除",null);
            builder.setPositiveButton("上書き", null);
        } else {
            builder.setPositiveButton("OK", null);
        }

        if (チェック) {
            add_reg_iyaku_code.setVisibility(View.GONE);

        } else {
            add_reg_iyaku_code.setVisibility(View.VISIBLE);
        }

        if(add_reg_iyaku_code != null) {
            // The add-drug button refuses to run while a Fragment_shelf_number, Fragment_stock_in
            // or Fragment_stock_out is found. Otherwise it saves the inputs and calls
            // reCreateDigNFCorBarcodeWrite with 6 and all state fields.
            add_reg_iyaku_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MainActivity activity = (MainActivity) getActivity();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    boolean isNotPossiblePage = false;
                    try{
                        // If R.id.container holds a fragment of another type, ClassCastException
                        // is thrown and the same checks run against R.id.container3.
                        Object mF1 = fragmentManager.findFragmentById(R.id.container);
                        if(mF1 instanceof Fragment_shelf_number) {
                            isNotPossiblePage = true;
                        }

                        Object mF2 = fragmentManager.findFragmentById(R.id.container);
                        if(mF2 instanceof Fragment_stock_in) {
                            isNotPossiblePage = true;
                        }

                        Object mF3 = fragmentManager.findFragmentById(R.id.container);
                        if(mF3 instanceof Fragment_stock_out) {
                            isNotPossiblePage = true;
                        }
                        // The manual throw reuses the catch path, so container3 is checked when
                        // container holds some other fragment. When container is empty, mF1 is
                        // null and container3 is never checked.
                        if(!isNotPossiblePage && mF1 != null) {
                            throw new ClassCastException();
                        }
                    }catch (ClassCastException e){
                        try{
                            Object mF1 = fragmentManager.findFragmentById(R.id.container3);
                            if(mF1 instanceof Fragment_shelf_number) {
                                isNotPossiblePage = true;
                            }

                            Object mF2 = fragmentManager.findFragmentById(R.id.container3);
                            if(mF2 instanceof Fragment_stock_in) {
                                isNotPossiblePage = true;
                            }

                            Object mF3 = fragmentManager.findFragmentById(R.id.container3);
                            if(mF3 instanceof Fragment_stock_out) {
                                isNotPossiblePage = true;
                            }
                        }catch (ClassCastException e1){
                            // A second ClassCastException is only logged, and isNotPossiblePage
                            // keeps whatever value it already had.
                            e1.printStackTrace();
                        }
                    }


                    if(isNotPossiblePage) {
                        activity.showSimpleDialog("エラー","在庫管理・棚卸・棚番作成中は登録できません。\n監査画面で行って下さい。",true);

                    } else {
                        // dismiss does not clear the view fields, so setRegBundle can still read
                        // the typed text afterwards and store it before it is passed on.
                        dismiss();

                        setRegBundle();

                        activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, 6, SelectedPosition,kagoName,kanjaID,kanjaName,hideMessage,addRegBundle,editName,iyakuCode1,iyakuCode999,checkKansa,checkRegCode,TotalTab, afTask);
                    }
                }
            });
        }

        // Rebuilds one row per mixed drug from addRegBundle. "count" gives the row total, and each
        // "医薬品"+j bundle holds the drug's JsonData, its typed amount ("edittext") and its per-unit
        // weight ("edittextWeight"). removeAllViews first, so rows are recreated from scratch.
        if(addRegBundle != null) {
            try {
                int count = addRegBundle.getInt("count");
                mixIyakuTextViewLinearLayout.removeAllViews();

                for(int j = 0; j < count; j++){
                    // Every index below count needs a bundle with JsonData. A missing one leaves b
                    // or Json null and fails outside the JSONException handler.
                    Bundle b = addRegBundle.getBundle("医薬品" + j);
                    String Json = b.getString("JsonData");
                    String data = b.getString("edittext");
                    String dataW = b.getString("edittextWeight");
                    JSONObject jsonObject = new JSONObject(Json);
                    String 販売名 = main.Jgetstring(jsonObject, "販売名");
                    String 包装単位 = main.Jgetstring(jsonObject, "包装単位");
                    String 使用単位 = main.getUsageTypeName(包装単位);
                    View view = inflater.inflate(R.layout.dialog_showcase_add_new_audit_edittext_relative, null);
                    TextView add_reg_iyaku_code_textx = view.findViewById(R.id.add_reg_iyaku_code_textx);
                    TextView add_reg_iyaku_code_gx = view.findViewById(R.id.add_reg_iyaku_code_gx);
                    EditText add_reg_iyaku_code_editx = view.findViewById(R.id.add_reg_iyaku_code_editx);
                    TextView add_reg_iyaku_code_weight_textx = view.findViewById(R.id.add_reg_iyaku_code_weight_textx);
                    TextView add_reg_iyaku_code_weight_gx = view.findViewById(R.id.add_reg_iyaku_code_weight_gx);
                    EditText add_reg_iyaku_code_weight_editx = view.findViewById(R.id.add_reg_iyaku_code_weight_editx);
                    add_reg_iyaku_code_editx.setText(data);
                    add_reg_iyaku_code_gx.setText(使用単位);
                    add_reg_iyaku_code_weight_textx.setText("1" + 包装単位 + "あたり");

                    // Mirrors toggleEditView for the new row. With weight checking on, a row whose
                    // usage unit is "Ｇ" hides its per-unit weight and presets it to "1", so the
                    // empty check in okButtonProcess passes and amount×1 equals the amount. With
                    // checkKansa on, every weight input is hidden.
                    if(!checkKansa) {
                        add_reg_iyaku_code_gx.setVisibility(View.VISIBLE);
                        add_reg_iyaku_code_editx.setVisibility(View.VISIBLE);
                        if (使用単位.equals("Ｇ")) {
                            add_reg_iyaku_code_weight_gx.setVisibility(View.GONE);
                            add_reg_iyaku_code_weight_editx.setVisibility(View.GONE);
                            add_reg_iyaku_code_weight_textx.setVisibility(View.GONE);
                            add_reg_iyaku_code_weight_editx.setText("1");
                        } else {
                            add_reg_iyaku_code_weight_gx.setVisibility(View.VISIBLE);
                            add_reg_iyaku_code_weight_editx.setVisibility(View.VISIBLE);
                            add_reg_iyaku_code_weight_textx.setVisibility(View.VISIBLE);
                            add_reg_iyaku_code_weight_editx.setText(dataW);
                        }
                    } else {
                        add_reg_iyaku_code_gx.setVisibility(View.GONE);
                        add_reg_iyaku_code_editx.setVisibility(View.GONE);
                        add_reg_iyaku_code_weight_gx.setVisibility(View.GONE);
                        add_reg_iyaku_code_weight_editx.setVisibility(View.GONE);
                        add_reg_iyaku_code_weight_textx.setVisibility(View.GONE);
                    }

                    // Appended at index j in every list, keeping them aligned with addRegBundle
                    // for okButtonProcess and setRegBundle.
                    gList.add(add_reg_iyaku_code_gx);
                    editList.add(add_reg_iyaku_code_editx);
                    editListWeight包装単位.add(包装単位);
                    editListWeight.add(add_reg_iyaku_code_weight_editx);
                    editListWeightG.add(add_reg_iyaku_code_weight_gx);
                    editListWeightText.add(add_reg_iyaku_code_weight_textx);

                    // Drug name is rendered through Html.fromHtml with a font colour so it stands
                    // apart from the inputs.
                    add_reg_iyaku_code_textx.setText(Html.fromHtml("<font color='#311b92'>" + 販売名 + "</font>"));

                    mixIyakuTextViewLinearLayout.addView(view);
                }
                // With mixed drugs present, the button text changes to adding another drug, and
                // the list and its title are shown.
                if(add_reg_iyaku_code != null) {
                    add_reg_iyaku_code.setText("混合する医薬品を追加する");
                }
                    mixIyakuTextViewLinearLayout.setVisibility(View.VISIBLE);
                    if(RegIyakuTextViewMixTitle != null) {
                        RegIyakuTextViewMixTitle.setVisibility(View.VISIBLE);
                    }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without mixed drugs, the button offers starting a mix, and the mix list and its
            // title are hidden.
            if(add_reg_iyaku_code != null) {
                add_reg_iyaku_code.setText("他の医薬品と混合する");
            }
            mixIyakuTextViewLinearLayout.setVisibility(View.GONE);
            if(RegIyakuTextViewMixTitle != null) {
                RegIyakuTextViewMixTitle.setVisibility(View.GONE);
            }
        }
        // Final copies let the onShow listener and its button callbacks capture these values.
        final AlertDialog ad = builder.create();
        final int localAudit = btype;
        final boolean allowSP = isSpecialPackage;
        final CheckBox no_weight_kansa_checkbox_local = no_weight_kansa_checkbox;
        final CheckBox reg_iyaku_code_barcode_checkbox_local = reg_iyaku_code_barcode_checkbox;
        ad.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Cancel only closes this dialog; nothing is saved.
                Button nButton = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
                nButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ad.dismiss();
                    }
                });

                // The delete and save handlers are attached only when Type is 7. Delete passes the
                // record and audit type to showAuditDeleteDig and then closes this dialog.
                if(Type == 7) {
                    Button nButtonD = ad.getButton(AlertDialog.BUTTON_NEUTRAL);

                    nButtonD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity) getActivity()).showAuditDeleteDig(JSONObjectlog,localAudit);
                            ad.dismiss();
                        }
                    });

                    Button pButton = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    pButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // regShow true lets okButtonProcess ask for confirmation in skip mode.
                            // The confirmation calls it again with false, so the question is not
                            // repeated.
                            okButtonProcess(allowSP, localAudit, no_weight_kansa_checkbox_local, reg_iyaku_code_barcode_checkbox_local, true);
                        }
                    });
                }
            }

        });
        return ad;
    }

    /**
     * Validates the inputs and sends them through MainActivity.sendWeightFromAuditType, then may
     * continue to code registration or weighing. A package variant is sent at once with only the
     * name, passing 4 and nulls. For 予製 it gathers the weight lists and sends either -1 when
     * weight checking is off or a computed weight per dose. Empty or non-positive fields show an
     * error and return with the dialog still open.
     */
    private void okButtonProcess(boolean allowSP, int localAudit, CheckBox no_weight_kansa_checkbox_local, CheckBox reg_iyaku_code_barcode_checkbox_local, boolean regShow) {
        final MainActivity activity = (MainActivity) getActivity();
        // This local editName shadows the parent field. The field is only updated by setRegBundle
        // on the registration path at the end.
        String editName = editTextInsertName.getText().toString();
        if(allowSP) {
            activity.closeAllIyakuRegDialog(false);
            activity.closeAllSearchDialog();
            dismiss();

            activity.sendWeightFromAuditType(JSONObjectlog, localAudit, -1, 4,editName,null,null,null,null,null,null);
            activity.forceShowWeightAlert(false);
        } else {
            boolean check_alert = false;
            // 秤量S and 基準値S start with two entries: the base drug (amount, per-unit weight) and the
            // empty container (its weight, 1). One entry per mixed drug follows. The code and name
            // lists hold mixed drugs only, so their entry j pairs with weight entry j+2.
            ArrayList<String> 個別医薬品コードS = new ArrayList<>();
            ArrayList<String> ＪＡＮコードS = new ArrayList<>();
            ArrayList<String> 販売名S = new ArrayList<>();
            ArrayList<Float> 秤量S = new ArrayList<>();

            ArrayList<String> 包装単位S = new ArrayList<>();
            ArrayList<Float> 基準値S = new ArrayList<>();

            float totalIyakuWeight;
            float totalIyakuWeightKonsaiYaku = 0f;
            boolean checkNoWeight  = no_weight_kansa_checkbox_local.isChecked();
            // key999X is the base drug amount, key999 the container weight and key999Y the
            // per-unit weight. Each empty field sets check_alert, and the two used as factors also
            // set check_minus when zero or below. The container weight is only checked for
            // emptiness.
            String key999X = add_reg_iyaku_code_edit1.getText().toString();
            if(key999X.equals("")) {
                check_alert = true;
            }
            float key999X_ = main.StringTofloat(key999X);
            String key999 = add_reg_iyaku_code_edit999.getText().toString();
            if(key999.equals("")) {
                check_alert = true;
            }
            float key999_ = main.StringTofloat(key999);
            String key999Y = add_reg_iyaku_code_weight_edit1.getText().toString();
            if(key999Y.equals("")) {
                check_alert = true;
            }
            float key999Y_ = main.StringTofloat(key999Y);

            boolean check_minus = false;
            if(key999X_ <= 0) {
                check_minus = true;
            }
            if(key999Y_ <= 0) {
                check_minus = true;
            }

            // With no-weight checking, zeros are stored in place of the typed values, keeping the
            // list lengths unchanged.
            if (checkNoWeight) {
                秤量S.add(0f);
                基準値S.add(0f);
            } else {
                秤量S.add(key999X_);
                基準値S.add(key999Y_);
            }

            if(checkNoWeight) {
                秤量S.add(0f);
                基準値S.add(0f);
            } else {
                秤量S.add(key999_);
                基準値S.add(1f);
            }

            // Reads each mixed drug's JSON and its typed values from editList and editListWeight
            // at the same index j. totalIyakuWeightKonsaiYaku sums amount×per-unit weight.
            // Example: two drugs with 0.2×1 and 0.1×2 give 0.4.
            if(addRegBundle != null) {
                try {
                    int count = addRegBundle.getInt("count");
                    for(int j = 0; j < count; j++){
                        Bundle b = addRegBundle.getBundle("医薬品" + j);
                        String Json = b.getString("JsonData");
                        JSONObject jsonObject = new JSONObject(Json);
                        String 個別医薬品コード = main.Jgetstring(jsonObject, "個別医薬品コード");
                        String ＪＡＮコード = main.Jgetstring(jsonObject, "ＪＡＮコード");
                        String 販売名 = main.Jgetstring(jsonObject, "販売名");
                        String 包装単位 = main.Jgetstring(jsonObject, "包装単位");
                        EditText add_reg_iyaku_code_edit1 = (EditText) editList.get(j);
                        EditText add_reg_iyaku_code_weight_edit1 = (EditText) editListWeight.get(j);
                        String key999X2 = add_reg_iyaku_code_edit1.getText().toString();
                        String key999Y2 = add_reg_iyaku_code_weight_edit1.getText().toString();
                        if(key999X2.equals("")) {
                            check_alert = true;
                        }
                        if(key999Y2.equals("")) {
                            check_alert = true;
                        }
                        float key999_2 = main.StringTofloat(key999X2);

                        float key999Y_2 = main.StringTofloat(key999Y2);
                        totalIyakuWeightKonsaiYaku += key999_2 * key999Y_2;

                        if(key999_2 <= 0) {
                            check_minus = true;
                        }
                        if(key999Y_2 <= 0) {
                            check_minus = true;
                        }

                        個別医薬品コードS.add(個別医薬品コード);
                        ＪＡＮコードS.add(ＪＡＮコード);
                        // Name and package unit are sent as Base64 of their bytes in the platform
                        // default charset; the two codes are sent as read.
                        販売名S.add(new String(MainActivity.encodeBase64(販売名.getBytes())));
                        包装単位S.add(new String(MainActivity.encodeBase64(包装単位.getBytes())));
                        if(checkNoWeight) {
                            秤量S.add(0f);
                            基準値S.add(0f);
                        } else {
                            秤量S.add(key999_2);
                            基準値S.add(key999Y_2);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On the no-weight path, check_alert and check_minus are ignored and -1 is passed in
            // place of a weight.
            if(checkNoWeight) {
                // In skip mode without barcode registration, the confirmation dialog takes over.
                // regShow is false on the repeat call, so this branch runs at most once per press.
                if(globals.重量監査スキップモードDefault & regShow) {
                    if(!reg_iyaku_code_barcode_checkbox_local.isChecked()) {
                        showSkipWeightCheckDialog(allowSP, localAudit, no_weight_kansa_checkbox_local, reg_iyaku_code_barcode_checkbox_local, regShow);
                        return;
                    }
                }
                activity.closeAllIyakuRegDialog(false);
                activity.closeAllSearchDialog();
                dismiss();
                        activity.sendWeightFromAuditType(JSONObjectlog, localAudit, -1, 5,editName,ＪＡＮコードS,個別医薬品コードS,秤量S,基準値S,販売名S,包装単位S);
                        activity.forceShowWeightAlert(false);
            } else {
                // Empty fields are reported before non-positive ones. Either return keeps the
                // dialog open, because the button was wired in onShow.
                if(check_alert) {
                    activity.showSimpleDialog("エラー","全ての重さを入力する必要があります。",true);
                    return;
                }else if(check_minus) {
                    activity.showSimpleDialog("エラー","入力された重さがおかしいです。(医薬品は必ず重さを0以上にして下さい)\n正しく重さが入力されているかご確認下さい。",true);
                    return;
                }else {
                    if(globals.重量監査スキップモードDefault & regShow) {
                        if(!reg_iyaku_code_barcode_checkbox_local.isChecked()) {
                            showSkipWeightCheckDialog(allowSP, localAudit, no_weight_kansa_checkbox_local, reg_iyaku_code_barcode_checkbox_local, regShow);
                            return;
                        }
                    }
                    // Total = base amount×per-unit weight + mixed-drug sum + container weight,
                    // then divided by the base amount, since the key999Y_ factors cancel. Example:
                    // amount 0.5, per-unit 2, mix sum 0.4 and container 0.3 give a total of 1.7
                    // and newIyakuWeight 1.7×2/(0.5×2) = 3.4. check_minus has already returned for
                    // non-positive factors, so the divisor is positive.
                    totalIyakuWeight = (key999X_ * key999Y_) + totalIyakuWeightKonsaiYaku + key999_;
                    float newIyakuWeight = (totalIyakuWeight * key999Y_) / (key999X_ * key999Y_);
                    activity.closeAllIyakuRegDialog(false);
                    activity.closeAllSearchDialog();
                    dismiss();
                    activity.sendWeightFromAuditType(JSONObjectlog, localAudit, newIyakuWeight, 5,editName,ＪＡＮコードS,個別医薬品コードS,秤量S,基準値S,販売名S,包装単位S);
                    activity.forceShowWeightAlert(false);
                }
            }
        }
        // Reached only after a send, since every error and confirmation branch returns earlier. A
        // TotalTab of zero or less becomes 1 for ShowDigDrugWeight, while TotalTab itself is
        // passed unchanged to reCreateDigNFCorBarcodeWrite.
        float totalTab = TotalTab;
        if(totalTab <= 0){
            totalTab = 1f;
        }
        // With code registration checked, the inputs are saved and reCreateDigNFCorBarcodeWrite is
        // called with 1; afTask is set to 1 only for package variants. Otherwise only package
        // variants go on to ShowDigDrugWeight.
        if(reg_iyaku_code_barcode_checkbox_local.isChecked()) {
            if(allowSP) {
                afTask = 1;
            }
            setRegBundle();
            activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, 1, SelectedPosition,kagoName,kanjaID,kanjaName,hideMessage,addRegBundle,editName,iyakuCode1,iyakuCode999,checkKansa,checkRegCode,TotalTab, afTask);
        } else {
            if(allowSP){
                activity.ShowDigDrugWeight(JSONObjectlog, totalTab, localAudit);
            }
        }
    }

    /**
     * Asks whether to finish without registering a code. Confirming re-runs okButtonProcess with
     * regShow false, so the skip-mode check is bypassed and the save goes ahead; cancelling does
     * nothing and leaves the edit dialog open.
     */
    private void showSkipWeightCheckDialog(boolean allowSP, int localAudit, CheckBox no_weight_kansa_checkbox_local, CheckBox reg_iyaku_code_barcode_checkbox_local, boolean regShow) {
        AlertDialog.Builder checkDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        checkDialog.setTitle("確認");
        checkDialog.setMessage("電子はかり未使用時に予製品の監査をするためには、バーコードまたはNFCに予製品の情報を追加登録する必要があります。\n" +
                "※スキャンしたコードによって区別ができます\n\n追加登録せずに完了してもよろしいですか？");
        checkDialog.setPositiveButton("完了する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okButtonProcess(allowSP, localAudit, no_weight_kansa_checkbox_local, reg_iyaku_code_barcode_checkbox_local, false);
            }
        });
        checkDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        checkDialog.create();
        checkDialog.show();
    }

    /**
     * Copies what is on screen into addRegBundle's row bundles and the parent's state fields, so
     * reCreateDigNFCorBarcodeWrite receives the current inputs. Row bundle j pairs with editList
     * and editListWeight at j, which holds because onCreateDialog built the rows from the same
     * bundles in the same order.
     */
    private void setRegBundle() {
        if(addRegBundle != null) {
            int count = addRegBundle.getInt("count");
            for (int index = 0; index < count; index++) {
                Bundle b = addRegBundle.getBundle("医薬品" + index);
                EditText edit = (EditText) editList.get(index);
                EditText editW = (EditText) editListWeight.get(index);
                b.putString("edittext", edit.getText().toString());
                b.putString("edittextWeight", editW.getText().toString());
            }
        }

        // kagoName receives the per-unit weight field's text, the field onCreateDialog refills
        // from it.
        iyakuCode1 = add_reg_iyaku_code_edit1.getText().toString();
        iyakuCode999 = add_reg_iyaku_code_edit999.getText().toString();

        editName = editTextInsertName.getText().toString();
        kagoName = add_reg_iyaku_code_weight_edit1.getText().toString();
    }

    /**
     * b true shows the weight inputs for the base drug, the container and every mixed row; b false
     * hides them all. For the base drug and any row whose usage unit is "Ｇ", the per-unit weight
     * is hidden. The base field is also set to "1" so it passes the empty check and acts as a
     * factor of 1.
     */
    private void toggleEditView(boolean b, String 包装単位S) {
        if(b) {
            textviewInsertName2.setText("予製品の重さを入力して下さい (1包・1回分)");
            textviewInsertName2.setVisibility(View.VISIBLE);

            add_reg_iyaku_code_text1.setVisibility(View.VISIBLE);

            if (包装単位S.equals("Ｇ")) {
                add_reg_iyaku_code_weight_text1.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_g1.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_edit1.setVisibility(View.GONE);
                add_reg_iyaku_code_weight_edit1.setText("1");
            } else {
                add_reg_iyaku_code_weight_text1.setVisibility(View.VISIBLE);
                add_reg_iyaku_code_weight_g1.setVisibility(View.VISIBLE);
                add_reg_iyaku_code_weight_edit1.setVisibility(View.VISIBLE);
            }

            add_reg_iyaku_code_text999.setVisibility(View.VISIBLE);
            add_reg_iyaku_code_g999.setVisibility(View.VISIBLE);
            add_reg_iyaku_code_g1.setVisibility(View.VISIBLE);
            add_reg_iyaku_code_edit1.setVisibility(View.VISIBLE);
            add_reg_iyaku_code_edit999.setVisibility(View.VISIBLE);
            for (View gx : gList) {
                gx.setVisibility(View.VISIBLE);
            }
            for (View editx : editList) {
                editx.setVisibility(View.VISIBLE);
            }
            // Row visibility is recomputed from editListWeight包装単位, because the row views carry no
            // unit themselves.
            for (int j = 0; j < editListWeight包装単位.size(); j++) {
                String x = editListWeight包装単位.get(j);
                String 使用単位 = main.getUsageTypeName(x);
                if (使用単位.equals("Ｇ")) {
                    editListWeight.get(j).setVisibility(View.GONE);
                    editListWeightG.get(j).setVisibility(View.GONE);
                    editListWeightText.get(j).setVisibility(View.GONE);
                } else {
                    editListWeight.get(j).setVisibility(View.VISIBLE);
                    editListWeightG.get(j).setVisibility(View.VISIBLE);
                    editListWeightText.get(j).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Text is reset even though the view is hidden, so it is ready if the view is shown
            // again.
            textviewInsertName2.setText("予製の基準となる医薬品");
            textviewInsertName2.setVisibility(View.GONE);

            add_reg_iyaku_code_weight_text1.setVisibility(View.GONE);
            add_reg_iyaku_code_weight_g1.setVisibility(View.GONE);
            add_reg_iyaku_code_weight_edit1.setVisibility(View.GONE);

            add_reg_iyaku_code_text999.setVisibility(View.GONE);
            add_reg_iyaku_code_g999.setVisibility(View.GONE);
            add_reg_iyaku_code_g1.setVisibility(View.GONE);
            add_reg_iyaku_code_edit1.setVisibility(View.GONE);
            add_reg_iyaku_code_edit999.setVisibility(View.GONE);

            for (View gx : gList) {
                gx.setVisibility(View.GONE);
            }
            for (View editx : editList) {
                editx.setVisibility(View.GONE);
            }
            for (View editx : editListWeight) {
                editx.setVisibility(View.GONE);
            }
            for (View editx : editListWeightG) {
                editx.setVisibility(View.GONE);
            }
            for (View editx : editListWeightText) {
                editx.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
