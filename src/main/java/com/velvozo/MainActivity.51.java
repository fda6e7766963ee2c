package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	//[2-3]画面
	AlertDialog.Builder alertDlg2;
	Thread cntThread;
	boolean repeatFlg;
	private Handler handler;



    public void setPrePatientInfoUsageDirect(boolean DefaultOrKanja , String id , String in_take_id,String in_take,String AuditType){
			String top_KeyValueString,KeyValueString2;
			JSONObject top_KeyValueData,KeyValueData2;
        	JSONArray In_TakeArry;
        	boolean idov;
        	try {
		   		if (globals.PrePatientInfo != null){
		   			top_KeyValueString = "用法部";
		 	   		top_KeyValueData = Jparse(globals.PrePatientInfo,top_KeyValueString);
		   			// Entries are keyed "1", "2", and so on, and the scan stops at the first
		   			// missing number.
		   			for( int pos=1;top_KeyValueData.has("" + pos);pos ++){
		   				KeyValueString2 = "" + pos;
		   				KeyValueData2 = Jparse(top_KeyValueData,KeyValueString2);
			   			JSONObject SubJsonObject = Jparse(KeyValueData2,"服用Bundle");
		   				if(Jgetstring(KeyValueData2,"用法コード１").equals( id) ){
			               if(DefaultOrKanja) {
			   					// With no list yet, a one-entry list is created and the loop moves
			   					// on to the next entry. The merge below runs only on a list that
			   					// already existed.
			   					if ( SubJsonObject.has( "default_in_take") ){
			   						In_TakeArry = SubJsonObject.getJSONArray("default_in_take");
			   					}else{
			   						JSONObject jsonObj = new JSONObject();
			       		    		jsonObj.put( "audit_skip", "" + AuditType);
			       		    		jsonObj.put("in_take_id", "" + in_take_id );
			       		    		jsonObj.put("in_take_name", "" + in_take );
			       		    		In_TakeArry  = new JSONArray();
			       		    		In_TakeArry.put(jsonObj);
			   						SubJsonObject.put( "default_in_take", In_TakeArry);
			   						continue ;
			   					}
			   				}else {
				   				if ( SubJsonObject.has( "kanja_in_take") ){
				   					In_TakeArry = SubJsonObject.getJSONArray("kanja_in_take");
				   				}else{
				   					JSONObject jsonObj = new JSONObject();
				       		    	jsonObj.put( "audit_skip", "" + AuditType);
				       		    	jsonObj.put("in_take_id", "" + in_take_id );
				       		    	jsonObj.put("in_take_name", "" + in_take );
				       		    	In_TakeArry  = new JSONArray();
				       		    	In_TakeArry.put(jsonObj);
				   					SubJsonObject.put( "kanja_in_take", In_TakeArry);
				   					continue ;
				      	    	}
			     		    }
			               // 同じ服用IDがあれば監査スキップを更新し、なければ追加する
			               idov = true ;
		    	    		// Every entry with this intake ID gets the new skip value. A new entry
		    	    		// is appended only when none matched.
		    	    		for(int i=0 ; i<In_TakeArry.length();i++){
		    	    			JSONObject nowIn_TakeObject = In_TakeArry.getJSONObject(i);
		    	    			if ( nowIn_TakeObject.getString("in_take_id").equals(in_take_id)){
		    	    				nowIn_TakeObject.put( "audit_skip", "" + AuditType);
		        	    	    	idov = false ;
            					}
                			}
                			if (idov){
		        	    		JSONObject jsonObj = new JSONObject();
                      			jsonObj.put( "audit_skip", "" + AuditType);
                      			jsonObj.put("in_take_id", "" + in_take_id );
                      			jsonObj.put("in_take_name", "" + in_take );
	        	    			In_TakeArry.put(jsonObj);
		        	    	}

                		}
        	    	}
		   		}
        	}catch(JSONException e){
        		 // A JSONException ends the scan, and entries already changed keep their changes.
        		 e.printStackTrace();
        	}
    }

    public void setPrePatientInfoYJDirect(boolean DefaultOrKanja , String id , String AuditType){
		String top_KeyValueString,KeyValueString2;
		JSONObject top_KeyValueData,KeyValueData2;
		try {
		   	if (globals.PrePatientInfo != null){
		   		top_KeyValueString = "薬品部";
		 	   	top_KeyValueData = Jparse(globals.PrePatientInfo,top_KeyValueString);
		   		// Both levels are read as keys 1 to length(). Every drug with a matching YJ code
		   		// is updated, not just the first.
		   		for( int pos=1;pos<top_KeyValueData.length()+1 ;pos ++){
        	   		KeyValueString2 = "" + pos;
        	   		KeyValueData2 = Jparse(top_KeyValueData,KeyValueString2);
        	   		for( int pos2=1;pos2<KeyValueData2.length()+1 ;pos2 ++){
        	   			String KeyValueString3 = "" + pos2;
					    JSONObject KeyValueData3 = Jparse(KeyValueData2,KeyValueString3);
		   	   			Jgetstring(KeyValueData3,"薬品名");
		   	   			if(Jgetstring(KeyValueData3,"YJコード").equals(id)){
        	   				   if(DefaultOrKanja) {
				   	        	 KeyValueData3.put( "default_audit_skip", AuditType );
		   	   				   }else {
				   	        	 KeyValueData3.put( "kanja_audit_skip", AuditType );
		   	   				   };
				   		}
				    }
				}
		   	}
		} catch (JSONException e) {
				 e.printStackTrace();
		}
    }

   final void regDrugEdit(View lView ,AlertDialog TimerDrugdialog,
		   JSONObject wJsonObject, Spinner importantSpinner ,  CheckBox regcheckPopup ,
		   CheckBox regcheckTekiyo , CheckBox regcheckinUse , CheckBox regWeightCheck ,
		   CheckBox regCamTypeCheck, Spinner PackageSpin,String Yjcode ){

		String weighttext = ((TextView)lView.findViewById( R.id.weight_text )).getText().toString();
		String youkiweighttext = ((TextView)lView.findViewById( R.id.youkiweight_text )).getText().toString();
		String sppecialWeightName = ((EditText)lView.findViewById( R.id.DrugInfoSPName )).getText().toString();
		String EditComment = ((EditText)lView.findViewById( R.id.commedit )).getText().toString();
    	String placetext = ((EditText)lView.findViewById( R.id.placeedit )).getText().toString();
    	// Commas are turned into full-width commas before the text is coloured and stored, and the
    	// user is told with a toast.
    	if (placetext.contains(",") ) {
    		placetext= placetext.replace(",", "，");
    		Toast.makeText(this, "※カンマ[,]は全角[，]に置き換えました", Toast.LENGTH_SHORT).show();
    	};
    	String ImportantComment = addColorString( placetext,importantSpinner.getSelectedItemPosition());
    	boolean ResisterPopup = regcheckPopup.isChecked();
    	boolean ResisterAdopted = regcheckTekiyo.isChecked();
    	boolean ResisterInUse =  regcheckinUse.isChecked();
    	boolean ResisterWeightCheck =regWeightCheck.isChecked();
    	boolean ResisterCamTypeCheck =regCamTypeCheck.isChecked();
    	int PackageRet = PackageSpin.getSelectedItemPosition();
    	// The spinner position maps to the stored skip code: position 2 stays 2, position 1
    	// becomes 3, and any other position becomes 1.
    	if (PackageRet ==2) { PackageRet = 2;} else {PackageRet = 1;}
    	if ( PackageSpin.getSelectedItemPosition() ==1) {PackageRet = 3 ;}
    	// The in-memory prescription data gets the same skip code as a default before the database
    	// write below.
    	setPrePatientInfoYJDirect(true, Yjcode, "" + PackageRet);

		Bundle frmmsg = new Bundle();
		int AuditType = 0;
  		String AuditWeightType= "";
		// Every key carries the suffix 0 and カウント is 1, so the bundle describes a single drug
		// record.
		frmmsg.putString( "YJコード" + String.valueOf(0), Yjcode);
		// Audit types of 100 or more are special weights. The record is sent with audit type 20
		// plus the special weight ID and name. Otherwise it goes with audit type 0 and no weight
		// keys.
		if (globals.EditDigAuditType >= 100){
			AuditType = 20;
			AuditWeightType= "" + globals.EditDigAuditType;
			frmmsg.putString("特別重量ID" + String.valueOf(0), AuditWeightType);
			frmmsg.putString("特別重量名前" + String.valueOf(0), sppecialWeightName);
		}
		frmmsg.putString("コメント" + String.valueOf(0), EditComment );
		frmmsg.putString("重要コメント" + String.valueOf(0), ImportantComment );
		frmmsg.putString("ポップアップ" + String.valueOf(0), String.valueOf(ResisterPopup ? 1 : 0) );
		frmmsg.putString("採用薬" + String.valueOf(0), String.valueOf(ResisterAdopted ? 1 : 0) );
		frmmsg.putString("使用あり" + String.valueOf(0), String.valueOf(ResisterInUse ? 1 : 0) );
		frmmsg.putString("重量監査スキップ" + String.valueOf(0), String.valueOf(ResisterWeightCheck ? 1 : 0) );
		frmmsg.putString("種類監査スキップ" + String.valueOf(0), String.valueOf(ResisterCamTypeCheck ? 1 : 0) );
		frmmsg.putString("一包化監査スキップ" + String.valueOf(0), String.valueOf(PackageRet) );
		String NameString = Jgetstring( wJsonObject,"販売名");
		// The passed JSON object is updated to match the bundle. A JSONException here stops only
		// that update, and the database insert still runs.
		try {
	       	wJsonObject.put( "コメント", EditComment);
	       	wJsonObject.put( "重要コメント", ImportantComment);
	       	wJsonObject.put( "ポップアップ",  String.valueOf(ResisterPopup ? 1 : 0) );
	       	wJsonObject.put( "採用薬",   String.valueOf(ResisterAdopted ? 1 : 0 ));
			wJsonObject.put( "使用あり",   String.valueOf(ResisterInUse ? 1 : 0) );
	       	wJsonObject.put( "重量監査スキップ",   String.valueOf(ResisterWeightCheck ? 1 : 0 ));
	       	wJsonObject.put( "種類監査スキップ",   String.valueOf(ResisterCamTypeCheck ? 1 : 0 ));
	       	wJsonObject.put( "一包化監査スキップ", String.valueOf(PackageRet) );

    	}catch(JSONException e){
 	    	e.printStackTrace();
	    }
		frmmsg.putInt("カウント",1 );
		SQLYJinsert( frmmsg ,AuditType, true);

       	if (TimerDrugdialog != null  ){
   		  	 TimerDrugdialog.dismiss();
		}

       	Fragment prev = getSupportFragmentManager().findFragmentByTag( "DigDrug" );
       	if (prev != null) {
           	((DialogFragment) prev).dismiss();
		}
    }


    	//	薬品の登録重量を変更するダイアログ
	public void ShowDigDrugWeight(final JSONObject JSONObjectlog , final float per ,final int LocalAuditType){
    	LoadScale("", "", false , true);
		// Audit types 11, 12, 21 and 22 are weighed as loose items with a fixed gram amount, so
		// the dialog does not open for them.
		if ( (LocalAuditType == 11 )   |	(LocalAuditType == 12 )  |	(LocalAuditType == 21 )  |	(LocalAuditType == 22 )) {
			showSimpleDialog("変更不可", "【バラ】として計量するため、散剤・軟膏のg数は固定です（変更できません）", true);
			return ;
		}
		ArrayList<String>  AuditStringarray = getAuditArray( 0 ,JSONObjectlog,true , false);
    	ArrayList<Integer> AuditKeyarray = getAuditArray( 1 ,JSONObjectlog,true, false);
		// The dialog shown before this one is kept so that cancel and the negative button can put
		// it back into m_dlgWeight.
		final AlertDialog previousDialog = m_dlgWeight ;
    	String PachageTypeString = "";
    	PachageTypeString = Jgetstring(JSONObjectlog,"包装単位");
    	String Yjcode =  Jgetstring(JSONObjectlog,"個別医薬品コード");
   		final View layout = LayoutInflater.from(this).inflate(R.layout.fragment_druginfo_weight,(ViewGroup) findViewById(R.id.layout_root));
		//アイテムの作成//
   		alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
		alertDlg2.setCancelable(true);
  		alertDlg2.setView(layout);
  		// LocalAuditType must be among the keys from getAuditArray. The label lookup below uses
  		// indexOf, which returns -1 for a missing key, and get then throws.
  		final TextView scale_total_type = (TextView)layout.findViewById( R.id.scale_total_type );
     	((TextView)layout.findViewById( R.id.yjcodeWeightAuditType )).setText(AuditStringarray.get(AuditKeyarray.indexOf(Integer.valueOf(LocalAuditType))));
     	globals.reg_weight = getAuditFloat( LocalAuditType , JSONObjectlog , 2);
		String strTitle ="登録重量変更：" + Jgetstring( JSONObjectlog,"販売名");

     	if( globals.reg_weight == 0 ) strTitle = "重量登録："+ Jgetstring( JSONObjectlog,"販売名");
		alertDlg2.setTitle(strTitle);

    	alertDlg2.setPositiveButton("登録" ,new android.content.DialogInterface.OnClickListener() {
     		@Override
     		public void onClick(DialogInterface dialog, int which) {
    			new InsertWeight( globals.scaleg ,previousDialog, scale_total_type,JSONObjectlog,LocalAuditType ,layout);
	    	}
       	});
      	alertDlg2.setNegativeButton("キャンセル", new  DialogInterface.OnClickListener() {
           	public void onClick(DialogInterface dialog, int which) {
           		m_dlgWeight = previousDialog ;
           	}
        });
    	alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
    		public void onCancel(DialogInterface dialog) {
    			m_dlgWeight = previousDialog ;
    		}
    	});
   		alertDlg2.create();
    	m_dlgWeight = alertDlg2.show();
      	// This dialog is held in a final local so the clear button closes it whatever m_dlgWeight
      	// holds by then.
      	final AlertDialog m_dlgLocal = m_dlgWeight ;
    	((TextView)layout.findViewById( R.id.yjcodeweight  )).setText(Yjcode);
	  	((TextView)layout.findViewById( R.id.scale_weight_unit  )).setText("g");
		((TextView)layout.findViewById( R.id.scale_weight  )).setText(globals.scaleg + "");
		((TextView)layout.findViewById( R.id.reg_weight  )).setText(globals.reg_weight +"g");
		((TextView)layout.findViewById( R.id.scale_total_per_reg  )).setText("/1" + PachageTypeString);
		((TextView)layout.findViewById( R.id.scale_total_per  )).setText(PachageTypeString);
		float defaultper = per;
		scale_total_type.setText(floatTostring(defaultper));
 		final TextView scale_total_type_unit = (TextView)layout.findViewById( R.id.scale_total_type_unit );
		scale_total_type_unit.setText(PachageTypeString);
		// This is the same derivation the step buttons use: a scale reading of 12 g with per 4
		// shows 3. A per of 0 gives an infinite float, not an exception.
		float aa =  globals.scaleg/defaultper;
    final TextView prereg_weight = (TextView)layout.findViewById( R.id.prereg_weight );
    prereg_weight.setText(floatTostring(aa));
    ((TextView)layout.findViewById( R.id.prereg_weight_unit  )).setText("g");

	Button button = (Button) layout.findViewById(R.id.weight_clear_button);
    	 button.setOnClickListener(new View.OnClickListener() {
      		@Override
     		public void onClick(View view) {
     			// Clearing registers a weight of 0, then closes this dialog.
     			new InsertWeight( 0 ,previousDialog, scale_total_type ,JSONObjectlog,LocalAuditType, layout);
    			if(m_dlgLocal!= null) m_dlgLocal.dismiss();
     		}
    	 });

		boolean NeedClearBt = false;
		// With no registered weight there is nothing to clear, so the button is hidden.
		NeedClearBt =((globals.reg_weight == 0)|(globals.reg_weight == 0.0));
		if(NeedClearBt){
				button.setVisibility(View.GONE);
		}else	button.setVisibility(View.VISIBLE);

		// For audit type 1 the button works against the stored default weight. With no default it
		// clears, and it is hidden when the registered weight already equals the default.
		if (LocalAuditType ==  1 ){
				float defaultscaleg = StringTofloat(Jgetstring( JSONObjectlog,"デフォルト重量"));
		    	NeedClearBt = ((defaultscaleg == 0)|(defaultscaleg == 0.0));
		    	if(NeedClearBt){
		    		button.setText("登録されている重量をクリアする");
		    	}else {
					if(globals.reg_weight  == defaultscaleg) {
		       			button.setText("デフォルトの重量です");
		       			button.setVisibility(View.GONE);
		    		} else button.setText("デフォルトの重量に戻す");
      			}

		}


	/** 薬剤重量　ＳＥＴ */
		Button wb0 = (Button) layout.findViewById(R.id.minus_weight);
		regWeightCal(wb0 ,- 1, scale_total_type ,scale_total_type_unit,prereg_weight);
    	wb0 = (Button) layout.findViewById(R.id.minus01_weight);
		regWeightCal(wb0 , -0.1f, scale_total_type ,scale_total_type_unit,prereg_weight) ;
     	wb0 = (Button) layout.findViewById(R.id.minus10_weight);
		regWeightCal(wb0 , - 10,scale_total_type ,scale_total_type_unit,prereg_weight) ;
     	wb0 = (Button) layout.findViewById(R.id.minus14_weight);
	 	regWeightCal(wb0 , - 14,scale_total_type ,scale_total_type_unit,prereg_weight) ;
		wb0 = (Button) layout.findViewById(R.id.minus100_weight);
		regWeightCal(wb0 , - 100,scale_total_type ,scale_total_type_unit,prereg_weight) ;
  	wb0 = (Button) layout.findViewById(R.id.minus500_weight);
		regWeightCal(wb0 , - 500,scale_total_type ,scale_total_type_unit,prereg_weight) ;
		wb0 = (Button) layout.findViewById(R.id.plus_weight);
		regWeightCal(wb0 , 1, scale_total_type ,scale_total_type_unit,prereg_weight) ;
    	wb0 = (Button) layout.findViewById(R.id.plus01_weight);
		regWeightCal(wb0 , 0.1f, scale_total_type ,scale_total_type_unit,prereg_weight) ;
  	 	wb0 = (Button) layout.findViewById(R.id.plus10_weight);
		regWeightCal(wb0 , 10,scale_total_type ,scale_total_type_unit,prereg_weight) ;
  	  	wb0 = (Button) layout.findViewById(R.id.plus14_weight);
		regWeightCal(wb0 , 14,scale_total_type ,scale_total_type_unit,prereg_weight) ;
		wb0 = (Button) layout.findViewById(R.id.plus100_weight);
		regWeightCal(wb0 , 100,scale_total_type ,scale_total_type_unit,prereg_weight) ;
  		wb0 = (Button) layout.findViewById(R.id.plus500_weight);
		regWeightCal(wb0 , 500,scale_total_type ,scale_total_type_unit,prereg_weight) ;

	}

	private void regWeightCal(Button button, final  float num ,final TextView scale_total_type,
			final   TextView scale_total_type_unit , final TextView   prereg_weight ){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				float	tmpfloat = StringTofloat
					 (scale_total_type.getText().toString()	 ) ;
				if (num < 0 )
				{if (tmpfloat <= -num)  {
					if (num <= -1) tmpfloat = 1 ;
					else if (num == -0.1) tmpfloat = (float)0.1 ;
				} else tmpfloat = tmpfloat + num;
				} else {
					// A colour other than black marks the count as the untouched initial value. So
					// the first plus press replaces it with the step: initial 4 plus 10 gives 10.
					// Once any press turns it black, later presses add: 10 plus 10 gives 20. Minus
					// presses always subtract from the shown value.
					if(scale_total_type.getCurrentTextColor() != getResources().getColor(R.color.black)) tmpfloat = num ;
					else {
						tmpfloat = tmpfloat + num;
					}
				}
				scale_total_type.setText(floatTostring(tmpfloat));
				scale_total_type.setTextColor(getResources().getColor(R.color.black));
				scale_total_type_unit.setTextColor(getResources().getColor(R.color.black));
				// The per-unit weight is the scale reading divided by the count. For example, 12 g
				// over 4 units shows 3 g.
				float aa =    globals.scaleg/tmpfloat;
				prereg_weight.setText(floatTostring(aa));
			}
		});
		// Lifting the finger clears repeatFlg, which ends the repeat loop. Returning false leaves
		// the event to the click and long-click handling. repeatFlg is one field shared by every
		// step button.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					repeatFlg = false;
				}
				return false;
			}
		});
		// A long press repeats the step every 50 ms, about 20 steps a second, until the finger
		// lifts. Returning true keeps the click listener from adding one more step on release.
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				repeatFlg = true;
				cntThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (repeatFlg == true) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
							}
							// Each step is posted through handler rather than changing the views
							// from this worker thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									float	tmpfloat = StringTofloat
											(scale_total_type.getText().toString()	 ) ;
									if (num < 0 )
									{if (tmpfloat <= -num)  {
										if (num <= -1) tmpfloat = 1 ;
										else if (num == -0.1) tmpfloat = (float)0.1 ;
									} else tmpfloat = tmpfloat + num;
									} else {
										if(scale_total_type.getCurrentTextColor() != getResources().getColor(R.color.black)) tmpfloat = num ;
										else {
											tmpfloat = tmpfloat + num;
										}
									}
									scale_total_type.setText(floatTostring(tmpfloat));
									scale_total_type.setTextColor(getResources().getColor(R.color.black));
									scale_total_type_unit.setTextColor(getResources().getColor(R.color.black));
									float aa =    globals.scaleg/tmpfloat;
									prereg_weight.setText(floatTostring(aa));

								}
							});
						}
					}
				});
				cntThread.start();
				return true;
			}
		});
	}


}
