/*
 * Binds a JSON object linking a parent vendor, a child vendor and a simplified product to a Java
 * object through Jackson; AccountProductJson nests it under its capitalised key. Setters fill the
 * fields on reading and getters supply them on writing, with nulls skipped. Extra keys go into a
 * map and are written back.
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
        "vendorParent",
        "vendorChild"
})
public class CommercialNetworkProductJson {

    // Same parent/child vendor pair as CommercialNetworkJson, but declared separately, so a change
    // to one class does not carry over to the other.
    @JsonProperty("vendorParent")
    private VendorSimplifiedJson vendorParent;
    @JsonProperty("vendorChild")
    private VendorSimplifiedJson vendorChild;
    // product is not named in @JsonPropertyOrder, so Jackson writes it after vendorParent and
    // vendorChild.
    @JsonProperty("product")
    private ProductJsonSimplified product;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The vendorParent
     */
    @JsonProperty("vendorParent")
    public VendorSimplifiedJson getVendorParent() {
        return vendorParent;
    }

    /**
     *
     * @param vendorParent
     * The vendorParent
     */
    @JsonProperty("vendorParent")
    public void setVendorParent(VendorSimplifiedJson vendorParent) {
        this.vendorParent = vendorParent;
    }

    /**
     *
     * @return
     * The vendorChild
     */
    @JsonProperty("vendorChild")
    public VendorSimplifiedJson getVendorChild() {
        return vendorChild;
    }

    /**
     *
     * @param vendorChild
     * The vendorChild
     */
    @JsonProperty("vendorChild")
    public void setVendorChild(VendorSimplifiedJson vendorChild) {
        this.vendorChild = vendorChild;
    }

    @JsonProperty("product")
    public ProductJsonSimplified getProduct() {
        return product;
    }

    @JsonProperty("product")
    public void setProduct(ProductJsonSimplified product) {
        this.product = product;
    }

    // Jackson writes each entry of this map as a sibling key of the properties above.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
