/*
 * On a click, passes the patient ID (患者ID) held by the given loader callbacks to
 * ShowDigFromKanjaID, with null and 1.
 */
package com.velvozo;

import android.view.View;

class PreDispenseHistoryOtherClickListener implements View.OnClickListener
 {
	
	PreDispenseHistoryOtherClickListener (PreDispenseHistoryLoaderCallbacks pThis){
		 this.pThis = pThis;
	
	}
	
	private final PreDispenseHistoryLoaderCallbacks pThis;
	
	@Override
	public void onClick(View v) {
		pThis.this$0.ShowDigFromKanjaID(pThis.患者ID, null,1);
		
	}

}
