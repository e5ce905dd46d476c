package old.teletic.topili;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import old.teletic.topili.Printer.Usb_Printer;

/**
 * Process-wide singleton that asks for USB permission and connects the printer.
 */
public  class UsbPrinterConnector {

	private static final String ACTION_USB_PERMISSION = "com.soulsoft.e_voucher.USB_PERMISSION";
	public Usb_Printer print;
	private static UsbManager 	mUsbManager;

	public static boolean registred = false ;
	public static boolean printerConfiguredAndPlugged=false;

	private Activity activity;

	private static UsbPrinterConnector printerobj;
	private static Context context;
	ProgressDialog dialogWait;

	public void openUsbDevice() {
		tryGetUsbPermission();
	}

	public static UsbPrinterConnector getPrinter(Context ctx){
		// The static context is replaced by each non-null ctx, so the last caller's context is
		// used.
		if (ctx != null) context = ctx;
		if(printerobj ==null)
		{
			printerobj = new UsbPrinterConnector();
		}
		return printerobj;
	}

	private void tryGetUsbPermission(){
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// The receiver is registered on the application context each time this runs.
		context.getApplicationContext().registerReceiver(mUsbPermissionActionReceiver, filter);
		registred = true ;
		//ask every connected usb device for permission
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(ACTION_USB_PERMISSION), 0);

		// Devices already permitted connect at once. The others show a system prompt, and the
		// answer comes back through mUsbPermissionActionReceiver.
		for (final UsbDevice usbDevice : mUsbManager.getDeviceList().values()) {
			if(mUsbManager.hasPermission(usbDevice)){
				//if has already got permission, just goto connect it
				afterGetUsbPermission(usbDevice);
			}else{
				//this line will let android popup window, you have to interact with android user to grant pemission for this usb device
				mUsbManager.requestPermission(usbDevice, mPermissionIntent);
			}
		}
	}

	public final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						// A grant without a device extra is ignored.
						if(usbDevice != null){
							//user choose YES for your previously popup window asking for grant pemission for this usb device
							afterGetUsbPermission(usbDevice);
						}
					} else {
						//user choose NO for your previously popup window asking for grant pemission for this usb device
						printerConfiguredAndPlugged=false;

						Toast.makeText(context, "Permission refusée", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	private void afterGetUsbPermission(UsbDevice usbDevice){
		//call method to set up device communication
		printerConfiguredAndPlugged = true;
		print = Usb_Printer.getPrinter(context);
		try {
			boolean connection = print.Connect();
			Log.e("Connect", "" + connection);
			if (connection)
				print.setupPrinter();
		} catch (Exception e) {
			e.printStackTrace();

		}
		Toast.makeText(context, "Permission accordée", Toast.LENGTH_LONG).show();
		doYourOpenUsbDevice(usbDevice);
	}

	private void doYourOpenUsbDevice(UsbDevice usbDevice){
		mUsbManager.openDevice(usbDevice);
	}
}
