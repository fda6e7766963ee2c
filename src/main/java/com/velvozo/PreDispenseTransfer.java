/*
 * Turns the handling option chosen in Dialog_PreDispense into a code, saves it for the next time
 * the dialog opens, and starts the basket transfer through MainActivity.pickingKagoTransfer; all
 * of this work runs in the constructor.
 */
package com.velvozo;

import android.content.SharedPreferences;
import android.view.View;

class PreDispenseTransfer {
    final String fromKagoID, toKagoID;

    PreDispenseTransfer(Dialog_PreDispense dlg, SharedPreferences sharedPreferences, View view, String fromKagoID, String toKagoID) {
        this.fromKagoID=fromKagoID;
        this.toKagoID=toKagoID;

        MainActivity p = (MainActivity) dlg.getActivity();

        // 選択された処理方法を保存してメインアクティビティに渡す
        String ItemName = dlg.preDispenseSpinner2.getSelectedItem().toString();
        // Stays 0 when the label matches none of the three strings, which the dialog later treats
        // as no saved choice.
        int numSelect1=0;
        if (ItemName.equals("医薬品をすべて削除")){
            numSelect1=3;
        } else if (ItemName.equals("日数変更分のみ減らす")){
            numSelect1=2;
        } else if (ItemName.equals("医薬品はすべて残す")){
            numSelect1=1;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("preDispenseSpinnerSelectedPosition",numSelect1);
        // commit writes synchronously, so the code is stored before the transfer starts.
        editor.commit();

        p.pickingKagoTransfer(fromKagoID, toKagoID, null, numSelect1,
                dlg.getMargin(view),false,true,false);
    }

}
