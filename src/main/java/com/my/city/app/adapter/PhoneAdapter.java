/*
 * Lists city phone contacts as rows of name and number, and tapping a row dials that row's number
 * through Functions.callPerson. The constructor sets up the shared universal image loader with its
 * default configuration and builds display options. getView reuses recycled rows through a holder
 * kept in the view's plain tag. It stores the row position under a separate resource-keyed tag,
 * which the click listener reads when the row is tapped.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PhoneAdapter extends BaseAdapter {
	List<CityPhoneDetails> list;
	private Context context;
	private LayoutInflater inflator;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	int pos;
	String[] flags;

	public PhoneAdapter(Context context, List<CityPhoneDetails> phoneList) {

		this.list = phoneList;
		this.context = context;
		inflator = LayoutInflater.from(context);
		// ImageLoader is a process-wide singleton, and init with a configuration must run before
		// it displays anything.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
		options = Functions.getDisplayOptions(context, 0, false);

		flags = new String[phoneList.size()];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = "0";
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id comes from the element's hashCode, so elements that are equal by hashCode share
		// an id.
		return list.get(pos).hashCode();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		Holder holder = null;
		pos = position;
		if (v == null) {

			v = inflator.inflate(R.layout.phone_item, null);
			holder = new Holder();

			holder.phone_item_tv_number = (CustomTextView) v.findViewById(R.id.phone_item_tv_number);
			holder.phone_item_tv_name = (CustomTextView) v.findViewById(R.id.phone_item_tv_name);
			holder.phone_item_iv = (ImageView) v.findViewById(R.id.phone_item_iv);

			v.setTag(holder);

		} else
			holder = (Holder) v.getTag();

		holder.phone_item_tv_name.setText(list.get(position).getName());
		holder.phone_item_tv_number.setText(list.get(position).getPhoneNumber());

		// Using the positionTag key keeps this value apart from the holder stored with the plain
		// setTag.
		v.setTag(R.string.positionTag, position);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				try {

					// The tag is turned back into an int through its string form, and any
					// exception on the way ends the click without placing a call.
					int position = Integer.parseInt(v.getTag(R.string.positionTag).toString());
					String phno = list.get(position).getPhoneNumber();
					Functions.callPerson(context, phno);
				} catch (Exception e1) {

				}

			}
		});
		return v;
	}

	private class Holder {
		CustomTextView phone_item_tv_number;
		CustomTextView phone_item_tv_name;
		ImageView phone_item_iv;
	}
}
