/*
 * Feeds a grid of categories, inflating round_menu_item for each cell and setting the category
 * name and image. Each new view gets its styling and a fixed 60 by 60 density-scaled icon size
 * once. Its holder is then stored under the R.string.holderTag key so a recycled view can reuse
 * it. Images with a URL load through Glide; otherwise a placeholder is set directly. The
 * placeholder is the bitmap in Constants.urlPlaceholder when present, else the launcher icon.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewGrideAdapter extends BaseAdapter {
    /**
     * Stores the caller's list by reference, so changes the caller makes show up after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private List<Category> peopleObjects = new ArrayList<>();
    private Context mContext;

    public CategoryViewGrideAdapter(Context context, List<Category> peopleObjects) {
        mContext = context;
        this.peopleObjects = peopleObjects;
    }

    @Override
    public int getCount() {
        return peopleObjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Category getItem(int position) {
        return peopleObjects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This first holder is discarded in both branches below.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.round_menu_item, null);
            viewHolder = new ViewHolder();

            viewHolder.ivPeople = (ImageView) convertView.findViewById(R.id.business_icon_img);
            viewHolder.tvPeopleName = (CustomTextView) convertView.findViewById(R.id.rnd_tv);
            // Styling is applied only when a view is first inflated; recycled views keep it from
            // then on.
            viewHolder.tvPeopleName.setTextColor(Constants.font_color);
            viewHolder.tvPeopleName.setPadding(0, 8, 0, 0);
            viewHolder.tvPeopleName.setBackgroundColor(Color.TRANSPARENT);

            viewHolder.tvPeopleName.setTypeFace("OpenSans-SemiBold.ttf");
            viewHolder.tvPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


            // The icon is a square of 60 density-scaled units, so a density of 2.0 gives 120 by
            // 120 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            viewHolder.ivPeople.setLayoutParams(params);
            // A keyed tag is used so the holder does not take the view's plain tag slot.
            convertView.setTag(R.string.holderTag, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.holderTag);
        }

        Category category = getItem(position);


        viewHolder.tvPeopleName.setText(category.getCategory_name());

        final String logoUrl = category.getCategory_image_url();
        // An empty or null URL skips Glide and sets the placeholder directly, which also clears
        // any image left on a recycled view.
        if (logoUrl != null && !logoUrl.equalsIgnoreCase("")) {

            // The custom bitmap placeholder wins when one is set; the launcher icon is only the
            // fallback.
            if (Constants.urlPlaceholder != null) {
                Glide.with(mContext)
                        .load(logoUrl)
                        .placeholder(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
                        .into(viewHolder.ivPeople);
            } else {
                Glide.with(mContext)
                        .load(logoUrl)
                        .placeholder(R.drawable.ic_launcher)
                        .into(viewHolder.ivPeople);

            }
        } else {
            if (Constants.urlPlaceholder != null) {
                viewHolder.ivPeople.setImageDrawable(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder));

            } else {
                viewHolder.ivPeople.setImageResource(R.drawable.ic_launcher);
            }
        }


        return convertView;
    }

    private class ViewHolder {
        public ImageView ivPeople;
        public CustomTextView tvPeopleName;
    }
}
