/*
 * The login button checks both fields and starts LoginTask. LoginTask runs three requests in
 * strict order off the UI thread: the token grant, then the vendor record, then the product list.
 * The later two need the bearer token from the first. The first failure stops the chain, and
 * errorMessage turns it into text. Only after all three succeed does saveLogin write the shared
 * state: the static Utilitaire and GlobalVariables fields, the token preferences, the session,
 * configuration and user rows, and TopUp.operators. onPostExecute then opens the menu, or the
 * activation or server dialog the failure calls for.
 */
package old.teletic.topili;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.Helper.SharedPreference;
import old.teletic.topili.ModelsFromJson.Product;
import old.teletic.topili.ModelsFromJson.SessionJson;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.produit;
import old.teletic.topili.model.session;
import old.teletic.topili.model.user;
import old.teletic.topili.service.PushNotificationService;
import old.teletic.topili.tools.Connection;

/**
 * Login screen, the app's start. Loads the server addresses (configuration row 1, else the
 * preferences), opens ServerConfigDialog while no configuration exists, and logs the vendor in:
 * OAuth2 password grant, then the vendor record and the product catalogue, which fill the
 * session row, the globals and configuration row 1 before MainMenu opens.
 */
public class LoginActivity extends AppCompatActivity {

    /** Filled by SmsListner with the SMS the server sends. */
    public static EditText code;

