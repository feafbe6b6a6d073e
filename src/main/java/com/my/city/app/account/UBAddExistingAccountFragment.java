/*
 * Builds a form for linking an existing utility-billing account: once the view exists it fetches
 * the registration questions from a web service and generates one text field per question inside a
 * container layout. The generated fields are kept in a list that both validation and answer
 * collection walk. Each field's tag holds the question's field name, which becomes the lowercased
 * key of the request map. Registering posts these answers and, on a non-null account, replaces the
 * content frame with an account-found screen; the QR link opens the scanner screen instead. While
 * shown, the fragment takes over toolbar state held in static fields of MainActivity, and releases
 * the nav-bar icon flag on destroy.
 */
package com.my.city.app.account;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetCityUBQuestionsAPIController;
import com.my.city.app.apicontroller.RegisterExistingUBAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.model.UBRegistrationQuestionRequirement;
import com.my.city.app.utils.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UBAddExistingAccountFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "UBAddExistingAccountFragment";
	
	private View rootView;
	
	/**
	 * Container that generateQuestionRequirementsUI clears and refills; it is assigned in initUI,
	 * so initUI must run before the question response is handled.
	 */
	private LinearLayout registrationQuestionLayout;
	
	/**
	 * One EditText per question, in the order the server returned them. It stays null until the
	 * first successful question fetch, and validateUserInputs treats null or empty as an error.
	 */
	private List<EditText> questionEditTextList;
	
	public UBAddExistingAccountFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ub_add_existing_account, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rootView = view;
		
		// ADJUST_PAN pans the window so the focused generated field stays above the keyboard
		// instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// Order matters: initUI binds registrationQuestionLayout, which the question callback
		// writes into.
		initUI();
		
		updateToolbarUI();
		
		getQuestionRequirements();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Undoes the false set in updateToolbarUI so later screens get automatic nav-bar icon
		// updates again.
		MainActivity.automaticallyChangeNavBarIcons = true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_qrCode:
				openQRScannerPage();
				break;
				
			case R.id.btn_register:
				registerExistingAccount();
				break;
				
			case R.id.tv_skip:
				skip();
				break;
		}
	}

	//===================================================
	// Private methods
	//===================================================
	private void skip() {
		if(MainActivity.instance != null) {
			MainActivity.instance.moveToHome();
		}		
	}
	
	/**
	 * Every callback outcome dismisses the progress dialog opened in pre(). A failure shows the
	 * server's message, while network and token errors show fixed strings; on any failure the form
	 * stays empty, so register later fails validation.
	 */
	private void getQuestionRequirements() {
		GetCityUBQuestionsAPIController apiController = GetCityUBQuestionsAPIController.newInstance(getContext());
		apiController.postData();
		apiController.startWebService(new WebControllerCallback<List<UBRegistrationQuestionRequirement>>() {
			
			@Override
			public void pre() {
				showProgressDialog();
			}
			
			@Override
			public void postSuccess(List<UBRegistrationQuestionRequirement> questionRequirements) {
				dismissProgressDialog();
				generateQuestionRequirementsUI(questionRequirements);
			}
			
			@Override
			public void postFail(APIController apiController, String message) {
				dismissProgressDialog();
				showToast(message);
			}
			
			@Override
			public void onNetworkError() {
				dismissProgressDialog();
				showToast(getString(R.string.no_internet_available));
			}
			
			@Override
			public void onTokenExp() {
				dismissProgressDialog();
				showToast(getString(R.string.something_wrong_try_again_later));
			}
		});
	}
	
	private void generateQuestionRequirementsUI(List<UBRegistrationQuestionRequirement> questionRequirements) {
		// A fresh list and a cleared container keep the views and the list in step if questions
		// are ever regenerated, so no stale fields are validated or submitted.
		questionEditTextList = new ArrayList<>();
		registrationQuestionLayout.removeAllViews();
		
		for (int index = 0; index < questionRequirements.size(); index++) {
			UBRegistrationQuestionRequirement questionRequirement = questionRequirements.get(index);
			TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.TextInputLayoutTheme));
			LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each input sits 20dp below the previous one with 10dp on both sides; the EditText
			// itself is 60dp tall with 10dp padding.
			int topMargin = DisplayHelper.convertDpToPx(getContext(), 20);
			int sideMargin = DisplayHelper.convertDpToPx(getContext(), 10);
			inputLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
			textInputLayout.setLayoutParams(inputLayoutParams);
			
			EditText editText = new EditText(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayHelper.convertDpToPx(getContext(), 60));
			int padding = DisplayHelper.convertDpToPx(getContext(), 10);
			editText.setPadding(padding, padding, padding, padding);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			editText.setSingleLine();
			
			// The last field gets Done. So does a field followed by a date ("D") field, because
			// date fields are made non-focusable and cannot take the next focus. For types [T, D,
			// N], index 0 gets Done, index 1 gets Next and index 2 gets Done.
			if(index == questionRequirements.size() - 1) {
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else if (index < questionRequirements.size() - 1 && questionRequirements.get(index+1).getDataType().equalsIgnoreCase("D")) {
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
			
			// "N" allows digits with a decimal point, "D" becomes a date picker, and any other
			// type keeps plain text input.
			if(questionRequirement.getDataType().equalsIgnoreCase("N")) {
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else if (questionRequirement.getDataType().equalsIgnoreCase("D")) {
				setEditTextAsDatePicker(editText);
			}
			
			editText.setHint(questionRequirement.getDisplayName());
			// The tag carries the server field name that getAnswers uses as the request key.
			editText.setTag(questionRequirement.getFieldName());
			
			// Index 0 makes the EditText the TextInputLayout's first child, so the hint floats as
			// the layout's label.
			textInputLayout.addView(editText, 0, layoutParams);
			registrationQuestionLayout.addView(textInputLayout);
			questionEditTextList.add(editText);
		}
	}
	
	/**
	 * The field is clickable but not focusable, so tapping it opens a DatePickerDialog instead of
	 * the keyboard. Each field has its own Calendar: the dialog starts at today and later reopens
	 * at the last picked date. The picker's zero-based month goes straight into Calendar.MONTH,
	 * which is also zero-based. For example, monthOfYear 2 with day 5 is shown as "03/05/"
	 * followed by the year. Locale.US keeps the formatted digits and order fixed whatever the
	 * device locale.
	 */
	private void setEditTextAsDatePicker(final EditText editText) {
		editText.setClickable(true);
        editText.setFocusable(false);
		
		final Calendar calendar = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
	            calendar.set(Calendar.MONTH, monthOfYear);
	            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            
	            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	            editText.setText(dateFormat.format(calendar.getTime()));
			}
		};
		
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getContext(), 
						date, 
						calendar.get(Calendar.YEAR),
		                calendar.get(Calendar.MONTH), 
		                calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}
	
	private void initUI() {
		Button btnRegister = (Button) rootView.findViewById(R.id.btn_register);
		// The cast requires the button's layout background to be a shape drawable; recoloring it
		// applies the primary color at runtime.
		GradientDrawable buttonBackground = (GradientDrawable) btnRegister.getBackground();
		buttonBackground.setColor(ContextCompat.getColor(getContext(), R.color.primary));
		btnRegister.setBackground(buttonBackground);

		TextView tvQrCode = (TextView) rootView.findViewById(R.id.tv_qrCode);
		TextView tvSkip = (TextView) rootView.findViewById(R.id.tv_skip);
		registrationQuestionLayout = (LinearLayout) rootView.findViewById(R.id.ll_registrationQuestions);
		
		btnRegister.setOnClickListener(this);
		tvQrCode.setOnClickListener(this);
		tvSkip.setOnClickListener(this);
	}
	
	/**
	 * Only runs when MainActivity.instance exists. It hides the slider, phone and back icons,
	 * locks the drawer, and turns off automatic nav-bar icon changes, which onDestroy turns back
	 * on.
	 */
	private void updateToolbarUI() {
		if(MainActivity.instance != null) {
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			MainActivity.instance.lockSlidingDrawer();
			
			MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.ub_connect_utility_service));
			MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
			MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
			MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
			MainActivity.automaticallyChangeNavBarIcons = false;
		}
	}
	
	/**
	 * Nothing is sent unless every generated field has text. Exceptions while building or starting
	 * the request are only logged. A successful call with a null account just dismisses the
	 * dialog. Here a network error shows the generic error string, not the no-internet one used
	 * for the question fetch.
	 */
	private void registerExistingAccount() {
		if(!validateUserInputs()) {
			return;
		}
		try {
			Map<String, String> questionAnswers = getAnswers();
			RegisterExistingUBAccountAPIController apiController = RegisterExistingUBAccountAPIController.newInstance(getContext());
			apiController.postData(questionAnswers);
			apiController.startWebService(new WebControllerCallback<Account>() {
				@Override
				public void pre() {
					showProgressDialog();
				}
				
				@Override
				public void postSuccess(Account account) {
					dismissProgressDialog();
					
					if(account != null) {
						openAccountFoundPage(account);
						
						//Analytics
						Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_SUCCESS", null);
					}
				}
				
				@Override
				public void postFail(APIController apiController, String message) {
					dismissProgressDialog();
					showToast(message);
					
					//Analytics
					Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_FAIL", null);
				}
				
				@Override
				public void onNetworkError() {
					dismissProgressDialog();
					showToast(getString(R.string.something_wrong_try_again_later));
				}
				
				@Override
				public void onTokenExp() {
					dismissProgressDialog();
					showToast(getString(R.string.something_wrong_try_again_later));
				}
			});
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	/**
	 * Keys are the lowercased field-name tags, so a tag "AccountNumber" is sent as
	 * "accountnumber". Two fields whose names match after lowercasing leave only the later field's
	 * value.
	 */
	private Map<String, String> getAnswers() {
		Map<String, String> questionAnswers = new HashMap<String, String>();
		
		for (EditText editText : questionEditTextList) {
			questionAnswers.put(editText.getTag().toString().toLowerCase(), editText.getText().toString());
		}
		
		return questionAnswers;
	}
	
	/**
	 * Fails with a generic error if no questions were loaded, or if the server returned zero
	 * questions. Otherwise it stops at the first empty field and shows the all-fields-required
	 * toast.
	 */
	private boolean validateUserInputs() {
		if(questionEditTextList != null && questionEditTextList.size() > 0) {
            for (EditText editText : questionEditTextList) {
                if(TextUtils.isEmpty(editText.getText().toString())) {
                    Functions.showToast(getContext(), getString(R.string.all_fields_required));
                    return false;
                }
            }

            return true;
        }else {
			showToast(getString(R.string.something_wrong_try_again_later));
			return false;
		}
	}
	
	/**
	 * Added to the back stack, so Back or the scanner's cancel button returns to this form.
	 */
	private void openQRScannerPage() {
		try {
			UBScanQRCodeFragment scanQRCodeFragment = new UBScanQRCodeFragment();
			
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, scanQRCodeFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	/**
	 * The account travels as a Serializable under the "account" argument key for
	 * AccountFoundFragment.
	 */
	private void openAccountFoundPage(Account account) {
		try {
			AccountFoundFragment accountFoundFragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", account);
			accountFoundFragment.setArguments(bundle);
			
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, accountFoundFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
}
