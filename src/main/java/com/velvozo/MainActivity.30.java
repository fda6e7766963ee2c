package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	
	
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;
    
	int taskint = 0;
	
	
	
	/**
	 * Copies only the indexed item fields 0..カウント-1 into a fresh bundle and posts them to the
	 * finish-insert endpoint. Other keys in DATA are dropped, and null values are skipped rather
	 * than sent. A null DATA gives カウント 0, so the request goes out with no items.
	 */
	public  void SQLkansaFinishedInsert(Bundle DATA, final JSONObject mJSONList, final SimpleAdapter mSAdapter){
		
		if(DATA == null){ DATA = new Bundle();}
		
		// Set before the request starts and cleared in onLoadFinished, so it stays raised for the
		// whole round trip.
		globals.SQLkansaFinishedInsertLockOnlyUsePickingKagoTransfer=true;
		
		Bundle mBundle = new Bundle();
		
		
		int taskmax = DATA.getInt( "カウント" ) ;

		mBundle.putInt( "カウント", taskmax );
		
		for(int i=0;i < taskmax;i++){

			String istr = String.valueOf(i);
            
			if(DATA.getString("NFCID"+istr) != null){   mBundle.putString("NFCID"+istr ,DATA.getString("NFCID"+istr) );   }		
			if(DATA.getString("種類"+istr ) != null){	mBundle.putString("種類"+istr , DATA.getString("種類"+istr));		}
			if(DATA.getString("JANコード"+istr ) != null){mBundle.putString("JANコード"+istr , DATA.getString("JANコード"+istr));}
			if(DATA.getString("有効期限"+istr ) != null){	mBundle.putString("有効期限"+istr , DATA.getString("有効期限"+istr));	}
			if(DATA.getString("ロット番号"+istr ) != null){mBundle.putString("ロット番号"+istr , DATA.getString("ロット番号"+istr));	}
			if(DATA.getString("シリアル番号"+istr ) != null){mBundle.putString("シリアル番号"+istr , DATA.getString("シリアル番号"+istr));	}
			if(DATA.getString("カゴID"+istr ) != null){mBundle.putString("カゴID"+istr , DATA.getString("カゴID"+istr));	}
			if(DATA.getString("処方箋ID"+istr ) != null){mBundle.putString("処方箋ID"+istr , DATA.getString("処方箋ID"+istr));	}
			if(DATA.getString("USERID"+istr ) != null){mBundle.putString("USERID"+istr , DATA.getString("USERID"+istr));}
			if(DATA.getString("患者ID"+istr ) != null){mBundle.putString("患者ID"+istr , DATA.getString("患者ID"+istr));}
			if(DATA.getString("USERNAME"+istr ) != null){	mBundle.putString("USERNAME"+istr , DATA.getString("USERNAME"+istr));}
			if(DATA.getString("PASSWORD"+istr ) != null){	mBundle.putString("PASSWORD"+istr , DATA.getString("PASSWORD"+istr));	}
			if(DATA.getString("CATEGORY"+istr ) != null){	mBundle.putString("CATEGORY"+istr , DATA.getString("CATEGORY"+istr));	}
			if(DATA.getString("監査登録者"+istr ) != null){mBundle.putString("監査登録者"+istr , DATA.getString("監査登録者"+istr));	}
			if(DATA.getString("監査登録者ID"+istr ) != null){mBundle.putString("監査登録者ID"+istr , DATA.getString("監査登録者ID"+istr));	}
			if(DATA.getString("監査登録機種"+istr ) != null){mBundle.putString("監査登録機種"+istr , DATA.getString("監査登録機種"+istr));	}
			if(DATA.getString("CSVNAME"+istr ) != null){	mBundle.putString("CSVNAME"+istr , DATA.getString("CSVNAME"+istr));}
			
		}

    	
    	Log.d("snackbar", "SQLkansaFinishedInsert");
    	String urlStr = "https://" + globals.localhost +"/php/medi/core/picking_finished_insert.php";
        mBundle.putString("urlStr", urlStr);
 		
        	//タスク番号を管理
        	globals.taskint++;
        	// The counter wraps before it is incremented, so it stays in 1..100. With 100 it
        	// becomes 0 and then 1.
        	if(globals.LoadDeleteWaitTask==100){globals.LoadDeleteWaitTask=0;}
        	globals.LoadDeleteWaitTask++;
        

        
        	
        	LoaderManager.LoaderCallbacks<JSONObject> SQLkansaFinishedInserttask3 = new LoaderManager.LoaderCallbacks<JSONObject>() {

                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    
                	Log.d("snackbar", "SQLkansaFinishedInsertonCreateLoader");
                	// The dialog is shown only when no caller row was passed. onLoadFinished
                	// dismisses it under the same condition, so the two checks must stay paired.
                	if(mJSONList==null){createProgressDialog("監査完了処理中・・・");}
                	
                	String urlStr = args.getString("urlStr");
            		
            		
                	// A null or empty URL gives no loader. urlStr is always set above, so this
                	// branch is not reached from SQLkansaFinishedInsert.
                	if (!TextUtils.isEmpty(urlStr)) {
                        return new AsyncFetchJSONLoader(getApplication(), args);
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {

                  	try { 
                  		Log.d("snackbar", "SQLkansaFinishedInsertonLoadFinished");
                  		//プログレスダイアログを消す
	                	if(mJSONList==null){dismissProgressDialog();}
                  		
	                	globals.SQLkansaFinishedInsertLockSound = null;
	                	// Cleared before the result is checked, so every outcome releases this
	                	// flag, errors included.
	                	globals.SQLkansaFinishedInsertLockOnlyUsePickingKagoTransfer=false;

                    	if(data!=null){
                    		      						
    						//通信エラーの場合
    						if("FailConnect".equals(Jgetstring(data,"this"))
    								|"NotAuth".equals(Jgetstring(data,"this"))
    								|"NotFound".equals(Jgetstring(data,"this"))){
    							Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
    							// The caller's row records the outcome in onLoading: -1 for
    							// failure, 3 when the server reports it locked, 2 on success.
    							if(mJSONList!=null){mJSONList.put("onLoading", "-1");}
    						
    						}else
    						//ファイル名が無いとき
    						if("NoFileName".equals(Jgetstring(data,"this"))){
    							Toast.makeText(MainActivity.this, "監査完了処理:NoFileName", Toast.LENGTH_SHORT).show();
    							if(mJSONList!=null){mJSONList.put("onLoading", "-1");}
            
    						}else
    						
    						
    						//ロック
    						if("locked".equals(Jgetstring(data,"this"))){
    							Toast.makeText(getApplicationContext(), "既に監査完了処理が実行中です ※再度行う場合は少々お待ち下さい", Toast.LENGTH_SHORT).show();
    							if(mJSONList!=null){mJSONList.put("onLoading", "3");}
    							
    						//パースエラーの場合
    						}else
    						if("invalidJSON".equals(Jgetstring(data,"this"))){
   							
    							Toast.makeText(getApplicationContext(), "監査完了処理にエラー？", Toast.LENGTH_SHORT).show();
    							if(mJSONList!=null){mJSONList.put("onLoading", "-1");}
        						
    						//成功時の処理
    						}else
    						if("ok".equals(Jgetstring(data,"this"))){
    							Toast.makeText(getApplicationContext(), "監査完了処理が正常に行われました", Toast.LENGTH_SHORT).show();
    							if(mJSONList!=null){mJSONList.put("onLoading", "2");}
       
    						}else{ Toast.makeText(getApplicationContext(), "監査完了処理data？", Toast.LENGTH_SHORT).show();
							Log.d("監査完了処理", "onLoadFinished");
						}

                  	}
    					
                  	
                  	}catch (JSONException e) {
                        e.printStackTrace();
                     } catch (NullPointerException ex){
                        ex.printStackTrace();
                     }
                  	
                  	
            		//処理が完了したら・・・
                  	try { 
            		//レイアウトに適応
    				if(mSAdapter!=null){mSAdapter.notifyDataSetChanged();}
                    if(data!=null){    
                    	
                        if("ok".equals(Jgetstring(data,"this"))){
        					// The lock is released whatever the result is, including a null
        					// response, so a failed request does not block later ones.
        					globals.SQLkansaFinishedInsertLock = false;
        					
        				}else{
        					//エラーが発生してOKで無い場合でもロックを解除する
        					globals.SQLkansaFinishedInsertLock = false;
        				}
                        
                    }else{
                    	globals.SQLkansaFinishedInsertLock = false;
                    }
            		
                  	} catch (NullPointerException ex){
                        ex.printStackTrace();
                     }
                  	
                  	
                  	//ローダーをクリア
                  	try { 
              		
                  		// Destroying the loader stops a finished result from being delivered
                  		// again. It also frees the id for reuse after the counter wraps.
                  		getSupportLoaderManager().destroyLoader(loader.getId());	
                  	
                  	}catch (NullPointerException ex){
                        ex.printStackTrace();
                     }


            	}

                @Override
                public void onLoaderReset(Loader<JSONObject> loader) {
                    Log.d("main", "onLoaderReset");
                }
				
                
            };
        	
        	// Each call gets its own loader id, from 1203001 to 1203100, so up to 100
        	// finish-inserts can be in flight without one replacing another. The 101st call reuses
        	// 1203001.
        	getSupportLoaderManager().restartLoader((globals.LoadDeleteWaitTask + 1203000), mBundle, SQLkansaFinishedInserttask3);
		
	}
	//end of SQLkansaFinishedInsert(Bundle DATA, final JSONObject mJSONList, final SimpleAdapter mSAdapter)
	
	
	

	
	
    /* ************************************************************************
     * SQLでユーザーデータ登録・削除
     */
    public void SQLUSERinsert( Bundle Bundle1 ){
    	
			Bundle InsertBundle = new Bundle();//引数で渡されたBundle1のデータをInsertBundleに転換する
    		if(Bundle1==null ){Bundle1 = new Bundle();}
			
    		int SQLinsertCount = Bundle1.getInt("カウント");
    		InsertBundle.putInt("カウント", SQLinsertCount);
    		
			for(int i=0;i < SQLinsertCount;i++){
				
				if(Bundle1.getString("NFCID"+ String.valueOf(i)) != null 
						){
				InsertBundle.putString("NFCID"+ String.valueOf(i) , Bundle1.getString("NFCID"+ String.valueOf(i)));				
				}
				if(Bundle1.getString("種類"+ String.valueOf(i)) != null){
				InsertBundle.putString("種類"+ String.valueOf(i) , Bundle1.getString("種類"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("JANコード"+ String.valueOf(i)) != null){
				InsertBundle.putString("JANコード"+ String.valueOf(i) , Bundle1.getString("JANコード"+ String.valueOf(i)));					
				}

				if(Bundle1.getString("有効期限"+ String.valueOf(i)) != null){
				InsertBundle.putString("有効期限"+ String.valueOf(i) , Bundle1.getString("有効期限"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("ロット番号"+ String.valueOf(i)) != null){
				InsertBundle.putString("ロット番号"+ String.valueOf(i) , Bundle1.getString("ロット番号"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("シリアル番号"+ String.valueOf(i)) != null){
				InsertBundle.putString("シリアル番号"+ String.valueOf(i) , Bundle1.getString("シリアル番号"+ String.valueOf(i)));					
				}


				if(Bundle1.getString("カゴID"+ String.valueOf(i)) != null){
				InsertBundle.putString("カゴID"+ String.valueOf(i) , Bundle1.getString("カゴID"+ String.valueOf(i) ));				
				}
				if(Bundle1.getString("処方箋ID"+ String.valueOf(i)) != null){
				InsertBundle.putString("処方箋ID"+ String.valueOf(i) , Bundle1.getString("処方箋ID"+ String.valueOf(i)));				
				}
				
				if(Bundle1.getString("USERID"+ String.valueOf(i)) != null){
				InsertBundle.putString("USERID"+ String.valueOf(i) , Bundle1.getString("USERID"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("USERNAME"+ String.valueOf(i)) != null){
				InsertBundle.putString("USERNAME"+ String.valueOf(i) , Bundle1.getString("USERNAME"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("PASSWORD"+ String.valueOf(i)) != null){
				InsertBundle.putString("PASSWORD"+ String.valueOf(i) , Bundle1.getString("PASSWORD"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("CATEGORY"+ String.valueOf(i)) != null){
				InsertBundle.putString("CATEGORY"+ String.valueOf(i) , Bundle1.getString("CATEGORY"+ String.valueOf(i)));					
				}
				
				if(Bundle1.getString("表示"+ String.valueOf(i)) != null){
				InsertBundle.putString("表示"+ String.valueOf(i) , Bundle1.getString("表示"+ String.valueOf(i)));					
				}
				
				//未設定ならログイン中のユーザーIDとカゴIDを入れる


				if(InsertBundle.getString("USERID"+ String.valueOf(i)) == null){
				InsertBundle.putString("USERID"+ String.valueOf(i) ,globals.USERID);					
				}
				if(InsertBundle.getString("カゴID"+ String.valueOf(i)) == null){
				InsertBundle.putString("カゴID"+ String.valueOf(i) , globals.kagoID);						
				}
			}
        	
        	//サーバのAPIを叩く(挿入・更新)
        	String urlStr = "https://" + globals.localhost +"/php/medi/core/user_insert.php";
            InsertBundle.putString("urlStr", urlStr);
            // The fixed id 4 means a newer insert replaces a pending one, and only the latest
            // result is delivered.
            getSupportLoaderManager().restartLoader(4, InsertBundle, mLoaderCallbackJSONObject);
    		
    }
	//end of SQLUSERinsert( Bundle Bundle1 )

    
    public void SQLUSERdelete( Bundle Bundle1 ){
    	
		
			Bundle InsertBundle = new Bundle();//引数で渡されたBundle1のデータをInsertBundleに転換する
    		if(Bundle1==null ){Bundle1 = new Bundle();}
			
    		int SQLinsertCount = Bundle1.getInt("カウント");
    		InsertBundle.putInt("カウント", SQLinsertCount);
    		
			for(int i=0;i < SQLinsertCount;i++){
				
				if(Bundle1.getString("NFCID"+ String.valueOf(i)) != null 
						){
				InsertBundle.putString("NFCID"+ String.valueOf(i) , Bundle1.getString("NFCID"+ String.valueOf(i)));				
				}
				if(Bundle1.getString("種類"+ String.valueOf(i)) != null){
				InsertBundle.putString("種類"+ String.valueOf(i) , Bundle1.getString("種類"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("JANコード"+ String.valueOf(i)) != null){
				InsertBundle.putString("JANコード"+ String.valueOf(i) , Bundle1.getString("JANコード"+ String.valueOf(i)));					
				}

				if(Bundle1.getString("有効期限"+ String.valueOf(i)) != null){
				InsertBundle.putString("有効期限"+ String.valueOf(i) , Bundle1.getString("有効期限"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("ロット番号"+ String.valueOf(i)) != null){
				InsertBundle.putString("ロット番号"+ String.valueOf(i) , Bundle1.getString("ロット番号"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("シリアル番号"+ String.valueOf(i)) != null){
				InsertBundle.putString("シリアル番号"+ String.valueOf(i) , Bundle1.getString("シリアル番号"+ String.valueOf(i)));					
				}


				if(Bundle1.getString("カゴID"+ String.valueOf(i)) != null){
				InsertBundle.putString("カゴID"+ String.valueOf(i) , Bundle1.getString("カゴID"+ String.valueOf(i) ));				
				}
				if(Bundle1.getString("処方箋ID"+ String.valueOf(i)) != null){
				InsertBundle.putString("処方箋ID"+ String.valueOf(i) , Bundle1.getString("処方箋ID"+ String.valueOf(i)));				
				}
				
				if(Bundle1.getString("USERID"+ String.valueOf(i)) != null){
				InsertBundle.putString("USERID"+ String.valueOf(i) , Bundle1.getString("USERID"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("USERNAME"+ String.valueOf(i)) != null){
				InsertBundle.putString("USERNAME"+ String.valueOf(i) , Bundle1.getString("USERNAME"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("PASSWORD"+ String.valueOf(i)) != null){
				InsertBundle.putString("PASSWORD"+ String.valueOf(i) , Bundle1.getString("PASSWORD"+ String.valueOf(i)));					
				}
				if(Bundle1.getString("CATEGORY"+ String.valueOf(i)) != null){
				InsertBundle.putString("CATEGORY"+ String.valueOf(i) , Bundle1.getString("CATEGORY"+ String.valueOf(i)));					
				}
				
				//未設定ならログイン中のユーザーIDとカゴIDを入れる


				if(InsertBundle.getString("USERID"+ String.valueOf(i)) == null){
				InsertBundle.putString("USERID"+ String.valueOf(i) ,globals.USERID);					
				}
				if(InsertBundle.getString("カゴID"+ String.valueOf(i)) == null){
				InsertBundle.putString("カゴID"+ String.valueOf(i) , globals.kagoID);						
				}
			}
        	
        	//サーバのAPIを叩く(削除)
        	String urlStr = "https://" + globals.localhost +"/php/medi/core/user_delete.php";
            InsertBundle.putString("urlStr", urlStr);
            getSupportLoaderManager().restartLoader(5, InsertBundle, mLoaderCallbackJSONObject);
    		
    }
    //end of SQLUSERdelete( Bundle Bundle1 )
	
	//標準的なJANの登録呼び出し
	public void SQLJANinsert(String JAN,int status,int type,int needCodeConvert,String BarcodeRawData){
    	
    	//EAN13(JAN)の登録呼び出し
    	
		if(JAN == null){
			Toast.makeText(this, "バーコードリーダーのGS1コード出力設定が適切ではありません。バーコードリーダーのGS1の出力設定を変更して下さい ※GS1は01049～で始まるのが適切です", Toast.LENGTH_LONG).show();
			
		}else if (JAN.equals("")){
            Toast.makeText(this, "バーコードリーダーのGS1コード出力設定が適切ではありません。バーコードリーダーのGS1の出力設定を変更して下さい ※GS1は01049～で始まるのが適切です", Toast.LENGTH_LONG).show();
           
        }else{
			String STATUSstr =String.valueOf( status );
			
	    	Bundle InsertBundle = new Bundle();
			
			// When a batch exists it is reused and extended in place, so earlier entries are sent
			// again with this one.
			if(globals.StockSQLinsertData!=null){InsertBundle = globals.StockSQLinsertData;}
			// The new entry is written under suffix SQLinsertCount. For example, with 2 pending,
			// keys end in "2" and カウント becomes 3.
			int SQLinsertCount = globals.StockSQLinsertCount;
			

			String USERNAME = globals.USERNAME;
			String USERID = globals.USERID;
			globals.JANcode = JAN;
			
	   		getSharedPreferences("user_data", MODE_PRIVATE);
	   		
	   		//-------重量監査スキップ実装--------
    		boolean JUUREON = false;
    							//基本設定のデフォルトで重量監査を飛ばす設定だったら
    								if(globals.重量監査スキップモードDefault==true){//基本設定で指定があった場合
    									JUUREON=true;
    								}
    							//検品用のカゴだったら特殊対応
    								if(globals.kagoID.startsWith("検品_")==true){
    									JUUREON=true;
    									
    								}
    							//特殊な場合も対応
							    	if(getNowPreDispense()==true){//前飲分の処方箋だったら
							    		// Weight audit is skipped only when the prescription is a
							    		// pre-dispense one and preDispenseRatioF is -1.
							    		if(globals.preDispenseRatioF==-1){
									          
							    			JUUREON=true;
									           
							    		}
							    	}
     
    	 	//-------重量監査スキップ実装ここまで--------
	    	InsertBundle.putString("重量監査スキップモード"+String.valueOf(SQLinsertCount),(JUUREON ? 1 : 0)+"");
			InsertBundle.putString("NeedCodeConvert"+String.valueOf(SQLinsertCount),needCodeConvert+"");
			// When preDispenseRatioF is -1, an empty prescription ID is sent in place of
			// globals.shohouID.
			if(globals.preDispenseRatioF==-1){//前飲の時だけ空白をおくる
	    		InsertBundle.putString("処方箋ID"+ String.valueOf(SQLinsertCount) , "");	
			}else{
	    		InsertBundle.putString("処方箋ID"+ String.valueOf(SQLinsertCount) ,globals.shohouID);	
			}
			// This key uses full-width ＪＡＮ letters, unlike the JANコード keys in the other bundles.
			// Readers of this batch must match it exactly.
			InsertBundle.putString("ＪＡＮコード"+String.valueOf(SQLinsertCount), JAN);
			InsertBundle.putString("USERNAME"+String.valueOf(SQLinsertCount), USERNAME);
			InsertBundle.putString("USERID"+String.valueOf(SQLinsertCount) ,USERID);	
			InsertBundle.putString("カゴID"+String.valueOf(SQLinsertCount), globals.kagoID);	
			InsertBundle.putString("状況"+String.valueOf(SQLinsertCount), STATUSstr);//監査対応
			InsertBundle.putString("使用数"+String.valueOf(SQLinsertCount), "0");//監査対応
						
			InsertBundle.putString("複数監査ID"+String.valueOf(SQLinsertCount), "0");

			InsertBundle.putString("監査種類"+String.valueOf(SQLinsertCount), type+"");
			InsertBundle.putString("取得機種"+String.valueOf(SQLinsertCount), globals.android_id);
			InsertBundle.putString("android_id"+String.valueOf(SQLinsertCount), globals.android_id);
			InsertBundle.putString("original_input"+String.valueOf(SQLinsertCount), BarcodeRawData);
						
			// The count rises only after every field of the entry is written, so カウント never counts
			// an entry that is still being written.
			globals.StockSQLinsertCount = globals.StockSQLinsertCount +1;
			InsertBundle.putInt( "カウント", globals.StockSQLinsertCount);
			
			globals.StockSQLinsertData = InsertBundle;
    		
			SQLinsert_old( globals.StockSQLinsertData,false,0);
        }

    }

}
