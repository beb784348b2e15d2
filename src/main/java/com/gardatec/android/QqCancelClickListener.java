/*
 * Cancel button of the clipboard dialog; its handler has an empty body, so only the dialog's own
 * behaviour applies.
 */
package com.gardatec.android;

import android.content.DialogInterface;

//话费充值（手机运营商）历史，拨打商户QQ界面，点击取消监听器
final class QqCancelClickListener implements DialogInterface.OnClickListener {

	final SpQqClickListener listener;
	
	QqCancelClickListener(SpQqClickListener qqListener){
		listener = qqListener;
	}
	
	public final void onClick(DialogInterface dialog, int which) {	
	}
}
