package old.teletic.topili.ads;

/**
 * View and click counters for one ad in one activity. DatabaseHelper reads them by ad id and
 * activity name.
 */
public class AdStatistics {
    private long    idAd;
    private String activity;
    /** number of times the ad has been viewed in this activity */
    private int views;
    /** number of times the ad has been clicked in this activity */
    private int clicks;

    public AdStatistics(long idAd, String activity, int views, int clicks) {
        this.idAd = idAd;
        this.activity = activity;
        this.views = views;
        this.clicks = clicks;
    }

    /**
     * Leaves both counts at zero and the activity null.
     */
    public AdStatistics() {
    }

    public long getIdAd() {
        return idAd;
    }

    public void setIdAd(long id) {
        this.idAd = id;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }
}
