/*
 * Shows the parent RaiListing's reported issues in a pull-to-refresh, load-more list, newest
 * submission first. A local broadcast receiver is registered in onCreate, views are looked up in
 * onViewCreated, and onStart binds an adapter over the parent's shared arrReportedIssue list
 * before asking the parent to fetch reports. The parent owns the data and the paging, and refresh
 * and load-more requests are handed to it. When the list-arrival broadcast comes in, updateUI
 * re-sorts the shared list, redraws the adapter and ends the list's loading indicators, while the
 * progress broadcasts toggle a loading overlay.
 */
package com.my.city.app.RAI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_ListingNewAdapter;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.utils.LoadMoreListView;

import java.util.Collections;
import java.util.Comparator;

public class RAIListingTabFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {

    private RAI_ListingNewAdapter newAdapter;
    private LoadMoreListView listView;
    private View mLoadingLayout;

    private BroadcastReceiver receiver;
    private TextView rai_filer_result_status;

    /**
     * Set once in the constructor; every read of the reports, the hasMore flag, each fetch and the
     * detail navigation go through it.
     */
    private final RaiListing parentFragment;

    public RAIListingTabFragment(RaiListing parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpBroadcastReceiver();
    }

    /**
     * The receiver lives from onCreate to onDestroy, longer than the view, and any exception
     * during setup is only printed.
     */
    private void setUpBroadcastReceiver() {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Actions are matched case-insensitively, and a list arrival both refreshes
                    // the rows and stops every loading indicator.
                    if (intent.getAction().equalsIgnoreCase("ACTION_RAI_LIST_GET")) {
                        updateUI();
                        callLoadMoreComplete();
                    } else if (intent.getAction().equalsIgnoreCase("ACTION_HIDE_PROGRESS_BAR")) {
                        dismissProgressDialog();
                    } else if (intent.getAction().equalsIgnoreCase("ACTION_SHOW_PROGRESS_BAR")) {
                        showProgressDialog();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_RAI_LIST_GET");
            intentFilter.addAction("ACTION_SHOW_PROGRESS_BAR");
            intentFilter.addAction("ACTION_HIDE_PROGRESS_BAR");

            localBroadcastManager.registerReceiver(receiver, intentFilter);

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Ends the footer load-more and header refresh states together and also closes MainActivity's
     * global progress dialog.
     */
    private void callLoadMoreComplete() {
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
        MainActivity.dismissProgressDialog();
    }

    private void updateUI() {
        try {
            //Check if service again load listing then again set listener
            if (parentFragment.hasMore.equalsIgnoreCase("yes")) {
                listView.setOnLoadMoreListener(this);
            } else {
                listView.setOnLoadMoreListener(null);
            }
            // Sorts the shared list in place, descending by submitted date: for dates 5 and 9,
            // compare returns 1, so 9 is placed first. Equal dates return 0 and keep their order,
            // since Collections.sort is stable.
            Collections.sort(parentFragment.arrReportedIssue, new Comparator<ReportedIssue>() {
                @Override
                public int compare(ReportedIssue report1, ReportedIssue report2)
                {
                    return report1.getIssue_submitted_date() < report2.getIssue_submitted_date() ? 1
                            : (report1.getIssue_submitted_date() > report2.getIssue_submitted_date() ? -1 : 0);
                }
            });

            // The adapter was built over this same list object, so notifying is enough to show the
            // sorted rows.
            newAdapter.notifyDataSetChanged();

            // A null list skips the message and hides the label, while an empty list shows the
            // no-report text.
            if (parentFragment.arrReportedIssue != null && parentFragment.arrReportedIssue.size() == 0) {
                rai_filer_result_status.setVisibility(View.VISIBLE);
                rai_filer_result_status.setText(getString(R.string.no_report_found));
            } else
                rai_filer_result_status.setVisibility(View.GONE);

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rai_listing_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        try {
            listView = (LoadMoreListView) view.findViewById(R.id.listView);
            mLoadingLayout = view.findViewById(R.id.loadinLayout);
            rai_filer_result_status = (TextView) view.findViewById(R.id.rai_filer_result_status);

            // Pull-to-refresh is enabled and both listeners are attached here, before any data
            // exists; updateUI may later remove the load-more one.
            listView.blockOnRefresh(false);
            listView.setOnRefreshListener(this);
            listView.setOnLoadMoreListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int reportPosition, long id) {
                    // The clicked position is reduced by one before it is used as the report
                    // index, so position 1 opens report 0.
                    parentFragment.moveToRaiDetail(reportPosition - 1, null);
                }
            });

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created before the fetch is requested, and each onStart builds a new
        // adapter and requests the reports again.
        setReportListingAdapter();
        callGetReportIssueAPI();
    }

    private void callGetReportIssueAPI() {
        parentFragment.callGetReportIssueAPI();
    }

    private void setReportListingAdapter() {
        try {
            newAdapter = new RAI_ListingNewAdapter(getActivity(), parentFragment.arrReportedIssue);
            listView.setAdapter(newAdapter);
            if (parentFragment.arrReportedIssue != null && parentFragment.arrReportedIssue.size() == 0) {
                rai_filer_result_status.setVisibility(View.VISIBLE);
                rai_filer_result_status.setText(getString(R.string.no_report_found));
            } else
                rai_filer_result_status.setVisibility(View.GONE);

        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging is delegated to the parent, which is given this list view.
        parentFragment.onLoadMore(listView);
    }

    @Override
    public void onRefresh() {
        parentFragment.onRefresh(listView);
    }

    @Override
    public void showProgressDialog() {
        // mLoadingLayout is null until initUI runs, so progress broadcasts arriving before the
        // view exists change nothing.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}
