/*
 * Shows the institution list either from JSON already in hand or, when none is given, by fetching
 * it from institution_show.php through a loader whose callbacks route the reply the same way.
 * which selects the screen: 0 opens edit/delete, and any other value opens the drug-list config in
 * mode 3.
 */
package com.velvozo;

import android.os.Bundle;

import org.json.JSONObject;

class InstitutionLoadHelper {
    final MainActivity activity;
    final JSONObject data;
    InstitutionLoadHelper(MainActivity activity, int which, JSONObject data){
        this.activity = activity;
        this.data = data;
        if (data != null) {
            if (which == 0) {
                activity.digInstitutionEditDelete(data);
            } else {
                activity.ShowDigConfigInDrugList(data, 3);
            }
        } else {
            // Progress dialog id 21456111 must match the id that InstitutionLoaderCallbacks
            // dismisses.
            activity.createProgressDialog("施設 (病棟・フロア名)を読込中・・・", 21456111, -1);
            Bundle paramBundle = new Bundle();
            paramBundle.putString("urlStr", "https://" + activity.globals.localhost + "/php/medi/core/institution_show.php");
            // LoaderManagerへの登録
            // 新しくLoaderを初期化する場合は getLoaderManager().initLoader()
            // 既にLoaderが作成済みで再利用したい場合は restartLoader() を呼び出す
            activity.getSupportLoaderManager().restartLoader(21456111 + which, paramBundle, new InstitutionLoaderCallbacks(this, activity, which));
            return;
        }
    }
}
