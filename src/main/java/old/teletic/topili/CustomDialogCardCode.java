/*
 * A modal dialog that takes a 16-character recharge code and sends it, with the terminal and
 * vendor ids from the stored configuration, to the server. It then shows the new balance and
 * commission. onCreate loads configuration row 1, fills the balance and commission views of the
 * host Activity and wires both buttons. The Yes button checks the length and starts
 * AsyncCardCodeSender, which runs CardCodeSender on a background thread behind a spinner.
 * CardCodeSender checks the network, probes the host over TCP, fetches the JSON reply and turns
 * its response code into a toast. On success it writes the balances to the views and the database
 * and closes the dialog; work on views from the worker goes through runOnUiThread.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.model.configuration;
import old.teletic.topili.parser.JSONParser;
import old.teletic.topili.parser.Json_Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, so both buttons reach onClick and are told apart by view
 * id.
 */
public class CustomDialogCardCode extends Dialog implements View.OnClickListener{
    /**
     * Rebuilt on every send. Because it is static it is shared by all instances, and the error
     * path of CardCodeSender reads it again to refetch and log the reply.
     */
    private static String Conf_url;
    /**
     * ja holds the parsed server reply; the success runnable reads it later on the UI thread,
     * after the worker has set it.
     */
    JSONArray Account, Dist, Prod, Oper,ja,Conf;
    public static ArrayList array = new ArrayList();
    Json_Model m;
    ProgressDialog dialogWait;
    public Dialog d;
    TextView commissio, soldeGlobal;
    /**
     * Host Activity: the dialog's owner, and where the balance views are looked up, since they
     * belong to the Activity layout and not to the dialog.
     */
    public Activity Ctx;
    public TextView tv;
    public String title;
    ArrayList<ArrayList<String>> ListeTuple;
    SharedPreferences.Editor editor;
    CheckBox getCode;
    AlertDialog alertDialog;
    JSONArray Famille = null;
    public Button yes;
    SharedPreferences perfs;
    public Button cancel;
    public String value;
    /**
     * Set in onCreate from configuration row 1, so onCreate must run before any send; it supplies
     * the ids and receives the new balances on success.
     */
    configuration con;
    String myJSON;

    /**
     * Static and assigned in each onCreate, so it points to the field of the most recently created
     * dialog; the worker thread reads its text when building the URL.
     */
    public static EditText cardCode;
    private static final String TAG_RESPONSE = "response";
    private static final String TAG_APP_VERSION2 = "appVersion";
    String idTpe, idVendor, rechargeCode;
    private static final String TAG_ID_TPE = "idTpe";
    private static final String TAG_ID_VENDOR = "idVendor";
    private static final String TAG_GLOBAL_ACCOUNT = "solde_globale";
    private static final String TAG_COMMISSION_ACCOUNT = "solde_commission";
    private static final String TAG_RECHARGE_CODE = "rechargeCode";
    public JSONObject json;
    public static ProgressBar pb;
    private static String SN;
    private static final String LOG = "card code" ;
    private static int SPLASH_TIME_OUT = 3000;
    public JSONParser jParser;
    public CustomDialogCardCode(Activity a, String title, String value) {
        super(a);
        Ctx=a;
        this.title = title;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // With cancelable off, back presses and outside touches do not close the dialog; only
        // Cancel or a successful recharge dismisses it.
        setCancelable(false);
        setContentView(R.layout.costum_card_code);

        //Affichage du message de reinitialisation
        perfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = perfs.edit();
        Log.e("value", perfs.getInt("reset", 0) + "");
        // A missing flag reads as 0 and falls to the default branch of onReset, so no message is
        // shown; only 10 and 20 produce a toast.
        onReset(perfs.getInt("reset", 0));
        DatabaseHelper db = new DatabaseHelper(Ctx);
        con = db.get_Configuration(1);
        new Utilitaire();
        // The ids are kept as strings because they are only ever placed into the request query.
        idTpe = String.valueOf(con.getID_TPE());
        idVendor = String.valueOf(con.getID_COMMERCANT());
        //Affichage du solde et de la commission
        soldeGlobal = (TextView)Ctx.findViewById(R.id.montantTotale);
        commissio = (TextView) Ctx.findViewById(R.id.montantCommission);
        soldeGlobal.setText(Utilitaire.separationParMilliers(con.getCurrentSolde())+" DA");
        commissio.setText(Utilitaire.separationParMilliers(con.getCurrentCommission())+" DA");
        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btn_no);
        cancel.setOnClickListener(this);
        cardCode = (EditText) findViewById(R.id.cardCode);
        // Opens the keyboard as soon as the dialog appears, since typing the code is the only
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    //Sur le click
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {
                // Only the length is checked, so any 16 characters pass and the server judges the
                // content; an empty field has length 0 and gets the format toast.
                if(cardCode.getText().length() !=16){
                    Toast.makeText(getContext(), "Format du code non valide", Toast.LENGTH_LONG).show();
                }else{
                    // The send blocks on the network, so it runs in an AsyncTask rather than on
                    // the click's UI thread.
                    AsyncCardCodeSender(Ctx);
                }
                break;
            }
            case R.id.btn_no: {
                dismiss();
                break;
            }

