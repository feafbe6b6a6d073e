/*
 * Adapts either a list of RaiCategory rows or a list of RaiSubcategory rows for a ListView, with
 * the mode fixed by which constructor is used. getCount, getItem, getView and the filter each
 * branch on that mode. getView fills the title and, in category mode only, an icon loaded through
 * Glide. It then leaves highlighting to the hosting fragment, using shared static selection state
 * in Constants (selCategory, selSubcategory, mSubcategoryList), and greys out subcategory rows
 * that the current selection rules exclude. The filter rebuilds the shown list from a snapshot
 * taken at construction and then refreshes the view.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class RAI_categoryAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    Context mContext;
    Fragment mFragment;
    /**
     * Set only in the constructors; it decides which of the two lists every method reads.
     */
    boolean isCategory = false;

    List<RaiCategory> mRaiCategories;
    List<RaiSubcategory> mRaiSubcategories;
    /**
     * Snapshots copied at construction. Filtering always starts from these, so widening a query
     * after narrowing it brings back rows that the shown list had dropped.
     */
    private final ArrayList<RaiCategory> mOrignalRaiCategories = new ArrayList<>();
    private final ArrayList<RaiSubcategory> mOrignalRaiSubcategories = new ArrayList<>();
    private RaiCategory parentRaiCategory = null;

    private boolean isEnable_custom_bg = false;
    private ItemFilter mFilter = new ItemFilter();
    private BitmapDrawable bitmapDrawable = null;

    /**
     * Category mode only when getCategory is true. The shown list is the caller's own list until
     * the first filter result replaces it.
     */
    public RAI_categoryAdapter(Context context, List<RaiCategory> objects, Fragment currentFragment, boolean
            getCategory, boolean isEnable_custom_bg) {
        this.mContext = context;
        this.mFragment = currentFragment;
        this.mRaiCategories = objects;
        mOrignalRaiCategories.addAll(objects);
        this.isCategory = getCategory;
        this.isEnable_custom_bg = isEnable_custom_bg;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Always subcategory mode.
     */
    public RAI_categoryAdapter(Context context, List<RaiSubcategory> objects, RaiCategory parentRaiCategory, Fragment currentFragment, boolean
            isEnable_custom_bg) {
        this.mContext = context;
        this.mFragment = currentFragment;
        this.mRaiSubcategories = objects;
        mOrignalRaiSubcategories.addAll(objects);
        this.isCategory = false;
        this.isEnable_custom_bg = isEnable_custom_bg;
        this.parentRaiCategory = parentRaiCategory;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if (isCategory) {
            return mRaiCategories.size();
        } else {
            return mRaiSubcategories.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (isCategory) {
            return mRaiCategories.get(position);
        } else {
            return mRaiSubcategories.get(position);
        }
    }

    /**
     * The id is just the position, so the same item gets a new id once filtering shifts it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // View holder pattern: views are looked up once per inflated row and then reused from the
        // tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rai_category_child, null);
            holder = new ViewHolder();
            holder.tvTitle = (CustomTextView) convertView.findViewById(R.id.category_title);
            holder.categoryIcon = (ImageView) convertView.findViewById(R.id.category_imgicon);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.category_sel);
            // Text colour is set only at inflation, which works because isEnable_custom_bg never
            // changes for an adapter, so recycled rows already have the right colour.
            if (isEnable_custom_bg) {
                holder.tvTitle.setTextColor(Constants.font_color);
            } else {
                holder.tvTitle.setTextColor(Color.BLACK);
            }
            // The holder is stored under a keyed tag because the plain tag is reused further down
            // for the position, or null for disabled rows.
            convertView.setTag(R.string.holderTag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.holderTag);
        }

        if (isCategory) {
            holder.tvTitle.setText(mRaiCategories.get(position).getRai_cat_name());

            // The shared placeholder bitmap in Constants is preferred when present; otherwise
            // ic_blank is used.
            boolean urlPlaceholderAvail = (Constants.urlPlaceholder != null) ? true : false;
            // the placeholder drawable is built once and reused for every row
            if (urlPlaceholderAvail && bitmapDrawable == null) {
                bitmapDrawable = new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder);
            }

            // An empty image string skips Glide and shows the placeholder at once.
            if (!mRaiCategories.get(position).getRai_cat_image().equals("")) {
                if (urlPlaceholderAvail && bitmapDrawable != null) {
                    Glide.with(mContext).load(mRaiCategories.get(position).getRai_cat_image()).placeholder(bitmapDrawable).into(holder
                            .categoryIcon);
                } else {
                    Glide.with(mContext).load(mRaiCategories.get(position).getRai_cat_image()).placeholder(R.drawable.ic_blank).into(holder
                            .categoryIcon);
                }
            } else {
                if (urlPlaceholderAvail && bitmapDrawable != null) {
                    holder.categoryIcon.setImageDrawable(bitmapDrawable);
                } else {
                    holder.categoryIcon.setImageResource(R.drawable.ic_blank);
                }
            }
            // Visibility is set in both branches so a recycled row never keeps the other mode's
            // icon state.
            holder.categoryIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setText(mRaiSubcategories.get(position).getRaiSubcat_name());
            holder.categoryIcon.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled row does not show a stale check mark.
        holder.checkMark.setVisibility(View.INVISIBLE);

        // The plain tag carries the row position; rows greyed out below have it cleared to null.
        convertView.setTag(position);

        // A static index of -1 or lower means nothing is selected. The index is compared with the
        // position in the current, possibly filtered, list.
        if (isCategory && Constants.selCategory > -1) {
            if (Constants.selCategory == position) {
                // Only LogIntoIssue and RaiListing hosts get selection callbacks in category mode;
                // other fragments are left alone.
                if (mFragment instanceof LogIntoIssue) {
                    ((LogIntoIssue) mFragment).setSelected(convertView, position);
                } else if (mFragment instanceof RaiListing) {
                    ((RaiListing) mFragment).setSelected(convertView, position);
                }
            } else {
                if (mFragment instanceof LogIntoIssue) {
                    ((LogIntoIssue) mFragment).setUnSelected(convertView);
                } else if (mFragment instanceof RaiListing) {
                    ((RaiListing) mFragment).setUnSelected(convertView);
                }
            }
        } else if (!isCategory && Constants.selSubcategory > -1) {
            if (Constants.selSubcategory == position) {
                ((SubCategory_Fr) mFragment).setSelected(convertView, position);
            } else {
                ((SubCategory_Fr) mFragment).setUnSelected(convertView, position);
            }
        } else {
            // With no single selected index, subcategory rows follow the multi-selection list
            // shared through Constants.
            if (!isCategory && Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                boolean isThirdParty = false;

                // The first selected entry sets the type that decides which other rows stay
                // enabled.
                RaiSubcategory mSubcategory = Constants.mSubcategoryList.get(0);
                // Calls setUnSelected for each non-matching selected entry until a match is found,
                // then setSelected. For a row matching the second of two selected entries, that is
                // one setUnSelected followed by one setSelected.
                for (RaiSubcategory subcategory :
                        Constants.mSubcategoryList) {
                    if (mRaiSubcategories.get(position).getId().equalsIgnoreCase(subcategory.getId())) {
                        ((SubCategory_Fr) mFragment).setSelected(convertView, position);
                        break;
                    } else {
                        ((SubCategory_Fr) mFragment).setUnSelected(convertView, position);
                    }
                }

                String subCategoryType = mSubcategory.getRaiSubcat_type();
                boolean isTyoeSelected = false;
                // "-1" means no selected entry is a third-party issue type; otherwise this holds
                // the first such entry's id.
                String thirdPartyIDSelected = "-1";
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).isThirdPartyIssueType()) {
                        thirdPartyIDSelected = Constants.mSubcategoryList.get(i).getRaiSubcat_id();
                        isTyoeSelected = true;
                        break;
                    }
                }

                // Types at indices 7, 8 and 2 of Constants.RAI_TYPE mark the first selection as
                // exclusive.
                if (subCategoryType.equalsIgnoreCase(Constants.RAI_TYPE[7]) || subCategoryType.equalsIgnoreCase(Constants.RAI_TYPE[8])
                        || subCategoryType.equalsIgnoreCase(Constants.RAI_TYPE[2])) {
                    isThirdParty = true;
                }

                // A row whose type differs from the first selected entry's type is greyed out and
                // untagged.
                if
                        (mSubcategory.getRaiSubcat_type().equalsIgnoreCase(mRaiSubcategories.get(position).getRaiSubcat_type())) {
                    // Under an exclusive type, only the row with the first selected entry's id
                    // stays enabled.
                    if (isThirdParty
                            && !mRaiSubcategories.get(position).getRaiSubcat_id().equalsIgnoreCase(mSubcategory.getRaiSubcat_id())) {
                        convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_gray_text));
                        convertView.setTag(null);
                    } else if (isTyoeSelected
                            // as already 3rd party selected....
                            && !mRaiSubcategories.get(position).getRaiSubcat_id().equalsIgnoreCase(thirdPartyIDSelected)
                            && mRaiSubcategories.get(position).isThirdPartyIssueType()) {
                        // Once a third-party item is selected, any other third-party row of the
                        // same type is disabled.
                        convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_gray_text));
                        convertView.setTag(null);
                    } else {
                        // Colour 0 is transparent, which clears grey left on a recycled row.
                        convertView.setBackgroundColor(0);
                    }
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_gray_text));
                    convertView.setTag(null);
                }
            } else if (!isCategory) {
                // With no selection at all, every subcategory row is enabled again.
                convertView.setBackgroundColor(0);
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A case-insensitive substring match. An empty constraint matches every item, so the
            // full snapshot comes back.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (isCategory) {
                final ArrayList<RaiCategory> list = mOrignalRaiCategories;
                int count = list.size();
                // Sized to the snapshot, since at most every item can match.
                final ArrayList<RaiCategory> nlist = new ArrayList<RaiCategory>(count);
                RaiCategory filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    if (filterableString.getRai_cat_name().toLowerCase().contains(filterString)) {
                        nlist.add(filterableString);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            } else {
                final ArrayList<RaiSubcategory> list = mOrignalRaiSubcategories;
                int count = list.size();
                final ArrayList<RaiSubcategory> nlist = new ArrayList<RaiSubcategory>(count);
                RaiSubcategory filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    if (filterableString.getRaiSubcat_name().toLowerCase().contains(filterString)) {
                        nlist.add(filterableString);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (isCategory) {
                // Replaces the list reference only. The snapshot is untouched, so later filters
                // still see every item.
                mRaiCategories = (ArrayList<RaiCategory>) results.values;
            } else {
                mRaiSubcategories = (ArrayList<RaiSubcategory>) results.values;
            }
            // Makes the ListView call getCount and getView again against the new list.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the three child views looked up when a row is first inflated.
     */
    private class ViewHolder {
        CustomTextView tvTitle;
        ImageView categoryIcon;
        ImageView checkMark;
    }
}
