package com.velvozo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lays out one shelf as a grid of cell views and overlays stock-take data on it. The
 * grid arrays (sectionTableView, sectionTableJSON, sectionTakeStockTableJSON) are indexed one
 * higher than the row/column numbers stored in the JSON, so cell (縦番 r, 横番 c) lives at [r+1][c+1].
 */
public class Fragment_shelf_number extends Fragment {
    MainActivity main = new MainActivity();
    Globals globals;
    List<AsyncTask> sectionAsyncLoadShelf;
    List<View> sectionAsyncLoadShelfLayout;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionLoad;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockSectionLoad;
    View[][] sectionTableView;
    JSONObject[][] sectionTableJSON;
    JSONObject[][] sectionTakeStockTableJSON;
    Spinner shelfSpinner;
    Spinner shelfTakeStockSpinner;
    JSONObject ShelfNameJSON;
    JSONObject ShelfTakeStockNameJSON;
    /**
     * Stock-take cell list keyed "DATA0", "DATA1", ... with no gaps. Every loop here reads keys
     * 0..length()-1, so a missing key would make Jparse miss an entry and drop the last one.
     */
    JSONObject ShelfTakeStockSection;
    boolean doNotResetID;
    boolean IsAlreadlyViewCreated;


    //棚セクションの読み込み
    public void LoadShelfSection(String ShelfID, boolean isParent) {
        IsAlreadlyViewCreated=false;
        String param="";
        if(isParent){param="&wait=true";}

        Bundle LoadShelfSectionParam = new Bundle(1);
        // Per-user values are stored under keys suffixed with the entry index; カウント=1 means only
        // suffix 0 is used.
        LoadShelfSectionParam.putInt("カウント",1);

        int cnt = 0;
        if (LoadShelfSectionParam.getString("android_id" + cnt) == null) {
            LoadShelfSectionParam.putString("android_id" + cnt, globals.android_id);
        }
        if (LoadShelfSectionParam.getString("USERID" + cnt) == null) {
            LoadShelfSectionParam.putString("USERID" + cnt, globals.USERID);
        }
        if (LoadShelfSectionParam.getString("USERNAME" + cnt) == null) {
            LoadShelfSectionParam.putString("USERNAME" + cnt, globals.USERNAME);
        }

        String urlStr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=1&shelfid=" + ShelfID+param;
        LoadShelfSectionParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(47632, LoadShelfSectionParam, mLoaderShelfSectionLoad);

    }

    /**
     * Moves both spinners to the entries whose IDs match. When no entry matches, the spinner is
     * set to position length(), one past the last DATA entry. doNotResetID is raised only for the
     * shelf spinner in that case.
     */
    public void LoadShelfTakeStockSectionChangeSpinner(String changeTakeStockID,String changeShelfID) {
        if (ShelfNameJSON == null | ShelfTakeStockNameJSON == null) {
            Toast.makeText(getActivity(), "棚情報の読み込みが完了していません", Toast.LENGTH_LONG).show();
            return;
        }
        if (shelfSpinner == null | shelfTakeStockSpinner == null) {
            Toast.makeText(getActivity(), "棚のSpinnerがNullです", Toast.LENGTH_LONG).show();
            return;
        }

        boolean shelfsuccess = false;
        boolean shelfTakeStocksuccess = false;

        int shelf_num = shelfSpinner.getSelectedItemPosition();
        int shelfTakeStock_num = shelfTakeStockSpinner.getSelectedItemPosition();

        for (int j = 0; j < ShelfNameJSON.length(); j++) {
            JSONObject jsonobject = main.Jparse(ShelfNameJSON, "DATA" + String.valueOf(j));

            if (main.Jgetstring(jsonobject, "棚ID").equals(changeShelfID)) {
                if (shelfSpinner != null) {
                    // Changing the selection can fire the spinner's item-selected listener, which
                    // may start a reload.
                    shelfSpinner.setSelection(j);
                    shelfsuccess = true;
                }
            }
        }
        if(!shelfsuccess){
            doNotResetID = true;
            if(shelfSpinner != null) {
                shelfSpinner.setSelection(ShelfNameJSON.length());
            }
            Toast.makeText(getActivity(), "変更先に棚情報が存在しませんでした", Toast.LENGTH_SHORT).show();
        }


        for (int j = 0; j < ShelfTakeStockNameJSON.length(); j++) {
            JSONObject jsonobject = main.Jparse(ShelfTakeStockNameJSON, "DATA" + String.valueOf(j));
            if (main.Jgetstring(jsonobject, "棚卸ID").equals(changeTakeStockID)) {
                if (shelfTakeStockSpinner != null){
                    shelfTakeStockSpinner.setSelection(j);
                    shelfTakeStocksuccess = true;
                }
            }
        }
        if(!shelfTakeStocksuccess){
            if(shelfTakeStockSpinner != null) {
                shelfTakeStockSpinner.setSelection(ShelfTakeStockNameJSON.length());
            }
            Toast.makeText(getActivity(), "変更先に棚卸し情報が存在しませんでした", Toast.LENGTH_SHORT).show();
        }

        if (shelf_num == shelfSpinner.getSelectedItemPosition() && shelfTakeStock_num == shelfTakeStockSpinner.getSelectedItemPosition()) {
            //何もしない
        }

    }

