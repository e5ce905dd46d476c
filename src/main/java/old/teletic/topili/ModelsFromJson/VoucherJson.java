/*
 * Jackson maps one voucher object onto this bean. idVoucher, serialNumber, rechargeCode,
 * expirationDate and distributor go through their annotated accessors, with distributor bound as a
 * nested DistributorJson. Any other key is gathered by the any-setter into additionalProperties
 * and written out again by the any-getter. Serializing leaves out null fields and keeps the
 * declared key order.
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
 * One downloaded voucher (PIN) from the "vouchers" array of a download reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idVoucher",
        "serialNumber",
        "rechargeCode",
        "expirationDate",
        "distributor"
})
public class VoucherJson {

    // Boxed, so a voucher without an id stays null rather than 0.
    @JsonProperty("idVoucher")
    private Long idVoucher;
    @JsonProperty("serialNumber")
    private String serialNumber;
    // Plain text to this bean; nothing here checks its format.
    @JsonProperty("rechargeCode")
    private String rechargeCode;
    // Kept as the payload's text; nothing parses it.
    @JsonProperty("expirationDate")
    private String expirationDate;
    // Null when the reply has no distributor object; the rest of the voucher is still read.
    @JsonProperty("distributor")
    private DistributorJson distributor;
    // Holds only keys not named above; a repeated one keeps its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("idVoucher")
    public Long getIdVoucher() {
        return idVoucher;
    }

    @JsonProperty("idVoucher")
    public void setIdVoucher(Long idVoucher) {
        this.idVoucher = idVoucher;
    }

    @JsonProperty("serialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }

    @JsonProperty("serialNumber")
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @JsonProperty("rechargeCode")
    public String getRechargeCode() {
        return rechargeCode;
    }

    @JsonProperty("rechargeCode")
    public void setRechargeCode(String rechargeCode) {
        this.rechargeCode = rechargeCode;
    }

    @JsonProperty("expirationDate")
    public String getExpirationDate() {
        return expirationDate;
    }

    @JsonProperty("expirationDate")
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @JsonProperty("distributor")
    public DistributorJson getDistributor() {
        return distributor;
    }

    @JsonProperty("distributor")
    public void setDistributor(DistributorJson distributor) {
        this.distributor = distributor;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // The live map, not a copy: a caller's change shows up when the voucher is written again.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
