/*
 * Builds the rows of a list of bill traces, one row per BillTrace showing its status name, its
 * formatted date and its reason text. Views are recycled through ViewHolder tags, so a row layout
 * is inflated only when no recycled view is available.
 */
package old.teletic.topili.BillsActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teletic.topili.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class BillTraceAdapter  extends BaseAdapter {
    Context context;
    /**
     * Starts as an empty array, so getCount is 0 and the list shows nothing until the field is
     * replaced.
     */
    BillTrace[] traces=new BillTrace[0];


    public BillTraceAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return traces.length;
    }

    @Override
    public BillTrace getItem(int position) {
        return traces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillTrace trace=getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bill_trace_item, null);
            viewHolder=new ViewHolder();
            viewHolder.status=(TextView)convertView.findViewById(R.id.status);
            viewHolder.dateTrace=(TextView)convertView.findViewById(R.id.dateTrace);
            viewHolder.description=(TextView)convertView.findViewById(R.id.description);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.status.setText(trace.getStatusFacture().getNom());
        // getDate is read as milliseconds since the epoch and shown as year-month-day
        // hours:minutes in the device locale and time zone.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date=new Date(trace.getDate());
        viewHolder.dateTrace.setText(dateFormat.format(date));
        // A null reason falls back to a fixed placeholder text, so a recycled row never keeps the
        // reason of an earlier row.
        if(trace.getMotif()!=null) {
            viewHolder.description.setText(trace.getMotif());
        }else{
            viewHolder.description.setText("motif non spécifié");
        }


        return convertView;
    }

    class ViewHolder{
        TextView status;
        TextView dateTrace;
        TextView description;

    }

}
