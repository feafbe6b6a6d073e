// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's drawing canvas, reduced to what the hover pointer renderer uses: it records stroke points fed to it
 * with drawStrokePoint and draws them, with the pen set by setPenSettingInfo, into a bitmap.
 */
public class CanvasView extends View {
    private final List<float[]> strokes = new ArrayList<>();
    private final List<Integer> strokeColors = new ArrayList<>();
    private final List<Integer> strokeWidths = new ArrayList<>();
    private PenSettingInfo penSettingInfo = new PenSettingInfo();
    private float[] current;

    public CanvasView(Context context) {
        super(context);
    }

    public void setPenSettingInfo(PenSettingInfo info) {
        if (info != null) {
            penSettingInfo = info;
        }
    }

    /** Removes every stroke; redraws the view when invalidate is true. */
    public void clearAll(boolean invalidate) {
        strokes.clear();
        strokeColors.clear();
        strokeWidths.clear();
        current = null;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Feeds one point of a stroke: action is a MotionEvent action (down starts a stroke, move extends it, up ends
     * it), drawn with the current pen.
     */
    public void drawStrokePoint(int action, float x, float y, float pressure, int metaState, long downTime,
            long eventTime) {
        if (action == MotionEvent.ACTION_DOWN || current == null) {
            current = new float[] {x, y};
            strokes.add(current);
            strokeColors.add(penSettingInfo.argb());
            strokeWidths.add(penSettingInfo.width());
        } else {
            float[] grown = new float[current.length + 2];
            System.arraycopy(current, 0, grown, 0, current.length);
            grown[current.length] = x;
            grown[current.length + 1] = y;
            strokes.set(strokes.size() - 1, grown);
            current = grown;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = null;
        }
    }

    /** Draws the recorded strokes into bitmap. */
    public void onDraw(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < strokes.size(); i++) {
            drawStroke(canvas, strokes.get(i), strokeColors.get(i), strokeWidths.get(i));
        }
    }

    /** A width x height pointer image: a dot of the pen's colour and width in the middle. */
    public Bitmap createCanvasHoverPointerForStroke(PenSettingInfo info, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        PenSettingInfo pen = info != null ? info : penSettingInfo;
        drawStroke(new Canvas(bitmap), new float[] {width / 2.0f, height / 2.0f}, pen.argb(), pen.width());
        return bitmap;
    }

    /** Releases the recorded strokes. */
    public void dispose() {
        clearAll(false);
    }

    private static void drawStroke(Canvas canvas, float[] points, int color, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        boolean moves = false;
        for (int i = 2; i < points.length; i += 2) {
            if (points[i] != points[0] || points[i + 1] != points[1]) {
                moves = true;
                break;
            }
        }
        if (!moves) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points[0], points[1], width / 2.0f, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        canvas.drawPath(path, paint);
    }
}
