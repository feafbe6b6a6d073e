package com.my.city.app.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A handle with content below it that slide together over what lies under the drawer. The handle's top is the
 * drawer's position, from 0 (content covers all) down to the bottom; it follows drags of the handle, and it can be
 * kept from going above a "close up to" position. Children come from android:handle and android:content.
 */
public class SlidingDrawer extends ViewGroup {

    private final int handleId;
    private final int contentId;
    private View handle;
    private View content;
    private int handleTop;
    private int closeUpto;
    private boolean lockedCanNotCloseMore;
    private boolean opened;
    private boolean tracking;
    private int touchOffset;
    private ValueAnimator animator;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.handle, android.R.attr.content});
        handleId = a.getResourceId(0, 0);
        contentId = a.getResourceId(1, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(handleId);
        content = findViewById(contentId);
        if (handle == null || content == null) {
            throw new IllegalArgumentException("SlidingDrawer needs the views named by android:handle and android:content");
        }
    }

    public View getHandle() {
        return handle;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Opens the drawer with its handle at position. */
    public void openUpto(int position, boolean animate) {
        opened = true;
        if (animate) {
            moveHandle(position);
        } else {
            setHandleTop(position);
        }
    }

    /** The highest position the handle may take while locked. */
    public void setCloseUpto(int position) {
        closeUpto = position;
    }

    public void setLockedCanNotCloseMore(boolean locked) {
        lockedCanNotCloseMore = locked;
    }

    /** Slides the handle to position, kept within the drawer (and below closeUpto while locked). */
    public void moveHandle(int position) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(handleTop, clamp(position));
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHandleTop((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int clamp(int position) {
        int max = getHeight() > 0 ? getHeight() - handle.getMeasuredHeight() : position;
        int min = lockedCanNotCloseMore ? closeUpto : 0;
        return Math.max(min, Math.min(max, position));
    }

    private void setHandleTop(int position) {
        handleTop = clamp(position);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int contentHeight = Math.max(0, height - handleTop - handle.getMeasuredHeight());
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int handleLeft = (width - handle.getMeasuredWidth()) / 2;
        handle.layout(handleLeft, handleTop, handleLeft + handle.getMeasuredWidth(), handleTop + handle.getMeasuredHeight());
        int contentTop = handleTop + handle.getMeasuredHeight();
        content.layout(0, contentTop, width, contentTop + content.getMeasuredHeight());
    }

    /** Touches above the handle reach the views under the drawer, those on the content stay in it; the handle drags. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect frame = new Rect();
                handle.getHitRect(frame);
                tracking = frame.contains((int) event.getX(), y);
                if (tracking && animator != null) {
                    animator.cancel();
                }
                touchOffset = y - handleTop;
                return tracking || y >= handleTop;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setHandleTop(y - touchOffset);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasTracking = tracking;
                tracking = false;
                return wasTracking;
            default:
                return tracking;
        }
    }
}
