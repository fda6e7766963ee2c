package com.velvozo;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.Calendar;
import org.json.JSONObject;

/**
 * Activity that turns typed dates into era or western date strings and shows drug search results
 * in a dialog with filter checkboxes.
 */
public class MainActivity extends LoaderActivity {
	AlertDialog.Builder alertDlg;
    /**
     * Holds the latest search result dialog; it is null when the last search did not show one.
     */
    private AlertDialog mDig_drug_g;

    /**
     * Splits free-form input into year, month and day, converts the year by mode, and returns
     * "year-mm-dd" with only the parts found. Mode 1 reads the year as an era year under the given
     * era name; modes 0 and 2 read it as a western year; any other mode leaves the year empty.
     * Mode 0 returns only the era name, "不明" when none was found.
     */
    public String StringNumtoCalendarString(String StringNum , int OnlyWareki1KanriNoJigen3, String 年号MusuogaruYearSpinner) {
        String r_Str_Date2 = "";
        String r_nengou_str = "不明";

        // "/" and "." count as separators just like "-".
        StringNum = StringNum.replace("/", "-");
        StringNum = StringNum.replace(".", "-");

        String[] r_str01_array = new String[3];
        String r_year_str = "";
        String r_month_str= "";
        String r_day_str= "";

        if( StringNum.contains("-") ){
            r_str01_array[0] = "";
            r_str01_array[1] = "";
            r_str01_array[2] = "";

            // Limit 3 keeps a trailing empty part, so r_PartStr[1] exists whenever a dash is
            // present; any further dashes stay inside the day part.
            String[] r_PartStr=StringNum.split("-",3);
            try
            {
                r_year_str = r_PartStr[0];
                if( (r_PartStr[1].length()) == 1){
                    r_month_str = "0"+ r_PartStr[1];
                }else if( (r_PartStr[1].length()) == 2){
                    r_month_str = r_PartStr[1];
                }else if ( (r_PartStr[1].length()) == 3){
                    // A three-digit month part is split so the month never exceeds 12: "135" gives
                    // month "1", day "35"; "125" gives month "12", day "5".
                    if( StringToint(r_PartStr[1].substring(0,2)) > 12){
                        r_month_str = r_PartStr[1].substring(0,1);
                        r_day_str = r_PartStr[1].substring(1,3);
                    } else {
                        r_month_str = r_PartStr[1].substring(0,2);
                        r_day_str = r_PartStr[1].substring(2,3);
                    }
                }else if( (r_PartStr[1].length()) == 4){
                    r_month_str = r_PartStr[1].substring(0,2);
                    r_day_str   = r_PartStr[1].substring(2,4);
                }else if( (r_PartStr[1].length()) <= 4){
                    r_month_str = r_PartStr[1];
                }else {
                    // Five or more digits are read as two month digits and the rest as the day:
                    // "12345" gives month "12", day "345".
                    r_month_str = r_PartStr[1].substring(0,2);
                    r_day_str   = r_PartStr[1].substring(2);
                }
            }catch(ArrayIndexOutOfBoundsException e){
                r_month_str= "";
                r_day_str= "";
            }
            try
            {
                // A third part replaces any day taken from the month part.
                if( (r_PartStr[2].length()) == 1){
                    r_day_str = "0"+ r_PartStr[2];
                }else {
                    r_day_str = r_PartStr[2];
                }
            }catch(ArrayIndexOutOfBoundsException e){
                // no day part: keep the day taken from the month part
            }
        }else{
            // Without separators only the digits count, and the split is chosen by how many there
            // are, 0 to 8.
            StringNum = StringNum.replaceAll("[^0-9]","");

            if( (StringNum.length()) < 3 ){
                r_str01_array[0] = StringNum;
                r_str01_array[1] = "";
                r_str01_array[2] = "";
            }

            if( (StringNum.length()) == 3 ){
                // A leading "19" or "20" is taken as the start of a western year; otherwise a
                // first split that would make a month above 12 moves one digit to the year.
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    r_str01_array[0] = StringNum.substring(0,2);
                    r_str01_array[1] = StringNum.substring(2,3);
                    r_str01_array[2] = "";
                }else {
                    // "312" has "12" after the first digit, so it reads as year "3", month "12";
                    // "315" reads as year "31", month "5".
                    if( StringToint(StringNum.substring(1,3)) > 12){
                        r_str01_array[0] = StringNum.substring(0,2);
                        r_str01_array[1] = StringNum.substring(2,3);
                        r_str01_array[2] = "";
                    } else {
                        r_str01_array[0] = StringNum.substring(0,1);
                        r_str01_array[1] = StringNum.substring(1,3);
                        r_str01_array[2] = "";
                    }
                }
            }

            if( (StringNum.length()) == 4 ){
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    r_str01_array[0] = StringNum.substring(0,4);
                    r_str01_array[1] = "";
                    r_str01_array[2] = "";
                }else {
                    // "4123" ends in "23", above 12, so it reads as year "41", month "2", day "3";
                    // "4112" reads as year "41", month "12".
                    if( StringToint(StringNum.substring(2,4)) > 12){
                        r_str01_array[0] = StringNum.substring(0,2);
                        r_str01_array[1] = StringNum.substring(2,3);
                        r_str01_array[2] = StringNum.substring(3,4);
                    } else {
                        r_str01_array[0] = StringNum.substring(0,2);
                        r_str01_array[1] = StringNum.substring(2,4);
                        r_str01_array[2] ="";
                    }
                }
            }

