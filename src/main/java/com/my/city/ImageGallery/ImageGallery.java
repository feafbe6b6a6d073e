/*
 * Shows a full-screen pager of image URLs taken from the launching intent, with a title header and
 * a collapsible details text below. onCreate reads the extras, builds the pager and the header,
 * and limits the details to three lines. A touch on the pager toggles the header. The read-more
 * button switches the details between three lines and no limit, and the expanded flag records
 * which state is showing.
 */
package com.my.city.ImageGallery;

import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;
import com.my.city.newsImageGallery.NewsImageAdapter;

/** Full screen pager over the images passed in IMG_URLS, with the content's name and details below. */
public class ImageGallery extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * The line count the details text is limited to while collapsed.
     */
    private static final int COLLAPSED_LINES = 3;
    private LinearLayout header;
    private CustomTextView webDetail_View, viewLess_bt;
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_image_gallery);

        // With no extras, an empty bundle makes every lookup below fall back to its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String[] urls = extras.getStringArray("IMG_URLS");
        if (urls == null) {
            urls = new String[0];
        }
        // URLs are trimmed in place before they reach the adapter.
        for (int i = 0; i < urls.length; i++) {
            urls[i] = urls[i].trim();
        }
        // An empty or blank content name falls back to the parent's name.
        String title = extras.getString("CONTENT_NAME", "");
        if (title.trim().isEmpty()) {
            title = extras.getString("PARENT_NAME", "");
        }
        String date = extras.getString("DATE_DETAIL", "");
        // OTHER_DETAIL arrives as HTML and is shown as plain text.
        String detail = Html.fromHtml(extras.getString("OTHER_DETAIL", "")).toString();

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new NewsImageAdapter(this, urls, true));
        mPager.setOnTouchListener(this);

        header = (LinearLayout) findViewById(R.id.galleryheader);
        header.setBackgroundColor(getResources().getColor(R.color.top_bar));
        ((CustomTextView) findViewById(R.id.tv_img_title)).setText(title);
        findViewById(R.id.bt_close).setOnClickListener(this);

        webDetail_View = (CustomTextView) findViewById(R.id.tv_webDetail_view);
        // The date and a blank line come before the details only when a date is given.
        webDetail_View.setText(date.trim().isEmpty() ? detail : date + "\n\n" + detail);
        webDetail_View.setMaxLines(COLLAPSED_LINES);
        viewLess_bt = (CustomTextView) findViewById(R.id.bt_view_Less);
        viewLess_bt.setText(R.string.readMore);
        viewLess_bt.setOnClickListener(this);
        // With no text to expand, the read-more button is hidden.
        viewLess_bt.setVisibility(webDetail_View.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_close) {
            finish();
        } else if (v.getId() == R.id.bt_view_Less) {
            expanded = !expanded;
            // Integer.MAX_VALUE removes the line limit when expanded.
            webDetail_View.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            viewLess_bt.setText(expanded ? R.string.done : R.string.readMore);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each touch-down flips the header's visibility.
            header.setVisibility(header.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }
}
