/*
 * Binds a smaller vendor record from JSON: id, name, two balances, registry number and one phone.
 * The phone is bound under the key telephoneNumber1, not telephoneNumber. Like VendorInfo, it
 * carries a local selected flag and a getDescription summary, here with four lines and no
 * category. Null values are dropped on write, and undeclared keys are kept in
 * additionalProperties.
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
        "nameVendor",
        "globalAccount",
        "commissionAccount",
        "commercialRegistryNumber",
        "telephoneNumber1"
})

public class VendorInfo_trans_history {

    @JsonProperty("idVendor")
    private Integer idVendor;

    @JsonProperty("nameVendor")
    private String nameVendor;

    @JsonProperty("globalAccount")
    private Double globalAccount;

    @JsonProperty("commissionAccount")
    private Double commissionAccount;

    @JsonProperty("commercialRegistryNumber")
    private String commercialRegistryNumber;

    // The field and its accessors are named telephoneNumber, but JSON binds only telephoneNumber1;
    // a payload that sends telephoneNumber lands in additionalProperties and leaves this field
    // null.
    @JsonProperty("telephoneNumber1")
    private String telephoneNumber;

    // Local selection state, false on creation; with Jackson's default auto-detection, the public
    // isSelected/setSelected pair makes it a selected key as well.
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

    @JsonProperty("telephoneNumber1")
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    @JsonProperty("telephoneNumber1")
    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }



    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Builds four labelled lines (id, nom, solde, tél). globalAccount must be set before calling,
    // because the balance is formatted without a null check and DecimalFormat.format throws
    // IllegalArgumentException on null.
    public String getDescription(){
        // Groups digits by three and keeps two decimals, rounding half-even with the default
        // locale's symbols; for example, 1234.5 gives "DZD   1,234.50" in an English locale.
        String solde=new DecimalFormat("DZD   ##,##0.00").format(this.getGlobalAccount());
        return "id: "+this.getIdVendor()+"\n"+
                "nom: "+this.getNameVendor()+"\n"+
                "solde: "+solde+"\n"+
                "tél:"+(this.getTelephoneNumber()==null?"":this.getTelephoneNumber())+
                "\n";
    }
}
