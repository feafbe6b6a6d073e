// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.internal.common;

/** Maps a SettingStrokeInfo stroke style to a com.samsung.sdraw.PenSettingInfo pen type. */
public final class PenStrokeStyles {
    /** Number of pen types; the last one, 4, is the eraser (stroke style 4 is the eraser too). */
    private static final int PEN_TYPES = 5;

    private PenStrokeStyles() {
    }

    public static int getPenType(int strokeStyle) {
        // styles 0..4 (pen, pencil, brush, marker, eraser) are numbered as the pen types are
        if (strokeStyle >= 0 && strokeStyle < PEN_TYPES) {
            return strokeStyle;
        }
        return 0;
    }
}
