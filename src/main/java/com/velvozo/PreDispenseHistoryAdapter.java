/*
 * Binds one pre-dispense history row per position. SimpleAdapter fills the mapped views, then
 * getView replaces the title, hides the third line and the progress bar, and sets the status icons
 * from the JSON record at the same position. retDataList and mJSONList are indexed by adapter
 * position, so both must line up with the adapter's data. A row's 予製 count comes from scanning the
 * shared count reply for that row's カゴID.
 */
package com.velvozo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class PreDispenseHistoryAdapter extends SimpleAdapter {
	
	PreDispenseHistoryAdapter(PreDispenseHistoryLoaderCallbacks pThis, Context context,
            List< ? extends Map<String, ?> > data, 
            int resource, 
            String[] from,
            int[] to, List<Map<String, String>> retDataList,List<JSONObject> mJSONList ,JSONObject get予製数Log 
            ) {
	
		super(context, data, resource, from, to);
			
		this.pThis = pThis;
		this.retDataList =retDataList;
		this.mJSONList =mJSONList;
		this.data =get予製数Log;
		
	}

	private final PreDispenseHistoryLoaderCallbacks pThis;

	private final List retDataList;
	
	/**
	 * This reply is scanned by PreDispenseCountReader for every row, and one object is shared by
	 * all positions.
	 */
	private final JSONObject data;
	

	private final List mJSONList;


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// super.getView may return the recycled convertView, so every view touched below is set in
		// both directions rather than only turned on.
		View v = super.getView(position, convertView, parent);
		
		FuriganaView vT1 = (FuriganaView) v.findViewById(R.id.text1);
		if(vT1 != null ){
		
			// The title from retDataList overrides whatever SimpleAdapter bound to text1.
			vT1.setText((String) ((Map<String, String>)this.retDataList.get(position)).get("title"));
		}		
		
		TextView vT2 = (TextView) v.findViewById(R.id.text2);
		
		
		TextView vT3 = (TextView) v.findViewById(R.id.text3);
		vT3.setVisibility(View.GONE);

				
		ImageView vi1 = (ImageView)v.findViewById(R.id.pastImageView);
		ImageView vi2 = (ImageView)v.findViewById(R.id.autoInsertOkImageView);
		ImageView vi3 = (ImageView)v.findViewById(R.id.autoInsertNoImageView);
		TwoLineListItem vL1 = (TwoLineListItem) v.findViewById(R.id.TwoLineListItem1);

		
		ImageView vFlag1 = (ImageView) v.findViewById(R.id.grindPackageFlag1ImageView);
		ImageView vFlag2 = (ImageView) v.findViewById(R.id.grindPackageFlag2ImageView);
		
		
		ProgressBar vPb = (ProgressBar) v.findViewById(R.id.GoFinishProgressBar);

		vPb.setVisibility(View.GONE);
		
		 JSONObject recordLog =null;
		 if (mJSONList.size() > 0){
	         recordLog = (JSONObject) mJSONList.get(position);
	
	      }
		String 薬品コード = pThis.this$0.Jgetstring(recordLog,"処方箋番号");
		String 調剤年月日 = pThis.this$0.Jgetstring(recordLog,"調剤年月日");
		String 患者ID     = pThis.this$0.Jgetstring(recordLog,"患者ID");
		String カゴID     = pThis.this$0.Jgetstring(recordLog,"カゴID");
		String 個別コメント = pThis.this$0.Jgetstring(recordLog,"一時スキップ");
		String ピッキング中 = pThis.this$0.Jgetstring(recordLog,"onLoading");
		
		String 一包化指示 = 	pThis.this$0.Jgetstring(recordLog,"一包化指示");
		String 粉砕指示 	= 	pThis.this$0.Jgetstring(recordLog,"粉砕指示");
		String 院内マーク = pThis.this$0.Jgetstring(recordLog,"institution_name");
		// A new reader is made for each row and scans the whole count reply each time; any
		// positive count for this カゴID shows the finished icon.
		int 予製数 = new PreDispenseCountReader(pThis).get予製数(data, カゴID);
		
		String 過去に存在 	= 	pThis.this$0.Jgetstring(recordLog,"過去に存在");
		
		
		boolean i1 = 一包化指示.equals("1");
		boolean i2 = 粉砕指示.equals("1");
		
		
		if(予製数 >0) {
			vi1.setImageResource(R.drawable.ic_finished);
			vi1.setVisibility(View.VISIBLE);

		}else {
			vi1.setVisibility(View.GONE);
		}
		
		
		if(recordLog.has("ピッキングした時間")){
			String tmpstring = pThis.this$0.Jgetstring(recordLog,"ピッキングした時間");
			
			if(tmpstring.length()>10)tmpstring = tmpstring.substring(0,10);
			
				
		}
		
		if(院内マーク.equals(""))院内マーク="";

				// When both flags are set, the package icon goes in the first slot and the grind
				// icon in the second. With only one flag set, that flag's icon moves into the
				// first slot and the second is hidden: 一包化指示 0 and 粉砕指示 1 show the grind icon
				// alone in vFlag1.
				if(i1&i2) {
				vFlag1.setVisibility(View.VISIBLE);	
				vFlag2.setVisibility(View.VISIBLE);		
				
	  		    vFlag1.setImageResource(R.drawable.package_image);
	  		    vFlag2.setImageResource(R.drawable.grind_image);
				
	  		    pThis.this$0.setFadeLoopAnimation(vFlag1,1000);
	  		    pThis.this$0.setFadeLoopAnimation(vFlag2,1000);
				
				}else if(i2){
					vFlag1.setVisibility(View.VISIBLE);
					
					vFlag2.clearAnimation();
					vFlag2.setVisibility(View.GONE);
					
		  		    vFlag1.setImageResource(R.drawable.grind_image);
		  		   pThis.this$0.setFadeLoopAnimation(vFlag1,1000);
		
					
				}else if(i1){
					vFlag1.setVisibility(View.VISIBLE);					
					vFlag2.clearAnimation();
					vFlag2.setVisibility(View.GONE);
		  		    
					vFlag1.setImageResource(R.drawable.package_image);
					pThis.this$0.setFadeLoopAnimation(vFlag1,1000);
					
				}else {
					
					// Animations are cleared before hiding because a recycled row may still carry
					// a looping fade from its earlier position.
					vFlag1.clearAnimation();
					vFlag1.setVisibility(View.GONE);
					vFlag2.clearAnimation();
					vFlag2.setVisibility(View.GONE);

				}

		
		return v;
	}
	
}
