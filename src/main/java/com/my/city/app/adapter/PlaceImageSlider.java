/*
 * Feeds a ViewPager with one full-size image page per URL in the array. instantiateItem builds an
 * ImageView, has Glide load the URL into it, adds it to the container and returns the view itself
 * as the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;

public class PlaceImageSlider extends PagerAdapter {

	Activity mActivity;
	String[] mUrl;

	public PlaceImageSlider(Activity activity, String[] imgUrl) {
		mActivity = activity;
		mUrl = imgUrl;
	}

	@Override
	public int getCount() {
		// One page per array entry.
		return mUrl.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		((RequestBuilder) Glide.with(mActivity.getApplicationContext())
				.load(mUrl[position])
				.placeholder(R.drawable.no_image)).into(imageView);
		// When a shared bitmap is set in Constants it becomes the loading placeholder; otherwise
		// the bundled no_image drawable is shown.
		if (Constants.urlPlaceholder != null) {
			((RequestBuilder) Glide.with(mActivity.getApplicationContext())
					.load(mUrl[position])
					.placeholder(new BitmapDrawable(mActivity.getResources(), Constants.urlPlaceholder))).into(imageView);
		} else {
			((RequestBuilder) Glide.with(mActivity.getApplicationContext())
					.load(mUrl[position])
					.placeholder(R.drawable.no_image)).into(imageView);
		}
		
		container.addView(imageView);

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;

	}

}
