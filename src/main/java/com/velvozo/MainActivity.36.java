package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each SQL* method posts one update to a PHP endpoint on globals.localhost through
 * AsyncFetchJSONLoader, using its own loader ID.
 */
public class MainActivity extends LoaderActivity {
	public void SQLkago_kanja_audit_insert(String kago_kanja_id0,String TYPE0){
		Bundle bundle = new Bundle();
		if (bundle.getString("カゴID0") == null) {
			bundle.putString("カゴID0", kago_kanja_id0);
		}
		if (bundle.getString("種類監査スキップ0") == null) {
			bundle.putString("種類監査スキップ0", TYPE0);
		}
		// The basket ID and audit type go in the query string as well as the bundle.
		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kago_kanja_id_insert.php?option=2&kagoid="+kago_kanja_id0+"&audit="+TYPE0);
		getSupportLoaderManager().restartLoader(452710,bundle,new LoaderManager.LoaderCallbacks<JSONObject>() {
			@NonNull
			public Loader<JSONObject> onCreateLoader(int id, @Nullable Bundle args) {
				//ぐるぐるぐる～
				createProgressBar();
				// With no args or an empty URL no loader is created.
				String urlStr = (args != null) ? args.getString("urlStr") : "";
				boolean tureURL = !TextUtils.isEmpty(urlStr);
				if (tureURL) {
					//AsyncTaskLoader読み込み
					AsyncFetchJSONLoader loader = new AsyncFetchJSONLoader(getApplication(), args);//とりあえずJSONデータをとってみる(・・・無ければnullしか返ってこない)
					return loader;
				} else {
					return null;
				}
			}
			public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
				try {
					//プログレスバーを消す
					dismissProgressBar();
					if (data != null) {
						// The server status is read from the "this" key. FailConnect, NotAuth and
						// NotFound are all treated as a connection error.
						if (("FailConnect".equals(Jgetstring(data, "this")))
								| ("NotAuth".equals(Jgetstring(data, "this")))
								| ("NotFound".equals(Jgetstring(data, "this")))) {
							Toast.makeText(getApplicationContext(),"通信エラー", Toast.LENGTH_SHORT).show();
						} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(),"JSON:invalidJSON", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),"送信エラー", Toast.LENGTH_SHORT).show();
					}
					// Destroying the finished loader keeps LoaderManager from delivering the same
					// result again after the activity is recreated.
					getSupportLoaderManager().destroyLoader(loader.getId());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {Log.d("JSONObject", "onLoaderReset");}
		});
	}

    //-------------------------------------------------------------担当(*￣∪￣)---------------------------------------------------------------

    public void SQLkago_kanja_id_insert(boolean editOnly,String CSVNAME,String kago_id,String kanja_id,String audit_gc_id) {
	   // Edit and insert use different loader IDs, so one does not replace the other. Only the
	   // insert path (option=0) stores its values in globals.
	   int  LoadersID = 13;
	   String TYPE = "0";
	   if(editOnly){
		   LoadersID = 5484613;
		   TYPE = "1";
	   }else{
			globals.SQLkago_kanja_id_insert_CSVNAMEtemp  = CSVNAME;
			globals.SQLkago_kanja_id_insert_kanjaIDtemp  = kanja_id;
			globals.SQLkago_kanja_id_insert_shohouIDtemp = audit_gc_id;
	   }
	   Bundle bundle = new Bundle();
	   bundle.putInt("カウント",1);
	   String NUM0 = String.valueOf(0);
		if (bundle.getString("CSVNAME" +NUM0) == null) { bundle.putString("CSVNAME" +NUM0, CSVNAME); }
		if (bundle.getString("カゴID"   +NUM0) == null) { bundle.putString("カゴID"   +NUM0, kago_id); }
		if (bundle.getString("患者ID"   +NUM0) == null) { bundle.putString("患者ID"   +NUM0, kanja_id); }
	    if (bundle.getString("処方箋ID" +NUM0) == null) { bundle.putString("処方箋ID" +NUM0, audit_gc_id); }
	    // Set before the request and cleared only at the start of onLoadFinished.
	    globals.ClearKanjaInfoDoing = true;
	    bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kago_kanja_id_insert.php?option="+TYPE);
	    getSupportLoaderManager().restartLoader(LoadersID,bundle,new LoaderManager.LoaderCallbacks<JSONObject>() {
			@NonNull
			public Loader<JSONObject> onCreateLoader(int id, @Nullable Bundle args) {
				//ぐるぐるぐる～
				if(editOnly){
					createProgressDialog("送信中です");
				}else{
					createProgressBar();
				}
				String urlStr = (args != null) ? args.getString("urlStr") : "";
				boolean tureURL = !TextUtils.isEmpty(urlStr);
				if (tureURL) {
					//AsyncTaskLoader読み込み
					AsyncFetchJSONLoader loader = new AsyncFetchJSONLoader(getApplication(), args);//とりあえずJSONデータをとってみる(・・・無ければnullしか返ってこない)
					return loader;
				} else {
					return null;
				}
			}
			public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
				try {
					globals.ClearKanjaInfoDoing = false;
					//プログレスバーを消す
					if(editOnly) {
						dismissProgressDialog();
					}else{
						dismissProgressBar();
					}
					if (data != null) {
						if (("FailConnect".equals(Jgetstring(data,"this")))
								|   ("NotAuth".equals(Jgetstring(data, "this")))
								|   ("NotFound".equals(Jgetstring(data, "this")))) {
							Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
						} else if ("invalidJSON".equals(Jgetstring(data,"this"))) {
							Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
						}else if ("ok".equals(Jgetstring(data, "this"))) {
							// On "ok" only the edit path reloads the basket spinner, and a null
							// reply shows no message here.
							if(editOnly){getKagoToSpinner(kanja_id);}
						} else {
							Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
						}
					}
					getSupportLoaderManager().destroyLoader(loader.getId());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {Log.d("JSONObject", "onLoaderReset");}
		});
   }
	public void SQLKanjaInstitutionUpdate(final String kanja_id,final String institution_id,final String institution_name){
		Bundle bundle = new Bundle();
		bundle.putInt("カウント",1);
		String NUM0 = String.valueOf(0);
		if (bundle.getString("患者ID" + NUM0) == null) { bundle.putString("患者ID" + NUM0, kanja_id); }
		if (bundle.getString("institution_id" + NUM0) == null) { bundle.putString("institution_id" + NUM0, institution_id); }
		if (bundle.getString("android_id" + NUM0) == null) { bundle.putString("android_id" + NUM0, globals.android_id); }

		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kanja_jouhou_update.php?option=2");
		//---ローダー設定---
		getSupportLoaderManager().restartLoader(3232526, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				String urlStr = (args != null) ? args.getString("urlStr") : "";
				boolean tureURL = !TextUtils.isEmpty(urlStr);
				if (tureURL) {
					//AsyncTaskLoader読み込み
					AsyncFetchJSONLoader loader = new AsyncFetchJSONLoader(getApplication(), args);//とりあえずJSONデータをとってみる(・・・無ければnullしか返ってこない)
					return loader;
				} else {
					return null;
				}
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					if (data != null) {
						if (("FailConnect".equals(Jgetstring(data, "this")))
								| ("NotAuth".equals(Jgetstring(data, "this")))
								| ("NotFound".equals(Jgetstring(data, "this")))) {
							Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません", Toast.LENGTH_SHORT).show();
						} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
						} else if ("ok".equals(Jgetstring(data, "this"))) {
							// "0" is the value for unregistering the ward. A null institution_id
							// throws inside the try, and the loader is then not destroyed.
							if (institution_id.equals("0")) {
								Toast.makeText(getApplicationContext(), "施設 (病棟・フロア名)の登録を解除しました", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), institution_name + "に更新しました", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
						}
					}
					getSupportLoaderManager().destroyLoader(loader.getId());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {}
		});
	}

	//-----------------------------------------
	public void SQLKanjaCommentUpdate(final String kanja_id,final String comment,final String floor,final int count){
		//回転ロード・・・
		String floor_flag = (floor != null)?"3":"0";
		String wait = "";
		if(count > 0){
			// The dialog ID 837847 must match the one passed to dismissProgressDialog in
			// onLoadFinished.
			createProgressDialog("通信エラーのため再試行中です・・・（電波の良い場所に移動して下さい）",837847,-1);
			wait = "&wait=true";
		}else{
			createProgressDialog("送信中・・・",837847,-1);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("カウント", 1);
		String NUM0 = String.valueOf(0);
		if (bundle.getString("患者ID" + NUM0) == null) {
			bundle.putString("患者ID" + NUM0, kanja_id);
		}
		if (bundle.getString("患者コメント" + NUM0) == null) {bundle.putString("患者コメント" + NUM0, comment);}
		if(floor != null) {
			bundle.putString("floor" + NUM0, floor);
		}
		if (bundle.getString("android_id" + NUM0) == null) {bundle.putString("android_id" + NUM0, globals.android_id);}

		// The local patient cache and list are updated before the server answers, so the new
		// comment shows even if the request fails.
		setKanjaJSONDB(kanja_id,"患者コメント",comment);
		if(floor != null){
			setKanjaJSONDB(kanja_id,"FLOOR",floor);
		}
		updateArray();

		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kanja_jouhou_update.php?option="+floor_flag+wait);
		//---ローダー設定---
		getSupportLoaderManager().restartLoader(8378471, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				String urlStr = (args != null) ? args.getString("urlStr") : "";
				boolean tureURL = !TextUtils.isEmpty(urlStr);
				if (tureURL) {
					//AsyncTaskLoader読み込み
					AsyncFetchJSONLoader loader = new AsyncFetchJSONLoader(getApplication(), args);//とりあえずJSONデータをとってみる(・・・無ければnullしか返ってこない)
					return loader;
				} else {
					return null;
				}
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					//プログレスバーを消す
					dismissProgressDialog(837847);
					if (data != null) {
						if (("FailConnect".equals(Jgetstring(data, "this")))
								| ("NotAuth".equals(Jgetstring(data, "this")))
								| ("NotFound".equals(Jgetstring(data, "this")))) {
							Toast.makeText(getApplicationContext(), "通信エラーが発生しました。再試行しています・・・", Toast.LENGTH_SHORT).show();
							// Every failed-connection reply calls this method again with count+1,
							// so each retry shows the retry dialog and adds &wait=true.
							// restartLoader with the same ID 8378471 replaces the previous loader.
							SQLKanjaCommentUpdate(kanja_id,comment,floor,count+1);
						} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
						} else if ("ok".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(), "更新しました", Toast.LENGTH_SHORT).show();
							// The loader is destroyed only on "ok". Any other reply leaves it
							// registered under 8378471.
							getSupportLoaderManager().destroyLoader(loader.getId());
						} else {
							Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {}
		});
	}

	/**
	 * Sets the row's onLoading marker: "1" while sending, "2" on ok, "-1" on error. A null type
	 * removes the key. A null callbackData does nothing.
	 */
	public void setCallbackDataLoading(JSONObject callbackData, final String type) {
		//nullの場合もいちおうmethodに・・・
		try {
			if(callbackData != null){
		   if(type != null)
			   {callbackData.put("onLoading","" + type);}
		   else
			   {if(callbackData.has("onLoading")){callbackData.remove("onLoading");}}}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
    /**
     * Writes only when the cached patient's 患者コード equals kanja_id and the cache has a 患者情報DB
     * section. Otherwise the call does nothing.
     */
    public void setKanjaJSONDB(String kanja_id,String col,String value){
    try{
	    if(globals.kanjaJSON != null){
		    if(Jgetstring(Jparse(globals.kanjaJSON,"患者情報部"),"患者コード").equals(kanja_id)){
			    if(globals.kanjaJSON.has("患者情報DB")) {Jparse(globals.kanjaJSON,"患者情報DB").put(col,value);}
		    }
	    }
    }catch (JSONException e){
    	e.printStackTrace();
	}}
    public void SQLKanjaInAdvanceUpdate( final String kanja_id,final boolean InAdvance,final JSONObject callbackData,final SimpleAdapter sAdapter, final int KP){
		// The reservation flag is sent and cached as "1" or "0".
		String yoyaku = (InAdvance)?"1":"0";
      //回転ロード
	  if(KP == 1){setCallbackDataLoading(callbackData,null);}else{setCallbackDataLoading(callbackData,"1");}
			if(sAdapter!=null){sAdapter.notifyDataSetChanged();}
			Bundle bundle = new Bundle();
			bundle.putInt("カウント",1);
			String NUM0 = String.valueOf(0);
			if(bundle.getString("患者ID" +NUM0) == null){bundle.putString("患者ID" +NUM0, kanja_id);}
			if(bundle.getString("予製"   +NUM0) == null){bundle.putString("予製"   +NUM0, yoyaku);}
			if(bundle.getString("android_id"+NUM0) == null){bundle.putString("android_id"+NUM0, globals.android_id);}

			setKanjaJSONDB(kanja_id,"予製",yoyaku);
			updateArray();
			bundle.putString("urlStr", "https://"+globals.localhost+"/php/medi/core/kanja_jouhou_update.php?option=1");
					//---ローダー設定---
					getSupportLoaderManager().restartLoader(52,bundle,new LoaderManager.LoaderCallbacks<JSONObject>() {
								 @Override
								 public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
									 // A dialog is shown only when callbackData is given.
									 // dismissProgressDialog(52) still runs for every result.
									 if(callbackData != null){
									   if(InAdvance){createProgressDialog("登録中です", 52,-1);}else{createProgressDialog("解除中です", 52,-1);}
									 }
									 String urlStr = (args != null) ? args.getString("urlStr") : "";
									 boolean tureURL = !TextUtils.isEmpty(urlStr);
									 if(tureURL){
										 //AsyncTaskLoader読み込み
										 AsyncFetchJSONLoader loader = new AsyncFetchJSONLoader(getApplication(), args);//とりあえずJSONデータをとってみる(・・・無ければnullしか返ってこない)
										 return loader;
									 }else{ return null;}
								 }
								 @Override
								 public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
									 try {
										 //プログレスバーを消す
										 dismissProgressDialog(52);
										 if (data != null) {
											 if (("FailConnect".equals(Jgetstring(data, "this")))
													 | ("NotAuth".equals(Jgetstring(data, "this")))
													 | ("NotFound".equals(Jgetstring(data, "this")))) {
												 Toast.makeText(getApplicationContext(),"通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
												 setCallbackDataLoading(callbackData,"-1");
											 } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
												 Toast.makeText(getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
												 setCallbackDataLoading(callbackData,"-1");
											 }else if ("ok".equals(Jgetstring(data, "this"))) {
												 setCallbackDataLoading(callbackData,"2");
										 } else {
											 Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
										 }
										 }
										 // With KP == 1 the marker is removed again here, so the
										 // "2" or "-1" result set above does not stay on
										 // callbackData.
										 if(KP == 1){setCallbackDataLoading(callbackData,null);}
										 if(sAdapter!=null){sAdapter.notifyDataSetChanged();}
										 getSupportLoaderManager().destroyLoader(loader.getId());
									 }catch (NullPointerException e) {
										 e.printStackTrace();
									 }
								 }
								 @Override
								 public void onLoaderReset(Loader<JSONObject> loader) {
									 Log.d("JSONObject", "onLoaderReset");
								 }
					  });
			// Open dialogs are updated right away, without waiting for the server reply. A
			// fragment of another type under the tag raises ClassCastException, which is caught
			// here.
			try {
				Dialog_KanjaID DKI = (Dialog_KanjaID)getSupportFragmentManager().findFragmentByTag("DigKanjaID");
				if (DKI != null) {
					JSONObject tempKanjaJSON = DKI.getKanjaJSON();
					if (tempKanjaJSON != null) {
						try {
							// The dialog JSON is matched by "患者ID", while setKanjaJSONDB matches
							// the cache by "患者コード".
							if (tempKanjaJSON.getString("患者ID").equals(kanja_id)) {
								tempKanjaJSON.put("予製", yoyaku);
								DKI.setInAdvance(InAdvance);
							}
						} catch (JSONException e) { e.printStackTrace();}
					}
				}
			}catch (ClassCastException e){e.printStackTrace();}

			try {
				Dialog_ShohouID DSI = (Dialog_ShohouID)getSupportFragmentManager().findFragmentByTag("DigShohouID");
				if (DSI != null) {
					JSONObject tempKanjaJSON = DSI.getKanjaJSON();
					if (tempKanjaJSON != null) {
						try {
							if (tempKanjaJSON.getString("患者ID").equals(kanja_id)) {
								tempKanjaJSON.put("予製", yoyaku);
								DSI.setInAdvance(InAdvance);
							}
						} catch (JSONException e) { e.printStackTrace();
						}
					}
				}
			}catch (ClassCastException e){e.printStackTrace();}

    }
}
