/*
 * Jackson binds the reply of the payment's second step onto this bean. state and errorMessage go
 * through their annotated accessors, and every other key goes through the any-setter into
 * additionalProperties, which the any-getter writes back out, so unknown keys survive a round
 * trip. When written, null fields are left out and state comes before errorMessage.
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
 * Reply of step 2 of the card payment (/satim/authenticate): state is "success" (any case) when
 * the payment went through, otherwise errorMessage says why. Step 1's reply is ResultOfPayment1.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "state",
        "errorMessage"
})
public class ResultOfPayment2 {

    @JsonProperty("state")
    private String state;
    @JsonProperty("errorMessage")
    private String errorMessage;
    // Created once with the object and only added to by the any-setter, so a repeated unknown key
    // keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("state")
    public String getState() {
        return state;
    }

    @JsonProperty("state")
    public void setState(String state) {
        this.state = state;
    }

    @JsonProperty("errorMessage")
    public String getErrorMessage() {
        return errorMessage;
    }

    @JsonProperty("errorMessage")
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Hands out the live map, not a copy.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
