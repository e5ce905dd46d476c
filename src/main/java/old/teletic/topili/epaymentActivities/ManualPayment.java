/*
 * Collects a transaction id and an amount and packs them into a PaymentInfo. It copies the id into
 * GlobalVariables.md, then passes the PaymentInfo to QRCodeSendRequest through that class's static
 * setter. After that it starts that screen and closes itself.
 */
package old.teletic.topili.epaymentActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teletic.topili.R;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.PaymentInfo;

public class ManualPayment extends AppCompatActivity
{

	EditText paymentAmount ;
	EditText idTransaction;
	CardView cardPaymentInfo ;
	Button validatePayment ;
	TextView  alertMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_payment);
		initComponents();
	}

	private void initComponents()
	{
		validatePayment =(Button)findViewById(R.id.validatePayment);
		// elements du layout
		paymentAmount = (EditText)findViewById(R.id.paymentAmount);
		idTransaction = (EditText)findViewById(R.id.idTransaction);
		alertMessage = (TextView)findViewById(R.id.alertMessage) ;
		cardPaymentInfo = (CardView) findViewById(R.id.cardPaymentInfo) ;
		validatePayment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{

					PaymentInfo paymentInfo = new PaymentInfo() ;
					paymentInfo.setTransactionID(idTransaction.getText().toString());
					// QRCodeSendRequest sends md in both of its requests and reads it from
					// GlobalVariables, not from the PaymentInfo; it is set before the amount is
					// parsed, so it changes even when parsing later fails.
					GlobalVariables.md = paymentInfo.getTransactionID();
					// parseDouble turns "12.5" into 12.5, but empty or non-numeric text throws;
					// the catch below only prints the stack trace, so nothing is launched and the
					// form stays as it is.
					paymentInfo.setAmount(Double.parseDouble(paymentAmount.getText().toString()));
					Intent intent = new Intent(getApplicationContext(), QRCodeSendRequest.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// The static field must be set before startActivity, because the next screen
					// reads it in its result callbacks.
					QRCodeSendRequest.setPaymentInfo(paymentInfo);
					startActivity(intent);
					// Closing here means leaving the next screen returns to whatever was before
					// this form.
					finish();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Plays the slide_out_left animation on the payment-info card.
	 */
	private void slideElementsout()
	{
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.slide_out_left) ;
		cardPaymentInfo.startAnimation(animation);
	}


}
