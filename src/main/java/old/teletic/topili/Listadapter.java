/*
 * Lists products as rows that each carry a radio button, and keeps the product picked last in
 * adapter fields. Tapping a row or its button records the choice and writes the product's name
 * into a description view owned by the caller. The tap also starts LoadAccountPerProduct to fetch
 * that product's accounts from the server, and asks for a redraw so only the picked row stays
 * checked. The task formats one line per account. On each redraw, getView rebuilds the description
 * from the stored name and account lines, so the text survives list updates.
 */
package old.teletic.topili;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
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
import old.teletic.topili.model.produit;
import old.teletic.topili.tools.Connection;

public class Listadapter extends BaseAdapter {
    /**
     * Backing list; its indexes are the positions used by getItem and by the selection.
     */
    public ArrayList<produit> packageList;
    Activity context;
    boolean[] itemChecked;
    String selectedProdId;
    /**
     * Position of the checked row. It starts at 0, so the first row shows as checked before any
     * tap, though no product is recorded until one is tapped.
     */
    int selectedPosition;
    String selectedProdName;
    /** The account lines fetched for the selected product, kept for each redraw. */
    String selectedProdAccounts="";
    /**
     * Product picked last; LoadAccountPerProduct compares its own product with this one by
     * identity to drop stale results.
     */
    produit selectedProduct=null;

    /**
     * View outside the list, passed in by the caller, that shows the picked product and its
     * account lines.
     */
    TextView productDescription;
    String listType;

