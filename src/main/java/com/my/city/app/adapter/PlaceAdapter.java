/*
 * Binds a list of Places into rows of an Android list view through BaseAdapter. getView inflates a
 * row or reuses a recycled one, keeping its subviews in a Holder stored as the view's tag. It then
 * themes the buttons, fills in the title and address, and runs initializeView on the owning
 * fragment's activity UI thread; that step sets the opening hours and shows or hides the call,
 * web, map and direction buttons with their click handlers. Last, getView works out the distance
 * from the user's stored last location and hides the bottom bar when the web, map and direction
 * buttons are all gone. A map click records pagerPosition in Constants and swaps a
 * PlaceMapFragment into content_frame.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceMapFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Places;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PlaceAdapter extends BaseAdapter {
	/**
	 * Backs getCount, getItem and every position lookup, so positions passed to getView and stored
	 * in view tags index straight into it.
	 */
	List<Places> list;
	private LayoutInflater inflator;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * The image loader is a process-wide singleton; each new adapter calls init on it with a
	 * default configuration built from its context.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String[] flags;
	Fragment frg;
	private Animation animation;
	/**
	 * Set from the constructor's mContent and copied into Constants.SubCat_Pos or
	 * Constants.Cat_Pos when a map button is tapped.
	 */
	int pagerPosition = 0;
	/**
	 * Makes sure the placeholder display options are built at most once for each adapter.
	 */
	boolean hasHolder = false;

	/**
	 * frg must stay attached to an activity, because binding and every click handler call
	 * frg.getActivity().
	 */
	public PlaceAdapter(Context context, int mContent, List<Places> list, Fragment frg, String mDisplyType) {
		this.list = list;
		this.context = context;
		this.frg = frg;
		pagerPosition = mContent;
		inflator = LayoutInflater.from(context);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);

		// Holds one "0" entry per item, sized from the list as it is at construction, so the
		// length does not follow later changes to the list.
		flags = new String[list.size()];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = "0";
		}
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id comes from the Places object's hashCode, so two items with equal hashes share an
		// id.
		return list.get(pos).hashCode();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		try {
			// A null v means no recycled row is available, so the layout is inflated without a
			// parent and its views are looked up once; recycled rows get the same Holder back from
			// their tag.
			if (v == null) {

				v = inflator.inflate(R.layout.place_item_new, null);
				holder = new Holder();
				holder.ll_top_view = (LinearLayout) v.findViewById(R.id.ll_top_view);
				holder.place_tv_address = (CustomTextView) v.findViewById(R.id.place_tv_address);
				holder.weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt);
				holder.place_tv_weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdays);
				holder.weekends = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt);
				holder.place_tv_weekend = (CustomTextView) v.findViewById(R.id.place_tv_weekend);
				holder.place_tv_website = (CustomTextView) v.findViewById(R.id.place_tv_website);
				holder.place_tv_map = (CustomTextView) v.findViewById(R.id.place_tv_map);
				holder.place_tv_direction = (CustomTextView) v.findViewById(R.id.place_tv_direction);
				holder.place_tv_title = (CustomTextView) v.findViewById(R.id.place_tv_title);
				holder.place_ll_main = (LinearLayout) v.findViewById(R.id.place_ll_main);
				holder.ll_right_view = (LinearLayout) v.findViewById(R.id.ll_right_view);

				holder.callLayout = v.findViewById(R.id.callLayout);
				holder.callImg = (ImageView) v.findViewById(R.id.callImg);
				holder.webLayout = v.findViewById(R.id.webLayout);
				holder.webImg = (ImageView) v.findViewById(R.id.webImg);
				holder.mapLayout = v.findViewById(R.id.mapLayout);
				holder.mapImg = (ImageView) v.findViewById(R.id.mapImg);
				holder.directionLayout = v.findViewById(R.id.directionLayout);
				holder.directionImg = (ImageView) v.findViewById(R.id.directionImg);

				holder.distance = (TextView) v.findViewById(R.id.distance);

				holder.ll_bottom_view = (LinearLayout) v.findViewById(R.id.ll_bottom_view);
				v.setTag(holder);

			} else
				holder = (Holder) v.getTag();

			// Theming runs on every bind, for new rows and recycled rows alike.
			updateButtonsTheme(holder);

			holder.place_tv_title.setText(list.get(position).getPlace_title());

			// An empty address hides the field. An exception from the Places getters is caught
			// below and logged, and the row is returned with only the parts bound before that
			// point.
			if (!list.get(position).getPlace_address().equalsIgnoreCase("")) {
				holder.place_tv_address.setText(list.get(position).getPlace_address());
				holder.place_tv_address.setVisibility(View.VISIBLE);
			} else
				holder.place_tv_address.setVisibility(View.GONE);

			// With a placeholder URL the options are built once with 85 and true. Without one they
			// are built once with 0 and false, and only while options is still null. Whichever set
			// is built first stays in use.
			if (Constants.urlPlaceholder != null) {
				if (!hasHolder) {
					hasHolder = true;
					options = Functions.getDisplayOptions(context, 85, true);
				}
			} else {
				if (options == null)
					options = Functions.getDisplayOptions(context, 0, false);
			}

			String[] thumbs;
			// A comma-separated thumb string is split into parts, so "a,b" gives {"a","b"}; an
			// empty string gives a one-element array holding "".
			if (!list.get(position).getPlace_thumb().toString().equalsIgnoreCase("")) {
				thumbs = list.get(position).getPlace_thumb().toString().split(",");
			} else {
				thumbs = new String[1];
				thumbs[0] = "";
			}

			// The anonymous Runnable needs a final reference to the holder.
			final Holder h = holder;
			(frg).getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initializeView(position, h);
				}
			});

			Location pointA = new Location("");

			// An empty latitude or longitude leaves that coordinate of pointA at its default of 0.
			if (!list.get(position).getPlace_latitude().equals(""))
				pointA.setLatitude(Functions.getDouble(list.get(position).getPlace_latitude()));

			if (!list.get(position).getPlace_longitude().equals(""))
				pointA.setLongitude(Functions.getDouble(list.get(position).getPlace_longitude()));

			LatLng myLocation = AppPreference.getInstance(context).getUserLastLocation();

			Location pointB = new Location("");
			pointB.setLatitude(myLocation.latitude);
			pointB.setLongitude(myLocation.longitude);

			// A stored location of exactly 0,0 counts as no known location, and the distance view
			// is hidden.
			if (myLocation.latitude == 0 && myLocation.longitude == 0) {
				holder.distance.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
				// Passes the distance view to Functions.getDistanceMile together with the user's
				// point and the place's point.
				Functions.getDistanceMile(holder.distance, pointB, pointA);
			}

			if (holder.webLayout.getVisibility() == View.GONE && holder.mapLayout.getVisibility() == View.GONE && holder.directionLayout.getVisibility() == View.GONE) {
				holder.ll_bottom_view.setVisibility(View.GONE);
			} else {
				holder.ll_bottom_view.setVisibility(View.VISIBLE);
			}

		} catch (Exception e1) {
			Print.printMessage(e1);
		}
		return v;
	}

	/**
	 * Sets the hours text and the visibility, tags and click listeners of the four action buttons
	 * for one row. A recycled row is fully reset here because each branch sets visibility in both
	 * cases.
	 */
	private void initializeView(final int position, final Holder h) {
		// Only non-blank daily hours show the "open hours" label. Both weekend views are cleared
		// and hidden in either branch.
		if (list.get(position).getPlaceDailyOpenHours().trim().length() > 0) {
			frg.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Functions.todayTiming(frg.getActivity(), list.get(position), h.place_tv_weekdays);
				}
			});
			h.weekdays.setVisibility(View.VISIBLE);
			h.weekdays.setText(context.getString(R.string.open_hours));
			h.place_tv_weekdays.setVisibility(View.VISIBLE);
			h.place_tv_weekend.setText("");
			h.place_tv_weekend.setVisibility(View.GONE);
			h.weekends.setVisibility(View.GONE);
		} else {
			h.place_tv_weekdays.setText("");
			h.weekdays.setVisibility(View.GONE);
			h.place_tv_weekdays.setVisibility(View.GONE);
			h.place_tv_weekend.setText("");
			h.place_tv_weekend.setVisibility(View.GONE);
			h.weekends.setVisibility(View.GONE);

		}

		if (list.get(position).getPlace_phone().equalsIgnoreCase("")) {
			h.callLayout.setVisibility(View.GONE);
		} else {
			h.callLayout.setVisibility(View.VISIBLE);
			// The listener reads the position back from the tag, so a recycled row acts on the
			// item it was last bound to.
			h.callLayout.setTag(position);
			h.callLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					int position = Integer.parseInt(v.getTag().toString());
					try {
						// isCalling is set before the call is made; any exception from the call is
						// swallowed without logging.
						Constants.isCalling = true;
						Functions.callPerson(context, list.get(position).getPlace_phone());
					} catch (Exception e1) {
					}
				}
			});
		}
		if (list.get(position).getPlace_website().equalsIgnoreCase("")) {
			h.webLayout.setVisibility(View.GONE);
		} else {
			h.webLayout.setVisibility(View.VISIBLE);
			h.webLayout.setTag(position);
			h.webLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					int position = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(position).getPlace_website(), list.get(position).getPlace_title());
				}
			});
		}

		// The map button shows when the place has a latitude or a KML value; only a latitude
		// enables directions.
		if (list.get(position).getPlace_latitude().equalsIgnoreCase("") && list.get(position).getPlace_kml().equalsIgnoreCase("")) {
			h.mapLayout.setVisibility(View.GONE);
		} else {
			h.mapLayout.setVisibility(View.VISIBLE);
			h.mapLayout.setTag(position);
		}

		if (list.get(position).getPlace_latitude().equalsIgnoreCase("")) {
			h.directionLayout.setVisibility(View.GONE);
		} else {
			h.directionLayout.setVisibility(View.VISIBLE);
			h.directionLayout.setTag(position);

		}

		// This listener is attached even while the button is GONE, but a GONE view takes no
		// clicks, and the tag it reads is set only when the button is shown.
		h.mapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				int position = Integer.parseInt(v.getTag().toString());
				// HAS_SUB decides which Constants slot gets this adapter's pagerPosition.
				if (CommonFragment.HAS_SUB)
					Constants.SubCat_Pos = pagerPosition;
				else
					Constants.Cat_Pos = pagerPosition;

				Bundle args = new Bundle();
				args.putString("place_id", list.get(position).getPlace_id());
				args.putString("place_parent_id", list.get(position).getPlace_category_id());
				args.putString("place_name", list.get(position).getPlace_title());
				// A non-empty KML value wins, so a place with both KML and a latitude opens with
				// "from" set to "kml".
				if (!list.get(position).getPlace_kml().equalsIgnoreCase("")) {
					args.putString("from", "kml");
				} else {
					args.putString("from", "map");
				}

				PlaceMapFragment frag = new PlaceMapFragment();
				frag.setArguments(args);
				FragmentManager frgManager = frg.getActivity().getSupportFragmentManager();
				FragmentTransaction ft = frgManager.beginTransaction();
				ft.replace(R.id.content_frame, frag);
				// The back-stack entry is named after the class of the fragment currently in
				// content_frame, so a fragment must already be there.
				ft.addToBackStack(frgManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
				ft.commit();
			}
		});

		h.directionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The destination coordinates are taken from the item whose position is stored in
				// the tapped view's tag.
				int posi = Integer.parseInt(v.getTag().toString());
				double destLat = Functions.getDouble(list.get(posi).getPlace_latitude());
				double destLong = Functions.getDouble(list.get(posi).getPlace_longitude());
				Functions.showDirection(MainActivity.instance, new LatLng(destLat, destLong), list.get(position).getPlace_title());
			}
		});

	}

	/**
	 * Does the same fragment swap as a map click but always passes "from" as "direction", whatever
	 * KML the place has.
	 */
	private void gotoMap(int position) {

		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = pagerPosition;
		else
			Constants.Cat_Pos = pagerPosition;

		Bundle args = new Bundle();
		args.putString("place_id", list.get(position).getPlace_id());
		args.putString("place_parent_id", list.get(position).getPlace_category_id());
		args.putString("place_name", list.get(position).getPlace_title());
		args.putString("from", "direction");

		PlaceMapFragment frag = new PlaceMapFragment();
		frag.setArguments(args);
		FragmentManager frgManager = frg.getActivity().getSupportFragmentManager();
		FragmentTransaction ft = frgManager.beginTransaction();
		ft.replace(R.id.content_frame, frag);
		ft.addToBackStack(frgManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();

	}

	/**
	 * Caches a row's subviews so that recycled rows skip the findViewById lookups; getView fills
	 * only some of these fields.
	 */
	private class Holder {

		LinearLayout place_ll_main;
		LinearLayout ll_top_view;
		ImageView place_iv_icon;
		CustomTextView place_tv_title;
		CustomTextView place_tv_address;
		LinearLayout place_ll_callView;
		CustomTextView place_tv_call;
		CustomTextView weekdays;
		CustomTextView place_tv_weekdays;
		CustomTextView weekends;
		CustomTextView place_tv_weekend;
		CustomTextView place_tv_website;
		CustomTextView place_tv_map;
		CustomTextView place_tv_direction;
		LinearLayout ll_right_view;
		LinearLayout ll_bottom_view;
		public View callLayout;
		public ImageView callImg;
		public View webLayout;
		public ImageView webImg;
		public View mapLayout;
		public ImageView mapImg;
		public View directionLayout;
		public ImageView directionImg;
		public TextView distance;
	}

	/**
	 * Tints the web, map and direction labels and all four button icons with
	 * Constants.topBar_Color, and gives each button its own background from
	 * getMaterialIconDrawable. Any exception is logged so that binding goes on.
	 */
	private void updateButtonsTheme(Holder holder) {
		try {
			holder.place_tv_website.setTextColor(Constants.topBar_Color);
			holder.webLayout.setBackground(Constants.getMaterialIconDrawable(context));
			holder.webImg.setColorFilter(Constants.topBar_Color);
			holder.callLayout.setBackground(Constants.getMaterialIconDrawable(context));
			holder.callImg.setColorFilter(Constants.topBar_Color);

			holder.place_tv_map.setTextColor(Constants.topBar_Color);
			holder.mapLayout.setBackground(Constants.getMaterialIconDrawable(context));
			holder.mapImg.setColorFilter(Constants.topBar_Color);

			holder.place_tv_direction.setTextColor(Constants.topBar_Color);
			holder.directionLayout.setBackground(Constants.getMaterialIconDrawable(context));
			holder.directionImg.setColorFilter(Constants.topBar_Color);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
}
