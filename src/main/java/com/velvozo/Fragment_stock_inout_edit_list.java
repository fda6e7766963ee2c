/*
 * Manages one master list of stock sources (whichView 0) or stock destinations (whichView 1)
 * against a server, using JSON loaders. onCreateView reads whichView and starts the list load
 * (loader 45234); onStart binds the activity's form fields and fills the type spinner for that
 * view. ShowListview then renders the reply: a tap shows a record and can copy it into the form,
 * and a long press deletes it after two confirmations (loader 4324). The add button sends an
 * insert or overwrite (loader 3442), and the drag dialog sends a new row order through the same
 * method. Both send paths reload the list when their reply arrives.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Fragment_stock_inout_edit_list extends Fragment{
	/**
	 * Built directly rather than taken from the host, and used here only for its Jparse,
	 * Jgetstring and StringToint helpers; activity work goes through getActivity() or loaderHost
	 * instead.
	 */
	MainActivity main = new MainActivity();
	/** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
	MainActivity loaderHost;
	/**
	 * Holds the last non-null list reply; the reorder button refuses to open its dialog until this
	 * is set.
	 */
	JSONObject LocalJSONData = null;//一時利用用のJSON
	AlertDialog.Builder alertDlg;//並び替えダイアログ
	/**
	 * One builder field is reused by every confirmation and result dialog; each path assigns a
	 * fresh builder before setting title and buttons, so nested callbacks never reuse stale
	 * settings.
	 */
	AlertDialog.Builder alertDlg2;//確認ダイアログ
	Spinner InOutSpinner;
	ArrayAdapter<String> spinnerAdapter;
	Button changeRow;
	Button addButton;

	EditText InOutName;
	EditText InOutID;
	EditText InOutTellNumber;
	EditText InOutComment;
	EditText RowNumber;
	Globals globals;//共通設定の読み込み
	/**
	 * Set once in onCreateView, it selects which JSON keys are read and sent, the spinner choices,
	 * the type-code offset (0 or 100) and the option number in each request URL.
	 */
	int whichView;//0で入庫、1で出庫を扱う
	/**
	 * Callbacks for the list load only; insert and delete use their own anonymous callbacks with
	 * different loader IDs, so their replies never reach ShowListview directly.
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject = new LoaderManager.LoaderCallbacks<JSONObject>() {
		@Override
		public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
			// A missing or empty urlStr yields no loader at all; LoadUserList always supplies one.
			if(!TextUtils.isEmpty(args.getString("urlStr")))
				return new AsyncFetchJSONLoader(getActivity(), args);
			return null;
		}
		@Override
		public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
			try {
			// A null reply leaves both LocalJSONData and the shown list as they were.
			if(data != null){
				LocalJSONData = data;
				ShowListview(data);
			}
				Log.d("JSONObject3", "onLoadFinished");
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			try {
			// Destroying the finished loader means the next restartLoader with this ID starts a
			// new request instead of redelivering this result.
			loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		@Override
		public void onLoaderReset(Loader<JSONObject> loader) {
			Log.d("JSONObject2", "onLoaderReset");
		}
	};
	View rootView;
	ListView lv;
	String[] members = {"member01","member02","member03","member04","member05","member06","member07"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Globals holds the server host and screen flags shared with other screens; the host
		// activity is captured here while the fragment is certainly attached.
		globals = ((Globals)getActivity().getApplication());
		loaderHost = (MainActivity) getActivity();

        // 選択したアイテムはBundleに詰められる
        // よって、Bundleの中身にアクセスすればよい
        Bundle error = getArguments();

		rootView = inflater.inflate(R.layout.fragment_stock_inout_edit_list, container, false);
		// The arguments bundle must be set by whoever creates this fragment; a missing whichView
		// key reads as 0, the stock-in view.
		whichView =  error.getInt("whichView");
		// The request starts before the view is returned, and ShowListview finds the ListView
		// through the activity, so rendering depends on the reply arriving after the layout is
		// attached.
		LoadUserList(whichView);
		return rootView;
    }
	@Override
	public void onStop() {
		super.onStop();
		((MainActivity)getActivity()).commonOnStopTask();
		// Paired with onStart, which sets the flag true, so the flag is true only while this
		// screen is started.
		globals.Fragment_stock_inout_edit_list = false;
	}
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);//画面を固定する
	}
	/**
	 * Puts the form back into new-record mode; the row number and spinner selection are kept as
	 * they were.
	 */
	public void clearInputText(){
		InOutID.setText("");
		InOutName.setText("");
		InOutTellNumber.setText("");
		InOutComment.setText("");
		addButton.setText("新規登録");
	}
	@Override
	public void onStart() {
		super.onStart();
		globals.Fragment_stock_inout_edit_list = true;//画面遷移
		// The fields are looked up through the activity, so this fragment's layout must already be
		// in the activity's view tree; before onStart they are null, which is why the edit dialog
		// checks each one.
		InOutID = (EditText) getActivity().findViewById(R.id.InOutID);
		InOutName = (EditText)getActivity().findViewById(R.id.InOutName);
		InOutTellNumber = (EditText)getActivity().findViewById(R.id.InOutTellNumber);
		InOutComment = (EditText)getActivity().findViewById(R.id.InOutComment);
		RowNumber = (EditText)getActivity().findViewById(R.id.RowNumber);
		changeRow = (Button)getActivity().findViewById(R.id.changeRow);
		addButton = (Button)getActivity().findViewById(R.id.add);
		changeRow.setOnClickListener(reload);
		addButton.setOnClickListener(add);
		// A non-empty ID means the form holds an existing record, so the button label shows
		// overwrite rather than new registration.
		if(InOutID.getText().toString().equals("")){
			addButton.setText("新規登録");
		}else{
			addButton.setText("上書き登録");
		}
		spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Spinner order defines the type codes: in view 0 the position is the stored code, and in
		// view 1 the position plus 100 is; InOutTypeToString must list the same names in the same
		// order.
		if(whichView == 0){
			spinnerAdapter.add("卸業者");
			spinnerAdapter.add("薬局");
			spinnerAdapter.add("その他");
		}else{
			spinnerAdapter.add("廃棄");
			spinnerAdapter.add("紛失");
			spinnerAdapter.add("返品");
			spinnerAdapter.add("譲渡");
			spinnerAdapter.add("その他");
		}
		InOutSpinner = (Spinner) getActivity().findViewById(R.id.InOutSpinner);
		InOutSpinner.setAdapter(spinnerAdapter);
		InOutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				String item = (String) spinner.getSelectedItem();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

    /**
     * Builds one text row per record and attaches the tap, long-press and selection handlers, all
     * of which read records from the same jobj by list position.
     */
    public void ShowListview(final JSONObject jobj){
	    try{
		    // The record count is the object's key count, so the object is expected to hold only
		    // keys USER0 to USER(n-1); list position i always maps back to key USERi.
		    String[] str_list = new String[jobj.length()];
		    for(int i=0;i<jobj.length();i++){
			    JSONObject n = main.Jparse(jobj, "USER" + String.valueOf(i));
			    String 出庫名 = main.Jgetstring(n, "出庫名");
			    String 入庫名 = main.Jgetstring(n, "入庫名");
			    String 電話番号 = main.Jgetstring(n, "電話番号");
			    String コメント = main.Jgetstring(n, "コメント");
			    // Row text is name, phone in parentheses, then comment, using the stock-in name
			    // unless whichView is 1.
			    String item = 入庫名 + " ("+電話番号 +") :" + コメント;
			    if(whichView==1){item = 出庫名 + " ("+電話番号 +") :" + コメント;}
			    str_list[i] = item;
		    }
		    lv = (ListView)getActivity().findViewById(R.id.userListview);
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),android.R.layout.simple_list_item_1,str_list);
		    lv.setAdapter(adapter);
		    // A tap shows the record in a non-cancelable dialog whose OK button only closes it and
		    // whose edit button loads the record into the form.
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    JSONObject n = main.Jparse(jobj, "USER" + String.valueOf(position));

				    String 出庫ID = main.Jgetstring(n, "出庫ID");
				    String 出庫名 = main.Jgetstring(n, "出庫名");
				    String 出庫種類 = main.Jgetstring(n, "出庫種類");
				    String 入庫ID = main.Jgetstring(n, "入庫ID");
				    String 並び順 = main.Jgetstring(n, "並び順");
				    String 入庫名 = main.Jgetstring(n, "入庫名");
				    String 入庫種類 = main.Jgetstring(n, "入庫種類");
				    String 電話番号 = main.Jgetstring(n, "電話番号");
				    String コメント = main.Jgetstring(n, "コメント");


				    String item = (String)parent.getItemAtPosition(position);
				    String digmess = createDigMessage(n,whichView);
				    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
				    alertDlg2.setTitle("確認");//アラートのタイトル
				    alertDlg2.setMessage(digmess);//アラートのメッセージ
				    alertDlg2.setCancelable(false);//"戻る"ボタンを禁止
				    alertDlg2.setPositiveButton(
						    "OK",
						    new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
									    DialogInterface dialog,
									    int which
							    ) {
							    }
						    }
				    );
				    // Copies the record into whichever form fields exist, picking stock-in or
				    // stock-out keys by whichView, then sets the spinner from the stored type
				    // code.
				    alertDlg2.setNegativeButton(
						    "編集する",
						    new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
									    DialogInterface dialog,
									    int which
							    ) {
								    if(whichView == 0){
									    if(InOutName != null){
										    InOutName.setText(入庫名);
									    }
									    if(InOutID != null){
										    InOutID.setText(入庫ID);
									    }
									    if(InOutComment != null){
										    InOutComment.setText(コメント);
									    }
									    if(InOutTellNumber != null){
										    InOutTellNumber.setText(電話番号);
									    }
									    if(RowNumber != null){
										    RowNumber.setText(並び順);
									    }
									    // A code outside 0 to count-1, for example one StringToint
									    // could not parse into range, leaves the spinner where it
									    // was.
									    int spinner = main.StringToint(入庫種類);
									    boolean flagInt = true;
									    flagInt = flagInt & (0 <=spinner);
									    flagInt = flagInt & (spinner <  spinnerAdapter.getCount());
									    if(flagInt) {
										    InOutSpinner.setSelection(spinner);
									    }
								    }else{
									    if(InOutName != null){
										    InOutName.setText(出庫名);
									    }
									    if(InOutID != null){
										    InOutID.setText(出庫ID);
									    }
									    if(InOutComment != null){
										    InOutComment.setText(コメント);
									    }
									    if(InOutTellNumber != null){
										    InOutTellNumber.setText(電話番号);
									    }
									    if(RowNumber != null){
										    RowNumber.setText(並び順);
									    }
									    // Stock-out codes are stored with a 100 offset; for
									    // example "103" becomes index 3, the fourth option, and
									    // the same bounds check guards the result.
									    int spinner = main.StringToint(出庫種類) - 100;
									    boolean flagInt = true;
									    flagInt = flagInt & (0 <=spinner);
									    flagInt = flagInt & (spinner <  spinnerAdapter.getCount());
									    if(flagInt) {
										    InOutSpinner.setSelection(spinner);
									    }
								    }
								    // The form now carries an existing ID, so the add button will
								    // send an overwrite.
								    addButton.setText("上書き登録");
							    }
						    }
				    );
				    alertDlg2.setOnCancelListener(
						    new DialogInterface.OnCancelListener() {
							    @Override
							    public void onCancel(
									    DialogInterface dialog
							    ) {
							    }
						    }
				    );

				    alertDlg2.create();
				    alertDlg2.show();
			    }
		    });
	        // A long press opens a deletion dialog; its delete button opens a second warning
	        // dialog, and only that one's delete button sends the request.
	        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				    JSONObject n = main.Jparse(jobj, "USER" + String.valueOf(position));

				    String digmess = createDigMessage(n,whichView);
				    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
				    alertDlg2.setTitle("削除処理");//アラートのタイトル
				    alertDlg2.setMessage(digmess);//アラートのメッセージ
				    alertDlg2.setCancelable(true);
				    alertDlg2.setPositiveButton(
						    "削除",
						    new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
									    DialogInterface dialog,
									    int which
							    ) {
								    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
								    alertDlg2.setTitle("再確認");//アラートのタイトル
								    String m = "入庫、出庫マスタを削除した場合、削除分の過去からの履歴の情報もすべて削除されます。\n本当によろしいですか？\nよくご確認のうえ実行して下さい。";
								    alertDlg2.setMessage(m);//アラートのメッセージ
								    alertDlg2.setCancelable(true);
								    alertDlg2.setPositiveButton(
										    "削除",
									        new DialogInterface.OnClickListener() {
										        @Override
										        public void onClick(
												        DialogInterface dialog,
												        int which
										        ) {
											        Bundle innerBundle = new Bundle();
											        // The record is looked up again from the jobj
											        // captured for this list, using the pressed
											        // position, when the final button is pressed.
											        JSONObject n = main.Jparse(jobj, "USER" + String.valueOf(position));
											        String 入庫ID = main.Jgetstring(n, "入庫ID");
											        String 出庫ID = main.Jgetstring(n, "出庫ID");
											        if(whichView == 0){
												        innerBundle.putString("入庫ID" + String.valueOf(0), 入庫ID);
											        }else{
												        innerBundle.putString("出庫ID" + String.valueOf(0), 出庫ID);
											        }
											        // Exactly one ID is sent, under index 0, and
											        // whichView is passed as the delete request's option
											        // value.
											        innerBundle.putInt("カウント",1);
											        SQLStockInOutEditDelete(innerBundle,whichView,n);//処理を行う
										        }
									        }
								    );
								    alertDlg2.setNegativeButton(
										    "キャンセル",
										    new DialogInterface.OnClickListener() {
											    @Override
											    public void onClick(
													    DialogInterface dialog,
													    int which
											    ) {
											    }
										    }
								    );

								    alertDlg2.create();
								    alertDlg2.show();
							    }
						    }
				    );
				    alertDlg2.setNegativeButton(
						    "キャンセル",
						    new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(
									    DialogInterface dialog,
									    int which
							    ) {
							    }
						    }
				    );

				    alertDlg2.create();
				    alertDlg2.show();
				    // Returning true consumes the long press, so the tap dialog does not open as
				    // well.
				    return true;
			    }
		    });
		    // Fires on focus-based selection such as keyboard navigation, not on touch taps, and
		    // only shows a toast.
		    lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				    String item = (String) ((ListView)parent).getItemAtPosition(position);
				    Toast.makeText(getActivity().getApplicationContext(),item + " clicked", Toast.LENGTH_LONG).show();
			    }
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
				    Toast.makeText(getActivity().getApplicationContext(), "no item selected", Toast.LENGTH_LONG).show();
			    }
		    });
        }catch(NullPointerException e){
		    e.printStackTrace();
	    }
    }


	public void USERtext(String message) {
	}

	public void LoadUserList(int useroption) {
		Bundle bundle = new Bundle(1);
		// The option query value is whichView, so the server returns either the stock-in or the
		// stock-out list.
		String urlStr = "https://" + globals.localhost + "/php/medi/core/stock_inout_name_show.php?option="+useroption;
		bundle.putString("urlStr", urlStr);
		globals.taskint++;
		// restartLoader with the fixed ID 45234 replaces any list request still running, so only
		// the latest request's reply is rendered.
		getActivity().getSupportLoaderManager().restartLoader(45234,bundle,mLoaderCallbackJSONObject);
	}

	/**
	 * Shows a drag-to-reorder dialog for the records in jobj and, on its OK button, sends each
	 * record's new position as its row order.
	 */
	public void ShowDigConfigInList(JSONObject jobj){
		final JSONObject data = jobj;//後で使う
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.draglistview, (ViewGroup) getActivity().findViewById(R.id.layout_root));//アラートダイアログのレイアウト場所の決定
// インスタンス化
		alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
