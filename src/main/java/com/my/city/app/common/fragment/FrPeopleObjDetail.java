/*
 * Shows the detail screen for one person record chosen by Constants.content_id. The screen holds a
 * photo, the name, age, race, sex and body fields, and a WebView that renders the record's detail
 * rows as HTML. onViewCreated reads the record and its rows from the database and binds views in
 * init. It then either shows the no-result layout or fills the screen in setData. Database errors
 * are swallowed and leave the fields null, which routes to the no-result layout. The WebView is
 * built in code and added to rl_webParent instead of being taken from the layout.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.my.city.app.R;
import com.my.city.app.beans.PeopleObjDetail;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;

public class FrPeopleObjDetail extends Fragment
{
    private View screenView;

    private ImageView ivPeople;

    private View divider_1;
    private View divider_2;
    private View divider_3;

    private CustomTextView tvName;
    private CustomTextView tvAge_view;
    private CustomTextView tvAge;
    private CustomTextView tvRace_view;
    private CustomTextView tvRace;
    private CustomTextView tvSex_view;
    private CustomTextView tvSex;
    private CustomTextView tvBody_view;
    private CustomTextView tvBody;
    private CustomTextView tvCharges_view;
    private CustomTextView tvCharges;
    private CustomTextView tvDesc_view;


    /**
     * First row of the people query; stays null if the query failed or returned nothing.
     */
    private PeopleObject peopleObject;

    /**
     * Match-parent sizing applied to each WebView that setData creates.
     */
    private RelativeLayout.LayoutParams webLayoutParams;

    /**
     * Detail sections, each rendered as a caption followed by its HTML description.
     */
    private List<PeopleObjDetail> objDetails;

    /**
     * Created in setData; any earlier instance is removed and destroyed before a new one is made.
     */
    private WebView people_web;
    private RelativeLayout rl_webParent;
    private LinearLayout ll_noResult;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_people_detail, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.screenView = view;
        // Resets the shared Constants.objType to 0 whenever this screen's view is created.
        Constants.objType = 0;
        try {
            // get(0) throws on an empty result. The empty catch then leaves peopleObject null, and
            // objDetails too when this first query fails, so the screen falls back to the
            // no-result layout.
            peopleObject = (PeopleObject) new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                    .getPeopleObj(String.format(DBParser.getPeopleObj_some, Constants.content_id), 0, 1).get(0);

            objDetails = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getPeopleDetail(String.format(DBParser.getPeople_detail, Constants.content_id));
        } catch (Exception e)
        {}

        // init must run before the null check because it binds ll_noResult.
        init();
        if (peopleObject == null || objDetails == null) {
            ll_noResult.setVisibility(View.VISIBLE);
            return;
        }
        setData();
    }

    private void init()
    {
        ivPeople = (ImageView) screenView.findViewById(R.id.iv_people);

        // The photo box is 150 by 160 scaled by Global.density; at a density of 2.0 that is 300 by
        // 320 pixels.
        LinearLayout.LayoutParams peopleParams = new LinearLayout.LayoutParams((int)(150.0f*Global.density), (int)(160.0f*Global.density));
        ivPeople.setLayoutParams(peopleParams);

        divider_1 = (View)screenView.findViewById(R.id.divider_1);
        divider_2 = (View)screenView.findViewById(R.id.divider_2);
        divider_3 = (View)screenView.findViewById(R.id.divider_3);

        tvName = (CustomTextView)screenView.findViewById(R.id.tvName);
        tvAge_view = (CustomTextView)screenView.findViewById(R.id.tvAgeView);
        tvAge = (CustomTextView)screenView.findViewById(R.id.tvAge);
        tvRace_view = (CustomTextView)screenView.findViewById(R.id.tvRaceView);
        tvRace = (CustomTextView)screenView.findViewById(R.id.tvRace);
        tvSex_view = (CustomTextView)screenView.findViewById(R.id.tvSexView);
        tvSex = (CustomTextView)screenView.findViewById(R.id.tvSex);
        tvBody_view = (CustomTextView)screenView.findViewById(R.id.tvBodyView);
        tvBody = (CustomTextView)screenView.findViewById(R.id.tvBody);
        tvCharges_view = (CustomTextView)screenView.findViewById(R.id.tvChargesView);
        tvCharges = (CustomTextView)screenView.findViewById(R.id.tvCharges);
        tvDesc_view = (CustomTextView)screenView.findViewById(R.id.tvDescriptionView);
      webLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

      ll_noResult = (LinearLayout)screenView.findViewById(R.id.ll_noResult);
      rl_webParent = (RelativeLayout)screenView.findViewById(R.id.rl_webParent);
    }


    private void setData()
    {
        // A null or empty image URL shows the placeholder directly; otherwise Glide loads the URL
        // and shows the placeholder while loading. The placeholder is the Constants.urlPlaceholder
        // bitmap when set, else the launcher icon.
        String imgOriginal = peopleObject.getImage();
        if (imgOriginal != null && !imgOriginal.equalsIgnoreCase(""))
        {
            if (Constants.urlPlaceholder != null)
            {
                Glide.with(getActivity()).load(imgOriginal).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).into(ivPeople);
            }
            else
                Glide.with(getActivity()).load(imgOriginal).placeholder(R.drawable.ic_launcher).into(ivPeople);
        }
        else
        {
            if (Constants.urlPlaceholder != null)
                ivPeople.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));
            else
                ivPeople.setImageResource(R.drawable.ic_launcher);
        }

        // Name, age and race must be non-null because toString is called on each. Age gets " Years
        // old" appended, so 34 becomes "34 Years old".
        tvName.setText(peopleObject.getName().toString());
        tvAge.setText(peopleObject.getAge().toString() + " Years old");
        tvRace.setText(peopleObject.getRace().toString());
        tvSex.setText(peopleObject.getGender());
        tvBody.setText(peopleObject.getBody());

        // Charges and description labels and the third divider are hidden on this screen.
        tvDesc_view.setVisibility(View.GONE);
        tvCharges_view.setVisibility(View.GONE);
        tvCharges.setVisibility(View.GONE);

        divider_3.setVisibility(View.GONE);

        // Removing and destroying the old WebView first lets setData run again without stacking
        // views in rl_webParent.
        if(people_web != null)
        {
            rl_webParent.removeView(people_web);
            people_web.destroy();
        }


        people_web = new WebView(getActivity());
        people_web.setBackgroundColor(Color.WHITE);
        people_web.setLayoutParams(webLayoutParams);
        // Scripts and DOM storage are enabled for the detail markup and the script tag appended
        // after it.
        people_web.getSettings().setJavaScriptEnabled(true);
        people_web.getSettings().setDomStorageEnabled(true);
        people_web.getSettings().setSupportMultipleWindows(true);
        people_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        people_web.getSettings().setLoadWithOverviewMode(true);

        people_web.setWebChromeClient(new CivicWebViewChromeClient());
        StringBuilder output =new StringBuilder("");

        // Concatenates each row as a caption div followed by its description, inserted as raw
        // HTML. Example: rows (Charges, <p>x</p>) and (Notes, <p>y</p>) give <div
        // class='caption'>Charges</div><p>x</p><div class='caption'>Notes</div><p>y</p>.
        for (int count = 0; count < objDetails.size(); count++) {
            PeopleObjDetail detail = objDetails.get(count);

            output.append("<div class='caption'>"+ detail.getName()+"</div>" +
                    detail.getDescription());
        }

        // With no rows the page is blanked and the no-result layout is shown, while the header
        // fields stay filled.
        if(objDetails.size() > 0)
        {
            people_web.setWebViewClient(new MyCustomWebViewClient());
            String dummy = "<html><head><style type='text/css'>"+
                    "@font-face {font-family: 'gotham';src: url('fonts/feasfbrg.ttf');}"+
                    "body {font-family: 'gotham-light'; font-size: 14; color:#1F1F1F;}" +
                    ".caption {font-family: 'gotham-light'; font-size: 'gotham-book'; font-size: 14; color:#000000;}" +
                    "</style></head>"+
                    "<body><div id='test'>"+ output.toString() +"</div>" + Functions.addScriptTag() + "</body></html>";

            people_web.loadDataWithBaseURL(null, dummy, "text/html","UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        }
        else
        {
            people_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        rl_webParent.addView(people_web);
    }

    /**
     * Keeps link navigation inside this WebView by loading each requested URL in the same view.
     */
    private class MyCustomWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return false;
        }

    }


}
