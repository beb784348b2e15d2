/*
 * An edit field that regroups its text into blocks of four characters separated by single spaces
 * after every change. It keeps the cursor after the same characters and right-aligns the text
 * while it is not empty.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class TenpayNumberEditText extends EditText {
	private int cursorPosition;

	/**
	 * True while this class's own setText call is running, so the nested onTextChanged it triggers
	 * skips regrouping.
	 */
	private boolean formatting;

	public TenpayNumberEditText(Context context) {
		super(context);
	}

	public TenpayNumberEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public TenpayNumberEditText(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		super.onTextChanged(s, start, before, count);
		String currentText = getText().toString();
		if(currentText != null && currentText.length() > 0)
		{
			// Gravity is updated on every call, including the nested call that returns early
			// below.
			this.setGravity(Gravity.RIGHT);
		}
		else
		{
			this.setGravity(Gravity.LEFT);
		}
		if (formatting) {
			formatting = false;
			return;
		} else {
			String text = currentText;
			// For example, "1234" plus a typed "5" gives start 4 and count 1, so the cursor is 5.
			// The text becomes "1234 5", one space now lies before the cursor, and the new
			// position is 5 + 1 - 0 = 6.
			cursorPosition = start + count;

			if (text.length() > 0) {
				int originalSpacesCountBeforeCursor;
				if (cursorPosition <= text.length()) {
					String subString = text.substring(0, cursorPosition);
					originalSpacesCountBeforeCursor = subString.length() - subString.replaceAll(" ", "").length();
				} else {
					originalSpacesCountBeforeCursor = 0;
				}

				String cleanString = text.replaceAll(" ", "");
				int spacePos = 0;
				StringBuffer sb = new StringBuffer();
				// The strict comparison leaves a final group of exactly four without a trailing
				// space: "12345678" becomes "1234 5678".
				while (spacePos + 4 < cleanString.length()) {
					sb.append(cleanString.substring(spacePos, spacePos + 4) + " ");
					spacePos += 4;
				}
				sb.append(cleanString.substring(spacePos));
				cleanString = sb.toString();

				int spacesCountBeforeCursor;
				if (cursorPosition <= cleanString.length()) {
					String subString = cleanString.substring(0, cursorPosition);
					spacesCountBeforeCursor = subString.length() - subString.replaceAll(" ", "").length();
				} else {
					spacesCountBeforeCursor = cleanString.length() - cleanString.replaceAll(" ", "").length();
				}
				// Deleting a space, as in "1234 5" becoming "12345" with the cursor at 4, regroups
				// the text back to "1234 5" and leaves the cursor at 4.
				int newPosition = cursorPosition + spacesCountBeforeCursor - originalSpacesCountBeforeCursor;
				formatting = true;
				setText(cleanString);
				setSelection(newPosition);
			}
		}
	}
}
