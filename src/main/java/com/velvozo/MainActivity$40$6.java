package com.velvozo;

import android.content.DialogInterface;

class MainActivity$40$6 implements android.content.DialogInterface.OnClickListener {
	
	
	
	MainActivity$40$6 (MainActivity$40 pThis){
		 this.pThis = pThis;
	
	}

	private final MainActivity$40 pThis;
	@Override
	public void onClick(DialogInterface dialogIn, int which) {
	}
}