// アラートダイアログのタイトルを設定します
		alertDlg.setTitle("左の画像を移動させて下さい。");
		alertDlg.setCancelable(true);
// アラートダイアログのビューを設定します
		alertDlg.setView(rootView);
		int arraysize = 0;
		// One slot more than the record count; the extra index is never a drag position, so it
		// stays mapped to itself.
		arraysize = data.length()+1;//データがあるところまでのサイズ+1
		final int[] dataint = new int[arraysize];
		final int[] datainttemp = new int[data.length()+1];
		// dataint maps original index to current position and datainttemp maps current position to
		// original index; both start as the identity.
		for (int m = 0; m < arraysize; m++) {//initialize時
			dataint[m] = m;
			datainttemp[m] = m;
		}
		DragListView mDragListView = (DragListView) rootView.findViewById(R.id.draglistview );

		mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
		mDragListView.setDragListListener(new DragListView.DragListListener() {
			@Override
			public void onItemDragStarted(int position) {
			}

			@Override
			public void onItemDragging(int itemPosition, float x, float y) {
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {
				// With three records, dragging 0 to 2 sets original 0 to position 2, then shifts
				// positions 1 and 2 up by one, giving dataint [2,0,1,3].
				if (fromPosition != toPosition) {
					dataint[datainttemp[fromPosition]] = toPosition;
					int change = (fromPosition - toPosition);
					if (change < 0) {
						for (int m = (fromPosition + 1); m <= toPosition; m++) {//移動し終わったもの(fromPosition - toPosition)
							dataint[datainttemp[m]] = m - 1;
						}
					} else {
						for (int m = (toPosition); m < fromPosition; m++) {//移動し終わったもの(fromPosition - toPosition)
							dataint[datainttemp[m]] = m + 1;
						}
					}
					// Rebuilds the inverse from dataint; for [2,0,1,3] it yields datainttemp
					// [1,2,0,3], so position 0 now holds original record 1.
					for (int m = 0; m < dataint.length; m++) {
						datainttemp[dataint[m]] = m;
					}
				}
			}
		});
		// Each row's stable id is its original index and its label starts with that index, so the
		// dragged rows can be traced back to records.
		ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject n = null;
			n = main.Jparse(data, "USER" + String.valueOf(i));
			String item = main.Jgetstring(n, "入庫名");;
			if(whichView==1)item = main.Jgetstring(n, "出庫名");;
			mItemArray.add(new Pair<>(Long.valueOf((long) i), i+":"+item));
		}
		mDragListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		DragListViewAdapter mItemAdapter = new DragListViewAdapter(mItemArray, R.layout.drag_listview_item, R.id.image, false);
		mDragListView.setAdapter(mItemAdapter, true);
		mDragListView.setCanDragHorizontally(false);
