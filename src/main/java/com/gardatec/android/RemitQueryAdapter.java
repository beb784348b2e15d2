/*
 * Feeds the remittance query list from the activity's queryResult, which it reads on every call
 * instead of keeping its own copy. Detail rows come from queryResult.details. When fewer rows are
 * loaded than totalrow, one extra position is added and drawn as the activity's moreFooter view.
 * Calling refresh() after queryResult changes makes the list read it again and redraw.
 */
package com.gardatec.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.RemitAccountDetail;
import com.gardatec.android.util.AppUtils;

final class RemitQueryAdapter extends BaseAdapter
{

    final RemitQueryActivity activity;
    private LayoutInflater inflater;

    public RemitQueryAdapter(RemitQueryActivity remitqueryactivity, Activity activity1)
    {
        activity = remitqueryactivity;
        inflater = LayoutInflater.from(activity1);
    }

    public final void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        // Returns 0 unless details is non-empty and totalrow is set. totalrow is parsed as an int
        // on every call. Example: 20 loaded details with totalrow "35" gives 21 positions, the
        // last being the footer; with totalrow "20" it gives 20.
        if (activity.queryResult != null && activity.queryResult.details != null && activity.queryResult.details.size() > 0 && activity.queryResult.totalrow != null)
        {
            // one extra row for the "load more" footer while rows remain
            if (activity.queryResult.details.size() < Integer.parseInt(activity.queryResult.totalrow))
                return activity.queryResult.details.size() + 1;
            return activity.queryResult.details.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself, not the detail object.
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
        // The position one past the last detail is the footer, which exists only when getCount
        // added it.
        if (i == activity.queryResult.details.size())
        {
            view = activity.moreFooter;
        } else
        {
            RemitQueryViewHolder remitqueryviewholder;
            // A recycled footer has no view holder in its tag, so a fresh row is inflated instead
            // of reusing it.
            if (view == null || view == activity.moreFooter)
            {
                view = inflater.inflate(R.layout.accountdetail_list_item, null);
                remitqueryviewholder = new RemitQueryViewHolder(this);
                remitqueryviewholder.title = (TextView)view.findViewById(R.id.detail_name);
                remitqueryviewholder.pay = (TextView)view.findViewById(R.id.detail_pay);
                remitqueryviewholder.time = (TextView)view.findViewById(R.id.detail_time);
                remitqueryviewholder.balance = (TextView)view.findViewById(R.id.detail_balance);
                view.setTag(remitqueryviewholder);
            } else
            {
                remitqueryviewholder = (RemitQueryViewHolder)view.getTag();
            }
            remitqueryviewholder.title.setText(((RemitAccountDetail)activity.queryResult.details.get(i)).remit_rec);
            remitqueryviewholder.pay.setText(((RemitAccountDetail)activity.queryResult.details.get(i)).getDest_name());
            // -16777216 is opaque black as an ARGB int.
            remitqueryviewholder.pay.setTextColor(-16777216);
            remitqueryviewholder.time.setText(((RemitAccountDetail)activity.queryResult.details.get(i)).create_time);
            // The remit fee goes through AppUtils.formatAmount with argument 0 and is followed by
            // the yuan string.
            remitqueryviewholder.balance.setText((new StringBuilder(String.valueOf(AppUtils.formatAmount(((RemitAccountDetail)activity.queryResult.details.get(i)).remit_fee, 0)))).append(activity.getString(R.string.yuan)).toString());
            remitqueryviewholder.balance.setTextColor(activity.getResources().getColor(R.color.money_color));
        }
        return view;
    }
}
