/*
 * Builds a fixed sample map from a display name to a list of phone number strings, with three keys
 * and six numbers in each list. Each call creates a new HashMap, so callers may change it freely;
 * iteration over a HashMap does not follow insertion order.
 */
package old.teletic.topili;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListDataPump {
    public static HashMap<String, List<String>> getData() {
        HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();

        // Lists keep duplicates, so each repeated number becomes its own entry and later its own
        // child row.
        List<String> firstContactPhones = new ArrayList<String>();
        firstContactPhones.add("0779797979");
        firstContactPhones.add("0666666666");
        firstContactPhones.add("0779797979");
        firstContactPhones.add("0666666666");
        firstContactPhones.add("0779797979");
        firstContactPhones.add("0666666666");

        List<String> secondContactPhones = new ArrayList<String>();
        secondContactPhones.add("0779797979");
        secondContactPhones.add("0779797979");
        secondContactPhones.add("0779797979");
        secondContactPhones.add("0779797979");
        secondContactPhones.add("0779797979");
        secondContactPhones.add("0779797979");

        List<String> thirdContactPhones = new ArrayList<String>();
        thirdContactPhones.add("0666666666");
        thirdContactPhones.add("0666666666");
        thirdContactPhones.add("0666666666");
        thirdContactPhones.add("0666666666");
        thirdContactPhones.add("0666666666");
        thirdContactPhones.add("0666666666");

        // put replaces any earlier value for an equal key, so the three names must differ for all
        // three lists to be kept.
        expandableListDetail.put("Nadia Ferhat", firstContactPhones);
        expandableListDetail.put("someone not important", secondContactPhones);
        expandableListDetail.put("someone not important 2", thirdContactPhones);
        return expandableListDetail;
    }
}
