/*
 * Adapter for an issue's HistoryObject entries; holder creation is handed to
 * IssueHistoryViewHolder.getInstance together with the activity, fragment and this adapter. The
 * IssueBean set by the caller is kept as a plain field and returned unchanged by getIssue.
 */
package com.my.city.app.RAI.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

/** History timeline of a reported issue; keeps the issue the entries belong to. */
public class IssueHistoryAdapter extends ViewAdapter<HistoryObject> {

    private IssueBean issue;

    public IssueHistoryAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return IssueHistoryViewHolder.getInstance(viewGroup, viewType, getActivity(), getFragment(), this);
    }

    public IssueBean getIssue() {
        return issue;
    }

    public void setIssue(IssueBean issue) {
        this.issue = issue;
    }

    @Override
    public String getTag() {
        return "IssueHistoryAdapter";
    }
}
