package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

public class MainActivity extends LoaderActivity {

    /**
     * Replaced on every ShowDigConfig call; it holds the builder of the latest dialog only.
     */
    AlertDialog.Builder alertDlg;
    //監査設定のダイアログ表示
    public void ShowDigConfig(final int type) {
        // Type 0 shows only the app section, and any other value shows only the scale section.
        // Every control saves its own value to "user_data" when it changes, so closing the dialog
        // by any means keeps those changes.
        View viewDialog = null;
        viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_config,
                (ViewGroup) findViewById(R.id.layout_root));

        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));

        if (type == 0) {
            alertDlg.setTitle("アプリの設定");
        } else {
            alertDlg.setTitle("数量監査の設定");
        }

        alertDlg.setCancelable(true);
        alertDlg.setView(viewDialog);
        // Overwritten on each call, so it always holds the view of the most recently opened config
        // dialog.
        DigConfigLayout = viewDialog;

        // OK only closes the dialog. Nothing is left to save here, because each control has
        // already committed its value.
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        CheckBox BTauto = (CheckBox) viewDialog.findViewById(R.id.BTauto);
        // Same "user_data" file that every listener below writes to.
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        BTauto.setChecked(pref.getBoolean("自動的にbluetoothリーダーに接続", globals.自動的にbluetoothリーダーに接続Default));
        BTauto.setVisibility(View.GONE);
        BTauto.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        boolean BTautoSetupCheck = pref.getBoolean("起動時にbluetoothを有効にする", globals.起動時にbluetoothを有効にするDefault);
        final CheckBox BTautoSetup = (CheckBox) viewDialog.findViewById(R.id.BTautoSetup);
        BTautoSetup.setChecked(BTautoSetupCheck);
        BTautoSetup.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("起動時にbluetoothを有効にする", BTautoSetup.isChecked());
                //設定を保存する
                editor.commit();
            }
        });

        //画面の自動回転をするかしないか
        final CheckBox rotateok = (CheckBox) viewDialog.findViewById(R.id.rotateok);
        final CheckBox rotate = (CheckBox) viewDialog.findViewById(R.id.rotate);
        final CheckBox skip_all_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.skip_all_weight_kansa);
        final CheckBox skipOneDosePackageFlag = (CheckBox) viewDialog.findViewById(R.id.skipOneDosePackageFlag);
        final CheckBox skipGrindFlag = (CheckBox) viewDialog.findViewById(R.id.skipGrindFlag);
        final CheckBox disable_all_auto_kansa_finished = (CheckBox) viewDialog.findViewById(R.id.disable_all_auto_kansa_finished);
        final CheckBox search_icon_touch_priority = (CheckBox) viewDialog.findViewById(R.id.search_icon_touch_priority);
        final CheckBox nextAutoSwapBox = (CheckBox) viewDialog.findViewById(R.id.nextAutoInjectionSwapFlag);
        final Spinner nextAutoInjectionSpinner = (Spinner) viewDialog.findViewById(R.id.nextAutoInjectionSpinner);
        final CheckBox insertAutoNewPatientBox = (CheckBox) viewDialog.findViewById(R.id.insertAutoNewPatientFlag);
        final CheckBox disable_powders_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.disable_powders_weight_kansa);
        final CheckBox disable_ointment_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.disable_ointment_weight_kansa);
        final CheckBox disable_water_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.disable_water_weight_kansa);
        final CheckBox only_powders_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.only_powders_weight_kansa);
        final CheckBox only_tablet_weight_kansa = (CheckBox) viewDialog.findViewById(R.id.only_tablet_weight_kansa);
        final CheckBox force_barcode_input_checkbox = (CheckBox) viewDialog.findViewById(R.id.force_barcode_input_checkbox);
        final CheckBox no_barcode_input_checkbox = (CheckBox) viewDialog.findViewById(R.id.no_barcode_input_checkbox);
        final CheckBox show_pdf_in_other_app = (CheckBox) viewDialog.findViewById(R.id.show_pdf_in_other_app);
        Button showKansaDetailButton = (Button) viewDialog.findViewById(R.id.show_kansa_detail);
        Button showPrerequisiteDetailButton = (Button) viewDialog.findViewById(R.id.show_kansa_prerequisite_detail);
        final TextView kansa_prerequisite_text = (TextView) viewDialog.findViewById(R.id.kansa_prerequisite_text);
        final TextView kansa_exclusion_text = (TextView) viewDialog.findViewById(R.id.kansa_exclusion_text);
        final TextView kansa_exclusion_text2 = (TextView) viewDialog.findViewById(R.id.kansa_exclusion_text2);
        final LinearLayout app_setting = (LinearLayout) viewDialog.findViewById(R.id.app_setting);
        final LinearLayout scale_setting = (LinearLayout) viewDialog.findViewById(R.id.scale_setting);
        final Button dialog_scale_setting = (Button) viewDialog.findViewById(R.id.dialog_scale_setting);
        final Button dialog_sound_setting = (Button) viewDialog.findViewById(R.id.dialog_sound_setting);

        SharedPreferences pref2 = getSharedPreferences("user_data", MODE_PRIVATE);
        boolean rotateCheck = pref2.getBoolean("rotate", globals.回転を許可するDefault);
        // The skip_all_weight_kansa box shows the inverse of this key. Checked means skip mode is
        // off. The three per-form weight boxes are enabled only when skip mode is off.
        boolean rotateCheck2 = pref2.getBoolean("重量監査スキップモード", globals.重量監査スキップモードDefault);
        // The current global is the fallback, so a missing key keeps the value already in memory
        // instead of resetting it.
        globals.skipOneDosePackageFlag = pref2.getBoolean("skipOneDosePackageFlag", globals.skipOneDosePackageFlag);
        globals.skipGrindFlag = pref2.getBoolean("skipGrindFlag", globals.skipGrindFlag);
        globals.skipDividedFlag = pref2.getBoolean("skipDividedFlag", globals.skipDividedFlag);
        boolean disable_all_auto_kansa_finished_flag = pref2.getBoolean("disable_all_auto_kansa_finished", false);
        boolean search_icon_touch_priority_flag = pref2.getBoolean("search_icon_touch_priority", globals.検索アイコンタッチ時患者検索Default);
        boolean insertAutoNewPatientFlag = pref2.getBoolean("insertAutoNewPatientFlag", globals.insertAutoNewPatientFlagDefault);
        boolean nextAutoInjectionSwapFlag = pref2.getBoolean("nextAutoInjectionSwapFlag", globals.次回autoInjectionを最新の患者にする);

        boolean nextAutoInjectionNoFlag = pref2.getBoolean("nextAutoInjectionNoFlag", globals.次回autoInjectionで処方箋を選択しない);
        int nextAutoInjectionSpinnerInt = 0;
        boolean disable_powders_weight_kansa_flag = pref2.getBoolean("散剤時重量監査方法変更", globals.散剤時重量監査方法変更Default); //skipall off の時のみ
        boolean disable_ointment_weight_kansa_flag = pref2.getBoolean("軟膏時重量監査方法変更", globals.軟膏時重量監査方法変更Default);
        boolean disable_water_weight_kansa_flag = pref2.getBoolean("水剤時重量監査方法変更", globals.水剤時重量監査方法変更Default);
        boolean force_barcode_input_flag = pref2.getBoolean("force_barcode_input", false);
        boolean no_barcode_input_flag = pref2.getBoolean("no_barcode_input", false);
        boolean force_show_extra_kansa_flag = pref2.getBoolean("force_show_extra_kansa", false);
        boolean force_input_heat_num_flag = pref2.getBoolean("force_input_heat_num", false);

        // Reloaded before the exclusion text is built below, so that text shows the stored values.
        // Note that 散剤軟膏水剤の監査を飛ばすDefault is read from the key "散剤の監査を飛ばす".
        globals.錠剤の監査を飛ばす = pref2.getBoolean("錠剤の監査を飛ばす", globals.錠剤の監査を飛ばす);
        globals.散剤軟膏水剤の監査を飛ばすDefault = pref2.getBoolean("散剤の監査を飛ばす", globals.散剤軟膏水剤の監査を飛ばすDefault);

        // Per-form skip flags, again falling back to the value in memory.
        globals.散剤の監査を飛ばす = pref2.getBoolean("skip_kansa_powder", globals.散剤の監査を飛ばす);
        globals.軟膏の監査を飛ばす = pref2.getBoolean("skip_kansa_ointment", globals.軟膏の監査を飛ばす);
        globals.水剤の監査を飛ばす = pref2.getBoolean("skip_kansa_liquid", globals.水剤の監査を飛ばす);

        globals.skip_kansa_mix_powder = pref2.getBoolean("skip_kansa_mix_powder", globals.skip_kansa_mix_powder);
        globals.skip_kansa_mix_ointment = pref2.getBoolean("skip_kansa_mix_ointment", globals.skip_kansa_mix_ointment);
        globals.skip_kansa_mix_liquid = pref2.getBoolean("skip_kansa_mix_liquid", globals.skip_kansa_mix_liquid);

        boolean pdf_in_other_app = pref2.getBoolean("内蔵PDFViewerを使用", globals.内蔵PDFViewerを使用Default);

        pref2.getFloat("rubberBandFrom", globals.輪ゴム重さ開始錠数Default);
        pref2.getFloat("rubberBandTo", globals.輪ゴム重さ終了錠数Default);
        float rubberBandWeight = pref2.getFloat("rubberBandWeight", globals.輪ゴム重さDefault);
        pref2.getFloat("edgeTo", globals.縁重さ終了錠数Default);
        pref2.getFloat("edgeWeight", globals.縁重さDefault);
        int changeKansaSeverity = pref2.getInt("changeKansaSeverity", globals.監査の厳しさDefault);

        // Only the section for the requested type is visible. The views are null-checked because a
        // layout may lack either container.
        if (type == 0) {
            if (app_setting != null) {
                app_setting.setVisibility(View.VISIBLE);
            }
            if (scale_setting != null) {
                scale_setting.setVisibility(View.GONE);
            }
        } else {
            if (app_setting != null) {
                app_setting.setVisibility(View.GONE);
            }
            if (scale_setting != null) {
                scale_setting.setVisibility(View.VISIBLE);
            }
        }

