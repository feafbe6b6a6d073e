/*
 * Stretches a header ImageView when the user drags down while the scroll view is already at its
 * top, and animates it back to its resting height on release. ScrollView's overScrollBy hook is
 * passed to every listener in mOnOverScrollByList, and when any listener consumes the drag the
 * normal scroll is skipped. setImageViewToParallax registers the image's listener, which records
 * the resting height in normalHeight on the first stretch; onTouchEvent reads that height when the
 * finger lifts. The stretch is capped at the screen height read in init.
 */
package com.my.city.app.parallaxscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** ScrollView whose header image stretches while the content is pulled down past its top and springs back on release. */
public class ParallaxScrollView extends ScrollView {

    /** Told of each drag of the content; returning true consumes it, so the view does not scroll. */
    public interface OnOverScrollByListener {
        /**
         * deltaY is negative when the finger pulls the content down, and scrollY is the current
         * scroll position.
         */
        boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent);
    }

    /**
     * Public, so other code can add listeners; overScrollBy iterates over a copy, so a listener
     * may change the list while it is called.
     */
    public List<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<>();

    private ImageView imageView;
    private OnOverScrollByListener imageListener;
    /**
     * -1 means the resting height is not recorded yet; it is set on the first stretch and reset
     * whenever a new image is set.
     */
    private int normalHeight = -1;
    private int maxHeight;

    public ParallaxScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs go to super only; init reads just the screen height.
        init(context, null);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    /** Lets the image stretch up to the screen's height and adds listener, when given, to mOnOverScrollByList. */
    public void init(Context context, OnOverScrollByListener listener) {
        // Full display height in pixels, the largest height the image may stretch to.
        maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (listener != null) {
            mOnOverScrollByList.add(listener);
        }
    }

    /** Makes imageView the header that stretches, replacing the one set before. */
    public void setImageViewToParallax(final ImageView imageView) {
        // Removing the old listener first keeps at most one image listener in the list; on the
        // first call imageListener is null and the remove does nothing.
        mOnOverScrollByList.remove(imageListener);
        this.imageView = imageView;
        normalHeight = -1;
        imageListener = new OnOverScrollByListener() {
            @Override
            public boolean overScrollBy(int deltaY, int scrollY, boolean isTouchEvent) {
                // Drags that do not come from touch, and an image not yet laid out (height 0), are
                // left to the normal scroll.
                if (!isTouchEvent || imageView.getHeight() <= 0) {
                    return false;
                }
                int height = imageView.getHeight();
                // Pull down at the top grows the image by half the drag: height 300, deltaY -40
                // gives 300 - (-20) = 320, capped at maxHeight; Java division truncates, so deltaY
                // -41 also adds 20.
                if (deltaY < 0 && scrollY == 0) {
                    if (normalHeight < 0) {
                        normalHeight = height;
                    }
                    setImageHeight(Math.min(maxHeight, height - deltaY / 2));
                    return true;
                }
                // Pushing up while stretched shrinks the image by the full delta but never below
                // the resting height: height 320, deltaY 50 gives max(300, 270) = 300. Returning
                // true holds the content still until the image is back.
                if (deltaY > 0 && normalHeight > 0 && height > normalHeight) {
                    setImageHeight(Math.max(normalHeight, height - deltaY));
                    return true;
                }
                return false;
            }
        };
        mOnOverScrollByList.add(imageListener);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean consumed = false;
        for (OnOverScrollByListener listener : new ArrayList<>(mOnOverScrollByList)) {
            // |= does not short-circuit, so every listener is called even after an earlier one
            // consumed the drag.
            consumed |= listener.overScrollBy(deltaY, scrollY, isTouchEvent);
        }
        return consumed || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // On lift or cancel with the image still taller than its resting height, a new 300 ms
        // animation brings it back; the event still reaches super.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && imageView != null && normalHeight > 0 && imageView.getHeight() > normalHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(imageView.getHeight(), normalHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        // Setting the layout params again makes the view lay out with the new height.
        imageView.setLayoutParams(params);
    }
}
