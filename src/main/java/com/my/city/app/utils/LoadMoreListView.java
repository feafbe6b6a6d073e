/*
 * Adds two progress rows around the list's own rows: a header whose height follows the pull, and a
 * footer shown while more items load. onTouchEvent resizes the header while the list is at its top
 * and starts a refresh on a release past refreshHeight. onScroll starts a load when the last row
 * comes into view during a scroll. refreshing and loadingMore block repeat calls until the owner
 * calls onRefreshComplete or onLoadMoreComplete. Every touch still reaches ListView, so normal
 * scrolling carries on.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with pull-to-refresh (pull its top down past a threshold and release: OnRefreshListener, until onRefreshComplete)
 * and load-more (scrolling to its end: OnLoadMoreListener, until onLoadMoreComplete), each showing a progress bar.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private static final int REFRESH_HEIGHT_DP = 56;

    private FrameLayout headerView;
    private FrameLayout footerView;
    private ProgressBar footerProgress;
    private int refreshHeight;
    private float pullStartY = -1;
    private boolean refreshing;
    private boolean refreshBlocked;
    private boolean loadingMore;
    private int scrollState = SCROLL_STATE_IDLE;
    private OnScrollListener onScrollListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshListener onRefreshListener;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // This is 56 dp in pixels, so density 2.0 gives 112 px. It is both the release threshold
        // and the header height while refreshing.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        headerView = new FrameLayout(context);
        headerView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 hides the header until a pull. The header becomes position 0 and is not
        // selectable.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new FrameLayout(context);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(footerView, null, false);

        // The list registers itself directly with ListView. The setOnScrollListener override below
        // only stores an outside listener, which onScroll forwards to, so callers cannot replace
        // the load-more check.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** true: pulling the list down no longer refreshes it. */
    public void blockOnRefresh(boolean block) {
        refreshBlocked = block;
    }

    /** Removes the pull-to-refresh header, which also turns pull-to-refresh off. */
    public void removeHeaderView() {
        refreshBlocked = true;
        removeHeaderView(headerView);
    }

    /** Removes the load-more progress footer; the load-more listener is still called. */
    public void removeFooterView() {
        removeFooterView(footerView);
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onRefreshListener != null && !refreshBlocked && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull counts only if it starts with the list at its top; otherwise -1 marks
                    // that there is no pull.
                    pullStartY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began mid-list starts pulling once the top is reached, measured
                    // from that point.
                    if (pullStartY < 0 && isAtTop())
                        pullStartY = ev.getY();
                    // The header grows at half the finger distance, capped at twice the threshold.
                    // With 112 px, a 300 px drag gives 150 px, and a 600 px drag gives 224 px.
                    if (pullStartY >= 0)
                        setHeaderHeight((int) Math.min(Math.max(0, (ev.getY() - pullStartY) / 2), refreshHeight * 2));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    // A release at 150 px (≥ 112) snaps the header to 112 and calls onRefresh,
                    // while a release at 100 collapses it to 0. Cancel is handled the same as
                    // release.
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        onRefreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The list is at its top when the first row, the header, is visible and not scrolled above
        // the top padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Skipping equal heights avoids a relayout on every move event.
        if (params.height != height) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null)
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // If every row, header and footer included, is already on screen, nothing more loads, so
        // short lists never trigger it.
        if (onLoadMoreListener == null || loadingMore || visibleItemCount == totalItemCount)
            return;
        // Requiring a non-idle scroll state keeps layout passes and adapter updates from starting
        // a load, so only scrolling by touch or fling does.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && scrollState != SCROLL_STATE_IDLE) {
            loadingMore = true;
            footerProgress.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before forwarding, so the next onScroll sees the current state.
        this.scrollState = scrollState;
        if (onScrollListener != null)
            onScrollListener.onScrollStateChanged(view, scrollState);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
