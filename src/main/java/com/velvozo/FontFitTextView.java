/*
 * Text view that shrinks its text after every layout pass until it fits the width left inside the
 * padding. resize measures the text with a copy of the view's paint, lowers the size one pixel per
 * loop, and then applies the result in pixels.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 10;
	public FontFitTextView(Context context)
	{
		super(context);
	}
 
	public FontFitTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
 
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
	                        int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		resize();
	}
 
	// Shrinks the text size until the text fits the view width, down to MIN_TEXT_SIZE
	private void resize()
	{
		Paint paint = new Paint(getPaint());
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float text_size = getTextSize();
		paint.setTextSize(text_size);
		float text_width = paint.measureText(getText().toString());
		while (viewWidth < text_width)
		{
			// Once the size is at or below the 10-pixel floor, the floor is applied even if the
			// text still overflows; for example, an overflowing text at size 8 is set to 10.
			if(MIN_TEXT_SIZE >= text_size){
				text_size = MIN_TEXT_SIZE;
				break;
			}
			paint.setTextSize(--text_size);
			text_width = paint.measureText(getText().toString());
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
	}
}
