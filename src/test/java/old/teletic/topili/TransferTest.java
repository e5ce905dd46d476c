package old.teletic.topili;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.FinancialTransactionJson;
import old.teletic.topili.MoneyTransferActivities.TransactionHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J20: transfers in the vendor's network, from MainMenu's second tile. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TransferTest {

    /** The globalAccount of vendeur1 (100) or of a child, on the stand-in. */
    static double balance(int id) throws Exception {
        JsonNode me = new ObjectMapper().readTree(ContactsTest.server("/vendorB3atli"));
        if (me.get("idVendor").asInt() == id) return me.get("globalAccount").asDouble();
        for (JsonNode c : new ObjectMapper().readTree(ContactsTest.server("/vendor/children")))
            if (c.get("idVendor").asInt() == id) return c.get("globalAccount").asDouble();
        throw new AssertionError("no vendor " + id);
    }

    /** Opens a picker from the field, taps the row showing the text, confirms; the result goes back. */
    static void pick(Ui ui, String field, String list, int rowText, String text) {
        Activity to = ui.activity;
        ui.click(field);
        ListView l = ui.view(list);
        for (int i = 0; i < l.getChildCount(); i++)
            if (((TextView) l.getChildAt(i).findViewById(rowText)).getText().toString().contains(text)) l.getChildAt(i).performClick();
        ui.click("confirm");
        Activity from = ui.activity;
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ui.activity = to;
        ui.settle();
    }

    static String operate(Ui ui, String radio, String amount) {
        ((RadioButton) ui.view(radio)).setChecked(true);
        pick(ui, "child", "childrenList", R.id.name, "Kiosque Ennour");
        ui.type("transfer_amount", amount).click("buttonTransfer");
        ((CheckBox) ui.view("validationBox")).setChecked(true);
        ui.click("buttonTransfer");
        return ui.text("resultOfTransfer");
    }

    static Ui transferScreen(String user) {
        Ui ui = new Ui(LoginActivity.class, null);
        ui.type("userName", user).type("password", "1234").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        ui.click("background2");
        assertEquals("MoneyTransferOptions", ui.describe());
        return ui.click("regroupeurTransferCardView");
    }

    /** The history from the menu: the versements tab, or the rechargements as it opens. */
    static String history(Ui ui, boolean versements) throws Exception {
        shadowOf(ui.activity).clickMenuItem(R.id.action_history);
        ui.follow(() -> ui.activity instanceof TransactionHistory);
        responsive();
        if (versements) {
            ((TabHost) ui.view("tabTransactionHistory")).setCurrentTab(1);
            responsive();
        }
        ui.settle();
        ListView l = ui.view(versements ? "TransactionHistoryParentList" : "TransactionHistoryChildList");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            FinancialTransactionJson t = (FinancialTransactionJson) l.getAdapter().getItem(i);
            s.append(t.getType()).append(' ').append((versements ? t.getChild() : t.getParent()).getNameVendor()).append(' ').append(t.getAmount()).append(';');
        }
        return s.toString();
    }

    /** A responsive main thread, as on a device: a list is cleared before its page arrives. */
    static void responsive() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(1))
            shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void transfersAndCorrectionsMoveTheAmountAndShowInBothHistories() throws Exception {
        StartTest.startConfigured();
        Ui ui = transferScreen("vendeur1");
        double mine = balance(100), his = balance(101);
        String msg = operate(ui, "radioButtonTransfer", "1500");
        assertTrue(msg, msg.startsWith("Versement de") && msg.contains("vers Kiosque Ennour (solde global)"));
        assertEquals(mine - 1500, balance(100), 0.001);
        assertEquals(his + 1500, balance(101), 0.001);
        assertTrue(ui.waitFor(() -> ui.text("global_account").replaceAll("[^0-9.]", "").equals(String.format("%.2f", mine - 1500))));
        msg = operate(ui, "radioButtonRequest", "1500");
        assertTrue(msg, msg.startsWith("Correction de") && msg.contains("de Kiosque Ennour"));
        assertEquals(mine, balance(100), 0.001);
        assertEquals(his, balance(101), 0.001);
        // more than the balance: refused, nothing moves
        assertTrue(operate(ui, "radioButtonTransfer", "99000000").startsWith("Solde insuffisant"));
        assertEquals(mine, balance(100), 0.001);
        // on a product's account, at a commission
        ProductChoiceActivity.tempSelectedProduct = null; // a fresh process: no earlier pick to toggle off
        pick(ui, "product", "productsList", R.id.nameProduct, "Ooredoo Storm");
        ui.type("transfer_commission", "2");
        msg = operate(ui, "radioButtonTransfer", "300");
        assertTrue(msg, msg.contains("(compte Ooredoo Storm, commission 2.0 %)"));
        assertEquals(mine - 300, balance(100), 0.001);
        assertEquals(his, balance(101), 0.001);
        assertTrue(operate(ui, "radioButtonRequest", "300").contains("(compte Ooredoo Storm)"));
        assertEquals(mine, balance(100), 0.001);

        assertEquals("correction Kiosque Ennour 300.0;versement Kiosque Ennour 300.0;", history(ui, true));
        // another vendor on the same device: its own rows in both tabs
        Ui sub = transferScreen("sousvendeur1");
        assertEquals("correction Alimentation El Baraka 300.0;versement Alimentation El Baraka 300.0;", history(sub, false));
        ((TabHost) sub.view("tabTransactionHistory")).setCurrentTab(1);
        sub.settle();
        assertEquals(0, ((ListView) sub.view("TransactionHistoryParentList")).getAdapter().getCount());
    }

    @Test
    public void confirmingTheClientChoiceWithoutAPickKeepsTheClient() {
        StartTest.startConfigured();
        Ui ui = transferScreen("vendeur1");
        pick(ui, "child", "childrenList", R.id.name, "Kiosque Ennour");
        pick(ui, "child", "childrenList", R.id.name, "no row shows this"); // Confirm, nothing picked
        assertTrue(ui.text("child"), ui.text("child").contains("Kiosque Ennour"));
    }

    @Test
    public void aTransferByPhoneNumberReachesItsOwner() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background2").click("generalTransferCardView");
        double mine = balance(100), amine = balance(102), ennour = balance(101);
        ui.type("phoneNumber", "0770987654").type("transferAmount", "700").click("validateTransfer");
        assertTrue(ui.waitFor(() -> {
            try { return balance(102) == amine + 700; } catch (Exception e) { return false; }
        }));
        assertEquals(mine - 700, balance(100), 0.001);
        assertEquals(ennour, balance(101), 0.001);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Versement de"));
        assertEquals(String.format("%.2f", mine - 700), ui.text("global_account").replaceAll("[^0-9.]", ""));
        // an unknown number: the stand-in's refusal is shown
        ui.type("phoneNumber", "0669998877").click("validateTransfer");
        assertEquals("Aucun vendeur n'est associé au numéro 0669998877", ShadowToast.getTextOfLatestToast());
    }

    // ---- taps while a request runs: validate, history tabs and refreshes

    /** A transfer of 10 DA to Taxiphone Amine's number, made on another of the vendor's devices. */
    static void transferElsewhere() throws Exception {
        AccountTest.post(StartTest.HOST + ":" + StartTest.PORT + "/oauth2_resource/transaction/versement_phn",
                GlobalVariables.sessionJson.getAccessToken(), "{\"phoneNumber\":\"0770987654\",\"amount\":\"10\"}");
    }

    /** The list shows the server's first rows of that side of the vendor's history, a page at least. */
    static void showsItsOwnRows(ListView l, String side) throws Exception {
        JsonNode all = new ObjectMapper().readTree(ContactsTest.server("/transaction/history/100/" + side + "/0/100"));
        int n = l.getAdapter().getCount();
        assertTrue(side + ": " + n + " of " + all.size(), n >= Math.min(10, all.size()) && n <= all.size());
        for (int i = 0; i < n; i++)
            assertEquals(all.get(i).get("idTransaction").asInt(), (int) ((FinancialTransactionJson) l.getAdapter().getItem(i)).getIdTransaction());
    }

    /** Scrolls to the end of the list until that loads no more rows. */
    static void scrollToEnd(Ui ui, ListView l) {
        for (int n = -1; n != l.getAdapter().getCount(); ui.settle()) {
            n = l.getAdapter().getCount();
            l.setSelection(n - 1);
        }
    }

    /** Pulls the list down: the layout's refresh listener runs, with its spinner shown. */
    static void pull(SwipeRefreshLayout s) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    @Test
    public void tapsWhileARequestRunsActOnceAndOnTheirOwnTab() throws Exception {
        // Valider tapped twice quickly: one transfer (a disabled button takes no tap)
        Ui phone = StartTest.loggedIn();
        phone.click("background2").click("generalTransferCardView");
        double amine = balance(102);
        phone.type("phoneNumber", "0770987654").type("transferAmount", "10");
        View validate = phone.view("validateTransfer");
        for (int i = 0; i < 2; i++) if (validate.isEnabled()) validate.performClick();
        phone.settle();
        assertEquals(amine + 10, balance(102), 0.001);
        assertTrue(validate.isEnabled());

        Ui ui = transferScreen("vendeur1");
        while (new ObjectMapper().readTree(ContactsTest.server("/transaction/history/100/parent/0/100")).size() % 10 != 0)
            transferElsewhere(); // the versements fill whole pages
        // versements chosen while the rechargements page loads (the requests held back meanwhile)
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        shadowOf(ui.activity).clickMenuItem(R.id.action_history);
        ui.follow(() -> ui.activity instanceof TransactionHistory);
        TabHost tabs = ui.view("tabTransactionHistory");
        tabs.setCurrentTab(1);
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        ui.settle();
        ListView versements = ui.view("TransactionHistoryParentList");
        showsItsOwnRows(versements, "parent");
        showsItsOwnRows(ui.view("TransactionHistoryChildList"), "child");
        // rechargements pulled, versements chosen before the page lands: its spinner stops
        tabs.setCurrentTab(0);
        SwipeRefreshLayout swipe = ui.view("swipeTransactionHistoryChild");
        pull(swipe);
        tabs.setCurrentTab(1);
        ui.settle();
        assertFalse(swipe.isRefreshing());
        // versements pulled while the screen is busy until the page lands: the page is shown
        held.clear();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pull(ui.view("swipeTransactionHistoryParent"));
        ShadowPausedAsyncTask.overrideExecutor(null);
        Thread page = new Thread(() -> held.forEach(Runnable::run)); // answered before the main thread runs again
        page.start();
        page.join();
        ui.settle();
        showsItsOwnRows(versements, "parent");
        // all the versements seen, then one made meanwhile: after a pull, scrolling reaches it
        scrollToEnd(ui, versements);
        transferElsewhere();
        pull(ui.view("swipeTransactionHistoryParent"));
        ui.settle();
        scrollToEnd(ui, versements);
        assertEquals(new ObjectMapper().readTree(ContactsTest.server("/transaction/history/100/parent/0/100")).size(), versements.getAdapter().getCount());
        showsItsOwnRows(versements, "parent");
    }
}
