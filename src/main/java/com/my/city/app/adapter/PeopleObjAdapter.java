/*
 * Adapts a list of people to an Android adapter view, where each cell shows a picture, a name and
 * a "gender / age" line. getView inflates the cell layout only when no recycled view is given. It
 * then sizes the picture and styles the text once, and keeps the looked-up views in a holder
 * stored under a resource-keyed tag so later rebinds skip the lookups. Pictures load through
 * Glide. The fallback is a shared placeholder bitmap from Constants when one is set, and the
 * launcher icon otherwise.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class PeopleObjAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's own list reference, so the
	 * adapter reads whatever that list holds.
	 */
	private List<PeopleObject> peopleObjects = new ArrayList<>();

	public PeopleObjAdapter(Context context, List<PeopleObject> items) {
		mContext = context;
		peopleObjects = items;
	}

	@Override
	public int getCount() {
		return peopleObjects.size();
	}

	@Override
	public PeopleObject getItem(int position) {
		return peopleObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot and not the person in it.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);

			view = layoutInflater.inflate(R.layout.lyt_people_grid_item, null);
			viewHolder = new ViewHolder();

			viewHolder.ivPeople = (ImageView) view.findViewById(R.id.iv_people);
			viewHolder.tvPeopleName = (CustomTextView) view.findViewById(R.id.tv_peopleName);
			viewHolder.tvPeopleAge = (CustomTextView) view.findViewById(R.id.tv_peopleAge);

			// These sizes are density-independent units scaled to pixels; for example, a density
			// of 2.0 gives a 180 x 220 pixel picture.
			int width = (int) (90 * Global.density);
			int height = (int) (110 * Global.density);

			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(width, height);

			viewHolder.ivPeople.setLayoutParams(lParam);
			viewHolder.tvPeopleName.setTextColor(Color.BLACK);
			viewHolder.tvPeopleAge.setTextColor(Color.BLACK);

			viewHolder.tvPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			viewHolder.tvPeopleAge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			// The holder is stored under the R.string.holderTag key, and the else branch reads it
			// back with the same key.
			view.setTag(R.string.holderTag, viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag(R.string.holderTag);
		}

		PeopleObject item = getItem(pos);
		viewHolder.tvPeopleName.setText(item.getName().toString());

		// A gender of "Male" with age 30 gives "Male / 30", and an empty gender gives just "30".
		String name = item.getGender().length() > 0 ? item.getGender() + " / " : "";

		name += (item.getAge() + "");
		viewHolder.tvPeopleAge.setText(name);

		String thumbUrl = item.getImage();
		// A null or empty URL skips Glide entirely and sets the placeholder image directly.
		if (thumbUrl == null || thumbUrl.equalsIgnoreCase("")) {
			if (Constants.urlPlaceholder != null)
				viewHolder.ivPeople.setImageDrawable(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder));
			else
				viewHolder.ivPeople.setImageResource(R.drawable.ic_launcher);
		} else {

			// The same placeholder shows while Glide fetches the URL, so the cell matches the
			// no-URL case until the image arrives.
			if (Constants.urlPlaceholder != null) {
				Glide.with(mContext).load(thumbUrl).placeholder(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder)).into(viewHolder.ivPeople);
			} else {
				Glide.with(mContext).load(thumbUrl).placeholder(R.drawable.ic_launcher).into(viewHolder.ivPeople);
			}
		}

		return view;
	}

	private class ViewHolder {
		private ImageView ivPeople;
		private CustomTextView tvPeopleName, tvPeopleAge;
	}
}
