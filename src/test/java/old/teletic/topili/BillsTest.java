package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teletic.topili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** J22-J24: utility bills paid with a photo and a fee, the receipt on the USB printer, their history, trace and cancellation. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BillsTest {

    /** The device's media store: a scanned file keeps its own file Uri. */
    public static class Media extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
    }

    /** The camera: the user allows it, it writes a photo where the app asked and answers OK. */
    static void takePhoto(Ui ui) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ui.view("uploadImage").performClick();
        Intent asked = shadowOf(ui.activity).getNextStartedActivityForResult().intent;
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(ui.activity).receiveResult(asked, Activity.RESULT_OK, null);
        ui.settle();
    }

    /** A USB receipt printer plugged in: one interface, whose endpoint 1 takes the bulk writes. */
    static UsbDevice plugPrinter() {
        UsbInterface itf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration conf = new UsbConfiguration(1, "printer", 0, 50);
        conf.setInterfaces(new Parcelable[]{itf});
        UsbDevice printer = ReflectionHelpers.callConstructor(UsbDevice.class, from(String.class, "/dev/bus/usb/001/002"),
                from(int.class, 0x0416), from(int.class, 0x5011), from(int.class, 0), from(int.class, 0), from(int.class, 0),
                from(String.class, "POS"), from(String.class, "POS-58"), from(String.class, "1.0"),
                from(UsbConfiguration[].class, new UsbConfiguration[]{conf}), from(IUsbSerialReader.class, java.lang.reflect.Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(), new Class<?>[]{IUsbSerialReader.class}, (o, m, a) -> null)),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false), from(boolean.class, false), from(boolean.class, false));
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printer, true);
        return printer;
    }

    /** Presses the print button and returns the bytes the printer received. */
    static String print(Ui ui) throws Exception {
        ShadowUsbDeviceConnection usb = shadowOf((UsbDeviceConnection) ReflectionHelpers.getStaticField(PrintBillReceipt.class, "mConnection"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        AtomicBoolean done = new AtomicBoolean();
        Thread printer = new Thread(() -> {
            try {
                while (ReflectionHelpers.getField(usb, "outgoingDataPipedInputStream") == null) Thread.sleep(5);
                InputStream in = usb.getOutgoingDataStream();
                byte[] b = new byte[4096];
                while (!done.get() || in.available() > 0) {
                    if (in.available() > 0) got.write(b, 0, in.read(b)); else Thread.sleep(5);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        printer.start();
        ui.click("printTest");
        done.set(true);
        printer.join();
        return got.toString("ISO-8859-1");
    }

    static double balance() throws Exception {
        Matcher m = Pattern.compile("\"globalAccount\":([0-9.]+)").matcher(ContactsTest.server("/vendorB3atli"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Picks an item of the row's action menu (the popup of its print button). */
    static void rowAction(Ui ui, int itemId) {
        ListView list = ui.view("billsList");
        list.getChildAt(0).findViewById(R.id.print).performClick();
        ui.settle();
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, 0);
        }
        ui.settle();
    }

    static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void payABillThenTraceAndCancelItOnce() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background5");
        Activity choices = ui.activity;
        ui.click("cardSonelgaz");
        String num = "SG-T-" + System.nanoTime() % 1000000;
        ui.type("idClient", "160099887766").type("idBill", num).type("amount", "1500").type("phoneNumber", "0551234567");
        double before = balance();

        // no photo yet: the form refuses
        ui.click("btn_yes");
        assertEquals("BillPaymentActivity", ui.describe());
        assertEquals("photo non prise", ((android.widget.Button) ui.view("uploadImage")).getError());

        takePhoto(ui);
        assertEquals("Reprendre photo", ui.text("uploadImage"));
        ui.click("btn_yes");
        assertEquals("BillResumeActivity", ui.describe());
        double fee = Double.parseDouble(ui.text("costs"));
        assertTrue(fee > 0);
        assertEquals(1500 + fee, Double.parseDouble(ui.text("total")), 0.001);
        ui.click("payAndPrint");
        assertEquals("BillResumeActivity + dialog", ui.describe());
        assertEquals(before - 1500 - fee, balance(), 0.001);
        ShadowDialog.getLatestDialog().cancel();
        ui.settle();

        // once paid the button prints the receipt (USB printer, the user allows it)
        UsbDevice printer = plugPrinter();
        ui.click("payAndPrint");
        assertEquals("PrintBillReceipt", ui.describe());
        assertEquals("imprimante détectée :)", ui.text("errorText"));
        ui.activity.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ui.settle();
        String receipt = print(ui);
        assertTrue(receipt.matches("(?s).*num recu  : RC_\\d+ .*date  : 20\\d\\d-.*id facture: " + num + " .*montant   : 1500 dzd.*"));

        // history: the new bill on top, its trace, then cancel it
        ui.activity = choices;
        shadowOf(choices).clickMenuItem(R.id.action_history);
        ui.settle();
        assertEquals("BillHistory", ui.describe());
        ListView list = ui.view("billsList");
        assertTrue(ui.waitFor(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.billInfo)).getText().toString().contains(num));
        assertEquals("En attente", ((android.widget.TextView) row.findViewById(R.id.isPayed)).getText().toString());
        row.findViewById(R.id.billContainer).performClick();
        assertTrue(ui.waitFor(() -> ui.dump().contains("Facture enregistrée")));
        ShadowDialog.getLatestDialog().dismiss();
        ui.settle();

        rowAction(ui, R.id.action_cancel);
        ui.click("buttonOk");
        assertTrue(ui.waitFor(() -> ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.isPayed)).getText().toString().equals("Annulée")));
        assertEquals(before, balance(), 0.001);
        rowAction(ui, R.id.action_cancel);
        assertEquals("action non permise sur cette facture", ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance(), 0.001);
    }
}
