/*
 * Adds, picks and deletes contacts in the vendor's contact book and checks every change on the
 * server. server makes an authenticated GET with the access token in GlobalVariables.sessionJson,
 * so it must follow login. groups reads the names straight from ContactsActivity's static adapter.
 * row expands a group and turns its packed position into an index among the laid-out children. The
 * test relays the contacts screen's result to TopUp itself, and the contact index g is found by
 * name once and reused, so it assumes the group order stays put between steps.
 */
package old.teletic.topili;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import old.teletic.topili.Helper.GlobalVariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the vendor's contact book on the server, reached from TopUp's contact button. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactsTest {

    /** A GET on the stand-in with the app's token. */
    static String server(String path) throws Exception {
        // The URL is StartTest.HOST, StartTest.PORT and the /oauth2_resource prefix followed by
        // path.
        HttpURLConnection c = (HttpURLConnection) new URL(StartTest.HOST + ":" + StartTest.PORT
                + "/oauth2_resource" + path).openConnection();
        c.setRequestProperty("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());
        // The whole response body is read as UTF-8; an error status makes getInputStream throw,
        // which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String serverContacts() throws Exception {
        return server("/contact/vendor/list");
    }

    static String groups(Ui ui) {
        StringBuilder s = new StringBuilder();
        // Builds the group full names, each followed by ';', in adapter order.
        for (int i = 0; i < ContactsActivity.expandableListAdapter.getGroupCount(); i++) {
            s.append(ContactsActivity.expandableListAdapter.getGroup(i).getFullName()).append(';');
        }
        return s.toString();
    }

    /** The list row of a group (child < 0) or of one of its numbers. */
    static View row(Ui ui, int group, int child) {
        ExpandableListView list = ui.view("expandableListView");
        // The group is expanded first, so that its child rows exist.
        list.expandGroup(group);
        ui.settle();
        long pos = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // The flat position minus the first visible position indexes the laid-out children; a row
        // scrolled out of view yields null.
        return list.getChildAt(list.getFlatListPosition(pos) - list.getFirstVisiblePosition());
    }

    @Test
    public void addPickAndDeleteContacts() throws Exception {
        Ui ui = StartTest.loggedIn();
        ui.click("background1");
        Activity topUp = ui.activity;
        ui.click("browseContact");
        assertEquals("ContactsActivity", ui.describe());
        // Adding 1000000 and dropping the first character always gives six digits; for example,
        // 4213 becomes 1004213 and then "004213".
        String tail = String.valueOf(System.nanoTime() % 1000000 + 1000000).substring(1);
        // Each number is a four-digit prefix plus the six-digit tail, ten digits in all.
        String first = "0661" + tail, second = "0771" + tail;

        ui.click("showAddContactLayoutButton").type("lastName", "Client" + tail)
                .type("firstName", "Test").type("newContactPhoneNumber", first).click("addContactButton");
        String name = "Test Client" + tail;
        assertTrue(ui.waitFor(() -> groups(ui).contains(name)));
        assertTrue(serverContacts().contains(first));
        // g is the contact's group index, found by its full name.
        int g = java.util.Arrays.asList(groups(ui).split(";")).indexOf(name);

        // a tapped number goes back to TopUp's number field
        View number = row(ui, g, 0);
        ExpandableListView list = ui.view("expandableListView");
        // Tapping a number finishes the contacts screen with a result, which is handed to TopUp's
        // pending request by hand.
        list.performItemClick(number, list.getPositionForView(number), 0);
        Activity contacts = ui.activity;
        assertTrue(contacts.isFinishing());
        shadowOf(topUp).receiveResult(shadowOf(topUp).getNextStartedActivityForResult().intent,
                shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        ui.activity = topUp;
        assertEquals(name, ui.text("contactName"));
        // Spaces are removed because the field shows the number formatted.
        assertEquals(first, ui.text("NumeroDeTel").replace(" ", ""));
        // the number field completes from the loaded contacts
        ui.type("NumeroDeTel", first.substring(0, 7));
        android.widget.ListAdapter completions = ((AutoCompleteTextView) ui.view("NumeroDeTel")).getAdapter();
        assertTrue(ui.waitFor(() -> completions.getCount() == 1 && completions.getItem(0).equals(first)));
        ui.type("NumeroDeTel", ""); // a cleared field offers every number
        // With the field cleared, at least the new number is offered.
        assertTrue(completions.getCount() >= 1);

        // a long press shows the check boxes and the group's button to add a number
        ui.click("browseContact");
        list = ui.view("expandableListView");
        // The long press is sent through the listener, on the group row, to show the check boxes.
        list.getOnItemLongClickListener().onItemLongClick(list, row(ui, g, -1), 0, 0);
        ui.settle();
        // The add button inside the group row adds a second number to the same contact.
        row(ui, g, -1).findViewById(com.teletic.topili.R.id.addPhoneNumber).performClick();
        ui.type("newContactPhoneNumber", second).click("addContactButton");
        assertTrue(ui.waitFor(() -> ContactsActivity.expandableListAdapter.getChildrenCount(g) == 2));
        assertTrue(serverContacts().contains(second));

        // delete the second number, then the contact
        row(ui, g, 1).findViewById(com.teletic.topili.R.id.phoneNumberCheckBox).performClick();
        ui.click("deleteSelectedContacts");
        assertTrue(ui.waitFor(() -> ContactsActivity.expandableListAdapter.getChildrenCount(g) == 1));
        assertFalse(serverContacts().contains(second));
        assertTrue(serverContacts().contains(first));
        // Ticking the group's box deletes the whole contact with its remaining number.
        row(ui, g, -1).findViewById(com.teletic.topili.R.id.contactCheckBox).performClick();
        ui.click("deleteSelectedContacts");
        assertTrue(ui.waitFor(() -> !groups(ui).contains(name)));
        assertFalse(serverContacts().contains(first));
        ui.activity.onBackPressed();
        // Back from the contacts screen hides the check boxes again, as the global flag shows.
        assertFalse(GlobalVariables.areCheckBoksShownInContacts);

        // a refresh with no network gives the button back
        ui.offline(() -> ui.click("refreshContactsButton"));
        assertTrue(ui.view("refreshContactsButton").isEnabled());
    }
}
