/*
 * Feeds an auto-complete text field with phone numbers drawn from a list of contacts. The
 * constructor flattens each contact's phones into one name/number entry per phone. The filter
 * matches typed text against those numbers and publishes the matching numbers into the list the
 * adapter actually shows. getCount, getItem and getView read only that published list, so no row
 * appears until the filter has run once. Each row shows a number and the name found by looking
 * that number up again among the flattened entries.
 */
package old;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.ModelsFromJson.ContactToShow;
import old.teletic.topili.ModelsFromJson.PhoneJson;

public class ContactsAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private ArrayList<ContactJson> contacts;
    /**
     * Numbers currently shown; publishResults replaces this list wholesale, and it stays empty
     * until the first filtering.
     */
    private ArrayList<String> filteredContacts=new ArrayList<String>();
    /**
     * One entry per phone rather than per contact: a contact "Ali Ben" with two phones gives two
     * entries that share the name. Both filtering and the name lookup read this list.
     */
    private ArrayList<ContactToShow> contactsToShows=new ArrayList<ContactToShow>();
    Activity context;


    public ContactsAutoCompleteAdapter(Activity context,ArrayList<ContactJson> contacts) {

        this.contacts = contacts;
        // An exception from any contact stops the flattening at that point; entries added before
        // it are kept, and the constructor still finishes.
        try {
            for (ContactJson con:contacts) {
                for (PhoneJson ph:con.getPhones()) {
                    // Prefixing "" turns the phone number into a string, whatever type
                    // getPhoneNumber returns.
                    contactsToShows.add(new ContactToShow(con.getFirstName()+" "+con.getLastName(),""+ph.getPhoneNumber()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.context = context;
    }

    public void resetData() {
        // Rebuilds from the original contacts, this time without a try. filteredContacts is left
        // alone, so the rows keep showing the same numbers until the filter runs again.
        contactsToShows.clear();
        for (ContactJson con:contacts) {
            for (PhoneJson ph:con.getPhones()) {
                contactsToShows.add(new ContactToShow(con.getFirstName()+" "+con.getLastName(),""+ph.getPhoneNumber()));

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever filtering reorders or shrinks the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        View row = convertView;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
        // row is first inflated.
        if (row == null) {
            row = inflater.inflate(R.layout.contact_item_simplified, null);
            holder = new ViewHolder();
            holder.contactNumbers =  row.findViewById(R.id.contactNumbers);
            holder.contactName =  row.findViewById(R.id.contactName);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.contactNumbers.setText(filteredContacts.get(position));
        // The lookup returns the first entry with exactly this number, so a number shared by two
        // contacts always shows the first contact's name.
        String name = getContactToShowByPhoneN(filteredContacts.get(position)).fullName;
        holder.contactName.setText(name==null?"no name":name);
        return row;
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<String> results = new ArrayList<String>();
                // This is the same list object, not a copy, so changes made by resetData while
                // filtering runs are seen by this loop.
                final ArrayList<ContactToShow> rows = contactsToShows;
                Log.d("constraint ", ""+constraint);
                if (constraint != null && constraint.length() != 0) {
                    for ( int i = 0; i < rows.size(); i++) {
                        Log.d("contact "+i, rows.get(i).phoneNumber + " contains? "+constraint);
                        // Example: typed "05 55" becomes "0555" and matches any number containing
                        // it, such as "0555123456".
                        final String contact = rows.get(i).phoneNumber;
                        // Match on the phone number, ignoring spaces in the typed text
                        if ( contact.toLowerCase().contains(constraint.toString().toLowerCase().replace(" ","")) ) {
                            results.add(contact);
                        }
                    }

                    oReturn.values = results; oReturn.count = results.size();
                    return oReturn;
                }
                // No text: every number, as publishResults reads numbers
                for (ContactToShow c : rows) results.add(c.phoneNumber);
                oReturn.values = results; oReturn.count = results.size();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A fresh list is built instead of clearing the old one; notifyDataSetChanged then
                // makes the view redraw from it.
                filteredContacts = new ArrayList<String>();
                for(int i = 0; i < ((ArrayList<String>)results.values).size();i++){
                    filteredContacts.add(((ArrayList<String>)results.values).get(i));
                }
                notifyDataSetChanged();
            }
        };
        return filter;
    }
    private class ViewHolder {
        TextView contactNumbers, contactName;
    }

    /**
     * Linear scan over the flattened entries; returns null when no entry has exactly this number.
     */
    private ContactToShow getContactToShowByPhoneN(String phoneN){
        for (ContactToShow ctn:contactsToShows) {
            if(ctn.phoneNumber.equals(phoneN))
                return ctn;
        }
        return null;
    }

}
