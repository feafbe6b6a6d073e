package com.my.city.app;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.AccountFoundFragment;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.database.DBParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static FragmentActivity mFragmentActivity;

	public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
	public static Handler handler = new Handler();
	public static String TAG = "MainActivity";
	public static AppBarLayout appBarLayout;
	int REQUEST_CHECK_SETTINGS;
	private Toast toastNotification;
	private DrawerLayout drawerLayout;
	private LinearLayout linear;

	private View mLoginBannerPromptLayout;

	public boolean openSingleDashboardMenu() {
		boolean isOpen = false;

		try {
			DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
			List<DashboardMenu> dashBoardList = parser.getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

			Log.d("openSingleDashboardMenu", "openSingleDashboardMenu method call");
			Constants.SINGLE_DASHBOARD = false;
			if (dashBoardList.size() == 1
					&& ((!dashBoardList.get(0).isMenuItemLoginRequired() && !dashBoardList.get(0).getAskUserAuthentication()) || cityInfo.get(0).isDefaultPopupLoginEnable())) {
				openSingleDashboardMenu(0, dashBoardList.get(0));
				isOpen = true;

			}
		} catch (Exception e) {

		}
		return isOpen;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LocationSettingsStates.fromIntent(data);
			if (RESULT_OK == resultCode && requestCode == 101) {
				WebLoginActivity.isStarted = false;
				initNavigationView();
				String openMenuId = data.getStringExtra("key_menu_id");
				boolean isDashBoard = data.getBooleanExtra("is_dashboard_menu", true);
				int openPageId = data.getIntExtra("key_open_page_id", -1);
				openAppPageAfterLogin(openMenuId, isDashBoard, openPageId);
			} else if (RESULT_OK == resultCode && (requestCode == 102 || requestCode == 103)) {

				initNavigationView();
				UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
				if (userInfo != null) {
					Functions.showToast(this, "Welcome " + userInfo.getFullName());
				}
				checkLinkAccountForUser(data);
			} else if (RESULT_CANCELED == resultCode && requestCode == 103) {
				if (data != null && data.hasExtra("action") &&
						data.getStringExtra("action").equalsIgnoreCase("back")) {
					onBacked();
				}
			} else if (RESULT_CANCELED == resultCode && requestCode == 101) {

			} else if (RESULT_OK == resultCode && requestCode == REQUEST_CHECK_SETTINGS) {
				Log.e(TAG, "onActivityResult: REQUEST_CHECK_SETTINGS successfully");
			} else if (RESULT_CANCELED == resultCode && requestCode == REQUEST_CHECK_SETTINGS) {
				Log.e(TAG, "onActivityResult: REQUEST_CHECK_SETTINGS failed");
			}
		} catch (Exception e) {

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openAppPageAfterLogin(String menuId, boolean isDashBoard, int openPageId){
		if(menuId!=null && menuId.trim().length()>0) {
			if (isDashBoard) {
				DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
				final List<DashboardMenu> dashboardMenus = parser.getDashboardMenu(String.format(DBParser.getDashBoard_Specific, menuId), getCityInfo());
				if (dashboardMenus.size() > 0) {
					Runnable openMenuRunnable = new Runnable() {
						public void run() {
							if (!Constants.isOnlySingleRAIMenu) {
								openAppPage(0, dashboardMenus.get(0));
							}
						}
					};
					Handler handler = new Handler();
					handler.post(openMenuRunnable);
				}
			} else {
				DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
				final List<Menus> allMenuList = parser.getMenu(String.format(DBParser.getDashBoard_Specific, menuId), getCityInfo());
				if (allMenuList.size() > 0) {
					final Runnable openMenuRunnable = new Runnable() {
						public void run() {
							if (!Constants.isOnlySingleRAIMenu) {
								openAppPage(0, allMenuList.get(0));
							}
						}
					};
					Handler handler = new Handler();
					handler.post(openMenuRunnable);
				}
			}
		} else if(openPageId == 101){
			openMyProfileAfterDelay();
		}
	}

	private CityInfo getCityInfo() {
		CityInfo cityInfo = null;
		try {
			if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
				cityInfo = MainActivity.cityInfo.get(0);
			}
		} catch (Exception e) {
			Print.printMessage(e);
			return null;
		}
		return cityInfo;
	}

	public void showToast(String message) {
		try {
			if (toastNotification != null) {
				toastNotification.cancel();
			}
			toastNotification = Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG);
			toastNotification.show();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.signButon || view.getId() == R.id.signInBtnFromPrompt) {
				openSignInPage(false, null, null, -1);
			} else if (view.getId() == R.id.noThanksBtn) {
				closeLoginBannerPrompt();
			} else if (view.getId() == R.id.actionbar_right_slider_clone) {
				Functions.hideKeyboard(mFragmentActivity, view);
				toggle();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openSignInPage(boolean isLogout, Menus appMenu, DashboardMenu dashboardmenu, int openPageId) {
		try {
			closeLoginBannerPrompt();
			if (cityInfo.get(0).isInsiteLoginEnable()) {
				closeSideMenu();
				Intent signInIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				if (!isLogout) {
					signInIntent.putExtra("from", "from_side_menu");
					if(appMenu != null){
						signInIntent.putExtra("key_side_menu_item", appMenu);
						signInIntent.putExtra("key_menu_item_id", appMenu.getmenu_item_id());
					}else if(dashboardmenu != null){
						signInIntent.putExtra("key_dashboard_menu", dashboardmenu);
						signInIntent.putExtra("key_menu_item_id", dashboardmenu.getmenu_item_id());
					}
					signInIntent.putExtra("key_open_page_id", openPageId);

					String type = "";
					if(appMenu != null){
						type = appMenu.getmenu_item_type();
					}else if(dashboardmenu != null){
						type = dashboardmenu.getmenu_item_type();
					}

					if(appMenu != null || dashboardmenu != null){
						signInIntent.putExtra("is_show_continue_as_guest", false);
					}
				} else {
					LoginActivity.lastLoggedOutTime = Calendar.getInstance().getTime();
				}
				startActivityForResult(signInIntent, 102);
			} else if (cityInfo.get(0).isTIDCLoginEnable()) {
				openOnBoardActivity(openPageId);
			} else if (cityInfo.get(0).isWebLoginEnable()) {
				openUserProfileWebPage(openPageId);
			} else if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
				editLoginDialog(isLogout, appMenu, dashboardmenu, null);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void checkLinkAccountForUser(Intent data) {
		try {
			if (sendBroadcastForRegisteredFragments(data)) {
				dismissProgressDialog();
				dismissProgress();
				return;
			}
			Account account = null;
			boolean hasAccountinfo = data.hasExtra("UB");
			if (hasAccountinfo) {
				account = (Account) data.getSerializableExtra("UB");
			}
			boolean isUserLogin = AppPreference.getInstance(MainActivity.this).isUserLogin();
			final boolean isFTS = AppPreference.getInstance(MainActivity.this).isFirstTimeSignIn();
			boolean isLoggedinFromRegistration = AppPreference.getInstance(MainActivity.this).isLoggedInFromRegister();

			Menus mMenuSelected = null;
			DashboardMenu dashboardMenu = null;
			int openPageId = -1;
			if (data != null && data.hasExtra("key_side_menu_item")) {
				mMenuSelected = (Menus) data.getSerializableExtra("key_side_menu_item");
			}
			if (data != null && data.hasExtra("key_dashboard_menu")) {
				dashboardMenu = (DashboardMenu) data.getSerializableExtra("key_dashboard_menu");
			}
			if(data != null && data.hasExtra("key_open_page_id")){
				openPageId = data.getIntExtra("key_open_page_id", -1);
			}

			if (((mMenuSelected != null &&
					mMenuSelected.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING")) ||
					(dashboardMenu != null &&
							dashboardMenu.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);
				final Account finalAccount = account;
				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					public void run() {
						try {
							if (finalAccount == null) {
								openUBAddAccountSelectionPage();
							} else {
								if (isFTS) {
									openAccountFoundPage(finalAccount, "home");
								} else {
									openUtilityBillingScreen();
								}
							}
							dismissProgressDialog();
							dismissProgress();

						} catch (Exception e) {
							Print.printMessage(e);
						}
					}
				}, 1000);


			} else if (((mMenuSelected != null &&
					mMenuSelected.getmenu_item_type().equalsIgnoreCase("MYRECYCLE")) ||
					(dashboardMenu != null &&
							dashboardMenu.getmenu_item_type().equalsIgnoreCase("MYRECYCLE"))) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);


				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {
					public void run() {
						openWasteAddressScreen();
					}
				}, 1000);


			} else if (isUserLogin && (isFTS || isLoggedinFromRegistration) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(MainActivity.this).setFirstTimeSignIn(false);
				AppPreference.getInstance(MainActivity.this).setLoggedInFromRegister(false);
				try {
					final Account finalAccount = account;
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								if (finalAccount == null) {
									openLinkAccountFragment();
								} else {
									openAccountFoundPage(finalAccount, "home");
								}
								dismissProgressDialog();
								dismissProgress();
							} catch (Exception e) {
								Print.printMessage(e);
							}
						}
					}, 1000);
				} catch (Exception e) {
					Print.printMessage(e);
				}

			} else {
				if (mMenuSelected != null) {
					openAppPageAfterLogin(mMenuSelected.getmenu_item_id(), false, -1);
				} else if(dashboardMenu != null) {
					openAppPageAfterLogin(dashboardMenu.getmenu_item_id(), true, -1);
				} else if(openPageId == 101){
					openMyProfileAfterDelay();
				}
				dismissProgressDialog();
				dismissProgress();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openMyProfileAfterDelay(){
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					openMyProfile();
				} catch (Exception e) {
					Print.printMessage(e);
				}
			}
		}, 1000);
	}

	private void openLinkAccountFragment() {
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
			return;
		}
		Fragment fragment = new LinkAccountFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("launch_after_first_sign_in", true);
		fragment.setArguments(mBundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment, LinkAccountFragment.class.getSimpleName());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void openAccountFoundPage(final Account account, String from) {
		try {
			dismissProgressDialog();
			Fragment fragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", account);
			bundle.putString("from", from);
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openWasteAddressScreen() {
		try {

			Fragment fragment = new RaiLocation_Fr();

			Constants.goto_Addnotes = false;
			Constants.isLocation_required = true;
			Bundle bundle = new Bundle();
			bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openUtilityBillingScreen() {
		try {
			Fragment fragment = new UtilityBillingMainFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openUBAddAccountSelectionPage() {
		Fragment fragment = new UBAddAccountSelectionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	// Forwards the login result to a fragment that registered for it, if the intent names an action.
	private boolean sendBroadcastForRegisteredFragments(Intent data) {
		if (data != null && data.hasExtra("broad_cast_action")) {
			Intent intent = new Intent();
			intent.setAction(data.getStringExtra("broad_cast_action"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			return true;
		}
		return false;
	}

	public DrawerLayout getSlidingMenu() {
		return this.drawerLayout;
	}

	public void lockSlidingDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void unlockSlidingDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void showHideDrawer(Boolean isShow){
		if(isShow) {
			linear.setVisibility(View.VISIBLE);
		}else{
			linear.setVisibility(View.INVISIBLE);
		}
	}

	public String getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
	}


	public void startLoginActivityForMenuItem(String broadCastAction, boolean isShowContinueAsGuest) {
		try {
			closeSideMenu();
			if (cityInfo.get(0).isInsiteLoginEnable()) {
				Intent signInIntent = new Intent(MainActivity.this, LoginActivity.class);
				signInIntent.putExtra("from", "from_menu_item");
				signInIntent.putExtra("broad_cast_action", broadCastAction);
				signInIntent.putExtra("is_show_continue_as_guest", isShowContinueAsGuest);
				startActivityForResult(signInIntent, 103);
			} else if (cityInfo.get(0).isWebLoginEnable()) {
				openUserProfileWebPage(101);
			} else if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
				editLoginDialog(false, null, null, broadCastAction);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void openLoginBannerPrompt() {
		try {
			if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomePageBaseFragment) {
				mLoginBannerPromptLayout.setVisibility(View.VISIBLE);
				mLoginBannerPromptLayout.setTag(true);
				Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_open_anim);
				mLoginBannerPromptLayout.startAnimation(mAnimation);
			} else {
				mLoginBannerPromptLayout.setTag(true);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void closeLoginBannerPrompt() {
		try {
			if (mLoginBannerPromptLayout != null && mLoginBannerPromptLayout.getVisibility() == View.VISIBLE) {
				Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_close_anim);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mLoginBannerPromptLayout.setTag(false);
						mLoginBannerPromptLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mLoginBannerPromptLayout.startAnimation(mAnimation);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void showActionBarShadow() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				appBarLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	public void removeActionBarShadow() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				appBarLayout.setOutlineProvider(null);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	// After the app was terminated, the biometric session is no longer valid.
	private void performAppRestartedAction() {
		if (AppPreference.getInstance(this).containsTerminationKey()) {
			AppPreference.getInstance(this).removeTerminationKey();
			AppPreference.getInstance(this).setIsBiometricSessionValid(false);
		}
	}
}
