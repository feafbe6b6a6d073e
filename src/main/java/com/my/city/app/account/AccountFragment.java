/*
 * Shows the user's utility ("UB") or waste ("WA") accounts in a swipeable list, with the type
 * taken from the fragment arguments. The list starts from the accounts passed in the arguments.
 * Later loads come from the server when online, or from the AppPreference cache otherwise. Every
 * load goes through notifiyUserAccountAdapter, which replaces the list when INDEX is 0 and appends
 * otherwise. Swiping a row left removes it at once and asks for confirmation. On confirm, UB
 * accounts go to the remove API and other types to the delete API. A cancel or any failed call
 * puts the row back at its old position. Tapping a row opens the matching edit screen, and
 * pull-to-refresh resets INDEX and reloads.
 */
package com.my.city.app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.adapter.UserAccountAdapter;
import com.my.city.app.account.adapter.UserAccountInfoViewHolder;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.DeleteUserAccountAPIController;
import com.my.city.app.apicontroller.FetchUserAllAccountAPIController;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.RemoveUserAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.EndLessScroll;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.RecyclerItemTouchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Vertical list of account rows. It must have a LinearLayoutManager (set in initUI) because
     * the load-more listener casts to that type.
     */
    private RecyclerView mListView;
    private UserAccountAdapter mUserAccountAdapter;
    /**
     * Rows shown by the adapter. It starts empty, is replaced by the "data" argument in initData,
     * then is cleared or extended by notifiyUserAccountAdapter and edited by the edit-screen
     * callbacks.
     */
    private ArrayList<Account> mUserAccountList = new ArrayList<>();
    private EndLessScroll endlessScroll;
    /**
     * Offset for the next load. 0 means the next result replaces the list; any other value means
     * it is appended. Refresh sets it to 0, and load-more sets it to the current row count.
     */
    private int INDEX = 0;
    /**
     * Read only after a null check. When it is set, its has-more and running flags gate load-more,
     * and its call-attempt count is reset after each list update.
     */
    private FetchUserAllAccountAPIController allAccountsAPIController;
    private static final String PAGE_TITLE_UTILITY = "Utility Accounts";
    private static final String PAGE_TITLE_WASTE = "Waste Accounts";
    /**
     * Chooses the map entry, the cache and the toolbar title. Any value other than "WA" is handled
     * as UB when loading data.
     */
    private String accountType = "UB"; //UB - utility , WA - waste

    /**
     * Static, so it holds the layout of the most recently created view. Both refresh methods stop
     * its spinner through this field.
     */
    public static SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Arguments are read here, before any view exists, so accountType and the first list are ready
     * when onViewCreated builds the adapter and toolbar.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        try {
            // If there are no arguments, the call throws and the exception is caught, which keeps
            // the defaults "UB" and an empty list.
            accountType = getArguments().getString("account_type", "UB");
            mUserAccountList = (ArrayList<Account>) getArguments().getSerializable("data");
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_account_page, null);
    }

    /**
     * The order matters. initUI must set mListView and its layout manager first, and the adapter
     * must be created before setUserAccountAdapter attaches it. No fetch starts here, so the rows
     * come from the arguments until a refresh.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        updateToolbarUI();
        createAccountAdapterIfRequired();
        setUserAccountAdapter();
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a 2-second delay, reloads when either flag shows the user came back from the
        // notification-preference or UB edit screen. Only the notification flag is cleared before
        // reloading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Constants.IS_LAST_FRAG_NOTIFICATION_PREF||Constants.IS_LAST_FRAG_EDIT_UB_INFO_FRAG) {
                    Constants.IS_LAST_FRAG_NOTIFICATION_PREF = false;
                    onRefreshFromOutside();
                }
            }
        }, 2000);

    }

    /**
     * Loads only when there is nothing to show, meaning the list is null or empty. A list that
     * already has rows is left alone.
     */
    private void fetchAllAccountsIfRequired(final boolean showProgress) {
        try {
            if (mUserAccountList == null || (mUserAccountList != null && mUserAccountList.size() == 0)) {
                fetchAllAccounts(showProgress);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Sets up paging. A page is requested only when the controller exists, reports more data and
     * is not already running. INDEX is set to the current size so new rows are appended; for
     * example, with 20 rows INDEX becomes 20 and the next page lands after row 19.
     */
    private void setLoadMoreListener() {
        try {
            endlessScroll = new EndLessScroll((LinearLayoutManager) mListView.getLayoutManager()) {
                @Override
                public void onLoadMore(int i, int totalItemsCount, RecyclerView view) {
                    try {
                        if (allAccountsAPIController != null && allAccountsAPIController.isHasMore() && !allAccountsAPIController.isWebServiceRunning()) {
                            INDEX = mUserAccountList.size();
                            fetchAllAccounts(true);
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

    /**
     * Picks the source by connectivity: the server when online, the local cache when offline. Each
     * path shows and dismisses its own progress dialog.
     */
    private void fetchAllAccounts(final boolean showProgress) {
        try {
            if (Constants.isOnline(getContext())) {
                fetchUBUserAccounts();
            } else {
                fetchDataFromCache();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The server returns a map from account type to account list. Only the entry for the current
     * accountType is pushed to the adapter, with "WA" picking the waste list and anything else the
     * UB list.
     */
    private void fetchUBUserAccounts() {
        final GetAccountUserAPIController getAccountUserAPIController = GetAccountUserAPIController.newInstance(getContext());
        getAccountUserAPIController.postData();
        getAccountUserAPIController.startWebService(new WebControllerCallback<HashMap<String, ArrayList<Account>>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(HashMap<String, ArrayList<Account>> hashMap) {
                dismissProgressDialog();
                // A null map leaves the current rows untouched.
                if (hashMap != null) {
                    if (accountType.equalsIgnoreCase("WA")) {
                        notifiyUserAccountAdapter(hashMap.get("WA"));
                    } else {
                        notifiyUserAccountAdapter(hashMap.get("UB"));
                    }
                }
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                // On failure, shows the server message and then falls back to the cached accounts
                // of the same type.
                dismissProgressDialog();
                showToast(response_message);
                fetchDataFromCache();
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                fetchDataFromCache();
            }

            @Override
            public void onTokenExp() {
                // Token expiry only closes the dialog. The list keeps whatever rows it had.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reads the cached list for the current type off the main thread. onPostExecute then hands it
     * to the adapter on the main thread.
     */
    private void fetchDataFromCache() {
        new AsyncTask<Void, Void, ArrayList<Account>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected ArrayList<Account> doInBackground(Void... voids) {
                if (accountType.equalsIgnoreCase("WA")) {
                    return AppPreference.getInstance(getContext()).getWasteAccounts();
                } else {
                    return AppPreference.getInstance(getContext()).getUBAccounts();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Account> list) {
                dismissProgressDialog();
                notifiyUserAccountAdapter(list);
                // The "no internet" toast appears only when the cache is empty and the device is
                // still offline. A non-empty cache is shown silently.
                if (list.size() == 0 && getActivity() != null && !Constants.isOnline(getActivity())) {
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            }
        }.execute();
    }

    /**
     * Merges a loaded page into the rows. With INDEX 0 the list is cleared first, so 5 old rows
     * plus 3 loaded ones become 3; with INDEX 5 they become 8. A null page makes addAll throw;
     * that exception is logged, and any clear that already ran stays in effect.
     */
    private void notifiyUserAccountAdapter(List<Account> dataList) {
        try {
            if (INDEX == 0) {
                mUserAccountList.clear();
            }
            mUserAccountList.addAll(dataList);
            mUserAccountAdapter.notifyDataSetChanged();

            if (allAccountsAPIController != null) {
                allAccountsAPIController.resetCallAttempt();
            }
        } catch (Exception e) {
            Print.log(e);
        } finally {
            // Runs on every path, so the dialog opened by a fetch is closed even when the merge
            // throws.
            dismissProgressDialog();
        }
    }

    private void setUserAccountAdapter() {
        try {
            // Attaches the adapter only once per view, so a RecyclerView that already has an
            // adapter is not reset.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mUserAccountAdapter);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The adapter lives in a field, so it survives view re-creation and is built only once. Row
     * interactions are routed to onListItemClick.
     */
    private void createAccountAdapterIfRequired() {
        try {
            if (mUserAccountAdapter == null) {
                mUserAccountAdapter = new UserAccountAdapter(this);
                mUserAccountAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                    @Override
                    public void onInteraction(ViewAdapter sender, Bundle bundle) {
                        onListItemClick(sender, bundle);
                    }
                });
                mUserAccountAdapter.setData(mUserAccountList);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * The bundle carries "data" (the account), "action" and "pos". "remove" sends UB accounts to
     * the remove API and any other type to the delete API. Any other action opens the editor for
     * UB or WA accounts, and other types do nothing. A missing action throws and is caught.
     */
    private void onListItemClick(ViewAdapter sender, Bundle bundle) {
        try {
            Account account = (Account) bundle.getSerializable("data");
            String action = bundle.getString("action");
            int itempos = bundle.getInt("pos");
            if (action.equalsIgnoreCase("remove")) {
                if (account.getAccountType().equalsIgnoreCase("UB")) {
                    removeUserAccount(bundle);
                } else {
                    deleteUserAccount(bundle);
                }
            } else {
                if (account.getAccountType().equalsIgnoreCase("UB")) {
                    openUtilityEditAccount(account, itempos);
                } else if (account.getAccountType().equalsIgnoreCase("WA")) {
                    openWasteAccountFragment(account, true, itempos);
                }
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Deletes by account type and identifier. The callback is set before startWebService so pre()
     * can show the dialog. On success the target fragment, if one exists, gets onActivityResult
     * with RESULT_OK. Any failure puts the row back at posNumber.
     */
    private void deleteUserAccount(Bundle bundle) {
        try {
            final Account account = (Account) bundle.getSerializable("data");
            // This local accountType shadows the field and holds the row's own type.
            String accountType = account.getAccountType();
            String accountId = account.getAccountIdentifier();
            final int posNumber = bundle.getInt("pos");
            DeleteUserAccountAPIController controller = DeleteUserAccountAPIController.getController(getContext());
            controller.postData(accountType, accountId);
            controller.setWebControllerCallback(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String responseMessage) {
                    try {
                        Functions.showToast(getContext(), responseMessage);
                        dismissProgressDialog();
                        Fragment fragment = getTargetFragment();
                        if (fragment != null) {
                            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), response_message);
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.no_internet));
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.something_wrong));
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }
            });
            controller.startWebService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Removes by account number only. On success it only shows the message and does not notify the
     * target fragment. Failure, network error and token expiry each restore the row.
     */
    private void removeUserAccount(Bundle bundle) {
        try {
            final Account account = (Account) bundle.getSerializable("data");
            final int posNumber = bundle.getInt("pos");
            String accountNumber = account.getAccountNumber();
            RemoveUserAccountAPIController controller = RemoveUserAccountAPIController.getController(getContext());
            controller.postData(accountNumber);
            controller.setWebControllerCallback(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    showProgressDialog();
                }

                @Override
                public void postSuccess(String response_message) {
                    try {
                        Functions.showToast(getContext(), response_message);
                        dismissProgressDialog();
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    dismissProgressDialog();
                    // Shows the fixed text "fail" here instead of the server message.
                    Functions.showToast(getContext(), "fail");
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.no_internet));
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    Functions.showToast(getContext(), getString(R.string.something_wrong));
                    restoreDeletedRowItem(mUserAccountAdapter, account, posNumber);
                }
            });
            controller.startWebService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Opens the waste account screen with the account, a fixed "from" marker and the row position,
     * stored as a boxed Integer. A "flowEndFragment" argument is passed on when present. Otherwise
     * the edit-preferences action is added only when the call comes from this page.
     */
    private void openWasteAccountFragment(Account account, boolean isFromAcountPage, int posNumber) {
        try {
            WasteAccountAddressFragment fragment = new WasteAccountAddressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            bundle.putString("from", "EDIT_WASTE_ACCOUNT_FRAGMENT");
            bundle.putSerializable("pos", posNumber);
            Bundle args = getArguments();
            if (args != null && args.containsKey("flowEndFragment")) {
                bundle.putString("flowEndFragment", args.getString("flowEndFragment"));
            } else {
                if (isFromAcountPage) {
                    bundle.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
                }
            }

            // Forwards this fragment's target, with request code 901, so the next screen can
            // report back to the same fragment.
            if (getTargetFragment() != null) {
                fragment.setTargetFragment(getTargetFragment(), 901);
            }
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Opens RaiLocation_Fr for a waste account. Its callback removes the row at the "pos" it
     * returns and swallows any error, such as a position out of range.
     */
    private void openWastAccountEditPage(Account account, int posNumber) {
        RaiLocation_Fr address_fragment = new RaiLocation_Fr();
        address_fragment.setCallback(new Callback<Bundle>() {
            @Override
            public void reply(Bundle position) {
                try {
                    mUserAccountList.remove(position.getInt("pos"));
                    mUserAccountAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

        });
        if (getTargetFragment() != null)
            address_fragment.setTargetFragment(getTargetFragment(), 901);
        // These shared flags are set before the screen opens so the next screen can read them.
        Constants.goto_Addnotes = false;
        Constants.isLocation_required = true;
        Bundle b = new Bundle();
        b.putString("from", "EDIT_WASTE_ACCOUNT_FRAGMENT");
        b.putSerializable("account", account);
        b.putSerializable("pos", posNumber);
        address_fragment.setArguments(b);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, address_fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the UB edit screen. Its callback removes the row at the captured pos, whatever status
     * it receives, and ignores any exception.
     */
    private void openUtilityEditAccount(Account account, final int pos) {
        try {
            EditUtilityAccountInfoFragment fragment = new EditUtilityAccountInfoFragment();
            if (getTargetFragment() != null) {
                fragment.setTargetFragment(getTargetFragment(), 901);
            }
            fragment.setCallback(new Callback<Integer>() {
                @Override
                public void reply(Integer status) {
                    try {
                        mUserAccountList.remove(pos);
                        mUserAccountAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });

            Bundle args = new Bundle();
            args.putSerializable("account", account);
            args.putSerializable("pos", pos);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(View rootView) {
        try {
            mListView = rootView.findViewById(R.id.listview);
            // Stored in the static field so both refresh methods can stop the spinner.
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mListView.setLayoutManager(linearLayoutManager);

            // Swiping a row left removes it and asks for confirmation before deleting the account
            ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new
                    RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT,
                    new RecyclerItemTouchHelper.RecyclerItemTouchHelperListener() {
                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
                            try {
                                if (viewHolder instanceof UserAccountInfoViewHolder) {
                                    // Reads the account before removeItem so the same object can
                                    // be restored later. The adapter position picks the row, while
                                    // the listener's position is what the dialog uses to restore
                                    // it or send it as "pos".
                                    final Account deletedItem = mUserAccountList.get(viewHolder.getAdapterPosition());
                                    final int deletedIndex = viewHolder.getAdapterPosition();
                                    mUserAccountAdapter.removeItem(deletedIndex);
                                    onItemDelete(deletedItem, position, mUserAccountAdapter);
                                }
                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });
            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(mListView);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * The row is already gone from the adapter when this runs. Confirm sends the delete request,
     * routed by type just as in onListItemClick. Cancel puts the row back at position.
     */
    private void onItemDelete(final Account deletedItem, final int position, final UserAccountAdapter mUserAccountAdapter) {

        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Delete!");
            // Waste accounts are named by their full address in the message, and every other type
            // by its account number.
            if (deletedItem.getAccountType().equalsIgnoreCase("WA"))
                dlg.setMessage(getString(R.string.delete_confirm_msg,deletedItem.getFullAddress()));
            else {
                dlg.setMessage(getString(R.string.delete_confirm_msg,deletedItem.getAccountNumber()));
            }
            dlg.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", deletedItem);
                    bundle.putInt("pos", position);
                    Log.e("TAG", "deletedItem >>>: " + deletedItem.getAccountType() + "," +  deletedItem.getAccountNumber() + "," +  deletedItem.getAccountIdentifier());
                    if (deletedItem.getAccountType().equalsIgnoreCase("UB"))
                        removeUserAccount(bundle);
                    else
                        deleteUserAccount(bundle);

                }

            });
            dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Log.e("TAG", "deletedItem cancle >>>: " + deletedItem.getAccountType() + "," +  deletedItem.getAccountNumber() + "," +  deletedItem.getAccountIdentifier());
                    restoreDeletedRowItem(mUserAccountAdapter, deletedItem, position);
                }
            });
            // Back and outside touches cannot close the dialog, so the removed row must go through
            // either Confirm or Cancel.
            dlg.setCancelable(false);
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Puts the account back into the adapter at its old position and logs any exception.
     */
    private void restoreDeletedRowItem(UserAccountAdapter mUserAccountAdapter, Account deletedItem, int position) {
        try {
            mUserAccountAdapter.restoreItem(deletedItem, position);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Styles the shared toolbar views held by MainActivity. The title is set only for "UB" or
     * "WA", so any other type keeps the previous title. The back arrow goes through the activity's
     * back handling.
     */
    private void updateToolbarUI() {
        try {

            if (accountType.equalsIgnoreCase("UB")) {
                MainActivity.actionbar_tv_title.setText(PAGE_TITLE_UTILITY);
            } else if (accountType.equalsIgnoreCase("WA")) {
                MainActivity.actionbar_tv_title.setText(PAGE_TITLE_WASTE);
            }

            MainActivity.actionbar_tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.instance.showActionBarShadow();
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.showHideDrawer(false);

            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Stops the swipe spinner at once because the fetch shows its own progress dialog. INDEX 0
     * makes the result replace the list.
     */
    public void onRefreshFromOutside() {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            INDEX = 0;
            fetchAllAccounts(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Runs when the user pulls to refresh and works the same way as onRefreshFromOutside.
     */
    @Override
    public void onRefresh() {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            INDEX = 0;
            fetchAllAccounts(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
