/*
 * Binds CityHall records to grid cells, each showing a 120dp circular thumbnail, the name and an
 * optional title. The adapter is its own click listener: getView tags the cell and its item layout
 * with the row position, and onClick reads that tag back to open CityHallDetailFragment for that
 * record. Before it navigates, onClick saves the pager position given at construction into
 * Constants and clears the fragment back stack.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.CircularImageView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallGridAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflator;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CityHall> list;
	private DisplayImageOptions options;
	private Fragment frg;
	Holder h;
	private Animation animation;
	/**
	 * Pager position from the constructor; onClick copies it into Constants.SubCat_Pos or
	 * Constants.Cat_Pos.
	 */
	int pagerPosition = 0;
	boolean hasHolder = false;
	private int pos;

	public CityHallGridAdapter(Context ctx, int mContent,
			List<CityHall> list, Fragment frg) {
		this.list = list;
		this.context = ctx;
		this.frg = frg;
		pagerPosition = mContent;

		inflator = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		animation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Only inflation creates a holder; on a recycled view the field h is reused and its view
		// fields are looked up again below.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.city_hall_grid, null);
			h = new Holder();
		}

		CityHall p = list.get(position);

		h.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		h.txt_profile_designation = (CustomTextView) convertView.findViewById(R.id.txt_profile_designation);

		h.rl_city_item = convertView.findViewById(R.id.rl_city_item);
		
		h.img_proile = (CircularImageView) convertView.findViewById(R.id.img_proile);
				
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.img_proile.getLayoutParams();
		// A 120dp square in pixels, for example 240 px when Global.density is 2.0.
		params.height = (int) (120 * Global.density);
		params.width = (int) (120 * Global.density);
		h.img_proile.setLayoutParams(params);
		
		h.txt_profile_name.setText(p.getCityhall_name());
		h.txt_profile_designation.setText(p.getCityhall_title());

		if(!p.getCityhall_title().equals("")){
			h.txt_profile_designation.setText(p.getCityhall_title());
			h.txt_profile_designation.setVisibility(View.VISIBLE);
			h.txt_profile_designation.setBackgroundResource(R.drawable.rounded_blue_shape);
		}else{
			// INVISIBLE, unlike GONE, keeps the title's layout space when the title is empty.
			h.txt_profile_designation.setVisibility(View.INVISIBLE);
		}
		// With a placeholder bitmap available, options are built once with
		// getDisplayOptions(context, 120, true); otherwise with (context, 0, false) while options
		// is still null.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context,120,true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context,0,false);
			}
		}
		
		imageLoader.displayImage(p.getCityhall_thumb(),
				h.img_proile, options);

		// The position is tagged on the image, the cell and its item layout; the click listener is
		// registered on the latter two.
		h.img_proile.setTag(position);
		convertView.setTag(position);
		h.rl_city_item.setTag(position);
		h.rl_city_item.setOnClickListener(this);
		convertView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A tag that fails to parse leaves pos at 0, so the first record opens.
		int pos = 0;
		try {
			pos = Integer.parseInt("" + v.getTag());
		} catch (Exception e) {

		}
		if (pos >= 0) {
			// CommonFragment.HAS_SUB decides whether pagerPosition is saved to
			// Constants.SubCat_Pos or Constants.Cat_Pos.
			if (CommonFragment.HAS_SUB) {
				Constants.SubCat_Pos = pagerPosition;
			} else {
				Constants.Cat_Pos = pagerPosition;
			}
			Bundle bundle = new Bundle();
			bundle.putString("city_hall_id",
					list.get(pos).getCityhall_id());
			
			bundle.putString("cityhall_parent_id",
					list.get(pos).getCityhall_parent_id());

			Fragment fragment = new CityHallDetailFragment();
			fragment.setArguments(bundle);
			FragmentManager fm = frg.getActivity().getSupportFragmentManager();
			// When entries exist, popping to the first entry inclusively clears the whole back
			// stack; otherwise the plain pop has nothing to remove.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				fm.popBackStack();
			}

			FragmentTransaction fmt = fm.beginTransaction();
			fmt.replace(R.id.content_frame, fragment);
			// popBackStack only enqueues its work, so content_frame still holds the fragment shown
			// at click time, and that fragment's class name becomes the name of the new back-stack
			// entry.
			fmt.addToBackStack(fm.findFragmentById(R.id.content_frame)
					.getClass().getName().toString());
			fmt.commit();
		}

	}

	private class Holder {
		public View rl_city_item;
		
		CircularImageView img_proile;

		CustomTextView txt_profile_name;
		CustomTextView txt_profile_designation;

	}
}
