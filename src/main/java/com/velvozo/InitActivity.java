package com.velvozo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import app.akexorcist.bluetoothspp.library.BluetoothSPP;
import app.akexorcist.bluetoothspp.library.BluetoothState;
import au.com.bytecode.opencsv.CSVReader;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import printer.ReceiptPrinter;






/**
 * The app's shared activity layer under MainActivity: the Globals reference, JSON and number
 * helpers, dates, the simple dialogs, progress indicators, the on-screen keyboard, sounds and
 * permissions.
 */
public class InitActivity extends InitStaticActivity {

    public Globals globals;
    static MainActivity mInst;
    Timer timer;
    CustomSQLite InternalDatabase;
    View DigConfigLayout;
    EditText editTextFromBarcode;
    boolean DigIMECreated = false;
    /**
     * The field the on-screen keyboard writes into; null when its text goes to an after-task.
     */
    EditText DigIMEEditText;
    boolean forceStopAllTimer = false;
    boolean 検品ログモード = false;
    boolean AdvanceRegDeviceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getApplication();
        pool = buildSoundPool(SOUND_POOL_MAX);
        for (int[] choices : SOUND_CHOICES) {
            for (int raw : choices) {
                if (raw != 0 && !soundIds.containsKey(raw)) soundIds.put(raw, pool.load(this, raw, 1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }

    //JSON・数値

    /**
     * Every value is read as text; a missing key or a null object gives "".
     */
    public String Jgetstring(JSONObject json, String key) {
        if (json == null) return "";
        return json.optString(key);
    }

    /**
     * A nested object may arrive as an object or as JSON text. A missing or unreadable one gives
     * an empty object, so the caller's reads then give "".
     */
    public JSONObject Jparse(JSONObject json, String key) {
        if (json != null) {
            Object value = json.opt(key);
            if (value instanceof JSONObject) return (JSONObject) value;
            if (value instanceof String) {
                try {
                    return new JSONObject((String) value);
                } catch (JSONException e) {
                    Log.d("Jparse", key + ":" + e);
                }
            }
        }
        return new JSONObject();
    }

    public int StringToint(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An empty, null or unreadable string gives 0.
     */
    public float StringTofloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    /**
     * Whole numbers lose their ".0": 3.0 gives "3", 2.5 gives "2.5".
     */
    public String floatTostring(float value) {
        if (value == (long) value) return String.valueOf((long) value);
        return String.valueOf(value);
    }

    /**
     * True when the string is a number without a fractional part, such as "300" or "300.0".
     */
    public boolean intTrue(String str) {
        try {
            float value = Float.parseFloat(str);
            return value == (int) value;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    //日付

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd", with "/" or "-". Text that
     * none of them reads gives the current time.
     */
    public static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            String normalized = date.trim().replace('/', '-');
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    calendar.setTime(new SimpleDateFormat(pattern).parse(normalized));
                    return calendar;
                } catch (ParseException e) {
                    // next pattern
                }
            }
        }
        return calendar;
    }

    /**
     * A day as "yyyy/MM/dd", "yyyy-MM-dd" or "yyyyMMdd", read strictly; null when it is none of
     * them.
     */
    public static Date strtotime(String date) {
        for (String pattern : new String[]{"yyyy/MM/dd", "yyyy-MM-dd", "yyyyMMdd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /**
     * Seconds since midnight today.
     */
    public static int getElapsedSeconds() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }

    /**
     * A registration time as shown to the user, e.g. "2024年1月5日 9:30".
     */
    public String StringToRegDate(String regDate) {
        return new SimpleDateFormat("yyyy年M月d日 H:mm").format(toCalendar(regDate).getTime());
    }

    static final int[] WAREKI_START = {20190501, 19890108, 19261225, 19120730, 18681023};
    static final int[] WAREKI_FIRST_YEAR = {2019, 1989, 1926, 1912, 1868};
    static final String[] WAREKI_NAME = {"令和", "平成", "昭和", "大正", "明治"};
    static final String[] WAREKI_ALPHABET = {"R", "H", "S", "T", "M"};

    /**
     * The Japanese era of a yyyymmdd date. type 1 gives the era year ("55"), type 2 the era name
     * ("昭和"), anything else both ("昭和55"). alphabet uses the letters M, T, S, H, R that
     * WarekiToSeireki also reads.
     */
    public String ToWarekiStr(int yyyymmdd, boolean alphabet, int type) {
        for (int i = 0; i < WAREKI_START.length; i++) {
            if (yyyymmdd >= WAREKI_START[i]) {
                String name = alphabet ? WAREKI_ALPHABET[i] : WAREKI_NAME[i];
                String year = String.valueOf(yyyymmdd / 10000 - WAREKI_FIRST_YEAR[i] + 1);
                if (type == 1) return year;
                if (type == 2) return name;
                return name + year;
            }
        }
        return type == 1 ? String.valueOf(yyyymmdd / 10000) : "不明";
    }

    //文字

    public static String HiraganaToKatakana(String str) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder(str);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= 'ぁ' && c <= 'ゖ') sb.setCharAt(i, (char) (c + ('ァ' - 'ぁ')));
        }
        return sb.toString();
    }

    /**
     * かなカナ変換: search words are sent in katakana.
     */
    public static String KanaConverter(String str) {
        return HiraganaToKatakana(str);
    }

    /**
     * The important comment is stored as "<font color='#RRGGBB'>text</font>"; position 0 is no
     * colour (shown white by commentToHTML). BaseActivity.ColorSpinnerAdapter lists the same
     * positions.
     */
    static final String[] COMMENT_COLORS = {"", "#EF5350", "#FFA726", "#FFEE58", "#66BB6A", "#42A5F5", "#AB47BC"};
    static final Pattern COMMENT_COLOR_PATTERN = Pattern.compile("^<font color=['\"]?([^'\">]*)['\"]?>(.*)</font>\\s*$", Pattern.DOTALL);

    public String addColorString(String text, int position) {
        if (position <= 0 || position >= COMMENT_COLORS.length) return text;
        return "<font color='" + COMMENT_COLORS[position] + "'>" + text + "</font>";
    }

    public String getRemovedColorString(String comment) {
        Matcher matcher = COMMENT_COLOR_PATTERN.matcher(comment);
        return matcher.matches() ? matcher.group(2) : comment;
    }

    public int getColorPosition(String comment) {
        Matcher matcher = COMMENT_COLOR_PATTERN.matcher(comment);
        if (matcher.matches()) {
            for (int i = 1; i < COMMENT_COLORS.length; i++) {
                if (COMMENT_COLORS[i].equalsIgnoreCase(matcher.group(1))) return i;
            }
        }
        return 0;
    }

    //端末

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    //ダイアログ

    /**
     * alert adds the warning icon; url adds a button that opens it.
     */
    public AlertDialog showSimpleDialog(String title, String message, boolean alert) {
        return showSimpleDialog(title, message, alert, null);
    }

    public AlertDialog showSimpleDialog(String title, String message, boolean alert, String url) {
        return simpleDialogBuilder(title, message, alert, url, "詳細").show();
    }

    public AlertDialog showSimpleDialogHTML(String title, String message) {
        return showSimpleDialogHTML(title, message, false, null);
    }

    public AlertDialog showSimpleDialogHTML(String title, String message, boolean alert, String url) {
        return simpleDialogBuilder(title, Html.fromHtml(message), alert, url, "詳細").show();
    }

    public void showSimpleCallbackDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener, boolean alert) {
        AlertDialog.Builder builder = simpleDialogBuilder(title, Html.fromHtml(message), alert, null, null);
        builder.setPositiveButton(buttonText, listener);
        builder.show();
    }

    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }

    /**
     * An announcement with a picture. With an id it is not shown again once "次回から表示しない" was
     * ticked; it then returns null.
     */
    public AlertDialog showSimpleImageDialog(String title, String message, String id, String url, int drawable, boolean alert) {
        if (id != null && !getNextTimeOkToShow(id)) return null;
        AlertDialog.Builder builder = simpleDialogBuilder(title, announceText(message), alert, url, "詳細");
        builder.setView(announceView(id, false, drawable));
        return builder.show();
    }

    public AlertDialog showSimpleAnnounceDialog(String title, String message, String id, String url, boolean alert) {
        return showSimpleAnnounceDialog(title, message, id, url, alert, false);
    }

    /**
     * defaultNotToShow ticks "次回から表示しない" from the start, so the announcement shows once
     * unless the user unticks it.
     */
    public AlertDialog showSimpleAnnounceDialog(String title, String message, String id, String url, boolean alert, boolean defaultNotToShow) {
        if (id != null && !getNextTimeOkToShow(id)) return null;
        AlertDialog.Builder builder = simpleDialogBuilder(title, announceText(message), alert, url, "詳細");
        builder.setView(announceView(id, defaultNotToShow, 0));
        return builder.show();
    }

    /**
     * Like the announcement, with the purchase page behind its own button.
     */
    public AlertDialog showSimpleBuyDialog(String title, String message, String id, String url, boolean alert) {
        if (id != null && !getNextTimeOkToShow(id)) return null;
        AlertDialog.Builder builder = simpleDialogBuilder(title, announceText(message), alert, url, "購入する");
        builder.setView(announceView(id, false, 0));
        return builder.show();
    }

    /**
     * The button (buttonText, "OK" when null) runs callback on the UI thread. oneButton leaves out
     * the cancel button.
     */
    public AlertDialog showSimpleAnnounceCallbackDialog(String title, String message, boolean alert, String id, String url,
                                                        boolean oneButton, boolean defaultNotToShow, String buttonText,
                                                        final Thread callback, boolean cancelable) {
        if (id != null && !getNextTimeOkToShow(id)) return null;
        AlertDialog.Builder builder = simpleDialogBuilder(title, announceText(message), alert, url, "詳細");
        builder.setView(announceView(id, defaultNotToShow, 0));
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonText != null ? buttonText : "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.run();
            }
        });
        if (!oneButton) builder.setNegativeButton("キャンセル", null);
        return builder.show();
    }

    private AlertDialog.Builder simpleDialogBuilder(String title, CharSequence message, boolean alert, final String url, String urlButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        if (alert) builder.setIcon(R.drawable.icon_alart);
        builder.setPositiveButton("OK", null);
        if (url != null) {
            builder.setNeutralButton(urlButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(InitActivity.this, "ブラウザを開けませんでした", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return builder;
    }

    private CharSequence announceText(String message) {
        return Html.fromHtml(message.replace("\n", "<br>"));
    }

    private View announceView(String id, boolean defaultNotToShow, int drawable) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 0, 40, 0);
        if (drawable != 0) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(drawable);
            layout.addView(imageView);
        }
        if (id != null) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText("次回から表示しない");
            checkBox.setChecked(defaultNotToShow);
            if (defaultNotToShow) setIDNextTimeNotToShow(id, true);
            setNextTimeNotToShowCheckBox(checkBox, id);
            layout.addView(checkBox);
        }
        return layout;
    }

    /**
     * An id marked not to show stores the time it was marked, in "user_data".
     */
    public boolean getNextTimeOkToShow(String id) {
        return getSharedPreferences("user_data", MODE_PRIVATE).getLong("NextTimeNotToShow" + id, 0L) == 0L;
    }

    /**
     * Shows again once interval ms have passed since the id was marked.
     */
    public boolean getNextTimeOkToShow(String id, long interval) {
        long marked = getSharedPreferences("user_data", MODE_PRIVATE).getLong("NextTimeNotToShow" + id, 0L);
        return marked == 0L || System.currentTimeMillis() - marked >= interval;
    }

    public void setIDNextTimeNotToShow(String id, boolean notToShow) {
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        if (notToShow) {
            editor.putLong("NextTimeNotToShow" + id, System.currentTimeMillis());
        } else {
            editor.remove("NextTimeNotToShow" + id);
        }
        editor.commit();
    }

    public void setNextTimeNotToShowCheckBox(CheckBox checkBox, final String id) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIDNextTimeNotToShow(id, isChecked);
            }
        });
    }

    //プログレス

    private final HashMap<Integer, ProgressDialog> progressDialogs = new HashMap<>();
    private int lastProgressDialogID = 0;
    private ProgressBar progressBar;

    public void createProgressDialog(String message) {
        createProgressDialog(message, 0, -1);
    }

    /**
     * Each id holds one dialog, which dismissProgressDialog(id) closes. A max above 0 shows a bar
     * that editProgressDialog moves; otherwise a spinner.
     */
    public void createProgressDialog(String message, int id, int max) {
        dismissProgressDialog(id);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (max > 0) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialogs.put(id, progressDialog);
        lastProgressDialogID = id;
        try {
            progressDialog.show();
        } catch (RuntimeException e) {
            Log.d("createProgressDialog", e + "");
        }
    }

    public void editProgressDialog(int progress) {
        ProgressDialog progressDialog = progressDialogs.get(lastProgressDialogID);
        if (progressDialog != null) progressDialog.setProgress(progress);
    }

    public void dismissProgressDialog() {
        dismissProgressDialog(0);
    }

    public void dismissProgressDialog(int id) {
        ProgressDialog progressDialog = progressDialogs.remove(id);
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.d("dismissProgressDialog", e + "");
            }
        }
    }

    /**
     * A thin bar across the top of the screen while something loads, without blocking input.
     */
    public void createProgressBar() {
        if (progressBar == null) {
            FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            if (content == null) return;
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    //ソフトキーボード

    /**
     * tasks 0 opens the keyboard dialog ("DigIME") and 1 closes it. Typing is copied into editText;
     * with afterTasks other than 0, OK hands the number to NumInputEnter with argument as its code.
     * runImmediately false opens it after the dialog being built is shown.
     */
    public void Dialog_IME(int tasks, int whichKeyboard, int afterTasks, EditText editText, boolean runImmediately, String argument) {
        if (tasks == 1) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("DigIME");
            if (prev != null) ((DialogFragment) prev).dismiss();
            return;
        }
        if (DigIMECreated) return;
        DigIMECreated = true;
        DigIMEEditText = editText;
        Bundle bundle = new Bundle();
        bundle.putInt("whichKeyboard", whichKeyboard);
        bundle.putInt("AfterTasks", afterTasks);
        bundle.putString("argument", argument);
        bundle.putString("beforeEditText", editText != null ? editText.getText().toString() : "");
        bundle.putBoolean("runImmediately", runImmediately);
        final Dialog_IME dialogIME = new Dialog_IME();
        dialogIME.setArguments(bundle);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().add(dialogIME, "DigIME").commit();
            }
        };
        if (runImmediately) show.run();
        else new Handler().post(show);
    }

    public void Dialog_IME_callback(int afterTasks, String text) {
        Dialog_IME_callback(afterTasks, text, null);
    }

    public void Dialog_IME_callback(int afterTasks, String text, String argument) {
        if (afterTasks == 0) {
            if (DigIMEEditText != null) DigIMEEditText.setText(text);
        } else {
            ((MainActivity) this).NumInputEnter(StringTofloat(text), argument != null ? argument : "");
        }
    }

    //サウンド

    static final int SOUND_POOL_MAX = 6;
    static final String[] SOUND_EVENT_NAME = {"スキャンOK", "電子はかりOK", "監査完了", "スキャンNG"};
    static final String[] SOUND_EVENT_KEY = {"sound_scan_ok", "sound_scale_ok", "sound_all_ok", "sound_scan_ng"};
    /**
     * The choices of each event; the stored setting is an index here, 0 being the event's own
     * sound, and 0 in the table is silence.
     */
    static final int[][] SOUND_CHOICES = {
            {R.raw.decision1, R.raw.pupi, R.raw.check, R.raw.ponn, 0},
            {R.raw.decision8_scale_correct, R.raw.decision5, R.raw.ponn, 0},
            {R.raw.purori, R.raw.decision5, R.raw.check, 0},
            {R.raw.incorrect_warning1, R.raw.pon, 0},
    };
    SoundPool pool;
    private final HashMap<Integer, Integer> soundIds = new HashMap<>();

    public SoundPool buildSoundPool(int maxSounds) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        return new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(maxSounds)
                .build();
    }

    /**
     * type 0 scale OK, 1 scan NG, 2 scan OK, 4 audit complete (each as set in ShowDigSoundConfig),
     * 7 a notice.
     */
    public void SoundAlert(int type) {
        int event;
        switch (type) {
            case 0: event = 1; break;
            case 1: event = 3; break;
            case 2: event = 0; break;
            case 4: event = 2; break;
            case 7: playSound(R.raw.pupi); return;
            default: return;
        }
        int[] choices = SOUND_CHOICES[event];
        int choice = getSoundSetting(event);
        playSound(choices[(choice >= 0 && choice < choices.length) ? choice : 0]);
    }

    private void playSound(int raw) {
        Integer soundId = soundIds.get(raw);
        if (pool != null && soundId != null) pool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    private int getSoundSetting(int event) {
        switch (event) {
            case 0: return globals.sound_scan_ok_default;
            case 1: return globals.sound_scale_ok_default;
            case 2: return globals.sound_all_ok_default;
            default: return globals.sound_scan_ng_default;
        }
    }

    private void setSoundSetting(int event, int choice) {
        switch (event) {
            case 0: globals.sound_scan_ok_default = choice; break;
            case 1: globals.sound_scale_ok_default = choice; break;
            case 2: globals.sound_all_ok_default = choice; break;
            default: globals.sound_scan_ng_default = choice; break;
        }
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putInt(SOUND_EVENT_KEY[event], choice);
        editor.commit();
    }

    /**
     * Lists the four events; picking one offers its sounds, each played when chosen.
     */
    public void ShowDigSoundConfig() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("サウンドの設定");
        builder.setItems(SOUND_EVENT_NAME, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int event) {
                final int[] choices = SOUND_CHOICES[event];
                String[] names = new String[choices.length];
                for (int i = 0; i < choices.length; i++) {
                    names[i] = choices[i] == 0 ? "鳴らさない" : getResources().getResourceEntryName(choices[i]);
                }
                AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(new ContextThemeWrapper(InitActivity.this, R.style.AwesomeDialogTheme));
                choiceBuilder.setTitle(SOUND_EVENT_NAME[event]);
                choiceBuilder.setSingleChoiceItems(names, getSoundSetting(event), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSoundSetting(event, which);
                        playSound(choices[which]);
                    }
                });
                choiceBuilder.setPositiveButton("OK", null);
                choiceBuilder.show();
            }
        });
        builder.setNegativeButton("閉じる", null);
        builder.show();
    }

    //パーミッション

    /**
     * Request codes as onRequestPermissionsResult reads them: 1 camera, 2 package install, 3
     * Bluetooth connect, 4 Bluetooth scan, 5 Bluetooth advertise, 786 storage.
     */
    public void requestPermission(int requestCode) {
        String permission;
        switch (requestCode) {
            case 1: permission = Manifest.permission.CAMERA; break;
            case 2: permission = Manifest.permission.REQUEST_INSTALL_PACKAGES; break;
            case 3: permission = Manifest.permission.BLUETOOTH_CONNECT; break;
            case 4: permission = Manifest.permission.BLUETOOTH_SCAN; break;
            case 5: permission = Manifest.permission.BLUETOOTH_ADVERTISE; break;
            case 786: permission = Manifest.permission.WRITE_EXTERNAL_STORAGE; break;
            default: return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Asks for the first missing one of camera and storage; a grant comes back here for the next.
     * Storage is a permission only below Android 13.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(1);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(786);
        }
    }

    //画面

    public void goToMain() {
        ((MainActivity) this).goBackToMainView();
    }

    /**
     * Gives the scanner field its focus back, so the next scan is typed into it.
     */
    public void FocusRequest() {
        if (editTextFromBarcode != null) editTextFromBarcode.requestFocus();
    }

    /**
     * The title buttons of the scan dialogs: focus returns to the scanner field, the camera button
     * scans a barcode with the camera (the result arrives in onActivityResult).
     */
    public void DialogFocusShareProcess(ImageButton focusButton, ImageButton cameraButton) {
        if (focusButton != null) {
            focusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FocusRequest();
                }
            });
        }
        if (cameraButton != null) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new IntentIntegrator(InitActivity.this).initiateScan();
                }
            });
        }
    }

    public void resetTimer(boolean reset) {
        try {
            Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment_camera_mode != null) fragment_camera_mode.resetTimer(reset);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snackbars shown on the main coordinator layout are removed; removing the view ends each one
     * as dismissed.
     */
    public void CloseSnackbarOnlyOnPause() {
        ViewGroup cLayout = (ViewGroup) findViewById(R.id.cLayout);
        if (cLayout == null) return;
        for (int i = cLayout.getChildCount() - 1; i >= 0; i--) {
            if (cLayout.getChildAt(i) instanceof Snackbar.SnackbarLayout) cLayout.removeViewAt(i);
        }
    }

    /**
     * Status icons on the toolbar: 0 auto audit finish on, 4 off; 1 new patients inserted
     * automatically, 3 not; 2 prescriptions being received; 5 pre-picking. False while there is
     * no toolbar yet.
     */
    static final String[] ICON_TITLE = {"AUTO", "新患", "受信", "新患なし", "AUTO", "事前"};
    static final int[] ICON_DRAWABLE = {R.drawable.auto_finished_ok, 0, 0, 0, R.drawable.auto_finished_no, 0};

    public boolean setIconVisuality(int icon, boolean visible) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null || icon < 0 || icon >= ICON_TITLE.length) return false;
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(Menu.FIRST + icon);
        if (item == null) {
            item = menu.add(Menu.NONE, Menu.FIRST + icon, Menu.NONE, ICON_TITLE[icon]);
            if (ICON_DRAWABLE[icon] != 0) item.setIcon(ICON_DRAWABLE[icon]);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        item.setVisible(visible);
        return true;
    }

    public TextView createNewTextView(FragmentActivity activity, int margin) {
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        return textView;
    }

    //設定の要約

    private static String checkedLabels(String[] labels, boolean... flags) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            if (flags[i]) {
                if (sb.length() > 0) sb.append("、");
                sb.append(labels[i]);
            }
        }
        return sb.length() > 0 ? sb.toString() : "なし";
    }

    public void setExclusionText(TextView textView, boolean tablet, boolean powderOintmentLiquid, boolean powder, boolean ointment,
                                 boolean liquid, boolean mixPowder, boolean mixOintment, boolean mixLiquid) {
        textView.setText("監査しない: " + checkedLabels(new String[]{"錠剤", "散剤・軟膏・水剤", "散剤", "軟膏", "水剤", "混合散剤", "混合軟膏", "混合水剤"},
                tablet, powderOintmentLiquid, powder, ointment, liquid, mixPowder, mixOintment, mixLiquid));
    }

    public void setPrintText(TextView textView, boolean tablet, boolean powder, boolean ointment, boolean liquid,
                             boolean skipMixPowder, boolean skipMixOintment, boolean skipMixLiquid) {
        String text = "印刷する: " + checkedLabels(new String[]{"錠剤", "散剤", "軟膏", "水剤"}, tablet, powder, ointment, liquid);
        if (skipMixPowder | skipMixOintment | skipMixLiquid) {
            text += "\n印刷しない: " + checkedLabels(new String[]{"混合散剤", "混合軟膏", "混合水剤"}, skipMixPowder, skipMixOintment, skipMixLiquid);
        }
        textView.setText(text);
    }

    /**
     * The picking-machine options are listed only when pickingMachine is true.
     */
    public void setPrintDetailText(boolean pickingMachine, TextView textView, boolean alreadyPicked, boolean grind, boolean oneDosePackage,
                                   boolean noKansa, boolean divided, boolean optimizePickingMachine, boolean printExclusion,
                                   boolean printExclusionNotPickingMachine) {
        String text = "除外: " + checkedLabels(new String[]{"ピッキング済み", "粉砕", "一包化", "監査なし", "分割"},
                alreadyPicked, grind, oneDosePackage, noKansa, divided);
        if (pickingMachine) {
            text += "\n自動ピッキング: " + checkedLabels(new String[]{"最適化", "除外薬を印刷", "自動ピッキング以外の除外薬を印刷"},
                    optimizePickingMachine, printExclusion, printExclusionNotPickingMachine);
        }
        textView.setText(text);
    }

    public void setManualFinishKansaText(TextView textView, boolean disableAll, boolean normal, boolean powder, boolean mixPowder,
                                         boolean ointment, boolean mixOintment, boolean liquid, boolean mixLiquid, boolean smash,
                                         boolean onePack, boolean dividable) {
        if (disableAll) {
            textView.setText("手動で監査完了: すべて");
        } else {
            textView.setText("手動で監査完了: " + checkedLabels(new String[]{"通常", "散剤", "混合散剤", "軟膏", "混合軟膏", "水剤", "混合水剤", "粉砕", "一包化", "分割"},
                    normal, powder, mixPowder, ointment, mixOintment, liquid, mixLiquid, smash, onePack, dividable));
        }
    }

    //コード登録ダイアログ

    Long DigNFCorBarcodeWriteLock = 0L;

    /**
     * Opens the code registration dialog of Type (1 drug, 2 basket, 3 user, 4 camera, 5
     * inspection, 6 drug mix, 7 drug edit); Type 7 is Dialog_NFCorBarcodeEdit ("DigNFCorBarcodeEdit"),
     * the rest Dialog_NFCorBarcodeWrite ("DigNFCorBarcodeWrite"). tasks 0 and 3 open a new one,
     * once while none is shown and past the double-tap lock; 2 and 5 reopen one that has just
     * closed itself, with the state it handed over.
     */
    public class ShowDigNFCorBarcodeWriteHandler extends TimerTask {

        private Handler handler = new Handler();
        private Context context;
        JSONObject JSONObjectlog;
        int Type;
        int tasks;
        int SelectedPosition;
        String kagoName;
        String kanjaID;
        String kanjaName;
        boolean hideMessage;
        Bundle addRegBundle;
        boolean extended = false;
        String editName;
        String iyakuCode1;
        String iyakuCode999;
        boolean checkKansa;
        boolean checkRegCode;
        float TotalTab = 1;
        int afTask;

        public ShowDigNFCorBarcodeWriteHandler(Context c, JSONObject JSONObjectlog, int Type, int tasks, int SelectedPosition,
                                               String kagoName, String kanjaID, String kanjaName, boolean hideMessage, Bundle addRegBundle) {
            context = c;
            this.JSONObjectlog = JSONObjectlog;
            this.Type = Type;
            this.tasks = tasks;
            this.SelectedPosition = SelectedPosition;
            this.kagoName = kagoName;
            this.kanjaID = kanjaID;
            this.kanjaName = kanjaName;
            this.hideMessage = hideMessage;
            this.addRegBundle = addRegBundle;
        }

        public ShowDigNFCorBarcodeWriteHandler(Context c, JSONObject JSONObjectlog, int Type, int tasks, int SelectedPosition,
                                               String kagoName, String kanjaID, String kanjaName, boolean hideMessage, Bundle addRegBundle,
                                               String editName, String iyakuCode1, String iyakuCode999, boolean checkKansa,
                                               boolean checkRegCode, float TotalTab, int afTask) {
            this(c, JSONObjectlog, Type, tasks, SelectedPosition, kagoName, kanjaID, kanjaName, hideMessage, addRegBundle);
            extended = true;
            this.editName = editName;
            this.iyakuCode1 = iyakuCode1;
            this.iyakuCode999 = iyakuCode999;
            this.checkKansa = checkKansa;
            this.checkRegCode = checkRegCode;
            this.TotalTab = TotalTab;
            this.afTask = afTask;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    String tag = Type == 7 ? "DigNFCorBarcodeEdit" : "DigNFCorBarcodeWrite";
                    Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
                    boolean reopen = (tasks == 2) | (tasks == 5);
                    if (!reopen && (prev != null || DigNFCorBarcodeWriteLock >= System.currentTimeMillis())) return;
                    if (prev != null) ((DialogFragment) prev).dismiss();
                    DigNFCorBarcodeWriteLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;

                    Bundle args = new Bundle();
                    args.putInt("Type", Type);
                    args.putInt("SelectedPosition", SelectedPosition);
                    args.putString("kagoName", kagoName);
                    args.putString("kanjaID", kanjaID);
                    args.putString("kanjaName", kanjaName);
                    args.putBoolean("hideMessage", hideMessage);
                    args.putBundle("addRegBundle", addRegBundle);
                    if (JSONObjectlog != null) args.putString("JSONObjectlog", JSONObjectlog.toString());
                    if (extended) {
                        args.putString("editName", editName);
                        args.putString("iyakuCode1", iyakuCode1);
                        args.putString("iyakuCode999", iyakuCode999);
                        args.putBoolean("checkKansa", checkKansa);
                        args.putBoolean("checkRegCode", checkRegCode);
                        args.putFloat("TotalTab", TotalTab);
                        args.putInt("afTask", afTask);
                    }
                    Dialog_NFCorBarcode dialog = Type == 7 ? new Dialog_NFCorBarcodeEdit() : new Dialog_NFCorBarcodeWrite();
                    dialog.setArguments(args);
                    getSupportFragmentManager().beginTransaction().add(dialog, tag).commit();
                }
            });
        }
    }

    /*
     * Staff login. Pref "LoginTime" (ms) holds the time of the last login or of the last time the
     * logged-in staff member left the app; 0 means nobody is logged in. "LogOutMinutes" holds the
     * auto-logout time in seconds (0 = never).
     */

    /**
     * Tells whether a staff login is needed now and, with showDialog, opens the login dialog.
     * force logs the current staff member out. A return from an activity this app started
     * (LogOutMinutesStartAnotherActivityAndOffsetFlag) does not count as leaving the app.
     */
    public boolean LoginReqired(boolean force, boolean showDialog) {
        if (globals.ログイン画面無効) {
            return false;
        }
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        long loginTime = pref.getLong("LoginTime", 0L);
        int LogOutMinutes = pref.getInt("LogOutMinutes", globals.LogOutMinutesDefault);

        boolean required;
        if (force | loginTime == 0L) {
            required = true;
        } else if (globals.LogOutMinutesStartAnotherActivityAndOffsetFlag) {
            required = false;
        } else {
            required = (LogOutMinutes != 0) && ((System.currentTimeMillis() - loginTime) / 1000L >= LogOutMinutes);
        }
        globals.LogOutMinutesStartAnotherActivityAndOffsetFlag = false;

        if (required) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("LoginTime", 0L);
            editor.commit();
            if (showDialog && getSupportFragmentManager().findFragmentByTag("DigLogin") == null) {
                ((MainActivity) this).ShowCloseLoginScreen(0);
            }
        }
        return required;
    }

    /**
     * Records the logged-in staff member (globals.USERID/USERNAME/USERCATEGORY/USER表示) and the
     * time. loginType: 0 login still valid on resume, 2 password, 3 one-time password, 4 NFC card,
     * 5 barcode card; a new login closes the login dialog and is written to the login history.
     */
    public void LoginSuccess(int loginType, boolean showMessage) {
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putString("USERID", globals.USERID);
        editor.putString("USERNAME", globals.USERNAME);
        editor.putString("USERCATEGORY", globals.USERCATEGORY);
        editor.putString("USER表示", globals.USER表示);
        editor.putLong("LoginTime", System.currentTimeMillis());
        editor.commit();

        if (loginType != 0) {
            ((MainActivity) this).ShowCloseLoginScreen(1);
            ((MainActivity) this).UserInsertLoginHistory(loginType);
        }
        if (showMessage) {
            Toast.makeText(this, globals.USERNAME + " さんがログインしました", Toast.LENGTH_SHORT).show();
        }
        ((MainActivity) this).setToolbar(globals.KanjaName, globals.kagoID);
    }

    /**
     * Stores now as the login time. Without force this happens only while someone is logged in and
     * no login dialog is open, so leaving the app during a pending login keeps it pending.
     */
    public void LoginTimeSave(boolean force) {
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        if (!force) {
            if (pref.getLong("LoginTime", 0L) == 0L) return;
            if (getSupportFragmentManager().findFragmentByTag("DigLogin") != null) return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("LoginTime", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Asks for the one-time password that user_reset_pw.php mailed and logs the user in with it.
     */
    public void showOnetimeToLoginDialog(final String userID, final String userName, final String onetime, final String category, final String 表示) {
        final EditText onetimeEditText = new EditText(this);
        onetimeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("ワンタイムパスワードでログイン");
        builder.setMessage(userName + "(ID:" + userID + ")様の登録メールアドレス(" + globals.MFNetUserEmail + ")に送信したワンタイムパスワードを入力して下さい");
        builder.setView(onetimeEditText);
        builder.setCancelable(false);
        builder.setPositiveButton("ログイン", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = onetimeEditText.getText().toString().trim();
                if (!onetime.equals("") && input.equalsIgnoreCase(onetime)) {
                    globals.USERID = userID;
                    globals.USERNAME = userName;
                    globals.USERCATEGORY = category;
                    globals.USER表示 = 表示;
                    LoginSuccess(3, true);
                    showSimpleDialog("確認", "IC・コード登録→ユーザーよりパスワードを再設定して下さい", true);
                } else {
                    showSimpleDialog("エラー", "ワンタイムパスワードが違います", true);
                }
            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Hands the user JSON back to the user edit screen that is showing (Fragment_nfc_user).
     */
    public void setUserEditTextFromUserJSON() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(fragment instanceof Fragment_nfc_user)) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container3);
        }
        if (fragment instanceof Fragment_nfc_user) {
            ((Fragment_nfc_user) fragment).setUserEditTextFromUserJSON();
        }
    }

    /**
     * Opens the web management pages: the member site dialog for the online account, otherwise
     * the login page of the pharmacy server with the logged-in staff member.
     */
    public void goMemberPage() {
        if (globals.IS_ONLINE_TYPE) {
            ((MainActivity) this).showCloseMemberSiteDialog(0);
        } else {
            String url = "https://" + globals.localhost + "/php/medi/core/admin/pages/login.php?userid=" + globals.USERID;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /*
     * Receipt and label printing. The printer is reached through printer.ReceiptPrinter with the
     * target and model chosen on the printer search screen (DeviceSearchActivity, request 1519).
     */
    Button connect_printer;
    TextView connected_printer_textview;
    TextView connected_printer_name_textview;
    /**
     * Counted down once the prescription that printCsvToJson prints has been loaded into the
     * audit screen, so already picked drugs can be left off the list.
     */
    AbortableCountDownLatch checkPrintShelfListCountDownLatch;
    boolean checkPrintShelfListCountDownLatchKanjaLoaded = true;
    ReceiptPrinter receiptPrinter;
    String lastPrintText;
    static final int PRINTER_MENU_ID = 1519;

    /**
     * Reply of a device request made through loadDeviceJSON, on the UI thread. data is null when
     * the server sent nothing.
     */
    interface DeviceJSONReply {
        void onReply(JSONObject data);
    }

    /**
     * Sends args to args' urlStr through AsyncFetchJSONLoader under loader id and hands the reply
     * to reply.
     */
    void loadDeviceJSON(int id, Bundle args, final DeviceJSONReply reply) {
        getSupportLoaderManager().restartLoader(id, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                getSupportLoaderManager().destroyLoader(loader.getId());
                reply.onReply(data);
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * Connects to the printer target, or to the saved one when target is null. No printer is
     * connected while none is chosen.
     */
    public void initPrinter(String target) {
        if (target == null) target = globals.select_printer_connect;
        if (receiptPrinter != null) {
            receiptPrinter.disconnect();
            receiptPrinter = null;
        }
        if (target.equals("")) return;
        receiptPrinter = new ReceiptPrinter(this, globals.select_printer_model);
        if (!receiptPrinter.connect(target)) {
            receiptPrinter = null;
            Toast.makeText(this, "レシートプリンター【" + target + "】に接続できません", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the model series and the paper width of the chosen printer model.
     */
    public void checkPrinterSeries(String printerName) {
        globals.select_printer_model = ReceiptPrinter.seriesOf(printerName);
        globals.select_printer_paper_width = ReceiptPrinter.columnsOf(globals.select_printer_model);
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putInt("select_printer_model", globals.select_printer_model);
        editor.putInt("select_printer_paper_width", globals.select_printer_paper_width);
        editor.commit();
    }

    /**
     * Sends text to the printer; a failed print is tried again up to twice, a second apart.
     */
    void printReceiptText(final String text, final int retry) {
        if (receiptPrinter == null) initPrinter(null);
        try {
            if (receiptPrinter == null) throw new IOException("no printer");
            receiptPrinter.print(text);
            lastPrintText = text;
            globals.printer_retry_count = 0;
            setPrinterVisuality(true);
        } catch (IOException e) {
            Log.e("printReceiptText", e.toString());
            globals.printer_retry_count = retry + 1;
            if (receiptPrinter != null) receiptPrinter.disconnect();
            receiptPrinter = null;
            if (retry < 2) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printReceiptText(text, retry + 1);
                    }
                }, 1000);
            } else {
                Toast.makeText(this, "レシートを印刷できませんでした", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows or hides the toolbar's reprint item, which prints the last receipt again.
     */
    public void setPrinterVisuality(boolean visible) {
        View view = findViewById(R.id.toolbar);
        if (!(view instanceof Toolbar)) return;
        Menu menu = ((Toolbar) view).getMenu();
        MenuItem item = menu.findItem(PRINTER_MENU_ID);
        if (item == null) {
            if (!visible) return;
            item = menu.add(Menu.NONE, PRINTER_MENU_ID, Menu.NONE, "再印刷");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (lastPrintText != null) printReceiptText(lastPrintText, 0);
                    return true;
                }
            });
        }
        item.setVisible(visible && lastPrintText != null);
    }

    String printLine() {
        return TextUtils.join("", java.util.Collections.nCopies(globals.select_printer_paper_width, "-")) + "\n";
    }

    /** Receipt head: title, time, patient (unless personal data is not printed) and prescription. */
    String printHeader(String title, JSONObject kanjaJSON) {
        JSONObject patient = Jparse(kanjaJSON, "患者情報部");
        JSONObject prescription = Jparse(kanjaJSON, "処方箋情報部");
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("\n");
        sb.append(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date())).append("\n");
        sb.append(printLine());
        if (!globals.not_print_personal_info) {
            sb.append(Jgetstring(patient, "患者漢字氏名")).append(" 様  (ID:").append(Jgetstring(patient, "患者コード")).append(")\n");
        }
        sb.append("処方箋番号:").append(Jgetstring(prescription, "処方箋番号")).append("\n");
        sb.append(Jgetstring(prescription, "医療機関名")).append("\n");
        sb.append(printLine());
        return sb.toString();
    }

    /** One drug line: shelf place, name and dose. */
    String printDrugLine(JSONObject drug) {
        String name = Jgetstring(drug, "販売名");
        if (name.equals("")) name = Jgetstring(drug, "薬品名");
        String place = "";
        List<String[]> places = PlaceCSVtoArray(Jgetstring(drug, "場所"));
        if (places != null && !places.isEmpty() && places.get(0).length >= 3) {
            place = "[" + places.get(0)[0] + " " + places.get(0)[1] + "-" + places.get(0)[2] + "] ";
        }
        return place + name + " " + Jgetstring(drug, "服用量") + Jgetstring(drug, "服用単位") + "\n";
    }

    /**
     * Whether a drug of the picking list is printed under the print settings (drug kinds, mixes,
     * one-dose, grinding, no audit, divided doses, already picked, picking machine).
     */
    boolean isPrintTarget(JSONObject drug, JSONObject usage, int drugsInRp, String shohouID) {
        int audit = ReturnAuditFromString(Jgetstring(drug, "剤形"), Jgetstring(drug, "包装形態"), Jgetstring(drug, "包装単位"), Jgetstring(drug, "区分"));
        boolean mix = drugsInRp > 1;
        if (audit == 11 | audit == 12) {
            if (!globals.print_powder | (mix & globals.skip_print_mix_powder)) return false;
        } else if (audit == 21 | audit == 22) {
            if (!globals.print_ointment | (mix & globals.skip_print_mix_ointment)) return false;
        } else if (audit == 31) {
            if (!globals.print_liquid | (mix & globals.skip_print_mix_liquid)) return false;
        } else if (!globals.print_tablet) {
            return false;
        }
        if (globals.skipPrintOneDosePackageFlag && Jgetstring(usage, "１包化RP区分").startsWith("１包化")) return false;
        if (globals.skipPrintGrindFlag && Jgetstring(usage, "粉砕RP区分").equals("粉砕あり")) return false;
        if (globals.skipPrintNoKansaFlag && Jgetstring(drug, "種類監査スキップ").equals("1")) return false;
        if (globals.skipPrintDividedFlag && floatTostring(StringTofloat(Jgetstring(drug, "服用量"))).contains(".")) return false;
        if (enablePickingMachine() && isPickingMachineExist(Jgetstring(drug, "場所")) && !globals.print_exclusion) return false;
        if (!globals.print_if_already_picked && shohouID.equals(globals.shohouID)) {
            String yj = Jgetstring(drug, "個別医薬品コード");
            List<CustomData> picked = new ArrayList<CustomData>(globals.MainObjects);
            picked.addAll(globals.RightObjects);
            for (CustomData item : picked) {
                if (!yj.equals("") && yj.equals(Jgetstring(item.getJSONObject(), "個別医薬品コード"))) return false;
            }
        }
        return true;
    }

    /** The drugs of a prescription JSON that the print settings let through, one line each. */
    String printDrugList(JSONObject kanjaJSON, String shohouID) {
        StringBuilder sb = new StringBuilder();
        JSONObject drugs = Jparse(kanjaJSON, "薬品部");
        JSONObject usages = Jparse(kanjaJSON, "用法部");
        for (int rp = 1; rp <= drugs.length(); rp++) {
            JSONObject rpDrugs = Jparse(drugs, String.valueOf(rp));
            JSONObject usage = Jparse(usages, String.valueOf(rp));
            for (int d = 1; d <= rpDrugs.length(); d++) {
                JSONObject drug = Jparse(rpDrugs, String.valueOf(d));
                if (isPrintTarget(drug, usage, rpDrugs.length(), shohouID)) {
                    sb.append(printDrugLine(drug));
                }
            }
            if (!Jgetstring(usage, "用法名１").equals("")) sb.append("  ").append(Jgetstring(usage, "用法名１")).append("\n");
        }
        return sb.toString();
    }

    /**
     * Prints the receipt of a finished audit: the patient, the audited drugs (format 0) and the
     * drugs left with an error (errordata, when print_if_finish_audit_not_picked), copies times.
     */
    public void printPrinter(ArrayList<Map.Entry<String, CustomData>> errordata, int copies, int retry, JSONObject kanjaJSON) {
        if (globals.select_printer_connect.equals("")) return;
        if (kanjaJSON == null) kanjaJSON = globals.kanjaJSON;
        if (kanjaJSON == null) return;
        StringBuilder sb = new StringBuilder(printHeader("監査完了", kanjaJSON));
        if (globals.use_print_finish_audit_format == 0) {
            JSONObject drugs = Jparse(kanjaJSON, "薬品部");
            for (int rp = 1; rp <= drugs.length(); rp++) {
                JSONObject rpDrugs = Jparse(drugs, String.valueOf(rp));
                for (int d = 1; d <= rpDrugs.length(); d++) {
                    sb.append(printDrugLine(Jparse(rpDrugs, String.valueOf(d))));
                }
            }
        }
        if (errordata != null && !errordata.isEmpty() && globals.print_if_finish_audit_not_picked) {
            sb.append(printLine());
            for (Map.Entry<String, CustomData> entry : errordata) {
                sb.append("※").append(Jgetstring(entry.getValue().getJSONObject(), "販売名")).append(" ").append(entry.getKey()).append("\n");
            }
        }
        sb.append(printLine()).append("監査者:").append(globals.USERNAME).append("\n");
        for (int i = 0; i < copies; i++) {
            printReceiptText(sb.toString(), retry);
        }
    }

    /**
     * Prints the picking list of a prescription. When that prescription is being loaded into the
     * audit screen, printing waits (up to 10 s) until it is loaded so already picked drugs can be
     * left off; a newer call aborts the wait of an older one.
     */
    public void printCsvToJson(final String shohouID, String kanjaID) {
        if (checkPrintShelfListCountDownLatch != null) checkPrintShelfListCountDownLatch.abort();
        final AbortableCountDownLatch latch = new AbortableCountDownLatch(1);
        checkPrintShelfListCountDownLatch = latch;
        checkPrintShelfListCountDownLatchKanjaLoaded = !shohouID.equals(globals.shohouID);
        if (checkPrintShelfListCountDownLatchKanjaLoaded) latch.countDown();

        String encodedShohouID = shohouID;
        try {
            encodedShohouID = URLEncoder.encode(shohouID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csvtojson.php?filename=" + encodedShohouID + "&android_id=" + globals.android_id);
        loadDeviceJSON(15190, args, new DeviceJSONReply() {
            @Override
            public void onReply(final JSONObject data) {
                if (data == null || !Jgetstring(data, "this").equals("")) {
                    Toast.makeText(InitActivity.this, "処方内容を印刷できませんでした", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            latch.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printReceiptText(printHeader("処方内容", data) + printDrugList(data, shohouID), 0);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Prints a shelf label for a drug: name, codes and place.
     */
    public void showPrintLabel(CustomData customData) {
        JSONObject drug = customData.getJSONObject();
        final String label = Jgetstring(drug, "販売名") + "\n"
                + "YJ:" + Jgetstring(drug, "個別医薬品コード") + "\n"
                + "JAN:" + Jgetstring(drug, "ＪＡＮコード") + "\n"
                + printDrugLine(drug).replace(Jgetstring(drug, "販売名"), "").trim() + "\n";
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("ラベル印刷");
        builder.setMessage(label);
        builder.setPositiveButton("印刷する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                printReceiptText(label, 0);
            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * The receipt printer settings: the chosen printer (search or unregister), what to print and
     * when, and a test print.
     */
    public void showPrinterConfigDig() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 20);
        connected_printer_textview = new TextView(this);
        connected_printer_name_textview = new TextView(this);
        connect_printer = new Button(this);
        final TextView textview_print = new TextView(this);
        final TextView textview_print_detail = new TextView(this);
        Button print_setting = new Button(this);
        layout.addView(connected_printer_textview);
        layout.addView(connected_printer_name_textview);
        layout.addView(connect_printer);
        layout.addView(textview_print);
        layout.addView(textview_print_detail);
        layout.addView(print_setting);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);

        if (globals.select_printer_connect.equals("")) {
            connected_printer_textview.setVisibility(View.GONE);
            connected_printer_name_textview.setText("レシートプリンターは選択されていません");
            connect_printer.setText("接続するレシートプリンターの選択");
        } else {
            connected_printer_textview.setText("【" + globals.select_printer_connect + "】");
            connected_printer_name_textview.setText(globals.select_printer_name);
            connect_printer.setText("接続するレシートプリンターの選択・登録解除");
        }
        connect_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globals.select_printer_connect.equals("")) {
                    startPrinterSearch();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(InitActivity.this, R.style.AwesomeDialogTheme));
                builder.setTitle("レシートプリンター");
                builder.setPositiveButton("選択する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPrinterSearch();
                    }
                });
                builder.setNeutralButton("登録解除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        globals.select_printer_connect = "";
                        globals.select_printer_name = "";
                        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                        editor.putString("select_printer_connect", "");
                        editor.putString("select_printer_name", "");
                        editor.commit();
                        initPrinter(null);
                        connected_printer_textview.setVisibility(View.GONE);
                        connected_printer_name_textview.setText("レシートプリンターは選択されていません");
                        connect_printer.setText("接続するレシートプリンターの選択");
                    }
                });
                builder.setNegativeButton("キャンセル", null);
                builder.show();
            }
        });

        new PrintExclusionSummaryFiller(this, true, textview_print, globals.enablePickingMachine, textview_print_detail);
        print_setting.setText("印刷の設定");
        print_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintSettingDig(textview_print, textview_print_detail);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("レシートプリンター");
        builder.setView(scrollView);
        builder.setNeutralButton("テスト印刷", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (globals.select_printer_connect.equals("")) {
                    Toast.makeText(InitActivity.this, "レシートプリンターを選択して下さい", Toast.LENGTH_SHORT).show();
                } else {
                    printReceiptText("テスト印刷\n" + globals.select_printer_name + "\n" + printLine(), 0);
                }
            }
        });
        builder.setPositiveButton("閉じる", null);
        builder.show();
    }

    void startPrinterSearch() {
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        intent.putExtra(DeviceSearchActivity.EXTRA_KIND, DeviceSearchActivity.KIND_PRINTER);
        startActivityForResult(intent, 1519);
    }

    /**
     * When and what to print; each item is kept under its pref key and in globals.
     */
    void showPrintSettingDig(final TextView textview_print, final TextView textview_print_detail) {
        final String[] keys = {"use_print_finish_audit", "use_print_show_prescribe", "print_if_get_prescribe", "print_if_auto_select_prescribe",
                "print_if_touch_prescribe", "print_if_finish_audit_not_picked", "not_print_personal_info", "print_tablet", "print_powder",
                "print_ointment", "print_liquid", "skip_print_mix_powder", "skip_print_mix_ointment", "skip_print_mix_liquid",
                "print_if_already_picked", "skipPrintGrindFlag", "skipPrintOneDosePackageFlag", "skipPrintNoKansaFlag",
                "skipPrintDividedFlag", "print_exclusion"};
        String[] labels = {"監査完了時にレシートを印刷する", "処方内容を印刷する", "└処方箋の受信時に印刷する", "└処方箋の自動選択時に印刷する",
                "└患者をタッチした時に印刷する", "未ピッキングの医薬品をレシートに印刷する", "患者の個人情報を印刷しない", "錠剤を印刷する", "散剤を印刷する",
                "軟膏を印刷する", "水剤を印刷する", "混合の散剤を印刷しない", "混合の軟膏を印刷しない", "混合の水剤を印刷しない",
                "ピッキング済みの医薬品も印刷する", "粉砕を印刷しない", "一包化を印刷しない", "監査なしを印刷しない", "分割を印刷しない",
                "ピッキングマシーンの医薬品も印刷する"};
        final boolean[] values = {globals.use_print_finish_audit, globals.use_print_show_prescribe, globals.print_if_get_prescribe, globals.print_if_auto_select_prescribe,
                globals.print_if_touch_prescribe, globals.print_if_finish_audit_not_picked, globals.not_print_personal_info, globals.print_tablet, globals.print_powder,
                globals.print_ointment, globals.print_liquid, globals.skip_print_mix_powder, globals.skip_print_mix_ointment, globals.skip_print_mix_liquid,
                globals.print_if_already_picked, globals.skipPrintGrindFlag, globals.skipPrintOneDosePackageFlag, globals.skipPrintNoKansaFlag,
                globals.skipPrintDividedFlag, globals.print_exclusion};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("印刷の設定");
        builder.setMultiChoiceItems(labels, values, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                values[which] = isChecked;
            }
        });
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                for (int i = 0; i < keys.length; i++) {
                    editor.putBoolean(keys[i], values[i]);
                }
                editor.commit();
                globals.use_print_finish_audit = values[0];
                globals.use_print_show_prescribe = values[1];
                globals.print_if_get_prescribe = values[2];
                globals.print_if_auto_select_prescribe = values[3];
                globals.print_if_touch_prescribe = values[4];
                globals.print_if_finish_audit_not_picked = values[5];
                globals.not_print_personal_info = values[6];
                globals.print_tablet = values[7];
                globals.print_powder = values[8];
                globals.print_ointment = values[9];
                globals.print_liquid = values[10];
                globals.skip_print_mix_powder = values[11];
                globals.skip_print_mix_ointment = values[12];
                globals.skip_print_mix_liquid = values[13];
                globals.print_if_already_picked = values[14];
                globals.skipPrintGrindFlag = values[15];
                globals.skipPrintOneDosePackageFlag = values[16];
                globals.skipPrintNoKansaFlag = values[17];
                globals.skipPrintDividedFlag = values[18];
                globals.print_exclusion = values[19];
                new PrintExclusionSummaryFiller(InitActivity.this, true, textview_print, globals.enablePickingMachine, textview_print_detail);
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }

    /*
     * Scales and readers. A weight reaches globals.scaleg from one of three places: a network
     * scale read through the pharmacy server (LoadScale, the scale chosen in ShowDigScaleListSelect
     * is pref WhichScale), a scale on a Bluetooth serial link (globals.bt / bt2 set to scale) or a
     * scale on a USB serial adapter (SerialConnection). The serial scales send lines such as
     * "ST,+00012.34  g" (ST stable, US unstable, OL overload). A Bluetooth link set to barcode
     * hands each scanned code on like any other scanner.
     */
    AlertDialog m_dlgWeight;
    AlertDialog m_dlgWeightAddBag;
    AlertDialog m_dlgWeightContainer;
    AlertDialog m_dlgWeightRim;
    AlertDialog m_dlgWeightTakeStock;
    AlertDialog m_dlgScaleList;
    /** Shown when a serial scale keeps sending lines that cannot be read (wrong baud rate). */
    AlertDialog baudrateWarning;
    int SerialErrorCount = 0;
    UsbDeviceConnection serialConnection;
    static final String ACTION_USB_PERMISSION = "com.velvozo.USB_PERMISSION";
    static final int REQUEST_BT_DEVICE = 384;
    final Handler scaleHandler = new Handler(Looper.getMainLooper());
    final Runnable scalePolling = new Runnable() {
        @Override
        public void run() {
            LoadScale("", "", false, true);
        }
    };

    /** Answer to the USB permission request of SerialConnection. */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_USB_PERMISSION.equals(intent.getAction())) return;
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                ShowDigUSBScale(device, false);
            } else {
                Toast.makeText(context, "USB電子はかりの使用が許可されませんでした", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //////////////////////////////////////////////////////////////// 秤の値

    /**
     * Takes one line of a serial scale into globals.scaleg. Lines that hold no weight count as
     * errors; ten in a row bring up the baud rate warning.
     */
    void setScaleReading(String line) {
        String text = line.replace("\u0000", "").trim();
        if (text.equals("")) return;
        String mode = "ST";
        if (text.length() > 3 && text.charAt(2) == ',') {
            mode = text.substring(0, 2);
            text = text.substring(3);
        }
        Matcher matcher = Pattern.compile("^([+-]?)\\s*(\\d+(\\.\\d+)?)\\s*(g|mg|kg)?$").matcher(text.trim());
        if (!matcher.find() || !(mode.equals("ST") | mode.equals("US") | mode.equals("QT") | mode.equals("OL"))) {
            SerialErrorCount++;
            if (SerialErrorCount >= 10 && baudrateWarning == null) {
                baudrateWarning = showSimpleDialog("電子はかりの設定", "電子はかりから正しくデータを受信できません。電子はかりの通信速度（ボーレート）を9600bpsに設定して下さい", true);
            }
            return;
        }
        SerialErrorCount = 0;
        globals.scaleStatus = mode;
        if (mode.equals("OL")) return;
        float weight = Float.parseFloat(matcher.group(2));
        if ("mg".equals(matcher.group(4))) weight = weight / 1000;
        if ("kg".equals(matcher.group(4))) weight = weight * 1000;
        if (matcher.group(1).equals("-")) weight = -weight;
        globals.scaleg = weight;
        globals.scalegOriginal = line.trim();
        globals.scaleElapsedTime = 0;
        globals.scaleLastUpdateTime = System.currentTimeMillis();
        DialogWeightUpdate();
    }

    boolean isLocalScaleConnected() {
        boolean bt1Scale = globals.bt != null && globals.btEnable && !globals.btIsBarcode && globals.bt.getServiceState() == BluetoothState.STATE_CONNECTED;
        boolean bt2Scale = globals.bt2 != null && globals.bt2Enable && !globals.bt2IsBarcode && globals.bt2.getServiceState() == BluetoothState.STATE_CONNECTED;
        return serialConnection != null || bt1Scale || bt2Scale;
    }

    boolean isWeightDialogShowing() {
        AlertDialog alert = getWeightAlert();
        for (AlertDialog dialog : new AlertDialog[]{m_dlgWeight, m_dlgWeightRim, m_dlgWeightContainer, m_dlgWeightTakeStock, alert}) {
            if (dialog != null && dialog.isShowing()) return true;
        }
        return false;
    }

    /**
     * Reads the network scale (scale, "" for the chosen one) from the pharmacy server into
     * globals.scaleg; query is added to the request and wait makes the server hold the answer until
     * the reading changes. With update the open weight dialogs are refreshed. While a weight dialog
     * is open the reading is taken again every second. Serial scales and manual input need no
     * request: their readings arrive by themselves.
     */
    public void LoadScale(String scale, String query, boolean wait, final boolean update) {
        if (scale.equals("")) scale = globals.WhichScale;
        scaleHandler.removeCallbacks(scalePolling);
        if (globals.ScaleManualInput | globals.重量監査スキップモードDefault | scale.equals("") | isLocalScaleConnected()) {
            if (update) DialogWeightUpdate();
            return;
        }
        String encodedScale = scale;
        try {
            encodedScale = URLEncoder.encode(scale, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/scale/scale_read.php?scale=" + encodedScale + "&android_id=" + globals.android_id + query + (wait ? "&wait=true" : ""));
        loadDeviceJSON(15192, args, new DeviceJSONReply() {
            @Override
            public void onReply(JSONObject data) {
                if (data != null && data.has("計量用量")) {
                    globals.scalegOriginal = Jgetstring(data, "計量用量");
                    globals.scaleg = StringTofloat(globals.scalegOriginal);
                    globals.scaleStatus = Jgetstring(data, "計量モード");
                    globals.scaleElapsedTime = StringToint(Jgetstring(data, "経過時間"));
                    globals.scaleLastUpdateTime = System.currentTimeMillis();
                    if (update) DialogWeightUpdate();
                }
                if (isWeightDialogShowing()) scaleHandler.postDelayed(scalePolling, 1000);
            }
        });
    }

    /**
     * Shows the latest reading (globals.scaleg) in the open weight dialogs. With weight audit on, a
     * stable reading weighs the first drug picked on the audit page.
     */
    public void DialogWeightUpdate() {
        for (AlertDialog dialog : new AlertDialog[]{m_dlgWeight, m_dlgWeightRim, m_dlgWeightContainer, m_dlgWeightTakeStock}) {
            if (dialog != null && dialog.isShowing()) {
                TextView scale_weight = dialog.findViewById(R.id.scale_weight);
                if (scale_weight != null) scale_weight.setText(String.valueOf(globals.scaleg));
            }
        }
        frag_picking_pager fragment = getFragPickingPager();
        if (fragment != null && !globals.重量監査スキップモードDefault && globals.scaleStatus.equals("ST") && globals.scaleg > 0 && !globals.MainObjects.isEmpty()) {
            fragment.checkWeightWithBag(globals.MainObjects.get(0));
        }
    }

    frag_picking_pager getFragPickingPager() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container3);
        if (!(fragment instanceof frag_picking_pager)) fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof frag_picking_pager ? (frag_picking_pager) fragment : null;
    }

    /** The weight alert of the audit screen (weigh the drug), or null. */
    public AlertDialog getWeightAlert() {
        frag_picking_pager fragment = getFragPickingPager();
        return fragment == null ? null : fragment.m_dlgWeightAlert;
    }

    /** Brings the weight alert back after a weight setting changed and judges the reading again. */
    public void forceShowWeightAlert(boolean delay) {
        frag_picking_pager fragment = getFragPickingPager();
        if (fragment == null) return;
        if (fragment.m_dlgWeightAlert != null && !fragment.m_dlgWeightAlert.isShowing() && ((MainActivity) this).okToShowWeighDialog()) {
            fragment.m_dlgWeightAlert.show();
        }
        fragment.WeightUpdateDelay(delay ? 1000 : 0);
    }

    public void closeWeightAlert() {
        AlertDialog alert = getWeightAlert();
        if (alert != null && alert.isShowing()) alert.dismiss();
    }

    /** Weight typed in by hand (pref ScaleManualInput), used like a stable scale reading. */
    public void doScaleManualInput() {
        final EditText weightEditText = new EditText(this);
        weightEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("重量の手入力");
        builder.setMessage("電子はかりに表示されている重量(g)を入力して下さい");
        builder.setView(weightEditText);
        builder.setPositiveButton("決定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                globals.scalegOriginal = weightEditText.getText().toString();
                globals.scaleg = StringTofloat(globals.scalegOriginal);
                globals.scaleStatus = "ST";
                globals.scaleLastUpdateTime = System.currentTimeMillis();
                DialogWeightUpdate();
            }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }

    /** Whether any scale of the list answered within the last 15 seconds. */
    public boolean hasOKscale(JSONObject data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject scale = Jparse(data, "DATA" + i);
            if (scale.has("計量状況") && StringToint(Jgetstring(scale, "経過時間")) <= 15) return true;
        }
        return false;
    }

    public void showScaleNotResponseAlert(String scaleName, boolean showSelect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("電子はかりが応答しません");
        builder.setIcon(R.drawable.icon_alart);
        builder.setMessage("電子はかり【" + scaleName + "】から応答がありません。電子はかりの電源と接続を確認して下さい");
        if (showSelect) {
            builder.setPositiveButton("電子はかりを選択", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowDigScaleListSelect(true);
                }
            });
        }
        builder.setNegativeButton("閉じる", null);
        builder.show();
    }

    public void showScaleNotResponseAlertNoConfig(String scaleName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("電子はかりが設定されていません");
        builder.setIcon(R.drawable.icon_alart);
        builder.setMessage("電子はかり【" + scaleName + "】はサーバーで設定されていません。サーバーの電子はかりの設定を確認するか、別の電子はかりを選択して下さい");
        builder.setPositiveButton("電子はかりを選択", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowDigScaleListSelect(true);
            }
        });
        builder.setNegativeButton("閉じる", null);
        builder.show();
    }

    /**
     * The network scales known to the pharmacy server; with withOptions also picking only (when a
     * scale answers), manual input and weight audit skip mode. ScaleItemClickListener
     * applies the choice.
     */
    public void ShowDigScaleListSelect(final boolean withOptions) {
        if (m_dlgScaleList != null && m_dlgScaleList.isShowing()) m_dlgScaleList.dismiss();
        Bundle args = new Bundle();
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/scale/scale_list.php?android_id=" + globals.android_id);
        createProgressBar();
        loadDeviceJSON(15191, args, new DeviceJSONReply() {
            @Override
            public void onReply(JSONObject data) {
                dismissProgressBar();
                JSONObject list = null;
                if (data != null && Jgetstring(data, "this").equals("")) {
                    list = data;
                } else if (data != null && !"kara".equals(Jgetstring(data, "this"))) {
                    Toast.makeText(InitActivity.this, "通信エラー 電子はかりの一覧を取得できません", Toast.LENGTH_SHORT).show();
                }
                boolean hasOkScale = list != null && hasOKscale(list);
                ArrayList<String> rows = new ArrayList<String>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject scale = Jparse(list, "DATA" + i);
                    String state = "";
                    if (!scale.has("計量状況")) state = "（未設定）";
                    else if (StringToint(Jgetstring(scale, "経過時間")) > 15) state = "（応答なし）";
                    rows.add(Jgetstring(scale, "計量名前") + state);
                }
                if (withOptions) {
                    if (hasOkScale) rows.add("ピッキング専用（この端末では重量監査を行わない）");
                    rows.add("手入力");
                    rows.add("重量監査スキップモード");
                }
                ListView listView = new ListView(InitActivity.this);
                listView.setAdapter(new ArrayAdapter<String>(InitActivity.this, android.R.layout.simple_list_item_1, rows));
                listView.setOnItemClickListener(new ScaleItemClickListener(InitActivity.this, withOptions ? 2 : 0, false, list, hasOkScale));
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(InitActivity.this, R.style.AwesomeDialogTheme));
                builder.setTitle("電子はかりの選択");
                builder.setView(listView);
                builder.setNegativeButton("キャンセル", null);
                m_dlgScaleList = builder.show();
            }
        });
    }

    /** Hands a quantity on to the quantity list of the open drug dialog (stocktaking). */
    public void NumInputEnter(float allchozai, String JANcode) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("DigDrug");
        if (dialog == null) return;
        Fragment page = dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
        if (page instanceof frag_dialog_pager_main) {
            ((frag_dialog_pager_main) page).NumInputEnter(allchozai, JANcode);
        }
    }

    /** Writes the added bag (id, count, weight) into the drug's prescription object. */
    public void putAddBagJSON(CustomData customData, String addBagID, String addBagNum, String addBagWeight) {
        JSONObject drug = customData.getJSONObject();
        try {
            drug.put("add_bag_id", addBagID);
            drug.put("add_bag_num", addBagNum);
            drug.put("add_bag_weight", addBagWeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customData.setAddBagNum((int) StringTofloat(addBagNum));
    }

    /** Reloads the patient view from the prescription and the picked lists. */
    public void updateArray() {
        new KanjaObjectReloader(this);
    }

    //////////////////////////////////////////////////////////////// USB

    /**
     * Whether barcodes come from a reader that types like a keyboard (USB or Bluetooth HID), as a
     * connected hardware keyboard shows; the settings force_barcode_input / no_barcode_input
     * override it. With init the answer is kept in globals.USBConnected.
     */
    public boolean USBcheck(boolean init, Configuration config) {
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        boolean connected;
        if (pref.getBoolean("no_barcode_input", false)) {
            connected = false;
        } else if (pref.getBoolean("force_barcode_input", false)) {
            connected = true;
        } else {
            connected = config.keyboard != Configuration.KEYBOARD_NOKEYS && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        }
        if (init) globals.USBConnected = connected;
        return connected;
    }

    /** The interface of a USB serial adapter (bulk in endpoint, not a keyboard), or null. */
    UsbInterface getSerialInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) continue;
            if (getSerialInEndpoint(usbInterface) != null) return usbInterface;
        }
        return null;
    }

    UsbEndpoint getSerialInEndpoint(UsbInterface usbInterface) {
        for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(j);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) return endpoint;
        }
        return null;
    }

    /** Connects the first USB serial adapter (a USB scale), asking for permission first. */
    public void SerialConnection() {
        if (serialConnection != null) return;
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager == null) return;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (getSerialInterface(device) == null) continue;
            if (usbManager.hasPermission(device)) {
                ShowDigUSBScale(device, false);
            } else {
                Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
                usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
            }
            return;
        }
    }

    void setUSBScaleCondition(String text) {
        if (globals.USBScaleCondition != null) globals.USBScaleCondition.setText(text);
    }

    /**
     * Opens the USB scale device (9600 bps, 8N1) and reads its lines on a worker thread; with
     * showDialog shows the scale settings (USB state and last line, auto connect, network scale).
     */
    public void ShowDigUSBScale(UsbDevice device, boolean showDialog) {
        if (device != null && serialConnection == null) {
            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            UsbInterface usbInterface = getSerialInterface(device);
            final UsbDeviceConnection connection = usbInterface == null ? null : usbManager.openDevice(device);
            if (connection == null) {
                setUSBScaleCondition("USB電子はかりに接続できません");
            } else {
                connection.claimInterface(usbInterface, true);
                connection.controlTransfer(0x21, 0x20, 0, 0, new byte[]{(byte) 0x80, 0x25, 0, 0, 0, 0, 8}, 7, 1000);
                final UsbEndpoint endpoint = getSerialInEndpoint(usbInterface);
                serialConnection = connection;
                setUSBScaleCondition("USB電子はかり：" + device.getDeviceName() + " に接続しました");
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UsbRequest request = new UsbRequest();
                        request.initialize(connection, endpoint);
                        ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
                        StringBuilder received = new StringBuilder();
                        while (serialConnection == connection) {
                            buffer.clear();
                            if (!request.queue(buffer, buffer.capacity()) || connection.requestWait() == null) break;
                            received.append(new String(buffer.array(), 0, buffer.position(), StandardCharsets.US_ASCII));
                            int end;
                            while ((end = received.indexOf("\n")) >= 0) {
                                final String line = received.substring(0, end);
                                received.delete(0, end + 1);
                                scaleHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (globals.USBScalelog != null) globals.USBScalelog.setText(line.trim());
                                        setScaleReading(line);
                                    }
                                });
                            }
                        }
                        request.close();
                    }
                });
                reader.setDaemon(true);
                reader.start();
            }
        }
        if (!showDialog) return;

        final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 20);
        globals.USBScaleCondition = new TextView(this);
        globals.USBScalelog = new TextView(this);
        globals.USBScaleCondition.setText(serialConnection != null ? "USB電子はかり：接続中" : "USB電子はかり：未接続");
        globals.USBScalelog.setText(globals.scalegOriginal);
        final CheckBox autoConnect = new CheckBox(this);
        autoConnect.setText("USB電子はかりに自動で接続する");
        autoConnect.setChecked(pref.getBoolean("USBScaleAutoConnect", true));
        autoConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("USBScaleAutoConnect", autoConnect.isChecked());
                editor.commit();
            }
        });
        Button connect = new Button(this);
        connect.setText("USB電子はかりに接続する");
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialConnection();
                if (serialConnection == null) setUSBScaleCondition("USB電子はかりが見つかりません");
            }
        });
        TextView networkScale = new TextView(this);
        networkScale.setText("ネットワーク電子はかり：" + (globals.ScaleManualInput ? "手入力" : pref.getString("WhichScaleName", "")));
        Button selectScale = new Button(this);
        selectScale.setText("ネットワーク電子はかりの選択");
        selectScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigScaleListSelect(true);
            }
        });
        Button scaleSetting = new Button(this);
        scaleSetting.setText("重量監査の設定");
        scaleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) InitActivity.this).ShowDigConfig(1);
            }
        });
        layout.addView(globals.USBScaleCondition);
        layout.addView(globals.USBScalelog);
        layout.addView(autoConnect);
        layout.addView(connect);
        layout.addView(networkScale);
        layout.addView(selectScale);
        layout.addView(scaleSetting);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("電子はかり");
        builder.setView(layout);
        builder.setPositiveButton("閉じる", null);
        builder.show();
    }

    /** Stops the scale readings when the screen goes away; the Bluetooth links too when it ends. */
    public void ScaleProcessForExit() {
        scaleHandler.removeCallbacks(scalePolling);
        if (serialConnection != null) {
            UsbDeviceConnection connection = serialConnection;
            serialConnection = null;
            connection.close();
        }
        if (isFinishing()) {
            for (BluetoothSPP bt : new BluetoothSPP[]{globals.bt, globals.bt2}) {
                if (bt != null && bt.isServiceAvailable()) bt.stopService();
            }
        }
    }

    //////////////////////////////////////////////////////////////// Bluetooth

    BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Sets up the two Bluetooth serial links (globals.bt, bt2) from the settings and starts the
     * enabled ones; reset stops them first. Bluetooth is switched on when the setting asks for it;
     * the links then start on the state broadcast (BTBroadcastReceiver).
     */
    public void BTinit(boolean reset) {
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        globals.btIsBarcode = pref.getBoolean("btIsBarcode", true);
        globals.bt2IsBarcode = pref.getBoolean("bt2IsBarcode", true);
        globals.btDeviceAddress = pref.getString("autoConnect", "");
        globals.bt2DeviceAddress = pref.getString("autoConnect2", "");
        for (final boolean isBt1 : new boolean[]{true, false}) {
            BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
            if (bt != null && reset && bt.isServiceAvailable()) bt.stopService();
            if (bt == null) {
                bt = new BluetoothSPP(getApplicationContext());
                if (isBt1) globals.bt = bt; else globals.bt2 = bt;
            }
            bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
                @Override
                public void onDataReceived(byte[] data, String message) {
                    BluetoothDataReceived(message, isBt1);
                }
            });
            bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
                @Override
                public void onDeviceConnected(String name, String address) {
                    setBTCondition(isBt1, name + " に接続しました");
                }

                @Override
                public void onDeviceDisconnected() {
                    setBTCondition(isBt1, "切断されました");
                }

                @Override
                public void onDeviceConnectionFailed() {
                    setBTCondition(isBt1, "接続できません");
                }
            });
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !(globals.btEnable | globals.bt2Enable)) return;
        if (!adapter.isEnabled()) {
            if (pref.getBoolean("起動時にbluetoothを有効にする", globals.起動時にbluetoothを有効にするDefault)) {
                checkBTPermissions(true);
                try {
                    adapter.enable();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        startBluetoothLink(true);
        startBluetoothLink(false);
    }

    void startBluetoothLink(boolean isBt1) {
        BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
        if (bt == null || !(isBt1 ? globals.btEnable : globals.bt2Enable)) return;
        if (!bt.isServiceAvailable()) {
            bt.setupService();
            bt.startService(false);
        }
        bluetoothForceConnectIfAutoConnectTrue(isBt1);
    }

    void setBTCondition(boolean isBt1, String text) {
        TextView condition = isBt1 ? globals.BTBarcodeCondition : globals.BTBarcodeCondition2;
        if (condition != null) condition.setText(text);
    }

    /** Text from a Bluetooth link: a scanned code from a reader, weight lines from a scale. */
    void BluetoothDataReceived(String message, boolean isBt1) {
        TextView log = isBt1 ? globals.BTBarcodeLog : globals.BTBarcodeLog2;
        if (log != null) log.setText(message.trim());
        if (isBt1 ? globals.btIsBarcode : globals.bt2IsBarcode) {
            String code = message.replaceAll("[\r\n]", "");
            if (!code.equals("")) ((MainActivity) this).barcodeInitNeedOnlyFromAndAllText(code, 2, 1);
        } else {
            for (String line : message.split("\n")) {
                setScaleReading(line);
            }
        }
    }

    /**
     * Connects the link to its saved device when it is enabled and set to connect automatically;
     * it keeps retrying only while this screen is in front. Returns whether it tries.
     */
    public boolean bluetoothForceConnectIfAutoConnectTrue(boolean isBt1) {
        BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
        String address = isBt1 ? globals.btDeviceAddress : globals.bt2DeviceAddress;
        boolean autoConnect = getSharedPreferences("user_data", MODE_PRIVATE).getBoolean(isBt1 ? "自動的にbluetoothリーダーに接続" : "自動的にbluetoothリーダーに接続2",
                isBt1 ? globals.自動的にbluetoothリーダーに接続Default : globals.自動的にbluetoothリーダーに接続2Default);
        if (bt == null || !(isBt1 ? globals.btEnable : globals.bt2Enable) || !autoConnect || address.equals("")
                || !bt.isServiceAvailable() || bt.getServiceState() == BluetoothState.STATE_CONNECTED) {
            return false;
        }
        if (globals.Bluetoothで自動接続時にActivityがOnPause中にループさせない) {
            bt.autoConnect(address);
        } else {
            bt.connect(address);
        }
        return true;
    }

    /**
     * Connects the enabled links (bt2 first when reverse) and tells whether one of them is a
     * scale.
     */
    public boolean bluetoothForceConnectCheck(boolean reverse) {
        bluetoothForceConnectIfAutoConnectTrue(!reverse);
        bluetoothForceConnectIfAutoConnectTrue(reverse);
        return (globals.btEnable & !globals.btIsBarcode) | (globals.bt2Enable & !globals.bt2IsBarcode);
    }

    /**
     * A USB scale takes precedence: while one is connected the Bluetooth links set to scale are
     * stopped, so only one scale feeds the weight audit.
     */
    public void scaleCheckAndBTdisable(boolean showMessage) {
        if (serialConnection == null) return;
        boolean stopped = false;
        for (boolean isBt1 : new boolean[]{true, false}) {
            BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
            if (bt != null && !(isBt1 ? globals.btIsBarcode : globals.bt2IsBarcode) && bt.isServiceAvailable()) {
                bt.stopService();
                setBTCondition(isBt1, "USB電子はかりを使用中のため停止しました");
                stopped = true;
            }
        }
        if (stopped & showMessage) Toast.makeText(this, "USB電子はかりを使用するため、Bluetoothの電子はかりを停止しました", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the Bluetooth permissions of Android 12 and later one at a time (request codes 3
     * connect, 4 scan, 5 advertise; onRequestPermissionsResult asks for the next).
     */
    public void checkBTPermissions(boolean request) {
        if (Build.VERSION.SDK_INT < 31) return;
        String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE};
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                if (request) requestPermission(3 + i);
                return;
            }
        }
    }

    /** The device chosen for a link on the device list (request REQUEST_BT_DEVICE). */
    public void bluetoothOnActivityResult(BluetoothSPP bt, int requestCode, int resultCode, Intent data, boolean isBt1) {
        if (requestCode != REQUEST_BT_DEVICE || resultCode != RESULT_OK || data == null) return;
        String address = data.getStringExtra(DeviceSearchActivity.EXTRA_ADDRESS);
        if (address == null) return;
        if (isBt1) globals.btDeviceAddress = address; else globals.bt2DeviceAddress = address;
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putString(isBt1 ? "autoConnect" : "autoConnect2", address);
        editor.commit();
        TextView selected = isBt1 ? globals.BTBarcodeSelectedTextView : globals.BTBarcodeSelectedTextView2;
        if (selected != null) selected.setText(address);
        if (bt != null) {
            if (!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(false);
            }
            bt.connect(address);
        }
    }

    /**
     * Settings of the two Bluetooth serial links (wireless readers and scales): use, kind,
     * device, automatic connection, state and the last data received.
     */
    public void ShowDigBTSerial() {
        checkBTPermissions(true);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 20);
        for (final boolean isBt1 : new boolean[]{true, false}) {
            final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
            TextView title = new TextView(this);
            title.setText(isBt1 ? "無線リーダー1" : "無線リーダー2");
            final ToggleButton enable = new ToggleButton(this);
            enable.setTextOn("使用する");
            enable.setTextOff("使用しない");
            enable.setChecked(isBt1 ? globals.btEnable : globals.bt2Enable);
            final ToggleButton kind = new ToggleButton(this);
            kind.setTextOn("電子はかり");
            kind.setTextOff("バーコードリーダー");
            kind.setChecked(!(isBt1 ? globals.btIsBarcode : globals.bt2IsBarcode));
            TextView selected = new TextView(this);
            selected.setText(isBt1 ? globals.btDeviceAddress : globals.bt2DeviceAddress);
            Button choose = new Button(this);
            choose.setText("接続する機器を選択");
            final CheckBox autoConnect = new CheckBox(this);
            autoConnect.setText("自動的に接続する");
            autoConnect.setChecked(pref.getBoolean(isBt1 ? "自動的にbluetoothリーダーに接続" : "自動的にbluetoothリーダーに接続2",
                    isBt1 ? globals.自動的にbluetoothリーダーに接続Default : globals.自動的にbluetoothリーダーに接続2Default));
            TextView condition = new TextView(this);
            BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
            condition.setText(bt != null && bt.getServiceState() == BluetoothState.STATE_CONNECTED ? (isBt1 ? globals.btDeviceAddress : globals.bt2DeviceAddress) + " に接続中" : "未接続");
            TextView log = new TextView(this);
            if (isBt1) {
                globals.BTBarcodeToggleButton = enable;
                globals.BTScaleToggleButton = kind;
                globals.BTBarcodeSelectedTextView = selected;
                globals.BTBarcodeAutoConnect = autoConnect;
                globals.BTBarcodeCondition = condition;
                globals.BTBarcodeLog = log;
            } else {
                globals.BTBarcodeToggleButton2 = enable;
                globals.BTScaleToggleButton2 = kind;
                globals.BTBarcodeSelectedTextView2 = selected;
                globals.BTBarcodeAutoConnect2 = autoConnect;
                globals.BTBarcodeCondition2 = condition;
                globals.BTBarcodeLog2 = log;
            }
            enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isBt1) globals.btEnable = isChecked; else globals.bt2Enable = isChecked;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(isBt1 ? "btEnable" : "bt2Enable", isChecked);
                    editor.commit();
                    BluetoothSPP bt = isBt1 ? globals.bt : globals.bt2;
                    if (isChecked) {
                        BTinit(false);
                    } else if (bt != null && bt.isServiceAvailable()) {
                        bt.stopService();
                        setBTCondition(isBt1, "未接続");
                    }
                }
            });
            kind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isBt1) globals.btIsBarcode = !isChecked; else globals.bt2IsBarcode = !isChecked;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(isBt1 ? "btIsBarcode" : "bt2IsBarcode", !isChecked);
                    editor.commit();
                }
            });
            autoConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(isBt1 ? "自動的にbluetoothリーダーに接続" : "自動的にbluetoothリーダーに接続2", autoConnect.isChecked());
                    editor.commit();
                    bluetoothForceConnectIfAutoConnectTrue(isBt1);
                }
            });
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globals.StartBluetoothConnectActivityIsBarcode = isBt1 ? 1 : 2;
                    Intent intent = new Intent(InitActivity.this, DeviceSearchActivity.class);
                    intent.putExtra(DeviceSearchActivity.EXTRA_KIND, DeviceSearchActivity.KIND_BLUETOOTH);
                    startActivityForResult(intent, REQUEST_BT_DEVICE);
                }
            });
            layout.addView(title);
            layout.addView(enable);
            layout.addView(kind);
            layout.addView(selected);
            layout.addView(choose);
            layout.addView(autoConnect);
            layout.addView(condition);
            layout.addView(log);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("無線リーダー・電子はかり（Bluetooth）");
        builder.setView(scrollView);
        builder.setPositiveButton("閉じる", null);
        builder.show();
    }

    /*
     * Picking machine and LED shelf. Both are driven through the pharmacy server
     * (core/picking_machine/*.php): it reports the installed machines and the LED colour of each
     * device, takes picking tasks (task_* fields) and LED requests (led_* fields).
     */

    /** Whether the pharmacy has a picking machine or LED shelf; asks the server while unknown. */
    public boolean isPickingMachine() {
        if (globals.pickingMachineInstallNum < 0 & globals.ledMachineInstallNum < 0) {
            setPickingMachineConfigDigInit(false);
        }
        return globals.pickingMachineInstallNum > 0 | globals.ledMachineInstallNum > 0;
    }

    /** Whether a place CSV puts the drug in the picking machine (shelf ID -1 or -2). */
    public boolean isPickingMachineExist(String 場所) {
        List<String[]> places = PlaceCSVtoArray(場所);
        if (places == null) return false;
        for (String[] place : places) {
            if (place.length >= 9 && (place[7].equals("-1") | place[7].equals("-2"))) return true;
        }
        return false;
    }

    /** Whether this device uses the picking machine (set in the picking machine settings). */
    public boolean enablePickingMachine() {
        return globals.enablePickingMachine;
    }

    String getLedMachineDevice(int color) {
        switch (color) {
            case 1: return globals.ledMachineDevice1;
            case 2: return globals.ledMachineDevice2;
            case 3: return globals.ledMachineDevice3;
            case 4: return globals.ledMachineDevice4;
            case 5: return globals.ledMachineDevice5;
            default: return "";
        }
    }

    void setLedMachineDevice(int color, String device) {
        if (color == 1) globals.ledMachineDevice1 = device;
        if (color == 2) globals.ledMachineDevice2 = device;
        if (color == 3) globals.ledMachineDevice3 = device;
        if (color == 4) globals.ledMachineDevice4 = device;
        if (color == 5) globals.ledMachineDevice5 = device;
    }

    /** The LED colour (1 to 5) set for a device, 0 for none. */
    int getLedColorOf(String device) {
        for (int color = 1; color <= 5; color++) {
            if (getLedMachineDevice(color).equals(device)) return color;
        }
        return 0;
    }

    String deviceName(String device) {
        if (device.equals("")) return "未設定";
        if (device.equals(globals.android_id)) return "この端末";
        return device;
    }

    /**
     * Reads the state of the picking machine and LED shelf from the server into globals and, with
     * showDialog, shows their settings for this device. When the answer first shows machines
     * while the main menu is up, the menu is built again to show their cards.
     */
    public void setPickingMachineConfigDigInit(final boolean showDialog) {
        final boolean wasPickingMachine = globals.pickingMachineInstallNum > 0 | globals.ledMachineInstallNum > 0;
        Bundle args = new Bundle();
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_machine/picking_machine_status.php?android_id=" + globals.android_id);
        loadDeviceJSON(15193, args, new DeviceJSONReply() {
            @Override
            public void onReply(JSONObject data) {
                if (data == null || !Jgetstring(data, "this").equals("")) {
                    if (showDialog) Toast.makeText(InitActivity.this, "通信エラー ピッキング支援機器の状態を取得できません", Toast.LENGTH_SHORT).show();
                    return;
                }
                globals.pickingMachineInstallNum = StringToint(Jgetstring(data, "picking_machine_install_num"));
                globals.ledMachineInstallNum = StringToint(Jgetstring(data, "led_machine_install_num"));
                globals.pickingMachineParentDevice = Jgetstring(data, "picking_machine_parent_device");
                for (int color = 1; color <= 5; color++) {
                    setLedMachineDevice(color, Jgetstring(data, "led_machine_device" + color));
                }
                globals.pickingMachineUpsConnected = Jgetstring(data, "ups_connected").equals("1");
                globals.pickingMachineUpsStatus = StringToint(Jgetstring(data, "ups_status"));
                globals.pickingMachineUpsAlert = StringToint(Jgetstring(data, "ups_alert"));
                globals.pickingMachineUpsInV = StringTofloat(Jgetstring(data, "ups_in_v"));
                globals.pickingMachineUpsOutV = StringTofloat(Jgetstring(data, "ups_out_v"));
                globals.pickingMachineUpsLoad = StringToint(Jgetstring(data, "ups_load"));
                globals.pickingMachineUpsInF = StringTofloat(Jgetstring(data, "ups_in_f"));
                globals.pickingMachineUpsCharge = StringTofloat(Jgetstring(data, "ups_charge"));
                globals.pickingMachineUpsTemp = StringTofloat(Jgetstring(data, "ups_temp"));

                boolean isPickingMachine = globals.pickingMachineInstallNum > 0 | globals.ledMachineInstallNum > 0;
                if (isPickingMachine != wasPickingMachine && ((MainActivity) InitActivity.this).getNowFragmentMain()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment_main()).commitAllowingStateLoss();
                }
                if (showDialog) showPickingMachineConfigDig();
            }
        });
    }

    void showPickingMachineConfigDig() {
        final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 20, 40, 20);

        final TextView nowPickingMachineText1 = new TextView(this);
        nowPickingMachineText1.setText("自動ピッキングマシーン");
        final CheckBox enablePicking = new CheckBox(this);
        enablePicking.setText("この端末で使用する");
        enablePicking.setChecked(globals.enablePickingMachine);
        final TextView nowPickingMachineText2 = new TextView(this);
        nowPickingMachineText2.setText("設置台数：" + Math.max(globals.pickingMachineInstallNum, 0));
        final TextView nowPickingMachineEnable = new TextView(this);
        nowPickingMachineEnable.setText("処方箋の読込時に医薬品のピッキングを指示します");
        final TextView nowPickingMachineStatus = new TextView(this);
        nowPickingMachineStatus.setText(globals.pickingMachineUpsConnected
                ? "UPS：状態" + globals.pickingMachineUpsStatus + " 警告" + globals.pickingMachineUpsAlert + " 入力" + globals.pickingMachineUpsInV + "V 出力" + globals.pickingMachineUpsOutV
                + "V 負荷" + globals.pickingMachineUpsLoad + "% " + globals.pickingMachineUpsInF + "Hz 充電" + globals.pickingMachineUpsCharge + "% " + globals.pickingMachineUpsTemp + "℃"
                : "UPS：未接続");
        final TextView parentPickingMachine = new TextView(this);
        parentPickingMachine.setText("親機：" + deviceName(globals.pickingMachineParentDevice));
        final CheckBox checkBoxEnableParentPickingMachine = new CheckBox(this);
        checkBoxEnableParentPickingMachine.setText("この端末を親機にする");
        checkBoxEnableParentPickingMachine.setChecked(globals.pickingMachineParentDevice.equals(globals.android_id));
        final Button picking_machine_filling = new Button(this);
        picking_machine_filling.setText("入庫");
        final CheckBox optimize = new CheckBox(this);
        optimize.setText("棚の順にピッキングを指示する");
        optimize.setChecked(globals.optimizePickingMachine);

        final TextView nowLedMachineText1 = new TextView(this);
        nowLedMachineText1.setText("LED棚");
        final CheckBox enableLed = new CheckBox(this);
        enableLed.setText("この端末で使用する");
        enableLed.setChecked(globals.enableLedMachine);
        final TextView nowLedMachineEnable = new TextView(this);
        nowLedMachineEnable.setText("患者を選択すると医薬品の棚が光ります");
        final TextView nowLedMachineStatus = new TextView(this);
        nowLedMachineStatus.setText("設置数：" + Math.max(globals.ledMachineInstallNum, 0));
        final TextView nowLedMachineText2 = new TextView(this);
        nowLedMachineText2.setText("色の割り当て");
        final TextView[] ledStatus = new TextView[5];
        String[] colorNames = {"赤", "青", "緑", "橙", "紫"};
        for (int i = 0; i < 5; i++) {
            ledStatus[i] = new TextView(this);
            ledStatus[i].setText(colorNames[i] + "：" + deviceName(getLedMachineDevice(i + 1)));
        }
        final Button showLedSetting = new Button(this);
        showLedSetting.setText("この端末の色を設定");
        showLedSetting.setOnClickListener(new LedMenuListener(this));

        for (View view : new View[]{nowPickingMachineText1, enablePicking, nowPickingMachineText2, nowPickingMachineEnable, nowPickingMachineStatus,
                parentPickingMachine, checkBoxEnableParentPickingMachine, optimize, picking_machine_filling, nowLedMachineText1, enableLed,
                nowLedMachineEnable, nowLedMachineStatus, nowLedMachineText2, ledStatus[0], ledStatus[1], ledStatus[2], ledStatus[3], ledStatus[4], showLedSetting}) {
            layout.addView(view);
        }
        new PickingMachineControlsEnabler(this, globals.enablePickingMachine, nowPickingMachineText1, nowPickingMachineText2, nowPickingMachineEnable,
                nowPickingMachineStatus, parentPickingMachine, checkBoxEnableParentPickingMachine, picking_machine_filling);
        new LedMachineControlsEnabler(this, globals.enableLedMachine, nowLedMachineText1, nowLedMachineEnable, nowLedMachineStatus, nowLedMachineText2,
                ledStatus[0], ledStatus[1], ledStatus[2], ledStatus[3], ledStatus[4], showLedSetting);

        enablePicking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("enablePickingMachine", isChecked);
                editor.commit();
                new PickingMachineControlsEnabler(InitActivity.this, isChecked, nowPickingMachineText1, nowPickingMachineText2, nowPickingMachineEnable,
                        nowPickingMachineStatus, parentPickingMachine, checkBoxEnableParentPickingMachine, picking_machine_filling);
            }
        });
        enableLed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("enableLedMachine", isChecked);
                editor.commit();
                new LedMachineControlsEnabler(InitActivity.this, isChecked, nowLedMachineText1, nowLedMachineEnable, nowLedMachineStatus, nowLedMachineText2,
                        ledStatus[0], ledStatus[1], ledStatus[2], ledStatus[3], ledStatus[4], showLedSetting);
            }
        });
        optimize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globals.optimizePickingMachine = isChecked;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("optimizePickingMachine", isChecked);
                editor.commit();
            }
        });
        checkBoxEnableParentPickingMachine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Bundle args = new Bundle();
                args.putString("android_id", globals.android_id);
                args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_machine/picking_machine_parent_set.php?option=" + (isChecked ? 1 : 2));
                loadDeviceJSON(15197, args, new DeviceJSONReply() {
                    @Override
                    public void onReply(JSONObject data) {
                        if ("ok".equals(Jgetstring(data, "this"))) {
                            globals.pickingMachineParentDevice = isChecked ? globals.android_id : "";
                            parentPickingMachine.setText("親機：" + deviceName(globals.pickingMachineParentDevice));
                        } else {
                            Toast.makeText(InitActivity.this, "通信エラー", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        builder.setTitle("ピッキング支援機器");
        builder.setView(scrollView);
        builder.setPositiveButton("閉じる", null);
        final AlertDialog dialog = builder.show();
        picking_machine_filling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showClosePickingMachineFillingDialog(0, null, "", "", 0);
            }
        });
    }

    /**
     * Sets (type 1) or clears (type 2) LED colour color for device on the server; ledNo is the
     * colour slot of globals.ledMachineDevice1..5.
     */
    public void setPickingLedMachineDevice(final int ledNo, final String device, final int type, int color) {
        Bundle args = new Bundle();
        args.putInt("カウント", 1);
        args.putString("led_type0", String.valueOf(type));
        args.putString("led_color0", String.valueOf(color));
        args.putString("android_id", device);
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_machine/led_device_set.php?option=" + type);
        loadDeviceJSON(15194, args, new DeviceJSONReply() {
            @Override
            public void onReply(JSONObject data) {
                if (!"ok".equals(Jgetstring(data, "this"))) {
                    Toast.makeText(InitActivity.this, "通信エラー LED棚を設定できませんでした", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type == 1) {
                    int old = getLedColorOf(device);
                    if (old != 0) setLedMachineDevice(old, "");
                    setLedMachineDevice(ledNo, device);
                    Toast.makeText(InitActivity.this, "LED棚の色を設定しました", Toast.LENGTH_SHORT).show();
                } else {
                    setLedMachineDevice(ledNo, "");
                    Toast.makeText(InitActivity.this, "LED棚の色を解除しました", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On loading a prescription: lights the shelves of its drugs in this device's LED colour
     * (with the LED shelf on) and asks the picking machine for the drugs it holds.
     */
    public void setLedMachineStatus(String androidID, List<CustomData> objects, String shohouID, String kanjaID) {
        Bundle args = new Bundle();
        int count = 0;
        String color = String.valueOf(getLedColorOf(androidID));
        List<CustomData> machineDrugs = new ArrayList<CustomData>();
        for (CustomData item : objects) {
            JSONObject drug = item.getJSONObject();
            String place = Jgetstring(drug, "場所");
            if (isPickingMachineExist(place)) {
                machineDrugs.add(item);
                continue;
            }
            if (!globals.enableLedMachine) continue;
            List<String[]> places = PlaceCSVtoArray(place);
            for (int p = 0; places != null && p < places.size(); p++) {
                String[] row = places.get(p);
                if (row.length < 9) continue;
                String i = String.valueOf(count);
                args.putString("led_type" + i, "1");
                args.putString("led_color" + i, color);
                args.putString("led_shelf_id" + i, row[7]);
                args.putString("led_shelf_vert" + i, row[3]);
                args.putString("led_shelf_hori" + i, row[4]);
                args.putString("led_yj_code" + i, Jgetstring(drug, "個別医薬品コード"));
                args.putString("led_yj_code_type" + i, "1");
                args.putString("led_shohou_id" + i, shohouID);
                args.putString("led_kanja_id" + i, kanjaID);
                count++;
            }
        }
        if (count > 0) {
            args.putInt("カウント", count);
            args.putString("android_id", androidID);
            args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_machine/led_status_set.php");
            loadDeviceJSON(15195, args, new DeviceJSONReply() {
                @Override
                public void onReply(JSONObject data) {
                    if (!"ok".equals(Jgetstring(data, "this"))) {
                        Toast.makeText(InitActivity.this, "通信エラー LED棚を点灯できませんでした", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (!machineDrugs.isEmpty()) {
            sendPickingMachineTask(machineDrugs, globals.kanjaJSON, 1, false, false);
        }
    }

    /**
     * Sends picking tasks for drugs to the picking machine: taskType 1 for a prescription, 2 for
     * a single drug; kanjaJSON (may be null) gives the patient and prescription. With
     * optimizePickingMachine the tasks follow the shelf order; urgent raises their priority.
     */
    public void sendPickingMachineTask(List<CustomData> drugs, JSONObject kanjaJSON, int taskType, final boolean showMessage, boolean urgent) {
        List<CustomData> tasks = new ArrayList<CustomData>(drugs);
        if (globals.optimizePickingMachine) {
            Collections.sort(tasks, new Comparator<CustomData>() {
                @Override
                public int compare(CustomData a, CustomData b) {
                    return StringToint(Jgetstring(a.getJSONObject(), "棚場所順")) - StringToint(Jgetstring(b.getJSONObject(), "棚場所順"));
                }
            });
        }
        if (kanjaJSON == null) kanjaJSON = new JSONObject();
        JSONObject patient = Jparse(kanjaJSON, "患者情報部");
        JSONObject prescription = Jparse(kanjaJSON, "処方箋情報部");
        Bundle args = new Bundle();
        for (int t = 0; t < tasks.size(); t++) {
            JSONObject drug = tasks.get(t).getJSONObject();
            String i = String.valueOf(t);
            args.putString("task_yj_code" + i, Jgetstring(drug, "個別医薬品コード"));
            args.putString("task_yj_code_type" + i, "1");
            args.putString("販売名" + i, Jgetstring(drug, "販売名"));
            args.putString("使用数" + i, Jgetstring(drug, "服用量"));
            args.putString("task_priority" + i, urgent ? "1" : "0");
            args.putString("task_type" + i, String.valueOf(taskType));
            args.putString("shohou_id" + i, Jgetstring(prescription, "処方箋番号"));
            args.putString("kanja_name" + i, Jgetstring(patient, "患者漢字氏名"));
            args.putString("kanja_kana_name" + i, Jgetstring(patient, "患者カナ氏名"));
            args.putString("kanja_gender" + i, Jgetstring(patient, "性別"));
            args.putString("kanja_birth" + i, Jgetstring(patient, "生年月日"));
            args.putString("kanja_hospital" + i, Jgetstring(prescription, "医療機関名"));
            args.putString("kanja_clinical_departments" + i, Jgetstring(prescription, "診療科名"));
        }
        args.putInt("カウント", tasks.size());
        args.putString("android_id", globals.android_id);
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_machine/task_insert.php?option=" + taskType);
        loadDeviceJSON(15196, args, new DeviceJSONReply() {
            @Override
            public void onReply(JSONObject data) {
                if (!"ok".equals(Jgetstring(data, "this"))) {
                    Toast.makeText(InitActivity.this, "通信エラー ピッキングマシーンに指示できませんでした", Toast.LENGTH_SHORT).show();
                } else if (showMessage) {
                    Toast.makeText(InitActivity.this, "ピッキングマシーンに指示しました", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens (tasks 0), closes (1) or reopens with the given state (2, from the dialog's own cancel)
     * the scan check dialog under tag; the state goes in as the dialog's arguments.
     */
    void showCloseInspectionDialog(final String tag, final int tasks, final DialogFragment dialog, JSONObject JSONObjectlog, String JANcode, String inputText, int totalCount, boolean detectYJShelf) {
        Bundle args = new Bundle();
        if (JSONObjectlog != null) args.putString("JSONObjectlog", JSONObjectlog.toString());
        args.putString("JANcode", JANcode);
        args.putString("inputText", inputText);
        args.putInt("totalCount", totalCount);
        args.putBoolean("detectYJShelf", detectYJShelf);
        dialog.setArguments(args);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
                if (tasks == 1) {
                    if (prev != null) ((DialogFragment) prev).dismiss();
                } else if (tasks == 2 | prev == null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(dialog, tag);
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    public void showCloseDoubleCheckDialog(int tasks, JSONObject JSONObjectlog, String JANcode, String inputText, int totalCount, boolean detectYJShelf) {
        showCloseInspectionDialog("DigDoubleCheck", tasks, new Dialog_Double_Check(), JSONObjectlog, JANcode, inputText, totalCount, detectYJShelf);
    }

    public void showClosePickingMachineFillingDialog(int tasks, JSONObject JSONObjectlog, String JANcode, String inputText, int totalCount) {
        showCloseInspectionDialog("DigPickingMachineFilling", tasks, new Dialog_Picking_Machine_Filling(), JSONObjectlog, JANcode, inputText, totalCount, false);
    }

    // ■ 処方・服用・患者関連

    /** カゴ登録画面・カゴ登録ダイアログのカゴ名入力欄と自動監査チェック(表示中の画面が設定する) */
    EditText kagoNameEditText;
    CheckBox AutoAuditCheckEnabled;

    /** 1包化監査の薬局・用法・テストの各ダイアログとその入力欄(Fragment_institutionが設定する) */
    AlertDialog m_dlgRegQRPharm, m_dlgRegQRUsage, m_dlgRegQRTest;
    EditText qr_scan_pharm_code_edittext, qr_scan_usage_edittext;
    Spinner qr_scan_usage_pharm_list_spinner;
    TextView qr_scan_test_pharm_textview, qr_scan_test_pharm_detail_textview, qr_scan_test_usage_textview, qr_scan_test_usage_time_textview;
    /** qr_scan_usage_pharm_list_spinnerの2行目以降に対応する薬局コード(先頭の案内行は含まない) */
    ArrayList<String> spinnerPharmIdItems;
    /** 設定変更の記録 */
    StringBuilder syunner = new StringBuilder();

    /** 表示中の事前処方チェックのアラート */
    Snackbar prePatientAlertSnackbar;
    int prePatientAlertCode;

    /**
     * 画面(container3, container)に表示中の指定クラスのフラグメントを返す。無ければnull
     */
    <T extends Fragment> T findHostedFragment(Class<T> type) {
        for (int id : new int[]{R.id.container3, R.id.container}) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(id);
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * 0時からの秒数を"HH:mm"で返す。27000は"07:30"、86400は"24:00"。負の値(終日)は"--:--"
     */
    public String getIntakeTimeString(int in_take_time) {
        if (in_take_time < 0) return "--:--";
        int minutes = in_take_time / 60;
        return String.format("%02d", minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    /**
     * 服用時刻(0時からの秒数)を色相に割り当てた背景色。0時は青、6時は桃、12時は黄、18時は緑。
     * saturationPercentは彩度(%)、darkなら暗い色。時刻が負(終日)なら灰色
     */
    public int getIntakeTimeToColor(int in_take_time, int saturationPercent, boolean dark) {
        float value = dark ? 0.6f : 1.0f;
        if (in_take_time < 0) return Color.HSVToColor(new float[]{0f, 0f, dark ? 0.5f : 0.93f});
        float hue = ((in_take_time % 86400) / 86400f * 360f + 240f) % 360f;
        return Color.HSVToColor(new float[]{hue, saturationPercent / 100f, value});
    }

    /**
     * 時刻スピナーの項目。先頭は案内行、以降はinterval分刻みの"00:00"～"23:55"。終了側(isTo)は"24:00"も加える
     */
    public List<String> generateTimeList(int interval, boolean isTo) {
        List<String> list = new ArrayList<>();
        list.add(isTo ? "終了時間を選択" : "開始時間を選択");
        for (int minute = 0; minute < 24 * 60; minute += interval) {
            list.add(getIntakeTimeString(minute * 60));
        }
        if (isTo) list.add(getIntakeTimeString(24 * 60 * 60));
        return list;
    }

    /**
     * generateTimeListの位置を0時からの秒数に戻す。位置kは(k-1)×interval分。案内行(0)は-1
     */
    public int getGenerateTimeList(int interval, int position) {
        if (position <= 0) return -1;
        return (position - 1) * interval * 60;
    }

    /**
     * 今日の0時0分0秒
     */
    public static Calendar getCalenderSetTime0() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * in_take_listの用法をkeysの順で取り出す。sortならin_take_order、同順はin_take_timeの順に並べ、descendingなら逆順
     */
    public ArrayList<JSONObject> getInTakeArrayList(Activity activity, Iterator<String> keys, JSONObject in_take_list, boolean descending, boolean sort) {
        ArrayList<JSONObject> list = new ArrayList<>();
        while (keys.hasNext()) {
            JSONObject in_take = in_take_list.optJSONObject(keys.next());
            if (in_take != null) list.add(in_take);
        }
        if (sort) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int diff = Integer.compare(StringToint(Jgetstring(a, "in_take_order")), StringToint(Jgetstring(b, "in_take_order")));
                    if (diff == 0) diff = Integer.compare(StringToint(Jgetstring(a, "in_take_time")), StringToint(Jgetstring(b, "in_take_time")));
                    return diff;
                }
            });
        }
        if (descending) Collections.reverse(list);
        return list;
    }

    /**
     * in_take_listの用法idの項目(in_take_name等)。無ければnull
     */
    public static JSONObject getInTakeJSONFromInTake(JSONObject in_take_json_audit, String in_take_id) {
        if (in_take_json_audit == null) return null;
        JSONObject in_take_list = in_take_json_audit.optJSONObject("in_take_list");
        return in_take_list == null ? null : in_take_list.optJSONObject(in_take_id);
    }

    /**
     * 用法の服用時間の幅(0時からの秒数)。登録された用法コード(in_take_usage_qr)の最小開始と最大終了、
     * 無ければin_take_listのin_take_time_from/to。どちらも無ければnull
     */
    public Pair<Integer, Integer> getInTakeMinMaxRange(JSONObject prescribeInfo, String in_take_id) {
        Integer min = null, max = null;
        JSONArray usage_qr = prescribeInfo == null ? null : prescribeInfo.optJSONArray("in_take_usage_qr");
        if (usage_qr != null) {
            for (int i = 0; i < usage_qr.length(); i++) {
                JSONObject usage = usage_qr.optJSONObject(i);
                if (usage == null || !in_take_id.equals(Jgetstring(usage, "in_take_id"))) continue;
                int from = StringToint(Jgetstring(usage, "in_take_time_from"));
                int to = StringToint(Jgetstring(usage, "in_take_time_to"));
                if (min == null || from < min) min = from;
                if (max == null || to > max) max = to;
            }
        }
        if (min == null) {
            JSONObject in_take = getInTakeJSONFromInTake(prescribeInfo, in_take_id);
            if (in_take == null || !in_take.has("in_take_time_from") || !in_take.has("in_take_time_to")) return null;
            min = StringToint(Jgetstring(in_take, "in_take_time_from"));
            max = StringToint(Jgetstring(in_take, "in_take_time_to"));
        }
        return new Pair<>(min, max);
    }

    /**
     * 患者コードk_idの患者が載っている用法id → その患者情報(inst_in_take_kanja_list{施設ID:{用法id:[患者]}}から)
     */
    public static HashMap<Integer, JSONObject> getKanjaHashMapFromInTakeJSON(JSONObject in_take_json_audit, String kanja_code) {
        HashMap<Integer, JSONObject> map = new HashMap<>();
        JSONObject inst_list = in_take_json_audit == null ? null : in_take_json_audit.optJSONObject("inst_in_take_kanja_list");
        if (inst_list == null) return map;
        Iterator<String> instKeys = inst_list.keys();
        while (instKeys.hasNext()) {
            JSONObject inst = inst_list.optJSONObject(instKeys.next());
            if (inst == null) continue;
            Iterator<String> inTakeKeys = inst.keys();
            while (inTakeKeys.hasNext()) {
                String in_take_id = inTakeKeys.next();
                JSONArray kanjaArray = inst.optJSONArray(in_take_id);
                if (kanjaArray == null || !in_take_id.matches("-?[0-9]+")) continue;
                for (int i = 0; i < kanjaArray.length(); i++) {
                    JSONObject kanja = kanjaArray.optJSONObject(i);
                    if (kanja != null && kanja_code.equals(kanja.optString("k_id"))) {
                        map.put(Integer.valueOf(in_take_id), kanja);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 患者コードk_idの患者情報(k_name, k_birth等)。1包化の対象でなければnull
     */
    public static JSONObject getKanjaJSONFromInTakeJSON(JSONObject in_take_json_audit, String kanja_code) {
        HashMap<Integer, JSONObject> map = getKanjaHashMapFromInTakeJSON(in_take_json_audit, kanja_code);
        return map.isEmpty() ? null : map.values().iterator().next();
    }

    /**
     * 日付("yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd")を表示用にする。type 1は和暦(平成31年1月11日)、他は西暦(2019/01/11)。
     * showYearがfalseなら月日のみ。日付として読めない文字はそのまま返す
     */
    public String ReturnCalenderType(String date, int type, boolean showYear) {
        if (date == null) return "";
        String[] parts = date.trim().split("[-/ ]");
        String digits;
        if (parts.length >= 3 && parts[0].matches("[0-9]{4}") && parts[1].matches("[0-9]{1,2}") && parts[2].matches("[0-9]{1,2}")) {
            digits = parts[0] + String.format("%02d", Integer.parseInt(parts[1])) + String.format("%02d", Integer.parseInt(parts[2]));
        } else {
            digits = date.trim();
        }
        if (!digits.matches("[0-9]{8}")) return date;
        int ymd = Integer.parseInt(digits);
        int month = ymd / 100 % 100, day = ymd % 100;
        if (type == 1) {
            String md = month + "月" + day + "日";
            return showYear ? ToWarekiStr(ymd, false, 2) + ToWarekiStr(ymd, false, 1) + "年" + md : md;
        }
        String md = String.format("%02d/%02d", month, day);
        return showYear ? (ymd / 10000) + "/" + md : md;
    }

    /**
     * 患者カレンダーを表示中なら、その予定を読み込み直す
     */
    public void ReloadCalendar() {
        Fragment_patient_calendar calendar = findHostedFragment(Fragment_patient_calendar.class);
        if (calendar != null && calendar.isAdded()) {
            calendar.LoadStockPredictCalendar();
        }
    }

    /**
     * 氏名で患者を検索し(user_show.php option 1)、選んだ患者の処方を開く
     */
    public void ShowDialogPatient(final String name, final int isPrepare1_direct2) {
        Bundle bundle = new Bundle();
        bundle.putInt("カウント", 1);
        bundle.putString("患者氏名0", name);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/user_show.php?option=1");
        getSupportLoaderManager().restartLoader(301, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                createProgressDialog("患者を検索しています。");
                return new AsyncFetchJSONLoader(getApplication(), args);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
                dismissProgressDialog();
                getSupportLoaderManager().destroyLoader(loader.getId());
                if (data == null) return;
                String state = Jgetstring(data, "this");
                if ("FailConnect".equals(state) | "NotAuth".equals(state) | "NotFound".equals(state)) {
                    Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(state)) {
                    Toast.makeText(getApplicationContext(), "エラー", Toast.LENGTH_SHORT).show();
                } else if ("kara".equals(state)) {
                    Toast.makeText(getApplicationContext(), "[" + name + "]に該当する患者はいません", Toast.LENGTH_SHORT).show();
                } else {
                    final String[] items = new String[data.length()];
                    for (int i = 0; i < items.length; i++) {
                        JSONObject user = Jparse(data, "USER" + i);
                        items[i] = Jgetstring(user, "患者氏名") + ": " + Jgetstring(user, "患者生年月日") + " (" + Jgetstring(user, "患者性別") + ")";
                    }
                    new AlertDialog.Builder(new ContextThemeWrapper(InitActivity.this, R.style.AwesomeDialogTheme))
                            .setTitle("[" + name + "]の検索結果")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String 患者ID = Jgetstring(Jparse(data, "USER" + which), "患者ID");
                                    ((MainActivity) InitActivity.this).ShowDigFromKanjaID(患者ID, null, isPrepare1_direct2);
                                }
                            })
                            .setNegativeButton("キャンセル", null)
                            .show();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * 1包化の用法欄に入る医薬品の一覧を表示する。showYJなら個別医薬品コードも併記する
     */
    public void createPatientInfoOneMedicineDialog(String in_take_names, String total, ArrayList<String> medicine_names, ArrayList<String> yj_codes, boolean showYJ) {
        StringBuilder message = new StringBuilder("<b>" + total + "</b><br>");
        for (int i = 0; i < medicine_names.size(); i++) {
            message.append("<br>・").append(medicine_names.get(i));
            if (showYJ && i < yj_codes.size()) message.append(" <small>(").append(yj_codes.get(i)).append(")</small>");
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme))
                .setTitle(in_take_names)
                .setMessage(Html.fromHtml(message.toString()))
                .setPositiveButton("閉じる", null)
                .show();
    }

    /** 1包化監査画面(Fragment_institution)の患者表示を切り替える(kanja_list nullで非表示) */
    public void setPatientExplorerInfo(JSONObject kanja_list, int one_pack_audit_mode) {
        Fragment_institution institution = findHostedFragment(Fragment_institution.class);
        if (institution != null) institution.setPatientExplorerInfo(kanja_list, one_pack_audit_mode);
    }

    /** 1包化監査画面の最後に表示した患者を表示し直す */
    public void reloadPatientExplorerInfo() {
        Fragment_institution institution = findHostedFragment(Fragment_institution.class);
        if (institution != null) institution.reloadPatientExplorerInfo();
    }

    /** 1包化監査画面の患者一覧を施設selectedInstで読み込み直す */
    public void reloadPatinetOnePackList(String selectedInst) {
        Fragment_institution institution = findHostedFragment(Fragment_institution.class);
        if (institution != null) institution.reloadPatinetOnePackList(selectedInst);
    }

    /** 施設で絞り込んだ患者一覧(nullで全て)を1包化監査画面に表示し直す */
    public void reloadPatientList(String institution_id) {
        Fragment_institution institution = findHostedFragment(Fragment_institution.class);
        if (institution != null) institution.reloadPatientList(institution_id);
    }

    /**
     * 患者一覧のページを表示し直す。ViewPager(1日分)はアダプタを更新し、施設の一覧は選択中の施設で読み込み直す
     */
    public void reviewPatientListViewPagerFinal(boolean isOneDay, View pager, FragmentActivity activity) {
        if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
            ((ViewPager) pager).getAdapter().notifyDataSetChanged();
        } else if (!isOneDay) {
            reloadPatinetOnePackList(globals.QRAuditSelectedInst);
        }
    }

    /**
     * 事前処方チェック(前回処方・相互作用など)の読込中表示。loadedがfalseの間はプログレスバーを出す
     */
    public void setPatientInfoLoadingVisibility(boolean loaded) {
        if (loaded) {
            dismissProgressBar();
        } else {
            createProgressBar();
        }
    }

    /**
     * 1包化監査画面(Fragment_institution)の記録の一覧(patientExplorerRelativeLayout)を開く(0、開いていれば閉じる)または閉じる(1)。
     * 用法ごとのボタンと、選んだ用法の患者ごとの服用カレンダーを表示する
     */
    public void showCloseDigPrescribeExplorer(int task) {
        final Fragment_institution institution = findHostedFragment(Fragment_institution.class);
        if (institution == null || institution.patientExplorerRelativeLayout == null) return;
        boolean show = task == 0 && institution.patientExplorerRelativeLayout.getVisibility() != View.VISIBLE;
        if (show && (globals.in_take_json_audit == null || globals.in_take_id_array_audit == null)) {
            showSimpleDialog("エラー", "患者データの読み込みが完了した後、開いて下さい", true);
            show = false;
        }
        institution.patientExplorerRelativeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        institution.patientExplorerIntakeList.removeAllViews();
        for (final Integer in_take_id : globals.in_take_id_array_audit) {
            JSONObject in_take = getInTakeJSONFromInTake(globals.in_take_json_audit, "" + in_take_id);
            Button button = new Button(this);
            button.setText(Jgetstring(in_take, "in_take_name"));
            button.setBackgroundColor(getIntakeTimeToColor(StringToint(Jgetstring(in_take, "in_take_time")), 25, false));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrescribeExplorerInTake(institution, in_take_id);
                }
            });
            institution.patientExplorerIntakeList.addView(button);
        }
        if (!globals.in_take_id_array_audit.isEmpty()) showPrescribeExplorerInTake(institution, globals.in_take_id_array_audit.get(0));
    }

    /** 記録の一覧に、用法in_take_idの患者(表示中の施設)の服用カレンダーを表示する */
    void showPrescribeExplorerInTake(Fragment_institution institution, int in_take_id) {
        JSONObject info = globals.in_take_json_audit;
        JSONObject inst_list = info.optJSONObject("inst_in_take_kanja_list");
        ArrayList<JSONObject> kanjaList = new ArrayList<>();
        for (String inst_id : getInstIDArray(globals.lastInstID, inst_list)) {
            JSONObject inst = inst_list.optJSONObject(inst_id);
            JSONArray kanjaArray = inst == null ? null : inst.optJSONArray("" + in_take_id);
            for (int i = 0; kanjaArray != null && i < kanjaArray.length(); i++) {
                if (kanjaArray.optJSONObject(i) != null) kanjaList.add(kanjaArray.optJSONObject(i));
            }
        }
        Dialog_Prescribe_explorer_tab.setPatientList(in_take_id, info, globals.lastInstID, kanjaList,
                institution.patientExplorerMultiSnapRecycler, institution.patientExplorerMultiSnapText, this, globals);
    }

    /**
     * 処方箋を予製のカゴに読み込む。処方箋がサーバーにあるかを確かめ(通信エラーは再試行)、患者を予製対象にして、
     * 今のカゴの医薬品を移し(前回の続きなら移さない、クリアして作成なら予製カゴを空にする)、処方を読み込む
     */
    public void csvJSONcheckshohou(final String 処方箋ID, final String 予製日数, final boolean 確認済み, final float 予製比率, final boolean カゴ登録,
                                   final String カゴID, final String 患者ID, final String 患者氏名, final boolean 前回の続き, final boolean クリアして作成,
                                   final String 元カゴID, final JSONObject callbackData, final SimpleAdapter sAdapter, final int count) {
        if (!確認済み) {
            String encoded = 処方箋ID;
            try {
                encoded = URLEncoder.encode(処方箋ID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csvtojson.php?filename=" + encoded
                    + "&nodrug=true&pre=true&android_id=" + globals.android_id + (count > 0 ? "&wait=true" : ""));
            createProgressDialog("処方箋を確認中です・・・", 7213, -1);
            getSupportLoaderManager().restartLoader(7213, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    return new AsyncFetchJSONLoader(getApplication(), args);
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                    dismissProgressDialog(7213);
                    getSupportLoaderManager().destroyLoader(loader.getId());
                    String state = Jgetstring(data, "this");
                    if (data == null || "FailConnect".equals(state) | "NotAuth".equals(state) | "NotFound".equals(state)) {
                        if (count < 3) {
                            csvJSONcheckshohou(処方箋ID, 予製日数, false, 予製比率, カゴ登録, カゴID, 患者ID, 患者氏名, 前回の続き, クリアして作成, 元カゴID, callbackData, sAdapter, count + 1);
                        } else {
                            showSimpleDialog("エラー", "通信エラーのため予製を作成できませんでした", true);
                        }
                    } else if ("kara".equals(state) | "invalidJSON".equals(state)) {
                        showSimpleDialog("エラー", "処方箋が見つかりません(処方箋ID:" + 処方箋ID + ")", true);
                    } else {
                        csvJSONcheckshohou(処方箋ID, 予製日数, true, 予製比率, カゴ登録, カゴID, 患者ID, 患者氏名, 前回の続き, クリアして作成, 元カゴID, callbackData, sAdapter, count);
                    }
                }

                @Override
                public void onLoaderReset(Loader<JSONObject> loader) {
                }
            });
            return;
        }
        MainActivity main = (MainActivity) this;
        String days = 予製日数;
        if (days == null && 予製比率 > 0) days = floatTostring(予製比率);
        Toast.makeText(this, "※" + 患者氏名 + "様で予製が有効になりました", Toast.LENGTH_SHORT).show();
        main.SQLKanjaInAdvanceUpdate(患者ID, true, callbackData, sAdapter, 0);
        if (クリアして作成) {
            main.deleteAllPickingUnfinishedInKago(カゴID, null, null, false, null, 0);
        } else if (!前回の続き && globals.LeftObjects.isEmpty()) {
            main.pickingKagoTransfer(元カゴID == null ? globals.kagoID : 元カゴID, カゴID, null, 3, 1.0f, false, true, false);
        }
        main.NFCKagoChangeProcess(カゴID);
        main.closeAllSearchDialog();
        main.kanjaCSVtoJSON(処方箋ID, true, true, days, カゴID, false);
        if (カゴ登録) main.ShowDigNFCorBarcodeWriteKago(カゴID, 患者ID, 患者氏名);
    }

    /**
     * 表示中の処方箋(globals.ShohouIDJSON。処方箋ID・患者IDがnullの時)を予製番号のカゴに予製日数分で読み込む。
     * 移動方法0なら今のカゴの医薬品を移さない
     */
    public void CSVtoJSONforRecord(String 処方箋ID, String 患者ID, int count, int 移動方法, int 予製番号, float 予製比率, String 予製日数, boolean 確認済み) {
        JSONObject 患者情報部 = Jparse(globals.ShohouIDJSON, "患者情報部");
        if (処方箋ID == null) 処方箋ID = Jgetstring(Jparse(globals.ShohouIDJSON, "処方箋情報部"), "処方箋番号");
        if (患者ID == null) 患者ID = Jgetstring(患者情報部, "患者コード");
        String カゴID = getPreDispenseList(予製番号, 患者ID);
        csvJSONcheckshohou(処方箋ID, 予製日数, 確認済み, 予製比率, false, カゴID, 患者ID, Jgetstring(患者情報部, "患者漢字氏名"),
                移動方法 == 0, false, null, null, null, count);
    }

    /**
     * 場所CSV(1行に棚名,縦番名,横番名,縦番,横番,棚縦デフォルト,棚横デフォルト,棚ID,棚並び、複数行可)を行ごとの配列にする
     */
    public List<String[]> PlaceCSVtoArray(String placeCSV) {
        List<String[]> rows = new ArrayList<>();
        if (placeCSV == null || placeCSV.trim().equals("")) return rows;
        try {
            CSVReader reader = new CSVReader(new StringReader(placeCSV));
            for (String[] row : reader.readAll()) {
                if (!(row.length == 1 && row[0].trim().equals(""))) rows.add(row);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 場所CSVを表示用HTMLにする。mode 0(医薬品ダイアログ)は1行ずつ「棚名 縦:○ 横:○」、
     * mode 1(一覧)は小さく「【棚名 縦-横】」。縦番名・横番名が空なら縦番・横番を棚の表記で表す
     */
    public String PlaceCSVtoHTML(String placeCSV, int mode) {
        List<String> places = new ArrayList<>();
        for (String[] row : PlaceCSVtoArray(placeCSV)) {
            String 縦 = row.length > 1 ? row[1] : "";
            String 横 = row.length > 2 ? row[2] : "";
            if (縦.equals("") && row.length > 5) 縦 = ShelfNumberToString(StringToint(row[5]), StringToint(row[3]));
            if (横.equals("") && row.length > 6) 横 = ShelfNumberToString(StringToint(row[6]), StringToint(row[4]));
            if (mode == 0) {
                places.add(TextUtils.htmlEncode(row[0]) + " 縦:" + TextUtils.htmlEncode(縦) + " 横:" + TextUtils.htmlEncode(横));
            } else {
                places.add("<small>【" + TextUtils.htmlEncode(row[0]) + " " + TextUtils.htmlEncode(縦) + "-" + TextUtils.htmlEncode(横) + "】</small>");
            }
        }
        return TextUtils.join(mode == 0 ? "<br>" : "", places);
    }

    /**
     * 棚の縦・横番号(1から)を棚の表記(棚編集の選択肢: 0数字 1アルファベット大 2小 3ひらがな 4カタカナ)で表す。0以下は空
     */
    public String ShelfNumberToString(int type, int number) {
        if (number <= 0) return "";
        if (type == 1 | type == 2) {
            String text = "";
            for (int n = number; n > 0; n = (n - 1) / 26) {
                text = (char) ((type == 1 ? 'A' : 'a') + (n - 1) % 26) + text;
            }
            return text;
        }
        String kana = type == 3 ? "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをん"
                : type == 4 ? "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲン" : "";
        if (number <= kana.length()) return kana.substring(number - 1, number);
        return "" + number;
    }

    /**
     * 販売名から「メーカー名」、規格の数字以降と剤形を除いた短い名前。例:ロキソニン錠60mg → ロキソニン
     */
    public String convertToShortMediName(String name) {
        String shortName = name.replaceAll("「[^」]*」", "").trim();
        int cut = shortName.length();
        String[] forms = {"錠", "カプセル", "散", "細粒", "顆粒", "シロップ", "液", "軟膏", "クリーム", "ゲル", "ローション",
                "テープ", "パップ", "貼付", "坐剤", "点眼", "点鼻", "吸入", "注", "ＯＤ", "OD", "(", "（"};
        for (String form : forms) {
            int index = shortName.indexOf(form);
            if (index > 0 && index < cut) cut = index;
        }
        for (int i = 1; i < cut; i++) {
            if (Character.isDigit(shortName.charAt(i))) {
                cut = i;
                break;
            }
        }
        shortName = shortName.substring(0, cut).trim();
        return shortName.equals("") ? name : shortName;
    }

    /** 一覧行に予製(直接・予製1～9)の登録済み医薬品があるか */
    public boolean getExist予製(JSONObject row) {
        return !getExist予製String(row).equals("");
    }

    /** 一覧行で医薬品が登録済みの予製と件数。例:"直接:2 予製1:3"。無ければ"" */
    public String getExist予製String(JSONObject row) {
        List<String> exist = new ArrayList<>();
        for (String key : 予製KEYS) {
            String num = Jgetstring(row, key);
            if (StringTofloat(num) > 0) exist.add(key + ":" + num);
        }
        return TextUtils.join(" ", exist);
    }

    /** 一覧行の予製の登録済み件数を消す(予製を削除した行) */
    public void deleteExist予製(JSONObject row) {
        if (row == null) return;
        try {
            for (String key : 予製KEYS) {
                if (row.has(key)) row.put(key, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static final String[] 予製KEYS = {"直接", "予製1", "予製2", "予製3", "予製4", "予製5", "予製6", "予製7", "予製8", "予製9"};

    /**
     * カゴの巡回情報(globals.kagoReadLoopJson {カゴID:件数})から、事前ピッキングのカゴ全体の件数。巡回情報が無い・カゴが載っていなければ-1
     */
    public int getPreKagoTotalNumFromKagoLoop(String kagoID) {
        JSONObject loop = globals.kagoReadLoopJson;
        if (loop == null || !loop.has(kagoID)) return -1;
        int total = 0;
        Iterator<String> keys = loop.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith(globals.事前_)) total += StringToint(Jgetstring(loop, key));
        }
        return total;
    }

    /** カゴの巡回情報(globals.kagoReadLoopJson)にあるカゴIDの件数。無ければ0 */
    public int getKagoNumFromKagoLoop(String kagoID) {
        return StringToint(Jgetstring(globals.kagoReadLoopJson, kagoID));
    }

    /**
     * 待機中リスト(globals.kanjaWaitListJSON)に予製済みの患者がいれば知らせる(10)。mode 1(処方箋受信後)は患者名も知らせる
     */
    public void checkPrePickIsExistKanjaList(int mode) {
        JSONObject waitList = globals.kanjaWaitListJSON;
        if (waitList == null || !globals.LeftObjects.isEmpty()) return;
        for (int i = 0; i < waitList.length(); i++) {
            JSONObject row = Jparse(waitList, "USER" + i);
            if (getExist予製(row)) {
                ((MainActivity) this).nowExistKanjaListAlert = true;
                setPrePatientAlert(10);
                if (mode == 1) {
                    Toast.makeText(this, "[" + Jgetstring(row, "患者漢字氏名") + "様]の予製が待機中リストにあります", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /** ツールバーの事前ピッキングのアイコンを表示・非表示にする */
    public void setPreIcon(boolean show) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) return;
        MenuItem item = toolbar.getMenu().findItem(R.id.prePicking);
        if (item != null) item.setVisible(show);
    }

    /**
     * 事前処方チェック・予製のアラートを出す。0・-1は閉じる。
     * 1～8(前回処方・相互作用・重複投与)は[詳細]で患者情報(showPrePatientInfo)を開く。
     * 表示中の予製のアラート(100～)は事前処方チェック(1～10)で消さない
     */
    public void setPrePatientAlert(int code) {
        if (code >= 1 && code <= 10 && prePatientAlertSnackbar != null && prePatientAlertCode >= 100) return;
        prePatientAlertCode = code;
        String message;
        switch (code) {
            case 1: message = "相互作用チェックに該当があります"; break;
            case 2: message = "前回処方から内容が変更されています"; break;
            case 3: message = "前回と別の診療科の処方です"; break;
            case 4: message = "前回処方と同じ内容です"; break;
            case 5: message = "前回処方はありません"; break;
            case 6: message = "重複投与チェックに該当があります"; break;
            case 7: message = "前回処方からコメントのみ変更されています"; break;
            case 8: message = "前回処方から日数のみ変更されています"; break;
            case 9: message = "他の事前ピッキングに医薬品があります"; break;
            case 10: message = "待機中リストに予製済みの患者がいます"; break;
            case 100: message = "待機中リスト以外の処方箋です"; break;
            case 101: message = "予製済みの医薬品があります"; break;
            case 102: message = "予製を編集中です"; break;
            case 103: message = "この患者の予製があります (予製を呼び出せます)"; break;
            case 104: message = "予製の対象患者です"; break;
            default: message = null;
        }
        if (prePatientAlertSnackbar != null) {
            prePatientAlertSnackbar.dismiss();
            prePatientAlertSnackbar = null;
        }
        if (message == null) return;
        View root = findViewById(android.R.id.content);
        if (root == null) return;
        prePatientAlertSnackbar = Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE);
        if (code >= 1 && code <= 8) {
            prePatientAlertSnackbar.setAction("詳細", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject info = globals.PrePatientInfo;
                    ((MainActivity) InitActivity.this).showPrePatientInfo(Jgetstring(Jparse(info, "処方箋情報部"), "処方箋番号"), info);
                }
            });
        }
        prePatientAlertSnackbar.show();
    }

    /**
     * 1包化の監査を登録する(one_dose_audit_insert.php option 1)。登録内容は次の患者コードのスキャンで使うため
     * globals.pre_one_pack_*に残す。通信エラーは再試行し、needFinishDialogなら完了後に一覧を読み込み直す
     */
    public static void setOneDoseAuditInsertInit(final boolean needFinishDialog, final FragmentActivity activity, final int in_take_idi, final String kanja_id,
                                                 final String base_date, final int in_take_seq, final int audit_type, final String shohou_id,
                                                 final String in_take_multi, final int scan_device, final String comment, final String alert_time) {
        setOneDoseAuditInsert(needFinishDialog, activity, in_take_idi, kanja_id, base_date, in_take_seq, audit_type, shohou_id, in_take_multi, scan_device, comment, alert_time, 0);
    }

    static int oneDoseAuditInsertLoaderCount = 0;

    static void setOneDoseAuditInsert(final boolean needFinishDialog, final FragmentActivity activity, final int in_take_idi, final String kanja_id,
                                      final String base_date, final int in_take_seq, final int audit_type, final String shohou_id,
                                      final String in_take_multi, final int scan_device, final String comment, final String alert_time, final int count) {
        final MainActivity main = (MainActivity) activity;
        final Globals globals = (Globals) activity.getApplication();
        globals.pre_one_pack_in_take_idi = in_take_idi;
        globals.pre_one_pack_kanja_id = kanja_id;
        globals.pre_one_pack_audit_base_date = base_date;
        globals.pre_one_pack_in_take_seq = in_take_seq;
        globals.pre_one_pack_audit_type = audit_type;
        globals.pre_one_pack_shohou_id = shohou_id;
        globals.pre_one_pack_in_take_multi = in_take_multi;
        globals.pre_one_pack_audit_scan_device = scan_device;
        globals.pre_one_pack_audit_comment = comment;
        globals.pre_one_pack_audit_alert_time = alert_time;

        Bundle bundle = new Bundle();
        bundle.putInt("カウント", 1);
        bundle.putString("kanja_id0", kanja_id);
        bundle.putString("in_take_id0", "" + in_take_idi);
        bundle.putString("base_date0", base_date);
        bundle.putString("in_take_seq0", "" + in_take_seq);
        bundle.putString("audit_type0", "" + audit_type);
        bundle.putString("shohou_id0", shohou_id);
        bundle.putString("in_take_multi0", in_take_multi);
        bundle.putString("scan_device0", "" + scan_device);
        bundle.putString("comment0", comment);
        bundle.putString("alert_time0", alert_time);
        bundle.putString("USERID0", globals.USERID);
        bundle.putString("USERNAME0", globals.USERNAME);
        bundle.putString("android_id0", globals.android_id);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/one_dose_audit_insert.php?option=1" + (count > 0 ? "&wait=true" : ""));
        // 複数日をまとめて登録するため、呼ぶたびに別のローダーにする
        int loaderId = 5353700 + (oneDoseAuditInsertLoaderCount++ % 100);
        main.getSupportLoaderManager().restartLoader(loaderId, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                return new AsyncFetchJSONLoader(main.getApplication(), args);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                main.getSupportLoaderManager().destroyLoader(loader.getId());
                String state = main.Jgetstring(json, "this");
                if (json == null || "FailConnect".equals(state) | "NotAuth".equals(state) | "NotFound".equals(state)) {
                    if (count < 3) {
                        setOneDoseAuditInsert(needFinishDialog, activity, in_take_idi, kanja_id, base_date, in_take_seq, audit_type, shohou_id, in_take_multi, scan_device, comment, alert_time, count + 1);
                    } else {
                        main.showSimpleDialog("エラー", "通信エラーのため1包化監査[" + base_date + "]を登録できませんでした", true);
                    }
                } else if ("invalidJSON".equals(state)) {
                    main.showSimpleDialog("エラー", "1包化監査の登録でエラーが発生しました", true);
                } else if (needFinishDialog) {
                    main.reloadPatinetOnePackList(globals.QRAuditSelectedInst);
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * 薬局QRコードに登録された薬局(pharmacy_info)。未登録ならnull
     */
    public static JSONObject getQRPharm(JSONObject in_take_json_audit, String pharm_qr_code) {
        if (in_take_json_audit == null || pharm_qr_code == null) return null;
        JSONObject pharmacy_info = in_take_json_audit.optJSONObject("pharmacy_info");
        return pharmacy_info == null ? null : pharmacy_info.optJSONObject(pharm_qr_code);
    }

    /**
     * 薬局QRコードと用法コードに登録された用法(in_take_usage_qr)。inTakeNameならその用法のin_take_list項目(in_take_name)。未登録ならnull
     */
    public static JSONObject getQRPharmUsage(JSONObject in_take_json_audit, String pharm_qr_code, String usage_code, boolean inTakeName) {
        JSONArray usage_qr = in_take_json_audit == null ? null : in_take_json_audit.optJSONArray("in_take_usage_qr");
        if (usage_qr == null) return null;
        for (int i = 0; i < usage_qr.length(); i++) {
            JSONObject usage = usage_qr.optJSONObject(i);
            if (usage != null && usage.optString("P_QRCode").equals(pharm_qr_code) && usage.optString("U_QRCode").equals(usage_code)) {
                return inTakeName ? getInTakeJSONFromInTake(in_take_json_audit, usage.optString("in_take_id")) : usage;
            }
        }
        return null;
    }

    /**
     * 施設IDで絞り込む施設の一覧。指定なし("0"・null・"")や一覧にない施設IDなら全施設
     */
    public static ArrayList<String> getInstIDArray(String inst_id, JSONObject inst_in_take_kanja_list) {
        ArrayList<String> list = new ArrayList<>();
        if (inst_in_take_kanja_list == null) return list;
        if (inst_id != null && inst_in_take_kanja_list.has(inst_id) && !inst_id.equals("0")) {
            list.add(inst_id);
            return list;
        }
        Iterator<String> keys = inst_in_take_kanja_list.keys();
        while (keys.hasNext()) list.add(keys.next());
        return list;
    }

    // ■ 監査・医薬品・在庫関連

    /** 医薬品の重量・フチ重量の編集ダイアログ(MainActivityの各画面が設定する) */
    AlertDialog m_dlgDruginfoEdit, m_dlgDrugRimEdit;
    /** カメラ登録画面(Fragment_nfc_camera)のカメラグループ名入力欄 */
    EditText CameraNameRegsterEditText;
    /** 検品ログモードで扱う監査種類コード(100以上の包装違い・予製品) */
    ArrayList<Integer> buckedArrayAuditInt = new ArrayList<>();

    /**
     * 剤形・包装形態・包装単位・区分から監査種類を決める。
     * 1 通常(錠剤等)、11 散剤、21 軟膏、31 水剤(MG付きの12・22は自動では選ばない)
     */
    public static int ReturnAuditFromString(String 剤形, String 包装形態, String 包装単位, String 区分) {
        String form = 剤形 == null ? "" : 剤形;
        String unit = 包装単位 == null ? "" : 包装単位.trim();
        boolean 内用 = 区分 == null || !区分.startsWith("外");
        boolean gram = unit.equalsIgnoreCase("g") | unit.equals("ｇ");
        boolean ml = unit.equalsIgnoreCase("mL") | unit.equals("ｍＬ") | unit.equalsIgnoreCase("ml");
        if (form.matches(".*(軟膏|クリーム|ゲル).*") || (gram && !内用)) return 21;
        if (form.matches(".*(散|顆粒|細粒|末|ドライシロップ).*") || (gram && 内用)) return 11;
        if (form.matches(".*(液|シロップ).*") || (ml && 内用)) return 31;
        return 1;
    }

    /**
     * ピッキング補助の包装の種類。監査種類と同じ番号(11/12散剤 21/22軟膏 31水剤)で、それ以外は
     * withHeatならPTP・SP(ヒート)を1、バラ・瓶などを0
     */
    public int getLocalPackageType(String 包装単位, String 区分, String 包装形態, boolean withHeat) {
        int type = ReturnAuditFromString("", 包装形態, 包装単位, 区分);
        if (type != 1 || !withHeat) return type;
        String form = 包装形態 == null ? "" : 包装形態.toUpperCase();
        return (form.contains("PTP") | form.contains("ＰＴＰ") | form.contains("SP") | form.contains("ヒート")) ? 1 : 0;
    }

    /**
     * 監査を飛ばす設定に当てはまる医薬品に、飛ばす理由を付ける(0:飛ばさない 1:粉砕 2:一包化 3:分割 4:錠剤 5:散剤 6:軟膏 7:水剤)。
     * 混合の散剤・軟膏・水剤は混合の設定に従う
     */
    public void setObjectsSkipFlag(CustomData data, boolean skipGrind, boolean skipOneDosePackage, boolean skipDivided, boolean skipTablet,
                                   boolean skipPowderOintmentLiquid, boolean skipPowder, boolean skipOintment, boolean skipLiquid,
                                   boolean skipMixPowder, boolean skipMixOintment, boolean skipMixLiquid) {
        int type = data.getAuditType();
        boolean mix = data.isMixFlag();
        int flag = 0;
        if (skipGrind && data.getGrindFlag() > 0) flag = 1;
        else if (skipOneDosePackage && data.getOneDosePackageFlag() > 0) flag = 2;
        else if (skipDivided && data.isDividedFlag()) flag = 3;
        else if (skipTablet && type == 1) flag = 4;
        else if (type == 11 | type == 12) flag = (mix ? skipMixPowder : (skipPowderOintmentLiquid | skipPowder)) ? 5 : 0;
        else if (type == 21 | type == 22) flag = (mix ? skipMixOintment : (skipPowderOintmentLiquid | skipOintment)) ? 6 : 0;
        else if (type == 31) flag = (mix ? skipMixLiquid : (skipPowderOintmentLiquid | skipLiquid)) ? 7 : 0;
        data.setSkipFlag(flag);
    }

    /**
     * 重量を登録した医薬品の情報を、監査中の先頭の医薬品(MainObjects 0番)に反映する
     */
    public void setCustomJSONObjectInMainObject0(JSONObject drug) {
        if (drug == null || globals.MainObjects.isEmpty()) return;
        CustomData main0 = globals.MainObjects.get(0);
        JSONObject target = main0.getJSONObject();
        if (target == null) {
            main0.setJSONObject(drug);
        } else if (target != drug && Jgetstring(target, "個別医薬品コード").equals(Jgetstring(drug, "個別医薬品コード"))) {
            try {
                Iterator<String> keys = drug.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    target.put(key, drug.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (globals.MainAdapter != null) globals.MainAdapter.notifyDataSetChanged();
    }

    /**
     * 監査種類を変えた医薬品(同じpicking_ID)の監査種類を一覧に反映して表示し直す
     */
    public void setCombinedtv(JSONObject json) {
        String pickingID = Jgetstring(json, "picking_ID");
        int type = StringToint(Jgetstring(json, "監査種類"));
        if (type == 0) {
            type = ReturnAuditFromString(Jgetstring(json, "剤形"), Jgetstring(json, "包装形態"), Jgetstring(json, "包装単位"), Jgetstring(json, "区分"));
        }
        for (List<CustomData> list : Arrays.asList(globals.LeftObjects, globals.MainObjects, globals.RightObjects)) {
            for (CustomData data : list) {
                if (data.getJSONObject() == json || (!pickingID.equals("") && pickingID.equals(Jgetstring(data.getJSONObject(), "picking_ID")))) {
                    data.setAuditType(type);
                }
            }
        }
        if (globals.LeftAdapter != null) globals.LeftAdapter.notifyDataSetChanged();
        if (globals.MainAdapter != null) globals.MainAdapter.notifyDataSetChanged();
        if (globals.RightAdapter != null) globals.RightAdapter.notifyDataSetChanged();
    }

    /**
     * 監査の除外(mode 0)または監査完了の条件(mode 2)をチェックボックスで設定するダイアログ。
     * 変更は保存してglobalsに反映し、設定画面の説明(exclusionText, exclusionText2, prerequisiteText)を書き直す。
     * 閉じた時にafterChangeがあれば実行する
     */
    public void showExclusionCaseDetailDig(final int mode, final TextView exclusionText, final TextView exclusionText2, final TextView prerequisiteText, final Runnable afterChange) {
        final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        final String[] keys;
        final String[] labels;
        if (mode == 2) {
            keys = new String[]{"disable_all_auto_kansa_finished", "manual_finish_kansa_normal", "manual_finish_kansa_powder", "manual_finish_kansa_mix_powder",
                    "manual_finish_kansa_ointment", "manual_finish_kansa_mix_ointment", "manual_finish_kansa_liquid", "manual_finish_kansa_mix_liquid",
                    "manual_finish_kansa_smash", "manual_finish_kansa_one_pack", "manual_finish_kansa_dividable"};
            labels = new String[]{"自動の監査完了をすべて行わない", "錠剤等は手動で監査完了", "散剤は手動で監査完了", "混合の散剤は手動で監査完了",
                    "軟膏は手動で監査完了", "混合の軟膏は手動で監査完了", "水剤は手動で監査完了", "混合の水剤は手動で監査完了",
                    "粉砕は手動で監査完了", "一包化は手動で監査完了", "分割は手動で監査完了"};
        } else {
            keys = new String[]{"錠剤の監査を飛ばす", "散剤の監査を飛ばす", "skip_kansa_powder", "skip_kansa_ointment", "skip_kansa_liquid",
                    "skip_kansa_mix_powder", "skip_kansa_mix_ointment", "skip_kansa_mix_liquid", "skipGrindFlag", "skipOneDosePackageFlag", "skipDividedFlag"};
            labels = new String[]{"錠剤等の監査を飛ばす", "散剤・軟膏・水剤の監査を飛ばす", "散剤の監査を飛ばす", "軟膏の監査を飛ばす", "水剤の監査を飛ばす",
                    "混合の散剤の監査を飛ばす", "混合の軟膏の監査を飛ばす", "混合の水剤の監査を飛ばす", "粉砕の監査を飛ばす", "一包化の監査を飛ばす", "分割の監査を飛ばす"};
        }
        loadExclusionSetting(pref);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CheckBox[] boxes = new CheckBox[keys.length];
        for (int i = 0; i < keys.length; i++) {
            boxes[i] = new CheckBox(this);
            boxes[i].setText(labels[i]);
            boxes[i].setChecked(pref.getBoolean(keys[i], false));
            layout.addView(boxes[i]);
        }
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                if (mode == 2) {
                    boolean disableAll = pref.getBoolean("disable_all_auto_kansa_finished", false);
                    ManualFinishCheckboxUpdater check = new ManualFinishCheckboxUpdater(InitActivity.this, !disableAll, boxes[1], boxes[2], boxes[3],
                            boxes[4], boxes[5], boxes[6], boxes[7], boxes[8], boxes[9], boxes[10], pref, prerequisiteText);
                    if (prerequisiteText != null) check.setManualFinishKansaTextInner();
                } else if (exclusionText != null && exclusionText2 != null) {
                    new PrintExclusionSummaryFiller(InitActivity.this, false, exclusionText, false, exclusionText2);
                }
            }
        };
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            boxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pref.edit().putBoolean(key, isChecked).commit();
                    loadExclusionSetting(pref);
                    refresh.run();
                }
            });
        }
        refresh.run();
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme))
                .setTitle(mode == 2 ? "監査完了の条件" : "監査の除外")
                .setView(scrollView)
                .setPositiveButton("OK", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (afterChange != null) afterChange.run();
                    }
                })
                .show();
    }

    /** 監査の除外・監査完了の条件をprefsからglobalsに読み込む */
    void loadExclusionSetting(SharedPreferences pref) {
        globals.錠剤の監査を飛ばす = pref.getBoolean("錠剤の監査を飛ばす", globals.錠剤の監査を飛ばす);
        globals.散剤軟膏水剤の監査を飛ばすDefault = pref.getBoolean("散剤の監査を飛ばす", globals.散剤軟膏水剤の監査を飛ばすDefault);
        globals.散剤の監査を飛ばす = pref.getBoolean("skip_kansa_powder", globals.散剤の監査を飛ばす);
        globals.軟膏の監査を飛ばす = pref.getBoolean("skip_kansa_ointment", globals.軟膏の監査を飛ばす);
        globals.水剤の監査を飛ばす = pref.getBoolean("skip_kansa_liquid", globals.水剤の監査を飛ばす);
        globals.skip_kansa_mix_powder = pref.getBoolean("skip_kansa_mix_powder", globals.skip_kansa_mix_powder);
        globals.skip_kansa_mix_ointment = pref.getBoolean("skip_kansa_mix_ointment", globals.skip_kansa_mix_ointment);
        globals.skip_kansa_mix_liquid = pref.getBoolean("skip_kansa_mix_liquid", globals.skip_kansa_mix_liquid);
        globals.skipGrindFlag = pref.getBoolean("skipGrindFlag", globals.skipGrindFlag);
        globals.skipOneDosePackageFlag = pref.getBoolean("skipOneDosePackageFlag", globals.skipOneDosePackageFlag);
        globals.skipDividedFlag = pref.getBoolean("skipDividedFlag", globals.skipDividedFlag);
        globals.manual_finish_kansa_normal = pref.getBoolean("manual_finish_kansa_normal", false);
        globals.manual_finish_kansa_powder = pref.getBoolean("manual_finish_kansa_powder", false);
        globals.manual_finish_kansa_mix_powder = pref.getBoolean("manual_finish_kansa_mix_powder", false);
        globals.manual_finish_kansa_ointment = pref.getBoolean("manual_finish_kansa_ointment", false);
        globals.manual_finish_kansa_mix_ointment = pref.getBoolean("manual_finish_kansa_mix_ointment", false);
        globals.manual_finish_kansa_liquid = pref.getBoolean("manual_finish_kansa_liquid", false);
        globals.manual_finish_kansa_mix_liquid = pref.getBoolean("manual_finish_kansa_mix_liquid", false);
        globals.manual_finish_kansa_smash = pref.getBoolean("manual_finish_kansa_smash", false);
        globals.manual_finish_kansa_one_pack = pref.getBoolean("manual_finish_kansa_one_pack", false);
        globals.manual_finish_kansa_dividable = pref.getBoolean("manual_finish_kansa_dividable", false);
    }

    /**
     * 監査完了時の問題のある医薬品を集める。処方にない医薬品・未ピッキング・数量超過、includeLeftなら未監査(左側)も。
     * names・reasonsに販売名と理由を、errorDataに(理由, 医薬品)を加える
     */
    public void getErrorDataList(ArrayList<Object> names, ArrayList<Object> reasons, ArrayList<Map.Entry<String, CustomData>> errorData, boolean includeLeft) {
        List<CustomData> all = new ArrayList<>();
        if (includeLeft) all.addAll(globals.LeftObjects);
        all.addAll(globals.MainObjects);
        all.addAll(globals.RightObjects);
        for (CustomData data : all) {
            String reason = null;
            if (data.getNotExistKanja()) reason = "処方にない医薬品";
            else if (data.getNotPickedKanja()) reason = "未ピッキング";
            else if (data.getOverDoseDetect()) reason = "数量超過";
            else if (includeLeft && globals.LeftObjects.contains(data)) reason = "未監査";
            if (reason == null) continue;
            names.add(Jgetstring(data.getJSONObject(), "販売名"));
            reasons.add(reason);
            errorData.add(new AbstractMap.SimpleEntry<>(reason, data));
        }
    }

    /**
     * 案内(ショーケース)の進んだ段階を記録する(一番進んだ段階を残す)
     */
    public void goToNextSequence(int sequence) {
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        if (pref.getInt("showcaseSequence", 0) < sequence) {
            pref.edit().putInt("showcaseSequence", sequence).commit();
        }
    }

    /** ピッキング画面(Fragment_pick)の表示ページを最初に戻す */
    public void setCurrentPagertoDefault() {
        Fragment_pick pick = findHostedFragment(Fragment_pick.class);
        if (pick != null) pick.setCurrentPagertoDefault();
    }

    /** 患者一覧でスワイプ中・処理中のまま残った行を描き直す */
    public void clearSwipeDismissedAnimation() {
        for (SimpleAdapter adapter : new SimpleAdapter[]{globals.WaitPatientListAdapter, globals.FinishedPatientListAdapter,
                globals.DigWaitPatientListAdapter, globals.DigFinishedPatientListAdapter, globals.DigPreSelectAdapter}) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /** 自動選択した処方の取り消し案内を終える */
    public void resetUndoCount() {
        globals.fromAutoSelectUndoSnackBar = false;
    }

    /** 医薬品情報ダイアログ(DigDrug)と、そこから開いた重量編集ダイアログを閉じる */
    public void DismissDigDrugDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DigDrug");
        if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismiss();
        if (m_dlgDruginfoEdit != null && m_dlgDruginfoEdit.isShowing()) m_dlgDruginfoEdit.dismiss();
        if (m_dlgDrugRimEdit != null && m_dlgDrugRimEdit.isShowing()) m_dlgDrugRimEdit.dismiss();
    }

    /** 医薬品コード登録一覧(Fragment_custom_iyaku_list)を表示中なら検索し直す */
    public void SearchCustomIyakuIni() {
        Fragment_custom_iyaku_list list = findHostedFragment(Fragment_custom_iyaku_list.class);
        if (list != null && list.isAdded()) list.SearchCustomIyakuIni();
    }

    /** 入出庫名の登録・並び替えを、表示中の入出庫名編集画面(Fragment_stock_inout_edit_list)から送る */
    public void SQLStockInOutEditInsert(Bundle bundle, int option, String ID, String 名, int 種類) {
        Fragment_stock_inout_edit_list edit = findHostedFragment(Fragment_stock_inout_edit_list.class);
        if (edit != null && edit.isAdded()) {
            edit.SQLStockInOutEditInsert(bundle, option, ID, 名, 種類);
        } else {
            showSimpleDialog("エラー", "入出庫名の編集画面を開いてから並び替えて下さい", true);
        }
    }

    /**
     * 医薬品(type 1: 個別医薬品コード)または患者(type 4: 患者ID)の画像をサーバーから読み込んでimageViewに表示し、customDataに残す。
     * 画像が無ければ医薬品は画像なし、患者は追加のアイコン
     */
    public static void setImageViewFromURL(CustomData customData, ImageView imageView, ProgressBar progressBar, String code, int type, Activity activity, Globals globals) {
        String url = "https://" + globals.localhost + "/php/medi/core/iyaku_image_show.php?size=m&yjcode=" + code
                + "&option=" + (type == 1 ? 2 : type) + "&type=2";
        String[] arg;
        if (globals.IS_ONLINE_TYPE) {
            arg = new String[]{url, null, globals.MFNetUserID, globals.MFNetPassword, globals.MFNetToken, globals.android_id};
        } else {
            arg = new String[]{url, null, null, null, null, null};
        }
        customData.setImageDataLoaded(false);
        imageView.setTag(code);
        new ImageDownloaderTaskCached(imageView, progressBar, customData, type == 4 ? 1 : 0, activity).execute(arg);
    }

    // ■ NFC・バーコードのコード登録、カメラ、PDF、アプリ更新

    /** 未登録コードの案内ダイアログ */
    AlertDialog m_dlgNFC;

    /**
     * GS1のバーコード(AI 01のGTIN-14、"]e0"等の先頭記号・区切り文字付きも可)からJANコードを取り出す。
     * toJANがfalseならGTIN-14のまま返す。JAN(13桁・8桁)はそのまま、UPC(12桁)は先頭に0を付ける。
     * コードとして読めない文字はkeepUnknownならそのまま、そうでなければnull
     */
    public String GS1toJAN(String code, boolean toJAN, boolean keepUnknown) {
        if (code == null) return null;
        String text = code.trim().replace("\u001d", "");
        if (text.matches("^\\][A-Za-z][0-9].*")) text = text.substring(3);
        String gtin = null;
        if (text.matches("^01[0-9]{14}.*")) {
            gtin = text.substring(2, 16);
        } else if (text.matches("^[0-9]{14}$")) {
            gtin = text;
        } else if (text.matches("^([0-9]{13}|[0-9]{8})$")) {
            return text;
        } else if (text.matches("^[0-9]{12}$")) {
            return "0" + text;
        }
        if (gtin == null) return keepUnknown ? code : null;
        if (!toJAN) return gtin;
        if (gtin.startsWith("000000")) return gtin.substring(6);
        // 包装の区分(先頭1桁)を除いた12桁に、チェックデジットを付け直す
        String body = gtin.substring(1, 13);
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int digit = body.charAt(body.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? digit * 3 : digit;
        }
        return body + ((10 - sum % 10) % 10);
    }

    /**
     * GS1toJANに加え、saveToGlobalsなら取り出したJANコードをglobals.JANcodeに入れる
     */
    public String GS1toJAN(String code, boolean toJAN, boolean keepUnknown, boolean saveToGlobals) {
        String jan = GS1toJAN(code, toJAN, keepUnknown);
        if (saveToGlobals && jan != null) globals.JANcode = jan;
        return jan;
    }

    /**
     * 登録ダイアログを開いている時に読んだコード(FromWhere 0:NFC 1:バーコード)を確かめて登録する。
     * 医薬品自身のJANコードは登録不要、登録済みのコードは上書きを確認する
     */
    public void sendNFCtypeCheck(final int type, final String IDtext, final int FromWhere) {
        if (IDtext == null || IDtext.equals("")) return;
        if (type == 1 && FromWhere == 1) {
            String jan = GS1toJAN(IDtext, true, false);
            if (jan != null && jan.equals(globals.NFCJANcode)) {
                showSimpleDialog("確認", "読み込んだバーコードは[" + globals.NFC販売名 + "]のJANコードのため、登録の必要はありません", true);
                return;
            }
        }
        Bundle exist = InternalDatabase != null ? InternalDatabase.selectCode(FromWhere == 1 ? 1 : 0, IDtext) : null;
        if (exist != null && exist.getInt("count") > 0) {
            showSimpleCallbackDialog("確認", "このコードは既に登録されています。<br>上書きして登録しますか？", "上書きする", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendNFCtype(type, IDtext, FromWhere);
                }
            }, true);
            return;
        }
        sendNFCtype(type, IDtext, FromWhere);
    }

    /**
     * 登録ダイアログの内容(1:医薬品 2:カゴ 3:ユーザー 4:カメラ 5:検品)をコードに登録する。
     * IDtextが空ならラベルシール印刷用のバーコードを割り当てる
     */
    public void sendNFCtype(int type, String IDtext, int FromWhere) {
        if (IDtext == null || IDtext.equals("")) {
            IDtext = "R" + new SimpleDateFormat("yyMMddHHmmssSSS", Locale.JAPAN).format(new Date());
            FromWhere = 1;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");
        Dialog_NFCorBarcode dialog = fragment instanceof Dialog_NFCorBarcode ? (Dialog_NFCorBarcode) fragment : null;
        String share = "", share2 = "", 内容 = "";
        if (type == 1) {
            share = globals.NFCJANcode.equals("") ? globals.NFCYJcode : globals.NFCJANcode;
            share2 = globals.NFCwriteAuditType >= 100 ? "" + globals.NFCwriteAuditType : "";
            内容 = "【医薬品：" + globals.NFC販売名 + "】";
        } else if (type == 2) {
            share = kagoNameEditText != null ? kagoNameEditText.getText().toString() : globals.kagoID;
            内容 = "【カゴ：" + share + "】";
        } else if (type == 3) {
            share = globals.NFCUSERID;
            String name = globals.NFCUSERNAME;
            if (share.equals("") && dialog != null) {
                share = Jgetstring(dialog.JSONObjectlog, "USERID");
                name = Jgetstring(dialog.JSONObjectlog, "USERNAME");
            }
            内容 = "【ユーザー：" + name + "】";
        } else if (type == 4) {
            Dialog shown = dialog != null ? dialog.getDialog() : null;
            EditText cameraName = shown != null ? (EditText) shown.findViewById(R.id.dialog_camera_EditText) : CameraNameRegsterEditText;
            share = cameraName != null ? cameraName.getText().toString() : "";
            内容 = "【カメラ：" + share + "】";
        } else if (type == 5) {
            share = globals.NFC_INSPECTION_YJ;
            share2 = globals.NFC_INSPECTION_NUM;
            内容 = "【検品：" + globals.NFC_INSPECTION_NAME + "】";
        }
        if (share.equals("")) {
            showSimpleDialog("エラー", "登録する内容がありません", true);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString((FromWhere == 1 ? "BarcodeID" : "NFCID") + 0, IDtext);
        bundle.putString("種類" + 0, "" + type);
        bundle.putString("共通領域" + 0, share);
        bundle.putString("共通領域2" + 0, share2);
        bundle.putInt("カウント", 1);
        SQLNFCinsert(bundle, FromWhere, type, 内容, true);
    }

    /**
     * コード(NFCID<i>またはBarcodeID<i>, 種類, 共通領域, 共通領域2)をサーバーに登録し(barcode_insert.php option=FromWhere)、
     * 登録できたら内部データベースにも入れて次のスキャンで見つかるようにする。showDigなら送信中ダイアログを出す
     */
    public void SQLNFCinsert(Bundle SQLsNFC, final int FromWhere, final int 種類, final String 内容, boolean showDig) {
        final Bundle bundle = new Bundle(SQLsNFC);
        final int count = bundle.getInt("カウント");
        for (int i = 0; i < count; i++) {
            if (bundle.getString("種類" + i) == null) bundle.putString("種類" + i, "" + 種類);
            if (bundle.getString("USERID" + i) == null) bundle.putString("USERID" + i, globals.USERID);
            if (bundle.getString("USERNAME" + i) == null) bundle.putString("USERNAME" + i, globals.USERNAME);
            bundle.putString("FromWhere" + i, "" + FromWhere);
        }
        bundle.putBoolean("showDig", showDig);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/barcode_insert.php?option=" + FromWhere);
        getSupportLoaderManager().restartLoader(1, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (args.getBoolean("showDig", false)) {
                    createProgressDialog("送信中です");
                } else {
                    createProgressBar();
                }
                return new AsyncFetchJSONLoader(getApplication(), args);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
                dismissProgressBar();
                dismissProgressDialog();
                getSupportLoaderManager().destroyLoader(loader.getId());
                String state = Jgetstring(result, "this");
                if (result == null || "FailConnect".equals(state) | "NotAuth".equals(state) | "NotFound".equals(state) | "invalidJSON".equals(state)) {
                    if (m_dlgNFC != null) m_dlgNFC.dismiss();
                    showSimpleDialog("エラー", "送信に失敗しました。転送されていない可能性があります", true);
                } else {
                    String now = "" + System.currentTimeMillis() / 1000;
                    for (int i = 0; i < count; i++) {
                        String id = bundle.getString((FromWhere == 1 ? "BarcodeID" : "NFCID") + i);
                        if (id != null && InternalDatabase != null) {
                            InternalDatabase.InsertCode(FromWhere == 1 ? 1 : 0, id, bundle.getString("種類" + i), now, now,
                                    bundle.getString("共通領域" + i, ""), bundle.getString("共通領域2" + i, ""), "1");
                        }
                    }
                    Toast.makeText(getApplicationContext(), 内容 + "を登録しました ※データベース反映まで数秒お待ち下さい", Toast.LENGTH_LONG).show();
                }
                CloseDigNFCorBarcodeWrite();
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * 新しいバーコードを登録する状態(医薬品のコード登録画面、または医薬品の登録ダイアログを表示中)か
     */
    public boolean getNowRegNewBarcode() {
        return globals.Fragment_nfc | globals.sendNFCtype == 1;
    }

    /** コード登録ダイアログ(DigNFCorBarcodeWrite)を閉じる。ダイアログのない登録画面(カゴ)は登録を続ける */
    public void CloseDigNFCorBarcodeWrite() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            globals.sendNFCtype = 0;
        }
    }

    /**
     * カメラで撮影した写真の保存先(MediaStoreの新しい行"<時刻>.jpg")
     */
    public Uri getPhotoUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 読取画面(Fragment_camera_mode)の内蔵カメラのプレビュー(CameraFragment)を開く。
     * onlyCameraModeなら「調剤開始時にカメラモード」の時だけ開く
     */
    public void createCameraPreview(boolean onlyCameraMode) {
        boolean cameraMode = getSharedPreferences("user_data", MODE_PRIVATE).getBoolean("調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);
        if (onlyCameraMode && !cameraMode) return;
        Fragment_camera_mode scan = findHostedFragment(Fragment_camera_mode.class);
        if (scan != null) scan.setCameraOnOff(true);
    }

    /** 読取画面の内蔵カメラのプレビューを閉じてカメラを放す(NFCを読めるようにする) */
    public void releaseCameraPreview() {
        Fragment_camera_mode scan = findHostedFragment(Fragment_camera_mode.class);
        if (scan != null) scan.setCameraOnOff(false);
    }

    /**
     * PDFをダウンロードして内蔵ビューア(Dialog_PDF)で表示する。mode 0は何もしない。
     * titleが"http"で始まればダウンロードできない時にブラウザで開くページ、そうでなければ表示名。
     * 内蔵ビューアを使わない設定ならPDFをブラウザ等で開く
     */
    public void LoadPDF(final String url, int mode, final String title) {
        if (mode == 0) return;
        final boolean titleIsUrl = title != null && title.startsWith("http");
        if (!globals.内蔵PDFViewerを使用Default) {
            openURL(url);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", url);
        createProgressDialog((titleIsUrl || title == null ? "PDF" : "[" + title + "]") + "を読み込み中です・・・", 90510, -1);
        getSupportLoaderManager().restartLoader(90510, bundle, new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                return new AsyncFetchPDFLoader(InitActivity.this, args.getString("urlStr"));
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String path) {
                dismissProgressDialog(90510);
                getSupportLoaderManager().destroyLoader(loader.getId());
                if (path == null || new File(path).length() == 0) {
                    Toast.makeText(getApplicationContext(), "PDFを読み込めませんでした", Toast.LENGTH_SHORT).show();
                    openURL(titleIsUrl ? title : url);
                    return;
                }
                Fragment prev = getSupportFragmentManager().findFragmentByTag("DigPDF");
                if (prev instanceof DialogFragment) ((DialogFragment) prev).dismissAllowingStateLoss();
                Dialog_PDF dialog = new Dialog_PDF();
                Bundle args = new Bundle();
                args.putString("uri", path);
                dialog.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(dialog, "DigPDF").commitAllowingStateLoss();
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        });
    }

    /** URLをブラウザ等で開く */
    void openURL(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showSimpleDialog("エラー", "開けるアプリがありません\n" + url, true);
        }
    }

    /**
     * アプリのAPKをダウンロードしてインストーラーに渡す。confirmedでなければ先に確認する
     */
    public void updateNewAPK(final String url, final boolean isBeta, boolean confirmed) {
        final String name = isBeta ? "ベータ版" : "新しいバージョン";
        if (!confirmed) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme))
                    .setTitle("アップデート")
                    .setMessage(name + "をダウンロードしてインストールしますか？")
                    .setPositiveButton("アップデート", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateNewAPK(url, isBeta, true);
                        }
                    })
                    .setNegativeButton("キャンセル", null)
                    .show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", url);
        createProgressDialog(name + "をダウンロード中です・・・", 90511, -1);
        getSupportLoaderManager().restartLoader(90511, bundle, new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                return new AsyncFetchAPKLoader(InitActivity.this, args.getString("urlStr"));
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String path) {
                dismissProgressDialog(90511);
                getSupportLoaderManager().destroyLoader(loader.getId());
                if (path == null || path.equals("保存先にエラー") || path.equals("通信エラー") || new File(path).length() == 0) {
                    showSimpleDialog("エラー", "ダウンロードに失敗しました" + (path == null ? "" : "(" + path + ")"), true);
                } else {
                    installAPK(path);
                }
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        });
    }

    static final String ACTION_APK_INSTALL = "com.velvozo.APK_INSTALL";

    /**
     * APKをパッケージインストーラーに渡す。確認が必要ならインストーラーの確認画面を開き、失敗は知らせる
     */
    void installAPK(String path) {
        try {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = session.openWrite("update.apk", 0, new File(path).length())) {
                byte[] buffer = new byte[65536];
                int length;
                while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
                session.fsync(out);
            } catch (IOException e) {
                session.abandon();
                throw e;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) startActivity(confirm);
                        return;
                    }
                    unregisterReceiver(this);
                    if (status != PackageInstaller.STATUS_SUCCESS) {
                        showSimpleDialog("エラー", "インストールできませんでした\n" + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE), true);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_APK_INSTALL);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pending = PendingIntent.getBroadcast(this, sessionId, new Intent(ACTION_APK_INSTALL).setPackage(getPackageName()), flags);
            session.commit(pending.getIntentSender());
            session.close();
        } catch (IOException e) {
            e.printStackTrace();
            showSimpleDialog("エラー", "インストールを開始できませんでした", true);
        }
    }

    /**
     * 入手できるAPKの一覧(サーバーにある版・ベータ版・Google Play)を出し、選んだものでアップデートする
     */
    public void APKUpdateList() {
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/updater/check_update.php?option=1&versioncode=" + getVersionCode(this)
                + "&versionname=" + Uri.encode(getVersionName(this)) + "&packagename=" + getPackageName());
        createProgressDialog("アップデートを確認中です・・・", 90512, -1);
        getSupportLoaderManager().restartLoader(90512, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                return new AsyncFetchJSONLoader(getApplication(), args);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
                dismissProgressDialog(90512);
                getSupportLoaderManager().destroyLoader(loader.getId());
                final List<String> names = new ArrayList<>();
                final List<String> urls = new ArrayList<>();
                String DLPackageName = Jgetstring(result, "DLPackageName");
                if (!DLPackageName.equals("")) {
                    names.add("サーバーの版 (Ver:" + Jgetstring(result, "VersionName") + ")");
                    urls.add("https://" + globals.localhost + "/php/medi/core/updater/" + DLPackageName);
                }
                names.add("ベータ版");
                urls.add(globals.BETA_APK_URL);
                names.add("Google Play");
                urls.add("market://details?id=" + getPackageName());
                new AlertDialog.Builder(new ContextThemeWrapper(InitActivity.this, R.style.AwesomeDialogTheme))
                        .setTitle("アップデートするアプリ (現在 Ver:" + getVersionName(InitActivity.this) + ")")
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = urls.get(which);
                                if (url.startsWith("market:")) {
                                    openURL(url);
                                } else {
                                    updateNewAPK(url, url.equals(globals.BETA_APK_URL), false);
                                }
                            }
                        })
                        .setNegativeButton("キャンセル", null)
                        .show();
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * 1包化のQRコードを読んだ時、登録・テストのダイアログが開いていればその入力に使う(使えばtrue)
     */
    public boolean getBarcodeCallbackToDialog(String kanja_code, String amount_data, String usage_code, String pharm_qr_code) {
        if (m_dlgRegQRPharm != null && m_dlgRegQRPharm.isShowing() && qr_scan_pharm_code_edittext != null) {
            qr_scan_pharm_code_edittext.setText(pharm_qr_code);
            return true;
        }
        if (m_dlgRegQRUsage != null && m_dlgRegQRUsage.isShowing() && qr_scan_usage_edittext != null) {
            qr_scan_usage_edittext.setText(usage_code);
            if (spinnerPharmIdItems != null && qr_scan_usage_pharm_list_spinner != null) {
                // 薬局の選択肢は薬局QRコードの順(先頭の案内行を除く)
                int index = spinnerPharmIdItems.indexOf(pharm_qr_code);
                if (index >= 0) qr_scan_usage_pharm_list_spinner.setSelection(index + 1);
            }
            return true;
        }
        if (m_dlgRegQRTest != null && m_dlgRegQRTest.isShowing()) {
            JSONObject audit = globals.in_take_json_audit;
            JSONObject pharm = getQRPharm(audit, pharm_qr_code);
            JSONObject usage = getQRPharmUsage(audit, pharm_qr_code, usage_code, false);
            JSONObject in_take = getQRPharmUsage(audit, pharm_qr_code, usage_code, true);
            if (qr_scan_test_pharm_textview != null) qr_scan_test_pharm_textview.setText(pharm == null ? "薬局コード[" + pharm_qr_code + "]は未登録です" : Jgetstring(pharm, "P_Name"));
            if (qr_scan_test_pharm_detail_textview != null) qr_scan_test_pharm_detail_textview.setText(pharm == null ? "" : "[" + Jgetstring(pharm, "P_Pref") + "]" + Jgetstring(pharm, "P_Addr") + " 患者コード:" + kanja_code + " 日付:" + amount_data);
            if (qr_scan_test_usage_textview != null) qr_scan_test_usage_textview.setText(in_take == null ? "用法コード[" + usage_code + "]は未登録です" : Jgetstring(in_take, "in_take_name"));
            if (qr_scan_test_usage_time_textview != null) qr_scan_test_usage_time_textview.setText(usage == null ? "" : getIntakeTimeString(StringToint(Jgetstring(usage, "in_take_time_from"))) + " ～ " + getIntakeTimeString(StringToint(Jgetstring(usage, "in_take_time_to"))));
            return true;
        }
        return false;
    }
}
