/*
 * Sends a signup confirmation carrying the OTP code, username, id type, a base64 image and a
 * device value from Utilitaire.hashId to the confirmation endpoint. The OK button is disabled and
 * shows a waiting text while the request runs, and is re-enabled afterwards. Both dialogs are
 * dismissed only when the server reports OK; any other outcome leaves them open and shows an error
 * toast.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.tools.Connection;

public class SendOtpImagesTask extends AsyncTask<String ,Void,String> {

    Activity context ;
    String username, imageBase64 , otp , idType ;
    Button buttonOk ;
    AlertDialog alertDialog ;
    Dialog dialog;

    public SendOtpImagesTask(Activity context,Dialog dialog, AlertDialog alertDialog, String otp, String username, String imageBase64, Button buttonOk, String idType) {
        this.context = context;
        this.username = username;
        this.imageBase64 = imageBase64;
        this.dialog = dialog ;
        this.buttonOk = buttonOk ;
        this.otp = otp ;
        this.alertDialog = alertDialog ;
        this.idType=idType ;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Disabling the button blocks a second submission until onPostExecute re-enables it, on
        // success and on failure alike.
        buttonOk.setText("attendez...");
        buttonOk.setEnabled(false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        buttonOk.setEnabled(true);
        buttonOk.setText("OK");
        // doInBackground returns only "OK" or "ERROR", so the switch never receives null.
        switch (result){
            case "OK" :{

                dialog.dismiss();
                alertDialog.dismiss();
                break;
            }
            default:{
                Toast.makeText(context,"erreur inattendue",Toast.LENGTH_SHORT).show();
                break;
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {
        String urlGetAccount =  Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/signup/be3atli/confirmation";
        Log.d("signUpUrl_otp",urlGetAccount) ;
        Map<String, String> postParams = new HashMap<String, String>();
        // The imei field holds the Utilitaire.hashId value for this context.
        postParams.put("imei",Utilitaire.hashId(context) );
        postParams.put("username", username);
        postParams.put("code",otp);
        postParams.put("idType",idType) ;
        postParams.put("file",imageBase64);
        Log.d("username", username  );
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("accept","application/json");
        headers.put("Content-Type","application/json");
        headers.put("accept-encoding","gzip, deflate");
        headers.put("accept-language","en-US,en;q=0.8");
        // An HTTP probe with a 3000 ms timeout runs first; an unreachable host returns "ERROR"
        // without sending.
        boolean reachable = Utilitaire.isReachableByHttp(Utilitaire.host,Integer.valueOf(Utilitaire.port),3*1000);
        if (reachable) {
            try {
                Connection connect = new Connection();
                Map<String, String> result = connect.sendToServer(context,urlGetAccount,postParams,headers,true);
                // Any reply other than MSG equal to OK, and any exception from the call, falls
                // through to return "ERROR".
                if (result.get("MSG").equals("OK")) {
                    return "OK" ;
                }
            }catch (Exception error) {
              error. printStackTrace();
            }
        }
        return "ERROR" ;
    }
}
