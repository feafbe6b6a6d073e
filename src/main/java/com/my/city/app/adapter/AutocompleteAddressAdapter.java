/*
 * Adapts a list of GeoResult entries to rows that each show one formatted address, reusing
 * inflated rows through a holder stored under a resource-id tag.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.my.city.app.R;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

public class AutocompleteAddressAdapter extends ArrayAdapter<GeoResult> {
	private Context mContext;
	private List<GeoResult> bulletins;
	
	public AutocompleteAddressAdapter(Context context,
			 List<GeoResult> bulletins) {
		super(context, R.layout.lyt_address_list_item, bulletins);
		this.mContext = context;		
		// getCount and getItem read this field rather than the superclass's storage, so this is
		// the list that sets the row count and the bound items.
		this.bulletins = bulletins;		
	}

	
	@Override
	public int getCount() {
		return bulletins.size();
	}

	@Override
	public GeoResult getItem(int position) {
		return bulletins.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lyt_address_list_item, null);
			holder = new ViewHolder();
			holder.tv_address = (CustomTextView) convertView.findViewById(R.id.tv_address);
			
			
			// The holder goes under the R.string.holderTag key instead of the plain tag, so reads
			// on recycled rows must use the same key.
			convertView.setTag(R.string.holderTag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.holderTag);
		}	
		
			
		GeoResult bulletin = (GeoResult) getItem(position);
		
		holder.tv_address.setText(bulletin.getFormattedAddress());
		
		return convertView;
	}

	private class ViewHolder {
		public CustomTextView tv_address;		
	}	
}
