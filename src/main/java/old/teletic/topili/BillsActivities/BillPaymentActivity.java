/*
 * Collects a utility bill's client number, bill number, amount, phone number and a camera photo,
 * then either asks the server for the commission and opens the summary screen, or sends an update
 * of an existing bill. Other screens set the static fields (through setBillPaymentActivity or
 * clearBillPaymentActivityData, and currentBill) before starting it, and onCreate reads them to
 * fill the form. The photo path runs uploadImage, then createImageFile, then the camera app, then
 * onActivityResult, which fills mImageBytes for the confirm button to Base64-encode. Network calls
 * run in three AsyncTasks that send the session's bearer token through Connection.
 */
package old.teletic.topili.BillsActivities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.Connection;
import old.teletic.topili.tools.MyCurrencyTextWatcher;
import old.teletic.topili.tools.PhoneTextFormatter;

public class BillPaymentActivity extends AppCompatActivity {

    //Indicateurs Global
    EditText idClient, idBill, amount, phoneNumber;
    TextView currentBillDesc;
    ImageView capturedPhoto, imageBill;
    Button uploadImage, btn_yes, btn_no;

    /**
     * Static, so values set before the screen starts are still there in onCreate; every instance
     * of this screen shares the same copies.
     */
    static String imageS, idClientS, idBillS, phoneNumberS;
    /**
     * Server-side id of the bill being edited; only UpdateBillTask reads it, as the idFacture
     * field.
     */
    static long idBillL = 0;
    static double amountD = 0;
    /**
     * Chooses between creating and editing, both in onCreate and on confirm; in edit mode the
     * amount is locked and a new photo is optional.
     */
    static boolean isModification = false;

    ScrollView scrollForm;


    //Controleur spécifique à uploadImage
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private Bitmap mImageBitmap;
    /**
     * Holds the photo file's absolute path with a "file:" prefix, as written by createImageFile.
     */
    private String mCurrentPhotoPath;
    /**
     * Starts empty, and a length of 0 is the test for "no photo taken yet" on confirm.
     */
    private byte[] mImageBytes = new byte[0];


    /**
     * Set by other screens before this one starts; picks the logo and header text and is sent to
     * GlobalVariables.getIdBillType, so it has to match one of the four names in setRightThumnail.
     */
    public static String currentBill = "SONELGAZ";

    /**
     * Puts the screen back in creation mode so the next onCreate shows an empty form.
     */
    public static void clearBillPaymentActivityData() {
        isModification = false;
        idClientS = "";
        idBillS = "";
        phoneNumberS = "";
        imageS = "";
        amountD = 0;
    }

