/*
 * Saves which drugs and usages are excluded from one-pack auditing, all from within the
 * constructor. Each drug row and each usage row first has setWhichAuditSkip called, and its skip
 * value is then stored on MainActivity, after which the one-pack data is reloaded. When send is
 * true, the same rows are flattened into an index-suffixed Bundle and posted through a loader
 * whose reply OnePackExclusionLoaderCallbacks handles.
 */
package com.velvozo;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

class OnePackExclusionSaver
 {
	final MainActivity mainActivity;
	final List InnerClassKusuriList_;
	final List InnerClassList_;
	final String 患者ID;
	
 OnePackExclusionSaver (final MainActivity mainActivity, boolean send ,final List InnerClassKusuriList_,final List InnerClassList_,final String 患者ID){
		
		this.mainActivity = mainActivity;

		this.InnerClassKusuriList_ =InnerClassKusuriList_;
		this.InnerClassList_ =InnerClassList_;
		this.患者ID =患者ID;

		
		// Both lists are raw, so every element must be a DoseSettingView or the cast
		// throws.
		Iterator<DoseSettingView> itKusuri =InnerClassKusuriList_.iterator();
		while (itKusuri.hasNext()) {
			DoseSettingView Objects = itKusuri.next();
			String 個別医薬品コード = Objects.getUsageID();
            // Called before getWhichAuditSkip, so the value stored on the next line is the one
            // this call sets.
            Objects.setWhichAuditSkip();	
			mainActivity.setPrePatientInfoYJDirect(false, 個別医薬品コード, ""+Objects.getWhichAuditSkip());

		}	
		
		
		Iterator<DoseSettingView> itYou =InnerClassList_.iterator();
		while (itYou.hasNext()) {
			DoseSettingView Objects = itYou.next();
			String usageID = Objects.getUsageID();
			String intakeID = Objects.getInTakeID();
			String intakeName = Objects.getInTakeName();
			Objects.setWhichAuditSkip();
			mainActivity.setPrePatientInfoUsageDirect(false, usageID, intakeID, intakeName, ""+Objects.getWhichAuditSkip());
			
		}			
		
		mainActivity.reloadPrePatientOnePack(true);	
	if(send) {	
	    // The count is the larger list size: 2 usage rows and 3 drug rows give カウント 3. Each list
	    // is still written only up to its own size, so keys 一包化監査スキップ0 and 1 exist beside
	    // 個別医薬品コード0 to 2.
	    int countY = InnerClassList_.size();
	    int countK = InnerClassKusuriList_.size();
	    
    	 Bundle params = new Bundle  ();
    	 params.putInt("カウント", (countY>countK)?countY:countK);
    	 
			// Usage rows are reset on screen here. setDefault only clears the checks, so the skip
			// values posted below are still the ones stored locally above.
			Iterator<DoseSettingView> itYou2 =InnerClassList_.iterator();
			while (itYou2.hasNext()) {
				DoseSettingView Objects = itYou2.next();
				Objects.setDefault();
			}	
    	 
		String strI;
	      for(int index = 0; index < countY; index++){
	    	 DoseSettingView Objects = (DoseSettingView) InnerClassList_.get(index);
	    	 strI = String.valueOf(index);
	    	 
	    	 if(mainActivity.globals.RECNOW) {
	    		 
	    	 }
	    	
	    	 params.putString("一包化監査スキップ"+strI	,(""+Objects.getWhichAuditSkip()));
	    	 params.putString("usage_id"+strI			,Objects.getUsageID());
	    	 params.putString("in_take_id"+strI			,Objects.getInTakeID());
	    	 // The patient ID is repeated on every row, under 患者ID for usage rows and under
	    	 // kanja_id for drug rows.
	    	 params.putString("患者ID"+strI				,患者ID);


	      }

	   for(int index = 0; index < countK; index++){
		    	 DoseSettingView Objects = (DoseSettingView) InnerClassKusuriList_.get(index);

		    	 params.putString("個別医薬品コード"+index	,Objects.getUsageID());
		    	 params.putString("種類監査スキップ"+index		,(""+Objects.getWhichAuditSkip()));
		    	 params.putString("kanja_id"+index			,患者ID);

		      }
	       
	       params.putString("urlStr", "https://"+mainActivity.globals.localhost+"/php/medi/core/csv/one_dose_set_setting.php?option=2");
	       // restartLoader drops any earlier loader with this id, so a second save made while one
	       // is still running replaces the first request.
	       mainActivity.getSupportLoaderManager().restartLoader(5757575, params, new OnePackExclusionLoaderCallbacks(this, mainActivity));

	 }

	}
}
