/*
 * An edit field whose input comes from a MyKeyboard view instead of the system input method.
 * install creates the keyboard hidden and adds it beside this field, or after the nearest
 * ScrollView ancestor when there is one. A tap shows the keyboard and asks the scroll parent to
 * scroll; losing focus or pressing back hides it. The system soft keyboard is hidden whenever this
 * field gains focus or is pressed.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PassEditWithSoftKeyboard extends TenpayTitledEditText {

	private MyKeyboard keyboard;

	private Context context;

	public PassEditWithSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PassEditWithSoftKeyboard(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Closes any system soft keyboard open on this field's window.
	 */
	private void hideSoftInput() {
		InputMethodManager inputMethodMgr = (InputMethodManager) this
				.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodMgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	ScrollView scrollParent;

	/**
	 * Must run after this view has a parent and before any touch, focus or key event, since those
	 * handlers use keyboard. With a ScrollView ancestor, the keyboard is appended to that
	 * ScrollView's parent, which must be a LinearLayout, so it sits outside the scrolling content.
	 */
	public final void install() {
		ViewParent parent = this.getParent();
		while (parent != null) {
			if (parent instanceof ScrollView) {
				scrollParent = (ScrollView) parent;
				break;
			}
			parent = parent.getParent();
		}
		keyboard = new MyKeyboard(context);
		keyboard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		keyboard.setVisibility(View.GONE);
		keyboard.setTargetEditText(this);
		if (scrollParent == null) {
			((ViewGroup) this.getParent()).addView(keyboard);
		} else {
			((LinearLayout) scrollParent.getParent()).addView(keyboard,
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			keyboard.setVisibility(View.GONE);
		} else {
			hideSoftInput();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and arrow keys return false and pass on, and back hides a visible keyboard and
		// consumes the key. Every other hardware key is consumed without reaching the field, so
		// text arrives only through MyKeyboard.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return false;
		case KeyEvent.KEYCODE_BACK:
			if (keyboard.getVisibility() == View.VISIBLE) {
				keyboard.setVisibility(View.GONE);
				return true;
			}
			return false;
		default:
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event without calling super, so the field's own touch handling never
		// runs. Release waits 200 ms on this thread, shows the keyboard, then posts a
		// ScrollToBottomRunnable to the scroll parent so it runs later on that view's queue.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			hideSoftInput();
			break;
		case MotionEvent.ACTION_UP:
			requestFocus();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
			}
			keyboard.setVisibility(View.VISIBLE);
			if (scrollParent != null)
				scrollParent.post(new ScrollToBottomRunnable(this));
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		return true;
	}
}
