/*
 * Lists purchasable service products. onCreate checks the login, fills iconMap with product ids
 * mapped to logo drawables, and posts cacheReadTask to the network helper's handler. loadFromCache
 * parses the cached reply when the configuration is unchanged, and requests the list from the
 * server when it has changed or when reading the cache fails. setMessage parses a server reply,
 * writes it to the cache file and saves the configuration version. Both paths end in
 * showServiceList, which builds the adapter over serviceData.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Qqpro_Suport_Que;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.HashMap;

/**
 * 购买QQ服务
 */
public class BuyQQServiceActivity extends NetBaseActivity {
	/**
	 * A new instance is made for each parse; null means there is no usable list yet.
	 */
	Cl_Qqpro_Suport_Que serviceData = null; // 理财服务，数据模型

	ListView listView = null; // 组件

	BuyQQServiceAdapter adapter = null; // 列表适配器

	HashMap iconMap = null; // 图片资源集合

	HashMap cacheMap = null; // 缓存

	public Runnable cacheReadTask = new BuyQQServiceRefreshRunnable(this);

	// 刷新列表
	public Runnable refreshTask = new RefreshAdapterRunnable(this);

	/**
	 * Static, so every instance of this screen shares it.
	 */
	static HashMap logoCache = new HashMap();

	/**
	 * 显示列表
	 */
	private void showServiceList() {
		// Without products no adapter is set; otherwise each call builds a new adapter.
		if (serviceData.getProducts() != null) {
			listView = (ListView) findViewById(R.id.baselist_list_view);

			adapter = new BuyQQServiceAdapter(this, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new BuyQQServiceItemClickListener(
					this));
		}
	}

	@Override
	public MessageBuffer getBuffer(int index) {
		// There is only one request, so index is ignored; code is 0 and the title holds the whole
		// request address with no request text.
		MessageBuffer messageBuffer = new MessageBuffer();

		messageBuffer.code = 0;
		// 请求地址
		messageBuffer.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_qqpro_suport_que.cgi?ver=2.0&chv=9";

		return messageBuffer;
	}

	@Override
	public void setMessage(int index, String message) {

		if (message == null) {
			// 请求出错
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				serviceData = new Cl_Qqpro_Suport_Que();
				XmlResponseParser.parse(serviceData,
						message);
				// The raw reply is cached only after the return code is accepted, so a rejected
				// reply never overwrites the cache.
				if (AppUtils.handleRetCode(context, serviceData)) {
					AppUtils.writeFile(
							"/data/data/com.gardatec.android/cache/cachedata/",
							"qq_service", message);
					// The configuration version is saved only while a login is present.
					if (AppSession.getInstance().getLogin() != null) {
						AppUtils.saveConfVer(BuyQQServiceActivity.this,
								"QQPROLIST");
					}
					showServiceList();
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
		}
	}
	
    /*
     * 从缓存中读，或者向网络请求
     */
	final void loadFromCache() {
		// The cached copy is read only when AppUtils.isConfigChanged reports no change for this
		// list.
		if (!AppUtils.isConfigChanged(context, "QQPROLIST")) {
			(new Object[1])[0] = "will read qq service data from cache";
			String content = AppUtils.readTextFile(
					"/data/data/com.gardatec.android/cache/cachedata/",
					"qq_service");
			if (content != null && content.length() > 0) {
				try {
					serviceData = new Cl_Qqpro_Suport_Que();
					XmlResponseParser.parse(serviceData,
							content);
					showServiceList();
				} catch (Exception e) {
					serviceData = null;
					e.printStackTrace();
				}
			}
		}
		// serviceData is null here in three cases: the cache was skipped, the cache was empty, or
		// parsing failed.
		if(serviceData == null){
			showProgressForResult(0, R.string.service_info_progress);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppUtils.checkLogin(this)) {
			finish();
		} else {
			setContentView(R.layout.baselist);
			((TextView) findViewById(R.id.baselist_screen_title))
					.setText(R.string.buyqqservice_title);
			netHelper.handler.post(cacheReadTask);
			// Keys are product ids held as strings; values are drawable resource ids.
			iconMap = new HashMap();
			iconMap.put("10002", R.drawable.logo_cfclub); // 财富会
			iconMap.put("10006", R.drawable.diamond_black); // 黑钻
			iconMap.put("10003", R.drawable.logo_qqclub); // QQ会员
			iconMap.put("10005", R.drawable.diamond_pink); // 粉钻
			iconMap.put("10008", R.drawable.diamond_yellow); // 黄钻
			iconMap.put("10009", R.drawable.diamond_blue); // 蓝钻
			iconMap.put("10007", R.drawable.diamond_red); // 红钻
			iconMap.put("10011", R.drawable.diamond_purple);// 紫钻
			iconMap.put("10004", R.drawable.logo_superqq); // 超级QQ
			iconMap.put("10010", R.drawable.diamond_green); // 绿钻
			iconMap.put("10037", R.drawable.logo_lkwg);
			iconMap.put("10038", R.drawable.logo_qqxy);
			iconMap.put("10039", R.drawable.logo_ava);
			iconMap.put("10040", R.drawable.logo_reader); // QQ阅读
			iconMap.put("10041", R.drawable.logo_nba);// NBA
			iconMap.put("10042", R.drawable.diamond_magic); // 魔钻

			cacheMap = new HashMap();
		}
	}

}
