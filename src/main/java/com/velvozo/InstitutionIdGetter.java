/*
 * Maps the institution spinner's selected position to an entry of listInstID, which is offset by
 * one because position 0 yields no ID.
 */
package com.velvozo;

import android.widget.Spinner;

import java.util.ArrayList;

/** 選択中の医療機関IDを返す（未選択時は null） */
class InstitutionIdGetter {
    final MainActivity activity; final Spinner select_institution_spinner; final ArrayList listInstID;
    InstitutionIdGetter(MainActivity a, Spinner s, ArrayList list) {
        this.activity = a; this.select_institution_spinner = s; this.listInstID = list;
    }
    String GetID() {
        if (select_institution_spinner != null) {
            int select = select_institution_spinner.getSelectedItemPosition();
            // Example: position 3 returns listInstID.get(2); position 0, or -1 when nothing is
            // selected, returns null.
            if (select > 0)
                return (String) listInstID.get(select - 1);
        }
        return null;
    }
}