////////////////////////////////////////////////////////ページ１(App設定)
        //患者和暦表記
        final CheckBox setKanjaWarekiCheckbox = (CheckBox) viewDialog.findViewById(R.id.setKanjaWarekiCheckbox);
        boolean CheckSetWareki = pref2.getBoolean("wareki", globals.和暦Default);
        boolean 事前ピッキングボタン0 = pref2.getBoolean("事前ピッキングボタン0表示", globals.事前ピッキングボタン0表示Default);
        boolean 事前ピッキングボタン1 = pref2.getBoolean("事前ピッキングボタン1表示", globals.事前ピッキングボタン1表示Default);
        boolean 事前ピッキングボタン2 = pref2.getBoolean("事前ピッキングボタン2表示", globals.事前ピッキングボタン2表示Default);

        boolean 事前ピッキングボタン0_非表示 = pref2.getBoolean("事前ピッキングボタン0完全非表示", false);
        boolean 事前ピッキングボタン1_非表示 = pref2.getBoolean("事前ピッキングボタン1完全非表示", false);
        boolean 事前ピッキングボタン2_非表示 = pref2.getBoolean("事前ピッキングボタン2完全非表示", false);

        boolean disableAllAutoKansaFinished = false;
        boolean manual_finish_kansa_normal = false;
        boolean manual_finish_kansa_powder = false;
        boolean manual_finish_kansa_mix_powder = false;
        boolean manual_finish_kansa_ointment = false;
        boolean manual_finish_kansa_mix_ointment = false;
        boolean manual_finish_kansa_liquid = false;
        boolean manual_finish_kansa_mix_liquid = false;
        boolean manual_finish_kansa_smash = false;
        boolean manual_finish_kansa_one_pack = false;
        boolean manual_finish_kansa_dividable = false;

        //自動監査完了の除外項目の表示
        disableAllAutoKansaFinished = disable_all_auto_kansa_finished_flag;
        // Copied from the globals as they are now; these are not reloaded from prefs here.
        manual_finish_kansa_normal = globals.manual_finish_kansa_normal;
        manual_finish_kansa_powder = globals.manual_finish_kansa_powder;
        manual_finish_kansa_mix_powder = globals.manual_finish_kansa_mix_powder;
        manual_finish_kansa_ointment = globals.manual_finish_kansa_ointment;
        manual_finish_kansa_mix_ointment = globals.manual_finish_kansa_mix_ointment;
        manual_finish_kansa_liquid = globals.manual_finish_kansa_liquid;
        manual_finish_kansa_mix_liquid = globals.manual_finish_kansa_mix_liquid;
        manual_finish_kansa_smash = globals.manual_finish_kansa_smash;
        manual_finish_kansa_one_pack = globals.manual_finish_kansa_one_pack;
        manual_finish_kansa_dividable = globals.manual_finish_kansa_dividable;
        setManualFinishKansaText(kansa_prerequisite_text,
                disableAllAutoKansaFinished, manual_finish_kansa_normal, manual_finish_kansa_powder, manual_finish_kansa_mix_powder,
                manual_finish_kansa_ointment, manual_finish_kansa_mix_ointment, manual_finish_kansa_liquid, manual_finish_kansa_mix_liquid, manual_finish_kansa_smash,
                manual_finish_kansa_one_pack, manual_finish_kansa_dividable);

        if (setKanjaWarekiCheckbox != null) {
            setKanjaWarekiCheckbox.setChecked(CheckSetWareki);
        }

        if (setKanjaWarekiCheckbox != null) {
            setKanjaWarekiCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //設定ファイル読み込み
                    SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                    //編集モードにする
                    editor.putBoolean("wareki", setKanjaWarekiCheckbox.isChecked());
                    //設定を保存する
                    editor.commit();
                }
            });
        }

        if (dialog_sound_setting != null) {
            dialog_sound_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One debounce slot, index 4, is shared by all four buttons that open a
                    // sub-dialog. A tap on any of them within PREVENT_DOUBLE_CLICK_BUFFER_TIME of
                    // the last accepted one is ignored.
                    if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                        return;
                    }
                    preventDoubleClick[4] = System.currentTimeMillis();

                    ShowDigSoundConfig();
                }
            });
        }
        if (dialog_scale_setting != null) {
            dialog_scale_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                        return;
                    }
                    preventDoubleClick[4] = System.currentTimeMillis();

                    // Opens a second dialog over this one, showing only the scale section.
                    // alertDlg and DigConfigLayout then refer to the new dialog.
                    ShowDigConfig(1);
                }
            });
        }


        //カゴ患者強制モード
        final CheckBox setKanjaToKagoCheckbox = (CheckBox) viewDialog.findViewById(R.id.setKanjaToKagoCheckbox);
        boolean CheckSetKanjaToKago = pref2.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
        setKanjaToKagoCheckbox.setChecked(CheckSetKanjaToKago);
        setKanjaToKagoCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("カゴ強制患者モード", setKanjaToKagoCheckbox.isChecked());
                //設定を保存する
                editor.commit();
            }
        });

        //pre picking button を非表示にする
        final FloatingActionButton pre_picking_button0 = (FloatingActionButton) viewDialog.findViewById(R.id.kansa_change_pre_picking_button0);
        final FloatingActionButton pre_picking_button1 = (FloatingActionButton) viewDialog.findViewById(R.id.kansa_change_pre_picking_button1);
        final FloatingActionButton pre_picking_button2 = (FloatingActionButton) viewDialog.findViewById(R.id.kansa_change_pre_picking_button2);
        final ImageView kansa_change_pre_picking_view0 = (ImageView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view0);
        final ImageView kansa_change_pre_picking_view1 = (ImageView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view1);
        final ImageView kansa_change_pre_picking_view2 = (ImageView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view2);
        final TextView kansa_change_pre_picking_view0_ = (TextView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view0_);
        final TextView kansa_change_pre_picking_view1_ = (TextView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view1_);
        final TextView kansa_change_pre_picking_view2_ = (TextView) viewDialog.findViewById(R.id.kansa_change_pre_picking_view2_);

        // A view here is shown when its button is hidden (表示 false) and hidden when the button is
        // shown. The 完全非表示 block below runs after this one and overrides it. A fully hidden button
        // always shows its view and its extra label, whatever 表示 holds.
        if (事前ピッキングボタン0) {
            kansa_change_pre_picking_view0.setVisibility(View.GONE);
        } else {
            kansa_change_pre_picking_view0.setVisibility(View.VISIBLE);
        }

        if (事前ピッキングボタン1) {
            kansa_change_pre_picking_view1.setVisibility(View.GONE);
        } else {
            kansa_change_pre_picking_view1.setVisibility(View.VISIBLE);
        }

        if (事前ピッキングボタン2) {
            kansa_change_pre_picking_view2.setVisibility(View.GONE);
        } else {
            kansa_change_pre_picking_view2.setVisibility(View.VISIBLE);
        }

        //完全非表示の場合はキャンセル非表示ボタンは表示する
        if (事前ピッキングボタン0_非表示) {
            // Must come after the 表示 check above, because it forces the view visible even when 表示
            // is true.
            kansa_change_pre_picking_view0.setVisibility(View.VISIBLE);
            kansa_change_pre_picking_view0_.setVisibility(View.VISIBLE);
        } else {
            kansa_change_pre_picking_view0_.setVisibility(View.GONE);
        }
        if (事前ピッキングボタン1_非表示) {
            kansa_change_pre_picking_view1.setVisibility(View.VISIBLE);
            kansa_change_pre_picking_view1_.setVisibility(View.VISIBLE);
        } else {
            kansa_change_pre_picking_view1_.setVisibility(View.GONE);
        }
        if (事前ピッキングボタン2_非表示) {
            kansa_change_pre_picking_view2.setVisibility(View.VISIBLE);
            kansa_change_pre_picking_view2_.setVisibility(View.VISIBLE);
        } else {
            kansa_change_pre_picking_view2_.setVisibility(View.GONE);
        }

        // A long press writes both keys: 完全非表示 true and 表示 false. The click handler reads 表示, so
        // the next tap turns it back to true and clears 完全非表示. Returning true consumes the long
        // press, so the click listener does not also toggle.
        pre_picking_button0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                editor.putBoolean("事前ピッキングボタン0完全非表示", true);
                editor.putBoolean("事前ピッキングボタン0表示", false);
                editor.commit();
                kansa_change_pre_picking_view0.setVisibility(View.VISIBLE);
                kansa_change_pre_picking_view0_.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "完全に非表示になりました", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        pre_picking_button1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                editor.putBoolean("事前ピッキングボタン1完全非表示", true);
                editor.putBoolean("事前ピッキングボタン1表示", false);
                editor.commit();
                kansa_change_pre_picking_view1.setVisibility(View.VISIBLE);
                kansa_change_pre_picking_view1_.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "完全に非表示になりました", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        pre_picking_button2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                editor.putBoolean("事前ピッキングボタン2完全非表示", true);
                editor.putBoolean("事前ピッキングボタン2表示", false);
                editor.commit();
                kansa_change_pre_picking_view2.setVisibility(View.VISIBLE);
                kansa_change_pre_picking_view2_.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "完全に非表示になりました", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // A tap flips 表示 and always clears 完全非表示. Coming out of the fully hidden state therefore
        // lands on the plain shown or hidden state.
        pre_picking_button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                //設定ファイル読み込み
                boolean checkSetting = pref.getBoolean("事前ピッキングボタン0表示", globals.事前ピッキングボタン0表示Default);
                SharedPreferences.Editor editor = pref.edit();
                //編集モードにする
                editor.putBoolean("事前ピッキングボタン0表示", !checkSetting);
                editor.putBoolean("事前ピッキングボタン0完全非表示", false);
                //設定を保存する
                editor.commit();
                // The local is flipped to match what was just written, so the views below show the
                // new state.
                checkSetting = !checkSetting;

                if (checkSetting) {
                    kansa_change_pre_picking_view0.setVisibility(View.GONE);
                } else {
                    kansa_change_pre_picking_view0.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, "※長押しをする事で完全に非表示に出来ます", Toast.LENGTH_SHORT).show();
                }
                // The extra label belongs only to the fully hidden state, which a tap always
                // leaves.
                kansa_change_pre_picking_view0_.setVisibility(View.GONE);

            }
        });

        pre_picking_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                //設定ファイル読み込み
                boolean checkSetting = pref.getBoolean("事前ピッキングボタン1表示", globals.事前ピッキングボタン1表示Default);
                SharedPreferences.Editor editor = pref.edit();
                //編集モードにする
                editor.putBoolean("事前ピッキングボタン1表示", !checkSetting);
                editor.putBoolean("事前ピッキングボタン1完全非表示", false);
                //設定を保存する
                editor.commit();
                checkSetting = !checkSetting;
                if (checkSetting) {
                    kansa_change_pre_picking_view1.setVisibility(View.GONE);
                } else {
                    kansa_change_pre_picking_view1.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, "※長押しをする事で完全に非表示に出来ます", Toast.LENGTH_SHORT).show();
                }
                kansa_change_pre_picking_view1_.setVisibility(View.GONE);

            }
        });

        pre_picking_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                //設定ファイル読み込み
                boolean checkSetting = pref.getBoolean("事前ピッキングボタン2表示", globals.事前ピッキングボタン2表示Default);
                SharedPreferences.Editor editor = pref.edit();
                //編集モードにする
                editor.putBoolean("事前ピッキングボタン2表示", !checkSetting);
                editor.putBoolean("事前ピッキングボタン2完全非表示", false);
                //設定を保存する
                editor.commit();
                checkSetting = !checkSetting;
                if (checkSetting) {
                    kansa_change_pre_picking_view2.setVisibility(View.GONE);
                } else {
                    kansa_change_pre_picking_view2.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, "※長押しをする事で完全に非表示に出来ます", Toast.LENGTH_SHORT).show();
                }
                kansa_change_pre_picking_view2_.setVisibility(View.GONE);
            }
        });
