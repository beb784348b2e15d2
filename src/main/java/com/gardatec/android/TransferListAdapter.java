/*
 * Shows one row for each entry of the activity's transferTypes array, with the icon from
 * transferIcons at the same index. The constructor attaches the adapter to the given ListView, so
 * creating it is enough to fill the list.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

final class TransferListAdapter extends BaseAdapter
{

    final TransferActivity activity;
    private LayoutInflater inflater;

    public TransferListAdapter(TransferActivity transferactivity, Activity activity1, ListView listview)
    {
        activity = transferactivity;
        inflater = LayoutInflater.from(activity1);
        listview.setAdapter(this);
    }

    @Override
    public final int getCount()
    {
        // The count comes only from transferTypes. transferIcons needs at least as many entries,
        // because getView indexes both arrays with the same position.
        if (activity.transferTypes != null)
            return activity.transferTypes.length;
        else
            return 0;
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself, not the type string.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TransferItemViewHolder transferitemviewholder;
        // A row is inflated once and then reused with its cached holder. The layout is the same
        // one used for the QQ service list.
        if (view == null)
        {
            view = inflater.inflate(R.layout.qqservice_list_item, null);
            transferitemviewholder = new TransferItemViewHolder(this);
            transferitemviewholder.icon = (ImageView)view.findViewById(R.id.list_icon);
            transferitemviewholder.text = (TextView)view.findViewById(R.id.list_text);
            view.setTag(transferitemviewholder);
        } else
        {
            transferitemviewholder = (TransferItemViewHolder)view.getTag();
        }
        transferitemviewholder.text.setText(activity.transferTypes[i]);
        transferitemviewholder.icon.setImageResource(activity.transferIcons[i]);
        return view;
    }
}
