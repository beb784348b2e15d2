/*
 * Watches the share-count field of LotteryCreateCoorActivity. After each edit it rewrites the
 * per-share label, the pay label and the hint on the self-buy field. It reads the activity's
 * money, its guarantee and self-buy inputs and its commission selector, so all of these must exist
 * before text arrives. Any exception along the way clears both labels rather than propagating.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;

final class LotteryCreateCoorBuyWatcher implements TextWatcher
{
	final LotteryCreateCoorActivity activity;

	LotteryCreateCoorBuyWatcher(LotteryCreateCoorActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Recomputes unit price and total from the share count. Amounts are held in hundredths and
	 * shown divided by 100: a money of 10000 over 4 shares gives 2500, shown as "25.0".
	 */
	public void afterTextChanged(Editable s)
	{
		try
		{
			if ("".equals(s.toString()))
			{
				activity.perView.setText("");
				activity.payView.setText("");
				return;
			}
			// Non-digit text or a number beyond int range throws here, and the outer catch blanks
			// both labels.
			int buyFenshu = Integer.parseInt(s.toString());
			if (buyFenshu <= 0)
			{
				activity.perView.setText("");
				activity.payView.setText("");
				return;
			}
			double unitFee = (double)activity.money / (double)buyFenshu;
			activity.perView.setText(Double.toString(unitFee / 100.0d));
			// Guarantee and self-buy are parsed separately. An empty or bad field counts as 0, so
			// the other field's cost still reaches the pay label.
			double priceGuarantee = 0;
			double priceBuy = 0;
			try
			{
				priceGuarantee = unitFee * 
				Integer.parseInt(activity.guaranteeInput.getText().toString());
			}
			catch(Exception e){}
			try
			{
				priceBuy = unitFee * 
						Integer.parseInt(activity.selfInput.getText().toString());
			}catch(Exception e){}
			
			activity.payView.setText(
				Double.toString((priceGuarantee + priceBuy) / 100.0d));
			
			// A commission index of 0 or less counts as 1.
			int dividend = activity.commissionLabel.getSelectedIndex();
			if (dividend <= 0)
			{
				dividend = 1;
			}
			//提成份数
			int feeFenshu = dividend * buyFenshu / 100;
			//如果有余数，那么需要+1
			if (dividend * buyFenshu % 100 > 0)
			{
				feeFenshu++;
			}
			String hint = String.format(
			activity.getResources().getString(R.string.lottery_create_buy_hint), 
				Integer.toString(feeFenshu));
			activity.selfInput.setHint(hint);
		}catch(Exception e)
		{
			activity.perView.setText("");
			activity.payView.setText("");
			return;
		}
	}


	public void onTextChanged(CharSequence s, int start, int before, 
	int count)
	{

	}


	public void beforeTextChanged(
	CharSequence s, int start, int count, int after)
	{
		
	}
	
}
