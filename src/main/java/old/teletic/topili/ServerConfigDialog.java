/*
 * Lets the user enter two host and port pairs and stores them once a probe reaches at least one of
 * them. onCreate fills the four fields from the Utilitaire statics, and it must run first because
 * it assigns the static field layouts that the other methods use. A click on the yes button
 * validates the fields in order, then CheckHostInfo starts a background task that probes both
 * hosts one after the other. The task creates or updates configuration row 1, sets the Utilitaire
 * host and port statics, and writes SharedPreference. Back on the UI thread, it either closes the
 * dialog or marks every field with an error.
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
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.SharedPreference;
import old.teletic.topili.model.configuration;

/**
 * Setup dialog for the two server endpoints. Both host and port pairs are required, and they are
 * saved only when at least one of them answers an HTTP probe.
 */
public class ServerConfigDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Activity used for the database, toasts, starting LoginActivity, the permission request and
     * runOnUiThread.
     */
    public Activity Ctx;
    public Dialog d;
    public Button yes, cancel;
    public Button buttonHelp;
    /**
     * These are static so the local task class can reach them through the class name; each
     * onCreate replaces them, so a task always writes to the most recently created dialog's
     * fields.
     */
    static TextInputLayout hostAddress,hostAddress2;
    static TextInputLayout hostPort,hostPort2;

    public TextView tv;
    public String title;
    public String value;
    ProgressDialog dialogWait;
    /**
     * Set by the task: true when at least one host answered, false when neither did.
     */
    static boolean serverConnection;
    SharedPreferences perfs;
    SharedPreferences.Editor editor;
    Switch signSwitch;
    /**
     * Results of the latest probes, written on the background thread and read in onPostExecute to
     * pick between dismissing and flagging errors.
     */
    private static boolean statusHost1,statusHost2;
    /**
     * Each flag is true only while its own host is being probed.
     */
    private static boolean isChekingHost1, isChekingHost2;

    public ServerConfigDialog(Activity a, String title, String value) {
        super(a);
        this.Ctx = a;
        this.title = title;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Touching outside the dialog does not close it, and the back key goes through
        // onBackPressed below.
        setCancelable(false);
        setContentView(R.layout.costum_config);
        perfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = perfs.edit();


        // The stored "reset" code defaults to 0, which shows nothing; only 20 and 10 show a
        // message.
        onReset(perfs.getInt("reset", 0));
        // The result is not used here, and the dialog builds its views whether or not the
        // permission is granted.
        reqPermission();

        hostAddress = (TextInputLayout) findViewById(R.id.hostAddress);
        // Prefilled from the same statics that a successful check overwrites, so the form reopens
        // with the last saved values.
        hostAddress.getEditText().setText(Utilitaire.host1);
        hostPort = (TextInputLayout) findViewById(R.id.hostPort);
        hostPort.getEditText().setText(Utilitaire.port1);

        hostAddress2 = (TextInputLayout) findViewById(R.id.hostAddress2);
        hostAddress2.getEditText().setText(Utilitaire.host2);
        hostPort2 = (TextInputLayout) findViewById(R.id.hostPort2);
        hostAddress2.getEditText().setText(Utilitaire.host2);
        hostPort2.getEditText().setText(Utilitaire.port2);


        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btn_no);
        cancel.setOnClickListener(this);
        buttonHelp = (Button) findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);

        signSwitch = (Switch) findViewById(R.id.signSwitch);
        // Starts unchecked on each creation; its listener only logs the new state.
        signSwitch.setChecked(false);

        signSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("switch:", isChecked + "");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Errors are cleared on every click so that a message from an earlier attempt does not
        // stay on screen.
        hostAddress.setError(null);
        hostPort.setError(null);
        hostAddress2.setError(null);
        hostPort2.setError(null);

        switch (v.getId()) {
            case R.id.btn_no:
                // Leaving is allowed only once a configuration row exists; otherwise a toast asks
                // for at least one server.
                DatabaseHelper db = new DatabaseHelper(Ctx);
                if (db.There_is_configuration() == 0) {
                    Toast.makeText(Ctx, "vous devez spécifier au moins un serveur", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Ctx, LoginActivity.class);
                    Ctx.startActivity(intent);
                    dismiss();
                }
                break;
            case R.id.btn_yes:
                // Only the first empty field gets an error and focus. For example, if host 1 and
                // port 2 are both empty, only host 1 is flagged.
                if (hostAddress.getEditText().getText().toString().equals("")) {
                    hostAddress.setError("Vérifiez votre addresse hote");
                    hostAddress.requestFocus();
                } else if (hostPort.getEditText().getText().toString().equals("")) {
                    hostPort.setError("Vérifiez votre port");
                    hostPort.requestFocus();
                } else if (hostAddress2.getEditText().getText().toString().equals("")) {
                    hostAddress2.setError("Vérifiez votre addresse hote");
                    hostAddress2.requestFocus();
                } else if (hostPort2.getEditText().getText().toString().equals("")) {
                    hostPort2.setError("Vérifiez votre port");
                    hostPort2.requestFocus();
                } else {
                    // The text is passed unchanged. A port that is not a decimal int makes
                    // Integer.parseInt throw later, inside doInBackground.
                    CheckHostInfo(Ctx,
                            hostAddress.getEditText().getText().toString(),
                            hostPort.getEditText().getText().toString(),
                            hostAddress2.getEditText().getText().toString(),
                            hostPort2.getEditText().getText().toString()
                            );
                }
                break;
            case R.id.buttonHelp:
                // The message ends with hashId() in quotes, so support can identify this device.
                final InformationDialog helpDialog = new InformationDialog(getContext());
                helpDialog.CustomDialog(Ctx, "INFO", "si vous auriez un problème, n'hésitez pas de contacter notre support sur:" +
                        "\n(1): 0555.00.00.01\n(2): 0555.00.00.02\n(3): 0555.00.00.03\n et fournir l'ID suivant:" +
                        "\n'" + hashId()+"'", InformationDialog.SUCCESS_DIALOG);

                helpDialog.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helpDialog.dismiss();
                    }
                });
                helpDialog.show();
                break;

            default:
                break;
        }
    }


    /**
     * Installs a filter that accepts only a growing dotted IPv4 address while it is being typed.
     * Any filters already on the field are replaced.
     */
    public void inputFiltre(EditText etxtFromAlamat) {

        // Set Ip address filter to edit text
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                //If a new character (as opposed to a deletion) has been detected
                if (end > start) {
                    //Get the potential candidate string
                    String destTxt = dest.toString();
                    // Builds the text as it would be after the edit. For example, dest "192.16"
                    // with "8" typed at the end gives "192.168".
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    //Check it against a regex for xxx.xxx.xxx.xxx and reject if it doesn't match
                    if (!resultingTxt.matches("^\\d{1,3}(\\." +
                            "(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                        // An empty result discards the typed characters and leaves the field as it
                        // was.
                        return "";

                        //If it does validate, make sure no part is above 255
                    } else {
                        // Split drops a trailing empty piece, so "192." yields ["192"]. The regex
                        // allows at most three digits per part, so valueOf cannot overflow. For
                        // example, "256.1" is rejected.
                        String[] splits = resultingTxt.split("\\.");
                        for (int i = 0; i < splits.length; i++) {
                            if (Integer.valueOf(splits[i]) > 255) {
                                return "";
                            }
                        }
                    }
                }

                // Null keeps the edit exactly as typed.
                return null;
            }
        };

        etxtFromAlamat.setFilters(new InputFilter[]{filter});
    }


    /**
     * The probe runs asynchronously, so the value returned is the static flag as it stands when
     * execute() returns.
     */
    public boolean CheckHostInfo(final Activity ctx,
                                 final String hostAddress,
                                 final String hostPort,
                                 final String hostAddress2,
                                 final String hostPort2
    ) {

        // The local class uses the final parameters directly and is started with no arguments.
        class CheckHostsTask extends AsyncTask<String, Void, String> {
            Context context;

            public CheckHostsTask(Context context) {
                this.context = context;
            }

            /**
             * Runs on the UI thread before the probe: it clears the field errors and shows a
             * spinner that cannot be dismissed by touching outside it.
             */
            protected void onPreExecute() {
                ServerConfigDialog.hostAddress.setError(null);
                ServerConfigDialog.hostPort.setError(null);
                ServerConfigDialog.hostAddress2.setError(null);
                ServerConfigDialog.hostPort2.setError(null);

                dialogWait = new ProgressDialog(context);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez SVP!...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // The two probes run one after another, each with 10 * 1000 as its timeout, so
                // when both hosts fail the user waits for both timeouts.
                Log.d("hostAddress", hostAddress + " hostPort: " + hostPort);
                isChekingHost1 = true;
                statusHost1 = Utilitaire.isReachableByHttp(
                        hostAddress, Integer.parseInt(hostPort), 10 * 1000);
                isChekingHost1 = false;
                Log.d("hostAddress2", hostAddress2 + " hostPort2: " + hostPort2);
                isChekingHost2 = true;
                statusHost2 = Utilitaire.isReachableByHttp(
                        hostAddress2, Integer.parseInt(hostPort2), 10 * 1000);
                isChekingHost2 = false;

                final DatabaseHelper db = new DatabaseHelper(ctx);

                // The first run with a host that answers inserts row ID_CONF 1 with zeroed fields,
                // so the get_Configuration(1) below finds a row. Unverified hosts are not stored.
                if ((statusHost1 || statusHost2) && db.There_is_configuration() == 0) {
                    configuration conf = new configuration(hostAddress, hostAddress2, hostPort, hostPort2);
                    conf.setID_TPE(0);
                    conf.setID_COMMERCANT(0);
                    conf.setN_VERSION("0");
                    conf.setFirst_use(1);
                    conf.setLast_connecte("0");
                    conf.setCURRENT_SOLDE("0");
                    conf.setCURRENT_COMMISSION("0");
                    conf.setIdUser(0);
                    conf.setID_CONF(1);
                    db.Add_Configuration(conf);
                    db.close();
                    Log.d("configuration", "none: conf= " + conf + " id=" + conf.getID_CONF());
                } else {
                    Log.d("configuration", "exists");

                }

                // A row is fetched only when a host answered. Every branch below that dereferences
                // conf requires one status to be true, so the null case reaches only the final
                // else.
                configuration conf = (statusHost1 || statusHost2) ? db.get_Configuration(1) : null;

                Log.d("confg",""+conf);

                // Only the first host answered, so it becomes the active Utilitaire.host and port.
                if (statusHost1 && !statusHost2) {
                    conf.setIp1(hostAddress);
                    conf.setIp2(hostAddress2);
                    conf.setPort1(hostPort);
                    conf.setPort2(hostPort2);
                    db.update_Configuration(conf);

                    Utilitaire.host1 = Utilitaire.host = hostAddress;
                    Utilitaire.port1 = Utilitaire.port = hostPort;
                    Utilitaire.host2 = hostAddress2;
                    Utilitaire.port2 = hostPort2;

                    serverConnection = true;

                    Log.d("server", "1");

                }
                else if(!statusHost1 && statusHost2) {

                    // Only the second host answered. The active host and port point to it, while
                    // host1 and port1 keep the first entry so both pairs reappear in the form.
                    conf.setIp1(hostAddress);
                    conf.setIp2(hostAddress2);
                    conf.setPort1(hostPort);
                    conf.setPort2(hostPort2);
                    db.update_Configuration(conf);

                    Utilitaire.host1 = hostAddress;
                    Utilitaire.host = hostAddress2;

                    Utilitaire.port1 = hostPort;
                    Utilitaire.port = hostPort2;

                    Utilitaire.host2 = hostAddress2;
                    Utilitaire.port2 = hostPort2;

                    serverConnection = true;
                    Log.d("server", "2");
                }
                else if(statusHost1 && statusHost2) {
                    // Both hosts answered, and the first one is chosen as active.
                    conf.setIp1(hostAddress);
                    conf.setIp2(hostAddress2);
                    conf.setPort1(hostPort);
                    conf.setPort2(hostPort2);
                    db.update_Configuration(conf);
                    Utilitaire.host = Utilitaire.host1 = hostAddress;
                    Utilitaire.port = Utilitaire.port1 = hostPort;
                    Utilitaire.host2 = hostAddress2;
                    Utilitaire.port2 = hostPort2;

                    serverConnection = true;
                    Log.d("server", "both");
                }

                else {
                    // Neither host answered, so nothing is stored and the Utilitaire values are
                    // left unchanged.
                    serverConnection = false;
                    Log.d("server", "none");

                }


                // The preferences receive the same four values as the database row, but only after
                // a successful probe.
                if (statusHost1 || statusHost2){

                    SharedPreference sharedPreference = new SharedPreference(context);
                    sharedPreference.setHost1(hostAddress);
                    sharedPreference.setHost2(hostAddress2);
                    sharedPreference.setPort1(hostPort);
                    sharedPreference.setPort2(hostPort2);
                }


                    db.close();
                return "OK";
            }


            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread. The dismiss() call closes the configuration dialog
                // itself, not the spinner.
                dialogWait.dismiss();
                if (statusHost1 || statusHost2) {
                    Log.d("AppDebug", Utilitaire.host + ":" + Utilitaire.port);
                    dismiss();
                }

                else {
                    // All four fields are marked because the probe cannot tell which value is
                    // wrong.
                    ServerConfigDialog.hostAddress.setError("à vérifier");
                    ServerConfigDialog.hostPort.setError("à vérifier");
                    ServerConfigDialog.hostAddress2.setError("à vérifier");
                    ServerConfigDialog.hostPort2.setError("à vérifier");
                }

            }
        }
        new CheckHostsTask(ctx).execute(

        );
        return serverConnection;
    }

    /**
     * Can be called from any thread because the toast is posted through runOnUiThread. Codes other
     * than 20 and 10 show nothing.
     */
    public void onReset(final int resultCode) {
        new AlertDialog.Builder(Ctx);
        Ctx.runOnUiThread(new Runnable() {
            public void run() {
                if (resultCode == 20) {
                    Toast.makeText(Ctx,
                            "Vous devez contacter le support pour une nouvelle configuration", Toast.LENGTH_LONG).show();
                } else if (resultCode == 10) {
                    Toast.makeText(Ctx,
                            "Problème de réinitialisation\nVous devez contacter le support pour plus de détails"
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Gives Utilitaire.hashId the activity context and returns its result unchanged; the help
     * dialog displays this value.
     */
    public String hashId() {
        return Utilitaire.hashId(Ctx);
    }

    /**
     * setCancelable(false) makes the default back handling do nothing, so dismiss() is called
     * explicitly to close the dialog. Like Annuler, it is refused while no configuration exists.
     */
    @Override
    public void onBackPressed() {
        // With no configuration, back behaves like the cancel button, which only shows the toast
        // and keeps the dialog open.
        if (new DatabaseHelper(Ctx).There_is_configuration() == 0) {
            cancel.performClick();
            return;
        }
        dismiss();
        super.onBackPressed();
    }

    /**
     * Both branches make the same request with code 1, so the answer goes to the hosting
     * activity's onRequestPermissionsResult.
     */
    private boolean reqPermission() {
        if (ContextCompat.checkSelfPermission(Ctx,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Ctx,
                    Manifest.permission.READ_PHONE_STATE)) {

                // No explanation is shown, the permission is requested again.
                ActivityCompat.requestPermissions(Ctx,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(Ctx,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
            // False means a request was just issued, not that it was refused.
            return false;
        } else {
            // Permission has already been granted
            return true;
        }
    }
}
