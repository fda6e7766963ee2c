/*
 * Stand-in for the welcome library's WelcomeActivity (com.stephentuso.welcome, served by no
 * registry): shows the pages a subclass gives in pages(), one at a time with skip/next/done
 * buttons, built in code. Skip, back or done marks the welcome completed in SharedPreferences; the
 * result always carries WELCOME_SCREEN_KEY.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WelcomeActivity extends Activity {

    public static final String WELCOME_SCREEN_KEY = "welcome_screen_key";
    private static final String PREFS = "com.stephentuso.welcome";

    /** One welcome page: an image, a title and a text on a background colour. */
    public static class Page {
        final int imageRes;
        final String title;
        final String text;
        final int backgroundColor;

        public Page(int imageRes, String title, String text, int backgroundColor) {
            this.imageRes = imageRes;
            this.title = title;
            this.text = text;
            this.backgroundColor = backgroundColor;
        }
    }

    /** The pages to show, in order. */
    protected abstract Page[] pages();

    private Page[] pages;
    private int index;
    private LinearLayout root;
    private ImageView image;
    private TextView title, text;
    private Button next;

    static boolean isCompleted(Context context, String key) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(key, false);
    }

    /** Records whether this welcome screen was completed; false makes WelcomeHelper show it again. */
    protected void setWelcomeCompleted(Context context, boolean completed) {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(getClass().getName(), completed).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = pages();
        if (savedInstanceState != null) index = savedInstanceState.getInt("index", 0);
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        image = new ImageView(this);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        title = new TextView(this);
        title.setTextSize(24);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(this);
        Button skip = new Button(this);
        skip.setText("スキップ");
        skip.setOnClickListener(v -> complete());
        buttons.addView(skip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (index + 1 < pages.length) {
                index++;
                showPage();
            } else {
                complete();
            }
        });
        buttons.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
        setResult(RESULT_CANCELED, resultIntent());
        showPage();
    }

    private void showPage() {
        if (pages.length == 0) return;
        Page page = pages[index];
        root.setBackgroundColor(page.backgroundColor);
        if (page.imageRes != 0) image.setImageResource(page.imageRes);
        else image.setImageDrawable(null);
        title.setText(page.title);
        text.setText(page.text);
        next.setText(index + 1 < pages.length ? "次へ" : "完了");
    }

    private void complete() {
        setWelcomeCompleted(this, true);
        setResult(RESULT_OK, resultIntent());
        finish();
    }

    /** Back counts as skip, so the welcome is shown once. */
    @Override
    public void onBackPressed() {
        complete();
    }

    private Intent resultIntent() {
        return new Intent().putExtra(WELCOME_SCREEN_KEY, getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }
}
