package com.velvozo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	boolean nowExistKanjaListAlert;
	public  void checkPrePatientInfo(String shohouid){
		// Both sides are always evaluated. An alert is shown only when the stored info belongs to
		// this prescription.
		if(globals.prePatientInfoShouhouID.equals(shohouid)&(globals.PrePatientInfo !=null)){
			nowExistKanjaListAlert =false;
			final JSONObject prePatientInfo = globals.PrePatientInfo;
			if (prePatientInfo.has("ノーチェック")) {
				setPrePatientAlertDismissOrMoveToRight(globals.kagoID);
				Log.d("icon", "nocheck");
			} else {

				// Checks run in priority order, and only the first match sets the alert.
				if (prePatientInfo.has("相互作用チェック")) {
					setPrePatientAlert(1);
				} else if (prePatientInfo.has("重複投与チェック")) {
					setPrePatientAlert(6);
				}else if (prePatientInfo.has("前回処方箋")) {
					if (prePatientInfo.has("前回同一診療科")) {
						JSONObject prePrescribeJSON = Jparse(prePatientInfo, "前回処方箋");
						int iterator = 0;
						double appretiate = 0;
						// ratios of the day-count entries all agree
						boolean eq = true;
						// every non-comment entry is a 日回数 entry
						boolean onlyDayCount = true;
						// no non-comment entry was found
						boolean noclude = true;
						// Entries are keyed "1", "2", … and reading stops at the first missing
						// key.
						while (prePrescribeJSON.has("" + (iterator + 1))) {
							JSONObject tempObject = Jparse(prePrescribeJSON, "" + (iterator + 1));

							String category = Jgetstring(tempObject, "区分");

							String datatype = Jgetstring(tempObject, "今回日回区分");
							boolean isMedicineNum =category.equals("薬品明細数");
							// Comment, reserve and 薬品明細数 rows are skipped entirely and do not
							// clear noclude.
							if(!(category.equals("用法コメント１")|isMedicineNum|category.equals("用法部予備")
									|category.equals("用法コメント２")|category.equals("用法コメント３")
									|category.equals("用法コメント４")|category.equals("用法コメント５"))) {
								if (category.equals("日回数")&datatype.equals("日数")) {
									
									String former =Jgetstring(tempObject, "前回");
									String me = Jgetstring(tempObject, "今回");
									if(appretiate == 0){
										// The first nonzero ratio becomes the baseline. For
										// example, 前回 14 over 今回 7 gives 2.0, and a later 28 over
										// 14 also gives 2.0, so eq stays true.
										appretiate = StringTofloat(former)/StringTofloat(me);
									}else{
										double another = StringTofloat(former)/StringTofloat(me);
										// Later ratios must lie strictly within ±0.1 of the
										// baseline.
										if(!((another-appretiate<0.1)&(another-appretiate>-0.1))){
											eq = false;
										}
									}
								}else if (!(datatype.equals("回数")&category.equals("日回数"))) {
									onlyDayCount = false;
								}
								noclude = false;
							}
							iterator++;
						}
						// 7 means only comment rows, 8 means only consistent day-count changes,
						// and 2 means any other difference.
						if(noclude){
							setPrePatientAlert(7);
						}else{
							if(onlyDayCount&eq){
								setPrePatientAlert(8);
							}else {

								setPrePatientAlert(2);
							}
						}
						
					} else {
						setPrePatientAlert(3);
					}
				} else if (prePatientInfo.has("前回同一診療科")) {
					setPrePatientAlert(4);
				} else {
					setPrePatientAlert(5);
				}
			}
		}else{
			Log.d("icon","no_match " + "shohouid" + shohouid + " globals.prePatientInfoShouhouID" + globals.prePatientInfoShouhouID+ " globals.shohouID" +  globals.shohouID);
			setPrePatientAlertDismissOrMoveToRight(globals.kagoID);
		}
	}
	public void stopLoadingPrePatientInfo(){
		globals.PrePatientInfo =null;

		getSupportLoaderManager().destroyLoader(193466);
		setPatientInfoLoadingVisibility(true);
	}
	public void  getPrePatientInfo(final String shouhouid,final String csvname,final int num0,final int num1,final View dialogView){
		// num0 >= 0 preloads into a slot. A negative num0 is the foreground load that resets the
		// alert and shows loading.
		if(num0>=0){
			globals.PrePatientInfoPreLoad[num0][num1] =null;
		}else{

			Log.d("icon","getPrePatientInfo");

			setPrePatientAlertDismissOrMoveToRight(globals.kagoID);

			setPatientInfoLoadingVisibility(false);

		}
		// Each loader gets its own id. For example num0=2, num1=5 gives 193772, and num0=-1,
		// num1=-1 gives 193466, the id that stopLoadingPrePatientInfo destroys. Ids stay distinct
		// only while num1 is within 0..99.
		int loaderNum = num0*100+num1+193567;
		Bundle mBundle = new Bundle(1);
		if(csvname ==null ){
			 mBundle.putString("urlStr", "https://"+globals.localhost+"/php/medi/core/csv/csvtojson.php?filename="+shouhouid+"&nodrug=true&pre=true&android_id="+globals.android_id);

		}else{

			mBundle.putString("urlStr", "https://"+globals.localhost+"/php/medi/core/csv/csvtojson.php?filename="+shouhouid+"&nodrug=true&pre=true&specifycsv="+csvname+"&android_id="+globals.android_id);
				}
		getSupportLoaderManager().restartLoader(loaderNum, mBundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				if (!TextUtils.isEmpty(args.getString("urlStr"))) {

					return new AsyncFetchJSONLoader(MainActivity.this, args);
				}

				return null;
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject argsobject) {
				try {
					setPatientInfoLoadingVisibility(true);
					if (argsobject != null) {
						if ("FailConnect".equals(Jgetstring(argsobject, "this"))|"NotAuth".equals(Jgetstring(argsobject, "this"))|"NotFound".equals(Jgetstring(argsobject, "this"))){//通信できなかったら



							Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();


						} else if ("kara".equals(Jgetstring(argsobject, "this"))) {


						} else {
							if ("invalidJSON".equals(Jgetstring(argsobject, "this"))) {
								Toast.makeText(getApplicationContext(),"処理CSV:" + "invalidJSON"+"："+"サーバーサイドに問題あり？",Toast.LENGTH_SHORT).show();
							} else {
								if (num0 >= 0) {
									globals.PrePatientInfoPreLoad[num0][num1] = argsobject;
									CheckBox which_prescribe_checkBox = (CheckBox) dialogView.findViewById(R.id.which_prescribe_checkBox);

									ProgressBar which_prescribe_progressBar = (ProgressBar) dialogView.findViewById(R.id.which_prescribe_progressBar);
									if (which_prescribe_checkBox != null) {
										which_prescribe_checkBox.setVisibility(View.VISIBLE);
									}
									if (which_prescribe_progressBar != null) {
										which_prescribe_progressBar.setVisibility(View.GONE);
									}
								} else {
									// The id must be stored before the check, because the check
									// compares against it.
									globals.prePatientInfoShouhouID = shouhouid;
									globals.PrePatientInfo = argsobject;
									checkPrePatientInfo(shouhouid);
								}
							}
						}
					}
					Log.d("JSONObjectCSV", "onLoadFinished");
				}catch(NullPointerException e){
					Log.e("CSVNullPointerException",e.toString());
				}try {

					// This runs even if result handling threw, so restartLoader with this id
					// starts fresh.
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onLoaderReset(Loader<JSONObject> arg0) {
				Log.d("JSONObjectCSV","onLoaderReset");
			}
		});



	}

	public void kanjaCSVtoJSON(final String shohouid ,final boolean pickingCheck){
		kanjaCSVtoJSON(shohouid,pickingCheck,true,null, globals.kagoID,false);
	}
	public void kanjaCSVtoJSON(final String shohouid, final boolean pickingCheck,final boolean isPreparable){
		kanjaCSVtoJSON(shohouid,pickingCheck,true,null, globals.kagoID,isPreparable);
	}
}
