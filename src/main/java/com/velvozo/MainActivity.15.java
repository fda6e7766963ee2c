package com.velvozo;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.mikepenz.materialdrawer.Drawer;
import com.quinny898.library.persistentsearch.SearchBox;

public class MainActivity extends LoaderActivity {

    private Drawer Drawerresult = null;
    private DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    private SearchBox search;
    private Menu menu;
    Drawable searchBackGround;
    Long swipSkipAnnounceLong;
    /**
     * Rebuilds the toolbar from the current preferences and can be called again: the menu is
     * cleared and reinflated each time, but the search box is looked up only once.
     */
    public void initToolbar(boolean isDoubleMenu) {

        // mToolbar is a Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // populate the toolbar with our new menu

        if (mToolbar!=null){

            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));


            final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);

            //左上の戻るボタン　メニュー表示
            setNavigationIconDrawer(isDoubleMenu);

            //ハンバーがー初期化
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens whichever drawers exist; if both are set, both are asked to open.
                    if (Drawerresult !=null) {Drawerresult.openDrawer();}
                    if (mDrawerLayout !=null) {mDrawerLayout.openDrawer(GravityCompat.START);}
                }
            });

            // This local shadows the menu field, which this method leaves unchanged.
            final Menu menu = mToolbar.getMenu();

            // Cleared first so that a repeat call does not stack a second set of items on top of
            // the first.
            menu.clear();
            int menuLength= menu.size();

            boolean カゴ強制患者モード = pref.getBoolean("カゴ強制患者モード",globals.カゴ強制患者モードDefault);
            int LogOutMinutes = pref.getInt("LogOutMinutes", globals.LogOutMinutesDefault);

            // Picks one of four menus from two preferences; a LogOutMinutes of 0 selects the
            // variants without logout.
            if (カゴ強制患者モード){
                if (LogOutMinutes==0){
                    mToolbar.inflateMenu(R.menu.main_nologout);
                }else {
                    mToolbar.inflateMenu(R.menu.main);}
            }else{
                if (LogOutMinutes==0){
                    mToolbar.inflateMenu(R.menu.main_nologout_no_prepicking);
                }else {
                    mToolbar.inflateMenu(R.menu.main_no_prepicking);
                }

            }

            // アイコンを表示
            if (menu instanceof MenuBuilder) {
                ((MenuBuilder) menu).setOptionalIconsVisible(true);
            }


            // findItem returns null when the inflated variant lacks the item, hence the null
            // checks.
            MenuItem double_check   = menu.findItem(R.id.double_check);
            if (enablePickingMachine()){
                if (double_check!=null){
                    double_check.setTitle("入庫処理");
                }
            }else{
                if (double_check!=null){
                    double_check.setTitle("入庫チェック");
                }
            }


            boolean 患者ボタン長押しアナウンス = pref.getBoolean("患者ボタン長押しアナウンス",true);
            boolean 検索ボタン長押しアナウンス = pref.getBoolean("検索ボタン長押しアナウンス",true);

            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.action_search) {
                        // Restores the background captured when the search box was first looked
                        // up.
                        if (MainActivity.this.search !=null)  {MainActivity.this.search.setBackground(searchBackGround);}


                        MenuBuilder builder = new MenuBuilder(MainActivity.this);
                        MenuInflater inflater = new MenuInflater(MainActivity.this);
                        inflater.inflate(R.menu.search, builder);
                        MenuPopupHelper optionsMenu = new MenuPopupHelper(MainActivity.this, builder, findViewById(R.id.action_search));
                        optionsMenu.setForceShowIcon(true);

                        builder.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.search_kanja_droplist:
                                        openSearch(true,0);
                                        return true;
                                    case R.id.search_iyaku_droplist:
                                        openSearch(false,0);
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                            @Override
                            public void onMenuModeChange(MenuBuilder menu) {
                            }
                        });
                        optionsMenu.show();
                        return true;
                    }

                    if (item.getItemId() == R.id.action_example) {
                        MFConnectedReceiptCheck();

                        final Configuration config = getResources().getConfiguration();
                        // The single | evaluates getNowFragPickingPager() even on a tablet;
                        // isFragment is always true on a tablet.
                        boolean isFragment = InitActivity.isTablet(MainActivity.this) | !getNowFragPickingPager();

                        // Landscape, tablet or no picking pager shows the drop list; only a
                        // portrait phone in the picking pager toggles the expanded view.
                        if ((config.orientation != Configuration.ORIENTATION_PORTRAIT) | isFragment) {
                            // タブレット or 縦回転以外　ドロワーリスト
                            showKanjaDropList();
                        }else{
                            try {
                                final boolean 患者展開ボタン = pref.getBoolean("ShowKanjaViewLayoutB",globals.ShowKanjaViewLayoutDefault);
                                if (InitActivity.isTablet(MainActivity.this) || !患者展開ボタン) {
                                    Toast.makeText(MainActivity.this,"※ボタン長押しでリスト表示",Toast.LENGTH_SHORT).show();
                                }

                                //縦回転
                                Fragment_camera_mode mFragment = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                                if (mFragment != null) mFragment.toggleExtendKanjaView();
                            }catch (ClassCastException ex) {
                                ex.fillInStackTrace();
                            }
                        }

                        return true;
                    }

                    if (item.getItemId() == R.id.kanjaDelete){
                        ClearKanjaInfoDialog(globals.pre事前OnlykagoID);
                        return true;
                    }

                    if (item.getItemId() == R.id.kagoDelete){
                        ShowSnackBarclearUnfinishedFinished();
                        return true;
                    }
                    if (item.getItemId()==R.id.kagoNameChange){
                        showPrepareChoiceDialog();
                        return true;
                    }

                    if (item.getItemId()==R.id.kagoNameCall){
                        selectPreDispenseList();
                        return true;
                    }

                    if (item.getItemId()==R.id.double_check){

                        if (enablePickingMachine()){
                            selectCheckProcessList();
                        }else{
                            showCloseDoubleCheckDialog(0,null,"","",0,false);
                        }

                        return true;
                    }

                    if (item.getItemId()==R.id.prePicking){
                        // The lock is set before changeKagoName runs; both branches call it, and
                        // only the toast order differs.
                        globals.事前ピッキングロック=true;
                        // Read again at click time, so a mode change made after this toolbar was
                        // built is honoured.
                        SharedPreferences pref = getSharedPreferences("user_data",MODE_PRIVATE);
                        //現在　カゴ強制患者ﾓｰﾄﾞ
                        if (pref.getBoolean("カゴ強制患者モード",globals.カゴ強制患者モードDefault)){
                            Toast.makeText(MainActivity.this,"事前ピッキング先を選択してください",Toast.LENGTH_SHORT).show();
                            changeKagoName();
                        }else{
                            changeKagoName();
                            Toast.makeText(MainActivity.this,"ピッキング先を選択してください",Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    }
                    if (item.getItemId()==R.id.kanjaAllInsert){
                        kanjaSkipDialog(null,null,null,null,true,false,null);
                        return true;
                    }

                    if (item.getItemId()==R.id.skipThisKansaNoKagoInsert){

                        //処方箋を読み込んでいないとできない
                        if (globals.shohouID.equals("0")|globals.shohouID.equals("")){
                            Toast.makeText(MainActivity.this,"処方箋情報が読み込まれていません",Toast.LENGTH_SHORT).show();
                        }else{

                            // Shows the swipe hint only if fewer than 5000 ms have passed since
                            // swipSkipAnnounceLong.
                            if (System.currentTimeMillis()-swipSkipAnnounceLong<5000){
                                showSimpleImageDialog("スワイプでスキップが可能です","","announce_swip_skip_optimized",null,R.drawable.announce_swip_skip_optimized,false);
                            }
                            //メニューからの入力時
                            final boolean addPast = false;
                            kanjaSkipDialog(globals.shohouID,globals.KanjaName,globals.kanjaID,globals.kagoID,false,addPast,globals.kanjaJSON);

                        }
                        return true;
                    }

                    if (item.getItemId()==R.id.whichScale){

                        ShowDigScaleListSelect(true);
                        return true;
                    }
                    if (item.getItemId()==R.id.logoutMenu){
                        if (!globals.ログイン画面無効){
                            LoginReqired(true,true);
                        }
                    }
                    // Every item is reported as handled, including logout when the login screen is
                    // disabled and any unlisted ID.
                    return true;
                }

            });
            View overflow = findViewById(R.id.action_example);
            if (overflow!=null){
                // A long press always shows the drop list, whatever the orientation.
                overflow.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showKanjaDropList();
                        return true;
                    }
                });
            }
            View kanja_search= findViewById(R.id.action_search);
        }

        if (search==null){
            // Captured once, before any search click changes the background, so it keeps the
            // original drawable.
            search = (SearchBox) findViewById(R.id.searchbox);
            search.enableVoiceRecognition(this);
            searchBackGround = search.getBackground();
        }

        // Runs before the loop so the title views that setToolbar leaves in the toolbar get the
        // listener; views added later get none.
        setToolbar(globals.KanjaName,globals.kagoID);

        //タイトルタップでも履歴を表示
        if (mToolbar!=null) {
            for (int i = 0; i < mToolbar.getChildCount(); i++) {
                View v = mToolbar.getChildAt(i);
                if (v instanceof TextView) {
                    TextView titleTextView = (TextView) v;
                    titleTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDigKnajaReki();
                        }
                    });
                }
            }
        }







    }
    /**
     * FromWhere 1 converts GS1 to JAN first. sendNFCtype 1 to 5 passes the same number to
     * sendNFCtypeCheck, 6 drops the read, and any other value falls through to SQLNFCLoadIni.
     */
    public void barcodeInitNeedOnlyFromAndAllText(String IDtext, int SendKind, int FromWhere){

        if (FromWhere==1){
            GS1toJAN(IDtext,true,false,true);
        };

        if (globals.sendNFCtype==1){
            sendNFCtypeCheck(1,IDtext, FromWhere);
        } else if (globals.sendNFCtype==2){
            sendNFCtypeCheck(2,IDtext, FromWhere);
        } else if (globals.sendNFCtype==3) {
            sendNFCtypeCheck(3,IDtext, FromWhere);
        } else if (globals.sendNFCtype==4) {
            sendNFCtypeCheck(4,IDtext, FromWhere);
        } else if (globals.sendNFCtype==5) {
            sendNFCtypeCheck(5,IDtext, FromWhere);
        }else if (globals.sendNFCtype==6) {
            // 6 のときは何もしない
        }else{
            SQLNFCLoadIni(IDtext,FromWhere,SendKind);
        }

    }
    public void SQLNFCLoadIni(String IDtext, int FromWhere,int SendKind){

        // The sendNFCtype check matters because values other than 0 can reach here.
        if (globals.Fragment_nfc_list & globals.sendNFCtype==0){

            try {
                // Tries the list fragment first, then the camera fragment; in this mode nothing is
                // queued.
                Fragment_nfc_list mFragment = (Fragment_nfc_list) getSupportFragmentManager().findFragmentById(R.id.container);
                if (mFragment != null) mFragment.EditBoxEnter(IDtext,FromWhere);
            }catch (ClassCastException ex) {
                try {
                    Fragment_camera_mode mFragment = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (mFragment != null) mFragment.EditBoxEnterList(IDtext,FromWhere);
                }catch (ClassCastException ex2) {
                    ex2.printStackTrace();
                }
            }

            return;
        }


        // FromWhere 0 uses the NFC queue and 1 the barcode queue.
        Bundle StockBundle = globals.StockNFCreadData;
        int StockCount = globals.StockNFCreadCount;
        if (FromWhere==1){
            StockBundle = globals.StockBarCodeReadData;
            StockCount = globals.StockBarCodeReadCount;
        }




        // Records the user logged in at read time, for each entry.
        String usernameTemp = globals.USERNAME;
        String userIDTemp = globals.USERID;

        // Keys carry the current count as suffix, so with a count of 3 this writes "NFCID3"; both
        // ID keys hold the same text.
        StockBundle.putString("NFCID"+String.valueOf(StockCount),IDtext);
        StockBundle.putString("BarcodeID"+String.valueOf(StockCount),IDtext);
        // The "FromWhere" key stores SendKind, not the FromWhere argument.
        StockBundle.putString("FromWhere"+String.valueOf(StockCount),String.valueOf(SendKind));
        StockBundle.putString("USERNAME"+String.valueOf(StockCount),usernameTemp);
        StockBundle.putString("USERID"+String.valueOf(StockCount),userIDTemp);

        StockBundle.putString("カゴID"+String.valueOf(StockCount),globals.kagoID);

        // The count is advanced only after the entry is written, so "カウント" equals the number of
        // entries and the suffixes run from 0 to count-1. For any other FromWhere the entry lands
        // in the NFC queue at the current count, the count is not advanced and nothing is loaded.
        if (FromWhere==0){
            globals.StockNFCreadCount = globals.StockNFCreadCount +1;
            StockBundle.putInt("カウント", globals.StockNFCreadCount);
            globals.StockNFCreadData=StockBundle;
            SQLNFCLoad(globals.StockNFCreadData,false,FromWhere);
        }else if (FromWhere==1){
            globals.StockBarCodeReadCount = globals.StockBarCodeReadCount +1;
            StockBundle.putInt("カウント", globals.StockBarCodeReadCount);
            globals.StockBarCodeReadData=StockBundle;
            SQLNFCLoad(globals.StockBarCodeReadData,false,FromWhere);
        }


    }

}
