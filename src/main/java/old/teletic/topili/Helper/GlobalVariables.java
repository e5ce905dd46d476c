/*
 * Holds process-wide static state that the screens and background tasks share. This includes the
 * session whose access token every request reads, the bill types filled by GetBillTypesTask, the
 * product list, and the contact selection state. The selection is kept in two id lists,
 * checkedPhones and checkedContacts. The helper methods keep them in step: a contact id is added
 * once all its phones are checked and removed once any phone is unchecked. The rest are lookups
 * and string builders over these lists. Because every field is static, any screen may mutate them,
 * and values last until the process ends.
 */
package old.teletic.topili.Helper;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.ModelsFromJson.NotificationPrice;
import old.teletic.topili.ModelsFromJson.NotificationPrices;
import old.teletic.topili.ModelsFromJson.NotificationStandard;
import old.teletic.topili.ModelsFromJson.OfferPriceItem;
import old.teletic.topili.ModelsFromJson.PhoneJson;
import old.teletic.topili.ModelsFromJson.Product;
import old.teletic.topili.ModelsFromJson.SessionJson;
import old.teletic.topili.ModelsFromJson.TotalJson;
import old.teletic.topili.ModelsFromJson.TypeFacture;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.ads.AdResponse;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.model.AccountPerProduct;
import old.teletic.topili.model.CardCIB;
import old.teletic.topili.model.produit;

public class GlobalVariables {

    public static CardCIB cardCIB = new CardCIB();
    public static boolean isUpdateAccount = true;

    public static String md;

    public static final String ALG_TELECOM = "ALGERIE TELECOM";
    public static final String SEAAL = "SEAAL";
    public static final String SONELGAZ = "SONELGAZ";
    public static final String ADE = "Algérie des eaux";


    public static VendorInfo vendorInfo = new VendorInfo();

    public static ArrayList<Product> listOfProducts = new ArrayList<Product>();

    public static OfferPriceItem[] listOfPrices;

    //session
    public static SessionJson sessionJson = new SessionJson();

    public static ArrayList<TotalJson> listOfTotals = new ArrayList<TotalJson>();

    public static AdResponse[] adsToShow;


    public static ArrayList<ContactJson> contacts = new ArrayList<>();
    public static ArrayList<Integer> checkedContacts = new ArrayList<Integer>();
    public static ArrayList<Integer> checkedPhones = new ArrayList<Integer>();
    public static ArrayList<produit> productsOldClass = new ArrayList<produit>();

    public static boolean areCheckBoksShownInContacts = false;


    public static LoadAdTask loadAdTask;
    public static boolean showADs = false;
    public static String currentActivity = "MAIN";
    public static AdResponse currentAD;


    public static Location mlocation;
    public static String code;
    public static VendorInfo[] vendorChildren;
    /**
     * This starts as an empty array, so getIdBillType returns -1 rather than failing before
     * GetBillTypesTask has filled it.
     */
    public static TypeFacture[] billTypes = new TypeFacture[0];


    //notifications
    public static ArrayList<NotificationPrice> notificationPrices = new ArrayList<>();
    public static ArrayList<NotificationStandard> notificationsList = new ArrayList<>();

    /**
     * The result is "latitude, longitude" in decimal degrees, for example "36.75, 3.05", or an
     * empty string when no location has been stored.
     */
    public static String getLocation() {
        if (mlocation != null) {
            return mlocation.getLatitude() + ", " + mlocation.getLongitude();
        }
        return "";
    }

    // Builds the account from the first product only (its parent if it has one)
    public static AccountPerProduct getAccountFromIdProduct(int id, double amount, double total) {
        AccountPerProduct accountPerProduct = null;

        for (Product p : listOfProducts) {

            if (p.getProductParent() != null) {

                accountPerProduct =
                        new AccountPerProduct(
                                p.getProductParent().getIdProduct(),
                                p.getProductParent().getProductName(),
                                amount,
                                total,
                                0);

            } else {

                accountPerProduct = new
                        AccountPerProduct(p.getIdProduct(), p.getProductName(), amount, total, 0);


            }

            break;

        }

        return accountPerProduct;


    }

