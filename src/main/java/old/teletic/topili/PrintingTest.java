/*
 * Lets the user print a batch of vouchers on a USB printer. onCreate lists the attached USB
 * devices and keeps the last one seen as mDevice. It shows whether a device was found and asks
 * UsbManager for permission. Once permission is granted, mUsbReceiver opens the device and stores
 * its first interface and first endpoint in fields. The print button hands those fields to print,
 * which claims the interface and, for each entry of the static vouchers list, sends logo, text and
 * control bytes through the static mEndPoint. The static vouchers and TLD must already hold the
 * data to print when onCreate runs, because both the count shown and every ticket read them.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Printer.GetAllLogosTask;
import old.teletic.topili.Printer.PrinterCommands;
import old.teletic.topili.Printer.Utils;
import old.teletic.topili.Printer.VoucherPrinterFunctions;
import old.teletic.topili.TopupActivities.Voucher;
import old.teletic.topili.model.Logo;
import old.teletic.topili.model.configuration;

public class PrintingTest extends Activity {

    /**
     * Shared static list of vouchers to print. Its size is shown in onCreate, and print turns each
     * element into one ticket.
     */
    public static List<Voucher> vouchers=new ArrayList<>();
    /**
     * Static details read on every ticket for the operator logo, the amount and the recharge
     * instruction. If it is null, each voucher's ticket throws inside print's try block and is
     * counted as failed.
     */
    public static TpeLoadingDetails TLD;

    DatabaseHelper db;

    HashMap<String, UsbDevice> mDeviceList;
    Iterator<UsbDevice> mDeviceIterator;
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;
    /**
     * Action of the permission PendingIntent; mUsbReceiver acts only on broadcasts whose action
     * equals this string.
     */
    private static final String ACTION_USB_PERMISSION =
            "com.android.example.USB_PERMISSION";
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    /**
     * Static endpoint set by mUsbReceiver after permission is granted. Every bulk transfer in this
     * class writes to it, so nothing reaches the printer before the receiver has run.
     */
    private static UsbEndpoint mEndPoint;
    /**
     * Passed as the force flag to claimInterface in print.
     */
    private static Boolean forceCLaim = true;
    LinearLayout errorLayout;
    TextView errorText;
    Logo logoDist;
    Logo logoOp;

    /**
     * Public static progress bar, assigned in onCreate before GetAllLogosTask is started.
     */
    public static ProgressBar loadLogos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printing_test);

        Button printTest=(Button)findViewById(R.id.printTest);
        db=new DatabaseHelper(this.getApplicationContext());
        // On utilise le service USB_SERVICE
        mUsbManager = (UsbManager) getSystemService(USB_SERVICE);
        // The device map is read once, so devices attached later are not seen until the activity
        // is created again.
        mDeviceList = mUsbManager.getDeviceList();
        mDeviceIterator = mDeviceList.values().iterator();
        Toast.makeText(this,"Device List Size: "+String.valueOf(mDeviceList.size()),Toast.LENGTH_SHORT).show();

        final TextView usbDevice=(TextView)findViewById(R.id.usbDevice);
        errorLayout=(LinearLayout)findViewById(R.id.errorLayout);
        errorText=(TextView)findViewById(R.id.errorText);
        loadLogos=(ProgressBar)findViewById(R.id.loadLogos);

        // Started before the device list is walked, with the voucher list, the details object and
        // the print button.
        new GetAllLogosTask(this,vouchers,TLD,printTest).execute();


        String usbDeviceList="";
        // Each device is appended to the text and also overwrites mDevice. With several devices
        // attached, the last one iterated is used for permission and printing; with none, mDevice
        // stays null.
        while (mDeviceIterator.hasNext()) {
            UsbDevice device = mDeviceIterator.next();
            usbDeviceList = usbDeviceList +
                    "\n" +
                    "DeviceID: " + device.getDeviceId() + "\n" +
                    "DeviceName: " + device.getDeviceName() + "\n" +
                    "DeviceClass: " + device.getDeviceClass() + " - " + translateDeviceClass(device.getDeviceClass()) + "\n" +
                    "DeviceSubClass: " + device.getDeviceSubclass() + "\n" +
                    "VendorID: " + device.getVendorId() + "\n" +
                    "ProductID: " + device.getProductId() + "\n";
            device.getInterfaceCount();
            mDevice=device;
            if(mDevice == null) {
                Toast.makeText(this, "mDevice is null", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "mDevice is not null", Toast.LENGTH_SHORT).show();

            }

        }

        // Null here means no USB device was attached at all: the red banner shows, no permission
        // is requested and the print button gets no click listener.
        if(mDevice == null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.RED);

            errorText.setTextColor(Color.parseColor("#FFFFFF"));
            errorText.setText("veulliez brancher votre imprimante!");
            usbDevice.setText("on ne peut pas détecté votre imprimante usb :(");

        }else {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.GREEN);

            errorText.setTextColor(Color.parseColor("#000000"));
            errorText.setText("imprimante détectée :)");
            usbDevice.setText("vous êtes entrain d'imprimer "+vouchers.size()+" vouchers, touchez 'IMPRÈSSION' pour lancez l'opération\n" +
                    "vérifiez votre papier, et ne débranchez pas votre imprimante SVP!");
        }

            // Permission
            mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            // The receiver is registered whether or not a device was found. The PendingIntent
            // broadcasts ACTION_USB_PERMISSION back to it once the user answers the permission
            // dialog.
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            registerReceiver(mUsbReceiver, filter);

        if(mDevice != null) {
            // The answer arrives asynchronously in mUsbReceiver, so mConnection and mInterface
            // stay null until it is granted.
            mUsbManager.requestPermission(mDevice, mPermissionIntent);

            // A click passes the current field values. Clicking before permission is granted only
            // shows the null toasts in print and returns.
            printTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        print(mConnection, mInterface, usbDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    /**
     * The parameters shadow the fields of the same name, but every helper still writes to the
     * static mEndPoint. Each voucher gives one ticket, in this order: merged logo, vendor name,
     * date, serial, expiry, amount, recharge code in size 4, instruction, footer, then feeds and
     * the cut sequence.
     */
    private void print(UsbDeviceConnection mConnection, UsbInterface mInterface,TextView usbDevice){
        if (mInterface == null)
            Toast.makeText(this,"INTERFACE IS NULL",Toast.LENGTH_SHORT).show();
        if (mConnection == null)
            Toast.makeText(this,"CONNECTION IS NULL",Toast.LENGTH_SHORT).show();
        if (forceCLaim == null)
            Toast.makeText(this,"FORCE CLAIM IS NULL",Toast.LENGTH_SHORT).show();
        // Before the permission grant there is nothing to print to: the toasts above tell so.
        if (mInterface == null || mConnection == null)
            return;
        // The interface is claimed once before the loop, and every voucher in the batch shares
        // that claim.
        mConnection.claimInterface(mInterface, forceCLaim);

        Bitmap logoFinal = null;
        // The configuration row with id 1 supplies the vendor name for every ticket, so it is read
        // once outside the loop.
        configuration config=db.get_Configuration(1);
        int failed = 0;
        for (int i = 0; i < vouchers.size(); i++) {

            // Any exception, such as a missing logo or a null TLD, stops only that voucher's
            // ticket: the next vouchers are printed, and the user is told how many failed.
            try {
                Voucher voucher=vouchers.get(i);

                // Built with null arguments; only its image-merging method is used here.
                VoucherPrinterFunctions vpf = new VoucherPrinterFunctions(null, null);
                // The distributor logo is looked up by the voucher's owner with the "_dist"
                // suffix, and the operator logo by TLD's operator with "_op". If either lookup
                // gives null, getImage throws and this voucher counts as failed.
                logoDist = db.getLogo(voucher.getOwner(), "_dist");
                logoOp = db.getLogo(TLD.getOperator(), "_op");

                // The operator and distributor logos become one bitmap, with 20 as the third
                // argument, and it is printed as a single image.
                logoFinal = vpf.createSingleImageFromMultipleImages(logoOp.getImage(), logoDist.getImage(), 20);


                // printCustom with a null message sends size-0 mode, left alignment and a line
                // feed, so each such call works as a style reset plus a line break.
                printCustom(mConnection, null, 0, 0);
                printPhoto(mConnection, logoFinal);
                printCustom(mConnection, null, 0, 0);

                printText(mConnection, "-------------------------------".getBytes());

                printCustom(mConnection, null, 0, 0);

                printText(mConnection, ("nom commercant: "+config.getName_vendor()+" ").getBytes());
                printNewLine(mConnection);


                // Android's DateFormat.format takes the pattern; "hh" with "a" gives 12-hour time
                // followed by an AM/PM marker.
                DateFormat df = new DateFormat();
                String dt = (String) df.format("yyyy-MM-dd hh:mm:ss a", new Date());

                printText(mConnection,("date: "+dt+" ").getBytes());

                printCustom(mConnection, null, 0, 0);

                printText(mConnection, "-------------------------------".getBytes());

                printCustom(mConnection, null, 0, 0);

                printText(mConnection, ("N_serie: "+voucher.getSerialNumber()).getBytes());
                printNewLine(mConnection);

                printText(mConnection, ("expire le: "+voucher.getExpirationDate()+" ").getBytes());
                printNewLine(mConnection);

                // No printNewLine follows here, because the printCustom call below ends the line
                // with its own line feed.
                printText(mConnection, ("montant TTC: "+TLD.getAmount()).getBytes());
                printCustom(mConnection, null, 0, 0);

                printText(mConnection, "------- code de recharge ------".getBytes());

                // Switches to size 4 for the recharge code; the printCustom call with size 0 after
                // the code switches back to normal size.
                printCustom(mConnection, null, 4, 0);
                printNewLine(mConnection);
                printText(mConnection, (""+voucher.getRechargeCode()).getBytes());
                printNewLine(mConnection);

                printCustom(mConnection, null, 0, 0);
                printText(mConnection, "--- instruction de recharge ---".getBytes());
                printCustom(mConnection, null, 0, 0);
                // A null instruction throws here after the earlier lines have already been sent,
                // so a ticket counted as failed can be partly on paper.
                printText(mConnection, TLD.getRecharge_instruction().getBytes());
                printNewLine(mConnection);
                printText(mConnection, "TELETIC vous remercie pour".getBytes());
                printNewLine(mConnection);

                printText(mConnection, " votre fidelite.".getBytes());
                printNewLine(mConnection);

                printNewLine(mConnection);

                printNewLine(mConnection);
                printNewLine(mConnection);
                printNewLine(mConnection);
                // Sent once per voucher, after the blank feeds, so each ticket is separated from
                // the next.
                cutPaper(mConnection);

            } catch (Exception e) {
                e.printStackTrace();
                // The loop goes on with the next voucher, and one toast after the loop reports the
                // total.
                failed++;
            }
        }
        if (failed > 0)
            Toast.makeText(this, failed + " voucher(s) non imprimé(s), réessayez", Toast.LENGTH_LONG).show();

    }

    /**
     * Sends up to four transfers: a mode for size 0 to 4, an alignment for align 0 to 2, the
     * optional message, and a line feed. A size or align outside those ranges skips that step.
     * Returns the line-feed transfer's result, which bulkTransfer gives as the byte count or a
     * negative value on failure, or 0 if anything threw.
     */
    private int printCustom(UsbDeviceConnection mConnection, String msg, int size, int align) {
        //Print config "mode"
        byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // 4- base for large text
        byte[] cc1 = new byte[]{0x1B, 0x21, 0x02};  // 0- normal size text
        byte[] bb = new byte[]{0x1B, 0x21, 0x08};  // 1- only bold text
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x20}; // 2- medium text
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x10}; // 3- large text
        try {
            switch (size) {
                case 0:
                    mConnection.bulkTransfer(mEndPoint, cc1, cc1.length, 2000);
                    break;
                case 1:
                    mConnection.bulkTransfer(mEndPoint, bb, bb.length, 2000);
                    break;
                case 2:
                    mConnection.bulkTransfer(mEndPoint, bb2, bb2.length, 2000);
                    break;
                case 3:
                    mConnection.bulkTransfer(mEndPoint, bb3, bb3.length, 2000);
                    break;
                case 4:
                    // cc is built fresh on each call, so the result is always 0x00 | 0x10 | 0x20 =
                    // 0x30, which combines the bits sent for sizes 2 and 3.
                    cc[2] |= 0x10;
                    cc[2] |= 0x20;
                    mConnection.bulkTransfer(mEndPoint, cc, cc.length, 2000);
                    break;
            }

            switch (align) {
                case 0:
                    //left align
                    byte[] cmd = PrinterCommands.ESC_ALIGN_LEFT;
                    mConnection.bulkTransfer(mEndPoint, cmd, cmd.length, 2000);
                    break;
                case 1:
                    //center align
                    byte[] cmd1 = PrinterCommands.ESC_ALIGN_CENTER;
                    mConnection.bulkTransfer(mEndPoint, cmd1, cmd1.length, 2000);
                    break;
                case 2:
                    //right align
                    byte[] cmd2 = PrinterCommands.ESC_ALIGN_RIGHT;
                    mConnection.bulkTransfer(mEndPoint, cmd2, cmd2.length, 2000);
                    break;
            }
            if (msg != null) {
                // getBytes uses the platform default charset, and the byte count comes from a
                // second identical conversion.
                mConnection.bulkTransfer(mEndPoint, msg.getBytes(), msg.getBytes().length, 2000);
            }
            byte[] printformat = {0x0A};
            return mConnection.bulkTransfer(mEndPoint, printformat, printformat.length, 2000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }



    /**
     * #print image
     *
     * @param mConnection usb connection to the printer
     * @param imgId drawable resource id of the image
     * @return result of the bulk transfer, 0 on error
     */
    public int printPhoto(UsbDeviceConnection mConnection, int imgId) {
        // A null bitmap is logged and falls through to return 0. An exception, such as an unknown
        // resource id, is also logged and gives 0.
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), imgId);
            if (mBitmap != null) {
                byte[] command = Utils.decodeBitmap(mBitmap);
                return printText(mConnection, command);
            } else {
                Log.e("Print Photo error", "the file doesn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file doesn't exists");
        }
        return 0;
    }
    //print bitmap
    public int printPhoto(UsbDeviceConnection mConnection, Bitmap mBitmap) {
        // Utils.decodeBitmap turns the bitmap into printer bytes, which go out in one transfer
        // through printText. Any exception is logged and gives 0.
        try {
            byte[] command = Utils.decodeBitmap(mBitmap);
            return printText(mConnection, command);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file doesn't exists");
            return 0;
        }
    }

    private int printNewLine(UsbDeviceConnection mConnection) {
        // Sends PrinterCommands.FEED_LINE in one transfer and returns bulkTransfer's result.
        return mConnection.bulkTransfer(mEndPoint, PrinterCommands.FEED_LINE, PrinterCommands.FEED_LINE.length, 2000);
    }

    /**
     * Static, so it uses only the passed connection and the static endpoint. It sends four
     * PrinterCommands sequences in order, then one line feed, and ignores every result.
     */
    public static void resetPrint(UsbDeviceConnection mConnection) {
        mConnection.bulkTransfer(mEndPoint, PrinterCommands.ESC_FONT_COLOR_DEFAULT, PrinterCommands.ESC_FONT_COLOR_DEFAULT.length, 2000);
        mConnection.bulkTransfer(mEndPoint, PrinterCommands.FS_FONT_ALIGN, PrinterCommands.FS_FONT_ALIGN.length, 2000);
        mConnection.bulkTransfer(mEndPoint, PrinterCommands.ESC_ALIGN_LEFT, PrinterCommands.ESC_ALIGN_LEFT.length, 2000);
        mConnection.bulkTransfer(mEndPoint, PrinterCommands.ESC_CANCEL_BOLD, PrinterCommands.ESC_CANCEL_BOLD.length, 2000);
        mConnection.bulkTransfer(mEndPoint, new byte[]{0x0A}, 1, 2000);
    }

    /**
     * The whole array goes out in one transfer with a 2000 ms timeout; a null msg throws here.
     */
    private int printText(UsbDeviceConnection mConnection, byte[] msg) {
        // Print normal text
        return mConnection.bulkTransfer(mEndPoint, msg, msg.length, 2000);
    }

    private void cutPaper(UsbDeviceConnection mConnection) {
        byte[] paperCut = {0x0A, 0x0A, 0x1B, 0x69};
        // Two line-feed bytes and the following pair go out in a single transfer.
        mConnection.bulkTransfer(mEndPoint, paperCut, paperCut.length, 2000);
    }

    /**
     * Pads with spaces so left and right together fill 31 characters. For example, "ab" and "xyz"
     * give n = 31 - 5 = 26 spaces. new char[n] is all '\0', and replace turns each one into a
     * space. If the combined length is 31 or more, the two strings are joined with no space and
     * nothing is cut.
     */
    private String leftRightAlign(String left, String right) {
        String ans = left + right;
        if (ans.length() < 31) {
            int n = (31 - (left.length() + right.length()));
            ans = left + new String(new char[n]).replace("\0", " ") + right;
        }
        return ans;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the database helper created in onCreate when the user backs out of the screen.
        db.close();
    }

        /**
         * Maps UsbConstants class codes to labels for the device list; any code not listed gives
         * "Unknown USB class!".
         */
        private String translateDeviceClass(int deviceClass){
            switch(deviceClass){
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

        final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks on the receiver instance itself.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if(device != null){
                                // set up device communication
                                mInterface=device.getInterface(0);
                                mEndPoint=mInterface.getEndpoint(0);


                                // openDevice returns null if the device cannot be opened; print
                                // then sees a null connection and returns after its toast.
                                mConnection = mUsbManager.openDevice(device);



                            }
                        }
                        else {
                            // A denial leaves mConnection and mInterface null, so the print button
                            // only shows the null toasts.
                            Toast.makeText(context, "PERMISSION DENIED FOR THIS DEVICE", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

}
