package com.my.city.app;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		View.OnClickListener
	{
	public static MainActivity instance;
	public static RelativeLayout	topbar_rl_bg;
	public static AppBarLayout appBarLayout;
	public static ImageView imgViewLeftSlider;
	private ImageView imgViewLeftSliderClone;
	
	TextView tvCross;
	
	public static Button btn_city_no;
	
	private boolean canCallDrawerClose = false;
	
	
	
	public static ImageView 			actionbar_left_back, actionbar_left_phone;
	public static CustomTextView		actionbar_tv_title;
	
	private EditText edt_bookNumber;
	private EditText edt_ssnNumber;
	private TextView unionLogin_tv;
	
	private HashMap<String, ArrayList<BookNumber>> hashMap= new  HashMap<String, ArrayList<BookNumber>>();
	private Dialog unionLoginDialog ;
	
	public void doSessionLogout(final boolean isCallProgressDialog)
		{
		try
			{
			Connection connection = Connection.getController(this);
			try
				{
				connection.addPart("city_id", Utils.city_UDID);
				connection.addPart("api_version", "5.6");
				connection.addPart("deviceuid", Constants.android_DeviceId);
				connection.addPart("device_id", Constants.android_DeviceId);
				connection.addPart("timestamp", AppPreference.getInstance(instance).getDBApiTimestamp());
				if (AppPreference.getInstance(this).isHasWebLoginSession () && AppPreference.getInstance(this).isUserLogin ())
					connection.addPart("session_id", AppPreference.getInstance(this).getWebLoginSession());
				else if (AppPreference.getInstance(this).hasSessionData() && AppPreference.getInstance(this).isUserLogin ())
					connection.addPart("session_id", AppPreference.getInstance(this).getSessionId());
				}
			catch(Exception e){}
			
			if(Tools.isNetworkConnectionAvailable(instance))
				{
				if (isCallProgressDialog)
					showProgressDialog();
				connection.post(APIConstant.getUserLogoutAPI(), new Connection.Callback()
					{
					@Override
					public void onSuccess(String response) {
						if (isCallProgressDialog)
							dismissProgressDialog();
						}
					@Override
					public void onFailure()
						{
						if (isCallProgressDialog)
							dismissProgressDialog();
						}
					});
				}
			try
				{
				AppPreference.getInstance(this).setUserLogin(false);
				addUserIcon();
				}
			catch(Exception e){}
			}
		catch(Exception e)
			{ AppPreference.getInstance(this).setUserLogin(false);Print.printMessage(e); }
		finally
			{
			runOnUiThread(new Runnable()
				{
				@Override
				public void run() {
					addUserIcon();
					}
				});
			}
		}
	
	public void showReCall_DBDialog()
		{
		final Dialog dialog = new Dialog (this);
		dialog.setCancelable(false);
		dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.WHITE));
		dialog.getWindow ().setGravity (Gravity.CENTER);
		dialog.getWindow ().setLayout (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView txtView = new TextView (instance);
		txtView.setGravity (Gravity.CENTER);
		txtView.setBackgroundColor (getResources().getColor (R.color.blue));
		txtView.setPadding ((int) (8f * Global.density), (int) (8f * Global.density), (int) (8f * Global.density), (int) (8f * Global.density));
		txtView.setText ("Retry");
		txtView.setTextColor (Color.WHITE);
		txtView.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 14f);
		txtView.setOnClickListener (new View.OnClickListener ()
		{
		@Override
		public void onClick (View v) {
			dialog.dismiss ();
			callNewMain_API(true);
			}
		});
		dialog.setContentView (txtView);
		dialog.show ();
		}
	
	public void showAppUpdateDialog(final String playStoreUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(playStoreUrl != null && playStoreUrl.length() > 0) {
						final Dialog onlineDialog = new Dialog(MainActivity.this);
						onlineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						onlineDialog.setContentView(R.layout.rai_login_dialog);
						onlineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						onlineDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
						onlineDialog.findViewById(R.id.seprator).setVisibility(View.GONE);
						((TextView) onlineDialog.findViewById(R.id.headerTitle)).setText("Update your App");
						((TextView) onlineDialog.findViewById(R.id.dialogTitle)).setText("A New version has been updated on store. Please download latest version");


						CustomTextView loginButton = (CustomTextView) onlineDialog.findViewById(R.id.rai_login_submit);
						loginButton.setText("Update Now");
						loginButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Functions.openWebURL(MainActivity.this, playStoreUrl, false);
								onlineDialog.dismiss();
							}
						});
						CustomTextView loginCancel = (CustomTextView) onlineDialog.findViewById(R.id.rai_login_cancel);
						loginCancel.setText("Later");
						loginCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onlineDialog.dismiss();
							}
						});

						onlineDialog.setCancelable(false);
						onlineDialog.show();
					}
				}catch (Exception e){
					Print.printMessage(e);
				}
			}
		});

	}

	private void refreshAfterDBUpdate() {
		if (AppPreference.getInstance(this).isUIUpdatePending()) {
			updateUIAfterDbUpdate(false);
		}
	}
	
	public void setHomeHeader(){
		topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
		appBarLayout.setBackgroundColor(Color.TRANSPARENT);
		topbar_rl_bg.setAlpha(1);
		appBarLayout.setAlpha(1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBarLayout.setOutlineProvider(null);
		}
		topbar_rl_bg.setVisibility(View.VISIBLE);
		appBarLayout.setVisibility(View.VISIBLE);
		actionbar_left_back.setVisibility(View.INVISIBLE);
		imgViewLeftSlider.setVisibility(View.VISIBLE);
		instance.unlockSlidingDrawer();

		Utils.setCityNumber(btn_city_no, true);
		actionbar_tv_title.setText("");
		canCallDrawerClose = true;
		resetNavigationCheckedItem();
		callHeader_HideShow();
		dismissProgressDialog();
	}
	
	public void setHomeHeader(String title, int backgroundColor){
		topbar_rl_bg.setBackgroundColor(backgroundColor);
		appBarLayout.setBackgroundColor(backgroundColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBarLayout.setOutlineProvider(null);
		}
		topbar_rl_bg.setVisibility(View.VISIBLE);
		appBarLayout.setVisibility(View.VISIBLE);
		actionbar_left_back.setVisibility(View.INVISIBLE);
		imgViewLeftSlider.setVisibility(View.VISIBLE);
		instance.unlockSlidingDrawer();
		Utils.setCityNumber(btn_city_no, true);
		actionbar_tv_title.setText(""+title.trim());
		canCallDrawerClose = true;
		callHeader_HideShow();
		dismissProgressDialog();
		resetNavigationCheckedItem();
	}
	
	public ImageView main_iv2;
	
	public void setTintImageView(){
		if(actionbar_left_phone != null){
			actionbar_left_phone.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		
		if(imgViewLeftSlider != null){
			imgViewLeftSlider.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		if(imgViewLeftSliderClone != null){
			imgViewLeftSliderClone.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
		
		if(main_iv2 != null){
			main_iv2.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	
	/**
	 * clearOpinionData() clears existing data stored of opinion poll
	 */
	public void clearOpinionData()
		{
		
		UILApplication.application.getDbHelper ().clearTable (DBParser.tableName[9]);
		UILApplication.application.getDbHelper ().clearTable (DBParser.tableName[10]);
		}
	
	private InputFilter numberListener = new InputFilter ()
		{
		@Override
		public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isDigit (source.charAt (i)))
					return "";
				}
			return null;
			}
		};
	
	private void checkRestriction(String enableRestrictedAcess, RestrictedAccess restrictedAccessData){

		if(!AppPreference.getInstance(MainActivity.this).getUnionLogin() && restrictedAccessData != null && enableRestrictedAcess.equalsIgnoreCase("yes")){
			showUnionLogin(restrictedAccessData);
		}

	}

	private void showUnionLogin(final RestrictedAccess restrictedAccess) {
		
		if(unionLoginDialog == null) {
			unionLoginDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			unionLoginDialog.setCancelable(false);
			unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
			
			unionLoginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			final ImageView imageView = (ImageView) unionLoginDialog.findViewById(R.id.ivLoginDialog);
			edt_bookNumber = ((EditText) unionLoginDialog.findViewById(R.id.edt_bookNumber));
			edt_ssnNumber = ((EditText) unionLoginDialog.findViewById(R.id.edt_ssnNumber));
			unionLogin_tv = ((TextView) unionLoginDialog.findViewById(R.id.submit_bt));

			edt_bookNumber.setHint(restrictedAccess.getUserName());
			edt_ssnNumber.setHint(restrictedAccess.getPassword());
			
			if(restrictedAccess.getUserNameKeyBoard().equalsIgnoreCase("phone")){
				edt_bookNumber.setFilters(new InputFilter[]{ numberListener});
				edt_bookNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			
			if(restrictedAccess.getPasswordKeyBoard().equalsIgnoreCase("phone")){
				edt_ssnNumber.setFilters(new InputFilter[]{ numberListener});
				edt_ssnNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			unionLogin_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					validateUnionLogin(restrictedAccess);
					}
				});

			unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if(keyCode == KeyEvent.KEYCODE_BACK){
						finish();
					}
					
					return false;
				}
			});
			
			if(!restrictedAccess.getBgImage().equalsIgnoreCase("")){
				Glide.with(this)
				.load(restrictedAccess.getBgImage())
				.listener(new RequestListener<Drawable>() {

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

						imageView.setImageResource(R.drawable.union_login_bg);

						return isFirstResource;

					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				})
				.into(imageView);
			}
			unionLoginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			unionLoginDialog.show();
		}
		callBookNumber_Api(restrictedAccess);

	}
	
	private void callBookNumber_Api(final RestrictedAccess restrictedAccess){
		Connection connection = Connection.getController(MainActivity.this);

		showProgressDialog();
		connection.addPart("dummy", "dummy");

		connection.post(restrictedAccess.getCsvJsonPath(), new Connection.Callback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray arrData = new JSONArray(response);
					if (arrData.length() > 0) {
						int count = arrData.length();
						hashMap = new HashMap<String, ArrayList<BookNumber>>();
						for (int i = 0; i < count; i++) {
							JSONObject jsondata = arrData.optJSONObject(i);
							if (jsondata != null) {
								BookNumber bookNumber = new BookNumber();

								bookNumber.setUserField(jsondata.optString(restrictedAccess.getCsvUserField(), ""));
								bookNumber.setPassField(jsondata.optString(restrictedAccess.getCsvPassField(), ""));
								if (!bookNumber.getUserField().equalsIgnoreCase("")) {
									ArrayList<BookNumber> arrBooks = hashMap.get(bookNumber.getUserField());
									if (arrBooks == null || arrBooks.size() == 0) {
										arrBooks = new ArrayList<BookNumber>();
									}
									arrBooks.add(bookNumber);
									hashMap.put(bookNumber.getUserField(), arrBooks);
								}

							}
						}
					}
				} catch (Exception e) {
					Print.log(e);
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure() {
				dismissProgressDialog();
				Functions.showToast(instance, "Please try again later!");
			}
		});

	}
	
	private void validateUnionLogin(RestrictedAccess restrictedAccess){
		String bookNumber = edt_bookNumber.getText().toString();
		String ssnNumber = edt_ssnNumber.getText().toString();
		
		if (bookNumber.trim().length() == 0) {
			Functions.showToast(MainActivity.this, "Please enter " + restrictedAccess.getUserName() + "!");
			return;
		} else if (ssnNumber.trim().length() == 0) {
			Functions.showToast(MainActivity.this, "Please enter " + restrictedAccess.getPassword() + "!");
			return;
		} else {
			if (hashMap != null && hashMap.size() > 0) {
				ArrayList<BookNumber> arrBook = hashMap.get(bookNumber);
				if (arrBook != null) {
					boolean hasValidLogin = false;

					for (int i = 0; i < arrBook.size(); i++) {
						if (arrBook.get(i).getPassField().equalsIgnoreCase(ssnNumber)) {
							hasValidLogin = true;
							break;
						}
					}

					if (hasValidLogin) {
						AppPreference.getInstance(MainActivity.this).setUnionLogin(true);
						unionLoginDialog.hide();
						unionLoginDialog.dismiss();
						unionLoginDialog = null;
					} else {
						Functions.showToast(MainActivity.this, "Invalid Login");
					}
				} else {
					Functions.showToast(MainActivity.this, "Invalid Login");
				}
			} else {
				Functions.showToast(MainActivity.this, "Please Try Again.");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		showNotificationDialog(intent);
	}
	
	private void showNotificationDialog(Intent intent){
		
		try{
			if(intent != null){
				if(intent.getStringExtra("message") != null){
					String message = intent.getStringExtra("message");
					String title = "Alert";
					if(intent.getStringExtra("title") != null){
						title = intent.getStringExtra("title");
					}
					
					PushNotification pushNotification = null;
					if (intent.hasExtra("extra_push_data")) {
						pushNotification = (PushNotification) intent.getSerializableExtra("extra_push_data");
					}
					
					if(pushNotification == null || (pushNotification != null && (pushNotification.getType().equalsIgnoreCase("0") || pushNotification.getType().trim().length() == 0))){
						showNotificationAlert(title, message);
					} 
			    	
					else if (pushNotification != null && pushNotification.getType().trim().equalsIgnoreCase("2")){
						if (pushNotification != null && pushNotification.getIssueID().trim().length() > 0)
							openRAIReportDetail(pushNotification);
						else
							showNotificationAlert(title, message);
					}
					else
						showNotificationAlert(title, message);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Opens report detail.
	 *
	 * @param pushNotification instance of push notification
	 */
	private void openRAIReportDetail(final PushNotification pushNotification) {
		try {
			final Intent detailsIntent = new Intent(MainActivity.this, RAIReportDetailActivity.class);
			detailsIntent.putExtra("extra_push_data", pushNotification);
			startActivity(detailsIntent);
		} catch (Exception e) {
			try {
				Print.logMint("IndexOut", "IndexOut", e);
			}catch (Exception e1) {
				Print.log(e1);
			}
		}
	}
	
	/**
	 * Shows notification dialog.
	 *
	 * @param title   title of dialog
	 * @param message message shown   by dialog.
	 */
	private void showNotificationAlert(String title, String message) {
		
		AlertDialog.Builder pushBuilder = new AlertDialog.Builder(MainActivity.this);
        pushBuilder.setMessage(message);
        pushBuilder.setTitle(title);
        pushBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = pushBuilder.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setMaxLines(5);
        messageText.setScroller(new Scroller(MainActivity.this));
        messageText.setVerticalScrollBarEnabled(true);
        messageText.setMovementMethod(new ScrollingMovementMethod());
	}
}
