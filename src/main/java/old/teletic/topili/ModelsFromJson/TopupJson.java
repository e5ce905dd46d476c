/*
 * Holds one top-up record that Jackson reads from JSON and writes back. Each declared key is bound
 * by the same annotation on the field and on both of its accessors. On writing, null fields are
 * dropped and the remaining declared keys come out in the listed order. Keys the class does not
 * declare are collected in additionalProperties on reading and written back as top-level keys, so
 * they survive a round trip. getDetailedMsg builds display text from three of the fields and is
 * not itself a key.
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
 * Omits any key whose value is null when writing, so an unset Integer such as idTransaction
 * disappears from the output instead of appearing as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idOperation",
        "id_transaction",
        "product",
        "ammount",
        "date",
        "msg",
        "phoneNumber",
        "status",
        "sender",
        "accountDestinationAt",
        "contact",
        "payement"
})

public class TopupJson {

    // The JSON key idOperation binds to the field idOperartion; changing the annotation string
    // changes the key, and it must then be changed on the field and on both accessors alike.
    @JsonProperty("idOperation")

    private String idOperartion;

    // Integer rather than int, so an absent key leaves null, and NON_NULL then leaves it out on
    // write.
    @JsonProperty("id_transaction")
    private Integer idTransaction;

    @JsonProperty("product")
    private String product;

    // The key is spelled ammount in JSON; a payload that sends amount instead lands in
    // additionalProperties and leaves this field null.
    @JsonProperty("ammount")
    private Integer amountTransaction;
    // Kept as the raw string from the payload; no date parsing happens in this class.
    @JsonProperty("date")

    private String dateTransaction;

    @JsonProperty("msg")
    private String msg;

    @JsonProperty("phoneNumber")
    private String phoneNumber;

    @JsonProperty("status")
    private String transactionStatus;

    @JsonProperty("sender")
    private String sender;

    @JsonProperty("accountDestinationAt")
    private String accountDestinationAt;

    @JsonProperty("contact")
    private String contact;

    @JsonProperty("payement")
    private String payement;

    // Catch-all for undeclared keys; ignored as a normal property so it is not written as a nested
    // object named additionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("idOperation")
    public String getIdOperartion() {
        return idOperartion;
    }

    @JsonProperty("idOperation")
    public void setIdOperartion(String idOperartion) {
        this.idOperartion = idOperartion;
    }


    @JsonProperty("id_transaction")
    public Integer getIdTransaction() {
        return idTransaction;
    }

    @JsonProperty("id_transaction")
    public void setIdTransaction(Integer idTransaction) {
        this.idTransaction = idTransaction;
    }

    @JsonProperty("product")
    public String getProduct() {
        return product;
    }

    @JsonProperty("product")
    public void setProduct(String product) {
        this.product = product;
    }

    @JsonProperty("ammount")
    public Integer  getAmountTransaction() {
        return amountTransaction;
    }

    @JsonProperty("ammount")
    public void setAmountTransaction(Integer amountTransaction) {
        this.amountTransaction = amountTransaction;
    }

    @JsonProperty("date")
    public String getDateTransaction() {
        return dateTransaction;
    }

    @JsonProperty("date")
    public void setDateTransaction(String dateTransaction) {
        this.dateTransaction = dateTransaction;
    }

    @JsonProperty("msg")
    public String getMsg() {
        return msg;
    }

    @JsonProperty("msg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    @JsonProperty("status")
    public String getTransactionStatus() {
        return transactionStatus;
    }

    @JsonProperty("status")
    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    @JsonProperty("sender")
    public String getSender() {
        return sender;
    }

    @JsonProperty("sender")
    public void setSender(String sender) {
        this.sender = sender;
    }

    @JsonProperty("accountDestinationAt")
    public String getAccountDestinationAt() {
        return accountDestinationAt;
    }

    @JsonProperty("accountDestinationAt")
    public void setAccountDestinationAt(String accountDestinationAt) {
        this.accountDestinationAt = accountDestinationAt;
    }

    @JsonProperty("contact")
    public String getContact() {
        return contact;
    }

    @JsonProperty("contact")
    public void setContact(String contact) {
        this.contact = contact;
    }

    @JsonProperty("payement")
    public String getPayement() {
        return payement;
    }

    @JsonProperty("payement")
    public void setPayement(String payement) {
        this.payement = payement;
    }

    // Replaces the whole catch-all map with the caller's map, which then receives later any-setter
    // puts, so it must be mutable and not null.
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }


    // Each entry is written as a top-level key beside the declared ones; for example, an incoming
    // "fee":5 is written back as "fee":5.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per key with no declared property; if a key repeats, the later value
    // overwrites the earlier one in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    // Display text: client, phone, two blank lines, then msg. String concatenation prints any null
    // field as the word "null". Not a key of the record, so it is left out when writing.
    @JsonIgnore
    public String getDetailedMsg(){
        return "client: "+contact+"\n"+"Téléph: "+phoneNumber+"\n"+"\n"+"\n"+msg;
    }

}
