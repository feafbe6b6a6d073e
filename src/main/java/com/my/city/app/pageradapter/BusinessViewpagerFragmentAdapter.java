/*
 * Feeds a ViewPager with one page per Category, in list order: page count and titles come from the
 * categories list, and each page is a BusinessPagerFragment built from its position and category.
 * The state pager adapter may drop off-screen fragments and call getItem again later.
 */
package com.my.city.app.pageradapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.beans.Category;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.fragment.BusinessPagerFragment;

import java.util.List;

public class BusinessViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so its size fixes the page count.
     */
    List<Category> categories;
    List<SubCategory> subCategories;

    public BusinessViewpagerFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public BusinessViewpagerFragmentAdapter(@NonNull FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    public BusinessViewpagerFragmentAdapter(@NonNull FragmentManager fm, List<Category> categories, List<SubCategory> subCategories) {
        super(fm);
        this.categories = categories;
        this.subCategories = subCategories;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call, since the pager requests pages again after
        // discarding them.
        return BusinessPagerFragment.newInstance(position, categories.get(position));
    }

    @Override
    public int getCount()
    {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Gives the title for the page at the same index as getItem.
        return categories.get(position).getCategory_name();
    }
}
