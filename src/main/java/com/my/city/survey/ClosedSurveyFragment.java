/*
 * Shows the closed surveys from a view model shared with the parent fragment as a vertical list,
 * with search filtering, pull-to-refresh and a tap that opens a result screen. Once the view
 * exists, onViewCreated fetches the parent-scoped view model, initUI sets up the list, the filter
 * observer and the refresh listener, and initObserver subscribes to the closed-survey list. Each
 * list emission builds a new adapter. Filter strings that arrive before the first emission are
 * ignored because no adapter exists yet.
 */
package com.my.city.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Survey;
import com.my.city.app.databinding.FragmentAllAssetTabBinding;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Callback;
import com.my.city.survey.adapter.SurveyListAdapter;
import com.my.city.survey.viewmodel.SurveyTabViewModel;

import java.util.ArrayList;

public class ClosedSurveyFragment extends BaseFragment {
    private FragmentAllAssetTabBinding viewDataBinding;
    private BaseFragment parentFragment;
    private SurveyListAdapter surveyListAdapter;
    private SurveyTabViewModel surveyTabViewModel;

    /**
     * The view model passed here is kept only until onViewCreated, which replaces it with the
     * instance looked up from the parent fragment.
     */
    public static ClosedSurveyFragment getInstance(BaseFragment parentFragment, SurveyTabViewModel surveyTabViewModel) {
        ClosedSurveyFragment pendingSurveyFragment = new ClosedSurveyFragment();
        pendingSurveyFragment.initFragment(parentFragment, surveyTabViewModel);
        return pendingSurveyFragment;
    }

    public void initFragment(BaseFragment parentFragment, SurveyTabViewModel surveyTabViewModel) {
        this.parentFragment = parentFragment;
        this.surveyTabViewModel = surveyTabViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_all_asset_tab, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping the lookup to getParentFragment() lets sibling fragments under the same parent
        // share one view model instance. This needs the fragment to be added as a child fragment,
        // and it overwrites the value set by initFragment.
        surveyTabViewModel = new ViewModelProvider(getParentFragment(), new SurveyTabViewModel.SurveyTabViewModelFactory(getActivity().getApplication())).get(SurveyTabViewModel.class);
        initUI();
        initObserver();
    }

    private void initObserver() {
        try {
            // Using this fragment as the lifecycle owner means emissions are delivered only while
            // the fragment is at least started.
            surveyTabViewModel.getClosedSurveyList().observe(this, new Observer<ArrayList<Survey>>() {
                @Override
                public void onChanged(ArrayList<Survey> closedSurvey) {
                    setAdapter(closedSurvey);
                }
            });
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void setAdapter(ArrayList<Survey> closedsurvey) {
        try {
            // A fresh adapter is built for every emission and replaces the previous one on the
            // RecyclerView.
            surveyListAdapter = new SurveyListAdapter(this);
            surveyListAdapter.setData(closedsurvey);
            surveyListAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle data) {
                    try {
                        SurveyResultFragment surveyResultFragment = new SurveyResultFragment();
                        Bundle bundle = new Bundle();
                        // Only the tapped item's "data" parcelable is forwarded. The rest of the
                        // interaction bundle is dropped.
                        bundle.putParcelable("data", data.getParcelable("data"));
                        surveyResultFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Replacing content_frame in the activity's fragment manager swaps out the
                        // whole screen. Adding the transaction to the back stack under
                        // "resultSurvey" lets the back button return to this list.
                        fragmentTransaction.replace(R.id.content_frame, surveyResultFragment, "resultSurvey");
                        fragmentTransaction.addToBackStack("resultSurvey");
                        // commitAllowingStateLoss lets the navigation go through even after the
                        // activity has saved its state, but the transaction can then be lost if
                        // the state is restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        Print.e(e);
                    }
                }
            });
            viewDataBinding.list.setAdapter(surveyListAdapter);
            // Shows the empty-state view when the new list has no items, for example on an empty
            // emission.
            if (surveyListAdapter.getItemCount() == 0)
                viewDataBinding.noRecord.setVisibility(View.VISIBLE);
            else viewDataBinding.noRecord.setVisibility(View.GONE);
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void initUI() {
        try {
            LinearLayoutManager linearlayoutManger = new LinearLayoutManager(getContext());
            linearlayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
            viewDataBinding.list.setLayoutManager(linearlayoutManger);

            surveyTabViewModel.getFilterObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Filter events that arrive before the first list emission have no adapter to
                    // act on.
                    if (surveyListAdapter == null) return;
                    // Filtering runs asynchronously. The empty-state view is updated in the
                    // completion callback so it reflects the filtered count, not the count before
                    // filtering.
                    surveyListAdapter.getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            try {
                                if (surveyListAdapter.getItemCount() == 0) {
                                    viewDataBinding.noRecord.setVisibility(View.VISIBLE);
                                } else
                                    viewDataBinding.noRecord.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Print.log(e);
                            }
                        }
                    });
                }
            });

            viewDataBinding.refreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The spinner is hidden at once instead of after the fetch. The reply
                            // is ignored, so the list on screen changes only when the
                            // closed-survey LiveData emits.
                            viewDataBinding.refreshLayout.setRefreshing(false);
                            surveyTabViewModel.fetchAllSurvey(new Callback<Boolean>() {
                                @Override
                                public void reply(Boolean arg0) {
                                }
                            });
                        }
                    }
            );

        } catch (Exception e) {
            Print.e(e);
        }
    }
}
