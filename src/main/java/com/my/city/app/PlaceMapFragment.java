/*
 * Shows one place on a Google map and lets the user step through its sibling places, those sharing
 * place_parent_id, with next and previous arrows. onCreateView loads the siblings from the local
 * database, stores the selected place's index in currID and starts the map; once the map is ready,
 * setData draws the place at currID. Depending on the place and the "from" argument, setData zooms
 * to a single marker, draws a route between the place and the device using a downloaded directions
 * response, or loads the place's KML file, cached on disk, as a map layer.
 */
package com.my.city.app;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.google.maps.android.kml.KmlLayer;
import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.beans.Places;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.DirectionsJSONParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.DownloadTask;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlaceMapFragment extends BaseFragment implements View.OnClickListener {
    private GoogleMap googleMap;
    /**
     * Coordinates of the place on screen, parsed from the place's strings by setData.
     */
    public Double latitude, longitude;

    /**
     * Camera update built by setData for the route view, held in a field so the Runnable posted to
     * the UI thread can read it.
     */
    public CameraUpdate cu;


    /**
     * In the route view this holds the shown place's position, which is where the route starts.
     */
    public LatLng currentlocation;
    /**
     * In the route view this holds the device position; (0,0) marks that no fix was available.
     */
    public LatLng classlocation;
    /**
     * Static, so it is shared by every instance; getKmlDirectory creates it on first use, and
     * GetKml caches KML files in it.
     */
    private static File dirFile;
    public List<Places> place = new ArrayList<Places>();
    /**
     * Index into place of the place on screen; it stays 0 when place_id matches no entry.
     */
    public int currID = 0;
    private MapView mMapView;
    public ImageView place_map_next, place_map_prev;
    public String lat;
    public String lon;
    public String place_id;
    public String place_parent_id;
    public String from;
    public String place_name;
    /**
     * The running KML task; setData cancels it before starting another, so the earlier task's
     * result does not replace the newer layer.
     */
    private GetKml getKml;
    private KmlLayer kmlLayer;
    public View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialiMap is called again from onCreateView, so the map is set up whether or not
        // permission is granted; exceptions thrown here are dropped.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    initialiMap();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_place_map, container, false);

        if (!Constants.content_id.equals(""))
            Constants.objType = 2;

        // Arguments must be present, and "from" must be set: its value "map", "kml" or "direction"
        // selects the view in setData.
        Bundle b = getArguments();
        place_id = b.getString("place_id");
        place_name = b.getString("place_name");
        from = b.getString("from");
        place_parent_id = b.getString("place_parent_id");


        DBParser dbParser = new DBParser(
                UILApplication.application.getDbHelper().getReadableDatabase());
        // Loads every place under the same parent, so next and previous walk the siblings of the
        // chosen place.
        place = dbParser
                .getPlaces(String.format(DBParser.getPlaces_Some, place_parent_id), 0, 0);

        // Case-insensitive id match; the first match wins.
        for (int i = 0; i < place.size(); i++) {
            if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
                currID = i;
                break;
            }
        }
        // In the route view a location is read early. If none is valid, the prompt to enable
        // location is shown only while isShown_place is still false.
        if (from.equalsIgnoreCase("direction")) {
            Location my_loc = UILApplication.getCurrentLocation(getContext());
            if (my_loc != null && UILApplication.isValid(my_loc)) {
                classlocation = new LatLng(my_loc.getLatitude(),
                        my_loc.getLongitude());
            } else {
                if (!UILApplication.application.isShown_place) {
                    UILApplication.updateLocation(true, getActivity());
                    UILApplication.application.isShown_place = true; // for first time prompting Location Enable
                }
            }
        }


        // Creates the static cache folder reference before any GetKml can use dirFile.
        getKmlDirectory(MainActivity.instance);
        MapsInitializer.initialize(getActivity());
        mMapView = (MapView) v.findViewById(R.id.map);
        // A MapView must receive its host's lifecycle calls; onCreate and onResume are forwarded
        // here and the overrides below forward the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        initComponent();
        initialiMap();

        // Draws right away only if the map is already available; otherwise the onMapReady callback
        // calls setData.
        if (place != null && place.size() > 0 && googleMap != null)
            setData();
        return v;
    }

    /**
     * Returns the KML cache folder, building the File only on the first call, so later calls
     * ignore their context. The directory itself is created on disk by GetKml.
     */
    public static File getKmlDirectory(Activity context) {

        if (dirFile == null) {
            dirFile = new File(context.getExternalCacheDir(), "mycitykmlFiles");
        }
        return dirFile;
    }

    @Override
    public void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        if (googleMap != null && place != null && place.size() > 0) {
            // A route view that found no location holds (0,0); resuming runs setData again so a
            // fix obtained in the meantime can be used.
            if (classlocation != null && classlocation.latitude == 0.0) {
                setData();
            }
        }
        super.onResume();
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
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    /**
     * Redraws the map for place.get(currID): it clears everything drawn for the previous place and
     * sets the main activity's title. A coordinate of exactly 0 on either axis counts as missing.
     */
    private void setData() {
        googleMap.clear();
        MainActivity.actionbar_tv_title.setText(place.get(currID).getPlace_title().toString());
        latitude = Functions.getDouble(place.get(currID).getPlace_latitude());
        longitude = Functions.getDouble(place.get(currID).getPlace_longitude());
        // A KML URL always wins over coordinates. A place with neither non-zero coordinates nor a
        // KML URL gets the alert below.
        if (latitude != 0.0 && longitude != 0.0 && place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
            // Any "from" value other than "map", "kml" or "direction" leaves the map cleared with
            // nothing drawn.
            if (from.equalsIgnoreCase("map") || from.equalsIgnoreCase("kml")) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(20.0f)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));

                MarkerOptions markerOpt = new MarkerOptions().position(new LatLng(
                        latitude, longitude));
                markerOpt.title(place.get(currID).getPlace_title());
                markerOpt.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_blue));
                googleMap.addMarker(markerOpt);
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(true);

            } else if (from.equalsIgnoreCase("direction")) {
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(true);

                currentlocation = new LatLng(latitude, longitude);
                MarkerOptions markerOpt = new MarkerOptions()
                        .position(currentlocation);
                markerOpt.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_green));
                markerOpt.title(place.get(currID).getPlace_title());
                googleMap.addMarker(markerOpt);
                // The map's own location is tried first, then UILApplication's current location,
                // and (0,0) is used when neither exists.
                if (isLocationPermissionEnable() && googleMap.getMyLocation() != null) {
                    classlocation = new LatLng(googleMap.getMyLocation()
                            .getLatitude(), googleMap.getMyLocation()
                            .getLongitude());

                } else if (UILApplication.getCurrentLocation(getContext()) != null) {
                    Location loc = UILApplication.getCurrentLocation(getContext());
                    classlocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                } else {
                    classlocation = new LatLng(0.0, 0.0);
                }
                // The my-location layer is turned on above before getMyLocation is read and off
                // again here, so only the custom blue marker marks the device.
                if (isLocationPermissionEnable())
                    googleMap.setMyLocationEnabled(false);

                MarkerOptions markerOpt1 = new MarkerOptions()
                        .position(classlocation);
                markerOpt1.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_blue));
                // With no fix, the device marker is added hidden and kept out of the bounds, so
                // the camera fits the place alone.
                if (classlocation.latitude == 0.0 && classlocation.longitude == 0.0) {
                    markerOpt1.visible(false);
                } else {
                    markerOpt1.title("Current location");
                }

                googleMap.addMarker(markerOpt1);
                LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
                latLngBuilder.include(markerOpt.getPosition());
                if (classlocation.latitude != 0.0 || classlocation.longitude != 0.0)
                    latLngBuilder.include(markerOpt1.getPosition());
                LatLngBounds latlnBounds = latLngBuilder.build();
                // Fits the bounds into a 200 by 200 pixel area with 50 pixels of padding; this
                // form of newLatLngBounds does not wait for the map to be laid out.
                cu = CameraUpdateFactory.newLatLngBounds(latlnBounds, 200, 200,
                        50);

                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            googleMap.moveCamera(cu);
                            googleMap.animateCamera(cu);

                        }
                    });
                } catch (Exception e) {
                }
                // Without a device position no directions are requested, and only the place marker
                // stays on the map.
                if (classlocation.latitude == 0.0 && classlocation.longitude == 0.0)
                    return;
                // The request runs from the place to the device; DownloadTask fetches it, and its
                // onPostExecute hands the body to ParserTask, which draws the route.
                String url = Functions.getDirectionsUrl(currentlocation,
                        classlocation);
                Functions cust = new Functions();

                DownloadTask downloadTask = new DownloadTask(getActivity()) {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        ParserTask parserTask = new ParserTask();
                        parserTask.execute(result);
                    }
                };

                downloadTask.execute(url);


            }

        } else if (!place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
            // For KML places the URL is also stored in Constants.rai_kml_url, and any running
            // GetKml is cancelled before a new one loads this place.
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
            Constants.rai_kml_url = place.get(currID).getPlace_kml();
            if (getKml != null) {
                getKml.cancel(true);
                getKml = null;
            }
            getKml = new GetKml(currID);
            getKml.execute();
        } else {
            // With neither coordinates nor a KML URL, the user only sees this alert over the
            // cleared map.
            new AlertDialogManager(MainActivity.instance, true,
                    "Alert", "Unable to point on Map", "Ok",
                    new AlertDialogManager.AlertListener() {

                        @Override
                        public void onAlertClick(int which) {
                        }
                    }).show();

        }

    }

    /**
     * Wires up both arrows and hides each one at its end of the list; when there is a single
     * place, both arrows are hidden.
     */
    private void initComponent() {
        place_map_next = (ImageView) v.findViewById(R.id.place_map_next);
        place_map_prev = (ImageView) v.findViewById(R.id.place_map_prev);
        place_map_next.setOnClickListener(this);
        place_map_prev.setOnClickListener(this);

        if (currID == 0)
            place_map_prev.setVisibility(View.INVISIBLE);

        if (currID == place.size() - 1)
            place_map_next.setVisibility(View.INVISIBLE);

    }

    /**
     * Requests the map asynchronously; the callback stores it in googleMap, applies the UI
     * settings and draws the current place.
     */
    private void initialiMap() {

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMapTemp) {
                try {
                    googleMap = googleMapTemp;
                    googleMapInit(googleMap);
                    if (place != null && place.size() > 0 && googleMap != null)
                        setData();

                } catch (final Exception e) {
                    Print.log(e);
                }
            }
        });


    }

    /**
     * Turns off the my-location layer and its button and enables zoom controls, the compass, and
     * rotate and zoom gestures; failures are only logged.
     */
    private void googleMapInit(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        try {
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Moves the cursor by one and redraws. Example with 3 places and currID 1: next makes currID
     * 2, shows both arrows, redraws, then hides next because 2 is the last index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_map_next:
                currID++;
                if (currID < place.size()) {
                    place_map_prev.setVisibility(View.VISIBLE);
                    place_map_next.setVisibility(View.VISIBLE);
                    if (googleMap != null)
                        setData();
                    if (currID >= place.size() - 1)
                        place_map_next.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.place_map_prev:
                currID--;
                if (currID >= 0) {
                    place_map_prev.setVisibility(View.VISIBLE);
                    place_map_next.setVisibility(View.VISIBLE);
                    if (googleMap != null)

                        setData();
                    if (currID <= 0)
                        place_map_prev.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Replaces kmlLayer with a layer parsed from the stream and fits the camera to it; if parsing
     * fails, the error is printed and no layer is added.
     */
    private void loadLayer(InputStream inputStream) {

        if (kmlLayer != null) {
            kmlLayer = null;
        }
        try {
            kmlLayer = new KmlLayer(googleMap, inputStream,
                    MainActivity.instance);
            kmlLayer.addLayerToMap();
            moveCameraToKml(kmlLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Functions.accessContainers adds the layer's geometry to the bounds builder. build() throws
     * when nothing was added, and the empty catch then leaves the camera where it was.
     */
    private void moveCameraToKml(KmlLayer kmlLayer) {

        try {
            LatLngBounds.Builder latlngbounds = new LatLngBounds.Builder();
            Functions.accessContainers(kmlLayer.getContainers(), latlngbounds);
            LatLngBounds bounds = latlngbounds.build();
            if (googleMap != null)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds, 50));
        } catch (Exception e) {

        }
    }

    /**
     * Produces the KML stream for one place, from the disk cache when possible, while the main
     * activity's progress dialog is shown.
     */
    private class GetKml extends AsyncTask<Void, Void, InputStream> {
        private int index = 0;
        private boolean isInterrupted = false;

        /**
         * The index is fixed when the task is created, so moving to another place later does not
         * change which KML this task reads.
         */
        public GetKml(int index) {
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            MainActivity.showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(Void... arg0) {

            String url = "";
            // Cache name: Utils.city_UDID, the place id and the last URL path segment, joined by
            // underscores. Example: place id 42 with a URL ending in /files/area.kml gives
            // city_UDID + "_42_area.kml".
            int lastSlash = place.get(index).getPlace_kml().lastIndexOf("/");
            url = place.get(index).getPlace_kml().substring(lastSlash + 1);
            String fileName = Utils.city_UDID + "_"
                    + place.get(index).getPlace_id() + "_" + url;
            InputStream inputStream1 = null;
            // mkdirs also creates any missing parent folders under the external cache directory.
            if (!dirFile.exists())
                dirFile.mkdirs();

            File kmlfile = new File(dirFile, fileName);
            // A cached copy is reused without contacting the network.
            if (kmlfile.exists()) {
                try {
                    inputStream1 = new FileInputStream(kmlfile);
                    return inputStream1;
                } catch (FileNotFoundException e) {
                    return null;
                }

            }
            try {

                InputStream inputStream = new URL(place.get(index)
                        .getPlace_kml().toString()).openStream();

                // Reads the whole body into memory in 16 KB chunks, then writes it to the cache
                // with Functions.saveKml.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();


                Functions.saveKml(dirFile,
                        output.toByteArray(), fileName);
                // The saved file is reopened, so the layer is read from disk like a cached copy.
                if (kmlfile.exists()) {
                    try {
                        inputStream1 = new FileInputStream(kmlfile);
                        return inputStream1;
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }

                return inputStream;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;

            }
        }

        @Override
        protected void onPostExecute(InputStream result) {

            // A null result means the file could not be read or fetched; the dialog is dismissed
            // either way.
            if (result != null && !isCancelled())
                loadLayer(result);

            super.onPostExecute(result);
            MainActivity.dismissProgressDialog();
        }
    }

    /**
     * Turns a directions JSON response into routes, each a list of points with "lat" and "lng"
     * strings, and draws a red line on the map.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;

            // Stays null when the JSON cannot be parsed, and onPostExecute then draws nothing.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    // Each line starts at the place and ends at the device position, so it joins
                    // both markers even where the route's own points stop short of them.
                    points.add(currentlocation);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Functions.getDouble(point.get("lat"));
                        double lng = Functions.getDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    points.add(classlocation);
                    lineOptions.addAll(points);
                    lineOptions.width(2);
                    lineOptions.color(Color.RED);
                }

                // Only the last route's options reach the map, because the line is added once,
                // after the loop. Example: with two routes, only the second is drawn.
                googleMap.addPolyline(lineOptions);

            } else if (result != null) {
                int size = result.size();
            }
        }
    }
}
