/*
 * Shows the logged-in vendor's transaction history in two tabs, rechargements backed by the child
 * list and versements backed by the parent list, each a ListView that pages from the server and
 * reloads on swipe-to-refresh. The lists, their offsets and the selected-tab flag are static and
 * shared with the adapters and tasks. Every load goes through LoadTransactionHistoryTask, which
 * snapshots the selected tab; its background step, loadHistory, fetches count rows from that tab's
 * offset and appends them on the UI thread, and onPostExecute stops the spinner and redraws.
 * Reaching the end of a list or switching to a not yet loaded versements tab starts the next load.
 */
package old.teletic.topili.MoneyTransferActivities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.ConnectionDetector;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.ModelsFromJson.FinancialTransactionJson;
import old.teletic.topili.model.session;
import old.teletic.topili.tools.Connection;

public class TransactionHistory extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_transaction_history);

      // The lists and offsets are static: each opening starts them anew, from the first page of
      // the logged-in vendor's history in both tabs.
      transactionHistoryList_PARENT = new LinkedList<>();
      transactionHistoryList_CHILD = new LinkedList<>();
      startIndexParent = startIndexChild = 0;

      host = (TabHost) findViewById(R.id.tabTransactionHistory);
      host.setup();

      //Tab 1 : rechargements
      TabHost.TabSpec spec = host.newTabSpec("rechargements");
      // Tags are matched in lowercase by tabHostChangedHandler, so they must stay lowercase for
      // its switch to find them.
      spec.setContent(R.id.tabTransactionHistoryChild);
      spec.setIndicator("rechargements");
      host.addTab(spec);

      //Tab 2 : versements
      spec = host.newTabSpec("versements");
      spec.setContent(R.id.tabTransactionHistoryParent);
      spec.setIndicator("versements");
      host.addTab(spec);

      // The listener is set after both tabs are added, so the automatic selection of the first tab
      // does not reach the handler and does not start a load.
      host.setOnTabChangedListener(tabHostChangedHandler);



      Toast.makeText(getApplicationContext(),"glisser vers le bas pour actualiser", Toast.LENGTH_SHORT).show();


      swipeTransactionHistoryParent = (SwipeRefreshLayout) findViewById(R.id.swipeTransactionHistoryParent);
      swipeTransactionHistoryChild = (SwipeRefreshLayout) findViewById(R.id.swipeTransactionHistoryChild);



      // Resetting the offset to 0 makes loadHistory clear the list before fetching the first page,
      // and resetting preLast lets the end of the reloaded list fetch the next page again.
      // The task loads whichever list isParentSelected selects.
      swipeTransactionHistoryParent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            startIndexParent = 0;
            preLastTransactionParent = 0;
            new LoadTransactionHistoryTask().execute();

            Log.d("refreshing list","refreshing list");
         }
      });

      swipeTransactionHistoryChild.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            startIndexChild = 0;
            preLastTransactionChild = 0;
            new LoadTransactionHistoryTask().execute();


            Log.d("refreshing list","refreshing list Vouchers");
         }
      });



      transactionHistoryParentList = (ListView)findViewById(R.id.TransactionHistoryParentList);
      transactionHistoryChildList = (ListView)findViewById(R.id.TransactionHistoryChildList);

      // Each adapter gets the static list itself, so rows that loadHistory adds show once
      // notifyDataSetChanged runs. The flag true marks the parent list, whose rows name the child
      // vendor.
      transactionHistoryParentAdapter = new TransactionHistoryAdapter(this,transactionHistoryList_PARENT,true);
      transactionHistoryParentList.setAdapter(transactionHistoryParentAdapter);
      transactionHistoryChildAdapter = new TransactionHistoryAdapter(this,transactionHistoryList_CHILD,false);
      transactionHistoryChildList.setAdapter(transactionHistoryChildAdapter);

      // Both lists share the same listener logic, which chooses what to load from isParentSelected
      // rather than from the list that scrolled.
      transactionHistoryParentList.setOnScrollListener(onTransactionHistoryScrollListener());
      transactionHistoryChildList.setOnScrollListener(onTransactionHistoryScrollListener());

      // The first load follows isParentSelected: the rechargements tab shows first.
      isParentSelected = false;
      new LoadTransactionHistoryTask().execute();



   }


   public AbsListView.OnScrollListener onTransactionHistoryScrollListener() {
      return new AbsListView.OnScrollListener() {

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {

         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
            // After this line the value is one past the last visible row: with 10 rows, first
            // visible 4 and 6 visible, it is 10, equal to totalItemCount, so the end is reached.
            firstVisibleItem = firstVisibleItem+visibleItemCount;

            Log.d("--- lastItem",firstVisibleItem+" totalItemCount: "+totalItemCount);

            if(firstVisibleItem==totalItemCount){ /* lastItem in the screen */
               if (isParentSelected) {
                  // onScroll fires repeatedly while the last row stays visible, so a load starts
                  // only when the row count differs from the one that started the previous load.
                  // An empty list gives 0, equal to the initial preLast, so nothing starts; a page
                  // that comes back empty leaves the count unchanged, so paging stops until a
                  // refresh resets preLast.
                  if(preLastTransactionParent!=firstVisibleItem){ //to avoid multiple calls for last item
                     Log.d("Last", "+++ Last TransactionParent");
                     preLastTransactionParent=firstVisibleItem;
                     new LoadTransactionHistoryTask().execute();
                  }
                  Log.d("Last", "TransactionParent");
               } else {
                  if(preLastTransactionChild!=firstVisibleItem){ //to avoid multiple calls for last item
                     Log.d("Last", "+++ Last TransactionChild");
                     preLastTransactionChild=firstVisibleItem;
                     new LoadTransactionHistoryTask().execute();
                  }
                  Log.d("Last", "TransactionChild");
               }
            }
         }
      };
   }

   /**
    * Runs on a background thread and fetches one page for the given tab; the parameter hides the
    * static field, which a tab switch may change meanwhile. The returned user message is ignored
    * by doInBackground.
    */
   private String loadHistory(boolean isParentSelected) {
      String response;

      try {


         // An offset of 0 means a first load or a refresh, so the list is emptied first. This
         // clear and the later addAll are both posted from the same background thread to the UI
         // thread, so the clear runs before the new rows are added.
         if (isParentSelected && startIndexParent==0)  {
            TransactionHistory.this.runOnUiThread(new Runnable() {
               @Override
               public void run() {

                     transactionHistoryList_PARENT.clear();
                     transactionHistoryParentAdapter.transactionHistoryList.clear();
               }
            });
         }

         if (!isParentSelected && startIndexChild==0)  {
            TransactionHistory.this.runOnUiThread(new Runnable() {
               @Override
               public void run() {

                  transactionHistoryList_CHILD.clear();
                  transactionHistoryChildAdapter.transactionHistoryList.clear();
               }
            });
         }


         DatabaseHelper db = new DatabaseHelper(getApplicationContext());



         // The merchant id comes from configuration row 1 and goes into the request path.
         int idCommercant = db.get_Configuration(1).getID_COMMERCANT();

         List<session> sessions = db.getAllSessions();
         String ACCESS_TOKEN = "";

         // The token is taken from the first stored session; with no session the header carries
         // "Bearer " followed by an empty token.
         if (sessions.size()>0) {

            ACCESS_TOKEN = sessions.get(0).getACCESS_TOKEN();
            Log.d("*** idSession *** ",sessions.get(0).getIdSessionInServer()+"");


         }

         ConnectionDetector cd = new ConnectionDetector(this);
         // Without a connection no request is made and the list is left as it is, except for a
         // clear already posted above.
         boolean internetConnexion = cd.isConnectingToInternet(this);

         int startIndex = 0;

         String historyType = "child";
         if (isParentSelected) {
            historyType = "parent";
            startIndex = startIndexParent;
         } else {

            startIndex = startIndexChild;
         }

         // For the versements tab at offset 20 the path ends with /{idCommercant}/parent/20/10,
         // asking for up to count rows from that offset.
         String sUri =Utilitaire.host + ":" +Utilitaire.port+ "/oauth2_resource/transaction/history"  + "/"+idCommercant+"/"+historyType+"/"+startIndex+"/"+count+ "?device=" + Utilitaire.hashId(this);


         Map<String, String> data = new HashMap<>();
         Map<String, String> request_headers = new HashMap<>();

         request_headers.put("authorization", "Bearer " + ACCESS_TOKEN);
         request_headers.put("accept", "application/json");
         request_headers.put("Content-Type", "application/json");
         request_headers.put("accept-encoding", "gzip, deflate");
         request_headers.put("accept-language", "en-US,en;q=0.8");


         if (internetConnexion) {

            Map<String, String> content = new Connection().sendGetRequest(getApplicationContext(), sUri, data, request_headers);

            Log.d("transactionPayload", content.toString());

            content.get("MSG").equals("OK");

            // These two MSG values stop here with no change to the lists or offsets; any other
            // value falls through, and a CONTENT that is not a transaction array ends in the catch
            // below.
            if (content.get("MSG").equals("NO_INTERNET") || content.get("MSG").equals("CONNEXION_ABORT")) {
               response = "connexion internet interrompue";
               return  response;
            }

            ObjectMapper mapper = new ObjectMapper();

            // getBytes uses the platform default charset to turn CONTENT into the bytes Jackson
            // reads.
            FinancialTransactionJson[] transactions = mapper.readValue(content.get("CONTENT").getBytes(), FinancialTransactionJson[].class);

            Log.d("transactionHistoryList",transactions.length+", "+ transactions.toString());

            // An empty page leaves the offset where it is, so the next request asks for the same
            // position.
            if (transactions.length>0) {

               List<FinancialTransactionJson> transactionHistoryList = Arrays.asList(transactions);

               // The offset advances by the rows received. From 20, a page of 7 makes the next
               // request start at 27. The rows are added on the UI thread, after the clear.
               final List<FinancialTransactionJson> shownList = isParentSelected ? transactionHistoryList_PARENT : transactionHistoryList_CHILD;
               if (isParentSelected) {
                  startIndexParent = startIndexParent + transactions.length;
               } else {
                  startIndexChild = startIndexChild + transactions.length;
               }
               TransactionHistory.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     shownList.addAll(transactionHistoryList);
                  }
               });
            }

            response = "terminé";
         } else {
            response = "Aucune connexion internet";
            Log.d("connexion", "no conx");
         }


      } catch (Exception exp) {

         // Any failure is only logged; when the offset was 0 the clear posted above still runs, so
         // a failed refresh leaves the tab empty.
         response = "Erreur inconnue";
         exp.printStackTrace();
   }

      return response;
   }



   TabHost host;

   /**
    * Switching to rechargements only flips the flag, since that list is loaded in onCreate.
    * Switching to versements loads its first page while startIndexParent is still 0; if that page
    * came back empty the offset stays 0 and each switch asks again.
    */
   TabHost.OnTabChangeListener tabHostChangedHandler = new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {

         switch (tabId.toLowerCase()) {
            case "rechargements" :
               isParentSelected = false;
               Log.d("rechargements","! isParentSelected");
               break;
            case "versements" :
               Log.d("versements","isParentSelected");
               isParentSelected = true;
               if (startIndexParent==0)
               new LoadTransactionHistoryTask().execute();
               break;
            default : break;
         }


      }
   };


   /**
    * Static, so loadHistory, the adapters and a new opening of the screen all reach the same
    * lists; onCreate replaces them each time.
    */
   public static List<FinancialTransactionJson> transactionHistoryList_PARENT, transactionHistoryList_CHILD;

   private ListView transactionHistoryParentList, transactionHistoryChildList;

   static TransactionHistoryAdapter transactionHistoryParentAdapter;
   static TransactionHistoryAdapter transactionHistoryChildAdapter;

   public static SwipeRefreshLayout swipeTransactionHistoryParent;
   public static SwipeRefreshLayout swipeTransactionHistoryChild;

   /**
    * Chooses which list scrolling and refreshing load; each task copies it when created.
    */
   static boolean isParentSelected;

   /**
    * Row counts at which the last end-of-list load started, one per list; 0 means none yet.
    */
   private int preLastTransactionParent, preLastTransactionChild;

   public static int startIndexParent = 0;
   public static int startIndexChild = 0;
   /**
    * Page size sent in the URL; the offset advances by the rows actually received, which may be
    * fewer.
    */
   public static int count = 10;

   /**
    * Loads and refreshes the list of the tab selected when the task was created, even if another
    * tab is selected before it finishes.
    */
   private class LoadTransactionHistoryTask extends AsyncTask<String, Boolean, String> {

      /**
       * Initialized when the task is constructed on the UI thread, so a later tab switch does not
       * change which list this task loads and redraws.
       */
      final boolean isParent = isParentSelected;

      @Override
      protected void onPreExecute() {
      }

      @Override
      protected void onPostExecute(String response) {

         if (isParent) {

            // onPostExecute already runs on the UI thread, where runOnUiThread runs the block at
            // once. The addAll posted by loadHistory was queued before this method, so the adapter
            // redraws with the new rows.
            TransactionHistory.this.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  Log.d("isParentSelected"," t "+transactionHistoryParentAdapter.transactionHistoryList.size()+" == "+transactionHistoryList_PARENT.size());
                  swipeTransactionHistoryParent.setRefreshing(false);
                  transactionHistoryParentAdapter.notifyDataSetChanged();
               }
            });

         } else {

            TransactionHistory.this.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  Log.d("isParentSelected"," ff "+transactionHistoryChildAdapter.transactionHistoryList.size()+" == "+transactionHistoryList_CHILD.size());
                  swipeTransactionHistoryChild.setRefreshing(false);
                  transactionHistoryChildAdapter.notifyDataSetChanged();
               }
            });

         }
      }

      @Override
      protected String doInBackground(String... filtre) {

         // The message from loadHistory is dropped and null is passed on; onPostExecute does not
         // read it, so no message reaches the user.
         loadHistory(isParent);
         return null;
      }
   }

}
