/*
 * Lays a transparent frame without children over the map view this fragment creates. It calls the
 * listener when a finger goes down or up on that frame, then hands the event on, so a scrolling
 * parent can react to touches on the map.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/** SupportMapFragment telling its listener when the map is touched, so a scrolling parent can let go of the gesture. */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // Added last, so it lies on top and sees touches first; a layout that is not a ViewGroup
        // gets no overlay, and the listener is never called.
        if (layout instanceof ViewGroup)
            ((ViewGroup) layout).addView(new TouchableWrapper(inflater.getContext()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Only down and up are reported, not moves, so the listener runs twice per gesture.
            if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP))
                listener.onTouch();
            // The frame has no children and no click handling, so it does not consume the event
            // and the map below receives it.
            return super.dispatchTouchEvent(event);
        }
    }
}
