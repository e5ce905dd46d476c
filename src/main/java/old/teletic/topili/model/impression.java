package old.teletic.topili.model;

/**
 * A printing run of vouchers: how many, of which product, from which voucher id to which.
 */
public class impression {

        int ID_IMPRESSION;
        int NB_VOUCHER;
        int NB_VOUCHER_INIT;
        int ID_PRODUIT;
        String DATE_IMP;
        int ID_VOUCHER_DEBUT;
        int ID_VOUCHER_FIN;
        int STATUT_IMP;

    /**
     * The initial voucher count comes last, although it is the table's third column.
     */
    public impression(int ID_IMPRESSION, int NB_VOUCHER, int ID_PRODUIT, String DATE_IMP, int ID_VOUCHER_DEBUT, int ID_VOUCHER_FIN, int STATUT_IMP, int NB_VOUCHER_INIT) {
        this.ID_IMPRESSION = ID_IMPRESSION;
        this.NB_VOUCHER = NB_VOUCHER;
        this.ID_PRODUIT = ID_PRODUIT;
        this.DATE_IMP = DATE_IMP;
        this.ID_VOUCHER_DEBUT = ID_VOUCHER_DEBUT;
        this.ID_VOUCHER_FIN = ID_VOUCHER_FIN;
        this.STATUT_IMP = STATUT_IMP;
        this.NB_VOUCHER_INIT = NB_VOUCHER_INIT;
    }

    public int getNB_VOUCHER() {
        return NB_VOUCHER;
    }

    public int getNB_VOUCHER_INIT() {
        return NB_VOUCHER_INIT;
    }

    public int getID_produit() {
        return ID_PRODUIT;
    }

    public String getDATE_IMP() {
        return DATE_IMP;
    }

    public int getID_VOUCHER_DEBUT() {
        return ID_VOUCHER_DEBUT;
    }

    public int getID_VOUCHER_FIN() {
        return ID_VOUCHER_FIN;
    }

    public int getSTATUT_IMP() {
        return STATUT_IMP;
    }
}
