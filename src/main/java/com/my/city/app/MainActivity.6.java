package com.my.city.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "MainActivity";

    public ImageView main_iv2_ring, main_iv2;
    public static int menuSIndex = -1;

    public void gotoDashboard() {
        try {
            System.gc();
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentById(R.id.content_frame);
            String shortCutImproved = fr.getClass().getSimpleName();

            // Already on a dashboard screen: nothing to do
            if (Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFourFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeSixFragment.class.getSimpleName()) || Functions.trim(shortCutImproved).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName())) {
                return;
            }
            Constants.Cat_Pos = 0;
            Constants.SubCat_Pos = 0;
            Constants.businessPager_Pos = 0;
            Constants.RAI_CategoryName = "";
            Constants.subCat_Name = "";
            Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
            CommonFragment.selectedCategory = 0;
            CommonFragment.selectedSubCategory = 0;
            Constants.current_OpenCategory = 0;
            Constants.needToShowLogIn = true;
            Constants.isLocation_required = true;

            Constants.opinionId = "";
            Constants.opinionPos = -1;
            Constants.canGetOpinions = true;

            Constants.parent_id = "";
            Constants.parent_name = "";
            Constants.show_in_segment = false;
            Constants.subCategory_id = "";
            Constants.subCategory_name = "";
            Constants.content_id = "";
            Constants.content_name = "";
            Constants.show_list_category = true;
            Constants.enable_all_issues = false;

            Constants.selCategory = -1;
            Constants.selSubcategory = -1;

            Constants.selCategory_id = "";
            Constants.selSubcategory_id = "";
            Constants.selSubcat_autoresponse_text = "";

            menuSIndex = -1;

            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            main_iv2_ring.setVisibility(View.GONE);

            try {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Print.printMessage(TAG,"BackStackEntry "+fragmentManager.getBackStackEntryCount());
                    FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                    fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }catch (Exception e){
                Print.printMessage(TAG,"gotoDashboard",e);
            }

            switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                case 1:
                    main_iv2_ring.setVisibility(View.GONE);
                    main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                    main_iv2.setImageResource(R.drawable.background_first);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeFragment());
                    break;
                case 2:
                    main_iv2.setImageResource(R.drawable.background_second);
                    main_iv2_ring.setVisibility(View.VISIBLE);
                    main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeVerticalFragment());
                    break;
                case 3:
                    main_iv2.setImageResource(R.drawable.full_background);
                    beginTransaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                    break;
                case 4:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeFourFragment());
                    break;
                case 5:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeFiveFragment());
                    break;
                case 6:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeSixFragment());
                    break;
                case 7:
                    main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    beginTransaction.replace(R.id.content_frame, new HomeSevenFragment());
                    break;
                default:
                    main_iv2_ring.setVisibility(View.GONE);
                    main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                    main_iv2.setImageResource(R.drawable.background_first);
                    main_iv2_ring.setColorFilter(Constants.font_color);
                    beginTransaction.replace(R.id.content_frame, new HomeFragment());
                    break;
            }
            beginTransaction.remove(fr);
            beginTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public boolean hasUserLocation() {
        Location lastLocation = new Location("");
        lastLocation.setLatitude(0d);
        lastLocation.setLongitude(0d);

        Location currentLoc = UILApplication.getCurrentLocation(this);
        if (currentLoc != null) {
            lastLocation.setLatitude(currentLoc.getLatitude());
            lastLocation.setLongitude(currentLoc.getLongitude());
        }
        return (lastLocation.getLatitude() != 0d && lastLocation.getLongitude() != 0d);
    }

    @Override
    public synchronized boolean onKeyDown(int keycode, KeyEvent event) {
        try {
            if (Constants.isOnlySingleRAIMenu) {
                backConfirmation(keycode);
            } else {
                onBackClick(keycode);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    private void backConfirmation(final int keycode) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        String shortCutImproved = shortCutImproved(getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        if (Functions.trim(shortCutImproved).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(shortCutImproved).equalsIgnoreCase(RaiListing.class.getSimpleName().toString())) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            onBackClick(keycode);
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        } else {
            onBackClick(keycode);
        }
    }

    private void onBackClick(int keycode) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            onBacked();
        }
    }
}
