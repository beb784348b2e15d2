/*
 * Refills the city choices on the address screen when the province selection is confirmed.
 */
package com.gardatec.android;

import com.gardatec.android.view.ConfirmListener;

final class ProvinceSelectListener implements ConfirmListener {
	final PrepaidCardAddrActivity activity;
	 
	ProvinceSelectListener(PrepaidCardAddrActivity addr){
		activity = addr;
	}
	
	@Override
	public final void confirm() {
		activity.fillCities();
	}
}
