/*
 * A screen where a vendor either transfers money to a child account or debits (corrects) one,
 * optionally tied to a product with a commission. On creation it starts a background load of the
 * vendor's children and shows the stored global balance. When the child and product choosers
 * return, onActivityResult builds a description from the static selectedVendor and
 * selectedProduct. The transfer button needs a chosen child, a non-empty amount and a ticked
 * confirmation box. TransactionTask then runs makeTransaction off the UI thread, and
 * makeTransaction sets transferOK for onPostExecute to read; afterwards the balance and the
 * children list are reloaded. Ads are started on resume and cancelled on pause through the shared
 * GlobalVariables.loadAdTask.
 */
package old.teletic.topili.MoneyTransferActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.ChildChoiceActivity;
import old.teletic.topili.ConnectionDetector;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.InputsChanges;
import old.teletic.topili.ModelsFromJson.Product;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.ProductChoiceActivity;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.session;
import old.teletic.topili.tools.Connection;

import org.json.JSONObject;

public class MoneyTransferActivity extends AppCompatActivity {

    /**
     * Public and static, so it outlives this instance and is visible to other classes. Null means
     * no child is chosen, which blocks the transfer button. loadVendorChildren resets it to null
     * on every run.
     */
    public static VendorInfo selectedVendor;
    /**
     * Null means "Tous les produits". When it is set, makeTransaction appends "/byProduct" to the
     * URL and sends idProduct and commission, and the details panel refuses to hide.
     */
    public static Product selectedProduct;

    private EditText transferAmount, transfer_commission;
    private Button buttonTransfer;
    private TextView global_account, child, description, resultOfTransfer, product, showDetails;
    private RadioGroup radioOperationGroup;
    private RadioButton selectedRadioButton;
    /**
     * Static flag: true sends a transfer, false sends a correction. The radio group sets it, and
     * makeTransaction and onPostExecute read it to pick the URL and the button label.
     */
    public static boolean isOperationTransfer = true;
    /**
     * Written by makeTransaction on the background thread and read by onPostExecute on the UI
     * thread. It is reset to false at the start of each attempt, so only a server MSG of "OK"
     * makes it true.
     */
    boolean transferOK = false;

    LinearLayout accountLayout,commissionLayout,validationDesc,adMoneyTransferBannerLayout;
    CheckBox validationBox;
    ScrollView scrollView;

    ImageView adImageContent;
    /**
     * One-element array handed to LoadAdTask, so the task and this activity hold the same index
     * cell. It is reset to -1 on every resume.
     */
    public static int[] currentIndex={-1};

