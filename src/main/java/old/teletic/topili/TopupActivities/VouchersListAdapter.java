/*
 * Shows a checkable list of vouchers, each row with serial number, recharge code, expiration date
 * and a button that copies the recharge code to the clipboard. Selection is kept as serial numbers
 * in selectedSerialNums, not in row views, so checked state survives view recycling. getView
 * restores each checkbox from that list, and the checkbox listener, also reached by tapping the
 * row, adds or removes the serial. getSelectedVouchers turns the stored serials back into voucher
 * objects in list order.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.List;

public class VouchersListAdapter extends BaseAdapter {

    Activity      context;
    List<Voucher> listVouchers;
    int           selectedVoucherIndex;

    /**
     * Serials of checked vouchers; add checks contains first, so each serial appears once. Because
     * selection is keyed by serial, vouchers sharing a serial are checked and unchecked together.
     */
    List<String> selectedSerialNums = new ArrayList<String>();

    public VouchersListAdapter(List<Voucher> listVouchers, Activity context) {
        this.listVouchers = listVouchers;
        this.context = context;
    }

    public int getSelectedVoucherIndex() {
        return selectedVoucherIndex;
    }

    @Override
    public int getCount() {
        return listVouchers.size();
    }

    @Override
    public Object getItem(int i) {
        return listVouchers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        final VoucherViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params without adding it to the parent; the ListView adds it itself.
            convertView = layoutInflater.inflate(R.layout.vouchers_list_item, viewGroup, false);
            viewHolder = new VoucherViewHolder();

            viewHolder.rechargeCodeVoucher = (TextView) convertView.findViewById(R.id.rechargeCodeVoucher);
            viewHolder.outerItemLayout = (LinearLayout) convertView.findViewById(R.id.outerItemLayout);
            viewHolder.serialNumberVoucher = (TextView) convertView.findViewById(R.id.serialNumberVoucher);
            viewHolder.downloadingDateVoucher = (TextView) convertView.findViewById(R.id.downloadingDateVoucher);
            viewHolder.checkVoucher = (CheckBox) convertView.findViewById(R.id.checkVoucher);
            viewHolder.copyCode = (ImageButton) convertView.findViewById(R.id.copyCode);
            viewHolder.checkVoucher.setId(position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoucherViewHolder) convertView.getTag();
        }

        // Replaced on each bind so the handler captures the current position; the recharge code is
        // read from the list when the button is tapped.
        viewHolder.copyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("voucher", listVouchers.get(position).getRechargeCode());
                clipboard.setPrimaryClip(clip);
                Log.d("copy", listVouchers.get(position).getRechargeCode() + " : copié");
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "code de recharge copié", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // The raw serial is kept in the holder because the TextView shows it with an "SN: "
        // prefix; the checkbox listener uses this field as the selection key.
        viewHolder.serialNumberClear = listVouchers.get(position).getSerialNumber();
        viewHolder.downloadingDateVoucher.setText(listVouchers.get(position).getExpirationDate());
        viewHolder.serialNumberVoucher.setText("SN: " + listVouchers.get(position).getSerialNumber());
        viewHolder.rechargeCodeVoucher.setText("RC: " + listVouchers.get(position).getRechargeCode());

        Log.d("position", position + " - " + viewHolder.rechargeCodeVoucher.isSelected());

        // The checkbox state comes from the selection list on every bind, so a recycled row never
        // keeps the check mark of the voucher it showed before.
        if (selectedSerialNums.contains(listVouchers.get(position).getSerialNumber())) {
            viewHolder.checkVoucher.setChecked(true);
            Log.d("contains i", position + "");

        } else {
            viewHolder.checkVoucher.setChecked(false);

        }
        // The setChecked calls above run while the previous bind's listener is still attached;
        // that listener reads serialNumberClear, already updated to this voucher, and the new
        // state matches the list, so its contains guards make it add or remove nothing.
        viewHolder.checkVoucher.setOnCheckedChangeListener(null);
        final VoucherViewHolder finalViewHolder = viewHolder;
        // Only a real state change reaches this code, so the guards keep the list free of
        // duplicates and tolerate removing a serial that is absent.
        viewHolder.checkVoucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("position", position + " , " + compoundButton.isChecked());
                if (b) {
                    if (!selectedSerialNums.contains(finalViewHolder.serialNumberClear)) {
                        selectedSerialNums.add(finalViewHolder.serialNumberClear);
                        Log.d("adding to selection", finalViewHolder.serialNumberClear);
                    }
                } else {
                    if (selectedSerialNums.contains(finalViewHolder.serialNumberClear)) {
                        selectedSerialNums.remove(finalViewHolder.serialNumberClear);
                        Log.d("removing from selection", finalViewHolder.serialNumberClear);

                    }
                }
            }
        });


        VoucherViewHolder finalViewHolder2 = viewHolder;
        viewHolder.outerItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                // Tapping anywhere on the row toggles the checkbox, which fires the listener
                // above, so row taps and checkbox taps update the selection the same way.
                finalViewHolder2.checkVoucher.setChecked(! finalViewHolder2.checkVoucher.isChecked());
            }
        });
        return convertView;
    }

    /**
     * Matches by serial number only, so two distinct Voucher objects with equal serials count as
     * the same voucher.
     */
    boolean containVoucher(List<Voucher> vouchers, Voucher voucher) {
        for (Voucher v : vouchers) {
            if (v.getSerialNumber().equals(voucher.getSerialNumber())) return true;
        }
        return false;
    }

    private class VoucherViewHolder {
        TextView     rechargeCodeVoucher;
        TextView     serialNumberVoucher;
        TextView     downloadingDateVoucher;
        CheckBox     checkVoucher;
        LinearLayout outerItemLayout;
        String       serialNumberClear;
        ImageButton copyCode;
    }

    /**
     * Walks listVouchers rather than the selection list, so the result follows display order, and
     * stored serials that no longer match any voucher are left out.
     */
    public List<Voucher> getSelectedVouchers() {
        List<Voucher> selectedVouchersList = new ArrayList<>();

        for (Voucher v : listVouchers) {
            if (selectedSerialNums.contains(v.getSerialNumber()))
                selectedVouchersList.add(v);
        }

        return selectedVouchersList;
    }

}
