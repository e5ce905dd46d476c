/*
 * Downloads the vendor's contact list on a background thread and replaces the shared
 * GlobalVariables.contacts with it. doInBackground sends a GET to the contact list path on the
 * configured host and port, with the device hash as a query parameter and the session token as a
 * Bearer header. It then parses the reply's CONTENT as a JSON array of ContactJson. UI updates
 * (resetting the contacts and top-up adapters, re-enabling the refresh button) are posted through
 * activity.runOnUiThread because this method runs off the UI thread. GlobalVariables.sessionJson
 * must be set before execute is called, since its token is read here.
 */
package old.teletic.topili.Tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.ContactsActivity;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.tools.Connection;

public class GetContactsTask extends AsyncTask<String, Void, String> {

    /**
     * Supplies the device hash, the context for the request and the UI thread that runs the posted
     * updates.
     */
    private Activity activity;

    public GetContactsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String addr = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/contact/vendor/list";

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("device", Utilitaire.hashId(activity));

        Map<String, String> header = new HashMap<String, String>();
        header.put("authorization","Bearer "+GlobalVariables.sessionJson.getAccessToken());
        header.put("accept","application/json");

        Connection connection = new Connection();
        Map<String, String> map = connection.sendGetRequest(activity, addr, queryParams, header);
        Log.d("----contacts", "" + map.get("CONTENT"));

        ObjectMapper mapper = new ObjectMapper();
        try {
            ContactJson[] contacts = mapper.readValue(map.get("CONTENT").getBytes(), ContactJson[].class);
            // The shared list is cleared only after parsing succeeds, so a failed read keeps the
            // previous contacts.
            GlobalVariables.contacts.clear();
            Collections.addAll(GlobalVariables.contacts, contacts);
            GlobalVariables.formatPhoneNumbers(GlobalVariables.contacts);

            // Both adapters are reset only on Lollipop or later and only while the contacts
            // screen's list view exists; otherwise they keep their old data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ContactsActivity.expandableListView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsActivity.expandableListAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.resetData();

                    }
                });
            }

            if( ContactsActivity.refreshContactsButton != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsActivity.refreshContactsButton.setEnabled(true);
                        ContactsActivity.refreshContactsButton.clearAnimation();
                    }
                });
            }
            // No onPostExecute is overridden, so the "OK" or "ERROR" result is not acted on here.
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            // Both the success and failure paths re-enable the refresh button and stop its
            // animation, so the button does not stay disabled after a failed read (with no
            // network the reply holds no CONTENT).
            if( ContactsActivity.refreshContactsButton != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsActivity.refreshContactsButton.setEnabled(true);
                        ContactsActivity.refreshContactsButton.clearAnimation();
                    }
                });
            }
            return "ERROR";
        }
    }
}