    /**
     * Toggles the product chooser and the commission row together. Hiding is refused while a
     * product is selected, so a product-bound transaction always keeps its commission row visible.
     */
    View.OnClickListener showHideDetails =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (product.getVisibility()==View.GONE){
                product.setVisibility(View.VISIBLE);
                commissionLayout.setVisibility(View.VISIBLE);
            }else {
                if (selectedProduct==null) {
                    product.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.GONE);
                }else {
                    Toast.makeText(getApplicationContext(), "veuillez déselecionner le produit d'abord", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume replaces the global task with a fresh one and onPause cancels and nulls it,
        // so the two blocks must stay paired under the same showADs check.
        if (GlobalVariables.showADs){
            GlobalVariables.currentActivity="TRANSACTION";
            currentIndex[0]=-1;
            GlobalVariables.loadAdTask=new LoadAdTask(this, adImageContent, 0,"TRANSACTION", currentIndex);
            // From Honeycomb on, plain execute() runs AsyncTasks one at a time. The thread pool
            // executor keeps ad loading from queueing behind the children, balance and transaction
            // tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                GlobalVariables.loadAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                GlobalVariables.loadAdTask.execute();
            Log.d("money transfer","resumed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (GlobalVariables.showADs){
            adMoneyTransferBannerLayout.invalidateDrawable(adMoneyTransferBannerLayout.getBackground());
            // cancel(true) may interrupt the running task. The field is then nulled so the next
            // onResume starts a new task instead of reusing a cancelled one.
            GlobalVariables.loadAdTask.cancel(true);
            GlobalVariables.loadAdTask=null;
            Log.d("money transfer","paused");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.money_transfer_menu, menu);

        // getActionView returns null when the item has no custom action view. In that case only
        // the ordinary tap path through onOptionsItemSelected handles the refresh.
        ImageView updateAccounts = (ImageView) menu.findItem(R.id.action_updateAccounts).getActionView();
        if (updateAccounts != null) {
            updateAccounts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action view takes the tap itself, so after starting the animation it
                    // hands the item to onOptionsItemSelected, which starts the refresh.
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_total_roration);
                    rotation.setRepeatMode(Animation.INFINITE);
                    v.startAnimation(rotation);
                    onOptionsItemSelected(menu.findItem(R.id.action_updateAccounts));
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_history) {
            Intent i = new Intent(this, TransactionHistory.class);
            startActivity(i);
            return true;
        }else if (id== R.id.action_updateAccounts) {

            // The balance refresh and the children reload are two separate tasks. Both use the
            // serial executor, so the balance request runs first.
            Toast.makeText(getApplicationContext(), "veuillez attendre quelques minutes", Toast.LENGTH_SHORT).show();
            AsyncSoldRefresh(this);
            new LoadVendorChildren().execute();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);

        adMoneyTransferBannerLayout=(LinearLayout)findViewById(R.id.adMoneyTransferBannerLayout);
        if (!GlobalVariables.showADs){
            adMoneyTransferBannerLayout.setVisibility(View.GONE);
        }
        adImageContent=(ImageView) findViewById(R.id.adImageContent);

        // The task only touches child through runOnUiThread. From a background thread that posts
        // to the main queue, which runs after onCreate returns, by which time child has been
        // assigned.
        new LoadVendorChildren().execute();

        this.setTitle("Transfert d'argent");

        // The digital-style asset font is applied below to the amount, commission and balance
        // fields.
        Typeface face = Typeface.createFromAsset(getAssets(), "DS-DIGIB.TTF");

        global_account=(TextView) findViewById(R.id.global_account);

        validationBox=(CheckBox) findViewById(R.id.validationBox);


        // Ticking the confirmation box scrolls the page so the transfer button comes into view.
        validationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    focusOnView(scrollView,buttonTransfer);
            }
        });
        validationDesc=(LinearLayout) findViewById(R.id.validationDescLayout);


        // The confirmation starts unchecked and hidden. It only appears when the transfer button
        // is pressed with a child and an amount set.
        validationBox.setChecked(false);
        validationBox.setVisibility(View.GONE);
        validationDesc.setVisibility(View.GONE);


        description=(TextView) findViewById(R.id.description);

        resultOfTransfer=(TextView) findViewById(R.id.resultOfTransfer);

        child=(TextView) findViewById(R.id.child);
        // Stays disabled until loadVendorChildren receives a non-empty children array.
        child.setEnabled(false);
        product=(TextView) findViewById(R.id.product);
        product.setVisibility(View.GONE);
        // The field is static and survives earlier instances, so it is cleared here to match the
        // "Tous les produits" label.
        selectedProduct=null;
        product.setText("Tous les produits");

        showDetails=(TextView) findViewById(R.id.showDetails);
        showDetails.setOnClickListener(showHideDetails);

        commissionLayout=(LinearLayout) findViewById(R.id.commissionLayout);
        commissionLayout.setVisibility(View.GONE);

        accountLayout=(LinearLayout) findViewById(R.id.accountLayout);

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncSoldRefresh(MoneyTransferActivity.this);
            }
        });

        transferAmount=(EditText)findViewById(R.id.transfer_amount);
        transfer_commission=(EditText)findViewById(R.id.transfer_commission);
        scrollView=(ScrollView) findViewById(R.id.scrollView);

        transferAmount.setTypeface(face);
        transfer_commission.setTypeface(face);

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getApplicationContext(),ChildChoiceActivity.class);
                // The request codes 1 and 2 are not checked on return. onActivityResult rebuilds
                // both labels from the static selections for any result.
                startActivityForResult(i,1);
            }
        });

        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getApplicationContext(),ProductChoiceActivity.class);
                startActivityForResult(i,2);
            }
        });

        global_account.setTypeface(face);
        // Requires GlobalVariables.vendorInfo to be set before this screen opens. Example with an
        // English-style locale: 1234567.5 formats as "DZD   1,234,567.50".
        double amount =GlobalVariables.vendorInfo.getGlobalAccount();
        DecimalFormat formatter = new DecimalFormat("DZD   ##,##0.00");
        String value = formatter.format(amount);
        global_account.setText(value);

        buttonTransfer=(Button) findViewById(R.id.buttonTransfer);


        radioOperationGroup = (RadioGroup) findViewById(R.id.radioOperationGroup);
        radioOperationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                selectedRadioButton = (RadioButton) findViewById(checkedId);


                // Edits the existing description in place by swapping the phrases written by
                // onActivityResult ("transferer"/"vers le client" against "débiter"/"du client").
                // If those phrases are absent, replace changes nothing.
                switch (checkedId) {
                    case R.id.radioButtonTransfer:
                        buttonTransfer.setText("transfert");
                        description.setText(description.getText().toString().replace("vous etes entrain de débiter","vous etes entrain de transferer"));
                        description.setText(description.getText().toString().replace("du client","vers le client"));
                        isOperationTransfer =true;
                        break;

                    case R.id.radioButtonRequest:
                        buttonTransfer.setText("correction");
                        description.setText(description.getText().toString().replace("vous etes entrain de transferer","vous etes entrain de débiter"));
                        description.setText(description.getText().toString().replace("vers le client","du client"));
                        isOperationTransfer =false;
                        break;

                    default:
                        // Nothing to do
                }
            }
        });

        transferAmount.addTextChangedListener(new InputsChanges(getApplicationContext(), transferAmount, description));



        buttonTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conditions are checked in this order, and the toast names the first one
                // missing. With a child and an amount but no tick, the first press only reveals
                // the confirmation box.
                if (selectedVendor!=null && validationBox.isChecked() && !transferAmount.getText().toString().equals("")) {
                    // After launching, the box is unchecked and hidden again, so every transaction
                    // needs a fresh confirmation.
                    new TransactionTask().execute();
                    validationBox.setChecked(false);
                    validationBox.setVisibility(View.GONE);
                    validationDesc.setVisibility(View.GONE);
                }else{
                    if(selectedVendor==null)
                       Toast.makeText(getApplicationContext(),"veuillez selectionner un compte",Toast.LENGTH_SHORT).show();
                    else if(transferAmount.getText().toString().equals(""))
                        Toast.makeText(getApplicationContext(),"veuillez spécifier le montant",Toast.LENGTH_SHORT).show();
                    else if (!validationBox.isChecked()) {
                        validationBox.setVisibility(View.VISIBLE);
                        validationDesc.setVisibility(View.VISIBLE);
                        focusOnView(scrollView,validationBox);
                        Toast.makeText(getApplicationContext(),"veuillez confirmer votre transaction",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Overrides the GONE set earlier, so the product chooser and commission row are shown when
        // the screen opens.
        product.setVisibility(View.VISIBLE);
        commissionLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Called on a background thread from LoadVendorChildren, so every view change goes through
     * runOnUiThread. Clearing selectedVendor first means each reload forces a new child choice.
     * With no internet, nothing is fetched and child stays disabled.
     */
    public void loadVendorChildren(){
        selectedVendor=null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                child.setEnabled(false);
            }
        });

        String VENDORS_CHILDREN_URL =Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/vendor/children";
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Connection con = new Connection();

        if (cd.isConnectingToInternet(getApplicationContext())){
            VENDORS_CHILDREN_URL=VENDORS_CHILDREN_URL+"?device="+Utilitaire.hashId(this);

            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            List<session> lstSession = db.getAllSessions();
            // With no stored session the header becomes just "Bearer " followed by an empty token.
            String ACCESS_TOKEN="";
            if (lstSession.size()>0)
            {
                ACCESS_TOKEN=lstSession.get(0).getACCESS_TOKEN();
                Log.d("*** idSession *** ", "" + lstSession.get(0).getIdSessionInServer());
            }


            Map<String, String> postDataParams = new HashMap<String, String>();

            Map<String,String> header = new HashMap<String,String>();
            header.put("authorization","Bearer "+ACCESS_TOKEN);
            header.put("accept","application/json");
            header.put("Content-Type","application/json");
            header.put("accept-encoding", "gzip, deflate");
            header.put("accept-language","en-US,en;q=0.8");

            // The returned map is read by its "MSG", "STATUS" and "CONTENT" keys.
            Map<String, String> childrenJson = con.sendGetRequest(getApplicationContext(),VENDORS_CHILDREN_URL, postDataParams,header);
            Log.d("childrenJson", childrenJson.toString());

            ObjectMapper objectMapper = new ObjectMapper();
            // Only NO_INTERNET and CONNEXION_ABORT enter this branch, where they are just logged
            // and child stays disabled. Any other MSG goes on to parsing CONTENT.
            if (childrenJson.get("MSG").equals("NO_INTERNET")||
                    childrenJson.get("MSG").equals("CONNEXION_ABORT")){
                if (childrenJson.get("MSG").equals("CONNEXION_ABORT")){
                    Log.d("vendorChildren","CONNEXION_ABORT");
                }else if (childrenJson.get("MSG").toUpperCase().equals("NO_INTERNET")||childrenJson.get("MSG").toUpperCase().equals("NO_SERVER")){
                    Log.d("vendorChildren","NO_INTERNET NO_SERVER");
                }else if (childrenJson.get("STATUS").toUpperCase().equals("401")){
                    Log.d("vendorChildren","SC_UNAUTHORIZED");
                }

            }else {
                try {
                    // Jackson parses the CONTENT bytes as a JSON array of VendorInfo into the
                    // global list. A parse failure is caught below and only printed.
                    GlobalVariables.vendorChildren = objectMapper.readValue(childrenJson.get("CONTENT").getBytes(), VendorInfo[].class);
                    Log.d("vendorChildren", childrenJson.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // child is enabled only for at least one child. The text is reset to
                            // "Client" either way, which erases any earlier selection label.
                            if (GlobalVariables.vendorChildren.length>0){
                                child.setEnabled(true);
                            }

                            child.setText("Client");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the description only when a child is selected. resultCode and data are not read.
        if (selectedVendor!=null) {
            Log.d("onResult", "selected Child: " + selectedVendor.getNameVendor());

            child.setText("Client: " + selectedVendor.getIdVendor() + ": " + selectedVendor.getNameVendor());

            String description_string;

            String transfer_value="DZD   0.00";
            // Example: amount text "1500" gives "DZD   1,500.00", and an empty field gives "DZD
            // 0.00".
            if(transferAmount.getText().toString().equals("")){
                transfer_value="DZD   0.00";
            }else {
                double amount = Double.parseDouble(transferAmount.getText().toString());
                DecimalFormat formatter = new DecimalFormat("DZD   ##,##0.00");
                transfer_value = formatter.format(amount);
                Log.d("dddd",transfer_value);
            }

            // These strings carry the exact phrases that the radio listener swaps when the
            // operation changes.
            if (isOperationTransfer) {
                description_string = "vous etes entrain de transferer:\n" + transfer_value + "\nvers le client: " + selectedVendor.getNameVendor();
                description.setText(description_string);
            } else {
                description_string = "vous etes entrain de débiter:\n" + transfer_value + "\ndu client: " + selectedVendor.getNameVendor();
                description.setText(description_string);
            }
        }else {
            Log.d("onResult","null vendor");
        }

        if (selectedProduct!=null){
            Log.d("onResult","selected Child: "+selectedProduct.getProductName());
            product.setText("Produit: "+selectedProduct.getProductName());
        }else {
            product.setText("Tous les produits");
            Log.d("onResult","null Product");
        }

    }

    /**
     * Runs on the background thread of TransactionTask and returns the text shown under the
     * button. Any exception, such as a missing configuration, a null selectedVendor, unparsable
     * amount text or non-JSON content, ends as "Erreur inconnue".
     */
    private String makeTransaction(){
        transferOK =false;

        String transactionDescription="Erreur inconnue";
        try {

            DatabaseHelper db =new DatabaseHelper(getApplicationContext());
            configuration c =db.get_Configuration(1);
            Log.d("solde", "" + c.getID_COMMERCANT());
            int idParent=c.getID_COMMERCANT();
            int idChild=selectedVendor.getIdVendor();
            // Grouping commas and no-break spaces are stripped before parsing: "12,500.75" gives
            // 12500.75. It is sent through ""+amount, so 1500 goes out as "1500.0".
            double amount = Double.parseDouble(transferAmount.getText().toString().replace(",","").replace("\u00A0", ""));

            // Takes the token from the in-memory session, while loadVendorChildren reads it from
            // the database.
            String ACCESS_TOKEN= GlobalVariables.sessionJson.getAccessToken();
            String TRANSFERT_URL;

            ConnectionDetector cd = new ConnectionDetector(this);
            Boolean isInternetPresent = cd.isConnectingToInternet(this);

            // URL = base + "/versement" or "/correction", then "/byProduct" if a product is
            // chosen, then "?device=" with the hashed id. For example, a correction with a product
            // ends in "/transaction/correction/byProduct?device=".
            if (isOperationTransfer)//transfer operation
                TRANSFERT_URL=Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/transaction/versement";
            else //correction operation
                TRANSFERT_URL=Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/transaction/correction";

            if (selectedProduct!=null)
                TRANSFERT_URL=TRANSFERT_URL+"/byProduct";
            TRANSFERT_URL=TRANSFERT_URL+"?device="+Utilitaire.hashId(this);


            Map<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("idParent",""+idParent);
            postDataParams.put("idChild",""+idChild);
            postDataParams.put("amount",""+amount);
            // The motif parameter is always sent as an empty string.
            postDataParams.put("motif",""+"");

            if (selectedProduct!=null){
                postDataParams.put("idProduct",selectedProduct.getIdProduct()+"");
                // The commission is passed as the raw field text, without parsing.
                postDataParams.put("commission",transfer_commission.getText().toString());
            }

            Map<String,String> header = new HashMap<String,String>();
            header.put("authorization","Bearer "+ACCESS_TOKEN);
            header.put("accept","application/json");
            header.put("Content-Type","application/json");
            header.put("accept-encoding", "gzip, deflate");
            header.put("accept-language","en-US,en;q=0.8");



           if (isInternetPresent){
               Connection conn=new Connection();

                Map<String, String> transactionPayload = conn.sendToServer(getApplicationContext(),TRANSFERT_URL, postDataParams, header, true);

                Log.d("transactionPayload", transactionPayload.toString());

               String transactionMessage="no message";
               // Success depends only on MSG. For any MSG other than the two network failures,
               // CONTENT is still parsed for the server's message.
               if (transactionPayload.get("MSG").equals("OK")){
                   transferOK =true;
               }

               if (transactionPayload.get("MSG").equals("NO_INTERNET")
                       ||transactionPayload.get("MSG").equals("CONNEXION_ABORT")) {
                   transactionDescription="connexion internet interrompue";
               }else {
                   // If CONTENT is not a JSON object, the exception is caught by the outer catch
                   // and the text becomes "Erreur inconnue".
                   JSONObject transactionAnswer =new JSONObject(transactionPayload.get("CONTENT"));

                   // Without a "msg" key, the shown text stays "no message".
                   if (transactionAnswer.has("msg"))
                        transactionMessage=transactionAnswer.getString("msg").replace("Â¿","é");

                   transactionDescription=transactionMessage;
                   Log.d("message", transactionMessage);

                   // Empties the static parent history list and rewinds its paging index so
                   // TransactionHistory reloads from the first page. The list may be null, and any
                   // exception here, such as a null adapter, is only printed.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               if (TransactionHistory.transactionHistoryList_PARENT !=null) {
                                   TransactionHistory.transactionHistoryList_PARENT.clear();
                                   TransactionHistory.startIndexParent=0;
                                   TransactionHistory.transactionHistoryParentAdapter.notifyDataSetChanged();
                               }
                           }catch (Exception e){
                               e.printStackTrace();
                           }

                       }
                   });

               }

           }else{
               transactionDescription="Aucune connexion internet";
               Log.d("connexion", "no conx");
           }
        }catch (Exception e){
            e.printStackTrace();
            transactionDescription="Erreur inconnue";
        }
        return transactionDescription;
    }

    public class TransactionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String ...params) {
            return makeTransaction();
        }

        @Override
        protected void onPreExecute() {
            // Disables the button while the request runs, so a second tap cannot start a parallel
            // transaction.
            buttonTransfer.setText("En cours ...");
            buttonTransfer.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            buttonTransfer.setEnabled(true);
            // The amount is reset to "0" after every attempt, whether it succeeded or failed.
            transferAmount.setText("0");

            String buttonText ="";
            // Restores the label in upper case, while the radio listener writes it in lower case.
            if (isOperationTransfer) {
                buttonText ="TRANSFERT";
            }else {
                buttonText ="CORRECTION";
            }
            buttonTransfer.setText(buttonText);

            resultOfTransfer.setText(result);

            if (transferOK){
                resultOfTransfer.setTextColor(getResources().getColor(R.color.green));
            }else {
                resultOfTransfer.setTextColor(getResources().getColor(R.color.pink));
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearContentAnimation(resultOfTransfer);
                }
            });


            // After each attempt the balance and the children list are reloaded. The reload clears
            // selectedVendor, so the next transaction needs the child chosen again.
            AsyncSoldRefresh(MoneyTransferActivity.this);
            new LoadVendorChildren().execute();

            super.onPostExecute(result);
        }
    }


    public void clearContentAnimation(final TextView tv) {
    }



    /**
     * Background wrapper for loadVendorChildren. onPostExecute only restores the child label.
     */
    class LoadVendorChildren extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String...params) {
            // Below KitKat nothing is fetched, so the child picker stays disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                try{
                    // Network, database or parsing errors that escape loadVendorChildren show a
                    // toast, and onPostExecute still runs afterwards.
                    loadVendorChildren();
                }catch (Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"erreur lors du chargement des grossistes",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            // loadVendorChildren cleared selectedVendor when it started, so this label is written
            // only if a child was chosen while the request ran.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectedVendor!= null){
                        child.setText(selectedVendor.getIdVendor()+": "+selectedVendor.getNameVendor());
                    }

                }
            });



        }
    }

    /**
     * Each call starts a new local AsyncTask that captures the activity parameter. With the
     * default serial executor it runs after any task already queued through execute().
     */
    public void AsyncSoldRefresh(Activity activity) {

        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;
            public GetDataJSON(Context context) {
                this.context = context;
            }

            @Override
            protected String doInBackground(String... uri) {
                soldRefresh(activity);
                return "OK";
            }
        }
        new GetDataJSON(activity).execute();
    }

    /**
     * Runs on a background thread and fetches the vendor's current accounts. It replaces
     * GlobalVariables.vendorInfo, writes the name, balance and commission into the first stored
     * configuration, then updates the balance label on the UI thread.
     */
    public void soldRefresh(Activity ctx) {
        final DatabaseHelper db = new DatabaseHelper(ctx);

        ConnectionDetector cd = new ConnectionDetector(ctx);
        Connection con = new Connection();

        VendorInfo finalVendorInfo;
        if (cd.isConnectingToInternet(ctx)) {

            String  ACCESS_TOKEN= GlobalVariables.sessionJson.getAccessToken();

            String UPDATE_SOLD_URL=Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/vendorB3atli";
            Map<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("device", Utilitaire.hashId(this));

            Map<String,String> header = new HashMap<String,String>();
            header.put("authorization","Bearer "+ACCESS_TOKEN);
            header.put("accept","application/json");


            Map<String, String> updateSoldResult = con.sendGetRequest(getApplicationContext(),UPDATE_SOLD_URL, postDataParams, header);
            Log.d("VendorInfo received",updateSoldResult.toString());

            // Any MSG other than "OK", network failures included, only shows the retry toast and
            // leaves the stored values unchanged.
            if (updateSoldResult.get("MSG").equals("OK")) {
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    finalVendorInfo = objectMapper.readValue(updateSoldResult.get("CONTENT").getBytes(), VendorInfo.class);
                    GlobalVariables.vendorInfo=finalVendorInfo;

                    configuration c = db.getFirstConfiguration();

                    c.setName_vendor(finalVendorInfo.getNameVendor());
                    // Values are stored as text through ""+double, so a balance of 2500 is saved
                    // as "2500.0".
                    c.setCURRENT_SOLDE(""+finalVendorInfo.getGlobalAccount());
                    c.setCURRENT_COMMISSION(""+finalVendorInfo.getCommissionAccount());

                    db.update_Configuration(c);

                    String globalAccount = finalVendorInfo.getGlobalAccount() + "";
                    String commissionAccount =finalVendorInfo.getCommissionAccount() + "";

                    new Utilitaire();

                    // finalVendorInfo is assigned only once, which makes it effectively final and
                    // lets the runnable capture it.
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            DecimalFormat formatter = new DecimalFormat("DZD   ##,##0.00");
                            String value = formatter.format(finalVendorInfo.getGlobalAccount());
                            global_account.setText(value);
                            Toast.makeText(getApplicationContext(), "montant mis à jour " + value, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }else{
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"veillez réessayer plus tard",Toast.LENGTH_SHORT).show();
                    }
                });

            }

        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * post delays the scroll until pending layout has run, then scrolls vertically to v's bottom
     * edge. That edge is measured in v's parent, so it matches scroll offsets when the parent is
     * the scroll view's content, and the ScrollView clamps values past its range.
     */
    private final void focusOnView(final ScrollView s, final View v){
        s.post(new Runnable() {
            @Override
            public void run() {
                s.smoothScrollTo(0, v.getBottom());
            }
        });
    }

}
