package com.my.city.app;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.wastercalendar.fragment.WasteCalendarFragment;
import com.my.city.survey.SurveyTabFragment;
import java.util.ArrayList;
import java.util.List;

public class MainActivity  extends BaseActivity implements View.OnClickListener{

	private DrawerLayout drawerLayout;
	private MenuItem lastMenuItemChecked;
	public static CustomTextView actionbar_tv_title;
	public ImageView main_iv2;
	public ImageView main_iv2_ring;
	public static FragmentActivity mFragmentActivity;
	public static Handler handler = new Handler();
	public static String TAG = "MainActivity";
	/**
	 * Dismisses the progress dialog on the UI thread
	 */
	public static Runnable hideDialog = new Runnable() {
		@Override
		public void run() {
			MainActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.dismissProgressDialog();
				}
			});
		}
	};
	public void openAppPage(final int position, Menus menuItem) {
		if(isLoginPageOpen(menuItem, null))
			return;
		final FragmentManager fragManager = mFragmentActivity.getSupportFragmentManager();
		Menus menu = menuItem;
		if (Constants.menuType.equalsIgnoreCase("html")) {
			if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(this, Constants.android_app_url)) {
				Functions.openApp(this, Constants.android_app_url);
				return;
			}
			boolean isUrlEmpty=false;
			if (!Constants.android_url.equalsIgnoreCase("")) {
				Constants.menu_item_url = Constants.android_url;
			}else{
				isUrlEmpty=true;
			}
			if(menu.getDevice_id_needed().equalsIgnoreCase("yes")){
				Constants.menu_item_url=Constants.menu_item_url+"?device_id:"+Constants.android_DeviceId;
			}
			if (menu.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
				Functions.openWebURL(this, Constants.menu_item_url,isUrlEmpty);
				return;
			}
			Constants.navigationCatch = menu.getMenu_webCatch().equalsIgnoreCase("yes");
			String navigationType = menu.getMenu_web_navigationType().toString();
			Functions.setWebNavigationType(navigationType);
			Constants.showAlert = menu.getShow_alert().equalsIgnoreCase("yes");
			
			this.gotoDashboard();
		}
		
		actionbar_tv_title.setTextColor(Constants.font_color);


		if (Constants.objType != 0 && Constants.objType != 1) {
			int objType = Constants.objType;
		}


		if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
			Constants.current_OpenCategory = 1;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"places")) {
			Constants.current_OpenCategory = 2;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
			Constants.current_OpenCategory = 3;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"businesses")) {
			Constants.current_OpenCategory = 4;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"calendar")) {
			Constants.current_OpenCategory = 5;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("REPORTISSUE"))) {
			Constants.current_OpenCategory = 6;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("MYREPORT"))) {
			Constants.current_OpenCategory = 7;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"OPINION")) {
			Constants.current_OpenCategory = 8;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"HTMLTABBED")) {
			Constants.current_OpenCategory = 9;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
			Constants.current_OpenCategory = 10;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
			Constants.current_OpenCategory = 11;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
			Constants.current_OpenCategory = 12;
			moveToHome();
			return;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			Constants.current_OpenCategory = 13;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			Constants.current_OpenCategory = 14;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			Constants.current_OpenCategory = 15;
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			Constants.current_OpenCategory = 16;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
			Constants.current_OpenCategory = 17;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
			Constants.current_OpenCategory = 18;
		}

		if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
			return;
		}

		List<Fragment> list=fragManager.getFragments();
		if(list!=null && list.size()>0){
			for (Fragment fragment : list) {
				if(fragment!=null){
					if(fragment instanceof CommonFragment){
						((CommonFragment)fragment).mPager.setAdapter(null);
					}
				}
			}
		}

		Fragment fr = null;
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				Functions.trim("MYREPORT"))) {
			fr = new MyReports_Fr();
			Bundle bundle = new Bundle();
			bundle.putString("from", "DASHBOARD");
			fr.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"OPINION")) {
			fr = new OpinionMain_Fr();
			this.clearOpinionData();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			fr = new OnpHome_Fr();
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
				"cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
			fr = new CityHallDetailFragment();
			Bundle bundle=new Bundle();
			bundle.putString("city_hall_id",Constants.content_id);
			bundle.putString("cityhall_parent_id",Constants.subCategory_id);
			fr.setArguments(bundle);
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
			fr = new UtilityBillingMainFragment();
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {

			handler.removeCallbacks(hideDialog);
			if (Constants.enable_all_issues) {
				fr = new RaiListing();
			}else{
				fr = new LogIntoIssue();
			}
		}else if (Constants.menuType.equalsIgnoreCase("patrol")) {
			fr = new MyRequestPatrolRequestFragment();
			Bundle bundle=new Bundle();
			bundle.putBoolean("updateHeader",false);
			bundle.putString("menu_id",menu.getmenu_item_id());
			fr.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			fr = new RecycleFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("menu", menu);
			fr.setArguments(bundle);
		}  else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			fr = new CalendarFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			fr = Functions.openBrowserFromMenuItem(Constants.menu_item_url,menu.getmenu_item_name(),Constants.menu_item_data);
		}else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))){
			fr = new ProfileFragment();
		}else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")){
			fr = new SurveyTabFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))){
			fr = new WasteCalendarFragment();
			Bundle bundle2 = Functions.getCommonBundle();
			bundle2.putBoolean("FROM_MENU", true);
			fr.setArguments(bundle2);
		} else {
			fr = new CategoryViewerFragment();
			fr.setArguments(Functions.getCommonBundle());
		}
		if(fragManager.getBackStackEntryCount() > 0){
			FragmentManager.BackStackEntry backStackEntry= fragManager.getBackStackEntryAt(0);
			fragManager.popBackStack(backStackEntry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else{
			fragManager.popBackStack(); 
		}
		if (fr != null) {
			CommonFragment.v = null;
			BusinessFragment.v = null;

			CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
			FragmentTransaction transaction=fragManager.beginTransaction();
			if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
				transaction.replace(R.id.content_frame, fr,"REPORTISSUE");
				if(!Constants.isOnlySingleRAIMenu)
					transaction.addToBackStack("REPORTISSUE");
			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
				transaction.replace(R.id.content_frame, fr,"calendar");
				transaction.addToBackStack("calendar");
			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
				transaction.replace(R.id.content_frame, fr,"SURVEY");
				transaction.addToBackStack("SURVEY");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
				transaction.replace(R.id.content_frame, fr,"MYRECYCLE");
				transaction.addToBackStack("MYRECYCLE");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
				transaction.replace(R.id.content_frame, fr,"patrol");
				transaction.addToBackStack("patrol");

			}
			else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
				transaction.replace(R.id.content_frame, fr,"html");
				transaction.addToBackStack("html");

			}
			else if(Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
				transaction.replace(R.id.content_frame, fr,"WASTECALENDAR");
				transaction.addToBackStack("WASTECALENDAR");
			}
			else{
				transaction.replace(R.id.content_frame, fr);
			}
			if (fr instanceof CommonFragment) {
				transaction.addToBackStack(fragManager.findFragmentById(R.id.content_frame).getClass().getName()
						.toString());
			}
			transaction.commitAllowingStateLoss();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}

	}

	private boolean isLoginPageOpen(Menus menuItem,DashboardMenu menu1){
		if(menuItem!=null){
			menuItem.getmenu_item_type();
		}else if(menu1!=null){
			menu1.getmenu_item_type();
		}
		return false;
	}

	/**
	 * Moves to home page according to selected dashboard style
	 */
	public void moveToHome(){
		this.resetNavigationCheckedItem();
		Fragment fragment;
		int style = AppPreference.getInstance(UILApplication.application).getDashboardType();
		FragmentManager fragManager= mFragmentActivity.getSupportFragmentManager();
		FragmentTransaction transaction=fragManager.beginTransaction();
		Fragment frag= fragManager.findFragmentById(R.id.content_frame);
		if(frag instanceof CommonFragment){
			((CommonFragment)frag).mPager.setAdapter(null);
		}
		try {
			if(fragManager.getBackStackEntryCount() > 0){
				Print.printMessage(TAG, "BackStackEntry " + fragManager.getBackStackEntryCount());
				FragmentManager.BackStackEntry backStackEntry= fragManager.getBackStackEntryAt(0);
				fragManager.popBackStack(backStackEntry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			Print.printMessage(TAG, "openAppPage", e);
		}

		switch (style){
		case 1:
			main_iv2_ring.setVisibility(View.GONE);
			main_iv2_ring.setImageResource(R.drawable.round_ring_left);
			main_iv2.setImageResource(R.drawable.background_first);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 2:
			main_iv2_ring.setVisibility(View.VISIBLE);
			main_iv2_ring.setImageResource(R.drawable.round_line_ring);
			main_iv2.setImageResource(R.drawable.background_second);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeVerticalFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 3:
			main_iv2.setImageResource(R.drawable.full_background);
			fragment =new HomeVerticalNewFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 4:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeFourFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 5:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeFiveFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 6:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeSixFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		case 7:
			main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			fragment= new HomeSevenFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		default:
			main_iv2_ring.setVisibility(View.GONE);
			main_iv2_ring.setImageResource(R.drawable.round_ring_left);
			main_iv2.setImageResource(R.drawable.background_first);
			main_iv2_ring.setColorFilter(Constants.font_color);
			fragment = new HomeFragment();
			transaction.replace(R.id.content_frame, fragment);
			break;
		}
		if (frag!=null) {
			transaction.remove(frag);
		}
		transaction.commit();
	}

	private void resetNavigationCheckedItem() {
		try {
			if (lastMenuItemChecked != null) {
				lastMenuItemChecked.setChecked(false);
				lastMenuItemChecked = null;
			}
			this.drawerLayout.invalidate();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

}
