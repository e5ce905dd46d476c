/*
 * Main payment menu, with three clickable views: one opens the QR-code payment screen, one opens
 * the manual entry screen and one opens the card-entry screen. On creation it looks up the stored
 * card, and if there is none it opens the card-entry screen straight away.
 */
package old.teletic.topili.epaymentActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.teletic.topili.R;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.model.CardCIB;

public class E_PaymentOptions extends AppCompatActivity
{

	CardView manualCardView ,qrCodeCardView ;
	TextView changeCardCib ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e__payment_options);
		initComponents();

		// When no card is found, the card-entry screen is started on top, and this menu stays
		// beneath it in the back stack, so closing that screen returns here.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		CardCIB cardCIB =  dbHelper.getCARD_CIB(0);

		if(cardCIB == null)
		{
			Intent intent = new Intent(this , CreateCardCibActivity.class);
			startActivity(intent);
		}
	}

	private void initComponents()
	{
		qrCodeCardView = (CardView)findViewById(R.id.qrCodeCardView);
		manualCardView = (CardView)findViewById(R.id.manualCardView);
		changeCardCib = (TextView)findViewById(R.id.changeCardCib);

		qrCodeCardView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getApplicationContext() ,
						QRcodePayment.class);
				startActivity(intent);
			}
		});

		manualCardView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getApplicationContext() ,
							ManualPayment.class);
				startActivity(intent);
			}
		});

		changeCardCib.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the same card-entry screen as the automatic launch, so card details can be
				// entered again even when one is already stored.
				Intent intent = new Intent(E_PaymentOptions.this , CreateCardCibActivity.class);
				startActivity(intent);
			}
		});
	}

}
