/*
 * Shows a searchable, paged list of recyclable materials, plus a header about upcoming waste
 * collection days. Arguments picked in onCreate choose a grid or a list layout. onStart loads the
 * first page, or rebinds rows already held. Refresh, typed search, keyboard search and scrolling
 * all funnel into fetchData, which calls GetMaterialAPIController when online and falls back to
 * the cached response when not. Each response is merged into the shared recycles list and rendered
 * by setAdapter, and the account JSON from the same response drives updateWasteHeaderUI.
 */
package com.my.city.app.recycle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.BaseFragment;
import com.my.city.app.CalendarFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetMaterialAPIController;
import com.my.city.app.apicontroller.SubmitMaterialSuggestedNameAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Recycle;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.recycle.adapter.RecycleAdapter;
import com.my.city.app.requestpatrol.EndLessScroll;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecycleFragment extends BaseFragment implements View.OnClickListener {

    private CustomEditView searchBar;

    private RecyclerView listView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View searchLayout;

    private View ll_noResult;

    private View suggestItemBox;

    private Menus menu;

    private DashboardMenu dashboardMenu;

    private GetMaterialAPIController mController;

    private SubmitMaterialSuggestedNameAPIController mSuggestedController;

    private ArrayList<Recycle> recycles = new ArrayList<Recycle>();

    private RecycleAdapter recycleAdapter;

    private LinearLayoutManager linearLayoutManager;

    private GridLayoutManager gridLayoutManager;

    /**
     * Offset of the next page sent to the server; it is 0 for a fresh load and grows by COUNT per
     * extra page, giving 0, 50, 100, and so on.
     */
    private int INDEX = 0;

    /**
     * Step added to INDEX per extra page; it is not sent to the server itself.
     */
    private int COUNT = 50;

    /**
     * True when the menu's display type is "1"; it picks the two-column grid layout manager and
     * the adapter's grid view type.
     */
    private boolean enableGRIDSettings = false;

    /**
     * Debounce timer for typed searches; each keystroke cancels the pending one, so only the last
     * keystroke within a second triggers a search.
     */
    private Timer apiCallingWaitTimer = null;

    /**
     * Set true in initUI so the first text change after the view is built does not schedule a
     * search; it turns false after that first change.
     */
    private boolean ignoreOnFilter = true;

    /**
     * Whether a first-page request shows the progress dialog. Debounced typing and paging clear
     * it; refresh and keyboard search set it.
     */
    private boolean showDialog = true;

    /**
     * Set before a search so the next response replaces the list instead of being appended to it;
     * parseRecycleListAndUpdateUI clears it once used.
     */
    private boolean applyTextFilter = false;

    private HorizontalScrollView addressPickUp;

    private TextView tv_headerText;

    private TextView tv_subHeaderTextLine1;

    private TextView tv_subHeaderTextLine2;

    private TextView tv_seeCalendar;

    private TextView tv_addAddress;

    private View ll_wasteHeaderInfo;

    private LinearLayout addressPickUpContainer;

    /**
     * Account JSON from the last successful material response. It survives view recreation, so
     * getWasteAccount can redraw the header from it when the view is rebuilt.
     */
    private JSONObject accountInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Only one of the "menu" or "menu_dash" arguments is read, with "menu" taking
            // priority. If the display type is null, the exception is logged and the list layout
            // stays in use.
            Bundle b = getArguments();
            if (b != null) {
                if (b.containsKey("menu")) {
                    menu = (Menus) b.getSerializable("menu");
                    enableGRIDSettings = menu.getMenu_cat_display_type().equalsIgnoreCase("1") ? true : false;
                } else if (b.containsKey("menu_dash")) {
                    dashboardMenu = (DashboardMenu) b.getSerializable("menu_dash");
                    enableGRIDSettings = dashboardMenu.getMenu_cat_display_type().equalsIgnoreCase("1") ? true
                            : false;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }

        // Requests city info with no callback; getWasteAccount later reads MainActivity.cityInfo
        // to decide whether to show the waste header.
        MainActivity.fetchCityInfoDetail(getActivity(), null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before updateHeader and getWasteAccount, because both write to
        // fields set in initUI.
        initUI(view);

        updateHeader();

        getWasteAccount();
    }

    @Override
    public void onClick(View view) {

        try {

            int id = view.getId();
            if (id == R.id.addSuggestedItemButton) {
                submitSuggestedName();
            } else if (id == R.id.tv_addAddress) {
                openWasteAddressScreen();
            } else if (id == R.id.tv_seeCalendar) {
                openCalendarScreen();
            }

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    /**
     * Draws the header from the stored accountInformation only when the first city info entry
     * enables waste addresses; otherwise the header keeps its layout default.
     */
    private void getWasteAccount() {
        boolean isWasteAddressEnable = false;

        if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
            isWasteAddressEnable = MainActivity.cityInfo.get(0)
                    .isWasteAddressEnable();
        }

        if (isWasteAddressEnable) {
            updateWasteHeaderUI(accountInformation);
        }
    }

    /**
     * Picks one of three header states from the account JSON. A missing flag counts as "no", so a
     * null object falls through to hiding the header. For example, show_header "yes",
     * has_account_setup "yes" and two next_pickup entries give the pickup list with two rows. The
     * same values with has_account_setup "no" hide the header.
     */
    private void updateWasteHeaderUI(JSONObject accountInformation) {
        boolean showHeader = false, hasAccountSetup = false;
        int totalPickups = 0;
        JSONArray nextPickups = null;

        try {

            if (accountInformation != null) {

                showHeader = accountInformation.optString("show_header", "no").equalsIgnoreCase("yes");

                hasAccountSetup = accountInformation.optString("has_account_setup", "no")
                        .equalsIgnoreCase("yes");

                // If next_pickup is present but not an array, optJSONArray returns null and
                // length() throws. The exception is logged, and totalPickups stays 0.
                if (accountInformation.has("next_pickup")) {
                    totalPickups = accountInformation.optJSONArray("next_pickup").length();
                    nextPickups = accountInformation.optJSONArray("next_pickup");
                }

            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }

        // Visibility calls run in a second try, so a malformed field in the parse step above still
        // lets the header be drawn from the defaults.
        try {
            /**
             * Scenario 1st : when show header is yes and pickup days is not available */

            if ((accountInformation == null || totalPickups == 0) && (showHeader)) {

                /**
                 * Header with text and button */
                ll_wasteHeaderInfo.setVisibility(View.VISIBLE);
                tv_subHeaderTextLine2.setVisibility(View.GONE);
                tv_subHeaderTextLine1.setVisibility(View.VISIBLE);
                tv_seeCalendar.setVisibility(View.GONE);
                addressPickUp.setVisibility(View.GONE);
                tv_headerText.setText(getActivity().getString(R.string.when_is_collection_day));
                tv_subHeaderTextLine1.setText(getActivity().getString(R.string.add_waste_address_subheader));

            } else if ((showHeader) && (accountInformation != null) && (hasAccountSetup) && (totalPickups > 0)) {

                ll_wasteHeaderInfo.setVisibility(View.VISIBLE);
                tv_subHeaderTextLine2.setVisibility(View.GONE);
                tv_seeCalendar.setVisibility(View.VISIBLE);
                tv_subHeaderTextLine1.setVisibility(View.GONE);
                tv_addAddress.setVisibility(View.GONE);
                addressPickUp.setVisibility(View.VISIBLE);
                // Cleared first so repeated responses do not stack duplicate pickup rows.
                addressPickUpContainer.removeAllViews();
                tv_headerText.setText(getActivity().getString(R.string.collection_day_coming_up));

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // nextPickups is non-null here because totalPickups > 0 could only be set after
                // the array was read.
                for (int i = 0; i < nextPickups.length(); i++) {
                    String title = nextPickups.getJSONObject(i).optString("title", "");
                    String address = nextPickups.getJSONObject(i).optString("full_address", "");
                    String collectionDate = nextPickups.getJSONObject(i).optString("next_recurring_timestamp",
                            "");

                    View view = inflater.inflate(R.layout.header_item, null);
                    // Each row shows "title - next_recurring_timestamp" with the full address
                    // under it, and missing fields become empty strings.
                    String s = title + " - " + collectionDate;

                    ((TextView) view.findViewById(R.id.text1)).setText(s);
                    ((TextView) view.findViewById(R.id.text2)).setText(address);

                    addressPickUpContainer.addView(view);
                }

            } else {
                ll_wasteHeaderInfo.setVisibility(View.GONE);
            }

        } catch (Exception exp) {
            Print.printMessage(exp);
        }

    }

    private void updateHeader() {

        try {

            // The top bar lives in MainActivity as static views, so this fragment restyles the
            // shared bar each time its view is created.
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.waste_wiki));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);

            Utils.setCityNumber(MainActivity.btn_city_no, false);

            // Replaces the shared back button's listener so it acts on this fragment's activity.
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void initUI(View view) {

        try {

            tv_headerText = (TextView) view.findViewById(R.id.tv_headerText);
            ll_wasteHeaderInfo = view.findViewById(R.id.ll_wasteHeaderInfo);
            tv_subHeaderTextLine1 = (TextView) view.findViewById(R.id.tv_subHeaderTextLine1);
            tv_subHeaderTextLine2 = (TextView) view.findViewById(R.id.tv_subHeaderTextLine2);

            tv_addAddress = (TextView) view.findViewById(R.id.tv_addAddress);
            tv_seeCalendar = (TextView) view.findViewById(R.id.tv_seeCalendar);
            tv_addAddress.setOnClickListener(this);
            tv_seeCalendar.setOnClickListener(this);

            searchLayout = view.findViewById(R.id.searchLayout);
            searchBar = (CustomEditView) view.findViewById(R.id.tv_searchBar);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

            listView = (RecyclerView) view.findViewById(R.id.listView);

            ll_noResult = view.findViewById(R.id.ll_noResult);

            suggestItemBox = view.findViewById(R.id.suggestItemBox);
            View suggestedButton = view.findViewById(R.id.addSuggestedItemButton);

            suggestedButton.setOnClickListener(this);

            // Only one of the two layout managers is created, and the EndLessScroll below uses
            // whichever one is non-null.
            if (enableGRIDSettings) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                listView.setLayoutManager(gridLayoutManager);
            } else {
                linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listView.setLayoutManager(linearLayoutManager);
                listView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

            }

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The swipe spinner is stopped at once; loading feedback comes from the
                    // progress dialog, which showDialog = true enables.
                    swipeRefreshLayout.setRefreshing(false);

                    // A refresh is ignored while a request is running, so the reset cannot race an
                    // in-flight response.
                    if (!isWebServiceRunning()) {
                        resetData();
                        showDialog = true;
                        Functions.hideKeyboard(getActivity());
                        fetchData(false);
                    }
                }
            });

            ignoreOnFilter = true;
            searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                    boolean handled = false;

                    try {

                        // The keyboard search or done action searches at once with the dialog
                        // shown. applyTextFilter makes the response replace the current rows.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {

                            /*
                             * hide the keyboard and search the materials */

                            showDialog = true;
                            Functions.hideKeyboard(getActivity());
                            applyTextFilter = true;
                            onFilter(searchBar.getText().toString());

                            handled = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return handled;
                }

            });

            listView.addOnScrollListener(new EndLessScroll(
                    gridLayoutManager != null ? gridLayoutManager : linearLayoutManager) {

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView listView) {

                    try {
                        // Another page is requested only if the last response reported more data
                        // and no request is in flight, which keeps the same offset from being
                        // fetched twice.
                        if (mController != null && mController.isHasMore() && !mController.isWebServiceRunning()) {
                            // The offset is advanced before the call because
                            // callGetMaterialAPIController reads INDEX when posting.
                            INDEX = INDEX + COUNT;
                            showDialog = false;
                            // The true flag marks this as a paging call, so pre() shows no dialog
                            // and the results are appended through notifyItemRangeInserted.
                            fetchData(true);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });

            searchBar.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Cancelling first means rapid typing keeps pushing the search back; text
                    // changes made in code, such as setText in resetData, also pass through here
                    // once ignoreOnFilter is false.
                    if (apiCallingWaitTimer != null) {
                        apiCallingWaitTimer.cancel();
                    }

                    if (!ignoreOnFilter) {

                        apiCallingWaitTimer = new Timer();

                        apiCallingWaitTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // TimerTask runs on a background thread, so the search is posted
                                // to the UI thread, and it is dropped if the fragment has left its
                                // activity.
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {

                                    public void run() {
                                        showDialog = false;
                                        applyTextFilter = true;
                                        onFilter(searchBar.getText().toString());
                                    }
                                });
                            }
                        }, 1000);
                    }

                    ignoreOnFilter = false;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The city info reply is ignored here; the call only refreshes MainActivity's shared
            // copy.
            MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {

                @Override public void reply(CityInfo response) {

                }
            });

            addressPickUp = (HorizontalScrollView) view.findViewById(R.id.addressPickUp);
            addressPickUpContainer = (LinearLayout) view.findViewById(R.id.addressPickUpContainer);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Returns the screen to an empty first-page state. It clears the search text so the next
     * request is unfiltered, then tells the adapter the rows are gone.
     */
    private void resetData() {
        ll_noResult.setVisibility(View.GONE);
        suggestItemBox.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        INDEX = 0;
        searchBar.setText("");
        recycles.clear();
        if (recycleAdapter != null) {
            recycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The text argument is not read; fetchData takes the query from searchBar itself. Offline, the
     * empty-result view appears only if nothing is already listed.
     */
    private void onFilter(final String text) {

        try {

            Constants.isOnline(getContext(), new Callback<Boolean>() {

                @Override
                public void reply(Boolean isOnline) {

                    try {

                        if (isOnline != null && isOnline) {
                            // A search while a request is running is dropped rather than queued,
                            // and the offset is reset to 0 so results start at the first page.
                            if (!isWebServiceRunning()) {
                                INDEX = 0;
                                fetchData(false);
                            }
                        } else {
                            if ((recycles != null) && (recycles.size() == 0)) {
                                ll_noResult.setVisibility(View.VISIBLE);
                            }

                            Functions.showToast(getContext(), getString(R.string.no_internet_available));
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

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start; when returning from the back stack with rows held, it only rebinds
        // them to the new RecyclerView without a network call.
        fetchDataIfNessary();
    }

    private void fetchDataIfNessary() {

        try {

            if (recycles.size() == 0) {

                if (!isWebServiceRunning()) {
                    fetchData(false);
                }
            } else {
                // Passing lastSize equal to the list size and dataSize 0 makes setAdapter either
                // attach the adapter to the new view or do a full notify.
                setAdapter(recycles.size(), 0, false);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private boolean isWebServiceRunning() {
        return mController != null && mController.isWebServiceRunning();
    }

    /**
     * isHasMoreCall is false for first-page loads and true for paging. It controls the dialog and
     * whether the progress dialog is dismissed later.
     */
    private void fetchData(final boolean isHasMoreCall) {

        try {

            Constants.isOnline(getActivity(), new Callback<Boolean>() {

                @Override
                public void reply(Boolean isOnline) {

                    try {

                        if (isOnline != null && isOnline) {

                            callGetMaterialAPIController(isHasMoreCall);

                        } else {
                            /*No network available, load the stored material list from cache*/
                            loadDataFromCacheIfRequired();
                        }

                    } catch (Exception exp) {
                        Print.printMessage(exp);
                    }
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void callGetMaterialAPIController(final boolean isHasMoreCall) {

        try {

            // The controller is created once and reused, so its isHasMore and running state carry
            // over between requests.
            if (mController == null) {
                mController = GetMaterialAPIController.getMaterialList(getActivity());
            }

            suggestItemBox.setVisibility(View.GONE);
            ll_noResult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The trimmed search text, the current offset and the fixed menu id form the request;
            // an empty query asks for the unfiltered list.
            mController.postData(INDEX, searchBar.getText().toString().trim(), Constants.ITEM_MENU_ID);
            mController.startWebService(new WebControllerCallback<ArrayList<Recycle>>() {

                @Override
                public void pre() {

                    if (!isHasMoreCall) {
                        if (showDialog) {
                            showProgressDialog();
                        }
                    }
                }

                @Override
                public void postSuccess(ArrayList<Recycle> response) {

                    parseRecycleListAndUpdateUI(response, isHasMoreCall);

                    // The header is refreshed with each material response because the account data
                    // comes back on the same call.
                    updateNextPickupHeader(mController.getAccountInformation());
                }

                @Override
                public void postFail(APIController failedController, String response_message) {
                    // Paging calls never showed the dialog, so only first-page calls dismiss it.
                    if (!isHasMoreCall) {
                        dismissProgressDialog();
                    }

                    Functions.showToast(getActivity(), response_message);

                }

                @Override
                public void onTokenExp() {
                }

                @Override
                public void onNetworkError() {

                    if (!isHasMoreCall) {
                        dismissProgressDialog();
                    }

                    /*Network error, load the stored material list from cache*/
                    loadDataFromCacheIfRequired();
                }

            });

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    /**
     * Stores the account JSON before drawing, so a rebuilt view can draw the header again through
     * getWasteAccount.
     */
    private void updateNextPickupHeader(JSONObject accountInformation) {

        try {

            this.accountInformation = accountInformation;

            updateWasteHeaderUI(accountInformation);
        } catch (Exception exp) {
            Print.printMessage(exp);
        }

    }

    private void parseRecycleListAndUpdateUI(ArrayList<Recycle> dataList, boolean isHasMoreCall) {
        try {

            int lastSize = 0;

            // A search response replaces the rows: the list is cleared and the adapter notified
            // before the new page is appended.
            if (applyTextFilter) {

                recycles.clear();
                if (recycleAdapter != null) {
                    recycleAdapter.notifyDataSetChanged();
                }
                applyTextFilter = false;
            }

            // The size before appending is the insert position. For example, 50 held rows and a
            // 30-row page give lastSize 50 and dataSize 30.
            lastSize = recycles.size();

            recycles.addAll(dataList);

            boolean fromTextSearch = false;

            // Non-blank search text means an empty result should offer the suggest-item box rather
            // than the plain no-result view.
            if (searchBar.getText().toString().trim().length() > 0) {
                fromTextSearch = true;
            }

            setAdapter(lastSize, dataList.size(), fromTextSearch);

            if (!isHasMoreCall) {
                dismissProgressDialog();
            }

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    /*
     * If no network available, Load Last store recycle List from cache database */
    private void loadDataFromCacheIfRequired() {

        // The cache is read only for the first page; offline paging past the first page does
        // nothing unless offline storing is off, which shows a toast.
        if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
            if (INDEX == 0) {
                loadDataFromCache();
            }
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    private void loadDataFromCache() {
        try {

            // The cached string is parsed the same way as a live response, then merged through
            // parseRecycleListAndUpdateUI so the list and empty states follow the same rules.
            SyncDBHelper.getInstance(getContext()).fetchMaterialListResponse(new Callback<String>() {

                @Override
                public void reply(String response) {

                    try {

                        // With no cached response, the no-result view appears only if nothing is
                        // listed yet.
                        if (response != null) {

                            JsonObject apiResponse =
                                    (JsonObject) new JsonParser().parse(response).getAsJsonObject();

                            ArrayList<Recycle> dataList =
                                    GetMaterialAPIController.pareGetMaterialAPIResponse(apiResponse);

                            boolean isHasMore = GetMaterialAPIController.hasMore(apiResponse);

                            parseRecycleListAndUpdateUI(dataList, isHasMore);

                        } else {
                            if ((recycles != null) && (recycles.size() == 0)) {
                                ll_noResult.setVisibility(View.VISIBLE);
                            }

                            Functions.showToast(getActivity(),
                                    getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception exp) {
                        Print.printMessage(exp);
                    }

                }
            });

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    private void setAdapter(int lastSize, int dataSize, boolean fromTextSearch) {

        try {

            // The adapter and its click handler are built once and kept across view recreation.
            if (recycleAdapter == null) {
                recycleAdapter = new RecycleAdapter(getActivity(), this);
                recycleAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                    @Override public void onInteraction(ViewAdapter adapter, final Bundle b) {

                        try {
                            // Opening an item's detail screen needs a connection. The adapter's
                            // bundle becomes the detail fragment's arguments, and the back stack
                            // entry returns here on back.
                            Constants.isOnline(getActivity(), new Callback<Boolean>() {

                                @Override
                                public void reply(Boolean isOnline) {

                                    if (isOnline != null && isOnline) {

                                        RecycleDetailFragment fragment = new RecycleDetailFragment();
                                        fragment.setArguments(b);

                                        FragmentTransaction transaction =
                                                getActivity().getSupportFragmentManager().beginTransaction();
                                        transaction.replace(R.id.content_frame, fragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();

                                    } else {
                                        Functions.showToast(getActivity(),
                                                getResources().getString(R.string.no_internet));
                                    }
                                }
                            });
                        } catch (Exception exp) {
                            Print.log(exp);
                        }

                    }
                });

                recycleAdapter.setData(recycles);
                listView.setAdapter(recycleAdapter);
            }

            recycleAdapter.setViewTypeGrid(enableGRIDSettings);

            /**
             * Final Adapter but currently not applied on the list */
            if (listView.getAdapter() == null) {
                listView.setAdapter(recycleAdapter);
            } else {
                if (dataSize > 0) {
                    // Appends to a non-empty list notify only the new range. A first page, a
                    // replaced list or an empty page triggers a full refresh.
                    if (lastSize > 0) {
                        recycleAdapter.notifyItemRangeInserted(lastSize, dataSize);
                    } else {
                        recycleAdapter.notifyDataSetChanged();
                    }

                } else {
                    recycleAdapter.notifyDataSetChanged();
                }

            }

            // With no rows, a non-blank search shows the suggest-item box and hides the list. A
            // blank search shows the no-result view alongside the list.
            if (recycles.size() == 0) {

                if (fromTextSearch) {
                    suggestItemBox.setVisibility(View.VISIBLE);
                    ll_noResult.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    ll_noResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }

            } else {

                ll_noResult.setVisibility(View.GONE);
                suggestItemBox.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } catch (Exception exp) {
            Print.log(exp);
        }
    }

    /**
     * Suggests the current search text as a new material name. The trimmed text is sent even if it
     * is blank.
     */
    public void submitSuggestedName() {

        try {
            if (mSuggestedController == null) {
                mSuggestedController = SubmitMaterialSuggestedNameAPIController.getController(getActivity());
            }

            mSuggestedController.postData(searchBar.getText().toString().trim(), Constants.ITEM_MENU_ID);
            mSuggestedController.startWebService(new WebControllerCallback<String>() {

                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String response_message) {
                    // On success the search box, offset and list are reset and the first page is
                    // reloaded. The dialog from pre() is left for that reload to dismiss on its
                    // first-page path.
                    resetData();
                    fetchData(false);
                    Functions.showToast(getActivity(), response_message);

                }

                @Override
                public void postFail(APIController failedController, String response_message) {
                    dismissProgressDialog();
                    Functions.showToast(getActivity(), response_message);
                }

                @Override
                public void onTokenExp() {
                }

                @Override
                public void onNetworkError() {

                    dismissProgressDialog();

                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }

            });

        } catch (Exception exp) {
            Print.log(exp);
        }
    }

    /**
     * Opens the location screen for adding a waste address */
    private void openWasteAddressScreen() {

        try {

            // The static Constants flags are set before navigation so the location screen opens in
            // the mode this flow needs.
            Fragment fragment = new RaiLocation_Fr();

            Constants.goto_Addnotes = false;
            Constants.isLocation_required = true;

            Bundle b = new Bundle();

            b.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
            // The simple class name "RecycleFragment" tells the location flow which screen it
            // belongs to when it ends.
            b.putString("flowEndFragment", RecycleFragment.this.getClass().getSimpleName());

            fragment.setArguments(b);

            // Replacing the content frame and adding to the back stack lets back return here,
            // where onStart rebinds the rows still held.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

    /**
     * Opens the UI of calendar */
    private void openCalendarScreen() {

        try {

            // The calendar opens with no arguments and is added to the back stack the same way as
            // the other screens.
            Fragment fragment = new CalendarFragment();

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (Exception exp) {
            Print.printMessage(exp);
        }
    }

}// Fragment Ends here
