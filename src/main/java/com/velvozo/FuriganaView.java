/*
 * Takes each "{word;reading}" mark out of the text, keeping the word and recording where it sits
 * and its reading. makeRoom then adds the reading's height plus the gap to the top padding and to
 * every line's extra spacing. onDraw finds each recorded word in the laid-out text and draws its
 * reading centred above it. The recorded offsets match only the text setText last produced, so
 * rubyRanges and rubyTexts are always rebuilt together.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows a reading (furigana) above words marked as "{漢字;かんじ}". The marks are
 * taken out of the text; the readings are drawn centred over their words in a smaller size, with
 * room made above each line. setFuriganaSize and setLineSpacing (gap between reading and word) are
 * in sp.
 */
public class FuriganaView extends TextView {

    /**
     * Group 1 is the word, group 2 the reading; neither may contain braces, and the word may not
     * contain ";".
     */
    private static final Pattern RUBY = Pattern.compile("\\{([^;{}]*);([^{}]*)\\}");

    private TextPaint furiganaPaint;
    private float spacing;
    /**
     * Padding and line spacing as first set, so makeRoom adds room to these base values each time
     * instead of piling it onto earlier room.
     */
    private int basePaddingTop;
    private float baseSpacingAdd;
    private float baseSpacingMult;
    // start and end of each marked word in the shown text, and its reading
    private ArrayList<int[]> rubyRanges;
    private ArrayList<String> rubyTexts;

    public FuriganaView(Context context) {
        this(context, null);
    }

    public FuriganaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        furiganaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        furiganaPaint.setTextAlign(Paint.Align.CENTER);
        // The reading starts at half the text size until setFuriganaSize is called.
        furiganaPaint.setTextSize(getTextSize() / 2);
        basePaddingTop = getPaddingTop();
        baseSpacingAdd = getLineSpacingExtra();
        baseSpacingMult = getLineSpacingMultiplier();
        rubyRanges = new ArrayList<>();
        rubyTexts = new ArrayList<>();
        // Sets the text again now that the lists exist, because the setText run by TextView's
        // constructor skipped the parsing.
        setText(getText());
    }

    public void setFuriganaSize(float size) {
        furiganaPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        makeRoom();
    }

    public void setLineSpacing(float spacing) {
        // Stored in pixels; onDraw and makeRoom use it in that unit.
        this.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spacing, getResources().getDisplayMetrics());
        makeRoom();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (rubyTexts == null) {
            // called by TextView's constructor, before this view is set up
            super.setText(text, type);
            return;
        }
        rubyRanges.clear();
        rubyTexts.clear();
        String source = text == null ? "" : text.toString();
        StringBuilder plain = new StringBuilder();
        Matcher matcher = RUBY.matcher(source);
        int last = 0;
        while (matcher.find()) {
            plain.append(source, last, matcher.start());
            // Offsets refer to the shown text being built: "a{漢字;かんじ}b" records [1,3] and shows
            // "a漢字b".
            rubyRanges.add(new int[]{plain.length(), plain.length() + matcher.group(1).length()});
            rubyTexts.add(matcher.group(2));
            plain.append(matcher.group(1));
            last = matcher.end();
        }
        plain.append(source.substring(last));
        makeRoom();
        // makeRoom runs first so the new padding applies to this layout. When no mark is found,
        // the original CharSequence passes through unchanged, keeping any spans.
        super.setText(rubyTexts.isEmpty() ? text : plain.toString(), type);
    }

    private void makeRoom() {
        // With no readings the room is 0, so padding and spacing return to their base values.
        float room = rubyTexts.isEmpty() ? 0 : furiganaPaint.getTextSize() + spacing;
        setPadding(getPaddingLeft(), basePaddingTop + Math.round(room), getPaddingRight(), getPaddingBottom());
        // This is TextView's two-argument setLineSpacing, not the one-argument sp version above.
        setLineSpacing(baseSpacingAdd + room, baseSpacingMult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        furiganaPaint.setColor(getCurrentTextColor());
        CharSequence text = getText();
        for (int i = 0; i < rubyTexts.size(); i++) {
            int start = rubyRanges.get(i)[0], end = rubyRanges.get(i)[1];
            int line = layout.getLineForOffset(start);
            float left = layout.getPrimaryHorizontal(start);
            // The word's centre: its left edge plus half its width, measured with the main paint.
            // The reading paint is centre-aligned.
            float x = getCompoundPaddingLeft() + left + getPaint().measureText(text, start, end) / 2;
            // Places the reading's descent the gap above the top of the main text's ascent, on the
            // line of the word's first character.
            float y = getTotalPaddingTop() + layout.getLineBaseline(line) + getPaint().ascent() - spacing - furiganaPaint.descent();
            canvas.drawText(rubyTexts.get(i), x, y, furiganaPaint);
        }
    }
}
