package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;
    boolean isDigEditChanged;
    /**
     * Builds and shows the drug edit dialog for one drug record. EditDigAuditType picks the audit
     * type shown first. Writes globals.EditDigAuditType, reg_weight and reg_youkiweight, and sets
     * isDigEditChanged and m_dlgDruginfoEdit.
     */
    public void ShowDigDrugEdit(final JSONObject json , final int EditDigAuditType) {

        final String 販売名 = Jgetstring(json,"販売名");
        final float strフチ重量 = StringTofloat(Jgetstring(json,"フチ重量"));
        int BeforeEditDigAuditType = EditDigAuditType;

        // Types of 0 or below are stored as 1; the layout and the first weight read both use the
        // adjusted value.
        if (BeforeEditDigAuditType <= 0){
            globals.EditDigAuditType = 1;
        }else{
            globals.EditDigAuditType = BeforeEditDigAuditType;
        }

        LayoutInflater factory = LayoutInflater.from(MainActivity.this);

        final View layout = factory.inflate(R.layout.fragment_druginfo_edit, (ViewGroup)findViewById(R.id.layout_root));

        final Spinner spinner = layout.findViewById(R.id.DrugInfoSpinner);
        final Spinner placeedit_color = layout.findViewById(R.id.placeedit_color);
        final LinearLayout showcaseLinearLayout = layout.findViewById(R.id.showcaseLinearLayout);
        final LinearLayout skip_weight_kansa_layout = layout.findViewById(R.id.skip_weight_kansa_layout);
        final LinearLayout skip_weight_kansa_layout_hide_show = layout.findViewById(R.id.skip_weight_kansa_layout_hide_show);
        final LinearLayout weight_text_layout_hide_show = layout.findViewById(R.id.weight_text_layout_hide_show);
        final LinearLayout weight_text_layout = layout.findViewById(R.id.weight_text_layout);
        final LinearLayout youkiweight_text_layout = layout.findViewById(R.id.youkiweight_text_layout);
        final LinearLayout rim_weight_text_layout = layout.findViewById(R.id.rim_weight_text_layout);
        final TextView mixIyakuTextView = layout.findViewById(R.id.mixIyakuTextView);
        final LinearLayout mixIyakuTextViewLinearLayout = layout.findViewById(R.id.mixIyakuTextViewLinearLayout);
        final Button show_editweight_button = layout.findViewById(R.id.show_editweight_button);
        final Button showcasePreDispense = layout.findViewById(R.id.showcasePreDispense);

        final ArrayList<Integer> auditTypes = getAuditArray(1,json);
        final ArrayList<String> auditNames = getAuditArray(0,json);

        // Column 2 holds the drug weight and column 1 the container weight, the same columns the
        // spinner listener reads on each change.
        final float ee1 = getAuditFloat(globals.EditDigAuditType,json,2);
        // The globals are set here as well as in the listener, so the values are valid even before
        // the spinner reports a selection.
        globals.reg_weight = ee1;
        globals.reg_youkiweight = getAuditFloat(globals.EditDigAuditType,json,1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, auditNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //カスタム名称
        final LinearLayout DrugInfoSPNameView = layout.findViewById(R.id.DrugInfoSPNameView);
        final EditText DrugInfoSPName = layout.findViewById(R.id.DrugInfoSPName);
        // Only types of 100 and above carry a custom name; for lower types the field is hidden and
        // cleared.
        if (globals.EditDigAuditType < 100){
            DrugInfoSPNameView.setVisibility(View.GONE);
            DrugInfoSPName.setText("");
        }else{
            DrugInfoSPNameView.setVisibility(View.VISIBLE);
            DrugInfoSPName.setText(getAuditString(globals.EditDigAuditType,json,0));
        }

        final TextView text = layout.findViewById(R.id.weight_text);
        // Float concatenation prints the raw value: 1.5f shows as "1.5g" and 0 as "0.0g".
        text.setText(ee1 + "g");
        final TextView youkitext = layout.findViewById(R.id.youkiweight_text);
        youkitext.setText(globals.reg_youkiweight + "g");
        final TextView rimWeighttext = layout.findViewById(R.id.rimWeight_text);
        rimWeighttext.setText(strフチ重量 + "g");

        spinner.setAdapter(adapter);
        // indexOf gives -1 when the current type is not among the registered audit types.
        spinner.setSelection(auditTypes.indexOf( globals.EditDigAuditType ) );

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                Spinner spinner = (Spinner) parent;
                // 選択されたアイテムの取得
                String item = (String) spinner.getSelectedItem();

                // Position i indexes auditTypes because the adapter is built from auditNames; both
                // lists come from getAuditArray on the same json and must stay parallel, or a name
                // would map to the wrong type.
                int auditValueType = auditTypes.get( i );
                globals.EditDigAuditType = auditValueType;
                globals.reg_weight = MainActivity.this.getAuditFloat(auditValueType,json,2);
                globals.reg_youkiweight = MainActivity.this.getAuditFloat(auditValueType,json,1);

                text.setText(globals.reg_weight+"g");
                youkitext.setText(globals.reg_youkiweight+"g");


                // Visibility by type: 0 and 1 show drug, container and rim weight plus the
                // weight-skip option. 11, 12, 21 and 22 show drug weight only. Other types below
                // 100 show drug and container weight. 100 to 999 add the custom name field. 1000
                // and above hide all weights and show the showcase panel.
                if( globals.EditDigAuditType==0 ||
                        globals.EditDigAuditType==1
                ){
                    weight_text_layout.setVisibility(View.VISIBLE);
                    youkiweight_text_layout.setVisibility(View.VISIBLE);
                    rim_weight_text_layout.setVisibility(View.VISIBLE);
                    showcaseLinearLayout.setVisibility(View.GONE);
                    skip_weight_kansa_layout.setVisibility(View.VISIBLE);

                    //非表示
                    DrugInfoSPNameView.setVisibility(View.GONE);
                    DrugInfoSPName.setText("");
                }
                else if(
                    globals.EditDigAuditType==11 ||
                            globals.EditDigAuditType==12 ||
                        globals.EditDigAuditType==21 ||
                        globals.EditDigAuditType==22
                        ){
                    weight_text_layout.setVisibility(View.VISIBLE);
                    youkiweight_text_layout.setVisibility(View.GONE);
                    rim_weight_text_layout.setVisibility(View.GONE);
                    showcaseLinearLayout.setVisibility(View.GONE);
                    skip_weight_kansa_layout.setVisibility(View.GONE);
                    //非表示
                    DrugInfoSPNameView.setVisibility(View.GONE);
                    DrugInfoSPName.setText("");
                }
                else if(globals.EditDigAuditType<100){
                    weight_text_layout.setVisibility(View.VISIBLE);
                    youkiweight_text_layout.setVisibility(View.VISIBLE);
                    rim_weight_text_layout.setVisibility(View.GONE);
                    showcaseLinearLayout.setVisibility(View.GONE);
                    skip_weight_kansa_layout.setVisibility(View.GONE);
                    //非表示
                    DrugInfoSPNameView.setVisibility(View.GONE);
                    DrugInfoSPName.setText("");
                }
                else if(globals.EditDigAuditType<1000){
                    weight_text_layout.setVisibility(View.VISIBLE);
                    youkiweight_text_layout.setVisibility(View.VISIBLE);
                    rim_weight_text_layout.setVisibility(View.GONE);
                    showcaseLinearLayout.setVisibility(View.GONE);
                    skip_weight_kansa_layout.setVisibility(View.GONE);
                    //カスタム名称
                    DrugInfoSPNameView.setVisibility(View.VISIBLE);
                    DrugInfoSPName.setText(MainActivity.this.getAuditString(auditValueType,json,0));

                    // A stored weight of exactly 0 means the type is not weight based, so the
                    // NFC/barcode editor opens at once. CurrentPosition is -1 when the type is
                    // missing from the list at index 5.
                    if( globals.reg_weight == 0 ) {
                        //重量ではないモードの場合
                        ArrayList<Integer> dcis = getAuditArray(5, json);
                        final int kakusu = 1;
                        int CurrentPosition = dcis.indexOf(auditValueType);
                        MainActivity.this.ShowDigNFCorBarcodeEdit(json,CurrentPosition,kakusu,0);
                    }
                }else{
                    weight_text_layout.setVisibility(View.GONE);
                    youkiweight_text_layout.setVisibility(View.GONE);
                    rim_weight_text_layout.setVisibility(View.GONE);
                    showcaseLinearLayout.setVisibility(View.VISIBLE);
                    skip_weight_kansa_layout.setVisibility(View.GONE);
                    //カスタム名称
                    DrugInfoSPNameView.setVisibility(View.VISIBLE);
                    DrugInfoSPName.setText(MainActivity.this.getAuditString(auditValueType,json,0));

                    if( globals.reg_weight == 0 ) {
                        //重量ではないモードの場合
                        ArrayList<Integer> dcis = getAuditArray(5, json);
                        final int kakusu = 1;
                        int CurrentPosition = dcis.indexOf(auditValueType);
                        MainActivity.this.ShowDigNFCorBarcodeEdit(json,CurrentPosition,kakusu,0);
                    }
                }

                // Pre-dispense setup runs again on every selection, so the mixed-drug text and the
                // showcase button follow the chosen type.
                new PreDispenseSetup(MainActivity.this,globals.EditDigAuditType,mixIyakuTextViewLinearLayout,json,mixIyakuTextView,showcasePreDispense);

                //重量表示
                if( globals.EditDigAuditType < 1000 ){
                    // The non-short-circuit operators still reduce to skip-mode-default OR manual
                    // input, which is the same test used when the dialog is first built.
                    if( globals.重量監査スキップモードDefault | (globals.ScaleManualInput & !globals.重量監査スキップモードDefault) ) {
                        // The edit-weight button is offered only while the weight panel is still
                        // collapsed; once the user has expanded it, the button stays hidden.
                        if (weight_text_layout_hide_show.getVisibility() == View.VISIBLE) {
                            show_editweight_button.setVisibility(View.GONE);
                        } else {
                            show_editweight_button.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    if( globals.重量監査スキップモードDefault | (globals.ScaleManualInput & !globals.重量監査スキップモードDefault) ) {
                        show_editweight_button.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String 重要コメント = Jgetstring(json,"重要コメント");
        BaseActivity.ColorSpinnerAdapter ColorAdapter = new BaseActivity.ColorSpinnerAdapter(MainActivity.this);
        placeedit_color.setAdapter(ColorAdapter);
        placeedit_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Spinner spinner = (Spinner) parent;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        placeedit_color.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                try {
                    // The listener is removed before anything else so it runs only once, after the
                    // first layout; the stored colour is applied only at that point.
                    placeedit_color.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The colour position is read from the important comment, and placeedit shows
                    // the same comment with the colour part removed.
                    placeedit_color.setSelection(getColorPosition(重要コメント));
                } catch (NullPointerException nullPointer) {
                    nullPointer.printStackTrace();
                }
            }
        });

        final TextView yjcodeedit = (TextView)layout.findViewById(R.id.yjcodeedit);
        final EditText placeedit = (EditText)layout.findViewById(R.id.placeedit);
        final EditText commedit = (EditText)layout.findViewById(R.id.commedit);
        final String コメント = Jgetstring(json,"コメント");
        final TextView type_text = (TextView)layout.findViewById(R.id.type_text);

        final CheckBox dialog_edit = (CheckBox)layout.findViewById(R.id.dialog_edit);
        final CheckBox saiyou = (CheckBox)layout.findViewById(R.id.saiyou);
        final CheckBox dialog_use = (CheckBox)layout.findViewById(R.id.UsedExist);
        final Button showSkipWeightHelpButton = (Button)layout.findViewById(R.id.showSkipWeightHelpButton);
        final CheckBox skip_weight_kansa = (CheckBox)layout.findViewById(R.id.skip_weight_kansa);
        final CheckBox skip_this_kansa = (CheckBox)layout.findViewById(R.id.skip_this_kansa);
        final Spinner skip_one_package_kansa_spinner = (Spinner)layout.findViewById(R.id.skip_one_package_kansa_spinner);
        final String 個別医薬品コード = Jgetstring(json,"個別医薬品コード");
        final String 販売名タイトル = Jgetstring(json,"販売名");

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle( 販売名タイトル );
        alertDlg2.setCancelable( true );
        alertDlg2.setView(layout);

        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDlg2.create();
        // The change flag is reset before the dialog is shown, so only touches made after it opens
        // count as edits.
        isDigEditChanged = false;
        // The touch listeners below use m_dlgDruginfoEdit to add the save button, so it must hold
        // the shown dialog before any listener can fire.
        m_dlgDruginfoEdit= alertDlg2.show();

        // Each finger lift on an edit widget marks the dialog as changed and shows a save button.
        // A fresh DrugEditSaveThread is built from the current widgets each time. Returning false
        // lets the widget still handle the touch itself.
        View.OnTouchListener allButtonListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent e){
                if( e.getAction() == MotionEvent.ACTION_UP ) {
                    isDigEditChanged = true;
                    showOkButtonInDig(m_dlgDruginfoEdit,"保存",
                            new DrugEditSaveThread(MainActivity.this,個別医薬品コード,skip_one_package_kansa_spinner,skip_this_kansa,skip_weight_kansa,dialog_use,saiyou,dialog_edit,placeedit_color,json,layout));
                }
                return false;
            }
        };

        View.OnTouchListener allDropdownButtonListener = new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent e){
                if( e.getAction() == MotionEvent.ACTION_DOWN ) {
                    isDigEditChanged = true;
                    showOkButtonInDig(m_dlgDruginfoEdit,"保存",
                            new DrugEditSaveThread(MainActivity.this,個別医薬品コード,skip_one_package_kansa_spinner,skip_this_kansa,skip_weight_kansa,dialog_use,saiyou,dialog_edit,placeedit_color,json,layout));
                }
                return false;
            }
        };

        DrugInfoSPName.setOnTouchListener(allButtonListener);
        placeedit_color.setOnTouchListener(allButtonListener);
        placeedit.setOnTouchListener(allButtonListener);
        commedit.setOnTouchListener(allButtonListener);
        dialog_edit.setOnTouchListener(allButtonListener);
        skip_one_package_kansa_spinner.setOnTouchListener(allButtonListener);
        dialog_use.setOnTouchListener(allButtonListener);
        saiyou.setOnTouchListener(allButtonListener);
        skip_this_kansa.setOnTouchListener(allButtonListener);
        skip_weight_kansa.setOnTouchListener(allButtonListener);

        // The hint appears only when the box becomes checked.
        saiyou.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if( saiyou!=null && saiyou.isChecked()){
                    Toast.makeText(MainActivity.this,"※検索画面で絞り込みが可",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The hint appears only when the box becomes unchecked.
        dialog_use.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if( dialog_use!=null && !dialog_use.isChecked()){
                    Toast.makeText(MainActivity.this,"※この医薬品が処方された場合には、再び自動的にチェックが付きます",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((Button) layout.findViewById(R.id.go_add_predispense_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button has its own preventDoubleClick slot: 0 for weight, 1 for container,
                // 2 for rim and 3 for the pre-dispense add. A click within
                // PREVENT_DOUBLE_CLICK_BUFFER_TIME of the last one in the same slot is ignored.
                if (System.currentTimeMillis() - (preventDoubleClick[3]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;
                preventDoubleClick[3] = System.currentTimeMillis();
                // Selecting position 0 without animation first means the jump to the last entry
                // always counts as a change of selection, even when the last entry is already
                // selected, so onItemSelected runs again and the panels refresh.
                spinner.setSelection(0,false);
                spinner.setSelection(spinner.getCount()-1,true);
              }
        });

        ((Button) layout.findViewById(R.id.editweight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - (preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;
                preventDoubleClick[0] = System.currentTimeMillis();

                class NewInnerThread extends Thread {
                    public void run() {
                        // globals.EditDigAuditType is read when the thread runs, so it reflects
                        // the latest spinner choice rather than the type the dialog opened with.
                        MainActivity.this.ShowDigDrugWeight(json, globals.scalegTotalTab, globals.EditDigAuditType);
                    }
                }
                // The weight dialog goes through CheckEditPrompt together with every editable
                // widget; the third argument is false here and true only for the barcode/NFC add
                // button.
                new CheckEditPrompt(MainActivity.this,new NewInnerThread(),false,layout,json,placeedit_color,dialog_edit,saiyou,dialog_use,skip_weight_kansa,skip_this_kansa,skip_one_package_kansa_spinner,個別医薬品コード);
            }
        });
        ((Button) layout.findViewById(R.id.youkieditweight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - (preventDoubleClick[1]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;
                preventDoubleClick[1] = System.currentTimeMillis();

                class NewInnerThread extends Thread {
                    public void run() {

                        MainActivity.this.ShowDigDrugWeightContainer(json, globals.EditDigAuditType,true);
                    }
                }
                new CheckEditPrompt(MainActivity.this,new NewInnerThread(),false,layout,json,placeedit_color,dialog_edit,saiyou,dialog_use,skip_weight_kansa,skip_this_kansa,skip_one_package_kansa_spinner,個別医薬品コード);

            }
        });
        ((Button) layout.findViewById(R.id.rimWeight_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - (preventDoubleClick[2]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;
                preventDoubleClick[2] = System.currentTimeMillis();

                class NewInnerThread extends Thread {
                    public void run() {

                        MainActivity.this.ShowDigDrugRimWeight(json, null,null,null);
                    }
                }
                new CheckEditPrompt(MainActivity.this,new NewInnerThread(),false,layout,json,placeedit_color,dialog_edit,saiyou,dialog_use,skip_weight_kansa,skip_this_kansa,skip_one_package_kansa_spinner,個別医薬品コード);
            }
        });

        Button showAuditHelpButton = layout.findViewById(R.id.showAuditHelpButton);
        if( null != showAuditHelpButton ) {
            showAuditHelpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showDigAuditHelp();
                }
            });
        }

        yjcodeedit.setText(個別医薬品コード);
        placeedit.setText(getRemovedColorString(重要コメント));
        commedit.setText(コメント);
        type_text.setText("/1" + Jgetstring(json,"包装単位"));

        Spanned t = Html.fromHtml(
                "重量の変更画面を表示する<br><small>※電子はかりが必要です (予製品を除く)</small"
        );

        show_editweight_button.setText(t);
        show_editweight_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Expanding reveals the weight panel and the weight-skip option together, then
                // hides the button itself.
                weight_text_layout_hide_show.setVisibility(View.VISIBLE);
                skip_weight_kansa_layout_hide_show.setVisibility(View.VISIBLE);
                show_editweight_button.setVisibility(View.GONE);
            }
        });

        // Initial state: with skip mode by default or with manual scale input, the weight panel
        // starts collapsed behind the button. The weight-skip option is visible only with manual
        // input while skip mode is not the default.
        if (globals.重量監査スキップモードDefault | (globals.ScaleManualInput & !globals.重量監査スキップモードDefault)) {
            show_editweight_button.setVisibility(View.VISIBLE);
            weight_text_layout_hide_show.setVisibility(View.GONE);

            if (globals.ScaleManualInput & !globals.重量監査スキップモードDefault) {
                skip_weight_kansa_layout_hide_show.setVisibility(View.VISIBLE);
            } else {
                skip_weight_kansa_layout_hide_show.setVisibility(View.GONE);
            }
        } else {
            show_editweight_button.setVisibility(View.GONE);
        }

        final String ＪＡＮコード =  Jgetstring(json,"ＪＡＮコード");
        Button add_edit = (Button)layout.findViewById(R.id.addedit);
        Spanned addRightHereText = Html.fromHtml(
                "バーコード,NFCに追加<br><small>※スキャン時、この医薬品を表示したい</small"
        );
        add_edit.setText( addRightHereText );
        add_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                class NewInnerThread extends Thread {
                    public void run() {
                        // With no JAN code the custom insert screen opens instead of barcode
                        // writing. The chosen audit type is kept in EditDigAuditTypeOnlyButtonPush
                        // only on the barcode path.
                        if (!ＪＡＮコード.equals("")){
                            globals.EditDigAuditTypeOnlyButtonPush = globals.EditDigAuditType;
                            ShowDigNFCorBarcodeWrite(json, 1);
                        }else{
                            ShowDigIyakuCustomInsert(json, false, false, true, null);
                        }
                    }
                }
                new CheckEditPrompt(MainActivity.this,new NewInnerThread(),true,layout,json,placeedit_color,dialog_edit,saiyou,dialog_use,skip_weight_kansa,skip_this_kansa,skip_one_package_kansa_spinner,個別医薬品コード);

            }
        });


        // Only the string "1" ticks these boxes; any other value leaves the box as the layout set
        // it.
        if(Jgetstring(json,"ポップアップ").equals("1")){
            dialog_edit.setChecked(true);
        }

        if(Jgetstring(json,"採用薬").equals("1")){
            saiyou.setChecked(true);
        }

        if(Jgetstring(json,"使用あり").equals("1")){
            dialog_use.setChecked(true);
        }

        if (Jgetstring(json, "重量監査スキップ").equals("1")) {
            skip_weight_kansa.setChecked(true);
        }
        if (Jgetstring(json, "種類監査スキップ").equals("1")) {
            skip_this_kansa.setChecked(true);
        }
        String option = Jgetstring(json, "一包化監査スキップ");

        List<String> list = new ArrayList<String>();
        list.add("一包化に含める");
        list.add("個別に（他の用法とは分けて）一包化する");
        list.add("すべての用法と一包化しない");

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                list
        );
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        skip_one_package_kansa_spinner.setAdapter(listAdapter);

        // The stored option maps crosswise: "2" selects entry 2 (never pack together) and "3"
        // selects entry 1 (pack separately). Any other value keeps entry 0.
        if(option.equals("2")) {
            skip_one_package_kansa_spinner.setSelection(2);
        }
        if(option.equals("3")) {
            skip_one_package_kansa_spinner.setSelection(1);
        }

        /**
         * 説明画面を表示ボタン
         */
        if( null != showSkipWeightHelpButton ) {
            showSkipWeightHelpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String h = "この設定では、重量監査種類がデフォルト【自動】または【通常】で登録されたバーコードの重量監査をスキップします。<br>" +
                            "<small><font color='#c62828'>※重量監査種類を指定した（散剤、包装違いなど）バーコードは除く</font></small>" +
                            "<br><br>" +
                            "<font color='#ef5350'>※特定のバーコードだけにスキップを行いたい場合</font><br>" +
                            "<b>【バーコード,NFCに追加】</b>→重量監査種類を<b>【重量監査しない】</b>に選択→バーコードを読込" +
                            "<br><br>" +
                            "<font color='#ef5350'>※すべての医薬品で重量監査スキップを行いたい場合</font><br>" +
                            "[周辺設定]→[アプリ設定]→[数量監査の設定]より[数量監査を有効にする]のチェックを外す" +
                            "";

                    showSimpleAnnounceCallbackDialog(販売名+"の重量監査スキップについて",h,true,null,null,false,false,"OK",null,false);
                }
            });
        }

        // Clicking the weight-skip box shows help through SkipHelpClickListener, titled with the
        // product name.
        if(skip_weight_kansa!=null){
            skip_weight_kansa.setOnClickListener(new SkipHelpClickListener(this,skip_weight_kansa,販売名));
        }
    }
}
