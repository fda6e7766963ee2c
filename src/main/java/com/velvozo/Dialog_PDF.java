/*
 * Shows a full-screen dialog that renders one local PDF file with a floating close button. The
 * file path comes from the "uri" argument or, after recreation, from saved instance state, and new
 * File needs that path to be non-null. Tapping the page re-runs the fade animation on the close
 * button. When the fragment is destroyed for good, not for a configuration change, the activity's
 * cache directory is cleared.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

public class Dialog_PDF extends DialogFragment {

    private static final String KEY_URL = "diaog_key_urls";

    String uri = null;

    MainActivity main = new MainActivity();
    Globals globals;
    View DialogTitleView;
    FloatingActionButton action_close_dialog;

    /**
     * The array is stored under KEY_URL. onCreateDialog reads only the "uri" key.
     */
    public static Dialog_PDF newInstance(String[] urls) {

        Dialog_PDF dialog = new Dialog_PDF();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, urls);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    public void onStop() {
        super.onStop();
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        // Saving the path lets a recreated dialog reopen the same file after a configuration
        // change.
        outState.putString("uri", uri);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        globals = (Globals) getActivity().getApplication();

        //uriが指定されれば取得しておく
        if (getArguments() != null) {
            uri = getArguments().getString("uri");
        }

        // The saved path overrides the argument, so after recreation the dialog shows the file it
        // last displayed.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getString("uri");
        }


        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_pdf, null, false);

        final PDFView pdfView = (PDFView) v.findViewById(R.id.activity_main_pdf_view);
        action_close_dialog = (FloatingActionButton)v.findViewById(R.id.action_close_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.FullScreenDialog);
        if (action_close_dialog != null) {
            action_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        builder.setView(v);

        OnTapListener onTapListener = new OnTapListener() {
            @Override
            public boolean onTap(MotionEvent e) {
                main.setFadeAnimation(action_close_dialog, 2000, false);
                return false;
            }
        };
        // The viewer opens at page 0 with vertical swiping, double-tap and antialiasing on, and
        // annotations off. FitPolicy.BOTH fits each page within both the width and the height.
        pdfView.fromFile(new File(uri))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onTap(onTapListener)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0) // 余白
                .pageFitPolicy(FitPolicy.BOTH)// 画像のフィットの仕方
                .load();
        // The fade is started once on open, and each tap in onTapListener starts it again.
        main.setFadeAnimation(action_close_dialog, 2000, false);

        return  builder.create();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void closeButtonCallback() {
        //クローズボタンをフェードアウト
        main.setFadeAnimation(action_close_dialog, 2000, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //キャッシュ削除
        if (!getActivity().isChangingConfigurations()) {
            ((MainActivity) getActivity()).deleteTempFiles(getActivity().getCacheDir());
        }
    }
}
