/*
 * Lists the parentless products from GlobalVariables.listOfProducts and lets the user filter them
 * by name with a search field toggled by a button. The current choice is held in the static fields
 * tempSelectedProduct and tempSelectedProductIndex, which are read here to show its description
 * and scroll back to it. The adapter gets the description view. When started for a result by a
 * class whose name contains "MoneyTransferActivity", a confirm button copies the choice into
 * MoneyTransferActivity.selectedProduct before finishing; for a caller whose name contains
 * "TopUp", the button row is hidden.
 */
package old.teletic.topili;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.Product;
import old.teletic.topili.MoneyTransferActivities.MoneyTransferActivity;

public class ProductChoiceActivity extends AppCompatActivity {

    EditText productSearchText;
    Button searchProducts;

    ArrayList<Product> listOfProducts = new ArrayList<>();
    ProductsAdapter productAdapter;
    TextView productDescription;
    LinearLayout confirmationLayout;
    ListView productsList;
    Button cancel, confirm;

    /**
     * Static, so the last choice outlives this activity instance and is used to scroll back to
     * that position.
     */
    public static int tempSelectedProductIndex;
    public static Product tempSelectedProduct;

    /**
     * getCallingActivity is non-null only when this activity was started for a result; otherwise
     * this stays null and the button row's visibility is not changed.
     */
    String callingActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_choice2);
        if (this.getCallingActivity() != null) {
            Log.d("calling act", this.getCallingActivity().getClassName());
            callingActivity = this.getCallingActivity().getClassName();
        }

        productSearchText = (EditText) findViewById(R.id.productSearchText);
        searchProducts = (Button) findViewById(R.id.searchProducts);
        searchProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productSearchText.setVisibility((productSearchText.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding clears the text. That runs afterTextChanged with an empty query, which
                // every name contains, so the list goes back to all shown, parentless products.
                if (productSearchText.getVisibility() == View.GONE) {
                    productSearchText.setText("");
                    imm.hideSoftInputFromWindow(productSearchText.getWindowToken(), 0);
                } else {
                    productSearchText.requestFocus();
                    imm.showSoftInput(productSearchText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        productSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shadows the field. Each change filters the full GlobalVariables list again, not
                // the previous result.
                ArrayList<Product> listOfProducts = new ArrayList<>();
                for (Product p : GlobalVariables.listOfProducts) {
                    // Case-insensitive substring match, limited to shown products with no parent,
                    // the same rules used for the first list below and by the adapter.
                    if (p.getProductName().toLowerCase().contains(s.toString().toLowerCase()) && p.getProductParent() == null && p.shown) {
                        listOfProducts.add(p);
                    }
                }
                Log.d("listOfProducts", "" + listOfProducts.size());

                // The adapter's own list is refilled in place, then notifyDataSetChanged redraws
                // the rows.
                productAdapter.products.clear();
                productAdapter.products.addAll(listOfProducts);
                productAdapter.notifyDataSetChanged();
            }
        });


        // The first list keeps every product without a parent, whatever its shown flag.
        listOfProducts.clear();
        for (Product p : GlobalVariables.listOfProducts) {
            Log.d(" ______ ", p.getIdProduct() + " - ");
            if (p.getProductParent() == null)
                listOfProducts.add(p);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        productDescription = (TextView) findViewById(R.id.productDescription);
        String productDescriptionString = ((tempSelectedProduct == null) ? "Pas de produit sélectionné" : tempSelectedProduct.getDescription());
        confirmationLayout = (LinearLayout) findViewById(R.id.confirmationLayout);

        productDescription.setText(productDescriptionString);
        productsList = (ListView) findViewById(R.id.productsList);
        productAdapter = new ProductsAdapter(listOfProducts, ProductChoiceActivity.this, productDescription);
        productsList.setAdapter(productAdapter);
        // Called on the UI thread, so runOnUiThread runs the scroll right away.
        if (tempSelectedProduct != null)
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d("scrolling", "to: " + tempSelectedProductIndex);
                    productsList.smoothScrollToPosition(tempSelectedProductIndex);
                }
            });


        cancel = (Button) findViewById(R.id.cancel);
        confirm = (Button) findViewById(R.id.confirm);

        // Callers are told apart by a substring of their class name; any other caller leaves the
        // layout's visibility unchanged.
        if (callingActivity != null && callingActivity.contains("TopUp")) {//from TopUpActivity
            confirmationLayout.setVisibility(View.GONE);//i don't need to add a btn to choose product like money transfers activities do
        } else if (callingActivity != null && callingActivity.contains("MoneyTransferActivity")) {//from Money transfers activities
            confirmationLayout.setVisibility(View.VISIBLE);
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever tempSelectedProduct holds, which is null if nothing has been
                // chosen yet.
                MoneyTransferActivity.selectedProduct = tempSelectedProduct;
                finish();
            }
        });
    }
}
