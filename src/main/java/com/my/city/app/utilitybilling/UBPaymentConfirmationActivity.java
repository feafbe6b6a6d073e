/*
 * Shows a read-only summary of a utility payment that arrives as the serializable "payment" intent
 * extra. onCreate reads that extra and hands it to initUI. initUI colors the Done button with the
 * app theme, formats the confirmation number, method, date, fee and total into text views, and
 * wires Done to close the screen.
 */
package com.my.city.app.utilitybilling;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SetTextI18n")
@Deprecated
public class UBPaymentConfirmationActivity extends BaseActivity implements
		OnClickListener {

	

	Button btn_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ub_payment_confirmation);

		// This empty payment is used when the intent carries no extras, so initUI has an object to
		// read from.
		UBPayment payment = new UBPayment();

		//Get intent data
		Intent i = getIntent();

		if (i != null && i.getExtras() != null) {
			payment = (UBPayment) i.getExtras().getSerializable("payment");
		}

		initUI(payment);
	}

	/*
	 * Method Name : onClick( ) Returns : void Parameters : View Description :
	 * Used to handle click events
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_done) {
			finish();
		}
	}



	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initUI(UBPayment payment) {
		btn_done = findViewById(R.id.btn_done);

		// The cast needs the button's background to be a GradientDrawable; its fill is then set to
		// the top bar color.
		GradientDrawable background = (GradientDrawable) btn_done.getBackground();
		background.setColor(Constants.topBar_Color);
		btn_done.setTextColor(Constants.font_color);
		btn_done.setOnClickListener(this);

		CustomTextView accountNumberTextView = findViewById(R.id.tv_accountNummber);
		CustomTextView confirmationNumberTextView = findViewById(R.id.tv_confirmationNumber);
		CustomTextView paymentMethodTextView = findViewById(R.id.tv_paymentMethod);
		CustomTextView paymentDateTextView = findViewById(R.id.tv_paymentDate);
		CustomTextView previousAccountBalanceTextView = findViewById(R.id.tv_previousAccountBalance);
		CustomTextView remainingBalanceTextView = findViewById(R.id.tv_remainingBalance);
		CustomTextView transactionFeeTextView = findViewById(R.id.tv_transactionFee);
		CustomTextView paymentAmountTextView = findViewById(R.id.tv_paymentAmount);

		// Amounts are formatted as US currency whatever the device locale is, so 12.5 becomes
		// "$12.50".
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		// The pattern gives the full month name, a two-digit day and a four-digit year, so the
		// fifth of a month shows as "05".
		SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");

		confirmationNumberTextView.setText(payment.getConfirmationNumber());
		paymentMethodTextView.setText(payment.getPaymentMethodDisplayName());
		// With no payment date, the date field keeps whatever text the layout gives it.
		if (payment.getPaymentDate() != null) {
			paymentDateTextView.setText(format.format(payment.getPaymentDate().getTime()));
		}
		transactionFeeTextView.setText(currencyFormat.format(payment.getTransactionFee()));
		paymentAmountTextView.setText(currencyFormat.format(payment.getTotalPaymentAmount()));
	}
}
