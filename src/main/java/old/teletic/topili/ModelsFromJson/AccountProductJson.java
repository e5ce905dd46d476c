/*
 * Maps one JSON object holding a nested commercial-network-product object and two numeric amounts,
 * commission and account, to and from Java through Jackson annotations. When reading, Jackson
 * fills the fields through the annotated setters. When writing, it reads them back through the
 * getters, emits keys in the @JsonPropertyOrder order and skips any null field. Keys with no
 * matching property are kept in a side map and written back out, so they survive a read-then-write
 * round trip.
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
        "CommercialNetworkProductJson",
        "commission",
        "account"
})
public class AccountProductJson {

    // The JSON key starts with a capital letter while the field does not; the annotation, not the
    // field name, decides which key is bound.
    @JsonProperty("CommercialNetworkProductJson")
    private CommercialNetworkProductJson commercialNetworkProductJson;
    // Boxed Double, so an absent key stays null and is then left out on output.
    @JsonProperty("commission")
    private Double commission;
    @JsonProperty("account")
    private Double account;
    // Receives every key Jackson finds no property for; @JsonIgnore stops the map itself from
    // being written as a nested "additionalProperties" object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The commercialNetworkProductJson
     */
    @JsonProperty("CommercialNetworkProductJson")
    public CommercialNetworkProductJson getCommercialNetworkProductJson() {
        return commercialNetworkProductJson;
    }

    /**
     *
     * @param commercialNetworkProductJson
     * The CommercialNetworkProductJson
     */
    @JsonProperty("CommercialNetworkProductJson")
    public void setCommercialNetworkProductJson(CommercialNetworkProductJson commercialNetworkProductJson) {
        this.commercialNetworkProductJson = commercialNetworkProductJson;
    }

    /**
     *
     * @return
     * The commission
     */
    @JsonProperty("commission")
    public Double getCommission() {
        return commission;
    }

    /**
     *
     * @param commission
     * The commission
     */
    @JsonProperty("commission")
    public void setCommission(Double commission) {
        this.commission = commission;
    }

    /**
     *
     * @return
     * The account
     */
    @JsonProperty("account")
    public Double getAccount() {
        return account;
    }

    /**
     *
     * @param account
     * The account
     */
    @JsonProperty("account")
    public void setAccount(Double account) {
        this.account = account;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
