package old.teletic.topili;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private int min, max;

 public InputFilterMinMax(int min, int max) {
     this.min = min;
     this.max = max;
 }

 public InputFilterMinMax(String min, String max) {
     this.min = Integer.parseInt(min);
     this.max = Integer.parseInt(max);
 }

 @Override
 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
     try {
         // The candidate value is the existing text with the new input appended, whatever the
         // cursor position. With bounds 1 and 100, typing "5" after "10" tests 105 and is
         // rejected. Text that does not parse is rejected.
         int input = Integer.parseInt(dest.toString() + source.toString());
         if (isInRange(min, max, input))
             return null;
     } catch (NumberFormatException nfe) { }
     return "";
 }

 private boolean isInRange(int a, int b, int c) {
     // The bounds may be given in either order.
     return b > a ? c >= a && c <= b : c >= b && c <= a;
 }
}
