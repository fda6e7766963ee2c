package com.velvozo;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.woxthebox.draglistview.DragListView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg;

    /**
     * Each of these calls schedules a task with no delay on a new Timer, so the handler runs on
     * that Timer's background thread, not the UI thread. The mode is 4 here, 3 for user, 2 for
     * Kago and 7 for edit.
     */
    public void ShowDigNFCorBarcodeWriteCamera(final String cameraFileURL){
        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), null, 4, 0, 0,cameraFileURL, null, null,false, null), 0);
    }

    public void ShowDigNFCorBarcodeWriteUser(final JSONObject object){
        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), object, 3, 0, 0,null, null, null,false, null), 0);
    }

    public void ShowDigNFCorBarcodeWriteKago(final String encoded, final String LOT, final String Macaddress){
        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), null, 2, 0, 0,encoded, LOT, Macaddress,false, null), 0);

    }
    /**
     * classNum fills the slot the other variants fix at 2, 3, 4 or 7.
     */
    public void ShowDigNFCorBarcodeWrite(final JSONObject objects, final int classNum){
        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), objects, classNum, 0, 0,null, null, null,false, null), 0);

    }

    /**
     * With IyakuNum false, every text value and the extra Bundle stay null, the same as the
     * four-argument overload. With true, arrayNum indexes audit array 5 to find the real index.
     */
    public void ShowDigNFCorBarcodeEdit(final JSONObject objects, final int arrayNum, final float inputQuantityReading, final int classNum, final boolean IyakuNum){

        Bundle extraArrayIyaku=  null;
        String IyakuReadingCount = null;
        String edittext = null;
        String edittextWeight = null;

        if(IyakuNum == true) {

            List IyakuArray = getAuditArray(5, objects);

            // This is an unboxing cast, so the element must be an Integer, and arrayNum must lie
            // within the list.
            int realIyakuNum =  (int) IyakuArray.get(arrayNum);

            float audit2isvolume = getAuditFloat(realIyakuNum, objects, 2);

            // Audit value 2 is compared exactly and acts as a three-way switch. 0 and -1 leave all
            // three strings null. Any other value fills them from offsets 0 and 1, with true
            // giving edittext and false giving edittextWeight.
            if (audit2isvolume != 0&& audit2isvolume!=-1) {
                edittext = "" + getAuditPreDispenseFloat(realIyakuNum, objects, 0, true);//インデックス、JSON、配列何番め増分、ストック
                edittextWeight = "" + getAuditPreDispenseFloat(realIyakuNum, objects, 0, false);//インデックス、JSON、配列何番め増分、ストック
            }

            extraArrayIyaku = createExtraIyakuBundle(arrayNum, objects);

            if (audit2isvolume==0){
                edittext = null;
                edittextWeight = null;
                IyakuReadingCount = null;
            }else if (audit2isvolume==-1){
            }else{
                //インデックス、JSON、配列何番め増分、ストック
                IyakuReadingCount = "" + getAuditPreDispenseFloat(realIyakuNum,objects,1,true);
            }
        }

        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), objects, 7, 3, arrayNum, edittextWeight, null, null,false,
                extraArrayIyaku, null, edittext, IyakuReadingCount,false, globals.予製バーコード登録Default, inputQuantityReading, classNum), 0);

    }

    /**
     * Builds one nested Bundle "医薬品k" for each non-empty YJ code that has an entry in all four
     * name lists. Each holds the JAN code, a JSON of the four values and, unless audit value 2 is
     * -1, the two amounts. Returns null when no entry was built; otherwise "count" holds the entry
     * total.
     */
    public Bundle createExtraIyakuBundle(int arrayNum, JSONObject objects){
        Bundle extraArrayIyaku=  null;

        int realIyakuNum = (int) getAuditArray(5, objects).get(arrayNum);

        float  audit2isvolume = getAuditFloat(realIyakuNum,objects,2);

            List<String> receptMerchandiseNames = getAuditPreDispenseNameYJ(realIyakuNum,objects,0);
            List<String> YJcodes = getAuditPreDispenseNameYJ(realIyakuNum,objects,1);
            List<String> JANcodes = getAuditPreDispenseNameYJ(realIyakuNum,objects,2);
            List<String> YJshortNames = getAuditPreDispenseNameYJ(realIyakuNum,objects,3);

            float edittextVolumeYB=0;
            float edittextWeightYB=0;


            // Per-code amounts start at offset 2, past offsets 0 and 1, which
            // ShowDigNFCorBarcodeEdit reads. The offset advances only for codes that were added,
            // so the k-th added code reads offset 2+k.
            int ExtraHyoujiCount = 2;
            int NoMedicineCount =0;

            for (int j_gensenn = 0; j_gensenn < YJcodes.size(); j_gensenn++) {
                // Empty YJ codes are skipped without a notice and use up no offset.
                if (!YJcodes.get(j_gensenn).equals("")) {
                    String YBCode2;
                    String receptMerchandise2;
                    String YJshort2;

                    String JANcode2;
                    // any missing entry skips this code with a notice
                    try {
                        JANcode2 = JANcodes.get(j_gensenn);
                        YBCode2 = YJcodes.get(j_gensenn);
                        receptMerchandise2 = receptMerchandiseNames.get(j_gensenn);
                        YJshort2 = YJshortNames.get(j_gensenn);

                        edittextVolumeYB = getAuditPreDispenseFloat(realIyakuNum, objects, ExtraHyoujiCount, true);
                        edittextWeightYB = getAuditPreDispenseFloat(realIyakuNum, objects, ExtraHyoujiCount, false);

                        if (extraArrayIyaku == null) {
                            extraArrayIyaku = new Bundle();
                        }

                        // reads the entries already stored
                        int numCount = extraArrayIyaku.getInt("count");
                        for (int i = 0; i < numCount; i++) {
                            Bundle extra2 = extraArrayIyaku.getBundle("医薬品" + i);
                            extra2.getString("JsonData");
                            extra2.getString("edittext");
                        }

                        JSONObject JsonData_addedYB = new JSONObject();

                        try {
                            JsonData_addedYB.put("個別医薬品コード", YBCode2);
                            JsonData_addedYB.put("販売名", receptMerchandise2);
                            JsonData_addedYB.put("ＪＡＮコード", JANcode2);
                            JsonData_addedYB.put("包装単位", YJshort2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Bundle extra = new Bundle();
                        extra.putString("JANcode", JANcode2);
                        extra.putString("JsonData",JsonData_addedYB.toString());

                        if (audit2isvolume!=-1) {
                            extra.putString("edittext", edittextVolumeYB + "");
                        }
                        if (audit2isvolume!=-1) {
                            extra.putString("edittextWeight", edittextWeightYB + "");
                        }

                        extraArrayIyaku.putBundle("医薬品" + NoMedicineCount, extra);
                        //拡張フィールド増減処理
                        NoMedicineCount++;
                        ExtraHyoujiCount++;
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(MainActivity.this, "※YJコード(" + YJcodes.get(j_gensenn) + ")は存在するがJANが存在しません", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        // All three conditions are true exactly when at least one entry was stored, because the
        // Bundle is created just before the first one.
        if (ExtraHyoujiCount!=2&extraArrayIyaku!=null&NoMedicineCount>0){
            extraArrayIyaku.putInt("count", NoMedicineCount);
        }
        return extraArrayIyaku;
    }

    public void ShowDigNFCorBarcodeEdit(final JSONObject objects, final int arrayNum, final float inputQuantityReading, final int classNum){
        new Timer().schedule(new InitActivity.ShowDigNFCorBarcodeWriteHandler(getApplicationContext(), objects, 7, 3, arrayNum, null, null, null,false,
                null, null, null, null,false, globals.予製バーコード登録Default,  inputQuantityReading, classNum), 0);
    }

    public void usePicassoPostRequest(String url_, ImageView imageView_) {
        String[] stringArray_ = null;

        if (globals.IS_ONLINE_TYPE) {

            stringArray_ = new String[]{
                    url_,
                    "",
                    globals.MFNetUserID,
                    globals.MFNetPassword,
                    globals.MFNetToken,
                    globals.android_id//デバイスID

            };
        }else{
            stringArray_ = new String[]{
                    url_,
                    ""
            };
        }

        //基準のバイト幅設定
        float PIC_WIDTH = 2048;
        float PIC_HEIGHT = 2048;

        float PIC_DENSITY_MAX = PIC_WIDTH*PIC_HEIGHT;
        int PIC_DPI;
        // sqrt(2048 × 2048) = sqrt(4,194,304) = 2048 exactly, so PIC_DPI comes out as 2048 and
        // ceil adds nothing.
        float PIC_DPI_float =(float)(Math.sqrt(PIC_DENSITY_MAX));
        PIC_DPI= (int)Math.ceil(PIC_DPI_float);

        PicassoCustom picassoPostReqObj = new PicassoCustom(this,stringArray_[0],(int)PIC_WIDTH,(int)PIC_HEIGHT,
                PIC_DPI,imageView_);

    }

    /**
     * The handler gets only the context and 0; the URL goes into globals before the task is
     * scheduled.
     */
    public void ShowDigURLtoImage(final String URL) {

        globals.DigURLToImageURLString=URL;
        this.timer = new Timer();
        InitStaticActivity.DigURLToImageHandler target = new InitStaticActivity.DigURLToImageHandler(
                getApplicationContext(),
                0);
        this.timer.schedule(target, 0);

    }

    /**
     * As with the URL dialog, the ID and CSV0ID1 go into globals, and the handler gets only the
     * context and 0.
     */
    public void ShowDigShohouImage(final String shohouIDString, final int CSV0ID1) {

        globals.ShohouImage処方箋ID=shohouIDString;
        globals.ShohouImage処方箋IDCSVorID = CSV0ID1;

                this.timer = new Timer();
                InitStaticActivity.DigShohouCSVToImageHandler target = new InitStaticActivity.DigShohouCSVToImageHandler(
                        getApplicationContext(),
                        0);
                this.timer.schedule(target, 0);

    }

    public void ShowCloseLoginScreen(final int ProgressOrNo) {

        this.timer = new Timer();
        DigLoginHandler target = new DigLoginHandler(
                getApplicationContext(),
                ProgressOrNo);
        this.timer.schedule(target, 0);

    }

    /**
     * Shows a dialog for reordering entries by dragging or by sorting. inoutOrderOrDrugList
     * selects the label: 0 uses 入庫名, 1 出庫名, 2 棚名, 3 institution_name. OK saves each entry's
     * 0-based display position; Cancel only closes the dialog.
     */
    public void ShowDigConfigInDrugList(final JSONObject objects, int inoutOrderOrDrugList){

        AlertDialog dialog;
        // レイアウトのviewを取得
        final View view = LayoutInflater.from(this).inflate(
                R.layout.draglistview,
                null);



        alertDlg = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));

        // タイトル
        alertDlg.setTitle("表示順の変更");
        alertDlg.setCancelable(true);

        // カスタムレイアウトを設定
        alertDlg.setView(view);

        int numberDim = inoutOrderOrDrugList;

        // Both arrays have one spare slot past the last item. That slot keeps its own index and is
        // never sent on OK. newOrder is indexed by original item index and holds display
        // positions. newOrder2 is indexed by display position and holds item indexes. The drag
        // code relies on each being the inverse of the other.
        int[] newOrder = new int[objects.length()+1]; // display position of each item
        int[] newOrder2 = new int[objects.length()+1]; // item at each display position

        for (int i = 0; i < newOrder.length; i++) {
            newOrder[i] = i;
            newOrder2[i] = i;
        }

        DragListView draglistview = view.findViewById(R.id.draglistview);


        draglistview.getRecyclerView().setVerticalScrollBarEnabled(true);
        draglistview.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
                Toast.makeText(MainActivity.this, "移動前の位置: " + position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    Toast.makeText(MainActivity.this, "移動後の位置: " + toPosition, Toast.LENGTH_SHORT).show();

                    // shift the items between the old and new position by one
                    int direction = fromPosition-toPosition;
                    newOrder[newOrder2[fromPosition]] = toPosition;

                    if(direction<0) {
                        for(int i = fromPosition+1; i<=toPosition;i++) {
                            newOrder[newOrder2[i]] = i - 1;
                        }
                    }else{
                        for(int i = toPosition; i<fromPosition;i++) {
                            newOrder[newOrder2[i]] = i + 1;
                        }
                    }
                    for(int i = 0; i<newOrder.length;i++) {
                        newOrder2[newOrder[i]]=i;
                    }
                }
            }
        });
        ArrayList<Pair<Long, String>> items = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject jsonData;
            // 0 and 1 read "USER"+i entries, while 2 and 3 read "DATA"+i. The keys must run
            // without gaps from 0 to length()-1. Any other value gives a label with an empty text
            // part.
            if(numberDim==0||numberDim==1){
                jsonData = Jparse(objects, "USER" + i);
            }else {
                jsonData = Jparse(objects, "DATA" + i);
            }

            String ikkatsuText="";
            if(numberDim==0){
                ikkatsuText = Jgetstring(jsonData, "入庫名");
            }
            if(numberDim==1){
                ikkatsuText = Jgetstring(jsonData, "出庫名");
            }
            if(numberDim==2){
                String shelfString = Jgetstring(jsonData, "棚名");
                String  ShelfCreatedDate="";
                ShelfCreatedDate =Jgetstring(jsonData, "棚名登録日時");
                String  ShelfUpdatedDate="";
                ShelfUpdatedDate =Jgetstring(jsonData, "棚名更新日時");
                ikkatsuText = shelfString+"\n【"+ShelfCreatedDate+"】";
            }
            if(numberDim==3){
                String thisInstitution_name = "";
                String thisInstitution_created_at = "";
                String thisInstitution_updated_at = "";
                String thisInstitution_tel = "";
                String thisInstitution_addr = "";

                thisInstitution_name = Jgetstring(jsonData, "institution_name");
                thisInstitution_created_at=Jgetstring(jsonData, "institution_created_at");
                thisInstitution_updated_at = Jgetstring(jsonData, "institution_updated_at");

                thisInstitution_tel=Jgetstring(jsonData, "institution_tel");
                thisInstitution_addr = Jgetstring(jsonData, "institution_addr");
                String NextLine = "";
                if(!thisInstitution_tel.equals("")|!thisInstitution_addr.equals("")){
                    NextLine = "\n";
                }
                if(!thisInstitution_tel.equals("")){
                    NextLine = NextLine+" "+thisInstitution_tel+" ";
                }
                if(!thisInstitution_addr.equals("")){
                }

                ikkatsuText = thisInstitution_name+"\n【"+thisInstitution_created_at+"】";
            }

            // The pair key is the original index into objects and survives drags and sorts. The
            // sort handlers use it to map rows back to newOrder. The "(i+1) : " prefix also keeps
            // the original number, and getCompareCollection parses it.
            items.add(new Pair<>((long) i, (i+1)+" : "+ikkatsuText));
        }



        draglistview.setLayoutManager(new LinearLayoutManager(this));
        DragListViewAdapter listAdapter = new DragListViewAdapter(items,
                R.layout.drag_listview_item,
                R.id.image,false);



        draglistview.setAdapter(listAdapter, false);
        draglistview.setCanDragHorizontally(false);



        // ダイアログを表示
        alertDlg.create();
        dialog=alertDlg.show();

        Button okButton = (Button) view.findViewById(R.id.dig_drug_ok);
        Button cancelButton = (Button) view.findViewById(R.id.dig_drug_cancel);
        Button button2 = (Button) view.findViewById(R.id.sortByName);
        Button button3 = (Button) view.findViewById(R.id.sortByDate);


        if(null!=button2) {
            button2.setTag("up");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Drawable imageNow = null;
                    // The first click flips the tag to "down", which the comparator maps to case
                    // 2, ascending. The next click gives case 1, descending.
                    if(button2.getTag().equals("up")) {
                        imageNow = getResources().getDrawable(android.R.drawable.arrow_down_float);
                        button2.setTag("down");
                        button2.setCompoundDrawablesWithIntrinsicBounds(imageNow, null, null, null);
                    }else{
                        imageNow = getResources().getDrawable(android.R.drawable.arrow_up_float);
                        button2.setTag("up");
                        button2.setCompoundDrawablesWithIntrinsicBounds(imageNow, null, null, null);
                    }

                    Collections.sort(items, new Comparator<Pair<Long, String>>() {
                        @Override
                        public int compare(Pair<Long, String> o1, Pair<Long, String> o2) {

                            String target3 = o1.second;
                            String target4 = o2.second;
                            int pos_num = 2;
                            if(button2.getTag().equals("up")) {
                                 pos_num = 1;
                            }else{
                                pos_num = 2;
                            }



                            int compareNumNow = getCompareCollection(pos_num," : ",target3, target4);

                            return compareNumNow;
                        }
                    });

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                    // take the order arrays from the sorted list
                    for(int i = 0; i<items.size();i++) {
                        int indexNow = InitStaticActivity.toIntExact(items.get(i).first);
                        // first is the original index, so that item's new display position is i.
                        newOrder[indexNow]=i;
                        newOrder2[indexNow]=i;
                    }

                }
            });
        }

        if(null!=button3) {

            button3.setTag("up");

            button3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Drawable imageNow = null;
                    // The first click sets "down", which means case 4, ascending by the last line.
                    // The next click gives case 3, descending.
                    if(button3.getTag().equals("up")) {
                        imageNow = getResources().getDrawable(android.R.drawable.arrow_down_float);
                        button3.setTag("down");
                        button3.setCompoundDrawablesWithIntrinsicBounds(imageNow, null, null, null);
                    }else{
                        imageNow = getResources().getDrawable(android.R.drawable.arrow_up_float);
                        button3.setTag("up");
                        button3.setCompoundDrawablesWithIntrinsicBounds(imageNow, null, null, null);
                    }


                    Collections.sort(items, new Comparator<Pair<Long, String>>() {
                        @Override
                        public int compare(Pair<Long, String> o1, Pair<Long, String> o2) {

                            String target3 = o1.second;
                            String target4 = o2.second;

                            int compareNumNow = 0;
                            int pos_num = 2;
                            if(button3.getTag().equals("up")) {
                                pos_num = 3;
                            }else{
                                pos_num = 4;
                            }
                            compareNumNow = getCompareCollection(pos_num," : ",target3, target4);

                            return compareNumNow;

                        }
                    });

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                    // take the order arrays from the sorted list
                    for(int i = 0; i<items.size();i++) {
                        int indexNow = InitStaticActivity.toIntExact(items.get(i).first);
                        newOrder[indexNow]=i;
                        newOrder2[indexNow]=i;
                    }


                }
            });

        }
        if (null != cancelButton) {
            final AlertDialog dialogFin = dialog;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=dialogFin) {
                    dialogFin.dismiss();
                }
            }
        });
        }
        if (null != okButton) {
            final AlertDialog dialogFin = dialog;
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collect the IDs with their new order
                    Bundle objects_sql = new Bundle();
                    int countNumSQL = 0;
                    // Entries are sent in original index order, each with its position from
                    // newOrder. For values 0 to 3 the key suffix counter equals i. "カウント" is
                    // rewritten on every pass and ends as the entry total. With no entries it is
                    // never set, and any other inoutOrderOrDrugList value adds nothing and saves
                    // nothing.
                    for (int i = 0; i < objects.length(); i++) {
                        if ((numberDim == 0) | (numberDim == 1)) {
                            JSONObject jsonData = Jparse(objects, "USER" + i);
                            String undeletedInID = Jgetstring(jsonData, "入庫ID");
                            String undeletedOutID = Jgetstring(jsonData, "出庫ID");
                            int newOrderHereInt = newOrder[i];
                            if (numberDim == 0) {

                                objects_sql.putString("入庫ID" + String.valueOf(countNumSQL), undeletedInID);
                                objects_sql.putString("並び順" + String.valueOf(countNumSQL), "" + newOrderHereInt);
                            } else {
                                objects_sql.putString("出庫ID" + String.valueOf(countNumSQL), undeletedOutID);
                                objects_sql.putString("並び順" + String.valueOf(countNumSQL), "" + newOrderHereInt);
                            }

                            countNumSQL++;
                            objects_sql.putInt("カウント", countNumSQL);
                        }
                        if((numberDim==2)){

                            JSONObject jsonData = Jparse(objects, "DATA" + i);
                            String shelfIDString = Jgetstring(jsonData, "棚ID");

                            int newOrderHereInt = newOrder[i];
                            objects_sql.putString("棚ID"+String.valueOf(countNumSQL), shelfIDString);
                            objects_sql.putString("棚並び"+String.valueOf(countNumSQL), ""+newOrderHereInt);

                            countNumSQL++;
                            objects_sql.putInt("カウント", countNumSQL);
                        }
                        if((numberDim==3)){

                            JSONObject jsonData = Jparse(objects, "DATA" + i);
                            String thisInstitution_id = Jgetstring(jsonData, "institution_id");

                            int newOrderHereInt = newOrder[i];
                            objects_sql.putString("institution_id"+String.valueOf(countNumSQL), thisInstitution_id);
                            objects_sql.putString("institution_order"+String.valueOf(countNumSQL), ""+newOrderHereInt);

                            countNumSQL++;
                            objects_sql.putInt("カウント", countNumSQL);
                        }

                    }

                    if(numberDim==0) {
                        SQLStockInOutEditInsert(objects_sql, 1,"","",0);
                    }
                    if(numberDim==1) {
                        SQLStockInOutEditInsert(objects_sql, 3,"","",0);
                    }


                    if(numberDim==2) {
                        SQLShelfNameInsert(objects_sql, 1, false);
                    }
                    if(numberDim==3) {
                        setInstOrder(objects_sql);
                    }

                    if(null!=dialogFin) {
                        dialogFin.dismiss();
                    }
                }
            });
        }


    }



    /**
     * Compares two list labels of the form "n : text", which may have a "\n【date】" line. pos_sort
     * 1 and 2 order by the text after the first separator; 3 and 4 order by the last line. In each
     * case the padded number before the separator is appended as a tiebreak. The odd cases reverse
     * the order, and any other value returns 0. targetChar goes into the patterns unquoted, so it
     * must hold no regex metacharacters; " : " has none.
     */
    public int getCompareCollection(int pos_sort, String targetChar, String target1, String target2) {
        // The lookahead fails while a newline still follows on the line, so find() lands on the
        // start of the last line. For "3 : Shelf\n【date】" this gives "【date】". A label with no
        // newline is returned whole, number prefix included, so in cases 3 and 4 "10 : A" sorts
        // before "2 : B".
        String regex_first = "(?!.*\\n).*";
        // This is greedy, and "." stops at a newline, so it takes everything before the last
        // separator on the first line. A text part that itself contains the separator ends up in
        // the number.
        String regex_number = ".*(?="+targetChar+")";
        // This match starts after the first separator and runs to the end of that line, so the
        // date line is left out.
        String regex_char = "(?<="+targetChar+")(.*)";

        Pattern pattern_first = Pattern.compile(regex_first);
        Pattern pattern_number = Pattern.compile(regex_number);
        Pattern pattern_char = Pattern.compile(regex_char);
        Matcher matcher3_char = pattern_first.matcher(target1);
        Matcher matcher4_char = pattern_first.matcher(target2);

        String targetNextLine1 ="";
        String targetNextLine2 ="";

        boolean targetFirstFlg1 = matcher3_char.find();
        if (targetFirstFlg1) {
            targetNextLine1 = matcher3_char.group();
        }
        boolean targetFirstFlg2 = matcher4_char.find();
        if (targetFirstFlg2) {
            targetNextLine2 = matcher4_char.group();
        }


        String target1Number ="";
        String target2Number ="";
        Matcher matcher_number = pattern_number.matcher(target1);
        Matcher matcher_number2 = pattern_number.matcher(target2);

        boolean isLookingNum = matcher_number.find();
        if (isLookingNum) {
            String base_number = matcher_number.group();
            // Right-aligning to ten places makes equal texts sort numerically: "         9" comes
            // before "        10" because a space is below '1'.
            target1Number = String.format("%10d", StringToint(base_number));//基準のバイト数を定める（桁がぶれないようにする、１０桁）
        }
        boolean isLookingNum2 = matcher_number2.find();
        if (isLookingNum2) {
            String base_number = matcher_number2.group();
            target2Number = String.format("%10d", StringToint(base_number));//基準のバイト数を定める（桁がぶれないようにする、１０桁）
        }

        Matcher matcher_char = pattern_char.matcher(target1);
        Matcher matcher2_char = pattern_char.matcher(target2);

        String target1Char ="";
        String target2Char ="";

        boolean isLookingChar1 = matcher_char.find();
        if (isLookingChar1) {
            target1Char = matcher_char.group();
        }
        boolean isLookingChar2 = matcher2_char.find();
        if (isLookingChar2) {
            target2Char = matcher2_char.group();
        }

        int compareNumNow = 0;

        switch (pos_sort) {

            case 1:
                // text after the separator, reversed
                compareNumNow = (target2Char+target2Number).compareTo(target1Char+target1Number);
                break;
            case 2:
                // text after the separator
                compareNumNow = (target1Char+target1Number).compareTo(target2Char+target2Number);
                break;
            case 3:
                // last line, reversed
                compareNumNow = (targetNextLine2+target2Number).compareTo(targetNextLine1+target1Number);
                break;
            case 4:
                // last line
                compareNumNow = (targetNextLine1+target1Number).compareTo(targetNextLine2+target2Number);
                break;
            default:
                compareNumNow = 0;
                break;

        }


        return compareNumNow;

    }

}
