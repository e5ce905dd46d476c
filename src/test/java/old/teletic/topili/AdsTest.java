package old.teletic.topili;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.concurrent.ThreadPoolExecutor;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.MoneyTransferActivities.MoneyTransferOptions;
import old.teletic.topili.ads.AdStatistics;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.epaymentActivities.E_PaymentOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: ads from the stand-in with GlobalVariables.showADs on (the test's switch; the app keeps it off). */
@RunWith(TopiliTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AdsTest {

    // colours of the stand-in's seeded ad images
    static final int MAIN_1 = 0xFFC62828, MAIN_2 = 0xFF2E7D32, FULL = 0xFF37474F;

    static Ui loggedInWithAds() {
        LoadAdTask.previousAd = 0;
        Ui ui = StartTest.startConfigured();
        GlobalVariables.showADs = true;
        ui.type("userName", "vendeur1").type("password", "1234").view("loginButton").performClick();
        assertTrue(ui.follow(() -> ui.activity instanceof MainMenu));
        return ui;
    }

    static int pixel(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    static int clicksOnServer(String typeAndSection, int idPub) {
        try {
            for (JsonNode ad : new ObjectMapper().readTree(ContactsTest.server("/pub/get/" + typeAndSection))) {
                if (ad.get("id_pub").asInt() == idPub) return ad.get("nbrClicks").asInt();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }

    /** Stops the ad tasks (they never end while ads are on), then turns ads off again. */
    @After
    public void adsOff() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 600; i++) {
            if (GlobalVariables.loadAdTask != null) GlobalVariables.loadAdTask.cancel(true);
            GlobalVariables.loadAdTask = null;
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() > 0 ? 0 : quiet + 1;
            Thread.sleep(100);
        }
        GlobalVariables.showADs = false;
    }

    @Test
    public void mainMenuShowsTheServersAdsAndCountsAClick() throws Exception {
        Ui ui = loggedInWithAds();
        ImageView ad = ui.view("adImageContent");
        assertTrue(ui.follow(() -> pixel(ad) == MAIN_1));
        // after its ttl the carousel turns to the next ad, then back to the first, from the ADS cache
        assertTrue(ui.follow(() -> pixel(ad) == MAIN_2));
        DatabaseHelper db = new DatabaseHelper(ui.activity);
        assertNotNull(db.getAD(1).getContent());
        assertNotNull(db.getAD(2).getContent());
        assertTrue(ui.follow(() -> pixel(ad) == MAIN_1));
        assertEquals(1, db.getAdStatistic(1, "MAIN").getViews());

        // a click opens the ad's link and is counted on the server; the local counts are then reset
        int before = clicksOnServer("Carousel/MAIN", 1);
        ad.performClick();
        Intent browser = shadowOf(ui.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://topili.test/promo/ooredoo", browser.getDataString());
        assertTrue(ui.follow(() -> {
            AdStatistics local = db.getAdStatistic(1, "MAIN");
            return clicksOnServer("Carousel/MAIN", 1) == before + 1 && (local == null || local.getClicks() == 0);
        }));
    }

    @Test
    public void aTileShowsTheFullScreenAdThenItsScreenWithItsBanner() {
        Ui ui = loggedInWithAds();
        android.app.Activity menu = ui.activity;
        Object[][] tiles = {{"background1", "TopUp", 0xFFEF6C00}, {"background2", "MoneyTransferActivity", 0xFF00695C},
                {"background5", "BillChoicesActivity", 0xFFF9A825}};
        int clicks = clicksOnServer("Full_Screen/PAYEMENT", 8);
        for (int i = 0; i < tiles.length; i++) {
            Object[] tile = tiles[i];
            if (ui.activity != menu) {
                ui.activity = menu;
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
            }
            ui.view((String) tile[0]).performClick();
            assertTrue(ui.follow(() -> ui.activity instanceof InterstitialAdActivity));
            ImageView full = ui.view("adImageContent");
            assertTrue(ui.follow(() -> pixel(full) == FULL));
            if (i < 2) {
                // it cannot be left before its countdown ends
                assertEquals(View.INVISIBLE, ui.view("exitButton").getVisibility());
                assertTrue(ui.follow(() -> ui.view("exitButton").getVisibility() == View.VISIBLE));
                ui.view("exitButton").performClick();
            } else {
                // a click on the ad opens the tile's screen (and the ad's link) at once, and is counted
                full.performClick();
            }
            if (i == 1) {
                // the transfer tile opens the transfer menu, whose card opens the transfer screen
                assertTrue(ui.follow(() -> ui.activity instanceof MoneyTransferOptions));
                ui.view("regroupeurTransferCardView").performClick();
            }
            assertTrue(ui.follow(() -> ui.activity.getClass().getSimpleName().equals(tile[1])));
            ImageView banner = ui.view("adImageContent");
            assertTrue(ui.follow(() -> pixel(banner) == (int) tile[2]));
            // back to MainMenu: leaving the screen stops its ads
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(ui.activity);
        }
        assertTrue(ui.follow(() -> clicksOnServer("Full_Screen/PAYEMENT", 8) == clicks + 1));

        // the e-payment tile's full-screen ad is a video, which this screen cannot show: its screen opens
        ui.activity = menu;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        ui.view("background3").performClick();
        assertTrue(ui.follow(() -> ui.activity instanceof E_PaymentOptions));
    }
}
