/*
 * Supplies the pages of a ViewPager, one inflated news row for each NewsFeedMenu entry, showing
 * its name, URL, details text and an icon with rounded corners loaded through Universal Image
 * Loader. The constructor prepares the loader configuration, the default display options and the
 * shared static ImageLoader. instantiateItem inflates and binds a page, adds it to the container
 * and returns the view itself as the page key, which isViewFromObject compares and destroyItem
 * removes. Tapping a page sends the item's name and position to the host fragment's menuClick, so
 * the fragment passed in must be a HomeFourFragment.
 */
package com.my.city.app.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.HomeFourFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewsAdapter extends PagerAdapter {

    /**
     * Held by reference rather than copied, so getCount and the click handler see the caller's
     * list as it is at the moment of the call.
     */
    private List<NewsFeedMenu> mNewsFeeds;

    private LayoutInflater inflater;

    /**
     * These view fields are overwritten by every instantiateItem call, so they only ever point at
     * the most recently created page.
     */
    private ImageView newsItm_img;
    private CustomTextView newsItmTitle_tv;
    private CustomTextView newsItmDate_tv;
    private CustomTextView newsItmUrl_tv;
    /**
     * Cast to HomeFourFragment when a page is tapped.
     */
    private Fragment mFragment;

    public HomeNewsAdapter(Fragment frag, List<NewsFeedMenu> menu) {
        mFragment = frag;
        mNewsFeeds = menu;
        // The inflater comes from the static MainActivity.instance, not from the fragment, so that
        // activity must already be set before this adapter is constructed.
        inflater = LayoutInflater.from(MainActivity.instance);

        // config has no initializer, so it is null for each new adapter and gets built here; it
        // only takes effect if the static loader below still needs init.
        if (config == null) {
            this.config = new ImageLoaderConfiguration.Builder(MainActivity.instance).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        }

        if (options == null) {
            // The default options give 10-pixel rounded corners and show the no_image drawable
            // while loading, for an empty URI and on failure.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(10))
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(R.drawable.no_image)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .build();

        }

        // imageLoader is static and shared by all instances, so init runs only while the field is
        // null; later adapters reuse the loader configured the first time.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
    }

    @Override
    public int getCount() {
        return mNewsFeeds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which is the object instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    private ImageLoaderConfiguration config;

    public static ImageLoader imageLoader;
    private DisplayImageOptions options;


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false, so the page gets layout params from the container but is only
        // attached by the addView call at the end of this method.
        final View view = inflater.inflate(R.layout.home_news_item, container, false);

        newsItm_img = (ImageView) view.findViewById(R.id.news_itm_img);

        newsItmTitle_tv = (CustomTextView) view.findViewById(R.id.news_itm_title);
        newsItmUrl_tv = (CustomTextView) view.findViewById(R.id.news_itm_url);
        newsItmDate_tv = (CustomTextView) view.findViewById(R.id.news_itm_date);

        // The cast requires the icon's parent in home_news_item to be a RelativeLayout; the icon
        // is sized to 70 dp square, for example 140 px at density 2.0.
        RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) newsItm_img.getLayoutParams();
        slp.height = (int) (70 * Global.density);
        slp.width = (int) (70 * Global.density);

        NewsFeedMenu wfm = mNewsFeeds.get(position);
        newsItmTitle_tv.setText(wfm.getmenu_item_name());
        String url = wfm.getMenu_item_url().toString();
        newsItmUrl_tv.setText(url);
        newsItmDate_tv.setText(wfm.getmenu_item_details());
        // When a placeholder bitmap exists, the options are rebuilt for each page so that it is
        // used for loading, empty and failed states; this also replaces the constructor's defaults
        // for all later pages.
        if (Constants.urlPlaceholder != null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder))
                    .showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
                    .showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
        }
        // An empty icon string skips the network load: the page shows the placeholder cropped to
        // 65 dp (130 px at density 2.0) or, without a placeholder, the no_image drawable.
        if (!wfm.getmenu_item_icon().equalsIgnoreCase("")) {
            imageLoader.displayImage(wfm.getmenu_item_icon(), newsItm_img, options);
        } else {
            if (Constants.urlPlaceholder != null) {
                newsItm_img.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (65 * Global.density)));
            } else {
                newsItm_img.setImageResource(R.drawable.no_image);
            }
        }


        // The position is stored on the view under a resource key so the click handler can read it
        // back from the clicked view.
        view.setTag(R.string.positionTag, position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, so its name comes from the list as it
                // is when the tap happens.
                int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
                ((HomeFourFragment) mFragment).menuClick(mNewsFeeds.get(pos).getmenu_item_name(),
                        pos, true);
            }
        });
        // Forces the page height to 90 dp; the layout params exist because the view was inflated
        // against the container.
        view.getLayoutParams().height = (int) (90 * Global.density);
        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(view);


        return view;
    }

}
