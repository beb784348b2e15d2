/*
 * Displays one card record's title, time, amount and balance, copied unchanged from four intent
 * string extras.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.TextView;

public class PrepaidcardQueryDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaidcard_query_detail);

        // Extras are required here; a launch without them fails on getString.
        Bundle data = this.getIntent().getExtras();
        TextView title = (TextView) this.findViewById(R.id.prepaid_query_title);
        title.setText(data.getString("query_title"));
        TextView time = (TextView) this.findViewById(R.id.prepaid_query_time);
        time.setText(data.getString("query_time"));
        TextView amount = (TextView) this.findViewById(R.id.prepaid_query_amount);
        amount.setText(data.getString("query_amount"));
        TextView balance = (TextView) this.findViewById(R.id.prepaid_query_balance);
        balance.setText(data.getString("query_balance"));
    }
}
