/*
 * Feeds the circular menu list with one row per DashboardMenu, each showing an icon loaded through
 * Glide and a label. The constructor initialises the shared ImageLoader, creates an SPen helper
 * and sets CircularViewModifier.DEGTORAD from Global.dw and Global.dh, so Global must be filled in
 * first. getView tags every row with its position and parent, and CircularViewModifier reads that
 * position tag. Taps on an icon or a label go to OnCircleItemClickListener. Pen long clicks, hover
 * moves and hover button up and down events are routed through handleEvent to their own listeners.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PackageAdapter extends BaseAdapter implements
		SPen.InputHandleListener, View.OnClickListener {
	private final LayoutInflater mInflater;
	private final Context mContext;

	private final SPen mSpen;

	private int menuIcon_size = 50;
	/**
	 * Height in pixels given to rl_main when a row is inflated. setItemHeight affects only rows
	 * inflated afterwards, because recycled rows keep their height.
	 */
	private int itemHeight = 72;

	/**
	 * Process-wide singleton, so its configuration is shared with every other user.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Makes sure the placeholder-based options are built only once.
	 */
	boolean hasHolder = false;

	public void setItemHeight(int _height) {
		this.itemHeight = _height;

	}
	List<DashboardMenu> dashboardMenus;

	public PackageAdapter(final Context ctx,List<DashboardMenu> _dashboardMenus) {
		this.mContext = ctx;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mSpen = new SPen(ctx);
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		this.dashboardMenus = _dashboardMenus;

		// Picks one of two factors depending on whether the display is at least 1080 by 1920. The
		// factor is written into a static field that every CircularViewModifier sees.
		if ((Global.dw >= 1080) && (Global.dh >= 1920)) {
			CircularViewModifier.DEGTORAD = 0.017453294f;
		} else {
			CircularViewModifier.DEGTORAD = 0.024434609f;
		}
	}


	@Override
	public int getCount() {
		// An empty list gives 0 rows, so getView is never called for it.
		if (dashboardMenus.size() > 0)
			return dashboardMenus.size();
		else
			return 0;
	}

	@Override
	public Object getItem(final int position) {
		if (this.dashboardMenus.size() > 0) {
			// The modulo keeps the index in range; for example, with 8 menus, position 10 maps to
			// item 2.
			return dashboardMenus.get(position % this.dashboardMenus.size());
		}
		return null;
	}

	@Override
	public long getItemId(final int position) {
		// Returns 0 when getmenu_item_id() is null; otherwise getId() is parsed, and a non-numeric
		// id throws NumberFormatException.
		DashboardMenu dashboardMenusAtPosition=(DashboardMenu)getItem(position);
		if(dashboardMenusAtPosition.getmenu_item_id()==null){
			return 0;
		}

		return Long.parseLong(dashboardMenusAtPosition.getId());
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Only a newly inflated row is registered with SPen and given a holder and a fixed height;
		// recycled rows reuse all three.
		if (view == null) {

			view = mInflater.inflate(R.layout.circle_list_item, null);
			mSpen.registerInputHandler(view, this);

			holder = new ViewHolder();
			holder.mIcon = (ImageView) view.findViewById(R.id.icon);
			holder.mAppName = (TextView) view.findViewById(R.id.label_app_name);
			holder.mAppName.setTextColor(Constants.font_color);
			holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
			view.setTag(holder);

			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, itemHeight);

			holder.rl_main.setLayoutParams(params1);
			holder.rl_main.requestLayout();
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Set on every bind because a recycled row still carries its previous position;
		// CircularViewModifier reads key_position to place the row.
		view.setTag(R.id.key_parent, parent);
		view.setTag(R.id.key_position, Integer.valueOf(position));
		holder.mAppName.setTag(R.id.key_position, Integer.valueOf(position));
		holder.mIcon.setTag(R.id.key_position, Integer.valueOf(position));

		// Listeners go on the icon and the label rather than the whole row, so onClick receives a
		// view whose key_position tag identifies the item.
		holder.mAppName.setOnClickListener(this);
		holder.mIcon.setOnClickListener(this);

		// Each branch builds options only once, on the first bind that reaches it.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.showImageOnLoading(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.showImageForEmptyUri(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.showImageOnFail(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.build();
			}
		} else {
			if (options == null) {
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageForEmptyUri(
								new BitmapDrawable(Constants.urlPlaceholder))
						.showImageOnFail(
								new BitmapDrawable(Constants.urlPlaceholder))
						.showImageOnLoading(
								new BitmapDrawable(Constants.urlPlaceholder))
						.build();
			}
		}


		// Indexes the list directly, so position must be below its size.
		if (dashboardMenus.get(position) != null) {

			if (dashboardMenus.get(position).getmenu_item_icon() != null) {


				holder.mIcon.setVisibility(ImageView.VISIBLE);
				final ViewHolder holder1 = holder;

				// When a load fails, the placeholder bitmap is set if one exists. Returning true
				// from onLoadFailed tells Glide the failure is handled, and here that happens only
				// when isFirstResource is true.
				Glide.with(mContext)
						.load((dashboardMenus.get(position).getmenu_item_icon()))
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								if (Constants.urlPlaceholder != null) {
									holder1.mIcon.setImageBitmap(Constants.urlPlaceholder);
								}
								return isFirstResource;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								// Returning false lets Glide put the loaded drawable into the
								// ImageView itself.
								return false;
							}
						})
						.into(holder.mIcon);
			} else
				holder.mIcon.setVisibility(ImageView.INVISIBLE);
			// The label shows only for a non-empty name. INVISIBLE keeps the label's space so rows
			// stay the same size.
			if (dashboardMenus.get(position).getmenu_item_name() != null && dashboardMenus.get(position).getmenu_item_name().length() > 0) {
				holder.mAppName.setText(dashboardMenus.get(position).getmenu_item_name() + "");
				holder.mAppName.setVisibility(TextView.VISIBLE);
			} else
				holder.mAppName.setVisibility(TextView.INVISIBLE);


		} else {
			// A null menu entry clears whatever a recycled row last showed.
			holder.mIcon.setImageDrawable(null);
			holder.mAppName.setText(null);
			holder.mIcon.setVisibility(ImageView.INVISIBLE);
			holder.mAppName.setVisibility(TextView.INVISIBLE);
		}

		holder.mAppName.setMaxLines(2);

		return view;
	}


	private class ViewHolder {
		ImageView mIcon;
		TextView mAppName;
		RelativeLayout rl_main;
	}

	public interface OnCircleItemClickListener {
		public void onClick(final View view, final BaseAdapter adapter);
	}

	public interface OnCircleItemLongClickListener {
		public boolean onLongClick(final View view, final BaseAdapter adapter);
	}

	public interface OnCircleItemHoverListener {
		public boolean onHover(final View view, final BaseAdapter adapter,
				long time);
	}

	public interface OnCircleItemHoverButtonListener {
		public boolean onHoverButtonUp(final View view,
				final BaseAdapter adapter, long time);

		public boolean onHoverButtonDown(final View view,
				final BaseAdapter adapter, long time);
	}

	private OnCircleItemClickListener mOnCircleItemClickListener;
	private OnCircleItemLongClickListener mOnCircleItemLongClickListener;
	private OnCircleItemHoverListener mOnCircleItemHoverListener;
	private OnCircleItemHoverButtonListener mOnCircleItemHoverButtonListener;

	public void setOnCircleItemClickListener(
			final OnCircleItemClickListener listener) {
		mOnCircleItemClickListener = listener;
	}

	public void setOnCircleItemLongClickListener(
			final OnCircleItemLongClickListener listener) {
		mOnCircleItemLongClickListener = listener;
	}

	public void setOnCircleItemHoverListener(
			final OnCircleItemHoverListener listener) {
		mOnCircleItemHoverListener = listener;
	}

	/**
	 * This setter and the one below write the same field, so one listener receives both up and
	 * down events and the later call wins.
	 */
	public void setOnCircleItemHoverButtonUpListener(
			final OnCircleItemHoverButtonListener listener) {
		mOnCircleItemHoverButtonListener = listener;
	}

	public void setOnCircleItemHoverButtonDownListener(
			final OnCircleItemHoverButtonListener listener) {
		mOnCircleItemHoverButtonListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Exceptions from the listener are logged rather than passed on to the view system.
		try {
			if (mOnCircleItemClickListener != null) {
				mOnCircleItemClickListener.onClick(v, this);
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	@Override
	public void handleEvent(final SPen.Input input) {
		switch (input.getInputType()) {
		case CLICK:
			if (SPen.ClickAction.CLICK.equals(input.getClickAction())) {

			} else if (SPen.ClickAction.LONGCLICK.equals(input
					.getClickAction())) {
				if (mOnCircleItemLongClickListener != null) {
					mOnCircleItemLongClickListener.onLongClick(input.getView(),
							this);
				}
			}

			break;

		case HOVER:
			// MOVE is checked first, so a move event never reaches the button listener.
			if (SPen.InputAction.MOVE.equals(input.getInputAction())) {
				if (mOnCircleItemHoverListener != null) {
					mOnCircleItemHoverListener.onHover(input.getView(), this,
							input.getEventTime());
				}
			} else if (SPen.ButtonAction.UP.equals(input.getButtonAction())) {
				if (mOnCircleItemHoverButtonListener != null) {
					mOnCircleItemHoverButtonListener.onHoverButtonUp(
							input.getView(), this, input.getEventTime());
				}
			} else if (SPen.ButtonAction.DOWN.equals(input.getButtonAction())) {
				if (mOnCircleItemHoverButtonListener != null) {
					mOnCircleItemHoverButtonListener.onHoverButtonDown(
							input.getView(), this, input.getEventTime());
				}
			}

			break;

		default:
			break;
		}
	}

}
