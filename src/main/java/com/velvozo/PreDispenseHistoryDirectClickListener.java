/*
 * Opens a dialog when clicked. With no prescription ID it looks up by the patient ID held in the
 * callbacks; otherwise it uses that prescription ID, and both calls pass 2.
 */
package com.velvozo;

import android.view.View;

class PreDispenseHistoryDirectClickListener implements View.OnClickListener
 {
	
	PreDispenseHistoryDirectClickListener (PreDispenseHistoryLoaderCallbacks pThis, String 処方箋ID){
		 this.pThis = pThis;
		 this.直接処方箋ID = 処方箋ID;
	}
	
	private final PreDispenseHistoryLoaderCallbacks pThis;
	private final String 直接処方箋ID;
	
	@Override
	public void onClick(View v) {

		if(直接処方箋ID.equals("")) {
			pThis.this$0.ShowDigFromKanjaID(pThis.患者ID, null,2);
		}else {
			pThis.this$0.ShowDigFromShohouIDtoDrugList(直接処方箋ID,2);
		}
		
	}
	
		
}
