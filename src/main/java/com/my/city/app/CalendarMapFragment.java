/*
 * Shows one event from a list on an embedded MapView, with back and forward buttons that step
 * through the list. newInstance packs the list and the starting index into the arguments, and
 * onViewCreated reads them back. It then sets up the shared activity toolbar, wires the buttons
 * and creates the map. The map's async callback onMapReady configures the map controls and draws
 * the current event. Each lifecycle callback is forwarded to the MapView, and every draw goes
 * through setData, which does nothing until the map has arrived.
 */
package com.my.city.app;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

public class CalendarMapFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private Event currentEvent;
    private ArrayList<Event> eventList;
    /**
     * Index into eventList of currentEvent; moveToDifferentEvent changes both together so they
     * never disagree.
     */
    private int eventPosition;

    private View rootView;

    private MapView mapView;
    private GoogleMap googleMap;

    //View
    private ImageView backImage;
    private ImageView forwardImage;

    /**
     * The list travels in the arguments as a Serializable, so Event must be serializable, and
     * position is expected to be a valid index into it.
     */
    public static CalendarMapFragment newInstance(ArrayList<Event> eventList, int position) {
        CalendarMapFragment fragment = new CalendarMapFragment();

        Bundle args = new Bundle();
        args.putSerializable("eventList", eventList);
        args.putInt("eventPosition", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fields are set only when a list is present; the position is read together with
            // it so currentEvent matches that index.
            if (bundle.getSerializable("eventList") != null) {
                eventList = (ArrayList<Event>) bundle.getSerializable("eventList");
                eventPosition = bundle.getInt("eventPosition");
                currentEvent = eventList.get(eventPosition);
            }
        }

        // The order matters: initToolbar reads currentEvent's title, initUI needs rootView and
        // eventList, and initMap comes last so that onMapReady can redraw with the buttons already
        // bound.
        initToolbar();
        initUI();
        initMap(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle events forwarded to it; each override here and below
        // passes one on after calling super.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView lives inside this fragment's view, so it is destroyed together with that
        // view rather than in onDestroy.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
            case R.id.iv_forward:
                moveToDifferentEvent(view.getId());
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            // The my-location layer and its button follow the permission check, because
            // setMyLocationEnabled(true) needs location permission to be granted.
            if (isLocationPermissionEnable()) {
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                this.googleMap.setMyLocationEnabled(false);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            this.googleMap.getUiSettings().setCompassEnabled(true);
            this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
            this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // This is the first draw, because any earlier setData call returns at once while
            // googleMap is still null.
            setData();
        }
    }

    /**
     * Greys out and disables whichever button sits at an end of the list. For example, with 3
     * events at position 0, back turns light grey and is disabled while forward keeps the top bar
     * colour. Both backgrounds must be GradientDrawables for the casts to succeed.
     */
    private void enableDisableNavigationImages() {
        GradientDrawable sdBack = (GradientDrawable) backImage.getBackground();
        GradientDrawable sdFrwd = (GradientDrawable) forwardImage.getBackground();

        if (eventPosition == 0) {
            sdBack.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            backImage.setEnabled(false);
        } else {
            sdBack.setColor(Constants.topBar_Color);
            backImage.setEnabled(true);
        }

        if (eventPosition == eventList.size() - 1) {
            sdFrwd.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            forwardImage.setEnabled(false);
        } else {
            sdFrwd.setColor(Constants.topBar_Color);
            forwardImage.setEnabled(true);
        }
    }

    private void moveToDifferentEvent(int imageId) {
        // Back steps down by one and forward steps up by one; staying inside the list depends on
        // the end buttons having been disabled.
        eventPosition = (imageId == R.id.iv_back ? eventPosition - 1 : eventPosition + 1);
        enableDisableNavigationImages();

        currentEvent = eventList.get(eventPosition);
        setData();
    }

    /**
     * Redraws from scratch: it clears the old marker, retitles the toolbar, parses the coordinates
     * with Functions.getDouble, then either centres on a new marker or shows a toast.
     */
    private void setData() {
        if (googleMap == null)
            return;

        googleMap.clear();
        MainActivity.actionbar_tv_title.setText(currentEvent.getEvent_title());

        double latitude = Functions.getDouble(currentEvent.getEvent_latitude());
        double longitude = Functions.getDouble(currentEvent.getEvent_longitude());

        // A zero in either coordinate counts as no location, so latitude 0 with longitude 12 still
        // shows the location-not-found toast.
        if ((latitude != 0) && (longitude != 0)) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(15)
                    .build();
            // The camera animates to zoom 15 on the event, and the marker takes the event title so
            // tapping it shows the name.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
            markerOptions.title(currentEvent.getEvent_title());
            googleMap.addMarker(markerOptions);
        } else {
            Functions.showToast(getContext(), getString(R.string.location_not_found));
        }
    }

    /**
     * Only runs while MainActivity.instance exists, because it writes to the activity's static
     * toolbar views; the back arrow hands off to the activity's back handling.
     */
    private void initToolbar() {
        if (MainActivity.instance != null) {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(currentEvent.getEvent_title());
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.onBackPressed();
                }
            });
        }
    }

    private void initUI() {
        LinearLayout llNavigation = (LinearLayout) rootView.findViewById(R.id.ll_navigationButtons);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        forwardImage = (ImageView) rootView.findViewById(R.id.iv_forward);

        // The navigation row appears only when there is more than one event. With a single event
        // the buttons are hidden and get no listeners, so enableDisableNavigationImages never
        // runs.
        if (eventList.size() > 1) {
            llNavigation.setVisibility(View.VISIBLE);

            backImage.setVisibility(View.VISIBLE);
            forwardImage.setVisibility(View.VISIBLE);

            backImage.setOnClickListener(this);
            forwardImage.setOnClickListener(this);

            enableDisableNavigationImages();
        } else {
            llNavigation.setVisibility(View.GONE);

            backImage.setVisibility(View.GONE);
            forwardImage.setVisibility(View.GONE);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.map);
        // The saved state goes to MapView.onCreate as the MapView expects, and getMapAsync later
        // calls onMapReady on this fragment.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }
}
