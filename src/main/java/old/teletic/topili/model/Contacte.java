package old.teletic.topili.model;

/**
 * A stored contact with up to three phones. Phones are stored in two-digit groups, and "0" stands
 * for an empty phone.
 */
public class Contacte {

        int idContacte;
        String contacteName;
        String phone1;
        String phone2;
        String phone3;

    public Contacte(int idContacte, String contacteName, String phone1, String phone2, String phone3) {
        this.idContacte = idContacte;
        this.contacteName = contacteName;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
    }

    public int getIdContacte() {
        return idContacte;
    }

    public String getContacteName() {
        return contacteName;
    }

    public String getphone1() {
        return phone1;
    }

    public String getphone2() {
        return phone2;
    }

    public String getphone3() {
        return phone3;
    }
}
