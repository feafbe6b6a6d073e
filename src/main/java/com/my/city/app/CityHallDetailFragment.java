/*
 * Shows one city hall entry and lets the user step to the previous or next entry among those
 * sharing the same parent id, all read from the local database. onCreateView loads that list,
 * finds the index of the requested id in currID and, on the main thread, binds views
 * (initCompnent) and fills them (setData); onViewCreated then wires the web toolbar. Each setData
 * call replaces the WebView, which shows a URL, an HTML description, or a PDF downloaded by
 * PDFDownloadTask and rendered in a PDFView. The fields currID, cityHall, city_hall_web,
 * shouldOpenExternalBrowser and currentUrl are shared by setData, the WebView callbacks and the
 * toolbar listeners.
 */
package com.my.city.app;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UIModule;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fragment for one city hall entry; it handles the prev and next arrow clicks itself, while the
 * contact and social rows get their own anonymous listeners in setData.
 */
public class CityHallDetailFragment extends BaseFragment implements OnClickListener {

	private View v;
	private ImageView emailImg, callImg, webImg;
	private CustomTextView city_hall_tv_website, city_hall_tv_call, city_hall_email;
	private CustomTextView txt_profile_designation, txt_profile_name;
	private LinearLayout llContainer;
	private LinearLayout.LayoutParams webLayoutParams;
	private ImageView img_proile, img_fb, img_tw, img_linkedin, img_insta;
	private LinearLayout ll_city_hall_social;
	private RelativeLayout cityhallMainContainer;
	private ImageView city_hall_iv_prev, city_hall_iv_next;
	private String city_hall_id;
	private String city_hall_name;
	private String cityhall_parent_id;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<CityHall> cityHallArray;
	private CityHall cityHall;
	private WebView city_hall_web;
	private static final String TAG = "CityHallDetailFragment";
	private View callLayout, emailLayout, webLayout;
	private RelativeLayout rl_place_rl_withImage;
	private RelativeLayout pdfLayout;
	ProgressBar progressBar;
	String pdfUrl = "";
	PDFView pdfView;
	private LinearLayout ll_noResult;
	private View loaderDialog;

	/**
	 * Index into cityHallArray of the entry on screen; -1 means the requested id was not in the
	 * list, and the toolbar and data binding are then skipped.
	 */
	private int currID = -1;
	View bottomBarView;
	private LinearLayout webToolbar;
	private ImageView webBack, webForward, webStop, webRefresh, webClose;
	/**
	 * Alpha for dimmed toolbar buttons (unavailable or disabled); alphaVisible is full opacity.
	 */
	private float alpha = (float) 0.5;
	private float alphaVisible = (float) 1;

	/**
	 * Set once a placeholder-based DisplayImageOptions has been built, so setData does not rebuild
	 * it on every prev/next step.
	 */
	private boolean hasHolder = false;
	/**
	 * Last URL passed to shouldOverrideUrlLoading; the back button compares it with the entry's
	 * website to decide whether to close the PDF panel.
	 */
	private String currentUrl = "";
	
	/**
	 * <code>shouldOpenExternalBrowser</code> is created to open the external
	 * browser links
	 */
	boolean shouldOpenExternalBrowser;

