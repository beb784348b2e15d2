/*
 * Shows one account entry's details taken from the launching intent's extras, and hides the source
 * id and source name rows when those extras are missing or empty.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 账户明细－详情界面
 */

public class AccountPayDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_his_detail);
		// The intent must carry extras, because every field below is read from this bundle by key.
		Bundle bundle = getIntent().getExtras();
		TextView payTime = (TextView) findViewById(R.id.pay_time);
		payTime.setText(bundle.getString("pay_time"));
		TextView payType = (TextView) findViewById(R.id.pay_type);
		payType.setText(bundle.getString("pay_type"));
		final TextView payOrderId = (TextView) findViewById(R.id.pay_order_id);
		payOrderId.setText(bundle.getString("pay_order_id"));
		payOrderId.setOnClickListener(new AccountToggleSelectedListener(this, payOrderId));
		
		TextView payNum = (TextView) findViewById(R.id.pay_num);
		payNum.setText(bundle.getString("pay_num"));
		
		TextView fromId = (TextView) findViewById(R.id.from_id);
		String from_id_str = bundle.getString("from_id"); 
		// Null and empty are handled the same way: the row is removed from the layout with GONE
		// instead of being shown blank.
		if(from_id_str != null && from_id_str.length() != 0) {
			fromId.setText(from_id_str);
		} else {
			fromId.setVisibility(View.GONE);
		}
		
		final TextView fromName = (TextView) findViewById(R.id.from_name);
		String from_name_str = bundle.getString("from_name"); 
		if(from_name_str != null && from_name_str.length() != 0) {
			fromName.setText(from_name_str);
			// The name gets a click listener only when it is shown.
			fromName.setOnClickListener(new AccountToggleSelectedAltListener(this, fromName));
		} else {
			fromName.setVisibility(View.GONE);
		}
		
		TextView payMemo = (TextView) findViewById(R.id.pay_memo);
		payMemo.setText(bundle.getString("pay_memo"));
	}

}
