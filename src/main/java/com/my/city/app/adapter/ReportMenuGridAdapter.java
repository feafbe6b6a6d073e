/*
 * Fills a grid of category tiles, each showing a category name in fixed styling above a 60 dp
 * square icon. The constructor captures the screen density, the category list and an inflater.
 * getCount sizes the grid from the list, and getView styles the text and picks where the icon
 * comes from. Icons load from the category's image URL through Glide. While loading, or when the
 * URL is missing, a shared placeholder bitmap from Constants is shown, with the launcher icon used
 * when that bitmap is null.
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

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

public class ReportMenuGridAdapter extends BaseAdapter {
    /**
     * Pixels per dp, read from the display metrics in the constructor; 1.0 is only the starting
     * value.
     */
    float density = 1.0f;
    List<Category> mCategories;
    private LayoutInflater inflator;
    private Context context;
    Fragment frg;

    /**
     * mContent is neither stored nor read. frg supplies the Resources that wrap the placeholder
     * bitmap in getView.
     */
    public ReportMenuGridAdapter(Context context, List<Category> menus, int mContent, Fragment frg) {
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
        this.frg = frg;
        mCategories = menus;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return mCategories.size();
    }

    /**
     * Returns the position rather than the Category; getView looks categories up in mCategories by
     * position instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder shared by the whole adapter and replaced only when a new row view is inflated;
     * getView finds both child views again on every call, so recycled rows still bind to their own
     * views.
     */
    Holder holder;

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.round_menu_item, null);
            holder = new Holder();
        }
        holder.iconView = (ImageView) convertView.findViewById(R.id.business_icon_img);
        holder.customTextView = (CustomTextView) convertView.findViewById(R.id.rnd_tv);
        // A category with a null name makes this call throw.
        holder.customTextView.setText(mCategories.get(position).getCategory_name().toString());
        holder.customTextView.setTextColor(Constants.font_color);
        // Example: with density 2.0 the icon becomes 120 by 120 pixels.
        LinearLayout.LayoutParams parems = new LinearLayout.LayoutParams((int) (60 * density), (int) (60 * density));
        // The 8 is in raw pixels, not scaled by density like the icon size.
        holder.customTextView.setPadding(0, 8, 0, 0);
        holder.customTextView.setBackgroundColor(Color.TRANSPARENT);
        holder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        holder.customTextView.setTypeFace("OpenSans-SemiBold.ttf");
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setLayoutParams(parems);

        String url = mCategories.get(position).getCategory_image_url();
        // A null or empty URL skips Glide and sets the icon directly.
        if (url != null && !url.equalsIgnoreCase("")) {
            if (Constants.urlPlaceholder != null) {
                Glide.with(context).load(url).placeholder(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder)).into(holder.iconView);

            } else {
                Glide.with(context).load(url).placeholder(R.drawable.ic_launcher).into(holder.iconView);
            }
        } else {
            if (Constants.urlPlaceholder != null) {
                holder.iconView.setImageDrawable(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder));
            } else {
                holder.iconView.setImageResource(R.drawable.ic_launcher);
            }
        }
        return convertView;
    }

    private class Holder {
        CustomTextView customTextView;
        ImageView iconView;
    }
}
