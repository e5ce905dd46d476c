/*
 * Reports ad data to the server in the background, choosing the path by whether a request was
 * given, and returns null whatever the outcome.
 */
package old.teletic.topili.ads;

import android.app.Activity;
import android.os.AsyncTask;

import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;

public class ReportAdsTask extends AsyncTask<Void, Void, Boolean> {

    Activity activity;
    AdRequest adRequest;

    public ReportAdsTask(Activity activity, AdRequest adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        if(adRequest==null) {
            AdInteractionWithServer.reportAdToServer(activity);
        }else{
            DatabaseHelper databaseHelper = new DatabaseHelper(activity);
            AD ad = databaseHelper.getAD(GlobalVariables.currentAD.getIdPub());
            // When the report fails, the click is kept locally by raising the stored ad's click
            // count. The report itself uses the request's current activity.
            if(!AdInteractionWithServer.reportAdToServer(activity,new AD[]{ad},adRequest.getCurrentActivity())){
                ad.setClicks(ad.getClicks()+1);
                databaseHelper.updateAD(ad);
            }
            databaseHelper.close();
        }
        return null;
    }
}
