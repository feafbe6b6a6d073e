/*
 * Shows one business at a time from a locally stored list on a Google map, either as a single
 * marker ("map" mode) or with the device position and a road route to it ("direction" mode).
 * onCreateView reads the arguments, loads the list from the database, finds the index of the
 * requested business and asks for the map asynchronously. Once the map is ready, googleMapInit
 * configures it and setData draws the entry at currID, while the next and previous buttons move
 * currID and redraw. In direction mode setData downloads the route with a DownloadTask whose
 * result is handed to ParserTask, which parses it off the main thread and adds a red polyline.
 */
package com.my.city.app;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.beans.Business;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.DirectionsJSONParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.DownloadTask;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessMapFragment extends BaseFragment implements View.OnClickListener {

    private MapView mMapView;
    private GoogleMap googleMap;
    View v;
    /**
     * Values read from the fragment arguments; from selects how setData draws, with "map" and
     * "direction" as the handled values.
     */
    String business_Id, businessName, business_parent_id, lat, lon, from;
    CameraUpdate cu;
    /**
     * setData stores the device position in classLocation and the selected business position in
     * currentLocation; (0,0) in classLocation means no device position was found.
     */
    LatLng classLocation, currentLocation;
    List<Business> businesses = new ArrayList<Business>();
    /**
     * Index into businesses of the entry on screen; shared by setData, initComponent and onClick.
     */
    int currID = 0;
    ImageView iv_Next, iv_Prev;
    Double latitude, longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When location permission is granted, map loading is requested again so the map is
        // configured with permission available.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    initializeMap();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
        if (googleMap != null) {
            if (businesses != null && businesses.size() > 0) {
                // Redraws only when classLocation has latitude 0, as left by the (0,0) fallback in
                // setData, so a direction view gets another chance to find the device position
                // after resuming.
                if (classLocation != null && classLocation.latitude == 0) {
                    setData();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // MapView must receive the host's lifecycle calls, so pause, destroy and low memory are
        // forwarded to it.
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
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_business_map, container, false);
        // Constants holds app-wide state that this fragment both reads and writes.
        if (!Constants.content_id.equals("")) {
            Constants.objType = 2;
        }


        // The arguments bundle must carry "business_id", "business_parent_id" and "from"; a
        // missing "from" makes the equalsIgnoreCase check below throw.
        Bundle b = getArguments();
        business_Id = b.getString("business_id");
        businessName = b.getString("business_name");
        business_parent_id = b.getString("business_parent_id");
        from = b.getString("from");
        // The query depends on the global title: if the trimmed, lower-cased title contains the
        // local-deal string, the local query formatted with "YES" is used, otherwise the query for
        // siblings sharing business_parent_id.
        if (Functions.trim(Constants.RIP_Title.toLowerCase()).contains(Functions.trim(Constants.localDeal_String)))
            businesses = new DBParser(UILApplication.application.getDbHelper().
                    getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
        else
            businesses = new DBParser(UILApplication.application.getDbHelper().
                    getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some, business_parent_id), 0, 0);

        // If business_Id is not in the list, currID stays 0 and the first business is shown.
        for (int j = 0; j < businesses.size(); j++) {
            if (businesses.get(j).getBusiness_item_id().equalsIgnoreCase(business_Id)) {
                currID = j;
                break;
            }
        }

        // In direction mode this seeds classLocation from the last valid location, otherwise asks
        // the application for a location update once, with isShown_busi keeping the request from
        // repeating.
        if (from.equalsIgnoreCase("direction")) {
            Location location = UILApplication.getCurrentLocation(getContext());
            if (location != null && UILApplication.isValid(location)) {
                classLocation = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                if (!UILApplication.application.isShown_busi) {
                    UILApplication.updateLocation(true, getActivity());
                    UILApplication.application.isShown_busi = true;
                }

            }
        }

        // for Google Map
        MapsInitializer.initialize(getActivity());
        mMapView = (MapView) v.findViewById(R.id.map);
        View changeView = v.findViewById(R.id.rl_busiMap_container);
        RelativeLayout relative = (RelativeLayout) v.findViewById(R.id.rl_busiMap_container);
        relative.requestTransparentRegion(changeView);
        // MapView needs onCreate with the saved state before use, and onResume is called directly
        // so it starts drawing.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        initComponent();
        initializeMap();
        // This only draws if the map already exists; usually the map arrives later through
        // onMapReady, which calls setData itself.
        if (businesses != null && businesses.size() > 0) {
            if (googleMap != null)
                setData();
        }

        return v;
    }

    private void initComponent() {
        iv_Next = (ImageView) v.findViewById(R.id.busi_map_next);
        iv_Prev = (ImageView) v.findViewById(R.id.busi_map_prev);
        iv_Next.setOnClickListener(BusinessMapFragment.this);
        iv_Prev.setOnClickListener(BusinessMapFragment.this);

        // Hides the arrows at the ends of the list; with a single business both are hidden, since
        // currID 0 equals size - 1.
        if (currID == 0)
            iv_Prev.setVisibility(View.INVISIBLE);

        if ((currID) == (businesses.size() - 1))
            iv_Next.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the map asynchronously and configures it once it is ready.
     */
    private void initializeMap() {
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMapTemp) {
                // The map reference is kept in a field so setData, onResume and onClick can use it
                // later.
                googleMap = googleMapTemp;
                googleMapInit();

            }
        });
    }

    private void googleMapInit() {
        try {
            // Any exception during configuration or drawing is logged instead of propagated.
            if (googleMap != null) {
                //Map Initialization and all configuration settings
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);
            }
            if (businesses != null && businesses.size() > 0) {
                if (googleMap != null)
                    setData();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Redraws the entry at currID from scratch: clear removes earlier markers and routes, and the
     * action bar title is set to the business name.
     */
    private void setData() {
        googleMap.clear();
        MainActivity.actionbar_tv_title.setText(businesses.get(currID).getBusiness_name().toString());
        // The stored strings are converted with Functions.getDouble; a latitude or longitude of
        // exactly 0 counts as missing and leads to the alert at the end.
        latitude = Functions.getDouble(businesses.get(currID).getBusiness_latitude());
        longitude = Functions.getDouble(businesses.get(currID).getBusiness_longitude());
        // only point on the map when the business has coordinates
        if (latitude != 0 && longitude != 0) {
            // create marker
            if (from.equals("map")) {
                // Map mode centres the camera on the business at zoom 10 and places one marker
                // there.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(10).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(latitude, longitude));
                markerOptions.title(businesses.get(currID).getBusiness_name().toString());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(markerOptions);

            } else if (from.equals("direction")) {
                // The my-location layer is switched on so getMyLocation can return a fix, and
                // switched off again once classLocation is chosen.
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(true);
                currentLocation = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions().position(currentLocation);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_green));
                markerOptions.title(businesses.get(currID).getBusiness_name().toString());
                googleMap.addMarker(markerOptions);

                // Device position comes from the map's location layer if available, else from the
                // application's last valid location, else (0,0) meaning unknown.
                Location location = UILApplication.getCurrentLocation(getContext());
                if (isLocationPermissionEnable() && googleMap.getMyLocation() != null)
                    classLocation = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
                else if (location != null && UILApplication.isValid(location)) {
                    classLocation = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    classLocation = new LatLng(0, 0);
                }
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(false);
                MarkerOptions classmarkerOptions = new MarkerOptions().position(classLocation);
                classmarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                // An unknown device position gets an invisible marker and is left out of the
                // bounds, so the camera frames only the business.
                if (classLocation.latitude == 0 && classLocation.longitude == 0)
                    classmarkerOptions.visible(false);
                else
                    classmarkerOptions.title("Current location");
                googleMap.addMarker(classmarkerOptions);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                builder.include(markerOptions.getPosition());
                if (classLocation.latitude != 0 || classLocation.longitude != 0)
                    builder.include(classmarkerOptions.getPosition());
                // This newLatLngBounds form takes an explicit 200 by 200 pixel size with 50 pixels
                // of padding, so it does not depend on the map view having been laid out.
                cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200, 200, 50);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        googleMap.moveCamera(cu);
                        googleMap.animateCamera(cu);
                    }
                });
                // With no device position no route is requested.
                if (classLocation.latitude == 0 && classLocation.longitude == 0)
                    return;
                String directionUrl = Functions.getDirectionsUrl(currentLocation, classLocation);
                new Functions();
                // The route download runs in the background, and its result string goes to a new
                // ParserTask in onPostExecute, so parsing begins only after the download
                // completes.
                DownloadTask downloadTask = new DownloadTask(getActivity()) {
                    @Override
                    protected void onPostExecute(String result) {

                        super.onPostExecute(result);
                        ParserTask parserTask = new ParserTask();
                        parserTask.execute(result);
                    }
                };
                downloadTask.execute(directionUrl);
            }
        } else {
            // Shown when the business has no usable coordinates; the map stays cleared.
            new AlertDialogManager(MainActivity.instance, true, "Alert", "Unable to point on Map", "Ok", new AlertDialogManager.AlertListener() {

                @Override
                public void onAlertClick(int buttonClicked) {
                }
            }).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_map_next:
                // The index moves before the range check; inside the range both arrows are shown,
                // then the one at the reached end is hidden. With 3 businesses, Next from 1 gives
                // 2, which equals size - 1, so Next is hidden.
                currID = currID + 1;
                if (currID < businesses.size()) {
                    iv_Prev.setVisibility(View.VISIBLE);
                    iv_Next.setVisibility(View.VISIBLE);
                    if (googleMap != null)
                        setData();
                    if (currID >= (businesses.size() - 1))
                        iv_Next.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.busi_map_prev:
                // Mirrors the Next case: moving from 1 to 0 redraws the first business and hides
                // Prev.
                currID = currID - 1;
                if (currID >= 0) {
                    iv_Prev.setVisibility(View.VISIBLE);
                    iv_Next.setVisibility(View.VISIBLE);
                    if (googleMap != null)
                        setData();
                    if (currID <= 0)
                        iv_Prev.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Parses the directions JSON in the background into routes, each a list of point maps keyed
     * "lat" and "lng", then draws on the main thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            // routes stays null when the JSON cannot be parsed, and onPostExecute then draws
            // nothing.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                routes = parser.parse(jObject);
            } catch (Exception e) {
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            new MarkerOptions();
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    // Each path starts at the business position and ends at the device position,
                    // so the line joins both markers even where the route's own points stop short.
                    points.add(currentLocation);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Coordinates arrive as strings in the point maps and are converted with
                        // Functions.getDouble.
                        double lat = Functions.getDouble(point.get("lat"));
                        double lng = Functions.getDouble(point.get("lng"));

                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    points.add(classLocation);
                    lineOptions.addAll(points);
                    lineOptions.width(2);
                    lineOptions.color(Color.RED);
                }
                // The polyline is added once, after the loop, with lineOptions as built by its
                // last pass.
                googleMap.addPolyline(lineOptions);
            } else if (result != null) {
                result.size();
            }
        }
    }
}
