/*
 * Robolectric tests of TopUp's voucher tab. A logged-in user orders PIN cards, and the tests check
 * the server balance and stock, share the cards, re-download them from history, and print a
 * receipt on a USB printer. voucherTab, order and stock drive the screen through Ui. stock reads
 * the count out of the error shown when an order is refused. Printed stands in for every
 * UsbDeviceConnection in this class through @Config. It keeps all bytes in one static buffer
 * shared by every test, so a test that reads it resets it first.
 */
package old.teletic.topili;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Printer.Usb_Printer;
import old.teletic.topili.TopupActivities.Voucher;
import old.teletic.topili.model.Versement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J5, J27: voucher PINs from TopUp's voucher tab, their history and the USB printer. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = VoucherTest.Printed.class)
public class VoucherTest {

    /** TopUp's voucher tab, one operator's button pressed. */
    static Ui voucherTab(int operator) {
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        ((TabHost) ui.view("tabHost")).setCurrentTab(1);
        ((ViewGroup) ((ViewGroup) ui.view("operatorsLayout")).getChildAt(0)).getChildAt(operator).performClick();
        // The raw performClick above does not settle, unlike Ui.click, so the looper and the tasks
        // it starts are run here before the tab is used.
        ui.settle();
        return ui;
    }

    /** Orders n cards; returns the error line shown when the order is refused, else "". */
    static String order(Ui ui, int n) {
        ui.type("nbVouchers", "" + n).click("sendVoucherCommand");
        // type and click both settle first. A dialog on top is taken to mean the order went
        // through, so "" is returned; otherwise the refusal text is read from errorText.
        return ui.describe().endsWith("dialog") ? "" : ui.text("errorText");
    }

    /** The cards in stock, as told by the refusal of an order of 50 (the most allowed). */
    static int stock(Ui ui) {
        // A refusal containing ": 37 carte" yields 37. If 50 or more cards are in stock, the order
        // is accepted, order returns "" and the assertion below fails, so these tests need less
        // stock than that.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(": (\\d+) carte").matcher(order(ui, 50));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /**
     * Each card ends with ';', so split(";") gives exactly one string per card, in the same "SN:
     * …\n      RC: …" form the share text is checked against.
     */
    static String pins(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Voucher v = (Voucher) list.getAdapter().getItem(i);
            s.append("SN: ").append(v.getSerialNumber()).append("\n      RC: ").append(v.getRechargeCode()).append(';');
        }
        return s.toString();
    }

    @Test
    public void orderVouchersShareThemAndFindThemInTheHistory() throws Exception {
        Ui ui = voucherTab(1);
        assertEquals("Carte Mobilis 1000", ui.text("voucherOffre"));
        int stock = stock(ui);
        double before = CardCodeTest.serverBalance();
        // Two cards of the 1000 offer, so the balance must drop by 2000.
        assertEquals("", order(ui, 2));
        String[] pins = pins(ui.view("vouchersListViewHistory")).split(";");
        // A set of two means the two PIN entries differ.
        assertEquals(2, new java.util.HashSet<>(java.util.Arrays.asList(pins)).size());
        assertEquals(before - 2000, CardCodeTest.serverBalance(), 0.001);

        ui.view("checkAllVouchers").performClick();
        ui.view("shareVouchers").performClick();
        // The share is wrapped in a chooser, so the ACTION_SEND intent is its EXTRA_INTENT. Taking
        // it here also keeps a later settle from opening it as an activity.
        Intent shared = shadowOf(ui.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("(1) " + pins[0] + "\n(2) " + pins[1]));
        // The share dialog is closed so that the next order reads the voucher tab, not the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(stock - 2, stock(ui));

        // J5: the order in the history re-downloads the same cards; the list shows each order once
        ui.click("historique");
        ((TabHost) ui.view("tabHostHistory")).setCurrentTab(1);
        ListView orders = ui.view("voucherHistoryList");
        // The history list fills in asynchronously, so the test waits instead of reading the count
        // at once.
        assertTrue(ui.waitFor(() -> orders.getCount() > 0));
        int count = orders.getCount();
        orders.getChildAt(0).findViewById(com.teletic.topili.R.id.outerLayout).performClick();
        assertTrue(ui.waitFor(() -> ((ListView) ui.view("vouchersListViewHistory")).getCount() == 2));
        // The re-download must give back the very same cards, in the order they were bought.
        assertEquals(pins[0] + ";" + pins[1] + ";", pins(ui.view("vouchersListViewHistory")));
        ShadowDialog.getLatestDialog().dismiss();
        ui.activity.onBackPressed();
        ui.settle();
        ui.click("historique");
        // An unchanged count shows that re-downloading did not record a second order.
        assertEquals(count, ((ListView) ui.view("voucherHistoryList")).getCount());
    }

    @Test
    public void anOrderBeyondTheStockIsRefusedAndChangesNothing() throws Exception {
        Ui ui = voucherTab(2);
        int stock = stock(ui);
        double before = CardCodeTest.serverBalance();
        // stock + 1 is the smallest order that must be refused. The message names the offer behind
        // button 2.
        assertTrue(order(ui, stock + 1).startsWith("Stock insuffisant pour Carte Djezzy 200"));
        assertEquals(before, CardCodeTest.serverBalance(), 0.001);
        // Checking stock again shows that the refused order reserved no cards.
        assertEquals(stock, stock(ui));
    }

