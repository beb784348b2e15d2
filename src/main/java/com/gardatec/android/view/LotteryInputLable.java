/*
 * A text view used as a drop-down. It shows the current option, draws a drop icon at its right
 * edge, and on each touch release opens a dialog that lists the options through
 * LotteryOptionAdapter. setOptions or setOptionsRes must run first, since they fill options and
 * show options[0] with selectedIndex 0. The dialog's cancel button and list rows get listeners
 * bound to this view. notifyListener forwards to the confirm listener if one is set.
 */
package com.gardatec.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.R;

public class LotteryInputLable extends TextView {
	
	public String title;
	
	public String[] options;
	
	public int selectedIndex;

	public Context context;
	
	Dialog dialog;
	
	private boolean dialogShowing = false;
	
	private Bitmap dropIcon;
	
	protected ConfirmListener listener;
	
	public LotteryInputLable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setFocusable(true);
		dropIcon = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_drop_down_icon);
		// Widens the right padding by the icon's width so the text does not run under the icon
		// drawn in onDraw.
		this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + dropIcon.getWidth(), getPaddingBottom());
		// The view has not been laid out yet, so getHeight is 0 here. The height is therefore set
		// to the icon's height whenever the icon is taller than zero.
		if (this.getHeight() < dropIcon.getHeight()) {
			this.setHeight(dropIcon.getHeight());
		}
	}
	
	public LotteryInputLable(Context context) {
		super(context);
		this.context = context;
		this.setFocusable(true);
		// This constructor uses a fixed right padding of 25 pixels rather than the icon width.
		this.setPadding(0, 0, 25, 0);
		dropIcon = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_drop_down_icon);
		if (this.getHeight() < dropIcon.getHeight()) {
			this.setHeight(dropIcon.getHeight());
		}
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setTitleRes(int titleRes) {
		this.title = context.getResources().getString(titleRes);
	}
	
	/**
	 * Shows the first option and resets the index. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setOptions(String[] options) {
		this.options = options;
		this.setText(options[0], BufferType.SPANNABLE);
		selectedIndex = 0;
	}
	
	public final void setOptionsRes(int optionsRes) {
		options = context.getResources().getStringArray(optionsRes);
		this.setText(options[0], BufferType.SPANNABLE);
		selectedIndex = 0;
	}
	
	public final void setListener(ConfirmListener listener) {
		this.listener = listener;
	}
	
	public final void notifyListener() {
		if (listener != null) {
			this.listener.confirm();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Draws the icon one pixel in from the right and top edges, inside the padding reserved by
		// the constructors.
		canvas.drawBitmap(dropIcon, getWidth() - dropIcon.getWidth() - 1, 1, null);
	}
	
	/**
	 * Every touch is consumed. Each ACTION_UP inflates a new dialog and stores it in dialog,
	 * replacing the previous reference.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.lottery_dialog_listview, null);
				((TextView) layout.findViewById(R.id.title)).setText(title);
				Button cancel = (Button) layout.findViewById(R.id.cancel);
				cancel.setOnClickListener(new DismissClickListener(this));
				ListView listview = (ListView) layout.findViewById(R.id.dialog_list_view);
				listview.setAdapter(new LotteryOptionAdapter(this, context));
				listview.setOnItemClickListener(new InputItemClickListener(this));
				
				// Scrolls the list so the current selection is visible when the dialog opens.
				listview.setSelection(selectedIndex);
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(layout);
		        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
		        dialog.show();
				break;
		}		
		return true;
	}
}