////////////////////

        if (showPrerequisiteDetailButton != null) {
            showPrerequisiteDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                        return;
                    }
                    preventDoubleClick[4] = System.currentTimeMillis();

                    showExclusionCaseDetailDig(2, kansa_exclusion_text, kansa_exclusion_text2, kansa_prerequisite_text, null);
                }
            });
        }
        showKansaDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }
                preventDoubleClick[4] = System.currentTimeMillis();

                showExclusionCaseDetailDig(0, kansa_exclusion_text, kansa_exclusion_text2, kansa_prerequisite_text, null);
            }
        });

        // Uses the globals refreshed from prefs at the top of this method, so those loads must
        // stay before this call.
        setExclusionText(kansa_exclusion_text,
                globals.錠剤の監査を飛ばす, globals.散剤軟膏水剤の監査を飛ばすDefault,
                globals.散剤の監査を飛ばす,globals.軟膏の監査を飛ばす, globals.水剤の監査を飛ばす,
                globals.skip_kansa_mix_powder, globals.skip_kansa_mix_ointment, globals.skip_kansa_mix_liquid);
        setPrintDetailText(false, kansa_exclusion_text2,
                false, globals.skipGrindFlag, globals.skipOneDosePackageFlag, false, globals.skipDividedFlag, false,false, false);
        final ArrayAdapter<String> catAdapterNextAutoInjectionSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        catAdapterNextAutoInjectionSpinner.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_custom);
        catAdapterNextAutoInjectionSpinner.add("一番過去の処方箋を選択する");
        catAdapterNextAutoInjectionSpinner.add("最新の処方箋を選択する");
        catAdapterNextAutoInjectionSpinner.add("処方箋を選択しない（事前ピッキングを選択する）");

        // If the no-select flag is set, it wins over the swap flag. Matching the listener below,
        // item 2 sets only the no-select key and leaves the swap key as stored.
        nextAutoInjectionSpinnerInt = 0;
        if (nextAutoInjectionNoFlag) {
            nextAutoInjectionSpinnerInt = 2;
        } else if (nextAutoInjectionSwapFlag) {
            nextAutoInjectionSpinnerInt = 1;
        }

        // The second argument, false, changes the selection without animating it.
        nextAutoInjectionSpinner.setAdapter(catAdapterNextAutoInjectionSpinner);
        nextAutoInjectionSpinner.setSelection(nextAutoInjectionSpinnerInt, false);
        // Each position saves to the same keys the spinner is restored from, and also updates the
        // globals so they apply without a reload.
        nextAutoInjectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                // Item 0 clears both flags.
                if (position == 0) {
                    editor.putBoolean("nextAutoInjectionSwapFlag", false);
                    editor.putBoolean("nextAutoInjectionNoFlag", false);
                    globals.次回autoInjectionで処方箋を選択しない = false;
                    globals.次回autoInjectionを最新の患者にする = false;
                } else if (position == 1) {
                    editor.putBoolean("nextAutoInjectionSwapFlag", true);
                    editor.putBoolean("nextAutoInjectionNoFlag", false);
                    globals.次回autoInjectionで処方箋を選択しない = false;
                    globals.次回autoInjectionを最新の患者にする = true;
                } else if (position == 2) {
                    // Sets only the no-select flag; the swap key and its global keep their values.
                    editor.putBoolean("nextAutoInjectionNoFlag", true);
                    globals.次回autoInjectionで処方箋を選択しない = true;
                }
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Writes the same "nextAutoInjectionSwapFlag" key as spinner item 1. The two controls do
        // not refresh each other while the dialog is open.
        nextAutoSwapBox.setChecked(nextAutoInjectionSwapFlag);
        nextAutoSwapBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("nextAutoInjectionSwapFlag", nextAutoSwapBox.isChecked());
                //設定を保存する
                editor.commit();
                // The global is kept in step with the saved value so the setting applies at once.
                globals.次回autoInjectionを最新の患者にする = nextAutoSwapBox.isChecked();
            }
        });

        insertAutoNewPatientBox.setChecked(insertAutoNewPatientFlag);
        insertAutoNewPatientBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("insertAutoNewPatientFlag", insertAutoNewPatientBox.isChecked());
                //設定を保存する
                editor.commit();
                // Keeps insertAutoNewPatientFlagOK in step with the box. Exactly one of icons 1
                // and 3 ends up visible. Each branch hides one icon before showing the other.
                if (insertAutoNewPatientBox.isChecked()) {
                    globals.insertAutoNewPatientFlagOK = true;
                    setIconVisuality(3, false);
                    setIconVisuality(1, true);
                } else {
                    globals.insertAutoNewPatientFlagOK = false;
                    setIconVisuality(1, false);
                    setIconVisuality(3, true);
                }
            }
        });

        // Checked means free rotation (UNSPECIFIED); unchecked locks the screen to portrait.
        rotate.setChecked(rotateCheck);

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("rotate", rotate.isChecked());
                if (rotate.isChecked()) {
                    rotateok.setVisibility(View.GONE);
                }

                // Applied at once, so the change takes effect without reopening the activity.
                if (rotate.isChecked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                //設定を保存する
                editor.commit();
            }
        });

        // 重量監査をスキップする
        skip_all_weight_kansa.setChecked(!rotateCheck2);
        // Checking turns weight audit on (skip mode false) and opens the announcement dialog every
        // time. Unchecking turns skip mode on and disables the three per-form weight boxes.
        skip_all_weight_kansa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The per-form boxes mean something only while weight audit is on.
                if (skip_all_weight_kansa.isChecked() == false) {
                    disable_powders_weight_kansa.setEnabled(false);
                } else {
                    disable_powders_weight_kansa.setEnabled(true);
                }
                if (skip_all_weight_kansa.isChecked() == false) {
                    disable_ointment_weight_kansa.setEnabled(false);
                } else {
                    disable_ointment_weight_kansa.setEnabled(true);
                }
                if (skip_all_weight_kansa.isChecked() == false) {
                    disable_water_weight_kansa.setEnabled(false);
                } else {
                    disable_water_weight_kansa.setEnabled(true);
                }
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                if (skip_all_weight_kansa.isChecked() == false) {
                    //編集モードにする
                    editor.putBoolean("重量監査スキップモード", true);
                    // The global is kept in step with the stored key so the change applies at
                    // once.
                    globals.重量監査スキップモードDefault = true;
                } else {
                    //編集モードにする
                    editor.putBoolean("重量監査スキップモード", false);
                    globals.重量監査スキップモードDefault = false;
                    showSimpleImageDialog("重量監査のお知らせ","重量監査でできること", "announce_reg_barcode",
                            "https://docs.example/audit_manual.pdf#page=56",
                            R.drawable.announce_enable_scale_optimized,false);
                }
                //設定を保存する
                editor.commit();
            }
        });

        skipOneDosePackageFlag.setChecked(globals.skipOneDosePackageFlag); //一包化の監査を飛ばす
        skipOneDosePackageFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (skipOneDosePackageFlag.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("skipOneDosePackageFlag", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("skipOneDosePackageFlag", false);
                }

                // The global is updated along with the stored key so the change applies without a
                // reload.
                globals.skipOneDosePackageFlag = skipOneDosePackageFlag.isChecked();
                //設定を保存する
                editor.commit();

            }
        });

        skipGrindFlag.setChecked(globals.skipGrindFlag); //粉砕の監査を飛ばす
        skipGrindFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (skipGrindFlag.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("skipGrindFlag", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("skipGrindFlag", false);
                }

                // The global is updated along with the stored key so the change applies without a
                // reload.
                globals.skipGrindFlag = skipGrindFlag.isChecked();
                //設定を保存する
                editor.commit();
            }
        });

        // Only the stored key is written here; no global is touched.
        disable_all_auto_kansa_finished.setChecked(disableAllAutoKansaFinished);
        disable_all_auto_kansa_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (disable_all_auto_kansa_finished.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("disable_all_auto_kansa_finished", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("disable_all_auto_kansa_finished", false);
                }
                //設定を保存する
                editor.commit();
            }
        });

        search_icon_touch_priority.setChecked(search_icon_touch_priority_flag);
        search_icon_touch_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (search_icon_touch_priority.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("search_icon_touch_priority", true);
                    // The global is kept in step with the stored key.
                    globals.検索アイコンタッチ時患者検索Default = true;
                } else {
                    //編集モードにする
                    editor.putBoolean("search_icon_touch_priority", false);
                    globals.検索アイコンタッチ時患者検索Default = false;
                }
                //設定を保存する
                editor.commit();

            }
        });

        // バーコード入力設定の表示を接続状態に合わせて切り替える
        class Inner {
            /**
             * Sets which of the two barcode boxes is visible from the current connectionState and
             * AdvanceRegDeviceReady. It reads both values at call time, so it is run again after
             * each change to either box. It only ever hides the box that is not checked.
             */
            Inner(final CheckBox force_barcode_input_checkbox, final CheckBox no_barcode_input_checkbox) {
                final GlobalData valGlobals = (GlobalData) getApplication();
                // With force input checked, the no-input box is shown only when connectionState is
                // -1 and AdvanceRegDeviceReady is true.
                if (force_barcode_input_checkbox.isChecked()) {
                    if ((valGlobals.connectionState == -1) &&
                            (!AdvanceRegDeviceReady)) {
                        no_barcode_input_checkbox.setVisibility(View.GONE);
                    } else if ((valGlobals.connectionState == -1) &&
                            (AdvanceRegDeviceReady)) {
                        no_barcode_input_checkbox.setVisibility(View.VISIBLE);
                    } else {
                        no_barcode_input_checkbox.setVisibility(View.GONE);
                    }
                } else if (no_barcode_input_checkbox.isChecked()) {
                    // With no-input checked, the force box is shown when the state is -1 and the
                    // device is not ready, or when the state is 0 or 2.
                    if ((valGlobals.connectionState == -1) &&
                            (!AdvanceRegDeviceReady)) {
                        force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                    } else if ((valGlobals.connectionState == -1) &&
                            (AdvanceRegDeviceReady)) {
                        force_barcode_input_checkbox.setVisibility(View.GONE);
                    } else {
                        if ((valGlobals.connectionState == 0) ||
                                (valGlobals.connectionState == 2)) {
                            force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                        } else {
                            force_barcode_input_checkbox.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With neither box checked and a state of -1, visibility is left exactly as
                    // the layout or an earlier call set it.
                    if (valGlobals.connectionState == -1) {

                    } else {
                        force_barcode_input_checkbox.setVisibility(View.VISIBLE);
                        no_barcode_input_checkbox.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Applies the visibility rules once for the stored state before any box is clicked.
        new Inner(force_barcode_input_checkbox, no_barcode_input_checkbox);

        // barcodeスキャナ設定が選択された時に有効にできるように設定
        force_barcode_input_checkbox.setChecked(force_barcode_input_flag);
        // Checking this box only opens a warning; the stored value is false until OK is pressed.
        force_barcode_input_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force_barcode_input_checkbox.isChecked()) {
                    ContextThemeWrapper force_barcode_input_checkboxContextThemeWrapper =
                            new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme);

                    AlertDialog.Builder force_barcode_input_checkboxDialog = new
                            AlertDialog.Builder(force_barcode_input_checkboxContextThemeWrapper);
                    force_barcode_input_checkboxDialog.setTitle("警告");

                    force_barcode_input_checkboxDialog
                            .setMessage(
                                    "この設定はHID入力方式のUSBバーコードリーダーやBluetoothバーコードリーダー（HID接続）でバーコードの読み取りが" +
                                            "できない場合のみに有効にしてください\nバーコードリーダーを接続していない状態でこの設定を有効にするとテキスト入力に支障がでることがあります。");

                    force_barcode_input_checkboxDialog.setCancelable(true);
                    force_barcode_input_checkboxDialog.setIcon(R.drawable.icon_alart);
                    force_barcode_input_checkboxDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    // Checks the box again, because the click handler unchecked it
                                    // while this dialog was open.
                                    force_barcode_input_checkbox.setChecked(true);
                                    //設定ファイル読み込み
                                    SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                                    //編集モードにする
                                    editor.putBoolean("force_barcode_input", force_barcode_input_checkbox.isChecked());
                                    //設定を保存する
                                    editor.commit();

                                    // Looked up in the activity, not in the dialog, so it is null
                                    // whenever that field is not on screen. Focus is moved only
                                    // when it exists.
                                    editTextFromBarcode = (EditText)
                                            MainActivity.this.findViewById(R.id.editTextFromBarcode);
                                    if (editTextFromBarcode != null) {
                                        USBEditTextFocus(editTextFromBarcode);
                                    }

                                    new Inner(force_barcode_input_checkbox, no_barcode_input_checkbox);
                                }
                            });

                    //Cancelボタンの処理　何もしない
                    force_barcode_input_checkboxDialog.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                }
                            });

                    force_barcode_input_checkboxDialog.create();
                    force_barcode_input_checkboxDialog.show();
                }

                // This line runs right after show() returns, not after the user answers, because
                // the warning dialog does not block. So every click first stores false, and only
                // the OK handler above stores true. Cancel, back or a tap outside leaves the
                // setting off. Unchecking the box also ends up here and stores false.
                force_barcode_input_checkbox.setChecked(false);
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("force_barcode_input", force_barcode_input_checkbox.isChecked());
                //設定を保存する
                editor.commit();

                editTextFromBarcode = (EditText)
                        MainActivity.this.findViewById(R.id.editTextFromBarcode);
                if (editTextFromBarcode != null) {
                    USBEditTextFocus(editTextFromBarcode);
                }

                new Inner(force_barcode_input_checkbox, no_barcode_input_checkbox);
            }
        });

        // barcodeスキャナ設定が選択された時に有効にできるように設定
        no_barcode_input_checkbox.setChecked(no_barcode_input_flag);
        // Checking this box only opens a warning; the stored value is false until OK is pressed.
        no_barcode_input_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (no_barcode_input_checkbox.isChecked()) {
                    ContextThemeWrapper no_barcode_input_checkboxContextThemeWrapper =
                            new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme);

                    AlertDialog.Builder no_barcode_input_checkboxDialog = new
                            AlertDialog.Builder(no_barcode_input_checkboxContextThemeWrapper);
                    no_barcode_input_checkboxDialog.setTitle("警告");

                    no_barcode_input_checkboxDialog
                            .setMessage(
                                    "この設定を有効にするとHID入力方式のUSBバーコードリーダーやBluetoothバーコードリーダー（HID接続）でバーコードの読み取りができなくなります\n" +
                                            "※Bluetooth SPP接続の場合は問題なく利用できます\n\nHID入力を無効にしますか？");

                    no_barcode_input_checkboxDialog.setCancelable(true);
                    no_barcode_input_checkboxDialog.setIcon(R.drawable.icon_alart);
                    no_barcode_input_checkboxDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    // Checks the box again, because the click handler unchecked it
                                    // while this dialog was open.
                                    no_barcode_input_checkbox.setChecked(true);
                                    //設定ファイル読み込み
                                    SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                                    //編集モードにする
                                    editor.putBoolean("no_barcode_input", no_barcode_input_checkbox.isChecked());
                                    //設定を保存する
                                    editor.commit();

                                    editTextFromBarcode = (EditText)
                                            MainActivity.this.findViewById(R.id.editTextFromBarcode);
                                    if (editTextFromBarcode != null) {
                                        USBEditTextFocus(editTextFromBarcode);
                                    }

                                    new Inner(force_barcode_input_checkbox, no_barcode_input_checkbox);
                                }
                            });

                    //Cancelボタンの処理　何もしない
                    no_barcode_input_checkboxDialog.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                }
                            });

                    no_barcode_input_checkboxDialog.create();
                    no_barcode_input_checkboxDialog.show();
                }

                // Same confirm-first rule as the force-input box. The setting is saved as false at
                // once, and it becomes true only in the OK handler. If the dialog is cancelled or
                // dismissed, HID input stays enabled.
                no_barcode_input_checkbox.setChecked(false);
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putBoolean("no_barcode_input", no_barcode_input_checkbox.isChecked());
                //設定を保存する
                editor.commit();

                editTextFromBarcode = (EditText)
                        MainActivity.this.findViewById(R.id.editTextFromBarcode);
                if (editTextFromBarcode != null) {
                    USBEditTextFocus(editTextFromBarcode);
                }

                new Inner(force_barcode_input_checkbox, no_barcode_input_checkbox);
            }
        });

        // The box is the inverse of "内蔵PDFViewerを使用": checked means the built-in viewer is not
        // used.
        show_pdf_in_other_app.setChecked(!pdf_in_other_app);
        show_pdf_in_other_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (show_pdf_in_other_app.isChecked()) {
                    // Checked means another app opens PDFs, so the built-in viewer flag is false.
                    editor.putBoolean("内蔵PDFViewerを使用", false);
                    globals.内蔵PDFViewerを使用Default = false;
                } else {
                    editor.putBoolean("内蔵PDFViewerを使用", true);
                    globals.内蔵PDFViewerを使用Default = true;
                }
                //設定を保存する
                editor.commit();

            }
        });

        disable_powders_weight_kansa.setChecked(disable_powders_weight_kansa_flag);
        // Same rule as the click handler above: with skip mode on (rotateCheck2 true), the
        // per-form boxes are disabled.
        if (rotateCheck2) {
            disable_powders_weight_kansa.setEnabled(false);
        } else {
            disable_powders_weight_kansa.setEnabled(true);
        }
        disable_powders_weight_kansa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                if (disable_powders_weight_kansa.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("散剤時重量監査方法変更", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("散剤時重量監査方法変更", false);
                }
                //設定を保存する
                editor.commit();

            }
        });

        disable_ointment_weight_kansa.setChecked(disable_ointment_weight_kansa_flag);
        if (rotateCheck2) {
            disable_ointment_weight_kansa.setEnabled(false);
        } else {
            disable_ointment_weight_kansa.setEnabled(true);
        }
        disable_ointment_weight_kansa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (disable_ointment_weight_kansa.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("軟膏時重量監査方法変更", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("軟膏時重量監査方法変更", false);
                }
                //設定を保存する
                editor.commit();

            }
        });
        disable_water_weight_kansa.setChecked(disable_water_weight_kansa_flag);

        if (rotateCheck2) {
            disable_water_weight_kansa.setEnabled(false);
        } else {
            disable_water_weight_kansa.setEnabled(true);
        }

        disable_water_weight_kansa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //設定ファイル読み込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                if (disable_water_weight_kansa.isChecked()) {
                    //編集モードにする
                    editor.putBoolean("水剤時重量監査方法変更", true);
                } else {
                    //編集モードにする
                    editor.putBoolean("水剤時重量監査方法変更", false);
                }
                //設定を保存する
                editor.commit();

            }
        });
