/*
 * Loads the offer price list from the server and shows it in the caller's adapter. doInBackground
 * sends an authenticated GET with the device hash and Bearer token, parses CONTENT into an
 * OfferPriceItem array and stores it in GlobalVariables.listOfPrices. onPostExecute then runs on
 * the UI thread. It stops the caller's swipe spinner in every case and, only on "OK", points the
 * adapter at a list view of the stored array before redrawing.
 */
package old.teletic.topili.Tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.OfferPriceItem;
import old.teletic.topili.TopupActivities.OfferPriceAdapter;
import old.teletic.topili.tools.Connection;

public class GetOfferPricesTask extends AsyncTask<String, Void, String> {

    private Activity activity;
    /**
     * The spinner and adapter belong to the calling screen; this task only ends the refresh and
     * feeds the adapter.
     */
    SwipeRefreshLayout swipeOfferPrices;
    OfferPriceAdapter offerPriceAdapter;
    public GetOfferPricesTask(Activity activity, SwipeRefreshLayout swipeOfferPrices, OfferPriceAdapter offerPriceAdapter) {
        this.activity = activity;
        this.swipeOfferPrices = swipeOfferPrices;
        this.offerPriceAdapter = offerPriceAdapter;
    }

    @Override
    protected String doInBackground(String... params) {
        String address = Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/price/list";
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("device", Utilitaire.hashId(activity));

        Map<String, String> header = new HashMap<String, String>();
        header.put("authorization","Bearer "+GlobalVariables.sessionJson.getAccessToken());
        header.put("accept","application/json");

        Connection connection = new Connection();
        Map<String, String> map = connection.sendGetRequest(activity, address, queryParams, header);
        // Only an "OK" MSG is parsed. Any other value, or none (no network), falls through to
        // "ERROR" without touching the stored prices.
        if ("OK".equals(map.get("MSG"))) {
            ObjectMapper mapper = new ObjectMapper();
            OfferPriceItem[] offerPriceItems;
            try {
                offerPriceItems = mapper.readValue(map.get("CONTENT").getBytes(), OfferPriceItem[].class);
                // Replaced only after a successful parse; if parsing throws, the previous prices
                // stay in place.
                GlobalVariables.listOfPrices = offerPriceItems;
                Log.d("prices", offerPriceItems.toString());
                // The adapter's list is swapped in onPostExecute, on the UI thread, right before
                // notifyDataSetChanged. The search filter reads listOfPrices, not this list.
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "ERROR";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Stopped before the result check so that a failed request also ends the refresh
        // animation.
        swipeOfferPrices.setRefreshing(false);
        // Arrays.asList yields a fixed-size list backed by the stored array; the adapter only
        // reads it. notifyDataSetChanged also runs on failure, redrawing the rows the adapter
        // already had.
        if (result.equals("OK")) offerPriceAdapter.updateItems(Arrays.asList(GlobalVariables.listOfPrices));
        offerPriceAdapter.notifyDataSetChanged();
    }
}
