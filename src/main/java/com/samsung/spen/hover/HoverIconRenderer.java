/*
 * Builds the drawables shown as the pen's hover pointer by extending the drawing canvas view, so
 * stroke previews can use its pen engine. Stroke pointers come from one of three paths: the
 * canvas's own stroke pointer when isColorPickerInPen is set, a drawn circle outline for stroke
 * style 4, or a short stroke replayed at the centre and drawn into a bitmap. The text, filling,
 * picker and colour pointers load a bundled icon, copy it as mutable, and for filling and colour
 * recolour its white pixels. The icon lookup tries the shared static asset path first and then the
 * class path. After a stroke replay, disposeIfRendered releases the canvas.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.PenSettingInfo;
import com.samsung.spen.internal.common.PenStrokeStyles;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

import java.io.IOException;
import java.io.InputStream;

public class HoverIconRenderer extends CanvasView {
    /**
     * Static, so one call changes the icon folder for every renderer; while it is null,
     * loadIconBitmap goes straight to the class-path lookup.
     */
    private static String assetPath = null;

    /**
     * Set only after a stroke has been replayed into the canvas, which is the one case where
     * dispose is needed.
     */
    private boolean rendered = false;
    private Context context = null;

    public static void setAssetPath(String path) {
        HoverIconRenderer.assetPath = path;
    }

    public HoverIconRenderer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Skips dispose when no stroke was ever drawn; the owning manager calls this from release.
     */
    public void disposeIfRendered() {
        if (rendered) {
            super.dispose();
        }
    }

    /**
     * Returns a 100x100 pointer, or null for null settings; the colour-picker path also needs a
     * 100x100 canvas pointer, so the size stays fixed across all branches.
     */
    public Drawable createStrokeDrawable(SettingStrokeInfo info, boolean isColorPickerInPen) {
        if (info == null)
            return null;

        Drawable drawable = null;
        // This is the only create method that still yields a drawable when the colour picker is in
        // the pen.
        if (isColorPickerInPen == true) {
            PenSettingInfo penSettingInfo = toPenSettingInfo(info);

            Bitmap bitmap = createCanvasHoverPointerForStroke(penSettingInfo, 100, 100);

            drawable = new BitmapDrawable(getResources(), bitmap);

            return drawable;
        }

        // stroke style 4 is drawn as an eraser outline
        if (info.getStrokeStyle() == 4) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

            Canvas mainCanvas = new Canvas();
            mainCanvas.setBitmap(bitmap);
            float cX = bitmap.getWidth() / 2.0f;
            float cY = bitmap.getHeight() / 2.0f;
            // Diameter is the stroke width truncated to int, so a width of 30.7 gives a circle of
            // radius 15 centred at (50, 50).
            int radius = (int) info.getStrokeWidth();

            Paint paint = new Paint();
            paint.setColor(0xff000000);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            mainCanvas.drawCircle(cX, cY, radius / 2.0f, paint);

            drawable = new BitmapDrawable(getResources(), bitmap);
        } else {
            // Clears earlier strokes without (per its false argument) a redraw, so each preview
            // shows only the stroke replayed below.
            clearAll(false);

            PenSettingInfo penSettingInfo = toPenSettingInfo(info);
            setPenSettingInfo(penSettingInfo);

            float cX = 100 / 2.0f;
            float cY = 100 / 2.0f;
            // Replays seven points all at the centre: code 0, five times code 2, then code 1;
            // these match MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP values, so the
            // canvas sees one complete stroke that never moves.
            drawStrokePoint(0, cX, cY, 1.0f, 1, System.currentTimeMillis(), System.currentTimeMillis());
            for (int i = 0; i < 5; i++) {
                drawStrokePoint(2, cX, cY, 1.0f, 1, System.currentTimeMillis(), System.currentTimeMillis());
            }
            drawStrokePoint(1, cX, cY, 1.0f, 1, System.currentTimeMillis(), System.currentTimeMillis());

            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            // Renders the canvas into a fresh bitmap; the bitmap has the same 100x100 size used
            // for the centre point above.
            onDraw(bitmap);
            // Marks the canvas as holding engine data so disposeIfRendered will release it.
            rendered = true;

            drawable = new BitmapDrawable(getResources(), bitmap);
        }

        return drawable;
    }

    /**
     * Settings only gate the result; the returned icon is the text icon unchanged apart from being
     * a mutable ARGB_8888 copy.
     */
    public Drawable createTextDrawable(SettingTextInfo info, boolean isColorPickerInPen) {
        if (info == null) {
            return null;
        }
        if (isColorPickerInPen == true) {
            return null;
        }

        Bitmap bitmap = loadIconBitmap(0);
        if (bitmap == null) {
            return null;
        }

        // The copy is taken so later changes never touch the decoded icon; copy can return null,
        // which then reaches BitmapDrawable as is.
        Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return new BitmapDrawable(getResources(), alteredBitmap);
    }

    /**
     * Uses the filling icon with its pure white pixels tinted to the fill colour.
     */
    public Drawable createFillingDrawable(SettingFillingInfo info, boolean isColorPickerInPen) {
        if (info == null) {
            return null;
        }
        if (isColorPickerInPen == true) {
            return null;
        }

        Bitmap bitmap = loadIconBitmap(1);
        if (bitmap == null) {
            return null;
        }

        Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (alteredBitmap == null) {
            return null;
        }

        // replaceColor needs a mutable bitmap for setPixels, hence the copy above; it always
        // returns true, so this branch is not reached with the shown code.
        if (replaceColor(alteredBitmap, 0xffffffff, info.getFillingColor()) == false) {
            return null;
        }

        return new BitmapDrawable(getResources(), alteredBitmap);
    }

    /**
     * Uses the picker icon (type 2) unchanged.
     */
    public Drawable createPickerDrawable(boolean isColorPickerInPen) {
        if (isColorPickerInPen == true) {
            return null;
        }

        Bitmap bitmap = loadIconBitmap(2);
        if (bitmap == null) {
            return null;
        }

        Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return new BitmapDrawable(getResources(), alteredBitmap);
    }

    /**
     * Reuses the picker icon but tints its white pixels with the given colour, so it shows the
     * picked colour.
     */
    public Drawable createColorDrawable(int color, boolean isColorPickerInPen) {
        if (isColorPickerInPen == true) {
            return null;
        }

        Bitmap bitmap = loadIconBitmap(2);
        if (bitmap == null) {
            return null;
        }

        Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (alteredBitmap == null) {
            return null;
        }

        if (replaceColor(alteredBitmap, 0xffffffff, color) == false) {
            return null;
        }

        return new BitmapDrawable(getResources(), alteredBitmap);
    }

    /**
     * Unlike the other methods, this one needs no icon file; it draws its ring directly, so it
     * cannot fail on loading.
     */
    public Drawable createDefaultDrawable(boolean isColorPickerInPen) {
        if (isColorPickerInPen == true) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        Canvas mainCanvas = new Canvas();
        mainCanvas.setBitmap(bitmap);

        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // A 25-pixel-radius ring at the centre; the paint keeps its default stroke width, which
        // Android draws as a hairline.
        mainCanvas.drawCircle(50, 50, 25, paint);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Maps stroke settings to the pen engine's settings, returning null for null input;
     * package-private so the same conversion serves both stroke paths above.
     */
    PenSettingInfo toPenSettingInfo(SettingStrokeInfo strokeInfo) {
        if (strokeInfo == null) {
            return null;
        }

        int strokeStyle = strokeInfo.getStrokeStyle();
        float strokeWidth = strokeInfo.getStrokeWidth();
        int strokeColor = strokeInfo.getStrokeColor();

        PenSettingInfo penSettingInfo = new PenSettingInfo();
        int penType = PenStrokeStyles.getPenType(strokeStyle);
        penSettingInfo.setPenType(penType);

        // Truncates, then clamps to at least 1, so 0.5 becomes 1 and a negative width also becomes
        // 1.
        int integerStrokeSize = (int) strokeWidth;

        if (integerStrokeSize <= 0) {
            integerStrokeSize = 1;
        }
        // pen type 4 is the eraser
        if (penType == 4) {
            // Eraser widths are capped at 69 and written to both pen and eraser width, so 80
            // becomes 69.
            if (integerStrokeSize > 69) {
                integerStrokeSize = 69;
            }

            penSettingInfo.setPenWidth(integerStrokeSize);
            penSettingInfo.setEraserWidth(integerStrokeSize);
        } else {
            // Other pens are capped at 72 and set only for the resolved pen type, so 80 becomes
            // 72.
            if (integerStrokeSize > 72) {
                integerStrokeSize = 72;
            }
            penSettingInfo.setPenWidth(penType, integerStrokeSize);
        }

        // Alpha is the top byte of the ARGB colour: 0x80FF0000 gives 0x80, which is 128; it and
        // the colour go to both the general and the per-type setters.
        int alpha = 0xFF & (strokeColor >> 24);
        penSettingInfo.setPenAlpha(alpha);
        penSettingInfo.setPenAlpha(penType, alpha);

        penSettingInfo.setPenColor(strokeColor);
        penSettingInfo.setPenColor(penType, strokeColor);

        return penSettingInfo;
    }

    /**
     * Type 0 is the text icon, 1 the filling icon and 2 the picker icon; any other type leaves
     * path null and returns null.
     */
    private Bitmap loadIconBitmap(int type) {
        String path = null;
        InputStream is = null;
        if (assetPath != null) {
            if (type == 0) {
                path = assetPath + "/" + "sdk_embeded_icon/hover_pointer_text.png";
            } else if (type == 1) {
                path = assetPath + "/" + "sdk_embeded_icon/hover_pointer_filling.png";
            } else if (type == 2) {
                path = assetPath + "/" + "sdk_embeded_icon/hover_pointer_picker.png";
            }

            if (path != null) {
                try {
                    is = context.getAssets().open(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when there is no asset path, the type is unknown, or opening the asset threw;
        // the same relative name is then looked up under "assets/" on the class path.
        if (is == null) {
            if (type == 0) {
                path = "sdk_embeded_icon/hover_pointer_text.png";
            } else if (type == 1) {
                path = "sdk_embeded_icon/hover_pointer_filling.png";
            } else if (type == 2) {
                path = "sdk_embeded_icon/hover_pointer_picker.png";
            }
            if (path != null) {
                is = this.getClass().getClassLoader().getResourceAsStream("assets/" + path);
            }
        }

        if (is == null) {
            return null;
        }

        // decodeStream returns null for data it cannot decode, and callers treat that like a
        // missing icon.
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Replaces the RGB of every pixel whose RGB equals before, keeping that pixel's own alpha; the
     * bitmap must be mutable because the result is written back in place.
     */
    boolean replaceColor(Bitmap bmp, int before, int after) {
        // Alpha is masked off both colours, so a half-transparent white pixel still matches white.
        before = before & 0x00ffffff;
        after = after & 0x00ffffff;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < width * height; i++) {
            // The signed shift sign-extends, but shifting back left by 24 restores the same top
            // byte, so pixel 0x80FFFFFF with after 0xFF336699 becomes 0x80336699.
            int alpha = (pixels[i] & 0xff000000) >> 24;

            if ((pixels[i] & 0x00ffffff) == before) {
                pixels[i] = (alpha << 24) | after;
            }
        }

        bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        // Always reports success; callers still check the result.
        return true;
    }
}
