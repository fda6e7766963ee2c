package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	private Menu menu;

	private AlertDialog m_dlgKanjaListCheck;
	/**
	 * Handles a patient-list load result. imode selects the list, the dialog and its texts, and
	 * the preference keys used for sorting. When isElection is true, prekagoID must be non-null
	 * because it is matched with a regex. preDispenseLoadingCheckBox2 may be null.
	 */
	public void LoadKanjaLoader(final int imode, final JSONObject jo, final boolean ShowDialog, final boolean isElection, final String prekagoID, final CheckBox preDispenseLoadingCheckBox2){
		// Runs before any branching so the progress indicator closes on every outcome, including a
		// null result and the error statuses.
		dismissProgressDialog();
		if (jo != null) {
			// A status is carried in the "this" field. Any other value falls through to the
			// list-building branch, which expects entries keyed USER0 to USER(n-1).
			if("FailConnect".equals(Jgetstring(jo, "this"))) {
				Toast.makeText(getApplicationContext(), "患者リスト読み込み通信エラー", Toast.LENGTH_SHORT).show();
			} else if("NotAuth".equals(Jgetstring(jo, "this"))) {
				Toast.makeText(getApplicationContext(), "薬局アカウントにログインして下さい", Toast.LENGTH_SHORT).show();
			} else if("NotFound".equals(Jgetstring(jo, "this"))) {
				Toast.makeText(this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
			} else if("kara".equals(Jgetstring(jo, "this"))) {

				// This branch passes null as the list data to the main-screen lists. The dialog,
				// if requested, only shows a per-mode message.
				SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
				boolean wareki = pref.getBoolean("wareki", globals.和暦Default);
				boolean nameSort = false;
				// Each mode group has its own preference keys: 2345 and 23456 share
				// "nameSort"/"birthSort", 234567890 uses the "4" keys, and all other modes use the
				// "2" keys. These keys must match the ones KanjaListSort writes, or the saved
				// order will not be restored.
				if((imode == 2345) | (imode == 23456)){
					nameSort = pref.getBoolean("nameSort", globals.nameSortDefault);
				}else if(imode == 234567890){
					nameSort = pref.getBoolean("nameSort4", globals.nameSortDefault);
				}else{
					nameSort = pref.getBoolean("nameSort2", globals.nameSortDefault);
				}
				boolean birthSort = false;
				if((imode == 2345) | (imode == 23456)){
					birthSort = pref.getBoolean("birthSort", globals.birthSortDefault);
				}else if(imode == 234567890){
					birthSort = pref.getBoolean("birthSort4", globals.birthSortDefault);
				}else{
					birthSort= pref.getBoolean("birthSort2", globals.birthSortDefault);
				}

				// If both flags are saved as true, birth order wins here (sort = 2), because it is
				// assigned last.
				int sort = 0;
				if(nameSort == true){
					sort = 1;
				}
				if(birthSort == true){
					sort = 2;
				}
				if (imode == 2345) {
					EnhancedListView listView = (EnhancedListView) findViewById(R.id.WaitPatientList);
					if (listView != null) {
						KanjaList(null, listView, wareki, 0, true, false, sort,0,isElection);
					}
				}
				if (imode == 23456) {
					EnhancedListView listView = (EnhancedListView) findViewById(R.id.FinishedPatientList);
					if (listView != null) {
						KanjaList(null, listView, wareki, 1, true, false, sort,0,isElection);
					}
				}
				if (ShowDialog) {
					if(imode == 2345) {
						String prekagoName = prekagoID;
						String transferID = prekagoID;
						if(isElection) {
							// matches() needs the whole string to be "事前ピッキング" followed by exactly
							// one uppercase ASCII letter. Any other ID shows the generic name and
							// moves items to a per-device ID, for example "事前ピッキング_" followed by
							// the android_id.
							if(!prekagoID.matches("事前ピッキング[A-Z]")){
								prekagoName = "事前ピッキング";
								transferID = "事前ピッキング_" + globals.android_id;
							}

							// Nothing is moved when the current kago is already a pre-picking one.
							// Otherwise items are moved only if at least one item has been picked
							// into either list.
							if (globals.kagoID.startsWith("事前ピッキング")) {
								showSimpleDialog("確認", "処方箋が待機リストにありません", false);
							} else if (globals.RightObjects.size() > 0 | globals.MainObjects.size() > 0) {
									showSimpleDialog("確認", "処方箋が待機リストにないため、[" + prekagoName + "]に移動しました", false);
									pickingKagoTransfer(globals.kagoID,transferID,null,3,1.0F,false,true,true);
							} else {
								showSimpleDialog("確認", "処方箋が待機リストにありません", false);
							}
						}else{
							showSimpleDialog("確認", "処方箋が待機リストにありません", false);
						}
					}
					if (imode == 23456) {
						showSimpleDialog("確認", "監査済みの処方箋はありません", false);
					}
					if (imode == 234567) {
						showSimpleDialog("確認", "監査途中または予製の医薬品はありません", false);
					}
					if (imode == 2345678) {
						showSimpleDialog("確認", "予製を行っている患者はありません", false);
					}
					if (imode == 23456789) {
						showSimpleDialog("確認", "予製が設定されている患者は存在しません", false);
					}
					if (imode == 234567890) {
						showSimpleDialog("確認", "待機中の患者は存在しません\n※このメッセージは表示されません", false);
					}
				}
			} else if("invalidJSON".equals(Jgetstring(jo, "this"))) {
				Toast.makeText(getApplicationContext(), "mLoaderCallbackKanjaButtonPush;invalidJSON", Toast.LENGTH_SHORT).show();
			} else {
				List<String> mPeople = new ArrayList<String>();
				// jo.length() counts every key, so this loop assumes the object holds only USER0
				// to USER(n-1).
				for (int i = 0; i < jo.length(); i++) {
					JSONObject jo_inside = Jparse(jo, "USER" + String.valueOf(i));

					String temp = Jgetstring(jo_inside, "患者漢字氏名");

					String temp2 = ReturnCalenderType(Jgetstring(jo_inside, "生年月日"), 0, true);
					Jgetstring(jo_inside, "処方箋番号");
					mPeople.add(temp2 + ":" + temp);
				}
				String[] data = mPeople.toArray(new String[mPeople.size()]);

				LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
				View listLayout = layoutInflater.inflate(R.layout.dialog_kanja_listview,
						(ViewGroup) findViewById(R.id.layout_root));
				final View layout2 = layoutInflater.inflate(R.layout.dialog_birthdate_in_title,
						(ViewGroup) findViewById(R.id.layout_root));
				final CheckBox wareki = (CheckBox) layout2.findViewById(R.id.wareki);
				final CheckBox nameSort = (CheckBox) layout2.findViewById(R.id.nameSort);
				final CheckBox birthSort = (CheckBox) layout2.findViewById(R.id.birthSort);
				SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
				boolean wareki1 = pref.getBoolean("wareki", globals.和暦Default);
				boolean Sort = false;
				if((imode == 2345) | (imode == 23456)){
					Sort = pref.getBoolean("nameSort", globals.nameSortDefault);
				}else if(imode == 234567890){
					Sort = pref.getBoolean("nameSort4", globals.nameSortDefault);
				}else{
					Sort = pref.getBoolean("nameSort2", globals.nameSortDefault);
				}
				boolean birthSort1 = false;
				if((imode == 2345) | (imode == 23456)){
					birthSort1 = pref.getBoolean("birthSort", globals.birthSortDefault);
				}else if(imode == 234567890){
					birthSort1 = pref.getBoolean("birthSort4", globals.birthSortDefault);
				}else{
					birthSort1= pref.getBoolean("birthSort2", globals.birthSortDefault);
				}
				// Unlike the branch above, the name order wins here when both flags are saved as
				// true.
				int sort = 0;
				if(Sort == true){
					sort = 1;
				}else if(birthSort1 == true){
					sort = 2;
				}

				if (wareki != null)
					wareki.setChecked(wareki1);
				if (nameSort != null)
					nameSort.setChecked(Sort);
				if (birthSort != null)
					birthSort.setChecked(birthSort1);
				if(ShowDialog){
					Button listViewButton3 = null;
					final Spinner spinner = (Spinner) listLayout.findViewById(R.id.select_institution_spinner);
					final LinearLayout spinnerLayout = (LinearLayout) listLayout.findViewById(R.id.select_institution_layout);
					final TextView noteText1 = (TextView) listLayout.findViewById(R.id.dialog_kanja_listview_textview);
					final TextView noteText_ = (TextView) listLayout.findViewById(R.id.dialog_kanja_listview_textview_);
					final TextView noteText2 = (TextView) listLayout.findViewById(R.id.dialog_kanja_listview_textview2);
					final TextView noteText3 = (TextView) listLayout.findViewById(R.id.dialog_kanja_listview_textview3);

					final CheckBox dialog_kanja_listview_checkBox = (CheckBox) listLayout.findViewById(R.id.dialog_kanja_listview_checkBox);
					final CheckBox preDispenseCheckBox = (CheckBox) listLayout.findViewById(R.id.preDispenseCheckBox);
					final Button 	clearButton = (Button) listLayout.findViewById(R.id.dialog_all_clear_button);

					if(preDispenseCheckBox != null) {
						preDispenseCheckBox.setText(Html.fromHtml("今後、医薬品クリアの確認画面を表示しない<br><small><font color='#757575'>（自動的に医薬品クリア,または監査完了する）</font></small>"));
					}

					// Starts checked. Its state is passed to goPrePickingDirect when the return
					// button is pressed.
					dialog_kanja_listview_checkBox.setChecked(true);
					listViewButton3 = (Button) listLayout.findViewById(R.id.dialog_kanja_listview_button);
					String checkButton = "キャンセル";
					String prekagoName = prekagoID;
					if(isElection) {
						if(!prekagoID.matches("事前ピッキング[A-Z]")){
							String android_id = globals.android_id;
							prekagoName = "事前ピッキング";
						}
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.VISIBLE);
						noteText2.setVisibility(View.GONE);
						noteText2.setText("※スワイプで監査スキップ（長押しで削除可）");
						if (globals.kagoID.startsWith("事前ピッキング")) {
							noteText3.setVisibility(View.GONE);
							listViewButton3.setVisibility(View.GONE);
							dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						} else {
							// The checkbox and its note are shown only if at least one picked
							// item, in either list, has a 取得機種 different from this device's
							// android_id.
							boolean select_Button = false;
							for(int i = 0; i < globals.MainObjects.size() ; i++){
								JSONObject json = globals.MainObjects.get(i).getJSONObject();
								String type = Jgetstring(json, "取得機種");
								if (globals.android_id.equals(type) == false) {//端末IDが端末と違えば表示
									select_Button = true;
								}
							}
							for(int i = 0; i < globals.RightObjects.size() ; i++){
								JSONObject json = globals.RightObjects.get(i).getJSONObject();
								String type = Jgetstring(json, "取得機種");
								if (globals.android_id.equals(type) == false) {//端末IDが端末と違えば表示
									select_Button = true;
								}
							}

							if(select_Button){
								noteText3.setVisibility(View.VISIBLE);
								dialog_kanja_listview_checkBox.setVisibility(View.VISIBLE);
							}else{
								noteText3.setVisibility(View.GONE);
								dialog_kanja_listview_checkBox.setVisibility(View.GONE);
							}
							listViewButton3.setVisibility(View.VISIBLE);
						}
						listViewButton3.setText("[" + prekagoName + "]へ戻す\n※正しい処方箋が存在しない場合");
					}else if(imode == 234567) {
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.VISIBLE);
						noteText1.setText("以下の患者に監査途中または予製の医薬品があります\nすべてクリアしますか？");
						noteText_.setVisibility(View.VISIBLE);
						noteText_.setText("※後ほど監査する・予製として残す場合はクリアしないで下さい（患者選択時に医薬品が表示されます）");
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※スワイプで医薬品クリア,長押しで表示可");
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);

						boolean 監査途中医薬品クリアダイアログ表示 = pref.getBoolean("監査途中医薬品クリアダイアログ表示", globals.監査途中医薬品クリアダイアログ表示Default);
						preDispenseCheckBox.setVisibility(View.VISIBLE);
						preDispenseCheckBox.setChecked(監査途中医薬品クリアダイアログ表示);
						// The change is saved at once with commit(), which is synchronous. The
						// value is also mirrored onto preDispenseLoadingCheckBox2, when given, so
						// the two checkboxes stay in step.
						preDispenseCheckBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(preDispenseCheckBox != null) {
									SharedPreferences.Editor editor = pref.edit();
									if(preDispenseLoadingCheckBox2 != null){
										preDispenseLoadingCheckBox2.setChecked(preDispenseCheckBox.isChecked());
									}
									editor.putBoolean("監査途中医薬品クリアダイアログ表示", preDispenseCheckBox.isChecked());
									editor.commit();//値の保存
								}
							}
						});

						checkButton = "医薬品を残す";
					}else if(imode == 234567890){
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.VISIBLE);
						noteText1.setText("事前ピッキングをした患者を選んで下さい");
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※[あと]タッチで自動照合から除外");
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else if (imode == 23456789) {
						spinnerLayout.setVisibility(View.VISIBLE);
						noteText1.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						listViewButton3.setText("[予製]チェック済みの患者一覧\n(過去に予製作成を行った患者一覧)");
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※スワイプ・長押しで予製済み医薬品クリア,予製解除");
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else if (imode == 2345678) {
						spinnerLayout.setVisibility(View.VISIBLE);
						noteText1.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						listViewButton3.setText("[予製]チェック済みの患者一覧\n(過去に予製作成を行った患者一覧)");
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※スワイプで医薬品クリア,長押しで内容表示可");
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else if (imode == 23456) {
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※スワイプで監査やり直し (長押しで削除可)");
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else if (imode == 2345) {
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※スワイプで監査スキップ (長押しで削除可)");
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else if (imode == 12345) {
						noteText1.setVisibility(View.VISIBLE);
						noteText1.setText("待機リストに新規処方があります");
						noteText2.setVisibility(View.VISIBLE);
						noteText2.setText("※ピッキングまたは予製した医薬品がある場合、新規の処方箋で監査できます");
						spinnerLayout.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}else {
						noteText2.setVisibility(View.GONE);
						spinnerLayout.setVisibility(View.GONE);
						noteText1.setVisibility(View.GONE);
						noteText3.setVisibility(View.GONE);
						listViewButton3.setVisibility(View.GONE);
						dialog_kanja_listview_checkBox.setVisibility(View.GONE);
						preDispenseCheckBox.setVisibility(View.GONE);
					}
					// These fields are assigned only in this mode. In other modes they keep
					// whatever an earlier call stored.
					if (imode == 234567890) {
						countdownPreCheckBox = (CheckBox) listLayout.findViewById(R.id.countdownPreCheckBox);
						alertPreCountdownLayout =(LinearLayout) listLayout.findViewById(R.id.alertPreCountdownLayout);
						alertPreCountdownText = (TextView) listLayout.findViewById(R.id.alertPreCountdownText);
					}
					alertDlg = new AlertDialog.Builder(
							new ContextThemeWrapper(this,
									R.style.AwesomeDialogTheme));
					alertDlg.setTitle("患者を選択してください");
					final TextView title = (TextView) layout2.findViewById(R.id.title);
					if (title != null) {
						if (imode == 12345) {
							title.setText("監査待機の処方箋あり");
						}
						if (imode == 2345) {
							title.setText("待機中の患者リスト");
						}
						if (imode == 23456) {
							title.setText("監査済みの患者リスト");
							// Opening the finished list always clears the long-press announcement
							// flag.
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("患者ボタン長押しアナウンス", false);
							editor.commit();
						}
						if (imode == 234567) {
							title.setText("クリア確認");
						}
						if (imode == 2345678) {
							title.setText("作成済みの予製一覧");
						}
						if (imode == 23456789) {
							title.setText("予製患者一覧");
						}
						if (imode == 234567890) {
							title.setText("一致あり");
						}
					}
					alertDlg.setCustomTitle(layout2);
					alertDlg.setView(listLayout);

					// A final copy is needed so the click listener below can capture the button.
					final Button 	listViewButton = listViewButton3;
					alertDlg.setNegativeButton(checkButton,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}

					});
					if(imode == 234567) {
						alertDlg.setPositiveButton("すべてクリア",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										deleteAllPickingUnfinishedInWaitList(false);

									}
								});
					}
					alertDlg.create();
					// The dialog is stored in a mode-specific field. Only m_dlgKanjaList is
					// dismissed by the clear confirmation below, and that dialog is the one shown
					// for mode 2345678.
					if(imode == 234567890) {
						m_dlgCheckWaiitKanjaList = alertDlg.show();
					}else if(imode == 12345){
						m_dlgKanjaListCheck = alertDlg.show();
					}else{
						m_dlgKanjaList = alertDlg.show();
					}
					// Wired only in election mode, the only mode that shows this button.
					if(isElection) {
						listViewButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goPrePickingDirect(prekagoID,dialog_kanja_listview_checkBox.isChecked(), false);
							}
						});
					}
				}
				if(imode == 2345) {
					// The showcase check runs only when the waiting list has more than 100
					// entries.
					if(jo.length() > 100) {
						showDoKanjaWaitSkipShowcaseCheck(false);
					}
				}
				if(imode == 12345){
					if(birthSort != null){birthSort.setVisibility(View.GONE);}
					if(nameSort != null){nameSort.setVisibility(View.GONE);}
				}
				Button clearButton = null;
				final ArrayList<String> listInstID = new ArrayList<String>();

				// A spinner exists only for the two institution modes. In all other modes it stays
				// null, and InnerClassGetID then returns null.
				final Spinner spinner = ((imode == 23456789)|(imode == 2345678)) ? (Spinner) listLayout.findViewById(R.id.select_institution_spinner) : null;
				if((imode == 23456789)|(imode == 2345678)) {
					// Sorted by institution_order first, then by institution_id
					Map<Long, String> instMap = new TreeMap<>();
					for (int i = 0; i < jo.length(); i++) {
						JSONObject jo_inside = Jparse(jo, "USER" + String.valueOf(i));
						// Entries without institution_id are left out of the spinner.
						if(jo_inside.has("institution_id")){
							String name = Jgetstring(jo_inside, "institution_name");
							String instID = Jgetstring(jo_inside, "institution_id");
							String order = Jgetstring(jo_inside, "institution_order");
							// The TreeMap key packs the order into the high 32 bits and the ID
							// into the low 32 bits. The ID is masked so that a negative int does
							// not sign-extend over the order bits. For example, order 2 and ID 5
							// give (2 << 32) | 5 = 8589934597, so the map iterates by order first
							// and then by ID. Duplicate order and ID pairs keep only the last
							// name.
							instMap.put((StringToint(instID) & 0xffffffffL) | ((long) StringToint(order) << 32), name);
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);

					// Adapter position 0 is always a prompt, so listInstID is offset by one.
					// Spinner position p maps to listInstID.get(p - 1).
					if(instMap.size() == 0){
						adapter.add("登録済みの施設 (病棟・フロア名)はありません");
					}else {
						adapter.add("施設 (病棟・フロア名)を選択して下さい");
					}
					for(Map.Entry<Long, String> entry : instMap.entrySet()){
						adapter.add(entry.getValue());
						// Casting to int keeps only the low 32 bits, which recovers the
						// institution ID. For example, 8589934597 gives 5.
						listInstID.add("" + (int) entry.getKey().longValue());
					}
					// "-1" selects only entries with no registered institution. It is added only
					// when at least one institution exists, and it is always last.
					if(instMap.size() > 0) {
						adapter.add("未登録のみ");
						listInstID.add("-1");//未登録のみ（管理施設はすべて登録）
					}
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					spinner.setSelection(0);
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							EnhancedListView listView = (EnhancedListView)listLayout.findViewById(R.id.listView);
							// Position 0 is the prompt, so null is passed and the list is not
							// filtered by institution.
							if(position > 0){
								if(listView != null) {
									KanjaListSort(3, wareki, nameSort, birthSort, listLayout, imode, jo, isElection,String.valueOf(listInstID.get(position-1)));
								}
							}else{
								if(listView != null) {
									KanjaListSort(3, wareki, nameSort, birthSort, listLayout, imode, jo, isElection,null);
								}
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				}
				clearButton = (Button) listLayout.findViewById(R.id.dialog_all_clear_button);
				if(clearButton != null) {
					if (imode == 2345678) {
						clearButton.setVisibility(View.VISIBLE);
						final Spinner spinnerCopy = spinner;
						clearButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int pos = spinnerCopy.getSelectedItemPosition();
								// Despite its name, this holds the institution ID from the
								// spinner. A null value clears all institutions, and "-1" clears
								// only unregistered entries.
								String prekagoID = null;
								if (pos > 0) {
									prekagoID = String.valueOf(listInstID.get(pos - 1));
								}
								String message = "すべての監査途中または予製の医薬品をクリアしてよろしいですか？";
								if (prekagoID != null && prekagoID.equals("-1")) {
									message = "施設未登録の監査途中または予製の医薬品をクリアしてよろしいですか？";
								} else if (prekagoID != null) {
									message = "施設名【" + spinnerCopy.getSelectedItem().toString() + "】の監査途中または予製の医薬品をクリアしてよろしいですか？";
								}
								alertDlg2 = new AlertDialog.Builder(
										new ContextThemeWrapper(MainActivity.this,
												R.style.AwesomeDialogTheme));
								alertDlg2.setTitle("確認");
								alertDlg2.setMessage(Html.fromHtml(message));
								alertDlg2.setCancelable(true);
								alertDlg2.setIcon(R.drawable.icon_alart);
								final String prekagoID_ = prekagoID;
								alertDlg2.setPositiveButton(
										"クリアする",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (m_dlgKanjaList != null) {
													m_dlgKanjaList.dismiss();
												}
												pickingUnfinishedDeleteAll(prekagoID_);
											}
										});
								alertDlg2.setNegativeButton("キャンセル",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								alertDlg2.create();
								alertDlg2.show();
							}
						});
					} else {
						clearButton.setVisibility(View.GONE);
					}
				}

				// Returns the institution ID selected in the spinner, or null when none is selected
				class InnerClassGetID {
					final Spinner instSpinner;
					final ArrayList<String> instIDs;
					InnerClassGetID(Spinner instSpinner, ArrayList<String> instIDs) {
						this.instSpinner = instSpinner;
						this.instIDs = instIDs;
					}
					String GetID() {
						if(instSpinner != null){
							int pos = instSpinner.getSelectedItemPosition();
							if(pos > 0){
								return instIDs.get(pos-1);
							}
						}
						return null;
					}
				}

				// The int passed first to KanjaListSort is 0 for the wareki box, 1 for the name
				// box and 2 for the birth box.
				if(wareki != null) {
					final CheckBox wareki_ = wareki;
					final CheckBox nameSort_ = nameSort;
					final CheckBox birthSort_ = birthSort;
					final Spinner spinnerCopy = spinner;
					wareki.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String prekagoID = null;
							if(spinnerCopy != null){
								int pos = spinnerCopy.getSelectedItemPosition();
								if(pos > 0){
									prekagoID = String.valueOf(listInstID.get(pos-1));
								}
							}
							KanjaListSort(0,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
						}
					});
				}
				if(nameSort != null) {
					final CheckBox wareki_ = wareki;
					final CheckBox nameSort_ = nameSort;
					final CheckBox birthSort_ = birthSort;
					final Spinner spinnerCopy = spinner;
					nameSort.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							KanjaListSort(1,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
						}
					});
				}
				if(birthSort != null) {
					final CheckBox wareki_ = wareki;
					final CheckBox nameSort_ = nameSort;
					final CheckBox birthSort_ = birthSort;
					final Spinner spinnerCopy = spinner;
					birthSort.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							KanjaListSort(2,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
						}
					});
				}
				if(birthSort != null){
					final CheckBox wareki_ = wareki;
					// Long-pressing the birth box reveals the wareki checkbox. Returning false
					// leaves the event unconsumed, so the ordinary click handler can still run
					// after the long press.
					birthSort.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							wareki_.setVisibility(View.VISIBLE);
							return false;
						}
					});
				}
				// List type passed per mode: 12345 → 5, 2345 → 0, 23456 → 1, 234567 → 2, 2345678 →
				// 3, 23456789 → 4 (the only mode with the sixth argument set to true), and
				// 234567890 → 6. The dialog lists pass false as the fifth argument. The
				// main-screen lists below pass true.
				if (imode == 12345) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 5, false, false, sort, 0, isElection);
					}
				}
				if (imode == 2345) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 0, false, false, sort, 0, isElection);
					}
				}
				if (imode == 23456) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 1, false, false, sort, 0, isElection);
					}
				}
				if (imode == 234567) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 2, false, false, sort, 0, isElection);
					}
				}
				if (imode == 2345678) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 3, false, false, sort, 0, isElection);
					}
				}
				if (imode == 23456789) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 4, false, true, sort, 0, isElection);
					}
				}
				if (imode == 234567890) {
					EnhancedListView listView = (EnhancedListView) listLayout.findViewById(R.id.listView);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 6, false, false, sort, 0, isElection);
					}
				}
				// The main-screen lists are refreshed with the same data shown in the dialog.
				if (imode == 2345) {
					EnhancedListView listView = (EnhancedListView) findViewById(R.id.WaitPatientList);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 0, true, false, sort, 0, isElection);
					}
				}
				if (imode == 23456) {
					EnhancedListView listView = (EnhancedListView) findViewById(R.id.FinishedPatientList);
					if (listView != null) {
						KanjaList(jo, listView, wareki1, 1, true, false, sort, 0, isElection);
					}
				}
				final CheckBox wareki_ = wareki;
				final CheckBox nameSort_ = nameSort;
				final CheckBox birthSort_ = birthSort;
				final Spinner spinnerCopy = spinner;
				// This popup is shared by the main-screen header buttons. It uses the captured
				// dialog checkboxes, so a sort choice here also updates those boxes.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(MainActivity.this,v);
						ArrayList<String> instName = new ArrayList<String>();
						popup.getMenu().add("名前順");
						popup.getMenu().add("年齢順");
						popup.getMenu().add("入力順");
						popup.show();
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String selected = item.getTitle().toString();
								if(selected.equals("名前順")){
									nameSort_.setChecked(true);
									birthSort_.setChecked(false);
									KanjaListSort(1,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
								}else if(selected.equals("年齢順")){
									birthSort_.setChecked(true);
									nameSort_.setChecked(false);
									KanjaListSort(2,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
								}else{
									// "入力順" unchecks both boxes, so neither name order nor birth
									// order remains selected.
									nameSort_.setChecked(false);
									birthSort_.setChecked(false);
									KanjaListSort(2,wareki_,nameSort_,birthSort_,listLayout,imode,jo,isElection,new InnerClassGetID(spinnerCopy,listInstID).GetID());
								}
								// After re-sorting, the patient buttons and today's history are
								// reloaded.
								KanjaButtonPush(false,false,null,false);
								Date date = new Date();
								// The digits in the pattern are literals in SimpleDateFormat. The
								// range is therefore yyyyMMdd000000 to yyyyMMdd235959 for the
								// current day in the default time zone.
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd235959");
								String todate = simpleDateFormat.format(date);

								Date date2 = new Date();
								SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd000000");
								String fromdate = simpleDateFormat2.format(date2);
								KanjaCSVHistoryShow(todate,fromdate,false,false,null);
								return true;
							}
						});
					}
				};
				ImageButton popupSelectBTN1 = (ImageButton)findViewById(R.id.textViewRight2topButton);
				if(popupSelectBTN1 != null) {
					popupSelectBTN1.setOnClickListener(onClickListener);
				}
				ImageButton popupSelectBTN2 = (ImageButton)findViewById(R.id.FinishedPatientListTextButton);
				if(popupSelectBTN2 != null) {
					popupSelectBTN2.setOnClickListener(onClickListener);
				}
				ImageButton popupSelectBTN3 = (ImageButton)findViewById(R.id.FinishedPatientListTextButton2);
				if(popupSelectBTN3 != null) {
					popupSelectBTN3.setOnClickListener(onClickListener);
				}
			}
		}
		// Logged for every outcome, including a null result.
		Log.d("JSONObject3", "onLoadFinished");
	}

	AlertDialog.Builder alertDlg;
	AlertDialog.Builder alertDlg2;

	LinearLayout alertPreCountdownLayout;
	TextView alertPreCountdownText;
	CheckBox countdownPreCheckBox;
	public AlertDialog m_dlgKanjaList, m_dlgCheckWaiitKanjaList;


}
