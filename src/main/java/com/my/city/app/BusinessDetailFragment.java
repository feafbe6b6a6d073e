/*
 * Shows one business record from the local database as a detail screen, and lets the user step to
 * the previous or next record in the same list. The arguments bundle supplies an item id, a name
 * and a parent id. init loads the list, finds the index currID of that id, and posts initComponent
 * and setData, so the views are looked up first and then filled with the record at currID. setData
 * runs again each time currID changes; it rebinds texts, visibility, the map marker, click
 * listeners and the stored smiley rating, while fields such as businesses_obj, currID, googleMap,
 * iscalled and mSelectedRatingIndex carry state between these steps. Taps open other fragments or
 * the gallery activity, send a check-in request, or show a dialog that keeps a punch count in app
 * preferences, and the embedded MapView is driven by the fragment's resume, pause and destroy-view
 * callbacks.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.RAI.FeedbackNoteFragment;
import com.my.city.app.adapter.PlaceImageSlider;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.BuzzCheckInAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Business;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.ExpandableTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ViewMoreTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click handler for the navigation arrows, the header shadow, check-in, the
 * punch button and every rating view; those views get this as their listener in initComponent and
 * setData, and onClick tells them apart by view id.
 */
public class BusinessDetailFragment extends Fragment implements View.OnClickListener {

    ImageView img_HeaderBg;
    /**
     * Item id from the arguments; init compares it case-insensitively with each loaded record's
     * item id to find currID.
     */
    String business_id;
    String business_name;
    /**
     * Parent id from the arguments; in the non-local branch of init it fills the placeholder of
     * DBParser.getBusiness_Some, so only records under that parent are loaded.
     */
    String business_parent_id;
    CustomTextView tvTitle;
    CustomTextView openView;
    CustomTextView tvOpenHours;
    CustomTextView tvStyle;
    CustomTextView styleView;
    CustomTextView tvPhone;
    CustomTextView phoneView;
    CustomTextView tvDistance;
    /**
     * Hint shown once the header image has been pulled far enough; its visibility, together with
     * iscalled, decides whether lifting the finger opens the image gallery.
     */
    CustomTextView releaseToView;
    CustomTextView tvNew_bt;
    CustomTextView tvFeatured_bt;
    CustomTextView tvLocal_bt;
    CustomTextView tvLoyaltyDescription;
    CustomTextView tvNewdealsDescription;
    CustomTextView tvLocaldealsDescription;
    CustomTextView tvFeaturedealDescription;
    CustomTextView tvShare_bt;
    CustomTextView tvWebsite_bt;
    CustomTextView tvMap_bt;
    CustomTextView tvDirection_bt;
    CustomTextView tvFavorite_bt;
    CustomTextView tvCall_bt;
    CustomTextView tvRestra_bt;
    CustomTextView tvPunchNow_Bt;
    CustomTextView tvAddress;
    CustomTextView tv_loyaltyHeader;
    CustomTextView tv_loyaltyRating;
    CustomTextView tv_newDealsHeader;
    CustomTextView tv_localDealsHeader;
    CustomTextView tv_featureDealHeader;
    CustomTextView tvMessage_Manager;
    /**
     * Overlay on the header image; it is shown only when a first thumbnail url exists, and a click
     * on it opens the gallery through onClick.
     */
    ImageView img_whiteShadow;
    RelativeLayout rl_ImageView;
    RelativeLayout businessMainContainer;
    ExpandableTextView loyaltyExpandableTV;
    ExpandableTextView newDealsExpandableTV;
    ExpandableTextView localDealsExpandableTV;
    ExpandableTextView featureDealExpandableTV;
    ParallaxScrollView businessScrollView;
    LinearLayout ll_RateChooser;
    LinearLayout ll_RateSelected;
    ImageView imgRated;
    LinearLayout messanger_Container;

    /**
     * Rating icons 1 to 5; initComponent gives each its rating number as a tag, and clickOnRated
     * reads that tag back as the chosen value.
     */
    ImageView imgRate1;
    ImageView imgRate2;
    ImageView imgRate3;
    ImageView imgRate4;
    ImageView imgRate5;
    //views on click which ratings are updated
    private View mIVRate1;
    private View mIVRate2;
    private View mIVRate3;
    private View mIVRate4;
    private View mIVRate5;
    ViewMoreTextView lmTv_Description;
    ImageView ivNext;
    ImageView ivPrev;
    /**
     * Overlay above the map whose touch listener keeps the parent scroll view from stealing drags,
     * so gestures can reach the map below.
     */
    ImageView img_dummy;
    private ImageView shareImg;
    private ImageView webImg;
    private ImageView mapImg;
    private ImageView checkInImg;
    private ImageView favImg;
    private ImageView directionImg;
    private ImageView hoursImg;

    /**
     * Record currently shown; setData reloads it from businesses_obj at currID, and the listeners
     * installed there read this field when clicked.
     */
    Business business;
    /**
     * Index of the shown record in businesses_obj; it stays -1 until init finds the requested id,
     * and afterwards the arrow handlers keep it between 0 and size minus 1.
     */
    int currID = -1;
    View rootView;
    /**
     * Records loaded once in init; the arrows move through this list without querying the database
     * again.
     */
    List<Business> businesses_obj;
    /**
     * Set only when the app reports a location that UILApplication.isValid accepts; otherwise it
     * stays null when passed to the distance helper.
     */
    Location currentLocation;
    MapView mMapView;
    GoogleMap googleMap;
    /**
     * Coordinates of the shown record, recomputed by setMapData; a 0 in either one sends the map
     * to the city fallback.
     */
    Double latitude = 0D, longitude = 0D;
    private View shareLayout;
    private View webLayout;
    private View mapLayoutButton;
    private View checkInLayout;
    private View favLayout;
    private View hoursLayout;
    private View directionLayout;
    private TextView tvOpenHours_bt;
    private View headerBuzzInfo;
    private PlaceImageSlider mBusinessImageSlider;
    CustomTextView tvCheckIn_Bt;

    /**
     * Contact dialog built by showUserDetailDialog; validateForm reads the EditText fields below
     * from it.
     */
    private Dialog UserDetailDialog;
    private EditText phoneNumber;
    private EditText eMail;
    private EditText firstName;
    private EditText lastName;
    private TextView tvCross;
    private CustomTextView cancelBt;
    private TextView tvsubHeader;
    private CustomTextView submitBt;
    private String cityId;

    /**
     * Punches still missing to reach 8; recomputed when the punch dialog opens and each time the
     * user moves its stars.
     */
    int restPunch = 0;

    /**
     * Contact details for check-in; they are filled from stored user data in directCallCheckInAPI
     * or from the dialog fields in validateForm, and keep their last values between calls.
     */
    private String first = "";
    private String last = "";
    private String email = "";
    private String phone = "";


