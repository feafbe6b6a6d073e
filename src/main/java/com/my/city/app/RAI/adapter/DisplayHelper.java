package com.my.city.app.RAI.adapter;

import android.content.Context;
import android.util.TypedValue;

/** Converts dp sizes to pixels for views laid out in code. */
public class DisplayHelper {

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
