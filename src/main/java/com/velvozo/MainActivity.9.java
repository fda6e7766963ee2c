package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;
import androidx.appcompat.view.ContextThemeWrapper;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    AlertDialog.Builder alertDlg2;
    public AlertDialog m_dlgKanjaList;
    CheckBox countdownPreCheckBox;
    EnhancedListView lvKanjaListCallback;
    LinearLayout alertPreCountdownLayout;
    int normal0_nama1_birth2KanjaListCallback;
    boolean isElectionKanjaListCallback;
    boolean warekiKanjaListCallback;
    Long swipSkipAnnounceLong;
    AlertDialog m_dlgSkipThisKansa;
    public AlertDialog m_dlgCheckWaiitKanjaList;
    private AlertDialog m_dlgKanjaListCheck;

    private void KanjaList(final JSONObject data, EnhancedListView lv, boolean setWalikiTime, final int isWaitList0_finished1_check2_predispense3, boolean isMainList, final boolean isOnlyKnajaID, int normal0_nama1_birth2, final int isPrepare1_direct2, boolean isElection, String findInstituteID) {

        final List<Map<String, String>> dataMapList = new ArrayList<Map<String, String>>();
        SharedPreferences sharedPref = getSharedPreferences("user_data", MODE_PRIVATE);
        boolean checkPrePickedNotTimer = sharedPref.getBoolean("checkPrePickedNotTimer", globals.事前ピックチェック処理でカウントダウンDefault);
        //カウントダウン
        if (isWaitList0_finished1_check2_predispense3 == 6) {
            lvKanjaListCallback = lv;
            warekiKanjaListCallback = setWalikiTime;
            normal0_nama1_birth2KanjaListCallback = normal0_nama1_birth2;
            isElectionKanjaListCallback = isElection;
            setKanjaListCountDown(data);
        } else {
            //非表示
            if (alertPreCountdownLayout != null) {
                alertPreCountdownLayout.setVisibility(View.GONE);
            }
            if (countdownPreCheckBox != null) {
                countdownPreCheckBox.setVisibility(View.GONE);
            }
        }
        // TreeMap sorts the rows by their composed string key. Two records that build the same key
        // collapse into one row, and the later record from the loop replaces the earlier one.
        final Map<String, JSONObject> patientData = new TreeMap<String, JSONObject>();
        final List<JSONObject> mJSONList = new ArrayList<>();
        //データなくてもデータなしと表示
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                //Listで表示~
                JSONObject USERi = Jparse(data, "USER" + String.valueOf(i));
                String nameCompare = Jgetstring(USERi, "患者カナ氏名");
                String ID_Compare = Jgetstring(USERi, "患者ID");
                String seinengappi = Jgetstring(USERi, "生年月日");
                // The index is zero-padded so that string order matches numeric order. For
                // example, 2 becomes "00000002" and sorts before "00000010", whereas unpadded "10"
                // would sort before "2".
                String simlpeCompareBase = String.format("%08d", i);
                String 処方箋番号 = Jgetstring(USERi, "処方箋番号");
                String 薬局ID = Jgetstring(USERi, "institution_id");
                //薬局IDにのみに表示する
                boolean 表示する = true;
                // A null filter shows every record. A filter of "-1" hides records whose
                // institution_id converts to a value above 0. Any other value shows only records
                // whose institution_id equals it exactly.
                if (findInstituteID != null) {
                    if (findInstituteID.equals("-1")) {
                        //院内
                        if (StringToint(薬局ID) > 0) {
                            表示する = false;
                        }
                    } else if (!findInstituteID.equals(薬局ID)) {
                        //特定薬局
                        表示する = false;
                    }
                }
                if (表示する) {
                    if (isWaitList0_finished1_check2_predispense3 == 3) {
                        String ピッキングした時間 = Jgetstring(USERi, "ピッキングした時間");
                        String 元カゴID = Jgetstring(USERi, "カゴID");
                        String 患者情報あり = Jgetstring(USERi, "患者情報あり");
                        Jgetstring(USERi, "待機リストにあり");
                        // The prefix groups rows when sorting by name or birth date. Records with
                        // 患者情報あり equal to "1" get "2" and sort ahead of all others, which get "9".
                        String jyoui = "9";
                        if (患者情報あり.equals("1")) {
                            jyoui = "2";
                        }
                        元カゴID.startsWith("事前ピッキング_");
                        // Only values 0, 1 and 2 add a row. With any other sort value, patientData
                        // stays empty and the list shows no rows, not even the "データなし"
                        // placeholder.
                        if (normal0_nama1_birth2 == 0) {
                            patientData.put(simlpeCompareBase, USERi);  //配列番号
                        } else if (normal0_nama1_birth2 == 1) {
                            // In mode 3 the key is built without the patient ID. Two records with
                            // the same prefix, name, prescription number and picking time become
                            // one row.
                            patientData.put(jyoui + nameCompare + 処方箋番号 + ピッキングした時間, USERi);  //名前
                        } else if (normal0_nama1_birth2 == 2) {
                            patientData.put(jyoui + seinengappi + 処方箋番号 + ピッキングした時間, USERi);  //生年月日
                        }

                    } else {
                        if (normal0_nama1_birth2 == 0) {
                            patientData.put(simlpeCompareBase, USERi);  //配列番号
                        } else if (normal0_nama1_birth2 == 1) {
                            // The patient ID and prescription number are appended so that patients
                            // sharing a name or birth date still get distinct keys.
                            patientData.put(nameCompare + ID_Compare + 処方箋番号, USERi);  //名前
                        } else if (normal0_nama1_birth2 == 2) {
                            patientData.put(seinengappi + ID_Compare + 処方箋番号, USERi);  //生年月日
                        }
                    }
                }
            }
            // The drawer profile list is rebuilt on every call. It is filled only when the list is
            // not patient-ID-only.
            globals.IProfileArray = new ArrayList<>();
            // Iteration follows the TreeMap's key order, and mJSONList and dataMapList are
            // appended together in that same order. Adapter position N therefore always refers to
            // mJSONList.get(N) in getView and in the click, long-click and swipe handlers. Any
            // filtering or reordering must keep these two lists in step.
            for (String s : patientData.keySet()) {
                JSONObject userData = patientData.get(s);
                mJSONList.add(userData);
                String name = Jgetstring(userData, "患者漢字氏名");
                String nameKana = Jgetstring(userData, "患者カナ氏名");
                String birthDate = Jgetstring(userData, "生年月日");
                String sex = Jgetstring(userData, "患者性別");
                String Text_HokensyaNumber = Jgetstring(userData, "保険者番号");
                String 医療機関氏名 = Jgetstring(userData, "医療機関名");
                String 調剤年月日 = Jgetstring(userData, "調剤年月日");
                Jgetstring(userData, "institution_name");
                getExist予製(userData);
                getExist予製String(userData);

                // Full-width spaces are turned into ASCII spaces before splitting. Word i of the
                // kanji name is then paired with word i of the kana name.
                String[] rubyName_nameWordArray = name.replace("　", " ").split(" ");
                String[] rubyYomi_nameWordArray = nameKana.replace("　", " ").split(" ");
                //nameKana取り出して漢字とルビとで実現する
                String rubyWords = "";
                String noRubyWords = "";
                int i = 0;
                for (String word : rubyName_nameWordArray) {
                    //かなか
                    try {
                        // Words made only of hiragana (U+3040–U+309F) or katakana (U+30A0–U+30FF)
                        // are shown without ruby.
                        boolean isKanaWord = word.matches("^[\\u3040-\\u309F]+$");
                        if (word.matches("^[\\u30A0-\\u30FF]+$")) {
                            isKanaWord = true;
                        }
                        if (rubyYomi_nameWordArray[i].equals("")) {
                            //ルビがなければ
                            rubyWords += word + " ";
                            noRubyWords += word + " ";
                        } else if (isKanaWord) {
                            //かなあればそれを使う
                            rubyWords += word + " ";
                            noRubyWords += word + " ";
                        } else {
                            //ルビあればそれを使う
                            rubyWords += "{" + word + ";" + rubyYomi_nameWordArray[i] + "} ";
                            noRubyWords += word + " ";
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        //ルビが足りない
                        rubyWords += word + " ";
                    }
                    i++;
                }
                rubyWords = rubyWords.trim();
                noRubyWords = noRubyWords.trim();
                String nameCheck = noRubyWords;
                String seinennengappiString = "";
                // An empty birth date leaves the date text blank. ReturnCalenderType is then never
                // called.
                if (!birthDate.equals("")) {
                    int setWarekiFlag = 0;
                    if (setWalikiTime) {
                        setWarekiFlag = 1;
                    }
                    String seinenngappibi = ReturnCalenderType(birthDate, setWarekiFlag, true);
                    seinennengappiString = seinenngappibi;
                }
                Jgetstring(userData, "処方箋番号");
                String comment = "";
                if (sex.equals("男")) {
                    comment += "♂ ";
                }
                if (sex.equals("女")) {
                    comment += "♀ ";
                }
                Map<String, String> map = new HashMap<String, String>();
                if (isWaitList0_finished1_check2_predispense3 == 3) {
                    //カゴ削除
                    Jgetstring(userData, "調整済みカゴID");
                    String ピッキングした時間 = Jgetstring(userData, "ピッキングした時間");
                    // Only the first 10 characters of the picking time are shown. Shorter values
                    // are kept whole.
                    if (ピッキングした時間.length() > 10) {
                        ピッキングした時間 = ピッキングした時間.substring(0, 10);
                    }
                    String 元カゴID = Jgetstring(userData, "カゴID");
                    map.put("title", comment + rubyWords + " (ID:" + 元カゴID + ")");
                    map.put("titleCheck", comment + nameCheck + " (ID:" + 元カゴID + ")");
                    map.put("comment", seinennengappiString + " (作成日時:" + ピッキングした時間 + ")");
                } else {
                    // The "title" set here is replaced in both branches below by the sex mark plus
                    // the ruby name.
                    map.put("title", name);
                    if (isOnlyKnajaID) {
                        String Text_kakaribyouinmei_Comma_Hokensyano = "";
                        if (!Text_HokensyaNumber.equals("")) {
                            Text_kakaribyouinmei_Comma_Hokensyano = " 【" + Text_HokensyaNumber + "】";
                        }
                        map.put("title", comment + rubyWords);
                        map.put("titleCheck", comment + nameCheck);
                        if (isWaitList0_finished1_check2_predispense3 == 4) {
                            map.put("comment", seinennengappiString);
                        } else {
                            map.put("comment", seinennengappiString + Text_kakaribyouinmei_Comma_Hokensyano);
                        }
                    } else {
                        map.put("title", comment + rubyWords);
                        map.put("titleCheck", comment + nameCheck);
                        if (isWaitList0_finished1_check2_predispense3 == 5) {
                            map.put("comment", "【" + 調剤年月日 + "】" + 医療機関氏名 + " " + seinennengappiString);
                        } else {
                            map.put("comment", 医療機関氏名 + " " + seinennengappiString);
                        }
                    }
                }
                dataMapList.add(map);
                //リスト向け
                if (!isOnlyKnajaID) {
                    ProfileDrawerItem profileDrawerItem =
                            new ProfileDrawerItem().withName(name).withEmail(医療機関氏名);
                    profileDrawerItem.withIcon(R.drawable.voice_women);
                    profileDrawerItem.withNameShown(true);
                    globals.IProfileArray.add(profileDrawerItem);
                }
            }
        } else {
            // With no data, the list gets a single placeholder row and mJSONList stays empty. The
            // handlers below see a null record for that row.
            globals.IProfileArray = new ArrayList<>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", "データなし");
            boolean カゴ強制モード = sharedPref.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
            if (カゴ強制モード) {
                map.put("comment", "※タッチで事前ピッキング");
            } else {
                map.put("comment", "※タッチで処方箋解除");
            }
            dataMapList.add(map);
        }
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final SimpleAdapter mSAdapter = new SimpleAdapter(this,
                dataMapList,
                R.layout.patients_list_item,
                new String[]{"title", "comment"},
                new int[]{R.id.text1, R.id.text2}
        )
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                class ViewHolder {
                }
                // convertView may be a recycled row. Each branch below therefore sets visibility,
                // images and background explicitly, so that no state from a previous row carries
                // over.
                final View view = super.getView(position, convertView, parent);
                FuriganaView text1_Furigana = (FuriganaView) view.findViewById(R.id.text1);
                if (text1_Furigana != null) {
                    // The title holds ruby markup. It is set on the FuriganaView again here so
                    // that the markup is parsed rather than shown as plain text.
                    text1_Furigana.setText(dataMapList.get(position).get("title"));
                }
                TextView text2 = (TextView) view.findViewById(R.id.text2);
                TextView text4 = (TextView) view.findViewById(R.id.text4);
                TextView text5_yose = (TextView) view.findViewById(R.id.text5);
                if (text2 != null) {
                    boolean displaySimple = globals.cardDisplayType == 1;
                    // The non-short-circuit & and | act as plain boolean operators here. The date
                    // line is hidden only in simple card display, in waiting or finished mode, and
                    // when the list is not patient-ID-only.
                    if (displaySimple & (isWaitList0_finished1_check2_predispense3 == 1 | isWaitList0_finished1_check2_predispense3 == 0) & !isOnlyKnajaID) {
                        text2.setVisibility(View.GONE);
                    } else {
                        // If cardDisplayType is neither 0 nor the simple value, text2 keeps
                        // whatever visibility the recycled view already had.
                        if (globals.cardDisplayType == 0) {
                            text2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                ImageView pastImageView = (ImageView) view.findViewById(R.id.pastImageView);
                final ImageView autoInsertOkImageView = (ImageView) view.findViewById(R.id.autoInsertOkImageView);
                final ImageView autoInsertNoImageView = (ImageView) view.findViewById(R.id.autoInsertNoImageView);
                TwoLineListItem preCountLayout = (TwoLineListItem) view.findViewById(R.id.TwoLineListItem1);
                ImageView GrindPackageFlagImageView1 = (ImageView) view.findViewById(R.id.grindPackageFlag1ImageView);
                ImageView GrindPackageFlagImageView2 = (ImageView) view.findViewById(R.id.grindPackageFlag2ImageView);
                final JSONObject 処方箋日時別;
                // mJSONList is empty only for the "データなし" placeholder row. In that case the row
                // has a null record.
                if (mJSONList.size() > 0) {
                    処方箋日時別 = mJSONList.get(position);
                } else {
                    処方箋日時別 = null;
                }
                final String 処方箋番号 = Jgetstring(処方箋日時別, "処方箋番号");
                String completelySame = Jgetstring(処方箋日時別, "completelySame");
                String 年月日 = Jgetstring(処方箋日時別, "調剤年月日");
                String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                String 利用カゴID = Jgetstring(処方箋日時別, "カゴID");
                String 一時スキップ = Jgetstring(処方箋日時別, "一時スキップ");
                String onLoading = Jgetstring(処方箋日時別, "onLoading");
                String disablePrintAndClick = Jgetstring(処方箋日時別, "待機リストにあり");
                String 一包化 = Jgetstring(処方箋日時別, "一包化");
                String 粉砕 = Jgetstring(処方箋日時別, "粉砕");
                String 予製 = Jgetstring(処方箋日時別, "予製");
                Jgetstring(処方箋日時別, "予製1");
                Jgetstring(処方箋日時別, "予製2");
                Jgetstring(処方箋日時別, "予製3");
                Jgetstring(処方箋日時別, "予製4");
                Jgetstring(処方箋日時別, "予製5");
                Jgetstring(処方箋日時別, "予製6");
                Jgetstring(処方箋日時別, "予製7");
                Jgetstring(処方箋日時別, "予製8");
                Jgetstring(処方箋日時別, "予製9");
                Jgetstring(処方箋日時別, "直接");
                String 薬局名 = Jgetstring(処方箋日時別, "institution_name");
                boolean 直接Int = getExist予製(処方箋日時別);
                String 残り本数予製String = getExist予製String(処方箋日時別);
                String 過去に存在 = Jgetstring(処方箋日時別, "過去に存在");
                boolean 粉砕Boolean = false;
                boolean 一包化Boolean = false;
                // Only the exact string "1" turns these flags on. Empty or other values count as
                // off.
                粉砕Boolean = (粉砕.equals("1") != false);
                一包化Boolean = (一包化.equals("1") != false);
                // Mode 4 calls has() on the record directly, so it needs a real record for every
                // row. The placeholder row, whose record is null, cannot reach this point in that
                // mode.
                if (isWaitList0_finished1_check2_predispense3 == 4) {
                    String 作成時間 = "";
                    if (処方箋日時別.has("ピッキングした時間")) {
                        作成時間 = Jgetstring(処方箋日時別, "ピッキングした時間");
                        if (作成時間.length() > 10) {
                            作成時間 = 作成時間.substring(0, 10);
                        }
                        作成時間 = " (作成日時:" + 作成時間 + ")";
                    }
                    String 薬局名入れる = "";
                    if (!薬局名.equals("")) {
                        薬局名入れる = "";
                    }
                    String 残量等とるスト = "";
                    if (!残り本数予製String.equals("")) {
                        残量等とるスト = "【" + 残り本数予製String + "】";
                    }
                    text2.setText((String) dataMapList.get(position).get("comment") + 作成時間 + 残量等とるスト);
                }
                if (text4 != null) {
                    // The kago badge appears only in modes 0, 1 and 6, and only while
                    // カゴ強制患者モードDefault is set. It blinks when getKagoNumFromKagoLoop reports a
                    // count above zero.
                    if ((isWaitList0_finished1_check2_predispense3 == 6 | isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 1) & globals.カゴ強制患者モードDefault) {
                        String 患者ID_searchday = 患者ID;
                        int dannsu = getKagoNumFromKagoLoop(患者ID_searchday);
                        if (dannsu > 0) {
                            text4.setVisibility(View.VISIBLE);
                            setFadeLoopAnimation(text4, 1000, 1.00f, true, false);
                        } else {
                            text4.clearAnimation();
                            text4.setVisibility(View.GONE);
                        }
                    }
                }
                // When both flags are set, both icons are shown. A single flag uses icon slot 1,
                // and slot 2 is cleared so that a recycled row does not keep its animation.
                if (粉砕Boolean & 一包化Boolean) {
                    GrindPackageFlagImageView1.setVisibility(View.VISIBLE);
                    GrindPackageFlagImageView2.setVisibility(View.VISIBLE);
                    GrindPackageFlagImageView1.setImageResource(R.drawable.package_image);
                    GrindPackageFlagImageView2.setImageResource(R.drawable.grind_image);
                    setFadeLoopAnimation(GrindPackageFlagImageView1, 1000);
                    setFadeLoopAnimation(GrindPackageFlagImageView2, 1000);
                } else if (粉砕Boolean) {
                    GrindPackageFlagImageView1.setVisibility(View.VISIBLE);
                    GrindPackageFlagImageView2.clearAnimation();
                    GrindPackageFlagImageView2.setVisibility(View.GONE);
                    GrindPackageFlagImageView1.setImageResource(R.drawable.grind_image);
                    setFadeLoopAnimation(GrindPackageFlagImageView1, 1000);
                } else if (一包化Boolean) {
                    GrindPackageFlagImageView1.setVisibility(View.VISIBLE);
                    GrindPackageFlagImageView2.clearAnimation();
                    GrindPackageFlagImageView2.setVisibility(View.GONE);
                    GrindPackageFlagImageView1.setImageResource(R.drawable.package_image);
                    setFadeLoopAnimation(GrindPackageFlagImageView1, 1000);
                } else {
                    GrindPackageFlagImageView1.clearAnimation();
                    GrindPackageFlagImageView1.setVisibility(View.GONE);
                    GrindPackageFlagImageView2.clearAnimation();
                    GrindPackageFlagImageView2.setVisibility(View.GONE);
                }
                boolean もうすぎてしまった = false;
                try {
                    // Removing the hyphens turns the date into a yyyyMMdd integer, and these
                    // integers order the same way as calendar days. An empty or non-numeric date
                    // throws NumberFormatException and leaves the row not past. A value of 0 is
                    // also never past.
                    int 受診日 = Integer.parseInt(年月日.replace("-", ""));
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    String build_date = format.format(calendar.getTime());
                    int today = Integer.parseInt(build_date);
                    if (受診日 > 0) {
                        if (today > 受診日) {
                            もうすぎてしまった = true;
                        }
                    }
                } catch (final NumberFormatException e) {

                }
                boolean OKFlag;
                // The skip toggle icons are used only in modes 0, 1, 4, 5 and 6. The other modes
                // hide both icons.
                if (isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 1 | isWaitList0_finished1_check2_predispense3 == 4 | isWaitList0_finished1_check2_predispense3 == 5 | isWaitList0_finished1_check2_predispense3 == 6) {
                    //一時スキップ
                    if (一時スキップ.equals("0")) {
                        autoInsertOkImageView.setVisibility(View.VISIBLE);
                        autoInsertNoImageView.setVisibility(View.GONE);
                    } else if (一時スキップ.equals("1")) {
                        autoInsertOkImageView.setVisibility(View.GONE);
                        autoInsertNoImageView.setVisibility(View.VISIBLE);
                    } else {
                        autoInsertOkImageView.setVisibility(View.GONE);
                        autoInsertNoImageView.setVisibility(View.GONE);
                    }
                    if (autoInsertOkImageView != null) {
                        // The click is written through insertCSVSkip and also into the row's JSON
                        // object. The put must come before notifyDataSetChanged so that the redraw
                        // reads the new 一時スキップ value. The countdown is recomputed from the same
                        // data.
                        autoInsertOkImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (autoInsertOkImageView != null)
                                    autoInsertOkImageView.setVisibility(View.GONE);
                                if (autoInsertNoImageView != null)
                                    autoInsertNoImageView.setVisibility(View.VISIBLE);
                                Toast.makeText(MainActivity.this, "あと調剤です(監査完了時の自動選択をスキップ)", Toast.LENGTH_SHORT).show();

                                insertCSVSkip(処方箋番号, 1);
                                try {
                                    処方箋日時別.put("一時スキップ", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setKanjaListCountDown(data);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    if (autoInsertNoImageView != null) {
                        autoInsertNoImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (autoInsertOkImageView != null)
                                    autoInsertOkImageView.setVisibility(View.VISIBLE);
                                if (autoInsertNoImageView != null)
                                    autoInsertNoImageView.setVisibility(View.GONE);
                                Toast.makeText(MainActivity.this, "通常調剤です(監査完了時に自動選択)", Toast.LENGTH_SHORT).show();

                                insertCSVSkip(処方箋番号, 0);
                                try {
                                    処方箋日時別.put("一時スキップ", 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setKanjaListCountDown(data);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    // The finished icon takes precedence over the past-date icon.
                    if ((過去に存在.equals("1")) | 直接Int) {
                        pastImageView.setImageResource(R.drawable.ic_finished);
                        pastImageView.setVisibility(View.VISIBLE);
                    } else if (もうすぎてしまった) {
                        pastImageView.setImageResource(R.drawable.past);
                        pastImageView.setVisibility(View.VISIBLE);
                    } else {
                        pastImageView.setVisibility(View.GONE);
                    }
                    // The prescription currently in globals.shohouID is greyed out. Its OKFlag is
                    // false, which blocks the 予製 background and dims the text5 label.
                    if (処方箋番号.equals(globals.shohouID) & !isOnlyKnajaID) {
                        preCountLayout.setBackgroundColor(Color.rgb(192, 192, 192));
                        OKFlag = false;
                    } else {
                        OKFlag = true;
                        if (一時スキップ.equals("1")) {
                            preCountLayout.setBackgroundColor(getResources().getColor(R.color.md_brown_50));
                        } else {
                            preCountLayout.setBackgroundColor(Color.WHITE);
                        }
                    }
                } else if (isWaitList0_finished1_check2_predispense3 == 3) {
                    //退避
                    if (disablePrintAndClick.equals("1")) {
                        pastImageView.setImageResource(R.drawable.ic_wait);
                        pastImageView.setVisibility(View.VISIBLE);
                    } else {
                        pastImageView.setVisibility(View.GONE);
                    }
                    OKFlag = true;
                    autoInsertOkImageView.setVisibility(View.GONE);
                    autoInsertNoImageView.setVisibility(View.GONE);
                    if (利用カゴID.equals(globals.kagoID)) {
                        preCountLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        preCountLayout.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    pastImageView.setVisibility(View.GONE);
                    //非表示
                    autoInsertOkImageView.setVisibility(View.GONE);
                    autoInsertNoImageView.setVisibility(View.GONE);
                    if (利用カゴID.equals(globals.kagoID)) {
                        preCountLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        preCountLayout.setBackgroundColor(Color.WHITE);
                    }
                    OKFlag = true;
                }
                //個別背景
                if (OKFlag) {
                    if (予製.equals("1")) {
                        preCountLayout.setBackgroundColor(getResources().getColor(R.color.md_indigo_50));
                    }
                }
                TextView text3 = (TextView) view.findViewById(R.id.text3);
                if (text3 != null) {
                    //監査処理中のYマージン変更
                    RelativeLayout.LayoutParams textpath = (android.widget.RelativeLayout.LayoutParams) text3.getLayoutParams();
                    // The margin is reset on every bind because a recycled row may still carry the
                    // 32dp right margin set for "完全一致".
                    textpath.setMargins(0, 0, 0, 0);
                    text3.setLayoutParams(textpath);
                }
                ProgressBar progbar = (ProgressBar)
                        view.findViewById(R.id.GoFinishProgressBar);
                // onLoading decides the status label and overrides the background. "1" means in
                // progress and shows the spinner, "2" means done, "3" means failed with a white
                // background, and "-1" means error with a pink background. Only "3" leaves OKFlag
                // unchanged.
                if (onLoading.equals("1")) {
                    if (text3 != null) {
                        text3.setVisibility(View.VISIBLE);
                        if (isWaitList0_finished1_check2_predispense3 == 3) {
                            text3.setText("削除中");
                        } else if (isWaitList0_finished1_check2_predispense3 == 4) {
                            text3.setText("解除中");
                        } else {
                            text3.setText("処理中");
                        }
                    }
                    progbar.setVisibility(View.VISIBLE);
                    int code = Color.rgb(255, 243, 224);//255 243 224
                    preCountLayout.setBackgroundColor(code);
                    OKFlag = true;
                } else if (onLoading.equals("2")) {
                    if (text3 != null) {
                        text3.setVisibility(View.VISIBLE);
                        if (isWaitList0_finished1_check2_predispense3 == 3) {
                            text3.setText("削除済");
                        } else if (isWaitList0_finished1_check2_predispense3 == 4) {
                            text3.setText("解除済");
                        } else {
                            text3.setText("処理済");
                        }
                    }
                    progbar.setVisibility(View.GONE);
                    int code = Color.rgb(255, 243, 224);//255 243 224
                    preCountLayout.setBackgroundColor(code);
                    OKFlag = true;
                } else if (onLoading.equals("3")) {
                    if (text3 != null) {
                        text3.setVisibility(View.VISIBLE);
                        text3.setText("失敗");
                    }
                    progbar.setVisibility(View.GONE);
                    preCountLayout.setBackgroundColor(Color.WHITE);
                } else if (onLoading.equals("-1")) {
                    if (text3 != null) {
                        text3.setVisibility(View.VISIBLE);
                        text3.setText("エラー");
                    }
                    progbar.setVisibility(View.GONE);
                    preCountLayout.setBackgroundColor(Color.rgb(255, 235, 238));
                    OKFlag = true;
                } else {
                    if (!薬局名.equals("")) {
                        if (text3 != null) {
                            text3.setVisibility(View.VISIBLE);
                            if (disablePrintAndClick.equals("1")) {
                            }
                            // The institution name is rendered through Html.fromHtml, so any
                            // markup in the value affects the output.
                            text3.setText(Html.fromHtml("" + 薬局名));
                        }
                        progbar.setVisibility(View.GONE);
                    }
                    else {
                        if (text3 != null) {
                            // With no institution name, the status label is used only in mode 6,
                            // where it shows "完全一致" for rows whose completelySame is "1".
                            if (isWaitList0_finished1_check2_predispense3 == 6) {
                                if (completelySame.equals("1")) {
                                    text3.setText("完全一致");
                                    text3.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams textpath = (android.widget.RelativeLayout.LayoutParams) text3.getLayoutParams();
                                    textpath.setMargins(0, 0, dpToPx(32), 0);
                                    text3.setLayoutParams(textpath);
                                } else {
                                    text3.setVisibility(View.GONE);
                                }
                            } else {
                                text3.setVisibility(View.GONE);
                            }
                        }
                        progbar.setVisibility(View.GONE);
                    }
                }
                // text5 shows "あと" for skipped rows and "予" for 予製 rows, or both together. The
                // label is white on OKFlag rows and grey on the current prescription.
                if (一時スキップ.equals("1")) {
                    if (OKFlag) {
                        text5_yose.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        text5_yose.setTextColor(getResources().getColor(R.color.md_grey_300));
                    }
                    if (予製.equals("1")) {
                        text5_yose.setText("予 あと");
                    } else {
                        text5_yose.setText("あと");
                    }
                    text5_yose.setVisibility(View.VISIBLE);
                } else {
                    if (予製.equals("1")) {
                        if (OKFlag) {
                            text5_yose.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            text5_yose.setTextColor(getResources().getColor(R.color.md_grey_300));
                        }
                        text5_yose.setText("予");
                        text5_yose.setVisibility(View.VISIBLE);
                    } else {
                        text5_yose.setVisibility(View.GONE);
                    }
                }
                return view;
            }
        };
        // A tap is routed by mode. Modes 2 and 3 open the pre-dispense list, mode 4 offers the
        // pre-picking choice, and patient-ID-only lists open the patient dialog. Every other mode
        // closes its own dialog and selects the prescription.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject 処方箋日時別 = null;
                String 処方箋番号 = "";
                if (isWaitList0_finished1_check2_predispense3 == 2 | isWaitList0_finished1_check2_predispense3 == 3) {
                    if (mJSONList.size() > 0) {
                        処方箋日時別 = mJSONList.get(position);
                    }
                    String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                    String 元カゴID = Jgetstring(処方箋日時別, "カゴID");
                    String 患者漢字氏名 = Jgetstring(処方箋日時別, "患者漢字氏名");
                    showPreDispenseList(元カゴID, 患者ID, 患者漢字氏名, true, false, 処方箋日時別, mSAdapter, 0);
                    return;
                } else if (isWaitList0_finished1_check2_predispense3 == 4) {
                    if (mJSONList.size() > 0) {
                        処方箋日時別 = mJSONList.get(position);
                    }
                    ShowDigNewPrePickingChoice(処方箋日時別, mSAdapter);
                    return;
                } else {
                    if (isOnlyKnajaID == true) {
                        if (mJSONList.size() > 0) {
                            処方箋日時別 = mJSONList.get(position);
                        }
                        String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                        ShowDigFromKanjaID(患者ID, null, isPrepare1_direct2);
                        return;
                    } else {
                        if (isWaitList0_finished1_check2_predispense3 == 5) {
                            if (m_dlgKanjaListCheck != null) {
                                m_dlgKanjaListCheck.dismiss();
                            }
                        } else if (isWaitList0_finished1_check2_predispense3 == 6) {
                            if (m_dlgCheckWaiitKanjaList != null) {
                                m_dlgCheckWaiitKanjaList.dismiss();
                            }
                        } else {
                            if (m_dlgKanjaList != null) {
                                m_dlgKanjaList.dismiss();
                            }
                        }
                        // A tap on the placeholder row starts pre-picking when カゴ強制患者モード is on.
                        // Otherwise it clears the current patient information.
                        if (data == null) {
                            final SharedPreferences sharedPref2 = getSharedPreferences("user_data", MODE_PRIVATE);
                            boolean カゴ強制モード = sharedPref2.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
                            if (カゴ強制モード) {
                                //事前ピッキング発動
                                Toast.makeText(MainActivity.this, "事前ピッキングを行います", Toast.LENGTH_SHORT).show();
                                final String androidID = globals.事前0 + globals.android_id;
                                NFCKagoChangeProcess(androidID);
                            } else {
                                ClearKanjaInfo(true, false, false);
                                Toast.makeText(MainActivity.this, "処方箋情報を解除しました", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (mJSONList.size() > 0) {
                            処方箋日時別 = mJSONList.get(position);
                        }
                        処方箋番号 = Jgetstring(処方箋日時別, "処方箋番号");
                        Jgetstring(処方箋日時別, "患者漢字氏名");
                        String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                        if (isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 5 | isWaitList0_finished1_check2_predispense3 == 6) {
                            // The selection time is recorded only in modes 0, 5 and 6.
                            swipSkipAnnounceLong = System.currentTimeMillis();
                        }
                        InnerKanjaSelectClass(患者ID, 処方箋番号, false);
                    }
                }
            }
        });
        //長押し関係
        if (!isOnlyKnajaID) {
            final List<JSONObject> finalMJSONList = mJSONList;
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isWaitList0_finished1_check2_predispense3 == 2 | isWaitList0_finished1_check2_predispense3 == 3 | isWaitList0_finished1_check2_predispense3 == 4) {
                        JSONObject 処方箋日時別 = null;
                        if (finalMJSONList.size() > 0) {
                            処方箋日時別 = finalMJSONList.get(position);
                        }
                        String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                        String 患者漢字氏名 = Jgetstring(処方箋日時別, "患者漢字氏名");
                        String alertMessage;
                        // In mode 4 the patient ID is passed to NFCKagoChangeProcess. The other
                        // modes pass the row's カゴID.
                        String カゴID = 患者ID;
                        if (isWaitList0_finished1_check2_predispense3 == 4) {
                            alertMessage = 患者漢字氏名 + " (ID:" + 患者ID + ") の前回の監査・予製状況を表示しますか？";
                        } else {
                            カゴID = Jgetstring(処方箋日時別, "カゴID");
                            alertMessage = 患者漢字氏名 + " (ID:" + カゴID + ")の医薬品監査・予製状況を表示しますか？";
                        }
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("状況確認");
                        alertDlg2.setMessage(alertMessage);
                        alertDlg2.setCancelable(true);
                        final String finalKagoID = カゴID;
                        alertDlg2.setPositiveButton("表示する", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NFCKagoChangeProcess(finalKagoID);
                                if (m_dlgKanjaList != null) {
                                    if (m_dlgKanjaList.isShowing()) {
                                        m_dlgKanjaList.dismiss();
                                    }
                                }
                                if (m_dlgSkipThisKansa != null) {
                                    if (m_dlgSkipThisKansa.isShowing()) {
                                        m_dlgSkipThisKansa.dismiss();
                                    }
                                }
                            }
                        });
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //キャンセル
                            }
                        });
                        alertDlg2.create();
                        alertDlg2.show();
                    } else {
                        // Returning false leaves a long press on the placeholder row unconsumed.
                        if (data == null) {
                            return false;
                        }
                        JSONObject 処方箋日時別 = null;
                        if (finalMJSONList.size() > 0) {
                            処方箋日時別 = finalMJSONList.get(position);
                        }
                        final String 処方箋番号 = Jgetstring(処方箋日時別, "処方箋番号");
                        String 漢字氏名 = Jgetstring(処方箋日時別, "患者漢字氏名");
                        Jgetstring(処方箋日時別, "生年月日");
                        Jgetstring(処方箋日時別, "医療機関名");
                        String message = 漢字氏名 + "様の処方箋と監査履歴を削除します。";
                        if (isWaitList0_finished1_check2_predispense3 == 1) {
                            message = 漢字氏名 + "様の処方箋と監査履歴を削除、または監査をやり直します";
                        }
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(message);
                        alertDlg2.setCancelable(true);
                        alertDlg2.setIcon(R.drawable.icon_alart);
                        alertDlg2.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //通常削除
                                if (isWaitList0_finished1_check2_predispense3 == 5) {
                                    if (m_dlgKanjaListCheck != null) {
                                        if (m_dlgKanjaListCheck.isShowing()) {
                                            m_dlgKanjaListCheck.dismiss();
                                        }
                                    }
                                } else {
                                    if (m_dlgKanjaList != null) {
                                        if (m_dlgKanjaList.isShowing()) {
                                            m_dlgKanjaList.dismiss();
                                        }
                                    }
                                }
                                // Here SQLDeleteCSV deletes the prescription. The "やり直す" button
                                // below calls it with different flags to redo the audit.
                                SQLDeleteCSV(処方箋番号, false, true, false);//長押し削除
                            }
                        });
                        // The redo option appears only in the finished list, mode 1.
                        if (isWaitList0_finished1_check2_predispense3 == 1) {
                            alertDlg2.setNeutralButton("やり直す", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isWaitList0_finished1_check2_predispense3 == 5) {
                                        if (m_dlgKanjaListCheck != null) {
                                            if (m_dlgKanjaListCheck.isShowing()) {
                                                m_dlgKanjaListCheck.dismiss();
                                            }
                                        }
                                    } else {
                                        if (m_dlgKanjaList != null) {
                                            if (m_dlgKanjaList.isShowing()) {
                                                m_dlgKanjaList.dismiss();
                                            }
                                        }
                                    }
                                    SQLDeleteCSV(処方箋番号, true, true, true);
                                }
                            });
                        }
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //キャンセル
                            }
                        });

                        alertDlg2.create();
                        alertDlg2.show();
                    }
                    return true;
                }
            });
        } else {
            // Patient-ID-only lists get a long-press handler only in mode 4, where it opens the
            // clear-pre-picking choice.
            if (isWaitList0_finished1_check2_predispense3 == 4) {
                final List<JSONObject> finalMJSONList = mJSONList;
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        if (isWaitList0_finished1_check2_predispense3 == 4) {
                            JSONObject 処方箋日時別 = null;
                            if (finalMJSONList.size() > 0) {
                                処方箋日時別 = finalMJSONList.get(position);
                            }
                            String 処方箋番号 = Jgetstring(処方箋日時別, "処方箋番号");
                            showDigClearPrePickingChoice(処方箋番号, 処方箋日時別, mSAdapter);
                            return true;
                        }
                        return true;
                    }
                });
            }
        }

        final List<JSONObject> finalMJSONList = mJSONList;
        // A swipe acts on the record at the swiped position. Swiping faster than the list updates
        // can move that position past the end of the list. The resulting IndexOutOfBoundsException
        // is caught and shown as a "wait" dialog.
        lv.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
                try {
                    // Swiping the placeholder row only redraws the list and shows a hint toast for
                    // the current mode.
                    if (data == null) {
                        mSAdapter.notifyDataSetChanged();
                        if (isWaitList0_finished1_check2_predispense3 == 5 | isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 6) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), "患者をスワイプすると監査スキップができます", Toast.LENGTH_SHORT).show();
                        }
                        if (isWaitList0_finished1_check2_predispense3 == 1) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), "患者をスワイプすると監査のやり直しができます", Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                    JSONObject 処方箋日時別 = null;
                    if (finalMJSONList.size() > 0) {
                        処方箋日時別 = finalMJSONList.get(position);
                    }
                    final String 処方箋番号 = Jgetstring(処方箋日時別, "処方箋番号");
                    String 患者漢字氏名 = Jgetstring(処方箋日時別, "患者漢字氏名");
                    String 患者ID = Jgetstring(処方箋日時別, "患者ID");
                    String カゴID = Jgetstring(処方箋日時別, "カゴID");
                    if (isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 5 | isWaitList0_finished1_check2_predispense3 == 6) {
                        SharedPreferences sharedPref = getSharedPreferences("user_data", MODE_PRIVATE);
                        boolean 監査途中医薬品クリアダイアログ表示 = sharedPref.getBoolean("監査途中医薬品クリアダイアログ表示", globals.監査途中医薬品クリアダイアログ表示Default);
                        boolean 監査スキップ時に監査途中医薬品チェック = sharedPref.getBoolean("監査スキップ時に監査途中医薬品チェック", globals.監査スキップ時に監査途中医薬品チェックDefault);
                        boolean カゴ強制モード = sharedPref.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
                        // In forced-kago mode with the clear dialog turned off, the insert dialog
                        // is shown. It is optionally preceded by the pre-dispense list when
                        // mid-audit checking is enabled. With the dialog turned on, the audit is
                        // finished directly without choosing a kago.
                        if (カゴ強制モード) {
                            //事前ピッキング処理
                            if (!監査途中医薬品クリアダイアログ表示) {
                                //監査途中医薬品ポップアップなし
                                if (監査スキップ時に監査途中医薬品チェック) {
                                    //事前に
                                    showPreDispenseList(患者ID, 患者ID, 患者漢字氏名, false, true, null, null, 0);
                                }
                                ShowDigKanjaNoKagoInsert(処方箋番号, 患者漢字氏名, 処方箋日時別, mSAdapter);
                            } else {
                                //カゴ番号不要の監査完了
                                SQLkansaFinishedInsertIni(処方箋番号, 患者ID, 患者ID, 患者漢字氏名, 処方箋日時別, mSAdapter, null);
                            }
                        } else {
                            //カゴ選択が必要な監査完了
                            ShowDigKanjaNoKagoInsert(処方箋番号, 患者漢字氏名, 処方箋日時別, mSAdapter);
                        }
                    } else if (isWaitList0_finished1_check2_predispense3 == 4) {
                        //予製解除
                        showDigClearPrePickingChoice(処方箋番号, 処方箋日時別, mSAdapter);
                    } else if (isWaitList0_finished1_check2_predispense3 == 1) {
                        SQLDeleteCSV(処方箋番号, true, false, false, 処方箋日時別, mSAdapter);
                    } else {
                        deleteAllPickingUnfinishedInKago(カゴID, 処方箋日時別, mSAdapter, false, null, 0);
                    }
                    // In modes 0, 1, 5 and 6 the row is set to onLoading "1", so it shows the
                    // in-progress label and spinner right after the swipe.
                    if (isWaitList0_finished1_check2_predispense3 == 5 | isWaitList0_finished1_check2_predispense3 == 0 | isWaitList0_finished1_check2_predispense3 == 1 | isWaitList0_finished1_check2_predispense3 == 6) {
                        try {
                            finalMJSONList.get(position).put("onLoading", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSAdapter.notifyDataSetChanged();
                    }
                    new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                        }
                    };
                } catch (IndexOutOfBoundsException e) {
                    showSimpleDialog("処理が追いついていません", "操作する動作が早すぎます。\n処理が完了するまでお待ち下さい", true);
                    e.printStackTrace();
                }
                return null;
            }
        });
        // listen for swipes
        lv.enableSwipeToDismiss();
        // sets the adapter that provides the data for this view
        lv.setAdapter(mSAdapter);
        // The adapter is published to globals by list kind, which lets other code refresh the
        // matching list. Mode 6 always uses DigPreSelectAdapter.
        if (isMainList & isWaitList0_finished1_check2_predispense3 == 0) {
            globals.WaitPatientListAdapter = mSAdapter;
        }
        if (isMainList & isWaitList0_finished1_check2_predispense3 == 1) {
            globals.FinishedPatientListAdapter = mSAdapter;
        }
        if (!isMainList & isWaitList0_finished1_check2_predispense3 == 0) {
            globals.DigWaitPatientListAdapter = mSAdapter;
        }
        if (!isMainList & isWaitList0_finished1_check2_predispense3 == 1) {
            globals.DigFinishedPatientListAdapter = mSAdapter;
        }
        if (isWaitList0_finished1_check2_predispense3 == 6) {
            globals.DigPreSelectAdapter = mSAdapter;
        }
    }//end of set listview
}
