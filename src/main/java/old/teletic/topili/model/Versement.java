package old.teletic.topili.model;

/**
 * A deposit awaiting validation by the server. Status is "NOT_OK" until confirmed, then "OK".
 */
public class Versement {

        int idVersement;
        String id_trans_versement;
        /**
         * Amount and date are kept as the stored text.
         */
        String amount;
        String date;
        String status;

    public Versement(int idVersement, String id_trans_versement, String amount, String date, String status) {
        this.idVersement = idVersement;
        this.id_trans_versement = id_trans_versement;
        this.amount = amount;
        this.date = date;
        this.status = status;
    }

    public int getIdVersement() {
        return idVersement;
    }

    public String getId_trans_versement() {
        return id_trans_versement;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