            if( (StringNum.length()) == 5 ){
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    r_str01_array[0] = StringNum.substring(0,2);
                    r_str01_array[1] = StringNum.substring(2,3);
                    r_str01_array[2] = StringNum.substring(3,5);
                }else {
                    // "31225" reads as year "3", month "12", day "25"; "19805" reads as year "19",
                    // month "8", day "05".
                    if( StringToint(StringNum.substring(1,3)) > 12){
                        r_str01_array[0] = StringNum.substring(0,2);
                        r_str01_array[1] = StringNum.substring(2,3);
                        r_str01_array[2] = StringNum.substring(3,5);
                    } else {
                        r_str01_array[0] = StringNum.substring(0,1);
                        r_str01_array[1] = StringNum.substring(1,3);
                        r_str01_array[2] = StringNum.substring(3,5);
                    }
                }
            }

            if( (StringNum.length()) == 6 ){
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    r_str01_array[0] = StringNum.substring(0,2);
                    r_str01_array[1] = StringNum.substring(2,4);
                    r_str01_array[2] = StringNum.substring(4,6);
                }else {
                    r_str01_array[0] = StringNum.substring(0,2);
                    r_str01_array[1] = StringNum.substring(2,4);
                    r_str01_array[2] = StringNum.substring(4,6);
                }
            }
            if( (StringNum.length()) == 7 ){
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    // "2019815" reads as year "2019", month "8", day "15"; "3010101" reads as year
                    // "301", month "01", day "01".
                    r_str01_array[0] = StringNum.substring(0,4);
                    r_str01_array[1] = StringNum.substring(4,5);
                    r_str01_array[2] = StringNum.substring(5,7);
                }else {
                    r_str01_array[0] = StringNum.substring(0,3);
                    r_str01_array[1] = StringNum.substring(3,5);
                    r_str01_array[2] = StringNum.substring(5,7);
                }
            }
            if( (StringNum.length()) == 8 ){
                if(StringNum.startsWith("19") | StringNum.startsWith("20") ){
                    r_str01_array[0] = StringNum.substring(0,4);
                    r_str01_array[1] = StringNum.substring(4,6);
                    r_str01_array[2] = StringNum.substring(6,8);
                }else {
                    r_str01_array[0] = StringNum.substring(0,4);
                    r_str01_array[1] = StringNum.substring(4,6);
                    r_str01_array[2] = StringNum.substring(6,8);
                }
            }

            for (int intLoop =0; intLoop<3; intLoop++ ){

            }


            if( r_str01_array[0].length() <=2 ) {
                if( (Calendar.getInstance().get(Calendar.YEAR)%100) < StringToint(r_str01_array[0])){
                    r_year_str  = ""+ (r_str01_array[0]);
                } else {
                    r_year_str  = ""+ (r_str01_array[0]);
                }



            } else if(r_str01_array[0].length() <=3 ) {
                r_year_str  = ""+ (r_str01_array[0]);
            } else if(r_str01_array[0].length() <=4) {
                r_year_str  = (r_str01_array[0]);
            } else {
                r_year_str  = (r_str01_array[0]);
            }

            // Single-digit month and day get a leading zero so the result always uses two digits
            // for them.
            if( r_str01_array[1].length() ==1 ) {
                r_month_str = "0" + r_str01_array[1];
            } else {
                r_month_str = r_str01_array[1];
            }

            if( r_str01_array[2].length() ==1) {
                r_day_str = "0" + r_str01_array[2];
            } else {
                r_day_str = r_str01_array[2];
            }
        }


        try {
            // With no year, the date starts empty, but a month or day found later is still
            // appended.
            if( r_year_str.equals("") ) {
                r_Str_Date2 = "";
            }
            else if( 1==OnlyWareki1KanriNoJigen3 ) {
                // Japanese era year to western year
                if(65 >StringToint(r_year_str)) {
                    if(年号MusuogaruYearSpinner.equals("大正")){
                        r_year_str = ""+ WarekiToSeireki(StringToint(r_year_str),年号MusuogaruYearSpinner);
                        r_nengou_str = "大正";
                    }else if(年号MusuogaruYearSpinner.equals("明治")){
                        r_year_str = ""+ WarekiToSeireki(StringToint(r_year_str),年号MusuogaruYearSpinner);
                        r_nengou_str = "明治";
                    }else if(年号MusuogaruYearSpinner.equals("平成")){
                        r_year_str = ""+ WarekiToSeireki(StringToint(r_year_str),年号MusuogaruYearSpinner);
                        r_nengou_str = "平成";
                    }else if(年号MusuogaruYearSpinner.equals("昭和")){
                        r_year_str = ""+ WarekiToSeireki(StringToint(r_year_str),年号MusuogaruYearSpinner);
                        r_nengou_str = "昭和";
                    }else if(年号MusuogaruYearSpinner.equals("令和")){
                        r_year_str = ""+ WarekiToSeireki(StringToint(r_year_str),年号MusuogaruYearSpinner);
                        r_nengou_str = "令和";
                    }
                }
                r_Str_Date2 = r_year_str;
            }
            else if( (0==OnlyWareki1KanriNoJigen3) | (2==OnlyWareki1KanriNoJigen3) ) {
                // western year to Japanese era year
                if( (r_year_str.startsWith("19")|r_year_str.startsWith("20") )&(r_year_str.length()==4) ) {
                    // The year is turned into a yyyymmdd number on January 11 of that year: 2019
                    // gives 20190111. The era is looked up for that date.
                    int r_date_int = StringToint(r_year_str.replaceAll("[^0-9]",""))*10000+1*100+11;
                    r_Str_Date2 = ToWarekiStr(r_date_int,false, 1);
                    if( StringToint(r_year_str.replaceAll("[^0-9]","")) > 0){
                        r_nengou_str = ToWarekiStr(r_date_int,false, 2);
                    }
                } else {
                    r_Str_Date2 = r_year_str;
                }
            }
            else {
                r_Str_Date2 = "";
            }
            // Month and day are appended after the year conversion, each preceded by "-".
            if(!r_month_str.equals("")) {
                r_Str_Date2 += "-"+r_month_str;
            }
            if(!r_day_str.equals("")) {
                r_Str_Date2 += "-"+r_day_str;
            }
        }catch(ArrayIndexOutOfBoundsException e){
            // keep what has been built so far
        }

        if( 0==OnlyWareki1KanriNoJigen3) {
            return r_nengou_str;
        }else {
            return r_Str_Date2;
        }

    }

    /**
     * Handles a drug search response. data holds a status under "this", or entries "医薬品0" onward
     * plus one "plus" entry. Mode 1 to 5 picks the title layout and what a single hit leads to;
     * directlyAdd sends a single hit straight to action 4.
     */
    private void SearchResultView(int Input1_Inventory2_Gene3_takestock4_prepare5, JSONObject data, boolean directlyAdd) {

        JSONObject mloaded = null;
        if (data != null) {
            // Connection, auth and not-found statuses all give the same communication error toast.
            if (("FailConnect".equals(Jgetstring(data, "this"))) | ("NotAuth".equals(Jgetstring(data, "this"))) | ("NotFound".equals(Jgetstring(data, "this")))) {
                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
            } else if ("kara".equals(Jgetstring(data, "this"))) {

                // On an empty result, modes 1, 2 and 4 offer to register the searched code and
                // show the searched word; modes 3 and 5 show nothing.
                if ((Input1_Inventory2_Gene3_takestock4_prepare5 == 1) | (Input1_Inventory2_Gene3_takestock4_prepare5 == 2) | (Input1_Inventory2_Gene3_takestock4_prepare5==4)) {
                    mloaded = Jparse(data, "plus");
                    String dispstr0 = Jgetstring(mloaded, "word" + 0);
                    String oristr = Jgetstring(mloaded, "ori");
                    Bundle bundle = new Bundle();
                    bundle.putString("ＪＡＮコード0", dispstr0);
                    bundle.putString("original_input0", oristr);


                    regNewBarcodeNavigationDialog(2, bundle, 1);
                    Toast.makeText(getApplicationContext(), dispstr0 + "で検索しましたが見つかりませんでした。", Toast.LENGTH_SHORT).show();
                }
            } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                if ((Input1_Inventory2_Gene3_takestock4_prepare5 == 1) | (Input1_Inventory2_Gene3_takestock4_prepare5 == 2) | (Input1_Inventory2_Gene3_takestock4_prepare5==4)) {
                    Toast.makeText(getApplicationContext(), "検索しましたがサーバーからのデータにエラーがあります", Toast.LENGTH_SHORT).show();
                }
            } else {
                JSONObject weightloadedJSON = Jparse(data, "医薬品" + String.valueOf(0));
                JSONObject plusloadedJSON = Jparse(data, "plus");
                boolean All_same_Sep = true;
                String w_cmpCode = Jgetstring(weightloadedJSON, "個別医薬品コード");
                // The loop bound treats every key except "plus" as a drug entry: 医薬品0 to 医薬品2 plus
                // "plus" makes length 4, so indexes 0 to 2 are compared.
                for (int intk = 0; intk < data.length() - 1; intk++) {
                    if (!w_cmpCode.equals(Jgetstring(Jparse(data, "医薬品" + String.valueOf(intk)), "個別医薬品コード"))) {
                        All_same_Sep = false;
                    }
                }
                AlertDialog digDrug = null;
                View customTitleView = null;
                View mView = null;
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                mView = inflater.inflate(R.layout.listview_with_ok, (ViewGroup) findViewById(R.id.layout_root));
                // Modes 1 to 5 each pick a title layout, and customTitleView is used below for
                // every mode; mode 3 uses the second checkbox layout.
                if (Input1_Inventory2_Gene3_takestock4_prepare5 == 1) {
                    customTitleView = (View) inflater.inflate(R.layout.dialog_checkbox_in_title, (ViewGroup) findViewById(R.id.layout_root));
                } else if (Input1_Inventory2_Gene3_takestock4_prepare5 == 2) {

                    customTitleView = (View) inflater.inflate(R.layout.dialog_checkbox_in_title, (ViewGroup) findViewById(R.id.layout_root));
                } else if (Input1_Inventory2_Gene3_takestock4_prepare5 == 3) {
                    customTitleView = (View) inflater.inflate(R.layout.dialog_checkbox2_in_title, (ViewGroup) findViewById(R.id.layout_root));
                } else if (Input1_Inventory2_Gene3_takestock4_prepare5 == 4) {
                    customTitleView = (View) inflater.inflate(R.layout.dialog_checkbox_in_title, (ViewGroup) findViewById(R.id.layout_root));
                } else if (Input1_Inventory2_Gene3_takestock4_prepare5 == 5) {
                    customTitleView = (View) inflater.inflate(R.layout.dialog_checkbox_in_title, (ViewGroup) findViewById(R.id.layout_root));
                }

                alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                alertDlg.setCustomTitle(customTitleView);
                alertDlg.setView(mView);
                alertDlg.create();

                FontFitTextView title = (FontFitTextView) customTitleView.findViewById(R.id.SearchResultTitle);
                FontFitTextView titleMain = (FontFitTextView) customTitleView.findViewById(R.id.SearchResultTitleMain);
                // When every hit has the same individual drug code, the product name is shown as
                // the main title in place of the normal title.
                if (All_same_Sep == true) {
                    String shohinMeiKanji_mh;
                    shohinMeiKanji_mh = Jgetstring(weightloadedJSON, "販売名");
                    titleMain.setVisibility(View.VISIBLE);
                    titleMain.setText(shohinMeiKanji_mh);
                    title.setVisibility(View.GONE);
                }

                // With more than one hit the list dialog is shown, except that mode 4 with
                // identical codes skips it and goes to action 6 with the first entry.
                if (data.length() - 1 != 1) {
                    if (Input1_Inventory2_Gene3_takestock4_prepare5 == 4) {
                        if (All_same_Sep == true) {
                            SearchResultViewListSelectWhatToDo(6, Jparse(data, "医薬品" + String.valueOf(0)), plusloadedJSON);
                        } else
                            digDrug = alertDlg.show();
                    } else {
                        digDrug = alertDlg.show();
                    }
                } else {
                    // With exactly one hit no dialog is shown and digDrug stays null; the mode
                    // picks the action, and mode 3 only shows a toast.
                    JSONObject firstDrugJSON = Jparse(data, "医薬品" + String.valueOf(0));

                    if (directlyAdd){
                        SearchResultViewListSelectWhatToDo(4, firstDrugJSON, plusloadedJSON);
                    } else {
                        if(Input1_Inventory2_Gene3_takestock4_prepare5 == 1){
                            SearchResultViewListSelectWhatToDo(1, firstDrugJSON, plusloadedJSON);
                        } else if(Input1_Inventory2_Gene3_takestock4_prepare5 == 2){
                            SearchResultViewListSelectWhatToDo(3, firstDrugJSON, plusloadedJSON);
                        } else if(Input1_Inventory2_Gene3_takestock4_prepare5 == 3){
                            Toast.makeText(getApplicationContext(),"先発品のみです。", Toast.LENGTH_SHORT).show();
                        } else if (Input1_Inventory2_Gene3_takestock4_prepare5 == 4) {

                            SearchResultViewListSelectWhatToDo(5, firstDrugJSON, plusloadedJSON);

                        } else if(Input1_Inventory2_Gene3_takestock4_prepare5 == 5) {
                            SearchResultViewListSelectWhatToDo(7, firstDrugJSON, plusloadedJSON);
                        }
                    }

                }
                // Stored even when null so the field never points at an earlier search's dialog.
                mDig_drug_g = digDrug;

                Button closeButton = (Button) mView.findViewById(R.id.dig_drug_ok);

                final AlertDialog mDig_drug = digDrug;
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // digDrug is null when no dialog was shown, so the close button then
                            // does nothing.
                            if (mDig_drug != null) {
                                mDig_drug.dismiss();
                            }
                        }
                    });
                }
                ListView lv = (ListView) mView.findViewById(R.id.listView);
                CheckBox UsedOnly = (CheckBox) customTitleView.findViewById(R.id.UsedOnly);
                CheckBox inStockOnly = (CheckBox) customTitleView.findViewById(R.id.inStockOnly);
                CheckBox SameOnly = (CheckBox) customTitleView.findViewById(R.id.SameOnly);

                boolean UsedOnly_on_lvDataHenkou_at1 = false;
                boolean inStockOnly_on_lvDataHenkou_at2 = false;
                boolean SameOnly_on_lvDataHenkou_at3 = false;


                // The three filter states are kept in "user_data" across searches, with defaults
                // from globals for first use.
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                final SharedPreferences prefs = pref;
                // A title layout may lack any of these checkboxes; a missing one counts as
                // unchecked.
                if(UsedOnly != null) {
                    UsedOnly_on_lvDataHenkou_at1 = prefs.getBoolean("SearchResultViewListUsedOnly", globals.薬の検索結果の使用歴ありDefault);
                    UsedOnly.setChecked(UsedOnly_on_lvDataHenkou_at1);
                }
                if(inStockOnly != null) {
                    inStockOnly_on_lvDataHenkou_at2 = prefs.getBoolean("SearchResultViewListinStockOnly", globals.薬の検索結果の採用役のみDefault);
                    inStockOnly.setChecked(inStockOnly_on_lvDataHenkou_at2);
                }
                if(SameOnly != null) {
                    SameOnly_on_lvDataHenkou_at3 = prefs.getBoolean("SearchResultViewListSameOnly", globals.薬の検索結果の同規格のみDefault);
                    SameOnly.setChecked(SameOnly_on_lvDataHenkou_at3);
                }
                // The list is filled with the stored filter states before any click listener is
                // attached.
                SearchResultViewList(Input1_Inventory2_Gene3_takestock4_prepare5, data, lv, UsedOnly_on_lvDataHenkou_at1,inStockOnly_on_lvDataHenkou_at2,SameOnly_on_lvDataHenkou_at3,mDig_drug,directlyAdd,plusloadedJSON);

                final CheckBox fUsedOnly=UsedOnly;
                final CheckBox finStockOnly =inStockOnly;
                final CheckBox fSameOnly =SameOnly;

                final SharedPreferences fprefs=prefs;
                final View fmView = mView;
                if (fUsedOnly!=null) {
                    fUsedOnly.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each checkbox saves only its own state, then rebuilds the list from
                            // the current state of all three boxes.
                            SharedPreferences.Editor prefr = fprefs.edit();

                            prefr.putBoolean("SearchResultViewListUsedOnly",fUsedOnly.isChecked());
                            // commit writes synchronously, so the new state is stored before the
                            // list is rebuilt.
                            prefr.commit();
                            boolean newValue = fUsedOnly.isChecked();
                            ListView lv = (ListView) fmView.findViewById(R.id.listView);
                            boolean fuUsedOnly=false;
                            if(fUsedOnly!=null) {
                                fuUsedOnly=fUsedOnly.isChecked();
                            }
                            boolean ffinStockOnly =false;
                            if(finStockOnly !=null) {
                                ffinStockOnly=finStockOnly.isChecked();
                            }
                            boolean ffSameOnly =false;
                            if(fSameOnly !=null) {
                                ffSameOnly=fSameOnly.isChecked();
                            }
                            SearchResultViewList(Input1_Inventory2_Gene3_takestock4_prepare5, data, lv, fuUsedOnly,ffinStockOnly,ffSameOnly,mDig_drug,directlyAdd,plusloadedJSON);

                        }
                    });
                }

                if (finStockOnly!=null) {
                    finStockOnly.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SharedPreferences.Editor prefr = fprefs.edit();

                            prefr.putBoolean("SearchResultViewListinStockOnly",finStockOnly.isChecked());
                            prefr.commit();
                            boolean newValue = finStockOnly.isChecked();
                            ListView lv = (ListView) fmView.findViewById(R.id.listView);
                            boolean fuUsedOnly=false;
                            if(fUsedOnly!=null) {
                                fuUsedOnly=fUsedOnly.isChecked();
                            }
                            boolean ffinStockOnly =false;
                            if(finStockOnly !=null) {
                                ffinStockOnly=finStockOnly.isChecked();
                            }
                            boolean ffSameOnly =false;
                            if(fSameOnly !=null) {
                                ffSameOnly=fSameOnly.isChecked();
                            }
                            SearchResultViewList(Input1_Inventory2_Gene3_takestock4_prepare5, data, lv, fuUsedOnly,ffinStockOnly,ffSameOnly,mDig_drug,directlyAdd,plusloadedJSON);
                        }
                    });
                }
                if (fSameOnly!=null) {
                    fSameOnly.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SharedPreferences.Editor prefr = fprefs.edit();
                            prefr.putBoolean("SearchResultViewListSameOnly", fSameOnly.isChecked());
                            prefr.commit();
                            ListView lv = (ListView) fmView.findViewById(R.id.listView);
                            boolean fuUsedOnly=false;
                            if(fUsedOnly!=null) {
                                fuUsedOnly=fUsedOnly.isChecked();
                            }
                            boolean ffinStockOnly =false;
                            if(finStockOnly !=null) {
                                ffinStockOnly=finStockOnly.isChecked();
                            }
                            boolean ffSameOnly =false;
                            if(fSameOnly !=null) {
                                ffSameOnly=fSameOnly.isChecked();
                            }
                            SearchResultViewList(Input1_Inventory2_Gene3_takestock4_prepare5, data, lv, fuUsedOnly,ffinStockOnly,ffSameOnly,mDig_drug,directlyAdd,plusloadedJSON);
                        }
                    });
                }
            }

        }
    }
}
