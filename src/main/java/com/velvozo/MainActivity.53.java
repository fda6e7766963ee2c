package com.velvozo;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	//サイドメニューについて
	private Drawer Drawerresult = null;

	CountDownLatch checkExistKanjaCountDownLatch;


	public void NavigationDrawerKanjaText(){
		if (globals.DrawerPager == 0) {//患者情報のとき
			if(globals.CSVexist) {	//CSVモードの場合
				if(globals.kanjaJSON!=null) {//CSVモードで、kanjaJSONが存在する場合

					//標準モード、at-payモード共通
					String kanjaBirth = "", kanjaKanaMei = "", kanjaKanjiSei = "", kanjaSex = "", kanjaInstitution = "", kanjaDoctor = "", kanjaKoufuDate = "", kanjaHokenNum = "";

					// Only standard mode also rebuilds the Drawer items. Postal code, address and
					// phone appear only there, not in the ListView below.
					if (globals.InType == 0) {	//標準モードの場合

						//患者性別取得
						kanjaSex = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "性別");

						//患者氏名、医療機関名、医師名、カナ氏名取得
						kanjaKanjiSei = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "患者漢字氏名");
						kanjaInstitution = Jgetstring(Jparse(globals.kanjaJSON, "処方箋情報部"), "医療機関名");
						kanjaDoctor = Jgetstring(Jparse(globals.kanjaJSON, "処方箋情報部"), "医師漢字氏名");
						kanjaKanaMei = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "患者カナ氏名");

						//生年月日を文字列のまま取得
						kanjaBirth = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "生年月日");

						//郵便、住所、（自宅）電話
						String kanjaAddrPost = "", kanjaAddrValue = "", kanjaPhone = "";

						kanjaAddrPost = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "郵便番号");
						kanjaAddrValue = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "住所");
						kanjaPhone = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "自宅電話番号");

						//処方箋交付年月日、保険者番号取得
						kanjaKoufuDate = Jgetstring(Jparse(globals.kanjaJSON, "処方箋情報部"), "処方箋交付年月日");
						kanjaHokenNum = Jgetstring(Jparse(globals.kanjaJSON, "患者情報部"), "保険者番号");

						PrimaryDrawerItem kanjaItem = new PrimaryDrawerItem().withName("患者情報表示");

						SecondaryDrawerItem kanjaKanaName = new SecondaryDrawerItem().withName("ｶﾅ名：" + kanjaKanaMei);
						SecondaryDrawerItem kanjaKanjiName = new SecondaryDrawerItem().withName("氏名：" + kanjaKanjiSei);
						SecondaryDrawerItem kanjaSexItem = new SecondaryDrawerItem().withName("性別：" + kanjaSex);
						SecondaryDrawerItem kanjaAddrPostItem = new SecondaryDrawerItem().withName("郵便：" + kanjaAddrPost);
						SecondaryDrawerItem kanjaAddrValueItem = new SecondaryDrawerItem().withName("住所：" + kanjaAddrValue);
						SecondaryDrawerItem kanjaPhoneItem = new SecondaryDrawerItem().withName("電話：" + kanjaPhone);
						SecondaryDrawerItem kanjaInstitutionItem = new SecondaryDrawerItem().withName("機関：" + kanjaInstitution);
						SecondaryDrawerItem kanjaDoctorItem = new SecondaryDrawerItem().withName("医師：" + kanjaDoctor);
						SecondaryDrawerItem kanjaBirthItem = new SecondaryDrawerItem().withName("生年：" + kanjaBirth);
						SecondaryDrawerItem kanjaKoufuItem = new SecondaryDrawerItem().withName("交付：" + kanjaKoufuDate);
						SecondaryDrawerItem kanjaHokenItem = new SecondaryDrawerItem().withName("保番：" + kanjaHokenNum);

						// Existing items are cleared first so that repeated calls do not stack
						// duplicate entries.
						if (Drawerresult != null) {
							Drawerresult.removeAllItems();//アイテムの削除
						}
						if (Drawerresult != null) {
							Drawerresult.addItems(
									kanjaKanaName,
									kanjaKanjiName,
									kanjaSexItem,
									kanjaAddrPostItem,
									kanjaAddrValueItem,
									kanjaPhoneItem,
									kanjaInstitutionItem,
									kanjaDoctorItem,
									kanjaBirthItem,
									kanjaKoufuItem,
									kanjaHokenItem
							);
						}
					} else { //標準モード以外の場合 空文字をセット
						// Non-standard modes start blank. at-pay mode fills the fields below, and
						// any other mode shows only the labels.
						kanjaSex = "";
						kanjaKanaMei = "";
						kanjaKanjiSei = "";
						kanjaInstitution = "";
						kanjaDoctor = "";
						kanjaBirth = "";
						kanjaKoufuDate = "";
						kanjaHokenNum = "";
					}

					if (globals.InType == 1) {//at-payモードの場合
						kanjaSex = Jgetstring(Jparse(globals.kanjaJSON, "患者性別レコード"), "患者性別");//L1
						// The name record is parsed once and used for both the kanji and kana
						// names.
						JSONObject kanjaMeiJson = Jparse(globals.kanjaJSON, "患者氏名レコード");//L2 患者氏名レコードを取り出す
						kanjaKanjiSei = Jgetstring(kanjaMeiJson, "患者漢字氏名");//L2 患者氏名レコード内の患者漢字氏名を取り出す
						kanjaInstitution = Jgetstring(Jparse(globals.kanjaJSON, "医療機関レコード"), "医療機関名称");//L5
						kanjaDoctor = Jgetstring(Jparse(globals.kanjaJSON, "医師レコード"), "医師漢字氏名");//L6
						kanjaKanaMei = Jgetstring(kanjaMeiJson, "患者カナ氏名");
						kanjaBirth = Jgetstring(Jparse(globals.kanjaJSON, "患者生年月日レコード"), "患者生年月日");
						kanjaKoufuDate = Jgetstring(Jparse(globals.kanjaJSON, "処方せん交付年月日レコード"), "処方せん交付年月日");
						kanjaHokenNum = Jgetstring(Jparse(globals.kanjaJSON, "保険者番号レコード"), "保険者番号");
					}
					//標準、at-payモード共通のサイドメニューの患者情報を反映
					String list[] = {"ｶﾅ名：" + kanjaKanaMei, "氏名：" + kanjaKanjiSei, "性別：" + kanjaSex, "機関：" + kanjaInstitution, "医師：" + kanjaDoctor, "生年：" + kanjaBirth, "交付：" + kanjaKoufuDate, "保番：" + kanjaHokenNum};
					// This list is set in both standard and at-pay modes.
					ListView listView = (ListView) findViewById(R.id.DrawerlistView2);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
					if (listView != null) {
						listView.setAdapter(adapter);
					}
				}else {//CSVモードで、kanjaJSONが存在しない場合
					String list[] = {"データなし"};
					ListView listView = (ListView) findViewById(R.id.DrawerlistView2);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
					if (listView != null) {
						listView.setAdapter(adapter);
					}
				}
					//サイドメニューのタイトルを反映
					TextView textView = (TextView) findViewById(R.id.DrawerText);
					if (textView != null) {
						textView.setText("患者情報");
					}

					//サイドメニューのボタンを反映
					Button Drawerbutton = (Button) findViewById(R.id.DrawerButton);
					if (Drawerbutton != null) {
						Drawerbutton.setText("監歴へ");
					}

			}else {//CSVモードでない場合

				// Outside CSV mode, the previous patient is read from the "date1" record of
				// PrekanjaJSON.
				if(globals.PrekanjaJSON!=null) {//prekanjaJSONが存在する場合

					//date1に含まれる患者情報を取り出す
					JSONObject dateJson = Jparse(globals.PrekanjaJSON, "date1");
					String kanjaKanaMei = Jgetstring(dateJson, "患者カナ氏名");
					String kanjaKanjiSei = Jgetstring(dateJson, "患者氏名");
					String kanjaSex = Jgetstring(dateJson, "患者性別");
					String kanjaBirth = Jgetstring(dateJson, "患者生年月日");
					String kanjaHokenNum = Jgetstring(dateJson, "保険者番号");

					String list[] = {"ｶﾅ名：" + kanjaKanaMei, "氏名：" + kanjaKanjiSei, "性別：" + kanjaSex, "生年：" + kanjaBirth, "保番：" + kanjaHokenNum};
					ListView listView = (ListView) findViewById(R.id.DrawerlistView2);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
					if (listView != null) {
						listView.setAdapter(adapter);
					}
				}else {//prekanjaJSONが存在しない場合
					String list[] = {"前回データなし"};
					ListView listView = (ListView) findViewById(R.id.DrawerlistView2);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
					if (listView != null) {
						listView.setAdapter(adapter);
					}
				}
					//サイドメニューのタイトルを反映
					TextView textView = (TextView) findViewById(R.id.DrawerText);
					if (textView != null) {
						textView.setText("前回の患者情報");
					}

					//サイドメニューのボタンを反映
					Button Drawerbutton = (Button) findViewById(R.id.DrawerButton);
					if (Drawerbutton != null) {
						Drawerbutton.setText("監歴へ");
					}
			}
		}

		if (globals.DrawerPager == 1) {//患者履歴のとき
			ListView listView = (ListView) findViewById(R.id.DrawerlistView2);
			// DrawerlistView2 must be an EnhancedListView, or this cast throws. false means clicks
			// are handled only while DrawerPager stays 1.
			kanjaRekiJSONtoListView((EnhancedListView)listView,false);

			//サイドメニュータイトルに反映
			TextView textView = (TextView) findViewById(R.id.DrawerText);
			textView.setText("監査履歴");
			//サイドメニューボタンに反映
			Button Drawerbutton = (Button) findViewById(R.id.DrawerButton);
			Drawerbutton.setText("患者へ");
		}

		if(globals.kanjaJSON!=null){
			Jgetstring(Jparse(globals.kanjaJSON, "患者氏名レコード"), "患者漢字氏名");//kanji
		}

	}

	/**
	 * Records are keyed "date0" to "date(n-1)", where n is the key count of kanjaRekiJSON, so the
	 * keys must run contiguously from 0. Row i of the list always comes from "date" + i, and the
	 * click handler relies on this to find the same record again.
	 */
	public void kanjaRekiJSONtoListView(final EnhancedListView listView, final boolean alwaysShow) {
		// The history is copied into a final local, so the click listener keeps the object that
		// was shown when it was bound, even if globals.kanjaRekiJSON is replaced later.
		final JSONObject kanjaRekiJSON = globals.kanjaRekiJSON;
		if(kanjaRekiJSON!=null) {//kanjaRekiJSONが存在する場合

			List<String> arraylistKanjareki = new ArrayList<>();
			for (int j = 0; j < kanjaRekiJSON.length(); j++) {

				// 取り出すJSONオブジェクトを取り出す
				JSONObject rekiJson = Jparse(kanjaRekiJSON, "date" + String.valueOf(j));

				// 処方せん交付年月日を取り出す
				Jgetstring(rekiJson, "処方せん交付年月日");

				// 登録日時を変換
				StringToRegDate(Jgetstring(rekiJson, "登録日時"));

				// 表示用調剤年月日を取り出す
				String rekiKoufuDate = Jgetstring(rekiJson, "調剤年月日");

				// 表示用医療機関を取り出す
				String rekiIns = Jgetstring(rekiJson, "医療機関名");

				// 表示用診療科名を取り出す（存在する場合のみ）
				String shinryoka = "";
				// 診療科名 is optional. When it is missing or empty, the row has no parenthesis, e.g.
				// "A：B" instead of "A：B (C)".
				if (rekiJson.has("診療科名")) {
					shinryoka = Jgetstring(rekiJson, "診療科名");
				}

				// 調剤年月日と医療機関名（と診療科名）を並べる
				String listviewRekiDate;
				if (shinryoka.equals("")) {
					listviewRekiDate = rekiKoufuDate + "：" + rekiIns;
				} else {
					listviewRekiDate = rekiKoufuDate + "：" + rekiIns + " (" + shinryoka + ")";
				}

				//リストへの代入
				arraylistKanjareki.add(listviewRekiDate);
			}

			// A LinkedList is used so that undo can insert an item back at its old position.
			final LinkedList<String> mItemList = new LinkedList<>();
			mItemList.addAll(arraylistKanjareki);

			// ArrayAdapter の生成
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.enhanced_list_item, R.id.text1, mItemList);
			// ListView に ArrayAdapter を設定
			if (listView != null) {
				listView.setAdapter(adapter);
			}

			// ListView　がクリックされた際のコールバックを登録します
			if (listView != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// On the patient-info page, taps are ignored unless alwaysShow is set.
						// Slot 2 of preventDoubleClick drops any tap that comes within
						// PREVENT_DOUBLE_CLICK_BUFFER_TIME of the last accepted tap.
						if ((alwaysShow | globals.DrawerPager == 1) && kanjaRekiJSON != null) {//患者履歴のとき
							//多重処理防止タイマー
							if (System.currentTimeMillis() - preventDoubleClick[2] < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
								return;
							}
							preventDoubleClick[2] = System.currentTimeMillis();

							// 取り出すJSONオブジェクトを取り出す
							JSONObject rekiJson = Jparse(kanjaRekiJSON, "date" + String.valueOf(position));
							String shohouId = Jgetstring(rekiJson, "処方箋ID");

							ShowDigFromShohouIDtoDrugList(shohouId,0);
						}
					}
				});
			}

			//スワイプ処理
			listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
				@Override
				public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
					final String item = adapter.getItem(position);
					Toast.makeText(MainActivity.this, item,
							Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();

					new EnhancedListView.Undoable() {
						@Override
						public void undo() {
							mItemList.add(position, item);
							adapter.notifyDataSetChanged();
						}
					};

					// 削除実行時に取り消すダイアログを表示しない場合
					return null;
				}
			});

		}else{//kanjaRekiJSONが存在しない場合
			// When there is no history, a placeholder row and a no-op listener replace any earlier
			// listener, so tapping "データなし" does nothing.
			List<String> arraylistKanjareki = new ArrayList<>();
			arraylistKanjareki.add("データなし");


			final LinkedList<String> mItemList = new LinkedList<>();
			mItemList.addAll(arraylistKanjareki);

			// ArrayAdapter の生成
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.enhanced_list_item, R.id.text1, mItemList);
			// ListView に ArrayAdapter を設定
			if (listView != null) {
				listView.setAdapter(adapter);
			}

			// クリックしても何もしないコールバックを登録します
			if (listView != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


					}
				});
			}
		}
	}

	/**
	 * The ID is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive the query
	 * string. UTF-8 is always supported, so the catch is not reached and KanjaID holds the encoded
	 * ID.
	 */
	public void fromKanjaIDtoReki(String jsonKanjaID){
		String KanjaID="";
		try {
			KanjaID = URLEncoder.encode(jsonKanjaID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String kanjaRekiURL = "https://"+globals.localhost+"/php/medi/core/patient_record_show.php?kanjaid=" + KanjaID;

		Bundle bundleUrlStr = new Bundle(1);
		bundleUrlStr.putString("urlStr", kanjaRekiURL);
		// Restarting loader 98201 drops any pending request with the same id and fetches with the
		// new URL.
		getSupportLoaderManager().restartLoader(98201, bundleUrlStr, mLoaderCallbackJSONObjectNaviReki);

	}

	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObjectNaviReki;

	/**
	 * onlyPrePickingToTransfer is set before the list request starts, whatever the result turns
	 * out to be.
	 */
	public void KanjaButtonPush(boolean ShowDialog, final boolean isElection, final String prekagoID, boolean isFirstShow) {
		globals.onlyPrePickingToTransfer = true;
		Log.d("KanjaButton","KanjaButtonPush");

		String kanjaCsvUrl = "https://" + globals.localhost + "/php/medi/core/csv/list.php";

		Bundle bundleUrlStr = new Bundle(1);
		bundleUrlStr.putString("urlStr", kanjaCsvUrl);
		//loaderの再起動し、loaderをInitialize
		getSupportLoaderManager().restartLoader(2345, bundleUrlStr, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				Log.d("KanjaButton","onCreateLoader");

				// With ShowDialog false, the list loads without a progress dialog.
				if(ShowDialog) {
					createProgressDialog("処方箋情報読み込み中");
				}
				// urlが空かどうか
				if (TextUtils.isEmpty(bundle.getString("urlStr"))) {
					// url が未設定なので処理しない
					return null;
				}
				// 非同期で JSONデータを取得するローダーを生成
				return new AsyncFetchJSONLoader(getApplication(), bundle);
			}

			// ローダーの処理完了時呼び出し
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {

					Log.d("KanjaButton","onLoadFinished");

					// length() counts top-level keys, so the showcase only appears on the first
					// show of a list with more than 120 entries. A null result throws inside this
					// try block and the catch swallows it. Then kanjaWaitListJSON keeps its old
					// value and the steps below are skipped.
					if(data.length()>120 && isFirstShow){
						showDoKanjaWaitSkipShowcaseCheck(true);
					}
					globals.kanjaWaitListJSON = data;
					LoadKanjaLoader(2345, data, ShowDialog, isElection, prekagoID,null);

					// The pre-pick check only starts while no latch has been set.
					if(checkExistKanjaCountDownLatch==null) {
						checkPrePickIsExistKanjaList(0);
					}
					//結果をコールバックした後のクリアもしくはリソース解放
					getSupportLoaderManager().destroyLoader(loader.getId());


				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			// ローダーリセット時呼び出し
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("KanjaButton","onLoaderReset");

			}

		});

	}


	/**
	 * The range is stored in globals before the request. to and from go into the URL unencoded, so
	 * they must already be URL-safe.
	 */
	public void KanjaCSVHistoryShow(String loadedKanjaCSVHistoryTo, String loadedKanjaCSVHistoryFrom, final boolean ShowDialogCSVHistory, final boolean isElection, final String prekagoID){
		globals.loadedKanjaCSVHistoryTo = loadedKanjaCSVHistoryTo;
		globals.loadedKanjaCSVHistoryFrom = loadedKanjaCSVHistoryFrom;

		String kanjaCSVHistoryUrl = "https://" + globals.localhost + "/php/medi/core/csv/list_history.php?to="+loadedKanjaCSVHistoryTo+"&from="+loadedKanjaCSVHistoryFrom;

		Bundle bundleUrlStr = new Bundle(1);
		bundleUrlStr.putString("urlStr", kanjaCSVHistoryUrl);
		//loaderの再起動し、loaderをInitialize
		getSupportLoaderManager().restartLoader(23456, bundleUrlStr, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				if(ShowDialogCSVHistory) {
					createProgressDialog("完了済みの患者情報を読み込み中");
				}
				// urlが空かどうか
				if (TextUtils.isEmpty(bundle.getString("urlStr"))) {
					// url が未設定なので処理しない
					return null;
				}
				// 非同期で JSONデータを取得するローダーを生成
				return new AsyncFetchJSONLoader(getApplication(), bundle);
			}

			// ローダーの処理完了時呼び出し
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

				try {
					// Loader id 23456 tells LoadKanjaLoader that this data is the
					// completed-history list, not the current list (2345).
					LoadKanjaLoader(23456, data, ShowDialogCSVHistory, isElection, prekagoID,null);

					//結果をコールバックした後のクリアもしくはリソース解放
					getSupportLoaderManager().destroyLoader(loader.getId());


				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			// ローダーリセット時呼び出し
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("JSONObject2", "onLoaderReset");

			}

		});
	}

	/**
	 * 指定した位置にあるViewを取得する。
	 *
	 * @param parent 親View
	 * @param x X座標
	 * @param y Y座標
	 * @return 指定した位置にあるView。ない場合はnullを返す。
	 */
	private View findViewAtPosition(View parent, int x, int y) {
		// Both the parent and each of its direct children must be ViewGroups, or these casts throw
		// ClassCastException. x and y are in the parent's coordinate space, because getLeft() and
		// the other bounds are relative to the parent. The first child in child order whose bounds
		// hold the point is returned. Grandchildren are only logged and never returned.
		// Rect.contains excludes the right and bottom edges, so a child spanning L0 T100 R200 B180
		// holds (50, 120) but not (200, 120).
		ViewGroup vg = (ViewGroup) parent;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);


			Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

			ViewGroup vg2 = (ViewGroup) child;
			for (int j = 0; j < vg2.getChildCount(); j++) {
				View child2 = vg2.getChildAt(j);
				Rect rect2 = new Rect(child2.getLeft(), child2.getTop(), child2.getRight(), child2.getBottom());

				Log.d("findViewAtPosition"," L"+child2.getLeft()+"  T"+child2.getTop()+" R"+child2.getRight()+" B"+child2.getBottom()+" X"+x+" Y"+y);

				rect2.contains(x, y);
			}

			if (rect.contains(x, y)) {
				Log.d("findViewAtPosition","V L"+child.getLeft()+"  T"+child.getTop()+" R"+child.getRight()+" B"+child.getBottom()+" X"+x+" Y"+y);
				return child;
			}
		}
		return null;
	}

}//MainActivityClass
