/*
 * Shows a paged list of notifications pulled from a web service, with a slide-in filter panel.
 * onResume fetches the first page when the list is empty, scrolling near the end requests the next
 * page, and pull-to-refresh starts over from offset zero. Every page goes through
 * fetchNotificationList and lands in notifiyNotificationAdapter, which uses the shared INDEX
 * offset to decide whether to replace the list or append to it. When the device is offline, the
 * network fails or the token expires, the first page is filled from a local cache instead. The
 * filter panel's type and read-state choices are kept as highlighted selections only.
 */
package com.my.city.app.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.FetchNotificationAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Notification;
import com.my.city.app.notification.adapter.NotificationAdapter;
import com.my.city.app.notification.adapter.NotificationTypeAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.EndLessScroll;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String PAGE_TITLE = "Notifications";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListView;
    private NotificationAdapter mNotificationAdapter;
    /**
     * This list object is never reassigned, only cleared and appended to. The instance handed to
     * the adapter's setData therefore stays the one that later pages are added to.
     */
    private ArrayList<Notification> mNotificationList = new ArrayList<>();
    private FetchNotificationAPIController notificationAPIController;
    private EndLessScroll endlessScroll;
    /**
     * Offset sent with each request. It is zero for the first page and set to the current list
     * size before a load-more, so with 20 rows shown the next request asks from 20. It also tells
     * notifiyNotificationAdapter and the offline path whether a first page is being handled.
     */
    private int INDEX = 0;
    private RelativeLayout mRlNotification;
    private View mNoResultView;
    private View mTabToolbarHeader;
    private View mfilterLayoutTouchLayout;
    private View mFilterLayout;
    private View mFilterLayoutHeader;
    private TextView filterLayoutHeaderTitle;
    private View mFilterApply;
    private RecyclerView mFilterTypeList;
    /**
     * Type labels for the horizontal filter list. It is filled in onCreate, so it exists before
     * onViewCreated builds the type adapter.
     */
    private ArrayList<String> typeFilterList;
    private View filterAllBtn;
    private View filterReadBtn;
    private View filterUnReadBtn;
    private View mSelectionSortView;
    /**
     * Index of the highlighted type in the filter list; -1 means none is selected. It is kept on
     * the fragment so the highlight is restored when the view is rebuilt.
     */
    private int mSelectedTypePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDummyDataForTypeFilter();
    }

    private void createDummyDataForTypeFilter() {
        typeFilterList = new ArrayList<>();
        typeFilterList.add("General");
        typeFilterList.add("Utility Billing");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_notification_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initUI must find the views and install the layout manager that
        // setLoadMoreListener casts. The adapter must exist before setNotificationAdapter attaches
        // it, or a null adapter would be set.
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        setLoadMoreListener();
        updateToolbarUI();
        createNotificationAdapterIfRequired();
        setNotificationAdapter();
        setTypeFilterAdapter();
    }

    private void setTypeFilterAdapter() {
        try {
            final NotificationTypeAdapter adapter = new NotificationTypeAdapter(this);
            // A tap on a type reports its index under "pos". The fragment stores that index and
            // redraws the list so only that row shows as selected.
            adapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter viewAdapter, Bundle bundle) {
                    try {
                        mSelectedTypePosition = bundle.getInt("pos");
                        adapter.setSelectedPosition(mSelectedTypePosition);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            // Applies any earlier selection before data is set, so a rebuilt view shows the same
            // highlight.
            adapter.setSelectedPosition(mSelectedTypePosition);
            adapter.setData(typeFilterList);
            mFilterTypeList.setAdapter(adapter);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but only fetches when nothing is loaded yet. Returning to the
        // fragment with rows already shown does not refetch or reset paging.
        fetchNotificationIfRequired(true);
    }

    private void fetchNotificationIfRequired(final boolean showProgress) {
        try {
            if (mNotificationList == null || (mNotificationList != null && mNotificationList.size() == 0)) {
                fetchNotificationList(showProgress);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setLoadMoreListener() {
        try {
            endlessScroll = new EndLessScroll((LinearLayoutManager) mListView.getLayoutManager()) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    try {
                        // Loads another page only when the controller exists, the server said more
                        // rows remain, and no request is already running. This stops repeated
                        // scroll callbacks from firing duplicate requests for the same offset.
                        if (notificationAPIController != null && notificationAPIController.isHasMore() && !notificationAPIController.isWebServiceRunning()) {
                            // The next offset is the number of rows already held. For example,
                            // after two pages of 10 the request starts at 20.
                            INDEX = mNotificationList.size();
                            fetchNotificationList(true);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };
            mListView.addOnScrollListener(endlessScroll);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void fetchNotificationList(final boolean showProgress) {
        try {
            if (Constants.isOnline(getActivity())) {
                // The controller is created once and reused, so its has-more and running flags
                // carry across pages.
                if (notificationAPIController == null)
                    notificationAPIController = FetchNotificationAPIController.getController(getActivity());
                // The offset must be posted before startWebService so the request asks for the
                // right page.
                notificationAPIController.postData(INDEX);
                notificationAPIController.startWebService(new WebControllerCallback<ArrayList<Notification>>() {
                    @Override
                    public void pre() {
                        if (showProgress)
                            showProgressDialog();
                    }

                    @Override
                    public void postSuccess(ArrayList<Notification> mNotificationList) {
                        try {
                            notifiyNotificationAdapter(mNotificationList);
                            dismissProgressDialog();
                            Log.e("TAG", "fetchNotificationList >>> " + mNotificationList);
                        } catch (Exception e) {
                            Print.log(e);
                        }
                    }

                    @Override
                    public void postFail(APIController controller, String response_message) {
                        try {
                            dismissProgressDialog();
                            Functions.showToast(getActivity(), response_message);
                        } catch (Exception e) {
                            Print.log(e);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        try {
                            showOfflineCachedNotificationData();
                        } catch (Exception e) {
                            Print.log(e);
                        }
                    }

                    @Override
                    public void onTokenExp() {
                        showOfflineCachedNotificationData();
                    }
                });
            } else {
                // Without a connection no request is made and the cache path is used directly.
                showOfflineCachedNotificationData();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void notifiyNotificationAdapter(ArrayList<Notification> notificationListData) {
        try {
            // A zero offset means a first page or a refresh, so old rows are dropped before the
            // new ones are added. Any other offset appends the page below the rows already shown.
            if (INDEX == 0)
                mNotificationList.clear();
            mNotificationList.addAll(notificationListData);
            mNotificationAdapter.notifyDataSetChanged();
            createDummyList();
            if (notificationAPIController != null)
                notificationAPIController.resetCallAttempt();
            isShowNoNotificationFoundMessage();
        } catch (Exception e) {
            Print.log(e);
        } finally {
            // The progress dialog is dismissed even if merging the rows throws.
            dismissProgressDialog();
        }
    }

    /**
     * Toggles the empty-state view by the current row count. It is called after every merge and
     * after the offline path.
     */
    private void isShowNoNotificationFoundMessage() {
        try {
            if (mNotificationList.size() == 0) {
                mNoResultView.setVisibility(View.VISIBLE);
            } else {
                mNoResultView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void showOfflineCachedNotificationData() {
        try {
            boolean isOffline = AppPreference.getInstance(getContext()).isOfflineStoringEnable();
            // The cache is only consulted for the first page. A failed load-more just hides the
            // progress dialog and keeps the rows already shown.
            if (INDEX == 0) {
                if (isOffline) {
                    FetchNotificationAPIController.getCachedRecord(getActivity(), new Callback<ArrayList<Notification>>() {
                        @Override
                        public void reply(ArrayList<Notification> dataValue) {
                            // A null cache result leaves the list untouched. The empty-state check
                            // below then decides what is shown.
                            if (dataValue != null) {
                                notifiyNotificationAdapter(dataValue);
                            }
                            dismissProgressDialog();
                        }
                    });
                } else {
                    // With offline storage turned off there is nothing to show, so the user gets
                    // the no-internet message instead.
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                    dismissProgressDialog();
                }
            } else {
                dismissProgressDialog();
            }
            // This runs right after the cache request is made. notifiyNotificationAdapter repeats
            // the check whenever cached rows arrive.
            isShowNoNotificationFoundMessage();
        } catch (Exception e) {
            Print.log(e);
            dismissProgressDialog();
        }
    }

    private void setNotificationAdapter() {
        try {
            // The adapter outlives the view, so a rebuilt RecyclerView starts without one and gets
            // the same adapter back. An existing adapter is never replaced.
            if (mListView.getAdapter() == null)
                mListView.setAdapter(mNotificationAdapter);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void createNotificationAdapterIfRequired() {
        try {
            // Created only once per fragment instance, so rows loaded earlier survive a view
            // rebuild.
            if (mNotificationAdapter == null) {
                mNotificationAdapter = new NotificationAdapter(this);
                mNotificationAdapter.setData(mNotificationList);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(View view) {
        mTabToolbarHeader = view.findViewById(R.id.tabToolbarHeader);
        mNoResultView = view.findViewById(R.id.ll_noResult);
        mListView = (RecyclerView) view.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mRlNotification = (RelativeLayout) view.findViewById(R.id.rl_no_notification);

        // Tapping the touch area opens the filter panel, and tapping the panel's own background
        // closes it. Both are routed through onClick below.
        mfilterLayoutTouchLayout = view.findViewById(R.id.filterLayoutTouchLayout);
        mFilterLayout = view.findViewById(R.id.filterLayout);
        mFilterLayoutHeader = view.findViewById(R.id.filterLayoutHeader);
        filterLayoutHeaderTitle = (TextView) view.findViewById(R.id.filterLayoutHeaderTitle);
        mFilterApply = view.findViewById(R.id.filterApply);
        mFilterApply.setOnClickListener(this);
        mfilterLayoutTouchLayout.setOnClickListener(this);
        mFilterLayout.setOnClickListener(this);
        mFilterTypeList = (RecyclerView) view.findViewById(R.id.filterTypeList);
        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        // The type filter scrolls sideways, while the notification list uses the vertical manager
        // above.
        lManager.setOrientation(RecyclerView.HORIZONTAL);
        mFilterTypeList.setLayoutManager(lManager);
        filterAllBtn = view.findViewById(R.id.filterAll);
        filterReadBtn = view.findViewById(R.id.filterRead);
        filterUnReadBtn = view.findViewById(R.id.filterUnread);
        filterAllBtn.setOnClickListener(this);
        filterReadBtn.setOnClickListener(this);
        filterUnReadBtn.setOnClickListener(this);

    }

    private void updateToolbarUI() {
        // Writes to static views owned by MainActivity, so the activity must have set them up
        // before this fragment's view is created.
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText(getResources().getString(R.string.menu_notification));
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        // The panel header uses the same bar color and font color as the main toolbar.
        filterLayoutHeaderTitle.setTextColor(Constants.font_color);
        mTabToolbarHeader.setBackgroundColor(Constants.topBar_Color);
        mFilterLayoutHeader.setBackgroundColor(Constants.topBar_Color);
    }

    @Override
    public void onClick(View v) {
        try {
            // View ids decide the action. The three read-state buttons all share one handler.
            if (v.getId() == R.id.filterLayoutTouchLayout) {
                openNotificationFilterLayout();
            } else if (v.getId() == R.id.filterLayout) {
                closeNotificationFilterLayout();
            } else if (v.getId() == R.id.filterApply) {
                applyFilter();
            } else if (v.getId() == R.id.filterAll || v.getId() == R.id.filterRead || v.getId() == R.id.filterUnread) {
                selectSelections(v);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void selectSelections(View v) {
        try {
            // Acts like a radio group: all three buttons go back to the plain background, then
            // only the tapped one gets the selected background.
            mSelectionSortView = v;
            filterUnReadBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg));
            filterReadBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg));
            filterAllBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg));
            if (v == filterReadBtn) {
                filterReadBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg_select));
            } else if (v == filterUnReadBtn) {
                filterUnReadBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg_select));
            } else if (v == filterAllBtn) {
                filterAllBtn.setBackground(getResources().getDrawable(R.drawable.filter_btn_bg_select));
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void applyFilter() {
        // Applying only closes the panel. The chosen type and read-state stay as stored
        // selections.
        closeNotificationFilterLayout();
    }

    private void closeNotificationFilterLayout() {
        try {
            slideUpFilterLayout();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Plays R.anim.slide_down to take the panel out of view. Its backdrop is cleared when the
     * animation starts so the dark tint does not move with it.
     */
    private void slideUpFilterLayout() {
        try {
            Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            bottomDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFilterLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is hidden only when the animation ends. Hiding it earlier would
                    // stop it from drawing, and the exit animation would not be seen.
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFilterLayout.startAnimation(bottomDown);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void openNotificationFilterLayout() {
        try {
            // The panel only opens when it is not already visible, so repeated taps do not restart
            // the entry animation.
            if (mFilterLayout.getVisibility() != View.VISIBLE) {
                slideDownFilterLayout();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void slideDownFilterLayout() {
        try {
            // The panel is made visible before the animation starts, because a GONE view draws
            // nothing and the slide would not be seen.
            mFilterLayout.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            bottomUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The translucent dark backdrop is applied only after the panel has finished
                    // sliding in.
                    mFilterLayout.setBackgroundColor(Color.parseColor("#c8000000"));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFilterLayout.startAnimation(bottomUp);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onRefresh() {
        try {
            // The swipe spinner is hidden at once, and the progress dialog from
            // fetchNotificationList shows the reload instead.
            mSwipeRefreshLayout.setRefreshing(false);
            // Resetting the offset makes the next successful response replace the list rather than
            // append to it. Resetting the scroll listener lets load-more start counting pages from
            // the top again.
            INDEX = 0;
            endlessScroll.resetState();
            mListView.setVisibility(View.VISIBLE);
            mRlNotification.setVisibility(View.GONE);
            fetchNotificationList(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void createDummyList() {
        for (int i = 0; i < 10; i++) {

        }
    }
}
