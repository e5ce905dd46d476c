/*
 * Shows a summary of one bill before payment, then pays it through the server and opens the
 * receipt. A caller must call setData before starting the activity, because onCreate reads only
 * the static fields it fills. A tap on the pay button runs PayBillTask, which posts the bill. On
 * an "OK" reply the task records the bill as paid and stores the transaction id, and onPostExecute
 * then shows the success dialog whose button starts PrintBillReceipt. After that, the same button,
 * relabelled in onResume, opens the receipt instead of paying a second time.
 */
package old.teletic.topili.BillsActivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.PrintBillReceipt;
import old.teletic.topili.tools.Connection;

public class BillResumeActivity extends AppCompatActivity {
    /**
     * These static fields are shared by every instance, which reads the values from the latest
     * setData call; idTransaction is written by PayBillTask after a successful payment.
     */
    static String idClientString;
    static String base64image;
    static String idBillString;
    static String amountString;
    static String costsString;
    static String phoneNumberString;
    static String idTransaction;
    static String currentBill;
    TextView billId;
    TextView clientId;
    TextView clientPhoneNumber;
    TextView total;
    TextView montant;
    TextView costs;
    TextView billType;
    Button payAndPrint;
    ImageView operatorLogo;
    AlertDialog alertDialog;




    /**
     * Stores the values to show and send; it must run before the activity is created. amount and
     * costs must be numeric strings, since onCreate adds them as doubles, and a null amount makes
     * parsing throw NullPointerException.
     */
    public static void setData(String billName,String id_client,String id_bill,String amount,String costs,String phoneNumber,String base64_image){

        idClientString=id_client;
        idBillString=id_bill;
        amountString=amount;
        phoneNumberString=phoneNumber;
        base64image=base64_image;
        currentBill=billName;
        costsString=costs;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payedBill is set only by a successful PayBillTask, so returning from the receipt screen
        // relabels the button for printing; a different bill id leaves the label unchanged.
        if(payedBill!=null && payedBill.equalsIgnoreCase(idBillString)){
            payAndPrint.setText("Imprimer");
        }
    }

