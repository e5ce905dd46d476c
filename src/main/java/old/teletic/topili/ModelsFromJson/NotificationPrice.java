package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A push notification carrying a list of product prices; GlobalVariables turns it into one
 * "name: price" line per entry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "notificationPrices"
})
public class NotificationPrice {

    // Starts empty, so a notification without the key prints as "" instead of throwing.
    @JsonProperty("notificationPrices")
    private List<NotificationPrices> notificationPrices = new ArrayList<NotificationPrices>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("notificationPrices")
    public List<NotificationPrices> getNotificationPrices() {
        return notificationPrices;
    }

    @JsonProperty("notificationPrices")
    public void setNotificationPrices(List<NotificationPrices> notificationPrices) {
        this.notificationPrices = notificationPrices;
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
