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
		// Two stages. While step one is visible, passing validation moves on to step two and fires
		// request 6. Otherwise, valid input fills the confirmation page.
		if (activity.stepOneLayout.getVisibility() == View.VISIBLE) {
			
			 if(activity.validateStepOne())
	     	 {  	   
	  	    		 activity.stepTwoLayout.setVisibility(View.VISIBLE);
	 		         activity.stepOneLayout.setVisibility(View.GONE);
	 		        activity.startRequest( 6, R.string.reading_progress);
	    	 }

		}
		else if(activity.validateInput())
		{
			activity.inputLayout.setVisibility(View.GONE);
			activity.confirmLayout.setVisibility(View.VISIBLE);
			if(activity.inputMode == 0){
				activity.confirmBankText.setText(activity.bankSpinner.getText());
				activity.confirmCardText.setText(activity.cardNumberEdit.getText());
				activity.confirmNameText.setText(activity.cardHolderEdit.getText());
				
			}else if(activity.inputMode == 1){
				// Record mode reads the saved record at the record spinner's index, so the list
				// and the spinner must be in the same order.
				CreditcardRecord CreditcardRecord = (CreditcardRecord) activity.recordList.records.get(activity.recordSpinner.getSelectedIndex());
				activity.confirmBankText.setText(CreditcardRecord.bank_name);
				activity.confirmCardText.setText(CreditcardRecord.creditcard_id);
				activity.confirmNameText.setText(CreditcardRecord.true_name);
			}
			
			activity.confirmPayMethodText.setText(activity.payMethodSpinner.getText());	
		     activity.confirmAmountText.setText(activity.amountEdit.getText());
		     activity.confirmDiscountText.setText(Double.toString(MoneyMath.round(activity.discountMoney)));
		     
		     // Payable is the amount minus the discount: an amount of 100 with a discount of 5
		     // gives 95.
		     double total = MoneyMath.subtract2(activity.amountEdit.getText().toString(), Double.toString(activity.discountMoney));
		       
		     activity.confirmPayText.setText(Double.toString(MoneyMath.round(total)));
		     
		     if(activity.creditBanks != null)
		     {
		       // Arrival days come from the bank spinner's index even in record mode, which relies
		       // on record selection having moved that spinner.
		       activity.confirmTimeText.setText(activity.getResources().getString(R.string.creditcard_hint_time) + ((CreditcardBank)activity.creditBanks.banks.get(activity.bankSpinner.getSelectedIndex())).days);

		     }
		     
		}
	}
}
