/*
 * Shows a non-cancelable dialog that activates an account in two steps. First the user enters a
 * phone number, which is sent with the stored user name and password to a phone-check endpoint.
 * Then the user types a five-digit code received by SMS, which is sent to an activation endpoint.
 * Each button click hands the work to an AsyncTask whose background thread checks internet access,
 * probes the server with a TCP connect, builds a GET URL from Utilitaire.host and port, and parses
 * the JSON array reply. Results reach the user through toasts posted to the activity's UI thread
 * and, for the phone step, through resultMessage shown in the result view once the task ends.
 * setUserName and setPassword must be called before either button is pressed, because both URLs
 * read those fields.
 */
package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.parser.JSONParser;
import old.teletic.topili.parser.Json_Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both send buttons; onClick tells them apart by view id.
 */
public class CustomDialogSMS extends Dialog implements android.view.View.OnClickListener{

    /**
     * Hosting activity, used for the permission request, toasts, UI-thread posting, the wait
     * spinner and starting LoginActivity.
     */
    public Activity Ctx;
    public Button phoneNumberSender, smsCodeSender;
    public Dialog d;

    public String title,value;
    /**
     * Static, so these refer to the views of the most recently created dialog; onCreate reassigns
     * them each time.
     */
    public static EditText phoneNumber, smsCode;

    public TextView tv;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private static final String LOG = "card code";


    //-------- TAG Des Données de config
    private static final String TAG_PRODUIT = "PRODUCT_CARD_TYPE";
    private static final String TAG_OPERATEUR = "OPERATOR";
    /**
     * Key holding the status code in the phone-check reply; phoneNumberSender reads it as text and
     * compares it to "1", "2" and "3".
     */
    private static final String TAG_RESPONSE = "response";

    private static final String TAG_ID_PRODUIT = "idProduct";
    private static final String TAG_ID_OPERATEUR = "idOperator";
    private static final String TAG_ID_DISTRIBUTEUR = "idDistributor";
    private static final String TAG_NOM_DISTRIBUTEUR = "nameDistributor";
    private static final String TAG_NOM_OPERATEUR = "nameOperator";
    private static final String TAG_NOM_PRODUIT = "nameProduct";
    private static final String TAG_MONTANT = "amountProduct";

    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_MAX_PRINT_TEL = "max_printed_voucher_before_tellecollect";
    private static final String TAG_MAX_PRINT = "max_printed_voucher_once";
    private static final String TAG_VERSION_APP = "versionApp";

    private static final String TAG_MESSAGE = "advertising_message";
    private static final String TAG_RECHARGE_INSTRUCTION = "rechargeInstruction";
    private static final String TAG_MAX_DOWN = "max_downloaded_voucher_once";
    private static final String TAG_MAX_VOUCHER = "max_voucher";

    private static final String TAG_ID_COMMERCANT = "id_Vendor";
    private static final String TAG_ID_TPE = "id_Tpe";

    private static final String TAG_IP1 = "ip_Server_1";
    private static final String TAG_PORT1 = "port_Server_1";
    private static final String TAG_IP2 = "ip_Server_2";
    private static final String TAG_PORT2 = "port_Server_2";
    private static final String TAG_DNS1 = "dns_Server_1";
    private static final String TAG_DNS2 = "dns_Server_2";

    private static final String TAG_APP_VERSION = "application_version";
    private static final String TAG_SERIAL_NUMBER = "Serial_number";
    private static final String TAG_ACTIVATION_CODE = "codeActivation";
    private static final String TAG_CURRENT_SOLDE = "solde global";
    private static final String TAG_CURRENT_COMMISSION = "solde commission";
/*!#############################################Dénifition des TAGS JSON###############################################*/

    private static final String TAG_Name_Vendor = "name_Vendor";

    /**
     * Key whose presence in the first object of the activation reply is treated as success by
     * SmsCodeSender.
     */
    private static final String TAG_CONFIGURATION = "CONFIGURATION";
    private static final String TAG_DISTRIBUTEUR = "DISTRIBUTOR";
    private static final String TAG_IMEI = "IMEI";
    private static final String TAG_PHONE_NUMBER = "telephone";


/*#################################################### Fin des TAGS #################################################*/

