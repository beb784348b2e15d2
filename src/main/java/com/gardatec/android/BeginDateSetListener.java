/*
 * Stores the chosen start date on the query activity as a yyyyMMdd string, then opens the end-date
 * picker, whose listener reads that date back.
 */
package com.gardatec.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

//点确定按钮时的监听类，显示日期为 年月日
final class BeginDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final PrepaidCardQueryActivity activity;
	
	BeginDateSetListener(PrepaidCardQueryActivity queryActivity){
		activity = queryActivity;
	}
	
	// 点确定按钮时相应的监听类
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// 显示日期为 年月日
		StringBuffer date = new StringBuffer();
		
		date.append(year);
		// The picker month is zero-based, so month 8 is September and gets a leading zero; for
		// example, 2011, 0, 5 gives 20110105.
		if(month<9)
			date.append("0");
		date.append(month+1);
		if(day<10)
			date.append("0");
		date.append(day);
		
        activity.beginDate = date.toString();
        
        // 弹出结束日期选择对话框
		DatePickerDialog dialog = new DatePickerDialog(activity.context, new EndDateSetListener(this), 2011, 0, 1);
		dialog.setTitle(activity.getResources().getString(R.string.select_enddate));
 		dialog.show();
 		
 		return ;
	}
}
