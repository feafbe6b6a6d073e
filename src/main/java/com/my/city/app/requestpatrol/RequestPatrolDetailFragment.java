/*
 * Shows one patrol request, passed in the fragment arguments, in a details tab and an activity
 * tab. When the view is created it asks the detail API for the full record and fills the text rows
 * and per-item containers through updateUI. When offline it shows the argument record instead. The
 * activity tab pages through note history fifty entries at a time; INDEX, HAS_MORE and noteHistory
 * are shared by the request, the parser and the endless-scroll listener. The delete button asks
 * for confirmation, posts a delete request, tells the registered Callback and leaves the screen.
 * All three requests send the same city, device, menu and request ids, plus a session key when the
 * user is logged in.
 */
package com.my.city.app.requestpatrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetRPDetailAPIController;
import com.my.city.app.apicontroller.RPDeleteAPIController;
import com.my.city.app.apicontroller.RPNoteHistoryAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.requestpatrol.adapter.RPNoteAdapter;
import com.my.city.app.requestpatrol.model.PetInfo;
import com.my.city.app.requestpatrol.model.RPHistory;
import com.my.city.app.requestpatrol.model.RPPersonInfo;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.requestpatrol.model.VechileInfo;
import com.my.city.app.requestpatrol.model.Weapon;
import com.my.city.app.requestpatrol.viewmodel.CarInfoView;
import com.my.city.app.requestpatrol.viewmodel.KeysLeftInfoView;
import com.my.city.app.requestpatrol.viewmodel.PetRowView;
import com.my.city.app.requestpatrol.viewmodel.WeaponRowView;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The delete button registers this fragment as its click listener in initUI, and the note adapter
 * is also handed this fragment. The tabs, refresh layouts and scroll listener use their own
 * anonymous listeners.
 */
