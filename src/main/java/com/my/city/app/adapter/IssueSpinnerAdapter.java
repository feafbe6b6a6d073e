/*
 * Text-only adapter for a spinner of strings, with a case-insensitive substring filter. Both
 * constructors fill commentTypes, the full source list, and mObjects, the list that is shown.
 * getView renders mObjects, while CustomFilter always searches commentTypes and publishes its
 * matches into mObjects before notifying the view. If the context is null, the constructors return
 * early and getCount reports 0, so nothing is drawn.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class IssueSpinnerAdapter extends BaseAdapter {
	
	/**
	 * This is the unfiltered source. Because the filter always searches it, narrowing the query
	 * and then widening it again brings back the items that had been hidden.
	 */
	ArrayList<String> commentTypes;
	/**
	 * The visible list: it starts as a copy of commentTypes and is replaced by publishResults.
	 */
	private List<String> mObjects = new ArrayList<String>();
	Fragment frg;
	LayoutInflater inflater;
	Context mContext;
	private Holder holder;
	Typeface typeface;
	private CustomFilter mFilter;
	public IssueSpinnerAdapter(Context context, Fragment frag, ArrayList<String> data)
	{
		super();
		// With a null context, no field is set, and getCount then returns 0.
		if(context == null) return;
		
		mContext=context;
		frg=frag;
		this.commentTypes=data;
		mObjects.addAll(commentTypes);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded from assets/fonts/ plus the font_regular string, so the fragment must
		// be attached to an activity at this point.
		typeface = Typeface.createFromAsset(frag.getActivity().getAssets(),
	            "fonts/" +context.getString(R.string.font_regular));
		
	}
	
	
	
	
	 public IssueSpinnerAdapter(Context context, Fragment frag, String[] data)
	{
			super();
			
			ArrayList<String> strAry=new ArrayList<String>();
			// The array's elements are copied into a new list, so the adapter does not hold the
			// caller's array.
			for(String str :data) strAry.add(str);
			
			if(context == null) return;
			
			mContext=context;
			frg=frag;
			this.commentTypes=strAry;
			mObjects.addAll(commentTypes);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			typeface = Typeface.createFromAsset(frag.getActivity().getAssets(),
		            "fonts/" +context.getString(R.string.font_regular));
			
	}
	 
	 
	 private class Holder
		{
			ImageView imageView;
			CustomTextView textView;
		}

	@Override
	public int getCount() 
	{
		// Returns 0 for an adapter built without a context.
		if(mContext != null && mObjects!=null)
			return mObjects.size();
		else
			return 0;
	}

	@Override
	public String getItem(int position) 
	{
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so the id of an item changes whenever filtering changes the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		if(view == null)
		{
			// The row icon is hidden below, so each row shows only the text, in grey with the
			// loaded typeface.
			view = inflater.inflate(R.layout.row, null);
			holder = new Holder();
		}
		holder.imageView = (ImageView)view.findViewById(R.id.row_icon);
		holder.imageView.setVisibility(View.GONE);
		holder.textView = (CustomTextView)view.findViewById(R.id.row_title);
		holder.textView.setText(mObjects.get(position).toString());
		holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey_button));
		holder.textView.setTypeface(typeface);

		return view;
	}
	
	/**
	 * Created lazily, so there is one filter per adapter.
	 */
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new CustomFilter();
		}
		return mFilter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	private class CustomFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			Filter.FilterResults results = new Filter.FilterResults();
			// Matching ignores case: the query "pot" keeps both "Pothole" and "Deep pothole". A
			// null or empty query returns a copy of the full list.
			if (constraint != null && constraint.length() != 0) {
				ArrayList<String> filteredList = new ArrayList<String>();
				for (int i = 0; i < commentTypes.size(); i++) {
					String userInfo = commentTypes.get(i);
					if (userInfo != null)
						if (constraint != null)
							if (userInfo.toLowerCase().contains(
									constraint.toString().toLowerCase())) {
								filteredList.add(userInfo);
							}
				}
				results.values = filteredList;
				results.count = filteredList.size();
			} else {
				ArrayList<String> filteredList = new ArrayList<String>(commentTypes);
				results.values = filteredList;
				results.count = filteredList.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// Swaps in the new list object rather than editing the old one, then redraws the
			// spinner.
			mObjects = (List<String>) results.values;
			notifyDataSetChanged();
		}
	}
	
}
