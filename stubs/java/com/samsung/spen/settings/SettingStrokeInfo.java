// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.settings;

/** The pen stroke settings the hover pointer is drawn from (supplied by a SettingInfoProvider). */
public interface SettingStrokeInfo {
    int getStrokeStyle();

    float getStrokeWidth();

    int getStrokeColor();
}
