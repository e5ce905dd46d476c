/*
 * Downloads the list of ads for a screen from the server, cycles through it, and posts view and
 * click statistics back. getAD advances a caller-owned one-element index: -1 triggers a fresh
 * download into the shared GlobalVariables.adsToShow and sets the index to 0; any other value
 * moves to the next ad and wraps to 0 after the last. Statistics are written by hand as a JSON
 * array and sent through the two-argument reportAdToServer, which both other overloads call. The
 * database-backed overload clears stored statistics only after the server answers OK.
 */
package old.teletic.topili.ads;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.Connection;

public class AdInteractionWithServer {

    /**
     * currentIndex is a one-element array so the caller sees the updated position: with three ads,
     * index 2 becomes 0 and index 0 becomes 1. Returns null when the download fails or any
     * exception is thrown.
     */
    public static AdResponse getAD(AdRequest adRequest, int[] currentIndex, int timeoutInSeconds) {
        AdResponse adResponse = null;
        try {
            String uri = adRequest.getUri();
            Log.d("getting image from", uri);
            System.out.println("getting image from" + uri);
            if (currentIndex[0] == -1) {

                if (!getAllAdsToShow(adRequest, timeoutInSeconds))
                    return null;
                else {
                    currentIndex[0] = 0;
                }
            } else {
                // If adsToShow is still null here, the exception is caught below and the method
                // returns null.
                if (GlobalVariables.adsToShow.length - 1 == currentIndex[0]) {
                    Log.d("currentindex reached ", currentIndex[0] + " = " + GlobalVariables.adsToShow.length);
                    currentIndex[0] = 0;
                } else
                    currentIndex[0]++;
            }

            Log.d("currentindex", currentIndex[0] + ", GlobalVariables.adsToShow: " + GlobalVariables.adsToShow.length);
            // An empty downloaded array leaves index 0 not below length 0, so no ad is picked and
            // null is returned.
            if (currentIndex[0] != -1 && GlobalVariables.adsToShow != null && GlobalVariables.adsToShow.length > currentIndex[0])
                adResponse = GlobalVariables.adsToShow[currentIndex[0]];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return adResponse;
    }

    private static boolean getAllAdsToShow(AdRequest adRequest, int timeoutInSeconds) {
        // The ad type and screen name form the path; the hashed device id is sent as the "device"
        // argument, and a bearer header is added only when a token is present.
        String url = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/pub/get/" + adRequest.getAdType() + "/" + adRequest.getCurrentActivity();
        Map<String, String> args = new HashMap<>();
        args.put("device", Utilitaire.hashId(adRequest.getActivity()));

        Map<String, String> headers = new HashMap<>();

        if (adRequest.getAuthToken() != null) {
            headers.put("authorization", "Bearer " + adRequest.getAuthToken());
        }
        headers.put("accept", "application/json");

        Connection connection = new Connection();
        Map<String, String> adResponseMap = connection.sendGetRequest(adRequest.getActivity(), url, args, headers, timeoutInSeconds);
        Log.d("ads info received", "" + adResponseMap.toString());

        // Only an MSG of "OK" leads to parsing; CONTENT must be a JSON array that Jackson can map
        // to AdResponse[].
        if (adResponseMap.get("MSG").equals("OK")) {
            ObjectMapper mapper = new ObjectMapper();
            AdResponse[] adResponses;

            try {
                adResponses = mapper.readValue(adResponseMap.get("CONTENT").getBytes(), AdResponse[].class);
                Log.d("ads number", adResponses.length + "" + adResponses.toString());

                // The shared array is replaced as a whole; if parsing fails, the previous array
                // stays and false is returned.
                GlobalVariables.adsToShow = adResponses;

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean reportAdToServer(Activity activity) {
        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        List<AdStatistics> listAdStatistics = databaseHelper.getAllAdStatistics();
        AdStatistics[] adStatistics = listAdStatistics.toArray(new AdStatistics[listAdStatistics.size()]);
        if (adStatistics.length > 0) {
            // Each entry is written with a trailing comma and the final ",]" is then replaced: two
            // stats give "[{...},{...},]", which becomes "[{...},{...}]".
            String clearJson = "[";

            for (AdStatistics as : adStatistics) {
                clearJson = clearJson + "{\"idPub\": " + as.getIdAd() + ",";
                clearJson = clearJson + "\"section\": \"" + as.getActivity() + "\",";
                clearJson = clearJson + "\"nbrClicks\": " + as.getClicks() + ",";
                clearJson = clearJson + "\"nbrVue\": " + as.getViews() + "},";
            }
            clearJson += "]";
            clearJson = clearJson.replace(",]", "]");
            // Counters are reset only after a successful upload, so a failed send keeps them for
            // the next attempt. With no stored stats, true is returned without any request.
            if (reportAdToServer(activity, clearJson)) {
                databaseHelper.resetAdStats();
                return true;
            } else
                return false;
        } else return true;
    }

    public static boolean reportAdToServer(Activity activity, String clearJson) {

        // The device id travels in the query string while the statistics go in the JSON body.
        String url = Utilitaire.host + ":" + Utilitaire.port + "/oauth2_resource/pub/pub/stats/?device="
                + Utilitaire.hashId(activity);
        Map<String, String> fields = new HashMap<>();

        Map<String, String> headers = new HashMap<>();
        // Reads the current session directly, so GlobalVariables.sessionJson must be set before
        // this is called.
        if (GlobalVariables.sessionJson.getAccessToken() != null) {
            headers.put("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());
        }
        headers.put("accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("accept-encoding", "gzip, deflate");
        headers.put("accept-language", "en-US,en;q=0.8");

        Log.d("clearJson", clearJson);
        Connection connection = new Connection();
        Map<String, String> response = connection.sendToServer(activity, url, fields, headers, true, clearJson);

        if (response.get("MSG").equals("OK")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same serialization as the database overload, but every entry gets the given screen name, and
     * no stored counters are read or reset.
     */
    public static boolean reportAdToServer(Activity activity, AD[] adStatistics, String activityName) {

        if (adStatistics.length > 0) {
            String clearJson = "[";

            for (AD as : adStatistics) {
                clearJson = clearJson + "{\"idPub\": " + as.getIdAd() + ",";
                clearJson = clearJson + "\"section\": \"" + activityName + "\",";
                clearJson = clearJson + "\"nbrClicks\": " + as.getClicks() + ",";
                clearJson = clearJson + "\"nbrVue\": " + as.getViews() + "},";
            }
            clearJson += "]";
            clearJson = clearJson.replace(",]", "]");
            if (reportAdToServer(activity, clearJson))
                return true;
            else
                return false;
        } else return true;

    }


}
