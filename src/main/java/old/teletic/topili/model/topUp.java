/*
 * Records one top-up request: the product, the amount, the date and status text, the phone number,
 * the server command id, the product name and the response text. Several fields are exposed under
 * English accessor names that differ from their field names.
 */
package old.teletic.topili.model;

public class topUp {

	Integer ID_TOPUP ;
    Integer MONTANT  ;
    String DATE_TOPUP ;
    String STATUT_TOPUP ;
    Integer ID_PRODUIT ;
    String NUM_TEL ;
    /**
     * This is a primitive long, so it is 0 after the no-argument constructor, while the boxed
     * fields there are null.
     */
    long ID_CMD_IN_SERVER ;
	String NAMEPRODUCT ;
	String REPONSE ;

/**
 * Leaves every field unset, so each one must be filled through its setter.
 */
public topUp(){
	}

	public String getNAMEPRODUCT() {
		return NAMEPRODUCT;
	}

	public void setNAMEPRODUCT(String NAME_PRODUCT) {
		this.NAMEPRODUCT = NAME_PRODUCT;
	}

	public String getREPONSE() {
		return REPONSE;
	}

	public void setREPONSE(String REPONSE) {
		this.REPONSE = REPONSE;
	}

	/**
	 * The argument order is ID_TOPUP, ID_PRODUIT, MONTANT, then three strings and the long.
	 * NAMEPRODUCT is not a parameter and stays null until setNAMEPRODUCT runs.
	 */
	public topUp(Integer ID_TOPUP, Integer ID_PRODUIT, Integer MONTANT, String DATE_TOPUP, String STATUT_TOPUP, String NUM_TEL,String REPONSE, long ID_CMD_IN_SERVER) {
	this.REPONSE=REPONSE;
        this.ID_TOPUP=ID_TOPUP;
        this.MONTANT = MONTANT;
        this.DATE_TOPUP = DATE_TOPUP;
        this.STATUT_TOPUP = STATUT_TOPUP;
        this.ID_PRODUIT = ID_PRODUIT;
        this.NUM_TEL = NUM_TEL;
        this.ID_CMD_IN_SERVER = ID_CMD_IN_SERVER;
    }

    public long getID_CMD_IN_SERVER() {
        return ID_CMD_IN_SERVER;
    }

    public void setID_CMD_IN_SERVER(long ID_CMD_IN_SERVER) {
        this.ID_CMD_IN_SERVER = ID_CMD_IN_SERVER;
    }

    /**
     * getIdProduct and setIdProduct work on ID_PRODUIT. In the same way, Amount maps to MONTANT,
     * StatuTopup to STATUT_TOPUP and PhoneNumber to NUM_TEL.
     */
    public Integer getIdProduct() {
        return ID_PRODUIT;
    }

    public void setIdProduct(Integer idProduct) {
        this.ID_PRODUIT = idProduct;
    }

    public Integer getIdTopup() {
        return ID_TOPUP;
    }

    public void setIdTopup(Integer idTopup) {
        this.ID_TOPUP = idTopup;
    }

    public Integer getAmount() {
        return MONTANT;
    }

    public void setAmount(Integer amount) {
        this.MONTANT = amount;
    }

    public String getDateTopup() {
        return DATE_TOPUP;
    }

    public void setDateTopup(String dateTopup) {
        this.DATE_TOPUP = dateTopup;
    }

    public String getStatuTopup() {
        return STATUT_TOPUP;
    }

    public void setStatuTopup(String statuTopup) {
        this.STATUT_TOPUP = statuTopup;
    }

    public String getPhoneNumber() {
        return NUM_TEL;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.NUM_TEL = phoneNumber;
    }
}
