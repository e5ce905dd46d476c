/*
 * Shows the products whose shown flag is set as "id : name" rows, coloured green when selected or
 * otherwise by category, and lets the user pick one. A tap either clears the current pick or makes
 * the tapped product the pick in the static fields of ProductChoiceActivity. A new pick also
 * starts LoadAccountPerProduct, which fetches that product's accounts with the vendor token from
 * GlobalVariables. It then writes a one-line-per-account summary into the picked product's
 * accounts description. The description TextView passed in is rewritten at each step to show the
 * current pick.
 */
package old.teletic.topili;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.AccountProductJson;
import old.teletic.topili.ModelsFromJson.Product;
import old.teletic.topili.tools.Connection;

public class ProductsAdapter extends BaseAdapter{

    Activity context ;
    /**
     * Only the products flagged shown at construction, in input order; every position used by
     * getView, getItem and the click handler indexes this filtered list, not the caller's.
     */
    public ArrayList<Product> products ;
    TextView description ;
    ListView  listView;

    public ProductsAdapter(ArrayList<Product> products, Activity context, TextView description) {
        // A new list is built, but the Product objects are the caller's, so selection flags set
        // here change them too; with [A shown, B hidden, C shown], position 1 is C.
        this.products = new ArrayList<>() ;
        for (Product product : products) {
            if (product.shown) this.products.add(product) ;
        }
        this.context = context;
        this.description = description ;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the filtered list, so it does not follow a product if the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final  ProductViewHolder holder  ;
        LayoutInflater inflater = context.getLayoutInflater() ;
        // Rows are recycled: a fresh row stores its holder in the view tag, and a recycled row
        // reads it back instead of looking the TextView up again.
        if (convertView==null) {


            convertView = inflater.inflate(R.layout.product_item,parent,false) ;
            holder = new ProductViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.nameProduct) ;
            convertView.setTag(holder);
        }else {
            holder = (ProductViewHolder)convertView.getTag();
        }
        holder.name.setText(products.get(position).getIdProduct()+" : "+products.get(position).getProductName());
        // The selected colour takes precedence over any category colour.
        if (products.get(position).isSelected()){
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.green));
            convertView.setSelected(true);
        }else {
            // The category name is lowercased before matching; any other category clears the
            // colour a recycled row had.
            switch (products.get(position).getProductCat().getCategoryName().toLowerCase()){
                case "montant" :{
                    holder.name.setBackgroundColor(context.getResources().getColor(R.color.bgBill));
                    break;
                }
                case "quantite" :{
                    holder.name.setBackgroundColor(context.getResources().getColor(R.color.bgTransfer));
                    break;
                }
                default: holder.name.setBackgroundColor(Color.TRANSPARENT); break ;
            }
        }
        // The listener is set again on each bind because it captures this call's position, and a
        // recycled row may now show another product.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Products are compared by id, so tapping the product already picked deselects it,
                // even if it is a different object with the same id.
                if ((ProductChoiceActivity.tempSelectedProduct!=null)&&(products.get(position).getIdProduct()==ProductChoiceActivity.tempSelectedProduct.getIdProduct())){
                    clearSelection();
                    ProductChoiceActivity.tempSelectedProduct =null ;
                    description.setText("Pas de produit sélectionné");
                }else {
                    String desc = products.get(position).getDescription() ;
                    description.setText(desc);
                    ProductChoiceActivity.tempSelectedProduct = products.get(position) ;
                    ProductChoiceActivity.tempSelectedProductIndex = position ;
                    // Clearing every flag before setting this one keeps at most one row green.
                    clearSelection();
                    products.get(position).setSelected(true);
                    Log.d("child",products.get(position).getProductName()+" is selected temporarily");
                    // The task starts only after tempSelectedProduct is set, because its
                    // onPreExecute reads that field directly.
                    new LoadAccountPerProduct(products.get(position).getIdProduct()).execute();
                }

                // Redrawing the list makes row colours follow the selection flags just changed.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

            }



        });
        return convertView;
    }

    /**
     * Runs the accounts request off the UI thread and gathers the summary in the result field,
     * which onPostExecute reads.
     */
    private class LoadAccountPerProduct extends AsyncTask<String,Void,String>{
        int idProduct ;
        String result = "" ;

        public LoadAccountPerProduct(Integer product) {
            idProduct= product ;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int idVendor = GlobalVariables.vendorInfo.getIdVendor() ;
                String token = GlobalVariables.sessionJson.getAccessToken();
                ConnectionDetector conCheck = new ConnectionDetector(context);
                boolean isInternetPresent = conCheck.isConnectingToInternet(context);
                // The product id is a path segment, and the value from Utilitaire.hashId is sent
                // as the device query parameter.
                String url = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/transaction/accounts/product/list/"+idProduct+"?device="+Utilitaire.hashId(context);
                Map<String, String> postParams = new HashMap<String, String>();
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authorization","Bearer "+token);
                headers.put("accept","application/json");
                headers.put("Content-Type","application/json");
                headers.put("accept-encoding","gzip, deflate");
                headers.put("accept-language","en-US,en;q=0.8");
                // With no connection no request is sent, so result stays empty and an empty
                // summary is stored.
                if (isInternetPresent) {
                    Connection connect = new Connection();
                    Map<String, String> resultConnection = connect.sendGetRequest(context,url,postParams,headers);
                    Log.d("transactionPayload",resultConnection.toString());
                    if (resultConnection.get("MSG").equals("OK")) {
                        String jsonResponse = resultConnection.get("CONTENT");
                        ObjectMapper mapper = new ObjectMapper() ;
                        AccountProductJson[] arrayAccountProductJsons = mapper.readValue(jsonResponse.getBytes(),AccountProductJson[].class);
                        for (AccountProductJson accountProductJson : arrayAccountProductJsons){
                            // Category and price come from the pick current when the response is
                            // parsed; each account adds one line, and nothing is added while no
                            // product is picked.
                            if (ProductChoiceActivity.tempSelectedProduct!=null) switch (ProductChoiceActivity.tempSelectedProduct.getProductCat().getCategoryName().toLowerCase()){
                                case "quantite" :{
                                    // Card count is account divided by the price's int value,
                                    // truncated toward zero: an account of 1000 at price 300 gives
                                    // "3 cartes".
                                    int nbCards = (int)(accountProductJson.getAccount()/ProductChoiceActivity.tempSelectedProduct.getProductPrice().intValue()) ;
                                    result += "\n"+nbCards+" cartes , à "+accountProductJson.getCommission()+"%" ;
                                    break;
                                }
                                default: {
                                    // Other categories show a formatted amount grouped by
                                    // thousands with two decimals: 1234.5 gives "DZD   1,234.50".
                                    DecimalFormat decimalFormat = new DecimalFormat("DZD   ##,##0.00");
                                    String formattedAmount = decimalFormat.format(accountProductJson.getAccount());
                                    result += "\n"+formattedAmount+" , à "+accountProductJson.getCommission()+"%" ;
                                    break ;
                                }
                            }
                        }

                    }else if (resultConnection.get("MSG").equals("NO_INTERNET")){

                    }else if (resultConnection.get("MSG").equals("CONNEXION_ABORT")){
                    }
                }
            }catch (Exception error) {
            }
            // The summary reaches onPostExecute through the result field, not this return value;
            // an exception partway keeps only the lines already added.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "..." waiting marker is appended only when the product's accounts have not been
            // fetched yet.
            if (!ProductChoiceActivity.tempSelectedProduct.isAccountGrabbed()) description.setText(description.getText().toString()+"\n ...");
        }

        @Override
        protected void onPostExecute(String s) {
            // the selection may have been cleared while loading
            if (ProductChoiceActivity.tempSelectedProduct!=null) {
                ProductChoiceActivity.tempSelectedProduct.setAccountsDesc(result);
                description.setText(ProductChoiceActivity.tempSelectedProduct.getDescription());
            }
            if (!result.equals("")) ;

            super.onPostExecute(s);
        }
    }

    /**
     * Resets the selection flag of every listed product; callers then set the flag they want.
     */
    private void clearSelection(){
        for (Product product : products){
            product.setSelected(false);
        }
    }

    /**
     * Matches the decimal text of each id against the given sequence and returns the first match,
     * or null when none matches.
     */
    private Product getProductById(CharSequence charSequence){
        for (Product product : products){
            if ((product.getIdProduct()+"").equals(charSequence)){
                Log.d("pppp",product.getProductName()+" , "+product.getIdProduct()) ;
                return product ;

            }
        }
        return null ;
    }

    /**
     * Caches a row's views in the row's tag between binds.
     */
    public class ProductViewHolder{
        public TextView name ,hiddenID;                 // the TextView to show the name of the product .
    }
}
