/*
 * Popup that lists saved account names at a given screen position and lets the user pick or clear
 * one. The caller's handler receives code -1 when a row is picked and code -2 when a clear is
 * confirmed. onCreate sets up the window, and onStart rebuilds every row from items each time the
 * dialog is shown, so the list matches the Vector at that moment. Rows are separated by dividers
 * and carry ids in three ranges that drive focus movement.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardatec.android.R;

import java.util.Vector;

public final class MoreAccountDialog extends AlertDialog {
    private Context context = null;

    private int posX;

    private int posY;

    private int width;

    /**
     * Shared with AccountListView, which reads and shows the same Vector.
     */
    protected Vector items = null;

    int normalTextSize = 16;

    int selectedTextSize = 18;

    protected Handler handler = null;

    private AccountListView listView = null;

    public MoreAccountDialog(final Context context, final Vector items,
            final int x, final int y, final int w, final Handler handler) {
        super(context);
        this.items = items;
        this.context = context;
        posX = x;
        posY = y;
        width = w;
        this.handler = handler;
    }

    /**
     * Call this before the dialog is shown for the smaller size to reach the rows' initial text;
     * later calls only affect focus and touch changes.
     */
    public final void useSmallText() {
        normalTextSize = 14;
        selectedTextSize = 16;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ScrollView scrollView = new ScrollView(context);
        listView = new AccountListView(this, context);

        scrollView.setPadding(0, 0, 10, 0);
        scrollView.addView(listView);
        // 33554432 is View.SCROLLBARS_OUTSIDE_OVERLAY, so the scrollbar is drawn in the 10-pixel
        // right padding.
        scrollView.setScrollBarStyle(33554432);
        getWindow().setContentView(scrollView);
        getWindow().setLayout(-2, -2);

        // Width w, wrapping height, offset x and y, window type 2 (TYPE_APPLICATION), no flags and
        // format -1 (PixelFormat.OPAQUE); gravity 0x33 is top-left, so x and y count from the
        // top-left corner.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                width, -2, posX, posY, 2, 0, -1);
        layoutParams.gravity = (0x33 ^ 0x0);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.more_account_dialog_bg);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // Clearing first avoids duplicate rows when the dialog is shown again.
        listView.removeAllViews();
        int i = 0;

        while (i < listView.items.size()) {
            final int countID = i;
            final LinearLayout layout = new LinearLayout(listView.context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(-1, 60));
            layout.setGravity(16);
            layout.setFocusable(true);
            layout.setBackgroundResource(R.drawable.more_account_select_bg);
            layout.setId(countID);

            final String str = (String) listView.items.elementAt(countID);

            // 注册点击事件
            layout.setOnClickListener(new AccountItemClickListener(listView,
                    str, countID));

            // Ids: row k gets k, its clear button gets size + k, and its text gets 2 * size + k;
            // with 3 items, rows are 0-2, buttons 3-5 and texts 6-8.
            final int textID = listView.items.size() * 2 + countID;
            layout.setOnFocusChangeListener(new AccountItemFocusListener(listView,
                    textID));
            layout.setOnTouchListener(new AccountItemTouchListener(listView, textID));

            final TextView textView = new TextView(listView.context);
            textView.setText((CharSequence) listView.items.elementAt(countID));
            textView.setTextColor(-16777216);
            textView.setId(textID);
            textView.setTextSize(listView.dialog.normalTextSize);
            textView.setGravity(0x1 ^ 0x2);

            final ImageButton imageButton = new ImageButton(listView.context);
            imageButton.setId(listView.items.size() + countID);
            imageButton
                    .setBackgroundResource(R.drawable.login_clear_history_btn_selector);
            imageButton.setOnClickListener(new AccountClearClickListener(listView,
                    imageButton));

            layout.addView(textView, new LinearLayout.LayoutParams(-2, -2, 1.0F));
            layout.addView(imageButton);
            layout.setNextFocusRightId(listView.items.size() + countID);
            imageButton.setNextFocusDownId(countID + 1);
            // Up from a button goes to the previous row's id, or to row 0 from the first row.
            imageButton.setNextFocusUpId(countID - 1 > 0 ? countID - 1 : 0);
            imageButton.setNextFocusLeftId(countID);

            listView.addView(layout);

            // No divider follows the last row, so children alternate row and divider and end with
            // a row.
            if (countID < listView.items.size() - 1) {
                final ImageView imageView = new ImageView(listView.context);
                imageView.setBackgroundResource(R.drawable.divider);
                listView.addView(imageView, -1, -2);
            }

            i++;

        }

    }

}
