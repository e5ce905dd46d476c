/*
 * Binds a vendor record from JSON through Jackson annotations on fields and accessors: identity,
 * type and category, two balances, registry number, address and contacts. It adds two things the
 * declared keys do not carry: a selected flag and getDescription, a multi-line summary with French
 * labels. Null values are left out on write, declared keys come out in the listed order, and
 * undeclared keys are kept in additionalProperties. getDescription reads only through the getters,
 * so it shows whatever the setters or Jackson last stored.
 */
package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idVendor",
        "clientType",
        "vendorCategory",
        "nameVendor",
        "globalAccount",
        "commissionAccount",
        "commercialRegistryNumber",
        "adresse",
        "zipcode",
        "telephoneNumber",
        "email"
})

public class VendorInfo {

    @JsonProperty("idVendor")
    private Integer idVendor;

    @JsonProperty("clientType")
    private String clientType;

    @JsonProperty("vendorCategory")
    private String vendorCategory;

    @JsonProperty("nameVendor")
    private String nameVendor;

    // Double rather than double, so an absent balance stays null; getDescription checks for null
    // before formatting it.
    @JsonProperty("globalAccount")
    private Double globalAccount;

    @JsonProperty("commissionAccount")
    private Double commissionAccount;

    @JsonProperty("commercialRegistryNumber")
    private String commercialRegistryNumber;

    @JsonProperty("adresse")
    private String adresse;

    @JsonProperty("zipcode")
    private String zipcode;
    @JsonProperty("telephoneNumber")
    private String telephoneNumber;
    @JsonProperty("email")
    private String email;

    // Local selection state, false for each new instance and not declared as a JSON key; with
    // Jackson's default auto-detection, the public isSelected/setSelected pair still exposes it as
    // a selected key.
    boolean selected=false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("idVendor")
    public Integer getIdVendor() {
        return idVendor;
    }

    @JsonProperty("idVendor")
    public void setIdVendor(Integer idVendor) {
        this.idVendor = idVendor;
    }

    @JsonProperty("clientType")
    public String getClientType() {
        return clientType;
    }

    @JsonProperty("clientType")
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    @JsonProperty("vendorCategory")
    public String getVendorCategory() {
        return vendorCategory;
    }

    @JsonProperty("vendorCategory")
    public void setVendorCategory(String vendorCategory) {
        this.vendorCategory = vendorCategory;
    }

    @JsonProperty("nameVendor")
    public String getNameVendor() {
        return nameVendor;
    }

    @JsonProperty("nameVendor")
    public void setNameVendor(String nameVendor) {
        this.nameVendor = nameVendor;
    }

    @JsonProperty("globalAccount")
    public Double getGlobalAccount() {
        return globalAccount;
    }

    @JsonProperty("globalAccount")
    public void setGlobalAccount(Double globalAccount) {
        this.globalAccount = globalAccount;
    }

    @JsonProperty("commissionAccount")
    public Double getCommissionAccount() {
        return commissionAccount;
    }

    @JsonProperty("commissionAccount")
    public void setCommissionAccount(Double commissionAccount) {
        this.commissionAccount = commissionAccount;
    }

    @JsonProperty("commercialRegistryNumber")
    public String getCommercialRegistryNumber() {
        return commercialRegistryNumber;
    }

    @JsonProperty("commercialRegistryNumber")
    public void setCommercialRegistryNumber(String commercialRegistryNumber) {
        this.commercialRegistryNumber = commercialRegistryNumber;
    }

    @JsonProperty("adresse")
    public String getAdresse() {
        return adresse;
    }

    @JsonProperty("adresse")
    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    @JsonProperty("zipcode")
    public String getZipcode() {
        return zipcode;
    }

    @JsonProperty("zipcode")
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @JsonProperty("telephoneNumber")
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    @JsonProperty("telephoneNumber")
    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    // Entries are written as top-level keys after the declared ones, so undeclared keys read in
    // are written back out.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives any key not listed in the property order; if a key repeats, the later value
    // overwrites the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    // Builds five labelled lines (id, nom, solde, catégorie, tél), each ending in a newline. id,
    // nom and catégorie print the word null when unset, while tél and solde fall back to an empty
    // string. For example, id 7, name X and everything else null gives "id: 7\nnom: X\nsolde:
    // \ncatégorie: null\ntél:\n". Being a public getter without JsonIgnore, its result is also
    // written as a description key under Jackson's default settings.
    public String getDescription(){
        // A missing globalAccount leaves the balance empty (DecimalFormat.format(Object) throws on
        // null). The pattern groups digits by three and keeps two decimals, rounding half-even,
        // with the default locale's symbols. For example, 12345.6 gives "DZD   12,345.60" in an
        // English locale.
        String solde=this.getGlobalAccount()==null?"":new DecimalFormat("DZD   ##,##0.00").format(this.getGlobalAccount());
        // The tél label has no trailing space, so a phone of 0550 prints as "tél:0550", while the
        // other labels are followed by a space before their value.
        return "id: "+this.getIdVendor()+"\n"+
                "nom: "+this.getNameVendor()+"\n"+
                "solde: "+solde+"\n"+
                "catégorie: "+this.getVendorCategory()+"\n"+
                "tél:"+(this.getTelephoneNumber()==null?"":this.getTelephoneNumber())+
                "\n";
    }
}
