/*
 * Completes the date range started by BeginDateSetListener by storing the end date as yyyyMMdd on
 * the query activity. It refuses an end before the start or more than 15 days after it, and
 * otherwise starts the query. A refused pick clears both stored dates, so the range must be chosen
 * again from the start.
 */
package com.gardatec.android;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.Toast;

import com.gardatec.android.util.AppUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

//点确定按钮时的监听类，显示日期为 年月日
final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	EndDateSetListener(BeginDateSetListener beginListener)
	{
		listener = beginListener;
	}
	
	final BeginDateSetListener listener;
	
	// 保存结束时间的年月日
	private int year;
	/**
	 * These fields keep the picked end date so the 15-day boundary can be built from it.
	 */
	private int month;
	private int day;
	
	// 点确定按钮时的监听类，若选择的时间不合法，则提示并清除已选时间
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// 显示日期为 年月日
		this.year = year;
		this.month = month;
		this.day = day;
		
		StringBuffer date = new StringBuffer();
		
		date.append(year);
		if(month<9)
			date.append("0");
		date.append(month+1);
		if(day<10)
			date.append("0");
		date.append(day);
		
        listener.activity.endDate = date.toString();
       
        // 若时间顺序不对
        boolean bRet;
        // Both dates are yyyyMMdd strings compared by isAmountGreater, and a start later than the
        // end is refused.
        if(AppUtils.isAmountGreater(listener.activity.beginDate, listener.activity.endDate)){
        	Toast.makeText(listener.activity.context, R.string.prepaid_query_datebegin, Toast.LENGTH_LONG).show();
        	bRet= false;
        } else {
        	// Example: an end of 20110120 less 15 days is 20110105, which is greater than a start
        	// of 20110104, so that 16-day range is refused.
        	Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
        	c.set(this.year, this.month, this.day);
        	c.add(Calendar.DAY_OF_MONTH, -15);
        	CharSequence cs = DateFormat.format("yyyyMMdd",c.getTime());
        	
        	//查询区间不能超过15天
        	if(AppUtils.isAmountGreater(cs.toString(), listener.activity.beginDate)) {
        		Toast.makeText(listener.activity.context, R.string.prepaid_query_date, Toast.LENGTH_LONG).show();
        		bRet= false;
        	}
        	else
        		bRet= true;
        }	
        
        if(bRet) {
			PrepaidCardQueryActivity.clearDateRange(listener.activity);
			 // 进入获取服务内容流程 
			listener.activity.showProgressForResult(0, R.string.prepaid_query_addr_process);
        }
        else {
        	// 设置了 时间交错 或 时间过长   必须  清除时间选择记录
			listener.activity.beginDate = null;
			listener.activity.endDate = null;
        }
        
 		return ;
	}
}
