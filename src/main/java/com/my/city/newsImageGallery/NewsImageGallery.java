/*
 * Full-screen activity that pages through the shared Constants.news list, starting at the
 * IMG_POSITION extra. Below the pager it shows the title, date and description of whichever page
 * is mostly on screen. Tapping the pager toggles the header. The read-more button expands the
 * detail panel by sliding it up and making the text scrollable; a second press reverses the slide
 * and restores a three-line ellipsized preview. The flag field records which state the panel is
 * in, and the panel's Y position is sampled shortly after layout to give the slide its start
 * value.
 */
package com.my.city.newsImageGallery;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

public class NewsImageGallery extends BaseActivity implements OnPageChangeListener, OnTouchListener, OnClickListener {

	/**
	 * Reassigned to the newest instance on every onCreate.
	 */
	static Activity mActivity;
	LinearLayout header, detailCaontainer;
	CustomTextView img_title, viewLess_bt;
	CustomTextView webDetail_View;
	ImageButton closeButton, fullscreenButton;
	NewsImageAdapter mAdapter;
	ViewPager mPager;
	int pos = 0;
	/**
	 * Start value of the slide animation, read 200 ms after init. If the button is pressed before
	 * that read, it is still 0.
	 */
	float detailCaontainer_ypos = 0.00f;
	/**
	 * 0 while the panel shows the collapsed preview and 1 after the expand animation ends. onClick
	 * chooses between expand and reverse from it.
	 */
	int flag = 0;
	private ObjectAnimator objectAnimator1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Requesting to turn the title OFF */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_image_gallery);
		mActivity = this;

		mPager = (ViewPager)findViewById(R.id.pager);

		// An exception here, such as from missing extras, skips the rest of setup, so init and
		// setData never run and no listeners are attached.
		try {
			pos = getIntent().getExtras().getInt("IMG_POSITION", 0);

			// With an empty list no adapter is set, and the pager stays blank.
			if (Constants.news.size() > 0){
				mAdapter = new NewsImageAdapter(NewsImageGallery.this, Constants.news, false);
				mPager.setAdapter(mAdapter);
			}

			mPager.setCurrentItem(pos, true);
			init();
			setData(0);
		} catch (Exception e) {
		}
	}

	// initailize the controls
	private void init() {
		viewLess_bt = (CustomTextView)findViewById(R.id.bt_view_Less);
		viewLess_bt.setOnClickListener(this);
		header = (LinearLayout)findViewById(R.id.galleryheader);
		header.setBackgroundColor(getResources().getColor(R.color.top_bar));
		img_title = (CustomTextView)findViewById(R.id.tv_img_title);
		closeButton = (ImageButton)findViewById(R.id.bt_close);
		fullscreenButton = (ImageButton)findViewById(R.id.img_fullscreen);

		detailCaontainer = (LinearLayout)findViewById(R.id.ll_detailView);
		
		final Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				detailCaontainer.requestLayout();
				detailCaontainer_ypos = detailCaontainer.getY();
			}
		};
		// Reading getY is delayed so the panel has been laid out and reports a real position.
		mHandler.postDelayed(mRunnable, 200);
		
		webDetail_View = (CustomTextView)findViewById(R.id.tv_webDetail_view);

		mPager.setOnPageChangeListener(this);
		mPager.setOnTouchListener(this);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setData(int position) {
		// Out-of-range positions are ignored. This covers position + 1 from onPageScrolled on the
		// last page.
		if(Constants.news.size() > position){
			img_title.setText(Constants.news.get(position).getNews_title());
			img_title.setText(Constants.news.get(position).getNews_title().toLowerCase());
			webDetail_View.setText(Constants.news.get(position).getNews_date()+"\n\n"+Html.fromHtml(Constants.news.get(position).getNews_description()).toString().replaceAll("<br>","\n"));

			Handler viewMoreHandler = new Handler();
			Runnable showMoreRunnable = new Runnable() {
				
				@Override
				public void run() {
					if(isElipsized(webDetail_View))
						viewLess_bt.setVisibility(View.VISIBLE);
					else
						viewLess_bt.setVisibility(View.GONE);
				}
			};
			// The ellipsis check waits 300 ms so the TextView has laid out the new text. Before
			// layout, isElipsized returns false and the button would be hidden.
			viewMoreHandler.postDelayed(showMoreRunnable, 300);
		}
	}

	@Override public void onPageScrollStateChanged(int arg0) {}

	@Override public void onPageSelected(int position) {}

	@Override // Called when the current page is scrolled
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The details switch once the swipe passes 60% toward the next page and switch back below
		// 40%, keeping the current text in between so small jitters don't flip it. For example,
		// position 2 at offset 0.7 shows item 3.
		if(positionOffset > 0.6) {
			setData(position + 1);
		} else if (positionOffset < 0.4) {
			setData(position);
		}
	}

	@Override // Hide an show the view by tap on the imageframe layout
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN toggles the header. Returning false lets the pager still receive the
		// touch for swiping.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(header.getVisibility() == View.GONE){
				header.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.GONE);
			}
		}
		return false;
	}

	private void setTranslateAnim(){
		// Slides the panel from the sampled Y offset to 0, moving it up into full view over 800
		// ms.
		objectAnimator1 = ObjectAnimator.ofFloat(detailCaontainer, "translationY", 
				new float[] {detailCaontainer_ypos, 0} );
		objectAnimator1.setDuration(800);
		objectAnimator1.start();

		objectAnimator1.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				viewLess_bt.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationEnd(Animator arg0) {
				viewLess_bt.setText(NewsImageGallery.this.getResources().getString(R.string.done));
				detailCaontainer.getLayoutParams().height = Global.dh;
				detailCaontainer.requestLayout();

				// The scroll reset is posted so it runs after the relayout requested above.
				webDetail_View.post(new Runnable() {
					@Override
					public void run() {
						webDetail_View.scrollTo(0, 0);
					}
				}); 
				viewLess_bt.setEnabled(true);
				flag = 1;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
	}
	
	private void setReverseAnimation(){
		if(objectAnimator1 != null){
		// Plays the same animator backward to the sampled offset; the end listener then rebuilds
		// the collapsed preview.
		objectAnimator1.reverse();
		objectAnimator1.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Dropping the scrolling and capping the view at three ellipsized lines restores
				// the preview state that isElipsized checks.
				webDetail_View.setMovementMethod(null);
				viewLess_bt.setText(NewsImageGallery.this.getResources().getString(R.string.readMore));
				webDetail_View.setGravity(Gravity.TOP);
				webDetail_View.setEllipsize(TextUtils.TruncateAt.END);
				webDetail_View.setMaxLines(3);
				flag = 0;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		}
	}

	/**
	 * Reports truncation by checking whether the last laid-out line has ellipsized characters. A
	 * view with no layout or no lines counts as not truncated.
	 */
	public boolean isElipsized(TextView txtview) {
		int mTextViewElipsis;
		Layout layout = txtview.getLayout();
		if (layout == null) {
			return false;
		}
		int lines = layout.getLineCount();
		if (lines > 0) {
			mTextViewElipsis = layout.getEllipsisCount(lines - 1);
			if (mTextViewElipsis > 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_view_Less) {
			// To expand, 300 lines, bottom gravity and a scrolling movement method make the whole
			// description scrollable before the panel slides up.
			if(flag == 0){
				webDetail_View.setLines(300);
				webDetail_View.setGravity(Gravity.BOTTOM);
				webDetail_View.setMovementMethod(new ScrollingMovementMethod());
				setTranslateAnim();
			}else{
				setReverseAnimation();
			}
		}
	}
}
