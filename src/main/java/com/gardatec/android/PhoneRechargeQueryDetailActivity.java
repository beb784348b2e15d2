/*
 * Shows one top-up order, passed in the intent extra "his", and offers the operator's contact
 * details and copying the order to the clipboard. onCreate fills the text views from the
 * PhoneRechargeHis and uses its spname as the key into the session's recharge configuration to
 * show the service time; if the session has no configuration the activity finishes. Click
 * listeners receive the activity: showSpDialog builds the contact dialog and stores its views in
 * the activity's fields, and copyOrderInfo copies the displayed order id and phone.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.models.PhoneRechargeConf;
import com.gardatec.android.models.PhoneRechargeConfList;
import com.gardatec.android.models.PhoneRechargeHis;

/* 手机充值查询 详细 */
public class PhoneRechargeQueryDetailActivity extends BaseActivity
{
	/**
	 * Set in onCreate from the "his" extra; its spname is the key used to find the operator's
	 * configuration entry.
	 */
	PhoneRechargeHis historyItem;
	/**
	 * Set by showSpDialog each time the contact dialog is built, together with the four view
	 * fields below.
	 */
	AlertDialog spDialog;
	LinearLayout spPhoneLayout;
	TextView spPhoneView;
	LinearLayout spQqLayout;
	TextView spQqView;
	/** 显示订单号的文本框 */
	private TextView orderIdView;
	/** 显示充值到的手机号的文本框 */
	private TextView phoneView;

	/** 显示运营商联系方式对话框 */
	static void showSpDialog(PhoneRechargeQueryDetailActivity activity)
	{
		// Static, so the listeners pass the activity in; the operator entry is looked up by the
		// order's spname in the session configuration, which onCreate has already checked for
		// null.
		PhoneRechargeConf confItem = (PhoneRechargeConf)AppSession.getInstance()
			.getPhoneRechargeConf().details.get(activity.historyItem.spname);
		View view = LayoutInflater.from(activity.context)
			.inflate(R.layout.phone_recharge_his_dialog, null);
		activity.spPhoneView = (TextView)view.findViewById(R.id.phone_recharge_his_spphone);
		activity.spPhoneView.setText(confItem.phone);
		activity.spQqView = (TextView)view.findViewById(R.id.phone_recharge_his_spqq);
		activity.spQqView.setText(confItem.qq);
		// Both contact rows are made clickable and given listeners holding the activity, which can
		// reach the phone and QQ text views through its fields.
		activity.spPhoneLayout = (LinearLayout)view.findViewById(R.id.phone_recharge_his_spphone_layout);
		activity.spPhoneLayout.setClickable(true);
		activity.spPhoneLayout.setOnClickListener(new SpPhoneClickListener(activity));
		activity.spQqLayout = (LinearLayout)view.findViewById(R.id.phone_recharge_his_spqq_layout);
		activity.spQqLayout.setClickable(true);
		activity.spQqLayout.setOnClickListener(new SpQqClickListener(activity));
		// The title is the dialog title string followed directly by the operator's name, with no
		// separator added.
		StringBuffer title = new StringBuffer()
			.append(activity.getResources().getString(R.string.phone_recharge_his_dialog_title))
			.append(confItem.name);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
			activity.context);
		dialogBuilder.setView(view);
		dialogBuilder.setTitle(title.toString());
		dialogBuilder.setPositiveButton(R.string.cancel,
			new DetailDialogOkListener(activity));
		// Not cancelable; only the button, handled by DetailDialogOkListener, closes it.
		dialogBuilder.setCancelable(false);
		activity.spDialog = dialogBuilder.create();
		activity.spDialog.show();
	}

	/** 手机充值信息到剪复制帖板 */
	public final void copyOrderInfo()
	{
		ClipboardManager cManager = (ClipboardManager)this
			.getSystemService(CLIPBOARD_SERVICE);

		// The copied text has two lines: the order-id label plus the shown id, then the phone
		// label plus the shown number. It is read from the text views, so it matches what onCreate
		// displayed.
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(getResources().getString(R.string.phone_recharge_his_id));
		sbuffer.append(this.orderIdView.getText().toString());
		sbuffer.append("\n");
		sbuffer.append(getResources().getString(R.string.phone_recharge_his_phone));
		sbuffer.append(this.phoneView.getText().toString());
		cManager.setText(sbuffer.toString());

		// 提示窗
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
			context);
		dialogBuilder.setTitle(R.string.phone_recharge_his_copy_title);
		dialogBuilder.setMessage(R.string.phone_recharge_his_copy_content);
		dialogBuilder.setPositiveButton(R.string.ok,
			new CopyDialogOkListener(this));
		// The confirmation can only be closed with its OK button, which is handled by
		// CopyDialogOkListener.
		dialogBuilder.setCancelable(false);
		dialogBuilder.create();
		dialogBuilder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recharge_detail);
		
		Intent intent = getIntent();
		android.os.Bundle bundle = intent.getExtras();
		
		// The "his" extra is required; the activity reads it as a PhoneRechargeHis and fills every
		// field from it.
		historyItem = (PhoneRechargeHis)bundle.get("his");
		
		this.orderIdView = (TextView)findViewById(R.id.phone_recharge_his_id);
		this.orderIdView.setText(historyItem.transid);
		((TextView)findViewById(R.id.phone_recharge_his_time))
			.setText(historyItem.submittime);
		this.phoneView = (TextView)findViewById(R.id.phone_recharge_his_phone);
		this.phoneView.setText(historyItem.chgmobile);
		((TextView)findViewById(R.id.phone_recharge_his_money))
			.setText(AppUtils.formatAmount(historyItem.amount, 0));
		((TextView)findViewById(R.id.phone_recharge_his_state))
			.setText(historyItem.getState());
		
		PhoneRechargeConfList conf = AppSession.getInstance().getPhoneRechargeConf();
		// Without session configuration the service time cannot be looked up, so the activity
		// closes before any button is wired.
		if (conf == null)
		{
			finish();
			return;
		}
		else
		{
			PhoneRechargeConf confItem = (PhoneRechargeConf)conf.details.
				get(historyItem.spname);
			((TextView)findViewById(R.id.phone_recharge_his_sptime))
				.setText(confItem.servicetime);
		}
		
		// 运营商联系方式
		Button spButton = (Button)findViewById(R.id.phone_recharge_his_sp);
		// Tapping the text label or the icon next to it both trigger copying, through separate
		// listeners.
		spButton.setOnClickListener(new SpButtonClickListener(this));
		
		// 复制
		TextView copyView = (TextView)findViewById(R.id.phone_recharge_his_copy);
		copyView.setClickable(true);
		copyView.setOnClickListener(new CopyTextClickListener(this));
		ImageView copyIcon = (ImageView)findViewById(R.id.phone_recharge_his_copy_icon);			
		copyIcon.setClickable(true);
		copyIcon.setOnClickListener(new CopyIconClickListener(this));
	}	
}
