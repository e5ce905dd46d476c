/*
 * Screen that lists offer prices with pull-to-refresh and a search box. onCreate binds an
 * OfferPriceAdapter over an empty list, shows the spinner and starts GetOfferPricesTask, which
 * fills GlobalVariables.listOfPrices and the adapter. Each swipe starts another task on the same
 * adapter. Each edit of the search text rebuilds a filtered list from GlobalVariables.listOfPrices
 * and swaps it into the adapter.
 */
package old.teletic.topili.TopupActivities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.List;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.OfferPriceItem;
import old.teletic.topili.Tasks.GetOfferPricesTask;

public class OfferPriceActivity extends AppCompatActivity {

    ListView offerPriceListView;
    EditText searchTextOfferPrice;
    SwipeRefreshLayout swipeOfferPrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_price);


        offerPriceListView = (ListView) findViewById(R.id.offerPriceListView);
        swipeOfferPrices = (SwipeRefreshLayout) findViewById(R.id.swipeOfferPrices);

        List<OfferPriceItem> offerPriceItems = new ArrayList<OfferPriceItem>();
        final OfferPriceAdapter offerPriceAdapter = new OfferPriceAdapter(offerPriceItems,OfferPriceActivity.this);

        offerPriceListView.setAdapter(offerPriceAdapter);

        // The spinner is turned on by hand for the first load; the task's onPostExecute turns it
        // off.
        swipeOfferPrices.setRefreshing(true);

        new GetOfferPricesTask(OfferPriceActivity.this,swipeOfferPrices,offerPriceAdapter).execute();

        swipeOfferPrices.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An AsyncTask instance can run only once, so each refresh creates a new task.
                new GetOfferPricesTask(OfferPriceActivity.this,swipeOfferPrices,offerPriceAdapter).execute();
            }
        });


        searchTextOfferPrice = (EditText) findViewById(R.id.searchTextOfferPrice);
        searchTextOfferPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If listOfPrices or an item field is null the loop throws; the catch logs it and
                // the adapter keeps its previous list.
                try {
                    // case-insensitive match against the lowercased fields
                    String query = s.toString().toLowerCase();
                    // helper list
                    List<OfferPriceItem> filteredList = new ArrayList<OfferPriceItem>();
                    // An empty query matches every item, since contains("") is true. A query of
                    // 100 keeps items whose name, price or operator contains 100, such as a price
                    // of 1000.
                    for (OfferPriceItem item : GlobalVariables.listOfPrices) {
                        if (item.getProductName().toLowerCase().contains(query) || item.getPrice().toLowerCase().contains(query) || item.getOperator().toLowerCase().contains(query))
                            filteredList.add(item);
                    }
                    offerPriceAdapter.updateItems(filteredList);
                    offerPriceAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
