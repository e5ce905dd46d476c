/*
 * Binds a JSON pair of simplified vendor objects, a parent and a child, to a Java object with
 * Jackson; FinancialTransactionJson2 uses it for its commercialNetwork field. Either side is null
 * when its key is absent and is then left out on output. Unknown keys are kept in a side map and
 * written back.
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
public class CommercialNetworkJson {

    // Parent and child share the same VendorSimplifiedJson type, so only the key name tells them
    // apart; swapping the annotations would silently swap the roles.
    @JsonProperty("vendorParent")
    private VendorSimplifiedJson vendorParent;
    @JsonProperty("vendorChild")
    private VendorSimplifiedJson vendorChild;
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

    // Returns the live map, so additions made through it appear in serialised output.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
