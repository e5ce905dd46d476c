package old.teletic.topili;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.teletic.topili.R;

/**
 * Sign-up form of a new vendor: the user name and password that CustomDialogSMS then sends with
 * the phone number and the SMS activation code.
 */
public class SignUpDialog extends Dialog implements View.OnClickListener {

    public Activity Ctx;
    EditText userName, password, confirmPassword;

    public SignUpDialog(Activity a) {
        super(a);
        this.Ctx = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signup_dialog);
        userName = (EditText) findViewById(R.id.signUserName);
        password = (EditText) findViewById(R.id.signPassword);
        confirmPassword = (EditText) findViewById(R.id.signConfirmPassword);
        ((Button) findViewById(R.id.btn_yes)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_no)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_no) {
            dismiss();
        } else if (userName.getText().toString().trim().length() < 4) {
            userName.setError("Au moins 4 caractères");
        } else if (password.getText().toString().length() < 4) {
            password.setError("Au moins 4 caractères");
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Les mots de passe ne correspondent pas");
        } else {
            CustomDialogSMS sms = new CustomDialogSMS(Ctx, "Activation", "");
            sms.setUserName(userName.getText().toString().trim());
            sms.setPassword(password.getText().toString());
            sms.setCustomDialogClass2(this);
            sms.show();
            dismiss();
        }
    }
}
