/*
 * Detail screen that fills five text views from the draw_id, create_time, bank_name, state and
 * amount extras, the same keys CreditCardRecordClickListener puts in its bundle.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.TextView;

public class WithdrawQueryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_detail);
        // The activity expects an extras bundle, and shows each value exactly as passed, with no
        // formatting of its own.
        Bundle extras = getIntent().getExtras();

        TextView tv = (TextView) findViewById(R.id.withdraw_no_text);
        tv.setText(extras.getString("draw_id"));

        tv = (TextView) findViewById(R.id.withdraw_time_text);
        tv.setText(extras.getString("create_time"));

        tv = (TextView) findViewById(R.id.withdraw_bank_text);
        tv.setText(extras.getString("bank_name"));

        tv = (TextView) findViewById(R.id.withdraw_status_text);
        tv.setText(extras.getString("state"));

        tv = (TextView) findViewById(R.id.withdraw_money_text);
        tv.setText(extras.getString("amount"));
    }

}
