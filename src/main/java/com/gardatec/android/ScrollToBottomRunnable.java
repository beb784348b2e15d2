/*
 * Runnable that smoothly scrolls the main scroll view to the height of the main layout, i.e. its
 * bottom.
 */
package com.gardatec.android;

final class ScrollToBottomRunnable implements Runnable{

	final PayCenterActivity activity;
	
	ScrollToBottomRunnable(PayCenterActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void run() {
		activity.mainScroll.smoothScrollTo(0, activity.mainLayout.getHeight());
	}

}
