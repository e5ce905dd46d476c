/*
 * Shows the user's bill history page by page and filters it locally by provider type and search
 * text. RefreshHistoryTask fetches a page at startIndex of size count, then on the UI thread
 * replaces or extends the static initialResult and pushes a filtered copy into the adapter.
 * onResume and pull-to-refresh set startIndex back to 0 to reload from the first page; scrolling
 * to the bottom requests the next one. The spinner and search box never call the server: they
 * refilter initialResult, which holds every bill loaded so far.
 */
package old.teletic.topili.BillsActivities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.BillHistoryItem;
import old.teletic.topili.tools.Connection;

public class BillHistory extends AppCompatActivity {

    SwipeRefreshLayout swipeBillContainer;
    Spinner spinner;
    EditText search;

    ListView billsList;
    /**
     * Replaced on each creation in initComponents; the task and both filter listeners push data
     * into whichever adapter is current.
     */
    static BillsAdapter billsAdapter;
    /**
     * Unfiltered bills loaded so far; the adapter only ever gets filtered copies built from it.
     */
    static ArrayList<BillHistoryItem> initialResult = new ArrayList<BillHistoryItem>();

    //Load bills parameters
    public static int startIndex = 0;
    /**
     * Page size in the URL; with startIndex 0 the request path ends in "/vendorHistory/0/10".
     */
    public static int count = 10;