    ArrayList<ArrayList<String>> ListeTuple;
    public static ArrayList array = new ArrayList();


    JSONArray Conf;
    JSONArray Prod;
    JSONArray Oper;
    JSONArray Dist;
    JSONArray Account;
    JSONArray Famille = null;

    SharedPreferences perfs;
    SharedPreferences.Editor editor;


    AlertDialog alertDialog;

    JSONArray ja;
    Json_Model m;
    String myJSON;
    /**
     * Set through the setters and URL-encoded into both request URLs; a null value goes out as the
     * text "null".
     */
    String password;
    String userName;
    SignUpDialog signUpDialog;
    /**
     * Shared by both AsyncTasks: each onPreExecute replaces it, and each onPostExecute dismisses
     * whatever this field holds at that moment.
     */
    ProgressDialog dialogWait;
    TextView result;

    /**
     * phoneNumberSender hides this bar for replies 2 and 3, posting the change to the UI thread.
     */
    public static ProgressBar pb;
    private static int SPLASH_TIME_OUT = 3000 ;

    public SignUpDialog getSignUpDialog() {
        return signUpDialog;
    }

    public void setSignUpDialog(SignUpDialog signUpDialog) {
        this.signUpDialog = signUpDialog;
    }

    /**
     * Static, so the URL built by the latest call of either sender is what the rest of that call
     * reads; phoneNumberSender reuses it for its raw-string fallback request.
     */
    private static String SN, Conf_url;
    public JSONParser jParser;
    public JSONObject json;
    /**
     * Written by phoneNumberSender on the worker thread and shown by the phone task's
     * onPostExecute. It is never cleared, so a reply that matches no code leaves the previous text
     * on screen (empty on first use).
     */
    String resultMessage = "";


