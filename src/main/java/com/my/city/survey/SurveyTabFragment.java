/*
 * Shows surveys in two tabs, Open and Closed, with a search field, and all of them share one
 * SurveyTabViewModel. onViewCreated builds the view model before the UI, because setAdapter hands
 * that view model to the pager adapter, and the pager adapter passes it on to both pages. The view
 * model's network state drives a progress dialog and the error reports. Each keystroke in the
 * search field is passed to the view model's applyFilter. The activity's shared toolbar is
 * restyled for this screen.
 */
package com.my.city.survey;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.databinding.FragmentSurveyTabBinding;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.my.city.survey.adapter.SurveyTabViewPagerAdapter;
import com.my.city.survey.viewmodel.SurveyTabViewModel;

public class SurveyTabFragment extends BaseFragment {

    public static final String TAG = "SurveyTabFragment";

    /**
     * Set in onCreateView and read by every later UI step, so it is only valid after the view has
     * been created.
     */
    private FragmentSurveyTabBinding viewDataBinding;
    private SurveyTabViewPagerAdapter viewPagerAdapter;
    /**
     * Created in initViewModel, which runs before initUI, so setAdapter never gets a null view
     * model.
     */
    private SurveyTabViewModel surveyTabViewModel;

    public SurveyTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        this.viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_survey_tab, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initUI ends in setAdapter, which passes surveyTabViewModel to the pager
        // adapter.
        initViewModel();
        initUI(view);
    }

    private void initViewModel() {
        try {
            // The provider is scoped to this fragment, so while the fragment lives, recreating the
            // view returns the same view model. The factory is given the Application.
            this.surveyTabViewModel = new ViewModelProvider(this, new SurveyTabViewModel.SurveyTabViewModelFactory(getActivity().getApplication())).get(SurveyTabViewModel.class);
            // The observer is tied to the fragment's lifecycle, not to the view's lifecycle.
            this.surveyTabViewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
                @Override
                public void onChanged(final NetworkState networkState) {
                    try {
                        // LOADING is compared by identity, so only that shared constant shows the
                        // dialog. Every other state dismisses it, including a failure.
                        if (networkState == NetworkState.LOADING) {
                            showProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                        // A failure is reported as a modal dialog or as a toast, depending on
                        // showDialogForError. Both use the state's msg.
                        if (networkState.status == NetworkState.Status.FAILED) {
                            if (networkState.showDialogForError) {
                                Functions.showSimpleDialog(getActivity(), getString(R.string.app_name), networkState.msg, "OK");
                            } else {
                                Functions.showToast(getActivity(), networkState.msg);
                            }
                        }
                    } catch (Exception e) {
                        Print.e(e);
                    }
                }
            });

            // A retained view model that already holds data is not fetched again, for example when
            // the view is recreated.
            if(!this.surveyTabViewModel.hasData()){
                fetchData();
            }

        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void fetchData() {
        try {
            // The reply only logs, and the Boolean it receives is not read here.
            this.surveyTabViewModel.fetchAllSurvey(new Callback<Boolean>() {
                @Override
                public void reply(Boolean bundle) {
                    Print.printMessage("All Survey API Called");
                }
            });
        } catch (Exception e) {
            Print.e(e);
        }
    }

    /**
     * Restyles the activity's static toolbar views with colours and a title from Constants, hides
     * the phone action, and makes back go to the activity's back handling.
     */
    private void updateToolbar(View view) {
        try {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            // INVISIBLE hides the phone action but still reserves its space in the layout, unlike
            // GONE.
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.onBackPressed();
                }
            });
            Utils.setCityNumber(MainActivity.btn_city_no, false);
        } catch (Exception e) {
            Print.e(e);
        }
    }


    private void initUI(View view) {
        try {
            updateToolbar(view);
            // The tabs must be added before setAdapter, which reads getTabCount() (two) as the
            // pager's page count.
            this.viewDataBinding.tabLayout.addTab(this.viewDataBinding.tabLayout.newTab().setText("Open"));
            this.viewDataBinding.tabLayout.addTab(this.viewDataBinding.tabLayout.newTab().setText("Closed"));
            this.viewDataBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // After this call, setting the pager's adapter rebuilds the tabs from the adapter's
            // getPageTitle, so the visible titles come from SurveyTabViewPagerAdapter.
            this.viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.viewPager);
            this.viewDataBinding.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewDataBinding.viewPager));
            // A limit of 2 covers both pages, so neither page is destroyed when the user swipes
            // between them.
            this.viewDataBinding.viewPager.setOffscreenPageLimit(2);
            setAdapter();

            this.viewDataBinding.searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every character change. An empty field sends "", which every title
                    // contains, so the full list comes back.
                    onFilter(viewDataBinding.searchEdit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            this.viewDataBinding.tabLayout.setBackgroundColor(Constants.topBar_Color);
            this.viewDataBinding.searchLayout.setBackgroundColor(Constants.topBar_Color);
            // Unselected tabs use the colour resource, and the selected tab uses
            // Constants.font_color.
            this.viewDataBinding.tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_text_color), Constants.font_color);
            this.viewDataBinding.tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void onFilter(String searchValue){
        try {
            this.surveyTabViewModel.applyFilter(searchValue);
        } catch (Exception e){
            Print.e(e);
        }
    }

    private void setAdapter() {
        // The adapter is created once and reused on later calls, and the pager only receives it if
        // it has no adapter yet.
        if (viewPagerAdapter == null) {
            this.viewPagerAdapter = new SurveyTabViewPagerAdapter(getChildFragmentManager(), viewDataBinding.tabLayout.getTabCount(), surveyTabViewModel);
            this.viewPagerAdapter.setParentFragment(this);
        }
        if (viewDataBinding.viewPager.getAdapter() == null) {
            viewDataBinding.viewPager.setAdapter(viewPagerAdapter);
        }
        viewDataBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
