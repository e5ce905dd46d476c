/*
 * Holds a contact with a first and last name, an integer id and an array of PhoneJson entries,
 * bound to JSON through Jackson, plus a checked flag. setCheceked pushes the same flag value down
 * to every phone, and getFullName joins the two names for display. A second setPhones overload
 * turns an Object array into the typed phone array.
 */
package old.teletic.topili.ModelsFromJson;

import android.util.Log;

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
        "firstName",
        "lastName",
        "idContact",
        "phones"
})
public class ContactJson {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("firstName")
    private String firstName;
    @JsonProperty("lastName")
    private String lastName;
    @JsonProperty("idContact")
    private Integer idContact;
    @JsonProperty("phones")
    private PhoneJson[] phones;
    private boolean isCheceked=false;


    // Jackson needs this no-argument constructor because the copy constructor below would
    // otherwise be the only one.
    public ContactJson(){}

    // Copies references, not contents: the phones array and its PhoneJson objects are shared with
    // the source, so checking the copy also checks the original's phones, and additionalProperties
    // starts as a new empty map.
    public ContactJson(ContactJson contactJson) {
        firstName=contactJson.getFirstName();
        lastName=contactJson.getLastName();
        idContact=contactJson.getIdContact();
        phones=contactJson.getPhones();
        isCheceked=contactJson.isCheceked();
    }

    /**
     * @return The firstName
     */
    @JsonProperty("firstName")
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The firstName
     */
    @JsonProperty("firstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    @JsonProperty("lastName")
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The lastName
     */
    @JsonProperty("lastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The idContact
     */
    @JsonProperty("idContact")
    public Integer getIdContact() {
        return idContact;
    }

    /**
     * @param idContact The idContact
     */
    @JsonProperty("idContact")
    public void setIdContact(Integer idContact) {
        this.idContact = idContact;
    }

    /**
     * @return The phones
     */
    @JsonProperty("phones")
    public PhoneJson[] getPhones() {
        return phones;
    }

    /**
     * @param phones The phones
     */

    @JsonProperty("phones")
    public void setPhones(PhoneJson[] phones) {
        this.phones = phones;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public boolean isCheceked() {
        return isCheceked;
    }

    // The contact's own flag is set before the null check, so a contact without phones still
    // records the change.
    public void setCheceked(boolean checeked) {
        isCheceked = checeked;
        // propagate the checked state to every phone of the contact
        if (phones == null) {
            return;
        }
        // A null element in the array throws NullPointerException at the log call before any later
        // phone is updated.
        for(PhoneJson phoneJson: phones) {
            Log.d("phone ",""+phoneJson.getPhoneNumber());
            phoneJson.setCheceked(checeked);
        }
    }

    // Plain concatenation with one space: "Jane" and "Doe" give "Jane Doe", and a null last name
    // gives "Jane null".
    public String getFullName() {
        return firstName+" "+lastName;
    }

    // Builds a fresh PhoneJson array of the same length by casting each element. A non-PhoneJson
    // element throws ClassCastException before phones is replaced, and a null array throws at the
    // log call.
    public void setPhones(Object[] array) {
        Log.d("toArraySize",""+array.length);
        PhoneJson[] phoneJson=new PhoneJson[array.length];
        for(int i=0;i<array.length;i++) {
            phoneJson[i]=(PhoneJson) array[i];
        }
        this.phones = phoneJson;
    }
}
