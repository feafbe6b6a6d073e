/*
 * Shows one onboarding page holding a logo image, a header and two lines of sub-text. Callers pass
 * the four values to the constructor, which stores them in the fragment's arguments bundle.
 * onCreate copies them into fields, and onCreateView inflates the page layout and writes those
 * fields into its views.
 */
package com.my.city.app.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;

public class OnboardLogoFragment extends Fragment {
    private int logoIcon;
    private String headerText;
    private String subTextline1;
    private String subTextline2;

    /**
     * The values go into the arguments bundle rather than straight into fields, so Android can
     * restore them when it recreates the fragment. The keys must match those read in onCreate.
     */
    public OnboardLogoFragment(int logoIcon, String headerText, String subTextLine1, String subTextLine2) {
        Bundle arguments = new Bundle();
        arguments.putInt("logoIcon", logoIcon);
        arguments.putString("headerText", headerText);
        arguments.putString("subTextLine1", subTextLine1);
        arguments.putString("subTextLine2", subTextLine2);
        setArguments(arguments);
    }

    /**
     * Android uses this constructor when it recreates the fragment. Arguments must already be set
     * by then, because onCreate reads them without a null check.
     */
    public OnboardLogoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent.
        logoIcon = getArguments().getInt("logoIcon");
        headerText = getArguments().getString("headerText");
        subTextline1 = getArguments().getString("subTextLine1");
        subTextline2 = getArguments().getString("subTextLine2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_onboard_logo_page, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ImageView logoImage = view.findViewById(R.id.iv_onBoardLogo);
        TextView headerTextView = view.findViewById(R.id.tv_headerText);
        TextView subTextLine1View = view.findViewById(R.id.tv_subTextLine1);
        TextView subTextLine2View = view.findViewById(R.id.tv_subTextLine2);
        logoImage.setImageResource(logoIcon);
        headerTextView.setText(headerText);
        subTextLine1View.setText(subTextline1);
        subTextLine2View.setText(subTextline2);
    }
}
