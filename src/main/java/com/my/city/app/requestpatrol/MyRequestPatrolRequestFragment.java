/*
 * Shows a paged, filterable list of request patrol records for one menu in a RecyclerView. Pages
 * of COUNT items come from a web API, and a locally cached response is used when the device is
 * offline. Data flows fetchData → online check → callGetRPRequestListAPIController → web callback
 * → parseRPRequestListAPIResponse (which caches) → parseResponseAndUpdateUI, which fills the
 * shared requestPatrolArrayList and advances INDEX. INDEX, HAS_MORE and mFilterData are shared
 * state: refresh, submit and reset set INDEX to 0 so the next parsed page replaces the list, while
 * scrolling to the end fetches the next offset while HAS_MORE holds. A collapsible form builds
 * mFilterData; rows can be opened in a detail fragment or deleted after confirmation, and a
 * tooltip button opens the create-request flow.
 */
package com.my.city.app.requestpatrol;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetRPRequestListAPIController;
import com.my.city.app.apicontroller.RPDeleteAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.adapter.MyRPRequestAdapter;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestPatrolRequestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used by openCreateNewRequest as both the fragment tag and the back stack entry name.
     */
    public static final String TAG = "MyRequestPatrolRequestFragment";
    private RecyclerView mListView;
    /**
     * One list instance, mutated in place through clear, addAll and remove, and handed to the
     * adapter once in setupAdapter; the shown changes to it are followed by adapter notify calls.
     */
    private final ArrayList<RequestPatrol> requestPatrolArrayList = new ArrayList<>();
    /**
     * Offset of the next page to request. While it is 0, the next parsed result replaces the list
     * instead of being appended. It advances by COUNT after each non-empty page.
     */
    private int INDEX = 0;
    /**
     * Page size sent as "count" and the step INDEX advances by; after two non-empty pages INDEX is
     * 100.
     */
    private int COUNT = 50;
    /**
     * Read from the fragment arguments, sent with every request and passed on to the detail and
     * create fragments.
     */
    private String MENU_ID = "";
    /**
     * Set from the "Has_more" field of successful list responses; onLoadMore requests another page
     * only while it is true.
     */
    private boolean HAS_MORE = false;
    private View mNoRecordlbl;
    private LinearLayout ll_reportFilter_form;
    private CustomTextView startDate_tv;
    private CustomTextView stopDate_tv;
    private EditText address;
    private TextView type;
    private View reset, submit;
    private CustomTextView expandSearch_Field;
    private ImageView searchIcon;
    /**
     * Chosen filter dates, null until picked. The stop date can only be picked once a start date
     * exists.
     */
    private Calendar mStartDate = null;
    private Calendar mStopDate = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(" MM/dd/yyyy ");
    /**
     * Formats the picked dates both for display in the date fields and for the filter values sent
     * to the server.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    private View expandSearchLayout;
    /**
     * Index last chosen in the types dialog, sent as the TYPE string; 0 is the default that reset
     * restores.
     */
    private int selectedPosition = 0;
    private boolean isSearchApply = false;
    private View topHeader;
    /**
     * Filter JSON sent with every list request, including refresh and load-more; replaced only by
     * onSubmit and resetSearchResult.
     */
    private JSONObject mFilterData;
    private View openTooltip;
    private MyRPRequestAdapter mMyRPRequestAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Animates v open from height 0. With height 0 it targets the view's measured height;
     * otherwise it targets the given pixel height. The duration is pixels divided by density, i.e.
     * 1 ms per dp: 300 px at density 2 runs 150 ms.
     */
    public static void expand(final View v, int height) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A height of 0 means "use the measured height"; any other value is used as-is.
        final int targetHeight = height == 0 ? v.getMeasuredHeight() : height;

        //here setting its height to 0 as initial, so it can be expanded with animation, further in below we are setting it to desired height.
        final int wrapContentValue = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height becomes wrapContentValue, so a view expanded with
                // height 0 ends at WRAP_CONTENT and can resize with later content instead of
                // staying at the measured pixel size.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? wrapContentValue
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the animation changes layout bounds, matching the requestLayout
                // calls each frame.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its current measured height to 0, then hides it. The final frame sets GONE
     * without resetting the layout height, which is why expand sets the height to 0 before it
     * starts.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Linear shrink: at interpolatedTime 0.25 a 400 px view is set to 300 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MENU_ID = getArguments().getString("menu_id", "");
        mFilterData = createFilterData(selectedPosition + "", "", "", "", "");
        MainActivity.fetchCityInfoDetail(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lyt_my_rp_request, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        fetchDataIfNessary();
        setupAdapter();
        updateDateField();
        updateHeader();
    }

    /**
     * Reconfigures the activity's shared top bar for this screen: back arrow shown, phone icon
     * hidden. The back arrow delegates to the activity's back handling.
     */
    private void updateHeader() {
        try {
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
                        getActivity().onBackPressed();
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
     * Writes picked dates into the fields in yyyy-MM-dd form. A null date leaves the field's
     * current text, such as the placeholder set on reset.
     */
    private void updateDateField() {
        try {
            if (mStartDate != null) {
                startDate_tv.setText(dateFormat2.format(mStartDate.getTime()));
            }
            if (mStopDate != null) {
                stopDate_tv.setText(dateFormat2.format(mStopDate.getTime()));
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Fetches only when the list is empty, so a view recreated with loaded data keeps its rows.
     * INDEX is kept as-is rather than reset.
     */
    private void fetchDataIfNessary() {
        try {
            if (requestPatrolArrayList.size() == 0) {
                fetchData(INDEX, mFilterData);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Builds the filter object with the five keys, every value a string. The shown callers always
     * pass "" for ZIP.
     */
    private JSONObject createFilterData(String TYPE, String DATE_LEAVING, String DATE_RETURNING, String ADDRESS, String ZIP) {
        JSONObject object = new JSONObject();
        try {
            object.put("TYPE", TYPE);
            object.put("DATE_LEAVING", DATE_LEAVING);
            object.put("DATE_RETURNING", DATE_RETURNING);
            object.put("ADDRESS", ADDRESS);
            object.put("ZIP", ZIP);
        } catch (JSONException e) {
            Print.log(e);
        }
        return object;
    }

    /**
     * The online check answers through a callback. true goes to the API; false or null takes the
     * cache path.
     */
    private void fetchData(final int index, final JSONObject filterData) {
        try {
            Constants.isOnline(getContext(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean aBoolean) {
                    try {
                        if (aBoolean != null && aBoolean) {
                            callGetRPRequestListAPIController(index, filterData);
                        } else {
                            loadDataFromCacheIfRequired();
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
     * Builds the POST_JSON payload with city, device, api version, menu, the nested filter, count
     * and index. A web login session key is preferred over the regular session id, and either is
     * sent only while the user is logged in; otherwise sessionkey is omitted. The progress dialog
     * shown first is dismissed by the callback, or here when the request is not started.
     */
    private void callGetRPRequestListAPIController(int index, JSONObject filterData) {
        try {
            showProgressDialog();
            GetRPRequestListAPIController controller = GetRPRequestListAPIController.getController(getActivity());
            JSONObject object = new JSONObject();
            try {
                object.put("city_id", Utils.city_UDID);
                object.put("device_id", Constants.android_DeviceId);
                object.put("api_version", "5.6");
                object.put("menu_id", MENU_ID);
                object.put("FilterData", filterData);
                object.put("count", COUNT);
                object.put("index", index);
                if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    object.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
                } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    object.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
                controller.addPart("POST_JSON", object.toString());
            } catch (Exception e) {
                Print.log(e);
            }
            controller.setWebControllerCallback(getRPRequestListAPICallback());
            // A second connectivity check, separate from Constants.isOnline. Failing it only shows
            // a toast and does not fall back to the cache.
            if (Tools.isNetworkConnectionAvailable(getActivity())) {
                controller.postData().startWebService();
            } else {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
            }

        } catch (Exception e) {
            Print.printMessage(e);
            dismissProgressDialog();
        }
    }

    /**
     * Success parses and caches. A network error dismisses the dialog and tries the cache. A
     * failure or token expiry only dismisses the dialog, leaving the list unchanged.
     */
    private WebControllerCallback getRPRequestListAPICallback() {
        return new WebControllerCallback<String>() {

            @Override
            public void postSuccess(String response) {
                parseRPRequestListAPIResponse(response);
            }

            @Override
            public void postFail(APIController controller, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                loadDataFromCacheIfRequired();
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
            }

            @Override
            public void pre() {
            }
        };
    }

    /**
     * The cache is used only when offline storing is enabled and only for the first page (INDEX
     * 0). A later page requested while offline leaves the list as it is. Without offline storing,
     * a toast is shown and the empty-state view is refreshed.
     */
    private void loadDataFromCacheIfRequired() {
        if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
            if (INDEX == 0) {
                loadDataFromCache();
            }
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
            checkRecords();
        }
    }

    /**
     * A cached response goes through the same parse path as a live one. A null response means
     * nothing is cached, so the no-internet toast and empty-state check run instead.
     */
    private void loadDataFromCache() {
        try {
            SyncDBHelper.getInstance(getContext()).fetchRPReportResponse(new Callback<String>() {
                @Override
                public void reply(String response) {
                    try {
                        if (response != null) {
                            parseResponseAndUpdateUI(response);
                        } else {
                            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                            checkRecords();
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
     * Each successful live response is passed to saveRPReport before parsing, whatever its page or
     * filter.
     */
    private void parseRPRequestListAPIResponse(String response) {
        try {
            /* save this list in DB to if user went into offline mode. */
            SyncDBHelper.getInstance(getContext()).saveRPReport(response);
            parseResponseAndUpdateUI(response);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * For a non-empty page, INDEX 0 replaces the list and later offsets append, then INDEX grows
     * by COUNT even when the page is short. For example, the first 50 rows set INDEX to 50, and
     * scrolling requests index 50 and appends. An empty successful page at INDEX 0 clears the
     * list, so a filter with no matches shows the empty label. A null result (error code or parse
     * failure) leaves the rows and shows the server message.
     */
    private void parseResponseAndUpdateUI(String response) {
        try {
            ArrayList<RequestPatrol> list = parseResponse(response);
            if (list != null && list.size() > 0) {
                if (INDEX == 0) {
                    requestPatrolArrayList.clear();
                    requestPatrolArrayList.addAll(list);
                } else {
                    requestPatrolArrayList.addAll(list);
                }
                INDEX = INDEX + COUNT;
            } else {
                // list is non-null only for a "0" response code, so an error response at INDEX 0
                // does not wipe the existing rows.
                if (list != null && INDEX == 0) {
                    requestPatrolArrayList.clear();
                    requestPatrolArrayList.addAll(list);
                }
                showAPIMessage(response);
            }
            dismissProgressDialog();
            checkRecords();
            mMyRPRequestAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Toggles between the no-record label and the list based only on whether the backing list is
     * empty.
     */
    private void checkRecords() {
        if (requestPatrolArrayList.size() == 0) {
            mNoRecordlbl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoRecordlbl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Toasts "response_message" when present. A body that is not valid JSON is only logged.
     */
    public void showAPIMessage(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("response_message")) {
                showToast(object.optString("response_message", ""));
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Returns a list only when "response_code" equals "0" (case-insensitive string compare); any
     * other code or any exception returns null. HAS_MORE is set to true only for a "Has_more"
     * value of "Yes" in any case, and to false when the field is absent. A non-"0" code leaves
     * HAS_MORE unchanged. Entries for which parseListObject returns null are skipped.
     */
    private ArrayList<RequestPatrol> parseResponse(String response) {
        try {
            ArrayList<RequestPatrol> list = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            if (object.has("response_code")
                    && object.getString("response_code").equalsIgnoreCase("0")) {
                if (object.has("Has_more")) {
                    HAS_MORE = object.getString("Has_more").equalsIgnoreCase("Yes") ? true : false;
                } else {
                    HAS_MORE = false;
                }
                JSONArray array = object.optJSONArray("response_data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        RequestPatrol rp = RequestPatrol.parseListObject(array.getJSONObject(i));
                        if (rp != null) {
                            list.add(rp);
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {
            Print.logMint("PARSER", e);
        }
        return null;
    }

    /**
     * The adapter is built once per fragment instance and reattached to each new RecyclerView. Row
     * interactions arrive as a Bundle carrying "action" (VIEW or REMOVE), the record under "data"
     * and its row under "pos". REMOVE is checked for connectivity before the confirmation dialog
     * appears.
     */
    private void setupAdapter() {
        try {
            if (mMyRPRequestAdapter == null) {
                mMyRPRequestAdapter = new MyRPRequestAdapter(getActivity(), MyRequestPatrolRequestFragment.this);
                mMyRPRequestAdapter.setData(requestPatrolArrayList);
                mMyRPRequestAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                    @Override
                    public void onInteraction(ViewAdapter viewAdapter, final Bundle bundle) {
                        try {
                            if (bundle.getString("action", "").equalsIgnoreCase("VIEW")) {
                                openDetailPage((RequestPatrol) bundle.getSerializable("data"), bundle.getInt("pos"));
                            } else if (bundle.getString("action", "").equalsIgnoreCase("REMOVE")) {
                                Constants.isOnline(getActivity(), new Callback<Boolean>() {
                                    @Override
                                    public void reply(Boolean booleanValue) {
                                        try {
                                            if (booleanValue != null && booleanValue) {
                                                deleteRequestPatrol((RequestPatrol) bundle.getSerializable("data"), bundle.getInt("pos"));
                                            } else {
                                                Functions.showToast(getContext(), getString(R.string.no_internet_available));
                                            }
                                        } catch (Exception e) {
                                            Print.printMessage(e);
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            Print.printMessage(e);
                        }
                    }
                });
            }
            mListView.setAdapter(mMyRPRequestAdapter);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Deletion needs the user's confirmation; cancelling does nothing.
     */
    private void deleteRequestPatrol(final RequestPatrol requestPatrol, final int pos) {
        try {
            showConfirmationDialog(getString(R.string.txt_want_delete), new OnConfirmationListener() {
                @Override
                public void onConfirm() {
                    deleteData(requestPatrol, pos);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            Print.log(e);
        }

    }

    /**
     * Opening details requires being online. The row position is stored on the record so the
     * detail fragment's onDelete can remove the same row here. commitAllowingStateLoss lets the
     * commit run from the asynchronous online reply even if the activity state has already been
     * saved.
     */
    private void openDetailPage(final RequestPatrol requestPatrol, final int pos) {
        Constants.isOnline(getActivity(), new Callback<Boolean>() {
            @Override
            public void reply(Boolean booleanValue) {
                try {
                    if (booleanValue != null && booleanValue) {
                        requestPatrol.setPosition(pos);
                        final FragmentTransaction ft = getFragmentManager().beginTransaction();
                        final RequestPatrolDetailFragment fragment = new RequestPatrolDetailFragment();
                        fragment.setCallback(new RequestPatrolDetailFragment.Callback() {
                            @Override
                            public void onDelete(RequestPatrol rp) {
                                try {
                                    // Uses the position recorded when the detail page was opened,
                                    // not a lookup by identity.
                                    requestPatrolArrayList.remove(rp.getPosition());
                                    mMyRPRequestAdapter.notifyItemRemoved(rp.getPosition());
                                    mMyRPRequestAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Print.log(e);
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("updateHeader", false);
                        bundle.putSerializable("data", requestPatrol);
                        bundle.putString("menu_id", MENU_ID);
                        fragment.setArguments(bundle);
                        ft.replace(R.id.content_frame, fragment);
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();
                    } else {
                        Functions.showToast(getContext(), getString(R.string.no_internet_available));
                    }
                } catch (Exception e) {
                    Print.log(e);
                }
            }
        });

    }

    /**
     * Looks up all views and wires listeners; every later method assumes these fields are set.
     */
    private void initUI(View view) {
        try {
            mNoRecordlbl = view.findViewById(R.id.no_record);
            topHeader = view.findViewById(R.id.topHeader);
            mListView = view.findViewById(R.id.listView);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mListView.setLayoutManager(manager);
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once; the progress dialog from the API call shows
                    // progress instead.
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Resetting INDEX makes the refreshed first page replace the list instead of
                    // appending to it.
                    INDEX = 0;
                    fetchData(INDEX, mFilterData);
                }
            });
            mListView.addOnScrollListener(new EndLessScroll(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    try {
                        // The page and count arguments are ignored; INDEX, advanced by
                        // parseResponseAndUpdateUI, supplies the offset.
                        if (HAS_MORE) {
                            fetchData(INDEX, mFilterData);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            topHeader.setBackgroundColor(Color.WHITE);
            ll_reportFilter_form = (LinearLayout) view.findViewById(R.id.ll_reportFilter_form);
            startDate_tv = (CustomTextView) view.findViewById(R.id.tv_startDate);
            stopDate_tv = (CustomTextView) view.findViewById(R.id.tv_stopDate);
            address = (EditText) view.findViewById(R.id.address);
            type = (TextView) view.findViewById(R.id.type);
            reset = (View) view.findViewById(R.id.reset);
            submit = (View) view.findViewById(R.id.submit);
            expandSearchLayout = (View) view.findViewById(R.id.expandSearch);
            expandSearch_Field = (CustomTextView) view.findViewById(R.id.expandSearch_Field);
            type.setOnClickListener(this);
            searchIcon = (ImageView) view.findViewById(R.id.searchIcon);
            openTooltip = view.findViewById(R.id.openTooltip);
            openTooltip.setOnClickListener(MyRequestPatrolRequestFragment.this);
            expandSearch_Field.setOnClickListener(this);
            expandSearchLayout.setOnClickListener(this);
            startDate_tv.setOnClickListener(this);
            stopDate_tv.setOnClickListener(this);
            reset.setOnClickListener(this);
            submit.setOnClickListener(this);
        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Builds the delete payload with rp_id and the same session key rules as the list request,
     * then checks connectivity before sending. Offline, it dismisses the progress dialog and shows
     * a toast. The callback is bound to pos so the matching row is removed on success.
     */
    private void deleteData(final RequestPatrol requestPatrol, final int pos) {
        try {
            showProgressDialog();
            final RPDeleteAPIController rpDeleteAPIController = RPDeleteAPIController.getController(getActivity());
            JSONObject object = new JSONObject();
            try {
                object.put("city_id", Utils.city_UDID);
                object.put("device_id", Constants.android_DeviceId);
                object.put("api_version", "5.6");
                object.put("menu_id", MENU_ID);
                object.put("rp_id", requestPatrol.getID());
                if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    object.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
                } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    object.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
                rpDeleteAPIController.addPart("POST_JSON", object.toString());
            } catch (Exception e) {
                Print.log(e);
            }
            rpDeleteAPIController.setWebControllerCallback(getRPDeleteAPICallback(pos));
            Constants.isOnline(getActivity(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean aBoolean) {
                    try {
                        if (aBoolean != null && aBoolean) {
                            rpDeleteAPIController.postData().startWebService();
                        } else {
                            dismissProgressDialog();
                            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });

        } catch (Exception e) {
            Print.log(e);
            dismissProgressDialog();
        }
    }

    /**
     * Only postSuccess touches the list. Failure, network error and token expiry just dismiss the
     * dialog, so the row stays.
     */
    private WebControllerCallback getRPDeleteAPICallback(final int pos) {
        return new WebControllerCallback<String>() {

            @Override
            public void postSuccess(String response) {
                parseRPDeleteAPIResponse(response, pos);
            }

            @Override
            public void postFail(APIController controller, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
            }

            @Override
            public void pre() {
            }
        };
    }

    /**
     * The row is removed only for response code "0". The server message is toasted in every case
     * (empty when absent), and then the empty-state view is refreshed.
     */
    private void parseRPDeleteAPIResponse(String response, int pos) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("response_code")
                    && object.getString("response_code").equalsIgnoreCase("0")) {
                requestPatrolArrayList.remove(pos);
                mMyRPRequestAdapter.notifyItemRemoved(pos);
                mMyRPRequestAdapter.notifyDataSetChanged();
            }
            showToast(object.optString("response_message"));
            dismissProgressDialog();
            checkRecords();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Hides the keyboard on every click before dispatching. The filter header toggles the form
     * based on its current visibility. The stop date needs a start date first. Reset and submit
     * start their fetch and then collapse the form.
     */
    @Override
    public void onClick(View v) {
        try {
            Functions.hideKeyboard(getActivity());
            if (v == expandSearch_Field
                    || v.getId() == R.id.expandSearch) {
                if (ll_reportFilter_form.getVisibility() == View.VISIBLE) {
                    showForm(false);
                } else {
                    showForm(true);
                }
            } else if (v.getId() == R.id.tv_startDate) {
                datePickerDialog(true, mStartDate, startDate_tv);
            } else if (v.getId() == R.id.tv_stopDate) {
                if (mStartDate != null) {
                    datePickerDialog(false, mStopDate, stopDate_tv);
                } else {
                    showToast("Please select Leaving date.");
                }
            } else if (v.getId() == R.id.type) {
                selectType();
            } else if (v.getId() == R.id.reset) {
                resetSearchResult();
                showForm(false);
            } else if (v.getId() == R.id.submit) {
                onSubmit();
                showForm(false);
            } else if (v.getId() == R.id.openTooltip) {
                checkActiveNetOpenCreateNewRequest();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * The filter applies only when online. Unset dates are sent as "", the address is trimmed and
     * ZIP is "". INDEX goes to 0 so the filtered result replaces the list.
     */
    private void onSubmit() {
        try {
            Constants.isOnline(getActivity(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean aBoolean) {
                    try {
                        if (aBoolean != null && aBoolean) {
                            isSearchApply = true;
                            mFilterData = createFilterData(selectedPosition + "",
                                    mStartDate != null ? dateFormat2.format(mStartDate.getTime()) : "",
                                    mStopDate != null ? dateFormat2.format(mStopDate.getTime()) : "",
                                    address.getText().toString().trim(), "");
                            INDEX = 0;
                            fetchData(INDEX, mFilterData);
                        } else {
                            Functions.showToast(getContext(), getString(R.string.no_internet_available));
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
     * Restores the placeholder texts and default filter, then refetches page 0. There is no online
     * check here, so when offline, fetchData falls back to the cache path.
     */
    private void resetSearchResult() {
        mStartDate = null;
        mStopDate = null;
        startDate_tv.setText(getString(R.string.txt_date_leaving));
        stopDate_tv.setText(getString(R.string.txt_date_returning));
        type.setText(getString(R.string.type));
        address.setText("");
        selectedPosition = 0;
        isSearchApply = false;
        mFilterData = createFilterData(selectedPosition + "", "", "", "", "");
        INDEX = 0;
        fetchData(INDEX, mFilterData);
    }

    /**
     * The dialog receives the type TextView and the last position. A selection is stored only in
     * selectedPosition and takes effect on the next submit. The dialog cannot be cancelled by
     * touching outside or pressing back.
     */
    private void selectType() {
        TypesDialogFragment dFragment = new TypesDialogFragment();
        dFragment.setCancelable(false);
        dFragment.setTextViewRefAndLastPosition(type, selectedPosition);
        dFragment.setOnItemSelectedListener(new TypesDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object object) {
                Functions.hideKeyboard(getActivity());
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected() {

            }
        });
        dFragment.show(getFragmentManager(), "vehicalMake");
    }

    /**
     * The dialog opens on the existing date, or on today when none is picked. A start date after
     * the stop date, or a stop date before the start date, is rejected with a toast and the old
     * value is kept. Dates that are equal pass both checks because after/before are strict.
     * updateDateField runs after every pick.
     */
    private void datePickerDialog(final boolean isStartDate, Calendar dateObject, CustomTextView dateTextField) {
        try {
            Calendar c = Calendar.getInstance();

            //set hour/min/second 0
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            final Calendar finalDate = Calendar.getInstance();
            if (dateObject != null)
                finalDate.setTime(dateObject.getTime());

            int year = finalDate.get(Calendar.YEAR);
            int month = finalDate.get(Calendar.MONTH);
            int day = finalDate.get(Calendar.DAY_OF_MONTH);

            finalDate.set(Calendar.HOUR, 0);
            finalDate.set(Calendar.MINUTE, 0);
            finalDate.set(Calendar.SECOND, 0);
            finalDate.set(Calendar.MILLISECOND, 0);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int yr, int monthOfYear,
                                      int dayOfMonth) {
                    // Only year, month and day change; the time fields cleared above stay as set.
                    finalDate.set(yr, monthOfYear, dayOfMonth);
                    if (isStartDate) {
                        if (mStopDate != null) {
                            if (finalDate.after(mStopDate)) {
                                showToast("Please select date before Returning date.");
                            } else {
                                // The picked value is copied into a new Calendar, so the stored
                                // date does not share an instance with finalDate.
                                mStartDate = Calendar.getInstance();
                                mStartDate.setTime(finalDate.getTime());
                            }
                        } else {
                            mStartDate = Calendar.getInstance();
                            mStartDate.setTime(finalDate.getTime());
                        }
                    } else {
                        if (mStartDate == null) {
                            showToast("Please first select Leaving date.");
                        } else if (finalDate.before(mStartDate)) {
                            showToast("Please select date after Leaving date.");
                        } else {
                            mStopDate = Calendar.getInstance();
                            mStopDate.setTime(finalDate.getTime());
                        }
                    }
                    updateDateField();
                }
            }, year, month, day);

            datePickerDialog.show();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Swaps the icon and the accessibility description to match the state. Opening expands to the
     * measured height and ends at WRAP_CONTENT. Closing collapses the form and clears the
     * expandSearch_Field text.
     */
    private void showForm(boolean show) {
        if (show) {
            ll_reportFilter_form.setVisibility(View.VISIBLE);
            expandSearch_Field.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.drawable.collpase);
            expandSearchLayout.setContentDescription(getString(R.string.ada_collapse_filter));
            expand(ll_reportFilter_form, 0);
        } else {
            collapse(ll_reportFilter_form);
            expandSearch_Field.setVisibility(View.GONE);
            expandSearchLayout.setContentDescription(getString(R.string.ada_expand_filter));
            searchIcon.setImageResource(R.drawable.filter);
            expandSearch_Field.setText("");
        }
    }

    /**
     * Creating a new request is offered only when online; otherwise a toast explains that the
     * action is unavailable offline.
     */
    public void checkActiveNetOpenCreateNewRequest() {
        Constants.isOnline(getActivity(), new Callback<Boolean>() {
            @Override
            public void reply(Boolean aBoolean) {
                try {
                    if (aBoolean != null && aBoolean) {
                        openCreateNewRequest();
                    } else {
                        Functions.showToast(getActivity(), getString(R.string.action_not_avail_in_offline));
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    /**
     * Replaces the content frame with the basic-info step, tagged and back-stacked under TAG so
     * back returns to this list.
     */
    private void openCreateNewRequest() {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        final RequestPatrolBasicInfoFragment fragment = new RequestPatrolBasicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("updateHeader", false);
        bundle.putString("menu_id", MENU_ID);
        fragment.setArguments(bundle);
        ft.replace(R.id.content_frame, fragment, TAG);
        ft.addToBackStack(TAG);
        ft.commitAllowingStateLoss();
    }

}
