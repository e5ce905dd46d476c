package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J24: utility bills paid with a photo and a fee, their history, trace and cancellation. */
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
