/*
 * Shows the open surveys held by a view model shared with the parent fragment as a vertical list,
 * rebuilding or refilling it whenever the view model publishes a new list and narrowing it
 * whenever a filter string is published. The layout is inflated first, and then onViewCreated
 * fetches the shared view model, sets up the list, filter observer and pull-to-refresh, and
 * finally observes the survey list. An interaction reported by the adapter replaces the main
 * content with a survey creation screen, and pull-to-refresh asks the view model to fetch all
 * surveys again.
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

public class OpenSurveyFragment extends BaseFragment {
    private FragmentAllAssetTabBinding viewDataBinding;
    private SurveyTabViewModel surveyTabViewModel;
    private BaseFragment parentFragment;
    private SurveyListAdapter surveyListAdapter;

    public OpenSurveyFragment() {
    }

    /**
     * The view model stored here is overwritten in onViewCreated by the one the provider returns
     * for the parent fragment.
     */
    public static OpenSurveyFragment getInstance(BaseFragment fragment, SurveyTabViewModel assetTabViewModel) {
        OpenSurveyFragment openSurveyFragment = new OpenSurveyFragment();
        openSurveyFragment.initFragment(fragment, assetTabViewModel);
        return openSurveyFragment;
    }

    public void initFragment(BaseFragment fragment, SurveyTabViewModel assetTabViewModel) {
        this.parentFragment = fragment;
        this.surveyTabViewModel = assetTabViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_all_asset_tab, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping the provider to the parent fragment means every child of that parent gets the
        // same view model instance, so list and filter data are shared; this call needs both a
        // parent fragment and an attached activity.
        surveyTabViewModel = new ViewModelProvider(getParentFragment(), new SurveyTabViewModel.SurveyTabViewModelFactory(getActivity().getApplication())).get(SurveyTabViewModel.class);
        initUI();
        initObserver();
    }

    private void initObserver() {
        try {
            // Each list the view model emits goes to setAdapter, which either builds the adapter
            // or swaps its data.
            surveyTabViewModel.getSurveyOpenList().observe(this, new Observer<ArrayList<Survey>>() {
                @Override
                public void onChanged(ArrayList<Survey> surveyArrayList) {
                    OpenSurveyFragment.this.setAdapter(surveyArrayList);
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setAdapter(ArrayList<Survey> surveyArrayList) {
        try {
            // A new adapter is built on the first list, or when the RecyclerView has no adapter,
            // as happens once the binding is re-inflated while this field keeps the old adapter;
            // on later emissions only the data is replaced.
            if (surveyListAdapter == null || viewDataBinding.list.getAdapter() == null) {
                surveyListAdapter = new SurveyListAdapter(OpenSurveyFragment.this);
                surveyListAdapter.setData(surveyArrayList);
                surveyListAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                    @Override
                    public void onInteraction(ViewAdapter sender, Bundle data) {
                        try {
                            CreateSurveyFragment fragment = new CreateSurveyFragment();
                            Bundle bundle = new Bundle();
                            // Only the "data" parcelable from the interaction bundle is copied
                            // into the new screen's arguments.
                            bundle.putParcelable("data", data.getParcelable("data"));
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, fragment, "createSurvey");
                            // Adding to the back stack lets the back button return to this list;
                            // commitAllowingStateLoss lets the commit run even after state has
                            // been saved, at the cost of the transaction not being restored.
                            transaction.addToBackStack("createSurvey");
                            transaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            Print.e(e);
                        }
                    }
                });
                viewDataBinding.list.setAdapter(surveyListAdapter);
            } else {
                surveyListAdapter.setData(surveyArrayList);
            }
            // Both branches end here, so the whole list is redrawn after every data change.
            surveyListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void initUI() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewDataBinding.list.setLayoutManager(mLayoutManager);
            surveyTabViewModel.getFilterObserver().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String data) {
                    // A filter string that arrives before the first survey list has built the
                    // adapter is dropped.
                    if (surveyListAdapter == null) {
                        return;
                    }
                    surveyListAdapter.getFilter().filter(data, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            try {
                                // The empty message depends on the adapter's item count after
                                // filtering, not on the count argument; a filter matching no
                                // surveys gives zero and shows noRecord.
                                if (surveyListAdapter.getItemCount() == 0) {
                                    viewDataBinding.noRecord.setVisibility(View.VISIBLE);
                                } else {
                                    viewDataBinding.noRecord.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Print.log(e);
                            }
                        }
                    });
                }
            });
            viewDataBinding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is hidden at once instead of when the fetch ends, and the reply
                    // is empty, so refreshed data can reach the screen only through the observed
                    // open-survey list.
                    viewDataBinding.refreshLayout.setRefreshing(false);
                    surveyTabViewModel.fetchAllSurvey(new Callback<Boolean>() {
                        @Override
                        public void reply(Boolean bundle) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
