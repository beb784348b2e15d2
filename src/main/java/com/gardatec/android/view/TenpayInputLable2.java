/*
 * A drop-down label that lists its items in a ListView dialog filled by DiscountAdapter, or shows
 * a message dialog when it has no items. Its setSelectedIndex always notifies and does no range
 * check.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gardatec.android.R;

public class TenpayInputLable2 extends TenpayInputLable {

	/**
	 * Title and message for the dialog shown when items is empty; the list dialog uses the
	 * inherited title instead.
	 */
	String dialogTitle;
	String dialogMessage;

	public String[] choices;

	public TenpayInputLable2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TenpayInputLable2(Context context) {
		super(context);
	}

	public AlertDialog choiceDialog;

	@Override
	public final void setSelectedIndex(int index) {
		// index must be a valid position in items; unlike the parent, -1 is not accepted.
		this.setText(items[index], BufferType.SPANNABLE);
		this.selectedIndex = index;
		if (listener != null) {
			listener.confirm();
		}
	}

	public final void setDialogTexts(String title, String message) {
		this.dialogTitle = title;
		this.dialogMessage = message;
	}

	public final void setChoices(String[] choices) {
		this.choices = choices;
	}

	public final void setSelectedWithoutNotify(int index) {
		// Same update as setSelectedIndex, but the listener is not called.
		this.setText(items[index], BufferType.SPANNABLE);
		this.selectedIndex = index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:

			if (items == null || items.length == 0) {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle(dialogTitle)
						.setMessage(dialogMessage)
						.setPositiveButton(R.string.ok,
								new InputLable2DialogListener(this))
						.create();
				dialog.show();
				// Set after show, so neither back nor an outside touch closes this dialog; only
				// its OK button does.
				dialog.setCancelable(false);
				break;
			}

			// 从layout文件中获取listview
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_listview, null);
			ListView listView = (ListView) view
					.findViewById(R.id.dialog_list_view);

			listView.setAdapter(new DiscountAdapter(this, context));
			listView.setOnItemClickListener(new InputLable2ItemClickListener(
					this));
			// Scrolls the list so the current selection is in view when the dialog opens.
			listView.setSelection(selectedIndex);
			// Kept in the public choiceDialog field; its positive button carries the
			// R.string.cancel label.
			choiceDialog = new AlertDialog.Builder(context)
					.setInverseBackgroundForced(true).setTitle(title)
					.setView(view)
					.setPositiveButton(R.string.cancel, new InputLable2DismissListener(this)).create();
			choiceDialog.show();
			break;
		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
		return true;
	}

}
