package com.my.city.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A button that shows by its image: its word (android:contentDescription) shows under the image, in
 * android:textColor. Without a button's own background, so it looks as the ImageView it stands for; the code takes
 * it as an ImageView or an ImageButton.
 */
public class CustomImageButton extends AppCompatImageButton {

    private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bottom padding from the layout, before room for the word is added; the word's descent
     * ends on it.
     */
    private final int bottom;

    public CustomImageButton(Context context, AttributeSet attrs) {
        // Passing 0 as the style attribute applies no image-button style from the theme, so there
        // is no button background.
        super(context, attrs, 0);
        // as an ImageView: a row that holds it still takes its own taps
        setFocusable(false);
        TypedArray colour = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});
        // DKGRAY is used when the layout gives no textColor.
        word.setColor(colour.getColor(0, Color.DKGRAY));
        colour.recycle();
        word.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        word.setTextAlign(Paint.Align.CENTER);
        bottom = getPaddingBottom();
        // the image keeps to the part above the word
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom + (int) Math.ceil(word.getFontSpacing()));
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        // the code may set another word: the button measures again for it
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a word, the size stays as the image measured it.
        if (getContentDescription() == null) {
            return;
        }
        // For example, a 60 px word with 8 px padding on each side needs 76 px.
        int wide = (int) Math.ceil(word.measureText(String.valueOf(getContentDescription()))) + getPaddingLeft() + getPaddingRight();
        // An EXACTLY width is kept as given; onDraw shrinks the word instead. resolveSize still
        // caps an AT_MOST width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && getMeasuredWidth() < wide) {
            setMeasuredDimension(resolveSize(wide, widthMeasureSpec), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            String text = getContentDescription().toString();
            // a word wider than a button of fixed size shrinks to fit it
            float size = word.getTextSize(), wide = word.measureText(text);
            if (wide > getWidth()) {
                // For example, a 120 px wide word on an 80 px button is drawn at two thirds of its
                // size.
                word.setTextSize(size * getWidth() / wide);
            }
            // The baseline sits a descent above the original bottom padding, so letters with tails
            // end on it.
            canvas.drawText(text, getWidth() / 2f, getHeight() - bottom - word.descent(), word);
            // The size is restored so onMeasure and the next draw start from the full size.
            word.setTextSize(size);
        }
    }
}