////////////////////////////////////////////////////////ページ2
        try {
            // If the system setting is missing, ROTATIONSave keeps its previous value.
            globals.ROTATIONSave = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A value of 1 means system auto-rotate is on.
        if (globals.ROTATIONSave == 1) {
            rotateok.setChecked(true);
        }

        if (rotateCheck) {
            rotateok.setVisibility(View.GONE);
        } else {
            rotateok.setVisibility(View.GONE);
        }

        rotateok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final Button button2 = (Button) viewDialog.findViewById(R.id.reconnect);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A long toast is used because reconnecting can take over a minute.
                Toast.makeText(MainActivity.this, "接続先を再設定しています。この処理には1分以上時間がかかることがあります。", Toast.LENGTH_LONG).show();
                WhichConnectionAvailable(0, globals.IS_ONLINE_TYPE, false);
            }
        });

        button2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press shows the current host instead of reconnecting.
                Toast.makeText(getApplicationContext(), "現在の接続先：" + globals.localhost, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        Button deleteSQLButton = (Button) viewDialog.findViewById(R.id.deleteTemp);
        if (deleteSQLButton != null) {
            deleteSQLButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the temporary SQL data and the app cache directory together.
                    SQLDeleteTemp();
                    deleteTempFiles(getCacheDir());
                }
            });
        }

        Button btnShowUserDB = (Button) viewDialog.findViewById(R.id.internalDatabaseConfig);
        if (btnShowUserDB != null) {
            btnShowUserDB.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSQLiteConfig();
                }
            });
        }

        Button SoftwareLicense = (Button) viewDialog.findViewById(R.id.showSoftwareLicense);
        SoftwareLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String explainString = "";
                explainString = "必ず以下の文章をお読みの上、同意の上ご利用下さい。";
                // The consent note is added only for users who are logged in.
                if (globals.IS_LOGGING_IN) {
                    explainString += "\n\n※お客様はアカウント作成時に同意の回答を頂いております";
                }
                explainString += "\n\n\n" + globals.SoftwareLicenseAgreement;

                showSimpleDialog("ソフトウェアライセンス（使用許諾）契約書", explainString, false);
            }
        });

        Button showLicense = (Button) viewDialog.findViewById(R.id.showLicense);
        showLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LibsBuilder()
                        //provide a style (optional) (LIGHT, DARK, LIGHT_DARK_TOOLBAR)
                        .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                        .start(MainActivity.this);
            }
        });
        showLicense.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the licence button resets the welcome screen so it appears
                // again.
                new MyWelcomeActivity().resetWelcome(MainActivity.this);
                Toast.makeText(MainActivity.this, "※Welcomeスクリーン（初回起動画面）を再表示します", Toast.LENGTH_LONG).show();
                return true;
            }
        });

        Button update = (Button) viewDialog.findViewById(R.id.showUpdateBeta);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新しいバージョンのアップデート
                boolean IS_BETA_VERSION = true;
                // Always takes the beta update path.
                updateNewAPK(globals.BETA_APK_URL, IS_BETA_VERSION, false); //ベータ版
            }
        });

        // 数量監査の設定 (分包緩み最大枚数など)
        final EditText MaxSplitPowderNumber;         //分包緩み最大枚数の設定)
        final EditText MaxSplitOintmentG;            //軟膏最大ｇ数
        final EditText MaxSplitLiquidML;             //水剤最大mL数
        final Button MaxSplitPowderNumberButton;     //分包緩み最大枚数の登録)
        final Button MaxSplitOintmentGButton;        //軟膏最大ｇ数
        final Button MaxSplitLiquidMLButton;         //水剤最大mL数
        final EditText rubberBandWeightEdit;     //輪ゴムの重さ
        final Button rubberBandWeightButton;     //輪ゴム設定ボタン
        final Button rimWeightButton;     //縁の重さ設定ボタン

        MaxSplitPowderNumber = (EditText) viewDialog.findViewById(R.id.MaxSplitPowderNumberEdit);
        MaxSplitPowderNumberButton = (Button) viewDialog.findViewById(R.id.MaxSplitPowderNumberButton);
        MaxSplitPowderNumber.setText(String.valueOf(globals.MaxSplitPowderNumber));
        MaxSplitPowderNumber.clearFocus();
        MaxSplitPowderNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parsed value of 0 is saved and shown as 1. An entry parsed as 0 is stored as a
                // limit of 1 包.
                globals.MaxSplitPowderNumber = StringToint(MaxSplitPowderNumber.getText().toString());
                if (globals.MaxSplitPowderNumber == 0) {
                    globals.MaxSplitPowderNumber = 1;
                }
                //設定ファイル書き込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putInt("MaxSplitPowderNumber", globals.MaxSplitPowderNumber);
                editor.commit();

                Toast toast = Toast.makeText(
                        MainActivity.this, "最大分包枚数を" + globals.MaxSplitPowderNumber + "包として登録しました。", Toast.LENGTH_LONG);
                toast.show();
            }
        });

        MaxSplitOintmentG = (EditText) viewDialog.findViewById(R.id.MaxSplitOintmentGEdit);
        MaxSplitOintmentGButton = (Button) viewDialog.findViewById(R.id.MaxSplitOintmentGButton);
        MaxSplitOintmentG.setText(String.valueOf(globals.MaxSplitOintmentG));
        MaxSplitOintmentG.clearFocus();
        MaxSplitOintmentGButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parsed value of 0 is saved and shown as 1 g.
                globals.MaxSplitOintmentG = StringToint(MaxSplitOintmentG.getText().toString());
                if (globals.MaxSplitOintmentG == 0) {
                    globals.MaxSplitOintmentG = 1;
                }
                //設定ファイル書き込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putInt("MaxSplitOintmentG", globals.MaxSplitOintmentG);
                editor.commit();

                Toast toast = Toast.makeText(
                        MainActivity.this, "軟膏の1容器の最大g数を" + globals.MaxSplitOintmentG + "ｇとして登録しました。", Toast.LENGTH_LONG);
                toast.show();
            }
        });

        MaxSplitLiquidML = (EditText) viewDialog.findViewById(R.id.MaxSplitLiquidMLEdit);
        MaxSplitLiquidMLButton = (Button) viewDialog.findViewById(R.id.MaxSplitLiquidMLButton);
        MaxSplitLiquidML.setText(String.valueOf(globals.MaxSplitLiquidML));
        MaxSplitLiquidML.clearFocus();
        MaxSplitLiquidMLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parsed value of 0 is saved and shown as 1 mL.
                globals.MaxSplitLiquidML = StringToint(MaxSplitLiquidML.getText().toString());
                if (globals.MaxSplitLiquidML == 0) {
                    globals.MaxSplitLiquidML = 1;
                }
                //設定ファイル書き込み
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                //編集モードにする
                editor.putInt("MaxSplitLiquidML", globals.MaxSplitLiquidML);
                editor.commit();

                Toast toast = Toast.makeText(
                        MainActivity.this, "水剤容器の最大mL数を" + globals.MaxSplitLiquidML + "mLとして登録しました。", Toast.LENGTH_LONG);
                toast.show();
            }
        });

        rubberBandWeightEdit = (EditText) viewDialog.findViewById(R.id.rubberBandWeight);
        rubberBandWeightButton = (Button) viewDialog.findViewById(R.id.rubberBandWeightButton);
        // Shows the stored weight; this field has no save handler here.
        rubberBandWeightEdit.setText(String.valueOf(rubberBandWeight));

        if (rubberBandWeightButton != null) {
            rubberBandWeightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrSetRadioGroupSetting(1, null, 1);
                }
            });
        }
        rimWeightButton = (Button) viewDialog.findViewById(R.id.rimWeightButton);

        if (rimWeightButton != null) {
            rimWeightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrSetRadioGroupSetting(2, null, 1);
                }
            });
        }
        final TextView changeKansaSeverityText = (TextView) viewDialog.findViewById(R.id.changeKansaSeverityText); //重量監査のメッセージを更新
        final CheckBox force_input_heat_num_checkbox = (CheckBox) viewDialog.findViewById(R.id.force_input_heat_num_checkbox);
        final CheckBox force_show_extra_kansa_checkbox = (CheckBox) viewDialog.findViewById(R.id.force_show_extra_kansa_checkbox);

        if (force_show_extra_kansa_checkbox != null) {
            force_show_extra_kansa_checkbox.setChecked(force_show_extra_kansa_flag);
            force_show_extra_kansa_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //設定ファイル読み込み
                    SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                    //編集モードにする
                    editor.putBoolean("force_show_extra_kansa", force_show_extra_kansa_checkbox.isChecked());
                    // Unchecking this also clears "force_input_heat_num" in the same commit, so
                    // that setting can never stay on by itself. The user is told only if its box
                    // was actually checked.
                    if (!force_show_extra_kansa_checkbox.isChecked()) {
                        editor.putBoolean("force_input_heat_num", false);
                        if (force_input_heat_num_checkbox != null) {
                            // The box may be absent from the layout; the stored key is cleared
                            // either way.
                            if (force_input_heat_num_checkbox.isChecked()) {
                                force_input_heat_num_checkbox.setChecked(false);
                                showSimpleDialog("確認", "【常にフチをヒート数より自動入力させる】設定は無効になりました", false);
                            }
                        }
                    }
                    //設定を保存する
                    editor.commit();
                }
            });
        }

        if (force_input_heat_num_checkbox != null) {
            force_input_heat_num_checkbox.setChecked(force_input_heat_num_flag);

            force_input_heat_num_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning this box on or off is handled by a shared method that also receives
                    // the box above.
                    force_input_heat_num_checkboxOnClick(force_input_heat_num_checkbox, force_show_extra_kansa_checkbox);
                }
            });
        }

        Button changeKankeSeverityHelpButton = (Button) viewDialog.findViewById(R.id.changeKansaSeverityHelpButton);
        changeKankeSeverityHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleDialog("重量監査の許容値について", "重量の誤差に関して許容する割合を設定します\n" +
                        "\n非常に厳しい→100ｇあたり0.2ｇ" +
                        "\n厳しい→100ｇあたり1ｇ" +
                        "\n普通→100ｇあたり2ｇ" +
                        "\n緩やか→100ｇあたり3.33ｇ" +
                        "\n非常に緩やか→100ｇあたり5ｇ", false);
            }
        });

        ////////重量監査の許容値の設定
        final ArrayAdapter<String> catAdapterChangeKansaSeverity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Entry order is the position order that InnerKansa maps to tolerances. The help dialog
        // lists the same five levels in the reverse order.
        catAdapterChangeKansaSeverity.add("非常に緩やか");
        catAdapterChangeKansaSeverity.add("緩やか");
        catAdapterChangeKansaSeverity.add("普通");
        catAdapterChangeKansaSeverity.add("厳しい");
        catAdapterChangeKansaSeverity.add("非常に厳しい");
        catAdapterChangeKansaSeverity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner changeKansaSeveritySpinner = (Spinner) viewDialog.findViewById(R.id.changeKansaSeverity);

        changeKansaSeveritySpinner.setAdapter(catAdapterChangeKansaSeverity);
        // The stored value is used directly as the spinner index, so it must be 0..4 to match the
        // five entries.
        changeKansaSeveritySpinner.setSelection(changeKansaSeverity, false);
        // 選択された許容値を反映し、ユーザー操作時は保存する
        class InnerKansa {
            /**
             * Built only for its side effects, and the instance is thrown away. It always sets the
             * global tolerance and retry count. It saves the index and updates the message only
             * when userTouch is true. The position must be 0..4, or weightChastity stays 0 and the
             * division above has a zero divisor.
             */
            InnerKansa(int position, boolean userTouch, Button rubberBandWeightButton, Button rimWeightButton, CheckBox force_show_extra_kansa_checkbox,
                       CheckBox force_input_heat_num_checkbox, TextView changeKansaSeverityText) {
                float weightChastity = 0; //weight に対する誤差の許容割合
                String changeKansaString = "";
                // Positions go from loosest (0, 5 g per 100 g) to strictest (4, 0.2 g per 100 g).
                // They must stay in the same order as the spinner entries added below.
                if (position == 0) {
                    globals.監査の厳しさ = 5;
                    weightChastity = 5;
                    changeKansaString = "非常に緩やか";
                } else if (position == 1) {
                    globals.監査の厳しさ = 3.33F;
                    weightChastity = 3.33F;
                    changeKansaString = "緩やか";
                } else if (position == 2) {
                    globals.監査の厳しさ = 2F;
                    weightChastity = 2;
                    changeKansaString = "普通";
                } else if (position == 3) {
                    globals.監査の厳しさ = 1F;
                    weightChastity = 1;
                    changeKansaString = "厳しい";
                } else if (position == 4) {
                    globals.監査の厳しさ = 0.2F;
                    weightChastity = 0.2F;
                    changeKansaString = "非常に厳しい";
                }

                // Retry count is the allowed range divided by the tolerance, truncated, plus one.
                // With 分包許可範囲mg at 10 and 緩やか (3.33), 10 / 3.33 = 3.003, truncated to 3, plus 1
                // gives 4. The division is done in float because weightChastity is a float.
                globals.noKihonzaiKansaRetryCount = (int) (globals.分包許可範囲mg / weightChastity) + 1;

                if (userTouch) {
                    SharedPreferences.Editor editor = getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                    editor.putInt("changeKansaSeverity", position);
                    editor.putBoolean("common_changeKansaSeverity", false);
                    editor.commit();
                    changeKansaSeverityText.setText("重量監査に非常に緩やか（1秒以上同じ場所に置けばスリープが解除）、最後に変更された場所の影響で" + changeKansaString + "と判断される可能性があります、（" + (int) (globals.分包許可範囲mg / weightChastity) + "回）");
                    syunner.append("-->setting R Sa " + globals.noKihonzaiKansaRetryCount + "回）" + "\r\n");
                }
            }
        }
        // Applies the stored level to the globals when the dialog opens, without saving it again
        // or changing the message text.
        new InnerKansa(changeKansaSeverity, false, rubberBandWeightButton, rimWeightButton, force_show_extra_kansa_checkbox, force_input_heat_num_checkbox, changeKansaSeverityText);

        changeKansaSeveritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                new InnerKansa(position, true, rubberBandWeightButton, rimWeightButton, force_show_extra_kansa_checkbox, force_input_heat_num_checkbox, changeKansaSeverityText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Nothing to do
            }
        });

        Button sleepSettingSpinnerHelpButton = (Button) viewDialog.findViewById(R.id.sleepSettingSpinnerHelpButton);
        sleepSettingSpinnerHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleDialog("スリープ許可の設定について",  //タイトル
                        "監査画面で未操作が設定時間を超えた場合に、スリープを許可するように設定できます。\n\n" +
                                "※時間経過後のスリープ時間はAndroidの本体設定に従います\n" +
                                "※スリープ解除時のロック画面を無効化するには、Androidの本体設定で[画面ロック]を[なし]に変更して下さい", false);

            }
        });

        Spinner sleepSettingSpinner = (Spinner) viewDialog.findViewById(R.id.sleepSettingSpinner);
        final ArrayAdapter<String> sleepSettingSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Positions 1 to 10 are timeouts in milliseconds, position 0 is -1 (never sleep) and
        // position 11 is 0 (follow the system). The entry order must match both mappings below.
        sleepSettingSpinnerAdapter.add("スリープにしない");
        sleepSettingSpinnerAdapter.add("12時間でスリープ許可");
        sleepSettingSpinnerAdapter.add("6時間でスリープ許可");
        sleepSettingSpinnerAdapter.add("3時間でスリープ許可");
        sleepSettingSpinnerAdapter.add("1時間でスリープ許可");
        sleepSettingSpinnerAdapter.add("30分でスリープ許可");
        sleepSettingSpinnerAdapter.add("15分でスリープ許可");
        sleepSettingSpinnerAdapter.add("10分でスリープ許可");
        sleepSettingSpinnerAdapter.add("5分でスリープ許可");
        sleepSettingSpinnerAdapter.add("3分でスリープ許可");
        sleepSettingSpinnerAdapter.add("1分でスリープ許可");
        sleepSettingSpinnerAdapter.add("システムの設定に従う");

        // -1 both means no saved value and means never sleep, so a missing key opens on position
        // 0.
        int OkToScreenOffTime = -1;
        OkToScreenOffTime = pref2.getInt("OkToScreenOffTime", -1);
        int position = 0; //初期値は画面ロックにしない
        // A value that matches no entry also falls back to position 0.
        if (OkToScreenOffTime != -1) {
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits easily in an int.
            if (OkToScreenOffTime == 12 * 60 * 60 * 1000) {
                position = 1;
            } else if (OkToScreenOffTime == 6 * 60 * 60 * 1000) {
                position = 2;
            } else if (OkToScreenOffTime == 3 * 60 * 60 * 1000) {
                position = 3;
            } else if (OkToScreenOffTime == 1 * 60 * 60 * 1000) {
                position = 4;
            } else if (OkToScreenOffTime == 30 * 60 * 1000) {
                position = 5;
            } else if (OkToScreenOffTime == 15 * 60 * 1000) {
                position = 6;
            } else if (OkToScreenOffTime == 10 * 60 * 1000) {
                position = 7;
            } else if (OkToScreenOffTime == 5 * 60 * 1000) {
                position = 8;
            } else if (OkToScreenOffTime == 3 * 60 * 1000) {
                position = 9;
            } else if (OkToScreenOffTime == 1 * 60 * 1000) {
                position = 10;
            } else if (OkToScreenOffTime == 0) {
                // 0 is the system-setting entry, the last one in the list.
                position = 11;
            }
        }

        sleepSettingSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sleepSettingSpinner.setAdapter(sleepSettingSpinnerAdapter);
        sleepSettingSpinner.setSelection(position, false);
        sleepSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);

                int OkToScreenOffTime = -1; //スリープしないを選択
                // The inverse of the load mapping above; both must change together.
                if (position == 0) {
                    OkToScreenOffTime = -1; //スリープしないを選択
                } else if (position == 1) {
                    OkToScreenOffTime = 12 * 60 * 60 * 1000;
                } else if (position == 2) {
                    OkToScreenOffTime = 6 * 60 * 60 * 1000;
                } else if (position == 3) {
                    OkToScreenOffTime = 3 * 60 * 60 * 1000;
                } else if (position == 4) {
                    OkToScreenOffTime = 1 * 60 * 60 * 1000;
                } else if (position == 5) {
                    OkToScreenOffTime = 30 * 60 * 1000;
                } else if (position == 6) {
                    OkToScreenOffTime = 15 * 60 * 1000;
                } else if (position == 7) {
                    OkToScreenOffTime = 10 * 60 * 1000;
                } else if (position == 8) {
                    OkToScreenOffTime = 5 * 60 * 1000;
                } else if (position == 9) {
                    OkToScreenOffTime = 3 * 60 * 1000;
                } else if (position == 10) {
                    OkToScreenOffTime = 1 * 60 * 1000;
                } else if (position == 11) { //システムの設定に従う
                    OkToScreenOffTime = 0;
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("OkToScreenOffTime", OkToScreenOffTime);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Nothing to do
            }
        });

        final ArrayAdapter<String> catAdapterCautionSeverity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Values are stored in seconds. For example, 12 * 60 * 60 = 43,200 and 1 * 60 = 60. Item
        // 10 stores 5 and item 11 stores 0.
        catAdapterCautionSeverity.add("12時間でログアウト");
        catAdapterCautionSeverity.add("6時間でログアウト");
        catAdapterCautionSeverity.add("3時間でログアウト");
        catAdapterCautionSeverity.add("1時間でログアウト");
        catAdapterCautionSeverity.add("30分でログアウト");
        catAdapterCautionSeverity.add("15分でログアウト");
        catAdapterCautionSeverity.add("10分でログアウト");
        catAdapterCautionSeverity.add("5分でログアウト");
        catAdapterCautionSeverity.add("3分でログアウト");
        catAdapterCautionSeverity.add("1分でログアウト");
        catAdapterCautionSeverity.add("すぐにログアウト");
        // The "ログアウトしない" entry, stored as 0, is added only when not online. The list then has 12
        // entries instead of 11.
        if(!globals.IS_ONLINE_TYPE){
            catAdapterCautionSeverity.add("ログアウトしない");
        }

        // Default LogOutMinutesDefault when nothing is stored; an unmatched value opens on
        // position 0.
        int LogOutMinutes = pref.getInt("LogOutMinutes", globals.LogOutMinutesDefault);
        int LogOutMinutesPos = 0;
        if (LogOutMinutes == 12 * 60 * 60) {
            LogOutMinutesPos = 0;
        } else if (LogOutMinutes == 6 * 60 * 60) {
            LogOutMinutesPos = 1;
        } else if (LogOutMinutes == 3 * 60 * 60) {
            LogOutMinutesPos = 2;
        } else if (LogOutMinutes == 1 * 60 * 60) {
            LogOutMinutesPos = 3;
        } else if (LogOutMinutes == 30 * 60) {
            LogOutMinutesPos = 4;
        } else if (LogOutMinutes == 15 * 60) {
            LogOutMinutesPos = 5;
        } else if (LogOutMinutes == 10 * 60) {
            LogOutMinutesPos = 6;
        } else if (LogOutMinutes == 5 * 60) {
            LogOutMinutesPos = 7;
        } else if (LogOutMinutes == 3 * 60) {
            LogOutMinutesPos = 8;
        } else if (LogOutMinutes == 1 * 60) {
            LogOutMinutesPos = 9;
        } else if (LogOutMinutes == 5) {
            // Position 11 exists only when the "ログアウトしない" entry was added above.
            LogOutMinutesPos = 10;
        } else if (LogOutMinutes == 0) { //ログアウトしない
            LogOutMinutesPos = 11;
        }

        catAdapterCautionSeverity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner logoutSettingSpinner = (Spinner) viewDialog.findViewById(R.id.logoutSettingSpinner);
        logoutSettingSpinner.setAdapter(catAdapterCautionSeverity);
        logoutSettingSpinner.setSelection(LogOutMinutesPos, false);
        logoutSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                final int LogOutMinutesOld = pref.getInt("LogOutMinutes", globals.LogOutMinutesDefault);
                // A position outside the list keeps the default value.
                int LogOutMinutes = globals.LogOutMinutesDefault;

                if (position == 0) {
                    LogOutMinutes = 12 * 60 * 60;
                } else if (position == 1) {
                    LogOutMinutes = 6 * 60 * 60;
                } else if (position == 2) {
                    LogOutMinutes = 3 * 60 * 60;
                } else if (position == 3) {
                    LogOutMinutes = 1 * 60 * 60;
                } else if (position == 4) {
                    LogOutMinutes = 30 * 60;
                } else if (position == 5) {
                    LogOutMinutes = 15 * 60;
                } else if (position == 6) {
                    LogOutMinutes = 10 * 60;
                } else if (position == 7) {
                    LogOutMinutes = 5 * 60;
                } else if (position == 8) {
                    LogOutMinutes = 3 * 60;
                } else if (position == 9) { //1分でログアウト
                    LogOutMinutes = 1 * 60;
                } else if (position == 10) {
                    // "すぐにログアウト" is stored as 5 seconds, not 0, because 0 means never log out.
                    LogOutMinutes = 5;
                } else if (position == 11) {
                    LogOutMinutes = 0;
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("LogOutMinutes", LogOutMinutes);
                editor.commit();

                // The menu entry is rebuilt only on restart, so the user is warned whenever the
                // value moves to or from 0 (never log out). Both sides of | are always evaluated,
                // which gives the same result as ||.
                if ((LogOutMinutesOld == 0) | (LogOutMinutes == 0)) {
                    Toast.makeText(MainActivity.this, "右上のメニューにあるログアウトの項目はアプリ再起動後に更新されます", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Nothing to do
            }
        });
/////////////////////////////////////////////////////////////////////////
        //////////////////////Volume の設定//////////////////////////////

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //=======================================================
        // スライドバーで音量をコントロールする
        //-------------------------------------------------------
        //シークバーの作成
        SeekBar seekBar;
        seekBar = (SeekBar) viewDialog.findViewById(R.id.VolumeSeekBar);
        try {
            // The bar covers STREAM_MUSIC from 0 to its max. It is set from the current volume
            // before the listener is attached, so opening the dialog does not change the volume.
            // If any of these calls throws, the bar is left as it is.
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            //音量バーの初期位置設定
            seekBar.setProgress(current);

            //シークバーの最大値設定
            seekBar.setMax(max);

            //つまみをドラッグしたときに呼ばれるコールバックを指定
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Applied on every progress change. Flags 0 means the system volume panel is
                    // not shown and no sound is played.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (IllegalArgumentException | IllegalStateException e) {
            //音量の設定に失敗した場合は何もしない
        }

        alertDlg.create();
        alertDlg.show();
    }

}
