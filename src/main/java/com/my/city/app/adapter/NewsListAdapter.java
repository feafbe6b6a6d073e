/*
 * List adapter for News rows. Each row shows a title, a date line prefixed by the day from
 * Utils.getDay, a category label that is the same title string for every row, and a thumbnail.
 * Rows follow the view-holder pattern, with the holder kept in the view tag so that reused rows
 * skip findViewById. Thumbnails load through the ImageLoader singleton, and a loading listener
 * passes each loaded bitmap through Functions.getCroppedBitmap before it is shown. Rows without a
 * thumbnail hide the image view.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private Context context;
	Fragment frg;
	private DisplayImageOptions options;
	Holder h;
	/**
	 * The label placed in the category field of every row.
	 */
	String title = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflator;
	private boolean isSocial = false;
	private Animation animation;
	List<News> mNews_Content;

	public NewsListAdapter(Context context, List<News> mNews_Content,
			Fragment frg, String title, boolean isSocial) {
		this.mNews_Content = mNews_Content;
		this.context = context;
		this.frg = frg;
		this.title = title;
		this.isSocial = isSocial;

		inflator = LayoutInflater.from(context);
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// The singleton loader is initialized with a default configuration each time an adapter is
		// constructed.
		imageLoader.init(config);

		// Load the animation like this
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

	}

	@Override
	public int getCount() {
		return mNews_Content.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) mNews_Content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mNews_Content.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflator.inflate(R.layout.news_item, null);
			h = new Holder();
			h.news_itm_title = (CustomTextView) convertView.findViewById(R.id.news_itm_title);
			h.news_itm_date = (CustomTextView) convertView.findViewById(R.id.news_itm_date);
			h.news_itm_cat = (CustomTextView) convertView.findViewById(R.id.news_itm_cat);
			h.news_itm_img = (ImageView) convertView.findViewById(R.id.news_itm_img);
			// The cast requires the image's parent in news_item to be a LinearLayout; the image is
			// 65 dp square, for example 130 px at density 2.0.
			LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) h.news_itm_img.getLayoutParams();
			slp.height = (int) (65 * Global.density);
			slp.width = (int) (65 * Global.density);
			h.news_itm_img.setLayoutParams(slp);
			// The holder is stored in the tag so that recycled rows take the else branch and reuse
			// the views they already found.
			convertView.setTag(h);

		} else {
			h = (Holder) convertView.getTag();
		}
		if (!isSocial) {
			h.news_itm_title.setText(mNews_Content.get(position)
					.getNews_title());
		} else {
			h.news_itm_title.setText(mNews_Content.get(position)
					.getNews_title());
		}

		// With a placeholder, the options are rebuilt on every getView call with 68 as the second
		// argument; without one, they are built once and then kept.
		if (Constants.urlPlaceholder != null) {

			options = Functions.getDisplayOptions(context, 68, true);
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context, 0, false);
			}
		}

		if (!mNews_Content.get(position).getNews_thumb_image()
				.equalsIgnoreCase("")) {

			h.news_itm_img.setVisibility(View.VISIBLE);
			// Only the first comma-separated URL is loaded, and unlike the grid adapter it is not
			// trimmed.
			String urls[] = mNews_Content.get(position).getNews_thumb_image().toString().split(",");
			imageLoader.displayImage(urls[0].toString(), h.news_itm_img, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bmp) {
							// The loaded bitmap is cropped using its own width as the size and
							// replaces the image the loader displayed, making the view visible.
							if(view !=null){
							Bitmap croppedBmp = Functions.getCroppedBitmap(bmp,
									bmp.getWidth());
							((ImageView) view).setImageBitmap(croppedBmp);
							view.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			// Hidden when there is no thumbnail; the branch above makes it visible again when a
			// recycled row gets an item that has one.
			h.news_itm_img.setVisibility(View.GONE);
		}

		// A date string d is shown as the day name from Utils.getDay(d), then ", ", then d.
		h.news_itm_date.setText(Utils.getDay(mNews_Content.get(position)
				.getNews_date())+", "+mNews_Content.get(position).getNews_date());
		h.news_itm_cat.setText(title);

		return convertView;
	}

	private class Holder {
		ImageView news_itm_img;
		CustomTextView news_itm_title;
		CustomTextView news_itm_date;
		CustomTextView news_itm_cat;

	}

	private void initializeView(final int position, final Holder viewHolder) {
	}

}
