/*
 * The activity's login banner is shared through the static MainActivity.instance, and this
 * fragment's lifecycle drives it: each resume reapplies the visibility stored in the banner's tag,
 * and view destruction hides it.
 */
package com.my.city.app;

import android.view.View;

/**
 * Base fragment for home pages; shows the parent activity's login prompt banner while resumed
 * and hides it when the view is destroyed.
 */

public class HomePageBaseFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        showLoginPromptBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        hideLoginPromptBanner();
        super.onDestroyView();
    }

    private void hideLoginPromptBanner() {
        if (MainActivity.instance != null) {
            MainActivity.instance.getLoginBannerPromptLayout().setVisibility(View.GONE);
        }
    }

    private void showLoginPromptBanner() {
        // A null activity instance or a non-Boolean tag throws here and is only logged, leaving
        // the banner as it was.
        try {
            View v = MainActivity.instance.getLoginBannerPromptLayout();
            // With no tag set, visibility is left unchanged.
            if (v.getTag() != null) {
                    if (((Boolean) v.getTag()).booleanValue()) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
