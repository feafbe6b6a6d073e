/*
 * Serves a caller-supplied list of fragments to a pager, with one page for each entry, in list
 * order.
 */
package com.my.city.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages through a fixed list of fragments (the onboarding pages). */
public class SwipeableViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public SwipeableViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves only the page on screen resumed; the other
        // pages are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is stored as given, so later changes the caller makes to it show up in getItem
        // and getCount.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