    public Listadapter(Activity context, ArrayList<produit> products,String listType, TextView productDescription) {
        super();
        this.context = context;
        this.packageList = products;
        itemChecked = new boolean[products.size()];
        this.listType=listType;
        this.productDescription=productDescription;
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        ViewHolder holder = null;
        // A recycled row keeps its holder in the tag, so the child views are looked up only when a
        // row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.costum_list_offers, parent, false);
            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.tv);
            holder.productId= (TextView)convertView.findViewById(R.id.idProd);
            holder.ck1 = (RadioButton) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);

        }  else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.productId.setText(String.valueOf(packageList.get(position).getID_PRODUIT()));

        String []t=packageList.get(position).getNAME_PRODUIT().split("_");
        int debut=(listType.equals("voucher"))? 1 :  3;
        String e="";
        for(int i=debut;i<t.length;i++){
            e+=" "+t[i];
        }

        holder.productName.setText(packageList.get(position).getNAME_PRODUIT());

        // Rows are recycled, so the checked state and the tag are set on every bind; otherwise a
        // reused row would keep the mark of the row it showed before.
        holder.ck1.setChecked(position == selectedPosition);
        holder.ck1.setTag(position);

        // Each redraw rewrites the description to the selected name and its account lines.
        if (selectedProdName!=null){
            productDescription.setText(selectedProdName+selectedProdAccounts);
        }

        final ViewHolder finalHolder = holder;
        // The radio button and the whole row run the same selection steps, so tapping either one
        // picks the product.
        holder.ck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before the task is built, because the task copies
                // selectedProduct when it is made and uses that copy for its stale check and its
                // formatting.
                selectedPosition = position;
                selectedProdId = String.valueOf(packageList.get(position).getID_PRODUIT());
                selectedProduct=packageList.get(position);
                selectedProdName=packageList.get(position).getNAME_PRODUIT();
                Log.d("___________", "selectedProdName: "+selectedProdName);
                finalHolder.ck1.setChecked(position == selectedPosition);
                finalHolder.ck1.setTag(position);
                productDescription.setText(selectedProdName);
                // load the accounts attached to the selected product
                new LoadAccountPerProduct(selectedProdId).execute();

                // Redrawing rebinds every visible row against the new selectedPosition, which
                // unchecks the row picked before.
                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectedProdId = String.valueOf(packageList.get(position).getID_PRODUIT());
                selectedProduct=packageList.get(position);
                selectedProdName=packageList.get(position).getNAME_PRODUIT();
                Log.d("___________", "selectedProdName__: "+selectedProdName);
                finalHolder.ck1.setChecked(position == selectedPosition);
                finalHolder.ck1.setTag(position);
                productDescription.setText(selectedProdName);
                // load the accounts attached to the selected product
                new LoadAccountPerProduct(selectedProdId).execute();

                notifyDataSetChanged();
            }

        });
        return convertView;
    }
    /**
     * Fetches the accounts for one product and shows one line per account under its name, if it is
     * still the selected one. The text travels in the result field, not in the return value, which
     * is always null.
     */
    private class LoadAccountPerProduct extends AsyncTask<String, Void, String> {

        String idProduct;
        String result="";
        /** The product selected when the task is made; its category and amount format the lines. */
        produit product=selectedProduct;
        public  LoadAccountPerProduct(String idProduct){
            this.idProduct=idProduct;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                int idVendor=GlobalVariables.vendorInfo.getIdVendor();
                String authToken=GlobalVariables.sessionJson.getAccessToken();
                //check internet
                ConnectionDetector connectionDetector=new ConnectionDetector(context);
                // Connectivity is checked first; when offline no request is made and result stays
                // empty, so only the name is shown.
                boolean isConnected=connectionDetector.isConnectingToInternet(context);
                // The URL joins the configured host and port with the product id, and passes a
                // hashed device id as a query parameter.
                String urlAuth=Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/transaction/accounts/product/list/"+idProduct+"?device="+Utilitaire.hashId(context);


                Map<String,String> postParam=new HashMap<String, String>();


                Map<String,String> headers=new HashMap<String, String>();
                // The session's access token goes in a bearer authorization header; the other
                // headers ask for JSON.
                headers.put("authorization", "Bearer " + authToken);
                headers.put("accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("accept-encoding", "gzip, deflate");
                headers.put("accept-language", "en-US,en;q=0.8");
                Map<String, String> resultPost;
                String msgPost="";
                if (isConnected){
                    Connection connection=new Connection();

                    resultPost= connection.sendGetRequest(context,urlAuth,postParam,headers);
                    Log.d("transactionPayload",resultPost.toString());
                    msgPost=resultPost.get("MSG");
                    // Only a reply whose MSG is OK is parsed; its CONTENT holds a JSON array of
                    // accounts, read with Jackson.
                    if (msgPost.equals("OK")){
                        String reponsePost=resultPost.get("CONTENT");

                        ObjectMapper mapper = new ObjectMapper();
                        AccountProductJson[] accountsJson = mapper.readValue((reponsePost).getBytes(), AccountProductJson[].class);
                        for (AccountProductJson accountProductJson:  accountsJson) {
                            // The product's category, compared in lower case, picks the line
                            // format; any category other than quantite is formatted as an amount.
                            switch (product.getCATEGORIE_PRODUIT().toLowerCase()) {
                                case "quantite":

                                    // For quantity products, the account value is divided by the
                                    // product's amount and truncated; an account of 1250 with a
                                    // product amount of 500 gives 2 cards.
                                    result += "\n" + (int) (accountProductJson.getAccount() / product.getMONTANT()) + " cartes , à "
                                            + accountProductJson.getCommission() + "%";
                                    break;
                                case "montant":
                                default:
                                    // The pattern puts the DZD prefix before a grouped figure with
                                    // two decimals; in a locale with comma grouping and dot
                                    // decimals, 12345.5 becomes DZD   12,345.50.
                                    DecimalFormat df=new DecimalFormat("DZD   ##,##0.00");
                                    result += "\n"+df.format(accountProductJson.getAccount()) + " , à "+ accountProductJson.getCommission() + "%";
                                    break;
                            }
                        }

                    }

                }

            } catch (Exception e) {
            }
            // Errors are swallowed, so a failure part way through keeps the lines already added to
            // result.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread inside execute(), so this loading marker appears
            // before the request starts. The lines of the previous choice are dropped.
            selectedProdAccounts="";
            productDescription.setText(productDescription.getText().toString() + "\n ...");

        }
        @Override
        protected void onPostExecute(String s) {
            // A task of a product picked before the current one shows nothing.
            if (product==selectedProduct) {
                // Storing the lines lets later redraws in getView keep them under the name.
                selectedProdAccounts=result;
                productDescription.setText(selectedProdName+result);
            }

            super.onPostExecute(s);
        }
    }
    /**
     * Caches a row's child views in the row's tag.
     */
    private class ViewHolder {
        TextView productName;
        TextView productId;
        ListView lv;
        RadioButton ck1;
    }

}
