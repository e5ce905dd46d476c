/*
 * Holds one transaction record bound by Jackson from JSON: a numeric id and amount, an operation
 * id, an operator name as plain text, a date kept as an unparsed string, and a nested
 * ProductJsonSimplified object. Keys with no declared property go into additionalProperties
 * through the any-setter and are written back after the listed properties by the any-getter. Null
 * fields are omitted on output.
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
        "idTransaction",
        "idOperartion",
        "operator",
        "product",
        "amountTransaction",
        "dateTransaction"

})
public class TLDJson {

    // Amount is an Integer; a missing key leaves null, and that null is dropped on output.
    @JsonProperty("amountTransaction")
    private Integer amountTransaction;
    // The date is kept as received, with no parsing or format check, so ordering or comparing
    // dates is left to callers.
    @JsonProperty("dateTransaction")
    private String dateTransaction;
    // Key names must match exactly; a key spelled any other way lands in additionalProperties
    // instead.
    @JsonProperty("idOperartion")
    private String idOperartion;
    @JsonProperty("idTransaction")
    private Integer idTransaction;
    // The operator is held as a plain string here, unlike the nested Operator object used by
    // Product.
    @JsonProperty("operator")
    private String operator;
    @JsonProperty("product")
    private ProductJsonSimplified product;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("idTransaction")
    public Integer getIdTransaction() {
        return idTransaction;
    }

    @JsonProperty("idTransaction")
    public void setIdTransaction(Integer idTransaction) {
        this.idTransaction = idTransaction;
    }

    @JsonProperty("idOperartion")
    public String getIdOperartion() {
        return idOperartion;
    }

    @JsonProperty("idOperartion")
    public void setIdOperartion(String idOperartion) {
        this.idOperartion = idOperartion;
    }

    @JsonProperty("operator")
    public String getOperator() {
        return operator;
    }

    @JsonProperty("operator")
    public void setOperator(String operator) {
        this.operator = operator;
    }

    @JsonProperty("product")
    public ProductJsonSimplified getProduct() {
        return product;
    }

    @JsonProperty("product")
    public void setProduct(ProductJsonSimplified product) {
        this.product = product;
    }

    @JsonProperty("amountTransaction")
    public Integer getAmountTransaction() {
        return amountTransaction;
    }

    @JsonProperty("amountTransaction")
    public void setAmountTransaction(Integer amountTransaction) {
        this.amountTransaction = amountTransaction;
    }

    @JsonProperty("dateTransaction")
    public String getDateTransaction() {
        return dateTransaction;
    }

    @JsonProperty("dateTransaction")
    public void setDateTransaction(String dateTransaction) {
        this.dateTransaction = dateTransaction;
    }

    // Returns the live map; edits to it change what is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
