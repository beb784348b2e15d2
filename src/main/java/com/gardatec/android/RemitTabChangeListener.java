/*
 * ConfirmListener that reshapes the remit form for the tab chosen in remitTypeLabel. Exactly one
 * of addrLayout, passLayout and accountLayout is shown, alertText gets the matching guidance, and
 * the phone input and its check box are hidden only on tab 2.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.view.ConfirmListener;

/**
 * Tab切换时控件变化事件侦听器。<br>
 */
final class RemitTabChangeListener implements ConfirmListener {
    final RemitActivity activity;

    RemitTabChangeListener( RemitActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see com.gardatec.android.view.ConfirmListener#confirm()
     */
    @Override
    public void confirm() {
        // Indexes 0, 1 and 2 show addrLayout, passLayout and accountLayout in turn. Any other
        // value falls to default and leaves the form as it was.
        int action = activity.remitTypeLabel.getSelectedIndex();
        switch ( action ) {
        case 0: {
            // 默认界面控件设置 。
            activity.addrLayout.setVisibility( View.VISIBLE );
            activity.passLayout.setVisibility( View.GONE );
            activity.accountLayout.setVisibility( View.GONE );
            // Tab 0 takes its alert text from the activity field addrAlertText, while tabs 1 and 2
            // use fixed string resources.
            activity.alertText.setText( activity.addrAlertText );
            activity.myPhoneInput.setVisibility( View.VISIBLE );
            activity.myPhoneCheckBox.setVisibility( View.VISIBLE );

            break;
        }
        case 1: {
            // 密码界面控件设置。
            activity.addrLayout.setVisibility( View.GONE );
            activity.passLayout.setVisibility( View.VISIBLE );
            activity.accountLayout.setVisibility( View.GONE );
            activity.alertText.setText( R.string.remit_pass_alert );
            activity.myPhoneInput.setVisibility( View.VISIBLE );
            activity.myPhoneCheckBox.setVisibility( View.VISIBLE );
            break;
        }
        case 2: {
            // 账户界面控件设置 。
            activity.addrLayout.setVisibility( View.GONE );
            activity.passLayout.setVisibility( View.GONE );
            activity.accountLayout.setVisibility( View.VISIBLE );
            activity.alertText.setText( R.string.remit_account_alert );
            activity.myPhoneInput.setVisibility( View.GONE );
            activity.myPhoneCheckBox.setVisibility( View.GONE );
            break;
        }
        default:
            break;
        }
    }

}
