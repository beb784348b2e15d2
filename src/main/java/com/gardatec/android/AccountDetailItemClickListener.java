/*
 * Handles taps on rows of the account detail list and picks the behaviour from the activity's
 * tabIndex. On tab 0 the rows come from transactionDetail's bills, and on tab 1 they come from
 * accountDetail's details. A tap on the position just past the last item counts as the load-more
 * footer and asks the activity for the next page. A tap on any other position copies that item's
 * fields into a Bundle and opens a detail screen. All state is read from the activity, so its
 * lists must match what the adapter shows.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.Cl_Account_Query_Detail;
import com.gardatec.android.models.DealDetail;
import com.gardatec.android.util.AppUtils;

/**
 * 查看交易记录详情
 */
final class AccountDetailItemClickListener implements AdapterView.OnItemClickListener {

    final AccountDetailActivity activity;

    AccountDetailItemClickListener(final AccountDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * What a row tap does depends on tabIndex: 0 lists trade bills, 1 lists pay details, and any
     * other value ignores the tap.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        switch (activity.tabIndex) {

        case 0: {
            // The footer's index equals the list size. With 20 bills, positions 0 to 19 open a
            // bill and position 20 loads more. The else branch calls getBills() directly, so taps
            // on this tab are handled only once transactionDetail is loaded.
            if (activity.transactionDetail != null && activity.transactionDetail.getBills() != null
                && position == activity.transactionDetail.getBills().size()) {
                // 如果点击了“点击加载更多”的
                activity.queryTransactions(false);
                // The spinner stays indeterminate while queryTransactions(false) fetches the next
                // page.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setIndeterminate(true);
            } else {
                // 点击具体某条交易记录
                DealDetail bill = activity.transactionDetail.getBills().get(position);
                Intent intent = new Intent();
                intent.setClass(activity, DealDetailActivity.class);
                Bundle bl = new Bundle();
                // 显示交易名称
                String memo = bill.getMemo();
                // An empty memo counts the same as a null one, so the trade type name becomes the
                // title.
                if (memo != null && memo.length() != 0) {
                    // 有备注时显示备注
                    bl.putString("deal_name", memo);
                } else {
                    bl.putString("deal_name", bill.trade_type_name);
                }
                bl.putString("deal_status", bill.trade_state_name);
                bl.putString("deal_time", bill.create_time);
                bl.putString("deal_id", bill.listid);
                // The price is passed through AppUtils.formatAmount(…, 0), so the detail screen
                // gets the formatted string and not the raw field.
                bl.putString("deal_price", AppUtils.formatAmount(bill.price, 0));
                bl.putString("deal_sale_id", bill.saleid);
                bl.putString("deal_sale_name", bill.sale_name);
                // deal_type repeats trade_type_name, so the type is still passed when deal_name
                // holds the memo.
                bl.putString("deal_type", bill.trade_type_name);
                intent.putExtras(bl);
                activity.startActivity(intent);
            }
            break;
        }

        case 1: {
            Cl_Account_Query_Detail payres = activity.accountDetail;
            // The footer rule is the same as on tab 0: position == details.size() calls
            // queryAccountDetails(false, 0). Any other position needs payres and its details to be
            // non-null.
            if (payres != null && payres.details != null && position == payres.details.size()) {
                // 如果点击了“点击加载更多”的
                activity.queryAccountDetails(false, 0);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setIndeterminate(true);
            } else {
                // 点击具体某条交易记录
                Intent intent = new Intent();
                intent.setClass(activity, AccountPayDetailActivity.class);
                Bundle bl = new Bundle();
                // Every extra reads the details entry at position. getSubject, getFromName and
                // getExplain supply the type, the payer name and the memo.
                bl.putString("pay_time", payres.details.get(position).modify_time);
                bl.putString("pay_type", payres.details.get(position).getSubject());
                bl.putString("pay_order_id", payres.details.get(position).listid);
                bl.putString("pay_num", AppUtils.formatAmount(payres.details.get(position).paynum, 0));
                bl.putString("from_id", payres.details.get(position).from_id);
                bl.putString("from_name", payres.details.get(position).getFromName());
                bl.putString("pay_memo", payres.details.get(position).getExplain());
                intent.putExtras(bl);
                activity.startActivity(intent);
            }
            break;
        }
        }
    }

}
