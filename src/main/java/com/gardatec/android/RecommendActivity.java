/*
 * Shows a list of recommended products from data that is either read from a cache file or fetched
 * from the network. loadRecommendData uses the cached reply while the RECOMMEND config is
 * unchanged, and otherwise (or when parsing fails) falls back to request 0. setMessage parses that
 * reply, rewrites the cache, records the config version for logged-in users and builds the list.
 * recommendData is the shared state that decides whether a fetch is needed. onCreate posts
 * populateRunnable to the network handler and sets up the product-id-to-icon map.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Recommend;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.util.HashMap;

public class RecommendActivity extends NetBaseActivity {
	String cacheKey;
	
	//UI 
	ListView recommendList = null;
	RecommendAdapter recommendAdapter = null;
	
	//icon mapping
	HashMap iconMap = null;
	HashMap extraMap = null;
	
	Cl_Recommend recommendData = null;
	
	static void startLoaderThread(RecommendActivity activity)
	{
		new RecommendImageDownloadThread(activity).start();
	}
	
	/**
	 * The list and adapter are built only when the data has a products URL. Otherwise the view is
	 * left without an adapter.
	 */
	private void setupList()
	{
		if (recommendData.getProducts_url() != null)
		{
			recommendList = (ListView) findViewById(R.id.baselist_list_view);
			recommendAdapter = new RecommendAdapter(this, this);
	    	recommendList.setAdapter(recommendAdapter);
	    	recommendList.setOnItemClickListener(new RecommendItemClickListener(this));
		}
	}
	
	@Override
	public final MessageBuffer getBuffer(int id)
	{
		MessageBuffer b = new MessageBuffer();
		b.code = 0;
		b.title = "https://cl.gardatec.com/cgi-bin/clappv1.0/cl_recommend.cgi?ver=2.0&chv=9";
		return b;
	}
	
	@Override
	public final void setMessage(int id, String buffer)
	{
		// An empty or null reply shows a toast and leaves recommendData unchanged.
		if (buffer == null || buffer.length() == 0)
		{
			(new Object[1])[0] = "recieved is null or empty! ERROR!";
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			recommendData = new Cl_Recommend();
			XmlResponseParser.parse(recommendData, buffer);
			// The cache is written only after handleRetCode accepts the reply, so a rejected reply
			// never overwrites good cached data.
			if (AppUtils.handleRetCode(context, recommendData)) {
				AppUtils.writeFile("/data/data/com.gardatec.android/cache/cachedata/", "recommend_data", buffer);
				
				if(AppSession.getInstance().getLogin() != null)
					AppUtils.saveConfVer(this, "RECOMMEND");
				
				setupList();
			}
		} catch (ApiParseException e) {
			// Parse failures are only printed, with no dialog, unlike the recharge screen.
			e.printStackTrace();
		}
		
	}

	final void loadRecommendData()
	{
		// The cache is read only when the RECOMMEND config is unchanged. Any parse error resets
		// recommendData to null so the network request below runs.
		if(AppUtils.isConfigChanged(this, "RECOMMEND") == false) {
			(new Object[1])[0] = "will read recommend data from cache";
			String buffer = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/", "recommend_data");
			if(buffer != null && buffer.length() > 0) {
				try {
					recommendData = new Cl_Recommend();
					XmlResponseParser.parse(recommendData, buffer);
					setupList();
				} catch(Exception e) {
					recommendData = null;
					e.printStackTrace();
				}
			}
		}
		
		if(recommendData == null) showProgressForResult(0, R.string.recommend_progress);
	}
	
    public Runnable populateRunnable = new RecommendRefreshRunnable(this);
    public Runnable fetchRunnable = new RecommendNotifyRunnable(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.checkLogin(this))
			finish();
		else {
        setContentView(R.layout.baselist);
        ((TextView)findViewById(R.id.baselist_screen_title)).setText(R.string.recommend);
    	netHelper.handler.post(populateRunnable);
    	
    	// Product ids map to drawable ids, and two ids share one icon. extraMap starts empty.
    	iconMap = new HashMap();
		iconMap.put("10019", R.drawable.recommend_qq_website);
		iconMap.put("10018", R.drawable.recommend_tenpay_wap);
		iconMap.put("10017", R.drawable.recommend_qq_website);
    	
		extraMap = new HashMap();
        }
    }
}
