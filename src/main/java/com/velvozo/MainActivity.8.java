package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;
    private AlertDialog m_dlgInstList;

    EnhancedListView lvKanjaListCallback;
    boolean warekiKanjaListCallback;
    int normal0_nama1_birth2KanjaListCallback;
    boolean isElectionKanjaListCallback;


    public void digInstitutionEditDelete(JSONObject resultServer) {
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_institution_edit_delete,
                null);
        ListView llayout = layout.findViewById(R.id.institution_edit_delete_listview);
        alertDlg2.setTitle("施設 (病棟・フロア名)の編集・削除");    // タイトル
        // キャンセルされる設定（alertDlg2の外でタップした時に閉じる）
        alertDlg2.setCancelable(true);
        alertDlg2.setView(layout);
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // none
                    }
                });
        alertDlg2.create();
        // show() happens before the adapter is set, so the list is filled while the dialog is
        // already open.
        m_dlgInstList = alertDlg2.show();
        // データ項目
        List<InitStaticActivity.InstitutionItem> items = new ArrayList<>();
        // Entries are read under the keys DATA0 to DATA(n-1), where n is the object's key count.
        // This relies on every key following that pattern.
        for (int i = 0; i < resultServer.length(); i++) {
            JSONObject instOne = Jparse(resultServer, "DATA" + i);
            String asdf2 = Jgetstring(instOne, "institution_name");
            String asdf3 = Jgetstring(instOne, "institution_tel");
            String asdf4 = Jgetstring(instOne, "institution_addr");
            // The address is appended only when it is non-empty, for example "tel (addr)".
            if (!asdf4.equals("")) asdf3 += " (" + asdf4 + ")";
            items.add(new InitStaticActivity.InstitutionItem(i, instOne, asdf2, asdf3));
        }

        // アダプター
        InstitutionListAdapter adapter = new InstitutionListAdapter(
                this,
                R.layout.dialog_institution_inner_listview,
                items
        );
        llayout.setAdapter(adapter);

    }


    public void doReloadInstitutionSpinner(boolean doFirst, String institutionID, String institutionName, String kanjaID) {
        // A null kanjaID skips the SQL update, and no open dialog's patient JSON will match it.
        if (kanjaID != null) SQLKanjaInstitutionUpdate(kanjaID, institutionID, institutionName);
        try {
            // A fragment under this tag that is not a Dialog_KanjaID throws ClassCastException,
            // which is only logged. JSON lacking 患者ID is skipped the same way.
            Fragment dialog0 = getSupportFragmentManager().findFragmentByTag("DigKanjaID");
            if (dialog0 != null) {
                JSONObject jsonObj0 = ((Dialog_KanjaID)dialog0).getKanjaJSON();
                if (jsonObj0 != null) {
                    try {
                        if (jsonObj0.getString("患者ID").equals(kanjaID)) {
                            jsonObj0.put("institution_name", institutionName);
                            // 施設ID and institution_id always receive the same value and must be
                            // kept in step.
                            jsonObj0.put("施設ID", institutionID);
                            jsonObj0.put("institution_id", institutionID);
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
            }
        } catch (ClassCastException ex) { ex.printStackTrace(); }

        try {
            Fragment dialog1 = getSupportFragmentManager().findFragmentByTag("DigShohouID");
            if (dialog1 != null) {
                JSONObject jsonObj1 = ((Dialog_ShohouID) dialog1).getKanjaJSON();
                if (jsonObj1 != null) {
                    try {
                        if (jsonObj1.getString("患者ID").equals(kanjaID)) {
                            jsonObj1.put("institution_name", institutionName);
                            jsonObj1.put("施設ID", institutionID);
                            jsonObj1.put("institution_id", institutionID);
                        }
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
            }
        } catch (ClassCastException ex) { ex.printStackTrace(); }

        setKanjaJSONDB(kanjaID, "institution_name", institutionName);
        setKanjaJSONDB(kanjaID, "施設ID", institutionID);
        setKanjaJSONDB(kanjaID, "institution_id", institutionID);

        // The array is rebuilt from the updated data before the spinner reloads.
        updateArray();
        doReloadInstitutionSpinner(doFirst);
    }

    public void setKanjaListCountDown(JSONObject responseJSON) {
        SharedPreferences SPData = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        boolean checkPrePickedNotTimer = SPData.getBoolean("checkPrePickedNotTimer", globals.事前ピックチェック処理でカウントダウンDefault);
        String SQL_order_number = "";
        String SQL_id = "";
        int count0drug_id_not_read1order_number2 = 0;
        if (responseJSON != null) {
            for (int i = 0; i < responseJSON.length(); i++) {
                JSONObject userRec = Jparse(responseJSON, "USER"+String.valueOf(i));
                String orderNumber = Jgetstring(userRec, "処方箋番号");
                String completelySame = Jgetstring(userRec, "completelySame");
                String orderDate = Jgetstring(userRec, "調剤年月日");
                String SQLid = Jgetstring(userRec, "患者ID");
                String ichijiSkip = Jgetstring(userRec, "一時スキップ");
                boolean kobetu_byouin_cb = completelySame.equals("1");
                // Rows marked as temporarily skipped or without completelySame "1" are not
                // counted. The single | evaluates both sides, which makes no difference here. The
                // order number and ID kept are those of the last counted row.
                if ((ichijiSkip.equals("1") | (!kobetu_byouin_cb))) continue;
                count0drug_id_not_read1order_number2++;
                SQL_order_number = orderNumber;
                SQL_id = SQLid;
            }
        }
        // The Timer field has the same name as the local boolean above, so this. is required here.
        // Any earlier timer is cancelled first, on every branch.
        if (this.checkPrePickedNotTimer != null) {
            this.checkPrePickedNotTimer.cancel();
        }
        // The countdown is offered only when exactly one row qualifies. With zero or several rows,
        // the countdown layout and checkbox are hidden.
        if (count0drug_id_not_read1order_number2 == 1) {
            Handler handler = new Handler();
            if (countdownPreCheckBox != null) countdownPreCheckBox.setChecked(checkPrePickedNotTimer);
            // The instance is not kept; only constructing it matters here.
            new InnerClassV(checkPrePickedNotTimer, SPData, handler, SQL_id, SQL_order_number);
            // These final copies let the listener rebuild the countdown for the same patient and
            // order whenever the checkbox changes.
            final String orderNumberF = SQL_order_number;
            final String idF = SQL_id;
            if (countdownPreCheckBox != null) countdownPreCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            new InnerClassV(isChecked, SPData, handler, idF, orderNumberF);
                        }
                    });
            if (countdownPreCheckBox != null) countdownPreCheckBox.setVisibility(View.VISIBLE);
        } else {
            if (alertPreCountdownLayout != null) alertPreCountdownLayout.setVisibility(View.GONE);
            if (countdownPreCheckBox != null) countdownPreCheckBox.setVisibility(View.GONE);
        }
    }

    Timer checkPrePickedNotTimer;
    private Handler handler;
    LinearLayout alertPreCountdownLayout;
    CheckBox countdownPreCheckBox;

    public void setKanjaListCallback(JSONObject responseJSON) {
        // The list view and options are taken from fields, because this callback receives only the
        // response.
        KanjaList(responseJSON, lvKanjaListCallback, warekiKanjaListCallback, 6, false, false,
                normal0_nama1_birth2KanjaListCallback, 0, isElectionKanjaListCallback, null);
    }

    private void KanjaList(JSONObject responseJSON, EnhancedListView lvKanjaList, boolean wareki,
                           int kanji_syori_bi, boolean hideImage, boolean strange, int normal0_nama1_birth2,
                           int add_wait_num, boolean getMyNumber) {
        // This overload passes null as the last argument.
        KanjaList(responseJSON, lvKanjaList, wareki, kanji_syori_bi, hideImage, strange,
                normal0_nama1_birth2, add_wait_num, getMyNumber, null);
    }

    final void InnerKanjaSelectClass(String pressed_id_str, String selected_shohou_id_str, boolean is_first) {
        boolean isKagoEqualKanjaMode = kagoEqualKanjaModeInit(pressed_id_str);
        boolean isDifferentPrescribe = !globals.shohouID.equals(selected_shohou_id_str);
        if (isDifferentPrescribe) {
            List<CustomData> leftObjects = globals.LeftObjects;
        }
        // These are reset to null before kanjaCSVtoJSON runs for the newly selected prescription.
        globals.kanjaJSON = null;
        globals.kanjaRekiJSON = null;
        globals.SQLkansaFinishedInsertLockSound = null;
        kanjaCSVtoJSON(selected_shohou_id_str, true, isKagoEqualKanjaMode);
        // is_first picks between the auto-select flag and the touch flag. The single & evaluates
        // both flags.
        if (is_first) {
            if (globals.use_print_show_prescribe & globals.print_if_auto_select_prescribe)
                printCsvToJson(selected_shohou_id_str, pressed_id_str);
        } else {
            if (globals.use_print_show_prescribe & globals.print_if_touch_prescribe)
                printCsvToJson(selected_shohou_id_str, pressed_id_str);
        }
        setCurrentPagertoDefault();
    }
}
