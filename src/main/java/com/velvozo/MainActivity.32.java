package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    ProgressBar preDispenseLoadingProgressBar;
    ImageButton preDispenseReloadButton;
    TextView preDispenseLoadingTextView, preDispenseLoadingTextView2;
    private AlertDialog m_dlgNoJANAndRegAnnounce;
    /**
     * Looks at the first count barcodes in bCol, read from keys "ＪＡＮコード0", "ＪＡＮコード1" and so on. It
     * bumps a persisted scan counter for each code and decides whether to prompt for registration.
     * If several codes qualify, only the last one is acted on.
     */
    public void regNewBarcodeNavigationDialog(int after_action_id, Bundle bCol, int count) {
        // 未登録バーコードの案内ダイアログ
        class dlgNoJANAnnounce {
            dlgNoJANAnnounce() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                dlg.setTitle("新規バーコード登録");
                dlg.setMessage("バーコードが未登録です");
                dlg.setCancelable(true);
                dlg.setPositiveButton("OK", null);
                dlg.show();
            }
        }
        String AllJanReadResult = null, lastJANCode = "", lastOriginalCode = "";
        SharedPreferences janScanCounterData = getSharedPreferences("JAN", MODE_PRIVATE);
        SharedPreferences.Editor counterDataEditor = janScanCounterData.edit();
        boolean isNowResult = false;
        for(int i = 0; i < count; i ++) {
            String s_i = String.valueOf(i);
            if(bCol.getString("ＪＡＮコード" + s_i) != null) {
                AllJanReadResult = bCol.getString("ＪＡＮコード" + s_i);
                String currentOriginalCode = bCol.getString("original_input" + s_i);
                // Counters are keyed by the JAN string in the "JAN" preferences. A code never seen
                // before starts at 0, so this scan makes it 1.
                int janCounter = janScanCounterData.getInt(AllJanReadResult, 0), janCounterAdd = janCounter + 1;
                counterDataEditor.putInt(AllJanReadResult, janCounterAdd);
                // 3回目、以降は奇数回ごとに案内する
                boolean evenGap = (janCounterAdd > 3) & (janCounterAdd % 2 == 1), firstTime = janCounterAdd == 3;
                // Without registration mode, the prompt appears on the 3rd, 5th, 7th... scan of
                // the same code. Scans 1, 2, 4 and 6 stay silent.
                if(firstTime | evenGap | getNowRegNewBarcode()) {
                    lastOriginalCode = currentOriginalCode;
                    lastJANCode = AllJanReadResult;
                    isNowResult = true;
                }
            }
        }
        // Counters are written once after the loop, even when no dialog follows. apply() stores
        // them asynchronously.
        counterDataEditor.apply();
        if(isNowResult) {
            // After action 2, or while in registration mode, the choice list is skipped. The
            // insert screen opens directly for the last qualifying JAN code.
            if((after_action_id == 2) | getNowRegNewBarcode()) {
                ShowDigIyakuCustomInsert(null, false, true, false, lastJANCode);
            } else if(globals.LeftObjects.isEmpty()) {
                new dlgNoJANAnnounce();
            } else {
                // Keeps a second choice dialog from stacking on one that is already open.
                boolean m_announce_shown = (m_dlgNoJANAndRegAnnounce != null) && m_dlgNoJANAndRegAnnounce.isShowing();
                if(!m_announce_shown) {
                    final List<CustomData>  listData = new ArrayList<>();
                    List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
                    ArrayList<String> alCustomListItem = new ArrayList<String>();

                    for(int listnum=0; listnum<globals.OneObjects.size(); listnum++){
                        CustomData temp_cd = globals.OneObjects.get(listnum);
                        // Only entries with getFromWhere() == 0 and GREEN set are offered.
                        // listData and alCustomListItem grow together, so a list position is also
                        // a listData index.
                        if(temp_cd.getFromWhere() != 0 || !temp_cd.getGREEN())continue;
                        listData.add(temp_cd);//CustomData を登録する
                        String YJコード = Jgetstring(temp_cd.getJSONObject(),"個別医薬品コード");
                        String 販売名 = Jgetstring(temp_cd.getJSONObject(),"販売名");
                        String 薬品名 = Jgetstring(temp_cd.getJSONObject(),"薬品名");
                        temp_cd.getTextDatasub();

                        Map<String, String> item = new HashMap<String, String>();
                        // Falls back to 薬品名 when 販売名 is empty.
                        item.put("title", (販売名.equals("") ? 薬品名 : 販売名));
                        item.put("comment", "YJ:" + YJコード);
                        listItems.add(item);//Mapを追加
                        alCustomListItem.add((販売名.equals("") ? 薬品名 : 販売名));
                    }

                    // With no offerable entries, only the plain notice is shown.
                    if (alCustomListItem.size() > 0) {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
                        dlg.setTitle("新規バーコード登録");
                        LayoutInflater inflater = LayoutInflater.from(this);
                        final View dialogView = inflater.inflate(R.layout.dialog_barcode_reg_announce, (ViewGroup) findViewById(R.id.layout_root));
                        dlg.setView(dialogView);
                        dlg.setCancelable(true);
                        ((TextView) dialogView.findViewById(R.id.simpleAnnounceTextView)).setText(Html.fromHtml("バーコード<b>【" + lastOriginalCode + "】</b>は未登録です"));
                        // Final copies so the click listeners capture this call's codes.
                        final String errorOriginalCodeF = lastOriginalCode, errorJANCodeF = lastJANCode;
                        // The button labelled as cancel still shows the plain "unregistered"
                        // notice afterwards.
                        dlg.setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //キャンセル
                                new dlgNoJANAnnounce();
                            }
                        });
                        ListView lvCustomList = (ListView) dialogView.findViewById(R.id.simpleAnnounceListview);
                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alCustomListItem);

                        lvCustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                //リストビューの項目をクリックしたときの処理
                                CustomData Objects = listData.get(position);
                                // position maps straight into listData because the adapter was
                                // built from alCustomListItem in the same order.
                                final String ＪＡＮコード = Jgetstring(Objects.getJSONObject(), "ＪＡＮコード");
                                final String YJコード = Jgetstring(Objects.getJSONObject(), "YJコード");
                                final String 販売名0 = Jgetstring(Objects.getJSONObject(), "販売名");
                                final String 薬品名 = Jgetstring(Objects.getJSONObject(), "薬品名");
                                String RegisterAnnounceFormatted = "バーコード<b>【" + errorOriginalCodeF + "】</b>に<b><font color='#7f0000'>[" + 薬品名 + "]</font></b>を登録してよろしいですか？<br><br><small>※間違えて登録した場合はメイン画面の[IC・コード登録]→[登録済み一覧]より削除して下さい</small>";
                                AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                dlg.setTitle("登録確認");
                                dlg.setMessage(Html.fromHtml(RegisterAnnounceFormatted));
                                dlg.setCancelable(true);
                                dlg.setPositiveButton("登録する", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String 販売名 = 販売名0.equals("") ? 薬品名 : 販売名0;
                                        // The original code is linked to the entry's JAN only when
                                        // the entry has both a YJ and a JAN code. Otherwise the
                                        // check shows its own guidance and nothing is linked.
                                        if (checkAlreadyRegJanAndYJ(Objects.getJSONObject(), YJコード, ＪＡＮコード, errorJANCodeF)) {
                                            renewOriginalToJan(販売名, errorOriginalCodeF, ＪＡＮコード);
                                        }
                                        // The choice dialog closes whether or not the link was
                                        // made.
                                        if (m_dlgNoJANAndRegAnnounce != null) m_dlgNoJANAndRegAnnounce.dismiss();
                                        //OK
                                    }
                                });
                                dlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //キャンセル
                                    }
                                });
                                dlg.create();
                                dlg.show();
                            }
                        });
                        lvCustomList.setAdapter(adapter);
                        dlg.create();
                        m_dlgNoJANAndRegAnnounce = dlg.show();
                    } else {
                        new dlgNoJANAnnounce();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both YJ and JAN codes are non-empty. An empty YJ code gives a toast
     * and an explanatory dialog. An empty JAN code opens the insert screen for targetJSON. Either
     * failure returns false.
     */
    public boolean checkAlreadyRegJanAndYJ(JSONObject targetJSON, String YJコード, String ＪＡＮコード, String errorJANCodeF) {
        if(YJコード.equals("")) {
            Toast.makeText(getApplicationContext(), "個別医薬品コード（YJコード）が設定されていないため、監査ができません。監査をするには個別医薬品コードをレセコン側で設定してください。", Toast.LENGTH_LONG).show();
            showSimpleDialog("個別医薬品コードをレセコンにて設定してください", "個別医薬品コード（YJコード）が設定されていないため、監査ができません。監査をするにはレセコンより個別医薬品コード（YJコード）の出力を設定する必要があります\n※レセコンからの個別医薬品コード出力についてはレセコンメーカーに「NSIPS連動先の監査システムで個別医薬品コードが必要なので、個別医薬品コードを独自に追加（設定）したい」とお伝え下さい。独自に追加（設定）する個別医薬品コードはすでに存在するコードと重複しなければ、何でも大丈夫です", true);
            return false;

        } else if(ＪＡＮコード.equals("")) {
            Toast.makeText(this, "データベースにJANコードが登録されていませんでしたので、登録を行ってください", Toast.LENGTH_SHORT).show();
            // The fourth flag is true only when errorJANCodeF is null. In both branches the same
            // errorJANCodeF is passed on.
            if(errorJANCodeF == null)ShowDigIyakuCustomInsert(targetJSON, false, false, true, errorJANCodeF);
            else ShowDigIyakuCustomInsert(targetJSON, false, false, false, errorJANCodeF);
            return false;
        }
        return true;
    }

    /**
     * Asks the server to clear unfinished or pre-made entries from the wait list. mConfirm adds
     * add_past=true to the request. The status views are reset to "checking" before the request
     * goes out.
     */
    public void deleteAllPickingUnfinishedInWaitList(boolean mConfirm) {
        final Bundle loaderBundle = new Bundle();
        if (preDispenseReloadButton != null) preDispenseReloadButton.setVisibility(View.VISIBLE);
        if (preDispenseLoadingProgressBar != null)
            preDispenseLoadingProgressBar.setVisibility(View.GONE);
        if (preDispenseLoadingTextView != null) {
            preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
            preDispenseLoadingTextView.setTextColor(getResources().getColor(R.color.md_grey_600));
        }
        if (preDispenseLoadingTextView2 != null) {
            preDispenseLoadingTextView2.setText("チェック中");
            preDispenseLoadingTextView2.setTextColor(getResources().getColor(R.color.md_grey_600));
        }
        String option = mConfirm ? "&add_past=true" : "";
        loaderBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/list_left_unfinished_delete.php?option=1" + option);
        // restartLoader with a fixed id drops any earlier load under that id. Each call therefore
        // sends a fresh request instead of returning a cached result.
        getSupportLoaderManager().restartLoader(629478203, loaderBundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int loaderId, final Bundle args) {
                createProgressBar();
                // An empty URL yields no loader and so no request.
                if (TextUtils.isEmpty(args.getString("urlStr"))) return null;
                return new AsyncFetchJSONLoader(getApplicationContext(), args);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject mainJSONResult) {
                try {
                    dismissProgressBar();
                    // A null result leaves the status text at "チェック中". The reload button is still
                    // shown below.
                    if (mainJSONResult != null) {
                        // The server's status is in the "this" field. These three values are
                        // treated alike as communication errors.
                        if ("FailConnect".equals(Jgetstring(mainJSONResult, "this")) | "NotAuth".equals(Jgetstring(mainJSONResult, "this")) | "NotFound".equals(Jgetstring(mainJSONResult, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                            if (preDispenseLoadingTextView2 != null)
                                preDispenseLoadingTextView2.setText("通信エラー");
                        } else {
                            if ("invalidJSON".equals(Jgetstring(mainJSONResult, "this"))) {
                                Toast.makeText(getApplicationContext(), "クリア処理にエラー？", Toast.LENGTH_SHORT).show();
                                if (preDispenseLoadingTextView2 != null)
                                    preDispenseLoadingTextView2.setText("エラー");
                            } else if ("ok".equals(Jgetstring(mainJSONResult, "this"))) {
                                Toast.makeText(getApplicationContext(), "クリアに成功しました", Toast.LENGTH_SHORT).show();
                                if (preDispenseLoadingTextView2 != null)
                                    preDispenseLoadingTextView2.setText("なし");
                            } else if ("kara".equals(Jgetstring(mainJSONResult, "this"))) {
                                Toast.makeText(getApplicationContext(), "既にクリアされています", Toast.LENGTH_SHORT).show();
                                if (preDispenseLoadingTextView2 != null)
                                    preDispenseLoadingTextView2.setText("なし");
                            } else {
                                if (preDispenseLoadingTextView2 != null)
                                    preDispenseLoadingTextView2.setText("エラー");
                            }
                        }
                    }
                    if (preDispenseReloadButton != null) preDispenseReloadButton.setVisibility(View.VISIBLE);
                    if (preDispenseLoadingProgressBar != null)
                        preDispenseLoadingProgressBar.setVisibility(View.GONE);
                    // Destroying the loader keeps a finished result from being delivered again
                    // later.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("PickingFinishedInsertAllCSV", "onLoaderReset");
            }
        });
    }

}
