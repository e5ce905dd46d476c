/*
 * Holds the parameters of one ad request: ad type, the screen it is for, an optional bearer token
 * and the Activity used for device hashing and network calls, plus app token, initiator and uri
 * values. AdInteractionWithServer reads the type, screen, token and Activity to build the request
 * URL and headers, and getAD logs the uri.
 */
package old.teletic.topili.ads;

import android.app.Activity;

public class AdRequest {
    private String  appToken;
    private String  adType;
    private String  currentActivity;
    /**
     * When null, no authorization header is added to the ad request.
     */
    private String  authToken;
    private String  uri;
    private int initiator;
    Activity activity;


    /**
     * Argument order matters because most parameters are strings: AdProgressTask passes "" for
     * appToken and uri and 1 for initiator.
     */
    public AdRequest(Activity activity, String appToken,
                     String adType, String currentActivity, String authToken, int initiator, String uri) {
        this.activity = activity;
        this.appToken = appToken;
        this.adType = adType;
        this.currentActivity = currentActivity;
        this.authToken = authToken;
        this.initiator = initiator;
        this.uri = uri;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getInitiator() {
        return initiator;
    }

    public void setInitiator(int initiator) {
        this.initiator = initiator;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