    public void LoadShelfTakeStockSection(String ShelfTakeStockID,String ShelfID,boolean isParent) {
        IsAlreadlyViewCreated=false;
        Bundle LoadShelfTakeStockSectionParam = new Bundle(1);
        LoadShelfTakeStockSectionParam.putInt("カウント",1);


        int cnt = 0;
        if (LoadShelfTakeStockSectionParam.getString("android_id" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("android_id" + cnt, globals.android_id);
        }
        if (LoadShelfTakeStockSectionParam.getString("USERID" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("USERID" + cnt, globals.USERID);
        }
        if (LoadShelfTakeStockSectionParam.getString("USERNAME" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("USERNAME" + cnt, globals.USERNAME);
        }

        // option=4 loads stock-take cells for one shelf and one stock-take ID. It uses its own
        // loader id, so it does not cancel a running shelf load.
        String urlStr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=4&shelfid=" + ShelfID+"&shelftakeid="+ShelfTakeStockID;
        LoadShelfTakeStockSectionParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(35783, LoadShelfTakeStockSectionParam, mLoaderShelfTakeStockSectionLoad);
        // Blanks the cells of the previous stock-take list while the new one loads asynchronously.
        // It still reads the old ShelfTakeStockSection, which is replaced only once new data
        // arrives.
        ClearPreTakeStockSection();
    }

    /**
     * Runs a server-side stock task. The option number selects it: 1 create error adjustment, 2
     * delete it, 3 overwrite shelf info, 4 recalculate stock-take at the reference time. Any other
     * value still sends the request but shows no completion dialog.
     */
    public void SQLDoErrorAdjustment(String ShelfTakeStockID,String ShelfID,int Create1_Delete2_insertShelf3_CalTime4) {
        final String userid = globals.USERID,username = globals.USERNAME,android_id = globals.android_id;

        String userinfo = "";
        try {
            // Only the user fields are URL-encoded; the IDs go into the URL as given. If encoding
            // throws, the request is sent without user info.
            userinfo = "&userid=" + URLEncoder.encode(userid, "UTF-8")+"&username="+ URLEncoder.encode(username, "UTF-8")+"&android_id="+ URLEncoder.encode(android_id, "UTF-8");
        }catch(UnsupportedEncodingException e){}

        final Bundle SQLtaskParam = new Bundle(1);

        String urlStr = "https://" + globals.localhost + "/php/medi/core/stock_special_task.php?option="+Create1_Delete2_insertShelf3_CalTime4 + "&shelftakeid=" + ShelfTakeStockID + "&shelfid=" + ShelfID+userinfo;
        SQLtaskParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(286422, SQLtaskParam, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                String urlStr = args.getString("urlStr");

                ((MainActivity) getActivity()).createProgressDialog("処理中");

                if (!TextUtils.isEmpty(urlStr)) {
                    return new AsyncFetchJSONLoader(getActivity(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    MainActivity act = (MainActivity) getActivity();
                    act.dismissProgressDialog();

                    if (data != null) {
                        // The response status is read from the "this" field. "kara" and any
                        // unknown status are ignored silently.
                        if ("FailConnect".equals(main.Jgetstring(data, "this")) |
                                "NotAuth".equals(main.Jgetstring(data, "this")) |
                                "NotFound".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "データエラー", Toast.LENGTH_SHORT).show();
                        } else if ("ok".equals(main.Jgetstring(data, "this"))) {
                            if (Create1_Delete2_insertShelf3_CalTime4==1) {
                                act.showSimpleDialog("完了", "在庫の誤差調整が完了しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==2) {
                                act.showSimpleDialog("完了", "在庫の誤差調整を削除しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==3) {
                                act.showSimpleDialog("完了", "棚情報への上書きが完了しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==4) {
                                act.showSimpleDialog("完了", "棚卸情報を基準の時刻で上書きしました", false);
                            }
                        } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                            //何もしない
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    //ローダーを破棄する
                    getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });

    }

    public void ClearPreTakeStockSection(){
        if(ShelfTakeStockSection == null){return;}
        for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
            JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

            String scrtemp = main.Jgetstring(jsonobject, "横番");
            String scrYtemp = main.Jgetstring(jsonobject, "縦番");
            int YRow = main.StringToint(scrYtemp);
            int XCol = main.StringToint(scrtemp);

            // Makes sure the grid covers this cell before it is cleared.
            createAddSectionIfSectionViewIsNull(YRow+1,XCol+1);
            ClearShelfTakeStockSection(YRow,XCol);
        }

    }

    /**
     * Adds the cell at (nowYRow, nowXCol) to the stock-take list using the current global shelf
     * and stock-take IDs. If the cell is already listed, it is only reloaded and the list is left
     * unchanged.
     */
    public void ReloadPreTakeStockSectionOverWrite(int nowYRow,int nowXCol){
        boolean alreadyTake = false;

        if(ShelfTakeStockSection != null){
            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);

                alreadyTake = (nowYRow == YRow) & (nowXCol == XCol);
                if(alreadyTake) {
                    AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);
                    return;
                }

            }
        } else {
            ShelfTakeStockSection = new JSONObject();
        }
        JSONObject jsonobject2 = new JSONObject();
        if (alreadyTake == false ) {

            createAddSectionIfSectionViewIsNull(nowYRow+1, nowXCol+1);
            AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);

            //新しい棚卸情報を取得させる

            try {
                jsonobject2.put("棚卸ID", globals.棚卸ID);
                jsonobject2.put("棚ID", globals.棚ID);
                jsonobject2.put("縦番", nowYRow);
                jsonobject2.put("横番", nowXCol);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Appending at key length() keeps the DATA keys contiguous. For example, with
            // DATA0..DATA2 present, the new entry becomes DATA3.
            ShelfTakeStockSection.put("DATA" + String.valueOf(ShelfTakeStockSection.length()), jsonobject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Blanks every cell that ReloadPreTakeStockSection is about to move or drop. YorX 1 covers the
     * cell's column from nowYRow downward; YorX 0 covers its row from nowXCol rightward.
     * Left1Right2 values 1 to 3 all clear; any other value clears nothing.
     */
    public void ReloadPreTakeStockSectionClear(int nowYRow,int nowXCol,int YorX,int Left1Right2){
        if(ShelfTakeStockSection != null){
            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);

                boolean Xtrue = (nowYRow<=YRow) & (XCol == nowXCol);
                if(YorX == 1 & Xtrue ) {
                    if(Left1Right2 == 1){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 2){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 3){ClearShelfTakeStockSection(YRow,XCol);}
                }
                boolean Ytrue =  (YRow == nowYRow) & (XCol >= nowXCol);
                if(YorX == 0 & Ytrue ) {
                    if(Left1Right2 == 1){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 2){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 3){ClearShelfTakeStockSection(YRow,XCol);}

                }
            }
        }
    }

    /**
     * Rebuilds the stock-take list after a cell is deleted (Left1Right2 1), inserted with a shift
     * (2) or inserted in place (3). Affected entries are shifted by one and renumbered DATA0...
     * into a new object. Example: YorX 0, now (2,3), mode 2 moves (2,3) to (2,4) and (2,5) to
     * (2,6), then adds a new entry at (2,3).
     */
    public void ReloadPreTakeStockSection(int nowYRow,int nowXCol,int YorX,int Left1Right2){
        JSONObject jsonobject_root = new JSONObject();

        int jcnt = 0;
        if(ShelfTakeStockSection != null){
            // Clearing must happen before the shift, while the entries still hold their old
            // positions.
            ReloadPreTakeStockSectionClear(nowYRow,nowXCol,YorX,Left1Right2);

            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject2 = new JSONObject();

                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));
                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                String DrugID = main.Jgetstring(jsonobject, "棚ID");
                String InsID = main.Jgetstring(jsonobject, "棚卸ID");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);
                int YRow2 = main.StringToint(scrYtemp);
                int XCol2 = main.StringToint(scrtemp);

                createAddSectionIfSectionViewIsNull(YRow + 1, XCol + 1);

                //移動先の場所を求める（YRow2,XCol2は移動前の位置）
                boolean Xtrue = (nowYRow<=YRow) & (XCol == nowXCol);
                if(YorX == 1 & Xtrue ) {
                    if(Left1Right2 == 1){YRow=YRow-1;}
                    else if(Left1Right2 == 2){YRow=YRow+1;}
                }
                // Uses the unshifted row YRow2 so the row test always compares original
                // coordinates.
                boolean Ytrue =  (YRow2 == nowYRow) & (XCol >= nowXCol);
                if(YorX == 0 & Ytrue ) {
                    if(Left1Right2 == 1){XCol=XCol-1;}
                    else if(Left1Right2 == 2){XCol=XCol+1;}
                }

                //削除対象のセルは引き継がない
                boolean changetrue = (!(Left1Right2 == 1 & XCol2 == nowXCol & YRow2 == nowYRow ));

                //入れ替わらないセルをセット
                    if (changetrue) {
                        createAddSectionIfSectionViewIsNull(YRow + 1, XCol + 1);
                        AsyncLoadShelfTakeStockSection(YRow,XCol);

                        try {
                            //すでにデータが存在している場合
                            jsonobject2.put("棚卸ID", InsID);
                            jsonobject2.put("棚ID", DrugID);
                            jsonobject2.put("縦番", YRow);
                            jsonobject2.put("横番", XCol);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonobject_root.put("DATA" + String.valueOf(jcnt), jsonobject2);
                            // jcnt advances only after a successful put, so the rebuilt keys have
                            // no gaps.
                            jcnt++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

            // Insert modes add the new cell last, at the next free key.
            if(Left1Right2 == 2 || Left1Right2 == 3){
                JSONObject jsonobject2 = new JSONObject();

                createAddSectionIfSectionViewIsNull(nowYRow+1, nowXCol+1);
                AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);
                //新しい棚卸情報を取得させる

                try {
                    jsonobject2.put("棚卸ID", globals.棚卸ID);
                    jsonobject2.put("棚ID", globals.棚ID);
                    jsonobject2.put("縦番", nowYRow);
                    jsonobject2.put("横番", nowXCol);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonobject_root.put("DATA" + String.valueOf(jcnt), jsonobject2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        ShelfTakeStockSection = jsonobject_root;

    }

    /**
     * 指定されたセルの棚卸表示をクリアする
     */

    public void ClearShelfTakeStockSection(int YRow1,int XCol1){
        try {

            // Throws ArrayIndexOutOfBoundsException when the cell lies outside the grid; the catch
            // below turns that into a toast.
            View sectionView = sectionTableView[YRow1 + 1][XCol1 + 1];
            sectionTakeStockTableJSON[YRow1+1][XCol1+1] = null;

            if (sectionView != null) {
                // sectionAsyncLoadShelf and sectionAsyncLoadShelfLayout are parallel lists.
                // Removing the same index from both keeps them paired, and cancelling stops a
                // pending load from repainting the cell after it is cleared.
                for (int i = 0; i < sectionAsyncLoadShelfLayout.size(); i++) {
                    if (sectionView == sectionAsyncLoadShelfLayout.get(i)) {
                        sectionAsyncLoadShelf.get(i).cancel(true);
                        sectionAsyncLoadShelf.remove(i);
                        sectionAsyncLoadShelfLayout.remove(i);
                        break;
                    }
                }
                String ShelfID = globals.棚ID;
                String ShelfTakeStockID = globals.棚卸ID;

                final RelativeLayout ShelfSectionLayout = sectionView.findViewById(R.id.ShelfSectionLinearLayout);
                TextView ShelfSectionText = sectionView.findViewById(R.id.ShelfSectionText);
                TextView ShelfSectionText2= sectionView.findViewById(R.id.ShelfSectionText2);
                TextView ShelfSectionComment= sectionView.findViewById(R.id.ShelfSectionComment);
                ImageView ShelfImgView = sectionView.findViewById(R.id.listImg);
                ImageView AuditType = sectionView.findViewById(R.id.AuditTypeImg);

                final int ShelfLC = R.drawable.frame_border;

                ShelfSectionText.setText("");
                ShelfSectionText2.setVisibility(View.VISIBLE);
                ShelfSectionText.setVisibility(View.VISIBLE);

                setBackground(ShelfSectionLayout, ShelfLC);

                ShelfImgView.setVisibility(View.VISIBLE);
                ShelfImgView.setImageResource(R.drawable.no_image);
                ShelfImgView.setTag("");

                ShelfSectionLayout.setClickable(true);
                ShelfSectionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {

                        if (setWhichViewSelected(sectionView)) {
                            setViewSelected(globals.select縦, globals.select横, true);
                        }

                    }
                });



                // Shelf data for the cell. It decides whether a long press shows drug info.
                final JSONObject jsonobject = sectionTableJSON[YRow1+1][XCol1+1];

                if (jsonobject == null) {
                    ShelfSectionLayout.setOnLongClickListener(null);


                } else {
                    ShelfSectionLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Bundle ShowShelfInfo = new Bundle();
                            int YRowInfo[] = {-1, -1};

                            outsideloop:
                            for (int j = 0; j < sectionTableView.length - 1; j++) {
                                for (int k = 0; k < sectionTableView[j].length - 1; k++) {
                                    if (sectionTableView[j][k] == sectionView) {
                                        YRowInfo[0] = j;
                                        YRowInfo[1] = k;
                                        break outsideloop;
                                    }
                                }
                            }
                            ShowShelfInfo.putInt("縦", YRowInfo[0]);
                            ShowShelfInfo.putInt("横", YRowInfo[1]);

                            if (sectionTableJSON[YRowInfo[0]][YRowInfo[1]] == null) {
                                String s = "null";
                                int y = YRowInfo[0];
                                int x = YRowInfo[1];
                                String coords = String.valueOf(y) + ":" + String.valueOf(x);
                                Log.d("sectionTableJSON",s + coords);
                            } else {
                                ((MainActivity) getActivity()).ShowDigStockDrugInfo(jsonobject,ShowShelfInfo,1, false);
                            }
                            return true;
                        }
                    });
                }
            } else {
                Toast.makeText(getActivity(), "sectionTableView " + YRow1 + ":" + XCol1 + "がnullです", Toast.LENGTH_LONG).show();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), "sectionTableView[][]配列の拡大が必要", Toast.LENGTH_LONG).show();
        }

    }





}