    /**
     * Only inflates the layout; lookups and data binding wait for onViewCreated, where the root
     * view is stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_detail, container, false);
        return view;
    }

    /**
     * Stores the root view before init, because init and every later lookup search from rootView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        init(savedInstanceState);
        // Constants.from_business_frag is a static flag that setData sets for the Businesses menu
        // in one configured city; while it is true, the parent-name header update here is skipped.
        if (!Constants.from_business_frag) {
            updateHeader();
        }
    }
    /**
     * Builds one accessibility description for the header block from the visible texts, each on a
     * new line, and makes the block focusable so a screen reader announces it as a unit. For
     * example, title "Cafe", hours label "Open" with "9-5" and distance "2 mi" give "\nCafe\nOpen
     * 9-5\nDistance 2 mi", with a leading newline because the text starts empty.
     */
    private void setADAContent() {
        String buzzAda = "";

        try {
            if (tvTitle != null && tvTitle.getText().toString().trim().length() > 0) {
                buzzAda = buzzAda + "\n" + tvTitle.getText().toString();
            }
            if (openView != null && tvOpenHours != null && tvOpenHours.getText().toString().trim().length() > 0) {
                buzzAda = buzzAda + "\n" + openView.getText() + " " + tvOpenHours.getText();
            }
            // setData hides styleView in both of its branches, so when called from there the sub
            // category joins only through tvStyle, appended after a space.
            if (styleView != null && styleView.getVisibility() == View.VISIBLE) {
                buzzAda = buzzAda + "\n" + styleView.getText();
            }
            if (tvStyle != null && tvStyle.getText().toString().trim().length() > 0 && tvStyle.getVisibility() == View.VISIBLE) {
                buzzAda = buzzAda + " " + tvStyle.getText();
            }
            if (tvDistance != null && tvDistance.getText().toString().trim().length() > 0) {
                buzzAda = buzzAda + "\nDistance " + tvDistance.getText();
            }
            // Badge texts are added only while the badge is visible, which setData decides from
            // the record's YES flags.
            if (tvNew_bt != null && tvNew_bt.getVisibility() == View.VISIBLE) {
                buzzAda = buzzAda + "\nBusiness  " + tvNew_bt.getText();
            }
            if (tvFeatured_bt != null && tvFeatured_bt.getVisibility() == View.VISIBLE) {
                buzzAda =  buzzAda+"\nBusiness tag as " + tvFeatured_bt.getText();
            }
            if (tvLocal_bt != null && tvLocal_bt.getVisibility() == View.VISIBLE) {
                buzzAda =  buzzAda+"\nBusiness has " + tvLocal_bt.getText();
            }
            headerBuzzInfo.setContentDescription(buzzAda);
            headerBuzzInfo.setFocusable(true);
        } catch (Exception ex) {
            // Any exception is logged, and the block keeps the description it had before.
            Print.printMessage(ex);
        }
    }
    /**
     * Reads the arguments, loads the record list, finds the requested id and then defers view
     * binding to a posted runnable; it runs once per view creation.
     */
    private void init(Bundle savedInstanceState) {
        headerBuzzInfo = rootView.findViewById(R.id.rl_busi_item);
        Functions.hideKeyboard(getActivity(), rootView);
        // getArguments must return a bundle here; a key that is absent reads as null from
        // Bundle.getString.
        Bundle _ObjectDataBundle = getArguments();
        business_id = _ObjectDataBundle.getString("business_id");
        business_name = _ObjectDataBundle.getString("business_name");
        business_parent_id = _ObjectDataBundle.getString("business_parent_id");
        cityId = AppPreference.getInstance(getContext()).getCityId();

        // Put data in objects
        if (Functions.trim(Constants.RIP_Title.toLowerCase()).contains(Functions.trim(Constants.localDeal_String))) {
            // The local deals query is used when the trimmed, lower-cased Constants.RIP_Title
            // contains Constants.localDeal_String; otherwise the query for records under
            // business_parent_id is used. In each case, a known user location adds a distance term
            // to the query text.
            if (MainActivity.instance.hasUserLocation()) {
                Location currentLocation = UILApplication.getCurrentLocation(getContext());

                // The first argument fills the base query's placeholder, as in the branch without
                // a location, and the next four fill the appended term with the user's
                // coordinates. For a user at 40.0, -86.0 the text gains ", ((40.0 - latitude) *
                // (40.0 - latitude) + (-86.0 - longitude) * (-86.0 - longitude))", the squared
                // planar distance to each row.
                String drivingQuery = String.format(DBParser.getBusiness_Local + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))",
                        "YES",
                        currentLocation.getLatitude(), currentLocation.getLatitude(),
                        currentLocation.getLongitude(), currentLocation.getLongitude());
                businesses_obj = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getBusiness(drivingQuery, 0, 0);
            } else {
                businesses_obj = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
            }
        } else {
            if (MainActivity.instance.hasUserLocation()) {
                Location currentLocation = UILApplication.getCurrentLocation(getContext());

                // Same distance term as in the local branch, with business_parent_id in the base
                // query's placeholder instead of "YES".
                String drivingQuery = String.format(DBParser.getBusiness_Some + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", business_parent_id,
                        currentLocation.getLatitude(), currentLocation.getLatitude(),
                        currentLocation.getLongitude(), currentLocation.getLongitude());
                businesses_obj = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getBusiness(drivingQuery, 0, 0);
            } else {
                businesses_obj = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getBusiness(String.format(DBParser.getBusiness_Some, business_parent_id), 0, 0);
            }
        }

        // get current ID
        for (int i = 0; i < businesses_obj.size(); i++) {
            // Linear search; if ids repeat, the first case-insensitive match is used.
            if (businesses_obj.get(i).getBusiness_item_id().equalsIgnoreCase(business_id)) {
                currID = i;
                break;
            }
        }
        // When the id is missing, currID stays -1 and the method returns before the runnable below
        // is posted, so initComponent and setData never run for this view.
        if (currID == -1) {
            // Business not in the list: go back
           getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return;
        }
        // The field is set only for a valid location; otherwise it keeps its earlier value, null
        // on first creation.
        if (UILApplication.getCurrentLocation(getContext()) != null &&
                UILApplication.isValid(UILApplication.getCurrentLocation(getContext()))) {
            this.currentLocation = UILApplication.getCurrentLocation(getContext());
        }

        // The Handler is bound to the calling thread's looper, so view binding and setData run in
        // a later message after onViewCreated returns; savedInstanceState is captured for the
        // MapView's onCreate.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                initComponent(savedInstanceState);
                setData();
            }
        });
    }

    /**
     * Each time the fragment becomes visible, the shared Constants.content_id and content_name are
     * cleared; the map button sets content_id again before it opens the map screen.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Constants.content_id = "";
            Constants.content_name = "";
        }
    }

    /**
     * Looks up every view the screen uses, tags the rating views, sets the arrow visibility and
     * themes the action buttons. All steps share one try block, so an exception stops the
     * remaining steps and is only logged.
     */
    private void initComponent(Bundle savedInstanceState) {
        try {
            // CheckView
            releaseToView = (CustomTextView) rootView.findViewById(R.id.tv_release2View);
            // Uses the theme colour shared through Constants.topBar_Color, the same colour
            // updateButtonsTheme applies to the action buttons.
            releaseToView.setTextColor(Constants.topBar_Color);

            businessMainContainer = (RelativeLayout) rootView.findViewById(R.id.business_MainContainer);
            businessScrollView = (ParallaxScrollView) rootView.findViewById(R.id.businessScrollView);

            rl_ImageView = (RelativeLayout) rootView.findViewById(R.id.rl_busiBg_Layout);
            img_HeaderBg = (ImageView) rootView.findViewById(R.id.business_detail_bg_img);
            img_whiteShadow = (ImageView) rootView.findViewById(R.id.business_img_shadow);

            tvTitle = (CustomTextView) rootView.findViewById(R.id.busi_title);
            phoneView = (CustomTextView) rootView.findViewById(R.id.busi_phoneView);
            tvPhone = (CustomTextView) rootView.findViewById(R.id.busi_phone);
            openView = (CustomTextView) rootView.findViewById(R.id.busi_openHoursView);
            tvOpenHours = (CustomTextView) rootView.findViewById(R.id.busi_openHours);
            styleView = (CustomTextView) rootView.findViewById(R.id.busi_styleView);
            tvStyle = (CustomTextView) rootView.findViewById(R.id.busi_style);
            tvDistance = (CustomTextView) rootView.findViewById(R.id.busi_distance);
            tvNew_bt = (CustomTextView) rootView.findViewById(R.id.busi_bt_new);
            tvFeatured_bt = (CustomTextView) rootView.findViewById(R.id.busi_bt_featured);
            tvLocal_bt = (CustomTextView) rootView.findViewById(R.id.busi_bt_local);
            tvShare_bt = (CustomTextView) rootView.findViewById(R.id.busi_tv_share);
            tvOpenHours_bt = (TextView) rootView.findViewById(R.id.busi_openHourBtn);
            tvWebsite_bt = (CustomTextView) rootView.findViewById(R.id.busi_tv_website);
            tvMap_bt = (CustomTextView) rootView.findViewById(R.id.busi_map);
            tvDirection_bt = (CustomTextView) rootView.findViewById(R.id.busi_direction);
            tvFavorite_bt = (CustomTextView) rootView.findViewById(R.id.busi_favorite);
            tvCall_bt = (CustomTextView) rootView.findViewById(R.id.busi_call_bt);
            tvRestra_bt = (CustomTextView) rootView.findViewById(R.id.busi_restra_bt);
            img_dummy = (ImageView) rootView.findViewById(R.id.img_dummy);
            lmTv_Description = (ViewMoreTextView) rootView.findViewById(R.id.viewMore_description);

            // Map setup runs in a runnable on the activity's UI thread; MapsInitializer is called
            // only while MainActivity.instance.mapInitialized is false, and the flag is set right
            // after.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.instance.mapInitialized == false) {
                        MapsInitializer.initialize(getActivity());
                        MainActivity.instance.mapInitialized = true;
                    }
                    mMapView = (MapView) rootView.findViewById(R.id.map);
                    // A MapView needs its lifecycle calls forwarded by hand, so onCreate and
                    // onResume are called here and the fragment's onResume, onPause and
                    // onDestroyView forward the rest.
                    mMapView.onCreate(savedInstanceState);
                    mMapView.onResume();
                    mMapView.setEnabled(false);
                    // The map arrives asynchronously, and setData may already have called
                    // setMapData while googleMap was still null, so the callback configures the
                    // map and calls setMapData again to place the marker.
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMapTemp) {
                            googleMap = googleMapTemp;
                            googleMapInit(googleMap);
                            setMapData();
                        }
                    });
                    // Runs on every touch of the overlay above the map.
                    img_dummy.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();

                            // DOWN and MOVE stop the scroll view from intercepting the gesture and
                            // return false, so img_dummy does not consume them. UP gives
                            // interception back and consumes the event; every other action is also
                            // consumed.
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    businessScrollView.requestDisallowInterceptTouchEvent(true);
                                    return false;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    businessScrollView.requestDisallowInterceptTouchEvent(false);
                                    return true;

                                case MotionEvent.ACTION_MOVE:
                                    businessScrollView.requestDisallowInterceptTouchEvent(true);
                                    return false;

                                default:
                                    return true;
                            }
                        }
                    });
                }
            });

            tvAddress = (CustomTextView) rootView.findViewById(R.id.tv_busi_address);
            tvCheckIn_Bt = (CustomTextView) rootView.findViewById(R.id.tv_busi_CheckIn);
            // Expandable TextView
            loyaltyExpandableTV = (ExpandableTextView) rootView.findViewById(R.id.expand_tv_loyaltyReward);
            // Each expandable block holds its header, description and extra views under the same
            // child ids, so these lookups search inside the block, not in rootView, to get that
            // block's own copy.
            tv_loyaltyHeader = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.expand_collapse);
            tv_loyaltyRating = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.extra_tv_punch);
            tvPunchNow_Bt = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.punch_now);
            tvLoyaltyDescription = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.expandable_text);

            newDealsExpandableTV = (ExpandableTextView) rootView.findViewById(R.id.expand_tv_newDeals);
            tv_newDealsHeader = (CustomTextView) newDealsExpandableTV.findViewById(R.id.expand_collapse);
            tvNewdealsDescription = (CustomTextView) newDealsExpandableTV.findViewById(R.id.expandable_text);

            localDealsExpandableTV = (ExpandableTextView) rootView.findViewById(R.id.expand_tv_localDeals);
            tv_localDealsHeader = (CustomTextView) localDealsExpandableTV.findViewById(R.id.expand_collapse);
            tvLocaldealsDescription = (CustomTextView) localDealsExpandableTV.findViewById(R.id.expandable_text);

            featureDealExpandableTV = (ExpandableTextView) rootView.findViewById(R.id.expand_tv_featuredDeals);
            tv_featureDealHeader = (CustomTextView) featureDealExpandableTV.findViewById(R.id.expand_collapse);
            tvFeaturedealDescription = (CustomTextView) featureDealExpandableTV.findViewById(R.id.expandable_text);

            // Message to manager section
            messanger_Container = (LinearLayout) rootView.findViewById(R.id.messanger_Container);
            tvMessage_Manager = (CustomTextView) rootView.findViewById(R.id.tvMessage_Manager);
            ll_RateChooser = (LinearLayout) rootView.findViewById(R.id.ll_RateChooser);
            ll_RateSelected = (LinearLayout) rootView.findViewById(R.id.ll_RateSelected);
            imgRated = (ImageView) rootView.findViewById(R.id.iv_rated);
            imgRate1 = (ImageView) rootView.findViewById(R.id.iv_rate1);
            // Each ivRate view is the clickable cell around the matching icon; icon and cell carry
            // the same tag, so a tap on either reports the same rating.
            mIVRate1 = (View) rootView.findViewById(R.id.ivRate1);
            imgRate1.setTag(1);
            mIVRate1.setTag(1);
            imgRate2 = (ImageView) rootView.findViewById(R.id.iv_rate2);
            mIVRate2 = (View) rootView.findViewById(R.id.ivRate2);
            imgRate2.setTag(2);
            mIVRate2.setTag(2);
            imgRate3 = (ImageView) rootView.findViewById(R.id.iv_rate3);
            mIVRate3 = (View) rootView.findViewById(R.id.ivRate3);
            imgRate3.setTag(3);
            mIVRate3.setTag(3);
            imgRate4 = (ImageView) rootView.findViewById(R.id.iv_rate4);
            mIVRate4 = (View) rootView.findViewById(R.id.ivRate4);
            imgRate4.setTag(4);
            mIVRate4.setTag(4);
            imgRate5 = (ImageView) rootView.findViewById(R.id.iv_rate5);
            mIVRate5 = (View) rootView.findViewById(R.id.ivRate5);
            imgRate5.setTag(5);
            mIVRate5.setTag(5);
            ivNext = (ImageView) rootView.findViewById(R.id.busi_iv_next);
            ivPrev = (ImageView) rootView.findViewById(R.id.busi_iv_prev);
            ivNext.setOnClickListener(this);
            ivPrev.setOnClickListener(this);

            // Arrows are hidden at the ends of the list; with a single record both are hidden.
            if (currID == 0)
                ivPrev.setVisibility(View.INVISIBLE);

            if (currID == businesses_obj.size() - 1)
                ivNext.setVisibility(View.INVISIBLE);

            // new layouts for buttons
            shareLayout = (View) rootView.findViewById(R.id.shareLayout);
            // Each action button is a layout with an icon and a label; updateButtonsTheme
            // recolours all three parts.
            shareImg = (ImageView) rootView.findViewById(R.id.shareImg);
            webLayout = (View) rootView.findViewById(R.id.webLayout);
            webImg = (ImageView) rootView.findViewById(R.id.webImg);
            mapLayoutButton = (View) rootView.findViewById(R.id.mapLayout);
            mapImg = (ImageView) rootView.findViewById(R.id.mapImg);
            checkInLayout = (View) rootView.findViewById(R.id.checkInLayout);
            checkInImg = (ImageView) rootView.findViewById(R.id.checkInImg);
            favLayout = (View) rootView.findViewById(R.id.favLayout);
            favImg = (ImageView) rootView.findViewById(R.id.favImg);
            hoursLayout = (View) rootView.findViewById(R.id.hoursLayout);
            hoursImg = (ImageView) rootView.findViewById(R.id.hoursImg);
            directionLayout = (View) rootView.findViewById(R.id.directionLayout);
            directionImg = (ImageView) rootView.findViewById(R.id.directionImg);

            // Must follow the lookups above, since it colours the views they found.
            updateButtonsTheme();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Gives each of the seven action buttons the top bar colour for its label and icon, and a
     * background from Constants.getMaterialIconDrawable fetched once per button. Any exception is
     * logged and stops the remaining buttons.
     */
    private void updateButtonsTheme() {
        try {
            tvShare_bt.setTextColor(Constants.topBar_Color);
            shareLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            shareImg.setColorFilter(Constants.topBar_Color);

            tvWebsite_bt.setTextColor(Constants.topBar_Color);
            webLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            webImg.setColorFilter(Constants.topBar_Color);

            tvMap_bt.setTextColor(Constants.topBar_Color);
            mapLayoutButton.setBackground(Constants.getMaterialIconDrawable(getContext()));
            mapImg.setColorFilter(Constants.topBar_Color);

            tvCheckIn_Bt.setTextColor(Constants.topBar_Color);
            checkInLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            checkInImg.setColorFilter(Constants.topBar_Color);

            tvFavorite_bt.setTextColor(Constants.topBar_Color);
            favLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            favImg.setColorFilter(Constants.topBar_Color);

            tvOpenHours_bt.setTextColor(Constants.topBar_Color);
            hoursLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            hoursImg.setColorFilter(Constants.topBar_Color);

            tvDirection_bt.setTextColor(Constants.topBar_Color);
            directionLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
            directionImg.setColorFilter(Constants.topBar_Color);
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Sets a terrain map with zoom buttons, the my-location button and rotate gestures turned off,
     * and with the compass and pinch zoom on; a null map is ignored.
     */
    private void googleMapInit(GoogleMap mMap) {
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
        }
    }

    /**
     * Resting height of the header image in pixels, 200 density-independent units times
     * Global.density; MyGestureDetector measures the pull against it.
     */
    int initialheight;
    /**
     * Fills every view from businesses_obj at currID and installs all listeners again, so they act
     * on the new record; the arrows call it after changing currID. It resets the pull state,
     * scrolls to the top, loads the header image, fills texts and badges, places the map, restores
     * the rating, and sets the accessibility text last.
     */
    private void setData() {
        iscalled = false;
        releaseToView.setVisibility(View.GONE);

        business = businesses_obj.get(currID);
        // Posted to the scroll view so the scroll runs after the pending layout of the new
        // content.
        businessScrollView.post(new Runnable() {
            @Override
            public void run() {
                businessScrollView.smoothScrollTo(0, businessScrollView.getTop());
            }
        });

        // The thumbnail field is a comma-separated list of image urls, and the header uses only
        // the first, e.g. "a.jpg,b.jpg" loads a.jpg. Splitting an empty string gives one empty
        // element, so index 0 exists in that case.
        final String[] float_array = business.getBusiness_thumb().toString().split(",");
        initialheight = (int) (200 * Global.density);
        if (!business.getBusiness_thumb().toString().equalsIgnoreCase("")) {
            //Set Bg Image
            if (!float_array[0].equalsIgnoreCase("")) {
                img_whiteShadow.setVisibility(View.VISIBLE);
                rl_ImageView.setVisibility(View.VISIBLE);
                // The placeholder is Constants.urlPlaceholder when it is set, otherwise the
                // bundled no_image drawable; Glide cross-fades from it to the loaded image.
                if (Constants.urlPlaceholder != null) {
                    Glide.with(getContext()).load(float_array[0])
                            .placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(img_HeaderBg);
                } else {
                    Glide.with(getContext()).load(float_array[0])
                            .placeholder(R.drawable.no_image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(img_HeaderBg);
                }
                updateTitleColor(R.color.white);
            }
            img_whiteShadow.setOnClickListener(this);
        } else {
            // Without thumbnails the header area and shadow are hidden, a placeholder fills the
            // image, and the texts turn black because no image lies behind them.
            img_whiteShadow.setVisibility(View.GONE);
            rl_ImageView.setVisibility(View.GONE);

            if (Constants.urlPlaceholder != null) {
                img_HeaderBg.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));
            } else {
                img_HeaderBg.setImageResource(R.drawable.no_image);
                if (!float_array[0].equalsIgnoreCase("")) {
                    Glide.with(getContext()).load(float_array[0])
                            .placeholder(R.drawable.no_image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(img_HeaderBg);
                }
            }
            img_whiteShadow.setOnClickListener(this);
            updateTitleColor(R.color.black);
        }
        // Registers the header image for the parallax stretch and routes the scroll view's touches
        // through gestureListener, which shows the release hint and opens the gallery.
        businessScrollView.setImageViewToParallax(img_HeaderBg);
        businessScrollView.setOnTouchListener(gestureListener);
        tvTitle.setText(business.getBusiness_name());

        //Update Header
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For the Businesses menu in the city whose id matches a configured string
                // resource, the title shows the location detail text instead of the parent name,
                // and Constants.from_business_frag is set so later onViewCreated calls skip
                // updateHeader.
                if (Constants.menuType.equalsIgnoreCase("Businesses") &&
                        AppPreference.getInstance(getContext()).getCityId().equalsIgnoreCase(getContext().getResources().getString(R.string.city_id_indiana_dnr))) {
                    Constants.from_business_frag = true;
                    try {
                        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                        Utils.setCityNumber(MainActivity.btn_city_no, false);
                        MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.header_location_detail));
                        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
                        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
                    } catch (Exception ex) {
                        Print.log(ex);
                    }
                }
            }});


        //Setup texts
        //Web
        if (TextUtils.isEmpty(business.getBusiness_website()))
            webLayout.setVisibility(View.GONE);
        else
            webLayout.setVisibility(View.VISIBLE);

        // An empty phone shows "--" and hides the call button; otherwise the button reads CALL
        // followed by the number, e.g. "CALL 555-0100".
        if (!business.getBusiness_phone().equals("")) {
            tvPhone.setText(business.getBusiness_phone());
            tvCall_bt.setText("CALL " + business.getBusiness_phone());
            tvCall_bt.setVisibility(View.VISIBLE);
        } else {
            tvPhone.setText("--");
            tvCall_bt.setVisibility(View.GONE);
        }

        // check if restra btn show or not
        if (business.getBusiness_custom_url().equalsIgnoreCase("")) {
            // An empty custom url hides the extra button and clears its text; a non-empty one
            // shows it, titled by the record, and its click handler below builds the final url.
            tvRestra_bt.setVisibility(View.GONE);
            tvRestra_bt.setText("");
        } else {
            tvRestra_bt.setVisibility(View.VISIBLE);
            tvRestra_bt.setText(business.getBusiness_custom_url_button_title());
        }

        // With opening hours, Functions.todayTiming rewrites tvOpenHours from the record, and both
        // the hours button and the hours label open the hours screen.
        if (!business.getBusiness_open_hours().equalsIgnoreCase("")) {
            tvOpenHours.setText(business.getBusiness_open_hours());
            hoursLayout.setVisibility(View.VISIBLE);
            openView.setVisibility(View.VISIBLE);

            // Get Today Timing
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Functions.todayTiming(getActivity(), business, tvOpenHours);
                }
            });
            hoursLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHoursOfOpertionPage(business);
                }
            });
            openView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHoursOfOpertionPage(business);
                }
            });
        } else {
            hoursLayout.setVisibility(View.GONE);
            tvOpenHours.setText("");
            openView.setVisibility(View.GONE);
            // An empty listener replaces one left by a previous record, so the hidden label no
            // longer opens the hours screen.
            openView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Only tvStyle shows the sub category; styleView stays hidden in both branches.
        if (!business.getBusiness_sub_category().equalsIgnoreCase("")) {
            tvStyle.setText(business.getBusiness_sub_category());
            tvStyle.setVisibility(View.VISIBLE);
            styleView.setVisibility(View.GONE);
        } else {
            tvStyle.setVisibility(View.GONE);
            styleView.setVisibility(View.GONE);
        }

        tvAddress.setText(business.getBusiness_address());

        // A Location built with an empty provider starts at 0.0 for both coordinates, so any field
        // left unset stays 0.0.
        Location currContentLocation = new Location("");
        if (!business.getBusiness_latitude().equals(""))
            currContentLocation.setLatitude(Functions.getDouble(business.getBusiness_latitude()));
        if (!business.getBusiness_latitude().equals(""))
            currContentLocation.setLongitude(Functions.getDouble(business.getBusiness_longitude()));
        // Functions.getDistanceMile writes into tvDistance, using the user location field and this
        // record's point.
        Functions.getDistanceMile(tvDistance, currentLocation, currContentLocation);

        // Each badge shows only when its flag equals YES, in any letter case.
        if (business.getBusiness_isNew().equalsIgnoreCase("YES")) {
            tvNew_bt.setVisibility(View.VISIBLE);
        } else {
            tvNew_bt.setVisibility(View.GONE);
        }
        if (business.getBusiness_isFeatured().equalsIgnoreCase("YES")) {
            tvFeatured_bt.setVisibility(View.VISIBLE);
        } else {
            tvFeatured_bt.setVisibility(View.GONE);
        }
        if (business.getBusiness_local_deal().equalsIgnoreCase("YES")) {
            tvLocal_bt.setVisibility(View.VISIBLE);
        } else {
            tvLocal_bt.setVisibility(View.GONE);
        }

///////// Setup Click Listeners ///////////////
        //Share click
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the name and description joined by a newline, plus the first image url.
                // The length check matters for a value made only of commas, such as ",,", which
                // splits to an empty array and leaves url empty.
                final String[] float_array = business.getBusiness_thumb().toString().split(",");
                String url = "";
                if (float_array.length > 0)
                    url = float_array[0];
                Functions.setShare(getActivity(), business.getBusiness_name() + "\n" + business.getBusiness_description(), url);
            }
        });
        // Web click
        webLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.openBrowser(BusinessDetailFragment.this, business.getBusiness_website(), business.getBusiness_name());
            }
        });

        // Map Click
        mapLayoutButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the shown id in Constants.content_id, then replaces the content frame
                // with the map screen. The back stack entry is named after the class of the
                // fragment being replaced.
                Constants.content_id = business.getBusiness_item_id();
                Bundle _ObjectDataBundle = new Bundle();
                _ObjectDataBundle.putString("business_id", businesses_obj.get(currID).getBusiness_item_id());
                _ObjectDataBundle.putString("business_parent_id", businesses_obj.get(currID).getBusiness_parent_id());
                _ObjectDataBundle.putString("business_name", businesses_obj.get(currID).getBusiness_name());
                _ObjectDataBundle.putString("from", "map");
                BusinessMapFragment fragment = new BusinessMapFragment();
                fragment.setArguments(_ObjectDataBundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                fragmentTransaction.commit();
            }
        });

        // Direction click
        directionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callDirection();
            }
        });

        //Favourite Click
        favLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the menu, parent and item ids, the name and the first image url, with the
                // fixed strings FAVORITE MENU and Record, to Functions.createShortcut; a
                // comma-only thumbnail value leaves the image empty.
                final String[] float_array = business.getBusiness_thumb().toString().split(",");
                String image = "";
                if (float_array.length > 0)
                    image = float_array[0];
                Functions.createShortcut(getActivity(), businesses_obj.get(currID).getBusiness_menu_id(), Constants.menuType,
                        businesses_obj.get(currID).getBusiness_parent_id(), businesses_obj.get(currID).getBusiness_item_id(),
                        businesses_obj.get(currID).getBusiness_name(), image, "FAVORITE MENU", "Record");
            }
        });

        //Call Click
        tvCall_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Functions.callPerson(getActivity(), business.getBusiness_phone());
            }
        });
        //custom button click
        tvRestra_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the record asks for the device id, it is appended after "?device_id:". The
                // url then opens externally, or in the in-app browser after
                // Constants.navigationType is reset to -1 and set again from the record's
                // navigation type.
                String url = business.getBusiness_custom_url();
                if (business.getBusiness_custom_url_device_id_needed().equalsIgnoreCase("yes")) {
                    url = url + "?device_id:" + Constants.android_DeviceId;
                }
                if (business.getBusiness_custom_url_open_external().equalsIgnoreCase("yes")) {
                    Functions.openWebURL(MainActivity.instance, url, true);
                } else {
                    Constants.navigationType = -1;
                    Functions.setWebNavigationType(business.getBusiness_custom_url_navigation_type());
                    Functions.openBrowser_Act(MainActivity.instance, url, "", "");
                }
            }
        });
        // <br> tags become newlines before the HTML is parsed, and the parsed result is shown as a
        // plain string; an empty description hides the block.
        if (!business.getBusiness_description().equalsIgnoreCase("")) {
            lmTv_Description.setText(Html.fromHtml(business.getBusiness_description().toString().replaceAll("<br>", "\n")).toString());
            lmTv_Description.setVisibility(View.VISIBLE);
        } else {
            lmTv_Description.setVisibility(View.GONE);
        }

        // News Deals block
        newDealsExpandableTV.setVisibility(View.GONE);

        // Local Deals block start //
        if (business.getBusiness_local_deal().equalsIgnoreCase("YES")) {
            // The new deals and featured deals blocks are always hidden; only the local deals
            // block can show, with its description parsed as HTML.
            localDealsExpandableTV.setVisibility(View.VISIBLE);
            localDealsExpandableTV.setText(Html.fromHtml(business.getBusiness_local_deal_description().toString()));
        } else {
            localDealsExpandableTV.setVisibility(View.GONE);
        }
        // Local Deals block end //

        // Featured Deals block
        featureDealExpandableTV.setVisibility(View.GONE);

        // Checkin setup
        tvPunchNow_Bt.setOnClickListener(this);
        // Check-in and punch taps go to onClick through this fragment.
        checkInLayout.setOnClickListener(this);
        setMapData();
        // The smiley stored for this record's id sets both mSelectedRatingIndex and the rating
        // views; 0 shows the chooser, and 1 to 5 show the chosen face.
        int selected = AppPreference.getInstance(getActivity()).getSmiley(businesses_obj.get(currID).getBusiness_item_id());
        mSelectedRatingIndex = selected;
        setSmiley(selected);
        tvMessage_Manager.setOnClickListener(this);
        ll_RateSelected.setOnClickListener(this);
        imgRated.setOnClickListener(this);
        imgRate1.setOnClickListener(this);
        mIVRate1.setOnClickListener(this);
        imgRate2.setOnClickListener(this);
        mIVRate2.setOnClickListener(this);
        imgRate3.setOnClickListener(this);
        mIVRate3.setOnClickListener(this);
        imgRate4.setOnClickListener(this);
        mIVRate4.setOnClickListener(this);
        imgRate5.setOnClickListener(this);
        mIVRate5.setOnClickListener(this);
        setSmiley(mSelectedRatingIndex);
        // Runs last so the description reflects the texts and visibility set above.
        setADAContent();
    }


    /**
     * Replaces the content frame with the hours screen, passing the record as a Serializable under
     * "data", and pushes a back stack entry named after the current fragment's class; any
     * exception is logged.
     */
    private void openHoursOfOpertionPage(Business business) {
        try {
            HoursOfOperationFragment hoursOfOperationFragment = new HoursOfOperationFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", business);
            hoursOfOperationFragment.setArguments(bundle);
            FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, hoursOfOperationFragment);
            fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Applies one colour resource to the title, hours, style and distance texts: white over a
     * header image and black without one. Exceptions are swallowed.
     */
    private void updateTitleColor(int color) {
        try {
            tvTitle.setTextColor(getResources().getColor(color));
            openView.setTextColor(getResources().getColor(color));
            tvOpenHours.setTextColor(getResources().getColor(color));
            styleView.setTextColor(getResources().getColor(color));
            tvStyle.setTextColor(getResources().getColor(color));
            tvDistance.setTextColor(getResources().getColor(color));
        } catch (Exception e) {
        }
    }

    /**
     * Created when the fragment object is built, before any view exists; MyGestureDetector touches
     * views only when scroll events arrive.
     */
    GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
    /**
     * On finger lift, opens the gallery for the shown record if the release hint is visible and a
     * pull has passed the threshold since the last reset. Every event is also fed to the detector,
     * whose result is returned; true there would skip the scroll view's own touch handling.
     */
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (releaseToView.getVisibility() == View.VISIBLE && iscalled) {
                    showImageViewer(currID);
                }
            }
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Arrow clicks move currID by one within the list, show both arrows, redraw with setData, then
     * hide the arrow at a reached end. For example, with 3 records and currID 1, next sets 2 and
     * hides ivNext.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_iv_next:
                if (currID < businesses_obj.size() - 1) {
                    currID++;
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currID >= businesses_obj.size() - 1)
                        ivNext.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.busi_iv_prev:
                if (currID > 0) {
                    currID--;
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currID <= 0)
                        ivPrev.setVisibility(View.INVISIBLE);
                }
                break;
            // A tap on the header shadow opens the gallery at the current index.
            case R.id.business_img_shadow:
                showImageViewer(currID);
                break;
            // Without stored credentials, the contact dialog collects the details first; otherwise
            // the check-in is sent at once with the stored user data.
            case R.id.checkInLayout:
                if (!AppPreference.getInstance(getActivity()).haveCredential()) {
                    showUserDetailDialog(getActivity(), businesses_obj.get(currID).getBusiness_item_id());
                } else {
                    directCallCheckInAPI(getActivity(), businesses_obj.get(currID).getBusiness_item_id());
                }
                break;
            // The punch dialog gets null for the text view, so a save only updates the stored
            // count.
            case R.id.punch_now:
                punchDialog(getActivity(), businesses_obj.get(currID).getBusiness_item_id(), null);
                break;
        }
        // Every click also reaches clickOnRated, which ignores ids other than the rating views.
        clickOnRated(v);
    }

    /**
     * For any rating view, reads its Integer tag (1 to 5 on icons and cells, the stored value on
     * the chosen-face views), recolours the bars, shows the matching face and opens the feedback
     * note screen with that value. Exceptions are logged.
     */
    private void clickOnRated(View v) {
        try {
            if (v.getId() == R.id.iv_rate1 || v.getId() == R.id.iv_rate2 || v.getId() == R.id.iv_rate3
                    || v.getId() == R.id.iv_rate4 || v.getId() == R.id.iv_rate5
                    || v.getId() == R.id.ivRate1 || v.getId() == R.id.ivRate2 || v.getId() == R.id.ivRate3
                    || v.getId() == R.id.ivRate4 || v.getId() == R.id.ivRate5
                    || v.getId() == R.id.iv_rated || v.getId() == R.id.ll_RateSelected) {

                mSelectedRatingIndex = (Integer) v.getTag();
                updateRatingBars();
                setSmiley(mSelectedRatingIndex);
                openFeedbackNoteFragment(mSelectedRatingIndex);

            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Resets all five cells to white and all icons to rating_color, then marks only the selected
     * one: cells 1 and 5 get rounded end drawables, the middle cells a flat selected colour. A
     * value of 0 leaves all of them unmarked.
     */
    private void updateRatingBars() {
        try {
            mIVRate5.setBackgroundColor(Color.WHITE);
            mIVRate4.setBackgroundColor(Color.WHITE);
            mIVRate3.setBackgroundColor(Color.WHITE);
            mIVRate2.setBackgroundColor(Color.WHITE);
            mIVRate1.setBackgroundColor(Color.WHITE);

            imgRate1.setColorFilter(getResources()
                    .getColor(R.color.rating_color));
            imgRate2.setColorFilter(getResources()
                    .getColor(R.color.rating_color));
            imgRate3.setColorFilter(getResources()
                    .getColor(R.color.rating_color));
            imgRate4.setColorFilter(getResources()
                    .getColor(R.color.rating_color));
            imgRate5.setColorFilter(getResources()
                    .getColor(R.color.rating_color));

            // Only values 1 to 5 mark a cell; any other value leaves the reset state.
            if (mSelectedRatingIndex > 0) {
                if (mSelectedRatingIndex == 1) {
                    imgRate1.setColorFilter(getResources()
                            .getColor(R.color.rating_bg_unselected));
                    mIVRate1.setBackground(getResources().getDrawable(R.drawable.rounded_rating_left));
                } else if (mSelectedRatingIndex == 2) {
                    imgRate2.setColorFilter(getResources()
                            .getColor(R.color.rating_bg_unselected));
                    mIVRate2.setBackgroundColor(getResources()
                            .getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 3) {
                    imgRate3.setColorFilter(getResources()
                            .getColor(R.color.rating_bg_unselected));
                    mIVRate3.setBackgroundColor(getResources()
                            .getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 4) {
                    imgRate4.setColorFilter(getResources()
                            .getColor(R.color.rating_bg_unselected));
                    mIVRate4.setBackgroundColor(getResources()
                            .getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 5) {
                    imgRate5.setColorFilter(getResources()
                            .getColor(R.color.rating_bg_unselected));
                    mIVRate5.setBackground(getResources().getDrawable(R.drawable.rounded_rating_right));
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Pushes the feedback screen with the marker "from_buzz", the shown record and the chosen
     * rating, replacing the content frame and adding a back stack entry; exceptions are logged.
     */
    private void openFeedbackNoteFragment(Integer position) {
        try {
            FeedbackNoteFragment fragment = new FeedbackNoteFragment();
            Bundle _ObjectDataBundle = new Bundle();
            _ObjectDataBundle.putString("from", "from_buzz");
            _ObjectDataBundle.putSerializable("data", businesses_obj.get(currID));
            _ObjectDataBundle.putInt("position", position);
            fragment.setArguments(_ObjectDataBundle);
            FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(fragmentManager
                    .findFragmentById(R.id.content_frame).getClass().getName()
                    .toString());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    /**
     * Chosen rating, 0 when none; set from preferences in setData and from the tapped view's tag
     * in clickOnRated.
     */
    private int mSelectedRatingIndex = 0;

    /**
     * Tags the chosen-face views with the value so a tap on them reports it again, then shows the
     * chooser for 0 or the matching face for 1 to 5; any other value changes only the tags.
     */
    private void setSmiley(int value) {
        imgRated.setTag(value);
        ll_RateSelected.setTag(value);
        switch (value) {
            case 1:
                ll_RateChooser.setVisibility(View.GONE);
                ll_RateSelected.setVisibility(View.VISIBLE);
                imgRated.setImageResource(R.drawable.smily1);
                break;
            case 2:
                ll_RateChooser.setVisibility(View.GONE);
                ll_RateSelected.setVisibility(View.VISIBLE);
                imgRated.setImageResource(R.drawable.smily2);
                break;
            case 3:
                ll_RateChooser.setVisibility(View.GONE);
                ll_RateSelected.setVisibility(View.VISIBLE);
                imgRated.setImageResource(R.drawable.smily3);
                break;
            case 4:
                ll_RateChooser.setVisibility(View.GONE);
                ll_RateSelected.setVisibility(View.VISIBLE);
                imgRated.setImageResource(R.drawable.smily4);
                break;
            case 5:
                ll_RateChooser.setVisibility(View.GONE);
                ll_RateSelected.setVisibility(View.VISIBLE);
                imgRated.setImageResource(R.drawable.smily5);
                break;
            case 0:
                ll_RateChooser.setVisibility(View.VISIBLE);
                ll_RateSelected.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Does nothing until the map is ready. It then clears earlier markers and animates to zoom 16
     * on the record, adding a marker titled with its address.
     */
    private void setMapData() {
        if (googleMap != null) {
            googleMap.clear();
            if (!businesses_obj.get(currID).getBusiness_latitude().equalsIgnoreCase(""))
                latitude = Functions.getDouble(businesses_obj.get(currID).getBusiness_latitude());
            else
                latitude = 0D;
            if (!businesses_obj.get(currID).getBusiness_longitude().equalsIgnoreCase(""))
                longitude = Functions.getDouble(businesses_obj.get(currID).getBusiness_longitude());
            else
                longitude = 0D;

            // A 0 in either coordinate, from an empty field or a parsed zero, centres the map on
            // the first entry of MainActivity.cityInfo, with no marker.
            if (latitude != 0d && longitude != 0d) {
                mMapView.setVisibility(View.VISIBLE);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(16)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(latitude, longitude));
                markerOptions
                        .title(businesses_obj.get(currID)
                                .getBusiness_address());
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(markerOptions);
            } else {
                // No business position: center on the city
                mMapView.setVisibility(View.VISIBLE);
                double lat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                double lon = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng((lat), lon)).zoom(16)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * When both coordinates are 0, directions use the address and name; otherwise they use the
     * coordinates.
     */
    private void callDirection() {
        double lat = Functions.getDouble(businesses_obj.get(currID).getBusiness_latitude());
        double lon = Functions.getDouble(businesses_obj.get(currID).getBusiness_longitude());
        if (lat == 0d && lon == 0d) {
            Functions.showDirection(getActivity(), businesses_obj.get(currID).getBusiness_address(), businesses_obj.get(currID).getBusiness_name());

        } else {
            Functions.showDirection(getActivity(), new LatLng(lat, lon), businesses_obj.get(currID).getBusiness_name());
        }

    }

    /**
     * Starts the gallery activity with every url from the thumbnail field of the record at the
     * given index, plus its name, description and id and the shared parent name; the date extra is
     * always empty.
     */
    public void showImageViewer(int selectedPosition) {
        Intent imageViewer = new Intent(getActivity(),
                ImageGallery.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("IMG_URLS", businesses_obj.get(selectedPosition)
                .getBusiness_thumb().toString().split(","));
        bundle.putString("CONTENT_NAME", businesses_obj.get(selectedPosition).getBusiness_name());
        bundle.putString("PARENT_NAME", Constants.parent_name);
        bundle.putString("DATE_DETAIL", "");
        bundle.putString("OTHER_DETAIL", businesses_obj.get(selectedPosition).getBusiness_description());
        bundle.putString("CONTENT_ID", businesses_obj.get(selectedPosition).getBusiness_item_id());
        imageViewer.putExtras(bundle);
        startActivity(imageViewer);
    }

    /**
     * Hides the back and phone buttons of the action bar, then shows the parent name from
     * Constants in the theme colours; failures are logged.
     */
    private void updateHeader() {
        try {
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Converts the header stretch into a percentage of initialheight and shows the release hint
     * once that percentage reaches 30 times the screen density, at most once until iscalled is
     * reset.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float percentageScrolled;
            // Stretch in pixels: the header's height from its RelativeLayout parameters minus the
            // resting height.
            int scrolledHeight = ((RelativeLayout.LayoutParams) img_HeaderBg.getLayoutParams()).height - initialheight;
            // Example with density 2: initialheight is 400 and the threshold is 60, so the hint
            // appears once the header height reaches 640 px, since 240 / 400 * 100 = 60.
            percentageScrolled = (float) ((scrolledHeight / (float) (initialheight)) * 100);
            if (percentageScrolled >= (int) (30 * Global.density) && !iscalled) {
                iscalled = true;
                releaseToView.setVisibility(View.VISIBLE);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Returns false, so a tap is not reported as handled by this detector.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * Clears the pull state, so a hint left from before the pause cannot open the gallery, and
     * forwards resume to the map. The null checks cover a resume before the posted binding has
     * run.
     */
    @Override
    public void onResume() {
        super.onResume();
        iscalled = false;
        if (releaseToView != null) {
            releaseToView.setVisibility(View.GONE);
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Forwards pause to the map before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    /**
     * Destroys the map and drops both references, so setMapData does nothing until a new map is
     * ready.
     */
    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        googleMap = null;
        super.onDestroyView();
    }

    /**
     * True once a pull has passed the threshold since the last setData or onResume; it gates both
     * showing the hint and opening the gallery on release.
     */
    boolean iscalled = false;

    /**
     * Builds a contact dialog with a transparent window. Close and cancel dismiss it, and submit
     * validates the fields and sends the check-in for businessId; the field references are kept
     * for validateForm.
     */
    public void showUserDetailDialog(final Context mContext, final String businessId) {
        UserDetailDialog = new Dialog(mContext);
        UserDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        UserDetailDialog.setContentView(R.layout.rai_login_dialog);
        if (UserDetailDialog.getWindow() != null) {
            UserDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        firstName = (EditText) UserDetailDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) UserDetailDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) UserDetailDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) UserDetailDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) UserDetailDialog.findViewById(R.id.tvCross);
        cancelBt = (CustomTextView) UserDetailDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) UserDetailDialog.findViewById(R.id.rai_login_submit);
        tvsubHeader = (TextView) UserDetailDialog.findViewById(R.id.dialogTitle);
        // With Utils.isValet_Menu set, the sub header collapses to zero height and loses its top
        // margin.
        if (Utils.isValet_Menu) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }
        tvCross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailDialog.dismiss();
            }
        });
        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailDialog.dismiss();
            }
        });
        submitBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm(mContext, businessId);
            }
        });
        UserDetailDialog.show();
    }

    /**
     * Builds the check-in body from stored user data. When none is stored, the contact fields keep
     * whatever an earlier call left, initially empty strings.
     */
    public void directCallCheckInAPI(Context mContext, String businessId) {
        JSONObject object = new JSONObject();
        UserInfo userData = AppPreference.getInstance(mContext).getUserData();
        if (userData != null) {
            first = userData.getFirstName();
            last = userData.getLastName();
            email = userData.getEmail();
            phone = userData.getPhoneNumber();
        }
        // JSONObject.put throws only for a null key or a non-finite number, so with these literal
        // keys and string values the empty catch is not reached.
        try {
            object.put("api_version", "5.6");
            object.put("deviceuid", Constants.android_DeviceId);
            object.put("device_id", Constants.android_DeviceId);
            object.put("first_name", first);
            object.put("last_name", last);
            object.put("email_address", email);
            object.put("phone_number", phone);
            object.put("city_id", Utils.city_UDID);
            object.put("business_id", businessId);
            // The session key is the web login session when one exists, otherwise the stored
            // session id, and each is added only while the user is logged in; with neither, the
            // key is omitted.
            if (AppPreference.getInstance(mContext).isHasWebLoginSession()
                    && AppPreference.getInstance(mContext).isUserLogin()) {
                object.put("sessionkey", AppPreference.getInstance(mContext).getWebLoginSession());
            } else if (AppPreference.getInstance(mContext).hasSessionData()
                    && AppPreference.getInstance(mContext).isUserLogin()) {
                object.put("sessionkey", AppPreference.getInstance(mContext).getSessionId());
            }
        } catch (JSONException e) {
        }
        callCheckInAPI(mContext, object.toString());
    }

    /**
     * Checks first name, last name, email and phone in that order and stops at the first failure
     * with a toast; e.g. a filled name with "abc" as email shows the email message. On success it
     * saves the details, adds the user icon, closes the dialog and sends the check-in.
     */
    private void validateForm(Context mContext, String businessId) {
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();
        if (Functions.trim(first).length() > 0) {
            if (Functions.trim(last).length() > 0) {
                if (Functions.trim(email).length() > 0 && Functions.validateEmail(email)) {
                    if (Functions.trim(phone).length() > 0 && Functions.validatePhoneNumber(phone)) {
                        AppPreference.getInstance(mContext).saveUserInfoForDefaultLoginType(first, last, email, phone);
                        MainActivity.instance.addUserIcon();
                        // This body carries no api_version or sessionkey, unlike the one built in
                        // directCallCheckInAPI.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("device_id", Constants.android_DeviceId);
                            object.put("deviceuid", Constants.android_DeviceId);
                            object.put("first_name", firstName.getText().toString());
                            object.put("last_name", lastName.getText().toString());
                            object.put("email_address", eMail.getText().toString());
                            object.put("phone_number", phoneNumber.getText().toString());
                            object.put("city_id", Utils.city_UDID);
                            object.put("business_id", businessId);
                        } catch (JSONException e) {
                        }
                        if (UserDetailDialog != null) {
                            UserDetailDialog.dismiss();
                        }
                        callCheckInAPI(mContext, object.toString());
                        return;
                    }
                    Functions.showToast(mContext, getString(R.string.phone_number_validation));
                    return;
                }
                Functions.showToast(mContext, "Please enter a valid email address.");
                return;
            }
            Functions.showToast(mContext, "Please enter last name.");
            return;
        }
        Functions.showToast(mContext, "Please enter first name.");
    }

    /**
     * Sends the JSON text as the POST_JSON part through the controller returned by getController.
     * The progress dialog opens in pre and closes either in the response parser or in each failure
     * callback, alongside a "Submit fail.." toast.
     */
    private void callCheckInAPI(final Context mContext, String entity) {
        BuzzCheckInAPIController controller = BuzzCheckInAPIController.getController(mContext);
        controller.addPart("POST_JSON", entity);
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String response) {
                parseBuzzCheckInAPIControllerResponse(mContext, response);
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                Functions.showToast(mContext, "Submit fail..");
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                Functions.showToast(mContext, "Submit fail..");
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                Functions.showToast(mContext, "Submit fail..");
                MainActivity.dismissProgressDialog();
            }
        });
        controller.postData().startWebService();
    }

    /**
     * Closes the progress dialog before parsing, so it closes even when the text cannot be parsed.
     * Codes 0 and 1 show the server message when it is not empty; other codes and unparsable text
     * show nothing.
     */
    private void parseBuzzCheckInAPIControllerResponse(Context mContext, String content) {
        MainActivity.dismissProgressDialog();
        try {
            JSONObject responseStatus = new JSONObject(content).getJSONObject("response_status");
            int responseCode = responseStatus.optInt("response_code", 0);
            String message = responseStatus.optString("response_message", "");
            if (responseCode == 0) {
                if (!message.equalsIgnoreCase("")) {
                    Functions.showToast(mContext, message);
                }
            } else if (responseCode == 1 && !message.equalsIgnoreCase("")) {
                Functions.showToast(mContext, message);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shows an eight-star bar preset from the stored punch count for the id, and saves the rounded
     * rating when the punch button is pressed; close discards changes. When a text view is given,
     * it is set to the punch_now string followed by "-N/8".
     */
    public void punchDialog(final Activity activity, final String BusinessContentId, final CustomTextView textview) {
        final Dialog punchDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        punchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        punchDialog.setContentView(R.layout.loyalty_reward_dialog);
        int punched = AppPreference.getInstance(activity).getPunched(BusinessContentId, 6);
        // Remaining punches are 8 minus the stored count, e.g. 3 stored gives "5 MORE PUNCHES".
        restPunch = 8 - punched;
        final CustomTextView tv_punchRated = (CustomTextView) punchDialog.findViewById(R.id.tv_punchRated);
        tv_punchRated.setText(String.valueOf(punched));
        ((CustomTextView) punchDialog.findViewById(R.id.tv_punchTotal)).setText(" / 8");
        final CustomTextView tv_restPunches = (CustomTextView) punchDialog.findViewById(R.id.tv_restPunches);
        tv_restPunches.setText(restPunch + " MORE PUNCHES");
        final RatingBar punch_ratingBar1 = (RatingBar) punchDialog.findViewById(R.id.punch_ratingBar1);
        punch_ratingBar1.setNumStars(8);
        punch_ratingBar1.setMax(100);
        punch_ratingBar1.setRating(punched);
        punch_ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // User moves are snapped to whole stars and the labels recomputed, so the saved
                // value is a whole number from 0 to 8.
                if (fromUser) {
                    int round = Math.round(rating);
                    tv_punchRated.setText(String.valueOf(round));
                    restPunch = 8 - round;
                    String text = restPunch + " MORE PUNCHES";
                    tv_restPunches.setText(text);
                    ratingBar.setRating(round);
                }
            }
        });
        ((CustomTextView) punchDialog.findViewById(R.id.tv_puchBt)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes the count to preferences, keyed by the business id.
                AppPreference.getInstance(activity)
                        .savePunched(BusinessContentId, Math.round(punch_ratingBar1.getRating()));
                if (textview != null) {
                    String text = activity.getResources().getString(R.string.punch_now) + " -"
                            + Math.round(punch_ratingBar1.getRating()) + "/8";
                    textview.setText(text);
                }
                punchDialog.dismiss();
            }
        });
        ((CustomTextView) punchDialog.findViewById(R.id.punch_btn_close)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                punchDialog.dismiss();
            }
        });
        punchDialog.show();
    }
}
