/*
 * Pays a bill end to end under Robolectric against the test server: the bill form is filled, the
 * camera is faked to supply a photo, the fee is checked on the summary, and the server balance is
 * compared before and after each money step. The shared helpers are takePhoto, print, rowAction
 * and row: takePhoto must run while the form is ui.activity, print clears the printer capture
 * before pressing, and rowAction and row only ever act on the first list row. The tests reassign
 * ui.activity to a saved screen before using that screen's menu. The history test needs more than
 * ten bills for the vendor on the server.
 */
package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.hardware.usb.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.*;

import com.teletic.topili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J22-J25: bills paid with a photo and a fee, the receipt on the USB printer, history (pages, search), trace, cancel, edit, look-up, complaint. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = VoucherTest.Printed.class)
public class BillsTest {

    /** The device's media store, which the framework asks about a camera's output file: it keeps its file Uri. */
    public static class Media extends ContentProvider {
        /**
         * Returning true lets Robolectric register the provider; the query, insert, update and
         * delete methods do nothing and return null or 0.
         */
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
    }

    /**
     * The camera: the user allows it, it writes a photo where the app asked and answers OK; the
     * form may be recreated by the system meanwhile.
     */
    static void takePhoto(Ui ui, boolean recreated) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so a camera or storage permission check passes in
        // this run without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake activity, with package and name both "camera", is registered for
        // ACTION_IMAGE_CAPTURE so that resolving the capture intent finds a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The Pictures directory is created so that a photo file can be placed in it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Media is attached under MediaStore.AUTHORITY, so calls on the media store reach
        // Media.call above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ui.view("uploadImage").performClick();
        // The capture intent started for result carries the output Uri in EXTRA_OUTPUT; its
        // request code is reused below.
        ShadowActivity.IntentForResult asked = shadowOf(ui.activity).getNextStartedActivityForResult();
        // getPath is used, so the output Uri must be a file-style Uri; a 300x400 bitmap is written
        // there as a JPEG at quality 90.
        try (FileOutputStream f = new FileOutputStream(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // For recreated, the form's state is saved, a new instance of the same class and intent is
        // built from that bundle, and the result is delivered to it with the original request
        // code, as happens after the system kills the form behind the camera.
        if (recreated) {
            Bundle saved = new Bundle();
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(ui.activity, saved);
            ui.activity = Robolectric.buildActivity(ui.activity.getClass(), ui.activity.getIntent()).setup(saved).get();
            shadowOf(ui.activity).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, null);
        } else {
            // receiveResult matches the result to the pending request by its intent.
            shadowOf(ui.activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        }
        ui.settle();
    }

    /** Presses the print button and returns the bytes the printer received. */
    static String print(Ui ui) throws Exception {
        // Clearing the captured bytes first makes the returned text hold only this print job.
        VoucherTest.Printed.BYTES.reset();
        ui.click("printTest");
        return VoucherTest.Printed.text();
    }

    /** Picks an item of the first row's action menu (the popup of its button). */
    static void rowAction(Ui ui, String listId, int itemId) {
        ((ListView) ui.view(listId)).getChildAt(0).findViewById(R.id.print).performClick();
        ui.settle();
        // The popup menu's items live in the first ListView inside the latest popup window's
        // content.
        ListView menu = SignUpTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every item whose id matches is clicked; if no item matches, nothing is clicked.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, 0);
        }
        ui.settle();
    }

    static String row(Ui ui, String listId, int field) {
        // Reads the text of the view with id field inside the first laid-out row of the list.
        return ((TextView) ((ListView) ui.view(listId)).getChildAt(0).findViewById(field)).getText().toString();
    }

    @Test
    public void payPrintTraceAndCancelABillOnce() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background5");
        Activity choices = ui.activity;
        ui.click("cardSonelgaz");
        // nanoTime modulo 1000000 gives up to six digits, so each run uses a fresh bill number
        // such as "SG-T-482913".
        String num = "SG-T-" + System.nanoTime() % 1000000;
        ui.type("idClient", "160099887766").type("idBill", num).type("amount", "").type("phoneNumber", "0551234567");
        // The balance is taken before paying, so the later checks measure only this bill.
        double before = CardCodeTest.serverBalance();
        ui.click("btn_yes"); // an emptied amount reads as zero: the form goes on to its next check
        // The missing-photo error sits on the uploadImage button.
        assertEquals("photo non prise", ((Button) ui.view("uploadImage")).getError());
        ui.type("amount", "1500");

        takePhoto(ui, false);
        // The second photo goes through the recreated path and must still leave the form with a
        // photo.
        takePhoto(ui, true); // taken again, the form recreated while the camera is in front
        assertEquals("Reprendre photo", ui.text("uploadImage"));
        ui.click("btn_yes");
        assertEquals("BillResumeActivity", ui.describe());
        // With a fee of, say, 30, the total must read 1530, within 0.001.
        double fee = Double.parseDouble(ui.text("costs"));
        assertTrue(fee > 0);
        assertEquals(1500 + fee, Double.parseDouble(ui.text("total")), 0.001);
        ui.click("payAndPrint");
        assertEquals("BillResumeActivity + dialog", ui.describe());
        // The server balance drops by the amount plus the fee; for example, 10000 - 1500 - 30 =
        // 8470.
        assertEquals(before - 1500 - fee, CardCodeTest.serverBalance(), 0.001);
        // Cancelling the dialog leaves the summary in front, so the same button can be pressed
        // again.
        ShadowDialog.getLatestDialog().cancel();

        // once paid, the button prints the receipt; the user allows the printer
        UsbDevice printer = VoucherTest.plugPrinter(1);
        // The second press of the already paid bill goes to printing; the printer is detected
        // before it is allowed.
        ui.click("payAndPrint");
        assertEquals("imprimante détectée :)", ui.text("errorText"));
        VoucherTest.allow(ui, printer);
        // With (?s), dots match newlines, so the pattern spans the whole receipt: an RC_ receipt
        // number, a date starting with 20, this bill's id and the amount.
        assertTrue(print(ui).matches("(?s).*num recu  : RC_\\d+ .*date  : 20\\d\\d-.*id facture: " + num + " .*montant   : 1500 dzd.*"));

        ui.activity = choices;
        // ui.activity is set back to the choices screen first, because the history is opened from
        // its menu.
        shadowOf(choices).clickMenuItem(R.id.action_history);
        ui.settle();
        ListView list = ui.view("billsList");
        assertTrue(ui.waitFor(() -> list.getChildCount() > 0));
        assertTrue(row(ui, "billsList", R.id.billInfo).contains(num));
        // Tapping a row's container opens a dialog that shows the bill's status.
        list.getChildAt(0).findViewById(R.id.billContainer).performClick();
        assertTrue(ui.waitFor(() -> ui.dump().contains("#status \"En attente\"")));
        ShadowDialog.getLatestDialog().dismiss();
        Activity history = ui.activity;
        rowAction(ui, "billsList", R.id.action_print);
        VoucherTest.allow(ui, printer);
        // The fee is written with Double's string form, so a fee of 30 must print as "30.0".
        assertTrue(print(ui).matches("(?s).*num recu  : RC_\\d+ .*id facture: " + num + " .*frais     : " + fee + " dzd.*"));

        ui.activity = history;
        rowAction(ui, "billsList", R.id.action_cancel);
        ui.click("buttonOk");
        // The cancel is confirmed with buttonOk; the row then shows Annulée and the balance is
        // back to its value before payment, fee included.
        assertTrue(ui.waitFor(() -> row(ui, "billsList", R.id.isPayed).equals("Annulée")));
        assertEquals(before, CardCodeTest.serverBalance(), 0.001);
        // A second cancel on the same bill is refused with a toast and leaves the balance
        // unchanged.
        rowAction(ui, "billsList", R.id.action_cancel);
        assertEquals("action non permise sur cette facture", ShadowToast.getTextOfLatestToast());
        assertEquals(before, CardCodeTest.serverBalance(), 0.001);
    }

    /** The bill ids of the rows, in order. */
    static String shown(ListView rows) {
        StringBuilder ids = new StringBuilder();
        // Builds ids joined by a trailing space, such as "12 11 10 ", in the same format the
        // history test builds from the server.
        for (int i = 0; i < rows.getCount(); i++) ids.append(rows.getAdapter().getItemId(i)).append(' ');
        return ids.toString();
    }

    /** The vendor leaves the history and comes back to it. */
    static void comeBack(Ui ui) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A pause followed by a resume, with no stop in between, is how this leaving and returning
        // is simulated.
        in.callActivityOnPause(ui.activity);
        in.callActivityOnResume(ui.activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void historyPagesInOrderAfterAComeBackAndUnderASearch() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background5");
        shadowOf(ui.activity).clickMenuItem(R.id.action_history);
        ui.settle();
        ListView rows = ui.view("billsList");
        // The first page holds 10 rows.
        assertTrue(ui.waitFor(() -> rows.getCount() == 10));
        StringBuilder all = new StringBuilder();
        // The server's own history gives the expected order and the full set of ids.
        TopUpTest.server("/facture/vendorHistory/0/100").forEach(b -> all.append(b.get("idFacture").asLong()).append(' '));
        String ids = all.toString();
        // More than ten bills are required, so that a second page exists.
        assertTrue(ids.split(" ").length > 10);

        // back while the second page loads: the first page, then the second
        rows.setSelection(9);
        // Selecting row 9 asks for the next page; idling the main looper starts that request
        // before the come-back happens during the load.
        shadowOf(Looper.getMainLooper()).idle();
        comeBack(ui);
        ui.settle();
        // After the come-back, the list must match the server exactly, with no row repeated or
        // missing.
        assertEquals(ids, shown(rows));
        // back again: the end of the first page loads the second once more
        rows.setSelection(0);
        comeBack(ui);
        ui.settle();
        // A come-back from the top leaves only the first page of 10 rows, and scrolling to its end
        // loads the rest again.
        assertEquals(10, rows.getCount());
        rows.setSelection(9);
        assertTrue(ui.waitFor(() -> rows.getCount() > 10));
        assertEquals(ids, shown(rows));

        // a search: the bill paid at 15:30 reads so, and the page loaded under the search adds no other bill
        rows.setSelection(0);
        comeBack(ui);
        ui.settle();
        // A search for one bill id narrows the list to that single row.
        ui.type("searchEdit", "SE-2026-330517");
        assertEquals(1, rows.getCount());
        // The expected date is formatted with the same pattern in the default time zone, so the
        // check holds in any zone.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(1795966200000L), row(ui, "billsList", R.id.billDate));
        // Clearing the search must restore the full list in server order.
        ui.type("searchEdit", "");
        assertEquals(ids, shown(rows));
    }

    @Test
    public void lookUpEditAndComplainAboutABill() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background5");
        Activity choices = ui.activity;
        // Bill look-up is opened from the choices screen's menu.
        shadowOf(choices).clickMenuItem(R.id.action_check_bill);
        ui.type("idBill", "AT-2026-004521").click("buttonOk");
        assertTrue(ui.waitFor(() -> ((ListView) ui.view("billTraceList")).getChildCount() == 1));
        rowAction(ui, "billTraceList", R.id.action_modify);
        ShadowDialog.getLatestDialog().dismiss(); // the look-up stays behind, on BillChoicesActivity
        // The edit form is ready once the bill's stored photo has loaded into capturedPhoto.
        assertTrue(ui.waitFor(() -> ((ImageView) ui.view("capturedPhoto")).getDrawable() != null));
        ui.type("phoneNumber", "0661223344").click("btn_yes");
        assertEquals("modification terminée", ShadowToast.getTextOfLatestToast());
        ui.activity = choices;
        // A second look-up of the same bill reads the phone number that the edit saved.
        shadowOf(choices).clickMenuItem(R.id.action_check_bill);
        ui.type("idBill", "AT-2026-004521").click("buttonOk");
        assertTrue(ui.waitFor(() -> ((ListView) ui.view("billTraceList")).getChildCount() == 1));
        assertEquals("0661223344", row(ui, "billTraceList", R.id.clientPhoneNumber));
        ShadowDialog.getLatestDialog().dismiss();

        // The complaint form is also opened from the choices menu and is then checked through the
        // look-up's detail dialog.
        shadowOf(choices).clickMenuItem(R.id.action_complaint);
        ui.type("idBill", "AT-2026-004521").type("phoneNumber", "0661223344").type("description", "Facture payée deux fois").click("buttonOk");
        assertEquals("réclamation envoyée", ShadowToast.getTextOfLatestToast());
        // the complaint stands in the bill's trace
        shadowOf(choices).clickMenuItem(R.id.action_check_bill);
        ui.type("idBill", "AT-2026-004521").click("buttonOk");
        assertTrue(ui.waitFor(() -> ((ListView) ui.view("billTraceList")).getChildCount() == 1));
        ((ListView) ui.view("billTraceList")).getChildAt(0).findViewById(R.id.billContainer).performClick();
        // The detail dialog lists the complaint text after " : ".
        assertTrue(ui.waitFor(() -> ui.dump().contains(" : Facture payée deux fois\"")));
    }

    /** A number pasted with a digit too many, a bill with cents on the receipt, then the printer unplugged. */
    @Test
    public void aBillWithCentsIsPrintedToTheCentAndAnUnpluggedPrinterIsSaid() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background5");
        Activity choices = ui.activity;
        ui.click("cardSonelgaz");
        String num = "SG-C-" + System.nanoTime() % 1000000;
        // The phone number is typed with one digit too many.
        ui.type("idClient", "160099887766").type("idBill", num).type("amount", "1000.07").type("phoneNumber", "05512345678");
        // The field keeps ten digits, formatted, and drops the extra digit.
        assertEquals("(05) 51-23-45-67", ui.text("phoneNumber"));
        takePhoto(ui, false);
        ui.click("btn_yes");
        // A total of 1030.07 for an amount of 1000.07 means a fee of 30, and the cents are kept.
        assertEquals("1030.07", ui.text("total"));
        ui.click("payAndPrint");
        ShadowDialog.getLatestDialog().cancel();
        UsbDevice printer = VoucherTest.plugPrinter(1);
        ui.click("payAndPrint");
        VoucherTest.allow(ui, printer);
        // Both the amount and the total end up on the receipt to the cent.
        assertTrue(print(ui).matches("(?s).*montant   : 1000.07 dzd.* 1030.07\n.*"));

        // Removing the device from the USB manager unplugs the printer before reprinting from the
        // history.
        shadowOf((UsbManager) ui.activity.getSystemService(Context.USB_SERVICE)).removeUsbDevice(printer);
        ui.activity = choices;
        shadowOf(choices).clickMenuItem(R.id.action_history);
        ui.settle();
        // The wait lasts until the first row is this bill, so the reprint acts on it.
        assertTrue(ui.waitFor(() -> ((ListView) ui.view("billsList")).getChildCount() > 0 && row(ui, "billsList", R.id.billInfo).contains(num)));
        rowAction(ui, "billsList", R.id.action_print);
        assertEquals("veulliez brancher votre imprimante!", ui.text("errorText"));
    }
}
