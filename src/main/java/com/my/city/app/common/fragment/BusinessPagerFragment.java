/*
 * Shows one category's businesses as a page that switches between a list and a clustered Google
 * map. Each page reads its rows from the local SQLite database through queries built in
 * prepareQuery and fills a list adapter. A background task turns rows with nonzero coordinates
 * into cluster items and a camera bounds, held in fields that the UI-thread drawing code reads.
 * Layout setup is lazy and runs once, when the page has both a view and visibility; sort and
 * search broadcasts that arrive before then are held and replayed. Tapping a business, in the list
 * or in a marker's info window, records it in global Constants and opens a detail fragment.
 */
package com.my.city.app.common.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.BusinessListAdapter;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.helper.DefaultClusterRenderer;
import com.my.city.lyfcycle.LocalBroadCastAttachListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the search listener that the parent BusinessFragment is pointed at while this page is
 * visible, and the broadcast callback fed by the local receiver registered in onCreateView.
 */
public class BusinessPagerFragment extends Fragment implements BusinessListener.SearchListener, LocalBroadCastAttachListener.OnBroadCastListener {

	public static String TAG = "Business";

	private ListView mListView;

	private BroadcastReceiver broadReceiver;
	private BusinessListAdapter mAdapter;
	private List<Business> businesses;
	private CustomTextView listCounter;
	private LinearLayout noResult_ll;

	private MapWrapperLayout mapWrapperLayout;
	private MapView mMapView;
	private GoogleMap googleMap;
	private ClusterManager<ClusterItemBean> clusterManager;

	/**
	 * Camera move chosen in setData2Map; it keeps its value between calls, so when a later load
	 * produces no bounds the previous move is used again.
	 */
	private CameraUpdate cu;

	private ImageView ivListView;
	private ImageView ivMapView;
	private FrameLayout frameProgressBar;

	/**
	 * Kept from onViewCreated so that lazy setup started later from setUserVisibleHint can pass
	 * the same state to MapView.onCreate.
	 */
	private Bundle savedInstance;

	/**
	 * Set once the layout has been built; until then onBroadCastReceived parks intents in
	 * savePendingLastAction instead of acting on them.
	 */
	private boolean isViewCreatedCalled = false;
	/**
	 * Page number from the "num" argument; compared with the id carried by search events and with
	 * Constants.businessPager_Pos to decide whether something is meant for this page.
	 */
	private int mContent = 0;

	private View v;
	private Thread mThread;
	private Category categories = null;
	/**
	 * Rows behind the map markers; the info window and its buttons read this list at the cluster
	 * item's index, so it must stay in the same order as the rows the items were built from.
	 */
	private List<Business> mapAllData = new ArrayList<Business>();

