package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

        public AlertDialog m_dlgChangeAuditType;

        AlertDialog.Builder alertDlg2;

        /**
         * Returns a label for an audit code. Mode 0 gives the display name, mode 1 the container
         * entry and mode 2 the ratio entry. The fixed codes 1, 11, 12, 21, 22 and 31 have built-in
         * names in mode 0 only; any code found in the ID CSV overrides that name. With no match,
         * modes 1 and 2 return "".
         */
        public String getAuditString(int auditInt, JSONObject json, int mode) {
            String str="";
            if(mode==0) {
                if (auditInt == 1) str = "通常";
                if (auditInt == 11) str = "散剤";
                if (auditInt == 12) str = "散剤（ＭＧ）";
                if (auditInt == 21) str = "軟膏";
                if (auditInt == 22) str = "軟膏（ＭＧ）";
                if (auditInt == 31) str = "水剤";
            }
            String nameString = Jgetstring(json, "特別重量名前CSV");
            // The four CSVs are read as parallel columns: entry j of the ID CSV belongs with entry
            // j of the name, container and ratio CSVs. A limit of -1 keeps trailing empty fields,
            // so "a,," gives three entries instead of one and positions stay aligned.
            String nameStr[] = nameString.split(",",-1);

            String auditTypeString = Jgetstring(json, "特別重量IDCSV");
            String auditTypeStr[] = auditTypeString.split(",",-1);

            String containerString = Jgetstring(json, "特別重量容器CSV");
            String containerStr[] = containerString.split(",",-1);

            String narrowString = Jgetstring(json, "特別重量比重CSV");
            String narrowStr[] = narrowString.split(",",-1);

            // The name, container and ratio CSVs must have at least as many entries as the ID CSV.
            // There is no break, so if an ID appears twice the last match wins.
            for (int j = 0; j < auditTypeStr.length; j++) {
                // This compares plain decimal text, so a CSV entry of "011" does not match code
                // 11.
                if(auditTypeStr[j].equals(""+auditInt)){
                    if(mode==0) str=nameStr[j];
                    if(mode==1) str=containerStr[j];
                    if(mode==2) str=narrowStr[j];
                }
            }

            return str;
        }




        /**
         * Shows a list of web-search phrases for a drug. The first phrase is the full title; every
         * other phrase is the shortened name plus a suffix.
         */
        public void ShowDigSearchWeb(String title) {
            final View dlgLayout = LayoutInflater.from(this).inflate(R.layout.frag_dialog_drug_search, (ViewGroup) findViewById(R.id.layout_root));
            final ListView listView = (ListView) dlgLayout.findViewById(R.id.googleSearchListView);

            ArrayList listmap = new ArrayList();
            final String Iyakuhinname=convertToShortMediName(title);
            final String[] searchTermsArray =
                    {title,
                            Iyakuhinname,
                            Iyakuhinname+" 違い",
                            Iyakuhinname+" 併用",
                            Iyakuhinname+" 比較",
                            Iyakuhinname+" 薬価",
                            Iyakuhinname+" 後発 先発",
                            Iyakuhinname+" 疑義照会",
                            Iyakuhinname+" 処方理由",
                            Iyakuhinname+" 経過措置",
                            Iyakuhinname+" 添付文書",
                            Iyakuhinname+" インタビューフォーム"
                    };


            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("WEB検索したい文字を選択");
            alertDlg2.setCancelable(true);
            alertDlg2.setView(dlgLayout);
            alertDlg2.setNegativeButton("キャンセル",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });


            AlertDialog dialog = alertDlg2.create();
            alertDlg2.show();

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, searchTermsArray);
            SimpleAdapter adapter2 = new SimpleAdapter(this, listmap,
                    R.layout.dialog_change_audit_type_listview_item, new String[]{"title", "comment"}, new int[]{
                    R.id.text1, R.id.text2}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the current item from ListView
                    View view = super.getView(position, convertView, parent);
                    TextView tx1 =(TextView)view.findViewById(R.id.text1);
                    TextView tx2 =(TextView)view.findViewById(R.id.text2);
                    TextView tx3 =(TextView)view.findViewById(R.id.text3);
                    TextView tx4 =(TextView)view.findViewById(R.id.text4);
                    TextView tx5=(TextView)view.findViewById(R.id.text5);
                    Button barcodeBtn=(Button) view.findViewById(R.id.barcode_reg_button);
                    return view;
                }
            };
            // The adapter is built from searchTermsArray, so a clicked row's position is also its
            // index into that array.
            listView.setAdapter(adapter);




            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The "query" extra is the key that web-search handlers read for the search
                    // text.
                    Intent searchV = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
                    searchV.putExtra("query", searchTermsArray[position]);
                    startActivity(searchV);
                }
            });
        }









    /**
     * Asks before deleting the stored name and weight data for one audit code. auditInt must be in
     * the code list, because its index is used to read the parallel name list.
     */
    public void showAuditDeleteDig(JSONObject json, int auditInt){

        ArrayList auditArray = getAuditArray(1,json,false);
        ArrayList auditNameArray = getAuditArray(16,json,false);
        // The int is boxed here, so indexOf searches by value, not by position.
        int index=auditArray.indexOf((auditInt));
        String auditName=(String)auditNameArray.get(index);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("確認");
        alertDlg2.setMessage(Html.fromHtml("【"+auditName +"】"+"について、登録された名前と重量データを削除してよろしいですか？"));
        alertDlg2.setCancelable(true);
        alertDlg2.setIcon(R.drawable.icon_alart);
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        alertDlg2.setPositiveButton("削除する",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The registration dialogs are closed before the delete request is sent.
                        // The alert and search dialogs are closed after it.
                        closeAllIyakuRegDialog(false);
                        sendWeightFromAuditType(json,auditInt,0.0F,5,"",null,null,null,null,null,null);
                        forceShowWeightAlert(false);
                        closeAllSearchDialog();
                    }
                });
        AlertDialog dialog = alertDlg2.create();
        alertDlg2.show();
    }

    /**
     * Lists the audit codes registered for a drug. isAll == 1 reads one set of lists and any other
     * value reads the other. All of a set's lists are parallel, indexed by list row.
     */
    public void ShowDigChangeAuditType(final JSONObject json,final Thread mReaderThread,final CustomData mCustomData,final int isAll) {
        final View dlgLayout = LayoutInflater.from(this).inflate(R.layout.dialog_change_audit_type_listview, (ViewGroup) findViewById(R.id.layout_root));
        final Spinner dynamicSpinner = (Spinner) dlgLayout.findViewById(R.id.ChangeAuditTypeSpinner);
        final ListView listView = (ListView) dlgLayout.findViewById(R.id.weight_alarm_listView);



        ArrayList listmap = new ArrayList();

        final ArrayList ArrayTextStart;
        final ArrayList ArrayTextName;

//global or cassette
        ArrayList TempArrayNum;
        ArrayList TempArrayTextStart;
        ArrayList TempArrayTextName;
        ArrayList TempArrayTextAuditInt;
        ArrayList TempArrayTextAuditName;


        if(isAll==1){
            TempArrayNum=getAuditArray(0,json,false);
            TempArrayTextStart=getAuditArray(6,json,false);
            TempArrayTextName=getAuditArray(7,json,false);
            TempArrayTextAuditInt=getAuditArray(1,json,false);
            TempArrayTextAuditName=getAuditArray(16,json,false);


        }else{
            TempArrayNum=getAuditArray(8,json,false);
            TempArrayTextStart=getAuditArray(8,json,false);
            TempArrayTextName=getAuditArray(9,json,false);
            TempArrayTextAuditInt=getAuditArray(10,json,false);
            TempArrayTextAuditName=getAuditArray(18,json,false);
        }
        ArrayTextStart=TempArrayTextStart;
        ArrayTextName=TempArrayTextName;
        ArrayList ArrayTextAuditInt=TempArrayTextAuditInt;
        ArrayList ArrayTextAuditName=TempArrayTextAuditName;

        // With nothing registered, this opens the create dialog instead of the list and returns
        // before any list dialog exists. That is why null is passed as the dialog to close.
        if(TempArrayNum.size()==0){
            showCaseSPorPredispenseDialog(json,mReaderThread,mCustomData,isAll,null);
            Toast.makeText(MainActivity.this, "包装違い品・予製品が未登録のため、新規作成します", Toast.LENGTH_SHORT).show();

            return;
        }

// リストビューアイテムを作成する
        for (int i = 0; i <TempArrayNum.size(); i++) {
            Map item = new HashMap();
            item.put("title", ""+(String)ArrayTextStart.get(i));
            item.put("comment", ""+(String)ArrayTextName.get(i));
            listmap.add(item);

        }

    final String IyakuhinName = Jgetstring(json,"販売名");
    final String yjcode = Jgetstring(json, "picking_ID");
    final int 監査種類i = (int)StringToint(Jgetstring(json, "監査種類"));

    ReturnAuditFromString(Jgetstring(json, "剤形"), Jgetstring(json, "包装形態"), Jgetstring(json, "包装単位"),Jgetstring(json, "区分"));
    final String NFCID = Jgetstring(json, "個別医薬品コード");
    final String JANCODE=Jgetstring(json, "ＪＡＮコード");
	

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(IyakuhinName);

        alertDlg2.setCancelable(true);
        alertDlg2.setView(dlgLayout);
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });


        AlertDialog dialog = alertDlg2.create();


        // show() returns the created dialog. It is kept in the field so nested handlers, and the
        // create button, can dismiss this list.
        m_dlgChangeAuditType = alertDlg2.show();

        SimpleAdapter adapter2 = new SimpleAdapter(this, listmap,
                R.layout.dialog_change_audit_type_listview_item, new String[]{"title", "comment"}, new int[]{
                R.id.text1, R.id.text2}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the current item from ListView
                View view = super.getView(position, convertView, parent);
                final TextView tx1 = (TextView) view.findViewById(R.id.text1);
                final TextView tx2 = (TextView) view.findViewById(R.id.text2);
                final TextView tx3 = (TextView) view.findViewById(R.id.text3);
                final TextView tx4 = (TextView) view.findViewById(R.id.text4);
                final TextView tx5 = (TextView) view.findViewById(R.id.text5);
                final Button barcodeBtn = (Button) view.findViewById(R.id.barcode_reg_button);


                // Rows are recycled, so tx4 is cleared first; only the 100+ branches below fill it
                // again.
                tx4.setText("");
                tx3.setText((CharSequence) ArrayTextStart.get(position));
                ImageView tn = (ImageView) view.findViewById(R.id.thumbnail2);
                int auditInt=(int)ArrayTextAuditInt.get(position);
                // tx5 marks the row whose code equals the drug's current 監査種類 value.
                if(監査種類i==auditInt){
                        tx5.setVisibility(View.VISIBLE);
                }else{
                        tx5.setVisibility(View.GONE);
                }

                if(auditInt==1){
                        tn.setImageResource(R.drawable.no_image);
                        tx1.setText("");
                        tx2.setText("");
                    }else if((auditInt==11)|(auditInt==12)) {
                        tn.setImageResource(R.drawable.audit1);
                        tx1.setText("");
                        tx2.setText("");
                    } else if((auditInt==21)|(auditInt==22)) {
                        tn.setImageResource(R.drawable.audit2);
                        tx1.setText("");
                        tx2.setText("");
                    } else if(auditInt==31) {
                        tn.setImageResource(R.drawable.audit3);
                        tx1.setText("");
                        tx2.setText("");
                    } else if(auditInt>=1101) {
                        tn.setImageResource(R.drawable.audit6);
                        tx1.setText("");
                        tx4.setText(""+(auditInt-1100));
                    } else if(auditInt>=100) {
                        tn.setImageResource(R.drawable.audit5);
                        tx1.setText("");
                        tx4.setText(""+(auditInt-100));
                    }

                return view;
            }
        };

        for(int i=0;i<ArrayTextAuditInt.size();i++){
            int auditInt=(int)ArrayTextAuditInt.get(i);
        }

        listView.setAdapter(adapter2);



            // Tapping a row asks for confirmation before switching to that code, and also offers
            // delete.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final int SelectedAuditInt=(int)ArrayTextAuditInt.get(position);
                    final String gramName=(String)ArrayTextAuditName.get(position);

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("変更");
                    alertDlg2.setMessage(Html.fromHtml("【"+gramName +"】"+"に現品を変更しようとしています。"));
                    alertDlg2.setCancelable(true);
                    alertDlg2.setNegativeButton("キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                    alertDlg2.setPositiveButton("変更",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // In this mode, a code above 100 that is missing from
                                    // buckedArrayAuditInt sets forceStopAllTimer. Code 100 itself
                                    // is not included.
                                    if(検品ログモード==true){
                                        if(SelectedAuditInt > 100) {
                                            if(buckedArrayAuditInt.indexOf((int)SelectedAuditInt)==-1){
                                                forceStopAllTimer=true;
                                            }
                                        }
                                    }else{
// もう一度乗せれば、現品にもどる	
                                        if (mCustomData != null && mCustomData.m_auditint == SelectedAuditInt) {
                                            mCustomData.m_auditint=1;
                                        }
                                        setCombinedtv(json);
                                    }
                                    // Both the confirmation and the list dialog are closed, so the
                                    // user returns to the main screen.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    if (m_dlgChangeAuditType != null) {
                                        m_dlgChangeAuditType.dismiss();
                                    }
                                }
                            });


                    alertDlg2.setNeutralButton("削除",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    showAuditDeleteDig(json,SelectedAuditInt);
                                }
                            });

                    AlertDialog dialog2 = alertDlg2.create();
                    alertDlg2.show();



                }
            });
            // A long press edits the code. Codes below 100 go straight to the drug edit dialog;
            // codes from 100 up first ask whether to edit or delete.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final int SelectedAuditInt=(int)ArrayTextAuditInt.get(position);
                    final String gramName=(String)ArrayTextAuditName.get(position);
                    if(SelectedAuditInt<100) {
                        ShowDigDrugEdit(json,SelectedAuditInt);
                        if (m_dlgChangeAuditType != null) {
                            m_dlgChangeAuditType.dismiss();
                        }
                    }else {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(Html.fromHtml("【" + gramName + "】" + "について編集または削除ができます。"));
                        alertDlg2.setCancelable(true);
                        alertDlg2.setNegativeButton("キャンセル",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                        alertDlg2.setNeutralButton("削除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        showAuditDeleteDig(json, SelectedAuditInt);
                                    }
                                });
                        alertDlg2.setPositiveButton("編集",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // With no mCustomData, the factor stays 1.
                                        float mGrammFactor = 1;
                                        if (mCustomData != null) {
                                            mGrammFactor = mCustomData.getTotalChozaiSum();
                                        }

                                        // This is a different list from the row list, so the
                                        // position is looked up by value and not reused. If the
                                        // code is missing, -1 is passed on.
                                        ArrayList ArrayTextAuditInt = getAuditArray(5, json);
                                        int id = (int) ArrayTextAuditInt.indexOf((Integer) SelectedAuditInt);
                                        ShowDigNFCorBarcodeEdit(json, id, mGrammFactor, 0, true);
                                        if (m_dlgChangeAuditType != null) {
                                            m_dlgChangeAuditType.dismiss();
                                        }
                                        return;
                                    }
                                });
                        AlertDialog dialog2 = alertDlg2.create();
                        alertDlg2.show();
                    }
                    // Returning true consumes the long press, so the normal item click does not
                    // also fire for the same touch.
                    return true;
                }

            });


    final Button HelpButton = (Button) dlgLayout.findViewById(R.id.showAuditHelp);
    // findViewById returns null when the layout has no such view. In that case the button is
    // simply not wired up.
    if (HelpButton != null) {
        HelpButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDigAuditHelp();
                    }
                }
        );
    }

    final Button SPorBtn = (Button) dlgLayout.findViewById(R.id.addNewSPorPredispense);
    if (SPorBtn != null) {
        SPorBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Unlike the empty-list path, this passes the open list dialog so the
                        // create dialog can close it.
                        showCaseSPorPredispenseDialog(json,mReaderThread,mCustomData,isAll,m_dlgChangeAuditType);

                    }
                }
        );
    }


}






}
