/*
 * Lets the user pick one product from TopUp.productsList and returns it to the caller as an
 * activity result. Listadapter shows the list and holds the current choice in selectedProdId and
 * selectedProdName. Confirming sends both back as "offerId" and "offerName" extras with RESULT_OK,
 * while cancel returns RESULT_CANCELED. A search box that can be toggled narrows the shown list by
 * product name.
 */
package old.teletic.topili;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.model.produit;

public class OperatorOfferActivity extends AppCompatActivity {

    public ListView lv;
    Listadapter Adapter;
    SharedPreferences perfs;
    TextView productDescription;
    SharedPreferences.Editor editor;
    ArrayList<ArrayList<String>> array;
    private TextView tv;
    Button confirm, cancel, searchProducts;
    EditText productSearchText;
    TextView SongName ;
    RadioButton ck1;
    ArrayAdapter<String>adapteur;
    String Item;
    String selectedOfferId;
    int selectedPosition;

    public static produit selectedProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_offer);

        lv = (ListView) findViewById(R.id.offerList);
        productDescription = (TextView) findViewById(R.id.productDescription);
        Adapter = new Listadapter(OperatorOfferActivity.this,
                TopUp.productsList, TopUp.listType, productDescription);

        lv.setAdapter(Adapter);
        registerForContextMenu(lv);

        // selectedOfferId is assigned only in the confirm handler, so on this pass it is null. The
        // placeholder text is therefore shown whenever the adapter already holds a name.
        if(Adapter.selectedProdName != null){
            String productDesc = "Pas de produit sélectionné";
            if(selectedOfferId != null && !selectedOfferId.equals(""))
                productDesc = Adapter.selectedProdName;
            productDescription.setText(productDesc);
        }
        // Preselects the first product, so confirming without a choice returns it unless the
        // adapter changes the selection. With an empty list, both fields stay as the adapter left
        // them.
        if(TopUp.productsList.size() > 0){
            Adapter.selectedProdId = TopUp.productsList.get(0).getID_PRODUIT().toString();
            Adapter.selectedProdName = TopUp.productsList.get(0).getNAME_PRODUIT().toString();
        }

        confirm = (Button) findViewById(R.id.Ok);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With an empty source list, confirm returns nothing and leaves the screen open.
                // The check is on TopUp.productsList, not on the filtered list the adapter shows.
                if(TopUp.productsList.size() == 0) return;

                String selectedProdName = Adapter.selectedProdName;
                selectedOfferId = Adapter.selectedProdId;
                Log.d("___________","selectedProdName: "+selectedProdName);

                // The caller reads the choice from these two extras. Both come from the adapter's
                // stored selection, not from a row position.
                Intent intent = new Intent();
                intent.putExtra("offerId", selectedOfferId);
                intent.putExtra("offerName", selectedProdName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cancel = (Button) findViewById(R.id.Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        productSearchText = (EditText) findViewById(R.id.productSearchText);
        searchProducts = (Button) findViewById(R.id.searchProducts);

        searchProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the search box. Hiding it clears the text, which fires afterTextChanged
                // with an empty query and so restores the full list; it also hides the keyboard.
                int visibility = productSearchText.getVisibility();
                productSearchText.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if(productSearchText.getVisibility() == View.GONE){
                    productSearchText.setText("");
                    imm.hideSoftInputFromWindow(productSearchText.getWindowToken(), 0);
                }else{
                    productSearchText.requestFocus();
                    imm.showSoftInput(productSearchText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        productSearchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // A product matches when its name, with spaces removed and lowercased,
                    // contains the lowercased query: "Pack Jour 100" becomes "packjour100", so
                    // "jour1" matches. An empty query matches every product. The adapter receives
                    // a new list, so TopUp.productsList is not altered here.
                    ArrayList<produit> listOfProducts = new ArrayList<>();

                    for (produit pack: TopUp.productsList) {
                        if(pack.getNAME_PRODUIT().replace(" ", "").toLowerCase().contains(s.toString().toLowerCase()))
                            listOfProducts.add(pack);
                    }

                    Log.d("listOfProducts",""+listOfProducts.size());

                    Adapter.packageList = listOfProducts;
                    Adapter.notifyDataSetChanged();
                }
            });

    }

}
