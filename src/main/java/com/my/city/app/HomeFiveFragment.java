/*
 * Home screen that shows up to two dashboard menu buttons and a list of news feed rows, all read
 * from the local database. onViewCreated sets the home header, init looks up the views, and
 * setData runs three DBParser queries, styles the buttons and attaches FeedMenuAdapter. Button
 * clicks and feed row taps both end in menuClick, which resets shared static selection state and
 * hands the chosen menu to MainActivity. init must run before setData, because setData writes to
 * the views init finds.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeFiveFragment extends HomePageBaseFragment implements
		View.OnClickListener {
	/**
	 * Filled first in setData, because getCityInfo reads it to filter the dashboard query.
	 */
	private List<CityInfo> cityInfo;
	private List<DashboardMenu> dashboardMenus;
	private List<NewsFeedMenu> feedMenus;
	/**
	 * Root view kept from onViewCreated; init looks up every child view in it.
	 */
	private View v;

	private CustomTextView dashboardMenu_1;

	private CustomTextView dashboardMenu_2;
	private LinearLayout llDashboardContainer;
	private ListView mListView;
	private CustomTextView tv_NewsFeedHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_home_five, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		v = view;
		MainActivity.instance.setHomeHeader();
		init();
		setData();
	}

	private void init() {

		llDashboardContainer = (LinearLayout) v
				.findViewById(R.id.ll_dashboardContainer);
		dashboardMenu_1 = (CustomTextView) v
				.findViewById(R.id.dashboardMenu_1);
		dashboardMenu_2 = (CustomTextView) v
				.findViewById(R.id.dashboardMenu_2);
		tv_NewsFeedHeader = (CustomTextView) v
				.findViewById(R.id.tv_NewsFeedHeader);
		mListView = (ListView) v.findViewById(R.id.listview);
	}

	private void setData() {

		// Each query builds its own DBParser on a readable database. cityInfo must be assigned
		// here, before the dashboard query calls getCityInfo.
		cityInfo = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase()).getCityInfo(MainActivity.instance);

		dashboardMenus = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase()).getDashboardMenu(
				DBParser.getDashBoard_All, getCityInfo());
		feedMenus = new DBParser(UILApplication.application.getDbHelper()
				.getReadableDatabase())
				.getNewsFeedMenu(DBParser.getNewsFeed_All);

		int dashboardMenuSIze = dashboardMenus.size();
		if (dashboardMenus != null && dashboardMenuSIze > 0) {
			// Sizes are given in dp and scaled by Global.density; with density 2.0 the row is 100
			// px tall. Button 1 gets 8 dp of top padding, one more than button 2.
			llDashboardContainer.getLayoutParams().height = (int) (50 * Global.density);
			dashboardMenu_1.setPadding((int) (7 * Global.density),
					(int) (8 * Global.density), (int) (7 * Global.density),
					(int) (7 * Global.density));

			dashboardMenu_2.setPadding((int) (7 * Global.density),
					(int) (7 * Global.density), (int) (7 * Global.density),
					(int) (7 * Global.density));

			// Any size other than 1 fills both buttons from entries 0 and 1, so with three or more
			// menus only the first two are shown.
			if (dashboardMenuSIze != 1) {
				dashboardMenu_1.setText(dashboardMenus.get(0)
						.getmenu_item_name().toString());
				dashboardMenu_2.setText(dashboardMenus.get(1)
						.getmenu_item_name().toString());

				// setting fontColor
				dashboardMenu_1.setTextColor(Constants.font_color);
				dashboardMenu_2.setTextColor(Constants.font_color);

				// setting background
				String item_bg_color = dashboardMenus.get(0)
						.getMenu_item_bgcolor();
				// An empty colour string gives black. Otherwise Functions.getParseColor is called
				// with default 0, and a result of -1 also falls back to black.
				if (!item_bg_color.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(item_bg_color, 0);
					if (color != -1) {
						dashboardMenu_1.setBackgroundColor(color);
					} else {
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}

				item_bg_color = dashboardMenus.get(1).getMenu_item_bgcolor();
				if (!item_bg_color.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(item_bg_color, 0);
					if (color != -1) {
						dashboardMenu_2.setBackgroundColor(color);
					} else {
						dashboardMenu_2.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_2.setBackgroundColor(Color.BLACK);
				}

				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setOnClickListener(this);

			} else {
				dashboardMenu_1.setText(dashboardMenus.get(0)
						.getmenu_item_name().toString());
				dashboardMenu_1.setTextColor(Constants.font_color);

				// setting background
				String item_bg_color = dashboardMenus.get(0)
						.getMenu_item_bgcolor();
				if (!item_bg_color.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(item_bg_color, 0);
					if (color != -1) {
						dashboardMenu_1.setBackgroundColor(color);
					} else {
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}

				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setVisibility(View.GONE);
			}
		}

		// The header size is set to 25 dip whatever data was loaded.
		tv_NewsFeedHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

		// The adapter and the row listener are attached only when the feed has entries; an empty
		// feed leaves the list with no adapter.
		if (feedMenus != null && feedMenus.size() > 0) {
			mListView.setAdapter(new FeedMenuAdapter());

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes feedMenus directly, matching the adapter's getItem.
					menuClick(feedMenus.get(position).getmenu_item_name(),
							position, true);
				}

			});
		}

	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity; indexes 0 and 1 match the order in which setData filled
		// the buttons.
		if (v == dashboardMenu_1) {
			menuClick(dashboardMenus.get(0).getmenu_item_name(), 0, false);
		} else if (v == dashboardMenu_2) {
			menuClick(dashboardMenus.get(1).getmenu_item_name(), 1, false);
		}
	}

	/**
	 * The work is posted through runOnUiThread, which runs it at once when called on the UI
	 * thread. pos is a dashboard index for button clicks and a feed index for row taps.
	 */
	public void menuClick(String text, final int pos, final boolean isNewsFeed) {

		MainActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean isOpenParseHtml = false;
				// Static category, subcategory and pager positions are reset to 0 before the new
				// page opens, and menuSIndex records the clicked position.
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;
				MainActivity.menuSIndex = pos;
				if (!isNewsFeed) {

					MainActivity.identifyData(dashboardMenus.get(pos));
					// openLoginPage returns true when it handled the click itself; in that case
					// openAppPage is skipped.
					isOpenParseHtml = MainActivity.openLoginPage(getActivity(),
							dashboardMenus.get(pos),
							dashboardMenus.get(pos).getmenu_item_id(), true);

				} else {
					MainActivity.identifyData(feedMenus.get(pos));

				}
				// pos is checked against dashboardMenus even for feed taps. With two dashboard
				// menus, pos 2 passes null, while pos 1 passes dashboard entry 1.
				if (!isOpenParseHtml) {
					((MainActivity) getActivity()).openAppPage(pos,
							pos < dashboardMenus.size() ? dashboardMenus.get(pos) : null);
				}

			}
		});

	}

	/**
	 * Returns the first city row, or null when the list is null or empty; any exception is printed
	 * and null is returned.
	 */
	private CityInfo getCityInfo() {
		CityInfo cityModal = null;
		try {

			if (cityInfo != null && cityInfo.size() > 0) {
				cityModal = cityInfo.get(0);

			}

		} catch (Exception e) {
			Print.printMessage(e);
		}

		return cityModal;
	}

	/**
	 * Reads the fragment's feedMenus directly, so the list must not change without the adapter
	 * being notified. A single holder field is reassigned on every getView call.
	 */
	private class FeedMenuAdapter extends BaseAdapter {

		private ViewHolder holder;
		private LayoutInflater inflater;
		private ImageLoaderConfiguration config;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;

		/**
		 * Configures the global ImageLoader singleton with hash-code disc cache file names. The
		 * default options use corners of radius 10 and the no_image drawable for loading, empty
		 * and failed images.
		 */
		public FeedMenuAdapter() {
			inflater = LayoutInflater.from(MainActivity.instance);
			if (config == null)
				config = new ImageLoaderConfiguration.Builder(
						MainActivity.instance)
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator()).build();
			if (options == null)
				options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(10))
						.cacheInMemory(true).cacheOnDisc(true)
						.showImageOnLoading(R.drawable.no_image)
						.cacheInMemory().cacheOnDisc()
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).build();
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(config);
			}
		}

		@Override
		public int getCount() {
			return feedMenus.size();
		}

		@Override
		public NewsFeedMenu getItem(int position) {
			return feedMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated and styled once, with the holder stored under
			// R.string.holderTag; recycled rows get their holder back from that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_news_item, null);
				holder = new ViewHolder();

				holder.newsItm_img = (ImageView) convertView
						.findViewById(R.id.news_itm_img);
				holder.newsItmTitle_tv = (CustomTextView) convertView
						.findViewById(R.id.news_itm_title);
				holder.newsItmUrl_tv = (CustomTextView) convertView
						.findViewById(R.id.news_itm_url);
				holder.newsItmDate_tv = (CustomTextView) convertView
						.findViewById(R.id.news_itm_date);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.newsItm_img
						.getLayoutParams();
				// The image is a 70 dp square inside an 88 dp row; at density 1.5 that is 105 px
				// inside 132 px.
				layoutParams.height = (int) (70 * Global.density);
				layoutParams.width = (int) (70 * Global.density);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) (88 * Global.density)));
				holder.newsItmTitle_tv.setTextColor(Constants.newsFeedFontColor);
				holder.newsItmDate_tv.setTextColor(Constants.newsFeedFontColor);
				holder.newsItmUrl_tv.setTextColor(Constants.newsFeedFontColor);
				holder.newsItmTitle_tv.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 13);
				holder.newsItmTitle_tv.setLineSpacing(1, 1);
				// The URL is still written to its view on each bind, but the view stays hidden.
				holder.newsItmUrl_tv.setVisibility(View.GONE);

				// The title is held at exactly three bold lines, so every row keeps the same
				// height.
				holder.newsItmTitle_tv.setLines(3);
				holder.newsItmTitle_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmDate_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmUrl_tv.setTypeface(Typeface.DEFAULT_BOLD);
				convertView.setTag(R.string.holderTag, holder);

			} else {
				holder = (ViewHolder) convertView
						.getTag(R.string.holderTag);
			}
			NewsFeedMenu modal = feedMenus.get(position);
			holder.newsItmTitle_tv.setText(modal.getmenu_item_name());
			String url = modal.getMenu_item_url()
					.toString();
			holder.newsItmUrl_tv.setText(url);

			holder.newsItmDate_tv.setText(modal.getmenu_item_details());
			// When a placeholder bitmap exists, the options are rebuilt on every bind to use it
			// for loading, empty and failed images. This replaces the no_image options for this
			// row and all later ones.
			if (Constants.urlPlaceholder != null) {

				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.showImageOnLoading(new BitmapDrawable(Constants
								.urlPlaceholder))
						.showImageForEmptyUri(
								new BitmapDrawable(Constants.urlPlaceholder))
						.showImageOnFail(
								new BitmapDrawable(Constants
										.urlPlaceholder))
						.displayer(new RoundedBitmapDisplayer(10)).build();

			}
			// A non-empty icon URL is loaded asynchronously. Otherwise the placeholder bitmap, or
			// failing that the no_image drawable, is set directly.
			if (!modal.getmenu_item_icon().equalsIgnoreCase(""))
				imageLoader.displayImage(modal.getmenu_item_icon(),
						holder.newsItm_img, options);
			else if (Constants.urlPlaceholder != null) {
				holder.newsItm_img.setImageBitmap(Constants
						.urlPlaceholder);
			} else {
				holder.newsItm_img.setImageResource(R.drawable.no_image);
			}
			// The position is also tagged on the row under R.string.positionTag.
			convertView.setTag(R.string.positionTag, position);
			return convertView;
		}

		private class ViewHolder {
			ImageView newsItm_img;
			CustomTextView newsItmTitle_tv, newsItmDate_tv, newsItmUrl_tv;
		}
	}
}
