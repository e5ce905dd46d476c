/*
 * Rewrites a description label each time the amount field changes, stating the formatted amount
 * and the selected vendor as a transfer or a debit according to
 * MoneyTransferActivity.isOperationTransfer. Only afterTextChanged does work; the other two
 * callbacks are empty.
 */
package old.teletic.topili;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.teletic.topili.R;

import java.text.DecimalFormat;

import old.teletic.topili.MoneyTransferActivities.MoneyTransferActivity;

public class InputsChanges implements TextWatcher{

    Context context ;
    EditText transactionAmount ;
    TextView description ;
    public  InputsChanges(Context c, EditText transactionAmount, TextView description){
        context = c;
        this.transactionAmount = transactionAmount;
        this.description = description;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The color is reset on each edit, so any other color set on the label is undone as soon
        // as the amount changes.
        description.setTextColor(context.getResources().getColor(R.color.textDarkGray));

        String amount = "DZD   0.00" ;

        // An empty field shows "DZD   0.00"; any other text must parse as a double, or parseDouble
        // throws.
        if (!transactionAmount.getText().toString().equals(""))
        {
            double price = Double.parseDouble(transactionAmount.getText().toString());
            // Groups thousands and keeps two decimals: 1234.5 becomes "DZD   1,234.50".
            DecimalFormat formatter = new DecimalFormat("DZD   ##,##0.00");
            amount = formatter.format(price);
        }

        String vendorName = "";
        // With no vendor chosen the name stays empty.
        if (MoneyTransferActivity.selectedVendor!=null)
            vendorName = MoneyTransferActivity.selectedVendor.getNameVendor();

        if (MoneyTransferActivity.isOperationTransfer){
            description.setText("vous etes entrain de transferer:\n"+amount+"\nvers le client: "+vendorName);
        }
        else
            description.setText("vous etes entrain de débiter:\n"+amount+"\ndu client: "+vendorName);

    }
}
