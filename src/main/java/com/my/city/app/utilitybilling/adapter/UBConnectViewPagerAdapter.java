/*
 * Supplies a fixed set of four connect-request pages to a ViewPager. The constructor builds all
 * four fragment instances once, and getItem returns the stored instance for a position. getCount
 * reports the caller-supplied pageCount rather than the list size.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestFourthPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestSecondPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestThirdPageFragment;

import java.util.ArrayList;
import java.util.List;

public class UBConnectViewPagerAdapter extends FragmentPagerAdapter {
    private int pageCount;
    private List<Fragment> fragmentPages;

    /**
     * pageCount must be between zero and four, because getItem indexes the four-entry list
     * directly and any larger count would ask for a position past its end.
     */
    public UBConnectViewPagerAdapter(@NonNull FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        fragmentPages = new ArrayList<>();

        fragmentPages.add(new UBConnectRequestFirstPageFragment());
        fragmentPages.add(new UBConnectRequestSecondPageFragment());
        fragmentPages.add(new UBConnectRequestThirdPageFragment());
        fragmentPages.add(new UBConnectRequestFourthPageFragment());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentPages.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
