/*
 * Represents one phone entry read from JSON, with its number and id, plus a local boolean mark
 * that has no @JsonProperty mapping. Unknown keys are kept in additionalProperties and written
 * back on serialization, and null fields are skipped on output.
 */
package old.teletic.topili.ModelsFromJson;

import android.util.Log;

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
        "phoneNumber",
        "idPhone"

})
public class PhoneJson {
    @JsonProperty("idPhone")
    private Integer idPhone;
    @JsonProperty("phoneNumber")
    private String phoneNumber;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Starts false and changes only through setCheceked; no JSON key of its own is declared for
    // it.
    private boolean isCheceked = false;
    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("idPhone")
    public Integer getIdPhone() {
        return idPhone;
    }

    @JsonProperty("idPhone")
    public void setIdPhone(Integer idPhone) {
        this.idPhone = idPhone;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public boolean isCheceked() {
        return isCheceked;
    }

    // Logs the phone number and the new value at debug level under the tag shown, then stores the
    // value. A null number is printed as the text null, so the logging step does not throw.
    public void setCheceked(boolean checeked) {
        Log.d("!!! checking",getPhoneNumber()+" , "+checeked);
        isCheceked = checeked;
    }
}
