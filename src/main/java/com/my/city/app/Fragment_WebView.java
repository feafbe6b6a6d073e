/*
 * Shows either a remote page or a supplied HTML snippet in a WebView, with a bottom toolbar for
 * back, forward, stop, refresh and close. onCreate reads the URL, title and HTML data from the
 * intent extras. It then hands off to PDFActivity, reuses a WebView cached in webViewMap for the
 * same URL, loads the URL, or renders the HTML. MyCustomWebViewClient drives the loader dialog and
 * the toolbar button states as pages start and finish, and sends tel:, mailto:, external and app
 * links elsewhere. Static Constants flags (navigationType, navigationCatch, showAlert,
 * isWebActivity_Called) shape this setup and are reset in onDestroy.
 */
package com.my.city.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.HashMap;

public class Fragment_WebView extends BaseActivity implements View.OnClickListener, AlertDialogManager.AlertListener {



	/**
	 * Static cache keyed by URL, so a WebView outlives the activity that created it. A view is
	 * stored only while Constants.navigationCatch is true, and a later launch with the same URL
	 * moves the stored view into its own layout instead of loading the page again.
	 */
	public static HashMap<String, WebView> webViewMap = new HashMap<>();
	private MyCustomWebViewClient webViewClient;
	public ProgressDialog mDialog;
	/**
	 * False in URL mode and true in HTML-data mode. When true, clicked links not ending in
	 * "#mycivic" are passed to Functions.openWebURL instead of loading here.
	 */
	private boolean shouldOpenExternalBrowser;



	private AppBarLayout appBarLayout;


	private CustomTextView actionbar_tv_title;

	private ImageView backBt;
	private LinearLayout menuOpener;

	private WebView myWebView;

	private RelativeLayout topbar_rl_bg;

	private String url="";

	private String originalURL="";

	/**
	 * HTML from the "param_DATA" extra; it is only rendered when url is empty.
	 */
	private String dataToLoad="";

	private String title = "WEBSITE";
	private MyCustomWebViewClient myCustomWebViewClient;


	private FrameLayout webViewContainer;


	private LinearLayout webToolbar;
	private ImageView webBack;
	private ImageView webForward;
	private ImageView webStop;
	private ImageView webRefresh;
	private ImageView webClose;

	/**
	 * Set to false only by a negative "allowcustombar" extra; the default of 0 keeps it true.
	 */
	boolean allowCustomBottomBar=true;


	/**
	 * Dimmed alpha marks a toolbar button that has nothing to do, and alphaVisible marks one that
	 * does; neither value changes whether the button is clickable.
	 */
	private float alpha = 0.5f;
	private float alphaVisible = 1.0f;


