/*
 * Reformats an EditText after every edit as an amount that starts with "DZD   ", with a space
 * between each group of thousands. afterTextChanged removes itself as a listener before setText
 * and adds itself back afterwards, because setText would otherwise call it again. separatebySymbol
 * does the formatting and is static, so it can also be used on its own.
 */
package old.teletic.topili.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class MyCurrencyTextWatcher implements TextWatcher{
	private final EditText et;
	public MyCurrencyTextWatcher(EditText et) {
		this.et=et;
	}
	@Override
	public void afterTextChanged(Editable s) {
		et.removeTextChangedListener(this);
		try{
			if(s!=null && !s.toString().isEmpty()){
				Log.d("- s - ", s.toString());
				String v = separatebySymbol(s.toString().replaceAll("\\s+", ""), " ");
				Log.d("- v - ", v.toString());
				if(v.equals(""))
					v="0";
				Log.d("- new v - ", v.toString());
				et.setText(v+"");
				// The cursor is moved to the end after each rewrite.
				et.setSelection(et.getText().toString().length());
			}else{
				// An empty field is reset to a zero amount.
				et.setText("DZD   0");
				et.setSelection(et.getText().toString().length());
			}
		}
		catch(NumberFormatException nfe){
			nfe.printStackTrace();
			et.setText("DZD   0");
			et.setSelection(et.getText().toString().length());
		}
		et.addTextChangedListener(this);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}



	/*
	 * Fonction de séparation des nombre par milliers
	 */
	public static String separatebySymbol(String x, String symbol){
		// Example: "DZD 1234567,5" becomes "1234567,5" here, then splits into decimal ",5" and
		// integer part "1234567".
		x=x.replace("DZD", "");
		x = x.replaceAll("\\s+","");
		String decimal="";
		
		char[] separator = { ',','.' };
		// Each separator found sets decimal to the text from that character's first occurrence, so
		// when x holds both ',' and '.', the one that appears last decides.
		for(char xchar: x.toCharArray()){
			for(char separetorchar: separator){
				if(xchar ==separetorchar){
					decimal=x.substring(x.indexOf(xchar));
					break;
				}
			}
		}
		  
		
		x= x.replace(decimal, "");
		
		System.out.println("decimal: "+decimal+", int: "+x);
		String y = x;
		//supprimer les éventuels zéros qui commence la chaîne de caractère
		y=y.replaceFirst("^0+", "");
		// An integer part that is empty or all zeros becomes "0".
		if(y.length()==0)
			y="0";
		String formatted = "";
		for (int i = y.length() - 1; i >= 0; i--) {
			// Puts symbol before every third digit counted from the right, but never before the
			// first digit: "1234567" gives "1 234 567".
			if ((y.length() - i) % 3 == 0 && i != 0) {
				formatted = symbol + y.charAt(i) + formatted;
			} else {
				formatted = y.charAt(i) + formatted;
			}
		}
		// A decimal part made only of the separator, as from "12,", is dropped, which gives "DZD
		// 12".
		return "DZD   "+formatted+(decimal.length()==1 ? "" : decimal);
	}


}
