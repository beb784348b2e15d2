/*
 * Holds a data row's six TextViews so CoorListAdapter.getView can fill a recycled row without
 * calling findViewById again.
 */
package com.gardatec.android;

import android.widget.TextView;

final class CoorListViewHolder {
    final CoorListAdapter adapter;

    CoorListViewHolder(CoorListAdapter adapter0) {
        adapter = adapter0;
    }

    TextView progressView;
    TextView minScaleView;
    TextView totalMoneyView; 
    TextView perMoneyView;
    TextView leaveStrokeView;
    TextView nameView;
}
