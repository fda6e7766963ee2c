package com.velvozo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shelf grid screen. Row 0 of sectionTableView holds the column headings. In every TableRow, child
 * 0 is the row heading, so array column c sits at child index c-1. Cells that can be selected
 * start at row 2, column 2.
 */
public class Fragment_shelf_number extends Fragment {
    View rootView;
    TableRow[] shelfTableRow;
    TableLayout shelfTableLayout;
    List<String[]> sectionTableText;
    /**
     * Indexed [row][column] and kept in step with sectionTableJSON and sectionTakeStockTableJSON.
     * Every slide below moves all three arrays together so their indexes stay aligned.
     */
    View[][] sectionTableView;
    JSONObject[][] sectionTableJSON; //棚データ保管用JsonObject
    JSONObject[][] sectionTakeStockTableJSON; //棚卸しデータ保管用JsonObject
    View PreSectionTableView;
    MainActivity main = new MainActivity();
    List<CountDownLatch> sectionTableJSONCDL;
    int ViewID;
    boolean TakeStockMode;

    Globals globals;

    /**
     * The ints are copies, so the increments here never reach the caller. Direction 0 steps right
     * and wraps to column 2 of the next row. Direction 1 steps down and wraps to row 2 of the next
     * column. Directions 2 and 3 step back the same way. Any other value selects nothing.
     */
    private void goNextSetViewDirection(int 先頭方向 , int 縦, int 横) {

        if (先頭方向 == 0) {
            横++;
            // With MaxHoriDimension 10, moving right from column 8 gives 9, which is >= 9, so the
            // selection goes to column 2 of the next row.
            if (横 >= this.globals.MaxHoriDimension - 1) { //上限に達した
                縦++;
                if (縦 >= this.globals.MaxVertDimension - 1) { //縦も上限に達した
                    setViewSelected(2 , 2, true);
                }else{
                    setViewSelected(縦 , 2, true);
                }
            }else {
                setViewSelected(縦 , 横, true);
            }
        }

        if (先頭方向 == 1) {
            縦++;
            if (縦 >= this.globals.MaxVertDimension - 1) { //上限に達した
                横++;
                if (横 >= this.globals.MaxHoriDimension - 1) { //横も上限に達した
                    setViewSelected(2 , 2, true);
                }else{
                    setViewSelected(2 , 横, true);
                }
            }else {
                setViewSelected(縦, 横, true);
            }

        }
        int x = this.globals.MaxVertDimension;//一時変数に入れないとグローバル変数値が書き換わっちゃう
        int y = this.globals.MaxHoriDimension;
        // The cap only affects the backward wraps. With MaxVertDimension 60, direction 2 or 3
        // wraps to row 50, not 58.
        if (x > 52){
            x = 52;
        }
        if (y > 52){
            y = 52;
        }

        if (先頭方向 == 2) {
            横--;
            if (横 <= 1) { //下限に達した
                縦--;
                if (縦 <= 1) {
                    setViewSelected(x - 2 , y - 2, true);
                }else{
                    setViewSelected(縦 , y - 2, true);
                }
            }else {
                setViewSelected(縦 , 横, true);
            }
        }

        if (先頭方向 == 3) {
            縦--;
            if (縦 <= 1) {
                横--;
                if (横 <= 1) {
                    setViewSelected(x - 2 , y - 2, true);
                }else{
                    setViewSelected(x - 2 , 横, true);
                }
            }else {
                setViewSelected(縦, 横, true);
            }

        }
    }


