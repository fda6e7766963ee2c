package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	/**
	 * Builder reused by both dialogs in this class; it holds whichever was built last.
	 */
	AlertDialog.Builder alertDlg2;
	/**
	 * Last in-take time list dialog shown, kept so it can be dismissed before a new one opens.
	 */
	private AlertDialog m_dlgInTakeList;


	/**
	 *「患者個別」設定ダイアログを表示する
	 * @param objects 患者の変数データ取得結果の Object
	 * @param PrePatientInfoInTakeList 患者情報服用リスト
	 */
	public void showOnePackageKanjaSettingDialog(JSONObject objects, final List<JSONObject> PrePatientInfoInTakeList){

		// Reads the patient's name and code, then the 全体 (setting_default) and 個別 (setting_kanja)
		// settings. In those settings, "1" means on and any other value means off.
		JSONObject j_jyuusya_ziban = Jparse(objects, "患者情報部");
		String jyuusya_kanzi = Jgetstring(j_jyuusya_ziban, "患者漢字氏名");
		String jyuusya_cd = Jgetstring(j_jyuusya_ziban, "患者コード");

		/** 1.「全体」設定を JSONObject_SettingDefault 格納 */
		JSONObject JSONObject_SettingDefault = Jparse(objects, "setting_default");
		Jgetstring(JSONObject_SettingDefault, "有効化");
		String default_allonepack = Jgetstring(JSONObject_SettingDefault, "すべて一包化");
		String default_namberori = Jgetstring(JSONObject_SettingDefault, "並び順");
		String default_approxonepack = Jgetstring(JSONObject_SettingDefault, "近似一包化");
		String default_approximinute = Jgetstring(JSONObject_SettingDefault, "近似値");//取得

		/** 2.「個別」設定を JSONObject_SettingKanja に格納 */
		JSONObject JSONObject_SettingKanja = Jparse(objects, "setting_kanja");
		String individual_yuuko = Jgetstring(JSONObject_SettingKanja, "有効化");
		String individual_allonepack = Jgetstring(JSONObject_SettingKanja, "すべて一包化");
		String individual_namberori = Jgetstring(JSONObject_SettingKanja, "並び順");
		String individual_approxonepack = Jgetstring(JSONObject_SettingKanja, "近似一包化");
		String individual_approximinute = Jgetstring(JSONObject_SettingKanja, "近似値");

		//layout
		LayoutInflater dialog_kanzasetting_Inflater = LayoutInflater.from(MainActivity.this);
		View dialog=dialog_kanzasetting_Inflater.inflate(R.layout.dialog_patient_info_dose_kanja_setting,
				(ViewGroup)findViewById(R.id.layout_root));

		//widget
		CheckBox dose_kanja_default_checbox1=(CheckBox)dialog.findViewById(R.id.dose_kanja_default_checkBox1);
		CheckBox dose_kanja_default_checbox2=(CheckBox)dialog.findViewById(R.id.dose_kanja_default_checkBox2);
		CheckBox dose_kanja_default_checbox3=(CheckBox)dialog.findViewById(R.id.dose_kanja_default_checkBox3);
		final EditText dose_kanja_default_edittext=(EditText) dialog.findViewById(R.id.dose_kanja_default_edittext);
		Button dose_kanja_default_button=(Button)dialog.findViewById(R.id.dose_kanja_default_button);
		Button dose_kanja_sep_button=(Button)dialog.findViewById(R.id.dose_kanja_sep_button);
		final Button dose_kanja_default_button_minus=(Button)dialog.findViewById(R.id.dose_kanja_default_button_minus);
		final Button dose_kanja_default_button_plus=(Button)dialog.findViewById(R.id.dose_kanja_default_button_plus);
		final Button dose_kanja_default_button_reset=(Button)dialog.findViewById(R.id.dose_kanja_default_button_reset);
		final LinearLayout dose_kanja_default_edit_layout = (LinearLayout) dialog.findViewById(R.id.dose_kanja_default_edit_layout);

		final CheckBox dose_kanza_sep_checkBox=(CheckBox)dialog.findViewById(R.id.dose_kanja_sep_checkBox);
		final CheckBox dose_kanja_sep_checkBox1=(CheckBox)dialog.findViewById(R.id.dose_kanja_sep_checkBox1);
		final CheckBox dose_kanja_sep_checkBox2=(CheckBox)dialog.findViewById(R.id.dose_kanja_sep_checkBox2);
		final CheckBox dose_kanja_sep_checkBox3=(CheckBox)dialog.findViewById(R.id.dose_kanja_sep_checkBox3);
		Button dose_kanja_sep_button_minus=(Button)dialog.findViewById(R.id.dose_kanja_sep_button_minus);
		Button dose_kanja_sep_button_plus=(Button)dialog.findViewById(R.id.dose_kanja_sep_button_plus);
		Button dose_kanja_sep_button_reset=(Button)dialog.findViewById(R.id.dose_kanja_sep_button_reset);
		final EditText dose_kanja_sep_edittext=(EditText) dialog.findViewById(R.id.dose_kanja_sep_edittext);
		final LinearLayout dose_kanja_default_layout = (LinearLayout) dialog.findViewById(R.id.dose_kanja_default_layout);
		final LinearLayout dose_kanja_sep_edit_layout = (LinearLayout) dialog.findViewById(R.id.dose_kanja_sep_edit_layout);

		// 非表示服用時間設定ボタン
		final Button dose_except_setting_button = (Button) dialog.findViewById(R.id.dose_except_setting_button);
		dose_except_setting_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//非表示服用時間設定　1:変数データ  2.患者情報服用リスト
				showOnePackageDoseExclusionDig(objects, PrePatientInfoInTakeList, -1);
			}
		});


		// 減らす・増やす・リセットボタンで、SEPの近似値を制御する
		dose_kanja_sep_button_minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str_time=dose_kanja_sep_edittext.getText().toString();
				int int_time=StringToint(str_time);
				// Stops at 0. Any value above 0, including one typed above 3600, is decremented by
				// 1.
				if(int_time<=0){
					Toast.makeText(MainActivity.this, "※0以下にはできません", Toast.LENGTH_LONG).show();
				}else{
					int_time=int_time-1;
					dose_kanja_sep_edittext.setText(int_time+"");
				}
			}
		});
		dose_kanja_sep_button_plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str_time=dose_kanja_sep_edittext.getText().toString();
				int int_time=StringToint(str_time);
				// The plus and minus buttons keep the value within 0 to 3600 only by single steps.
				// A value typed outside that range is not clamped here.
				if(int_time>=60*60){
					Toast.makeText(MainActivity.this, "※3600以上にはできません", Toast.LENGTH_LONG).show();
				}else{
					int_time=int_time+1;
					dose_kanja_sep_edittext.setText(int_time+"");
				}
			}
		});
		dose_kanja_sep_button_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 10 is also the value used when no saved 近似値 exists.
				dose_kanja_sep_edittext.setText("10");
			}
		});

		//服用タイムListtestボタン
		dose_kanja_default_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passing 0 hides the approximate-time header, and false leaves the 非表示 marker out
				// of the list labels. The value in the edit text is not passed.
				showDefaultInTakeTime(0, false);
			}
		});
		//服用タイムListtestボタン
		dose_kanja_sep_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the same list as the 全体 button, independent of the individual edit text.
				showDefaultInTakeTime(0, false);
			}
		});

		//default 頭打ち数値の-1を設定
		dose_kanja_default_button_minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str_time=dose_kanja_default_edittext.getText().toString();
				int int_time=StringToint(str_time);
				if(int_time<=0){
					Toast.makeText(MainActivity.this, "※0以下にはできません", Toast.LENGTH_LONG).show();
				}else{
					int_time=int_time-1;
					dose_kanja_default_edittext.setText(int_time+"");
				}
			}
		});
		//default 頭打ち数値の+1を設定
		dose_kanja_default_button_plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str_time = dose_kanja_default_edittext.getText().toString();
				int int_time = StringToint(str_time);
				if (int_time >= (60 * 60)) {
					Toast.makeText(MainActivity.this, "※3600以上にはできません", Toast.LENGTH_LONG).show();
				} else {
					int_time = int_time + 1;
					dose_kanja_default_edittext.setText(int_time + "");
				}
			}
		});
		//default 頭打ち数値のリセットを設定
		dose_kanja_default_button_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dose_kanja_default_edittext.setText("10");
			}
		});
		//「この患者【】に個別設定する」のチェック処理の前提。 「個別設定する」のチェックボックスにチェックが入ったとき・はずれたときの動作設定
		dose_kanza_sep_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While the individual setting is checked, the 全体 controls are disabled but their
				// values stay as loaded. They are still passed to the save task.
				if(isChecked==true){//チェック
					dose_kanja_default_checbox1.setEnabled(false);
					dose_kanja_default_checbox2.setEnabled(false);
					dose_kanja_default_checbox3.setEnabled(false);
					dose_kanja_default_edittext.setEnabled(false);
					dose_kanja_default_button.setEnabled(false);
					dose_kanja_default_button_plus.setEnabled(false);
					dose_kanja_default_button_reset.setEnabled(false);
					dose_kanja_default_button_minus.setEnabled(false);
					dose_kanja_default_layout.setVisibility(View.VISIBLE);
				}else{//チェックなし
					dose_kanja_default_checbox1.setEnabled(true);
					dose_kanja_default_checbox2.setEnabled(true);
					dose_kanja_default_checbox3.setEnabled(true);
					dose_kanja_default_edittext.setEnabled(true);
					dose_kanja_default_button.setEnabled(true);
					dose_kanja_default_button_plus.setEnabled(true);
					dose_kanja_default_button_reset.setEnabled(true);
					dose_kanja_default_button_minus.setEnabled(true);
					dose_kanja_default_layout.setVisibility(View.GONE);
				}
			}
		});
		//default「近似時間（±〇分を1packに）する」のチェック処理の前提。
		//「近似時間（±〇分を1packに）する」のチェックボックスにチェックが入ったとき・はずれたときの動作設定。
		dose_kanja_default_checbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {//チェック
					dose_kanja_default_edit_layout.setVisibility(View.VISIBLE);
					dose_kanja_default_button.setVisibility(View.VISIBLE);
				} else {//チェックなし
					dose_kanja_default_edit_layout.setVisibility(View.GONE);
					dose_kanja_default_button.setVisibility(View.GONE);
				}
			}
		});
		//個別「近似時間（±〇分を1packに）する」のチェックボックスにチェックが入ったとき・はずれたときの動作設定
		dose_kanja_sep_checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){//チェック
					dose_kanja_sep_edit_layout.setVisibility(View.VISIBLE);
					dose_kanja_sep_button.setVisibility(View.VISIBLE);
				}else{//チェックなし
					dose_kanja_sep_edit_layout.setVisibility(View.GONE);
					dose_kanja_sep_button.setVisibility(View.GONE);
				}
			}
		});
		// The listeners above are registered before the setChecked calls below, so loading the
		// saved values also applies the enabled and visibility state. CompoundButton notifies only
		// when the checked state actually changes. If a box's state in the layout file already
		// matches the saved value, its listener does not run, and the dependent views keep their
		// layout-file state.
		dose_kanza_sep_checkBox.setText("この患者【"+jyuusya_kanzi+"】に個別設定する");
		//個別設定する を選択
		if (individual_yuuko.equals("1")) {

			dose_kanza_sep_checkBox.setChecked(true);
		} else {

			dose_kanza_sep_checkBox.setChecked(false);
		}
		//すべて一包化
		if (individual_allonepack.equals("1")) {
			dose_kanja_sep_checkBox1.setChecked(true);
		} else {
			dose_kanja_sep_checkBox1.setChecked(false);
		}
		//並び順
		if (individual_namberori.equals("1")) {
			dose_kanja_sep_checkBox2.setChecked(true);
		} else {
			dose_kanja_sep_checkBox2.setChecked(false);
		}
		//近似時間（±〇分を1packに）する
		if (individual_approxonepack.equals("1")) {
			dose_kanja_sep_checkBox3.setChecked(true);
		} else {
			dose_kanja_sep_checkBox3.setChecked(false);
		}
		//近似値
		if (individual_approximinute.equals("")) {
			// An empty saved value falls back to 10, the same as the reset button.
			dose_kanja_sep_edittext.setText("10");
		} else {
			dose_kanja_sep_edittext.setText(individual_approximinute);
		}

		//「全体」設定
		if (default_allonepack.equals("1")) {
			dose_kanja_default_checbox1.setChecked(true);
		} else {
			dose_kanja_default_checbox1.setChecked(false);
		}
		if (default_namberori.equals("1")) {
			dose_kanja_default_checbox2.setChecked(true);
		} else {
			dose_kanja_default_checbox2.setChecked(false);
		}
		if (default_approxonepack.equals("1")) {
			dose_kanja_default_checbox3.setChecked(true);
		} else {
			dose_kanja_default_checbox3.setChecked(false);
		}
		if (default_approximinute.equals("")) {
			dose_kanja_default_edittext.setText("10");
		} else {
			dose_kanja_default_edittext.setText(default_approximinute);
		}
		// This field is shared with showDefaultInTakeTime, which replaces it with the list
		// dialog's builder.
		alertDlg2 = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
		alertDlg2.setTitle("服用の設定");
		alertDlg2.setCancelable(true);
		alertDlg2.setView(dialog);

		// OK passes true to the task and the neutral button passes false; per the button labels,
		// this separates saving from applying once. The widgets themselves are passed, so their
		// state is read at click time.
		alertDlg2.setPositiveButton("OK（保存する）",
				//変数データを設定する（患者個別）

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//変数データ更新（保存する）
						new MainActivity.AsyncFetchJSONTask_ZibanSet(true, objects,
								dose_kanja_default_checbox1, dose_kanja_default_checbox2, dose_kanja_default_checbox3, dose_kanja_default_edittext,
								dose_kanza_sep_checkBox,
								dose_kanja_sep_checkBox1, dose_kanja_sep_checkBox2, dose_kanja_sep_checkBox3, dose_kanja_sep_edittext,
								jyuusya_cd);
					}
				}
		);
		alertDlg2.setNeutralButton("今回だけ設定（保存しない）",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//保存せずに今回だけ設定する
						new MainActivity.AsyncFetchJSONTask_ZibanSet(false, objects,
								dose_kanja_default_checbox1, dose_kanja_default_checbox2, dose_kanja_default_checbox3, dose_kanja_default_edittext,
								dose_kanza_sep_checkBox,
								dose_kanja_sep_checkBox1, dose_kanja_sep_checkBox2, dose_kanja_sep_checkBox3, dose_kanja_sep_edittext,
								jyuusya_cd);

					}
				}
		);
		// Cancel discards all edits in the dialog; nothing is sent.
		alertDlg2.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}
		);
		alertDlg2.create();
		alertDlg2.show();
	}

	/**
	 * 服用時間の一覧をサーバーから取得し、確認ダイアログに表示する
	 */
	public void showDefaultInTakeTime(final int approxi_time, final boolean before_after_visiblefrag) {
		// Closes a list dialog left open from an earlier call, so at most one is showing.
		if (m_dlgInTakeList != null) {
			if (m_dlgInTakeList.isShowing()) {
				m_dlgInTakeList.dismiss();
			}
		}
		//リストの取得
		Bundle data = new Bundle(1);
		data.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/list_in_take_list.php");
		// restartLoader drops any earlier loader with this id, so each call fetches the list again
		// rather than reusing a cached result.
		getSupportLoaderManager().restartLoader(
				765303, data,
				new LoaderManager.LoaderCallbacks<JSONObject>() {

					@Override
					public Loader<JSONObject> onCreateLoader(final int id,
															 final Bundle args) {
						// The progress dialog is keyed by the loader id, and onLoadFinished
						// dismisses it with the same id.
						createProgressDialog("読み込み中・・・", id, -1);
						// Returns no loader when urlStr is empty; this method always sets it.
						return !TextUtils.isEmpty(args.getString("urlStr")) ? new AsyncFetchJSONLoader(
								getApplication(), args) : null;
					}

					@Override
					public void onLoadFinished(final Loader<JSONObject> loader,
											   final JSONObject result) {

						try {
							dismissProgressDialog(loader.getId());
							if (result != null) {
								// The server status comes back under the key "this"; anything
								// other than these codes is treated as list data.
								if ("FailConnect".equals(Jgetstring(result, "this")) |
										"NotAuth".equals(Jgetstring(result, "this")) |
										"NotFound".equals(Jgetstring(result, "this"))) {
									showSimpleDialog("エラー",
											"通信エラーです", true);
								} else if ("invalidJSON".equals(Jgetstring(result, "this"))) {
									Toast.makeText(MainActivity.this, "エラー", Toast.LENGTH_SHORT).show();
								} else if ("kara".equals(Jgetstring(result, "this"))) {
									showSimpleDialog("エラー",
											"表示する服用時間がありません", true);
								} else {

									// カスタムViewをセット
									View view = LayoutInflater.from(MainActivity.this)
											.inflate(R.layout.dialog_patient_info_check_in_take_time,
													(ViewGroup) findViewById(R.id.layout_root));
									//服用時間listview
									final ListView lv = (ListView) view.findViewById(R.id.dose_check_in_take_time_listview);
									LinearLayout dose_check_in_take_time_main_text_layout = (LinearLayout) view.findViewById(R.id.dose_check_in_take_time_main_text_layout);
									TextView dose_check_in_take_time_time = (TextView) view.findViewById(R.id.dose_check_in_take_time_time);
									TextView dose_check_in_take_time = (TextView) view.findViewById(R.id.dose_check_in_take_time_time);
									dose_check_in_take_time_time.setText(approxi_time + "");
									// The header showing the approximate time appears only for a
									// value above 0.
									if (approxi_time > 0) {
										dose_check_in_take_time_main_text_layout.setVisibility(View.VISIBLE);
									} else {
										dose_check_in_take_time_main_text_layout.setVisibility(View.GONE);
									}
									if (before_after_visiblefrag == true) {
										dose_check_in_take_time.setVisibility(View.VISIBLE);
									} else {
										dose_check_in_take_time.setVisibility(View.GONE);
									}
									/**	服用タイム確認ダイアログの構築 */
									alertDlg2 = new AlertDialog.Builder(
											new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
									alertDlg2.setTitle("服用時間の確認");
									alertDlg2.setCancelable(true);
									alertDlg2.setView(view);

									alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});

									alertDlg2.create();
									// Keeps the shown dialog so the next call can dismiss it. The
									// list is filled after showing, and the adapter set afterwards
									// updates the visible ListView.
									m_dlgInTakeList = alertDlg2.show();
									// 2.結果を listView に代入
									final List<String> listValue = new ArrayList<>();
									final List<String> listValue2 = new ArrayList<>();

									//服用タイム構築用
									for (int i = 0; i < result.length(); i++) {
										if (result.has("DATA" + i)) {
											JSONObject obj = Jparse(result, "DATA" + i);
											String in_take_id = Jgetstring(obj, "in_take_id");
											String in_take_name = Jgetstring(obj, "in_take_name");
											String in_take_time = Jgetstring(obj, "in_take_time");//秒

											Jgetstring(obj, "in_take_order");
											Jgetstring(obj, "create_date");
											Jgetstring(obj, "update_date");
											// Converts seconds into hours and minutes for the
											// label. For example, 27000 s gives 450 min and 0 s
											// left, then 7 h and 30 min, shown as 【07:30】. Hours
											// do not wrap at 24, so 90000 s is shown as 【25:00】.
											int int_in_take_time_sec = StringToint(in_take_time);
											//分に変換
											int int_in_take_time_sec2 = int_in_take_time_sec / 60;
											//残り秒
											int int_in_take_time_min = int_in_take_time_sec % 60;

											//時間に変換
											int int_in_take_time_sec3 = (int_in_take_time_sec2) / 60;
											//残り分
											int int_in_take_time_time = (int_in_take_time_sec2) % 60;
											int firsttimepreference_fragment = 0;
											String firsttimepreference_str = "";

											// A per-id flag under "服用時間非表示"+id in "user_data"; a
											// value of 1 marks the time as hidden. The marker only
											// reaches the label when before_after_visiblefrag is
											// true.
											SharedPreferences  intakesetting_fragment=getSharedPreferences("user_data", MODE_PRIVATE);
											firsttimepreference_fragment = intakesetting_fragment.getInt("服用時間非表示"+in_take_id, 0);
											if (firsttimepreference_fragment == 1) {
												firsttimepreference_str = "【非表示設定】";
											} else {
												firsttimepreference_str = "";
											}
											//数値を2桁表示用
											String testtime_1 = String.format("%02d", Integer.valueOf(int_in_take_time_sec3));
											String testtime_2 = String.format("%02d", Integer.valueOf(int_in_take_time_time));


											// The 【非表示設定】 marker is appended only when
											// before_after_visiblefrag is true.
											if (before_after_visiblefrag == true) {
												listValue.add("【" + testtime_1 + ":" + testtime_2 + "】" + in_take_name + firsttimepreference_str);
											} else {
												listValue.add("【" + testtime_1 + ":" + testtime_2 + "】" + in_take_name);
											}


											// listValue2 is kept index-aligned with listValue, so
											// a clicked row's position maps to its in_take_id.
											// Both lists must be appended together.
											listValue2.add(in_take_id);
										}
									}
									// 3.ListView に ListAdapter を代入
									final String[] items = listValue.toArray(new String[listValue.size()]);
									lv.setAdapter(new ArrayAdapter<>(MainActivity.this,
											android.R.layout.simple_list_item_1, items));

									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// 4.ListViewのアイテムをクリックしたときの処理
											String tag = (String) listValue2.get(position);
											// The id is stored as text and converted back to int
											// for the hide-setting dialog.
											int inttag = StringToint(tag);
											BaseActivity.showAlertInvisibleIntake(MainActivity.this, inttag, true);
										}
									});
								}
							}
							// Destroying the loader after handling keeps LoaderManager from
							// delivering the same result again when the activity reattaches. This
							// line is skipped if a NullPointerException is thrown earlier in the
							// try block.
							getSupportLoaderManager().destroyLoader(loader.getId());
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
					}

					@Override
					public void onLoaderReset(final Loader<JSONObject> loader) {

					}
				});


	}

}
