/*
 * Binds a two-key JSON object that pairs an idOperationServer number with an idOperationClient
 * string. Null values are dropped on write, keys are written in a fixed order, and unknown keys
 * are kept in additionalProperties for round trips.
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
        "idOperationServer",
        "idOperationClient"
})

public class TransactionJson {

    // Integer rather than int, so an absent key stays null and NON_NULL then omits it on write.
    @JsonProperty("idOperationServer")
    private Integer idOperationServer;

    @JsonProperty("idOperationClient")
    private String idOperationClient;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    @JsonProperty("idOperationServer")
    public Integer getIdOperationServer() {
        return idOperationServer;
    }

    @JsonProperty("idOperationServer")
    public void setIdOperationServer(Integer idOperationServer) {
        this.idOperationServer = idOperationServer;
    }

    @JsonProperty("idOperationClient")
    public String getIdOperationClient() {
        return idOperationClient;
    }

    @JsonProperty("idOperationClient")
    public void setIdOperationClient(String idOperationClient) {
        this.idOperationClient = idOperationClient;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Stores any key other than the two declared ones; if a key repeats, the later value replaces
    // the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
