/*
 * Shows one citizen report (an issue) in a Details tab and an Activity tab, and lets the user post
 * a text note or images against it. onCreate takes the issue id from one of three intent extras
 * and loads an IssueBean in one of three ways: from the server through
 * FetchRAIReportDetailAPIController, from the offline database when offline storing is enabled,
 * or, for a report not yet synced, by unzipping its cached files and parsing its stored raw JSON.
 * Every load ends in updateUIAfterValidIssueBeanObject, which merges locally pending notes, sorts
 * history and rebuilds the detail fields, map, image strip, status row, type-specific section and
 * history list. Notes and images go through call_submitApi; images are zipped by ZIPCreatorTask
 * first, and a post that cannot be sent is stored locally and placed at the top of history. Local
 * broadcasts keyed on the issue id and sync id, registered through a lifecycle observer, trigger
 * reloads or swap in a new bean.
 */
package com.my.city.app.RAI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.BottomMenuDialogFragment;
import com.my.city.app.RAI.adapter.IssueHistoryAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.FetchRAIReportDetailAPIController;
import com.my.city.app.apicontroller.RAIReportCommentAPIController;
import com.my.city.app.apicontroller.ReadHistoryTimelineAPIController;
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
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UnZipFiles;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.WorkaroundMapFragment;
import com.my.city.app.utils.ZIPCreatorTask;
import com.my.city.lyfcycle.LocalBroadCastAttachListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every tappable view in the layout, the back-confirmation alert, status views
 * and local broadcasts. Most state lives in fields that later asynchronous callbacks read, so
 * issueBean must be set before any of the UI-building methods run; each builder dereferences it
 * without a null check.
 */
public class RAIReportDetailActivity extends BaseActivity implements View.OnClickListener, AlertDialogManager.AlertListener, IssueStatusView.StatusChangeListener, LocalBroadCastAttachListener.OnBroadCastListener {
    /**
     * Starts as '#' plus the id in onCreate and is replaced by the bean's display work-order value
     * once a bean with report details loads. updateHeader, the only place it is shown, runs after
     * that replacement, so the header reads '#' plus the display value.
     */
    private String mTitle = "";
    /**
     * Suffix for the ACTION_RAI_ and ACTION_RAI_COMMENT_ broadcast names: the local sync id for a
     * report not yet on the server, otherwise the issue id. It stays empty when the screen was
     * opened from a push payload or a bare issue id, because only a Report extra sets it.
     */
    private String actionSyncID;
    /**
     * Defaults to true and is overwritten only from a Report extra. It picks the network/cache
     * loader or the unzip loader in onCreate, and markNotificationAsRead sends nothing while it is
     * false.
     */
    private boolean isSync = true;

    private LinearLayout reportDetail_Container, ll_mainContainer, ll_SrollContainer;
    private RelativeLayout topbar_rl_bg;
    private ImageView backBt;
    private LayoutInflater inflater;

    private WorkaroundMapFragment mMapFragment;
    private GoogleMap googleMap;
    /**
     * Kept so that later reloads, which reach setData and configGoogleMap, can hand the same saved
     * state to the map fragment's onCreate.
     */
    private Bundle savedInstanceState;

    private ProgressDialog mDialog;
    private Report mReport;
    /**
     * MediaStore row the camera app writes into. It is set in captureImage and read back in
     * onActivityResult for TAKE_PHOTO, so it must stay unchanged between the two calls.
     */
    private Uri mCapturedImageURI;

    private IssueBean issueBean;
    private CustomTextView actionbar_tv_title;
    private CustomTextView tv_reportHeader, tv_status, tv_address,
            tv_lbl_address, tv_description, tv_descriptionLBL, tv_subtype,
            tv_date;

    private HorizontalScrollView mStatusList, horizontalScroll;
    private ImageButton ib_bottom_indicator;
    private LinearLayout ll_Container, mStatusContainer;

    private View activityTAB, activityTABLayout;
    private View appBarLayout;
    private CustomTextView activityTABText, detailsTABText;
    private View detailsTAB, mapLayout;
    private View detailTABLayout, dashDetail, dashActivity, addNoteLoader;
    private EditText commentTextView;
    private View imageGallery;

    /**
     * 0 shows the Details tab and 1 the Activity (history) tab; updateTabLayout ignores any other
     * value, and onBroadCastReceived reads it to decide whether to mark history read again.
     */
    private int currentTABPosition = 0;

    private RecyclerView mAssignWorkerList, mAssignSupportWorkerList, historyActivityData, mStatusListView;
    private View mAssignWorker, mAssignSupportWorker, noRecordFound;
    private LinearLayout reportCotainerLayout;
    /**
     * Index of the status type whose name matches the report's current status, written in
     * populate_statusSpinner; when no type matches it keeps its previous value, 0 at first.
     */
    private int statusPos = 0;
    private IssueHistoryAdapter issueHistoryAdapter;

    private ArrayList<IssueStatus> issueStatusTypes;
    private ArrayList<IssueStatusView> issueStatusView;
    private TextView badge;
    private PushNotification pushData;
    /**
     * Server id of the issue, used in every request and in the MY_REPORT_ broadcast name. An
     * ACTION_RAI_ broadcast can replace it with the real id once an offline report has been
     * synced.
     */
    private String ISSUE_ID = "";
    private View mainContentContainer, botoomBar, tabToolbarHeader, descriptionDivider;
    /**
     * Images picked for the next image post. onActivityResult clears it at the start of every
     * result, and saveCommentOffline clears it after storing, so each post carries only the latest
     * selection.
     */
    private ArrayList<MediaObject> mediaObjectsComment;
    /**
     * Zip uploaded with a comment. openAddNoteActivity sets it to null so a text-only note sends
     * no file; postImage points it at a new zip, and parseStaffCommentAPIControllerResponse
     * deletes that file after a reply.
     */
    private File zipFile;
    /**
     * Last zip task started. call_submitApi uses whether it is null to choose which empty-input
     * check applies, and reads its attachmentNames once the task finishes.
     */
    private ZIPCreatorTask zipCreator;
    /**
     * Notes stored locally for this report but not yet posted. They are prepended to the bean's
     * history each time a bean passes through updateUIAfterValidIssueBeanObject; null when no
     * Report extra was given.
     */
    private ArrayList<HistoryObject> pendingHistoryObject;
    private FetchRAIReportDetailAPIController mFetchRAIReportDetailAPIController;
    /**
     * Offline timestamp written by createPostKeyValueJson for the current request body and passed
     * to saveCommentOffline, so a stored note carries the same value as the request it came from.
     */
    private long timeStamp = 0;
    /**
     * Absolute path of the app cache directory, passed to saveRAIHistoryNote when a note is stored
     * offline.
     */
    private String cacheDirPath;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order below matters: screen metrics and views must exist before the intent branches
        // run, because the push branch clicks the Activity tab, and the header and load calls need
        // ISSUE_ID and mTitle set.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rai_report_detail);
        inflater = LayoutInflater.from(this);

