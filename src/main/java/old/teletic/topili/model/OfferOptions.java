package old.teletic.topili.model;

/**
 * One offer proposed in the text of a top-up reply, e.g. "Pack A" for 500 from the option
 * "0,Pack A,500,7". Not a database row.
 */
public class OfferOptions {

        String offerName;
        /**
         * The amount as text, as it appears in the reply.
         */
        String amount;
        /**
         * The option's fourth field ("7" above); its meaning is not known and nothing reads it.
         * Null for the "Service SABBAQLI" offer.
         */
        String third;

    public OfferOptions(String offerName, String amount, String third) {
        this.offerName = offerName;
        this.amount = amount;
        this.third = third;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getAmount() {
        return amount;
    }

    // Logged by TopUp when it draws the options.
    @Override
    public String toString() {
        return "OfferOptions{" +
                "offerName='" + offerName + '\'' +
                ", amount='" + amount + '\'' +
                ", third='" + third + '\'' +
                '}';
    }
}
