/*
 * Wraps a separately created Dialog built from dialog_view: CustomDialog fills the header and
 * message, picks the header color and hides a button by dialog kind, and the button setters then
 * attach labels and listeners before show. CustomDialog must run first, since show, dismiss,
 * setTextHeader and the button setters all use objects it creates. The two buttons are static, so
 * building a second dialog repoints them and later setter calls on the first instance act on the
 * newest dialog's buttons.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teletic.topili.R;

public class InformationDialog extends Dialog implements android.view.View.OnClickListener {


    public Dialog dialog = null;

    public static Button postive_btn;
    public static Button negative_btn;
    /**
     * Kind codes passed as key to CustomDialog; any other value leaves both buttons visible and
     * the header color unchanged.
     */
    public final static int ERROR_DIALOG = -10;
    public final static int CONFIRM_DIALOG = -20;
    public final static int SUCCESS_DIALOG = -30;
    public final static int ALERT_DIALOG = -40;
    TextView textHeader;
    /**
     * When false, CustomDialog left-aligns the message, so setCenter has effect only if called
     * before CustomDialog.
     */
    boolean isCenter = true;


    public void setCenter(boolean center){
        isCenter = center;
    }

    public InformationDialog(Context context) {
        super(context);

    }


    public void CustomDialog(Activity activity, String header, String body, int key) {

        // body must not be null, since formatResponse calls contains on it.
        String message = formatResponse(body);
        ctx = activity;
        // The shown window is this new Dialog, not this instance, which is why show and dismiss
        // are overridden to act on it.
        dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_view);

        TextView txtmsg = (TextView) dialog.findViewById(R.id.text_dialog);
        if (!isCenter)
            txtmsg.setGravity(Gravity.LEFT);
        textHeader = (TextView) dialog.findViewById(R.id.text_dialog_header);
        setTextHeader(header);

        txtmsg.setText(message+"\n");

        postive_btn = (Button) dialog.findViewById(R.id.btn_positive);
        negative_btn = (Button) dialog.findViewById(R.id.btn_negative);

        // Error dialogs hide the positive button and success dialogs hide the negative one;
        // confirm and alert differ only in header color.
        switch (key) {
            case ERROR_DIALOG:
                postive_btn.setVisibility(View.GONE);
                textHeader.setTextColor(ctx.getResources().getColor(R.color.pink));
                break;
            case CONFIRM_DIALOG:
                textHeader.setTextColor(ctx.getResources().getColor(R.color.yello));
                break;
            case SUCCESS_DIALOG:
                negative_btn.setVisibility(View.GONE);
                textHeader.setTextColor(ctx.getResources().getColor(R.color.green));

                break;
            case ALERT_DIALOG:
                textHeader.setTextColor(ctx.getResources().getColor(R.color.yello));
                break;
        }

    }

    public void setTextHeader(String text) {
        textHeader.setText(text);
        textHeader.setVisibility(TextView.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setPositiveButton(String title, final View.OnClickListener clickListener) {
        postive_btn.setText(title);
        postive_btn.setOnClickListener(clickListener);
    }

    public void setNegativeButton(String title, final View.OnClickListener clickListener) {
        negative_btn.setText(title);
        negative_btn.setOnClickListener(clickListener);
    }

    public void setBGDrawable(Activity act, View v, int drawable) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            //deprecated method
            v.setBackgroundDrawable(act.getResources().getDrawable(
                    drawable));
        } else {
            //New method
            v.setBackground(act.getResources().getDrawable(
                    drawable));
        }
    }

    @Override
    public void onClick(View v) {

        // Only btn_negative closes the dialog, through the overridden dismiss; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.btn_negative:

                dismiss();

                break;

            default:
                break;
        }

    }

    Activity ctx;

    // strips the first "{...}" block from a server response
    private String formatResponse(String response) {

        // Only the text from the first "{" through the first "}" after it is removed. For example,
        // "Erreur {\"code\":3} réessayez" becomes "Erreur  réessayez".
        if (response.contains("{") && response.indexOf("}", response.indexOf("{")) >= 0) {

            // A "}" before the first "{" does not count: for "a}b{c" the search from the "{" finds
            // none, so the text comes back unchanged.
            String part1 = response.substring(0, response.indexOf("{"));
            String part2 = response.substring(response.indexOf("}", response.indexOf("{"))+1);

            response = part1+part2;
        }

        return response;
    }
}
