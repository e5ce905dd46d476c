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
        // Ten digits from month, day, 12-hour clock hour, minute and second, e.g. 0305021507 for
        // March 5, 2:15:07.
        String s1= new SimpleDateFormat("MMddhhmmss").format(currentDate);
        currentSequence++;
        return s1;
        
    }
}
