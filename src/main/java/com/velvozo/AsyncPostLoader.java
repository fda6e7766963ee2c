/*
 * Uploads form fields and one binary file as a multipart request on a background thread and yields
 * the server's response text. The constructor copies the URL, file name, number and bytes out of
 * the Bundle, and loadInBackground adds each optional string field only when the Bundle holds it.
 * Account fields from Globals are appended when it reports the online type, then the file part is
 * added and finish sends the request. deliverResult caches the response so onStartLoading can
 * redeliver it instead of posting again.
 */
package com.velvozo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncPostLoader extends AsyncTaskLoader<String> {
    private final static String TAG = "tag";
    private final String urlStr;
    /**
     * Holds the last response; a restart with a non-null value redelivers it without a second
     * upload.
     */
    private String result;
    File outputDir = null;
    Bundle args;
    Context context;
    Globals globals;
    private String data;
    private String Number;
    private String NAME;
    byte[] image;

    /**
     * All inputs are read from the Bundle here; the Bundle is also kept so loadInBackground can
     * look up the optional keys later.
     */
    public AsyncPostLoader(Context con, Bundle arg) {
        super(con);
        this.outputDir = con.getCacheDir();
        urlStr = arg.getString("urlStr");
        this.NAME = arg.getString("NAME");
        this.Number = arg.getString("number");
        this.image = arg.getByteArray("image");
        this.args = arg;
        context = con;
    }

    @Override
    public void deliverResult(String result) {
        // Once reset, a response is neither cached nor delivered.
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
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                Log.e(TAG, "invalid URL : " + urlStr, e);
                // A malformed URL returns null before anything is sent, unlike an IOException,
                // which returns a message.
                return null;
            }

            try {
                MultipartUtilitySSL multipart = null;
                multipart = new MultipartUtilitySSL(urlStr, "UTF-8", 30, context);
                multipart.addHeaderField("User-Agent",
                        String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));
                // number is added on every call, while the fields below are sent only when the
                // Bundle contains their keys.
                multipart.addFormField("number", Number);

                if(args.getString("android_id") != null)multipart.addFormField("android_id", args.getString("android_id"));
                if(args.getString("処方箋ID") != null)multipart.addFormField("処方箋ID", args.getString("処方箋ID"));
                if(args.getString("患者ID") != null)multipart.addFormField("患者ID", args.getString("患者ID"));
                if(args.getString("USERID") != null)multipart.addFormField("USERID", args.getString("USERID"));
                if(args.getString("USERNAME") != null)multipart.addFormField("USERNAME", args.getString("USERNAME"));
                if(args.getString("指示機種") != null)multipart.addFormField("指示機種", args.getString("指示機種"));
                if(args.getString("撮影機種") != null)multipart.addFormField("撮影機種", args.getString("撮影機種"));
                if(args.getString("秤名") != null)multipart.addFormField("秤名", args.getString("秤名"));
                if(args.getString("カメラグループ名") != null)multipart.addFormField("カメラグループ名", args.getString("カメラグループ名"));
                if(args.getString("薬JSON") != null)multipart.addFormField("薬JSON", args.getString("薬JSON"));
                if(args.getString("MFNetUserID") != null)multipart.addFormField("MFNetUserID", args.getString("MFNetUserID"));
                if(args.getString("MFNetPassword") != null)multipart.addFormField("MFNetPassword", args.getString("MFNetPassword"));
                if(args.getString("MFNetToken") != null)multipart.addFormField("MFNetToken", args.getString("MFNetToken"));
                // When Globals is online, MFNetUserID and MFNetToken are added again even if the
                // Bundle already supplied them, so each can appear twice in the request.
                globals = (Globals) context.getApplicationContext();
                if (globals.IS_ONLINE_TYPE) {
                    multipart.addFormField("MFNetUserID", globals.MFNetUserID);
                    multipart.addFormField("MFNetToken", globals.MFNetToken);
                    multipart.addFormField("MFNetAndroidID", globals.android_id);
                }
                    // The file part goes after all text fields under the name f1, using NAME as
                    // its file name.
                    multipart.addFileBinary("f1", NAME,image);
                    String response = multipart.finish();
                    // The response is also printed to standard output before it is returned.
                    System.out.println(response);
                    return response;
            } catch (IOException e) {
                Log.e(TAG, "Failed to get content : " + urlStr, e);
                // Any IOException yields a fixed error message string instead of a server
                // response.
                return "通信エラーが発生しました 送信していません";
            }
    }

    @Override
    protected void onStartLoading() {
        //セット済みの値があれば配信
        if (result != null) {
            deliverResult(result);
        }

        // Posting happens when nothing is cached or content changed, so an unchanged loader that
        // already has a response does not upload twice.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Only cancels the load here; this loader holds no stream fields to close.
        super.onStopLoading();
        //loadInBackgroundから戻ってくる前の
        //状態(Stoppedとか)でキャンセルすることができる。
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }

    public String getUrlStr() {
        return urlStr;
    }

    protected String getFilenameFromURL(URL url) {
        String fileName = null;
        String tmp[] = url.getFile().split("/");
        fileName = tmp[tmp.length - 1];
        if (fileName.indexOf("?") > -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        return fileName;
    }


}
