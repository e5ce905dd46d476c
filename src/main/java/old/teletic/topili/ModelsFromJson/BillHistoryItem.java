/*
 * Binds one entry of a bill history JSON response to a Java object through Jackson. The entry
 * holds a bill number and id, a nested bill type, a customer number and contact, payment and
 * creation dates, a bill amount and service fee, an image string, a nested payment state, an
 * integer flag and a nested vendor. The nested objects are deserialised by their own classes, so
 * this class only holds references to them. Null fields are dropped on output and keys are written
 * in the @JsonPropertyOrder order; unknown keys go to a side map and are written back unchanged.
 */
package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for Easy Mapping Between Json and Object
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "numFacture",
        "idFacture",
        "typeFacture",
        "numClient",
        "contactClient",
        "datePayement",
        "dateCreation",
        "montantFacture",
        "fraisService",
        "imgFacture",
        "etat_payement",
        "flag",
        "vendor"
})
public class BillHistoryItem {

    // Held as text, so any leading zeros or letters in the incoming value are kept; it is distinct
    // from the numeric idFacture.
    @JsonProperty("numFacture")
    private String numFacture;
    @JsonProperty("idFacture")
    private Integer idFacture;
    @JsonProperty("typeFacture")
    private TypeFacture typeFacture;
    @JsonProperty("numClient")
    private String numClient;
    @JsonProperty("contactClient")
    private String contactClient;
    // The payment date arrives as a String, while dateCreation below is a Long, so the two dates
    // need different handling when compared or formatted.
    @JsonProperty("datePayement")
    private String datePayement;
    // Boxed Long, so a record without a creation date stays null and is omitted when written.
    @JsonProperty("dateCreation")
    private Long dateCreation;
    // The bill amount and the service fee are separate Doubles that nothing in this class adds
    // together, and either may be null.
    @JsonProperty("montantFacture")
    private Double montantFacture;
    @JsonProperty("fraisService")
    private Double fraisService;
    @JsonProperty("imgFacture")
    private String imgFacture;
    // The JSON key uses an underscore while the Java field and accessors do not; the annotation
    // keeps the two names linked.
    @JsonProperty("etat_payement")
    private EtatPayment etatPayement;
    // Integer flag whose values are not interpreted anywhere in this class.
    @JsonProperty("flag")
    private Integer flag;
    // Nested vendor object, deserialised with the Vendor class; null when the key is absent.
    @JsonProperty("vendor")
    private Vendor vendor;
    // Catch-all for keys beyond the listed ones, filled through setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The numFacture
     */
    @JsonProperty("numFacture")
    public String getNumFacture() {
        return numFacture;
    }

    /**
     *
     * @param numFacture
     * The numFacture
     */
    @JsonProperty("numFacture")
    public void setNumFacture(String numFacture) {
        this.numFacture = numFacture;
    }

    /**
     *
     * @return
     * The idFacture
     */
    @JsonProperty("idFacture")
    public Integer getIdFacture() {
        return idFacture;
    }

    /**
     *
     * @param idFacture
     * The idFacture
     */
    @JsonProperty("idFacture")
    public void setIdFacture(Integer idFacture) {
        this.idFacture = idFacture;
    }

    /**
     *
     * @return
     * The typeFacture
     */
    @JsonProperty("typeFacture")
    public TypeFacture getTypeFacture() {
        return typeFacture;
    }

    /**
     *
     * @param typeFacture
     * The typeFacture
     */
    @JsonProperty("typeFacture")
    public void setTypeFacture(TypeFacture typeFacture) {
        this.typeFacture = typeFacture;
    }

    /**
     *
     * @return
     * The numClient
     */
    @JsonProperty("numClient")
    public String getNumClient() {
        return numClient;
    }

    /**
     *
     * @param numClient
     * The numClient
     */
    @JsonProperty("numClient")
    public void setNumClient(String numClient) {
        this.numClient = numClient;
    }

    /**
     *
     * @return
     * The contactClient
     */
    @JsonProperty("contactClient")
    public String getContactClient() {
        return contactClient;
    }

    /**
     *
     * @param contactClient
     * The contactClient
     */
    @JsonProperty("contactClient")
    public void setContactClient(String contactClient) {
        this.contactClient = contactClient;
    }

    /**
     *
     * @return
     * The datePayement
     */
    @JsonProperty("datePayement")
    public String getDatePayement() {
        return datePayement;
    }

    /**
     *
     * @param datePayement
     * The datePayement
     */
    @JsonProperty("datePayement")
    public void setDatePayement(String datePayement) {
        this.datePayement = datePayement;
    }

    /**
     *
     * @return
     * The dateCreation
     */
    @JsonProperty("dateCreation")
    public Long getDateCreation() {
        return dateCreation;
    }

    /**
     *
     * @param dateCreation
     * The dateCreation
     */
    @JsonProperty("dateCreation")
    public void setDateCreation(Long dateCreation) {
        this.dateCreation = dateCreation;
    }

    /**
     *
     * @return
     * The montantFacture
     */
    @JsonProperty("montantFacture")
    public Double getMontantFacture() {
        return montantFacture;
    }

    /**
     *
     * @param montantFacture
     * The montantFacture
     */
    @JsonProperty("montantFacture")
    public void setMontantFacture(Double montantFacture) {
        this.montantFacture = montantFacture;
    }

    /**
     *
     * @return
     * The fraisService
     */
    @JsonProperty("fraisService")
    public Double getFraisService() {
        return fraisService;
    }

    /**
     *
     * @param fraisService
     * The fraisService
     */
    @JsonProperty("fraisService")
    public void setFraisService(Double fraisService) {
        this.fraisService = fraisService;
    }

    /**
     *
     * @return
     * The imgFacture
     */
    @JsonProperty("imgFacture")
    public String getImgFacture() {
        return imgFacture;
    }

    /**
     *
     * @param imgFacture
     * The imgFacture
     */
    @JsonProperty("imgFacture")
    public void setImgFacture(String imgFacture) {
        this.imgFacture = imgFacture;
    }

    /**
     *
     * @return
     * The etatPayement
     */
    @JsonProperty("etat_payement")
    public EtatPayment getEtatPayement() {
        // Returns the nested payment state as read, or null if the key was missing or null in the
        // JSON.
        return etatPayement;
    }

    /**
     *
     * @param etatPayement
     * The etat_payement
     */
    @JsonProperty("etat_payement")
    public void setEtatPayement(EtatPayment etatPayement) {
        this.etatPayement = etatPayement;
    }

    /**
     *
     * @return
     * The flag
     */
    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    /**
     *
     * @param flag
     * The flag
     */
    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     *
     * @return
     * The vendor
     */
    @JsonProperty("vendor")
    public Vendor getVendor() {
        return vendor;
    }

    /**
     *
     * @param vendor
     * The vendor
     */
    @JsonProperty("vendor")
    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    // Jackson calls this on output and writes each entry as a top-level key of this object; the
    // map is returned directly, so callers share it.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called by Jackson once per unknown key; a repeated key replaces the earlier value because
    // HashMap.put overwrites.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
