/*
 * Runs the bill search in the background and shows the matches in the bills list. onPreExecute
 * locks the button, and doInBackground sends an authenticated GET to the find endpoint with the
 * search term. It parses the JSON reply into BillHistoryItem objects and hands them to the adapter
 * on the UI thread. onPostExecute then unlocks the button. The access token comes from the shared
 * session in GlobalVariables, and the device id comes from Utilitaire.hashId.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.BillHistoryItem;
import old.teletic.topili.tools.Connection;

public class CheckBillsTask extends AsyncTask<String, Void, String> {

    Button buttonOk;
    Activity activity;
    BillsAdapter billsAdapter;
    String parameter;


    public CheckBillsTask(Activity activity, BillsAdapter billsAdapter, String parameter, Button okButton) {
        this.activity = activity;
        this.billsAdapter = billsAdapter;
        this.parameter = parameter;
        this.buttonOk = okButton;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The button stays disabled until onPostExecute re-enables it, so a second search cannot
        // start while one is running. The label is restored whatever the result is, null included.
        buttonOk.setText("en cours ...");
        buttonOk.setEnabled(false);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        buttonOk.setText("rechercher");
        buttonOk.setEnabled(true);
        if (result != null) {
            if (result.equals("OK")) {
            }
        }
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            final String url = Utilitaire.host + ":" +
                    Utilitaire.port +
                    "/"
                    + "oauth2_resource"
                    + "/facture/vendorHistory/0/10?device=" + Utilitaire.hashId(activity);
            // parameter is encoded as one path segment, so "/", "?" or "#" in it stay in the term.
            final String findUrl = Utilitaire.host + ":" +
                    Utilitaire.port +
                    "/"
                    + "oauth2_resource"
                    + "/facture/find/" + Uri.encode(parameter) + "?device=" + Utilitaire.hashId(activity);
            // The body map is passed empty to the GET helper. The bearer token is read from
            // GlobalVariables.sessionJson, so a session must be set before this task runs.
            HashMap<String, Object> body = new HashMap<>();
            String access_token = GlobalVariables.sessionJson.getAccessToken();
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", "Bearer " + access_token);
            headers.put("accept", "application/json");
            headers.put("Content-Type", "application/json");
            headers.put("accept-encoding", "gzip, deflate");
            headers.put("accept-language", "en-US,en;q=0.8");

            Connection connection = new Connection();
            Map<String, String> resultFromServer = connection.sendGetRequest(activity, findUrl, body, headers);
            Log.d("transactionPayload", resultFromServer.toString());

            // NO_INTERNET and CONNEXION_ABORT skip parsing and leave the list as it was, yet the
            // method still returns "OK". Only an exception, such as a missing "MSG" key or a reply
            // that is not a JSON array, leads to null.
            if (resultFromServer.get("MSG").equals("NO_INTERNET") || resultFromServer.get("MSG").equals("CONNEXION_ABORT")) {

            } else {

                ObjectMapper objectMapper = new ObjectMapper();

                String content = resultFromServer.get("CONTENT");
                // CONTENT must hold a JSON array. A reply of "[]" gives a zero-length array, which
                // is still passed to the adapter.
                final BillHistoryItem[] bills = objectMapper.readValue(content.getBytes(), BillHistoryItem[].class);

                // doInBackground runs on a worker thread, so the adapter update is posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        billsAdapter.updateData(bills);
                    }
                });


            }


            return "OK";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
}
