/*
 * Shows a payment gate's description, payee name and formatted total from the serialized paygate
 * extra. The screen closes at once if the user is not logged in or the extra is missing; otherwise
 * the commit button gets a CloseClickListener.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.util.AppUtils;

public class PayCenterDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!AppUtils.checkLogin(this)){
			finish();
		}else{
			setContentView(R.layout.pay_center_detail);
			
			Clpay_Gate g = (Clpay_Gate)getIntent().getSerializableExtra("paygate");

			if (g == null) {
				finish();
			} else {
				TextView t = (TextView) findViewById(R.id.paycenter_product);
				t.setText(g.desc);
				t = (TextView) findViewById(R.id.paycenter_uid);
				t.setText(g.bargainor_true_name);

				t = (TextView) findViewById(R.id.paycenter_total_pay);
				t.setText(AppUtils.formatAmount(g.total_fee,0));


				((Button) findViewById(R.id.pancenter_commit)).setOnClickListener(new CloseClickListener(this));
			}
		}
	}
}