public class RequestPatrolDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only by parseHistoryNote from the Has_more flag of a successful history response. The
     * endless-scroll listener requests another page only while it is true.
     */
    private boolean HAS_MORE = false;
    private TextView mlblPhoneNumber, mlblEmailAddrss, mlblSecurityQ, mlblSecurityAnswer,
            mlblAlrmSystemAnswer, mlblAlrmSystemBoolAnswer, mlblLightBoolAnswer, mlblLightAnswer,
            mlblWeaponHave, mlblPetsHave, mlblHaveLftKey, mlblHaveOtherContact, mlblHaveCar, mlblAdditionInfo;
    private LinearLayout mWeaponContainer, mContainerPets, mContainerKeysInfo, mContainerOtherInfo, mContainerCarInfo;

    /**
     * Together with the next four lists, these hold the row wrappers for each section. Each list
     * is cleared and refilled, along with its container, every time updateUI runs, so a refresh
     * does not duplicate rows.
     */
    private ArrayList<WeaponRowView> weaponRowViews = new ArrayList<>();
    private ArrayList<PetRowView> petRowViews = new ArrayList<>();
    private ArrayList<KeysLeftInfoView> keysLeftInfoViews = new ArrayList<>();
    private ArrayList<KeysLeftInfoView> otherContactInfoViews = new ArrayList<>();
    private ArrayList<CarInfoView> carInfoViews = new ArrayList<>();
    /**
     * History entries from every page loaded so far. A response that arrives while INDEX is 0
     * replaces the contents, and later pages append to it.
     */
    private ArrayList<RPHistory> noteHistory = new ArrayList<>();
    private Callback callback;
    /**
     * Read from the arguments in onCreate and sent as menu_id with every request.
     */
    private String MENU_ID = "";
    private TextView mlblLastName, mlblAddress, mlblRequestMadeBy, mRPId, mDTMReturning, mDTMLeaving, mlblFirstName;
    /**
     * requestPatrol is the summary record from the arguments and gives the rp_id for every request
     * and the record reported on delete. mFullRequestPatrol is what the details tab draws: either
     * the fetched detail or, after an offline check, requestPatrol itself.
     */
    private RequestPatrol requestPatrol, mFullRequestPatrol;
    private View no_record;
    private RecyclerView historyListView;
    private View detailsTAB, activityTAB;
    private View tabToolbarHeader, dataContainer;

    /**
     * INDEX is the offset sent for the next history page and moves forward by COUNT only when a
     * page brings entries. CURRENT_TAB is 1 for details and 2 for activity.
     */
    private int INDEX = 0, COUNT = 50, CURRENT_TAB = 1;
    private RPNoteAdapter rpNoteAdapter;

    private SwipeRefreshLayout refreshFullDetail, historyListRefresh;


    /**
     * Row containers whose content descriptions join the label and the value, so a screen reader
     * announces each row as one item.
     */
    private View dateOfLeavingRow, dateOfReturningRow, firstNameRow, lastNameRow, addressRow, requestMadeByRow, phoneNumberRow, emailRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a menu_id string and a
        // serializable RequestPatrol under data; if getArguments returns null, this line throws.
        MENU_ID = getArguments().getString("menu_id");
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_patrol_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initUI looks up the views that fetchDataIfNessary and updateUI write
        // into, and it also selects the details tab before any data arrives.
        initUI(view);
        fetchDataIfNessary();
        updateHeader();
    }

    private void updateHeader() {
        try {
            // These are the activity's shared static top bar views. Any failure here, such as one
            // of them being null, is only logged and leaves the header unchanged.
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);

            // Replaces the back button's listener each time this screen's header is applied, so
            // back closes this fragment through the activity.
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

    private void fetchDataIfNessary() {
        try {
            // Fields outlive the view. When this fragment instance gets a new view, a record that
            // was already loaded is redrawn without another request.
            if (mFullRequestPatrol != null) {
                updateUI();
            } else {
                fetchFullDetail();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void fetchFullDetail() {
        try {
            // The dialog is dismissed on every exit path: the offline branch, each callback, the
            // outer catch, and after updateUI on success.
            showProgressDialog();
            final GetRPDetailAPIController detailAPIController = GetRPDetailAPIController.getController(getActivity());
            JSONObject mainObj = new JSONObject();
            try {
                mainObj.put("city_id", Utils.city_UDID);
                mainObj.put("device_id", Constants.android_DeviceId);
                mainObj.put("api_version", "5.6");
                mainObj.put("menu_id", MENU_ID);
                mainObj.put("rp_id", requestPatrol.getID());
                // The web login session takes priority over the app session id, and either is sent
                // only while the user is logged in. Otherwise the request goes without a
                // sessionkey.
                if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
                } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
                // If building the JSON throws, the error is logged and the request is still sent
                // with whatever fields were added before the failure.
                detailAPIController.addPart("POST_JSON", mainObj.toString());
            } catch (Exception e) {
                Print.log(e);
            }
            detailAPIController.setWebControllerCallback(getRPDetailAPICallback());
            // reply receives true when a connection is available. Any other value, including null,
            // takes the offline branch.
            Constants.isOnline(getActivity(), new com.my.city.app.utils.Callback<Boolean>() {
                @Override
                public void reply(Boolean bundle) {
                    try {
                        if (bundle != null && bundle) {
                            detailAPIController.postData().startWebService();
                        } else {
                            dismissProgressDialog();
                            // Offline, the summary record from the arguments stands in for the
                            // full detail, so the screen still shows the fields it carries.
                            mFullRequestPatrol = requestPatrol;
                            updateUI();
                            // Clicking the details tab again restores its visibility state only if
                            // the user has not moved to the activity tab in the meantime.
                            if (CURRENT_TAB == 1)
                                detailsTAB.performClick();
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

    private WebControllerCallback getRPDetailAPICallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String output) {
                // Unlike the failure callbacks, success leaves dismissing the dialog to
                // parseGetRPDetailAPIResponse, which does it after the UI is filled.
                parseGetRPDetailAPIResponse(output);
            }

            @Override
            public void postFail(APIController apiController, String error) {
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
        };
    }

    private void parseGetRPDetailAPIResponse(String response) {
        try {
            // A failed or empty parse returns null and keeps any record already shown. For
            // example, a pull-to-refresh that fails leaves the previous detail on screen.
            RequestPatrol item = parseResponse(response);
            if (item != null)
                mFullRequestPatrol = item;

            updateUI();
            dismissProgressDialog();

            if (CURRENT_TAB == 1)
                detailsTAB.performClick();

            // A null record here means the very first load failed, so the user is told and taken
            // back instead of seeing an empty form.
            if (mFullRequestPatrol == null) {
                showToast("Something went wrong. please try again later.");
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private RequestPatrol parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A response_code of "0", compared ignoring case, means success, and exactly one
            // element in response_data is needed. Zero or several elements give null without a
            // message, while a non-zero code shows the server's response_message.
            if (json.has("response_code") && json.getString("response_code").equalsIgnoreCase("0")) {
                JSONArray response_data = json.optJSONArray("response_data");
                if (response_data != null && response_data.length() == 1) {
                    JSONObject object = response_data.getJSONObject(0);
                    return RequestPatrol.parseDetailObject(object);
                }
                return null;
            } else {
                String message = json.optString("response_message");
                showToast(message);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }

    private void updateUI() {
        // With no record, nothing is drawn and dataContainer keeps its current visibility.
        if (mFullRequestPatrol != null) {
            dataContainer.setVisibility(View.VISIBLE);

            // Each section writes into its own views and catches its own errors, so a failure in
            // one section does not stop the others.
            setBasicInfo();
            addWeaponInfo();
            addPetInfo();
            addKeysInfo();
            addOtherContactInfo();
            addCarInfo();
        }
    }

    private void setBasicInfo() {
        try {
            // The id is shown in the city's top bar colour so that it matches the header.
            mRPId.setText(mFullRequestPatrol.getID());
            mRPId.setTextColor(Constants.topBar_Color);
            mRPId.setContentDescription(getString(R.string.ada_rp_id_is, mFullRequestPatrol.getID()));

            mDTMLeaving.setText(setDateTime(mFullRequestPatrol.getDateOfLeaving(), mFullRequestPatrol.getTimeOfLeaving()));
            // The spoken text uses a year-month-day form built by setTalkBackDateTime, while the
            // visible text uses the short form from setDateTime.
            dateOfLeavingRow.setContentDescription(getString(R.string.txt_dt_tm_leaving) + " " + setTalkBackDateTime(mFullRequestPatrol.getDateOfLeaving(), mFullRequestPatrol.getTimeOfLeaving()));

            mDTMReturning.setText(setDateTime(mFullRequestPatrol.getDateOfReturn(), mFullRequestPatrol.getTimeOfReturn()));
            dateOfReturningRow.setContentDescription(getString(R.string.txt_dt_tm_return) + " " + setTalkBackDateTime(mFullRequestPatrol.getDateOfReturn(), mFullRequestPatrol.getTimeOfReturn()));

            mlblFirstName.setText(mFullRequestPatrol.getFirstName());
            firstNameRow.setContentDescription(getString(R.string.txt_first_name) + " " + mFullRequestPatrol.getFirstName());

            mlblLastName.setText(mFullRequestPatrol.getLastName());
            lastNameRow.setContentDescription(getString(R.string.txt_last_name) + " " + mFullRequestPatrol.getLastName());

            mlblAddress.setText(mFullRequestPatrol.getFullAddress());
            addressRow.setContentDescription(getString(R.string.txt_addr) + " " + mFullRequestPatrol.getFullAddress());


            mlblRequestMadeBy.setText(mFullRequestPatrol.getRequestMadeBy());
            requestMadeByRow.setContentDescription(getString(R.string.txt_req_md_by) + " " + mFullRequestPatrol.getRequestMadeBy());

            mlblPhoneNumber.setText(mFullRequestPatrol.getPhoneNumber());
            phoneNumberRow.setContentDescription(getString(R.string.txt_phone) + " " + mFullRequestPatrol.getPhoneNumber());

            mlblEmailAddrss.setText(mFullRequestPatrol.getEmailAddress());
            emailRow.setContentDescription(getString(R.string.txt_email) + " " + mFullRequestPatrol.getEmailAddress());

            mlblSecurityQ.setText(mFullRequestPatrol.getSecurityQuestion());
            mlblSecurityAnswer.setText(mFullRequestPatrol.getSecurityQuestion2());

            // A blank or whitespace-only company name shows "---", and in that case the content
            // description is not set here.
            if (mFullRequestPatrol.getAlarmCompanyName().trim().length() > 0) {
                mlblAlrmSystemAnswer.setText(mFullRequestPatrol.getAlarmCompanyName());
                mlblAlrmSystemAnswer.setContentDescription("alarm company name " + mFullRequestPatrol.getAlarmCompanyName());
            } else {
                mlblAlrmSystemAnswer.setText("---");
            }

            // The yes/no answers are fixed English strings rather than string resources.
            mlblAlrmSystemBoolAnswer.setText(mFullRequestPatrol.isAlarmSystemEnable() ? "Yes" : "No");
            // The light choice text is upper-cased using the default locale.
            mlblLightBoolAnswer.setText(mFullRequestPatrol.getLightChoiceText().toUpperCase());

            // Same rule as the alarm company: blank text shows "---" and the content description
            // is not updated.
            if (mFullRequestPatrol.getLightLocation().trim().length() > 0) {
                mlblLightAnswer.setText(mFullRequestPatrol.getLightLocation());
                mlblLightAnswer.setContentDescription(mFullRequestPatrol.getLightLocation());
            } else {
                mlblLightAnswer.setText("---");
            }

            mlblWeaponHave.setText(mFullRequestPatrol.isWeaponInHome() ? "Yes" : "No");
            mlblPetsHave.setText(mFullRequestPatrol.isPetAtHome() ? "Yes" : "No");
            mlblHaveLftKey.setText(mFullRequestPatrol.isKeyLeftInOtherHome() ? "Yes" : "No");
            mlblHaveOtherContact.setText(mFullRequestPatrol.isEmergencyContactEnable() ? "Yes" : "No");
            mlblHaveCar.setText(mFullRequestPatrol.isHasCarAtHome() ? "Yes" : "No");
            // The additional note is shown as returned, with no placeholder when it is blank.
            mlblAdditionInfo.setText(mFullRequestPatrol.getAddNote());
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void initUI(View view) {
        try {
            // Must come first, because the listeners set below read the fields it fills.
            initUIElement(view);

            view.findViewById(R.id.btnDelete).setOnClickListener(this);

            // The swipe spinner is stopped at once because fetchFullDetail shows its own progress
            // dialog. The current record stays visible until a new one is parsed.
            refreshFullDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        refreshFullDetail.setRefreshing(false);
                        fetchFullDetail();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
            // Resetting INDEX to 0 makes the next successful response replace noteHistory instead
            // of appending to it.
            historyListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        historyListRefresh.setRefreshing(false);
                        INDEX = 0;
                        fetchHistoryNote(INDEX);
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });

            tabToolbarHeader.setBackgroundColor(Constants.topBar_Color);
            // Only one of the two refresh layouts is visible at a time; the tab clicked decides
            // which.
            detailsTAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CURRENT_TAB = 1;
                    refreshFullDetail.setVisibility(View.VISIBLE);
                    historyListRefresh.setVisibility(View.GONE);
                }
            });

            // The activity tab loads history lazily. The first visit, or any visit while the list
            // is still empty, starts a fetch from offset 0; later visits only reattach the
            // adapter.
            activityTAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CURRENT_TAB = 2;
                    refreshFullDetail.setVisibility(View.GONE);
                    historyListRefresh.setVisibility(View.VISIBLE);
                    setUpHistoryListIfNeeded();
                }
            });


            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            historyListView.setLayoutManager(layoutManager);
            // The next page is requested from INDEX rather than from the page number passed in,
            // and only while the last response set HAS_MORE.
            historyListView.addOnScrollListener(new EndLessScroll(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    try {
                        if (HAS_MORE) {
                            fetchHistoryNote(INDEX);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });


            // Selects the details tab at start-up so the history list stays hidden until the user
            // asks for it.
            detailsTAB.performClick();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void initUIElement(View view) {
        try {
            // Every lookup runs inside one try, so an exception part-way through is printed and
            // leaves the later fields null.
            no_record = view.findViewById(R.id.no_record);
            tabToolbarHeader = view.findViewById(R.id.tabToolbarHeader);
            detailsTAB = view.findViewById(R.id.detailsTAB);
            activityTAB = view.findViewById(R.id.activityTAB);
            refreshFullDetail = view.findViewById(R.id.refreshFullDetail);
            historyListRefresh = view.findViewById(R.id.historyListRefresh);
            historyListView = view.findViewById(R.id.historyList);

            mRPId = view.findViewById(R.id.id);
            dataContainer = view.findViewById(R.id.dataContainer);
            mDTMReturning = view.findViewById(R.id.dt_tm_returning);
            mDTMLeaving = view.findViewById(R.id.dt_tm_leaving);
            mlblFirstName = view.findViewById(R.id.lbl_first_name);
            mlblLastName = view.findViewById(R.id.lbl_last_name);
            mlblAddress = view.findViewById(R.id.lbl_address);
            mlblRequestMadeBy = view.findViewById(R.id.lbl_req_made_by);
            mlblPhoneNumber = view.findViewById(R.id.lbl_phone_number);
            mlblEmailAddrss = view.findViewById(R.id.lblEmailAddrss);
            mlblSecurityQ = view.findViewById(R.id.mlblSecurityQ);
            mlblSecurityAnswer = view.findViewById(R.id.mlblSecurityAnswer);
            mlblAlrmSystemAnswer = view.findViewById(R.id.mlblAlrmSystemAnswer);
            mlblAlrmSystemBoolAnswer = view.findViewById(R.id.mlblAlrmSystemBoolAnswer);
            mlblLightBoolAnswer = view.findViewById(R.id.mlblLightBoolAnswer);
            mlblLightAnswer = view.findViewById(R.id.mlblLightAnswer);

            mlblWeaponHave = view.findViewById(R.id.mlblWeaponHave);
            mWeaponContainer = view.findViewById(R.id.container_weapon);

            mlblPetsHave = view.findViewById(R.id.mlblPetsHave);
            mContainerPets = view.findViewById(R.id.mContainerPets);

            mlblHaveLftKey = view.findViewById(R.id.mlblHaveLftKey);
            mContainerKeysInfo = view.findViewById(R.id.mContainerKeysInfo);
            mContainerOtherInfo = view.findViewById(R.id.mContainerOtherInfo);
            mlblHaveOtherContact = view.findViewById(R.id.mlblHaveOtherContact);

            mlblHaveCar = view.findViewById(R.id.mlblHaveCar);
            mContainerCarInfo = view.findViewById(R.id.mContainerCarInfo);

            mlblAdditionInfo = view.findViewById(R.id.mlblAdditionInfo);


            dateOfLeavingRow = view.findViewById(R.id.dateOfLeavingRow);
            dateOfReturningRow = view.findViewById(R.id.dateOfReturningRow);
            firstNameRow = view.findViewById(R.id.firstNameRow);
            lastNameRow = view.findViewById(R.id.lastNameRow);
            requestMadeByRow = view.findViewById(R.id.requestMadeByRow);
            phoneNumberRow = view.findViewById(R.id.phoneNumberRow);
            emailRow = view.findViewById(R.id.emailRow);
            addressRow = view.findViewById(R.id.addressRow);


        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Chooses between fetching and redrawing: an empty noteHistory starts over at offset 0, and a
     * filled one is drawn again from memory.
     */
    private void setUpHistoryListIfNeeded() {
        try {
            if (noteHistory.size() == 0) {
                INDEX = 0;
                fetchHistoryNote(INDEX);
            } else {
                setHistoryNoteAdapter();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setHistoryNoteAdapter() {
        try {
            // The adapter is created once and given noteHistory. Later calls only notify it, or
            // set it back on the list if the RecyclerView no longer holds an adapter.
            if (rpNoteAdapter == null) {
                rpNoteAdapter = new RPNoteAdapter(getActivity(), this);
                rpNoteAdapter.setData(noteHistory);
                historyListView.setAdapter(rpNoteAdapter);
            } else {
                if (historyListView.getAdapter() != null) {
                    rpNoteAdapter.notifyDataSetChanged();
                } else {
                    historyListView.setAdapter(rpNoteAdapter);
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void fetchHistoryNote(int index) {
        try {

            showProgressDialog();
            final RPNoteHistoryAPIController controller = RPNoteHistoryAPIController.getController(getActivity());
            JSONObject mainObj = new JSONObject();
            try {
                mainObj.put("city_id", Utils.city_UDID);
                mainObj.put("device_id", Constants.android_DeviceId);
                mainObj.put("api_version", "5.6");
                mainObj.put("menu_id", MENU_ID);
                mainObj.put("rp_id", requestPatrol.getID());
                // count and index together select the page. With COUNT 50 and index 100, the
                // request asks for entries from offset 100, up to 50 of them.
                mainObj.put("count", COUNT);
                mainObj.put("index", index);
                mainObj.put("app_type", "CITY");

                if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
                } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
                controller.addPart("POST_JSON", mainObj.toString());
            } catch (Exception e) {
                Print.log(e);
            }
            controller.setWebControllerCallback(getRPNoteHistoryAPICallback());
            // Unlike the detail request, this checks connectivity at once through Tools instead of
            // the asynchronous Constants.isOnline callback.
            if (Tools.isNetworkConnectionAvailable(getActivity())) {
                controller.postData().startWebService();
            } else {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                // When offline with nothing loaded yet on the first page, the empty-state view
                // replaces the list. If earlier pages are present, they stay visible.
                if (INDEX == 0 && (noteHistory == null || noteHistory != null && noteHistory.size() == 0)) {
                    no_record.setVisibility(View.VISIBLE);
                    historyListView.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            Print.log(e);
            dismissProgressDialog();
        }
    }

    private WebControllerCallback getRPNoteHistoryAPICallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String output) {
                // The response is parsed and the list updated before the dialog closes, so the new
                // rows are in place when it disappears.
                parseRPNoteHistoryAPIResponse(output);
                dismissProgressDialog();
            }

            @Override
            public void postFail(APIController apiController, String error) {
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
        };
    }

    private void parseRPNoteHistoryAPIResponse(String response) {
        try {
            // A null result means a failed code or a parse error. Below, it is treated like an
            // empty page.
            ArrayList<RPHistory> arrayList = parseHistoryNote(response);

            if (arrayList != null && arrayList.size() > 0) {
                // Worked example: INDEX 0 with 50 entries replaces the list and moves INDEX to 50.
                // A second page of 20 entries appends them and moves INDEX to 100.
                if (INDEX == 0) {
                    noteHistory.clear();
                    noteHistory.addAll(arrayList);
                } else {
                    noteHistory.addAll(arrayList);
                }
                INDEX = INDEX + COUNT;
                historyListView.setVisibility(View.VISIBLE);
                no_record.setVisibility(View.GONE);
            } else if (INDEX == 0) {
                noteHistory.clear();
                if (arrayList != null)
                    noteHistory.addAll(arrayList);
                no_record.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);
            }

            // Runs on every response, even when nothing changed, so the adapter is attached the
            // first time through.
            setHistoryNoteAdapter();

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void showAPIMessage(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("response_message"))
                showToast(json.optString("response_message", ""));
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addWeaponInfo() {
        try {
            // Weapon rows are numbered from 0, and the last one is marked so its row can be drawn
            // differently.
            mWeaponContainer.removeAllViews();
            weaponRowViews.clear();
            for (int i = 0; i < mFullRequestPatrol.getWeaponsList().size(); i++) {
                WeaponRowView view = WeaponRowView.create(LayoutInflater.from(getContext()));
                view.setData((Weapon) mFullRequestPatrol.getWeaponsList().get(i));
                view.updateUI(i);
                weaponRowViews.add(view);
                mWeaponContainer.addView(view.getView());
            }

            if (weaponRowViews.size() > 0) {
                weaponRowViews.get(weaponRowViews.size() - 1).markAsLast();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addPetInfo() {
        try {
            // Pet rows follow the same rule as weapons: numbered from 0, with the last row marked.
            mContainerPets.removeAllViews();
            petRowViews.clear();

            for (int i = 0; i < mFullRequestPatrol.getPetInfoList().size(); i++) {
                PetRowView view = PetRowView.create(LayoutInflater.from(getContext()));
                view.setData((PetInfo) mFullRequestPatrol.getPetInfoList().get(i));
                view.updateUI(i);
                petRowViews.add(view);
                mContainerPets.addView(view.getView());
            }

            if (petRowViews.size() > 0) {
                petRowViews.get(petRowViews.size() - 1).markAsLast();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addKeysInfo() {
        try {
            // Key holder rows are numbered from 1, and no row is marked as last.
            mContainerKeysInfo.removeAllViews();
            keysLeftInfoViews.clear();
            for (int i = 0; i < mFullRequestPatrol.getPersonListWhoHasKey().size(); i++) {
                KeysLeftInfoView view = KeysLeftInfoView.create(LayoutInflater.from(getContext()));
                view.setData((RPPersonInfo) mFullRequestPatrol.getPersonListWhoHasKey().get(i));
                view.updateUI(i + 1);
                keysLeftInfoViews.add(view);
                mContainerKeysInfo.addView(view.getView());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addOtherContactInfo() {
        try {
            mContainerOtherInfo.removeAllViews();
            otherContactInfoViews.clear();
            // The loop runs exactly once, building a single contact with id 0 from the record's
            // emergency name and phone number, shown as row 1.
            for (int i = 0; i < 1; i++) {
                KeysLeftInfoView view = KeysLeftInfoView.create(LayoutInflater.from(getContext()));
                RPPersonInfo person = new RPPersonInfo();
                person.setId(i);
                person.setPersonName(mFullRequestPatrol.getEmergencyContactName());
                person.setPersonPhoneNumber(mFullRequestPatrol.getEmergencyPhoneNumber());

                view.setData(person);
                view.updateUI(i + 1);
                otherContactInfoViews.add(view);
                mContainerOtherInfo.addView(view.getView());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void addCarInfo() {
        try {
            mContainerCarInfo.removeAllViews();
            carInfoViews.clear();
            // Vehicle rows are numbered from 1, like the key holders, and no row is marked as
            // last.
            for (int i = 0; i < mFullRequestPatrol.getVechileInfoList().size(); i++) {
                CarInfoView view = CarInfoView.create(LayoutInflater.from(getContext()));
                view.setData((VechileInfo) mFullRequestPatrol.getVechileInfoList().get(i));

                view.updateUI(i + 1);
                carInfoViews.add(view);
                mContainerCarInfo.addView(view.getView());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            // Connectivity is checked before the clicked view is identified, so any click handled
            // here first needs a connection. Only btnDelete leads on to deletion.
            Constants.isOnline(getActivity(), new com.my.city.app.utils.Callback<Boolean>() {
                @Override
                public void reply(Boolean bundle) {
                    try {
                        if (bundle != null && bundle) {
                            if (view.getId() == R.id.btnDelete) {
                                preDelete();
                            }
                        } else {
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

    /**
     * Deletion starts only after the user confirms the dialog. Cancelling does nothing.
     */
    private void preDelete() {
        try {
            showConfirmationDialog(getString(R.string.txt_want_delete), new OnConfirmationListener() {
                @Override
                public void onConfirm() {
                    deleteData(requestPatrol);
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
     * The parameter shadows the field of the same name. The caller passes the argument record,
     * whose id is what the server deletes.
     */
    private void deleteData(final RequestPatrol requestPatrol) {
        try {
            showProgressDialog();
            final RPDeleteAPIController controller = RPDeleteAPIController.getController(getActivity());
            JSONObject mainObj = new JSONObject();
            try {
                mainObj.put("city_id", Utils.city_UDID);
                mainObj.put("device_id", Constants.android_DeviceId);
                mainObj.put("api_version", "5.6");
                mainObj.put("menu_id", MENU_ID);
                mainObj.put("rp_id", requestPatrol.getID());
                // logged before the session key is added so the key never reaches the log
                Print.printMessage("RP_DELETE", mainObj.toString());
                if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
                } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    mainObj.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
                }
                controller.addPart("POST_JSON", mainObj.toString());
            } catch (Exception e) {
                Print.log(e);
            }
            controller.setWebControllerCallback(getRPDeleteAPICallback());
            // The connection is checked again here, because it may drop while the confirmation
            // dialog is open.
            if (Tools.isNetworkConnectionAvailable(getActivity())) {
                controller.postData().startWebService();
            } else {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
            }


        } catch (Exception e) {
            Print.log(e);
            dismissProgressDialog();
        }
    }

    private WebControllerCallback getRPDeleteAPICallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String output) {
                parseRPDeleteAPIResponse(output);
            }

            @Override
            public void postFail(APIController apiController, String error) {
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
        };
    }

    /**
     * The server's message is shown whatever the outcome, and is empty when the key is absent.
     * Only response_code "0" notifies the callback with the argument record and leaves the screen.
     */
    private void parseRPDeleteAPIResponse(String response) {
        try {
            dismissProgressDialog();
            JSONObject json = new JSONObject(response);
            showToast(json.optString("response_message"));
            if (json.has("response_code") && json.getString("response_code").equalsIgnoreCase("0")) {
                if (getCallback() != null) {
                    getCallback().onDelete(requestPatrol);
                }
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }

    /**
     * Builds the visible date and time. The date uses dd/MM/yy and the time is appended after " -
     * ". A null date gives a leading " - " before the time, and both null give an empty string.
     * For example, a time of 14:30 becomes "02:30 PM", with the AM/PM marker taken from the
     * default locale.
     */
    private String setDateTime(Calendar calDate, Calendar calTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            String date = "";
            if (calDate != null) {
                date = dateFormat.format(calDate.getTime());
            }
            if (calTime != null) {
                date += " - " + timeFormat.format(calTime.getTime());
            }

            return date;
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    /**
     * Builds the spoken form: the date as yyyy-MM-dd, and the time appended after a single space,
     * using the same null rules as setDateTime.
     */
    private String setTalkBackDateTime(Calendar calDate, Calendar calTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

            String date = "";
            if (calDate != null) {
                date = dateFormat.format(calDate.getTime());
            }
            if (calTime != null) {
                date += " " + timeFormat.format(calTime.getTime());
            }

            return date;
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    /**
     * Returns a list, possibly empty, when response_code is "0", and null for any other code or
     * for a parse error. Only a successful response updates HAS_MORE.
     */
    private ArrayList<RPHistory> parseHistoryNote(String response) {
        try {
            ArrayList<RPHistory> tmp = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            if (json.has("response_code") && json.getString("response_code").equalsIgnoreCase("0")) {
                // The key Has_more is matched case-sensitively and its value ignoring case. A
                // missing key sets HAS_MORE to false, which stops further paging.
                HAS_MORE = json.has("Has_more") && json.getString("Has_more").equalsIgnoreCase("Yes");
                JSONArray activityReport = json.optJSONArray("response_data");
                if (activityReport != null && activityReport.length() > 0) {
                    for (int i = 0; i < activityReport.length(); i++) {
                        RPHistory item = new RPHistory();
                        // Each array element is handed to RPHistory.setData. An exception on any
                        // element discards the whole page, and the method returns null.
                        item.setData(activityReport.getJSONObject(i));
                        tmp.add(item);
                    }
                }
                return tmp;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }


    /**
     * Returns null until the host calls setCallback; the delete path checks for null before using
     * it.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host screen to learn which request was deleted, so it can update its own
     * list before this fragment is popped.
     */
    public interface Callback {
        void onDelete(RequestPatrol patrol);
    }
}
