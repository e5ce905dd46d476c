/*
 * Makes an EditText follow a pattern in which '#' stands for any character and every other
 * character is a fixed literal. The constructor limits the length to the pattern's length.
 * onTextChanged inserts any missing literals whenever characters were added and the text no longer
 * matches; for example, pattern "##-##" with typed "123" becomes "12-3".
 */
package old.teletic.topili.tools;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class PhoneTextFormatter implements TextWatcher {

	private EditText mEditText;
	private String mPattern;
	private final String TAG = getClass().getSimpleName();

	public PhoneTextFormatter(EditText editText, String pattern) {
		mEditText = editText;
		mPattern = pattern;
		int maxLength = mPattern.length();
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		// This replaces any input filters already set on the field.
		mEditText.setFilters(filterArray);
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		StringBuilder sb = new StringBuilder(s);
		Log.d(TAG, "join");
		// count > 0 limits the rewrite to insertions, so deleting never puts literals back.
		// setText then calls this method again on corrected text, which is valid, so the process
		// stops there.
		if (count > 0 && !isValid(sb.toString())) {
			// Past the pattern's end nothing is inserted; the length filter then cuts the text there.
			for (int i = 0; i < sb.length() && i < mPattern.length(); i++) {

				Log.d(TAG, String.format("%s", sb));

				char c = mPattern.charAt(i);
				if (c != '#') {
					if (c != sb.charAt(i)) {
						sb.insert(i, c);
					}
				}
			}

			// Update the EditText with each new character insert
			mEditText.setText(sb);
			mEditText.setSelection(mEditText.getText().length());
		}
	}

	/**
	 * Relies on the length filter keeping s no longer than the pattern, since mPattern.charAt(i)
	 * is read for every index of s.
	 */
	private boolean isValid(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = mPattern.charAt(i);
			if (c != '#') {
				if (c != s.charAt(i)) {
					return false;
				}
			}
		}
		return true;
	}

}