    /**
     * 横位置 is used as the row index and 縦位置 as the column index. Direction 0 inserts into the row
     * and pushes later cells right. Direction 1 inserts into the column and pushes lower cells
     * down. モード decides which neighbours are padded with empty cells.
     */
    private void addSectionView(int 横位置, int 縦位置, boolean 下位ViewNULLチェック, int モード, String[] 棚番号, int 画像タイプ, int 作成方向){
        try {
            if(作成方向 == 0) { //右方向のSectionViewを作成
                try {
                    if (sectionTableView[横位置][縦位置] == null) {
                        createAddSectionIfSectionViewIsNull(横位置 , 縦位置);
                    }
                    // The slide below overwrites the last slot. Its view is detached from the row
                    // first so the row does not keep showing a view the array no longer holds.
                    if (作成方向 == 0 & sectionTableView[横位置][this.globals.MaxHoriDimension -1] != null) {// ＊＊追加時、横方向の最終データは開放してｎｕｌｌにする＊＊
                        shelfTableRow[横位置].removeView(sectionTableView[横位置][this.globals.MaxHoriDimension -1]);
                        sectionTableView[横位置][this.globals.MaxHoriDimension -1] = null;
                        sectionTableJSON[横位置][this.globals.MaxHoriDimension -1] = null;
                    }
                    // Runs from the end toward the insert point, so each slot is read before it is
                    // overwritten.
                    for (int i = sectionTableView[横位置].length - 1; i > 縦位置 ; i--){//＊＊追加データ挿入位置以降をそれぞれ１つ右にスライドする＊＊
                        sectionTableView[横位置][i] = sectionTableView[横位置][i - 1];
                        sectionTableJSON[横位置][i] = sectionTableJSON[横位置][i - 1];
                        sectionTakeStockTableJSON[横位置][i] = sectionTakeStockTableJSON[横位置][i - 1];
                    }
                    View sectionView;
                    sectionView = createSectionView(rootView,true,true,null,棚番号,画像タイプ);

                    // Child index is column - 1 because child 0 is the row heading.
                    shelfTableRow[横位置].addView(sectionView, 縦位置 - 1);
                    sectionTableView[横位置][縦位置] = sectionView;

                    if (下位ViewNULLチェック) {//モードに応じて、追加データの周囲のViewがnullなら空のViewを作成しておく
                        if (モード == 0) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 1) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                        } else if (モード == 2) {
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 3) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 - 1);
                        } else if (モード == 4) {
                            createAddSectionIfSectionViewIsNull(横位置 - 1 , 縦位置);
                        }
                    }

                    setWhichViewSelected(PreSectionTableView);

