package com.velvozo;

import android.content.SharedPreferences;

class frag_picking_pager$5$1InnerClass {
    /**
     * Saves the empty-basket hiding flag under user_data; commit writes it before returning.
     */
    frag_picking_pager$5$1InnerClass(frag_picking_pager$5 listener, boolean hideEmpty) {
        SharedPreferences pref = listener.outer.getActivity().getSharedPreferences("user_data", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("事前ピッキングで空のカゴを非表示", hideEmpty);
        editor.commit();
        listener.outer.setGlobalKagoName(listener.outer.globals.kagoReadLoopJson);
        listener.outer.setKagoInt(false);
    }
}
