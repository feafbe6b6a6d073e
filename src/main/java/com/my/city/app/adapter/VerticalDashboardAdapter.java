/*
 * Lays out dashboard menu entries as swipeable pages, each page a table grid of ROWS by COLS cells
 * built from one item layout. The constructor fixes the page count from the list size.
 * instantiateItem takes that page's slice of the shared list and pads the grid with invisible
 * cells, and getCell fills each cell and sends taps back to the owning fragment. On the last page,
 * a trailing one or two entries are spread across their row instead of packed to the left.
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

import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *
 *
 *  Adapter of dashboard ui.
 */

public class VerticalDashboardAdapter extends PagerAdapter {

    /**
     * pageCount is computed from this list's size once, in the constructor, so a later change in
     * size does not change getCount.
     */
    private List<DashboardMenu> arr_DashboardMenu;
    private Context mContext;
    private HomeVerticalFragment fragment;
    /**
     * Replaced by the constructor argument; COLS stays 3, matching the three cells the last-page
     * layout adds to a row.
     */
    private int ROWS = 3;
    private int COLS = 3;
    private int pageCount;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public VerticalDashboardAdapter(HomeVerticalFragment fragment, List<DashboardMenu> arr_dm, int _rows) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.arr_DashboardMenu = arr_dm;
        ROWS = _rows;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true).build();
        // Rounds up so a partial page is still shown: 10 items with 3 rows gives ceil(10 / 9) = 2
        // pages, and an empty list gives 0 pages.
        pageCount = (int) Math.ceil((double) arr_DashboardMenu.size() / (ROWS * COLS));
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the TableLayout itself, so an identity
        // check matches a view to its page.
        return view == ((TableLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int rows = ROWS;
        int cols = COLS;
        TableLayout dashboard_TL = new TableLayout(mContext);
        dashboard_TL.setStretchAllColumns(true);
        LinearLayout.LayoutParams dashboard_TL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dashboard_TL.setLayoutParams(dashboard_TL_LP);

        // Index range for this page: with 3 rows, page 1 covers indices 9 to 17, and loopLength
        // clips the end to the list size so later cells become blanks.
        int start = rows * cols * position;
        int loopLength = start + (rows * cols);
        loopLength = Math.min(loopLength, arr_DashboardMenu.size());
        for (int i = 0; i < rows; i++) {
            TableRow tr = new TableRow(mContext);
            // Weight 1 makes the rows share the table height evenly, even when trailing rows hold
            // only blank cells.
            tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1));
            tr.setGravity(Gravity.CENTER);
            for (int j = 0; j < cols; j++) {
                int currentLocalPosition = start + i * cols + j;
                if (currentLocalPosition < loopLength) {
                    // Each page holds a multiple of COLS entries, so size % COLS is the number of
                    // entries in the final partly filled row, and that row starts at column 0.
                    if (position == pageCount - 1) {
                        if (arr_DashboardMenu.size() % COLS == 1) { // position of last single element of list.
                            // Example: 10 items gives 10 % 3 = 1 and index 9 opens the last row;
                            // it is drawn as blank, item 9, blank, and the break skips the
                            // remaining columns.
                            if (currentLocalPosition == arr_DashboardMenu.size() - 1) {
                                tr.addView(getCell(mContext, null));
                                tr.addView(getCell(mContext, arr_DashboardMenu.get(currentLocalPosition)));
                                tr.addView(getCell(mContext, null));
                                break;
                            }
                        } else if (arr_DashboardMenu.size() % COLS == 2) { // position of last two elements of list.
                            // Example: 11 items gives 11 % 3 = 2; at index 9 the row becomes item
                            // 9, blank, item 10, with both entries in the outer columns.
                            if (currentLocalPosition == arr_DashboardMenu.size() - 2) {
                                tr.addView(getCell(mContext, arr_DashboardMenu.get(currentLocalPosition)));
                                tr.addView(getCell(mContext, null));
                                tr.addView(getCell(mContext, arr_DashboardMenu.get(currentLocalPosition + 1)));
                                break;
                            }
                        }
                    }
                    tr.addView(getCell(mContext, arr_DashboardMenu.get(currentLocalPosition)));
                } else {
                    // Cells past the end of the list keep the grid shape as invisible
                    // placeholders.
                    tr.addView(getCell(mContext, null));
                }

            }
            dashboard_TL.addView(tr);
        }
        // The pager expects instantiateItem to add the view to the container itself; destroyItem
        // later removes the same object.
        container.addView(dashboard_TL);
        return dashboard_TL;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A null entry gives an invisible cell that still takes up its space, which keeps the columns
     * aligned. A real entry gets its title, icon and click handler.
     */
    private View getCell(Context baseContext, final DashboardMenu dashboardMenu) {
        View cell = LayoutInflater.from(baseContext).inflate(R.layout.lyt_home_typefour_item, null);
        if (dashboardMenu != null) {
            CustomTextView titleTxt = (CustomTextView) cell.findViewById(R.id.titleTxt);
            titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleTxt.setText(dashboardMenu.getmenu_item_name());
            titleTxt.setTextColor(Constants.font_color);
            ImageView itemImage = (ImageView) cell.findViewById(R.id.iconImg);


            // An empty icon URL shows the shared placeholder bitmap directly when one exists;
            // otherwise the loader fetches the icon, caching it in memory and on disk as options
            // sets.
            if (Constants.urlPlaceholder != null && dashboardMenu.getmenu_item_icon().equalsIgnoreCase("")) {
                itemImage.setImageBitmap(Constants.urlPlaceholder);
            } else {
                imageLoader.displayImage(dashboardMenu.getmenu_item_icon(), itemImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Failed and cancelled loads fall back to the placeholder only when one is
                        // set; otherwise the image view keeps what it already showed.
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (view != null && bitmap != null) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }
                });
            }

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index passed is that of the first list entry equal to this menu object,
                    // found by searching the list on each tap.
                    fragment.menuClick(dashboardMenu.getmenu_item_name(), arr_DashboardMenu.indexOf(dashboardMenu));
                }
            });
            cell.setVisibility(View.VISIBLE);
            // The item name also serves as the accessibility description.
            cell.setContentDescription(dashboardMenu.getmenu_item_name());
        } else {
            cell.setVisibility(View.INVISIBLE);
        }

        return cell;
    }


}
