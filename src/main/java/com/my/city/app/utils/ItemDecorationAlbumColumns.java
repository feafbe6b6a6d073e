/*
 * Splits each column gap between the two cells beside it, using only each view's adapter position.
 */
package com.my.city.app.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Equal spacing between the columns and rows of a grid, none on its outer edges. */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int spacingPx;
    private final int columns;

    public ItemDecorationAlbumColumns(int spacingPx, int columns) {
        this.spacingPx = spacingPx;
        // There is at least one column, so the divisions below never divide by zero.
        this.columns = Math.max(1, columns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION)
            return;
        int column = position % columns;
        // With spacing 12 and 3 columns, column 0 gets left 0 and right 8, column 1 gets 4 and 4,
        // and column 2 gets 8 and 0. Every gap is then 8 + 4 = 12, and the outer edges get 0.
        outRect.left = column * spacingPx / columns;
        outRect.right = spacingPx - (column + 1) * spacingPx / columns;
        // Rows after the first get the spacing above them, and nothing is added below the last
        // row.
        outRect.top = position >= columns ? spacingPx : 0;
    }
}
