/*
 * Lets a vendor send an amount to a phone number, and shows the vendor's balance held in
 * GlobalVariables.vendorInfo. onCreate binds the views and formats the balance. A tap on the
 * validate button checks both fields, disables the button and starts TransferAmountToPhNTask. The
 * task's background step calls transferMoneyToPhN, which posts the transfer and, when the server
 * answers OK, stores the new balance. generateQrCode is a standalone static helper that turns text
 * into a QR bitmap.
 */
package old.teletic.topili.MoneyTransferActivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.teletic.topili.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.Connection;

public class MoneyTransferByPhoneNumber extends AppCompatActivity {

   EditText phoneNumber, transferAmount;

   TextView global_account;

   Button validateTransfer;



   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_money_transfer_by_phone_number);

      initComponents();
   }


   /**
    * Encodes the text as a QR code with the highest error correction level into a BitMatrix of the
    * requested 256 by 256 size, then copies each module into a black or white pixel. The bitmap
    * uses the matrix width for both sides, relying on the square size asked for. Throws
    * WriterException when the text cannot be encoded.
    */
   public static Bitmap generateQrCode(String myCodeText) throws WriterException {
      Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
      hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // H = 30% damage

      QRCodeWriter qrCodeWriter = new QRCodeWriter();
      int size = 256;
      BitMatrix bitMatrix = qrCodeWriter.encode(myCodeText, BarcodeFormat.QR_CODE, size, size, hintMap);
      int width = bitMatrix.getWidth();
      // RGB_565 has no alpha channel and stores two bytes per pixel, which is enough for two
      // colors.
      Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
      for (int x = 0; x < width; x++) {
         for (int y = 0; y < width; y++) {
            bmp.setPixel(y, x, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
         }
      }
      return bmp;
   }

   private void initComponents() {
      phoneNumber = (EditText)findViewById(R.id.phoneNumber);
      transferAmount = (EditText)findViewById(R.id.transferAmount);
      validateTransfer = (Button)findViewById(R.id.validateTransfer);
      global_account = (TextView)findViewById(R.id.global_account);

      // If vendorInfo is not set or formatting fails, the exception is dropped and the label keeps
      // its layout text.
      try {
         // The prefix is copied as is and the grouping size comes from the digits after the last
         // comma, so with a period-decimal locale 1234.5 shows as "DZD   1,234.50".
         DecimalFormat df = new DecimalFormat("DZD   ##,##0.00");
         String prix_convert = df.format(GlobalVariables.vendorInfo.getGlobalAccount());
         global_account.setText(prix_convert);
      } catch (Exception exp) {
      }

      validateTransfer.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            try {
               // Only the length is checked: "0555" is rejected, while any text of ten or more
               // characters passes.
               if (phoneNumber.getText().toString().length()<10) {
                  phoneNumber.setError("numéro érroné");
               } else if (transferAmount.getText().toString().length()==0 || Double.parseDouble(transferAmount.getText().toString())==0) {
                  transferAmount.setError("montant érroné");
               } else {

                  String phN = phoneNumber.getText().toString();
                  double amount = Double.parseDouble(transferAmount.getText().toString());
                  // Disabling the button before starting the task keeps a second tap from sending
                  // a second transfer; onPostExecute enables it again.
                  validateTransfer.setEnabled(false);
                  new TransferAmountToPhNTask(phN, amount).execute();
               }

            } catch (Exception exp) {
               exp.printStackTrace();
            }
         }
      });

   }

   /**
    * Called from doInBackground, so it blocks a background thread. The amount is sent as the
    * double's string form, so 1500 becomes "1500.0". Returns the server's message; after a
    * success the stored balance is the one the server answers.
    */
   public String transferMoneyToPhN(String phN, double amount){

      String sUri = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/transaction/versement_phn?device=" + Utilitaire.hashId(this);
      String ACCESS_TOKEN = GlobalVariables.sessionJson.getAccessToken();

      Map<String, String> data = new HashMap<>();
      data.put("phoneNumber", phN);
      data.put("amount", (amount )+"");

      Map<String, String> request_headers = new HashMap<>();
      request_headers.put("authorization", "Bearer " + ACCESS_TOKEN);
      request_headers.put("accept", "application/json");
      request_headers.put("Content-Type", "application/json");
      request_headers.put("accept-encoding", "gzip, deflate");
      request_headers.put("accept-language", "en-US,en;q=0.8");

      Map<String,String> response = new Connection().sendToServer(getApplicationContext(), sUri, data, request_headers,true);
      Log.d("transactionPayload", response.toString());

      try {
         // CONTENT is parsed before MSG is checked, so a refused transfer still returns the
         // server's msg, while the balance changes only when MSG is "OK". A missing or non-JSON
         // CONTENT, or a reply without msg, ends in the catch with a generic message.
         JSONObject answer = new JSONObject(response.get("CONTENT"));
         if (response.get("MSG").equals("OK"))
            GlobalVariables.vendorInfo.setGlobalAccount(answer.getJSONObject("vendor").getDouble("globalAccount"));
         return answer.getString("msg");
      } catch (Exception e) {
         e.printStackTrace();
         return "Erreur inconnue";
      }
   }

   /**
    * Raw AsyncTask: the server's message is shown, the balance label shows the stored balance,
    * and the validate button, disabled while the transfer runs, takes taps again.
    */
   class TransferAmountToPhNTask extends AsyncTask {

      String phN;
      double amount;
      public TransferAmountToPhNTask (String phN, double amount) {
         this.phN = phN;
         this.amount  = amount;
      }

      @Override
      protected Object doInBackground(Object[] objects) {
         // The returned String travels as an Object and is cast back in onPostExecute.
         return transferMoneyToPhN(phN, amount);
      }

      @Override
      protected void onPostExecute(Object message) {
         Toast.makeText(getApplicationContext(), (String) message, Toast.LENGTH_LONG).show();
         global_account.setText(new DecimalFormat("DZD   ##,##0.00").format(GlobalVariables.vendorInfo.getGlobalAccount()));
         validateTransfer.setEnabled(true);
      }
   }
}
