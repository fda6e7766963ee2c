package com.velvozo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Gives the focus back to an EditText (the barcode field, which a scanner types into) on the UI
 * thread when the timer fires.
 */
public class requestFocus extends TimerTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EditText editText;

    public requestFocus(Context context, EditText editText, int tasks) {
        this.editText = editText;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    editText.requestFocus();
                }
            }
        });
    }
}
