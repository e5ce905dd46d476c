/*
 * Recharges the vendor's own balance with a card code and checks the result on the server, the
 * main menu and the local database. serverBalance reads globalAccount from the server with the
 * session token, so it only works after login. enterCode clears toasts and then waits for any new
 * toast, which becomes the answer the test reads. The seeded cards are tried in order because
 * earlier runs against the same server may have used some of them; every card skipped must be
 * reported as already used.
 */
package old.teletic.topili;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: recharging the vendor's own balance with a 16-character card code. */
@RunWith(TopiliTestRunner.class)
public class CardCodeTest {

    /** Unused recharge cards of the stand-in's seed, with their amounts. */
    static final String[][] CARDS = {{"1111222233334444", "1000"}, {"1234567812345678", "2000"},
            {"5555666677778888", "5000"}, {"4321432143214321", "10000"}};

    /**
     * Reads globalAccount from the server's /vendorB3atli JSON as a double.
     */
    static double serverBalance() throws Exception {
        return new ObjectMapper().readTree(ContactsTest.server("/vendorB3atli")).get("globalAccount").asDouble();
    }

    static void enterCode(Ui ui, String code) {
        // Resetting first makes the wait below stop at this code's toast, not an earlier one.
        ShadowToast.reset();
        ui.type("cardCode", code).click("btn_yes");
        ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aCardRechargesOnceAndAWrongLengthIsRefusedLocally() throws Exception {
        Ui ui = StartTest.loggedIn();
        AccountTest.drawer(ui, 1);
        assertEquals("MainMenu + dialog", ui.describe());

        // Fifteen characters, one short of sixteen, is refused with a format message.
        enterCode(ui, "123456781234567");
        assertEquals("Format du code non valide", ShadowToast.getTextOfLatestToast());

        double before = serverBalance();
        String[] card = null;
        // The first card still unused recharges and ends the loop; every card before it must be
        // rejected as used.
        for (String[] c : CARDS) {
            enterCode(ui, c[0]);
            if (ShadowToast.getTextOfLatestToast().equals("Votre code à bien été rechargé")) {
                card = c;
                break;
            }
            assertEquals("Ce code à déja été utilisé", ShadowToast.getTextOfLatestToast());
        }
        assertTrue("no unused card left on the stand-in", card != null);
        double after = serverBalance();
        // For the 2000 card, for example, the balance rises by exactly 2000.
        assertEquals(before + Double.parseDouble(card[1]), after, 0.001);
        assertEquals("MainMenu", ui.describe());
        // The menu shows the new balance with thousands separators, formatted by
        // Utilitaire.separationParMilliers.
        assertEquals(Utilitaire.separationParMilliers("" + after), ui.text("montantTotale"));
        // Configuration 1 in the local database holds the same balance as the server.
        assertEquals(after, Double.parseDouble(new DatabaseHelper(ui.activity).get_Configuration(1).getCurrentSolde()), 0.001);

        // a second use, from TopUp's card button, is refused
        ui.click("background1").click("giftCard");
        enterCode(ui, card[0]);
        assertEquals("Ce code à déja été utilisé", ShadowToast.getTextOfLatestToast());
        assertEquals("TopUp + dialog", ui.describe());
        // The refusal leaves the server balance unchanged.
        assertEquals(after, serverBalance(), 0.001);
    }
}
