/*
 * Confirms a submitted phone-card recharge. It shows the bill number and offers ways back to the
 * main screen, the phone-card page and the account history. It also raises an alert at once,
 * stating that the card is credited after verification. The back key leads to the main screen, not
 * to the recharge form.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;

/**
 * 话费充值卡充值成功页面：RechargePhoneCardActivity 在 cl_confirm_charge 成功后打开，
 * 带 sp_billno 和 cft_billno。
 */
public class RechargePhoneSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no login, the activity closes before any layout is set.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.recharge_phonecard_success);

		Bundle bundle = getIntent().getExtras();
		// If the extras bundle is missing, billno is left null instead of the activity failing.
		String billno = bundle == null ? null : bundle.getString("cft_billno");
		TextView billnoView = (TextView) findViewById(R.id.recharge_success_billno);
		billnoView.setText(getString(R.string.rechargephonecard_success_billno) + billno);

		// 回到主页面
		Button mainButton = (Button) findViewById(R.id.success_mainui);
		mainButton.setOnClickListener(new RechargePhoneSuccessClickListener(this));
		// 话费充值卡页面（并打开充值记录）
		Button continueButton = (Button) findViewById(R.id.success_continue);
		continueButton.setOnClickListener(new RechargeCardSuccessListener(this));
		// 收支明细
		Button dealButton = (Button) findViewById(R.id.success_deal);
		dealButton.setOnClickListener(new AccountDetailListener(this));

		// 充值卡需验证后到账
		new AlertDialog.Builder(context)
				.setTitle(R.string.alert)
				.setMessage(R.string.rechargephonecard_success_notice)
				.setPositiveButton(R.string.ok, new DismissDialogListener3(this))
				.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回主页面，不回到已提交的充值卡页面
			AppUtils.startMainUI(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
