/*
 * Shows a borderless dialog with no title bar (feature 1), full width and wrapped height (-1, -2),
 * whose OK and Cancel buttons go to DialogLoginClickListener and DialogCloseClickListener.
 */
package com.gardatec.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class LotteryWidgetDialogActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView((int) R.layout.lottery_widget_open_dialog);
        getWindow().setLayout(-1, -2);
        ((Button) findViewById(R.id.lottery_widget_ok)).setOnClickListener(new DialogLoginClickListener(this));
        ((Button) findViewById(R.id.lottery_widget_cancel)).setOnClickListener(new DialogCloseClickListener(this));
    }
}
