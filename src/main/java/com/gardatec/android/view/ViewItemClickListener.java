/*
 * Callback that receives a clicked view together with an integer position for it.
 */
package com.gardatec.android.view;

import android.view.View;

public interface ViewItemClickListener 
{
	void onViewItemClick(View source, int pos);
}
