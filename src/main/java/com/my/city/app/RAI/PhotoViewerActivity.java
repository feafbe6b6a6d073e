/*
 * Shows a swipeable pager of photos whose list comes from the launching Intent, taken from either
 * a HistoryObject's staff uploads or an IssueBean's issue images. onCreate picks the list, builds
 * the pager adapter from it and opens it at the passed position. initAppHeader then themes the
 * header and wires the back button, whose click onClick turns into finish().
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.PhotoViewerPagerAdapter;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class PhotoViewerActivity extends BaseActivity implements View.OnClickListener {

    public static final String DEFAULT_POSITION = "defaultPosition";
    public static final String GALLERY_LIST = "galleryList";
    public static final String TOOLBAR_TITLE = "toolbarTitle";
    ViewPager vpPhotoViewer;
    private ArrayList<String> photoGalleryList = new ArrayList<>();
    private long currentPosition = 0;

    private String mTitle = "";


    private CustomTextView actionbar_tv_title;
    private ImageView backBt;
    private RelativeLayout topbar_rl_bg;
    private AppBarLayout appBarLayout;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is added, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_photoviewpager);

        vpPhotoViewer = (ViewPager) findViewById(R.id.vpPhotoViewer);

        //  Getting passed arguments
        Intent arguments = getIntent();
        if (arguments != null) {
            // HistoryObject is checked first, so if both extras are present the IssueBean is
            // ignored; with neither, the pager gets the empty list from the field initializer.
            if (arguments.hasExtra("HistoryObject") && arguments.getSerializableExtra("HistoryObject") != null) {
                photoGalleryList = ((HistoryObject) arguments.getSerializableExtra("HistoryObject")).getArrStaffUpload();
            }else if (arguments.hasExtra("IssueBean") && arguments.getSerializableExtra("IssueBean") != null) {
                photoGalleryList = ((IssueBean) arguments.getSerializableExtra("IssueBean")).getIssue_image();
            }
            title = arguments.getStringExtra(TOOLBAR_TITLE);

        }
        // The position arrives as a long under the "position" key, defaults to 0, and is narrowed
        // to int for setCurrentItem.
        if (arguments != null && arguments.hasExtra("position"))
            currentPosition = arguments.getLongExtra("position", 0);

        vpPhotoViewer.setAdapter(new PhotoViewerPagerAdapter(photoGalleryList));
        vpPhotoViewer.setCurrentItem((int) currentPosition);

        initAppHeader();

    }

    private void initAppHeader() {
        try {

            actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);

            // The title is always shown with a leading "#".
            actionbar_tv_title.setText("#"+title);
            actionbar_tv_title.setTextColor(Constants.font_color);

            topbar_rl_bg = (RelativeLayout) this.findViewById(R.id.topbar_rl_bg);
            appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
            topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            appBarLayout.setBackgroundColor(Constants.topBar_Color);

            // navigationType is stored as an int, so it is compared against the enum's ordinal; in
            // full-screen mode both header containers are hidden.
            if (Constants.navigationType == (Constants.NavigationType.FULL_SCREEN.ordinal())) {
                topbar_rl_bg.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
            }

            backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
            backBt.setImageResource(R.drawable.back);
            backBt.setVisibility(View.VISIBLE);

            // MULTIPLY tints the back icon's pixels with the configured font color.
            backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
            backBt.setOnClickListener(this);

            ((LinearLayout) findViewById(R.id.linear)).setVisibility(View.INVISIBLE);

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only backBt registers this listener, so a reference comparison is enough to identify it.
        if (v == backBt) {
            finish();
        }
    }

}
