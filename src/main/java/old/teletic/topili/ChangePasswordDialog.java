/*
 * Shows a dialog with two forms: one changes the account password on the server, the other changes
 * a local confirmation code. The password form is checked on the UI thread, then handed to
 * ChangePasswordTask. That task probes the server, sends the old and new password with the first
 * stored session's bearer token, and parses the reply. On success it opens LoginActivity and
 * finishes the host activity. The code form is handled entirely in onClick against the local user
 * record, and it also toggles TopUp's static confirmation layout.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.ModelsFromJson.ChangePasswordJson;
import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.session;
import old.teletic.topili.model.user;
import old.teletic.topili.tools.Connection;

import org.json.JSONObject;

public class ChangePasswordDialog extends Dialog implements View.OnClickListener {

    public Button buttonYesPassword,buttonCancel,buttonYesCode;
    public TextView tv;
    public Dialog dialog;
    /**
     * Host activity. It is kept separately from the dialog's own context because the task needs
     * Activity methods: runOnUiThread, startActivity and finish.
     */
    public  Activity Ctx;
    public String value;
    public String title;
    public static  ArrayList array=new ArrayList();
    EditText oldPassword, newPassword , confirmNewPassword;
    EditText oldCode, newCode , confirmNewCode;
    CheckBox checkAlwaysAskForCode;
    ProgressDialog dialogWait;
    ArrayList<ArrayList<String>> ListeTuple ;
    public  JSONObject  json;
    SharedPreferences perfs;
    SharedPreferences.Editor editor;
    AlertDialog   alertDialog;
    public ChangePasswordDialog(Activity context) {
        super(context);
        this.Ctx=context;
    }

    /**
     * The window features are requested before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and the back key no longer cancel the dialog; onBackPressed below closes
        // it with an explicit dismiss instead.
        setCancelable(false);

        setContentView(R.layout.create_vc_costum_dialog);

        DatabaseHelper db = new DatabaseHelper(Ctx);
        // Vendor name and id are read from configuration row 1 and kept in the fields declared
        // further down.
        configuration configuration=db.get_Configuration(1);
        vendorName=configuration.getName_vendor();
        vendorId=String.valueOf(configuration.getID_COMMERCANT());

        db.close();

        oldPassword = (EditText) findViewById(R.id.currentPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        confirmNewPassword = (EditText) findViewById(R.id.confirmePassword);
        oldCode = (EditText) findViewById(R.id.currentCode);
        newCode = (EditText) findViewById(R.id.newCode);
        confirmNewCode = (EditText) findViewById(R.id.confirmeCode);
        checkAlwaysAskForCode = (CheckBox) findViewById(R.id.checkAlwaysAskForCode);

        checkAlwaysAskForCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // useCodeChecked always holds the opposite of the checkbox state.
                if(checkAlwaysAskForCode.isChecked()){
                    useCodeChecked=false;
                }else{
                    useCodeChecked=true;
                }
            }
        });

        buttonYesPassword = (Button) findViewById(R.id.btn_yes);
        buttonYesPassword.setOnClickListener(this);

        buttonYesCode = (Button) findViewById(R.id.btn_yes_code);
        buttonYesCode.setOnClickListener(this);

        buttonCancel = (Button) findViewById(R.id.btn_cancel);
        buttonCancel.setOnClickListener(this);
    }



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // The non-short-circuit | evaluates all three lengths, and any one under 4
                // characters shows the toast. For example, old "123" with new "4567" still fails.
                if(oldPassword.getText().toString().length()<4|
                        newPassword.getText().toString().length()<4|
                        confirmNewPassword.getText().toString().length()<4){
                    Toast.makeText( getContext(),"Veuillez vérifier vos informations (le code doit contenir 4 chiffres)", Toast.LENGTH_LONG).show();
                }else{
                    // Reusing the old password is tested before the confirmation match, so only
                    // newPassword gets an error in that case.
                    if(newPassword.getText().toString().equals(oldPassword.getText().toString())){
                        newPassword.setError("veuillez choisir un mot de passe différent!");
                    }else if(!newPassword.getText().toString().equals(confirmNewPassword.getText().toString())){
                        newPassword.setError("Les MDPs ne sont pas identiques!");
                        confirmNewPassword.setError("Les MDPs ne sont pas identiques!");
                    }else{
                        // The button is passed along so the background task can disable it and
                        // relabel it while the request runs.
                        changeUserPassword(oldPassword.getText().toString(), newPassword.getText().toString(),buttonYesPassword);
                    }
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_yes_code:
                // Only the match between the new code and its confirmation is checked here; the
                // current code is checked against the database below.
                if(!newCode.getText().toString().equals(confirmNewCode.getText().toString())){
                    newCode.setError("Les codes ne sont pas identiques!");
                    confirmNewCode.setError("Les codes ne sont pas identiques!");
                }else{
                    DatabaseHelper db = new DatabaseHelper(Ctx);
                    // The stored user with id 0 is the record whose code is compared exactly with
                    // the typed current code.
                    user usr=db.getUserByID(0);
                    Log.d("user","confirmation: "+usr.getCONFIRMATION_USR());
                    if(usr.getCODE().equals(oldCode.getText().toString())){
                        usr.setCODE(newCode.getText().toString());
                        // CONFIRMATION_USR is stored as 1 when the box is checked and 0 otherwise,
                        // in the same update as the new code.
                        usr.setCONFIRMATION_USR(checkAlwaysAskForCode.isChecked()?1:0);
                        db.update_user(usr);
                        Toast.makeText(Ctx,"code changé",Toast.LENGTH_SHORT).show();
                        // TopUp's static confirmation layout is updated right away, so the top-up
                        // screen follows the new setting without a reload. It is null until TopUp
                        // has been opened, and TopUp's onCreate then reads the stored setting.
                        if(TopUp.confirmationLayout != null && checkAlwaysAskForCode.isChecked()){
                            TopUp.confirmationLayout.setVisibility(View.VISIBLE);
                        }else if(TopUp.confirmationLayout != null){
                            TopUp.confirmationLayout.setVisibility(View.GONE);
                        }
                        dismiss();
                    }else{
                        // On a wrong current code the dialog stays open and nothing is written.
                        oldCode.setError("code erroné!");
                    }
                    // Closed after both outcomes, so the helper opened above is released whether
                    // the code matched or not.
                    db.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the most recent task. changeUserPassword replaces it on each submit.
     */
    ChangePasswordTask passwordTask;
    /**
     * vendorName and vendorId are filled from configuration row 1 in onCreate.
     */
    String vendorName, vendorId,myJSON;
    boolean useCodeChecked=false;
    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     */
    private void changeUserPassword(String oldPass, String newPass,Button yesButtonCaller) {
        passwordTask = new ChangePasswordTask(oldPass, newPass,Ctx,yesButtonCaller);
        passwordTask.execute();
    }


    /**
     * super.onBackPressed does not close a non-cancelable dialog, so dismiss() is what actually
     * closes it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


    /**
     * Runs the password change off the UI thread. It takes no execute arguments, and its result is
     * always null, so all feedback goes through runOnUiThread calls.
     */
    class ChangePasswordTask extends AsyncTask<String,Void,String> {
        String oldPassword, newPassword ;
        Activity context;
        Button yesBusston;
        public ChangePasswordTask(String oldPass,String newPass,Activity ctx, Button yes){
            context=ctx;
            oldPassword=oldPass;
            newPassword=newPass;
            yesBusston=yes;
        }
        @Override
        protected String  doInBackground(String... args){
            // An HTTP probe with a 10 s timeout runs before anything else. If the server is
            // unreachable, only a toast is shown and the button is left as it is.
            if(Utilitaire.isReachableByHttp(Utilitaire.host,Integer.valueOf(Utilitaire.port),10000)){
                // The button stays disabled while the request runs. The refusal, error and
                // connection-failure paths re-enable it; on success the activity finishes instead.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        yesBusston.setEnabled(false);
                        yesBusston.setText("en cours...");
                    }
                });

                ConnectionDetector conDetector=new ConnectionDetector(context);

                DatabaseHelper db=new DatabaseHelper(context);
                Connection requests=new Connection();

                configuration cfg=db.get_Configuration(1);
                // Only the first stored session's token is sent. With no sessions the header
                // becomes "Bearer " with an empty token.
                List<session> seesions=db.getAllSessions();
                db.close();
                String tok="";
                if(seesions.size()>0){
                    tok = seesions.get(0).getACCESS_TOKEN();
                }
                // The target is the current Utilitaire host and port, which
                // ConnectionDetector.Get_adresse_binder may have switched. The device hash is
                // appended as a query parameter.
                String finalUrl = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/user/changePWD?device="+Utilitaire.hashId(context);
                // The request body holds just the two passwords. The headers declare JSON in both
                // directions and carry the bearer token.
                Map params=new HashMap();
                params.put("oldPassword",oldPassword);
                params.put("newPassword",newPassword);

                Map headers=new HashMap();
                headers.put("authorization","Bearer "+tok);
                headers.put("accept","application/json");
                headers.put("Content-Type","application/json");
                headers.put("accept-encoding", "gzip, deflate");
                headers.put("accept-language", "en-US,en;q=0.8");

                Map finalResult = requests.sendToServer(context, finalUrl,params ,headers,true);
                Log.d("result from server",finalResult.toString());
                // Only responses whose MSG is neither NO_INTERNET nor CONNEXION_ABORT are parsed;
                // for those two values the button comes back with the no-connection toast.
                ObjectMapper mapper= new ObjectMapper();
                // json treatements when i have a response from server

                if(!((String) finalResult.get("MSG")).equals("NO_INTERNET")&&!((String) finalResult.get("MSG")).equals("CONNEXION_ABORT")){

                    try{
                        // The CONTENT string is mapped onto ChangePasswordJson. Any parsing
                        // failure, including missing content, lands in the catch and shows "Erreur
                        // inconnue".
                        final ChangePasswordJson changePasswordJson = mapper.readValue(((String) finalResult.get("CONTENT")).getBytes(), ChangePasswordJson.class);
                        // An id of 1 means the change was accepted. Any other id shows the
                        // server's own message and restores the button.
                        if (changePasswordJson.getId() == 1) {

                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, changePasswordJson.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });

                            // password changed: the user has to log in again
                            Intent intent = new Intent(context,LoginActivity.class);
                            context.startActivity(intent);

                            // Finishing the host activity removes it from the back stack, so the
                            // login screen replaces it.
                            context.finish();

                        }else{
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    yesBusston.setEnabled(true);
                                    yesBusston.setText("changer mdp");
                                    Toast.makeText(context, changePasswordJson.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }catch(Exception es){
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                yesBusston.setEnabled(true);
                                yesBusston.setText("changer mdp");
                                Toast.makeText(context, "Erreur inconnue", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }else{
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            yesBusston.setEnabled(true);
                            yesBusston.setText("changer mdp");
                            Toast.makeText(context, "Pas de connexion internet", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }else{
                // The unreachable branch uses the dialog's context for the toast, and it leaves
                // the button enabled because it was never disabled.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), "Pas de connexion internet", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return null;
        }
        /**
         * Runs on the UI thread before doInBackground. The qualified ChangePasswordDialog.this is
         * required because the task's String field newPassword hides the dialog's EditText of the
         * same name.
         */
        protected void onPreExecute(){
            ChangePasswordDialog.this.newPassword.setError(null);
            confirmNewPassword.setError(null);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String unit){
            super.onPostExecute(unit);
        }
    }


}
