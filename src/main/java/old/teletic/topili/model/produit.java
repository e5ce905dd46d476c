/*
 * Describes one product with an identifier, a name, an amount, an operator text, a category, a
 * distributor identifier and a top-up formula, plus a public display flag. Three constructors fill
 * different subsets of the fields, and the fields they skip stay null. Callers then read and
 * change each value through its getter and setter.
 */
package old.teletic.topili.model;

public class produit {

            Integer  ID_PRODUIT ;
            String   NAME_PRODUIT ;
            Integer MONTANT;
            String    OPERATEUR ;
        /**
         * Set to true on every new instance by this initializer, and none of the constructors
         * change it; it is public, so callers set it directly.
         */
        public boolean shown=true;
            String CATEGORIE ;
            Integer   ID_DISTRIBUTEUR ;
            String FORMULE_DE_RECHARGE ;

/**
 * Leaves every boxed field null, so callers must use the setters before unboxing any of them.
 */
public produit(){

}
    /**
     * The int arguments are autoboxed. The distributor id and the top-up formula stay null in this
     * form.
     */
    public produit(int id,String name,int mont,String ope,String categorie){

        this.ID_PRODUIT=id;
        this.NAME_PRODUIT=name;
        this.MONTANT=mont;
        this.OPERATEUR=ope;
        this.CATEGORIE=categorie;

    }

    /**
     * The category comes last here, after the formula, which does not match the order of the field
     * declarations; swapping two String arguments would still compile.
     */
    public produit(Integer ID_PRODUIT, String NAME_PRODUIT, Integer MONTANT, String OPERATEUR, Integer ID_DISTRIBUTEUR, String FORMULE_DE_RECHARGE,String categorie) {
        this.ID_PRODUIT = ID_PRODUIT;
        this.NAME_PRODUIT = NAME_PRODUIT;
        this.MONTANT = MONTANT;
        this.OPERATEUR = OPERATEUR;
        this.ID_DISTRIBUTEUR = ID_DISTRIBUTEUR;
        this.FORMULE_DE_RECHARGE = FORMULE_DE_RECHARGE;
        this.CATEGORIE=categorie;
    }


    public Integer getID_PRODUIT() {
        return ID_PRODUIT;
    }

    public void setID_PRODUIT(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    /**
     * The accessor names say CATEGORIE_PRODUIT, but they read and write the CATEGORIE field.
     */
    public String getCATEGORIE_PRODUIT() {
        return CATEGORIE;
    }

    public void setCATEGORIE_PRODUIT(String categorie) {
        this.CATEGORIE = categorie;
    }

    public String getNAME_PRODUIT() {
        return NAME_PRODUIT;
    }

    public void setNAME_PRODUIT(String NAME_PRODUIT) {
        this.NAME_PRODUIT = NAME_PRODUIT;
    }

    public Integer getMONTANT() {
        return MONTANT;
    }

    public void setMONTANT(Integer MONTANT) {
        this.MONTANT = MONTANT;
    }

    public String getOPERATEUR() {
        return OPERATEUR;
    }

    public void setOPERATEUR(String OPERATEUR) {
        this.OPERATEUR = OPERATEUR;
    }

    public Integer getID_DISTRIBUTEUR() {
        return ID_DISTRIBUTEUR;
    }

    public void setID_DISTRIBUTEUR(Integer ID_DISTRIBUTEUR) {
        this.ID_DISTRIBUTEUR = ID_DISTRIBUTEUR;
    }

    public String getFORMULE_DE_RECHARGE() {
        return FORMULE_DE_RECHARGE;
    }

    public void setFORMULE_DE_RECHARGE(String FORMULE_DE_RECHARGE) {
        this.FORMULE_DE_RECHARGE = FORMULE_DE_RECHARGE;
    }
}
