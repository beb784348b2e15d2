/*
 * Validates the cooperative-purchase form of LotteryCreateCoorActivity when submit is clicked. It
 * shows a long toast and stops at the first failed check. The checks run in this order: total,
 * self-buy and guarantee shares parse; their sum fits the total; the total is at least 2; self-buy
 * covers the commission share; money splits evenly into shares of at least 100; and a title is
 * present. Only when all pass does the activity keep the computed feePerStroke and start request 0
 * through showProgressForResult.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class LotteryCreateCoorSubmitListener implements View.OnClickListener 
{
	final LotteryCreateCoorActivity context;

	LotteryCreateCoorSubmitListener(LotteryCreateCoorActivity context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		int totalFenshu = 0;
		try
		{
			totalFenshu = Integer.parseInt(context.totalStockInput.getText().toString());
		}catch(Exception e)
		{
			Toast.makeText(context.context, 
			R.string.lottery_create_coor_total_fenshu_int_alert, 
			Toast.LENGTH_LONG).show();
			return;
		}
		int personalFenshu = 0;
		try
		{
			personalFenshu = Integer.parseInt(context.selfInput.getText().toString());
		}catch(Exception e)
		{
			Toast.makeText(context.context, 
			R.string.lottery_create_coor_rengou_fenshu_int_alert, 
			Toast.LENGTH_LONG).show();
			return;	
		}
		// An empty guarantee field is allowed and stays 0. Only non-empty text that fails to parse
		// is rejected.
		int guaranteeFenshu = 0;
		try
		{
			guaranteeFenshu = Integer.parseInt(context.guaranteeInput.getText().toString());
		}
		catch(Exception e)
		{
			if (!"".equals(context.guaranteeInput.getText().toString()))
			{
				Toast.makeText(context.context, 
				R.string.lottery_create_coor_baodi_fenshu_int_alert, 
				Toast.LENGTH_LONG).show();
				return;	
			}
		}
		// The sum may equal the total but not exceed it: total 10 with self-buy 6 and guarantee 4
		// passes, while guarantee 5 fails.
		if (personalFenshu + guaranteeFenshu > totalFenshu)
		{
			Toast.makeText(context.context, 
			R.string.lottery_create_coor_total_fenshu_max_alert, 
			Toast.LENGTH_LONG).show();
			return;
		}
		int dividend = context.commissionLabel.getSelectedIndex();
		if (totalFenshu < 2)
		{
			Toast.makeText(context.context, 
			R.string.lottery_create_coor_total_fenshu_alert, 
			Toast.LENGTH_LONG).show();
			return;
		}
		// A commission index of 0 or less counts as 1 when computing the required self-buy shares.
		if (dividend <= 0)
		{
			dividend = 1;
		}
		//提成份数
		int feeFenshu = totalFenshu * dividend / 100;
		//如果有余数，那么需要+1
		if (totalFenshu * dividend % 100 > 0)
		{
			feeFenshu++;
		}
		// Example: total 30 at index 5 gives 150 / 100 = 1 with remainder 50, so at least 2 shares
		// must be self-bought. The count is put into the toast's format string.
		if (personalFenshu == 0 || personalFenshu < feeFenshu)
		{
			String message = String.format(
				context.getResources().getString(R.string.lottery_create_coor_fenshu_alert), 
				Integer.toString(feeFenshu));
			Toast.makeText(context.context, 
				message, 
			Toast.LENGTH_LONG).show();
			return;
		}
		context.feePerStroke = 0;
		try
		{
			// The total is at least 2 by now, so the divisor is never zero. Money 10000 over 3
			// shares leaves remainder 1 and is rejected, while over 4 shares it gives 2500 per
			// share.
			if (context.money % totalFenshu > 0)
			{
				Toast.makeText(context.context, 
					R.string.lottery_create_coor_money_alert, 
				Toast.LENGTH_LONG).show();
				return;
			}
			context.feePerStroke = context.money / totalFenshu;
			
		}catch(Exception e)
		{
			
		}
		//金额不能小于1元
		if (context.feePerStroke < 100)
		{
			// feePerStroke is reset to 0 first, so an exception in the block above also ends up here.
			Toast.makeText(context.context, 
				R.string.lottery_create_coor_money_alert, 
			Toast.LENGTH_LONG).show();
			return;
		}
		// The title is checked last, so share and money errors are reported before a missing
		// title.
		String title = context.titleInput.getText().toString();
		if (title == null || "".equals(title))
		{
			Toast.makeText(context.context, 
				R.string.lottery_create_coor_total_notitle_alert, 
			Toast.LENGTH_LONG).show();
			return;
		}
		context.showProgressForResult(0, R.string.lottery_confirm_prosses);
	}
}
