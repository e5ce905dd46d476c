/*
 * Lets the user pick one vendor child from the list in GlobalVariables.vendorChildren, with a
 * search box that narrows the list as text is typed. ChildrenAdapter records a tapped row in the
 * static tempSelectedChild and shows its description. Confirm then publishes that pick to
 * MoneyTransferActivity.selectedVendor and marks the matching vendor as selected. Annuler closes
 * the screen without publishing.
 */
package old.teletic.topili;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.MoneyTransferActivities.MoneyTransferActivity;

public class ChildChoiceActivity extends AppCompatActivity {
    /**
     * Shares the array reference from GlobalVariables, not a copy. Selection flags set here
     * therefore stay on the global VendorInfo objects after the screen closes.
     */
    public static VendorInfo[] listOfChildren ;
    EditText searchBar ;
    Button cancel,confirm;
    ListView childrenList;
    TextView childDescription;
    /**
     * Written by ChildrenAdapter on each row tap, and read and cleared by the confirm button.
     */
    public static VendorInfo tempSelectedChild;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_choice);
        listOfChildren = GlobalVariables.vendorChildren;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        childDescription = (TextView) findViewById(R.id.childDescription);
        // The first child's description is shown before any tap; an empty list shows "".
        String description = listOfChildren.length > 0 ? listOfChildren[0].getDescription() : "";
        childDescription.setText(description);

        childrenList = (ListView) findViewById(R.id.childrenList);
        ChildrenAdapter adapter = new ChildrenAdapter(listOfChildren, this,childDescription);
        childrenList.setAdapter(adapter);
        cancel = (Button) findViewById(R.id.cancel);
        confirm = (Button) findViewById(R.id.confirm);
        searchBar = (EditText)findViewById(R.id.searchBar);


        TextWatcher searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("____te",editable.toString());
                // Each edit builds a fresh adapter over the filtered array. The filtered array
                // holds the same VendorInfo objects, so flags set there affect listOfChildren too.
                VendorInfo[] filteredChildren = getFilteredChildren(editable.toString());
                ChildrenAdapter adapter = new ChildrenAdapter(filteredChildren, ChildChoiceActivity.this,childDescription);
                childrenList.setAdapter(adapter);

             }
        };
        searchBar.addTextChangedListener(searchWatcher);
        // Annuler leaves MoneyTransferActivity.selectedVendor as it was.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no new pick, the screen closes as Annuler does and the client stays.
                if (tempSelectedChild == null) {
                    finish();
                    return;
                }
                // The pick is published, then cleared so the next visit starts without a pending
                // choice.
                MoneyTransferActivity.selectedVendor = tempSelectedChild;
                tempSelectedChild =null;
                // Every flag is reset, then only vendors whose id equals the published vendor's id
                // are marked again; this loop is what clears stale flags left outside a filtered
                // list.
                for(VendorInfo c : listOfChildren){c.setSelected(false);
                    if(c.getIdVendor().equals(MoneyTransferActivity.selectedVendor.getIdVendor()))c.setSelected(true);
                }
                finish();
            }
        });


    }

    /**
     * An empty query returns the full array itself. Otherwise a vendor matches on a case-sensitive
     * substring of its name or of its id's string form, so "12" matches id 312 and the name
     * "Lot12".
     */
    private VendorInfo[] getFilteredChildren(String text) {
        if(text.equals(""))return listOfChildren;
        else{
            ArrayList<VendorInfo> filteredItems= new ArrayList<>();
            for( VendorInfo vendor : listOfChildren){
                if(vendor.getNameVendor().contains(text)||vendor.getIdVendor().toString().contains(text))
                    filteredItems.add(vendor);
            }
            // Copied into a plain array in list order because ChildrenAdapter takes a
            // VendorInfo[].
            VendorInfo[] filteredArray=new VendorInfo[filteredItems.size()];
            for(int i =0 ; i<filteredItems.size();i++){
                filteredArray[i]=filteredItems.get(i);
            }
            return filteredArray;
        }
    }

}
