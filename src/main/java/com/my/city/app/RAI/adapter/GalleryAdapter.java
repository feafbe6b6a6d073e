/*
 * Shows a list of image URLs as thumbnails loaded with Glide, each center-cropped to fill its
 * view. The adapter builds one GalleryViewHolder per row and hands it the activity, fragment,
 * adapter and view type. A tap on a row sends the row's position to the adapter's interaction
 * listener.
 */
package com.my.city.app.RAI.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

/** Horizontal strip of photo thumbnails (URLs); a tap reports the photo's position to the interaction listener. */
public class GalleryAdapter extends ViewAdapter<String> {

    public GalleryAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_gallery_item, viewGroup, false);
        // Wires the holder to the adapter's activity, fragment and the adapter itself; the holder
        // reports taps through the adapter.
        GalleryViewHolder holder = new GalleryViewHolder(view);
        holder.setActivity(getActivity());
        holder.setFragment(getFragment());
        holder.setViewAdapter(this);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public String getTag() {
        return "GalleryAdapter";
    }

    private static class GalleryViewHolder extends BaseViewHolder<String> implements View.OnClickListener {

        private final ImageView ivGallery;

        GalleryViewHolder(View itemView) {
            super(itemView);
            ivGallery = (ImageView) itemView.findViewById(R.id.iv_gallery);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, String url) {
            // Errors thrown while starting the load are logged, not rethrown.
            try {
                Glide.with(getContext()).load(url).centerCrop().into(ivGallery);
            } catch (Exception e) {
                Print.log(e);
            }
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing; otherwise the position goes into a Bundle as
            // a long under "position".
            if (getInteractionListener() != null) {
                Bundle params = new Bundle();
                params.putLong("position", getAdapterPosition());
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), params);
            }
        }
    }
}
