/*
 * Holds one validation code with its row id and its type; the constructor sets all three, and they
 * are only read afterwards.
 */
package old.teletic.topili.model;

/**
 * A top-up validation code and its type.
 */
public class ValidationCode {

        int idValidationCode;
        String validationCode;
        String typeValidation;

    /**
     * Code and type are both strings, so swapping them still compiles.
     */
    public ValidationCode(int idValidationCode, String validationCode, String typeValidation) {
        this.idValidationCode = idValidationCode;
        this.validationCode = validationCode;
        this.typeValidation = typeValidation;
    }

    public int getIdValidationCode() {
        return idValidationCode;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public String getTypeValidation() {
        return typeValidation;
    }
}
