/*
 * Prints a bill-payment receipt on a USB printer from a screen that lists the attached devices.
 * setData stores the receipt fields in static fields before the screen opens. onCreate picks the
 * last listed device, shows whether one was found, registers mUsbReceiver and asks for permission.
 * A granted answer fills the static interface, endpoint and connection. A tap on the button then
 * runs print, which claims the interface and sends logo, text lines, total, padding and a cut as
 * bulk transfers to that one endpoint, each with a 2000 ms timeout.
 */
package old.teletic.topili;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.Printer.PrinterCommands;
import old.teletic.topili.Printer.Utils;
import old.teletic.topili.Printer.VoucherPrinterFunctions;

public class PrintBillReceipt extends Activity {

    //Variables
    static Long dateCreation;
    /**
     * Static, so values given to setData before the activity starts outlive any one instance;
     * print reads all of them, and onCreate also shows idBillString.
     */
    static String idClientString, idBillString, amountString, phoneNumberString, currentBill, costsString;
    /**
     * Starts at "0", so without a setData call the receipt number prints as RC_0.
     */
    static String idTransaction = "0";

    //Usb variables
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbManager mUsbManager;
    private static PendingIntent mPermissionIntent;
    private static UsbDevice mDevice;
    /**
     * Static, so a connection opened on one visit stays reachable from the next instance until
     * onDestroy closes it. mEndPoint is the target of every bulk transfer below.
     */
    private static UsbDeviceConnection mConnection;
    private static UsbInterface mInterface;
    private static UsbEndpoint mEndPoint;
    /**
     * Given to claimInterface as its force flag, which lets the claim detach a kernel driver bound
     * to the interface.
     */
    private static Boolean forceCLaim = true;
    /**
     * Filled once in onCreate, so devices plugged in later are not listed until the screen is
     * created again.
     */
    HashMap<String, UsbDevice> mDeviceList;
    Iterator<UsbDevice> mDeviceIterator;

    //interface variables
    LinearLayout errorLayout;
    TextView errorText;

    /**
     * Must run before this screen starts, because onCreate and print read these fields directly. A
     * null date_creation keeps the previous date, so an earlier receipt's time carries over. If no
     * date was ever set, the date line in print throws and the receipt stops there.
     */
    public static void setData(String idClient, String idBill, String amount, String costs, String phoneNumber, String bill, String id_transaction, Long date_creation) {
        idClientString = idClient;
        idBillString = idBill;
        amountString = amount;
        phoneNumberString = phoneNumber;
        currentBill = bill;
        costsString = costs;
        idTransaction = id_transaction;
        if (date_creation != null) dateCreation = date_creation;
    }

