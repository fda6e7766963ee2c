package com.velvozo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class frag_dialog_pager_main extends Fragment

{
    /**
     * Used here only for its helpers (Jgetstring, StringToint, isPickingMachineExist). The hosting
     * activity is always reached through getActivity().
     */
    MainActivity main=new MainActivity();
    PageDialog prev;
    Globals globals;

    ListView lv;
    Button buttonShohou,buttonKanja;

    TextView textViewUnion,textViewUnionTop;
    DatePicker datePicker;


    View CurrentView;

    Button digShowInterviewForm;
    Button digShowMedicalDocument;

    String 販売名, 個別医薬品コード, 処方箋医薬品, 先発品, 後発品, 同額逆転後発品, 長期収載品, 日本局方品,
            ＪＡＮコード, 先発のない後発品, 後発のない先発品, 生物由来製品, 規格単位;
    JSONObject DigDrugJSON, mDigDrugJSON;
    Long[] preventDoubleClick;
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME;

    public View MainView(View view) {

        TextView description;
        description =  (TextView) view.findViewById(R.id.description);
        lv = (ListView) view.findViewById(R.id.listViewMain);
        // Everything below reads the drug fields, so this call stays ahead of them.
        reload();

        {
            // The update takes a list, so the single code is wrapped in a one-element list.
            ArrayList<String> JANs = new ArrayList<String>();
            JANs.add(個別医薬品コード);
            YJUPDATE(JANs);
        }


        // 該当する区分を一覧に表示する
        List<String> list = new ArrayList<String>();

        // Each flag field is the receiver of equals, so every one must be non-null here or this
        // throws. The order of these checks sets the order of the rows in the list.
        if (先発品.equals("○")) {
            list.add("先発品");
        } else if (先発品.equals("準先発品")) {
            list.add("準先発品");
        }
        if (後発品.equals("○")) {
            list.add("後発品");
        }
        if (同額逆転後発品.equals("○")) {
            list.add("同額・逆転後発品");
        }
        if (日本局方品.equals("○")) {
            list.add("日本局方品");
        }
        if (生物由来製品.equals("性")) {
            list.add("生物由来製品");
        } else if (生物由来製品.equals("特")) {
            list.add("特定生物由来製品");
        }
        if (処方箋医薬品.equals("○")) {
            list.add("処方箋医薬品");
        }
        if (後発のない先発品.equals("○")) {
            list.add("後発のない先発品");
        }
        if (先発のない後発品.equals("○")) {
            list.add("先発のない後発品");
        }
        if (長期収載品.equals("○")) {
            list.add("長期収載品");
        } else if (長期収載品.equals("△")) {
            list.add("△長期収載品");
        }

        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                list.toArray(new String[list.size()]));


        ListView mlist = (ListView) view.findViewById(R.id.listViewMainSita);
        mlist.setAdapter(aa);
        ImageView 手持ち薬用画像 = (ImageView) view.findViewById(R.id.dialog_image);
        {
            String paramString1 = 個別医薬品コード;
            final File file = new File(
                    globals.outputDir,
                    paramString1 + "");
            file.exists();
            String K = 個別医薬品コード;
            手持ち薬用画像.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RegImage();
                    return true;
                }
            });


            ProgressBar dialog_image_ProgressBar = (ProgressBar) view.findViewById(R.id.dialog_image_ProgressBar);
            // This passes a new CustomData with no JSON set, while LeftView passes one holding
            // DigDrugJSON.
            MainActivity.setImageViewFromURL(new CustomData(), 手持ち薬用画像, dialog_image_ProgressBar, K, 1,getActivity(),globals);
        }


        {
            Button button = (Button) view.findViewById(R.id.digShowInternetSearch);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is dropped if it comes within PREVENT_DOUBLE_CLICK_BUFFER_TIME ms
                        // of the last accepted tap on the same slot, and only accepted taps update
                        // the slot. With a buffer of 1000, a last tap at 5000 and a new tap at
                        // 5600, the tap is ignored; at 6100 it goes through. Slots 0 to 9 are
                        // read, so the array needs at least 10 non-null entries, or unboxing
                        // throws.
                        if ((System.currentTimeMillis() - preventDoubleClick[1]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[1] = System.currentTimeMillis();
                        String key = ＪＡＮコード;
                        boolean auto就寝 = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE)
                                .getBoolean("rotate", globals.回転を許可するDefault);
                        ((MainActivity) getActivity()).ShowDigSearchWeb(
                                販売名);
                    }
                });
            }

        }


        {
            Button button = (Button) view.findViewById(R.id.digShowInterviewForm);
            digShowInterviewForm = button;

            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[2]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[2] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showIyakuPDF(個別医薬品コード, 販売名, "2");
                    }
                });
            }
        }
        {
            Button button = (Button) view.findViewById(R.id.digShowIyakuEdit);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[3]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[3] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        // The type read from the "監査種類" key goes through StringToint before it is
                        // passed to the edit dialog.
                        int 薬査種類 = main.StringToint(main.Jgetstring(mDigDrugJSON, "監査種類"));
                        activity.ShowDigDrugEdit(mDigDrugJSON, 薬査種類);
                    }
                });
            }
        }

        {
            Button button = (Button) view.findViewById(R.id.digShowTakeStockListButton);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[4] = System.currentTimeMillis();
                        String 一般名 = main.Jgetstring(mDigDrugJSON, "一般名");
                        String 個別 = main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
                        // If the code is empty, the search stops at the toast and the globals are
                        // left unchanged.
                        if (個別.equals("")) {
                            Toast.makeText(getActivity(), "個別医薬品コードが登録されていません", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            globals.GeneSearch一般名 = 個別;
                            globals.GeneSearch規格単位 = 規格単位;
                            // The toast names the generic name when there is one and falls back to
                            // the code.
                            if (一般名.equals("")) {
                                Toast.makeText(getActivity(), 個別 + "について検索中です。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), 一般名 + "について検索中です。", Toast.LENGTH_SHORT).show();
                            }
                            ((MainActivity) getActivity()).ShowInventoryList(mDigDrugJSON);
                        }

                    }
                });
            }

        }


        {
            Button button = (Button) view.findViewById(R.id.digShowMedicalDocument);
            digShowMedicalDocument = button;
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[0] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        // Same call as the interview-form button, but with "1" in place of "2".
                        activity.showIyakuPDF(個別医薬品コード, 販売名, "1");
                    }
                });
            }
        }
        return view;
    }

    public View RightView(View view) {

        ArrayList<String> JANs = new ArrayList<String>();
        JANs.add(個別医薬品コード);
        {
            prev.lvR = (ListView) view.findViewById(R.id.listViewRight);
            textViewUnion = (TextView) view.findViewById(R.id.textViewUnion);
            TextView ˣUnion = (TextView) view.findViewById(R.id.textViewUnionTop);
            textViewUnionTop = ˣUnion;
            if (prev != null) {
                prev.textViewUnionTop = textViewUnionTop;
                prev.textViewUnion = textViewUnion;
            }
            UnionYJRecord(JANs);

        }



        {
            buttonShohou = (Button) view.findViewById(R.id.buttonShohou);
            buttonShohou.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[7]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                        return;
                    preventDoubleClick[7] = System.currentTimeMillis();
                    // An empty ID means no row is selected, so the user gets a toast and nothing
                    // opens.
                    if (prev.RightView処方箋ID.equals(""))
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "選択されていません", Toast.LENGTH_SHORT).show();
                    }else{
                        ((MainActivity) getActivity()).ShowDigFromShohouIDtoDrugList(prev.RightView処方箋ID, 0);
                    }
                }
            });
        }
        {
            buttonKanja = (Button) view.findViewById(R.id.buttonKanja);
            buttonKanja.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[8]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                        return;
                    preventDoubleClick[8] = System.currentTimeMillis();
                    if (prev.RightView患者ID.equals(""))
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "選択されていません", Toast.LENGTH_SHORT).show();
                    }else{
                        ((MainActivity)getActivity()).ShowDigFromKanjaID(prev.RightView患者ID,null,0);
                    }
                }
            });
        }
        return view;
    }

    public View Right2View(View view) {
        prev.lvR2 = (ListView) view.findViewById(R.id.listViewRight2);
        prev.lvR2sita = (ListView) view.findViewById(R.id.listViewRight2sita);

        ArrayList<String> JANs = new ArrayList<String>();
        JANs.add(個別医薬品コード);
        InventoryYJRecord(JANs,0);
        WaitListYJRecord(JANs);
        TextView description;

        description =  (TextView) view.findViewById(R.id.description);




        return view;
    }

    public View LeftView(View view) {
        String paramString1 = 個別医薬品コード;

        ImageView 手持ち薬用画像 = (ImageView) view.findViewById(R.id.dialog_image);
        String K = 個別医薬品コード;
        手持ち薬用画像.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RegImage();
                return true;
            }
        });


        ProgressBar dialog_image_ProgressBar = (ProgressBar) view.findViewById(R.id.dialog_image_ProgressBar);
        CustomData customData = new CustomData();
        // This one instance is shared by the print-label and picking-machine listeners below, so
        // both act on the same DigDrugJSON.
        customData.setJSONObject(DigDrugJSON);

        String 場所 = main.Jgetstring(customData.getJSONObject(),"場所");
        // This is worked out from the drug's location before the buttons are built, because the
        // picking-machine button's visibility depends on it.
        boolean isPickingMachine = main.isPickingMachineExist(場所);
        MainActivity.setImageViewFromURL(customData, 手持ち薬用画像, dialog_image_ProgressBar, K, 1,getActivity(),globals);
        {
            Button button = (Button) view.findViewById(R.id.addkusuri);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // globals.JANcode is set before AllInputDistributor runs, and the search
                    // dialogs close only after the input has been handed over.
                    globals.JANcode = ＪＡＮコード;
                    MainActivity activity = (MainActivity) getActivity();
                    activity.AllInputDistributor(ＪＡＮコード, 6, true, 0, 0, ＪＡＮコード);
                    activity.closeAllSearchDialog();
                }
            });
        }
        {
            Button button = (Button) view.findViewById(R.id.inspectionButton);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainActivity activity = (MainActivity) getActivity();
                    activity.ShowDigNFCorBarcodeWriteInspection(DigDrugJSON);
                    activity.closeAllSearchDialog();
                }
            });
        }
        {
            Button button = (Button) view.findViewById(R.id.print_label);

            // プリンタが選択されているときだけラベル印刷を出す
            if (!globals.select_printer_connect.equals("")) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Slot 8 is also used by buttonKanja in RightView, so a tap on either
                        // button blocks the other for PREVENT_DOUBLE_CLICK_BUFFER_TIME.
                        if ((System.currentTimeMillis() - preventDoubleClick[8]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[8] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showPrintLabel(customData);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

        }

        {
            MainActivity activity = (MainActivity) getActivity();
            Button button = (Button) view.findViewById(R.id.addPickingMachine);

            // The single & evaluates both sides, so enablePickingMachine() is called even when the
            // location has no picking machine. The button shows only when both are true; otherwise
            // it is hidden and gets no listener.
            if (activity.enablePickingMachine() & isPickingMachine) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[9]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[9] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        List<CustomData> list = new ArrayList<CustomData>();
                        list.add(customData);
                        // The picking-machine task takes a list, so the single drug is wrapped in
                        // a one-item list.
                        activity.sendPickingMachineTask(list, null, 2, true,false);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

        }


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        if (datePicker != null) {
            // DatePicker.getMonth() is zero-based (0 to 11), so the stored month is zero-based
            // too. If datePicker is null, none of the date keys are written.
            savedInstanceState.putInt("datePickerYear", datePicker.getYear());
            savedInstanceState.putInt("datePickerMonth", datePicker.getMonth());
            savedInstanceState.putInt("datePickerDayOfMonth", datePicker.getDayOfMonth());
            savedInstanceState.putBoolean("datePickerDayEnabled", getDayEnabled(CurrentView));
        }

        // prev is dereferenced without a check, so it must be set whenever state is saved.
        if (prev.FromShelfDataListView != null) {
            savedInstanceState.putBoolean("FromShelfDataListView", prev.FromShelfDataListView.getVisibility()==View.VISIBLE);
        }
        if (prev.StockSumListViewObjects != null) {
            SaveListViewObjects(savedInstanceState, 0);
        }

    }


}
