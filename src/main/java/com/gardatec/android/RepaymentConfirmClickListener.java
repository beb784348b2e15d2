/*
 * Handles the confirm button in two stages. While the first fill-in layout is showing, it
 * validates the bank inputs, swaps to the second layout and starts request 6. Otherwise, if the
 * payment validates, it hides the repayment form and fills the confirmation view with card
 * details, method, amount, discount and the amount to pay.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.CreditcardBank;
import com.gardatec.android.models.CreditcardRecord;
import com.gardatec.android.util.MoneyMath;

final class RepaymentConfirmClickListener implements View.OnClickListener {
	final CreditCardRepaymentActivity activity;

	RepaymentConfirmClickListener(CreditCardRepaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The visibility of the first layout decides which stage this click belongs to.
		if (activity.fillInfoLayout1.getVisibility() == View.VISIBLE) {
			
			 if(activity.validateBankInputs())
	     	 {  	   
	  	    		 activity.fillInfoLayout2.setVisibility(View.VISIBLE);
	 		         activity.fillInfoLayout1.setVisibility(View.GONE);
	 		        activity.showProgressForResult( 6, R.string.reading_progress);
	    	 }

		}
		else if(activity.validatePayment())
		{
			activity.repayLayout.setVisibility(View.GONE);
			activity.confirmLayout.setVisibility(View.VISIBLE);
			// tabIndex 0 copies the typed bank, account and name; tabIndex 1 takes them from the
			// history record selected in historyBankLabel.
			if(activity.tabIndex == 0){
				activity.bankText.setText(activity.bankLabel.getText());
				activity.accountText.setText(activity.accountEdit.getText());
				activity.nameText.setText(activity.nameEdit.getText());
				
			}else if(activity.tabIndex == 1){
				CreditcardRecord CreditcardRecord = (CreditcardRecord) activity.historyCards.records.get(activity.historyBankLabel.getSelectedIndex());
				activity.bankText.setText(CreditcardRecord.bank_name);
				activity.accountText.setText(CreditcardRecord.creditcard_id);
				activity.nameText.setText(CreditcardRecord.true_name);
			}
			
			activity.repayMethodText.setText(activity.repayMethodLabel.getText());	
		     activity.repayAmountText.setText(activity.amountEdit.getText());
		     // discountRate holds the chosen discount amount divided by 100, as set in
		     // RepaymentDiscountSelectedCallback, and is shown after MoneyMath.round.
		     activity.discountAmountText.setText(Double.toString(MoneyMath.round(activity.discountRate)));
		     
		     // The typed amount text and the discount, turned into text, are passed to
		     // MoneyMath.subtract2, and that result is rounded for display below.
		     double total = MoneyMath.subtract2(activity.amountEdit.getText().toString(), Double.toString(activity.discountRate));
		       
		     activity.realPayAmountText.setText(Double.toString(MoneyMath.round(total)));
		     
		     // The time line is set only when a bank list exists, and it always uses the bank
		     // selected in bankLabel, even on tab 1.
		     if(activity.bankList != null)
		     {
		       activity.repayTimeText.setText(activity.getResources().getString(R.string.creditcard_hint_time) + ((CreditcardBank)activity.bankList.banks.get(activity.bankLabel.getSelectedIndex())).days);

		     }
		     
		}
	}
}
