package old.teletic.topili.model;

/**
 * A stored operator name. The id is kept as given; only the name is ever read back.
 */
public class operateur {

        int ID_OPERATEUR;
        String NOM_OPERATEUR;

    public operateur(int ID_OPERATEUR, String NOM_OPERATEUR) {
        this.ID_OPERATEUR = ID_OPERATEUR;
        this.NOM_OPERATEUR = NOM_OPERATEUR;
    }

    public String getNOM_OPERATEUR() {
        return NOM_OPERATEUR;
    }
}
