package old.teletic.topili.model;

/**
 * A printing run waiting to be reported to the server; the status is 'Not_ok' until it is.
 */
public class impression_telecollecte {

        int ID_IMP_TELE;
        int ID_IMPRESSION;
        String STATUT_IMP;

    public impression_telecollecte(int ID_IMP_TELE, int ID_IMPRESSION, String STATUT_IMP) {
        this.ID_IMP_TELE = ID_IMP_TELE;
        this.ID_IMPRESSION = ID_IMPRESSION;
        this.STATUT_IMP = STATUT_IMP;
    }

    public int getID_IMP_TELE() {
        return ID_IMP_TELE;
    }

    public int getID_IMPRESSION() {
        return ID_IMPRESSION;
    }

    public String getSTATUT_IMP() {
        return STATUT_IMP;
    }
}
