/*
 * Records stock leaving inventory. A drug is chosen by scanned or typed code, and a quantity is
 * built from five digit pickers times a multiplier, or from a decimal field. A counterpart whose
 * 出庫種類 is 100 or more is picked from a server list, and the record is handed to the hosting
 * MainActivity as a one-entry bundle with a negated quantity. Two loaders on the activity's
 * LoaderManager fetch JSON: id 2 loads the drug's stock records and fills a side list with how
 * much of each lot current stock still covers, and id 8 loads counterparts into a pick dialog.
 * Selection state is split between fields here and the shared Globals object (StockJSON and the
 * stock_out_* values), which the send, restore and display paths all read. onCreate keeps the
 * saved Bundle, onStart wires listeners and applies that Bundle once, and onSaveInstanceState
 * writes it back.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host calls go through getActivity() cast to MainActivity. Loader callbacks and timer tasks can
 * run after the fragment leaves its activity, so those paths catch NullPointerException or
 * IllegalStateException, and loader cleanup uses loaderHost instead.
 */
public class Fragment_stock_out extends Fragment
{
	/**
	 * Created directly rather than obtained from the host; the code uses it only to call helpers
	 * such as Jparse, Jgetstring and the string/number conversions, while UI work on the host goes
	 * through getActivity().
	 */
	MainActivity main = new MainActivity();
	/** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
	MainActivity loaderHost;
	boolean datePickerAllowChange = true;
	/**
	 * Set by EditBoxEnter when a scanned code carried an expiry date; JSONLoaded() consumes it
	 * once, skipping setDefaultCalendar for that load, then clears it.
	 */
	boolean datePickerFromReader = false;
	View rootView;
    EditText autoinput;
    EditText barcode;
    EditText manicode;
    EditText comment;
    TextView kusuriInfo;
    TextView kusuriInfo2;
    /**
     * Quantity field for non-whole amounts. Its visibility is the mode flag: getnpEnabled treats a
     * hidden field as digit-picker mode, and setnpEnabled switches it against the pickers.
     */
    EditText decimal;
    Button oroshiButton;
    Button overwrite;
    Button changebutton;
    /**
     * Five single-digit pickers, np the ten-thousands place down to np5 the ones place, each
     * limited to 0-9 in onStart; changeNumberPicker reads them as one five-digit number.
     */
    NumberPicker np;
    NumberPicker np2;
    NumberPicker np3;
    NumberPicker np4;
    NumberPicker np5;
    /**
     * Multiplier applied to either form of quantity entry, range 1 to 100; setnpEnabled sets it to
     * how many whole 包装総量数 units a loaded quantity holds.
     */
    NumberPicker XnumberPicker;
    CheckBox checkBoxBara;
    ListView lv;
    /**
     * Lot list for the current drug, looked up in the activity's view tree at the end of onStart
     * rather than in rootView, and filled or cleared by the inventory loader and setDefault.
     */
    ListView lvLeft;
    Globals globals;
	Button autoinputHide;
	Button addbutton;
	int StockType = -1;    //0=普通在庫,1=バラ在庫,-1=未定義
	/**
	 * Working values for one record. Most are filled from globals.StockJSON, the form and globals
	 * just before sending and are read by CreateSendBundle; 在庫数 and 在庫数バラ hold the current stock
	 * reported by the inventory loader and feed the negative-stock warning in add.
	 */
	String 在庫ID = "", JANコード = "" , YJコード = "" , 入出数 = "" , 入出種類 = "" ,
			入出形態 = "" , 入出詳細 = "" ,  使用期限 = "" , 製造番号 = "" , 在庫登録日時 = "" ,
			入庫名 = "" ,  入庫ID = "" , 在庫数 = "0" , 在庫数バラ = "0" , 販売名 = "" ,
			個別医薬品コード = "" , 包装単位 = "" , 包装総量数 = "" , 包装形態 = "" ;
	/**
	 * Running stock per inventory record: index 0 is the current total and index i+1 is what
	 * remains after record i.
	 */
	float[] StockInventory;
	/**
	 * Bundle from onCreate, applied once in onStart and then set to null.
	 */
	Bundle mSavedInstanceState;

