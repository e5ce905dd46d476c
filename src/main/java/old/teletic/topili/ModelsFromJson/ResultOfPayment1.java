/*
 * Plain holder for two strings, a request id and a term URL, set either through the two-argument
 * constructor or through the setters; the empty constructor leaves both null.
 */
package old.teletic.topili.ModelsFromJson;

public class ResultOfPayment1 {
    private String idRequest;
    private String termUrl;

    public ResultOfPayment1(String idRequest, String termUrl) {
        this.idRequest = idRequest;
        this.termUrl = termUrl;
    }

    public ResultOfPayment1() {
    }

    public String getIdRequest() {
        return idRequest;
    }

    public void setIdRequest(String idRequest) {
        this.idRequest = idRequest;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }
}
