/*
 * Lets the user choose a location with a map and a street, city, state and zip form, then passes
 * it on. In issue-submission mode it saves the location and opens RaiAddNotes_Fr; in the
 * waste-address modes it calls waste-address services and either opens the waste calendar or goes
 * back. The "from" argument picks the mode, which sets the layout, toolbar, how the map is
 * restored and where Next leads. Camera moves and street typing share one 500 ms Timer debounce:
 * settled moves look up the address at the map center, and typing fetches suggestions. The flags
 * ignoredCameraMove, isDefaultLocation and locationChangedManaualAddressChanged decide which of
 * these sources wins. A KML zone layer, downloaded and cached on disk, sets the camera bounds and
 * the inside-city check, and nearby reported issues are drawn as map clusters with info windows.
 */
package com.my.city.app.RAI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.kml.KmlLayer;
import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.BaseActivity;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.account.NotificationPreferencesFragment;
import com.my.city.app.adapter.AutocompleteAddressAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.CheckDuplicateIssueAPIController;
import com.my.city.app.apicontroller.DeleteUserAccountAPIController;
import com.my.city.app.apicontroller.GetSearchNearestIssueAPIController;
import com.my.city.app.apicontroller.SaveWasteAddressAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.beans.NearestIssue;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.TrashInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.MapRequestCallback;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.wastercalendar.apicontroller.GetWasteAddressZonesAPIController;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;
import com.my.city.app.wastercalendar.fragment.WasteCalendarFragment;
import com.my.city.helper.DefaultClusterRenderer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fragment is its own click handler, its own editor-action handler for the four address
 * fields, and the street field's TextWatcher. The watcher is attached and detached through selfRef
 * so that fields filled by code do not start a suggestion search.
 */
