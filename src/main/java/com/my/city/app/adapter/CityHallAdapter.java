/*
 * Binds a list of CityHall records to rows of a list view, one inflated city_hall_list_item per
 * row. getView fills each row from its record: a 72dp thumbnail when the view style is "4", the
 * name and title text, and email, website, call and social buttons, each hidden when its field is
 * an empty string. Each button stores its row position as a view tag, and its click listener reads
 * that tag back to find the record when clicked. Image display options are built on the first
 * bound row and kept in a field for later rows.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CityHall> list;
	private LayoutInflater inflator;
	private Context context;
	private Fragment frg;
	private DisplayImageOptions options;
	/**
	 * View style code passed in by the caller; only the value "4" makes the thumbnail visible in
	 * getView.
	 */
	String layoutStyle = "";
	/**
	 * Set once display options have been built with a placeholder, so while
	 * Constants.urlPlaceholder is non-null they are built at most once.
	 */
	boolean hasHolder = false;
	/**
	 * Holder shared across calls; a new one is created only when a row is inflated, and getView
	 * re-points every one of its view fields at the row being bound.
	 */
	Holder h;

	public CityHallAdapter(Context ctx,  List<CityHall> list, Fragment frg,String viewStyle) {
		this.list = list;
		this.context = ctx;
		this.frg = frg;
		this.layoutStyle=viewStyle;
		inflator = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Initialises the shared image loader singleton with the library's default configuration
		// built from the given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The ID is the record's hashCode, so it depends on how CityHall defines hashCode and is not
	 * the list index.
	 */
	@Override
	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// A recycled row is reused as it is; the holder stored on it with setTag is not read back,
		// because the lookups below refresh the field h instead.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.city_hall_list_item, null);
			h = new Holder();
		}

		CityHall hall = list.get(position);

		h.profile_img = (ImageView) convertView
				.findViewById(R.id.img_profile_item);
		
		// Forces the thumbnail to a 72dp square in pixels; with Global.density 2.0, for example,
		// both sides become 144 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.profile_img.getLayoutParams();
		params.height = (int) (72 * Global.density);
		params.width = (int) (72 * Global.density);
		h.profile_img.setLayoutParams(params);
		

		h.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		
		h.txt_profile_designation= (CustomTextView) convertView
		.findViewById(R.id.txt_profile_designation);
		
		h.city_hall_tv_call=(CustomTextView) convertView
		.findViewById(R.id.city_hall_tv_call);
		
		h.city_hall_tv_website=(CustomTextView) convertView
		.findViewById(R.id.city_hall_tv_website);
		
		h.city_hall_email=(CustomTextView) convertView
		.findViewById(R.id.city_hall_email);
		
		h.ll_city_hall_social=(LinearLayout) convertView
		.findViewById(R.id.ll_city_hall_social);

		h.img_fb = (ImageView) convertView.findViewById(R.id.img_fb);
		h.img_tw = (ImageView) convertView.findViewById(R.id.img_tw);
		h.img_linkedin = (ImageView) convertView.findViewById(R.id.img_linkedin);
		h.img_insta = (ImageView) convertView.findViewById(R.id.img_insta);
		
		h.contentArrow = (View) convertView
						.findViewById(R.id.contentArrow);
		
		h.callLayout= convertView.findViewById(R.id.callLayout);
		h.callImg=(ImageView)convertView.findViewById(R.id.callImg);

		h.webLayout= convertView.findViewById(R.id.webLayout);
		h.webImg=(ImageView)convertView.findViewById(R.id.webImg);

		h.emailLayout= convertView.findViewById(R.id.emailLayout);
		h.emailImg=(ImageView)convertView.findViewById(R.id.emailImg);

		// Theming runs on every bind, after the button views are looked up, because
		// updateButtonsTheme reads them from the holder.
		updateButtonsTheme(h);

		// With a placeholder bitmap available, options come once from getDisplayOptions(context,
		// 85, true); otherwise from (context, 0, false), built only while options is still null.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context,85,true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context,0,false);
			}
		}
		
		// Only style "4" loads the thumbnail; any other style hides the image with GONE so it
		// takes no space in the row.
		if(layoutStyle.toString().equals("4")) {
		h.profile_img.setVisibility(View.VISIBLE);
		
		imageLoader.displayImage(hall.getCityhall_thumb(),
				h.profile_img, options);
		}else {
			h.profile_img.setVisibility(View.GONE);
		}
		
		// Each getter's result is compared with equals(""), so these fields are expected to be
		// non-null; an empty string hides the button.
		if (hall.getCityhall_email().equals("")){
			h.emailLayout.setVisibility(View.GONE);
		}else {
			h.emailLayout.setVisibility(View.VISIBLE);
			// The position tag lets the listener find its record at click time by parsing the tag
			// and reading list, rather than capturing hall.
			h.emailLayout.setTag(position);
			h.emailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view.getTag().toString());

					Functions.sendMailTo(context, list.get(position)
							.getCityhall_email());
				}
			});
		}

		if (hall.getCityhall_website().equals("")){
			h.webLayout.setVisibility(View.GONE);
		}else {
			h.webLayout.setVisibility(View.VISIBLE);
			h.webLayout.setTag(position);
			h.webLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int position = Integer.parseInt(view
									.getTag().toString());
							Functions.openBrowser(frg, list.get(
									position).getCityhall_website(), list
									.get(position).getCityhall_name());

						}
					});
		}

		if (hall.getCityhall_phone().equals("")){
			h.callLayout.setVisibility(View.GONE);
		}else {
			h.callLayout.setVisibility(View.VISIBLE);
			h.callLayout.setTag(position);
			h.callLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int position = Integer.parseInt(view
									.getTag().toString());
							// The shared static flag is set before Functions.callPerson is
							// invoked.
							Constants.isCalling = true;
							Functions
									.callPerson(context, list.get(position)
											.getCityhall_phone());

						}
					});
		}
		
		// Social icons need both a non-empty URL and a category display type other than "4"; if
		// either check fails, the icon is hidden with GONE. Each icon opens its URL through
		// Functions.openBrowser with the hall name as the title argument.
		if (!hall.getCityhall_fb().equals("") && !hall.getCityhall_category_display_type().equals("4")) {
			h.img_fb.setVisibility(View.VISIBLE);
			h.img_fb.setTag(position);
			h.img_fb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view
							.getTag().toString());
					Functions.openBrowser(frg, list.get(
							position).getCityhall_fb(),
							list.get(position).getCityhall_name());

				}
			});
		}else{
			h.img_fb.setVisibility(View.GONE);
		}

		if (!hall.getCityhall_insta().equals("") && !hall.getCityhall_category_display_type().equals("4")) {
			h.img_insta.setVisibility(View.VISIBLE);
			h.img_insta.setTag(position);
			h.img_insta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view
							.getTag().toString());
					Functions.openBrowser(frg, list.get(
							position).getCityhall_insta(), list
							.get(position).getCityhall_name());

				}
			});
		}else{
			h.img_insta.setVisibility(View.GONE);
		}
		
		if (!hall.getCityhall_twitter().equals("") && !hall.getCityhall_category_display_type().equals("4")) {
			h.img_tw.setVisibility(View.VISIBLE);
			h.img_tw.setTag(position);
			h.img_tw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view
							.getTag().toString());
					Functions.openBrowser(frg, list.get(
							position).getCityhall_twitter(), list
							.get(position).getCityhall_name());

				}
			});
		}else{
			h.img_tw.setVisibility(View.GONE);
		}
		
		if (!hall.getCityhall_linkedin().equals("") && !hall.getCityhall_category_display_type().equals("4")) {
			h.img_linkedin.setVisibility(View.VISIBLE);
			h.img_linkedin.setTag(position);
			h.img_linkedin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view
							.getTag().toString());
					Functions.openBrowser(frg, list.get(
							position).getCityhall_linkedin(), list
							.get(position).getCityhall_name());

				}
			});
		}else{
			h.img_linkedin.setVisibility(View.GONE);
		}
		h.txt_profile_name.setText(hall.getCityhall_name());
	
		// A non-empty title is shown on the rounded_trans_blue_shape background; an empty one
		// hides the designation with GONE.
		if(!hall.getCityhall_title().equals("")){
			h.txt_profile_designation.setText(hall.getCityhall_title());
			h.txt_profile_designation.setVisibility(View.VISIBLE);
			h.txt_profile_designation.setBackgroundResource(R.drawable.rounded_trans_blue_shape);
		}else{
			h.txt_profile_designation.setVisibility(View.GONE);
		}
		
		//if has description:
		arrowVisibleCondition(h,hall);
		
		convertView.setTag(h);
		return convertView;

	}

	/**
	 * Theme buttons by topbar Color.
     */
	private void updateButtonsTheme(Holder h) {
		// An exception here is passed to Print.printMessage rather than thrown, so it leaves the
		// remaining buttons unthemed instead of failing getView.
		try {
			// The email, call and website buttons each get the top-bar colour on their text and
			// icon tint, plus a background from Constants.getMaterialIconDrawable.
			h.city_hall_email.setTextColor(Constants.topBar_Color);
			h.emailLayout.setBackground(Constants.getMaterialIconDrawable(context));
			h.emailImg.setColorFilter(Constants.topBar_Color);

			h.city_hall_tv_call.setTextColor(Constants.topBar_Color);
			h.callLayout.setBackground(Constants.getMaterialIconDrawable(context));
			h.callImg.setColorFilter(Constants.topBar_Color);

			h.city_hall_tv_website.setTextColor(Constants.topBar_Color);
			h.webLayout.setBackground(Constants.getMaterialIconDrawable(context));
			h.webImg.setColorFilter(Constants.topBar_Color);
		}catch(Exception e){
			Print.printMessage(e);
		}
	}

	/**
	 * Check arrow display condition.
     */
	private void arrowVisibleCondition(Holder h,CityHall hall) {
	try{
		// The arrow is hidden first, then shown only when the description is non-null and
		// non-blank after trim; for example "  " stays hidden. Exceptions are swallowed and leave
		// the arrow hidden.
		h.contentArrow.setVisibility(View.GONE);
		if(hall.getCityhall_description()!=null && hall.getCityhall_description().trim().length()>0){
			h.contentArrow.setVisibility(View.VISIBLE);
		}else{
			h.contentArrow.setVisibility(View.GONE);
		}
	}catch(Exception ex){}
	}
	/**
	 * Holds the view references of one row; getView reassigns every field on each bind.
	 */
	private class Holder{
		ImageView profile_img;
		CustomTextView txt_profile_name;
		CustomTextView txt_profile_designation;
		CustomTextView city_hall_tv_call;
		CustomTextView city_hall_tv_website;
		CustomTextView city_hall_email;
		LinearLayout ll_city_hall_social;
		
		ImageView img_fb, img_tw, img_linkedin, img_insta;
		
		
    	public View contentArrow;

		public View callLayout;
		public ImageView callImg;
		public View webLayout;
		public ImageView webImg;
		public View emailLayout;
		public ImageView emailImg;
	}

}
