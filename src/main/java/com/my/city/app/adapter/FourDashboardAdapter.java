/*
 * Pages dashboard menu items through a ViewPager of grids with ROWS rows and three columns per
 * page, building each page as a TableLayout of inflated item cells. The constructor copies the
 * menu list, drops its last two items when ROWS is 2, and fixes the page count from the size that
 * remains. instantiateItem then slices the copy by page offset. On the last page a final row
 * holding one or two items is padded with empty cells, so a single item sits centred and a pair
 * sits at the outer columns. Tapping a cell calls the fragment's menuClick with the item's index
 * in this adapter's copy.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.HomeFourFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FourDashboardAdapter extends PagerAdapter {
	private Context mContext;
	private HomeFourFragment fragment;
	private int ROWS = 3;
	private int COLS = 3;
	/**
	 * Adapter-owned copy, so the trimming below leaves the caller's list unchanged.
	 */
	private List<DashboardMenu> arr_DashboardMenu=new ArrayList<DashboardMenu>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int pageCount;

	public FourDashboardAdapter(HomeFourFragment fragment, List<DashboardMenu> _arr_DashboardMenu, int _rows) {
		super();
		this.fragment = fragment;
		mContext = fragment.getActivity();
		this.arr_DashboardMenu.addAll(_arr_DashboardMenu); 
		
		ROWS=_rows;

		// Two-row layouts drop the last two menu items; the list must then hold at least two
		// items, or remove receives a negative index.
		if(ROWS ==2){
			this.arr_DashboardMenu.remove(this.arr_DashboardMenu.size()-1);
			this.arr_DashboardMenu.remove(this.arr_DashboardMenu.size()-1); 
		}
		
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisk(true).build();
		
		// Pages needed for the remaining items; for example 14 items with 3 rows give ceil(14 / 9)
		// = 2, and with 2 rows 12 items remain, giving ceil(12 / 6) = 2.
		pageCount = (int) Math.ceil((double) this.arr_DashboardMenu.size()/ (ROWS*COLS));
	}

	@Override
	public int getCount() {
		return pageCount;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the TableLayout returned by instantiateItem, so an identity check is
		// enough.
		return view == (TableLayout) object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		final int cols = COLS;
		final int rows = ROWS;
		final TableLayout tl = new TableLayout(mContext);
		tl.setStretchAllColumns(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tl.setLayoutParams(params);

		// offset is this page's first item and len is one past its last; for example page 1 of 11
		// items at 9 per page gives offset 9 and len 11.
		int offset = position * rows * cols;
		int len = Math.min(offset + (rows * cols), arr_DashboardMenu.size());
		for (int i = 0; i < rows; i++) {
			TableRow tr = new TableRow(mContext);
			// Weight 1 gives each row an equal share of the page height.
			tr.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,1));
			tr.setGravity(Gravity.CENTER);
			for (int j = 0; j < cols; j++) {
				int idx = offset + (i*COLS) + j;
				if (idx < len ) {
					// A page holds a multiple of three cells, so size % COLS is the number of
					// items in the final row of the last page. One leftover item is centred
					// between two empty cells, and two leftovers go left and right with an empty
					// middle; for example 11 items put item 9 left and item 10 right. break ends
					// the row, and any later row gets only empty cells because its idx is past
					// len.
					if (position== getCount() - 1 && (arr_DashboardMenu.size()%COLS)==1 && idx==arr_DashboardMenu.size()-1) {
						tr.addView(getCell(mContext,null));
						tr.addView(getCell(mContext,arr_DashboardMenu.get(idx)));//center
						tr.addView(getCell(mContext,null));
						break;
					}else if (position== getCount() - 1 && (arr_DashboardMenu.size()%COLS)==2 && idx==arr_DashboardMenu.size()-2) {//case with (2+1)
						tr.addView(getCell(mContext,arr_DashboardMenu.get(idx)));//left
						tr.addView(getCell(mContext,null));
						tr.addView(getCell(mContext,arr_DashboardMenu.get(idx+1)));//right
						break;
					}else{
						tr.addView(getCell(mContext,arr_DashboardMenu.get(idx)));
					}
				}else{
					// Past this page's items, an invisible cell keeps the row at three columns.
					tr.addView(getCell(mContext,null));
				}
					
			}
				tl.addView(tr);
		}
		container.addView(tl);
		return tl;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	private View getCell(Context mContext,final DashboardMenu temp) {
		LayoutInflater inflator = LayoutInflater.from(mContext);
		View contentView = inflator.inflate(R.layout.lyt_home_typefour_item,null);
		if(temp!=null){
			CustomTextView titleTxt = (CustomTextView) contentView.findViewById(R.id.titleTxt);
			titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)14);
			titleTxt.setText(temp.getmenu_item_name());
			titleTxt.setTextColor(Constants.font_color);

			ImageView iconImg = (ImageView) contentView.findViewById(R.id.iconImg);
			// When a placeholder bitmap is available and the icon URL is empty, the placeholder is
			// shown directly and the loader is skipped.
			if( Constants.urlPlaceholder!=null && temp.getmenu_item_icon().equalsIgnoreCase("")){
				iconImg.setImageBitmap(Constants.urlPlaceholder);
			}else{
				
				imageLoader.displayImage((temp
						.getmenu_item_icon()), iconImg, options,
					new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(final String imageUri, final View view) {

				}

				@Override
				public void onLoadingFailed(final String imageUri, final View view,
						final FailReason failReason) {
					// Failed or cancelled loads fall back to the placeholder when one exists;
					// otherwise the view is left as it was.
					if (view!=null && Constants.urlPlaceholder != null) 
						((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (view!=null && bitmap != null) 
					((ImageView) view).setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(final String imageUri, final View view) {
					if (view!=null && Constants.urlPlaceholder != null) 
						((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
				}
			});}
 

			
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) { 

					// indexOf searches this adapter's trimmed copy, so the index refers to that
					// copy and resolves to the first item equal to temp.
					fragment.menuClick(temp.getmenu_item_name(), arr_DashboardMenu.indexOf(temp), false);
				}
			});
			
			contentView.setVisibility(View.VISIBLE);
			contentView.setContentDescription(temp.getmenu_item_name());
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space inside the stretched row.
			contentView.setVisibility(View.INVISIBLE);
		}
	
		return contentView;
	}
}
