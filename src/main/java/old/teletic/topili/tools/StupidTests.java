package old.teletic.topili.tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StupidTests {
    public static int currentSequence;

    public static void main(String[] args) throws IOException {
        String text = MyCurrencyTextWatcher.separatebySymbol("234000.", " ");

        System.out.println(text);

    }
    public static String generateUniqueInt(){
        Date currentDate = new Date();
        // Ten digits from month, day, 24-hour clock hour, minute and second, then the call's
        // sequence number, e.g. 03051415073 for the third call, on March 5 at 14:15:07.
        String dateDigits= new SimpleDateFormat("MMddHHmmss").format(currentDate);
        currentSequence++;
        return dateDigits + currentSequence;
        
    }
}
