/*
 * Builds a sectioned side menu in which each MenuParent is a section with a plain header and its
 * menu items as rows. The section methods read counts and items straight from menuParents.
 * getSectionHeaderView and getRowView inflate the same drawer_layout and restyle it, either as a
 * white header with the icon hidden or as an item row with a 60 dp icon. Row icons come from a
 * drawable resource id, from the shared placeholder bitmap in Constants, or from Universal Image
 * Loader, whose singleton is initialised in the constructor. Display options are built lazily
 * while binding rows and kept in the adapter, and all sizes scale by Global.density.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SliderAdapter extends SectionAdapter {
    Activity mActivity;
    ArrayList<MenuParent> menuParents;
    LayoutInflater inflater;


    /**
     * Shared process-wide instance; the constructor calls init on it each time an adapter is
     * created.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Holds the item bound most recently in getRowView; like childHolder and options, it carries
     * state from one call to the next.
     */
    Menus childMenu2 = null;
    /**
     * Records that placeholder-based display options have been built, so they are built only once.
     */
    boolean hasHolder = false;
    String parentMenu2 = "";

    public SliderAdapter(Activity context, ArrayList<MenuParent> ListMenus) {
        this.mActivity = context;
        this.menuParents = ListMenus;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int numberOfSections() {
        return menuParents.size();
    }

    @Override
    public int numberOfRows(int section) {
        return menuParents.get(section).getMenu2Obj().size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return menuParents.get(section).getMenu2Obj().get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        // Two header view types alternate by section parity (section 3 gives type 1), although
        // both inflate the same layout.
        return 2;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        return section % 2;
    }

    @Override
    public Object getSectionHeaderItem(int section) {
        return menuParents.get(section);
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_layout, null);
            childHolder = new Child_ViewHolder();
        }
        // The cast requires every row item of a MenuParent to be a Menus.
        childMenu2 = (Menus) menuParents.get(section).getMenu2Obj().get(row);
        childHolder.sideM_title = (CustomTextView) convertView.findViewById(R.id.country);
        childHolder.img_flag = (ImageView) convertView.findViewById(R.id.flag);
        // The cast to RelativeLayout params relies on the flag image sitting inside a
        // RelativeLayout in drawer_layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childHolder.img_flag.getLayoutParams();
        // Example: at density 1.5 the icon is 90 by 90 pixels.
        params.height = (int) (60 * Global.density);
        params.width = (int) (60 * Global.density);
        childHolder.img_flag.setLayoutParams(params);
        // Runs of two or more whitespace characters collapse to one space and the ends are
        // trimmed, so "  Pay   Bills " becomes "Pay Bills". The added newlines put a blank line
        // above and below the title.
        String spaceClear = childMenu2.getmenu_item_name().replaceAll("\\s{2,}", " ").trim();
        childHolder.sideM_title.setText("\n" + spaceClear + "\n");
        childHolder.sideM_title.setTextColor(Constants.font_color);

        boolean urlPlaceholderAvail = (Constants.urlPlaceholder != null) ? true : false;

        // If options were first built without a placeholder and the placeholder appears later,
        // this branch rebuilds them once with it. The else branch builds options only when none
        // exist yet.
        if (urlPlaceholderAvail) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(mActivity, 60, true);
            }
        } else {
            if (options == null)
                options = Functions.getDisplayOptions(mActivity, 0, false);
        }
        if (childMenu2.isFromDrawable()) {
            // For drawable items the icon field holds a resource id as text; a non-numeric value
            // makes parseInt throw NumberFormatException.
            childHolder.img_flag.setImageResource(Integer.parseInt(childMenu2.getmenu_item_icon()));
        } else {
            // The placeholder is set directly only when the side menu icon is present but empty; a
            // null icon still goes to the loader.
            if (Constants.urlPlaceholder != null && childMenu2.getSidemenu_icon() != null && childMenu2.getSidemenu_icon().equalsIgnoreCase("")) {
                childHolder.img_flag.setImageBitmap(Constants.urlPlaceholder);
            } else {
                // On completion the listener sets the loaded bitmap on the view again. The start,
                // failure and cancel callbacks do nothing, leaving whatever the display options
                // show.
                imageLoader.displayImage(childMenu2.getSidemenu_icon(), childHolder.img_flag, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (view != null && bitmap != null) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
        // Tags the row with its Menus item so the item can be read back from the view.
        convertView.setTag(childMenu2);
        return convertView;
    }

    /**
     * Shared holders, replaced only when a view is inflated; each bind finds the child views
     * again, so recycled views get the right children.
     */
    Child_ViewHolder childHolder;
    Parent_ViewHolder parentHolder;

    class Parent_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;


    }

    class Child_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;

    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_layout, null);
            parentHolder = new Parent_ViewHolder();
        }
        parentMenu2 = menuParents.get(section).getName();

        parentHolder.sideM_title = (CustomTextView) convertView.findViewById(R.id.country);
        parentHolder.img_flag = (ImageView) convertView.findViewById(R.id.flag);
        // Headers reuse the row layout with the icon GONE and the title restyled: 30 dp tall, 20
        // dp left margin, 15 sp black text on white.
        parentHolder.img_flag.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentHolder.sideM_title.getLayoutParams();
        params.height = (int) (30 * Global.density);
        params.leftMargin = (int) (20 * Global.density);
        parentHolder.sideM_title.setLayoutParams(params);
        parentHolder.sideM_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        parentHolder.sideM_title.setText(parentMenu2);
        parentHolder.sideM_title.setTextColor(Color.BLACK);
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }
}
