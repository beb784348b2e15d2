/*
 * Runnable posted by the bank selection listener that scrolls the main scroll view to its bottom.
 * It reaches the activity through that listener.
 */
package com.gardatec.android;

final class ScrollToBottomAfterBankRunnable implements Runnable{

	final BankSelectionListener listener;
	
	ScrollToBottomAfterBankRunnable(BankSelectionListener selectionListener) {
		listener = selectionListener;
	}
	
	@Override
	public final void run() {
		// Scrolling to the layout's height reaches the bottom after the bank fields change.
		listener.activity.mainScroll.smoothScrollTo(0, listener.activity.mainLayout.getHeight());
	}

}
