/*
 * Feeds an expandable list where each group row is a contact and each child row is one of that
 * contact's phone numbers, taken from the static contacts list that the constructor and resetData
 * refill. Row views are recycled through holder objects kept as view tags. Checkbox taps write
 * contact and phone ids into the shared selection sets in GlobalVariables and then call
 * notifyDataSetChanged, so every visible row rebinds its checkbox from those sets. The flag
 * areCheckBoksShownInContacts decides whether checkboxes and the add-number button appear, and
 * that button fills static fields of ContactsActivity to switch its form into adding a number to
 * an existing contact.
 */
package old.teletic.topili;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.ModelsFromJson.PhoneJson;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so every adapter instance shares one list; each constructor call clears it and
     * copies in the given contacts, replacing whatever an earlier instance showed.
     */
    public static ArrayList<ContactJson> contacts = new ArrayList<>();


    /**
     * Caches the views of one phone row so a recycled row needs no new findViewById lookups.
     */
    class HolderPhone{
        public TextView phoneNumber ;
        public CheckBox phoneNumberCheckBox ;
        public LinearLayout outerPhoneLayout ;
    }
    /**
     * The same caching for a contact row, including the button that opens the add-number form.
     */
    class HolderContact{
        public TextView listTitle ;
        public CheckBox contactCheckBox;
        public LinearLayout listGroupOuterLayout;
        public Button addPhoneNumber ;
    }

    private Context context;

    public CustomExpandableListAdapter(Context context, ArrayList<ContactJson> contacts) {
        this.context = context;
        // Clearing first means passing the same list twice does not duplicate entries, and later
        // additions to the caller's list are not seen here.
        this.contacts.clear();
        this.contacts.addAll(contacts);
    }

    /**
     * Reloads the shown contacts from GlobalVariables.contacts and asks the list to redraw with
     * them.
     */
    public void resetData(){
        this.contacts.clear();
        this.contacts.addAll(GlobalVariables.contacts);
        notifyDataSetChanged();

    }

    @Override
    public int getChildrenCount(int listPosition) {

        // A contact whose phones array is null, or a position out of range, ends in the catch, so
        // it shows as a group with no children.
        try {
            return contacts.get(listPosition).getPhones().length;
        } catch (Exception ex){
            return 0 ;
        }

    }

    @Override
    public int getGroupCount() {
        return contacts.size();
    }

    @Override
    public ContactJson getGroup(int listPosition) {

        // Out-of-range positions give null instead of throwing; getGroupView dereferences the
        // result, so it must be called only with valid positions.
        try {
            return this.contacts.get(listPosition);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public PhoneJson getChild(int listPosition, int expandedListPosition) {

        Log.d("--- get" , "listPosition: "+listPosition+","+expandedListPosition);

        try {
            // Null for a bad group or child index or a contact without phones; getChildView checks
            // for null and then returns the convertView it received unchanged.
            return this.contacts.get(listPosition).getPhones()[expandedListPosition];
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public long getGroupId(int listPosition) {
        // The id is narrowed to int and widened back to long; since hasStableIds returns false,
        // these ids are not declared to stay fixed across data changes.
        return contacts.get(listPosition).getIdContact().intValue();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {

        // Unlike getChild this has no guard, so an index outside the phones array throws.
        return contacts.get(listPosition).getPhones()[expandedListPosition].getIdPhone().intValue();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int listPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // The position must be valid, because a null group would fail on getFullName below.
        final ContactJson contact = getGroup(listPosition);



        String listTitle = contact.getFullName();
        Log.d("listTitle", listTitle);
        HolderContact  holder ;
        // A new row is inflated only when no view is offered for reuse; the holder is stored as
        // the tag so the else branch can recover it.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);

            holder  = new HolderContact() ;
            holder.listTitle = (TextView) convertView
                    .findViewById(R.id.listTitle);
            holder.contactCheckBox = (CheckBox) convertView.findViewById(R.id.contactCheckBox);
            holder.listGroupOuterLayout = (LinearLayout) convertView.findViewById(R.id.listGroupOuterLayout);
            holder.addPhoneNumber = (Button)convertView.findViewById(R.id.addPhoneNumber);
            convertView.setTag(holder);
        }
        else {
            holder = (HolderContact)convertView.getTag();
        }

        holder.listTitle.setTypeface(null, Typeface.BOLD);
        // On a recycled row the listener of the previous contact is detached before setChecked, so
        // binding changes no selection. The new listener is set below.
        holder.listTitle.setText(listTitle);
        holder.contactCheckBox.setOnCheckedChangeListener(null);
        // The checked state comes from checkedContacts rather than from the view, so a recycled
        // checkbox shows the selection of the contact now bound.
        holder.contactCheckBox.setChecked(GlobalVariables.checkedContacts.contains(contact.getIdContact()));

        // The checkbox and the add-number button share one visibility flag, so they appear and
        // disappear together.
        holder.contactCheckBox.setVisibility(GlobalVariables.areCheckBoksShownInContacts?View.VISIBLE:View.GONE);

        holder.addPhoneNumber.setVisibility(GlobalVariables.areCheckBoksShownInContacts?View.VISIBLE:View.GONE);

        final HolderContact finalHolderContact = holder;
        // The listener captures this contact and this holder; because the row may later be rebound
        // to another contact, it compares the title before touching the selection.
        holder.contactCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                    if (buttonView.getId() == R.id.contactCheckBox ){

                        // only react when the recycled row still shows this contact
                        String listTitle = finalHolderContact.listTitle.getText().toString();
                        // Matching is by full name, so two contacts with the same name both pass
                        // this test.
                        if (listTitle.equals(contact.getFullName()))
                        {
                            if (isChecked) {
                                // The contains checks make a repeated event harmless: checking a
                                // contact already selected neither adds its id twice nor calls
                                // setCheckedPhones again.
                                if (!GlobalVariables.checkedContacts.contains(contact.getIdContact())) {
                                    Log.d("adding to chPh", contact.getIdContact() + " -- id : " + contact.getFirstName());
                                    GlobalVariables.checkedContacts.add(contact.getIdContact());
                                    // Selecting a contact passes it to setCheckedPhones with true;
                                    // unchecking passes false the same way.
                                    GlobalVariables.setCheckedPhones(contact, true);

                                }

                            }

                            else {
                                if (GlobalVariables.checkedContacts.contains(contact.getIdContact())) {
                                    Log.d("removing from chPh", contact.getIdContact() + " -- id : " + contact.getFirstName());
                                    GlobalVariables.checkedContacts.remove(contact.getIdContact());
                                    GlobalVariables.setCheckedPhones(contact, false);

                                }

                            }
                            if (GlobalVariables.checkedPhones.size() > 0 || GlobalVariables.checkedContacts.size() > 0) {

                            }
                            // Redraw so this contact's phone rows rebind their checkboxes from
                            // checkedPhones.
                            notifyDataSetChanged();

                        }

                    }

            }
        });

        // Replaced on each bind, so a click acts on the contact the row shows at that moment.
        holder.addPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContactsActivity.showHideAddContactLayout(true);

                ContactsActivity.selectedContactId = contact.getIdContact();

                // The names are copied in and disabled so only a number can be entered; the button
                // text and isAddContact set to false switch the form to its add-number mode for
                // selectedContactId.
                ContactsActivity.firstName.setText(contact.getFirstName());
                ContactsActivity.lastName.setText(contact.getLastName());
                ContactsActivity.firstName.setEnabled(false);
                ContactsActivity.lastName.setEnabled(false);
                ContactsActivity.addContactButton.setText("Ajouter un numéro");
                ContactsActivity.isAddContact = false;


            }
        });
        return convertView;
    }

    public void notifyData(){
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // When the phone is null, convertView is returned as passed, which may be null if there
        // was nothing to recycle.
        final PhoneJson phoneJson = getChild(listPosition, expandedListPosition);
        if (phoneJson != null) {

            final HolderPhone holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_item, null);

                holder = new HolderPhone();
                holder.phoneNumber = (TextView)convertView.findViewById(R.id.phoneNumber);
                holder.phoneNumberCheckBox = (CheckBox)convertView.findViewById(R.id.phoneNumberCheckBox);
                holder.outerPhoneLayout = (LinearLayout)convertView.findViewById(R.id.outerPhoneLayout);

                convertView.setTag(holder);
            } else {
                holder = (HolderPhone) convertView.getTag();
            }

            // A click listener rather than a checked-change listener, so the setChecked call
            // below, run during binding, changes no selection.
            holder.phoneNumberCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("view: " + v.getId(), "clicked");

                    if (v.getId() == R.id.phoneNumberCheckBox) {

                        // A click toggles membership: an id not yet in checkedPhones is added and
                        // checkIfAllPhonesChecked runs, an id already there is removed and
                        // checkIfAllPhonesNotChecked runs.
                        if (!GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                            if (!GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                                Log.d("adding to chPh ", phoneJson.getPhoneNumber() + " -- id : " + phoneJson.getIdPhone());
                                GlobalVariables.checkedPhones.add(phoneJson.getIdPhone());
                                GlobalVariables.checkIfAllPhonesChecked(phoneJson.getIdPhone());

                            }
                        }
                        else {
                            if (GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone())) {
                                Log.d("removing from chPh ", phoneJson.getPhoneNumber() + " -- id : " + phoneJson.getIdPhone());
                                GlobalVariables.checkedPhones.remove(phoneJson.getIdPhone());
                                GlobalVariables.checkIfAllPhonesNotChecked(phoneJson.getIdPhone());
                            }
                        }
                        // Redraw so every visible row, including the contact row above, rebinds
                        // from the updated sets.
                        notifyDataSetChanged();

                    }




                }
            });

            holder.phoneNumber.setText(phoneJson.getPhoneNumber());
            // The state comes from checkedPhones, so a recycled row shows the selection of the
            // phone now bound rather than that of its previous phone.
            holder.phoneNumberCheckBox.setChecked(GlobalVariables.checkedPhones.contains(phoneJson.getIdPhone()));

            holder.phoneNumberCheckBox.setVisibility(GlobalVariables.areCheckBoksShownInContacts?View.VISIBLE:View.GONE);

        }

        return convertView;
    }
}
