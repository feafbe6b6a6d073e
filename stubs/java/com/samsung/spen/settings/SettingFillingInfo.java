// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.settings;

/** The filling tool settings the hover pointer is tinted from. */
public interface SettingFillingInfo {
    int getFillingColor();
}
