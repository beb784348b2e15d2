/*
 * Handles taps on the recharge history list. A record row opens
 * RechargePhoneCardQueryDetailActivity with the record's fields in a bundle, while the extra
 * footer row requests more records and shows the progress bar.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.RechargePhoneCardRecordDetail;
import com.gardatec.android.util.AppUtils;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final RechargePhoneCardQueryActivity activity;

    RecordItemClickListener(RechargePhoneCardQueryActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The footer sits at index records.size(), added by RecordListAdapter while more records
        // remain. For example, with 20 of 45 loaded, position 20 is the footer and positions 0 to
        // 19 are records.
        if (this.activity.records == null || this.activity.records.getRecords() == null || position != this.activity.records.getRecords().size()) {
            RechargePhoneCardRecordDetail detail = (RechargePhoneCardRecordDetail) this.activity.records.getRecords().get(position);
            Intent intent = new Intent();
            intent.setClass(this.activity, RechargePhoneCardQueryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("rech_status", detail.charge_status);
            // Amounts go through AppUtils.formatAmount with 0 as the second argument, the same
            // formatting the list rows use.
            bundle.putString("rech_money", AppUtils.formatAmount(detail.card_value, 0));
            bundle.putString("rech_serio_no", detail.card_id);
            bundle.putString("rech_srv_fee", AppUtils.formatAmount(detail.svr_fee, 0));
            bundle.putString("rech_real_money", AppUtils.formatAmount(detail.real_charge_value, 0));
            bundle.putString("rech_time", detail.pay_front_time);
            bundle.putString("tel", detail.supply_tel);
            bundle.putString("qq", detail.supply_qq);
            bundle.putString("service_time", detail.supply_contact_time);
            bundle.putString("name", detail.supply_name);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            return;
        }
        // The footer row loads the next page
        this.activity.loadRecords(false);
        this.activity.progressBar.setVisibility(0);
        this.activity.progressBar.setIndeterminate(true);
    }
}
