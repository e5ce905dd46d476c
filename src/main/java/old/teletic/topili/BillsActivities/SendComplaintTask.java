/*
 * Sends a complaint about one bill from a dialog and closes the dialog when the server answers.
 * onPreExecute locks the OK button. doInBackground posts the category, a cleaned phone number and
 * a description naming the bill id, using the session bearer token. onPostExecute always dismisses
 * the dialog and shows a toast of success or failure.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.Connection;

public class SendComplaintTask extends AsyncTask<String, Void, String> {

    Button buttonOk;
    Activity context;
    AlertDialog dialog;
    String idBillString;
    String phoneNumberString;
    String descriptionString;


    public SendComplaintTask(Activity context, Button buttonOk, AlertDialog dialog,
                             String idBillString, String phoneNumberString, String descriptionString) {

        this.context = context;
        this.buttonOk = buttonOk;
        this.dialog = dialog;
        this.idBillString = idBillString;
        this.phoneNumberString = phoneNumberString;
        this.descriptionString = descriptionString;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The button is never re-enabled here, because the dialog that holds it is dismissed on
        // every path.
        buttonOk.setText("en cours...");
        buttonOk.setEnabled(false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // doInBackground returns only "OK" or null, so the default branch cannot be reached in
            // practice. A null result falls to the else branch with the same error toast.
            switch (result) {
                case "OK":
                    dialog.dismiss();
                    Toast.makeText(context, "réclamation envoyée", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    dialog.dismiss();
                    Toast.makeText(context, "erreur inconnue", Toast.LENGTH_SHORT).show();

            }
        } else {
            dialog.dismiss();
            Toast.makeText(context, "erreur inconnue", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected String doInBackground(String... params) {
        final String url = Utilitaire.host + ":" +
                Utilitaire.port +
                "/"
                + "oauth2_resource"
                + "/facture/reclamation?device=" + Utilitaire.hashId(context);
        Log.d("signUpUrl_otp", url);

        Map<String, Object> body = new HashMap<>();
        body.put("category", "Facture");
        // Brackets, spaces and dashes are stripped, so "(021) 55-12 34" becomes "021551234".
        String phone = phoneNumberString.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
        // The bill id goes into the description text, not a separate field. Id "17" with text
        // "late" gives "id_facture: 17\nlate".
        String description = "id_facture: " + idBillString + "\n" + descriptionString;
        body.put("phoneNumber", phone);
        body.put("description", description);
        String access_token = GlobalVariables.sessionJson.getAccessToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + access_token);
        headers.put("accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("accept-encoding", "gzip, deflate");
        headers.put("accept-language", "en-US,en;q=0.8");

        try {
            Connection connection = new Connection();
            Map<String, String> resultFromServer = connection.sendToServer(context, url, body, headers, true);
            // Only a STATUS of exactly "200" counts as success. Any other status, or a missing key
            // that throws and is caught, returns null.
            if (resultFromServer.get("STATUS").equals("200")) {
                return "OK";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
