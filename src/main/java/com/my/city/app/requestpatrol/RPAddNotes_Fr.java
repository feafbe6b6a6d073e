/*
 * Collects a free-text note for a request patrol, sends the whole request to the server once the
 * user confirms, and then offers to go to the request list, start a new request or return to the
 * dashboard. The RequestPatrol arrives serialized in the arguments under "data". The submit button
 * opens a confirmation dialog, and confirming calls submitData, which writes the trimmed note into
 * the request, posts the built JSON and shows a progress dialog that the callbacks close. The
 * response code picks the success or failure dialog, and its three buttons share the isBtClicked
 * guard, so only the first tap in each dialog acts.
 */
package com.my.city.app.requestpatrol;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeSevenFragment;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.HomeVerticalNewFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SubmitRPRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import org.json.JSONObject;

public class RPAddNotes_Fr extends BaseFragment implements View.OnClickListener {


    /**
     * v is the fragment's root view, kept so that init can look up its children.
     */
    private View v, submitBT;
    private RequestPatrol requestPatrol;
    private CustomTextView tv_notesLabel;
    private EditText edt_addNotes;
    /**
     * Set by the first tap on any button of the result dialog and reset each time that dialog is
     * built, so a second quick tap on the same button or another one does nothing.
     */
    boolean isBtClicked = false;
    private String timeStamp = "";
    /**
     * Menu id copied from the incoming request and passed on when a new request form is opened.
     */
    private String mMenuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs a "data" argument that holds a RequestPatrol; without one this line throws and the
        // fragment cannot be created.
        requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
        mMenuId = requestPatrol.getMenuId();
        // Clears any note left on the request object, so a note is sent only if it is typed on
        // this screen.
        requestPatrol.setAddNote("");
    }

    /**
     * Inflate layout on view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_add_note, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        v = view;
        // init must run before setData, because setData attaches the listener to the button that
        // init looks up.
        init();
        setData();
    }

    private void init() {
        edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);
        tv_notesLabel = (CustomTextView) v.findViewById(R.id.tv_notesLbl);

        submitBT = v.findViewById(R.id.rai_submitBt);
    }

    private void setData() {
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rai_submitBt:
                validateData();
                break;
        }
    }


    private void validateData() {
        try {
            // Submission starts only from onConfirm; cancelling leaves the note unsent and the
            // screen unchanged.
            showConfirmationDialog(getString(R.string.txt_want_submit), new OnConfirmationListener() {
                @Override
                public void onConfirm() {
                    try {
                        submitData();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void submitData() {
        try {
            // The note is read on each call, so "Try again!" resends whatever the field holds at
            // that moment.
            requestPatrol.setAddNote(edt_addNotes.getText().toString().trim());
            try {
                SubmitRPRequestAPIController mSubmitReqAPIController
                        = SubmitRPRequestAPIController.getController(getActivity());
                // The progress dialog is shown before the network check and closed again on the
                // offline path and on any exception in this block, so it is not left open when no
                // request goes out.
                showProgressDialog();
                // The request body is the JSON built from the RequestPatrol, sent as the
                // "POST_JSON" part.
                mSubmitReqAPIController.addPart("POST_JSON", requestPatrol.createRPSubmitRequest(getActivity()).toString());
                mSubmitReqAPIController.setWebControllerCallback(getSubmitRPRequestAPICallback());
                // When offline, nothing is sent and the user only sees a toast.
                if (Tools.isNetworkConnectionAvailable(getActivity())) {
                    mSubmitReqAPIController.postData().startWebService();
                } else {
                    dismissProgressDialog();
                    Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                }
            } catch (Exception e1) {
                Print.log(e1);
                dismissProgressDialog();
            }
        } catch (Exception e) {
            try {
                Print.log(e);
            } catch (Exception ex) {
                Print.log(ex);
            }
        }
    }

    /**
     * Each callback path ends the progress dialog. Success does so inside
     * parseSubmitRPRequestResponse after showing the result, the failure paths close it directly,
     * and pre does nothing.
     */
    private WebControllerCallback getSubmitRPRequestAPICallback() {
        WebControllerCallback<String> webControllerCallback = new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String content) {
                parseSubmitRPRequestResponse(content);
            }

            @Override
            public void postFail(APIController apiController, String err_message) {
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
        return webControllerCallback;
    }

    private void parseSubmitRPRequestResponse(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing response_code counts as "0", which means success. For example,
            // {"response_message":"Saved"} shows the success dialog with "Saved", while
            // {"response_code":"1"} shows the failure dialog. A parse error is only logged and
            // closes the progress dialog, and no result dialog appears.
            if (jsonObject.optString("response_code", "0").equalsIgnoreCase("0")) {
                showSuccessDialog(true, jsonObject.optString("response_message", ""));
            } else {
                showSuccessDialog(false, jsonObject.optString("response_message", ""));
            }
            dismissProgressDialog();
        } catch (Exception e) {
            Print.log(e);
            dismissProgressDialog();
        }
    }

    private void showSuccessDialog(final boolean isSuccess, String content) {
        final String contentMessage = content;
        // Builds a full-screen translucent dialog with no title from rai_confirmation_dialog.
        // Success and failure use this same layout with different texts and button actions.
        final Dialog confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.rai_confirmation_dialog);

        CustomTextView tv_title = (CustomTextView) confirmDialog.findViewById(R.id.dialogHeader);
        CustomTextView tv_subTitle = (CustomTextView) confirmDialog.findViewById(R.id.message_Title);
        tv_subTitle.setVisibility(View.GONE);
        WebView webView = (WebView) confirmDialog.findViewById(R.id.webview);
        final CustomTextView tv_message = (CustomTextView) confirmDialog.findViewById(R.id.message_body);

        final CustomTextView btn_cancel = (CustomTextView) confirmDialog.findViewById(R.id.rai_cancel_Bt);
        final CustomTextView btn_ok = (CustomTextView) confirmDialog.findViewById(R.id.rai_new_report);
        final CustomTextView btn_finish = (CustomTextView) confirmDialog.findViewById(R.id.rai_finish_Bt);

        tv_title.setText("Request Patrol");
        tv_title.setSingleLine(true);

        // On success the server message becomes the web view's HTML. On failure the body text and
        // button labels change, and the web view shows the fixed word "Alert!" in place of the
        // server message.
        if (isSuccess) {
            timeStamp = "";
            content = contentMessage;
        } else {
            tv_message.setText("Report Submission Failed");
            btn_cancel.setText("Close");
            btn_ok.setText("Try again!");
            content = "Alert!";
        }

        // The web view is made visible only when there is text for it; an empty success message
        // leaves it as the layout sets it.
        if (content != null && content.length() > 0) {
            webView.loadDataWithBaseURL(null, Functions.getHtmlData(content, false, true, "-1"), "text/html", "UTF-8", null);
            webView.setVisibility(View.VISIBLE);
        }
        // In valet mode the word "report" in the message body is changed to "request".
        // String.replace is case-sensitive, so only the lowercase form is changed.
        if (Utils.isValet_Menu) {
            String messageBody = tv_message.getText().toString().replace("report", "request");
            tv_message.setText(messageBody);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, Cancel closes the dialog and pops back out of the request flow; on
                // failure it closes the dialog and clears timeStamp.
                if (!isBtClicked) {
                    isBtClicked = true;
                    if (isSuccess) {
                        confirmDialog.dismiss();

                        goToMyReport();
                    } else {
                        timeStamp = "";
                        confirmDialog.dismiss();
                    }
                }
            }

        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBtClicked) {
                    isBtClicked = true;

                    // The dialog closes before any navigation. On success this pops the request
                    // flow and then opens a fresh basic-info form; on failure it calls submitData
                    // again with the same request.
                    confirmDialog.dismiss();
                    if (isSuccess) {
                        goToMyReport();
                        openCreateNewRequest();
                    } else {
                        submitData();
                    }
                }
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBtClicked) {
                    isBtClicked = true;

                    confirmDialog.dismiss();
                    // Finish leaves the request flow and returns to the dashboard.
                    goToDashBoard();
                }
            }
        });
        // Reset after the buttons are wired, so the guard set in an earlier dialog, for example
        // before a retry, does not block this one.
        isBtClicked = false;
        // The accessibility description joins the web view's text, with HTML tags stripped, and
        // the message body text.
        tv_message.setContentDescription(Html.fromHtml(content).toString() + "\n" + tv_message.getText());
        confirmDialog.show();
    }

    private void openCreateNewRequest() {
        // The new form is tagged "MyRequestPatrolRequestFragment", the same tag goToMyReport pops
        // to. It is added to the back stack and committed with state loss allowed, so the commit
        // still runs after state has been saved.
        FragmentTransaction selectReportFragmentTransaction = getFragmentManager().beginTransaction();
        RequestPatrolBasicInfoFragment requestNewPatrolFragment = new RequestPatrolBasicInfoFragment();

        Bundle bundle = new Bundle();
        // Arguments for the new form: the header is not updated, and it keeps the same menu id as
        // this request.
        bundle.putBoolean("updateHeader", false);
        bundle.putString("menu_id", mMenuId);
        requestNewPatrolFragment.setArguments(bundle);

        selectReportFragmentTransaction.replace(R.id.content_frame, requestNewPatrolFragment, "MyRequestPatrolRequestFragment");
        selectReportFragmentTransaction.addToBackStack(null);
        selectReportFragmentTransaction.commitAllowingStateLoss();
    }

    private void goToDashBoard() {

        // When there is only a single such menu, MainActivity may open it itself; if that call
        // reports success, nothing else here runs.
        if (Constants.isOnlySingleRAIMenu && MainActivity.instance != null) {

            boolean status = MainActivity.instance.openSingleDashboardMenu();
            if (status) return;
        }

        // Uses the activity's fragment manager, not this fragment's, and notes the fragment
        // currently in content_frame before the back stack is popped.
        FragmentManager mFragmentManager = MainActivity.instance.getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.content_frame);

        FragmentTransaction selectReportFragmentTransaction = mFragmentManager.beginTransaction();


        // Pops back to the first back-stack entry inclusive, which empties the stack; when there
        // are no entries, the plain popBackStack has nothing to pop.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            mFragmentManager.popBackStack();
        }

        // The saved dashboard type chooses the home fragment and its background. Types 1 to 3 use
        // images, types 4 to 7 use a transparent background, and any other value falls back to
        // type 1.
        switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
            case 1:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeFragment());
                break;

            case 2:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeVerticalFragment());
                break;

            case 3:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                break;

            case 4:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeFourFragment());
                break;

            case 5:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeFiveFragment());
                break;

            case 6:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeSixFragment());
                break;

            case 7:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeSevenFragment());
                break;


            default:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                selectReportFragmentTransaction.replace(R.id.content_frame, new HomeFragment());
                break;
        }

        selectReportFragmentTransaction.commitAllowingStateLoss();
        selectReportFragmentTransaction.remove(fragment);

        // The header views are static fields of MainActivity. They are reset on the UI thread to
        // the dashboard look: clear background, hidden phone and back buttons, an empty title and
        // the city number shown.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                Utils.setCityNumber(MainActivity.btn_city_no, true);
                MainActivity.actionbar_tv_title.setText("");
                MainActivity.instance.callHeader_HideShow();
            }
        });

    }

    private void goToMyReport() {
        try {
            // Pops every entry down to and including the one tagged
            // "MyRequestPatrolRequestFragment"; any error is only logged.
            getFragmentManager().popBackStack("MyRequestPatrolRequestFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            Print.log(e);
        }
    }


}
