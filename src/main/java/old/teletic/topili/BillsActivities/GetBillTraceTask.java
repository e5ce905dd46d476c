/*
 * Loads the change history of one bill and shows it under a title view. onPreExecute makes the
 * title visible, and doInBackground fetches the history for idBill with the session bearer token.
 * It parses the reply into BillTrace objects, stores them in the adapter's traces field and asks
 * for a refresh. onPostExecute sets the title text from the result and refreshes the list once
 * more. The context must be an Activity, because it is cast both for the device id and for
 * runOnUiThread.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.Connection;

class GetBillTraceTask extends AsyncTask<String, Void, String> {
    Context context;
    BillTraceAdapter adapter;
    Integer idBill;
    TextView title;

    public GetBillTraceTask(Context context, Integer idBill, BillTraceAdapter adapter, TextView title) {
        this.context = context;
        this.idBill = idBill;
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The title is shown before the request starts, so its old text stays visible until
        // onPostExecute replaces it.
        title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // doInBackground only ever returns "OK" or "ERROR", so the switch never gets null. "OK"
        // also covers NO_INTERNET and CONNEXION_ABORT, where the traces are left unchanged.
        switch (result) {
            case "OK":
                title.setText("traces");
                break;

            default:
                title.setText("erreur inconnue");

        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });


    }


    @Override
    protected String doInBackground(String... params) {
        try {
            // idBill is concatenated as text, so 42 gives ".../facture/getHistory/42?device=..."
            // and a null idBill gives "null" in the path.
            final String url = Utilitaire.host + ":" +
                    Utilitaire.port +
                    "/"
                    + "oauth2_resource"
                    + "/facture/getHistory/" + idBill + "?device=" + Utilitaire.hashId((Activity) context);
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
                    // The parsed array replaces the adapter's traces field outright rather than
                    // being appended. A reply that is not a JSON array throws, and the method
                    // returns "ERROR".
                    adapter.traces = objectMapper.readValue(content.getBytes(), BillTrace[].class);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

            }

            return "OK";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "ERROR";

    }
}
