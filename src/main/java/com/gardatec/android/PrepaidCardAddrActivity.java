/*
 * Lets the user pick a province and city, then pages through the prepaid-card sale points for that
 * place. The city list comes from a cached file when the "SUNCARDCITY" version is unchanged,
 * otherwise it is fetched as request 1. In both cases fillProvinces fills the province input and
 * fillCities fills the city input for the selected province. Request 0 sends the chosen province
 * and city with limit 5 and an offset equal to the addresses already held. setMessage parses each
 * page into the same addrList and switches from the selection layout to the result layout. The
 * back key on the results returns to the selection and clears addrList.
 */
package com.gardatec.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.PrepaidCard_AddrList;
import com.gardatec.android.models.PrepaidCard_City;
import com.gardatec.android.models.PrepaidCard_CityList;
import com.gardatec.android.models.PrepaidCard_Province;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.view.TenpayInputLable;

public class PrepaidCardAddrActivity extends NetBaseActivity
{
	/**
	 * Holds every address page fetched for the current query; null makes the next request start at
	 * offset 0.
	 */
	PrepaidCard_AddrList addrList;
	LinearLayout footerView;
	ProgressBar footerProgress;
	private PrepaidCard_CityList cityList;
	private LinearLayout queryInfoLayout;
	private LinearLayout queryLayout;
	private TextView noDataView;
	private TenpayInputLable provinceInput;
	private TenpayInputLable cityInput;
	private ListView addrListView;
	private AddrAdapter addrAdapter;

	/**
	 * Does nothing while the city list has no details; otherwise provinces are listed in server
	 * order and the cities of the selected province follow.
	 */
	private void fillProvinces()
	{
		if (cityList.details != null)
		{
			String[] provinces = new String[cityList.details.size()];
			for(int index = 0; index < cityList.details.size(); index++)
			{
				provinces[index] = ((PrepaidCard_Province)
					this.cityList.details.get(index)).name;
			}
			this.provinceInput.setItems(provinces);
			fillCities();
		}
	}
	
	final void fillCities()
	{
		if (cityList.details != null)
		{
			// The selected province index is assumed to point into cityList.details, since both
			// come from the same list in fillProvinces.
			PrepaidCard_Province province =
				(PrepaidCard_Province)this.cityList.details.
				get(this.provinceInput.getSelectedIndex());
			if (province != null && province.details != null)
			{
				String[] cities = new String[province.details.size()];
				for (int index = 0; index < province.details.size(); index++)
				{
					cities[index] = ((PrepaidCard_City)province.details.get(index)).
						name;
				}
				this.cityInput.setItems(cities);
			}
		}
	}

	@Override
	public final MessageBuffer getBuffer(int requestCode)
	{
		MessageBuffer message = new MessageBuffer();
		StringBuffer sbuffer = new StringBuffer();
		
		switch (requestCode)
		{
		case 0: // 查询充值卡销售地址
			message.code = 0;
			message.title = "https://cl.wallet.example/cgi-bin/clappv1.0/cl_sun_card_query_point.cgi?ver=2.0&chv=9";
			// Province and city come from the inputs' text and are URI-encoded, and area is always
			// empty. For example, after one page of 5 the body ends with offset=5.
			sbuffer.append("&province=");
			sbuffer.append(Uri.encode(this.provinceInput.getText().toString()));
			sbuffer.append("&city=");
			sbuffer.append(Uri.encode(this.cityInput.getText().toString()));
			sbuffer.append("&area=");
			sbuffer.append("&limit=");
			sbuffer.append("5");
			sbuffer.append("&offset=");
			if (this.addrList == null || this.addrList.details == null)
				sbuffer.append(0);
			else
				sbuffer.append(this.addrList.details.size());
			break;
		case 1: // 取城市列表
			message.code = 0;
			message.title = "https://cl.wallet.example/cgi-bin/clappv1.0/cl_sun_card_query_city.cgi?ver=2.0&chv=9";
			break;
		}
		
		// Called for both codes; request 1 sends an empty buffer.
		message.setBuffer(sbuffer);
		return message;
	}

