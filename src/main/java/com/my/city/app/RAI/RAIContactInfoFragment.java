/*
 * Collects a reporter's first name, last name, email and phone before the next report-request
 * screen. onCreate clears the shared Constants.RAI_CONTACT_INFO, reads the category and
 * subcategories from the arguments and requests city info through a callback. initUI prefills the
 * fields for a logged-in user, and showHideSkipButton shows the skip button and marks required
 * fields. Next or Skip both go through openNextScreen: validateForm copies the field text into
 * first, last, email and phone, createContactInfoJSONObject turns those into the shared JSON, and
 * the fragment chosen by SubCategory_Fr replaces this one with the same bundle.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.Tyler311Setting;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class RAIContactInfoFragment extends BaseFragment implements View.OnClickListener {

    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;
    private CityInfo cityInfo;


    private Button nextButton,skipButton;
    private EditText firstName,lastName,eMail,phoneNumber;
    private String first,last,email,phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on every creation so contact data from an earlier pass is not carried forward;
        // it is set again only in openNextScreen.
        Constants.RAI_CONTACT_INFO=null;

        initArguments();
    }

    private void initArguments() {
        try {
            raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
            raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");

            // cityInfo is filled only when this callback replies; until then, showHideSkipButton
            // and validateForm fall back to a default Tyler311Setting.
            MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {
                @Override
                public void reply(CityInfo dataValue) {
                    cityInfo = dataValue;
                }
            });
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rai_contact_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI(view);
    }

    private void initUI(View view) {
        try {
            nextButton = (Button) view.findViewById(R.id.nextButton);
            skipButton = (Button) view.findViewById(R.id.skipButton);

            firstName = (EditText) view.findViewById(R.id.edt_firstName);
            lastName = (EditText) view.findViewById(R.id.edt_lastName);
            eMail = (EditText) view.findViewById(R.id.edt_email);
            phoneNumber = (EditText) view.findViewById(R.id.edt_phoneNumber);
            // The formatter holds the field through a WeakReference and reformats the number as it
            // is typed.
            UsPhoneNumberFormatter usPhoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
            phoneNumber.addTextChangedListener(usPhoneNumberFormatter);

            nextButton.setOnClickListener(this);
            skipButton.setOnClickListener(this);

            UserInfo userData = AppPreference.getInstance(getContext()).getUserData();
            // Prefill needs both stored user data and a logged-in state; stored data alone is not
            // used.
            if (userData != null && AppPreference.getInstance(getContext()).isUserLogin()) {
                firstName.setText(userData.getFirstName());
                lastName.setText(userData.getLastName());
                eMail.setText(userData.getEmail());
                phoneNumber.setText(userData.getPhoneNumber());
            }

            // Runs after the lookups above because it sets hints on the EditText fields.
            showHideSkipButton();

        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    private void showHideSkipButton() {
        // Whether skipping is allowed depends only on the category; which fields are required
        // comes from the city's settings below.
        if(raiCategory.isContactInfoRequired()){
            skipButton.setVisibility(View.GONE);
        }else {
            skipButton.setVisibility(View.VISIBLE);
        }

        Tyler311Setting settingObj = null;
        if(cityInfo != null){
            settingObj = cityInfo.getTyler311Setting();
        }
        if(settingObj == null){
            settingObj =  new Tyler311Setting();
        }

        // A required field gets a hint ending in " *"; optional fields keep their layout hints.
        if(settingObj.isFirstNameRequired()){
            firstName.setHint("First Name *");
        }
        if(settingObj.isLastNameRequired()){
            lastName.setHint("Last Name *");
        }
        if(settingObj.isEmailAddressRequired()){
            eMail.setHint("Email *");
        }
        if(settingObj.isPhoneNumberRequired()){
            phoneNumber.setHint("Phone *");
        }

    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.nextButton) {
                openNextScreen(false);

            } else if (view.getId() == R.id.skipButton) {
                openNextScreen(true);
            }
        }catch (Exception ex){
            Print.printMessage(ex);
        }
    }

    private void openNextScreen(boolean isSkipButton) {
        try {
            Functions.hideKeyboard(getActivity());
            // validateForm must run first because it fills first, last, email and phone, which
            // createContactInfoJSONObject reads.
            if (validateForm(isSkipButton)) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("RAI_CAT", raiCategory);
                bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);

                // Stored in a shared static so later screens can read it; it is null when every
                // field was blank.
                Constants.RAI_CONTACT_INFO = createContactInfoJSONObject();

                Fragment fragment = SubCategory_Fr.getAppropriateRAIFragment(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // The back-stack entry is named after the fragment currently in content_frame, so
                // Back returns to this form.
                fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
                fragmentTransaction.commit();

            }
        }catch (Exception ex){
            Print.printMessage(ex);
        }
    }

    private JSONObject createContactInfoJSONObject() {
        JSONObject json_contactInfo = new JSONObject();
        boolean isAnyValueEntered = false;
        try {

            // The blank check uses the trimmed text, but the untrimmed value is stored, so " Ann "
            // keeps its spaces.
            if(first.trim().length() > 0) {
                json_contactInfo.put("firstName", first);
                isAnyValueEntered = true;
            }
            if(last.trim().length() > 0) {
                json_contactInfo.put("lastName", last);
                isAnyValueEntered = true;
            }
            if(email.trim().length() > 0) {
                json_contactInfo.put("email", email);
                isAnyValueEntered = true;
            }
            if(phone.trim().length() > 0) {
                json_contactInfo.put("phoneNumber", phone);
                isAnyValueEntered = true;
            }

            if(!isAnyValueEntered){
                json_contactInfo = null;
            }

        }catch (Exception ex){
            Print.printMessage(ex);
        }
        return json_contactInfo;
    }

    /**
     * Returns true when the form may proceed, showing one toast for the first failing rule
     * otherwise. The text is captured before the skip check so skipped forms still pass on
     * whatever was typed.
     */
    private boolean validateForm(boolean isSkipButton) {
        first = "";
        last = "";
        email = "";
        phone = "";

        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        // Skip bypasses every required-field and format check.
        if(isSkipButton){
            return true;
        }

        Tyler311Setting settingObj = null;
        isLoginRequired();

        if(cityInfo != null) {
            settingObj = cityInfo.getTyler311Setting();
        }
        if(settingObj == null){
            settingObj =  new Tyler311Setting();
        }

        // Checks run in a fixed order (first name, last name, email presence, email format, phone
        // presence, phone format), and only the first failure is reported.
        if (Functions.trim(first).length() == 0 && settingObj != null && settingObj.isFirstNameRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_first_name));
            return false;
        }
        else if (Functions.trim(last).length() == 0 && settingObj != null && settingObj.isLastNameRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_last_name));
            return false;
        }
        else if (Functions.trim(email).length() == 0 && settingObj != null && settingObj.isEmailAddressRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_email_address));
            return false;
        }
        else if (Functions.trim(email).length() > 0 && !Functions.validateEmail(email)) {
            Functions.showToast(getContext(), getString(R.string.plz_enter_valid_email));
            return false;
        }
        else if (Functions.trim(phone).length() == 0 && settingObj != null && settingObj.isPhoneNumberRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_phone_number));
            return false;
        }
        else if (Functions.trim(phone).length() > 0 && !Functions.chkPhoneNumber(phone)) {
            Functions.showToast(getContext(), getString(R.string.plz_enter_correct_phone));
            return false;
        }

        return true;
    }

    private boolean isLoginRequired(){
        // Login is required if the selected category requires it or if any subcategory in
        // Constants.mSubcategoryList does; the loop stops at the first such subcategory.
        boolean isLoginRequired = Constants.selRaiCategory != null && Constants.selRaiCategory.getIsLoginRequired() ? true : false;
        try {
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).isLoginRequired()){
                        isLoginRequired = true;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            Print.printMessage(ex);
        }
        return isLoginRequired;
    }
}
