/*
 * Shows one hotspot of a place map at a time, read from the local database, with a header image
 * that stretches when pulled, a title, and an HTML description in a WebView built anew for each
 * entry. onCreateView reads the two ids from the arguments, loads the place map's hotspots and
 * finds the starting index. onViewCreated binds the views and calls setData, which renders
 * whichever hotspot currIndex points to. Previous and next clicks move currIndex and call setData
 * again, while a touch listener and gesture detector track the pull and open the image gallery on
 * release past a threshold. The isCalled flag and the release hint's visibility are shared by
 * onScroll, the touch listener, setData and onResume.
 */
package com.my.city.app.common.placehotspot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.R;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

public class HotSpotDetailFr extends Fragment implements View.OnClickListener {

    /**
     * hotspot_id picks the starting entry; placeMap_server_id is formatted into the database
     * query.
     */
    private String hotspot_id, placeMap_server_id;
    private RelativeLayout.LayoutParams webLayoutParams;
    private RelativeLayout rlWithImage, rlMainContainer, rl_topDetails, rl_webParent;
    private ParallaxScrollView parallaxScrollView;
    private ImageView iv_shadow, place_iv_icon, ivNext, ivPrev;
    private CustomTextView tv_wo_Title, tv_w_Title, tv_releaseView;
    /**
     * currIndex stays -1 when no id matches; initialHeight is the header's resting height in
     * pixels and the baseline for the pull percentage in onScroll.
     */
    private int currIndex = -1, initialHeight;
    /**
     * Set once per pull when the threshold is crossed, and cleared by setData and onResume.
     */
    private boolean isCalled = false;
    /**
     * Ordered as the database returns them; prev and next step through this list by index.
     */
    private List<Map_Hotspot> hotspots = new ArrayList<>();

    private ViewPager placePager;
    private LinearLayout llWithoutImage, ll_noResult;
    private WebView place_web;
    private View screenView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing keys come back as empty strings, so the query and the id match run with ""
        // rather than null.
        Bundle bundle = getArguments();
        hotspot_id = bundle.getString("Map_Hotspot_id", "");
        placeMap_server_id = bundle.getString("PlaceMap_server_Id", "");


        // The extra condition keeps only rows whose hotspot_reference is 'hotspot'; String.format
        // below fills the place map id into the base query.
        String query = DBParser.getMapHotSpot_Some + "AND hotspot_reference = 'hotspot'";

        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

        hotspots = dbParser.getMap_HotSpot(String.format(query, placeMap_server_id));