	/** Called when the activity is first created.
	 * @param savedInstanceState state*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		// Flag is raised while this activity exists and cleared again in onDestroy.
		Constants.isWebActivity_Called=true;

		url = getIntent().getExtras().getString("param_URL");
		title = getIntent().getExtras().getString("TITLE", title);
		originalURL=url;

		if(getIntent().getExtras().containsKey("param_DATA")) {
			dataToLoad = getIntent().getExtras().getString("param_DATA");
		}

		// Only a negative value disables the bar: 0 or a missing key leaves it enabled.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getInt("allowcustombar",0)<0){
			allowCustomBottomBar=false;
		}

		System.out.println("allowCustomBottomBar == "+allowCustomBottomBar);

		this.actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
		this.actionbar_tv_title.setText(title);
		this.actionbar_tv_title.setTextColor(Constants.font_color);

		this.topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
		this.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

		this.appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
		this.appBarLayout.setBackgroundColor(Constants.topBar_Color);

		// In full-screen mode the top bar and its back arrow are hidden, so initToolBar shows the
		// toolbar close button as the way out.
		if(Constants.navigationType==Constants.NavigationType.FULL_SCREEN.ordinal()) {
			topbar_rl_bg.setVisibility(View.GONE);
			this.appBarLayout.setVisibility(View.GONE);

		}

		((ImageView) findViewById(R.id.actionbar_left_phone)).setVisibility(View.INVISIBLE);
		this.backBt = (ImageView) findViewById(R.id.actionbar_left_back);
		this.backBt.setImageResource(R.drawable.back);		
		this.backBt.setVisibility(View.VISIBLE);
		this.backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);

		this.backBt.setOnClickListener(this);

		this.menuOpener = (LinearLayout) findViewById(R.id.linear);
		this.menuOpener.setVisibility(View.INVISIBLE);

		this.myWebView = (WebView)findViewById(R.id.webView1);
		myWebView.getSettings().setUserAgentString(Utils.USER_AGENT);
		myWebView.getSettings().setSupportMultipleWindows(true);

			this.myWebView.setBackgroundColor(Color.WHITE);

			// Padding is 10 density-scaled units on each side; with Global.density 2.0 this is
			// (int)(10*2.0) = 20 px.
			this.myWebView.setPadding(
					(int) (10 * Global.density), (int) (10 * Global.density),
					(int) (10 * Global.density), (int) (10 * Global.density));

		

		getResources().getDimension(R.dimen.rating_bar);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myWebView.getLayoutParams();
		myWebView.setLayoutParams(params);


		// These settings are applied to the view from the layout; when a cached view is swapped in
		// below, it keeps the settings it was created with.
		this.myWebView.getSettings().setJavaScriptEnabled(true); 

		this.myWebView.getSettings().setDomStorageEnabled(true);
		this.myWebView.getSettings().setAllowFileAccess(true);
		this.myWebView.getSettings().setAllowContentAccess(true);

		this.myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);		
		this.myWebView.setWebChromeClient(new CivicWebViewChromeClient());
		webViewClient = new MyCustomWebViewClient();
		this.myWebView.setWebViewClient(webViewClient);

		webViewContainer = (FrameLayout) findViewById(R.id.frame_webViewContainer);
		webToolbar = (LinearLayout) findViewById(R.id.ll_webToolBar);
		webToolbar.setVisibility(View.VISIBLE);
		webBack = (ImageView) findViewById(R.id.webBack_iv);
		webForward = (ImageView) findViewById(R.id.webforward_iv);
		webStop = (ImageView) findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) findViewById(R.id.webClose_iv);

		WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);


		// The suffix check trims whitespace but is case-sensitive, so ".PDF" does not match.
		// startPDFActivity finishes this activity, yet the rest of onCreate still runs.
		if(url!=null&&url.trim().endsWith(".pdf")) {
			startPDFActivity(url);
		}
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// The same flag also decides whether the view is stored in webViewMap below, so caching
		// and the HTTP cache mode switch on and off together.
		if(Constants.navigationCatch){
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		}
		settings.setDomStorageEnabled(true);

		// The dialog is only created here; showProgressDialog displays it when a page starts
		// loading.
		mDialog = new ProgressDialog(Fragment_WebView.this, R.style.ProgressDialogTheme);
		mDialog.setCancelable(true);

		// This client replaces the one set a few lines above and is the instance that cached views
		// are rebound to.
		myCustomWebViewClient = new MyCustomWebViewClient();
		myWebView.setWebViewClient(myCustomWebViewClient);


		// Every download the page starts is treated as a PDF and opened in PDFActivity, whatever
		// its mime type, which also closes this activity.
		myWebView.setDownloadListener(new DownloadListener() {
		
	
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
									long contentLength) {
			
				try {
					startPDFActivity(url);
					Print.printMessage(CalendarFragment.TAG,"URL "+url+" userAgent "+userAgent+" Content Dispostion "+contentDisposition+" Mime type "+mimetype);
				} catch (Exception e) {
					Print.printMessage(CalendarFragment.TAG,CalendarFragment.TAG,e);
				}
			}
		});
		myWebView.setWebChromeClient(new CivicWebViewChromeClient());

		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if(!this.url.equalsIgnoreCase("")) {

			this.shouldOpenExternalBrowser = false;

			// The stored view still belongs to an earlier activity's container, so it is detached
			// from its parent at index 0 before addView. Android refuses to add a child that
			// already has a parent. The client is reset so callbacks reach this activity, and
			// onResume pairs with the onPause call in onDestroy.
			if(webViewMap.size()>0&&webViewMap.get(url)!=null){
				webViewContainer.removeAllViewsInLayout();
				myWebView=null;
				myWebView=webViewMap.get(url);
				myWebView.setWebViewClient(myCustomWebViewClient);

				FrameLayout parent=   (FrameLayout)myWebView.getParent();
				parent.removeViewAt(0);


				webViewContainer.addView(myWebView);
				webToolbar.setVisibility(View.VISIBLE);
				myWebView.onResume();

			}else{

				myCustomWebViewClient = new MyCustomWebViewClient();

						myWebView.loadUrl(this.url);

				webToolbar.setVisibility(View.VISIBLE);

				shouldOpenExternalBrowser = false;
				if(Constants.navigationCatch){
					// The key is the URL as received, so a later launch must pass exactly the same
					// string to hit this entry.
					webViewMap.put(url,myWebView);
				}
			}
			myWebView.getSettings().setBuiltInZoomControls(true);
			myWebView.getSettings().setDisplayZoomControls(false);
	

		} else {
			myCustomWebViewClient = new MyCustomWebViewClient();


			String d  = "";
			// HTML that contains an iframe, on API 21 or later, is built with the second
			// getHtmlData flag set to true; all other HTML is built with it false.
			if(dataToLoad.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT>=21){
				d = Functions.getHtmlData(dataToLoad, true, false, "-1");
			}else{
				d = Functions.getHtmlData(dataToLoad, false, false, "-1");
			}
			
			

			// With a null base URL, relative links in the snippet have no page to resolve against.
			myWebView.loadDataWithBaseURL(null, d, "text/html", "UTF-8", null);
			webToolbar.setVisibility(View.GONE);
			shouldOpenExternalBrowser = true;
		}

		// The toolbar is skipped only when navigationType is negative and the extra also disabled
		// the custom bar.
		if(Constants.navigationType>=0||allowCustomBottomBar)
		initToolBar();

		System.out.println("Navigation type is "+Constants.navigationType);
	}

	/**
	 * Passes the PDF URL and the current title to PDFActivity, then finishes this activity so
	 * going back returns to the caller.
	 */
	private void startPDFActivity(String pdfUrl) {
		try{
		Intent intent = new Intent(this, PDFActivity.class);
		intent.putExtra("url", pdfUrl);
			intent.putExtra("title",title);

		startActivity(intent);
		finish();
		}catch (Exception e){
			Print.printMessage(CalendarFragment.TAG,CalendarFragment.TAG,e);
		}
	}

