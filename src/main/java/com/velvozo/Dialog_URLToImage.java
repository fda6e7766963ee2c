/*
 * Shows an image from the URL held in Globals.DigURLToImageURLString, in a title-less dialog with
 * pinch-zoom and a close button. onCreateDialog only configures the framework dialog, while
 * onCreateView assigns globals, restores the URL from saved state, inflates the layout and starts
 * the load. Both the close button and onPause dismiss the dialog by looking it up under the tag
 * "DigURLToImage", so they only act when it was shown with that tag. The nested interceptor
 * rewrites any OkHttp request into a POST to a fixed URL with a fixed body.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Dialog_URLToImage extends DialogFragment {
    private static final String KEY_URL = "diaog_key_urls";


    /**
     * Assigned in onCreateView; onSaveInstanceState dereferences it, so it relies on the view
     * having been created first.
     */
    Globals globals;
    ImageView dialog_image;

    TextView nextPredictDate;
    DatePickerDialog mDatePickerDialog;

    AlertDialog.Builder alertDlg;

    MainActivity main = new MainActivity();

    public static Dialog_URLToImage newInstance(String[] urls) {
        Dialog_URLToImage fragment = new Dialog_URLToImage();
        Bundle args = new Bundle();
        args.putStringArray(Dialog_URLToImage.KEY_URL, urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        savedInstanceState.putString("DigURLToImageURLString", globals.DigURLToImageURLString);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default dialog is kept and only adjusted, so the content comes from onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // A window feature must be requested before the window gets its content, and that happens
        // only after onCreateView, so it has to be done here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * When non-null, onDestroy cancels it and may interrupt its thread.
     */
    AsyncTask IMGtask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 親のアクティビティからGlobalsを取得する
        globals = (Globals) getActivity().getApplication();

        // The bundle is non-null only on recreation; the saved URL then replaces the global one
        // before it is read below.
        if (savedInstanceState != null) {
            globals.DigURLToImageURLString = savedInstanceState.getString("DigURLToImageURLString");
        }

        // カスタムレイアウトを設定
        View layout = inflater.inflate(R.layout.dialog_shohou_csv, null);

        /*
         * 画像のURL設定
         */
        dialog_image = (ImageView) layout.findViewById(R.id.dialog_image);

        // Slot 0 is the image URL, slot 1 is left empty, and slots 2 to 5 are filled only when
        // IS_ONLINE_TYPE; only slot 0 reaches the loader.
        String[] POST_PARAMS = new String[6];

        globals.DigURLToImageURLString.equals("");
        POST_PARAMS[0] = globals.DigURLToImageURLString;

        POST_PARAMS[1] = "";
        if (globals.IS_ONLINE_TYPE) {
            POST_PARAMS[2] = globals.MFNetUserID;
            POST_PARAMS[3] = globals.MFNetPassword;
            POST_PARAMS[4] = globals.MFNetToken;
            POST_PARAMS[5] = globals.android_id;
        }

        final int maxSize = 2048;
        final int maxWidth = 2048;
        // ceil(sqrt(2048 * 2048)) = 2048, so every size limit passed below is 2048.
        int MAXSize = (int) Math.ceil(Math.sqrt(maxSize * 2048));
        new PicassoCustom(this.getContext(), POST_PARAMS[0], maxWidth, maxWidth, MAXSize, dialog_image);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(dialog_image);

        /*
         * 閉じる
         */
        Button close = (Button) layout.findViewById(R.id.dig_drug_ok);
        // If no fragment is registered under the tag, the click does nothing.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fra = getFragmentManager().findFragmentByTag("DigURLToImage");
                if (fra != null) {
                    DialogFragment dl = (DialogFragment) fra;
                    dl.dismiss();
                }
            }
        });

        return layout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseImageView();

        if (IMGtask != null) {
            IMGtask.cancel(true);
        }
    }


    private void releaseImageView() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any pause of the host, such as the screen turning off, closes the dialog, so it never
        // survives leaving the screen.
        Fragment fra = getFragmentManager().findFragmentByTag("DigURLToImage");
        if (fra != null) {
            DialogFragment dl = (DialogFragment) fra;
            dl.dismiss();
        }
    }

    /**
     * Replaces the URL, the method and the body of each request it sees, while the original
     * headers are carried over by newBuilder.
     */
    private static class BasicAuthInterceptor implements Interceptor {

        String url;
        RequestBody requestBody;

        public BasicAuthInterceptor(String url, RequestBody requestBody) {
            this.url = url;
            this.requestBody = requestBody;
        }


        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .url(this.url)
                    .post(this.requestBody)
                    .build();
            // Hands the rewritten request to the next interceptor or to the network.
            return chain.proceed(authenticatedRequest);
        }

    }
}
