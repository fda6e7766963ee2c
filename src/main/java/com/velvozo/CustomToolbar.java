/*
 * A Toolbar subclass that shows its title in a lazily created FuriganaView child instead of the
 * built-in title. Every title and typeface call goes through getCenteredTitleTextView, which
 * creates the view on first use with fixed sizes and adds it.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class CustomToolbar extends Toolbar {

  private FuriganaView centeredTitleTextView;

  public CustomToolbar(Context context) {
    super(context);
  }

  public CustomToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setTitle(int resId) {
    // The resource id is resolved to a string and passed to the CharSequence overload.
    setTitle(getResources().getString(resId));
  }

  @Override
  public void setTitle(CharSequence title) {
    getCenteredTitleTextView().setText(title);
  }

  @Override
  public CharSequence getTitle() {
    // Returns a plain String copy, so any text styling is dropped.
    return getCenteredTitleTextView().getText().toString();
  }

  public void setTypeface(Typeface typeface) {
    getCenteredTitleTextView().setTypeface(typeface);
  }

  private TextView getCenteredTitleTextView() {
    if (centeredTitleTextView == null) {
      centeredTitleTextView = new FuriganaView(getContext());
      centeredTitleTextView.setFuriganaSize(10.0F);
      centeredTitleTextView.setTextSize(20.0F);
      centeredTitleTextView.setLineSpacing(10.0F);
      addView(centeredTitleTextView);
    }

    return centeredTitleTextView;
  }
}
