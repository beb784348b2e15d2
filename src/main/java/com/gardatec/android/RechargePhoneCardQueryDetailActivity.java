/*
 * Shows one phone-card recharge record from the string extras of the launching intent, and lets
 * the user open a dialog with the supplier's phone and QQ. onCreate must run first, because it
 * stores the name, tel and qq values that handleAction reads.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/* 话费充值卡充值记录 详细 */
public class RechargePhoneCardQueryDetailActivity extends BaseActivity {

	/** 供应商联系方式对话框 */
	AlertDialog actionDialog;
	/** 对话框中的供应商电话、QQ */
	TextView phoneView;
	TextView qqView;

	/**
	 * These come only from the intent extras; Bundle.getString gives null for a missing key.
	 */
	private String name, tel, qq;

	/** 显示供应商联系方式对话框 */
	static void handleAction(RechargePhoneCardQueryDetailActivity activity) {
		// The dialog and its views are stored on the activity's fields, so the listeners created
		// below with the same activity can reach them.
		View view = LayoutInflater.from(activity.context).inflate(
				R.layout.recharge_phonecard_supply_dialog, null);
		activity.phoneView = (TextView) view.findViewById(R.id.supply_phone);
		activity.phoneView.setText(activity.tel);
		activity.qqView = (TextView) view.findViewById(R.id.supply_qq);
		activity.qqView.setText(activity.qq);
		LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.supply_phone_layout);
		phoneLayout.setClickable(true);
		phoneLayout.setOnClickListener(new DialPhoneClickListener(activity));
		LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.supply_qq_layout);
		qqLayout.setClickable(true);
		qqLayout.setOnClickListener(new CopyQqClickListener(activity));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setView(view);
		builder.setTitle(activity.getString(R.string.phone_recharge_his_dialog_title) + activity.name);
		builder.setPositiveButton(R.string.cancel, new DetailCancelListener(activity));
		// The back key and outside taps cannot close the dialog, so the one button, wired to
		// DetailCancelListener, is the only way out.
		builder.setCancelable(false);
		activity.actionDialog = builder.create();
		activity.actionDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_phonecard_detail);

		// Each extra is shown exactly as received, with no formatting, so amounts and times must
		// already be display text.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.rech_status)).setText(bundle.getString("rech_status"));
		((TextView) findViewById(R.id.rech_money)).setText(bundle.getString("rech_money"));
		((TextView) findViewById(R.id.rech_serio_no)).setText(bundle.getString("rech_serio_no"));
		((TextView) findViewById(R.id.rech_srv_fee)).setText(bundle.getString("rech_srv_fee"));
		((TextView) findViewById(R.id.rech_real_money)).setText(bundle.getString("rech_real_money"));
		((TextView) findViewById(R.id.rech_time)).setText(bundle.getString("rech_time"));
		((TextView) findViewById(R.id.service_time)).setText(bundle.getString("service_time"));
		name = bundle.getString("name");
		tel = bundle.getString("tel");
		qq = bundle.getString("qq");

		// 供应商联系方式
		Button actionButton = (Button) findViewById(R.id.supply_contact);
		actionButton.setOnClickListener(new DetailActionClickListener(this));
	}
}
