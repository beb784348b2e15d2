/*
 * Shows the list of life-pay services to logged-in users. The list comes from the file cache when
 * the LIFEQUERY config is reported unchanged, otherwise from a network request. A good reply is
 * written to the cache, the config version is saved and the list adapter is told to refresh.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Query_Life;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class LifePayListActivity extends NetBaseActivity {

	ListView listView = null;
	Cl_Query_Life listQuery;

	/**
	 * Ignores the request code and always asks for req_type=1.
	 */
	@Override
	public final MessageBuffer getBuffer(int res) {
		MessageBuffer msg = new MessageBuffer();

		msg.code = 1;
		msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_query_conf.cgi?ver=2.0&chv=9&req_text=";
		msg.append("&req_type=1");

		return msg;
	}

	/**
	 * The type argument is ignored. Only a reply that parses and passes handleRetCode is cached
	 * under qq_life and marks the config, yet listQuery already holds the new parse even when
	 * handleRetCode fails.
	 */
	@Override
	public final void setMessage(int type, String v2) {

		if (v2 == null) {
			// log arguments, not used further
			Object arrayOfByte2[] = new Object[1];
			arrayOfByte2[0] = "recieved is null! ERROR!";
			Toast.makeText(this.context, "Oops, sth error...", 0).show();
			return;
		}

		try {
			this.listQuery = new Cl_Query_Life();
			XmlResponseParser.parse(this.listQuery, v2);
			if (AppUtils.handleRetCode(this.context, listQuery)) {
				AppUtils.writeFile("/data/data/com.gardatec.android/cache/lifecachedata/", "qq_life", v2);

				AppUtils.saveConfVer(this.context, "LIFEQUERY");

				((LifePayListAdapter) this.listView.getAdapter()).notifyDataSetChanged();
				return;
			}

		} catch (ApiParseException e) {
			AppUtils.showParseFailDialog(LifePayListActivity.this.context);
			return;
		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}

		setContentView(R.layout.baselist);

		((TextView) findViewById(R.id.baselist_screen_title)).setText(R.string.lifepaylist_title);

		// The file cache is read only when isConfigChanged returns false; an empty or unparsable
		// cache leaves listQuery null.
		if (!AppUtils.isConfigChanged(this.context, "LIFEQUERY")) {
			// log arguments, not used further
			Object[] arrayOfByte = new Object[1];
			arrayOfByte[0] = "will read life data from cache";
			String cache = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/lifecachedata/", "qq_life");
			if (cache != null && cache.length() > 0) {
				try {
					this.listQuery = new Cl_Query_Life();
					XmlResponseParser.parse(this.listQuery, cache);
				} catch (Exception e) {
					this.listQuery = null;
					e.printStackTrace();

				}
			}

		}

		// A null listQuery here means no usable cache, so request 0 is started.
		if (this.listQuery == null) {
			showProgressForResult(0, R.string.service_info_progress);
		}

		// setMessage casts this list's adapter to LifePayListAdapter, so the list and its
		// adapter must be in place before a reply is handled.
		this.listView = (ListView) findViewById(R.id.baselist_list_view);
		this.listView.setAdapter(new LifePayListAdapter(this, (byte) 0));
		this.listView.setOnItemClickListener(new LifePayListItemClickListener(this));
	}
}
