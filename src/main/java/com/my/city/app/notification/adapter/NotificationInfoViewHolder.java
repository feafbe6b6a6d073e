/*
 * Renders one notification row in a RecyclerView and opens a detail screen when the row's card is
 * tapped. Each bind sets the swipe layout so the bottom wrapper pulls out from the right edge, and
 * builds the row's accessibility text from whatever the date, title and description views already
 * show. It also shows a section header only at positions 0 and 2. Tapping the card stores the
 * hosting activity in a field, then swaps a NotificationDetailFragment into the content frame. All
 * binding and navigation errors are caught and only printed or logged.
 */
package com.my.city.app.notification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Notification;
import com.my.city.app.notification.NotificationDetailFragment;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationInfoViewHolder extends BaseViewHolder<Notification> implements View.OnClickListener{

	private final FrameLayout mIcon;
	private final TextView mTitle;
	private final TextView mDateAgo;
	private final TextView description;
	private final View mRow;
	private final TextView mSectionText;
	private final SwipeLayout swipeLayout;
	private final CardView mRowNotification;
	private final View bottomWrapper;
	/**
	 * The header text from the layout is captured once here, so position 0 can restore it after a
	 * recycled view was relabelled "Older".
	 */
	private final CharSequence mTopSectionLabel;
	AppCompatActivity activity;

	public NotificationInfoViewHolder(View view, FragmentActivity activity){
		super(view);
		mIcon = view.findViewById(R.id.icon);
		mTitle = view.findViewById(R.id.title);
		mDateAgo = view.findViewById(R.id.date);
		description = view.findViewById(R.id.description);
		mRow = view.findViewById(R.id.row);
		swipeLayout = view.findViewById(R.id.swipe);
		bottomWrapper = view.findViewById(R.id.bottom_wrapper);
		mSectionText = view.findViewById(R.id.notification_section);
		mTopSectionLabel = mSectionText.getText();
		mRowNotification = view.findViewById(R.id.row_notification);
	}

	/**
	 * Inflates without attaching to the parent, because the RecyclerView attaches the row itself.
	 * It then hands the activity, fragment, adapter and view type to the BaseViewHolder setters.
	 */
	public static NotificationInfoViewHolder getInstance(ViewGroup parent, int viewType,
														 FragmentActivity activity, Fragment fragment,
														 RecyclerView.Adapter<BaseViewHolder> viewAdapter){
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_notification_info_view_holder, parent, false);
		NotificationInfoViewHolder result = new NotificationInfoViewHolder(v, activity);
		result.setActivity(activity);
		result.setFragment(fragment);
		result.setViewAdapter(viewAdapter);
		result.setViewType(viewType);
		return result;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolderBase, int pos, Notification aContent) {
		try {
			// Drag setup runs on every bind because holders are recycled, so each reuse configures
			// the same swipe layout again.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper);
			bottomWrapper.setOnClickListener(this);
			mRowNotification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The activity is resolved from the clicked view's context at tap time;
					// openNotificationDetailPage reads this field, so it must be set first.
					activity = (AppCompatActivity) view.getContext();
					openNotificationDetailPage();
				}
			});
			setAccessibleText();
			// Headers mark list boundaries by position: position 0 shows the layout's original
			// label, position 2 shows "Older", and positions 1, 3, 4 and on hide the header. This
			// keeps recycled rows from showing a stale header.
			if (pos == 0) {
				mSectionText.setVisibility(View.VISIBLE);
				mSectionText.setText(mTopSectionLabel);
			} else if (pos == 2) {
				mSectionText.setVisibility(View.VISIBLE);
				mSectionText.setText("Older");
			}else {
				mSectionText.setVisibility(View.GONE);
			}
		}catch(Exception e){
			Print.printMessage(e);
		}
	}
	@Override
	public void onClick(View view) {
	}

	private void setAccessibleText() {
		try{
			// Reads the text views as they are at bind time, since this method does not fill them
			// from the bound Notification.
			mRow.setContentDescription(mDateAgo.getText() + "\n" + mTitle.getText() + "\n  " + description.getText());
		}catch(Exception e){
			Print.printMessage(e);
		}
	}

	private void openNotificationDetailPage() {
		try {
			NotificationDetailFragment incentivesFragment = new NotificationDetailFragment();
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Replaces whatever is in the content frame; adding to the back stack lets Back return
			// to the list.
			ft.replace(R.id.content_frame, incentivesFragment);
			ft.addToBackStack(null);
			ft.commit();
		}catch(Exception e){Print.log(e);}
	}
}
