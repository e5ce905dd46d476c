/*
 * A dialog without a title that lists the trace entries of one bill. onCreate binds an empty
 * BillTraceAdapter to the list and starts GetBillTraceTask with the bill id, the adapter and the
 * title view.
 */
package old.teletic.topili.BillsActivities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teletic.topili.R;

public class BillTraceDialog  extends Dialog {
    Context context;
    TextView title;
    ListView billTraceList;
    LinearLayout errorLayout;
    Integer idBill;



    public BillTraceDialog(Context context,Integer idBill) {
        super(context);
        this.context=context;
        this.idBill=idBill;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below; Android throws if they
        // are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.bill_trace_dialog);

        billTraceList=(ListView)findViewById(R.id.billTraceList);
        title=(TextView)findViewById(R.id.totalsTitle);
        errorLayout=(LinearLayout)findViewById(R.id.errorLayout);


        BillTraceAdapter billTraceAdapter=new BillTraceAdapter(context);
        billTraceList.setAdapter(billTraceAdapter);
        // BillsAdapter creates a new dialog for each tap, so each tap starts a new request here.
        new GetBillTraceTask(context,idBill,billTraceAdapter,title).execute();
    }
}
