package com.my.city.app.opinion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OpinionBackground;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link PagerAdapter} that shows the selectable
 * backgrounds in pages of {@code child} images each.
 */
public class BackgroundPagerAdapter extends PagerAdapter implements View.OnClickListener{

	private List<OpinionBackground> backgrounds;
	private LayoutInflater mInflater;
	private OpinionSubmission_view fragment;
	private List<ImageView> imageViews;
	private int margin = 5;
	private int width;
	private int child = 3;

	public BackgroundPagerAdapter(OpinionSubmission_view opinionSubmission_Fragment,
								  List<OpinionBackground> backgrounds, int width){
		this.fragment = opinionSubmission_Fragment;
		this.backgrounds = backgrounds;
		mInflater=LayoutInflater.from(MainActivity.instance);
		this.width = width;
		imageViews = new ArrayList<>();
	}

	/**
	 * Cached views are discarded because their indexes refer to the old list.
	 */
	public void upDateArray(List<OpinionBackground> backgrounds){
		this.backgrounds = backgrounds;
		imageViews = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 7 backgrounds / 3 gives 3 pages.
		return (int)Math.ceil((double)backgrounds.size()/(double)child);
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int pos){
		LinearLayout ll = new LinearLayout(fragment.getContext());
		ImageView iView;
		LinearLayout.LayoutParams llp;
		for(int i=0; i<child; i++) {
			// Absolute index into backgrounds: on page 2 the slots are 6, 7, 8, and with 7
			// backgrounds only index 6 exists, so the loop skips 7 and 8.
			int index = i+(child * pos);
			if(index < backgrounds.size()) {
				iView = (ImageView) mInflater.inflate(R.layout.lyt_opinion_issue_bg_item, ll, false);
				llp = (LinearLayout.LayoutParams) iView.getLayoutParams();
				llp.height = width;
				// Images are square-ish: height is width, and the width is reduced by 2 plus three
				// margins (17 with margin 5).
				llp.width = width-2-(margin*3);
				if(!backgrounds.get(index).getUrl().equalsIgnoreCase("")) {
					String fileName = backgrounds.get(index).getUrl();
					if (backgrounds.get(index).isOffline()) {
						// Offline backgrounds are loaded from a local file
						fileName = "file://" + fileName;
					}
					Glide.with(fragment.getContext())
							.load(fileName)
							.placeholder(R.drawable.ic_launcher)
							.into(iView);
				} else {
					// Default color
					switch (index) {
						case 0:
							iView.setImageResource(R.drawable.opinion_color_1);
							break;
						case 1:
							iView.setImageResource(R.drawable.opinion_color_2);
							break;
						case 2:
							iView.setImageResource(R.drawable.opinion_color_3);
							break;
						// Indexes past 2 reuse the first colour.
						default:
							iView.setImageResource(R.drawable.opinion_color_1);
							break;
					}
				}
				// Outer images drop their outside margin, so the row sits flush with the page
				// edges: the left image has no left margin and the right image has no right
				// margin. The padding branch applies only if child exceeds 3.
				switch (i){
					case 0:
						llp.setMargins(0,margin,margin,margin);
						break;
					case 1:
						llp.setMargins(margin,margin,margin,margin);
						break;
					case 2:
						llp.setMargins(margin,margin,0,margin);
						break;
					default:
						iView.setPadding(margin, margin, margin, margin);
						break;
				}
				iView.setLayoutParams(llp);
				iView.setTag(R.string.positionTag, index);

				iView.setOnClickListener(this);
				// Pages can be instantiated out of order, so the list is padded with nulls until
				// the absolute index is a valid slot.
				while (imageViews.size() <= index) {
					imageViews.add(null);
				}
				imageViews.set(index, iView);
				// Restores a selection saved in the beans when a page is rebuilt, so the
				// fragment's reference points at the new view.
				if (backgrounds.get(index).isSelected()) {
					fragment.selectedBackground = iView;
					fragment.backgroundSelected();
				}
				setSelector(index, backgrounds.get(index).isSelected());
				iView.setContentDescription("Background image " + (index + 1));
				ll.addView(iView);
			}
		}
		view.addView(ll);
		return ll;
	
	}
	public void setSelector(int position, boolean isSelect){
		// Skips indexes whose page was never instantiated, where the slot is missing or null.
		if(imageViews.size() > position && imageViews.get(position) != null){
			if(isSelect){
				imageViews.get(position).setBackgroundResource(R.drawable.rounded_trans_darkgrey_shape);
			}else{
				imageViews.get(position).setBackgroundResource(R.drawable.rounded_light_grey_shape);
			}
		}
	}

	/**
	 * Selection is single and toggling: clicking the selected image clears it. Clicking another
	 * image first clears the previous one's flag and highlight, found through its position tag,
	 * then selects the clicked image. With no prior selection, the clicked image is simply
	 * selected.
	 */
	private void performSelection(int position, View view){
		if(fragment.selectedBackground!=null){
			if(fragment.selectedBackground == imageViews.get(position)){
				fragment.selectedBackground = null;
				backgrounds.get(position).setSelected(false);
			}else {
				try {
					// The tag holds the Integer index set in instantiateItem; parsing its string
					// form recovers it.
					int selectedPosition = Integer.parseInt(fragment.selectedBackground.getTag(R.string.positionTag).toString());
					backgrounds.get(selectedPosition).setSelected(false);
					setSelector(selectedPosition, false);
				}catch (Exception e){
				}
				fragment.selectedBackground = view;
				backgrounds.get(position).setSelected(true);
			}
		}else{
			fragment.selectedBackground = view;
			backgrounds.get(position).setSelected(true);
		}
		fragment.backgroundSelected();
		setSelector(position, backgrounds.get(position).isSelected());
	}

	@Override
	public void onClick(View view) {
		try {
			performSelection(Integer.parseInt(view.getTag(R.string.positionTag).toString()), view);
		}catch (Exception e){

		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);
	}
 
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's LinearLayout itself as the key, so identity
		// comparison suffices.
		return view == object;
	}
}
