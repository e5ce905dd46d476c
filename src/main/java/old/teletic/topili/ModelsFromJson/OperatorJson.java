/*
 * Carries two string values, a recharge instruction and a logo, bound by Jackson from JSON keys of
 * the same names. Any other key is kept in additionalProperties by the any-setter and written back
 * by the any-getter, and null values are omitted when serializing.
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
 * On output, rechargeInstruction is written before logo, regardless of field order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rechargeInstruction",
        "logo"
})

public class OperatorJson {
    @JsonProperty("logo")
    private String logo;
    @JsonProperty("rechargeInstruction")
    private String rechargeInstruction;
    // Returned live by getAdditionalProperties; a repeated unknown key keeps only its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("rechargeInstruction")
    public String getRechargeInstruction() {
        return rechargeInstruction;
    }

    @JsonProperty("rechargeInstruction")
    public void setRechargeInstruction(String rechargeInstruction) {
        this.rechargeInstruction = rechargeInstruction;
    }

    @JsonProperty("logo")
    public String getLogo() {
        return logo;
    }

    @JsonProperty("logo")
    public void setLogo(String logo) {
        this.logo = logo;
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
