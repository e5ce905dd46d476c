/*
 * Shows a full-screen image ad for a countdown, then hands over to a screen the caller chose. A
 * caller fills the static fields through init before the activity starts. onCreate reads
 * isCancellable and maxSeconds, and every way out starts the stored intent. onCreate wires the
 * views and launches the AdTimer task. AdTimer takes the ad image from the local database or
 * downloads and caches it, counts a view, shows the image, then ticks once a second until the ad's
 * TTL runs out. Exit, back and a tap on the image cancel the task and clear the shared static
 * adTimer, and a failed load sends the user straight on.
 */
package old.teletic.topili;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.Printer.ConvertUtil;
import old.teletic.topili.ads.AD;
import old.teletic.topili.ads.AdResponse;
import old.teletic.topili.ads.AdStatistics;
import old.teletic.topili.ads.ReportAdsTask;

public class InterstitialAdActivity extends AppCompatActivity {
    /**
     * Countdown length in seconds. init sets it, AdTimer later overwrites it with the ad's TTL,
     * and both the loop bound and the remaining-time text read it.
     */
    static int maxSeconds = 12;
    /**
     * Intent of the screen to open once the ad is over; the exit button, back, a tap on the image
     * and a failed load all start it.
     */
    static Intent intent;
    static String targetActivity;
    /**
     * Whether the user may leave before the countdown ends: it decides the exit button's
     * visibility at creation and lets back leave at once.
     */
    static boolean isCancellable = true;
    ImageView adImageContent;
    /**
     * The ad to show; when it is null, AdTimer skips loading and returns false, so the target
     * screen opens straight away.
     */
    static AdResponse response;
    TextView countDown;

    FloatingActionButton exitButton;
    ProgressBar progressBar;
    /**
     * The running countdown task. It is static so the loop can compare it with itself on each
     * tick; once it is cleared or replaced, that loop ends.
     */
    static AdTimer adTimer;
    /**
     * Set by the task when the countdown loop ends; it lets back leave a non-cancellable ad from
     * then on.
     */
    boolean resultOfProgress = false;


    /**
     * Stores the ad setup in static fields, so it must run before the activity is started; each
     * call overwrites the previous ad's values for every later screen.
     */
    public static void init(int targetSeconds, boolean cancellable, String classString, AdResponse adResponse, Intent targetActivityIntent) {
        maxSeconds = targetSeconds;
        isCancellable = cancellable;
        targetActivity = classString;
        response = adResponse;
        intent = targetActivityIntent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_interstitial_ad);
            adImageContent = (ImageView) findViewById(R.id.adImageContent);
            countDown = (TextView) this.findViewById(R.id.countDown);
            countDown.setText("");

