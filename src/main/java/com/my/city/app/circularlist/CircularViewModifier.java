/*
 * Pushes each row of a list sideways so that the rows trace a curve around a centre point. The
 * constructor overwrites HalfCircle's shared radius ratios on tablet layouts. applyToView takes a
 * row's vertical distance from the list's middle and turns it into a horizontal offset with the
 * law of cosines. It then scrolls the row's content by that amount. The row's index must be stored
 * under the key_position tag before this runs.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.my.city.app.HalfCircle;
import com.my.city.app.Print;
import com.my.city.app.R;

public class CircularViewModifier extends ViewModifier {
    public static float XY_RADIUS_RATIO = 1.38f;
    public static float TRANSLATION_RATIO = 0.09f;
    public static float DEGTORAD;
    public static float SOME_DIGITS = 0f;

    private static int CIRCLE_OFFSET = 900;

    /**
     * Writes static fields on HalfCircle, so the change affects every user of those ratios. On
     * non-tablet layouts the existing values are kept.
     */
    public CircularViewModifier(Context context) {
        try {
            boolean tablet, tablet_2;
            tablet = context.getResources().getBoolean(R.bool.is_tablet);
            tablet_2 = context.getResources().getBoolean(R.bool.is_tablet_2);
            if (tablet) {
                if (!tablet_2) {
                    HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
                    HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.62f;
                } else {
                    HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
                    HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.58f;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    void applyToView(final View item, final AbsListView parent) {
        int position = Integer.parseInt(item.getTag(R.id.key_position).toString());

        int itemHeight = item.getHeight();
        float centerY = 0.5f * parent.getHeight();
        // Midway between the inner and outer radius; with ratios of 0.48 and 0.62 it is 0.55 of
        // the list width.
        float centerX = (HalfCircle.INNER_RADIUS_WIDTH_RADIO + HalfCircle.OUTER_RADIUS_WIDTH_RATIO) / 2 * parent.getWidth();

        View firstItemView = parent.getChildAt(0);
        // Estimates how far the list has scrolled, as first visible position times row height
        // minus the first child's top. This assumes every row has the same height.
        float yOffset = -(firstItemView.getY() - parent.getFirstVisiblePosition() * firstItemView.getHeight());
        // Signed distance from the row's centre to the list's middle, in scrolled coordinates; it
        // is positive when the row lies above the middle.
        float positionToCenter = (centerY - ((position * item.getHeight()) + item.getHeight() / 2f - yOffset));
        float gap = positionToCenter / (HalfCircle.OUTER_RADIUS_WIDTH_RATIO * parent.getWidth());
        // With the list at the very top, the first row's ratio is capped just below 1.
        if ((yOffset == 0f) && position == 0) {
            if (gap >= 1) {
                gap = 0.9961947f;
            }
        }

        // A + B - C is a² + b² - 2ab·cos, with gap standing in for the cosine.
        float A = (float) Math.pow(Math.abs(positionToCenter), 2);
        float B = (float) Math.pow(centerX, 2);
        float C = 2 * Math.abs(positionToCenter) * centerX * Math.abs(gap);
        float whatIsLeft = A + B - C; // line goes through circle hopefully
        float x = (float) Math.sqrt(whatIsLeft);
        Double doubleX = Double.valueOf(x);
        // A negative result makes sqrt return NaN, so its magnitude is used and negated, which
        // shifts the row the opposite way.
        if (doubleX.isNaN() || doubleX == 0) { // line goes outside circle
            x = -1 * ((float) Math.sqrt(Math.abs(whatIsLeft)));
        }
        if (position == 0)
            Print.printMessage("Circle", " angle " + gap);
        // A negative scroll value moves the row's content right by x pixels.
        item.scrollTo((int) -x, 0);
    }


}
