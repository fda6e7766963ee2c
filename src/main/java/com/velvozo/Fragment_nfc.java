/*
 * A drug search screen hosted by MainActivity. EditBoxEnter takes the code or text from the
 * jancode box, turns GS1 input into a JAN code, optionally converts kana, and starts a background
 * JSON loader against the search_kusuri.php endpoint. When the loader finishes, error markers
 * become a toast or dialog, and real results become CustomData rows in globals.Regobjects.
 * AdapterToListview then binds those rows to a multiple-choice list. The scroll position and check
 * marks are kept in globals, so the list can be rebuilt when the view is recreated, and a search
 * that returns exactly one drug opens that drug's dialog at once.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Fragment_nfc extends Fragment {
	Globals globals;
	/**
	 * Used only to call its JSON and number helpers; anything needing the attached activity goes
	 * through getActivity().
	 */
	MainActivity main = new MainActivity();
	/** The hosting activity, kept so a search that finishes after detach can still be destroyed. */
	MainActivity loaderHost;
	View rootView ;
	ListView listView;
	Button okButton;
	EditText jancode;
	TextView textView1;
	EditText editText1;
	CheckBox toKana;
	/**
	 * The query after GS1 and kana conversion, so reloadsSearchKusuri can repeat it.
	 */
	String LastSearchString = "";
    CustomItemView adapter;
    /**
     * One builder shared by every dialog this fragment shows; each handler replaces it before use.
     */
    AlertDialog.Builder alertDlg2;
	private AlertDialog m_dlg;
	/**
	 * Set by EditBoxEnter and cleared by the next AdapterToListview, so only a search typed by the
	 * user can auto-open a single hit.
	 */
	private boolean openSingleResult = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is rebuilt from the rows already in globals, so results survive the fragment
		// being recreated without a new search.
		globals = ((Globals) getActivity().getApplication());//重量の共通変数を取得
		loaderHost = (MainActivity) getActivity();

		rootView = inflater.inflate(R.layout.fragment_nfc, container, false);
        listView = rootView.findViewById(R.id.kusuriListview);
        // Regobjects may be null before anything has filled it, in which case the list starts
        // empty.
        if (globals.Regobjects != null) {
            AdapterToListview(globals.Regobjects);
        }

		return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the last query that loadsSearchKusuri saved under the same key.
        SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        globals.PreSearchKusuri = prefs.getString("PreSearchKusuri", "");//前回の薬品情報

        jancode = (EditText) getActivity().findViewById(R.id.jancode);
        if(jancode != null){
            jancode.setText("");


            // With any USB device attached, the box is switched to numeric input, which suits a
            // scanner that types digits. Otherwise it accepts free text.
            if(USBCheck())
            {
                jancode.setInputType( InputType.TYPE_CLASS_NUMBER );
            }
            else{
                jancode.setInputType( InputType.TYPE_CLASS_TEXT );
            }
        }
        findViews();
        Log.d("onStart", "Fragment_nfc");
        // Other code can check this flag to tell whether this screen is visible, between onStart
        // and onStop.
        globals.Fragment_nfc = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.Fragment_nfc = false;

    }

    //参照の更新
    private void findViews() {
		toKana = (CheckBox)getActivity().findViewById(R.id.toKana);
		if(toKana != null){
			toKana.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});			
		}		
		
		// The OK button runs the same search path as the enter key, using whatever is in the box.
		okButton = (Button)getActivity().findViewById(R.id.okButton);
		if(okButton != null){
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditBoxEnter(jancode.getText().toString());
				}
			});
		}
		((MainActivity)getActivity()).USBEditText(jancode,1);//●注意●GS1の場合はｵﾌﾟｼｮﾝ違うように要るかも

    }


	/**
	 * Binds the given rows to the list and wires the row and toolbar buttons. The list expects
	 * objects1 to have one entry per list row, because check marks are restored by index.
	 */
	void AdapterToListview(final List<CustomData> objects1){
        CustomData Data = new CustomData();
        Data.setTextData("ゼプリオン水懸筋注25mg");
        Data.setTextDatasub("ゼプリ懸筋注25mg");
        CustomData Data2 = new CustomData();
        Data2.setTextData("ケアラム25mg");
        CustomData Data3 = new CustomData();
        Data3.setTextData("ftrr");

        // The adapter wraps objects1 directly, so later changes to globals.Regobjects show up
        // after invalidateViews.
        adapter = new CustomItemView(getActivity(), 0, objects1);
		if(listView != null){
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.setItemsCanFocus(false);
            listView.setAdapter(adapter);

            if (!objects1.isEmpty()) {
                // Regposition is the first visible row and Regpositiony its pixel offset, both
                // recorded by saveListviewPosition.
                listView.setSelectionFromTop(globals.Regposition, globals.Regpositiony);

                // Re-applies the checked flags that saveListviewPosition copied into each
                // CustomData.
                for (int i = 0; i < listView.getCount(); i++) {
                    if (objects1.get(i).getChecked()) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
            // A tap opens either the insert dialog or the write dialog, depending on the JAN code;
            // see kusuriAlart.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    kusuriAlart(objects1, position);
                }
            });
            // A long press shows the drug information dialog and returns true, so the tap handler
            // does not fire as well.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MainActivity) getActivity()).ShowDigDrugInfo(objects1.get(position).getJSONObject(),true);//●重要
                    return true;
                }
            });
            //その他
            Button okButton1 = (Button) getActivity().findViewById(R.id.oka);
            if (okButton1 != null) {
                okButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int len = listView.getCount();
                        for (int i = 0; i < len; i++) {
                            if (listView.isItemChecked(i)) {
                                Log.d("", String.valueOf(i));
                            }
                        }
                        //差引を計算
                        globals.kansajuuryou = globals.juuryou - globals.scaleg;
                        // The weight passes only when juuryou is positive and differs from scaleg
                        // by strictly less than 0.1. For example, 12.00 against 11.95 gives 0.05,
                        // which passes, while 12.00 against 11.90 gives 0.10, which does not.
                        boolean ujuuryouhantei = ((globals.kansajuuryou < 0.1) & (globals.kansajuuryou > -0.1) & (globals.juuryou > 0));
                        if (ujuuryouhantei) {
                            Context context = getActivity().getApplicationContext();

                            String text = "重量OK";
                            int duration = Toast.LENGTH_SHORT;

                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        }
                        // With no prescription loaded, a warning is shown. Both of its buttons
                        // only close it.
                        if (globals.kanjaobjects.isEmpty()) {

                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            alertDlg2.setTitle("監査不適");
                            alertDlg2.setMessage("処方箋情報が読み込まれていません。続行するにはOKを押して下さい");
                            alertDlg2.setCancelable(true);

                            alertDlg2.setIcon(R.drawable.icon_alart);
                            // OK ボタンクリック処理
                            alertDlg2.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDlg2.setNegativeButton(
                                    "キャンセル",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 何もしない
                                        }
                                    });
                            // 表示
                            alertDlg2.create();
                            alertDlg2.show();
                        }
                    }
                });
            }

            // pu_shori and f_shori each show the same "連続処理" dialog, built on the dialog_kusuri
            // layout, and keep it in m_dlg.
            Button pushsyori = (Button) getActivity().findViewById(R.id.pu_shori);
            if (pushsyori != null) {
                pushsyori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater inflaterKensa = LayoutInflater.from(getActivity());
                        View ViewKensa = inflaterKensa.inflate(R.layout.dialog_kusuri, (ViewGroup) getActivity().findViewById(R.id.layout_root));


                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("連続処理");
                        alertDlg2.setMessage("選択して下さい");
                        alertDlg2.setCancelable(true);

                        alertDlg2.setView(ViewKensa);
                        // OK ボタンクリック処理
                        alertDlg2.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // 表示
                        alertDlg2.create();
                        m_dlg = alertDlg2.show();
            		}
                });
            }

            Button fshori = (Button) getActivity().findViewById(R.id.f_shori);
            if (fshori != null) {
                fshori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater inflaterKensa = LayoutInflater.from(getActivity());
                        View ViewKensa = inflaterKensa.inflate(R.layout.dialog_kusuri, (ViewGroup) getActivity().findViewById(R.id.layout_root));


                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("連続処理");
                        alertDlg2.setMessage("選択して下さい");
                        alertDlg2.setCancelable(true);

                        alertDlg2.setView(ViewKensa);
                        // OK ボタンクリック処理
                        alertDlg2.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // 表示
                        alertDlg2.create();
                        m_dlg = alertDlg2.show();
            		}
                });
            }

			Button finish = (Button) getActivity().findViewById(R.id.okfinish);
			if (finish != null) {
				finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
        }

        // Focus returns to the input box after every rebuild, so the next scan lands there.
        RequestFocus();
        // A search with exactly one result opens that drug at once, as if row 0 had been tapped.
        if(openSingleResult && objects1.size() == 1){
            kusuriAlart(objects1,0);
        }
        // Reset even when the list is missing or the result count is not one, so a later rebuild
        // never auto-opens.
        openSingleResult = false;

	
	}

    /**
     * Turns a search response into list rows, appends them to globals.Regobjects and redraws. The
     * entries are read under the keys "医薬品0", "医薬品1" and so on, up to one less than the number of
     * keys in contents.
     */
    public void JSONtoAdapter(final JSONObject contents){
        if (contents != null) {
            int l = contents.length();
            List<CustomData> objects = new ArrayList<CustomData>();
            for (int i2 = 0; i2 < l; i2++) {	//登録配列へ追加する
                // main.Jparse fetches the nested object for entry i2, so a response with three
                // keys is read as 医薬品0, 医薬品1 and 医薬品2.
                JSONObject c = main.Jparse(contents,"医薬品" + String.valueOf(i2));
                String 販売名 = main.Jgetstring(c, "販売名");

                String ＪＡＮコード = main.Jgetstring(c, "ＪＡＮコード");
                //●追加のための事前処理
                String 剤形 = main.Jgetstring(c, "剤形");
                String 包装形態 = main.Jgetstring(c, "包装形態");
                String 包装単位 = main.Jgetstring(c, "包装単位");
                String 包装総量数 = main.Jgetstring(c, "包装総量数");

                String 区分 = main.Jgetstring(c, "区分");
                // The package total is parsed to a float and formatted back, so the text is
                // normalised before it is joined to the unit.
                String kazu = main.floatTostring(main.StringTofloat(包装総量数));
                //区分から監査タイプを選択
                int kensatype = MainActivity.ReturnAuditFromString(剤形, 包装形態, 包装単位, 区分);
                //区分に応じて変える
                String 単位 = main.getAuditString(kensatype, c,0);
                // The subtitle reads unit, JAN, category, total followed directly by its package
                // unit, and form, each separated by a space. For example, a total of 100 and the
                // unit 錠 appear as one token.
                String addstring = 単位 + " " + ＪＡＮコード + " " + 区分 + " " + kazu + 包装単位 + " " + 包装形態;
                CustomData Data = new CustomData();
                Data.setTextData(販売名);
                Data.setTextDatasub(addstring);
                Data.setJSONObject(c);
                objects.add(Data);

                // The rows are appended, not replaced. Callers that start a new search clear
                // Regobjects first.
                globals.Regobjects.add(Data);
            }

            AdapterToListview(globals.Regobjects);
        }
    }

    /**
     * A variant that keeps only drugs whose 個別医薬品コード is not already listed, and uses that code as
     * the subtitle.
     */
    public void JSONtoAdapterOld(final JSONObject contents){
        if (contents != null) {
            int l = contents.length();
            List<CustomData> objects = new ArrayList<CustomData>();
            // This aliases globals.Regobjects, so rows added in this loop are also checked. A code
            // repeated within one response is therefore added only once.
            List<CustomData> objectsselect = globals.Regobjects;
            for (int i2 = 0; i2 < l; i2++) {	//登録配列へ追加する
                JSONObject c = main.Jparse(contents,"医薬品" + String.valueOf(i2));
                //判定(コードが既に存在しているか)
                boolean secondtime = false;
                // The scan does not stop at a match. It sets secondtime and goes on through the
                // whole list.
                for (int i3 = 0; i3 < objectsselect.size(); i3++) {
                    String str1 = main.Jgetstring(objectsselect.get(i3).getJSONObject(), "個別医薬品コード");
                    String str2 = main.Jgetstring(c, "個別医薬品コード");
                    if (str1.equals(str2)) {
                        secondtime = true;
                    }
                }
                if (!secondtime) {
                    String 販売名 = main.Jgetstring(c, "販売名");
                    String 個別医薬品コード = main.Jgetstring(c, "個別医薬品コード");
                    CustomData Data = new CustomData();
                    Data.setTextData(販売名);
                    Data.setTextDatasub(個別医薬品コード);
                    Data.setJSONObject(c);
                    objects.add(Data);

                    globals.Regobjects.add(Data);
                }
            }


            AdapterToListview(globals.Regobjects);

        }
    }

    //選択状態の保持
    void saveListviewPosition(){
        // The list is looked up again through the activity, so this works even if the field is
        // stale.
        listView=(ListView) getActivity().findViewById(R.id.kusuriListview);
        if(listView!=null){
            globals.Regposition = listView.getFirstVisiblePosition();
            if(listView.getCount() != 0){
                // The top of the first child is the pixel offset that setSelectionFromTop
                // restores. It is read only when the list has rows, so child 0 exists.
                globals.Regpositiony = listView.getChildAt(0).getTop();
                // Copies each row's checked state into the matching CustomData by index, so
                // Regobjects must hold at least as many rows as the list.
                for(int i=0; i<listView.getCount(); i++){
                    globals.Regobjects.get(i).setChecked(listView.isItemChecked(i));
                }
            }
        }
    }

    //①薬品テーブルの検索と表示
    public void loadsSearchKusuri(final int LimitIni,final int LimitSize,final String searchStr){
            // The query is stored in globals and in preferences, so onStart can restore it later.
            globals.PreSearchKusuri = searchStr;
            SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PreSearchKusuri", searchStr);
            editor.commit();

            //url生成
            String strLimit = String.valueOf(LimitSize);
            String strLimitIni = String.valueOf(LimitIni);

            // The loader reads the full request URL from this bundle under the key "urlStr".
            Bundle bundle = new Bundle(1);
            try {
                String keyword1 = URLEncoder.encode(strLimit, "UTF-8");
                String keyword2 = URLEncoder.encode(strLimitIni, "UTF-8");
                String keyword3 = URLEncoder.encode(searchStr, "UTF-8");
                // Limit is the page size, LimitIni the starting offset, and Search the query, each
                // URL-encoded as UTF-8. EditBoxEnter, for example, asks for offset 0 and 200 rows.
                bundle.putString("urlStr", "https://" + globals.localhost +"/php/medi/core/search_kusuri.php?Limit="+keyword1+"&LimitIni="+keyword2+"&option=0&Search="+keyword3);
                // restartLoader with the fixed id 15 drops any earlier search under that id, so
                // only the newest query delivers results.
                getActivity().getSupportLoaderManager().restartLoader(15, bundle, mLoaderCallbackJSONObject);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

	/**
	 * Returns true when the USB manager lists at least one attached device of any kind. It logs
	 * each device name.
	 */
	public boolean USBCheck(){
        boolean usbcheck = false;
        //リソースの取得
        UsbManager usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        //接続されたデバイスを取得
        HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();

        //接続されたデバイスの名前を確認
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while(iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            Log.d("USB", "NAME =" + usbDevice.getDeviceName());
            usbcheck = true;
        }
        return usbcheck;
    }	

    //薬品のアラート
    public void kusuriAlart(final List<CustomData> objects1 ,final int ClickedPos){
        // A row whose JAN code is an empty string opens the custom insert dialog. Any other row
        // opens the NFC or barcode write dialog with mode 1.
        JSONObject c =objects1.get(ClickedPos).getJSONObject();

		MainActivity FragmentWriteDig = (MainActivity) getActivity();
		
		if(main.Jgetstring(c,"ＪＡＮコード").equals("")){
			FragmentWriteDig.ShowDigIyakuCustomInsert(c,false,false,true,null);
		}
		else{
			FragmentWriteDig.ShowDigNFCorBarcodeWrite(c,1);
		}
    }

	/**
	 * Moves focus to the input box, and clears it only when a USB device is attached, ready for
	 * the next scan.
	 */
	public void RequestFocus(){
		EditText jancode = (EditText) getActivity().findViewById(R.id.jancode);
		if (jancode != null) {
			jancode.requestFocus();
			if(USBCheck()){
				jancode.setText("");
			}
		}
	}

    public void setFixedOrientation(Boolean isFixed) {
        if(isFixed){
            try {
                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                pref.getBoolean("rotate", globals.回転を許可するDefault);
            } catch (Exception e) {
            }
        }
        else{
            // The preference is read only when ROTATIONTrue is set and ROTATIONSave equals 1.
            int now_getRequested= (globals.ROTATIONSave == 1)?1:0;
            if (globals.ROTATIONTrue & now_getRequested == 1){
                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                boolean rotate = pref.getBoolean("rotate", globals.回転を許可するDefault);
            }
        }
    }

	/**
	 * Does the same as RequestFocus after a scan, but expects the jancode view to exist.
	 */
	public void AfterScan(){
		EditText jancode = (EditText) getActivity().findViewById(R.id.jancode);
		jancode.requestFocus();
		if(USBCheck()){
			jancode.setText("");
		}

	}

	public void EditBoxEnter(String jcode){
		// GS1toJAN returns null when there is nothing to convert, and the raw input is then kept.
		String str = ((MainActivity)getActivity()).GS1toJAN(jcode, false, false);//GSの分解のみ
		if(str != null){
			jcode = str;
		}

        //リスビューの初期化
        globals.Regobjects.clear();
        // The rows are cleared and the list is redrawn before the request, so old results do not
        // stay visible while the search runs.
        listView = (ListView) getActivity().findViewById(R.id.kusuriListview);
        listView.invalidateViews();


		// Kana conversion comes after the GS1 step, so it is applied to the final search text.
		if(toKana.isChecked()){
			jcode = MainActivity.KanaConverter(jcode);	//かなカナ変換
		}
        LastSearchString = jcode;
        // The next result set with exactly one row opens that drug directly; see
        // AdapterToListview.
        openSingleResult = true;
		// The search always starts at offset 0 and asks for at most 200 rows.
		loadsSearchKusuri(0,200,jcode);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(jancode.getWindowToken(), 0);
	
	}

    /**
     * Repeats the last search from offset 0. It does not set openSingleResult, so a single hit is
     * not opened automatically.
     */
    public void reloadsSearchKusuri(){
        globals.Regobjects.clear();
        loadsSearchKusuri(0,200,LastSearchString);
    }
	
    
    /**
     * Connects restartLoader id 15 to the network fetch and sends the parsed result back into the
     * list.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        // Shows the progress dialog before the loader exists, and onLoadFinished dismisses it.
        // With an empty URL, no loader is returned.
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // 非同期でコンテントを読み出すLoaderを作成して返す

            ((MainActivity)getActivity()).createProgressDialog("検索中");
            String urlstr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlstr)) {
                return new AsyncFetchJSONLoader(getActivity().getApplication(), args);
            }
            return null;
        }

        // The loader reports failures through the "this" field of the JSON it returns, and this
        // method branches on that value.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader,final JSONObject contents) {
            // ロードが完了した場合に呼ばれる
            try{

                ((MainActivity)getActivity()).dismissProgressDialog();
                // Connection failures, authorisation failures and not-found answers all produce
                // the same toast.
                if("FailConnect".equals(main.Jgetstring(contents,"this"))|"NotAuth".equals(main.Jgetstring(contents,"this"))|"NotFound".equals(main.Jgetstring(contents,"this"))){
                    Context context = getActivity();
                    String text = "通信エラー";
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
                // JSONパース処理
                else if("invalidJSON".equals(main.Jgetstring(contents,"this"))){
                    Context context = getActivity();
                    String text = "エラー";
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
                // 空のデータ
                else if("kara".equals(main.Jgetstring(contents,"this"))){

                    // The "kara" marker means the search ran but found nothing, and it gets a
                    // dialog instead of a toast.
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("エラー");
                    alertDlg2.setMessage("検索しましたが、存在しませんでした。");
                    alertDlg2.setCancelable(true);

                    alertDlg2.setIcon(R.drawable.icon_alart);
                    // OK ボタンクリック処理
                    alertDlg2.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // 表示
                    alertDlg2.create();
                    alertDlg2.show();
                }
                // データ取得完了
                else{
                    // Only a response with no recognised marker is treated as drug data.
                    JSONtoAdapter(contents);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // A NullPointerException from a detached fragment is caught above, so the loader is
            // still destroyed here.
            try {
                // Destroying the finished loader stops LoaderManager from delivering the same
                // result again. loaderHost still points to the activity when getActivity() no
                // longer does.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // Nothing refers to the loader's data, so reset only logs.
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("main", "onLoaderReset");
        }
    };

}
