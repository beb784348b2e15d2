/*
 * Drives a three-panel red packet flow: recipient and amount, then type, words, signature and
 * password, then a confirmation panel. getBuffer builds the URL prefix and query text for two
 * server steps, type 0 for the request and type 1 for the confirm. setMessage parses each reply
 * under the same code. The confirm step reuses the trans_id of the first detail in the request
 * reply, so it depends on requestPacket having been filled by a type 0 reply. setMessage moves
 * forward between panels and onKeyDown steps back, while typeLabel's selected index picks both the
 * words array and the template id.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.base64.Base64Codec;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Confirm_Red_Packet;
import com.gardatec.android.models.RedPacketDetail;
import com.gardatec.android.models.Request_Red_Packet;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.PassEditWithSoftKeyboard;
import com.gardatec.android.view.TenpayInputLable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class RedPacketActivity extends NetBaseActivity {
	EditText uidInput;
	EditText nameInput;
	EditText amountInput;
	TenpayInputLable typeLabel;
	EditText signInput;
	EditText wordsInput;
	PassEditWithSoftKeyboard passInput;

	LinearLayout singleLayout;
	LinearLayout wordsLayout;

	
	/**
	 * Becomes visible only after a successful request reply, and onKeyDown checks its visibility
	 * first to decide which panel Back returns to.
	 */
	private LinearLayout confirmLayout;

	private TextView confirmUid;
	private TextView confirmName;
	private TextView confirmAmount;
	private TextView confirmWords;
	private TextView confirmSign;
	private TextView confirmDate;
	/**
	 * Raw list of String[] filled in onCreate with thirteen arrays in index order 0 to 12, read by
	 * typeLabel's selected index.
	 */
	List wordsOptions;
	int selectedWordsIndex;

	/**
	 * Replaced on every type 0 reply; its details list needs at least one entry before
	 * getBuffer(1) reads details.get(0).
	 */
	private Request_Red_Packet requestPacket;

	/**
	 * Only mode 0 adds anything to the packet info in getBuffer; any other value leaves that info
	 * empty in both steps.
	 */
	private int packetMode;

	/**
	 * Thirteen ids sent as template_id in the confirm step and its signature, indexed by
	 * typeLabel's selected index, the same index range as the thirteen word arrays.
	 */
	private String[] templateIds = new String[] { "0101", "0201", "0301",
			"0401", "0501", "0601", "0701", "0801", "0901", "1001", "1101",
			"1201", "1301" };

	// Shows the blessing words of the selected red packet type to choose from
	static void showWordsDialog(RedPacketActivity activity) {
		// The cast expects every wordsOptions entry to be a String[], and the selected type index
		// must fall inside its thirteen entries; the array is also handed to the choice listener
		// so a picked position can be mapped back to its text.
		String[] words = (String[]) activity.wordsOptions.get(activity.typeLabel
				.getSelectedIndex());
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.red_words)
				.setSingleChoiceItems(words, activity.selectedWordsIndex,
						new RedPacketTypeDialogListener(activity, words))
				.setNegativeButton(R.string.cancel,
						new RedPacketDismissListener(activity)).create()
				.show();
	}

	/**
	 * Returns an empty MessageBuffer for any type other than 0 or 1; for those two, title holds
	 * the URL prefix and the buffer holds the query text.
	 */
	@Override
	public final MessageBuffer getBuffer(int type) {

		MessageBuffer buffer = new MessageBuffer();

		Cl_Login login = AppSession.getInstance().getLogin();
		StringBuffer inbuffer = null;
		String cert_str = null;
		// Type 0 is the request step and type 1 the confirm step. The same codes come back as
		// requestCode in setMessage.
		switch (type) {
		case 0:
			// code starts at 1 and becomes 2 only when the login is not a certificate user.
			buffer.code = 1;
			buffer.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_hb_request.cgi?ver=2.0&chv=9&req_text=";
			inbuffer = new StringBuffer();
			inbuffer.append("uin=").append(
					AppSession.getInstance().getTransSeq());

			// 2.红包信息
			StringBuffer packetinfo = new StringBuffer();
			// mode 0: a single recipient
			if (packetMode == 0) {
				packetinfo.append(0).append(";");
				// A single-recipient record reads "0;uid;amount##", e.g. uid 12345 with amount
				// text "1.50" gives "0;12345;" plus the yuanToFenPrecise result for "1.50", then
				// "##".
				packetinfo.append(uidInput.getText().toString()).append(";");
				packetinfo.append(
						AppUtils.yuanToFenPrecise(amountInput.getText()
								.toString())).append("##");
			}

			// The signature below uses this Base64 form directly, while the query gets it
			// URI-encoded, so both must come from this one string.
			String list = Base64Codec.encode(packetinfo.toString());
			inbuffer.append("&list=").append(Uri.encode(list));
			inbuffer.append("&fee_type=1&pay_type=4");
			// 6.标题
			inbuffer.append("&title=").append(
					Uri.encode(typeLabel.getText().toString()));
			// 7.是否证书签名
			if ("1".equals(login.is_certuser)) {
				// A certificate user without a currentCertID sends neither cn nor sign_dest and
				// keeps code 1.
				if (null != login.currentCertID) {
					inbuffer.append("&cn=").append(login.currentCertID);
					StringBuffer signseq = new StringBuffer();
					// The request signature covers only uin and list, joined by "~~" in that
					// order.
					signseq.append("uin=").append(
							AppSession.getInstance()
									.getTransSeq());
					signseq.append("~~list=").append(list);
					Object[] objs = new Object[] { "signseq ---->",
							signseq.toString() };
					cert_str = CertUtil.getInstance().genUserSig(
							login.currentCertID, signseq.toString());
					objs = new Object[] { "cert_str ---->", cert_str };
					// On a null signature, break leaves the switch before setBuffer, so the
					// returned buffer holds the cert_error message but no query text.
					if (cert_str == null) {
						buffer.message = getResources().getString(
								R.string.cert_error);
						break;
					}
					inbuffer.append("&sign_dest=").append(cert_str);
				}
			} else {
				buffer.code = 2;
			}

			buffer.setBuffer(inbuffer);
			break;

		case 1:
			buffer.code = 1;
			buffer.title = "https://cl.payment.example/cgi-bin/clappv1.0/cl_hb_confirm.cgi?ver=2.0&chv=9&req_text=";
			inbuffer = new StringBuffer();
			inbuffer.append("uin=").append(
					AppSession.getInstance().getTransSeq());
			// 2.红包信息
			StringBuffer pktinfo = new StringBuffer();
			if (packetMode == 0) {
				pktinfo.append(0).append(";");
				pktinfo.append(uidInput.getText().toString()).append(";");
				pktinfo.append(
						AppUtils.yuanToFenPrecise(amountInput.getText()
								.toString())).append(";");
				// The confirm record adds the trans_id from the first request detail after a ";",
				// e.g. "0;12345;amount;trans_id##".
				pktinfo.append(((RedPacketDetail) requestPacket.details.get(0)).trans_id)
						.append("##");
			}

			String detail = Base64Codec.encode(pktinfo.toString());
			inbuffer.append("&list=").append(Uri.encode(detail));
			// P_PWD 加密控件获得,参数名为pay_passwd
			PassWdEncUtil pwEnc = new PassWdEncUtil();
			// The password and the timestamp come from the same PassWdEncUtil call, and both are
			// sent, as pay_passwd and timestamp.
			pwEnc.encryptPasswd(passInput.getText().toString());
			String pwd = pwEnc.getEncryptPasswd();
			String ts = pwEnc.getTimeStamp();
			inbuffer.append("&pay_passwd=").append(pwd);
			// 4.付款留言
			inbuffer.append("&remark=").append(
					Uri.encode(wordsInput.getText().toString()));
			// 5.付款签名
			inbuffer.append("&signature=").append(
					Uri.encode(signInput.getText().toString()));
			inbuffer.append("&fee_type=1&pay_type=4");
			inbuffer.append("&template_id=").append(
					templateIds[typeLabel.getSelectedIndex()]);
			inbuffer.append("&timestamp=").append(ts);
			inbuffer.append("&channel_id=4");
			// 4.标题
			inbuffer.append("&title=").append(
					Uri.encode(typeLabel.getText().toString()));
			// 11.是否证书签名
			if ("1".equals(login.is_certuser)) {
				if (null != login.currentCertID) {

					inbuffer.append("&cn=").append(login.currentCertID);
					StringBuffer signseq = new StringBuffer();
					signseq.append("uin=")
							.append(AppSession.getInstance()
									.getTransSeq());
					// The confirm signature covers uin, list, fee_type, pay_type, template_id,
					// channel_id and the raw signature text, joined by "~~". The constants match
					// the ones appended to the query above.
					signseq.append("~~list=").append(detail);
					signseq.append("~~fee_type=1");
					signseq.append("~~pay_type=4~~template_id=").append(
							templateIds[typeLabel.getSelectedIndex()]);
					signseq.append("~~channel_id=4");
					signseq.append("~~signature=").append(
							signInput.getText().toString());
					Object[] objs = new Object[] { "signseq ---->",
							signseq.toString() };
					cert_str = CertUtil.getInstance().genUserSig(
							login.currentCertID, signseq.toString());
					objs = new Object[] { "cert_str ---->", cert_str };
					// Same failure path as the request step: no setBuffer, only the cert_error
					// message.
					if (cert_str == null) {
						buffer.message = getResources().getString(
								R.string.cert_error);
						break;
					}
					inbuffer.append("&sign_dest=").append(cert_str);
				}
			}else {
				buffer.code = 2;
			}
			buffer.setBuffer(inbuffer);
			break;
		default:
			break;
		}
		return buffer;
	}

	@Override
	public final void setMessage(int requestCode, String response) {
		if (null == response) {
			Toast.makeText(context, "Oops, sth error...",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestCode) {
			case 0:
				try {
					// requestPacket is replaced before parsing, so after a parse failure it still
					// holds the new, possibly partly filled object.
					requestPacket = new Request_Red_Packet();
					XmlResponseParser.parse(requestPacket, response);
					if (AppUtils.handleRetCode(context, requestPacket)) {
						// A successful request step copies the entries onto the confirm panel and
						// switches to it. On failure handleRetCode decides what is shown and the
						// words panel stays.
						confirmUid.setText(uidInput.getText());
						confirmName.setText(nameInput.getText());
						confirmAmount.setText(amountInput.getText());
						confirmWords.setText(wordsInput.getText());
						confirmSign.setText(signInput.getText());
						// The date is year-month-day without zero padding, and MONTH is
						// zero-based, so January (0) shows as 1 and day 5 as 5, not 05.
						Calendar calendar = Calendar.getInstance();
						StringBuffer date = new StringBuffer();
						date.append(calendar.get(Calendar.YEAR)).append("-")
								.append((calendar.get(Calendar.MONTH) + 1))
								.append("-")
								.append(calendar.get(Calendar.DAY_OF_MONTH));
						confirmDate.setText(date.toString());
						singleLayout.setVisibility(View.GONE);
						wordsLayout.setVisibility(View.GONE);
						confirmLayout.setVisibility(View.VISIBLE);
						// Hides the soft keyboard that was open on the words panel once that panel
						// is gone.
						InputMethodManager inputManager = (InputMethodManager) signInput
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								signInput.getWindowToken(), 0);
					}
				} catch (ApiParseException e1) {
					AppUtils.showParseFailDialog(context);
				}

				break;
			case 1:
				try {
					Confirm_Red_Packet confirm = new Confirm_Red_Packet();
					XmlResponseParser.parse(confirm, response);
					if (AppUtils.handleRetCode(context, confirm)) {
						// reset balance
						AppSession.getInstance().getLogin().balance = confirm.balance;
						// Every detail must carry retcode "0"; the first one that does not shows
						// its retmsg and returns before the success screen opens.
						for (int i = 0; i < confirm.details.size(); i++) {
							if (!"0".equals(((RedPacketDetail) confirm.details.get(i)).retcode)) {
								Toast.makeText(context,
										((RedPacketDetail) confirm.details.get(i)).retmsg,
										Toast.LENGTH_LONG).show();
								return;
							}
						}
						startActivity(new Intent(context,
								RedPaySuccessActivity.class));

					}
				} catch (ApiParseException e1) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the activity finishes before the layout is set, so none of the view
		// fields are assigned.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		
		setContentView(R.layout.red_packet);
		wordsOptions = new ArrayList();
		wordsOptions.add(getResources().getStringArray(R.array.red_type_0));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_1));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_2));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_3));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_4));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_5));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_6));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_7));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_8));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_9));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_10));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_11));
		wordsOptions.add(getResources().getStringArray(R.array.red_type_12));
		singleLayout = (LinearLayout) findViewById(R.id.red_single_layout);
		uidInput = (EditText) findViewById(R.id.red_uid);
		nameInput = (EditText) findViewById(R.id.red_name);
		amountInput = (EditText) findViewById(R.id.red_amount);
		TextView balanceText = (TextView) findViewById(R.id.red_alert_balance);
		// The balance text is filled only when a login exists.
		if (AppSession.getInstance().getLogin() != null) {
			balanceText.setText(AppUtils.formatAmount(AppSession.getInstance()
					.getLogin().balance, 0));
		}
		Button nextButton = (Button) findViewById(R.id.red_next);
		nextButton.setOnClickListener(new RedPacketNextClickListener(this,
				balanceText));

		// words layout
		wordsLayout = (LinearLayout) findViewById(R.id.red_words_layout);
		typeLabel = (TenpayInputLable) findViewById(R.id.red_type);
		typeLabel.setTitle2(getResources().getString(R.string.red_type_title));
		String[] items = getResources()
				.getStringArray(R.array.red_type);
		typeLabel.setItems(items);
		typeLabel.setListener(new RedPacketResetListener(this));
		TextView selectWords = (TextView) findViewById(R.id.red_select_words);
		ImageButton queryBtn = (ImageButton) findViewById(R.id.query_btn);
		RedPacketRefreshClickListener refreshClickListener = new RedPacketRefreshClickListener(
				this);
		selectWords.setOnClickListener(refreshClickListener);
		queryBtn.setOnClickListener(refreshClickListener);
		signInput = (EditText) findViewById(R.id.red_sign);
		passInput = (PassEditWithSoftKeyboard) findViewById(R.id.red_pass);
		passInput.install();
		wordsInput = (EditText) findViewById(R.id.red_words);
		Button wordsNextButton = (Button) findViewById(R.id.red_words_next);
		wordsNextButton
				.setOnClickListener(new RedPacketSubmitListener(this));

		// confirm layout
		confirmLayout = (LinearLayout) findViewById(R.id.red_confirm_layout);
		confirmUid = (TextView) findViewById(R.id.red_confirm_uid);
		confirmName = (TextView) findViewById(R.id.red_confirm_name);
		confirmAmount = (TextView) findViewById(R.id.red_confirm_amount);
		confirmWords = (TextView) findViewById(R.id.red_confirm_words);
		confirmSign = (TextView) findViewById(R.id.red_confirm_sign);
		confirmDate = (TextView) findViewById(R.id.red_confirm_date);
		Button commit = (Button) findViewById(R.id.remit_commit);
		commit.setOnClickListener(new RedPacketConfirmListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (confirmLayout.getVisibility() == View.VISIBLE) {
				wordsLayout.setVisibility(View.VISIBLE);
				confirmLayout.setVisibility(View.GONE);
				singleLayout.setVisibility(View.GONE);
			} else if (wordsLayout.getVisibility() == View.VISIBLE) {
				singleLayout.setVisibility(View.VISIBLE);
				wordsLayout.setVisibility(View.GONE);
				confirmLayout.setVisibility(View.GONE);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
