/*
 * Jackson-bound row of the parent-to-child transaction history. Scalar values arrive ready to
 * show, and the two parties are nested VendorInfo_trans_history objects that Jackson builds on its
 * own. Boxed number fields stay null when their key is absent, so a caller that unboxes them has
 * to check for null first. Keys with no field are kept in additionalProperties, and null fields
 * are dropped on output.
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
 * One row of the transaction history between a parent vendor and a child vendor. Unlike
 * FinancialTransactionJson2 it is flat: the type, product and date arrive as display strings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idTransaction",
        "type",
        "amount",
        "product",
        "date",
        "parent",
        "child",
        "childAccountAt"
})
public class FinancialTransactionJson {

    // Null when the key is missing, unlike a primitive, which would read as 0.
    @JsonProperty("idTransaction")
    private Integer idTransaction;
    // "versement" for a deposit; the adapter colours every other type as an error.
    @JsonProperty("type")
    private String type;
    // A Double reads both integer and decimal amounts. Unboxing a null value throws.
    @JsonProperty("amount")
    private Double amount;
    @JsonProperty("product")
    private String product;
    // Display text, possibly over two lines.
    @JsonProperty("date")
    private String date;
    // Parsed as a nested object; a missing key leaves it null.
    @JsonProperty("parent")
    private VendorInfo_trans_history parent;
    @JsonProperty("child")
    private VendorInfo_trans_history child;
    // The child's balance after the transaction.
    @JsonProperty("childAccountAt")
    private Double childAccountAt;
    // Catches unmapped keys so that new server fields do not break the read.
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

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("amount")
    public Double getAmount() {
        return amount;
    }

    @JsonProperty("amount")
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @JsonProperty("product")
    public String getProduct() {
        return product;
    }

    @JsonProperty("product")
    public void setProduct(String product) {
        this.product = product;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    @JsonProperty("parent")
    public VendorInfo_trans_history getParent() {
        return parent;
    }

    @JsonProperty("parent")
    public void setParent(VendorInfo_trans_history parent) {
        this.parent = parent;
    }

    @JsonProperty("child")
    public VendorInfo_trans_history getChild() {
        return child;
    }

    @JsonProperty("child")
    public void setChild(VendorInfo_trans_history child) {
        this.child = child;
    }

    @JsonProperty("childAccountAt")
    public Double getChildAccountAt() {
        return childAccountAt;
    }

    @JsonProperty("childAccountAt")
    public void setChildAccountAt(Double childAccountAt) {
        this.childAccountAt = childAccountAt;
    }

    // Returns the live map, so changes to it change what gets serialised.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
