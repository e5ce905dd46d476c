/*
 * Cancels one bill on the server in the background and, on success, marks the list item as
 * cancelled in memory. doInBackground calls the cancel endpoint for the item's bill id with the
 * session's bearer token, and it yields "OK" only when the reply's MSG is OK. onPostExecute then
 * sets a new payment status on the item and refreshes the adapter that shows it.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.BillHistoryItem;
import old.teletic.topili.ModelsFromJson.EtatPayment;
import old.teletic.topili.tools.Connection;
import old.teletic.topili.tools.HTTP_process;

public class CancelBillTask  extends AsyncTask<String, Void, String> {
    Activity context;
    BillHistoryItem item;
    BillsAdapter adapter;
    AlertDialog confirmCancelBillDialog;

    public CancelBillTask(Activity context,BillHistoryItem billHistoryItem,BillsAdapter adapter,AlertDialog confirmCancelBillDialog){
        this.context=context;
        this.adapter=adapter;
        this.item=billHistoryItem;
        this.confirmCancelBillDialog=confirmCancelBillDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            switch (result) {
                case "OK":

                    // The status is replaced in memory only, with the name "Annulée" and id 1;
                    // item is the object held in the adapter's list, so the row shows the new
                    // status after the refresh.
                    EtatPayment paymentStatus= new EtatPayment();
                    paymentStatus.setNom("Annulée");
                    paymentStatus.setIdStatusFacture(1);
                    item.setEtatPayement(paymentStatus);

                    // Activity.runOnUiThread runs the refresh at once when it is called from the
                    // UI thread, which is where onPostExecute runs.
                    this.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });



                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... voids) {
        // Starts as "ERROR", so any exception or reply other than OK returns it, and onPostExecute
        // then does nothing.
        String result ="ERROR";

        try {

            // The bill id is part of the path, and the device query parameter comes from
            // Utilitaire.hashId.
            String getBillsUrl = Utilitaire.host+":"+ Utilitaire.port+"/oauth2_resource/facture/annuler/"+item.getIdFacture()+"?device="+Utilitaire.hashId(context);
            HashMap<String, String> params = new HashMap<>();
            String authToken = GlobalVariables.sessionJson.getAccessToken();

            Map<String, String> transactionHeaders = new HashMap<>();
            transactionHeaders.put("authorization", "Bearer " + authToken);
            transactionHeaders.put("accept", "application/json");
            transactionHeaders.put("Content-Type", "application/json");
            transactionHeaders.put("accept-encoding", "gzip, deflate");
            transactionHeaders.put("accept-language", "en-US,en;q=0.8");

            new HTTP_process();
            Connection connection=new Connection();
            connection.sendGetRequest(context,getBillsUrl,params,transactionHeaders);

            Map<String,String> responseMap=HTTP_process.sendDelete(getBillsUrl,params,transactionHeaders);

            Log.d("transactionPayload", responseMap.toString());
            // A missing MSG key throws; the catch handles it and the result stays "ERROR".
            if(responseMap.get("MSG").equals("OK")){
                result="OK";
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
