/*
 * Supplies a ViewPager with one image page per entry, from either a News list or a plain URL
 * array, as chosen by the common flag. Each page inflates gallery_item, gets a dark background,
 * and passes its URL to the shared Universal Image Loader instance. The display options are built
 * lazily on the first page and then reused. The page view itself is returned as the key object; it
 * is added to the container on creation and removed on destroy.
 */
package com.my.city.newsImageGallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsImageAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<News> mNews;
	private String[] mUrls;
	/**
	 * Picks the data source: false reads mNews and true reads mUrls. Each constructor leaves the
	 * other field null, so the flag has to match the constructor that was used.
	 */
	private boolean isCommon;
	private ImageView mainImg;
	private RelativeLayout relGalleryRoot;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Set once options with the placeholder flag have been built, so those options are created at
	 * most once per adapter.
	 */
	private boolean hasHolder = false;

	/** News Image Adapter */
	public NewsImageAdapter(Activity activity, List<News> news, boolean common) {
		this.mActivity = activity;
		mNews = news;
		isCommon = common;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	/* Common Image Adapter */
	public NewsImageAdapter(Activity activity, String[] imageUrls, boolean common) {
		this.mActivity = activity;
		this.mUrls = imageUrls;
		isCommon = common;

		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	// returns the number of images
	@Override
	public int getCount() {
		if(!isCommon)
			return mNews.size();
		else 
			return mUrls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works only because instantiateItem returns the inflated page view
		// itself as the key.
		return view == object;
	}

	// this will create the "view" for a specific image
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.gallery_item, container, false);
		mainImg = (ImageView) mView.findViewById(R.id.gallery_image);
		relGalleryRoot = (RelativeLayout) mView.findViewById(R.id.relative_gallery_root);
		relGalleryRoot.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_slate));

		// When Constants.urlPlaceholder is set, the options are built once with the flag true.
		// Otherwise they are built with false, and only if none exist yet.
		if(Constants.urlPlaceholder != null){
			if(!hasHolder){
				hasHolder = true;
				options = Functions.getDisplayOptions(mActivity, 0, true);
			}
		}else{
			if(options == null)
				options = Functions.getDisplayOptions(mActivity, 0, false);
		}

		if(!isCommon){
			// An empty image field leaves the ImageView without a request. Otherwise only the
			// first comma-separated entry is shown, so "a.jpg, b.jpg" loads "a.jpg".
			if(!mNews.get(position).getNews_image().equalsIgnoreCase("")){
				String[] splitedImages = mNews.get(position).getNews_image().split(",");
				imageLoader.displayImage(splitedImages[0].trim(), mainImg, options);
			}
		}else{
			imageLoader.displayImage(mUrls[position], mainImg, options);
		}	

		container.addView(mView);
		return mView;
	}

	// Removes the "view" for a specific image
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
