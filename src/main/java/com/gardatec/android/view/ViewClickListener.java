/*
 * Callback that receives the view which was clicked.
 */
package com.gardatec.android.view;

import android.view.View;

public interface ViewClickListener 
{
	void onViewClick(View source);
}
