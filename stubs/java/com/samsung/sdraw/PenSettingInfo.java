// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.sdraw;

/** Pen settings per pen type (type 4 is the eraser), read by CanvasView when it draws strokes. */
public class PenSettingInfo {
    static final int PEN_TYPES = 5;
    static final int ERASER = 4;

    int penType = 0;
    int eraserWidth = 1;
    final int[] widths = new int[PEN_TYPES];
    final int[] colors = new int[PEN_TYPES];
    final int[] alphas = new int[PEN_TYPES];

    public PenSettingInfo() {
        for (int i = 0; i < PEN_TYPES; i++) {
            widths[i] = 1;
            colors[i] = 0xFF000000;
            alphas[i] = 0xFF;
        }
    }

    public void setPenType(int penType) {
        if (valid(penType)) {
            this.penType = penType;
        }
    }

    /** Width of the current pen type. */
    public void setPenWidth(int width) {
        setPenWidth(penType, width);
    }

    public void setPenWidth(int penType, int width) {
        if (valid(penType)) {
            widths[penType] = Math.max(1, width);
        }
    }

    public void setEraserWidth(int width) {
        eraserWidth = Math.max(1, width);
    }

    /** Alpha (0..255) of the current pen type. */
    public void setPenAlpha(int alpha) {
        setPenAlpha(penType, alpha);
    }

    public void setPenAlpha(int penType, int alpha) {
        if (valid(penType)) {
            alphas[penType] = Math.max(0, Math.min(255, alpha));
        }
    }

    /** Colour of the current pen type. */
    public void setPenColor(int color) {
        setPenColor(penType, color);
    }

    public void setPenColor(int penType, int color) {
        if (valid(penType)) {
            colors[penType] = color;
        }
    }

    int width() {
        return penType == ERASER ? eraserWidth : widths[penType];
    }

    /** Colour with the pen's alpha applied. */
    int argb() {
        return (alphas[penType] << 24) | (colors[penType] & 0x00FFFFFF);
    }

    private static boolean valid(int penType) {
        return penType >= 0 && penType < PEN_TYPES;
    }
}
