package com.velvozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import org.json.JSONObject;

/**
 * Shelf grid screen. Whether it runs in stock-taking or picking-machine mode comes from the
 * fragment arguments and is fixed once the fragment is created.
 */
public class Fragment_shelf_number extends Fragment  {

    View rootView;
    int CursorPosition = 0;
    Spinner shelfSpinner,sendTypeSpinner,sendTakeStockTypeSpinner, directionSpinner,shelfTakeStockSpinner;

    Button shelfEnter,shelfEnter2,shelfConfig;
    TableLayout shelfTableLayout; //棚のビュー

    View[][] sectionTableView;
    JSONObject[][] sectionTableJSON; //表示している棚構成のJSONが含まれる※→sectionTableViewとインデックスの整合性を保つ
    JSONObject[][] sectionTakeStockTableJSON;

    boolean TakeStockMode = false; //棚卸モード
    boolean PickingMachineMode = false; //ピッキングマシンモード
    Globals globals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fragmentの親Activityから渡されるModeがこのtypeか否か
        TakeStockMode = getArguments() != null ? getArguments().getBoolean("TakeStockMode") : false;
        PickingMachineMode = getArguments() != null ? getArguments().getBoolean("PickingMachineMode") : false;
    }

    //isBorder == true: 区画の表示を消し、空欄チェック画像を表示する(JSONも破棄)
    //isBorder == false: 空欄チェック画像を隠し、通常の画像に戻す
    private void setBorderImage(int row, int column, View sectionView, JSONObject[][] sectionJSON, JSONObject[][] takeStockJSON, boolean isBorder) {
        // A cell with listImg2 tagged "1" has been turned into an empty border cell. Only cells
        // with that tag are restored when isBorder is false.
        ImageView listImg = (ImageView) sectionView.findViewById(R.id.listImg);
        ImageView listImg2 = (ImageView) sectionView.findViewById(R.id.listImg2);
        ImageView AuditTypeImg = (ImageView) sectionView.findViewById(R.id.AuditTypeImg);
        ProgressBar listImg_ProgressBar = (ProgressBar) sectionView.findViewById(R.id.listImg_ProgressBar);
        TextView sectionText = (TextView) sectionView.findViewById(R.id.ShelfSectionText);
        TextView sectionText2 = (TextView) sectionView.findViewById(R.id.ShelfSectionText2);
        TextView sectionComment = (TextView) sectionView.findViewById(R.id.ShelfSectionComment);

        if (isBorder) {
            if (listImg2 != null) {
                if ((listImg2.getTag() != null) && listImg2.getTag().equals("1") == true) {
                    listImg2.setVisibility(View.VISIBLE);
                    if (listImg.getTag() != null) {
                        listImg.setImageResource(R.drawable.plusc);
                        listImg.setTag(null);
                    }
                    AuditTypeImg.setVisibility(View.GONE);
                    listImg_ProgressBar.setVisibility(View.GONE);
                    sectionText.setVisibility(View.GONE);
                    sectionText2.setVisibility(View.GONE);
                    sectionComment.setVisibility(View.GONE);
                    // Both JSON grids are cleared at the same index as the view, so a border cell
                    // never keeps shelf or stock-taking data.
                    if (sectionJSON[row][column] != null) {
                        sectionJSON[row][column] = null;
                    }
                    if (takeStockJSON[row][column] != null) {
                        takeStockJSON[row][column] = null;
                    }
                    if (listImg != null) {
                        listImg.setVisibility(View.GONE);
                    }
                } else {
                    // First time this cell becomes a border: it is tagged so a later call with
                    // isBorder false can restore it.
                    listImg2.setTag("1");
                    listImg2.setImageResource(R.drawable.check_none);
                    listImg2.setVisibility(View.VISIBLE);
                    if (listImg.getTag() != null) {
                        listImg.setImageResource(R.drawable.plusc);
                        listImg.setTag(null);
                    }
                    AuditTypeImg.setVisibility(View.GONE);
                    listImg_ProgressBar.setVisibility(View.GONE);
                    sectionText.setVisibility(View.GONE);
                    sectionText2.setVisibility(View.GONE);
                    sectionComment.setVisibility(View.GONE);
                    if (sectionJSON[row][column] != null) {
                        sectionJSON[row][column] = null;
                    }
                    if (takeStockJSON[row][column] != null) {
                        takeStockJSON[row][column] = null;
                    }
                    if (listImg != null) {
                        listImg.setVisibility(View.GONE);
                    }
                }
            }
        } else if (listImg2 != null && (listImg2.getTag() != null) && listImg2.getTag().equals("1") == true) {
            listImg2.setVisibility(View.GONE);
            if (listImg != null) {
                listImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the last row and last column as border cells, from index 2 on. Only the row and column
     * just inside them are restored. Example, MaxVertDimension 6 and MaxHoriDimension 5: row 5
     * columns 2 to 4 and column 4 rows 2 to 5 become borders. Row 4 columns 2 to 3 and column 3
     * rows 2 to 4 are restored.
     */
    public void setTableBorderImage(){
        // 01 is an octal literal equal to 1. This cell and [0][MaxHoriDimension - 1] only have
        // their texts hidden.
        if(sectionTableView[globals.MaxVertDimension - 1][01] != null){
            TextView sectionText = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionText);
            TextView sectionText2 = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionText2);
            TextView sectionComment = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionComment);
            sectionText.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE);
            sectionComment.setVisibility(View.GONE);
        }
        if(sectionTableView[0][globals.MaxHoriDimension - 1] != null){
            TextView sectionText = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionText);
            TextView sectionText2 = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionText2);
            TextView sectionComment = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionComment);
            sectionText.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE);
            sectionComment.setVisibility(View.GONE);
        }
        // The row index stays fixed and only j advances, so the i bound is always true here.
        for(int i = globals.MaxVertDimension - 1, j = 2; i < globals.MaxVertDimension && j < globals.MaxHoriDimension; j++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, true);
            }
        }
        for(int i = 2, j = globals.MaxHoriDimension - 1; i < globals.MaxVertDimension && j < globals.MaxHoriDimension; i++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, true);
            }
        }
        for(int i = globals.MaxVertDimension - 2, j = 2; i < globals.MaxVertDimension && j < globals.MaxHoriDimension - 1; j++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, false);
            }
        }
        // This stops before the last row, so the corner cell marked by the loops above stays a
        // border.
        for(int i = 2, j = globals.MaxHoriDimension - 2; i < globals.MaxVertDimension - 1 && j < globals.MaxHoriDimension; i++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_shelf_number, container, false);
        // The selected shelf IDs are reset each time the view is built.
        globals.棚ID = ""; //初期化
        globals.棚卸ID = ""; //初期化
        getActivity().getSupportLoaderManager().destroyLoader(32411);

        shelfTableLayout = (TableLayout)rootView. findViewById(R.id.shelfTableLayout);
        shelfSpinner = (Spinner)rootView. findViewById(R.id.shelfSpinner);
        shelfConfig = (Button)rootView. findViewById(R.id.shelfConfig);
        sendTypeSpinner = (Spinner)rootView. findViewById(R.id.sendTypeSpinner);
        sendTakeStockTypeSpinner = (Spinner)rootView. findViewById(R.id.sendTakeStockTypeSpinner);
        directionSpinner = (Spinner)rootView. findViewById(R.id.directionSpinner);
        shelfEnter = (Button)rootView. findViewById(R.id.shelfEnter);
        shelfEnter2 = (Button)rootView. findViewById(R.id.shelfEnter2);
        shelfTakeStockSpinner = (Spinner)rootView.findViewById(R.id.shelfTakeStockSpinner);
        if(shelfTakeStockSpinner != null){
            if (TakeStockMode == true) { //棚卸モード
                shelfTakeStockSpinner.setVisibility(View.VISIBLE);
            } else {
                shelfTakeStockSpinner.setVisibility(View.GONE);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The order of these items sets the numbers stored in CursorDirection: 0 →, 1 ↓, 2 ←, 3 ↑.
        // The Enter and floating-button handlers branch on these numbers.
        adapter.add("→"); //0
        adapter.add("↓"); //1
        adapter.add("←"); //2
        adapter.add("↑"); //3

        if (directionSpinner != null) {
            directionSpinner.setAdapter(adapter);
        }
        if (directionSpinner != null) {
            directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View v, int position, long id) {
                        globals.CursorDirection = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // This must run after shelfEnter and shelfEnter2 are looked up, because the selection
        // listener it installs sets their text and visibility.
        sendTypeSpinnerIsChanged();
        sendTakeStockTypeSpinner.setVisibility(View.GONE);

        if (shelfEnter != null) {
            shelfEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Modes 3, 6 and 9 delete and modes 4, 7 and 10 insert a space. Any other mode
                    // moves the cursor. This button passes true, shown as 削除← or 空白→.
                    if(globals.CursorTypeMode == 3 | globals.CursorTypeMode == 6 | globals.CursorTypeMode == 9){
                        deleteSectionAction(true);
                    }else if(globals.CursorTypeMode == 4 | globals.CursorTypeMode == 7 | globals.CursorTypeMode == 10){
                        addSpaceSectionAction(true);
                    }else if(globals.CursorDirection == 0){
                        // Moves to column 2 of the next row and wraps to (2,2) when the next row
                        // would be the border row. Example, MaxVertDimension 6: select縦 3 goes to
                        // row 4, and select縦 4 goes back to (2,2).
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 1){
                        // Moves to row 2 of the next column, with the same wrap to (2,2) at the
                        // border column.
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }else if(globals.CursorDirection == 2){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 3){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }
                }
            });
        }
        if (shelfEnter2 != null) {
            shelfEnter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same dispatch as shelfEnter, but it passes false, shown as 削除↑ or 空白↓.
                    if(globals.CursorTypeMode == 3){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == 6){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == 9){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == 4 | globals.CursorTypeMode == 7 | globals.CursorTypeMode == 10){
                        addSpaceSectionAction(false);
                    }else if(globals.CursorDirection == 0){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 1){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }else if(globals.CursorDirection == 2){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 3){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }
                }
            });
        }

        final FloatingActionsMenu menuMultipleActions
                = (FloatingActionsMenu)rootView.findViewById(R.id.multiple_actions);
        menuMultipleActions.setAlpha(0.8f);

        FloatingActionButton actionA = (FloatingActionButton) rootView.findViewById(R.id.action_add_space); //空白
        if (null != actionA) {
            actionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the floating buttons, → and ← pick the true variant, and ↓ and ↑ pick
                    // the false variant.
                    if (globals.CursorDirection == 0 | globals.CursorDirection == 2) {
                        addSpaceSectionAction(true);
                    } else {
                        addSpaceSectionAction(false);
                    }
                }
            });
        }
        FloatingActionButton actionB = (FloatingActionButton) rootView.findViewById(R.id.action_add_search); //薬検索
        if (null != actionB) {
            if (TakeStockMode == true) { //棚卸モード
                actionB.setTitle("薬検索");
            } else {
                actionB.setTitle("薬追加");
            }

            actionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuMultipleActions.collapse();
                    ((MainActivity)getActivity()).openSearch(false,0);
                }
            });
        }
        FloatingActionButton actionC = (FloatingActionButton) rootView.findViewById(R.id.action_delete_space); //空白削除
        if (null != actionC) {
            actionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (globals.CursorDirection == 0 | globals.CursorDirection == 2) {
                        deleteSectionAction(true);
                    } else {
                        deleteSectionAction(false);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Maps the send-type position to CursorTypeMode. In stock-taking mode, position 0 gives 5 with
     * the simple-add preference on and 8 with it off, and any other position gives 11. Otherwise,
     * position 0 gives 1 and position 1 gives 2. Any other position leaves the mode unchanged.
     */
    public void CursorTypeModeIsChanged(){
        if (TakeStockMode == true) { //棚卸モード
            // If the preference was never saved, the default comes from globals.
            if(getActivity().getSharedPreferences("user_data", 0).getBoolean("enableSimpleAddModeCheckBox",globals.棚卸シンプルモードDefault)){
                if(CursorPosition == 0){
                    globals.CursorTypeMode = 5;
                }else{
                    globals.CursorTypeMode = 11;
                }
            }else {
                if (CursorPosition == 0) {
                    globals.CursorTypeMode = 8;
                } else {
                    globals.CursorTypeMode = 11;
                }
            }
        }else {
            if (CursorPosition == 0) {
                globals.CursorTypeMode = 1;
            } else if (CursorPosition == 1) {
                globals.CursorTypeMode = 2;
            }
        }
    }

    public void sendTypeSpinnerIsChanged() {
        // The mode must be recomputed first, because the add label chosen below depends on it.
        CursorTypeModeIsChanged();
        int index; //指定を変えない場合の表面上の値の指定用
        if(sendTypeSpinner != null){
            // Read before setAdapter, which replaces the items, so the previous position can be
            // reselected at the end.
            index = sendTypeSpinner.getSelectedItemPosition();
        }else{
            index =0;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The item list differs by mode. Normal mode shows 上書 and 追加. Stock-taking mode shows the
        // current add type and then 方式変更.
        if(TakeStockMode != true) {
            adapter.add("上書");
        }

        if(globals.CursorTypeMode == 5|globals.CursorTypeMode == 6|globals.CursorTypeMode == 7) {
            adapter.add("単純追加");
        }else if(globals.CursorTypeMode == 8|globals.CursorTypeMode == 9|globals.CursorTypeMode == 10){
            adapter.add("自動追加");
        }else {
            adapter.add("追加");
        }
        if (TakeStockMode == true) { //棚卸モード
            adapter.add("方式変更");
        }

        if (sendTypeSpinner != null) {

            sendTypeSpinner.setVisibility(View.VISIBLE);
            sendTypeSpinner.setAdapter(adapter);
            sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View v, int position, long id) {

                    int CursorTypeMode_previous = CursorPosition;
                    // NowType is taken before the recompute so that, when 方式変更 is picked, the
                    // spinner can go back to the add type that was active.
                    int NowType = globals.CursorTypeMode;
                    CursorPosition = position;
                    CursorTypeModeIsChanged();

                    if(globals.CursorTypeMode == 3 | globals.CursorTypeMode == 6 | globals.CursorTypeMode == 9){
                        shelfEnter2.setVisibility(View.VISIBLE);
                        shelfEnter.setText("削除←");
                        shelfEnter2.setText("削除↑");
                    }else if(globals.CursorTypeMode == 4 | globals.CursorTypeMode == 7 | globals.CursorTypeMode == 10){
                        shelfEnter2.setVisibility(View.VISIBLE);
                        shelfEnter.setText("空白→");
                        shelfEnter2.setText("空白↓");
                    }else {
                        // Mode 11 keeps whatever button texts were shown before.
                        if(globals.CursorTypeMode != 11) {
                            shelfEnter.setText("Enter");
                            shelfEnter2.setText("Enter");
                            shelfEnter2.setVisibility(View.GONE);
                        }
                    }
                    // Picking 方式変更 (mode 11) does not stay selected. The spinner is moved back by
                    // the previous type, and ShowDigShelfAddType is then called.
                    if(globals.CursorTypeMode == 11){
                        if(NowType == 5){
                            sendTypeSpinner.setSelection(0);
                        }
                        if(NowType == 6){
                            sendTypeSpinner.setSelection(1);
                        }
                        if(NowType == 7){
                            sendTypeSpinner.setSelection(2);
                        }
                        if(NowType == 8){
                            sendTypeSpinner.setSelection(0);
                        }
                        if(NowType == 9){
                            sendTypeSpinner.setSelection(1);
                        }
                        if(NowType == 10){
                            sendTypeSpinner.setSelection(2);
                        }
                        ShowDigShelfAddType();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            sendTypeSpinner.setSelection(index);
        }
    }

}
