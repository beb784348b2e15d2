/*
 * Requests a client certificate through a verification-code exchange. onCreate checks the login,
 * shows the masked mobile number, attaches listener classes to the two buttons and immediately
 * starts request 0. getBuffer builds each request by request code and setMessage handles the
 * matching response: request 0 carries only a request type, while request 1 submits a CSR from
 * CertUtil together with the code typed into verifyCodeInput. A successful reply's certificate is
 * imported, its id is stored on the session login and the activity finishes.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Cert_Interface;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.XmlResponseParser;

import tencent.com.cftutils.CertUtil;

public class GetCertActivity extends NetBaseActivity
{

	/**
	 * Field where the user types the code; read when request 1 is built and used to hide the soft
	 * keyboard.
	 */
	EditText verifyCodeInput;
	/**
	 * Code sent with the last request 1; set only in getBuffer.
	 */
	String verifyCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!AppUtils.checkLogin(this))
		{
			finish();
			return;
		}
		setContentView(R.layout.dongtaimima);
		TextView title = (TextView) findViewById(R.id.dongtaimima_title);
		title.setText(R.string.getcert_title);

		TextView phone_no = (TextView) findViewById(R.id.phone_no);
		String mobileno = AppSession.getInstance().getLogin().mobileno;
		if (mobileno != null)
		{
			// Keeps the first three characters and everything from the eighth on, masking four
			// characters, so "abcdefghijk" shows as "abc****hijk"; mobileno therefore needs at
			// least seven characters.
			String phones = getResources().getString(R.string.dongtaimima_word_left)
					+ mobileno.substring(0, 3) + "****" + mobileno.substring(7)
					+ getResources().getString(R.string.dongtaimima_word_right);

			phone_no.setText(phones, TextView.BufferType.SPANNABLE);
			Spannable s = (Spannable) phone_no.getText();

			// Offsets are fixed: characters 0 to 8 are black, 8 to 19 use money_color and the rest
			// are black, so the text must be at least 19 characters long.
			s.setSpan(new ForegroundColorSpan(0xff000000), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_color)), 8, 19,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(0xff000000), 19, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			phone_no.setText(
					getResources().getString(R.string.dongtaimima_word_left)
							+ getResources().getString(R.string.dongtaimima_word_right),
					TextView.BufferType.SPANNABLE);
		}

		verifyCodeInput = (EditText) findViewById(R.id.psd);
		Button get_pass = (Button) findViewById(R.id.get_psd);
		final Button pay_now = (Button) findViewById(R.id.go_pay);
		pay_now.setText(R.string.getcert_title);

		pay_now.setOnClickListener(new GetCertNextClickListener(this));

		get_pass.setOnClickListener(new GetCertSmsClickListener(this));

		// Request 0 starts as soon as the screen opens and shows a progress message.
		showProgressForResult(0, R.string.get_smscode_progress);
	}

	@Override
	protected void onDestroy()
	{
		// Null when onCreate returned early because no login was present.
		if (verifyCodeInput != null)
		{
			final InputMethodManager imm =
					(InputMethodManager) this.verifyCodeInput.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.verifyCodeInput.getWindowToken(), 0);
		}
		super.onDestroy();
	}

	@Override
	public final MessageBuffer getBuffer(int requestCode)
	{
		MessageBuffer buffer = new MessageBuffer();
		buffer.code = 1;

		String chv = "9";
		StringBuffer sb = new StringBuffer();
		sb.append("https://api.payment.example/cgi-bin/clientv1.0/");
		sb.append("cl_cert_interface.cgi");
		// The title ends with req_text=, and the request parameters are kept separately in the
		// buffer.
		sb.append("?ver=" + 2.0 + "&chv=" + chv + "&req_text=");
		buffer.title = sb.toString();
		switch (requestCode)
		{
		case 0:
			buffer.append("request_type=3301");
			break;

		case 1:
			Cl_Login b = AppSession.getInstance().getLogin();
			StringBuffer b1 = new StringBuffer();

			// The CSR is built from the login's uid, true name, the session transaction sequence
			// and the client IP, and goes into the request as crt_csr.
			String crt_csr =
					CertUtil.getInstance().getCertApplyCSR(b.cftuid, b.purchaser_true_name,
							AppSession.getInstance().getTransSeq(), b.client_ip);

			// 请求参数
			b1.append("request_type=2301");
			// 读卡文件名
			b1.append("&op_type=2&card_type=1&card_id=1111111111111&card_path=/data/data/com.gardatec.android/");
			// 生成的cer数据，必须append
			b1.append("&crt_csr=" + crt_csr);

			b1.append("&crt_type=" + "2");
			// The name and the device model are URI-encoded because they may contain spaces or
			// non-ASCII characters; the other values are appended raw.
			b1.append("&true_name=" + Uri.encode(b.purchaser_true_name));
			b1.append("&qqid=" + AppSession.getInstance().getTransSeq());
			b1.append("&mobile_no=" + b.mobileno);
			b1.append("&crt_addr=" + Uri.encode(Build.MODEL));
			b1.append("&client_ip=" + b.client_ip);
			// The code is read while request 1 is being built, so it is whatever the field holds
			// at send time.
			verifyCode = verifyCodeInput.getText().toString().trim();
			b1.append("&verifycode=" + verifyCode);

			buffer.setBuffer(b1);

			break;

		}
		return buffer;
	}

	@Override
	public final void setMessage(int requestCode, String resultResponse)
	{
		// A null response shows a toast, whichever request it answers.
		if (resultResponse == null)
		{
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (requestCode)
		{
		case 0:
			try
			{
				BaseModel baseModel = new BaseModel();
				XmlResponseParser.parse(baseModel, resultResponse);

				// The request 0 reply is only passed to the return-code handler; nothing is
				// stored.
				AppUtils.handleRetCode(context, baseModel);
			}
			catch (final ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;

		case 1:
			try
			{
				Cl_Cert_Interface baseModel = new Cl_Cert_Interface();
				XmlResponseParser.parse(baseModel, resultResponse);
				// This retcode opens a confirmation dialog instead of the normal handling, and its
				// OK and Later buttons go to the two listener classes.
				if ("66221151".equals(baseModel.retcode))
				{
					AlertDialog errDialog =
							new AlertDialog.Builder(context)
									.setTitle(R.string.cert)
									.setMessage(R.string.confirm_to_cert)
									.setPositiveButton(R.string.ok,
											new GetCertManagerDialogListener(this))
									.setNegativeButton(R.string.later,
											new GetCertCancelListener(this)).create();
					errDialog.show();
				}
				else
				{
					// Continues only when handleRetCode returns true; a reply without a
					// certificate leaves the activity open.
					if (AppUtils.handleRetCode(context, baseModel))
					{

						String crt = baseModel.getCrt();
						if (crt != null)
						{
							CertUtil certUtil = CertUtil.getInstance();
							certUtil.importCert(crt);
							AppSession.getInstance().getLogin().currentCertID =
									certUtil.getCertId();

							final InputMethodManager imm =
									(InputMethodManager) this.verifyCodeInput.getContext()
											.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Hides the keyboard before finishing so it does not stay up over the
							// next screen.
							imm.hideSoftInputFromWindow(this.verifyCodeInput.getWindowToken(), 0);
							finish();
						}
					}
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
	}

}
