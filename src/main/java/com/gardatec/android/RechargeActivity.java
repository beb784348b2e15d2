/*
 * Lists the recharge types, using names from R.array.recharge_types and three drawable icons in
 * typeIcons. An ItemAdapter is built with this activity and the list, and
 * RechargeTypeClickListener handles taps.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

	private ListView typeList;
	String[] bankTypes;
	int[] typeIcons = { R.drawable.icon_recharge_ydt,
			R.drawable.icon_recharge_leshua, R.drawable.icon_recharge_prepaidcard };

	public RechargeActivity() {
		typeList = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // bankTypes is loaded before ItemAdapter is constructed with this activity.
        bankTypes = getResources().getStringArray(R.array.recharge_types);

		setContentView(R.layout.baselist);
		((TextView) findViewById(R.id.baselist_screen_title)).setText(R.string.recharge_title);
		typeList = (ListView) findViewById(R.id.baselist_list_view);
		new ItemAdapter(this, this, typeList);
		typeList.setOnItemClickListener(new RechargeTypeClickListener(this));
	}
}
