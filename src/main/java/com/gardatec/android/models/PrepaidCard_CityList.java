/*
 * Parses a two-level province and city tree. While a province is open, every start tag, and every
 * end tag except the province's own, goes to that province, which builds its own cities. The
 * province end tag goes to ListModel, and then the current province is cleared.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and their cities that have prepaid card outlets (cl_sun_card_query_city):
 * <province><name/><city><name/></city>...</province>... Tags inside a province go to it, so its
 * city tags open its cities.
 */
public class PrepaidCard_CityList extends ListModel<PrepaidCard_Province> {
	public List<PrepaidCard_Province> details;
	private PrepaidCard_Province province;

	public PrepaidCard_CityList() {
		super("province");
	}

	@Override
	protected PrepaidCard_Province newItem() {
		if (details == null) {
			details = new ArrayList<PrepaidCard_Province>();
		}
		province = new PrepaidCard_Province();
		details.add(province);
		return province;
	}

	@Override
	public void startTag(String tagName) {
		// Before the first province and between provinces, tags reach ListModel, so a province tag
		// can start a new item.
		if (province != null) {
			province.startTag(tagName);
		} else {
			super.startTag(tagName);
		}
	}

	@Override
	public void endTag(String tagName) {
		if ("province".equals(tagName)) {
			// ListModel sees the end tag before the province is cleared.
			super.endTag(tagName);
			province = null;
		} else if (province != null) {
			province.endTag(tagName);
		}
	}
}
