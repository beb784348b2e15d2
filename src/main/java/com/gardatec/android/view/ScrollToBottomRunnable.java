/*
 * Smoothly scrolls the keyboard's scrollParent down by a distance equal to that view's own bottom
 * coordinate.
 */
package com.gardatec.android.view;

final class ScrollToBottomRunnable implements Runnable {

    final PassEditWithSoftKeyboard keyboard;

    ScrollToBottomRunnable(final PassEditWithSoftKeyboard edt) {
        keyboard = edt;
    }

    @Override
    public final void run() {
        keyboard.scrollParent.smoothScrollBy(0, keyboard.scrollParent.getBottom());
    }
}
