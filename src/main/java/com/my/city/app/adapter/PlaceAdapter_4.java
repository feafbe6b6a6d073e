/*
 * Backs a list of places with rows that show a title, an address, a cropped thumbnail, an
 * open-hours line, a distance label and four themed action buttons (call, website, map,
 * directions). getView inflates a row or reuses one, keeps its child views in a Holder stored as
 * the view tag, themes the buttons, starts the thumbnail load, then runs initializeView to set the
 * hours, button visibility and click handlers. Each button stores its row position as its tag, and
 * its listener reads the item from the shared list when clicked. The map button records
 * pagerPosition in Constants and then swaps a PlaceMapFragment into the content frame.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceMapFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PlaceAdapter_4 extends BaseAdapter {

    private Context context;
    /**
     * Shared loader singleton; every new adapter calls init on it again with the default
     * configuration before any row is bound.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built lazily in getView rather than in the constructor, because which options are used
     * depends on whether Constants.urlPlaceholder has been set by the time rows are bound.
     */
    private DisplayImageOptions options;
    private LayoutInflater inflator;

    Fragment frg;
    List<Places> list;
    /**
     * The mContent constructor argument; when the map button is clicked it is copied into
     * Constants.SubCat_Pos or Constants.Cat_Pos.
     */
    int pagerPosition = 0;
    String[] arr_anon;
    private Animation animation;
    /**
     * Set once the placeholder-based options have been built, so that build happens once per
     * adapter and not once per row.
     */
    boolean hasHolder = false;

    private String mDisplyType;

    /**
     * The list is kept by reference, so getCount, getView and the click handlers all see later
     * changes to it; frg must be attached to an activity whenever rows are bound or clicked,
     * because both paths call frg.getActivity().
     */
    public PlaceAdapter_4(Context context, int mContent,
                          List<Places> list, Fragment frg,String displyType) {
        this.list = list;
        this.context = context;
        this.frg = frg;
        pagerPosition = mContent;
        inflator = LayoutInflater.from(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        arr_anon = new String[list.size()];
        for (int i = 0; i < arr_anon.length; i++) {
            arr_anon[i] = "0";
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        mDisplyType = displyType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only as stable and distinct as Places.hashCode; two items with equal hashes get
        // the same id.
        return list.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        try {

            // A new row is inflated without a parent, and its children are looked up once and
            // cached in a Holder tag; a recycled row skips every findViewById and only rebinds.
            if (convertView == null) {
                convertView = inflator.inflate(
                        R.layout.place_item_4, null);
                holder = new Holder();
                holder.place_tv_address = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_address);
                holder.weekdays = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_weekdaystxt);
                holder.place_tv_weekdays = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_weekdays);
                holder.weekends = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_weekendtxt);
                holder.place_tv_weekend = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_weekend);
                holder.place_tv_call = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_call);
                holder.place_tv_website = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_website);
                holder.place_tv_map = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_map);
                holder.place_tv_direction = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_direction);

                holder.place_tv_title = (CustomTextView) convertView
                        .findViewById(R.id.place_tv_title);
                holder.place_ll_main = (LinearLayout) convertView
                        .findViewById(R.id.place_ll_main);
                holder.place_iv_icon = (ImageView) convertView
                        .findViewById(R.id.place_iv_icon);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);

                holder.callLayout = convertView.findViewById(R.id.callLayout);
                holder.callImg = (ImageView) convertView.findViewById(R.id.callImg);

                holder.webLayout = convertView.findViewById(R.id.webLayout);
                holder.webImg = (ImageView) convertView.findViewById(R.id.webImg);

                holder.mapLayout = convertView.findViewById(R.id.mapLayout);
                holder.mapImg = (ImageView) convertView.findViewById(R.id.mapImg);

                holder.directionLayout = convertView
                        .findViewById(R.id.directionLayout);
                holder.directionImg = (ImageView) convertView.findViewById(R.id.directionImg);
                holder.fl_root_image = (FrameLayout) convertView.findViewById(R.id.fl_root_image);

                // The thumbnail is fixed at 85 times Global.density on each side, truncated to
                // int; with a density of 2.0 it is 170 by 170 pixels.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.place_iv_icon.getLayoutParams();
                params.height = (int) (85 * Global.density);
                params.width = (int) (85 * Global.density);
                holder.place_iv_icon.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Theming runs on every bind, so recycled rows pick up the current
            // Constants.topBar_Color too.
            updateButtonsTheme(holder);
            holder.place_tv_title.setText(list.get(position).getPlace_title());


            // An empty address uses INVISIBLE rather than GONE, so the row keeps its height and
            // layout.
            if (!list.get(position).getPlace_address().equalsIgnoreCase("")) {
                holder.place_tv_address.setText(list.get(position).getPlace_address());
                holder.place_tv_address.setVisibility(View.VISIBLE);
            } else {
                holder.place_tv_address.setVisibility(View.INVISIBLE);
            }


            // With a placeholder bitmap available, options are rebuilt once with size 85 and the
            // flag set; without one, default options are built only if none exist yet. Once
            // hasHolder is true the options never change back.
            if (Constants.urlPlaceholder != null) {
                if (!hasHolder) {
                    hasHolder = true;
                    options = Functions.getDisplayOptions(context, 85, true);
                }
            } else {

                if (options == null)
                    options = Functions.getDisplayOptions(context, 0, false);
            }

            // The thumb field may hold several comma-separated URLs, and only the first is loaded;
            // for "a.jpg,b.jpg" the loader gets "a.jpg". An empty field becomes a one-element
            // array holding "", so index 0 always exists.
            final String[] place_thumb;
            if (!list.get(position).getPlace_thumb().toString()
                    .equalsIgnoreCase("")) {
                place_thumb = list.get(position).getPlace_thumb().toString()
                        .split(",");
            } else {
                place_thumb = new String[]{""};
            }

            final Holder h=holder; // maintaining loop ref
            imageLoader.displayImage(place_thumb[0].toString(),
                    holder.place_iv_icon, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        // On failure or cancellation the row shows Constants.urlPlaceholder; if
                        // that bitmap is null, setImageBitmap clears the icon.
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            h.place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // The loaded image is passed to Functions.getCroppedBitmap with its
                            // own width as the size before it is shown.
                            if (view != null && loadedImage != null) {
                                ImageView imgView = (ImageView) view;
                                Bitmap cbitmap = Functions
                                        .getCroppedBitmap(loadedImage, loadedImage.getWidth());
                                imgView.setImageBitmap(cbitmap);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            h.place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                        }
                    });

            // getView runs on the UI thread, and Activity.runOnUiThread runs a Runnable at once
            // when called from that thread, so initializeView finishes before getView continues.
            frg.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlaceAdapter_4.this.initializeView(position, h);
                }
            });

            // The place point starts at latitude 0 and longitude 0, and each coordinate is set
            // only when its string is non-empty, so a missing coordinate stays 0.
            Location loc = new Location("");

            if (!list.get(position).getPlace_latitude().equals(""))
                loc.setLatitude(Functions
                        .getDouble(list.get(position).getPlace_latitude()));

            if (!list.get(position).getPlace_longitude().equals(""))
                loc.setLongitude(Functions.getDouble(list.get(position).getPlace_longitude()));

            // The user's last saved location is read from preferences on every bind, so a new fix
            // shows up the next time a row is bound.
            LatLng mUserLocation = AppPreference.getInstance(context).getUserLastLocation();

            Location locationA = new Location("");
            locationA.setLatitude(mUserLocation.latitude);
            locationA.setLongitude(mUserLocation.longitude);

            // Imp: Check if user location available or not
            if (mUserLocation.latitude == 0.0 && mUserLocation.longitude == 0.0) {
                holder.distance.setVisibility(View.GONE);
            } else {
                holder.distance.setVisibility(View.VISIBLE);
                // Functions.getDistanceMile writes its result straight into the label; it gets
                // locationA as the user point and loc as the place point.
                Functions.getDistanceMile(holder.distance, locationA, loc);
            }


        } catch (Exception e) {
            Print.printMessage(e);
        }
        return convertView;
    }

    /**
     * Every branch sets visibility in both directions because rows are recycled; otherwise a row
     * would keep the hours or buttons of the place it showed before.
     */
    private void initializeView(final int position, final Holder h) {

        // Hours count as present only when non-blank after trimming. The weekend views are hidden
        // in both branches, so this layout shows at most one hours line, labelled with open_hours.
        if (list.get(position).getPlaceDailyOpenHours().trim().length() > 0) {
            // This is already on the UI thread, so this Runnable also runs at once and
            // Functions.todayTiming fills place_tv_weekdays directly.
            frg.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Functions.todayTiming(frg.getActivity(), list.get(position),
                            h.place_tv_weekdays);
                }
            });

            h.weekdays.setVisibility(View.VISIBLE);
            h.weekdays.setText(context.getString(R.string.open_hours));
            h.place_tv_weekdays.setVisibility(View.VISIBLE);

            h.place_tv_weekend.setText("");
            h.place_tv_weekend.setVisibility(View.GONE);
            h.weekends.setVisibility(View.GONE);
        } else {

            h.place_tv_weekdays.setText("");
            h.weekdays.setVisibility(View.GONE);
            h.place_tv_weekdays.setVisibility(View.GONE);

            h.place_tv_weekend.setText("");
            h.place_tv_weekend.setVisibility(View.GONE);
            h.weekends.setVisibility(View.GONE);
        }

        // An empty phone hides the call button; a non-empty one gets the row position as its tag
        // and a new listener on each bind.
        if (list.get(position).getPlace_phone().equalsIgnoreCase("")) {
            h.callLayout.setVisibility(View.GONE);
        } else {
            h.callLayout.setVisibility(View.VISIBLE);
            h.callLayout.setTag(position);
            h.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes back from the tag at click time and is parsed from its
                    // string form, so it matches the last bind of this view.
                    final int Position = Integer.parseInt(v.getTag()
                            .toString());
                    try {
                        // Constants.isCalling is set before dialing; any exception from
                        // Functions.callPerson is swallowed and the click does nothing more.
                        Constants.isCalling = true;
                        Functions.callPerson(context, list.get(Position)
                                .getPlace_phone());
                    } catch (Exception e) {
                    }
                }
            });
        }
        if (list.get(position).getPlace_website().equalsIgnoreCase("")) {
            h.webLayout.setVisibility(View.GONE);
        } else {
            h.webLayout.setVisibility(View.VISIBLE);
            h.webLayout.setTag(position);
            h.webLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int Position = Integer.parseInt(v.getTag().toString());
                    // The website URL and place title are both passed to Functions.openBrowser,
                    // with the hosting fragment as its first argument.
                    Functions.openBrowser(frg, list.get(Position)
                            .getPlace_website(), list.get(Position)
                            .getPlace_title());
                }
            });
        }

        // The map button appears when either a latitude or a KML value exists, while the
        // directions button below needs a latitude; the longitude is not checked for either.
        if (list.get(position).getPlace_latitude()
                .equalsIgnoreCase("")
                && list.get(position).getPlace_kml().equalsIgnoreCase("")) {
            h.mapLayout.setVisibility(View.GONE);
        } else {
            h.mapLayout.setVisibility(View.VISIBLE);
            h.mapLayout.setTag(position);

        }

        if (list.get(position).getPlace_latitude()
                .equalsIgnoreCase("")) {
            h.directionLayout.setVisibility(View.GONE);
        } else {
            h.directionLayout.setVisibility(View.VISIBLE);
            h.directionLayout.setTag(position);

        }
        // The listener is attached on every bind whatever the button's visibility; a GONE view
        // takes no clicks, so pos is read only from a tag set while the button was visible.
        h.mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                // pagerPosition goes to SubCat_Pos when CommonFragment.HAS_SUB is set, otherwise
                // to Cat_Pos.
                if (CommonFragment.HAS_SUB)
                    Constants.SubCat_Pos = pagerPosition;
                else
                    Constants.Cat_Pos = pagerPosition;

                Bundle bundle = new Bundle();
                bundle.putString("place_id", list.get(pos).getPlace_id());
                bundle.putString("place_parent_id", list.get(pos)
                        .getPlace_category_id());
                bundle.putString("place_name", list.get(pos).getPlace_title());

                // KML takes priority: a place with both KML and coordinates opens with from set to
                // "kml", and only a place without KML gets "map".
                if (!list.get(pos).getPlace_kml().equalsIgnoreCase(
                        "")) {
                    bundle.putString("from", "kml");
                } else
                    bundle.putString("from", "map");

                PlaceMapFragment fragment = new PlaceMapFragment();
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = frg.getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // The back stack entry is named after the class of the fragment in content_frame,
                // found before the replace is committed, so it names the fragment being replaced.
                fragmentTransaction.addToBackStack(fragmentManager
                        .findFragmentById(R.id.content_frame).getClass()
                        .getName().toString());
                fragmentTransaction.commit();
            }
        });

        h.directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // Both coordinates are converted with Functions.getDouble, and the directions
                // request uses MainActivity.instance rather than frg's activity.
                double mLatitude = Functions.getDouble(list.get(pos).getPlace_latitude());
                double mLongitude = Functions.getDouble(list.get(pos).getPlace_longitude());
                Functions.showDirection(MainActivity.instance, new LatLng(mLatitude, mLongitude), list.get(pos).getPlace_title());

            }
        });

    }

    /**
     * Builds the same map arguments as the map button but with from set to "direction". The
     * parameter shadows the field: the list lookups use the argument, while the Constants slot
     * gets this.pagerPosition.
     */
    private void gotoMap(int pagerPosition) {
        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = this.pagerPosition;
        else
            Constants.Cat_Pos = this.pagerPosition;


        Bundle bundle = new Bundle();
        bundle.putString("place_id", list.get(pagerPosition).getPlace_id());
        bundle.putString("place_parent_id", list.get(pagerPosition)
                .getPlace_category_id());
        bundle.putString("place_name", list.get(pagerPosition).getPlace_title());
        bundle.putString("from", "direction");
        PlaceMapFragment fragment = new PlaceMapFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = frg.getActivity()
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(fragmentManager
                .findFragmentById(R.id.content_frame).getClass()
                .getName().toString());
        fragmentTransaction.commit();
    }

    /**
     * Cache of a row's child views, filled once when the row is inflated and reused each time that
     * row is recycled.
     */
    private class Holder {
        LinearLayout place_ll_callView, place_ll_main;
        CustomTextView place_tv_address, place_tv_call, place_tv_website,
                place_tv_map, place_tv_direction, place_tv_title, weekdays,
                weekends, place_tv_weekdays, place_tv_weekend;
        ImageView place_iv_icon;
        public TextView distance;
        public View callLayout;
        public ImageView callImg;

        public View webLayout;
        public ImageView webImg;

        public View mapLayout;
        public ImageView mapImg;

        public View directionLayout;
        public ImageView directionImg;

        public FrameLayout fl_root_image;
    }

    /**
     * Each of the four buttons gets its text color and icon tint from Constants.topBar_Color and a
     * background from a separate Constants.getMaterialIconDrawable call; if any step throws, it is
     * logged and the buttons after it keep their old styling.
     */
    private void updateButtonsTheme(Holder h) {
        try {
            h.place_tv_website.setTextColor(Constants.topBar_Color);
            h.webLayout.setBackground(Constants.getMaterialIconDrawable(context));
            h.webImg.setColorFilter(Constants.topBar_Color);

            h.place_tv_call.setTextColor(Constants.topBar_Color);
            h.callLayout.setBackground(Constants.getMaterialIconDrawable(context));
            h.callImg.setColorFilter(Constants.topBar_Color);

            h.place_tv_map.setTextColor(Constants.topBar_Color);
            h.mapLayout.setBackground(Constants.getMaterialIconDrawable(context));
            h.mapImg.setColorFilter(Constants.topBar_Color);

            h.place_tv_direction.setTextColor(Constants.topBar_Color);
            h.directionLayout.setBackground(Constants.getMaterialIconDrawable(context));
            h.directionImg.setColorFilter(Constants.topBar_Color);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

}
