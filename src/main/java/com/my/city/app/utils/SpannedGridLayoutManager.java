/*
 * Lays out a vertically scrolling grid in which each item covers a block of columns and rows given
 * by its GridSpanLookup. onLayoutChildren first turns every position into a block with
 * computeCells, placing items in adapter order at the top-most row, then left-most column, where
 * the block fits. fill then attaches only the items whose blocks cross the visible band and
 * recycles the rest. Scrolling moves a single scrollY within 0..maxScroll, shifts the attached
 * children and calls fill again, so cells, cellHeight and scrollY must agree at every step.
 */
package com.my.city.app.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertically scrolling grid of square-ish cells (width / cellAspectRatio high) in which an item may span several
 * columns and rows, as its GridSpanLookup says. Items fill the first free place, row by row.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    private final GridSpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;
    /** Per adapter position, the cells it takes: left/right are columns, top/bottom rows (right, bottom exclusive). */
    private final List<Rect> cells = new ArrayList<>();
    /**
     * Pixel size of one grid cell, set by computeCells.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Number of grid rows in use: the largest bottom of any block.
     */
    private int rowCount;
    /**
     * Pixels scrolled from the top of the grid, kept within 0..maxScroll().
     */
    private int scrollY;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        // At least one column, so computeCells never divides by zero.
        this.columns = Math.max(1, columns);
        this.cellAspectRatio = cellAspectRatio;
    }

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views and layout state are dropped and scrolling restarts at the top.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            cells.clear();
            rowCount = 0;
            scrollY = 0;
            return;
        }
        computeCells(state.getItemCount());
        // After a new width or item count the content may be shorter, so the old offset is clamped
        // again.
        scrollY = Math.max(0, Math.min(scrollY, maxScroll()));
        // Scrapping every child leaves getChildCount() at zero, so fill rebinds and re-places each
        // visible item.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0)
            return 0;
        // Example: scrollY 100, maxScroll 150, dy 80 gives min(180, 150) - 100 = 50. Returning
        // less than dy tells RecyclerView an edge was reached.
        int consumed = Math.max(0, Math.min(scrollY + dy, maxScroll())) - scrollY;
        scrollY += consumed;
        // Scrolling down (positive consumed) moves the children up.
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= cells.size())
            return;
        // Puts the item's top row at the top of the view, as far as maxScroll allows;
        // requestLayout lets onLayoutChildren place views at the new offset.
        scrollY = Math.min(cells.get(position).top * cellHeight, maxScroll());
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // Offset, extent and range are all in pixels, so the scrollbar matches scrollY.
        return rowCount * cellHeight;
    }

    private void computeCells(int itemCount) {
        // Integer division leaves the remainder unused at the right: 1000 px over 3 columns gives
        // 333 each.
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        // A non-positive ratio counts as 1, giving square cells; 333 with ratio 1.5 rounds to 222.
        cellHeight = Math.round(cellWidth / (cellAspectRatio > 0 ? cellAspectRatio : 1f));
        cells.clear();
        rowCount = 0;
        List<boolean[]> taken = new ArrayList<>();
        // Rows above firstFreeRow are completely full, so the search for a place starts there.
        int firstFreeRow = 0;
        // Example with 3 columns and spans (2,2), (1,1), (1,1), (3,1): item 0 gets columns 0-2,
        // rows 0-2; item 1 gets column 2 of row 0; item 2 gets column 2 of row 1; item 3 gets all
        // of row 2. rowCount ends at 3.
        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            // Clamping the column span to 1..columns guarantees a fit in an empty row further
            // down, which ends the open-ended row loop.
            int colSpan = Math.max(1, Math.min(span.columnSpan, columns));
            int rowSpan = Math.max(1, span.rowSpan);
            for (int row = firstFreeRow; ; row++) {
                int col = findColumn(taken, row, colSpan, rowSpan);
                // No column fits at this row, so the next row is tried.
                if (col < 0)
                    continue;
                for (int r = row; r < row + rowSpan; r++)
                    for (int c = col; c < col + colSpan; c++)
                        row(taken, r)[c] = true;
                // Block in cell units, not pixels.
                cells.add(new Rect(col, row, col + colSpan, row + rowSpan));
                rowCount = Math.max(rowCount, row + rowSpan);
                break;
            }
            // Skips past rows that this placement has just filled.
            while (firstFreeRow < taken.size() && isFull(taken.get(firstFreeRow)))
                firstFreeRow++;
        }
    }

    private int findColumn(List<boolean[]> taken, int row, int colSpan, int rowSpan) {
        // col + colSpan <= columns keeps the block inside the grid.
        for (int col = 0; col + colSpan <= columns; col++) {
            boolean free = true;
            for (int r = row; free && r < row + rowSpan; r++)
                for (int c = col; free && c < col + colSpan; c++)
                    free = !row(taken, r)[c];
            if (free)
                return col;
        }
        return -1;
    }

    private boolean[] row(List<boolean[]> taken, int row) {
        // Rows are created on demand, so rows below the current end count as free.
        while (taken.size() <= row)
            taken.add(new boolean[columns]);
        return taken.get(row);
    }

    private static boolean isFull(boolean[] row) {
        for (boolean cell : row)
            if (!cell)
                return false;
        return true;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        return Math.max(0, rowCount * cellHeight - visibleHeight());
    }

    private boolean isVisible(Rect cell) {
        // Half-open overlap of the block's pixel span with the visible band. With cellHeight 200,
        // scrollY 350 and height 800, rows 0-2 (0..400) are visible but rows 6-7 start at 1200,
        // past 1150, and are not.
        return cell.bottom * cellHeight > scrollY && cell.top * cellHeight < scrollY + visibleHeight();
    }

    /** Recycles the children scrolled out of sight and adds those scrolled into it. */
    private void fill(RecyclerView.Recycler recycler) {
        // Marks positions that already have a child, so the second loop does not add them twice.
        boolean[] attached = new boolean[cells.size()];
        // Walks backwards because removing a child shifts the indices of those after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position >= 0 && position < cells.size() && isVisible(cells.get(position)))
                attached[position] = true;
            else
                removeAndRecycleView(child, recycler);
        }
        Rect insets = new Rect();
        for (int position = 0; position < cells.size(); position++) {
            Rect cell = cells.get(position);
            if (attached[position] || !isVisible(cell))
                continue;
            View view = recycler.getViewForPosition(position);
            addView(view);
            // Decoration insets and margins are subtracted so the decorated view fills its block
            // exactly.
            calculateItemDecorationsForChild(view, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = cell.width() * cellWidth;
            int height = cell.height() * cellHeight;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + cell.left * cellWidth;
            // Grid coordinates become view coordinates by subtracting scrollY.
            int top = getPaddingTop() + cell.top * cellHeight - scrollY;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
        }
    }
}
