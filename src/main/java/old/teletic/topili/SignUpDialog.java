/*
 * Collects the sign-up form, checks it field by field and sends user name, password and phone to
 * the signup endpoint in a background task. The ID photo comes from the camera app through the
 * host activity, which passes the bitmap back to setPhoto. When the server answers OK, askCode
 * opens a second dialog for the SMS code and hands code, user name, chosen ID type and the Base64
 * JPEG of the photo to SendOtpImagesTask.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.tools.Connection;

/**
 * Sign-up of a new vendor: user name, password, phone number, type and photo of an ID document.
 * The server creates the account and sends a code by SMS; the code and the photo then go to the
 * confirmation (SendOtpImagesTask), which activates the account.
 */
public class SignUpDialog extends Dialog implements View.OnClickListener {

    /**
     * The request code given to the host activity's startActivityForResult; that activity's
     * onActivityResult has to match it before calling setPhoto.
     */
    public static final int PHOTO_REQUEST = 70;

    /**
     * The host activity, not the dialog, launches the camera, so the camera's result arrives
     * there.
     */
    public Activity Ctx;
    EditText userName, password, confirmPassword, phone;
    Spinner idType;
    ImageView idPhoto;
    Button send;
    /**
     * Null until setPhoto runs; onClick starts sign-up only when it is non-null, and askCode later
     * compresses it.
     */
    Bitmap photo;

    public SignUpDialog(Activity a) {
        super(a);
        this.Ctx = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signup_dialog);
        userName = (EditText) findViewById(R.id.signUserName);
        password = (EditText) findViewById(R.id.signPassword);
        confirmPassword = (EditText) findViewById(R.id.signConfirmPassword);
        phone = (EditText) findViewById(R.id.signPhone);
        idType = (Spinner) findViewById(R.id.idType);
        // The chosen label is sent unchanged as the ID type in askCode.
        idType.setAdapter(new ArrayAdapter<>(Ctx, R.layout.custom_spinner,
                new String[]{"Carte d'identité", "Passeport", "Permis de conduire"}));
        idPhoto = (ImageView) findViewById(R.id.idPhoto);
        send = (Button) findViewById(R.id.btn_yes);
        send.setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.takeIdPhoto).setOnClickListener(this);
    }

    /** The camera's answer, handed on by the activity that hosts the dialog. */
    public void setPhoto(Bitmap photo) {
        // idPhoto is found in onCreate, so this must run after the dialog has been created.
        this.photo = photo;
        idPhoto.setImageBitmap(photo);
    }

    @Override
    public void onClick(View v) {
        // Cancel and photo clicks are tested by id first, so any other click is the send button.
        // The checks then stop at the first failing field, so only one error shows at a time.
        if (v.getId() == R.id.btn_no) {
            dismiss();
        } else if (v.getId() == R.id.takeIdPhoto) {
            Ctx.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST);
        } else if (userName.getText().toString().trim().length() < 4) {
            userName.setError("Au moins 4 caractères");
        } else if (password.getText().toString().length() < 4) {
            password.setError("Au moins 4 caractères");
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Les mots de passe ne correspondent pas");
        } else if (!phone.getText().toString().matches("0[567][0-9]{8}")) {
            phone.setError("Format du N° de téléphone non valide [0(5/6/7)xx xx xx xx]");
        } else if (photo == null) {
            Toast.makeText(Ctx, "Photo de la pièce d'identité obligatoire", Toast.LENGTH_LONG).show();
        } else {
            // The arguments go in the order doInBackground reads them: trimmed user name,
            // password, phone.
            new SignUpTask().execute(userName.getText().toString().trim(),
                    password.getText().toString(), phone.getText().toString());
        }
    }

    /** Asks for the account; on success the server sends the confirmation code by SMS. */
    class SignUpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Blocks a second request while this one runs; onPostExecute enables the button again
            // whatever the outcome.
            send.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> body = new HashMap<>();
            body.put("username", params[0]);
            body.put("password", params[1]);
            body.put("telephone", params[2]);
            body.put("imei", Utilitaire.hashId(Ctx));
            Map<String, String> headers = new HashMap<>();
            headers.put("accept", "application/json");
            headers.put("Content-Type", "application/json");
            Map<String, String> result = new Connection().sendToServer(Ctx,
                    Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/signup/be3atli", body, headers, true);
            try {
                // CONTENT is parsed as JSON and its "msg" field is read. A missing field gives
                // null and then a NullPointerException, which, like any other failure here, ends
                // in the connection message. Example: MSG "OK" and msg "Code envoyé" give "OKCode
                // envoyé".
                String msg = new ObjectMapper().readTree(result.get("CONTENT")).get("msg").asText();
                return ("OK".equals(result.get("MSG")) ? "OK" : "") + msg;
            } catch (Exception e) {
                return "Connexion au serveur impossible, veuillez vérifier vos paramètres";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            send.setEnabled(true);
            // The two-character "OK" prefix marks success and is cut off before the server's
            // message is shown.
            if (result.startsWith("OK")) {
                Toast.makeText(Ctx, result.substring(2), Toast.LENGTH_LONG).show();
                askCode();
            } else {
                Toast.makeText(Ctx, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** The code received by SMS, sent with the photo of the ID document. */
    void askCode() {
        LinearLayout layout = new LinearLayout(Ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(Ctx);
        code.setHint("Code reçu par SMS");
        final Button ok = new Button(Ctx);
        ok.setText("OK");
        layout.addView(code);
        layout.addView(ok);
        // The code field and the OK button are built in code. The OK button is a plain view, so
        // clicking it does not close the dialog by itself; the dialog is handed to
        // SendOtpImagesTask.
        final AlertDialog alertDialog = new AlertDialog.Builder(Ctx).setTitle("Confirmation").setView(layout).create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // JPEG at quality 80, then Base64 with DEFAULT flags, which break the text into
                // lines.
                photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                new SendOtpImagesTask(Ctx, SignUpDialog.this, alertDialog, code.getText().toString().trim(),
                        userName.getText().toString().trim(), Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT),
                        ok, idType.getSelectedItem().toString()).execute();
            }
        });
        alertDialog.show();
    }
}
