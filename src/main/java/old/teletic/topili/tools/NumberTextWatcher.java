/*
 * Formats an EditText after each edit as "DZD   " followed by an amount, and leaves the thousands
 * grouping to Utilitaire.separationParMilliers. afterTextChanged strips the prefix, the grouping
 * separator and any ".00" or ",00", then reformats the number. It writes the text back with itself
 * removed as a listener, so that setText does not call it again. onTextChanged records whether the
 * text holds a decimal separator and how many zeros trail it.
 */
package old.teletic.topili.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.text.DecimalFormat;

import old.teletic.Utilitaire;

public class NumberTextWatcher implements TextWatcher{
	private final DecimalFormat df,dfnd; 
	private final EditText et;
	private int trailingZeroCount;
	private boolean hasFractionalPart;
	
	public NumberTextWatcher(EditText editText, String pattern)
	{
		// The decimal and grouping symbols come from the default locale; afterTextChanged uses df
		// only to get its grouping separator.
		df = new DecimalFormat(pattern);
		df.setDecimalSeparatorAlwaysShown(true);
		dfnd = new DecimalFormat("#,###.00");
	    et = editText;
	    hasFractionalPart = false;
	}
		
	@Override
	@SuppressWarnings("unused")
	public void afterTextChanged(Editable s) 
	{
		et.removeTextChangedListener(this);
	
		try{
			if(s!=null && !s.toString().isEmpty()){
				Log.d("- s - ", s.toString());
				int inilen;
				inilen = et.getText().length();
				
				// Every occurrence is removed, not just the first. In a locale with ',' for
				// grouping, "DZD   1,234.00" becomes "DZD   1234.00", then "1234.00", then "1234".
				String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "").replace("D", "").replace("Z", "").replace(" ", "").replace(".00", "").replace(",00", "");
				Log.d("- v - ", v.toString());
				
				v=Utilitaire.separationParMilliers(v).replace("\u00A0", "");
				// An empty result is shown as 0.00.
				if(v.equals(""))
					v="0.00";
				Log.d("- new v - ", v.toString());
				et.setText("DZD   "+v);
				// The cursor is placed three characters before the end, in front of a two-decimal
				// tail such as ".00".
				et.setSelection(et.getText().toString().length()-3);
			}else{
				et.setText("DZD   0.00");
			}
		}catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			et.setText("DZD   0.00");
		}
		et.addTextChangedListener(this);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		// Position of the locale's decimal separator, or -1 when there is none.
		int index = s.toString().indexOf(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator()));
		trailingZeroCount = 0;
		if (index > -1) 
		{
		    // Counts only the zeros at the very end of the fraction, because a non-zero digit
		    // resets the count: "1.500" gives 2 and "1.050" gives 1.
		    for (int i=index+1; i<s.length(); i++) 
		    {
		    	if(s.charAt(i) == '0')
		    		trailingZeroCount++;
		    	else
		    	{
		    		trailingZeroCount = 0;
		    	}
		    }
		    hasFractionalPart = true;
		}
		else 
		{
		    hasFractionalPart = false;
		}
		
	}
	}
