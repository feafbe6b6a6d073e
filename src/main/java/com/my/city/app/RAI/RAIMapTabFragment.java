/*
 * Shows the parent listing's reported issues as clustered pins on a Google map, optionally drawn
 * over a zone KML layer, and asks the parent for new pins as the user pans. After the map is
 * ready, loadMap sets up clustering, and once tiles load, populateClusterManager builds pins from
 * the parent's arrReportedIssueMap. It then either downloads or reads a cached KML through GetKml
 * and runs loadLayer, moveCameraToKml, ChangeMapFocus and callMAPPinAPI, or goes straight to
 * ChangeMapFocus and callMAPPinAPI when no KML URL is set. Local broadcasts from the parent
 * rebuild the pins, trigger requests or toggle the loading overlay. Camera moves are debounced for
 * three seconds and only request pins when the centre has moved far enough for the zoom level.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.maps.android.kml.KmlLayer;
import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.BaseActivity;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.helper.DefaultClusterRenderer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works only with the RaiListing passed in: it reads its arrReportedIssueMap and
 * getRaiStatusColor, and calls back into callGetReportedIssueMapAPI and moveToRaiDetail.
 */
public class RAIMapTabFragment extends BaseFragment {
    /**
     * Source of every pin; the index stored in each ClusterItemBean is a position in this
     * fragment's arrReportedIssueMap.
     */
    private final RaiListing parentFragment;
    private MapView mMapView;
    private GoogleMap googleMap;
    private ClusterManager<ClusterItemBean> clusterManager;
    /**
     * Set by the cluster item click listener and read by the info window adapter and the info
     * window click; null until the first marker tap.
     */
    private ClusterItemBean clickedClusterItem;
    /**
     * Filled by checkUserLocation; a value of 0 in either coordinate is treated as no user
     * location by setLocationDependOnZone and MapZoomToCenter.
     */
    public double userLocationLat = 0;
    public double userLocationLong;
    /**
     * Default camera zoom for the user location or the city centre, and the starting value of
     * lastZoomLevel.
     */
    private static int ZOOM_LEVEL = 14;

    private MapWrapperLayout mapWrapperLayout;

    /**
     * Box around every KML coordinate, built in moveCameraToKml; MapZoomToCenter fits the camera
     * to it while isKMLAvail is true.
     */
    private LatLngBounds bounds;
    /**
     * At most one download is kept; checkForKMLDownload cancels the previous task before starting
     * a new one.
     */
    private GetKml getKml;
    private KmlLayer kmlLayer;
    /**
     * Distance in miles, compared with Functions.getDistanceMile from the city centre.
     */
    int cityRadious = 25;
    private File dirFile;
    private View mLoadingLayout;
    private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<>();
    /**
     * Updated by the listener from setCameraChangeListener; once non-null, MapZoomToCenter uses it
     * instead of the user location.
     */
    private LatLng lastTarget = null;
    private float lastZoomLevel = ZOOM_LEVEL;
    private DisplayImageOptions options;

    /**
     * Whether a KML file (from the RAI url or the city map) is used
     */
    public static boolean isKMLAvail = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private BroadcastReceiver receiver;
    /**
     * Stays false until the parent broadcasts ACTION_RAI_MAP_GET; while it is false, callMAPPinAPI
     * also requests pins without isForce.
     */
    private boolean isOnMapLoadAPICall = false;

    /**
     * Debounce timer for camera moves; a cancelled java.util.Timer cannot schedule again, so each
     * camera change replaces it with a new one.
     */
    private Timer waitTimer = new Timer();
    /**
     * Main-thread handler; TimerTask runs on the timer's own thread, and map calls have to be made
     * on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Camera centre sent with the last pin request; 0,0 means nothing has been requested yet, so
     * checkNearIssueReportRequired allows the next call.
     */
    private double maplat = 0, maplng = 0;

    public RAIMapTabFragment(RaiListing mRaiListing) {
        parentFragment = mRaiListing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // fragment lifetime, including while the view is gone.
        setUpBroadcastReceiver();
        // loadMap does nothing while googleMap is null, which is the case before onMapReady; a
        // grant that arrives after the map is ready runs the map setup a second time.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadMap();
            }

