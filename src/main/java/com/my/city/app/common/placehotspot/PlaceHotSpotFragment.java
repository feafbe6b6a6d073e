/*
 * Shows one place's first map as a screen that flips between a list of its hotspots and a map
 * view. onCreateView reads the place arguments, falling back to a shared static bundle, and loads
 * the place's maps and the place record from the local database. onViewCreated takes the first
 * map, loads its 'hotspot' and 'reference' rows, binds the views, wires the two toggle icons,
 * hands everything to the PlaceHotspotView and fills the list. List rows open a detail fragment
 * through onHotSpotClick, which is public, and the hotspot view is given this fragment as its
 * parent.
 */
package com.my.city.app.common.placehotspot;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceHotSpotFragment extends BaseFragment {
	private View view;
	private PlaceMap placeMap;
	private String placeId = "-1", parentId = "-1", placeName = "", from = "";
	private PlaceHotspotView placeHotspotView;
	private Places place = null;
	private List<Map_Hotspot> hotspots, referenceHotSpot;
	/**
	 * False while the flipper shows the list page; the toggle listener flips it together with the
	 * flipper page.
	 */
	private boolean isMap = false;
	private List<PlaceMap> placeMaps;
	private LoadMoreListView mLoadMoreListView;
	private LinearLayout llNoResult;
	private CustomTextView tvNoResult;
	private ViewFlipper viewFlipper;
	private ImageView ivListView, ivMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The callback checks for null because it can run before onViewCreated has bound the view;
		// in that case onViewCreated calls initMap itself. Errors from initMap are swallowed, and
		// a denial does nothing.
		checkLocationPermission(new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				try {

					if (placeHotspotView != null)
						placeHotspotView.initMap();
				} catch (Exception e) {
				}
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Whichever bundle is used is stored back into Constants.hotspotBundle, so a later
		// instance created without arguments reopens the same place. If both are null, placeId
		// keeps "-1".
		if (bundle == null) {
			bundle = Constants.hotspotBundle;
		}
		if (bundle != null) {
			placeId = bundle.getString("place_id", "");
			parentId = bundle.getString("place_parent_id", "");
			placeName = bundle.getString("place_name", "");
			from = bundle.getString("from", "");
			Constants.hotspotBundle = bundle;
		}

		// Opened from "detail" with a pending content id, the object type is set to 2. Otherwise
		// any pending shortcut state is cleared.
		if (from.equalsIgnoreCase("detail") && !Constants.content_id.equals(""))
			Constants.objType = 2;
		else {
			Constants.shortCutType = 0;
			Constants.content_id = "";
			Constants.content_name = "";
		}

		placeMaps = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase()).getPlaceMaps(String.format(
				DBParser.getPlaceMap_Some, placeId));
		// get(0) expects at least one matching place row; an empty result throws
		// IndexOutOfBoundsException.
		place = (Places) new DBParser(UILApplication.application
				.getDbHelper().getReadableDatabase()).getPlaces(
				String.format(DBParser.getPlaces_Specific, placeId), 1, 0)
				.get(0);
		return inflater.inflate(R.layout.fragment_place_hotspot, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		// Only the first map is shown, and the list is cleared once it has been taken. With no
		// maps the fragment backs out at once.
		if (placeMaps != null && placeMaps.size() > 0) {
			placeMap = placeMaps.get(0);
			placeMaps.clear();

			// The template is formatted with the map's server id, so each query returns only that
			// map's rows of one reference kind.
			String query = DBParser.getMapHotSpot_Some
					+ "AND hotspot_reference = 'hotspot'";
			hotspots = new DBParser(UILApplication.application
					.getDbHelper().getReadableDatabase())
					.getMap_HotSpot(String.format(query,
							placeMap.getServer_id()));

			referenceHotSpot = new DBParser(UILApplication.application
					.getDbHelper().getReadableDatabase())
					.getMap_HotSpot(String.format(DBParser.getMapHotSpot_Some
									+ "AND hotspot_reference = 'reference'",
							placeMap.getServer_id()));

			// Order matters here: init binds the fields that setListeners uses, and setData fires
			// callOnClick, which needs the listeners already in place.
			init(savedInstanceState);
			setListeners();
			setData();
			placeHotspotView.initMap();
		} else
			MainActivity.instance.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (placeHotspotView != null)
			placeHotspotView.onResume();
	}

	@Override
	public void onPause() {
		// The child view is paused before super.onPause, mirroring onResume, where it resumes
		// after super.
		if (placeHotspotView != null)
			placeHotspotView.onPause();
		super.onPause();
	}

	private void init(Bundle savedInstanceState) {
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFliper);
		ivListView = (ImageView) view.findViewById(R.id.iv_ListView);
		ivMapView = (ImageView) view.findViewById(R.id.iv_mapView);

		mLoadMoreListView = (LoadMoreListView) view
				.findViewById(R.id.listview);
		llNoResult = (LinearLayout) view.findViewById(R.id.ll_noResult);
		tvNoResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);
		placeHotspotView = (PlaceHotspotView) view
				.findViewById(R.id.placeHotspotView);
		placeHotspotView.initView(savedInstanceState);
		placeHotspotView.setParentFragment(this);
		llNoResult.setVisibility(View.GONE);

		mLoadMoreListView.setVisibility(View.VISIBLE);
		// With the header removed, list positions match hotspot indexes in the item click handler.
		mLoadMoreListView.removeHeaderView();
		mLoadMoreListView.removeFooterView();
		tvNoResult.setText("No data found!");
		mLoadMoreListView
				.setDividerHeight((int) (1 * Global.density));
		mLoadMoreListView.setDivider(new ColorDrawable(getResources()
				.getColor(R.color.light_grey)));

	}

	private void setData() {
		placeHotspotView.setData(placeMap, hotspots, referenceHotSpot,
				placeMap.getMap_type(), place);
		// isMap starts false. A "map" value, checked after trim and ignoring case, clicks the map
		// icon, which flips to the map page. Any other value clicks the list icon, a no-op while
		// isMap is false, so the list stays shown.
		if (placeMap.getOpenAs().trim().toLowerCase().equalsIgnoreCase("map")) {
			ivMapView.callOnClick();
		} else {
			ivListView.callOnClick();
		}
		setListData();
	}


	/**
	 * The detail fragment replaces content_frame and is pushed on the back stack under its simple
	 * class name, so Back returns to this screen.
	 */
	public void onHotSpotClick(Map_Hotspot map_Hotspot) {
		Bundle bundle = new Bundle();
		bundle.putString("Map_Hotspot_id", map_Hotspot.getId());
		bundle.putString("PlaceMap_server_Id", placeMap.getServer_id());
		HotSpotDetailFr detailFr = new HotSpotDetailFr();
		detailFr.setArguments(bundle);
		FragmentTransaction transaction = MainActivity.instance
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, detailFr,
				detailFr.getClass().getSimpleName());
		transaction.addToBackStack(detailFr.getClass().getSimpleName());
		transaction.commit();
	}

	private void setListData() {

		// An empty or null hotspot list shows the "No data found!" block instead of the list. The
		// click handler reads hotspots by position, which works because the list has no header
		// row.
		if (hotspots != null && hotspots.size() > 0) {
			HotSpotAdapter adapter = new HotSpotAdapter();
			mLoadMoreListView.setAdapter(adapter);
			mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					onHotSpotClick(hotspots.get(position));
				}
			});

			mLoadMoreListView.setVisibility(View.VISIBLE);
			llNoResult.setVisibility(View.GONE);
		} else {
			mLoadMoreListView.setVisibility(View.GONE);
			llNoResult.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		ivListView.setOnClickListener(buttonListener);
		ivMapView.setOnClickListener(buttonListener);
	}

	// Toggles between the list page and the map page of the flipper
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch needs the opposite page to be showing, so tapping the already active
			// icon does nothing. This keeps isMap and the flipper page in step.
			if (ivListView == v && isMap) {
				isMap = false;
				viewFlipper.showPrevious();
				ivListView.setImageResource(R.drawable.menu_selected_2);
				ivMapView.setImageResource(R.drawable.location_unselected_2);
			} else if (ivMapView == v && !isMap) {
				isMap = true;
				viewFlipper.showNext();
				ivListView.setImageResource(R.drawable.menu_unselected_2);
				ivMapView.setImageResource(R.drawable.location_selected_2);
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (placeHotspotView != null) {
			placeHotspotView.onDestroyView();
		}
	}

	/**
	 * Reads the fragment's hotspots list directly, so getCount and getItem follow that list as it
	 * stands.
	 */
	private class HotSpotAdapter extends BaseAdapter {
		private boolean hasHolder;
		protected ImageLoader imageLoader;
		private DisplayImageOptions options;

		public HotSpotAdapter() {
			imageLoader = ImageLoader.getInstance();
			hasHolder = false;
			// Sets up the shared ImageLoader singleton with the default configuration for the
			// activity each time an adapter is built.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MainActivity.instance));
		}

		@Override
		public int getCount() {
			return hotspots.size();
		}

		@Override
		public Map_Hotspot getItem(int position) {
			return hotspots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their holder under the R.string.holderTag key;
			// recycled rows reuse that holder.
			if (rowView == null) {
				rowView = View.inflate(MainActivity.instance,
						R.layout.rai_category_child, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) rowView
						.findViewById(R.id.category_imgicon);
				holder.ivSelector = (ImageView) rowView
						.findViewById(R.id.category_sel);
				holder.textView = (CustomTextView) rowView
						.findViewById(R.id.category_title);
				View view = rowView.findViewById(R.id.itemDivider);
				view.setVisibility(View.VISIBLE);
				holder.ivSelector.setVisibility(View.GONE);

				rowView.setTag(R.string.holderTag, holder);
			} else {
				holder = (ViewHolder) rowView.getTag(R.string.holderTag);
			}

			holder.textView.setText(getItem(position).getTitle().toString());

			// Display options are built once per adapter. When a placeholder URL exists, they are
			// built on the first row with arguments 85 and true; otherwise they are built with 0
			// and false if still null.
			if (Constants.urlPlaceholder != null) {
				if (!hasHolder) {
					hasHolder = true;
					options = Functions.getDisplayOptions(
							MainActivity.instance, 85, true);
				}

			} else if (options == null) {
				options = Functions.getDisplayOptions(MainActivity.instance,
						0, false);
			}
			holder.imageView.setVisibility(View.VISIBLE);
			// The icon is hidden when the image is null or blank, yet displayImage is still called
			// with that value below.
			if (getItem(position).getImage() != null
					&& (getItem(position) != null && getItem(position)
					.getImage().trim().length() != 0)) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			imageLoader.displayImage(getItem(position).getImage(),
					holder.imageView, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							// Replaces the loaded bitmap with the result of
							// Functions.getCroppedBitmap, passing the bitmap's width as the size
							// argument.
							if (view != null && loadedImage != null) {
								((ImageView) view)
										.setImageBitmap(Functions
												.getCroppedBitmap(
														loadedImage,
														loadedImage.getWidth()));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
													   View view) {
						}
					});
			return rowView;
		}

		private class ViewHolder {
			private CustomTextView textView;
			private ImageView imageView;
			private ImageView ivSelector;
		}
	}

}
