/*
 * Scans a payment QR code, shows the parsed amount, merchant and transaction ID for the user to
 * check, then hands the payment on to QRCodeSendRequest. onCreate binds the views and starts the
 * scan at once. If the camera permission is missing it asks for it, and the answer comes back
 * through onActivityResult with request code 1, which then starts the scanner on request code 0.
 * The scan result is parsed into paymentInfo, and isRescanOperation, which the button handler also
 * reads, decides whether the single button rescans or sends the payment on.
 */
package old.teletic.topili.epaymentActivities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.PaymentInfo;
import old.teletic.topili.QrCodeScanner;

public class QRcodePayment extends AppCompatActivity {

    Button validatePayment;
    TextView paymentAmount , merchant , transactionID , alertMessage ;
    /**
     * True after a cancelled or unparsable scan, so the button rescans instead of validating. It
     * starts false, so a click before any scan result does nothing because paymentInfo is still
     * null.
     */
    boolean isRescanOperation = false ;
    /**
     * Set only by a scan result, and null when the last scan could not be parsed.
     */
    PaymentInfo paymentInfo ;
    LinearLayout outerLayout;
    CardView cardAmount , cardPaymentInfo ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_payment);
        initComponents();
        // The scan starts as soon as the screen is built, so the views must be bound first because
        // the scan result updates them.
        readQRCode();


    }

    private void readQRCode() {
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            Log.d("permission", permissionCheck + "");
            // Request code 0 marks the scanner result in onActivityResult; without the permission,
            // the scanner is launched later from the permission answer instead.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getApplicationContext(), QrCodeScanner.class);
                startActivityForResult(intent, 0);
            } else {
                requestPermission();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * initialization of all UI elements
     */
    private void initComponents() {
        validatePayment = (Button) findViewById(R.id.validatePayment);
        paymentAmount = (TextView) findViewById(R.id.paymentAmount);
        merchant = (TextView) findViewById(R.id.merchant);
        transactionID = (TextView) findViewById(R.id.transactionID);
        alertMessage = (TextView) findViewById(R.id.alertMessage);
        outerLayout = (LinearLayout) findViewById(R.id.outerLayout);
        cardAmount = (CardView) findViewById(R.id.cardAmount);
        cardPaymentInfo = (CardView) findViewById(R.id.cardPaymentInfo);

        validatePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRescanOperation) {
                    readQRCode();
                } else {
                    // The payment info is passed through a static setter before the activity
                    // starts, and this screen finishes so Back does not return to the scan.
                    if (paymentInfo != null) {
                        Intent sendRequestIntent = new Intent(getApplicationContext(), QRCodeSendRequest.class);
                        sendRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        QRCodeSendRequest.setPaymentInfo(paymentInfo);
                        startActivity(sendRequestIntent);
                        finish();
                    }
                }
            }
        });

    }


    /**
     * recieve the result of the Activity QrcodeScanner.class
     * @param requestCode identifier of the called activity
     * @param resultCode canceled or ok
     * @param data the result of the QR scan operation
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String qrContents = data.getStringExtra(QrCodeScanner.EXTRA_QR_CODE);
                Log.d("QR contents", qrContents) ;

               // A null parse result still reaches updateUI with true, which then shows the error
               // state and a RE-SCAN button.
               paymentInfo = getPaymentInfoFromString(qrContents);
                if (paymentInfo != null) {
                    // The transaction ID is also kept in GlobalVariables.md.
                    GlobalVariables.md = paymentInfo.getTransactionID();
                }

                updateUI(true , paymentInfo);
                if(paymentInfo != null){
                    isRescanOperation = false ;
                }else{
                    isRescanOperation = true ;
                }

            }
            // Cancelling the scanner resets the screen to the error state and switches the button
            // to rescanning.
            if (resultCode == RESULT_CANCELED) {
                //handle cancel
                isRescanOperation = true ;
                Log.d("QR contents", "canceled") ;
                updateUI(false , null);

            }
        }else if(requestCode == 1){ // if the user authorise access to the camera
            // Only the permission answer forwarded from onRequestPermissionsResult arrives here;
            // data is null then and is not read.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(getApplicationContext(), QrCodeScanner.class);
                startActivityForResult(intent , 0);
            }
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "vous devez permettre l'accès à la caméra !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The camera permission answer goes to onActivityResult's request code 1, which waits for it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onActivityResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED, null);
    }

    /**
     * update UI in function of the QrcodeScanner Activity result
     * @param isSucces canceled or ok
     * @param paymentInfo  the result of the QR scan operation
     */
    private void updateUI(boolean isSucces , PaymentInfo paymentInfo) {

        // Both conditions are needed, and the else branch also zeroes the amount and clears the
        // merchant and transaction ID left by an earlier scan.
        if (isSucces && paymentInfo != null) {
            validatePayment.setText("VALIDER") ;
            merchant.setText("comerçant : " + paymentInfo.getMerchant()) ;
            paymentAmount.setText("DZD " + paymentInfo.getAmount());
            transactionID.setText("id transaction : "+ paymentInfo.getTransactionID()) ;
            alertMessage.setText("veuillez vérifier les informations du paiement") ;

        } else {
            validatePayment.setText("RE-SCAN") ;
            merchant.setText("comerçant : - ");
            paymentAmount.setText("DZD 0.00");
            alertMessage.setText("erreur lors du scan, veuillez réessayer") ;
            transactionID.setText("id transaction : -") ;
        }
    }

    /**
     * parsing QR code information to paymentInfo  model class
     * @param qrContents string read from the QR code
     * @return PaymentInfo object that encapsulates parsed QR code information
     */
    private PaymentInfo getPaymentInfoFromString(String qrContents) {
        PaymentInfo p = null ;

        try {
            // Semicolon, comma and newline all separate fields, so for example "1500.00;Shop
            // A;TX42" gives amount 1500.0, merchant "Shop A", transaction ID "TX42" and an empty
            // local merchant ID; a comma inside a value is split as well.
            String delims = "[;,\n]";
            String[] tokens = qrContents.split(delims);

            // A non-numeric first field or fewer than two fields throws here, and the catch below
            // then leaves p null, so the caller sees a failed scan.
            double amount = Double.parseDouble(tokens[0]);
            String merchant = tokens[1];
            String transactionId = "";
            String localMerchantId = "";

            if(tokens.length > 2){
                transactionId = tokens[2];
            }

            if(tokens.length > 3) {
                localMerchantId = tokens[3];
                Log.d("localMerchantId",localMerchantId);
            }

            p = new PaymentInfo(merchant, amount, transactionId, localMerchantId);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return p ;
    }


    /**
     * method to start CAMERA permission agreement
     */
    private void requestPermission() {

        Log.d("requestPermission", "requestPermission");
        // Request code 1 ties the answer to the permission branch in onActivityResult.
        ActivityCompat.requestPermissions
                (this, new String[]{Manifest.permission.CAMERA}, 1);
    }



    /**
     * Slides both cards out with one shared animation and, when it ends, hands paymentInfo to
     * QRCodeSendRequest and opens it; unlike the button path, this activity is not finished.
     */
    private void slideElementsout(){

        Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);

        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Intent sendRequestIntent = new Intent(getApplicationContext(),  QRCodeSendRequest.class);
                sendRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                QRCodeSendRequest.setPaymentInfo(paymentInfo);
                startActivity(sendRequestIntent);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }) ;
        cardPaymentInfo.startAnimation(slideOut);
        cardAmount.startAnimation(slideOut);

    }
}