    /**
     * Set in doInBackground and cleared in onPostExecute. While it is true, a new task for a next
     * page returns without requesting; a load from the first page (refresh or resume) still runs.
     */
    static boolean isUpdating = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first page is loaded here.
        startIndex = 0;
        updateHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);

        initComponents();
        registerForContextMenu(billsList);

        // "Tous" means no type filter, since searchForTextInList turns it into an empty string.
        String[] spinnerElements = {
                "Tous",
                "SONELGAZ",
                "ALGERIE TELECOM",
                "SEAAL",
                "Alg\u00e9rie des eaux"
        };
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(BillHistory.this, R.layout.custom_spinner, spinnerElements);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        swipeBillContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                updateHistory();
            }
        });
    }

    private void updateHistory() {
        new RefreshHistoryTask().execute();
    }

    private void initComponents() {
        search = (EditText) findViewById(R.id.searchEdit);
        spinner = (Spinner) findViewById(R.id.searchSpin);
        swipeBillContainer = (SwipeRefreshLayout) findViewById(R.id.swipeBillContainer);

        billsList = (ListView) findViewById(R.id.billsList);
        // A history opened anew shows none of an earlier one's bills before its first page lands.
        initialResult.clear();
        ArrayList<BillHistoryItem> result = new ArrayList<BillHistoryItem>();
        billsAdapter = new BillsAdapter(result, BillHistory.this);
        billsList.setAdapter(billsAdapter);

        billsList.setOnScrollListener(onBillHistoryScrollListener());

        // Filtering always starts again from initialResult, so narrowing and then widening the
        // type brings rows back.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String billType = spinner.getSelectedItem().toString();
                String searchText = search.getText().toString();

                searchForTextInList(billType, searchText);
                billsAdapter.updateData(searchForTextInList(billType, searchText));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only afterTextChanged acts; each edit refilters with the current spinner type.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String billType = spinner.getSelectedItem().toString();
                String searchText = search.getText().toString();

                searchForTextInList(billType, searchText);
                billsAdapter.updateData(searchForTextInList(billType, searchText));
            }
         });
    }

    /**
     * Builds one lowercased string per bill from its type name, contact, ids, number, client
     * number and creation date, and keeps the bill if that string contains both the text and the
     * type. The type is matched anywhere in the joined string, not only in the type name. Example:
     * type "SEAAL" and text "55" keep a bill whose joined string holds both "seaal" and "55".
     */
    private ArrayList<BillHistoryItem> searchForTextInList(String spin, String text) {
        ArrayList<BillHistoryItem> billHistoryItems = new ArrayList<BillHistoryItem>();
        billHistoryItems.addAll(initialResult);

        // An empty string is contained in every string, so "Tous" and an empty search box each
        // match all bills.
        if(spin.equalsIgnoreCase("tous"))
            spin = "";

        ArrayList<BillHistoryItem> result = new ArrayList<BillHistoryItem>();
        for(int i = 0; i < billHistoryItems.size(); i++) {
            // Java string concatenation turns a null field into "null", so such a field still
            // joins the text.
            String chain = (
                    billHistoryItems.get(i).getTypeFacture().getNomTypeFacture() +
                    billHistoryItems.get(i).getContactClient() +
                    billHistoryItems.get(i).getIdFacture() +
                    billHistoryItems.get(i).getNumFacture() +
                    billHistoryItems.get(i).getNumClient() +
                    billHistoryItems.get(i).getDateCreation()
            ).toLowerCase();

            Log.d("searching", text +" - "+ chain);

            if (chain.contains(text.toLowerCase()) && chain.contains(spin.toLowerCase()))
                result.add(billHistoryItems.get(i));
        }

        return result;
    }

    /**
     * Holds the lastItem value that last triggered a load. Repeated scroll callbacks at the bottom
     * are ignored until the list grows. For example, with 10 rows the first hit at 10 loads, and
     * nothing more loads until there are 20. Starting at 0 keeps an empty list from triggering a
     * load; it goes back to 0 when the first page is loaded again.
     */
    private int preLastBill;
    public AbsListView.OnScrollListener onBillHistoryScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the last item is reached
                int lastItem = firstVisibleItem + visibleItemCount;
                Log.d("--- lastItem", lastItem +" totalItemCount: "+ totalItemCount);
                if (lastItem == totalItemCount)
                    if (preLastBill != lastItem) { //to avoid duplicate calls for last page
                        Log.d("Last", "+++ Last bill in history");
                        preLastBill = lastItem;
                        new RefreshHistoryTask().execute();
                    }
            }
        };
    }

    public class RefreshHistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after every task, whatever doInBackground returned, so the
            // refresh indicator always stops.
            isUpdating = false;

            swipeBillContainer.setRefreshing(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if(!isUpdating || startIndex == 0) {
                    isUpdating = true;
                    // A refresh or resume may set startIndex back to 0 before this page lands.
                    final int offset = startIndex;

                    // Offset and count form the path; the device hash goes in the query string.
                    String urlFacture = Utilitaire.host + ":" + Utilitaire.port +
                            "/oauth2_resource/facture/vendorHistory" + "/" +
                            offset + "/" +
                            count +
                            "?device=" + Utilitaire.hashId(BillHistory.this);

                    // Empty parameter map, since this is a GET with everything in the URL.
                    HashMap<String, String> datas = new HashMap<String, String>();
                    String token = GlobalVariables.sessionJson.getAccessToken();
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("authorization", "Bearer " + token);
                    headers.put("accept", "application/json");
                    headers.put("Content-Type", "application/json");
                    headers.put("accept-encoding", "gzip, deflate");
                    headers.put("accept-language", "en-US,en;q=0.8");

                    Connection con = new Connection();
                    Map<String, String> map = con.sendGetRequest(BillHistory.this.getApplicationContext(), urlFacture, datas, headers);
                    Log.d("transactionPayload", map.toString());

                    // Only these two failure messages skip parsing; any other response is parsed
                    // as a JSON array, and a parse failure reaches the catch and returns null.
                    if (!map.get("MSG").equals("NO_INTERNET") && !map.get("MSG").equals("CONNEXION_ABORT")) {
                        ObjectMapper mapper = new ObjectMapper();
                        final BillHistoryItem[] bills = mapper.readValue(map.get("CONTENT").getBytes(), BillHistoryItem[].class);

                        // The adapter and initialResult are changed only on the UI thread. An
                        // empty page leaves startIndex unchanged. A page asked before a refresh or
                        // resume belongs to the replaced list and is dropped. The adapter shows
                        // the loaded bills through the current search text and type.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(offset != startIndex)
                                    return;
                                // The first page replaces the list and resets preLastBill so the
                                // scroll guard counts again from an empty list.
                                if(startIndex == 0) {
                                    preLastBill = 0;
                                    initialResult.clear();
                                    initialResult.addAll(Arrays.<BillHistoryItem>asList(bills));
                                }
                                else {
                                    initialResult.addAll(Arrays.<BillHistoryItem>asList(bills));
                                }
                                billsAdapter.updateData(searchForTextInList(spinner.getSelectedItem().toString(), search.getText().toString()));
                                // Advances by the number of bills received: after a full page of
                                // 10 the next request starts at 10, and a short page of 4 after
                                // that moves it to 14.
                                startIndex += bills.length;
                            }
                        });
                    }

                    // "OK" is returned even when the server call failed and no data was applied.
                    return "OK";
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
