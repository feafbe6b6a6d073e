/*
 * Shows the service address of one waste account and whether reminders are on, and lets the user
 * open the notification preferences screen. onCreate sets an empty Account. onViewCreated then
 * replaces it with the "account" argument when present and reads "action" and "zone_index", before
 * initUI fills the views and updateToolbarUI restyles MainActivity's static toolbar views. Tapping
 * the edit button raises a static flag in Constants and pushes NotificationPreferencesFragment
 * onto the back stack with the account. onDestroy hands nav bar icon control back to MainActivity.
 */
package com.my.city.app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.wastercalendar.beans.WasteAddressZone;

import java.util.StringTokenizer;

public class WasteAccountAddressFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Title written into the shared action bar each time updateToolbarUI runs.
     */
    private static final String PAGE_TITLE_WASTE = "Waste Accounts";
    private Account account;
    private String action;
    TextView txt_Address, btn_edit_notification, txt_notification_enable_disable;
    ImageView ic_notification_on, ic_notification_off;
    StringTokenizer st;
    String type;
    /**
     * Starts at -1; onViewCreated sets it to 0, or to the "zone_index" argument when arguments
     * exist.
     */
    private int selectedCalendarIndex = -1;
    WasteNotificationInfo wasteNotificationInfo;
    WasteAddressZone zone;
    public WasteAccountAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default empty account, so initUI still has an object when the arguments carry no
        // "account".
        account = new Account();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waset_account_intermediate, container, false);
        // Consumes only the ACTION_DOWN of the back key; ACTION_UP and every other key return
        // false and pass on as usual.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Reset to 0 before reading arguments, so a null bundle leaves 0 rather than -1.
        selectedCalendarIndex = 0;

        if (bundle != null) {
            if (bundle.getSerializable("account") != null) {
                account = (Account) bundle.getSerializable("account");
            }
            // An empty or absent "action" string is ignored and the field keeps its previous
            // value.
            if (!TextUtils.isEmpty(bundle.getString("action"))) {
                action = bundle.getString("action");
            }
			selectedCalendarIndex = bundle.getInt("zone_index", 0);
        }
        // Any exception from initUI is logged and printed, so updateToolbarUI still runs and the
        // page shows, possibly only partly filled.
        try {
            initUI(view);
        } catch (Exception e) {
              Log.e("TAG", "onViewCreated: "+e );
            Print.printMessage(e.getMessage());
        }
        updateToolbarUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets MainActivity resume switching nav bar icons on its own once this screen is
        // destroyed.
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_edit_notification) {
                // Static flag set before navigating so later screens can tell the flow started
                // here; nothing in this class clears it.
                Constants.IS_FROM_FRAG_WASTEACCOUNT_ADDRESS = true;
                openNotificationPreferencesPage(account,true);
            }
        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }

    private void initUI(View view) {
        txt_Address = view.findViewById(R.id.txt_Address);

        // Parts are joined with single spaces, e.g. "12 Main St" "Springfield" "IL" "62701" gives
        // "12 Main St Springfield IL 62701"; a null part is printed as "null" by string
        // concatenation.
        txt_Address.setText(account.getServiceAddress() + " " + account.getServiceAddressCity() +
                " " + account.getServiceAddressState() + " " + account.getServiceAddressZip());

        txt_notification_enable_disable = view.findViewById(R.id.txt_notification_enable_disable);
        ic_notification_on = view.findViewById(R.id.ic_notification_on);
        ic_notification_off = view.findViewById(R.id.ic_notification_off);

        btn_edit_notification = view.findViewById(R.id.btn_edit_notification);

        btn_edit_notification.setOnClickListener(this);

        // The indicator switches to "on" when any zone has a non-empty reminder type; later
        // matches only repeat the same settings. If none match, the views keep the state the
        // layout gives them.
        for (int i=0; i<account.getZones().size();i++){
            if(account.getZones().get(i).getPreference().getWasteReminderType().length() > 0){
                ic_notification_on.setVisibility(View.VISIBLE);
                ic_notification_off.setVisibility(View.GONE);
                txt_notification_enable_disable.setText(getString(R.string.push_enable));
            }
        }
    }

    private void updateToolbarUI() {
        try {
            // These toolbar views are static fields of MainActivity; if any step throws, the rest
            // are skipped and the exception is printed.
            MainActivity.actionbar_tv_title.setText(PAGE_TITLE_WASTE);
            MainActivity.actionbar_tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.instance.showActionBarShadow();
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.showHideDrawer(false);
            // The back arrow's listener is replaced every time this page is shown and simply
            // forwards to the activity's back handling.
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openNotificationPreferencesPage(Account account, boolean isEditPressed) {
        try {
            NotificationPreferencesFragment notificationPreferencesFragment = new NotificationPreferencesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            Bundle args = getArguments();
            // A "flowEndFragment" value in this fragment's own arguments wins; the edit action is
            // added only when that key is absent and isEditPressed is true, which onClick always
            // passes.
            if (args != null && args.containsKey("flowEndFragment")) {
                bundle.putString("flowEndFragment", args.getString("flowEndFragment"));
            }else if(isEditPressed){
                bundle.putString("action","EDIT_NOTIFICATION_PREFERENCES");
            }

            notificationPreferencesFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces the content frame and records the transaction on the back stack, so
            // pressing back returns to this screen.
            transaction.replace(R.id.content_frame, notificationPreferencesFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
