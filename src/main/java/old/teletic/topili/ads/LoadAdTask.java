/*
 * Fetches one ad per run, shows it, and then starts the next run itself, forming an endless chain.
 * In the background it waits until ads are enabled and asks the server for an ad. It takes the
 * image from the local database or downloads and stores it, updates view statistics, and sleeps
 * before returning. On the UI thread it draws the image, attaches a click handler that opens the
 * link and counts the click, and starts a new task. The activity, view, result and wait fields are
 * static, so each new task overwrites the values the chain reads.
 */
package old.teletic.topili.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.Printer.ConvertUtil;

public class LoadAdTask extends AsyncTask {
    private static AdResponse result;
    private static Activity   activity;
    private static ImageView  adImageView;
    public static  AdRequest  adRequest;
    /**
     * Id of the last ad received. A repeat of that id, once the ad is stored, skips the download
     * and the view count. 0 means no ad has been received yet.
     */
    public static  long       previousAd    = 0;
    /**
     * Delay in milliseconds before a freshly fetched ad is shown. The chain sets it to the
     * previous ad's ttl times 1000, or to 10000 after an empty result.
     */
    public static  int        waitBeforeTask;

    String  targetActivity;
    /**
     * One-element array shared by every task in the chain, so changes to the index persist across
     * runs. It is passed to getAD, compared with the length of adsToShow, and set to -1 after a
     * failed download or an interrupted wait.
     */
    int[]   currentIndex;

