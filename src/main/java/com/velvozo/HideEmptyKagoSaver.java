/*
 * Stores the hide-empty-baskets flag in the "user_data" preferences with a synchronous commit.
 * Only after the flag is stored does it pass globals.kagoReadLoopJson to setGlobalKagoName and
 * call setKagoInt(false).
 */
package com.velvozo;

import android.content.SharedPreferences;

class HideEmptyKagoSaver {
    HideEmptyKagoSaver(HideEmptyKagoClickListener listener, boolean hideEmpty) {
        SharedPreferences pref = listener.outer.getActivity().getSharedPreferences("user_data", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("事前ピッキングで空のカゴを非表示", hideEmpty);
        editor.commit();
        listener.outer.setGlobalKagoName(listener.outer.globals.kagoReadLoopJson);
        listener.outer.setKagoInt(false);
    }
}
