package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity  {
	AlertDialog.Builder alertDlg2;

	/**
	 * Copies each record's known fields into a new bundle and posts it. When the server reports an
	 * existing entry, it asks the user and may call itself again.
	 */
	public void SQLCustomIyakuDatabaseInsert(final Bundle data,final int option,final boolean showJanInsertDig,boolean checkyj) {

		if(data==null) {
			Toast.makeText(getApplicationContext(), "送信するデータにエラー？", Toast.LENGTH_SHORT).show();;
			return;
		}
		// A missing count reads as 0, so the loop is skipped and a bundle with count 0 is still
		// sent.
		int count = data.getInt("カウント");
		final Bundle bundle = new Bundle();
		bundle.putInt("カウント", count);
		// Keys carry the record index as a suffix, e.g. "販売名0", "販売名1". Fields that are null or
		// absent are left out instead of being stored as null.
		for (int i=0;i<count;i++) {
			String x =String.valueOf(i);
			if(data.getString("告示・非告示の別"+x)!=null)
				bundle.putString("告示・非告示の別"+x,data.getString("告示・非告示の別"+x));
			if(data.getString("個別医薬品コード"+x)!=null)
				bundle.putString("個別医薬品コード"+x,data.getString("個別医薬品コード"+x));
			if(data.getString("薬価基準収載医薬品コード"+x)!=null)
				bundle.putString("薬価基準収載医薬品コード"+x,data.getString("薬価基準収載医薬品コード"+x));
			if(data.getString("レセプト電算処理システムコード（１）"+x)!=null)
				bundle.putString("レセプト電算処理システムコード（１）"+x,data.getString("レセプト電算処理システムコード（１）"+x));
			if(data.getString("ＪＡＮコード"+x)!=null)
				bundle.putString("ＪＡＮコード"+x,data.getString("ＪＡＮコード"+x));
			if(data.getString("旧ＪＡＮコード"+x)!=null)
				bundle.putString("旧ＪＡＮコード"+x,data.getString("旧ＪＡＮコード"+x));
			if(data.getString("薬効番号"+x)!=null)
				bundle.putString("薬効番号"+x,data.getString("薬効番号"+x));
			if(data.getString("薬効名"+x)!=null)
				bundle.putString("薬効名"+x,data.getString("薬効名"+x));
			if(data.getString("区分"+x)!=null)
				bundle.putString("区分"+x,data.getString("区分"+x));
			if(data.getString("経過措置年月日"+x)!=null)
				bundle.putString("経過措置年月日"+x,data.getString("経過措置年月日"+x));
			if(data.getString("収載方式"+x)!=null)
				bundle.putString("収載方式"+x,data.getString("収載方式"+x));
			if(data.getString("販売名"+x)!=null)
				bundle.putString("販売名"+x,data.getString("販売名"+x));
			if(data.getString("薬品名ヨミ"+x)!=null)
				bundle.putString("薬品名ヨミ"+x,data.getString("薬品名ヨミ"+x));
			if(data.getString("一般名"+x)!=null)
				bundle.putString("一般名"+x,data.getString("一般名"+x));
			if(data.getString("規格単位"+x)!=null)
				bundle.putString("規格単位"+x,data.getString("規格単位"+x));
			if(data.getString("製造会社"+x)!=null)
				bundle.putString("製造会社"+x,data.getString("製造会社"+x));
			if(data.getString("販売会社"+x)!=null)
				bundle.putString("販売会社"+x,data.getString("販売会社"+x));
			if(data.getString("規制"+x)!=null)
				bundle.putString("規制"+x,data.getString("規制"+x));
			if(data.getString("剤形"+x)!=null)
				bundle.putString("剤形"+x,data.getString("剤形"+x));
			if(data.getString("溶解液付"+x)!=null)
				bundle.putString("溶解液付"+x,data.getString("溶解液付"+x));
			if(data.getString("薬価"+x)!=null)
				bundle.putString("薬価"+x,data.getString("薬価"+x));
			if(data.getString("比改定比率"+x)!=null)
				bundle.putString("比改定比率"+x,data.getString("比改定比率"+x));
			if(data.getString("2年前薬価"+x)!=null)
				bundle.putString("2年前薬価"+x,data.getString("2年前薬価"+x));
			if(data.getString("2年前比改定比率"+x)!=null)
				bundle.putString("2年前比改定比率"+x,data.getString("2年前比改定比率"+x));
			if(data.getString("4年前薬価"+x)!=null)
				bundle.putString("4年前薬価"+x,data.getString("4年前薬価"+x));
			if(data.getString("4年前比改定比率"+x)!=null)
				bundle.putString("4年前比改定比率"+x,data.getString("4年前比改定比率"+x));
			if(data.getString("6年前薬価"+x)!=null)
				bundle.putString("6年前薬価"+x,data.getString("6年前薬価"+x));
			if(data.getString("先発品"+x)!=null)
				bundle.putString("先発品"+x,data.getString("先発品"+x));
			if(data.getString("同一剤形・規格の後発品がある先発品"+x)!=null)
				bundle.putString("同一剤形・規格の後発品がある先発品"+x,data.getString("同一剤形・規格の後発品がある先発品"+x));
			if(data.getString("後発品"+x)!=null)
				bundle.putString("後発品"+x,data.getString("後発品"+x));
			if(data.getString("同額・逆転後発品"+x)!=null)
				bundle.putString("同額・逆転後発品"+x,data.getString("同額・逆転後発品"+x));
			if(data.getString("日本局方品"+x)!=null)
				bundle.putString("日本局方品"+x,data.getString("日本局方品"+x));
			if(data.getString("生物由来製品"+x)!=null)
				bundle.putString("生物由来製品"+x,data.getString("生物由来製品"+x));
			if(data.getString("処方箋医薬品"+x)!=null)
				bundle.putString("処方箋医薬品"+x,data.getString("処方箋医薬品"+x));
			if(data.getString("後発のない先発品"+x)!=null)
				bundle.putString("後発のない先発品"+x,data.getString("後発のない先発品"+x));
			if(data.getString("先発のない後発品"+x)!=null)
				bundle.putString("先発のない後発品"+x,data.getString("先発のない後発品"+x));
			if(data.getString("長期収載品"+x)!=null)
				bundle.putString("長期収載品"+x,data.getString("長期収載品"+x));
			if(data.getString("包装形態"+x)!=null)
				bundle.putString("包装形態"+x,data.getString("包装形態"+x));
			if(data.getString("包装単位数"+x)!=null)
				bundle.putString("包装単位数"+x,data.getString("包装単位数"+x));
			if(data.getString("包装単位"+x)!=null)
				bundle.putString("包装単位"+x,data.getString("包装単位"+x));
			if(data.getString("包装数量"+x)!=null)
				bundle.putString("包装数量"+x,data.getString("包装数量"+x));
			if(data.getString("包装数量単位"+x)!=null)
				bundle.putString("包装数量単位"+x,data.getString("包装数量単位"+x));
			if(data.getString("包装総量数"+x)!=null)
				bundle.putString("包装総量数"+x,data.getString("包装総量数"+x));
			if(data.getString("包装総量単位"+x)!=null)
				bundle.putString("包装総量単位"+x,data.getString("包装総量単位"+x));
			if(data.getString("包装"+x)!=null)
				bundle.putString("包装"+x,data.getString("包装"+x));
			if(data.getString("包装薬価"+x)!=null)
				bundle.putString("包装薬価"+x,data.getString("包装薬価"+x));
			if(data.getString("調剤包装単位コード"+x)!=null)
				bundle.putString("調剤包装単位コード"+x,data.getString("調剤包装単位コード"+x));
			if(data.getString("販売包装単位コード"+x)!=null)
				bundle.putString("販売包装単位コード"+x,data.getString("販売包装単位コード"+x));
			if(data.getString("発売年月日"+x)!=null)
				bundle.putString("発売年月日"+x,data.getString("発売年月日"+x));
			if(data.getString("発売中止年月日"+x)!=null)
				bundle.putString("発売中止年月日"+x,data.getString("発売中止年月日"+x));
			if(data.getString("製造中止年月日"+x)!=null)
				bundle.putString("製造中止年月日"+x,data.getString("製造中止年月日"+x));
			if(data.getString("包装薬価係数"+x)!=null)
				bundle.putString("包装薬価係数"+x,data.getString("包装薬価係数"+x));
			if(data.getString("後発品係数"+x)!=null)
				bundle.putString("後発品係数"+x,data.getString("後発品係数"+x));
			if(data.getString("更新年月日"+x)!=null)
				bundle.putString("更新年月日"+x,data.getString("更新年月日"+x));
			if(data.getString("デフォルト重量"+x)!=null)
				bundle.putString("デフォルト重量"+x,data.getString("デフォルト重量"+x));
			if(data.getString("デフォルト容器重量"+x)!=null)
				bundle.putString("デフォルト容器重量"+x,data.getString("デフォルト容器重量"+x));
		}
		String checkyjStr = "";
		if(checkyj) {
			checkyjStr = "&checkyj=1";
		}
		String urlStr="https://"+globals.localhost+"/php/medi/core/iyaku_code_insert.php?option="+option+checkyjStr;
		bundle.putString("urlStr",urlStr);
		bundle.putBoolean("showDig",true);
		// Each insert mode has its own loader ID. restartLoader replaces a pending request of the
		// same mode and leaves a request of the other mode running.
		int loaderID = 746773;
		if (showJanInsertDig) {
			loaderID = 18315;
		}
		getSupportLoaderManager().restartLoader(loaderID, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				// The bundle built above always sets showDig, so this call shows the modal dialog
				// and not the progress bar.
				if(bundle.getBoolean("showDig", false) == true) {
					createProgressDialog("送信中です");
				}
				else
					createProgressBar();
				String tmpUrl = "";
				if(bundle!=null)
					tmpUrl = bundle.getString("urlStr");
				if (!TextUtils.isEmpty(tmpUrl)) {
					return new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				else {
					return null;
				}
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObj) {
				// ローダーからのデータ読み込みが終わったときの挙動を記述

				try {
					boolean is_reponse_Ok = false;
					// Both are dismissed because onCreateLoader may have shown either one.
					dismissProgressBar();
					dismissProgressDialog();
					// Only the exact response string "exsit" leads to the overwrite prompt; any
					// other value, or a null response, takes the normal path below.
					if(jsonObj!=null && "exsit".equals(Jgetstring(jsonObj,"this"))){
						// The flag is read, but an existing entry asks for confirmation either way
						"custom".equals(Jgetstring(jsonObj,"flag"));
						is_reponse_Ok=true;
					}

					if(is_reponse_Ok){
						if(jsonObj!=null) {
							if ("FailConnect".equals(Jgetstring(jsonObj, "this")) | "NotAuth".equals(Jgetstring(jsonObj, "this")) | "NotFound".equals(Jgetstring(jsonObj, "this"))) {
								Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
							} else if ("invalidJSON".equals(Jgetstring(jsonObj, "this"))) {
								Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
							} else {
								// Only the first returned record ("医薬品0") supplies the text for
								// the prompt.
								JSONObject iyakuObj = Jparse(jsonObj, "医薬品" + String.valueOf(0));
								String hanbaimeiStr = Jgetstring(iyakuObj, "販売名");
								String janCodeStr = Jgetstring(iyakuObj, "ＪＡＮコード");
								String yjCodeStr = Jgetstring(iyakuObj, "個別医薬品コード");
								alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
								alertDlg2.setTitle("登録確認");
								// Server values go into HTML markup, so the product name is shown
								// in bold and the JAN code in small text.
								alertDlg2.setMessage(Html.fromHtml("この個別品医薬(YJ)コードは既に別のデータ登録があります。<br><br><b>" + hanbaimeiStr + "</b><small> [JAN:" + janCodeStr + "]" + "</small><br><br>" + "このYJコード【" + yjCodeStr + "】" + "で本当に登録してよろしいですか？"));
								alertDlg2.setCancelable(true);
								alertDlg2.setPositiveButton(
										"上書き登録する",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface arg0, int arg1) {
												// The retry passes checkyj as false, so the second
												// request omits the checkyj parameter and differs
												// from the one that produced this prompt.
												SQLCustomIyakuDatabaseInsert(data, option, showJanInsertDig, false);
											}
										});
								alertDlg2.setNegativeButton("キャンセル",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Cancel
											}
										}).create();
								alertDlg2.show();

							}
						}

					}
					else{

						// In JAN mode the first returned record is handed to the NFC or barcode
						// write dialog, and the patient data is reloaded before the list
						// refreshes.
						if(showJanInsertDig) {
							JSONObject mediObj = Jparse(jsonObj, "医薬品" + String.valueOf(0));
							ShowDigNFCorBarcodeWrite(mediObj, 1);
							SearchCustomIyakuIni();
							kanjaCSVtoJSON(globals.shohouID,false);
							if(globals.Fragment_nfc) {
								try {
									Fragment_nfc frag;
									// The container may hold another fragment type, so the cast
									// can fail; that failure is logged and the refresh is skipped.
									frag = (Fragment_nfc) getSupportFragmentManager().findFragmentById(R.id.container);

									if (frag != null) {
										frag.reloadsSearchKusuri();
									}
								} catch (ClassCastException e) {
									e.printStackTrace();
									Log.d("Fragment_stock_out", "Fragment_main ClassCastException " + e);
								}
							}

						}
						else {
							SearchCustomIyakuIni();
						}
						if(jsonObj!=null) {
							if ("FailConnect".equals(Jgetstring(jsonObj, "this")) | "NotAuth".equals(Jgetstring(jsonObj, "this")) | "NotFound".equals(Jgetstring(jsonObj, "this"))) {
								Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
							} else if ("invalidJSON".equals(Jgetstring(jsonObj, "this"))) {
								Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
							} else if (!"ok".equals(Jgetstring(jsonObj, "this"))) {
								Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
							}
						}
					}


					Log.d("main" , "onLoadFinished");
					FocusRequest();
					// Destroying the loader stops LoaderManager from delivering this result again
					// when the activity reattaches, which would reopen the dialog or repeat the
					// toasts.
					getSupportLoaderManager().destroyLoader(loader.getId());
				}
				catch(NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("JSONObject" , "onLoaderReset");
			}
		});

	}


}
