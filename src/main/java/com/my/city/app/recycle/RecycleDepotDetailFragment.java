/*
 * Shows the detail screen for one recycling depot: a column of info rows built from the depot
 * passed in the fragment arguments, followed by a satellite map with a pin when the depot has a
 * valid position. onViewCreated binds the views, sets up the shared action bar in MainActivity,
 * then fills the rows and the map. The map is wired in two stages: its fragment is looked up after
 * a post, and markers are drawn once getMapAsync hands back the GoogleMap. A loading mask and
 * progress dialog stay up until the shared webStateCounter drops to zero, as the public add/minus
 * methods move it.
 */
package com.my.city.app.recycle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.DepotObject;
import com.my.city.app.beans.Recycle;
import com.my.city.app.beans.StreamObject;
import com.my.city.app.recycle.viewholder.RecycleInfoViewHolder;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.WorkaroundMapFragment;

import java.util.ArrayList;

public class RecycleDepotDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "data" argument in onCreate; it is the only source of rows and map pins.
     */
    DepotObject depotObject;
    public Recycle fullDetail;
    /**
     * Starts at -1 as a "nothing counted yet" marker, distinct from 0, which is the only value
     * that triggers hiding the mask.
     */
    public MutableLiveData<Integer> webStateCounter = new MutableLiveData<>();

    private View mImageContainer;
    private ImageView mImage;
    private TextView mTitle;
    private LinearLayout mInfoContainer;
    private LinearLayout mInfoContainer2;
    private LayoutInflater inflater;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mMask;

    private GoogleMap googleMap;
    private View mapView;
    private View mapLayout;
    private WorkaroundMapFragment mMapFragment;
    private View moveToCurrentLocation;
    /**
     * Built in setUpMAP from every pin position; zoomToMap reuses it, so it stays null until the
     * map has drawn its markers.
     */
    private LatLngBounds bounds;
    /**
     * Kept so the map fragment can be given the same state when it is created later inside a
     * posted runnable.
     */
    private Bundle savedInstanceState;

    private ArrayList<RecycleInfoViewHolder> infoViewHolders = new ArrayList<>();
    /**
     * Filled by addDepotObjects with the current depot only when its position is valid, so it
     * holds zero or one entry; the map is shown only when it is non-empty.
     */
    private ArrayList<DepotObject> depotObjectArrayListWithValidLatLong = new ArrayList<>();

    public MutableLiveData<Integer> getWebStateCounter() {
        return webStateCounter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments Bundle is present; without it getArguments() is null and creation
        // fails.
        depotObject = getArguments().getParcelable("data");
        fullDetail = getArguments().getParcelable("fullDetail");
        // Hide the mask once all pending web views have finished loading
        webStateCounter.setValue(-1);
        webStateCounter.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer obj) {
                try {
                    Print.printMessage("WebStateCounter : " + obj);
                    // Any value other than 0, including the initial -1, leaves the mask in place.
                    if (obj == 0) {
                        // The 1.5 second delay gives the last loaded content time to render before
                        // the mask is removed; failures, such as the view already being gone, are
                        // ignored.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mMask.setVisibility(View.GONE);
                                    dismissProgressDialog();
                                } catch (Exception e) {
                                }
                            }
                        }, 1500);
                    }
                } catch (Exception e) {
                    Print.log(e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.lyt_recycle_detail, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initUI and updateUI run, because the map fragment created later in
        // addStreamMAP needs it.
        this.savedInstanceState = savedInstanceState;
        // initUI must come first, since updateHeader and updateUI use the views it binds.
        initUI(view, savedInstanceState);
        updateHeader();
        updateUI();
    }

    private void updateHeader() {
        try {
            // The top bar lives in MainActivity as static views, so this fragment restyles it
            // directly; onDestroyView hides the back button again.
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);

            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The back arrow behaves like the system back key; an exception, for
                        // example when already detached, is swallowed.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void initUI(View container, Bundle savedInstanceState) {
        try {
            nestedScrollView = (NestedScrollView) container.findViewById(R.id.nestedScrollView);

            mTitle = container.findViewById(R.id.title);
            mImage = container.findViewById(R.id.image);
            mImageContainer = container.findViewById(R.id.card_view);

            mInfoContainer = container.findViewById(R.id.container_info);
            mInfoContainer2 = container.findViewById(R.id.container_info2);


            swipeRefreshLayout = (SwipeRefreshLayout) container.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setEnabled(false);
            mImage.setVisibility(View.GONE);
            mMask = container.findViewById(R.id.mask);
            swipeRefreshLayout.setEnabled(false);
            // Every scroll change re-fits the camera to the depot bounds, keeping the pin framed
            // while the map moves within the page.
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    zoomToMap();
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void zoomToMap() {
        try {
            // Uses 150 px padding, wider than the 50 px in setUpMAP; until googleMap and bounds
            // both exist the call fails and the catch makes it a no-op.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        } catch (Exception e) {
        }
    }

    private void updateUI() {
        try {
            // The dialog opened here is dismissed only by the webStateCounter observer once the
            // count reaches 0.
            showProgressDialog();
            mTitle.setVisibility(View.GONE);
            mImageContainer.setVisibility(View.GONE);
            setInfoInContainer();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setInfoInContainer() {
        try {
            // Clearing both containers and the holder list first lets this method be rerun without
            // duplicating rows.
            mInfoContainer.removeAllViews();
            mInfoContainer2.removeAllViews();
            infoViewHolders.clear();
            inflater = LayoutInflater.from(getContext());
            // Resets the counter before rows are built, so any loads they report start counting
            // from the -1 marker.
            getWebStateCounter().setValue(-1);
            addDepotObjects();
            addStreamMAP();

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addDepotObjects() {
        DepotObject depotObject = this.depotObject;
        if (depotObject != null) {
            depotObjectArrayListWithValidLatLong.clear();
            // The first row is always added and has no divider; every later row is conditional and
            // adds a divider below itself.
            addStreamUI("UI_DEPORT_2", mInfoContainer, false, depotObject);
            if (depotObject.getDescription().trim().length() > 0) {
                addStreamUI("UI_DEPORT_description", mInfoContainer, true, depotObject);
            }
            if (depotObject.hasHourOperation()) {
                addStreamUI("UI_DEPORT_hour_op", mInfoContainer, true, depotObject);
            }

            if (depotObject.hasWebSite()) {
                addStreamUI("UI_DEPORT_website", mInfoContainer, true, depotObject);
            }
            if (depotObject.getAddress().length() > 0) {
                addStreamUI("UI_DEPORT_address", mInfoContainer, true, depotObject);
            }

            if (depotObject.hasPhoneNumber()) {
                addStreamUI("UI_DEPORT_phonenumber", mInfoContainer, true, depotObject);
            }
            if (depotObject.hasValidLatLng()) {
                // Only a depot with a valid position reaches the map list, which is what makes
                // addStreamMAP show the map at all.
                depotObjectArrayListWithValidLatLong.add(depotObject);
            }
        }


    }


    /**
     * Creates a row holder for the given link type, keeps it in infoViewHolders, attaches its
     * view, and only then calls updateUI so the holder fills a view that is already in the layout.
     */
    private RecycleInfoViewHolder addStreamUI(String link_type, LinearLayout parant, boolean showDivider, StreamObject streamObject) {
        RecycleInfoViewHolder recycleInfoViewHolder = RecycleInfoViewHolder.createUI(this, getActivity(), inflater, fullDetail, streamObject, link_type);
        infoViewHolders.add(recycleInfoViewHolder);
        parant.addView(recycleInfoViewHolder.getView());
        recycleInfoViewHolder.updateUI();
        if (showDivider) {
            parant.addView(inflater.inflate(R.layout.divider, null));
        }
        return recycleInfoViewHolder;

    }


    private void addStreamMAP() {
        try {
            if (depotObjectArrayListWithValidLatLong.size() > 0) {
                // The map layout is inflated once and reused across reruns; onDestroyView sets
                // mapView to null so a new view hierarchy gets a fresh one.
                if (mapView == null) {
                    mapView = getLayoutInflater().inflate(R.layout.recycle_map, null);
                    mapLayout = mapView.findViewById(R.id.mapLayout);
                    mapLayout.setVisibility(View.VISIBLE);
                    moveToCurrentLocation = mapView.findViewById(R.id.moveToCurrentLocation);
                    moveToCurrentLocation.setContentDescription("Move Location");
                    moveToCurrentLocation.setOnClickListener(this);
                }
                // Show Map
                mInfoContainer.addView(mapView);// insert at last position
                mInfoContainer.addView(inflater.inflate(R.layout.divider, null));
                // Deferred with post so the lookup of the map fragment by id runs after mapView
                // has been added to the container.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMapFragment = (WorkaroundMapFragment) getChildFragmentManager()
                                .findFragmentById(R.id.map);
                        mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                            @Override
                            public void onTouch() {
                                // Stops the scroll view from taking the touch, so drags on the map
                                // pan the map instead of scrolling the page.
                                nestedScrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        });
                        mMapFragment.onCreate(savedInstanceState);
                        mMapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap paramGoogleMap) {
                                try {
                                    googleMap = paramGoogleMap;
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                    try {
                                        googleMap.setMyLocationEnabled(true);
                                    } catch (SecurityException e) {
                                        Print.log(e);
                                    }
                                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    googleMap.getUiSettings().setCompassEnabled(true);
                                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                                    // Redraws pins now that the map exists; the call below at the
                                    // end of addStreamMAP runs before this callback, while
                                    // googleMap is still null.
                                    setUpMAP();
                                } catch (Exception e) {
                                    Print.log(e);
                                }

                            }

                        });
                    }
                });
                setUpMAP();
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }


    private void setUpMAP() {
        try {
            if (googleMap != null) {
                // Removes earlier markers so a rerun does not stack duplicate pins.
                googleMap.clear();
            }
            if (depotObjectArrayListWithValidLatLong.size() > 0) {
                mapLayout.setVisibility(View.VISIBLE);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // With one depot in the list, the bounds span a single point, and the camera
                // centres on that pin.
                for (int i = 0; i < depotObjectArrayListWithValidLatLong.size(); i++) {
                    DepotObject depotObject = depotObjectArrayListWithValidLatLong.get(i);
                    LatLng latLng = depotObjectArrayListWithValidLatLong.get(i).getLatLng();
                    // A null position is skipped, so it neither adds a pin nor widens the bounds.
                    if (latLng != null) {
                        builder.include(latLng);
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(latLng);
                        // Anchoring at (0.5, 0.5) puts the icon's centre, not its bottom edge, on
                        // the coordinate.
                        markerOptions.anchor(0.5f, .5f);
                        markerOptions.title(depotObject.getTitle());
                        if (depotObject.getAddress().trim().length() > 0) {
                            markerOptions.snippet(depotObject.getAddress());
                        }
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_icon_mappin));
                        googleMap.addMarker(markerOptions);
                        // Set inside the loop, but the map holds a single info-window listener, so
                        // each pass replaces the previous one with the same behaviour: tapping a
                        // pin's info window asks Functions.showDirection for directions to that
                        // pin's position and title.
                        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                try {
                                    Functions.showDirection(getContext(), marker.getPosition(), marker.getTitle());
                                } catch (Exception e) {
                                    Print.log(e);
                                }
                            }
                        });

                    }
                }
                // If every position was null, build() throws IllegalStateException; the catch then
                // skips the camera move.
                bounds = builder.build();
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 50));
            } else {
                // Hides the map area when no depot has a usable position.
                mapLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Adds one pending load. From the -1 marker it jumps to 1, not 0: for two loads the counter
     * goes -1 → 1 → 2, and the mask would stay up if the first step landed on 0.
     */
    public void addWebViewStateCount() {
        Integer _value = this.webStateCounter.getValue();
        if (_value == -1) {
            this.webStateCounter.setValue(_value + 2);
        } else {
            this.webStateCounter.setValue(_value + 1);
        }
    }

    /**
     * Removes one pending load, clamped so it never goes below 0. Continuing the example, 2 → 1 →
     * 0, and reaching 0 hides the mask; a call made while the counter is still -1 also sets it to
     * 0.
     */
    public void minusWebViewStateCount() {
        Integer _value = this.webStateCounter.getValue();
        if (_value > 0) {
            this.webStateCounter.setValue(_value - 1);
        } else {
            this.webStateCounter.setValue(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map fragment is a child of this fragment, so it is removed explicitly along with
            // the view.
            if (mMapFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .remove(mMapFragment).commit();
            }
            mapView = null;
            // Undoes the back button shown in updateHeader, since the action bar is shared with
            // other screens.
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            if (UILApplication.application != null)
                UILApplication.application.setIsOpenCameraGalleryApp(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View arg0) {

    }
}
