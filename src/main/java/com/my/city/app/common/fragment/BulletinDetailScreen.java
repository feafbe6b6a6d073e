/*
 * Shows one notice bulletin read from the local database. The id in the fragment arguments is
 * formatted into the DBParser.getBulletin query, and the first row returned fills the title,
 * subtitle and date views. If no row comes back, the screen asks the activity to handle a back key
 * press and stops. A non-empty html description is drawn in a WebView built here and added to the
 * rl_webParent container; otherwise the no-result view is shown. The WebView is kept in a field
 * only so onDestroyView can destroy it.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

/** One notice bulletin: its titles, day and html description. Arguments: content_Id (the notice id) and _title. */
public class BulletinDetailScreen extends Fragment {

    /**
     * Null unless the bulletin has a description; onDestroyView relies on that to skip the
     * destroy.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_bulletin_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Constants.objType = 0;
        Bundle bundle = getArguments();
        List<NoticeBulletin> bulletins = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getBulletins(String.format(DBParser.getBulletin, bundle.getString("content_Id", "")), 0, 0);
        // The return is needed: without it the get(0) below would throw on the empty list.
        if (bulletins.size() == 0) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return;
        }
        NoticeBulletin bulletin = bulletins.get(0);
        // The action bar title comes from the _title argument, not from the bulletin. Below, the
        // stored timestamp is read as seconds and multiplied by 1000 before formatting, so "1500"
        // becomes 1,500,000 ms.
        MainActivity.actionbar_tv_title.setText(bundle.getString("_title", ""));
        ((CustomTextView) view.findViewById(R.id.tv_titlePlaceholder)).setText(bulletin.getTitle_placeholder());
        ((CustomTextView) view.findViewById(R.id.tv_title)).setText(bulletin.getTitle());
        ((CustomTextView) view.findViewById(R.id.tv_subTitlePlaceholder)).setText(bulletin.getSubtitle_placeholder());
        ((CustomTextView) view.findViewById(R.id.tv_subTitle)).setText(bulletin.getSubtitle());
        ((CustomTextView) view.findViewById(R.id.tvDateText))
                .setText(Utils.getMilli2BulletinFormat(Functions.getLong(bulletin.getDate_timestamp()) * 1000L));

        String description = bulletin.getHtml_description();
        // Only null or "" counts as empty; a whitespace-only description still gets a WebView.
        boolean hasDescription = description != null && !description.equalsIgnoreCase("");
        view.findViewById(R.id.ll_noResult).setVisibility(hasDescription ? View.GONE : View.VISIBLE);
        if (hasDescription) {
            // Converts ten density units to pixels and truncates: density 2.625 gives 26.25, so 26
            // px on each side.
            int padding = (int) (10 * Global.density);
            webView = new WebView(getActivity());
            webView.setBackgroundColor(Color.WHITE);
            webView.setPadding(padding, padding, padding, padding);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebChromeClient(new CivicWebViewChromeClient());
            // The flag passed to getHtmlData is true only when the text contains "iframe" in any
            // letter case and the device runs API 21 or newer.
            boolean resizeText = description.toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            // With a null base URL the html is loaded as inline data, read as UTF-8.
            webView.loadDataWithBaseURL(null, Functions.getHtmlData(description, resizeText, false, "-1"), "text/html", "UTF-8", null);
            ((RelativeLayout) view.findViewById(R.id.rl_webParent)).addView(webView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying before super and nulling the field leaves no stale WebView for a later view
        // of this fragment, and a second call does nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
