/*
 * Lets the user choose the location for a report by dragging a map, typing an address, picking an
 * autocomplete suggestion or jumping to the device position, then validates it and passes the
 * coordinates to OnpAddNotes_Fr. Every camera move is debounced by 500 ms, then writes the map
 * centre into userLocationLat/userLocationLong and geocodes it into the street, city, state and
 * zip fields. Typed addresses and picked suggestions run the other way: they fill the fields and
 * move the camera, and ignoredCameraMove stops that move from overwriting the fields. On Next the
 * fields and coordinates are checked against a KML polygon or a 100-mile city radius, saved to
 * AppPreference and the notes fragment replaces this one.
 */
package com.my.city.app.ONP;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OnpLocation_Fr extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    /**
     * Chooses the boundary test in onNextButton (KML polygon when true, distance radius when
     * false) and whether MapZoomToCenter fits bounds or centres on the city.
     */
    public static boolean isKMLAvail = false;
    /**
     * Static, so the value outlives this fragment; setData resets it to 2 each time the form is
     * shown.
     */
    public static int radioChecked = 2;
    /**
     * Limit in miles, compared with the distance from the first MainActivity.cityInfo entry to the
     * chosen point.
     */
    final double cityRadious = 100D;
    /**
     * Debounce delay shared by camera changes and typed text: only a change followed by 500 ms of
     * quiet reaches the geocoder.
     */
    private final long DELAY = 500; // in ms
    /**
     * The chosen point; 0,0 means no location yet, and these are the values saved and handed to
     * the notes fragment. lastSelected* mirror them after each camera settle and are zeroed
     * together with them when no location can be found.
     */
    public double userLocationLat = 0D, userLocationLong = 0D, lastSelectedLat = 0D, lastSelectedLong = 0D;
    boolean performing = false;
    /**
     * Set in onPause and consumed once in onResume, so backFromSetting runs only when the fragment
     * comes back from being paused.
     */
    boolean isFromPause = false;
    /**
     * Lets anonymous callbacks detach and reattach this fragment as the street field's
     * TextWatcher, since `this` inside them is the callback.
     */
    OnpLocation_Fr selfRef = this;
    private EditText Pole_numEdt;
    private AutoCompleteTextView Street_Edt;
    private EditText mCityEdt, mZipEdt, mStateEdt;

    private ImageView nextBT, iv_current_location, iv_center_location;

    private GoogleMap googleMap;
    private LatLngBounds bounds = null;
    private KmlLayer kmlLayer;
    private Marker marker = null;
    private View v;
    private MapView mMapView;
    /**
     * Backing list of the autocomplete adapter; it is cleared and refilled in place so the
     * adapter, which holds this same list, sees the new results.
     */
    private ArrayList<GeoResult> addressModelArrayList = new ArrayList<>();
    private AutocompleteAddressAdapter autocompleteAddressAdapter;
    private boolean disableTextWatcher = false;
    /**
     * When true, a point outside the polygon or radius blocks Next with a toast; when false it is
     * accepted anyway.
     */
    private boolean isLocationINCity;

    /**
     * Cancelled on each new qualifying keystroke when it is non-null.
     */
    private Connection searchAddressTextAPI = null;
    private RelativeLayout rl_current_location;
    /**
     * One-shot flag: the next debounced camera settle updates the coordinates but skips the
     * address lookup, then clears the flag.
     */
    private boolean ignoredCameraMove = false;

    /**
     * True after a typed address is searched, whether or not the search succeeds. It is cleared by
     * a camera-driven lookup or a suggestion pick, and when true Next asks the user to confirm the
     * pin first.
     */
    private boolean locationChangedManaualAddressChanged = false;


    public OnpLocation_Fr() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permission is requested asynchronously; loadMap does nothing while googleMap is still
        // null, which it is until the map's async callback has run.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    loadMap();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPermissionDenied(java.util.List<String> deniedPermissions) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host lifecycle forwarded to it; it is null after onDestroyView.
        if (mMapView != null)
            mMapView.onResume();
        // Pan mode keeps the map from being resized when the keyboard opens over the address
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Coming back from a pause, for example after the user changed location settings, gives
        // the location lookup another try.
        if (isFromPause) {
            isFromPause = false;
            backFromSetting();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the layout's root layout params are not applied against a
        // container.
        return inflater.inflate(R.layout.onp_new_location, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three cases: a pending jump to report list or home pops this fragment; if notes were
        // already reached or no location is required, it forwards straight to the notes step with
        // the current coordinates; otherwise the map form is built.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (Constants.goto_Addnotes || !Constants.isLocation_required) {
            v = view;
            performing = true;
            performNext();
        } else {
            v = view;
            initView(savedInstanceState);
            setData();
        }
    }

    private void initView(final Bundle savedInstanceState) {
        // Case-insensitive, so "YES" or "Yes" also make the city boundary mandatory.
        isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes");
        Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
        Street_Edt = (AutoCompleteTextView) v.findViewById(R.id.Street_Edt);
        mCityEdt = (EditText) v.findViewById(R.id.city);
        mStateEdt = (EditText) v.findViewById(R.id.state);
        mZipEdt = (EditText) v.findViewById(R.id.zip);
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        iv_current_location = (ImageView) v.findViewById(R.id.iv_current_location);
        iv_center_location = (ImageView) v.findViewById(R.id.iv_center_location);
        rl_current_location = (RelativeLayout) v.findViewById(R.id.rl_current_location);
        // Initialise the Maps SDK before the MapView is used.
        MapsInitializer.initialize(getActivity());
        mMapView = (MapView) v.findViewById(R.id.map);
        // The saved state must reach the MapView through onCreate before getMapAsync is called.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.setEnabled(false);
        // Gets to GoogleMap from the MapView and does initialization stuff
        initGoogleMap();
        // Attaches the suggestion adapter, the item-pick handler and this fragment as text
        // watcher, so typing starts suggestion searches from here on.
        setAutoCompleteText();
        Street_Edt.setOnEditorActionListener(this);
        mCityEdt.setOnEditorActionListener(this);
        mStateEdt.setOnEditorActionListener(this);
        mZipEdt.setOnEditorActionListener(this);
    }

    private void initGoogleMap() {
        // When offline the map is never requested and googleMap stays null; onClick calls this
        // again on the next tap.
        if (Constants.isOnline(getActivity()))
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap _googleMap) {
                    googleMap = _googleMap;
                    // Seven saved entries in the order written by saveValidate: street, an empty
                    // slot, latitude, longitude, city, state, zip.
                    String[] onpLocationData = AppPreference.getInstance(getActivity()).getONPLocationData();
                    if (onpLocationData != null && onpLocationData.length == 7)
                        reloadLocalData(onpLocationData);
                }
            });
        else
            Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
    }

    private void setData() {
        // Static field, so reset here in case an earlier screen changed it.
        radioChecked = 2;

        if (Constants.CATEGORY_TYPE.toLowerCase()
                .equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            Pole_numEdt.setVisibility(View.GONE);
        } else {
            Pole_numEdt.setVisibility(View.GONE);
        }
        nextBT.setOnClickListener(this);
        rl_current_location.setOnClickListener(this);
        iv_current_location.setColorFilter(Constants.topBar_Color);
        iv_center_location.setColorFilter(Constants.topBar_Color);
        // The text watcher is already attached by initView, so this prefill starts a suggestion
        // search when the text has at least three characters.
        if (!Constants.Inspect_street.equalsIgnoreCase(""))
            Street_Edt.setText(Constants.Inspect_street);
    }

    private void reloadLocalData(String[] savedData) {
        // Coordinates are stored as strings, and "0" in either one means no point was saved, so
        // the fragment starts with no location.
        if (savedData[2].equalsIgnoreCase("0") || savedData[3].equalsIgnoreCase("0")) {
            userLocationLat = userLocationLong = 0D;
            String MyLocation = "";
            if (Constants.selectedDashboardMenu != null) {
                MyLocation = Constants.selectedDashboardMenu.getDefault_city() + " " + Constants.selectedDashboardMenu.getDefault_state();
            } else if (Constants.selectedMenu != null) {
                MyLocation = Constants.selectedMenu.getDefault_city() + " " + Constants.selectedMenu.getDefault_state();
            }
            // Both branches use the Done action; they differ only in whether Done on the street
            // field runs the address search, which happens only when a default city or state text
            // exists.
            if (MyLocation.trim().length() > 0) {
                Street_Edt.setOnEditorActionListener(this);
                Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                Street_Edt.setOnEditorActionListener(null);
                Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        } else {
            // These strings come from double concatenation in saveValidate, so parseDouble reads
            // them back exactly.
            userLocationLat = Double.parseDouble(savedData[2]);
            userLocationLong = Double.parseDouble(savedData[3]);
            // Net effect: the street is restored only when the saved street entry is non-empty.
            if (!(savedData[0].equalsIgnoreCase("") && savedData[1].equalsIgnoreCase(""))) {
                if (!savedData[0].equalsIgnoreCase("")) {
                    Street_Edt.setText(savedData[0].toString());
                }
            }

            mCityEdt.setText(savedData[4].toString());
            mStateEdt.setText(savedData[5].toString());
            mZipEdt.setText(savedData[6].toString());
            // The restored camera move must not geocode over the restored city, state and zip, so
            // the next settle skips the lookup.
            ignoredCameraMove = true;
            if (userLocationLat != 0.0 && userLocationLong != 0.0) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(userLocationLat, userLocationLong)).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // This is where loadMap first finds googleMap set, because this method runs from
        // onMapReady.
        if (Constants.isOnline(getActivity()))
            loadMap();
        else
            Functions.showToast(getActivity(), "You are offline, Internet is required for this section");

        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {//pole
            Pole_numEdt.setText(savedData[3]);
        }
    }

    private void loadMap() {
        if (googleMap != null) {
            // The blue-dot layer needs the location permission; the built-in locate button is
            // turned off because the layout has its own rl_current_location button.
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);
            // Resets isKMLAvail and, when no point is chosen yet, centres on the device position
            // or the city.
            checkForKMLDownload();
            setMapCameraListener();
        }
    }

    private void setMapCameraListener() {
        // Fires on every camera change, user drags and code-driven moveCamera calls alike, so the
        // work is debounced.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                try {
                    // Same timer field as the text debounce in afterTextChanged, so a camera
                    // change also cancels any pending suggestion search.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer runs on its own thread and the fragment may have been
                            // detached by then.
                            Activity activity = getActivity();
                            if (activity == null)
                                return;
                            // Views and the map may only be touched on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The map centre becomes the chosen point even when the lookup
                                    // is skipped. Example: after a suggestion pick moves the
                                    // camera, this settle stores its coordinates but keeps the
                                    // suggestion's text; the next drag geocodes again.
                                    LatLng cmpPosition = cameraPosition.target;
                                    userLocationLat = cmpPosition.latitude;
                                    userLocationLong = cmpPosition.longitude;
                                    lastSelectedLat = userLocationLat;
                                    lastSelectedLong = userLocationLong;
                                    if (!ignoredCameraMove) {
                                        getAddressLines(userLocationLat, userLocationLong);
                                        locationChangedManaualAddressChanged = false;
                                    } else {
                                        ignoredCameraMove = false;
                                    }
                                }
                            });

                        }
                    }, DELAY);

                } catch (Exception e) {
                    Print.log(e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // Retry getting the map in case it was not obtained earlier, for example because the
            // device was offline.
            if (googleMap == null)
                initGoogleMap();
            if (v == nextBT) {
                // A typed address may not match the pin, so the user confirms first; the negative
                // button has no listener and just closes the dialog so the pin can be adjusted.
                if (locationChangedManaualAddressChanged) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Location");
                    builder.setMessage("You have entered your address manually, please make sure that your location is showing on the map correctly.");
                    builder.setNegativeButton(getString(R.string.lbl_use_pin), null);
                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onNextButton();
                        }
                    });

                    builder.show();

                } else {
                    onNextButton();
                }
            } else if (v == rl_current_location) {
                // The custom locate button takes the device position, or falls back to the city
                // when none is found.
                setUserLocationitNeeded(checkUserLocation());
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void onNextButton() {
        try {
            // Checks run in order: unusable coordinates or an empty street give "cannot determine
            // location"; then all four address fields must be non-empty; then the boundary test
            // decides.
            if (userLocationLat == -1 && userLocationLong == -1 && Street_Edt.getText().toString().trim().length() > 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            } else if ((userLocationLat == 0 && userLocationLong == 0) || Street_Edt.getText().toString().trim().length() == 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            } else if (Street_Edt.getText().toString().trim().length() != 0
                    && mCityEdt.getText().toString().trim().length() != 0
                    && mStateEdt.getText().toString().trim().length() != 0
                    && mZipEdt.getText().toString().trim().length() != 0) {
                // Polygon test against the loaded KML; checkLocationIsUnderRect returns false when
                // no layer is loaded, which counts as outside.
                if (isKMLAvail == true) {
                    if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
                        saveValidate();
                    } else {
                        if (isLocationINCity) {
                            Functions.showToast(getActivity(), getString(R.string.txt_outside_border));
                        } else {
                            saveValidate();
                        }

                    }
                } else {
                    // Radius test around the first cityInfo entry. Example: a point 120 miles away
                    // gives m = 120, which exceeds 100, so it is rejected when the boundary is
                    // mandatory and saved otherwise.
                    double m = 0.0;
                    Location cityLocation = new Location("");
                    cityLocation.setLatitude(Functions
                            .getDouble(MainActivity.cityInfo.get(0).getLatitude()));
                    cityLocation.setLongitude(Functions
                            .getDouble(MainActivity.cityInfo.get(0).getLongitude()));
                    Location userLocation = new Location("");
                    userLocation.setLatitude(userLocationLat);
                    userLocation.setLongitude(userLocationLong);
                    // Distance in Miles
                    m = Functions.getDistanceMile(cityLocation, userLocation);
                    // The 0,0 case was rejected above, so the else branch is reached only when
                    // exactly one coordinate is 0, and it is treated as outside.
                    if (userLocationLat != 0.0 && userLocationLong != 0.0) {
                        if (!(m <= cityRadious)) {
                            if (isLocationINCity) {
                                Functions.showToast(getActivity(), getString(R.string.txt_outside_border));
                            } else {
                                saveValidate();
                            }

                        } else {
                            saveValidate();
                        }
                    } else {
                        if (isLocationINCity) {
                            Functions.showToast(getActivity(), getString(R.string.txt_outside_border));
                        } else {
                            saveValidate();
                        }

                    }
                }
            } else
                Functions.showToast(getActivity(), getActivity().getString(R.string.address_required));
        } catch (Exception e) {
            Print.log(e);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // `&&` binds tighter than `||`, so the Enter test needs both a key-down action and the
            // Enter key code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Functions.hideKeyboard(getActivity());
                // Example of the built query: "12 Main St Springfield,IL 62701".
                String searchText = Street_Edt.getText() + " " + mCityEdt.getText() + "," + mStateEdt.getText() + " " + mZipEdt.getText();

                if (Constants.isOnline(getActivity())) {
                    MainActivity.showProgressDialog();
                    getMapRequest().reverseGeocode(searchText, new MapRequestCallback<GeoResult>() {
                        @Override
                        public void onResult(GeoResult response) {
                            try {
                                // Set on every result, so Next asks for confirmation after any
                                // typed search.
                                locationChangedManaualAddressChanged = true;

                                if (response != null && response.hasLocation()) {
                                    // Keep the street exactly as typed rather than the service's
                                    // formatted text.
                                    response.setFormattedAddress(Street_Edt.getText().toString());
                                    // The camera move below must not geocode the new centre and
                                    // overwrite the fields the user typed.
                                    ignoredCameraMove = true;
                                    moveCameraToSelectedLocation(response);
                                } else {
                                    // On failure the camera only moves when no point is chosen
                                    // yet, since checkForKMLDownload acts only at 0,0.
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
                                if (response_message != null) {
                                    showToast(response_message);
                                } else {
                                    showToast(getString(R.string.error_due_to_error));
                                }
                                locationChangedManaualAddressChanged = true;
                            } catch (Exception e) {
                                Print.log(e);
                            }
                        }
                    });
                } else
                    Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
                // The action is consumed even offline, so the IME does not run its default
                // handling.
                return true;
            }

        } catch (Exception e) {
            Print.logMint("onEditorAction", "onEditorAction", e);
        }
        return false;
    }

    @Override
    public void onPause() {
        // Makes onResume call backFromSetting on return.
        isFromPause = true;
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
        // The location layer is turned off while paused; onStart turns it back on.
        removeMyLocation();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            // Nulled so the lifecycle methods' null checks skip the destroyed view.
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    private void backFromSetting() {
        // Retries only when location is required, location can now be obtained, no point is chosen
        // and the street is empty.
        if (Constants.isLocation_required && BaseActivity.canGetLocation(getActivity()) && userLocationLat == 0D && userLocationLong == 0D && (Street_Edt.getText().toString().trim().length() == 0) && userLocationLat == 0 && userLocationLong == 0) {
            MainActivity.instance.attachStateChangeListener = null;
            loadMap();
        }
    }

    private void saveValidate() {
        // Restores the main activity's slider icon, title and drawer before leaving the location
        // step.
        MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        ((MainActivity) getActivity()).unlockSlidingDrawer();
        // Seven strings in the order reloadLocalData reads back; the second is always empty.
        AppPreference.getInstance(getActivity()).saveONPLocation(Street_Edt.getText().toString(), ""
                , userLocationLat + "", userLocationLong + "", mCityEdt.getText().toString(), mStateEdt.getText()
                        .toString(),
                mZipEdt.getText().toString());
        performNext();
    }

    private void performNext() {
        // The notes fragment receives the coordinates as "userlat" and "userlong".
        Fragment fr = new OnpAddNotes_Fr();
        Bundle bundle = new Bundle();
        bundle.putDouble("userlat", userLocationLat);
        bundle.putDouble("userlong", userLocationLong);
        fr.setArguments(bundle);
        // With this flag set, a later onViewCreated of this fragment forwards to notes again
        // unless a report or home jump flag is set.
        Constants.goto_Addnotes = true;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fr);
        // The back stack entry is named after the fragment currently in content_frame.
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(
                R.id.content_frame).getClass().getName().toString());
        fragmentTransaction.commit();
    }

    public void getAddressLines(Double latitude, Double longitude) {
        // The dialog is dismissed and the button re-enabled at the end of this method, right after
        // the request is issued and not when its callback runs.
        MainActivity.showProgressDialog();
        nextBT.setEnabled(false);
        // Null coordinates or no connection skip the lookup and only show a toast.
        if (latitude != null
                && longitude != null
                && Constants.isOnline(getActivity())) {
            getMapRequest().geocode(latitude, longitude, new MapRequestCallback<GeoResult>() {
                @Override
                public void onResult(GeoResult result) {
                    try {
                        // Detach the watcher so filling the street does not start a suggestion
                        // search.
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
                    if (response_message == null) {
                        Functions.showToast(getActivity(),
                                getActivity()
                                        .getString(
                                                R.string.not_determin_location));
                    } else {
                        Functions.showToast(getActivity(), response_message);
                    }
                    // On failure all four fields are cleared so no stale address remains beside
                    // the new coordinates.
                    blankAddressField();
                }
            });
            // Hides the keyboard using the fragment's root view field, not the tapped view.
            Functions.hideKeyboard(getActivity(), v);
        } else {
            Functions.showToast(getActivity(),
                    getActivity().getString(
                            R.string.not_determin_location));
        }
        MainActivity.dismissProgressDialog();
        nextBT.setEnabled(true);
    }

    private void blankAddressField() {
        try {
            // Same watcher detach as in the geocode callback, so clearing does not start a search.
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

    private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
        // Without a loaded KML layer the point counts as outside.
        boolean liesOnPolygon = false;
        if (kmlLayer != null) {
            LatLng latLng = new LatLng(tempLat, tempLong);
            liesOnPolygon = Functions.liesOnPolygon(Functions.getPolygons(kmlLayer.getContainers()), latLng);
        }
        return liesOnPolygon;
    }

    private void checkForKMLDownload() {
        // Reset before the KML boundary can be used again; the device position is looked up only
        // when no point is chosen yet.
        isKMLAvail = false;
        if (userLocationLat == 0D && userLocationLong == 0D) {
            setUserLocationitNeeded(checkUserLocation());
        }
    }

    private boolean checkUserLocation() {
        // Sources are tried in order: the map's my-location fix, then the application's cached
        // position when location can be obtained, then the city centre. Returns true only for a
        // non-zero device position; in every false case the city centre is left in
        // userLocationLat/userLocationLong.
        if (isLocationPermissionEnable() && googleMap.getMyLocation() != null) {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();
            if (userLocationLat == 0.0D && userLocationLong == 0.0D) {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                return false;
            }
            return true;
        } else if (BaseActivity.canGetLocation(getActivity())) {
            userLocationLat = ((UILApplication) getActivity().getApplication()).getLatitude();
            userLocationLong = ((UILApplication) getActivity().getApplication()).getLongitude();
            if (userLocationLat == 0.0D && userLocationLong == 0.0D) {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                return false;
            }
            return true;
        } else {
            userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
            userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
            return false;
        }
    }

    private void setUserLocationitNeeded(boolean locationgain) {
        try {
            // True zooms to the device position. False zeroes the point so Next rejects it until
            // the user chooses one, then moves the camera to the KML bounds or the city centre.
            if (locationgain) {
                setLocationDependOnZone(true);
            } else {
                userLocationLat = userLocationLong = 0D;
                lastSelectedLat = lastSelectedLong = 0D;
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                // This camera move goes through the camera listener, which stores the map centre
                // as the point after the delay.
                MapZoomToCenter();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The distance decides only whether the street is cleared: a point beyond 100 miles loses its
     * street but is still zoomed to.
     */
    private void setLocationDependOnZone(boolean locationgain) {
        double m = 0.0;
        Location cityLocation = new Location("");
        cityLocation.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
        cityLocation.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
        Location userLocation = new Location("");
        userLocation.setLatitude(userLocationLat);
        userLocation.setLongitude(userLocationLong);
        m = Functions.getDistanceMile(cityLocation, userLocation);
        if (userLocationLat != 0.0 && userLocationLong != 0.0) {
            if (!(m <= cityRadious)) {
                // Outside the city radius: clear the street before zooming
                Street_Edt.setText("");
                setMarkerForZoom();
            } else {
                setMarkerForZoom();
            }
        } else {
            // If either coordinate is 0 the street is cleared and the camera is not moved.
            Street_Edt.setText("");
        }
    }

    private void setMarkerForZoom() {
        // Centres at zoom 16 on the current point; the camera listener then settles and geocodes
        // it.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(userLocationLat,
                        userLocationLong)).zoom(16).build();
        googleMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    private void MapZoomToCenter() {
        if (isKMLAvail) {
            // Fits the stored bounds with 50 px padding when KML is in use; otherwise centres on
            // the first cityInfo entry at zoom 16.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()))).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Shared debounce timer for camera changes and typed text; whichever schedules last cancels
     * the other's pending task.
     */
    private Timer timer = null;

    @Override
    public void afterTextChanged(final Editable editable) {
        try {
            // Searches need at least 3 characters; typing "Ma" neither schedules a search nor
            // cancels a pending one, while "Mai" does both.
            if (editable.length() >= 3) {
                if (timer != null) {
                    timer.cancel();
                }
                if (searchAddressTextAPI != null) {
                    // Drop the request for the previous text so its results cannot arrive after
                    // the new ones.
                    searchAddressTextAPI.cancel(true);
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the timer thread; if the fragment is detached, getActivity
                            // returns null and the exception is caught and logged.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The editable is read when the task runs, so the search uses
                                    // the latest text.
                                    call_getSuggestionAddress(editable.toString());
                                }
                            });
                        } catch (Exception e) {
                            Print.log(e);
                        }
                    }

                }, DELAY);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void call_getSuggestionAddress(String address) {
        if (Constants.isOnline(getActivity()))
            getMapRequest().getAddressSuggestion(address, new MapRequestCallback<ArrayList<GeoResult>>() {
                @Override
                public void onResult(ArrayList<GeoResult> addressModels) {
                    try {
                        // Replace the contents in place, then notify so the dropdown shows the new
                        // list.
                        addressModelArrayList.clear();
                        addressModelArrayList.addAll(addressModels);
                        autocompleteAddressAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }

                @Override
                public void onError(String response_message) {
                    try {
                        if (response_message != null) {
                            Functions.showToast(getActivity(), response_message);
                        } else {
                            Functions.showToast(getActivity(), getString(R.string.not_determin_location));
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
        else
            Functions.showToast(getActivity(), getString(R.string.no_internet));
    }

    private void setAutoCompleteText() {
        autocompleteAddressAdapter = new AutocompleteAddressAdapter(getActivity(),
                addressModelArrayList);
        Street_Edt.setAdapter(autocompleteAddressAdapter);
        Street_Edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    if (addressModelArrayList.get(pos) != null
                            && Street_Edt != null
                            && pos < addressModelArrayList.size()) {
                        GeoResult response = addressModelArrayList.get(pos);
                        // Some suggestions carry no full details and need a second lookup by id
                        // before the map can move.
                        if (response.isAdditionalCallRequired()) {
                            showProgressDialog();
                            getMapRequest().addressById(response, new MapRequestCallback<GeoResult>() {
                                @Override
                                public void onResult(GeoResult result) {
                                    updateMapLocation(result);
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(String response_message) {
                                    dismissProgressDialog();
                                    if (response_message == null) {
                                        Functions.showToast(getContext(), getString(R.string.not_determin_location));
                                    } else {
                                        Functions.showToast(getContext(), response_message);
                                    }
                                }
                            });
                            // While the details load the street is cleared without starting a
                            // search, and the flags are set ahead of updateMapLocation.
                            Street_Edt.removeTextChangedListener(selfRef);
                            Street_Edt.setText("");
                            ignoredCameraMove = true;
                            locationChangedManaualAddressChanged = false;
                            Street_Edt.addTextChangedListener(selfRef);
                        } else {
                            updateMapLocation(response);
                        }
                    }
                    Functions.hideKeyboard(getActivity());
                } catch (Exception e) {
                }
            }
        });
        // Done on the street field runs the address search in onEditorAction; the watcher drives
        // suggestions.
        Street_Edt.setOnEditorActionListener(this);
        Street_Edt.addTextChangedListener(this);
    }

    private void updateMapLocation(GeoResult addressModel) {
        try {
            // The watcher is detached while the fields are filled so the new street starts no
            // suggestion search.
            Street_Edt.removeTextChangedListener(selfRef);
            Street_Edt.setText(addressModel.getStreetLine());
            mCityEdt.setText(addressModel.getCityLine());
            mStateEdt.setText(addressModel.getStateLine());
            mZipEdt.setText(addressModel.getPostalCode());
            // The resulting camera move must not geocode over the chosen address, and no
            // confirmation is needed because the address came from the geocoder.
            ignoredCameraMove = true;
            locationChangedManaualAddressChanged = false;
            moveCameraToSelectedLocation(addressModel);
            Street_Edt.addTextChangedListener(selfRef);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void moveCameraToSelectedLocation(GeoResult googleAddress) {
        try {
            // Only the camera moves here; the camera listener stores these coordinates as the
            // chosen point after the delay.
            double latitude = googleAddress.getLatitude();
            double longitude = googleAddress.getLongitude();
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
        }
    }

    private void addMyLocation() {
        try {
            // Errors are swallowed, such as googleMap still being null before the map is ready.
            if (isLocationPermissionEnable())
                googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns the location layer back on after onPause turned it off.
        addMyLocation();
    }

    private void removeMyLocation() {
        try {
            // Runs from onPause and onDestroy; any exception, such as a null map, is swallowed.
            googleMap.setMyLocationEnabled(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location layer is turned off again when the fragment is destroyed.
        removeMyLocation();
    }

    public void asynAddress() {
    }

}
