/*
 * Displays an array of VendorInfo as "id : name" rows and handles picking one. Rows reuse recycled
 * views through a view holder. A tap clears the flags in this adapter's array, marks the tapped
 * vendor, shows its description in the shared TextView, records it in
 * ChildChoiceActivity.tempSelectedChild and redraws. Each row is coloured green when selected,
 * otherwise by vendor category.
 */
package old.teletic.topili;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teletic.topili.R;

import old.teletic.topili.ModelsFromJson.VendorInfo;

public class ChildrenAdapter extends BaseAdapter{
    /**
     * May be the full children array or a filtered subset of it; the objects themselves are shared
     * either way.
     */
    VendorInfo[] children;
    Activity context;
    TextView description ;

    public ChildrenAdapter(VendorInfo[] list, Activity ct, TextView des){
        this.children=list;
        this.context=ct;
        this.description =des;

    }
    @Override
    public int getCount() {
        return children.length;
    }

    @Override
    public Object getItem(int i) {
        return children[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids refer to the current array, filtered or not.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = context.getLayoutInflater();
        ChildViewHolder holder ;
        // A new row is inflated only when there is no recycled view; a recycled row keeps its
        // holder in the tag, which saves another findViewById.
        if(view == null){
            view = inflater.inflate(R.layout.child_item,viewGroup,false);
            holder = new ChildViewHolder();
            holder.name= (TextView)view.findViewById(R.id.name);
            view.setTag(holder);
        }else{
            holder = (ChildViewHolder) view.getTag();
        }
        holder.name.setText(children[position].getIdVendor()+" : "+children[position].getNameVendor());
        // The listener is attached on every bind because it captures this position, which changes
        // when a row is recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only entries of this adapter's array are cleared; when the list is filtered,
                // vendors outside the filter keep their flags until confirm resets them.
                clearSelection();
                 String des = children[position].getDescription();
                 description.setText(des);
                ChildChoiceActivity.tempSelectedChild = children[position];
                children[position].setSelected(true);
                Log.d("child",children[position].getNameVendor()+" is selected temporarily");
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // notifyDataSetChanged makes getView run again, which repaints the new
                        // selection green and the previous one in its category colour.
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // Green for the selected item takes priority over the category colour. Categories are
        // compared in lower case, and any other category clears the colour a recycled row had.
        if(children[position].isSelected()){
            holder.name.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else {
            switch (children[position].getVendorCategory().toLowerCase()) {
                case "point de vente":
                    holder.name.setBackgroundColor(context.getResources().getColor(R.color.bgBill));
                    break;
                case "regroupeur":
                    holder.name.setBackgroundColor(context.getResources().getColor(R.color.bgTransfer));
                    break;
                default:
                    holder.name.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return view;

    }

    /**
     * Resets the flags of every entry in this adapter's array.
     */
    private void clearSelection(){
        for(VendorInfo c : children){
            c.setSelected(false);
        }
    }
    private class ChildViewHolder{
        TextView name;

    }
}
