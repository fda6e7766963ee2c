/*
 * Lists custom drug entries fetched from a server and lets the user filter, open, add and delete
 * them. onCreateView starts five loaders that fill the filter spinners. A search reads the text
 * box and the spinner choices, builds a request URL and runs it through a loader; a successful
 * result is cached in preCustomIyakuList, shown in the ListView and saved across recreation.
 * Long-pressing a row leads through two confirmation dialogs to a delete done by the hosting
 * activity. A separate code-delete path (ShowDigDeleteCode, then DeleteCode) sends a delete
 * request and re-runs the search on success. The host name, login values and an open-fragment flag
 * are shared through the Globals application object.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_custom_iyaku_list extends Fragment  {
	View rootView;
	Globals globals;
	/**
	 * Used only to call Jgetstring and Jparse on JSON results; it is an instance built by this
	 * field initializer, not the activity hosting the fragment.
	 */
	MainActivity main = new MainActivity();
	/** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
	MainActivity loaderHost;

	/**
	 * showDetailButton gets a click listener whose body is empty.
	 */
	Button searchCode, addNewIyakuButton, showDetailButton;
	CheckBox toKana;
	Spinner classSpinner, regulationSpinner, dosageSpinner, dosage2Spinner, dosage3Spinner;
	EditText codeIDText;
	ListView ListViewSearch;
	ArrayAdapter<String> ListViewSearchAdapter;

	String sendTypeString = "";
	
	/**
	 * Never reassigned in this class, so ShowDigDeleteCode always passes option 0 to DeleteCode.
	 */
	int whichOption = 0;

	/**
	 * One builder shared by every dialog in this class; the nested delete confirmation overwrites
	 * it while the outer dialog is open.
	 */
	AlertDialog.Builder alertDlg2;
	
	/**
	 * Last successful search result; it is written only by the search callback, saved as a string
	 * in onSaveInstanceState and redrawn by onStart without a new request.
	 */
	JSONObject preCustomIyakuList;

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Log.d("Lifecycle", "onSaveInstanceState()");
	    // A Bundle cannot hold a JSONObject, so the result is stored as its JSON text and parsed
	    // again in onCreateView; when nothing is cached the key is simply left out.
	    if(preCustomIyakuList != null) outState.putString("preCustomIyakuList",preCustomIyakuList.toString());
	}

    @Override
    public void onStart() {
        super.onStart();
        // A cached result is redrawn with no network call; otherwise a search runs with whatever
        // filters are set at this point.
        if(preCustomIyakuList != null) ShowListview(preCustomIyakuList);
        else SearchCustomIyakuIni();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        MainActivity activity = (MainActivity)getActivity();
        // Shared stop handling lives in the activity; the cast assumes the host is always a
        // MainActivity.
        activity.commonOnStopTask();
		
		// Clears the flag that onCreateView sets, so the flag is true only between creating the
		// view and stopping.
		globals.Fragment_custom_iyaku_list=false;
	}
	
	
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        globals = ((Globals)getActivity().getApplication());
        // Kept so the loader callbacks can still reach the LoaderManager to destroy loaders.
        loaderHost = (MainActivity) getActivity();
        getActivity().getApplicationContext();
        
    	rootView = inflater.inflate(R.layout.fragment_custom_iyaku_list, container, false);
     // Restore state members from saved instance
        if(savedInstanceState != null) {
	        try {
				// If the key was never saved this is null, the JSONObject constructor throws, the
				// catch below logs it, and preCustomIyakuList stays null so onStart runs a fresh
				// search.
				String preCustomIyakuList2 = savedInstanceState.getString("preCustomIyakuList");
				preCustomIyakuList = new JSONObject(preCustomIyakuList2);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        toKana=(CheckBox) rootView.findViewById(R.id.toKana);
        
        classSpinner=(Spinner)rootView.findViewById(R.id.classSpinner);
        regulationSpinner=(Spinner)rootView.findViewById(R.id.regulationSpinner);
        dosageSpinner=(Spinner)rootView.findViewById(R.id.dosageSpinner);
        dosage2Spinner=(Spinner)rootView.findViewById(R.id.dosage2Spinner);
        dosage3Spinner=(Spinner)rootView.findViewById(R.id.dosage3Spinner);

        
        codeIDText = (EditText)rootView.findViewById(R.id.codeIDText);
        
        addNewIyakuButton=(Button)rootView.findViewById(R.id.addNewIyakuButton);
        addNewIyakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MainActivity activity = (MainActivity)getActivity();
				// Null data opens the insert dialog for a new entry; row clicks in ShowListview
				// pass the selected entry and different flags instead.
				activity.ShowDigIyakuCustomInsert(null,false,true,true,null);
            }
    	});
        searchCode=(Button)rootView.findViewById(R.id.searchCode);
 		searchCode.setOnClickListener(new View.OnClickListener() {
 		    @Override
 		    public void onClick(View v) {
 		    	SearchCustomIyakuIni();
 		    }
 		});

        showDetailButton=(Button)rootView.findViewById(R.id.showDetailButton);
 		showDetailButton.setOnClickListener(new View.OnClickListener() {
 		    @Override
 		    public void onClick(View v) {

 		    }
 		});
 		
 		ListViewSearch= (ListView)rootView.findViewById(R.id.ListViewSearch);
 		
 		// Other code can read this flag to tell that the fragment's view exists; onStop resets it.
 		globals.Fragment_custom_iyaku_list=true;
 		
 		// Options 11 to 15 become loader ids 30011 to 30015, which mLoaderCallbackJSONObject maps
 		// to the class, regulation and three dosage spinners in that order. Distinct ids let all
 		// five requests run side by side.
 		TypeStringSpinnerLoad(11);
 		TypeStringSpinnerLoad(12);
 		TypeStringSpinnerLoad(13);
 		TypeStringSpinnerLoad(14);
 		TypeStringSpinnerLoad(15);
        
        return rootView;
    }
    
    /**
     * Gathers the search text and the five spinner filters and hands them to SearchCustomIyaku
     * with option 6.
     */
    public void SearchCustomIyakuIni(){
    	String kuwaeteStr="";
    	if(codeIDText!=null) kuwaeteStr = codeIDText.getText().toString();
    	 	    	
    	// Conversion happens before URL encoding, so the server receives the converted text.
    	if(toKana.isChecked()) kuwaeteStr = MainActivity.KanaConverter(kuwaeteStr);
    	
    	String kuwaeteStr1="";
    	String kuwaeteStr2="";
    	String kuwaeteStr3="";
    	String kuwaeteStr4="";
    	String kuwaeteStr5="";
    	
    	// Position 0 is the placeholder that TypeStringSpinnerSet always adds first, so only a
    	// real choice becomes a filter. Before a spinner has an adapter, getSelectedItemPosition
    	// returns -1, which also fails the test and leaves the filter empty.
    	if(classSpinner.getSelectedItemPosition()>0) kuwaeteStr1 = classSpinner.getSelectedItem().toString();
    	if(regulationSpinner.getSelectedItemPosition()>0) kuwaeteStr2 = regulationSpinner.getSelectedItem().toString();
    	if(dosageSpinner.getSelectedItemPosition()>0) kuwaeteStr3 = dosageSpinner.getSelectedItem().toString();
    	if(dosage2Spinner.getSelectedItemPosition()>0) kuwaeteStr4 = dosage2Spinner.getSelectedItem().toString();
    	if(dosage3Spinner.getSelectedItemPosition()>0) kuwaeteStr5 = dosage3Spinner.getSelectedItem().toString();
    	
    	SearchCustomIyaku(6,kuwaeteStr,kuwaeteStr1,kuwaeteStr2,kuwaeteStr3,kuwaeteStr4,kuwaeteStr5);
    	
    }

    
 	/**
 	 * Builds the search URL and starts the search loader. The result arrives in
 	 * mLoaderCallbackSearchCode.
 	 */
 	public void SearchCustomIyaku(int option,String kuwaeteStr,String kuwaeteStr1,String kuwaeteStr2,String kuwaeteStr3,String kuwaeteStr4,String kuwaeteStr5){
  		String searchCodeURLStr="";
 		String searchCodeURLStrURLEncode="";
 		String searchCodeURLStrURLEncode1="";
 		String searchCodeURLStrURLEncode2="";
 		String searchCodeURLStrURLEncode3="";
 		String searchCodeURLStrURLEncode4="";
 		String searchCodeURLStrURLEncode5="";
 		
 	    Bundle args = new Bundle();
 	    
 		
 		try
 		{
 			// UTF-8 is always available, so the catch never runs in practice. For example, "a b"
 			// is encoded as "a+b" and an empty filter stays an empty parameter.
 			searchCodeURLStrURLEncode = URLEncoder.encode(kuwaeteStr,"UTF-8");
 			searchCodeURLStrURLEncode1 = URLEncoder.encode(kuwaeteStr1,"UTF-8");
 			searchCodeURLStrURLEncode2 = URLEncoder.encode(kuwaeteStr2,"UTF-8");
 			searchCodeURLStrURLEncode3 = URLEncoder.encode(kuwaeteStr3,"UTF-8");
 			searchCodeURLStrURLEncode4 = URLEncoder.encode(kuwaeteStr4,"UTF-8");
 			searchCodeURLStrURLEncode5 = URLEncoder.encode(kuwaeteStr5,"UTF-8");

 		} catch (UnsupportedEncodingException e) {

 		}
 		
 		// The host comes from Globals. The request asks for at most 1000 rows starting at offset
 		// 0.
 		searchCodeURLStr="https://"+globals.localhost+"/php/medi/core/iyaku_code_read.php?option="+option+"&search="+searchCodeURLStrURLEncode+"&cla="+searchCodeURLStrURLEncode1+"&reg="+searchCodeURLStrURLEncode2+"&dos1="+searchCodeURLStrURLEncode3+"&dos2="+searchCodeURLStrURLEncode4+"&dos3="+searchCodeURLStrURLEncode5+"&limit=1000&limitIni=0";

 		
 		args.putString("urlStr", searchCodeURLStr);

 		// restartLoader with a fixed id replaces any search still in flight, so only the newest
 		// search delivers a result.
 		getActivity().getSupportLoaderManager().restartLoader(42466, args, mLoaderCallbackSearchCode);
 	}
	
	    
    
    
    /**
     * Callbacks for the five spinner-option loaders. The loader id tells which spinner to fill,
     * and each status decides whether the real options or only the placeholder are shown.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject = new LoaderManager
            .LoaderCallbacks<JSONObject>() {
        @Override public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            if ( !TextUtils.isEmpty(args.getString("urlStr")) ) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject cursor) {
        	try{
        		if (cursor != null) {
        			// The status sits under the "this" key. Any of these three values counts as a
        			// connection failure: a toast is shown, and the spinner is still reset with
        			// Connecterror 1 so it holds just the placeholder.
        			if("FailConnect".equals(main.Jgetstring(cursor,"this"))|"NotAuth".equals(main.Jgetstring(cursor,"this"))|"NotFound".equals(main.Jgetstring(cursor,"this"))  ){//ネットワーク・サーバー接続エラー
        				Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();
        				if(loader.getId()==30011) TypeStringSpinnerSet(cursor, "区分",classSpinner,1);
        				if(loader.getId()==30012) TypeStringSpinnerSet(cursor, "規制",regulationSpinner,1);
        				if(loader.getId()==30013) TypeStringSpinnerSet(cursor, "包装単位",dosageSpinner,1);
        				if(loader.getId()==30014) TypeStringSpinnerSet(cursor, "包装形態",dosage2Spinner,1);
        				if(loader.getId()==30015) TypeStringSpinnerSet(cursor, "剤形",dosage3Spinner,1);

        			}else{//ネットワーク接続成功
        				// A reachable server that returned an unparseable body gets the same
        				// placeholder-only spinner, but with a different message.
        				if("invalidJSON".equals(main.Jgetstring(cursor,"this"))){
        					Toast.makeText(getActivity(),"エラー", Toast.LENGTH_SHORT).show();

            				if(loader.getId()==30011) TypeStringSpinnerSet(cursor, "区分",classSpinner,1);
            				if(loader.getId()==30012) TypeStringSpinnerSet(cursor, "規制",regulationSpinner,1);
            				if(loader.getId()==30013) TypeStringSpinnerSet(cursor, "包装単位",dosageSpinner,1);
            				if(loader.getId()==30014) TypeStringSpinnerSet(cursor, "包装形態",dosage2Spinner,1);
            				if(loader.getId()==30015) TypeStringSpinnerSet(cursor, "剤形",dosage3Spinner,1);

        				}else if("kara".equals(main.Jgetstring(cursor,"this"))){
        					
            				// The "kara" status shows no message and also leaves only the
            				// placeholder.
            				if(loader.getId()==30011) TypeStringSpinnerSet(cursor, "区分",classSpinner,1);
            				if(loader.getId()==30012) TypeStringSpinnerSet(cursor, "規制",regulationSpinner,1);
            				if(loader.getId()==30013) TypeStringSpinnerSet(cursor, "包装単位",dosageSpinner,1);
            				if(loader.getId()==30014) TypeStringSpinnerSet(cursor, "包装形態",dosage2Spinner,1);
            				if(loader.getId()==30015) TypeStringSpinnerSet(cursor, "剤形",dosage3Spinner,1);

        				}else{//成功時
            				
            				// Connecterror 0 makes TypeStringSpinnerSet add one option per
            				// returned row after the placeholder.
            				if(loader.getId()==30011) TypeStringSpinnerSet(cursor, "区分",classSpinner,0);
            				if(loader.getId()==30012) TypeStringSpinnerSet(cursor, "規制",regulationSpinner,0);
            				if(loader.getId()==30013) TypeStringSpinnerSet(cursor, "包装単位",dosageSpinner,0);
            				if(loader.getId()==30014) TypeStringSpinnerSet(cursor, "包装形態",dosage2Spinner,0);
            				if(loader.getId()==30015) TypeStringSpinnerSet(cursor, "剤形",dosage3Spinner,0);

        				}
        			}

        		}
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        	try{
        		// The finished loader is destroyed so that restartLoader with the same id later
        		// starts a fresh fetch. It also stops the LoaderManager from delivering this
        		// result again. It goes through the hosting activity, which stays reachable after
        		// the fragment is detached.
        		loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());  // 使い終わったローダを破棄
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        }
        @Override public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    
    
    
    
    /**
     * Callbacks for the search loader. Creating the loader opens a progress dialog, and the result
     * closes it before deciding what to show.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackSearchCode = new LoaderManager
            .LoaderCallbacks<JSONObject>() {
        @Override public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        	MainActivity activity = (MainActivity)getActivity();
        	// Shown before the URL check, so the dialog opens even when no loader is returned.
        	activity.createProgressDialog("検索中");
            if ( !TextUtils.isEmpty(args.getString("urlStr")) ) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject cursor) {
        	try{
        		MainActivity activity = (MainActivity)getActivity();
        		// Dismissed before any branch, so each status, including a failure, closes the
        		// dialog.
        		activity.dismissProgressDialog();
        		if (cursor != null) {
        			if("FailConnect".equals(main.Jgetstring(cursor,"this"))|"NotAuth".equals(main.Jgetstring(cursor,"this"))|"NotFound".equals(main.Jgetstring(cursor,"this"))  ){//ネットワーク・サーバー接続エラー
        				Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();

        			}else{//ネットワーク接続成功
        				if("invalidJSON".equals(main.Jgetstring(cursor,"this"))){
        					Toast.makeText(getActivity(),"エラー", Toast.LENGTH_SHORT).show();

        				}else if("kara".equals(main.Jgetstring(cursor,"this"))){
        					// Clears the list; preCustomIyakuList keeps its previous value.
        					ListViewSearch.setAdapter(null);
        				}else{
        					                         
        					// Cached before drawing so the result is available to
        					// onSaveInstanceState and onStart.
        					preCustomIyakuList = cursor;
        					ShowListview(cursor);
        					
        				}
        			}

        		}
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        	try{
        		// Same destroy step as in the spinner callbacks, so the next search with the same
        		// id starts a new fetch.
        		loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());  // 使い終わったローダを破棄
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        }
        @Override public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    
    
    
     /**
      * Sends a delete request for the given code id through loader 45281. CodeIDf is URL-encoded
      * the same way as the search text.
      */
     public void DeleteCode(int option,String CodeIDf){
  		String searchCodeURLStr="";
 		String searchCodeURLStrURLEncode="";

 	    Bundle args = new Bundle();

 		try
 		{
 			searchCodeURLStrURLEncode = URLEncoder.encode(CodeIDf,"UTF-8");
 		} catch (UnsupportedEncodingException e) {

 		}

 		searchCodeURLStr="https://"+globals.localhost+"/php/medi/core/codeid_delete.php?option="+option+"&search="+searchCodeURLStrURLEncode+"&limit=1000&limitIni=0";

 		args.putString("urlStr", searchCodeURLStr);

 		getActivity().getSupportLoaderManager().restartLoader(45281, args, mLoaderCallbackDeleteCode);
 	}
   
   
    
    /**
     * Callbacks for the code-delete loader. They use a progress bar instead of the search dialog
     * and show a dialog for the result.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackDeleteCode = new LoaderManager
            .LoaderCallbacks<JSONObject>() {
        @Override public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        	MainActivity activity = (MainActivity)getActivity();
        	activity.createProgressBar();
            if ( !TextUtils.isEmpty(args.getString("urlStr")) ) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject cursor) {
        	try{
        		MainActivity activity = (MainActivity)getActivity();
        		activity.dismissProgressBar();
        		if (cursor != null) {
        			if("FailConnect".equals(main.Jgetstring(cursor,"this"))|"NotAuth".equals(main.Jgetstring(cursor,"this"))|"NotFound".equals(main.Jgetstring(cursor,"this")) ){//ネットワーク・サーバー接続エラー
        				Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();

        			}else{//ネットワーク接続成功
        				if("invalidJSON".equals(main.Jgetstring(cursor,"this"))){
        					// An unparseable reply leaves it unknown whether the delete happened,
        					// which is what the dialog tells the user.
        					activity.showSimpleDialog("エラー","不明なエラーです。削除されたかは不明です。", true);

        				}else if("ok".equals(main.Jgetstring(cursor,"this"))){
        					//成功時
        					activity.showSimpleDialog("完了","削除されました。", false);

        					if (codeIDText != null) codeIDText.getText().toString();
        					
        					// Re-running the search with the current filters refreshes the list so
        					// the deleted code no longer appears.
        					SearchCustomIyakuIni();
        				}
        			}

        		}
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        	try{
        		loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());  // 使い終わったローダを破棄
        	}catch(NullPointerException e){
        		e.printStackTrace();
        	}
        }
        @Override public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
    
    
    /**
     * Makes one row per top-level key of the result, each read from the key "DATA" plus its index.
     * For example, three keys give rows from DATA0, DATA1 and DATA2. The listeners capture
     * arraytemp, so a row position maps back to the same entry.
     */
    public void ShowListview(final JSONObject arraytemp){
        String []array_data = new String[arraytemp.length()];
        
        
        for(int i=0;i<arraytemp.length(); i++){
        	JSONObject 選択中の薬品 = main.Jparse(arraytemp, "DATA"+String.valueOf(i));
	    	
	        String ＪＡＮコード = main.Jgetstring(選択中の薬品,"ＪＡＮコード");
	        String 販売名 = main.Jgetstring(選択中の薬品,"販売名");
	        String 薬品名ヨミ = main.Jgetstring(選択中の薬品,"薬品名ヨミ");
        	
	        // Each row is shown as "JAN code: sales name (reading)".
	        array_data[i] = ＪＡＮコード+": "+販売名+" ("+薬品名ヨミ+")";
        }
       
        // リストビューの定義  
        ListViewSearchAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, array_data) {
            // Returns the default single-text row unchanged.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 出力変数
                View view = super.getView(position, convertView, parent);
                
                return view;
            }
        };
        ListViewSearch.setAdapter(ListViewSearchAdapter);

        // リストビューのアイテムがクリックされた時の処理を記述  
        ListViewSearch.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override  
            public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {  
                final JSONObject 選択中の薬品 = main.Jparse(arraytemp, "DATA"+String.valueOf(position));
            	MainActivity activity = (MainActivity)getActivity();
        				activity.ShowDigIyakuCustomInsert(選択中の薬品,true,true,false,null);
            } 
        });   
        
        // リストビューのアイテムが長押しされた時の処理を記述
        ListViewSearch.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {  
            @Override  
            public boolean onItemLongClick(AdapterView adapter, View view, final int position, long id) {  
            	final JSONObject 選択中の薬品 = main.Jparse(arraytemp, "DATA"+String.valueOf(position));

    	    			String 選択中の薬品ＪＡＮコード;
            			選択中の薬品ＪＡＮコード = main.Jgetstring(選択中の薬品,"ＪＡＮコード");
            			String 選択中の薬品販売名 = main.Jgetstring(選択中の薬品,"販売名");
            			String 選択中の薬品薬品名ヨミ = main.Jgetstring(選択中の薬品,"薬品名ヨミ");

    			String text2 = "オリジナルJAN:"+ 選択中の薬品ＪＡＮコード +
    				" \n販売名:"+ 選択中の薬品販売名 +
    				" \n薬品名ヨミ:"+ 選択中の薬品薬品名ヨミ;

    			String title = "削除処理";

    			//テキストダイアログ処理
    	        alertDlg2 = new AlertDialog.Builder(
    	    		new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

    	        // ダイアログの設定
    	        alertDlg2.setTitle(title);      //タイトル
    	        alertDlg2.setMessage(text2);    //内容
    	        alertDlg2.setCancelable(true);  //キャンセルできるか
    	        
    	        // OK(postive)ボタンの設定
    	        alertDlg2.setPositiveButton(
    	    	    "このコードを削除" ,
    	            new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
                			// Reads the entry again from the captured result at the moment the
                			// button is pressed, using the position captured from the long press.
                			JSONObject 選択中の薬品1 = main.Jparse(arraytemp, "DATA"+String.valueOf(position));
                			String ＪＡＮコード2 = main.Jgetstring(選択中の薬品1,"ＪＡＮコード");

                	        String title = "削除処理";
                			String text2 = "オリジナルJAN:"+ ＪＡＮコード2 +
                				"\nのデータを削除すると今後この医薬品について表示、検索をすることができなくなります。\n本当に削除しますか？";
                			
                	        alertDlg2 = new AlertDialog.Builder(
                    	    		new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

                    	        // ダイアログの設定
                    	        alertDlg2.setTitle(title);      //タイトル
                    	        alertDlg2.setMessage(text2);    //内容
                    	        alertDlg2.setCancelable(true);  //キャンセルできるか
                    	        
                    	        // OK(postive)ボタンの設定
                    	        alertDlg2.setPositiveButton(
                    	    	    "このコードを削除" ,
                    	            new DialogInterface.OnClickListener() {
                    	                @Override
                    	                public void onClick(DialogInterface dialog, int which) {
                    	                	MainActivity activity = (MainActivity)getActivity();
                            				// The delete itself is done by the activity; this
                            				// fragment's list is not refreshed here.
                            				activity.SQLCustomIyakuDatabaseDelete(ＪＡＮコード2);
                    	                }
                    	            });
                    	        // キャンセル(ネガティブ)ボタンの設定
                    	        alertDlg2.setNegativeButton(
                    	    	    "キャンセル",
                    	            new DialogInterface.OnClickListener() {
                    	                @Override
                    	                public void onClick(DialogInterface dialog, int which) {
                    	                }
                    	            });
                    	        
                    	        // ダイアログの作成と表示
                    	        alertDlg2.create();
                    	        alertDlg2.show();
                    	        
    	                }
    	            });
    	        // キャンセル(ネガティブ)ボタンの設定
    	        alertDlg2.setNegativeButton(
    	    	    "キャンセル",
    	            new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                }
    	            });
    	        
    	        // ダイアログの作成と表示
    	        alertDlg2.create();
    	        alertDlg2.show();
    	        
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;  
            }  
        });  
        
        
        // リストアイテムが選択された時のイベントを処理  
        ListViewSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
  
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
                ListView listView = (ListView) parent;  
                String item = (String) listView.getItemAtPosition(position);  
                  
                Toast.makeText(getActivity().getApplicationContext(), item + " clicked",   
                        Toast.LENGTH_LONG).show();  
            }  
            public void onNothingSelected(AdapterView<?> parent) {  
                Toast.makeText(getActivity().getApplicationContext(), "no item selected",   
                        Toast.LENGTH_LONG).show();  
            }  
        });  
    }
    

    
    
    
    
    /**
     * Shows a delete dialog for a code record. The id comes from NFCID, or from BarcodeID when
     * NFCID is empty. For types 1 and 3 an extra text view is filled asynchronously. Confirming
     * calls DeleteCode with that id.
     */
    public void ShowDigDeleteCode(JSONObject jsonType){
		String id = main.Jgetstring(jsonType,"NFCID");
		if (id.equals("")) id = main.Jgetstring(jsonType,"BarcodeID");
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View layout = inflater.inflate(R.layout.textview, (ViewGroup)getActivity().findViewById(R.id.layout_root));
		
		// The raw type is kept as well because the type-1-or-3 check below needs the number, not
		// the label.
		String 種類f = getTypeString(main.Jgetstring(jsonType,"種類"));
		String 種類i = main.Jgetstring(jsonType,"種類");
		String 共通領域f = main.Jgetstring(jsonType,"共通領域");
		
		// For example, type "2" shows the カゴ label, followed by the value of the 共通領域 field.
		String text2 = "ID:"+id+" \n種類:"+種類f+" \n登録ID:"+共通領域f;

		//テキストダイアログ処理
		alertDlg2 = new AlertDialog.Builder(
			new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        // ダイアログの設定
        alertDlg2.setTitle(id);      //タイトル
        alertDlg2.setMessage(text2);    //内容
        alertDlg2.setCancelable(true);  //キャンセルできるか
        
        // Only these types get the downloaded text; the view is attached before the download
        // starts, so the text shows up in the dialog when the task finishes.
        if( 種類i.equals("1") | 種類i.equals("3") ){
        	alertDlg2.setView(layout);
        	DownloadTextView((TextView)layout.findViewById(R.id.textView),2,jsonType);
        }        
        
        // A final copy is needed so the anonymous button listener can capture the id.
        final String CodeIDf = id;
        
        // OK(postive)ボタンの設定
        alertDlg2.setPositiveButton(
    	    "このコードを削除" ,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	DeleteCode(whichOption, CodeIDf);
                }
            });
	        // キャンセル(ネガティブ)ボタンの設定
	        alertDlg2.setNegativeButton(
	    	    "キャンセル",
	            new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            });
        
        // ダイアログの作成と表示
        alertDlg2.create();
        alertDlg2.show();
    	
    }
    
	/**
	 * Builds a codeid_to_json request from the record's fields and lets TextDownloaderTaskCached
	 * load the reply into the given view. In online mode the user id, password, token and device
	 * id are also passed to the task; otherwise they stay null.
	 */
	private void DownloadTextView(TextView view_in,int option_in,JSONObject jsonTypeData){
		//URLを指定します。
		String id = main.Jgetstring(jsonTypeData,"NFCID");
		// Same id rule as ShowDigDeleteCode: NFCID first, BarcodeID when it is empty.
		if (id.equals("")) id = main.Jgetstring(jsonTypeData,"BarcodeID");
		String code = main.Jgetstring(jsonTypeData,"共通領域");
		String share2 = main.Jgetstring(jsonTypeData,"共通領域2");
		String type = main.Jgetstring(jsonTypeData,"種類");

		String ShohouImageOnlyIDURLEncode="";
		
		try
		{
			ShohouImageOnlyIDURLEncode = URLEncoder.encode(globals.ShohouImageOnlyID,"UTF-8");
			id = URLEncoder.encode(id,"UTF-8");
			type = URLEncoder.encode(type,"UTF-8");
			code = URLEncoder.encode(code,"UTF-8");
			share2 = URLEncoder.encode(share2,"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{


		}
		
		
		// The code id, type, code and share2 are added to this URL UTF-8 URL encoded.
		String texturl = "https://"+globals.localhost+"/php/medi/core/codeid_to_json.php?codeid="+id+"&type="+type+"&option="+option_in+"&code="+code+"&share2="+share2;


			String ID=null;
			String Password=null;
			String EncodeType=null;
			String android_id=null;
			// Outside online mode the four login values stay null.
			if(globals.IS_ONLINE_TYPE){
				ID=globals.MFNetUserID;
				Password=globals.MFNetPassword;
				EncodeType=globals.MFNetToken;
				android_id=globals.android_id;
			}

		//タスクを生成します
		TextDownloaderTaskCached textDownloadTask = new TextDownloaderTaskCached(view_in,null,option_in);
		//テキストファイルダウンロードを開始します
		textDownloadTask.execute(texturl,"",ID,Password,EncodeType,android_id);

	}
	
	
    /**
     * Puts the given code into the search box and runs a search with the current spinner filters;
     * whichTemp is not read.
     */
    public void EditBoxEnter(String CodeIDf,int whichTemp){
	    if(codeIDText!=null) codeIDText.setText(CodeIDf);
	    
	    SearchCustomIyakuIni();
	    
    }
    
    /**
     * Maps a type code from "1" to "4" to its display label; any other code gives an empty string.
     * The input must not be null, since equals is called on it.
     */
    private String getTypeString(String input){
    	String output = "";	  
        
    	if(input.equals("1")){
    		output="医薬品";
    	}else if(input.equals("2")){
    		output="カゴ";
    	}else if(input.equals("3")){
    		output="ユーザー";

    	}else if(input.equals("4")){
    		output="カメラ";
    	}
    	
    	return output;
    }


 
	
	
	
	/**
	 * Requests the list of values for one filter spinner. The URL carries only the option, so the
	 * server decides which list comes back.
	 */
	public void TypeStringSpinnerLoad (int option){
		String spinnerCheckURLStr="";

	    Bundle args = new Bundle();

		spinnerCheckURLStr="https://"+globals.localhost+"/php/medi/core/iyaku_code_read.php?option="+option;
		
		args.putString("urlStr", spinnerCheckURLStr);
		// ローダIDは option+30000
		getActivity().getSupportLoaderManager().restartLoader( option+30000, args, mLoaderCallbackJSONObject);
		
	}
	
	
	/**
	 * Rebuilds a spinner's adapter with the placeholder at position 0. When Connecterror is 0, one
	 * entry is added per DATA row, read from the field named by 共通S. For example, a result with
	 * DATA0 and DATA1 gives positions 0, 1 and 2. Setting a new adapter resets the selection, so
	 * any earlier filter choice on that spinner is lost.
	 */
	public void TypeStringSpinnerSet (final JSONObject data,final String 共通S ,final Spinner Spinner1,int Connecterror){
	        ArrayAdapter<String> adapter_temp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
     	   	adapter_temp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	         
	       	    adapter_temp.add("すべて");
	       	    if(Connecterror==0){ 
		       	    for(int i=0;i<data.length();i++){
		        	JSONObject 選択中の薬品 = main.Jparse(data, "DATA"+String.valueOf(i));
		        	
		        	adapter_temp.add(main.Jgetstring(選択中の薬品,共通S));
		            
		        }
	       	    }
		        
		        // With a null spinner the adapter is built but never used.
		        if(Spinner1!=null){
			        // アダプターを設定
		        	Spinner1.setAdapter(adapter_temp);
		    
			        // リスナーを登録
		        	Spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        	// 項目が選択された時
			            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			            	
			            }

			            public void onNothingSelected(AdapterView<?> parent) { } });
		       }
}
	
}
