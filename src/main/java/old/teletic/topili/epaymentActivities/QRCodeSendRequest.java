/*
 * Runs a two-step card payment against the server. onCreate starts step 1, which posts the stored
 * card and md to the setInfo endpoint. On success it shows the request id and reveals the SMS-code
 * card. The button then runs step 2, which posts md, the step-1 idRequest and termUrl, and the
 * typed code to the authenticate endpoint, then shows the outcome. State is shared through fields:
 * the background methods write resultOfPayment1 and resultOfPayment2, and the UI callbacks and
 * step 2 read them. paymentInfo is a static field the previous screen sets before starting this
 * one.
 */
package old.teletic.topili.epaymentActivities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.PaymentInfo;
import old.teletic.topili.ModelsFromJson.ResultOfPayment1;
import old.teletic.topili.ModelsFromJson.ResultOfPayment2;
import old.teletic.topili.model.CardCIB;
import old.teletic.topili.tools.Connection;

public class QRCodeSendRequest extends AppCompatActivity
{

	EditText smsCode;
	TextView merchant, transactionID;

	TextView alertMessage;

	ImageView imageResult;

	TextView textResult;

	/**
	 * Static and filled by setPaymentInfo before the activity starts; both result callbacks read
	 * its merchant and transaction id, so it must not be null when they run.
	 */
	public static PaymentInfo paymentInfo ;
	CardView qrCodeCardViewCode;

	Button retryButton;

	ProgressBar progressBar;

	public static void setPaymentInfo(PaymentInfo _paymentInfo)
	{
		paymentInfo = _paymentInfo;
	}

	ResultOfPayment1 resultOfPayment1;

