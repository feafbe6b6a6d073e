/*
 * Lists the report categories for a menu from the local database, lets the user filter them with a
 * search bar, and routes a tapped category to a subcategory screen, passing first through an
 * optional disclaimer dialog and a login gate. onCreateView resets the shared report state in
 * Constants and the stored form preferences, then builds the list, and onViewCreated may start the
 * login flow once. The chosen category lives in static Constants fields and in mSelectedPosition,
 * and a local broadcast "WEB_LOGIN_RAI_CAT" resumes navigation to that remembered position after
 * web login. Positions passed between the methods are indexes into mRaiCategories, not into the
 * filtered adapter.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LogIntoIssue extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CommonFragment.FragmentBackLoadListener {
	/**
	 * Built in showCategories; onCategoryFilter and onItemClick read it, so a filter before it
	 * exists throws a NullPointerException that the try block logs.
	 */
	private RAI_categoryAdapter categoryAdapter;
	Dialog logInDialog;
	Dialog cancelAlert;
	EditText firstName;
	EditText lastName;
	EditText eMail;
	EditText phoneNumber;
	ListView listView;
	CustomTextView cancelBt;
	CustomTextView submitBt;
	TextView tvCross;
	TextView tvsubHeader;
	View v;

	AlertDialogManager alertManager;
	/**
	 * Hold the text that validateLogin reads and that callAuthenticationApi saves to preferences.
	 */
	String first = "";
	String last = "";
	String email = "";
	String phone = "";
	List<RaiCategory> mRaiCategories;
	boolean performing = false;
	/**
	 * Row view whose category_sel marker is currently visible; setSelected hides that marker
	 * before it shows the new one.
	 */
	View oldSelected = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it follows the fragment instance
	 * and not its view.
	 */
	private BroadcastReceiver mLoginReceiver;
	/**
	 * Makes showLoginPopup act only on the first onViewCreated of this instance, so coming back
	 * from the back stack does not start login again.
	 */
	private boolean showPopup = true;
	private View mSearchLayout;
	/**
	 * Index into mRaiCategories of the category waiting to open, with -1 meaning none;
	 * showNextSubCategory sets it and the receiver reads it.
	 */
	private int mSelectedPosition = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.fetchCityInfoDetail(getActivity(), null);
		// Registering here rather than in onCreateView keeps the receiver alive while this
		// fragment's view sits on the back stack behind the web login screen.
		setupBroadcast();
	}

	private void setupBroadcast() {
		try {
			mLoginReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						// A broadcast that arrives with no pending selection is ignored.
						if (mSelectedPosition > -1) {
							openNextSubCategoryScreen(mSelectedPosition);
						}
					} catch (Exception e) {
						Print.log(e);
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			// Must match the "key_action" extra that showNextSubCategory sends to
			// WebLoginActivity, or the resume never fires.
			intentFilter.addAction("WEB_LOGIN_RAI_CAT");
			LocalBroadcastManager.getInstance(getActivity())
					.registerReceiver(mLoginReceiver, intentFilter);
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void unregisterBroadcastReceiver() {
		try {
			// Any failure here is swallowed so onDestroy still reaches super.onDestroy.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					mLoginReceiver);
		} catch (Exception e) {
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_login_fr, container, false);
		listView = (ListView) v.findViewById(R.id.listview);
		mSearchLayout = v.findViewById(R.id.searchLayout);
		tvSearchbar = (CustomAutoCompleteTextView) v.findViewById(R.id.tv_business_searchbar);
		rai_filer_result_status = v.findViewById(R.id.rai_filer_result_status);

		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
		Utils.setCityNumber(MainActivity.btn_city_no, false);
		// Stays up until the end of showCategories, which the call to reallyshowCategory below
		// reaches.
		MainActivity.showProgressDialog();

		// Clears the shared report state so a new report starts with no leftover selections;
		// selSubcategory -1 and an empty id mean that no subcategory is chosen.
		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.selSubcategory = -1;
		Constants.selSubcategory_id = "";
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;
		Constants.selRaiCategory = null;
		Constants.RAI_CONTACT_INFO = null;
		// Swaps in a new list instead of clearing the old one, so any holder of the old reference
		// keeps its contents.
		Constants.mSubcategoryList = new ArrayList<>();

		AppPreference.getInstance(MainActivity.instance).removeLocationForm();
		AppPreference.getInstance(MainActivity.instance).removeInspectionForm();
		// The bound is inclusive, so it removes vehicalTotal + 1 forms; for example, vehicalTotal
		// 2 removes forms 0, 1 and 2.
		for (int i = 0; i <= Constants.vehicalTotal; i++) {
			AppPreference.getInstance(MainActivity.instance)
					.removeVehicleForm(i);
		}
		AppPreference.getInstance(MainActivity.instance).removeOffender();
		AppPreference.getInstance(MainActivity.instance).removeVictim();
		AppPreference.getInstance(MainActivity.instance).removeWitness();
		AppPreference.getInstance(MainActivity.instance).removeCommander();
		AppPreference.getInstance(MainActivity.instance).removeFormData();

		// With a single report menu, the drawer is locked and the left slider icon becomes a
		// shortcut to MyReports_Fr.
		if (Constants.isOnlySingleRAIMenu) {
			((MainActivity) getActivity()).lockSlidingDrawer();
			MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider
					.setImageResource(R.drawable.my_report_icon);
			MainActivity.imgViewLeftSlider
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FragmentManager fm = MainActivity.instance
									.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.replace(R.id.content_frame, new MyReports_Fr());
							// Names the back stack entry after the class of the fragment now in
							// content_frame, so Back returns to it.
							ft.addToBackStack(fm
									.findFragmentById(R.id.content_frame)
									.getClass().getName().toString());
							ft.commit();
						}
					});
		}

		listView.setVisibility(View.VISIBLE);
		v.setBackgroundColor(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		// Must run before the text watcher is added, because the watcher filters through
		// categoryAdapter.
		reallyshowCategory();

		// isShown_rai limits this location update to the first visit in each application instance.
		if (!UILApplication.application.isShown_rai) {
			UILApplication.updateLocation(true, getActivity());
			UILApplication.application.isShown_rai = true;
		}

		tvSearchbar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change filters again with the full current text, not just the typed delta.
				onCategoryFilter(tvSearchbar.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		return v;
	}

	private CustomAutoCompleteTextView tvSearchbar;
	private View rai_filer_result_status;

	/**
	 * Filtering runs asynchronously; the listener shows the no-results view when the filtered
	 * count is 0, for example a query that matches no category, and hides it otherwise.
	 */
	private void onCategoryFilter(String s) {
		try {
			categoryAdapter.getFilter().filter(s, new Filter.FilterListener() {
				@Override
				public void onFilterComplete(int i) {
					try {
						if (categoryAdapter.getCount() == 0) {
							rai_filer_result_status.setVisibility(View.VISIBLE);
						} else {
							rai_filer_result_status.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Print.log(e);
					}
				}
			});
		} catch (Exception e) {
			Print.log(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers for the onFragmentVisible callback when this fragment comes back into view.
		CommonFragment.registerChildLoadListener(this);
		showLoginPopup();
		updateHeader();
	}

	private void updateHeader() {
		try {
			// Colors and title come from Constants; an exception such as a null parent_name is
			// logged and skips the remaining header steps.
			MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
			MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
			Utils.setCityNumber(MainActivity.btn_city_no, false);
			MainActivity.actionbar_tv_title.setText(Constants.parent_name
					.toString());
			MainActivity.actionbar_tv_title
					.setTextColor(Constants.font_color);
			mSearchLayout.setBackgroundColor(Constants.topBar_Color);
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void showLoginPopup() {
		try {
			if (showPopup) {
				// Cleared before the check, so a throw below still prevents another attempt.
				showPopup = false;
				// Index 0 is the city entry used across this class; an empty list throws here and
				// the exception is logged.
				if (MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable() &&!AppPreference.getInstance(getContext())
					.isUserLogin()) {
					startLoginActivity();
				}
			}
		} catch (Exception e) {
			Print.log(e);
		}

	}



	@Override
	public void onDestroy() {
		unregisterBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Handles the login dialog's buttons; rai_login_cancel and tvCross share one branch.
		switch (v.getId()) {
		case R.id.rai_login_submit: {

			Constants.isReportIssueAnonymously = false;
			validateLogin();

		}
			break;
		case R.id.rai_login_cancel:
		case R.id.tvCross: {

			// When user info is required, closing the dialog also leaves the screen through a
			// synthetic Back press; otherwise the report goes ahead anonymously.
			logInDialog.dismiss();
			if (AppPreference.getInstance(getActivity()).isUserInfoRequired()) {
				Constants.isReportIssueAnonymously = false;
				getActivity()
						.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}else{
				Constants.isReportIssueAnonymously = true;

			}

		}
			break;
		}
	}

	/**
	 * Checks first name, last name, email and then phone in that order; the first failure shows a
	 * toast and stops, so only one message appears per tap.
	 */
	private void validateLogin() {
		first = "";
		last = "";
		email = "";
		phone = "";

		// Names and email are trimmed only for the checks below, while the phone length counts raw
		// text, so spaces count toward it.
		first = firstName.getText().toString();
		last = lastName.getText().toString();
		email = eMail.getText().toString();
		phone = phoneNumber.getText().toString();

		if (Functions.trim(first).length() > 0) {
			if (Functions.trim(last).length() > 0) {
				if (Functions.trim(email).length() > 0
						&& Functions.validateEmail(email)) {

					if (MainActivity.cityInfo.get(0).isPhoneRequired()
							|| phone.length() > 0) {

						// The phone must be 14 to 20 characters inclusive: a 10-character entry
						// fails and a 14-character one passes. It is checked when the city
						// requires it or the user typed anything.
						if (phone.length() >= 14 && phone.length() <= 20) {

							callAuthenticationApi();
							MainActivity.instance.addUserIcon();
						} else {
							Functions.showToast(getActivity(),
									getString(R.string.phone_number_validation));
						}

					} else {

						callAuthenticationApi();
						MainActivity.instance.addUserIcon();

					}

				} else {
					Functions.showToast(getActivity(),
							"Please enter a valid email address.");
				}
			} else {
				Functions.showToast(getActivity(), "Please enter last name.");
			}
		} else {
			Functions.showToast(getActivity(), "Please enter first name.");
		}
	}

	private void showCancelAlert() {

		// Translucent full-screen theme with no title bar, so the layout draws its own box.
		cancelAlert = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		cancelAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cancelAlert.setContentView(R.layout.rai_confirmation_dialog);

		CustomTextView messageTitle;
		CustomTextView messageBody;
		CustomTextView cancelBt;
		CustomTextView newReport;

		messageTitle = (CustomTextView) cancelAlert
				.findViewById(R.id.message_Title);
		messageBody = (CustomTextView) cancelAlert
				.findViewById(R.id.message_body);
		cancelBt = (CustomTextView) cancelAlert.findViewById(R.id.rai_cancel_Bt);
		newReport = (CustomTextView) cancelAlert.findViewById(R.id.rai_new_report);

		messageTitle.setVisibility(View.GONE);
		messageBody.setText("Are you sure you want to exit?");
		cancelBt.setText("CLOSE");
		newReport.setText("OK");

		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAlert.dismiss();

			}
		});
		// OK closes both dialogs and then leaves the screen with a synthetic Back press.
		newReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelAlert.dismiss();
				if (logInDialog != null)
					logInDialog.dismiss();

				getActivity().dispatchKeyEvent(
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		cancelAlert.show();
	}

	private void showCategories() {
		DBParser db = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase());
		// When popup login is on and the database has the login-required column, the query leaves
		// out categories that need login; otherwise it loads every category of the menu. cityInfo
		// is null-checked here but not in the other methods.
		if (MainActivity.cityInfo != null && MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable() && db.isRAILoginRequiredColExist()) {
			mRaiCategories = db.getRaiCategories(String.format(
					DBParser.getRaiCategory_Menu_ExcludeLoginRequiredIssue,
					Constants.ITEM_MENU_ID));
		} else {
			mRaiCategories = db.getRaiCategories(String.format(
					DBParser.getRaiCategory_Menu, Constants.ITEM_MENU_ID));
		}
		if (mRaiCategories != null) {
			// Records each item's index in the full list so onItemClick can map a filtered
			// position back; for example, if a filter leaves only item 7 at adapter position 0,
			// getIndexPosition returns 7.
			for (int i = 0; i < mRaiCategories.size(); i++) {
				mRaiCategories.get(i).setIndexPosition(i);
			}

			// The search bar appears only for more than 5 categories; exactly 5 hides it.
			if (mRaiCategories.size() > 5) {
				mSearchLayout.setVisibility(View.VISIBLE);
			} else {
				mSearchLayout.setVisibility(View.GONE);
			}
		}
		listView.setVisibility(View.VISIBLE);
		v.setBackgroundColor(Color.WHITE);
		try {

			boolean isCategoryBgEna = false;
			// A custom background is used when either the dashboard menu or the current menu has
			// enable_custom_bg set to "yes", ignoring case.
			if (((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu
					.getEnable_custom_bg().equalsIgnoreCase("yes")) || (Constants.selectedMenu != null && Constants.selectedMenu
					.getEnable_custom_bg().equalsIgnoreCase("yes")))) {

				String url = AppPreference.getInstance(getActivity())
						.getBusinessCategoryBg();

				// Load the background image over https
				if (url.startsWith("http://")) {
					url = "https://" + url.substring(7);
				}
				isCategoryBgEna = true;
				// The top bar color is shown until the image loads, and it stays when the URL is
				// empty.
				listView.setBackgroundColor(Constants.topBar_Color);
				if (!url.equalsIgnoreCase("")) {

					Glide.with(this).load(url).into(
							new CustomTarget<Drawable>() {
								@Override
								public void onResourceReady(@NonNull Drawable
																	resource, @Nullable Transition<? super Drawable> transition) {
									if (resource!=null) {
										try {

											// The cast expects a BitmapDrawable; any other
											// drawable throws, the empty catch swallows it, and
											// the color background stays.
											Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
											// Older API levels use setBackgroundDrawable; newer
											// ones use setBackground.
											if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
												listView.setBackgroundDrawable(new BitmapDrawable(getActivity()
														.getResources(),
														bitmap));
											} else {
												listView.setBackground(new BitmapDrawable(getActivity()
														.getResources(),
														bitmap));
											}
										} catch (Exception e) {
										}
									}

								}

								@Override
								public void onLoadCleared(@Nullable Drawable placeholder) {

								}
							});
				}

			} else {
				listView.setBackgroundColor(Color.WHITE);
			}

			// isCategoryBgEna tells the adapter whether a custom background is active.
			categoryAdapter = new RAI_categoryAdapter(getActivity(),
					mRaiCategories, this, true, isCategoryBgEna);
			listView.setAdapter(categoryAdapter);

			listView.setOnItemClickListener(this);

		} catch (Exception e) {

		}

		// Sits after the try block, so the progress dialog still closes when the background or
		// adapter setup throws.
		MainActivity.dismissProgressDialog();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// position refers to the filtered adapter, so the item is taken from the adapter and not
		// from mRaiCategories.
		final RaiCategory raiCategory = (RaiCategory) categoryAdapter.getItem(position);
		// Position in the full category list, independent of the current filter
		final int finalPosition = raiCategory.getIndexPosition();
		if (raiCategory.getDisclaimer_enabled().equalsIgnoreCase("yes")) {
			// A phone number takes precedence over a URL for the button label: Call, then Open,
			// then Continue.
			int BUTTON_TEXT_ID = R.string.alert_continue;
			if (!raiCategory.getDisclaimer_number().equalsIgnoreCase(""))
				BUTTON_TEXT_ID = R.string.alert_call;
			else if (!raiCategory.getDisclaimer_url().equalsIgnoreCase(""))
				BUTTON_TEXT_ID = R.string.alert_open;

			alertManager = new AlertDialogManager(getActivity(), false,
					raiCategory.getDisclaimer_title().toString(),
					raiCategory.getDisclaimer_text(), "",
                    getString(BUTTON_TEXT_ID), getString(R.string.alert_cancel),
					new AlertDialogManager.AlertListener() {
						@Override
						public void onAlertClick(int settingId) {
							// Uses the same precedence as the label; the category opens only when
							// the disclaimer has neither a number nor a URL.
							if (settingId == DialogInterface.BUTTON_POSITIVE) {
								if (!raiCategory.getDisclaimer_number().equalsIgnoreCase(""))
									Functions.callPerson(getActivity(), raiCategory.getDisclaimer_number());
								else if (!raiCategory.getDisclaimer_url().equalsIgnoreCase(""))
									Functions.openWebURL(getActivity(), raiCategory.getDisclaimer_url(), true);
								else
									onCategoryClick(view, finalPosition);
								alertManager.hide();
							} else if (settingId == DialogInterface.BUTTON_NEGATIVE) {
								alertManager.hide();
							}
						}
					}, true);

			alertManager.show();
		} else {
			// Only the path without a disclaimer resets the subcategory list before opening.
			Constants.mSubcategoryList = new ArrayList<>();
			onCategoryClick(view,finalPosition);
		}
	}

	/**
	 * Marks the row, copies the category's fields into Constants for later screens, and then goes
	 * through the login gate; finalPosition indexes the full list.
	 */
	private void onCategoryClick( View view,int finalPosition){
		setSelected(view, finalPosition);
		// onFragmentVisible reads selCategory to move forward again when this screen becomes
		// visible.
		Constants.selCategory = finalPosition;
		Constants.selCategory_id = mRaiCategories.get(finalPosition)
				.getRai_cat_id();
		Constants.selRaiCategory = mRaiCategories.get(finalPosition);

		Constants.CATEGORY_TYPE = mRaiCategories.get(finalPosition)
				.getRai_cat_type();
		Constants.CATEGORY_TYPE_ID = mRaiCategories.get(finalPosition)
				.getRai_cat_id();
		Constants.ISSUE_CAT_ID = mRaiCategories.get(finalPosition)
				.getServer_id();
		Constants.ISSUE_ACCESS = mRaiCategories.get(finalPosition)
				.getShareAction();
		Constants.ENABLE_DUPLICATE_ISSUE = mRaiCategories.get(finalPosition)
				.isEnableDuplicateIssue();
		Constants.CATEGORY_NAME = mRaiCategories.get(finalPosition)
				.getRai_cat_name();

		showNextSubCategory(finalPosition);
	}

	/**
	 * A null view only hides the previous marker, and oldSelected still points to that old row.
	 */
	public void setSelected(View view, int position) {
		if (oldSelected != null) {
			oldSelected.findViewById(R.id.category_sel).setVisibility(
					View.INVISIBLE);
		}

		if (view != null) {
			oldSelected = view;
			view.findViewById(R.id.category_sel).setVisibility(View.VISIBLE);
		}
	}

	public void setUnSelected(View view) {
		if (view != null) {
			view.findViewById(R.id.category_sel).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Picks one of three routes: web login, in-app login, or opening the subcategory screen
	 * straight away.
	 */
	private void showNextSubCategory(int position) {
		Functions.hideKeyboard(getActivity());
		mSelectedPosition = position;
		// Web login is needed when it is enabled, the category requires login, and either the web
		// session or the user login is missing; the receiver resumes at mSelectedPosition
		// afterwards.
		if (MainActivity.cityInfo.get(0).isWebLoginEnable() &&
				(!AppPreference.getInstance(getContext()).isHasWebLoginSession()
						|| !AppPreference.getInstance(getContext()).isUserLogin())
				&& mRaiCategories.get(position).getIsLoginRequired()) {

			mSelectedPosition = position;
			// The static isStarted flag is set before startActivity, so repeated taps do not start
			// the login screen twice.
			if (!WebLoginActivity.isStarted) {
				Intent intent = new Intent(getContext(), WebLoginActivity.class);
				intent.putExtra("is_profile_page", false);
				intent.putExtra("show_header", true);
				intent.putExtra("key_menu_id", "-1");
				intent.putExtra("is_dashboard_menu", false);
				intent.putExtra("use_as_dialog", true);
				intent.putExtra("key_action", "WEB_LOGIN_RAI_CAT");
				WebLoginActivity.isStarted = true;
				startActivity(intent);
			}
		} else if (MainActivity.cityInfo.get(0).isInsiteLoginEnable() && !AppPreference.getInstance(getActivity()).isUserLogin() && mRaiCategories.get(position).getIsLoginRequired()) {
			startLoginActivity();
		} else {
			openNextSubCategoryScreen(position);
		}
	}

	private void openNextSubCategoryScreen(int position) {
		if (Constants.isOnlySingleRAIMenu) {
			((MainActivity) getActivity()).lockSlidingDrawer();
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
		}

		// When the list is null or empty it loads every category; position then indexes into that
		// reloaded list.
		if (mRaiCategories == null || mRaiCategories.size() <= 0) {
			DBParser db = new DBParser(UILApplication.application
					.getDbHelper().getReadableDatabase());
			mRaiCategories = db.getRaiCategories(DBParser.getRaiCategory_All);
		}

		Constants.selRaiCategory = mRaiCategories.get(position);
		Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
		Constants.RAI_CategoryName = mRaiCategories.get(position).getRai_cat_name();
		Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();
		Constants.CATEGORY_TYPE_ID = mRaiCategories.get(position).getRai_cat_id();
		Constants.ISSUE_CAT_ID = mRaiCategories.get(position).getServer_id();
		Constants.ISSUE_ACCESS = mRaiCategories.get(position).getShareAction();
		Constants.ENABLE_DUPLICATE_ISSUE = mRaiCategories.get(position).isEnableDuplicateIssue();

		// Location is required unless the category says "no", ignoring case, or the valet menu is
		// active.
		if (mRaiCategories.get(position).getLocation_required().equalsIgnoreCase("no") || Utils.isValet_Menu) {
			Constants.isLocation_required = false;

		} else {
			Constants.isLocation_required = true;

		}

		Bundle bundle = new Bundle();
		bundle.putString("RAI_CAT_ID", mRaiCategories.get(position).getRai_cat_id());
		bundle.putString("RAI_CAT_TYPE", mRaiCategories.get(position).getRai_cat_type());
		bundle.putString("RAI_MENU_ID", mRaiCategories.get(position).getMenu_id().toString());
		bundle.putSerializable("RAI_CAT", mRaiCategories.get(position));

		Constants.desclosure = mRaiCategories.get(position)
				.getRai_cat_disclosure();
		SubCategory_Fr subCat_fr = new SubCategory_Fr();
		subCat_fr.setArguments(bundle);

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// "RAI_LIST" serves as both the fragment tag and the back stack name.
		ft.replace(R.id.content_frame, subCat_fr, "RAI_LIST");
		ft.addToBackStack("RAI_LIST");
		// Allows committing after state is saved, as can happen from the broadcast receiver; the
		// transaction may then be lost on restore.
		ft.commitAllowingStateLoss();
	}



	private void callAuthenticationApi() {
		// Saves the entered details to local preferences, closes the dialog, and rebuilds the
		// category list.
		AppPreference.getInstance(getActivity()).saveUserInfoForDefaultLoginType(first, last, email, phone);
		if (logInDialog != null)
			logInDialog.dismiss();

		reallyshowCategory();
	}

	private void reallyshowCategory() {
		showCategories();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onFragmentVisible() {

		// Runs when this screen becomes visible again: a category still selected, meaning an index
		// above -1 and a non-empty id, sends the flow through the login gate toward its
		// subcategory screen once more.
		if (Constants.selCategory > -1
				&& !Constants.selCategory_id.equalsIgnoreCase("")) {

			performing = true;
			showNextSubCategory(Constants.selCategory);
		} else {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).lockSlidingDrawer();
				MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
				MainActivity.imgViewLeftSlider
						.setImageResource(R.drawable.my_report_icon);
				MainActivity.actionbar_tv_title.setText(Constants.parent_name
						.toString());
			}
		}
	}

	private void startLoginActivity() {
		// Starts login only when checkUserLogin reports no valid login for the first city; popup
		// mode is used when user info is not required.
		if (!AppPreference.getInstance(getActivity()).checkUserLogin(MainActivity.cityInfo.get(0))) {
			boolean isPopUPLogin = !AppPreference.getInstance(getContext())
					.isUserInfoRequired();
			MainActivity.instance.startLoginActivityForMenuItem(null, isPopUPLogin);
		}
	}

}
