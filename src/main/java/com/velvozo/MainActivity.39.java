package com.velvozo;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity  extends LoaderActivity {

	private AlertDialog m_dlgRemoteCameraFail;

	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;

///////////////////////カメラ/////////////////////
	public void showRemoteCameraFailShotAlert(boolean blnSuperCam,final JSONObject jSendResult, String hostname) {

		boolean boolCamFrgOnView=true;
		Fragment_camera_mode fragment_camera_mode = null;
		String strCamName="";
		String strremotecam="";

		try {
			fragment_camera_mode = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
			// The flag is false when the container is empty or holds another fragment type. It
			// picks the hint text, the button label and whether a button action is passed.
			if (fragment_camera_mode == null) boolCamFrgOnView = false;
		}
		catch( ClassCastException ex ){
			ex.printStackTrace();
			boolCamFrgOnView = false;
		}

		if(jSendResult != null) {
			// a non-numeric camera count stops building the camera text
			try {
				Iterator<String> keys = jSendResult.keys();
				while (keys.hasNext()) {
					String camkey = keys.next();
					// The value is read only to check it is numeric. The key is appended only
					// after that check passes.
					jSendResult.getInt(camkey);
					strCamName = strCamName + "<b>【" + camkey + "】</b>";
					strremotecam = strremotecam + "<b>【" + camkey + "】</b>";
				}
				strCamName = strCamName + "の撮影に、";

				Iterator<String> valueTotal = jSendResult.keys();
				int sumValue = 0;
				while (valueTotal.hasNext()) {
					sumValue += jSendResult.getInt(valueTotal.next());
				}
				// For {"A":2,"B":1} this gives "<b>【A】</b><b>【B】</b>の撮影に、[3台]". If a value fails,
				// the text keeps only the keys before it and gets no suffix or total.
				strCamName = strCamName + "[" + sumValue + "台]";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String strShotCheck = "";
		if(boolCamFrgOnView==false) strShotCheck = "<br><br>※[カメラの設定]は調剤画面を開き、右下の矢印[\u2798]を長押しより表示されます";

		LayoutInflater.from(this);
		String strmsgTitle;
		String strmsg;
		if(blnSuperCam) {
			strmsgTitle = "遠隔カメラ撮影失敗";
			strmsg = "遠隔カメラ" + strCamName + "失敗しています。<br>カメラ名" + strremotecam + "を設定したすべてのAndroid端末でMediMonitorアプリが起動しているかご確認下さい。<br><br><small>・はかり名<b>【" + hostname + "】</b>に対して撮影を停止する場合<br>　[カメラの設定]→[カメラ連動はかり一覧]を開き、はかり名<b>【" + hostname + "】</b>に対し撮影条件を変更して下さい<br>・Android端末に対して撮影を停止する場合<br>　[カメラの設定]→[カメラ一覧]を開き、カメラ名" + strremotecam + "に対し停止中の端末を削除して下さい" + strShotCheck + "</small>";
		}
		else{
			strmsgTitle = "カメラ撮影失敗";
			if(boolCamFrgOnView)strmsg = "カメラ撮影に失敗しました。<br>右下の矢印[\u2798]をタッチし、カメラをオンにして下さい。";
			else strmsg = "カメラ撮影に失敗しました。<br>調剤画面を開き、カメラをオンにして下さい。";
		}

		String strDlgSystem = (blnSuperCam ? "遠隔カメラアナウンス" : "内部カメラアナウンス");

		// 表示ボタン状況
		String strHideTime = null;

		String strButtonOK = "OK";

		boolean ans1btn = true;

		if(boolCamFrgOnView) {
			strButtonOK = "[カメラの設定]を開く";
		}

		// Remote and internal failures are throttled separately, by their own strDlgSystem key.
		if(getNextTimeOkToShow(strDlgSystem)==false) return;

		// ダイアログ入力
		if(m_dlgRemoteCameraFail==null || m_dlgRemoteCameraFail.isShowing()==false) {
			if(boolCamFrgOnView) {

				class NewInnerThread extends Thread {
					@Override
					public void run() {
						DigCameraConfig();
					}
				}

				// Only the on-view case hands over DigCameraConfig, to match the "[カメラの設定]を開く"
				// label.
				final Thread thread = new NewInnerThread();
				m_dlgRemoteCameraFail =
						showSimpleAnnounceCallbackDialog(strmsgTitle, strmsg, true,
								strDlgSystem, strHideTime,
								ans1btn,false,
								strButtonOK ,
								thread ,
								true);
			}
			else{
				m_dlgRemoteCameraFail =
						showSimpleAnnounceCallbackDialog(strmsgTitle, strmsg, true,
							strDlgSystem, strHideTime,
								ans1btn,false,
								strButtonOK ,
								null ,
								false);
			}
		}
	}

	public void SQLDeleteTemp() {

		Bundle args = new Bundle();
		args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/delete_temp.php");

		// This id is fixed, so a repeated call replaces a request still pending under it.
		getSupportLoaderManager().restartLoader(456976, args, mLoaderCallbackJSONObject);
	}

	public void SQLDeleteCSV(final String strshohouid, final boolean blnBackToWaitMachine,final boolean blndlg,final boolean no_delete) {
		this.SQLDeleteCSV( strshohouid, blnBackToWaitMachine, blndlg, no_delete , null , null) ;
	}

	public void SQLDeleteCSV(final String strshohouid, final boolean blnBackToWaitMachine,final boolean blndlg,final boolean no_delete,JSONObject 処方箋日時別 , SimpleAdapter mSAdapter) {

		final Bundle args = new Bundle();

		if(strshohouid.equals(globals.shohouID)){
			// この番号は調剤中です 情報を消す
			ClearKanjaInfo(true, false, false);
		}

		// The counter wraps, so it runs 1 to 100 and loader ids run 1201001 to 1201100. Each
		// delete gets its own id, so up to 100 pending deletes don't replace each other. The 101st
		// reuses the first id.
		if(globals.LoadDeleteWaitTask==100){
			globals.LoadDeleteWaitTask = 0;
		}

		globals.LoadDeleteWaitTask++;

		String strBackToWaitMachine = "";
		String strDeleteCSVTemp = "";
		String strShohouId = "";
		if(blnBackToWaitMachine) strBackToWaitMachine="&backtowait=true";
		if(no_delete)strDeleteCSVTemp="&no_delete=true";
		strShohouId = "&android_id=" + globals.android_id;
		args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csv_delete_adjust_stock.php?shohouid="+strshohouid+strShohouId +strBackToWaitMachine+strDeleteCSVTemp);
		getSupportLoaderManager().restartLoader(globals.LoadDeleteWaitTask+1201000, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				if (blndlg) createProgressDialog("処理中です・・・");
				if (!TextUtils.isEmpty(args.getString("urlStr"))) {
					return new AsyncFetchJSONLoader(getApplicationContext(), args);
				}
				return null;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {

				try {

					try {
						if (blndlg) dismissProgressDialog();

						// A null result changes no status and shows no toast. The adapter is still
						// refreshed and the loader still destroyed.
						if (jsonObject != null) {
							// These three statuses are all reported as a connection error. The
							// row's onLoading becomes "-1" on any failure and "2" when the record
							// is gone, whether deleted now or already missing.
							if ("FailConnect".equals(Jgetstring(jsonObject, "this")) | ("NotAuth".equals(Jgetstring(jsonObject, "this"))) | ("NotFound".equals(Jgetstring(jsonObject, "this")))) {
								Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
								if (処方箋日時別 != null) {
									処方箋日時別.put("onLoading", "-1");
								}
							} else if ("ok".equals(Jgetstring(jsonObject, "this"))) {
								if (blnBackToWaitMachine) {
									Toast.makeText(getApplicationContext(), "更新に成功しました", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), "削除に成功しました", Toast.LENGTH_SHORT).show();
								}
								if (処方箋日時別 != null) {
									処方箋日時別.put("onLoading", "2");
								}
							} else if ("false".equals(Jgetstring(jsonObject, "this"))) {
								if (blnBackToWaitMachine) {
									Toast.makeText(getApplicationContext(), "更新に失敗しました", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), "削除に失敗しました", Toast.LENGTH_SHORT).show();
								}
								if (処方箋日時別 != null) {
									処方箋日時別.put("onLoading", "-1");
								}
							} else if ("kara".equals(Jgetstring(jsonObject, "this"))) {
								Toast.makeText(getApplicationContext(), "すでに存在しませんでした", Toast.LENGTH_SHORT).show();
								if (処方箋日時別 != null) 処方箋日時別.put("onLoading", "2");
							} else if ("invalidJSON".equals(Jgetstring(jsonObject, "this"))) {
								Toast.makeText(getApplicationContext(), "削除エラー", Toast.LENGTH_SHORT).show();
								if (処方箋日時別 != null) 処方箋日時別.put("onLoading", "-1");
							} else {
								showSimpleDialog("エラー", Jgetstring(jsonObject, "this") + ":エラー？", true);
								if (処方箋日時別 != null) 処方箋日時別.put("onLoading", "-1");
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if(mSAdapter!=null) mSAdapter.notifyDataSetChanged();

					try {
						Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
						if(fragment_camera_mode != null){
							// After any result, the camera screen restarts its timer and reloads
							// its list.
							fragment_camera_mode.resetTimer(true);
							fragment_camera_mode.LoadKanjaList(false);
						}
					}
					catch( ClassCastException ex ){
						ex.printStackTrace();
						Log.d("mLoaderCSVlog", "Fragment_camera_mode container ClassCastException " + ex);
					}

					// Destroying the loader frees its id, so the finished result isn't delivered
					// again to these callbacks.
					getSupportLoaderManager().destroyLoader(loader.getId());

				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("JSONObject2", "onLoaderReset");
			}
		});
	}

	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderIyakuDatabaseCreate;

	public void SQLCustomIyakuDatabaseDelete(String strAndroid) {

		int ねんれい = 1;
		Bundle args = new Bundle();

		// カウント gives how many indexed ＪＡＮコード keys are set; here there is one, at index 0.
		args.putInt("カウント", ねんれい);
		args.putString("ＪＡＮコード"+String.valueOf(0), strAndroid);
		args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/iyaku_code_delete.php?option=1");

		getSupportLoaderManager().restartLoader(54731, args, mLoaderCallbackJSONObject);

	}

	public void SQLCustomIyakuDatabaseCreate(boolean showDialog) {

		Bundle args = new Bundle();

		args.putBoolean("showDialog", showDialog);
		args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/iyaku_code_create.php?option=0");

		// This id is fixed, so calling again restarts the request instead of running two at once.
		getSupportLoaderManager().restartLoader(64328, args, mLoaderIyakuDatabaseCreate);
	}

}