	//ダブルクリック防止
	Long[] preventDoubleClick = new Long[]{0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l
			, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l	, 0l, 0l, 0l, 0l
			, 0l, 0l, 0l, 0l, 0l, 0l};
	Long	PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L;//ms     //2重クリックになる時間を設定する
	/**
	 * Reused for the negative-stock warning and the delete confirmation.
	 */
	AlertDialog.Builder alertDlg2 ;
	/**
	 * Most recently shown dialog; the counterpart list dismisses it when a row is picked.
	 */
	private AlertDialog m_dlg;
	/**
	 * Callbacks for loader id 2, started by InventoryYJRecord. The result holds records under keys
	 * 医薬品0, 医薬品1 and so on; they fill lvLeft with lots still covered by current stock and set 在庫数
	 * and 在庫数バラ.
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackInventory= new LoaderManager.LoaderCallbacks<JSONObject>() {
		@Override
		public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
			((MainActivity)getActivity()).createProgressBar();
			if (!TextUtils.isEmpty(args.getString("urlStr"))) {
				return new AsyncFetchJSONLoader(getActivity(), args);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
			try {
				((MainActivity) getActivity()).dismissProgressBar();
				if (data != null) {
					// "kara" marks an empty result; the list and the stock totals are then cleared.
					if (!"kara".equals(main.Jgetstring(data, "this"))){
						List<Map<String, Object>> items = new ArrayList<>();
						final List<Integer> recordIndex = new ArrayList<>();
						// The current stock totals are read from the first record only (nowStock
						// plus nowStockBara).
						JSONObject jsontemp =main.Jparse(data,"医薬品"+String.valueOf(0));
						在庫数=main.Jgetstring(jsontemp, "nowStock");
						在庫数バラ=main.Jgetstring(jsontemp, "nowStockBara");
						StockInventory[0] = (main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ));
						// Walks records in the order the server returned them, spending the
						// current total against each record whose 入出種類 is below 100, so each lot
						// row shows how much of it stock still covers.
						for (int i = 0; i< data.length(); i++) {
                            jsontemp =main.Jparse(data,"医薬品"+String.valueOf(i));
							String 表示名 = "", 使用期限=main.Jgetstring(jsontemp, "使用期限") ,
									入出種類=main.Jgetstring(jsontemp, "入出種類") ,
									入出詳細=main.Jgetstring(jsontemp, "入出詳細") ,
									製造番号=main.Jgetstring(jsontemp, "製造番号") ,
									入出数=main.Jgetstring(jsontemp, "入出数") ,
									在庫登録日時=main.Jgetstring(jsontemp, "在庫登録日時") ;
							//在庫チェックリスト
							if(main.StringToint(入出種類)< 100){
								if(i==0) StockInventory[0] = (main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ));
								// StockInventory[i] is the stock left before record i; subtracting
								// its 入出数 gives the amount carried to the next record.
								StockInventory[i + 1] = (StockInventory[i] - main.StringTofloat(入出数));
								// Clips the displayed amount to what is left: with a total of 15
								// and two records of 10, the first shows 10 and leaves 5, the
								// second shows 5 and leaves -5, and any later one shows 0.
								if(StockInventory[i] < 0) {
									入出数 = "0";
								}else{
									if(StockInventory[i] <= main.StringTofloat(入出数)){
										入出数 = main.floatTostring(StockInventory[i]);
									}else{
										if (!(StockInventory[i] > main.StringTofloat(入出数))) {
											入出数 = "";
										}
									}
								}
								Map<String, Object> item = new HashMap<String, Object>();

								// An all-zero date marks a lot without an expiry and is shown as
								// 期限不明 instead.
								if (使用期限.equals("0000-00-00")) 使用期限 = "期限不明";
								表示名 = 使用期限 + " " + 製造番号+ " " + 入出数 + 包装単位;
								item.put("title", 表示名);
								item.put("comment", 在庫登録日時 + " ");
								items.add(item);
								// recordIndex maps each visible row back to its record index,
								// since records of type 100 or more get no row.
								recordIndex.add(i);
							}else{
								// Records of type 100 or more do not consume stock; the running
								// total passes through unchanged.
								StockInventory[i + 1] = StockInventory[i];
							}
                        }
						SimpleAdapter adapter = new SimpleAdapter(
								getActivity(),
								items,
								android.R.layout.simple_list_item_2,
								new String[] { "title", "comment" },
								new int[] { android.R.id.text1, android.R.id.text2 }
							);
						// Picking a lot copies its lot number and detail into the form and loads
						// the clipped amount into the quantity pickers.
						lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							public void onItemClick(AdapterView<?> parent, View view, int position, long id){
								// クリックした時の処理を記述
								position = recordIndex.get(position);
								JSONObject jsontemp =main.Jparse(data,"医薬品"+String.valueOf(position));
								使用期限=main.Jgetstring(jsontemp, "使用期限") ;
								製造番号=main.Jgetstring(jsontemp, "製造番号") ;
								String 入出詳細=main.Jgetstring(jsontemp, "入出詳細") ;
								String 入出数=main.Jgetstring(jsontemp, "入出数") ;
								String showkigen = 使用期限;
								if(使用期限.equals("0000-00-00")) showkigen = "期限不明";
								manicode.setText(製造番号);
								comment.setText(入出詳細);
								if((使用期限.equals("0000-00-00")) & (製造番号.equals(""))) {
									kusuriInfo2.setText("");
									autoinputHide.setVisibility(View.GONE);
								}else{
									kusuriInfo2.setText(showkigen + " " + 製造番号);
									autoinputHide.setVisibility(View.VISIBLE);
								}
								// Repeats the clipping from the list build, using the stock left
								// before this record, so the form gets the same amount the row
								// displays.
								if(StockInventory[position] < 0) {
									入出数 = "0";
								}else{
									if(StockInventory[position] <= main.StringTofloat(入出数))
										入出数  = main.floatTostring(StockInventory[position]);
									else if (!(StockInventory[position] > main.StringTofloat(入出数))) {
										 入出数 = "";
									}
								}
								// A used-up lot ("0") leaves the current quantity untouched.
								if(!入出数.equals("0")) {
									setnpEnabled(2, 入出数, 包装総量数);
									changeNumberPicker(getnpEnabled());
								}
								// Hides overwrite so only the add path remains; that path sends
								// with 在庫ID cleared, so the pick becomes a new record rather than
								// an edit.
								overwrite.setVisibility(View.GONE);
							}
						});
						lvLeft.setAdapter(adapter);
					}else{
						// Zeroed totals keep the negative-stock check in add from using the
						// previous drug's stock.
						在庫数 = "0";
						在庫数バラ = "0";
						lvLeft.setAdapter(null);
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			try {
				// The loader is destroyed after each result so the next restartLoader starts a
				// fresh request. It goes through the hosting activity, which stays reachable after
				// the fragment is detached.
				loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<JSONObject> loader) {
			Log.d("JSONObject2", "onLoaderReset");
		}
	};

	/**
	 * Callbacks for loader id 8, started from oroshiButton. Records under keys USER0, USER1 and so
	 * on are listed in a dialog, and picking one makes it the current counterpart through
	 * setWholesaler.
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderWholesaler= new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
	        ((MainActivity)getActivity()).createProgressDialog("卸業者情報を読み込み中");
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

		@Override
		public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
			try {
				((MainActivity) getActivity()).dismissProgressDialog();
				if (data != null) {
					// These three values under key this mean the fetch failed; only a toast is
					// shown.
					if (("FailConnect".equals(main.Jgetstring(data, "this")))
							|("NotAuth".equals(main.Jgetstring(data, "this")))
							|("NotFound".equals(main.Jgetstring(data, "this")))
							) {
						Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
					} else {
						// invalidJSON opens Fragment_stock_inout_edit_list with whichView 1
						// instead of showing a list.
						if ("invalidJSON".equals(main.Jgetstring(data, "this")))
						{
							//更新メニューに飛ばす
							new Timer().schedule(new openInOutEditMenu(getActivity(), 1), 0);
						}else{
							List<Map<String, Object>> items = new ArrayList<>();
							// Every record gets a row, so a row position is also its USER index
							// for the click handler below.
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsontemp = main.Jparse(data, "USER" + String.valueOf(i));
								String WholesalerName = main.Jgetstring(jsontemp, "出庫名"),
										電話番号 = main.Jgetstring(jsontemp, "電話番号"), コメント = main.Jgetstring(jsontemp, "コメント"),
										出庫種類 = main.Jgetstring(jsontemp, "出庫種類");
								int typetemp = main.StringToint(出庫種類);
								Map<String, Object> item = new HashMap<String, Object>();
								// Only types of 100 or more are listed by name; a lower one
								// becomes a placeholder row, and picking it makes setWholesaler
								// show the prompt text on addbutton.
								if (typetemp >= 100) {
									item.put("title", WholesalerName);
									item.put("comment", "Tel:" + 電話番号 + " " + "コメ：" + コメント + " ");
								} else {
									item.put("title", "?");
									item.put("comment", "データベースに破損?");
								}
								items.add(item);
							}
							View layout = LayoutInflater.from(getActivity()).inflate(
									R.layout.listview,
									(ViewGroup) getActivity().findViewById(R.id.layout_root));
							AlertDialog.Builder checkBoxDialogBuilder = new AlertDialog.Builder(
									new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
							checkBoxDialogBuilder.setTitle("出庫の種類を選択して下さい");
							checkBoxDialogBuilder.setView(layout);
							checkBoxDialogBuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// User clicked OK button
									}
								}
							);
							// 追加 opens the edit list fragment through a zero-delay timer task, the
							// same route as the invalidJSON case.
							checkBoxDialogBuilder.setNeutralButton(
									"追加",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,  int which) {
											new Timer().schedule(new openInOutEditMenu(getActivity(), 1), 0);
										}
									});
							checkBoxDialogBuilder.create();
							// m_dlg is assigned from show() so a row click can dismiss this
							// dialog.
							m_dlg = checkBoxDialogBuilder.show();
							ListView lv = (ListView)layout.findViewById(R.id.listView);
							SimpleAdapter adapter = new SimpleAdapter(
									getActivity(),
									items,
									android.R.layout.simple_list_item_2,
									new String[]{"title", "comment"},
									new int[]{android.R.id.text1, android.R.id.text2}
							);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// クリックした時の処理を記述
									JSONObject jsontemp = main.Jparse(data,"USER"+String.valueOf(position));
									String WholesalerName = main.Jgetstring(jsontemp, "出庫名") , 出庫ID=main.Jgetstring(jsontemp, "出庫ID") ,
											電話番号 =main.Jgetstring(jsontemp, "電話番号") , コメント=main.Jgetstring(jsontemp, "コメント") ,
											出庫種類 =main.Jgetstring(jsontemp, "出庫種類")  ;
									setWholesaler(WholesalerName, 出庫種類, 出庫ID);
									if(m_dlg != null)m_dlg.dismiss();
								}
							});
							lv.setAdapter(adapter);
						}
					}
				}else {
					Toast.makeText(getActivity(), "データが見つかりません。", Toast.LENGTH_SHORT).show();
				}
				Log.d("JSONObject3", "onLoadFinished");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			try {
				loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<JSONObject> loader) {
			Log.d("JSONObject2", "onLoaderReset");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// loaderHost is captured here, while the fragment is attached, so loader callbacks can
		// still reach a LoaderManager later.
		globals =(Globals) getActivity().getApplication();
		loaderHost = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_stock_out, container, false);
		autoinput = (EditText) rootView.findViewById(R.id.autoinput);
		barcode = (EditText) rootView.findViewById(R.id.barcode);
		manicode = (EditText) rootView.findViewById(R.id.manicode);
		comment = (EditText) rootView.findViewById(R.id.comment);
		kusuriInfo = (TextView) rootView.findViewById(R.id.kusuriInfo);
		kusuriInfo2 = (TextView) rootView.findViewById(R.id.kusuriInfo2);
		decimal = (EditText)rootView.findViewById(R.id.decimal) ;
		changebutton = (Button)rootView.findViewById( R.id.changebutton ) ;
		np = (NumberPicker)rootView.findViewById( R.id.numberPicker ) ;
		np2 = (NumberPicker)rootView.findViewById( R.id.numberPicker2 ) ;
		np3 = (NumberPicker)rootView.findViewById( R.id.numberPicker3 ) ;
		np4 = (NumberPicker)rootView.findViewById( R.id.numberPicker4 ) ;
		np5 = (NumberPicker)rootView.findViewById( R.id.numberPicker5 ) ;
		XnumberPicker=(NumberPicker)rootView.findViewById( R.id.XnumberPicker ) ;
		oroshiButton = (Button)rootView.findViewById( R.id.oroshiButton ) ;
		checkBoxBara = (CheckBox)rootView.findViewById(R.id.checkBoxBara);
		overwrite = (Button)rootView.findViewById(R.id.overwrite) ;
		addbutton=(Button)rootView.findViewById(R.id.addbutton);
		autoinputHide=(Button)rootView.findViewById(R.id.autoinputHide);
		// Calls the host's LoadStockShow with "5" each time the view is created.
		LoadStockList();
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		((MainActivity) getActivity()).commonOnStopTask();
        // globals.Fragment_stock_out is true only between onStart and onStop of this fragment.
        globals.Fragment_stock_out =false;
		for (int tmp = 0; tmp < 10; tmp++) {}
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		globals.Fragment_stock_out =true;

		// Picker ranges are set on every start; each digit picker covers 0-9, so the five together
		// span 0 to 99999.
		np.setMaxValue(9) ;
		np.setMinValue(0) ;
		np2.setMaxValue(9) ;
		np2.setMinValue(0) ;
		np3.setMaxValue(9) ;
		np3.setMinValue(0) ;
		np4.setMaxValue(9) ;
		np4.setMinValue(0) ;
		np5.setMaxValue(9) ;
		np5.setMinValue(0) ;
		XnumberPicker.setMaxValue(100) ;
		XnumberPicker.setMinValue(1) ;
		// Every picker change recomputes the total and 入出数 through changeNumberPicker, so 入出数
		// stays in step with what is shown.
		XnumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)     //数値を変えた時の処理
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)     //数値を変えた時の処理
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)     //数値を変えた時の処理
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		np4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)     //数値を変えた時の処理
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		np5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)     //数値を変えた時の処理
			{
				changeNumberPicker(getnpEnabled());
			}
		});
		// Toggles between digit and decimal entry. setnpEnabled with a null number loads 包装総量数 of
		// the current drug (or 0) into the new mode rather than carrying over what was typed.
		changebutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(getnpEnabled())
				{
					setnpEnabled(0, null, null);
				}else{
					setnpEnabled(1, null, null);
				}
				changeNumberPicker(getnpEnabled());
			}
		});
		// Returning false lets the editor action continue with its default handling after the
		// total is refreshed.
		decimal.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				changeNumberPicker(getnpEnabled());
				return false;
			}
		});

		//音声入力
		Button speechButton = (Button)rootView.findViewById(R.id.speechinput);
		if(speechButton != null){
			speechButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					globals.SpeechTask = 1;
					((MainActivity)getActivity()).promptSpeechInput(1);
				}
			});
		}

		//詳細ボタン
		Button kusuriDetailButton = (Button)rootView.findViewById(R.id.KusuriDetail);
		if(kusuriDetailButton != null){
			kusuriDetailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//2重クリック防止
					if(System.currentTimeMillis() - preventDoubleClick[1] < PREVENT_DOUBLE_CLICK_BUFFER_TIME ) return;
					// Slot 1 of preventDoubleClick belongs to this button; taps within
					// PREVENT_DOUBLE_CLICK_BUFFER_TIME of the last accepted one are ignored.
					preventDoubleClick[1] = System.currentTimeMillis();
					if(globals.StockJSON != null) {
						((MainActivity)getActivity()).ShowDigDrugInfo(globals.StockJSON, false);
					}
					else{
						Toast.makeText(getActivity(), "最初に薬を指定して下さい", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		oroshiButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//2重クリック防止
				if(System.currentTimeMillis() - preventDoubleClick[0] < PREVENT_DOUBLE_CLICK_BUFFER_TIME ) return;
				// Slot 0 guards the counterpart button the same way.
				preventDoubleClick[0] = System.currentTimeMillis();
				Bundle bundle = new Bundle(1);
				bundle.putString("urlStr", "https://" +globals.localhost + "/php/medi/core/stock_inout_name_show.php?option=1") ;
				// restartLoader discards any earlier loader 8, so each tap fetches the list again.
				getActivity().getSupportLoaderManager().restartLoader(8, bundle, mLoaderWholesaler);
			}
		});

		((MainActivity)getActivity()).USBEditText( autoinput ,3);
		overwrite.setOnClickListener(overwriteb);
		addbutton.setOnClickListener(add);

		barcode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Tapping barcode only shows a hint; the field is filled by EditBoxEnter and
				// JSONLoaded.
				Toast.makeText(getActivity(), "上の自動入力より入力して下さい", Toast.LENGTH_SHORT).show();
			}
		});
		autoinputHide.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clearing kusuriInfo2 here is what sendStockSQL later checks to drop expiry and
				// lot number from the record.
				autoinputHide.setVisibility(View.GONE);
				kusuriInfo2.setText("");
			}
		});

	//注意：OnCheckedChangeListener() は、チェック状態が変更された場合にのみ応答する
	if(checkBoxBara != null){
		checkBoxBara.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkBoxBara != null) {
					if (checkBoxBara.isChecked()) {
						// The button label tracks the checkbox: the current counterpart name, with
						// a suffix when the box is ticked.
						addbutton.setText(globals.stock_out_name + "（バラ）");
					} else {
						addbutton.setText("" + globals.stock_out_name);
					}
				} else {
					Toast.makeText(getActivity(), "checkBoxBaraは存在しません", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// mSavedInstanceState is kept from onCreate and cleared once applied, so this restore runs only
	// on the first onStart of this instance. It happens here rather than in onCreate because the views only
	// exist after onCreateView.
	if (mSavedInstanceState != null) {
		// DESTROY 後に再生成された場合
		String kusuriInfoStr = mSavedInstanceState.getString("kusuriInfo");
		kusuriInfo.setText(kusuriInfoStr);
		kusuriInfo2.setText(mSavedInstanceState.getString("kusuriInfo2"));
		在庫ID = mSavedInstanceState.getString("在庫ID");
		使用期限 = mSavedInstanceState.getString("使用期限");
		製造番号 = mSavedInstanceState.getString("製造番号");
		XnumberPicker.setValue(mSavedInstanceState.getInt("XnumberPicker"));
		if (mSavedInstanceState.getBoolean("DayEnabled")) {
			setDayEnabled(true);
		}
		// Digit mode is restored by switching to it first and then setting the five saved digits,
		// because setnpEnabled overwrites the pickers with a default value.
		if (mSavedInstanceState.getBoolean("npEnabled")) {
			setnpEnabled(1, null, null);
            np.setValue(mSavedInstanceState.getInt("np"));
            np2.setValue(mSavedInstanceState.getInt("np2"));
            np3.setValue(mSavedInstanceState.getInt("np3"));
            np4.setValue(mSavedInstanceState.getInt("np4"));
            np5.setValue(mSavedInstanceState.getInt("np5"));
		} else {
			// Decimal mode likewise restores the typed text after setnpEnabled has overwritten the
			// field.
			setnpEnabled(0, null, null);
			decimal.setText(mSavedInstanceState.getString("npEnabled_f"));
		}
		datePickerAllowChange = false;
		// Recomputes 入出数 and the total label from the restored values.
		this.changeNumberPicker(mSavedInstanceState.getBoolean("npEnabled"));
		overwrite.setText(mSavedInstanceState.getString("overwrite"));
		if (mSavedInstanceState.getBoolean("overwriteB")) {
			overwrite.setVisibility(View.VISIBLE);
		}
		if (mSavedInstanceState.getBoolean("autoinputHide")) {
			autoinputHide.setVisibility(View.VISIBLE);
		}

		{
			// The counterpart lives in globals; restoring it here lets setWholesaler at the end of
			// onStart rebuild the button labels.
			globals.stock_out_name = mSavedInstanceState.getString("stock_out_name");
			globals.stock_out_type = mSavedInstanceState.getString("stock_out_type") ;
			globals.stock_out_id = mSavedInstanceState.getString("stock_out_id") ;
		}
		try {
			// A missing or unreadable StockJSON entry is caught, leaving globals.StockJSON as it
			// was.
			String bT = mSavedInstanceState.getString("StockJSON");
			globals.StockJSON = new JSONObject(bT);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		// Requests the lot list for the restored drug again, since the previous inventory result
		// is not saved.
		個別医薬品コード = main.Jgetstring(globals.StockJSON, "個別医薬品コード");
		InventoryYJRecord(個別医薬品コード);
		Boolean bCB = mSavedInstanceState.getBoolean("checkBoxBara");
		if (checkBoxBara != null) {
			checkBoxBara.setChecked(bCB);
			if (bCB) {
				addbutton.setText(globals.stock_out_name + "（バラ）");
			} else {
				addbutton.setText("" + globals.stock_out_name);
			}
		}
		mSavedInstanceState = null;
	}
		// Reapplies the counterpart held in globals to both buttons on every start; with a null
		// type it changes nothing.
		setWholesaler(globals.stock_out_name, globals.stock_out_type, globals.stock_out_id);
		lvLeft = (ListView)getActivity().findViewById(R.id.listViewLeft);
    }
	/**
	 * Overwrite path: refreshes 入出数 from the pickers, then sends with kinrui 1, which keeps 在庫ID
	 * and 在庫登録日時 from the loaded record.
	 */
	private View.OnClickListener overwriteb = new View.OnClickListener() {
		public void onClick(View v) {
			changeNumberPicker(getnpEnabled());
			sendStockSQL(1);
		}
	};
	/**
	 * Add path: 入出数 is refreshed first so the comparison below uses the quantity on screen.
	 */
	private View.OnClickListener add = new View.OnClickListener() {
		public void onClick(View v) {
			changeNumberPicker(getnpEnabled());
			// Warns before stock would go below zero, for example a total of 5 against 8 to send,
			// and sends only on OK; otherwise it sends at once.
			if((main.StringTofloat( 在庫数) + main.StringTofloat( 在庫数バラ))< main.StringTofloat(入出数)) {
				String message ="現在の在庫数：" +
						main.floatTostring(main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ)) + 包装単位 + "に\n" +
						"今回の出庫数：" + 入出数 + 包装単位 + "を\n出庫すると在庫がマイナスになります。\n問題なければOKを押して下さい。";
				alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
				alertDlg2.setTitle("警告");
				alertDlg2.setMessage(message);
				alertDlg2.setCancelable(true);
				alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK ボタンクリック処理
						sendStockSQL(0);
					}
				});
				alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel ボタンクリック処理
					}
				});
				// 背景をクリックしたときの処理
				alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override  public void onCancel(DialogInterface dialog) {
						// 背景クリック処理
					}
				});
				// 表示
				alertDlg2.create();
				m_dlg = alertDlg2.show();
			}else{
				sendStockSQL(0);
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//画面回転時などの状態保存
		Log.d("Lifecycle",   "onSaveInstanceState()");
		// kusuriInfo is null until onCreateView, so a fragment saved before its view existed
		// writes nothing.
		if (kusuriInfo != null) {
			outState.putString("kusuriInfo", kusuriInfo.getText().toString());
			outState.putString("kusuriInfo2", kusuriInfo2.getText().toString());
			outState.putInt("np", np.getValue() );
			outState.putInt("np2", np2.getValue() );
			outState.putInt("np3", np3.getValue() );
			outState.putInt("np4", np4.getValue() );
			outState.putInt("np5", np5.getValue() );
			outState.putInt("XnumberPicker", XnumberPicker.getValue());
			outState.putBoolean("DayEnabled", getDayEnabled() ) ;
			outState.putBoolean("npEnabled", decimal.getVisibility() != View.VISIBLE ) ;
			outState.putString("npEnabled_f", decimal.getText().toString() ) ;
			outState.putBoolean("overwriteB", overwrite.getVisibility() == View.VISIBLE ) ;
			outState.putBoolean("autoinputHide", autoinputHide.getVisibility() == View.VISIBLE ) ;
			outState.putString("overwrite", overwrite.getText().toString() ) ;
			outState.putString("在庫ID", 在庫ID ) ;
			outState.putString("使用期限", 使用期限 ) ;
			outState.putString("製造番号", 製造番号 ) ;
			outState.putString("stock_out_name", globals.stock_out_name ) ;
			outState.putString("stock_out_type", globals.stock_out_type ) ;
			outState.putString("stock_out_id", globals.stock_out_id) ;
			if (checkBoxBara != null) {
				outState.putBoolean("checkBoxBara", checkBoxBara.isChecked() ) ;
			}
			if(globals.StockJSON != null) {
				outState.putString("StockJSON", globals.StockJSON.toString());
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//状態を保存するために変数を退避
		mSavedInstanceState = savedInstanceState;
	}
	/**
	 * Starts loader 2 for the drug's stock records. The bundle uses a count plus numbered word
	 * keys (カウント, ワード0) holding a single code, and StockInventory is reset first so the callback
	 * fills fresh totals.
	 */
	public void InventoryYJRecord(String asc) {
		List<String> codeList = new ArrayList<>();
		codeList.add(asc);
		Bundle bundle = new Bundle();
		int count = codeList.size();
		bundle.putInt("カウント", count);
		for (int index = 0; index < count; index++) {
			bundle.putString("ワード" + String.valueOf(index), codeList.get(index));
		}
		// 1001 slots: the starting total plus one per record under the request limit of 1000.
		StockInventory = new float[1001];
		bundle.putString("urlStr", "https://" +globals.localhost + "/php/medi/core/search_kusuri.php?option=3&Limit=1000&LimitIni=0");
		getActivity().getSupportLoaderManager().restartLoader(2, bundle, mLoaderCallbackInventory);	//HTTP受信
	}

	/**
	 * 薬の数の変更の場合(自動取得/手動設定)
	 */
	public int changeNumberPicker(boolean np_f)
	{
		// The argument selects the mode (true for digits), and the result goes to 入出数 and the
		// SumKusuri label. Digits 0,0,0,1,2 with multiplier 3 give 12 × 3 = 36; in decimal mode
		// 2.5 with multiplier 2 gives 5.0. The return value is the digit-based product in either
		// mode.
		int n1 = np.getValue() ;
		int n2 = np2.getValue() ;
		int n3 = np3.getValue() ;
		int n4 = np4.getValue() ;
		int n5 = np5.getValue() ;
		int n10 = XnumberPicker.getValue() ;
		int tmp1 = n1 * 10000 + n2 * 1000 + n3 * 100 + n4 * 10 + n5 ;
		int tmp = tmp1 * n10 ;
		String sumt = "" ;
		// SumKusuri is looked up in the activity and may be absent, hence the null check before
		// setting it.
		TextView sumkusuri  = (TextView)getActivity().findViewById( R.id.SumKusuri ) ;
		if(np_f)
		{
			sumt = String.valueOf(tmp);
			入出数 = String.valueOf(tmp);
		}else{
			String numstr = decimal.getText().toString() ;
			sumt = main.floatTostring(main.StringTofloat(numstr) * n10);
			// 入出数 gets Java's float text here, so 5 becomes "5.0", while the label uses
			// floatTostring.
			入出数 = String.valueOf(main.StringTofloat(numstr) * n10);
		}
		// The unit from the current drug is appended only to the label, not to 入出数.
		if(globals.StockJSON != null) sumt += main.Jgetstring(globals.StockJSON, "包装単位");
        if(sumkusuri != null)
		    sumkusuri.setText( sumt ) ;
		return tmp ;
	}
	/**
	 * Fills userListview with one line per stock record (ID, name, amount, unit, and a suffix when
	 * 使用形態 is "1"). Tapping a row loads that record into the form for editing; a long press offers
	 * deletion.
	 */
	public void ShowListview(JSONObject arraytemp) {
		try {
			String[] items;
			items = new String[arraytemp.length()];
			for (int i = 0; i < arraytemp.length(); i++) {
				JSONObject jsontemp = main.Jparse(arraytemp,"医薬品"+String.valueOf(i));
				String Baratxt = "" ;
				if(main.Jgetstring(jsontemp, "使用形態").equals("1")) Baratxt = "バラ";
				items[i] = main.Jgetstring(jsontemp, "在庫ID") + ": " +
						main.Jgetstring(jsontemp, "販売名")  + " (" +
						main.Jgetstring(jsontemp, "入出数")  +
						main.Jgetstring(jsontemp, "包装単位") + Baratxt + ")";
			}
			lv = (ListView) getActivity().findViewById(R.id.userListview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), 
					android.R.layout.simple_list_item_1, 
					items);
			lv.setAdapter(adapter);
			
			lv.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The tapped record becomes globals.StockJSON, so later sends use its codes,
					// and JSONLoaded fills the form including its 在庫ID.
					JSONObject item = main.Jparse(arraytemp,"医薬品"+String.valueOf(position));
					globals.StockJSON = item;
					JSONLoaded(item);
				}
			});
			lv.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
				{
					JSONObject jsontemp = main.Jparse(arraytemp,"医薬品"+String.valueOf(position));
					String 在庫IDtemp = main.Jgetstring(jsontemp, "在庫ID") ;
					String Comfirm = "ID:"+在庫IDtemp+" 削除処理";
					String 販売名temp = main.Jgetstring(jsontemp, "販売名");
					String 入出数temp = main.Jgetstring(jsontemp, "入出数");
					String 包装単位temp = main.Jgetstring(jsontemp, "包装単位");
					String 包装形態temp = main.Jgetstring(jsontemp, "包装形態");
					String janCode = main.Jgetstring(jsontemp, "ＪＡＮコード");
					String 薬価 = main.Jgetstring(jsontemp, "薬価");
					// The confirmation shows 薬価 multiplied by the record's 入出数, for example 12.5 ×
					// 4 = 50.
					float 薬価計 = main.StringTofloat(薬価) * main.StringTofloat(入出数temp);
					String msgg =  "コード:" + janCode + " \n販売名:" + 販売名temp + " \n入出数:"
							+ 入出数temp + 包装単位temp + " " + 包装形態temp + " \n薬価計:" + main.floatTostring(薬価計);
					alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
					alertDlg2.setTitle(Comfirm);
					alertDlg2.setMessage(msgg);
					alertDlg2.setCancelable(true);
					alertDlg2.setPositiveButton("この薬を削除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// OK ボタンクリック処理
							在庫ID = 在庫IDtemp;
							// Only 在庫ID is taken from the pressed record; the rest of the bundle
							// carries whatever values the fragment currently holds.
							Bundle bundle = CreateSendBundle();
							((MainActivity)getActivity()).StockSQLDelete(bundle);
						}
					});
					alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel ボタンクリック処理
						}
					});
					// 表示
					alertDlg2.create();
					alertDlg2.show();
					return true;
				}
			});
			lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					ListView listView = (ListView) parent;
					String item = (String) listView.getItemAtPosition(position);
					Toast.makeText(getActivity().getApplicationContext(), item + " clicked",
												   Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					Toast.makeText(getActivity().getApplicationContext(), "no item selected",
												   Toast.LENGTH_LONG).show();
				}
			});
	
			// A kara result replaces the list built above with an empty adapter.
			if("kara".equals(main.Jgetstring(arraytemp, "this"))){			//エラーコード=kara
				Toast.makeText( getActivity(), "在庫情報が存在しません", Toast.LENGTH_SHORT ).show() ;
				lv.setAdapter(null);
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	public void RequestFocus(){
		((EditText)getActivity().findViewById(R.id.autoinput)).requestFocus();
	}
	/**
	 * Handles a code entered in autoinput. GS1 data is parsed for expiry and lot number first,
	 * then the converted code or the raw text is passed to the host's stock choice dialog.
	 */
	public void EditBoxEnter(String jancode, boolean CheckCodes) {
		String rtemp ;
		MainActivity activity = (MainActivity) getActivity();
		// rtemp is null when the input is not recognised as a code; the text is then converted
		// from hiragana to katakana and searched as is.
		rtemp = activity.GS1toJAN(jancode, true, false);
		String kigen = main.GS1toEXPIRED(jancode);
		String seizo = main.GS1toMANI(jancode);
		if(!seizo.equals("")) manicode.setText(seizo);
		// Only an eight-character expiry (year, month, day) is applied.
		if(kigen.length()==8) {
			final Calendar c = Calendar.getInstance();
			int year = Integer.parseInt(kigen.substring(0, 4));
			int month = Integer.parseInt(kigen.substring(4, 6));
			int day = Integer.parseInt(kigen.substring(6, 8));
			// Day 00 means the end of the month. Calendar months count from 0, so the parsed month
			// number sets the first of the following month, and stepping back one day lands on the
			// last day; for month 06 that is June 30. Otherwise month - 1 converts to Calendar's
			// numbering.
			if(day==0){
				c.set(year , month , 1);
				c.add(Calendar.DAY_OF_MONTH, -1);
			}else{
				c.set(year , month -1, day);
			}
			datePickerFromReader = true;
			使用期限 = String.format(Locale.US, "%1$tY-%1$tm-%1$td", c);
			kusuriInfo2.setText(使用期限 + " " + manicode.getText().toString());
			autoinputHide.setVisibility(View.VISIBLE);
		}
		if( rtemp == null){
			jancode = MainActivity.HiraganaToKatakana(jancode);
		}else{
			// In both cases barcode shows the raw input; only when CheckCodes is false is the
			// search made with the converted code from GS1toJAN.
			if(CheckCodes){
				barcode.setText(jancode);
			} else{
				barcode.setText(jancode);
				jancode = rtemp;
			}
		}
		ArrayList<String> strArray = new ArrayList<String>();
		strArray.add(jancode);
		activity.ShowDialogStockChoice(strArray, false, true);
		// autoinput is cleared and refocused so the next scan starts empty.
		autoinput.setText("");
		autoinput.requestFocus();
	}


	/**
	 * Loads a freshly chosen drug from globals.StockJSON: a multiplier of 1 and a quantity of one
	 * 包装総量数, the checkbox set from 包装形態, then a request for its lot list.
	 */
	public void JSONLoaded ()
	{
		String janCode =main.Jgetstring(globals.StockJSON, "ＪＡＮコード") ;
		販売名=  main.Jgetstring(globals.StockJSON, "販売名");
		個別医薬品コード =  main.Jgetstring(globals.StockJSON, "個別医薬品コード");
		包装単位 =  main.Jgetstring(globals.StockJSON, "包装単位");
		包装総量数  =  main.Jgetstring(globals.StockJSON, "包装総量数");
		XnumberPicker.setValue(1);
		setnpEnabled(2, null, null);
		kusuriInfo.setText( 販売名 ) ;
		barcode.setText( janCode ) ;
		if(main.Jgetstring(globals.StockJSON, "包装形態").equals("バラ")) {
			addbutton.setText(globals.stock_out_name+"（バラ）");
			checkBoxBara.setChecked(true);
		}else{
			addbutton.setText(globals.stock_out_name);
			checkBoxBara.setChecked(false);
		}
		changeNumberPicker(getnpEnabled()) ;
		if(datePickerFromReader){
			datePickerFromReader = false;
		}else{
			setDefaultCalendar();
		}
		InventoryYJRecord(個別医薬品コード);
	}
	/**
	 * Loads an existing stock record for editing. Besides the drug fields it takes 在庫ID, 在庫登録日時,
	 * lot, expiry and the record's counterpart, and shows the overwrite button so sendStockSQL(1)
	 * can update that record.
	 */
	public void JSONLoaded (JSONObject jsontemp)
	{
		String janCode =main.Jgetstring(jsontemp, "ＪＡＮコード") ;
		販売名=  main.Jgetstring(jsontemp, "販売名");
		個別医薬品コード =  main.Jgetstring(jsontemp, "個別医薬品コード");
		包装単位 =  main.Jgetstring(jsontemp, "包装単位");
		String 入出数 =  main.Jgetstring(jsontemp, "入出数");
		包装総量数  =  main.Jgetstring(jsontemp, "包装総量数");
		使用期限  =  main.Jgetstring(jsontemp, "使用期限");
		製造番号  =  main.Jgetstring(jsontemp, "製造番号");
		String  入出詳細= main.Jgetstring(jsontemp, "入出詳細");
		String 出庫種類 = main.Jgetstring(jsontemp, "入出種類");
		String 出庫ID =main.Jgetstring(jsontemp, "入出ID");
		String 入出名 =main.Jgetstring(jsontemp, "表示名");
		在庫ID= main.Jgetstring(jsontemp, "在庫ID");
		在庫登録日時 = main.Jgetstring(jsontemp, "在庫登録日時");
		manicode.setText(製造番号);
		comment.setText(入出詳細);
		// The record's 入出種類 and 入出ID become the counterpart type and id.
		setWholesaler(入出名, 出庫種類, 出庫ID) ;
		overwrite.setVisibility(View.VISIBLE);
		overwrite.setText("ID:"+在庫ID + "に上書き" );

		if(main.Jgetstring(jsontemp, "使用形態").equals("1")) {
			addbutton.setText(globals.stock_out_name+"（バラ）");
			checkBoxBara.setChecked(true);
		}else{
			addbutton.setText(globals.stock_out_name);
			checkBoxBara.setChecked(false);
		}

		// The day view is shown only when the expiry is not the last day of its month: the 15th
		// shows it, while the 30th of June matches the computed month end and hides it. A date
		// that toCalendar rejects falls back to setDefaultCalendar.
		if(!使用期限.equals("0000-00-00")) {
			try {
				final Calendar c = MainActivity.toCalendar(使用期限);
				datePickerAllowChange = false;
				Calendar d = Calendar.getInstance();
				d.set( c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1 );
				d.add( Calendar.DAY_OF_MONTH , -1 );
				if(c.get(Calendar.DATE) != d.get(Calendar.DATE)) {
					setDayEnabled(true);
				}else{
					setDayEnabled(false);
				}
			}catch (IllegalArgumentException e){
				setDefaultCalendar();
			}
		}
		// Passing the record's amount and 包装総量数 lets setnpEnabled split it into a multiplier and
		// one package when it divides evenly.
		setnpEnabled(2, 入出数, 包装総量数);
		String showkigen = 使用期限;
		if(使用期限.equals("0000-00-00")) showkigen = "期限不明";
		kusuriInfo.setText( 販売名 ) ;
		// With no expiry and no lot number, the expiry line and its hide button are cleared.
		if((使用期限.equals("0000-00-00")) & (製造番号.equals(""))) {
			kusuriInfo2.setText("");
			autoinputHide.setVisibility(View.GONE);
		}else{
			kusuriInfo2.setText(showkigen + " " + 製造番号);
			autoinputHide.setVisibility(View.VISIBLE);
		}
		barcode.setText( janCode ) ;
		changeNumberPicker(getnpEnabled()) ;
		InventoryYJRecord(個別医薬品コード);
	}
	/**
	 * Looks up the framework id android:id/day in the activity's views; a 0 from getIdentifier or
	 * no shown view counts as disabled.
	 */
	public boolean getDayEnabled(){
		Resources sys = getActivity().getResources();
		int day = sys.getIdentifier("android:id/day", null, null) ;
		if(day != 0){
			View dayPicker  = getActivity().findViewById(day) ;
			if (dayPicker != null && dayPicker.isShown()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * True for digit mode, when the decimal field is not on screen.
	 */
	public boolean getnpEnabled(){
		return !decimal.isShown();
	}
	/**
	 * Puts a quantity into both forms of entry and picks the visible one: stage 0 forces decimal,
	 * 1 forces digits, and 2 chooses digits only for a whole number. A null number means one 包装総量数
	 * of the current drug, or 0 without one. Returns whether the value ended up whole.
	 */
	public boolean setnpEnabled(int stage, String number, String number2){
		String decimalst = "0";
		if(globals.StockJSON != null) decimalst = main.Jgetstring(globals.StockJSON, "包装総量数");
		if(number != null) {
			XnumberPicker.setValue(1);
			// If the quantity is an exact multiple of the package total, the multiplier takes the
			// quotient and the pickers show one package. For example, 30 with a package total of
			// 10 sets XnumberPicker to 3 and the number to 10. With a package total of 0, the
			// number is kept and the multiplier stays 1.
			if(main.intTrue( number ) & main.intTrue( number2 ) ) {
				int i=(int)main.StringTofloat(number);
				// The sign is dropped, so -30 with a total of 10 also gives multiplier 3.
				if(i<0) i = -i;
				int j  = (int)main.StringTofloat(number2);
				int kousu=0;
				if(j!=0) kousu = i % j;
				if(j!=0 && kousu==0){
					if(j!=0) XnumberPicker.setValue(i / j);
					number = number2;
				}
			}
		}else{
			number  = decimalst;
		}
		// Negative amounts are shown as positive.
		float temp = main.StringTofloat(number);
		if(temp < 0){
			temp = -temp;
		}
		number = String.valueOf(temp);
		// The integer part is split into five digits: 12345 gives 1, 2, 3, 4, 5; for 2.5 the
		// pickers get 2 while the decimal field keeps 2.5.
		int tmp = (int)temp;
		int enpickerNum[] = {0,0,0,0,0};
		enpickerNum[0] = tmp / 10000;
		enpickerNum[1] = (tmp / 1000) - (enpickerNum[0] * 10);
		enpickerNum[2] = (tmp / 100) - (enpickerNum[0] * 100) - (enpickerNum[1] * 10);
		enpickerNum[3] = (tmp / 10) - (enpickerNum[0] * 1000) - (enpickerNum[1] * 100) - (enpickerNum[2] * 10);
		enpickerNum[4] = tmp - (enpickerNum[0] * 10000) - (enpickerNum[1] * 1000) - (enpickerNum[2] * 100) - (enpickerNum[3] * 10);
		np.setValue(enpickerNum[0]);
		np2.setValue(enpickerNum[1]);
		np3.setValue(enpickerNum[2]);
		np4.setValue(enpickerNum[3]);
		np5.setValue(enpickerNum[4]);
		decimal.setText(number);
		boolean b = false;
		// String.valueOf of a float ends in .0 for whole values such as 10.0 but not for 2.5; this
		// decides stage 2 and the return value.
		if(number.endsWith(".0")) {
			if(stage == 2) stage = 1;
			b = true;
		} else {
			if(stage == 2) stage = 0;
			b = false;
		}
		if(stage == 0){
			np.setVisibility(View.GONE);
			np2.setVisibility(View.GONE);
			np3.setVisibility(View.GONE);
			np4.setVisibility(View.GONE);
			np5.setVisibility(View.GONE);
			decimal.setVisibility(View.VISIBLE);
		}else if(stage == 1){
			np.setVisibility(View.VISIBLE);
			np2.setVisibility(View.VISIBLE);
			np3.setVisibility(View.VISIBLE);
			np4.setVisibility(View.VISIBLE);
			np5.setVisibility(View.VISIBLE);
			decimal.setVisibility(View.GONE);
		}
		return b;
	}
	/**
	 * Shows or hides the framework day view in the activity, if one is found there.
	 */
	public void setDayEnabled(boolean b){
		Resources sys = getActivity().getResources();
		int day = sys.getIdentifier("android:id/day", null, null) ;
		if(day != 0){
			View dayPicker  = getActivity().findViewById(day) ;
			if (dayPicker != null) {
				if(b == true) {
					dayPicker.setVisibility(View.VISIBLE);
				} else {
					dayPicker.setVisibility(View.GONE);
				}
			}
		}
	}
	public void setDefaultCalendar(){
		setDayEnabled(false);
		final Calendar c  = Calendar.getInstance();
		Calendar d = Calendar.getInstance();
		d.set( c.get(Calendar.YEAR), c.get(Calendar.MONTH) , 1 );
		d.add( Calendar.DAY_OF_MONTH , -1 );
	}
	/**
	 * Returns the form to its empty state: inputs, drug JSON, record id and timestamp, and the lot
	 * list.
	 */
	public void setDefault(){
		setDefaultCalendar();
		barcode.setText( "" ) ;
		manicode.setText( "" ) ;
		comment.setText( "" ) ;
		kusuriInfo.setText( "" ) ;
		kusuriInfo2.setText( "" ) ;
		// StockJSON is cleared before setnpEnabled so the pickers drop to 0 instead of the
		// previous drug's 包装総量数.
		globals.StockJSON = null;
		setnpEnabled(1, null, null);
		XnumberPicker.setValue(1);
		changeNumberPicker(getnpEnabled()) ;
		在庫ID = "";
		在庫登録日時 = "";
		overwrite.setVisibility(View.GONE);
		autoinputHide.setVisibility(View.GONE);
		lvLeft.setAdapter(null);
	}
	/**
	 * Makes name, type and id the current counterpart in globals and refreshes both buttons. A
	 * type of 100 or more labels addbutton with the name (plus the suffix and a ticked box for a
	 * バラ 包装形態); anything lower shows the prompt text.
	 */
	public void setWholesaler(String name, String type, String id){
		// A null type leaves globals and both buttons untouched.
		if(type == null) return;
		if(main.StringToint(type)>= 100){
			if(main.Jgetstring(globals.StockJSON, "包装形態").equals("バラ"))
			{
				addbutton.setText(name + "（バラ）");
				checkBoxBara.setChecked(true);
			}else{
				addbutton.setText(name);
				checkBoxBara.setChecked(false);
			}
		}else{
			addbutton.setText( "選択して下さい" ) ;
		}
		globals.stock_out_id = id ;
		globals.stock_out_type = type ;
		globals.stock_out_name = name ;
		oroshiButton.setText( globals.stock_out_name ) ;
	}
	
	public void reload()
	{
	
	}
	
	public void LoadStockList()
	{
		((MainActivity)getActivity()).LoadStockShow("5");
	}
	/**
	 * kinrui selects the action: 0 adds a new record, 1 writes back over the loaded one, 2
	 * deletes. A drug and a counterpart must be chosen first, and the form is reset after the
	 * hand-off.
	 */
	public void sendStockSQL(int kinrui)
	{
		// Both a drug JSON and a non-empty drug name label are required.
		if(globals.StockJSON != null & !kusuriInfo.getText().toString().equals("")
		) {
			if(globals.stock_out_name == null)
			{
				Toast.makeText(getActivity(), "出庫の種類を選択して下さい",Toast.LENGTH_SHORT).show() ;
			}else{
				// A name of 選択 is treated the same as no selection.
				if(globals.stock_out_name.equals("選択")){
					Toast.makeText(getActivity(), "出庫の種類を選択して下さい。", Toast.LENGTH_SHORT).show();
				}else{
					// Only kinrui 0 clears the record id and timestamp; 1 and 2 keep those of the
					// record loaded by JSONLoaded(JSONObject).
					if(kinrui == 0){
						在庫ID = "";
						在庫登録日時 = "";
					}
					JANコード = main.Jgetstring(globals.StockJSON, "ＪＡＮコード") ;
					YJコード =  main.Jgetstring(globals.StockJSON, "個別医薬品コード");
					包装形態  =  main.Jgetstring(globals.StockJSON, "包装形態");

					// StockType follows the checkbox: 1 when ticked, 0 otherwise.
					if(checkBoxBara.isChecked()){
						StockType = 1;
					}else{
						StockType = 0;
					}
					入出種類 = globals.stock_out_type;
					入庫名 = globals.stock_out_name;
					入庫ID = globals.stock_out_id;
					入出詳細 = comment.getText().toString();
					製造番号 = manicode.getText().toString();
					final Calendar c = Calendar.getInstance();
					Calendar d = Calendar.getInstance();
					d.set( c.get(Calendar.YEAR), c.get(Calendar.MONTH) , 1 );
					d.add( Calendar.DAY_OF_MONTH , -1 );
					// 期限・製造番号の表示が消されていれば送信しない
					if(kusuriInfo2.getText().equals("")){
						製造番号 = "";
						使用期限 = "";
					}
					//通常の追加
					Bundle bundle = CreateSendBundle();
					MainActivity activity = (MainActivity) getActivity();
					// kinrui 0 and 1 both go to StockSQLinsert; they differ only in whether 在庫ID
					// was kept.
					if (kinrui == 0) {
						activity.StockSQLinsert(bundle);
					}
					if (kinrui == 1) {
						activity.StockSQLinsert(bundle);
					}
					if (kinrui == 2) activity.StockSQLDelete(bundle);
					// setDefault runs right after the hand-off to the host, whatever the later
					// outcome of the host's request.
					setDefault();
				}
			}
		}else{
			Toast.makeText(getActivity(), "最初に薬を指定してください。", Toast.LENGTH_SHORT).show() ;
		}
	}
	/**
	 * Packs the current values as entry 0 of a batch: each key is suffixed 0, and カウント is 1.
	 */
	public Bundle CreateSendBundle(){
		Bundle bundle = new Bundle();
		bundle.putString("在庫ID" + String.valueOf(0), 在庫ID);
		bundle.putString("JANコード" + String.valueOf(0), JANコード);
		bundle.putString("YJコード" + String.valueOf(0), YJコード);
		// The amount is sent negative by prefixing a minus sign, so 36 goes out as -36.
		bundle.putString("入出数" + String.valueOf(0), "-"+入出数);
		bundle.putString("入出種類" + String.valueOf(0), 入出種類);

		// 入出形態 is fixed at 2 for every record sent from this screen.
		bundle.putString("入出形態" + String.valueOf(0), "2");
		bundle.putString("入出詳細" + String.valueOf(0), 入出詳細);
		bundle.putString("使用期限" + String.valueOf(0), 使用期限);
		bundle.putString("製造番号" + String.valueOf(0), 製造番号);
		bundle.putString("在庫登録日時" + String.valueOf(0), 在庫登録日時);
		bundle.putString("入庫名" + String.valueOf(0), 入庫名);
		bundle.putString("入庫ID" + String.valueOf(0), 入庫ID);
		bundle.putString("包装形態" + String.valueOf(0), 包装形態);
		bundle.putString("StockType" + String.valueOf(0), String.valueOf(StockType));
		bundle.putString("android_id" + String.valueOf(0), globals.android_id);
		bundle.putString("USERID" + String.valueOf(0), globals.USERID);
		bundle.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		bundle.putInt("カウント", 1);
		return bundle;
	}
	/**
	 * ArrayAdapter whose rows inflate custom_listview and show an Item's number and text.
	 */
	public class CustomAdapter extends ArrayAdapter<Item> {

		private LayoutInflater inflater;

		public CustomAdapter(Context context, int resource, List<Item> objects) {
			super(context, resource, objects);

			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = this.getItem(position);

			// Recycled row views are reused; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.custom_listview, null);
			}

			((TextView)convertView.findViewById(R.id.int_item)).setText(""+item.getIntItem());
			((TextView)convertView.findViewById(R.id.string_item)).setText(item.getStringItem());

			return convertView;
		}
	}
	/**
	 * Holds one text and one number for a CustomAdapter row.
	 */
	public class Item {

		private String stringItem;
		private int intItem;

		public void setStringItem(String stringItem) {
			this.stringItem = stringItem;
		}

		public String getStringItem() {
			return this.stringItem;
		}

		public void setIntItem(int intItem) {
			this.intItem = intItem;
		}

		public int getIntItem() {
			return this.intItem;
		}
	}
	//入出庫名の編集画面を開くタイマー処理
	public class openInOutEditMenu extends TimerTask
	{
		/**
		 * Passed as whichView to the opened fragment.
		 */
		int tasks;
		private Context context;
		/**
		 * The Handler binds to the looper of the thread that constructs the task, the main thread
		 * at the call sites here, so the transaction below runs there rather than on the Timer
		 * thread.
		 */
		private Handler handler = new Handler();
		public openInOutEditMenu(Context context, int tasks)
		{
			this.context = context;
			this.tasks = tasks;
		}

		@Override
		public void run()
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					FragmentTransaction transaction = null;
					try {
					// Replaces the container with the edit list and adds the change to the back
					// stack, so Back returns here.
					transaction = getFragmentManager().beginTransaction();
					Fragment stockTmpFragment = new Fragment_stock_inout_edit_list();
					Bundle stockTmpBundle = new Bundle();
					stockTmpBundle.putInt("whichView", tasks);
					stockTmpFragment.setArguments(stockTmpBundle);
					transaction.replace(R.id.container, stockTmpFragment);
					transaction.addToBackStack(null);
					transaction.commit();
					} catch(IllegalStateException e) {
						// If the transaction cannot be made in the current state, for example
						// after state has been saved, the screen change is dropped.
						return;
					}
				}
			});
		}
	}
}
