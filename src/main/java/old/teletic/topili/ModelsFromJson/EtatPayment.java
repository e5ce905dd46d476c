/*
 * Binds a bill payment-state JSON object, with an integer status id, a name and an integer flag,
 * to Java through Jackson; BillHistoryItem holds one under its etat_payement key. Null fields are
 * omitted on output and keys follow @JsonPropertyOrder. Unknown keys are stored in a map and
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
        "idStatusFacture",
        "nom",
        "flag"
})
public class EtatPayment {

    // Boxed Integer, so a state without an id stays null instead of defaulting to 0.
    @JsonProperty("idStatusFacture")
    private Integer idStatusFacture;
    // The state name as text; nothing in this class checks it against a fixed set of values.
    @JsonProperty("nom")
    private String nom;
    @JsonProperty("flag")
    private Integer flag;
    // Per-instance map filled by setAdditionalProperty; HashMap.put lets a repeated key overwrite
    // the earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The idStatusFacture
     */
    @JsonProperty("idStatusFacture")
    public Integer getIdStatusFacture() {
        return idStatusFacture;
    }

    /**
     *
     * @param idStatusFacture
     * The idStatusFacture
     */
    @JsonProperty("idStatusFacture")
    public void setIdStatusFacture(Integer idStatusFacture) {
        this.idStatusFacture = idStatusFacture;
    }

    /**
     *
     * @return
     * The nom
     */
    @JsonProperty("nom")
    public String getNom() {
        return nom;
    }

    /**
     *
     * @param nom
     * The nom
     */
    @JsonProperty("nom")
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     *
     * @return
     * The flag
     */
    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    /**
     *
     * @param flag
     * The flag
     */
    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    // Returns the map itself, so callers that modify it change what Jackson will write.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
