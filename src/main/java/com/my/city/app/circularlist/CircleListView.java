package com.my.city.app.circularlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that lets a ViewModifier place each visible item (on a circle) after every layout and scroll. */
public class CircleListView extends ListView {

    private ViewModifier viewModifier;

    public CircleListView(Context context) {
        super(context);
    }

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewModifier(ViewModifier viewModifier) {
        this.viewModifier = viewModifier;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        applyViewModifier();
    }

    /** AbsListView calls this after each scroll step of its items. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyViewModifier();
    }

    private void applyViewModifier() {
        if (viewModifier == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            viewModifier.applyToView(getChildAt(i), this);
        }
    }
}
