package old.teletic.topili.model;

/**
 * A cached logo image. The owner is the name plus a suffix, "_dist" for a distributor or "_op" for
 * an operator.
 */
public class Logo {

        int idLogo;
        String owner;
        byte[] image;

    public Logo() {
    }

    public int getIdLogo() {
        return idLogo;
    }

    public void setIdLogo(int idLogo) {
        this.idLogo = idLogo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
