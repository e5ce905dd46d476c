/*
 * Turns the transaction list it is given, shared with TransactionHistory, into rows of the history
 * ListView. getView reuses recycled rows through a holder kept in the view tag, fills name,
 * amount, type, product and date, colors the row by transaction type and sets a tap that opens a
 * detail dialog. isParent picks the counterpart shown in a row: the parent list names the child
 * vendor and the child list names the parent. convertTime is a separate helper that splits a
 * timestamp over two lines.
 */
package old.teletic.topili.MoneyTransferActivities;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teletic.topili.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import old.teletic.topili.InformationDialog;
import old.teletic.topili.ModelsFromJson.FinancialTransactionJson;

class TransactionHistoryAdapter extends BaseAdapter {

   boolean isParent;

   Activity context;
   List<FinancialTransactionJson> transactionHistoryList;

   public TransactionHistoryAdapter(Activity ctx, List<FinancialTransactionJson> transactionHistoryList, boolean isParent) {
      context = ctx;
      this.transactionHistoryList = transactionHistoryList;
      this.isParent = isParent;
   }

   @Override
   public int getCount() {
      return transactionHistoryList.size();
   }

   @Override
   public FinancialTransactionJson getItem(int i) {
      return transactionHistoryList.get(i);
   }

   @Override
   public long getItemId(int i) {
      // The id is the position, so it changes when rows are cleared or reloaded.
      return i;
   }

   @Override
   public View getView(int position, View view, ViewGroup viewGroup) {
      LayoutInflater layoutinflater = context.getLayoutInflater();
      TransactionViewHolder listViewHolder;

      if (transactionHistoryList.size()>position) {
         final FinancialTransactionJson transactionJson = transactionHistoryList.get(position);

         // A new row is inflated only when no recycled view is passed; its subviews are looked up
         // once and kept in the tag, so later binds skip findViewById.
         if (view == null) {
            view = layoutinflater.inflate(R.layout.transaction_item, viewGroup, false);


            listViewHolder = new TransactionViewHolder();
            listViewHolder.name = (TextView) view.findViewById(R.id.name);
            listViewHolder.amount = (TextView) view.findViewById(R.id.amount);
            listViewHolder.type = (TextView) view.findViewById(R.id.type);
            listViewHolder.product = (TextView) view.findViewById(R.id.product);
            listViewHolder.date = (TextView) view.findViewById(R.id.date);
            listViewHolder.container = (LinearLayout) view.findViewById(R.id.container);
            view.setTag(listViewHolder);
         } else {
            listViewHolder = (TransactionViewHolder) view.getTag();
         }

         String nameVendor;
         if  (isParent) {
            nameVendor = transactionJson.getChild().getNameVendor()  ;
         } else {
            nameVendor = transactionJson.getParent().getNameVendor()  ;
         }



         Log.d("nameVendor",nameVendor+", "+transactionJson.getType()+", "+transactionJson.getAmount()+", "+transactionJson.getIdTransaction());

         listViewHolder.name.setText(nameVendor);

         // The amount prints like the balance screen, so 2500 shows as "DZD   2,500.00" with a
         // period-decimal locale.
         DecimalFormat df = new DecimalFormat("DZD   ##,##0.00");

         final String prix_convert = df.format(transactionJson.getAmount());

         listViewHolder.amount.setText(prix_convert);
         listViewHolder.type.setText(transactionJson.getType());
         listViewHolder.product.setText(transactionJson.getProduct());
         listViewHolder.date.setText(transactionJson.getDate());

         int bg_status = R.color.transactionValid;

         // Only the exact, case-sensitive type "versement" gets transactionValid; every other type
         // gets transactionError.
         if (!transactionJson.getType().equals("versement")) {
            bg_status = R.color.transactionError;
         }

         listViewHolder.container.setBackgroundResource(bg_status);

         // A new listener is set on each bind, replacing the one of the recycled row, so a tap
         // shows the transaction now bound to that row.
         listViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               final InformationDialog pay_dialog = new InformationDialog(context);
               pay_dialog.setCenter(false);
               // The dialog names both parties and the child's account at the time of the
               // transaction, formatted like "(DZD 1,000.00)"; newlines in the date become spaces
               // so it reads on one line.
               pay_dialog.CustomDialog(context, "INFO", "Opération : "+transactionJson.getType()+"\n\nMontant   : " + prix_convert + "\nproduit   : " + transactionJson.getProduct() + "\nDu    : " + transactionJson.getParent().getNameVendor() + "\nVers : " + transactionJson.getChild().getNameVendor()+ " "+ new DecimalFormat("(DZD ##,##0.00)").format(transactionJson.getChildAccountAt()) + "\n\n" + "Date :  " + transactionJson.getDate().replace("\n"," "), -30);
               pay_dialog.setPositiveButton("OK", new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {

                  pay_dialog.dismiss();

                  }
               });
               pay_dialog.show();
            }


         });

      }

      return view;
   }

   // Converts a time in milliseconds to "yyyy-MM-dd" and "HH:mm:ss" on two lines

   public String convertTime(long time) {

      // Formats in the device's default time zone; the space between date and time is the only one
      // the pattern produces, so the replace splits exactly there.
      Date date = new Date(time);

      Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

      return format.format(date).replace(" ","\n");

   }


   /**
    * Holds a row's subviews so recycled rows need no new lookups.
    */
   private class TransactionViewHolder {
      TextView name;
      TextView amount;
      TextView type;
      TextView product;
      TextView date;
      LinearLayout container;
   }
}