    @Test
    public void anOrderIsSentWhileAVersementWaitsForValidation() throws Exception {
        Ui ui = voucherTab(2);
        // a versement pushed meanwhile, stored as the push service does
        new DatabaseHelper(ui.activity).AddVersement(new Versement(0, "1", "800", "01/01/2026 10:00", "NOT_OK"));
        double before = CardCodeTest.serverBalance();
        // The stored NOT_OK versement must not block the order. One card of 200 lowers the balance
        // by 200.
        assertEquals("", order(ui, 1));
        assertEquals(before - 200, CardCodeTest.serverBalance(), 0.001);
        assertEquals(1, ((ListView) ui.view("vouchersListViewHistory")).getCount());
    }

    /**
     * A USB receipt printer plugged in: one printer-class interface with a bulk-in endpoint and a
     * bulk-out one, the latter at index out (PrintingTest writes to endpoint 0, PrintBillReceipt to 1).
     */
    static UsbDevice plugPrinter(int out) {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        UsbEndpoint bulkOut = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint bulkIn = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        // Endpoint order decides which index holds bulk-out, so each printing screen finds it
        // where it expects.
        intf.setEndpoints(out == 0 ? new Parcelable[]{bulkOut, bulkIn} : new Parcelable[]{bulkIn, bulkOut});
        UsbConfiguration conf = new UsbConfiguration(1, "", 0, 50);
        conf.setInterfaces(new Parcelable[]{intf});
        UsbDevice printer = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "Printer", "POS58",
                "1.0", new UsbConfiguration[]{conf}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String p) { return "1"; }
                });
        // The second argument grants the app permission for the device in the shadow UsbManager.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printer, true);
        return printer;
    }

    /** The user allows the app to use the printer. */
    static void allow(Ui ui, UsbDevice printer) {
        ui.activity.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // settle lets the broadcast reach the app's receivers before the test goes on.
        ui.settle();
    }

    /** The printer's end of the USB connections: it keeps what it receives. */
    @Implements(UsbDeviceConnection.class)
    public static class Printed extends ShadowUsbDeviceConnection {
        /**
         * Static and never cleared automatically, so it collects bytes from every connection and
         * every test until reset.
         */
        static final ByteArrayOutputStream BYTES = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] data, int offset, int length, int timeout) {
            BYTES.write(data, offset, length);
            // Returning the full length tells the caller the whole slice was written.
            return length;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] data, int length, int timeout) {
            // The overload without an offset routes to the one above, so writes through either
            // method are recorded.
            return bulkTransfer(endpoint, data, 0, length, timeout);
        }

        /**
         * ISO-8859-1 maps each byte to one char, so control bytes such as ESC and GS stay
         * checkable as text.
         */
        static String text() throws Exception { return BYTES.toString("ISO-8859-1"); }
    }

    @Test
    public void printingAnOrderSendsItsReceiptToThePrinter() throws Exception {
        UsbDevice printer = plugPrinter(0);
        Ui ui = voucherTab(0);
        assertEquals("", order(ui, 1));
        Voucher v = (Voucher) ((ListView) ui.view("vouchersListViewHistory")).getAdapter().getItem(0);
        ui.view("checkAllVouchers").performClick();
        ui.click("printVouchers");
        // The click started a new activity, and settle in Ui.click made it the current one.
        assertTrue(ui.activity instanceof PrintingTest);
        DatabaseHelper db = new DatabaseHelper(ui.activity); // GetAllLogosTask stored the logos
        assertTrue(db.getLogo("Ooredoo", "_op") != null && db.getLogo(v.getOwner(), "_dist") != null);

        allow(ui, printer);
        // Giving permission can already send bytes to the printer, as aPluggedPrinterIsSetUp
        // shows, so the buffer is cleared to keep only the receipt.
        Printed.BYTES.reset();
        ui.click("printTest");
        String receipt = Printed.text();
        assertTrue(receipt.contains("N_serie: " + v.getSerialNumber()));
        assertTrue(receipt.contains("\n" + v.getRechargeCode() + "\n"));
        assertTrue(receipt.contains("nom commercant: Alimentation El Baraka"));
        assertTrue(receipt.contains("\u001dv0")); // the logos, as a raster image
        assertTrue(receipt.endsWith("\n\n\u001bi")); // cut
    }

    @Test
    public void aPluggedPrinterIsSetUp() throws Exception {
        UsbDevice printer = plugPrinter(0);
        Printed.BYTES.reset();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        // Broadcasts are delivered on the main looper, so it is idled before the printer state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Usb_Printer usb = Usb_Printer.getPrinter(null);
        assertTrue(usb.isConnected());
        // After the attach, exactly these two bytes must have been written.
        assertEquals("\u001b@", Printed.text());
        assertTrue(UsbPrinterConnector.printerConfiguredAndPlugged);

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        // The detach must both close the connection and clear the flag set on attach.
        assertTrue(!usb.isConnected() && !UsbPrinterConnector.printerConfiguredAndPlugged);
    }
}
