/*
 * Pairs a product name with a quantity, both kept as strings, so the quantity is not checked as a
 * number.
 */
package old.teletic.topili.model;

public class stock_online_item {

    String Nom_produit ;
    String Quantite;

    /**
     * Leaves both values null until the setters are called.
     */
    public stock_online_item() {

    }

    public stock_online_item(String nom_produit, String quantite) {
        Nom_produit = nom_produit;
        Quantite = quantite;
    }

    public String getNom_produit() {
        return Nom_produit;
    }

    public void setNom_produit(String nom_produit) {
        Nom_produit = nom_produit;
    }

    public String getQuantite() {
        return Quantite;
    }

    public void setQuantite(String quantite) {
        Quantite = quantite;
    }
}
