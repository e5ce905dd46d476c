/*
 * Fetches today's top-up totals and drives the TotalsDialog loader around the request.
 * doInBackground first posts setLoading(true, ...) to the UI thread, then sends an authenticated
 * GET to the day totals path with the device hash. When MSG is "OK" and CONTENT parses as a
 * TotalJson array, it replaces GlobalVariables.listOfTotals and hides the loader with a title
 * picked from the result. Each return path posts exactly one setLoading(false, ...) call.
 */
package old.teletic.topili.Tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.TotalJson;
import old.teletic.topili.TopupActivities.TotalsDialog;
import old.teletic.topili.tools.Connection;

public class GetTotalsTask extends AsyncTask<String, Void, String> {

    private Activity activity;

    public GetTotalsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // doInBackground runs off the UI thread, so the dialog's loader is switched on by posting
        // to the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TotalsDialog.setLoading(true, "attendez SVP ...");
            }
        });

        String addr = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/oauth2_resource/transaction/topupDayTotals";

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("device", Utilitaire.hashId(activity));

        Map<String, String> header = new HashMap<String, String>();
        header.put("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());
        header.put("accept", "application/json");

        Connection connection = new Connection();
        Map<String, String> map = connection.sendGetRequest(activity, addr, queryParams, header);
        Log.d("----toDay totals", "" + map.get("CONTENT"));
        if ("OK".equals(map.get("MSG"))) {

            ObjectMapper mapper = new ObjectMapper();
            try {
                TotalJson[] totalJsons = mapper.readValue(map.get("CONTENT").getBytes(), TotalJson[].class);
                // Cleared only after the parse succeeds, so an error keeps the previous totals.
                GlobalVariables.listOfTotals.clear();
                GlobalVariables.listOfTotals.addAll(Arrays.asList(totalJsons));
                // Declared final so the anonymous Runnable can capture it. An empty array, as in a
                // reply of [], selects the no-activity title; one or more totals select the
                // day-totals title.
                final String title;
                if (totalJsons.length == 0) {
                    title = "Pas d'activité aujord'hui";
                } else {
                    title = "totaux de la journée";
                }
                // change loader visibility
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TotalsDialog.setLoading(false, title);
                    }
                });
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Reached when MSG is not "OK" (none with no network) or when parsing throws. The loader is hidden with a generic
        // error title.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TotalsDialog.setLoading(false, "Erreur inconnue :(");
            }
        });
        return "ERROR";
    }
}
