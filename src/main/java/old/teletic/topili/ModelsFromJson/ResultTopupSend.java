package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Result of a top-up send: the {id, msg} reply of ChangePasswordJson (id 1 to 6 gives the status)
 * plus the vendor's new balances.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "msg",
        "vendor"
})
public class ResultTopupSend extends ChangePasswordJson {

    @JsonProperty("vendor")
    private Vendor vendor;

    @JsonProperty("vendor")
    public Vendor getVendor() {
        return vendor;
    }

    @JsonProperty("vendor")
    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    // Logged by TopUp and Topup_history_Adapter right after parsing.
    @Override
    public String toString() {
        return "ResultTopupSend{" +
                "id=" + getId() +
                ", msg='" + getMsg() + '\'' +
                ", vendor=" + (vendor == null ? "null" : "{globalAccount=" + vendor.getGlobalAccount()
                        + ", commissionAccount=" + vendor.getCommissionAccount() + "}") +
                ", additionalProperties=" + getAdditionalProperties() +
                '}';
    }
}
