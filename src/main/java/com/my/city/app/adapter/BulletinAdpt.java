/*
 * Renders NoticeBulletin entries as rows with a title, a subtitle, their placeholder labels and an
 * HTML short description. updateAdapter can swap in a new list. Each getView call binds the item
 * at its position into a recycled or newly inflated row. Text size and colours are set only when a
 * row is first inflated.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

public class BulletinAdpt extends BaseAdapter {
	private Context mContext;
	private List<NoticeBulletin> bulletins;
	

	public BulletinAdpt(Context context,
			 List<NoticeBulletin> bulletins) {
		this.mContext = context;		
		this.bulletins = bulletins;
		
	}

	/**
	 * Replaces the list reference, then signals both invalidation and change, so attached views
	 * drop their current rows and rebind from the new list.
	 */
	public void updateAdapter( List<NoticeBulletin> bulletins) {
		this.bulletins = bulletins;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, since both the constructor and updateAdapter store the
		// reference they receive and this dereferences it.
		return bulletins.size();
	}

	@Override
	public NoticeBulletin getItem(int position) {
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
					R.layout.lyt_bulletin_list_item, null);
			holder = new ViewHolder();
			
			holder.tvTitlePlaceHolder = (CustomTextView) convertView.findViewById(R.id.tv_titlePlaceholder);
			holder.tvTitle = (CustomTextView) convertView.findViewById(R.id.tv_title);
			holder.tvSubTitlePlaceHolder = (CustomTextView) convertView.findViewById(R.id.tv_subTitlePlaceholder);
			holder.tvSubTitle = (CustomTextView) convertView.findViewById(R.id.tv_subTitle);
			holder.tvShortDesc = (CustomTextView) convertView.findViewById(R.id.tv_shortDesc);
			
			// The fixed 14dp size and colours are applied only at inflation; recycled rows keep
			// them because the binding code below never changes them.
			holder.tvTitlePlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			holder.tvSubTitlePlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			holder.tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			holder.tvShortDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			
			holder.tvTitlePlaceHolder.setTextColor(mContext.getResources().getColor(R.color.calendar_grey_txt));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvSubTitlePlaceHolder.setTextColor(mContext.getResources().getColor(R.color.calendar_grey_txt));
			holder.tvSubTitle.setTextColor(Color.parseColor("#0585FF"));
			holder.tvShortDesc.setTextColor(mContext.getResources().getColor(R.color.black));
			
			
			convertView.setTag(R.string.holderTag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.holderTag);
			// On reuse, the title and short description heights are reset to wrap content, so a
			// fixed height left on a recycled row is cleared before the next bulletin is bound.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tvTitle.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp = (LinearLayout.LayoutParams) holder.tvShortDesc.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}	
		
			
		NoticeBulletin bulletin = (NoticeBulletin) getItem(position);
		
		holder.tvTitlePlaceHolder.setText(bulletin.getTitle_placeholder());
		holder.tvTitle.setText(bulletin.getTitle());
		holder.tvSubTitlePlaceHolder.setText(bulletin.getSubtitle_placeholder());
		holder.tvSubTitle.setText(bulletin.getSubtitle());
		// Only the short description is parsed as HTML into styled text; the other four fields are
		// set as plain strings.
		holder.tvShortDesc.setText(Html.fromHtml(bulletin.getHtml_short_description()));
		return convertView;
	}

	private class ViewHolder {
		public CustomTextView tvTitlePlaceHolder, tvTitle,tvSubTitlePlaceHolder,tvSubTitle, tvShortDesc;
		
	}
	
	
}
