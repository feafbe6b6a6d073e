/*
 * Hosts the report screen's three tabs (new report, map, list) and owns the reported-issue data
 * that the map and list tabs read through this fragment. List pages and map results are fetched
 * from web API controllers. When the device is offline, or a list request hits a network error, a
 * cached response is read back from the local database instead. Each parsed result replaces or
 * extends the shared lists and is announced by a local broadcast. Status and issue-type dialogs
 * change selection flags on shared option lists, re-filter the fetched issues locally, and request
 * fresh data for both tabs. onViewCreated must run initUI before setAdapterIfRequired, because the
 * pager and tab fields are only assigned there.
 */
package com.my.city.app.RAI;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_ListingIssueTypeAlertAdapter;
import com.my.city.app.adapter.RAI_ListingStatusAlertAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetReportedIssueMapAPIController;
import com.my.city.app.apicontroller.GetReportedIssueV2APIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.RAIListing_Status;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the filter bar controls, and as a back-load listener whose
 * onFragmentVisible re-applies the single-menu header state when this screen shows again.
 */
public class RaiListing extends BaseFragment implements View.OnClickListener, CommonFragment.FragmentBackLoadListener {

    /**
     * Static root view assigned in onViewCreated; initUI looks up every child view from it, so it
     * must be set before initUI runs.
     */
    public static View v;
    /**
     * Issues shown by the list tab, rebuilt from arrReportedIssueClone after each page and from
     * getFilteredData after a dialog closes; moveToRaiDetail indexes it when no map is given.
     */
    public ArrayList<ReportedIssue> arrReportedIssue = new ArrayList<>();
    /**
     * Issues shown on the map tab; replaced by each map response and indexed by moveToRaiDetail
     * when a map is passed.
     */
    public ArrayList<ReportedIssue> arrReportedIssueMap = new ArrayList<>();
    /**
     * Raw "has_more" value from the latest list or map response; an empty string (initial) or
     * "yes" in any case lets onLoadMore request another page.
     */
    public String hasMore = "";
    boolean performing = false;
    /**
     * Cell whose selection marker setSelected last made visible, so the next call can hide it
     * again.
     */
    View oldSelected = null;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RaiViewPagerAdapter adapter;
    private TextView txt_filter, txt_status, txt_issuetype, txt_close, txt_label_status, txt_label_issuetype;
    private View statusSelection, issueTypeSelection;
    private LinearLayout ll_bottom, ll_main, ll_bottomContent;
    /**
     * Every list issue fetched since the last page-0 reload, in arrival order; its size becomes
     * the next paging offset, and getFilteredData filters from it.
     */
    private ArrayList<ReportedIssue> arrReportedIssueClone = new ArrayList<>();
    /**
     * Accumulated map issues that arrReportedIssueMap is copied from after each map response.
     */
    private ArrayList<ReportedIssue> arrReportedIssueMapClone = new ArrayList<>();
    /**
     * Status options built from the first successful list response and only rebuilt while empty;
     * the status dialog toggles their selection flags.
     */
    private ArrayList<RAIListing_Status> arrStatus = new ArrayList<>();
    /**
     * Issue-type options offered in the issue-type dialog; their selected names form the
     * "issue_type" filter and the second stage of getFilteredData.
     */
    private List<RaiCategory> arrIssueTypeCategories = new ArrayList<>();
    /**
     * Fallback categories, copied into arrIssueTypeCategories when a response carries no
     * "filtered_issue_type_ids".
     */
    private List<RaiCategory> mRaiCategories = new ArrayList<>();
    /**
     * Index of the first list record to request; 0 means the lists are replaced rather than
     * appended to.
     */
    private int offset = 0;
    /**
     * Page size, sent as the "limit" part of every list request.
     */
    private int count = 50;
    /**
     * The filter dialog currently shown; its Finish handler dismisses it through this field.
     */
    private AlertDialog alertDialog = null;
    /**
     * Last map request, kept so that a new map request can cancel one still in flight.
     */
    private GetReportedIssueMapAPIController getReportedIssueV2APIController;
    /**
     * True while a list request is in flight; blocks opening the filter bar and stops load-more,
     * refresh and dialog Finish from starting a second list request.
     */
    private boolean isApiCalling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.fetchCityInfoDetail(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rai_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateHeader();
        try {
            v = view;
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            // Clears navigation flags, the chosen category and subcategory, and the contact info
            // left in Constants by an earlier report flow.
            Constants.performOn_zero = true;
            Constants.goto_Location = false;
            Constants.selSubcategory = -1;
            Constants.selSubcategory_id = "";
            Constants.goto_Inspection = false;
            Constants.goto_Vehicle = false;
            Constants.goto_Addnotes = false;
            Constants.goto_Offender = false;
            Constants.goto_Victim = false;
            Constants.goto_Witness = false;
            Constants.goto_CommendOfficer = false;
            Constants.goto_FormData = false;
            Constants.selRaiCategory = null;
            Constants.RAI_CONTACT_INFO = null;

            Constants.mSubcategoryList = new ArrayList<>();

            // Removes every saved form draft from preferences, one call per form type.
            AppPreference.getInstance(MainActivity.instance).removeLocationForm();

            AppPreference.getInstance(MainActivity.instance).removeInspectionForm();

            // Vehicle drafts are stored per index, so indices 0 to Constants.vehicalIndex minus
            // one are removed; with vehicalIndex 0 the loop removes nothing.
            for (int vehicalIndex = 0; vehicalIndex < Constants.vehicalIndex; vehicalIndex++) {
                AppPreference.getInstance(MainActivity.instance).removeVehicleForm(vehicalIndex);
            }

            AppPreference.getInstance(MainActivity.instance).removeOffender();
            AppPreference.getInstance(MainActivity.instance).removeVictim();
            AppPreference.getInstance(MainActivity.instance).removeWitness();
            AppPreference.getInstance(MainActivity.instance).removeCommander();
            AppPreference.getInstance(MainActivity.instance).removeFormData();

            Utils.setCityNumber(MainActivity.btn_city_no, false);
            // MainActivity.instance is checked before its drawer is unlocked and the left slider
            // is shown.
            if (MainActivity.instance != null) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.unlockSlidingDrawer();
            }

            // initUI must come first, because initComponent colors the views it finds.
            initUI(savedInstanceState);
            initComponent();

            // With a single report menu, the drawer is locked and the left slider button opens
            // MyReports_Fr instead of the drawer.
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);

