/*
 * Holds one order row: product id, quantity, date as text, status and NBR_BLOCK. It is filled
 * either by the full constructor or field by field through the setters.
 */
package old.teletic.topili.model;

/**
 * A voucher order of the terminal. STATUT_CMD is 0 while the order is unfinished and 1 once done.
 */
public class command_tpe {

        int ID_COMMAND_TPE;
        int ID_PRODUIT;
        int QUANTITE;
        /**
         * The date is kept as text and is not parsed.
         */
        String DATE_CMD;
        int STATUT_CMD;
        int NBR_BLOCK;

    /**
     * Every field stays 0 or null until the setters fill it in.
     */
    public command_tpe() {
    }

    /**
     * Five of the six arguments are ints, so a misplaced one still compiles; keep the field order.
     */
    public command_tpe(int ID_COMMAND_TPE, int ID_PRODUIT, int QUANTITE, String DATE_CMD, int STATUT_CMD, int NBR_BLOCK) {
        this.ID_COMMAND_TPE = ID_COMMAND_TPE;
        this.ID_PRODUIT = ID_PRODUIT;
        this.QUANTITE = QUANTITE;
        this.DATE_CMD = DATE_CMD;
        this.STATUT_CMD = STATUT_CMD;
        this.NBR_BLOCK = NBR_BLOCK;
    }

    public int getID_COMMAND_TPE() {
        return ID_COMMAND_TPE;
    }

    public void setID_COMMAND_TPE(int ID_COMMAND_TPE) {
        this.ID_COMMAND_TPE = ID_COMMAND_TPE;
    }

    /**
     * The accessors for ID_PRODUIT are spelled getID_produit and setID_produit, unlike the field.
     */
    public int getID_produit() {
        return ID_PRODUIT;
    }

    public void setID_produit(int ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public int getQUANTITE() {
        return QUANTITE;
    }

    public void setQUANTITE(int QUANTITE) {
        this.QUANTITE = QUANTITE;
    }

    public String getDATE_CMD() {
        return DATE_CMD;
    }

    public void setDATE_CMD(String DATE_CMD) {
        this.DATE_CMD = DATE_CMD;
    }

    public int getSTATUT_CMD() {
        return STATUT_CMD;
    }

    /**
     * Values other than 0 and 1 are not rejected here.
     */
    public void setSTATUT_CMD(int STATUT_CMD) {
        this.STATUT_CMD = STATUT_CMD;
    }

    public int getNBR_BLOCK() {
        return NBR_BLOCK;
    }

    public void setNBR_BLOCK(int NBR_BLOCK) {
        this.NBR_BLOCK = NBR_BLOCK;
    }
}