	@Override
	public final void setMessage(int requestCode, String response)
	{
		if (response == null)
		{
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			footerProgress.setVisibility(View.GONE);
			return;
		}
		
		switch (requestCode)
		{
		case 0: // 查询充值卡销售地址
			try
			{
				if (addrList == null)
					addrList = new PrepaidCard_AddrList();
				XmlResponseParser.parse(this.addrList, response);
				if (AppUtils.handleRetCode(context, this.addrList))
				{
					queryInfoLayout.setVisibility(View.GONE);
					// 0 is View.VISIBLE, so the result layout replaces the selection layout.
					queryLayout.setVisibility(0);
					// An empty reply shows the no-data view and leaves any existing adapter
					// unchanged.
					if (this.addrList == null || this.addrList.details == null ||
						this.addrList.details.size() <= 0)
						noDataView.setVisibility(View.VISIBLE);
					else
						if (addrListView.getAdapter() == null)
						{
							this.addrAdapter = new AddrAdapter(this, this);
							addrListView.setAdapter(this.addrAdapter);
							addrListView.setOnItemClickListener(new AddrItemClickListener(this));
						}
						else
							((AddrAdapter)this.addrListView.getAdapter()).refresh();
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1: // 取城市列表
			try
			{
				// The cache is written only after handleRetCode passes, so a failed reply never
				// replaces a good cache.
				this.cityList = new PrepaidCard_CityList();
				XmlResponseParser.parse(cityList, response);
				if (AppUtils.handleRetCode(context, cityList))
				{
					AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "qq_prepaid_addr", response);
					AppUtils.saveConfVer(context, "SUNCARDCITY");
					fillProvinces();
				}
			}
			catch (ApiParseException e)
			{
				AppUtils.showParseFailDialog(context);
			}
			break;
		}
		
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// While the results are visible, back returns to the selection layout (8 is View.GONE)
			// and consumes the key instead of leaving the activity.
			if (this.queryLayout.getVisibility() == 0 ||
				this.queryLayout.getVisibility() == 0)
			{
				queryInfoLayout.setVisibility(0);
				queryLayout.setVisibility(8);
				// The next query (perhaps of another city) starts again at offset 0.
				this.addrList = null;
				return true;
			}
			break;
		default:
			break;
		}
		
		// In every other case the back key and other keys fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this))
			this.finish();
		else
		{
			setContentView(R.layout.recharge_prepaidcard_addr);
			
			this.queryInfoLayout = (LinearLayout)findViewById(R.id.prepaidcard_info);
			this.queryLayout = (LinearLayout)findViewById(R.id.prepaidcard_query);
			this.provinceInput = (TenpayInputLable)findViewById(R.id.prepaidcard_province);
			// Province changes go through ProvinceSelectListener, which holds this activity, and
			// the Next button is wired in the same way below.
			this.provinceInput.setListener(new ProvinceSelectListener(this));
			this.cityInput = (TenpayInputLable)findViewById(R.id.prepaidcard_city);
			((Button)findViewById(R.id.next)).setOnClickListener(new NextClickListener(this));
			this.noDataView = (TextView)findViewById(R.id.nodata);
			this.addrListView = (ListView)findViewById(R.id.query_list);
			
			footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.more, null);
			footerProgress = (ProgressBar)footerView.findViewById(R.id.list_progress);
			TextView progressText = (TextView)footerView.findViewById(R.id.progress_text);
			progressText.setText(R.string.prepaid_next5);
			
			// Fresh cache is parsed without handleRetCode, unlike the network path.
			if (!AppUtils.isConfigChanged(context, "SUNCARDCITY"))
			{
				(new Object[1])[0] = "will read life data from cache";
				// The cached reply is the raw city-list response saved by setMessage after a good
				// network reply.
				String cdata = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "qq_prepaid_addr");
				// A missing or empty cache leaves cityList null, so the fetch below runs.
				if (cdata != null && cdata.length() > 0)
				{
					try
					{
						this.cityList = new PrepaidCard_CityList();
						XmlResponseParser.parse(cityList, cdata);					
						fillProvinces();
					}
					catch (Exception e)
					{
						// Resetting to null after a parse failure forces the network fetch below.
						this.cityList = null;
						e.printStackTrace();
					}
				}
			}

			// Runs whenever no usable city list was read, whether because the version changed, the
			// cache was empty, or the cached data failed to parse; the reply then goes through
			// setMessage request 1.
			if (this.cityList == null)
				showProgressForResult(1, R.string.prepaid_query_city_process);
		}
	}
}
