/*
 * Offers a QR-code path to linking an existing utility-billing account. The scan button starts a
 * ZXing scan limited to QR codes, and the result returns through onActivityResult. The scanned
 * text is parsed as a URI whose non-empty query parameters become a map with lowercased keys. That
 * map must contain "clientid" before it is posted to the same registration service the manual form
 * uses. A non-null account opens the account-found screen, while a code without "clientid" or a
 * parse error pops this screen off the back stack. Like the form, it hides toolbar controls held
 * in MainActivity statics and re-enables automatic nav-bar icon changes on destroy.
 */
package com.my.city.app.account;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.RegisterExistingUBAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UBScanQRCodeFragment extends BaseFragment implements View.OnClickListener {
	public UBScanQRCodeFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_qr_scanner_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initUI(view);
		updateToolbarUI();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MainActivity.automaticallyChangeNavBarIcons = true;
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_scan:
					openScanQRCode();
					break;
					
				case R.id.btn_cancel:
					// Pops this screen and returns to whatever screen added it to the back stack.
					getActivity().getSupportFragmentManager().popBackStack();
					break;
			}
		} catch (Exception e) {
			Print.printMessage(e.getMessage());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for request codes that are not the scanner's, and
		// getContents is null when the scan was cancelled; both cases leave the screen unchanged.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		
		if(result != null) {
			if(result.getContents() != null) {
				parseQRCodeResult(result.getContents());
			}
		}
	}

	//===================================================
	// Private methods
	//===================================================
	private void openScanQRCode() {
		// forSupportFragment routes the scan result to this fragment's onActivityResult rather
		// than the activity's. The scan uses the back camera, no prompt text and no beep, saves no
		// barcode image, and keeps the orientation locked.
		IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(this);
		scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
		scanIntegrator.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
		scanIntegrator.setPrompt("");
		scanIntegrator.setBeepEnabled(false);
		scanIntegrator.setBarcodeImageEnabled(false);
		scanIntegrator.setOrientationLocked(true);
		scanIntegrator.initiateScan();
	}
	
	private void parseQRCodeResult(String qrCodeUrl) {
		try {
			// Empty content is ignored silently, so the user stays on this screen.
			if(qrCodeUrl != null && !qrCodeUrl.equalsIgnoreCase("")) {
				Uri uri = Uri.parse(qrCodeUrl);
			    Set<String> queries = uri.getQueryParameterNames();
			    
			    Map<String, String> urlKeyValues = new HashMap<>();
			    
			    // Empty parameters are dropped and keys lowercased. For example, a query
			    // "ClientID=12&acct=" yields {"clientid": "12"}.
			    for (String key : queries) {
			        String parameter = uri.getQueryParameter(key);
			        if (parameter != null && !parameter.equalsIgnoreCase("")) {
			        	urlKeyValues.put(key.toLowerCase(), parameter);
					}
			    }

			    registerExistingAccount(urlKeyValues);
			}
		} catch (Exception e) {
			// A malformed code shows the invalid-QR toast and leaves this screen.
			Print.printMessage(e);
			Functions.showToast(getActivity(), getString(R.string.invalid_qr_code));
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	private void registerExistingAccount(Map<String, String> urlKeyValues) {
		// validateQRCode has already shown the invalid-QR toast, so this only leaves the screen.
		if(!validateQRCode(urlKeyValues)) {
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		
		try {
			RegisterExistingUBAccountAPIController apiController = RegisterExistingUBAccountAPIController.newInstance(getContext());
			apiController.postData(urlKeyValues);
			apiController.startWebService(new WebControllerCallback<Account>() {
				@Override
				public void pre() {
					showProgressDialog();
				}
				
				@Override
				public void postSuccess(Account account) {
					dismissProgressDialog();
					
					if(account != null) {
						openAccountFoundPage(account);
						
						//Analytics
						Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_SUCCESS", null);
					}
				}
				
				@Override
				public void postFail(APIController apiController, String message) {
					dismissProgressDialog();
					// The invalid-QR message is shown whatever message the server sent, and this
					// screen stays open for another scan.
					showToast(getString(R.string.invalid_qr_code));
					
					//Analytics
					Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_FAIL", null);
				}
				
				@Override
				public void onNetworkError() {
					dismissProgressDialog();
					showToast(getString(R.string.something_wrong_try_again_later));
				}
				
				@Override
				public void onTokenExp() {
					dismissProgressDialog();
					showToast(getString(R.string.something_wrong_try_again_later));
				}
			});
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	private boolean validateQRCode(Map<String, String> urlKeyValues) {
		// The "clientid" key is lowercase because parseQRCodeResult lowercases every key, so
		// "ClientId" in the code also matches.
		if(!urlKeyValues.isEmpty() && urlKeyValues.containsKey("clientid")) {
			return true;
		} else {
			showToast(getString(R.string.invalid_qr_code));
			return false;
		}
	}
	
	private void openAccountFoundPage(Account account) {
		try {
			AccountFoundFragment accountFoundFragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("account", account);
			accountFoundFragment.setArguments(bundle);
			
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, accountFoundFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	
	private void initUI(View rootView) {
		Button btnScan = (Button) rootView.findViewById(R.id.btn_scan);
		GradientDrawable buttonBackground = (GradientDrawable) btnScan.getBackground();
		buttonBackground.setColor(ContextCompat.getColor(getContext(), R.color.primary));
		btnScan.setBackground(buttonBackground);
		
		Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		
		btnScan.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	private void updateToolbarUI() {
		if(MainActivity.instance != null) {
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			MainActivity.instance.lockSlidingDrawer();
			
			// The scanner screen shows an empty title on the primary-colored bar.
			MainActivity.actionbar_tv_title.setText("");
			MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));			
			MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
			MainActivity.automaticallyChangeNavBarIcons = false;
			MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		}
	}
}
