/*
 * Sends one set of form fields to a URL from a background thread and returns the server's reply as
 * a JSONObject through the androidx loader callbacks. The constructor stores the URL and a Bundle
 * that holds every value to send. loadInBackground first sleeps according to wait flags in the
 * URL, then picks a timeout from substrings of the URL, copies the bundle values into a
 * MultipartUtilitySSL request and parses the reply. Checked failures come back as small marker
 * objects with a "this" key, and failure counters on the shared Globals application object go up
 * or are reset. For csv_update requests, InsertDB also writes the reply into the local SQLite
 * tables, and the deliverResult, onStartLoading and onReset overrides keep a cached result so a
 * restarted loader can replay it.
 */
package com.velvozo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.loader.content.AsyncTaskLoader;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader producing a JSONObject. Each instance serves exactly one URL, because urlStr is final and
 * set only in the constructor. The last delivered object is kept in result, and that cache is what
 * onStartLoading replays when the loader starts again.
 */
@SuppressWarnings("deprecation")
public class AsyncFetchJSONLoader extends AsyncTaskLoader<JSONObject> {
    /**
     * This instance is used only inside InsertDB, for its Jgetstring and Jparse helpers. It is
     * created fresh with the loader rather than taken from a running activity, so no activity
     * state is visible through it.
     */
    MainActivity main = new MainActivity();

    /**
     * Equals the simple class name. onStopLoading logs under a string literal with the same text
     * rather than under this constant.
     */
    private final static String TAG = AsyncFetchJSONLoader.class.getSimpleName();
    /**
     * Read once from the "urlStr" bundle key. The wait rules, the timeout rules and every error
     * log match against this string, and URLwait calls String.matches on it before anything else,
     * so a null value throws NullPointerException at the start of loadInBackground.
     */
    private final String urlStr;
    /**
     * Holds the last object passed to deliverResult. onStartLoading replays it instead of
     * reloading, and onReset sets it back to null so the next start makes a fresh request.
     */
    private JSONObject result;
    /**
     * Kept from the constructor. loadInBackground takes the application object from it, and
     * InsertDB opens CustomSQLite helpers with it.
     */
    Context context;

    /**
     * Assigned again on every loadInBackground from the application context. It supplies the
     * online-mode account values and holds the three HTTP failure counters that the catch blocks
     * raise and a successful request resets.
     */
    Globals globals;
    /**
     * The same bundle that was passed to the constructor, not a copy. loadInBackground reads every
     * form value from it on each load, and getArgs returns this same reference.
     */
    Bundle args;

    /**
     * The bundle must not be null, since getString is called on it directly. A bundle without
     * "urlStr" still builds the loader, but the first load then fails when URLwait matches against
     * the null URL.
     */
    public AsyncFetchJSONLoader(Context context, Bundle _args) {
        super(context);
        // 外部から渡されたURLを保持
        urlStr = _args.getString("urlStr");
        args = _args;
        this.context = context;
    }

