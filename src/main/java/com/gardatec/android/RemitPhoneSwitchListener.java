/*
 * Checked-change listener that switches myPhoneInput between an editable phone field at text size
 * 16 and a disabled, non-focusable field at size 14 with an SMS hint. Unchecking also clears focus
 * and hides the soft keyboard, so typing does not stay pointed at the disabled field.
 */
package com.gardatec.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

final class RemitPhoneSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final RemitActivity activity;

    RemitPhoneSwitchListener( RemitActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
     * (android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // 根据按钮的当前状态 ，显示不同的提示信息。
        if ( isChecked ) {
            // 当前显示设置为输入 。
            activity.myPhoneInput.setEnabled( true );
            activity.myPhoneInput.setFocusable( true );
            // Both focus flags are restored because setFocusable(false) in the unchecked branch
            // also turns off focus in touch mode, and without this taps would not focus the field
            // again.
            activity.myPhoneInput.setFocusableInTouchMode( true );
            activity.myPhoneInput.setTextSize( 16 );
            activity.myPhoneInput.setHint( R.string.remit_phone_hint );
        } else {
            // 当前状态为取消显示 。将输入控件设置为不可用，同时隐藏输入键盘 。
            activity.myPhoneInput.setEnabled( false );
            activity.myPhoneInput.clearFocus();
            activity.myPhoneInput.setFocusable( false );
            activity.myPhoneInput.setTextSize( 14 );
            activity.myPhoneInput.setHint( R.string.remit_sms_hint );
            InputMethodManager imm = (InputMethodManager) activity.myPhoneInput
                    .getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( activity.myPhoneInput.getWindowToken(), 0 );
        }
    }
}
