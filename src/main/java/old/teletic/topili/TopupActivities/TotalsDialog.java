/*
 * Shows a dialog listing totals: onCreate starts GetTotalsTask and attaches a TotalsAdapter. The
 * static setLoading updates the title and, when loading ends, refreshes the adapter from the
 * global totals.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.teletic.topili.R;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.Tasks.GetTotalsTask;

public class TotalsDialog extends Dialog{
	ListView totalsListView;
    public static TotalsAdapter totalsAdapter;
    Activity context;
    /**
     * Static along with totalsAdapter so setLoading can reach them without an instance; they are
     * null until onCreate runs.
     */
    static TextView totalsTitle;
	public TotalsDialog(Activity ctx) {
		super(ctx);
		context=ctx;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.dialog_totals);
		
		totalsListView = (ListView) findViewById(R.id.totalsListView);
		totalsTitle = (TextView) findViewById(R.id.totalsTitle);
		new GetTotalsTask(context).execute();
		Log.d("***nulll", "nnnn"+GlobalVariables.listOfTotals.size()+"--- "+totalsListView);
		totalsAdapter = new TotalsAdapter(context, GlobalVariables.listOfTotals);
		totalsListView.setAdapter(totalsAdapter);
	}
	
	/**
	 * Both branches set the title and only the finished branch reloads rows; calling it before
	 * onCreate throws on the null fields.
	 */
	public static void setLoading(boolean isLoading, String title) {
		
        if (isLoading) {
        	
        	totalsTitle.setText(title);
        } else {
        	totalsTitle.setText(title);
        	totalsAdapter.refreshData();
        }
	}

}
