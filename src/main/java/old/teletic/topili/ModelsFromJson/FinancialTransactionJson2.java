/*
 * Binds one financial transaction JSON record to a Java object through Jackson. The record holds
 * an id, a parent/child vendor pair as a nested CommercialNetworkJson, a nested transaction type,
 * the amount, source and destination account values, transaction and validation times, a flag, a
 * reason text and a client validation string. Most fields are boxed, so they can be null and are
 * then dropped on output. The two dates are primitive longs, which stay 0 when their keys are
 * absent and are always written. Unknown keys go into a side map and are written back.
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
        "idTransaction",
        "commercialNetwork",
        "transactionType",
        "amountTransaction",
        "accountSourceAt",
        "accountDestinationAt",
        "transactionDate",
        "flag",
        "motif",
        "clientValidation",
        "validationDate"
})
public class FinancialTransactionJson2 {

    @JsonProperty("idTransaction")
    private Integer idTransaction;
    // Nested parent/child vendor pair read by CommercialNetworkJson; null when the key is absent.
    @JsonProperty("commercialNetwork")
    private CommercialNetworkJson commercialNetwork;
    @JsonProperty("transactionType")
    private TransactionTypeJson transactionType;
    // amountTransaction, accountSourceAt and accountDestinationAt are independent Doubles; this
    // class does not check that the source and destination values differ by the amount.
    @JsonProperty("amountTransaction")
    private Double amountTransaction;
    // Held as a Double, so fractional values from the JSON are kept, with the usual binary
    // floating-point rounding; 0.1, for example, is not stored exactly.
    @JsonProperty("accountSourceAt")
    private Double accountSourceAt;
    @JsonProperty("accountDestinationAt")
    private Double accountDestinationAt;
    // Primitive long: an absent key leaves 0, and because 0 is not null the NON_NULL rule never
    // drops it, so the output always carries a transactionDate.
    @JsonProperty("transactionDate")
    private long transactionDate;
    @JsonProperty("flag")
    private Integer flag;
    // Free-text reason; omitted on output when null.
    @JsonProperty("motif")
    private String motif;
    // Kept as a String rather than a boolean, so its content is passed through as received.
    @JsonProperty("clientValidation")
    private String clientValidation;
    // Same primitive behaviour as transactionDate: 0 when absent and always written, so a 0 cannot
    // be told apart from a missing validation time.
    @JsonProperty("validationDate")
    private long validationDate;
    // Receives any key not declared above through setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The idTransaction
     */
    @JsonProperty("idTransaction")
    public Integer getIdTransaction() {
        return idTransaction;
    }

    /**
     *
     * @param idTransaction
     * The idTransaction
     */
    @JsonProperty("idTransaction")
    public void setIdTransaction(Integer idTransaction) {
        this.idTransaction = idTransaction;
    }

    /**
     *
     * @return
     * The commercialNetwork
     */
    @JsonProperty("commercialNetwork")
    public CommercialNetworkJson getCommercialNetwork() {
        return commercialNetwork;
    }

    /**
     *
     * @param commercialNetwork
     * The commercialNetwork
     */
    @JsonProperty("commercialNetwork")
    public void setCommercialNetwork(CommercialNetworkJson commercialNetwork) {
        this.commercialNetwork = commercialNetwork;
    }

    /**
     *
     * @return
     * The transactionType
     */
    @JsonProperty("transactionType")
    public TransactionTypeJson getTransactionType() {
        return transactionType;
    }

    /**
     *
     * @param transactionType
     * The transactionType
     */
    @JsonProperty("transactionType")
    public void setTransactionType(TransactionTypeJson transactionType) {
        this.transactionType = transactionType;
    }

    /**
     *
     * @return
     * The amountTransaction
     */
    @JsonProperty("amountTransaction")
    public Double getAmountTransaction() {
        return amountTransaction;
    }

    /**
     *
     * @param amountTransaction
     * The amountTransaction
     */
    @JsonProperty("amountTransaction")
    public void setAmountTransaction(Double amountTransaction) {
        this.amountTransaction = amountTransaction;
    }

    /**
     *
     * @return
     * The accountSourceAt
     */
    @JsonProperty("accountSourceAt")
    public Double getAccountSourceAt() {
        return accountSourceAt;
    }

    /**
     *
     * @param accountSourceAt
     * The accountSourceAt
     */
    @JsonProperty("accountSourceAt")
    public void setAccountSourceAt(Double accountSourceAt) {
        this.accountSourceAt = accountSourceAt;
    }

    /**
     *
     * @return
     * The accountDestinationAt
     */
    @JsonProperty("accountDestinationAt")
    public Double getAccountDestinationAt() {
        return accountDestinationAt;
    }

    /**
     *
     * @param accountDestinationAt
     * The accountDestinationAt
     */
    @JsonProperty("accountDestinationAt")
    public void setAccountDestinationAt(Double accountDestinationAt) {
        this.accountDestinationAt = accountDestinationAt;
    }

    /**
     *
     * @return
     * The transactionDate
     */
    @JsonProperty("transactionDate")
    public long getTransactionDate() {
        // Returns 0, not null, when no date was read.
        return transactionDate;
    }

    /**
     *
     * @param transactionDate
     * The transactionDate
     */
    @JsonProperty("transactionDate")
    public void setTransactionDate(long transactionDate) {
        this.transactionDate = transactionDate;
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

    /**
     *
     * @return
     * The motif
     */
    @JsonProperty("motif")
    public String getMotif() {
        return motif;
    }

    /**
     *
     * @param motif
     * The motif
     */
    @JsonProperty("motif")
    public void setMotif(String motif) {
        this.motif = motif;
    }

    /**
     *
     * @return
     * The clientValidation
     */
    @JsonProperty("clientValidation")
    public String getClientValidation() {
        return clientValidation;
    }

    /**
     *
     * @param clientValidation
     * The clientValidation
     */
    @JsonProperty("clientValidation")
    public void setClientValidation(String clientValidation) {
        this.clientValidation = clientValidation;
    }

    /**
     *
     * @return
     * The validationDate
     */
    @JsonProperty("validationDate")
    public long getValidationDate() {
        return validationDate;
    }

    /**
     *
     * @param validationDate
     * The validationDate
     */
    @JsonProperty("validationDate")
    public void setValidationDate(long validationDate) {
        this.validationDate = validationDate;
    }

    // Entries are written as top-level keys alongside the declared ones; the map is returned
    // directly, not copied.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unknown key while reading; a key seen twice keeps its last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
