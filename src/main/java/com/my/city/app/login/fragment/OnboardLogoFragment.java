/*
 * Shows one onboarding page with a logo, a header and two subtext lines. The constructor stores
 * the four values in fields, and onCreateView inflates the page layout and copies them into its
 * views. Nothing is saved to the Bundle, so the values live only as long as this instance.
 */
package com.my.city.app.login.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;

public class OnboardLogoFragment extends Fragment {
    private Drawable logoIcon;
    private String headerText;
    private String subTextline1;
    private String subTextline2;

    public OnboardLogoFragment(Drawable logoIcon, String headerText, String subTextLine1, String subTextLine2) {
        this.logoIcon = logoIcon;
        this.headerText = headerText;
        this.subTextline1 = subTextLine1;
        this.subTextline2 = subTextLine2;
    }

    /**
     * With this constructor all four fields stay null, so the page shows no image and no text.
     */
    public OnboardLogoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // machinery.
        View view = inflater.inflate(R.layout.fragment_onboard_logo_page, container, false);
        initUI(view);
        return view;
    }

    /**
     * The layout must contain all four ids; a missing one gives a null view and the setter call
     * throws.
     */
    private void initUI(View view) {
        ImageView logoImage = view.findViewById(R.id.iv_onBoardLogo);
        TextView headerTextView = view.findViewById(R.id.tv_headerText);
        TextView subTextLine1View = view.findViewById(R.id.tv_subTextLine1);
        TextView subTextLine2View = view.findViewById(R.id.tv_subTextLine2);
        logoImage.setImageDrawable(logoIcon);
        headerTextView.setText(headerText);
        subTextLine1View.setText(subTextline1);
        subTextLine2View.setText(subTextline2);
    }
}
