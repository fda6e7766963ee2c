package com.velvozo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	AlertDialog.Builder alertDlg2;
	private AlertDialog m_dig_drugAlert;
	private AlertDialog m_dlgSkipAllKansa;
	ProgressDialog progressDialogKanjaAllInsert;

	public String USERNAME = "山田　太郎";

	boolean doPickingFinishedInsertAllCSV;
	
	public float getKanjaObjectUsage(JSONObject DrugObject, int action, float nowPartNumber) {
		//nowPartNumberを整数にする
		if(!detectIsDayUsage(DrugObject)){
			// Non-day-usage counts are rounded to whole units, but any positive count that rounds
			// to 0 becomes 1, so 0.3 gives 1 and 2.6 gives 3; zero and negative values are kept as
			// rounded.
			int numeratorFloat = Math.round(nowPartNumber);
			if(nowPartNumber > 0 && numeratorFloat==0) {
				nowPartNumber = 1;
			}
			else nowPartNumber = numeratorFloat;
		}
		String 服用回数 = Jgetstring(DrugObject, "服用回数");
		// Only the exact string "0" is replaced with 1, which keeps the 服用回数 divisor below from
		// being zero for that value.
		if(服用回数.equals("0")) 服用回数 = "1";
		String 日回数 = Jgetstring(DrugObject, "日回数");
		if(日回数.equals("0")) 日回数 = "1";
		String 薬品明細数 = Jgetstring(DrugObject, "薬品明細数");
		if(薬品明細数.equals("0")) 薬品明細数 = "1";
		String 服用量 = Jgetstring(DrugObject, "服用量");


		float 服用回数f = StringTofloat(服用回数);
		float 日回数f= StringTofloat(日回数); //1日何回服用か
		float 薬品明細数f= StringTofloat(薬品明細数);
		float 服用量f= StringTofloat(服用量);
		// With 服用量 3 and 日回数 2, 一日分 is 6, and action 0 with nowPartNumber 7 returns 42.
		float 一日分f= 服用量f*日回数f;
		float 一日あたりf= 日回数f*服用回数f;
		float 一回あたりf= 服用量f/服用回数f;

		// action 0 returns the total for nowPartNumber, action 1 returns 日回数×服用回数, and any other
		// value returns 服用量/服用回数.
		if(action == 0){
			return ( nowPartNumber * 一日分f);
		}
		else if(action == 1){
			return ( 一日あたりf);
		}
		else{
			return 一回あたりf;
		}
	}

	public void LoadListview(){
		// Both flags are cleared before the reload so it runs without the sound suppression or the
		// lock.
		globals.DisableSoundOnlyLoadListView=false;
		globals.LoadListviewLock = false;

		// Each cast is tried on its own, so whichever fragment type the container holds gets
		// reloaded, and a ClassCastException only means it holds the other type.
		try {
			frag_picking_pager fragKansaPager= (frag_picking_pager)getSupportFragmentManager().findFragmentById(R.id.container);
			if(fragKansaPager!=null) {
				fragKansaPager.LoadListview(0,true,false);
			}
		}
		catch (ClassCastException cause) {
			// 目的のFragmentではない
			cause.printStackTrace();
			Log.d("LoadListview", "frag_picking_pager container ClassCastException "+cause);
		}

		try {
			Fragment_camera_mode fragCam= (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
			if(fragCam!=null) {
				fragCam.LoadListview(0,true,false);
			}
		}
		catch (ClassCastException cause) {
			// 目的のFragmentではない
			cause.printStackTrace();
			Log.d("LoadListview", "Fragment_camera_mode container ClassCastException "+cause);
		}
	}

	public boolean getNowFragmentMain(){
		boolean isMain=false;
		try {
			Fragment_main nowfrag = (Fragment_main) getSupportFragmentManager().findFragmentById(R.id.container);
			if (nowfrag != null && nowfrag.isVisible() && globals != null) {
				isMain = true;
			}
		} catch (ClassCastException cause) {
			// 目的のFragmentではない
			Log.d("getNowFragmentMain", "ClassCastException ");
		}
		return isMain;
	}

	public boolean getNowFragPickingPager(){
		boolean isMain=false;
		try {
			// This checks container3, not container, and reports true only when the fragment there
			// is visible and globals is set.
			frag_picking_pager nowfrag = (frag_picking_pager) getSupportFragmentManager().findFragmentById(R.id.container3);
			if (nowfrag != null && nowfrag.isVisible() && globals != null) {
				isMain = true;
			}
		} catch (ClassCastException cause) {
			// 目的のFragmentではない
			Log.d("getNowFragPickingPager", "ClassCastException ");
		}
		return isMain;

	}


	public void showDigAuditHelp(){//重量監査

		AlertDialog.Builder builder3 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
		builder3.setTitle("確認");

		String str = "重量監査種類を変更することで、同一医薬品で重量が違う場合（バラ、分包品、予製など）の監査を行えます。\n\n重量監査種類についての解説ページを開いてよろしいですか？";
		builder3.setMessage(str);
		builder3.setCancelable(true);
		builder3.setPositiveButton("解説ページを開く",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoadPDF("https://docs.example/audit_type_manual.pdf", 2, "VelvoZo　監査マニュアル");
					}
				});
		builder3.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder3.create();
		builder3.show();
	}

	public void ShowDigIyakuCustomInsert(JSONObject drugobjectlog, boolean Editable,boolean YJEditable,boolean showJanInsertDig, String customJAN){
		FragmentManager fm = getSupportFragmentManager();
		Fragment prev = fm.findFragmentByTag("DigIyakuCustomInsert");
		// The tag lookup keeps a second copy of the dialog from being added while one is still
		// attached.
		if (prev == null) {
			Bundle bundle = new Bundle();
			// A null log object leaves the key out of the arguments.
			if(drugobjectlog!=null)bundle.putString("JSONObjectlog", drugobjectlog.toString());
			bundle.putBoolean("Editable", Editable);
			bundle.putBoolean("YJEditable", YJEditable);
			bundle.putString("customJAN", customJAN);
			bundle.putBoolean("showJanInsertDig", showJanInsertDig);
			Dialog_IyakuCustomInsert newFragment = new Dialog_IyakuCustomInsert();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			newFragment.setArguments(bundle);
			transaction.add(newFragment, "DigIyakuCustomInsert");
			transaction.commit();
		}
	}

	public void ShowDigWhenPopupIsChecked(String Title,String 薬品名,String 補足症状){
		// Any earlier warning is dismissed so only the newest one stays on screen.
		if (m_dig_drugAlert != null) m_dig_drugAlert.dismiss();
		m_dig_drugAlert = showSimpleDialogHTML(Title,"重要:<br>" + 薬品名+"<br><br>"+補足症状);
	}
	public void ShowDigKanjaNoKagoInsert(String ShohouID,String 患者名){
		ShowDigKanjaNoKagoInsert(ShohouID,患者名,null,null);
	}
	public void ShowDigKanjaNoKagoInsert(String ShohouID, final String 患者名,final JSONObject JSONList,final SimpleAdapter SAdapter){

		String username="";
		String USERID="";
		String android_id="";
		String KAGOID = "";

		Bundle bundle = new Bundle();
		bundle.putInt("カウント", 1);

		int count=0;
		// The bundle was just created, so these lookups return null and all four values are always
		// written, as entry 0 to match カウント 1.
		if(bundle.getString("カゴID"+String.valueOf(count))==null)bundle.putString("カゴID"+String.valueOf(count), globals.kagoID);
		if(bundle.getString("USERNAME"+String.valueOf(count))==null)bundle.putString("USERNAME"+String.valueOf(count), globals.USERNAME);
		if(bundle.getString("USERID"+String.valueOf(count))==null)bundle.putString("USERID"+String.valueOf(count), globals.USERID);
		if(bundle.getString("android_id"+String.valueOf(count))==null)bundle.putString("android_id"+String.valueOf(count), globals.android_id);

		try {
			KAGOID = URLEncoder.encode(globals.kagoID, "UTF-8");
			username = URLEncoder.encode(globals.USERNAME, "UTF-8");
			USERID = URLEncoder.encode(globals.USERID, "UTF-8");
			android_id = URLEncoder.encode(globals.android_id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 失敗した値以降は空文字のまま送る
		}
		// Keeps the counter in 1..100, so loader IDs run from 1200001 to 1200100. Each request
		// gets its own loader until the counter wraps, and restartLoader then replaces a request
		// still running under a reused ID.
		if(globals.LoadDeleteWaitTask==100)globals.LoadDeleteWaitTask = 0;
		globals.LoadDeleteWaitTask++;

		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/picking_finished_insert_csv.php?option=1"+
				"&username="+username+
				"&userid="+USERID+
				"&kagoid="+KAGOID+
				"&model="+android_id+
				"&shohouid="+ShohouID);
		// The callbacks capture 患者名, JSONList and SAdapter from this call, so each request reports
		// against its own row.
		getSupportLoaderManager().restartLoader(globals.LoadDeleteWaitTask + 1200000, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				createProgressBar();
				String url = args.getString("urlStr");
				// An empty URL yields no loader, after the progress bar has already been shown.
				if (!TextUtils.isEmpty(url)) return new AsyncFetchJSONLoader(getApplicationContext(), args);
				return null;
			}
			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject object) {
				try{

					try{
						dismissProgressBar();
						if(object!=null){
							// The server status is read from the "this" field. onLoading becomes
							// -1 on failure, 3 when already locked and 2 on success. An unknown
							// status leaves the row unchanged but still refreshes the adapter.
							if("FailConnect".equals(Jgetstring(object,"this"))|"NotAuth".equals(Jgetstring(object,"this"))|"NotFound".equals(Jgetstring(object,"this"))){
								Toast.makeText(getApplicationContext(),  患者名 +"様の送信に失敗しました", Toast.LENGTH_SHORT).show();
								if(JSONList!=null) JSONList.put("onLoading","-1");
							}else if("invalidJSON".equals(Jgetstring(object,"this"))){
								Toast.makeText(getApplicationContext(),  患者名 +"様の監査スキップ処理にエラー？", Toast.LENGTH_SHORT).show();
								if(JSONList!=null) JSONList.put("onLoading","-1");
							}else if("noID".equals(Jgetstring(object,"this"))){
								Toast.makeText(getApplicationContext(),  "IDが見つかりませんでした", Toast.LENGTH_SHORT).show();
								if(JSONList!=null) JSONList.put("onLoading","-1");
							}else if("locked".equals(Jgetstring(object,"this"))){
								Toast.makeText(getApplicationContext(),  "既に監査完了処理が実行中です" +" ※再度行う場合は少々お待ち下さい", Toast.LENGTH_SHORT).show();
								if(JSONList!=null) JSONList.put("onLoading","3");
							}else if("ok".equals(Jgetstring(object,"this"))){
								Toast.makeText(getApplicationContext(),  患者名 +"様の監査をスキップしました", Toast.LENGTH_SHORT).show();
								if(JSONList!=null) JSONList.put("onLoading","2");
							}
						}

						if(SAdapter!=null)SAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Destroying the finished loader stops its cached result from being delivered
					// to onLoadFinished again.
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("PickingFinishedInsertAllCSV", "onLoaderReset");
			}

		});
	}

	public void ShowDigKanjaAllInsert() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_pre_dispense_check, (ViewGroup) findViewById(R.id.layout_root));

		alertDlg2 = new AlertDialog.Builder(
				new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme)
		);
		alertDlg2.setTitle("確認");
		alertDlg2.setCancelable(true);
		alertDlg2.setView(dialogView);
		alertDlg2.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDialogKanjaAllInsert(false,false);
					}
				});
		alertDlg2.setNegativeButton(
				"キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDlg2.create();
		m_dlgSkipAllKansa =  alertDlg2.show();
	}


	public void progressDialogKanjaAllInsert(final boolean ShowNotif,final boolean AllRefresh){
		// The flag is set before the bulk insert starts, and cancelling the progress dialog clears
		// it while the insert keeps running.
		doPickingFinishedInsertAllCSV = true;
		SQLPickingFinishedInsertAllCSV(ShowNotif,AllRefresh);
		KanjaButtonPush(false,false,null,false);

		// Dismiss the old progress dialog before replacing it, or it would stay on screen with no
		// reference to close it.
		if (progressDialogKanjaAllInsert != null) {
			progressDialogKanjaAllInsert.dismiss();
		}
		String Where="";
		if(AllRefresh)Where="(監査途中または予製中を除く)";
		progressDialogKanjaAllInsert = new ProgressDialog(MainActivity.this);
		progressDialogKanjaAllInsert.setMessage("現在、すべての処方情報"+Where+"をスキップしています。しばらくお待ちください");
		progressDialogKanjaAllInsert.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogKanjaAllInsert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				doPickingFinishedInsertAllCSV = false;
				Toast.makeText(MainActivity.this, "※データベース登録処理はバックグラウンドで動作します", Toast.LENGTH_LONG).show();

				getSupportLoaderManager().destroyLoader(10489);
			}
		});
		progressDialogKanjaAllInsert.show();

		goToNextSequence(11);

		// The screen stays on during the bulk skip; this method never clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


}
