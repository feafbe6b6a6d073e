/*
 * Lets the buttons inside a map marker's info window react to touches. Each touch that reaches
 * this layout is copied, shifted into the info window view's own coordinates and offered to that
 * view first. The map and the offset come from init, and the marker and view from
 * setMarkerWithInfoWindow. Until both calls have been made, or while the window is hidden, touches
 * only go through the normal child dispatch.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** Layout around a map that forwards touches to the marker's info window view, so its buttons can be clicked. */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** bottomOffsetPixels: distance from the marker's anchor point to the bottom of its info window. */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Forwarding needs all three references set and the info window currently on screen;
        // otherwise the map gets the touch unchanged.
        if (map != null && marker != null && infoWindow != null && marker.isInfoWindowShown()) {
            // Screen pixel position of the marker's anchor, the point the info window is drawn
            // above.
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy is shifted so that ev keeps its original coordinates for
            // super.dispatchTouchEvent below.
            MotionEvent copy = MotionEvent.obtain(ev);
            // The window sits centred above the anchor, with its bottom edge bottomOffsetPixels
            // higher. Example: anchor (300, 500), window 200x100, offset 40: a touch at (320, 400)
            // becomes (320-300+100, 400-500+140) = (120, 40), inside the window.
            copy.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            handled = infoWindow.dispatchTouchEvent(copy);
            // The copy came from the MotionEvent pool, so it goes back once dispatch is done.
            copy.recycle();
        }
        // A touch the info window consumes never reaches the map or other children.
        return handled || super.dispatchTouchEvent(ev);
    }
}
