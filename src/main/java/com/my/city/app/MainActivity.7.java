package com.my.city.app;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.flurry.android.FlurryAgent;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RAIContactInfoFragment;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiCommendOfficer_Fr;
import com.my.city.app.RAI.RaiFormDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.Category;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.SurveyTabFragment;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "MainActivity";

    // Menu Index
    public static int menuSIndex = -1;
    public static FragmentActivity mFragmentActivity;
    public ImageView main_iv2;
    public ImageView main_iv2_ring;
    String menuType = "";
    private DrawerLayout drawerLayout;

    // Back navigation: works out which screen is showing and either pops it,
    // swaps in a replacement fragment, or resets the stored navigation state.
    public boolean onBacked() {

        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ex) {
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.content_frame);

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = ((BaseFragment) fragment);

            if (baseFragment.isBackPressedDisable()) {
                return false;
            }

            if (baseFragment.shouldOverrideOnBackPressed()) {
                baseFragment.onBackPressed();
                return false;
            }
        }

        try {
            String TempTag = "";
            TempTag = fragment.getClass().getSimpleName();
            TempTag = shortCutImproved(TempTag);
            if (Functions.trim(TempTag).equalsIgnoreCase("WEB_Fragment")) {


                int i = menuSIndex;


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    FrPeopleObjDetail.class.getSimpleName())) {
                Fragment fr = new CategoryViewerFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceDetailFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceMapFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    PlaceHotSpotFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    BulletinDetailScreen.class.getSimpleName())) {

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        PlaceDetailFragment.class.getSimpleName().toString())) {
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 0;
                    Constants.subCategory_id = "";
                }


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    HotSpotDetailFr.class.getSimpleName().toString())) {


                Fragment fr = new PlaceHotSpotFragment();
                fr.setArguments(Constants.hotspotBundle);
                Constants.hotspotBundle = null;

                Fragment fragmentByTag = fm.findFragmentByTag(fr.getClass().getSimpleName());

                FragmentTransaction ft = fm.beginTransaction();
                if (fragmentByTag != null) {
                    fm.popBackStack();
                } else {
                    ft.replace(R.id.content_frame, fr);
                    ft.remove(fragment);
                    ft.commit();
                }


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    SubCategory_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiLocation_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RAIContactInfoFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiInspection_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiCarDetail_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiAddNotes_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiOffender_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiVictim_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiWitness_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiCommendOfficer_Fr.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    RaiFormDetail_Fr.class.getSimpleName().toString())) {

                fm.popBackStack();

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        SubCategory_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory = -1;
                    Constants.subCat_Name = "";
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.performOn_zero = true;
                }

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiLocation_Fr.class.getSimpleName().toString())
                        || !Constants.isLocation_required) {

                    if (!(Constants.CATEGORY_TYPE.toLowerCase())
                            .equalsIgnoreCase(Constants.RAI_TYPE[2])
                            || !(Constants.CATEGORY_TYPE.toLowerCase())
                            .equalsIgnoreCase(Constants.RAI_TYPE[4])) {
                        Constants.selSubcategory_id = "";
                    }
                    AppPreference.getInstance(this).removeLocationForm();
                    Constants.goto_Location = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiInspection_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.Inspect_street = "";
                    Constants.Inspect_cross = "";
                    AppPreference.getInstance(this).removeInspectionForm();
                    Constants.goto_Inspection = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiCarDetail_Fr.class.getSimpleName().toString())) {
                    if (Constants.vehicalIndex > 0) {
                        Constants.vehicalIndex--;
                    } else {
                        Constants.selSubcategory_id = "";
                        Constants.goto_Vehicle = false;
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this)
                                    .removeVehicleForm(i);
                        }
                    }
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiOffender_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Offender = false;
                    AppPreference.getInstance(this).removeOffender();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiVictim_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Victim = false;
                    AppPreference.getInstance(this).removeVictim();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiWitness_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Witness = false;
                    AppPreference.getInstance(this).removeWitness();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiCommendOfficer_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_CommendOfficer = false;
                    AppPreference.getInstance(this).removeCommander();
                }
                if (Functions.trim(TempTag).equalsIgnoreCase(
                        RaiFormDetail_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeFormData();
                }


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessDetailFragment.class.getSimpleName().toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessMapFragment.class.getSimpleName().toString())) {


                if (Functions.trim(TempTag).equalsIgnoreCase(
                        BusinessDetailFragment.class.getSimpleName().toString())) {
                    AppPreference.getInstance(mFragmentActivity).removeSmiley(
                            Constants.content_id);
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 1;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                } else {
                    Constants.isInMap = false;
                }

                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    CityHallDetailFragment.class.getSimpleName().toString())) {


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    NewsDetailFragment.class.getSimpleName().toString())) {
                Constants.subCategory_id = "";
                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    CalendarDetailFragment.class.getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CalendarFragment.class.getSimpleName()
                                    .toString())) {
                fm.popBackStack();

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        CalendarFragment.class.getSimpleName().toString())) {
                    Constants.current_OpenCategory = 0;
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    SurveyTabFragment.class.getSimpleName())) {
                fm.popBackStack();

            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    BusinessFragment.class.getSimpleName().toString())) {

                Constants.RIP_Title = "";
                Constants.content_id = "";
                Constants.objType = 0;

                if (Functions.trim(TempTag).equalsIgnoreCase(
                        "BusinessFragment")) {
                    Constants.isInList = false;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                    BusinessFragment.isMap = false;
                    BusinessFragment.isAlphabeticSorting = false;
                    BusinessFragment.v = null;
                }


                Fragment fr = new CommonFragment();
                fr.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();
            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    OpinionComment_Fr.class.getSimpleName().toString())) {

                Bundle bundle = new Bundle();

                bundle.putInt("selected_position", Constants.opinionPos);
                bundle.putString("selected_opinion_id", Constants.opinionId);


                Fragment fr = new OpinionSingleView_Fr();
                fr.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions.trim(TempTag).equalsIgnoreCase(
                    OpinionSingleView_Fr.class.getSimpleName().toString())) {
                Fragment fr = new OpinionMain_Fr();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fr);
                ft.remove(fragment);
                ft.commit();


            } else if (Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CommonFragment.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            SubCategory_Fr.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            LogIntoIssue.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            RaiListing.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            OpinionMain_Fr.class.getSimpleName()
                                    .toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CategoryViewerFragment.class.getSimpleName()
                                    .toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    OnpHome_Fr.class.getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            ProfileFragment.class.getSimpleName()
                                    .toString())
                    || Functions.trim(TempTag).equalsIgnoreCase(
                    OnpHome_Fr.class.getSimpleName().toString())
                    || (Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            MyReports_Fr.class.getSimpleName()
                                    .toString())
                    && fragment.getArguments() != null
                    && fragment.getArguments().containsKey("from")
                    && !fragment.getArguments()
                    .getString("from")
                    .equalsIgnoreCase(
                            ProfileFragment.TAG))
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            UtilityBillingMainFragment.class
                                    .getSimpleName().toString())
                    || Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            CityContactFragment.class
                                    .getSimpleName().toString())) {

                DBParser dbParser = new DBParser(
                        UILApplication.application
                                .getDbHelper()
                                .getReadableDatabase());
                List<Category> TmpCat = dbParser
                        .getCategory(String
                                .format(DBParser.getCategory_Some,
                                        Constants.parent_id));

                if (Functions
                        .trim(TempTag)
                        .equalsIgnoreCase(
                                CommonFragment.class
                                        .getSimpleName()
                                        .toString())
                        && TmpCat != null && TmpCat.size() >= 5 && !(Functions
                        .trim(Constants.menuType)
                        .equalsIgnoreCase(
                                "businesses"))) {

                    Constants.objType = 0;
                    Fragment fr = new CategoryViewerFragment();
                    fr.setArguments(Functions
                            .getCommonBundle());
                    FragmentTransaction ft = fm
                            .beginTransaction();
                    ft.replace(R.id.content_frame, fr);
                    ft.remove(fragment);
                    ft.commit();

                    return false;
                }


                if (Constants.isOnlySingleRAIMenu) {
                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            MyReports_Fr.class.getSimpleName()
                                    .toString())) {

                        fm.popBackStack();

                    } else if (drawerLayout
                            .isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        exit_alt();
                    }

                } else {
                    resetNavigationCheckedItem();

                    CommonFragment.selectedCategory = 0;
                    CommonFragment.selectedSubCategory = 0;

                    Constants.SubCat_Pos = 0;
                    Constants.Cat_Pos = 0;
                    Constants.businessPager_Pos = 0;
                    Constants.parent_id = "";
                    Constants.parent_name = "";
                    Constants.show_in_segment = false;
                    Constants.subCategory_id = "";
                    Constants.subCategory_name = "";
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.show_list_category = true;
                    Constants.enable_all_issues = false;

                    /**
                     * Empty RAI Static from MainActivity
                     ***/
                    Constants.selCategory = -1;
                    Constants.selSubcategory = -1;
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.selSubcategory_id = "";
                    Constants.selSubcat_autoresponse_text = "";
                    Constants.RAI_CategoryName = "";
                    Constants.subCat_Name = "";
                    Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                    Constants.current_OpenCategory = 0;
                    Constants.needToShowLogIn = true;

                    /**
                     * Empty Opinion Static from MainActivity
                     ***/
                    Constants.opinionPos = -1;
                    Constants.opinionId = "";
                    Constants.canGetOpinions = true;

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

                    AppPreference.getInstance(this).removeLocationForm();
                    AppPreference.getInstance(this).removeInspectionForm();
                    for (int i = 0; i < Constants.vehicalIndex; i++) {
                        AppPreference.getInstance(this).removeVehicleForm(i);
                    }
                    AppPreference.getInstance(this).removeOffender();
                    AppPreference.getInstance(this).removeVictim();
                    AppPreference.getInstance(this).removeWitness();
                    AppPreference.getInstance(this).removeCommander();
                    AppPreference.getInstance(this).removeFormData();

                    menuSIndex = -1;

                    FragmentTransaction ft = fm.beginTransaction();


                    main_iv2_ring.setVisibility(View.GONE);


                    if (!Constants.FlurryEventName.equals("") && Constants.FlurryEventName.length() > 0) {
                        FlurryAgent.endTimedEvent(Constants.FlurryEventName);
                    }
                    try {
                        if (fm.getBackStackEntryCount() > 0) {
                            Print.printMessage(TAG,
                                    "BackStackEntry " + fm.getBackStackEntryCount());
                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } catch (Exception ex) {
                        Print.printMessage(TAG, "onBacked", ex);
                    }


                    Fragment fr;
                    switch (AppPreference
                            .getInstance(
                                    UILApplication.application)
                            .getDashboardType()) {
                        case 3:

                            main_iv2.setImageResource(R.drawable.full_background);

                            fr = new HomeVerticalNewFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                        case 2:
                            main_iv2.setImageResource(R.drawable.background_second);
                            main_iv2_ring.setVisibility(View.VISIBLE);
                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                            main_iv2_ring.setColorFilter(Constants.font_color);

                            fr = new HomeVerticalFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 4:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeFourFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 5:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeFiveFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 6:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeSixFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                        case 7:

                            main_iv2
                                    .setImageDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));

                            fr = new HomeSevenFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;

                        case 1:
                        default:

                            main_iv2_ring.setVisibility(View.GONE);
                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                            main_iv2.setImageResource(R.drawable.background_first);
                            main_iv2_ring.setColorFilter(Constants.font_color);

                            fr = new HomeFragment();
                            ft.replace(R.id.content_frame, fr);
                            break;
                    }

                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                    refreshAfterDBUpdate();
                }
            } else if (!Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeHorizontalFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeVerticalFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeVerticalNewFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFourFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeFiveFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeSixFragment.class
                                    .getSimpleName()
                                    .toString())
                    && !Functions
                    .trim(TempTag)
                    .equalsIgnoreCase(
                            HomeSevenFragment.class
                                    .getSimpleName()
                                    .toString())) {

                if (!Functions.trim(TempTag).equalsIgnoreCase(
                        OnpDetailForm_Fr.class.getSimpleName()
                                .toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpDisclaimer_Fr.class
                                .getSimpleName().toString())
                        && !Functions.trim(TempTag)
                        .equalsIgnoreCase(
                                OnpMyReportDetail_Fr.class
                                        .getSimpleName()
                                        .toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpLocation_Fr.class
                                .getSimpleName().toString())
                        && !Functions.trim(TempTag).equalsIgnoreCase(
                        OnpAddNotes_Fr.class.getSimpleName()
                                .toString())) {

                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            RecycleFragment.class.getSimpleName().toString())) {

                        fm.popBackStack();
                        Constants.current_OpenCategory = 0;
                        refreshAfterDBUpdate();
                    } else if (Functions.trim(TempTag).equalsIgnoreCase(
                            MyRequestPatrolRequestFragment.class.getSimpleName())) {

                        fm.popBackStack();
                        Constants.current_OpenCategory = 0;
                        refreshAfterDBUpdate();
                    } else if(Functions.trim(TempTag).equalsIgnoreCase(WebViewFragment.class.getSimpleName())) {
                        Constants.current_OpenCategory = 0;
                        fm.popBackStackImmediate();

                    }else {
                        fm.popBackStack();

                        removeCurrentFragment();

                    }
                } else {
                    if (Functions.trim(TempTag).equalsIgnoreCase(
                            OnpAddNotes_Fr.class.getSimpleName()
                                    .toString())) {
                        Constants.goto_Addnotes = false;
                    }
                    fm.popBackStack();

                }
            } else {

                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    exit_alt();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }



}
