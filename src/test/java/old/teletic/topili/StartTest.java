/*
 * Tests the first start and the login against the running test server. They check that the server
 * dialog stores only an address that answers, into the local configuration row, the shared
 * preferences and Utilitaire's static fields. startConfigured and loggedIn are shared with the
 * other test classes as their starting points. Utilitaire's host and port fields are static, so
 * they are cleared to make each run begin as a first start with no address known.
 */
package old.teletic.topili;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.SharedPreference;
import old.teletic.topili.model.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: server set-up, login, MainMenu, against the running stand-in. */
@RunWith(TopiliTestRunner.class)
public class StartTest {

    static final String HOST = "http://127.0.0.1";
    /**
     * The server port comes from the stub.port system property and falls back to 20007.
     */
    static final String PORT = System.getProperty("stub.port", "20007");

    @Before
    public void freshProcess() {
        // Clears the app's static server addresses and ports before each test here, so the dialog
        // of a first start opens.
        Utilitaire.host = Utilitaire.host1 = Utilitaire.host2 = null;
        Utilitaire.port = Utilitaire.port1 = Utilitaire.port2 = null;
    }

    /** Starts the app and fills in the server dialog of a first start. */
    static Ui startConfigured() {
        // Other test classes call this without StartTest's @Before, so the hosts are cleared here
        // as well; the ports are left as they are.
        Utilitaire.host = Utilitaire.host1 = Utilitaire.host2 = null;
        Ui ui = new Ui(LoginActivity.class, null);
        // Both the main and the second server entries get the same address and port.
        ui.type("hostAddress", HOST).type("hostPort", PORT)
                .type("hostAddress2", HOST).type("hostPort2", PORT).click("btn_yes");
        return ui;
    }

    /** Starts the app, sets the server up and logs the seeded vendor in. */
    static Ui loggedIn() {
        Ui ui = startConfigured();
        // vendeur1 with password 1234 is the vendor seeded on the server.
        ui.type("userName", "vendeur1").type("password", "1234").click("loginButton");
        // The login finishes asynchronously, so waitFor polls until MainMenu is the current
        // activity.
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        return ui;
    }

    @Test
    public void firstStartStoresAReachableServer() {
        Ui ui = new Ui(LoginActivity.class, null);
        assertEquals("LoginActivity + dialog", ui.describe());
        // A back press must not dismiss the dialog while no server is configured.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("LoginActivity + dialog", ui.describe());
        ui.type("hostAddress", HOST).type("hostPort", PORT)
                .type("hostAddress2", HOST).type("hostPort2", PORT).click("btn_yes");

        assertEquals("LoginActivity", ui.describe());
        // Configuration row 1 of the local database holds the first address and port.
        configuration conf = new DatabaseHelper(ui.activity).get_Configuration(1);
        assertEquals(HOST, conf.getIp1());
        assertEquals(PORT, conf.getPort1());
        assertEquals(HOST, new SharedPreference(ui.activity).getHost1());
        assertEquals(HOST, Utilitaire.host);
    }

    @Test
    public void unreachableServerKeepsTheDialogOpen() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves a port where connections
        // are refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        String closed = "" + socket.getLocalPort();
        socket.close();
        Ui ui = new Ui(LoginActivity.class, null);
        ui.type("hostAddress", HOST).type("hostPort", closed)
                .type("hostAddress2", HOST).type("hostPort2", closed).click("btn_yes");
        assertEquals("LoginActivity + dialog", ui.describe());
        // The error is set on the TextInputLayout wrapping the address field.
        assertEquals("à vérifier", ((android.support.design.widget.TextInputLayout) ui.view("hostAddress")).getError());
        assertEquals(null, Utilitaire.host);
        // nothing was stored, so Annuler is refused
        ui.click("btn_no");
        assertEquals("LoginActivity + dialog", ui.describe());
        // 0 means no configuration row was written.
        assertEquals(0, new DatabaseHelper(ui.activity).There_is_configuration());

        // row 1 holds an address that answered when saved and no longer does: the login says so
        // and opens the dialog again, and the next login goes to the address saved there
        com.sun.net.httpserver.HttpServer answering = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(0), 0);
        // Answers every path with 200 and no body (length -1), so the dialog accepts this address.
        answering.createContext("/", e -> { e.sendResponseHeaders(200, -1); e.close(); });
        answering.start();
        String gone = "" + answering.getAddress().getPort();
        ui.type("hostPort", gone).type("hostPort2", gone).click("btn_yes");
        // stop(0) closes the server at once, so the saved address no longer answers when the login
        // runs.
        answering.stop(0);
        ui.type("userName", "vendeur1").type("password", "1234").click("loginButton");
        assertEquals("Connexion au serveur impossible, veuillez vérifier vos paramètres", ui.text("loginMessage"));
        assertEquals("LoginActivity + dialog", ui.describe());
        // The corrected port is saved through the dialog that the failed login reopened, and the
        // next login reaches MainMenu.
        ui.type("hostPort", PORT).type("hostPort2", PORT).click("btn_yes");
        ui.click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
    }

    @Test
    public void seededVendorLogsInToMainMenu() {
        Ui ui = loggedIn();
        assertTrue(ui.text("userInfo").contains("Nom commerçant : Alimentation El Baraka"));
        assertTrue(ui.text("userInfo").contains("Id commerçant : 100"));
        ListView drawer = ui.view("menuOnLine");
        // The online drawer has six entries.
        assertEquals(6, drawer.getAdapter().getCount());
        assertTrue(((DrawerLayout) ui.view("drawerLayout")).getChildCount() > 1);
        // The tiles background1 to background5 are all shown for this vendor.
        for (int i = 1; i <= 5; i++) {
            assertEquals(View.VISIBLE, ui.view("background" + i).getVisibility());
        }
        // The vendor id from the login is stored in configuration row 1.
        assertEquals("100", "" + new DatabaseHelper(ui.activity).get_Configuration(1).getID_COMMERCANT());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServerMessage() {
        Ui ui = startConfigured();
        ui.type("userName", "vendeur1").type("password", "faux").click("loginButton");
        assertEquals("LoginActivity", ui.describe());
        // The error text comes from the server's reply, and the screen stays on LoginActivity.
        assertEquals("Nom d'utilisateur ou mot de passe incorrect", ui.text("loginMessage"));
    }
}
