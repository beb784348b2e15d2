/*
 * Shows a name, phone and address taken from the intent extras, and wires the phone button to a
 * TelCallClickListener that is given that phone string.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class PrepaidcardAddrDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaidcard_addr_detail);

        // The intent must carry extras; getString on a null Bundle would throw.
        Bundle data = this.getIntent().getExtras();
        TextView name = (TextView) this.findViewById(R.id.prepaid_addr_name);
        name.setText(data.getString("addr_name"));
        TextView tel = (TextView) this.findViewById(R.id.prepaid_addr_tel);
        String phone = data.getString("addr_tel");
        tel.setText(phone);
        TextView detail = (TextView) this.findViewById(R.id.prepaid_addr_detail);
        detail.setText(data.getString("addr_detail"));

        ImageButton telBtn = (ImageButton) findViewById(R.id.prepaid_tel_btn);
        OnClickListener listener = new TelCallClickListener(this, phone);
        telBtn.setOnClickListener(listener);
    }
}
