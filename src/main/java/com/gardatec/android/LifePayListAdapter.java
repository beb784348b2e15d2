/*
 * Adapter that feeds LifePayListActivity's list from listQuery.lifes, with one LifeItemView per
 * row.
 */
package com.gardatec.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardatec.android.models.Life;

@SuppressWarnings("rawtypes")
final class LifePayListAdapter extends BaseAdapter {
    final LifePayListActivity activity;

    private LifePayListAdapter(LifePayListActivity activity1)
    {
        activity = activity1;
    }

    /**
     * The byte argument is ignored; it only separates this constructor from the private one.
     */
    LifePayListAdapter(LifePayListActivity activity1, byte marker)
    {
        this(activity1);
    }

    public final int getCount()
    {
        // Zero rows until a query result with a list is present, so the adapter can be attached
        // before any data arrives.
        return activity.listQuery != null && activity.listQuery.lifes != null ? activity.listQuery.lifes.size() : 0;
    }

    public final Object getItem(int i)
    {
        // Items are identified by position only; callers such as LifePayListItemClickListener read
        // the Life from listQuery.lifes themselves.
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled view is rebound in place instead of building a new row; the cast holds
        // because this adapter only creates LifeItemView rows.
        if(view == null)
            view = new LifeItemView(activity.context, activity.listView, (Life)activity.listQuery.lifes.get(i));
        else
            ((LifeItemView)view).bind(activity.listQuery.lifes.get(i));
        return view;
    }
}
