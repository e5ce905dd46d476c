/*
 * Holds one user account: id, username, password, a type text, a code and an int confirmation
 * value. The values are stored and returned exactly as given.
 */
package old.teletic.topili.model;

public class user {
        /**
         * This initializer gives 0 to instances built with the no-argument constructor; the full
         * constructor then replaces it with its argument.
         */
        int CONFIRMATION_USR = 0 ;
        Integer ID_USER ;
        String USERNAME;
        String PASSWORD;
        String TYPE_USR;
        String CODE ;
public user(){

}
    /**
     * The argument order is CODE, then CONFIRMATION_USR, then TYPE_USR, which is not the order the
     * fields are assigned in.
     */
    public user(Integer ID_USER, String USERNAME, String PASSWORD, String CODE, int CONFIRMATION_USR , String TYPE_USR) {
        this.ID_USER = ID_USER;
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
        this.TYPE_USR = TYPE_USR;
        this.CONFIRMATION_USR = CONFIRMATION_USR;
        this.CODE = CODE ;
    }

    public int getCONFIRMATION_USR() {
        return CONFIRMATION_USR;
    }

    public void setCONFIRMATION_USR(int CONFIRMATION_USR) {
        this.CONFIRMATION_USR = CONFIRMATION_USR;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public Integer getID_USER() {
        return ID_USER;
    }

    public void setID_USER(Integer ID_USER) {
        this.ID_USER = ID_USER;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    /**
     * Returns the password string as stored, with no transformation in this class.
     */
    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getTYPE_USR() {
        return TYPE_USR;
    }

    public void setTYPE_USR(String TYPE_USR) {
        this.TYPE_USR = TYPE_USR;
    }
}
