/*
 * Binds a JSON object that carries two numeric balances, commissionAccount and globalAccount,
 * through Jackson annotations. Undeclared keys are kept in additionalProperties and written back
 * as top-level keys.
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
        "commissionAccount",
        "globalAccount"
})

public class Vendor {

    // Primitive double, so NON_NULL never drops it on write, and a payload without this key leaves
    // 0.0; a missing balance therefore reads the same as a zero one.
    @JsonProperty("commissionAccount")
    private double commissionAccount;
    // Same primitive rules as commissionAccount: the key is always written, and it defaults to 0.0
    // when absent.
    @JsonProperty("globalAccount")
    private double globalAccount;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("commissionAccount")
    public double getCommissionAccount() {
        return commissionAccount;
    }

    @JsonProperty("commissionAccount")
    public void setCommissionAccount(double commissionAccount) {
        this.commissionAccount = commissionAccount;
    }


    @JsonProperty("globalAccount")
    public double getGlobalAccount() {
        return globalAccount;
    }

    @JsonProperty("globalAccount")
    public void setGlobalAccount(double globalAccount) {
        this.globalAccount = globalAccount;
    }


    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Collects any key other than the two balances; if a key repeats, the later value overwrites
    // the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