	@Override
	public void onClick(View v) {

		// When Constants.showAlert is set, a confirmation is shown and onAlertClick decides
		// whether to close.
		if (v == this.backBt) {
			if(Constants.showAlert) {
				new AlertDialogManager(this, false, getString(R.string.alert_title),
						getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), this).show();
			}else{
				finish();
			}
		}

	}

	/**
	 * Maps the primary SSL error to a message; SSL_EXPIRED, for example, gives "Certificate has
	 * expired. Do you want to continue anyway?". The "OK" button (negative slot) calls proceed,
	 * and "NO" (positive slot) cancels and closes the activity. The isFinishing check keeps the
	 * dialog from opening on a closing window, and any exception is only logged.
	 */
	private void showWebPageSSLIssue(WebView view, final SslErrorHandler handler, SslError error){

		try {
			if (!isFinishing()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Fragment_WebView.this);
				String message = "Certificate error.";
				switch (error.getPrimaryError()) {
					case SslError.SSL_EXPIRED:
						message = "Certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						message = "Certificate ID is mismatched.";
						break;
					case SslError.SSL_NOTYETVALID:
						message = "Certificate is not yet valid.";
						break;
					case SslError.SSL_UNTRUSTED:
						message = "Certificate is untrusted.";
						break;
				}
				message += " Do you want to continue anyway?";

				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						handler.proceed();
						dialog.dismiss();

					}
				});

				builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						handler.cancel();
						finish();
					}
				});
				builder.setIcon(android.R.drawable.ic_dialog_alert);

				builder.show();

			}
		}catch (Exception e){
			Print.printMessage(CalendarFragment.TAG,"showWebPageSSLIssue",e);
		}

	}

	/**
	 * Tints all five buttons and sets their first state. REFRESH mode disables and dims back,
	 * forward and stop, leaving refresh. NONE hides the bar, and close appears only in full-screen
	 * mode.
	 */
	private void initToolBar(){

		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);
		setBackward();
		setForward();
		setRefresh();
		setStop(true);

		if(Constants.navigationType==Constants.NavigationType.FULL_SCREEN.ordinal())
		setClose();

		if(Constants.navigationType==Constants.NavigationType.REFRESH.ordinal()){

			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);

			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);

		}
		if(Constants.navigationType==Constants.NavigationType.NONE.ordinal()){
			webToolbar.setVisibility(View.GONE);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);
	}
	/**
	 * Alpha follows canGoForward at the time of the call. The listener is set again on every call,
	 * so each page event replaces the previous one.
	 */
	private void setForward(){
		if(webForward!=null){
			if(myWebView.canGoForward()){

				webForward.setAlpha(alphaVisible);
			}else {

				webForward.setAlpha(alpha);
			}


			webForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					myWebView.goForward();
				}
			});
		}
	}
	/**
	 * Same pattern as setForward, but based on canGoBack.
	 */
	private void setBackward(){
		if(webBack!=null){

			if(myWebView.canGoBack()){

				webBack.setAlpha(alphaVisible);
			}else {
				webBack.setAlpha(alpha);
			}




			webBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					myWebView.goBack();
				}
			});
		}
	}
	private void setRefresh(){
		if(webRefresh!=null){
			webRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					myWebView.reload();
				}
			});
		}
	}
	private void setClose(){

		if(webClose!=null){
			webClose.setVisibility(View.VISIBLE);
			webClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {


					if(Constants.showAlert) {
						new AlertDialogManager(Fragment_WebView.this, false, getString(R.string.alert_title),
								getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), Fragment_WebView.this).show();
					}else{
						finish();
					}
				}
			});
		}
	}
	/**
	 * The parameter only changes alpha: true while a page loads, false once it has finished. The
	 * button stays clickable either way.
	 */
	private void setStop(boolean enable){
		if(webStop!=null){

			if(enable){
				webStop.setAlpha(alphaVisible);
			}else {

				webStop.setAlpha(alpha);
			}
			webStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					myWebView.stopLoading();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it never steps through WebView history; the toolbar
		// back button does that instead.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			
				if(Constants.showAlert) {
					new AlertDialogManager(this, false, getString(R.string.alert_title),
							getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), Fragment_WebView.this).show();
				}else{
					finish();
				}
		
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAlertClick(int buttonClicked) {

		// Only the value -1 closes the page; any other button leaves it open.
		if(buttonClicked==-1){
			finish();
		}
	}

	/** Called on destroying an Activity*/

	@Override
	protected void onDestroy() {

		// The view may still sit in webViewMap, so it is paused rather than destroyed. The static
		// flags are reset to navigationCatch true, navigationType -1 and showAlert false, so the
		// next launch starts from these defaults unless its caller sets them.
		myWebView.onPause();
		myCustomWebViewClient  = null;

		dismissProgressDialog();
		Constants.isWebActivity_Called=false;

		Constants.navigationCatch=true;
		Constants.navigationType=-1;

		Constants.showAlert=false;
		super.onDestroy();
	}

	/**
	 * The loader layout is set after show() so that it replaces the layout ProgressDialog builds
	 * when it is first shown. The isShowing check stops repeated page starts from stacking
	 * dialogs.
	 */
	public void showProgressDialog() {
		if(!isDestroyed())
		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
			mDialog.setContentView(R.layout.loader_dialog);
		}

	}

	public void dismissProgressDialog() {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}

	}

	private class MyCustomWebViewClient extends WebViewClient {
		public MyCustomWebViewClient() {}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			showProgressDialog();


			// In REFRESH mode back and forward stay disabled, so their alpha is not updated here;
			// stop is made fully visible in every mode.
			if(Constants.navigationType!=Constants.NavigationType.REFRESH.ordinal()) {
				setBackward();
				setForward();
			}
			setStop(true);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);		
			dismissProgressDialog();
			
			// Stop is dimmed again only outside REFRESH mode, where initToolBar already dimmed it.
			if(Constants.navigationType!=Constants.NavigationType.REFRESH.ordinal()){

				setBackward();
				setForward();

				setStop(false);

			}

		}



		/**
		 * Every branch returns true, so the WebView never navigates on its own; the final branch
		 * loads the URL itself and shows the loader. The order matters: tel: and mailto: are
		 * checked before the external-browser rule, so they reach the dialer or mail app even in
		 * HTML mode. Both reload the page afterwards.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {

			Log.d("override url ", url);

			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Functions.showToast(Fragment_WebView.this, getString(R.string.no_application_avail));
				}
				view.reload();
				return true;
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					Functions.showToast(Fragment_WebView.this, getString(R.string.no_application_avail));
				}
				view.reload();
				return true;

			}else if(shouldOpenExternalBrowser && !url.endsWith("#mycivic")){
				Functions.openWebURL(Fragment_WebView.this,url,false);
				return true;
			}else if(Functions.appInstalledOrNot(MainActivity.instance,url)){
				Functions.openApp(MainActivity.instance,url);
				return true;
			} else {
				showProgressDialog();
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			showWebPageSSLIssue(view,handler,error);

		}
	}

	private void openExternalBrowser(String url) {

		// startActivity throws ActivityNotFoundException when no app handles the URL, and nothing
		// here catches it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
