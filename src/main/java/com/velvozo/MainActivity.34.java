package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	public void SQLkansa(final Bundle extras,int corestep){
		Bundle data = extras;
		if(data==null){
			data = new Bundle();
		}
		Bundle bundle = new Bundle();
		int kansacount = data.getInt("カウント");
		bundle.putInt("カウント", kansacount);
		// Per-item keys carry the index as a suffix, e.g. "患者ID0", "患者ID1". A missing count reads
		// as 0, so only the count and URL are sent.
		for(int pk = 0; pk < kansacount; ++pk){
			String pkstr = String.valueOf(pk);
			// Only non-null values are copied, so the globals fallbacks below never overwrite a
			// value the caller supplied.
			if(data.getString("ＪＡＮコード"+pkstr)!=null)bundle.putString("ＪＡＮコード"+pkstr,data.getString("ＪＡＮコード"+pkstr));
			if(data.getString("個別医薬品コード"+pkstr)!=null)bundle.putString("個別医薬品コード"+pkstr,data.getString("個別医薬品コード"+pkstr));
			if(data.getString("USERNAME"+pkstr)!=null)bundle.putString("USERNAME"+pkstr,data.getString("USERNAME"+pkstr));
			if(data.getString("USERID"+pkstr)!=null)bundle.putString("USERID"+pkstr,data.getString("USERID"+pkstr));
			if(data.getString("カゴID"+pkstr)!=null)bundle.putString("カゴID"+pkstr,data.getString("カゴID"+pkstr));
			if(data.getString("販売名"+pkstr)!=null)bundle.putString("販売名"+pkstr,data.getString("販売名"+pkstr));
			if(data.getString("患者ID"+pkstr)!=null)bundle.putString("患者ID"+pkstr,data.getString("患者ID"+pkstr));
			if(data.getString("監査者"+pkstr)!=null)bundle.putString("監査者"+pkstr,data.getString("監査者"+pkstr));
			if(data.getString("監査者ID"+pkstr)!=null)bundle.putString("監査者ID"+pkstr,data.getString("監査者ID"+pkstr));
			if(data.getString("監査機種"+pkstr)!=null)bundle.putString("監査機種"+pkstr,data.getString("監査機種"+pkstr));
			if(data.getString("状況"+pkstr)!=null)bundle.putString("状況"+pkstr,data.getString("状況"+pkstr));
			if(data.getString("使用数"+pkstr)!=null)bundle.putString("使用数"+pkstr,data.getString("使用数"+pkstr));
			if(data.getString("picking_ID"+pkstr)!=null)bundle.putString("picking_ID"+pkstr,data.getString("picking_ID"+pkstr));
			if(data.getString("監査種類"+pkstr)!=null)bundle.putString("監査種類"+pkstr,data.getString("監査種類"+pkstr));
			if(data.getString("監査重量ID"+pkstr)!=null)bundle.putString("監査重量ID"+pkstr,data.getString("監査重量ID"+pkstr));
			if(data.getString("監査重量"+pkstr)!=null)bundle.putString("監査重量"+pkstr,data.getString("監査重量"+pkstr));
			if(data.getString("複数監査ID"+pkstr)!=null)bundle.putString("複数監査ID"+pkstr,data.getString("複数監査ID"+pkstr));


			// 未設定の項目はglobalsの値で補う
			if(bundle.getString("ＪＡＮコード"+pkstr)==null)bundle.putString("ＪＡＮコード"+pkstr,globals.JANcode);
			// Fallbacks run after the copy, so they only fill keys the caller left out. 個別医薬品コード,
			// 販売名, 使用数 and the other unlisted keys stay absent when missing.
			if(bundle.getString("USERNAME"+pkstr)==null)bundle.putString("USERNAME"+pkstr,globals.USERNAME);
			if(bundle.getString("USERID"+pkstr)==null)bundle.putString("USERID"+pkstr,globals.USERID);
			if(bundle.getString("カゴID"+pkstr)==null)bundle.putString("カゴID"+pkstr,globals.kagoID);
			if(bundle.getString("患者ID"+pkstr)==null)bundle.putString("患者ID"+pkstr,globals.kanjaID);
			// With no auditor given, the auditor defaults to the current user name and ID.
			if(bundle.getString("監査者"+pkstr)==null)bundle.putString("監査者"+pkstr,globals.USERNAME);
			if(bundle.getString("監査者ID"+pkstr)==null)bundle.putString("監査者ID"+pkstr,globals.USERID);
			if(bundle.getString("状況"+pkstr)==null)bundle.putString("状況"+pkstr,globals.joukyou);
			// 処方箋ID is never copied from extras, so it always comes from globals.shohouID.
			if(bundle.getString("処方箋ID"+pkstr)==null)bundle.putString("処方箋ID"+pkstr,globals.shohouID);
			if(bundle.getString("監査機種"+pkstr)==null)bundle.putString("監査機種"+pkstr,globals.android_id);

		}
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/picking_unfinished_kansa.php?option=0");

		// Loader id 9 is fixed, so a second call before this one finishes replaces its request and
		// callbacks.
		getSupportLoaderManager().restartLoader(9, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				createProgressBar();
				// Null args or an empty URL yields no loader.
				String urlStr = (args != null) ? args.getString("urlStr") : "";
				if (!TextUtils.isEmpty(urlStr)) {
					return new AsyncFetchJSONLoader(getApplication(), args);
				} else {
					return null;
				}
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
				dismissProgressBar();
                if(data!=null){
					// The "this" field holds the status. All three transport failures share one
					// message and nothing is resent.
					if (("FailConnect".equals(Jgetstring(data,"this"))|"NotAuth".equals(Jgetstring(data,"this"))|"NotFound".equals(Jgetstring(data,"this")))){
						Toast.makeText(getApplicationContext(),"監査更新：通信エラーが発生しました。送信していません。",Toast.LENGTH_SHORT
						).show();
					}else if("invalidJSON".equals(Jgetstring(data,"this"))){
						Toast.makeText(getApplicationContext(),"監査更新：データ送信の処理にエラー？",Toast.LENGTH_SHORT
						).show();
					}else if("ok".equals(Jgetstring(data,"this"))){
						// corestep only picks the success message; unknown values fall to the
						// default text.
						switch (corestep) {
							case 0:
								Toast.makeText(getApplicationContext(), "重量監査OK", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(getApplicationContext(), "重量監査をスキップしました", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(getApplicationContext(), "分割調剤を行います", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(getApplicationContext(), "手動入力による監査OK", Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(getApplicationContext(), "重量監査を行いました", Toast.LENGTH_SHORT).show();
								break;
						}
						// The manual-input follow-up runs only after an "ok" status.
						if(globals.ScaleManualInput)doScaleManualInputDelay(1000);
					}else{
						Toast.makeText(getApplicationContext(),"監査更新？",Toast.LENGTH_SHORT
						).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),"監査更新：dataNullエラー？",Toast.LENGTH_SHORT).show();
				}
                Log.d("main", "onLoadFinished");
				// The loader is destroyed once its result is handled, freeing the id for the next
				// call. If a NullPointerException is caught above, this line is skipped.
				getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("main", "onLoaderReset");
			}
		});

	}

	// 監査途中または予製のデータをクリアする（IDがnullならすべて）
	public void pickingUnfinishedDeleteAll(final String parkingID) {
		Bundle bundle= new Bundle(1);
		String string = "";
		// A null ID sends no query string and clears every entry; otherwise only that ID is
		// cleared.
		if (parkingID != null) {
			string = "?id=" + parkingID;
			createProgressDialog("監査途中または予製をクリア中・・・");
		}else{
			createProgressDialog("すべての監査途中または予製をクリア中・・・");
		}
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/csv/list_pre_patient_delete.php" + string);
		getSupportLoaderManager().restartLoader(592732, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				String urlStr = args.getString("urlStr");
				if (!TextUtils.isEmpty(urlStr)) {
					return new AsyncFetchJSONLoader(getApplication(), args);
				} else {
					return null;
				}
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try {
					dismissProgressDialog();
					String introduce = "すべての";
					if (parkingID == null) {
						introduce="すべての";
					}else{
						// The ID "-1" is labelled as entries with no registered facility.
						if(parkingID.equals("-1")){
							introduce="施設未登録の";
						}else{
							introduce="施設の";
						}
					}
					if(data!=null){
						if (("FailConnect".equals(Jgetstring(data,"this"))|"NotAuth".equals(Jgetstring(data,"this"))|"NotFound".equals(Jgetstring(data,"this")))){

							showSimpleDialog("通信エラー",
									introduce + "監査途中または予製のクリアに失敗しました",
									true);

						}else if("invalidJSON".equals(Jgetstring(data,"this"))){
							Toast.makeText(getApplicationContext(),"予製の読み込みにエラー？",Toast.LENGTH_SHORT
							).show();
							showSimpleDialog("エラー",
									"予製の読み込みにエラー？",
									true);
						}else if("ok".equals(Jgetstring(data,"this"))){
							showSimpleDialog("成功",
									introduce + "監査途中または予製の医薬品のクリアに成功しました",
									false);
						}else{
							Toast.makeText(getApplicationContext(),"予製の読み込みにエラー？",Toast.LENGTH_SHORT
							).show();
							showSimpleDialog("エラー",
									"予製の読み込みにエラー？",
									true);
						}
					}else{
						Toast.makeText(getApplicationContext(),"予製取得のdataNullエラー",Toast.LENGTH_SHORT).show();
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}
				// This is a separate try, so the loader is destroyed even if result handling
				// throws a NullPointerException.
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

	// ユーザー名
	public String USERNAME = "山田　太郎";
	
	/**
	 * Delegates with null defaults for the match object and adapter.
	 */
	public void SQLdelete(Bundle bundle, int corestep) {
        SQLdelete(bundle, corestep, null, null);
    }
    
    /**
     * Fills the remaining arguments with false, null and 0.
     */
    public void SQLdelete(Bundle bundle, int corestep, JSONObject rakutenMatch, SimpleAdapter simpleAdapterList) {
        SQLdelete(bundle, corestep, false, null, rakutenMatch, simpleAdapterList, 0);
    }
}
