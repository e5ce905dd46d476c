/*
 * Pairs a display name with one phone number in two public, mutable fields.
 */
package old.teletic.topili.ModelsFromJson;

public class ContactToShow {

    public String fullName;
    public String phoneNumber;

    public ContactToShow(String fullName, String phoneNumber) {
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
    }
}
