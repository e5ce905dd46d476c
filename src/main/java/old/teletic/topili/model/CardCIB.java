/*
 * Holds the bank card's details as plain strings, with getters and setters and no checks or
 * conversion, so any text, null included, is accepted.
 */
package old.teletic.topili.model;

/**
 * The stored CIB bank card (the only row, id 0). Every field is text, as typed.
 */
public class CardCIB {

        /**
         * expiry is kept apart from month and year; setting one does not change the others, so
         * callers keep them in step.
         */
        String expiry;
        String pan;
        String month;
        String year;
        String cardOwner;
        String cvc;

    /**
     * Every field stays null until set.
     */
    public CardCIB() {
    }

    /**
     * All six arguments are strings, so a swapped argument still compiles; keep the order expiry,
     * pan, month, year, owner, cvc.
     */
    public CardCIB(String expiry, String pan, String month, String year, String cardOwner, String cvc) {
        this.expiry = expiry;
        this.pan = pan;
        this.month = month;
        this.year = year;
        this.cardOwner = cardOwner;
        this.cvc = cvc;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCardOwner() {
        return cardOwner;
    }

    public void setCardOwner(String cardOwner) {
        this.cardOwner = cardOwner;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }
}
