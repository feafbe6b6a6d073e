/*
 * Draws two concentric white circle outlines centred on the middle of the view's left edge. Within
 * the view's bounds this shows as a pair of nested half-rings. Each radius is a fraction of the
 * view's width, taken from static ratios. Only the one-argument constructor switches those ratios
 * to tablet values, and because they are static, every instance drawn afterwards uses them.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HalfCircle extends View {

    public final static float INNER_RADIUS_WIDTH_RADIO_TABLET = 0.48f;
    public final static float INNER_RADIUS_WIDTH_RADIO_TABLET2 = 0.48f;
    public final static float OUTER_RADIUS_WIDTH_RATIO_TABLET = 0.62f;
    public final static float OUTER_RADIUS_WIDTH_RATIO_TABLET2 = 0.58f;
    /**
     * These two ratios are mutable and shared by all instances; for a view 400 wide they give
     * radii of 216 and 280 on phones.
     */
    public static float INNER_RADIUS_WIDTH_RADIO = 0.54f;
    public static float OUTER_RADIUS_WIDTH_RATIO = 0.7f;

    public HalfCircle(Context context) {
        super(context);
        boolean IS_TABLET 		= getResources().getBoolean(R.bool.is_tablet);
        boolean IS_TABLET2 		= getResources().getBoolean(R.bool.is_tablet_2);
        // On a tablet that isn't flagged is_tablet_2, a 400-wide view gets radii of 192 and 248;
        // with is_tablet_2 set, it gets 192 and 232.
        if (IS_TABLET) {
            if (!IS_TABLET2) {
                INNER_RADIUS_WIDTH_RADIO = INNER_RADIUS_WIDTH_RADIO_TABLET;
                OUTER_RADIUS_WIDTH_RATIO = OUTER_RADIUS_WIDTH_RATIO_TABLET;
            } else {
                INNER_RADIUS_WIDTH_RADIO = INNER_RADIUS_WIDTH_RADIO_TABLET2;
                OUTER_RADIUS_WIDTH_RATIO = OUTER_RADIUS_WIDTH_RATIO_TABLET2;
            }
        }
    }


    public HalfCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public HalfCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @TargetApi(21)
    public HalfCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float R1 = INNER_RADIUS_WIDTH_RADIO * w;
        float R2 = OUTER_RADIUS_WIDTH_RATIO * w;
        // Centring at x = 0 places half of each circle left of the view, so only the right-hand
        // arcs fall inside it.
        float x = 0, y = (h / 2f);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        // This overrides the FILL set just above, so only 3-pixel outlines are drawn.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, R1, paint);
        canvas.drawCircle(x, y, R2, paint);


    }

}
