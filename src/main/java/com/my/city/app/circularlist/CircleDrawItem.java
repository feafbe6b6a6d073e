/*
 * Public fields pairing a View with an angle value; it has no behaviour of its own.
 */
package com.my.city.app.circularlist;

import android.view.View;

public class CircleDrawItem {
    public double mAngle;
    public View Mview;
}
