/*
 * A ListModel with city as its item tag. newItem appends a new PrepaidCard_City to details, which
 * is created at the first city, so a province with no city keeps details null.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of PrepaidCard_CityList, with its cities.
 */
public class PrepaidCard_Province extends ListModel<PrepaidCard_City> {
	public String name;
	public List<PrepaidCard_City> details;

	public PrepaidCard_Province() {
		super("city");
	}

	@Override
	protected PrepaidCard_City newItem() {
		if (details == null) {
			details = new ArrayList<PrepaidCard_City>();
		}
		PrepaidCard_City city = new PrepaidCard_City();
		details.add(city);
		return city;
	}
}