            exitButton = (FloatingActionButton) findViewById(R.id.exitButton);
            // Without cancellation the button stays hidden until onPostExecute shows it after a
            // finished countdown.
            if (isCancellable) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                exitButton.setVisibility(View.INVISIBLE);
            }

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing the static timer is what stops the countdown loop, which checks on
                    // every tick that adTimer is still its own task. cancel(true) alone only interrupts the
                    // current sleep, and the loop catches that and keeps going.
                    adTimer.cancel(true);
                    adTimer = null;
                    finish();
                    startActivity(intent);

                }
            });
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // The bar is first sized to the init value; AdTimer resizes it to the TTL once the ad
            // is loaded.
            progressBar.setMax(maxSeconds);
            progressBar.setProgress(0);

            adTimer = new AdTimer();
            // From Honeycomb on, plain execute runs tasks one at a time on a single thread, so the
            // pool executor keeps the timer from waiting behind other tasks started with
            // execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                adTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                adTimer.execute();
            }

        } catch (Exception e) {
            // Any failure while building the screen closes it without opening the target screen.
            e.printStackTrace();
            finish();
        }

    }

    /** The countdown ends with its screen (a recreated screen starts its own in onCreate). */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a destroyed screen
        // does not open the target screen from a late result.
        if (adTimer != null) adTimer.cancel(true);
        adTimer = null;
    }

    @Override
    public void onBackPressed() {
        // Back acts like the exit button when the ad is cancellable. Otherwise it leaves only once
        // the countdown has finished, and until then it shows a short toast.
        if (isCancellable) {

            adTimer.cancel(true);
            adTimer = null;
            finish();
            startActivity(intent);
        } else if(resultOfProgress) {
            adTimer.cancel(true);
            adTimer = null;
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(getApplicationContext(),"veuillez attendre",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Background task that prepares the ad image and runs the countdown; it returns true once the
     * image was shown and the loop ended, false on any failure.
     */
    public class AdTimer extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (response != null) {
                    // Publishing the ad globally lets the image's click handler and the countdown
                    // post read its link, id and TTL.
                    GlobalVariables.currentAD = response;
                    DatabaseHelper databaseHelper = new DatabaseHelper(InterstitialAdActivity.this);
                    try {

                        Log.d("getNaturePub", response.getNaturePub());
                        // Ads are cached in the database by id, so a cached ad is not downloaded
                        // again.
                        AD ad = databaseHelper.getAD(response.getIdPub());
                        if (ad == null) {
                            Log.d("ad", "null");
                            // not cached yet: download the image and store it in the database
                            if (response.getNaturePub().equals("Photo")) {


                                Log.d("downloading", "ad: " + response.getIdPub());
                                // Only ads of kind Photo are fetched here; the bitmap is
                                // re-encoded to bytes, so the same bytes feed both the cache row
                                // and the decode below.
                                URL url = new URL(response.getLienContent());
                                Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

                                Log.d("downloading done", "ad: " + response.getLienContent());

                                byte[] imageBytes = ConvertUtil.convertBitmapToBytesArray(bitmap);
                                response.setContent(imageBytes);

                                // This first showing writes no AdStatistics row; only later
                                // showings from the cache are counted below.
                                databaseHelper.insertAD(response.getIdPub(), imageBytes,
                                        1, 0);

                            }
                        } else {
                            // use the cached content
                            Log.d("ad exists", "ad: " + response.getIdPub() + ", views: " + ad.getViews());


                            response.setContent(ad.getContent());

                            // count this view in the ad statistics
                            AdStatistics adStatistics = databaseHelper.getAdStatistic(response.getIdPub(), GlobalVariables.currentActivity);
                            // Statistics are kept per ad and per current activity: an existing row
                            // gets one more view, and a new row starts at one view and no clicks.
                            if (adStatistics != null) {
                                adStatistics.setViews(adStatistics.getViews() + 1);
                            } else {
                                adStatistics = new AdStatistics(response.getIdPub(), GlobalVariables.currentActivity, 1, 0);
                            }
                            databaseHelper.insertAdStatistic(adStatistics);
                        }
                    } catch (MalformedURLException e) {
                        // URL and network failures are only logged; the decode step below then
                        // decides whether the task goes on.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The helper is closed on every path, including failures.
                        databaseHelper.close();
                    }
                }

                // loading image
                if (response != null) {
                    // If no content was set, this throws. The outer catch then returns false and
                    // onPostExecute opens the target screen and closes the activity.
                    Bitmap contentBitmap = BitmapFactory.decodeByteArray(response.getContent(), 0, response.getContent().length);
                    // The bitmap is decoded off the UI thread; only the view updates are posted
                    // back.
                    final Drawable contentDrawable = new BitmapDrawable(getResources(), contentBitmap);
                    InterstitialAdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adImageContent.setImageDrawable(contentDrawable);
                            // Tapping the image opens the target screen and the ad link in a
                            // browser, records a click and ends the ad.
                            adImageContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener already runs on the UI thread, so runOnUiThread
                                    // runs this block at once, before the timer is cleared below.
                                    InterstitialAdActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The target screen is started first, so the browser
                                            // is the last screen launched.
                                            startActivity(intent);
                                            Log.d("showing", "browser");
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(GlobalVariables.currentAD.getLink2go().startsWith("http") ? GlobalVariables.currentAD.getLink2go() : "http://" + GlobalVariables.currentAD.getLink2go()));
                                            startActivity(browserIntent);

                                            // insert ad click here


                                            DatabaseHelper databaseHelper = new DatabaseHelper(InterstitialAdActivity.this);

                                            AdStatistics adStatistics = databaseHelper.
                                                    getAdStatistic(GlobalVariables.currentAD.getIdPub(), GlobalVariables.currentActivity);

                                            // Clicks use the same per-ad, per-activity row as
                                            // views; a missing row is created with one view and
                                            // one click.
                                            if (adStatistics != null) {
                                                adStatistics.setClicks(adStatistics.getClicks() + 1);
                                            } else {
                                                adStatistics = new AdStatistics(GlobalVariables.currentAD.getIdPub(), GlobalVariables.currentActivity, 1, 1);
                                            }

                                            databaseHelper.insertAdStatistic(adStatistics);
                                            databaseHelper.close();
                                            new ReportAdsTask(InterstitialAdActivity.this, null).execute();
                                        }
                                    });

                                    // Clearing the static timer ends the countdown loop at its
                                    // next check, and the cancel keeps onPostExecute from running.
                                    adTimer.cancel(true);
                                    adTimer=null;
                                    finish();
                                }
                            });
                        }
                    });
                    // counting down
                    InterstitialAdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad's TTL replaces the init value for the text, the bar and the
                            // loop bound.
                            maxSeconds=GlobalVariables.currentAD.getTtl();
                            countDown.setText(""+maxSeconds);
                            progressBar.setMax(GlobalVariables.currentAD.getTtl());

                        }
                    });
                    // A one-element array, because the runnables posted below can only capture
                    // final locals; the loop increments the shared cell that they read.
                    final int[] elapsed = {0};
                    // Ticks once a second until the TTL is reached or the timer is cleared by
                    // exit, back, a click or onDestroy, or replaced by a recreated screen's. With
                    // a TTL of 5 this takes about five seconds, and the bar fills from 0 toward 5.
                    while (elapsed[0] < maxSeconds && adTimer==this) {
                        if (maxSeconds -elapsed[0]>=0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            InterstitialAdActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(" --- writing",""+(maxSeconds-elapsed[0]));
                                    progressBar.setProgress(elapsed[0]);
                                    countDown.setText(""+(maxSeconds-elapsed[0]));
                                }
                            });
                        }
                        elapsed[0]++;
                    }

                    // Also reached when the loop stopped because the timer was cleared; that task
                    // was cancelled, so its result does not reach onPostExecute.
                    resultOfProgress=true;
                    return true;
                } else {
                    Log.d(" --- ", "loading ad from server failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including a failed decode, falls through to false.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            // After the full countdown the exit button appears, so even a non-cancellable ad can
            // now be left.
            if (isDone) {
                exitButton.setVisibility(View.VISIBLE);
            }else{
                // After a failure the static flag stays true for later ads unless init sets it
                // again. The user goes on to the screen the ad was shown before.
                isCancellable=true;
                startActivity(intent);
                finish();
            }
        }
    }

}
