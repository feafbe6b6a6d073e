/*
 * Feeds a ViewPager one page per photo URL: each page inflates gallery_item, Glide loads the URL
 * into its image, and the inflated view itself is the page key that isViewFromObject compares and
 * destroyItem removes.
 */
package com.my.city.app.RAI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.my.city.app.R;

import java.util.ArrayList;

/** Pages of full-size photos (URLs) for the photo viewer. */
public class PhotoViewerPagerAdapter extends PagerAdapter {

    private final ArrayList<String> photos;

    public PhotoViewerPagerAdapter(ArrayList<String> photos) {
        // A null list becomes an empty one so getCount never fails; a non-null list is kept as
        // given, not copied, so the caller must call notifyDataSetChanged after changing it.
        this.photos = photos != null ? photos : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.gallery_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.gallery_image);
        Glide.with(container.getContext()).load(photos.get(position)).into(image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
