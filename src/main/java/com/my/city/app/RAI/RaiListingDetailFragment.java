/*
 * Shows the full detail of one reported issue. onCreate takes the report id from the ReportedIssue
 * argument, and onViewCreated binds the views before asking the fetch controller for the issue,
 * and only after an online check passes. A successful reply stores an IssueBean in the issueBean
 * field, which every later builder reads: setData fills address, description, status badge, date,
 * map, photo strip and the type-specific section, then updateReportUI adds the report details, the
 * status row and the action bar title. Failure paths show a toast, and offline or network errors
 * also leave the screen through the activity's back press.
 */
package com.my.city.app.RAI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.image.MediaObject;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.IssueHistoryAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.FetchReportedIssueDetailAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CarDetail;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.IssueStatus;
import com.my.city.app.beans.IssueStatusView;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.beans.Report;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.WorkaroundMapFragment;
import com.my.city.app.utils.ZIPCreatorTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment for rai listing details
 */

public class RaiListingDetailFragment extends Fragment implements View.OnClickListener, IssueStatusView.StatusChangeListener {

    private ImageView backBt;
    private CustomTextView actionbar_tv_title;
    /**
     * Read by setData and by the map fragment's onCreate; the Bundle parameters of the lifecycle
     * methods are separate locals that shadow this field and are not stored into it.
     */
    private Bundle savedInstanceState;
    /**
     * Kept from onCreateView so genReport can inflate detail rows long after the view was created,
     * when the fetch reply arrives.
     */
    private LayoutInflater inflater;
    private RelativeLayout topbar_rl_bg;
    private Uri mCapturedImageURI;
    /**
     * Holds the display work-order value from the fetched bean; updateHeader shows it as the
     * action bar title with a leading "#".
     */
    private String mTitle = "";
    /**
     * Taken from the fragment arguments in onCreate; only its report id is used here, to request
     * the full IssueBean.
     */
    private ReportedIssue reportedIssue;
    private File zipFile;
    private LinearLayout mStatusContainer;
    private View mapLayout;
    /**
     * tv_status is written twice per successful load, first in setData and then in genReport, so
     * genReport's text is the one left on screen.
     */
    private CustomTextView tv_lbl_address, tv_descriptionLBL, tv_description, tv_address, tv_status, tv_reportHeader, tv_date, tv_subtype;
    /**
     * Created lazily on the first fetch and reused afterwards, so postData and startWebService
     * always act on the same controller instance.
     */
    private FetchReportedIssueDetailAPIController mFetchRAIReportDetailAPIController;
    /**
     * Assigned only inside the map-ready callback, so setupMap, which reads it, runs only from
     * that callback.
     */
    private GoogleMap googleMap;
    private WorkaroundMapFragment mMapFragment;
    private Report mReport;
    private View detailTABLayout, appBarLayout;
    private View mainContentContainer;
    private LinearLayout ll_mainContainer, reportDetail_Container, reportCotainerLayout;
    private ImageButton ib_bottom_indicator;
    private View imageGallery;
    private int currentTABPosition = 0;
    private View descriptionDivider;
    private RecyclerView mStatusListView;
    private HorizontalScrollView mStatusList, horizontalScroll;
    private LinearLayout ll_SrollContainer, ll_Container;
    private NestedScrollView scrollView;
    /**
     * The single source of data for every builder in this fragment; it is replaced on each
     * successful fetch and read by the map and photo click listeners long after.
     */
    private IssueBean issueBean;
    /**
     * Index of the status type whose trimmed name matches the report status, ignoring case; it
     * stays 0 when no type matches.
     */
    private int statusPos = 0;
    private ArrayList<IssueStatusView> issueStatusView;
    private ArrayList<IssueStatus> issueStatusTypes;
    /**
     * Report id copied from the argument in onCreate and passed to both postData and the web call.
     */
    private String ISSUE_ID = "";
    private String cacheDirPath;
    private ZIPCreatorTask zipCreator;
    private long timeStamp = 0;
    private ProgressDialog mDialog;
    private String actionSyncID;
    private boolean isSync = true;
    private ArrayList<HistoryObject> pendingHistoryObject;
    private IssueHistoryAdapter issueHistoryAdapter;
    private ArrayList<MediaObject> mediaObjectsComment;
    private PushNotification pushData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Precondition: the arguments must carry a ReportedIssue under the key "reportedIssue"; if
        // they are missing, the null access below throws before any view is created.
        super.onCreate(savedInstanceState);
        reportedIssue = (ReportedIssue) getArguments().getSerializable("reportedIssue");
        ISSUE_ID = reportedIssue.getReport_id();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because genReport runs later from the web callback and needs an inflater to build
        // each detail row.
        this.inflater = inflater;
        // Reuses the activity's shared title view; it shows the parent name until updateHeader
        // replaces it with the report id after the fetch.
        actionbar_tv_title = MainActivity.actionbar_tv_title;
        actionbar_tv_title.setText(Constants.parent_name.toString());
        actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        // The left phone and back buttons are hidden on this screen, and the slider icon and
        // drawer are enabled below instead.
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

        Utils.setCityNumber(MainActivity.btn_city_no, false);

