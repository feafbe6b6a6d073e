// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library, not served by Maven Central): only the members that com.my.city.app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A layout whose last child (the surface) is dragged along an edge to uncover the bottom view set for that
 * edge. Bottom views come from addDrag(edge, view), from a child's layout_gravity (left/right/top/bottom), or,
 * as in the library, the first child without a gravity goes to the layout's drag edge (app:drag_edge, read from
 * the res-auto namespace; Right when absent). Horizontal edges are dragged when there are any, else vertical.
 * ShowMode.PullOut slides the bottom view in with the surface; ShowMode.LayDown leaves it lying under the
 * surface at its edge.
 */
public class SwipeLayout extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private ShowMode showMode = ShowMode.PullOut;
    /** Where the surface lies when closed (as the frame lays it out), and where it is relative to that. */
    private int closedLeft;
    private int closedTop;
    private int surfaceDx;
    private int surfaceDy;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        for (DragEdge edge : readDragEdges(attrs)) {
            bottomViews.put(edge, null); // filled by the first children without a gravity
        }
        if (attrs != null && "lay_down".equalsIgnoreCase(attrs.getAttributeValue(RES_AUTO, "show_mode"))) {
            showMode = ShowMode.LayDown;
        }
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** Makes child the view uncovered when the surface is dragged away from edge (adding it when needed). */
    public void addDrag(DragEdge dragEdge, View child) {
        if (child == null) {
            return;
        }
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            if (entry.getValue() == child) {
                entry.setValue(null);
            }
        }
        bottomViews.put(dragEdge, child);
        if (child.getParent() != this) {
            super.addView(child, 0, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    /** Slides the surface back over the bottom views. */
    public void close() {
        View surface = getSurfaceView();
        if (surface == null || (surfaceDx == 0 && surfaceDy == 0)) {
            return;
        }
        if (ViewCompat.isLaidOut(this) && getWindowToken() != null
                && dragHelper.smoothSlideViewTo(surface, closedLeft, closedTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surfaceDx = 0;
            surfaceDy = 0;
            requestLayout();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int gravity = params instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) params).gravity : -1;
        if (gravity > 0) {
            int absolute = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
            if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                bottomViews.put(DragEdge.Left, child);
            } else if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                bottomViews.put(DragEdge.Right, child);
            } else if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                bottomViews.put(DragEdge.Top, child);
            } else if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                bottomViews.put(DragEdge.Bottom, child);
            }
        } else {
            for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
                if (entry.getValue() == null) {
                    entry.setValue(child);
                    break;
                }
            }
        }
        if (child.getParent() == this) {
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        closedLeft = surface.getLeft();
        closedTop = surface.getTop();
        surfaceDx = clamp(surfaceDx, minDx(), maxDx());
        surfaceDy = clamp(surfaceDy, minDy(), maxDy());
        surface.offsetLeftAndRight(surfaceDx);
        surface.offsetTopAndBottom(surfaceDy);
        placeBottomViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getSurfaceView() == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getSurfaceView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSurfaceView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    private boolean horizontal() {
        return bottomViews.get(DragEdge.Left) != null || bottomViews.get(DragEdge.Right) != null;
    }

    private int extent(DragEdge edge) {
        View view = bottomViews.get(edge);
        if (view == null || view == getSurfaceView() || view.getVisibility() == GONE) {
            return 0;
        }
        return edge == DragEdge.Left || edge == DragEdge.Right ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    private int minDx() {
        return horizontal() ? -extent(DragEdge.Right) : 0;
    }

    private int maxDx() {
        return horizontal() ? extent(DragEdge.Left) : 0;
    }

    private int minDy() {
        return horizontal() ? 0 : -extent(DragEdge.Bottom);
    }

    private int maxDy() {
        return horizontal() ? 0 : extent(DragEdge.Top);
    }

    /** Puts each bottom view at its edge: next to the surface (PullOut) or at the layout's edge (LayDown). */
    private void placeBottomViews() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int innerLeft = getPaddingLeft();
        int innerTop = getPaddingTop();
        int innerRight = getWidth() - getPaddingRight();
        int innerBottom = getHeight() - getPaddingBottom();
        boolean pullOut = showMode == ShowMode.PullOut;
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            View view = entry.getValue();
            if (view == null || view == surface) {
                continue;
            }
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int l;
            int t;
            switch (entry.getKey()) {
                case Left:
                    l = pullOut ? surface.getLeft() - w : innerLeft;
                    t = innerTop;
                    break;
                case Right:
                    l = pullOut ? surface.getRight() : innerRight - w;
                    t = innerTop;
                    break;
                case Top:
                    l = innerLeft;
                    t = pullOut ? surface.getTop() - h : innerTop;
                    break;
                default:
                    l = innerLeft;
                    t = pullOut ? surface.getBottom() : innerBottom - h;
                    break;
            }
            view.layout(l, t, l + w, t + h);
            boolean uncovered = (entry.getKey() == DragEdge.Left && surfaceDx > 0)
                    || (entry.getKey() == DragEdge.Right && surfaceDx < 0)
                    || (entry.getKey() == DragEdge.Top && surfaceDy > 0)
                    || (entry.getKey() == DragEdge.Bottom && surfaceDy < 0);
            if (view.getVisibility() != GONE) {
                view.setVisibility(uncovered ? VISIBLE : INVISIBLE);
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static DragEdge[] readDragEdges(AttributeSet attrs) {
        String value = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "drag_edge");
        if (value == null) {
            return new DragEdge[] {DragEdge.Right};
        }
        int flags = 0;
        try {
            flags = Integer.decode(value.trim()); // compiled flag value: left=1, right=2, top=4, bottom=8
        } catch (NumberFormatException e) {
            for (String name : value.split("\\|")) {
                String n = name.trim().toLowerCase();
                flags |= "left".equals(n) ? 1 : "right".equals(n) ? 2 : "top".equals(n) ? 4 : "bottom".equals(n) ? 8 : 0;
            }
        }
        List<DragEdge> edges = new ArrayList<>();
        if ((flags & 1) != 0) {
            edges.add(DragEdge.Left);
        }
        if ((flags & 2) != 0) {
            edges.add(DragEdge.Right);
        }
        if ((flags & 4) != 0) {
            edges.add(DragEdge.Top);
        }
        if ((flags & 8) != 0) {
            edges.add(DragEdge.Bottom);
        }
        if (edges.isEmpty()) {
            edges.add(DragEdge.Right);
        }
        return edges.toArray(new DragEdge[0]);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && (minDx() != maxDx() || minDy() != maxDy());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return maxDx() - minDx();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return maxDy() - minDy();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return closedLeft + clamp(left - closedLeft, minDx(), maxDx());
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return closedTop + clamp(top - closedTop, minDy(), maxDy());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true); // keep a scrolling parent off this drag
            }
            surfaceDx = left - closedLeft;
            surfaceDy = top - closedTop;
            placeBottomViews();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int targetDx = settle(surfaceDx, xvel, minDx(), maxDx());
            int targetDy = settle(surfaceDy, yvel, minDy(), maxDy());
            if (dragHelper.settleCapturedViewAt(closedLeft + targetDx, closedTop + targetDy)) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }

        /** Open fully when flung open or dragged past half way, else close. */
        private int settle(int offset, float velocity, int min, int max) {
            if (offset > 0) {
                boolean open = velocity > minFlingVelocity || (velocity > -minFlingVelocity && offset > max / 2);
                return open ? max : 0;
            }
            if (offset < 0) {
                boolean open = velocity < -minFlingVelocity || (velocity < minFlingVelocity && offset < min / 2);
                return open ? min : 0;
            }
            return 0;
        }
    }
}
