/*
 * Feeds one list view from the AccountDetailActivity fields it was built with, reading
 * transactionDetail or accountDetail afresh on every call instead of keeping its own copy.
 * getCount and getView must agree: when getCount adds the extra row, getView returns the
 * activity's shared moreView at the position equal to the loaded list size, and builds item rows
 * everywhere else. The two tabs use different item layouts, and moreView carries no holder. A
 * recycled view is therefore inflated again when it is moreView or when its holder lacks the text
 * field this tab fills.
 */
package com.gardatec.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.android.models.AccountDetail;
import com.gardatec.android.models.Cl_Account_Query_Detail;
import com.gardatec.android.models.DealDetail;
import com.gardatec.android.util.AppUtils;

/**
 * Adapter for two lists chosen by activity.tabIndex: 0 shows deal bills, 1 shows account details.
 * Either list may end with one extra load-more row.
 */
final class AccountDetailAdapter extends BaseAdapter {
    /**
     * Built from the second constructor argument, not from the activity that holds the data.
     */
    private LayoutInflater inflater;
    final AccountDetailActivity activity;

    /**
     * The first argument is the data source read by every method; the second only supplies the
     * context used to inflate rows.
     */
    public AccountDetailAdapter(AccountDetailActivity activity,
            Activity detailActivity) {
        this.activity = activity;
        inflater = LayoutInflater.from(detailActivity);
    }

