/*
 * Adapter that shows News items either in image mode, as square thumbnails without a play button,
 * or in video mode, as full-width 175 dp tiles with a play button. Each row is tagged with its
 * position and uses the adapter as its click listener. onClick either opens NewsImageGallery with
 * the position, sharing the list through Constants.news, or opens VideoViewAct with the item's
 * YouTube URL. Thumbnails are loaded through the ImageLoader singleton, using display options from
 * Functions.getDisplayOptions.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.VideoViewAct;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

@SuppressWarnings("deprecation")
public class NewsGridAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<News> mNews_Content;
	private Context context;
	private Fragment frg;
	private DisplayImageOptions options;
	private boolean isImage = false;
	Holder h;
	/**
	 * A process-wide singleton that the constructor initializes with a default configuration.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int pagerPosition = 0;
	private Animation animation;
	private float density = 1;
	/**
	 * Set once the placeholder-based options have been built, so that getView builds them only
	 * once.
	 */
	private boolean hasHolder = false;
	private int width = 0;

	private LayoutInflater inflator;

	public NewsGridAdapter(Context context, int pagerPositionVal,
			List<News> objects, Fragment frg, boolean isImg) {

		this.mNews_Content = objects;
		this.context = context;
		this.frg = frg;
		this.isImage = isImg;
		this.pagerPosition = pagerPositionVal;
		inflator = LayoutInflater.from(context);

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);

		// The local density is used for the fallback and video sizes, while the column width uses
		// Global.density.
		density = context.getResources().getDisplayMetrics().density;

		int pad = (int) (3 * Global.density);
		// The tile width is a third of the display width minus three 3 dp paddings: with Global.dw
		// = 1080 and density 3, pad = 9 and width = 360 - 27 = 333 px.
		width = (int) ((Global.dw / 3.0F) - pad * 3);
		// Load the animation like this
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

	}

	@Override
	public int getCount() {
		return mNews_Content.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mNews_Content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mNews_Content.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflator.inflate(R.layout.list_video_item, null);
			h = new Holder();
		}

		h.comn_ImageView = (ImageView) convertView
				.findViewById(R.id.comn_img_view);
		h.comn_playBt = (ImageView) convertView.findViewById(R.id.comn_play_bt);

		h.comn_VideoUrl = (CustomTextView) convertView.findViewById(R.id.comn_video_url);

		RelativeLayout.LayoutParams lp;
		if (isImage) {
			// Falls back to 100 dp squares if the computed width is not positive.
			int tWidth = (width > 0) ? width : (int) (100 * density);

			lp = new RelativeLayout.LayoutParams(tWidth, tWidth);
			h.comn_playBt.setVisibility(View.GONE);
		} else {
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) (175 * density));
			// These margins are raw pixels and are not scaled by density.
			lp.setMargins(0, 4, 0, 4);
			h.comn_playBt.setVisibility(View.VISIBLE);
		}
		h.comn_ImageView.setLayoutParams(lp);

		// When a placeholder exists, the placeholder options are built once. Otherwise the default
		// options are built once. Once hasHolder is set, those options are kept even if the
		// placeholder later becomes null.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions
						.getDisplayOptions(context, 0, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(
						context, 0, false);
			}
		}

		// The thumbnail field may hold several URLs separated by commas, and only the first one,
		// trimmed, is shown: for "a.jpg, b.jpg" that is "a.jpg".
		if (!mNews_Content.get(position).getNews_thumb_image()
				.equalsIgnoreCase("")) {
			String urls[] = mNews_Content.get(position)
					.getNews_thumb_image().toString().split(",");
			if (!urls[0].equalsIgnoreCase("")) {
				imageLoader.displayImage(urls[0].toString().trim(),
						h.comn_ImageView, options);
			} else {
				imageLoader.displayImage(urls[0].toString().trim(),
						h.comn_ImageView, options);
			}
		} else {
			h.comn_ImageView.setImageResource(R.drawable.no_image);
		}
		
		h.comn_VideoUrl.setText(mNews_Content.get(position).getNews_title());

		// The position tag is what onClick parses to find the tapped item.
		convertView.setTag(Integer.valueOf(position));
		convertView.setOnClickListener(this);

		return convertView;
	}

	private class Holder {
		ImageView comn_ImageView;
		ImageView comn_playBt;
		CustomTextView comn_VideoUrl;
	}

	@Override
	public void onClick(View v) {
		int pos = Integer.parseInt(v.getTag().toString());
		if (isImage) {
			performNewsImageClick(pos);
		} else {
			performNewsVideoClick(pos);
		}
	}

	private void performNewsImageClick(int pos) {
		Intent in = new Intent(context, NewsImageGallery.class);
		Bundle b = new Bundle();
		b.putInt("IMG_POSITION", pos);
		in.putExtras(b);
		// The whole list is handed to the gallery through the static Constants.news, and
		// IMG_POSITION indexes into it; an empty list leaves any earlier value in place.
		if (mNews_Content.size() > 0) {
			Constants.news = mNews_Content;
		}
		// The flag is set before the activity starts, in both click paths.
		Constants.isImageGallery_Called = true;
		context.startActivity(in);
	}

	private void performNewsVideoClick(int pos) {
		Constants.isImageGallery_Called = true;
		Intent in = new Intent(context, VideoViewAct.class);
		// The gallery activity receives the item's YouTube URL under the "video_url" extra.
		in.putExtra("video_url", mNews_Content.get(pos).getNews_youtube_url());
		context.startActivity(in);
	}

}
