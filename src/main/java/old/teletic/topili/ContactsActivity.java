/*
 * Lists the user's contacts in an expandable list with one group per contact and one child per
 * phone number, and lets the user filter, add, delete and pick them. Tapping a phone returns its
 * contact name and number to the calling activity as the result. Adding and deleting run in
 * AsyncTasks that call the server off the UI thread and hand view changes back through
 * runOnUiThread. Contact and selection data live in GlobalVariables, shared with GetContactsTask
 * and the TopUp autocomplete adapter, which is refreshed after each change. Static fields expose
 * this activity's views so the static showHideAddContactLayout can reach them.
 */
package old.teletic.topili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.ModelsFromJson.PhoneJson;
import old.teletic.topili.ModelsFromJson.SessionJson;
import old.teletic.topili.Tasks.GetContactsTask;
import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.tools.Connection;

public class ContactsActivity extends AppCompatActivity {

    HashMap<String, List<String>> expandableListDetail;
    /**
     * Static, so each onCreate overwrites it with the newest instance's adapter, and code holding
     * the class rather than an instance can reach it.
     */
    public static CustomExpandableListAdapter expandableListAdapter;
    List<String> expandableListTitle;
    public static ExpandableListView expandableListView;
    static LinearLayout addContactLayout;
    public static Button addContactButton, refreshContactsButton;
    static Button showAddContactLayoutButton;
    public static EditText lastName, firstName;
    EditText newContactPhoneNumber;
    /**
     * Id of the contact that receives a new phone number when isAddContact is false.
     */
    public static int selectedContactId;
    /**
     * True means the add form creates a new contact from its name fields; false means it only adds
     * a phone number to selectedContactId.
     */
    public static boolean isAddContact = true;
    /**
     * Icons for the show/hide button, loaded once in onCreate and switched in
     * showHideAddContactLayout.
     */
    public static Drawable  minus_orange, add_orange;
    Button deleteSelectedContacts, searchContacts;
    public static ProgressBar deleteContactsProgressBar, addContactProgressBar;
    EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        deleteContactsProgressBar = (ProgressBar) findViewById(R.id.deleteContactsProgressBar);
        addContactProgressBar = (ProgressBar) findViewById(R.id.addContactProgressBar);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListDetail = ExpandableListDataPump.getData();
        expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
        // The adapter is fed from GlobalVariables.contacts, the list that the search filter reads
        // each time it rebuilds the shown contacts.
        expandableListAdapter = new CustomExpandableListAdapter(this,
                GlobalVariables.contacts);
        expandableListView.setAdapter(expandableListAdapter);