    /**
     * Makes the list call getCount and getView again, so it must run after the activity has
     * replaced or extended its lists.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any tabIndex other than 0 or 1 leaves count at 0, so the list shows nothing.
        switch (activity.tabIndex) {
        case 0:
            if (activity.transactionDetail == null || activity.transactionDetail.getBills() == null)
                return 0;
            count = activity.transactionDetail.getBills().size();
            String totalRow = activity.transactionDetail.totalrow;
            int totalCnt = totalRow == null ? 0 : Integer.parseInt(totalRow);
            // Example: 20 bills loaded with a totalrow of 57 gives 21 rows, and the 21st is the
            // load-more row. A missing totalrow counts as zero; otherwise it must parse as an integer.
            if (count < totalCnt) {
                // 如果已取到账户总数大于已展示账户列表长度，则加一行文本数据，此行渲染成一个“加载更多”文本按钮
                count += 1;
            }
            break;
        case 1:
            if (activity.accountDetail == null || activity.accountDetail.details == null)
                return 0;
            count = activity.accountDetail.details.size();
            // Income plus pay counts is taken as the full number of rows; e.g. 10 details loaded
            // with 6 income and 9 pay gives 11 rows, the last being load-more.
            int sumCnt = activity.accountDetail.getIncomecount() + activity.accountDetail.getPaycount();
            if (count < sumCnt) {
                // 如果已取到账户总数大于已展示账户列表长度，则加一行文本数据，此行渲染成一个“加载更多”文本按钮
                count += 1;
            }
            break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the data object; code that needs the row data reads the
        // activity's lists by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (activity.tabIndex) {
        case 0:
            // The row just past the loaded bills is the shared moreView, which is returned as
            // is, without a holder.
            if (position == activity.transactionDetail.getBills().size()) {
                // 加载更多 按钮
                convertView = activity.moreView;
                break;
            }
            RowViewHolder holder;
            // moreView is never reused as an item row because it has no RowViewHolder tag to
            // refill.
            if (convertView == null || convertView == activity.moreView) {
                convertView = inflater.inflate(R.layout.managedeal_list_item, null);
                holder = new RowViewHolder(this);
                holder.secondText = ((TextView) convertView.findViewById(R.id.managedeal_list_sale_name));
                holder.thirdText = ((TextView) convertView.findViewById(R.id.managedeal_list_price));
                holder.fifthText = ((TextView) convertView.findViewById(R.id.managedeal_list_time));
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
                // A null secondText means the recycled view came from the account-detail layout,
                // whose holder only fills firstText, fourthText, fifthText and sixthText.
                if (holder.secondText == null) {
                    convertView = inflater.inflate(R.layout.managedeal_list_item, null);
                    holder = new RowViewHolder(this);
                    holder.secondText = ((TextView) convertView.findViewById(R.id.managedeal_list_sale_name));
                    holder.thirdText = ((TextView) convertView.findViewById(R.id.managedeal_list_price));
                    holder.fifthText = ((TextView) convertView.findViewById(R.id.managedeal_list_time));
                    convertView.setTag(holder);
                }
            }
            
            if (activity.transactionDetail != null) {
                String text = ((DealDetail) activity.transactionDetail.getBills().get(position)).sale_name;
                // A null or empty sale_name falls back to the bill's trade type.
                if (text == null || text.length() == 0) {
                    holder.secondText.setText(((DealDetail) activity.transactionDetail.getBills().get(position)).getTradeType());
                } else {
                    holder.secondText.setText(text);
                }
                String price = ((DealDetail) activity.transactionDetail.getBills().get(position)).price;
                String yuan = activity.getString(R.string.yuan);
                // The formatted amount is followed by the localized currency suffix from
                // R.string.yuan.
                holder.thirdText.setText(AppUtils.formatAmount(price, 0) + yuan);
                holder.fifthText.setText(((DealDetail) activity.transactionDetail.getBills().get(position)).create_time);
            }
            break;
            
        case 1:
            Cl_Account_Query_Detail clObj = activity.accountDetail;
            if (position == clObj.details.size()) {
                convertView = activity.moreView;
                break;
            }
            if (convertView == null || convertView == activity.moreView) {
                convertView = inflater.inflate(R.layout.accountdetail_list_item, null);
                holder = new RowViewHolder(this);
                holder.firstText = ((TextView) convertView.findViewById(R.id.detail_name));
                holder.fourthText = ((TextView) convertView.findViewById(R.id.detail_pay));
                holder.fifthText = ((TextView) convertView.findViewById(R.id.detail_time));
                holder.sixthText = ((TextView) convertView.findViewById(R.id.detail_balance));
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
                // A null firstText means the recycled view came from the deal layout, whose holder
                // never sets firstText.
                if (holder.firstText == null) {
                    convertView = inflater.inflate(R.layout.accountdetail_list_item, null);
                    holder = new RowViewHolder(this);
                    holder.firstText = ((TextView) convertView.findViewById(R.id.detail_name));
                    holder.fourthText = ((TextView) convertView.findViewById(R.id.detail_pay));
                    holder.fifthText = ((TextView) convertView.findViewById(R.id.detail_time));
                    holder.sixthText = ((TextView) convertView.findViewById(R.id.detail_balance));
                    convertView.setTag(holder);
                }
            }
            holder.firstText.setText(((AccountDetail) clObj.details.get(position)).getSubject());
            // Only type "1" shows the amount unsigned in black; every other type, null included,
            // shows "-" plus the formatted amount in R.color.money_color.
            if ("1".equals(((AccountDetail) clObj.details.get(position)).type)) {
                holder.fourthText.setText(AppUtils.formatAmount(
                        ((AccountDetail) clObj.details.get(position)).paynum, 0)
                        + activity.getString(R.string.yuan));
                holder.fourthText.setTextColor(Color.BLACK);
            } else {
                holder.fourthText.setText("-"
                        + AppUtils.formatAmount(((AccountDetail) clObj.details.get(position)).paynum, 0)
                        + activity.getString(R.string.yuan));
                holder.fourthText.setTextColor(activity.getResources().getColor(
                        R.color.money_color));
            }
            holder.fifthText.setText(((AccountDetail) clObj.details.get(position)).modify_time);
            String balance = AppUtils.formatAmount(((AccountDetail) clObj.details.get(position)).balance, 0);
            // The row reads as the R.string.balance label, then the formatted balance, then the
            // currency suffix.
            holder.sixthText.setText(activity.getResources().getString(R.string.balance)
                    + balance + activity.getString(R.string.yuan));
            break;
        default:
            // An unknown tab yields a null row view.
            convertView = null;
            break;
        }

        return convertView;
    }

}