    /**
     * Handles the answer to the permission request sent from onCreate. Only a granted answer with
     * a device sets the three static fields; a denial shows a toast and leaves them as they were.
     */
    final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false)) {
                        if(device != null){
                            // Interface 0 and the endpoint at index 1 are taken without checking
                            // counts or direction, so the printer must expose that layout.
                            mInterface = device.getInterface(0);
                            mEndPoint = mInterface.getEndpoint(1);// endpoint used for all bulk writes to the printer
                            // openDevice returns null when the device cannot be opened; print then
                            // reports a null connection.
                            mConnection = mUsbManager.openDevice(device);
                        }
                    }
                    else {
                        Toast.makeText(context,"PERMISSION DENIED FOR THIS DEVICE", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume; the receiver's openDevice call uses whatever manager this
        // field holds.
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printing_test);

        final Button button = (Button) findViewById(R.id.printTest);

        //********************** Implementation USB Printing
        mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
        mDeviceList = mUsbManager.getDeviceList();
        mDeviceIterator = mDeviceList.values().iterator();

        Toast.makeText(this,"Device List Size: "+String.valueOf(mDeviceList.size()), Toast.LENGTH_SHORT).show();

        final TextView textView =(TextView) findViewById(R.id.usbDevice);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        errorText = (TextView) findViewById(R.id.errorText);

        String usbDeviceList = "";
        // mDevice is overwritten on each pass, so with several devices attached the last one
        // listed is the one used; with none attached now, it stays null (an earlier visit's
        // printer may have been unplugged since).
        mDevice = null;
        while (mDeviceIterator.hasNext()) {
            UsbDevice usbDevice = mDeviceIterator.next();
            usbDeviceList += "\n"+
                    "DeviceID: " +
                    usbDevice.getDeviceId() + "\n" +
                    "DeviceName: " +
                    usbDevice.getDeviceName() + "\n" +
                    "DeviceClass: " +
                    usbDevice.getDeviceClass() + " - " +
                    translateDeviceClass(usbDevice.getDeviceClass()) + "\n" +
                    "DeviceSubClass: " +
                    usbDevice.getDeviceSubclass() + "\n" +
                    "VendorID: " +
                    usbDevice.getVendorId() + "\n" +
                    "ProductID: " +
                    usbDevice.getProductId() + "\n";
            int interfaceCount = usbDevice.getInterfaceCount();
            mDevice = usbDevice;
            if(mDevice == null){
                Toast.makeText(this,"mDevice is null", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"mDevice is not null", Toast.LENGTH_SHORT).show();
            }
        }
        // The banner turns green when any device was found and red otherwise. No device class is
        // checked, so any USB device counts as the printer. A missing setData call shows the bill
        // id as null.
        if(mDevice == null){
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.RED);
            errorText.setTextColor(Color.parseColor("#FFFFFF"));
            errorText.setText("veulliez brancher votre imprimante!");
            textView.setText("on ne peut pas détecté votre imprimante usb :(");
        }else{
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.GREEN);
            errorText.setTextColor(Color.parseColor("#000000"));
            errorText.setText("imprimante détectée :)");
            textView.setText("vous êtes entrain d'imprimer le reçu de la facture° (" + idBillString+") , touchez 'IMPRÈSSION' pour lancez l'opération\nvérifiez votre papier, et ne débranchez pas votre imprimante SVP!");
        }

        // The broadcast carries only the action, which the filter below matches so that
        // mUsbReceiver gets the answer.
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Registered before the request so the answer arrives at a live receiver; onDestroy
        // unregisters it.
        registerReceiver(mUsbReceiver, filter);
        // Permission is asked only when a device was found. Otherwise no connection is opened (an
        // earlier visit's was closed in its onDestroy).
        if(mDevice != null){
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
        }
        // The static connection and interface are read at tap time, so printing works only after
        // permission was granted and mUsbReceiver ran. Any exception is logged and dropped.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    print(mConnection,mInterface,textView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three checks report only through toasts. The receipt goes out in this order: combined
     * logo, separator, merchant, receipt number and date, separator, bill fields, total in large
     * centered text, currency, two thanks lines, five feeds and a cut. An exception inside the try
     * ends the receipt at that point, with no cut.
     */
    private void print(UsbDeviceConnection usbConn, UsbInterface usbInterface, TextView textView) {

        if(usbInterface == null){
            Toast.makeText(this,"INTERFACE IS NULL", Toast.LENGTH_SHORT).show();
        }
        if(usbConn == null){
            Toast.makeText(this,"CONNECTION IS NULL", Toast.LENGTH_SHORT).show();
        }
        if(forceCLaim == null){
            Toast.makeText(this,"FORCE CLAIM IS NULL", Toast.LENGTH_SHORT).show();
        }
        usbConn.claimInterface(usbInterface, forceCLaim);

        try {
            VoucherPrinterFunctions printerFunctions = new VoucherPrinterFunctions(null,null);

            Bitmap voucherLogo =BitmapFactory.decodeResource(getResources(), R.drawable.teletic);

            // Picks the header logo by exact, case-sensitive bill name; any other name keeps the
            // default logo decoded above. currentBill must not be null: switching on a null string
            // throws, and the catch below ends the receipt before anything prints.
            switch (currentBill) {
                case "SEAAL":
                    voucherLogo = BitmapFactory.decodeResource(getResources(),R.drawable.seaal);
                    break;
                case "SONELGAZ":
                    voucherLogo = BitmapFactory.decodeResource(getResources(),R.drawable.sonelgaz_bmp);
                    break;
                case "ALGERIE TELECOM":
                    voucherLogo = BitmapFactory.decodeResource(getResources(),R.drawable.algerietelecom);
                    break;
                case "Algérie des eaux":
                    voucherLogo = BitmapFactory.decodeResource(getResources(),R.drawable.ade_bmp);
                    break;
                default:
                    break;
            }
            Bitmap middleVoucherLogo =BitmapFactory.decodeResource(getResources(), R.drawable.teletic);

            Bitmap newVoucher = printerFunctions.createSingleImageFromMultipleImages(voucherLogo,middleVoucherLogo,20);

            // Each printCustom(usbConn, null, 0, 0) sends the size-0 mode and left alignment,
            // skips the null message and feeds one line, so it serves as a styled line break.
            printCustom(usbConn, null, 0, 0);
            printPhoto(usbConn, newVoucher);
            printCustom(usbConn, null, 0, 0);

            printText(usbConn, "-------------------------------".getBytes());
            printCustom(usbConn, null, 0, 0);
            printText(usbConn, ("commercant: " + GlobalVariables.vendorInfo.getNameVendor() + " ").getBytes());
            printNewLine(usbConn);
            // idTransaction is printed as given, so a null passed to setData prints as RC_null.
            printText(usbConn, ("num recu  : RC_" + idTransaction + " ").getBytes());
            printNewLine(usbConn);

            // hh is the 12-hour hour and a adds the day-half marker, so 14:05:09 prints as
            // 02:05:09 followed by the afternoon marker.
            DateFormat newDate = new DateFormat();
            printText(usbConn, ("date  : " + newDate.format("yyyy-MM-dd hh:mm:ss a", new Date(dateCreation)) + " ").getBytes());
            printCustom(usbConn, null, 0, 0);
            printText(usbConn, "-------------------------------".getBytes());
            printCustom(usbConn, null, 0, 0);
            printText(usbConn, ("type fact.: " + currentBill).getBytes());
            printNewLine(usbConn);
            printText(usbConn, ("id facture: " + idBillString + " ").getBytes());
            printNewLine(usbConn);
            printText(usbConn, ("id client : " + idClientString).getBytes());
            printNewLine(usbConn);
            printText(usbConn, ("tel client: " + phoneNumberString).getBytes());
            printNewLine(usbConn);
            printText(usbConn, ("montant   : " + amountString + " dzd").getBytes());
            printNewLine(usbConn);
            printText(usbConn, ("frais     : " + costsString + " dzd").getBytes());
            printCustom(usbConn, null, 0, 0);
            printText(usbConn, "-----------   total   ---------".getBytes());
            // Both strings must parse as numbers, or the receipt stops before the total. Example:
            // costs "30" and amount "1500" give 1530.0, printed as "1530.0"; cents print with at
            // most two digits ("1030.07") and large totals without an exponent.
            double total = Double.parseDouble(costsString)+Double.parseDouble(amountString);
            // Size 4 with center alignment applies to the total line, which is also padded below;
            // this call sends its own trailing feed before the explicit one.
            printCustom(usbConn, null, 4, 1);
            printNewLine(usbConn);
            // "0.0#" keeps one to two decimals, and the US symbols force a dot separator. Padding
            // works on the formatted text: "1530.0" has 6 characters, (17-6)/2 is 5, and 4 leading
            // spaces are added.
            printText(usbConn, addPadding(new DecimalFormat("0.0#", new DecimalFormatSymbols(Locale.US)).format(total),17).getBytes());
            printNewLine(usbConn);
            printCustom(usbConn, null, 0, 0);
            // Alignment is back to left here, so centering now comes only from addPadding against
            // 32 columns: "DZD" gives (32-3)/2 = 14, so 13 leading spaces.
            printText(usbConn, addPadding("DZD",32).getBytes());
            printNewLine(usbConn);
            printCustom(usbConn, null, 0, 0);
            printNewLine(usbConn);
            // The 26-character line gives (32-26)/2 = 3, so it gets 2 leading spaces.
            printText(usbConn, addPadding("ACMEPAY vous remercie pour",32).getBytes());
            printNewLine(usbConn);
            printText(usbConn, addPadding("votre confiance.",32).getBytes());

            // Five feeds before the cut push the last printed line past the cutting point;
            // cutPaper adds two more.
            printNewLine(usbConn);
            printNewLine(usbConn);
            printNewLine(usbConn);
            printNewLine(usbConn);
            printNewLine(usbConn);
            cutPaper(usbConn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a mode command chosen by size (0 to 4), then an alignment command chosen by align (0
     * to 2), then msg if present, then one line feed. A value outside those ranges skips that
     * command. Returns the feed's bulkTransfer result (bytes sent, or negative on failure), or 0
     * if an exception was caught.
     */
    private int printCustom(UsbDeviceConnection usbConn, String msg, int size, int align) {
        //Print config "mode"
        byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // normal size text
        byte[] bb = new byte[]{0x1B, 0x21, 0x02};  // only bold text
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x08};  // bold with medium text
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x20};  // bold with large text
        byte[] bb4 = new byte[]{0x1B, 0x21, 0x10};  // bold with large text
        try {
            switch (size){
                case 0:
                    usbConn.bulkTransfer(mEndPoint,bb,bb.length, 2000);
                    break;
                case 1:
                    usbConn.bulkTransfer(mEndPoint,bb2,bb2.length, 2000);
                    break;
                case 2:
                    usbConn.bulkTransfer(mEndPoint,bb3,bb3.length, 2000);
                    break;
                case 3:
                    usbConn.bulkTransfer(mEndPoint,bb4,bb4.length, 2000);
                    break;
                case 4:
                    // start from the normal one and switch to the large size
                    cc[2] |= 0x10;
                    // Starting from 0x00, both ORs leave 0x30 in the third byte. cc is built anew
                    // on each call, so the change does not carry over to later calls.
                    cc[2] |= 0x20;
                    usbConn.bulkTransfer(mEndPoint,cc,cc.length, 2000);
                    break;
            }
            switch (align){
                case 0:
                    byte[] left = PrinterCommands.ESC_ALIGN_LEFT;
                    usbConn.bulkTransfer(mEndPoint, left, left.length, 2000);
                    break;
                case 1:
                    byte[] center = PrinterCommands.ESC_ALIGN_CENTER;
                    usbConn.bulkTransfer(mEndPoint, center, center.length, 2000);
                    break;
                case 2:
                    byte[] right = PrinterCommands.ESC_ALIGN_RIGHT;
                    usbConn.bulkTransfer(mEndPoint, right, right.length, 2000);
                    break;
            }
            // The message is encoded with the platform default charset, as are all getBytes calls
            // in print.
            if(msg != null)
                usbConn.bulkTransfer(mEndPoint, msg.getBytes(),msg.getBytes().length, 2000);

            byte[] feedPaper = {0x0A};
            // Only this feed's result is returned; failures of the earlier mode, alignment and
            // message writes are not reported.
            return usbConn.bulkTransfer(mEndPoint, feedPaper,feedPaper.length, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decodes a drawable resource id and sends the bytes built by Utils.decodeBitmap through
     * printText. decodeResource returns null for a missing or undecodable resource, which logs an
     * error and returns 0.
     */
    public int printPhoto(UsbDeviceConnection usbConn,int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if(bmp!=null) {
                byte[] command = Utils.decodeBitmap(bmp);
                return printText(usbConn, command);
            }else{
                Log.e("Print Photo error", "the file doesn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file doesn't exists");
        }
        return 0;
    }
    /**
     * Same as the resource overload, but takes an already decoded bitmap; print uses this one for
     * the combined logo. Returns the bulkTransfer result, or 0 on an exception.
     */
    public int printPhoto(UsbDeviceConnection usbConn,Bitmap bmp) {
        try {
            byte[] command = Utils.decodeBitmap(bmp);
            return printText(usbConn, command);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file doesn't exists");
        }
        return 0;
    }
    /**
     * Returns bulkTransfer's count of bytes sent, or a negative value on failure; print ignores
     * it.
     */
    private int printNewLine (UsbDeviceConnection usbConn){
        return usbConn.bulkTransfer(mEndPoint, PrinterCommands.FEED_LINE,PrinterCommands.FEED_LINE.length, 2000);
    }
    /**
     * The whole array goes out in one bulk transfer to mEndPoint, so image data from printPhoto
     * travels the same way as text.
     */
    private int printText (UsbDeviceConnection usbConn, byte[] msg){
        return usbConn.bulkTransfer(mEndPoint, msg,msg.length, 2000);
    }
    private void cutPaper(UsbDeviceConnection usbConn){
        // The two 0x0A bytes are the same line feed printCustom sends, so the cut follows two more
        // blank lines.
        byte[] newCutP= new byte[]{0x0A,0x0A,0x1B,0x69};
        usbConn.bulkTransfer(mEndPoint,newCutP,newCutP.length,2000);
    }
    /**
     * Prefixes (maxLength - length) / 2 - 1 spaces, using integer division, and adds nothing on
     * the right. For example, "votre confiance." (16 characters) at 32 gives 8, so 7 spaces. Text
     * of length maxLength - 3 or more gets no spaces at all.
     */
    private String addPadding(String text,int maxLength){
        int initialChars=(maxLength-text.length())/2;
        String result="";
        for (int i=1;i<initialChars;i++) result+=" ";
        result+=text;
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /** The receiver and the printer's connection (with its claimed interface) end with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUsbReceiver);
        // Nulling the static reference keeps the next visit from using a closed connection;
        // mInterface and mEndPoint keep their old values until permission is granted again.
        if (mConnection != null) mConnection.close();
        mConnection = null;
    }

    /**
     * Turns a device class code into a readable label for the device list; any code not matched
     * here gets "Unknown USB class!".
     */
    private String translateDeviceClass(int deviceClass){
        switch (deviceClass){
            case UsbConstants.USB_CLASS_APP_SPEC:
                return "Application specific USB class";
            case UsbConstants.USB_CLASS_AUDIO:
                return "USB class for audio devices";
            case UsbConstants.USB_CLASS_CDC_DATA:
                return "USB class for CDC devices (communications device class)";
            case UsbConstants.USB_CLASS_COMM:
                return "USB class for communication devices";
            case UsbConstants.USB_CLASS_CONTENT_SEC:
                return "USB class for content security devices";
            case UsbConstants.USB_CLASS_CSCID:
                return "USB class for content smart card devices";
            case UsbConstants.USB_CLASS_HID:
                return "USB class for human interface devices (for example, mice and keyboards)";
            case UsbConstants.USB_CLASS_HUB:
                return "USB class for USB hubs";
            case UsbConstants.USB_CLASS_MASS_STORAGE:
                return "USB class for mass storage devices";
            case UsbConstants.USB_CLASS_MISC:
                return "USB class for wireless miscellaneous devices";
            case UsbConstants.USB_CLASS_PER_INTERFACE:
                return "USB class indicating that the class is determined on a per-interface basis";
            case UsbConstants.USB_CLASS_PHYSICA:
                return "USB class for physical devices";
            case UsbConstants.USB_CLASS_PRINTER:
                return "USB class for printers";
            case UsbConstants.USB_CLASS_STILL_IMAGE:
                return "USB class for still image devices (digital cameras)";
            case UsbConstants.USB_CLASS_VENDOR_SPEC:
                return "Vendor specific USB class";
            case UsbConstants.USB_CLASS_VIDEO:
                return "USB class for video devices";
            case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
                return "USB class for wireless controller devices";
            default:
                return "Unknown USB class!";
        }
    }
}
