/*
 * Builds the deduction dialog over the pay center. It points the activity's pendingEdit and
 * tipText at its own views, wires the listeners that keep the radio buttons, focus and tip text in
 * step, and prefills the amount. The OK and cancel buttons then decide whether the activity's fee
 * and totals are written back.
 */
package com.gardatec.android;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 财贝抵扣金额对话框
 */
public final class CaibeiDialog extends Dialog {
	/**
	 * Activity whose pendingEdit, tipText, amounts and gate the dialog and its listeners read and
	 * write.
	 */
	final PayCenterActivity activity;

	public CaibeiDialog(PayCenterActivity activity, Context paramContext) {
		super(paramContext, R.style.DialogCaiBeiStyle);
		this.activity = activity;
		setContentView(R.layout.dialog_paycenter_caibei);
		activity.pendingEdit = ((EditText) findViewById(R.id.paycenter_use_cb_et));
		activity.pendingEdit.requestFocus();
		
		// Largest usable deduction is the gate total minus the chosen voucher fee; e.g. total 1000
		// and voucher 200 give 800.
		int maxUseAmount = Integer.parseInt(activity.gate.total_fee)
				- Integer.parseInt(activity.voucherFee);
		RadioButton useRadio = (RadioButton) findViewById(R.id.pacenter_use_cb_btn);
		RadioButton unUseRadio = (RadioButton) findViewById(R.id.pacenter_unuse_cb_btn);
		Button commitBtn = (Button) findViewById(R.id.pacenter_cb_ok_btn);
		
		unUseRadio
				.setOnCheckedChangeListener(new CaibeiFocusClearListener(this));
		activity.pendingEdit
				.setOnFocusChangeListener(new CaibeiFocusListener(this,
						useRadio));
		activity.pendingEdit.addTextChangedListener(new CaibeiAmountWatcher(this));

		// tipText must be set before the amount is prefilled, because the text watcher added above
		// writes to it on that setText.
		activity.tipText = ((TextView) findViewById(R.id.paycenter_dikou));

		// Prefills the smaller of the sub-account balance and the usable maximum; e.g. balance 500
		// against maximum 800 prefills 500.
		if (activity.subaccBalance > maxUseAmount)
			activity.pendingEdit.setText(Integer.toString(maxUseAmount));
		else
			activity.pendingEdit.setText(Integer
					.toString(activity.subaccBalance));

		TextView remainingText = (TextView) findViewById(R.id.paycenter_cb_total);
		// Shows the sub-account balance string from the gate as the total available.
		remainingText.setText(activity.gate.subacc_balance_1);
		useRadio.setOnCheckedChangeListener(new CaibeiCheckedListener(this));
		commitBtn.setOnClickListener(new CaibeiOkClickListener(this, useRadio));
		
		Button localButton2 = (Button) findViewById(R.id.pacenter_cb_cancel_btn);
		localButton2.setOnClickListener(new CaibeiCancelClickListener(this));
	}
}
