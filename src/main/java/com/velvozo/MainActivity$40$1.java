package com.velvozo;

import android.view.View;

class MainActivity$40$1 implements View.OnClickListener
 {
	
	MainActivity$40$1 (MainActivity$40 pThis){
		 this.pThis = pThis;
	
	}
	
	private final MainActivity$40 pThis;
	
	@Override
	public void onClick(View v) {
		pThis.this$0.ShowDigFromKanjaID(pThis.患者ID, null,1);
		
	}

}