    /**
     * Id of the bill paid from this activity instance, null until PayBillTask gets an OK reply; it
     * is written on the background thread and read on the UI thread.
     */
    String payedBill=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_resume);


        billType=(TextView)findViewById(R.id.billType);
        billType.setText(currentBill);

        billId=(TextView)findViewById(R.id.billId);
        billId.setText(idBillString);


        clientId=(TextView)findViewById(R.id.clientId);
        clientId.setText(idClientString);

        clientPhoneNumber=(TextView)findViewById(R.id.clientPhoneNumber);
        clientPhoneNumber.setText(phoneNumberString);

        costs=(TextView)findViewById(R.id.costs);
        costs.setText(costsString);

        // The total is fees plus amount: costs "50" and amount "1200" show 1250.0, cents show with
        // at most two digits (1030.07). Both strings must parse as doubles or onCreate throws
        // NumberFormatException.
        double totalDouble= Double.parseDouble(costsString) + Double.parseDouble(amountString);

        total=(TextView)findViewById(R.id.total);
        total.setText(new DecimalFormat("0.0#", new DecimalFormatSymbols(Locale.US)).format(totalDouble));

        montant=(TextView)findViewById(R.id.montant);
        montant.setText(amountString);

        operatorLogo=(ImageView)findViewById(R.id.operatorLogo);
        // The default logo stays when currentBill matches none of the four cases; the switch
        // compares exact strings, so any difference in case or accents falls to the default, and a
        // null currentBill makes the switch throw NullPointerException.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.teletic);

        switch (currentBill){
            case "ALGERIE TELECOM":
                bmp=BitmapFactory.decodeResource(getResources(),R.drawable.algerietelecom);
                break;
            case "Algérie des eaux":
               bmp= BitmapFactory.decodeResource(getResources(), R.drawable.ade_bmp);
                break;
            case "SONELGAZ":
                bmp=BitmapFactory.decodeResource(getResources(),R.drawable.sonelgaz_bmp);
                break;
            case "SEAAL":
                bmp=BitmapFactory.decodeResource(getResources(),R.drawable.seaal);

        }
        operatorLogo.setImageBitmap(bmp);


        payAndPrint=(Button)findViewById(R.id.payAndPrint);
        payAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once this bill is paid, the button opens the receipt instead of paying again,
                // dated now as the success dialog does.
                if(payedBill !=null && payedBill.equalsIgnoreCase(idBillString)){
                    Intent printActivity=new Intent(BillResumeActivity.this,PrintBillReceipt.class);
                    PrintBillReceipt.setData(idClientString,idBillString,amountString,costsString,phoneNumberString,currentBill,idTransaction,new Date().getTime());
                    startActivity(printActivity);
                }else {
                    // The task receives the static values as they are at the moment of the tap, so
                    // a later setData does not change a payment already started.
                    BillResumeActivity.PayBillTask task=new BillResumeActivity.PayBillTask(idClientString, idBillString, amountString, costsString,phoneNumberString,base64image,currentBill);
                    task.execute();
                }
            }
        });
    }

    /**
     * Sends the payment in the background. Its fields mirror the outer statics captured at
     * construction, and doInBackground reads these copies; it returns "OK" on success and null on
     * any failure, including exceptions.
     */
    public class PayBillTask extends AsyncTask<String, Void, String> {

        String idClientString;
        String idBillString;
        String amountString;
        String costsString;
        String phoneNumberString;
        String base64image;
        String currentBill;
        private ProgressDialog dialog;

        public PayBillTask(String idClient, String idBill, String amount, String costs,String phoneNumber,String base64image,String currentBill) {
            this.idClientString = idClient;
            this.idBillString = idBill;
            this.amountString = amount;
            this.phoneNumberString=phoneNumber;
            this.base64image=base64image;
            this.currentBill=currentBill;
            this.costsString=costs;

            // The progress dialog belongs to the activity and is shown in onPreExecute, before the
            // request starts.
            dialog = new ProgressDialog(BillResumeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("calcul du total à payer, veuillez patienter!");
            dialog.show();

        }


        @Override
        protected void onPostExecute(String content) {


            super.onPostExecute(content);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Only the exact string "OK" counts as success; a null result from a failed request
            // shows an error toast and leaves the button in paying mode.
            if(content!=null&&content.equals("OK")) {
                showCustomDialog();
            }else{
                Toast.makeText(BillResumeActivity.this,"Erreur inattendue",Toast.LENGTH_SHORT).show();
            }

        }



        @Override
        protected String doInBackground(String... params) {
            String result=null;
                try {
                    // The device query parameter comes from Utilitaire.hashId for this activity,
                    // and the host and port come from Utilitaire.
                    String getBillsUrl = Utilitaire.host +":"+Utilitaire.port+"/oauth2_resource/facture/payer?device="+Utilitaire.hashId(BillResumeActivity.this);
                    Map<String, String> transactionParams = new HashMap();
                    // Strips parentheses, spaces and hyphens from the phone number, so "(021)
                    // 55-12-34" becomes "021551234"; all other characters are kept.
                    String contactClient=phoneNumberString.replace("(","");
                    contactClient=contactClient.replace(")","");
                    contactClient=contactClient.replace(" ","");
                    contactClient=contactClient.replace("-","");
                    // The bill type is sent as the numeric id that GlobalVariables.getIdBillType
                    // gives for the bill name, turned into a string with billType+"".
                    int billType = GlobalVariables.getIdBillType(currentBill);
                    transactionParams.put("numFacture", idBillString);
                    transactionParams.put("typeFacture", billType+"");
                    transactionParams.put("numClient", idClientString);
                    transactionParams.put("contactClient", contactClient);
                    transactionParams.put("montantFacture", amountString);
                    transactionParams.put("fraisService", costsString);
                    transactionParams.put("imgFacture", base64image);

                    // A null session in GlobalVariables throws here; the catch below handles it,
                    // so the task returns null.
                    String authToken = GlobalVariables.sessionJson.getAccessToken();


                    Map<String, String> transactionHeaders = new HashMap<>();
                    transactionHeaders.put("authorization", "Bearer " + authToken);
                    transactionHeaders.put("accept", "application/json");
                    transactionHeaders.put("Content-Type", "application/json");
                    transactionHeaders.put("accept-encoding", "gzip, deflate");
                    transactionHeaders.put("accept-language", "en-US,en;q=0.8");
                    Connection connection=new Connection();
                    Map<String,String> responseMap=connection.sendToServer(getApplicationContext(),getBillsUrl,transactionParams,transactionHeaders,true);

                    Log.d("transactionPayload", responseMap.toString());
                    // A missing MSG key makes equals throw NullPointerException, which the catch
                    // turns into a null result. On OK, payedBill and the static idTransaction are
                    // set before onPostExecute runs, so the success dialog and any later receipt
                    // use them.
                    if (responseMap.get("MSG").equals("OK")) {
                        result="OK";
                        payedBill=idBillString;

                        idTransaction=responseMap.get("CONTENT");
                    }





                } catch (Exception e) {
                    e.printStackTrace();
                }

            return result;
        }
    }

    /**
     * Shown after a successful payment. OK opens the receipt with the current time as payment
     * time. alertDialog keeps the latest dialog so the button can dismiss it.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        Button buttonOk=(Button) dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent printActivity=new Intent(BillResumeActivity.this,PrintBillReceipt.class);
                PrintBillReceipt.setData(idClientString,idBillString,amountString,costsString,phoneNumberString,currentBill,idTransaction,new Date().getTime());
                startActivity(printActivity);
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }
}
