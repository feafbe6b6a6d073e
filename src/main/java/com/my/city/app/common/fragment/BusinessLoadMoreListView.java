/*
 * Extends a ListView with a footer progress bar and fires a load-more callback when the user
 * scrolls to the end of the list. It registers itself as its own scroll listener and forwards
 * scroll events to any outside listener. A loading flag set in onScroll blocks further requests
 * until onLoadMoreComplete clears it, so the owner must call that method once new items have been
 * added.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.my.city.app.R;

public class BusinessLoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
    private static final String TAG = "LoadMoreListView";
    private LayoutInflater mInflater;
    private RelativeLayout mFooterView;
    private ProgressBar mProgressBarLoadMore;
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState;
    private OnScrollListener mOnScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public BusinessLoadMoreListView(Context context)
    {
        super(context);
        init(context);
    }

    public BusinessLoadMoreListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BusinessLoadMoreListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the footer layout
        mFooterView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);
        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);

        addFooterView(mFooterView);
        // Calls the superclass directly, because the override below only stores a listener and
        // would never register this view.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Kept and called from onScroll and onScrollStateChanged, so an outside listener cannot
        // displace the load-more logic.
        mOnScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if(mOnLoadMoreListener != null)
        {
            // When every item fits on screen, there is nothing more to reveal, so the spinner is
            // hidden and no load starts.
            if(visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(View.GONE);
                return;
            }

            // For example, first 10 plus 6 visible reaches a total of 16, so the last item is
            // showing.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // Triggers only during a touch scroll or fling, and only once until onLoadMoreComplete
            // resets the flag.
            if(!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE)
            {
                mProgressBarLoadMore.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if(scrollState == SCROLL_STATE_IDLE)
            view.invalidateViews();

        mCurrentScrollState = scrollState;

        if(mOnScrollListener != null)
            mOnScrollListener.onScrollStateChanged(view, scrollState);
    }

    public void onLoadMore()
    {
        // With no listener set, loading ends at once, so the flag does not stay set.
        if(mOnLoadMoreListener != null)
            mOnLoadMoreListener.onLoadMore();
        else
            onLoadMoreComplete();
    }

    public void onLoadMoreComplete()
    {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
