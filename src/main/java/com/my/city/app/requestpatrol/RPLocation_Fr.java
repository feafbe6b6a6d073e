/*
 * A fragment where the user picks the location for a request patrol. They can pan a map, whose
 * centre is looked up to fill street, city, state and zip, or type an address, which gets
 * debounced autocomplete suggestions and an address lookup that moves the map.
 * userLocationLat/userLocationLong hold the chosen point and are shared by every path.
 * ignoredCameraMove and locationChangedManaualAddressChanged tell the camera listener and the Next
 * button how the point was chosen. The flow is onCreate (clear address), then
 * onViewCreated/initView, then async map ready, reloadLocalData and loadMap (camera listener).
 * Next validates the point against a KML polygon or a city radius, writes it into the
 * RequestPatrol and opens the next step.
 */
package com.my.city.app.requestpatrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.kml.KmlLayer;
import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.BaseActivity;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.AutocompleteAddressAdapter;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.MapRequestCallback;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RPLocation_Fr extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    private EditText Pole_numEdt;
    private AutoCompleteTextView Street_Edt;
    private EditText mCityEdt, mStateEdt, mZipEdt;
    private ImageView nextBT;
    /**
     * Set from Constants.location_in_city_mandatory ("yes", any case). When true, Next refuses a
     * point outside the border; when false it shows nothing and saves anyway.
     */
    private boolean isLocationINCity;
    /**
     * Root view of the inflated layout, kept so initView can look up children and getAddressLines
     * can hide the keyboard for it.
     */
    private View v;

    /**
     * Static, so the value is shared by every instance. It chooses between the polygon test and
     * the radius test in onNextButton, and between bounds and city-centre zoom in MapZoomToCenter.
     * checkForKMLDownload resets it to false.
     */
    public static boolean isKMLAvail = false;

    private GoogleMap googleMap;
    private KmlLayer kmlLayer;

    private MapView mMapView;

    /**
     * Static value that setData resets to 2 each time the view is built.
     */
    public static int radioChecked = 2;


    private RequestPatrol requestPatrol;
    /**
     * Largest allowed result of Functions.getDistanceMile between the city centre and the chosen
     * point. For example, a distance of 120 fails the check and 80 passes.
     */
    final double cityRadious = 100;
    private ImageView iv_current_location, iv_center_location;

    private RelativeLayout rl_current_location;

    boolean performing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same RequestPatrol object travels on to the next fragment, so edits here are visible
        // there. getArguments() must carry it under "data".
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        // Writes "0" coordinates, which reloadLocalData and onNextButton read as "no location
        // chosen".
        resetData();

        // If permission is granted before the map is ready, loadMap returns at once because
        // googleMap is still null. reloadLocalData calls loadMap again once the map arrives.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    loadMap();
                } catch (Exception e) {
                    // do nothing
                }
            }

            @Override
            public void onPermissionDenied(java.util.List<String> deniedPermissions) {

            }
        });
    }

    /**
     * Clears the address text and sets both coordinates to the string "0". Errors are only logged,
     * so a missing RequestPatrol does not stop onCreate.
     */
    private void resetData() {
        try {
            requestPatrol.setStreetAddress("");
            requestPatrol.setCity("");
            requestPatrol.setState("");
            requestPatrol.setZip("");
            requestPatrol.setAddressLat("0");
            requestPatrol.setAddressLng("0");
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded by hand. onPause and onDestroyView do
        // the same.
        if (mMapView != null) mMapView.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A pause followed by a resume may mean the user visited location settings.
        // backFromSetting retries the map setup if a location is now available.
        if (isFromPause) {
            isFromPause = false;
            backFromSetting();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.onp_new_location, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;

        initView(savedInstanceState);

        setData();
    }

    private void initView(final Bundle savedInstanceState) {

        // Case-insensitive: "YES" also turns on the in-city requirement.
        isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes");

        Pole_numEdt = v.findViewById(R.id.Pole_numEdt);
        Street_Edt = v.findViewById(R.id.Street_Edt);
        mCityEdt = v.findViewById(R.id.city);
        mStateEdt = v.findViewById(R.id.state);
        mZipEdt = v.findViewById(R.id.zip);
        nextBT = v.findViewById(R.id.rai_nextBt);

        iv_current_location = v.findViewById(R.id.iv_current_location);
        iv_center_location = v.findViewById(R.id.iv_center_location);

        rl_current_location = v.findViewById(R.id.rl_current_location);

        // MapView.onCreate gets the saved state here because onCreateView only inflates. The
        // onResume call makes the map render even though the fragment's own onResume has not run
        // yet.
        MapsInitializer.initialize(getActivity());
        mMapView = v.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.setEnabled(false);

        // When offline, googleMap stays null. Tapping the current-location button calls
        // initGoogleMap again.
        if (Constants.isOnline(getActivity())) initGoogleMap();
        else Functions.showToast(getActivity(), "You are offline, Internet is required for this section");

        setAutoCompleteText();

        // Done, search or Enter in any of the four address fields starts an address lookup in
        // onEditorAction.
        Street_Edt.setOnEditorActionListener(this);
        mCityEdt.setOnEditorActionListener(this);
        mStateEdt.setOnEditorActionListener(this);
        mZipEdt.setOnEditorActionListener(this);

    }


    /**
     * Used as the whole adapter list, so call_getSuggestionAddress clears and refills it in place
     * rather than replacing it.
     */
    private Marker marker = null;
    private ArrayList<GeoResult> addressModelArrayList = new ArrayList<>();
    private AutocompleteAddressAdapter autocompleteAddressAdapter;
    private boolean disableTextWatcher = false;

    /**
     * Map setup is asynchronous. Until onMapReady stores googleMap, any method that touches the
     * map either checks for null or fails inside its try block.
     */
    private void initGoogleMap() {
        try {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap _googleMap) {
                    googleMap = _googleMap;
                    if (requestPatrol != null) reloadLocalData(requestPatrol);

                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setData() {
        radioChecked = 2;
        // Both branches hide the pole-number field, so it is hidden whatever the category.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            Pole_numEdt.setVisibility(View.GONE);
        } else {
            Pole_numEdt.setVisibility(View.GONE);

        }

        nextBT.setOnClickListener(this);
        rl_current_location.setOnClickListener(this);
        iv_current_location.setColorFilter(Constants.topBar_Color);
        iv_center_location.setColorFilter(Constants.topBar_Color);

        // A non-empty Constants.Inspect_street prefills the street. The text watcher is already
        // attached by setAutoCompleteText, so this text can start a suggestion request.
        if (!Constants.Inspect_street.equalsIgnoreCase("")) {
            Street_Edt.setText(Constants.Inspect_street);

        }
    }

    /**
     * Called once the map is ready. "0" for either stored coordinate means nothing was chosen, so
     * the fields stay empty; otherwise the saved address is shown and the camera is placed on it.
     */
    private void reloadLocalData(RequestPatrol savedData) {
        if (savedData.getAddressLat().equalsIgnoreCase("0") || savedData.getAddressLng().equalsIgnoreCase("0")) {
            userLocationLat = 0;
            userLocationLong = 0;

            Street_Edt.setOnEditorActionListener(this);
            Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);

        } else {
            userLocationLat = Double.parseDouble(savedData.getAddressLat());
            userLocationLong = Double.parseDouble(savedData.getAddressLng());


            if (!savedData.getStreetAddress().equalsIgnoreCase("")) {
                Street_Edt.setText(savedData.getStreetAddress());

            }
            mCityEdt.setText(savedData.getCity());
            mStateEdt.setText("" + savedData.getState());
            mZipEdt.setText("" + savedData.getZip());


            // Marks the next camera change as made by code, so the listener keeps these restored
            // fields instead of replacing them with a fresh lookup.
            ignoredCameraMove = true;

            // The check against 0 is on the parsed numbers. A stored "0.0" passes the string check
            // above but still skips the camera move here.
            if (userLocationLat != 0 && userLocationLong != 0) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        if (Constants.isOnline(getActivity())) loadMap();
        else
            Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
    }

    /**
     * Does nothing until the map exists. Called from the permission grant, from reloadLocalData
     * and from backFromSetting.
     */
    private void loadMap() {

        if (googleMap != null) {
            // setMyLocationEnabled throws a SecurityException without location permission, hence
            // the guard.
            if (isLocationPermissionEnable()) {
                googleMap.setMyLocationEnabled(true);

            }
            // The built-in location button is hidden; rl_current_location does that job through
            // onClick.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);

            googleMap.getUiSettings().setCompassEnabled(true);

            // With no point chosen yet (both coordinates 0), this tries to centre on the device
            // location.
            checkForKMLDownload();

            // Registered last, after the camera may already have been moved.
            setMapCameraListener();
        }
    }

    /**
     * Debounces camera changes: each change cancels the pending task and schedules a new one DELAY
     * ms later. Only the resting position is looked up; for example, a drag of many frames ending
     * at (40.0, -75.0) makes one lookup about 500 ms after the last frame.
     */
    private void setMapCameraListener() {

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                try {
                    // The timer field is shared with afterTextChanged, so a camera change also
                    // cancels a pending suggestion request, and the other way round.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // Timer tasks run on a background thread. The fields and views
                                // must be touched on the UI thread, so the work hops there.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            LatLng centerLatLng = cameraPosition.target;
                                            userLocationLat = centerLatLng.latitude;
                                            userLocationLong = centerLatLng.longitude;
                                            // lastSelected* are written on every settled camera
                                            // move, including ones made by code.
                                            lastSelectedLat = userLocationLat;
                                            lastSelectedLong = userLocationLong;

                                            // a camera move made by code is skipped once without a lookup
                                            if (!ignoredCameraMove) {
                                                getAddressLines(userLocationLat, userLocationLong);
                                                // A point chosen by panning is trusted, so Next will
                                                // not show the manual-address confirmation.
                                                locationChangedManaualAddressChanged = false;
                                            } else ignoredCameraMove = false;

                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }, DELAY);
                } catch (Exception e) {
                    Print.log(e);
                }
            }
        });
    }

    /**
     * The chosen point. (0, 0) means none chosen; onNextButton also treats (-1, -1) with non-empty
     * street text as a failed lookup.
     */
    public double userLocationLat = 0, userLocationLong = 0, lastSelectedLat = 0, lastSelectedLong = 0;

    /**
     * Only read by MapZoomToCenter when isKMLAvail is true.
     */
    private LatLngBounds bounds = null;

    @Override
    public void onClick(View v) {
        try {
            if (v == nextBT) {
                // Set when the point came from typed text through onEditorAction. The user must
                // then confirm or go back; "use pin" just closes the dialog so they can adjust the
                // map.
                if (locationChangedManaualAddressChanged) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Confirm Location");
                    alertDialogBuilder.setMessage("You have entered your address manually, please make sure that your location is showing on the map correctly.");
                    alertDialogBuilder.setNegativeButton(getString(R.string.lbl_use_pin), null);
                    alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onNextButton();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    onNextButton();
                }


            } else if (v == rl_current_location) {
                // Retries map setup if it failed offline earlier. getMapAsync is asynchronous, so
                // googleMap can still be null for the check that follows.
                if (googleMap == null) {
                    if (Constants.isOnline(getActivity())) initGoogleMap();
                    else
                        Functions.showToast(getActivity(), "You are offline, Internet is required for this section");

                }

                // Picks the device location or the city centre, then moves the camera or reports
                // failure.
                boolean isFoundAddresss = checkUserLocation();
                setUserLocationitNeeded(isFoundAddresss);
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. First a failed lookup
     * (-1, -1) with text, then no point (0, 0) or empty street, then any empty address field, then
     * the border test. Only a point that passes (or a failed border test when the border is
     * optional) reaches saveValidate.
     */
    private void onNextButton() {
        try {
            if (userLocationLat == -1 && userLocationLong == -1 && Street_Edt.getText().toString().trim().length() > 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));

            } else if ((userLocationLat == 0 && userLocationLong == 0) || Street_Edt.getText().toString().trim().length() == 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));

            } else if (Street_Edt.getText().toString().trim().length() == 0 || mCityEdt.getText().toString().trim().length() == 0 || mStateEdt.getText().toString().trim().length() == 0 || mZipEdt.getText().toString().trim().length() == 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.address_required));

            } else {
                // Polygon test against the KML layer. It returns false when no layer is loaded,
                // which counts as outside.
                if (isKMLAvail) {
                    if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) saveValidate();
                    else {
                        if (isLocationINCity)
                            Functions.showToast(getActivity(), getString(R.string.txt_outside_border));
                        else saveValidate();
                    }

                } else {
                    // Radius test: distance from the first cityInfo entry's coordinates. For
                    // example, a point 120 from the centre fails against cityRadious 100, while 40
                    // passes; a zero latitude or longitude also counts as outside.
                    Location city_point = new Location("");
                    city_point.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
                    city_point.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

                    Location addressLocation = new Location("");
                    addressLocation.setLatitude(userLocationLat);
                    addressLocation.setLongitude(userLocationLong);
                    double distance = Functions.getDistanceMile(city_point, addressLocation);

                    if (userLocationLat == 0 || userLocationLong == 0 || distance > cityRadious) {
                        if (isLocationINCity)
                            Functions.showToast(getActivity(), getString(R.string.txt_outside_border));
                        else saveValidate();

                    } else saveValidate();
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Done and Search come with their action ids; a hardware Enter arrives as a key event
            // instead. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Functions.hideKeyboard(getActivity());
                // Joined as "street city,state zip", for example "12 Main St Springfield,IL
                // 62701". Empty fields leave their separators in place.
                String address = Street_Edt.getText() + " " + mCityEdt.getText() + "," + mStateEdt.getText() + " " + mZipEdt.getText();

                if (Constants.isOnline(getActivity())) {
                    MainActivity.showProgressDialog();
                    getMapRequest().reverseGeocode(address, new MapRequestCallback<GeoResult>() {
                        @Override
                        public void onResult(GeoResult result) {
                            try {
                                // Set in both outcomes, so a later Next asks for confirmation of
                                // the typed address.
                                locationChangedManaualAddressChanged = true;
                                if (result != null && result.hasLocation()) {
                                    // Keeps the user's own street text as the formatted address
                                    // instead of the service's version.
                                    result.setFormattedAddress(Street_Edt.getText().toString());
                                    // Skips the camera listener's lookup for this programmatic
                                    // move, so the typed fields are not overwritten.
                                    ignoredCameraMove = true;
                                    moveCameraToSelectedLocation(result);
                                } else {
                                    // On failure, falls back to centring on the device location if
                                    // no point is chosen yet.
                                    checkForKMLDownload();
                                    showToast(getString(R.string.error_due_to_error));
                                }
                                MainActivity.dismissProgressDialog();
                            } catch (Exception e) {
                                Print.log(e);
                            }
                        }

                        @Override
                        public void onError(String response_message) {
                            try {
                                MainActivity.dismissProgressDialog();
                                checkForKMLDownload();
                                if (response_message != null) showToast(response_message);
                                else showToast(getString(R.string.error_due_to_error));

                                locationChangedManaualAddressChanged = true;
                            } catch (Exception e) {
                                Print.log(e);
                            }
                        }
                    });
                } else {
                    Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
                }

                return true;
            }
        } catch (Exception e) {
            Print.logMint("onEditorAction", "onEditorAction", e);
        }
        return false;
    }

    /**
     * Set by onPause and consumed by the next onResume.
     */
    boolean isFromPause = false;

    @Override
    public void onPause() {
        isFromPause = true;
        if (mMapView != null) mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Retries map setup only when location can now be read and nothing is chosen: no coordinates
     * and an empty street.
     */
    private void backFromSetting() {
        if (BaseActivity.canGetLocation(getActivity())) {
            if (userLocationLat == 0 && userLocationLong == 0 && Street_Edt.getText().toString().trim().length() == 0 && userLocationLat == 0 && userLocationLong == 0) {
                loadMap();
            }
        }
    }

    /**
     * Handle to this fragment as the TextWatcher, usable inside anonymous callbacks. It is the
     * same instance added by setAutoCompleteText, so removeTextChangedListener(selfRef) detaches
     * it.
     */
    RPLocation_Fr selfRef = this;

    /**
     * Copies the trimmed fields and the current coordinates into the shared RequestPatrol before
     * moving on. The coordinates are stored as decimal strings, for example 40.0 becomes "40.0".
     */
    private void saveValidate() {
        requestPatrol.setStreetAddress(Street_Edt.getText().toString().trim());
        requestPatrol.setCity(mCityEdt.getText().toString().trim());
        requestPatrol.setState(mStateEdt.getText().toString().trim());
        requestPatrol.setZip(mZipEdt.getText().toString().trim());
        requestPatrol.setAddressLat("" + userLocationLat);
        requestPatrol.setAddressLng("" + userLocationLong);

        performNext();
    }

    /**
     * Replaces content_frame with the next step and puts it on the back stack, so Back returns
     * here. commitAllowingStateLoss keeps the commit from throwing if the activity state was
     * already saved.
     */
    private void performNext() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            RPSegmentBasicInfo2Fragment fragment = new RPSegmentBasicInfo2Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", requestPatrol);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
            Print.logMint("", "openRequestPatrolSegment", e);
        }
    }

    /**
     * Looks up the address for a point and fills the four fields from the result. Offline or with
     * a null coordinate, it only shows the "cannot determine location" toast.
     */
    public void getAddressLines(Double latitude, Double longitude) {
        MainActivity.showProgressDialog();
        nextBT.setEnabled(false);

        if (latitude != null && longitude != null && Constants.isOnline(getActivity())) {
            getMapRequest().geocode(latitude, longitude, new MapRequestCallback<GeoResult>() {
                @Override
                public void onResult(GeoResult result) {
                    try {
                        // The watcher is detached while the fields are filled, so the geocoded
                        // text does not start a suggestion request; it is reattached afterwards.
                        Street_Edt.removeTextChangedListener(selfRef);
                        Street_Edt.setText(result.getStreetLine());
                        mCityEdt.setText(result.getCityLine());
                        mStateEdt.setText(result.getStateLine());
                        mZipEdt.setText(result.getPostalCode());
                        Street_Edt.addTextChangedListener(selfRef);
                    } catch (Exception e) {
                        Print.log(e);
                    }

                }

                @Override
                public void onError(String response_message) {
                    if (response_message == null)
                        Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                    else Functions.showToast(getActivity(), response_message);

                    // A failed lookup empties all four fields. onNextButton then rejects Next
                    // until an address is supplied.
                    blankAddressField();
                }
            });

            Functions.hideKeyboard(getActivity(), v);

        } else Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));

        // These run once geocode has been called, not from its callbacks, so the dialog and the
        // button do not wait for the result.
        MainActivity.dismissProgressDialog();
        nextBT.setEnabled(true);
    }

    /**
     * Empties all four address fields with the text watcher detached, so clearing does not start a
     * suggestion request.
     */
    private void blankAddressField() {
        try {
            Street_Edt.removeTextChangedListener(selfRef);
            Street_Edt.setText("");
            mCityEdt.setText("");
            mStateEdt.setText("");
            mZipEdt.setText("");
            Street_Edt.addTextChangedListener(selfRef);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * True only when a KML layer is loaded and the point lies inside one of its polygons, as
     * decided by Functions.liesOnPolygon.
     */
    private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
        if (kmlLayer != null) {
            LatLng filtering_point = new LatLng(tempLat, tempLong);
            return Functions.liesOnPolygon(Functions.getPolygons(kmlLayer.getContainers()), filtering_point);
        } else return false;
    }

    /**
     * Resets the KML flag. When no point is chosen yet (both coordinates 0), it also tries to
     * centre the map on the user's position.
     */
    private void checkForKMLDownload() {
        isKMLAvail = false;

        if (userLocationLat == 0 && userLocationLong == 0) {
            boolean isFoundAddresss = checkUserLocation();
            setUserLocationitNeeded(isFoundAddresss);
        }
    }

    /**
     * Sets userLocation* from the first available source: the map's my-location fix when
     * permission is granted, otherwise the application's stored coordinates when location can be
     * read, otherwise the city centre. Returns true only when a real non-zero fix was found; every
     * fallback to the city centre returns false.
     */
    private boolean checkUserLocation() {
        boolean isLocationFind;
        if (isLocationPermissionEnable() && googleMap.getMyLocation() != null) {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();

            // A (0, 0) fix is treated as no fix.
            if (userLocationLat == 0 && userLocationLong == 0) {
                isLocationFind = false;
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());

            } else isLocationFind = true;

        } else {
            if (BaseActivity.canGetLocation(getActivity())) {
                userLocationLat = ((UILApplication) getActivity().getApplication()).getLatitude();
                userLocationLong = ((UILApplication) getActivity().getApplication()).getLongitude();

                if (userLocationLat == 0 && userLocationLong == 0) {
                    isLocationFind = false;
                    userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                    userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());

                } else isLocationFind = true;

            } else {
                isLocationFind = false;
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
            }
        }

        return isLocationFind;
    }

    /**
     * A real fix is checked against the city radius. Without one, the point is cleared to (0, 0),
     * a toast is shown and the map is centred on the city, so Next keeps refusing until a point is
     * picked.
     */
    private void setUserLocationitNeeded(boolean isLocationFind) {
        try {
            if (isLocationFind) {
                setLocationDependOnZone(isLocationFind);

            } else {
                userLocationLat = 0;
                userLocationLong = 0;
                lastSelectedLat = 0;
                lastSelectedLong = 0;
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                MapZoomToCenter();
            }
        } catch (Exception e) {
            Print.log(e);

        }
    }

    /**
     * Fix farther than cityRadious from the city centre: the street is cleared but the camera
     * still moves there. Inside the radius: the camera moves. The camera change then triggers the
     * listener's address lookup.
     */
    private void setLocationDependOnZone(boolean isLocationFind) {
        Location city_point = new Location("");
        city_point.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
        city_point.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

        Location addressLocation = new Location("");
        addressLocation.setLatitude(userLocationLat);
        addressLocation.setLongitude(userLocationLong);
        double distance = Functions.getDistanceMile(city_point, addressLocation);

        if (userLocationLat == 0 || userLocationLong == 0 || distance > cityRadious) {
            Street_Edt.setText("");
            if (userLocationLat != 0 && userLocationLong != 0) {
                setMarkerForZoom();
            }
        } else setMarkerForZoom();
    }

    /**
     * Places the camera on userLocation* at zoom 16. Unless ignoredCameraMove is set, this leads
     * to a debounced address lookup.
     */
    private void setMarkerForZoom() {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)).zoom(16).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * With KML available, fits the border bounds with 50 px padding; otherwise centres on the
     * first cityInfo entry at zoom 16. The bounds path needs bounds to be set, since it is read
     * as-is.
     */
    private void MapZoomToCenter() {

        if (isKMLAvail) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()))).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    public void asynAddress() {
    }

    /**
     * Debounce delay in milliseconds, shared by camera changes and typing.
     */
    final private long DELAY = 500;
    private Timer timer = null;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * True for one camera change made by code, so the listener skips a single lookup and then
     * clears the flag.
     */
    private boolean ignoredCameraMove = false;
    /**
     * True when the point came from a typed-address lookup; false after a map pan or a suggestion
     * pick. It decides whether Next shows the confirmation dialog.
     */
    private boolean locationChangedManaualAddressChanged = false;

    @Override
    public void afterTextChanged(final Editable editable) {
        try {
            // Fewer than 3 characters schedules nothing. A task already pending from earlier
            // typing is still left to run.
            if (editable.length() >= 3) {
                if (timer != null) {
                    timer.cancel();
                }
                if (searchAddressTextAPI != null) {
                    searchAddressTextAPI.cancel(true);
                }
                // Each keystroke restarts the delay, so typing "Mai" then "Main" within 500 ms
                // queries only "Main".
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The Editable is read when the task runs, so the
                                            // query uses the latest text, not the text at
                                            // scheduling time.
                                            call_getSuggestionAddress(editable.toString());
                                        }
                                    });
                                } catch (Exception e) {
                                    Print.log(e);
                                }
                            }
                        },
                        DELAY
                );
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private Connection searchAddressTextAPI = null;

    /**
     * Asks the map service for suggestions and shows them through the shared list and its adapter.
     * Offline, it only shows a toast.
     */
    private void call_getSuggestionAddress(String address) {

        if (Constants.isOnline(getActivity())) {
            getMapRequest().getAddressSuggestion(address, new MapRequestCallback<ArrayList<GeoResult>>() {
                @Override
                public void onResult(ArrayList<GeoResult> result) {
                    try {
                        addressModelArrayList.clear();
                        addressModelArrayList.addAll(result);
                        autocompleteAddressAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }

                @Override
                public void onError(String response_message) {
                    try {
                        if (response_message != null) Functions.showToast(getActivity(), response_message);
                        else Functions.showToast(getActivity(), getString(R.string.not_determin_location));
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
        } else Functions.showToast(getActivity(), getString(R.string.no_internet));

    }

    /**
     * Wires the suggestion dropdown to addressModelArrayList and adds this fragment as the street
     * field's text watcher. Programmatic fills elsewhere detach and reattach this same watcher.
     */
    private void setAutoCompleteText() {
        autocompleteAddressAdapter = new AutocompleteAddressAdapter(getActivity(), addressModelArrayList);
        Street_Edt.setAdapter(autocompleteAddressAdapter);
        Street_Edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    if (addressModelArrayList.get(pos) != null && Street_Edt != null && pos < addressModelArrayList.size()) {
                        GeoResult addressModel = addressModelArrayList.get(pos);
                        // Some suggestions lack full details, so a second lookup by id fetches
                        // them before the map moves. Meanwhile the street is cleared, and the next
                        // camera move is marked as made by code.
                        if (addressModel.isAdditionalCallRequired()) {
                            showProgressDialog();
                            getMapRequest().addressById(addressModel, new MapRequestCallback<GeoResult>() {
                                @Override
                                public void onResult(GeoResult result) {

                                    updateMapLocation(result);

                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(String response_message) {
                                    dismissProgressDialog();
                                    if (response_message == null)
                                        Functions.showToast(getContext(), getString(R.string.not_determin_location));
                                    else Functions.showToast(getContext(), response_message);
                                }
                            });
                            Street_Edt.removeTextChangedListener(selfRef);
                            Street_Edt.setText("");
                            ignoredCameraMove = true;
                            locationChangedManaualAddressChanged = false;
                            Street_Edt.addTextChangedListener(selfRef);
                        } else {
                            updateMapLocation(addressModel);
                        }
                    }
                    Functions.hideKeyboard(getActivity());
                } catch (Exception e) {
                }
            }
        });
        Street_Edt.setOnEditorActionListener(this);
        Street_Edt.addTextChangedListener(this);
    }

    /**
     * Fills the four fields from a result with the watcher detached, then moves the camera there.
     * The move is marked as made by code, so the listener does not overwrite the picked address,
     * and as not manual, so Next skips the confirmation.
     */
    private void updateMapLocation(GeoResult addressModel) {
        Street_Edt.removeTextChangedListener(selfRef);
        Street_Edt.setText(addressModel.getStreetLine());
        mCityEdt.setText(addressModel.getCityLine());
        mStateEdt.setText(addressModel.getStateLine());
        mZipEdt.setText(addressModel.getPostalCode());
        ignoredCameraMove = true;
        locationChangedManaualAddressChanged = false;
        moveCameraToSelectedLocation(addressModel);
        Street_Edt.addTextChangedListener(selfRef);
    }

    /**
     * Centres the map at zoom 16 on the result's coordinates. Failures, such as a null map, are
     * ignored silently.
     */
    private void moveCameraToSelectedLocation(GeoResult googleAddress) {
        try {
            double dest_lat = googleAddress.getLatitude();
            double dest_lon = googleAddress.getLongitude();

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(dest_lat, dest_lon)).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
        }
    }

}
