/*
 * Fills the bill history list from BillHistoryItem objects and wires the actions of each row. A
 * tap on a row opens BillTraceDialog for that bill, and the row's action button opens a popup menu
 * to cancel, modify or reprint it. Cancelling asks for confirmation and then runs CancelBillTask,
 * which changes the status of the same item object held in bills and refreshes this adapter. The
 * adapter keeps the list it is given and changes it in place, so the caller sees every update.
 */
package old.teletic.topili.BillsActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import old.teletic.topili.ModelsFromJson.BillHistoryItem;
import old.teletic.topili.PrintBillReceipt;

public class BillsAdapter extends BaseAdapter {
    Activity activity;
    /**
     * This is the list passed to the constructor, not a copy; updateData and appendData change it
     * in place.
     */
    public ArrayList<BillHistoryItem> bills;
    /**
     * Holds the latest confirmation dialog; its buttons dismiss it through this field, so opening
     * a new dialog replaces the reference.
     */
    AlertDialog confirmCancelBillDialog;

    public BillsAdapter (ArrayList<BillHistoryItem> bills, Activity context) {
        super();
        this.bills=bills;
        this.activity=context;
    }

    /**
     * Replaces every row with the items of the array and redraws the list; an empty array clears
     * it.
     */
    public void updateData(BillHistoryItem[] updates){
        bills.clear();
        bills.addAll(Arrays.asList(updates));
        notifyDataSetChanged();
    }


