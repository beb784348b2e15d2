/*
 * A custom on-screen keyboard view that inflates a layout of 31 buttons and labels them from one
 * of four 31-entry key tables, chosen by layoutMode. It types into the EditText passed to
 * setTargetEditText. Every button reports to onTouch, which shows a preview popup above the key on
 * press. On release, onTouch appends the key's text, deletes the last character, switches the
 * table or hides the keyboard. Position i in each table belongs to key_i, so key_19 is shift or
 * more, key_27 is delete, key_28 is mode, key_29 is keyboard and key_30 is done in all four
 * tables.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardatec.android.R;
import com.gardatec.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

// 自定义软键盘类
public class MyKeyboard extends LinearLayout implements View.OnTouchListener {

	// 得到环境信息
	private Context context;

	//弹出按键预览的
	private PopupWindow previewPopup;

	/**
	 * Popup content: its text is the touched key's label, and showPreview swaps its background.
	 */
	private TextView previewLabel;

	/**
	 * Set on every touch event before the action switch; on release, its label is the text that
	 * gets appended.
	 */
	private Button lastTouchedKey;
	
	/**
	 * Receives typed and deleted text. It must be set before any key is released, as ACTION_UP
	 * dereferences it for delete and character keys.
	 */
	private EditText targetEditText;

	/**
	 * Lower-case table, index 0 in keyLayouts. Entries such as shift, del, mode, keyboard and done
	 * are markers that refreshKeyLabels turns into special labels or skips, so those keys keep
	 * their existing text.
	 */
	private String[] lowerKeys = { "q", "w", "e", "r", "t", "y", "u", "i", "o",
			"p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "shift", "z",
			"x", "c", "v", "b", "n", "m", "del", "mode", "keyboard", "done" };

	/**
	 * Upper-case table, index 1, with the same positions as lowerKeys, so only the letters change
	 * on shift.
	 */
	private String[] upperKeys = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O",
			"P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "shift", "Z",
			"X", "C", "V", "B", "N", "M", "del", "mode", "keyboard", "done" };

	/**
	 * Symbol table, index 2. Position 19 holds more instead of shift, and that key flips to
	 * extraSymbolKeys.
	 */
	private String[] symbolKeys = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"0", "@", "#", "%", "&", "*", "-", "+", "(", ")", "more", ".", ",",
			"?", "!", "\"", "'", ":", "del", "mode", "keyboard", "done" };

	/**
	 * Second symbol table, index 3, reached from symbolKeys by the more key and left the same way.
	 */
	private String[] extraSymbolKeys = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "0", "~", "`", "|", "{", "}", "^", "_", "[", "]", "more", "=",
			";", "/", "\\", "<", ">", "$", "del", "mode", "keyboard", "done" };

	//0=小写，1=大写，2=符号，3=更多
	private int layoutMode = 0;

	/**
	 * Buttons in key_0 to key_30 order; index i here lines up with index i in every key table.
	 */
	private List keyButtons = new ArrayList();
	/**
	 * The four tables in layoutMode order, so keyLayouts.get(layoutMode) yields the active one.
	 */
	private List keyLayouts = new ArrayList();

	/**
	 * Both constructors store the context before initKeys, which needs it for the inflater, the
	 * popup and the preview label.
	 */
	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initKeys();
	}
	public MyKeyboard(Context context) {
		super(context);
		this.context = context;
		initKeys();
	}
	/**
	 * Builds the keyboard once. It inflates the layout into this view, wires every button to
	 * onTouch, fills keyButtons and keyLayouts in index order, labels the keys for layoutMode 0,
	 * then prepares the preview popup.
	 */
	private void initKeys() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view as its root, so the findViewById calls below search
		// the inflated keys.
		@SuppressWarnings("unused")
		View view = inflater.inflate(com.gardatec.android.R.layout.mykeyboard,
				this);
		final Button key_0 = (Button) this.findViewById(R.id.key_0);
		final Button key_1 = (Button) this.findViewById(R.id.key_1);
		final Button key_2 = (Button) this.findViewById(R.id.key_2);
		final Button key_3 = (Button) this.findViewById(R.id.key_3);
		final Button key_4 = (Button) this.findViewById(R.id.key_4);
		final Button key_5 = (Button) this.findViewById(R.id.key_5);
		final Button key_6 = (Button) this.findViewById(R.id.key_6);
		final Button key_7 = (Button) this.findViewById(R.id.key_7);
		final Button key_8 = (Button) this.findViewById(R.id.key_8);
		final Button key_9 = (Button) this.findViewById(R.id.key_9);
		final Button key_10 = (Button) this.findViewById(R.id.key_10);
		final Button key_11 = (Button) this.findViewById(R.id.key_11);
		final Button key_12 = (Button) this.findViewById(R.id.key_12);
		final Button key_13 = (Button) this.findViewById(R.id.key_13);
		final Button key_14 = (Button) this.findViewById(R.id.key_14);
		final Button key_15 = (Button) this.findViewById(R.id.key_15);
		final Button key_16 = (Button) this.findViewById(R.id.key_16);
		final Button key_17 = (Button) this.findViewById(R.id.key_17);
		final Button key_18 = (Button) this.findViewById(R.id.key_18);
		final Button key_19 = (Button) this.findViewById(R.id.key_19);
		final Button key_20 = (Button) this.findViewById(R.id.key_20);
		final Button key_21 = (Button) this.findViewById(R.id.key_21);
		final Button key_22 = (Button) this.findViewById(R.id.key_22);
		final Button key_23 = (Button) this.findViewById(R.id.key_23);
		final Button key_24 = (Button) this.findViewById(R.id.key_24);
		final Button key_25 = (Button) this.findViewById(R.id.key_25);
		final Button key_26 = (Button) this.findViewById(R.id.key_26);
		final Button key_27 = (Button) this.findViewById(R.id.key_27);
		final Button key_28 = (Button) this.findViewById(R.id.key_28);
		final Button key_29 = (Button) this.findViewById(R.id.key_29);
		final Button key_30 = (Button) this.findViewById(R.id.key_30);
		// Every key shares this one listener; onTouch tells them apart by view id.
		key_0.setOnTouchListener(this);
		key_1.setOnTouchListener(this);
		key_2.setOnTouchListener(this);
		key_3.setOnTouchListener(this);
		key_4.setOnTouchListener(this);
		key_5.setOnTouchListener(this);
		key_6.setOnTouchListener(this);
		key_7.setOnTouchListener(this);
		key_8.setOnTouchListener(this);
		key_9.setOnTouchListener(this);
		key_10.setOnTouchListener(this);
		key_11.setOnTouchListener(this);
		key_12.setOnTouchListener(this);
		key_13.setOnTouchListener(this);
		key_14.setOnTouchListener(this);
		key_15.setOnTouchListener(this);
		key_16.setOnTouchListener(this);
		key_17.setOnTouchListener(this);
		key_18.setOnTouchListener(this);
		key_19.setOnTouchListener(this);
		key_20.setOnTouchListener(this);
		key_21.setOnTouchListener(this);
		key_22.setOnTouchListener(this);
		key_23.setOnTouchListener(this);
		key_24.setOnTouchListener(this);
		key_25.setOnTouchListener(this);
		key_26.setOnTouchListener(this);
		key_27.setOnTouchListener(this);
		key_28.setOnTouchListener(this);
		key_29.setOnTouchListener(this);
		key_30.setOnTouchListener(this);

		// This order must match the key tables, since refreshKeyLabels uses the list index as the
		// table index.
		keyButtons.add(key_0);
		keyButtons.add(key_1);
		keyButtons.add(key_2);
		keyButtons.add(key_3);
		keyButtons.add(key_4);
		keyButtons.add(key_5);
		keyButtons.add(key_6);
		keyButtons.add(key_7);
		keyButtons.add(key_8);
		keyButtons.add(key_9);
		keyButtons.add(key_10);
		keyButtons.add(key_11);
		keyButtons.add(key_12);
		keyButtons.add(key_13);
		keyButtons.add(key_14);
		keyButtons.add(key_15);
		keyButtons.add(key_16);
		keyButtons.add(key_17);
		keyButtons.add(key_18);
		keyButtons.add(key_19);
		keyButtons.add(key_20);
		keyButtons.add(key_21);
		keyButtons.add(key_22);
		keyButtons.add(key_23);
		keyButtons.add(key_24);
		keyButtons.add(key_25);
		keyButtons.add(key_26);
		keyButtons.add(key_27);
		keyButtons.add(key_28);
		keyButtons.add(key_29);
		keyButtons.add(key_30);

		// Added in layoutMode order; a different order would remap the mode numbers that onTouch
		// switches on.
		keyLayouts.add(lowerKeys);
		keyLayouts.add(upperKeys);
		keyLayouts.add(symbolKeys);
		keyLayouts.add(extraSymbolKeys);
		// Runs only after both lists are filled, because refreshKeyLabels reads both.
		refreshKeyLabels();

		if (this.previewPopup == null)
			this.previewPopup = new PopupWindow(context);

		if (this.previewLabel == null)
			this.previewLabel = new TextView(context);

		// Sizes the popup to the key_pop drawable before any key is pressed; each later press
		// sizes it again for the drawable that press uses.
		showPreview(R.drawable.key_pop);

		previewLabel.setGravity(Gravity.CENTER);
		previewLabel.setBackgroundResource(R.drawable.key_pop);
		previewLabel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		previewLabel.setTextSize(22);
		previewLabel.setTextColor(Color.BLACK);
		// The label is the popup's whole content, so a press only needs to set its text and size.
		previewPopup.setContentView(previewLabel);
		// Style 0 gives the popup no show or hide animation.
		previewPopup.setAnimationStyle(0);
		
		//透明背景
		previewPopup.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
	}

	/**
	 * 预览弹出时用
	 * @param previewID
	 */
	private void showPreview(int previewID)
	{
		// The popup's width and height come from the drawable's intrinsic size, so each preview
		// background sets its own popup size. The offset arithmetic in onTouch reads these values
		// after this call.
		Drawable previewBackground = context.getResources().getDrawable(previewID);
		previewPopup.setWidth(previewBackground.getIntrinsicWidth());
		previewPopup.setHeight(previewBackground.getIntrinsicHeight());
		this.previewLabel.setBackgroundResource(previewID);
	}
	private void refreshKeyLabels()
	{
		// Relabels every key from the active table. Each marker check below ends in continue, so
		// the plain setText at the bottom only receives ordinary characters.
		String[] keyLayout = (String[]) keyLayouts.get(layoutMode);
		for (int i = 0; i < keyLayout.length; i++)
		{
			// Delete keeps its layout label and background in every mode.
			if ("del".equals(keyLayout[i]))
			{
				continue;
			}
			if ("mode".equals(keyLayout[i]))
			{
				// In symbol modes the mode key reads abc, leading back to letters; in letter modes
				// it reads .?123.
				if (layoutMode > 1)
				{
					((Button) keyButtons.get(i)).setText("abc");
				}
				else
				{
					((Button) keyButtons.get(i)).setText(".?123");
				}
				continue;
			}
			// Keyboard and done keep their layout labels.
			if ("done".equals(keyLayout[i]) || "keyboard".equals(keyLayout[i]))
			{
				continue;
			}
			// The shift key shows only a background: the round selector in upper case (mode 1) and
			// the plain selector in lower case.
			if ("shift".equals(keyLayout[i]))
			{
				((Button) keyButtons.get(i)).setText("");
				if (layoutMode == 1)
				{
					((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.key_shift_round_selector);
				}
				else
				{
					((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.key_shift_selector);
				}
				continue;
			}
			// The more marker exists only at index 19 of modes 2 and 3; mode 2 uses
			// key_more_selector and mode 3 the round variant.
			if ("more".equals(keyLayout[i]))
			{
				((Button) keyButtons.get(i)).setText("更多");
				if (layoutMode == 2)
				{
					((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.key_more_selector);
				}
				else
				{
					((Button) keyButtons.get(i)).setBackgroundResource(R.drawable.key_more_round_selector);
				}
				continue;
			}
			((Button) keyButtons.get(i)).setText(keyLayout[i]);
		}
	}

	/**
	 * Target of all typing and deletion; PassEditWithSoftKeyboard.install passes itself here.
	 */
	public final void setTargetEditText(EditText editText) {
		this.targetEditText = editText;
	}

	/**
	 * On press, picks a preview background and text for the key and shows the popup. On release,
	 * hides the popup and runs the key's action.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		//将最后点下的按键存储起来
		//在touch结束时判断使用
		lastTouchedKey = ((Button) v);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case com.gardatec.android.R.id.key_0:
			case com.gardatec.android.R.id.key_1:
			case com.gardatec.android.R.id.key_2:
			case com.gardatec.android.R.id.key_3:
			case com.gardatec.android.R.id.key_4:
			case com.gardatec.android.R.id.key_5:
			case com.gardatec.android.R.id.key_6:
			case com.gardatec.android.R.id.key_7:
			case com.gardatec.android.R.id.key_8:
			case com.gardatec.android.R.id.key_9:
			case com.gardatec.android.R.id.key_10:
			case com.gardatec.android.R.id.key_11:
			case com.gardatec.android.R.id.key_12:
			case com.gardatec.android.R.id.key_13:
			case com.gardatec.android.R.id.key_14:
			case com.gardatec.android.R.id.key_15:
			case com.gardatec.android.R.id.key_16:
			case com.gardatec.android.R.id.key_17:
			case com.gardatec.android.R.id.key_18:
				// Letter and symbol keys use the standard key_pop preview with the key's current
				// label.
				if (previewPopup != null) {
					showPreview(R.drawable.key_pop);
					previewLabel.setText(lastTouchedKey.getText());
				}
				break;
			case com.gardatec.android.R.id.key_19:
				// key_19 is shift in modes 0 and 1 and more in modes 2 and 3. Shift gets
				// key_shift_pop with an empty label, because refreshKeyLabels blanks the shift
				// text; more gets key_pop.
				if (previewLabel != null) {
					previewLabel.setText(lastTouchedKey.getText());
					if (layoutMode > 1)
					{
						showPreview(R.drawable.key_pop);
					}
					else
					{
						showPreview(R.drawable.key_shift_pop);
					}
				}
				break;
			case com.gardatec.android.R.id.key_20:
			case com.gardatec.android.R.id.key_21:
			case com.gardatec.android.R.id.key_22:
			case com.gardatec.android.R.id.key_23:
			case com.gardatec.android.R.id.key_24:
			case com.gardatec.android.R.id.key_25:
			case com.gardatec.android.R.id.key_26:
				if (previewPopup != null) {
					showPreview(R.drawable.key_pop);
					previewLabel.setText(lastTouchedKey.getText());
				}
				break;
			case com.gardatec.android.R.id.key_27:
				// The delete key gets its own preview drawable, key_del_pop.
				if (previewLabel != null) {
					previewLabel.setText(lastTouchedKey.getText());
					showPreview(R.drawable.key_del_pop);
				}
				break;
			default:
				break;
			}
			// Mode, keyboard and done show no preview. The offset centres the popup over the key,
			// e.g. key 60 wide and popup 80 wide gives -10. It is set to 0 if the popup would
			// start left of 0. If the popup would pass ScreenSize.width minus its
			// width, it is right-aligned with the key instead.
			int keyId = v.getId();
			if (keyId != R.id.key_28 && keyId != R.id.key_29
					&& keyId != R.id.key_30) {
				int offset = (v.getWidth() - previewPopup.getWidth()) / 2;
				if (v.getLeft() + offset < 0) {
					offset = 0;
				}
				if (v.getLeft() + offset > ScreenSize.width
						- previewPopup.getWidth()) {
					offset = v.getWidth() - previewPopup.getWidth();
				}
				// showAsDropDown places the popup below the key. This y offset lifts it by the key
				// height plus the popup height plus 11 pixels, so the popup's bottom sits 11
				// pixels above the key's top edge.
				previewPopup.showAsDropDown(v, offset, -v.getHeight()
						- previewPopup.getHeight() - 11);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Dismissed first, so the preview closes on release whatever the key then does.
			if (previewPopup != null && previewPopup.isShowing()) {
				previewPopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.key_27:
				// Removes the last character regardless of the cursor and puts the cursor at the
				// new end. For "abc", charCount is 3, the text becomes "ab" and the selection 2.
				// Empty text is left as is.
				Editable editable = targetEditText.getText();
				int charCount = editable.length();
				if (charCount > 0) {
					targetEditText.setText(editable.subSequence(0,
							charCount - 1));
					targetEditText.setSelection(charCount - 1);
				}
				break;
			case R.id.key_28:
				// Modes 2 and 3 go to 0 and modes 0 and 1 go to 2, so returning from symbols
				// always lands on lower case.
				if (layoutMode > 1)
				{
					// 切换回小写
					layoutMode = 0;
				}
				else
				{
					// 切换到符号
					layoutMode = 2;
				}
				refreshKeyLabels();
				break;
			case R.id.key_19:
				// 5 - mode swaps 2 and 3, and 1 - mode swaps 0 and 1, so this key never crosses
				// between letters and symbols.
				if (layoutMode > 1)
				{
					layoutMode = 5 - layoutMode;
				}
				else
				{
					layoutMode = 1 - layoutMode;
				}
				refreshKeyLabels();
				break;
			// The keyboard key has no release action.
			case R.id.key_29:
				break;
			case R.id.key_30:
				// Hides this keyboard view; PassEditWithSoftKeyboard makes it visible again on its
				// next tap release.
				this.setVisibility(View.GONE);
				break;
			default:
				// Every other key appends its current label, which refreshKeyLabels set from the
				// active table, so the character matches the shown mode.
				targetEditText.beginBatchEdit();
				targetEditText.append(lastTouchedKey.getText());
				targetEditText.endBatchEdit();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the Button itself, so its own press handling and
		// selector backgrounds still run.
		return false;
	}
}