	public CityHallDetailFragment() {
	}
/**
 * Scrolled back to the top after each prev/next step so the new entry is not shown part-way down.
 */
private ScrollView scrollView;
	/**
	 * Reads the arguments, queries the sibling entries and locates the requested one before any
	 * view is bound; returns the inflated view in every case.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		v = inflater.inflate(R.layout.city_hall_detail, container, false);

		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		Constants.content_id = "";
		Bundle bundle = getArguments();
		city_hall_id = bundle.getString("city_hall_id");
		city_hall_name = bundle.getString("city_hall_name");
		cityhall_parent_id = bundle.getString("cityhall_parent_id");
		// Defaults to an empty string so the equalsIgnoreCase checks below cannot meet a null.
		displayType = bundle.getString("display_type", "");

		// Third argument to getCityHall: 1 when the display type is "6", otherwise 0.
		int para = displayType.equalsIgnoreCase("6") ? 1 : 0;
		cityHallArray = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, cityhall_parent_id), 0, para);

		// Linear search with a case-insensitive id match; the first match wins, so duplicate ids
		// resolve to the earliest position.
		for (int i = 0; i < cityHallArray.size(); i++) {
			if (cityHallArray.get(i).getCityhall_id().equalsIgnoreCase(city_hall_id)) {
				currID = i;
				break;
			}
		}

		// When the id is not found, a back key press is sent to the activity and the view is
		// returned unbound; onViewCreated also checks currID, so the toolbar is not touched.
		if (currID == -1) {
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			return v;
		}
		// onCreateView runs on the main thread, so runOnUiThread executes this immediately; views
		// are bound and city_hall_web exists before onViewCreated calls initToolBar.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
				MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
				Utils.setCityNumber(MainActivity.btn_city_no, false);
				MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

				initCompnent();
				// currID is not -1 here, so the list is non-empty; the check only guards setData
				// against an empty or null list.
				if (cityHallArray != null && cityHallArray.size() > 0)
					setData();

			}
		});
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (currID != -1) {
			initToolBar();
		}
	}

	/**
	 * Looks up and sizes the views. Everything is inside one try block, so a missing view is
	 * logged and every field after it stays null.
	 */
	private void initCompnent() {
		try {
			loaderDialog = v.findViewById(R.id.loaderDialog);
			cityhallMainContainer = (RelativeLayout) v.findViewById(R.id.cityHall_MainContainer);
			scrollView=(ScrollView)v.findViewById(R.id.cityHallScrollView);
			llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
			rl_place_rl_withImage = (RelativeLayout) v.findViewById(R.id.place_rl_withImage);

			webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
			webToolbar.setVisibility(View.GONE);
			ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
			ll_city_hall_social = (LinearLayout) v.findViewById(R.id.ll_city_hall_social);
			txt_profile_name = (CustomTextView) v.findViewById(R.id.txt_profile_name);
			txt_profile_designation = (CustomTextView) v.findViewById(R.id.txt_profile_designation);
			city_hall_tv_call = (CustomTextView) v.findViewById(R.id.city_hall_tv_call);
			city_hall_tv_website = (CustomTextView) v.findViewById(R.id.city_hall_tv_website);
			city_hall_email = (CustomTextView) v.findViewById(R.id.city_hall_email);
			img_proile = (ImageView) v.findViewById(R.id.img_proile);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img_proile.getLayoutParams();
			// Forces a 150 dp square; for example, a density of 2.0 gives 300 by 300 pixels.
			linearParams.height = (int) (Global.density * 150);
			linearParams.width = (int) (Global.density * 150);
			img_proile.setLayoutParams(linearParams);
			img_fb = (ImageView) v.findViewById(R.id.img_fb);
			img_tw = (ImageView) v.findViewById(R.id.img_tw);
			img_linkedin = (ImageView) v.findViewById(R.id.img_linkedin);
			img_insta = (ImageView) v.findViewById(R.id.img_insta);
			pdfLayout = (RelativeLayout) v.findViewById(R.id.pdf_layout);
			pdfView = (PDFView) v.findViewById(R.id.pdfView);

			progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

			city_hall_iv_prev = (ImageView) v.findViewById(R.id.city_hall_iv_prev);
			city_hall_iv_next = (ImageView) v.findViewById(R.id.city_hall_iv_next);
			city_hall_iv_prev.setOnClickListener(this);
			city_hall_iv_next.setOnClickListener(this);

			// Hides an arrow that has no entry in its direction; with a one-entry list both arrows
			// are hidden.
			if (currID == 0) {
				city_hall_iv_prev.setVisibility(View.INVISIBLE);
			}

			if (currID == cityHallArray.size() - 1) {
				city_hall_iv_next.setVisibility(View.INVISIBLE);
			}

			webLayoutParams = new LinearLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			callLayout = v.findViewById(R.id.callLayout);
			callImg = (ImageView) v.findViewById(R.id.callImg);
			webLayout = v.findViewById(R.id.webLayout);
			webImg = (ImageView) v.findViewById(R.id.webImg);
			emailLayout = v.findViewById(R.id.emailLayout);
			emailImg = (ImageView) v.findViewById(R.id.emailImg);

			// Needs callLayout, webLayout, emailLayout and their icons, so it must come after
			// those lookups.
			updateButtonsTheme();

		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	private String displayType;

	/**
	 * Shows cityHallArray[currID] and is called again on every prev/next step. It picks image
	 * options, fills the text, image and contact rows, then replaces the WebView and loads a URL,
	 * PDF or HTML depending on the display type and web view type.
	 */
	@SuppressWarnings("deprecation")
	private void setData() {

		// With a placeholder URL the options are built once with the placeholder flag, and
		// hasHolder blocks a rebuild; without one they are built only while options is still null.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(getActivity(), 0, true);
			}
		} else {
			if (options == null)
				options = Functions.getDisplayOptions(getActivity(), 0, false);
		}
		cityHall = cityHallArray.get(currID);
		txt_profile_name.setText(cityHall.getCityhall_name());
		txt_profile_designation.setText(cityHall.getCityhall_title());
		// An empty title hides the designation badge instead of showing an empty rounded shape.
		if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
			txt_profile_designation.setVisibility(View.GONE);
		} else {
			txt_profile_designation.setVisibility(View.VISIBLE);
			txt_profile_designation.setBackgroundResource(R.drawable.rounded_blue_shape);
		}

