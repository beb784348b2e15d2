/*
 * Shows one remittance record, reading each field by key from the launching intent's extras into
 * its matching TextView.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.TextView;

public class RemitQueryDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.remit_query_detail);
		
		// The extras bundle must be present, since every field below is read from it with
		// getString.
		Bundle bundle = this.getIntent().getExtras();
		
		((TextView)findViewById(R.id.remit_name)).setText(bundle.getString("dest_name"));
		((TextView)findViewById(R.id.remit_type)).setText(bundle.getString("remit_type"));
		((TextView)findViewById(R.id.remit_query_detail_no)).setText(bundle.getString("remit_rec"));
		((TextView)findViewById(R.id.remit_query_detail_time)).setText(bundle.getString("create_time"));
		((TextView)findViewById(R.id.remit_detail_state)).setText(bundle.getString("state"));
		((TextView)findViewById(R.id.remit_amount)).setText(bundle.getString("remit_fee"));
		((TextView)findViewById(R.id.remit_detail_fee)).setText(bundle.getString("remit_pay_fee"));
		((TextView)findViewById(R.id.remit_detail_commission)).setText(bundle.getString("procedure"));
	}
}
