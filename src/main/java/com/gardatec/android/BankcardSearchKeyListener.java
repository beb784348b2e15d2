/*
 * Key listener for the bank card help dialog; it is created by BankcardHelpClickListener.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BankcardSearchKeyListener implements DialogInterface.OnKeyListener {
    final BankcardHelpClickListener activity;

    BankcardSearchKeyListener(BankcardHelpClickListener activity1)
    {
        activity = activity1;
    }

    public final boolean onKey(DialogInterface dialogIntereface, int i, KeyEvent keyevent)
    {
        // Key code 84 is KeyEvent.KEYCODE_SEARCH; returning true consumes its first press, while
        // repeats and other keys are passed on.
        return i == 84 && keyevent.getRepeatCount() == 0;
    }
}
