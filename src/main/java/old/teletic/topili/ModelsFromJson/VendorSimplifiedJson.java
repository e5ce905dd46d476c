/*
 * Binds a three-key vendor summary (idVendor, nameVendor, vendorCategory) with Jackson, using the
 * same key names as VendorInfo. Null values are omitted on write, and keys are written in the
 * listed order. Any further keys, such as the globalAccount of a full vendor record, are kept in
 * additionalProperties.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idVendor",
        "nameVendor",
        "vendorCategory"
})

public class VendorSimplifiedJson {

    // Integer, so an absent id stays null and is then left out when writing.
    @JsonProperty("idVendor")
    private Integer idVendor;
    @JsonProperty("nameVendor")
    private String nameVendor;
    @JsonProperty("vendorCategory")
    private String vendorCategory;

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

    @JsonProperty("vendorCategory")
    public String getVendorCategory() {
        return vendorCategory;
    }

    @JsonProperty("vendorCategory")
    public void setVendorCategory(String vendorCategory) {
        this.vendorCategory = vendorCategory;
    }

    // Entries are written as top-level keys after the three declared ones, so extra keys survive a
    // round trip.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each undeclared key; if a key repeats, only the last value is kept.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
