/*
 * Opens the drug list for the tapped history row. It uses the record at the same position in
 * mJSONList and a 予製 number parsed from that record's カゴID.
 */
package com.velvozo;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.json.JSONObject;

class PreDispenseHistoryItemClickListener implements AdapterView.OnItemClickListener
 {
	
	PreDispenseHistoryItemClickListener (PreDispenseHistoryLoaderCallbacks pThis,final List mJSONList){
		 this.pThis = pThis;
		 this.mJSONList = mJSONList;
	}
	
	private final PreDispenseHistoryLoaderCallbacks pThis;

	private final List mJSONList;
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
	        long id) {

			JSONObject recordLog =null;
			 if (mJSONList.size() > 0){
		         recordLog = (JSONObject) mJSONList.get(position);
		
		      }
		
		final String 個別薬品なら薬品コードとなる = pThis.this$0.Jgetstring(recordLog,"処方箋ID");
		final String カゴIDが予製ならば2桁目へ = pThis.this$0.Jgetstring(recordLog,"カゴID");
		
		//カゴIDが予製なら3文字目の番号を渡す（該当しなければ-1）
		int 予製番号 = -1;
		// For example, カゴID 予製3 has length 3, so its third character 3 is converted and passed on
		// if positive. 予製 alone, or a non-positive result, keeps -1.
		if(カゴIDが予製ならば2桁目へ.length()>2 & カゴIDが予製ならば2桁目へ.startsWith("予製")) {
			String str2=カゴIDが予製ならば2桁目へ.substring(2,3);
			
		   final int int2 = pThis.this$0.StringToint(str2);
		   if(int2 >0) {
			   予製番号 = int2;
		   }

		}

		if(個別薬品なら薬品コードとなる.equals("")) {
    	    pThis.this$0.showSimpleDialog("エラー", "処方箋が見つかりません", true);
		}else {
	       pThis.this$0.ShowDigFromShohouIDtoDrugList(個別薬品なら薬品コードとなる, 1,予製番号);
		}

	}

}
