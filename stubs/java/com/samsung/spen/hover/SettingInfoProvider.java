// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.hover;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

/** Hands HoverPointerManager the current tool settings. */
public interface SettingInfoProvider {
    SettingStrokeInfo getStrokeInfo();

    SettingTextInfo getTextInfo();

    SettingFillingInfo getFillingInfo();
}
