/*
 * Describes one voucher: its own id, the ids of the terminal order, the print job and the product,
 * and the expiry date, serial number, recharge code and print date as strings. Getters come before
 * setters, and none of them check or convert values.
 */
package old.teletic.topili.model;

public class voucher {
        Integer ID_VOUCHER;
        Integer ID_COMMANDE_TPE;
        Integer ID_IMPRESSION;
        Integer ID_PRODUIT;
        /**
         * Kept as text and not parsed, so comparing expiry dates here would be string comparison.
         */
        String DATE_DEXPIRATION;
        String NUMERO_DE_SERIE;
        String CODE_DE_RECHARGE;
        String DATE_IMPRESSION_V;

    /**
     * Leaves all eight fields null, so they must be set one by one.
     */
    public voucher() {

    }
    /**
     * The argument order (id, recharge code, serial number, expiry date, product id, print id,
     * order id, print date) differs from the field order. Several neighbouring arguments share a
     * type, so swapping them still compiles.
     */
    public voucher(Integer ID_VOUCHER, String CODE_DE_RECHARGE, String NUMERO_DE_SERIE, String DATE_DEXPIRATION, Integer ID_PRODUIT, Integer ID_IMPRESSION, Integer ID_COMMANDE_TPE, String DATE_IMPRESSION_V) {
        this.ID_VOUCHER = ID_VOUCHER;
        this.ID_COMMANDE_TPE = ID_COMMANDE_TPE;
        this.ID_IMPRESSION = ID_IMPRESSION;
        this.ID_PRODUIT = ID_PRODUIT;
        this.DATE_DEXPIRATION = DATE_DEXPIRATION;
        this.NUMERO_DE_SERIE = NUMERO_DE_SERIE;
        this.CODE_DE_RECHARGE = CODE_DE_RECHARGE;
        this.DATE_IMPRESSION_V = DATE_IMPRESSION_V;
    }

    public Integer getID_VOUCHER() {
        return ID_VOUCHER;
    }

    public String getCODE_DE_RECHARGE() {
        return CODE_DE_RECHARGE;
    }

    public String getNUMERO_DE_SERIE() {
        return NUMERO_DE_SERIE;
    }

    public String getDATE_DEXPIRATION() {
        return DATE_DEXPIRATION;
    }

    public Integer getID_COMMANDE_TPE() {
        return ID_COMMANDE_TPE;
    }

    public String getDATE_IMPRESSION_V() {
        return DATE_IMPRESSION_V;
    }

    public Integer getID_PRODUIT() {
        return ID_PRODUIT;
    }

    public Integer getID_IMPRESSION() {
        return ID_IMPRESSION;
    }

    public void setID_VOUCHER(Integer ID_VOUCHER) {
        this.ID_VOUCHER = ID_VOUCHER;
    }

    public void setCODE_DE_RECHARGE(String CODE_DE_RECHARGE) {
        this.CODE_DE_RECHARGE = CODE_DE_RECHARGE;
    }

    public void setNUMERO_DE_SERIE(String NUMERO_DE_SERIE) {
        this.NUMERO_DE_SERIE = NUMERO_DE_SERIE;
    }

    public void setDATE_DEXPIRATION(String DATE_DEXPIRATION) {
        this.DATE_DEXPIRATION = DATE_DEXPIRATION;
    }

    public void setID_COMMANDE_TPE(Integer ID_COMMANDE_TPE) {
        this.ID_COMMANDE_TPE = ID_COMMANDE_TPE;
    }

    public void setDATE_IMPRESSION_V(String DATE_IMPRESSION_V) {
        this.DATE_IMPRESSION_V = DATE_IMPRESSION_V;
    }

    public void setID_PRODUIT(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public void setID_IMPRESSION(Integer ID_IMPRESSION) {
        this.ID_IMPRESSION = ID_IMPRESSION;
    }
}
