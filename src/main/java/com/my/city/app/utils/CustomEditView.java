/*
 * Gives an EditText the same font handling as CustomTextView. Each constructor passes the layout's
 * customFont attribute, or null when the view is built in code, to CustomTextView.applyFont, which
 * falls back to the regular app font.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText in the app font (same customFont attribute as CustomTextView). */
public class CustomEditView extends AppCompatEditText {

    public CustomEditView(Context context) {
        super(context);
        CustomTextView.applyFont(this, null);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this, CustomTextView.fontAttr(attrs));
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomTextView.applyFont(this, CustomTextView.fontAttr(attrs));
    }
}
