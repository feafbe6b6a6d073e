/*
 * Shows one news item from the local database and lets the user step through its siblings, the
 * items sharing its parent id, with next and previous arrows. onCreateView loads the sibling list
 * and stores the requested item's index in currID, then runs initCompnent to bind views and
 * setData to fill them. Each arrow tap changes currID and calls setData again. When an item has a
 * thumbnail, the header image scrolls with a parallax effect; dragging it far enough reveals a
 * prompt, and lifting the finger then opens the image gallery through showImageViewer. The body
 * HTML goes into a WebView that setData recreates for every item.
 */
package com.my.city.app;

import android.content.Intent;
import android.graphics.Color;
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

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsDetailFragment extends Fragment implements View.OnClickListener {

    ParallaxScrollView scrollView;
    WebView news_web;
    /**
     * Height of the header image in pixels and the baseline for the stretch percentage in
     * onScroll. It is set only in setData's thumbnail branch.
     */
    int initialheight;
    RelativeLayout newsMainContainer, Rl_webParent, Relative_imageContainer;
    CustomTextView news_Title, news_date, news_Share, releaseToView;
    ImageView news_bgImg, img_share, news_img_shadow;
    private DisplayImageOptions options;
    private String news_name;
    private String news_id, news_parent_id;
    View rootView;
    private News news;
    private List<News> newsArray;
    RelativeLayout.LayoutParams webLayoutParams;
    LinearLayout ll_News_dt, ll_noResult, ll_afterScroll, Ll_withoutImage;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Becomes true once the over-stretch prompt has been shown for the current item. setData and
     * onResume reset it, and the touch listener requires it before opening the gallery.
     */
    boolean iscalled = false;
    GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
    ImageView news_iv_next, news_iv_prev;
    /**
     * Index into newsArray of the item on screen; it stays -1 when news_id is not found.
     */
    private int currID = -1;

    /**
     * When the finger lifts, opens the gallery only if onScroll has already revealed the prompt.
     * Every event, including that lift, is then passed to gestureDetector, and its result is
     * returned.
     */
    View.OnTouchListener gestureListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (releaseToView.getVisibility() == View.VISIBLE && iscalled) {
                    showImageViewer(currID);
                }
            }

            return gestureDetector.onTouchEvent(event);
        }
    };

    private boolean isSocial = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_detail, container, false);

        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // The flag passed to getDisplayOptions depends on whether a placeholder bitmap has been
        // set in Constants.
        if (Constants.urlPlaceholder != null) {
            options = Functions.getDisplayOptions(getActivity(), 0, true);
        } else {
            options = Functions.getDisplayOptions(getActivity(), 0, false);
        }

        if (!Constants.isUpdateCalled)
            Constants.content_id = "";

        Bundle mBundle = this.getArguments();
        news_id = mBundle.getString("news_id");

        news_parent_id = mBundle.getString("news_parent_id");
        isSocial = mBundle.getBoolean("isSocial", false);

        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

        // Loads every item under news_parent_id, so the arrows can move between siblings of the
        // requested item.
        newsArray = dbParser.getNews(String.format(DBParser.getNews_Some, news_parent_id), 0, 0);

        // Ids are compared case-insensitively and the loop stops at the first match, so with
        // duplicate ids the earlier item is shown.
        for (int i = 0; i < newsArray.size(); i++) {

            if (newsArray.get(i).getNews_id().equalsIgnoreCase(news_id)) {
                currID = i;
                break;
            }
        }

        // If the id is not in the list, a back key press is sent to the activity and the unfilled
        // view is returned; no views are bound and no listeners are set.
        if (currID == -1) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return rootView;
        }

        // runOnUiThread runs the block at once when called on the main thread, as onCreateView is,
        // so the views are filled before rootView is returned.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                initCompnent();
                if (newsArray != null && newsArray.size() > 0)
                    setData();
            }
        });

        return rootView;
    }

    /**
     * Looks up the views and wires the arrows. The previous arrow is hidden on the first item and
     * the next arrow on the last. Example: with three items and currID 2 only the previous arrow
     * shows; with a single item both arrows are hidden.
     */
    private void initCompnent() {

        webLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        releaseToView = (CustomTextView) rootView.findViewById(R.id.tv_release2View);
        releaseToView.setTextColor(Constants.topBar_Color);
        scrollView = (ParallaxScrollView) rootView.findViewById(R.id.newsScrollView);
        Rl_webParent = (RelativeLayout) rootView.findViewById(R.id.rl_webParent);
        Relative_imageContainer = (RelativeLayout) rootView.findViewById(R.id.img_rl_news_detail);
        news_bgImg = (ImageView) rootView.findViewById(R.id.news_detail_bg_img);
        news_img_shadow = (ImageView) rootView.findViewById(R.id.news_img_shadow);
        ll_News_dt = (LinearLayout) rootView.findViewById(R.id.ll_news_dt);
        news_Title = (CustomTextView) rootView.findViewById(R.id.news_title);
        news_date = (CustomTextView) rootView.findViewById(R.id.news_dateNtime);
        news_Share = (CustomTextView) rootView.findViewById(R.id.news_share);
        ll_noResult = (LinearLayout) rootView.findViewById(R.id.ll_noResult);
        news_iv_next = (ImageView) rootView.findViewById(R.id.news_img_next);
        news_iv_prev = (ImageView) rootView.findViewById(R.id.news_img_prev);

        news_iv_next.setOnClickListener(this);
        news_iv_prev.setOnClickListener(this);

        if (currID == 0) {
            news_iv_prev.setVisibility(View.INVISIBLE);
        }

        if (currID == newsArray.size() - 1) {
            news_iv_next.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fills every view for newsArray[currID]. It runs on first display and after each arrow tap,
     * so it also clears state left by the previous item: the prompt is hidden, iscalled is reset
     * and the old WebView is destroyed.
     */
    private void setData() {

        iscalled = false;
        news = newsArray.get(currID);
        releaseToView.setVisibility(View.GONE);

        // A non-empty thumbnail string selects the image layout; getNews_thumb_image() must not
        // return null here.
        if (!news.getNews_thumb_image().equalsIgnoreCase("")) {

            news_bgImg.setVisibility(View.VISIBLE);

            if (!isSocial) {
                news_img_shadow.setVisibility(View.VISIBLE);
                Relative_imageContainer.setOnClickListener(this);
            } else {
                news_img_shadow.setVisibility(View.GONE);
                Relative_imageContainer.setOnClickListener(this);
            }

            ll_News_dt.setBackgroundColor(Color.TRANSPARENT);

            String images = news.getNews_thumb_image().toString();
            // Only the first comma-separated URL is shown, so "a,b" displays "a". A string made
            // only of commas, such as ",", splits into zero elements and falls through to the
            // placeholder bitmap or the no_image drawable.
            String[] imagesUrl = images.split(",");
            if (imagesUrl != null && imagesUrl.length > 0) {
                imageLoader.displayImage(imagesUrl[0], news_bgImg, options);
            } else {
                if (Constants.urlPlaceholder != null) {
                    news_bgImg.setImageBitmap(Constants.urlPlaceholder);
                } else {
                    news_bgImg.setImageResource(R.drawable.no_image);
                }
            }

            // The parallax binding and the touch listener are installed only in this branch. The
            // no-image branch clears the listener, so items without a thumbnail never show the
            // stretch prompt.
            scrollView.init(MainActivity.instance, null);
            scrollView.setImageViewToParallax(news_bgImg);
            scrollView.setOnTouchListener(gestureListener);

            news_Title.setTextColor(Color.WHITE);
            news_date.setTextColor(Color.WHITE);

            // Example: with Global.dh at 1920 this gives 768 px, which serves both as the onScroll
            // baseline and as the image height. The shadow receives the same LayoutParams object,
            // so the two stay the same size.
            initialheight = ((int) (Global.dh * 0.4));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) news_bgImg
                    .getLayoutParams();
            layoutParams.height = (int) (Global.dh * 0.4);
            news_bgImg.setLayoutParams(layoutParams);
            news_img_shadow.setLayoutParams(layoutParams);

        } else {

            scrollView.setOnTouchListener(null);
            news_Title.setTextColor(Color.BLACK);
            news_date.setTextColor(Color.BLACK);
            news_bgImg.setVisibility(View.GONE);
            news_img_shadow.setVisibility(View.GONE);
            Relative_imageContainer.setOnClickListener(null);
            // Without an image, the container shrinks to the height of its content.
            Relative_imageContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ll_News_dt.setBackgroundColor(getResources().getColor(R.color.calendar_grey_bg));
        }

        if (isSocial) {
            news_Title.setVisibility(View.GONE);
            news_Title.setText("");
        } else {
            news_Title.setVisibility(View.VISIBLE);
            news_Title.setText(news.getNews_title());
        }

        news_date.setText(news.getNews_date());

        // The previous WebView is removed and destroyed before a new one is made, so Rl_webParent
        // holds only one web view however many items the user steps through.
        if (news_web != null) {
            Rl_webParent.removeView(news_web);
            news_web.destroy();
        }
        news_web = new WebView(getActivity());

        news_web.setBackgroundColor(Color.WHITE);
        news_web.getSettings().setJavaScriptEnabled(true);
        news_web.getSettings().setDomStorageEnabled(true);
        news_web.getSettings().setSupportMultipleWindows(true);
        news_web.getSettings().setPluginState(WebSettings.PluginState.ON);

        news_web.setWebChromeClient(new CivicWebViewChromeClient());
        news_web.setWebViewClient(new MyWebViewClient(news.getNews_parent_id(), false));

        news_web.setPadding((int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10));
        news_web.setLayoutParams(webLayoutParams);

        if (!news.getNews_description().equalsIgnoreCase("")) {

            String data = "";
            // The "iframe" check ignores case and applies only from Lollipop on; in that case true
            // is passed as getHtmlData's second argument.
            if (news.getNews_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                data = Functions.getHtmlData(news.getNews_description().toString(), true, false, "-1");
            } else {
                data = Functions.getHtmlData(news.getNews_description().toString(), false, false, "-1");
            }

            news_web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            // An empty description loads an empty page and shows the no-result panel.
            news_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        Rl_webParent.addView(news_web);
        // After the view is added, its MATCH_PARENT height is replaced with WRAP_CONTENT, so the
        // web view takes its content's height inside the scroll view.
        news_web.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The share view is hidden, but its listener is still set; it would share the current
        // item's title.
        news_Share.setVisibility(View.GONE);
        news_Share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Functions.shareIntent(getActivity(), news.getNews_title());
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Tapping the image, its container or its shadow opens the gallery for the item currently
        // shown.
        switch (v.getId()) {
            case R.id.news_detail_bg_img:
            case R.id.img_rl_news_detail:

                showImageViewer(currID);
                break;

            case R.id.news_img_shadow:

                showImageViewer(currID);
                break;

            case R.id.news_img_next:

                // Example: with three items and currID 1, a tap moves to 2, refills the views, and
                // 2 >= 2 hides the next arrow. The scroll back to the top runs even when currID is
                // already at the end and does not change.
                if (currID < (newsArray.size() - 1)) {

                    currID++;
                    news_iv_prev.setVisibility(View.VISIBLE);
                    news_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currID >= (newsArray.size() - 1)) {
                        news_iv_next.setVisibility(View.INVISIBLE);
                    }
                }

                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);

                break;

            case R.id.news_img_prev:

                if (currID > 0) {

                    currID--;
                    news_iv_prev.setVisibility(View.VISIBLE);
                    news_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currID <= 0) {
                        news_iv_prev.setVisibility(View.INVISIBLE);
                    }
                }

                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);

                break;
        }
    }

    /**
     * Opens ImageGallery for the item at objectPos, passing its comma-split getNews_image URLs
     * along with its title, date and description, plus Constants.parent_name. objectPos must be a
     * valid index into newsArray.
     */
    public void showImageViewer(int objectPos) {

        Intent intent = new Intent(getActivity(), ImageGallery.class);
        Bundle b = new Bundle();

        b.putStringArray("IMG_URLS", newsArray.get(objectPos).getNews_image().toString().split(","));
        b.putString("CONTENT_NAME", newsArray.get(objectPos).getNews_title());
        b.putString("PARENT_NAME", Constants.parent_name);
        b.putString("DATE_DETAIL", newsArray.get(objectPos).getNews_date());
        b.putString("OTHER_DETAIL", newsArray.get(objectPos).getNews_description());
        intent.putExtras(b);
        startActivity(intent);
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            // Percentage by which the parallax image has been stretched beyond its initial height
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) news_bgImg
                    .getLayoutParams();
            float per = (((layoutParams.height - initialheight) / (float) initialheight) * 100);

            // The threshold is Global.density * 30 cast to int. Example: with initialheight 768
            // and a stretched height of 1000, per is about 30.2. At density 1 the threshold is 30,
            // so the prompt appears; at density 1.5 it is 45, so it does not.
            if (per >= ((int) (Global.density * 30))) {

                // iscalled makes the prompt appear once per item. Social items never set it, so a
                // finger lift never opens the gallery for them.
                if (!iscalled) {

                    if (!isSocial) {
                        iscalled = true;
                        releaseToView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Returning the superclass result keeps the detector's default scroll handling.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onDestroy();
    }

    @Override
    public void onResume() {
        // The WebView is paused and resumed along with the fragment.
        if (news_web != null) {
            news_web.onResume();
        }
        super.onResume();
        // Returning to the fragment, for example from the gallery, hides the prompt again. It must
        // be revealed by another stretch before a finger lift can reopen the gallery.
        iscalled = false;
        if (releaseToView != null) {
            releaseToView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (news_web != null) {
            news_web.onPause();
        }
        super.onPause();
    }
}