    /**
     * Must be called before the screen is started, because onCreate reads these statics only once.
     */
    public static void setBillPaymentActivity(boolean _isModification, long _idBillL,
                                              String _idClientS,
                                              String _idBillS,
                                              String _phoneNumberS,
                                              String _imageS,
                                              double _amountD) {
        idBillL = _idBillL;
        isModification = _isModification;
        idClientS = _idClientS;
        idBillS = _idBillS;
        phoneNumberS = _phoneNumberS;
        imageS = _imageS;
        amountD = _amountD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        // A photo asked before the system recreated this screen comes back to the same file.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        idClient = (EditText) findViewById(R.id.idClient);
        idBill = (EditText) findViewById(R.id.idBill);
        amount = (EditText) findViewById(R.id.amount);

        // The amount text is expected to keep a six-character prefix, as in the initial "DZD   0",
        // which the confirm handler cuts off before parsing.
        amount.addTextChangedListener(new MyCurrencyTextWatcher(amount));

        // Selecting everything on click lets the next key press replace the whole amount.
        amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.selectAll();
            }
        });

        // Puts the cursor after the last character on focus; with "DZD   0" the length is 7, so
        // the selection becomes 7..7.
        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("setting amount pos to", "" + amount.getText().toString().length());
                    int pos = amount.getText().toString().length();
                    amount.setSelection(pos, pos);
                }
            }
        });
        scrollForm = (ScrollView) findViewById(R.id.scrollForm);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);

        // The formatter is only attached from Lollipop on; on older systems the number stays as
        // typed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.
                Build.VERSION_CODES.LOLLIPOP)
            phoneNumber.addTextChangedListener(new PhoneTextFormatter(phoneNumber, "(##) ##-##-##-##"));

        // Enter on the phone field moves on to the photo step; returning true consumes that key,
        // and false leaves every other key to normal typing.
        phoneNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                scrollForm.scrollTo(0, uploadImage.getScrollY());
                                uploadImage();
                                return true;
                        }
                    }
                    return false;
            }
        });

        currentBillDesc = (TextView) findViewById(R.id.currentBillDesc);
        capturedPhoto = (ImageView) findViewById(R.id.capturedPhoto);
        imageBill = (ImageView) findViewById(R.id.imageBill);
        // The header and logo depend only on the static currentBill, so they are set once here.
        setRightThumnail(currentBillDesc, imageBill, BillPaymentActivity.currentBill);
        uploadImage = (Button) findViewById(R.id.uploadImage);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_yes.setOnClickListener(btnYesOnClickListner);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });
        //des data d'une facture à modifier?
        if (!isModification) {
            //cas création directe
            idBill.setText("");
            idClient.setText("");
            amount.setText("DZD   0");
            amount.setEnabled(true);
            phoneNumber.setText("");

        } else {
            //cas modification d'une facture existante
            idBill.setText(idBillS);
            idClient.setText(idClientS);
            // Shows the double as text, e.g. 1500.0 becomes "1500.0"; the field is disabled
            // because the update request carries no amount.
            amount.setText(amountD + "");
            amount.setEnabled(false);
            phoneNumber.setText(phoneNumberS);
            // joindre la photo si elle existe
            try {
                // The stored photo loads in the background and only fills the preview; mImageBytes
                // stays empty, so confirming an edit does not require a new photo.
                new GetBillPhoto(imageS).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the form, then starts either the commission request (create) or the update request
     * (edit).
     */
    View.OnClickListener btnYesOnClickListner = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            String idClientString = idClient.getText().toString();
            String idBillString = idBill.getText().toString();
            // Cuts the six-character prefix and strips separators, e.g. "DZD   1,500" becomes
            // "1,500" and then "1500"; substring throws if the text is shorter than six
            // characters.
            String amountString = amount.getText().toString().substring(6, amount.getText().length()).replace(",", "").replace(" ", "");
            String phoneNumberString = phoneNumber.getText().toString();
            // fine turns false when the cleaned amount is not a number, such as "12a", which marks
            // the amount field.
            boolean fine = true;
            try {
                Double.parseDouble(amountString);
            } catch (Exception e) {
                e.printStackTrace();
                fine = false;
            }
            // Checks run in order and only the first failing field gets an error, after which
            // nothing is sent.
            if (idClientString.equals("")) idClient.setError("vide");
            else if (idBillString.equals("")) idBill.setError("vide");
            else if (amountString.equals("") || !fine) amount.setError("à vérifier");
            else if (phoneNumberString.equals("")) phoneNumber.setError("vide");
            else if (!isModification && mImageBytes.length == 0) //création sans photo
                uploadImage.setError("photo non prise");
            else {
                // In edit mode without a new photo this encodes an empty array, so the update
                // carries no picture bytes.
                String base64image = Base64.encodeToString(mImageBytes, Base64.DEFAULT);
                if (!isModification)
                    new GetTotalAndLaunchPayment(idClientString, idBillString, amountString, phoneNumberString,
                            base64image, currentBill).execute();
                else {
                    new UpdateBillTask(idBillL, idClientString, idBillString, amountString, phoneNumberString, base64image, currentBill).execute();
                }
            }
        }
    };

    /**
     * Opens the camera app with a file to write into, but only when both storage and camera
     * permissions are already granted.
     */
    public void uploadImage() {
        // Clears the "photo non prise" error left by a previous confirm.
        uploadImage.setError(null);
        reqPermission();
        //Si on a les permissions d'écriture et d'accès à la caméra
        if (ContextCompat.checkSelfPermission(BillPaymentActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(BillPaymentActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent'
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // If the file cannot be created, photoFile stays null and the camera is not
                    // started; the user gets no message.
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("exex", "IOException");
                }
                if (photoFile != null) {
                    // With EXTRA_OUTPUT the camera app writes the full-size picture to this file
                    // instead of returning a thumbnail in the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent,
                            REQUEST_IMAGE_CAPTURE);
                }
            }

        }
        //Si on a pas l'accès à l'une des deux ou les deux à la fois
        else {
            Toast.makeText(BillPaymentActivity.this, "veuillez nous accorder les permissions",
                    Toast.LENGTH_SHORT).show();
            //demande de permission
            reqPermission();
        }
    }

    /**
     * Sets the header text and logo for the four known bill names; any other name leaves both
     * views as the layout defines them.
     */
    private void setRightThumnail(TextView billNameView, ImageView logo, String billName) {
        switch (billName) {
            case "SONELGAZ":
                billNameView.setText("SONELGAZ");
                logo.setBackground(getResources().getDrawable(R.drawable.sonelgaz));
                break;
            case "SEAAL":
                billNameView.setText("SEAAL");
                logo.setBackground(getResources().getDrawable(R.drawable.seaal));
                break;
            case "Algérie des eaux":
                billNameView.setText("Algérie des eaux");
                logo.setBackground(getResources().getDrawable(R.drawable.ade));
                break;
            case "ALGERIE TELECOM":
                billNameView.setText("ALGERIE TELECOM");
                logo.setBackground(getResources().getDrawable(R.drawable.algerie_telecom));
                break;
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the shared Pictures directory; createTempFile adds
     * a generated part between the "JPEG_<date>_<time>_" prefix and the suffix.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );
        // Must be set before the camera starts, since onActivityResult reads this path to find the
        // picture.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo path across recreation; onCreate reads it back from the bundle.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // mCurrentPhotoPath is set by createImageFile, just before the capture intent is started,
        // and kept in the instance state if the screen is recreated meanwhile.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                // Uri.parse(...).getPath() strips the "file:" prefix again, e.g.
                // "file:/x/JPEG_a.jpg" gives "/x/JPEG_a.jpg"; Compressor then decodes a reduced
                // bitmap from that file.
                Bitmap compressedImageBitmap = new Compressor(this).compressToBitmap(new File(Uri.parse(mCurrentPhotoPath).getPath()));
                Log.d("compressedImageBitmap", "" + compressedImageBitmap.getByteCount());
                mImageBitmap = compressedImageBitmap;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The compress call runs inside the log statement and fills stream with JPEG data
                // at quality 60; those bytes become the upload.
                Log.d("mImageBitmap 2 ", mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream) + " : " + mImageBitmap.getByteCount());
                mImageBytes = stream.toByteArray();
                // An array's toString gives its type and identity hash, not its content; the value
                // is only logged.
                String imageBytesText = mImageBytes.toString();

                Log.d("byteArray", "" + mImageBytes.length + "\n" + imageBytesText.length() + " : " + imageBytesText);

                // The rotation happens after mImageBytes was taken, so only the preview is turned;
                // the uploaded bytes keep the original orientation. Rotating 1600x1200 gives
                // 1200x1600.
                if (mImageBitmap.getWidth() > mImageBitmap.getHeight()) {
                    //la photo est prise en paysage, la tourner.
                    mImageBitmap = rotateImage(mImageBitmap, 90f);
                }
                capturedPhoto.setImageBitmap(mImageBitmap);
                // Relabels the button, since a second press replaces the photo.
                uploadImage.setText("Reprendre photo");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new bitmap turned by angle degrees around its origin, with filtering on; at 90
     * degrees width and height swap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Asks only for permissions not yet granted; a permission for which the system wants a
     * rationale shown is left out, so in that case no dialog appears.
     */
    private void reqPermission() {
        //traitement des permissions
        // Both are asked in one request: a second request while the first is pending is dropped.
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(BillPaymentActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    BillPaymentActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(BillPaymentActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    BillPaymentActivity.this,
                    Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }
        // Nothing is requested when the list is empty, i.e. when everything is granted or only
        // rationale cases remain.
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(BillPaymentActivity.this,
                    permissions.toArray(new String[0]), 1);
    }

    /**
     * Fetches the commission for this bill type and amount, then hands all the form data plus the
     * commission to BillResumeActivity.
     */
    public class GetTotalAndLaunchPayment extends AsyncTask<String, Void, String> {
        /**
         * Written by doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        String costs = "0";
        String idClientString;
        String idBillString;
        String amountString;
        String phoneNumberString;
        String base64image;
        String currentBill;

        public GetTotalAndLaunchPayment(String idClientString, String idBillString, String amountString, String phoneNumberString, String base64image, String currentBill) {
            this.idClientString = idClientString;
            this.idBillString = idBillString;
            this.amountString = amountString;
            this.phoneNumberString = phoneNumberString;
            this.base64image = base64image;
            this.currentBill = currentBill;
            // Built here because the task is created in the click handler on the main thread,
            // where a dialog can be made.
            dialog = new ProgressDialog(BillPaymentActivity.this);
        }

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("calcul du total à payer, veuillez patienter!");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any outcome is handled, so it never stays on screen
            // after the reply.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // "OK" opens the summary, "-1" means an unknown bill type, and null covers every
            // network or parse failure.
            if (result != null && result.equals("OK")) {
                Intent intent = new Intent(BillPaymentActivity.this, BillResumeActivity.class);
                // BillResumeActivity receives its data through a static setter, so the call must
                // come before startActivity.
                BillResumeActivity.setData(currentBill, idClientString, idBillString,
                        amountString, costs, phoneNumberString, base64image);
                startActivity(intent);
            } else if (result !=null && result.equals("-1")){//facture non reconnue
                Toast.makeText(BillPaymentActivity.this, "facture non supportée", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(BillPaymentActivity.this, "Erreur lors du calcul des frais", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A return of -1 stops here without any request being sent.
                int idBillType = GlobalVariables.getIdBillType(currentBill);
                if (idBillType == -1)
                    return "-1";
                // For bill type 3 and amount "1500" the path ends in
                // /commission/calcul/3/1500?device=<hash>, so the amount travels in the URL rather
                // than the body.
                String urlString = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/commission/calcul/"
                        + idBillType + "/" + amountString + "?device=" + Utilitaire.hashId(BillPaymentActivity.this);
                Map<String, String> params1 = new HashMap<>();

                String accessToken = GlobalVariables.sessionJson.getAccessToken();

                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", "Bearer " + accessToken);
                headers.put("accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("accept-encoding", "gzip, deflate");
                headers.put("accept-language", "en-US,en;q=0.8");


                Map<String, String> result = new Connection().sendGetRequest
                        (getApplicationContext(), urlString, params1, headers);

                Log.d("transactionPayload", result.toString());
                // A reply without "MSG" throws here, and the catch turns that into a null result,
                // which shows the error toast.
                if (result.get("MSG").equals("OK")) {
                    costs = result.get("CONTENT");
                    return "OK";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Downloads the stored photo of an edited bill by its image name and shows it in the preview.
     */
    public class GetBillPhoto extends AsyncTask<String, Void, Bitmap> {

        String photoName;
        Byte[] image;

        public GetBillPhoto(String photoName) {
            this.photoName = photoName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                capturedPhoto.setImageBitmap(bitmap);
            } else {
                Toast.makeText(BillPaymentActivity.this, "Erreur lors du téléchargement de la photo", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The image name comes from imageS and gets a ".jpeg" extension plus the device
                // hash query.
                String urlString = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/factureImg/"
                        + photoName + ".jpeg?device=" + Utilitaire.hashId(BillPaymentActivity.this);
                Map<String, String> params1 = new HashMap<>();

                String accessToken = GlobalVariables.sessionJson.getAccessToken();

                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", "Bearer " + accessToken);

                Bitmap bitmap = new Connection().getBitmapFromURL
                        (urlString, headers);

                // A null bitmap makes this line throw, and the catch below then returns null,
                // which leads to the error toast.
                Log.d("bitmap", bitmap.toString());
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the edited fields of an existing bill to the server and closes the screen on success.
     */
    public class UpdateBillTask extends AsyncTask<String, Void, String> {
        String costs = "0";
        long idBill;
        String idClientString;
        String idBillString;
        String amountString;
        String phoneNumberString;
        String base64image;
        String currentBill;

        public UpdateBillTask(long idBill, String idClientString, String idBillString,
                              String amountString, String phoneNumberString, String base64image,
                              String currentBill) {
            this.idBill = idBill;
            this.idClientString = idClientString;
            this.idBillString = idBillString;
            this.amountString = amountString;
            this.phoneNumberString = phoneNumberString;
            this.base64image = base64image;
            this.currentBill = currentBill;
            dialog = new ProgressDialog(BillPaymentActivity.this);
        }

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only on success does finish() return to the previous screen; after an error the form
            // stays open for another try.
            if (result != null && result.equals("OK")) {
                Toast.makeText(BillPaymentActivity.this, "modification terminée", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(BillPaymentActivity.this, "Erreur lors de la modification", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String urlString = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/facture/update"
                        + "?device=" + Utilitaire.hashId(BillPaymentActivity.this);
                Map<String, String> params1 = new HashMap<>();
                GlobalVariables.getIdBillType(currentBill);
                // The update carries the bill id, bill number, client number, contact phone and
                // image; the amount is not among them.
                params1.put("idFacture", idBill + "");
                params1.put("numFacture", idBillString);
                params1.put("numClient", idClientString);
                params1.put("contactClient", phoneNumberString);
                params1.put("imgFacture", base64image);
                String accessToken = GlobalVariables.sessionJson.getAccessToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", "Bearer " + accessToken);
                headers.put("accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("accept-encoding", "gzip, deflate");
                headers.put("accept-language", "en-US,en;q=0.8");

                // Unlike the commission call, this goes through sendToServer with params1 as the
                // request fields.
                Map<String, String> result = new Connection().sendToServer
                        (getApplicationContext(), urlString, params1, headers, true);

                Log.d("transactionPayload", result.toString());
                // As in the commission call, a reply without "MSG" throws and is reported as a
                // failure through the null result.
                if (result.get("MSG").equals("OK")) {
                    return "OK";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
