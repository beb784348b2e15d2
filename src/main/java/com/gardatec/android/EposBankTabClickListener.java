/*
 * Switches the pay center to the online bank tab and makes sure its bank list is available,
 * preferring a cached response file over a network request.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Clpay_Eposbank_Query;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;

final class EposBankTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	EposBankTabClickListener(PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.payType = 1;
		activity.refreshPayViews();
	    // The cache is read only when the WAPBANK config is unchanged and no query is loaded yet.
	    if((!AppUtils.isConfigChanged(activity.context, "WAPBANK"))&&(activity.eposBankQuery==null)) {
			// 先尝试使用缓存的银行列表
			String bankData=null;
		    String eposBankDir = "/data/data/com.gardatec.android/cache/cachedata/";
		    bankData = AppUtils.readTextFile(eposBankDir, "bank_bank");
		    // A parse failure or a rejected return code clears eposBankQuery, so the request below
		    // runs.
		    if(bankData!=null&&bankData.length()>0)
		    	try{
					activity.eposBankQuery = new Clpay_Eposbank_Query();
					XmlResponseParser.parse(activity.eposBankQuery, bankData);
				    if(AppUtils.handleRetCode(activity.context
						, activity.eposBankQuery))
					activity.fillEposBanks();
				    else
					activity.eposBankQuery=null;
		    }
			catch(Exception e)
			{
				activity.eposBankQuery=null;
				e.printStackTrace();
			}
	    }
		// Still no query starts request 7; an existing query fills an empty selector only when it
		// has at least one bank.
		if (activity.eposBankQuery == null)
			activity.showProgressForResult(7, R.string.bank_info_progress);
		else if (activity.bankSelector.getItems() == null)
			if((activity.eposBankQuery.banks != null)&&(activity.eposBankQuery.banks.size()>0))
				activity.fillEposBanks();
 	}

}