        // initConstant fills the shared density that addImageToLayout and the layout builders
        // scale by; initUI looks up every view used afterwards.
        initConstant();
        initUI();
        // Extras are checked in a fixed order: a full Report, then a push payload, then a bare
        // issue id. For example, a push for issue 42 gives ISSUE_ID '42' and title '#42', switches
        // to the Activity tab and sends the read request; only the Report branch sets mReport.
        if (getIntent().hasExtra("data")) {
            mReport = (Report) getIntent().getSerializableExtra("data");
            mTitle = "#" + mReport.getReport_id();
            ISSUE_ID = mReport.getReport_id();
        } else if (getIntent().hasExtra("extra_push_data")) {
            pushData = (PushNotification) getIntent().getSerializableExtra("extra_push_data");
            ISSUE_ID = pushData.getIssueID();
            mTitle = "#" + pushData.getIssueID();
            // ISSUE_ID is assigned before this click because the tab's click path sends the
            // read-timeline request with it.
            activityTAB.performClick();
            markNotificationAsRead();
        } else if (getIntent().hasExtra("near_rai")) {
            ISSUE_ID = getIntent().getStringExtra("near_rai");
            mTitle = "#" + ISSUE_ID;
        } else {
            finish();
        }
        initAppHeader();
        updateUI();
        // Reset to empty; only the Report branch below gives it a value, so push and near_rai
        // opens register broadcast names with an empty suffix.
        actionSyncID = "";
        if (mReport != null) {
            // Pending offline notes are fetched only when a Report is present; for push or
            // near_rai opens pendingHistoryObject stays null and nothing is merged into history.
            pendingHistoryObject = fetchPendingRequest(mReport.getReport_id());
            isSync = mReport.getIsSync();
            // A report that has not reached the server is identified by its local sync id, because
            // it has no server id yet; a synced one uses its issue id.
            if (isSync == false) {
                actionSyncID = mReport.getSyncId();
            } else {
                actionSyncID = ISSUE_ID;
            }
        }
        // Synced reports and every non-Report open (isSync defaults to true) use the server or
        // offline-database loader; an unsynced Report is rebuilt from its cached zip and stored
        // raw JSON.
        if (isSync) {
            getIssueDetail(ISSUE_ID, savedInstanceState);
        } else {
            getIssueDetailFromNonSyncRAI(mReport);
        }
        // Registers three action names: MY_REPORT_ plus the issue id for reloads, ACTION_RAI_ plus
        // the sync id for the sync-complete id swap, and ACTION_RAI_COMMENT_ plus the sync id for
        // a replacement bean. The names are built once here from the current values.
        getLifecycle().addObserver(new LocalBroadCastAttachListener(this, this, "MY_REPORT_" + (ISSUE_ID), "ACTION_RAI_" + (actionSyncID), "ACTION_RAI_COMMENT_" + (actionSyncID)));
        // cacheDirPath is set only after the first load has started; the next line asks the
        // application object to post any queued requests, and the history adapter's sync action
        // makes the same call with true instead of false.
        cacheDirPath = getCacheDir().getAbsolutePath();
        ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), false);
    }

    /**
     * Unzips the report's cached media into the cache directory, parses the stored raw JSON into
     * an IssueBean together with the media name, sync id and zip path, and shows it at once. When
     * unzipping succeeds, a redraw of the image strip is scheduled for five seconds later so
     * extracted images appear. Any failure is only logged, which leaves the main content container
     * hidden.
     */
    private void getIssueDetailFromNonSyncRAI(Report mReport) {
        try {
            SyncDBHelper.unZipIntoCacheDir(getApplicationContext(), mReport.getZipFilePath(), new UnZipFiles.Callback() {
                @Override
                public void onSuccess() {
                    try {
                        // 5 * 1000 ms = 5 s. Because the runnable is posted to the main looper, it
                        // runs after this method and the parse below have finished, so
                        // addMediaObjects reads the bean set there; a failed parse leaves
                        // issueBean null and the swallowed exception hides that.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addMediaObjects();
                                } catch (Exception e) {
                                }
                            }
                        }, 5 * 1000);
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            // The bean is built from the Report's own stored JSON rather than from the server, so
            // anything changed on the server is not shown until the report syncs.
            IssueBean parsedObject = IssueBean.createIssueBeanFromRAICacheReport(getApplicationContext(), new JSONObject(mReport.getRawText()), mReport.getMediaName(), mReport.getSyncId(), mReport.getZipFilePath());
            updateUIAfterValidIssueBeanObject(parsedObject);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Reads the notes stored offline for this report id from the sync database, passing this
     * activity and the cache directory path along.
     */
    private ArrayList<HistoryObject> fetchPendingRequest(String report_id) {
        File cacheDir = getCacheDir();
        return SyncDBHelper.getInstance(getApplicationContext()).getPendingHistoryNote(this, report_id, cacheDir.getAbsolutePath());
    }

    /**
     * Tints the tab header bar with the app-wide top bar colour.
     */
    private void updateUI() {
        tabToolbarHeader.setBackgroundColor(Constants.topBar_Color);
    }


    /**
     * Fills the shared screen metrics only when width and height are both still 0, so the first
     * screen to run this sets them for the whole app. Density later scales thumbnails and
     * paddings, e.g. 72 * 2.0 = 144 px on a density 2.0 screen.
     */
    private void initConstant() {
        if (Constants.width == 0 && Constants.height == 0) {
            final DisplayMetrics dm = getResources()
                    .getDisplayMetrics();

            Constants.density = dm.density;
            Constants.width = dm.widthPixels;
            Constants.height = dm.heightPixels;
        }
    }

    /**
     * Looks up each view once and routes clicks to this activity's onClick. The map section starts
     * hidden until setupMap finds usable coordinates, and the final updateTabLayout shows the
     * Details tab because currentTABPosition is still 0 here.
     */
    private void initUI() {
        tabToolbarHeader = findViewById(R.id.tabToolbarHeader);
        botoomBar = findViewById(R.id.botoomBar);
        addNoteLoader = findViewById(R.id.addNoteLoader);
        badge = findViewById(R.id.badge);
        mainContentContainer = findViewById(R.id.mainContentContainer);
        // The scrollView field is declared next to setData but assigned here; setData,
        // configGoogleMap and scrollToDown all rely on it.
        scrollView = findViewById(R.id.reportDetail_scrollView);
        detailTABLayout = findViewById(R.id.detailTABLayout);
        tv_reportHeader = findViewById(R.id.tv_reportHeader);
        tv_status = findViewById(R.id.tv_status);
        tv_address = findViewById(R.id.tv_address);
        tv_description = findViewById(R.id.tv_lbl_description_report_value);
        tv_descriptionLBL = findViewById(R.id.tv_lbl_description_report);
        tv_lbl_address = findViewById(R.id.tv_lbl_address);
        horizontalScroll = findViewById(R.id.horizontalScroll);
        ll_SrollContainer = findViewById(R.id.ll_SrollContainer);
        commentTextView = findViewById(R.id.commentTextView);
        imageGallery = findViewById(R.id.imageGallery);
        ll_Container = findViewById(R.id.ll_Container);
        tv_subtype = findViewById(R.id.tv_subtype);
        tv_date = (CustomTextView) findViewById(R.id.tv_date);

        findViewById(R.id.addImage).setOnClickListener(this);
        tv_lbl_address.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        ib_bottom_indicator = findViewById(R.id.ib_bottom_indicator);
        ll_mainContainer = findViewById(R.id.ll_mainContainer);
        reportDetail_Container = findViewById(R.id.ll_reportContainer);
        reportCotainerLayout = findViewById(R.id.reportCotainerLayout);
        mapLayout = findViewById(R.id.mapLayout);
        mapLayout.setVisibility(View.GONE);
        activityTAB = findViewById(R.id.activityTAB);
        activityTABText = findViewById(R.id.activityTABText);
        detailsTAB = findViewById(R.id.detailsTAB);
        detailsTABText = findViewById(R.id.detailsTABText);
        mStatusList = (HorizontalScrollView) findViewById(R.id.statusList);
        mStatusListView = (RecyclerView) findViewById(R.id.statusListView);
        // The status row scrolls sideways; the history list and both worker lists are vertical.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStatusListView.setLayoutManager(linearLayoutManager);

        mStatusContainer = (LinearLayout) findViewById(R.id.statusContainer);
        mAssignWorker = findViewById(R.id.assignWorker);
        mAssignSupportWorker = findViewById(R.id.assignSupportWorker);
        mAssignWorkerList = findViewById(R.id.assignWorkerList);
        mAssignSupportWorkerList = findViewById(R.id.assignSupportWorkerList);
        mAssignWorker.setOnClickListener(this);
        mAssignSupportWorker.setOnClickListener(this);
        activityTAB.setOnClickListener(this);
        activityTABText.setOnClickListener(this);
        detailsTAB.setOnClickListener(this);
        detailsTABText.setOnClickListener(this);
        activityTABLayout = findViewById(R.id.activityTABLayout);
        historyActivityData = findViewById(R.id.historyActivityData);
        noRecordFound = findViewById(R.id.no_record);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        historyActivityData.setLayoutManager(linearLayoutManager1);
        descriptionDivider = findViewById(R.id.descriptionDivider);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayout.VERTICAL);
        mAssignWorkerList.setLayoutManager(linearLayoutManager2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mAssignSupportWorkerList.setLayoutManager(layoutManager);
        findViewById(R.id.reassignIssueLayout2).setOnClickListener(this);
        findViewById(R.id.timeAndCostLayout2).setOnClickListener(this);
        findViewById(R.id.rportInfoLayout2).setOnClickListener(this);
        findViewById(R.id.setReminderLayout2).setOnClickListener(this);
        findViewById(R.id.addNote).setOnClickListener(this);
        findViewById(R.id.moveToCurrentLocation).setOnClickListener(this);
        dashActivity = findViewById(R.id.dashActivity);
        dashDetail = findViewById(R.id.dashDetail);
        updateTabLayout();
        ib_bottom_indicator.setOnClickListener(this);
    }

    /**
     * Colours the title with Constants.font_color and both bars with Constants.topBar_Color, and
     * hides both bars in full-screen navigation mode. Only the back button is shown on the left;
     * the phone button and the 'linear' container are made invisible. Exceptions are swallowed, so
     * a missing view leaves the header partly styled.
     */
    private void initAppHeader() {
        try {
            actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);

            actionbar_tv_title.setTextColor(Constants.font_color);

            topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
            appBarLayout = findViewById(R.id.appBar);
            topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            appBarLayout.setBackgroundColor(Constants.topBar_Color);

            if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
                topbar_rl_bg.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
            }
            findViewById(R.id.actionbar_left_phone).setVisibility(View.INVISIBLE);
            backBt = (ImageView) findViewById(R.id.actionbar_left_back);
            backBt.setImageResource(R.drawable.back);
            backBt.setVisibility(View.VISIBLE);
            // MULTIPLY tints the back icon with the font colour so it matches the title text.
            backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);

            backBt.setOnClickListener(this);

            ((LinearLayout) findViewById(R.id.linear)).setVisibility(View.INVISIBLE);

        } catch (Exception e) {
        }
    }

    /**
     * Dispatches by the clicked view. Back either asks for confirmation when Constants.showAlert
     * is set (the positive button then finishes in onAlertClick) or finishes at once. Opening the
     * Activity tab also sends the read-history request; the bottom indicator scrolls to the end.
     * Exceptions are logged and the click is ignored.
     */
    @Override
    public void onClick(final View v) {
        try {
            if (v == backBt) {
                if (Constants.showAlert) {

                    new AlertDialogManager(this, false, getString(R.string.alert_title),
                            getString(R.string.alert_onWeb_msg),
                            getString(R.string.alert_close),
                            getString(R.string.alert_cancel), this).show();

                } else {
                    finish();
                }
            } else if (v.getId() == R.id.activityTAB || v.getId() == R.id.activityTABText) {
                this.currentTABPosition = 1;
                updateTabLayout();
                markNotificationAsRead();
            } else if (v.getId() == R.id.detailsTAB || v.getId() == R.id.detailsTABText) {
                this.currentTABPosition = 0;
                updateTabLayout();
            } else if (v.getId() == R.id.addNote) {
                openAddNoteActivity();
            } else if (v.getId() == R.id.addImage) {
                openImageOptions();
            } else if (v.getId() == R.id.ib_bottom_indicator) {
                scrollToDown();
            } else if (v.getId() == R.id.moveToCurrentLocation) {
                // Re-centres on the report at zoom 16, the same camera setupMap uses; the
                // coordinates are stored as strings and parsed on each tap, and this needs
                // googleMap to have been set by onMapReady.
                final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(Double.valueOf(issueBean.getLatitude()), Double.valueOf(issueBean.getLongitude()))).zoom(16.0f).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Builds a read-timeline request with the issue, city and device ids and a fixed api_version
     * value. A logged-in user adds a session key, taken from the web login session when one exists
     * and otherwise from the app session. The request goes out only when online and the report is
     * synced; on success the unread badge is hidden.
     */
    private void markNotificationAsRead() {
        try {
            ReadHistoryTimelineAPIController readHistoryTimelineAPIController = ReadHistoryTimelineAPIController.getController(this);
            readHistoryTimelineAPIController.addPart("issue_id", ISSUE_ID);
            readHistoryTimelineAPIController.addPart("city_id", Utils.city_UDID);
            readHistoryTimelineAPIController.addPart("device_id", Constants.android_DeviceId);
            readHistoryTimelineAPIController.addPart("api_version", "5.6");
            if (AppPreference.getInstance((this)).isHasWebLoginSession() && AppPreference.getInstance((this)).isUserLogin()) {
                readHistoryTimelineAPIController.addPart("sessionkey", AppPreference.getInstance((this)).getWebLoginSession());
            } else {
                if (AppPreference.getInstance((this)).hasSessionData() && AppPreference.getInstance(this).isUserLogin()) {
                    readHistoryTimelineAPIController.addPart("sessionkey", AppPreference.getInstance(this).getSessionId());
                }
            }
            readHistoryTimelineAPIController.setWebControllerCallback(readHistoryTimelineAPIControllerCallback());
            // Skipped when offline or for an unsynced report; nothing is queued for a later retry.
            if (Constants.isOnline(this) && (isSync)) {
                readHistoryTimelineAPIController.postData().startWebService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only success is handled: the parser hides the badge. Failure, network error and token expiry
     * leave the badge as it is.
     */
    private WebControllerCallback readHistoryTimelineAPIControllerCallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String data) {
                parseReadHistoryTimelineAPIControllerResponse(data);
            }

            @Override
            public void postFail(APIController apiController, String message_code) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onTokenExp() {
            }
        };
    }

    /**
     * The reply is parsed only to check it is a JSON object; the read values are discarded, and
     * reaching the end hides the badge. A null or empty reply, or text that is not a JSON object,
     * leaves the badge visible.
     */
    private void parseReadHistoryTimelineAPIControllerResponse(String data) {
        if (data != null && data.length() > 0) {
            try {
                JSONObject j_obj = new JSONObject(data);
                j_obj.optString("response_code", "");
                j_obj.optString("response_message", "");
                j_obj.optJSONObject("response_data");
                badge.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls the detail view to its bottom; the floating bottom indicator calls this.
     */
    private void scrollToDown() {
        try {
            scrollView.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Sends the typed note as a text-only post. zipFile is cleared first so an earlier image zip
     * is not attached again. Text that is empty after trimming only shows a prompt, e.g. three
     * spaces count as empty.
     */
    private void openAddNoteActivity() {
        closeKeyboard();
        zipFile = null;
        String s = commentTextView.getText().toString().trim();
        if (s.length() > 0) {
            call_submitApi(null, s);
        } else {
            showToast(getString(R.string.enter_notes));
        }

    }

    /**
     * Only the positive button of the back-confirmation dialog closes the screen; any other button
     * keeps it open.
     */
    @Override
    public void onAlertClick(final int buttonClicked) {
        if (buttonClicked == AlertDialog.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Reuses one fetch controller across reloads and primes it with the issue id, then checks
     * connectivity through a callback. Online goes to the server request with a progress loader;
     * offline with offline storing enabled reads the local database; otherwise a no-internet toast
     * is shown and the loader is dismissed.
     */
    public void getIssueDetail(final String ISSUE_ID, final Bundle savedInstanceState) {
        try {
            if (mFetchRAIReportDetailAPIController == null) {
                mFetchRAIReportDetailAPIController = FetchRAIReportDetailAPIController.getController(this);
            }
            mFetchRAIReportDetailAPIController.postData(ISSUE_ID);
            Constants.isOnline(this, new Callback<Boolean>() {

                @Override
                public void reply(Boolean dataValue) {
                    try {
                        boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
                        // dataValue is a boxed Boolean; null counts as offline.
                        if (dataValue != null && dataValue == true) {
                            getIssueDetailAPICall(mFetchRAIReportDetailAPIController, true, ISSUE_ID);
                        } else if (isOfflineDB) {
                            loadIssueDetailFromCacheIfAvailable(ISSUE_ID);
                        } else {
                            showToast(getString(R.string.no_internet));
                            dismissProgressDialog();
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
     * Asks the sync database for a stored bean for this id; a null reply means nothing was cached
     * and only the no-internet toast appears.
     */
    private void loadIssueDetailFromCacheIfAvailable(final String ISSUE_ID) {
        try {
            SyncDBHelper.getInstance(this).getIssueDetail(this, ISSUE_ID, new Callback<IssueBean>() {
                @Override
                public void reply(IssueBean result) {
                    try {
                        if (result != null) {
                            updateUIAfterValidIssueBeanObject(result);
                        } else {
                            showToast(getString(R.string.no_internet));
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Starts the fetch with a callback that shows the loader in pre when showProgress is true and
     * dismisses it on success, failure and network error. Success draws the bean; a server failure
     * shows the server's message; a network error or an expired token falls back to the offline
     * database for this issue id.
     */
    private void getIssueDetailAPICall(final FetchRAIReportDetailAPIController fetchIssuesAPIController, final boolean showProgress, final String ISSUE_ID) {
        fetchIssuesAPIController.startWebService(new WebControllerCallback<IssueBean>() {
            @Override
            public void pre() {
                if (showProgress) {
                    showProgressDialog();
                }
            }

            @Override
            public void postSuccess(IssueBean data) {
                try {
                    dismissProgressDialog();
                    updateUIAfterValidIssueBeanObject(data);
                } catch (Exception e) {
                    Print.log(e);
                }
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                try {
                    dismissProgressDialog();
                    Functions.showToast(getApplicationContext(), response_message);
                } catch (Exception e) {
                    Print.log(e);
                }

            }

            @Override
            public void onNetworkError() {
                try {
                    dismissProgressDialog();
                    loadIssueDetailFromCacheIfAvailable(ISSUE_ID);
                } catch (Exception e) {
                    Print.log(e);
                }

            }

            @Override
            public void onTokenExp() {
                try {
                    loadIssueDetailFromCacheIfAvailable(ISSUE_ID);
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    /**
     * Re-parses the Report's stored raw JSON when a Report extra was given, otherwise keeps the
     * current bean, and redraws from it; when neither exists nothing is drawn.
     */
    private void updateUIAfterNetworkFail() {
        try {
            if (mReport != null) {
                issueBean = ResponseParser.parseIssues_Object(new JSONObject(mReport.getRawText()));
            }
            if (issueBean != null) {
                updateUIAfterValidIssueBeanObject(issueBean);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Every load path ends here. The bean becomes issueBean, locally pending notes are inserted at
     * the front of its history, and the whole history is sorted by timestamp and numbered. The
     * content container is shown and rebuilt only when the bean has report_details. Exceptions,
     * such as an empty status string in setData, are logged.
     */
    private void updateUIAfterValidIssueBeanObject(IssueBean data) {
        try {
            issueBean = data;
            if (pendingHistoryObject != null) {
                issueBean.getHistoryObjects().addAll(0, pendingHistoryObject);
            }
            assignSortOrder(issueBean.getHistoryObjects());
            // A bean without report_details is still stored in issueBean but is not displayed.
            if (issueBean != null && issueBean.getReport_details() != null) {
                mTitle = issueBean.getDisplayWo();
                mainContentContainer.setVisibility(View.VISIBLE);
                setData(savedInstanceState);
                updateReportUI();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Sorts with HistoryObject.sortByTimeStamp and writes each item's index as its sort order,
     * e.g. three notes become 0, 1 and 2 in timestamp order. setHistoryData later re-sorts the
     * same list with a different comparator, HistoryObject.sorter.
     */
    private void assignSortOrder(ArrayList<HistoryObject> historyObjects) {
        Collections.sort(historyObjects, HistoryObject.sortByTimeStamp);
        int sortOrder = 0;
        for (HistoryObject historyObject : historyObjects) {
            historyObject.setSortOrder(sortOrder);
            sortOrder++;
        }


    }

    /**
     * Creates the non-cancelable, indeterminate dialog once and reuses it afterwards. show runs
     * through runOnUiThread so callers on other threads can use this; the content view is set
     * after show, replacing the default progress layout with loader_dialog.
     */
    private void showProgressDialog() {
        try {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(false);
            }
            if (mDialog != null || !mDialog.isShowing()) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        mDialog.show();
                        mDialog.setContentView(R.layout.loader_dialog);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loader from a newly started thread, only when it exists and is currently
     * showing.
     */
    public void dismissProgressDialog() {
        new Thread(new Runnable() {
            public void run() {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }).start();
    }

    /**
     * Switches text colours, content visibility and the underline dash between the two tabs.
     * Opening Activity also hides the scroll-to-bottom button; returning to Details leaves it
     * hidden until the next scroll event re-evaluates it. Exceptions are swallowed.
     */
    private void updateTabLayout() {
        try {
            if (this.currentTABPosition == 0) {
                detailsTABText.setTextColor(getResources().getColor(R.color.white));
                activityTABText.setTextColor(getResources().getColor(R.color.tab_text_unselected));
                detailTABLayout.setVisibility(View.VISIBLE);
                activityTABLayout.setVisibility(View.GONE);
                dashActivity.setVisibility(View.INVISIBLE);
                dashDetail.setVisibility(View.VISIBLE);
            } else if (this.currentTABPosition == 1) {
                detailsTABText.setTextColor(getResources().getColor(R.color.tab_text_unselected));
                activityTABText.setTextColor(getResources().getColor(R.color.white));
                activityTABLayout.setVisibility(View.VISIBLE);
                detailTABLayout.setVisibility(View.GONE);
                ib_bottom_indicator.setVisibility(View.GONE);
                dashActivity.setVisibility(View.VISIBLE);
                dashDetail.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the bean-dependent parts in order: details and history, the status row, the header
     * title and the note bar. It does not touch the map or images; setData handles those. It runs
     * after each load, after an offline save, after a successful post and when a broadcast
     * delivers a new bean.
     */
    private void updateReportUI() {
        try {
            genReport();
            createStatusUI();
            updateHeader();
            updateAddNoteUI();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The note and image bar appears only when the bean says citizens may send notes.
     */
    private void updateAddNoteUI() {
        if (issueBean.isCitizenAllowToSendNote()) {
            botoomBar.setVisibility(View.VISIBLE);
        } else {
            botoomBar.setVisibility(View.GONE);
        }
    }

    /**
     * The header reads '#' plus mTitle, e.g. display value 'WO-7' shows '#WO-7', and screen
     * readers hear 'Report id WO-7'.
     */
    private void updateHeader() {
        if (actionbar_tv_title != null) {
            actionbar_tv_title.setText("#" + mTitle);
            actionbar_tv_title.setContentDescription("Report id " + mTitle);
        }
    }


    /**
     * Declared here, assigned in initUI; all scroll handling below uses it.
     */
    private NestedScrollView scrollView;

    /**
     * Fills the static detail fields from issueBean and then sets up the map, the image strip and
     * the type-specific section. A scroll listener toggles the bottom indicator. Getters used here
     * must not return null; the exception would stop the rest of the set-up.
     */
    private void setData(Bundle savedInstanceState) {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // The indicator hides once the content bottom is within 90 px of the visible
                    // bottom. Example: content bottom 2000, view height 1200, scrollY 720 gives
                    // 2000 <= 2010, so it hides; at scrollY 700 the sum is 1990 and the button
                    // shows.
                    if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY()) + 90) {
                        ib_bottom_indicator.setVisibility(View.GONE);
                    } else {
                        ib_bottom_indicator.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // The address text is filled when present, but its label and text are hidden in both
        // branches here; setupMap shows them only when there is no map and a Report extra exists.
        if (issueBean.getReport_address().trim().length() > 0) {
            tv_address.setText(issueBean.getReport_address().trim());
            tv_lbl_address.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
        } else {
            tv_lbl_address.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
        }
        if (issueBean.getDescription().trim().length() > 0) {
            tv_description.setText(issueBean.getDescription().trim());
        } else {
            tv_descriptionLBL.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);
        }

        // The badge shows the number of new updates as text, e.g. 3 shows '3'; zero or a negative
        // count hides it.
        if (issueBean.getNewUpdateCount() > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + issueBean.getNewUpdateCount());
        } else {
            badge.setVisibility(View.GONE);
        }
        String newStatus = issueBean.getReport_status();
        // Capitalises only the first letter, e.g. 'in progress' becomes 'In progress'. An empty
        // status throws at charAt(0); the exception reaches updateUIAfterValidIssueBeanObject and
        // is logged there.
        newStatus = String.valueOf(newStatus.charAt(0)).toUpperCase() + newStatus.substring(1, newStatus.length());
        tv_status.setText(newStatus);
        tv_status.setContentDescription("Report status " + newStatus);


        // The status colour is an 'R,G,B' decimal string, e.g. '34,139,34' gives Color.rgb(34,
        // 139, 34) for the text and for the tinted rounded background. Any count of parts other
        // than three, or a part that is not an integer, keeps the default style.
        if (!issueBean.getReport_statusColor().equalsIgnoreCase("")) {
            String[] separated = issueBean.getReport_statusColor().split(",");
            if (separated.length == 3) {
                try {
                    int colorA = Integer.parseInt(separated[0]);
                    int colorB = Integer.parseInt(separated[1]);
                    int colorC = Integer.parseInt(separated[2]);
                    tv_status.setTextColor(Color.rgb(colorA, colorB, colorC));
                    GradientDrawable gradientDrawable_time = (GradientDrawable) getResources()
                            .getDrawable(R.drawable.rounded_trans_green_shape);
                    gradientDrawable_time.setColorFilter(Color.rgb(colorA, colorB, colorC), PorterDuff.Mode.SRC_ATOP);
                    tv_status.setBackgroundDrawable(gradientDrawable_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        tv_subtype.setText(issueBean.getSubtype());
        if (tv_subtype.getText().toString().trim().length() == 0) {
            tv_subtype.setVisibility(View.GONE);
        } else {
            tv_subtype.setVisibility(View.VISIBLE);
        }
        // added_on is parsed as epoch milliseconds and shown as month/day/year in the device's
        // default time zone; a value that is not a number throws here.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        tv_date.setText(sdf.format(new Date(Long.valueOf(issueBean.getAdded_on()))));

        // Initialising the Maps SDK before the fragment is set up lets BitmapDescriptorFactory be
        // used in setupMap.
        MapsInitializer.initialize(this);

        configGoogleMap();
        addMediaObjects();
        checkReportType();
    }

    /**
     * Rebuilds the thumbnail strip from the bean's image list, removing earlier thumbnails first
     * so repeated calls (the delayed redraw, reloads) do not duplicate them. A null or empty list
     * hides the strip and the gallery section.
     */
    private void addMediaObjects() {
        try {
            if (issueBean.getIssue_image() == null || issueBean.getIssue_image().size() <= 0) {
                horizontalScroll.setVisibility(View.GONE);
                imageGallery.setVisibility(View.GONE);
            } else {
                horizontalScroll.setVisibility(View.VISIBLE);
                imageGallery.setVisibility(View.VISIBLE);
                ll_SrollContainer.removeAllViews();
                for (int i = 0; i < issueBean.getIssue_image().size(); i++) {
                    addImageToLayout(issueBean.getIssue_image().get(i), i);
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Finds the map fragment, stops the scroll view from taking map touches, and loads the map
     * asynchronously. When it is ready, googleMap is stored, the UI options are set, the marker is
     * placed through setupMap, and an info window that shows the address is installed. Without
     * location permission the my-location layer stays off and the SecurityException is only
     * logged.
     */
    private void configGoogleMap() {
        try {
            mMapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
            mMapFragment.onCreate(savedInstanceState);
            mMapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(final GoogleMap gMap) {
                    try {
                        googleMap = gMap;
                        // Terrain map, no zoom buttons or my-location button, compass on, rotate
                        // gestures off, pinch zoom on.
                        gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        try {
                            gMap.setMyLocationEnabled(true);
                        } catch (SecurityException e) {
                            Print.log(e);
                        }
                        gMap.getUiSettings().setZoomControlsEnabled(false);
                        gMap.getUiSettings().setMyLocationButtonEnabled(false);
                        gMap.getUiSettings().setCompassEnabled(true);
                        gMap.getUiSettings().setRotateGesturesEnabled(false);
                        gMap.getUiSettings().setZoomGesturesEnabled(true);
                        gMap.getUiSettings().setZoomGesturesEnabled(true);
                        setupMap();
                        // getInfoWindow supplies the whole balloon, so the Maps API does not use
                        // getInfoContents. The balloon always shows the current bean's trimmed
                        // address.
                        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                ContextThemeWrapper wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.Transparent);
                                LayoutInflater inflater = (LayoutInflater) wrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View rowView = inflater.inflate(R.layout.map_address_ballon, null);
                                TextView textValue = (TextView) rowView.findViewById(R.id.text1);
                                textValue.setText("" + (issueBean.getReport_address().trim()));
                                // The click listener is installed again each time a balloon is
                                // built; a tap forwards to the address view's click handler.
                                gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        tv_address.performClick();
                                    }
                                });
                                return rowView;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Clears old markers, then either hides the map when a coordinate is missing, or shows it,
     * animates to zoom 16 and adds a centred pin whose balloon opens at once. With no map and a
     * Report extra, the address label and text appear if the address is non-empty. googleMap must
     * already be set; exceptions are swallowed.
     */
    private void setupMap() {
        try {
            googleMap.clear();
            // Only the exact strings '' and '0' count as missing; a value such as '0.0' passes and
            // is parsed and placed on the map.
            if (issueBean.getLatitude().equalsIgnoreCase("") || issueBean.getLatitude().equalsIgnoreCase("0") ||
                    issueBean.getLongitude().equalsIgnoreCase("0") || issueBean.getLongitude().equalsIgnoreCase("")) {
                mapLayout.setVisibility(View.GONE);
                descriptionDivider.setVisibility(View.VISIBLE);
                if (mReport != null) {
                    if (issueBean.getReport_address().trim().length() > 0) {
                        tv_lbl_address.setVisibility(View.VISIBLE);
                        tv_address.setVisibility(View.VISIBLE);
                    } else {
                        tv_lbl_address.setVisibility(View.GONE);
                        tv_address.setVisibility(View.GONE);
                    }
                }
            } else {
                mapLayout.setVisibility(View.VISIBLE);
                descriptionDivider.setVisibility(View.GONE);
                final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(Double.valueOf(issueBean.getLatitude()), Double.valueOf(issueBean.getLongitude()))).zoom(16.0f).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                MarkerOptions mo = new MarkerOptions().position(new LatLng(Double.valueOf(issueBean.getLatitude()), Double.valueOf(issueBean.getLongitude())));
                // Anchor (0.5, 0.5) centres the pin image on the coordinate instead of resting its
                // bottom edge there.
                mo.anchor(0.5f, 0.5f);
                mo.title(issueBean.getReport_address().trim());
                mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_icon_mappin));
                googleMap.addMarker(mo).showInfoWindow();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the report type and status, then turns the report_details JSON object into one
     * title/value row per key, in the order the object's iterator returns them. No keys hides the
     * details card. Details text that is not a JSON object is logged, and the card keeps its
     * previous rows. History then goes to setHistoryData, or the empty message shows when there is
     * none.
     */
    private void genReport() {
        tv_reportHeader.setText(issueBean.getReport_type());
        tv_reportHeader.setContentDescription("Report type " + tv_reportHeader.getText());
        String newStatus = issueBean.getReport_status();
        newStatus = String.valueOf(newStatus.charAt(0)).toUpperCase() + newStatus.substring(1, newStatus.length());
        tv_status.setText(newStatus);
        tv_status.setContentDescription("Report status " + newStatus);
        try {
            JSONObject jObject = new JSONObject(issueBean.getReport_details());
            List<String> name = new ArrayList<>();
            List<String> lstValue = new ArrayList<>();

            Iterator<String> iter = jObject.keys();

            while (iter.hasNext()) {
                try {
                    String key = iter.next();
                    // getString turns non-string values into text, e.g. a number 5 becomes '5'; a
                    // key that fails is logged and skipped without ending the loop.
                    String value = jObject.getString(key);
                    name.add(key);
                    lstValue.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Old rows are removed first so a reload replaces them instead of stacking duplicates.
            reportDetail_Container.removeAllViews();
            for (int i = 0; i < name.size(); i++) {
                View view = inflater.inflate(R.layout.lyt_report_view, null);
                CustomTextView _title = (CustomTextView) view.findViewById(R.id.reportTitle);
                CustomTextView _description = (CustomTextView) view.findViewById(R.id.reportDetail);
                _title.setText(name.get(i).toString());
                _description.setText(lstValue.get(i).toString());
                reportDetail_Container.addView(view);
            }
            if (name.size() == 0) {
                reportCotainerLayout.setVisibility(View.GONE);
            } else {
                reportCotainerLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (issueBean.getHistoryObjects() == null || issueBean.getHistoryObjects().size() <= 0) {
            noRecordFound.setVisibility(View.VISIBLE);
        } else {
            noRecordFound.setVisibility(View.GONE);
            setHistoryData(issueBean, null);
        }

    }

    private void createStatusUI() {
        populate_statusSpinner();
    }


    /**
     * Builds one IssueStatusView per status type into mStatusContainer, each followed by a padding
     * view, and records the index whose name matches the current status. The HorizontalScrollView
     * holding that container is kept hidden while the RecyclerView is made visible; a null or
     * empty type list hides both.
     */
    private void populate_statusSpinner() {
        issueStatusTypes = issueBean.getIssueTypes();
        if (issueStatusTypes == null || issueStatusTypes.size() <= 0) {
            mStatusListView.setVisibility(View.GONE);
            mStatusList.setVisibility(View.GONE);
        } else {
            mStatusList.setVisibility(View.GONE);
            mStatusListView.setVisibility(View.VISIBLE);
            issueStatusView = new ArrayList<IssueStatusView>();
            mStatusContainer.removeAllViews();
            String newStatus = issueBean.getReport_status();
            for (int i = 0; i < issueStatusTypes.size(); i++) {
                View statusIcon = LayoutInflater.from(this).inflate(R.layout.status_icon, null);
                View padding = LayoutInflater.from(this).inflate(R.layout.padding_layout, null);
                View padding2 = LayoutInflater.from(this).inflate(R.layout.padding_layout, null);
                IssueStatusView issueStatusView1 = new IssueStatusView(this, statusIcon, issueStatusTypes.get(i), i);
                issueStatusView1.setStatusChangeListener(this);
                // Both names are trimmed and compared ignoring case, e.g. status ' open' matches
                // type 'Open'.
                if (newStatus.trim().equalsIgnoreCase(issueStatusTypes.get(i).getName().trim())) {
                    statusPos = i;
                }
                issueStatusView.add(issueStatusView1);
                mStatusContainer.addView(issueStatusView1.getView());
                mStatusContainer.addView(padding2);
            }
            updateIssueStatus();
        }
    }


    /**
     * Re-reads the status types from the bean into issueStatusTypes; a failure is only printed.
     */
    private void updateIssueStatus() {
        try {
            issueStatusTypes = issueBean.getIssueTypes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(final IssueStatus data, int pos) {
    }

    /**
     * Sorts the bean's history in place with HistoryObject.sorter, creates a new adapter and wires
     * its actions: 'remove' deletes a pending note after confirmation, 'sync' asks the application
     * to post queued requests, and 'openExternal' opens the note's external URL. Any exception
     * leaves the previous adapter in place.
     */
    private void setHistoryData(IssueBean data, HistoryObject historyObjects) {
        try {
            ArrayList<HistoryObject> historyObjects1 = data.getHistoryObjects();
            Collections.sort(historyObjects1, HistoryObject.sorter);
            issueHistoryAdapter = new IssueHistoryAdapter(this);
            issueHistoryAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter source, Bundle data) {
                    // The bundle carries 'action', and for remove also 'data' (the HistoryObject)
                    // and 'pos' (its position); a missing action string throws and is logged.
                    try {
                        if (data.getString("action").equalsIgnoreCase("remove")) {
                            removeComment((HistoryObject) data.getSerializable("data"), data.getInt("pos"));
                        } else if (data.getString("action").equalsIgnoreCase("sync")) {
                            ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), true);
                        } else if (data.getString("action").equalsIgnoreCase("openExternal")) {
                            Functions.openExternalURL(RAIReportDetailActivity.this, ((HistoryObject) data.getSerializable("data")).getExternalURL());
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            issueHistoryAdapter.setIssue(data);

            // Callers in this file pass null, so nothing extra is inserted; when given, the object
            // goes in after sorting and therefore stays first.
            if (historyObjects != null) {
                historyObjects1.add(0, historyObjects);
            }
            issueHistoryAdapter.setData(historyObjects1);
            if (historyObjects1.size() == 0) {
                noRecordFound.setVisibility(View.VISIBLE);
            } else {
                noRecordFound.setVisibility(View.GONE);
            }
            historyActivityData.setAdapter(issueHistoryAdapter);

        } catch (Exception e) {

        }

    }

    /**
     * Asks for confirmation, then deletes the pending note from the sync database, removes it from
     * the bean's history at the given position, refreshes the list and tells My Reports to
     * refresh. Failures inside the confirmation are only logged.
     */
    private void removeComment(final HistoryObject historyObject, final int pos) {
        try {
            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setMessage(getString(R.string.delete_pending_request));
            // 'Yes' is wired to the dialog's negative button and 'No' to the positive one, so
            // their on-screen order follows those button slots.
            dlgAlert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        SyncDBHelper.removeRaiCommentByIssueId(getApplicationContext(), historyObject);
                        // pos is used as an index into the bean's history list, the same list that
                        // setHistoryData passed to the adapter.
                        issueBean.getHistoryObjects().remove(pos);
                        issueHistoryAdapter.notifyDataSetChanged();
                        sendBroadcastToMyReport();
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
            dlgAlert.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            dlgAlert.show();
        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Adds one square, centre-cropped thumbnail with a left margin. Tapping opens
     * PhotoViewerActivity with the whole bean, the report id as title and this image's index; e.g.
     * the third thumbnail sends position 2 and is read out as 'Photo 3'.
     */
    private void addImageToLayout(String imageUrl, final int pos) {
        ImageView new_iv = new ImageView(this);
        if (imageUrl.toLowerCase().startsWith("file")) {
            ImageLoader.getInstance().displayImage(imageUrl, new_iv);
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .into(new_iv);
        }
        new_iv.setContentDescription("Photo " + (pos + 1));
        ll_SrollContainer.addView(new_iv);

        // Layout params exist only after addView, so the view is added before its params are read
        // and resized.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) new_iv.getLayoutParams();
        // 72 dp and 10 dp in pixels, e.g. density 3.0 gives 216 px wide and tall and a 30 px left
        // margin.
        params.width = (int) (72 * Constants.density);
        params.height = (int) (72 * Constants.density);
        params.leftMargin = (int) (10 * Constants.density);
        new_iv.setLayoutParams(params);
        new_iv.requestLayout();
        new_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new_iv.setTag(imageUrl);
        new_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(RAIReportDetailActivity.this, PhotoViewerActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("IssueBean", issueBean);
                    b.putString("toolbarTitle", issueBean.getReport_id());
                    b.putLong("position", pos);
                    intent.putExtras(b);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Clears the type-specific container and picks a builder by rai_issue_type, trimmed and
     * compared ignoring case. 'Crime Report' and 'standard' hide the container; an unknown type
     * leaves it empty but keeps its visibility unchanged. 'form_type_car' stacks the vehicle block
     * above the form answers.
     */
    private void checkReportType() {
        ll_Container.removeAllViews();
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
     * Builds a plate block, a MAKE/MODEL/COLOR header row and one row per car, each row a
     * focusable unit whose content description reads its fields. Columns share the width equally
     * because each cell uses MATCH_PARENT with weight 1 in a horizontal layout. The plate value is
     * padded with a newline above and below.
     */
    private void createAbandonedVehicleLayout() {
        LinearLayout vegicleDescription = new LinearLayout(this);
        vegicleDescription.setOrientation(LinearLayout.VERTICAL);
        vegicleDescription.setFocusable(true);
        vegicleDescription.setContentDescription("Vehicle Information");
        {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setFocusable(true);
            // getPlate must not be null, since toUpperCase is called on it.
            linearLayout.setContentDescription("vehicle plate number are " + issueBean.getPlate().toUpperCase());
            CustomTextView header = createHeaderTextView();
            header.setText("PLATE");
            header.setGravity(Gravity.LEFT);
            linearLayout.addView(header);
            CustomTextView value = createValueTextView();
            value.setText("\n" + issueBean.getPlate() + "\n");
            value.setGravity(Gravity.LEFT);
            linearLayout.addView(value);
            vegicleDescription.addView(linearLayout);
        }

        LinearLayout linearLayout = new LinearLayout(this);
        {
            // The cast binds before the multiplication, so density 2.625 gives 2 * 6 = 12 px
            // rather than 15.
            linearLayout.setPadding(0, (int) Constants.density * 6, 0, 0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            CustomTextView header = createHeaderTextView();
            header.setText("MAKE");
            header.setGravity(Gravity.LEFT);
            header.setLayoutParams(params);
            linearLayout.addView(header);

            header = createHeaderTextView();
            header.setText("MODEL");
            header.setGravity(Gravity.LEFT);
            header.setLayoutParams(params);
            linearLayout.addView(header);

            header = createHeaderTextView();
            header.setText("COLOR");
            header.setGravity(Gravity.LEFT);
            header.setLayoutParams(params);
            linearLayout.addView(header);

        }
        vegicleDescription.addView(linearLayout);

        // getCarDetails must not be null; an empty list leaves only the header row.
        ArrayList<CarDetail> carDetails = issueBean.getCarDetails();
        for (int i = 0; i < carDetails.size(); i++) {
            CarDetail carDetail = carDetails.get(i);
            linearLayout = new LinearLayout(this);
            linearLayout.setPadding(0, (int) Constants.density * 6, 0, 0);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            CustomTextView value = createValueTextView();
            value.setText(carDetail.getMake());
            value.setGravity(Gravity.LEFT);
            value.setLayoutParams(params);
            linearLayout.addView(value);

            value = createValueTextView();
            value.setText(carDetail.getModels());
            value.setGravity(Gravity.LEFT);
            value.setLayoutParams(params);
            linearLayout.addView(value);

            value = createValueTextView();
            value.setText(carDetail.getColors());
            value.setGravity(Gravity.LEFT);
            value.setLayoutParams(params);
            linearLayout.addView(value);
            linearLayout.setFocusable(true);
            // e.g. the first car reads 'Vehicle 1 Make by' followed by its make, model and colour.
            linearLayout.setContentDescription("Vehicle " + (i + 1) + " Make by " + carDetail.getMake() + " \n model " + carDetail.getModels() + " \n color " + carDetail.getColors());
            vegicleDescription.addView(linearLayout);
        }
        ll_Container.addView(vegicleDescription);
    }

    /**
     * Only delegates to callNewCreateFormTypeLayout.
     */
    private void createFormTypeLayout() {
        callNewCreateFormTypeLayout();
    }

    /**
     * For each FormData entry, parses its JSON array of field objects and adds one question/answer
     * row per object into a new vertical container. For type '1', value '1' shows 'Yes' and '0'
     * shows 'No'; every other value shows as it is. A bad entry or row is logged and skipped so
     * the rest still appear.
     */
    private void callNewCreateFormTypeLayout() {
        try {
            ArrayList<FormData> form_data = issueBean.getForm_data();
            for (int i = 0; i < form_data.size(); i++) {
                try {

                    FormData formData = form_data.get(i);
                    LinearLayout newContainer = new LinearLayout(this);
                    newContainer.setOrientation(LinearLayout.VERTICAL);

                    // pos counts only non-null objects and still counts up when a row fails to
                    // build, so spoken question numbers follow the array order.
                    int pos = 1;
                    JSONArray jsonArray = new JSONArray(formData.getJson_string().toString());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.optJSONObject(j);
                        if (object != null) {
                            try {
                                LinearLayout qaLayout = new LinearLayout(this);
                                qaLayout.setOrientation(LinearLayout.HORIZONTAL);
                                qaLayout.setPadding(0, (int) (Constants.density * 6), 0, 0);
                                String qu = object.optString("title");
                                String ans = object.optString("value");
                                String type = object.optString("type");
                                String showAns = "" + ans;
                                // e.g. title 'Lit', type '1', value '0' shows 'No'; the same value
                                // under type '2' shows '0'.
                                if (type.equalsIgnoreCase("1")) {
                                    if (showAns.equals("1")) {
                                        showAns = "Yes";
                                    } else if (showAns.equals("0")) {
                                        showAns = "No";
                                    }
                                }
                                CustomTextView qus = new CustomTextView(this);
                                qus.setTextColor(getResources().getColor(R.color.coffee_text));
                                qus.setText("" + qu.toUpperCase());
                                qus.setTypeFace(getString(R.string.font_regular));
                                qus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                qus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                qaLayout.addView(qus);

                                CustomTextView ansTextView = new CustomTextView(this);
                                ansTextView.setTextColor(getResources().getColor(R.color.rai_text_color));
                                ansTextView.setText("" + showAns);
                                ansTextView.setGravity(Gravity.RIGHT);
                                ansTextView.setTypeFace(getString(R.string.font_rai_regular));
                                ansTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                ansTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                qaLayout.addView(ansTextView);
                                qaLayout.setFocusable(true);
                                String desQuestion = "", desAns = "";
                                // Only titles ending in '?' get 'Question n' and 'Answer'
                                // prefixes, e.g. 'Is it lit?' at pos 2 with answer 'Yes' reads
                                // 'Question 2 is it lit?' then 'Answer  yes'.
                                if (qu.toUpperCase().trim().endsWith("?")) {
                                    desQuestion = "Question " + pos;
                                    desAns = "Answer ";
                                }
                                qaLayout.setContentDescription(desQuestion + " " + qus.getText().toString().toLowerCase() + "\n\n" + desAns + " " + ansTextView.getText().toString().toLowerCase());
                                newContainer.addView(qaLayout);
                            } catch (Exception e) {
                                Print.log(e);
                            }
                            pos++;
                        }
                    }

                    ll_Container.addView(newContainer);

                } catch (Exception e) {
                    Print.log(e);
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The vehicle block comes first, then the form answers; both are appended to ll_Container.
     */
    private void createFormTypeCar() {
        createAbandonedVehicleLayout();
        createFormTypeLayout();
    }

    /**
     * Adds a FIRST NAME/LAST NAME/EMAIL/PHONE header, then for each crime info entry three blocks:
     * victims, offenders and witnesses, each with a shaded title and one four-column row per
     * person. Each person row is focusable and its content description lists only its non-empty
     * fields. One weighted params object is shared by every column.
     */
    private void createCrimeInfoLayout() {
        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setPadding(0, 0, 0, (int) Constants.density * 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        CustomTextView txt_str = createHeaderTextView();
        txt_str.setText("First Name".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        txt_str = createHeaderTextView();
        txt_str.setText("Last Name".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        txt_str = createHeaderTextView();
        txt_str.setText("Email".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        txt_str = createHeaderTextView();
        txt_str.setText("Phone".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        infoLayout.setFocusable(false);
        ll_Container.setContentDescription("Crime information");
        ll_Container.setFocusable(true);
        ll_Container.addView(infoLayout);

        // One set of victim, offender and witness blocks is added per crime info entry, so two
        // entries give six blocks under the single header.
        for (int i = 0; i < issueBean.getCrime_info().size(); i++) {
            LinearLayout ll_data = new LinearLayout(this);
            ll_data.setContentDescription("Victim Info");
            ll_data.setFocusable(true);
            ll_data.setOrientation(LinearLayout.VERTICAL);
            CrimeInfo crimeInfo = this.issueBean.getCrime_info().get(i);

            txt_str = createValueTextView();
            txt_str.setText("Victim Info");
            txt_str.setTypeFace(getString(R.string.font_rai_bold));
            txt_str.setTextColor(Color.WHITE);
            txt_str.setGravity(Gravity.LEFT);
            txt_str.setTextColor(getResources().getColor(R.color.rai_text_color));
            txt_str.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            txt_str.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            ll_data.addView(txt_str);

            for (int j = 0; j < crimeInfo.getVictim_info().size(); j++) {
                Victim victim = crimeInfo.getVictim_info().get(j);
                LinearLayout vic_infoLayout = new LinearLayout(this);
                vic_infoLayout.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                vic_infoLayout.setOrientation(LinearLayout.HORIZONTAL);

                CustomTextView fstName = createHeaderTextView();
                fstName.setText(victim.getFname());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(victim.getLname());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(victim.getEmail());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(victim.getVictim_info());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);
                // Fields that are null or blank are left out of the spoken description, so an
                // all-empty person reads as an empty description.
                String desc = "";
                if (victim.getFname() != null && victim.getFname().trim().length() > 0) {
                    desc = " First name " + victim.getFname() + "\n\n";
                }
                if (victim.getLname() != null && victim.getLname().trim().length() > 0) {
                    desc += " Last name " + victim.getLname() + "\n\n";
                }
                if (victim.getEmail() != null && victim.getEmail().trim().length() > 0) {
                    desc += " email " + victim.getEmail() + "\n\n";
                }
                if (victim.getPhone() != null && victim.getPhone().trim().length() > 0) {
                    desc += " email " + victim.getPhone() + "\n\n";
                }
                vic_infoLayout.setContentDescription(desc);
                vic_infoLayout.setFocusable(true);
                ll_data.addView(vic_infoLayout);
            }
            ll_Container.addView(ll_data);
            ll_data = new LinearLayout(this);
            ll_data.setContentDescription("Offender Info");
            ll_data.setFocusable(true);
            ll_data.setOrientation(LinearLayout.VERTICAL);

            txt_str = createValueTextView();
            txt_str.setText("Offender Info");
            txt_str.setTypeFace(getString(R.string.font_rai_bold));
            txt_str.setTextColor(getResources().getColor(R.color.rai_text_color));
            txt_str.setGravity(Gravity.LEFT);
            txt_str.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            txt_str.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            ll_data.addView(txt_str);


            for (int j = 0; j < crimeInfo.getOffender_info().size(); j++) {
                Offender offender = crimeInfo.getOffender_info().get(j);
                LinearLayout vic_infoLayout = new LinearLayout(this);
                vic_infoLayout.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                vic_infoLayout.setOrientation(LinearLayout.HORIZONTAL);


                CustomTextView fstName = createHeaderTextView();
                fstName.setText(offender.getFname());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(offender.getLname());
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(offender.getEmail());
                fstName.setGravity(Gravity.LEFT);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(offender.getPhone());
                fstName.setGravity(Gravity.LEFT);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);
                String desc = "";
                if (offender.getFname() != null && offender.getFname().trim().length() > 0) {
                    desc = " First name " + offender.getFname() + "\n\n";
                }
                if (offender.getLname() != null && offender.getLname().trim().length() > 0) {
                    desc += " Last name " + offender.getLname() + "\n\n";
                }
                if (offender.getEmail() != null && offender.getEmail().trim().length() > 0) {
                    desc += " email " + offender.getEmail() + "\n\n";
                }
                if (offender.getPhone() != null && offender.getPhone().trim().length() > 0) {
                    desc += " email " + offender.getPhone() + "\n\n";
                }
                vic_infoLayout.setContentDescription(desc);
                vic_infoLayout.setFocusable(true);
                ll_data.addView(vic_infoLayout);
            }
            ll_Container.addView(ll_data);

            ll_data = new LinearLayout(this);
            ll_data.setContentDescription("Witness Info");
            ll_data.setFocusable(true);
            ll_data.setOrientation(LinearLayout.VERTICAL);

            txt_str = createValueTextView();
            txt_str.setText("Witness Info");
            txt_str.setTypeFace(getString(R.string.font_rai_bold));
            txt_str.setTextColor(getResources().getColor(R.color.rai_text_color));
            txt_str.setGravity(Gravity.LEFT);
            txt_str.setBackgroundColor(getResources().getColor(R.color.rounded_date_box));
            txt_str.setPadding((int) Constants.density * 4, (int) Constants.density * 4, 0, (int) Constants.density * 4);
            ll_data.addView(txt_str);


            for (int j = 0; j < crimeInfo.getWitness_info().size(); j++) {
                Witness witness = crimeInfo.getWitness_info().get(j);
                LinearLayout vic_infoLayout = new LinearLayout(this);
                vic_infoLayout.setPadding(0, (int) Constants.density * 2, 0, (int) Constants.density * 2);
                vic_infoLayout.setOrientation(LinearLayout.HORIZONTAL);


                CustomTextView fstName = createHeaderTextView();
                fstName.setText(witness.getFname());
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(witness.getLname());
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(witness.getEmail());
                fstName.setGravity(Gravity.LEFT);
                fstName.setLayoutParams(params);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                vic_infoLayout.addView(fstName);

                fstName = createHeaderTextView();
                fstName.setText(witness.getPhone());
                fstName.setGravity(Gravity.LEFT);
                fstName.setTextColor(getResources().getColor(R.color.rai_text_color));
                fstName.setLayoutParams(params);
                vic_infoLayout.addView(fstName);
                ll_data.addView(vic_infoLayout);
                String desc = "";
                if (witness.getFname() != null && witness.getFname().trim().length() > 0) {
                    desc = " First name " + witness.getFname() + "\n\n";
                }
                if (witness.getLname() != null && witness.getLname().trim().length() > 0) {
                    desc += " Last name " + witness.getLname() + "\n\n";
                }
                if (witness.getEmail() != null && witness.getEmail().trim().length() > 0) {
                    desc += " email " + witness.getEmail() + "\n\n";
                }
                if (witness.getPhone() != null && witness.getPhone().trim().length() > 0) {
                    desc += " email " + witness.getPhone() + "\n\n";
                }
                vic_infoLayout.setContentDescription(desc);
                vic_infoLayout.setFocusable(true);
            }
            ll_Container.addView(ll_data);
        }
    }

    /**
     * Adds the same four-column header as the crime layout, then one row per commended officer.
     * Each value is prefixed with an empty string, so a null field is shown as 'null'. getFname,
     * getLname, getEmail and getPhone must not be null, since trim is called on them.
     */
    private void createCommendOfficerLayout() {
        ArrayList<CommendInfo> commend_info = issueBean.getCommend_info();

        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        CustomTextView txt_str = createHeaderTextView();
        txt_str.setText("First Name".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        txt_str = createHeaderTextView();
        txt_str.setText("Last Name".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);


        txt_str = createHeaderTextView();
        txt_str.setText("Email".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        txt_str = createHeaderTextView();
        txt_str.setText("Phone".toUpperCase());
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        infoLayout.addView(txt_str);

        ll_Container.setFocusable(true);
        ll_Container.addView(infoLayout);

        for (int i = 0; i < commend_info.size(); i++) {
            CommendInfo info = commend_info.get(i);
            LinearLayout ll_info = new LinearLayout(this);
            ll_info.setOrientation(LinearLayout.HORIZONTAL);


            CustomTextView fstName = createValueTextView();
            fstName.setText("" + info.getFname());
            fstName.setGravity(Gravity.LEFT);
            fstName.setLayoutParams(params);
            ll_info.addView(fstName);

            fstName = createValueTextView();
            fstName.setText("" + info.getLname());
            fstName.setGravity(Gravity.LEFT);
            fstName.setLayoutParams(params);
            ll_info.addView(fstName);

            fstName = createValueTextView();
            fstName.setText("" + info.getEmail());
            fstName.setGravity(Gravity.LEFT);
            fstName.setLayoutParams(params);
            ll_info.addView(fstName);

            fstName = createValueTextView();
            fstName.setText("" + info.getPhone());
            fstName.setGravity(Gravity.LEFT);
            fstName.setLayoutParams(params);
            ll_info.addView(fstName);
            ll_info.setFocusable(true);
            String desc = "";
            if (info.getFname().trim().length() > 0) {
                desc = "first name" + info.getFname() + "\n";
            }
            if (info.getLname().trim().length() > 0) {
                desc += "last name" + info.getLname() + "\n";
            }
            if (info.getEmail().trim().length() > 0) {
                desc += "email address" + info.getEmail() + "\n";
            }
            // The phone number is formatted for speech with PhoneNumberUtils; if formatting
            // throws, the raw number is used instead.
            try {
                if (info.getPhone().trim().length() > 0) {
                    desc += "phone" + PhoneNumberUtils.formatNumber(info.getPhone()) + "\n";
                }
            } catch (Exception e) {
                if (info.getPhone().trim().length() > 0) {
                    desc += "phone" + info.getPhone() + "\n";
                }
            }
            ll_info.setContentDescription(desc);
            ll_Container.addView(ll_info);

        }
    }

    /**
     * Label style: coffee text colour, regular font, 14 dp.
     */
    private CustomTextView createHeaderTextView() {
        CustomTextView txt_str = new CustomTextView(this);
        txt_str.setTextColor(getResources().getColor(R.color.coffee_text));
        txt_str.setTypeFace(getString(R.string.font_regular));
        txt_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return txt_str;
    }

    /**
     * Value style: RAI text colour and font, 14 dp.
     */
    private CustomTextView createValueTextView() {
        CustomTextView txt_str = new CustomTextView(this);
        txt_str.setTextColor(getResources().getColor(R.color.rai_text_color));
        txt_str.setTypeFace(getString(R.string.font_rai_regular));
        txt_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return txt_str;
    }

    /**
     * Shows the 'LIGHT POLE NUMBER' label above the number as one focusable block.
     */
    private void createLightPoleLayout() {
        LinearLayout lightPoleLayout = new LinearLayout(this);
        lightPoleLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CustomTextView txt_str = new CustomTextView(this);
        txt_str.setTextColor(getResources().getColor(R.color.coffee_text));
        txt_str.setText("LIGHT POLE NUMBER");
        txt_str.setTypeFace(getString(R.string.font_regular));
        txt_str.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        txt_str.setLayoutParams(params);
        lightPoleLayout.addView(txt_str);

        CustomTextView poleNumber = new CustomTextView(this);
        poleNumber.setTextColor(getResources().getColor(R.color.rai_text_color));
        poleNumber.setText("" + issueBean.getLight_pole_number());
        poleNumber.setTypeFace(getString(R.string.font_rai_regular));
        poleNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        poleNumber.setLayoutParams(params);
        lightPoleLayout.addView(poleNumber);
        lightPoleLayout.setFocusable(true);
        // The second call appends to the first, giving e.g. 'light pole number is 1234'.
        lightPoleLayout.setContentDescription(txt_str.getText().toString().toLowerCase());
        lightPoleLayout.setContentDescription(lightPoleLayout.getContentDescription()
                + " is " + poleNumber.getText().toString());


        ll_Container.addView(lightPoleLayout);
    }

    /**
     * Adds three focusable blocks: the inspection time next to its label, permit number and type
     * in two columns, and the inspection code under its label. Each block's content description
     * joins its labels and values so a screen reader reads the block as one item.
     */
    private void createRequestAnInspectionLayout() {
        ll_Container.setContentDescription("Inspection information");
        ll_Container.setFocusable(true);
        LinearLayout reqInspectionLayout = new LinearLayout(this);
        reqInspectionLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        CustomTextView inspectionTimeLabel = createHeaderTextView();

        inspectionTimeLabel.setPadding(0, (int) Constants.density * 6, 0, 0);
        inspectionTimeLabel.setText("TIME FOR THE INSPECTION:");
        inspectionTimeLabel.setGravity(Gravity.LEFT);
        inspectionTimeLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        reqInspectionLayout.addView(inspectionTimeLabel);

        CustomTextView txt_str = createValueTextView();
        txt_str.setText(issueBean.getInspection_time());
        txt_str.setPadding((int) Constants.density * 6, 0, 0, 0);
        txt_str.setGravity(Gravity.LEFT);
        txt_str.setLayoutParams(params);
        reqInspectionLayout.addView(txt_str);
        reqInspectionLayout.setFocusable(true);
        reqInspectionLayout.setContentDescription(inspectionTimeLabel.getText() + "  " + txt_str.getText());
        ll_Container.addView(reqInspectionLayout);

        {
            reqInspectionLayout = new LinearLayout(this);
            reqInspectionLayout.setOrientation(LinearLayout.VERTICAL);
            CustomTextView permitNumberLabel, permitTypeLabel, permitNumberValue, permitTypeValue;
            {

                LinearLayout permitLayout = new LinearLayout(this);
                permitLayout.setOrientation(LinearLayout.HORIZONTAL);
                permitLayout.setPadding(0, (int) Constants.density * 6, 0, 0);
                // params is replaced so the permit columns share their own weighted params across
                // both rows.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                permitNumberLabel = createHeaderTextView();
                permitNumberLabel.setText("PERMIT NUMBER");
                permitNumberLabel.setGravity(Gravity.LEFT);
                permitNumberLabel.setLayoutParams(params);
                permitLayout.addView(permitNumberLabel);

                permitTypeLabel = createHeaderTextView();
                permitTypeLabel.setText("PERMIT TYPE");
                permitTypeLabel.setGravity(Gravity.LEFT);
                permitTypeLabel.setLayoutParams(params);
                permitLayout.addView(permitTypeLabel);

                reqInspectionLayout.addView(permitLayout);
            }
            {


                LinearLayout permitLayout = new LinearLayout(this);
                permitLayout.setOrientation(LinearLayout.HORIZONTAL);
                permitNumberValue = createValueTextView();
                permitNumberValue.setText(issueBean.getPermit_no());
                permitNumberValue.setGravity(Gravity.LEFT);
                permitNumberValue.setLayoutParams(params);
                permitLayout.addView(permitNumberValue);

                permitTypeValue = createValueTextView();
                permitTypeValue.setText(issueBean.getPermit_type());
                permitTypeValue.setGravity(Gravity.LEFT);
                permitTypeValue.setLayoutParams(params);
                permitLayout.addView(permitTypeValue);

                reqInspectionLayout.addView(permitLayout);
            }
            reqInspectionLayout.setFocusable(true);
            reqInspectionLayout.setContentDescription(permitNumberLabel.getText() + "  " + permitNumberValue.getText() + "\n\n" + permitTypeLabel.getText() + " " + permitTypeValue.getText());
            ll_Container.addView(reqInspectionLayout);
        }
        {
            reqInspectionLayout = new LinearLayout(this);
            reqInspectionLayout.setOrientation(LinearLayout.VERTICAL);
            CustomTextView inspectionCodeLabel = createHeaderTextView();
            inspectionCodeLabel.setPadding(0, (int) Constants.density * 6, 0, 0);
            inspectionCodeLabel.setText("INSPECTION CODE");
            inspectionCodeLabel.setGravity(Gravity.LEFT);
            reqInspectionLayout.addView(inspectionCodeLabel);

            txt_str = createValueTextView();
            txt_str.setText(issueBean.getInspection_code());
            txt_str.setGravity(Gravity.LEFT);
            reqInspectionLayout.addView(txt_str);
            reqInspectionLayout.setFocusable(true);
            reqInspectionLayout.setContentDescription(inspectionCodeLabel.getText() + "  " + txt_str.getText());
            ll_Container.addView(reqInspectionLayout);
        }
    }


    /**
     * Shows a non-cancelable bottom menu with index 0 'Photo Gallery' and 1 'Camera'. After a
     * choice the dialog closes and storage and camera permissions are requested; once granted, 1
     * starts the camera and 0 opens the gallery with multiple selection. A denial does nothing
     * further here.
     */
    private void openImageOptions() {
        try {
            BottomMenuDialogFragment bottomMenuDialogFragment = BottomMenuDialogFragment.newInstance(new String[]{"Photo Gallery", "Camera"});
            bottomMenuDialogFragment.show(getSupportFragmentManager(), "OptionMenuDialog");
            bottomMenuDialogFragment.setCancelable(false);
            bottomMenuDialogFragment.setOnButtonsClickListener(new BottomMenuDialogFragment.OnButtonsClickListener() {

                @Override
                public void onButtons(final DialogFragment dialog, final int which) {
                    dialog.dismiss();
                    checkStoragePermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // which is the menu index from the string array above.
                            if (which == 1) {
                                captureImage();
                            } else if (which == 0) {
                                getSingleImage(true);
                            }
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {

                        }
                    });
                }

                @Override
                public void onCancel(final DialogFragment dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests storage read and write plus camera together through TedPermission; denied
     * permissions show the given message, and the listener gets the granted or denied result.
     */
    private void checkStoragePermission(PermissionListener permissionListener) {
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Inserts a new MediaStore image row and hands its URI to the camera app as EXTRA_OUTPUT, so
     * the photo is written there and can be read back through mCapturedImageURI. The application
     * is flagged as having opened a camera or gallery app before leaving this screen.
     */
    private void captureImage() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
            mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            if (UILApplication.application != null) {
                UILApplication.application.setIsOpenCameraGalleryApp(true);
            }
            startActivityForResult(intent, Functions.MediaCallingType.TAKE_PHOTO.ordinal());

        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Opens a chooser for image content; with multipleSel true the picker may return several
     * images in ClipData. The result always comes back under the MULTIPLE_IMAGE request code,
     * whatever the flag.
     */
    public void getSingleImage(boolean multipleSel) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (multipleSel) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (UILApplication.application != null) {
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                Functions.MediaCallingType.MULTIPLE_IMAGE.ordinal());

    }

    /**
     * Resets the selection, then for an OK result collects MediaObjects by request code and posts
     * them as one zip. Any exception shows a retry toast and is logged. The super call runs last
     * so fragments still receive their results.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        try {
            if (mediaObjectsComment == null) {
                mediaObjectsComment = new ArrayList<>();
            } else {
                mediaObjectsComment.clear();
            }
            // A cancelled pick still clears the previous selection but posts nothing.
            if (resultCode == RESULT_OK) {
                if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
                    Uri selectedImageUri = intent.getData();
                    addImage(selectedImageUri);
                    postImage();
                } else if (requestCode == Functions.MediaCallingType.MULTIPLE_IMAGE.ordinal()) {
                    Uri selectedImageUri = intent.getData();
                    ClipData cd = intent.getClipData();
                    // A single pick may arrive as getData alone or inside ClipData; whenever
                    // ClipData is present, every item in it is used.
                    if (selectedImageUri != null && cd == null) {
                        addImage(selectedImageUri);
                    } else {
                        ClipData clipData = intent.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            selectedImageUri = clipData.getItemAt(i).getUri();
                            addImage(selectedImageUri);
                        }
                    }
                    postImage();
                } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
                    // The camera reply carries no image data used here; the file path comes from
                    // the URI stored by captureImage.
                    MediaObject object = new MediaObject(ImageUtils.getRealPathFromURI(this, mCapturedImageURI.toString()), null, 0, null, 800, 800);
                    mediaObjectsComment.add(object);
                    postImage();
                }
            }
        } catch (Exception e) {
            showToast("Image Selection Failed, Please try again.");
            Print.logMint("CaptureImage", "handle", e);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Resolves the URI to a file path through ImageUtils and queues it as a MediaObject for the
     * next post.
     */
    private void addImage(Uri selectedImageUri) {
        String filePath = selectedImageUri.getPath();
        MediaObject object = new MediaObject(ImageUtils.getImagePath(this, selectedImageUri), null, 0, null, 800, 800);
        mediaObjectsComment.add(object);
    }

    /**
     * Zips the queued images into a new file under cache/Sync and shows the note loader while it
     * works. When the task finishes, its attachment names are sent through call_submitApi with an
     * empty note. If setting up the task throws, the loader is hidden again.
     */
    private void postImage() {
        try {
            closeKeyboard();
            // The name is the current time in milliseconds followed by '_images.zip', so each post
            // gets its own file.
            final String fileNameZip = System.currentTimeMillis() + "_images.zip";
            File cache = new File(getCacheDir(), "Sync");
            // mkdir returns false when the folder already exists; the zip path is used either way.
            cache.mkdir();
            zipFile = new File(cache, fileNameZip);
            ArrayList<MediaObject> _mediaObjects = mediaObjectsComment;
            Functions functions = new Functions();
            JSONObject jsonObject = new JSONObject();
            // An empty JSONObject goes in as the task's JSON input, together with the queued media
            // and the target path.
            zipCreator = new ZIPCreatorTask(getApplicationContext(), jsonObject, _mediaObjects, zipFile.getAbsolutePath(), false, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    call_submitApi(zipCreator.attachmentNames, "");
                }
            };
            addNoteLoader.setVisibility(View.VISIBLE);
            zipCreator.execute();
        } catch (Exception e) {
            addNoteLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Builds the form fields and copies them into the comment controller, then returns early when
     * there is nothing to send. Otherwise it attaches zipFile and checks connectivity: online
     * posts to the server; offline with offline storing enabled saves the note locally and clears
     * the text box; otherwise a no-internet toast. The same jsonArray is kept for an offline save
     * if the post fails.
     */
    private void call_submitApi(StringBuilder attachmentNames, final String commentValue) {
        RAIReportCommentAPIController staffCommentAPIController = RAIReportCommentAPIController.getController(this);
        final JSONArray jsonArray = createPostKeyValueJson(attachmentNames, commentValue);
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                staffCommentAPIController.addPart(jsonObject.getString("key"), jsonObject.getString("value"));
            }
            // With no zip task ever started, an empty note stops here. After a zip task, an empty
            // note stops only when no attachment names came back; e.g. an image post whose zip
            // produced names goes ahead with an empty note.
            if (zipCreator == null) {
                if (commentValue.length() == 0) {
                    return;
                }
            } else if (attachmentNames == null || attachmentNames != null && attachmentNames.length() == 0) {
                if (commentValue.length() == 0) {
                    return;
                }
            }
        } catch (Exception e) {
        }
        // zipFile is null for text-only notes because openAddNoteActivity clears it; for an image
        // post it is the zip just built.
        staffCommentAPIController.postZipFile(zipFile, null);
        staffCommentAPIController.setWebControllerCallback(staffCommentAPIControllerCallback(commentValue, jsonArray));
        boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
        // The connectivity answer arrives through this callback; the loader is shown only on the
        // online path.
        Constants.isOnline(this, new Callback<Boolean>() {
            @Override
            public void reply(Boolean bundle) {
                try {
                    if (bundle != null && bundle == true) {
                        addNoteLoader.setVisibility(View.VISIBLE);
                        staffCommentAPIController.postData().startWebService();
                    } else if (isOfflineDB) {
                        commentTextView.setText("");
                        saveCommentOffline(jsonArray, commentValue, timeStamp, mediaObjectsComment);
                        addNoteLoader.setVisibility(View.GONE);
                    } else {
                        Functions.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
                        addNoteLoader.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });

    }

    /**
     * Returns key/value pairs in send order: issue_id, notes, city_id, empty notify, api_version,
     * session keys, empty notifyids, attachments when there are names, and the offline timestamp.
     * Attachments are wrapped in brackets, e.g. names x,y become [x,y]. It also sets the timeStamp
     * field, which saveCommentOffline later reuses.
     */
    private JSONArray createPostKeyValueJson(StringBuilder attachmentNames, final String commentValue) {
        JSONArray jsonArray = new JSONArray();
        try {
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "issue_id");
                postJsonObject.put("value", issueBean.getReport_id());
                jsonArray.put(postJsonObject);
            }
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "notes");
                postJsonObject.put("value", commentValue);
                jsonArray.put(postJsonObject);
            }
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "city_id");
                postJsonObject.put("value", Utils.city_UDID);
                jsonArray.put(postJsonObject);
            }
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "notify");
                postJsonObject.put("value", "");
                jsonArray.put(postJsonObject);
            }
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "api_version");
                postJsonObject.put("value", "5.6");
                jsonArray.put(postJsonObject);
            }
            // The two session checks are independent, so a user with both a web session and an app
            // session sends two sessionkey pairs, web first.
            if (AppPreference.getInstance((this)).isHasWebLoginSession() && AppPreference.getInstance((this)).isUserLogin()) {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "sessionkey");
                postJsonObject.put("value", AppPreference.getInstance((this)).getWebLoginSession());
                jsonArray.put(postJsonObject);
            }
            if (AppPreference.getInstance((this)).hasSessionData() && AppPreference.getInstance((this)).isUserLogin()) {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "sessionkey");
                postJsonObject.put("value", AppPreference.getInstance((this)).getSessionId());
                jsonArray.put(postJsonObject);
            }
            {
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", "notifyids");
                postJsonObject.put("value", "");
                jsonArray.put(postJsonObject);
            }
            {
                // Attachments go in only when the zip produced names; text-only notes omit the
                // key.
                if (attachmentNames != null && attachmentNames.length() > 0) {
                    JSONObject postJsonObject = new JSONObject();
                    postJsonObject.put("key", "attachments");
                    postJsonObject.put("value", "[" + attachmentNames + "]");
                    jsonArray.put(postJsonObject);
                }
            }
            {
                // The value is stored in the field and as the offline_timestamp pair, so the
                // request and any offline copy carry the same timestamp.
                timeStamp = Functions.getOfflineTimestamp();
                JSONObject postJsonObject = new JSONObject();
                postJsonObject.put("key", Constants.offline_timestamp);
                postJsonObject.put("value", "" + timeStamp);
                jsonArray.put(postJsonObject);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return jsonArray;
    }

    /**
     * Success parses the reply and hides the loader. Failure, network error and token expiry also
     * hide the loader and, when offline storing is enabled, store the same request body offline;
     * otherwise they toast the server message or a generic error.
     */
    private WebControllerCallback staffCommentAPIControllerCallback(final String commentValue, final JSONArray jsonArray) {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(String data) {
                parseStaffCommentAPIControllerResponse(data, commentValue);
                addNoteLoader.setVisibility(View.GONE);
            }

            @Override
            public void postFail(APIController apiController, String message_code) {
                try {
                    addNoteLoader.setVisibility(View.GONE);
                    boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
                    if (isOfflineDB) {
                        saveCommentOffline(jsonArray, commentValue, timeStamp, mediaObjectsComment);
                    } else {
                        Functions.showToast(getApplicationContext(), message_code);
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void onNetworkError() {
                try {
                    addNoteLoader.setVisibility(View.GONE);
                    boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
                    if (isOfflineDB) {
                        saveCommentOffline(jsonArray, commentValue, timeStamp, mediaObjectsComment);
                    } else {
                        Functions.showToast(getApplicationContext(), getString(R.string.something_wrong));
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }

            @Override
            public void onTokenExp() {
                try {
                    addNoteLoader.setVisibility(View.GONE);
                    boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
                    if (isOfflineDB) {
                        saveCommentOffline(jsonArray, commentValue, timeStamp, mediaObjectsComment);
                    } else {
                        Functions.showToast(getApplicationContext(), getString(R.string.something_wrong));
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        };
    }

    /**
     * Appends an IS_OFFLINE_MAP=1 pair to the request body, then stores the note with the zip,
     * media and timestamp in the sync database. The returned history entry goes to the top of
     * history, the media list is cleared, the screen redraws and My Reports is told to refresh.
     * The body array is changed in place, so each save adds one more pair to it.
     */
    private void saveCommentOffline(JSONArray jsonArray, String commentValue, long timeStamp, ArrayList<MediaObject> mediaObjectsComment) {
        try {
            JSONObject postJsonObject = new JSONObject();
            postJsonObject.put("value", "1");
            postJsonObject.put("key", "IS_OFFLINE_MAP");
            jsonArray.put(postJsonObject);
            // Offline storing is checked again here, so if it has been turned off nothing is
            // stored, though the extra pair has already been appended.
            if (AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable()) {
                HistoryObject historyObject = SyncDBHelper.getInstance(getApplicationContext()).saveRAIHistoryNote(this, issueBean.getReport_id(), jsonArray, zipFile, commentValue, timeStamp, mediaObjectsComment, cacheDirPath);
                if (historyObject != null) {
                    issueBean.getHistoryObjects().add(0, historyObject);
                }
                if (mediaObjectsComment != null) {
                    mediaObjectsComment.clear();
                }
                updateReportUI();
                sendBroadcastToMyReport();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Sends a local Refresh_Report broadcast with no extras; only receivers in this process
     * registered for that action get it.
     */
    private void sendBroadcastToMyReport() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("Refresh_Report");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * ResponseParser decides whether the post succeeded. On success the first response_data object
     * replaces issueBean and the screen redraws, and the toast depends on whether note text was
     * sent. That replacement bean does not pass through updateUIAfterValidIssueBeanObject, so
     * local pending notes are not merged into it.
     */
    private void parseStaffCommentAPIControllerResponse(String data, final String commentValue) {
        try {
            boolean isSuccess = ResponseParser.parseRegister_device(this, data, false);
            if (isSuccess) {
                // A missing or empty response_data array throws here and skips the rest of the
                // try, including clearing the text box and deleting the zip.
                JSONObject jsonObject = new JSONObject(data).optJSONArray("response_data").getJSONObject(0);
                if (jsonObject != null && jsonObject.length() > 0) {
                    issueBean = ResponseParser.parseIssues_Object(jsonObject);
                    updateReportUI();
                }
                if (commentValue.length() > 0) {
                    showToast("Your Note Submitted Successfully");
                } else {
                    showToast("Image Submitted Successfully");
                }
            }
            // The text box is cleared whenever a note was sent, whether or not the server accepted
            // it.
            if (commentValue.length() > 0) {
                commentTextView.setText("");
            }

            // The temporary zip in cache/Sync is deleted once a reply has been handled.
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            if (activityTAB != null && isSuccess) {
                activityTAB.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
    }

    /**
     * Shows a toast and ignores any failure while doing so.
     */
    private void showToast(String msg) {
        try {
            Functions.showToast(this, msg);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI's file path and falls back to the URI's own
     * path if the query, the column lookup or the read throws.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * MY_REPORT_ plus the issue id reloads the detail and, while the Activity tab is open, marks
     * history read again. ACTION_RAI_ plus the sync id carries the server id of a newly synced
     * report in 'id'; a non-blank id replaces ISSUE_ID and reloads. ACTION_RAI_COMMENT_ plus the
     * issue id carries a whole bean in 'data' that replaces the one shown.
     */
    @Override
    public void onBroadCastReceived(Intent intent) {
        try {
            if (intent.getAction().equalsIgnoreCase("MY_REPORT_" + (ISSUE_ID))) {
                getIssueDetail(ISSUE_ID, savedInstanceState);
                if (currentTABPosition == 1) {
                    markNotificationAsRead();
                }
            } else if (intent.getAction().toLowerCase().equalsIgnoreCase("ACTION_RAI_" + (actionSyncID))) {
                // A missing 'id' extra throws here; the exception is logged and nothing changes.
                if (intent.getStringExtra("id").trim().length() > 0) {
                    ISSUE_ID = intent.getStringExtra("id");
                    getIssueDetail(ISSUE_ID, savedInstanceState);
                }
            } else if (intent.getAction().toLowerCase().equalsIgnoreCase("ACTION_RAI_COMMENT_" + (ISSUE_ID))) {
                IssueBean bean = (IssueBean) intent.getSerializableExtra("data");
                if (bean != null) {
                    issueBean = bean;
                    updateReportUI();
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Returns false when Tools reports no network, showing a no-internet toast only when offline
     * storing is disabled; returns true otherwise.
     */
    private boolean hasInternet() {
        if (!Tools.isNetworkConnectionAvailable(this)) {
            boolean isOfflineDB = AppPreference.getInstance(getApplicationContext()).isOfflineStoringEnable();
            if (!isOfflineDB) {
                Functions.showToast(this, getResources().getString(R.string.no_internet));
            }
            return false;
        }
        return true;
    }
}
