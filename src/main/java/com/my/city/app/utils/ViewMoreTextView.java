/*
 * Keeps the text last set from outside in fullText and redraws a shown version whenever the text
 * width changes or the view is clicked. When fullText runs past trimLines lines at that width, the
 * collapsed form is its start cut to leave room for a coloured label, and the expanded form is all
 * of it plus a label. render writes through super.setText with rendering set, so the setText
 * override does not take the shown text for new content.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * CustomTextView cut to trimLines lines (attribute, default 3) ending in "... more"; a click shows the whole text
 * ending in " less", another click cuts it again. Text that fits is shown as is.
 */
public class ViewMoreTextView extends CustomTextView implements View.OnClickListener {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final String MORE = "... more";
    private static final String LESS = " less";

    private int trimLines;
    private CharSequence fullText;
    private boolean expanded;
    private boolean rendering;
    private int renderedWidth;

    public ViewMoreTextView(Context context) {
        super(context);
        init(null);
    }

    public ViewMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Read from the trimLines attribute in the app namespace; a value of 0 or less turns
        // trimming off, because render then returns early.
        trimLines = attrs == null ? 3 : attrs.getAttributeIntValue(APP_NS, "trimLines", 3);
        setOnClickListener(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Outside text zeroes renderedWidth, so the next layout renders again even at an unchanged
        // width.
        if (!rendering) {
            fullText = text;
            renderedWidth = 0;
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The state toggles even when the text fits, though render then shows the same full text.
        expanded = !expanded;
        render();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted rather than run here because render sets text, which asks for a new layout;
        // render stores the width, so that next layout posts nothing.
        if (renderedWidth != textWidth())
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
    }

    private int textWidth() {
        return getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    private void render() {
        int width = textWidth();
        // Before the first layout the width is 0, so nothing happens until onLayout sees a real
        // width.
        if (fullText == null || width <= 0 || trimLines <= 0)
            return;
        renderedWidth = width;
        // Laid out with the view's paint and spacing, to count lines as the view would.
        StaticLayout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown = fullText;
        if (layout.getLineCount() > trimLines) {
            SpannableStringBuilder text;
            String label;
            if (expanded) {
                text = new SpannableStringBuilder(fullText);
                label = LESS;
            } else {
                int end = Math.max(0, layout.getLineEnd(trimLines - 1) - MORE.length());
                while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1)))
                    end--;
                text = new SpannableStringBuilder(fullText.subSequence(0, end));
                label = MORE;
            }
            int start = text.length();
            text.append(label);
            // The label takes the link colour, or blue when none is set.
            int color = getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE;
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = text;
        }
        rendering = true;
        super.setText(shown, BufferType.SPANNABLE);
        rendering = false;
    }
}
