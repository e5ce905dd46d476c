/*
 * Runs an AsyncTask that fetches a full-screen ad before opening the next screen, racing it
 * against a 3000 ms timer on its own looper thread. The server call is given 4 seconds, so a slow
 * response loses the race. If the task finishes first, onPostExecute opens InterstitialAdActivity
 * with the ad, or the target intent when ads are off or loading failed; if the timer fires first,
 * it cancels the task and opens the target intent. The static hasActivityStarted flag, reset in
 * onPreExecute and checked and set under the class lock, lets only one of them start an activity.
 * inProgress is true from onPreExecute until either path finishes.
 */
package old.teletic.topili.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.InterstitialAdActivity;

public class AdProgressTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Milliseconds, as postDelayed expects.
     */
    private static final int HTTP_REQUEST_TIMEOUT = 3000;
    AdResponse response;
    Activity  context;
    String targetActivity;
    Intent intent;
    public static   boolean hasActivityStarted;
    public static   boolean inProgress;
    Thread timeout;

    int[] currentIndex;

    public AdProgressTask(Activity context, String targetActivity, Intent intent, int[] currentIndex) {
        this.context = context;
        this.targetActivity = targetActivity;
        this.intent = intent;
        this.currentIndex = currentIndex;
    }

    private void createTimeoutListener() {
        timeout = new Thread() {
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                // The handler is bound to this thread's looper, so the timer runnable and its
                // startActivity call run on the timer thread, not the UI thread.
                final Handler timerHandler = new Handler();
                Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (AdProgressTask.this.getStatus() != Status.FINISHED)
                            AdProgressTask.this.cancel(true);
                        timerHandler.removeCallbacks(this);
                        Log.d("___looper", "time out reached");
                        // hasActivityStarted decides whether this callback or onPostExecute opens
                        // the next screen. After cancel, onPostExecute is not called, so this
                        // branch opens intent on timeout. Both check and set the flag under the
                        // class lock, so only one of them opens a screen.
                        synchronized (AdProgressTask.class) {
                            if (!hasActivityStarted) {

                                Log.d(" ____ ", "starting activity (onTimeOutReached)");
                                context.startActivity(intent);
                                hasActivityStarted = true;
                                inProgress = false;
                            }
                        }
                        AdProgressTask.this.cancel(true);
                        // Quitting the looper ends Looper.loop below, so the timer thread exits
                        // after firing once.
                        Looper.myLooper().quit();
                    }
                };
                timerHandler.postDelayed(timerRunnable, HTTP_REQUEST_TIMEOUT);//Time in Milisecond
                Looper.loop();  //Loop in the message queue
            }
        };

        timeout.start();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("___looper", "trying to start, inProgress = " + inProgress);
        inProgress = true;
        hasActivityStarted = false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The timer starts from the background thread before the request, so its 3000 ms
            // covers the whole download.
            createTimeoutListener();
            Log.d("_________", "getting full screen ad started");
            String authToken = GlobalVariables.sessionJson.getAccessToken();
            AdRequest adRequest = new AdRequest(context, "", "Full_Screen", targetActivity, authToken, 1, "");
            Log.d("_________", "getting full screen ad started 222");
            // -1 makes getAD download a fresh ad list and return its first entry.
            currentIndex[0] = -1;
            response = AdInteractionWithServer.getAD(adRequest, currentIndex, 4);
            if (response == null) {

                Log.d(" --- ", "loading ad from server failed, ");

                return false;
            } else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        inProgress = false;

        // Uses the same lock and flag as the timeout callback; if the timer already opened the
        // target screen, nothing is started here.
        synchronized (AdProgressTask.class) {
            if (!hasActivityStarted) {
                hasActivityStarted = true;
                if (result) {
                    if (GlobalVariables.showADs) {
                        // Hands the ad and the target intent to the interstitial screen before
                        // launching it.
                        InterstitialAdActivity.init(10, false, targetActivity, response, intent);
                        Intent i_full_ad = new Intent(context, InterstitialAdActivity.class);
                        context.startActivity(i_full_ad);
                    } else context.startActivity(intent);
                } else {
                    Log.d(" ____ ", "starting activity (onPostExecute)");
                    context.startActivity(intent);
                }
            }
        }
    }

}