        showAddContactLayoutButton = (Button) findViewById(R.id.showAddContactLayoutButton);
        addContactButton = (Button) findViewById(R.id.addContactButton);
        searchContacts = (Button) findViewById(R.id.searchContacts);
        searchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isVisible is true when the search field is currently GONE, so that case takes
                // the show branch below.
                boolean isVisible = searchText.getVisibility() == View.GONE;
                searchText.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // On hiding, the text is cleared, which fires afterTextChanged with an empty query
                // and restores the full list.
                if (!isVisible){ //hide
                    searchText.setText("");
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(),0);
                }else{ //show
                    searchText.requestFocus();
                    imm.showSoftInput(searchText,InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        lastName = (EditText) findViewById(R.id.lastName);
        firstName = (EditText) findViewById(R.id.firstName);
        newContactPhoneNumber = (EditText) findViewById(R.id.newContactPhoneNumber);
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list from GlobalVariables.contacts on every edit. A name
                // match is tested case-insensitively and keeps a copy of the whole contact.
                // Otherwise the phone numbers are tested as raw substrings, and the copy keeps
                // only the matching phones. With an empty query every full name contains "", so
                // every contact comes back whole.
                ArrayList<ContactJson> holderContacts = new ArrayList<ContactJson>();
                for (ContactJson contact : GlobalVariables.contacts){
                    if (contact.getFullName().toLowerCase()
                            .contains(searchText.getText().toString().toLowerCase())){
                        holderContacts.add(new ContactJson(contact));
                        // The contact matched by name, so its phones are not filtered.
                        continue;
                    }
                    // Example: the query "55" against a contact whose phones are "0555" and "0123"
                    // yields a copy holding only "0555", and that group is expanded.
                    ContactJson tempContact = null;
                    ArrayList<PhoneJson> tempPhones = new ArrayList<>();
                    for (PhoneJson phone : contact.getPhones()){
                        if (phone.getPhoneNumber().contains(searchText.getText().toString())){
                            // The copy is added once, on the first matching phone; the phones that
                            // match after it are only collected into tempPhones.
                            if (!GlobalVariables.isContactInList(contact, holderContacts)){
                                tempContact = new ContactJson(contact);
                                holderContacts.add(tempContact);
                            }
                            tempPhones.add(phone);
                        }
                    }
                    Log.d("**** tempPhones", tempPhones.size()+", "+tempPhones.toArray()+", "+contact.getPhones().length);
                    if (tempContact != null) {
                        tempContact.setPhones(tempPhones.toArray());
                        try {
                            // The index is the contact's position in the filtered list that is
                            // about to replace the adapter's data. Any exception from expanding is
                            // caught, so a bad index does not stop the filter.
                            expandableListView.expandGroup(holderContacts.indexOf(tempContact));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Replaces the adapter's contents in place rather than creating a new adapter,
                // then notifies so the list redraws.
                expandableListAdapter.contacts.clear();
                expandableListAdapter.contacts.addAll(holderContacts);
                expandableListAdapter.notifyDataSetChanged();
            }
        });
        minus_orange = ContextCompat.getDrawable(this, R.drawable.minus_orange);
        add_orange = ContextCompat.getDrawable(this, R.drawable.add_orange);

        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add-phone mode the names are passed as null, which skips their empty-field
                // checks in doInBackground and selects the phone-only request.
                if (isAddContact)
                    addContactAsync(lastName.getText().toString(), firstName.getText().toString(),
                            newContactPhoneNumber.getText().toString());
                else
                    addContactAsync(null, null,
                            newContactPhoneNumber.getText().toString());
            }
        });
        deleteSelectedContacts = (Button) findViewById(R.id.deleteSelectedContacts);
        refreshContactsButton = (Button) findViewById(R.id.refreshContactsButton);

        // The delete button starts hidden and appears only after a long press turns on checkbox
        // mode.
        deleteSelectedContacts.setVisibility(View.GONE);
        deleteSelectedContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedContacts_phoneNumbersAsync();
            }
        });

        showAddContactLayoutButton.setOnClickListener(showHideAddContactLayout);
        addContactLayout = (LinearLayout) findViewById(R.id.addContactLayout);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returns the group's full name and the tapped child's phone number to the caller,
                // then closes this screen.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("contactName", expandableListAdapter.getGroup(groupPosition).getFullName());
                returnIntent.putExtra("contactPhone", expandableListAdapter.getChild(groupPosition, childPosition).getPhoneNumber());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                return false;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView < ? > parent, View view, int position, long id) {
                // A long press toggles checkbox mode. Each toggle clears both selection sets, so
                // selections never carry over between modes.
                GlobalVariables.areCheckBoksShownInContacts = !GlobalVariables.areCheckBoksShownInContacts;
                ContactsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("++--", " ++++++++++ ");
                        GlobalVariables.checkedContacts.clear();
                        GlobalVariables.checkedPhones.clear();
                        deleteSelectedContacts.setVisibility(GlobalVariables.areCheckBoksShownInContacts ? View.VISIBLE : View.GONE);
                        deleteSelectedContacts.setVisibility(!GlobalVariables.areCheckBoksShownInContacts ? View.GONE : View.VISIBLE);
                        expandableListAdapter.notifyDataSetChanged();
                        // The TopUp autocomplete adapter is static and is reset here so it matches
                        // the contact data after the mode change.
                        TopUp.contactsAutoCompleteAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                });
                return false;
            }
        });

        refreshContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a server reload of the contacts, then disables the button and attaches
                // the spin animation so a second tap cannot queue another reload.
                new GetContactsTask(ContactsActivity.this).execute();
                refreshContactsButton.setEnabled(false);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.shake_total_roration);
                animation.setRepeatMode(Animation.INFINITE);
                refreshContactsButton.setAnimation(animation);
            }
        });

    } // end of ContactsActivity-onCreate();

    /**
     * Validates the form and submits it on a background thread. A null argument skips its check;
     * an empty string stops the submit and puts an error on that field. Every view change is
     * posted with runOnUiThread because doInBackground runs off the main thread.
     */
    private void addContactAsync(final String lastNameString, final String firstNameString, final String defaultPhoneNumberString){
        class AddContactAsync extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                // Greys the button while the request runs; onPostExecute restores the primary
                // colour.
                addContactButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                addContactButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... params) {
                String result;
                // Only the first empty field gets an error per tap, because the checks form an
                // else-if chain.
                if (lastNameString != null && lastNameString.equals("")){
                    ContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lastName.setError("ne doit pas être vide");
                        }
                    });
                } else if (firstNameString != null && firstNameString.equals("")){
                    ContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            firstName.setError("ne doit pas être vide");
                        }
                    });
                } else if (defaultPhoneNumberString != null && defaultPhoneNumberString.equals("")){
                    ContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newContactPhoneNumber.setError("ne doit pas être vide");
                        }
                    });
                } else {
                    // A new contact is requested with the sentinel id -1; in add-phone mode the
                    // selected contact's id is sent instead.
                    result = isAddContact ? addNewContactFunction(lastNameString, firstNameString, defaultPhoneNumberString, -1) :
                            addNewContactFunction(lastNameString, firstNameString, defaultPhoneNumberString, ContactsActivity.selectedContactId);
                    ContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Whatever the result, the form returns to add-contact mode and is
                            // hidden.
                            addContactButton.setText("Ajouter le contact");
                            isAddContact = true;
                            showHideAddContactLayout(false);
                        }
                    });
                    // Any result other than OK, including NO_INTERNET, NO_SERVER and ERROR, shows
                    // the same toast.
                    if (result.equals("OK")){
                        ContactsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GetContactsTask(ContactsActivity.this).execute();
                            }
                        });
                    } else {
                        ContactsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Veillez choisir un seul contact",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // The result string is used only inside this method, so onPostExecute always
                // receives null.
                return null;
            }
        }

        AddContactAsync addContactAsync = new AddContactAsync();
        addContactAsync.execute();
    }

    /**
     * Runs on the calling background thread, checking connectivity and then server reachability
     * with a 5000 ms limit before sending. The parameters lastName and firstName shadow the static
     * EditText fields, so inside this method those names are the strings. An idContact of -1 posts
     * a new contact with both names and the phone; any other id posts only the phone to that
     * contact.
     */
    private String addNewContactFunction(String lastName, String firstName, String phone, int idContact){
        SessionJson session = GlobalVariables.sessionJson;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isConnected = cd.isConnectingToInternet(getApplicationContext());
        Log.d("connection", "true "+Utilitaire.host+":"+Utilitaire.port);
        if (!isConnected){
            return "NO_INTERNET";
        }
        // Integer.valueOf throws NumberFormatException if the configured port is not numeric.
        if(!Utilitaire.isReachableByHttp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 5000)){
            return "NO_SERVER";
        }
        Map<String, String> params = new HashMap<String, String>();
        String urlString;
        if (idContact == -1) {
            params.put("firstName", firstName);
            params.put("lastName", lastName);
            params.put("phoneNumber", phone);
            urlString = Utilitaire.host+":"+Utilitaire.port +
                    "/oauth2_resource/contact/add?device="+Utilitaire.hashId(this);
        } else {
            params.put("idContact", ""+idContact);
            params.put("phoneNumber", phone);
            urlString = Utilitaire.host+":"+Utilitaire.port +
                    "/oauth2_resource/contact/phones/add?device="+Utilitaire.hashId(this);
        }
        Map<String, String> header = new HashMap<String, String>();
        // The bearer token comes from the shared session; this method reads it from
        // GlobalVariables.sessionJson.
        header.put("authorization", "Bearer "+session.getAccessToken());
        header.put("accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("accept-encoding", "gzip, deflate");
        header.put("accept-language", "en-US,en;q=0.8");
        Connection connection = new Connection();
        Map<String, String> responseMap = connection.sendToServer(getApplicationContext(),
                urlString, params, header, true);
        // On success a toast and a contact reload are posted to the UI thread before OK is
        // returned.
        if (responseMap.get("MSG").equals("OK")){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "OK",
                            Toast.LENGTH_SHORT).show();
                    new GetContactsTask(ContactsActivity.this).execute();
                }
            });
            return "OK";
        } else if(responseMap.get("MSG").toUpperCase().equals("NO_INTERNET")){

        } else if (responseMap.get("MSG").toUpperCase().equals("NO_SERVER")){

        } else if (responseMap.get("MSG").equals("CONNEXION_ABORT")){

        }
        return "ERROR";
    }

    /**
     * Deletes the checked contacts first, then the checked phone numbers, one server call each.
     * The button is swapped for a progress bar while the task runs.
     */
    private void deleteSelectedContacts_phoneNumbersAsync(){
        class DeleteContactsAsync extends AsyncTask<String, Void, String>{
            @Override
            protected void onPreExecute() {
                deleteContactsProgressBar.setVisibility(View.VISIBLE);
                deleteSelectedContacts.setVisibility(View.GONE);
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                deleteContactsProgressBar.setVisibility(View.GONE);
                deleteSelectedContacts.setVisibility(View.VISIBLE);
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... params) {
                // The loop runs over a copy, so changes made to checkedContacts while it runs do
                // not disturb the iteration. A contact leaves the local data only when the server
                // answers OK, yet the views are refreshed after each attempt.
                for (int contactId : new ArrayList<Integer>(GlobalVariables.checkedContacts)){
                    if (deleteContactPhone(contactId, true).equals("OK")){
                        GlobalVariables.deleteContact(contactId);
                    }
                    ContactsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            expandableListAdapter.resetData();
                            TopUp.contactsAutoCompleteAdapter.resetData();
                            TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                            expandableListView.invalidateViews();
                        }
                    });
                }
                // Phone ids are collected and removed from checkedPhones only after the loop,
                // because removing from the set while iterating it would throw
                // ConcurrentModificationException.
                ArrayList<Integer> removeList = new ArrayList<Integer>();
                for (int phoneId : GlobalVariables.checkedPhones){
                    if (deleteContactPhone(phoneId, false).equals("OK") &&
                            GlobalVariables.checkedPhones.contains(phoneId)){
                        removeList.add(phoneId);
                        // Rebuilds the owning contact's phones without the deleted id. For
                        // example, phones with ids 4, 7 and 9 minus 7 leave 4 and 9.
                        List<PhoneJson> phones = new LinkedList<PhoneJson>();
                        for (PhoneJson phone : GlobalVariables.getContactByIdPhoneNum(phoneId).getPhones()){
                            if (phoneId != phone.getIdPhone())
                                phones.add(phone);
                        }
                        GlobalVariables.getContactByIdPhoneNum(phoneId).setPhones(phones.toArray());
                    }
                }
                // The cast to Integer makes this call remove(Object), removing by value instead of
                // by index.
                for (int phoneId : removeList)
                    GlobalVariables.checkedPhones.remove((Integer)phoneId);
                ContactsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expandableListAdapter.notifyDataSetChanged();
                        TopUp.contactsAutoCompleteAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                });
                return null;
            }
        }
        DeleteContactsAsync deleteContactsAsync = new DeleteContactsAsync();
        deleteContactsAsync.execute();
    }

    /**
     * Sends an HTTP DELETE with an empty parameter map to the contact path or the phone path,
     * chosen by isContact. It returns OK only when STATUS is the string "200"; otherwise it
     * returns the server's MSG, so a 404 yields that response's message.
     */
    private String deleteContactPhone(int idToDelete, boolean isContact){
        Map<String, String> params = new HashMap<String, String>();
        String urlString = (isContact) ? Utilitaire.host+":"+Utilitaire.port +
                "/oauth2_resource/contact/delete/"+idToDelete+"?device="+Utilitaire.hashId(this) :
                Utilitaire.host+":"+Utilitaire.port +
                        "/oauth2_resource/contact/phones/delete/"+idToDelete+"?device="+Utilitaire.hashId(this);
        Map<String, String> header = new HashMap<String, String>();
        header.put("authorization", "Bearer "+GlobalVariables.sessionJson.getAccessToken());
        header.put("accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("accept-encoding", "gzip, deflate");
        header.put("accept-language", "en-US,en;q=0.8");
        Connection connection = new Connection();
        Map<String, String> responseMap = connection.sendToServer(getApplicationContext(),
                urlString, params, header, false, "DELETE", null);
        return (responseMap.get("STATUS").equals("200")) ? "OK" : responseMap.get("MSG");
    }

    /**
     * Static, so it works only after onCreate has set the static views and icons. The button icon
     * changes only on API 21 and above, showing minus when the form is open and add when it is
     * closed.
     */
    public static void showHideAddContactLayout(boolean isShow){
        if (isShow){
            addContactLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21)
                showAddContactLayoutButton.setBackground(minus_orange);
        } else {
            addContactLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 21)
                showAddContactLayoutButton.setBackground(add_orange);
        }
        expandableListView.invalidateViews();
    }

    View.OnClickListener showHideAddContactLayout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening from hidden resets the form to add-contact mode with empty, editable name
            // fields. Closing leaves the fields as they are.
            if (addContactLayout.getVisibility() == View.GONE){
                firstName.setEnabled(true);
                lastName.setEnabled(true);
                firstName.setText("");
                lastName.setText("");
                addContactButton.setText("Ajouter le contact");
                isAddContact = true;
            }
            // Visibility is read after the reset, so a hidden form is shown and a visible one is
            // hidden.
            showHideAddContactLayout((addContactLayout.getVisibility() == View.VISIBLE) ? false: true);
        }
    };

    @Override
    public void onBackPressed() {
        // While checkbox mode is on, back leaves that mode by clearing selections, hiding the
        // delete button and the form, and redrawing. Only a back press outside that mode closes
        // the activity.
        if (GlobalVariables.areCheckBoksShownInContacts){
            GlobalVariables.checkedContacts.clear();
            GlobalVariables.checkedPhones.clear();
            deleteSelectedContacts.setVisibility(View.GONE);
            deleteSelectedContacts.setVisibility(View.GONE);
            showHideAddContactLayout(false);
            GlobalVariables.areCheckBoksShownInContacts = false;
            expandableListAdapter.notifyDataSetChanged();
            expandableListView.invalidateViews();
        } else
            super.onBackPressed();
    }
}
