/*
 * Stores one configuration row with an id, an IP address text, a printer name and two extra text
 * values. The extra values are read and written through the methods named Var1 and Var2.
 */
package old.teletic.topili.model;

public class setting {

    int id;
    String ipadresse;
    String nameprinter;
    String extraInfo1;
    String extraInfo2;

    /**
     * Var2 maps to extraInfo2, and Var1 further down maps to extraInfo1; the method names and the
     * field names differ.
     */
    public String getVar2() {
        return extraInfo2;
    }

    public void setVar2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    /**
     * This is the only constructor, so every instance starts with all five values supplied by the
     * caller.
     */
    public setting(int id, String ipadresse, String nameprinter, String extraInfo1, String extraInfo2) {
        this.id = id;
        this.ipadresse = ipadresse;
        this.nameprinter = nameprinter;
        this.extraInfo1 = extraInfo1;
        this.extraInfo2 = extraInfo2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIpadresse() {
        return ipadresse;
    }

    public void setIpadresse(String ipadresse) {
        this.ipadresse = ipadresse;
    }

    public String getNameprinter() {
        return nameprinter;
    }

    public void setNameprinter(String nameprinter) {
        this.nameprinter = nameprinter;
    }

    public String getVar1() {
        return extraInfo1;
    }

    public void setVar1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }
}
