package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Fragment that builds the shelf-move dialog and starts the shelf loaders. Each request calls
 * restartLoader with a fixed id, so a new call replaces any pending load with the same id.
 */
@SuppressWarnings("ConstantConditions")
public class Fragment_shelf_number extends Fragment{

	AlertDialog.Builder alertDlg2;

	/**
	 * Used in this file only for its JSON and number helpers; every UI call goes through
	 * getActivity() instead.
	 */
	MainActivity main=new MainActivity();

	Globals globals;

	AlertDialog m_dlgStockMoveDialog;

	int 読み込み完了時縦,読み込み完了時横;

	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfWarning;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfNameLoad;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockNameLoad;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoop;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoopDelete;

	JSONObject WarningSection;
	boolean TakeStockMode;

	/**
	 * Fetches args' urlStr and shows a dialog listing shelves for the drug. Picking a row opens
	 * that shelf position, asking first if it lies on another shelf. Nothing0_Insert1_OpenScale2
	 * only matters when no "DigDrug" dialog is open.
	 */
	public void LoadShelfStockMoveDialog(final Bundle args, boolean After0_Before1_ShelfClickto2, final String OriginalJAN, final JSONObject OriginalJSON, final int Nothing0_Insert1_OpenScale2) {

		final int loaderId;
		// The flag selects one of two loader ids, so the two kinds of request never cancel each
		// other.
		loaderId = (After0_Before1_ShelfClickto2)?43225:55771;

		//既存ローダー再開
		getActivity().getSupportLoaderManager().restartLoader(loaderId,args,new LoaderManager.LoaderCallbacks<JSONObject>() {
			@NonNull
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				String urlStr=args.getString("urlStr");

				((MainActivity)getActivity()).createProgressDialog("読み込み中");

				// A loader is built only when args carry a non-empty urlStr.
				if(!TextUtils.isEmpty(urlStr)){
					return new AsyncFetchJSONLoader(getActivity(),args);
				}
				return null;
			}

			@Override
			public void onLoadFinished(@NonNull Loader<JSONObject> loader, final JSONObject jsonArray) {
			String 公開;
			String 棚名,縦can,横can;
			try {
				((MainActivity)getActivity()).dismissProgressDialog();
				if (jsonArray != null) {
					// The non-short-circuit | evaluates all three lookups; any of these three
					// status values counts as a communication error.
					if("FailConnect".equals(main.Jgetstring(jsonArray,"this")) | "NotAuth".equals(main.Jgetstring(jsonArray,"this")) | "NotFound".equals(main.Jgetstring(jsonArray,"this"))){
						Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
					}else if("invalidJSON".equals(main.Jgetstring(jsonArray,"this"))){
						Toast.makeText(getActivity(), "mLoaderStockMoveDialog読み込みERROR", Toast.LENGTH_SHORT).show();
					}else {
						// Always "0", so the drug is always read from key "医薬品0".
						String shelfNumID = String.valueOf(0);

						//レイアウトを作る
						switch (loader.getId()) {
							// The switch has only a default branch, so both loader ids take the
							// same path.
							default:
								// Closes any earlier dialog first, so m_dlgStockMoveDialog always
								// refers to the one on screen.
								if (m_dlgStockMoveDialog != null && m_dlgStockMoveDialog.isShowing()) {
									m_dlgStockMoveDialog.dismiss();
								}

								JSONObject Drug = main.Jparse(jsonArray, "医薬品" + shelfNumID);
								String 薬剤名 = main.Jgetstring(Drug,"販売名");
								final String oriName = main.Jgetstring(Drug,"ori");
								final String yjcode = main.Jgetstring(Drug,"yjcode");
								//記録処理移動の後処理
								final String aftertaskStr = main.Jgetstring(Drug,"aftertask");
								final int aftertaskCode = main.StringToint(aftertaskStr);

								//次にレイアウトを作成
								final LayoutInflater inflater = LayoutInflater.from(getActivity());
								final View ShelfSelectDialog = inflater.inflate(R.layout.dialog_shelf_take_stock_move, (ViewGroup) getActivity().findViewById(R.id.layout_root));
								View TitleLayout = inflater.inflate(R.layout.dialog_bara_in_title, (ViewGroup) getActivity().findViewById(R.id.layout_root));
								final AlertDialog.Builder alertDialogBuilder;
								alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
								alertDialogBuilder.setTitle(薬剤名);

								final CheckBox DialogBara = (CheckBox) TitleLayout.findViewById(R.id.DialogBara);
								final TextView DialogTitle = (TextView) TitleLayout.findViewById(R.id.DialogTitle);

								DialogTitle.setText(薬剤名);
								DialogBara.setVisibility(View.GONE);

								//本体のCheckとリンク
								PageDialog prevDialog = (PageDialog) ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("DigDrug");

								// Starts the title checkbox from the open "DigDrug" dialog's
								// state; with no such dialog it keeps its layout default.
								if(prevDialog!=null && prevDialog.StockBaraCheckBox!=null) {
									DialogBara.setChecked(prevDialog.StockBaraCheckBox.isChecked());
								}

								final PageDialog prevDialogFinal=prevDialog;
								DialogBara.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if(prevDialogFinal!=null && prevDialogFinal.StockBaraCheckBox!=null) {
											//同期
											boolean checkState = DialogBara.isChecked();
											if (prevDialogFinal.StockBaraCheckBox != null){
												//バラスイッチを変化させる
												prevDialogFinal.StockBaraCheckBox.setChecked(checkState);
											}

											// Refreshes the other dialog's warning so it matches
											// the new checkbox state.
											prevDialogFinal.setWarningText(true);
										}
									}
								});

								alertDialogBuilder.setCustomTitle(TitleLayout);
								alertDialogBuilder.setView(ShelfSelectDialog);
								alertDialogBuilder.setPositiveButton(
									"OK"
									, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
								alertDialogBuilder.create();

								// Kept so the list and button handlers can close this dialog
								// later.
								m_dlgStockMoveDialog = alertDialogBuilder.show();

								if (m_dlgStockMoveDialog != null) {

									Button Button01 = (Button) ShelfSelectDialog.findViewById(R.id.AddNewInShelfSpaceButton);
									Button01.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											if (m_dlgStockMoveDialog != null) {
												m_dlgStockMoveDialog.dismiss();
											}
											DismissThisDialog();

											SharedPreferences settings = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
											boolean EnableSimpleAddModeCheckBox = settings.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

											//新規入力の分岐処理
											if (EnableSimpleAddModeCheckBox) {
												// Simple mode passes the global cursor direction and
												// true; otherwise direction 0 and false.
												SimpleMoveToAnotherJANDialog(Drug, OriginalJAN, OriginalJSON, aftertaskCode, globals.CursorDirection, true);
											} else {
												SimpleMoveToAnotherJANDialog(Drug, OriginalJAN, OriginalJSON, aftertaskCode, 0, false);
											}

										}
									});

									ListView MoveListView = (ListView) ShelfSelectDialog.findViewById(R.id.ShelfMoveListView);
									List<Map<String, String>> shelfMoveList = new ArrayList<Map<String, String>>();

									//棚選択ダイアログにおける処理
									if (!("kara".equals(main.Jgetstring(jsonArray, "this")))) {
										// Reads one fewer entry than the object has keys. With 4
										// keys it reads DATA0 to DATA2.
										for (int i = 0; i < jsonArray.length() - 1; i++) {

											JSONObject Json_item = main.Jparse(jsonArray, "DATA" + String.valueOf(i));
											String 部署 = main.Jgetstring(Json_item, "棚入出数");
											String 使用形態 = main.Jgetstring(Json_item, "棚使用形態");
											String 入出数 = main.Jgetstring(Json_item, "入出数");
											String 横 = main.Jgetstring(Json_item, "横番");
											String 縦 = main.Jgetstring(Json_item, "縦番");
											String ID = main.Jgetstring(Json_item, "棚ID");
											棚名 = main.Jgetstring(Json_item, "棚名");
											横can = main.Jgetstring(Json_item, "棚横デフォルト");
											縦can = main.Jgetstring(Json_item, "棚縦デフォルト");
											main.Jgetstring(Json_item, "棚卸基準日時");

											//棚番横を決定
											String 表示横, 表示縦;
											表示横 = main.ShelfNumberToString(main.StringToint(横can), main.StringToint(横));
											表示縦 = main.ShelfNumberToString(main.StringToint(縦can), main.StringToint(縦));

											公開 = "";
											//1はバラ
											if (使用形態.equals("1")) {
												公開 = " (バラ)";
											}

											Map<String, String> item = new HashMap<String, String>();
											item.put("title", "棚:" + 棚名 + " 縦:" + 表示縦 + " 横:" + 表示横 + 公開);
											// The second text line shows 入出数 as is.
											item.put("comment", "" + 入出数);

											shelfMoveList.add(item);
										}
									} else {
										// For "kara" a single placeholder row is shown and no
										// click listener is set, so tapping it does nothing.
										Map<String, String> item = new HashMap<String, String>();
										item.put("title", "登録されている棚はありませんでした");
										item.put("comment", "");
										shelfMoveList.add(item);
									}

									MoveListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									SimpleAdapter ActiveShelfListAdapter = new SimpleAdapter(
									getActivity(),					// 2.Contextクラス（ここにActivityを指定）
									shelfMoveList,									// 1.表示データ
									// 3.１行分のレイアウト
									android.R.layout.simple_list_item_2,
									// 4.mapのキー
									new String[]{"title",
											"comment"},
									// 5.「４」のキーに対応するViewのID
									new int[]{android.R.id.text1,
											android.R.id.text2}){
										@Override
										public View getView(int position, View convertView, ViewGroup parent){
											// 今回、アイテムの選択状態を使用しないのでそのまま戻す
											View view = super.getView(position, convertView, parent);
											return view;
										}
									};

									//棚順番のリストの選択をした場合の処理
									if (!"kara".equals(main.Jgetstring(jsonArray, "this"))) {
										final String ori = oriName;
										MoveListView.setOnItemClickListener(new ListView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,
											                        int position, long id) {

												// The row position is used directly as the DATA
												// index. This holds because the rows were added in
												// DATA index order.
												JSONObject item = main.Jparse(jsonArray, "DATA" + String.valueOf(position));
												String 棚入出数 = main.Jgetstring(item, "棚入出数");
												String 使用形態 = main.Jgetstring(item, "棚使用形態");
												String 入出数 = main.Jgetstring(item, "入出数");
												String 棚IDs = main.Jgetstring(item, "棚ID");
												String 棚JANCodes = main.Jgetstring(item, "棚JANコード");
												String 棚詳細JANコードs = main.Jgetstring(item, "棚詳細JANコード");
												String 横 = main.Jgetstring(item, "横番");
												int 横番i = main.StringToint(横);
												final String 縦 = main.Jgetstring(item, "縦番");
												int 縦番i = main.StringToint(縦);

												final String shelfid = 棚IDs;
												int aftertask;
												// With a "DigDrug" dialog open, its aftertask "1" or
												// "3" maps to 3 and anything else to 4. With no
												// dialog, insert mode (1) maps to 3 and all others
												// to 4.
												if(prevDialog!=null){
													if(prevDialog.aftertask!=null) {
														aftertask = (prevDialog.aftertask.equals("1") | prevDialog.aftertask.equals("3")) ? 3 : 4;
													}else{
														aftertask = 4;
													}

												}
												else{
													aftertask = (Nothing0_Insert1_OpenScale2 == 1) ? 3 : 4;
												}

												Log.d("takestock",""+ori);

												// The same shelf opens the position at once; a
												// different shelf asks for confirmation first.
												if (globals.棚ID.equals(棚IDs)) {

													//同じ棚で選択された位置に移動を行う
													if (棚詳細JANコードs.equals("") | 棚詳細JANコードs.equals("NULL") | 棚詳細JANコードs.equals("null")) {

														//在庫簡易表示画面を表示する
														((MainActivity) getActivity()).ShowDigStockDrugInfoToSection( 棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
													} else {
														((MainActivity) getActivity()).ShowDigStockDrugInfoToSection( 棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
													}
													if (m_dlgStockMoveDialog != null) {
														m_dlgStockMoveDialog.dismiss();
													}

													// Selection uses 縦番/横番 plus one. For example, 縦番 0
													// and 横番 2 select (1, 3).
													setViewSelected(縦番i + 1, 横番i + 1, true);
													DismissThisDialog();
												}
												//別の棚での処理の時のみ棚を設定しなおして再表示を呼び出す
												else {

													//アラートダイアログ
													alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
													alertDlg2.setTitle("確認");
													alertDlg2.setMessage("違う棚ですが移動しますか？");
													alertDlg2.setCancelable(true);
													alertDlg2.setPositiveButton("移動する",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {

																// Switched before the reload so the spinner load
																// below targets the chosen shelf.
																globals.棚ID = shelfid;

																//別の棚が選択されたので選択中の棚を変更する
																if (棚詳細JANコードs.equals("") | 棚詳細JANコードs.equals("NULL") | 棚詳細JANコードs.equals("null")) {
																	((MainActivity) getActivity()).ShowDigStockDrugInfoToSection(棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
																} else {
																	((MainActivity) getActivity()).ShowDigStockDrugInfoToSection(棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
																}
																if (m_dlgStockMoveDialog != null) {
																	m_dlgStockMoveDialog.dismiss();
																}

																//読み込み完了後に選択する棚番を設定する
																読み込み完了時縦 = 縦番i + 1;
																読み込み完了時横 = 横番i + 1;
																LoadShelfTakeStockSectionChangeSpinner(globals.棚卸ID, shelfid);

																DismissThisDialog();
															}
														});
													alertDlg2.setNegativeButton("キャンセル",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																//アラートダイアログを閉じる
															}
														});
													alertDlg2.create();
													alertDlg2.show();
												}
											}
										});
									}

									MoveListView.setAdapter(ActiveShelfListAdapter);
									for (int i = 0; i < jsonArray.length(); i++) {

									}
								}


								break;
						}
					}
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}
				// Destroying the loader after handling its result keeps it from being delivered
				// again. A later restartLoader with this id starts fresh.
				try{
					getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}


			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
			}
		});
	}

	/**
	 * Asks for the warnings of one shelf section within a stock-take. WaitFlag adds "&wait=true"
	 * to the request.
	 */
	public void ShelfWarningInitLoad(String 棚ID,String shelftakeid,boolean WaitFlag){

		// Reset before every request, whatever the outcome.
		WarningSection=null;

		String waitFlagStr=(WaitFlag)?"&wait=true":"",
			   touri="https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=21"+
				"&shelfid="+棚ID+"&shelftakeid="+shelftakeid+waitFlagStr ;

		Bundle args = new Bundle(1);
		// "カウント" 1 matches the single identity set stored under suffix 0.
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(943701, args, mLoaderShelfWarning);

	}

	public void LoopShelf(boolean ActiveFlag,boolean WaitFlag,boolean ResuFlag){
		// option is "1" or "0" from ActiveFlag. Outside stock-take mode, shelftakeid is sent as
		// -1.
		String activestr=(ActiveFlag)?"1":"0",
			waitFlagStr=(WaitFlag)?"&wait=true":"",
			resuFlagStr=(ResuFlag)?"&resu=1":"",
			touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option="+activestr+"&shelfid="+globals.棚ID+"&shelftakeid="+(TakeStockMode?globals.棚卸ID:"-1")+waitFlagStr+resuFlagStr ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		// Uses the current globals.棚ID, so change the shelf before calling this.
		getActivity().getSupportLoaderManager().restartLoader(35544, args, mLoaderShelfLoop);
	}

	public void LoopShelfDelete(){
		// option=2 on the same endpoint that LoopShelf and LoopShelfStart use.
		String touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option=2" ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(32411, args, mLoaderShelfLoopDelete);
	}

	public void LoopShelfStart(){
		String touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option=3" ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		// Shares the delete callbacks but uses its own loader id, so a start request and a delete
		// request can run side by side.
		getActivity().getSupportLoaderManager().restartLoader(647435, args, mLoaderShelfLoopDelete);
	}

	public void LoadShelfList(boolean WaitFlag){

		String waitFlagStr=(WaitFlag)?"&wait=true":"";
		// Carries only urlStr, with no device or user identity keys, unlike the section requests.
		Bundle args = new Bundle(1);

		String touri="https://"+globals.localhost+"/php/medi/core/shelf_show.php?option=0"+waitFlagStr;
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(6565, args, mLoaderShelfNameLoad);
	}

	public void LoadTakeStockShelfList(boolean WaitFlag){

		String waitFlagStr=(WaitFlag)?"&wait=true":"";
		Bundle args = new Bundle(1);

		// Same endpoint as LoadShelfList with option=2. It has its own loader id and callbacks, so
		// both lists can load at once.
		String touri="https://"+globals.localhost+"/php/medi/core/shelf_show.php?option=2"+waitFlagStr;
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(6894, args, mLoaderShelfTakeStockNameLoad);
	}
}
