/*
 * Shows two cards that lead to the two transfer screens. The regroupeur card opens
 * MoneyTransferActivity without a transition animation and closes this screen, so back does not
 * return here; the general card opens MoneyTransferByPhoneNumber and leaves this screen on the
 * back stack.
 */
package old.teletic.topili.MoneyTransferActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.teletic.topili.R;

public class MoneyTransferOptions extends AppCompatActivity {

   CardView generalTransferCardView, regroupeurTransferCardView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_money_transfer_options);

      initComponents();
   }

   private void initComponents() {
      regroupeurTransferCardView = (CardView) findViewById(R.id.regroupeurTransferCardView);
      regroupeurTransferCardView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            Intent i = new Intent(getApplicationContext(), MoneyTransferActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
         }
      });

      generalTransferCardView = (CardView) findViewById(R.id.generalTransferCardView);
      generalTransferCardView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // No finish here, so pressing back on the phone-number screen returns to these
            // options.
            startActivity(new Intent(getApplicationContext(), MoneyTransferByPhoneNumber.class));
         }
      });
   }
}