    /**
     * The name match ignores case and returns the first hit, so "seaal" matches "SEAAL". The
     * method returns -1 when no type matches or the list is still empty.
     */
    public static int getIdBillType(String typeName) {
        for (TypeFacture typeFacture : billTypes) {
            Log.d("comparing ", typeFacture.getNomTypeFacture() + " != " + typeName);
            if (typeFacture.getNomTypeFacture().equalsIgnoreCase(typeName)) {

                return typeFacture.getIdTypeFacture();

            }
        }
        return -1;
    }

    /**
     * Each stored number is rewritten in place with dashes and spaces removed, for example "055-12
     * 34" becomes "0551234". A null list is ignored.
     */
    public static void formatPhoneNumbers(ArrayList<ContactJson> contacts) {


        if (contacts == null) return;

        for (ContactJson contactJson : contacts) {
            for (PhoneJson phone : contactJson.getPhones()) {
                String p = phone.getPhoneNumber();
                p = p.replace("-", "").replace(" ", "");
                phone.setPhoneNumber(p);
            }
        }

    }

    /**
     * The method builds one "name : checked" line per contact, followed by one " -- number :
     * checked" line per phone. As it goes, it also strips dashes and spaces from each stored
     * number, just as formatPhoneNumbers does.
     */
    public static String getContactsString() {
        String text = "";
        for (ContactJson contactJson : contacts) {
            text = text + contactJson.getFirstName() + " : " + contactJson.isCheceked() + "\n";




            for (PhoneJson phone : contactJson.getPhones()) {
                String p = phone.getPhoneNumber();
                p = p.replace("-", "").replace(" ", "");
                phone.setPhoneNumber(p);

                text = text + " -- " + phone.getPhoneNumber() + " : " + phone.isCheceked() + "\n";

                if(phone.getPhoneNumber().contains("0778")){
                    phone.setCheceked(true);
                }

            }

        }
        return text;
    }

    /**
     * true adds each of the contact's phone ids that is not yet present, so no duplicates build
     * up. false removes each id that is present.
     */
    public static void setCheckedPhones(ContactJson contact, boolean addOrRemove) {

        for (PhoneJson phone : contact.getPhones()) {
            if (addOrRemove) {
                if (!checkedPhones.contains(phone.getIdPhone())) {
                    checkedPhones.add(phone.getIdPhone());
                    Log.d("adding to checked p", phone.getPhoneNumber() + " -- id : " + phone.getIdPhone());
                }
            } else {
                if (checkedPhones.contains(phone.getIdPhone())) {
                    Log.d("removing from checked p", phone.getPhoneNumber() + " -- id : " + phone.getIdPhone());
                    checkedPhones.remove(phone.getIdPhone());
                }
            }
        }
    }

    /**
     * This locates the contact owning idPhone, then adds that contact's id to checkedContacts once
     * every one of its phone ids is in checkedPhones. It adds nothing if the id is already present
     * or no contact owns the phone.
     */
    public static void checkIfAllPhonesChecked(int idPhone) {
        ContactJson contactContainsPhone = null;
        for (ContactJson contactJson : contacts) {
            for (PhoneJson phoneJson : contactJson.getPhones()) {
                if (phoneJson.getIdPhone() == idPhone) {
                    contactContainsPhone = contactJson;
                    // break leaves only the inner loop, so the scan goes on and a later contact
                    // holding the same phone id would be the one chosen.
                    break;
                }
            }
        }

        if (contactContainsPhone != null) {
            boolean areAllSelected = true;
            for (PhoneJson phoneJson : contactContainsPhone.getPhones()) {
                if (!checkedPhones.contains(phoneJson.getIdPhone())) {
                    areAllSelected = false;
                    break;
                }
            }

            if (!checkedContacts.contains(contactContainsPhone.getIdContact()) && areAllSelected) {

                Log.d("areAllSelected", areAllSelected + "");
                checkedContacts.add(contactContainsPhone.getIdContact());

            }

        }


    }

