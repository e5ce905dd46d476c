/*
 * Backs a list view of totals: refreshData copies GlobalVariables.listOfTotals into a static list
 * shared by every instance. getView then fills recycled rows from that list with the product, a
 * currency-formatted amount and the operator. It tints the text by operator name and alternates
 * the row backgrounds. Rows appear only after refreshData has run, since the constructor does not
 * fill the list.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teletic.topili.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.TotalJson;

public class TotalsAdapter extends BaseAdapter {
	Activity context;
	/**
	 * Static, so every adapter instance reads and clears the same list.
	 */
	public static List<TotalJson> listTotals = new ArrayList<TotalJson>();

	private class ViewHolder {
		TextView product;
		TextView amount;
		TextView operator;
		LinearLayout outerTotalLayout;
	}

	/**
	 * The passed list is not kept; the constructor only logs the current size of the shared list.
	 */
	public TotalsAdapter(Activity ctx, List<TotalJson> totals) {
		this.context = ctx;
		Log.d("***constructor totals", ""+listTotals.size());
	}

	/**
	 * Clears before copying so repeated refreshes never duplicate rows, then tells the view to
	 * redraw.
	 */
	public void refreshData() {
		listTotals.clear();
		listTotals.addAll(GlobalVariables.listOfTotals);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listTotals.size();
	}

	@Override
	public TotalJson getItem(int position) {
		return listTotals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf matches by equals, so when two entries are equal both get the position of the
		// first one.
		return listTotals.indexOf(this.getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TotalJson total = this.getItem(position);
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
		// stored as the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.totals_item, null);
			holder = new ViewHolder();

			holder.product = (TextView) convertView.findViewById(R.id.product);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.operator = (TextView) convertView.findViewById(R.id.operator);
			holder.outerTotalLayout = (LinearLayout) convertView.findViewById(R.id.outerTotalLayout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (total != null) {
			try {
				holder.product.setText(total.getProduct());

				// Starts from the default locale's currency pattern and swaps in custom symbols;
				// with a symbol-first pattern an amount of "1234.5" shows as "DZD 1 234.50".
				NumberFormat formatter = NumberFormat.getCurrencyInstance();

				DecimalFormatSymbols symbols = new DecimalFormatSymbols();
				symbols.setCurrencySymbol("DZD ");
				symbols.setGroupingSeparator(' ');
				symbols.setMonetaryDecimalSeparator('.');

				((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
				// parseDouble throws on a non-numeric amount; the catch below then leaves the
				// amount, operator and colors of the row as the recycled view had them.
				holder.amount.setText(formatter.format(Double
						.parseDouble(total.getAmount())));
				holder.operator.setText(total.getOperator());

				// Even positions get the solid background and odd ones the lighter one, giving
				// striped rows.
				if (position % 2 == 0) {
					holder.outerTotalLayout.setBackgroundResource(R.color.bgTopupSolid);
				} else {
					holder.outerTotalLayout.setBackgroundResource(R.color.bgTopup);
				}

				// Matching is a case-insensitive substring test checked in this order; names
				// matching none keep light gray.
				int color=R.color.lightgray;
				if(total.getOperator().toLowerCase().contains("djezzy"))
					color=R.color.button_selected;
				else if(total.getOperator().toLowerCase().contains("ooredoo"))
					color=R.color.colorAccent;
				else if(total.getOperator().toLowerCase().contains("mobilis"))
					color=R.color.green;
				holder.operator.setTextColor(context.getResources().getColor(color));
				holder.product.setTextColor(context.getResources().getColor(color));

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return convertView;
	}
}