	private LoadMarkerData loadMarkerData;
	/**
	 * Number of rows currently held in businesses; zero makes LoadMoreAsync empty the list and
	 * start over.
	 */
	private int rowIndex = 0;
	/**
	 * Guards initDefaultLayout so it runs once, whichever of onViewCreated or setUserVisibleHint
	 * gets there first.
	 */
	private boolean isFragmentLoaded = false;
	/**
	 * False until the first marker draw has picked an initial camera; while false, marker loads
	 * show the progress dialog and setData2Map may replace the bounds move with a city- or
	 * user-centred one.
	 */
	private boolean isCenteringDone = false;
	/**
	 * True while a non-empty search is active; prepareQuery then uses the filtered templates, and
	 * onMapLoaded skips the unfiltered marker load.
	 */
	private boolean isFiltered = false;
	/**
	 * Last trimmed search text with single quotes doubled; reused when sorting changes so a
	 * re-sort keeps the filter.
	 */
	private String searchString = "";
	/**
	 * Set by the cluster item click listener just before the map asks for the info window, which
	 * reads it to know which business to show.
	 */
	private ClusterItemBean clickedClusterItem;
	/**
	 * Only the latest event is kept; it is replayed from setUserVisibleHint.
	 */
	private Intent savePendingLastAction;
	/**
	 * Recreated each time the page becomes visible, so the parent forwards search calls to
	 * whichever page is showing.
	 */
	BusinessListener business_SearchListener;
	/**
	 * Toggles between list and map. The MapView itself stays visible in both modes and only its
	 * wrapper layout is hidden; the choice is published in BusinessFragment.isMap before the
	 * parent updates its sorter.
	 */
	private final View.OnClickListener viewChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (v == ivListView) {
				mListView.setVisibility(View.VISIBLE);
				mapWrapperLayout.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
				ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));
				BusinessFragment.isMap = false;

			} else {
				mListView.setVisibility(View.GONE);
				mapWrapperLayout.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
				ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));
				BusinessFragment.isMap = true;

			}
			BusinessFragment.changeSorterVisibility();

		}
	};

	/**
	 * Stores the page number and category as arguments, which onCreate reads back; the category
	 * goes in through putSerializable, so it must be Serializable.
	 */
	public static BusinessPagerFragment newInstance(final int num, Category category) {
		final BusinessPagerFragment f = new BusinessPagerFragment();
		final Bundle args = new Bundle();
		args.putInt("num", num);
		args.putSerializable("category", category);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = getArguments().getInt("num");
		categories = (Category) getArguments().getSerializable("category");
	}

	/**
	 * Listens on the local broadcast manager for "action_alphabat_sort" and "action_search" and
	 * hands each intent to onBroadCastReceived. Every page registers, so every page receives every
	 * event. onDestroy unregisters the receiver held in broadReceiver.
	 */
	private void registerLocalBroadcast() {
		try {
			Print.printMessage("BusinessQuery", "Register broadcast");
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_alphabat_sort");
			intentFilter.addAction("action_search");
			broadReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						Print.printMessage("BusinessQuery", "Register broadcast" + mContent+" isViewCreatedCalled "+isViewCreatedCalled);
						onBroadCastReceived(intent);
					} catch (Exception e) {
						Print.printMessage(e);
					}
				}
			};
			broadcastManager.registerReceiver(broadReceiver, intentFilter);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Loads the first rows before the view exists so that setData can build the adapter once
	 * layout runs. If the globals still record a business opened from this page (objType 2, a
	 * non-empty content id and this page's number), the detail screen is opened again straight
	 * away.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		registerLocalBroadcast();
		resources = getResources();
		if (categories != null) {
			// Uses an empty search, but prepareQuery still honours isFiltered and
			// BusinessFragment.isAlphabeticSorting.
			businesses = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBusiness(prepareQuery("", BusinessFragment.isAlphabeticSorting), 0, 0);
		}

		if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("") && Constants.businessPager_Pos == mContent) {
			performBusinessClick(Constants.content_id, Constants.subCategory_id, Constants.content_name);
		}
		return inflater.inflate(R.layout.business_main_layout, null);
	}

	/**
	 * Builds the layout now only when isMenuVisible() is true; otherwise setUserVisibleHint builds
	 * it the first time it runs after the view exists.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		v = view;
		super.onViewCreated(view, savedInstanceState);
		this.savedInstance = savedInstanceState;
		if (!isFragmentLoaded && isMenuVisible()) {
			isFragmentLoaded = true;
			initDefaultLayout(savedInstance);
			isViewCreatedCalled = true;
		}
		Print.printMessage("BusinessQuery", " onViewCreated isViewCreatedCalled " + isViewCreatedCalled);
	}

	/**
	 * Binds the views, then posts map setup to the UI thread from a short-lived thread. Maps are
	 * initialised once per app through MainActivity.instance.mapInitialized. Because this MapView
	 * appears after the fragment's own lifecycle calls, onCreate and onResume are forwarded to it
	 * here by hand. Markers load only after getMapAsync delivers the map, while setData fills the
	 * list at once.
	 */
	private void initDefaultLayout(final Bundle savedInstanceState) {
		noResult_ll = (LinearLayout) v.findViewById(R.id.ll_noResult);
		noResult_ll.setVisibility(View.GONE);
		mListView = (ListView) v.findViewById(R.id.listview);
		mListView.setVisibility(View.GONE);
		listCounter = (CustomTextView) v.findViewById(R.id.tv_listCounter);
		frameProgressBar = (FrameLayout) v.findViewById(R.id.frameProgress);
		ivListView = (ImageView) v.findViewById(R.id.iv_busi_ListView);
		ivMapView = (ImageView) v.findViewById(R.id.iv_busi_mapView);
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The runnable touches views and the MapView, so all of it runs on the UI thread;
				// the outer thread only posts it.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (!MainActivity.instance.mapInitialized) {
							MapsInitializer.initialize(getActivity());
							MainActivity.instance.mapInitialized = true;
						}
						mMapView = (MapView) v.findViewById(R.id.map);
						mapWrapperLayout = (MapWrapperLayout) v.findViewById(R.id.map_relative_layout);
						mapWrapperLayout.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
						mMapView.onCreate(savedInstanceState);
						mMapView.onResume();
						mMapView.getMapAsync(new OnMapReadyCallback() {

							@Override
							public void onMapReady(GoogleMap googleMapTemp) {
								googleMap = googleMapTemp;
								googleMapInit();
							}
						});

						setData();
						frameProgressBar.setVisibility(View.GONE);
						if (mListView != null) {
							if (mMapView != null) {
								// Display type "5" opens the page on the map and any other value
								// opens it on the list; setUserVisibleHint repeats the same choice
								// each time the page becomes visible.
								if (categories.getCategory_display_type().equalsIgnoreCase("5")) {
									mListView.setVisibility(View.GONE);
									mapWrapperLayout.setVisibility(View.VISIBLE);
									mMapView.setVisibility(View.VISIBLE);
									ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
									ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));

								} else {
									mListView.setVisibility(View.VISIBLE);
									mapWrapperLayout.setVisibility(View.GONE);
									mMapView.setVisibility(View.VISIBLE);
									ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
									ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));

								}
							}
						}
					}
				});
				mThread.interrupt();
			}
		});
		mThread.start();
		getResources().getDisplayMetrics();

	}

	/**
	 * Wires the cluster manager to the map and centres on the city. Marker clicks go to the
	 * cluster manager, whose item listener later fills clickedClusterItem. Once the tiles load,
	 * the city centre is applied again. Unless a search is active, every row of the category is
	 * then loaded as markers, because the search paths load their own.
	 */
	private void googleMapInit() {
		try {
			if (googleMap != null) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

				clusterManager = new ClusterManager<ClusterItemBean>(MainActivity.instance, googleMap);
				clusterManager.setRenderer(new DefaultClusterRenderer(MainActivity.instance, googleMap, clusterManager));
				// when camera changes
				googleMap.setOnCameraChangeListener(getCameraChangeListener());
				googleMap.setOnMarkerClickListener(clusterManager);
				googleMap.getUiSettings().setZoomControlsEnabled(false); // true to enable
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setRotateGesturesEnabled(true);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);
				loadCityCenter();
				googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {
						loadCityCenter();
						if (!isFiltered) {
							startLoadingMarkers(0, true, null, "", false);
						}

					}
				});

			}
		} catch (Exception e) {
			Print.log(e);
		}

	}

	/**
	 * Moves to the first CityInfo entry at zoom 12. It does nothing when there is no city info or
	 * no city location, and failures such as an empty list are logged.
	 */
	private void loadCityCenter() {
		try {
			if (MainActivity.cityInfo != null) {
				CityInfo locationInfo = MainActivity.cityInfo.get(0);
				if (locationInfo.getCityLocation() != null) {
					final CameraPosition loc = new CameraPosition.Builder().target(locationInfo.getCityLocation()).zoom(12.0f).build();
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(loc));
				}
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	/**
	 * The first camera change hands camera-idle events to the cluster manager, which then
	 * re-clusters the markers each time the camera settles; later changes set the same listener
	 * again.
	 */
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				googleMap.setOnCameraIdleListener(clusterManager);
			}
		};
	}

	/**
	 * Called by the pager as pages come and go. Builds the layout the first time it runs after the
	 * view exists, and reapplies the list-or-map choice for the display type. Makes this page the
	 * parent's search target and replays any broadcast that arrived before the layout existed.
	 * isViewCreatedCalled is set first so onBroadCastReceived acts on the replayed intent instead
	 * of parking it again.
	 */
	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		if (!isFragmentLoaded && v != null) {
			isFragmentLoaded = true;
			initDefaultLayout(savedInstance);
		}
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (mListView != null) {
				if (mMapView != null) {
					if (categories.getCategory_display_type().equalsIgnoreCase("5")) {
						mListView.setVisibility(View.GONE);
						mapWrapperLayout.setVisibility(View.VISIBLE);
						mMapView.setVisibility(View.VISIBLE);
						ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
						ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));

					} else {
						mListView.setVisibility(View.VISIBLE);
						mapWrapperLayout.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
						ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
						ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));
					}
				}
			}
		}

		if (isVisibleToUser) {
			business_SearchListener = new BusinessListener();
			business_SearchListener.registerSearchListener(this);
			BusinessFragment.setCurrChildListener(business_SearchListener.searchListener);
		}
		if (savePendingLastAction != null) {
			isViewCreatedCalled = true;
			Print.printMessage("BusinessQuery", "save pending intent found " + mContent);
			onBroadCastReceived(savePendingLastAction);
		} else {
			Print.printMessage("BusinessQuery", "save pending intent not found " + mContent);
		}
	}

	Resources resources;

	/**
	 * Builds a new adapter over businesses, handing it the counter and no-result views, and shows
	 * the list. rowIndex becomes the list size, so the next LoadMoreAsync keeps these rows unless
	 * rowIndex is reset to 0. The toggle icons get their click listener only here.
	 */
	private void setData() {
		if (businesses != null) {
			mAdapter = new BusinessListAdapter(MainActivity.instance, mContent, businesses, this, listCounter, noResult_ll);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
		rowIndex = businesses.size();
		ivListView.setOnClickListener(viewChangeListener);
		ivMapView.setOnClickListener(viewChangeListener);
	}

	@Override
	public void setSearch(String value, int id) {
		FilterListby(value, id);

	}

	/**
	 * Entry point for search text from the parent or a broadcast. Single quotes are doubled and
	 * the text trimmed, so "Joe's Cafe " becomes "Joe''s Cafe", fit for a quoted SQL literal. A
	 * non-empty search runs only on the page whose number equals contentId, and only once an
	 * adapter exists. An empty search clears the filter on every page and reloads the list from
	 * the first row.
	 */
	public void FilterListby(String searchString, int contentId) {
		String searchIt = searchString.replace("'", "''");
		searchIt = searchIt.trim(); // remove extra space from string
		if (searchIt != null) {

			this.searchString = searchIt;
			if (searchIt.length() > 0) {
				isFiltered = true;
				if (mAdapter != null && mContent == contentId) {
					filterBy();

				}
			} else {
				// Only a page that had a filter rebuilds its markers from all rows; mapAllData is
				// cleared first so that the marker indexes and list positions start at 0 together.
				if (isFiltered) {
					mapAllData.clear();
					startLoadingMarkers(0, true, null, "", false);
				}
				isFiltered = false;
				rowIndex = 0;
				new LoadMoreAsync("", true).execute();

			}
		}
	}

	/**
	 * Map-first pages (display type "5") filter the markers with a fresh query. Other pages reload
	 * the list from the first row, and LoadMoreAsync then rebuilds the markers from the filtered
	 * list.
	 */
	private void filterBy() {

		if (!categories.getCategory_display_type().equalsIgnoreCase("5")) {
			rowIndex = 0;
			new LoadMoreAsync(searchString, true).execute();

		} else {
			mapAllData.clear();
			startLoadingMarkers(0, true, null, searchString, true);
		}

	}

	/**
	 * Keeps the task in loadMarkerData so that onDestroy can cancel it.
	 */
	private void startLoadingMarkers(int index, boolean reset, List<Business> prBusinesses, String searchIt, boolean isMapSearch) {
		loadMarkerData = new LoadMarkerData(0, reset, prBusinesses, searchIt, isMapSearch);
		loadMarkerData.execute();

	}

	/**
	 * Builds cluster items and a camera bounds off the UI thread. With no list supplied, it
	 * queries the database and appends the rows to mapAllData. With a list, it uses that list and
	 * returns an empty result. setData2Map then draws the items on the UI thread.
	 */
	private class LoadMarkerData extends AsyncTask<Void, Void, List<Business>> {
		private boolean toReset = false;
		private int index = 0;
		private String searchIt = "";
		private boolean isCancelled = false;
		private List<Business> mBusinesses;
		private boolean isMapSeach;

		public LoadMarkerData(int index, boolean toReset, List<Business> prBusinesses, String searchIt, boolean isMapSeach) {
			this.toReset = toReset;
			this.index = index;
			this.mBusinesses = prBusinesses;
			this.searchIt = searchIt;
			this.isMapSeach = isMapSeach;
		}

		/**
		 * The dialog is shown only until the first camera placement; later loads draw without it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isCenteringDone)
				MainActivity.showProgressDialog();
		}

		/**
		 * A reset starts a new item list and bounds builder; without one, items and points add to
		 * those from the last load. Rows whose latitude or longitude is blank or parses to zero
		 * stay off the map. build() is called only when at least one point was included, because
		 * LatLngBounds.Builder throws when empty; otherwise bounds keeps its previous value.
		 */
		@Override
		protected List<Business> doInBackground(Void... params) {

			List<Business> businessLst = new ArrayList<Business>();
			if (toReset) {
				mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
				builder = new LatLngBounds.Builder();
			}
			if (mBusinesses == null || mBusinesses.size() == 0) {
				if (categories != null) {
					businessLst = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBusiness(prepareQuery(searchIt, BusinessFragment.isAlphabeticSorting), 0, 0);
				}
				if (businessLst.size() > 0) {
					mapAllData.addAll(businessLst);
				}
				boolean hasValidBound = false;
				for (int i = 0; i < businessLst.size(); i++) {
					Business business = businessLst.get(i);
					double lat = 0.0;
					if (!business.getBusiness_latitude().equals(""))
						lat = Functions.getDouble(business.getBusiness_latitude()) + 0.00;
					double lon = 0.0;
					if (!business.getBusiness_longitude().equals(""))
						lon = Functions.getDouble(business.getBusiness_longitude()) + 0.00;
					if (lat != 0.0 && lon != 0.0) {
						// The item index i is the row's position in this result, which the info
						// window uses as a position in mapAllData.
						mClusterItemBeans.add(new ClusterItemBean(lat, lon, i, Constants.topBar_Color, business.getBusiness_name(), false));
						builder.include(new LatLng(lat, lon));
						hasValidBound = true;
					}
				}
				if (businessLst != null && hasValidBound) {
					bounds = builder.build();
				}
			} else {
				boolean hasValidBound = false;
				for (int i = 0; i < mBusinesses.size(); i++) {
					Business business = mBusinesses.get(i);
					double lat = 0.0;
					if (!business.getBusiness_latitude().equals(""))
						lat = Functions.getDouble(business.getBusiness_latitude()) + 0.00;
					double lon = 0.0;
					if (!business.getBusiness_longitude().equals(""))
						lon = Functions.getDouble(business.getBusiness_longitude()) + 0.00;
					if (lat != 0.0 && lon != 0.0) {
						mClusterItemBeans.add(new ClusterItemBean(lat, lon, i, Constants.topBar_Color, business.getBusiness_name(), false));
						builder.include(new LatLng(lat, lon));
						hasValidBound = true;
					}
				}
				if (mBusinesses != null && hasValidBound) {
					bounds = builder.build();
				}
			}
			return businessLst;
		}

		/**
		 * A supplied list is drawn as given. Otherwise the queried rows are drawn, or the dialog
		 * is closed when there are none. For a map search, the list adapter is also refreshed with
		 * the same rows and marked as a filter result, or setData builds it if there is no adapter
		 * yet.
		 */
		@Override
		protected void onPostExecute(List<Business> result) {

			if (mBusinesses != null && mBusinesses.size() != 0) {
				setData2Map(mBusinesses, toReset);
			} else {
				Print.printMessage(TAG, "Number Of Business List " + result.size());
				if (result.size() != 0) {
					setData2Map(result, toReset);
				} else {
					MainActivity.dismissProgressDialog();
				}
				if (isMapSeach) {
					if (mAdapter != null) {
						mAdapter.updateList(result);
						mAdapter.setFilterResult(true);
					} else {
						setData();
					}
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			isCancelled = true;
			super.onCancelled();
		}
	}

	/**
	 * Camera bounds of the last load's valid points; written by the marker task and read on the UI
	 * thread in setData2Map.
	 */
	private LatLngBounds bounds;
	/**
	 * Filled by the marker task off the UI thread and read in setData2Map on it; a copy-on-write
	 * list lets the reading side iterate without ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
	private LatLngBounds.Builder builder = new LatLngBounds.Builder();

	/**
	 * Draws the prepared items. On the first draw the camera target is picked in order. First
	 * comes the bounds with 200 px padding. With more than five items, the city centre at zoom 4
	 * replaces it, or the first item if the city has no coordinates. Last, the user's position at
	 * zoom 13 wins if it lies within 8 miles of the city centre. Later draws use the bounds move.
	 */
	private synchronized void setData2Map(final List<Business> businesses, final boolean toReset) {
		if (googleMap != null) {
			synchronized (businesses) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						MainActivity.instance.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (toReset) {
									// Clearing both the map and the cluster manager drops the old
									// markers before the new set is added.
									googleMap.clear();
									clusterManager.clearItems();
								}
								clusterManager.addItems(mClusterItemBeans);
								mapWrapperLayout.init(googleMap, 39);
								if (bounds != null) {
									cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
								}
								if (!isCenteringDone) {
									MainActivity.dismissProgressDialog();
									isCenteringDone = true;
									Location locationB = new Location("");
									Location locationA = new Location("");
									Location currentLocation = UILApplication.getCurrentLocation(getActivity());
									if (currentLocation != null && UILApplication.isValid(currentLocation)) {
										locationA.setLatitude(currentLocation.getLatitude());
										locationA.setLongitude(currentLocation.getLongitude());
									}
									locationB.setLatitude(Functions.getDouble(MainActivity.instance.cityInfo.get(0).getLatitude()));
									locationB.setLongitude(Functions.getDouble(MainActivity.instance.cityInfo.get(0).getLongitude()));

									// With more than five items the bounds move is replaced by a
									// fixed zoom of 4 around the city centre.
									if (mClusterItemBeans != null && mClusterItemBeans.size() > 5) {
										if (locationB.getLatitude() != 0.0 && locationB.getLongitude() != 0.0) {
											cu = CameraUpdateFactory.newLatLngZoom(new LatLng(locationB.getLatitude(), locationB.getLongitude()), 4);
										} else if (mClusterItemBeans != null && mClusterItemBeans.size() > 0) {
											cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mClusterItemBeans.get(0).getPosition().latitude, mClusterItemBeans.get(0).getPosition().longitude), 4);
										}
									}
									// locationA stays at 0,0 when there is no valid current
									// location, and this check then skips the user-centred move.
									if (locationB.getLatitude() != 0.0 && locationB.getLongitude() != 0.0 && locationA.getLatitude() != 0.0 && locationA.getLongitude() != 0.0) {
										// Location.distanceTo returns metres and 0.000621371
										// converts them to miles. For example, 10,000 m gives
										// about 6.21 miles, which is within the 8-mile limit, so
										// the camera goes to the user at zoom 13.
										double distanceInMiles = 0.000621371 * locationB.distanceTo(locationA);
										distanceInMiles = Functions.roundToDecimal(distanceInMiles);
										if (distanceInMiles <= 8)
											cu = CameraUpdateFactory.newLatLngZoom(new LatLng(locationA.getLatitude(), locationA.getLongitude()), 13);
									}

								}
								// Closes the dialog on every draw, not only the first, since
								// LoadMoreAsync may also have shown it.
								MainActivity.dismissProgressDialog();
								try {
									if (cu != null)
										googleMap.moveCamera(cu);
								} catch (IllegalStateException e) {
									// map not laid out yet, move the camera once it has loaded
									googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

										@Override
										public void onMapLoaded() {
											if (cu != null)
												googleMap.moveCamera(cu);

										}
									});
								}
								// Items added above appear on the map only after cluster() runs.
								clusterManager.cluster();
								// Info-window wiring is redone after each draw.
								setting_MapInfo_Window();

							}
						});
					}
				}).start();
			}
		} else {
			MainActivity.dismissProgressDialog();
		}

	}

	/**
	 * Routes info windows through the cluster manager's marker collection. The item click listener
	 * records the tapped item and returns false, so the map still opens its info window, and
	 * getInfoWindow then builds a fresh view for that item. The last call replaces the cluster
	 * manager's info-window click listener with an empty one, so a tap on the window as a whole
	 * triggers nothing.
	 */
	private synchronized void setting_MapInfo_Window() {
		googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
		googleMap.setOnInfoWindowClickListener(clusterManager);
		clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
			@Override
			public void onClusterInfoWindowClick(Cluster<ClusterItemBean> cluster) {

			}

		});

		clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
			@Override
			public boolean onClusterItemClick(ClusterItemBean item) {
				clickedClusterItem = item;
				return false;
			}
		});
		clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// Each element carries the item index as its tag for the open helpers below. Click
			// listeners act only when accessibility is on, the case in which the view is shown in
			// a dialog. Touch listeners fire onClickConfirmed for the window drawn over the map.
			@Override
			public View getInfoWindow(Marker marker) {
				final View infoView = ((LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_info_window, null);

				final LatLng pos = marker.getPosition();
				final CustomTextView title = (CustomTextView) infoView.findViewById(R.id.marker_info_title);
				final CustomTextView addr = (CustomTextView) infoView.findViewById(R.id.marker_info_addr);

				final ImageView callImg;
				final ImageView websiteImg;
				final ImageView directionImg;
				final ImageView favoriteImg;

				callImg = (ImageView) infoView.findViewById(R.id.marker_info_call);
				websiteImg = (ImageView) infoView.findViewById(R.id.marker_info_website);
				directionImg = (ImageView) infoView.findViewById(R.id.marker_info_direction);
				favoriteImg = (ImageView) infoView.findViewById(R.id.marker_info_favorite);

				// No item has been tapped yet, so the empty layout is shown.
				if (clickedClusterItem == null) {
					return infoView;
				}
				infoView.setTag(clickedClusterItem.getIndex());
				int id = clickedClusterItem.getIndex();
				title.setText(mapAllData.get(id).getBusiness_name());
				addr.setText(mapAllData.get(id).getBusiness_address());

				title.setTag(id);
				title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (Functions.isAccessibleOn(getContext()))
								openBusiness(v);
						} catch (Exception e) {
							Print.printMessage(e);
						}

					}
				});
				title.setOnTouchListener(new OnInfoWindowElemTouchListener(title, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						openBusiness(v);
					}
				});
				addr.setTag(id);
				addr.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (Functions.isAccessibleOn(getContext()))
								openBusiness(v);
						} catch (Exception e) {
							Print.printMessage(e);
						}

					}
				});
				addr.setOnTouchListener(new OnInfoWindowElemTouchListener(addr, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						openBusiness(v);
					}
				});
				callImg.setTag(id);
				callImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (Functions.isAccessibleOn(getContext()))
								openCall(v);
						} catch (Exception e) {
							Print.printMessage(e);
						}
					}
				});
				callImg.setOnTouchListener(new OnInfoWindowElemTouchListener(callImg, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						openCall(v);
					}
				});
				websiteImg.setTag(id);
				websiteImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Functions.isAccessibleOn(getContext()))
							openWebsite(v);
					}
				});
				websiteImg.setOnTouchListener(new OnInfoWindowElemTouchListener(websiteImg, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						openWebsite(v);
					}
				});
				directionImg.setTag(id);
				directionImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Functions.isAccessibleOn(getContext()))
							openDirection(v);
					}
				});
				directionImg.setOnTouchListener(new OnInfoWindowElemTouchListener(directionImg, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						openDirection(v);
					}
				});
				favoriteImg.setTag(id);
				favoriteImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Functions.isAccessibleOn(getContext()))
							makeBuzzFavorites(v);
					}
				});
				favoriteImg.setOnTouchListener(new OnInfoWindowElemTouchListener(favoriteImg, null, null) {
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						makeBuzzFavorites(v);
					}
				});

				// with accessibility on, the info is shown in a dialog instead of the map's info window
				if (Functions.isAccessibleOn(getContext())) {
					String contentDesc = title.getText() + "\n address " + addr.getText();
					showMarkerInfoDialog(infoView, contentDesc);
					// Returning null makes the map ask getInfoContents, which also returns null,
					// so the map shows its default window while the dialog carries the details.
					return null;
				} else {
					mapWrapperLayout.setMarkerWithInfoWindow(marker, infoView);
					return infoView;

				}
			}

			@Override
			public View getInfoContents(Marker marker) {

				return null;
			}
		});
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {

			}
		});

	}

	/**
	 * Passes the tagged business to Functions.createShortcut with only the first image of its
	 * comma-separated thumb list, so "a.jpg,b.jpg" gives "a.jpg". A bad tag or index is logged.
	 */
	private void makeBuzzFavorites(View v) {
		try {
			int position = Integer.parseInt(v.getTag().toString());
			String images = mapAllData.get(position).getBusiness_thumb().toString();
			String[] imgArray = images.split(",");
			String imgFirst = "";
			if (imgArray.length > 0) {
				imgFirst = imgArray[0];
			}
			Functions.createShortcut(MainActivity.instance, mapAllData.get(position).getBusiness_menu_id(), Constants.menuType, mapAllData.get(position).getBusiness_parent_id(), mapAllData.get(position)
					.getBusiness_item_id(), mapAllData.get(position).getBusiness_name(), imgFirst, "FAVORITE MENU", "Record");
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Reads the tagged business's coordinates with Functions.getDouble and asks
	 * Functions.showDirection for a route there.
	 */
	private void openDirection(View v) {
		try {
			int position = Integer.parseInt(v.getTag().toString());
			double latitude = Functions.getDouble(mapAllData.get(position).getBusiness_latitude());
			double longitude = Functions.getDouble(mapAllData.get(position).getBusiness_longitude());
			Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude), mapAllData.get(position).getBusiness_name());
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Opens the tagged business's website through Functions.openBrowser; errors are logged.
	 */
	private void openWebsite(View v) {
		try {
			int position = Integer.parseInt(v.getTag().toString());
			Functions.openBrowser(this, mapAllData.get(position).getBusiness_website(), mapAllData.get(position).getBusiness_name());
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Dials the tagged business's phone number through Functions.callPerson; errors are logged.
	 */
	private void openCall(View v) {
		try {
			int position = Integer.parseInt(v.getTag().toString());
			Functions.callPerson(MainActivity.instance, mapAllData.get(position).getBusiness_phone());
		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	/**
	 * Opens the detail screen for the tagged business through performBusinessClick; errors are
	 * logged.
	 */
	private void openBusiness(View v) {
		try {
			int position = Integer.parseInt(v.getTag().toString());
			performBusinessClick(mapAllData.get(position).getBusiness_item_id(), mapAllData.get(position).getBusiness_parent_id(), mapAllData.get(position).getBusiness_name());
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Shows the info layout in a plain dialog for accessibility users. The dialog has no title and
	 * a transparent background. The root carries the combined title and address as its content
	 * description, so both are announced together. The bottom bar is revealed and the close button
	 * dismisses the dialog.
	 */
	private void showMarkerInfoDialog(View view, String contenDescription) {
		final Dialog alertDialog = new Dialog(getActivity());
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((View) view.findViewById(R.id.rl_root)).setContentDescription(contenDescription);
		alertDialog.setCancelable(true);
		alertDialog.setContentView(view);
		view.findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Opens the detail screen for a business. The page number goes into SubCat_Pos or Cat_Pos,
	 * depending on CommonFragment.HAS_SUB. The business and category are stored in Constants with
	 * objType 2, which onCreateView checks to reopen the detail. The smiley entry is removed only
	 * when objType was not already 2, so a reopen from onCreateView skips it.
	 */
	public void performBusinessClick(final String item_id, final String parent_id, final String item_name) {

		if (CommonFragment.HAS_SUB) {
			Constants.SubCat_Pos = mContent;
		} else {
			Constants.Cat_Pos = mContent;
		}
		// remove smileyLevel
		if (Constants.objType != 2)
			AppPreference.getInstance(MainActivity.instance).removeSmiley(item_id);
		Constants.content_id = item_id;
		Constants.content_name = item_name;
		Constants.objType = 2;
		Constants.subCategory_id = categories.getCategory_id();
		Constants.subCategory_name = categories.getCategory_name();

		Constants.businessPager_Pos = mContent;
		Bundle args = new Bundle();
		args.putString("business_id", item_id);
		args.putString("business_parent_id", parent_id);
		args.putString("business_name", item_name);
		Fragment newFragment = new BusinessDetailFragment();
		newFragment.setArguments(args);
		FragmentManager localFragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
		localFragmentTransaction.replace(R.id.content_frame, newFragment);
		// Names the back-stack entry after the fragment currently in content_frame, so
		// findFragmentById must find one there.
		localFragmentTransaction.addToBackStack(localFragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		localFragmentTransaction.commit();

	}

	/**
	 * Opens the map fragment for one business, passing "direction" as the "from" argument when
	 * direction is true and "map" otherwise; it records only the page number in Constants.
	 */
	private void goToMapScreen(final String item_id, final String parent_id, final String item_name, boolean direction) {
		Constants.businessPager_Pos = mContent;
		Bundle args = new Bundle();
		args.putString("business_id", item_id);
		args.putString("business_parent_id", parent_id);
		args.putString("business_name", item_name);
		if (!direction) {
			args.putString("from", "map");
		} else {
			args.putString("from", "direction");
		}
		Fragment newFragment = new BusinessMapFragment();
		newFragment.setArguments(args);
		FragmentManager localFragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
		localFragmentTransaction.replace(R.id.content_frame, newFragment);
		localFragmentTransaction.addToBackStack(localFragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		localFragmentTransaction.commit();

	}

	/**
	 * The MapView needs the host's lifecycle calls forwarded to it; it is null before lazy setup
	 * and after onDestroyView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	/**
	 * Destroying and nulling the MapView here keeps onResume and onPause from reaching a destroyed
	 * view.
	 */
	@Override
	public void onDestroyView() {
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroyView();
	}

	/**
	 * Cancels any marker load, interrupts the setup thread and unregisters the receiver from
	 * registerLocalBroadcast; errors are logged.
	 */
	@Override
	public void onDestroy() {
		try {
			if (loadMarkerData != null)
				loadMarkerData.cancel(true);
			super.onDestroy();
			if (mThread != null && mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
			broadcastManager.unregisterReceiver(broadReceiver);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * When the event is for this page, re-runs the list query from the first row with the current
	 * search text and no loader. The order comes from BusinessFragment.isAlphabeticSorting when
	 * the query is built.
	 */
	@Override
	public void setQuerySorting(final boolean isAphabaticSort, int contentId) {
		try {

			Print.printMessage("BusinessQuery", contentId + " == " + mContent);
			if (contentId == mContent) {
				rowIndex = 0;
				new LoadMoreAsync(searchString, false).execute();
			}
		} catch (Exception e) {
			Print.log(e);
		}

	}

	/**
	 * Builds the SQL for this category from DBParser templates. The unfiltered templates are used
	 * only when the search is empty and no filter is on. Categories whose trimmed lower-case name
	 * contains "local deal" use the Local templates, filled with "YES" first. Rows are ordered by
	 * name when sortLocal is set or the user has no location, and otherwise by distance from the
	 * user.
	 */
	private String prepareQuery(final String searchQuery, final boolean sortLocal) {
		String query = "";
		Location currLocation = UILApplication.getCurrentLocation(getContext());
		if (searchQuery.length() == 0 && !isFiltered) {
			if (Functions.trim(categories.getCategory_name().toLowerCase()).contains(Functions.trim("local deal"))) {
				if (sortLocal || !MainActivity.instance.hasUserLocation()) {
					// Under SQLite conversion, "business_name * 1" turns each name into its
					// leading number, or 0 if there is none. Names starting with a positive number
					// therefore come first, highest first, and ties fall back to A to Z.
					query = String.format(DBParser.getBusiness_Local + ", business_name * 1 DESC, business_name ASC", "YES");
				} else {
					// The sum of squared coordinate differences orders rows by nearness without a
					// square root. With the user at 10,20, a business at 11,22 scores 1 + 4 = 5
					// and one at 10,21 scores 1, so the second comes first.
					query = String.format(DBParser.getBusiness_Local + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", currLocation.getLatitude(),
							currLocation.getLatitude(), currLocation.getLongitude(), currLocation.getLongitude());
				}
			} else {
				if (sortLocal || !MainActivity.instance.hasUserLocation()) {
					query = String.format(DBParser.getBusiness_Some + ", business_name * 1 DESC, business_name ASC", categories.getCategory_id());

				} else {
					query = String.format(DBParser.getBusiness_Some + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", categories.getCategory_id(), currLocation.getLatitude(),
							currLocation.getLatitude(), currLocation.getLongitude(), currLocation.getLongitude());

				}
			}
		} else {
			if (Functions.trim(categories.getCategory_name().toLowerCase()).contains(Functions.trim("local deal"))) {
				if (sortLocal || !MainActivity.instance.hasUserLocation()) {
					query = String.format(DBParser.getBusiness_Local_Filtered + ", business_name * 1 DESC, business_name ASC", "YES", searchQuery);
				} else {
					query = String.format(DBParser.getBusiness_Local_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", searchQuery,
							currLocation.getLatitude(), currLocation.getLatitude(), currLocation.getLongitude(), currLocation.getLongitude());
				}
			} else {
				if (sortLocal || !MainActivity.instance.hasUserLocation()) {
					query = String.format(DBParser.getBusiness_Filtered + ", business_name * 1 DESC, business_name ASC", searchString, searchString, searchString, categories.getCategory_id());

				} else {
					query = String.format(DBParser.getBusiness_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", searchString, searchString, searchString,
							categories.getCategory_id(), currLocation.getLatitude(), currLocation.getLatitude(), currLocation.getLongitude(), currLocation.getLongitude());
				}
			}

		}

		Print.printMessage("BusinessQuery", query);

		Print.printMessage("BusinessQuery content page " + mContent);
		return query;
	}

	/**
	 * Acts on sort and search intents once the layout exists. Earlier intents are kept in
	 * savePendingLastAction, each overwriting the last, and replayed from setUserVisibleHint. Both
	 * actions are checked separately, and a search intent without an "id" extra carries -1.
	 */
	@Override
	public void onBroadCastReceived(Intent intent) {
		try {
			if (isViewCreatedCalled) {
				Print.printMessage("BusinessQuery", "Content Number : " + mContent + " ");
				if (intent.getAction().equalsIgnoreCase("action_alphabat_sort")) {
					setQuerySorting(intent.getBooleanExtra("data", false), mContent);
					Print.printMessage("BusinessQuery", "Sorting value: " + intent.getBooleanExtra("data", false) + " ");
				}
				if (intent.getAction().equalsIgnoreCase("action_search")) {
					int searchContentID = intent.getIntExtra("id", -1);
					FilterListby(intent.getStringExtra("data"), searchContentID);
				}
				savePendingLastAction = null;
			} else {
				Print.printMessage("BusinessQuery", "save pending intent " + mContent);
				savePendingLastAction = intent;
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Reloads list rows. When rowIndex is 0, businesses is emptied before the query. The new rows
	 * are appended to businesses, and the task's own result holds only the new batch.
	 */
	private class LoadMoreAsync extends AsyncTask<Void, Void, List<Business>> {
		private String searchIt = "";
		private boolean showLoader = false;

		public LoadMoreAsync(String searchIt, boolean showLoader) {
			this.searchIt = searchIt;
			this.showLoader = showLoader;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (this.showLoader)
				MainActivity.showProgressDialog();
		}

		@Override
		protected List<Business> doInBackground(Void... params) {

			List<Business> businessLst = null;
			if (rowIndex >= 0) {
				if (rowIndex == 0)
					businesses.clear();
				if (categories != null) {
					businessLst = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBusiness(prepareQuery(searchIt, BusinessFragment.isAlphabeticSorting), rowIndex, 0);
				}
			}
			if (businessLst != null && businessLst.size() > 0) {
				businesses.addAll(businessLst);
			}
			return businessLst;
		}

		/**
		 * With an adapter and a non-zero rowIndex, the adapter is refreshed in place; otherwise
		 * setData builds a new one. While a filter is on, mapAllData becomes a copy of the
		 * filtered list and the markers are rebuilt from that same list, so info-window indexes
		 * match. The map is cleared before the new markers arrive, since the marker task draws
		 * only after its background work.
		 */
		@Override
		protected void onPostExecute(List<Business> result) {
			super.onPostExecute(result);
			if (mAdapter != null && rowIndex != 0) {
				mAdapter.updateList(businesses);
			} else {
				setData();
			}
			if (isFiltered) {
				mAdapter.setFilterResult(true);
				mapAllData.clear();

				mapAllData = new ArrayList<Business>(businesses);
				startLoadingMarkers(0, true, businesses, "", false);
			} else
				MainActivity.dismissProgressDialog();

			// Records how many rows are held, so the next load without a reset keeps them.
			rowIndex = businesses.size();
			if (isFiltered && googleMap != null) {
				googleMap.clear();
				MainActivity.dismissProgressDialog();
			}
		}
	}

}
