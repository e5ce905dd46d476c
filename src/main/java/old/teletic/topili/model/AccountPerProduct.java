/*
 * Holds one product account as read from storage: its id, name, balance, commission and the id of
 * its parent. The constructor sets every value once, in field order, and there are no setters, so
 * the values are only read afterwards.
 */
package old.teletic.topili.model;

/**
 * Balance and commission of one product account. Row 0, "GLOBAL_ACCOUNT", holds the vendor's
 * totals; ID_PARENT links a product account to its parent product.
 */
public class AccountPerProduct {

        int ID_ACCOUNT_PER_PRODUCT;
        String NOM_ACCOUNT_PER_PRODUCT;
        /**
         * Balance and commission are doubles, so sums of them carry floating-point rounding.
         */
        double AMOUNT_ACCOUNT_PER_PRODUCT;
        double COMMISSION_ACCOUNT_PER_PRODUCT;
        int ID_PARENT_ACCOUNT_PER_PRODUCT;

    public AccountPerProduct(int ID_ACCOUNT_PER_PRODUCT, String NOM_ACCOUNT_PER_PRODUCT, double AMOUNT_ACCOUNT_PER_PRODUCT, double COMMISSION_ACCOUNT_PER_PRODUCT, int ID_PARENT_ACCOUNT_PER_PRODUCT) {
        this.ID_ACCOUNT_PER_PRODUCT = ID_ACCOUNT_PER_PRODUCT;
        this.NOM_ACCOUNT_PER_PRODUCT = NOM_ACCOUNT_PER_PRODUCT;
        this.AMOUNT_ACCOUNT_PER_PRODUCT = AMOUNT_ACCOUNT_PER_PRODUCT;
        this.COMMISSION_ACCOUNT_PER_PRODUCT = COMMISSION_ACCOUNT_PER_PRODUCT;
        this.ID_PARENT_ACCOUNT_PER_PRODUCT = ID_PARENT_ACCOUNT_PER_PRODUCT;
    }

    public int getID_ACCOUNT_PER_PRODUCT() {
        return ID_ACCOUNT_PER_PRODUCT;
    }

    public String getNOM_ACCOUNT_PER_PRODUCT() {
        return NOM_ACCOUNT_PER_PRODUCT;
    }

    public double getAMOUNT_ACCOUNT_PER_PRODUCT() {
        return AMOUNT_ACCOUNT_PER_PRODUCT;
    }

    public double getCOMMISSION_ACCOUNT_PER_PRODUCT() {
        return COMMISSION_ACCOUNT_PER_PRODUCT;
    }

    public int getID_PARENT_ACCOUNT_PER_PRODUCT() {
        return ID_PARENT_ACCOUNT_PER_PRODUCT;
    }
}
