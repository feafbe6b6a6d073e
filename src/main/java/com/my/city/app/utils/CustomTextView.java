/*
 * Applies a typeface loaded from the app's font assets to any TextView. This class and the other
 * custom text fields send their constructors through fontAttr and applyFont. fontAttr reads
 * customFont from the layout, and applyFont loads that file under fonts/, caching one Typeface per
 * file name in a map shared by all views.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.my.city.app.Print;
import com.my.city.app.R;

import java.util.HashMap;
import java.util.Map;

/** TextView in the app font: assets/fonts/ + the customFont attribute, else R.string.font_regular. */
public class CustomTextView extends AppCompatTextView {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /**
     * Access is guarded by synchronizing on the map itself. The map only grows, with one entry per
     * distinct name.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    public CustomTextView(Context context) {
        super(context);
        applyFont(this, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, fontAttr(attrs));
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, fontAttr(attrs));
    }

    public void setTypeFace(String fontName) {
        applyFont(this, fontName);
    }

    static String fontAttr(AttributeSet attrs) {
        // The value is read as the raw attribute string and used as a file name as it stands.
        return attrs == null ? null : attrs.getAttributeValue(APP_NS, "customFont");
    }

    static void applyFont(TextView view, String fontName) {
        try {
            if (TextUtils.isEmpty(fontName))
                fontName = view.getContext().getString(R.string.font_regular);
            Typeface typeface;
            synchronized (TYPEFACES) {
                if (TYPEFACES.containsKey(fontName)) {
                    typeface = TYPEFACES.get(fontName);
                } else {
                    typeface = null;
                    // If loading throws, the finally block still stores null for the name before
                    // the outer catch logs the error. That font is then never tried again, and
                    // views asking for it keep their current typeface.
                    try {
                        typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + fontName);
                    } finally {
                        TYPEFACES.put(fontName, typeface);
                    }
                }
            }
            if (typeface != null) {
                Typeface current = view.getTypeface();
                // Passing the current style keeps any bold or italic already set on the view.
                view.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
