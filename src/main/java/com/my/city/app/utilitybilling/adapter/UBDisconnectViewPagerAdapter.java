/*
 * Supplies three disconnect-request pages to a ViewPager, built once in the constructor and
 * returned by position. getCount reports the caller's pageCount, which may be below three to leave
 * out trailing pages. It must not exceed three, since getItem reads the list directly.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.city.app.utilitybilling.fragment.UBDisconnectFirstPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectSecondPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectThirdPageFragment;

import java.util.ArrayList;
import java.util.List;

public class UBDisconnectViewPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    private List<Fragment> fragmentPages;

    public UBDisconnectViewPagerAdapter(@NonNull FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        fragmentPages = new ArrayList<>();

        fragmentPages.add(new UBDisconnectFirstPageFragment());
        fragmentPages.add(new UBDisconnectSecondPageFragment());
        fragmentPages.add(new UBDisconnectThirdPageFragment());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call for a given position returns the same stored instance, never a new fragment.
        return fragmentPages.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
