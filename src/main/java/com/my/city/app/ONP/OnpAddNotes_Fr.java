/*
 * Final notes step of a report flow: the user types notes, taps submit, and the code first makes
 * sure the user is logged in, then builds a JSON payload and posts it. The payload combines
 * location and form arrays saved in AppPreference, static selection state in Constants, user and
 * session data, and the notes text. When login is required first, a local broadcast with action
 * "WEB_LOGIN_ONP" comes back and triggers the same submission path. The server's response_code
 * picks a success or failure dialog. Its buttons either clear the shared flow state and leave the
 * screen, or resend the request. City info is loaded in the background into a static list that the
 * login check reads later.
 */
package com.my.city.app.ONP;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SubmitONPRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnpAddNotes_Fr extends BaseFragment implements View.OnClickListener{
    private View v;
    private EditText edtAddNotes;
    private CustomTextView tvNoteslabel;
    /**
     * Guards the result dialog so that only the first button tap acts; it is reset to false each
     * time a dialog is built.
     */
    boolean isBtClicked = false;
    /**
     * Request timestamp in milliseconds as a string, created on the first submit and kept while
     * the user retries; cleared after a success or when a failed dialog is closed with the cancel
     * button.
     */
    private String timeStamp = "";
    /**
     * Categories matching Constants.selCategory_id, read in init; the first entry's autoresponse
     * text is the fallback success message.
     */
    private List<RaiCategory> raiCategories;
    private Dialog confirmDialog;
    private ImageView submitBT;
    /**
     * Static and shared by all instances; written by the background task in fetchCityInfoDetail
     * and read by openLoginActivity when login is not mandatory.
     */
    private static List<CityInfo> cityInfo;
    private BroadcastReceiver mLoginReceiver;
    /**
     * Taken from the fragment arguments and left at 0 when no arguments are given.
     */
    double userLat, userLong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the city info load early so that cityInfo is likely filled by the time the user
        // taps submit.
        fetchCityInfoDetail(getActivity());
        // The receiver is registered once per fragment instance here, not per view, so it stays
        // registered from onCreate until unregisterBroad runs.
        setupBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root view.
        return inflater.inflate(R.layout.onp_submit_notes, null);
    }

    /**
     * The action "WEB_LOGIN_ONP" is the same key passed to the login screens in openLoginActivity,
     * which ties a finished login back to this fragment's submission. Any exception during setup
     * is logged and the fragment works without the receiver.
     */
    private void setupBroadcast() {
        try{
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try{
                        // Exceptions from the submit path are logged here so that a bad payload
                        // cannot crash the broadcast dispatch.
                        validateData();
                    }catch (Exception e) {
                        Print.log(e);
                    }
                }
            };
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_ONP");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,intentFilter);
        }catch (Exception e){
            Print.log(e);
        }
    }

    @Override
    public void onViewCreated ( View view,Bundle savedInstanceState  ) {
        super.onViewCreated(view,savedInstanceState);
        v = view;
        // Without arguments both coordinates keep their default of 0.
        if (getArguments() != null) {
            userLat = getArguments().getDouble("userlat", 0d);
            userLong = getArguments().getDouble("userlong", 0d);
        }
        // init must run before setOnClickListener because the listener is attached to the button
        // that init looks up.
        init ();
        setOnClickListener ();
    }

    private void init(){
        edtAddNotes=(EditText)v.findViewById(R.id.edt_addNotes);
        tvNoteslabel=(CustomTextView) v.findViewById(R.id.tv_notesLbl);
        submitBT=(ImageView)v.findViewById(R.id.rai_submitBt);
        // A read-only database handle is enough because only category rows are queried.
        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        // The category id is formatted into the query template, so an empty selCategory_id (as
        // left by the reset helpers) gives a query for an empty id.
        raiCategories = dbParser.getRaiCategories(String.format(DBParser.getRaiCategory_Some,Constants.selCategory_id));
    }

    private void setOnClickListener(){
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rai_submitBt:
                // Tapping submit never posts directly; it goes through the login check, which
                // calls validateData itself or waits for the login broadcast.
                checkUserLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Single entry point used by the login receiver and openLoginActivity, so both paths submit
     * the same way.
     */
    private void validateData(){
        callSubmit();
    }

    private void callSubmit() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("cityhash_id", Utils.city_UDID);
            jsonObject.put("menu_id",Constants.parent_id);
            jsonObject.put("deviceuid", Constants.android_DeviceId);
            // Keeping the existing timestamp means a retry from the failure dialog sends the same
            // value as the first attempt; a new one is made only when the field is empty.
            if(timeStamp.equalsIgnoreCase("")) timeStamp = System.currentTimeMillis() + "";
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("deviceuid", Constants.android_DeviceId);
            jsonObject.put("device_id", Constants.android_DeviceId);
            // Both branches read the same stored user data; name, email and phone are left out
            // when no user data is stored.
            if(Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()){
                UserInfo userInfo = AppPreference.getInstance(getActivity()).getUserData();
                if(userInfo != null) {
                    jsonObject.put("name", userInfo.getFullName());
                    jsonObject.put("email", userInfo.getEmail());
                    jsonObject.put("phone", userInfo.getPhoneNumber());
                }
            }else{
                UserInfo userInfo = AppPreference.getInstance(getActivity()).getUserData();
                if(userInfo != null) {
                    jsonObject.put("name", userInfo.getFullName());
                    jsonObject.put("email", userInfo.getEmail());
                    jsonObject.put("phone", userInfo.getPhoneNumber());
                }
            }
            // Array positions used: 0 street, 1 second location part, 2 latitude, 3 longitude, 4
            // city, 5 state, 6 zip, so at least seven entries are needed. For example street "Main
            // St" with second part "Unit 2" gives location "Main St Unit 2".
            String[] locationData = AppPreference.getInstance(getActivity()).getONPLocationData();
            jsonObject.put("location", locationData[0] +" "+locationData[1]);
            jsonObject.put("latitude", locationData[2]);
            jsonObject.put("longitude", locationData[3]);

            jsonObject.put("RAI_STREET", locationData[0].toString());
            jsonObject.put("RAI_CITY", locationData[4].toString());
            jsonObject.put("RAI_STATE", locationData[5].toString());
            jsonObject.put("RAI_ZIP", locationData[6].toString());

            // Positions 0, 1, 3, 5, 7, 9 and 10 are read, so the saved form array must hold at
            // least eleven entries.
            String[] formData = AppPreference.getInstance(getActivity()).getONPFormData();
            jsonObject.put("date_of_request", formData[0]);
            jsonObject.put("vin", formData[10]);

            jsonObject.put("vehicle_make", formData[3]);
            jsonObject.put("plate_number", formData[1]);
            jsonObject.put("request_source", "app");
            jsonObject.put("vehicle_model", formData[5]);
            jsonObject.put("plate_state", formData[9]);
            jsonObject.put("vehicle_color", formData[7]);

            jsonObject.put("notes", edtAddNotes.getText().toString());
            jsonObject.put("api_version", "5.6");
            // The web login session wins when login is required, a web session exists and the user
            // is logged in. Otherwise the app session id is sent when one exists and the user is
            // logged in. In all other cases no sessionkey is sent.
            if(AppPreference.getInstance(getActivity()).isHasWebLoginSession() && Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getContext()).isUserLogin()){
                jsonObject.put("sessionkey",AppPreference.getInstance(getContext()).getWebLoginSession());
            }else if(AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()){
                jsonObject.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
            }

            JSONObject subBody = new JSONObject ();
            subBody.put("onp_details",jsonObject);
            String requestUrl = APIConstant.getOnpSubmitAPI();
            call_SubmitAPI(requestUrl, jsonObject);
        }catch(JSONException je){
            Print.log(je);
        }
    }

    private void call_SubmitAPI(String URL, JSONObject requestBody) {
        // The request body is passed as the serialized JSON string, and the callback handles the
        // progress dialog for every outcome.
        SubmitONPRequestAPIController apiController = (SubmitONPRequestAPIController) SubmitONPRequestAPIController.getController(getActivity()).
                postData(requestBody.toString()).setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                // The progress dialog opened here is closed in each of the four other callbacks,
                // so no outcome leaves it on screen.
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String response) {
                MainActivity.dismissProgressDialog();
                // Only a successful transport result reaches parsing; transport failures, network
                // errors and token expiry close the progress dialog without showing a result
                // dialog.
                parseSubmitONPRequestAPIResponse(response);
            }

            @Override
            public void postFail(APIController WC, String response_message) {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }
        });

        // Connectivity is checked after the controller is set up; when offline only a toast is
        // shown and no request starts.
        if(Constants.isOnline(getActivity()))
            apiController.startWebService();
        else
            Functions.showToast(getActivity(),getActivity().getString(R.string.no_internet));
    }

    /**
     Parsing SubmitONPRequestAPIResponse on API Call
     @param result Post Data API Api Response
     **/
    private void parseSubmitONPRequestAPIResponse(String result){
        try{
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObjectResStatus = jsonObject.getJSONObject("response_status");

            // A missing response_code reads as 0. Code 1 shows the success dialog and code 0 shows
            // the failure dialog. Any other code shows neither.
            int statusCode = jsonObjectResStatus.optInt("response_code", 0);
            if(statusCode == 0){
                showSuccessDialog(false);
            }else if(statusCode == 1){
                showSuccessDialog(true);
            }
        }catch(JSONException je){
            // A body that is not valid JSON, or has no response_status object, is treated as a
            // failed submission.
            showSuccessDialog(false);
        }
        // Dismissing again here covers calls that do not come through postSuccess.
        MainActivity.dismissProgressDialog();
    }

    private void showSuccessDialog(final boolean isSuccess) {
        // An open dialog is closed first so that a retry does not stack a second dialog over the
        // first.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new Dialog(getActivity(),  android.R.style.Theme_Translucent_NoTitleBar);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.rai_confirmation_dialog);

        CustomTextView dialogHeader = (CustomTextView) confirmDialog
                .findViewById(R.id.dialogHeader);
        CustomTextView message_Title = (CustomTextView) confirmDialog
                .findViewById(R.id.message_Title);
        message_Title.setVisibility(View.GONE);
        WebView webview = (WebView) confirmDialog
                .findViewById(R.id.webview);
        CustomTextView message_body = (CustomTextView) confirmDialog
                .findViewById(R.id.message_body);
        CustomTextView rai_cancel_Bt = (CustomTextView) confirmDialog
                .findViewById(R.id.rai_cancel_Bt);
        CustomTextView rai_new_report = (CustomTextView) confirmDialog
                .findViewById(R.id.rai_new_report);
        CustomTextView rai_finish_Bt = (CustomTextView) confirmDialog
                .findViewById(R.id.rai_finish_Bt);

        dialogHeader.setText(Constants.parent_name);
        dialogHeader.setSingleLine(true);

        String message_data = "";
        if(isSuccess){
            // Clearing the timestamp after a success makes the next report get a fresh one.
            timeStamp = "";
            if(raiCategories != null && raiCategories.size()>0) {
                // A subcategory autoresponse text takes precedence; the first category's text is
                // used only when the subcategory text is null or empty. With no categories loaded
                // the message stays empty.
                if(Constants.selSubcat_autoresponse_text!=null && Constants.selSubcat_autoresponse_text.length()>0){
                    message_data = Constants.selSubcat_autoresponse_text;
                }else{
                    message_data = raiCategories.get(0).getRai_cat_autoresponse_text().toString();
                }
            }
        }else{
            // On failure the same dialog layout is reused with failure texts: the cancel button
            // becomes Close and the new report button becomes Try again.
            message_data = getString(R.string.alert);
            message_body.setText(R.string.report_submission_failed);
            rai_cancel_Bt.setText(R.string.Close);
            rai_new_report.setText(R.string.try_again);
        }


        // The WebView stays in its layout state unless there is a non-empty message to render as
        // HTML.
        if(message_data!= null && message_data.length()>0){
            webview.loadDataWithBaseURL(null, Functions.getHtmlData(message_data,false,true, "-1"), "text/html", "UTF-8", null);
            webview.setVisibility(View.VISIBLE);
        }


        rai_cancel_Bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(!isBtClicked){
                    isBtClicked = true;
                    // After a success this button leads to the reports screen. After a failure it
                    // only closes the dialog and clears the timestamp, so a later submit is sent
                    // as a new request.
                    if(isSuccess) {
                        confirmDialog.dismiss();
                        goto_MyReports ();
                    }else{
                        timeStamp = "";
                        confirmDialog.dismiss();
                    }
                }
            }
        });
        rai_new_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                if(!isBtClicked){
                    isBtClicked = true;
                    confirmDialog.dismiss();
                    // After a success this button clears the flow and returns to the previous
                    // screen. After a failure it resends the request with the kept timestamp and
                    // the current notes.
                    if(isSuccess) {
                        try{
                            removePreference_N_back ();
                        }catch (Exception e) {
                            Print.log(e);
                        }
                    }else{
                        callSubmit();
                    }
                }
            }
        });
        rai_finish_Bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                if(!isBtClicked){
                    isBtClicked = true;
                    confirmDialog.dismiss();
                    // This button always goes back to the dashboard and clears more shared state
                    // than the other two buttons.
                    goto_dashBoard ();
                }
            }
        });
        // Reset after all listeners are wired so that this new dialog accepts exactly one tap,
        // even if an earlier dialog had set the flag.
        isBtClicked = false;

        // Converting the HTML message to plain text and joining it with the body text gives
        // accessibility services one readable description.
        String successMsg = Html.fromHtml(message_data).toString();
        successMsg = successMsg + "\n" + message_body.getText();
        message_body.setContentDescription(successMsg);

        confirmDialog.show();
    }

    /**
     * Used after a successful submission to start a new report. It resets the category selection
     * (but not Constants.selCategory), sets every step flag to false and removes all saved step
     * forms. It then sets goto_OnpHome to true and pops a single back stack entry.
     */
    private void removePreference_N_back (){
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.performOn_zero = true;

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;
        Constants.goto_OnpMyReport = false;
        Constants.goto_OnpHome = false;

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();
        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();
        AppPreference.getInstance(getActivity()).removeONPForm();
        // Set after the block that cleared all flags, so this is the only navigation flag left
        // true when the previous screen resumes.
        Constants.goto_OnpHome = true;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Applies the same reset as removePreference_N_back, and also clears selCategory, the category
     * type and issue settings, and the pager and category positions. It then sets goto_OnpMyReport
     * and sets canCall_MyReport_Content to true before popping one back stack entry.
     */
    private void goto_MyReports () {
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.performOn_zero = true;

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;
        Constants.goto_OnpMyReport = false;
        Constants.goto_OnpHome = false;

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();
        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();
        AppPreference.getInstance(getActivity()).removeONPForm();

        Constants.CATEGORY_TYPE = "";
        Constants.CATEGORY_TYPE_ID = "";
        Constants.ISSUE_CAT_ID = "";
        Constants.ISSUE_ACCESS = "";
        Constants.ENABLE_DUPLICATE_ISSUE = false;

        // Shows the progress dialog and passes 500 to hideHandler before the screen is popped.
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(500);
        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos =0;
        Constants.Cat_Pos = 0;
        Constants.businessPager_Pos = 0;
        Constants.canCall_MyReport_Content = true;
        // Set after the earlier line cleared it, so the previous screen sees only this navigation
        // request.
        Constants.goto_OnpMyReport = true;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Clears the report flow and the parent menu selection, then rebuilds the home screen. The
     * category type is reset to the first RAI_TYPE entry rather than to an empty string.
     */
    private void goto_dashBoard() {
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.performOn_zero = true;

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();
        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();
        AppPreference.getInstance(getActivity()).removeONPForm();

        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos =0;
        Constants.Cat_Pos = 0;
        Constants.businessPager_Pos = 0;
        Constants.parent_id ="";
        Constants.parent_name = "";
        Constants.show_in_segment = false;
        Constants.subCategory_id ="";
        Constants.subCategory_name = "";
        Constants.content_id ="";
        Constants.content_name = "";
        Constants.show_list_category = true;
        Constants.enable_all_issues = false;
        Constants.isLocation_required = true;
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
        Constants.current_OpenCategory = 0;
        Constants.needToShowLogIn = true;

        MainActivity.menuSIndex = -1;
        FragmentManager frgm = MainActivity.instance.getSupportFragmentManager();
        Fragment frgmt = frgm.findFragmentById(R.id.content_frame);
        FragmentTransaction ft = frgm.beginTransaction();
        // Popping inclusively up to the first entry empties the whole back stack. With an empty
        // stack a plain pop is requested instead.
        if(frgm.getBackStackEntryCount() > 0) {
            frgm.popBackStack(frgm.getBackStackEntryAt(0).getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }else{
            frgm.popBackStack();
        }
        // Dashboard types 1 to 7 each choose a home fragment. Types 1 to 3 also set a background
        // image and types 4 to 7 make the background transparent. Any other value behaves like
        // type 1.
        switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
            case 1:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                ft.replace(R.id.content_frame, new HomeFragment());
                break;
            case 2:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
                ft.replace(R.id.content_frame, new HomeVerticalFragment());
                break;
            case 3:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
                ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                break;
            case 4:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                ft.replace(R.id.content_frame, new HomeFourFragment());
                break;
            case 5:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                ft.replace(R.id.content_frame, new HomeFiveFragment());
                break;
            case 6:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                ft.replace(R.id.content_frame, new HomeSixFragment());
                break;
            case 7:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                ft.replace(R.id.content_frame, new HomeSevenFragment());
                break;

            default:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                ft.replace(R.id.content_frame, new HomeFragment());
                break;
        }
        // State loss is allowed so that this transaction can be committed even after the activity
        // has saved its state.
        ft.commitAllowingStateLoss();
        ft.remove(frgmt);
        // The header widgets are static views on MainActivity, so their updates are posted to the
        // UI thread.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                Utils.setCityNumber(MainActivity.btn_city_no,true);
                MainActivity.actionbar_tv_title.setText("");
                MainActivity.instance.callHeader_HideShow();
            }
        });
    }

    /**
     * Any exception from the login check or from starting a login screen is logged, so a tap on
     * submit cannot crash the fragment.
     */
    private void checkUserLogin(){
        try {
            openLoginActivity ();
        }catch (Exception e){
            Print.log(e);
        }
    }

    private void openLoginActivity () {
        // With login required, a logged-in user submits at once. Otherwise WebLoginActivity opens
        // as a dialog, and its key_action matches the action this fragment's receiver listens for.
        if(Constants.IS_LOGIN_NEEDED) {
            if (!AppPreference.getInstance(getContext()).isUserLogin()) {
                // The static flag is set before the activity starts, so a quick second tap does
                // not open a second login screen.
                if (!WebLoginActivity.isStarted) {
                    Intent intent = new Intent(getContext(), WebLoginActivity.class);
                    intent.putExtra("is_profile_page", false);
                    intent.putExtra("show_header", true);
                    intent.putExtra("key_menu_id", "-1");
                    intent.putExtra("is_dashboard_menu",false);
                    intent.putExtra("use_as_dialog", true);
                    intent.putExtra("key_action", "WEB_LOGIN_ONP");
                    WebLoginActivity.isStarted = true;
                    startActivity(intent);
                }
            } else {
                validateData();
            }
        }else{
            AppPreference preference = AppPreference.getInstance(getContext());
            // When login is not mandatory, the first entry of the static city list is used. This
            // needs fetchCityInfoDetail to have finished with at least one entry.
            CityInfo cityinfo = cityInfo.get(0);
            if(preference.checkUserLogin(cityInfo.get(0))){
                // A login prompt appears when the user passes checkUserLogin but the city has the
                // default login popup enabled and no user info is stored. The request is submitted
                // only when checkUserLogin passes and that case does not apply.
                if(cityinfo.isDefaultPopupLoginEnable() && preference.isAllUserInfoEmpty()){
                    MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_ONP", false);
                }else{
                    validateData();
                }
            }else {
                MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_ONP", false);
            }
        }
    }

    /**
     * onDestroyView and onDestroy both unregister the receiver. Any exception from the second call
     * is ignored in unregisterBroad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    /**
     * Errors while unregistering are swallowed so that teardown always finishes.
     */
    private void unregisterBroad(){
        try{
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }catch (Exception e){

        }
    }

    /**
     * Static so that it can fill the shared cityInfo list without a fragment instance. The list is
     * assigned from the background thread, and onPostExecute adds no work of its own.
     */
    public static void fetchCityInfoDetail(final Activity context){
        try {
            new AsyncTask<Void, Void, List<CityInfo>>() {
                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        cityInfo = dbParser.getCityInfo(context);
                        return cityInfo;
                    } catch (Exception e) {
                        Print.printMessage("fetchCityInfo", "fetchCityInfoDetail Async Task", e);
                        // On a database error the previous contents of cityInfo are returned
                        // unchanged; the list is null if it was never loaded.
                        return cityInfo;
                    }
                }
                @Override
                protected void onPostExecute(List<CityInfo> yourArrayList) {
                    super.onPostExecute(yourArrayList);
                }
            }.execute();
        } catch (Exception e) {
            Print.printMessage("fetchCityInfo", "fetchCityInfoDetail", e);
        }
    }

}
