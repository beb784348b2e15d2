/*
 * A text label with a drop-down arrow drawn at its right edge. It stores a selected index and
 * calls a ConfirmListener whenever the index is set, but never changes its own text or shows a
 * list.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardatec.android.R;

public class TenpayLableWithIcon extends TextView {

	public int selectedIndex;
	public Context context;

	private Bitmap arrowBitmap;

	protected ConfirmListener listener;

	public TenpayLableWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		this.setFocusable(true);
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.drop_down);
		// Adds the arrow's width to the right padding so text stops before the arrow.
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this
				.getPaddingRight()
				+ arrowBitmap.getWidth(), this.getPaddingBottom());
	}

	public TenpayLableWithIcon(Context context) {
		super(context);

		this.context = context;

		this.setFocusable(true);
		this.setPadding(0, 0, 25, 0);
		arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.drop_down);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		// Any value is stored without a range check, and the listener is called even when the
		// index is unchanged.
		this.selectedIndex = index;
		if (listener != null) {
			listener.confirm();
		}
	}

	public final void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// x = width - arrow width - 1 places the arrow 1 pixel in from the right edge and 1 pixel
		// down from the top.
		canvas.drawBitmap(arrowBitmap, this.getWidth()
				- arrowBitmap.getWidth() - 1, 1, null);
	}

}
