/*
 * Drives the account screens reached from the side drawers of MainMenu and TopUp through the Ui
 * helper, then checks the toasts, dialogs and next screen each action gives. StartTest supplies a
 * logged-in session and the test server's address. The helpers below call that server directly
 * over HttpURLConnection to reset the password. A SecurityManager turns System.exit into an
 * exception, so the closing paths can be checked without ending the JVM.
 */
package old.teletic.topili;

import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import old.teletic.topili.TopupActivities.TopUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14-J17: password, local confirmation code, about, log out (drawers of MainMenu and TopUp). */
@RunWith(TopiliTestRunner.class)
public class AccountTest {

    /**
     * Clicks the drawer entry at this position with no view, passing the position as its id as
     * well, then settles so the screen it opens is in place.
     */
    static void drawer(Ui ui, int position) {
        ListView drawer = ui.view("menuOnLine");
        drawer.performItemClick(null, position, position);
        ui.settle();
    }

    /** Clicks a button of the alert dialog on top; true if that ended in System.exit, refused here. */
    static boolean clickEndingTheProcess(Ui ui, int button) {
        // A one-element array because the anonymous SecurityManager can capture only effectively
        // final locals, yet it must report the exit back.
        boolean[] exit = {false};
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so only checkExit refuses anything.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkPermission(Permission p, Object context) { }
            @Override public void checkExit(int status) {
                exit[0] = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            ui.top().findViewById(button).performClick();
            ui.settle();
        } catch (SecurityException e) {
            // the process would end here
        } finally {
            // Cleared in finally, so later tests run without the exit guard even when the click
            // throws something else.
            System.setSecurityManager(null);
        }
        ui.settle();
        return exit[0];
    }

    /** Sets a vendeur1 password straight on the stand-in (test clean-up). */
    static void password(String from, String to) throws Exception {
        String base = StartTest.HOST + ":" + StartTest.PORT + "/oauth2_resource";
        // Logs in with the password grant and the current password; the access_token from the JSON
        // answer then authorises the change request.
        String token = new com.fasterxml.jackson.databind.ObjectMapper().readTree(post(base + "/oauth/token", null,
                "grant_type=password&username=vendeur1&password=" + from)).get("access_token").asText();
        post(base + "/user/changePWD", token, "{\"oldPassword\":\"" + from + "\",\"newPassword\":\"" + to + "\"}");
    }

    static String post(String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // Without a token the body is a form, as the token endpoint takes it; with one it is JSON
        // sent with a bearer header.
        c.setRequestProperty("Content-Type", token == null ? "application/x-www-form-urlencoded" : "application/json");
        if (token != null) c.setRequestProperty("authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a refused login or a refused
        // change surfaces as that exception.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Ui ui = StartTest.loggedIn();
        try {
            drawer(ui, 2);
            ui.type("currentPassword", "4321").type("newPassword", "5678").type("confirmePassword", "5678");
            // the network drops after the server's probe: the button comes back
            ui.offline(() -> ui.click("btn_yes"));
            assertEquals("Pas de connexion internet", ShadowToast.getTextOfLatestToast());
            assertTrue(ui.view("btn_yes").isEnabled());
            ui.click("btn_yes");
            assertEquals("Ancien mot de passe incorrect", ShadowToast.getTextOfLatestToast());
            assertTrue(ui.activity instanceof MainMenu);

            // The right current password ends the session and returns to the login screen, where
            // 1234 is now refused and 5678 accepted.
            ui.type("currentPassword", "1234").click("btn_yes");
            assertTrue(ui.activity instanceof LoginActivity);
            ui.type("userName", "vendeur1").type("password", "1234").click("loginButton");
            assertEquals("Nom d'utilisateur ou mot de passe incorrect", ui.text("loginMessage"));
            ui.type("password", "5678").click("loginButton");
            assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        } finally {
            try {
                // Restores 1234 so later tests that log in with it still pass; an IOException here
                // means the password was never changed.
                password("5678", "1234");
            } catch (java.io.IOException notChanged) {
                // the password was not changed
            }
        }
    }

    @Test
    public void aNewConfirmationCodeIsAskedBeforeTheNextTopUp() {
        // Clearing the static layout makes TopUp behave as on its first opening in this process.
        TopUp.confirmationLayout = null; // a process where TopUp has not been opened yet
        Ui ui = StartTest.loggedIn();
        drawer(ui, 2);
        ui.type("currentCode", "0000").type("newCode", "2468").type("confirmeCode", "2468");
        ui.view("checkAlwaysAskForCode").performClick();
        ui.click("btn_yes_code");
        assertEquals("code changé", ShadowToast.getTextOfLatestToast());
        assertEquals("MainMenu", ui.describe());

        ui.click("background1").type("NumeroDeTel", "0661234567").type("Montant", "100");
        // A wrong code keeps the user on TopUp with a toast; only the new code 2468 reaches the
        // success dialog.
        ui.type("codeConfirmation", "1357").click("Envoyer");
        assertEquals("veuillez vérifier votre code de confirmation", ShadowToast.getTextOfLatestToast());
        assertEquals("TopUp", ui.describe());
        ui.type("codeConfirmation", "2468").click("Envoyer");
        assertTrue(ui.waitFor(() -> ui.describe().equals("TopUp + dialog")));
        assertEquals("SUCCÈS", ui.text("text_dialog_header"));
    }

    @Test
    public void aboutShowsTheVendorAndTheSupport() {
        Ui ui = StartTest.loggedIn();
        drawer(ui, 3);
        assertEquals("À propos", ui.text("text_dialog_header"));
        assertTrue(ui.text("text_dialog").startsWith("Identifiant du client: 100\nNom du client: Alimentation El Baraka\n"));
        assertTrue(ui.text("text_dialog").contains("support(1): 0500.00.00.01"));
        ui.click("btn_positive").click("background1");
        // On the second opening the client lines must stay the same while the support number
        // differs from the first.
        drawer(ui, 3);
        assertTrue(ui.text("text_dialog").startsWith("Identifiant du client: 100\nNom du client: Alimentation El Baraka\n"));
        assertTrue(ui.text("text_dialog").contains("support(1): 0555.00.00.01"));
    }

    /** A later start of the app: the login screen, then MainMenu. */
    static Ui login() {
        Ui ui = new Ui(LoginActivity.class, null);
        ui.type("userName", "vendeur1").type("password", "1234").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        return ui;
    }

    @Test
    public void logOutEndsTheSessionAndTheNextStartAsksForTheLogin() {
        // MainMenu's drawer entry closes it; the system then destroys it (restart broadcast)
        Ui ui = StartTest.loggedIn();
        drawer(ui, 5);
        assertTrue(ui.activity.isFinishing());
        // Destroys the finishing activity by hand, as the system would after finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ui.activity);

        // Back on MainMenu, then Fermer, ends the process
        ui = login();
        ui.activity.onBackPressed();
        ui.settle();
        // On the back-press dialog, button3 is the neutral button, and it must end the process.
        assertTrue(clickEndingTheProcess(ui, android.R.id.button3));
        assertTrue(ui.activity.isFinishing());

        // TopUp's drawer entry opens the login screen, then ends the process
        ui = login();
        ui.click("background1");
        drawer(ui, 6);
        // Position 6 of TopUp's drawer opens a dialog whose positive button shows the login screen
        // and then ends the process.
        assertTrue(clickEndingTheProcess(ui, android.R.id.button1));
        assertEquals("LoginActivity", ui.describe());
    }
}
