package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;

public class MainActivity extends LoaderActivity {

	public static MainActivity instance(){
		return mInst;
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
	}

	/**
	 * Resets all per-basket state when a basket ID is read by NFC, then reloads the lists for it.
	 * nfcKagoID must be non-null.
	 */
	public void NFCKagoChangeProcess(String nfcKagoID) {

		// Rescanning the same basket keeps the earlier previous ID instead of overwriting it with
		// itself.
		if (!nfcKagoID.equals(globals.kagoID)) {
			globals.prekagoID = globals.kagoID; // 直前のカゴIDを保存しておく
		}

		globals.kagoID = nfcKagoID;

		globals.PreventShowFinishSnackKagoID=null;

		globals.DidPre重量監査終了kago=null;
		globals.DidPre重量監査終了shohou=null;

		getSupportLoaderManager().destroyLoader(20);
		dismissProgressBar();

		globals.kanjaCSVtoJSONWroking=false;
		globals.NowWaitListKanja=true;

		// Clearing the lock lets the audit-finished record be inserted again for the new basket.
		globals.SQLkansaFinishedInsertLock=false;  // 調剤監査の2重登録解除
		globals.SQLkansaFinishedInsertLockSound=null;

		setPreIcon(true);
		// This title still carries the old patient name; it is rebuilt after the name is reset
		// below.
		globals.ActionBarTitle=globals.kagoID + " - " + globals.KanjaName;
		setToolbar(globals.KanjaName,globals.kagoID);
		SharedPreferences sp1 = getSharedPreferences("user_data", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sp1.edit();
		editor1.putString("kagoID_pre", globals.kagoID);
		// commit() writes synchronously, so kagoID_pre is saved before the reload starts.
		editor1.commit();		// データを保存する

		boolean カゴ強制患者モード = sp1.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
		if (!カゴ強制患者モード){
			if (globals.kagoID.startsWith("予製")) setPreIcon(true);

		}

		clearSwipeDismissedAnimation();

		globals.MainObjects.clear();
		if (globals.MainAdapter!=null) globals.MainAdapter.notifyDataSetChanged();

		globals.RightObjects.clear();
		if (globals.RightAdapter!=null) globals.RightAdapter.notifyDataSetChanged();

		globals.MRObjects.clear();


		// ■画面情報を全クリアする
		globals.isPlaceExistInKanjaJSONonlyUseBubbleText=false;
		setPlaceSwitchInKanjaJSON();

		globals.kanjaobjects.clear();   // リスト表示するオブジェクトをクリア
		globals.LeftObjects.clear();   // リスト表示するオブジェクトをクリア
		if (globals.LeftAdapter != null) globals.LeftAdapter.notifyDataSetChanged();

		stopLoadingPrePatientInfo();

		globals.shohouID = "";
		globals.PreventShowFinishSnackShohouID=null;

		globals.preOKtoSoundShohouID="";

		globals.kanjaID = "";
		globals.KanjaName = "患者未登録";
		globals.ActionBarTitle=globals.kagoID + " - " + globals.KanjaName;
		if (globals.WaitPatientListAdapter != null)
			globals.WaitPatientListAdapter.notifyDataSetChanged();

		if (globals.FinishedPatientListAdapter != null)
			globals.FinishedPatientListAdapter.notifyDataSetChanged();


		setToolbar(globals.KanjaName,globals.kagoID);
		updateArray();
		globals.LoadListviewLock = false;


		LoadListview();

		setPrePatientAlertDismissOrMoveToRight(nfcKagoID); // アラートが出てたらdismiss または右移動させる

		setPrePatientAlert(-1);


		setPrinterVisuality(false); // プリンターアイコンはない


		globals.preDispenseRatioKagoID="";
		globals.preDispenseRatioF= 1.0f;

		LoadCSVlog(true,false,false);

	}
}
