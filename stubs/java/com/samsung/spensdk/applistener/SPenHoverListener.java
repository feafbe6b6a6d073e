// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

/** Told of the pen's hover events and of its side button going down / up while hovering. */
public interface SPenHoverListener {
    boolean onHover(View view, MotionEvent event);

    void onHoverButtonDown(View view, MotionEvent event);

    void onHoverButtonUp(View view, MotionEvent event);
}
