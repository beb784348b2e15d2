/*
 * Animates the login page's firstPageView to a vertical offset of a quarter of its bottom edge;
 * for example, a bottom of 800 scrolls to y 200.
 */
package com.gardatec.android;

final class LoginScrollRunnable implements Runnable {
    final LoginTouchListener owner;

    LoginScrollRunnable(LoginTouchListener touchListener) {
        super();
        owner = touchListener;
    }

    public final void run() {
        owner.activity
                .firstPageView
                .smoothScrollTo(
                        0,
                        owner.activity.firstPageView.getBottom() / 4);
    }

}
