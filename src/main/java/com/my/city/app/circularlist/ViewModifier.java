/*
 * Base for per-row adjusters: applyToView changes one row using its parent list's layout.
 */
package com.my.city.app.circularlist;

import android.view.View;
import android.widget.AbsListView;

public abstract class ViewModifier {
    abstract void applyToView(final View view, final AbsListView parent);
}
