/*
 * Shows a list screen of transfer options whose texts come from the transfer_types string array,
 * handing list setup and item clicks to TransferListAdapter and TransferItemClickListener.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

public class TransferActivity extends BaseActivity {
	String[] transferTypes;
	int[] transferIcons = {
            R.drawable.gotopay,R.drawable.gotopaybank};
	private ListView listView = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transferTypes = getResources().getStringArray(R.array.transfer_types);
        setContentView(R.layout.baselist);
        ((TextView) findViewById(R.id.baselist_screen_title)).setText(R.string.transfer_title);
        listView = (ListView) findViewById(R.id.baselist_list_view);
	    // The adapter is given the activity and the list view and is not stored in a field here.
	    new TransferListAdapter(this, this, listView);
        listView.setOnItemClickListener(new TransferItemClickListener(this));
    }
}
