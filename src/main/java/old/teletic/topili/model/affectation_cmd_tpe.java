/*
 * Holds three ids set once by the constructor: the link's own id, the order's id and the product's
 * id. There are no setters.
 */
package old.teletic.topili.model;

/**
 * Links a terminal order to a product.
 */
public class affectation_cmd_tpe {

        int ID_AFFECT;
        int ID_COMMAND_TPE;
        int ID_PRODUIT;

    public affectation_cmd_tpe(int ID_AFFECT, int ID_COMMAND_TPE, int ID_PRODUIT) {
        this.ID_AFFECT = ID_AFFECT;
        this.ID_COMMAND_TPE = ID_COMMAND_TPE;
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public int getID_AFFECT() {
        return ID_AFFECT;
    }

    public int getID_COMMAND_TPE() {
        return ID_COMMAND_TPE;
    }

    public int getID_PRODUIT() {
        return ID_PRODUIT;
    }
}