                    addIndexRow(shelfTableRow[横位置].getChildCount()); //インデックス行（0行目）に列見出しを足す

                } catch (ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
                    System.out.println("例外：" + e);
                } catch (NullPointerException e) {
                    Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                    System.out.println("例外：" + e);
                }
            }
            try {
                if(作成方向 == 1) { //下方向に新規Section作成


                    View sectionView;

                    if (sectionTableView[横位置][縦位置] == null) {
                        createAddSectionIfSectionViewIsNull(横位置 , 縦位置);
                    }

                    int i = 0;
                    // Finds the lowest occupied row in this column. Setting y to -1 ends the loop.
                    // If no row is occupied, i stays 0. The scan starts one past the last table
                    // row, which can be outside the array, so each probe catches its own
                    // out-of-bounds error.
                    for (int y = shelfTableLayout.getChildCount() ; y > 1 ; y--){
                        try {
                            if (sectionTableView[y][縦位置] != null) {
                                i = y;
                                y = -1;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            System.out.println("例外：sectionTableViewサイズ上限を超えてます");
                        }
                    }
                    createAddSectionIfSectionViewIsNull(i , 縦位置);

                    // Moves each view one TableRow down. The target row is padded first so child
                    // index 縦位置-1 exists. At the last allowed row the view is detached but not
                    // re-added.
                    for (int y = 横位置 + 1 ; y < i + 2; y++){
                        View removeV = sectionTableView[y - 1][縦位置];
                        if (removeV != null){
                            shelfTableRow[y-1].removeView(removeV);
                            createAddSectionIfSectionViewIsNull(y , 縦位置);
                            if (y < this.globals.MaxVertDimension - 1) {
                                shelfTableRow[y].addView(sectionTableView[y-1][縦位置], 縦位置 - 1);
                            }
                        }
                    }

                    // Bottom-up so every entry is copied before it is overwritten.
                    for (int y = i  ; y > 横位置; y--){ //一番下の行から下行のviewにそれぞれ代入
                        sectionTableView[y][縦位置] = sectionTableView[y - 1][縦位置];
                        sectionTableJSON[y][縦位置] = sectionTableJSON[y - 1][縦位置];
                        sectionTakeStockTableJSON[y][縦位置] = sectionTakeStockTableJSON[y - 1][縦位置];
                    }

                    sectionView = createSectionView(rootView,true,true,null,棚番号,画像タイプ);

                    shelfTableRow[横位置].addView(sectionView, 縦位置 - 1);
                    sectionTableView[横位置][縦位置] = sectionView;

                    if (下位ViewNULLチェック) {//モードに応じて、追加データの周囲のViewがnullなら空のViewを作成しておく
                        if (モード == 0) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 1) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                        } else if (モード == 2) {
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 3) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 - 1);
                        } else if (モード == 4) {
                            createAddSectionIfSectionViewIsNull(横位置 - 1 , 縦位置);
                        }
                    }

                    setWhichViewSelected(PreSectionTableView);
                    addIndexRow(shelfTableRow[横位置].getChildCount()); //インデックス行（0行目）に列見出しを足す

                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }
    /**
     * 縦位置 is the row and 横位置 the column. The cell and everything below it move down one row, and
     * the rest of its old row closes the gap to the left.
     */
    private void MoveToDownRow(int 縦位置, int 横位置) {

        int i = 0;

        // Same last-occupied-row scan as in addSectionView. Setting x to -1 ends it, and i stays 0
        // if the column is empty.
        for (int x = shelfTableLayout.getChildCount() ; x > 1 ; x--){
            if (sectionTableView[x][横位置] != null) {
                i = x;
                x = -1;
            }
        }

        View[] sectionTableHosi ;
        sectionTableHosi = new View[i + 1];

        for (int x = 1 ; x < i + 1; x++){
            sectionTableHosi[x] = sectionTableView[x][横位置];
        }

        View movedView = sectionTableView[縦位置][横位置];

        for (int y = 横位置; y < sectionTableView[縦位置].length - 1; y++) {
        }

        for (int s = 縦位置; s < i + 1 ; s++){
            View sr = sectionTableView[s + 1][横位置];
            View r = sectionTableView[s][横位置];
            if (r != null) {
                shelfTableRow[s].removeView(r);
                createAddSectionIfSectionViewIsNull(s + 1 , 横位置);
                shelfTableRow[s + 1].addView(sectionTableView[s][横位置], 横位置 - 1);
            }
        }

        //最終行の挿入位置以降を１つ右にずらす
        for (int x = sectionTableView[i + 1].length - 1; x > 横位置; x--){
            sectionTableView[i + 1][x] = sectionTableView[i + 1][x - 1];
            sectionTableJSON[i + 1][x] = sectionTableJSON[i + 1][x - 1];
            sectionTakeStockTableJSON[i + 1][x] = sectionTakeStockTableJSON[i + 1][x - 1];
        }

        // Stops above 縦位置, so the moved cell's own slot is then filled by the left slide below.
        for (int x = i + 1 ; x > 縦位置 ; x--){ //一番下の行から下行のviewにそれぞれ代入
            sectionTableView[x][横位置] = sectionTableView[x - 1][横位置];
            sectionTableJSON[x][横位置] = sectionTableJSON[x - 1][横位置];
            sectionTakeStockTableJSON[x][横位置] = sectionTakeStockTableJSON[x - 1][横位置];
        }

        //横POSIつを突き詰める
        for (int v = 横位置; v < sectionTableView[縦位置].length -1; v++) {
            sectionTableView[縦位置][v] = sectionTableView[縦位置][v + 1];
            sectionTableJSON[縦位置][v] = sectionTableJSON[縦位置][v + 1];
            sectionTakeStockTableJSON[縦位置][v] = sectionTakeStockTableJSON[縦位置][v + 1];

        }

    }
    /**
     * Appends headings to row 0 until it has j children. If row 0 has 3 children and j is 5, it
     * adds headings "3" and "4" at columns 4 and 5. If j is not larger than the current count,
     * nothing is added.
     */
    private void addIndexRow(int j) {
        int i = shelfTableRow[0].getChildCount();
        View indexBlock;

        for (int x = i; x < j; x++) {
            String[] Text = {x + ""};
            indexBlock = createSectionView(rootView, true, true, null, Text, 1);
            shelfTableRow[0].addView(indexBlock);
            sectionTableView[0][x + 1] = indexBlock;
        }
    }

    /**
     * Makes sure cell [y][x] exists. It appends whole TableRows up to row y when row y has no
     * children, then pads row y with empty cells up to column x. Existing cells are left
     * untouched, but the border image is always reapplied.
     */
    private void createAddSectionIfSectionViewIsNull(int y , int x) {
        try {
            try {
                int nowTableRow = shelfTableLayout.getChildCount();
                int i;

                if (shelfTableRow[y] != null) {
                    i = shelfTableRow[y].getChildCount();
                }else{
                    i = 0;
                }
                View indexBlock;

                if (sectionTableView[y][x] == null) {
                    if (i == 0) {
                        // Each new row gets a heading with its number and one empty cell. Row y
                        // must be reachable through shelfTableRow[y] once this loop ends.
                        for (int z = nowTableRow - 1; z < y; z++) {
                            View indexColumBlock;

                            String[] Text = {z + ""};
                            indexColumBlock = createSectionView(rootView, true, true, null, Text, 3);
                            indexBlock = createSectionView(rootView, true, true, null, null, 2);
                            TableRow tableRow = new TableRow(getActivity());
                            tableRow.addView(indexColumBlock);
                            tableRow.addView(indexBlock);
                            shelfTableAddView(tableRow);
                        }
                        i = shelfTableRow[y].getChildCount();
                    }
                    // If the row has 3 children and x is 5, empty cells are stored at columns 4
                    // and 5.
                    for (int j = i; j < x; j++) {
                        indexBlock = createSectionView(rootView, true, true, null, null, 2);
                        shelfTableRow[y].addView(indexBlock);
                        sectionTableView[y][j + 1] = indexBlock;
                    }


                    addIndexRow(shelfTableRow[y].getChildCount());
                }
                setTableBorderImage();

            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "sectionTableView;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "sectionTableView;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }

    /**
     * 画像タイプ 1 gives a column heading, 3 a row heading, 0 a product cell and 2 an empty cell. The
     * passed view is used only when newView is false.
     */
    private View createSectionView(View v, boolean OnClickListener, boolean newView, View view, String[] 棚番号, int 画像タイプ) {
        RelativeLayout linearLayout;
        LinearLayout linearLayoutExpand;
        TextView sectionText;
        TextView sectionText2;
        TextView sectionComment;
        ImageView listImg;
        ImageView auditTypeImage;
        String ShelfNumber;


        if (newView) {
            linearLayoutExpand = v.findViewById(R.id.LinearLayoutExpand); //棚番表示をDisableにしてindex表示
            LayoutInflater inflater_linearLayout = LayoutInflater.from(v.getContext());

            if (TakeStockMode){
                view = inflater_linearLayout.inflate(R.layout.fragment_shelf_number_section_take_stock, v.findViewById(R.id.layout_root));
            }else{
                view = inflater_linearLayout.inflate(R.layout.fragment_shelf_number_section, v.findViewById(R.id.layout_root));
            }
        }

        linearLayout = view.findViewById(R.id.ShelfSectionLinearLayout);


        sectionText = view.findViewById(R.id.ShelfSectionText);
        sectionText2 = view.findViewById(R.id.ShelfSectionText2);
        sectionComment = view.findViewById(R.id.ShelfSectionComment);
        listImg = view.findViewById(R.id.listImg);
        auditTypeImage = view.findViewById(R.id.AuditTypeImg);

        ShelfNumber = "";



        // Headings read only 棚番号[0], so a one-element array is enough here.
        if (画像タイプ == 1 | 画像タイプ == 3) { //縦軸、横軸index生成

            if (画像タイプ == 1) {
                ShelfNumber = main.ShelfNumberToString(main.StringToint(globals.棚横デフォルト), main.StringToint(棚番号[0]));
            }

            if (画像タイプ == 3) {
                ShelfNumber = main.ShelfNumberToString(main.StringToint(globals.棚縦デフォルト), main.StringToint(棚番号[0]));
            }

            sectionComment.setVisibility(View.GONE );
            sectionText2.setVisibility(View.GONE );
            sectionText.setVisibility(View.VISIBLE);
            if (TakeStockMode){
                sectionText.setText(ShelfNumber);
            }else{
                sectionText.setText(ShelfNumber);
            }
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.GONE );
        }

        // A product cell needs at least 10 entries in 棚番号. Indexes 1, 2, 4 and 7 are read before
        // the try block, so a shorter array throws to the caller.
        if (画像タイプ == 0) { //通常商品表示
            sectionComment.setText(棚番号[4]);
            if (棚番号[4].equals("")) {     //コメントが空なら非表示
                sectionComment.setVisibility(View.GONE);
            }else{
                sectionComment.setVisibility(View.VISIBLE);
            }

            if ( 棚番号[7].equals("0") | 棚番号[7].equals("")) {//チェック対象でなかったら
                auditTypeImage.setVisibility(View.GONE);
            }else{
                auditTypeImage.setVisibility(View.VISIBLE);
            }

            sectionText2.setVisibility(View.VISIBLE);
            sectionText.setVisibility(View.VISIBLE);
            if (TakeStockMode){
                sectionText2.setText(棚番号[1]);
            }else {
                sectionText.setText(棚番号[1]);
            }
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.VISIBLE);
            listImg.setImageResource(R.drawable.no_image);
            // Product cells carry an empty-string tag, while empty cells (type 2) carry null.
            listImg.setTag("");
            linearLayout.setClickable(true);

            View finalView = view;
            linearLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (setWhichViewSelected(finalView)) {
                        setViewSelected(globals.select縦, globals.select横,true); //setWhichViewSelectedで更新された横縦値に更新
                    }
                }
            });

            if (OnClickListener) { //falseの場合は商品データの読み込みを飛ばす

                String 商品番号 = 棚番号[2];
                if (!商品番号.equals("")) {
                    view.setId(ViewID);

                    JSONObject sectionJSON;
                    CountDownLatch cdl;
                    sectionJSON = new JSONObject();
                    cdl = new CountDownLatch(1);
                    // List.add(index, ...) needs ViewID to be no larger than the list sizes.
                    // ViewID rises once per product with a code, which keeps both lists and the
                    // view ids in step.
                    sectionTableJSONCDL.add(ViewID, cdl);
                    sectionTableText.add(ViewID, 棚番号);

                    ViewID++;

                    int status;

                    // The task receives status 1 in take-stock mode and 0 otherwise.
                    if (TakeStockMode){
                        status = 1;
                    }else{
                        status = 0;
                    }

                    String[] params = new String[6];
                    params[0] = "https://" + this.globals.localhost + "/php/medi/core/codeconverter.php?jan=" + 商品番号;

                    // Credentials are added only in online mode. Otherwise params[2] to params[5]
                    // stay null, and params[1] is never set.
                    if (this.globals.IS_ONLINE_TYPE ){
                        params [2] = this.globals.MFNetUserID;
                        params [3] = this.globals.MFNetPassword;
                        params [4] = this.globals.MFNetToken;
                        params [5] = this.globals.android_id;
                    }

                    JSONObject myJSON = new JSONObject();

                    try {
                        String 商品コード = 棚番号[2];
                        String 個別医療品コード = 棚番号[3];
                        String 表示コメント = 棚番号[4];
                        String 縦 = 棚番号[5];
                        String 横 = 棚番号[6];
                        String 棚使用形態 = 棚番号[7];
                        String 棚更新 = 棚番号[8];
                        String 棚監査種類 = 棚番号[9];


                        // The +1 applies only to the array index. If StringToint gives 3 and 4,
                        // the object is stored at [4][5] with 縦番 3 and 横番 4.
                        int 縦New = main.StringToint(縦) + 1;
                        int 横New = main.StringToint(横) + 1;


                        if (!商品コード.equals("")) {
                            myJSON.put("ＪＡＮコード", 商品コード);
                            myJSON.put("個別医薬品コード", 個別医療品コード);
                            myJSON.put("棚使用形態", 棚使用形態);
                            myJSON.put("棚監査種類", 棚監査種類);
                            myJSON.put("縦番", 縦New - 1);
                            myJSON.put("横番", 横New - 1);

                            sectionTableJSON[縦New][横New] = myJSON;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    new asyncShelfTask(getActivity(), view, status,sectionTableJSON,sectionTakeStockTableJSON,cdl,sectionTableView ,棚番号).execute(params);

                }
            }
        }
        if (画像タイプ == 2) {//指定なし商品表示
            sectionComment.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE );
            sectionText.setVisibility(View.GONE );
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.VISIBLE);
            listImg.setImageResource(R.drawable.plusc);
            listImg.setTag(null);
            linearLayout.setClickable(true);
            View finalView = view;
            linearLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (setWhichViewSelected(finalView)) {
                        setViewSelected(globals.select縦, globals.select横,true); //setWhichViewSelectedで更新された横縦値に更新
                    }else{
                        Toast.makeText(getActivity(), "選択できる上限を超えました", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }
    /**
     * Pads a 3-row by 2-column block around the cell. The centre row is raised to at least 3, so
     * the block never reaches row 1: 縦位置 1 covers rows 2 to 4.
     */
    private void createSelectAroundView(int 縦位置 , int 横位置) {
        int 縦位置memory = 縦位置;
        if (縦位置 <=2){
            縦位置memory = 3;
        }

        for (int i = 縦位置memory - 1 ; i <= 縦位置memory + 1 ; i++) {
            for (int y = 横位置; y <= 横位置 + 1; y++) {
                if (sectionTableView[i][y] == null) {
                    createAddSectionIfSectionViewIsNull(i, y);
                }
            }
        }
    }
}
