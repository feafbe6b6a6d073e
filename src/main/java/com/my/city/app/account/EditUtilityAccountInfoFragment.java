/*
 * Shows one linked utility account read from the fragment arguments and offers two actions:
 * opening its notification preferences and, after a confirmation dialog, removing it through
 * RemoveUserAccountAPIController. A successful removal reports the account's list position to the
 * optional callback and to the target fragment, sets a static flag in Constants and pops the back
 * stack. MainActivity's static toolbar views are set up each time the view is created.
 */
package com.my.city.app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.RemoveUserAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

/** A linked utility account: its number and service address, its notification preferences and removing it from the profile. */
public class EditUtilityAccountInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Required: onViewCreated and both actions read it without a null check, so the arguments must
     * carry it under "account".
     */
    private Account account;
    /**
     * Index of this account in the caller's list; 0 if "pos" is absent.
     */
    private int position;
    /**
     * Defaults to true when the argument is missing, so only an explicit false hides the delete
     * button.
     */
    private boolean doesShowDeleteButton;
    /**
     * Optional; when set, receives position after a successful removal.
     */
    private Callback<Integer> callback;

    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            account = (Account) args.getSerializable("account");
            position = args.getInt("pos");
            doesShowDeleteButton = args.getBoolean("doesShowDeleteButton", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_utility_account_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbarUI();

        CustomTextView tv_accountNumber = view.findViewById(R.id.tv_accountNumber);
        CustomTextView tv_addressLine1 = view.findViewById(R.id.tv_addressLine1);
        CustomTextView tv_addressLine2 = view.findViewById(R.id.tv_addressLine2);
        tv_accountNumber.setText(String.format("Account %s", account.getAccountNumber()));
        tv_addressLine1.setText(account.getServiceAddress());
        // Second address line joins city, state and zip, e.g. Springfield, IL and 62701 give
        // "Springfield, IL 62701".
        tv_addressLine2.setText(String.format("%s, %s %s", account.getServiceAddressCity(),
                account.getServiceAddressState(), account.getServiceAddressZip()));

        view.findViewById(R.id.btn_notificationPreferences).setOnClickListener(this);
        View btn_deleteAccount = view.findViewById(R.id.btn_deleteAccount);
        btn_deleteAccount.setVisibility(doesShowDeleteButton ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is gone; a gone view gets no taps, so
        // removal is reachable only while the button is shown.
        btn_deleteAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_notificationPreferences) {
            openNotificationPreferences();
        } else if (v.getId() == R.id.btn_deleteAccount) {
            // Removal needs confirmation; cancel has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_remove_account)
                    .setMessage(R.string.message_remove_account)
                    .setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeAccount();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
        }
    }

    private void openNotificationPreferences() {
        NotificationPreferencesFragment fragment = new NotificationPreferencesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
        fragment.setArguments(bundle);
        // Replaces the content frame and adds the transaction to the back stack, so Back returns
        // to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void removeAccount() {
        RemoveUserAccountAPIController controller = RemoveUserAccountAPIController.getController(getContext());
        // The account number is the only data sent; it and the callback are both set before
        // startWebService runs the request.
        controller.postData(account.getAccountNumber());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                // The progress dialog shown here is dismissed in each of the four outcome
                // callbacks below.
                showProgressDialog();
            }

            @Override
            public void postSuccess(String responseMessage) {
                dismissProgressDialog();
                showToast(responseMessage);
                // Static flag left set for other code to read; this fragment never clears it.
                Constants.IS_LAST_FRAG_EDIT_UB_INFO_FRAG = true;
                if (callback != null) {
                    // Both the callback and the target fragment hear of the removal before the
                    // back stack is popped.
                    callback.reply(position);
                }
                Fragment targetFragment = getTargetFragment();
                if (targetFragment != null) {
                    targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void postFail(APIController apiController, String responseMessage) {
                dismissProgressDialog();
                showToast(responseMessage);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                // An expired token is reported with the generic error message.
                showToast(getString(R.string.something_wrong));
            }
        });
        controller.startWebService();
    }

    private void updateToolbarUI() {
        // Touches MainActivity's static toolbar views; any exception here is caught and passed to
        // Print.printMessage, so toolbar setup cannot stop the screen from showing.
        try {
            MainActivity.actionbar_tv_title.setText(getString(R.string.ub_account_info));
            MainActivity.actionbar_tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow behaves like the system Back key.
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
