/*
 * Shows four bill-provider cards; tapping one sets BillPaymentActivity's static currentBill to
 * that provider's string, clears that activity's stored data and then opens it. When the global ad
 * flag is on, onResume starts a LoadAdTask that fills the banner image and onPause cancels it, so
 * the two calls work as a pair around the global task reference. onCreate asks the server for bill
 * types only when the global array is still null or empty. The options menu opens the history
 * screen, a complaint form dialog, or a dialog that looks up one bill's trace by its id.
 */
package old.teletic.topili.BillsActivities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.BillHistoryItem;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.tools.PhoneTextFormatter;

public class BillChoicesActivity extends AppCompatActivity {

    /**
     * Assigned in showComplaintDialog after the OK listener is built; the listener reads it only
     * at click time, by which point it holds the shown dialog.
     */
    AlertDialog complaintAlertDialog;

    LinearLayout adBillOptionsBannerLayout;
    ImageView adImageContent;
    /**
     * Handed to LoadAdTask along with the image view; as a one-element array, a callee holding it
     * can change the value the activity sees. It is reset to -1 on both resume and pause.
     */
    public static int currentIndex[] = {-1};

    AlertDialog billCheckAlertDialog;
    CardView cardAlgerieTelecom, cardADE, cardSonelgaz, cardSEAAL;

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is stored globally before the task is built, because the task receives
        // it as an argument.
        if (GlobalVariables.showADs) {
            GlobalVariables.currentActivity = "PAYEMENT";
            currentIndex[0] = -1;
            GlobalVariables.loadAdTask = new LoadAdTask(this, adImageContent, 0, GlobalVariables.currentActivity, currentIndex);
            // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
            // keeps the ad load from waiting behind other AsyncTasks such as GetBillTypesTask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                GlobalVariables.loadAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                GlobalVariables.loadAdTask.execute();
            Log.d("billChoices", "resumed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume: the task created there is cancelled with interruption and the global
        // reference dropped, so the next resume builds a fresh task.
        if (GlobalVariables.showADs) {
            adBillOptionsBannerLayout.invalidateDrawable(adBillOptionsBannerLayout.getBackground());
            GlobalVariables.loadAdTask.cancel(true);
            GlobalVariables.loadAdTask = null;
            currentIndex[0] = -1;
            Log.d("billChoices", "paused");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_choices);

        //Ads
        adBillOptionsBannerLayout = (LinearLayout) findViewById(R.id.adBillOptionsBannerLayout);
        // With ads off the banner takes no space, and onResume and onPause skip all ad work.
        if (!GlobalVariables.showADs)
            adBillOptionsBannerLayout.setVisibility(View.GONE);
        adImageContent = (ImageView) findViewById(R.id.adImageContent);

        //Laod bill types from the server
        if (GlobalVariables.billTypes == null || GlobalVariables.billTypes.length == 0) {
            new GetBillTypesTask(BillChoicesActivity.this).execute();
        }

        cardAlgerieTelecom = (CardView) findViewById(R.id.cardAlgerieTelecom);
        // Each card follows the same order: set the provider string, clear the payment screen's
        // static data, then start it. These strings match the labels of the type spinner in
        // BillHistory.
        cardAlgerieTelecom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillPaymentActivity.currentBill = "ALGERIE TELECOM";
                BillPaymentActivity.clearBillPaymentActivityData();
                Intent i = new Intent(getApplicationContext(), BillPaymentActivity.class);
                startActivity(i);
            }
        });

        cardADE = (CardView) findViewById(R.id.cardADE);
        cardADE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillPaymentActivity.currentBill = "Alg\u00e9rie des eaux";
                BillPaymentActivity.clearBillPaymentActivityData();
                Intent i = new Intent(getApplicationContext(), BillPaymentActivity.class);
                startActivity(i);
            }
        });

        cardSEAAL = (CardView) findViewById(R.id.cardSEAAL);
        cardSEAAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillPaymentActivity.currentBill = "SEAAL";
                BillPaymentActivity.clearBillPaymentActivityData();
                Intent i = new Intent(getApplicationContext(), BillPaymentActivity.class);
                startActivity(i);
            }
        });

        cardSonelgaz = (CardView) findViewById(R.id.cardSonelgaz);
        cardSonelgaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillPaymentActivity.currentBill = "SONELGAZ";
                BillPaymentActivity.clearBillPaymentActivityData();
                Intent i = new Intent(getApplicationContext(), BillPaymentActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bill, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history item returns true at once; the complaint and check items fall through to the
        // superclass, whose result is returned.
        int id = item.getItemId();

        if (id == R.id.action_history) {
            Intent intent = new Intent(this, BillHistory.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_complaint) {
            showComplaintDialog();
        } else if (id == R.id.action_check_bill) {
            // Any exception while building the check dialog is printed and swallowed, so the menu
            // action simply does nothing.
            try {
                showBillCheckAlertDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void showComplaintDialog() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Passing the content root with attach set to false lets the layout's params be resolved
        // without adding the view to the activity.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.complaint_dialog, viewGroup, false);

        EditText phoneNumber = (EditText) dialogView.findViewById(R.id.phoneNumber);
        // The "(##) ##-##-##-##" mask is attached only on Lollipop and later; on older devices the
        // field keeps raw input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phoneNumber.addTextChangedListener(new PhoneTextFormatter(phoneNumber, "(##) ##-##-##-##"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText idBill = (EditText) dialogView.findViewById(R.id.idBill);
                EditText phoneNumber = (EditText) dialogView.findViewById(R.id.phoneNumber);
                EditText description = (EditText) dialogView.findViewById(R.id.description);

                String bill = idBill.getText().toString();
                String phone = phoneNumber.getText().toString();
                String desc = description.getText().toString();

                // Fields are checked in order and only the first empty one gets an error; nothing
                // is sent until all three are non-empty. Text made only of spaces counts as
                // filled.
                if (bill.isEmpty()) {
                    idBill.setError("champs vide !!");
                } else if (phone.isEmpty()) {
                    phoneNumber.setError("champs vide !!");
                } else if (desc.isEmpty()) {
                    description.setError("champs vide !!");
                } else {
                    // The button and dialog go to the task along with the three values.
                    new SendComplaintTask(BillChoicesActivity.this, buttonOk, complaintAlertDialog, bill, phone, desc).execute();
                }
            }
        });

        complaintAlertDialog = builder.create();
        complaintAlertDialog.show();
    }

    private void showBillCheckAlertDialog() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.check_bill_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final EditText idBill = (EditText) dialogView.findViewById(R.id.idBill);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final ListView billTraceList = (ListView) dialogView.findViewById(R.id.billTraceList);
        final LinearLayout errorLayout = (LinearLayout) dialogView.findViewById(R.id.errorLayout);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click installs a new empty list and adapter, so earlier results vanish even
                // when the entered id is empty.
                final ArrayList<BillHistoryItem> result = new ArrayList<BillHistoryItem>();

                final BillsAdapter billsAdapter = new BillsAdapter(result, BillChoicesActivity.this);
                billTraceList.setAdapter(billsAdapter);

                String numFacture = idBill.getText().toString();
                // The lookup starts only for a non-empty id; the task fills the adapter created
                // just above.
                if (numFacture != null && !numFacture.isEmpty())
                    new CheckBillsTask(BillChoicesActivity.this, billsAdapter, numFacture, buttonOk).execute();
            }
        });

        billCheckAlertDialog = builder.create();
        billCheckAlertDialog.show();
        // Full-height window so the trace list has room below the input; set after show(), which
        // would reset it.
        billCheckAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
