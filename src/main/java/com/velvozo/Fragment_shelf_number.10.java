package com.velvozo;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment {

    Globals globals;
    /**
     * In this class it is used only for the Jgetstring, Jparse and StringToint helpers.
     */
    MainActivity main = new MainActivity();

    Timer timer;

    boolean TakeStockMode;
    JSONObject[][] sectionTableJSON;
    List<CountDownLatch> sectionTableJSONCDL;
    JSONObject[][] sectionTakeStockTableJSON;
    List<String[]> sectionTableText;
    View[][] sectionTableView;
    /**
     * Parallel to sectionAsyncLoadShelfLayout: entry i is the task loading the view at index i,
     * and both lists are always added to and removed from together.
     */
    List<AsyncTask>  sectionAsyncLoadShelf;
    List<View> sectionAsyncLoadShelfLayout;


    public void AsyncLoadShelfTakeStockSection(int 縦, int 横){
        try {
            // Grid coordinates are zero-based, and the view table is offset by one in each
            // direction, so 縦=0, 横=2 reads sectionTableView[1][3]; an index past the table's size
            // lands in the catch below.
            View View = sectionTableView[縦 + 1][横 + 1];
            if (View==null){
                Toast.makeText(getActivity(),"sectionTableView " +縦+":"+横+"がnullです",Toast.LENGTH_LONG).show();
                return;
            }
            final String 棚ID = globals.棚ID;
            final String 棚卸ID = globals.棚卸ID;

            String[] iText = null;

            AsyncTask Task;

            try {
                // A view id outside the lists is ignored, leaving iText null for the task.
                CountDownLatch countDownLatch = sectionTableJSONCDL.get(View.getId());
                iText = sectionTableText.get(View.getId());
            } catch (IndexOutOfBoundsException e) {

            }

            // Cancels and forgets any load still running for this same cell, so at most one task
            // per view is tracked. Both lists are removed at the same index and the loop stops at
            // the first match, which keeps the two lists aligned.
            for (int i = 0; i < sectionAsyncLoadShelfLayout.size(); i++) {
                if (View == sectionAsyncLoadShelfLayout.get(i)) {
                    sectionAsyncLoadShelf.get(i).cancel(true);
                    sectionAsyncLoadShelf.remove(i);
                    sectionAsyncLoadShelfLayout.remove(i);
                    break;
                }
            }

            String url = null;
            // Option 3 queries a single stocktake cell, with shelftakel carrying the column and
            // shelftakev the row.
            url = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?" +
                    "option=" + "3" +
                    "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID +
                    "&shelftakel=" + 横 + "&shelftakev=" + 縦;

            // slot 1 stays null; slots 2-5 carry the online credentials
            String[] params = new String[6];
            params[0] = url;
            if (globals.IS_ONLINE_TYPE) {
                params[2] = globals.MFNetUserID;
                params[3] = globals.MFNetPassword;
                params[4] = globals.MFNetToken;
                params[5] = globals.android_id;
            }
            Task = new asyncShelfTakeStockTask(getActivity(),View,sectionTableJSON,sectionTakeStockTableJSON,null,sectionTableView,iText)
                    .execute(params);
            sectionAsyncLoadShelfLayout.add(View);
            sectionAsyncLoadShelf.add(Task);

        }catch (ArrayIndexOutOfBoundsException e){
            Toast.makeText(getActivity(),"ArrayIndexOutOfBoundsException",Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(),"sectionTableView[][]配列の拡大が必要",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs this task, so the Timer thread
     * only posts, and the dialog dismissal runs on that looper. Only tasks == 1 does anything.
     */
    public class DigDrugHandler extends TimerTask {
        private Handler handler = new Handler();
        private Context context;
        int tasks;

        public DigDrugHandler(Context context, int taska) {
            this.context = context;
            tasks = taska;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tasks == 1) {
                        try{
                            DialogFragment currentDialog = (DialogFragment) getFragmentManager().findFragmentByTag("DigDrug");
                            if (currentDialog != null) {
                                currentDialog.dismiss();
                            }
                        }catch (ClassCastException e){

                        }
                    }

                }
            });
        }
    }

    public void SQLShelfSectionInsertCallbackBefore(final String JAN,final int AUDId,final int S縦i,final int S横i,final String S棚ID,final String S棚卸ID,final String S棚コメント){

        final MainActivity activity = (MainActivity) getActivity();
        // Only one shelf send may be pending; a second call is rejected with a toast. This method
        // sets the flag but never clears it.
        if (globals.棚送信待機中){
            Toast.makeText(getActivity(),"棚データを送信中ですので暫くお待ちください。",Toast.LENGTH_SHORT).show();
            return;
        }
        globals.棚送信待機中 = true;

        // The first assignments are always overwritten below. Directions 0 and 2 keep the row and
        // pin the column to MaxHoriDimension - 2; other directions pin the row to MaxVertDimension
        // - 2 and keep the column. For example, with MaxHoriDimension 10, direction 0 and S縦i 3,
        // the result is (3, 8).
        int 横dig=S横i;
        int 縦dig=S縦i;
        if (globals.CursorDirection==0|globals.CursorDirection==2) {
            縦dig=S縦i;
        }else{
            縦dig=globals.MaxVertDimension - 2;
        }
        if (globals.CursorDirection==0|globals.CursorDirection==2) {
            横dig=globals.MaxHoriDimension -2;
        }else{
            横dig=S横i;
        }

        // Inserts use zero-based coordinates (S縦i - 1). The checks are not exclusive, so in
        // TakeStockMode with cursor mode 1, 3 or 4 two kind-1 inserts are issued.
        class NewInnerThread extends Thread {
            @Override
            public void run() {

                if(globals.CursorTypeMode==1 |globals.CursorTypeMode==3 |globals.CursorTypeMode==4){
                    activity.SQLShelfSectionInsert(JAN, 1, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, S棚コメント, -1, AUDId,"","",0);
                }
                if (globals.CursorTypeMode==2){
                    if (globals.CursorDirection==0|globals.CursorDirection==2){
                        activity.SQLShelfSectionInsert(JAN, 2, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                    }else{
                        activity.SQLShelfSectionInsert(JAN, 4, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                    }
                }
                if (TakeStockMode){
                    activity.SQLShelfSectionInsert(JAN, 1, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                }
            }
        }
        // Each call builds a fresh thread, since a Thread can be started only once. Mode 2 tries
        // the dig warning first and falls back to process type 1, both with the pinned
        // coordinates; other modes pass the original one-based S縦i/S横i.
        if(globals.CursorTypeMode==2){
            if (!checkAndshowShelfDeleteWarningDig(S棚ID,縦dig,横dig,new NewInnerThread())){
                checkAndshowShelfDeleteWarningProcess(1,new NewInnerThread(),S棚ID,縦dig,横dig);
            }
        }
        else if(globals.CursorTypeMode==1 |globals.CursorTypeMode==3 |globals.CursorTypeMode==4|TakeStockMode){
            checkAndshowShelfDeleteWarningProcess(0,new NewInnerThread(),S棚ID,S縦i,S横i);
        }
    }

/**
 * A null result is ignored. Any "this" status other than the ones listed is treated as data, and
 * its first record sits under "医薬品0".
 */
public void SQLShelfSectionInsertCallback(JSONObject result,boolean CursorFlag){
        if (result==null){
            return;
        }
        if("FailConnect".equals(main.Jgetstring(result,"this"))|"NotAuth".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
        }
        else if("invalidJSON".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"登録エラーです。データは更新されていません。",Toast.LENGTH_SHORT).show();
            String コメント = globals.棚コメント;
        }
        else if("YJerror".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"YJerrorエラーです。データは更新されていますので再読込して下さい。",Toast.LENGTH_SHORT).show();
        }
        else if("ok".equals(main.Jgetstring(result,"this"))){
            ;
        }
        else if("kara".equals(main.Jgetstring(result, "this"))) {
            Toast.makeText(getActivity(), "データベースに登録がありません", Toast.LENGTH_SHORT).show();
        }
        else {

            JSONObject jObj = main.Jparse(result, "医薬品" + String.valueOf(0));

            final String JAN = main.Jgetstring(jObj, "ＪＡＮコード");
            final String 棚YJ = main.Jgetstring(jObj, "棚YJコード");

            final String 縦 = main.Jgetstring(jObj, "縦番");
            final String 横 = main.Jgetstring(jObj, "横番");
            String S棚コメント = main.Jgetstring(jObj, "棚コメント");
            final String 棚使用形態 = main.Jgetstring(jObj, "棚使用形態");
            final String 棚監査種類 = main.Jgetstring(jObj, "棚監査種類");
            final String 棚ID = main.Jgetstring(jObj, "棚ID");
            final String S棚卸ID = main.Jgetstring(jObj, "棚卸ID");

            // The grid is only redrawn when the reply belongs to the shelf currently shown.
            if (globals.棚ID.equals(棚ID)) {

                final String option = main.Jgetstring(jObj, "option");

                // Index 0 and the last four entries stay empty. JAN fills both 1 and 2, followed
                // by YJ code, comment, row, column, usage form, shelf ID and audit kind. bText is
                // the all-empty form and is used to blank a cell.
                final String[] iText = {"", JAN, JAN, 棚YJ, S棚コメント, 縦, 横, 棚使用形態, 棚ID, 棚監査種類,
                        "", "", "", ""};
                final String[] bText = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};


                // Makes sure the cells at (縦+2, 横+2) and (縦+1, 横+2) exist before drawing. For
                // example, 縦=2 and 横=4 ensure (4, 6) and (3, 6).
                createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1 + 1);

                if (option.equals("1")) {
                    if (!TakeStockMode & CursorFlag) {
                        overwriteSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText);
                    } else {
                        changeSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, iText, 0);

                    }

                    if (TakeStockMode) {
                        ReloadPreTakeStockSectionOverWrite(main.StringToint(縦), main.StringToint(横));
                    }
                }


                // In TakeStockMode the stocktake overlay is cleared (mode 3) before the cell
                // changes and reloaded (mode 0) after. Directions 0 and 2 use axis 0, and 1 and 3
                // use axis 1. Option 2 passes 0 as the last argument and option 4 passes 1.
                if (option.equals("2") | option.equals("4")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    if (!TakeStockMode & CursorFlag) {

                        if (option.equals("2")){
                            addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText, 0);
                        }
                        if (option.equals("4")){
                            addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText, 1);
                        }
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, iText,0,0);
                    }

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }

                }


                // Options 3 and 5 blank the cell with bText, differing only in the trailing 0 or
                // 1.
                if (option.equals("3")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);//消す
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    if (!TakeStockMode & CursorFlag) {
                        addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, bText, 0);
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, bText,0, 0);
                    }

                    if (TakeStockMode) {

                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }
                }

                if (option.equals("5")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);//消す
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    if (!TakeStockMode & CursorFlag) {
                        addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, bText, 1);
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, bText,0,1);
                    }

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }
                }


                if (option.equals("6") | option.equals("7") | option.equals("8")) {

                    changeSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, iText,0);

                    if (!TakeStockMode & CursorFlag) {
                        setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);

                        DigDrugHandler task1;
                        // Zero delay runs the task at once on the Timer thread, which posts the
                        // dismissal back to the handler. Each reply creates a new Timer, and the
                        // field keeps only the latest.
                        timer = new Timer();
                        task1 = new DigDrugHandler(getActivity(), 1);
                        timer.schedule(task1, 0);
                    }

                    if (TakeStockMode) {
                        ReloadPreTakeStockSectionOverWrite(main.StringToint(縦), main.StringToint(横));
                    }
                }
            }

            // This block needs both the shelf and the stocktake ID to match and runs only in
            // TakeStockMode. Option 13 reloads axis 0 and option 15 axis 1, both with mode 2.
            if (globals.棚ID.equals(棚ID) & globals.棚卸ID.equals(S棚卸ID)) {

                if (TakeStockMode) {


                    createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                    createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1 + 1);

                    final String option = main.Jgetstring(jObj, "option");

                    if (option.equals("13")) {
                        if (CursorFlag) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 2);
                            setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);
                        } else {
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 2);
                        }
                    }

                    if (option.equals("15")) {
                        if (CursorFlag) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 2);
                            setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);
                        } else {
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 2);
                        }
                    }
                }
            }

        }
    }
}
