/*
 * Shows a progress dialog while the skip-settings post runs, then closes it and reports the
 * server's reply. The request bundle built by OnePackExclusionSaver reaches onCreateLoader
 * unchanged, so every per-row parameter goes to AsyncFetchJSONLoader along with the URL.
 * onLoadFinished reads the reply's "this" field to choose an error dialog, a toast or a success
 * dialog, and then destroys the loader.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

/**
 * Handles the reply to the skip-settings post started by OnePackExclusionSaver.
 */
class OnePackExclusionLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
	/**
	 * All dialogs and the loader manager are reached through the saver's mainActivity.
	 */
	private final OnePackExclusionSaver owner;
	private final MainActivity activity;

	OnePackExclusionLoaderCallbacks(OnePackExclusionSaver owner, MainActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		
		String urlStr ="";
		if(args!=null) {
			urlStr = args.getString("urlStr");
		}
		
		// onLoadFinished is the step that dismisses this dialog.
		owner.mainActivity.createProgressDialog("送信中・・・");
			
		if (!TextUtils.isEmpty(urlStr)) {
				
			 // The whole bundle is passed, not just the URL, so the loader receives every row
			 // parameter.
			 return new AsyncFetchJSONLoader(owner.mainActivity.getApplication(), args);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> arg0, JSONObject JsonObject) {
		 
        try {
        	
        	owner.mainActivity.dismissProgressDialog();
        	
			if (JsonObject != null) {
			   	 // FailConnect, NotAuth and NotFound all give the error dialog that says nothing
			   	 // was sent; any unrecognised value falls to the final branch and is reported as
			   	 // sent.
			   	 if("FailConnect".equals(owner.mainActivity.Jgetstring(JsonObject, "this"))
			   	 |"NotAuth".equals(owner.mainActivity.Jgetstring(JsonObject, "this"))
			   	 |"NotFound".equals(owner.mainActivity.Jgetstring(JsonObject, "this"))
			   			   	 		 )	 {
			   	 	owner.mainActivity.showSimpleDialog("エラー", "通信エラーが発生しました。送信していません",true);

			   	 }else
			   	 if("invalidJSON".equals(owner.mainActivity.Jgetstring(JsonObject, "this"))) {
			   		
			   			 Toast.makeText(owner.mainActivity.getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
			   		 
			   		 
			   	 }else if("ok".equals(owner.mainActivity.Jgetstring(JsonObject, "this"))) {

			   	    owner.mainActivity.showSimpleDialog("成功", "一包化から除外する医薬品・用法の設定を保存しました\n\n※一包化監査の情報更新にはしばらく時間がかかります", false);

			   		 
			   		 
			   	 }else {
			   		 	Toast.makeText(owner.mainActivity.getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
			   		    
			   	 }

			}                
			
			
		// Destroying the finished loader stops LoaderManager from delivering this result again; a
		// null reply also reaches here and shows no message.
		owner.mainActivity.getSupportLoaderManager().destroyLoader(arg0.getId());
	} catch (NullPointerException e) {
		e.printStackTrace();
	}   
		
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> arg0) {
	}

}
