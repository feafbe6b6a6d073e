/*
 * Binds Business entries to list rows showing name, address, distance from the user's stored last
 * location, subcategory, today's hours, badges, and call, web, map and direction actions. The
 * constructor and setFilterResult also drive an external counter label and a no-results layout.
 * Row clicks and the call, web and map buttons store their position as a view tag and read it back
 * in the listener to index mBusinesses, so tags must match the list at click time. Row clicks go
 * to the owning fragment, which must be a BusinessPagerFragment; map clicks replace the content
 * frame with a BusinessMapFragment.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Business;
import com.my.city.app.common.fragment.BusinessPagerFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Public and reassigned by updateList; listeners index into whichever list is current when
	 * they fire.
	 */
	public List<Business> mBusinesses;
	CustomTextView listCounter;
	LinearLayout noResult_ll;
	LayoutInflater inflater;
	Location currentLocation;
	/**
	 * Pager page this list belongs to; it is copied into Constants.businessPager_Pos before the
	 * map screen opens.
	 */
	int pagerPosition = 0;
	String punchStatic = "";
	Fragment frg;
	private String cityId;

	public BusinessListAdapter(Context context, int mContent,
			List<Business> businesses, Fragment _frg,
			CustomTextView listCounter, LinearLayout noResult_ll) {
		mContext = context;
		mBusinesses = businesses;
		pagerPosition = mContent;
		this.frg = _frg;
		this.listCounter = listCounter;
		this.noResult_ll = noResult_ll;

		// The counter stays hidden until setFilterResult(true), though its text already holds the
		// initial count.
		this.listCounter.setVisibility(View.GONE);
		this.listCounter.setText(mBusinesses.size()
				+ " "
				+ MainActivity.instance.getResources().getString(
						R.string.business_found));
		if (mBusinesses.size() > 0) {
			noResult_ll.setVisibility(View.GONE);
		} else {
			noResult_ll.setVisibility(View.VISIBLE);
		}

		inflater = LayoutInflater.from(mContext);
		this.punchStatic = context.getResources().getString(
				R.string.punch_now);
		if (UILApplication.getCurrentLocation(mContext) != null) {
			currentLocation = UILApplication.getCurrentLocation(mContext);
		}
		cityId = AppPreference.getInstance(mContext).getCityId();
		Log.e("TAG", "BusinessListAdapter: cityId>>> "+cityId);

	}

	/**
	 * Copies the entries into a new list, so later changes to b do not reach the adapter; the
	 * counter and no-results views are not touched here, and setFilterResult updates them.
	 */
	public void updateList(List<Business> b) {
		mBusinesses = new ArrayList<Business>();
		mBusinesses.addAll(b);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBusinesses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Business; code that needs the entry reads
		// mBusinesses directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A shared field overwritten on each getView call, so the closures in initializeView capture
	 * its holder parameter, not this field.
	 */
	private ViewHolder holder;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.business_list_item, null);

			holder = new ViewHolder();
			holder.ll_frontView = (LinearLayout) convertView
					.findViewById(R.id.front);

			holder.Title = (CustomTextView) convertView
					.findViewById(R.id.busi_title);
			holder.address = (CustomTextView) convertView
					.findViewById(R.id.busi_addr);

			holder.Distance = (CustomTextView) convertView
					.findViewById(R.id.busi_distance);
			holder.tv_Style = (CustomTextView) convertView
					.findViewById(R.id.busi_styleView);

			holder.Style = (CustomTextView) convertView
					.findViewById(R.id.busi_style);

			holder.tv_timming = (CustomTextView) convertView
					.findViewById(R.id.busi_timmingView);
			holder.Timming = (CustomTextView) convertView
					.findViewById(R.id.busi_timming);

			holder.Call_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_call);
			holder.Website_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_website);
			holder.Map_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_map);
			holder.Direction_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_direction);

			holder.New_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_bt_new);
			holder.FeaturedDeals_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_bt_featuredDeals);
			holder.LocalDeals_bt = (CustomTextView) convertView
					.findViewById(R.id.busi_bt_localDeals);
			holder.callLayout = convertView.findViewById(R.id.callLayout);
			holder.callImg = (ImageView) convertView.findViewById(R.id.callImg);
			holder.webLayout = convertView.findViewById(R.id.webLayout);
			holder.webImg = (ImageView) convertView.findViewById(R.id.webImg);
			holder.mapLayout = convertView.findViewById(R.id.mapLayout);
			holder.mapImg = (ImageView) convertView.findViewById(R.id.mapImg);
			holder.directionLayout = convertView
					.findViewById(R.id.directionLayout);
			holder.directionImg = (ImageView) convertView
					.findViewById(R.id.directionImg);

			// The holder goes in the plain tag, while the position goes under
			// R.string.positionTag, so the two never collide.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Theme colours are reapplied on every bind, so rows pick up the current
		// Constants.topBar_Color.
		updateButtonsTheme(holder);

		initializeView(position, holder);

		// The position is re-tagged on each bind because recycled rows move between positions; the
		// listener reads this tag rather than a captured index.
		convertView.setTag(R.string.positionTag, position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parsing the tag's string turns the stored Integer back into an index; the cast
				// throws if frg is not a BusinessPagerFragment.
				int pos = Integer.parseInt(v.getTag(R.string.positionTag)
						.toString());
				((BusinessPagerFragment) frg).performBusinessClick(
						mBusinesses.get(pos).getBusiness_item_id(),
						mBusinesses.get(pos).getBusiness_parent_id(),
						mBusinesses.get(pos).getBusiness_name());
			}
		});

		return convertView;
	}

	private void initializeView(final int position, final ViewHolder holder) {
		holder.Title.setText(mBusinesses.get(position).getBusiness_name());
		holder.address.setText(mBusinesses.get(position).getBusiness_address());
		// An empty latitude or longitude string leaves that coordinate at Location's default of
		// 0.0.
		Location location = new Location("");
		if (!mBusinesses.get(position).getBusiness_latitude().equals("")) {
			location.setLatitude(Functions.getDouble(mBusinesses.get(position)
					.getBusiness_latitude()));
		}
		if (!mBusinesses.get(position).getBusiness_longitude().equals("")) {
			location.setLongitude(Functions.getDouble(mBusinesses.get(position)
					.getBusiness_longitude()));
		}

		// Distance always uses the stored last location; exactly (0.0, 0.0) counts as no location
		// and hides the field, while, for example, (40.7, -74.0) shows the computed distance.
		LatLng l = AppPreference.getInstance(mContext).getUserLastLocation();

		currentLocation = new Location("");
		currentLocation.setLatitude(l.latitude);
		currentLocation.setLongitude(l.longitude);
		if(l.latitude == 0.0 && l.longitude == 0.0){
			holder.Distance.setVisibility(View.GONE);
		}else{
			holder.Distance.setVisibility(View.VISIBLE);
			Functions.getDistanceMile(holder.Distance,currentLocation, location);	
		}
		
		

		// Both branches hide tv_Style; only the subcategory text itself is ever made visible.
		if (!mBusinesses.get(position).getBusiness_sub_category()
				.equalsIgnoreCase("")) {
			holder.Style.setText(mBusinesses.get(position)
					.getBusiness_sub_category());

			holder.tv_Style.setVisibility(View.GONE);
			holder.Style.setVisibility(View.VISIBLE);

		} else {
			holder.tv_Style.setVisibility(View.GONE);
			holder.Style.setVisibility(View.GONE);
		}

		holder.ll_frontView.setTag(position);

		// Today's hours are formatted by Functions.todayTiming through a runnable posted to the UI
		// thread, while the label is shown right away.
		if (!mBusinesses.get(position).getBusiness_open_hours().equals("")) {
			frg.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Functions.todayTiming(frg.getActivity(),
							mBusinesses.get(position), holder.Timming);
				}
			});

			holder.tv_timming.setVisibility(View.VISIBLE);
			holder.Timming.setTag(position);
			holder.tv_timming.setTag(position);
		} else {
			holder.Timming.setText("");
			holder.Timming.setVisibility(View.GONE);
			holder.tv_timming.setVisibility(View.GONE);
		}

		// TextUtils.isEmpty hides the call button for both null and empty phone numbers.
		if (TextUtils.isEmpty(mBusinesses.get(position).getBusiness_phone()))
			holder.callLayout.setVisibility(View.GONE);
		else
			holder.callLayout.setVisibility(View.VISIBLE);

		holder.callLayout.setTag(position);
		holder.callLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				Constants.isCalling = true;
				Functions.callPerson(mContext, mBusinesses.get(pos)
						.getBusiness_phone());
			}
		});

		if (TextUtils.isEmpty(mBusinesses.get(position).getBusiness_website()))
			holder.webLayout.setVisibility(View.GONE);
		else
			holder.webLayout.setVisibility(View.VISIBLE);
		holder.webLayout.setTag(position);
		holder.webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				Functions.openBrowser(frg, mBusinesses.get(pos)
						.getBusiness_website(), mBusinesses.get(pos)
						.getBusiness_name());
			}
		});

		holder.mapLayout.setTag(position);
		holder.mapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				goToMapScreen(pos, false);
			}
		});
		// Parsed once per bind and captured by the direction listener, so a recycled row's
		// listener uses the coordinates from its latest bind.
		final double latitude = Functions.getDouble(mBusinesses.get(position)
				.getBusiness_latitude());

		final double longitude = Functions.getDouble(mBusinesses.get(position)
				.getBusiness_longitude());
		// Direction is hidden only when both coordinates are 0.0 and the address is null or empty;
		// for example, (0.0, 0.0) with an address still shows it and routes by address.
		if (latitude == 0.0
				&& longitude == 0.0
				&& (mBusinesses.get(position).getBusiness_address() == null
				|| mBusinesses.get(position).getBusiness_address().length() == 0)) {
			holder.directionLayout.setVisibility(View.GONE);
		} else {
			holder.directionLayout.setVisibility(View.VISIBLE);
			holder.directionLayout.setTag(position);
			holder.directionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					// With no coordinates the route goes by address text; otherwise it goes by the
					// LatLng even if an address exists.
					if (latitude == 0.0 && longitude == 0.0) {
						Functions.showDirection(
								mContext,
								(String) mBusinesses.get(pos)
										.getBusiness_address(),
								(String) mBusinesses.get(pos)
										.getBusiness_name());
					} else {

						Functions.showDirection(
								mContext,
								new LatLng(latitude, longitude),
								(String) mBusinesses.get(pos)
										.getBusiness_name());
					}
				}
			});

		}

		// Badges compare against "YES" ignoring case, so "yes" or "Yes" also show them, and any
		// other value, including empty, hides them.
		if (mBusinesses.get(position).getBusiness_isNew()
				.equalsIgnoreCase("YES")) {
			holder.New_bt.setVisibility(View.VISIBLE);
		} else {
			holder.New_bt.setVisibility(View.GONE);
		}

		if (mBusinesses.get(position).getBusiness_isFeatured()
				.equalsIgnoreCase("YES")) {
			holder.FeaturedDeals_bt.setVisibility(View.VISIBLE);
		} else {
			holder.FeaturedDeals_bt.setVisibility(View.GONE);
		}

		if (mBusinesses.get(position).getBusiness_local_deal()
				.equalsIgnoreCase("YES")) {
			holder.LocalDeals_bt.setVisibility(View.VISIBLE);
		} else {
			holder.LocalDeals_bt.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the map screen for a business, either as a plain map or in
	 * direction mode.
	 * 
	 * @param pos position of the business in the list
	 */
	private void goToMapScreen(int pos, boolean isdirection) {
		// The pager page goes into a shared static before the fragment is replaced, so code
		// outside this adapter can read which page opened the map.
		Constants.businessPager_Pos = pagerPosition;
		Bundle args = new Bundle();
		args.putString("business_id", mBusinesses.get(pos)
				.getBusiness_item_id());
		args.putString("business_parent_id", mBusinesses.get(pos)
				.getBusiness_parent_id());
		args.putString("business_name", mBusinesses.get(pos)
				.getBusiness_name());

		// The map button is the only caller in this file and passes false, so "from" is "map"
		// there.
		if (!isdirection)
			args.putString("from", "map");
		else {
			args.putString("from", "direction");
		}

		Fragment fragment = new BusinessMapFragment();
		fragment.setArguments(args);

		FragmentManager fragmentManager = frg.getActivity()
				.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		// The back-stack entry is named after the fragment currently in content_frame, read before
		// the replace commits; a fragment must be present there or getClass throws.
		transaction
				.addToBackStack(fragmentManager
						.findFragmentById(R.id.content_frame).getClass()
						.getName().toString());
		transaction.commit();
	}

	/**
	 * b controls only counter visibility; the count text and the no-results layout are recomputed
	 * from the current list on every call, then the rows are rebound.
	 */
	public void setFilterResult(boolean b) {
		if (b) {
			listCounter.setVisibility(View.VISIBLE);
		} else {
			listCounter.setVisibility(View.GONE);
		}

		if (mBusinesses.size() > 0) {
			noResult_ll.setVisibility(View.GONE);
		} else {
			noResult_ll.setVisibility(View.VISIBLE);
		}
		// Uses the fragment's resources, where the constructor used MainActivity.instance; both
		// resolve the same R.string.business_found.
		listCounter.setText(mBusinesses.size() + " "
				+ frg.getResources().getString(R.string.business_found));

		notifyDataSetChanged();

	}

	private class ViewHolder {
		LinearLayout ll_frontView;
		CustomTextView tv_timming, tv_Style;
		CustomTextView Title, address, Distance, Timming, Call_bt, Website_bt,
				Map_bt, Direction_bt;
		CustomTextView Style;
		CustomTextView New_bt, FeaturedDeals_bt, LocalDeals_bt;
		public View callLayout, webLayout, mapLayout, directionLayout;
		public ImageView callImg,webImg,mapImg,directionImg;
	}

	/**
	 * Any exception while theming, such as a view missing from the layout, is caught and logged,
	 * so getView still goes on to bind the row.
	 */
	private void updateButtonsTheme(ViewHolder h) {
		try {
			h.Call_bt.setTextColor(Constants.topBar_Color);
			h.callLayout.setBackground(Constants
					.getMaterialIconDrawable(mContext));
			h.callImg.setColorFilter(Constants.topBar_Color);
			h.Website_bt.setTextColor(Constants.topBar_Color);
			h.webLayout.setBackground(Constants
					.getMaterialIconDrawable(mContext));
			h.webImg.setColorFilter(Constants.topBar_Color);
			h.Direction_bt.setTextColor(Constants.topBar_Color);
			h.directionLayout.setBackground(Constants
					.getMaterialIconDrawable(mContext));
			h.directionImg.setColorFilter(Constants.topBar_Color);
			h.Map_bt.setTextColor(Constants.topBar_Color);
			h.mapLayout.setBackground(Constants
					.getMaterialIconDrawable(mContext));
			h.mapImg.setColorFilter(Constants.topBar_Color);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
}
