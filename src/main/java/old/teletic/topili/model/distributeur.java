/*
 * Holds one distributor's id, name and message, set once by the constructor and read back only
 * through the getters; the fields are package-visible, so code in this package can still change
 * them.
 */
package old.teletic.topili.model;

/**
 * A voucher distributor and the message printed for it.
 */
public class distributeur {

        int ID_DISTRIBUTEUR;
        String NOM_DISTRIBUTEUR;
        String MESSAGE;

    public distributeur(int ID_DISTRIBUTEUR, String NOM_DISTRIBUTEUR, String MESSAGE) {
        this.ID_DISTRIBUTEUR = ID_DISTRIBUTEUR;
        this.NOM_DISTRIBUTEUR = NOM_DISTRIBUTEUR;
        this.MESSAGE = MESSAGE;
    }

    public int getID_DISTRIBUTEUR() {
        return ID_DISTRIBUTEUR;
    }

    public String getNOM_DISTRIBUTEUR() {
        return NOM_DISTRIBUTEUR;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }
}
