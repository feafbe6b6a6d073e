/*
 * Hosts the request-patrol screens in one content frame, styling a header bar from shared
 * Constants values and passing the incoming "menu_id" extra to every fragment it shows. On
 * creation it builds the header first, then loads the request-list fragment only when the frame is
 * empty. openCreateNewRequest and openMyReport swap the frame's fragment and push each swap on the
 * back stack, so the header's back arrow, through onBackPressed, steps back through them.
 */
package com.my.city.app.requestpatrol;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

public class RequestPatrolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBt;
    private CustomTextView actionbar_tv_title;
    /**
     * Holds the "menu_id" intent extra, which is null when the extra is absent; it is forwarded
     * unchanged into each fragment's arguments.
     */
    private String MENU_ID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_request_patrol);
        MENU_ID = getIntent().getStringExtra("menu_id");
        initAppHeader();
        openApp();
    }

    private void openApp() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager restores the previous fragment itself, so this
            // check avoids stacking a second list on top of it.
            if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new MyRequestPatrolRequestFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("updateHeader", false);
                bundle.putString("menu_id", MENU_ID);
                fragment.setArguments(bundle);
                // Not added to the back stack, so pressing back on this first screen finishes the
                // activity.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Print.logMint("RequestPatrolActivity", "OpenApp", e);
        }
    }

    private void initAppHeader() {
        try {
            actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
            // Any failure in this block, such as a missing view, is swallowed by the empty catch,
            // leaving the header partly styled.
            actionbar_tv_title.setText(Constants.parent_name);
            actionbar_tv_title.setTextColor(Constants.font_color);
            RelativeLayout actionbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
            AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
            actionbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            appBar.setBackgroundColor(Constants.topBar_Color);
            backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
            backBt.setImageResource(R.drawable.back);
            backBt.setVisibility(View.VISIBLE);
            backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
            backBt.setOnClickListener(this);
            LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
            // INVISIBLE hides the view but keeps its space in the layout.
            linear.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        if (v == backBt) {
            onBackPressed();
        }
    }

    public void openCreateNewRequest() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new RequestPatrolBasicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("updateHeader", false);
        bundle.putString("menu_id", MENU_ID);
        fragment.setArguments(bundle);
        // The "CREATE_RP" tag lets this fragment be looked up later with findFragmentByTag.
        fragmentTransaction.replace(R.id.content_frame, fragment, "CREATE_RP");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void openMyReport() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MyRequestPatrolRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("updateHeader", false);
        bundle.putString("menu_id", MENU_ID);
        fragment.setArguments(bundle);
        // Creates a fresh list instance each time; back returns to whichever fragment was shown
        // before.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
