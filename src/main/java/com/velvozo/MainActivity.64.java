package com.velvozo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import au.com.bytecode.opencsv.CSVReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity{
	int nowNextShelfPosition;
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStock;
	int continuousStockSearch;
         
    /** タイマー内容
     * タイマー終了後、EditTextの文字列をバーコード処理に渡してから消去します。
     */
	public class SQLload extends TimerTask {
		private Context context;
		/**
		 * Handler() binds to the looper of the thread that builds the task, which is the UI thread
		 * in onEditorAction. This means run() touches the EditText there rather than on the Timer
		 * thread.
		 */
		private Handler handler = new Handler();
		EditText jancode3;
		int SearchInsert0_Search1_Stock2_StockOut3;
		
		public SQLload(Context context, EditText jancode3, int SearchInsert0_Search1_Stock2_StockOut3){
		    this.context = context;
		    this.jancode3 = jancode3;
		    this.SearchInsert0_Search1_Stock2_StockOut3 = SearchInsert0_Search1_Stock2_StockOut3;
		}

		@Override
		public void run() {
			handler.post(new Runnable() {
				public void run() {
			 		if(jancode3 != null){
			 			String FoodInformation = jancode3.getText().toString();

			 			barcodeInitNeedOnlyFromAndAllText(FoodInformation, 3,1);
			 			
			 			
			 			// Cleared after processing so the next scan starts from an empty field.
			 			jancode3.setText("");
			 		}else{
			 			Log.e("MainUSBEditText","null");
			 		}
				}
			});
		}
	}
	

	public void ShowDialogStockChoice(ArrayList<String> foodInformationArray, boolean wait_false, boolean first){
		String urlStr;
		String wait = "";
		if(wait_false){wait = "&wait=true";}
		// first=true queues the request. If a load is already running, the lock leaves it waiting,
		// and the finishing load sends the queue head next.
		if(first){globals.SearchKusuriStock.add(foodInformationArray);}
		
		if(globals.SearchKusuriStockLock){//二重リクエストロックによる一時的リスト格納
			Log.d("ShowDialogStockChoice", "locked");
			return;
		}
		globals.SearchKusuriStockLock = true;
		
		Bundle args1 = new Bundle();
		int time = foodInformationArray.size();
		args1.putInt("カウント", time);
		for(int i = 0; i < time; i++){
			args1.putString("ワード"+String.valueOf(i), foodInformationArray.get(i));
		}
		
		String query = "";
		try {
			// Only the first word goes into the URL, while all words travel in the bundle as
			// ワード0..n-1 with カウント. The list must not be empty.
			query = URLEncoder.encode(foodInformationArray.get(0), "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		// Wraps so the counter stays within 0 to 99.
		continuousStockSearch++;if(continuousStockSearch == 100){continuousStockSearch = 0;}
		
		urlStr="https://" + globals.localhost +"/php/medi/core/search_kusuri_speech_input.php?Search=" + query + "&option=1&Limit=500" +
				"&LimitIni=0&donumsearch=1&priority=1" + wait;
		args1.putString("urlStr", urlStr);
		// With a fixed loader ID, restartLoader replaces any earlier load of this kind, and the
		// lock keeps two from overlapping.
		getSupportLoaderManager().restartLoader(51424000, args1, new LoaderManager.LoaderCallbacks<JSONObject>(){
			@Override
			public Loader<JSONObject> onCreateLoader(int idd, Bundle args) {
				// ダイアログ
				createProgressDialog("検索中", 51424000, -1);
				//Loader作成
				String url = args.getString("urlStr");
				if (!TextUtils.isEmpty(url)) {
					return new AsyncFetchJSONLoader(getApplication(), args);
				} else {
					return null;
				}
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try{
			    	// ダイアログを閉じる
					dismissProgressDialog(51424000);
					SearchResultView(2,data, false);
					// On success the head is dropped before unlocking, so the recursive call sends
					// the next item. On FailConnect the head stays and is resent with wait=true,
					// with no retry limit.
					if(!"FailConnect".equals(Jgetstring(data,"this"))){
						globals.SearchKusuriStock.remove(0);
						globals.SearchKusuriStockLock = false;//次の処理を行う
						if(globals.SearchKusuriStock.size()>0){
							ShowDialogStockChoice(globals.SearchKusuriStock.get(0), false, false);
						}
					}else{//失敗時、同じリクエストを待機付きで再送する
						Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
						globals.SearchKusuriStockLock = false;//ロックを取り除く
						if(globals.SearchKusuriStock.size()>0){
							ShowDialogStockChoice(globals.SearchKusuriStock.get(0), true, false);
						}
					}
			    	Log.d("JSONObject3", "onLoadFinished");
				}catch(NullPointerException e){e.printStackTrace();}
			}
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
		    	Log.d("JSONObject2", "onLoaderReset");
			}
		});
		
	}

	/**
	 * The three lists are parallel queues whose entries are added and removed together. Lists 2
	 * and 3 need at least as many elements as the first.
	 */
	public void ShowDialogTakeStockChoice(ArrayList<String> foodInformationArray, ArrayList<String> foodInformationArray2, ArrayList<String> foodInformationArray3, boolean wait_false, boolean first){
		String urlStr;
		String wait = "";
		if(wait_false){wait = "&wait=true";}
		if(first){
			globals.SearchTakeStock.add(foodInformationArray);
			globals.SearchTakeStock2.add(foodInformationArray2);
			globals.SearchTakeStock3.add(foodInformationArray3);
		}
		if(globals.SearchTakeStockLock){//二重リクエストロックによる一時的リスト格納
			return;
		}
		globals.SearchTakeStockLock = true;
		
		Bundle args0 = new Bundle();
		int time = foodInformationArray.size();
		args0.putInt("カウント", time);
		for(int i = 0; i < time; i++){
			String I = String.valueOf(i);
			args0.putString("ワード"+I, foodInformationArray.get(i));
			args0.putString("TEXT"+I, foodInformationArray2.get(i));
			args0.putString("監査種類"+I, foodInformationArray3.get(i));
		}
		
		// Search stays empty here; the words reach the loader only through the bundle.
		urlStr="https://" + globals.localhost +"/php/medi/core/search_kusuri_speech_input.php?Search=&option=1&Limit=500" +
				"&LimitIni=0&donumsearch=1&priority=1" + wait;
		args0.putString("urlStr", urlStr);
		getSupportLoaderManager().restartLoader(224222, args0, new LoaderManager.LoaderCallbacks<JSONObject>(){
			@Override
			public Loader<JSONObject> onCreateLoader(int idd, Bundle args) {
				// ダイアログ
				createProgressDialog("検索中", 224222, -1);
				//Loader作成
				String url = args.getString("urlStr");
				if (!TextUtils.isEmpty(url)) {
					return new AsyncFetchJSONLoader(getApplication(), args);
				} else {
					return null;
				}
			}
			
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try{
			    	// ダイアログを閉じる
					dismissProgressDialog(224222);
					SearchResultView(4,data, false);
					// FailConnect, NotFound and NotAuth all keep the head and resend it with
					// wait=true. Only other responses move on to the next entry.
					if("FailConnect".equals(Jgetstring(data,"this"))|"NotFound".equals(Jgetstring(data,"this"))){
						if("NotFound".equals(Jgetstring(data,"this"))){Toast.makeText(getApplicationContext(), globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
						}else{Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();}
						globals.SearchTakeStockLock = false;//ロックを取り除く
						if(globals.SearchTakeStock.size()>0){
							ShowDialogTakeStockChoice(globals.SearchTakeStock.get(0),globals.SearchTakeStock2.get(0),globals.SearchTakeStock3.get(0), true, false);
						}
					}else if("NotAuth".equals(Jgetstring(data,"this"))){
						Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
						globals.SearchTakeStockLock = false;//ロックを取り除く
						if(globals.SearchTakeStock.size()>0){
							ShowDialogTakeStockChoice(globals.SearchTakeStock.get(0),globals.SearchTakeStock2.get(0),globals.SearchTakeStock3.get(0), true, false);
						}
					}else{
						globals.SearchTakeStock.remove(0);
						globals.SearchTakeStock2.remove(0);
						globals.SearchTakeStock3.remove(0);
						globals.SearchTakeStockLock = false;//次の処理を行う
						if(globals.SearchTakeStock.size()>0){
							ShowDialogTakeStockChoice(globals.SearchTakeStock.get(0),globals.SearchTakeStock2.get(0),globals.SearchTakeStock3.get(0), false, false);
						}
					}
			    	Log.d("JSONObject3", "onLoadFinished");
				}catch(NullPointerException e){e.printStackTrace();}
			}
		
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
		    	Log.d("JSONObject2", "onLoaderReset");
				
			}
		});
	}

	/**
	 * USBKeyboardの設置予定のID、activityのThisを渡して使う
	 * @param edittext 入力欄
	 * @param SearchInsert0_Search1_Stock2_StockOut3
	 */
    public void USBEditText(final EditText edittext, final int SearchInsert0_Search1_Stock2_StockOut3){
    	if(edittext == null){
    		Log.e("USBEditText", "EditTextがオフです");
    	}else{
			InputMethodManager imem = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);//入力に関するサービス
    	    imem.hideSoftInputFromWindow(edittext.getWindowToken(), 0);//ソフトキーボードを隠す
    		// タッチ時はログのみ
    	    edittext.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent arg1) {
    				Log.d("onEditorAction","onTouch");
    				return false;
    			}
    		});
    		//確定キー・Enterキーで読み込み処理を行うリスナーを作成
    	    edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    				boolean handled = false;
		        	Log.d("onEditorAction","actionId = " + actionId + " event = " + (event==null? "null":event));
		        	// Either a Next/Done action or a hardware Enter key-down schedules processing
		        	// 10 ms later. Enter's up event is also consumed.
		        	if((actionId == EditorInfo.IME_ACTION_NEXT) | (actionId == EditorInfo.IME_ACTION_DONE)){
		        		Log.d("onEditorAction","check");
		        		InputMethodManager imem = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//入力に関するサービス
		    	    	imem.hideSoftInputFromWindow(v.getWindowToken(), 0);
						timer = new Timer();//タイマーの作成
				 		SQLload task1 = new SQLload(getApplicationContext(),edittext, SearchInsert0_Search1_Stock2_StockOut3);
				 		timer.schedule(task1, 10);//10ミリ秒後に処理を行う
		        	}
		        	if((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
		    			if(event.getAction() == KeyEvent.ACTION_DOWN){
		    				InputMethodManager imem = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//入力に関するサービス
		    		    	imem.hideSoftInputFromWindow(v.getWindowToken(), 0);
							timer = new Timer();//タイマーの作成
					 		SQLload task1 = new SQLload(getApplicationContext(),edittext, SearchInsert0_Search1_Stock2_StockOut3);
					 		timer.schedule(task1, 10);//10ミリ秒後に処理を行う
		    			}
		    			return true;
		    		}
		    		return handled;
	            }
		    });
    	    USBbarcode_or_SoftKeyboard(edittext);

    	}
    }
    
	public void DigOnlineUserActivate(int flag,String user_id){
		Bundle args1 = new Bundle();
		args1.putString("user_id", user_id);
		timer = new Timer();//タイマーの作成
		DigOnlineUserActivate task1 = new DigOnlineUserActivate(getApplicationContext(),flag,args1);
		// A delay of 0 runs the task at once on the Timer's own thread, not on the UI thread.
		timer.schedule(task1, 0);//すぐに処理を行う
	}

	public void DigPatientInfoDoseDayAndUsageSetting(int flag){
		Bundle args1 = new Bundle();
		// Always sends the fixed user_id "MFID".
		args1.putString("user_id", "MFID");
		timer = new Timer();//タイマーの作成
		DigPatientInfoDoseSetting task1 = new DigPatientInfoDoseSetting(getApplicationContext(),flag,args1);
		timer.schedule(task1, 0);//すぐに処理を行う
	}
	
	public void DigOnlineUserSubscription(int flag,String user_id){
		Bundle args1 = new Bundle();
		args1.putString("user_id", user_id);
		timer = new Timer();//タイマーの作成
		DigOnlineUserSubscription task1 = new DigOnlineUserSubscription(getApplicationContext(),flag,args1);
		timer.schedule(task1, 0);//すぐに処理を行う
	}
	
	/**
	 * バーコード→EdiText
	 */
    public void USBbarcode_or_SoftKeyboard(final EditText edittext){
        if(edittext != null){
            if(USBcheck(false, getResources().getConfiguration())){
            	// The visible-password variation keeps the input method from suggesting or
            	// correcting, so scanned characters arrive as sent.
            	edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
            	edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        	edittext.requestFocus();
        }
    }
	
	private String getDemoRandomAndroidID(){
		Random r = new Random();
		// i lies in 100000000..999999999, always nine digits, so the ID is always 16 characters.
		int i = r.nextInt(900000000) + 100000000;
		return((isTablet(this)) ? "ddddddd" + i : "dddddaa" + i);
	}
	
	/**
	 * Returns null for an empty csv. Only the first record is stored, under P+index+N (P="a",
	 * N="b" gives "a0b", "a1b"), and that record is returned, or null if there is none.
	 */
	public String[] setBundleFromCSV(Bundle args, String csv,String P,String N){
		if(csv.equals("")){
			return null;
		}
			
			ByteArrayInputStream bs = new ByteArrayInputStream (csv.getBytes());
			InputStreamReader inputStreamReader = null;
			try {
				inputStreamReader = new InputStreamReader(bs,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			CSVReader csvReader = new CSVReader(inputStreamReader);
			// 内容を読み込むためのクラス
			String[] line = null;
			try {
				while((line = csvReader.readNext()) != null){
					try{
						for(int i=0;i<line.length;i++){
							args.putString(P+i+N, line[i]);
						}
						break;
					}catch(ArrayIndexOutOfBoundsException e){
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}  //1行分のcsv値を読み込む
			
			return line;
		
	
	}
	
	/**
	 * 場所CSVから棚の並び順(棚場所順)を各JSONに設定する
	 * @param Jobject 棚から作成されたJSONオブジェクト
	 * @param countReset trueなら棚ごとの件数を常に1とする
	 * @param skipNextShelf trueなら近い位置をたどらずに順番だけを付ける
	 * @return 場所が1件でも設定されたらtrue
	 */
	public boolean setPlaceCSVtoSort(JSONObject Jobject,boolean countReset, boolean skipNextShelf) {
		// Numbering restarts at 0 on every call and runs across all items of Jobject.
		nowNextShelfPosition = 0;//一回限り
		boolean bool = false;
		
		try {
		TreeMap <String,customObj > treemap = new TreeMap <String,customObj > ();//キー順に並ぶ
		HashMap<Long,String> codesmap = new HashMap<Long,String>();//棚ごとの件数
		// Items are read under keys "1" to length() at both levels, so keys must be consecutive
		// from 1.
		for(int g=1;g<Jobject.length()+1;g++){
			JSONObject eachJson = Jparse(Jobject,String.valueOf(g)); 
			
			for(int f=1;f<eachJson.length()+1;f++){
				boolean add20160107 = false;
				JSONObject item = Jparse(eachJson,String.valueOf(f));	
				List<String[]> lists = PlaceCSVtoArray(Jgetstring(item, "場所"));
	    		HashMap<Long,String> map = new HashMap<Long,String>();
	    		for(String[] code : lists){
	    			// A place record needs at least 9 columns. Shorter ones are skipped, but the
	    			// item is still flagged as 仮場所設定済み.
	    			if(code.length<1+1*8){
						item.put("仮場所設定済み", true);
						continue;
					}
	    			ArrayList<String> value = new ArrayList<String>();
	    			value.add(code[1-1]);
	    			value.add(code[2-1]);
	    			value.add(code[3-1]);
	    			value.add(code[4-1]);
	    			value.add(code[5-1]);
	    			value.add(code[6-1]);
	    			value.add(code[7-1]);
	    			value.add(code[8-1]);
	    			value.add(code[9-1]);
	    			
	    			int max_i = StringToint(value.get(3));
	    			int max_j = StringToint(value.get(4));
	    			int length3 = StringToint(value.get(7));
	    			int length4 = StringToint(value.get(8));
	    			// The shelf key packs value.get(8) into the upper 32 bits and value.get(7)
	    			// into the lower ones. For example, 3 and 5 give 3*2^32+5 = 12884901893. This
	    			// long is what codesmap and customObj.newIDl use to group entries by shelf.
	    			long _棚ID = length4;
	    			long _棚名 = length3;
	    			long result = _棚ID;//Long
	    			result <<= 32;//Long
	    			result += _棚名;//Long

	    			//キー: length4(10桁) length3(10桁) max_i*max_j(10桁) max_i(5桁) max_j(5桁) g(5桁) f(5桁)
	    			String key = String.format("%10d", length4) +
	    					String.format("%10d", length3) +
	    					String.format("%10d", max_i*max_j) +
	    					String.format("%5d", max_i) +
	    					String.format("%5d", max_j) +
	    					String.format("%5d", g) +
	    					String.format("%5d", f)  ;
	    			// String.format pads with spaces, and turning them into zeros makes the
	    			// TreeMap's string order match numeric order, so 3 becomes "0000000003" and
	    			// sorts before 12. Because g and f come last, entries from different items
	    			// never overwrite each other.
	    			key = key.replace(" ", "0");
	    			treemap.put(key, new customObj(result, value.get(0),value.get(1),
	    					value.get(2),StringToint(value.get(3)),StringToint(value.get(4)),StringToint(value.get(5)),StringToint(value.get(6)),StringToint(value.get(7)),StringToint(value.get(8)),
	    					item));
	    			// Keyed by shelf, so an item with several codes on one shelf counts only once
	    			// for that shelf below.
	    			map.put(result,key);
	    			
	    			Log.d("placecsv",result +" " + length4+" "+length3);
	    			add20160107 = true;
	    			item.put("仮場所設定済み", true);
	    		}
	    		bool |= add20160107;
	    		for(Long l : map.keySet()){
	    			if(codesmap.containsKey(l)){
	    				int data = StringToint(codesmap.get(l))+1;
		    			// With countReset every shelf stays at 1, so the shelf order falls back to
		    			// ascending shelf key.
		    			if(countReset){
		    				codesmap.put(l, "1");
		    			}else{
		    				codesmap.put(l,data+"");
		    			}
	    			}else{
	    				codesmap.put(l,"1");
	    			}
	    		}
			}
		}
	
		//棚ごとの件数の多い順に棚場所順を付ける
		for(Object L2 : sortHashMapByValues(codesmap).keySet()){
			long K2 = (Long)L2;
			Log.d("placecsv",L2+": " + codesmap.get(L2));
			for(String key1 : treemap.keySet()){
				customObj customobj = treemap.get(key1);
				if(customobj.newIDl==K2){
					JSONObject j = customobj.getJSON();
					// With skipNextShelf, entries are numbered in plain key order. Otherwise the
					// first unnumbered entry of a shelf starts a nearest-neighbour walk over the
					// rest of that shelf.
					if(skipNextShelf){
						if(!j.has("棚場所順")){
							putNextShelfPosition(j,customobj);
						}
					}else{
						if(!j.has("棚場所順")){
							putNextShelfPosition(j,customobj);
							//同一棚なら近い位置から順に並べることで最短動線に取り組む
							getAndSetNextShelf(treemap,K2,key1);
						}
					}
					Log.d("placecsv",key1+": keyL "+K2+" "+treemap.get(key1).get棚名());
				}
			}
		}
		// Items without a usable place still get a 棚場所順, placed after all located ones in g/f
		// order.
		for(int g=1;g<Jobject.length()+1;g++){
			//1行
			JSONObject eachJson = Jparse(Jobject,String.valueOf(g)); 
			for(int f=1;f<eachJson.length()+1;f++){
				//各種
				JSONObject item = Jparse(eachJson,String.valueOf(f));
				if(!item.has("棚場所順")){
					putNextShelfPosition(item,null);
	    		}
			}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bool;
	}

	 /**
	  * Walks greedily within one shelf. From the entry at key, it picks the unnumbered entry of
	  * the same shelf with the smallest |縦番 difference| + |横番 difference|, numbers it, and
	  * continues from there until none remain.
	  */
	 public String getAndSetNextShelf(TreeMap <String,customObj > map,Long lastData,String key){
		 String nearpopu = null;int temp = 9999;customObj gettexta = map.get(key);int _本数 = gettexta.get縦番();int _横本 = gettexta.get横番();
    	 for(String L2 : map.keySet()){
    		 customObj gettext = map.get(L2);
    		 int a = gettext.newIDl == lastData ? 1:0;
			if(a==1){
			JSONObject jo=map.get(L2).getJSON();
			if(jo.has("棚場所順")){
			}else{
				int asa1 = gettext.get縦番();
				int asa2 = gettext.get横番();
				int aaa = asa1-_本数;
				int bbb = asa2-_横本;
				if(aaa<0){aaa = -aaa;}
				if(bbb<0){bbb = -bbb;}
				int ccc = aaa+bbb;
				// The strict < keeps the earliest key on ties: from (2,3), both (2,5) and (4,3)
				// are 2 away and the smaller key wins. Distances of 9999 or more are never picked.
				if(ccc< temp){temp = ccc;
					nearpopu=L2;
				}
			}
    		Log.d("placecsv",L2 +": keyL  "+map.get(L2).get棚名());
    	 }
		}
		if(nearpopu==null){
		}else{
			customObj gettext = map.get(nearpopu);
			putNextShelfPosition(gettext.getJSON(),gettext);
			// Recursion depth grows with the number of entries on one shelf, and each step scans
			// the whole map.
			getAndSetNextShelf(map,lastData,nearpopu);
			Log.d("placecsv",nearpopu +": next仮ID  "+map.get(nearpopu).get棚名());
		}
		return nearpopu;
	 }
	
	


	/**
	 * Every call takes the current counter and advances it, so numbers are unique and gapless
	 * within one run. Shelf names are written only for a customObj whose 棚ID is neither -1 nor -2.
	 */
	private void putNextShelfPosition(JSONObject json, customObj obj){try {
		json.put("棚場所順", nowNextShelfPosition);int a = obj == null ? 0: obj.棚ID;
		if(obj!=null && !(a == -1 | a == -2)){
		json.put("棚場所棚名", obj.get棚名());json.put("棚場所縦番名", obj.get縦番名String());json.put("棚場所横番名", obj.get横番名String());}
		nowNextShelfPosition++;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * 値の降順にキーを並べたLinkedHashMapを返す
	 * @param passedMap
	 * @return
	 */
	public LinkedHashMap<Long,String> sortHashMapByValues(HashMap<Long,String> passedMap) {
        // Each value, in descending order, takes the smallest unused key carrying it, so ties come
        // out in ascending key order: {5:"2", 3:"2", 7:"1"} gives 3, 5, 7. Values are compared as
        // strings.
        List<Long> mapKeys = new ArrayList<Long>(passedMap.keySet());
        List<String> mapValues = new ArrayList<String>(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);
        Collections.reverse(mapValues);
        
        LinkedHashMap<Long,String> sortedMap = 
            new LinkedHashMap<Long,String>();
        
        Iterator<String> valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            String val = valueIt.next();
            Iterator<Long> keyIt = mapKeys.iterator();
            
            while (keyIt.hasNext()) {
                Long key = keyIt.next();
                String comp1 = passedMap.get(key);
                String comp2 = val;
                
                if (comp1.equals(comp2)) {
                    keyIt.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
        }
        return sortedMap;
    }
	
	public void LoadStockShow(String stockShowOption){
		String urlStr;
		Bundle args1 = new Bundle(1);
		String query = "";
		try {
			query = URLEncoder.encode("", "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
	
		urlStr="https://" + globals.localhost +"/php/medi/core/stock_show.php?Search=" + query + "&option=" + stockShowOption + "&Limit=100&LimitIni=0";
		args1.putString("urlStr", urlStr);
		// mLoaderStock must be set before this call. ID 22 restarts any earlier stock load.
		getSupportLoaderManager().restartLoader(22, args1, mLoaderStock);
	}
}
