/*
 * Links a stock record id to a product id and an amount. All three are boxed Integers set together
 * by the only constructor.
 */
package old.teletic.topili.model;

public class stock_tpe {
        Integer ID_STOCK_TPE;
        Integer ID_PRODUIT;
        /**
         * Because this field can be null, unboxing it for arithmetic throws NullPointerException.
         */
        Integer STOCK_AMOUNT  ;

    public stock_tpe(Integer ID_STOCK_TPE, Integer ID_PRODUIT, Integer STOCK_AMOUNT) {
        this.ID_STOCK_TPE = ID_STOCK_TPE;
        this.ID_PRODUIT = ID_PRODUIT;
        this.STOCK_AMOUNT = STOCK_AMOUNT;
    }

    public Integer getID_STOCK_TPE() {
        return ID_STOCK_TPE;
    }

    public Integer getID_PRODUIT() {
        return ID_PRODUIT;
    }

    public Integer getSTOCK_AMOUNT() {
        return STOCK_AMOUNT;
    }

    public void setID_STOCK_TPE(Integer ID_STOCK_TPE) {
        this.ID_STOCK_TPE = ID_STOCK_TPE;
    }

    public void setID_PRODUIT(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public void setSTOCK_AMOUNT(Integer STOCK_AMOUNT) {
        this.STOCK_AMOUNT = STOCK_AMOUNT;
    }
}
