/*
 * Checks that what the parent vendor does reaches the sub-vendor's device over the push service,
 * and that a received versement is validated in TopUp. parent logs in as vendeur1 on each call and
 * posts JSON on behalf of parent 100 and child 101. The test runs PushNotificationService itself
 * through a ServiceController and reads the server log from a line count taken just before each
 * action, so only new lines count. Later steps depend on earlier ones, and the last calls undo the
 * commission and the money moved, so the steps must keep their order.
 */
package old.teletic.topili;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.ModelsFromJson.NotificationStandard;
import old.teletic.topili.service.PushNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 and J10: what the parent does is pushed over the websocket; a received versement is validated in TopUp. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationsTest {

    /**
     * Base URL of the server's protected API.
     */
    static final String BASE = StartTest.HOST + ":" + StartTest.PORT + "/oauth2_resource";

    /** vendeur1, on its own device, acts on its sub-vendor Kiosque Ennour (id 101). */
    static String parent(String path, String body) throws Exception {
        // A fresh vendeur1 token is fetched with a password grant on every call.
        String token = new com.fasterxml.jackson.databind.ObjectMapper().readTree(AccountTest.post(BASE + "/oauth/token", null,
                "grant_type=password&username=vendeur1&password=1234")).get("access_token").asText();
        // body is spliced in after motif, so it must start with a field and carry no leading
        // comma.
        return AccountTest.post(BASE + path, token, "{\"idParent\":\"100\",\"idChild\":\"101\",\"motif\":\"\"," + body + "}");
    }

    /** The stand-in's log says so after its first lines. */
    static boolean logged(long from, String text) {
        // Lines up to from are skipped, so only lines written after that count match; any failure,
        // such as an unset stub.log property, returns false and lets waitFor keep polling.
        try { return java.nio.file.Files.lines(java.nio.file.Paths.get(System.getProperty("stub.log"))).skip(from).anyMatch(l -> l.contains(text)); }
        catch (Exception e) { return false; }
    }

    static boolean notified(String title, String text) {
        NotificationManager m = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(m).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)) && ("" + n.extras.get(Notification.EXTRA_TEXT)).contains(text)) return true;
        return false;
    }

    @Test
    public void aVersementFromTheParentIsNotifiedThenValidatedInTopUp() throws Exception {
        Ui ui = StartTest.startConfigured();
        // The app logs in as the sub-vendor.
        ui.type("userName", "sousvendeur1").type("password", "1234").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
        android.app.Activity menu = ui.activity;
        // MainMenu started the push service; the system runs it
        ServiceController<PushNotificationService> service = Robolectric.buildService(PushNotificationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        java.nio.file.Path log = java.nio.file.Paths.get(System.getProperty("stub.log"));
        // The log's current line count marks where new lines start.
        long before = java.nio.file.Files.lines(log).count();
        assertTrue(ui.waitFor(() -> logged(before, "STOMP SUBSCRIBE vendor 101")));

        // The transaction id is taken from the JSON response's idTransaction digits.
        String id = parent("/transaction/versement", "\"amount\":\"800\"").replaceAll(".*\"idTransaction\":(\\d+).*", "$1");
        assertTrue(ui.waitFor(() -> notified("Versement reçu", "Réf : V" + id)));
        // The drawer's first entry shows notifications; the newest is at index 0.
        AccountTest.drawer(ui, 0);
        NotificationStandard n = (NotificationStandard) ((ListView) ui.view("notificationsListView")).getAdapter().getItem(0);
        assertEquals("Alimentation El Baraka Versement reçu", n.getFrom() + " " + n.getSubject());
        assertTrue(n.getText().contains("Réf : V" + id));

        // TopUp asks to validate the pending versement; VALIDER on all of them
        ui.activity = menu;
        ui.click("background1");
        assertEquals("TopUp + dialog", ui.describe());
        // TopUp's dialog lists the pending versement of 800.
        assertTrue(ui.dump().contains("[800.0d]"));
        ui.top().findViewById(android.R.id.button3).performClick();
        ui.top().findViewById(android.R.id.button1).performClick();
        // Validation ends with this exact toast, trailing space included.
        assertTrue(ui.waitFor(() -> "validation(s) terminée(s) ".equals(ShadowToast.getTextOfLatestToast())));
        // No versement is left with status NOT_OK in the local database.
        assertTrue(new DatabaseHelper(ui.activity).Get_VersementByStatus("NOT_OK").isEmpty());
        assertTrue(new String(new java.net.URL(StartTest.HOST + ":" + StartTest.PORT + "/front/TransactionCuponValidation?idTpe=9101&idOperation="
                + id).openStream().readAllBytes()).contains("\"6\"")); // already validated

        // a new commission from the parent changes the purchase prices
        parent("/transaction/versement/byProduct", "\"amount\":\"100\",\"idProduct\":\"1\",\"commission\":\"2.5\"");
        // A new per-product commission is pushed as new prices.
        assertTrue(ui.waitFor(() -> notified("Nouveaux prix", "Ooredoo Storm: ")));

        // vendeur1 logs in on this device: the running service (MainMenu leaves it) gets its session,
        // and sousvendeur1's versements no longer reach it
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(RuntimeEnvironment.getApplication(), PushNotificationService.class);
        // The service is reported as running, and earlier start requests are cleared, so the start
        // request checked below comes from the next login.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.List.of(running));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // A second Ui logs vendeur1 in on this same device.
        Ui next = new Ui(LoginActivity.class, null);
        next.type("userName", "vendeur1").type("password", "1234").click("loginButton");
        assertTrue(next.waitFor(() -> next.activity instanceof MainMenu));
        long switched = java.nio.file.Files.lines(log).count();
        assertEquals(PushNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Delivering a second start with start id 2 makes the running service take vendeur1's
        // session and subscribe as vendor 100.
        service.startCommand(0, 2);
        assertTrue(ui.waitFor(() -> logged(switched, "STOMP SUBSCRIBE vendor 100")));
        int pending = new DatabaseHelper(ui.activity).Get_VersementByStatus("NOT_OK").size();
        parent("/transaction/versement", "\"amount\":\"800\"");
        // The pause leaves time for a push to arrive; the NOT_OK count must be unchanged, so the
        // sub-vendor's versement did not reach this device.
        Thread.sleep(1000);
        ui.settle();
        assertEquals(pending, new DatabaseHelper(ui.activity).Get_VersementByStatus("NOT_OK").size());

        // a stopped service is started again
        service.destroy();
        ui.settle();
        assertEquals(PushNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // back to the seeded state
        parent("/transaction/versement/byProduct", "\"amount\":\"100\",\"idProduct\":\"1\",\"commission\":\"2.0\"");
        parent("/transaction/correction/byProduct", "\"amount\":\"200\",\"idProduct\":\"1\"");
        parent("/transaction/correction", "\"amount\":\"1600\"");
    }
}
