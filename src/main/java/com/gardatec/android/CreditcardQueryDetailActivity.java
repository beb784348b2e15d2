/*
 * Shows one credit-card repayment record that the caller passes as intent extras under draw_id,
 * create_time, amount, state, bank_name, uname and creditcard_id. Each value is copied as text
 * into its own TextView, and no network request is made.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.TextView;

public class CreditcardQueryDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.creditcard_detail);

		// The launching intent must carry extras; every field below reads from this bundle.
		Bundle extras = this.getIntent().getExtras();

		TextView drawId = (TextView) this
				.findViewById(R.id.creditcard_detail_draw_id_text);
		drawId.setText(extras.getString("draw_id"));

		TextView time = (TextView) this
				.findViewById(R.id.creditcard_detail_create_time_text);
		time.setText(extras.getString("create_time"));

		TextView amount = (TextView) this
				.findViewById(R.id.creditcard_detail_amount_text);
		amount.setText(extras.getString("amount"));

		TextView state = (TextView) this
				.findViewById(R.id.creditcard_detail_state_text);
		state.setText(extras.getString("state"));

		TextView bankName = (TextView) this
				.findViewById(R.id.creditcard_detail_bankname_text);
		bankName.setText(extras.getString("bank_name"));

		TextView uName = (TextView) this
				.findViewById(R.id.creditcard_detail_uname_text);
		uName.setText(extras.getString("uname"));

		TextView cardId = (TextView) this
				.findViewById(R.id.creditcard_detail_card_id_text);
		cardId.setText(extras.getString("creditcard_id"));
	}

}
