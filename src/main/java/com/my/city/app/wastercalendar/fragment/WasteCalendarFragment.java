/*
 * Shows the user's waste-collection addresses and the collection zones of the chosen address, and
 * sends a tapped zone on to the notification preferences screen. onCreateView registers a local
 * broadcast receiver, and onViewCreated builds the zone list, the action bar and the address
 * selector before loadData reads the fragment arguments and the login state. From these, loadData
 * either pops this fragment, opens the add-address flow, puts a newly added account at the front,
 * or fetches accounts from the web. loadAccount fills the selector text and zone list from
 * wasteAccountList and clears the chosen zone. A zone tap either starts login, which is answered
 * through the "WASTE_CALENDAR_FRAGMENT" broadcast, or opens the preferences page with the chosen
 * address and zone.
 */
package com.my.city.app.wastercalendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.NotificationPreferencesFragment;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.my.city.app.wastercalendar.adaptor.WasteZoneAdaptor;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the address list, the selected index, the selected address and the selected zone as
 * fields, so the list callbacks, the web callback and the broadcast receiver all act on the same
 * selection.
 */
public class WasteCalendarFragment extends BaseFragment {

    private static final String TAG = "WasteCalendarFragment";
    private View view;
    private WasteZoneAdaptor mZoneAdapter;
    private RecyclerView wasteZoneSelection;
    /**
     * Zones of the currently loaded account, replaced each time setZonesAdaptor runs.
     */
    private ArrayList<WasteAddressZone> mZones = new ArrayList<>();
    private TextView wasteAccountSelector;
    /**
     * Addresses shown in the selector; replaced as a whole by stored preferences or by the "WA"
     * entry of a web result, or prepended to when a new account arrives in the arguments.
     */
    private ArrayList<Account> wasteAccountList = new ArrayList<>();
    /**
     * Account whose zones are on screen; set by loadAccount and used to keep the same address
     * selected after a refetch.
     */
    private Account selected_address = null;
    /**
     * Zone the user tapped; kept across the login round trip so userLoggedIn can still open
     * preferences for it, and reset to null whenever another account is loaded.
     */
    private WasteAddressZone selected_address_zone = null;
    private GetAccountUserAPIController getAccountUserAPIController;
    /**
     * -1 means nothing has been chosen yet; loadData turns it into 0 before any account is loaded.
     */
    private int selectAccountIndex = -1;
    private BroadcastReceiver mLoginReceiver;

    public WasteCalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered on each view creation and removed in both onDestroyView and
        // onDestroy; the second removal is covered by the catch in unregisterBroad.
        setupBroadcast();
        // Passing null as root means the layout params of the inflated root are not worked out
        // against the container.
        return  inflater.inflate(R.layout.fragment_waste_calendar, null );
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        wasteZoneSelection = view.findViewById(R.id.wasteZoneSelection);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wasteZoneSelection.setLayoutManager(linearLayoutManager);

