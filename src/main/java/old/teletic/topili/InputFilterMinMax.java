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
         // Deletions pass. The candidate value is the text as it would be after the edit: the
         // input replaces the range dstart..dend at the cursor. With bounds 1 and 100, typing "5"
         // after "10" tests 105 and is rejected. Text that does not parse is rejected.
         if (start == end) return null;
         int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend));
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