    EditText userName, password;
    Button loginButton;
    TextView loginMessage, signUp;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is a field so that both callbacks
     * reach the same dialog.
     */
    ProgressDialog dialogWait;
    /**
     * Null until the sign-up link is tapped; kept so that onActivityResult can hand the photo to
     * the open dialog.
     */
    SignUpDialog signUpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        code = (EditText) findViewById(R.id.code);
        loginMessage = (TextView) findViewById(R.id.loginMessage);
        loginButton = (Button) findViewById(R.id.loginButton);
        signUp = (TextView) findViewById(R.id.signUp);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed both here and when it is passed on, but the password is
                // not, so spaces count as part of it.
                if (userName.getText().toString().trim().equals("")) {
                    userName.setError("Nom d'utilisateur obligatoire");
                } else if (password.getText().toString().equals("")) {
                    password.setError("Mot de passe obligatoire");
                } else {
                    // The parameter order matters: doInBackground reads params[0] as the login and
                    // params[1] as the password.
                    new LoginTask(LoginActivity.this).execute(
                            userName.getText().toString().trim(), password.getText().toString());
                }
            }
        });
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpDialog = new SignUpDialog(LoginActivity.this);
                signUpDialog.show();
            }
        });

        DatabaseHelper db = new DatabaseHelper(this);
        // Zero means no configuration row yet. The dialog opens, and the Utilitaire addresses stay
        // untouched until it saves one.
        if (db.There_is_configuration() == 0) {
            new ServerConfigDialog(this, "Configuration", "").show();
        } else {
            configuration conf = db.get_Configuration(1);
            SharedPreference prefs = new SharedPreference(this);
            // Each address falls back to its preference on its own. For example, a null ip1 with a
            // stored ip2 takes host1 from the preferences and host2 from the row.
            Utilitaire.host1 = conf.getIp1() != null ? conf.getIp1() : prefs.getHost1();
            Utilitaire.port1 = conf.getPort1() != null ? conf.getPort1() : prefs.getPort1();
            Utilitaire.host2 = conf.getIp2() != null ? conf.getIp2() : prefs.getHost2();
            Utilitaire.port2 = conf.getPort2() != null ? conf.getPort2() : prefs.getPort2();
            // The task starts on the first server pair, but it calls Utilitaire.initAdress before
            // it builds its URL.
            Utilitaire.host = Utilitaire.host1;
            Utilitaire.port = Utilitaire.port1;
        }
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled capture or a missing intent is ignored.
        if (requestCode == SignUpDialog.PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
            signUpDialog.setPhoto((Bitmap) data.getExtras().get("data"));
        }
    }

    /**
     * Logs in off the UI thread. Returns null on success, else the message to show.
     */
    class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * login and pass are kept so that onPostExecute can pass them to the activation dialog.
         */
        Context context;
        String login, pass;
        /** The account exists but is not activated yet: activation by SMS. */
        boolean inactive;
        /** The stored server does not answer: its address can be set again. */
        boolean noServer;

        LoginTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            loginMessage.setText("");
            // A fresh dialog for each run. It cannot be dismissed by a touch outside, so it stays
            // up until onPostExecute.
            dialogWait = new ProgressDialog(context);
            dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogWait.setMessage("Connexion...");
            dialogWait.setIndeterminate(true);
            dialogWait.setCanceledOnTouchOutside(false);
            dialogWait.show();
        }

        @Override
        protected String doInBackground(String... params) {
            login = params[0];
            pass = params[1];
            Utilitaire.initAdress();
            Connection connection = new Connection();
            ObjectMapper mapper = new ObjectMapper();
            String base = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource";
            // The same device id is sent in the token form and with both GET requests, and
            // saveLogin stores it in Utilitaire.deviceId.
            String device = Utilitaire.hashId(LoginActivity.this);

            Map<String, String> form = new HashMap<>();
            form.put("grant_type", "password");
            form.put("username", params[0]);
            form.put("password", params[1]);
            form.put("device", device);
            Map<String, String> headers = new HashMap<>();
            headers.put("accept", "application/json");
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            Map<String, String> result = connection.sendToServer(context, base + "/oauth/token", form, headers, false);
            Log.d("login", "" + result);
            try {
                if (!"OK".equals(result.get("MSG"))) {
                    // A plain substring test, so it only matches the compact form with no space
                    // after the colon. Both flags are set only from this first response.
                    inactive = result.get("CONTENT") != null && result.get("CONTENT").contains("\"account_active\":false");
                    noServer = "NO_SERVER".equals(result.get("MSG"));
                    return errorMessage(mapper, result);
                }
                // The access token parsed here authorises the next two requests. Its refresh token
                // and expiry go into the session row later.
                SessionJson sessionJson = mapper.readValue(result.get("CONTENT"), SessionJson.class);

                Map<String, String> get = new HashMap<>();
                get.put("device", device);
                // New headers, without the form content type, which the GET requests do not need.
                headers = new HashMap<>();
                headers.put("authorization", "Bearer " + sessionJson.getAccessToken());
                headers.put("accept", "application/json");
                result = connection.sendGetRequest(context, base + "/vendorB3atli", get, headers);
                if (!"OK".equals(result.get("MSG"))) {
                    return errorMessage(mapper, result);
                }
                VendorInfo vendorInfo = mapper.readValue(result.get("CONTENT"), VendorInfo.class);
                // The product list is fetched with the same device parameter and bearer headers as
                // the vendor record.
                result = connection.sendGetRequest(context, base + "/product/list", get, headers);
                if (!"OK".equals(result.get("MSG"))) {
                    return errorMessage(mapper, result);
                }
                Product[] products = mapper.readValue(result.get("CONTENT"), Product[].class);

                // Nothing is stored before this point, so a failure at any step leaves the
                // previous session and globals as they were.
                saveLogin(params[0], sessionJson, vendorInfo, products, device);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // A body that cannot be parsed, or any exception thrown inside saveLogin, ends
                // here with a generic message. inactive and noServer stay false in that case.
                return "Réponse du serveur non valide";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            dialogWait.dismiss();
            // A null result is the only success signal; any string is an error to show.
            if (error == null) {
                // A running push service gets the new session, so the channel follows this vendor.
                startService(new Intent(LoginActivity.this, PushNotificationService.class));
                startActivity(new Intent(LoginActivity.this, MainMenu.class));
                // Finishing removes the login screen, so Back from the menu does not return to it.
                finish();
            } else {
                loginMessage.setText(error);
                // inactive is checked first, so an inactive account never opens the server dialog,
                // even if both flags are set.
                if (inactive) {
                    CustomDialogSMS activation = new CustomDialogSMS(LoginActivity.this, "Activation", "");
                    activation.setUserName(login);
                    activation.setPassword(pass);
                    activation.show();
                } else if (noServer) {
                    new ServerConfigDialog(LoginActivity.this, "Configuration", "").show();
                }
            }
        }
    }

    /** The server's error_description, or a message for the connection failure. */
    static String errorMessage(ObjectMapper mapper, Map<String, String> result) {
        // The cases are tested in order. A missing or NO_INTERNET status comes first, then abort,
        // no server or an empty body, then the server's own description, and last the HTTP status.
        String msg = result.get("MSG");
        if (msg == null || msg.equals("NO_INTERNET")) {
            return "Pas de connexion Internet";
        }
        if (msg.equals("CONNEXION_ABORT") || msg.equals("NO_SERVER") || result.get("CONTENT") == null) {
            return "Connexion au serveur impossible, veuillez vérifier vos paramètres";
        }
        try {
            // For example, a body of {"error":"invalid_grant","error_description":"Bad
            // credentials"} returns "Bad credentials". A JSON body without that key, or text that
            // is not JSON, falls through to the status message.
            JsonNode body = mapper.readTree(result.get("CONTENT"));
            if (body.has("error_description")) {
                return body.get("error_description").asText();
            }
        } catch (Exception e) {
            Log.d("login", "no error body");
        }
        // If no STATUS entry exists, this reads "Erreur du serveur (null)".
        return "Erreur du serveur (" + result.get("STATUS") + ")";
    }

    /** Stores what the later screens read, from the server's answers. */
    void saveLogin(String login, SessionJson sessionJson, VendorInfo vendorInfo, Product[] products, String device) {
        GlobalVariables.sessionJson = sessionJson;
        GlobalVariables.vendorInfo = vendorInfo;
        Utilitaire.deviceId = device;
        // The operation counter restarts at zero with each new session.
        DatabaseHelper.nbOperations = 0;

        // The token is also kept in the "topiliToken" preferences. apply() writes to disk in the
        // background, but the in-memory value is readable at once.
        SharedPreferences.Editor editor = getSharedPreferences("topiliToken", MODE_PRIVATE).edit();
        editor.putString("access_token", sessionJson.getAccessToken());
        editor.apply();

        DatabaseHelper db = new DatabaseHelper(this);
        // All earlier sessions are deleted first, so only one session row exists after a login.
        for (session old : db.getAllSessions()) {
            db.Delete_session(old);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(new Date());
        // The expiry is now plus expiresIn seconds; for example, 3600 gives an end one hour after
        // now. 1000L keeps the product a long.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE)
                .format(new Date(System.currentTimeMillis() + 1000L * sessionJson.getExpiresIn()));
        db.ADD_session(new session(0, 0, now, end, sessionJson.getAccessToken(),
                sessionJson.getRefreshToken(), sessionJson.getIdSession()));

        // Configuration row 1 must exist. If it does not, the NullPointerException reaches the
        // catch in doInBackground and the login fails with the generic message.
        configuration conf = db.get_Configuration(1);
        conf.setID_COMMERCANT(vendorInfo.getIdVendor());
        conf.setID_TPE(sessionJson.getIdTpe());
        conf.setName_vendor(vendorInfo.getNameVendor());
        // The balances are stored as text through string concatenation.
        conf.setCURRENT_SOLDE("" + vendorInfo.getGlobalAccount());
        conf.setCURRENT_COMMISSION("" + vendorInfo.getCommissionAccount());
        conf.setLast_connecte(now);
        db.update_Configuration(conf);

        // Only the first login on the device creates the local user row. A later login under
        // another name leaves that row as it is.
        if (db.There_is_user() == 0) {
            db.add_user(new user(0, login, "", "0000", 0, "vendeur"));
        }
        db.close();

        GlobalVariables.listOfProducts = new ArrayList<>(Arrays.asList(products));
        // Cleared before the refill, so repeated logins do not pile up duplicate products.
        GlobalVariables.productsOldClass.clear();
        List<String> operators = new ArrayList<>();
        for (Product p : products) {
            // Every product must carry an operator and a category. A missing one throws, which
            // fails the whole login.
            String operator = p.getOperator().getNameOperator();
            String category = p.getProductCat().getCategoryName();
            GlobalVariables.productsOldClass.add(new produit(p.getIdProduct(), p.getProductName(),
                    p.getProductPrice() == null ? 0 : p.getProductPrice(), operator, category));
            // This collects the distinct operators that have "Quantite" products, in first-seen
            // order. For example, (A,Quantite), (B,Other), (A,Quantite), (C,Quantite) give [A, C].
            if (category.equals("Quantite") && !operators.contains(operator)) {
                operators.add(operator);
            }
        }
        // The list is replaced, not merged, so operators from a previous login do not remain.
        TopUp.operators = operators;
    }
}
