/*
 * Collects an ID-card number, a phone number and a new password typed twice on a first scrolling
 * page, and checks them locally when the next button is clicked; on success it hides that page and
 * shows a second one. step records which page is showing. onCreate requires a logged-in session,
 * binds the views of both pages and turns the end of the note text into a coloured, clickable
 * link.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

public class FindPasswordActivity extends NetBaseActivity implements View.OnClickListener
{
	/**
	 * First page, holding the input fields and the next button; hidden once validation passes.
	 */
	private ScrollView firstPageView;

	private TextView accountText;
	private EditText idCardInput;
	private EditText phoneInput;
	private EditText newPassInput;
	private EditText newPassAgainInput;
	private TextView noteText;
	private Button nextButton;

	/**
	 * Second page, shown in place of the first after validation succeeds.
	 */
	private ScrollView secondPageView;

	private Button getPassAgainButton;
	private Button confirmButton;

	/**
	 * 1 while the first page is showing, 2 once onClick has switched to the second page.
	 */
	private int step;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without a login the activity closes before the layout is inflated, so every view field
		// stays null.
		if (!AppUtils.checkLogin(this))
		{
			finish();
			return;
		}

		step = 1;

		setContentView(R.layout.find_password);

		firstPageView = (ScrollView) findViewById(R.id.findpass_first_page_view);

		accountText = (TextView) findViewById(R.id.findpass_account_page2_text);
		accountText.setText(AppSession.getInstance().getTransSeq());

		idCardInput = (EditText) findViewById(R.id.findpass_current_idcard);
		phoneInput = (EditText) findViewById(R.id.findpass_current_phone);
		newPassInput = (EditText) findViewById(R.id.findpass_input_newpass);
		newPassAgainInput = (EditText) findViewById(R.id.findpass_input_newpass_again);

		noteText = (TextView) findViewById(R.id.find_pass_note);
		noteText.setClickable(true);
		// The layout's note text is set again as SPANNABLE so that the cast below yields a mutable
		// Spannable that can take spans.
		String clientServicePhoneNo = noteText.getText().toString();
		noteText.setText("");
		noteText.setText(clientServicePhoneNo, TextView.BufferType.SPANNABLE);
		Spannable s = (Spannable) noteText.getText();
		// the last 8 characters of the note are the clickable part
		int start = s.length() - 8;
		int end = s.length();
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the note join the link span.
		s.setSpan(new FindPasswordLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// Text before the link is black and the link itself is blue.
		s.setSpan(new ForegroundColorSpan(0xff000000), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(0xff0d4c8f), start, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod, touches on the link span would not be dispatched to it.
		noteText.setMovementMethod(LinkMovementMethod.getInstance());

		nextButton = (Button) findViewById(R.id.findpass_next_btn);
		nextButton.setOnClickListener(this);

		secondPageView = (ScrollView) findViewById(R.id.findpass_second_page_view);
		getPassAgainButton = (Button) findViewById(R.id.findpass_getpass_again);
		confirmButton = (Button) findViewById(R.id.findpass_confirm_btn);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.findpass_next_btn:
			// Starts true, so a 15-character ID, which gets no check-digit test, passes this stage
			// on length alone.
			boolean isValidateSuccess = true;
			{
				String idCardInputStr = idCardInput.getText().toString();
				int identificationNetCardNumberLen = idCardInputStr.length();
				if (identificationNetCardNumberLen != 0
						&& (identificationNetCardNumberLen == 18 || identificationNetCardNumberLen == 15))
				{
					if (identificationNetCardNumberLen != 15 && identificationNetCardNumberLen == 18)
					{
						// 18-digit ID card: verify the check digit
						int Wi[] =
						{ 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
						char ai[] =
						{ '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
						int sum = 0;
						// Weights the first 17 characters. A non-digit among them fails the check.
						try
						{
							for (int i = 0; i < idCardInputStr.length() - 1; i++)
							{
								String subStr = idCardInputStr.substring(i, i + 1);
								sum += Integer.parseInt(subStr) * Wi[i];
							}
							int modValue = sum % 11;
							char strVerifyCode = ai[modValue];
							// The comparison is case-sensitive, so a lowercase 'x' fails.
							isValidateSuccess = idCardInputStr.charAt(17) == strVerifyCode;
						}
						catch (NumberFormatException e)
						{
							isValidateSuccess = false;
						}
					}
				}
				else
				{
					isValidateSuccess = false;
					AppUtils.showAlert(context, getString(R.string.findpass_validate_idcard));
				}
				// Any ID failure ends the click here, so the phone and password checks run only
				// for an ID that passed.
				if (!isValidateSuccess)
				{
					AppUtils.showAlert(context, getString(R.string.findpass_validate_idcard_valid));
					break;
				}
				String phoneInputStr = phoneInput.getText().toString();
				String newPassStr = newPassInput.getText().toString();
				String newPassAgainStr = newPassAgainInput.getText().toString();
				// The checks are chained, so only the first failure raises an alert: the phone
				// must be exactly 11 characters, both passwords at least 6, and the two passwords
				// equal.
				if (phoneInputStr.length() != 11)
				{
					AppUtils.showAlert(context, getString(R.string.findpass_validate_phone));
					isValidateSuccess = false;
				}
				else if (newPassStr.length() < 6 || newPassAgainStr.length() < 6)
				{
					AppUtils.showAlert(context, getString(R.string.findpass_validate_pass));
					isValidateSuccess = false;
				}
				else if (!newPassStr.equals(newPassAgainStr))
				{
					AppUtils.showAlert(context, getString(R.string.findpass_validate_two_pass));
					isValidateSuccess = false;
				}
			}

			// Validation is local only; nothing is sent before the page switch.
			if (isValidateSuccess)
			{
				// 进入第二页
				step = 2;
				firstPageView.setVisibility(View.GONE);
				secondPageView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
