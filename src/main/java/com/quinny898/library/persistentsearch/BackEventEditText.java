/*
 * An EditText that catches the back key before the soft keyboard handles it, then hides the
 * keyboard and closes the SearchBox attached through setSearchBox.
 */
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BackEventEditText extends EditText{
    private SearchBox searchBox;
    private long counter = 0;

    public BackEventEditText(Context context) {
        super(context);
    }

    public BackEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before any back press reaches onKeyPreIme, which uses this field without a
     * null check.
     */
    public void setSearchBox(SearchBox searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
                searchBox.closeSearch();
                // Returning true consumes the back event, so neither the keyboard nor the normal
                // back handling receives it.
                return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
