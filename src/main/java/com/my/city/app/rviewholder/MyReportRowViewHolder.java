/*
 * Binds one Report into a row of the reports list. getInstance inflates the row layout and hands
 * the holder its activity, fragment, adapter and view type before any bind. onBindViewHolder fills
 * the text, badge and status colour, and hides or shows the sync-failed button. It also installs
 * click handlers that send a Bundle with "pos" and "action" keys to the base class's interaction
 * listener. Because RecyclerView reuses holders, each bind sets every view's state again rather
 * than relying on what an earlier bind left behind.
 */
package com.my.city.app.rviewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Report;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.CustomTextView;

/**
 * Every view reference is looked up once per inflated row in initUI, and each bind reuses these
 * references.
 */
public class MyReportRowViewHolder extends BaseViewHolder<Report> implements View.OnClickListener {

    CustomTextView id;
    CustomTextView title;
    CustomTextView status;
    CustomTextView date;
    CustomTextView detail;
    public ImageView rate_review;
    private TextView badge;
    public View row;
    public FrameLayout viewForeground;
    private LinearLayout viewBackground;

    private View ib_syncFailed;

    public TextView status_bar;
    private Report data;
    public View delete;
    public ImageView emoji;
    private TextView subType;

    public MyReportRowViewHolder(View itemView) {
        super(itemView);
        initUI(itemView);

    }

    public static MyReportRowViewHolder getInstance(ViewGroup container, int viewType, FragmentActivity activity, Fragment frag, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.my_reports_item, container, false);
        MyReportRowViewHolder vh = new MyReportRowViewHolder(v);
        vh.setActivity(activity);
        vh.setFragment(frag);
        vh.setViewAdapter(viewAdapter);
        vh.setViewType(viewType);