            default:
                break;
        }
    }
    /**
     * Blocking send, meant to run off the UI thread; it touches views only through runOnUiThread.
     * Each failure path ends in a toast, except a reply with no response key or an unknown code,
     * which only clears the field.
     */
    public void CardCodeSender(final Activity ctx) {
        DatabaseHelper db = new DatabaseHelper(ctx);
        m = new Json_Model();
        jParser = new JSONParser();
        final Utilitaire ut=new Utilitaire();
        ConnectionDetector cd = new ConnectionDetector(ctx);
        Boolean isInternetPresent = cd.isConnectingToInternet(ctx);
        // Without a connection, nothing is sent and the final else shows the no-Internet toast.
        if (isInternetPresent) {
            // This method blocks on a socket probe and an HTTP request. The StrictMode change
            // lifts the network-on-main-thread check for whichever thread calls it; through
            // AsyncCardCodeSender that is the AsyncTask worker.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            final TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            SN = "00000000000000";
            // The code is URL-encoded so characters such as & or spaces cannot break the query;
            // for example "1234 5678" is sent as "1234+5678".
            Conf_url = (Utilitaire.host.toString()+":"+ Utilitaire.port.toString()+"/front/TransactionCuponServlet?idTpe="+idTpe +"&idVendor="+idVendor
                    +"&appVersion=3.03"+
                    "&rechargeCode="+encodeQueryValue(cardCode.getText().toString()));
            Log.e("Splash_screen","##############AAAAAAAA IMEI############# "+hashId()+" - "+Utilitaire.host + ":" + Utilitaire.port);

            // A TCP connect with a 3000 ms timeout fails fast before the HTTP request; a refused,
            // unresolved or timed-out host goes to the server-unreachable toast.
            if (isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port),3000)) {
                try {
                    String configuration = jParser.getJSONFromUrl(Conf_url);
                    // The reply must be a JSON array whose first object carries the fields. A
                    // non-array body or an empty array throws JSONException and takes the catch
                    // path.
                    ja = new JSONArray(configuration);
                     Log.e("hhhhhhhh",ja.toString());
                    // A first object without a response key shows no toast; the code field is
                    // still cleared below.
                    if(ja.getJSONObject(0).has("response")){
                        // String.valueOf makes a numeric 1 and a string "1" compare the same.
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("1")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Votre code à bien été rechargé",
                                            Toast.LENGTH_SHORT).show();
                                  try{
                                      soldeGlobal.setText(ut.separationParMilliers(String.valueOf(ja.getJSONObject(0).get("solde_globale"))));
                                      commissio.setText(ut.separationParMilliers(String.valueOf(ja.getJSONObject(0).get("solde_commission"))));
                                  }catch (JSONException e){e.printStackTrace();}
                                }
                            });
                            // The new balances are saved to the configuration row, so the next
                            // onCreate shows them.
                            con.setCurrentSolde(String.valueOf(ja.getJSONObject(0).get("solde_globale")));
                            con.setCurrentCommission(String.valueOf(ja.getJSONObject(0).get("solde_commission")));
                            db.update_configuration_new(con);
                            // Only success closes the dialog; every other code leaves it open for
                            // another attempt.
                            dismiss();
                        }
                        // Each remaining code maps to one message, and the checks are independent
                        // ifs on the same value, so at most one matches.
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("2")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Tpe inéxistant",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("3")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Veuillez contacter le support téchnique",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("4")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Veuillez télécharger la dernière version de l'application",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("5")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Ce code n'éxiste pas",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("6")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Ce code à déja été utilisé",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if(String.valueOf(ja.getJSONObject(0).get("response")).equals("0")) {
                            ctx.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, "Erreur interne du serveur",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    // The field is cleared after any parsed reply, whether it succeeded or not.
                    ctx.runOnUiThread(new Runnable() {
                        public void run() {
                            cardCode.setText("");
                        }
                    });
                } catch (JSONException e) {
                    // Parse failure: the field is cleared, a toast is shown, and the raw body is
                    // fetched a second time from the same URL to log it.
                    e.printStackTrace();
                    ctx.runOnUiThread(new Runnable() {
                        public void run() {
                            cardCode.setText("");
                        }
                    });
                    ctx.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ctx, "Erreur d'application :",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e(LOG, "########################### ERREUR PARSInG JSON ########################");
                    Log.e(LOG, "###########################  JSON STRING : " + jParser.getstringOFromUrl(Conf_url)+"########################");
                    // the recharge code is left out of the logged request
                    Log.e(LOG, "###########################  Req : " + Conf_url.substring(0, Conf_url.indexOf("&rechargeCode=")) +"########################");
                }
            } else {
                ctx.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            ctx.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * The spinner is shown on the UI thread before CardCodeSender runs. It is dismissed after
     * CardCodeSender returns, whatever the outcome, since doInBackground always returns "OK".
     */
    public void AsyncCardCodeSender(final Activity ctx) {
        // Local task class. context is the Activity passed in, used to build the spinner, which
        // needs an Activity context to show a window.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context ctx) {
                context = ctx;
            }

            @Override
            protected String doInBackground(String... params) {
                // Runs on the worker thread. The returned "OK" is ignored apart from triggering
                // onPostExecute.
                CardCodeSender(ctx);
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                // A new spinner is built for each send, and this field holds the current one for
                // onPostExecute to close.
                dialogWait = new ProgressDialog(context);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected void onPostExecute(String json) {
                dialogWait.dismiss();
            }
        }

        // Each valid Yes click starts a separate task.
        new GetDataJSON(ctx).execute();
    }
    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception cannot occur
     * in practice and is rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    public static boolean isReachableByTcp(String host, int port, int timeOut)
    {
        try {
            Socket soc = new Socket();
            // An unresolved name makes connect throw UnknownHostException, an IOException, so it
            // also returns false.
            soc.connect(new InetSocketAddress(host.replaceFirst("^https?://", ""), port), timeOut);
            soc.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
    public void onReset(int result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Ctx);
        switch (result) {
            case (10): {
                // Called from onCreate, already on the UI thread, so runOnUiThread runs the toast
                // at once.
                Ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Ctx,"Problème de réinitialisation\nVous devez contacter le support pour plus de détails", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }
            case (20): {
                Ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Ctx,"Vous devez contacter le support pour une nouvelle configuration", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }

            default: {
                break;
            }
        }
    }
    /**
     * Used only in the log line of CardCodeSender.
     */
    public String hashId() {
        return Utilitaire.hashId(Ctx);
    }

    /**
     * Dialog's default back handling closes only cancelable dialogs, so with setCancelable(false)
     * back does nothing here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
