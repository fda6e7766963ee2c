/*
 * Builds a dialog that lets the user pick a pre-dispensed basket for the current patient and move
 * it into the current basket. onCreateDialog inflates the layout, fills the basket spinner through
 * Dialog_ShohouID, restores the saved handling option from shared preferences and wires the
 * buttons. The positive button's listener is attached once the dialog shows. On confirm, the
 * handler compares the chosen basket's institution and department codes with the current
 * prescription in globals.kanjaJSON and checks the day ratio from getMargin. It then either warns
 * first or creates a PreDispenseTransfer directly, which reads back the second spinner and
 * getMargin from this fragment.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Dialog_PreDispense extends DialogFragment {
    private static final String KEY_URL ="diaog_key_urls";
    String				kanjaID;
    Spinner preDispenseSpinner;
    Spinner preDispenseSpinner2;
    AlertDialog.Builder alertDlg;
    Globals globals;
    MainActivity main = new MainActivity();
    /**
     * Stores the array under KEY_URL; onCreate reads only the "kanjaID" key from the arguments,
     * and this factory does not put that key.
     */
    public static Dialog_PreDispense newInstance(String[] urls) {
        Dialog_PreDispense fragment = new Dialog_PreDispense();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, urls);
        fragment.setArguments(args);
        return fragment;
    }
    private AlertDialog m_dlg;

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment has no arguments; the value becomes the patient part of the
        // destination ID and is passed to getKagoToSpinner.
        kanjaID = (getArguments() != null) ? getArguments().getString("kanjaID") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application object is cast to Globals; the patient name, prescription ID, current
        // basket ID, patient JSON and day-margin mode are all read from it.
        globals = (Globals)getActivity().getApplication();
        getActivity().getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.dialog_pre_dispense, (ViewGroup) getActivity().findViewById(R.id.layout_root));
        alertDlg = new AlertDialog.Builder(getActivity(),R.style.AwesomeDialogTheme);
        alertDlg.setTitle("予製の呼び出し【"+globals.KanjaName +"】");
        alertDlg.setView(view);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The stored value is the code 3, 2 or 1 written by PreDispenseTransfer, and it defaults
        // to 3 when nothing has been saved yet.
        int preDispenseSpinnerSelectedPosition=sharedPreferences.getInt("preDispenseSpinnerSelectedPosition", 3);
        preDispenseSpinner2 = (Spinner) view.findViewById(R.id.preDispenseSpinner2);
        preDispenseSpinner = (Spinner) view.findViewById(R.id.preDispenseSpinner);
        Button goButton = (Button) view.findViewById(R.id.goPreDispenseButton);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.preDispenseSpinnerProgressBar);

        // Refers to the same view as preDispenseSpinner; it is the basket list that is filled
        // below and read on confirm.
        Spinner pPreDispenseSpinner=(Spinner) view.findViewById(R.id.preDispenseSpinner);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity a= (MainActivity) getActivity();
                // Opens the drug list for the prescription in globals.shohouID, passing 1, while
                // this dialog stays open.
                a.ShowDigFromShohouIDtoDrugList(globals.shohouID,1);
            }
        });

        Spinner shohouIDSpinner = pPreDispenseSpinner;
        ArrayList<String> local_spinner_idlist = new ArrayList<>();
        Dialog_ShohouID dialog_shohouID=new Dialog_ShohouID();

        // The same list object is read by index in the positive handler, which maps the spinner's
        // selected position into it.
        dialog_shohouID.getKagoToSpinner(getActivity(),
                kanjaID,//患者ID
                shohouIDSpinner, progressBar, null, null,
                true, view, local_spinner_idlist);


        // The label order fixes the positions used below, and PreDispenseTransfer matches these
        // exact strings to recover the code, so a change to a label must be made in both places.
        List<String> list = new ArrayList<String>();
        list.add("医薬品をすべて削除");
        list.add("日数変更分のみ減らす");
        list.add("医薬品はすべて残す");

        // spinner にアダプターを設定
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), (android.R.layout.simple_spinner_item), list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        preDispenseSpinner2.setAdapter(adapter);
        // Maps the stored code back to a position: 3 to 0, 2 to 1 and 1 to 2. Any other value,
        // such as the 0 stored for an unmatched label, sets nothing and leaves the first item
        // selected.
        if (preDispenseSpinnerSelectedPosition==3) preDispenseSpinner2.setSelection(0);
        if (preDispenseSpinnerSelectedPosition==2) preDispenseSpinner2.setSelection(1);
        if (preDispenseSpinnerSelectedPosition==1) preDispenseSpinner2.setSelection(2);

        alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        LinearLayout preDispenseChangeNumLinearLayout= (LinearLayout) view.findViewById(R.id.preDispenseChangeNumLinearLayout);
        CheckBox preDispenseChangeNumCheckBox = (CheckBox)view.findViewById(R.id.preDispenseChangeNumCheckBox);
        if(preDispenseChangeNumCheckBox!=null) {
            // Only shows or hides the day-change row; getMargin reads the checkbox's checked state
            // directly, not the row's visibility.
            preDispenseChangeNumCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (preDispenseChangeNumLinearLayout != null) {
                        if (preDispenseChangeNumCheckBox.isChecked()) {
                            preDispenseChangeNumLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            preDispenseChangeNumLinearLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        final ArrayList<String> local_spinner_idlist_final = local_spinner_idlist;


        // A null listener here, with the real one set on the button in onShow, keeps the dialog
        // open when the handler returns early; AlertDialog would otherwise dismiss it after any
        // click.
        alertDlg.setPositiveButton("この内容で予製を呼び出す",null);

        final Dialog dialog =  alertDlg.create();

        final Spinner shohouIDSpinner2 = pPreDispenseSpinner;

        // getButton returns the button only once the dialog is shown, which is why the listener is
        // attached here and not on the builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog_) {
                Button button = ((AlertDialog) dialog_).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int kagoPosition =shohouIDSpinner2.getSelectedItemPosition();
                        // Ignores the click when nothing is selected (position -1) or when the
                        // list has fewer entries than the spinner position.
                        if (kagoPosition < 0 || kagoPosition >= local_spinner_idlist_final.size()) return;
                        String kagoID_ = local_spinner_idlist_final.get(kagoPosition);
                        // The first three characters of the selected ID are joined with the
                        // patient ID, so "A01xyz" and "123" give "A01_123"; an ID shorter than
                        // three characters makes substring throw.
                        String kSiteID_destination = kagoID_.substring(0,3);
                        String kagoID_destination = kSiteID_destination + "_" + kanjaID;
                        MainActivity p = (MainActivity) getActivity();
                        final String kagoID_original=  globals.kagoID;

                        // Calling up the basket already in use is refused, and the dialog stays
                        // open.
                        if (kagoID_destination.equals(kagoID_original)) {
                            p.showSimpleDialog("エラー", "現在選択している予製と同じため、呼び出すことはできません", true);
                            return;
                        }

                        String kanjaLly_byouinCode="";
                        String kanjaLly_kasanCode="";
                        String kanjaLly_byouinName="";
                        String kanjaLly_kasanName="";

                        String kanjaDetailLly_byouinCode="";
                        String kanjaDetailLly_kasanCode="";
                        String kanjaDetailLly_byouinName="";
                        String kanjaDetailLly_kasanName="";

                        float dayNumMargin=0;
                        boolean checkCode = false;

                        // When globals.kanjaJSON or the local JSON is null, checkCode stays false
                        // and the mismatch warning is shown.
                        if(globals.kanjaJSON!=null){
                            JSONObject kanjaly=dialog_shohouID.getLocalJSON();

                            JSONObject kjlv=main.Jparse(globals.kanjaJSON,"処方箋情報部");
                            kanjaDetailLly_byouinCode=main.Jgetstring(kjlv,"医療機関コード");
                            kanjaDetailLly_kasanCode=main.Jgetstring(kjlv,"診療科コード");
                            kanjaDetailLly_byouinName=main.Jgetstring(kjlv,"医療機関名");
                            kanjaDetailLly_kasanName=main.Jgetstring(kjlv,"診療科名");

                            if(kanjaly!=null) {
                                // Visits the keys DATA0 up to DATA(length-1). When several entries
                                // carry the destination ID, the last one's codes and names win;
                                // with no match they stay empty strings.
                                for (int i= 0; i < kanjaly.length(); i++) {
                                    // カンジャパラメーター　ない場合ははねる
                                    if (kanjaly.has("DATA" + i)) {
                                        JSONObject kjl = main.Jparse(kanjaly,"DATA" + String.valueOf(i));
                                        String kagoIDken=main.Jgetstring(kjl,"カゴID");
                                        String dayNumListString=main.Jgetstring(kjl,"予製日数");

                                        main.StringTofloat(dayNumListString);

                                        if (kagoID_destination.equals(kagoIDken)){
                                            kanjaLly_byouinCode=main.Jgetstring(kjl,"医療機関コード");
                                            kanjaLly_kasanCode=main.Jgetstring(kjl,"診療科コード");
                                            kanjaLly_byouinName=main.Jgetstring(kjl,"医療機関名");
                                            kanjaLly_kasanName=main.Jgetstring(kjl,"診療科名");
                                        }

                                    }
                                }
                                checkCode = true;
                                // Passes only when both the institution and department codes equal
                                // the prescription's; two empty codes count as equal.
                                if ((!kanjaLly_byouinCode.equals(kanjaDetailLly_byouinCode)) || (!kanjaLly_kasanCode.equals(kanjaDetailLly_kasanCode))) checkCode=false;
                            }
                        }
                        String dstSub="";
                        // Builds a label such as 【name(department)】. The parentheses are dropped
                        // when the department is empty, and the result is an empty string when the
                        // name is empty.
                        if (!kanjaDetailLly_byouinName.equals("")) {
                            dstSub = "【"+ kanjaDetailLly_byouinName ;
                            if (!kanjaDetailLly_kasanName.equals("")) dstSub =dstSub +
                                    "(" + kanjaDetailLly_kasanName +")";
                            dstSub =dstSub +"】";
                        }

                        String srcSub="";
                        // Same format as dstSub, built from the matched basket entry instead of
                        // the prescription.
                        if (!kanjaLly_byouinName.equals("")) {
                            srcSub = "【"+kanjaLly_byouinName ;
                            if (!kanjaLly_kasanName.equals("")) srcSub =srcSub +
                                    "(" + kanjaLly_kasanName + ")";
                            srcSub =srcSub +"】";
                        }

                        // A margin of 1 means no change, and anything below 0.1 or above 10 counts
                        // as a large day difference. For example, 30 days against 2 gives 15 and
                        // shows the day warning, while 14 against 7 gives 2 and does not.
                        dayNumMargin=getMargin(view);
                        boolean show_diffr2=false;
                        if(dayNumMargin<0.1) show_diffr2=true;
                        if(dayNumMargin>10) show_diffr2=true;



                        // There are four outcomes: a code mismatch with or without a large day
                        // difference, and a code match with or without it. Only the last transfers
                        // without asking.
                        if (!checkCode){
                            // 日数が大きく違う場合は日数の差も表示する
                            if(show_diffr2) {
                                TextView preChangeTextView = (TextView) view.findViewById(R.id.preDispenseChangeFromNum);
                                EditText preChangeToTextView = (EditText) view.findViewById(R.id.preDispenseChangeToDayEditText);

                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme)
                                );
                                alert.setTitle("病院・診療科が違います");
                                // The day counts shown are the raw texts of the two fields as
                                // typed, not the parsed floats used in getMargin.
                                String msg1 = "<small>"+kSiteID_destination+"</small>"+srcSub+" <b>"+"【"+preChangeTextView.getText().toString()+"日】"+"</b>は、この処方箋の病院・診療科" +
                                         dstSub + "ではなく、変更された日数"+
                                        "<b>"+"【"+preChangeToTextView.getText().toString()+"日】"+"</b>と大きく違います。" +
                                        "<br><br>予製を呼出してよろしいですか？";
                                alert.setMessage(Html.fromHtml(msg1));
                                // Confirming runs the transfer and closes the main dialog;
                                // cancelling closes only this warning and leaves the main dialog
                                // open for another choice.
                                alert.setPositiveButton("予製を呼び出す", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        // The destination ID goes in as the first argument and the
                                        // current basket ID as the second.
                                        new PreDispenseTransfer(Dialog_PreDispense.this, sharedPreferences, view, kagoID_destination, kagoID_original);
                                        dialog.dismiss(); }
                                });

                                alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                    }
                                });
                                alert.create();
                                alert.show();


                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme)
                                );
                                alert.setTitle("病院・診療科が違います");
                                String msg1 = "<small>"+kSiteID_destination+"</small>"+srcSub+"は、この処方箋の病院・診療科" +dstSub +"ではありません。" +
                                        "<br><br>予製を呼出してよろしいですか？";
                                alert.setMessage(Html.fromHtml(msg1));
                                alert.setPositiveButton("予製を呼び出す", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                           new PreDispenseTransfer(Dialog_PreDispense.this, sharedPreferences, view, kagoID_destination, kagoID_original);
                                        dialog.dismiss(); }
                                });

                                alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                    }
                                });
                                alert.create();
                                alert.show();
                            }


                        } else{
                            if(show_diffr2){
                                TextView preChangeTextView = (TextView) view.findViewById(R.id.preDispenseChangeFromNum);
                                EditText preChangeToTextView = (EditText) view.findViewById(R.id.preDispenseChangeToDayEditText);

                                AlertDialog.Builder alert = new AlertDialog.Builder(
                                        new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme)
                                );
                                alert.setTitle("日数が大きく違います");
                                String msg1 = "<small>" +kSiteID_destination+"</small>"+srcSub + " <b>" +"【"+preChangeTextView.getText().toString()+"日】"+"</b>は、変更された日数" +
                                        "<b>"+"【"+preChangeToTextView.getText().toString()+"日】"+"</b>と大きく違います。" +
                                        "<br><br>予製を呼出してよろしいですか？";
                                alert.setMessage(Html.fromHtml(msg1));

                                alert.setPositiveButton("予製を呼び出す", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        new PreDispenseTransfer(Dialog_PreDispense.this, sharedPreferences, view, kagoID_destination, kagoID_original);
                                        dialog.dismiss();}
                                });

                                alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                    }
                                });
                                alert.create();
                                alert.show();

                            } else {
                                // The codes match and the days are close, so the transfer runs
                                // without a warning.
                                new PreDispenseTransfer(Dialog_PreDispense.this, sharedPreferences, view, kagoID_destination, kagoID_original);
                                      dialog.dismiss();
                            }

                        }

                    }
                });
            }
        });

        return dialog;

    }

    /**
     * Returns 1 when the checkbox is unticked. In ratio mode it divides the target days by the
     * source days; otherwise it returns the reciprocal of the single entered count, so 20 gives
     * 0.05. PreDispenseTransfer calls it again, so the value it uses comes from the views at that
     * moment.
     */
    float getMargin(View view) {
        CheckBox preDispenseChangeNumCheckBox = (CheckBox)view.findViewById(R.id.preDispenseChangeNumCheckBox);
        float dayNumMargin = 1;
        if (preDispenseChangeNumCheckBox.isChecked()) {
            if(globals.dayMarginSelect){
                TextView preChangeTextView = (TextView) view.findViewById(R.id.preDispenseChangeFromNum);
                EditText preChangeToTextView = (EditText) view.findViewById(R.id.preDispenseChangeToDayEditText);
                String preChangeTextString=preChangeTextView.getText().toString();
                String preChangeToTextString=preChangeToTextView.getText().toString();
                float dayNumTotal1= main.StringTofloat(preChangeToTextString);
                float dayNumTotal2= main.StringTofloat(preChangeTextString);
                // Both day counts are tested for zero before dividing.
                if (dayNumTotal1!=0 && dayNumTotal2!=0) dayNumMargin=dayNumTotal1/dayNumTotal2;

            } else{
                EditText preChangeEqualTextView = (EditText) view.findViewById(R.id.preDispenseEqualEditText);
                String preChangeEqualString=preChangeEqualTextView.getText().toString();
                float dayNumTotal=main.StringTofloat(preChangeEqualString);
                // A zero or unparsed count leaves the margin at 1, so no day warning is shown.
                if (dayNumTotal!=0) {
                    dayNumMargin = 1/dayNumTotal;
                }

            }

        }
        return dayNumMargin;
    }
}
