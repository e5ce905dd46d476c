package old.teletic.topili.ads;

/**
 * A cached ad: its image and its view and click counts not yet reported to the server. Per-activity
 * counts are in AdStatistics.
 */
public class AD {
    private long idAd;
    private byte[] content;
    private int views;
    private int clicks;

    public AD(long idAd, byte[] content, int views, int clicks) {
        this.idAd = idAd;
        this.content = content;
        this.views = views;
        this.clicks = clicks;
    }

    /**
     * Leaves the content null and both counts at zero.
     */
    public AD() {
    }

    public long getIdAd() {
        return idAd;
    }

    public void setIdAd(long id) {
        this.idAd = id;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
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
