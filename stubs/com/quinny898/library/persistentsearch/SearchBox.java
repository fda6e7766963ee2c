/*
 * Stand-in for persistentsearch's SearchBox (served by no registry): the toolbar search bar. A
 * close button, the project's BackEventEditText and a microphone button, over a list of the
 * suggestions added with addSearchable, filtered by the typed text. Hidden until revealed.
 */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SearchBox extends LinearLayout {

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String searchTerm);

        void onResultClick(SearchResult result);

        void onSearchCleared();
    }

    /** Request code of the voice input; the host activity's onActivityResult handles it. */
    public static final int VOICE_RECOGNITION_CODE = 1234;

    private final BackEventEditText search;
    private final ImageButton mic;
    private final List<SearchResult> searchables = new ArrayList<>();
    private final LinearLayout results;
    private MenuListener menuListener;
    private SearchListener listener;
    private Activity voiceActivity;
    private boolean searchOpen;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton menu = new ImageButton(context);
        menu.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        menu.setBackgroundColor(Color.TRANSPARENT);
        menu.setOnClickListener(v -> {
            if (menuListener != null) menuListener.onMenuClick();
            else closeSearch();
        });
        bar.addView(menu);
        search = new BackEventEditText(context);
        search.setSearchBox(this);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setTextColor(Color.BLACK);
        bar.addView(search, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mic = new ImageButton(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        mic.setBackgroundColor(Color.TRANSPARENT);
        mic.setVisibility(GONE);
        mic.setOnClickListener(v -> startVoiceRecognition());
        bar.addView(mic);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(results, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults();
                if (listener == null) return;
                if (s.length() == 0) listener.onSearchCleared();
                listener.onSearchTermChanged(s.toString());
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
            String term = getSearchText();
            if (listener != null && term.length() > 0) listener.onSearch(term);
            return true;
        });
        setVisibility(GONE);
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    public void setSearchString(String text) {
        search.setText(text);
    }

    public void setHint(String hint) {
        search.setHint(hint);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void addSearchable(SearchResult result) {
        searchables.add(result);
        showResults();
    }

    public void clearSearchable() {
        searchables.clear();
        showResults();
    }

    public void clearResults() {
        results.removeAllViews();
    }

    /** Shows the suggestions whose title contains the typed text (all of them while it is empty). */
    private void showResults() {
        String term = getSearchText();
        results.removeAllViews();
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (SearchResult result : searchables) {
            if (result.title == null || !result.title.contains(term)) continue;
            TextView row = new TextView(getContext());
            row.setText(result.title);
            row.setTextColor(Color.BLACK);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(result.icon, null, null, null);
            row.setOnClickListener(v -> {
                if (listener != null) listener.onResultClick(result);
            });
            results.addView(row);
        }
    }

    /** Shows the microphone; its voice input comes back to the activity with VOICE_RECOGNITION_CODE. */
    public void enableVoiceRecognition(Activity activity) {
        voiceActivity = activity;
        mic.setVisibility(VISIBLE);
    }

    public void enableVoiceRecognition(Fragment fragment) {
        enableVoiceRecognition(fragment.getActivity());
    }

    private void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            voiceActivity.startActivityForResult(intent, VOICE_RECOGNITION_CODE);
        } catch (ActivityNotFoundException e) {
            mic.setVisibility(GONE);
        }
    }

    /**
     * Shows the box over the toolbar and opens the search once the caller has set it up (posted,
     * so the listeners it sets after this call are in place).
     */
    public void revealFromMenuItem(int id, Activity activity) {
        // The id and activity are not used and the box appears at once, while the library's
        // SearchBox plays a circular reveal from the menu item.
        setVisibility(VISIBLE);
        post(() -> {
            if (getVisibility() != VISIBLE || searchOpen) return;
            searchOpen = true;
            showResults();
            search.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
            if (listener != null) listener.onSearchOpened();
        });
    }

    /** Ends the search and tells the listener, which hides the box; without one it hides itself. */
    public void closeSearch() {
        if (!searchOpen) return;
        searchOpen = false;
        hideKeyboard();
        search.setText("");
        if (listener != null) listener.onSearchClosed();
        else setVisibility(GONE);
    }

    public void hideCircularly(Activity activity) {
        // Hides at once, with the activity unused, where the library animates a circular hide.
        searchOpen = false;
        hideKeyboard();
        setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }
}
