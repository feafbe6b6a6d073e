// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spensdk.applistener;

import android.graphics.drawable.Drawable;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

/** Lets the app replace the hover pointer drawn for each tool; each method returns the drawable to use. */
public interface CustomHoverPointerSettingListener {
    Drawable onHoverPointerForStroke(SettingStrokeInfo strokeInfo, Drawable pointer);

    Drawable onHoverPointerForText(SettingTextInfo textInfo, Drawable pointer);

    Drawable onHoverPointerForFilling(SettingFillingInfo fillingInfo, Drawable pointer);

    Drawable onHoverPointerForPicker(Drawable pointer);

    Drawable onHoverPointerDefault(Drawable pointer);
}
