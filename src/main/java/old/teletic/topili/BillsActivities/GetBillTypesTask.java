/*
 * Fetches the list of bill types once and stores it in GlobalVariables.billTypes. It sends an
 * authenticated GET, and the parsed TypeFacture array is later read by
 * GlobalVariables.getIdBillType. onPreExecute and onPostExecute do nothing beyond their superclass
 * calls, so callers learn nothing of the outcome from this task.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.TypeFacture;
import old.teletic.topili.tools.Connection;

public class GetBillTypesTask extends AsyncTask<String, Void, String> {

    Activity context;

    public GetBillTypesTask(Activity context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            final String url = Utilitaire.host + ":" +
                    Utilitaire.port +
                    "/"
                    + "oauth2_resource"
                    + "/facture/types?device=" + Utilitaire.hashId(context);
            HashMap<String, Object> body = new HashMap<>();
            String access_token = GlobalVariables.sessionJson.getAccessToken();
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", "Bearer " + access_token);
            headers.put("accept", "application/json");
            headers.put("Content-Type", "application/json");
            headers.put("accept-encoding", "gzip, deflate");
            headers.put("accept-language", "en-US,en;q=0.8");

            Connection connection = new Connection();
            Map<String, String> resultFromServer = connection.sendGetRequest(context, url, body, headers);
            Log.d("transactionPayload", resultFromServer.toString());

            if (resultFromServer.get("MSG").equals("NO_INTERNET") || resultFromServer.get("MSG").equals("CONNEXION_ABORT")) {


            } else {

                ObjectMapper objectMapper = new ObjectMapper();

                String content = resultFromServer.get("CONTENT");
                // This replaces the shared array that getIdBillType searches. After NO_INTERNET or
                // CONNEXION_ABORT the previous array stays in place, which at startup is the empty
                // one.
                GlobalVariables.billTypes = objectMapper.readValue(content.getBytes(), TypeFacture[].class);


            }


            return "OK";

        } catch (Exception e) {
            e.printStackTrace();
        }

        // null is returned only when an exception was caught. onPostExecute ignores the result in
        // every case.
        return null;

    }
}
