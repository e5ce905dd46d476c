/*
 * Pays a merchant's QR request with a stored CIB card and confirms it with the SMS code that the
 * test server writes to its log. openScanner runs the card form once, opens the QR payment and
 * grants the camera; scan then plays the scanner's result back into that payment screen. A test
 * therefore calls openScanner before scan and keeps the payment activity it returns. otp pulls the
 * six-digit code for a merchant from the server log.
 */
package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import old.teletic.topili.Helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: CIB card payment of a merchant's QR request, confirmed with the code sent by SMS. */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EPaymentTest {

    /** The one-time code the stand-in "sent" for that merchant transaction (it writes it to its log). */
    static String otp(String merchant) throws Exception {
        // Takes the last six-digit confirmation code logged for this merchant, and fails with the
        // given message if there is none.
        return SignUpTest.lastInStubLog("code de confirmation (\\d{6}) .* à " + merchant, "no code for " + merchant);
    }

    /** The scanner reads a code: the library hands its text to the result handler; QRcodePayment gets the result. */
    static void scan(Ui ui, Activity payment, String text) {
        // The scanner must be in front.
        assertEquals("QrCodeScanner", ui.describe());
        Activity scanner = ui.activity;
        ((QrCodeScanner) scanner).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // The scanner's result code and intent are delivered to the payment screen's pending
        // request.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ui.activity = payment;
        ui.settle();
    }

    /** Stores the card on the first visit, then opens the QR payment: a first-time user is asked for the camera. */
    static Activity openScanner(Ui ui, Activity menu) {
        ui.activity = menu;
        ui.click("background3");
        assertEquals("CreateCardCibActivity", ui.describe());
        // The card form is filled completely, and adding the card finishes it.
        ui.type("cardOwner", "BENALI KARIM").type("pan", "6280580000000009").type("expiry", "12/28")
                .type("month", "12").type("year", "2028").type("cvc", "123").click("buttonAddCard");
        assertTrue(ui.activity.isFinishing());
        // The card is stored at index 0 of the local CIB card table.
        assertEquals("6280580000000009", new DatabaseHelper(ui.activity).getCARD_CIB(0).getPan());
        ui.activity = menu;
        ui.click("background3").click("qrCodeCardView");
        Activity payment = ui.activity;
        // Opening the QR payment first asks for the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(payment).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered with request code 1.
        payment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ui.settle();
        return payment;
    }

    @Test
    public void storedCardPaysAScannedRequestWithTheSmsCode() throws Exception {
        Ui ui = StartTest.loggedIn();
        Activity payment = openScanner(ui, ui.activity);
        // The assertions below show that this text yields an amount of 1500 and the merchant
        // Supérette Amine.
        scan(ui, payment, "1500;Supérette Amine,SAT-1001\nL7");
        assertEquals("VALIDER", ui.text("validatePayment"));
        assertEquals("comerçant : Supérette Amine", ui.text("merchant"));
        ui.click("validatePayment");
        assertEquals("QRCodeSendRequest", ui.describe());
        // A successful step 1 leads to the SMS code step.
        assertEquals("étape 1: Succès", ui.text("textResult"));
        ui.type("smsCode", otp("Supérette Amine")).click("retryButton");
        assertEquals("paiement terminé: Succès", ui.text("textResult"));
        // The amount is shown in French format, 1 500,00 DA.
        assertTrue(ui.text("alertMessage").startsWith("Paiement de 1 500,00 DA à Supérette Amine accepté"));
    }

    @Test
    public void unreadableScanAsksARescanAndAManualRequestWithAWrongCodeShowsTheError() throws Exception {
        Ui ui = StartTest.loggedIn();
        Activity menu = ui.activity;
        Activity payment = openScanner(ui, menu);
        // A text without the expected form turns the button into RE-SCAN and shows an error.
        scan(ui, payment, "paiement Boulangerie Essalam");
        assertEquals("RE-SCAN", ui.text("validatePayment"));
        assertEquals("erreur lors du scan, veuillez réessayer", ui.text("alertMessage"));

        // typed by hand instead
        ui.activity = menu;
        ui.click("background3").click("manualCardView");
        // The manual form sends the amount and the transaction id instead of a scan.
        ui.type("paymentAmount", "450").type("idTransaction", "SAT-1003").click("validatePayment");
        assertEquals("étape 1: Succès", ui.text("textResult"));
        String code = otp("Boulangerie Essalam");
        // Only the first digit is changed, to '2' if it was '1' and to '1' otherwise, so the code
        // is always wrong; for example, "123456" becomes "223456".
        ui.type("smsCode", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1)).click("retryButton");
        assertEquals("échec", ui.text("textResult"));
        // A single wrong code leaves two tries.
        assertEquals("Code SMS incorrect (2 essai(s) restant(s))", ui.text("alertMessage"));
    }
}
