/*
 * Feeds a tabbed ViewPager with three account-detail tabs (account, usage and history), each built
 * fresh on request and given the parent fragment stored on the adapter. setParentFragment must be
 * called before the pager first asks for a page, otherwise each tab is constructed with null.
 * Titles and fragments share the same position mapping.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.BaseFragment;
import com.my.city.app.utilitybilling.fragment.UBAccountFragment;
import com.my.city.app.utilitybilling.fragment.UBHistoryFragment;
import com.my.city.app.utilitybilling.fragment.UBUsageFragment;

public class UBDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    private BaseFragment parentFragment;

    public UBDetailViewPagerAdapter(@NonNull FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 falls back to the account tab, so a tabCount above three
        // repeats that tab at every extra position.
        switch (position) {
            case 0:
                return new UBAccountFragment(getParentFragment());
            case 1:
                return new UBUsageFragment(getParentFragment());
            case 2:
                return new UBHistoryFragment(getParentFragment());
            default:
                return new UBAccountFragment(getParentFragment());
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Same fallback as getItem: an unknown position, such as 3 or -1, is titled like the first
        // tab.
        switch (position) {
            case 0:
                return "Accounts";
            case 1:
                return "Usage";
            case 2:
                return "History";
        }
        return "Accounts";
    }
}
