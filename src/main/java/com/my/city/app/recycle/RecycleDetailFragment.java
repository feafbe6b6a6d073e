/*
 * Shows the detail screen for one recyclable material: the summary item from the fragment
 * arguments supplies a material id, the full record is fetched from the detail API, and rows built
 * from it fill two vertical containers, with depot locations shown on a Google map. Control runs
 * from onViewCreated through initUI, updateHeader and fetchDataIfNessary into callDetailAPI or
 * straight to updateUI, and then into setInfoInContainer, which rebuilds every row in a fixed
 * order. A mask and a progress dialog stay up until webStateCounter reaches 0; its observer is
 * registered in onCreate. The depot lists filled by addStreamObjects feed the depot rows and the
 * map, and setUpMAP stores marker bounds that zoomToMap reuses, while onClick moves the same map.
 */
package com.my.city.app.recycle;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetMaterialDetailAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.DepotObject;
import com.my.city.app.beans.Recycle;
import com.my.city.app.beans.StreamObject;
import com.my.city.app.recycle.viewholder.RecycleInfoViewHolder;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.WorkaroundMapFragment;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the map's move-to-location button, which addStreamMAP
 * registers.
 */
public class RecycleDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTitle;

    private NestedScrollView nestedScrollView;
    private ImageView mImage;
    /**
     * Summary item read from the "data" argument; only its material id is used, to request the
     * full record.
     */
    private Recycle mData;


    private View mImageContainer;

    private LinearLayout mInfoContainer;
    private LinearLayout mInfoContainer2;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Full record from the detail API. It lives on the fragment instance, so when the view is
     * rebuilt, for example on return from a depot screen on the back stack, fetchDataIfNessary
     * redraws from it instead of calling the API again. It is also handed to the depot screen.
     */
    public Recycle fullDetail;
    private GetMaterialDetailAPIController controller;
    /**
     * Pending-load counter behind the mask: -1 means nothing counted yet, 0 means done and
     * triggers the delayed hide in the observer from onCreate, and positive values count
     * outstanding work reported through addWebViewStateCount and minusWebViewStateCount.
     */
    public MutableLiveData<Integer> webStateCounter = new MutableLiveData<>();

    public MutableLiveData<Integer> getWebStateCounter() {
        return webStateCounter;
    }

    /**
     * Every row holder created by addUI and addStreamUI for the current render; it is cleared at
     * the start of each rebuild.
     */
    private ArrayList<RecycleInfoViewHolder> infoViewHolders = new ArrayList<>();
    private View mMask;
    private ArrayList<StreamObject> streamDetailList;
    private LayoutInflater inflater;
    /**
     * Subset of depotObjectArrayList whose coordinates pass hasValidLatLng; it decides whether the
     * map is shown and which markers and bounds it gets.
     */
    private ArrayList<DepotObject> depotObjectArrayListWithValidLatLong = new ArrayList<>();
    private View mapView;
    private View mapLayout;
    private View moveToCurrentLocation;
    private WorkaroundMapFragment mMapFragment;
    private GoogleMap googleMap;
    private MapView mMapView;
    /**
     * Camera bounds around all markers, set by setUpMAP and reused by zoomToMap on each scroll.
     */
    private LatLngBounds bounds;
    private ArrayList<DepotObject> depotObjectArrayList;
    /**
     * True once any addUI section is added during a rebuild; if it stays false, setInfoInContainer
     * forces the counter to 0 so the mask still clears.
     */
    private boolean hasAnyInfo = false;
    /**
     * Kept from onViewCreated so the map fragment, which is set up later inside a posted runnable,
     * can be given the same state in its onCreate.
     */
    private Bundle savedInstanceState;

    public RecycleDetailFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if no arguments were set; callers must supply a bundle with a Recycle parcelable
        // under "data".
        mData = getArguments().getParcelable("data");
        // Starts at -1 rather than 0, so the observer below does not hide the mask before any
        // loading has been counted.
        webStateCounter.setValue(-1);
        // Observed with the fragment as owner, so updates arrive only while the fragment is at
        // least started, and the observer survives view rebuilds.
        webStateCounter.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                try {
                    Print.printMessage("WebStateCounter : " + integer);
                    // Only the exact value 0 ends loading; -1 and positive counts leave the mask
                    // and the dialog up.
                    if (integer == 0) {
                        // Hides the mask and the dialog 1500 ms after the counter hits 0; an
                        // exception here, such as when the view is already gone, is swallowed.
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

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.lyt_recycle_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // initUI must run first, because updateUI and the row builders use the views it looks up.
        initUI(view, savedInstanceState);
        updateHeader();
        fetchDataIfNessary();

    }

    private void fetchDataIfNessary() {

        try {
            // Redraws from the cached detail if one exists; otherwise it fetches the detail, and
            // updateUI then runs from the success callback.
            if (fullDetail == null) {
                callDetailAPI();
            } else {
                updateUI();
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }

    private void callDetailAPI() {

        try {

            // The controller is created once and reused by later calls, such as a refresh.
            if (controller == null) {
                controller = GetMaterialDetailAPIController.getController(getActivity());
            }
            // Request parameters are set before startWebService, which sends them.
            controller.postData(mData.getMaterialId(), Constants.ITEM_MENU_ID);

            controller.startWebService(new WebControllerCallback<Recycle>() {
                @Override
                public void onTokenExp() {

                }

                @Override
                public void pre() {
                    showProgressDialog();

                }

                @Override
                public void postSuccess(Recycle data) {
                    // Success does not dismiss the progress dialog directly; updateUI shows it
                    // again, and it closes only when webStateCounter reaches 0.
                    fullDetail = data;
                    updateUI();
                }

                @Override
                public void postFail(APIController apiController, String response_message) {

                    // The failure paths close the dialog at once and report through a toast; rows
                    // from an earlier load, if any, stay as they were.
                    dismissProgressDialog();
                    Functions.showToast(getActivity(), response_message);

                }

                @Override
                public void onNetworkError() {

                    dismissProgressDialog();
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void updateUI() {


        try {
            // Shows the dialog for the rebuild; the counter observer dismisses it.
            showProgressDialog();
            mTitle.setText(fullDetail.getTitle());
            fullDetail.setImage(getContext(), mImage);
            // A blank image string hides the whole image card instead of leaving an empty frame.
            if (fullDetail.getImage().trim().length() == 0) {
                mImageContainer.setVisibility(View.GONE);
            } else {
                mImageContainer.setVisibility(View.VISIBLE);
            }

            setInfoInContainer();

        } catch (Exception e) {
            Print.log(e);
        }

    }


    private void setInfoInContainer() {

        try {

            // A fresh depot list for each rebuild; addStreamObjects fills it, so it must run
            // before addDepotObjects.
            depotObjectArrayList = new ArrayList<>();
            // Both containers are emptied so that a repeated call, such as after a refresh, does
            // not duplicate rows.
            mInfoContainer.removeAllViews();
            mInfoContainer2.removeAllViews();
            infoViewHolders.clear();
            inflater = LayoutInflater.from(getContext());
            // Reset to -1 so that counts from the previous render do not carry over.
            getWebStateCounter().setValue(-1);
            hasAnyInfo = false;

            // The call order here is the display order: drop-off, then streams and depots, then
            // the map in the first container, followed there by special instructions and
            // did-you-know; the reduce, reuse, recycle, rot and rethink sections go into the
            // second container.
            addDropOffInstruction();
            addStreamObjects();
            addDepotObjects();
            // Must follow addStreamObjects, which fills the valid-coordinate list that decides
            // whether the map is added.
            addStreamMAP();

            addSpeicalInstraction();
            addDidYouKnow();
            addReduceInfo();
            addResueInfo();
            addRecycleInfo();
            addRotInfo();
            addRethinkInfo();
            // With no addUI section there may be nothing to count down, so the counter is set to 0
            // to clear the mask.
            if (!hasAnyInfo) {
                webStateCounter.setValue(0);
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Adds one clickable row per depot to the first container, in stream order and without
     * dividers.
     */
    private void addDepotObjects() {

        for (int i = 0; i < depotObjectArrayList.size(); i++) {

            DepotObject object = depotObjectArrayList.get(i);

            // Passing a DepotObject where a StreamObject is declared compiles only because
            // DepotObject is assignable to StreamObject.
            RecycleInfoViewHolder holder = addStreamUI("UI_DEPORT", mInfoContainer, false, object);

            holder.setClickAction(new RecycleInfoViewHolder.ClickAction() {
                @Override
                public void onClick(DepotObject object) {

                    // Opens the depot screen with the chosen depot and the full detail, replacing
                    // the main content frame.
                    RecycleDepotDetailFragment fragment = new RecycleDepotDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", object);
                    bundle.putParcelable("fullDetail", fullDetail);
                    fragment.setArguments(bundle);

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    // The back stack entry lets the back button return here; this fragment's view
                    // is then rebuilt and redrawn from fullDetail.
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        }

    }

    private void addStreamMAP() {

        try {

            // If no depot has valid coordinates, no map row is added at all.
            if (depotObjectArrayListWithValidLatLong.size() > 0) {

                // The map layout is inflated once per view lifetime and reused on later rebuilds;
                // onDestroyView nulls it so that a new view inflates a fresh one.
                if (mapView == null) {

                    mapView = getLayoutInflater().inflate(R.layout.recycle_map, null);
                    mapLayout = mapView.findViewById(R.id.mapLayout);
                    mapLayout.setVisibility(View.VISIBLE);
                    moveToCurrentLocation = mapView.findViewById(R.id.moveToCurrentLocation);
                    moveToCurrentLocation.setContentDescription("Move to location");
                    moveToCurrentLocation.setOnClickListener(this);
                }
                // Added again on each rebuild because setInfoInContainer removed it from the
                // container.
                mInfoContainer.addView(mapView);
                mInfoContainer.addView(inflater.inflate(R.layout.divider, null));

                // The lookup runs after the current pass, once the map layout added above is in
                // the container.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {


                        mMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                        mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                            @Override
                            public void onTouch() {
                                // Stops the scroll view from taking over touch events, so drags
                                // pan the map instead of scrolling the page.
                                nestedScrollView.requestDisallowInterceptTouchEvent(true);

                            }
                        });

                        // Gives the map fragment the state that was saved with this fragment's
                        // view.
                        mMapFragment.onCreate(savedInstanceState);


                        mMapFragment.getMapAsync(new OnMapReadyCallback() {

                            @SuppressWarnings("MissingPermission")
                            @Override
                            public void onMapReady(GoogleMap mGoogleMap) {
                                try {
                                    googleMap = mGoogleMap;

                                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                    try {
                                        // Throws SecurityException when location permission is
                                        // missing; the map then works without the my-location
                                        // layer.
                                        googleMap.setMyLocationEnabled(true);
                                    } catch (SecurityException e) {
                                        Print.log(e);
                                    }
                                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                                    // The built-in location button is off; the layout's own
                                    // moveToCurrentLocation button, handled in onClick, takes its
                                    // place.
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    googleMap.getUiSettings().setCompassEnabled(true);
                                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                                    setUpMAP();
                                } catch (Exception e) {
                                    Print.log(e);
                                }


                            }
                        });
                    }
                });

                // Draws at once for the case where googleMap is already set from an earlier load;
                // onMapReady draws again once the map is ready.
                setUpMAP();


            }
        } catch (Exception e) {
            Print.log(e);
        }


    }

    private void addStreamObjects() {

        try {

            // Cleared here on each rebuild; depotObjectArrayList was already recreated by
            // setInfoInContainer.
            depotObjectArrayListWithValidLatLong.clear();
            if (fullDetail.hasStreamDetail()) {
                streamDetailList = fullDetail.getStreamDetailList();

                for (int i = 0; i < streamDetailList.size(); i++) {

                    StreamObject streamObject = streamDetailList.get(i);
                    // Each stream gets a header row with no divider, then one row ending in a
                    // divider for each part it has: the description if it is non-blank, backyard
                    // composing, set-out time and landfill cart.
                    addStreamUI("UI_STREAM", mInfoContainer, false, streamObject);

                    if (streamObject.getDescription().trim().length() > 0) {
                        addStreamUI("UI_STREAM_description", mInfoContainer, true, streamObject);
                    }

                    if (streamObject.hasBackYardComposing()) {
                        addStreamUI("UI_STREAM_backyard", mInfoContainer, true, streamObject);
                    }

                    if (streamObject.hasSetOutTime()) {
                        addStreamUI("UI_STREAM_setouttime", mInfoContainer, true, streamObject);
                    }

                    if (streamObject.hasLandFillCart()) {
                        addStreamUI("UI_STREAM_land_fill_cart", mInfoContainer, true, streamObject);
                    }

                    if (streamObject.hasDepotDetails()) {
                        // Every depot goes to the row list; only depots that pass hasValidLatLng
                        // also go to the map list.
                        ArrayList<DepotObject> list = streamObject.getDepotList();
                        depotObjectArrayList.addAll(list);
                        for (DepotObject depot : list) {
                            if (depot.hasValidLatLng()) {
                                depotObjectArrayListWithValidLatLong.add(depot);
                            }
                        }

                    }
                }
            }


        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Like the other single-section builders below, this adds one holder-backed row when the
     * detail reports the matching section, and it catches and logs its own failure so that one bad
     * section does not stop the rest.
     */
    private void addRethinkInfo() {
        try {
            if (fullDetail.hasRethinkInfo()) {
                addUI("UI_TYPE_RETHINK", mInfoContainer2, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addRotInfo() {
        try {
            if (fullDetail.hasRotInfo()) {
                addUI("UI_TYPE_ROT", mInfoContainer2, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addRecycleInfo() {
        try {
            if (fullDetail.hasRecycleInfo()) {
                addUI("UI_TYPE_RECYCLE_INFO", mInfoContainer2, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addResueInfo() {
        try {
            if (fullDetail.hasReuse()) {
                addUI("UI_TYPE_REUSE", mInfoContainer2, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }


    private void addReduceInfo() {
        try {
            if (fullDetail.hasReduce()) {
                addUI("UI_TYPE_REDUCE", mInfoContainer2, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addDidYouKnow() {
        try {
            if (fullDetail.hasDidYouKnow()) {
                addUI("UI_TYPE_DID_YOU_KNOW", mInfoContainer, true);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addSpeicalInstraction() {

        try {
            if (fullDetail.hasSpecialInstraction()) {
                addUI("UI_TYPE_SPECIAL_INSTRACTION", mInfoContainer, true);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addLandFillGrayCart() {

        try {
            if (fullDetail.hasLandFillGrayCart()) {
                addUI("UI_TYPE_LAND_FILL_GRAY_CART", mInfoContainer, true);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addDropOffInstruction() {

        try {
            if (fullDetail.hasDropOffInstruction()) {
                addUI("UI_TYPE_DROP_OFF", mInfoContainer, true);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }


    private void addSetOutTime() {

        try {
            if (fullDetail.hasSetOutTime()) {
                addUI("UI_TYPE_SET_OUT_TIME", mInfoContainer, true);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Builds a whole-record section: the holder is created with this fragment and a null stream
     * object, attached to the given container, then filled by updateUI. Unlike addStreamUI, it
     * marks hasAnyInfo.
     */
    private void addUI(String type, LinearLayout mInfoContainer, boolean addDivider) {


        RecycleInfoViewHolder holder = RecycleInfoViewHolder.createUI(this, getActivity(), inflater, fullDetail, null, type);

        infoViewHolders.add(holder);
        mInfoContainer.addView(holder.getView());
        holder.updateUI();
        if (addDivider) {
            mInfoContainer.addView(inflater.inflate(R.layout.divider, null));
        }
        hasAnyInfo = true;
    }

    private void initUI(View view, Bundle savedInstanceState) {

        try {
            nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
            mTitle = (TextView) view.findViewById(R.id.title);
            mImage = (ImageView) view.findViewById(R.id.image);
            mImageContainer = view.findViewById(R.id.card_view);
            mInfoContainer = (LinearLayout) view.findViewById(R.id.container_info);
            mInfoContainer2 = (LinearLayout) view.findViewById(R.id.container_info2);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

            // Pull to refresh is disabled; the refresh listener below refetches the detail and
            // runs only if the layout is enabled again.
            swipeRefreshLayout.setEnabled(false);
            // The image starts hidden; updateUI passes it to fullDetail.setImage once data is
            // loaded.
            mImage.setVisibility(View.GONE);
            mMask = view.findViewById(R.id.mask);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(false);
                    callDetailAPI();
                }
            });


            // Each scroll change fits the camera to the depot bounds again, keeping the markers in
            // view while the page moves.
            nestedScrollView.setOnScrollChangeListener(new  View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    zoomToMap();

                }
            });

        } catch (Exception e) {
            Print.log(e);
        }

    }

    private void zoomToMap() {

        try {
            // Uses 150 px of padding, wider than the 50 px of the first fit in setUpMAP. Before
            // the map and bounds exist, the call throws and the exception is ignored.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        } catch (Exception e) {

        }
    }

    private void setUpMAP() {

        try {

            // Clears old markers so that a redraw from onStart or a rebuild does not stack
            // duplicates.
            if (googleMap != null)
                googleMap.clear();

            if (depotObjectArrayListWithValidLatLong.size() > 0) {

                mapLayout.setVisibility(View.VISIBLE);

                // The bounds grow to cover every depot point; for example, depots at (1,1) and
                // (3,2) give a box with its south-west corner at (1,1) and its north-east corner
                // at (3,2).
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < depotObjectArrayListWithValidLatLong.size(); i++) {

                    DepotObject object = depotObjectArrayListWithValidLatLong.get(i);

                    LatLng latLng = depotObjectArrayListWithValidLatLong.get(i).getLatLng();


                    if (latLng != null) {

                        builder.include(latLng);


                        MarkerOptions option = new MarkerOptions().position(latLng);
                        // An anchor of 0.5,0.5 centres the pin image on the coordinate rather than
                        // on its bottom edge.
                        option.anchor(0.5f, 0.5f);
                        option.title(object.getTitle());

                        // The address becomes the info-window snippet only when it is non-blank.
                        if (object.getAddress().trim().length() > 0) {
                            option.snippet(object.getAddress());
                        }
                        option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_icon_mappin));
                        googleMap.addMarker(option);

                        // Set on every pass with the same behaviour; tapping any marker's info
                        // window opens directions to that marker's position and title.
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

                // build() throws if no point was included, which here happens only when every
                // getLatLng returned null; the catch below logs it.
                bounds = builder.build();

                // The first fit leaves 50 px around the markers.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));


            } else {
                // mapLayout exists only after addStreamMAP has inflated the map, hence the null
                // check.
                if (mapLayout != null)
                    mapLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }

    private void updateHeader() {
        try {
            // MainActivity's top-bar views are static fields shared by every screen, so this
            // screen sets the colour, title, phone and back button itself, and onDestroyView hides
            // the back button again.
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            // A back tap goes through the activity's normal back handling.
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {

                    }

                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Same as addUI but for a stream or depot row: the holder gets the object and is returned, so
     * that callers such as addDepotObjects can attach a click action. It does not set hasAnyInfo.
     */
    private RecycleInfoViewHolder addStreamUI(String type, LinearLayout mInfoContainer, boolean addDivider, StreamObject object) {


        RecycleInfoViewHolder holder = RecycleInfoViewHolder.createUI(this, getActivity(), inflater, fullDetail, object, type);

        infoViewHolders.add(holder);
        mInfoContainer.addView(holder.getView());
        holder.updateUI();
        if (addDivider) {
            mInfoContainer.addView(inflater.inflate(R.layout.divider, null));
        }

        return holder;
    }


    @Override
    public void onStart() {
        super.onStart();

        try {
            // Redraws the markers each time the fragment starts, for example on return from
            // another screen; with no valid depots, it hides the map layout if one exists.
            setUpMAP();
            if (UILApplication.application != null) {
                // Set to true while this screen is started, and back to false in onDestroyView.
                UILApplication.application.setIsOpenCameraGalleryApp(true);
            }
        } catch (Exception e) {

        }


    }

    @Override
    public void onClick(View v) {

        try {

            if (v.getId() == R.id.moveToCurrentLocation) {
                // Prefers the map's live my-location fix and falls back to the stored last user
                // location when there is none.
                Location location = googleMap.getMyLocation();

                LatLng target = null;
                if (location != null) {
                    target = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    target = AppPreference.getInstance(getContext()).getUserLastLocation();
                }

                // Animates to zoom level 16 on that point; a null googleMap throws, and the error
                // is logged.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(16).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        } catch (Exception e) {
            Print.log(e);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map fragment is removed explicitly and mapView is nulled, so the next view
            // inflates a new map layout instead of reusing one tied to the destroyed view.
            if (mMapFragment != null)
                getChildFragmentManager().beginTransaction().remove(mMapFragment).commit();
            mapView = null;
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            if (UILApplication.application != null) {
                UILApplication.application.setIsOpenCameraGalleryApp(false);
            }
        } catch (Exception e) {

        }

    }

    /**
     * From -1, the first increment jumps straight to 1, so the count never passes through 0 on the
     * way up: -1 goes to 1, then 2, and two minus calls bring it to 1 and then 0, which triggers
     * the hide.
     */
    public void addWebViewStateCount() {
        Integer value = webStateCounter.getValue();

        if (value == -1) {
            webStateCounter.setValue(value + 2);
        } else {
            webStateCounter.setValue(value + 1);
        }
    }

    /**
     * Never goes below 0: at 0 or -1 it sets 0, so a decrement that arrives before any increment
     * also ends loading.
     */
    public void minusWebViewStateCount() {
        Integer value = webStateCounter.getValue();

        if (value > 0) {
            webStateCounter.setValue(value - 1);
        } else {
            webStateCounter.setValue(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