                MainActivity.imgViewLeftSlider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.content_frame, new MyReports_Fr());
                        // The back stack entry is named after the class of the fragment currently
                        // in content_frame, so pressing back returns to this screen.
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                        ft.commit();
                    }
                });
            }

        } catch (InflateException e) {
        }
        // Runs outside the try block, so it still runs after a caught InflateException; its own
        // catch handles views that were never found.
        setAdapterIfRequired();
    }

    /**
     * Creates the pager adapter only once, so a recreated view reuses it, and points the adapter
     * at this fragment so that the map and list pages receive it. It also attaches the tab
     * listener that shows or hides the filter bar, and attaches the adapter only when the pager
     * has none.
     */
    private void setAdapterIfRequired() {
        try {
            if (adapter == null) {
                // Uses the child fragment manager, because the pages are nested inside this
                // fragment.
                adapter = new RaiViewPagerAdapter(getChildFragmentManager());
            }

            adapter.setParentFragment(this);
            // Tab 0 (New) hides the filter bar and removes the bottom margin. Map and List show
            // the bar and reserve 36 dp below the content; for example, density 2.0 gives a margin
            // of 72 px, so the content is not covered by the bar.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        if (tab.getPosition() == 0) {
                            ((RelativeLayout.LayoutParams) ll_main.getLayoutParams()).bottomMargin = 0;
                            ll_bottom.setVisibility(View.GONE);
                        } else if (tab.getPosition() == 1) {
                            ((RelativeLayout.LayoutParams) ll_main.getLayoutParams()).bottomMargin = (int) (36 * Global.density);
                            ll_bottom.setVisibility(View.VISIBLE);
                        } else if (tab.getPosition() == 2) {
                            ((RelativeLayout.LayoutParams) ll_main.getLayoutParams()).bottomMargin = (int) (36 * Global.density);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // A pager that already has the adapter keeps it and is not reset.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Writes the title and colors into MainActivity's static action bar views, and hides the back
     * and phone buttons while this screen is shown.
     */
    private void updateHeader() {
        MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        MainActivity.instance.removeActionBarShadow();
    }

    /**
     * Finds the pager, tabs and filter bar views under the root view v and wires their listeners.
     */
    private void initUI(Bundle savedInstanceState) {

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(Constants.topBar_Color);
        // The three tabs follow the adapter's page order: 0 New, 1 Map, 2 List. getPageTitle
        // returns the same labels, so the tabs match when the pager supplies the titles.
        tabLayout.addTab(tabLayout.newTab().setText("New"));
        tabLayout.addTab(tabLayout.newTab().setText("Map"));
        tabLayout.addTab(tabLayout.newTab().setText("List"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Three is the adapter's full page count, so every page stays alive and the map and list
        // are not rebuilt when tabs are switched.
        viewPager.setOffscreenPageLimit(3);

        ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        ll_bottomContent = (LinearLayout) v.findViewById(R.id.ll_bottomContent);
        txt_filter = (TextView) v.findViewById(R.id.txt_filter);
        txt_status = (TextView) v.findViewById(R.id.txt_status);
        statusSelection = (View) v.findViewById(R.id.statusSelection);
        txt_issuetype = (TextView) v.findViewById(R.id.txt_issuetype);
        issueTypeSelection = (View) v.findViewById(R.id.issueTypeSelection);
        txt_label_issuetype = (TextView) v.findViewById(R.id.txt_label_issuetype);
        txt_close = (TextView) v.findViewById(R.id.txt_close);
        txt_label_status = (TextView) v.findViewById(R.id.txt_label_status);

        // All four filter bar controls are handled by onClick below.
        txt_filter.setOnClickListener(this);
        txt_close.setOnClickListener(this);
        statusSelection.setOnClickListener(this);
        issueTypeSelection.setOnClickListener(this);
    }

    /**
     * Applies the theme colors from Constants to the filter bar and its labels.
     */
    private void initComponent() {

        ll_bottom.setBackgroundColor(Constants.topBar_Color);

        txt_filter.setTextColor(Constants.font_color);
        txt_status.setTextColor(Constants.font_color);
        txt_issuetype.setTextColor(Constants.font_color);
        txt_label_status.setTextColor(Constants.font_color);
        txt_label_issuetype.setTextColor(Constants.font_color);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txt_filter:
                if (isApiCalling) {
                    return;
                }
                if (ll_bottomContent.getVisibility() == View.GONE) {
                    Functions.expand(ll_bottomContent);
                }
                break;
            case R.id.txt_close:
                if (ll_bottomContent.getVisibility() == View.VISIBLE) {
                    Functions.collapse(ll_bottomContent);
                }
                break;
            case R.id.statusSelection:
                showStatusAlert();
                break;
            case R.id.issueTypeSelection:
                showIssueTypeAlert();
                break;
        }
    }

    /**
     * Fetches the next list page when no request is running and the server reported more pages, or
     * has not answered yet. The offset is the number of issues held so far; for example, it is 50
     * after one full page. With nothing held, offset keeps its current value. onLoadMoreComplete
     * is called on every path, so the list footer resets even when nothing is requested.
     */
    public void onLoadMore(LoadMoreListView lv) {

        if (!isApiCalling) {
            if (hasMore.equalsIgnoreCase("yes") || hasMore.trim().length() == 0) {
                if (arrReportedIssueClone != null && arrReportedIssueClone.size() > 0) {
                    offset = arrReportedIssueClone.size();
                }

                call_getReportedIssue(offset);
            }
        }
        lv.onLoadMoreComplete();
    }

    /**
     * Builds the list request with paging, identity, session and filter parts, and attaches a
     * callback bound to this offset. It then checks connectivity: when online it starts the
     * request, and when offline it falls back to the cache.
     */
    private void call_getReportedIssue(int offset) {
        // Copied into a final local so the callback and the connectivity reply see the offset this
        // request was made for.
        final int index = offset;
        final GetReportedIssueV2APIController getReportedIssueV2APIController = GetReportedIssueV2APIController.
                getController(getActivity());
        try {

            getReportedIssueV2APIController.addPart("api_version", "5.6");
            getReportedIssueV2APIController.addPart("device_id", Constants.android_DeviceId);
            getReportedIssueV2APIController.addPart("city_id", Utils.city_UDID);
            getReportedIssueV2APIController.addPart("menu_id", Constants.ITEM_MENU_ID);
            getReportedIssueV2APIController.addPart("index", "" + index);
            getReportedIssueV2APIController.addPart("limit", "" + count);

            // Pass session only when user is logged in
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getWebLoginSession();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getSessionId();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            }

            JSONObject jsonObject = new JSONObject();

            // "all" is sent when the number of selected statuses equals the number of statuses;
            // for example, three of three selected gives "A,B,C", which splits into 3 parts. With
            // nothing selected, splitting "" gives one empty part, so a one-status list sends
            // "all" in that case as well.
            String allselectedStatus = getSelectedStatusCSV();
            String[] allarrSelectedStatus = allselectedStatus.split(",");

            if (arrStatus.size() == allarrSelectedStatus.length) {
                jsonObject.put("status", "all");
            } else {
                jsonObject.put("status", allselectedStatus);
            }

            // Issue types are sent as a comma-separated list of category names, empty when none is
            // selected.
            jsonObject.put("issue_type", getSelectedIssueTypeCSV());
            // FilterOptions travels as a JSON string, for example
            // {"status":"all","issue_type":""}.
            getReportedIssueV2APIController.addPart("FilterOptions", jsonObject.toString());

            getReportedIssueV2APIController.addPart("api_version", "5.6");
            // Pass session only when user is logged in
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getWebLoginSession();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getSessionId();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);

            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        // The callback knows the offset, so a successful reply either replaces the lists (offset
        // 0) or appends to them.
        getReportedIssueV2APIController.setWebControllerCallback(getReportedIssueV2APIControllerCallback(index));

        Constants.isOnline(getActivity(), new Callback<Boolean>() {

            @Override
            public void reply(Boolean bundle) {
                try {
                    if (bundle != null && bundle) {
                        // isApiCalling becomes true only once a request actually starts; the
                        // offline branch leaves it false.
                        isApiCalling = true;
                        getReportedIssueV2APIController.postData().startWebService();
                    } else {
                        isApiCalling = false;
                        loadDataFromCacheIfRequired(index);
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    /**
     * Builds the list request callback. Start and end of the request are reported through the
     * progress broadcasts. Success stores the raw response and then parses it, and a network error
     * tries the cache for the same offset. Every terminal outcome clears isApiCalling.
     */
    private WebControllerCallback getReportedIssueV2APIControllerCallback(final int offset) {

        WebControllerCallback webControllerCallback = new WebControllerCallback<String>() {

            @Override
            public void pre() {
                isSendShowProgressBroadcast(true);
            }

            @Override
            public void postSuccess(String result) {
                // The raw JSON is saved before parsing, so it is stored even if parsing fails
                // afterwards.
                SyncDBHelper.getInstance(getContext()).saveRAIReportV2(result);

                parseGetReportedIssueV2APIController(result, offset);
                isApiCalling = false;
                isSendShowProgressBroadcast(false);
            }

            @Override
            public void postFail(APIController controller, String message) {
                isApiCalling = false;
                isSendShowProgressBroadcast(false);
            }

            @Override
            public void onNetworkError() {
                isApiCalling = false;
                loadDataFromCacheIfRequired(offset);
                isSendShowProgressBroadcast(false);
            }

            @Override
            public void onTokenExp() {
                isApiCalling = false;
                isSendShowProgressBroadcast(false);
            }
        };
        return webControllerCallback;
    }

    /**
     * Builds the map request callback. It leaves isApiCalling untouched and uses its own progress
     * actions. Success replaces the map lists, and a network error loads the cached map response.
     */
    private WebControllerCallback getReportedIssueMapAPIControllerCallback() {

        WebControllerCallback webControllerCallback = new WebControllerCallback<String>() {

            @Override
            public void pre() {
                isSendShowProgressMapBroadcast(true);
            }

            @Override
            public void postSuccess(String result) {
                // true clears the map lists first, so every map reply replaces the earlier result
                // instead of adding to it.
                parseGetReportedIssueMapAPIController(result, true);
                isSendShowProgressMapBroadcast(false);
            }

            @Override
            public void postFail(APIController controller, String message) {
                isSendShowProgressMapBroadcast(false);
            }

            @Override
            public void onNetworkError() {
                isSendShowProgressMapBroadcast(false);
                loadMapDataFromCache();
            }

            @Override
            public void onTokenExp() {
                isSendShowProgressMapBroadcast(false);
            }
        };
        return webControllerCallback;
    }

    /**
     * Broadcasts a show or hide action for the list progress bar to local receivers.
     */
    private void isSendShowProgressBroadcast(boolean isSendShowProgressDialog) {
        Intent intent = new Intent();

        if (isSendShowProgressDialog) {
            intent.setAction("ACTION_SHOW_PROGRESS_BAR");
        } else {
            intent.setAction("ACTION_HIDE_PROGRESS_BAR");
        }

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Uses separate map actions, so the map's progress bar is driven independently of the list's.
     */
    private void isSendShowProgressMapBroadcast(boolean isSendShowProgressDialog) {
        Intent intent = new Intent();

        if (isSendShowProgressDialog) {
            intent.setAction("ACTION_SHOW_PROGRESS_BAR_MAP");
        } else {
            intent.setAction("ACTION_HIDE_PROGRESS_BAR_MAP");
        }

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Parses a list response whose "response_status" object carries has_more, response_code,
     * response_data and the status and issue-type metadata. A code of 0 merges the parsed issues.
     * Any other code, or a missing code (read as -1), empties both lists and toasts
     * "response_message". ACTION_RAI_LIST_GET is broadcast after either outcome, but not after a
     * parse exception. isApiCalling is cleared and the progress dialog dismissed on every path.
     */
    private void parseGetReportedIssueV2APIController(String result, int offset) {
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectStatus = jsonObject.getJSONObject("response_status");
                hasMore = jsonObjectStatus.optString("has_more", "");

                int response_code = jsonObjectStatus.optInt("response_code", -1);

                if (response_code == 0) {

                    // A page-0 reply starts the accumulated list afresh; later pages append to it.
                    if (offset == 0) {
                        arrReportedIssue.clear();
                        arrReportedIssueClone.clear();
                    }

                    ArrayList<ReportedIssue> array = UILApplication.application.responseParser.parse_ReportedIssues(jsonObjectStatus.getJSONArray
                            ("response_data"));

                    // Statuses and their colors come only from the first successful response,
                    // while arrStatus is still empty, so selection flags survive later pages.
                    if (arrStatus == null || (arrStatus != null && arrStatus.size() == 0)) {
                        arrStatus = getStatusFromJSON(jsonObjectStatus.getJSONObject("status"),
                                jsonObjectStatus.getJSONObject("status_color"));
                    }

                    // Pipe-separated ids become a comma list for the category query; for example
                    // "3|7" becomes "3,7" and is stored as ",3,7,". Categories load only while the
                    // list is empty, and an empty id string leaves no options and stores "".
                    if (jsonObjectStatus.has("filtered_issue_type_ids")) {

                        if (arrIssueTypeCategories == null || (arrIssueTypeCategories != null && arrIssueTypeCategories.size() == 0)) {
                            if (jsonObjectStatus.getString("filtered_issue_type_ids").length() > 0) {
                                String filter_issue_ids = jsonObjectStatus.getString("filtered_issue_type_ids").replace("|", ",");
                                arrIssueTypeCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiIssueTypeCategory, Constants.ITEM_MENU_ID, filter_issue_ids));
                                AppPreference.getInstance(getActivity()).saveFilteredIssueTypeIds("," + filter_issue_ids + ",");
                            } else {
                                arrIssueTypeCategories = new ArrayList<>();
                                AppPreference.getInstance(getActivity()).saveFilteredIssueTypeIds("");
                            }

                        }

                    } else {
                        // Without the key, the list is rebuilt from mRaiCategories on every
                        // success; it holds the same category objects, so their selection flags
                        // carry over.
                        AppPreference.getInstance(getActivity()).saveFilteredIssueTypeIds("");
                        arrIssueTypeCategories = new ArrayList<>();
                        arrIssueTypeCategories.addAll(mRaiCategories);
                    }

                    // The new page is appended and arrReportedIssue becomes a full copy of the
                    // accumulated list, replacing any view narrowed by getFilteredData.
                    arrReportedIssueClone.addAll(array);

                    arrReportedIssue.clear();
                    arrReportedIssue.addAll(arrReportedIssueClone);
                } else {

                    arrReportedIssueClone.clear();
                    arrReportedIssue.clear();

                    Functions.showToast(getActivity(), jsonObjectStatus.optString("response_message", ""));
                }

                Intent intent = new Intent();
                intent.setAction("ACTION_RAI_LIST_GET");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        isApiCalling = false;
        MainActivity.dismissProgressDialog();
    }

    /**
     * Parses a map response in the same envelope as the list. On code 0, isMapDataClear decides
     * whether the map lists are reset before the new issues are added, and only a non-empty result
     * is written to the map cache, so an empty reply leaves the earlier cache in place. It also
     * overwrites hasMore and clears isApiCalling, the same shared state the list uses.
     */
    private void parseGetReportedIssueMapAPIController(String result, boolean isMapDataClear) {
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectStatus = jsonObject.getJSONObject("response_status");
                hasMore = jsonObjectStatus.optString("has_more", "");

                int response_code = jsonObjectStatus.optInt("response_code", -1);

                if (response_code == 0) {
                    if (isMapDataClear) {
                        arrReportedIssueMap.clear();
                        arrReportedIssueMapClone.clear();
                    }

                    ArrayList<ReportedIssue> array = UILApplication.application.responseParser.parse_ReportedIssues(jsonObjectStatus.
                            getJSONArray("response_data"));

                    arrReportedIssueMapClone.addAll(array);
                    arrReportedIssueMap.clear();
                    arrReportedIssueMap.addAll(arrReportedIssueMapClone);

                    if (arrReportedIssueMap != null && arrReportedIssueMap.size() > 0) {
                        SyncDBHelper.getInstance(getContext()).saveRAIReportMap(result);
                    }

                } else {
                    arrReportedIssueMapClone.clear();
                    arrReportedIssueMap.clear();

                    Functions.showToast(getActivity(), jsonObjectStatus.optString("response_message", ""));
                }

                Intent intent = new Intent();
                intent.setAction("ACTION_RAI_MAP_GET");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        isApiCalling = false;
        MainActivity.dismissProgressDialog();
    }

    /**
     * Joins the trimmed values of the selected statuses in list order; for example, selected
     * "Open" and "Closed" give "Open,Closed", and no selection gives "".
     */
    private String getSelectedStatusCSV() {
        StringBuilder statusCSV = new StringBuilder();
        for (int i = 0; i < arrStatus.size(); i++) {
            if (arrStatus.get(i).isSelected()) {
                if (statusCSV.length() == 0) {
                    statusCSV.append(arrStatus.get(i).getStatusValue().trim());
                } else {
                    statusCSV.append(",");
                    statusCSV.append(arrStatus.get(i).getStatusValue().trim());
                }
            }
        }
        return statusCSV.toString();
    }

    /**
     * Joins the trimmed names of the selected categories in list order; no selection gives "".
     */
    private String getSelectedIssueTypeCSV() {

        StringBuilder issueCSV = new StringBuilder();
        for (int i = 0; i < arrIssueTypeCategories.size(); i++) {
            if (arrIssueTypeCategories.get(i).isSelected()) {
                if (issueCSV.length() == 0) {
                    issueCSV.append(arrIssueTypeCategories.get(i).getRai_cat_name().trim());
                } else {
                    issueCSV.append(",");
                    issueCSV.append(arrIssueTypeCategories.get(i).getRai_cat_name().trim());
                }
            }
        }
        return issueCSV.toString();
    }

    /**
     * Turns each key-value pair of the "status" object into an option, with the value as label and
     * the color looked up by the same key. The order follows the object's key iteration, and a key
     * whose lookup throws JSONException is skipped.
     */
    private ArrayList<RAIListing_Status> getStatusFromJSON(JSONObject jsonObjectStatus, JSONObject jsonObjectStatusColor) {
        ArrayList<RAIListing_Status> arrStatus = new ArrayList<>();

        Iterator<String> iter = jsonObjectStatus.keys();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                Object value = jsonObjectStatus.get(key);
                RAIListing_Status status = new RAIListing_Status();
                status.setStatusKey(key);
                status.setStatusValue((String) value);
                status.setStatusColor(getColorFromJSON(key, jsonObjectStatusColor));
                arrStatus.add(status);
            } catch (JSONException e) {
            }
        }
        return arrStatus;
    }

    /**
     * Scans the color object for a key equal to KEY ignoring case and parses its string value with
     * Color.parseColor; 0 is returned when no key matches.
     */
    private int getColorFromJSON(String KEY, JSONObject jsonObjectStatusColor) {

        Iterator<String> iter = jsonObjectStatusColor.keys();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                Object value = jsonObjectStatusColor.get(key);
                if (KEY.equalsIgnoreCase(key)) {
                    return Color.parseColor((String) value);
                }
            } catch (JSONException e) {
                continue;
            }
        }
        return 0;
    }

    /**
     * Shows a dialog that cannot be cancelled, so Finish is the way to close it. The dialog lists
     * arrStatus itself, so selections made in it change the shared status flags. The checkbox
     * selects or clears every status at once.
     */
    private void showStatusAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TranslucentDialog);
        builder.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View alertDialogView = factory.inflate(R.layout.rai_listing_status_dialog, null);
        builder.setView(alertDialogView);

        TextView txt_selectall = (TextView) alertDialogView.findViewById(R.id.txt_selectall);
        TextView txt_finish = (TextView) alertDialogView.findViewById(R.id.txt_finish);
        final CheckBox checkbox = (CheckBox) alertDialogView.findViewById(R.id.checkBox);
        ListView listView = (ListView) alertDialogView.findViewById(R.id.listView);

        final RAI_ListingStatusAlertAdapter statusAdapter = new RAI_ListingStatusAlertAdapter(getActivity(), arrStatus);
        listView.setAdapter(statusAdapter);

        txt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finish applies the filter locally at once, shows the selected statuses in the
                // bar, requests page 0 when no list request is running, and tells the map tab to
                // reload.
                if (alertDialog != null) {

                    if (ll_bottomContent.getVisibility() == View.VISIBLE) {
                        Functions.collapse(ll_bottomContent);
                    }

                    // Local filtering updates the list right away; a successful page-0 reply then
                    // replaces it with the server's filtered data.
                    ArrayList<ReportedIssue> issues = getFilteredData();
                    arrReportedIssue.clear();
                    arrReportedIssue.addAll(issues);

                    txt_status.setText(getSelectedStatusCSV());

                    if (!isApiCalling) {
                        offset = 0;
                        call_getReportedIssue(offset);
                    }

                    // Sent even when the list request is skipped, so the map always reloads with
                    // the new filter.
                    sendMapAPICallBroadcast();

                    alertDialog.dismiss();
                }
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < arrStatus.size(); i++) {
                    arrStatus.get(i).setSelected(b);
                }
                statusAdapter.notifyDataSetChanged();
            }
        });

        // show() creates and displays the dialog; the reference is kept so that Finish can dismiss
        // it.
        alertDialog = builder.show();
    }

    /**
     * Uses the same dialog layout and Finish steps as the status dialog, but over the issue-type
     * categories.
     */
    private void showIssueTypeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TranslucentDialog);
        builder.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View alertDialogView = factory.inflate(R.layout.rai_listing_status_dialog, null);
        builder.setView(alertDialogView);

        TextView txt_selectall = (TextView) alertDialogView.findViewById(R.id.txt_selectall);
        TextView txt_finish = (TextView) alertDialogView.findViewById(R.id.txt_finish);
        final CheckBox checkbox = (CheckBox) alertDialogView.findViewById(R.id.checkBox);
        ListView listView = (ListView) alertDialogView.findViewById(R.id.listView);

        final RAI_ListingIssueTypeAlertAdapter issueTypeAdapter = new
                RAI_ListingIssueTypeAlertAdapter(getActivity(), arrIssueTypeCategories);
        listView.setAdapter(issueTypeAdapter);

        txt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    if (ll_bottomContent.getVisibility() == View.VISIBLE) {
                        Functions.collapse(ll_bottomContent);
                    }

                    ArrayList<ReportedIssue> issues = getFilteredData();
                    arrReportedIssue.clear();
                    arrReportedIssue.addAll(issues);

                    // The bar shows the names of the selected categories, joined by commas.
                    txt_issuetype.setText(getSelectedIssueTypeCSV());

                    if (!isApiCalling) {
                        offset = 0;
                        call_getReportedIssue(offset);
                    }

                    sendMapAPICallBroadcast();
                    alertDialog.dismiss();
                }
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < arrIssueTypeCategories.size(); i++) {
                    arrIssueTypeCategories.get(i).setSelected(b);
                }
                issueTypeAdapter.notifyDataSetChanged();
            }
        });

        alertDialog = builder.show();
    }

    /**
     * Asks the map tab, through a local broadcast, to call its map API again.
     */
    private void sendMapAPICallBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("ACTION_RAI_MAP_CALL_API");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Filters in two stages. Stage one keeps issues whose status matches a selected status,
     * ignoring case, or keeps all issues when none is selected. Stage two keeps those whose issue
     * name matches a selected category. For example, with A(Open, Pothole), B(Closed, Pothole) and
     * C(Open, Graffiti), selecting Open gives [A, C], and selecting Pothole as well gives [A].
     * Results are ordered by selection order first, then by list order.
     */
    private ArrayList<ReportedIssue> getFilteredData() {

        ArrayList<ReportedIssue> arrFiltered = new ArrayList<>();
        ArrayList<ReportedIssue> arrFilteredFirst = new ArrayList<>();

        boolean isStatusFound = false;

        //Status Filter
        for (int i = 0; i < arrStatus.size(); i++) {
            if (arrStatus.get(i).isSelected()) {
                isStatusFound = true;
                for (int j = 0; j < arrReportedIssueClone.size(); j++) {
                    if (arrStatus.get(i).getStatusValue().toLowerCase().equalsIgnoreCase(arrReportedIssueClone.get(j).getIssue_status().toLowerCase())) {
                        arrFilteredFirst.add(arrReportedIssueClone.get(j));
                    }
                }
            }
        }

        if (!isStatusFound) {
            arrFilteredFirst.addAll(arrReportedIssueClone);
        }

        boolean isIssueTypeFound = false;

        //Issue Type Filter
        for (int i = 0; i < arrIssueTypeCategories.size(); i++) {
            if (arrIssueTypeCategories.get(i).isSelected()) {
                isIssueTypeFound = true;

                for (int j = 0; j < arrFilteredFirst.size(); j++) {
                    if (arrIssueTypeCategories.get(i).getRai_cat_name().toLowerCase().equalsIgnoreCase(arrFilteredFirst.get(j).
                            getIssue_name().toLowerCase())) {
                        arrFiltered.add(arrFilteredFirst.get(j));
                    }
                }
            }
        }

        if (!isIssueTypeFound) {
            arrFiltered.addAll(arrFilteredFirst);
        }
        return arrFiltered;
    }

    /**
     * Parses the issue's color code with 0 as the default. A result of -1, which is also the int
     * value of opaque white, falls back to the top bar color, and so does any exception.
     */
    public int getRaiStatusColor(ReportedIssue issue) {
        try {
            int defaultColor = Functions.getParseColor(issue.getIssue_status_colorcode(), 0);
            if (defaultColor == -1) {
                return Constants.topBar_Color;
            }
            return defaultColor;
        } catch (Exception e) {
            Print.log(e);
        }
        return Constants.topBar_Color;
    }

    /**
     * Keeps one visible marker: the previous cell's marker is hidden and the new cell's is shown.
     * A null cellview only hides the old marker, and oldSelected keeps pointing at that cell.
     */
    public void setSelected(View cellview, int pos) {
        if (oldSelected != null) {
            ImageView imgSelected = (ImageView) oldSelected.findViewById(R.id.category_sel);
            imgSelected.setVisibility(View.INVISIBLE);
        }

        if (cellview != null) {
            oldSelected = cellview;
            ImageView imgSelected = (ImageView) cellview.findViewById(R.id.category_sel);
            imgSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides a cell's marker without changing oldSelected.
     */
    public void setUnSelected(View cellview) {
        if (cellview != null) {
            ImageView imgSelected = (ImageView) cellview.findViewById(R.id.category_sel);
            imgSelected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A non-null map means the call came from the map tab: the camera position is stored on
     * MainActivity and position indexes the map list; otherwise it indexes the list. The chosen
     * issue goes to the detail fragment as a Serializable under "reportedIssue".
     */
    public void moveToRaiDetail(int position, GoogleMap map) {
        if (map != null) {
            MainActivity.instance.cameraPosition = map.getCameraPosition();
        }

        RaiListingDetailFragment rais_det_fragment = new RaiListingDetailFragment();
        Bundle b = new Bundle();

        if (map != null) {
            b.putSerializable("reportedIssue", arrReportedIssueMap.get(position));
        } else {
            b.putSerializable("reportedIssue", arrReportedIssue.get(position));
        }

        rais_det_fragment.setArguments(b);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, rais_det_fragment);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onFragmentVisible() {
        if (Constants.isOnlySingleRAIMenu) {

            ((MainActivity) getActivity()).lockSlidingDrawer();
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * With offline storing enabled, only a page-0 request is answered from the cache; later pages
     * do nothing. With it disabled, a no-internet toast is shown.
     */
    private void loadDataFromCacheIfRequired(int offset) {
        if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
            if (offset == 0) {
                loadDataFromCache(offset);
            }
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Fetch cached report data from the database and parse it
     *
     * @param offset offset of the request the cached data is loaded for
     */
    private void loadDataFromCache(final int offset) {

        try {
            SyncDBHelper.getInstance(getContext()).fetchRAIV2Report(new Callback<String>() {

                @Override
                public void reply(String response) {
                    try {

                        // A null response means nothing could be read, and it is reported as no
                        // internet.
                        if (response!= null) {
                            // Parsing with the same offset keeps the replace-or-append rule of a
                            // live reply.
                            parseGetReportedIssueV2APIController(response, offset);
                            MainActivity.dismissProgressDialog();
                            isApiCalling = false;

                        } else {
                            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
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
     * Reads the cached map response and parses it with clearing, so it replaces the map lists; a
     * null response shows the no-internet toast.
     */
    private void loadMapDataFromCache() {

        try {
            SyncDBHelper.getInstance(getContext()).fetchRAIV2ReportMap(new Callback<String>() {
                @Override
                public void reply(String response) {
                    try {
                        if (response != null) {
                            parseGetReportedIssueMapAPIController(response, true);
                            MainActivity.dismissProgressDialog();
                            isApiCalling = false;

                        } else {
                            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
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
     * Reloads page 0 without checking isApiCalling, unlike onRefresh.
     */
    public void callGetReportIssueAPI() {
        offset = 0;
        call_getReportedIssue(offset);
    }

    /**
     * Pull-to-refresh reloads from page 0 unless a request is running; onRefreshComplete is called
     * either way, so the spinner stops.
     */
    public void onRefresh(LoadMoreListView listView) {
        if (!isApiCalling) {
            offset = 0;
            call_getReportedIssue(offset);
        }
        listView.onRefreshComplete();
    }

    /**
     * Requests map issues around lat and lng with the same filters and session as the list, but
     * without paging. Any earlier map request is cancelled first, so a stale reply cannot
     * overwrite newer results.
     */
    public void callGetReportedIssueMapAPI(String lat, String lng) {

        if (getReportedIssueV2APIController != null) {
            getReportedIssueV2APIController.cancelWebService();
        }
        getReportedIssueV2APIController = GetReportedIssueMapAPIController.getController(getActivity());

        try {

            getReportedIssueV2APIController.addPart("api_version", "5.6");
            getReportedIssueV2APIController.addPart("device_id", Constants.android_DeviceId);
            getReportedIssueV2APIController.addPart("city_id", Utils.city_UDID);
            getReportedIssueV2APIController.addPart("menu_id", Constants.ITEM_MENU_ID);
            getReportedIssueV2APIController.addPart("lat", lat);
            getReportedIssueV2APIController.addPart("lng", lng);

            // Pass session only when user is logged in
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getWebLoginSession();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getSessionId();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            }

            JSONObject jsonObject = new JSONObject();

            String allselectedStatus = getSelectedStatusCSV();
            String[] allarrSelectedStatus = allselectedStatus.split(",");

            if (arrStatus.size() == allarrSelectedStatus.length) {
                jsonObject.put("status", "all");
            } else {
                jsonObject.put("status", allselectedStatus);
            }

            jsonObject.put("issue_type", getSelectedIssueTypeCSV());
            getReportedIssueV2APIController.addPart("FilterOptions", jsonObject.toString());

            getReportedIssueV2APIController.addPart("api_version", "5.6");
            // Pass session only when user is logged in
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getWebLoginSession();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                String session_id = AppPreference.getInstance(getActivity()).getSessionId();
                getReportedIssueV2APIController.addPart("sessionkey", session_id);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }

        getReportedIssueV2APIController.setWebControllerCallback(getReportedIssueMapAPIControllerCallback());

        Constants.isOnline(getActivity(), new Callback<Boolean>() {
            @Override
            public void reply(Boolean bundle) {
                try {
                    if (bundle != null && bundle) {
                        getReportedIssueV2APIController.postData().startWebService();
                    } else {
                        // Offline, the map falls back to the cache only when offline storing is
                        // enabled.
                        loadMapDataFromCacheIfRequired();
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    /**
     * Loads the cached map data when offline storing is enabled; otherwise a no-internet toast is
     * shown.
     */
    private void loadMapDataFromCacheIfRequired() {
        if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
            loadMapDataFromCache();
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Builds the three pages on demand: New, then the map and list tabs, which each receive the
     * RaiListing set through setParentFragment. setAdapterIfRequired sets that before the adapter
     * is attached. The getParentFragment here is the adapter's own method and returns that field.
     */
    public class RaiViewPagerAdapter extends FragmentStatePagerAdapter {

        private RaiListing parentFragment;

        public RaiViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LogIntoIssue();
                case 1:
                    return new RAIMapTabFragment(getParentFragment());
                case 2:
                    return new RAIListingTabFragment(getParentFragment());
                default:
                    // Positions beyond 2 also get a list page, although getCount never exposes
                    // them.
                    return new RAIListingTabFragment(getParentFragment());
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tabs added in initUI and to the cases in getItem
            // and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "New";
                case 1:
                    return "Map";
                case 2:
                    return "List";
            }
            // Any position outside 0 to 2 is titled "New".
            return "New";
        }

        public RaiListing getParentFragment() {
            return parentFragment;
        }

        public void setParentFragment(RaiListing parentFragment) {
            this.parentFragment = parentFragment;
        }
    }

}
