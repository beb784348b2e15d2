/*
 * Runs a cash withdrawal screen as numbered requests: getBuffer builds the outgoing request for a
 * number, and setMessage handles the reply with the same number. onCreate starts request 2, whose
 * reply fills queryResult and shows the first bound card, the balance and its limits. The confirm
 * button checks the input and then sends request 3 for a card of type "1" or request 0 for type
 * "0". The reply to 0 stores chargeConfirm and starts request 1. Replies to 1 and 3 update the
 * session balance and open PaySuccessActivity. queryResult, selectedBankIndex and chargeConfirm
 * are shared state, so request 1 needs reply 0 first, and requests 0, 1 and 3 need reply 2 first.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BankDetail;
import com.gardatec.android.models.Cl_Confirm_Charge;
import com.gardatec.android.models.Cl_Query_Getcash;
import com.gardatec.android.models.Confirm_Transfer_Result;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.InputValidator;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.PassEditWithSoftKeyboard;

import java.util.ArrayList;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * 提现界面
 */
public class WithdrawCashActivity extends NetBaseActivity implements
		android.view.View.OnClickListener {
	private ImageButton bankButton;

	private Button confirmButton;

	private EditText amountEdit;

	private PassEditWithSoftKeyboard passwordEdit;

	private TextView accountNameText;

	private TextView balanceText;

	TextView bankNameText;

	TextView todayLimitText;

	TextView daysLeftText;

	/**
	 * 选中的银行在查询结果内的序号
	 */
	int selectedBankIndex;

	/**
	 * Holds the parsed reply to request 2 and stays null until it arrives; getBuffer and onClick
	 * index its bank list with selectedBankIndex.
	 */
	Cl_Query_Getcash queryResult = null;

	/**
	 * 在进行提现请求时，返回的处理过的参数列表
	 */
	private Cl_Confirm_Charge chargeConfirm = null;

	/**
	 * 银行选择列表所用的字符串组
	 */
	String[] bankItems = null;

	/**
	 * 证书签名失败时延迟执行
	 */
	Runnable retryTask = new WithdrawCertCheckRunnable(this);

	/**
	 * Builds the request for number num. Request 2 only needs the session's transaction sequence.
	 * Requests 0, 1 and 3 also read the amount field and the selected card, so they must only run
	 * after queryResult is loaded and selectedBankIndex is checked.
	 */
	@Override
	public final MessageBuffer getBuffer(int num) {
		MessageBuffer msg = new MessageBuffer();
		// 提现查询请求
		if (num == 2) {
			// Code 1 is used for the query and for every certificate-signed request; code 2 is
			// used only when the login is not a certificate user.
			msg.code = 1;
			msg.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_query_getcash.cgi?ver=2.0&chv=9&req_text=";

			StringBuffer bs = new StringBuffer();
			bs.append("uin=").append(AppSession.getInstance().getTransSeq())
					.append("&query_type=2");
			msg.setBuffer(bs);
		} else {
			// URL-encoded because it goes into a query string; the signing text below uses the raw
			// name instead.
			String trueName = Uri.encode(AppSession.getInstance().getLogin().purchaser_true_name);
			// 提现金额
			int amount = Integer.parseInt(AppUtils.yuanToFenPrecise(amountEdit
					.getText().toString().trim()));
			switch (num) {
			// 提现请求
			case 0:
				msg.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_request_getcash.cgi?ver=2.0&chv=9&req_text=";
				StringBuffer bs1 = new StringBuffer();
				bs1
						.append("g_uin=")
						.append(AppSession.getInstance().getTransSeq())
						.append("&uname=")
						.append(trueName)
						.append("&total_fee=")
						.append(amount)
						.append("&bank_type=")
						.append(
								queryResult.getBanks().get(selectedBankIndex).bank_type)
						.append("&bank_id=")
						.append(queryResult.getBanks().get(selectedBankIndex).bank_id);

				// A login whose is_certuser is "0" sends the request unsigned with code 2; any
				// other value signs it with the current certificate.
				if ("0".equals(AppSession.getInstance().getLogin().is_certuser)) {
					msg.code = 2;
				} else {
					msg.code = 1;
					// The signing text joins fields with "~~" in its own order (g_uin, total_fee,
					// uname, bank_id, bank_type), which differs from the order of the request
					// parameters.
					StringBuffer sb = new StringBuffer();
					sb.append("g_uin=")
							.append(AppSession.getInstance().getTransSeq())
							.append("~~total_fee=").append(amount).append(
									"~~uname=").append(
									AppSession.getInstance().getLogin().purchaser_true_name)
							.append("~~bank_id=").append(
									queryResult.getBanks().get(selectedBankIndex).bank_id)
							.append("~~bank_type=").append(
									queryResult.getBanks().get(selectedBankIndex).bank_type);

					CertUtil certutil = CertUtil.getInstance();
					String signDest;
					String cn = AppSession.getInstance().getLogin().currentCertID;
					signDest = certutil.genUserSig(cn, sb.toString());
					// When no signature can be made, the message is set to cert_error and
					// retryTask is scheduled 1000 ms later. The break skips setBuffer, so the
					// returned buffer has no request body.
					if (null == signDest) {
						msg.message = getResources().getString(
								R.string.cert_error);
						netHelper.handler
								.postDelayed(retryTask, 1000);
						break;
					}
					// The signature, the certificate ID and crt_type=2 are appended only after
					// signing succeeds.
					bs1.append("&sign_dest=" + signDest);
					bs1.append("&cn=" + cn);
					bs1.append("&crt_type=2");
				}
				msg.setBuffer(bs1);

				Object[] o = { "request src=", bs1 };
				break;

			// 提现确认
			case 1:
				// Confirms the charge that request 0 opened, so chargeConfirm.sp_billno must
				// already hold the reply from case 0 of setMessage.
				msg.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_confirm_getcash.cgi?ver=2.0&chv=9&req_text=";
				StringBuffer bs = new StringBuffer();
				bs.append("g_uin=")
						.append(AppSession.getInstance().getTransSeq());

				// The same PassWdEncUtil instance later provides the timestamp, so the encrypted
				// password and the timestamp come from one encryption call.
				PassWdEncUtil passWdUtil = new PassWdEncUtil();
				passWdUtil.encryptPasswd(passwordEdit.getText().toString()
						.trim());
				bs.append("&pay_passwd=").append(passWdUtil.getEncryptPasswd());

				bs.append("&uname=").append(trueName);

				bs.append("&fee_type=1");
				bs.append("&total_fee=").append(amount);
				bs.append("&desc=");
				bs.append("&sp_billno=").append(chargeConfirm.sp_billno);

				bs.append("&timestamp=").append(passWdUtil.getTimeStamp());
				bs.append("&bank_type=").append(
						queryResult.getBanks().get(selectedBankIndex).bank_type);
				bs.append("&bank_id=").append(
						queryResult.getBanks().get(selectedBankIndex).bank_id);

				if ("0".equals(AppSession.getInstance().getLogin().is_certuser)) {
					msg.code = 2;
				} else {
					msg.code = 1;
					// Unlike request 0, this signing text carries sp_billno in place of uname.
					StringBuffer sb2 = new StringBuffer();
					sb2
							.append("g_uin=")
							.append(AppSession.getInstance().getTransSeq())
							.append("~~total_fee=").append(amount).append(
									"~~sp_billno=").append(
									chargeConfirm.sp_billno).append("~~bank_id=")
							.append(
									queryResult.getBanks().get(selectedBankIndex).bank_id)
							.append("~~bank_type=").append(
									queryResult.getBanks().get(selectedBankIndex).bank_type);
					CertUtil certutil = CertUtil.getInstance();
					String signDest;
					String cn = AppSession.getInstance().getLogin().currentCertID;
					signDest = certutil.genUserSig(cn, sb2.toString());
					if (null == signDest) {
						msg.message = getResources().getString(
								R.string.cert_error);
						netHelper.handler
								.postDelayed(retryTask, 1000);
						break;
					}
					bs.append("&sign_dest=" + signDest);
					bs.append("&cn=" + cn);
					bs.append("&crt_type=2");
				}
				msg.setBuffer(bs);
				break;

			// 快捷提现
			case 3:
				// Realtime withdrawal always uses code 1 and adds no certificate signature,
				// whatever the login's is_certuser value.
				msg.title = "https://api.wallet.example/cgi-bin/clientv1.0/cl_quickdraw.cgi?ver=2.0&chv=9&req_text=";
				msg.code = 1;
				StringBuffer bf = new StringBuffer();
				bf
						.append("bank_type=")
						.append(
								queryResult.getBanks().get(selectedBankIndex).bank_type);

				// Uses encryptPasswd1 rather than the encryptPasswd used by request 1.
				PassWdEncUtil qpwdutil = new PassWdEncUtil();
				qpwdutil.encryptPasswd1(passwordEdit.getText().toString()
						.trim());
				String pwdString = qpwdutil.getEncryptPasswd();
				String timeString = qpwdutil.getTimeStamp();

				BCDEncUtil bcdutil = new BCDEncUtil();
				// The p parameter joins three parts in a fixed order: the BCD-encoded timestamp, a
				// fixed constant, and the encrypted password.
				String encpwd = bcdutil.BcdEncode(timeString);
				bf.append("&p=").append(encpwd).append(
						"F0D6C4CEE093903BFD05D6303A581B97E8442ABD").append(pwdString).append("&amount=")
						.append(amount);

				msg.setBuffer(bf);
				break;
			}

		}
		// Any other number returns a buffer with only its default fields set, after the amount has
		// still been parsed.
		return msg;
	}

	/**
	 * Takes the reply text for request num. A null reply only shows a toast. Otherwise each case
	 * parses the reply into a model and acts only when AppUtils.handleRetCode accepts that model.
	 * A parse failure shows the parse-fail dialog.
	 */
	@Override
	public final void setMessage(int num, String message) {
		if (message == null) {
			Object[] o = { "recieved is null! ERROR!" };
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
		} else
			switch (num) {
			case 0:
				// 提现请求
				try {
					// The parsed charge is kept in a field because request 1 later reads its
					// sp_billno.
					chargeConfirm = new Cl_Confirm_Charge();
					XmlResponseParser.parse(chargeConfirm, message);
					if (AppUtils.handleRetCode(context, chargeConfirm)) {
						Object[] o = { "sp_billno =", chargeConfirm.sp_billno };
						// Starts the confirmation step only after request 0 succeeds.
						showProgressForResult(
								1,
								R.string.pre_withdraw_progress);
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			// 提现确认
			case 1:
				try {
					Confirm_Transfer_Result result = new Confirm_Transfer_Result();
					XmlResponseParser.parse(result, message);
					if (AppUtils.handleRetCode(context, result)) {
						// The session balance and lm_time are replaced only when the reply carries
						// a balance; otherwise the old values stay.
						if (result.balance != null) {
							AppSession.getInstance().getLogin().balance = result.balance;
							AppSession.getInstance().getLogin().lm_time = result.lm_time;
						}

						// The "from" extra names this activity; finish removes the screen from the
						// back stack once the success screen opens.
						Intent intent = new Intent(this,
								PaySuccessActivity.class);
						intent
								.putExtra(
										"from",
										"com.gardatec.android.WithdrawCashActivity");
						startActivity(intent);
						finish();
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			// 提现查询
			case 2:
				try {
					queryResult = new Cl_Query_Getcash();
					XmlResponseParser.parse(queryResult, message);
					if (AppUtils.handleRetCode(context, queryResult)) {
						ArrayList<BankDetail> banks = queryResult.getBanks();
						// With no bound card, a dialog that cannot be dismissed by back leads
						// either to binding a card or to leaving. The return keeps the labels
						// below unset.
						if (banks == null || banks.size() == 0) {
							// 处理无绑定银行卡时的提示

							AlertDialog dialog = new AlertDialog.Builder(this)
									.setTitle(R.string.reminder).setMessage(
											R.string.withdraw_nobank)
									.setPositiveButton(R.string.utils_go_now,
											new WithdrawGotoBankDialogListener(
													this)).setNegativeButton(
											R.string.utils_consider_later,
											new WithdrawCancelDialogListener(
													this)).setCancelable(false)
									.create();
							dialog.show();
							return;
						}

						// 更新余额
						String balance;
						// Prefers the balance from this reply and falls back to the balance stored
						// in the login session.
						if (queryResult.balance != null) {
							balance = queryResult.balance;
						} else {
							balance = AppSession.getInstance().getLogin().balance;
						}
						balanceText.setText(AppUtils.formatAmount(balance, 0));

						// 默认显示第一张卡
						BankDetail detail = banks.get(0);
						String bankName = detail.bank_name;
						if (bankName == null) {
							bankName = "";
						}

						// 如果查询回来的第一个银行为快捷银行
						if ("1".equals(detail.type)) {
							bankNameText.setText(bankName
									+ "-("
									+ getResources().getString(
											R.string.withdraw_realtime) + ")");
							String limit = detail.limit;
							if (limit == null) {
								// A fixed default is used when the card gives no limit; onClick
								// applies the same default when it checks the amount.
								limit = "2000000";
							}
							todayLimitText.setText(getResources().getString(
									R.string.withdraw_realtime_limit)
									+ AppUtils.formatAmount(limit, 0)
									+ getResources().getString(R.string.yuan));
							daysLeftText.setText(getResources().getString(
									R.string.withdraw_realtime_hint));
						}

						// 如果查询回来的第一个银行为网银
						else if ("0".equals(detail.type)) {
							String bankId = detail.bank_id;
							if (bankId == null) {
								bankId = "";
							}
							// The card_tail string is followed by the bank_id and a closing ")".
							bankNameText.setText(bankName
									+ getResources().getString(
											R.string.card_tail) + bankId + ")");

							// 更新当日限额
							String can_fetch;
							// The daily limit comes from the reply as a whole, not from the card,
							// and uses the same fixed default as onClick.
							if (queryResult.can_fetch != null) {
								can_fetch = queryResult.can_fetch;
							} else {
								can_fetch = "2000000";
							}

							todayLimitText.setText(getResources().getString(
									R.string.withdraw_daylimit)
									+ AppUtils.formatAmount(can_fetch, 0)
									+ getResources().getString(R.string.yuan));

							// 更新到账天数
							String days = detail.fetch_days;
							if (days == null) {
								// When the card gives no fetch_days, the label shows "1-2" between
								// the two text resources.
								days = "1-2";
							}
							daysLeftText.setText(getResources().getString(
									R.string.withdraw_daysleft)
									+ days
									+ getResources().getString(
											R.string.withdraw_daysright));
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			// 快捷提现
			case 3:
				try {
					Confirm_Transfer_Result result = new Confirm_Transfer_Result();
					XmlResponseParser.parse(result, message);
					if (AppUtils.handleRetCode(context, result)) {
						if (result.balance != null) {
							AppSession.getInstance().getLogin().balance = result.balance;
							AppSession.getInstance().getLogin().lm_time = result.lm_time;
						}

						Intent intent = new Intent(this,
								PaySuccessActivity.class);
						intent
								.putExtra(
										"from",
										"com.gardatec.android.WithdrawCashActivity");
						startActivity(intent);
						finish();
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			}

	}

	// 请求失败时弹出提示对话框
	@Override
	public final void removeBuffer(int num) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				R.string.reminder).setMessage(R.string.withdraw_wrongbank)
				.setPositiveButton(R.string.ok,
						new WithdrawExitDialogListener(this)).setCancelable(
						false).create();
		dialog.show();
	}

	// 点击事件监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 更改银行
		case R.id.withdraw_bank_btn:
			// The bank list is built on the first tap and reused on later taps. Without a loaded
			// query, or with no cards, it holds one placeholder item.
			if (bankItems == null) {
				if (queryResult == null
						|| queryResult.getBanks().size() == 0) {
					bankItems = new String[1];
					bankItems[0] = getResources().getString(
							R.string.gotopay_arraynull);
				} else {
					int size = queryResult.getBanks().size();
					bankItems = new String[size];

					for (int i = 0; i < size; i++) {
						BankDetail detail = queryResult.getBanks().get(i);
						// Type "0" entries show the bank name and the card_tail text with bank_id;
						// type "1" entries show the bank name with the realtime tag, matching the
						// label set in setMessage.
						if ("0".equals(detail.type)) {
							bankItems[i] = detail.bank_name
									+ getResources().getString(
											R.string.card_tail)
									+ detail.bank_id + ")";
						} else if ("1".equals(detail.type)) {
							bankItems[i] = detail.bank_name
									+ "-("
									+ getResources().getString(
											R.string.withdraw_realtime) + ")";
						}
					}
				}
			}
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.withdraw_selectbank)
					.setSingleChoiceItems(bankItems, selectedBankIndex,
							new WithdrawBankSelectListener(this))
					.setNegativeButton(R.string.cancel,
							new WithdrawDismissDialogListener(this)).create();
			dialog.show();
			break;

		// 确认提交
		case R.id.withdraw_conifrm_btn:
			// The checks run as an else-if chain, so only the first failure is reported, and each
			// failure clears canSubmit.
			boolean canSubmit = true;

			// 验证金额
			if (amountEdit.getText().toString().length() == 0) {
				Toast.makeText(this, R.string.withdraw_alert_noamount,
						Toast.LENGTH_SHORT).show();
				amountEdit.requestFocus();
				canSubmit = false;
			} else {
				// A positive result is a string resource ID, which the toast shows as its message.
				int result1 = InputValidator.checkMoney(amountEdit.getText()
						.toString().trim());
				if (result1 > 0) {
					Toast.makeText(context, result1, Toast.LENGTH_LONG).show();
					canSubmit = false;
				}

				// 验证密码
				else {
					int result2 = InputValidator.checkPassword(passwordEdit
							.getText().toString());
					if (result2 > 0) {
						Toast.makeText(context, result2, Toast.LENGTH_LONG)
								.show();
						canSubmit = false;
					}

					// 最低提现金额1元
					else if (AppUtils.isAmountGreater("1", amountEdit.getText()
							.toString().trim())) {
						Toast.makeText(this, R.string.withdraw_alert_amountlimit,
								Toast.LENGTH_SHORT).show();
						amountEdit.requestFocus();
						canSubmit = false;
					}

					// 验证余额
					else
					{
						String balance = AppSession.getInstance().getLogin().balance;
						// The balance from the latest query wins over the session balance,
						// matching the balance that setMessage displays.
						if (queryResult != null && queryResult.balance != null) {
							balance = queryResult.balance;
						}
						if(AppUtils.isAmountGreater(amountEdit.getText().toString().trim(),
								AppUtils.formatAmount(balance, 0))) {
							Toast.makeText(this,
									R.string.withdraw_alert_nobalance,
									Toast.LENGTH_SHORT).show();
							amountEdit.requestFocus();
							canSubmit = false;
						}
						
						else if (queryResult == null || queryResult.getBanks() == null
								|| selectedBankIndex >= queryResult.getBanks().size()) {
							Toast.makeText(this, R.string.withdraw_wrongbank,
									Toast.LENGTH_SHORT).show();
							canSubmit = false;
						}

						// 验证限额
						else {
							BankDetail detail = queryResult.getBanks().get(
									selectedBankIndex);
							// 快捷提现和网银提现有不同的检查
							if ("1".equals(detail.type)) {
								String limit = detail.limit;
								if (limit == null)
									limit = "2000000";
								if (AppUtils.isAmountGreater(
										amountEdit.getText().toString().trim(),
										AppUtils.formatAmount(limit, 0))) {
									Toast.makeText(this,
											R.string.withdraw_alert_realtime_limit,
											Toast.LENGTH_SHORT).show();
									amountEdit.requestFocus();
									canSubmit = false;
								}
							}

							else if ("0".equals(detail.type)) {
								// 网银提现检查当日限额和证书
								String can_fetch;
								if (queryResult.can_fetch != null) {
									can_fetch = queryResult.can_fetch;
								} else {
									can_fetch = "2000000";
								}
								if (AppUtils.isAmountGreater(
										amountEdit.getText().toString().trim(),
										AppUtils.formatAmount(can_fetch, 0))) {
									Toast.makeText(this,
											R.string.withdraw_alert_daylimit,
											Toast.LENGTH_SHORT).show();
									amountEdit.requestFocus();
									canSubmit = false;
								} else if ("1".equals(AppSession
										.getInstance().getLogin().is_certuser)) {
									if (!AppUtils.checkCert()) {
										canSubmit = false;
										AppUtils.showDownloadCertDialog(this);
									}
								}
							}
						}
					}
				}
			}

			// Reaching this point means the bank check passed, so queryResult and
			// selectedBankIndex are valid. Any type other than "1" goes through request 0.
			if (canSubmit) {
				// 快捷提现
				if ("1".equals(queryResult.getBanks().get(selectedBankIndex).type))
					showProgressForResult(3,
							R.string.pre_withdraw_progress);
				// 网银提现
				else
					showProgressForResult(0,
							R.string.pre_withdraw_progress);
			}
		}

	}

	/**
	 * A failed login check finishes the activity before any view is bound. Otherwise the views are
	 * bound first and the query (request 2) is started last, so setMessage finds its labels ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			setContentView(R.layout.withdraw_cash);
			bankButton = (ImageButton) findViewById(R.id.withdraw_bank_btn);
			confirmButton = (Button) findViewById(R.id.withdraw_conifrm_btn);
			bankButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);

			amountEdit = (EditText) findViewById(R.id.withdraw_cash_num_edt);

			passwordEdit = (PassEditWithSoftKeyboard) findViewById(R.id.withdraw_passwd_edt);
			// Sets up the custom soft keyboard on the password field; getBuffer later reads and
			// encrypts its text.
			passwordEdit.install();

			accountNameText = (TextView) findViewById(R.id.withdraw_acount_name_txt);
			accountNameText.setText(AppSession.getInstance().getTransSeq());

			bankNameText = (TextView) findViewById(R.id.withdraw_bank_name_txt);
			balanceText = (TextView) findViewById(R.id.withdraw_balance_sum_txt);
			todayLimitText = (TextView) findViewById(R.id.withdraw_today_limit_txt);
			daysLeftText = (TextView) findViewById(R.id.withdraw_fetch_days);

			showProgressForResult(2,
					R.string.query_withdraw_progress);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.withdraw_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; any other item is passed to the superclass.
		switch (item.getItemId()) {
		case R.id.withdraw_menu_goto_mainui:
			startActivity(new Intent(this, MainUIActivity.class));
			break;
		case R.id.withdraw_menu__search:
			startActivity(new Intent(this, WithdrawQueryActivity.class));
			break;
		case R.id.withdraw_menu_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.withdraw_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
