/*
 * Carries one login session: its local and server-side ids, the user id, start and end dates as
 * text, and an access token and a refresh token. The only constructor needs all seven values.
 */
package old.teletic.topili.model;

public class session {

        Integer ID_SESSION;
        Integer ID_USER;
        String DATE_DEBUT;
        String DATE_FIN;
        String ACCESS_TOKEN;
        /**
         * This is a primitive int kept apart from ID_SESSION, so it can never be null and defaults
         * to 0.
         */
        int idSessionInServer;

    String REFRESH_TOKEN;
    /**
     * Writes the same ACCESS_TOKEN field as setACCESS_TOKEN, so either name replaces the stored
     * token.
     */
    public void setTOKEN(String token)
    {this.ACCESS_TOKEN=token;}
    /**
     * The refresh token comes before the server session id in the argument list, and the
     * constructor stores both unchanged.
     */
    public session(Integer ID_SESSION, Integer ID_USER, String DATE_DEBUT, String DATE_FIN, String ACCESS_TOKEN,String REFRESH_TOKEN,int idSessionInServer){
        this.ID_SESSION = ID_SESSION;
        this.ID_USER = ID_USER;
        this.DATE_DEBUT = DATE_DEBUT;
        this.DATE_FIN = DATE_FIN;
        this.ACCESS_TOKEN=ACCESS_TOKEN;
        this.idSessionInServer = idSessionInServer;
        this.REFRESH_TOKEN=REFRESH_TOKEN;
    }

    public void setACCESS_TOKEN(String ACCESS_TOKEN) {
        this.ACCESS_TOKEN = ACCESS_TOKEN;
    }

    public String getREFRESH_TOKEN() {
        return REFRESH_TOKEN;
    }

    public void setREFRESH_TOKEN(String REFRESH_TOKEN) {
        this.REFRESH_TOKEN = REFRESH_TOKEN;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public int getIdSessionInServer() {
        return idSessionInServer;
    }

    public void setIdSessionInServer(int idSessionInServer) {
        this.idSessionInServer = idSessionInServer;
    }

    public Integer getID_SESSION() {
        return ID_SESSION;
    }

    public void setID_SESSION(Integer ID_SESSION) {
        this.ID_SESSION = ID_SESSION;
    }

    public Integer getID_USER() {
        return ID_USER;
    }

    public void setID_USER(Integer ID_USER) {
        this.ID_USER = ID_USER;
    }

    public String getDATE_DEBUT() {
        return DATE_DEBUT;
    }

    public void setDATE_DEBUT(String DATE_DEBUT) {
        this.DATE_DEBUT = DATE_DEBUT;
    }

    public String getDATE_FIN() {
        return DATE_FIN;
    }

    public void setDATE_FIN(String DATE_FIN) {
        this.DATE_FIN = DATE_FIN;
    }
}