public class RaiLocation_Fr extends BaseFragment
    implements
      View.OnClickListener,
      TextWatcher,
      TextView.OnEditorActionListener
{

    public static String TAG = "RaiLocation_Fr";
    private View v;
    SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Static, so every instance shares it. checkForKMLDownload sets it, and onNextButton,
     * setLocationDependOnZone and MapZoomToCenter read it to choose between the polygon test and
     * the distance test from the city center.
     */
    public static boolean isKMLAvail;
    private LatLngBounds bounds;
    private ImageView iv_center_location, iv_current_location, iv_zone_location;
    /**
     * Distance limit in miles from the first cityInfo center, measured with
     * Functions.getDistanceMile and used only when no KML zone is available. For example, a point
     * 120 miles out fails because 120 > 100, and a point 80 miles out passes.
     */
    final double cityRadious = 100;
    private RelativeLayout rl_current_location, rl_zone_location;
    /**
     * Both debounces use this delay and share the single timer field. A camera settle and a
     * keystroke less than 500 ms apart therefore cancel each other's pending task, and only the
     * later one runs.
     */
    private final long DELAY = 500;// in ms
    /**
     * The location currently chosen. A value of 0,0 means "no location" everywhere in this class:
     * the camera is not moved, the issue is reported as undetermined, and the nearest-issue check
     * is forced. onNextButton also rejects -1,-1 when the street has text.
     */
    public double userLocationLat = 0, userLocationLong = 0;
    private AutoCompleteTextView Street_Edt;
    private EditText mCityEdt, mStateEdt, mZipEdt,Pole_numEdt;
    private TextInputLayout poleNumberLayout;
    private View nextBT;
    /**
     * Static. setData resets it to 2, and callSubmitAPI saves the comparison radioChecked == 1 as
     * the first value of the stored location.
     */
    public static int radioChecked = 2;
    /**
     * Copies of the debounced camera center. setUserLocationitNeeded zeroes them together with
     * userLocation when no fix can be found.
     */
    public double lastSelectedLat = 0.0, lastSelectedLong = 0.0;
    boolean performing = false;
    /**
     * Set in onPause and read once afterwards, by onResume or by attachedToWindowListener, to run
     * backFromSetting when the user returns from system settings.
     */
    boolean isFromPause = false;
    /**
     * The handle used to remove and re-add this fragment as the street field's TextWatcher.
     * Programmatic setText calls happen between the removal and the re-add, so they never schedule
     * a suggestion search.
     */
    RaiLocation_Fr selfRef = this;
    private View noMapLayout;
    private Marker marker = null;
    private AutocompleteAddressAdapter autocompleteAddressAdapter;
    private ArrayList<GeoResult> addressModelArrayList = new ArrayList<>();
    /**
     * Replaced with a new Timer after each cancel, because a cancelled java.util.Timer rejects
     * further schedule calls with IllegalStateException.
     */
    private Timer timer = new Timer();
    /**
     * True when Constants.location_in_city_mandatory equals "yes", ignoring case. It controls
     * whether the zone button is shown and whether an outside-border location is rejected in
     * onNextButton.
     */
    private boolean isLocationINCity;
    private MapWrapperLayout mapWrapperLayout;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private static File dirFile = null;
    private KmlLayer kmlLayer;
    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;

    /**
     * The cluster item the user tapped most recently. The item-click listener sets it, and both
     * the info-window adapter and the info-window click listener read it. It stays null until the
     * first tap.
     */
    private ClusterItemBean clickedClusterItem;
    private ClusterManager<ClusterItemBean> clusterManager;
    /**
     * Rebuilt from nearestDataList on every populateClusterManager call before it is handed to the
     * cluster manager.
     */
    private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<>();
    /** location was changed using search or so. this will let us know that came from there**/
    private boolean locationChangedManaualAddressChanged;
    /** the next camera move was triggered programmatically and should not reload the address */
    private boolean ignoredCameraMove = false;
    /**
     * Starts true and is recomputed by checkNearIssueReportRequired.
     * fetchNearestRAIReportsIfRequired fetches nearby issues only while it is true, so small pans
     * at close zoom do not refetch.
     */
    private boolean isCallNearestIssuesTypeSearch = true;
    /**
     * Replaced by each successful nearest-issue fetch. Each cluster item stores its position in
     * this list, and the info window and detail screen look the issue up by that position.
     */
    private ArrayList<NearestIssue> nearestDataList = new ArrayList<>();
    /**
     * The KML download currently running. checkForKMLDownload cancels it before starting another,
     * so only the newest result can be loaded.
     */
    private GetKml getKml;
    private GetSearchNearestIssueAPIController mGetSearchNearstIssueAPIController;

    /**
     * This default remains only when the fragment has no arguments bundle. With a bundle that
     * lacks "from", onCreate sets it to "", which matches none of the modes and so gets the waste
     * layout.
     */
    private String mFromPage = "PAGE_FOR_SUBMIT_RAI";
    /**
     * The last resolved address. onNextButton refuses to continue while it is null, and every
     * debounced keystroke clears it until a suggestion or lookup sets it again.
     */
    private GeoResult geoResult;


    private Account mAccount;
    private int accountPosition = -1;
    /**
     * Set through setCallback. The delete flow calls it without a null check; the add flow checks
     * for null first.
     */
    private Callback<Bundle> callback;
    private boolean doesShowDeleteButton = false;
    /**
     * Set by setOverlayCenter when an address lookup fails and the camera falls back to the city
     * center. While it is true, Next asks the user to confirm. The first camera move that is not
     * marked as programmatic clears it.
     */
    private boolean isDefaultLocation = false;

    /**
     * Creates the cache directory File once, under MainActivity.instance's external cache
     * directory, and keeps it in a static field so all instances use the same folder.
     * MainActivity.instance must be set on the first call. No directory is created on disk here;
     * GetKml calls mkdirs when needed.
     */
    public static File getKmlDirectory() {
        if (dirFile == null) {
            dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
        }
        return dirFile;
    }

    /**
     * Reads the category and the subcategory list only when "RAI_CAT" is present. They feed the
     * duplicate check, the notes screen and isPreventDuplicateOn. Any cast or lookup failure is
     * logged, leaving both fields null.
     */
    private void readArguments() {
        try {
            if (getArguments().containsKey("RAI_CAT")) {
                raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
                raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Reads the mode, the edit-mode account with its list position, and the category data, then
     * asks for location permission. If permission is granted after the map is ready,
     * reInitGoogleMap runs again so loadMap can turn on the my-location layer. The display options
     * built last are used for info-window thumbnails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                // A missing "from" key yields "", so equalsIgnoreCase on the result cannot throw a
                // null pointer exception.
                mFromPage = getArguments().getString("from", "");
                if (mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT")) {
                    mAccount = (Account) getArguments().getSerializable("account");
                    accountPosition = getArguments().getInt("pos", -1);
                }
                doesShowDeleteButton = getArguments().getBoolean("doesShowDeleteButton", false);
                readArguments();
            }
            checkLocationPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (googleMap != null) {
                        reInitGoogleMap();
                    }
                }

                @Override
                public void onPermissionDenied(java.util.List<String> deniedPermissions) {
                }
            });

            options = Functions.getDisplayOptions(MainActivity.instance, (int) (84 * Global.density), true);
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Pan mode keeps the soft keyboard from resizing the map layout. The pause flag lets a return
     * from location settings reload the map exactly once. checkNetwork then refreshes the offline
     * overlay.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (isFromPause) {
            isFromPause = false;
            backFromSetting();
        }
        checkNetwork();
    }

    /**
     * When online, hides the no-map overlay and shows the current-location button; when offline,
     * does the reverse. It then updates the zone button. onResume calls it, and so does each
     * debounced camera settle. If it runs before initView has bound the views, the null pointer
     * exception is caught and logged.
     */
    private void checkNetwork() {
        try {
            if (Constants.isOnline(getContext())) {
                noMapLayout.setVisibility(View.GONE);
                rl_current_location.setVisibility(View.VISIBLE);

            } else {
                noMapLayout.setVisibility(View.VISIBLE);
                rl_current_location.setVisibility(View.GONE);
            }
            updateZoneButtonVisiblity();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }


    /**
     * The submit-issue mode gets its own layout. Every other mode value, including "", gets the
     * waste-location layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI"))
        {
            return inflater.inflate(R.layout.rai_new_submit_location, null);
        }
        else
        {
            return inflater.inflate(R.layout.lyt_waste_location, null);
        }
    }

    /**
     * If Constants.goto_Addnotes is already set or location is not required, this screen forwards
     * straight to the notes screen through performNext(false). No back-stack entry is added, so
     * Back from notes does not return here. Otherwise views are bound, then data is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {
            super.onViewCreated(view, savedInstanceState);
            updateToolbarUI(view);
            v = view;
            if (Constants.goto_Addnotes || !Constants.isLocation_required) {
                performing = true;
                performNext(false);
            } else {
                initView(savedInstanceState);
                setData();
            }

            handleIsOnlySingleRAICondition();

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Sets up the shared MainActivity toolbar for the three waste modes. The add mode locks the
     * drawer, and resetHeader undoes that on destroy. The submit mode leaves the toolbar
     * unchanged.
     */
    private void updateToolbarUI(View view)
    {
        if(mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT"))
        {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.automaticallyChangeNavBarIcons = false;
            MainActivity.actionbar_tv_title.setText(getString(R.string.add_waste_address));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.primary));

        }
        else if(mFromPage.equalsIgnoreCase("WASTE_CALENDAR_FRAGMENT"))
        {

            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });


        }
        else if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
        {


            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.automaticallyChangeNavBarIcons = false;
            MainActivity.actionbar_tv_title.setText(getString(R.string.title_edit_waste_info));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.primary));
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        }
    }

    /**
     * When the app has only one issue-submission menu, the drawer is locked and its toggle hidden.
     * Any failure, such as an activity that is not a MainActivity, is ignored.
     */
    private void handleIsOnlySingleRAICondition() {
        try {
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Binds every view before any listener or async callback can touch them. It then starts the
     * async map load, wires autocomplete, and applies the per-mode button setup. Everything runs
     * inside one try, so a failure part-way leaves the later steps undone.
     */
    private void initView(final Bundle savedInstanceState) {
        try {
            isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes");

            mapWrapperLayout = (MapWrapperLayout) v.findViewById(R.id.map_relative_layout);
            Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
            poleNumberLayout = v.findViewById(R.id.poleNumberLayout);
            accountDetailForm = v.findViewById(R.id.accountDetailForm);
            emailAddress = (EditText) v.findViewById(R.id.emailAddress);
            accountName = (EditText) v.findViewById(R.id.accountName);
            phoneNumberAccount = (EditText) v.findViewById(R.id.phoneNumber);
            Street_Edt = (AutoCompleteTextView) v.findViewById(R.id.Street_Edt);
            mCityEdt = (EditText) v.findViewById(R.id.city);
            mStateEdt = (EditText) v.findViewById(R.id.state);
            mZipEdt = (EditText) v.findViewById(R.id.zip);
            nextBT = v.findViewById(R.id.rai_nextBt);
            iv_current_location = (ImageView) v.findViewById(R.id.iv_current_location);
            iv_center_location = (ImageView) v.findViewById(R.id.iv_center_location);
            iv_zone_location = (ImageView) v.findViewById(R.id.iv_zone_location);
            rl_current_location = (RelativeLayout) v.findViewById(R.id.rl_current_location);
            rl_zone_location = (RelativeLayout) v.findViewById(R.id.rl_zone_location);
            noMapLayout = (View) v.findViewById(R.id.noMapLayout);

            updateZoneButtonVisiblity();


            dirFile = getKmlDirectory();
            MapsInitializer.initialize(getActivity());
            if (googleMap == null) {
                mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                // The callback stores the map in the field before calling reInitGoogleMap, because
                // that method and everything it calls read googleMap.
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        RaiLocation_Fr.this.googleMap = googleMap;
                        reInitGoogleMap();
                    }
                });
            }

            setAutoCompleteText();
            // With the preference returned by isESRIMapServiceEnable off, Done, Search or Enter in
            // any address field runs a lookup. With it on, city, state and zip get input type 0,
            // which is TYPE_NULL, so no keyboard opens, and touching them hides the keyboard.
            // Those three fields then change only through lookups.
            if(!AppPreference.getInstance(getContext()).isESRIMapServiceEnable()) {
                Street_Edt.setOnEditorActionListener(this);
                mCityEdt.setOnEditorActionListener(this);
                mStateEdt.setOnEditorActionListener(this);
                mZipEdt.setOnEditorActionListener(this);
            }
            if(AppPreference.getInstance(getContext()).isESRIMapServiceEnable()) {
                View.OnTouchListener touchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        Functions.hideKeyboard(getActivity());
                        return false;
                    }
                };
                mCityEdt.setInputType(0);
                mCityEdt.setOnTouchListener(touchListener);
                mStateEdt.setInputType(0);
                mStateEdt.setOnTouchListener(touchListener);
                mZipEdt.setInputType(0);
                mZipEdt.setOnTouchListener(touchListener);
            }
            if(mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT"))
            {
                nextBT.setContentDescription(getString(R.string.submit).toLowerCase());
            }

            // Formats the account phone field as the user types, following the device's locale
            // rules.
            phoneNumberAccount.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

            if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
            {
                if(nextBT instanceof Button) {
                    ((Button) nextBT).setText(getString(R.string.save));
                }
                View view = v.findViewById(R.id.notifyUI);
                TextView tv_editNotificationPreference = (TextView) v.findViewById(R.id.tv_editNotificationPreference);
                tv_editNotificationPreference.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                tv_editNotificationPreference.setOnClickListener(this);
                v.findViewById(R.id.deleteBtn).setOnClickListener(this);
                if (doesShowDeleteButton) {
                    v.findViewById(R.id.deleteBtn).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.deleteBtn).setVisibility(View.GONE);
                }
            }


            // The button's background must be a GradientDrawable. Any other type throws
            // ClassCastException into the outer catch, which skips nothing because this is the
            // last step.
            GradientDrawable background=(GradientDrawable)nextBT.getBackground();
            background.setColor(ContextCompat.getColor(getContext(),R.color.primary));
            nextBT.setBackground(background);



        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Restores the map for the current mode. In submit mode, loadMap runs only through
     * reloadLocalData, so map setup depends on the saved array having exactly nine entries. Edit
     * mode starts from the account's stored address, and the other modes go straight to loadMap.
     */
    private void reInitGoogleMap() {
        try{

            if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI"))
            {
                String[] savedData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
                if (savedData != null && savedData.length == 9) {
                    reloadLocalData(savedData);
                    if (userLocationLat != 0.0 && userLocationLong != 0.0) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(userLocationLat, userLocationLong)).zoom(16).build();
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                }
            }
            else if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
            {
                initMapWithAccountInfo();
            }
            else loadMap();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fills the form from the account being edited, or clears the coordinates and sets the street
     * field's IME action to Done when there is no account. It then runs loadMap when online and
     * centres on the stored point at zoom 16 when that point is nonzero.
     */
    private void initMapWithAccountInfo()
    {
        try {
            if(mAccount != null)
            {
                userLocationLat = mAccount.getWasteLocationLat();
                userLocationLong = mAccount.getWasteLocationLng();
                Street_Edt.setText(mAccount.getServiceAddress());
                mCityEdt.setText(mAccount.getServiceAddressCity());
                mStateEdt.setText(mAccount.getServiceAddressState());
                mZipEdt.setText(mAccount.getServiceAddressZip());
                // Marks the upcoming camera move as programmatic, so the debounced handler skips
                // the address lookup once and keeps the account's saved address text.
                ignoredCameraMove = true;
            }
            else
            {
                userLocationLat = 0;
                userLocationLong = 0;
                Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            if (Constants.isOnline(getActivity())) {
                loadMap();
            } else {
                Functions
                        .showToast(getActivity(), "You are offline, Internet is required for this section");
            }

            if (userLocationLat != 0.0 && userLocationLong != 0.0) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(userLocationLat, userLocationLong)).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The adapter wraps addressModelArrayList itself, so call_getSuggestionAddress updates
     * suggestions by changing that list in place. The item listener handles three kinds of
     * suggestion and finally hides the keyboard.
     */
    private void setAutoCompleteText() {
        try {
            autocompleteAddressAdapter = new AutocompleteAddressAdapter(getActivity(), addressModelArrayList);
            Street_Edt.setAdapter(autocompleteAddressAdapter);
            Street_Edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long id)
                {
                    try {
                        if (addressModelArrayList.get(pos) != null && Street_Edt != null) {
                            GeoResult addressModel = addressModelArrayList.get(pos);
                            // The first case is a suggestion that needs a second request by id.
                            // Its details arrive asynchronously through addressById, while the
                            // street text is cleared straight away with the watcher detached and
                            // the next camera move marked as programmatic.
                            if (addressModel.isAdditionalCallRequired())
                            {
                                showProgressDialog();
                                getMapRequest().addressById(addressModel, new MapRequestCallback<GeoResult>() {
                                    @Override
                                    public void onResult(GeoResult _object) {
                                        geoResult = _object;
                                        updateMapLocation(geoResult);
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

                                        blankAddressField();
                                    }
                                });
                                Street_Edt.removeTextChangedListener(selfRef);
                                Street_Edt.setText("");
                                ignoredCameraMove = true;
                                locationChangedManaualAddressChanged = false;
                                Street_Edt.addTextChangedListener(selfRef);
                            }
                            else if (!addressModel.hasLocation())
                            {
                                updateMapLocation(addressModel);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String addr = addressModel.getStreetLine() + " " + addressModel.getCityLine() + "," + addressModel.getStateLine() + " " + addressModel.getPostalCode();
                                        callReverseGeoCoder(addr);
                                    }
                                }, 500);
                            }
                            else {
                                geoResult = addressModel;
                                updateMapLocation(addressModel);
                            }
                        }
                        Functions.hideKeyboard(getActivity());
                    }
                    catch (Exception ex) {
                        Print.log(ex);
                    }
                }

            });
            Street_Edt.addTextChangedListener(selfRef);

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }
    /**
     * Shows a picked address. The fields are filled with the watcher detached, the move is marked
     * as programmatic and not manual, and the camera moves. Without ignoredCameraMove, the settled
     * camera would look up the address at the center and overwrite the picked text.
     */
    private void updateMapLocation(GeoResult addressModel) {
        try {
            Street_Edt.removeTextChangedListener(selfRef);
            Street_Edt.setText(addressModel.getStreetLine());
            mCityEdt.setText(addressModel.getCityLine());
            mStateEdt.setText(addressModel.getStateLine());
            mZipEdt.setText(addressModel.getPostalCode());
            ignoredCameraMove = true;
            locationChangedManaualAddressChanged = false;
            moveCameraToSelectedLocation(addressModel);
            Street_Edt.addTextChangedListener(selfRef);
            Functions.hideKeyboard(getActivity());
        } catch (Exception ex) {
            Print.log(ex);
        }
    }
    /**
     * Moves the camera to zoom 16 on the result's coordinates. The nearest-issue check runs first,
     * so it compares the new target with the old userLocation, not with itself. Exceptions, such
     * as a map that is not ready yet, are swallowed.
     */
    private void moveCameraToSelectedLocation(GeoResult googleAddress) {

        try {

            double lat = googleAddress.getLatitude();
            double longd = googleAddress.getLongitude();

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, longd)).zoom(16).build();
            checkNearIssueReportRequired(lat, longd);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
        }
    }

    /**
     * Only in submit mode, decides whether a new point is far enough from the last one to refetch
     * nearby issues. The radius is (17 - min(zoom, 16)) × 1000 metres. With 0,0 as the last
     * location, or an empty issue list, a refetch is always requested.
     */
    private void checkNearIssueReportRequired(double lat, double longd) {
        if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI")) {
            Location loc1 = new Location("");
            loc1.setLatitude(userLocationLat);
            loc1.setLongitude(userLocationLong);
            Location loc2 = new Location("");
            loc2.setLatitude(lat);
            loc2.setLongitude(longd);

            if (userLocationLat != 0 && userLocationLong != 0) {
                double distanceInMeters = Functions.getDistanceInMeter(loc2, loc1);
                Print.printMessage("NearISSUE", "Radius " + distanceInMeters);
                float mapZoom = googleMap.getCameraPosition().zoom;
                Print.printMessage("MapZoom", mapZoom + " Map zoom");
                if (mapZoom > 16) {
                    mapZoom = 16;
                }
                // Worked example: at zoom 14 the factor is 3, so the radius is 3000 m, and a move
                // of 3500 m refetches while 2000 m does not. Zoom 18 is clamped to 16, which gives
                // 1000 m, and zoom 10 gives 7000 m.
                mapZoom = 17 - mapZoom;
                float cond = mapZoom * 1000;
                Print.printMessage("NearISSUE", " Radius Con " + cond);
                isCallNearestIssuesTypeSearch = distanceInMeters > cond;
                if (nearestDataList == null || (nearestDataList != null && nearestDataList.size() == 0)) {
                    isCallNearestIssuesTypeSearch = true;
                }
            } else {
                isCallNearestIssuesTypeSearch = true;
            }
        }
    }

    /**
     * Sets up the form for the current mode. The pole-number field appears only when the category
     * type matches RAI_TYPE[3] in submit mode. The account detail form is hidden in submit, add
     * and edit modes, and the three location icons take the city bar colour or the primary colour.
     */
    private void setData() {
        radioChecked = 2;
        if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI"))
        {
            if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
                changePoleNumberVisiblity(View.VISIBLE);
            } else {
                changePoleNumberVisiblity(View.GONE);
            }
            accountDetailForm.setVisibility(View.GONE);
            iv_current_location.setColorFilter(Constants.topBar_Color);
            iv_center_location.setColorFilter(Constants.topBar_Color);
            iv_zone_location.setColorFilter(Constants.topBar_Color);
        }
        else if (mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT") ||
                 mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
        {
            changePoleNumberVisiblity(View.GONE);
            accountDetailForm.setVisibility(View.GONE);
            iv_current_location.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary));
            iv_center_location.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary));
            iv_zone_location.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary));
        }
        nextBT.setOnClickListener(this);
        rl_current_location.setOnClickListener(this);
        rl_zone_location.setOnClickListener(this);

        // This setText runs with the watcher attached, so a prefilled street of two or more
        // characters also schedules a suggestion search.
        if (!Constants.Inspect_street.equalsIgnoreCase(""))
            Street_Edt.setText(Constants.Inspect_street);
    }

    /**
     * Toggles whichever pole-number view the inflated layout has. The wrapping layout is used when
     * present, otherwise the bare edit text.
     */
    private void changePoleNumberVisiblity(int visible) {
        try {
            if(poleNumberLayout != null)
            {
                poleNumberLayout.setVisibility(visible);
            }
            else if(Pole_numEdt != null)
            {
                Pole_numEdt.setVisibility(visible);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Fills the form from the saved submit location. Indices 1, 3, 4, 5, 6, 7 and 8 are street,
     * pole number, latitude, longitude, city, state and zip, matching the order callSubmitAPI
     * passes to saveLocation. A latitude or longitude string equal to "0" resets both to 0 and
     * sets the street IME action to Done.
     */
    private void reloadLocalData(String[] savedData) {
        if (savedData[4].equalsIgnoreCase("0")
                || savedData[5].equalsIgnoreCase("0")) {
            userLocationLat = 0;
            userLocationLong = 0;
            Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            userLocationLat = Double.parseDouble(savedData[4]);
            userLocationLong = Double.parseDouble(savedData[5]);
            if (!savedData[1].equalsIgnoreCase("")
                    || !savedData[2].equalsIgnoreCase("")) {
                if (!savedData[1].equalsIgnoreCase(""))
                    Street_Edt.setText(savedData[1].toString());
            }
            mCityEdt.setText(savedData[6].toString());
            mStateEdt.setText(savedData[7].toString());
            mZipEdt.setText(savedData[8].toString());
            // The camera move that reInitGoogleMap makes next is programmatic, so the restored
            // text is not replaced by a lookup.
            ignoredCameraMove = true;
        }

        // The map is configured only when online; offline, the user gets a toast and no listeners
        // are registered.
        if (Constants.isOnline(getActivity())) {
            loadMap();
        } else
            Functions
                    .showToast(getActivity(), "You are offline, Internet is required for this section");

        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
                Constants.RAI_TYPE[3])) {
            Pole_numEdt.setText(savedData[3]);
        }
    }

    /**
     * Sets up a ready map: the my-location dot only with permission, built-in buttons off,
     * clusters, the KML zone (zooming to it once loaded), and finally the camera listener. Calling
     * it again registers the listeners again and starts another KML load.
     */
    private void loadMap() {
        if (googleMap != null)
        {
            if(isLocationPermissionEnable())
            {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);

            setupCluster();

            checkForKMLDownload(new KmlCallback() {
                @Override
                public void onLayerCreated() {
                    kmlAddToMapAndZoom(true);
                }

                @Override
                public void onFail() {
                }
            });
            setMapCameraListener();
        }
    }

    /**
     * Creates the cluster manager once and reuses it, but replaces its renderer and marker-click
     * routing on every call. Markers are filled only from the map-loaded callback, so items are
     * added after the map has rendered.
     */
    private void setupCluster() {

        if (googleMap != null) {
            if (clusterManager == null) {
                clusterManager = new ClusterManager<ClusterItemBean>(getActivity(), googleMap);
            }
            clusterManager.setRenderer(new DefaultClusterRenderer(MainActivity.instance, googleMap, clusterManager));
            googleMap.setOnMarkerClickListener(clusterManager);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    populateClusterManager();
                }
            });
        }
    }

    /**
     * Rebuilds the cluster items from nearestDataList. Each item stores its list position as its
     * index, along with the colour parsed from the status code and the issue name. The wrapper
     * layout is then initialised with the map, and clustering runs.
     */
    private void populateClusterManager() {
        // Clear Cluster Manager Items
        mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
        clusterManager.clearItems();
        clusterManager.getClusterMarkerCollection().clear();

        double latitude = 0.0;
        double longitude = 0.0;
        for (int index = 0; index < nearestDataList.size(); index++) {

            NearestIssue nearesIssue = nearestDataList.get(index);
            latitude = 0.0;
            longitude = 0.0;
            if (nearesIssue.getLatitude() != 0.0) {
                latitude = nearesIssue.getLatitude();
            }

            if (nearesIssue.getLongitude() != 0.0) {
                longitude = nearesIssue.getLongitude();
            }

            // An issue whose latitude or longitude is exactly 0 is skipped, so an issue at 0, 42.3
            // never appears on the map.
            if (latitude != 0.00 && longitude != 0.00) {

                mClusterItemBeans.add(new ClusterItemBean(latitude, longitude, index, Functions.getParseColor(nearesIssue.getIssue_status_colorcode(), 0), nearesIssue.getIssue_name(), false));
            }
        }
        // Adding clusterManager items
        clusterManager.addItems(mClusterItemBeans);
        mapWrapperLayout.init(googleMap, 39);


        //cluster cluster items
        clusterManager.cluster();
        setting_MapInfo_Window();
    }

    /**
     * Routes marker and info-window events through the cluster manager, records which item was
     * tapped, and builds a custom info window from that item's issue.
     */
    private synchronized void setting_MapInfo_Window() {

        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        googleMap.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<ClusterItemBean> cluster) {
                System.out.println("" + cluster.getPosition());
            }
        });

        // Returning false keeps the map's default marker behaviour, so the info window opens and
        // the adapter below renders it for this item.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
            @Override
            public boolean onClusterItemClick(final ClusterItemBean clusterItem) {
                clickedClusterItem = clusterItem;
                return false;
            }
        });

        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {

                LayoutInflater inflater = (LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view ;
                if (Functions.isAccessibleOn(getContext())) {
                    view = (View) inflater.inflate(R.layout.rai_listing_info_window_ada, null);
                } else {
                    view = (View) inflater.inflate(R.layout.rai_listing_info_window, null);
                }
                // Before any item has been tapped, the window is the empty layout with nothing
                // filled in.
                if(clickedClusterItem == null){
                    return view;
                }
                view.setTag(clickedClusterItem.getIndex());
                TextView tvTitle = (TextView) view.findViewById(R.id.txt_title);
                TextView tvSubTitle = (TextView) view.findViewById(R.id.txt_subTitle);
                tvSubTitle.setVisibility(View.VISIBLE);
                ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
                TextView tvaddress = (TextView) view.findViewById(R.id.txt_address);
                TextView tvdate = (TextView) view.findViewById(R.id.txt_submited);
                TextView tvDescription = (TextView) view.findViewById(R.id.txt_comment);
                TextView tvStatus = (TextView) view.findViewById(R.id.txt_status);
                RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
                RelativeLayout rl_root_child = (RelativeLayout) rl_root.findViewById(R.id.rl_root_child);
                // Outside accessibility mode, margins scale with the measured root width. At a
                // width of 1000 px, left and right get 80 px each and top gets 60 px.
                if (!Functions.isAccessibleOn(getContext())) {
                    Point point = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                    rl_root.measure(point.x, point.y);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl_root_child.getLayoutParams();
                    param.leftMargin = (int) (rl_root.getMeasuredWidth() * 0.08);
                    param.rightMargin = (int) (rl_root.getMeasuredWidth() * 0.08);
                    param.topMargin = (int) (rl_root.getMeasuredWidth() * 0.06);
                    rl_root_child.setLayoutParams(param);
                    rl_root_child.requestLayout();
                }
                int index = clickedClusterItem.getIndex();
                tvTitle.setText(nearestDataList.get(index).getIssue_name());
                tvSubTitle.setText(nearestDataList.get(index).getSubType());
                tvaddress.setText(nearestDataList.get(index).getIssue_address().trim());
                tvStatus.setText(nearestDataList.get(index).getIssue_status().toUpperCase());
                tvStatus.setTextColor(Functions.getParseColor(nearestDataList.get(index).getIssue_status_colorcode(), 0));

                if (nearestDataList.get(index).getIssue_description().length() > 0) {
                    tvDescription.setText(nearestDataList.get(index).getIssue_description());
                } else {
                    tvDescription.setText("- No Comments -");
                }

                // The submitted date is in seconds, so it is multiplied by 1000 to make the
                // milliseconds that Date expects, then shown as MM/dd/yyyy in the device time
                // zone.
                Format formatter = new SimpleDateFormat("MM/dd/yyyy");
                String date = formatter.format(new Date(((long) nearestDataList.get(index).getIssue_submitted_date()) * 1000L));
                tvdate.setText(date);

                // A thumbnail is shown only when the issue has at least one image and
                // showInfoWindowImage allows it; otherwise the image view is removed from the
                // layout.
                if(nearestDataList.get(index).getIssue_image()!=null && nearestDataList.get(index).getIssue_image().size()>0&& nearestDataList.get(index).showInfoWindowImage()){
                    imageLoader.displayImage(nearestDataList.get(index).getIssue_image().get(0), imageView, options);
                    imageView.setVisibility(View.VISIBLE);
                }else {
                    imageView.setVisibility(View.GONE);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // With accessibility on, the same view is shown in a dialog whose root reads the
                // assembled text aloud. Returning null makes the map call getInfoContents, which
                // also returns null, so the map falls back to its own default window.
                if (Functions.isAccessibleOn(getContext())) {
                    String content = tvTitle.getText() + "\n submitted on" + tvdate.getText();
                    content = content + "\n address " + tvaddress.getText();
                    content = content + "\n status " + tvStatus.getText();
                    content = content + "\n comment " + tvDescription.getText();
                    view.findViewById(R.id.open).setTag(clickedClusterItem.getIndex());
                    showMarkerInfoDialog(view, content);
                    return null;
                } else {
                    RaiLocation_Fr.this.mapWrapperLayout.setMarkerWithInfoWindow(marker, view);
                    return view;
                }
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Only one info-window click listener can be set on a GoogleMap, so this replaces the
        // cluster manager set a few lines above. Any info-window tap opens the detail of the item
        // tapped most recently.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                moveToRaiDetail(clickedClusterItem.getIndex());
            }
        });
    }

    /**
     * Shows the info-window view in a borderless, cancelable dialog for accessibility users. The
     * open button's tag was set to the item index in the adapter before this call, and the click
     * handler reads it back.
     */
    private void showMarkerInfoDialog(View view, String accessiblityContent) {
        final Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((View) view.findViewById(R.id.rl_root)).setContentDescription(accessiblityContent);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(view);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    alertDialog.dismiss();
                    moveToRaiDetail((int) view.getTag());
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Saves the camera position on MainActivity before leaving, then opens the issue detail only
     * in submit mode and only when the issue allows it. An index outside nearestDataList is caught
     * and logged.
     */
    private void moveToRaiDetail(int index) {
        MainActivity.instance.cameraPosition = googleMap.getCameraPosition();
        try
        {
            if (mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI")) {
                NearestIssue nearesIssue = nearestDataList.get(index);
                if (nearesIssue.isAllowOpenDetail()) {
                    RaiListingDetailFragment fragment = new RaiListingDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("reportedIssue", ResponseParser.parse_ReportedIssue(nearesIssue.jsonObject));
                    fragment.setArguments(bundle);
                    FragmentManager fragmentMange = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransection = fragmentMange.beginTransaction();
                    fragmentTransection.replace(R.id.content_frame, fragment);
                    // The back-stack entry is named after the class of the fragment being
                    // replaced.
                    fragmentTransection.addToBackStack(fragmentMange.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    fragmentTransection.commit();
                }
            }

        } catch (Exception e) {
            Print.logMint("IndexOut", "IndexOut", e);
        }
    }

    /**
     * On every camera change, the handler updates the default-location flag and the clustering
     * flag, then restarts the shared debounce. When the camera has been still for 500 ms, the
     * center becomes the chosen location. Unless the move was programmatic, the address is then
     * looked up.
     */
    private void setMapCameraListener() {
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {

                // A move made while ignoredCameraMove is false comes from the user, which ends the
                // default-city-center state.
                if(isDefaultLocation && !ignoredCameraMove)
                {
                    isDefaultLocation = false;
                }
                // removed very close clusterManager from screen
                Constants.shouldCluster_zoom = cameraPosition.zoom < googleMap.getMaxZoomLevel() - 4;
                if (clusterManager != null) {
                    // The idle listener is reassigned on every change, so the cluster manager
                    // re-clusters each time the camera stops.
                    googleMap.setOnCameraIdleListener(clusterManager);
                }

                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // After the fragment detaches, getActivity returns null and the pending
                        // task does nothing.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LatLng centerLatlng = cameraPosition.target;
                                    // Runs before userLocation is overwritten, so the distance is
                                    // measured from the previous center to the new one.
                                    checkNearIssueReportRequired(centerLatlng.latitude, centerLatlng.longitude);
                                    userLocationLat = centerLatlng.latitude;
                                    userLocationLong = centerLatlng.longitude;
                                    lastSelectedLat = userLocationLat;
                                    lastSelectedLong = userLocationLong;
                                    // A programmatic move, when not in default state, is consumed
                                    // here without a lookup. In default state, a lookup still runs
                                    // and then clears ignoredCameraMove. Trace: setOverlayCenter
                                    // sets both flags, the move settles, this branch is skipped,
                                    // the address at the center is looked up, and
                                    // ignoredCameraMove becomes false. The user's next pan then
                                    // clears isDefaultLocation.
                                    if (ignoredCameraMove && !isDefaultLocation()) {
                                        ignoredCameraMove = false;
                                    } else {
                                        getAddressLines(userLocationLat, userLocationLong);
                                        locationChangedManaualAddressChanged = false;
                                        if(isDefaultLocation)
                                        {
                                            ignoredCameraMove = false;
                                        }
                                    }
                                    checkNetwork();
                                }
                            });
                        }
                    }
                }, DELAY);
            }
        });
    }

    /**
     * Dispatches taps. Next goes through a manual-address or default-location confirmation before
     * onNextButton. The current-location and zone buttons recenter the map. The edit-mode links
     * open notification preferences or delete the account.
     */
    @Override
    public void onClick(View v) {
        try
        {
            if (v == nextBT)
            {
                // A manually typed address resolved by lookup may be imprecise. The negative
                // button, labelled from lbl_use_pin, just closes the dialog so the user can drag
                // the map instead.
                if(locationChangedManaualAddressChanged)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Confirm Location");
                    alertDialog.setMessage("You have entered your address manually, please make sure that your location is showing on the map correctly.");
                    alertDialog.setNegativeButton(getString(R.string.lbl_use_pin), null);
                    alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onNextButton();
                        }
                    });
                    alertDialog.show();
                }
                else if(isDefaultLocation())
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Confirm Location");
                    alertDialog.setMessage("Are you sure you would like to report this issue on the default address location?");
                    alertDialog.setNegativeButton("Cancel", null);
                    alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onNextButton();
                        }
                    });
                    alertDialog.show();
                }
                else
                {
                    onNextButton();
                }

            }
            else if (v == rl_current_location)
            {
                // checkUserLocation fills the coordinates and reports whether they are a real fix.
                // setUserLocationitNeeded then zooms there, or clears them and shows the city
                // center.
                setUserLocationitNeeded(checkUserLocation());
            }
            else if (v == rl_zone_location)
            {
                // The zone button does anything only when an in-city location is mandatory.
                if (isLocationINCity)
                {
                    MapZoomToCenter();
                }
            }
            else if (v.getId() == R.id.tv_editNotificationPreference) {
                if (mAccount != null) {
                    openNotificationPreferencesPage(mAccount, true);
                }
            }
            else if (v.getId() == R.id.deleteBtn) {
                deleteWasteAccount();
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    private boolean isDefaultLocation()
    {
        return isDefaultLocation;
    }

    /**
     * Account detail fields bound in initView. setData hides their form in the submit, add and
     * edit modes, and the phone field gets a formatting watcher.
     */
    private View accountDetailForm;
    private EditText emailAddress;
    private EditText accountName;
    private EditText phoneNumberAccount;

    /**
     * Asks before deleting, with a dialog that cannot be dismissed by tapping outside. It needs
     * mAccount: without one, getFullAddress throws, the exception is swallowed, and no dialog
     * appears.
     */
    private void deleteWasteAccount() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Delete!");
            alertDialog.setMessage(getString(R.string.delete_confirm_msg, mAccount.getFullAddress()));
            alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteUserAccount();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the delete for the account's type and identifier. The callback is attached before
     * startWebService so that pre() can show progress. On success the user sees the server
     * message, the list position goes back through callback, the target fragment gets RESULT_OK,
     * and the screen goes back. A null callback throws inside the try, which skips the last two
     * steps.
     */
    private void deleteUserAccount() {
        try {
            Account account = mAccount;
            String accountType = account.getAccountType();
            String accountIdentifier = account.getAccountIdentifier();
            DeleteUserAccountAPIController controller = DeleteUserAccountAPIController.getController(getContext());
            controller.postData(accountType, accountIdentifier);
            controller.setWebControllerCallback(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String response_message) {
                    try {
                        Functions.showToast(getContext(), response_message);
                        dismissProgressDialog();
                        Bundle dataValue = new Bundle();
                        dataValue.putInt("pos", accountPosition);
                        callback.reply(dataValue);

                        Fragment targetFragment = getTargetFragment();
                        if (targetFragment != null) {
                            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        }
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }


                @Override
                public void postFail(APIController apiController, String response_message) {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), response_message);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.no_internet));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.something_wrong));
                }
            });
            Bundle dataValue = new Bundle();
            dataValue.putInt("pos", accountPosition);
            controller.startWebService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Checks the choice in order and stops at the first failure: no resolved address; -1,-1 with
     * street text while online; a zero coordinate while online; any of the four fields blank; then
     * the zone test. Offline, the zero-coordinate and outside-border rejections are skipped, and
     * the location is still saved.
     */
    private void onNextButton()
    {
        try
        {
            if(geoResult == null)
            {
                Functions
                        .showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            }
            else if (userLocationLat == -1 && userLocationLong == -1
                    && Street_Edt.getText().toString().trim().length() > 0
                    && Constants.isOnline(getContext()))
            {
                Functions
                        .showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            }
            else if ((userLocationLat == 0.0 || userLocationLong == 0.0)
                    && Constants.isOnline(getContext()))
                Functions
                        .showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            else if (Street_Edt.getText().toString().trim().length() == 0 || mCityEdt.getText().toString().trim().length() == 0 || mStateEdt.getText().toString().trim().length() == 0 || mZipEdt.getText().toString().trim().length() == 0)
            {
                Functions.showToast(getActivity(), getActivity().getString(R.string.address_required));
            }
            else if (isKMLAvail)
            {
                if (checkLocationIsUnderRect(userLocationLat, userLocationLong) && Constants.isOnline(getContext()))
                {
                    saveValidate();
                }
                else if (isLocationINCity && Constants.isOnline(getContext()))
                {
                    Functions
                            .showToast(getActivity(), getString(R.string.txt_outside_border));
                }
                else
                {
                    saveValidate();
                }
            }
            else
            {
                Location loc1 = new Location("");
                loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
                loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

                Location loc2 = new Location("");
                loc2.setLatitude(userLocationLat);
                loc2.setLongitude(userLocationLong);

                double distanceInMile = Functions.getDistanceMile(loc1, loc2);

                if (userLocationLat != 0.0 && userLocationLong != 0.0
                        && distanceInMile <= cityRadious) {
                    saveValidate();
                } else if (isLocationINCity && Constants.isOnline(getContext()))
                    Functions
                            .showToast(getActivity(), getString(R.string.txt_outside_border));
                else {
                    saveValidate();
                }

            }

        }
        catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Records the pause for the one-time return check and turns off the my-location layer while
     * hidden.
     */
    @Override
    public void onPause()
    {
        isFromPause = true;

        super.onPause();
        removeMyLocation();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Debounces suggestion lookups for the street field. "M" does nothing, while "Ma" schedules a
     * lookup 500 ms later, cancelled by any keystroke or camera change before then. When it runs,
     * geoResult is cleared, so Next stays blocked until an address is chosen or resolved.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (s.length() >= 2)
        {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on a Timer thread, so the work is posted to the UI thread. A
                        // detached fragment gives a null activity, and the exception is caught.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                geoResult = null;
                                call_getSuggestionAddress(s.toString());
                            }
                        });

                    }catch (Exception e)
                    {
                        Print.printMessage(e);
                    }
                }
            }, DELAY);
        }

    }
    /**
     * Because && binds tighter than ||, the condition means Search, or Done, or an Enter key-down
     * event. For other actions with a null event, the null pointer exception is caught and false
     * is returned. On a match, the four fields are joined as "<street> <city>,<state> <zip>" and
     * resolved.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {

            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                Functions.hideKeyboard(getActivity());
                callReverseGeoCoder(Street_Edt.getText()+" "+mCityEdt.getText()+","+mStateEdt.getText()+" "+mZipEdt.getText());
                return true;
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
        return false;
    }
    /**
     * Resolves an address string to a GeoResult through the map request helper, with the global
     * progress dialog shown. Offline, nothing happens and no message appears. Both outcomes mark
     * the choice as manual, so Next asks for confirmation.
     */
    private void callReverseGeoCoder(final String addr) {
        try {
            if (Constants.isOnline(getActivity())) {
                MainActivity.showProgressDialog();
                getMapRequest().reverseGeocode(addr, new MapRequestCallback<GeoResult>() {
                    @Override
                    public void onResult(GeoResult result) {
                        try {
                            geoResult = result;
                            MainActivity.dismissProgressDialog();
                            locationChangedManaualAddressChanged = true;
                            if(result != null && result.hasLocation())
                            {

                                // The formatted address is overwritten with the street text the
                                // user typed, which keeps their wording.
                                result.setFormattedAddress(Street_Edt.getText().toString());
                                // The camera move below is programmatic, so the settled camera
                                // keeps the typed fields instead of replacing them with the lookup
                                // at the center.
                                ignoredCameraMove = true;
                                moveCameraToSelectedLocation(result);

                            }
                            else
                            {
                                showToast(getString(R.string.error_due_to_error));
                                // Without usable coordinates, the map falls back to the city
                                // center and is flagged as the default location.
                                setOverlayCenter();
                            }
                        } catch (Exception e) {
                            Print.log(e);
                        }
                    }

                    @Override
                    public void onError(String response_message) {
                        try
                        {
                            MainActivity.dismissProgressDialog();
                            setOverlayCenter();
                            showToast(getString(R.string.error_due_to_error));
                            locationChangedManaualAddressChanged = true;
                        }
                        catch (Exception ex)
                        {
                            Print.log(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Sets the default-location flag and marks the move as programmatic, then centres on the zone
     * or the city. The debounced handler still looks up the address at the center, because
     * isDefaultLocation overrides the skip.
     */
    private void setOverlayCenter()
    {
        try {
            isDefaultLocation = true;
            ignoredCameraMove = true;
            MapZoomToCenter();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Detaches the global attach listener so MainActivity stops calling back into this fragment
     * once it is gone.
     */
    @Override
    public void onDetach() {
        if (MainActivity.instance != null) {
            MainActivity.instance.attachStateChangeListener = null;
        }
        super.onDetach();
    }

    /**
     * Called from onPause, onStop and onDestroy. A map that is not ready yet, or a missing
     * permission, throws and is ignored.
     */
    private void removeMyLocation() {
        try {
            googleMap.setMyLocationEnabled(false);
        } catch (Exception e) {
        }
    }

    /**
     * Disables the my-location layer and sets the global clustering flag back to true, undoing the
     * zoom-based value set by the camera listener. It then restores the toolbar state for add
     * mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeMyLocation();
        Constants.shouldCluster_zoom=true;

        resetHeader();
    }

    /**
     * Only the add mode locks the drawer in updateToolbarUI, so only that mode unlocks it here.
     */
    private void resetHeader()
    {
        try {
            if(mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT"))
            {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.unlockSlidingDrawer();
            }
        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    /**
     * Runs backFromSetting when a pause came before. Unlike onResume, it does not clear
     * isFromPause.
     */
    onAttachedToWindowListener attachedToWindowListener = new onAttachedToWindowListener() {
        @Override
        public void onAttachedToWindow() {
            if (isFromPause) {
                backFromSetting();
            }
        }
    };

    public interface onAttachedToWindowListener {

        public void onAttachedToWindow();
    }

    /**
     * Reloads the map after a return from settings, but only when location is required, a location
     * can now be obtained, and nothing has been chosen yet (0,0 with an empty street). It also
     * drops MainActivity's attach listener, so this runs once.
     */
    private void backFromSetting() {
        if (Constants.isLocation_required
                && BaseActivity.canGetLocation(getActivity())
                && userLocationLat == 0 && userLocationLong == 0
                && Street_Edt.getText().toString().trim().length() == 0
                && userLocationLat == 0 && userLocationLong == 0) {
            if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
            {
                if(mAccount != null)
                {
                    initMapWithAccountInfo();
                }
            }

            MainActivity.instance.attachStateChangeListener = null;
            loadMap();
        }
    }

    /**
     * Only the submit mode can go through the duplicate-issue check first; every waste mode
     * submits directly.
     */
    private void saveValidate() {
        if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI"))
        {
            if (isPreventDuplicateOn()) {
                callPreventDuplicateAPI();
            } else {
                callSubmitAPI();
            }
        }
        else
        {
            callSubmitAPI();
        }

    }

    /**
     * Sends the location, the four address fields, the category id and the subcategory ids to the
     * duplicate check. Subcategory ids are joined with commas, so ids 4, 7 and 9 become "4,7,9".
     * With no category, both id strings stay empty.
     */
    private void callPreventDuplicateAPI() {
        try
        {
            CheckDuplicateIssueAPIController api = CheckDuplicateIssueAPIController.newInstance(getContext());
            String subcatIds = "";
            String catId = "";
            if(raiCategory != null){
                catId = raiCategory.getRai_cat_id();
                if(raiSubcategories!= null){
                    for(RaiSubcategory raiSubcategory :raiSubcategories){

                        if(subcatIds.length() == 0){
                            subcatIds =   raiSubcategory.getRaiSubcat_id();
                        }else{
                            subcatIds = subcatIds+ ","+   raiSubcategory.getRaiSubcat_id();
                        }
                    }
                }
            }
            api.postData(userLocationLat + "", userLocationLong + "", Street_Edt.getText().toString(), mCityEdt.getText().toString(), mStateEdt.getText().toString(), mZipEdt.getText().toString(), catId, subcatIds);
            api.setWebControllerCallback(new WebControllerCallback<Bundle>() {
                @Override
                public void pre() {
                    MainActivity.showProgressDialog();
                }

                @Override
                public void postSuccess(Bundle dataValue) {
                    try {
                        MainActivity.dismissProgressDialog();
                        String message = dataValue.getString("message");
                        // A missing "allowDuplicate" defaults to "-1", which falls to the final
                        // branch and submits without asking.
                        String allowDuplicate = "-1";
                        if (dataValue.containsKey("allowDuplicate")) {
                            allowDuplicate = dataValue.getString("allowDuplicate");
                        }
                        if (allowDuplicate.equalsIgnoreCase("2")) { // 2 just display message

                            showConfirmationDialog(message, allowDuplicate);
                        } else if (allowDuplicate.equalsIgnoreCase("1")) { //1 ask confirmation
                            showConfirmationDialog(message, allowDuplicate);
                        } else {
                            callSubmitAPI();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    MainActivity.dismissProgressDialog();
                    Functions.showToast(getActivity(), response_message);
                }

                @Override
                public void onNetworkError() {
                    MainActivity.dismissProgressDialog();
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));

                }

                @Override
                public void onTokenExp() {
                    MainActivity.dismissProgressDialog();
                    Functions.showToast(getActivity(), getResources().getString(R.string.something_wrong));
                }

            });
            api.startWebService();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The positive button is labelled Cancel and only closes the dialog. A Submit button, placed
     * in the negative slot, is added only when allowDuplicate is "1", so for "2" the user can only
     * read the message.
     */
    public void showConfirmationDialog(String message, final String allowDuplicate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        if (allowDuplicate.equalsIgnoreCase("1")) {

            builder.setNegativeButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callSubmitAPI();
                }
            });
        }
        builder.show();
    }


    /**
     * Hands the chosen location to the mode's next step. Submit mode saves it and opens notes;
     * edit mode saves the waste address; calendar and add modes look up waste zones.
     */
    private void callSubmitAPI() {

        MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
        // While the offline overlay is showing, the map center cannot be trusted, so the
        // coordinates are cleared before they are saved or sent.
        if(noMapLayout.getVisibility() == View.VISIBLE)
        {
           userLocationLat = 0;
           userLocationLong = 0;
        }
        if(mFromPage.equalsIgnoreCase("PAGE_FOR_SUBMIT_RAI")) {
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            ((MainActivity) getActivity()).unlockSlidingDrawer();
            AppPreference
                    .getInstance(getActivity())
                    .saveLocation(
                            radioChecked == 1,
                            Street_Edt.getText().toString(),
                            "",
                            Pole_numEdt.getText().toString(),
                            userLocationLat + "",
                            userLocationLong + "",
                            mCityEdt.getText().toString(),
                            mStateEdt.getText().toString(),
                            mZipEdt.getText().toString());

            performNext(true);
        }
        else if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
        {
            Print.printMessage("On Save Waste"+userLocationLat+" "+userLocationLong);
            getTrashDayInfo(Street_Edt.getText().toString().trim(),
                            mCityEdt.getText().toString().trim(),
                            mStateEdt.getText().toString().trim(),
                            mZipEdt.getText().toString().trim(),
                            userLocationLat,
                            userLocationLong);
        }
        else if(mFromPage.equalsIgnoreCase("WASTE_CALENDAR_FRAGMENT") || mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT"))
        {
            Print.printMessage("On Save Waste"+userLocationLat+" "+userLocationLong);
            getCalendarsInfo(Street_Edt.getText().toString().trim(),
                            mCityEdt.getText().toString().trim(),
                            mStateEdt.getText().toString().trim(),
                            mZipEdt.getText().toString().trim(),
                            userLocationLat,
                            userLocationLong);
        }

    }

    /**
     * Looks up waste zones for the typed address. A zip plus-four is cut to its first part, so
     * "12345-6789" becomes "12345". The existing geoResult, or a new one, is overwritten with the
     * form values and coordinates before it is sent.
     */
    private void getCalendarsInfo(String street_address, String city, String state, String zip, double lat, double lng) {
        if (zip.contains("-")) {
            String[] aZip = TextUtils.split(zip, "-");
            zip = aZip[0];
        }
        if (geoResult == null) {
            geoResult = new GeoResult();
        }
        geoResult.setLongitude(lng);
        geoResult.setLatitude(lat);
        geoResult.setCityLine(city);
        geoResult.setStreetLine(street_address);
        geoResult.setPostalCode(zip);
        geoResult.setStateLine(state);

        String rzip = zip;
        GetWasteAddressZonesAPIController api = GetWasteAddressZonesAPIController.getController(getContext());
        api.postData(geoResult);
        api.setWebControllerCallback(new WebControllerCallback<ArrayList<WasteAddressZone>>() {

            @Override
            public void pre()
            {
                showProgressDialog();
            }

            @Override
            public void postSuccess(ArrayList<WasteAddressZone> account_zones) {
                dismissProgressDialog();

                // The bundle is built when the response arrives. It uses the zip captured at
                // request time, but reads the street, city, state and coordinates live, so edits
                // made while the request is in flight are included.
                Bundle dataValue = new Bundle();
                dataValue.putString("street_address", Street_Edt.getText().toString().trim());
                dataValue.putString("lat", userLocationLat + "");
                dataValue.putString("lng", userLocationLong + "");
                dataValue.putString("city", mCityEdt.getText().toString().trim());
                dataValue.putString("state", mStateEdt.getText().toString().trim());
                dataValue.putString("zip", rzip);
                dataValue.putString("account_type", "WA");

                addWasteAddress(dataValue, account_zones);
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                dismissProgressDialog();
                showToast(response_message);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong));
            }
        });
        api.startWebService();
    }

    /**
     * Saves the address for the account being edited, passing its previous account number when
     * there is one. On success, the controller's returned waste account goes with the trash info
     * to createEventForTrashDay.
     */
    private void getTrashDayInfo(String street_address, String city, String state, String zip, double lat, double lng)
    {
        String previousAccountNo = null;
        if(mAccount != null)
        {
            previousAccountNo = mAccount.getAccountNumber();
        }

        if (geoResult == null) {
            geoResult = new GeoResult();
        }
        geoResult.setLongitude(lng);
        geoResult.setLatitude(lat);
        geoResult.setCityLine(city);
        geoResult.setStreetLine(street_address);
        geoResult.setPostalCode(zip);
        geoResult.setStateLine(state);

        SaveWasteAddressAPIController saveWasteAddressAPIController =SaveWasteAddressAPIController.getController(getContext());
        saveWasteAddressAPIController.postData(geoResult,previousAccountNo);
        saveWasteAddressAPIController.setWebControllerCallback(new WebControllerCallback<ArrayList<TrashInfo>>() {

            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(final ArrayList<TrashInfo> response_trashinfo) {
                dismissProgressDialog();
                createEventForTrashDay(response_trashinfo,saveWasteAddressAPIController.getWasteAccount());
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                dismissProgressDialog();
                showToast(response_message);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong));
            }
        });
        saveWasteAddressAPIController.startWebService();
    }

    /**
     * Gathers the address, the coordinates, and any stored email and phone into a bundle, then
     * registers or updates depending on the mode. Any other mode does nothing with it.
     */
    private void createEventForTrashDay(final ArrayList<TrashInfo> response_trashinfo,Account wasteAccount) {
        try {
            Bundle dataValue = new Bundle();
            // The waste address id comes from the returned account when there is one, otherwise
            // from the first trash-info entry. Without either, the key is left out.
            if(wasteAccount!=null)
            {
                dataValue.putString("waste_address_id", wasteAccount.getAccountNumber());
            }
            else if(response_trashinfo != null && response_trashinfo.size() >0)
            {
                dataValue.putString("waste_address_id",response_trashinfo.get(0).getWasteAddressId());
            }
            dataValue.putString("street_address", Street_Edt.getText().toString().trim());
            dataValue.putString("lat", userLocationLat + "");
            dataValue.putString("lng", userLocationLong + "");
            dataValue.putString("city", mCityEdt.getText().toString().trim());
            dataValue.putString("state", mStateEdt.getText().toString().trim());
            dataValue.putString("zip", mZipEdt.getText().toString().trim());
            dataValue.putString("account_type", "WA");
            UserInfo userInfo = AppPreference.getInstance(getContext()).getUserData();
            if(userInfo !=null)
            {
                dataValue.putString("email", userInfo.getEmail());
                dataValue.putString("phone", userInfo.getPhoneNumber());
            }
            if(mFromPage.equalsIgnoreCase("ADD_WASTE_ACCOUNT_FRAGMENT"))
            {
                registerWasteAddress(dataValue);
            }
            else if(mFromPage.equalsIgnoreCase("EDIT_WASTE_ACCOUNT_FRAGMENT"))
            {
                updateWasteAddress(dataValue,wasteAccount);
            }

        }catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    /**
     * Copies the server's account fields into mAccount only when both accounts exist. The success
     * toast and back navigation happen in either case.
     */
    private void updateWasteAddress(Bundle dataValue,Account wasteAccount) {
        if(mAccount != null && wasteAccount != null)
        {
            mAccount.setAccountType(wasteAccount.getAccountType());
            mAccount.setAccountIdentifier(wasteAccount.getAccountIdentifier());
            mAccount.setAccountNumber(wasteAccount.getAccountNumber());
            mAccount.setLongitude(wasteAccount.getWasteLocationLng());
            mAccount.setLatitude(wasteAccount.getWasteLocationLat());
            mAccount.setServiceAddress(wasteAccount.getServiceAddress());
            mAccount.setServiceAddressCity(wasteAccount.getServiceAddressCity());
            mAccount.setServiceAddressState(wasteAccount.getServiceAddressState());
            mAccount.setServiceAddressZip(wasteAccount.getServiceAddressZip());
            mAccount.setWasteNotificationInfo(wasteAccount.getWasteNotificationInfo());

        }
        Functions.showToast(getContext(), getString(R.string.account_updated));
        getActivity().onBackPressed();
    }

    /**
     * Opens the notes step with the coordinates, category data and resolved address. addback is
     * false when this screen is being skipped, so Back from notes does not return to it.
     */
    private void performNext(boolean addback) {

        Fragment fragment2 = new RaiAddNotes_Fr();
        Bundle bundle = new Bundle();
        bundle.putDouble("userlat", userLocationLat);
        bundle.putDouble("userlong", userLocationLong);
        bundle.putSerializable("RAI_CAT", raiCategory);
        bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);
        bundle.putSerializable("geoResult",geoResult);
        fragment2.setArguments(bundle);
        // Setting this global makes any later onViewCreated of this fragment forward straight to
        // notes.
        Constants.goto_Addnotes = true;
        FragmentManager fragmentMange = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransection = fragmentMange
                .beginTransaction();
        fragmentTransection.replace(R.id.content_frame, fragment2);
        if (addback)
            fragmentTransection.addToBackStack(fragmentMange
                    .findFragmentById(R.id.content_frame).getClass().getName()
                    .toString());
        fragmentTransection.commit();
    }

    /**
     * The check is on when any subcategory has preventDuplicateIssue greater than 0. If none does,
     * the category's own value decides.
     */
    private boolean isPreventDuplicateOn() {
        boolean isPrventDuplicate = false;
        try {
            if(raiSubcategories != null) {

                for (int i = 0; i < raiSubcategories.size(); i++) {
                    if (raiSubcategories.get(i).getPreventDuplicateIssue() > 0) {
                        isPrventDuplicate = true;
                        break;
                    }
                }
            }
            if(!isPrventDuplicate){
                if(raiCategory !=null){
                    isPrventDuplicate = raiCategory.getPreventDuplicateIssue()>0?true:false;
                }
            }

        } catch (Exception e) {
            Print.printMessage(e);
            // Any error turns the check on, so a submission goes through the duplicate API instead
            // of skipping it.
            isPrventDuplicate = true;
        }
        return isPrventDuplicate;
    }

    /**
     * Looks up the address at a coordinate and, on success, fills all four fields with the watcher
     * detached, then asks for nearby issues when needed. On error it shows the message, or the
     * undetermined-location text when the message is null, and blanks the fields.
     */
    public void getAddressLines(Double lat, Double lng) {
        try {
            MainActivity.showProgressDialog();
            nextBT.setEnabled(false);
            if (lat != null && lng != null) {
                if (Constants.isOnline(getActivity())) {
                   getMapRequest().geocode(lat, lng, new MapRequestCallback<GeoResult>() {
                       @Override
                       public void onResult(GeoResult result) {
                           try{
                               geoResult = result;
                               Street_Edt.removeTextChangedListener(selfRef);
                               Street_Edt.setText(result.getStreetLine());
                               mCityEdt.setText(result.getCityLine());
                               mStateEdt.setText(result.getStateLine());
                               mZipEdt.setText(result.getPostalCode());
                               // Runs after the fields are filled. It fetches only when the last
                               // distance check, or an empty list, asked for it.
                               fetchNearestRAIReportsIfRequired();
                               Street_Edt.addTextChangedListener(selfRef);
                           }
                           catch (Exception ex){
                               Print.log(ex);
                           }
                       }

                       @Override
                       public void onError(String response_message) {

                           if(response_message ==null){
                               Functions
                                       .showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                           }else {
                               Functions.showToast(getActivity(), response_message);
                           }

                           blankAddressField();
                       }
                   });
                   Functions.hideKeyboard(getActivity(), v);
                }
            }
            MainActivity.dismissProgressDialog();
            nextBT.setEnabled(true);

        } catch (Exception e) {
            Print.printMessage(TAG, "getAddressLines", e);
        }
    }

    /**
     * Empties the four fields with the watcher detached, so clearing does not trigger a search.
     * The coordinates and geoResult are left as they are.
     */
    private void blankAddressField() {
        try {
            Street_Edt.removeTextChangedListener(selfRef);
            Street_Edt.setText("");
            mCityEdt.setText("");
            mStateEdt.setText("");
            mZipEdt.setText("");
            Street_Edt.addTextChangedListener(selfRef);
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * The field is cleared before parsing, so a stream that fails to parse leaves it null, and
     * onPostExecute then reports onFail.
     */
    private void loadLayer(InputStream stream) {

        if (kmlLayer != null) {
            kmlLayer = null;
        }
        try {
            kmlLayer = new KmlLayer(googleMap, stream, MainActivity.instance);

        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    /**
     * Draws the loaded layer and shows the zone button. With isZoom, the camera fits the zone and
     * then moves to the user. A null layer throws and is logged.
     */
    private void kmlAddToMapAndZoom(boolean isZoom) {
        try {
            kmlLayer.addLayerToMap();
            updateZoneButtonVisiblity();
            if (isZoom) {
                moveCameraToKml(kmlLayer);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The zone button appears only when an in-city location is mandatory and the device is online.
     */
    private void updateZoneButtonVisiblity() {
        if(isLocationINCity)
        {
            if(Constants.isOnline(getContext())){
                rl_zone_location.setVisibility(View.VISIBLE);
            }
            else {
                rl_zone_location.setVisibility(View.GONE);
            }
    }
        else
        {
            rl_zone_location.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the points of every KML container into bounds and fits the camera to them. It then
     * tries the device location when nothing is chosen, or zooms to the chosen point otherwise.
     */
    private void moveCameraToKml(KmlLayer kmlLayer_l) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int size = Functions.accessContainers(kmlLayer_l.getContainers(), builder);
            // LatLngBounds.Builder.build throws when no point was included, so bounds is built
            // only when the layer has points. Otherwise any earlier bounds are kept.
            if (size > 0)
                bounds = builder.build();
            MapZoomToCenter();
            if (userLocationLat == 0 && userLocationLong == 0) {
                setUserLocationitNeeded(checkUserLocation());
            } else {
                setUserLocationitNeeded(true);
            }
        } catch (Exception e) {
            Print.logMint("RaiLocation_Fr.java -> moveCameraToKml()", e);
        }
    }

    /**
     * True only when a KML layer is loaded and the point lies inside one of its polygons. With no
     * layer, any point is outside.
     */
    private boolean checkLocationIsUnderRect(double lat, double lng) {
        if (kmlLayer != null) {
            LatLng tempLocation = new LatLng(lat, lng);
            boolean contains = Functions.liesOnPolygon(Functions.getPolygons(kmlLayer.getContainers()), tempLocation);
            return contains;
        }
        return false;
    }

    /**
     * Loads the zone KML, taking the submission URL first and the city map URL second, and cancels
     * any download still running. With neither URL, zones are marked unavailable, and the map
     * tries the user's location when nothing is chosen.
     */
    private void checkForKMLDownload(KmlCallback callback) {

        if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
            isKMLAvail = true;
            if (getKml != null) {
                getKml.cancel(true);
                getKml = null;
            }
            String path = Constants.rai_kml_url;
            // The cache name is the part after the last slash, prefixed with the city id and menu
            // id. "…/files/zones.kml" becomes "<city_UDID>_<ITEM_MENU_ID>_zones.kml", and a URL
            // with no slash is used whole.
            int index = path.lastIndexOf("/");
            String fileName = path.substring(index + 1);
            fileName = Utils.city_UDID + "_" + Constants.ITEM_MENU_ID + "_"
                    + fileName;
            getKml = new GetKml(fileName, Constants.rai_kml_url,callback);
            getKml.execute();

        } else if (!MainActivity.cityInfo.get(0).getCity_Map_Kml()
                .equalsIgnoreCase("")) {
            isKMLAvail = true;
            if (getKml != null) {
                getKml.cancel(true);
                getKml = null;
            }
            String path = Constants.rai_kml_url;
            int index = path.lastIndexOf("/");
            String fileName = path.substring(index + 1);
            fileName = Utils.city_UDID + "_" + Constants.ITEM_MENU_ID + "_"
                    + fileName;
            getKml = new GetKml(fileName, MainActivity.cityInfo.get(0)
                    .getCity_Map_Kml(), callback);
            getKml.execute();
        } else {
            isKMLAvail = false;
            rl_zone_location.setVerticalGravity(View.INVISIBLE);
            if (userLocationLat == 0 && userLocationLong == 0) {
                setUserLocationitNeeded(checkUserLocation());
            }
        }
    }

    /**
     * Loads a KML file off the main thread, from the on-disk cache when present or by downloading
     * and caching it. The layer is then built on the UI thread and the outcome reported through
     * the callback.
     */
    private class GetKml extends AsyncTask<Void, Void, InputStream> {

        private String fileName;
        private String link;
        private final KmlCallback callback;
        public GetKml(String _fileName, String _link,KmlCallback callback) {
            fileName = _fileName;
            link = _link;
            if (link.startsWith("http://"))
                link = "https://" + link.substring(7);
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            MainActivity.showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(Void... params) {

            System.out.println("Exception for KML link11=" + link + "file="
                    + fileName);
            if (!dirFile.exists()) {
                System.out.println("Exception for KML link12=" + link);
                dirFile.mkdirs();
            }

            File file = new File(dirFile, fileName);
            // When the stored KML preference is 0, every file in the cache directory is deleted
            // first, so the lookup below misses and the file is downloaded again.
            if (AppPreference.getInstance(getActivity()).getNewKmlFile() == 0) {
                try {
                    if (dirFile.isDirectory()) {
                        String[] children = dirFile.list();
                        for (int i = 0; i < children.length; i++) {
                            File file2 = new File(dirFile, children[i]);
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A cached copy is opened directly. If opening fails, null is returned and no download
            // is attempted.
            if (file.exists()) {

                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            try {
                URL url = new URL(link);
                InputStream inStream = url.openStream();

                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                // Reads the whole response into memory in 16 KiB chunks before writing it to the
                // cache.
                byte[] bt = new byte[16384];
                while ((ch = inStream.read(bt, 0, bt.length)) != -1) {
                    bytestream.write(bt, 0, ch);
                }
                bytestream.flush();

                // The file is reopened after saving so the layer reads the cached copy.
                Functions.saveKml(dirFile, bytestream.toByteArray(), fileName);
                if (file.exists()) {// newly downloaded
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else
                    return inStream;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * The layer is built only for a non-null stream on a task that was not cancelled, and the
         * KML preference is updated after that attempt. The progress dialog is dismissed whenever
         * this runs.
         */
        @Override
        protected void onPostExecute(InputStream stream) {
            if (stream != null && !isCancelled()) {
                loadLayer(stream);
                if (kmlLayer != null) {
                    callback.onLayerCreated();
                } else {
                    callback.onFail();
                }
                AppPreference.getInstance(getActivity()).setNewKmlFile();
            }
            super.onPostExecute(stream);
            MainActivity.dismissProgressDialog();
        }
    }

    /**
     * How a KML load reports back: onLayerCreated after a layer was built, onFail when parsing
     * left it null.
     */
    public interface KmlCallback
    {
        public void onLayerCreated();
        public void onFail();
    }

    /**
     * Finds the user's position from the map's my-location fix when permission allows, otherwise
     * from the application's stored coordinates when location is available. It returns true only
     * for a nonzero fix. In every other case the coordinates are set to the first cityInfo center
     * and false is returned.
     */
    private boolean checkUserLocation() {
        if(isLocationPermissionEnable() && googleMap != null && googleMap.getMyLocation() != null)
        {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();
            // A fix of exactly 0,0 counts as no fix.
            if (userLocationLat == 0 && userLocationLong == 0) {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                return false;
            }
            return true;
        }
        else if (BaseActivity.canGetLocation(getActivity()))
        {
            userLocationLat = ((UILApplication) getActivity().getApplication()).getLatitude();
            userLocationLong = ((UILApplication) getActivity().getApplication()).getLongitude();
            if (userLocationLat == 0 && userLocationLong == 0) {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                return false;
            }
            return true;
        } else {
            // move to display city center
            userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
            userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
        }
        return false;
    }

    /**
     * With a real fix, the map zooms to it. Otherwise the chosen and last-selected coordinates are
     * cleared, the user is told the location could not be found, and the map shows the zone or the
     * city.
     */
    private void setUserLocationitNeeded(boolean flag) {
        try {
            if (flag) {
                setLocationDependOnZone(true);
            } else {
                userLocationLat = 0;
                userLocationLong = 0;
                lastSelectedLat = 0;
                lastSelectedLong = 0;
                Functions
                        .showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                MapZoomToCenter();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * In both the zone branch and the distance branch, any nonzero location gets the zoom-16
     * camera move, and only 0,0 clears the street field. The polygon test and the 100-mile test
     * only decide which of the identical calls runs.
     */
    private void setLocationDependOnZone(boolean flag) {
        if (isKMLAvail) {
            // only current location is inside
            if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
                setMarkerForZoom();
            }
            // outer location and current also
            else if (userLocationLat != 0 && userLocationLong != 0) {
                setMarkerForZoom();
            } else
                Street_Edt.setText("");
        } else {
            Location loc1 = new Location("");
            loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
            loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

            Location loc2 = new Location("");
            loc2.setLatitude(userLocationLat/*current lat lon*/);
            loc2.setLongitude(userLocationLong);

            double distanceInMile = Functions.getDistanceMile(loc1, loc2);

            // only current location is inside of city
            if (userLocationLat != 0 && userLocationLong != 0
                    && distanceInMile <= cityRadious) {
                setMarkerForZoom();
            } else if (userLocationLat != 0 && userLocationLong != 0)
                setMarkerForZoom();
            else
                Street_Edt.setText("");
        }

    }

    /**
     * Moves the camera, without animation, to the chosen coordinates at zoom 16. The camera
     * listener then handles the settled center.
     */
    private void setMarkerForZoom() {


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(userLocationLat, userLocationLong))
                .zoom(16).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Fits the camera to the KML bounds with 50 px padding when they exist, otherwise centres on
     * the first cityInfo center at zoom 16. newLatLngBounds throws before the map has been laid
     * out, and the catch then retries with the city center.
     */
    private void MapZoomToCenter() {
        try {
            if (isKMLAvail && bounds != null) {
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 50));
            } else {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()))).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            Print.log(e);
            try {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()))).zoom(16).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception e1) {
                Print.log(e1);
            }

        }
    }

    /**
     * Suggestions replace the adapter's list contents in place and the dropdown is refreshed.
     * Errors show the server message, or the undetermined-location text when there is none. A
     * failure while starting the request is ignored.
     */
    private void call_getSuggestionAddress(final String address) {
        try {
            getMapRequest().getAddressSuggestion(address, new MapRequestCallback<ArrayList<GeoResult>>() {
                @Override
                public void onResult(ArrayList<GeoResult> result) {
                    try {
                        addressModelArrayList.clear();
                        addressModelArrayList.addAll(result);
                        autocompleteAddressAdapter.notifyDataSetChanged();

                    } catch (Exception ex) {
                        Print.log(ex);
                    }

                }

                @Override
                public void onError(String response_message) {
                    try{
                        if (response_message != null) {
                            Functions.showToast(getActivity(), response_message);
                        } else {
                            Functions
                                    .showToast(getActivity(), getString(R.string.not_determin_location));
                        }
                    }catch (Exception ex){
                     Print.log(ex);
                    }
                }
            });
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Fetches only when the distance check asked for it and duplicate-issue display is enabled
     * globally.
     */
    private void fetchNearestRAIReportsIfRequired() {
        if (isCallNearestIssuesTypeSearch && Constants.ENABLE_DUPLICATE_ISSUE) {
            fetchNearesRAIReports();
        } else {
            Print.printMessage("NearISSUE", "Near issue OFF");
        }


    }

    private void fetchNearesRAIReports() {
        try {
            // The previous request is cancelled first, so a slow older response cannot replace the
            // newer list.
            if (mGetSearchNearstIssueAPIController != null) {
                mGetSearchNearstIssueAPIController.cancelWebService();
            }
            if (Constants.isOnline(getActivity())) {
                mGetSearchNearstIssueAPIController = GetSearchNearestIssueAPIController.getSearchNearestIssueAPIController(getActivity());
                mGetSearchNearstIssueAPIController.postData(Constants.ISSUE_CAT_ID, Constants.ITEM_MENU_ID);
                mGetSearchNearstIssueAPIController.startWebService(new WebControllerCallback<ArrayList<NearestIssue>>() {
                    @Override
                    public void pre() {
                        Print.printMessage("NearISSUE", "Pre api call");
                    }

                    @Override
                    public void postSuccess(ArrayList<NearestIssue> response_report) {
                        Print.printMessage("NearISSUE", "post success" + response_report.size());
                        // The new list replaces the old one, then clusters are rebound. If no zone
                        // layer exists yet, it is loaded without zooming, so the user's current
                        // view stays where it is.
                        nearestDataList = response_report;
                        setupCluster();
                        if (kmlLayer == null) {
                            checkForKMLDownload(new KmlCallback() {
                                @Override
                                public void onLayerCreated() {
                                    kmlAddToMapAndZoom(false);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    }

                    @Override
                    public void postFail(APIController apiController, String response_message) {
                        Print.printMessage("NearISSUE", "post fail");
                    }

                    @Override
                    public void onNetworkError() {
                        Print.printMessage("NearISSUE", "network error");
                    }

                    @Override
                    public void onTokenExp() {
                    }
                });
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Turns off the my-location layer whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        removeMyLocation();
    }

    /**
     * Opens notification preferences for the account. A "flowEndFragment" argument is passed
     * through; otherwise an edit request adds the edit action. The transaction is pushed onto the
     * back stack.
     */
    private void openNotificationPreferencesPage(Account account, boolean isEdit) {
        try {
            NotificationPreferencesFragment notificationFragment = new NotificationPreferencesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            Bundle data = getArguments();
            if(data != null && data.containsKey("flowEndFragment"))
            {
                bundle.putString("flowEndFragment", data.getString("flowEndFragment"));
            }
            else if(isEdit)
            {
                bundle.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
            }
            notificationFragment.setArguments(bundle);

            FragmentManager fragmentMange = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransection = fragmentMange.beginTransaction();
            fragmentTransection.replace(R.id.content_frame, notificationFragment);
            fragmentTransection.addToBackStack(null);
            fragmentTransection.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Opens the waste calendar with the account under "new_account", tagged with the calendar
     * class name so it can be found later, and pushed onto the back stack.
     */
    private void openWasteCalendarPage(Account account)
    {
        try {
            WasteCalendarFragment notificationFragment = new WasteCalendarFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("new_account", account);
            notificationFragment.setArguments(bundle);


            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransection = fragmentManager.beginTransaction();
            fragmentTransection.replace(R.id.content_frame, notificationFragment, WasteCalendarFragment.class.getName());
            fragmentTransection.addToBackStack(null);
            fragmentTransection.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Builds the account passed to the calendar. When an edit account exists it is changed in
     * place instead of creating a new one. The coordinates are parsed from the bundle strings, for
     * example "0.0" becomes 0.0, and the zone list is attached.
     */
    private void addWasteAddress(Bundle dataValue,ArrayList<WasteAddressZone> wasteAddressZones)
    {
        try
        {
            Account account = new Account();
            if(mAccount != null)
            {
                account = mAccount;
            }
            account.setAccountType(dataValue.getString("account_type"));
            account.setServiceAddress(dataValue.getString("street_address"));
            account.setServiceAddressCity(dataValue.getString("city"));
            account.setServiceAddressState(dataValue.getString("state"));
            account.setServiceAddressZip(dataValue.getString("zip"));
            account.setLatitude(Double.parseDouble(dataValue.getString("lat")));
            account.setLongitude(Double.parseDouble(dataValue.getString("lng")));
            account.setZones(wasteAddressZones);
            openWasteCalendarPage(account);

        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    /**
     * Fills the account from the bundle and uses the waste address id as both account number and
     * identifier. The id is null when createEventForTrashDay found none. Linking options are then
     * updated and the calendar opens.
     */
    private void registerWasteAddress(Bundle dataValue)
    {
        try
        {
            Account account = new Account();
            if(mAccount != null)
            {
                account = mAccount;
            }
            account.setAccountType(dataValue.getString("account_type"));
            account.setServiceAddress(dataValue.getString("street_address"));
            account.setServiceAddressCity(dataValue.getString("city"));
            account.setServiceAddressState(dataValue.getString("state"));
            account.setServiceAddressZip(dataValue.getString("zip"));
            account.setAccountNumber(dataValue.getString("waste_address_id"));
            account.setAccountIdentifier(dataValue.getString("waste_address_id"));
            updateAccountLinkingOptions();
            openWasteCalendarPage(account);

        }
        catch (Exception e)
        {
            Print.printMessage(e);
        }
    }

    /**
     * Removes "WA" from the set of linking options returned by preferences. An empty set is left
     * as it is.
     */
    private void updateAccountLinkingOptions() {
        Set<String> linkingOptions = AppPreference.getInstance(getContext()).getMultipleAccountLinkingOptions();
        if (!linkingOptions.isEmpty()) {
            if (linkingOptions.contains("WA")) {
                linkingOptions.remove("WA");
            }
        }
    }

    /**
     * Builds a callback for an account submit request. On success it reports the bundle and goes
     * back, then dismisses progress; on failure it dismisses progress and shows a toast.
     */
    private WebControllerCallback getSubmitAccountAPIControllerCallback(final Bundle dataValue) {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(String list) {
                accountAddedSuccessfully(dataValue);
                dismissProgressDialog();
            }

            @Override
            public void postFail(APIController apiController, String message) {
                dismissProgressDialog();
                Functions.showToast(getActivity(), message);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));

            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
            }
        };
    }

    /**
     * A null callback is allowed here. The screen goes back before the success toast is shown.
     */
    private void accountAddedSuccessfully(Bundle dataValue) {
        try {
            if (callback != null) {
                callback.reply(dataValue);
            }
            getActivity().onBackPressed();
            Functions.showToast(getContext(), getString(R.string.succesfully_add_account));
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public Callback<Bundle> getCallback() {
        return callback;
    }

    /**
     * Must be set before a delete succeeds, because deleteUserAccount calls reply on this callback
     * without checking for null.
     */
    public void setCallback(Callback<Bundle> callback) {
        this.callback = callback;
    }
}