        // Asks the activity to handle a back press when there is nothing to show.
        if (hotspots == null || hotspots.size() == 0) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }

        // Case-insensitive match on id; the first match wins and entries with a null id are
        // skipped.
        for (int i = 0; i < hotspots.size(); i++) {
            if (hotspots.get(i).getId() != null && hotspots.get(i).getId().equalsIgnoreCase(hotspot_id)) {
                currIndex = i;
                break;
            }
        }
        // Returning null inflates no view, so onViewCreated never runs and setData is never called
        // with index -1.
        if (currIndex == -1) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return null;
        }

        return inflater.inflate(R.layout.fragment_hotspot_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so initComponent can look up every child view.
        screenView = view;
        initComponent();
        setData();
    }

    private void initComponent() {
        rlMainContainer = (RelativeLayout) screenView.findViewById(R.id.hotspot_mainContainer);
        parallaxScrollView = (ParallaxScrollView) screenView.findViewById(R.id.placeScrollview);
        llWithoutImage = (LinearLayout) screenView.findViewById(R.id.ll_withoutImage);
        tv_wo_Title = (CustomTextView) screenView.findViewById(R.id.tv_wo_title);
        rlWithImage = (RelativeLayout) screenView.findViewById(R.id.rl_withImage);
        place_iv_icon = (ImageView) screenView.findViewById(R.id.place_iv_icon);
        rl_topDetails = (RelativeLayout) screenView.findViewById(R.id.rl_topDetail);
        iv_shadow = (ImageView) screenView.findViewById(R.id.place_img_shadow);
        tv_releaseView = (CustomTextView) screenView.findViewById(R.id.tv_release2View);
        tv_w_Title = (CustomTextView) screenView.findViewById(R.id.tv_w_title);

        rl_webParent = (RelativeLayout) screenView.findViewById(R.id.rl_webParent);
        ll_noResult = (LinearLayout) screenView.findViewById(R.id.ll_noResult);

        ivNext = (ImageView) screenView.findViewById(R.id.place_iv_next);
        ivPrev = (ImageView) screenView.findViewById(R.id.place_iv_prev);

        // One LayoutParams object is given to every WebView that setData creates.
        webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        tv_releaseView.setTextColor(Constants.topBar_Color);

        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        // Arrows for the starting entry: with 3 hotspots starting at index 2 only next is hidden,
        // and a single hotspot hides both.
        if (currIndex == 0) {
            ivPrev.setVisibility(View.INVISIBLE);
        }
        if (currIndex == hotspots.size() - 1) {
            ivNext.setVisibility(View.INVISIBLE);
        }
    }

    private void setData() {
        // Starts each entry with the release hint hidden and no gallery open pending from an
        // earlier pull.
        isCalled = false;
        tv_releaseView.setVisibility(View.GONE);

        // Header, image and shadow are reset to 200 dp; at density 2.0 that is 400 px, which
        // onScroll then treats as the baseline.
        initialHeight = (int) (200 * Global.density);
        rl_topDetails.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
        place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
        RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) iv_shadow.getLayoutParams();

        detailParams.height = (int) (200 * Global.density);
        iv_shadow.setLayoutParams(detailParams);

        // An empty image field selects the text-only layout, and clearing the listeners turns off
        // both the pull gesture and the gallery tap.
        if (hotspots.get(currIndex).getImage().equalsIgnoreCase("")) {
            llWithoutImage.setVisibility(View.VISIBLE);
            rlWithImage.setVisibility(View.GONE);
            parallaxScrollView.setOnTouchListener(null);
            iv_shadow.setOnTouchListener(null);
            iv_shadow.setOnClickListener(null);
            tv_wo_Title.setText(hotspots.get(currIndex).getTitle().toString());
        } else {
            rlWithImage.setVisibility(View.VISIBLE);
            llWithoutImage.setVisibility(View.GONE);
            tv_w_Title.setText(hotspots.get(currIndex).getTitle().toString());
            // A tap on the shadow overlay reaches onClick and opens the gallery.
            iv_shadow.setOnClickListener(this);
            String strUrl = hotspots.get(currIndex).getImage();

            // The image field holds comma-separated URLs; the header shows only the first, while
            // showImageViewer passes them all.
            String[] url = strUrl.split(",");
            if (!url[0].equalsIgnoreCase("")) {
                // The placeholder is the shared bitmap when one exists, otherwise the bundled
                // no_image drawable; both branches hand the image view to the parallax view
                // whether the load succeeds or fails.
                if (Constants.urlPlaceholder != null) {
                    Glide.with(getActivity())
                            .load(url[0])
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                    return isFirstResource;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                    // Returning false lets Glide go on to set the loaded drawable
                                    // into place_iv_icon.
                                    return false;
                                }
                            })
                            .placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .into(place_iv_icon);
                } else {
                    Glide.with(getActivity())
                            .load(url[0])
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                    return isFirstResource;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.no_image)
                            .into(place_iv_icon);
                }
            } else {
                // With an empty first URL the shared bitmap is shown if present; otherwise the
                // image view keeps whatever it held.
                if (Constants.urlPlaceholder != null) {
                    place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                }
            }

            // Called again right away, so the parallax view has the image view before the
            // asynchronous load finishes.
            parallaxScrollView.setImageViewToParallax(place_iv_icon);
            parallaxScrollView.setOnTouchListener(gestureListener);
        }

        // The previous WebView is taken out of the layout and destroyed, so each entry gets a
        // fresh one and only one is ever attached.
        if(place_web != null) {
            rl_webParent.removeView(place_web);
            place_web.destroy();
        }

        place_web = new WebView(getActivity());
        place_web.setBackgroundColor(Color.WHITE);
        // 10 dp of padding on every side, scaled by the same density as the header.
        place_web.setPadding((int)(10 * Global.density), (int)(10 * Global.density), (int)(10 * Global.density), (int)(10 * Global.density));
        place_web.setLayoutParams(webLayoutParams);
        place_web.getSettings().setJavaScriptEnabled(true);
        place_web.getSettings().setDomStorageEnabled(true);
        place_web.getSettings().setSupportMultipleWindows(true);
        place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        place_web.setWebChromeClient(new CivicWebViewChromeClient());

        String desc = hotspots.get(currIndex).getDescription();

        if (!desc.equalsIgnoreCase("")) {
            String text;
            // Descriptions containing "iframe" on API 21 or later pass true as the second argument
            // to getHtmlData; all others pass false.
            if (desc.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text = Functions.getHtmlData(desc.toString(), true, false, "-1");
            } else {
                text = Functions.getHtmlData(desc.toString(), false, false, "-1");
            }
            // Loaded as an HTML string with no base URL and no history URL.
            place_web.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            // An empty description gives a blank page and shows the no-result view instead.
            place_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        // Added after loading has started; it fills rl_webParent through the shared MATCH_PARENT
        // params.
        rl_webParent.addView(place_web);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_iv_prev: {
                // Pre-decrement moves the index before the check, e.g. from 2 to 1: both arrows
                // show, entry 1 is rendered, and prev stays visible; reaching 0 hides prev.
                if (--currIndex >= 0) {
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);

                    setData();
                    if (currIndex <= 0) {
                        ivPrev.setVisibility(View.INVISIBLE);
                    }
                }

                // Returns to the top so the new entry opens with its header in view.
                parallaxScrollView.fullScroll(View.FOCUS_UP);
                parallaxScrollView.smoothScrollTo(0, 0);
                break;
            }
            case R.id.place_iv_next: {
                // Mirrors prev, e.g. with 4 entries moving from 2 to 3 renders entry 3 and hides
                // next.
                if (++currIndex < hotspots.size()) {
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);

                    setData();
                    if (currIndex >= hotspots.size() - 1) {
                        ivNext.setVisibility(View.INVISIBLE);
                    }
                }

                parallaxScrollView.fullScroll(View.FOCUS_UP);
                parallaxScrollView.smoothScrollTo(0, 0);

                break;
            }
            case R.id.place_img_shadow: {
                showImageViewer(currIndex);
                break;
            }
        }
    }

    /**
     * The gallery receives every comma-separated URL, the title, the description and the shared
     * parent name, with an empty date.
     */
    public void showImageViewer(int objectPos) {
        Intent iImageGallery = new Intent(getActivity(), ImageGallery.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("IMG_URLS", hotspots.get(objectPos).getImage().toString().split(","));
        bundle.putString("CONTENT_NAME", hotspots.get(objectPos).getTitle());
        bundle.putString("PARENT_NAME", Constants.parent_name);
        bundle.putString("DATE_DETAIL", "");
        bundle.putString("OTHER_DETAIL", hotspots.get(objectPos).getDescription());
        iImageGallery.putExtras(bundle);

        startActivity(iImageGallery);

    }

    /**
     * One detector shared by all touch events; its callbacks are in MyGestureDetector.
     */
    GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
    // Springs the header back on release and opens the gallery once the pull passed the threshold
    View.OnTouchListener gestureListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            // Marks a finger lift, the only action that triggers the spring-back and the gallery.
            boolean click = false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                click = true;
            }

            // The spring-back runs only when the detector does not consume the lift, animating the
            // header to 200 dp over 300 ms.
            if (gestureDetector.onTouchEvent(event) == false) {
                if (click) {
                    BackAnimimation anim = new BackAnimimation(rl_topDetails, (int) (200 * Global.density), false);
                    anim.setDuration(300);
                    rl_topDetails.startAnimation(anim);
                }
            }
            // The gallery opens only when the hint is visible and isCalled was set, that is, the
            // pull crossed the threshold during this gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (tv_releaseView.getVisibility() == View.VISIBLE) {
                    if (isCalled) {
                        showImageViewer(currIndex);
                    }
                }
            }
            // The detector's result tells the scroll view whether the event was consumed.
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Taps are not consumed; onScroll holds all the work.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The header's height is copied from the image, so the header grows as the parallax
            // view stretches the image.
            RelativeLayout.LayoutParams detailImgParams = (RelativeLayout.LayoutParams) place_iv_icon.getLayoutParams();
            RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) rl_topDetails.getLayoutParams();
            detailParams.height = detailImgParams.height;
            rl_topDetails.setLayoutParams(detailParams);

            // Extra height as a percent of the baseline, e.g. 640 px against 400 px gives 60; the
            // threshold is 30 × density truncated, 60 at density 2.0, so 60 shows the hint while
            // 560 px (40) does not.
            float diff = detailImgParams.height - initialHeight;
            float percent = (diff / initialHeight) * 100;

            if (percent >= (int) (30 * Global.density)) {
                // The hint is shown once per pull; later scroll events leave it as is.
                if (isCalled != true) {
                    isCalled = true;
                    tv_releaseView.setVisibility(View.VISIBLE);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void onResume() {
        // Resumes the WebView and clears the release state, so coming back from the gallery shows
        // no leftover hint or pending open; tv_releaseView is null if no view was ever created.
        if (place_web != null) {
            place_web.onResume();
        }
        super.onResume();
        isCalled = false;

        if (tv_releaseView != null)
            tv_releaseView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Pauses the current WebView, if one has been built, before the fragment pauses.
        if (place_web != null) {
            place_web.onPause();
        }
        super.onPause();
    }

}