// アラートダイアログを表示
		alertDlg.create();
		final AlertDialog LmDig = alertDlg.show();
		// The OK button lives in the inflated layout rather than in the dialog's own buttons, so
		// it dismisses the dialog itself after sending.
		Button dig_drug_ok = (Button) rootView.findViewById(R.id.dig_drug_ok );
		if (dig_drug_ok != null) {
			dig_drug_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					int count = 0;
					for(int i =0; i<data.length(); i++){
						JSONObject n = main.Jparse(data, "USER" + String.valueOf(i));
						String 入庫ID = main.Jgetstring(n, "入庫ID");
						String 出庫ID = main.Jgetstring(n, "出庫ID");
						// Records are sent in original order, each paired with the position it
						// ended at, for example original 0 with row 2 in the trace above.
						int Row = dataint[i];

						if(whichView==0) {
							bundle.putString("入庫ID" + String.valueOf(count), 入庫ID);
							bundle.putString("並び順" + String.valueOf(count), "" + Row);
						}else{
							bundle.putString("出庫ID" + String.valueOf(count), 出庫ID);
							bundle.putString("並び順" + String.valueOf(count), "" + Row);
						}
						count++;
						bundle.putInt("カウント",count);
					}
					// Reorder uses option 1 for stock-in and 3 for stock-out; both are neither 0
					// nor 2, so the completion dialog reports a reorder.
					if(whichView==0)SQLStockInOutEditInsert(bundle,1,"","",0);//並び替え
					if(whichView==1)SQLStockInOutEditInsert(bundle,3,"","",0);//並び替え
					if (LmDig != null) {
						LmDig.dismiss();
					}
				}
			});
		}
	}
	public void reload(){
	}
    /**
     * The reorder button shows the activity's own reorder dialog for the loaded data, or a toast
     * saying loading is not finished.
     */
    private View.OnClickListener reload = new View.OnClickListener(){
		public void onClick(View v){
			MainActivity activity = (MainActivity) getActivity();
			if(LocalJSONData != null) {
				activity.ShowDigConfigInDrugList(LocalJSONData,whichView);
			}else {
				Context context = getActivity().getApplicationContext();
				Toast.makeText(context, " データの読み込みが終わっていません。", Toast.LENGTH_LONG).show();
			}
		}
	};
    private View.OnClickListener add = new View.OnClickListener(){
		public void onClick(View v){
			// An empty name stops the send and shows an error dialog; no other field is checked.
			if("".equals(InOutName.getText().toString())){
				alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
				alertDlg2.setTitle("エラー");//アラートのタイトル
				alertDlg2.setMessage("名前を入力して下さい");//アラートのメッセージ
				alertDlg2.setCancelable(true);
				alertDlg2.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which
							) {
							}
						}
				);
				alertDlg2.create();
				alertDlg2.show();
			}else{
				Bundle bundle = new Bundle();
				String ID = InOutID.getText().toString();
				String 名 = InOutName.getText().toString();
				String 電話番号 = InOutTellNumber.getText().toString();
				String コメント = InOutComment.getText().toString();
				String 並び順 = RowNumber.getText().toString();
				// An empty row number is sent as 9999, so the record sorts after numbered rows.
				if(並び順.equals(""))並び順 = "9999";//並び順未入力時の既定値
				int 入庫種類 = InOutSpinner.getSelectedItemPosition();
				// The same spinner position gives both codes; for example "返品" in the stock-out
				// spinner is position 2, sent as 102.
				int 出庫種類 = InOutSpinner.getSelectedItemPosition() + 100;
				// Both stock-in and stock-out keys are filled with the same values;
				// SQLStockInOutEditInsert keeps only the set matching whichView.
				bundle.putString("出庫ID" + String.valueOf(0), ID);
				bundle.putString("出庫名" + String.valueOf(0), 名);
				bundle.putString("入庫ID" + String.valueOf(0), ID);
				bundle.putString("入庫名" + String.valueOf(0), 名);
				bundle.putString("電話番号" + String.valueOf(0), 電話番号);
				bundle.putString("コメント" + String.valueOf(0), コメント);
				bundle.putString("入庫種類" + String.valueOf(0), "" + 入庫種類);
				bundle.putString("出庫種類" + String.valueOf(0), "" + 出庫種類);
				bundle.putString("並び順" + String.valueOf(0), "" + 並び順);
				bundle.putInt("カウント",1);
				// Registration uses option 0 for stock-in and 2 for stock-out, and passes ID, name
				// and code on for the completion dialog.
				if(whichView==0)SQLStockInOutEditInsert(bundle,0,ID,名,入庫種類);//登録
				if(whichView==1)SQLStockInOutEditInsert(bundle,2,ID,名,出庫種類);//登録
			}
		}
	};
	/**
	 * Renders Item objects into the custom_listview layout, showing the number and the text in two
	 * TextViews.
	 */
	public class CustomAdapter extends ArrayAdapter<Item> {
		private LayoutInflater inflater;
		public CustomAdapter(Context context, int resource, List<Item> items) {
			super(context, resource, items);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = getItem(position);
			// Inflates a row only when no recycled view is offered; a recycled row just has both
			// texts overwritten.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.custom_listview, null);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.int_item);
			textView.setText(""+item.getIntItem());
			textView = (TextView)convertView.findViewById(R.id.string_item);
			textView.setText(item.getStringItem());
			return convertView;
		}
	}
	// リストビューに表示するデータ
	public class Item {
		private String stringItem;
		private int intItem;
		public void setStringItem(String stringItem) {
			this.stringItem = stringItem;
		}
		public String getStringItem() {
			return stringItem;
		}
		public void setIntItem(int intItem) {
			this.intItem = intItem;
		}
		public int getIntItem() {
			return intItem;
		}
	}
	/**
	 * Copies the indexed fields for the current view from bundle into a new request bundle, posts
	 * it to the insert endpoint, and reports the server's answer in a dialog or toast.
	 */
	public void SQLStockInOutEditInsert(Bundle bundle,int option,String ID,String 名,int 種類){//ネットワークにマスタを送信する
		if(bundle == null)bundle = new Bundle();
		Bundle bundletemp = new Bundle();
		// A missing count reads as 0, in which case only the count and URL are sent.
		int arraysize = bundle.getInt("カウント");//データがあるところまでのサイズ
		bundletemp.putInt("カウント", arraysize);
		for(int m =0; m<arraysize; m++) {
			String mtemp = String.valueOf(m);
			// Keys whose value is null in the source are skipped, so the request carries only
			// fields that were set.
			if(bundle.getString("並び順"+mtemp) != null)bundletemp.putString("並び順"+mtemp, bundle.getString("並び順"+mtemp));
			if(bundle.getString("電話番号"+mtemp) != null)bundletemp.putString("電話番号"+mtemp, bundle.getString("電話番号"+mtemp));
			if(bundle.getString("コメント"+mtemp) != null)bundletemp.putString("コメント"+mtemp, bundle.getString("コメント"+mtemp));

			if(whichView == 0){
				if(bundle.getString("入庫ID"+mtemp) != null)bundletemp.putString("入庫ID"+mtemp, bundle.getString("入庫ID"+mtemp));
				if(bundle.getString("入庫種類"+mtemp) != null)bundletemp.putString("入庫種類"+mtemp, bundle.getString("入庫種類"+mtemp));
				if(bundle.getString("入庫名"+mtemp) != null)bundletemp.putString("入庫名"+mtemp, bundle.getString("入庫名"+mtemp));
			}else{
				if(bundle.getString("出庫ID"+mtemp) != null)bundletemp.putString("出庫ID"+mtemp, bundle.getString("出庫ID"+mtemp));
				if(bundle.getString("出庫種類"+mtemp) != null)bundletemp.putString("出庫種類"+mtemp, bundle.getString("出庫種類"+mtemp));
				if(bundle.getString("出庫名"+mtemp) != null)bundletemp.putString("出庫名"+mtemp, bundle.getString("出庫名"+mtemp));
			}
		}
		String urlStr = "https://" + globals.localhost + "/php/medi/core/stock_inout_name_insert.php?option="+option;
		bundletemp.putString("urlStr", urlStr);
		// Loader 3442 shows a progress dialog when it is created and dismisses it when the reply
		// arrives, keyed by the same ID.
		getActivity().getSupportLoaderManager().restartLoader(3442,bundletemp,new LoaderManager.LoaderCallbacks<JSONObject>(){

			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				((MainActivity)getActivity()).createProgressDialog("送信中・・・",3442,-1);
				if(!TextUtils.isEmpty(args.getString("urlStr")))
					return new AsyncFetchJSONLoader(getActivity(), args);
				return null;
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				// Whatever the reply, null included, this block ends by reloading the list, unless
				// a NullPointerException skips the rest of it.
				try {
					((MainActivity)getActivity()).dismissProgressDialog(3442);
					if(data != null) {//サーバーからきたデータの処理を行う
						// Any of these three statuses counts as failure here and shows nothing
						// before the list reload.
						boolean Failed = "FailConnect".equals(main.Jgetstring(data,"this")) | "NotAuth".equals(main.Jgetstring(data,"this")) | "NotFound".equals(main.Jgetstring(data,"this"));
						if(!Failed){
							if("invalidJSON".equals(main.Jgetstring(data,"this"))) {
								Toast.makeText(getActivity(),"invalidJSON mLoaderNFCLoad", Toast.LENGTH_SHORT).show();
							}
							else if("ok".equals(main.Jgetstring(data,"this"))) {
								// Registration options 0 and 2 show the saved record and then
								// clear the form; any other option means a reorder.
								if(option==2|option==0){//登録時は登録内容を表示し、それ以外は並び替え完了を表示
									// The code maps back to a name; for example 102 in view 1
									// gives "返品", and a code outside the table gives an empty
									// type.
									String drug_name = InOutTypeToString(種類,0);
									if(whichView==1)drug_name = InOutTypeToString(種類,1);
									String sugest = "ID:"+ ID + " \n名前:" + 名 + " \n種類:" + drug_name;
									String sugest2;
									sugest2 = "ID:"+ ID + " \n名前:" + 名 + " \n種類:" + drug_name;
									if(whichView==1) sugest = sugest2;
									alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
									alertDlg2.setTitle("登録完了");//アラートのタイトル
									alertDlg2.setMessage(sugest);//アラートのメッセージ
									alertDlg2.setCancelable(true);
									alertDlg2.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which
												) {
												}
											}
									);
									alertDlg2.setOnCancelListener(
											new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog
												) {
												}
											}
									);

									alertDlg2.create();
									alertDlg2.show();
									clearInputText();
								}else{
									String sugest = "入庫の並び替えが完了しました";
									if(whichView==1)sugest = "出庫の並び替えが完了しました";
									alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
									alertDlg2.setTitle("並び替え完了");//アラートのタイトル
									alertDlg2.setMessage(sugest);//アラートのメッセージ
									alertDlg2.setCancelable(true);
									alertDlg2.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which
												) {
												}
											}
									);
									alertDlg2.setOnCancelListener(
											new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog
												) {
												}
											}
									);

									alertDlg2.create();
									alertDlg2.show();
								}
							}else if("exist".equals(main.Jgetstring(data,"this"))) {
									// The status "exist" means the server rejected the name as a
									// duplicate, and the form is kept so the name can be changed.
									String drug_name = 名;
									if(whichView==1)drug_name = 名;
									alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
									alertDlg2.setTitle("登録失敗");//アラートのタイトル
									alertDlg2.setMessage("同じ名前【"+drug_name+"】で既に登録がされています。\n名前を変更して下さい。\n\n※名前を重複することはできません");//アラートのメッセージ
									alertDlg2.setCancelable(true);
									alertDlg2.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which
												) {
												}
											}
									);
									alertDlg2.setOnCancelListener(
											new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog
												) {
												}
											}
									);

									alertDlg2.create();
									alertDlg2.show();
							}
						}
					}
					//リストを再読み込み
					LoadUserList(whichView);
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				try {
					loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
				}catch(NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
			}
		});

	}
	/**
	 * Sends the indexed IDs for the current view to the delete endpoint and reports the result,
	 * using the record in jobj for the completion message.
	 */
	public void SQLStockInOutEditDelete(Bundle bundle,int option,JSONObject jobj){//ネットワークにマスタの削除を送信する
		// The message is built before the request, so the completion dialog can still describe the
		// record after the server has deleted it.
		String digmess = createDigMessage(jobj,whichView);
		if(bundle == null)bundle = new Bundle();
		Bundle bundletemp = new Bundle();
		int arraysize = bundle.getInt("カウント");//データがあるところまでのサイズ
		bundletemp.putInt("カウント", arraysize);
		// Only IDs matching whichView are copied; other fields in the source bundle are never
		// sent.
		for(int m =0; m<arraysize; m++) {
			String mtemp = String.valueOf(m);
			if(whichView == 0) {
				if (bundle.getString("入庫ID" + mtemp) != null) {
					bundletemp.putString("入庫ID" + mtemp, bundle.getString("入庫ID" + mtemp));
				}
			}else{
				if (bundle.getString("出庫ID" + mtemp) != null) {
					bundletemp.putString("出庫ID" + mtemp, bundle.getString("出庫ID" + mtemp));
				}
			}
		}
		String urlStr = "https://" + globals.localhost + "/php/medi/core/stock_inout_name_delete.php?option="+option;
		bundletemp.putString("urlStr", urlStr);
		// Loader 4324 uses the same progress-dialog pattern as the insert request, with its own
		// ID.
		getActivity().getSupportLoaderManager().restartLoader(4324,bundletemp,new LoaderManager.LoaderCallbacks<JSONObject>(){

			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				((MainActivity)getActivity()).createProgressDialog("送信中・・・",4324,-1);
				if(!TextUtils.isEmpty(args.getString("urlStr")))
					return new AsyncFetchJSONLoader(getActivity(), args);
				return null;
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					((MainActivity)getActivity()).dismissProgressDialog(4324);
					if(data != null) {//サーバーからきたデータの処理を行う
						// Unlike the insert reply, failure statuses here show a communication
						// error toast.
						boolean Failed = "FailConnect".equals(main.Jgetstring(data,"this")) | "NotAuth".equals(main.Jgetstring(data,"this")) | "NotFound".equals(main.Jgetstring(data,"this"));
						if(Failed){
							Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();
						}
						else if("invalidJSON".equals(main.Jgetstring(data,"this"))) {
							Toast.makeText(getActivity(),"invalidJSON mLoaderNFCLoad", Toast.LENGTH_SHORT).show();
						}else if("ok".equals(main.Jgetstring(data,"this"))) {
							String sugest = digmess;
							alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
							alertDlg2.setTitle("削除完了");//アラートのタイトル
							alertDlg2.setMessage(sugest);//アラートのメッセージ
							alertDlg2.setCancelable(true);
							alertDlg2.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which
										) {
										}
									}
							);
							alertDlg2.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog
										) {
										}
									}
							);

							alertDlg2.create();
							alertDlg2.show();
						}else{
							// Any other status, including a missing one, is reported as a possible
							// deletion failure.
							alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
							alertDlg2.setTitle("削除時にエラー");//アラートのタイトル
							alertDlg2.setMessage("削除に失敗した可能性があります。\nもう一度やり直して下さい。");//アラートのメッセージ
							alertDlg2.setCancelable(true);
							alertDlg2.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which
										) {
										}
									}
							);
							alertDlg2.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog
										) {
										}
									}
							);

							alertDlg2.create();
							alertDlg2.show();
						}
					}
					//リストを再読み込み
					LoadUserList(whichView);
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				try {
					loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
				}catch(NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
			}
		});

	}
	/**
	 * Maps a stored type code to its display name using the same order as the spinner: 0 to 2 in
	 * view 0 and 100 to 104 in view 1; any other code gives an empty string.
	 */
	public String InOutTypeToString(int intType,int whichView){
		String getType = "";
		if(whichView == 0) {
			if (intType == 0) getType = "卸業者";
			if (intType == 1) getType = "薬局";
			if (intType == 2) getType = "その他";
		}else{
			if (intType == 100) getType = "廃棄";
			if (intType == 101) getType = "紛失";
			if (intType == 102) getType = "返品";
			if (intType == 103) getType = "譲渡";
			if (intType == 104) getType = "その他";
		}
		return getType;
	}
	/**
	 * Builds the three-line ID, name and type text shown in the detail, delete and completion
	 * dialogs, reading stock-in or stock-out keys by the whichView parameter.
	 */
	public String createDigMessage(JSONObject jobj,int whichView){
		JSONObject n = jobj;
		String 出庫ID = main.Jgetstring(n, "出庫ID");
		String 出庫名 = main.Jgetstring(n, "出庫名");
		String 出庫種類 = main.Jgetstring(n, "出庫種類");
		String 入庫ID = main.Jgetstring(n, "入庫ID");
		String 入庫名 = main.Jgetstring(n, "入庫名");
		String 入庫種類 = main.Jgetstring(n, "入庫種類");
		// The type is parsed from the matching key; a stock-out record whose code is, for example,
		// 101 shows "紛失".
		String type = InOutTypeToString(main.StringToint(入庫種類),0);
		if(whichView==1) type = InOutTypeToString(main.StringToint(出庫種類),1);

		String digmess = "ID:" + 入庫ID + " \n名前:" + 入庫名 + " \n種類:" + type;
		if(whichView==1) digmess ="ID:" + 出庫ID + " \n名前:" + 出庫名 + " \n種類:" + type;
		return digmess;
	}
}
