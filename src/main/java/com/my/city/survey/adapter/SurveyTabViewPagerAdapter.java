/*
 * Pager adapter that supplies the Open and Closed survey pages. Both pages get the same view model
 * and the parent fragment. Position 1 gives the Closed page, and every other position gives the
 * Open page. setParentFragment has to be called before the pager asks for pages, or getItem passes
 * null.
 */
package com.my.city.survey.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.BaseFragment;
import com.my.city.survey.ClosedSurveyFragment;
import com.my.city.survey.OpenSurveyFragment;
import com.my.city.survey.viewmodel.SurveyTabViewModel;

public class SurveyTabViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count, fixed when the adapter is built. SurveyTabFragment passes in its tab count.
     */
    int tabCount;
    private BaseFragment parentFragment;
    private SurveyTabViewModel viewModel;

    public SurveyTabViewPagerAdapter(FragmentManager fm, int numOfTabs, SurveyTabViewModel viewModel) {
        super(fm);
        this.tabCount = numOfTabs;
        this.viewModel = viewModel;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 falls through to the Open page.
        switch (position) {
            case 1:
                return ClosedSurveyFragment.getInstance(getParentFragment(), this.viewModel);
            default:
                return OpenSurveyFragment.getInstance(getParentFragment(),this.viewModel);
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
        // Uses the same position mapping as getItem, so each title matches its page.
        switch (position){
            case 1:
                return "Closed";
            default:
                return "Open";
        }
    }
}