		if (cityHall.getCityhall_thumb().equals("")) {
			img_proile.setVisibility(View.GONE);
		} else {
			img_proile.setVisibility(View.VISIBLE);
			imageLoader.displayImage(cityHall.getCityhall_thumb(), img_proile, options);
		}

		// Each contact and social row follows the same rule: an empty value hides the row. The
		// listeners read the cityHall field when clicked, so they always act on the entry
		// currently shown.
		if (cityHall.getCityhall_phone().equals("")) {
			callLayout.setVisibility(View.GONE);
		} else {
			callLayout.setVisibility(View.VISIBLE);
			callLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.callPerson(getActivity(), cityHall.getCityhall_phone());
				}
			});
		}

		if (cityHall.getCityhall_email().equals("")) {
			emailLayout.setVisibility(View.GONE);
		} else {
			emailLayout.setVisibility(View.VISIBLE);
			emailLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.sendMailTo(getActivity(), cityHall.getCityhall_email());
				}
			});
		}

		if (cityHall.getCityhall_website().equals("")) {
			webLayout.setVisibility(View.GONE);
		} else {
			webLayout.setVisibility(View.VISIBLE);
			webLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_website(), cityHall.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_fb().equals("")) {
			img_fb.setVisibility(View.GONE);
		} else {
			img_fb.setVisibility(View.VISIBLE);
			img_fb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_fb(), cityHall.getCityhall_name());
				}
			});
		}

		if (cityHall.getCityhall_insta().equals("")) {
			img_insta.setVisibility(View.GONE);
		} else {
			img_insta.setVisibility(View.VISIBLE);
			img_insta.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_insta(), cityHall.getCityhall_name());
				}
			});
		}

		if (cityHall.getCityhall_twitter().equals("")) {
			img_tw.setVisibility(View.GONE);
		} else {
			img_tw.setVisibility(View.VISIBLE);
			img_tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_twitter(), cityHall.getCityhall_name());
				}
			});
		}

		if (cityHall.getCityhall_linkedin().equals("")) {
			img_linkedin.setVisibility(View.GONE);
		} else {
			img_linkedin.setVisibility(View.VISIBLE);
			img_linkedin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_linkedin(), cityHall.getCityhall_name());
				}
			});
		}
		

		// The previous entry's WebView is removed from the container and destroyed first, so
		// stepping through entries does not stack WebViews in llContainer.
		if (city_hall_web != null) {
			llContainer.removeView(city_hall_web);
			city_hall_web.destroy();
		}

		// For entries whose display type is not "6", only URLs ending in "#mycivic" (compared in
		// lower case) load in place and all others open externally; for type "6" every URL loads
		// in place.
		city_hall_web = UIModule.createWebView(getActivity(), true, new UIModule.WebViewURLLoadCallback() {

			@Override
			public boolean urlRequest(WebView view, String url) {
				if (!cityHall.getCityhall_category_display_type().equalsIgnoreCase("6")) {
					if (url.toLowerCase().endsWith("#mycivic")) {
						loadDataUrl(view, url);
						return true;
					} else {
						UIModule.openExtrnalWebView(getActivity(), url);
						return true;
					}
				} else {
					loadDataUrl(view, url);
					return true;
				}
			}
		});

		city_hall_web.setFocusable(true);
		city_hall_web.setHapticFeedbackEnabled(true);
		city_hall_web.setWebChromeClient(new CivicWebViewChromeClient());

		/**
		 * Notify the host application that a file should be downloaded
		 */
		city_hall_web.setDownloadListener(new DownloadListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					downloadPDFAndDisplay(url);
					Print.printMessage(TAG, "URL " + url + " userAgent " + userAgent + " Content Dispostion " + contentDisposition + " Mime type " + mimetype);

				} catch (Exception e) {
					Print.printMessage(TAG, TAG, e);
				}

			}
		});

		city_hall_web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Recorded before any branch, so tel: and mailto: links also update the value the
				// back button checks.
				currentUrl = url;
				// tel: links open the dialer; a missing dialer app is caught and reported with a
				// toast. The page is reloaded and the load consumed.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						showToast(getString(R.string.no_application_avail));
					}
					view.reload();
					return true;
				} else if (url.startsWith("mailto:")) {

					// mailto: checks resolveActivity first instead of catching
					// ActivityNotFoundException, with the same toast when nothing can handle it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

					if (intent.resolveActivity(getActivity().getPackageManager()) != null)
						startActivity(intent);
					else
						showToast(getString(R.string.no_application_avail));

					view.reload();
					return true;
				}
				// When the page came from an HTML description, links leave the app unless they end
				// in "#mycivic" (case-sensitive here). Otherwise a URL for which appInstalledOrNot
				// is true is passed to openApp.
				if (shouldOpenExternalBrowser && !url.endsWith("#mycivic")) {
					Functions.openWebURL(getActivity(), url, false);
					return true;
				} else if (Functions.appInstalledOrNot(MainActivity.instance, url)) {
					Functions.openApp(MainActivity.instance, url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});

		// Display type "6" hides the image header and gives the page the full content area.
		if (cityHall.getCityhall_category_display_type().equalsIgnoreCase("6")) {
			rl_place_rl_withImage.setVisibility(View.GONE);

			if (cityHall.getWeb_view_type().equalsIgnoreCase("url")) {

				String url = cityHall.getCityhall_website();

				if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
					url = "http://" + url;
				}

				// A ".pdf" URL starts the PDF download and shows its panel; loadDataUrl below
				// still loads the same URL into the WebView. Any other URL shows the web toolbar
				// and hides the PDF panel.
				if (url != null && url.trim().endsWith(".pdf")) {

					downloadPDFAndDisplay(url);

				} else {

					webToolbar.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					pdfLayout.setVisibility(View.GONE);

				}

				loadDataUrl(city_hall_web, url);
				// Links inside a page opened from a URL stay in the WebView.
				shouldOpenExternalBrowser = false;
				ll_noResult.setVisibility(View.GONE);

			} else if (cityHall.getWeb_view_type().equalsIgnoreCase("html")) {
				String webData = "";
				// The first boolean passed to getHtmlData is true only when the description
				// contains "iframe" and the device runs API 21 or later.
				if (cityHall.getCityhall_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
					webData = Functions.getHtmlData(cityHall.getCityhall_description().toString(), true, false, "-1");
				} else {
					webData = Functions.getHtmlData(cityHall.getCityhall_description().toString(), false, false, "-1");
				}
				city_hall_web.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", null);
				shouldOpenExternalBrowser = true;
				ll_noResult.setVisibility(View.GONE);

			} else {
				
				// Any web view type other than "url" or "html" shows an empty page with the
				// no-result view.
				city_hall_web.loadData("", "text/html", "UTF-8");
				ll_noResult.setVisibility(View.VISIBLE);
			}

			llContainer.addView(city_hall_web);

		} else {

			rl_place_rl_withImage.setVisibility(View.VISIBLE);
			
			// Outside display type "6" the description is always rendered as HTML; an empty
			// description shows the no-result view instead.
			if (!cityHall.getCityhall_description().equalsIgnoreCase("")) {
				String webData = "";
				if (cityHall.getCityhall_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
					webData = Functions.getHtmlData(cityHall.getCityhall_description().toString(), true, false, "-1");
				} else {
					webData = Functions.getHtmlData(cityHall.getCityhall_description().toString(), false, false, "-1");
				}
				city_hall_web.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", null);
				shouldOpenExternalBrowser = true;
				ll_noResult.setVisibility(View.GONE);
			} else {
				city_hall_web.loadData("", "text/html", "UTF-8");
				ll_noResult.setVisibility(View.VISIBLE);
			}

			llContainer.addView(city_hall_web);

		}

	}

	/**
	 * Shows the progress bar and PDF panel, then starts the download on a new AsyncTask; each call
	 * creates a new task.
	 */
	private void downloadPDFAndDisplay(String url) {
		try {

			progressBar.setVisibility(View.VISIBLE);
			pdfLayout.setVisibility(View.VISIBLE);
			new PDFDownloadTask(url).execute();

		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Runs downloadPDF off the main thread. doInBackground returns as soon as the stream is handed
	 * to the main thread, so onPostExecute can hide the loader before the PDF finishes rendering;
	 * the progress bar is hidden separately in loadComplete.
	 */
	private class PDFDownloadTask extends AsyncTask {

		String url = "";

		public PDFDownloadTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			downloadPDF(this.url);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			dismissProgressDialog();
		}
	}

	/**
	 * Loads the URL into the given WebView. A toast is shown only when Constants.isOnline is false
	 * and Functions.isAccessibleOn is true. Any exception is logged, not thrown.
	 */
	private void loadDataUrl(WebView city_hall_web, String url) {

		try {
			city_hall_web.loadUrl(url);
			if (!Constants.isOnline(getContext()) && Functions.isAccessibleOn(getContext()))
				MainActivity.instance.showToast(getString(R.string.no_internet));
			
			Print.printMessage(TAG, "loadDataUrl() " + url);

		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Handles the arrows registered in initCompnent. A step changes currID, shows both arrows,
	 * rebuilds the screen, then hides the arrow at the end reached. For example, with 3 entries
	 * and currID 1, "next" makes currID 2 and hides the next arrow.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.callLayout: // Phone Number
				Functions.callPerson(getActivity(), cityHallArray.get(currID).getCityhall_phone());
				break;

			case R.id.emailLayout: // Send Email
				Functions.sendMailTo(getActivity(), cityHallArray.get(currID).getCityhall_email());
				break;

			case R.id.city_hall_iv_prev: // Move to Previous Entry
				if (currID > 0) {
					currID--;
					city_hall_iv_prev.setVisibility(View.VISIBLE);
					city_hall_iv_next.setVisibility(View.VISIBLE);
					setData();

					if (currID <= 0)
						city_hall_iv_prev.setVisibility(View.INVISIBLE);
				}
				// The scroll reset runs even when the index did not change.
				scrollView.fullScroll(View.FOCUS_UP);
				scrollView.smoothScrollTo(0,0);
				break;

			case R.id.city_hall_iv_next: // Move to Next Entry
				if (currID < cityHallArray.size() - 1) {
					currID++;
					city_hall_iv_prev.setVisibility(View.VISIBLE);
					city_hall_iv_next.setVisibility(View.VISIBLE);
					setData();

					if (currID >= cityHallArray.size() - 1)
						city_hall_iv_next.setVisibility(View.INVISIBLE);
				}
				scrollView.fullScroll(View.FOCUS_UP);
				scrollView.smoothScrollTo(0,0);
				break;

		}
	}

	/**
	 * Passes the fragment lifecycle on to the WebView so page processing pauses and resumes with
	 * the fragment; the null check covers an entry that was never bound.
	 */
	@Override
	public void onResume() {
		if (city_hall_web != null)
			city_hall_web.onResume();
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		if (city_hall_web != null)
			city_hall_web.onPause();
		super.onPause();
	}

	/**
	 * Called on the AsyncTask's worker thread. The connection is opened and the input stream
	 * obtained there, then the stream is posted to the main looper for PDFView to load. The
	 * connection is closed only when loading completes; any exception just hides the progress bar.
	 */
	private void downloadPDF(final String downloadUrl) {
		try {

			URL url = new URL(downloadUrl);
			final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			InputStream stream = new BufferedInputStream(urlConnection.getInputStream());

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
			pdfView.fromStream(stream).onLoad(new OnLoadCompleteListener() {

				@Override
				public void loadComplete(int nbPages) {

					// The fragment may be detached by the time loading completes, so the UI update
					// is skipped when there is no activity.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								urlConnection.disconnect();
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			}).load();
				}
			});

		} catch (Exception e) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
			}
		}

	}

	/**
	 * Finds the toolbar buttons, tints them with the font colour and wires them. The close button
	 * is shown only in full-screen navigation; in refresh navigation back, forward and stop are
	 * disabled and dimmed. Relies on city_hall_web already existing, which setData ensures.
	 */
	private void initToolBar() {
		webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
		webBack = (ImageView) v.findViewById(R.id.webBack_iv);
		webForward = (ImageView) v.findViewById(R.id.webforward_iv);
		webStop = (ImageView) v.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) v.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) v.findViewById(R.id.webClose_iv);

		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);
		
		setBackward();
		setForward();
		setRefresh();
		setStop(true);
		if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
			setClose();
		}
		if (Constants.navigationType == Constants.NavigationType.REFRESH.ordinal()) {
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);
			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);

	}

	/**
	 * The alpha reflects canGoForward only at the moment this runs; the shown code calls it once,
	 * from initToolBar.
	 */
	private void setForward() {
		if (webForward == null)
			return;
		if (city_hall_web.canGoForward())
			webForward.setAlpha(alphaVisible);
		else
			webForward.setAlpha(alpha);

		webForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				city_hall_web.goForward();
			}
		});

	}

	/**
	 * Back closes the PDF panel when it is visible and currentUrl is non-empty and not the entry's
	 * website, as after a download from a followed link. Otherwise it goes back in the WebView
	 * history.
	 */
	private void setBackward() {
		if (webBack == null)
			return;
		if (city_hall_web.canGoBack())
			webBack.setAlpha(alphaVisible);
		else
			webBack.setAlpha(alpha);

		webBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (currentUrl.trim().length() > 0 && !currentUrl.trim().equalsIgnoreCase(cityHall.getCityhall_website()) && pdfLayout.getVisibility() == View.VISIBLE) {
						pdfLayout.setVisibility(View.GONE);
					} else
						city_hall_web.goBack();
				} catch (Exception e) {
					Print.printMessage(e);
				}
			}
		});
	}

	/**
	 * Reload acts on whichever WebView setData created last, since the listener reads the field
	 * when clicked.
	 */
	private void setRefresh() {
		if (webRefresh == null)
			return;
		webRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					city_hall_web.reload();
				} catch (Exception e) {
					Print.printMessage(e);
				}
			}
		});
	}

	/**
	 * Makes the close button visible; when Constants.showAlert is set, a confirmation dialog
	 * appears and only the positive button leaves the screen.
	 */
	private void setClose() {
		if (webClose == null)
			return;
		webClose.setVisibility(View.VISIBLE);

		webClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Constants.showAlert)
					new AlertDialogManager(getActivity(), false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), new AlertDialogManager.AlertListener() {

						@Override
						public void onAlertClick(int item) {
							if (item == DialogInterface.BUTTON_POSITIVE) {
								getActivity().onBackPressed();
							}

						}
					}).show();
				else
					getActivity().onBackPressed();
			}
		});
	}

	/**
	 * isVisible only sets the button's alpha; the listener always stops the current page load.
	 */
	private void setStop(boolean isVisible) {
		if (webStop == null)
			return;
		if (isVisible)
			webStop.setAlpha(alphaVisible);
		else
			webStop.setAlpha(alpha);

		webStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				city_hall_web.stopLoading();

			}
		});
	}
	
	/**
	 * Uses the loader view inside the layout instead of a dialog; loaderDialog is set in
	 * initCompnent, so page callbacks must come after it.
	 */
	@Override
	public void showProgressDialog() {
		loaderDialog.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void dismissProgressDialog() {
		loaderDialog.setVisibility(View.GONE);
	}
	
	/**
	 * Gives the website, call and email rows the top-bar colour for text and icon, plus the
	 * material icon background.
	 */
	private void updateButtonsTheme() {
		try {
			int color = Constants.topBar_Color;
			
			city_hall_tv_website.setTextColor(color);
			webLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			webImg.setColorFilter(color);
			
			city_hall_tv_call.setTextColor(color);
			callLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			callImg.setColorFilter(color);
			
			city_hall_email.setTextColor(color);
			emailLayout.setBackground(Constants.getMaterialIconDrawable(getContext()));
			emailImg.setColorFilter(color);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
}
