/*
 * Tests airtime sales from TopUp and the screens it opens: offers, contacts, history, totals,
 * accounts and prices. Each sale is checked on the server through CardCodeTest.serverBalance, in
 * GlobalVariables and in the local database. post sends a top-up with the session's token, as
 * another device of the same vendor would, to build history or replay an idOperation. Results from
 * child activities are passed back by hand, by taking the started intent and the child's result
 * code and intent. ui.activity is then pointed back at TopUp. The tall screen gives lists room to
 * lay out the rows that getChildAt reaches, since getChildAt only returns views that have been
 * laid out.
 */
package old.teletic.topili;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.TopupJson;
import old.teletic.topili.TopupActivities.TopUpHistory;
import old.teletic.topili.model.topUp;
import old.teletic.topili.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J5-J8, J12: airtime top-ups from TopUp (MainMenu's first tile) and the screens it opens. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TopUpTest {

    /** Number, amount, Envoyer; the result dialog's header. */
    static String send(Ui ui, String number, String amount) {
        // The result dialog opens once the server answers, so the method waits for it before
        // reading its header.
        ui.type("NumeroDeTel", number).type("Montant", amount).click("Envoyer");
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        return ui.text("text_dialog_header");
    }

    /** A top-up sent to the stand-in with the app's token, as another device of the vendor would. */
    static String post(String phone, String amount, String product, long id) throws Exception {
        // The JSON body is built by concatenation with no escaping, so callers pass plain digits.
        // The token comes from GlobalVariables.sessionJson, so a login must come first in the same
        // process.
        return AccountTest.post(StartTest.HOST + ":" + StartTest.PORT + "/oauth2_resource/topup/send", GlobalVariables.sessionJson.getAccessToken(),
                "{\"idOperation\":\"" + id + "\",\"phoneNumber\":\"" + phone + "\",\"amount\":\"" + amount
                        + "\",\"idProduct\":\"" + product + "\",\"extraAmount\":\"0\",\"location\":\"\"}");
    }

    /**
     * ContactsTest.server returns the body as text, which is parsed here into a Jackson tree.
     */
    static JsonNode server(String path) throws Exception { return new ObjectMapper().readTree(ContactsTest.server(path)); }

    /**
     * Adds the low eight decimal digits of nanoTime to 900000000. For example, nanoTime
     * 123456789012 gives 900000000 + 56789012 = 956789012.
     */
    static long newId() { return 900000000L + System.nanoTime() % 100000000L; }

    @Test
    public void sellATopUpThenAnOfferOption() throws Exception {
        // Permission and both providers are set up before login, so TopUp's location request can
        // be answered later by simulateLocation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        double before = CardCodeTest.serverBalance();
        assertEquals("SUCCÈS", send(ui, "0661234567", "150"));
        // The sent amount is shown with a comma as the decimal mark.
        assertTrue(ui.text("text_dialog").contains("150,00 DA effectuée vers 0661234567"));
        ui.click("btn_positive");
        assertEquals(before - 150, CardCodeTest.serverBalance(), 0.001);
        assertEquals(before - 150, GlobalVariables.vendorInfo.getGlobalAccount(), 0.001);
        // Locale.ROOT groups thousands with commas, then every comma becomes a space. For example,
        // 12345.5 becomes "12,345.50 DA" and then "12 345.50 DA".
        assertEquals(String.format(java.util.Locale.ROOT, "%,.2f DA", before - 150).replace(',', ' '), ui.text("montantTotale"));
        List<topUp> stored = new DatabaseHelper(ui.activity).getAllTopup();
        // The number is stored in pairs of digits, not as typed.
        assertEquals("06 61 23 45 67", stored.get(stored.size() - 1).getPhoneNumber());

        // the location GpsTools asked for
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.75);
        here.setLongitude(3.06);
        shadowOf(lm).simulateLocation(here);
        ui.settle();
        // The location is kept as "latitude, longitude".
        assertEquals("36.75, 3.06", GlobalVariables.getLocation());

        // OperatorOfferActivity picks a product with options; the vendor picks one and it is sent
        Activity topUp = ui.activity;
        ui.type("NumeroDeTel", "0661234567").click("choixOffre");
        ((ListView) ui.view("offerList")).getChildAt(2).performClick();
        ui.settle();
        ui.click("Ok");
        Activity offers = ui.activity;
        // The offers activity's result is handed back to TopUp by hand, matched by the intent
        // TopUp started.
        shadowOf(topUp).receiveResult(shadowOf(topUp).getNextStartedActivityForResult().intent,
                shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        ui.activity = topUp;
        assertEquals("Mobilis Internet", ui.text("choixOffre"));
        before = CardCodeTest.serverBalance();
        ui.type("Montant", "1000").click("Envoyer");
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        ListView options = ui.view("select_dialog_listview");
        // The option dialog lists three choices; the third is picked, and android.R.id.button1 is
        // the dialog's positive button.
        assertEquals(3, options.getCount());
        options.performItemClick(options.getChildAt(2), 2, 2);
        ui.top().findViewById(android.R.id.button1).performClick();
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        assertTrue(ui.text("text_dialog").contains("Mobilis Net 15Go de 2 000,00 DA"));
        // 2000 is debited although 1000 was typed, so the picked option's price decides the sum.
        assertEquals(before - 2000, CardCodeTest.serverBalance(), 0.001);
        ui.click("btn_positive");

        // a number picked from the contacts takes a typed amount
        ui.click("browseContact").click("refreshContactsButton");
        // The first child row of the first group in the contacts list.
        android.view.View number = ContactsTest.row(ui, 0, 0);
        ExpandableListView contacts = ui.view("expandableListView");
        contacts.performItemClick(number, contacts.getPositionForView(number), 0);
        shadowOf(topUp).receiveResult(shadowOf(topUp).getNextStartedActivityForResult().intent,
                shadowOf(ui.activity).getResultCode(), shadowOf(ui.activity).getResultIntent());
        ui.activity = topUp;
        // A number picked from contacts leaves the amount field editable.
        assertTrue(ui.view("Montant").isEnabled());
        ui.type("Montant", "100").click("Envoyer");
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        assertEquals("SUCCÈS", ui.text("text_dialog_header"));
    }

    @Test
    public void pendingTopUpsAreVerifiedFromTheDialogAndTheHistory() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        // Ten earlier sales fill the first history page, so a second page exists to load.
        for (int i = 0; i < 10; i++) post("0771234567", "50", "3", newId()); // a second page of history
        send(ui, "0661239999", "200");
        // This number gets a pending result from the server, and the positive button verifies it.
        assertTrue(ui.text("text_dialog").startsWith("Réseau perturbé!"));
        ui.click("btn_positive"); // vérifier
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        assertEquals("SUCCÈS", ui.text("text_dialog_header"));
        ui.click("btn_positive");

        // one left for later (plus-tard) is verified from the history
        send(ui, "0551239999", "250");
        // The negative button leaves the sale pending, then the history opens.
        ui.click("btn_negative").click("historique");
        ListView rows = ui.view("topupHistoryList");
        rows.setSelection(9); // the end of the first page loads the next
        assertTrue(ui.waitFor(() -> rows.getCount() > 10));
        // After paging, the list holds exactly the server's first two pages, offsets 0 and 10.
        assertEquals(server("/topup/list/0").size() + server("/topup/list/10").size(), rows.getCount());
        // Row 0 is the newest sale, the one left pending above.
        TopupJson row = TopUpHistory.topupListe.get(0);
        assertEquals("0551239999 En instance", row.getPhoneNumber() + " " + row.getTransactionStatus());
        rows.setSelection(0);
        ui.settle();
        rows.getChildAt(0).findViewById(com.teletic.topili.R.id.resendTopup).performClick();
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUpHistory + dialog")));
        ui.click("btn_positive");
        // The verify dialog's positive button updates the same row object in place.
        assertEquals("Terminé", row.getTransactionStatus());

        ui.type("searchEdit", "0551239999");
        // Search by number narrows the list to the one sale; clearing the field restores it.
        assertEquals(1, rows.getAdapter().getCount());
        ui.type("searchEdit", "");
        ((Spinner) ui.view("searchSpin")).setSelection(2); // Annulé
        ui.settle();
        assertTrue(rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertEquals("Annulé", ((TopupJson) rows.getAdapter().getItem(i)).getTransactionStatus());
        }

        // sent again from TopUp opened anew, the one left for later is verified by its own id
        ui.activity.onBackPressed();
        ui.settle();
        assertEquals("ATTENTION !", send(ui, "0551239999", "250"));
        ui.click("btn_positive"); // vérifier
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        assertEquals("SUCCÈS", ui.text("text_dialog_header"));
    }

    @Test
    public void balanceAccountsTotalsAndPrices() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        Activity topUp = ui.activity;
        post("0661234567", "100", "2", newId()); // J7: sold elsewhere, seen after a long press
        double now = CardCodeTest.serverBalance();
        // A long press fetches the balance again, which picks up the sale made elsewhere.
        ui.view("montantTotale").performLongClick();
        ui.settle();
        // String.format here uses the default locale for the toast's figure.
        assertEquals(String.format("montant mis à jour %.2f", now), ShadowToast.getTextOfLatestToast());
        // The local configuration keeps the balance as text.
        assertEquals(now, Double.parseDouble(new DatabaseHelper(ui.activity).get_Configuration(1).getCurrentSolde()), 0.001);
        assertEquals(now, GlobalVariables.vendorInfo.getGlobalAccount(), 0.001);

        ui.click("totals"); // J6
        JsonNode totals = server("/transaction/topupDayTotals");
        assertEquals(totals.size(), ((ListView) ui.view("totalsListView")).getAdapter().getCount());
        // The dump is searched for the first product name in quotes.
        assertTrue(ui.dump().contains("\"" + totals.get(0).get("product").asText() + "\""));
        ShadowDialog.getLatestDialog().dismiss();

        // The product choice is static, so it is cleared to make the first tap select a product
        // rather than toggle an earlier pick off.
        ProductChoiceActivity.tempSelectedProduct = null; // J8
        ui.click("montantTotale");
        ((ListView) ui.view("productsList")).getChildAt(0).performClick();
        ui.settle();
        // The first account line of product 1, the first row tapped.
        JsonNode account = server("/transaction/accounts/product/list/1").get(0);
        // The description ends with the account in the DecimalFormat pattern, using the default
        // locale's separators, and the commission as a double.
        assertTrue(ui.text("productDescription").endsWith(new java.text.DecimalFormat("DZD   ##,##0.00").format(account.get("account").asDouble())
                + " , à " + account.get("commission").asDouble() + "%"));
        ui.activity.finish();
        ui.activity = topUp;

        // the offers keep the picked product's account line
        ui.type("NumeroDeTel", "0551234567").click("choixOffre");
        ((ListView) ui.view("offerList")).getChildAt(0).performClick();
        ui.settle();
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(ui.text("productDescription"), ui.text("productDescription").matches("Ooredoo Storm\\s+DZD .* , à " + account.get("commission").asDouble() + "%"));
        ui.activity.finish();
        ui.activity = topUp;

        // Drawer entry 4 opens the price list.
        AccountTest.drawer(ui, 4); // J12
        JsonNode prices = server("/price/list");
        assertEquals(prices.size(), ((ListView) ui.view("offerPriceListView")).getAdapter().getCount());
        assertTrue(ui.dump().contains("\"" + prices.get(3).get("price").asText() + "\""));
    }

    @Test
    public void refusedTopUpsChangeNothing() throws Exception {
        Ui ui = StartTest.startConfigured();
        ui.type("userName", "sousvendeur2").type("password", "1234").click("loginButton");
        ui.click("background1");
        double before = CardCodeTest.serverBalance();
        // The integer part of the balance plus 100 always exceeds the balance. For example, 523.75
        // gives "623".
        assertEquals("ECHÈC", send(ui, "0661234567", "" + ((int) before + 100)));
        assertTrue(ui.text("text_dialog").startsWith("Solde insuffisant"));
        ui.click("btn_positive");
        assertEquals(before, CardCodeTest.serverBalance(), 0.001);

        // the same idOperation sent again gets the stored result and is not debited
        assertEquals("SUCCÈS", send(ui, "0661234567", "100"));
        ui.click("btn_positive");
        DatabaseHelper db = new DatabaseHelper(ui.activity);
        List<topUp> stored = db.getAllTopup();
        // The replayed idOperation returns id 4, the stored result, and the balance check below
        // shows no second debit.
        assertEquals(4, new ObjectMapper().readTree(post("0661234567", "100", "2", stored.get(stored.size() - 1).getID_CMD_IN_SERVER())).get("id").asInt());
        assertEquals(before - 100, CardCodeTest.serverBalance(), 0.001);

        // a wrong confirmation code sends nothing
        db.update_user(new user(0, "sousvendeur2", "", "2468", 1, "vendeur"));
        ui.type("NumeroDeTel", "0661234567").type("Montant", "100").type("codeConfirmation", "1357").click("Envoyer");
        assertEquals("veuillez vérifier votre code de confirmation", ShadowToast.getTextOfLatestToast());
        // The number of stored sales is unchanged, so nothing was recorded.
        assertEquals(stored.size(), db.getAllTopup().size());
        assertEquals(before - 100, CardCodeTest.serverBalance(), 0.001);

        // an emptied amount reads as zero and is refused
        ui.type("Montant", "").click("Envoyer");
        assertEquals("Veuillez reverifier le solde à envoyer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOfferScreenKeepsThePickedProductsOwnAccountLine() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background1").type("NumeroDeTel", "0551234567").click("choixOffre");
        ListView offers = ui.view("offerList");
        offers.getChildAt(0).performClick();
        offers.getChildAt(1).performClick(); // before the first product's accounts arrive
        ui.settle();
        // TopUp.productsList is static and in list order, so index 1 is the second row tapped.
        old.teletic.topili.model.produit second = old.teletic.topili.TopupActivities.TopUp.productsList.get(1);
        JsonNode account = server("/transaction/accounts/product/list/" + second.getID_PRODUIT()).get(0);
        // The expected text is the product name, a newline, then the account and commission line.
        String shown = second.getNAME_PRODUIT() + "\n" + new java.text.DecimalFormat("DZD   ##,##0.00").format(account.get("account").asDouble())
                + " , à " + account.get("commission").asDouble() + "%";
        assertEquals(shown, ui.text("productDescription"));
        ui.click("searchProducts").type("productSearchText", "hayla"); // the list redraws its rows
        assertEquals(shown, ui.text("productDescription"));
    }

    @Test
    public void totalsAndPricesWithNoNetworkStopLoading() {
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        // The block runs with no network: the totals title shows an error and the prices' refresh
        // spinner is not left running.
        ui.offline(() -> {
            ui.click("totals");
            assertEquals("Erreur inconnue :(", ui.text("totalsTitle"));
            ShadowDialog.getLatestDialog().dismiss();
            AccountTest.drawer(ui, 4);
            assertTrue(!((android.support.v4.widget.SwipeRefreshLayout) ui.view("swipeOfferPrices")).isRefreshing());
        });
    }
}
