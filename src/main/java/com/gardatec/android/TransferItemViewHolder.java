/*
 * Caches the icon and text views of one transfer row in the row's tag, so TransferListAdapter
 * skips findViewById when the row is reused.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

final class TransferItemViewHolder
{

    final TransferListAdapter adapter;
    ImageView icon;
    TextView text;

    TransferItemViewHolder(TransferListAdapter transferlistadapter)
    {
        adapter = transferlistadapter;
    }
}
