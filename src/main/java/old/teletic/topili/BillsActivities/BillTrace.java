/*
 * Jackson-bound value object for one status-history entry of a bill. Jackson fills the three
 * mapped fields through the annotated setters, and any other key in the object lands in
 * additionalProperties rather than failing the read. When written back, NON_NULL drops a null
 * status or reason, the date is always written because it is a primitive, and the extra keys are
 * written flat beside the mapped ones.
 */
package old.teletic.topili.BillsActivities;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import old.teletic.topili.ModelsFromJson.EtatPayment;

/**
 * One entry of a bill's status history: the status reached, when, and why.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "statusFacture",
        "date",
        "motif"
})
public class BillTrace {

    // The JSON value has to fit the EtatPayment type; an entry without this key keeps it null.
    @JsonProperty("statusFacture")
    private EtatPayment statusFacture;
    // Epoch milliseconds; a missing key reads as 0.
    @JsonProperty("date")
    private long date;
    // Null when the server gives no reason.
    @JsonProperty("motif")
    private String motif;
    // Excluded as a key of its own; the any-getter and any-setter below move its entries in and
    // out instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("statusFacture")
    public EtatPayment getStatusFacture() {
        return statusFacture;
    }

    @JsonProperty("statusFacture")
    public void setStatusFacture(EtatPayment statusFacture) {
        this.statusFacture = statusFacture;
    }

    @JsonProperty("date")
    public long getDate() {
        return date;
    }

    @JsonProperty("date")
    public void setDate(long date) {
        this.date = date;
    }

    @JsonProperty("motif")
    public String getMotif() {
        return motif;
    }

    @JsonProperty("motif")
    public void setMotif(String motif) {
        this.motif = motif;
    }

    // Returns the live map, so a caller that changes it also changes what gets serialised.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier value, since this is a plain HashMap put.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
