/*
 * Backs a list view of voucher-loading history records: getView inflates a row or reuses a
 * recycled one, fills it from the record at that position in the static listTLDs, and wires a tap
 * that opens a VoucherLoadDetailsDialog for that record and a long press that only logs. The
 * constructor overwrites the static list, so every instance of this adapter reads the list passed
 * most recently. Small helpers for setting backgrounds, formatting the current time and trimming
 * offer names sit alongside the adapter.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.teletic.topili.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.model.configuration;

import org.json.JSONArray;

public class Voucher_history_Adapter extends BaseAdapter {
    EditText   search;
    Spinner    spinner;
    Utilitaire util = new Utilitaire();
    Activity           context;
    /**
     * Static and replaced by each constructor call, so creating a second adapter also changes what
     * an existing one displays and counts.
     */
    public static List<TpeLoadingDetails> listTLDs = new ArrayList<TpeLoadingDetails>();
    int     limitFactor = 1;
    JSONArray prod_list;
    public int     dialogType;
    configuration  config;
    DatabaseHelper db;
    DatabaseHelper databaseHelper;


    public Voucher_history_Adapter(Activity context, List<TpeLoadingDetails> listTLDs) {
        this.context = context;
        Voucher_history_Adapter.listTLDs = listTLDs;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        search = (EditText) context.findViewById(R.id.searchEdit);
        spinner = (Spinner) context.findViewById(R.id.searchSpin);
        ViewHolder holder = null;
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new row is inflated and has its child views looked up; a recycled row gets its
        // ViewHolder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.voucher_list_history_item, null);
            holder = new ViewHolder();
            holder.nameProduct = (TextView) convertView.findViewById(R.id.nameProduct);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.operator = (TextView) convertView.findViewById(R.id.operator);
            holder.nbVouchers = (TextView) convertView.findViewById(R.id.nbVouchers);
            holder.resender = (Button) convertView.findViewById(R.id.resendTopup);
            holder.outerLayout = (LinearLayout) convertView.findViewById(R.id.outerLayout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the element is null the row is returned unchanged, so a recycled row keeps the text
        // and listeners of the item it last showed.
        if (listTLDs != null && listTLDs.get(position) != null) {
            holder.date.setText(listTLDs.get(position).getDate_trans());
            holder.nameProduct.setText(listTLDs.get(position).getName_product());
            holder.operator.setText(listTLDs.get(position).getOperator());
            holder.nbVouchers.setText("Qantit\u00e9: " + listTLDs.get(position).getNb_voucher());
            // Listeners are rebuilt on each bind so they capture this position; the click handler
            // reads listTLDs when the tap happens, so it shows whatever record is at that index
            // then.
            holder.outerLayout.setOnClickListener(outerLayoutOnClickListener(position));
            holder.outerLayout.setOnLongClickListener(outerLayoutOnLongClickListener(position));
        }
        return convertView;
    }

    private View.OnClickListener outerLayoutOnClickListener(final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("outerLayout", "clicked");
                VoucherLoadDetailsDialog voucherLoadDetailsDialog = new VoucherLoadDetailsDialog(context, "Hi",
                        listTLDs.get(position));
                voucherLoadDetailsDialog.show();
            }
        };
    }

    private View.OnLongClickListener outerLayoutOnLongClickListener(final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("outerLayout", "long clicked");
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click that would open the dialog.
                return true;
            }
        };
    }


    @Override
    public int getCount() {
        return listTLDs.size();
    }

    @Override
    public TpeLoadingDetails getItem(int position) {
        return listTLDs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf matches with equals, so the id is the first equal element's index: for a list
        // [A, B, A] holding the same object A twice, position 2 yields id 0.
        return listTLDs.indexOf(getItem(position));
    }

    private class ViewHolder {
        public TextView nameProduct;
        public TextView nbVouchers;
        TextView      date;
        Button        resender;
        LinearLayout  outerLayout;
        TextView      operator;
    }


    public void setBackgroundDrawable(View v, int drawable) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(context.getResources().getDrawable(drawable));
        } else {
            v.setBackground(context.getResources().getDrawable(drawable));
        }
    }


    /**
     * Returns the current date and time in the device's default locale, with the date and the time
     * on separate lines because of the newline in the pattern.
     */
    public String getDateTime() {
        // get date time in custom format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Splits on underscores, drops the first two pieces and joins the rest, each with a leading
     * space: "a_b_c_d" gives " c d". Input with two pieces or fewer gives an empty string.
     */
    public String extractOfferName(String offerName) {
        String[] strings = offerName.split("_");
        String name = "";
        if (strings.length > 2)
            for (int i = 2; i < strings.length; i++) {
                name += " " + strings[i];
            }
        return name;
    }

}
