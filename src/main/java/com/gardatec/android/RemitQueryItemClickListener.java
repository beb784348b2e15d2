/*
 * Handles taps in the remittance query list. A tap on the position just past the loaded details,
 * the footer, asks for more rows through request 0 and shows an indeterminate progress bar. A tap
 * on any other row copies that detail's fields into extras and opens RemitQueryDetailActivity.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.RemitAccountDetail;
import com.gardatec.android.util.AppUtils;

final class RemitQueryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final RemitQueryActivity activity;

    RemitQueryItemClickListener(RemitQueryActivity remitqueryactivity)
    {
        activity = remitqueryactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // the row after the last detail is the "load more" footer
        if ((activity.queryResult != null) && (activity.queryResult.details != null) && (i == activity.queryResult.details.size()))
        {
            // Request 0 is the same query that the period dialog starts. Visibility 0 is
            // View.VISIBLE.
            activity.showProgressForResult(0, R.string.remit_query_process);
            activity.progressBar.setVisibility(0);
            activity.progressBar.setIndeterminate(true);
        } else
        {
            // Position i maps straight to the index in details, matching how RemitQueryAdapter
            // lays out its rows.
            RemitAccountDetail remitaccountdetail = (RemitAccountDetail)activity.queryResult.details.get(i);
            Intent intent = new Intent(activity, RemitQueryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dest_name", remitaccountdetail.getDest_name());
            bundle.putString("remit_type", remitaccountdetail.remit_type);
            bundle.putString("remit_rec", remitaccountdetail.remit_rec);
            bundle.putString("create_time", remitaccountdetail.create_time);
            bundle.putString("state", remitaccountdetail.state);
            // The three amounts are passed already formatted as strings, so the detail screen
            // receives display text rather than raw values.
            bundle.putString("remit_fee", AppUtils.formatAmount(remitaccountdetail.remit_fee, 0));
            bundle.putString("remit_pay_fee", AppUtils.formatAmount(remitaccountdetail.remit_pay_fee, 0));
            bundle.putString("procedure", AppUtils.formatAmount(remitaccountdetail.procedure, 0));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