    /**
     * Adds the items after the existing rows and redraws the list; duplicates are not checked.
     */
    public void appendData(BillHistoryItem[] updates){
        bills.addAll(Arrays.asList(updates));
        notifyDataSetChanged();
    }
    public void updateData(ArrayList<BillHistoryItem> updates){
        bills.clear();
        bills.addAll(updates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public BillHistoryItem getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the bill ids, not positions, so two rows with the same bill id report the
        // same id.
        return bills.get(position).getIdFacture();
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BillHolder billHolder;

        View billsView =convertView;
        // Inflation and view lookups happen only for new rows; a recycled row reuses the
        // BillHolder stored in its tag.
        if(billsView==null){
            billsView= inflater.inflate(R.layout.bill_history_item, null);
            billHolder=new BillHolder();
            billHolder.billType=(TextView)billsView.findViewById(R.id.billType);
            billHolder.clientPhoneNumber=(TextView)billsView.findViewById(R.id.clientPhoneNumber);
            billHolder.billInfo=(TextView)billsView.findViewById(R.id.billInfo);
            billHolder.billDate=(TextView)billsView.findViewById(R.id.billDate);
            billHolder.printButton=(Button)billsView.findViewById(R.id.print);
            billHolder.billContainer=(LinearLayout)billsView.findViewById(R.id.billContainer);
            billHolder.billAmount=(TextView)billsView.findViewById(R.id.billAmount);
            billHolder.isPayed=(TextView)billsView.findViewById(R.id.isPayed);
            billsView.setTag(billHolder);
        }else{
            billHolder=(BillHolder)billsView.getTag();
        }

        final BillHistoryItem bill=getItem(position);
        Date date=new Date(bill.getDateCreation());
        // getDateCreation is read as epoch milliseconds and shown as day-month-year hours:minutes
        // in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        billHolder.billDate.setText(sdf.format(date)+"");

        billHolder.billInfo.setText("facture°: "+bill.getNumFacture()+", client°: "+bill.getNumClient());
        billHolder.billType.setText(bill.getTypeFacture().getNomTypeFacture());
        billHolder.clientPhoneNumber.setText(bill.getContactClient());
        billHolder.billAmount.setText("DZD "+bill.getMontantFacture());
        billHolder.isPayed.setText(bill.getEtatPayement().getNom());

        // Listeners are set again on every getView, so the buttons of a recycled row act on the
        // bill it shows now rather than the one it showed before.
        final BillsAdapter thisAdapter=this;

        billHolder.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuBuilder menuBuilder = new MenuBuilder(activity);
                MenuInflater inflater = new MenuInflater(activity);
                inflater.inflate(R.menu.bill_actions_menu, menuBuilder);

                MenuItem deleteBillMenuItem=menuBuilder.findItem(R.id.action_cancel);


                Drawable icon=deleteBillMenuItem.getIcon();

                icon = DrawableCompat.wrap(icon);
                // The cancel item's icon is tinted with the app's red color before the menu opens.
                DrawableCompat.setTint(icon, ContextCompat.getColor(activity,R.color.redTeletic));
                deleteBillMenuItem.setIcon(icon);

                MenuPopupHelper optionsMenu = new MenuPopupHelper(activity, menuBuilder, v);
                // setForceShowIcon makes the tinted icons appear beside the item texts.
                optionsMenu.setForceShowIcon(true);
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.action_cancel:
                                // Only bills whose status id is 0 or 3 may be cancelled; any other
                                // status shows a toast, and the menu still reports the click as
                                // handled.
                                if(bill.getEtatPayement().getIdStatusFacture()==0||bill.getEtatPayement().getIdStatusFacture()==3){
                                    showConfirmationkAlertDialog(bill,thisAdapter);
                                }else {
                                    Toast.makeText(activity, "action non permise sur cette facture", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.action_modify:

                                // currentBill and the values from setBillPaymentActivity are
                                // static, so they are set before the intent starts the activity.
                                BillPaymentActivity.currentBill=bill.getTypeFacture().getNomTypeFacture();
                                BillPaymentActivity.setBillPaymentActivity(true,bill.getIdFacture(),bill.getNumClient(),bill.getNumFacture(),bill.getContactClient(),bill.getImgFacture(),bill.getMontantFacture());

                                Intent billPayment=new Intent(activity,BillPaymentActivity.class);
                                activity.startActivity(billPayment);
                                return true;
                            case R.id.action_print:
                                Intent printActivity=new Intent(activity,PrintBillReceipt.class);
                                // Reprinting passes the bill id where the receipt takes a
                                // transaction id, and the bill's creation time instead of the
                                // current time; the numbers become strings through +"".
                                PrintBillReceipt.setData(bill.getNumClient()+"",bill.getNumFacture()+"",bill.getMontantFacture()+"",bill.getFraisService()+"",bill.getContactClient(),bill.getTypeFacture().getNomTypeFacture(),bill.getIdFacture()+"",bill.getDateCreation());
                                activity.startActivity(printActivity);
                                return true;
                            default:
                                return false;
                        }
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {

                    }
                });
                optionsMenu.show();
            }
        });


        // A tap on the row body opens the bill's trace dialog; each tap creates a new dialog and
        // therefore starts a new request.
        billHolder.billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillTraceDialog trace = new BillTraceDialog(activity,bill.getIdFacture());
                trace.show();
            }
        });


        billHolder.billContainer.setLongClickable(true);

        return billsView;
    }

    /**
     * Asks before cancelling. confirmCancelBillDialog holds the latest dialog, and both buttons
     * dismiss it through that field.
     */
    private void showConfirmationkAlertDialog(final BillHistoryItem billHistoryItem, final BillsAdapter adapter) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.general_confirmation_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        Button buttonOk=(Button) dialogView.findViewById(R.id.buttonOk);
        Button buttonCancel=(Button) dialogView.findViewById(R.id.buttonCancel);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity,"cancelling",Toast.LENGTH_SHORT).show();
                // CancelBillTask receives the same item object as the row, so its status change
                // shows after notifyDataSetChanged; this toast appears before any reply arrives.
                new CancelBillTask(activity,billHistoryItem,adapter,confirmCancelBillDialog).execute();
                confirmCancelBillDialog.dismiss();
            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCancelBillDialog.dismiss();
            }
        });


        confirmCancelBillDialog = builder.create();
        confirmCancelBillDialog.show();
    }


    /**
     * Stored in a row's tag so that recycled rows skip findViewById.
     */
    private class BillHolder{
        TextView billType;
        TextView clientPhoneNumber;
        TextView billInfo;
        TextView billDate;
        TextView billAmount;
        TextView isPayed;
        Button printButton;
        LinearLayout billContainer;
    }

}