    public LoadAdTask(Activity activity, ImageView adImageView, int waitBeforeTask, String targetActivity, int[] currentIndex) {
        this.activity = activity;
        this.adImageView = adImageView;
        this.waitBeforeTask = waitBeforeTask;
        this.targetActivity = targetActivity;
        this.currentIndex = currentIndex;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Blocks until showADs is set. The flag is rechecked only after each 1,000,000 ms sleep,
        // so enabling ads can take about 16 minutes to be noticed.
        while (!GlobalVariables.showADs) {
            try {
                Thread.sleep(1000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            String accessToken = GlobalVariables.sessionJson.getAccessToken();

//            type Publicity  : Carousel/Banner
            String typePub = GlobalVariables.currentActivity.equals("MAIN") ? "Carousel" : "Banner";

            // The ad type is Carousel only while currentActivity equals MAIN, and Banner
            // otherwise. The request is kept in the public static adRequest.
            adRequest = new AdRequest(activity,"", typePub, this.targetActivity, accessToken, 1, "");
            result = AdInteractionWithServer.getAD(adRequest,this.currentIndex, 0);
            if (result != null) {
                DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                // A repeat of the last id reuses the stored bytes and waits only 1 s, with no
                // download and no view count. Both conditions are needed, because an ad whose
                // nature was not Photo is never stored even though previousAd is updated.
                if(LoadAdTask.previousAd==result.getIdPub() && databaseHelper.getAD(result.getIdPub()) != null){
                    Log.d("same ad",""+LoadAdTask.previousAd);
                    AD ad = databaseHelper.getAD(result.getIdPub());
                    result.setContent(ad.getContent());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {

				/* updating previous ad  for comparison*/
                    LoadAdTask.previousAd = result.getIdPub();

                    try {
                        Log.d("getNaturePub",result.getNaturePub());
                        AD ad = databaseHelper.getAD(result.getIdPub());
                        if (ad == null) {
                            Log.d("ad","null");
                            /* downloading ad if not existing */
                            if (result.getNaturePub().equals("Photo")) {
                                Log.d("downloading", "ad: " + result.getIdPub());

                                URL url = new URL(result.getLienContent());
                                Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());

                                Log.d("downloading done", "ad: " + result.getLienContent());

                                byte[] array_bmp = ConvertUtil.convertBitmapToBytesArray(bmp);
                                result.setContent(array_bmp);
                                // Storing the bytes lets a later showing of this id skip the
                                // download. Ads of any nature other than Photo are never stored
                                // and keep null content, so onPostExecute only schedules the next
                                // task.
                                databaseHelper.insertAD(result.getIdPub(), array_bmp, 1,0);
                            }
                        } else {
                            /* the ad already exists: increase #views in statistics table  */
                            Log.d("ad exists", "ad: " + result.getIdPub()+", views: "+ad.getViews());
                            result.setContent(ad.getContent());
                            // A view is counted for a stored ad only while currentIndex[0] differs
                            // from the number of adsToShow. The first count creates the row with 1
                            // view and 0 clicks.
                            if(GlobalVariables.adsToShow.length!=currentIndex[0]){
                                AdStatistics adStatistics = databaseHelper.getAdStatistic(result.getIdPub(),GlobalVariables.currentActivity);
                                if(adStatistics!=null){
                                    adStatistics.setViews(adStatistics.getViews()+1);
                                }else{
                                    adStatistics = new AdStatistics(result.getIdPub(),GlobalVariables.currentActivity,1,0);
                                }
                                databaseHelper.insertAdStatistic(adStatistics);
                            }
                        }
                        Log.d("waiting for ", LoadAdTask.waitBeforeTask+" seconds");
                        long startTime = System.currentTimeMillis();
                        // The delay runs here in the background, so the new ad appears only after
                        // it ends. For example, a previous ttl of 15 gives 15000 ms.
                        Thread.sleep(LoadAdTask.waitBeforeTask);
                        Log.d("Thread slept for ", ((System.currentTimeMillis() - startTime) / 1000) + " seconds");

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        currentIndex[0]=-1;
                    } catch (MalformedURLException e) {
                        currentIndex[0]=-1;
                        e.printStackTrace();
                    } catch (IOException e) {
                        currentIndex[0]=-1;
                        e.printStackTrace();
                    }
                }
                databaseHelper.close();
            } else {
                try {
                    // No ad was returned. Wait 30 s, after which onPostExecute restarts the chain
                    // with a 10000 ms delay.
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        Log.d("loading ad", "");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        // Content is null when nothing came back or the ad was not a photo. Both branches still
        // start a replacement task, so the rotation keeps going.
        if (result != null && result.getContent() != null) {
            if(result.getNaturePub().equals("Photo")) {
                try {
                    // The click handler reads currentAD at click time, not the result captured
                    // here, so it acts on whichever ad currentAD holds when tapped.
                    GlobalVariables.currentAD = this.result;
                    Log.d("showing ad", result.getLink2go());
                    Bitmap bmpAd = BitmapFactory.decodeByteArray(result.getContent(), 0, result.getContent().length);
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bmpAd);
                    this.adImageView.setImageDrawable(drawable);
                    this.adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("showing", "browser");
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(GlobalVariables.currentAD.getLink2go().startsWith("http") ? GlobalVariables.currentAD.getLink2go() : "http://" + GlobalVariables.currentAD.getLink2go()));
                            activity.startActivity(browserIntent);
                            DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                            AdStatistics adStatistics = databaseHelper.getAdStatistic(GlobalVariables.currentAD.getIdPub(), GlobalVariables.currentActivity);
                            if (adStatistics != null) {
                                adStatistics.setClicks(adStatistics.getClicks() + 1);
                            } else {
                                // A first click creates the row with 1 view and 1 click.
                                adStatistics = new AdStatistics(GlobalVariables.currentAD.getIdPub(), GlobalVariables.currentActivity, 1, 1);
                            }
                            databaseHelper.insertAdStatistic(adStatistics);
                            databaseHelper.close();
                            // A null request sends ReportAdsTask down its one-argument
                            // reportAdToServer path.
                            new ReportAdsTask(activity, null).execute();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.cancel(true);
            // The next task waits ttl seconds, converted to milliseconds, before its fetched ad is
            // shown.
            GlobalVariables.loadAdTask = new LoadAdTask(activity,adImageView,result.getTtl()*1000,this.targetActivity,this.currentIndex);
            GlobalVariables.loadAdTask.execute();
        } else {
            Log.d("showing ad"," null");
            this.cancel(true);
            GlobalVariables.loadAdTask = new LoadAdTask(activity,adImageView,10000,this.targetActivity,this.currentIndex);
            GlobalVariables.loadAdTask.execute();
        }

        Log.d("AD task","ended");

    }
}
