/*
 * Holds the four text views of one inflated remittance row. It is stored in the row's tag, so a
 * recycled row skips findViewById.
 */
package com.gardatec.android;

import android.widget.TextView;

final class RemitQueryViewHolder
{

    final RemitQueryAdapter adapter;
    TextView balance;
    TextView pay;
    TextView time;
    TextView title;

    RemitQueryViewHolder(RemitQueryAdapter remitqueryadapter)
    {
        adapter = remitqueryadapter;
    }
}
