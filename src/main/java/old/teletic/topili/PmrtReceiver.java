/*
 * Reacts to USB attach and detach broadcasts for the printer. A detach clears the shared plugged
 * flags. An attach opens the printer through the connector, but only once Usb_Printer.mUsbReceiver
 * has been set.
 */
package old.teletic.topili;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import old.teletic.topili.Printer.Usb_Printer;

public class PmrtReceiver extends BroadcastReceiver {

    UsbPrinterConnector connector;

    Context ctx;

    /**
     * Static, so it is shared by every instance: it is set when an attach reaches
     * asyncPrinterConfig and cleared by a detach.
     */
    static boolean printerJustPluged;

    ProgressDialog dialogWait;

    BroadcastReceiver detachReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because asyncPrinterConfig reads it, so calling that method before any
        // onReceive would pass a null context.
        ctx = context;
        if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
            UsbPrinterConnector.printerConfiguredAndPlugged = false;
            Toast.makeText(context, "Imprimante déconnectée", Toast.LENGTH_SHORT).show();
            printerJustPluged = false;
        }
        if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            Toast.makeText(context, "Imprimante connectée", Toast.LENGTH_SHORT).show();
            if (Usb_Printer.mUsbReceiver != null) {
                asyncPrinterConfig();
            }
        }
    }


    public void asyncPrinterConfig() {
        connector = UsbPrinterConnector.getPrinter(ctx);
        connector.openUsbDevice();
        printerJustPluged = true;
    }

}
