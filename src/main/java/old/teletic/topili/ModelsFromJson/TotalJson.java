/*
 * Jackson fills product, operator and amount from their keys through the annotated accessors. Any
 * other key lands in additionalProperties through the any-setter and is written back by the
 * any-getter. On output, null fields are left out and the order is product, operator, amount.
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
 * The day's top-up total for one product. The amount is kept as text (a numeric value in the
 * payload is read as its string form); TotalsAdapter parses it to format it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "product",
        "operator",
        "amount"
})
public class TotalJson {

    @JsonProperty("product")
    private String product;
    @JsonProperty("operator")
    private String operator;
    // Null when the key is missing or null, so a reader parsing it must handle that before
    // formatting. For example, a payload amount of 1500 arrives here as the text "1500".
    @JsonProperty("amount")
    private String amount;
    // Filled only by the any-setter; a duplicate unknown key overwrites the earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("product")
    public String getProduct() {
        return product;
    }

    @JsonProperty("product")
    public void setProduct(String product) {
        this.product = product;
    }

    @JsonProperty("operator")
    public String getOperator() {
        return operator;
    }

    @JsonProperty("operator")
    public void setOperator(String operator) {
        this.operator = operator;
    }

    @JsonProperty("amount")
    public String getAmount() {
        return amount;
    }

    @JsonProperty("amount")
    public void setAmount(String amount) {
        this.amount = amount;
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
