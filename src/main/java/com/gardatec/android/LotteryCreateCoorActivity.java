/*
 * Runs the screen where a user launches a shared lottery purchase and sends it to the server.
 * onCreate reads the lottery type, bet code and amount from the intent, wires the inputs and
 * listeners, and stores the amount as money in hundredths. refreshPayAmount turns those values
 * into the payable amount shown on screen. getBuffer builds a signed request for request type 0
 * from the current inputs. setMessage parses the reply and either opens payment, shows the server
 * message, or opens the success screen.
 */
package com.gardatec.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryBuy;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryInputLable;

import java.util.HashMap;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryCreateCoorActivity extends NetBaseActivity {

	// View
	EditText totalStockInput;
	EditText selfInput;
	LotteryInputLable commissionLabel;
	EditText guaranteeInput;
	EditText titleInput;
	private EditText contentInput;
	private LotteryInputLable secretLabel;
	private TextView totalView;
	TextView perView;
	TextView payView;
	private Button buyButton;
	// Data
	private String lotteryType;
	private String betCode;
	/**
	 * Hundredths of the intent's "money" extra, so an extra of 20 is stored as 2000.
	 */
	int money;
	int feePerStroke;
	/**
	 * The selected index is sent as pushmoney, so the index equals the percentage, for example
	 * index 5 for "5%".
	 */
	private String[] percentOptions = { "0%", "1%", "2%", "3%", "4%", "5%", "6%",
			"7%", "8%", "9%", "10%" };

	// Shows the amount to pay for the self-subscribed and guaranteed shares
	static void refreshPayAmount(LotteryCreateCoorActivity activity) {
		try {
			double selfAmount = 0.0;
			// A blank or non-numeric share count throws here, and the outer catch clears the pay
			// text.
			int strokeCount = Integer.parseInt(activity.totalStockInput.getText().toString());
			// A zero or negative count clears the text, which also keeps the division below from
			// running with zero.
			if (strokeCount <= 0) {
				activity.payView.setText("");
			} else {
				// Share price in hundredths; for 2000 and 10 shares it is 200.0.
				double perStroke = (double) activity.money / strokeCount;
				double guaranteeAmount = 0.0;
				try {
					// A blank guarantee count leaves this at 0, so the self share still shows
					// alone.
					guaranteeAmount = Integer.parseInt(activity.guaranteeInput.getText().toString()) * perStroke;
				} catch (Exception e) {
					//do nothing
				}
				try {
					selfAmount = Integer.parseInt(activity.selfInput.getText().toString()) * perStroke;
				} catch (Exception e) {
					//do nothing
				}
				// For example, 2 guaranteed plus 3 self shares at 200.0 gives 1000.0, shown as
				// "10.0".
				activity.payView.setText(Double.toString((guaranteeAmount + selfAmount) / 100.0));
			}
		} catch (Exception e) {
			activity.payView.setText("");
		}
	}

	@Override
	public final MessageBuffer getBuffer(int requestType) {
		MessageBuffer buffer = new MessageBuffer();
		Cl_Login loginInfo = AppSession.getInstance().getLogin();
		StringBuffer packet = new StringBuffer();
		// Only request type 0 fills the buffer; any other type returns a MessageBuffer with
		// nothing set.
		switch (requestType) {
			case 0:
				buffer.title = "https://lottery.example/cgi-bin/clappv1.0/cl_caipiao_launch_co_operate.cgi?ver=2.0&chv=9&req_text=";
				buffer.code = 1;
				// The parameters are appended in a fixed key order, and the same text is reused
				// inside the signed string, so changing the order changes the signature.
				packet.append("fee=");
				packet.append(money);
				packet.append("&feeperstroke=");
				packet.append(feePerStroke);
				packet.append("&issue=");
				packet.append(AppSession.getInstance().getConfigValue(
						lotteryType));
				packet.append("&keepsecret=");
				packet.append(secretLabel.getSelectedIndex());
				packet.append("&lotterytype=");
				packet.append(lotteryType);
				packet.append("&lstcode=");
				packet.append(betCode);
				// If the guarantee input is blank or non-numeric, both minimum and minimummoney
				// are sent as 0.
				int minimum = 0;
				int minimummoney = 0;
				try {
					minimum = Integer.parseInt(guaranteeInput.getText().toString());
					minimummoney = minimum * feePerStroke;
				} catch (Exception e) {
					//do nothing
				}
				packet.append("&minimum=");
				packet.append(minimum);
				packet.append("&minimummoney=");
				packet.append(minimummoney);
				packet.append("&pushmoney=");
				packet.append(commissionLabel.getSelectedIndex());
				packet.append("&strokecount=");
				packet.append(totalStockInput.getText().toString());
				packet.append("&subscribemoney=");
				// A blank self count sends subscribemoney 0 while subscribestrokecount still
				// carries the raw input text.
				int subscribemoney = 0;
				try {
					subscribemoney = Integer.parseInt(selfInput.getText().toString()) * feePerStroke;
				} catch (Exception e) {
					//do nothing
				}
				packet.append(subscribemoney);
				packet.append("&subscribestrokecount=");
				packet.append(selfInput.getText().toString());
				packet.append("&time=");
				// The timestamp is in whole seconds.
				packet.append(System.currentTimeMillis() / 1000);

				// 提交上去的参数, 用于签名
				StringBuffer srcContent = new StringBuffer();
				String content = contentInput.getText().toString();
				// Content is signed only when it is non-empty, and it then goes before every other
				// key.
				if( content != null && ! "".equals(content) ) {
					srcContent.append("content=");
					srcContent.append(content);
					srcContent.append("&");
				}
				// The signed text holds the raw title and content, while the sent packet carries
				// them URI-encoded and puts content after time instead of first.
				srcContent.append(packet);
				srcContent.append("&title=");
				srcContent.append(titleInput.getText().toString());
				srcContent.append("&uid=");
				srcContent.append(loginInfo.cftuid);

				// Appending starts only after srcContent has copied the packet, so content, title
				// and uid are not signed twice.
				if( content != null && ! "".equals(content) ) {
					packet.append("&content=");
					packet.append(Uri.encode(content, "UFT-8"));
				}
				packet.append("&title=");
				packet.append(Uri.encode(titleInput.getText().toString(), "UFT-8"));
				packet.append("&uid=");
				packet.append(loginInfo.cftuid);
				
				Object[] msgs = new Object[]{"src ---->", srcContent.toString()};
				
				Md5EncUtil md5 = new Md5EncUtil();
				// The key seed comes from the login's trans_seq; a non-numeric value throws
				// NumberFormatException, and getBuffer does not catch it.
				md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), srcContent.toString());
				String sign = md5.getMd5Sign();
				
				packet.append("&sign=");
				packet.append(sign);
				buffer.setBuffer(packet);
				break;
			default:
				break;
		}
		return buffer;
	}

	@Override
	public final void setMessage(int requestType, String response) {
		// A null response only shows a toast, and no dialog or navigation follows.
		if( response == null ) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestType) {
			case 0: {
				try {
					LotteryBuy buy = new LotteryBuy();
					// The two listed retcodes mean the launch still needs payment; every other
					// code goes through AppUtils.handleRetCode.
					XmlResponseParser.parse(buy, response);
					//判断是否需要支付
					if( "66221182".equals(buy.retcode) || "66221183".equals(buy.retcode) ) {
						// With a token the session params are stored and PayGateLoader takes over;
						// without one the server's retmsg is shown in a dialog that can't be
						// cancelled.
						if( buy.token_id != null ) {
							HashMap<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("from", "com.gardatec.android.LotteryActivity");
							paramMap.put("end_time", AppSession.getInstance().getParam(lotteryType));
							AppSession.getInstance().setSessionParams(paramMap);
							new PayGateLoader(this,buy.token_id,"1");
						}
						else {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
									this.context);
							builder.setTitle(R.string.alert);
							builder.setMessage(buy.retmsg);
							builder.setPositiveButton(
									R.string.ok,
									new LotteryCreateCoorEmptyDialogListener(this));
							builder.setCancelable(false);
							builder.create();
							builder.show();
						}
					}
					else {
						if( AppUtils.handleRetCode(context, buy) ) {
							// The cached login balance and lm_time change only when the reply
							// carries a balance.
							if( buy.balance != null ) {
								AppSession.getInstance().getLogin().balance = buy.balance;
								AppSession.getInstance().getLogin().lm_time = buy.lm_time;
							}
							Intent intent = new Intent(this, PaySuccessActivity.class);
							HashMap<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("from", "com.gardatec.android.LotteryActivity");
							paramMap.put("end_time", AppSession.getInstance().getParam(lotteryType));
							AppSession.getInstance().setSessionParams(paramMap);
							this.startActivity(intent);
						}
					}
				} catch (ApiParseException e) {
					// An unparsable reply shows the parse-failure dialog, and the screen stays
					// open.
					AppUtils.showParseFailDialog(context);
				}
				break;
			}
			default:
				break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the activity closes before any view is inflated.
		if (!AppUtils.checkLogin(this)) {
			this.finish();
			return;
		}
		this.setContentView(R.layout.lottery_create_coor);
		Intent intent = this.getIntent();
		if (intent != null) {
			this.lotteryType = intent.getStringExtra("type");
			// A type with no config value has no issue to send, so the screen closes.
			if( AppSession.getInstance().getConfigValue(lotteryType) == null ) {
				//问题类型
				this.finish();
				return;
			}
			this.betCode = intent.getStringExtra("betcode");
			this.money = intent.getIntExtra("money", 0) * 100;
		}
		
		this.totalStockInput = (EditText) this.findViewById(R.id.lottery_total_stock);
		
		this.selfInput = (EditText) this
				.findViewById(R.id.lottery_create_coor_self);
		this.commissionLabel = (LotteryInputLable) this
				.findViewById(R.id.lottery_create_coor_ticheng);
		commissionLabel.setTitle(this.getResources().getString(R.string.lottery_create_coor_ticheng));
		commissionLabel.setOptions(percentOptions);
		this.guaranteeInput = (EditText) this
				.findViewById(R.id.lottery_create_coor_baodi);
		this.secretLabel = (LotteryInputLable) this
				.findViewById(R.id.lottery_create_coor_secret);
		secretLabel.setTitle(this.getResources().getString(R.string.lottery_create_coor_secret));
		secretLabel.setOptions(this.getResources().getStringArray(R.array.lottery_coor_secret));
		
		this.totalView = (TextView) this
				.findViewById(R.id.lottery_create_coor_total);
		// Shows the whole amount again by undoing the earlier ×100.
		totalView.setText(Integer.toString(money/100));
		this.perView = (TextView) this.findViewById(R.id.lottery_create_coor_per);
		this.payView = (TextView) this.findViewById(R.id.lottery_create_coor_topay);
		// Each of the four inputs gets its own listener object holding this activity.
		commissionLabel.setListener(new CreateCoorHintUpdater(this));
		this.selfInput.addTextChangedListener(new CreateCoorTextWatcher(this));
		this.guaranteeInput.addTextChangedListener(new LotteryCreateCoorRefreshWatcher(this));
		this.totalStockInput.addTextChangedListener(new LotteryCreateCoorBuyWatcher(this));
		
		this.titleInput = (EditText) this.findViewById(R.id.lottery_stock_title);
		this.contentInput = (EditText) this.findViewById(R.id.lottery_create_coor_content);
		
		// btn
		this.buyButton = (Button) this.findViewById(R.id.lottery_buy_btn);
		// 添加buy按钮事件
		buyButton.setOnClickListener(new LotteryCreateCoorSubmitListener(this));
		// The buy hint is filled with "1".
		String buyHint = String.format(this.getResources().getString(R.string.lottery_create_buy_hint), "1");
		selfInput.setHint(buyHint);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 检查session
		if( ! AppSession.debugMode && ! AppUtils.checkLogin(this) ) {
			// In debug mode the login check on resume is skipped.
			this.finish();
		}
	}
}
