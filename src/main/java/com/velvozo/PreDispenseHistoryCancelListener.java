/*
 * Handles the キャンセル button of the 履歴から予製作成 dialog; onClick does nothing, so a press only closes
 * the dialog, as AlertDialog buttons do.
 */
package com.velvozo;

import android.content.DialogInterface;

class PreDispenseHistoryCancelListener implements android.content.DialogInterface.OnClickListener {
	
	
	
	PreDispenseHistoryCancelListener (PreDispenseHistoryLoaderCallbacks pThis){
		 this.pThis = pThis;
	
	}

	private final PreDispenseHistoryLoaderCallbacks pThis;
	@Override
	public void onClick(DialogInterface dialogIn, int which) {
	}
}