    /**
     * Posts the toast to the activity's UI thread through runOnUiThread, so it can be called from
     * the worker thread that runs loadInBackground. The method returns at once, and the message
     * appears once the UI thread handles the posted Runnable.
     */
    public void doInActivityToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The activity passed in supplies both the thread and the context for the toast.
                // LENGTH_SHORT uses the platform's short display time.
                Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Runs on the loader's worker thread and carries out the whole exchange in a fixed order:
     * delay, timeout choice, form fields, optional account fields, then send and parse. It never
     * lets the checked I/O or JSON exceptions escape. Each one is logged and turned into an object
     * whose "this" key names the failure, so callers must check that key before reading data.
     * Unchecked exceptions, such as a failed cast of the application context, are not caught and
     * reach the loader framework.
     */
    @Override
    public JSONObject loadInBackground() {
        // The delay runs before the try block and before the connection is created, so a loader
        // with a wait flag holds its worker thread for the full sleep even when the request then
        // fails immediately.
        URLwait();

        // Starts as an empty object and is replaced only by a successful parse. The fallback
        // branches inside the catch blocks return whatever this variable holds at that point.
        JSONObject jsonObject = new JSONObject();

        // csv_update の場合のみ、受信結果を内部DBへ反映する
        boolean IS_DEBUG = false;
        // タイムアウト（秒）
        int TIMEOUT = 20;
        // String.matches must match the whole string, so each pattern is wrapped in .* to act as a
        // substring test, and an unescaped dot, as in core_update.php, matches any character. The
        // checks are independent and run in order, so the last matching one wins. For example, a
        // URL containing camera_scale_flag first matches .*scale.* and gets 10, and a later check
        // then raises it to 120. A URL that matches none of them keeps the default of 20.
        if (urlStr.matches(".*is_active.*")) {
            // A URL containing is_active gets the shortest limit in the table, 5, unless a later
            // rule also matches it.
            TIMEOUT = 5;
        }
        if (urlStr.matches(".*mf_user_id_login.*")) {
            TIMEOUT = 30;
        }
        // This rule matches any URL with scale anywhere in it, so it also catches the
        // camera_scale_flag case. That case survives only because its own check comes later and
        // overwrites this value.
        if (urlStr.matches(".*scale.*")) {
            TIMEOUT = 10;
        }
        if (urlStr.matches(".*camera_scale_flag.*")) {
            TIMEOUT = 120;
        }
        if (urlStr.matches(".*picking_finished_insert.*")) {
        }
        // A URL containing picking_finished_insert_allcsv also contains picking_finished_insert,
        // so it passes the check above before this check sets 60 * 60 = 3600.
        if (urlStr.matches(".*picking_finished_insert_allcsv.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*camera_mode_isactive.*")) {
            TIMEOUT = 30;
        }
        // The backup, downloader and update endpoints from here down to
        // mf_overwrite_demo_account_process all get 60 * 60 = 3600, the largest limit in the
        // table, in the seconds unit given by the comment above.
        if (urlStr.matches(".*db_backup.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*downloader.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*core_update.php.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*iyaku_update.php.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*iyaku_update_delete.php.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*db_update.php.*")) {
            TIMEOUT = 60 * 60;
        }
        if (urlStr.matches(".*mf_overwrite_demo_account_process.php.*")) {
            TIMEOUT = 60 * 60;
        }
        // The code-creation, code-insert and special-task endpoints get 10 * 60 = 600.
        if (urlStr.matches(".*iyaku_code_create.php.*")) {
            TIMEOUT = 10 * 60;
        }
        if (urlStr.matches(".*iyaku_code_insert.php.*")) {
            TIMEOUT = 10 * 60;
        }
        if (urlStr.matches(".*stock_special_task.php.*")) {
            TIMEOUT = 10 * 60;
        }
        // csv_update keeps the same limit as the default, 10 * 2 = 20, but it is the only rule
        // that sets IS_DEBUG. That flag later makes loadInBackground write the reply into the
        // local tables through InsertDB.
        if (urlStr.matches(".*csv_update.php.*")) {
            TIMEOUT = 10 * 2;
            IS_DEBUG = true;
        }

        try {
            // The application object must be a Globals, or the cast throws ClassCastException,
            // which no catch block below handles. It is assigned before any network step, so every
            // catch block that updates a counter finds globals set.
            globals = ((Globals) context.getApplicationContext());
            MultipartUtilitySSL con2 = null;
            // URL接続（URL接続パラメータをセット）
            if (urlStr.startsWith("https")) {
                con2 = new MultipartUtilitySSL(urlStr, "UTF-8", TIMEOUT,context);
            } else {
                con2 = new MultipartUtilitySSL(urlStr, "UTF-8", TIMEOUT,context);
            }

            // The header embeds the device's OS release string from Build.VERSION.RELEASE between
            // "Android " and the closing ";)", so the value differs from device to device.
            con2.addHeaderField("User-Agent", String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));

            // getInt returns 0 when "カウント" is missing or not stored as an int. In that case the
            // loop below does not run, but the count is still posted as "0", because this field is
            // added unconditionally.
            int limit = args.getInt("カウント");
            con2.addFormField("カウント", String.valueOf(limit));
            // Each row i is flattened into bundle keys made by appending the decimal index to a
            // base name. With カウント = 2, the loop looks up keys ending in 0 and 1, such as
            // "picking_ID0" and "picking_ID1". The form field gets exactly the bundle key's name,
            // so the names sent to the server are decided by the caller's keys. A row may carry
            // any subset of the names below.
            for (int index = 0; index < limit; index++) {
                // Bundle.getString returns null both for an absent key and for a value stored
                // under another type. A number put with putInt is therefore skipped without any
                // error, so callers must store every value here as a String.
                if (args.getString("picking_ID" + String.valueOf(index)) != null) {
                    con2.addFormField("picking_ID" + String.valueOf(index), args.getString("picking_ID" + String.valueOf(index)));
                }

                // Keys are matched character for character. "ＪＡＮコード" here, written with full-width
                // letters, and "JANコード" further down, written with ASCII letters, are two separate
                // fields, and a caller using the wrong width simply sends nothing for that value.
                if (args.getString("ＪＡＮコード" + String.valueOf(index)) != null) {
                    con2.addFormField("ＪＡＮコード" + String.valueOf(index), args.getString("ＪＡＮコード" + String.valueOf(index)));
                }
                if (args.getString("個別医薬品コード" + String.valueOf(index)) != null) {
                    con2.addFormField("個別医薬品コード" + String.valueOf(index), args.getString("個別医薬品コード" + String.valueOf(index)));
                }
                if (args.getString("USERNAME" + String.valueOf(index)) != null) {
                    con2.addFormField("USERNAME" + String.valueOf(index), args.getString("USERNAME" + String.valueOf(index)));
                }
                if (args.getString("USERID" + String.valueOf(index)) != null) {
                    con2.addFormField("USERID" + String.valueOf(index), args.getString("USERID" + String.valueOf(index)));
                }
                if (args.getString("取得機種" + String.valueOf(index)) != null) {
                    con2.addFormField("取得機種" + String.valueOf(index), args.getString("取得機種" + String.valueOf(index)));
                }
                if (args.getString("カゴID" + String.valueOf(index)) != null) {
                    con2.addFormField("カゴID" + String.valueOf(index), args.getString("カゴID" + String.valueOf(index)));
                }
                if (args.getString("販売名" + String.valueOf(index)) != null) {
                    con2.addFormField("販売名" + String.valueOf(index), args.getString("販売名" + String.valueOf(index)));
                }
                // Japanese key names go into the form unchanged, next to ASCII ones. The request
                // is built with the UTF-8 charset passed to the MultipartUtilitySSL constructor,
                // and both names and values are encoded in that charset.
                if (args.getString("患者ID" + String.valueOf(index)) != null) {
                    con2.addFormField("患者ID" + String.valueOf(index), args.getString("患者ID" + String.valueOf(index)));
                }
                if (args.getString("監査者" + String.valueOf(index)) != null) {
                    con2.addFormField("監査者" + String.valueOf(index), args.getString("監査者" + String.valueOf(index)));
                }
                if (args.getString("監査者ID" + String.valueOf(index)) != null) {
                    con2.addFormField("監査者ID" + String.valueOf(index), args.getString("監査者ID" + String.valueOf(index)));
                }
                if (args.getString("状況" + String.valueOf(index)) != null) {
                    con2.addFormField("状況" + String.valueOf(index), args.getString("状況" + String.valueOf(index)));
                }
                if (args.getString("使用数" + String.valueOf(index)) != null) {
                    con2.addFormField("使用数" + String.valueOf(index), args.getString("使用数" + String.valueOf(index)));
                }
                if (args.getString("患者コメント" + String.valueOf(index)) != null) {
                    con2.addFormField("患者コメント" + String.valueOf(index), args.getString("患者コメント" + String.valueOf(index)));
                }
                if (args.getString("予製" + String.valueOf(index)) != null) {
                    con2.addFormField("予製" + String.valueOf(index), args.getString("予製" + String.valueOf(index)));
                }
                if (args.getString("複数監査ID" + String.valueOf(index)) != null) {
                    con2.addFormField("複数監査ID" + String.valueOf(index), args.getString("複数監査ID" + String.valueOf(index)));
                }
                if (args.getString("ピッキングした時間" + String.valueOf(index)) != null) {
                    con2.addFormField("ピッキングした時間" + String.valueOf(index), args.getString("ピッキングした時間" + String.valueOf(index)));
                }

                // Only null is filtered out. An empty string stored under a key is not null, so it
                // is posted as an empty field rather than left out.
                if (args.getString("original_input" + String.valueOf(index)) != null) {
                    con2.addFormField("original_input" + String.valueOf(index), args.getString("original_input" + String.valueOf(index)));
                }


                if (args.getString("共通領域" + String.valueOf(index)) != null) {
                    con2.addFormField("共通領域" + String.valueOf(index), args.getString("共通領域" + String.valueOf(index)));
                }
                // Base names that end in a digit overlap with the index suffix. Row 0 of this name
                // reads the key "共通領域20", which is the same key that "共通領域" reads for row 20. With
                // カウント above 20, one bundle entry can therefore be sent under both field
                // positions.
                if (args.getString("共通領域2" + String.valueOf(index)) != null) {
                    con2.addFormField("共通領域2" + String.valueOf(index), args.getString("共通領域2" + String.valueOf(index)));
                }
                if (args.getString("NFCID" + String.valueOf(index)) != null) {
                    con2.addFormField("NFCID" + String.valueOf(index), args.getString("NFCID" + String.valueOf(index)));
                }
                if (args.getString("BarcodeID" + String.valueOf(index)) != null) {
                    con2.addFormField("BarcodeID" + String.valueOf(index), args.getString("BarcodeID" + String.valueOf(index)));
                }
                if (args.getString("FromWhere" + String.valueOf(index)) != null) {
                    con2.addFormField("FromWhere" + String.valueOf(index), args.getString("FromWhere" + String.valueOf(index)));
                }
                if (args.getString("種類" + String.valueOf(index)) != null) {
                    con2.addFormField("種類" + String.valueOf(index), args.getString("種類" + String.valueOf(index)));
                }
                if (args.getString("JANコード" + String.valueOf(index)) != null) {
                    con2.addFormField("JANコード" + String.valueOf(index), args.getString("JANコード" + String.valueOf(index)));
                }
                if (args.getString("有効期限" + String.valueOf(index)) != null) {
                    con2.addFormField("有効期限" + String.valueOf(index), args.getString("有効期限" + String.valueOf(index)));
                }
                if (args.getString("ロット番号" + String.valueOf(index)) != null) {
                    con2.addFormField("ロット番号" + String.valueOf(index), args.getString("ロット番号" + String.valueOf(index)));
                }
                if (args.getString("シリアル番号" + String.valueOf(index)) != null) {
                    con2.addFormField("シリアル番号" + String.valueOf(index), args.getString("シリアル番号" + String.valueOf(index)));
                }
                if (args.getString("処方箋ID" + String.valueOf(index)) != null) {
                    con2.addFormField("処方箋ID" + String.valueOf(index), args.getString("処方箋ID" + String.valueOf(index)));
                }

                // Within a row, fields go out in the order of these checks, and rows go out in
                // index order. All of row 0's fields are added before any of row 1's.
                if (args.getString("CATEGORY" + String.valueOf(index)) != null) {
                    con2.addFormField("CATEGORY" + String.valueOf(index), args.getString("CATEGORY" + String.valueOf(index)));
                }
                if (args.getString("PASSWORD" + String.valueOf(index)) != null) {
                    con2.addFormField("PASSWORD" + String.valueOf(index), args.getString("PASSWORD" + String.valueOf(index)));
                }


                if (args.getString("監査登録者" + String.valueOf(index)) != null) {
                    con2.addFormField("監査登録者" + String.valueOf(index), args.getString("監査登録者" + String.valueOf(index)));
                }
                if (args.getString("監査登録者ID" + String.valueOf(index)) != null) {
                    con2.addFormField("監査登録者ID" + String.valueOf(index), args.getString("監査登録者ID" + String.valueOf(index)));
                }
                if (args.getString("監査登録機種" + String.valueOf(index)) != null) {
                    con2.addFormField("監査登録機種" + String.valueOf(index), args.getString("監査登録機種" + String.valueOf(index)));
                }
                if (args.getString("CSVNAME" + String.valueOf(index)) != null) {
                    con2.addFormField("CSVNAME" + String.valueOf(index), args.getString("CSVNAME" + String.valueOf(index)));
                }
                if (args.getString("YJコード" + String.valueOf(index)) != null) {
                    con2.addFormField("YJコード" + String.valueOf(index), args.getString("YJコード" + String.valueOf(index)));
                }
                if (args.getString("重量" + String.valueOf(index)) != null) {
                    con2.addFormField("重量" + String.valueOf(index), args.getString("重量" + String.valueOf(index)));
                }
                if (args.getString("重要コメント" + String.valueOf(index)) != null) {
                    con2.addFormField("重要コメント" + String.valueOf(index), args.getString("重要コメント" + String.valueOf(index)));
                }
                if (args.getString("コメント" + String.valueOf(index)) != null) {
                    con2.addFormField("コメント" + String.valueOf(index), args.getString("コメント" + String.valueOf(index)));
                }
                if (args.getString("場所" + String.valueOf(index)) != null) {
                    con2.addFormField("場所" + String.valueOf(index), args.getString("場所" + String.valueOf(index)));
                }
                if (args.getString("ポップアップ" + String.valueOf(index)) != null) {
                    con2.addFormField("ポップアップ" + String.valueOf(index), args.getString("ポップアップ" + String.valueOf(index)));
                }
                if (args.getString("採用薬" + String.valueOf(index)) != null) {
                    con2.addFormField("採用薬" + String.valueOf(index), args.getString("採用薬" + String.valueOf(index)));
                }
                if (args.getString("使用あり" + String.valueOf(index)) != null) {
                    con2.addFormField("使用あり" + String.valueOf(index), args.getString("使用あり" + String.valueOf(index)));
                }
                if (args.getString("重量監査スキップ" + String.valueOf(index)) != null) {
                    con2.addFormField("重量監査スキップ" + String.valueOf(index), args.getString("重量監査スキップ" + String.valueOf(index)));
                }

                if (args.getString("種類監査スキップ" + String.valueOf(index)) != null) {
                    con2.addFormField("種類監査スキップ" + String.valueOf(index), args.getString("種類監査スキップ" + String.valueOf(index)));
                }
                if (args.getString("一包化監査スキップ" + String.valueOf(index)) != null) {
                    con2.addFormField("一包化監査スキップ" + String.valueOf(index), args.getString("一包化監査スキップ" + String.valueOf(index)));
                }

                if (args.getString("水剤比重" + String.valueOf(index)) != null) {
                    con2.addFormField("水剤比重" + String.valueOf(index), args.getString("水剤比重" + String.valueOf(index)));
                }
                if (args.getString("容器重量" + String.valueOf(index)) != null) {
                    con2.addFormField("容器重量" + String.valueOf(index), args.getString("容器重量" + String.valueOf(index)));
                }

                if (args.getString("フチ重量" + String.valueOf(index)) != null) {
                    con2.addFormField("フチ重量" + String.valueOf(index), args.getString("フチ重量" + String.valueOf(index)));
                }
                if (args.getString("フチデフォルト順" + String.valueOf(index)) != null) {
                    con2.addFormField("フチデフォルト順" + String.valueOf(index), args.getString("フチデフォルト順" + String.valueOf(index)));
                }


                if (args.getString("水剤容器" + String.valueOf(index)) != null) {
                    con2.addFormField("水剤容器" + String.valueOf(index), args.getString("水剤容器" + String.valueOf(index)));
                }

                if (args.getString("軟膏容器" + String.valueOf(index)) != null) {
                    con2.addFormField("軟膏容器" + String.valueOf(index), args.getString("軟膏容器" + String.valueOf(index)));
                }

                if (args.getString("散剤容器" + String.valueOf(index)) != null) {
                    con2.addFormField("散剤容器" + String.valueOf(index), args.getString("散剤容器" + String.valueOf(index)));
                }
                if (args.getString("特別重量ID" + String.valueOf(index)) != null) {
                    con2.addFormField("特別重量ID" + String.valueOf(index), args.getString("特別重量ID" + String.valueOf(index)));
                }
                if (args.getString("特別重量名前" + String.valueOf(index)) != null) {
                    con2.addFormField("特別重量名前" + String.valueOf(index), args.getString("特別重量名前" + String.valueOf(index)));
                }
                if (args.getString("特別重量容器" + String.valueOf(index)) != null) {
                    con2.addFormField("特別重量容器" + String.valueOf(index), args.getString("特別重量容器" + String.valueOf(index)));
                }
                if (args.getString("特別重量比重" + String.valueOf(index)) != null) {
                    con2.addFormField("特別重量比重" + String.valueOf(index), args.getString("特別重量比重" + String.valueOf(index)));
                }
                if (args.getString("特別混合JAN" + String.valueOf(index)) != null) {
                    con2.addFormField("特別混合JAN" + String.valueOf(index), args.getString("特別混合JAN" + String.valueOf(index)));
                }
                if (args.getString("特別混合重量" + String.valueOf(index)) != null) {
                    con2.addFormField("特別混合重量" + String.valueOf(index), args.getString("特別混合重量" + String.valueOf(index)));
                }
                if (args.getString("特別混合比" + String.valueOf(index)) != null) {
                    con2.addFormField("特別混合比" + String.valueOf(index), args.getString("特別混合比" + String.valueOf(index)));
                }


                // Example: for row 3, a bundle holding only "add_bag_id3" and "add_bag_num3" posts
                // those two fields. "add_bag_weight3" is absent from the request, and no
                // placeholder stands in for it.
                if (args.getString("add_bag_id" + String.valueOf(index)) != null) {
                    con2.addFormField("add_bag_id" + String.valueOf(index), args.getString("add_bag_id" + String.valueOf(index)));
                }
                if (args.getString("add_bag_num" + String.valueOf(index)) != null) {
                    con2.addFormField("add_bag_num" + String.valueOf(index), args.getString("add_bag_num" + String.valueOf(index)));
                }
                if (args.getString("add_bag_weight" + String.valueOf(index)) != null) {
                    con2.addFormField("add_bag_weight" + String.valueOf(index), args.getString("add_bag_weight" + String.valueOf(index)));
                }


                if (args.getString("重量監査スキップモード" + String.valueOf(index)) != null) {
                    con2.addFormField("重量監査スキップモード" + String.valueOf(index), args.getString("重量監査スキップモード" + String.valueOf(index)));
                }



                if (args.getString("NeedCodeConvert" + String.valueOf(index)) != null) {
                    con2.addFormField("NeedCodeConvert" + String.valueOf(index), args.getString("NeedCodeConvert" + String.valueOf(index)));
                }
                if (args.getString("plus_extra_weight_name" + String.valueOf(index)) != null) {
                    con2.addFormField("plus_extra_weight_name" + String.valueOf(index), args.getString("plus_extra_weight_name" + String.valueOf(index)));
                }
                if (args.getString("plus_extra_weight_g" + String.valueOf(index)) != null) {
                    con2.addFormField("plus_extra_weight_g" + String.valueOf(index), args.getString("plus_extra_weight_g" + String.valueOf(index)));
                }
                if (args.getString("plus_extra_weight_multiply" + String.valueOf(index)) != null) {
                    con2.addFormField("plus_extra_weight_multiply" + String.valueOf(index), args.getString("plus_extra_weight_multiply" + String.valueOf(index)));
                }
                if (args.getString("error_type" + String.valueOf(index)) != null) {
                    con2.addFormField("error_type" + String.valueOf(index), args.getString("error_type" + String.valueOf(index)));
                }


                // Time and date values pass through as the caller's strings. Nothing here parses
                // or normalises them, so the format the server receives is whatever the caller
                // stored.
                if (args.getString("監査時間" + String.valueOf(index)) != null) {
                    con2.addFormField("監査時間" + String.valueOf(index), args.getString("監査時間" + String.valueOf(index)));
                }
                if (args.getString("使用形態" + String.valueOf(index)) != null) {
                    con2.addFormField("使用形態" + String.valueOf(index), args.getString("使用形態" + String.valueOf(index)));
                }
                if (args.getString("計算開始日時" + String.valueOf(index)) != null) {
                    con2.addFormField("計算開始日時" + String.valueOf(index), args.getString("計算開始日時" + String.valueOf(index)));
                }
                if (args.getString("計算終了日時" + String.valueOf(index)) != null) {
                    con2.addFormField("計算終了日時" + String.valueOf(index), args.getString("計算終了日時" + String.valueOf(index)));
                }


                if (args.getString("在庫ID" + String.valueOf(index)) != null) {
                    con2.addFormField("在庫ID" + String.valueOf(index), args.getString("在庫ID" + String.valueOf(index)));
                }
                if (args.getString("入出数" + String.valueOf(index)) != null) {
                    con2.addFormField("入出数" + String.valueOf(index), args.getString("入出数" + String.valueOf(index)));
                }
                if (args.getString("入出種類" + String.valueOf(index)) != null) {
                    con2.addFormField("入出種類" + String.valueOf(index), args.getString("入出種類" + String.valueOf(index)));
                }
                if (args.getString("入出詳細" + String.valueOf(index)) != null) {
                    con2.addFormField("入出詳細" + String.valueOf(index), args.getString("入出詳細" + String.valueOf(index)));
                }
                if (args.getString("使用期限" + String.valueOf(index)) != null) {
                    con2.addFormField("使用期限" + String.valueOf(index), args.getString("使用期限" + String.valueOf(index)));
                }
                if (args.getString("製造番号" + String.valueOf(index)) != null) {
                    con2.addFormField("製造番号" + String.valueOf(index), args.getString("製造番号" + String.valueOf(index)));
                }


                if (args.getString("在庫登録日時" + String.valueOf(index)) != null) {
                    con2.addFormField("在庫登録日時" + String.valueOf(index), args.getString("在庫登録日時" + String.valueOf(index)));
                }


                if (args.getString("卸業者" + String.valueOf(index)) != null) {
                    con2.addFormField("卸業者" + String.valueOf(index), args.getString("卸業者" + String.valueOf(index)));
                }


                if (args.getString("入庫名" + String.valueOf(index)) != null) {
                    con2.addFormField("入庫名" + String.valueOf(index), args.getString("入庫名" + String.valueOf(index)));
                }
                if (args.getString("入庫ID" + String.valueOf(index)) != null) {
                    con2.addFormField("入庫ID" + String.valueOf(index), args.getString("入庫ID" + String.valueOf(index)));
                }
                if (args.getString("入出名" + String.valueOf(index)) != null) {
                    con2.addFormField("入出名" + String.valueOf(index), args.getString("入出名" + String.valueOf(index)));
                }
                if (args.getString("入出ID" + String.valueOf(index)) != null) {
                    con2.addFormField("入出ID" + String.valueOf(index), args.getString("入出ID" + String.valueOf(index)));
                }
                if (args.getString("並び順" + String.valueOf(index)) != null) {
                    con2.addFormField("並び順" + String.valueOf(index), args.getString("並び順" + String.valueOf(index)));
                }



                if (args.getString("入庫種類" + String.valueOf(index)) != null) {
                    con2.addFormField("入庫種類" + String.valueOf(index), args.getString("入庫種類" + String.valueOf(index)));
                }

                if (args.getString("電話番号" + String.valueOf(index)) != null) {
                    con2.addFormField("電話番号" + String.valueOf(index), args.getString("電話番号" + String.valueOf(index)));
                }

                if (args.getString("入出形態" + String.valueOf(index)) != null) {
                    con2.addFormField("入出形態" + String.valueOf(index), args.getString("入出形態" + String.valueOf(index)));
                }

                if (args.getString("出庫ID" + String.valueOf(index)) != null) {
                    con2.addFormField("出庫ID" + String.valueOf(index), args.getString("出庫ID" + String.valueOf(index)));
                }

                if (args.getString("出庫種類" + String.valueOf(index)) != null) {
                    con2.addFormField("出庫種類" + String.valueOf(index), args.getString("出庫種類" + String.valueOf(index)));
                }

                if (args.getString("出庫名" + String.valueOf(index)) != null) {
                    con2.addFormField("出庫名" + String.valueOf(index), args.getString("出庫名" + String.valueOf(index)));
                }

                if (args.getString("包装形態" + String.valueOf(index)) != null) {
                    con2.addFormField("包装形態" + String.valueOf(index), args.getString("包装形態" + String.valueOf(index)));
                }
                if (args.getString("棚卸コメント" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸コメント" + String.valueOf(index), args.getString("棚卸コメント" + String.valueOf(index)));
                }
                if (args.getString("棚卸ID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸ID" + String.valueOf(index), args.getString("棚卸ID" + String.valueOf(index)));
                }
                if (args.getString("棚卸登録日時" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸登録日時" + String.valueOf(index), args.getString("棚卸登録日時" + String.valueOf(index)));
                }
                if (args.getString("棚卸基準日時" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸基準日時" + String.valueOf(index), args.getString("棚卸基準日時" + String.valueOf(index)));
                }
                if (args.getString("StockType" + String.valueOf(index)) != null) {
                    con2.addFormField("StockType" + String.valueOf(index), args.getString("StockType" + String.valueOf(index)));
                }
                // Each check costs one bundle lookup when the key is absent and two when it is
                // present, one for the test and one for the value. Every name is tried on every
                // pass, whatever the request type.
                if (args.getString("institution_id" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_id" + String.valueOf(index), args.getString("institution_id" + String.valueOf(index)));
                }
                if (args.getString("institution_order" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_order" + String.valueOf(index), args.getString("institution_order" + String.valueOf(index)));
                }
                if (args.getString("institution_name" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_name" + String.valueOf(index), args.getString("institution_name" + String.valueOf(index)));
                }
                if (args.getString("institution_addr" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_addr" + String.valueOf(index), args.getString("institution_addr" + String.valueOf(index)));
                }
                if (args.getString("institution_pref" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_pref" + String.valueOf(index), args.getString("institution_pref" + String.valueOf(index)));
                }
                if (args.getString("institution_postal" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_postal" + String.valueOf(index), args.getString("institution_postal" + String.valueOf(index)));
                }
                if (args.getString("institution_tel" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_tel" + String.valueOf(index), args.getString("institution_tel" + String.valueOf(index)));
                }
                if (args.getString("institution_fax" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_fax" + String.valueOf(index), args.getString("institution_fax" + String.valueOf(index)));
                }
                if (args.getString("institution_mail" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_mail" + String.valueOf(index), args.getString("institution_mail" + String.valueOf(index)));
                }
                if (args.getString("institution_comment" + String.valueOf(index)) != null) {
                    con2.addFormField("institution_comment" + String.valueOf(index), args.getString("institution_comment" + String.valueOf(index)));
                }
                // The led_ and task_ groups follow the same rule as every other name: each indexed
                // key is optional, and rows need not agree on which names they carry.
                if (args.getString("led_type" + String.valueOf(index)) != null) {
                    con2.addFormField("led_type" + String.valueOf(index), args.getString("led_type" + String.valueOf(index)));
                }
                if (args.getString("led_color" + String.valueOf(index)) != null) {
                    con2.addFormField("led_color" + String.valueOf(index), args.getString("led_color" + String.valueOf(index)));
                }
                if (args.getString("led_shelf_id" + String.valueOf(index)) != null) {
                    con2.addFormField("led_shelf_id" + String.valueOf(index), args.getString("led_shelf_id" + String.valueOf(index)));
                }
                if (args.getString("led_shelf_vert" + String.valueOf(index)) != null) {
                    con2.addFormField("led_shelf_vert" + String.valueOf(index), args.getString("led_shelf_vert" + String.valueOf(index)));
                }
                if (args.getString("led_shelf_hori" + String.valueOf(index)) != null) {
                    con2.addFormField("led_shelf_hori" + String.valueOf(index), args.getString("led_shelf_hori" + String.valueOf(index)));
                }
                if (args.getString("led_yj_code" + String.valueOf(index)) != null) {
                    con2.addFormField("led_yj_code" + String.valueOf(index), args.getString("led_yj_code" + String.valueOf(index)));
                }
                if (args.getString("led_yj_code_type" + String.valueOf(index)) != null) {
                    con2.addFormField("led_yj_code_type" + String.valueOf(index), args.getString("led_yj_code_type" + String.valueOf(index)));
                }
                if (args.getString("led_shohou_id" + String.valueOf(index)) != null) {
                    con2.addFormField("led_shohou_id" + String.valueOf(index), args.getString("led_shohou_id" + String.valueOf(index)));
                }
                if (args.getString("led_kanja_id" + String.valueOf(index)) != null) {
                    con2.addFormField("led_kanja_id" + String.valueOf(index), args.getString("led_kanja_id" + String.valueOf(index)));
                }
                if (args.getString("task_id" + String.valueOf(index)) != null) {
                    con2.addFormField("task_id" + String.valueOf(index), args.getString("task_id" + String.valueOf(index)));
                }
                if (args.getString("task_yj_code" + String.valueOf(index)) != null) {
                    con2.addFormField("task_yj_code" + String.valueOf(index), args.getString("task_yj_code" + String.valueOf(index)));
                }
                if (args.getString("task_yj_code_type" + String.valueOf(index)) != null) {
                    con2.addFormField("task_yj_code_type" + String.valueOf(index), args.getString("task_yj_code_type" + String.valueOf(index)));
                }
                if (args.getString("task_priority" + String.valueOf(index)) != null) {
                    con2.addFormField("task_priority" + String.valueOf(index), args.getString("task_priority" + String.valueOf(index)));
                }
                if (args.getString("task_type" + String.valueOf(index)) != null) {
                    con2.addFormField("task_type" + String.valueOf(index), args.getString("task_type" + String.valueOf(index)));
                }
                if (args.getString("shohou_id" + String.valueOf(index)) != null) {
                    con2.addFormField("shohou_id" + String.valueOf(index), args.getString("shohou_id" + String.valueOf(index)));
                }
                if (args.getString("kanja_name" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_name" + String.valueOf(index), args.getString("kanja_name" + String.valueOf(index)));
                }
                if (args.getString("kanja_kana_name" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_kana_name" + String.valueOf(index), args.getString("kanja_kana_name" + String.valueOf(index)));
                }
                if (args.getString("kanja_gender" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_gender" + String.valueOf(index), args.getString("kanja_gender" + String.valueOf(index)));
                }
                if (args.getString("kanja_birth" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_birth" + String.valueOf(index), args.getString("kanja_birth" + String.valueOf(index)));
                }
                if (args.getString("kanja_hospital" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_hospital" + String.valueOf(index), args.getString("kanja_hospital" + String.valueOf(index)));
                }
                if (args.getString("kanja_clinical_departments" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_clinical_departments" + String.valueOf(index), args.getString("kanja_clinical_departments" + String.valueOf(index)));
                }
                // A row can carry patient fields under both the Japanese names here and the kanja_
                // names above. They are separate keys and produce separate form fields.
                if (args.getString("予想来局年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("予想来局年月日" + String.valueOf(index), args.getString("予想来局年月日" + String.valueOf(index)));
                }
                if (args.getString("ワード" + String.valueOf(index)) != null) {
                    con2.addFormField("ワード" + String.valueOf(index), args.getString("ワード" + String.valueOf(index)));
                }
                if (args.getString("患者氏名" + String.valueOf(index)) != null) {
                    con2.addFormField("患者氏名" + String.valueOf(index), args.getString("患者氏名" + String.valueOf(index)));
                }
                if (args.getString("患者性別" + String.valueOf(index)) != null) {
                    con2.addFormField("患者性別" + String.valueOf(index), args.getString("患者性別" + String.valueOf(index)));
                }
                if (args.getString("患者生年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("患者生年月日" + String.valueOf(index), args.getString("患者生年月日" + String.valueOf(index)));
                }
                if (args.getString("保険者番号" + String.valueOf(index)) != null) {
                    con2.addFormField("保険者番号" + String.valueOf(index), args.getString("保険者番号" + String.valueOf(index)));
                }
                if (args.getString("撮影機種" + String.valueOf(index)) != null) {
                    con2.addFormField("撮影機種" + String.valueOf(index), args.getString("撮影機種" + String.valueOf(index)));
                }
                if (args.getString("カメラグループ名" + String.valueOf(index)) != null) {
                    con2.addFormField("カメラグループ名" + String.valueOf(index), args.getString("カメラグループ名" + String.valueOf(index)));
                }
                if (args.getString("録画中" + String.valueOf(index)) != null) {
                    con2.addFormField("録画中" + String.valueOf(index), args.getString("録画中" + String.valueOf(index)));
                }
                if (args.getString("usage_id" + String.valueOf(index)) != null) {
                    con2.addFormField("usage_id" + String.valueOf(index), args.getString("usage_id" + String.valueOf(index)));
                }
                if (args.getString("base_date" + String.valueOf(index)) != null) {
                    con2.addFormField("base_date" + String.valueOf(index), args.getString("base_date" + String.valueOf(index)));
                }
                if (args.getString("in_take_id" + String.valueOf(index)) != null) {
                    con2.addFormField("in_take_id" + String.valueOf(index), args.getString("in_take_id" + String.valueOf(index)));
                }
                if (args.getString("in_take_seq" + String.valueOf(index)) != null) {
                    con2.addFormField("in_take_seq" + String.valueOf(index), args.getString("in_take_seq" + String.valueOf(index)));
                }
                if (args.getString("audit_type" + String.valueOf(index)) != null) {
                    con2.addFormField("audit_type" + String.valueOf(index), args.getString("audit_type" + String.valueOf(index)));
                }
                if (args.getString("in_take_multi" + String.valueOf(index)) != null) {
                    con2.addFormField("in_take_multi" + String.valueOf(index), args.getString("in_take_multi" + String.valueOf(index)));
                }
                if (args.getString("from_time" + String.valueOf(index)) != null) {
                    con2.addFormField("from_time" + String.valueOf(index), args.getString("from_time" + String.valueOf(index)));
                }
                if (args.getString("to_time" + String.valueOf(index)) != null) {
                    con2.addFormField("to_time" + String.valueOf(index), args.getString("to_time" + String.valueOf(index)));
                }
                if (args.getString("scan_device" + String.valueOf(index)) != null) {
                    con2.addFormField("scan_device" + String.valueOf(index), args.getString("scan_device" + String.valueOf(index)));
                }
                if (args.getString("comment" + String.valueOf(index)) != null) {
                    con2.addFormField("comment" + String.valueOf(index), args.getString("comment" + String.valueOf(index)));
                }
                if (args.getString("floor" + String.valueOf(index)) != null) {
                    con2.addFormField("floor" + String.valueOf(index), args.getString("floor" + String.valueOf(index)));
                }
                if (args.getString("alert_time" + String.valueOf(index)) != null) {
                    con2.addFormField("alert_time" + String.valueOf(index), args.getString("alert_time" + String.valueOf(index)));
                }
                if (args.getString("kanja_id" + String.valueOf(index)) != null) {
                    con2.addFormField("kanja_id" + String.valueOf(index), args.getString("kanja_id" + String.valueOf(index)));
                }

                if (args.getString("有効化" + String.valueOf(index)) != null) {
                    con2.addFormField("有効化" + String.valueOf(index), args.getString("有効化" + String.valueOf(index)));
                }

                if (args.getString("すべて一包化" + String.valueOf(index)) != null) {
                    con2.addFormField("すべて一包化" + String.valueOf(index), args.getString("すべて一包化" + String.valueOf(index)));
                }
                if (args.getString("近似一包化" + String.valueOf(index)) != null) {
                    con2.addFormField("近似一包化" + String.valueOf(index), args.getString("近似一包化" + String.valueOf(index)));
                }
                if (args.getString("近似値" + String.valueOf(index)) != null) {
                    con2.addFormField("近似値" + String.valueOf(index), args.getString("近似値" + String.valueOf(index)));
                }
                // This indexed android_id is a different field from the unindexed "android_id"
                // added after the loop and from the MFNetAndroidID that comes from Globals. All
                // three can appear in one request.
                if (args.getString("android_id" + String.valueOf(index)) != null) {
                    con2.addFormField("android_id" + String.valueOf(index), args.getString("android_id" + String.valueOf(index)));
                }


                if (args.getString("TEXT" + String.valueOf(index)) != null) {
                    con2.addFormField("TEXT" + String.valueOf(index), args.getString("TEXT" + String.valueOf(index)));
                }
                if (args.getString("State" + String.valueOf(index)) != null) {
                    con2.addFormField("State" + String.valueOf(index), args.getString("State" + String.valueOf(index)));
                }
                if (args.getString("Usage" + String.valueOf(index)) != null) {
                    con2.addFormField("Usage" + String.valueOf(index), args.getString("Usage" + String.valueOf(index)));
                }
                if (args.getString("Unit" + String.valueOf(index)) != null) {
                    con2.addFormField("Unit" + String.valueOf(index), args.getString("Unit" + String.valueOf(index)));
                }


                // The scale and camera values below have unindexed twins, such as "秤名" and
                // "撮影フラグ", that are added after the loop. A bundle may hold both forms.
                if (args.getString("秤名" + String.valueOf(index)) != null) {
                    con2.addFormField("秤名" + String.valueOf(index), args.getString("秤名" + String.valueOf(index)));
                }
                if (args.getString("監査中時撮影" + String.valueOf(index)) != null) {
                    con2.addFormField("監査中時撮影" + String.valueOf(index), args.getString("監査中時撮影" + String.valueOf(index)));
                }
                if (args.getString("監査完了時撮影" + String.valueOf(index)) != null) {
                    con2.addFormField("監査完了時撮影" + String.valueOf(index), args.getString("監査完了時撮影" + String.valueOf(index)));
                }

                if (args.getString("ボタン時撮影" + String.valueOf(index)) != null) {
                    con2.addFormField("ボタン時撮影" + String.valueOf(index), args.getString("ボタン時撮影" + String.valueOf(index)));
                }

                if (args.getString("ボタン時録画" + String.valueOf(index)) != null) {
                    con2.addFormField("ボタン時録画" + String.valueOf(index), args.getString("ボタン時録画" + String.valueOf(index)));
                }

                if (args.getString("撮影フラグ" + String.valueOf(index)) != null) {
                    con2.addFormField("撮影フラグ" + String.valueOf(index), args.getString("撮影フラグ" + String.valueOf(index)));
                }
                if (args.getString("監査種類" + String.valueOf(index)) != null) {
                    con2.addFormField("監査種類" + String.valueOf(index), args.getString("監査種類" + String.valueOf(index)));
                }
                if (args.getString("監査重量ID" + String.valueOf(index)) != null) {
                    con2.addFormField("監査重量ID" + String.valueOf(index), args.getString("監査重量ID" + String.valueOf(index)));
                }
                if (args.getString("監査機種" + String.valueOf(index)) != null) {
                    con2.addFormField("監査機種" + String.valueOf(index), args.getString("監査機種" + String.valueOf(index)));
                }
                if (args.getString("監査重量" + String.valueOf(index)) != null) {
                    con2.addFormField("監査重量" + String.valueOf(index), args.getString("監査重量" + String.valueOf(index)));
                }


                // The shelf names share the pattern used for the stock names above. The base name
                // plus the row index is both the bundle key and the posted field name.
                if (args.getString("棚ID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚ID" + String.valueOf(index), args.getString("棚ID" + String.valueOf(index)));
                }
                if (args.getString("棚名" + String.valueOf(index)) != null) {
                    con2.addFormField("棚名" + String.valueOf(index), args.getString("棚名" + String.valueOf(index)));
                }
                if (args.getString("棚縦デフォルト" + String.valueOf(index)) != null) {
                    con2.addFormField("棚縦デフォルト" + String.valueOf(index), args.getString("棚縦デフォルト" + String.valueOf(index)));
                }
                if (args.getString("棚横デフォルト" + String.valueOf(index)) != null) {
                    con2.addFormField("棚横デフォルト" + String.valueOf(index), args.getString("棚横デフォルト" + String.valueOf(index)));
                }
                if (args.getString("棚並び" + String.valueOf(index)) != null) {
                    con2.addFormField("棚並び" + String.valueOf(index), args.getString("棚並び" + String.valueOf(index)));
                }
                if (args.getString("横番" + String.valueOf(index)) != null) {
                    con2.addFormField("横番" + String.valueOf(index), args.getString("横番" + String.valueOf(index)));
                }
                if (args.getString("縦番" + String.valueOf(index)) != null) {
                    con2.addFormField("縦番" + String.valueOf(index), args.getString("縦番" + String.valueOf(index)));
                }
                if (args.getString("棚コメント" + String.valueOf(index)) != null) {
                    con2.addFormField("棚コメント" + String.valueOf(index), args.getString("棚コメント" + String.valueOf(index)));
                }
                if (args.getString("棚JANコード" + String.valueOf(index)) != null) {
                    con2.addFormField("棚JANコード" + String.valueOf(index), args.getString("棚JANコード" + String.valueOf(index)));
                }
                if (args.getString("棚YJコード" + String.valueOf(index)) != null) {
                    con2.addFormField("棚YJコード" + String.valueOf(index), args.getString("棚YJコード" + String.valueOf(index)));
                }
                if (args.getString("表示" + String.valueOf(index)) != null) {
                    con2.addFormField("表示" + String.valueOf(index), args.getString("表示" + String.valueOf(index)));
                }
                if (args.getString("棚在庫ID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚在庫ID" + String.valueOf(index), args.getString("棚在庫ID" + String.valueOf(index)));
                }
                if (args.getString("棚卸ID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸ID" + String.valueOf(index), args.getString("棚卸ID" + String.valueOf(index)));
                }
                if (args.getString("秤連動警告" + String.valueOf(index)) != null) {
                    con2.addFormField("秤連動警告" + String.valueOf(index), args.getString("秤連動警告" + String.valueOf(index)));
                }
                if (args.getString("棚連動" + String.valueOf(index)) != null) {
                    con2.addFormField("棚連動" + String.valueOf(index), args.getString("棚連動" + String.valueOf(index)));
                }
                if (args.getString("棚編集ID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚編集ID" + String.valueOf(index), args.getString("棚編集ID" + String.valueOf(index)));
                }
                if (args.getString("棚JANコード" + String.valueOf(index)) != null) {
                    con2.addFormField("棚JANコード" + String.valueOf(index), args.getString("棚JANコード" + String.valueOf(index)));
                }
                if (args.getString("棚YJコード" + String.valueOf(index)) != null) {
                    con2.addFormField("棚YJコード" + String.valueOf(index), args.getString("棚YJコード" + String.valueOf(index)));
                }
                if (args.getString("棚卸種類" + String.valueOf(index)) != null) {
                    con2.addFormField("棚卸種類" + String.valueOf(index), args.getString("棚卸種類" + String.valueOf(index)));
                }
                if (args.getString("picking_ID" + String.valueOf(index)) != null) {
                    con2.addFormField("picking_ID" + String.valueOf(index), args.getString("picking_ID" + String.valueOf(index)));
                }

                if (args.getString("自動計算" + String.valueOf(index)) != null) {
                    con2.addFormField("自動計算" + String.valueOf(index), args.getString("自動計算" + String.valueOf(index)));
                }
                if (args.getString("棚入出数" + String.valueOf(index)) != null) {
                    con2.addFormField("棚入出数" + String.valueOf(index), args.getString("棚入出数" + String.valueOf(index)));
                }
                if (args.getString("棚使用形態" + String.valueOf(index)) != null) {
                    con2.addFormField("棚使用形態" + String.valueOf(index), args.getString("棚使用形態" + String.valueOf(index)));
                }
                if (args.getString("棚入出詳細" + String.valueOf(index)) != null) {
                    con2.addFormField("棚入出詳細" + String.valueOf(index), args.getString("棚入出詳細" + String.valueOf(index)));
                }
                if (args.getString("棚使用期限" + String.valueOf(index)) != null) {
                    con2.addFormField("棚使用期限" + String.valueOf(index), args.getString("棚使用期限" + String.valueOf(index)));
                }
                if (args.getString("棚製造番号" + String.valueOf(index)) != null) {
                    con2.addFormField("棚製造番号" + String.valueOf(index), args.getString("棚製造番号" + String.valueOf(index)));
                }
                if (args.getString("棚個別JAN" + String.valueOf(index)) != null) {
                    con2.addFormField("棚個別JAN" + String.valueOf(index), args.getString("棚個別JAN" + String.valueOf(index)));
                }
                if (args.getString("棚個別数" + String.valueOf(index)) != null) {
                    con2.addFormField("棚個別数" + String.valueOf(index), args.getString("棚個別数" + String.valueOf(index)));
                }
                if (args.getString("棚個別乗算" + String.valueOf(index)) != null) {
                    con2.addFormField("棚個別乗算" + String.valueOf(index), args.getString("棚個別乗算" + String.valueOf(index)));
                }
                if (args.getString("棚AndroidID" + String.valueOf(index)) != null) {
                    con2.addFormField("棚AndroidID" + String.valueOf(index), args.getString("棚AndroidID" + String.valueOf(index)));
                }
                // Names may contain punctuation such as ・ and full-width brackets. They are used
                // exactly as written, both for the lookup and for the posted field.
                if (args.getString("告示・非告示の別" + String.valueOf(index)) != null) {
                    con2.addFormField("告示・非告示の別" + String.valueOf(index), args.getString("告示・非告示の別" + String.valueOf(index)));
                }
                if (args.getString("個別医薬品コード" + String.valueOf(index)) != null) {
                    con2.addFormField("個別医薬品コード" + String.valueOf(index), args.getString("個別医薬品コード" + String.valueOf(index)));
                }
                if (args.getString("薬価基準収載医薬品コード" + String.valueOf(index)) != null) {
                    con2.addFormField("薬価基準収載医薬品コード" + String.valueOf(index), args.getString("薬価基準収載医薬品コード" + String.valueOf(index)));
                }
                if (args.getString("レセプト電算処理システムコード（１）" + String.valueOf(index)) != null) {
                    con2.addFormField("レセプト電算処理システムコード（１）" + String.valueOf(index), args.getString("レセプト電算処理システムコード（１）" + String.valueOf(index)));
                }
                if (args.getString("ＪＡＮコード" + String.valueOf(index)) != null) {
                    con2.addFormField("ＪＡＮコード" + String.valueOf(index), args.getString("ＪＡＮコード" + String.valueOf(index)));
                }
                if (args.getString("旧ＪＡＮコード" + String.valueOf(index)) != null) {
                    con2.addFormField("旧ＪＡＮコード" + String.valueOf(index), args.getString("旧ＪＡＮコード" + String.valueOf(index)));
                }

                if (args.getString("薬効番号" + String.valueOf(index)) != null) {
                    con2.addFormField("薬効番号" + String.valueOf(index), args.getString("薬効番号" + String.valueOf(index)));
                }
                if (args.getString("薬効名" + String.valueOf(index)) != null) {
                    con2.addFormField("薬効名" + String.valueOf(index), args.getString("薬効名" + String.valueOf(index)));
                }
                if (args.getString("区分" + String.valueOf(index)) != null) {
                    con2.addFormField("区分" + String.valueOf(index), args.getString("区分" + String.valueOf(index)));
                }
                if (args.getString("経過措置年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("経過措置年月日" + String.valueOf(index), args.getString("経過措置年月日" + String.valueOf(index)));
                }
                if (args.getString("収載方式" + String.valueOf(index)) != null) {
                    con2.addFormField("収載方式" + String.valueOf(index), args.getString("収載方式" + String.valueOf(index)));
                }
                if (args.getString("販売名" + String.valueOf(index)) != null) {
                    con2.addFormField("販売名" + String.valueOf(index), args.getString("販売名" + String.valueOf(index)));
                }




                if (args.getString("薬品名ヨミ" + String.valueOf(index)) != null) {
                    con2.addFormField("薬品名ヨミ" + String.valueOf(index), args.getString("薬品名ヨミ" + String.valueOf(index)));
                }
                if (args.getString("一般名" + String.valueOf(index)) != null) {
                    con2.addFormField("一般名" + String.valueOf(index), args.getString("一般名" + String.valueOf(index)));
                }

                if (args.getString("規格単位" + String.valueOf(index)) != null) {
                    con2.addFormField("規格単位" + String.valueOf(index), args.getString("規格単位" + String.valueOf(index)));
                }

                if (args.getString("製造会社" + String.valueOf(index)) != null) {
                    con2.addFormField("製造会社" + String.valueOf(index), args.getString("製造会社" + String.valueOf(index)));
                }
                if (args.getString("販売会社" + String.valueOf(index)) != null) {
                    con2.addFormField("販売会社" + String.valueOf(index), args.getString("販売会社" + String.valueOf(index)));
                }
                if (args.getString("規制" + String.valueOf(index)) != null) {
                    con2.addFormField("規制" + String.valueOf(index), args.getString("規制" + String.valueOf(index)));
                }
                if (args.getString("剤形" + String.valueOf(index)) != null) {
                    con2.addFormField("剤形" + String.valueOf(index), args.getString("剤形" + String.valueOf(index)));
                }
                if (args.getString("溶解液付" + String.valueOf(index)) != null) {
                    con2.addFormField("溶解液付" + String.valueOf(index), args.getString("溶解液付" + String.valueOf(index)));
                }
                // Prices, ratios and weights are sent as the caller's text, not as numbers, so
                // decimal points and precision are exactly as the caller wrote them.
                if (args.getString("薬価" + String.valueOf(index)) != null) {
                    con2.addFormField("薬価" + String.valueOf(index), args.getString("薬価" + String.valueOf(index)));
                }
                if (args.getString("比改定比率" + String.valueOf(index)) != null) {
                    con2.addFormField("比改定比率" + String.valueOf(index), args.getString("比改定比率" + String.valueOf(index)));
                }
                if (args.getString("2年前薬価" + String.valueOf(index)) != null) {
                    con2.addFormField("2年前薬価" + String.valueOf(index), args.getString("2年前薬価" + String.valueOf(index)));
                }
                if (args.getString("2年前比改定比率" + String.valueOf(index)) != null) {
                    con2.addFormField("2年前比改定比率" + String.valueOf(index), args.getString("2年前比改定比率" + String.valueOf(index)));
                }
                if (args.getString("4年前薬価" + String.valueOf(index)) != null) {
                    con2.addFormField("4年前薬価" + String.valueOf(index), args.getString("4年前薬価" + String.valueOf(index)));
                }
                if (args.getString("4年前比改定比率" + String.valueOf(index)) != null) {
                    con2.addFormField("4年前比改定比率" + String.valueOf(index), args.getString("4年前比改定比率" + String.valueOf(index)));
                }
                if (args.getString("6年前薬価" + String.valueOf(index)) != null) {
                    con2.addFormField("6年前薬価" + String.valueOf(index), args.getString("6年前薬価" + String.valueOf(index)));
                }
                if (args.getString("先発品" + String.valueOf(index)) != null) {
                    con2.addFormField("先発品" + String.valueOf(index), args.getString("先発品" + String.valueOf(index)));
                }
                if (args.getString("同一剤形・規格の後発品がある先発品" + String.valueOf(index)) != null) {
                    con2.addFormField("同一剤形・規格の後発品がある先発品" + String.valueOf(index), args.getString("同一剤形・規格の後発品がある先発品" + String.valueOf(index)));
                }
                if (args.getString("後発品" + String.valueOf(index)) != null) {
                    con2.addFormField("後発品" + String.valueOf(index), args.getString("後発品" + String.valueOf(index)));
                }
                if (args.getString("同額・逆転後発品" + String.valueOf(index)) != null) {
                    con2.addFormField("同額・逆転後発品" + String.valueOf(index), args.getString("同額・逆転後発品" + String.valueOf(index)));
                }
                if (args.getString("日本局方品" + String.valueOf(index)) != null) {
                    con2.addFormField("日本局方品" + String.valueOf(index), args.getString("日本局方品" + String.valueOf(index)));
                }
                if (args.getString("生物由来製品" + String.valueOf(index)) != null) {
                    con2.addFormField("生物由来製品" + String.valueOf(index), args.getString("生物由来製品" + String.valueOf(index)));
                }
                if (args.getString("処方箋医薬品" + String.valueOf(index)) != null) {
                    con2.addFormField("処方箋医薬品" + String.valueOf(index), args.getString("処方箋医薬品" + String.valueOf(index)));
                }
                if (args.getString("後発のない先発品" + String.valueOf(index)) != null) {
                    con2.addFormField("後発のない先発品" + String.valueOf(index), args.getString("後発のない先発品" + String.valueOf(index)));
                }
                if (args.getString("先発のない後発品" + String.valueOf(index)) != null) {
                    con2.addFormField("先発のない後発品" + String.valueOf(index), args.getString("先発のない後発品" + String.valueOf(index)));
                }
                if (args.getString("長期収載品" + String.valueOf(index)) != null) {
                    con2.addFormField("長期収載品" + String.valueOf(index), args.getString("長期収載品" + String.valueOf(index)));
                }
                if (args.getString("包装形態" + String.valueOf(index)) != null) {
                    con2.addFormField("包装形態" + String.valueOf(index), args.getString("包装形態" + String.valueOf(index)));
                }
                if (args.getString("包装単位数" + String.valueOf(index)) != null) {
                    con2.addFormField("包装単位数" + String.valueOf(index), args.getString("包装単位数" + String.valueOf(index)));
                }
                if (args.getString("包装単位" + String.valueOf(index)) != null) {
                    con2.addFormField("包装単位" + String.valueOf(index), args.getString("包装単位" + String.valueOf(index)));
                }
                if (args.getString("包装数量" + String.valueOf(index)) != null) {
                    con2.addFormField("包装数量" + String.valueOf(index), args.getString("包装数量" + String.valueOf(index)));
                }
                if (args.getString("包装数量単位" + String.valueOf(index)) != null) {
                    con2.addFormField("包装数量単位" + String.valueOf(index), args.getString("包装数量単位" + String.valueOf(index)));
                }
                if (args.getString("包装総量数" + String.valueOf(index)) != null) {
                    con2.addFormField("包装総量数" + String.valueOf(index), args.getString("包装総量数" + String.valueOf(index)));
                }
                if (args.getString("包装総量単位" + String.valueOf(index)) != null) {
                    con2.addFormField("包装総量単位" + String.valueOf(index), args.getString("包装総量単位" + String.valueOf(index)));
                }
                if (args.getString("包装" + String.valueOf(index)) != null) {
                    con2.addFormField("包装" + String.valueOf(index), args.getString("包装" + String.valueOf(index)));
                }
                if (args.getString("包装薬価" + String.valueOf(index)) != null) {
                    con2.addFormField("包装薬価" + String.valueOf(index), args.getString("包装薬価" + String.valueOf(index)));
                }
                if (args.getString("調剤包装単位コード" + String.valueOf(index)) != null) {
                    con2.addFormField("調剤包装単位コード" + String.valueOf(index), args.getString("調剤包装単位コード" + String.valueOf(index)));
                }
                if (args.getString("販売包装単位コード" + String.valueOf(index)) != null) {
                    con2.addFormField("販売包装単位コード" + String.valueOf(index), args.getString("販売包装単位コード" + String.valueOf(index)));
                }
                if (args.getString("発売年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("発売年月日" + String.valueOf(index), args.getString("発売年月日" + String.valueOf(index)));
                }
                if (args.getString("発売中止年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("発売中止年月日" + String.valueOf(index), args.getString("発売中止年月日" + String.valueOf(index)));
                }
                if (args.getString("製造中止年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("製造中止年月日" + String.valueOf(index), args.getString("製造中止年月日" + String.valueOf(index)));
                }
                if (args.getString("包装薬価係数" + String.valueOf(index)) != null) {
                    con2.addFormField("包装薬価係数" + String.valueOf(index), args.getString("包装薬価係数" + String.valueOf(index)));
                }
                if (args.getString("後発品係数" + String.valueOf(index)) != null) {
                    con2.addFormField("後発品係数" + String.valueOf(index), args.getString("後発品係数" + String.valueOf(index)));
                }
                if (args.getString("更新年月日" + String.valueOf(index)) != null) {
                    con2.addFormField("更新年月日" + String.valueOf(index), args.getString("更新年月日" + String.valueOf(index)));
                }
                // These are the last per-row names. A new indexed name must be added inside this
                // loop to receive the index suffix. Added after the loop, it would be looked up
                // once without a suffix, like the fields that follow.
                if (args.getString("デフォルト重量" + String.valueOf(index)) != null) {
                    con2.addFormField("デフォルト重量" + String.valueOf(index), args.getString("デフォルト重量" + String.valueOf(index)));
                }
                if (args.getString("デフォルト容器重量" + String.valueOf(index)) != null) {
                    con2.addFormField("デフォルト容器重量" + String.valueOf(index), args.getString("デフォルト容器重量" + String.valueOf(index)));
                }
            }

            // From here on, keys are read without an index and sent at most once per request,
            // regardless of カウント. A bundle holding both "秤名" and "秤名0" posts two distinct fields.
            if (args.getString("秤名") != null) {
                con2.addFormField("秤名", args.getString("秤名"));
            }

            if (args.getString("撮影フラグ") != null) {
                con2.addFormField("撮影フラグ", args.getString("撮影フラグ"));
            }


            if (args.getString("android_id") != null) {
                con2.addFormField("android_id", args.getString("android_id"));
            }

            if (args.getString("flag") != null) {
                con2.addFormField("flag", args.getString("flag"));
            }
            if (args.getString("処方箋ID") != null) {
                con2.addFormField("処方箋ID", args.getString("処方箋ID"));
            }
            if (args.getString("患者氏名") != null) {
                con2.addFormField("患者氏名", args.getString("患者氏名"));
            }
            if (args.getString("USERID") != null) {
                con2.addFormField("USERID", args.getString("USERID"));
            }
            if (args.getString("USERNAME") != null) {
                con2.addFormField("USERNAME", args.getString("USERNAME"));
            }
            // The login values are ordinary form fields sent in the same request body as every
            // other value. They are added only when the caller put them in the bundle as strings.
            if (args.getString("user_id") != null) {
                con2.addFormField("user_id", args.getString("user_id"));
            }

            if (args.getString("user_pw") != null) {
                con2.addFormField("user_pw", args.getString("user_pw"));
            }
            if (args.getString("カメラグループ名") != null) {
                con2.addFormField("カメラグループ名", args.getString("カメラグループ名"));
            }



            if (args.getString("user_login_type") != null) {
                con2.addFormField("user_login_type", args.getString("user_login_type"));
            }


            if (args.getString("user_login_id") != null) {
                con2.addFormField("user_login_id", args.getString("user_login_id"));
            }

            // Only when the app-wide IS_ONLINE_TYPE flag is set are the three account values from
            // Globals appended, after all bundle fields. Unlike the bundle values, they are passed
            // without a null check.
            if (globals.IS_ONLINE_TYPE) {
                con2.addFormField("MFNetUserID", globals.MFNetUserID);
                con2.addFormField("MFNetToken", globals.MFNetToken);
                con2.addFormField("MFNetAndroidID", globals.android_id);
            }

            // サーバーから取得したJSON文字列
            String resultString = con2.finish();
            // The reply must be the text of a JSON object. A JSON array, an HTML page or an empty
            // body makes this constructor throw JSONException, which the last catch block turns
            // into the invalidJSON marker.
            jsonObject = new JSONObject(resultString);

            // IS_DEBUG is true only for csv_update URLs. The reply is then applied to the local
            // tables in the order NFC, barcode, user, using the selectors 0, 1 and 2 that InsertDB
            // maps to key prefixes.
            if (IS_DEBUG) {
                InsertDB(jsonObject, 0);
                InsertDB(jsonObject, 1);
                InsertDB(jsonObject, 2);
            }



            // Reaching this point means the send and the parse both succeeded, so all three
            // counters on Globals go back to 0. They therefore count failures since the last
            // successful request made by any instance of this loader, not failures in total.
            globals.httpIOException=0;
            globals.httpSSLHandshakeException=0;
            globals.httpFileNotFoundException=0;


            return TextUtils.isEmpty(resultString) ? null : jsonObject;
        } catch (FileNotFoundException e) {
            // FileNotFoundException, SocketTimeoutException, UnsupportedEncodingException,
            // EOFException and SSLHandshakeException all extend IOException, and Java requires the
            // narrower catch blocks to come before the general one. Moving the IOException block
            // up would not compile. This case adds "sp1":"noCrt" to the FailConnect marker and
            // raises httpFileNotFoundException by one.
            Log.e(TAG, "FileNotFoundException:  "+ urlStr, e);
            globals.httpFileNotFoundException = globals.httpFileNotFoundException+1;
            try {
                // The inner try is there because the JSONObject string constructor declares the
                // checked JSONException. The literal is fixed and valid, so the fallback to
                // jsonObject would apply only if the literal were edited into invalid JSON. The
                // same pattern repeats in each handler below.
                return new JSONObject("{\"this\":\"FailConnect\",\"sp1\":\"noCrt\"}");
            } catch (JSONException e2) {
               return jsonObject;
            }

        } catch (SocketTimeoutException e) {
            // A timeout returns the same plain FailConnect marker as a general I/O failure but
            // raises no Globals counter. Code that watches the counters does not see timeouts.
            Log.e(TAG, "SocketTimeoutException Failed to get content :  "+ urlStr, e);
            try {
                return new JSONObject("{\"this\":\"FailConnect\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }

        } catch (UnsupportedEncodingException e) {
            // An encoding failure maps to NotFound rather than FailConnect. This handler is the
            // only path in the method that produces NotFound.
            Log.e(TAG, "Failed to get content :  "+ urlStr, e);
            try {
                return new JSONObject("{\"this\":\"NotFound\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }

        } catch (EOFException e) {
            // An early end of stream maps to NotAuth. This handler is the only path in the method
            // that produces NotAuth.
            Log.e(TAG, "Failed to get content :  "+ urlStr, e);
            try {
                return new JSONObject("{\"this\":\"NotAuth\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }
        } catch (SSLHandshakeException e) {
                // Handshake failures are counted apart from other I/O errors. Because only one
                // catch block runs, each such failure raises httpSSLHandshakeException by one and
                // leaves httpIOException unchanged.
                globals.httpSSLHandshakeException = globals.httpSSLHandshakeException+1;
            Log.e(TAG, "SSLHandshakeException Failed to get content :  "+ urlStr, e);
            try {
                return new JSONObject("{\"this\":\"FailConnect\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }

        } catch (IOException e) {
            // Any IOException not matched by a narrower block above, for example a refused
            // connection, ends here, raises httpIOException by one and returns FailConnect.
            globals.httpIOException = globals.httpIOException+1;
            Log.e(TAG, "IOException Failed to get content :  "+ urlStr, e);
            try {
                return new JSONObject("{\"this\":\"FailConnect\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }

        } catch (JSONException e) {
            // Only a failed parse of the reply reaches this block, since the marker literals in
            // the other handlers are parsed inside their own inner try. Unlike the other handlers,
            // this log line does not include urlStr.
            Log.e(TAG, "invalid JSON String  ", e);
            try {
                return new JSONObject("{\"this\":\"invalidJSON\"}");
            } catch (JSONException e2) {
                return jsonObject;
            }

        }
    }




    // InputStreamのデータを文字列に変換するサブルーチン
    public String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        // Collects the stream line by line. readLine drops the line terminators, so a body of "a",
        // newline, "b" comes back as "ab" with nothing between the parts.
        StringBuffer response = new StringBuffer();

        // The bytes are always decoded as UTF-8, whatever charset the source may declare.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        String line;
        // The finally block closes the underlying stream even when a read throws. A failure while
        // closing is only printed, so it cannot replace the read exception or the result.
        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response.toString();
    }

    /**
     * The loader framework calls this with a finished result. After a reset the object is neither
     * cached nor delivered, so a load that completes after onReset cannot fill the cache again.
     */
    @Override
    public void deliverResult(JSONObject result) {
        if (isReset()) {
            // 必要であれば解放処理を書く
            return;
        }

        // The object is cached before super.deliverResult, so it is stored even when no callback
        // is registered at that moment. The next onStartLoading replays it.
        this.result = result;

        super.deliverResult(result);

        if (isStarted()) {
            // 必要であればリスナの呼び出しを書く
        }
    }

    /**
     * A cached object is handed over at once. A new request is forced when nothing is cached or
     * when the content-changed flag was set while the loader was stopped. takeContentChanged runs
     * first and clears that flag, so a change causes one reload. Example: the first start finds
     * result null and calls forceLoad. A later start with a cached object and no change only
     * replays the object and sends nothing.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    /**
     * cancelLoad asks the framework to cancel any load in progress. A cancelled load's result goes
     * to onCanceled instead of deliverResult. The debug line records which URL was stopped.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        cancelLoad();
        Log.d("AsyncFetchJSONLoader", ""+ urlStr);
    }

    /**
     * The loader is stopped first and the cache is then dropped, so the first start after a reset
     * finds result null and sends a fresh request rather than replaying the old object.
     */
    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        result = null;

        // 必要であればリスナの呼び出しを書く
    }

    // 外部からURLを取得したい場合のためにgetterを用意しておく
    public String getUrlStr() {
        // Returns the final URL from the constructor, which cannot change for the life of the
        // loader.
        return urlStr;
    }

/**
 * Returns the same Bundle instance the constructor received. Changes made through it change the
 * values that a later forceLoad posts, because loadInBackground reads this bundle on every load.
 */
public Bundle getArgs(){
        return args;
}



    /**
     * Applies one section of the server reply to a local table. NFCBarcodeUser 0, 1 or 2 selects
     * the key prefix nfc, bar or usr, plus a d suffix for the rows object and an s suffix for the
     * summary object. The status under the bare prefix decides the action: 1 and 4 insert rows, 4
     * also checks the result against the summary, and 2 clears the table. Any other selector
     * leaves the three key strings empty.
     */
    public void InsertDB(JSONObject jsonObject,int NFCBarcodeUser) {

        String Job1String = "";
        String Job2String = "";
        String Job3String = "";

        if (NFCBarcodeUser == 0) {
            Job1String = "nfc";
            Job2String = "nfcd";
            Job3String = "nfcs";
        }
        if (NFCBarcodeUser == 1) {
            Job1String = "bar";
            Job2String = "bard";
            Job3String = "bars";
        }
        if (NFCBarcodeUser == 2) {
            Job1String = "usr";
            Job2String = "usrd";
            Job3String = "usrs";
        }


            // The status must equal "1" or "4" exactly for rows to be inserted, so a value such as
            // "01" or one with spaces falls to the else branch, which acts only on "2".
            if (main.Jgetstring(jsonObject, Job1String).equals("1") | main.Jgetstring(jsonObject, Job1String).equals("4")) {
                // One helper serves all inserts and the summary query. It is closed only after
                // selectMaxUpDateCode has run, so an exception inside the loop leaves it open.
                CustomSQLite CS = new CustomSQLite(context);
                JSONObject JD = main.Jparse(jsonObject, Job2String);

                // Rows are read by the keys DATA0, DATA1 and so on, up to the number of keys in
                // the rows object. With three entries, the loop reads DATA0 to DATA2, so the
                // numbering must start at 0 and have no gaps for every row to be read.
                for (int i = 0; i < JD.length(); i++) {
                    JSONObject JDD = main.Jparse(JD, "DATA" + String.valueOf(i));
                    String a = main.Jgetstring(JDD, "登録日時");
                    String b = main.Jgetstring(JDD, "更新日時");
                    // Both timestamps are stored as decimal text of Unix seconds, produced by
                    // StringToUnixTime and then joined to an empty string. A date that yields no
                    // positive time is stored as "0".
                    long c=StringToUnixTime(a);
                    long d=StringToUnixTime(b);

                    // NFC and barcode rows send the same set of columns to InsertCode. Only the
                    // key that holds the ID differs, and the selector itself is passed along with
                    // the values.
                    if (NFCBarcodeUser == 0) {
                        String e = main.Jgetstring(JDD, "NFCID");
                        String f = main.Jgetstring(JDD, "種類");
                        String g = main.Jgetstring(JDD, "共通領域");
                        String h = main.Jgetstring(JDD, "共通領域2");
                        String h2 = main.Jgetstring(JDD, "表示");
                        CS.InsertCode(NFCBarcodeUser, e, f, c+"", d+"", g, h,h2);
                    }
                    if (NFCBarcodeUser == 1) {
                        String e = main.Jgetstring(JDD, "BarcodeID");
                        String f = main.Jgetstring(JDD, "種類");
                        String g = main.Jgetstring(JDD, "共通領域");
                        String h = main.Jgetstring(JDD, "共通領域2");
                        String h2 = main.Jgetstring(JDD, "表示");
                        CS.InsertCode(NFCBarcodeUser, e, f, c+"", d+"", g, h,h2);
                    }
                    // User rows use a separate insert with more columns. Their time columns come
                    // from 作成日時, 更新日時 and 最終AUTOLOGIN, each converted to Unix seconds the same
                    // way.
                    if (NFCBarcodeUser == 2) {
                        String e = main.Jgetstring(JDD, "USERID");
                        String f = main.Jgetstring(JDD, "USERNAME");
                        String g = main.Jgetstring(JDD, "PASSWORD");
                        String h = main.Jgetstring(JDD, "CATEGORY");
                        String f2 = main.Jgetstring(JDD, "作成日時");
                        String g2 = main.Jgetstring(JDD, "AUTOLOGIN");
                        String h2 = main.Jgetstring(JDD, "最終AUTOLOGIN");
                        String h3 = main.Jgetstring(JDD, "表示");
                        long f3=StringToUnixTime(f2);
                        long h4=StringToUnixTime(h2);
                        CS.InsertCodeUser(e, f, g,h,f3+"", d+"", g2,h4+"",h3);
                    }


                }

                // The summary object gives the server's row count under Max and its newest update
                // time under MaxUpDate. Both stay strings and are compared as text below.
                JD = main.Jparse(jsonObject, Job3String);
                String j = main.Jgetstring(JD, "Max");
                String k = main.Jgetstring(JD, "MaxUpDate");
                // The local count and newest update time are read after this batch's inserts, so
                // the status 4 comparison below measures the table including the rows just added.
                Bundle bu4 = CS.selectMaxUpDateCode(NFCBarcodeUser);
                CS.closeDB();
                if (main.Jgetstring(jsonObject, Job1String).equals("4")) {

                    int count = bu4.getInt("count", NFCBarcodeUser);
                    // A missing up_date in the local summary is treated as "0" for the comparison.
                    String update = bu4.getString("up_date", "0");
                    // Example: the server reports Max "120" and the local summary gives 118, so x
                    // is false and the table is cleared even though MaxUpDate matches. Only when
                    // both match, for example "120" against 120 with equal update strings, is the
                    // table kept.
                    boolean x = j.equals(count+"");
                    boolean y = k.equals(update);
                    // Under status "4", the local table is cleared when the row count or the
                    // latest update time differs from the server's. If both match, the rows just
                    // inserted are kept.
                    if (!(y & x)) {
                        // 件数と最終更新日時が一致しない場合は全件削除

                        CustomSQLite CS2 = new CustomSQLite(context);
                        // A second helper is opened because the first one was already closed. It
                        // is closed right after the delete, which leaves the local table empty.
                        CS2.DeleteAllDB(NFCBarcodeUser);
                        Log.d("InternalDatabase", "MaxTotalNFCUpDateError");
                        CS2.closeDB();
                    }
                }


            } else {
                // Status 2 clears the table without reading any rows. Any status other than 1, 2
                // or 4 leaves the table untouched.
                if (main.Jgetstring(jsonObject, Job1String).equals("2")) {
                    CustomSQLite CS = new CustomSQLite(context);
                    CS.DeleteAllDB(NFCBarcodeUser);
                    CS.closeDB();
                }


            }
    }

    private Long StringToUnixTime(String a) {

        // The result is whole Unix seconds from MainActivity.toCalendar, with milliseconds dropped
        // by integer division, so 5,999 ms becomes 5. A time at or before the epoch is returned as
        // 0, never as a negative number.
        Calendar cal = MainActivity.toCalendar(a);
        long unixtime = cal.getTimeInMillis() / 1000L;
        if(unixtime<=0){return (long)0;}else{return unixtime;}
    }

    /**
     * Sleeps the current worker thread according to flags in the URL, before any connection is
     * made. The first check and the else-if chain are independent, so one URL can collect a delay
     * from each. An interrupt ends a sleep early, the exception is ignored and the request goes
     * ahead.
     */
    private void URLwait(){
        if (urlStr.matches(".*picking_unfinished_read______もう使わない.*")) {

            // A URL matching the pattern above sleeps 1000 ms unless it also contains shokai=true.
            if (!urlStr.matches(".*shokai=true.*")) {


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }


            }

        }


        // The chain stops at the first match, and the more specific flags come first.
        // miniminiwait=true also contains miniwait=true and wait=true, so testing it first gives
        // 200 ms instead of 500 or 3000. onesecondwait=true also contains wait=true, which is why
        // it gets 1000 rather than 3000.
        if (urlStr.matches(".*miniminiwait=true.*")) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        else  if (urlStr.matches(".*miniwait=true.*")){
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

        else  if (urlStr.matches(".*onesecondwait=true.*")){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        else  if (urlStr.matches(".*wait=true.*")){
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
        }

        else  if (urlStr.matches(".*waitlong=true.*")){
            // waitlong=true does not contain the text wait=true, so on its own it reaches this
            // branch and gets 10000 ms. A URL carrying both flags gets only the 3000 ms of the
            // wait=true branch.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
    }






}
