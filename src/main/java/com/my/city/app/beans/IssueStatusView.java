/*
 * Binds one status entry to its inflated view: it shows the status name and, when there is a URL,
 * loads the status icon with Glide, and it passes clicks to a listener as the status and its
 * position. The owner calls updateLayout(int) with the selected position so that only the matching
 * view gets the selected background and white text. The listener is set after construction, and
 * clicks before then do nothing.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

public class IssueStatusView implements View.OnClickListener {
    private final Context context;
    private final View view;
    private final IssueStatus issueStatus;
    private RelativeLayout iconBackground;
    private ImageView image;
    private CustomTextView name;
    /**
     * Null until setStatusChangeListener is called; onClick checks for null before using it.
     */
    private StatusChangeListener statusChangeListener;
    private final int position;

    public IssueStatusView(Context context, View view, IssueStatus issueStatus, int position) {
        this.context = context;
        this.view = view;
        this.issueStatus = issueStatus;
        this.position = position;

        // initUI has to run first because updateLayout writes into the views it finds.
        initUI();
        updateLayout();
        view.setOnClickListener(this);
    }

    public void updateLayout() {
        try {
            name.setText(issueStatus.getName());
            // Glide is called only for a non-null URL that is not just whitespace; otherwise the
            // icon keeps its current image.
            if (issueStatus.getImage() != null && issueStatus.getImage().trim().length() > 0) {
                Glide.with(context).load(issueStatus.getImage()).into(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        try {
            iconBackground = view.findViewById(R.id.iconBackground);
            image = view.findViewById(R.id.icon);
            name = (CustomTextView) view.findViewById(R.id.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (getStatusChangeListener() != null) {
                getStatusChangeListener().onStatusChanged(issueStatus, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    public void setStatusChangeListener(StatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    /**
     * Selection is matched by position only: the view whose position equals statusPos is
     * highlighted, and every other view is reset to the unselected look.
     */
    public void updateLayout(int statusPos) {
        try {
            if (position == statusPos) {
                iconBackground.setBackgroundResource(R.drawable.status_selected);
                name.setTextColor(Color.WHITE);
            } else {
                iconBackground.setBackgroundResource(R.drawable.status_unselected);
                name.setTextColor(context.getResources().getColor(R.color.status_unselected_textcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface StatusChangeListener {
        public void onStatusChanged(IssueStatus issueStatus, int position);
    }
}
