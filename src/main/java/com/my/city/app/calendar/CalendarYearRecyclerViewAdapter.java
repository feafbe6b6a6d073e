/*
 * Binds a list of strings to grid cells and highlights the cell at selectedItemPosition with a
 * rounded background tinted in the top bar colour. A tap on a cell first reports its position to
 * the ItemClickListener, then moves the highlight there. Every bound cell is then redrawn so the
 * previously selected cell loses its highlight.
 */
package com.my.city.app.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.utils.Constants;

import java.util.List;

public class CalendarYearRecyclerViewAdapter extends RecyclerView.Adapter<CalendarYearRecyclerViewAdapter.ViewHolder> {

    private List<String> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private Context context;
    /**
     * Position of the highlighted cell; it starts at the position given by the caller and follows
     * each tap.
     */
    private int selectedItemPosition;

    public CalendarYearRecyclerViewAdapter(Context context, List<String> data, int startingPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        selectedItemPosition = startingPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.simple_textview_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = data.get(position);
        holder.dataTextView.setText(item);
        // Both branches set the background and the text colour, because a recycled holder may
        // still carry the highlight from another position.
        if (position == selectedItemPosition) {
            GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(
                    context, R.drawable.rounded_selected_year_background);
            bgShape.setColor(Constants.topBar_Color);
            holder.dataTextView.setBackground(bgShape);
            holder.dataTextView.setTextColor(Constants.font_color);
        } else {
            holder.dataTextView.setBackground(null);
            holder.dataTextView.setTextColor(ContextCompat.getColor(context, R.color.default_gray_text));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the raw string at that index; an index outside the list throws.
     */
    public String getItem(int id) {
        return data.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dataTextView;

        ViewHolder(View itemView) {
            super(itemView);
            dataTextView = itemView.findViewById(R.id.dataTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is told before the highlight moves. notifyDataSetChanged then rebinds
            // all cells so exactly one shows as selected.
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
            selectedItemPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