        // The static views are touched only when the activity instance exists, which keeps this
        // step from running against an activity that is not set up.
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_rai_listingdetail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run before the fetch starts, since every success and failure callback writes
        // into the views it binds.
        initUI(view);
        getIssueDetail(ISSUE_ID, savedInstanceState);
    }

    private void getIssueDetail(final String ISSUE_ID, Bundle savedInstanceState) {
        try {
            // The controller is built once per fragment; a later call reuses it rather than making
            // a new one.
            if (mFetchRAIReportDetailAPIController == null) {
                mFetchRAIReportDetailAPIController = FetchReportedIssueDetailAPIController.getController(getActivity());
            }
            // The id is handed to the controller before the online check, so the web call started
            // from the callback already knows which report to load.
            mFetchRAIReportDetailAPIController.postData(ISSUE_ID);

            // The callback may deliver null as well as false; both are treated as offline, which
            // shows the no-internet toast and pops this screen.
            Constants.isOnline(getActivity(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean dataValue) {
                    try {
                        if (dataValue != null && dataValue) {
                            getIssueDetailAPICall(mFetchRAIReportDetailAPIController, true, ISSUE_ID);
                        } else {
                            Functions.showToast(getActivity(), getString(R.string.no_internet));
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * showProgress only decides whether pre() opens the shared progress dialog; postSuccess,
     * postFail and onNetworkError each dismiss it before acting.
     */
    private void getIssueDetailAPICall(FetchReportedIssueDetailAPIController mFetchRAIReportDetailAPIController, final boolean showProgress, final String ISSUE_ID) {
        mFetchRAIReportDetailAPIController.startWebService(new WebControllerCallback<IssueBean>() {
            @Override
            public void pre() {
                if (showProgress)
                    MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(IssueBean data) {
                try {
                    MainActivity.dismissProgressDialog();
                    // Any exception while filling the UI from the bean is caught and logged here,
                    // so a malformed reply stops the fill part way instead of crashing.
                    updateUIAfterValidIssueBeanObject(data);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void postFail(APIController context, String response_message) {
                try {
                    MainActivity.dismissProgressDialog();
                    // A server failure only shows the message and keeps the screen open, unlike
                    // the network-error path below, which also leaves the screen.
                    Functions.showToast(getActivity(), response_message);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onNetworkError() {
                try {
                    MainActivity.dismissProgressDialog();
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                    // Leaves the detail screen, because without the bean nothing on it can be
                    // filled.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void onTokenExp() {
                try {
                    // Shows the same no-internet text as a network error and also leaves the
                    // screen.
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });

    }

    /**
     * Only binds views and click listeners; no data is shown here, because the bean arrives later
     * through the web callback.
     */
    private void initUI(View v) {

        mainContentContainer = v.findViewById(R.id.mainContentContainer);
        scrollView = (NestedScrollView) v.findViewById(R.id.reportDetail_scrollView);
        detailTABLayout = v.findViewById(R.id.detailTABLayout);
        tv_reportHeader = (CustomTextView) v.findViewById(R.id.tv_reportHeader);

        tv_status = (CustomTextView) v.findViewById(R.id.tv_status);
        tv_address = (CustomTextView) v.findViewById(R.id.tv_address);
        tv_description = (CustomTextView) v.findViewById(R.id.tv_lbl_description_report_value);
        tv_descriptionLBL = (CustomTextView) v.findViewById(R.id.tv_lbl_description_report);
        tv_lbl_address = (CustomTextView) v.findViewById(R.id.tv_lbl_address);

        horizontalScroll = (HorizontalScrollView) v.findViewById(R.id.horizontalScroll);
        ll_SrollContainer = (LinearLayout) v.findViewById(R.id.ll_SrollContainer);
        imageGallery = v.findViewById(R.id.imageGallery);
        ll_Container = (LinearLayout) v.findViewById(R.id.ll_Container);
        tv_subtype = (CustomTextView) v.findViewById(R.id.tv_subtype);
        tv_date = (CustomTextView) v.findViewById(R.id.tv_date);

        tv_lbl_address.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        ib_bottom_indicator = (ImageButton) v.findViewById(R.id.ib_bottom_indicator);
        ll_mainContainer = (LinearLayout) v.findViewById(R.id.ll_mainContainer);
        reportDetail_Container = (LinearLayout) v.findViewById(R.id.ll_reportContainer);
        reportCotainerLayout = (LinearLayout) v.findViewById(R.id.reportCotainerLayout);
        mapLayout = (View) v.findViewById(R.id.mapLayout);
        // The map block starts hidden; setupMap makes it visible only when the bean has usable
        // coordinates.
        mapLayout.setVisibility(View.GONE);
        mStatusList = (HorizontalScrollView) v.findViewById(R.id.statusList);
        mStatusListView = (RecyclerView) v.findViewById(R.id.statusListView);
        // The status RecyclerView scrolls sideways because its layout manager is set to horizontal
        // orientation.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStatusListView.setLayoutManager(layoutManager);
        mStatusContainer = (LinearLayout) v.findViewById(R.id.statusContainer);
        descriptionDivider = (View) v.findViewById(R.id.descriptionDivider);
        // These layouts, the bottom indicator and the address views all route their clicks to this
        // fragment's onClick.
        v.findViewById(R.id.rportInfoLayout2).setOnClickListener(this);
        v.findViewById(R.id.setReminderLayout2).setOnClickListener(this);
        v.findViewById(R.id.moveToCurrentLocation).setOnClickListener(this);
        ib_bottom_indicator.setOnClickListener(this);
    }

    /**
     * Both the bean and its report details must be non-null before anything is filled; otherwise
     * the main container keeps its layout visibility and no field changes.
     */
    private void updateUIAfterValidIssueBeanObject(IssueBean data) {
        try {
            issueBean = data;
            if (issueBean != null && issueBean.getReport_details() != null) {
                mTitle = issueBean.getDisplayWo();
                mainContentContainer.setVisibility(View.VISIBLE);
                // setData runs before updateReportUI, so the map, photos and type section are
                // built before the detail rows, status row and title.
                setData(savedInstanceState);
                updateReportUI();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setData(Bundle savedInstanceState) {

        // Hides the bottom indicator once the end of the content is within 90 raw pixels of the
        // visible bottom. Example: child bottom 2000, view height 1200 and scrollY 720 give 1200 +
        // 720 + 90 = 2010, which is at least 2000, so it is hidden; at scrollY 700 the sum is 1990
        // and it shows.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // A NestedScrollView holds one direct child, so child 0 is the whole scrolled
                    // content whose bottom edge is compared.
                    View view = (View) scrollView.getChildAt(0);
                    if (view.getBottom() <= (scrollView.getHeight() + scrollView.getScrollY() + 90)) {

                        ib_bottom_indicator.setVisibility(View.GONE);
                    } else {
                        ib_bottom_indicator.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        // The address text is filled whenever it is non-blank, but both branches hide the label
        // and value here; setupMap shows them again when no map can be drawn and the address is
        // non-blank.
        if (issueBean.getReport_address().trim().length() > 0) {
            tv_address.setText(issueBean.getReport_address().trim());
            tv_lbl_address.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
        } else {
            tv_lbl_address.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
        }
        // A blank description hides both its label and its value so no empty heading is left.
        if (issueBean.getDescription().trim().length() > 0) {
            tv_description.setText(issueBean.getDescription().trim());
        } else {
            tv_descriptionLBL.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);
        }
        String rptStatus = issueBean.getReport_status();
        // Capitalises only the first character, so "in progress" becomes "In progress". An empty
        // status throws at charAt(0); the caller's catch logs it and the fields after this point
        // stay unfilled.
        rptStatus = String.valueOf(rptStatus.charAt(0)).toUpperCase() + rptStatus.substring(1, rptStatus.length());
        tv_status.setText(rptStatus);
        tv_status.setContentDescription("Report status " + rptStatus);
        // The status colour arrives as decimal "r,g,b", for example "46,204,113", which gives
        // Color.rgb(46, 204, 113) for the text and as a SRC_ATOP tint over the rounded badge
        // shape. A string without exactly three parts is ignored, and a non-numeric part is caught
        // so the default colours stay.
        if (!issueBean.getReport_statusColor().equalsIgnoreCase("")) {
            String[] rgb = issueBean.getReport_statusColor().split(",");
            if (rgb.length == 3) {
                try {
                    int r = Integer.parseInt(rgb[0]);
                    int g = Integer.parseInt(rgb[1]);
                    int b = Integer.parseInt(rgb[2]);
                    tv_status.setTextColor(Color.rgb(r, g, b));
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_trans_green_shape);
                    shape.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
                    tv_status.setBackgroundDrawable(shape);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        tv_subtype.setText(issueBean.getSubtype());
        // The subtype is hidden when its text is blank after trimming and shown otherwise.
        if (tv_subtype.getText().toString().trim().length() == 0) {
            tv_subtype.setVisibility(View.GONE);
        } else {
            tv_subtype.setVisibility(View.VISIBLE);
        }

        // added_on is parsed as epoch milliseconds and shown as MM/dd/yyyy in the device's default
        // time zone. A non-numeric value throws NumberFormatException, which the caller's catch
        // logs, so the map, photos and type section are not built.
        long millisecond = (Long.valueOf(issueBean.getAdded_on()).longValue());
        Date date = new Date(millisecond);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String dateString = sdf.format(date);
        tv_date.setText(dateString);

        // The maps library is initialised before the map is configured, because the marker icon
        // built later through BitmapDescriptorFactory needs it.
        MapsInitializer.initialize(getActivity());
        configGoogleMap();
        addMediaObjects();

        // Runs last, so the type-specific block is appended after the date, map and photos have
        // been set.
        checkReportType();

    }

    private void checkReportType() {
        // The container is cleared first so a repeated load does not stack a second copy of the
        // section.
        ll_Container.removeAllViews();
        // Types are matched after trimming and ignoring case; "Crime Report" and "standard" hide
        // the container, and an unknown type leaves it empty with its visibility unchanged.
        if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Crime Report")) {
            ll_Container.setVisibility(View.GONE);
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("standard")) {
            ll_Container.setVisibility(View.GONE);
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Request An Inspection Report")) {
            createRequestAnInspectionLayout();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Light Pole Issue Report")) {
            createLightPoleLayout();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Abandoned Vehicle Report")) {
            createAbandonedVehicleLayout();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Crime Info")) {

            createCrimeInfoLayout();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("Commend Officer")) {
            createCommendOfficerLayout();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("form_type_car")) {
            createFormTypeCar();
        } else if (issueBean.getRai_issue_type().trim().equalsIgnoreCase("form_type")) {
            createFormTypeLayout();
        }
    }

    /**
     * Builds one vertical block: a plate section, a header row of MAKE, MODEL and COLOR, then one
     * row per CarDetail, and appends it to the shared type container.
     */
    private void createAbandonedVehicleLayout() {

        LinearLayout porsche_layoutMain = new LinearLayout(getActivity());
        porsche_layoutMain.setOrientation(LinearLayout.VERTICAL);
        porsche_layoutMain.setFocusable(true);
        porsche_layoutMain.setContentDescription("Vehicle Information");
//------------------------plate--------------------------------------

        LinearLayout porsche_layout_plate = new LinearLayout(getActivity());
        porsche_layout_plate.setOrientation(LinearLayout.VERTICAL);
        porsche_layout_plate.setFocusable(true);
        // The plate is upper-cased only for the spoken description; the visible text below keeps
        // the case the server sent.
        porsche_layout_plate.setContentDescription("vehicle plate number are " + (issueBean.getPlate().toUpperCase()));

        CustomTextView plateText = createHeaderTextView();
        plateText.setText("PLATE");
        plateText.setGravity(Gravity.LEFT);
        porsche_layout_plate.addView(plateText);


        CustomTextView plateNumberText = createValueTextView();
        // The newlines add a blank line above and below the plate value.
        plateNumberText.setText("\n" + issueBean.getPlate() + "\n");
        plateNumberText.setGravity(Gravity.LEFT);
        porsche_layout_plate.addView(plateNumberText);
        porsche_layoutMain.addView(porsche_layout_plate);
//-------------------------MAKE, MODEL, COLOR------------

        LinearLayout porsche_layout = new LinearLayout(getActivity());
        // The int cast applies to density before the multiply, so a density of 2.625 gives 2 * 6 =
        // 12 px of top padding, not 15.
        porsche_layout.setPadding(0, (int) Constants.density * 6, 0, 0);
        porsche_layout.setOrientation(LinearLayout.HORIZONTAL);
        // This one LayoutParams object is shared by every column below; weight 1 on each gives
        // equal column widths, and changing the object would change every column at once.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        CustomTextView maketext = createHeaderTextView();
        maketext.setText("MAKE");
        maketext.setGravity(Gravity.LEFT);
        maketext.setLayoutParams(param);
        porsche_layout.addView(maketext);


        CustomTextView modeltext = createHeaderTextView();
        modeltext.setText("MODEL");
        modeltext.setGravity(Gravity.LEFT);
        modeltext.setLayoutParams(param);
        porsche_layout.addView(modeltext);


        CustomTextView colortext = createHeaderTextView();
        colortext.setText("COLOR");
        colortext.setGravity(Gravity.LEFT);
        colortext.setLayoutParams(param);
        porsche_layout.addView(colortext);

        porsche_layoutMain.addView(porsche_layout);

//---------------------------car details-----------------------
        ArrayList<CarDetail> carDetailList = issueBean.getCarDetails();
        for (int k = 0; k < carDetailList.size(); k++) {
            CarDetail detail = carDetailList.get(k);
            LinearLayout car_layout = new LinearLayout(getActivity());
            car_layout.setPadding(0, (int) Constants.density * 6, 0, 0);
            car_layout.setOrientation(LinearLayout.HORIZONTAL);

            CustomTextView make = createValueTextView();
            make.setText(detail.getMake());
            make.setGravity(Gravity.LEFT);
            make.setLayoutParams(param);
            car_layout.addView(make);

            CustomTextView model = createValueTextView();
            model.setText(detail.getModels());
            model.setGravity(Gravity.LEFT);
            model.setLayoutParams(param);
            car_layout.addView(model);

            CustomTextView color = createValueTextView();
            color.setText(detail.getColors());
            color.setGravity(Gravity.LEFT);
            color.setLayoutParams(param);
            car_layout.addView(color);
            car_layout.setFocusable(true);
            // Vehicles are numbered from 1 in the spoken description, so index 0 is read as
            // "Vehicle 1".
            car_layout.setContentDescription("Vehicle " + (k + 1) + " Make by " + detail.getMake() + " \n model " + detail.getModels() + " \n color " + detail.getColors());
            porsche_layoutMain.addView(car_layout);

        }


        ll_Container.addView(porsche_layoutMain);

    }

    /**
     * Delegates to callNewCreateFormTypeLayout, which does all the work.
     */
    private void createFormTypeLayout() {
        callNewCreateFormTypeLayout();
    }

    /**
     * Each FormData holds a JSON array string of objects with "title", "value" and "type"; every
     * FormData becomes one vertical block, and each object in it becomes one row with the
     * upper-cased title on the left and the answer on the right.
     */
    private void callNewCreateFormTypeLayout() {
        try {
            ArrayList<FormData> formDataList = issueBean.getForm_data();

            for (int i = 0; i < formDataList.size(); i++) {

                try {
                    FormData formInfo = formDataList.get(i);
                    LinearLayout mainLayout = new LinearLayout(getActivity());
                    mainLayout.setOrientation(LinearLayout.VERTICAL);
                    // A json_string that does not parse as an array throws here and is caught by
                    // the per-form catch, so only that form's block is skipped.
                    JSONArray q = new JSONArray(formInfo.getJson_string().toString());
                    int counter = 1;
                    for (int j = 0; j < q.length(); j++) {
                        // optJSONObject returns null for entries that are not objects; those are
                        // skipped and do not advance the question counter.
                        JSONObject formItem = q.optJSONObject(j);
                        if (formItem != null) {
                            try {
                                LinearLayout figure_layout = new LinearLayout(getActivity());
                                figure_layout.setOrientation(LinearLayout.HORIZONTAL);
                                figure_layout.setPadding(0, (int) (6.0F * Constants.density), 0, 0);
                                // optString returns "" for a missing key, so a row still renders
                                // with blank text instead of failing.
                                String question = formItem.optString("title");
                                String answer = formItem.optString("value");
                                String answer_type = formItem.optString("type");
                                String anwserValue = ("" + answer);

                                // Type "1" marks a yes/no answer: "1" shows Yes, "0" shows No, and
                                // any other value is shown unchanged.
                                if (answer_type.equalsIgnoreCase("1")) {
                                    if (anwserValue.equals("1")) {
                                        anwserValue = "Yes";
                                    } else if (anwserValue.equals("0")) {
                                        anwserValue = "No";
                                    }
                                }

                                CustomTextView tv_vt = new CustomTextView(getActivity());
                                tv_vt.setTextColor(getResources().getColor(R.color.coffee_text));
                                tv_vt.setText("" + question.toUpperCase());
                                tv_vt.setTypeFace(getString(R.string.font_regular));
                                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 14 dp.
                                tv_vt.setTextSize(1, 14F);
                                LinearLayout.LayoutParams c_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                tv_vt.setLayoutParams(c_params);
                                figure_layout.addView(tv_vt);
                                CustomTextView cv_vv = new CustomTextView(getActivity());
                                cv_vv.setTextColor(getResources().getColor(R.color.rai_text_color));
                                cv_vv.setText("" + anwserValue);
                                cv_vv.setGravity(Gravity.RIGHT);
                                cv_vv.setTypeFace(getString(R.string.font_rai_regular));
                                cv_vv.setTextSize(1, 14F);
                                LinearLayout.LayoutParams c_params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                cv_vv.setLayoutParams(c_params3);
                                figure_layout.addView(cv_vv);

                                figure_layout.setFocusable(true);
                                String questionNo = "";
                                String aws = "";
                                // Example: titles "Name", "Age?" and "Pets?" give no prefix for
                                // the first row, then "Question 2" and "Question 3", since the
                                // counter also counts rows that are not questions.
                                if (question.toUpperCase().trim().endsWith("?")) {
                                    questionNo = "Question " + counter;
                                    aws = "Answer ";
                                }
                                // Both question and answer are lower-cased for the spoken
                                // description, and two blank lines separate them.
                                figure_layout.setContentDescription(questionNo + " " + tv_vt.getText().toString().toLowerCase() + "\n\n" + aws + " " + cv_vv.getText().toString().toLowerCase());
                                mainLayout.addView(figure_layout);
                            } catch (Exception e) {
                                Print.log(e);
                            }
                            // every non-null item counts toward the question number
                            counter++;
                        }

                    }
                    ll_Container.addView(mainLayout);


                } catch (Exception e) {
                    Print.log(e);
                }

            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The vehicle block is added first and the form rows are appended below it in the same
     * container.
     */
    private void createFormTypeCar() {

        createAbandonedVehicleLayout();
        createFormTypeLayout();
    }

    /**
     * Adds a four-column header row, then for each CrimeInfo three titled blocks, victims,
     * offenders and witnesses in that order, each holding one row per person.
     */
    private void createCrimeInfoLayout() {


        LinearLayout porsche_layout = new LinearLayout(getActivity());
        porsche_layout.setOrientation(LinearLayout.HORIZONTAL);
        // The int cast applies before the multiply, so density 3.0 gives 12 px of bottom padding.
        porsche_layout.setPadding(0, 0, 0, (int) Constants.density * 4);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        CustomTextView maketext = createHeaderTextView();
        maketext.setText("First Name".toUpperCase());
        maketext.setGravity(Gravity.LEFT);
        maketext.setLayoutParams(param);
        porsche_layout.addView(maketext);


        CustomTextView modeltext = createHeaderTextView();
        modeltext.setText("Last Name".toUpperCase());
        modeltext.setGravity(Gravity.LEFT);
        modeltext.setLayoutParams(param);
        porsche_layout.addView(modeltext);


        CustomTextView colortext = createHeaderTextView();
        colortext.setText("Email".toUpperCase());
        colortext.setGravity(Gravity.LEFT);
        colortext.setLayoutParams(param);
        porsche_layout.addView(colortext);

        CustomTextView phonetext = createHeaderTextView();
        phonetext.setText("Phone".toUpperCase());
        phonetext.setGravity(Gravity.LEFT);
        phonetext.setLayoutParams(param);
        porsche_layout.addView(phonetext);
        porsche_layout.setFocusable(false);

        // The container itself becomes a focusable item announced as crime information, apart from
        // the per-person rows.
        ll_Container.setContentDescription("Crime information");
        ll_Container.setFocusable(true);
        ll_Container.addView(porsche_layout);

        for (int i = 0; i < issueBean.getCrime_info().size(); i++) {
            String s = "";
            LinearLayout victinmmain = new LinearLayout(getActivity());
            victinmmain.setContentDescription("Victim Info");
            victinmmain.setFocusable(true);
            victinmmain.setOrientation(LinearLayout.VERTICAL);

            // The list items are cast to CrimeInfo, so each element of the crime info list must be
            // of that type.
            CrimeInfo crimeInfo = (CrimeInfo) issueBean.getCrime_info().get(i);
            CustomTextView victim = createValueTextView();
            victim.setText("Victim Info");
            victim.setTypeFace(getString(R.string.font_rai_bold));
            victim.setTextColor(0xFFFFFFFF);
            victim.setGravity(Gravity.LEFT);
            victim.setTextColor(getResources().getColor(R.color.rai_text_color));
            victim.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            // Pads the section title 4 dp-steps on top, left and bottom, with none on the right.
            victim.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            victinmmain.addView(victim);
            for (int j = 0; j < crimeInfo.getVictim_info().size(); j++) {
                Victim victim1 = (Victim) crimeInfo.getVictim_info().get(j);
                LinearLayout victinm = new LinearLayout(getActivity());
                victinm.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                victinm.setOrientation(LinearLayout.HORIZONTAL);

                CustomTextView make = createHeaderTextView();
                make.setText(victim1.getFname());
                make.setTextColor(getResources().getColor(R.color.rai_text_color));
                make.setGravity(Gravity.LEFT);
                make.setLayoutParams(param);
                victinm.addView(make);

                CustomTextView model = createHeaderTextView();
                model.setText(victim1.getLname());
                model.setTextColor(getResources().getColor(R.color.rai_text_color));
                model.setGravity(Gravity.LEFT);
                model.setLayoutParams(param);
                victinm.addView(model);

                CustomTextView color = createHeaderTextView();
                color.setText(victim1.getEmail());
                color.setTextColor(getResources().getColor(R.color.rai_text_color));
                color.setGravity(Gravity.LEFT);
                color.setLayoutParams(param);
                victinm.addView(color);

                CustomTextView phone = createHeaderTextView();
                phone.setText(victim1.getVictim_info());
                phone.setTextColor(getResources().getColor(R.color.rai_text_color));
                phone.setGravity(Gravity.LEFT);
                phone.setLayoutParams(param);
                victinm.addView(phone);

                // The spoken description is rebuilt per person from only the fields that are
                // non-null and non-blank, each followed by a blank line, so empty fields are not
                // read aloud.
                s = "";
                if (victim1.getFname() != null && victim1.getFname().trim().length() > 0)
                    s = " First name " + victim1.getFname() + "\n\n";

                if (victim1.getLname() != null && victim1.getLname().trim().length() > 0)
                    s += (" Last name " + victim1.getLname() + "\n\n");

                if (victim1.getEmail() != null && victim1.getEmail().trim().length() > 0)
                    s += (" email " + victim1.getEmail() + "\n\n");

                if (victim1.getPhone() != null && victim1.getPhone().trim().length() > 0)
                    s += (" email " + victim1.getPhone() + "\n\n");

                victinm.setContentDescription(s);
                victinm.setFocusable(true);
                victinmmain.addView(victinm);
            }
            ll_Container.addView(victinmmain);
            // The offender block follows the victim block of the same CrimeInfo, so each incident
            // reads victims, offenders, witnesses.
            LinearLayout offernderMain = new LinearLayout(getActivity());
            offernderMain.setContentDescription("Offender Info");
            offernderMain.setFocusable(true);
            offernderMain.setOrientation(LinearLayout.VERTICAL);
            CustomTextView offender = createValueTextView();
            offender.setText("Offender Info");
            offender.setTypeFace(getString(R.string.font_rai_bold));
            offender.setTextColor(getResources().getColor(R.color.rai_text_color));
            offender.setGravity(Gravity.LEFT);
            offender.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            offender.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            offernderMain.addView(offender);
            for (int k = 0; k < crimeInfo.getOffender_info().size(); k++) {
                Offender offender1 = (Offender) crimeInfo.getOffender_info().get(k);
                LinearLayout offender_Child = new LinearLayout(getActivity());
                offender_Child.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                offender_Child.setOrientation(LinearLayout.HORIZONTAL);
                CustomTextView make = createHeaderTextView();
                make.setText(offender1.getFname());
                make.setTextColor(getResources().getColor(R.color.rai_text_color));
                make.setGravity(Gravity.LEFT);
                make.setLayoutParams(param);
                offender_Child.addView(make);

                CustomTextView model = createHeaderTextView();
                model.setText(offender1.getLname());
                model.setTextColor(getResources().getColor(R.color.rai_text_color));
                model.setGravity(Gravity.LEFT);
                model.setLayoutParams(param);
                offender_Child.addView(model);

                CustomTextView color = createHeaderTextView();
                color.setText(offender1.getEmail());
                color.setGravity(Gravity.LEFT);
                color.setTextColor(getResources().getColor(R.color.rai_text_color));
                color.setLayoutParams(param);
                offender_Child.addView(color);

                CustomTextView phone = createHeaderTextView();
                phone.setText(offender1.getPhone());
                phone.setGravity(Gravity.LEFT);
                phone.setTextColor(getResources().getColor(R.color.rai_text_color));
                phone.setLayoutParams(param);

                s = "";
                // Same per-field rule as for victims: null or blank fields are left out of the
                // offender's spoken description.
                if (offender1.getFname() != null && offender1.getFname().trim().length() > 0)
                    s = " First name " + offender1.getFname() + "\n\n";

                if (offender1.getLname() != null && offender1.getLname().trim().length() > 0)
                    s += (" Last name " + offender1.getLname() + "\n\n");

                if (offender1.getEmail() != null && offender1.getEmail().trim().length() > 0)
                    s += (" email " + offender1.getEmail() + "\n\n");

                if (offender1.getPhone() != null && offender1.getPhone().trim().length() > 0)
                    s += (" email " + offender1.getPhone() + "\n\n");

                offender_Child.setContentDescription(s);
                offender_Child.setFocusable(true);
                offender_Child.addView(phone);

                offernderMain.addView(offender_Child);
            }
            ll_Container.addView(offernderMain);

            // The witness block closes each CrimeInfo; with several CrimeInfo entries the three
            // blocks repeat for each.
            LinearLayout witnessMain = new LinearLayout(getActivity());
            witnessMain.setContentDescription("Witness Info");
            witnessMain.setFocusable(true);
            witnessMain.setOrientation(LinearLayout.VERTICAL);
            CustomTextView witness = createValueTextView();
            witness.setText("Witness Info");
            witness.setTypeFace(getString(R.string.font_rai_bold));
            witness.setTextColor(getResources().getColor(R.color.rai_text_color));
            witness.setGravity(Gravity.LEFT);
            witness.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            witness.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            witnessMain.addView(witness);
            for (int l = 0; l < crimeInfo.getWitness_info().size(); l++) {
                Witness witness1 = (Witness) crimeInfo.getWitness_info().get(l);
                LinearLayout witness_child = new LinearLayout(getActivity());
                witness_child.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                witness_child.setOrientation(LinearLayout.HORIZONTAL);
                CustomTextView make = createHeaderTextView();
                make.setText(witness1.getFname());
                make.setGravity(Gravity.LEFT);
                make.setLayoutParams(param);
                make.setTextColor(getResources().getColor(R.color.rai_text_color));
                witness_child.addView(make);

                CustomTextView model = createHeaderTextView();
                model.setText(witness1.getLname());
                model.setGravity(Gravity.LEFT);
                model.setLayoutParams(param);
                model.setTextColor(getResources().getColor(R.color.rai_text_color));
                witness_child.addView(model);

                CustomTextView color = createHeaderTextView();
                color.setText(witness1.getEmail());
                color.setGravity(Gravity.LEFT);
                color.setLayoutParams(param);
                color.setTextColor(getResources().getColor(R.color.rai_text_color));
                witness_child.addView(color);

                CustomTextView phone = createHeaderTextView();
                phone.setText(witness1.getPhone());
                phone.setGravity(Gravity.LEFT);
                phone.setTextColor(getResources().getColor(R.color.rai_text_color));
                phone.setLayoutParams(param);
                witness_child.addView(phone);
                witnessMain.addView(witness_child);

                s = "";
                // Same per-field rule again, for the witness row's spoken description.
                if (witness1.getFname() != null && witness1.getFname().trim().length() > 0)
                    s = " First name " + witness1.getFname() + "\n\n";

                if (witness1.getLname() != null && witness1.getLname().trim().length() > 0)
                    s += (" Last name " + witness1.getLname() + "\n\n");

                if (witness1.getEmail() != null && witness1.getEmail().trim().length() > 0)
                    s += (" email " + witness1.getEmail() + "\n\n");

                if (witness1.getPhone() != null && witness1.getPhone().trim().length() > 0)
                    s += (" email " + witness1.getPhone() + "\n\n");

                witness_child.setContentDescription(s);
                witness_child.setFocusable(true);
            }

            ll_Container.addView(witnessMain);
        }

    }

    /**
     * Adds the same four-column header as the crime layout, then one row of first name, last name,
     * email and phone per CommendInfo.
     */
    private void createCommendOfficerLayout() {

        ArrayList<CommendInfo> commendInfoList = issueBean.getCommend_info();


        LinearLayout porsche_layout = new LinearLayout(getActivity());
        porsche_layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        CustomTextView maketext = createHeaderTextView();

        maketext.setText("First Name".toUpperCase());
        maketext.setGravity(Gravity.LEFT);
        maketext.setLayoutParams(param);
        porsche_layout.addView(maketext);


        CustomTextView modeltext = createHeaderTextView();
        modeltext.setText("Last Name".toUpperCase());
        modeltext.setGravity(Gravity.LEFT);
        modeltext.setLayoutParams(param);
        porsche_layout.addView(modeltext);


        CustomTextView colortext = createHeaderTextView();
        colortext.setText("Email".toUpperCase());
        colortext.setGravity(Gravity.LEFT);
        colortext.setLayoutParams(param);
        porsche_layout.addView(colortext);

        CustomTextView phonetext = createHeaderTextView();
        phonetext.setText("Phone".toUpperCase());
        phonetext.setGravity(Gravity.LEFT);
        phonetext.setLayoutParams(param);
        porsche_layout.addView(phonetext);
        ll_Container.setFocusable(true);
        ll_Container.addView(porsche_layout);
        for (int i = 0; i < commendInfoList.size(); i++) {
            String s = "";
            CommendInfo commendinfo = commendInfoList.get(i);
            LinearLayout porsche_layout2 = new LinearLayout(getActivity());
            porsche_layout2.setOrientation(LinearLayout.HORIZONTAL);


            CustomTextView make = createValueTextView();
            // Prefixing "" turns the value into text, so a null field would show as the word
            // "null".
            make.setText("" + commendinfo.getFname());
            make.setGravity(Gravity.LEFT);
            make.setLayoutParams(param);
            porsche_layout2.addView(make);

            CustomTextView model = createValueTextView();
            model.setText("" + commendinfo.getLname());
            model.setGravity(Gravity.LEFT);
            model.setLayoutParams(param);
            porsche_layout2.addView(model);

            CustomTextView color = createValueTextView();
            color.setText("" + commendinfo.getEmail());
            color.setGravity(Gravity.LEFT);
            color.setLayoutParams(param);

            porsche_layout2.addView(color);

            CustomTextView phone = createValueTextView();
            phone.setText("" + commendinfo.getPhone());
            phone.setGravity(Gravity.LEFT);
            phone.setLayoutParams(param);
            porsche_layout2.addView(phone);
            porsche_layout2.setFocusable(true);
            // The spoken description includes only fields whose trimmed text is non-empty.
            if (commendinfo.getFname().trim().length() > 0)
                s = ("first name" + commendinfo.getFname() + "\n");
            if (commendinfo.getLname().trim().length() > 0)
                s += ("last name" + commendinfo.getLname() + "\n");
            if (commendinfo.getEmail().trim().length() > 0)
                s += ("email address" + commendinfo.getEmail() + "\n");
            // The phone is formatted for speech through PhoneNumberUtils; if formatting throws,
            // the raw number is used instead.
            try {
                if (commendinfo.getPhone().trim().length() > 0)
                    s += ("phone" + PhoneNumberUtils.formatNumber(commendinfo.getPhone()) + "\n");
            } catch (Exception ex) {
                if (commendinfo.getPhone().trim().length() > 0)
                    s += ("phone" + commendinfo.getPhone() + "\n");
            }
            porsche_layout2.setContentDescription(s);
            ll_Container.addView(porsche_layout2);
        }
    }

    /**
     * Label style shared by every header cell: coffee_text colour, the regular font and 14 dp
     * text; callers set the text, gravity and layout params.
     */
    private CustomTextView createHeaderTextView() {

        CustomTextView colortext = new CustomTextView(getActivity());
        colortext.setTextColor(getResources().getColor(R.color.coffee_text));
        colortext.setTypeFace(getString(R.string.font_regular));
        colortext.setTextSize(1, 14F);
        return colortext;
    }

    /**
     * Value style shared by every data cell: rai_text_color, the RAI regular font and 14 dp text.
     */
    private CustomTextView createValueTextView() {
        CustomTextView cv_vv = new CustomTextView(getActivity());
        cv_vv.setTextColor(getResources().getColor(R.color.rai_text_color));
        cv_vv.setTypeFace(getString(R.string.font_rai_regular));
        cv_vv.setTextSize(1, 14F);
        return cv_vv;
    }

    /**
     * Stacks a fixed label over the pole number, both at full width, and reads them together; for
     * pole number 12 the description is "light pole number is 12".
     */
    private void createLightPoleLayout() {
        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams fullWidth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        CustomTextView tv_vt = new CustomTextView(getActivity());
        tv_vt.setTextColor(getResources().getColor(R.color.coffee_text));
        tv_vt.setText("LIGHT POLE NUMBER");
        tv_vt.setTypeFace(getString(R.string.font_regular));
        tv_vt.setTextSize(1, 14F);
        tv_vt.setLayoutParams(fullWidth);
        mainLayout.addView(tv_vt);
        CustomTextView cv_vv = new CustomTextView(getActivity());
        cv_vv.setTextColor(getResources().getColor(R.color.rai_text_color));
        cv_vv.setText("" + issueBean.getLight_pole_number());
        cv_vv.setTypeFace(getString(R.string.font_rai_regular));
        cv_vv.setTextSize(1, 14F);
        cv_vv.setLayoutParams(fullWidth);
        mainLayout.addView(cv_vv);
        mainLayout.setFocusable(true);
        mainLayout.setContentDescription(tv_vt.getText().toString().toLowerCase() + " is " + cv_vv.getText().toString());

        ll_Container.addView(mainLayout);
    }

    /**
     * Builds three focusable blocks in order: the inspection time row, a two-column permit number
     * and type table, and the inspection code shown under its label.
     */
    private void createRequestAnInspectionLayout() {
        ll_Container.setContentDescription("Inspection information");
        ll_Container.setFocusable(true);
        LinearLayout porsche_layout = new LinearLayout(getActivity());
        porsche_layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        CustomTextView colortext = createHeaderTextView();
        colortext.setPadding(0, (int) Constants.density * 6, 0, 0);

        colortext.setText("TIME FOR THE INSPECTION:");

        colortext.setGravity(Gravity.LEFT);
        // The label wraps its text, so the weighted time value beside it takes the rest of the
        // row.
        colortext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        porsche_layout.addView(colortext);

        CustomTextView cv_vv2 = createValueTextView();
        cv_vv2.setText(issueBean.getInspection_time());
        cv_vv2.setPadding((int) Constants.density * 6, 0, 0, 0);
        cv_vv2.setGravity(Gravity.LEFT);
        cv_vv2.setLayoutParams(param);
        porsche_layout.addView(cv_vv2);
        porsche_layout.setFocusable(true);
        // Label and value are joined with two spaces for the spoken description.
        porsche_layout.setContentDescription(colortext.getText() + "  " + cv_vv2.getText());

        ll_Container.addView(porsche_layout);

        LinearLayout porsche_layout3 = new LinearLayout(getActivity());
        porsche_layout3.setOrientation(LinearLayout.VERTICAL);


        LinearLayout porsche_layout2 = new LinearLayout(getActivity());
        porsche_layout2.setOrientation(LinearLayout.HORIZONTAL);
        porsche_layout2.setPadding(0, (int) Constants.density * 6, 0, 0);


        CustomTextView maketext = createHeaderTextView();
        maketext.setText("PERMIT NUMBER");
        maketext.setGravity(Gravity.LEFT);
        maketext.setLayoutParams(param);
        porsche_layout2.addView(maketext);


        CustomTextView modeltext = createHeaderTextView();
        modeltext.setText("PERMIT TYPE");
        modeltext.setGravity(Gravity.LEFT);
        modeltext.setLayoutParams(param);
        porsche_layout2.addView(modeltext);
        porsche_layout3.addView(porsche_layout2);


        LinearLayout porsche_layout4 = new LinearLayout(getActivity());
        porsche_layout4.setOrientation(LinearLayout.HORIZONTAL);

        CustomTextView cv_vv1 = createValueTextView();
        cv_vv1.setText(issueBean.getPermit_no());
        cv_vv1.setGravity(Gravity.LEFT);
        cv_vv1.setLayoutParams(param);


        porsche_layout4.addView(cv_vv1);


        CustomTextView cv_vv = createValueTextView();
        cv_vv.setText(issueBean.getPermit_type());
        cv_vv.setGravity(Gravity.LEFT);
        cv_vv.setLayoutParams(param);
        porsche_layout4.addView(cv_vv);
        porsche_layout3.addView(porsche_layout4);
        porsche_layout3.setFocusable(true);
        // Each permit label is read with its own value, number first and type second, separated by
        // a blank line.
        porsche_layout3.setContentDescription(maketext.getText() + "  " + cv_vv1.getText() + "\n\n"+ modeltext.getText() +" "+ cv_vv.getText());

        ll_Container.addView(porsche_layout3);

        LinearLayout porsche_layout5 = new LinearLayout(getActivity());
        porsche_layout5.setOrientation(LinearLayout.VERTICAL);


        CustomTextView colortext5 = createHeaderTextView();
        colortext5.setPadding(0, (int) Constants.density * 6, 0, 0);


        colortext5.setText("INSPECTION CODE");


        colortext5.setGravity(Gravity.LEFT);

        porsche_layout5.addView(colortext5);


        CustomTextView cv_vv5 = createValueTextView();
        cv_vv5.setText(issueBean.getInspection_code());
        cv_vv5.setGravity(Gravity.LEFT);

        porsche_layout5.addView(cv_vv5);
        porsche_layout5.setFocusable(true);
        porsche_layout5.setContentDescription(colortext5.getText() + "  " + cv_vv5.getText());

        ll_Container.addView(porsche_layout5);


    }


    /**
     * Runs the detail rows, status row and title in that order; an exception in one step is caught
     * here and skips the steps after it.
     */
    private void updateReportUI() {

        try {

            genReport();
            createStatusUI();
            updateHeader();

        } catch (Exception e) {
            Print.log(e);
        }

    }

    private void updateHeader() {
        if (actionbar_tv_title != null) {
            // For a title of "1042" the bar shows "#1042" and is read as "Report id 1042".
            actionbar_tv_title.setText("#" + mTitle);
            actionbar_tv_title.setContentDescription("Report id " + mTitle);
        }

    }

    /**
     * With at least one status type, builds one IssueStatusView per type into the status
     * container, each followed by a padding view, and records the index of the current status;
     * with none, both status lists are hidden.
     */
    private void populate_statusSpinner() {

        issueStatusTypes = issueBean.getIssueTypes();
        if (issueStatusTypes != null && issueStatusTypes.size() > 0) {
            mStatusList.setVisibility(View.GONE);
            mStatusListView.setVisibility(View.VISIBLE);
            issueStatusView = new ArrayList<>();
            mStatusContainer.removeAllViews();
            String issueStatus = issueBean.getReport_status();

            for (int i = 0; i < issueStatusTypes.size(); i++) {
                View statusHolder = LayoutInflater.from(getActivity()).inflate(R.layout.status_icon, null);
                LayoutInflater.from(getActivity()).inflate(R.layout.padding_layout, null);
                View paddingViewRight = LayoutInflater.from(getActivity()).inflate(R.layout.padding_layout, null);
                IssueStatusView statusView = new IssueStatusView(getActivity(), statusHolder, issueStatusTypes.get(i), i);
                statusView.setStatusChangeListener(this);
                // When two type names match the report status, the later index wins, because each
                // match overwrites statusPos.
                if (issueStatus.trim().equalsIgnoreCase(issueStatusTypes.get(i).getName().trim())) {
                    statusPos = i;
                }
                issueStatusView.add(statusView);
                mStatusContainer.addView(statusView.getView());
                mStatusContainer.addView(paddingViewRight);
            }
            // Reloads the status type list from the bean after the row is built.
            updateIssueStatus();
        } else {
            mStatusListView.setVisibility(View.GONE);
            mStatusList.setVisibility(View.GONE);
        }


    }

    private void createStatusUI() {
        populate_statusSpinner();
    }

    /**
     * report_details must be a JSON object string; each key becomes a row title and its value the
     * row text. Example: {"Size":"Large","Depth":3} gives two rows, with Depth shown as "3", since
     * getString turns non-string values into text.
     */
    private void genReport() {

        tv_reportHeader.setText(issueBean.getReport_type());
        tv_reportHeader.setContentDescription("Report type " + tv_reportHeader.getText());
        String rptStatus = issueBean.getReport_status();
        // An empty status throws here; updateReportUI's catch then skips the status row and the
        // header update.
        rptStatus = String.valueOf(rptStatus.charAt(0)).toUpperCase() + rptStatus.substring(1, rptStatus.length());
        tv_status.setText(rptStatus);
        tv_status.setContentDescription("Report status " + rptStatus);
        try {
            JSONObject json = new JSONObject(issueBean.getReport_details());
            List<String> questions = new ArrayList<String>();
            List<String> ansewrs = new ArrayList<String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                try {
                    String key = iter.next();
                    String value = json.getString(key);
                    questions.add(key);
                    ansewrs.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Old rows are cleared before new ones are added, so a reload does not duplicate them.
            reportDetail_Container.removeAllViews();
            for (int i = 0; i < questions.size(); i++) {
                // Inflating with a null parent drops the layout_ attributes of the row's root, so
                // the container's default layout params apply.
                View v = inflater.inflate(R.layout.lyt_report_view, null);
                CustomTextView tv = (CustomTextView) v.findViewById(R.id.reportTitle);
                CustomTextView tv2 = (CustomTextView) v.findViewById(R.id.reportDetail);
                tv.setText(questions.get(i).toString());
                tv2.setText(ansewrs.get(i).toString());
                reportDetail_Container.addView(v);
            }
            // The whole details card is hidden when the object has no keys; invalid JSON is caught
            // below and leaves the card as it was.
            if (questions.size() == 0) {
                reportCotainerLayout.setVisibility(View.GONE);
            } else {
                reportCotainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void configGoogleMap() {

        try {

            // The map is a child fragment declared in this fragment's layout, so it is found
            // through the child fragment manager.
            mMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    // While the map is touched the scroll view is told not to take the gesture, so
                    // drags pan the map instead of scrolling the page.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
            mMapFragment.onCreate(savedInstanceState);
            // The map arrives asynchronously; everything that needs it, including setupMap, runs
            // inside this callback.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    try {
                        RaiListingDetailFragment.this.googleMap = googleMap;
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        try {
                            // Without location permission this throws SecurityException, which is
                            // logged, and map setup continues without the my-location layer.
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
                        setupMap();
                        // Because getInfoWindow returns a view, the map uses it as the whole
                        // balloon and does not call getInfoContents.
                        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }

                            @Override
                            public View getInfoWindow(Marker marker) {
                                // The balloon is inflated through a theme wrapper with the
                                // Transparent style so the layout picks up that style.
                                Context context = new ContextThemeWrapper(getActivity(), R.style.Transparent);

                                LayoutInflater inflater = (LayoutInflater) context
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View v = inflater.inflate(R.layout.map_address_ballon, null);
                                TextView text1 = (TextView) v.findViewById(R.id.text1);
                                text1.setText("" + issueBean.getReport_address().trim());
                                // Registered each time the balloon is drawn, replacing the
                                // previous listener; tapping the balloon replays a click on the
                                // address text, which reaches onClick.
                                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        tv_address.performClick();
                                    }
                                });
                                return v;
                            }
                        });
                    } catch (Exception ex) {
                        Print.log(ex);
                    }


                }
            });
        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    private void setupMap() {
        try {
            // Clearing first removes any marker from an earlier load before the new one is placed.
            googleMap.clear();
            // Coordinates count as usable only when neither is "" or "0". Example: "40.7128" and
            // "-74.0060" animate the camera to zoom 16 and drop a centre-anchored pin titled with
            // the address, whose balloon opens at once.
            if (!issueBean.getLatitude().equalsIgnoreCase("") && !issueBean.getLatitude().equalsIgnoreCase("0")
                    && !issueBean.getLongitude().equalsIgnoreCase("0") && !issueBean.getLongitude().equalsIgnoreCase("")) {
                mapLayout.setVisibility(View.VISIBLE);

                // The divider is hidden while the map is shown and shown again in the no-map
                // branch.
                descriptionDivider.setVisibility(View.GONE);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(issueBean.getLatitude()), Double.valueOf(issueBean.getLongitude())))
                        .zoom(16).build();

                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
                MarkerOptions options = new MarkerOptions().position(new LatLng(Double.valueOf(issueBean.getLatitude()), Double.valueOf(issueBean.getLongitude())));
                options.anchor((float) 0.5, (float) 0.5);
                options.title(issueBean.getReport_address().trim());
                options.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_icon_mappin));

                Marker marker = googleMap.addMarker(options);
                marker.showInfoWindow();
            } else {
                mapLayout.setVisibility(View.GONE);
                descriptionDivider.setVisibility(View.VISIBLE);
                if (issueBean != null) {
                    // With no map, the address label and value become visible only when the
                    // address is non-blank.
                    if (issueBean.getReport_address().trim().length() > 0) {
                        tv_lbl_address.setVisibility(View.VISIBLE);
                        tv_address.setVisibility(View.VISIBLE);
                    } else {
                        tv_lbl_address.setVisibility(View.GONE);
                        tv_address.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the photo strip from the bean's image list, one view per entry in list order; a
     * null or empty list hides both the strip and its gallery header.
     */
    private void addMediaObjects() {
        try {
            if (issueBean.getIssue_image() != null && issueBean.getIssue_image().size() > 0) {
                horizontalScroll.setVisibility(View.VISIBLE);
                imageGallery.setVisibility(View.VISIBLE);
                ll_SrollContainer.removeAllViews();
                for (int i = 0; i < issueBean.getIssue_image().size(); i++) {
                    // Each entry is cast to String, so the image list must hold path or URL
                    // strings.
                    addImageToLayout((String) issueBean.getIssue_image().get(i), i);
                }
            } else {
                horizontalScroll.setVisibility(View.GONE);
                imageGallery.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }

    private void addImageToLayout(final String path, final int pos) {
        final ImageView image = new ImageView(getActivity());
        // Paths starting with "file", in any case, are loaded through the Universal Image Loader
        // singleton; every other path goes through Glide.
        if (path.toLowerCase().startsWith("file")) {
            ImageLoader.getInstance().displayImage(path, image);
        } else {
            Glide.with(getContext()).load(path).into(image);
        }
        image.setContentDescription("Photo " + (pos + 1));
        ll_SrollContainer.addView(image);
        // addView has already given the image a LinearLayout.LayoutParams, so the cast holds; the
        // width becomes 200 dp and the left margin 10 dp, which at density 3 is 600 px and 30 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.width = (int) (Constants.density * 200);
        params.leftMargin = (int) (Constants.density * 10);
        image.setLayoutParams(params);
        image.requestLayout();
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(path);
        // A tap opens the photo viewer with the whole bean, the report id as toolbar title, and
        // this image's index stored as a long under "position".
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("IssueBean", issueBean);
                    bundle.putString("toolbarTitle", issueBean.getReport_id());
                    bundle.putLong("position", pos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception ex) {

                }

            }
        });
    }

    /**
     * Receives clicks from the views registered in initUI and the replayed address click from the
     * map balloon.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Reloads the status type list from the bean into the shared field; exceptions are printed and
     * ignored.
     */
    private void updateIssueStatus() {
        try {
            issueStatusTypes = issueBean.getIssueTypes();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the IssueStatusView items that populate_statusSpinner registers this fragment
     * with.
     */
    @Override
    public void onStatusChanged(IssueStatus issueStatus, int newPosition) {

    }


}
