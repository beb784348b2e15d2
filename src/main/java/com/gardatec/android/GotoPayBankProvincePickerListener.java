/*
 * Handles confirmation of the province picker: stores the chosen province id, then settles the
 * city. Ids 1 to 4 get a fixed city id at once. Other ids clear the city, try to parse a cached
 * city list from a file named after the province and show the city dialog; without a usable cache,
 * a progress request with code 4 runs instead.
 */
package com.gardatec.android;

import com.gardatec.android.models.Cl_Query_Bank_CityList;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.view.ConfirmListener;

final class GotoPayBankProvincePickerListener implements ConfirmListener {
	final GotoPayBankActivity activity;

	GotoPayBankProvincePickerListener(GotoPayBankActivity activity) {
		this.activity = activity;
	}

	public final void confirm() {
		int mpos = activity.locationLabel.getSelectedIndex();
		if (activity.provinceList != null && activity.provinceList.provinceList != null) {
			activity.provinceId = activity.provinceList.provinceList.get(mpos).province_id;
			// 直辖市的城市ID是固定的
			if ("1".equals(activity.provinceId)) {
				activity.cityId = "10";
			} else if ("2".equals(activity.provinceId)) {
				activity.cityId = "21";
			} else if ("3".equals(activity.provinceId)) {
				activity.cityId = "22";
			} else if ("4".equals(activity.provinceId)) {
				activity.cityId = "23";
			} else {
				// 清空已选城市及城市列表
				activity.cityId = null;
				activity.cityList = null;

				// The cache is read only when AppUtils reports no change for the COLLECTBANK
				// config.
				if(!AppUtils.isConfigChanged(activity.context, "COLLECTBANK")){
					String temp = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/cachedata/",
							"bank_city_list_" + activity.provinceId);
					if (temp != null && temp.length() > 0) {
						try {
							activity.cityList = new Cl_Query_Bank_CityList();
							XmlResponseParser.parse(activity.cityList, temp);
							activity.showCityDialog();
						} catch (Exception e) {
							// Resetting cityList on a parse error makes the null check below fall
							// through to the progress request.
							activity.cityList = null;
							e.printStackTrace();
						}
					}
				}
				if(activity.cityList == null)
					activity.showProgressForResult(4, R.string.bank_info_progress);
			}
		}
	}
}
