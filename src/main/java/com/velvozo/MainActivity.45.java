package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	AlertDialog.Builder alertDlg;
	AlertDialog.Builder alertDlg2;

	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderSearch_Gene;
	private Handler handler;

	public void ShowDigFromKanjaID(String kanjaID, String shohouid,int isPrepare) {  //Loads the prescription data of the patient and shows it
		globals.kanjaIsPrepare = isPrepare;
		Bundle bundle = new Bundle(1);

		// URLEncoder.encode does not accept null, so a missing prescription ID is sent as an empty
		// shohouid parameter. kanjaID has no such guard and must not be null.
		if (shohouid == null)shohouid = "";

		String urlstr="https://" + globals.localhost + "/php/medi/core/picking_from_kanjaid_show.php?kanjaid=";
		String encodedKanjaID = "",encodedShohouid ="";
		// UTF-8 is always supported, so this catch should not run. If it did, the empty defaults
		// would be sent as blank parameters.
		try {
			encodedKanjaID = URLEncoder.encode(kanjaID, "UTF-8");
			encodedShohouid = URLEncoder.encode(shohouid, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlstr += encodedKanjaID;
		urlstr += "&shohouid=";
		urlstr += encodedShohouid;

		bundle.putString("urlStr", urlstr);

		// restartLoader with the fixed id 50 replaces any earlier patient lookup still in
		// progress, so only the most recent call delivers a result.
		getSupportLoaderManager().restartLoader(50, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				// The progress dialog opens when the loader is created and is dismissed first
				// thing in onLoadFinished, so every finished load closes it.
				createProgressDialog("読み込み中");
				String loadingurl = bundle.getString("urlStr");

				if (!TextUtils.isEmpty(loadingurl)) {
					return new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				return null;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> data, JSONObject FItemList) {
				try {

					dismissProgressDialog();

					if (FItemList!=null) {

						// The server reports status through the "this" key. FailConnect, NotAuth
						// and NotFound all count as a communication error, invalidJSON means
						// unreadable patient data, and kara means no data. Any other value is
						// treated as a real result.
						if("FailConnect".equals(Jgetstring(FItemList, "this")) | "NotAuth".equals(Jgetstring(FItemList, "this")) | "NotFound".equals(Jgetstring(FItemList, "this")))
								Toast.makeText(getApplicationContext(),"通信エラー", Toast.LENGTH_SHORT).show();
						else if ("invalidJSON".equals(Jgetstring(FItemList, "this")))Toast.makeText(getApplicationContext(),"患者情報不明エラー", Toast.LENGTH_SHORT).show();
						else if( "kara".equals(Jgetstring(FItemList, "this")))
						{
							// During preparation (isPrepare > 0), a missing patient needs the
							// blocking dialog that explains what to do. Otherwise a short toast is
							// enough.
							if(isPrepare > 0)
								showSimpleDialog("患者情報が登録されていません", "予製を行うには待機中の処方箋を監査済みにし、患者情報を登録する必要があります", false);
							else {
								Toast.makeText(getApplicationContext(), "患者情報はありません", Toast.LENGTH_SHORT).show();
							}
						}
						else {

							// The result is stored before the timer task is scheduled, so it is
							// already set whenever that task runs.
							globals.KanjaIDJSON =  FItemList;
							timer = new Timer();
							DigKanjaIDHandler DigKanjaIDhandler = new DigKanjaIDHandler(getApplicationContext(),0);
							// A delay of 0 runs the handler at once, but on the Timer's own thread
							// rather than the UI thread. Each call replaces the timer field with a
							// new Timer.
							timer.schedule(DigKanjaIDhandler, 0L);
						}

					}

					// The loader is destroyed once its result is handled, including a null result,
					// so that result is not delivered again on a later restart.
					getSupportLoaderManager().destroyLoader(data.getId());

				}
				catch(NullPointerException e){e.printStackTrace();}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> data) {
				Log.d("KanjaID","onLoaderReset");
			}
		});

	}

	public void  ShowDialogSpeechInputChoice(ArrayList<String> KaishaArrayList,boolean IyakuPrepare){//for Dialog  DigIyakuPrepare

			Bundle bundle = new Bundle();
			// Search words go in as "ワード0" to "ワード<n-1>", with n under "カウント". An empty list sends
			// a count of 0 and no words.
			int nEndKameiSearch=KaishaArrayList.size();
			bundle.putInt("カウント", nEndKameiSearch);
			for (int index = 0; index < nEndKameiSearch; index++)bundle.putString("ワード" + String.valueOf(index),KaishaArrayList.get(index));
			String urlstr = "https://" + globals.localhost + "/php/medi/core/search_kusuri_speech_input.php?option=0&Limit=400&LimitIni=0&priority=1" ;
			bundle.putString("urlStr", urlstr);

			getSupportLoaderManager().restartLoader(16, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {//16
				@Override
				public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
					createProgressDialog("検索中");
					String loadingurl = bundle.getString("urlStr");
					if (!TextUtils.isEmpty(loadingurl)) {
						return new AsyncFetchJSONLoader(getApplication(), bundle);
					}
					return null;
				}
				@Override
				public void onLoadFinished(Loader<JSONObject> data, JSONObject jsonobject) {
					try {
						dismissProgressDialog();

						// Take-stock mode has priority over the shelf fragment and the prepare
						// flag. Result mode 4 is used there, 5 for preparation, and 1 otherwise.
						if (globals.PageDialog_TAKE_STOCK_MODE )  SearchResultView(4/*look number,int InputOption*/, jsonobject, false);
						else {
							if (globals.Fragment_shelf_number)SearchResultView(1/*look number,int InputOption*/, jsonobject, true);
							else if (!IyakuPrepare)SearchResultView(1/*look number,int InputOption*/, jsonobject, false);
							else SearchResultView(5, jsonobject, false);
						}

						Log.d("JSONObject3","onLoadFinished");
						getSupportLoaderManager().destroyLoader(data.getId());
					}catch(NullPointerException e){e.printStackTrace();}
				}
				@Override
				public void onLoaderReset(Loader<JSONObject> data) {
					Log.d("JSONObject2","onLoaderReset");
				}
			});

	}

	public void ShowDigStockDrugInfoToSection(final String shelffacekey,final String shelftakeid, final int shelftakey,final int shelftakex,String shelftakeori,final JSONObject ScanJsonObject,int after_task){
		Bundle bundle = new Bundle();

		String urlstr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=17&shelftakev=" + shelftakey +
				"&shelftakel=" + shelftakex +
				"&shelfid=" + shelffacekey +
				"&shelftakeid=" + shelftakeid +
				"&ori=" + shelftakeori +
				"&aftertask=" + after_task
		;

		bundle.putString("urlStr", urlstr);

		boolean JanCode_True=false;
		ShowDigStockDrugInfoToSectionLoder(JanCode_True,bundle, shelftakeori, ScanJsonObject);

	};


	/**
	 * This variant adds jancode and sends option 18, where the other sends option 17. The loader
	 * ids 20018 and 20017 follow the option.
	 */
	public void ShowDigStockDrugInfoToSection(final String shelffacekey,final String shelftakeid, final int shelftakey,final int shelftakex,String JanCode,String shelftakeori,final JSONObject ScanJsonObject,int after_task){
		Bundle bundle = new Bundle();
		String urlstr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=18&shelftakev=" + shelftakey +
				"&shelftakel=" + shelftakex +
				"&shelfid=" + shelffacekey +
				"&shelftakeid=" + shelftakeid +
				"&jancode=" +JanCode +
				"&ori=" + shelftakeori +
				"&aftertask=" + after_task
		;

		bundle.putString("urlStr", urlstr);

		boolean JanCode_True=true;
		ShowDigStockDrugInfoToSectionLoder(JanCode_True,bundle, shelftakeori, ScanJsonObject);

	};

	public void ShowDigStockDrugInfoToSectionLoder(final boolean JanCode,Bundle bundle,String shelftakeori,final JSONObject ScanJsonObject) {

		final int SetLoderID;
		// Each variant gets its own loader id, so a JAN-code lookup and a plain lookup do not
		// cancel each other.
		if(JanCode)SetLoderID=20018;
		else SetLoderID=20017;

		getSupportLoaderManager().restartLoader(SetLoderID, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
				createProgressDialog("読み込み中");
				String loadingurl = bundle.getString("urlStr");

				if (!TextUtils.isEmpty(loadingurl)) {
					return new AsyncFetchJSONLoader(getApplication(), bundle);
				}
				return null;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> data, JSONObject FItemList) {
				try {

					dismissProgressDialog();

					if (FItemList!=null) {

						if("FailConnect".equals(Jgetstring(FItemList, "this")) | "NotAuth".equals(Jgetstring(FItemList, "this")) | "NotFound".equals(Jgetstring(FItemList, "this")))
							Toast.makeText(getApplicationContext(),"通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();
						else if ("invalidJSON".equals(Jgetstring(FItemList, "this")))Toast.makeText(getApplicationContext(),"監査完了処理にエラー？", Toast.LENGTH_SHORT).show();
						else if( "kara".equals(Jgetstring(FItemList, "this")))
						{
							Toast.makeText(getApplicationContext(),"棚に登録されている医薬品がありません", Toast.LENGTH_SHORT).show();
						}
						else {

							final JSONObject DATA;
							final JSONObject CV_json;
							// Only the first entry of DATA and 医薬品 is used. Any further entries
							// are ignored.
							DATA = Jparse(FItemList, "DATA" + String.valueOf(0));
							CV_json = Jparse(FItemList, "医薬品" + String.valueOf(0));

							String take_shelf_joutai=Jgetstring(CV_json, "棚使用形態");
							String take_shelf_shurui=Jgetstring(CV_json, "棚監査種類");
							String shelfcomment=Jgetstring(CV_json, "棚コメント");
							String shelfOrderX=Jgetstring(CV_json, "縦");
							int shelfX=StringToint(shelfOrderX);
							String shelfOrderY=Jgetstring(CV_json, "横");
							int shelfY=StringToint(shelfOrderY);
							String ShelfID=Jgetstring(CV_json, "棚ID");
							String TakeID=Jgetstring(CV_json, "棚卸ID");
							String ori= Jgetstring(CV_json, "ori");
							String aftertask= Jgetstring(CV_json, "aftertask");
							Log.d("takestock finish", ori);

							if(data.getId() == 20018 | data.getId() == 20017) {
								Bundle bundle = new Bundle();
								// The server's 横 and 縦 values are passed on plus one. For example,
								// "0" becomes 1 and "3" becomes 4.
								int takestockY = shelfY + 1, takestockX = shelfX + 1;

								bundle.putInt("横", takestockY);
								bundle.putInt("縦", takestockX);
								bundle.putString("ori",ori);

								// The usage type and audit type keys are put only when the server
								// sent a value. The handler then sees a missing key rather than a
								// number parsed from a blank.
								if (!take_shelf_joutai.equals(""))
									bundle.putInt("棚使用形態", StringToint(take_shelf_joutai));
								if (!take_shelf_shurui.equals(""))
									bundle.putInt("棚監査種類", StringToint(take_shelf_shurui));

								// The scanned JSON travels as a string, because a Bundle cannot
								// hold a JSONObject directly.
								if(ScanJsonObject!=null)bundle.putString("originalJSON",ScanJsonObject.toString());// originalJSON

								Log.d("takestock", bundle.toString());


								// aftertask is read back from the server response, not taken from
								// the after_task argument that was sent.
								bundle.putString("aftertask",aftertask);
								timer = new Timer();
								ShowDigDrugInfoHandler showDigDrugInfoHandler = new ShowDigDrugInfoHandler(getApplicationContext(), DATA, 1, bundle, false);
								timer.schedule(showDigDrugInfoHandler, 0L);

							}
						}
					}
					Log.d("JSONObject3","onLoadFinished");
					getSupportLoaderManager().destroyLoader(data.getId());
				}catch(NullPointerException e){e.printStackTrace();}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> data) {
				Log.d("JSONObject2","onLoaderReset");
			}
		});

	}

	public void ShowDigStockDrugInfo(final JSONObject data, Bundle CV_bundle,int OnSection_flag,boolean directlyAdd) {

		timer = new Timer();
		ShowDigDrugInfoHandler showDigDrugHandler = new ShowDigDrugInfoHandler(getApplicationContext(),data,OnSection_flag,CV_bundle,directlyAdd);
		timer.schedule(showDigDrugHandler, 0L);
	}


	public void ShowDigDrugInfo(JSONObject data,boolean directlyAdd) {

		String KobetuIyakuhinCode=Jgetstring(data, "YJコード");
		String KobetuIyakuhinCode2=Jgetstring(data, "個別医薬品コード");

		// Either code is enough to show the drug. The setup dialog appears only when both the YJ
		// code and the individual drug code are empty.
		if(KobetuIyakuhinCode.equals("") & KobetuIyakuhinCode2.equals(""))  {
			showSimpleDialog("個別医薬品コードをレセコンにて設定してください", "個別医薬品コード（YJコード）が設定されていないためデータの表示ができません。レセコンより個別医薬品コード（YJコード）の出力を設定する必要があります\n※レセコンからの個別医薬品コード出力についてはレセコンメーカーに「NSIPS連動先の監査システムで個別医薬品コードが必要なので、個別医薬品コードを独自に追加（設定）したい」とお伝え下さい。独自に追加（設定）する個別医薬品コードはすでに存在するコードと重複しなければ、何でも大丈夫です" , true);
		}
		else {

			timer = new Timer();
			// Section flag 0 with no bundle marks a plain drug view, unlike the take-stock path.
			ShowDigDrugInfoHandler showDigDrugHandler = new ShowDigDrugInfoHandler(getApplicationContext(), data, 0, null, directlyAdd);
			timer.schedule(showDigDrugHandler, 0L);
		}

	}

	public void ShowInventoryList (JSONObject data) {
		Bundle bundle = new Bundle();

		String syouhinmei = Jgetstring(data, "一般名");
		String hanbaimei = Jgetstring(data, "販売名");
		String kobetuyjcode = Jgetstring(data, "個別医薬品コード");
		ArrayList<String> InventoryArrayList= new ArrayList<String>();
		// Exactly one search word is sent, the individual drug code, so カウント is always 1 here.
		InventoryArrayList.add(kobetuyjcode);

		int nEndKameiSearch=InventoryArrayList.size();
		bundle.putInt("カウント", nEndKameiSearch);
		for (int index = 0; index < nEndKameiSearch; index++)bundle.putString("ワード" + String.valueOf(index),InventoryArrayList.get(index));

		String urlstr = "https://" + globals.localhost +
				"/php/medi/core/search_kusuri_speech_input.php?option=5&Limit=99999&LimitIni=0";
		bundle.putString("urlStr", urlstr);

		// mLoaderSearch_Gene must be assigned before this runs, because it supplies the callbacks
		// for loader 17.
		getSupportLoaderManager().restartLoader(17, bundle, mLoaderSearch_Gene);

	}

	public void ShowInventory (JSONObject data) {
		View alterDlogView = LayoutInflater.from(this).inflate(R.layout.dialog_inventory,(ViewGroup)findViewById(R.id.layout_root));

		alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));

		String title = Jgetstring(data, "販売名");

		alertDlg.setTitle(title);
		alertDlg.setView(alterDlogView);

		DialogInterface.OnClickListener okbtnListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// Set OK button
		alertDlg.setPositiveButton("OK", okbtnListener);
		AlertDialog alert = alertDlg.create();
		alert.show();
	}


	public void showNetworkCameraHelp(boolean KeitaiNumberCheck) {//Camera help

		alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
		alertDlg2.setTitle("確認");
		final String message;
 		 if(KeitaiNumberCheck)message="ネットワークカメラ（カメラ名）の設定をすると、監査時の様々なタイミングで自動的に写真撮影をし、患者ごとにクラウドに保存出来るようになります。<br><br>[カメラ一覧]で現在リンクされているAndroid端末とカメラ名を確認できます。<br>[カメラ連動はかり]では、電子はかりでの撮影条件を設定可能です。<br><br><font color='#E53935'>※内蔵カメラで撮影する場合、カメラプレビューをオンにする必要があります</font>（Webカメラ(USB接続)ではカメラプレビューがオフでも撮影可）";
		 else message="ネットワークカメラ（カメラ名）の設定をすると、監査時の様々なタイミングで自動的に写真撮影をし、患者ごとにクラウドに保存出来るようになります。<br><br>※調剤画面右下の矢印[➘]を長押しで設定画面を開くことができます";

		// Html.fromHtml is needed so that the <br> breaks and the red font tag in the message are
		// rendered rather than shown as text.
		alertDlg2.setMessage(Html.fromHtml(message));
		// Set OK button
		alertDlg2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert2 = alertDlg2.create();
		alert2.show();
	}


	public void reCreateDigNFCorBarcodeWrite(JSONObject drugdata_reCreate,int onSection,int showDigDrug,String JancodeEdit,String HeaderJancode,String HRIedit,boolean keiryo,Bundle CV_bundle,String takeshelf_suri,String takeshelffuku_suri,String takeshelffuku_suri2,boolean SaveNextTimerFirst,boolean showTakeCopy,float EditedRatio,int NumberMode){

		// Section 7 uses flag 5, and every other section uses flag 2.
		int InspectionCodeCreate_flag; if(onSection==7)InspectionCodeCreate_flag=5; else InspectionCodeCreate_flag=2;

		InitActivity.ShowDigNFCorBarcodeWriteHandler showDigNFCorBarcodeWriteHandler = new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(),drugdata_reCreate,onSection,InspectionCodeCreate_flag,showDigDrug,JancodeEdit,HeaderJancode,HRIedit,keiryo,CV_bundle,takeshelf_suri,takeshelffuku_suri,takeshelffuku_suri2,SaveNextTimerFirst,showTakeCopy,EditedRatio,NumberMode);
		new Timer().schedule(showDigNFCorBarcodeWriteHandler, 0L);

	}

	public void ShowDigNFCorBarcodeWriteInspection(JSONObject drugdata_reCreate){

		// Flag 5 requests the inspection barcode. The remaining arguments are left at zero, null
		// or false.
		InitActivity.ShowDigNFCorBarcodeWriteHandler showDigNFCorBarcodeWriteHandler = new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), drugdata_reCreate, 5/*InspectionBarcode*/ ,0,0,null,null,null,false,null);
		new Timer().schedule(showDigNFCorBarcodeWriteHandler, 0L);

	}

}
