/*
 * Holds the terminal's single configuration row. It has the ids of terminal, merchant and user,
 * two server addresses with ports, DNS entries, limits, version data, vendor name, last
 * connection, and balance and commission as text. The four-argument constructor sets only the
 * server addresses; the twenty-argument one fills every column and fixes ID_CONF at 1. DNS1, DNS2,
 * MAX_PRINT, MAX_TELECHARGE, PRE_TELEC, LAST_VERSION and MAX_STOCK have getters only, so outside
 * this package they change only through the full constructor.
 */
package old.teletic.topili.model;

public class configuration {

        int ID_CONF;
        int ID_TPE;
        int ID_COMMERCANT;
        /**
         * ID_USER is declared here but comes last in the constructor's arguments, after
         * CURRENT_COMMISSION. Its accessors are getIdUser and setIdUser.
         */
        int ID_USER;
        String DNS1;
        String DNS2;
        /**
         * Addresses and ports are plain text; nothing here checks their form.
         */
        String IP1;
        String IP2;
        String PORT1;
        String PORT2;
        int MAX_PRINT;
        int MAX_TELECHARGE;
        int PRE_TELEC;
        /**
         * The version is stored as text, but update_Configuration parses it as an int, so it must
         * hold digits.
         */
        String N_VERSION;
        int FIRST_USE;
        String LAST_VERSION;
        String NAME_VENDOR;
        String LAST_CONNECTE;
        int MAX_STOCK;
        /**
         * Balance and commission as text. Each has two accessor pairs (getCurrentSolde and
         * getCURRENT_SOLDE, and the same for commission) over the same field.
         */
        String CURRENT_SOLDE;
        String CURRENT_COMMISSION;

    /**
     * Server addresses only, for the first configuration; every int is 0 and every other text
     * null until set.
     */
    public configuration(String ip1, String ip2, String port1, String port2) {
        // ID_CONF stays 0 here, while the other constructor sets it to 1.
        this.IP1 = ip1;
        this.IP2 = ip2;
        this.PORT1 = port1;
        this.PORT2 = port2;
    }

    /**
     * Takes the table's columns 1 to 20, in table order, without the id.
     */
    public configuration(int ID_TPE, int ID_COMMERCANT, String DNS1, String DNS2, String IP1, String IP2, String PORT1, String PORT2, int MAX_PRINT, int MAX_TELECHARGE, int PRE_TELEC, String N_VERSION, int FIRST_USE, String LAST_VERSION, String NAME_VENDOR, String LAST_CONNECTE, int MAX_STOCK, String CURRENT_SOLDE, String CURRENT_COMMISSION, int ID_USER) {
        // The id is not among the arguments; row 1 is the only configuration, and update_Configuration filters on this id.
        this.ID_CONF = 1;
        this.ID_TPE = ID_TPE;
        this.ID_COMMERCANT = ID_COMMERCANT;
        this.DNS1 = DNS1;
        this.DNS2 = DNS2;
        this.IP1 = IP1;
        this.IP2 = IP2;
        this.PORT1 = PORT1;
        this.PORT2 = PORT2;
        // MAX_PRINT, MAX_TELECHARGE and PRE_TELEC are three ints in a row right after PORT2, so
        // swapping two of them still compiles.
        this.MAX_PRINT = MAX_PRINT;
        this.MAX_TELECHARGE = MAX_TELECHARGE;
        this.PRE_TELEC = PRE_TELEC;
        this.N_VERSION = N_VERSION;
        this.FIRST_USE = FIRST_USE;
        this.LAST_VERSION = LAST_VERSION;
        this.NAME_VENDOR = NAME_VENDOR;
        this.LAST_CONNECTE = LAST_CONNECTE;
        this.MAX_STOCK = MAX_STOCK;
        this.CURRENT_SOLDE = CURRENT_SOLDE;
        this.CURRENT_COMMISSION = CURRENT_COMMISSION;
        this.ID_USER = ID_USER;
    }

    public int getID_CONF() {
        return ID_CONF;
    }

    public void setID_CONF(int ID_CONF) {
        this.ID_CONF = ID_CONF;
    }

    public int getID_TPE() {
        return ID_TPE;
    }

    public void setID_TPE(int ID_TPE) {
        this.ID_TPE = ID_TPE;
    }

    public int getID_COMMERCANT() {
        return ID_COMMERCANT;
    }

    public void setID_COMMERCANT(int ID_COMMERCANT) {
        this.ID_COMMERCANT = ID_COMMERCANT;
    }

    public int getIdUser() {
        return ID_USER;
    }

    public void setIdUser(int idUser) {
        this.ID_USER = idUser;
    }

