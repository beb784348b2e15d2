/*
 * Holds one product row's icon and name views so BuyQQServiceAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

final class QQServiceViewHolder {
	final BuyQQServiceAdapter adapter;
	
	QQServiceViewHolder( BuyQQServiceAdapter adapter ) {
		this.adapter = adapter;
	}
	ImageView icon;
	TextView text;
}