    /**
     * Only stores the arguments; views, preferences and listeners are set up later in onCreate.
     */
    public CustomDialogSMS(Activity a, String title, String value) {
        super(a);
        this.Ctx = a;
        this.title = title;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // With cancelable off, the back key would be ignored by the default handling, which is why
        // onBackPressed below dismisses explicitly.
        setCancelable(false);
        setContentView(R.layout.costum_sms);
        /*###################>>Demande de permission pour lire les SMS<<###############*/
        this.reqPermission();


        perfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = perfs.edit();
        Log.e("value",perfs.getInt("reset",0)+"");
        // Reads the "reset" preference (0 when absent) and, for the values 10 or 20, shows a
        // support toast before the views are wired.
        this.onReset(perfs.getInt("reset",0));

        result = (TextView) findViewById(R.id.result);
        phoneNumberSender = (Button) findViewById(R.id.SendPhoneNumber);
        phoneNumberSender.setOnClickListener(this);

        smsCodeSender = (Button) findViewById(R.id.SendSmsCode);
        smsCodeSender.setOnClickListener(this);

        phoneNumber = (EditText) findViewById(R.id.tel);
        phoneNumber.requestFocus();
        smsCode = (EditText) findViewById(R.id.sms);
        // Numeric keyboard with a Done key labelled "Envoyer", so the code can be sent without
        // touching the button.
        smsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        smsCode.setImeActionLabel("Envoyer", EditorInfo.IME_ACTION_DONE);
        // Done goes through performClick, so the same five-character check in onClick applies to
        // the keyboard path as well.
        smsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    smsCodeSender.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        pb = (ProgressBar) findViewById(R.id.progressSms);
        // The send button for the code is visible only while exactly five characters are present:
        // 4 characters gives GONE, 5 gives VISIBLE, 6 gives GONE.
        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself for the duration of the update and reattaches at the
                // end, leaving exactly one registration afterwards.
                smsCode.removeTextChangedListener(this);


                if (smsCode.getText().length()==5){
                    smsCodeSender.setVisibility(View.VISIBLE);
                } else {
                    smsCodeSender.setVisibility(View.GONE);}

                smsCode.addTextChangedListener(this);
            }
        });

    }

    /**
     * Requests RECEIVE_SMS only when it is not yet granted and Android reports that no rationale
     * should be shown; when a rationale is due, nothing is requested. The answer is delivered to
     * the activity's onRequestPermissionsResult with request code 1.
     */
    private void reqPermission(){
        if (ContextCompat.checkSelfPermission(Ctx, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Ctx,
                    Manifest.permission.RECEIVE_SMS)) {

                ActivityCompat.requestPermissions(Ctx, new String[]{Manifest.permission.RECEIVE_SMS}, 1);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SendPhoneNumber:
                this.AsyncphoneNumberSender(Ctx);
                break;
            case R.id.SendSmsCode:
                // Any length other than five shows a toast and sends nothing; this is the only
                // check on the code before it is submitted.
                if (smsCode.getText().length()!=5) {
                    Toast.makeText(getContext(),"Format du code non valide",Toast.LENGTH_LONG).show();
                } else {
                    this.AsyncSmsCodeSender(Ctx);
                }
                break;

            default:

                break;
        }

    }

    // URL-encodes a query parameter value; null is sent as "null"
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so every UI effect is posted with runOnUiThread. The
     * order is an internet check, then a TCP probe of host:port with a 3000 ms timeout, then the
     * GET request; each step that fails ends the call with its own toast.
     */
    public void SmsCodeSender(final Activity ctx) {
        DatabaseHelper controller = new DatabaseHelper(ctx);
        ConnectionDetector con = new ConnectionDetector(ctx);
        if (con.isConnectingToInternet(ctx)) {

            // Lifts StrictMode limits for the calling thread only, which is the worker thread when
            // reached through AsyncSmsCodeSender.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            TelephonyManager tMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            SN = "00000000000000";

            // Code, user name, password and phone number are each URL-encoded, so for example a
            // phone entry "06 12" is sent as "06+12".
            Conf_url = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/front/ActivateAccountWithName?codeActivation=" + encode(smsCode.getText().toString())
                    + "&userName=" + encode(this.userName)
                    + "&password=" + encode(this.password)
                    + "&appVersion=3.03&telephone=" + encode(phoneNumber.getText().toString());
            jParser = new JSONParser();
            // Logs only the part before '?', keeping the query parameters out of the log.
            Log.e("Splash_screen", "##############AAAAAAAA url ############# " + Conf_url.substring(0, Conf_url.indexOf('?')));
            // The port must be a decimal string; otherwise Integer.valueOf throws
            // NumberFormatException before any connection is tried.
            if (isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {

                try {
                    String resultFromServer = jParser.getJSONFromUrl(Conf_url);
                    Log.d("resultFromServer", resultFromServer);
                    // An empty array makes getJSONObject(0) throw JSONException, which ends in the
                    // "Erreur ,Serveur" toast below.
                    ja = new JSONArray(resultFromServer);
                    Log.e("hhhhhhhh", ja.toString());

                    // Success path: opens the login screen and closes this dialog; no toast is
                    // shown.
                    if (ja.getJSONObject(0).has(CustomDialogSMS.TAG_CONFIGURATION)) {

                        ctx.startActivity(new Intent(ctx,LoginActivity.class));
                        dismiss();
                    } else if (ja.getJSONObject(0).has("response")) {
                        // The value is compared as text, so a numeric 0 and the string "0" both
                        // match. Codes other than 0 and 1 produce no message.
                        if (String.valueOf(ja.getJSONObject(0).get("response")).equals("0")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Le code d'activation est erroné", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                        if (String.valueOf(ja.getJSONObject(0).get("response")).equals("1")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Erreur interne du serveur", Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur ,Serveur ", Toast.LENGTH_SHORT).show();

                        }
                    });
                }


            } else {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
                    }
                });

            }


        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Wraps SmsCodeSender in an AsyncTask: the spinner is shown on the UI thread first, the
     * request runs in doInBackground, and the spinner is dismissed once doInBackground returns its
     * fixed "OK".
     */
    public void AsyncSmsCodeSender(final Activity activity) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context ctx) {

                this.context = ctx;

            }

            @Override
            protected String doInBackground(String... params) {
                SmsCodeSender(activity);
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                dialogWait = new ProgressDialog(context);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected void onPostExecute(String result) {

                dialogWait.dismiss();

            }
        }
        GetDataJSON task = new GetDataJSON(activity);
        task.execute();

    }


    /**
     * Same guard order as SmsCodeSender, but the phone check reports mainly through resultMessage
     * rather than toasts. Reply "1" means the number was accepted and an SMS should follow, "2" a
     * bad phone format, "3" a server problem; the progress bar is hidden for 2 and 3.
     */
    public void phoneNumberSender(final Activity ctx) {

        DatabaseHelper controller = new DatabaseHelper(ctx);

        ConnectionDetector con = new ConnectionDetector(ctx);
        if (con.isConnectingToInternet(ctx)) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            TelephonyManager tMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            SN = "00000000000000";

            // Sends user name, password, the app version and the phone number; the activation code
            // is not part of this step.
            Conf_url = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/front/PhoneNumberCheckWithName?" +
                    "&userName=" + encode(this.userName) +
                    "&password=" + encode(this.password)+
                    "&appVersion=3.03" +
                    "&telephone=" + encode(phoneNumber.getText().toString());
            jParser = new JSONParser();
            Log.e("Splash_screen", "##############AAAAAAAA IMEI############# " + hashId());
            if (isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {

                try {

                    // The reply must be a JSON array whose first object holds the response key; a
                    // non-array body or a missing key throws JSONException.
                    ja = new JSONArray(jParser.getJSONFromUrl(Conf_url));

                    String rep=ja.getJSONObject(0).get(CustomDialogSMS.TAG_RESPONSE).toString();
                    Log.e("Rep",rep);
                    if (rep.equals("1")) {
                        resultMessage = "Numéro emis. Veillez attendre le code de confirmation\nPas de sms! Verifiez votre numéro.";

                    } else if (rep.equals("2")) {
                        resultMessage = "Format du N° de téléphone non valide [0(5/6/7)xx xx xx xx]";
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                            }
                        });

                    }else if (rep.equals("3")) {
                        resultMessage = "Problem dans le serveur.";
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();

                        }
                    });

                    Log.e(LOG, "########################### ERREUR PARSInG JSON ########################");
                    // Fallback after the toast above: the same URL is requested again as a raw
                    // string and its first character decides the message, for example body "0"
                    // gives "Tpe inexistant" and "1" gives "Parametre faux". An empty body maps to
                    // a space and adds nothing.
                    String s = jParser.getstringOFromUrl(Conf_url);
                    Log.e(LOG, "###########################  JSON STRING : " + s + "########################");
                    Log.e(LOG, "###########################  Req : " + Conf_url.substring(0, Conf_url.indexOf('?')) + "########################");
                    char res = s.isEmpty() ? ' ' : s.charAt(0);
                    if (res == '0') {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Tpe inexistant", Toast.LENGTH_SHORT).show();

                            }
                        });


                    }
                    if (res == '1') {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Parametre faux", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }


            } else {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
                    }
                });

            }


        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Like AsyncSmsCodeSender, but onPostExecute also copies resultMessage into the result view;
     * that is possible there because onPostExecute runs on the UI thread after the worker has
     * written the field.
     */
    public void AsyncphoneNumberSender(final Activity activity) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context ctx) {

                this.context = ctx;

            }

            @Override
            protected String doInBackground(String... params) {
                phoneNumberSender(activity);
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                dialogWait = new ProgressDialog(context);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected void onPostExecute(String result) {

                dialogWait.dismiss();
                CustomDialogSMS.this.result.setText(resultMessage);


            }
        }
        GetDataJSON task = new GetDataJSON(activity);
        task.execute();

    }

    public static boolean isReachableByTcp(String host, int port, int timeout) {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(host.replaceFirst("^https?://", ""), port);
            socket.connect(socketAddress, timeout);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The value 20 asks the user to
     * contact support for a new configuration, 10 reports a failed reset, and every other value
     * shows nothing.
     */
    public void onReset(final int result)  {
        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(Ctx);

        Ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 20) {
                    Toast.makeText(Ctx, "Vous devez contacter le support pour une nouvelle configuration", Toast.LENGTH_LONG).show();
                } else if (result == 10) {
                    Toast.makeText(Ctx, "Problème de réinitialisation" +
                            "\nVous devez contacter le support pour plus de détails", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Device identifier from Utilitaire.hashId for the hosting activity; in this class it only
     * appears in a log line.
     */
    public String hashId(){
        return Utilitaire.hashId(Ctx);
    }

    /**
     * Needed because setCancelable(false) makes the default back handling ignore the press;
     * dismiss closes the dialog before the inherited handler runs.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
}
