/*
 * Offers two choices for an account passed as the "account" extra: a disconnect request or a
 * service-level request. Each card's click forwards the same account, under the same extra key, to
 * the matching activity. It does so only if checkAccountExists finds an account with a non-empty
 * identifier; otherwise a toast explains that an existing account is needed.
 */
package com.my.city.app.utilitybilling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

@Deprecated
public class UBServiceRequestSelectionActivity extends BaseActivity implements
		OnClickListener {

	private Account currentAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_ub_service_request_selection);

		Intent i = getIntent();

		if (i != null && i.getExtras() != null) {
			currentAccount = (Account) i.getExtras().getSerializable("account");
		}

		initToolbar();
		initUI();
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();

		// Both branches rebuild the same "account" extra, which is the key the target activities
		// read in onCreate.
		if (viewId == R.id.cv_disconnectRequest) {
			if (checkAccountExists()) {
				Intent intent = new Intent(this, UBDisconnectRequestActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("account", currentAccount);
				intent.putExtras(extras);
				startActivity(intent);
			}
		} else if (viewId == R.id.cv_serviceRequest) {
			if (checkAccountExists()) {
				Intent intent = new Intent(this, UBServiceLevelRequestActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("account", currentAccount);
				intent.putExtras(extras);
				startActivity(intent);
			}
		}
	}

	/**
	 * The same toolbar setup is used by the other utility-billing screens: theme colors are
	 * applied, and the bars are hidden in full-screen navigation.
	 */
	private void initToolbar() {
		try {
			CustomTextView title = findViewById(R.id.actionbar_tv_title);
			title.setTextColor(Constants.font_color);
			title.setText(getString(R.string.ub_service_requests));

			RelativeLayout topbar_rl_bg = findViewById(R.id.topbar_rl_bg);
			AppBarLayout appbar = findViewById(R.id.appBar);
			appbar.setBackgroundColor(Constants.topBar_Color);
			topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
			if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
				topbar_rl_bg.setVisibility(View.GONE);
				appbar.setVisibility(View.GONE);
			}
			findViewById(R.id.actionbar_left_phone).setVisibility(View.INVISIBLE);
			LinearLayout linear = findViewById(R.id.linear);
			linear.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	private void initUI() {
		View cv_serviceRequest = findViewById(R.id.cv_serviceRequest);
		View cv_disconnectRequest = findViewById(R.id.cv_disconnectRequest);

		cv_serviceRequest.setOnClickListener(this);
		cv_disconnectRequest.setOnClickListener(this);
	}

	/**
	 * Returns false and shows a long toast when no account was passed or its identifier is an
	 * empty string; otherwise it returns true. Both request types need this check to pass.
	 */
	private boolean checkAccountExists() {

		// The null check comes first, so getAccountIdentifier is only called on an account that
		// exists.
		if (currentAccount == null || currentAccount.getAccountIdentifier().equalsIgnoreCase("")) {
			Toast.makeText(this, "This type of request requires an existing account",
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}

	}

}
