/*
 * Binds a RecyclerView list of city contacts, each row a CityPhoneDetails showing name and address
 * plus up to three action buttons. Each holder is built by CityContactViewHolder.getInstance,
 * which inflates vh_city_contacts and passes in the adapter's activity, fragment, adapter and view
 * type. On bind, a button appears only if its data is present: non-zero coordinates, a non-blank
 * phone or a non-blank website. Each button is then tinted with the shared Constants colours. The
 * holder is the click listener for all three buttons and switches on the view id. It opens a geo
 * map intent, the dialer, or the website through Functions.openWebURL, logging any failure instead
 * of throwing.
 */
package com.my.city.app.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

public class CityContactAdapter extends ViewAdapter<CityPhoneDetails> {

    public CityContactAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from the static factory, which wires the base adapter's activity and
        // fragment into it.
        return CityContactViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "CityContactAdapter";
    }

    public static class CityContactViewHolder extends BaseViewHolder<CityPhoneDetails> implements View.OnClickListener {

        /**
         * Holds the item from the last bind; the click handlers read it, so each button acts on
         * the row's current item.
         */
        private CityPhoneDetails data;
        private TextView text1, text2;

        private View directionLayout, callLayout, websiteLayout;

        private TextView directionText, callText, websiteText;

        private final ImageView callImage,webImage;


        public CityContactViewHolder(View itemView) {
            super(itemView);

            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            directionLayout = itemView.findViewById(R.id.directionLayout);
            callLayout = itemView.findViewById(R.id.callLayout);
            websiteLayout = itemView.findViewById(R.id.websiteLayout);
            directionText = itemView.findViewById(R.id.directionText);
            callText = itemView.findViewById(R.id.callText);
            websiteText = itemView.findViewById(R.id.websiteText);
            callImage = itemView.findViewById(R.id.callImg);
            webImage = itemView.findViewById(R.id.webImage);

        }

        public static CityContactViewHolder getInstance(ViewGroup root, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
            // Inflating against root with attachToRoot false gives the row its parent's layout
            // params while leaving attachment to the RecyclerView.
            View view = LayoutInflater.from(root.getContext()).inflate(R.layout.vh_city_contacts, root, false);
            CityContactViewHolder cityContactViewHolder = new CityContactViewHolder(view);
            cityContactViewHolder.setActivity(activity);
            cityContactViewHolder.setFragment(fragment);
            cityContactViewHolder.setViewAdapter(adapter);
            cityContactViewHolder.setViewType(viewType);

            return cityContactViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, CityPhoneDetails p) {
            try {
                this.data = p;
                text1.setText(data.getName());
                text2.setText(data.getAddress());

                // Directions need both coordinates non-zero, so a contact at latitude 0 and
                // longitude 10 shows no directions button.
                if (data.getLatitude() != 0 && data.getLongitude() != 0)
                    directionLayout.setVisibility(View.VISIBLE);
                else
                    directionLayout.setVisibility(View.GONE);

                // A phone number made only of spaces trims to empty, so the call button is hidden.
                if (data.getPhoneNumber() != null && data.getPhoneNumber().trim().length() > 0)
                    callLayout.setVisibility(View.VISIBLE);
                else
                    callLayout.setVisibility(View.GONE);
                if (data.getWebsite() != null && data.getWebsite().trim().length() > 0)
                    websiteLayout.setVisibility(View.VISIBLE);
                else
                    websiteLayout.setVisibility(View.GONE);


                // The holder itself is the listener, and onClick tells the three buttons apart by
                // view id.
                directionLayout.setOnClickListener(this);
                callLayout.setOnClickListener(this);
                websiteLayout.setOnClickListener(this);

                // The drawable is loaded on every bind and tinted with SRC_ATOP, which keeps the
                // shape's transparent areas and recolours the rest with the top bar colour.
                Drawable background = getContext().getResources().getDrawable(R.drawable.rounded_city_btn_direction);
                background.setColorFilter(new PorterDuffColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP));

                directionText.setTextColor(Constants.font_color);
                directionLayout.setBackground(background);
                callText.setTextColor(Constants.topBar_Color);
                websiteText.setTextColor(Constants.topBar_Color);
                callLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
                websiteLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
                callImage.setColorFilter(Constants.topBar_Color);
                webImage.setColorFilter(Constants.topBar_Color);

            } catch (Exception e) {
                // Any failure while binding is logged, which can leave this row only partly
                // updated.
                Print.log(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.websiteLayout) {
                    openWebsite();
                } else if (view.getId() == R.id.callLayout) {
                    openDialer();
                } else if (view.getId() == R.id.directionLayout) {
                    openDirection();
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

        private void openDirection() {
            try {
                // For latitude 12.5, longitude 77.1 and the name "City Hall", the URI is
                // geo:0,0?q=12.5,77.1(City%20Hall), which puts a labelled pin at that point.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + data.getLatitude() + "," + data.getLongitude() + "(" + Uri.encode(data.getName()) + ")"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                // If no app can handle the intent, the resulting ActivityNotFoundException is
                // caught and logged here.
                Print.printMessage(e);
            }
        }

        private void openDialer() {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getPhoneNumber()));
                getContext().startActivity(intent);
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

        private void openWebsite() {
            try {
                // The website is trimmed before it is handed to openWebURL, matching the trimmed
                // check that decided whether to show the button.
                Functions.openWebURL(getContext(), data.getWebsite().trim(), true);
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }
}
