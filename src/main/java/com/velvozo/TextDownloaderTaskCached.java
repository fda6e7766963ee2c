/*
 * Fetches a short text in the background by a multipart request and writes it into a TextView on
 * the UI thread. doInBackground turns the JSON reply into the "text" value, or into null on any
 * failure. onPostExecute then hides the progress bar and either appends the text to the view or
 * replaces the view's text with it.
 */
package com.velvozo;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fetches the text of a registered code (codeid_to_json.php) and shows it in a TextView: option 1
 * adds it under the row's own text, option 2 shows it alone. params: 0 the URL, 2 user ID,
 * 3 password, 4 token, 5 device id (null ones are not sent).
 */
class TextDownloaderTaskCached extends AsyncTask<String, Void, String> {
    /**
     * A weak reference lets the row's view be collected while the request runs. If the view is
     * gone, nothing is fetched and nothing is shown.
     */
    private final WeakReference<TextView> textViewReference;
    private final ProgressBar progressBar;
    private final int option;

    public TextDownloaderTaskCached(TextView textView, ProgressBar pb, int option) {
        textViewReference = new WeakReference<TextView>(textView);
        progressBar = pb;
        this.option = option;
        // The bar is shown as soon as the task is made and is hidden in onPostExecute, whatever
        // the result.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
        TextView view = textViewReference.get();
        if (view == null) return null;
        try {
            MultipartUtilitySSL multipart = new MultipartUtilitySSL(params[0], "UTF-8", 20, view.getContext());
            multipart.addHeaderField("User-Agent", String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));
            String[] names = {null, null, "MFNetUserID", "MFNetPassword", "MFNetToken", "MFNetAndroidID"};
            // The loop is bounded by both lengths, so extra params are ignored and a shorter array
            // is fine.
            for (int i = 2; i < params.length && i < names.length; i++) {
                if (params[i] != null) multipart.addFormField(names[i], params[i]);
            }
            JSONObject json = new JSONObject(multipart.finish());
            // Any reply whose "this" is not "ok" gives null, as do a failed connection and
            // unparsable JSON.
            return "ok".equals(json.optString("this")) ? json.optString("text") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        TextView view = textViewReference.get();
        // No text leaves the view unchanged. With option 1 a row reading "Drug A" becomes "Drug
        // A", a line break, then the fetched text.
        if (view == null || text == null || text.isEmpty()) return;
        if (option == 1) {
            view.setText(view.getText() + "\n" + text);
        } else {
            view.setText(text);
        }
    }
}
