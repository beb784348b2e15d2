/*
 * Shows one transaction's details, which the caller passes as intent extras under the deal_* keys.
 * Each value goes into its own TextView. The only conditional is the seller name, which is hidden
 * when the extra is absent or empty.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 显示交易的详细信息
 */
public class DealDetailActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.managedeal_detail);

		// 从Intent里获取数据
		Bundle bundle = this.getIntent().getExtras();

		// 更新View
		TextView dealname = (TextView) this.findViewById(R.id.managedeal_detail_dealname);
		dealname.setText(bundle.getString("deal_name"));
		
		TextView dealstatus = (TextView) this.findViewById(R.id.managedeal_detail_dealstatus);
		dealstatus.setText(bundle.getString("deal_status"));
		
		TextView dealtime = (TextView) this.findViewById(R.id.managedeal_detail_dealtime);
		dealtime.setText(bundle.getString("deal_time"));
		
		TextView dealid = (TextView) this.findViewById(R.id.managedeal_detail_dealid);
		dealid.setText(bundle.getString("deal_id"));
		
		TextView dealprice = (TextView) this.findViewById(R.id.managedeal_detail_dealprice);
		dealprice.setText(bundle.getString("deal_price"));
		
		TextView dealsaleid = (TextView) this.findViewById(R.id.managedeal_detail_sale_id);
		dealsaleid.setText(bundle.getString("deal_sale_id"));
		
		TextView dealsalename = (TextView) this.findViewById(R.id.managedeal_detail_sale_name);
		String salename = bundle.getString("deal_sale_name");
		// Only the seller name is hidden when absent or empty; every other field is set even when
		// its extra is missing.
		if(salename == null || salename.length() == 0){
			dealsalename.setVisibility(View.GONE);
		} else {
			dealsalename.setText(salename);
		}
		
		
		
		TextView dealtype = (TextView) this.findViewById(R.id.managedeal_detail_dealtype);
		dealtype.setText(bundle.getString("deal_type"));
	}
}
