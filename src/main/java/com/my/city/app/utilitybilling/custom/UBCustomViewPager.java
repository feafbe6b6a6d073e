/*
 * A ViewPager whose swiping can be switched off at runtime. While disabled, it neither handles nor
 * intercepts touch events, so drags reach the child views and pages change only through code.
 * Swiping starts enabled.
 */
package com.my.city.app.utilitybilling.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class UBCustomViewPager extends ViewPager {
    private boolean enabledSwiping = true;

    public UBCustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the superclass entirely when swiping is disabled, so no drag is
        // started or tracked.
        return enabledSwiping && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabledSwiping && super.onInterceptTouchEvent(ev);
    }

    public void setEnabledSwiping(boolean shouldEnableSwiping) {
        this.enabledSwiping = shouldEnableSwiping;
    }
}
