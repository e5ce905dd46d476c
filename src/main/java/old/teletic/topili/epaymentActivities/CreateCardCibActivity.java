/*
 * Lets the user enter payment-card details and saves them as a CardCIB through DatabaseHelper. If
 * a card is already stored under 0, its owner name is pre-filled. Clicking the button checks the
 * six fields in a fixed order and stops at the first empty one. When none is empty, it builds the
 * card and inserts it. It then shows a success toast and closes, or shows an error toast and stays
 * open.
 */
package old.teletic.topili.epaymentActivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teletic.topili.R;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.model.CardCIB;

public class CreateCardCibActivity extends AppCompatActivity
{


    Button buttonAddCard;

    EditText expiry, pan, month, year, cardOwner, cvc;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card_cib);

        // récuperer les composents d'interface
        expiry = (EditText) findViewById(R.id.expiry);
        pan = (EditText) findViewById(R.id.pan);
        month = (EditText) findViewById(R.id.month);
        year = (EditText) findViewById(R.id.year);
        cardOwner = (EditText) findViewById(R.id.cardOwner);
        cvc = (EditText) findViewById(R.id.cvc);

        buttonAddCard = (Button) findViewById(R.id.buttonAddCard);

        // créer l'objet base de données

        final DatabaseHelper dbHelper = new DatabaseHelper(this);


        // A null result means no card is stored yet, so every field starts empty; otherwise only
        // the owner field is filled and the other five must still be typed.
        CardCIB cardCIB = dbHelper.getCARD_CIB(0);

        if(cardCIB != null)
        {
            cardOwner.setText(cardCIB.getCardOwner());

        }

        buttonAddCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each check returns at once, so only the first empty field in this order gets an
                // error mark; text made only of spaces is not equal to "" and passes.
                if (cardOwner.getText().toString().equals(""))
                {
                    cardOwner.setError("vide!");
                    return;
                }
                if (pan.getText().toString().equals(""))
                {
                    pan.setError("vide!");
                    return;
                }
                if (cvc.getText().toString().equals(""))
                {
                    cvc.setError("vide!");
                    return;
                }
                if (expiry.getText().toString().equals(""))
                {
                    expiry.setError("vide!");
                    return;
                }
                if (month.getText().toString().equals(""))
                {
                    month.setError("vide!");
                    return;
                }
                if (year.getText().toString().equals(""))
                {
                    year.setError("vide!");
                    return;
                }

                // The constructor receives the values by position in the order expiry, pan, month,
                // year, owner, cvc, so this order decides which field each value is stored in.
                CardCIB card_cib = new CardCIB(expiry.getText().toString(),
                        pan.getText().toString(),
                        month.getText().toString(),
                        year.getText().toString(),
                        cardOwner.getText().toString(),
                        cvc.getText().toString());

                // Only a return value of 0 is treated as success and closes the screen; any other
                // value leaves the form open with its contents, so the user can try again.
                if (dbHelper.insertCARD_CIB(card_cib) == 0)
                {
                    Toast.makeText(getApplicationContext(), "insertion terminé", Toast.LENGTH_SHORT).show();

                    finish();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Echec, erreur inconnue", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns its argument unchanged.
     */
    public String getAsteriscsforString (String string)
    {
        return string;
    }

}
