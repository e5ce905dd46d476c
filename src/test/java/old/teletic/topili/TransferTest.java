package old.teletic.topili;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import old.teletic.topili.ModelsFromJson.FinancialTransactionJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J20: transfers in the vendor's network, from MainMenu's second tile. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TransferTest {

    /** The globalAccount of vendeur1 (id 100) or of one of its children, as the stand-in has it. */
    static double balance(int id) throws Exception {
        JsonNode me = new ObjectMapper().readTree(ContactsTest.server("/vendorB3atli"));
        if (me.get("idVendor").asInt() == id) return me.get("globalAccount").asDouble();
        for (JsonNode c : new ObjectMapper().readTree(ContactsTest.server("/vendor/children")))
            if (c.get("idVendor").asInt() == id) return c.get("globalAccount").asDouble();
        throw new AssertionError("no vendor " + id);
    }

    /** The finishing activity's result goes back to the one that started it, which is on top again. */
    static void back(Ui ui, Activity to) {
        Activity from = ui.activity;
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ui.activity = to;
        ui.settle();
    }

    static String operate(Ui ui, String radio, String client, String amount) {
        Activity transfer = ui.activity;
        ((android.widget.RadioButton) ui.view(radio)).setChecked(true);
        ui.click("child");
        ListView list = ui.view("childrenList");
        for (int i = 0; i < list.getChildCount(); i++)
            if (((android.widget.TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().contains(client))
                list.getChildAt(i).performClick();
        ui.click("confirm");
        back(ui, transfer);
        ui.type("transfer_amount", amount).click("buttonTransfer");
        ((android.widget.CheckBox) ui.view("validationBox")).setChecked(true);
        ui.click("buttonTransfer");
        return ui.text("resultOfTransfer");
    }

    static Ui transferScreen() {
        Ui ui = StartTest.loggedIn();
        ui.click("background2");
        assertEquals("MoneyTransferOptions", ui.describe());
        ui.click("regroupeurTransferCardView");
        assertEquals("MoneyTransferActivity", ui.describe());
        return ui;
    }

    /** A second login in the same process: the server is already set up. */
    static Ui login(String user) {
        Ui ui = new Ui(LoginActivity.class, null);
        ui.type("userName", user).type("password", "1234").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        return ui;
    }

    /** The history screen from the transfer screen's menu, on one of its tabs. */
    static ListView history(Ui ui, boolean versements) throws Exception {
        shadowOf(ui.activity).clickMenuItem(R.id.action_history);
        ui.settle();
        assertEquals("TransactionHistory", ui.describe());
        if (versements) ((TabHost) ui.view("tabTransactionHistory")).setCurrentTab(1);
        else { // the user pulls the list down to refresh it
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(ui.view("swipeTransactionHistoryChild"))).onRefresh();
        }
        // the main thread stays responsive, as on a device: the list is cleared before the page arrives
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(1))
            shadowOf(android.os.Looper.getMainLooper()).idle();
        ui.settle();
        return ui.view(versements ? "TransactionHistoryParentList" : "TransactionHistoryChildList");
    }

    static String row(ListView l, int i, boolean versements) {
        FinancialTransactionJson t = (FinancialTransactionJson) l.getAdapter().getItem(i);
        return t.getType() + " " + (versements ? t.getChild() : t.getParent()).getNameVendor() + " " + t.getAmount();
    }

    @Test
    public void aTransferAndItsCorrectionMoveTheAmountAndShowInBothHistories() throws Exception {
        Ui parent = transferScreen(), ui = parent;
        double mine = balance(100), his = balance(101);
        String msg = operate(ui, "radioButtonTransfer", "Kiosque Ennour", "1500");
        assertTrue(msg, msg.startsWith("Versement de") && msg.contains("vers Kiosque Ennour"));
        assertEquals(mine - 1500, balance(100), 0.001);
        assertEquals(his + 1500, balance(101), 0.001);
        assertTrue(ui.waitFor(() -> parent.text("global_account").replaceAll("[^0-9.]", "").equals(String.format("%.2f", mine - 1500))));

        msg = operate(ui, "radioButtonRequest", "Kiosque Ennour", "1500");
        assertTrue(msg, msg.startsWith("Correction de") && msg.contains("de Kiosque Ennour"));
        assertEquals(mine, balance(100), 0.001);
        assertEquals(his, balance(101), 0.001);

        // refused: more than the balance; nothing moves
        msg = operate(ui, "radioButtonTransfer", "Kiosque Ennour", "99000000");
        assertTrue(msg, msg.startsWith("Solde insuffisant"));
        assertEquals(mine, balance(100), 0.001);
        assertEquals(his, balance(101), 0.001);

        ListView sent = history(ui, true);
        assertEquals("correction Kiosque Ennour 1500.0", row(sent, 0, true));
        assertEquals("versement Kiosque Ennour 1500.0", row(sent, 1, true));

        ui = login("sousvendeur1");
        ui.click("background2").click("regroupeurTransferCardView");
        ListView received = history(ui, false);
        assertEquals("correction Alimentation El Baraka 1500.0", row(received, 0, false));
        assertEquals("versement Alimentation El Baraka 1500.0", row(received, 1, false));
    }

    @Test
    public void aTransferByPhoneNumberReachesItsOwner() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background2").click("generalTransferCardView");
        assertEquals("MoneyTransferByPhoneNumber", ui.describe());
        double mine = balance(100), amine = balance(102), ennour = balance(101);
        ui.type("phoneNumber", "0770987654").type("transferAmount", "700").click("validateTransfer");
        assertTrue(ui.waitFor(() -> {
            try { return balance(102) == amine + 700; } catch (Exception e) { return false; }
        }));
        assertEquals(mine - 700, balance(100), 0.001);
        assertEquals(ennour, balance(101), 0.001);
    }
}
