package com.velvozo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	private AlertDialog m_dlg;
	ProgressDialog progressDialogKanjaAllInsert;

	AlertDialog.Builder alertDlg2;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;
	public String USERNAME = "山田　太郎";
	boolean doPickingFinishedInsertAllCSV;

	public void SQLPickingFinishedInsertAllCSV(boolean plusRegInKanjaKago,boolean except_exist_kanja_kago) {
		String androidid_enc = "";
		String kagoid_enc = "";
		String username_enc = "";
		String userid_enc = "";

		Bundle extras_JOIN = new Bundle();
        // One record, stored under keys ending in "0".
        int PERMISSION2 = 1;	//data record count
        extras_JOIN.putInt("カウント", PERMISSION2);
        String recnum = String.valueOf(0);

        String str;
        // The bundle is new, so each check finds null and the global value is always put for
        // record 0.
        str = extras_JOIN.getString("カゴID"+recnum);
        if(str == null){
            extras_JOIN.putString("カゴID"+recnum, globals.kagoID);
        }
        str = extras_JOIN.getString("USERNAME"+recnum);
        if(str == null){
            extras_JOIN.putString("USERNAME"+recnum, globals.USERNAME);
        }
        str = extras_JOIN.getString("USERID"+recnum);
        if(str == null){
            extras_JOIN.putString("USERID"+recnum, globals.USERID);
        }
        str = extras_JOIN.getString("android_id"+recnum);
        if(str == null){
            extras_JOIN.putString("android_id"+recnum, globals.android_id);
        }

		// a failed encoding leaves this and all following values empty
		try {	kagoid_enc = URLEncoder.encode(globals.kagoID, "UTF-8");
				username_enc = URLEncoder.encode(globals.USERNAME, "UTF-8");
				userid_enc = URLEncoder.encode(globals.USERID,"UTF-8");
				androidid_enc = URLEncoder.encode(globals.android_id,"UTF-8");
		} catch (UnsupportedEncodingException e1) {}

	    String urlStr = "";

	    String urlPlusRegParam = "";
	    String except_canrdam_Param = "";


        // When encoding failed, the parameters after the failed one are sent with empty values.
        urlStr += "https://" + globals.localhost + "/php/medi/core/csv/picking_finished_insert_allcsv.php?option="+String.valueOf(1)+"&username="+username_enc+"&userid="+userid_enc+"&kagoid="+kagoid_enc+"&model="+androidid_enc;

        // Each flag parameter is appended only when true and otherwise left out of the URL.
        if(plusRegInKanjaKago)urlPlusRegParam = "&plus_reg_in_kanja_kago=true";
        urlStr += urlPlusRegParam;

        if(except_exist_kanja_kago)except_canrdam_Param = "&except_exist=true";
        urlStr += except_canrdam_Param;

		extras_JOIN.putString("urlStr", urlStr);

		// Restarting with the fixed id 10489 drops any earlier request still pending under that
		// id, so only the latest call reports back.
		getSupportLoaderManager().restartLoader(
				 10489,
				extras_JOIN,	// パラメータ
				new LoaderManager.LoaderCallbacks<JSONObject>() {

					@Override
					public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
					 	/* プログレスバーの表示 */
						createProgressBar();

				    	String url = args.getString("urlStr");

				    	// An empty URL yields no loader; the URL built above is never empty.
				    	if (!TextUtils.isEmpty(url)) return new AsyncFetchJSONLoader(MainActivity.this.getApplicationContext(), args);

				    	return null;
					}

				 	@Override
				 	public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
				 		try{
							/* プログレスバーの非表示 */
							dismissProgressBar();
							/* ＪＳＯＮをパースし、画面に表示 */

							if (json == null) {/* ＪＳＯＮ取得に失敗した場合の処理 */

							} else {

								String st_FailConnect = "FailConnect";
								String st_NotAuth = "NotAuth";
								String st_NotFound = "NotFound";
								String st_invalidJSON = "invalidJSON";
						        String st_locked = "locked";
						        String st_ok = "ok";

						        // The non-short-circuit | calls Jgetstring on "this" three times
						        // even after a match; all branches test the same key.
						        if (st_FailConnect.equals(Jgetstring(json,"this")) | st_NotAuth.equals(Jgetstring(json,"this")) | st_NotFound.equals(Jgetstring(json,"this"))) {
						        	// The error dialog is shown and the running flag cleared only
						        	// while the progress dialog exists; otherwise this branch does
						        	// nothing.
						        	if(progressDialogKanjaAllInsert != null){
										progressDialogKanjaAllInsert.dismiss();
										doPickingFinishedInsertAllCSV = false;

											LayoutInflater factory = LayoutInflater.from(MainActivity.this);

												alertDlg2 = new AlertDialog.Builder(
														new ContextThemeWrapper(
																MainActivity.this,
																R.style.AwesomeDialogTheme));
												alertDlg2.setTitle("エラー");
												alertDlg2
														.setMessage("通信エラーです。すべての処方箋が登録されていない可能性があります。");
												alertDlg2.setCancelable(true);
												alertDlg2.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														});
												alertDlg2.create();
												m_dlg = alertDlg2.show();

										}


						        } else if (st_invalidJSON.equals(Jgetstring(json,"this"))) {
						            // Unlike the other outcomes, this leaves the progress dialog
						            // open and doPickingFinishedInsertAllCSV unchanged.
						            Toast.makeText(getApplicationContext(),"監査完了連続処理にエラー？", Toast.LENGTH_SHORT).show();

						        } else if (st_locked.equals(Jgetstring(json,"this"))) {
						        	if(progressDialogKanjaAllInsert != null){
										progressDialogKanjaAllInsert.dismiss();
										doPickingFinishedInsertAllCSV = false;
						        	}
						            showSimpleDialog("エラー", "現在、処方箋の登録処理が実行中です",true);

						        } else if (st_ok.equals(Jgetstring(json,"this"))) {
						        	if(progressDialogKanjaAllInsert != null){
										progressDialogKanjaAllInsert.dismiss();

										doPickingFinishedInsertAllCSV = false;
										LayoutInflater factory = LayoutInflater.from(MainActivity.this);

											String snack_state_default_str = "(監査途中または予製中を除く)";
											String state_default_str="";
											// The qualifier is added to the message only when
											// existing kanja were excluded from the request.
											if(except_exist_kanja_kago)state_default_str = snack_state_default_str;
											final String dialog_msg = "待機中の処方箋" + state_default_str + "は全て監査済みになりました";

											alertDlg2 = new AlertDialog.Builder(
													new ContextThemeWrapper(
															MainActivity.this,
															R.style.AwesomeDialogTheme));
											alertDlg2.setTitle("完了");
											alertDlg2
													.setMessage(dialog_msg);
											alertDlg2.setCancelable(true);
											alertDlg2.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													});
											alertDlg2.create();
											m_dlg = alertDlg2.show();


									}
						        	 //通知用
									Toast.makeText(getApplicationContext(),"監査完了処理が送信されました。", Toast.LENGTH_SHORT).show();

								}
							}
							// Runs for a null result too, so a finished request is not delivered
							// again; a NullPointerException above skips this and leaves the loader
							// in place.
							LoaderManager lm = MainActivity.this.getSupportLoaderManager();
							lm.destroyLoader(loader.getId());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
				 	}

				 	@Override
				 	public void onLoaderReset(Loader<JSONObject> loader) {
				 		/* Loaderが解放された際に呼び出されるコ－ルバック */
				 		Log.d("PickingFinishedInsertAllCSV", "onLoaderReset");
					 }
					}
		);

	}

	/**
	 * Wraps one picking ID and audit type as record 0 in the count-and-indexed-key layout that
	 * SQLAuditTypeUpdate expects.
	 */
	public void  SQLAuditTypeUpdateSimple(String pickingID,String type){
		int kansa = 1;

		Bundle extras_scaleID = new Bundle();

        int PERMISSION2 = kansa;
        extras_scaleID.putInt("カウント", PERMISSION2);
        String recnum = String.valueOf(0);
        extras_scaleID.putString("picking_ID"+recnum, pickingID);
        extras_scaleID.putString("監査種類"+recnum,type);
        SQLAuditTypeUpdate(extras_scaleID);
	}

	/**
	 * Copies only picking_ID and 監査種類 for indices below カウント; a null bundle or a missing count
	 * gives zero records, but the request is still sent.
	 */
	public void SQLAuditTypeUpdate(Bundle type_extras){
        if(type_extras == null)type_extras = new Bundle();

        Bundle extras_ready_kanja = new Bundle();
        int count = type_extras.getInt("カウント");
        extras_ready_kanja.putInt("カウント", count);

        for (int i = 0; i < count; i++) {
            String recnum = String.valueOf(i);
            String str;
            str = type_extras.getString("picking_ID"+recnum);
            if(str != null){
            	extras_ready_kanja.putString("picking_ID"+recnum, str);
            }
            str = type_extras.getString("監査種類"+recnum);
            if(str != null){
            	extras_ready_kanja.putString("監査種類"+recnum, str);
            }
        }


        extras_ready_kanja.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_unfinished_kansa.php?option=2");
        // Shares mLoaderCallbackJSONObject under id 18603, so a call made before the previous one
        // finishes replaces it.
        getSupportLoaderManager().restartLoader(18603,extras_ready_kanja, mLoaderCallbackJSONObject);

     }


	public void SQLCameraScaleFlag(Bundle extras) {
		// SharedPreferences

        String whichScaleName = getSharedPreferences("user_data", MODE_PRIVATE ).getString("WhichScaleName", "");

        if(globals.Fragment_camera_mode)	SQLCameraScaleFlag(0,"",whichScaleName,globals.android_id,globals.shohouID, globals.KanjaName,1, globals.USERID,  globals.USERNAME, extras, false);
        else	SQLCameraScaleFlag(0,"",whichScaleName,globals.android_id,globals.shohouID, globals.KanjaName,1, globals.USERID,  globals.USERNAME, extras, false);
	}

	/**
	 * The count is passed on as Sendmessageflag, not as a record index; the one record always goes
	 * to index 0.
	 */
	public void SQLkansaSimple(CustomData item, int count){
        Bundle extras_kansa_sql = new Bundle();
        float scaleg = globals.scaleg;

            SQLkansaCreateBundle(extras_kansa_sql,item, count,scaleg, 0);

        SQLkansa(extras_kansa_sql, 0);

        // Uses the same bundle that was passed to SQLkansa.
        SQLCameraScaleFlag(extras_kansa_sql);

   }


	/**
	 * Writes one record under keys suffixed with kintStr and sets カウント to kintStr+1, so records
	 * must be added in index order from 0; writing a lower index afterwards shrinks the count and
	 * hides the later records.
	 */
	public void SQLkansaCreateBundle(Bundle extras_kansa,CustomData item, int Sendmessageflag,float scale_g,int kintStr) {

        int auditType = 0;
        int jsonVAL_AuditType = 0;
        double chozai_sum = item.getChozaiSum();
        // With Sendmessageflag 3 and audit type 11, 12, 21, 22 or 31, the total chozai sum is sent
        // instead of the item's own sum.
        if(Sendmessageflag == 3){
            jsonVAL_AuditType = item.getAuditType();
            if(jsonVAL_AuditType == 11 || jsonVAL_AuditType == 12 || jsonVAL_AuditType == 21 || jsonVAL_AuditType == 22  || jsonVAL_AuditType == 31)
                chozai_sum = item.getTotalChozaiSum();
        }

        JSONObject jsonObject = item.getJSONObject();
        String str;
        boolean CanRdamFlag = item.getExistKanja();

        str = Jgetstring(jsonObject,"ＪＡＮコード");
        String kanacode = str;

        str = Jgetstring(jsonObject,"個別医薬品コード");
        String indiviualcode = str;

        str = Jgetstring(jsonObject,"USERNAME");
        String jsonVAL_Username = str;

        str = Jgetstring(jsonObject,"USERID");
        String jsonVAL_Userid = str;

        str = Jgetstring(jsonObject,"カゴID");
        String jsonVAL_KagoID = str;

        str = Jgetstring(jsonObject,"販売名");
        String jsonVAL_Title = str;


        str = Jgetstring(jsonObject,"状況");
        String jsonVal_state = str;

        str = Jgetstring(jsonObject,"包装形態");
        String jsonVal_keishiki = str;

        str = Jgetstring(jsonObject,"包装単位");
        String jsonVal_tani = str;


        str = Jgetstring(jsonObject,"複数監査ID");
        String jsonVal_multiKixgID = str;

        // state + 100, or Sendmessageflag*100 + state when positive; state + 400 when no kanja exists
        int j_state = StringToint(jsonVal_state)+100;
        if(Sendmessageflag > 0)
        	j_state = Sendmessageflag*100+StringToint(jsonVal_state);

        // This overrides the Sendmessageflag case: state "2" gives 102 with flag 0, 302 with flag
        // 3, but 402 whenever no kanja exists.
        if(!CanRdamFlag) j_state = StringToint(jsonVal_state)+400;

        int jsonVal_AuditType = item.getAuditType();
        auditType = jsonVal_AuditType;


        // Always -1 here, for every record.
        int AuditRecno = -1;
        float AuditScalegKansa = scale_g;

        extras_kansa.putString("ＪＡＮコード"+String.valueOf(kintStr),kanacode);
        extras_kansa.putString("個別医薬品コード"+String.valueOf(kintStr),indiviualcode);
        extras_kansa.putString("USERNAME"+String.valueOf(kintStr),jsonVAL_Username);
        extras_kansa.putString("USERID"+String.valueOf(kintStr),jsonVAL_Userid);
        extras_kansa.putString("カゴID"+String.valueOf(kintStr),jsonVAL_KagoID);
        extras_kansa.putString("販売名"+String.valueOf(kintStr),jsonVAL_Title);
        extras_kansa.putString("状況"+String.valueOf(kintStr),String.valueOf(j_state));
        extras_kansa.putString("使用数"+String.valueOf(kintStr),String.valueOf(chozai_sum));
        extras_kansa.putString("監査種類"+String.valueOf(kintStr),String.valueOf(auditType));
        extras_kansa.putString("監査重量ID"+String.valueOf(kintStr),String.valueOf(AuditRecno));
        extras_kansa.putString("監査重量"+String.valueOf(kintStr),String.valueOf(AuditScalegKansa));
        // Unlike the keys above, a null value here is stored as the text "null", because
        // String.valueOf turns a null String into that text.
        extras_kansa.putString("複数監査ID"+String.valueOf(kintStr),String.valueOf(jsonVal_multiKixgID));
        extras_kansa.putInt("カウント",kintStr+1);

}

}