	ResultOfPayment2 resultOfPayment2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_send_request);
		initComponents();
		Log.d("payment", "started");
		new SendAsyncPaymentStep1().execute();
	}

	private void initComponents()
	{
		smsCode = (EditText) findViewById(R.id.smsCode);
		smsCode.setEnabled(true);
		qrCodeCardViewCode = (CardView) findViewById(R.id.qrCodeCardViewCode);
		retryButton = (Button) findViewById(R.id.retryButton);
		textResult = (TextView) findViewById(R.id.textResult);
		merchant = (TextView) findViewById(R.id.merchant);
		transactionID = (TextView) findViewById(R.id.transactionID);
		alertMessage = (TextView) findViewById(R.id.alertMessage);
		imageResult = (ImageView) findViewById(R.id.imageResult);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Kept disabled until step 1 finishes, so step 2 cannot start before resultOfPayment1 has
		// been filled.
		retryButton.setEnabled(false);
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This listener only lasts until a task finishes: step-1 failure and every step-2
				// completion replace it with one that closes the screen.
				new SendAsyncPaymentStep2().execute();
			}
		});
	}

	/**
	 * Second step: sends the SMS code in the background, then shows success or failure and turns
	 * the button into a close button.
	 */
	class SendAsyncPaymentStep2 extends AsyncTask<Void, String, String> {

		boolean resultOfOperation = false;

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				// Any exception, such as a network or JSON parsing failure, leaves
				// resultOfPayment2 at the null set in onPreExecute.
				resultOfPayment2 = sendPaymentStep2();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			// Cleared before each run so that the result of an earlier attempt cannot be shown as
			// the new one.
			resultOfPayment2 = null ;
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			imageResult.setVisibility(View.GONE);
			alertMessage.setText("");
			// The code field stays disabled after this run as well, because only initComponents
			// enables it.
			smsCode.setEnabled(false);
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			progressBar.setVisibility(View.GONE);
			try
			{
				// The state is compared after lowercasing, so "SUCCESS" and "Success" both count.
				// When the result is null, getState in the other branch throws, and the catch
				// skips straight to the listener change, leaving the earlier texts on screen.
				if (resultOfPayment2 != null && resultOfPayment2.getState().toLowerCase().equals("success"))
				{
					imageResult.setImageDrawable(getResources().getDrawable(R.drawable.succestopup));
					merchant.setText(paymentInfo.getMerchant() == null ? "comerçant : - " : "comerçant : " + paymentInfo.getMerchant());
					transactionID.setText("id transaction : " + paymentInfo.getTransactionID());
					textResult.setText("paiement terminé: Succès");
					alertMessage.setText(resultOfPayment2.getErrorMessage());

				}
				else
				{
					imageResult.setImageDrawable(getResources().getDrawable(R.drawable.echectopup));
					retryButton.setEnabled(true);
					textResult.setText(resultOfPayment2.getState());
					alertMessage.setText(resultOfPayment2.getErrorMessage());
				}
				retryButton.setText("terminer");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// After step 2, whatever its result, the button only closes the screen; no second
			// authentication is sent from here.
			retryButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			imageResult.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * First step: sends the stored card to the server and, on success, shows the request id and
	 * the SMS-code card.
	 */
	class SendAsyncPaymentStep1 extends AsyncTask<Void, String, String>
	{

		boolean resultOfOperation = false;

		@Override
		protected String doInBackground(Void... params)
		{
			// Reset at the start so that any path not reaching a non-null result is reported as
			// failure.
			resultOfOperation = false;
			try
			{
				resultOfPayment1 = sendPaymentStep1();
				// Success means only that a parsed response object came back; its fields are not
				// checked.
				if(resultOfPayment1 != null)
					resultOfOperation = true ;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			imageResult.setVisibility(View.GONE);
			alertMessage.setText("");
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			progressBar.setVisibility(View.GONE);
			if (resultOfOperation)
			{
				imageResult.setImageDrawable(getResources().getDrawable(R.drawable.succestopup));
				transactionID.setText("id request : " + resultOfPayment1.getIdRequest());
				textResult.setText("étape 1: Succès");
				qrCodeCardViewCode.setVisibility(View.VISIBLE);
				// Enabling the button lets the listener set in initComponents run step 2 with the
				// typed code.
				retryButton.setEnabled(true);
			}
			else
			{
				imageResult.setImageDrawable(getResources().getDrawable(R.drawable.echectopup));
				retryButton.setEnabled(true);
				textResult.setText("étape 1: Echèc");
				alertMessage.setText("erreur inconnue ");
				retryButton.setText("re-éssayer");
				// On failure the button is pointed at finish, so step 2 can never run without a
				// step-1 result.
				retryButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
			// Shown after either outcome; a null merchant is shown as a dash.
			merchant.setText(paymentInfo.getMerchant() == null ? "comerçant : - " : "comerçant : " + paymentInfo.getMerchant());
			imageResult.setVisibility(View.VISIBLE);

		}
	}

	private ResultOfPayment1 sendPaymentStep1() throws IOException
	{

		// The device query value comes from Utilitaire.hashId and is added to both endpoint URLs
		// in the same way.
		String url = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/satim/setInfo?device=" + Utilitaire.hashId(this);

		Map<String, Object> dataToSend = new HashMap<>();

		DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
		CardCIB cardCib = databaseHelper.getCARD_CIB(0);

		// With no stored card, step 1 fails at once without any network call.
		if(cardCib == null)
		{
			return null ;
		}

		// md is the transaction id that ManualPayment puts in GlobalVariables.
		dataToSend.put("md", GlobalVariables.md);
		dataToSend.put("expiry", cardCib.getExpiry());
		dataToSend.put("pan", cardCib.getPan());
		dataToSend.put("month", cardCib.getMonth());
		dataToSend.put("year", cardCib.getYear());
		dataToSend.put("cardOwner", cardCib.getCardOwner());
		dataToSend.put("cvc", cardCib.getCvc());

		Map<String, String> headers = new HashMap<String, String>();

		headers.put("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());

		headers.put("accept", "application/json");

		headers.put("Content-Type", "application/json");

		headers.put("accept-encoding", "gzip, deflate");

		headers.put("accept-language", "en-US,en;q=0.8");

		Map<String, String> retour = new Connection().sendToServer(getApplicationContext(), url, dataToSend, headers, true);

		Log.d("transactionPayload", retour.toString());

		// CONTENT is parsed with Jackson only when MSG equals "OK"; otherwise the field is
		// returned as it stands, which is still null because step 1 runs once, from onCreate.
		if (retour.get("MSG").equals("OK"))
			resultOfPayment1 = new ObjectMapper().readValue(retour.get("CONTENT").getBytes(), ResultOfPayment1.class);

		return resultOfPayment1;
	}

	/**
	 * Depends on step 1: it sends back resultOfPayment1's idRequest and termUrl, with the typed
	 * SMS code in the password field.
	 */
	private ResultOfPayment2 sendPaymentStep2() throws IOException
	{

		String url = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/satim/authenticate?device=" + Utilitaire.hashId(this);

		Map<String, Object> dataToSend = new HashMap<>();

		dataToSend.put("md", GlobalVariables.md);
		dataToSend.put("idRequest", resultOfPayment1.getIdRequest());
		dataToSend.put("password", smsCode.getText().toString());
		dataToSend.put("termUrl", resultOfPayment1.getTermUrl());

		Map<String, String> headers = new HashMap<String, String>();

		headers.put("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());

		headers.put("accept", "application/json");

		headers.put("Content-Type", "application/json");

		headers.put("accept-encoding", "gzip, deflate");

		headers.put("accept-language", "en-US,en;q=0.8");

		Map<String, String> retour = new Connection().sendToServer(getApplicationContext(), url, dataToSend, headers, true);

		Log.d("transactionPayload", retour.toString());

		// Unlike step 1, a reply other than "OK" returns null directly instead of returning the
		// field.
		if (retour.get("MSG").equals("OK"))
		{
			resultOfPayment2 = new ObjectMapper().readValue(retour.get("CONTENT").getBytes(), ResultOfPayment2.class);
			return resultOfPayment2;
		} else
		{
			return null;
		}


	}

}