            @Override
            public void onPermissionDenied(java.util.List<String> arrayList) {

            }
        });
    }

    private void setUpBroadcastReceiver() {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // A null action throws here and is logged by the catch below; the flag
                        // stops callMAPPinAPI from making unforced requests once the parent has
                        // delivered a list.
                        if (intent.getAction().equalsIgnoreCase("ACTION_RAI_MAP_GET")) {   //parent api response
                            isOnMapLoadAPICall = true;
                            populateClusterManager();
                        } else if (intent.getAction().equalsIgnoreCase("ACTION_HIDE_PROGRESS_BAR_MAP")) {
                            dismissProgressDialog();
                        } else if (intent.getAction().equalsIgnoreCase("ACTION_SHOW_PROGRESS_BAR_MAP")) {
                            showProgressDialog();
                        } else if (intent.getAction().equalsIgnoreCase("ACTION_RAI_MAP_CALL_API")) {  //call map issue api
                            // Forced request, but still subject to the distance check in
                            // checkNearIssueReportRequired.
                            callMAPPinAPI(true, false);
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_RAI_MAP_GET");
            intentFilter.addAction("ACTION_RAI_MAP_CALL_API");
            intentFilter.addAction("ACTION_SHOW_PROGRESS_BAR_MAP");
            intentFilter.addAction("ACTION_HIDE_PROGRESS_BAR_MAP");
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflat and return the layout
        View v = inflater.inflate(R.layout.fragment_rai_listing_map_tab, container,
                false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Maps must be initialized before CameraUpdateFactory and the other factories are used.
        MapsInitializer.initialize(this.getActivity());
        mMapView = (MapView) v.findViewById(R.id.map);
        mLoadingLayout = v.findViewById(R.id.loadinLayout);
        // Image options for the info window thumbnail, sized at 84 dp converted to pixels through
        // Global.density.
        options = Functions.getDisplayOptions(MainActivity.instance, (int) (Global.density * 84), true);
        mapWrapperLayout = (MapWrapperLayout) v.findViewById(R.id.map_relative_layout);
        mapWrapperLayout.setVisibility(View.VISIBLE);
        mMapView.setVisibility(View.VISIBLE);
        // MapView needs its host lifecycle forwarded by hand: onCreate here, onResume now and in
        // onResume, onPause in onPause, onDestroy in onDestroyView.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMapTemp) {
                googleMap = googleMapTemp;
                googleMapInit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again on every start; if the map is not ready yet, the exception from the null
        // googleMap is swallowed in addMyLocation.
        addMyLocation();
    }

    private void addMyLocation() {
        try {
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
        }
    }

    private void removeMyLocation() {
        try {
            googleMap.setMyLocationEnabled(false);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Wraps loadMap so that a failure inside onMapReady is logged instead of thrown.
     */
    private void googleMapInit() {
        try {
            loadMap();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Each call builds a new ClusterManager and renderer and replaces the listeners, so running it
     * twice leaves only the latest manager wired to the map.
     */
    private void loadMap() {
        if (googleMap != null) {
            dirFile = getKmlDirectory();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            clusterManager = new ClusterManager<>(MainActivity.instance,
                    googleMap);
            clusterManager.setRenderer(new DefaultClusterRenderer(MainActivity.instance, googleMap,
                    clusterManager));
            // This listener only updates the clustering flag; setCameraChangeListener replaces it
            // after the first populate with one that also debounces pin requests.
            googleMap.setOnCameraChangeListener(getCameraChangeListener());
            // Marker taps go through the cluster manager so it can dispatch them to the cluster
            // item click listener.
            googleMap.setOnMarkerClickListener(clusterManager);
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // First population uses whatever the parent's list holds at that moment; later
                    // lists arrive through the ACTION_RAI_MAP_GET broadcast.
                    populateClusterManager();
                }
            });
        }
    }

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

    @Override
    public void onDestroyView() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUpBroadcastReceiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        removeMyLocation();
    }

    public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Clustering stays on while zoom is more than 4 below the map's maximum; with a
                // maximum of 21, zoom 16.9 clusters and zoom 17 does not.
                Constants.shouldCluster_zoom = position.zoom < googleMap.getMaxZoomLevel() - 4;
                Print.printMessage("ZOOM Level", position.zoom + "  " + (googleMap.getMaxZoomLevel() - 5));
            }
        };
    }

    /**
     * Rebuilds every pin from the parent's list, then runs the KML or camera flow and wires info
     * windows and camera listeners; it runs on map load and on each ACTION_RAI_MAP_GET.
     */
    private void populateClusterManager() {
        try {
            mClusterItemBeans = new CopyOnWriteArrayList<>();
            clusterManager.clearItems();
            // Issues with a latitude or longitude of exactly 0 get no pin; for a list of three
            // where the second has longitude 0, pins get indices 0 and 2, keeping list positions
            // rather than pin order.
            for (int i = 0; i < parentFragment.arrReportedIssueMap.size(); i++) {
                final ReportedIssue issue = parentFragment.arrReportedIssueMap.get(i);
                double lat = 0, lng = 0;
                if (issue.getIssue_latitude() != 0.0)
                    lat = issue.getIssue_latitude();
                if (issue.getIssue_longitude() != 0.0)
                    lng = issue.getIssue_longitude();
                if (lat != 0 && lng != 0) {
                    ClusterItemBean clusterItemBean = new ClusterItemBean(lat, lng, i, parentFragment.getRaiStatusColor(issue), issue.getIssue_name(), false);
                    mClusterItemBeans.add(clusterItemBean);
                }
            }
            // clear() removes every marker and drawn shape, including an earlier KML layer, so the
            // layer is loaded again below through checkForKMLDownload.
            googleMap.clear();
            clusterManager.addItems(mClusterItemBeans);
            // The wrapper gets the map before setting_MapInfo_Window starts passing markers and
            // views to it.
            mapWrapperLayout.init(googleMap, 39);
            clusterManager.cluster();
            // The KML path is asynchronous, so the info window and camera listeners below are in
            // place before the layer finishes loading.
            checkForKMLDownload();
            setting_MapInfo_Window();
            setCameraChangeListener();
        } catch (Exception e) {
            Print.printMessage("RaiMapTabFragment", "populateClusterManager", e);
        }
    }

    /**
     * Picks the KML source: Constants.rai_kml_url first, then the city map KML, else no layer. The
     * cached name joins city UDID, menu id and the last path segment of rai_kml_url, so
     * ".../zones/area.kml" is stored as UDID_menuId_area.kml.
     */
    private void checkForKMLDownload() {
        if (!Constants.rai_kml_url.equalsIgnoreCase("")) {  //set map url
            isKMLAvail = true;
            if (getKml != null) {
                // Cancelling keeps an older download from adding a layer, since onPostExecute
                // checks isCancelled.
                getKml.cancel(true);
                getKml = null;
            }
            int index = Constants.rai_kml_url.lastIndexOf("/");
            String kmlFileName = Constants.rai_kml_url.substring(index + 1);
            String fileName = Utils.city_UDID + "_" + Constants.ITEM_MENU_ID + "_" + kmlFileName;
            String link = Constants.rai_kml_url;
            getKml = new GetKml(fileName, link);
            getKml.execute();
        }
        else if (!MainActivity.instance.cityInfo.get(0).getCity_Map_Kml()
                .equalsIgnoreCase("")) {   //zoneMap
            isKMLAvail = true;
            if (getKml != null) {
                getKml.cancel(true);
                getKml = null;
            }
            int index = Constants.rai_kml_url.lastIndexOf("/");
            String kmlFileName = Constants.rai_kml_url.substring(index + 1);
            String fileName = Utils.city_UDID + "_" + Constants.ITEM_MENU_ID + "_" + kmlFileName;
            String link = MainActivity.instance.cityInfo.get(0).getCity_Map_Kml();

            getKml = new GetKml(fileName, link);
            getKml.execute();
        } else {    // if rai kml is not available
            isKMLAvail = false;
            // Without a layer, the camera is placed right away and pins are requested only if the
            // parent has not delivered a list yet (isForce is false).
            ChangeMapFocus();
            callMAPPinAPI(false, true);
        }
    }

    /**
     * Moves the camera to the saved camera position, or else depending on the user location
     */
    private void ChangeMapFocus() {
        // A camera position saved on MainActivity takes priority over any location logic.
        if (MainActivity.instance.cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(MainActivity.instance.cameraPosition));
        } else {
            // checkUserLocation also writes userLocationLat and userLocationLong as a side effect.
            setUserLocationitNeeded(checkUserLocation());
        }
    }

    /**
     * When no real location was found, checkUserLocation left the city centre in the fields;
     * zeroing them keeps MapZoomToCenter from treating the city centre as the user.
     */
    private void setUserLocationitNeeded(boolean isUserLocationAfaliable) {
        if (isUserLocationAfaliable) {
            setLocationDependOnZone(true);
        } else {
            userLocationLat = 0;
            userLocationLong = 0;
            MapZoomToCenter();
        }
    }

    /**
     * if user location available
     *
     * @param isLocationAlreadyAvailable
     */
    private void setLocationDependOnZone(boolean isLocationAlreadyAvailable) {
        // With a layer, zoom 18 on the user only inside the KML polygons; without one, only within
        // cityRadious miles of the city centre. Otherwise MapZoomToCenter decides.
        if (isKMLAvail) {
            // checks user lattitude,longitude is within  khol
            if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
                CameraPosition currentPlace = new CameraPosition.Builder().target(
                        new LatLng(userLocationLat, userLocationLong)).zoom(18).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));

            } else {
                //user is not under KHOl so just center zoom
                MapZoomToCenter();
            }
        } else {

            Location cityLocatino = new Location("");
            cityLocatino.setLatitude(Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLatitude()));
            cityLocatino.setLongitude(Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLongitude()));
            Location userLocation = new Location("");
            userLocation.setLatitude(userLocationLat);
            userLocation.setLongitude(userLocationLong);
            // A user 10 miles from the centre passes the 25 mile check and gets zoom 18; at 30
            // miles the camera falls back to MapZoomToCenter.
            double distance_mile = Functions.getDistanceMile(cityLocatino, userLocation);
            if (userLocationLat != 0.0 && userLocationLong != 0.0 && distance_mile <= cityRadious) {
                CameraPosition currentPlace = new CameraPosition.Builder().target(
                        new LatLng(userLocationLat, userLocationLong)).zoom(18).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
            } else {
                MapZoomToCenter();
            }
        }

    }

    /**
     * Moves the camera to the user location, the KML bounds, the last target or the city center
     */
    private void MapZoomToCenter() {

        // Order of choice: user location at ZOOM_LEVEL while no camera move has been recorded,
        // then the KML bounds, then the last camera target and zoom, then the city centre at
        // ZOOM_LEVEL.
        if (userLocationLat != 0.0 && userLocationLong != 0.0 && lastTarget == null) {
            CameraPosition currentPlace = new CameraPosition.Builder().target(
                    new LatLng(userLocationLat, userLocationLong)).zoom(ZOOM_LEVEL).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
        } else {
            if (isKMLAvail) {
                if (googleMap != null) {
                    // Fits every KML coordinate on screen with 50 pixels of padding.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50/*padding*/));
                }
            } else {
                if (lastTarget != null) {
                    CameraPosition currentPlace = new CameraPosition.Builder().target(
                            lastTarget).zoom(lastZoomLevel).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
                } else {
                    CameraPosition currentPlace = new CameraPosition.Builder().target(
                            new LatLng(Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLongitude()))).zoom(ZOOM_LEVEL).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
                }
            }
        }
    }

    /**
     * Tries the map's own my-location first, then the application's stored location when
     * BaseActivity.canGetLocation allows it, else the city centre. Returns true only for a fix
     * other than exactly 0,0; on false the fields hold the city centre.
     */
    private boolean checkUserLocation() {


        if (isLocationPermissionEnable() && googleMap != null && googleMap.getMyLocation() != null) {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();
            // A reported 0,0 is taken as no fix.
            if (userLocationLat == 0 && userLocationLong == 0) {
                userLocationLat = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLongitude());
                return false;
            } else
                return true;
        } else if (BaseActivity.canGetLocation(getActivity())) {
            userLocationLat = ((UILApplication) getActivity().getApplication()).getLatitude();
            userLocationLong = ((UILApplication) getActivity().getApplication()).getLongitude();
            if (userLocationLat == 0 && userLocationLong == 0) {
                userLocationLat = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLongitude());
                return false;
            } else
                return true;
        } else {
            userLocationLat = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLatitude());
            userLocationLong = Functions.getDouble(com.my.city.app.MainActivity.cityInfo.get(0).getLongitude());
            return false;
        }
    }

    /**
     * Re-run on every populate; it binds the info window adapter, the item click tracking and the
     * info window click to the current cluster manager.
     */
    private synchronized void setting_MapInfo_Window() {
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        // Replaced further down by the listener that opens the issue detail.
        googleMap.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<ClusterItemBean> clusterItemBeanCluster) {
                System.out.println("" + clusterItemBeanCluster.getPosition());
            }
        });

        /**
         * Remembers the clicked item for the info window
         */
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
            @Override
            public boolean onClusterItemClick(ClusterItemBean meetingMarkerClusteredItem) {
                // Returning false keeps the map's default marker click handling, so the info
                // window still opens.
                clickedClusterItem = meetingMarkerClusteredItem;
                return false;
            }
        });
        /**
         *  Builds the custom info window of the clicked marker
         */
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {


                // A new view is inflated on every call; the accessibility layout is used when
                // Functions.isAccessibleOn reports it is on.
                LayoutInflater inflater = (LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = null;


                if(Functions.isAccessibleOn(getContext())){
                    v = inflater.inflate(R.layout.rai_listing_info_window_ada, null);
                }
                else {
                    v = inflater.inflate(R.layout.rai_listing_info_window, null);
                }
                // No item has been tapped yet, so the empty layout is shown as is.
                if (clickedClusterItem == null)
                    return v;

                v.setTag(clickedClusterItem.getIndex());
                TextView tvTitle = ((TextView) v.findViewById(R.id.txt_title));
                TextView txt_subTitle = ((TextView) v.findViewById(R.id.txt_subTitle));
                txt_subTitle.setVisibility(View.VISIBLE);
                ImageView mImageView = (ImageView) v.findViewById(R.id.imageView);
                TextView tvAddress = ((TextView) v.findViewById(R.id.txt_address));
                TextView tvSubmited = ((TextView) v.findViewById(R.id.txt_submited));
                TextView tvComment = ((TextView) v.findViewById(R.id.txt_comment));
                TextView tvStatus = ((TextView) v.findViewById(R.id.txt_status));
                RelativeLayout rootView = (RelativeLayout) v.findViewById(R.id.rl_root);
                RelativeLayout layout_info_window = (RelativeLayout) rootView.findViewById(R.id.rl_root_child);

                //horizaontal marging
                if(!Functions.isAccessibleOn(getContext())) {

                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                    rootView.measure(size.x, size.y);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layout_info_window.getLayoutParams();
                    rl.leftMargin = (int) (rootView.getMeasuredWidth() * 0.08); //left margin
                    rl.rightMargin = (int) (rootView.getMeasuredWidth() * 0.08); // right margin
                    rl.topMargin = (int) (rootView.getMeasuredWidth() * 0.06); // top margin
                    layout_info_window.setLayoutParams(rl);
                    layout_info_window.requestLayout();
                }


                // The index is a position in the parent's list as it was when the pins were built;
                // the list must be unchanged since the last populate for this lookup to find the
                // same issue.
                int i = clickedClusterItem.getIndex();
                tvTitle.setText(parentFragment.arrReportedIssueMap.get(i).getIssue_name());
                txt_subTitle.setText(parentFragment.arrReportedIssueMap.get(i).getSubtype());
                tvTitle.setText(parentFragment.arrReportedIssueMap.get(i).getIssue_name());
                tvAddress.setText(parentFragment.arrReportedIssueMap.get(i).getIssue_address().trim());
                tvStatus.setText(parentFragment.arrReportedIssueMap.get(i).getIssue_status().toUpperCase());
                tvStatus.setTextColor(Functions.getParseColor(parentFragment.arrReportedIssueMap.get(i).getIssue_status_colorcode(), 0));

                if (parentFragment.arrReportedIssueMap.get(i).getIssue_description().length() > 0)
                    tvComment.setText(parentFragment.arrReportedIssueMap.get(i).getIssue_description());
                else
                    tvComment.setText("- No Comments -");

                // The stored submitted date is in seconds and is multiplied by 1000 to get the
                // milliseconds Date expects.
                tvSubmited.setText(new SimpleDateFormat("MM/dd/yyyy")
                        .format(new Date((long) parentFragment.arrReportedIssueMap.get(i).getIssue_submitted_date() * 1000)));

                // Only the first image of the issue is shown; with no images the thumbnail is
                // hidden.
                if (parentFragment.arrReportedIssueMap.get(i).getIssue_image() != null && parentFragment.arrReportedIssueMap.get(i).getIssue_image().size() > 0) {
                    imageLoader.displayImage((String) parentFragment.arrReportedIssueMap.get(i).getIssue_image().get(0), mImageView, options);
                    mImageView.setVisibility(View.VISIBLE);
                } else
                    mImageView.setVisibility(View.GONE);


                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // In accessibility mode the details go into a dialog, and returning null makes the
                // map fall back to getInfoContents, which also returns null, so the default window
                // is used.
                if(Functions.isAccessibleOn(getContext())){

                    // One spoken description built from the texts set above, so a screen reader
                    // reads title, date, address, status and comment together.
                    String siteItemAccessibilityContent = tvTitle.getText()+"\n submitted on"+tvSubmited.getText();
                    siteItemAccessibilityContent = siteItemAccessibilityContent+"\n address "+tvAddress.getText();
                    siteItemAccessibilityContent = siteItemAccessibilityContent+"\n status "+tvStatus.getText();
                    siteItemAccessibilityContent = siteItemAccessibilityContent+"\n comment "+tvComment.getText();

                    // The open button's click handler in showMarkerInfoDialog reads the issue
                    // index from this tag.
                    v.findViewById(R.id.open).setTag(clickedClusterItem.getIndex());

                    showMarkerInfoDialog(v,siteItemAccessibilityContent);

                    return  null;
                }
                else {

                    // The wrapper is given the marker and its view before the view is returned to
                    // the map.
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
                    return v;

                }
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Any info window tap opens the detail of the last tapped cluster item.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                parentFragment.moveToRaiDetail(clickedClusterItem.getIndex(), googleMap);
            }
        });
    }

    /**
     * Shows the info view in a borderless, untitled, cancelable dialog whose root carries the
     * combined accessibility description.
     */
    private void showMarkerInfoDialog(View popupWidow , String siteItemAccessibilityContent) {



        final Dialog  alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rootLayout = (RelativeLayout)popupWidow.findViewById(R.id.rl_root);
        rootLayout.setContentDescription(siteItemAccessibilityContent);
        alertDialog.setCancelable(true);


        alertDialog.setContentView(popupWidow);

        popupWidow.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        popupWidow.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{

                    // The tag was set in getInfoWindow; a missing or non-Integer tag ends up in
                    // the catch and is logged.
                    parentFragment.moveToRaiDetail((Integer)view.getTag(), googleMap);
                    alertDialog.dismiss();
                }
                catch (Exception exception){
                    Print.printMessage(exception);
                }
            }
        });


        alertDialog.show();
    }

    /**
     * Replaces loadMap's camera listener. Each change records target and zoom, cancels the pending
     * timer and schedules a new three second task, so moves at 0, 1 and 2 seconds yield a single
     * forced request at about 5 seconds.
     */
    public void setCameraChangeListener() {
        try {
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    lastTarget = cameraPosition.target;
                    lastZoomLevel = cameraPosition.zoom;
                    Constants.shouldCluster_zoom = cameraPosition.zoom < googleMap.getMaxZoomLevel() - 4;
                    // The timer swap is posted to the main thread so that changes are handled one
                    // after another.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitTimer.cancel();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Back on the main thread, because the request reads
                                                // the map's camera position.
                                                callMAPPinAPI(true, true);
                                            }
                                        });
                                    }
                                };
                                waitTimer = new Timer();
                                waitTimer.schedule(task, 3000);
                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });
                }
            });
            // Reclustering runs when the camera stops; marker clicks are bound again to the
            // current cluster manager.
            googleMap.setOnCameraIdleListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
        }catch (Exception e){}
    }

    /**
     * Parses the stream into a new layer, draws it and moves the camera to it; a parse failure is
     * swallowed, so then neither the camera move nor the pin request happens.
     */
    private void loadLayer(final InputStream kml) {
        if (kmlLayer != null) {
            kmlLayer = null;
        }
        try {
            kmlLayer = new KmlLayer(googleMap, kml, MainActivity.instance);
            kmlLayer.addLayerToMap();
            moveCameraToKml(kmlLayer);


        } catch (Exception e) {
        }
    }

    /**
     * Builds bounds from every container coordinate; LatLngBounds.Builder.build throws when no
     * point was added, and that case skips both the focus change and the pin request.
     */
    private void moveCameraToKml(KmlLayer kmlLayer) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Functions.accessContainers(kmlLayer.getContainers(), builder);
            bounds = builder.build();
            ChangeMapFocus();
            // Unforced, so pins are requested only if the parent has not delivered a list yet.
            callMAPPinAPI(false, true); // call Map PIN API after KML load
        } catch (Exception e) {
        }
    }

    /**
     * When both flags are set, the distance check can downgrade a forced call. A request is sent
     * when the parent has not delivered a list yet or the call is still forced, and it records the
     * camera centre in maplat and maplng.
     */
    private void callMAPPinAPI(boolean isForce, final boolean checkNearIssue) {
        try {
            if (isForce && checkNearIssue) {
                boolean canCall = checkNearIssueReportRequired(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
                Print.printMessage("NearISSUE", "can call " + canCall);
                if (!canCall)
                    isForce = false;
            }

            if ((parentFragment != null && !isOnMapLoadAPICall) || isForce) {
                maplat = googleMap.getCameraPosition().target.latitude;
                maplng = googleMap.getCameraPosition().target.longitude;
                parentFragment.callGetReportedIssueMapAPI("" + maplat, "" + maplng);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Threshold in metres is (17 - min(zoom, 16)) * 1000: zoom 14 gives 3000 m, zoom 10 gives 7000
     * m, and any zoom from 16 up gives 1000 m. The centre must move strictly farther than that;
     * any exception returns false.
     */
    private boolean checkNearIssueReportRequired(double lat, double lng) {
        try {
            Location oldArea = new Location("");
            oldArea.setLatitude(maplat);
            oldArea.setLongitude(maplng);
            Location newArea = new Location("");
            newArea.setLatitude(lat);
            newArea.setLongitude(lng);

            // No earlier request has been made, so a request is always allowed.
            if (maplat != 0 && maplng != 0) {
                double radius = Functions.getDistanceInMeter(newArea, oldArea);
                Print.printMessage("NearISSUE", "Radius " + radius);

                float zoom = googleMap.getCameraPosition().zoom;
                Print.printMessage("MapZoom", zoom + " Map zoom");
                if (zoom > 16) zoom = 16;
                float zoomLevel = 17 - zoom;
                zoomLevel = zoomLevel * 1000;
                Print.printMessage("NearISSUE", " Radius Con " + zoomLevel);
                return radius > zoomLevel;
            } else
                return true;
        } catch (Exception e) {
            Print.printMessage(e);
            return false;
        }
    }

    /**
     * Check current user location is under khol or not
     */
    private boolean checkLocationIsUnderRect(double userLat, double userLong) {
        LatLng point = new LatLng(userLat, userLong);
        return Functions.liesOnPolygon(Functions.getPolygons(kmlLayer.getContainers()), point);
    }

    /**
     * Gets the KML stream, preferring the cached file in dirFile over a network download, and on
     * success hands it to loadLayer on the main thread.
     */
    private class GetKml extends AsyncTask<Void, Void, InputStream> {
        private String fileName, link;

        public GetKml(String _fileName, String _link) {
            fileName = _fileName;
            link = _link;
        }

        @Override
        protected void onPreExecute() {
            // A cancelled task never runs onPostExecute, as AsyncTask calls onCancelled instead,
            // so the overlay is hidden by the task that replaced it.
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(Void... voids) {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File f = new File(dirFile, fileName);
            // A cached file with this name is reused without any network access.
            if (f.exists()) {
                try {
                    return new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    return null;
                }
            } else {
                try {
                    // Reads the whole response into memory in 16 KB chunks, saves it through
                    // Functions.saveKml, then reopens the saved file so the layer is read from
                    // disk.
                    InputStream inputStream = new URL(link).openStream();
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    int bufferSize = 1024 * 16;
                    byte[] buffer = new byte[bufferSize];
                    int len = 0;
                    while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    byteBuffer.flush();
                    Functions.saveKml(dirFile, byteBuffer.toByteArray(), fileName);
                    if (f.exists()) {
                        try {
                            return new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            return null;
                        }
                    } else {
                        return inputStream;
                    }
                } catch (IOException e) {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Results of cancelled tasks and failed reads are dropped; the loading overlay is
            // hidden in both cases.
            if (inputStream != null && !isCancelled()) {
                loadLayer(inputStream);
            }
            super.onPostExecute(inputStream);
            dismissProgressDialog();
        }
    }


    /**
     * Created lazily under the app's external cache directory and reused for every later KML file.
     */
    public File getKmlDirectory() {
        if (dirFile == null) {
            dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
        }
        return dirFile;
    }

    @Override
    public void showProgressDialog() {
        // Before onViewCreated the overlay is null, so show and hide broadcasts that arrive
        // earlier have no effect.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgressDialog() {

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }

    }
}