    /**
     * This is the mirror of checkIfAllPhonesChecked. The contact id is dropped from
     * checkedContacts as soon as any of its phones is missing from checkedPhones.
     */
    public static void checkIfAllPhonesNotChecked(int idPhone) {

        ContactJson contactContainsPhone = null;
        for (ContactJson contactJson : contacts) {
            for (PhoneJson phoneJson : contactJson.getPhones()) {
                if (phoneJson.getIdPhone() == idPhone) {
                    contactContainsPhone = contactJson;
                    break;
                }
            }
        }

        if (contactContainsPhone != null) {
            boolean isAnyNotSelected = false;
            for (PhoneJson phoneJson : contactContainsPhone.getPhones()) {
                if (!checkedPhones.contains(phoneJson.getIdPhone())) {
                    isAnyNotSelected = true;
                    break;
                }
            }

            if (checkedContacts.contains(contactContainsPhone.getIdContact()) && isAnyNotSelected) {
                Log.d("areAllNotSelected", isAnyNotSelected + "");
                checkedContacts.remove(contactContainsPhone.getIdContact());

            }

        }


    }


    /**
     * The comparison is exact string equality, so both numbers must share the same formatting,
     * with dashes and spaces stripped. The first matching contact is returned, or null if none
     * match.
     */
    public static ContactJson getContactByPhoneNum(String phoneNum) {
        for (ContactJson contact : contacts) {
            for (PhoneJson phone : contact.getPhones()) {
                Log.d("copppp", phone.getPhoneNumber() + " , " + phoneNum);
                if (phone.getPhoneNumber().equals(phoneNum)) {
                    return contact;
                }
            }

        }
        return null;
    }

    /**
     * The search is by phone id rather than by number, and returns the first contact holding that
     * id or null.
     */
    public static ContactJson getContactByIdPhoneNum(int idPhone) {
        for (ContactJson contact : contacts) {
            for (PhoneJson phone : contact.getPhones()) {

                if (phone.getIdPhone() == idPhone) {
                    return contact;
                }
            }

        }
        return null;
    }


    /**
     * The first contact with a matching id is returned, or null when none match.
     */
    public static ContactJson getContactById(int idContact) {
        for (ContactJson contact : contacts) {


            Log.d("copppp", contact.getFullName() + " , " + idContact);

            if (contact.getIdContact() == idContact) {
                return contact;
            }


        }
        return null;
    }

    /**
     * A contact is removed only if it is currently in checkedContacts. Its checked phone ids and
     * its contact id are cleared before it leaves the contacts list.
     */
    public static void deleteContact(int idContact) {


        ContactJson contact = getContactById(idContact);

        if (contact != null) {


            if (checkedContacts.contains(idContact)) {


                for (PhoneJson phone : contact.getPhones()) {


                    if (checkedPhones.contains(phone.getIdPhone())) {

                        checkedPhones.remove(phone.getIdPhone());
                    }
                }


                // Integer.valueOf makes this remove the element equal to idContact rather than the
                // element at that position.
                checkedContacts.remove(Integer.valueOf(idContact));

                contacts.remove(contact);


            }


        }


    }

    /**
     * This returns a new array without the given position, so [4, 7, 9] with index 1 gives [4, 9].
     * A null array or an index out of range returns the same array reference unchanged.
     */
    public static int[] removeTheElement(int[] arr, int index) {

        if (arr == null
                || index < 0
                || index >= arr.length) {

            return arr;
        }

        int[] anotherArray = new int[arr.length - 1];

        for (int i = 0, k = 0; i < arr.length; i++) {

            if (i == index) {
                continue;
            }

            anotherArray[k++] = arr[i];
        }

        return anotherArray;
    }

    /**
     * Contacts are matched by id alone through Objects.equals, so two contacts whose ids are both
     * null also count as a match.
     */
    public static boolean isContactInList(ContactJson contact, ArrayList<ContactJson> list) {
        for (ContactJson listed : list) {

            if (Objects.equals(listed.getIdContact(), contact.getIdContact())) return true;

        }
        return false;
    }


    /**
     * The method builds one "product: price" line per entry, each ending in a newline. An empty
     * price list gives an empty string.
     */
    public static String getStringPricesFromNotification(NotificationPrice notificationPrice) {

        String text = "";

        for (NotificationPrices price : notificationPrice.getNotificationPrices()) {

            text = text + price.getProductName() + ": " + price.getPrice() + "\n";

        }

        return text;

    }

}