        // init must run before loadData, because loadAccount writes into wasteAccountSelector,
        // which init looks up.
        updateHeader();
        init();
        loadData();

    }


    private void setupBroadcast(){
        try{
            mLoginReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    try
                    {
                        Print.printMessage("Call Broadcast RaiAddNote");
                        // Only opens preferences if a zone was tapped before login and an address
                        // is loaded; otherwise the broadcast has no effect.
                        userLoggedIn();
                    }
                    catch (Exception e)
                    {
                        Print.log(e);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            // Same action string that onListItemClick passes to startLoginActivityForMenuItem.
            filter.addAction("WASTE_CALENDAR_FRAGMENT");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, filter);

        }catch (Exception e){
            Print.log(e);
        }
    }

    private void loadData(){

        if(selectAccountIndex < 0){
            selectAccountIndex = 0;
        }

        Bundle arguments = getArguments();
        boolean islogin = AppPreference.getInstance(getContext()).isUserLogin();

        if(arguments != null){
            // "exit" is placed in the arguments by openAddWasteAddressScreen(true), so when the
            // add-address flow returns here the fragment removes itself instead of showing an
            // empty list.
            if(arguments.getBoolean("exit", false)){ //after finishing flow exit this fragment
               getActivity().getSupportFragmentManager().popBackStack();
            }else if(!islogin && arguments.getBoolean("FROM_MENU", false)) { //if user not logged in open add address page
                // Clearing the flag stops the add-address screen from opening again when this view
                // is rebuilt from the back stack.
                arguments.putBoolean("FROM_MENU", false);
                setArguments(arguments);
                openAddWasteAddressScreen(true);
            }else if(arguments.getSerializable("new_account") != null) { //when account list is updated
                Account account = (Account) arguments.getSerializable("new_account");
                Boolean isAccountAvail = false;
                for(Account acc : wasteAccountList){
                    if(acc.equals(account)){
                        isAccountAvail = true; //no change in list..
                    }
                }
                if(!isAccountAvail) {
                    wasteAccountList.add(0, account);
                }
                loadAccount(0);
            }else{
                fetchAccounts(true); //load data from latest fetch..
            }
        }else {
            fetchAccounts(true); //load data from latest fetch..
        }
    }


    private void setZonesAdaptor(Account ac)
    {
        try {
            // A new adapter is built for every account load, so zone rows never mix two accounts;
            // any failure is only printed and the old adapter stays on screen.
            mZones = ac.getZones();
            mZoneAdapter = new WasteZoneAdaptor(this);
            mZoneAdapter.setData(mZones);
            mZoneAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter va, Bundle rowData) {
                    onListItemClick(va, rowData);
                }
            });
            wasteZoneSelection.setAdapter(mZoneAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onListItemClick(ViewAdapter source, Bundle rowData) {
        try{
            // The row bundle carries its zone under "data"; it is stored before the login check so
            // the broadcast path can reuse it.
            selected_address_zone = (WasteAddressZone) rowData.getSerializable("data");
            boolean islogin = AppPreference.getInstance(getContext()).isUserLogin();
            if(!islogin) {
                //not logged in << redirect to login >> specific to fragment and action
                ((MainActivity)getActivity()).startLoginActivityForMenuItem("WASTE_CALENDAR_FRAGMENT", false);
            }else {
                userLoggedIn();
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    private void userLoggedIn(){
        if(selected_address_zone !=  null){
            if(selected_address != null) {
                openNotificationPreferencesPage(selected_address, selected_address_zone, true);
            }
        }
    }

    private void updateHeader() {
        try {
            // An empty parent_name falls back to the default waste schedule title.
            if (Constants.parent_name.length() == 0) {
                MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.waste_schedule));
            } else {
                MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            }
            MainActivity.instance.showHideDrawer(false);
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.primary));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);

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


    private  void openAddWasteAddressScreen(Boolean isFromMenu){
        try{
            // Replacing the arguments with only "exit" throws away "FROM_MENU" and "new_account",
            // so loadData pops this fragment once the flow returns.
            if(isFromMenu) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("exit", true);
                setArguments(bundle);
            }

            RaiLocation_Fr rList = new RaiLocation_Fr();
            // These global flags are set for RaiLocation_Fr before it is created.
            Constants.goto_Addnotes = false;
            Constants.isLocation_required = true;
            Bundle args = new Bundle();
            args.putString("from", "WASTE_CALENDAR_FRAGMENT");
            // Passes the simple class name, "WasteCalendarFragment", so the add-address flow knows
            // which screen to come back to.
            args.putString("flowEndFragment", this.getClass().getSimpleName()); //after success return to this screen..

            rList.setArguments(args);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, rList);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }catch (Exception e){
            Print.printMessage(e);
        }
    }


    private void openNotificationPreferencesPage(Account address, WasteAddressZone zone, boolean isEditMode) {
        try{
            NotificationPreferencesFragment notifFragment = new NotificationPreferencesFragment();
            Bundle bundle = new Bundle();
            if (address != null) {
                bundle.putSerializable("account", address);
            }
            if(zone != null){
                bundle.putSerializable("zone", zone);
            }
            // Marks exactly the zones whose waste_calendar_id matches the tapped zone, ignoring
            // case; the last match sets zone_index, and with no match the index stays 0. Example:
            // ids [x, y, z] with tapped y gives zone_index 1.
            int selectedZoneIndex = 0;
            for(int i=0; i< address.getZones().size(); i++){
                address.getZones().get(i).setSelected(false);
                if(address.getZones().get(i).getWaste_calendar_id().equalsIgnoreCase(zone.getWaste_calendar_id())){
                    selectedZoneIndex = i;
                    address.getZones().get(i).setSelected(true);
                }
            }
            bundle.putInt("zone_index", selectedZoneIndex);
            Bundle argu = getArguments();
            // A forwarded flowEndFragment takes precedence, so edit mode only sets the action when
            // no flow end is given.
            if(argu != null && argu.containsKey("flowEndFragment")) {
                bundle.putString("flowEndFragment", argu.getString("flowEndFragment"));
            } else if (isEditMode){
                bundle.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
            }

            notifFragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, notifFragment);
            fragmentTransaction.addToBackStack( null );
            fragmentTransaction.commit();
        }catch (Exception e){
            Print.printMessage(e);
        }
    }


    private void init() {
        view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
        view.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
        view.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

        wasteAccountSelector = view.findViewById(R.id.wasteAccountSelector);
        // While the global add-address-from-profile flag is set, the address cannot be changed
        // from this screen.
        if(Constants.IS_FROM_FRAG_PROFILE_ADD_ADDRESS){
            wasteAccountSelector.setEnabled(false);
        }else {
            wasteAccountSelector.setEnabled(true);
        }

        wasteAccountSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount();
            }
        });
    }

    private void loadAccount(int index){
        // With no accounts at all, the add-address screen opens with "exit" set, so this fragment
        // leaves once that flow finishes.
        if(wasteAccountList.size() == 0){
            openAddWasteAddressScreen(true); //no accounts --> open add address page
            return;
        }

        if(index < 0){
            index = 0;
        }
        // An index beyond the list loads nothing and keeps the previous selection; for example
        // index 5 with three accounts returns here.
        if(index >= wasteAccountList.size()){
            return;
        }


        wasteAccountSelector.setText(wasteAccountList.get(index).getFullAddress());
        selectAccountIndex = index;
        setZonesAdaptor(wasteAccountList.get(index));
        selected_address = wasteAccountList.get(index);
        // The zone is cleared because a zone chosen under the previous account does not belong to
        // the new one.
        selected_address_zone = null;
    }

    private void fetchAccounts(Boolean forceFetch) {
        // The controller is created here because getWebUserAccounts uses it right after.
        getAccountUserAPIController = GetAccountUserAPIController.newInstance(getContext());
        wasteAccountList = AppPreference.getInstance(getContext()).getWasteAccounts();

            // loadData always passes true, so from there the web request is always attempted, even
            // though the stored list has already been assigned to wasteAccountList.
            if (!forceFetch && wasteAccountList != null && wasteAccountList.size() != 0) {
                loadAccount(selectAccountIndex);
            } else {
                getWebUserAccounts();
            }
    }

    private void getWebUserAccounts() {
        boolean islogin = AppPreference.getInstance(getContext()).isUserLogin();
        // Without a login no request is made, and wasteAccountList keeps the stored value without
        // anything being loaded into the view.
        if(!islogin){
            return;
        }
        GetAccountUserAPIController.waste_account_only = true;
        getAccountUserAPIController.postData();
        getAccountUserAPIController.startWebService(new WebControllerCallback<HashMap<String, ArrayList<Account>>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(HashMap<String, ArrayList<Account>> _results) {
                dismissProgressDialog();
                if (_results != null) {
                    // Web results are keyed by account type; only the "WA" list is used here.
                    wasteAccountList = _results.get("WA");

                    // keep the previously selected address selected
                    if(selected_address != null) {
                        for(int i = 0; i< wasteAccountList.size(); i++){
                            // Matches by trimmed full address, ignoring case. Example: " 12 Main
                            // St" matches "12 main st". With no match, selectAccountIndex keeps
                            // its old value and loadAccount bounds-checks it.
                            if(wasteAccountList.get(i).getFullAddress().trim().equalsIgnoreCase(selected_address.getFullAddress().trim())){
                                selectAccountIndex = i;
                                break;
                            }
                        }
                    }
                    loadAccount(selectAccountIndex);
                }
            }

            @Override
            public void postFail(APIController controller, String message) {
                // Failures only close the dialog; the list and selection stay as they were.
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
        });
    }


    private void selectAccount() {
        List<String> filterOptions = new ArrayList<>();
        // Row 0 is the add-address entry, so each account sits one position later than its index
        // in wasteAccountList.
        filterOptions.add("+ " +  getString(R.string.add_address_underlined));
        for(int i =0; i< wasteAccountList.size(); i++){
            filterOptions.add(wasteAccountList.get(i).getFullAddress());
        }

        // selectAccountIndex + 1 highlights the current account in the shifted list.
        WasteAccountSelectFragment bottomSheetOptionDialogFragment = WasteAccountSelectFragment.newInstance(selectAccountIndex+1, filterOptions, new WasteAccountSelectFragment.OptionSelectListener() {
            @Override
            public void filterOptionSelected(String s, int i) {
                if(i == 0){
                    // Called with false so the current arguments stay and this fragment is shown
                    // again after the address is added.
                    openAddWasteAddressScreen(false);
                } else {
                    wasteAccountSelector.setText(s);
                    // Example: tapping row 2 selects account index 1.
                    selectAccountIndex = i - 1;
                    loadAccount(selectAccountIndex);
                }
            }
        });
        bottomSheetOptionDialogFragment.show(getChildFragmentManager(), "Bottom Sheet Dialog Fragment");

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here in case the fragment is destroyed without onDestroyView having
        // removed the receiver.
        unregisterBroad();
    }

    private void unregisterBroad(){
        try{
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }catch (Exception e){
            // receiver may already be unregistered
        }
    }
}
