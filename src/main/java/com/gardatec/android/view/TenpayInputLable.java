/*
 * A text label used as a drop-down: it shows the selected entry of items with a small arrow bitmap
 * drawn at its right edge. On touch release, it opens a single-choice dialog over items. Selection
 * changes through setSelectedIndex, setSelectedText and setItemsAndNotify call the
 * ConfirmListener, while setItems does not. items must be set before any selection call or touch,
 * since they read it.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardatec.android.R;

public class TenpayInputLable extends TextView {

	public CharSequence[] items;
	public int selectedIndex;
	public String title;
	public Context context;

	boolean locked = false;

	private Bitmap arrowBitmap;

	protected ConfirmListener listener;

	public TenpayInputLable(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		this.setFocusable(true);
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.drop_down_small);
		// Widens the right padding by the arrow's width so text stops before the arrow drawn in
		// onDraw; for example, padding 10 and a 16-pixel arrow give 26.
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight()
                + arrowBitmap.getWidth(), this.getPaddingBottom());
	}

	public TenpayInputLable(Context context) {
		super(context);

		this.context = context;

		this.setFocusable(true);
		// Labels created in code get a fixed 25-pixel right padding instead of one based on the
		// arrow.
		this.setPadding(0, 0, 25, 0);
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.drop_down_small);
	}
	
	public final void notifyListener()
	{
		if(listener != null)
		{
			listener.confirm();
		}
	}

	public void setSelectedIndex(int index) {
		// A valid index updates the text and notifies. -1 clears the index but keeps the text and
		// does not notify. Any other value is ignored.
		if (index >= 0 && index < items.length) {
			this.selectedIndex = index;
			this.setText(items[index], BufferType.SPANNABLE);
			if (listener != null) {
				listener.confirm();
			}
		} else if (index == -1) {
			this.selectedIndex = index;
		}
	}

	public final void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public final void setTitle2(String title) {
		this.title = title;
	}

	public final void setItems(CharSequence[] items) {
		// items must hold at least one entry, since the first is shown at once; selecting it here
		// does not notify the listener.
		this.items = items;
		this.setText(items[0], BufferType.SPANNABLE);
		this.selectedIndex = 0;
	}

	public final void setSelectedText(String selectedText) {
		if (selectedText == null || selectedText.length() == 0) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			// String.equals matches only items that are String instances with the same characters;
			// when none match, nothing changes.
			if (selectedText.equals(items[i])) {
				this.selectedIndex = i;
				this.setText(selectedText, BufferType.SPANNABLE);
				if (listener != null) {
					listener.confirm();
				}
				break;
			}
		}
	}

	public final void setItemsAndNotify(CharSequence[] items) {
		this.items = items;
		this.setText(items[0], BufferType.SPANNABLE);
		this.selectedIndex = 0;
		if (listener != null) {
			listener.confirm();
		}
	}

	public final CharSequence[] getItems() {
		return items;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void markLocked() {
		locked = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The arrow sits 1 pixel in from the right and top edges: a width of 200 and a 20-pixel
		// arrow give x = 179.
		canvas.drawBitmap(arrowBitmap, this.getWidth()
				- arrowBitmap.getWidth() - 1, 1, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Every event is consumed, and the dialog opens on release with selectedIndex
			// preselected; the choice and cancel listeners receive this label.
			AlertDialog dlg = new AlertDialog.Builder(context).setTitle(title)
					.setSingleChoiceItems(items, selectedIndex,
							new InputLableChoiceListener(this))
					.setNegativeButton("取消", new InputLableCancelListener(this))
					.create();
			dlg.show();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
		}
		return true;
	}

}
