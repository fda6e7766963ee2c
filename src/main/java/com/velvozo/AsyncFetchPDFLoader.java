/*
 * Fetches a PDF on a background thread through the androidx loader framework and yields the path
 * of the written file. The request is a MultipartUtilitySSL call carrying a User-Agent header plus
 * account fields when Globals is the online type, and finishDownload gets an output stream on the
 * target file and this loader. A malformed URL, a missing save location or an IOException each
 * produce null. deliverResult keeps the last value for redelivery by onStartLoading, and
 * onStopLoading cancels the work and closes any open stream field.
 */
package com.velvozo;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFetchPDFLoader extends AsyncTaskLoader<String> {
    private final static String TAG = "tag";
    private final String urlStr;
    /**
     * Cached outcome; a non-null value is handed back at once when loading starts again.
     */
    private String result;
    File outputDir = null;
    File outputFile = null;
    /**
     * The background thread writes through this stream while onStopLoading may close it from
     * another thread.
     */
    FileOutputStream fos;
    InputStream is;
    Context context;
    Globals globals;
    private String data;
    private String Number;
    private String NAME;
    byte[] image;

    public AsyncFetchPDFLoader(Context con, String url) {
        super(con);
        this.outputDir = con.getCacheDir();
        urlStr = url;
        context = con;
    }

    @Override
    public void deliverResult(String result) {
        // A reset loader keeps nothing and delivers nothing.
        if (isReset()) {
            //セットリセットされてたら何もしない
            return;
        }

        this.result = result;

        //親クラスのメソッドを呼ぶ
        super.deliverResult(result);
    }

    @Override
    public String loadInBackground() {
        //URLを作成
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            Log.e(TAG, "invalid URL : " + urlStr, e);
            // Unlike the other failures this happens before any request or file is created.
            return null;
        }

        try {
            Log.i("" , "start download");
            MultipartUtilitySSL multipart = null;
            if (urlStr.startsWith("https")) {
                multipart = new MultipartUtilitySSL(urlStr, "UTF-8", 60, context);
            } else {
                multipart = new MultipartUtilitySSL(urlStr, "UTF-8", 60, context);
            }
            multipart.addHeaderField("User-Agent",
                    String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));
            // The cast requires the application object to be Globals; any other type throws
            // ClassCastException.
            globals = (Globals) context.getApplicationContext();
            if (globals.IS_ONLINE_TYPE) {
                multipart.addFormField("MFNetUserID", globals.MFNetUserID);
                multipart.addFormField("MFNetToken", globals.MFNetToken);
                multipart.addFormField("MFNetAndroidID", globals.android_id);
            }

            File Newcol = new File(Environment.getExternalStorageDirectory() + "/Documents");
            boolean isNewdirectory = false;
            // When Documents cannot be created, outputFile is not assigned here and keeps any
            // value from an earlier load on this loader.
            if (Newcol.exists() == false) {
                isNewdirectory = Newcol.mkdir();
            } else {
                isNewdirectory = true;
            }
            if (isNewdirectory) {
                // A temp file is used on API 29 and above or when globals.内蔵PDFViewerを使用Default is
                // set; otherwise a fixed temp.pdf in Documents is truncated and rewritten on each
                // load.
                boolean isAndroid10 = android.os.Build.VERSION.SDK_INT >= 29;//Android10以降の場合
                if ( isAndroid10 || globals.内蔵PDFViewerを使用Default) {
                    //Android10以降の場合、outputFileはテンポラリファイル
                    outputFile = File.createTempFile("temp",".pdf");
                } else {
                    outputFile= new File(Newcol.getAbsolutePath(), "temp.pdf");
                }
            }
            if (outputFile != null) {
                fos = new FileOutputStream(outputFile);
                multipart.finishDownload(fos,this);
            } else {
                return null;
            }
            // Clearing fos after closing keeps onStopLoading from closing the same stream again.
            if (fos != null)
                fos.close();
            fos = null;
            if (is != null)
                is.close();
            is = null;
        } catch (IOException e) {
            // After a failed request or write the file stream is closed and the caller gets null
            // instead of a path.
            Log.e(TAG, "Failed to get content : " + url, e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                fos = null;
            }
            JSONObject result = new JSONObject();
            //通信に失敗しました
            try {
                result = new JSONObject("{\"this\":\"FailConnect\"}");
            } catch (JSONException e1) {
                return null;
            }
            return null;
        }
        return outputFile.getPath();
    }

    private String readContent(HttpURLConnection connection) throws
            IOException {
        String encoding = connection.getContentType();

        if (TextUtils.isEmpty(encoding))
        {
            encoding = "UTF-8";
        } else
        {
            // The encoding is the text after "charset=", e.g. "application/json; charset=UTF-8"
            // yields "UTF-8"; an empty Content-Type defaults to UTF-8.
            int offset = encoding.indexOf("charset=");
            if (offset != -1) {
                encoding = encoding.substring(offset + 8);
            }
        }

        //バッファを使ってテキストを読み出す
        InputStream input = new BufferedInputStream(connection.getInputStream());
        // Only a positive Content-Length sizes the buffer up front; -1 for unknown falls back to
        // the default capacity.
        int contentLength = connection.getContentLength();

        ByteArrayOutputStream output = null;
        if (contentLength > 0) {
            output = new ByteArrayOutputStream(contentLength);
        } else {
            output = new ByteArrayOutputStream();
        }
        byte[] buffer = new byte[1024];
        for (;;) {
            int amount = input.read(buffer);
            if (amount == -1) {
                break;
            }
            // Each chunk first checks for a reset, so a reset stops reading and discards the data
            // gathered so far.
            if (isReset()) {
                return null;
            }
            if (amount > 0) {
                output.write(buffer, 0, amount);
            }
        }
        return new String(output.toByteArray(), encoding);
    }

    @Override
    protected void onStartLoading() {
        //セット済みの値があれば配信
        if (result != null) {
            deliverResult(result);
        }

        // A new load starts when nothing is cached or content changed since the last start.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        //loadInBackgroundから戻ってくる前の
        //状態(Stoppedとか)でキャンセルすることができる。
        cancelLoad();
        // Stream closing runs on the caller's thread, where a network-backed stream can raise
        // NetworkOnMainThreadException, so that is caught as well.
        try {
            if (fos != null)
                fos.close();

            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NetworkOnMainThreadException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Resetting goes through the same cancel-and-close steps as stopping.
        onStopLoading();
    }

    public String getUrlStr() {
        return urlStr;
    }

    protected String getFilenameFromURL(URL url) {
        String fileName = null;
        // Example: a file part of "/docs/report.pdf?id=7" gives "report.pdf"; a trailing "/"
        // yields the previous segment because split drops trailing empty strings.
        String tmp[] = url.getFile().split("/");
        fileName = tmp[tmp.length - 1];
        if (fileName.indexOf("?") > -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        return fileName;
    }
}
