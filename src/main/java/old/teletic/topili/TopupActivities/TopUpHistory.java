/*
 * Shows the account's topup and voucher history in two tabs, each filled page by page from the
 * server by an AsyncTask. Each task reads the first stored session token, sends a GET with a
 * device id, parses the JSON array with Jackson and adds the rows on the UI thread. A swipe
 * restarts a list from offset 0, and reaching the bottom of a list asks for the next page at the
 * offset counted so far. The loaded rows, offsets and tab flag live in static fields, so they
 * outlive one activity instance and are shared with the adapters. The status spinner and search
 * text narrow what is shown through searchForTextInList.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.TLDJson;
import old.teletic.topili.ModelsFromJson.TopupJson;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.model.session;
import old.teletic.topili.tools.Connection;

public class TopUpHistory extends Activity {

    TabHost host;
    Typeface font;
    /**
     * Replaced whenever a topup filter runs, so the load tasks notify whichever topup adapter was
     * set last.
     */
    public static Topup_history_Adapter topupHistoryAdapter;
    public static Voucher_history_Adapter voucherHistoryAdapter;
    ListView lv2;
    ListView topupListView;
    ListView voucherListView;
    EditText search;
    Spinner spinner;
    ViewGroup header;
    /**
     * Static, so loaded topups outlive the activity. onCreate creates it only when null, and
     * reloads when it is null, empty or flagged by isThereNewLocalItem.
     */
    public static List<TopupJson> topupListe;
    /**
     * Every voucher row loaded so far, unfiltered. Filtering works on a copy, and only
     * GetVoucherHistory.onPostExecute adds to or clears it.
     */
    public static List<TpeLoadingDetails> TLDList = new ArrayList<>();
    /**
     * Checked by GetVoucherHistory before any request; a first page (startIndex 0) sets it back to
     * false.
     */
    boolean allTLDsGrabbed = false;
    /**
     * When true, the next GetTopupHistory treats its page as a first page: it clears the list and
     * resets the offset. onCreate also starts a reload when it is set.
     */
    public static boolean isThereNewLocalItem =false;
    /**
     * Status labels offered in the spinner, and the values getStatusFromStatusInt returns.
     */
    public static String TAG_STATUS_SUCCES = "Validé";
    public static String TAG_STATUS_ECHEC = "Annulé";
    public static String TAG_STATUS_NONVALIDE = "En instance";
    public static String TAG_STATUS_TIMEOUT = "SANS REPONSE";
    public static String TAG_STATUS_ENCOURS = "EN COURS";
    DrawerLayout drawerLayout;
    SharedPreferences perf;
    SharedPreferences.Editor editor;
    public static SwipeRefreshLayout swipeContainerTopups;
    public static SwipeRefreshLayout swipeContainerVouchers;
    /**
     * Multiplied by 10 to give the count passed to the topup status search; both refresh methods
     * set it back to 1.
     */
    static int limitFactor =1;
    /**
     * Offsets of the next page to request. Each counts the rows received since the last first
     * page, e.g. two full pages of 10 give 20.
     */
    static int lastIndexTLDs = 0;
    static int lastIndexTopups = 0;
    /**
     * Picks the branch searchForTextInList filters; the tab listener keeps it in step with the
     * shown tab.
     */
    static boolean isTopupSelected =true;
    /**
     * The lastItem value at which a next page was last requested, so onScroll asks once per list
     * length; a swipe sets it back to 0.
     */
    private static int preLastTopup =0;
    private static int preLastVoucher =0;

    /**
     * Paints every tab grey with black text, then the current one white, so the colours reflect
     * the tab current at call time. Each tab indicator is cast to a LinearLayout whose child 1 is
     * a TextView; another indicator layout would throw ClassCastException.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) tabhost.getTabWidget().getChildAt(i);

            ImageView iv = (ImageView) ll.getChildAt(0);

            TextView tv = (TextView) ll.getChildAt(1);
            tv.setTextColor(Color.parseColor("#000000"));
        }

        for (int j = 0; j < tabhost.getTabWidget().getChildCount(); j++) {
            tabhost.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor("#d9d9d9")); // unselected
        }

        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
                .setBackgroundColor(Color.parseColor("#ffffff")); // selected


    }

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_history);

      swipeContainerTopups = (SwipeRefreshLayout) findViewById(R.id.swipeTopupContainer);
      swipeContainerVouchers = (SwipeRefreshLayout) findViewById(R.id.swipeVoucherContainer);
      GlobalVariables.currentActivity = "topup_history";
        new DatabaseHelper(getApplicationContext()).get_Configuration(1);
      host = (TabHost) findViewById(R.id.tabHostHistory);
      host.setup();
      // The topup tab shows first.
      isTopupSelected = true;

      //Tab 1
      TabHost.TabSpec spec = host.newTabSpec("topup");
      spec.setContent(R.id.tabTopupHistory);
      spec.setIndicator("topup");
      host.addTab(spec);

      //Tab 2
      spec = host.newTabSpec("voucher");
      spec.setContent(R.id.tabVoucherHistory);
      spec.setIndicator("voucher");
      host.addTab(spec);

      // This listener reads spinner and search, which are only assigned further down in onCreate,
      // so it relies on tab changes happening after onCreate returns.
      host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            if (tabId.equals("voucher")) {
                isTopupSelected = false;
                // The voucher list is loaded the first time its tab is opened with no rows; after
                // that it is reused until a swipe.
                if (TLDList!=null && TLDList.size()==0)
                    refreshVoucherHistory();
            } else
                isTopupSelected = true;
            // Re-applies the current filters so the newly shown tab reflects the spinner and
            // search text.
            searchForTextInList( spinner.getSelectedItem().toString() , search.getText().toString() );
        }
      });


        Toast.makeText(getApplicationContext(), "glisser vers le bas pour actualiser", Toast.LENGTH_SHORT).show();
      final Utilitaire util = new Utilitaire();
        header = (ViewGroup) findViewById(R.id.layout_header);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        topupListView = (ListView) findViewById(R.id.topupHistoryList);
        voucherListView = (ListView) findViewById(R.id.voucherHistoryList);
        // A pending local item forces a fresh first page even when topups are already loaded.
        if (isThereNewLocalItem)
            refreshTopupHistory();

          //if is the fist time topup opened, launch a new Thread for getting TopupHistory
        if (topupListe==null){
            topupListe = new ArrayList<TopupJson>();
            // The request runs in the background and posts its list updates to the UI thread, so
            // they run after onCreate has assigned topupHistoryAdapter below.
            refreshTopupHistory();

            Log.d("list ","newwww");
        }else if(topupListe.size()==0){
            Log.d("list ","cleaaaaaaar");
            refreshTopupHistory();

        }

        // The adapter wraps the shared static list, so rows the load tasks add appear once it is
        // notified.
        topupHistoryAdapter = new Topup_history_Adapter(this, topupListe);
        topupListView.setAdapter(topupHistoryAdapter);

        voucherHistoryAdapter = new Voucher_history_Adapter(this,  TLDList);
        voucherListView.setAdapter(voucherHistoryAdapter);

        topupListView.setOnScrollListener(onTopupScrollListener());
        voucherListView.setOnScrollListener(onVoucherScrollListener());


        search = (EditText) findViewById(R.id.searchEdit);
        spinner = (Spinner) findViewById(R.id.searchSpin);
        // Tous plus three of the status labels; TAG_STATUS_TIMEOUT and TAG_STATUS_ENCOURS are not
        // offered.
        String[] items = new String[]{"Tous", TAG_STATUS_SUCCES, TAG_STATUS_ECHEC, TAG_STATUS_NONVALIDE};

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, items);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter3);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the full filter for the shown tab with the current spinner
                // status.
                String filter_status = spinner.getSelectedItem().toString();
                String filter_text = search.getText().toString();
                searchForTextInList(filter_status, filter_text);
            }

        });


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                String filter_status = spinner.getSelectedItem().toString();
                String filter_text = search.getText().toString();
                // Unlike searchForTextInList, this always rebuilds the topup list, whichever tab
                // is shown; the status search gets a count of limitFactor * 10, which is 10 after
                // a refresh.
                List<TopupJson> result_search = util.topUpResultSearchSpinner(
                        TopUpHistory.this, filter_status, limitFactor * 10);
                List<TopupJson> resultList = util.topUpResultSearch(result_search, filter_text);
                Log.d("spinner", "resultList: " + resultList.size());
                topupHistoryAdapter = new Topup_history_Adapter(TopUpHistory.this,
                        resultList);
                topupListView.setAdapter(topupHistoryAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setup refresh listener which triggers new data loading
        swipeContainerTopups.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting preLastTopup lets the bottom-of-list check fire again for the reloaded
                // list, whose length may match the old one.
                preLastTopup =0;
                refreshTopupHistory();
                Log.d("refreshing list", "refreshing list");

            }
        });
        swipeContainerVouchers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as for topups, so the voucher bottom check can request the next page
                // again after the reload.
                preLastVoucher =0;
                refreshVoucherHistory();
                Log.d("refreshing list", "refreshing list Vouchers");

            }
        });


        // Configure the refreshing colors
        swipeContainerTopups.setColorSchemeResources(android.R.color.darker_gray,
                android.R.color.holo_orange_dark,
                android.R.color.holo_orange_light);
    }

    /**
     * Filters the tab chosen by isTopupSelected. Topups are fetched again from Utilitaire by
     * status, then narrowed by text and shown through a new adapter. Vouchers are narrowed from a
     * copy of TLDList into the adapter's static listTLDs, so TLDList stays the full set for the
     * next filter.
     */
    private void searchForTextInList(String filter_status, String filter_text) {
        Utilitaire util = new Utilitaire();
        if(isTopupSelected) {
            List<TopupJson> result_search = util.topUpResultSearchSpinner(
                    TopUpHistory.this, filter_status, limitFactor *10);
            List<TopupJson> resultList = util.topUpResultSearch(result_search, filter_text);

            topupHistoryAdapter = new Topup_history_Adapter(TopUpHistory.this,
                                                            resultList);
            topupListView.setAdapter(topupHistoryAdapter);
        }else {
            List<TpeLoadingDetails> init_TLD_list = new ArrayList<>();
            init_TLD_list.addAll( TLDList);
            Voucher_history_Adapter.listTLDs     = util.voucherResultSearch(init_TLD_list,  filter_text);
            voucherHistoryAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Starts a first page at offset 0, which makes the task clear the list and reset the offset;
     * 10 is the page end passed to the task.
     */
    public void refreshTopupHistory() {
        limitFactor = 1;
        new GetTopupHistory("Consommation de topup", 0, 10).execute();
    }

    public void refreshVoucherHistory() {
      limitFactor = 1;
      new GetVoucherHistory("Consommation de stock", 0, 10).execute();
    }
    /**
     * Loads the next page when the last row is in view. Example: with 10 rows, firstVisibleItem 3
     * and visibleItemCount 7 give lastItem 10, equal to totalItemCount. A page from
     * lastIndexTopups (10) is requested and preLastTopup becomes 10, so later calls at 10 do
     * nothing until the list grows. An empty list gives 0 == 0, but with preLastTopup at 0 no
     * request is sent.
     */
    public AbsListView.OnScrollListener onTopupScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // Check if the last view is visible
              int lastItem = firstVisibleItem + visibleItemCount;
              if(lastItem == totalItemCount ) {
                // Hit the bottom
                if(preLastTopup !=lastItem) {
                    //to avoid multiple calls for last item
                    Log.d("Last", "+++ LastTopup");
                    preLastTopup = lastItem;
                    new GetTopupHistory("Consommation de topup", lastIndexTopups, lastIndexTopups + 10).execute();
                }
                Log.d("Last", "LastTopup");
              }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
    }

    /**
     * Same bottom check as the topup listener, using preLastVoucher and lastIndexTLDs.
     */
    public AbsListView.OnScrollListener onVoucherScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Check if the last view is visible
              int lastItem = firstVisibleItem + visibleItemCount;
              if(lastItem == totalItemCount ) {
                // Hit the bottom
                if (preLastVoucher != lastItem) {
                    Log.d("Last", "+++ LastVoucher");
                    //to avoid multiple calls for last item
                    preLastVoucher = lastItem;
                    new GetVoucherHistory("Consommation de stock", lastIndexTLDs, lastIndexTLDs + 10).execute();

                    }
                    Log.d("Last", "LastVoucher");
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        };
    }

    private void setViewStatus(ViewGroup view, int view_status) {
        view.setVisibility(view_status);
    }

    /**
     * Returns to the TopUp screen without a transition animation and finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), TopUp.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Maps a status code string to a label: "3" gives TAG_STATUS_SUCCES, "8" gives
     * TAG_STATUS_ECHEC, and any other value gives TAG_STATUS_NONVALIDE. stats must not be null,
     * since equals is called on it.
     */
    private String getStatusFromStatusInt(String stats) {
        String status;
        if (stats.equals("3")) {
            status = TAG_STATUS_SUCCES;
        } else if (stats.equals("8")) {
            status = TAG_STATUS_ECHEC;
        } else {
            status = TAG_STATUS_NONVALIDE;
        }
        return status;
    }

    /**
     * Sets a solid background colour on the given view.
     */
    public void setBackgroundDrawable(View v) {
        v.setBackgroundColor(Color.parseColor("#00766c"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one page of voucher rows. doInBackground builds them into page off the UI thread,
     * and onPostExecute merges them into TLDList, so the shared list is only touched on the UI
     * thread.
     */
    private class GetVoucherHistory extends AsyncTask<Void, Void, Void> {
      String operationType = "";
      int startIndex = 0;
      int endIndex ;
      public boolean finished = false;
      // The rows of this page, put in TLDList by onPostExecute on the UI thread.
      List<TpeLoadingDetails> page = new ArrayList<>();

      public GetVoucherHistory( String operationType, int startIndex, int endIndex) {
        this.operationType = operationType;
        this.startIndex = startIndex;
        this.endIndex= endIndex;
      }

      @Override
      protected void onPreExecute() {
        // Shows the swipe layout's progress indicator while the page loads; onPostExecute hides
        // it, even when the request failed.
        swipeContainerVouchers.setRefreshing(true);

      }

      @Override
      protected void onPostExecute(Void result) {
        finished = true;
        swipeContainerVouchers.setRefreshing(false);
        // The list the adapter shows is only changed here, on the UI thread: a first page
        // replaces it.
        if (startIndex == 0)
            TLDList.clear();
        TLDList.addAll(page);
        Voucher_history_Adapter.listTLDs = TLDList;
        // Re-applies the filters: when the voucher tab is shown, this replaces listTLDs with a
        // filtered copy of the list just set.
        searchForTextInList( spinner.getSelectedItem().toString() , search.getText().toString() );
        voucherHistoryAdapter.notifyDataSetChanged();
      }
      @Override
      protected Void doInBackground(Void... params) {
        // The first page resets the completion flag and the offset (and the list, in onPostExecute).
        if (startIndex == 0) {
            allTLDsGrabbed = false;
          lastIndexTLDs =0;

        }
        // Once set, later pages return without a request until a first page clears it again.
        if (allTLDsGrabbed)
          return null;

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        dbHelper.get_Configuration(1);
        List<session> ses = dbHelper.getAllSessions();
        // The first stored session's access token is sent; with no session the header is just
        // "Bearer ".
        String currentToken = ses.size() > 0 ? ses.get(0).getACCESS_TOKEN() : "";
        // The page offset is the last path segment of the request.
        String URI_meta = Utilitaire.host.toString() + ":"
            + Utilitaire.port.toString() + "/oauth2_resource/voucher/list/" + startIndex;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("device", Utilitaire.hashId(TopUpHistory.this));
        Map<String, String> headersMapper = new HashMap<String, String>();
        headersMapper.put("authorization", "Bearer " + currentToken);
        headersMapper.put("accept", "application/json");
        Connection connection = new Connection();

        Map<String,String> resultTLDOperation = connection.sendGetRequest(getApplicationContext(), URI_meta, paramsMap, headersMapper);
        Log.d("resultTLDOperation",  resultTLDOperation.toString());
        // The result map of sendGetRequest is read by key: MSG must be OK, and CONTENT holds the
        // JSON array.
        if (resultTLDOperation.get("MSG").equals("OK")) {
          try {
                  Log.d("commands(voucher)", resultTLDOperation.get("CONTENT"));
                  ObjectMapper mapper = new ObjectMapper();
                  TLDJson[] meta = mapper.readValue(resultTLDOperation.get("CONTENT").getBytes(),TLDJson[].class);

            for (int i = 0; i < meta.length; i++) {
              TLDJson t = meta[i];
              // Each TLDJson becomes a TpeLoadingDetails. Ids and amounts are narrowed with
              // intValue, and the product name fills two of the fields.
              TpeLoadingDetails tld = new TpeLoadingDetails(t.getIdTransaction().intValue(),
                  t.getAmountTransaction().intValue(), "", t.getDateTransaction(),
                  t.getOperator(),
                      t.getProduct().getProductName(), 0L,
                  t.getIdOperartion(),  t.getProduct().getProductName(), 0,
                      t.getProduct().getAmount().intValue());
              tld.setRecharge_instruction("");
              page.add(tld);
            }
            // If parsing or a mapping throws partway, rows already added stay in page but this
            // offset is not advanced, so the next request repeats the same offset.
            lastIndexTLDs += meta.length;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // doInBackground runs off the UI thread, so the toast is posted through runOnUiThread.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "erreur inconnue, veuiilez réessayer plus tard", Toast.LENGTH_SHORT).show();
            }
          });

        }

        return null;
      }
    }

    /**
     * Fetches one page of topups and appends it to topupListe. Unlike the voucher task, it has no
     * completion flag and shows no message when MSG is not OK.
     */
    private class GetTopupHistory extends AsyncTask<Void, Void, Void> {
      String operationType = "";
      public boolean finished = false;
      int startIndex = 0;
      int endIndex ;

      public GetTopupHistory( String operationType, int startIndex, int endIndex) {
        this.operationType = operationType;
        this.startIndex = startIndex;
        this.endIndex= endIndex;

      }
      @Override
      protected void onPreExecute() {
        // The null check skips the progress indicator if the static layout field has not been set.
        if (swipeContainerTopups != null)
            swipeContainerTopups.setRefreshing(true);

      }

      @Override
      protected void onPostExecute(Void result) {
         finished = true;
        swipeContainerTopups.setRefreshing(false);
        // onPostExecute is already on the UI thread, so runOnUiThread runs the notify at once.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
              topupHistoryAdapter.notifyDataSetChanged();
          }
        });

      }
      @Override
      protected Void doInBackground(Void... params) {
        // A pending local item turns any page into a first page. The list is emptied at once so
        // old rows vanish while loading, and the offset goes back to 0.
        if (startIndex == 0 || isThereNewLocalItem ) {
            // The list the adapter shows is only changed on the UI thread.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  topupListe.clear();
                  topupHistoryAdapter.notifyDataSetChanged();
              }
            });
            isThereNewLocalItem =false;
          // startIndex is forced to 0 so the request path and the clear in the page runnable below
          // both treat this as a first page.
          startIndex =0;
          lastIndexTopups =0;
        }
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        dbHelper.get_Configuration(1);
        List<session> ses = dbHelper.getAllSessions();
        String currentToken = ses.size() > 0 ? ses.get(0).getACCESS_TOKEN() : "";
        String URI_meta = Utilitaire.host.toString() + ":"
            + Utilitaire.port.toString() + "/oauth2_resource/topup/list/" + startIndex;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("device", Utilitaire.hashId(TopUpHistory.this));
        Map<String, String> headersMapper = new HashMap<String, String>();
        headersMapper.put("authorization", "Bearer " + currentToken);
        headersMapper.put("accept", "application/json");
        Connection connection = new Connection();

        Map<String,String> resultList = connection
            .sendGetRequest(getApplicationContext(), URI_meta, paramsMap, headersMapper);
        Log.d("resultTopupHistor", resultList.toString());
        if (resultList.get("MSG")!= null && resultList.get("MSG").equals("OK")) {
          try {
                  Log.d("commands(topup)", resultList.get("CONTENT"));
                  ObjectMapper mapper = new ObjectMapper();
                  TopupJson[] meta = mapper.readValue(resultList.get("CONTENT").getBytes(),TopupJson[].class);
            // The offset moves on here in the background, before the rows are shown, so a scroll
            // after this point asks for the following page.
            lastIndexTopups += meta.length;

            // The page is put in the list and the adapter notified on the UI thread, because this
            // code runs in the background.
            TopUpHistory.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing again just before adding drops any rows added since the first
                    // clear.
                    if (startIndex == 0)
                       topupListe.clear();
                    topupListe.addAll(Arrays.asList(meta));
                    topupHistoryAdapter.notifyDataSetChanged();
               }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        return null;
      }
    }
    /**
     * Does nothing in the background; onPostExecute only writes an error-level log line.
     */
    private class GetTopupHistoryThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e("post ", "execute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
