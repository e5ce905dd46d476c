package old.teletic.topili.ModelsFromJson;

/**
 * The data of an e-payment request, read from a payment QR code or typed in by hand. Not bound
 * from JSON. The transactionID becomes GlobalVariables.md for the card payment.
 */
public class PaymentInfo {
    private String merchant;
    private double amount;
    private String transactionID;
    private String localMerchantId;

    /**
     * For manual entry: the merchant and local merchant id stay null.
     */
    public PaymentInfo() {
    }

    public PaymentInfo(String merchant, double amount, String transactionID, String localMerchantId) {
        this.merchant = merchant;
        this.amount = amount;
        this.transactionID = transactionID;
        this.localMerchantId = localMerchantId;
    }

    public String getMerchant() {
        return merchant;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getLocalMerchantId() {
        return localMerchantId;
    }
}
