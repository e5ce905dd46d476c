/*
 * Drives sign-up with an ID photo and SMS activation from the login screen, using the Ui helper
 * and StartTest.startConfigured for a first start with the server dialog already filled. The SMS
 * codes are not read from the app but from the test server's log file. lastInStubLog scans that
 * log backwards, so the newest code for a phone wins. find walks the view tree to reach fields and
 * buttons of the topmost window by type, for dialogs whose ids the tests do not name.
 */
package old.teletic.topili;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up with the ID confirmation, and the SMS activation of an account, from the login screen. */
@RunWith(TopiliTestRunner.class)
public class SignUpTest {

    /** The last code the stand-in "sent" by SMS to that phone (it writes them to its log). */
    static String lastSmsCode(String phone) throws Exception {
        // The phone goes into the regex as it is, which works because it holds only digits. The
        // lazy .*? makes group 1 the first run of five or six digits after " : ". For example, a
        // line ending "-> 0771234567 : code 12345" yields "12345".
        return lastInStubLog("SMS .*-> " + phone + " : .*?(\\d{5,6})", "no SMS to " + phone);
    }

    /** The first group of the stand-in's latest log line that matches the pattern. */
    static String lastInStubLog(String pattern, String missing) throws Exception {
        // The whole log is read on every call. The path must be set as the stub.log system
        // property, because Paths.get throws a NullPointerException on null.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")));
        // Walking from the last line back means that after a resend the newest matching line is
        // used, not the first.
        for (int i = lines.size() - 1; i >= 0; i--) {
            // find() matches anywhere in the line, so the pattern need not cover the whole line.
            Matcher m = Pattern.compile(pattern).matcher(lines.get(i));
            if (m.find()) return m.group(1);
        }
        // If no line matches, or the log is empty, the test fails with the given message instead
        // of returning null.
        throw new AssertionError(missing);
    }

    /**
     * The search is depth-first and pre-order: the view is tested before its children, and
     * children in index order. The first match in layout order is returned, or null when none
     * matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newVendorSignsUpWithIdPhotoThenLogsIn() throws Exception {
        // The millisecond clock modulo 100000 gives a suffix that differs between runs, so the
        // server sees a new user each time.
        String user = "inscrit" + System.currentTimeMillis() % 100000;
        // 1000000 plus a value in 0..8999998 always has seven digits, so the phone number is
        // always ten digits starting with 077.
        String phone = "077" + (1000000 + System.currentTimeMillis() % 8999999);
        Ui ui = StartTest.startConfigured();
        ui.click("signUp");
        ui.type("signUserName", user).type("signPassword", "secret").type("signConfirmPassword", "secret")
                .type("signPhone", phone);
        ui.click("btn_yes");
        assertEquals("LoginActivity + dialog", ui.describe()); // no photo yet: nothing is sent
        ui.click("takeIdPhoto");
        // Answers the camera request with a 40x30 bitmap under the "data" extra, as a capture
        // intent returns it.
        shadowOf(ui.activity).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        ui.click("btn_yes");

        // Types the code that the server logged for this phone into the first EditText of the
        // topmost window, the activation dialog.
        find(ui.top(), EditText.class).setText(lastSmsCode(phone));
        Button ok = find(ui.top(), Button.class);
        ok.performClick();
        // Lets the activation request finish before the screen is checked.
        ui.settle();
        assertEquals("LoginActivity", ui.describe());

        // Logging in with the new account shows that the activation took effect.
        ui.type("userName", user).type("password", "secret").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
    }

    @Test
    public void inactiveAccountIsActivatedBySmsCode() throws Exception {
        Ui ui = StartTest.startConfigured();
        ui.type("userName", "vendeur3").type("password", "1234").click("loginButton");
        assertTrue(ui.text("loginMessage").startsWith("Compte non activé"));
        ui.type("sms", "00000").click("SendSmsCode"); // a code typed before the number is sent
        assertEquals("Le code d'activation est erroné", ShadowToast.getTextOfLatestToast());
        ui.type("tel", "0662000103").click("SendPhoneNumber");
        // Sending the number first makes the server send a code. A wrong code is then tried
        // against it.
        ui.type("sms", "00000").click("SendSmsCode");
        assertEquals("LoginActivity + dialog", ui.describe()); // a wrong code activates nothing
        ui.type("sms", lastSmsCode("0662000103")).click("SendSmsCode");

        ui.type("userName", "vendeur3").type("password", "1234").click("loginButton");
        assertTrue(ui.waitFor(() -> ui.activity instanceof MainMenu));
    }
}