    public String getDNS1() {
        return DNS1;
    }

    public String getDNS2() {
        return DNS2;
    }

    /**
     * The getters of these upper-case fields use mixed-case names: getIp1 for IP1, getPort1 for
     * PORT1, and the same for the second pair.
     */
    public String getIp1() {
        return IP1;
    }

    public void setIp1(String ip1) {
        this.IP1 = ip1;
    }

    public String getIp2() {
        return IP2;
    }

    public void setIp2(String ip2) {
        this.IP2 = ip2;
    }

    public String getPort1() {
        return PORT1;
    }

    public void setPort1(String port1) {
        this.PORT1 = port1;
    }

    public String getPort2() {
        return PORT2;
    }

    public void setPort2(String port2) {
        this.PORT2 = port2;
    }

    public int getMax_print() {
        return MAX_PRINT;
    }

    public int getMax_telecharge() {
        return MAX_TELECHARGE;
    }

    public int getPre_telec() {
        return PRE_TELEC;
    }

    public String getN_VERSION() {
        return N_VERSION;
    }

    /**
     * Any text is accepted; nothing here checks that it holds digits.
     */
    public void setN_VERSION(String N_VERSION) {
        this.N_VERSION = N_VERSION;
    }

    public int getFirst_use() {
        return FIRST_USE;
    }

    public void setFirst_use(int first_use) {
        this.FIRST_USE = first_use;
    }

    public String getLast_version() {
        return LAST_VERSION;
    }

    public String getName_vendor() {
        return NAME_VENDOR;
    }

    public void setName_vendor(String name_vendor) {
        this.NAME_VENDOR = name_vendor;
    }

    public String getLast_connecte() {
        return LAST_CONNECTE;
    }

    public void setLast_connecte(String last_connecte) {
        this.LAST_CONNECTE = last_connecte;
    }

    public int getMax_stock() {
        return MAX_STOCK;
    }

    public String getCurrentSolde() {
        return CURRENT_SOLDE;
    }

    /**
     * Both setter names write CURRENT_SOLDE, so the last call wins, whichever name it uses.
     */
    public void setCurrentSolde(String currentSolde) {
        this.CURRENT_SOLDE = currentSolde;
    }

    public String getCURRENT_SOLDE() {
        return CURRENT_SOLDE;
    }

    public void setCURRENT_SOLDE(String CURRENT_SOLDE) {
        this.CURRENT_SOLDE = CURRENT_SOLDE;
    }

    public String getCurrentCommission() {
        return CURRENT_COMMISSION;
    }

    public void setCurrentCommission(String currentCommission) {
        this.CURRENT_COMMISSION = currentCommission;
    }

    public String getCURRENT_COMMISSION() {
        return CURRENT_COMMISSION;
    }

    public void setCURRENT_COMMISSION(String CURRENT_COMMISSION) {
        this.CURRENT_COMMISSION = CURRENT_COMMISSION;
    }

    // Logged by ServerConfigDialog when it creates and reloads the configuration.
    @Override
    public String toString() {
        // Lists every field in declaration order. Text fields print in quotes, and a null one as
        // 'null'; ints print bare. A configuration built with the four-argument constructor
        // therefore shows zeros and 'null' outside the addresses.
        return "configuration{" +
                "ID_CONF=" + ID_CONF +
                ", ID_TPE=" + ID_TPE +
                ", ID_COMMERCANT=" + ID_COMMERCANT +
                ", ID_USER=" + ID_USER +
                ", DNS1='" + DNS1 + '\'' +
                ", DNS2='" + DNS2 + '\'' +
                ", IP1='" + IP1 + '\'' +
                ", IP2='" + IP2 + '\'' +
                ", PORT1='" + PORT1 + '\'' +
                ", PORT2='" + PORT2 + '\'' +
                ", MAX_PRINT=" + MAX_PRINT +
                ", MAX_TELECHARGE=" + MAX_TELECHARGE +
                ", PRE_TELEC=" + PRE_TELEC +
                ", N_VERSION='" + N_VERSION + '\'' +
                ", FIRST_USE=" + FIRST_USE +
                ", LAST_VERSION='" + LAST_VERSION + '\'' +
                ", NAME_VENDOR='" + NAME_VENDOR + '\'' +
                ", LAST_CONNECTE='" + LAST_CONNECTE + '\'' +
                ", MAX_STOCK=" + MAX_STOCK +
                ", CURRENT_SOLDE='" + CURRENT_SOLDE + '\'' +
                ", CURRENT_COMMISSION='" + CURRENT_COMMISSION + '\'' +
                '}';
    }
}
