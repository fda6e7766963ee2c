package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment {

    //前に選択していたセクション
    View PreSectionTableView;

    View rootView;

    /**
     * Used only for Jgetstring and StringToint. UI calls go through getActivity().
     */
    MainActivity main = new MainActivity();

    TableLayout shelfTableLayout;

    Globals globals;

    /**
     * Coordinates passed to the latest setViewSelected call.
     */
    int 読み込み完了時縦, 読み込み完了時横;

    /**
     * All these arrays are indexed [縦][横].
     */
    JSONObject[][] sectionTableJSON;
    View[][] sectionTableView;
    JSONObject[][] sectionTakeStockTableJSON;

    TableRow[] shelfTableRow;

    private void setViewSelected(int 縦, int 横, boolean createIfMissing) {
        try {
            try {
                // Surrounding views are created first, so thisView below can be found. The
                // coordinates are recorded even when the method returns early.
                createSelectAroundView(縦, 横);
                読み込み完了時縦=縦;
                読み込み完了時横=横;

                //タップした四方のviewも安全にCreate
                View thisView = sectionTableView[縦][横];
                if (thisView == null && !createIfMissing) {
                    return; // createIfMissing が false ならこれ以上処理しない
                }
                if (thisView == null) {
                    createAddSectionIfSectionViewIsNull(縦, 横);
                    thisView = sectionTableView[縦][横];
                }

                //棚コメントのセット
                TextView textview = (TextView) thisView.findViewById(R.id.ShelfSectionComment);
                globals.棚コメント = textview.getText().toString();

                //棚選択の座標をセット
                globals.select縦 = 縦;
                globals.select横 = 横;

                RelativeLayout demoImage =
                        (RelativeLayout) thisView.findViewById(R.id.ShelfSectionLinearLayout);

                //前に選択していたテーブルを囲う枠線を消す
                if (PreSectionTableView != null) {
                    final RelativeLayout Set =
                            (RelativeLayout) PreSectionTableView.findViewById(R.id.ShelfSectionLinearLayout);
                    setBackground(Set, R.drawable.frame_border);
                }

                //選択したテーブルを囲う枠線をセット
                setBackground(demoImage, R.drawable.frame_border_selected);

                //選択したテーブルを次のループで使うために保持
                PreSectionTableView = thisView;

                //セクションテーブルに合わせて縦スクロール調整
                final int targetYThreshold = thisView.getHeight();
                final ScrollView shelfScrollView =
                        (ScrollView) rootView.findViewById(R.id.shelfScrollView);
                final HorizontalScrollView shelfHoriScrollView =
                        (HorizontalScrollView) rootView.findViewById(R.id.shelfHoriScrollView);
                // Posted so it runs after layout, when getTop and getLeft hold real positions.
                // Exceptions thrown inside these runnables are not caught by the handlers below,
                // because they run later.
                shelfScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shelfTableRow[縦] == null) return;
                        int rowTop = shelfTableRow[縦].getTop();
                        int rowBottom = shelfTableRow[縦].getBottom();
                        int itemTop = sectionTableView[縦][横].getLeft();
                        int itemBottom = sectionTableView[縦][横].getRight();

                        int xScrollX = shelfHoriScrollView.getScrollX();
                        int scrollY = shelfScrollView.getScrollY();
                        int visibleHeight = shelfScrollView.getHeight();

                        int xvisibleHeight = shelfHoriScrollView.getWidth();
                        // A row counts as visible only when its top lies strictly inside the
                        // viewport; otherwise its top is scrolled to the top edge. Only the top
                        // edge is checked.
                        boolean YvisibleTop = scrollY < rowTop;
                        boolean YvisibleBottom = rowTop < (scrollY + visibleHeight);
                        if (!(YvisibleTop & YvisibleBottom)) {
                            shelfScrollView.scrollTo(0, rowTop);
                        }
                    }
                });

                //セクションテーブルに合わせて横スクロール調整
                shelfHoriScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shelfTableRow[縦] == null) return;
                        int rowTop = shelfTableRow[縦].getTop();
                        int rowBottom = shelfTableRow[縦].getBottom();
                        int itemTop = sectionTableView[縦][横].getLeft();
                        int itemBottom = sectionTableView[縦][横].getRight();

                        int xScrollX = shelfHoriScrollView.getScrollX();
                        int scrollY = shelfScrollView.getScrollY();
                        int visibleHeight = shelfScrollView.getHeight();

                        int xvisibleHeight = shelfHoriScrollView.getWidth();
                        // The same test for the horizontal direction, using the left edge of the
                        // cell.
                        boolean XvisibleTop = xScrollX < itemTop;
                        boolean XvisibleBottom = itemTop < (xScrollX + xvisibleHeight);
                        if (!(XvisibleTop & XvisibleBottom)) {
                            shelfHoriScrollView.scrollTo(itemTop, 0);
                        }
                    }
                });

            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "setViewSelected;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "setViewSelected;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }


    /**
     * Adds three rows in order: the corner row, an empty row and a third row.
     */
    private void setInitialTableLayout() {
        //角のSpace
        TableRow tableRow = new TableRow(getActivity());
        String[] strings0 = {""};
        tableRow.addView(createSectionView(rootView, true, true, null, strings0, 1));

        String[] strings = {"1"};
        tableRow.addView(createSectionView(rootView, true, true, null, strings, 1));

        shelfTableAddView(tableRow);
        shelfTableAddView(new TableRow(getActivity()));
        tableRow = new TableRow(getActivity());

        String[] strings2 = {"1"};
        tableRow.addView(createSectionView(rootView, true, true, null, strings2, 3));
        tableRow.addView(createSectionView(rootView, true, true, null, null, 2));

        shelfTableAddView(tableRow);
    }




    public Bundle getSectionTableXY(View targetView) {
        Bundle bundle = new Bundle();
        int 縦座標 = -1, 横座標 = -1;

        //最後の行・列を除いてなめていく
        for (int i = 0; i < (sectionTableView.length - 1); i++) {
            for (int j = 0; j < (sectionTableView[i].length - 1); j++) {
                if (sectionTableView[i][j] == targetView) {
                    縦座標 = i;
                    横座標 = j;
                }
            }
        }
        //出力方法決定
        boolean OutOfRange = (縦座標 == -1 | 横座標 == -1);
        // null means the view is not in the scanned part of the table.
        if (OutOfRange) return null;
        bundle.putInt("縦", 縦座標);
        bundle.putInt("横", 横座標);

        return bundle;
    }

    private boolean setWhichViewSelected(View targetView) {
        boolean selected = false;
        int 縦座標 = -1, 横座標 = -1;

        //最後の行・列を除いてなめていく
        for (int i = 0; i < (sectionTableView.length - 1); i++) {
            for (int j = 0; j < (sectionTableView[i].length - 1); j++) {
                if (sectionTableView[i][j] == targetView) {
                    縦座標 = i;
                    横座標 = j;
                }
            }
        }
        //出力方法決定
        boolean OutOfRange = (横座標 == -1 | 縦座標 == -1);
        // globals change only when the view is found. The print below then shows the previous
        // selection.
        if (!OutOfRange) {
            TextView textview = (TextView) targetView.findViewById(R.id.ShelfSectionComment);

            globals.棚コメント = textview.getText().toString();


            globals.select横 = 横座標;
            globals.select縦 = 縦座標;
            selected = true;
        }
        System.out.println("Select：" + globals.select縦 + " select横" + globals.select横);
        return selected;
    }


    private void setBackground(View v, int resid) {
        Drawable drawable = getResources().getDrawable(resid);
        v.setBackground(drawable);
    }


    public void AutoCalMoveToAnotherJANDialog(JSONObject DrugInfo, String original,
                                              JSONObject originalJSON
            , int task2, int option) {
        MainActivity activity = (MainActivity) getActivity();
        String JAN = main.Jgetstring(DrugInfo, "ＪＡＮコード");
        String 個別= main.Jgetstring(DrugInfo, "個別医薬品コード");
        String jyousou= main.Jgetstring(DrugInfo, "包装形態");
        boolean bara = MainActivity.isBara(jyousou);
        //現在見えるテーブルの大きさ

        int VisibleMaxVertSizeY = shelfTableLayout.getChildCount();


        // Starts at 3 so the scan still covers column 2 when every row is shorter.
        int VisibleMaxHoriSizeX = 3;
        for (int i = 0; i < VisibleMaxVertSizeY; i++) {
            View row = shelfTableLayout.getChildAt(i);
            if (row instanceof TableRow) {
                TableRow tableRow = (TableRow) row;
                int columnCount = tableRow.getChildCount();
                if (columnCount > VisibleMaxHoriSizeX) {
                    VisibleMaxHoriSizeX = columnCount;
                }
            }
        }
        Log.d("MAX列の数"," MAX横列の数:"+VisibleMaxHoriSizeX + " MAX縦列の数:" + VisibleMaxVertSizeY);

        //一周して開始位置に戻ったかどうか
        boolean VisibleCheckSuccess = false;
        List<Bundle> bundleList = new ArrayList<>();
        //2,2から順に走査する
        int i = 2, j = 2;
        // This is a do-while, so (2,2) is tested before the first step; the loop ends only when
        // the walk wraps back to (2,2).
        do {
            if(sectionTableView[i][j] != null) {
                Log.d("takestock", "縦i" + i + " 横i" + j);
                JSONObject Sjson = sectionTableJSON[i][j];
                if (Sjson != null) {
                    String 同じ個別薬品コード= main.Jgetstring(Sjson, "個別医薬品コード");
                    boolean 同じ;

                    同じ=同じ個別薬品コード.equals(個別);
                    String 棚使用形態= main.Jgetstring(sectionTableJSON[i][j], "棚使用形態");
                    String 棚監査種類= main.Jgetstring(sectionTableJSON[i][j], "棚監査種類");
                    if ( 同じ) {
                        if (同じ) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("縦", i);
                            bundle.putInt("横", j);
                            bundle.putInt("棚使用形態", main.StringToint(棚使用形態));
                            bundle.putInt("棚監査種類", main.StringToint(棚監査種類));
                            bundle.putString("ori", original);
                            if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
                            bundle.putString("aftertask", task2 + "");
                            bundleList.add(bundle);
                        }
                    }
                }
            }

            j++;
            // Columns 2 to VisibleMaxHoriSizeX-2 are scanned. With 5 cells per row, j takes 2 and
            // 3, and 4 moves on to the next row.
            if (VisibleMaxHoriSizeX-1 <= j) {
                i++;
                if (VisibleMaxVertSizeY-1 <= i) {
                    i = 2;
                }
                j = 2;
            }
            VisibleCheckSuccess = (j == 2 & i == 2);
        } while (((!VisibleCheckSuccess)));
        if(!bundleList.isEmpty()){
            //棚使用形態が1または3でバラ包装のものを優先し、なければ先頭のbundleを使う

            Bundle bundle4=bundleList.get(0);
            for (Bundle b :bundleList){
                Log.d("takestock","棚使用形態"+b.get("棚使用形態")+" JANでのバラ判定"+bara);
                // The Bundle holds the value as an Integer, so equals(1) compares it with a boxed
                // 1. A bara package goes to the first cell whose 棚使用形態 is 1 or 3; otherwise the
                // first match in scan order is used.
                if(((b.get("棚使用形態").equals(1))
                        |(b.get("棚使用形態").equals(3)))&&bara){
                    bundle4= b;
                    break;
                }
            }
            final Bundle bundle2=bundle4;
            //validであるxyは選択する
            setViewSelected(bundle2.getInt("縦"), bundle2.getInt("横"),  true);
            activity.ShowDigStockDrugInfo(DrugInfo, bundle2, 1,false);
        }else {
            //この棚に見つからなければ移動ダイアログを開く
            LoadMoveToAnotherJANDialog(個別,JAN,original,originalJSON,task2);

            Toast.makeText(getActivity(), "この棚にありませんでした。追加しますか。", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Scans from (_縦,_横) for the first cell that is empty in nullJson and, when indexJSON is
     * given, also empty there; the start cell itself is tested first. 方向 0 moves right and then
     * down rows, 1 moves down and then across columns, 2 moves left and 3 moves up, wrapping at
     * the edges. It returns null after a full lap back to the start, or at once for any other 方向,
     * because the position then never changes.
     */
    public Pair<Integer, Integer> getJsonVacant(int _縦,int _横,int 方向
            ,JSONObject[][] nullJson,JSONObject[][] indexJSON){
        //一周して開始位置に戻ったかどうか
        boolean VisibleCheckSuccess = false;
        int 縦=_縦,横=_横;
        //逆方向に折り返すときの上限は52
        int maxVert,maxHori;
        maxVert = globals.MaxVertDimension;
        maxHori = globals.MaxHoriDimension;
        if (maxVert > 52) {maxVert = 52;}
        if (maxHori > 52) {maxHori = 52;}
        do {
            if(nullJson[縦][横] != null|(indexJSON!=null && indexJSON[縦][横] != null)){
                if(方向==0) {
                    横++;
                    // Forward moves use indices 2 to Max-2. With MaxHoriDimension 6, 横 runs 2,3,4,
                    // and reaching 5 moves on to the next row at 横=2.
                    if (globals.MaxHoriDimension - 1 <= 横) {
                        縦++;
                        if (globals.MaxVertDimension - 1 <= 縦) {
                            縦 = 2;
                        }
                        横 = 2;
                    }
                }
                if(方向 == 1) {
                    縦++;
                    if(globals.MaxVertDimension - 1 <= 縦) {
                        横++;
                        if(globals.MaxHoriDimension - 1 <= 横) {
                            縦 = 2;
                            横 = 2;
                        }else {
                            縦 = 2; }}}
                if(方向 == 2) { if((横 -= 1)<2) {
                    // Backward wrap uses the clamped limits, so with MaxHoriDimension 60, 横 wraps
                    // to 52-2 = 50 and not to 58.
                    横 = (maxHori -  2);
                    if((縦 -= 1)<2)縦 = (maxVert - 2);}}
                if(方向 == 3) { if((縦 -= 1)<2) {
                    縦 = (maxVert -  2);
                    if((横 -= 1)<2)横 = (maxHori - 2);}}
                VisibleCheckSuccess = ((_縦 == 縦) & (_横 == 横));
            }else{
                return new Pair<>(縦, 横);
            }
        } while (!VisibleCheckSuccess);
        return null;
    }

    public void SimpleMoveToAnotherJANDialog(JSONObject DrugInfo, String original,
                                             JSONObject originalJSON
            , int task2, int option, boolean takeType) {
        int 縦 = globals.select縦,横=globals.select横;
        // With takeType set, only the stock-take table must be empty; otherwise the cell must be
        // empty in both tables. option is the search direction.
        Pair<Integer, Integer> xy=takeType?getJsonVacant(縦, 横,option,sectionTakeStockTableJSON,null)
                :getJsonVacant(縦, 横,option,sectionTakeStockTableJSON,sectionTableJSON);
        boolean 選択されかけたのが範囲外;
        if(xy==null){
            選択されかけたのが範囲外=true;
        }else {
            選択されかけたのが範囲外=false;
            縦 = xy.first;
            横 = xy.second;
        }
        MainActivity activity = (MainActivity) getActivity();
        // null means no free cell in the whole grid, so the user is told to create a new shelf
        // number.
        if(選択されかけたのが範囲外) {
            activity.showSimpleDialogHTML("新しく棚番を追加して下さい",
                    "現在選択中の棚番に空きがありません。<br><br>アプリメイン画面→[在庫管理]→[棚番作成]より新しく棚番を新規作成してください。"
                    , true, null);
        }else {
            setViewSelected(縦,横,true);
            String JAN = main.Jgetstring(DrugInfo, "ＪＡＮコード");
            Bundle bundle = new Bundle();
            bundle.putInt("横", 横);
            bundle.putInt("縦", 縦);
            bundle.putString("ori",original);
            if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
            bundle.putString("aftertask", task2+"");
            activity.ShowDigStockDrugInfo(DrugInfo,bundle, 1,false);
        }
    }

    public void SimpleMoveToAnotherIfShelfNullDialog(JSONObject DrugInfo, String original,
                                                     JSONObject originalJSON
            , int task2, int option
    ) {
        int 縦 = globals.select縦,横=globals.select横;
        // Walks from the current selection until the cell in sectionTableJSON is null. Left and up
        // stop at index 2 with a toast. Right and down have no bound here and stop only at a null
        // cell.
        while (true){
            if(sectionTableJSON[縦][横]==null)
                break;
            if(option == 0)横++;
            if(option == 1)縦++;
            if(option == 2){ if(横<=2){
                Toast.makeText(getActivity(), "左側に入力可能な場所がありませんでした。", Toast.LENGTH_LONG).show();
                return;}
                横--; }
            if(option == 3){ if(縦<=2){
                Toast.makeText(getActivity(), "上側に入力可能な場所がありませんでした。", Toast.LENGTH_LONG).show();
                return;}
                縦--; }
        }
        setViewSelected(縦,横,true);
        String JAN = main.Jgetstring(DrugInfo, "ＪＡＮコード");
        MainActivity activity = (MainActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("横", 横);
        bundle.putInt("縦", 縦);
        bundle.putString("ori",original);
        if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
        bundle.putString("aftertask", task2+"");
        activity.ShowDigStockDrugInfo(DrugInfo,bundle, 1,false);
    }

    public void LoadShelfMoveDialog(String 棚ID, String 棚卸ID, String YJ,String JAN
            ,String 個別 , JSONObject Json, int option) {

        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Automatic checking counts as on when the preference was never stored.
        boolean check = sharedPreferences.getBoolean("enableAutoShelfCheckCheckBox", true);
        String checkpost = check ? "1" : "0";

        String 個別string="";
        try {
            // Only 個別 is URL-encoded. If encoding fails, ori is sent empty.
            個別string= URLEncoder.encode(個別, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=16"
                + "&yjcode=" + YJ + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + "&autocheck=" + checkpost +
                "&jancode="+JAN+"&ori="+個別string+"&aftertask="+option;

        bundle.putString("urlStr", url);
        LoadShelfStockMoveDialog(bundle,false,個別,Json,option);
    }

    public void LoadMoveToAnotherJANDialog(String YJ,String JAN
            ,String 個別 , JSONObject Json, int option) {

        Bundle bundle = new Bundle();
        String 個別string="";
        try {
            個別string= URLEncoder.encode(個別, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // option=20 carries no shelf or stock-take id, unlike option=16 above.
        String url = "https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=20" + "&yjcode="
                + YJ + "&jancode="+JAN+"&ori="+個別string+"&aftertask="+option;

        bundle.putString("urlStr", url);
        LoadShelfStockMoveDialog(bundle,true,個別,Json,option);
    }

}
