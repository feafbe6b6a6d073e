/*
 * Shows one dashboard menu item as a tile with its title over a background image. getInstance
 * inflates the layout and hands the activity, fragment, adapter and view type to the new holder.
 * Binding loads the image with Glide, or falls back to the top bar colour. A click sends the
 * adapter position and the bound menu item to the interaction listener.
 */
package com.my.city.app.rviewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

public class HomeSevenViewHolder extends BaseViewHolder<DashboardMenu> implements View.OnClickListener {
    Context mContext;
    private DashboardMenu data;
    private ImageView backgroundView;
    private CustomTextView title;

    /**
     * Built once per holder in the top bar colour and used as both the placeholder and the error
     * image, so a tile never shows blank while loading or after a failed load.
     */
    private final GradientDrawable gradientDrawable;

    public HomeSevenViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        initUI(itemView);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Constants.topBar_Color);
    }

    private void initUI(View convertView) {
        backgroundView = convertView.findViewById(R.id.background);
        title = convertView.findViewById(R.id.title);
        // The whole tile is the click target, not only the title or image.
        convertView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, DashboardMenu data) {
        try {
            this.data = data;
            title.setText(data.getmenu_item_name());
            // Only a non-empty image string is loaded; an empty one skips Glide and paints the
            // solid colour.
            if (data.getIconBackgroundImage().length() > 0) {
                Glide.with(mContext).load(data.getIconBackgroundImage()).placeholder(gradientDrawable).error(gradientDrawable).into(backgroundView);
            } else {
                // Clearing cancels any load still pending from an earlier item in this recycled
                // view, so an old image cannot land on this tile later.
                Glide.with(mContext).clear(backgroundView);
                backgroundView.setBackgroundColor(Constants.topBar_Color);
            }
        } catch (Exception e) {
            // If binding throws at any step, the tile still gets the solid top bar colour.
            backgroundView.setBackgroundColor(Constants.topBar_Color);
        }
    }

    public static HomeSevenViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity,
                                                  Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {

        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_holder_home_seven, parent, false);

        HomeSevenViewHolder viewHolder = new HomeSevenViewHolder(itemView, parent.getContext());
        viewHolder.setActivity(activity);
        viewHolder.setFragment(fragment);
        viewHolder.setViewAdapter(adapter);
        viewHolder.setViewType(viewType);
        return viewHolder;
    }


    @Override
    public void onClick(View v) {
        try {
            if (getInteractionListener() != null) {
                Bundle bundle = new Bundle();
                // getAdapterPosition is -1 (NO_POSITION) if the item was removed before the click
                // was handled.
                bundle.putInt("position", getAdapterPosition());
                // This is the item from the most recent bind and stays null if the holder has
                // never been bound.
                bundle.putSerializable("data", data);
                // An adapter that is not a ViewAdapter throws here, and the catch drops the click.
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception ignored) {

        }

    }
}
