/*
 * Handles swipes on RecyclerView rows whose layouts put a foreground view over a background. Only
 * the foreground is selected, moved, drawn and reset by ItemTouchHelper's default UI, so the
 * background shows behind it as the row slides. Every one of these callbacks finds that view
 * through foreground, which falls back to the whole row when no view_foreground exists. Once a
 * swipe completes, the listener gets the holder, direction and adapter position.
 */
package com.my.city.app.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;

/** Swipe callback that slides a row's view_foreground over its background and reports the swipe to a listener. */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging to reorder is not supported; every move is refused.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the selection ends, so only a real selection
        // is forwarded.
        if (viewHolder != null)
            getDefaultUIUtil().onSelected(foreground(viewHolder));
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Passing the foreground instead of itemView makes the dX, dY translation apply to that
        // view alone.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's translation after a swipe or cancel, so a recycled row is not
        // shown shifted.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener is optional. The position is read at swipe time and can be
        // RecyclerView.NO_POSITION if the holder is no longer bound to the adapter.
        if (listener != null)
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    private static View foreground(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView.findViewById(R.id.view_foreground);
        // Rows without a view_foreground slide as a whole.
        return view != null ? view : viewHolder.itemView;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
