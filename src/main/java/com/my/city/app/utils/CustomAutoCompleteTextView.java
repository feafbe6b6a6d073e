/*
 * Adds the shared font setup from CustomTextView and a clear button to the autocomplete field.
 * onTextChanged puts imgCloseButton in the end compound slot while there is text, and onTouchEvent
 * clears the text on a release over it. Assigning imgCloseButton shows nothing until the text next
 * changes.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** AutoCompleteTextView in the app font showing imgCloseButton at its end while it has text; tapping it clears the text. */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public Drawable imgCloseButton;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        CustomTextView.applyFont(this, null);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this, CustomTextView.fontAttr(attrs));
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomTextView.applyFont(this, CustomTextView.fontAttr(attrs));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor can call onTextChanged before this field is assigned, so null here
        // means no clear button is handled.
        if (imgCloseButton == null)
            return;
        Drawable close = text.length() > 0 ? imgCloseButton : null;
        // setCompoundDrawables draws only drawables that have bounds, so the intrinsic size is set
        // first. Slots 0, 1 and 3 keep whatever was there.
        if (close != null)
            close.setBounds(0, 0, close.getIntrinsicWidth(), close.getIntrinsicHeight());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], close, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the icon's width just left of the right padding: width 400, padding 16
        // and icon 48 accept x ≥ 336. Only the release is checked, and the press still goes to
        // super.
        if (imgCloseButton != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - imgCloseButton.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
