/*
 * Checks the phone-card form before showing the order summary. A value must be chosen and both
 * card number and password filled. The summary views then get the card name, value, fee and
 * received amount, and the number and password lengths are checked per card type. Each failure
 * shows a long toast and returns early, so the layouts change only when every check passes.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.Card;

final class PhoneCardSubmitClickListener implements View.OnClickListener {
    final RechargePhoneCardActivity activity;
    private final TextView feeView;
    private final TextView nameView;
    private final TextView receiveView;
    private final TextView valueView;

    PhoneCardSubmitClickListener(RechargePhoneCardActivity activity, TextView nameView, TextView valueView, TextView feeView, TextView receiveView) {
        this.activity = activity;
        this.nameView = nameView;
        this.valueView = valueView;
        this.feeView = feeView;
        this.receiveView = receiveView;
    }

    public final void onClick(View v) {
        // -1 means no value chosen, the same index CardSelectionListener sets whenever the company
        // changes.
        if (this.activity.valueInput.getSelectedIndex() == -1) {
            Toast.makeText(this.activity.context, R.string.rechargephonecard_selectvalue_2, Toast.LENGTH_LONG).show();
        } else if ("".equals(this.activity.cardNoInput.getText().toString())) {
            Toast.makeText(this.activity.context, R.string.rechargephonecard_cardnonull, Toast.LENGTH_LONG).show();
        } else if ("".equals(this.activity.cardPassInput.getText().toString())) {
            Toast.makeText(this.activity.context, R.string.rechargephonecard_psdnull, Toast.LENGTH_LONG).show();
        } else {
            // The summary views are filled before the length checks, so they already hold new
            // values even when a length check below fails.
            this.nameView.setText(((Card) this.activity.queryCard.cards.get(this.activity.companyInput.getSelectedIndex())).name);
            String valueText = this.activity.valueInput.getText().toString();
            // The value is parsed as an integer, so text that is not a whole number throws
            // NumberFormatException.
            float value = (float) Integer.parseInt(valueText);
            // The rate is a whole-number percentage: fee = value × rate / 100. For example, value
            // 100 with rate 4 gives fee 4.0 and a received amount of 96.0.
            float fee = (((float) Integer.parseInt(((Card) this.activity.queryCard.cards.get(this.activity.companyInput.getSelectedIndex())).rate)) * value) / 100.0f;
            this.valueView.setText(valueText);
            this.feeView.setText(Float.toString(fee));
            this.receiveView.setText(Float.toString(value - fee));
            String message;
            int cardIndex = this.activity.companyInput.getSelectedIndex();
            String cardNum = this.activity.cardNoInput.getText().toString();
            String cardPass = this.activity.cardPassInput.getText().toString();
            // Each card type requires its own serial number and password lengths
            if (cardIndex == 0) {
                // Index 0 needs 17 characters of number and 18 of password, index 1 needs 15 and
                // 19, and every other index needs 19 and 18; the required length is inserted into
                // the message.
                if (cardNum.length() != 17) {
                    message = String.format(this.activity.getString(R.string.recharge_validate_xlh), new Object[]{"17"});
                    Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                    return;
                } else if (cardPass.length() != 18) {
                    message = String.format(this.activity.getString(R.string.recharge_validate_pass), new Object[]{"18"});
                    Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (cardIndex == 1) {
                if (cardNum.length() != 15) {
                    message = String.format(this.activity.getString(R.string.recharge_validate_xlh), new Object[]{"15"});
                    Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                    return;
                } else if (cardPass.length() != 19) {
                    message = String.format(this.activity.getString(R.string.recharge_validate_pass), new Object[]{"19"});
                    Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (cardNum.length() != 19) {
                message = String.format(this.activity.getString(R.string.recharge_validate_xlh), new Object[]{"19"});
                Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                return;
            } else if (cardPass.length() != 18) {
                message = String.format(this.activity.getString(R.string.recharge_validate_pass), new Object[]{"18"});
                Toast.makeText(this.activity.context, message, Toast.LENGTH_LONG).show();
                return;
            }
            // Reached only when every check passed, since each failure above returns before this
            // point.
            this.activity.preRechargeLayout.setVisibility(8);
            this.activity.orderLayout.setVisibility(0);
        }
    }
}
