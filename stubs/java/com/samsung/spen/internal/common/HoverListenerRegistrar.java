// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.internal.common;

import android.view.View;

/** Installs the hover listeners HoverPointerManager builds on the view that receives the pen's hover events. */
public interface HoverListenerRegistrar {
    /** Installs (or, with null, removes) the hover listener. */
    void onSetOnHoverListener(View.OnHoverListener listener);

    /** Installs the hover listener and the one that only tracks the pen button for views passing events on. */
    void onSetOnHoverListener(View.OnHoverListener listener, View.OnHoverListener passingListener);
}
