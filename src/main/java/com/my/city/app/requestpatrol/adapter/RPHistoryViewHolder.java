/*
 * Renders one history or note entry for a patrol request: title, staff name, date and note text.
 * Binding hides the photo gallery, the attachment button and the share button, so only the texts
 * show. Holders are built through getInstance, which inflates the layout and wires the activity,
 * fragment, adapter and view type. A click forwards a Bundle under "data" to the interaction
 * listener when one is set.
 */
package com.my.city.app.requestpatrol.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.RAI.PhotoViewerActivity;
import com.my.city.app.RAI.adapter.GalleryAdapter;
import com.my.city.app.RAI.adapter.IssueHistoryAdapter;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RPHistory;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class RPHistoryViewHolder extends BaseViewHolder<RPHistory> implements View.OnClickListener {

    private CustomTextView tvHistoryTitle ,tvStaffName , tvDisplaYDate, tvDetails;
    private ImageButton ib_attachment , ib_shareCitizen;
    private HistoryObject data;
    private RecyclerView gallery;
    private ArrayList<String> photoGalleryList;
    private View tv_historyDetailsContainer;
    private RPHistory historyObject;


    public RPHistoryViewHolder(View itemView) {
        super(itemView);
        initUI(itemView);
    }
    private void initUI(View view) {
        try {
            tvHistoryTitle = view.findViewById(R.id.tv_historyTitle);
            tvDisplaYDate = view.findViewById(R.id.tv_historyDisplayDate);
            tvStaffName = view.findViewById(R.id.tv_historyStaffName);
            tvDetails = view.findViewById(R.id.tv_historyDetails);
            tv_historyDetailsContainer = view.findViewById(R.id.tv_historyDetailsContainer);
            ib_attachment= view.findViewById(R.id.ib_attachment);
            ib_shareCitizen= view.findViewById(R.id.ib_shareCitizen);
            gallery = view.findViewById(R.id.gallery);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            // A horizontal layout manager is attached once per holder, so the gallery scrolls
            // sideways whenever it is shown.
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            gallery.setLayoutManager(llm);

        } catch (Exception e) {
            // A failed lookup is only printed, which leaves that field and the ones after it null.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, RPHistory data) {
        try {
            // All steps run in order inside one try; an exception stops the rest, and because
            // holders are recycled, the texts not yet set keep values from an earlier bind.
            this.historyObject = data;
            setAttachement();
            ib_attachment.setVisibility(View.GONE);
            tvDetails.setText(data.getNote());
            tvDisplaYDate.setText(data.getDate());
            tvStaffName.setText(data.getStaffName());
            data.getString("chk_share_citizen").trim();
            ib_shareCitizen.setVisibility(View.GONE);
            // The title is trimmed before display; a null title throws and is caught.
            tvHistoryTitle.setText(data.getTitle().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every bind; it hides the gallery.
     */
    private void setAttachement() {
        try {
            gallery.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setGalleryAdapter() {
        try {

            final GalleryAdapter adapter = new GalleryAdapter(getActivity());
            adapter.setData(photoGalleryList);

            adapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle data) {
                    try {
                        Intent intent = new Intent(getContext(), PhotoViewerActivity.class);
                        data.putSerializable("HistoryObject", historyObject);
                        if(getViewAdapter() instanceof  IssueHistoryAdapter){
                            data.putString("toolbarTitle", ((IssueHistoryAdapter)getViewAdapter()).getIssue().getReport_id());
                        }else{
                            data.putString("toolbarTitle", "");
                        }

                        intent.putExtras(data);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            gallery.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflating with attachToRoot false lets the RecyclerView add the view itself, while the
     * parent still supplies the root's layout parameters.
     */
    public static RPHistoryViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_rp_history, parent, false);

        RPHistoryViewHolder orderViewHolder = new RPHistoryViewHolder(v);
        orderViewHolder.setActivity(activity);
        orderViewHolder.setFragment(fragment);
        orderViewHolder.setViewAdapter(adapter);
        orderViewHolder.setViewType(viewType);
        return orderViewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            // When no listener is set, the click does nothing.
            if (getInteractionListener() != null) {
                Bundle data = new Bundle();
                data.putSerializable("data", this.data);
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
