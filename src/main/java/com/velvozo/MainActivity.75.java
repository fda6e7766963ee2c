package com.velvozo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	public void MFnetCreateNewAccount(final String Name, final String Email, String serialKeyId, boolean isTrial){
		//パラメータ生成
		String urlStr = "";
		String route = "medi/mf_system_core/mf_user_id_creation.php?";
		Bundle bundle = new Bundle();
		String name_eq = "";
		String mailAddress_eq = "";
		String serialKey_eq = "";
		// 一つでも変換に失敗したら、それ以降のパラメータは空のまま
		try {
			name_eq = "&user_name=" + URLEncoder.encode(Name, "UTF-8");
			mailAddress_eq = "&user_mail_address=" + URLEncoder.encode(Email, "UTF-8");
			serialKey_eq = "&user_serial_key_id=" + URLEncoder.encode(serialKeyId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The server receives the trial flag as 1 or 0, not as true or false.
		String isTrialStr = isTrial ? "&is_trial=1" : "&is_trial=0";



		// Every parameter begins with "&", so the query starts with "?&", e.g.
		// "...mf_user_id_creation.php?&user_name=A+B&...&is_trial=1".
		urlStr = "https://" + globals.globalhost + "/php/" + route + name_eq + mailAddress_eq + serialKey_eq + isTrialStr;
		bundle.putString("urlStr", urlStr);


		// restartLoader replaces any pending request under the same id, so a repeated tap starts
		// over rather than queueing. Each method uses its own id so the three requests do not
		// cancel one another.
		getSupportLoaderManager().restartLoader(873200, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				Loader loader = null;
				String urlString = bundle.getString("urlStr");
				// This progress dialog is dismissed first thing in onLoadFinished.
				createProgressDialog("登録中");
				if (!TextUtils.isEmpty(urlString)) {
					loader = new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					dismissProgressDialog();
					if (data != null) {
						// The server's status is read from the key "this". Any value not listed
						// below is treated as a successful registration and shows the confirmation
						// dialog.
						if ("FailConnect".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "通信エラー", true);
						} else if ("NotAuth".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "MediMonitorは日本国内でのみ利用可能です。\nもし日本国内でこのメッセージが表示された場合は、ご利用中のIPアドレスを記載の上、当社の技術サポートへご連絡ください。", true);
						} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "不明なエラー", true);
						} else if ("invalid".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "不明なエラー", true);
						} else if ("noServerStockError".equals(Jgetstring(data, "this"))) {
							showSimpleDialogHTML("エラー", "申し訳ございません。現在多数の申し込みが発生し、登録の上限に到達してしまいました。サーバーを増強していますのでしばらくお待ち下さい。<br><br>※しばらく経過してもこのメッセージが表示される場合は、弊社公式HPのお問い合わせよりご連絡下さい。", true, "https://maker.example/contact/");
						} else if ("emailAlreadyRegistered".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "申し訳ございません。このメールアドレスは既に登録されております。別のメールアドレスで登録をお願いいたします。", true);
						} else if ("emailError".equals(Jgetstring(data, "this"))) {
							showSimpleDialogHTML("エラー", "申し訳ございません。メールサーバーに問題があるか、またはメールアドレスが間違っている可能性があります。お手数ですが、もう一度最初から登録をお願いいたします。<br><br>※何度もこのメッセージが表示される場合は、弊社公式HPのお問い合わせよりご連絡下さい。", true, "https://maker.example/contact/");
						} else if ("no_user_id".equals(Jgetstring(data, "this"))) {
							showSimpleDialogHTML("エラー", "申し訳ございません。新規IDの発行に失敗しました。お手数ですが、弊社公式HPのお問い合わせよりご連絡下さい。", true, "https://maker.example/contact/");
						} else if ("no_user_name".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "薬局名が入力されていません。薬局名を入力してください。", true);
						} else if ("exceed_user_name".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "申し訳ございません。薬局名は255文字以下で入力してください。", true);
						} else if ("no_user_email".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "メールアドレスが入力されていません。メールアドレスを入力してください。", true);
						} else if ("invalid_user_email".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "申し訳ございません。メールアドレスに使用できない文字などが含まれている可能性があります。正しいメールアドレスかご確認ください。", true);
						} else {
							//正常登録
							showSimpleDialog("確認", Name + "様\n\n" + Email + "宛に薬局アカウントとパスワードを送信しました。\nメールアドレスに記載されている薬局アカウントとパスワードにてログインをお願いいたします。",  false);
						}
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

				try {
					// The loader is destroyed once its result has been handled, so the
					// LoaderManager does not deliver the same result again and show the dialogs a
					// second time.
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {

			}
		});

	}
	public void MFnetDeleteConnectedDeviceList(final String android_id){
		//パラメータ生成
		String urlStr = "";
		String route = "medi/mf_system_core/mf_delete_connected_devices.php?";
		Bundle bundle = new Bundle();
		String q = "";
		q += "android_id=" + android_id;

		urlStr = "https://" + globals.globalhost + "/php/" + route + q;
		bundle.putString("urlStr", urlStr);


		getSupportLoaderManager().restartLoader(32356, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				Loader loader = null;
				String urlString = bundle.getString("urlStr");
				createProgressDialog("読み込み中");
				if (!TextUtils.isEmpty(urlString)) {
					loader = new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					dismissProgressDialog();
					if (data != null) {
						// NotAuth counts as a connection error here, while account creation gives
						// it its own message.
						if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
							showSimpleDialog("エラー", "通信エラー", true);
						} else if("invalidJSON".equals(Jgetstring(data, "this"))){
							showSimpleDialog("エラー", "不明なエラー", true);
						} else if ("ok".equals(Jgetstring(data, "this"))) {
							// Local logout and the dialog swap happen only when the removed device
							// is this one. Removing any other device just confirms it.
							if(android_id.equals(globals.android_id)){
								MFnetLogoutProcess();
								showCloseMFnetMainDialog(1);
								showCloseMFnetLoginDialog(0);
								Toast.makeText(MainActivity.this, "薬局アカウントからログアウトされました。ログインしてください", Toast.LENGTH_SHORT).show();
							}else{
								showSimpleDialog("成功", "デバイス:" + android_id +"はログアウトされました", false);
							}
						}
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

				try {
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {

			}
		});

	}
	public void MFConnectedReceiptCheck() {
		// Offline installs skip the check entirely, so they make no request and show no dialog.
		if(!globals.IS_ONLINE_TYPE)return;
		//パラメータ生成
		String urlStr = "";
		String route = "medi/mf_system_core/mf_get_connected_devices.php";
		Bundle bundle = new Bundle();

		urlStr = "https://" + globals.globalhost + "/php/" + route;
		bundle.putString("urlStr", urlStr);

		getSupportLoaderManager().restartLoader(49382, bundle, new LoaderManager.LoaderCallbacks<JSONObject>(){
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				Loader loader = null;
				String urlString = bundle.getString("urlStr");
				if (!TextUtils.isEmpty(urlString)) {
					loader = new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					if (data != null) {
						// This check runs without a progress dialog, so connection failures stay
						// silent.
						if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
							// 通信エラー時は何も表示しない
						} else {
							if("invalidJSON".equals(Jgetstring(data, "this"))){
								Toast.makeText(MainActivity.this, "レセプト接続チェックにエラー", Toast.LENGTH_SHORT).show();
							}else if("invalid".equals(Jgetstring(data, "this"))){
								Toast.makeText(MainActivity.this, "レセプト接続チェックに不明なエラー", Toast.LENGTH_SHORT).show();
							}else{
								//正常なJSONを取得できた
								try {
									// "ok" holds one entry per connected device. Receipt software
									// counts as connected only if some entry has android_id "pc".
									// An empty array shows the install announcement. An entry
									// lacking one of the three fields throws JSONException, which
									// shows the toast instead of the announcement.
									JSONArray receipts = data.getJSONArray("ok");
									boolean isConnectedReceipt = false;

									for (int i = 0; i < receipts.length(); i++) {
										JSONObject object = receipts.getJSONObject(i);
										String receipt_android_id = object.getString("android_id");
										String receipt_user_login_token_reg_date = object.getString("user_login_token_reg_date");
										String receipt_user_login_token_ip = object.getString("user_login_token_ip");

										if (receipt_android_id.equals("pc")) {
											isConnectedReceipt = true;
										}
									}

									if (!isConnectedReceipt) {
										showSimpleAnnounceDialog(
												"レセコンにインストールして下さい",
												"MediMonitorの監査機能を使用するためにはレセコンにMediMonitorレセプトコンピュータ連動ソフトウェアをインストールし、Nsipsを使った処方箋データをMediMonitorに転送するための設定をする必要があります。\n詳しくは公式WEBサイトをご確認ください。",
												"MediMonitorレセコン連動チェック",
												"https://maker.example/how_to_setup_mm/", true
										);
										try {
											// The online main dialog may not be open. In that case
											// the tag lookup finds nothing and the button is not
											// shown.
											Fragment fragment = getSupportFragmentManager().findFragmentByTag( "DigOnlineMain" );
											if ( fragment != null ) {
												((Dialog_OnlineMain) fragment).showReceiptSettingButton();
											}
										}catch (ClassCastException e){
											e.printStackTrace();
										}

									}
								} catch (JSONException e) {
									Toast.makeText(MainActivity.this, "レセプト接続チェックに不明なエラー", Toast.LENGTH_SHORT).show();
								}

							}
						}
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

				try {
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {

			}
		});

	}
}
