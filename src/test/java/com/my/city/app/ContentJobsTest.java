package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The city's content jobs, each opened by a tap on its dashboard item: city hall, places, news and the
 * business directory, read from the content database that the app downloads from the stand-in server
 * (stubs/server/city.json). What a page hands to another app is checked as the intent it starts.
 */
@RunWith(HostRunner.class)
public class ContentJobsTest extends AppJobs {
    @Before
    public void startAppOnDashboard() throws Exception {
        host.launch();
        assertTrue("dashboard not reached", host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
    }

    /** Taps each of {@code taps} in turn (a dashboard item, a tab, a row), then expects {@code content} on screen. */
    private void assertOpens(String[] taps, String... content) throws Exception {
        for (String tap : taps) {
            assertTrue("nothing to tap: " + tap, host.runUntil((activity, texts) -> texts.contains(tap), 20) && host.tap(tap));
        }
        boolean shown = host.runUntil((activity, texts) -> {
            for (String text : content) {
                if (!texts.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 20);
        assertTrue(String.join(" > ", taps) + " shows " + host.visibleTexts(), shown);
    }

    /** The fragment of type {@code type} that the screen shows (in a pager or not) for which {@code which} holds. */
    private <T extends Fragment> T page(Class<T> type, java.util.function.Predicate<T> which) {
        return find(((FragmentActivity) host.current()).getSupportFragmentManager(), type, which);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type, java.util.function.Predicate<T> which) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()
                    && which.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type, which) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The device's back key, then a second of the app's work. */
    private void back() throws Exception {
        host.current().onBackPressed();
        host.runUntil((activity, texts) -> false, 1);
    }

    /** The first web view in {@code view}. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity the app started last, as the device receives it. */
    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** A department's page: its text, call, e-mail and website; a published document opens as a PDF. */
    @Test
    public void cityHallDetailCallsMailsAndOpensItsWebsiteAndDocument() throws Exception {
        assertOpens(new String[] {"City Hall", "Dana Reed"}, "Dana Reed", "Public Works");
        CityHallDetailFragment detail = page(CityHallDetailFragment.class, f -> "201".equals(f.getArguments().getString("city_hall_id")));
        assertNotNull(detail);
        View v = detail.getView();
        WebView text = webView(v.findViewById(R.id.llContainer));
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Streets, water and sewer."));

        v.findViewById(R.id.callLayout).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-0120", call.getDataString());

        v.findViewById(R.id.emailLayout).performClick();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("works@springfield.example", mail.getData().getSchemeSpecificPart());

        v.findViewById(R.id.webLayout).performClick();
        Intent web = started();
        assertEquals(Fragment_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.springfield.example/public-works", web.getStringExtra("param_URL"));

        // the budget, a document the city publishes as a PDF, opens in the page's PDF view
        host.current().onBackPressed();
        assertOpens(new String[] {"Budget"}, "Fiscal Year 2026 Budget");
        CityHallDetailFragment budget = page(CityHallDetailFragment.class, f -> "204".equals(f.getArguments().getString("city_hall_id")));
        assertTrue(budget.getView().findViewById(R.id.pdf_layout).isShown());
        View progress = budget.getView().findViewById(R.id.progress_bar);
        assertTrue("the PDF did not load", host.runUntil((activity, texts) -> progress.getVisibility() == View.INVISIBLE, 20));
    }
    /**
     * A place's page: its address, today's hours and the hours page, its hotspot image map and a hotspot's detail;
     * another place's call, directions, website, map with the KML overlay, and photo gallery.
     */
    @Test
    public void placeDetailHoursHotspotsDirectionsMapAndGallery() throws Exception {
        // the list's rows show the call button of a place with a phone
        assertOpens(new String[] {"Parks & Places"}, "Lincoln Park");
        View lincoln = find(host.current().getWindow().getDecorView(), View.class, row -> row.getParent() instanceof ListView
                && find(row, TextView.class, text -> "Lincoln Park".contentEquals(text.getText())) != null);
        assertTrue(lincoln.findViewById(R.id.callLayout).isShown());
        assertOpens(new String[] {"Lincoln Park"}, "1 Park Ave", "Open hours");
        PlaceDetailFragment park = page(PlaceDetailFragment.class, f -> true);
        assertTrue(((TextView) park.getView().findViewById(R.id.place_tv_weekdays1)).getText().length() > 0);
        park.getView().findViewById(R.id.openHourLayout1).performClick();
        assertOpens(new String[0], "Hours of operation", "SAT", "10:00 AM - 02:00 PM", "MON", "08:00 AM - 05:00 PM");
        back();
        page(PlaceDetailFragment.class, f -> true).getView().findViewById(R.id.mapHotspotLayout1).performClick();
        assertOpens(new String[] {"Playground"}, "Playground");
        WebView about = webView(page(HotSpotDetailFr.class, f -> true).getView());
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("For ages 2-12."));
        back();
        back();

        // the next place of the category, from the detail page's arrow
        page(PlaceDetailFragment.class, f -> true).getView().findViewById(R.id.place_iv_next).performClick();
        assertOpens(new String[0], "Washington Park", "1740 W Fayette Ave");
        View v = page(PlaceDetailFragment.class, f -> true).getView();
        v.findViewById(R.id.callLayout).performClick();
        assertEquals("tel:555-0142", started().getDataString());
        v.findViewById(R.id.directionLayout).performClick();
        Intent directions = started();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("geo:0,0?q=39.793,-89.675(Washington Park)", directions.getDataString());
        v.findViewById(R.id.webLayout).performClick();
        assertEquals("https://www.springfield.example/washington-park", started().getStringExtra("param_URL"));

        v.findViewById(R.id.mapLayout).performClick();
        assertTrue("no KML overlay", host.runUntil((activity, texts) -> HostMap.last() != null
                && HostMap.shapes(HostMap.last(), Polygon.class).size() == 1, 20));
        back();
        page(PlaceDetailFragment.class, f -> true).getView().findViewById(R.id.place_img_shadow).performClick();
        assertOpens(new String[0], "Washington Park");
        assertEquals(ImageGallery.class, host.current().getClass());
    }
    /** Local News' articles; an article's text and its share; a news video hands its URL to the video screen; a photo opens the gallery. */
    @Test
    public void newsArticleSharesAndItsPhotosAndVideoOpen() throws Exception {
        assertOpens(new String[] {"News"}, "Local News", "Library opens Sunday hours", "Road work on Elm Street");
        assertOpens(new String[] {"Community", "School board meeting"}, "School board meeting", "12/03/2026");
        NewsDetailFragment article = page(NewsDetailFragment.class, f -> true);
        assertTrue(shadowOf(webView(article.getView())).getLastLoadDataWithBaseURL().data.contains("The school board meets Tuesday at 7 PM."));
        article.getView().findViewById(R.id.news_share).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("School board meeting", share.getStringExtra(Intent.EXTRA_TEXT));
        back();

        assertOpens(new String[] {"Media", "Videos"}, "Tree lighting ceremony");
        assertTrue(host.tap("Tree lighting ceremony"));
        Intent video = started();
        assertEquals(VideoViewAct.class.getName(), video.getComponent().getClassName());
        assertEquals("https://api.civicapp.example/city/video/tree_lighting.mp4", video.getStringExtra("video_url"));

        assertOpens(new String[] {"Photos", "Holiday lights downtown"}, "holiday lights downtown", "12/06/2026\n\nLights along Capitol Avenue through January.");
        assertEquals(NewsImageGallery.class, host.current().getClass());
    }
    /** The business directory: a search and a category narrow the list, list and map switch, a business's page. */
    @Test
    public void businessDirectorySearchesFiltersMapsAndOpensABusiness() throws Exception {
        drawerItem("Local Businesses");
        assertOpens(new String[] {"Restaurants"}, "Cozy Dog Drive In");
        ListView list = host.current().findViewById(R.id.listview);
        list.setSelection(1); // the next row, as a person scrolls
        assertOpens(new String[0], "Maid-Rite");

        AutoCompleteTextView search = host.current().findViewById(R.id.tv_business_searchbar);
        search.setText("Cozy");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("search", host.runUntil((activity, texts) -> list.getCount() == 1 && texts.contains("Cozy Dog Drive In"), 10));

        host.current().findViewById(R.id.iv_busi_mapView).performClick();
        assertTrue("no map", host.runUntil((activity, texts) -> list.getVisibility() == View.GONE
                && HostMap.shapes(HostMap.of(host.current().findViewById(R.id.map)), Marker.class).size() == 1, 10));
        host.current().findViewById(R.id.iv_busi_ListView).performClick();
        assertOpens(new String[] {"Cozy Dog Drive In"}, "10% off on Tuesdays");
        View v = page(BusinessDetailFragment.class, f -> true).getView();
        v.findViewById(R.id.busi_call_bt).performClick();
        assertEquals("tel:555-0150", started().getDataString());
        v.findViewById(R.id.directionLayout).performClick();
        assertEquals("geo:0,0?q=39.77,-89.65(Cozy Dog Drive In)", started().getDataString());
        v.findViewById(R.id.webLayout).performClick();
        assertEquals("https://www.cozydogdrivein.example", started().getStringExtra("param_URL"));
        back();

        assertOpens(new String[] {"Shops"}, "Main Street Books");
    }

    /** The device turns on the directory: the system makes its pages again, each still with its category's list. */
    @Test
    public void businessDirectoryMadeAgainShowsItsCategory() throws Exception {
        drawerItem("Local Businesses");
        assertOpens(new String[] {"Restaurants"}, "Cozy Dog Drive In");
        host.turn();
        assertOpens(new String[0], "Cozy Dog Drive In");
    }
}
