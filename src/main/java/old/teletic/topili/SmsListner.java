/*
 * Watches incoming SMS broadcasts and turns each PDU into an SmsMessage. When the sender matches
 * one of two number fragments, it copies the whole message body into LoginActivity's static code
 * field. It then disables its own component, so later messages stop arriving until the component
 * is enabled again.
 */
package old.teletic.topili;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsListner extends BroadcastReceiver {

    private SharedPreferences preferences;

    /**
     * Returns the first five consecutive digits, or "" if there are none. Digits are not bounded,
     * so "code 123456" gives "12345".
     */
    public  String  getCodeFromSmsContent(String sms ) {
        String code="";
        Pattern p = Pattern.compile("\\d{5}");
        Matcher m = p.matcher(sms);
        if (m.find()) {
            code=m.group(0);
        }
        return code;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("on receive","-----");
        // Other actions reaching this receiver are ignored.
        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d("bundle","-----");
                try {
                    // The "pdus" extra holds the raw PDUs, and each one is decoded and checked on
                    // its own.
                    Object[] pdus =   (Object[]) bundle.get("pdus");
                    final SmsMessage[] messages = new SmsMessage[pdus.length];
                    for (int i = 0; i < messages.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String from =  messages[i].getOriginatingAddress();
                        String body = messages[i].getMessageBody();
                        Log.e("from", from);
                        // Only messages from the known senders fill in the login code
                        if (String.valueOf(from).contains("555000101") || String.valueOf(from).contains("555000102")) {
                            // The full body is inserted, not the five-digit extract.
                            LoginActivity.code.setText(body);
                            ComponentName receiver = new ComponentName(context, SmsListner.class);
                            PackageManager pm = context.getPackageManager();
                            // DONT_KILL_APP keeps the running process alive while the receiver is
                            // disabled.
                            pm.setComponentEnabledSetting(receiver,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while decoding or updating the field is logged and the broadcast
                    // is dropped.
                    Log.d("Exception caught",e.getMessage());
                }
            }
        }
    }

}
