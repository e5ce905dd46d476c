package old.teletic.topili.Printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * Process-wide ESC/POS printer on USB. UsbPrinterConnector gets the USB permission, then calls
 * getPrinter(ctx), Connect() and setupPrinter().
 *
 * mUsbReceiver closes the connection when the printer is unplugged; the first Connect() registers
 * it. PmrtReceiver sets the printer up whenever a USB device is attached.
 */
public class Usb_Printer {

    private static final String TAG = "Usb_Printer";
    private static final int TIMEOUT = 2000;
    private static final int CHUNK = 4096;

    public static BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (printer != null && UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                UsbDevice detached = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                synchronized (printer) {
                    if (detached != null && printer.mDevice != null && detached.getDeviceName().equals(printer.mDevice.getDeviceName())) {
                        Log.d(TAG, "printer detached");
                        printer.disconnect();
                    }
                }
            }
        }
    };
    private static boolean receiverRegistered;

    private static Usb_Printer printer;

    private Context context;
    private UsbManager mUsbManager;
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;

    private Usb_Printer() {
    }

    /**
     * Returns the single instance; a non-null ctx replaces the stored one (its application
     * context is kept, so no activity leaks).
     */
    public static synchronized Usb_Printer getPrinter(Context ctx) {
        if (printer == null) {
            printer = new Usb_Printer();
        }
        if (ctx != null) {
            printer.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            printer.mUsbManager = (UsbManager) printer.context.getSystemService(Context.USB_SERVICE);
        }
        return printer;
    }

    /**
     * Looks for a printer among the attached USB devices, opens it, claims its interface and keeps
     * its bulk-out endpoint. An interface of the printer class is preferred, then a vendor-specific
     * one, then a CDC data one (serial printers); each needs a bulk-out endpoint.
     *
     * @return true when the printer is ready for transfers; false when no printer is attached,
     * the USB permission is missing, or opening or claiming failed
     * @throws IllegalStateException when getPrinter was never given a context
     */
    public synchronized boolean Connect() {
        if (context == null || mUsbManager == null) {
            throw new IllegalStateException("Usb_Printer.getPrinter(context) must be called first");
        }
        disconnect();

        UsbDevice device = null;
        UsbInterface usbInterface = null;
        UsbEndpoint endpoint = null;
        int[] wantedClasses = {UsbConstants.USB_CLASS_PRINTER, UsbConstants.USB_CLASS_VENDOR_SPEC, UsbConstants.USB_CLASS_CDC_DATA};

        search:
        for (int wanted : wantedClasses) {
            for (UsbDevice candidate : mUsbManager.getDeviceList().values()) {
                for (int i = 0; i < candidate.getInterfaceCount(); i++) {
                    UsbInterface intf = candidate.getInterface(i);
                    boolean classMatches = intf.getInterfaceClass() == wanted
                            || (wanted == UsbConstants.USB_CLASS_PRINTER && candidate.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER);
                    if (!classMatches) continue;
                    UsbEndpoint out = findBulkOut(intf);
                    if (out != null) {
                        device = candidate;
                        usbInterface = intf;
                        endpoint = out;
                        break search;
                    }
                }
            }
        }

        if (device == null) {
            Log.d(TAG, "no usb printer found");
            return false;
        }
        if (!mUsbManager.hasPermission(device)) {
            Log.d(TAG, "no permission for " + device.getDeviceName());
            return false;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        if (connection == null) {
            Log.d(TAG, "openDevice failed for " + device.getDeviceName());
            return false;
        }
        if (!connection.claimInterface(usbInterface, true)) {
            Log.d(TAG, "claimInterface failed for " + device.getDeviceName());
            connection.close();
            return false;
        }

        mDevice = device;
        mConnection = connection;
        mInterface = usbInterface;
        mEndPoint = endpoint;
        Log.d(TAG, "printer connected: " + device.getDeviceName() + " vendor " + device.getVendorId() + " product " + device.getProductId());

        registerDetachReceiver();
        return true;
    }

    /**
     * Sends ESC @ so the printer starts from its default modes and an empty buffer.
     */
    public synchronized void setupPrinter() {
        if (!isConnected()) {
            Log.d(TAG, "setupPrinter: printer not connected");
            return;
        }
        printBytes(PrinterCommands.INIT);
    }

    public synchronized boolean isConnected() {
        return mConnection != null && mEndPoint != null;
    }

    /**
     * Sends raw bytes in chunks of 4096.
     *
     * @return the number of bytes sent, or -1 when not connected or a transfer failed
     */
    public synchronized int printBytes(byte[] data) {
        if (!isConnected() || data == null) {
            return -1;
        }
        int sent = 0;
        while (sent < data.length) {
            int length = Math.min(CHUNK, data.length - sent);
            byte[] chunk = new byte[length];
            System.arraycopy(data, sent, chunk, 0, length);
            int n = mConnection.bulkTransfer(mEndPoint, chunk, length, TIMEOUT);
            if (n <= 0) {
                Log.d(TAG, "bulkTransfer failed after " + sent + " bytes");
                return -1;
            }
            sent += n;
        }
        return sent;
    }

    /** Releases the interface and closes the connection; Connect() can be called again later. */
    public synchronized void disconnect() {
        if (mConnection != null) {
            try {
                if (mInterface != null) {
                    mConnection.releaseInterface(mInterface);
                }
                mConnection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mConnection = null;
        mInterface = null;
        mEndPoint = null;
        mDevice = null;
    }

    private static UsbEndpoint findBulkOut(UsbInterface intf) {
        for (int e = 0; e < intf.getEndpointCount(); e++) {
            UsbEndpoint ep = intf.getEndpoint(e);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                return ep;
            }
        }
        return null;
    }

    /** Registered once, on the application context; it is never unregistered. */
    private void registerDetachReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        try {
            context.registerReceiver(mUsbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