        return vh;
    }

    private void initUI(View v) {
        try {
            // row and viewForeground are the same view, so the click handler and the content
            // description both land on the foreground layer.
            row = v.findViewById(R.id.view_foreground);
            viewForeground = v.findViewById(R.id.view_foreground);
            viewBackground = v.findViewById(R.id.view_background);
            delete = v.findViewById(R.id.delete);
            id = v.findViewById(R.id.report_id);
            title = v.findViewById(R.id.report_title);
            status = v.findViewById(R.id.report_status);
            date = v.findViewById(R.id.report_date);
            detail = v.findViewById(R.id.report_detail);
            rate_review = v.findViewById(R.id.rate_review);
            emoji = v.findViewById(R.id.emojiStyle);
            status_bar = v.findViewById(R.id.status_bar);
            badge = v.findViewById(R.id.badge);
            ib_syncFailed = v.findViewById(R.id.ib_syncFailed);
            subType = v.findViewById(R.id.reportSubType);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Report data) {

        try {
            this.data = data;
            id.setText(data.getDisplayWo());
            title.setText(data.getReport_issue_type());
            // The else branch clears text left over from whichever report this recycled row showed
            // before.
            if (data.getReport_SubCategory().length() > 0) {
                subType.setText(data.getReport_SubCategory());
            } else{
                subType.setText("");
            }


            date.setText(data.getReport_lastAction_date());
            detail.setText(data.getReport_description());
            String status_counter = data.getReport_status();
            status.setText(status_counter);
            int badgeCount = data.getNewUpdateCount();

            // For example, a count of 3 shows the badge with "3", while 0 or a negative count
            // hides it and resets its text to "0".
            if (badgeCount > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(badgeCount + "");
            } else {
                badge.setVisibility(View.GONE);
                badge.setText("0");
            }

            // Trimming and ignoring case means " Resolved " or "CLOSE" both enter the rating
            // branch.
            if (status_counter.trim().equalsIgnoreCase("resolved") || status_counter.trim().equalsIgnoreCase("close")) {
                if (data.hasRated()) {
                    emoji.setVisibility(View.VISIBLE);
                    // Only ratings 1 to 5 pick an image; any other value leaves whatever emoji
                    // image this recycled view already had.
                    switch (data.getRatingValue()) {
                        case 1:
                            emoji.setImageResource(R.drawable.emoji1);
                            break;
                        case 2:
                            emoji.setImageResource(R.drawable.emoji2);
                            break;
                        case 3:
                            emoji.setImageResource(R.drawable.emoji3);
                            break;
                        case 4:
                            emoji.setImageResource(R.drawable.emoji4);
                            break;
                        case 5:
                            emoji.setImageResource(R.drawable.emoji5);
                            break;
                    }
                    rate_review.setImageResource(R.drawable.rate_us);

                    // The rating colour is expected as "R,G,B", for example "255,200,0"; any parse
                    // or index error is swallowed and the emoji stays untinted.
                    try {
                        String colorCode = data.getRatingColor();
                        String color[] = colorCode.split(",");
                        int mixedColor = Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
                        emoji.setColorFilter(mixedColor, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e){
                    }
                } else {
                    emoji.setVisibility(View.GONE);
                    rate_review.setImageResource(R.drawable.rate_us);
                }
                rate_review.setVisibility(View.VISIBLE);

            } else {
                emoji.setVisibility(View.GONE);
                rate_review.setVisibility(View.GONE);
            }

            // Rating views are hidden on every row regardless of the status above.
            emoji.setVisibility(View.GONE);
            rate_review.setVisibility(View.GONE);


            // -1 marks "no colour parsed" and selects the green fallback below.
            // Color.rgb(255,255,255) also equals -1, so a white status colour takes that fallback
            // too.
            int colorResColor = -1;
            try {
                try {
                    // A plain integer such as "-16711936" is kept here. The split below then
                    // yields one element, color[1] throws and is swallowed, so that integer
                    // survives as the colour.
                    colorResColor = Integer.parseInt(data.getReport_status_color());
                } catch (NumberFormatException e) {
                }
                // status color is given as "R,G,B"
                String color[] = data.getReport_status_color().split(",");
                colorResColor = Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
            } catch (Exception e) {
            }


            // The tint goes onto the drawable loaded from R.drawable.status_right_round, and that
            // drawable becomes the status bar background.
            GradientDrawable bgShape = (GradientDrawable) getActivity().getResources().getDrawable(R.drawable.status_right_round);
            if (colorResColor != -1) {
                bgShape.setColorFilter(colorResColor, PorterDuff.Mode.SRC_ATOP);
                status.setTextColor(colorResColor);
                status_bar.setBackgroundDrawable(bgShape);
            } else {
                status.setTextColor(getActivity().getResources().getColor(R.color.green));
                status_bar.setBackgroundResource(R.drawable.status_right_round);
            }

            // Tags record the bind-time position for the listeners below. onItemClick still
            // reports getAdapterPosition() rather than the tag value.
            row.setTag(position);
            rate_review.setTag(position);
            // Listeners are replaced on every bind, so a recycled row never triggers actions for
            // its previous report.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onItemClick((Integer) view.getTag());
                    } catch (Exception e) {
                    }
                }
            });
            rate_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onItemClickReview((Integer) view.getTag());
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            delete.setTag(position);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onItemDelete((Integer) view.getTag());
                    } catch (Exception e) {
                    }
                }
            });

            // Sends a "Sync" action with the holder's current adapter position to the same
            // interaction listener that handles "Detail".
            ib_syncFailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pos", getAdapterPosition());
                        bundle.putString("action", "Sync");
                        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });

            // A report with isSync false always shows the retry button. A synced report shows it
            // only when the hosting MyReports_Fr lists its report id in pendingHistoryIds.
            boolean isSync = data.getIsSync();
            if (isSync) {
                Fragment f = getFragment();
                if (f != null && f instanceof MyReports_Fr) {
                    if (((MyReports_Fr) f).pendingHistoryIds.containsKey(data.getReport_id()))
                        ib_syncFailed.setVisibility(View.VISIBLE);
                    else
                        ib_syncFailed.setVisibility(View.GONE);
                } else
                    ib_syncFailed.setVisibility(View.GONE);
            } else {
                ib_syncFailed.setVisibility(View.VISIBLE);
            }

            // This must run last because it reads the text already written into the id, title,
            // date and status views.
            setAccessibleText();


        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Joins id, issue type, date and status into one content description on the row, so a screen
     * reader reads the row as a single item.
     */
    private void setAccessibleText() {
        try {
            String issueId = "report id is " + id.getText() + ".\n\n";
            String issueType = " issue type " + " " + title.getText() + ".\n\n";
            String submitDate = " submitted date " + date.getText() + ".\n\n";
            String issueStatus = " issue status is " + status.getText();

            row.setContentDescription(issueId + issueType + submitDate + issueStatus);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * The pos argument is not read; the Bundle carries the adapter position at click time, under
     * the "Detail" action.
     */
    private void onItemClick(Integer pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", getAdapterPosition());
        bundle.putString("action", "Detail");
        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
    }

    private void onItemClickReview(Integer pos) {
    }

    private void onItemDelete(Integer pos) {
    }

    @Override
    public void onClick(View v) {

    }
}
