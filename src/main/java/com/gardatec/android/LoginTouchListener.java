/*
 * On a login view, a press moves focus to the account field, and a release posts
 * LoginScrollRunnable to firstPageView 200 ms later.
 */
package com.gardatec.android;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements android.view.View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    /**
     * Action 0 is a press and 1 a release; every path returns false, so the event still reaches
     * the view's own handling.
     */
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
        case 0:
            activity.accountEdit.requestFocus();
            break;
        case 1:
            activity.firstPageView.postDelayed(new LoginScrollRunnable(this), 200L);
            break;
        default:
            return false;
        }
        return false;
    }

}
