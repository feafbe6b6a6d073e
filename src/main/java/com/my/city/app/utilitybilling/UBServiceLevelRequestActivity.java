/*
 * Lets the user file a service request for an account: they pick a request type and, for sites
 * whose connection type is Munis, a requested date. onCreate reads the "account" extra and the
 * site setting, builds the toolbar and form, and then fetches the request types if there is an
 * account. The fetched codes fill a parallel list of display strings. The picker dialog stores the
 * chosen index in selectedServicePos. On submit, the chosen string is matched back to a code and
 * posted. On success the form is swapped for a confirmation fragment.
 */
package com.my.city.app.utilitybilling;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetServiceRequestTypesAPIController;
import com.my.city.app.apicontroller.SubmitServiceRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.fragment.UBServiceRequestConfirmationFragment;
import com.my.city.app.utilitybilling.model.UBServiceLevelRequestData;
import com.my.city.app.utilitybilling.model.UBServiceRequestCode;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class UBServiceLevelRequestActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_typeOfServiceSpinner;
	private EditText et_requestDate;

	private EditText et_instruction;
	private View et_requestDateLayout;

	/**
	 * This flag is set once by readIncodeSiteSettings, which must run before initUI because initUI
	 * uses it to show or hide the date field.
	 */
	private boolean isMunisConnectionType = false;
	
	private Account currentAccount;

	/**
	 * This list holds the codes from the server. serviceRequestSpinnerList holds each code's
	 * toString in the same order.
	 */
	private List<UBServiceRequestCode> serviceRequestCodes;
	private ArrayList<String> serviceRequestSpinnerList;

	/**
	 * This is an index into serviceRequestSpinnerList. It is -1 until a type is loaded or picked,
	 * and validate rejects any negative value.
	 */
	private int selectedServicePos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ub_service_level_request);

		Intent i = getIntent();

		if (i != null && i.getExtras() != null) {
			currentAccount = (Account) i.getExtras().getSerializable("account");
		}

		serviceRequestCodes = new ArrayList<>();
		serviceRequestSpinnerList = new ArrayList<>();
		selectedServicePos = -1;
		
		// Must come before initUI, which reads isMunisConnectionType to decide whether the date
		// field is visible.
		readIncodeSiteSettings();

		initToolbar();
		initUI();

		// Without an account no codes are loaded, so selectedServicePos stays -1 and validate
		// stops any submit before currentAccount is used.
		if (currentAccount != null) {
			getServiceRequestCodes();
		}

	}
	
	private void readIncodeSiteSettings() {
		try {
			IncodeSiteSetting incodeSiteSetting = ((UILApplication) UILApplication.application).getIncodeUtilitySiteSetting();
			
			// The match is case-insensitive, and a missing setting or connection type leaves the
			// flag false. An exception is only logged, which also leaves the flag false.
			if (incodeSiteSetting != null && incodeSiteSetting.getSiteConnectionType() != null && incodeSiteSetting.getSiteConnectionType().equalsIgnoreCase("Munis")) {
				isMunisConnectionType = true;
			}
		}catch (Exception e){
			Print.printMessage(e);
		}
	}

	/*
	 * Method Name : onClick( ) Returns : void Parameters : View Description :
	 * Used to handle click events
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_submit) {
			submitRequest();
		} else if (viewId == R.id.et_typeOfServiceSpinner) {
			openServiceDialogFragment();
		} else if (viewId == R.id.et_requestDateSpinner) {
			openRequestDateDialog();
		}
	}

	private void openRequestDateDialog() {

		try {
			Calendar c = Calendar.getInstance();
			//Set a pre-defined date
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy ");

			DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day){
					// The listener writes into the same Calendar the picker was seeded from, then
					// shows the picked date as month/day/year.
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
					et_requestDate.setText(dateFormat.format(c.getTime()));
				}
			}, year, month, day);
			//Set minimum date
			Calendar minDateC = Calendar.getInstance();
			// The minimum is set one day ahead, minus a one-second margin below that instant. This
			// keeps tomorrow selectable while today and earlier days are not.
			minDateC.add(Calendar.DATE, 1);
			dp.getDatePicker().setMinDate(minDateC.getTime().getTime() - 1000);
			dp.show();

		} catch (Exception e){
			Print.printMessage(e);
		}

	}

	

	private void getServiceRequestCodes() {

		GetServiceRequestTypesAPIController getServiceRequestTypesAPIController =
				GetServiceRequestTypesAPIController.newInstance(getApplicationContext());
		// The request is prepared with postData before startWebService sends it; the callbacks
		// below run around the response.
		getServiceRequestTypesAPIController.postData();
		getServiceRequestTypesAPIController.startWebService(new WebControllerCallback<List<UBServiceRequestCode>>() {

			@Override
			public void pre() {
				showProgress();
			}

			@Override
			public void postSuccess(final List<UBServiceRequestCode> serviceRequestTypes) {
				dismissProgress();

				// A null or empty list leaves nothing to choose from, so the user gets a message
				// and the screen is closed.
				if (serviceRequestTypes != null && serviceRequestTypes.size() > 0) {
					serviceRequestCodes = serviceRequestTypes;
					updateUI();
				} else {
					dismissPage(getString(R.string.service_request_unavailable));
				}
			}

			@Override
			public void postFail(APIController apiController, String description) {
				dismissProgress();
				dismissPage(description);
			}

			// On a network error the page stays open with no types, so validate keeps submit
			// blocked.
			@Override
			public void onNetworkError() {
				dismissProgress();
				Functions.showToast(getApplicationContext(),	getString(R.string.no_internet));
			}

			@Override
			public void onTokenExp() {
				dismissProgress();
				Functions.showToast(getApplicationContext(),	getString(R.string.something_wrong_try_again_later));
			}
		});

	}

	/**
	 * Appends one display string per code, so it must run once per fetch to keep both lists in the
	 * same order. It preselects the first entry so submit works without opening the dialog. For
	 * example, codes A and B give the list ["A","B"], the field shows "A" and the index is 0.
	 */
	private void updateUI() {
		for (UBServiceRequestCode serviceRequestCode : serviceRequestCodes) {
			serviceRequestSpinnerList.add(serviceRequestCode.toString());
		}

		if (serviceRequestCodes.size() > 0) {
			et_typeOfServiceSpinner.setText(serviceRequestSpinnerList.get(0));
			selectedServicePos = 0;
		}
	}

	/*
	 * Method Name : initToolbar( ) Returns : void Parameters : none
	 * Description : Used to initialize toolbar
	 */
	private void initToolbar() {
		try {
			CustomTextView title = findViewById(R.id.actionbar_tv_title);
			title.setTextColor(Constants.font_color);
			title.setText(getString(R.string.ub_service_request));

			RelativeLayout topbar_rl_bg = findViewById(R.id.topbar_rl_bg);
			AppBarLayout appbar = findViewById(R.id.appBar);
			topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
			appbar.setBackgroundColor(Constants.topBar_Color);

			// In full-screen navigation both the top bar and the app bar are hidden.
			if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
				topbar_rl_bg.setVisibility(View.GONE);
				appbar.setVisibility(View.GONE);
			}
			findViewById(R.id.actionbar_left_phone).setVisibility(View.INVISIBLE);
			LinearLayout linear = findViewById(R.id.linear);
			linear.setVisibility(View.INVISIBLE);

			ImageView actionbar_left_back = findViewById(R.id.actionbar_left_back);
			actionbar_left_back.setVisibility(View.VISIBLE);
			actionbar_left_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} catch (Exception e) {
		}
	}

	private void initUI() {

		Button btnSubmit = findViewById(R.id.btn_submit);
		btnSubmit.setTextColor(Color.WHITE);
		// mutate gives this button its own drawable state, so recoloring it does not change other
		// views that share the same background resource.
		GradientDrawable background = (GradientDrawable) btnSubmit.getBackground();
		background.mutate();
		background.setColor(Constants.topBar_Color);
		btnSubmit.setOnClickListener(this);

		CustomTextView tv_serviceAddressLine = findViewById(R.id.tv_serviceAddressLine);
		CustomTextView tv_serviceAddressCity = findViewById(R.id.tv_serviceAddressCity);

		if (currentAccount != null) {
			tv_serviceAddressLine.setText(currentAccount.getServiceAddress());
			tv_serviceAddressCity.setText(currentAccount.getServiceAddressCity());
		}

		// The field is tapped rather than typed into: its click goes to onClick, which opens the
		// type dialog.
		et_typeOfServiceSpinner = findViewById(R.id.et_typeOfServiceSpinner);
		et_typeOfServiceSpinner.setOnClickListener(this);
		Functions.disableEditTextEditing(et_typeOfServiceSpinner);

		et_instruction = findViewById(R.id.et_instructions);
		
		et_requestDate = findViewById(R.id.et_requestDateSpinner);
		et_requestDate.setOnClickListener(this);
		Functions.disableEditTextEditing(et_requestDate);

		et_requestDateLayout = findViewById(R.id.et_requestDateSpinnerLayout);

		// The request date only applies to Munis sites, so other sites never see the field.
		if (isMunisConnectionType) {
			et_requestDateLayout.setVisibility(View.VISIBLE);
		}else {
			et_requestDateLayout.setVisibility(View.GONE);
		}

	}
	
	private void submitRequest() {
		// If validation fails, an error dialog is shown and nothing is sent.
		if (!validate())
			return;
		
		// currentAccount is non-null here, because a valid index only exists after codes were
		// fetched, and that only happens when there is an account.
		final UBServiceLevelRequestData serviceLevelRequest = new UBServiceLevelRequestData();
		serviceLevelRequest.setAccountNumber(currentAccount.getAccountNumber());
		serviceLevelRequest.setSpecialInstruction(et_instruction.getText().toString());
		
		// The date text is sent as shown. It can be empty, because validate does not check it.
		if (isMunisConnectionType) {
			serviceLevelRequest.setRequestDate(et_requestDate.getText().toString());
		}

		//Set requestCode
		String selectedServiceDescription = serviceRequestSpinnerList.get(selectedServicePos);

		for (UBServiceRequestCode requestCode : serviceRequestCodes) {
			if (requestCode.getCodeDescription().equalsIgnoreCase(selectedServiceDescription)) {
				serviceLevelRequest.setServiceRequestCode(requestCode.getCode());
				break;
			}
		}
		
		SubmitServiceRequestAPIController controller = SubmitServiceRequestAPIController.newInstance(getApplicationContext());
		controller.postData(serviceLevelRequest);
		controller.startWebService(new WebControllerCallback<Boolean>() {
			
			@Override
			public void pre() {
				showProgress();
			}
			
			@Override
			public void postSuccess(Boolean serviceRequestIsSubmitted) {
				dismissProgress();
				
				// A false result means the server did not accept the request, so the form stays
				// open for another try.
				if (serviceRequestIsSubmitted){
					openConfirmationPage();
				}else {
					Functions.showToast(getApplicationContext(), getString(R.string.unable_to_submit_service_request));
				}
			}
			
			@Override
			public void postFail(APIController apiController, String description) {
				dismissProgress();
				Functions.showToast(getApplicationContext(), description);
			}
			
			@Override
			public void onNetworkError() {
				dismissProgress();
				Functions.showToast(getApplicationContext(), getString(R.string.no_internet));
			}
			
			@Override
			public void onTokenExp() {
				dismissProgress();
				Functions.showToast(getApplicationContext(), getString(R.string.something_wrong_try_again_later));
			}
		});
	}
	
	/**
	 * The confirmation fragment replaces the form in content_frame. It is not added to the back
	 * stack, so Back does not return to the form.
	 */
	private void openConfirmationPage() {
		UBServiceRequestConfirmationFragment fragment = new UBServiceRequestConfirmationFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fTx = fm.beginTransaction();
		fTx.replace(R.id.content_frame, fragment);
		fTx.commit();
	}

	/**
	 * Collects every failed check and joins the messages with newlines into one dialog. For
	 * example, errors "a" and "b" give "a\nb". Right now the only check is that a service type is
	 * selected.
	 */
	private boolean validate(){
		List<String> errors = new ArrayList<>();
		
		if (selectedServicePos < 0) {
			errors.add("Type of service is required");
		}

		if (errors.size() > 0) {
			String errorMessage = errors.get(0);
			for (int i = 1; i < errors.size(); i++) {
				errorMessage += "\n" + errors.get(i);
			}

			new AlertDialog.Builder(this)
					.setTitle("Error")
					.setMessage(errorMessage)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}).show();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * The dialog gets the display strings, the field to show the choice in and the current index.
	 * The listener only keeps the new index so that submitRequest can look up the matching code.
	 */
	private void openServiceDialogFragment() {
		UBDialogFragment dialogFragment = new UBDialogFragment();
		dialogFragment.setCancelable(true);
		dialogFragment.setData(serviceRequestSpinnerList, "Type of Service");
		dialogFragment.setTextViewRefAndLastPosition(et_typeOfServiceSpinner, selectedServicePos);
		dialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object item) {
				selectedServicePos = position;
			}

			@Override
			public void onNothingSelected() {

			}
		});
		dialogFragment.show(getSupportFragmentManager(), "typeOfServiceDialog");
	}

	/**
	 * Shows the message and then leaves the screen through the normal back handling.
	 */
	private void dismissPage(String errorMessage) {
		Functions.showToast(getApplicationContext(), errorMessage);
		onBackPressed();
	}



}
