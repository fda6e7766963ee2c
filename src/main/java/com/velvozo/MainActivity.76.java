package com.velvozo;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDeleteIyakuImage, mLoaderCheckNewUpdate;
	private AlertDialog m_dlg;

	AlertDialog.Builder alertDlg, alertDlg2;

	public void MFnetShowConnectedDeviceList() {
		//リーダの引数を設定
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.globalhost + "/php/medi/mf_system_core/mf_get_connected_devices.php");
		//リーダ起動、ロードスレッド作成
		getSupportLoaderManager().restartLoader(56706, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				// ロードスレッド作成コールバック
				String urlStr = args.getString("urlStr");//ロードする APIのURLを取り出す
				createProgressDialog("読み込み中");
				Loader<JSONObject> loader = null;
				if (!TextUtils.isEmpty(urlStr)) {//APIURLが存在すれば
					loader = new AsyncFetchJSONLoader(getApplication(), args);//ロードスレッドを作成
				}
				return loader;
			}

			@Override
			public void onLoadFinished(final Loader<JSONObject> loader, JSONObject data) {
				// ロード完了コールバック
				try {

					dismissProgressDialog();
					// A null result shows nothing. The server reports failures as a status string
					// under "this", and any value not matched below is treated as success.
					if (data == null) {

					} else if ("FailConnect".equals(Jgetstring(data, "this")) |
							"NotAuth".equals(Jgetstring(data, "this")) |
							"NotFound".equals(Jgetstring(data, "this"))) {
						//初回サーバー接続エラー
						showSimpleDialog("エラー", "通信エラー", true);
					} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
						//ロードしたJSONデータ不正
						showSimpleDialog("エラー", "不明なエラー", true);

					} else if ("invalid".equals(Jgetstring(data, "this"))) {
						showSimpleDialog("エラー", "不明なエラー", true);
					} else {
						try {
							// A missing "ok" array or row field throws here and falls to the
							// generic error dialog below. The adapter is only built after the
							// loop, so no partial list is ever shown.
							JSONArray devices = data.getJSONArray("ok");
							ArrayList<String> list_items = new ArrayList<String>();
							ArrayAdapter<String> adapter;
							for (int i = 0; i < devices.length(); i++) {
								JSONObject rowData = devices.getJSONObject(i);
								String android_id = rowData.getString("android_id");
								String user_login_token_reg_date = rowData.getString("user_login_token_reg_date");
								String user_login_token_ip = rowData.getString("user_login_token_ip");
								String name = "デバイスID: "+android_id+"\n初回ログイン日時:"+user_login_token_reg_date;
								String folllow = "";
								// Only the device whose ID matches this one gets the marker. An
								// entry with ID "pc" is labelled as the receipt computer instead
								// of by its ID.
								if (android_id.equals(globals.android_id)) {
									folllow = "\n（このデバイスです）";
								} else if (android_id.equals("pc")) {
									name = "レセプトコンピューター"+"\n初回ログイン日時:"+user_login_token_reg_date;
								}
								list_items.add(name+folllow);
							}
							adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, list_items);
							View alertView = getLayoutInflater().inflate(R.layout.listview, null, false);
							// This local builder shadows the alertDlg field, so the field is left
							// untouched.
							AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
							alertDlg.setView(alertView);
							alertDlg.setTitle("登録を解除するデバイスの選択");
							alertDlg.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							alertDlg.create();
							// show() returns the dialog, which is kept here so the confirmation's
							// OK handler can close the list.
							final AlertDialog mDig = alertDlg.show();
							ListView listView;
							listView = (ListView) alertView.findViewById(R.id.listView);      //リストビューを取得
							listView.setAdapter(adapter); //リストビューにアダプターを設定
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// タップされたときの処理
									try {
										JSONObject rowData;
										// This looks the row up again by list position, so it
										// relies on the list holding exactly one item per element
										// of "ok", in array order, as the loop above builds it.
										rowData = data.getJSONArray("ok").getJSONObject(position);
										final String device_id = rowData.getString("android_id");
										final String date = rowData.getString("user_login_token_reg_date");
										String name = "デバイスID: "+device_id+"\n初回ログイン日時:"+date+"\n";
										String follow = "のデバイス登録を解除しますか？このデバイスがログインしてる場合はすぐにログアウトされます";
										// These two checks are separate ifs, not else-if, so a
										// "pc" entry overrides the own-device text.
										if(device_id.equals(globals.android_id)){
											name = "このデバイス";
											follow = "からログアウトしますか？";
										}
										if(device_id.equals("pc")){
											name = "レセプトコンピューター"+"\n初回ログイン日時:"+date;
											follow = "\nを削除しますか？これを削除するとレセコンの連動設定が解除されます。\nパソコンが盗難に合うなど特別な理由がない限り削除する必要はありません。本当に削除しますか？";
										}
										AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
										alertDlg.setTitle("確認");
										alertDlg.setMessage(name+follow);
										alertDlg.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// The device list is closed before the delete
														// request, since it would no longer match the server
														// after the device is removed.
														mDig.dismiss();
														MFnetDeleteConnectedDeviceList(device_id);
													}
												});
										alertDlg.setNeutralButton(
												"キャンセル",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
													}
												});
										alertDlg.create();
										alertDlg.show();
									} catch (JSONException e) {
										// A JSON error on tap is only logged, and no dialog
										// appears.
										e.printStackTrace();
									}

								}
							});
						} catch (JSONException e) {
							showSimpleDialog("エラー", "不明なエラー", true);
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				try{
					// Destroying the loader once its result is handled keeps that stored result
					// from being delivered to this callback again, and lets the next restartLoader
					// with this ID start a new fetch.
					getSupportLoaderManager().destroyLoader(loader.getId());//ローダ内部で、自己ローダスレッド削除
				}catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
			}
		});
	}
	public void MFnetLogout() {
		// Logging out is done by deleting this device's own registration.
		MFnetDeleteConnectedDeviceList(globals.android_id);
	}
	public void MFnetLogoutDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
		alertDlg.setTitle("確認");
		alertDlg.setMessage("薬局アカウントからログアウトしますか？");
		alertDlg.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MFnetLogout();
					}
				});
		alertDlg.setNeutralButton(
				"キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDlg.create();
		alertDlg.show();
	}
	public void MFnetSelectUser() {
		//リーダの引数を設定
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.globalhost + "/php/medi/mf_system_core/mf_get_group_id.php?"
		);
		//リーダ起動、ロードスレッド作成
		getSupportLoaderManager().restartLoader(873200, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				// ロードスレッド作成コールバック
				String urlStr = args.getString("urlStr");//ロードする APIのURLを取り出す
				createProgressDialog("登録中");
				Loader<JSONObject> loader = null;
				if (!TextUtils.isEmpty(urlStr)) {//APIURLが存在すれば
					loader = new AsyncFetchJSONLoader(getApplication(), args);//ロードスレッドを作成
				}
				return loader;
			}

			@Override
			public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject data) {
				// ロード完了コールバック
				try{
					dismissProgressDialog();
					if (data == null) {

					} else if ("FailConnect".equals(Jgetstring(data, "this")) |
							"NotAuth".equals(Jgetstring(data, "this")) |
							"NotFound".equals(Jgetstring(data, "this"))) {
						//初回サーバー接続エラー
						showSimpleDialog("エラー", "通信エラー", true);
					} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
						//ロードしたJSONデータ不正
						showSimpleDialog("エラー", "不明なエラー", true);

					} else if ("invalid".equals(Jgetstring(data, "this"))) {
						showSimpleDialog("エラー", "不明なエラー", true);

					} else if ("used".equals(Jgetstring(data, "this"))) {
						//ライセンスキーは使用済み
						showSimpleDialog("エラー", "すでに使用済みです", true);

					} else if ("noValidKey".equals(Jgetstring(data, "this"))) {
						//ライセンスキーが有効でない
						showSimpleDialog("エラー", "有効なキーではありません", true);

					} else if ("noValidKeyLeft".equals(Jgetstring(data, "this"))) {
						//ライセンスキーの残り登録可能回数がない
						alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
						alertDlg2.setTitle("確認");
						alertDlg2.setMessage("すでに上限の数のライセンス認証がされています\n一番過去に行ったライセンス認証を解除し、この機種に対し新たにライセンスを登録しますか？");

						// OK ボタンクリック処理
						alertDlg2.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});

						// キャンセルボタンクリック処理
						alertDlg2.setNeutralButton(
								"キャンセル",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});

						// 表示
						alertDlg2.create();
						alertDlg2.show();


					}
				}catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
			}
		});
	}
	public void InternalDatabaseInsert() {
		// パッケージ情報を取得
		int versionCode = this.getVersionCode(this.getApplicationContext());
		String versionName = this.getVersionName(this.getApplicationContext());
		String packageName = this.getPackageName();
		//リーダの引数を設定
		Bundle bundle = new Bundle();
		// This uses the same loader ID and callbacks as CheckNewUpdate, so whichever is called
		// later replaces a check still in progress. For example, versionCode 12 and versionName
		// 1.2 give "...check_update.php?option=1&versioncode=12&versionname=1.2&packagename="
		// followed by the package name.
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/updater/check_update.php?option=1&versioncode=" + versionCode + "&versionname=" + versionName + "&packagename=" + packageName);

		//リーダ起動、ロードスレッド作成
		getSupportLoaderManager().restartLoader(460, bundle, mLoaderCheckNewUpdate);
	}
	public void CheckNewUpdate() {
		for (int i = 150; i < 160; i++) {
		}
		// パッケージ情報を取得
		int versionCode = this.getVersionCode(this.getApplicationContext());
		String versionName = this.getVersionName(this.getApplicationContext());
		String packageName = this.getPackageName();


		//リーダの引数を設定
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/updater/check_update.php?option=1&versioncode=" + versionCode + "&versionname=" + versionName + "&packagename=" + packageName);

		//リーダ起動、ロードスレッド作成
		getSupportLoaderManager().restartLoader(460, bundle, mLoaderCheckNewUpdate);
	}
	public void deleteIyakuImage(final int option) {
		Bundle bundle = new Bundle(1);
		// For example, option 2 gives "...iyaku_update_delete.php?option=2".
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/update/iyaku_update_delete.php?option=" + option);
		getSupportLoaderManager().restartLoader(24569, bundle, mLoaderDeleteIyakuImage);
	}
	public void changeKagoNameButton(final Button mButton, final String kagoName, final String saveName){
		final LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
		final View layout = inflater.inflate(R.layout.edittext, (ViewGroup) findViewById(R.id.layout_root));
		View layoutRoot = inflater.inflate(R.layout.dialog_help_in_title, (ViewGroup) findViewById(R.id.layout_root));

		alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
		alertDlg.setTitle("["+kagoName+"]ボタンのカゴ名変更");
		alertDlg.setMessage("["+kagoName+"]ボタンのカゴ名を変更します");
		alertDlg.setView(layout);
		final EditText editText = (EditText) layout.findViewById(R.id.editTextEditText);
		editText.setText(kagoName);

		// OK ボタンクリック処理
		alertDlg.setPositiveButton(
				"変更する",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK ボタンクリック処理
						String name;
						if(editText != null) {
							 name = editText.getText().toString();
						}else{
							 name = "";
						}
						// The new name is stored in "user_data" under saveName, the same file read
						// in changeKagoNameButtonProcessInner. commit() writes it synchronously,
						// and an empty field stores an empty string.
						SharedPreferences prefDoctorInfo = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefDoctorInfo.edit();
						editor.putString(saveName, name);
						editor.commit();
						final Button finalMButton = mButton;
						if(finalMButton != null) {
							finalMButton.setText(name);
						}

					}
				});

		// キャンセルボタンクリック処理
		alertDlg.setNegativeButton(
				"キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// 表示
		alertDlg.create();
		// The shown dialog is kept in the m_dlg field so changeKagoNameButtonProcessInner can
		// dismiss it.
		m_dlg = alertDlg.show();
	}
	public void changeKagoNameButtonProcess(ImageButton kagoButton, AlertDialog m_dlg, final String kagoID, final String defaultKagoName){
		if(kagoButton != null) {
			kagoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeKagoNameButtonProcessInner(defaultKagoName);
				}
			});
		}
	}
	public void changeKagoNameButtonProcessInner(String kagoName){
		SharedPreferences pref = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
		// The globals default applies when the preference has never been saved. The mode only
		// picks the toast text, and the basket change runs either way.
		boolean カゴ強制患者モード = pref.getBoolean("カゴ強制患者モード",globals.カゴ強制患者モードDefault);
		if(カゴ強制患者モード){
			Toast.makeText(this,"事前ピッキングを行います",Toast.LENGTH_SHORT).show();

		}else {
			Toast.makeText(this, "別処方箋の医薬品監査、または予製を行います", Toast.LENGTH_SHORT).show();
		}
		NFCKagoChangeProcess(kagoName);

		// This dismisses the field m_dlg, not the parameter of changeKagoNameButtonProcess, and it
		// is null until changeKagoNameButton has run.
		if(m_dlg != null) {
			m_dlg.dismiss();
		}
		Log.d("icon", "dialog_kago_button" + "1");

	}
	public void changePrePickingKago() {
		// Each device gets its own pre-picking basket ID. For example, android_id "abc123" gives
		// "事前ピッキング_abc123".
		globals.pre事前OnlykagoID = "事前ピッキング_"+globals.android_id;
		NFCKagoChangeProcess(globals.pre事前OnlykagoID);
	}

}
