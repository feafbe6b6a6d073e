/*
 * Lists the city's contact phone entries in a collapsed bottom sheet that lies over a clustered
 * Google map. onViewCreated sets up the toolbar, binds the views and requests the map from the
 * child SupportMapFragment. When the map arrives, initGoogleMap configures it, and setupCluster
 * creates the ClusterManager and waits for the map to finish loading before calling
 * fetchCityInfoDetail. The reply fills cityInfo and phoneDetails, binds the list adapter and
 * starts UpdateMapLayoutAsyncTask. That task builds cluster items and bounds in the background,
 * then adds them to the map and places the camera on the main thread. Most steps catch exceptions
 * and pass them to Print.
 */
package com.my.city.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.adapter.CityContactAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.helper.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment to display city contact information.
 */
public class CityContactFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CityContactFragment";
    private CityInfo cityInfo;
    /**
     * A single list reused for every reply: it is cleared and refilled, then handed to a new
     * adapter and read by the map task.
     */
    private ArrayList<CityPhoneDetails> phoneDetails = new ArrayList<CityPhoneDetails>();
    /**
     * Rebuilt by the background task and then read in onPostExecute; a copy-on-write list lets
     * both threads touch it.
     */
    private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans;
    /*****<<<< VIEW >>>>*/
    private RecyclerView listView;
    private GoogleMap googleMap;
    private ClusterManager<ClusterItemBean> clusterManager;
    private BottomSheetBehavior mBottomSheetBehavior;
    private MapWrapperLayout mapWrapperLayout;
    private ImageView currentLocationBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params set on the root element in XML
        // are not applied.
        return inflater.inflate(R.layout.fragment_city_contact, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeader();
        initUI(view);
    }

    /**
     * Initialize or bind UI variables.
     *
     * @param view To initialize view variable.
     */
    private void initUI(View view) {
        try {
            listView = view.findViewById(R.id.listView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);

            mapWrapperLayout = view.findViewById(R.id.mapLayout);
            View bottomSheet = view.findViewById(R.id.bottomSheet);
            // The sheet cannot be hidden and starts collapsed, which keeps most of the map
            // visible.
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            mBottomSheetBehavior.setHideable(false);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            currentLocationBtn = view.findViewById(R.id.iv_current_location);
            currentLocationBtn.setOnClickListener(this);

            ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap _googleMap) {
                    googleMap = _googleMap;
                    initGoogleMap();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Initialize basic settings for Google Map.
     */
    private void initGoogleMap() {
        try {
            // The blue my-location dot appears only with permission. The built-in location button
            // and zoom controls are turned off, and the iv_current_location button does the
            // centring instead.
            if (isLocationPermissionEnable()) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);

            //Setup cluster for locations
            setupCluster();
            // On the first camera idle this listener replaces itself with clusterManager, so every
            // later idle reclusters the markers.
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (clusterManager != null)
                        googleMap.setOnCameraIdleListener(clusterManager);
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Update map markers and camera.
     */
    private void updateMapLayout() {
        try {
            // A new task is created on each call because an AsyncTask instance can be executed
            // only once.
            UpdateMapLayoutAsyncTask task = new UpdateMapLayoutAsyncTask();
            task.execute();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Toolbar settings.
     */
    private void updateHeader() {
        try {
            MainActivity.actionbar_tv_title.setText(getString(R.string.city_contact));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            if (MainActivity.instance != null) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.unlockSlidingDrawer();
            }
            // When arguments exist, their "title" value replaces the default title set above, and
            // it falls back to the same default if the key is missing.
            Bundle bundle = getArguments();
            if (bundle != null) {
                MainActivity.actionbar_tv_title.setText(bundle.getString("title", getString(R.string.city_contact)));
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Get City Information.
     **/
    public void fetchCityInfoDetail(final Activity context) {

        try {
            // The data comes from MainActivity.fetchCityInfoDetail using this fragment's activity.
            // The reply replaces the whole phone list and then reloads both the list and the map.
            MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {
                @Override
                public void reply(CityInfo info) {
                    cityInfo = info;
                    List<CityPhoneDetails> cityPhoneDetailList = cityInfo.getCityPhoneDetails();
                    phoneDetails.clear();
                    phoneDetails.addAll(cityPhoneDetailList);
                    updateUI();
                }
            });
        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }
    }

    /**
     * Reload UI.
     */
    private void updateUI() {
        try {
            // Every reload builds a fresh adapter bound to this fragment, redraws the map and
            // tints the location button with the top bar colour.
            CityContactAdapter adapter = new CityContactAdapter(this);
            adapter.setData(phoneDetails);
            listView.setAdapter(adapter);
            updateMapLayout();
            currentLocationBtn.setColorFilter(Constants.topBar_Color);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.iv_current_location) {
                // The coordinates come from the application object, and moveCamera jumps there at
                // zoom 16 without animating.
                double latitude = ((UILApplication) getActivity().getApplication()).getLatitude();
                double longitude = ((UILApplication) getActivity().getApplication()).getLongitude();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(16)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Add cluster to show locations as per their zoom level.
     */
    private void setupCluster() {

        if (googleMap != null) {
            // The ClusterManager is created only once and then reused, but its renderer is
            // replaced on each call; marker clicks are routed to it.
            if (clusterManager == null) {
                clusterManager = new ClusterManager<ClusterItemBean>(getActivity(), googleMap);
            }
            clusterManager.setRenderer(new DefaultClusterRenderer(MainActivity.instance, googleMap, clusterManager));
            googleMap.setOnMarkerClickListener(clusterManager);

            // The city data is fetched only after the map finishes loading, so the list and
            // markers appear only after that point.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    fetchCityInfoDetail(getActivity());
                }
            });
        }
    }

    /**
     * Move to the city location, or else to the user's last stored location.
     */
    private void moveToCurrentLocation() {
        try {
            LatLng cityLocation = cityInfo.getCityLocation();
            LatLng currentLocation = AppPreference.getInstance(getContext()).getUserLastLocation();

            // The city location is preferred, and the user's last stored location is used when it
            // is absent. The camera jumps to the centre first, then animates the zoom to 15.
            CameraUpdate center = CameraUpdateFactory.newLatLng(cityLocation != null ? cityLocation : currentLocation);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

            googleMap.moveCamera(center);
            googleMap.animateCamera(zoom);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Async task thread to show markers on google Map.
     */
    private class UpdateMapLayoutAsyncTask extends AsyncTask<Void, Void, LatLngBounds.Builder> {
        /**
         * Set to the first valid marker, then replaced by the bounds centre in onPostExecute; when
         * it is non-null the camera centres on the city or the markers instead of falling back.
         */
        private LatLng firstMarkerLocation = null;
        /**
         * True only once the marker loop has finished; onPostExecute swaps the cluster items only
         * in that case.
         */
        private boolean markersBuilt = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the map happens here on the main thread, because the map must not be
            // touched from doInBackground.
            googleMap.clear();
        }

        @Override
        protected LatLngBounds.Builder doInBackground(Void... params) {
            //************ Set Markers
            LatLngBounds.Builder builder = null;

            try {
                // With no info, no entries or no map, it returns null without building anything,
                // so markersBuilt stays false.
                if (cityInfo == null || phoneDetails == null
                        || phoneDetails.size() <= 0 || googleMap == null)
                    return null;

                mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
                builder = LatLngBounds.builder();

                //include city location in the bounds
                LatLng cityLocation = cityInfo.getCityLocation();
                // The city location, when known, is added to the bounds so the fitted view
                // includes it.
                if (cityLocation != null) {
                    builder.include(cityLocation);
                }
                int markerCounter = 0;
                for (int i = 0; i < phoneDetails.size(); i++) {
                    CityPhoneDetails phoneDetails1 = phoneDetails.get(i);
                    double markerLat = 0;
                    double markerLng = 0;

                    if (phoneDetails1.getLatitude() != 0) {
                        markerLat = phoneDetails1.getLatitude();
                    }
                    if (phoneDetails1.getLongitude() != 0) {
                        markerLng = phoneDetails1.getLongitude();
                    }
                    // An entry with either coordinate at zero is skipped, so latitude 45.1 with
                    // longitude 0 gets no marker. Each item keeps its index i into phoneDetails.
                    if (markerLat == 0 || markerLng == 0)
                        continue;

                    mClusterItemBeans.add(new ClusterItemBean(markerLat, markerLng, i, -1, phoneDetails1.getName(), true));

                    LatLng markerLatLng = new LatLng(phoneDetails.get(i).getLatitude(), phoneDetails.get(i).getLongitude());
                    builder.include(markerLatLng);
                    markerCounter++;
                    if (firstMarkerLocation == null) {
                        firstMarkerLocation = markerLatLng;

                    }
                }
                markersBuilt = true;

                // With no valid markers the builder is dropped even if the city location was
                // included, so the camera is not fitted to bounds.
                if (markerCounter == 0)
                    builder = null;

            } catch (Exception e) {
                Print.printMessage(e);
            }

            return builder;
        }

        @Override
        protected void onPostExecute(LatLngBounds.Builder builder) {
            super.onPostExecute(builder);
            try {
                // Cluster items are replaced only after a full build, but cluster() still runs
                // either way to redraw.
                if (markersBuilt) {
                    clusterManager.clearItems();
                    clusterManager.getClusterMarkerCollection().clear();
                    clusterManager.addItems(mClusterItemBeans);
                    //add wrapping for map-touch when overlayed over map
                    mapWrapperLayout.init(googleMap, 39);
                }
                clusterManager.cluster();
                if (builder != null) {
                    //set zoom to map
                    LatLngBounds bounds = builder.build();
                    // The camera is fitted to all points with 39 pixels of padding, and
                    // firstMarkerLocation becomes the centre of those bounds.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 39));
                    firstMarkerLocation = bounds.getCenter();
                }

                //move to city location, or else to the markers' center
                if (clusterManager != null && firstMarkerLocation != null) {
                    LatLng latLng = cityInfo.getCityLocation();
                    latLng = latLng != null ? latLng : firstMarkerLocation;
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(zoom);

                } else
                    //move to current location
                    moveToCurrentLocation();
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }

}
