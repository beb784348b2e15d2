/*
 * Caches the time, amount, phone and state views of one history row, stored as the row's tag by
 * RecordListAdapter.
 */
package com.gardatec.android;

import android.widget.TextView;

final class RecordViewHolder {
    final RecordListAdapter adapter;
    TextView amountView;
    TextView phoneView;
    TextView stateView;
    TextView timeView;

    RecordViewHolder(RecordListAdapter adapter) {
        this.adapter = adapter;
    }
}
