package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.ArrayList;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    /**
     * Opens the quantity-registration dialog for one drug. A tracingAudit above 0 is used as the
     * audit type as given. Otherwise the type is derived from the dosage-form and packaging fields
     * of p.
     */
    public void ShowDigDrugWeightTakeStock(final JSONObject p, int tracingAudit) {
        LoadScale("", "",false,true);
        // Only one quantity dialog is kept open. Any earlier one is closed before
        // m_dlgWeightTakeStock is replaced further down.
        if ((m_dlgWeightTakeStock != null && m_dlgWeightTakeStock.isShowing()))
        {
            m_dlgWeightTakeStock.dismiss();
        }
        final String yjCode = Jgetstring(p,"個別医薬品コード");
        final String packaseunit = Jgetstring(p,"包装総量数");
        final String storageShape = Jgetstring(p,"剤形");
        final String packageType = Jgetstring(p,"包装形態");
        final String packageUnit = Jgetstring(p,"包装単位");
        final String category = Jgetstring(p,"区分");
        final int auditType;
        if (tracingAudit > 0)
        {
            auditType = tracingAudit;
        } else {
            auditType = ReturnAuditFromString(storageShape, packageType, packageUnit, category);
        }

        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.fragment_druginfo_weight_takestock, (ViewGroup)findViewById(R.id.layout_root));
        String title = "数量登録：" + Jgetstring(p,"販売名");
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(title);
        alertDlg2.setCancelable(true);
        alertDlg2.setView(layout);

        // getAuditFloat index 1 is the container weight and index 2 the per-unit weight for this
        // audit type. These are stored in globals so the button handlers see the current pair.
        globals.reg_youkiWeightTakeStock = getAuditFloat(auditType,p,1);
        globals.reg_weightTakeStock = getAuditFloat(auditType,p,2);

        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    float currentWeight = globals.scaleg;
                    // Reads the globals when OK is pressed, so a later spinner choice and the live
                    // scale reading both count. With no unit weight, the raw gram reading is
                    // entered, while the preview shows 0. Example: scale 52.0, container 2.0, unit
                    // 0.5 gives (52 - 2) / 0.5 = 100.
                    float precalWeight = (globals.reg_weightTakeStock == 0) ? currentWeight : ((globals.scaleg - globals.reg_youkiWeightTakeStock) / globals.reg_weightTakeStock);

                    NumInputEnter(Math.round(precalWeight),"");
            }
        });
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        alertDlg2.create();
        m_dlgWeightTakeStock = alertDlg2.show();
        final TextView reg_weight = layout.findViewById(R.id.reg_weight);
        reg_weight.setText("" + globals.reg_weightTakeStock);
        final TextView reg_youki_weight = layout.findViewById(R.id.reg_youki_weight);
        reg_youki_weight.setText("" + globals.reg_youkiWeightTakeStock);
        final LinearLayout reg_youki_weight_layout = layout.findViewById(R.id.reg_youki_weight_layout);

        // The container-weight row is hidden when no container weight is registered for the chosen
        // audit type.
        if ((globals.reg_youkiWeightTakeStock == 0) || (globals.reg_youkiWeightTakeStock == 0.0))
        {
            reg_youki_weight_layout.setVisibility(View.GONE);
        } else {
            reg_youki_weight_layout.setVisibility(View.VISIBLE);
        }
        // The preview is computed once from the scale reading at open time. After that it changes
        // only when another audit type is picked. The value is rounded to a whole count before
        // display.
        float precalWeight = ((globals.reg_weightTakeStock == 0) || (globals.reg_weightTakeStock == 0.0)) ? 0 : ((globals.scaleg - globals.reg_youkiWeightTakeStock) / globals.reg_weightTakeStock);
        final TextView prereg_weight = m_dlgWeightTakeStock.findViewById(R.id.prereg_weight);
        prereg_weight.setText(floatTostring(Math.round(precalWeight)));

        Spinner sp = (Spinner)layout.findViewById(R.id.weightScaleSpinner);
        ArrayList<String> auditArray = getAuditArray(0,p);
        ArrayList<Integer> auditIntList = getAuditArray(1,p);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,auditArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Picks the spinner row whose audit value equals auditType. If several match, the last one
        // wins. If none match, the first row stays selected.
        int startCounter = 0;
        for (int k=0;k<auditIntList.size();k++)
        {
            if (auditType == auditIntList.get(k))
            {
                startCounter = k;
            }
        }

        sp.setAdapter(adapter);
        sp.setSelection(startCounter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Spinner spinner = (Spinner)adapterView;
                String item = (String)spinner.getSelectedItem();
                // position indexes auditIntList, so getAuditArray(0, p) and getAuditArray(1, p)
                // must return parallel lists of equal length and order.
                int newAudit = auditIntList.get(position);
                // Overwrites the globals the OK handler reads, so changing the audit type changes
                // the quantity that gets entered, not only the preview.
                globals.reg_weightTakeStock = getAuditFloat(newAudit,p,2);
                globals.reg_youkiWeightTakeStock=getAuditFloat(newAudit,p,1);
                reg_youki_weight.setText("" + globals.reg_youkiWeightTakeStock);
                LinearLayout reg_youki_weight_layout = layout.findViewById(R.id.reg_youki_weight_layout);

                if ((globals.reg_youkiWeightTakeStock == 0) || (globals.reg_youkiWeightTakeStock == 0.0))
                {
                    reg_youki_weight_layout.setVisibility(View.GONE);
                } else {
                    reg_youki_weight_layout.setVisibility(View.VISIBLE);
                }
                float precalWeight = ((globals.reg_weightTakeStock == 0) || (globals.reg_weightTakeStock == 0.0)) ? 0 : ((globals.scaleg - globals.reg_youkiWeightTakeStock) / globals.reg_weightTakeStock);


                reg_weight.setText("" + globals.reg_weightTakeStock);
                prereg_weight.setText(floatTostring(Math.round(precalWeight)));

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        TextView yjcodeweight = (TextView) layout.findViewById(R.id.yjcodeweight);
        yjcodeweight.setText(yjCode);

        TextView scale_weight_unit = (TextView) layout.findViewById(R.id.scale_weight_unit);
        scale_weight_unit.setText("g");

        TextView scale_weight = (TextView) layout.findViewById(R.id.scale_weight);
        scale_weight.setText("" + String.valueOf(globals.scaleg));
        TextView preregWeightUnit = (TextView)layout.findViewById(R.id.prereg_weight_unit);
        if (preregWeightUnit != null)
        {
            preregWeightUnit.setText(packageUnit);
        }

        TextView regWeightUnit = (TextView)layout.findViewById(R.id.reg_weight_unit);
        if (regWeightUnit != null)
        {
            regWeightUnit.setText(packageUnit);
        }
        float WeightTotal = StringTofloat(packaseunit);

        Button ShowWeightReg  = (Button) layout.findViewById(R.id.showWeightRegButton);
        if (ShowWeightReg != null)
        {
            ShowWeightReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this dialog before opening the scale list, so the two are not
                    // stacked.
                    if (m_dlgWeightTakeStock!= null)
                    {
                        m_dlgWeightTakeStock.dismiss();
                    }
                    ShowDigScaleListSelect(false);
                }
            });
        }
    }



    /**
     * Opens the container-weight dialog for one audit type. tracingAudit must be one of the values
     * in auditIntList. Otherwise indexOf returns -1 and get(-1) throws before the dialog is built.
     */
    public void ShowDigDrugWeightContainer(final JSONObject p, int tracingAudit,boolean showAnnounce) {
        LoadScale("", "",false,true);
        final ArrayList<String> auditArray = getAuditArray(0,p);

        final ArrayList<Integer> auditIntList = getAuditArray(1,p);
        // Captures the dialog stored before this call. Cancel and back restore
        // m_dlgWeightContainer to it, because show() below overwrites that field.
        final AlertDialog containerDialog = m_dlgWeightContainer;
        final String packageUnit = Jgetstring(p,"包装単位");
        final String yjCode = Jgetstring(p,"個別医薬品コード");
        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.fragment_druginfo_weight_container, (ViewGroup)findViewById(R.id.layout_root));
        String title = "容器重量変更：" + Jgetstring(p,"販売名");
        alertDlgWeightContainer = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDlgWeightContainer.setTitle(title);
        alertDlgWeightContainer.setCancelable(true);
        alertDlgWeightContainer.setView(layout);

        TextView scaletotal_type = (TextView)layout.findViewById(R.id.scale_total_type);
        TextView yjcode_audit = (TextView)layout.findViewById(R.id.yjcodeWeightAuditType);
        yjcode_audit.setText(auditArray.get(auditIntList.indexOf(tracingAudit)));

        final int auditType = tracingAudit;

        final float youkiWeight = getAuditFloat(auditType,p,1);
        globals.reg_youkiweight = youkiWeight;
        alertDlgWeightContainer.setPositiveButton("登録", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Registers the scale reading at the time of the press as the container weight for
                // this audit type.
                new ContainerWeightSetter(MainActivity.this,globals.scaleg,containerDialog,p,auditType);
            }
        });
        alertDlgWeightContainer.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_dlgWeightContainer = containerDialog;
            }
        });
        alertDlgWeightContainer.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_dlgWeightContainer = containerDialog;
            }
        });
        alertDlgWeightContainer.create();
        getSharedPreferences("user_data",MODE_PRIVATE);
        // When getNextTimeOkToShow is false, the dialog is shown directly. Otherwise, with
        // showAnnounce set, only the announcement appears, and its callback thread calls this
        // method again with showAnnounce false. On that path m_dlgWeightContainer is not
        // reassigned here.
        if (!getNextTimeOkToShow("容器重量のアナウンス"))
        {
            m_dlgWeightContainer = alertDlgWeightContainer.show();
        } else {
            if (showAnnounce)
            {
                // Reopens this dialog without the announcement once the user confirms it
                Thread thread = new Thread() {
                @Override
                public void run() {
                        ShowDigDrugWeightContainer(p,auditType,false);
                    }
                };
                showSimpleAnnounceCallbackDialog("ゼロ点調整で対応して下さい", "電子はかり上の重量から容器重量を引き、監査を行えます。\n\nしかし容器重量は混乱の原因になるため、基本的には電子はかりの【ゼロ点調整】で、容器の重さを調整してください。",false, "容器重量のアナウンス", null, true, false, "容器重量を設定する", thread, true);
            } else {
                m_dlgWeightContainer = alertDlgWeightContainer.show();
            }
        }
        // Snapshot of m_dlgWeightContainer after the show step. On the announcement path it still
        // holds the earlier dialog, not one built in this call.
        final AlertDialog m_dlgLocal = m_dlgWeightContainer;

        TextView yjcodeweight  = (TextView) layout.findViewById(R.id.yjcodeweight);
        yjcodeweight.setText(yjCode);

        TextView scale_weight_unit = (TextView) layout.findViewById(R.id.scale_weight_unit);
        scale_weight_unit.setText("g");

        TextView scale_weight = (TextView) layout.findViewById(R.id.scale_weight);
        scale_weight.setText("" + String.valueOf(globals.scaleg));
        TextView reg_weight = (TextView) layout.findViewById(R.id.reg_weight);
        // Shows the weight currently registered for this audit type, which the register button
        // would replace.
        reg_weight.setText(youkiWeight + "g");

        // The preview is the raw gram reading with nothing subtracted. The reading itself becomes
        // the new container weight.
        float precalWeight = globals.scaleg;
        TextView prereg_weight = (TextView) layout.findViewById(R.id.prereg_weight);
        prereg_weight.setText(floatTostring(precalWeight));

        TextView prereg_weight_unit = (TextView) layout.findViewById(R.id.prereg_weight_unit);
        prereg_weight_unit.setText("g");

        Button containerDefaultSetButton = (Button) layout.findViewById(R.id.weight_clear_button_container);
        containerDefaultSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a weight of 0 whichever label the button carries. ContainerWeightSetter
                // decides what that zero resolves to.
                new ContainerWeightSetter(MainActivity.this,0,containerDialog,p,auditType);
                if (m_dlgLocal != null)
                {
                    m_dlgLocal.dismiss();
                }
            }
        });
        // The clear/reset button is only offered when a container weight is currently registered.
        float defaultweight; if (youkiWeight == 0) { containerDefaultSetButton.setVisibility(View.GONE); } else { containerDefaultSetButton.setVisibility(View.VISIBLE); }

        // Only audit type 1 compares against the drug's default container weight. With no default,
        // the button clears. When the current weight equals the default, the button is hidden.
        // Otherwise it offers to restore the default.
        if (auditType == 1)
        {
            defaultweight = StringTofloat(Jgetstring(p,"デフォルト容器重量"));
            if ((defaultweight == 0) || (defaultweight == 0.0))
            {
                containerDefaultSetButton.setText("登録されている容器重量をクリアする");
            } else if (youkiWeight == defaultweight)
            {
                containerDefaultSetButton.setText("デフォルトの容器重量です");
                containerDefaultSetButton.setVisibility(View.GONE);
            } else {
                containerDefaultSetButton.setText("デフォルトの容器重量に戻す");
            }
        }
    }

    AlertDialog.Builder alertDlg2;
    AlertDialog.Builder alertDlgWeightContainer;
    /**
     * Opens the medicine-database settings dialog. Each reset button asks for confirmation first,
     * then calls deleteIyakuImage with its own code: 2, 3, 4 or 5.
     */
    public void ShowDigDatabaseUpdateConfig() {
        LayoutInflater factory = LayoutInflater.from(this);
        View layout = factory.inflate(R.layout.dialog_database_config, (ViewGroup)findViewById(R.id.layout_root));
        // alertDlg2 is shared with the quantity dialog and is reassigned again in each confirm
        // handler. It is only used as a builder right after assignment.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("標準医薬品データベースの設定");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(layout);
        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        alertDlg2.show();

        Button CreateCustomIyakuDatabase = (Button) layout.findViewById(R.id.CreateCustomIyakuDatabase);
        // Each button is looked up with a null check, so the layout may leave any of them out.
        if (CreateCustomIyakuDatabase != null)
        {
            CreateCustomIyakuDatabase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SQLCustomIyakuDatabaseCreate(true);
                }
            });
        }
        Button DeleteIyakuDatabase = (Button) layout.findViewById(R.id.DeleteIyakuDatabase);
        if (DeleteIyakuDatabase != null)
        {
            DeleteIyakuDatabase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("本当に初期化を実行しますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteIyakuImage(2);
                        }
                    });
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.create();
                    alertDlg2.show();
                }
            });
        }
        Button DeleteIyakuImage = (Button) layout.findViewById(R.id.DeleteIyakuImage);
        if (DeleteIyakuImage != null)
        {
            DeleteIyakuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("本当に初期化を実行しますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteIyakuImage(3);
                        }
                    });
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.create();
                    alertDlg2.show();
                }
            });
        }
        Button DeleteIyakuUpdater = (Button) layout.findViewById(R.id.DeleteIyakuUpdater);
        if (DeleteIyakuUpdater != null)
        {
            DeleteIyakuUpdater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("本当に初期化を実行しますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteIyakuImage(4);
                        }
                    });
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.create();
                    alertDlg2.show();
                }
            });
        }
        Button DeleteIyakuPDF = (Button) layout.findViewById(R.id.DeleteIyakuPDF);
        if (DeleteIyakuPDF != null)
        {
            DeleteIyakuPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("本当に初期化を実行しますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteIyakuImage(5);
                        }
                    });
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.create();
                    alertDlg2.show();
                }
            });
        }
    }
}
