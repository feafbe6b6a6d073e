/*
 * Supplies the RecyclerView adapter for Notification items, with rows built by
 * NotificationInfoViewHolder's factory. A nested holder class keeps the title, description,
 * section and date views, records the bound item and shows a section label for certain row
 * indexes.
 */
package com.my.city.app.notification.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.beans.Notification;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationAdapter extends ViewAdapter<Notification> {
	public NotificationAdapter(Fragment baseFragment){
		super(baseFragment);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The factory receives the adapter's activity, its fragment and this adapter along with
		// the view type.
		return NotificationInfoViewHolder.getInstance(viewGroup,viewType, getActivity(), getFragment(), this);
	}

	@Override
	public String getTag(){
		return "NotificationAdapter";
	}

	private static class NotificationViewHolder extends BaseViewHolder<Notification> implements View.OnClickListener{

		private final TextView mTitle;
		private final TextView mDesc;
		private final TextView mSectionText;
		private final TextView mDateTime;
		private CardView cardView;
		private Notification data;

		public NotificationViewHolder(View view){
			super(view);
			mTitle = view.findViewById(R.id.notification_title);
			mDesc = view.findViewById(R.id.notification_description);
			mSectionText = view.findViewById(R.id.notification_section);
			mDateTime = view.findViewById(R.id.notification_date);
		}

		/**
		 * Inflates the notification info layout without attaching it, because RecyclerView
		 * attaches rows itself. It then gives the new holder the activity, fragment, adapter and
		 * view type before returning it.
		 */
		public static BaseViewHolder getInstance(ViewGroup parent, int viewType,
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

		/**
		 * Index 0 shows the section label with its current text, and index 2 shows it with the
		 * text "Older". Other indexes leave the label's visibility and text as they were.
		 */
		@Override
		public void onBindViewHolder(BaseViewHolder viewHolderBase, int index, Notification pos) {
			try {
				this.data = pos;
				cardView.setOnClickListener(this);
				Log.e("TAG", "onBindViewHolder: >>> " + index);
				if (index == 0) {
					mSectionText.setVisibility(View.VISIBLE);
				} else if (index == 2) {
					mSectionText.setVisibility(View.VISIBLE);
					mSectionText.setText("Older");
				}
			} catch (Exception e) {
			}
		}
		@Override
		public void onClick(View view) {
		}
	}
}
