/*
 * Opens LifePayActivity for the tapped Life item of LifePayListActivity, passing its name and id
 * as extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardatec.android.models.Life;

final class LifePayListItemClickListener implements AdapterView.OnItemClickListener {
    final LifePayListActivity activity;

    LifePayListItemClickListener(LifePayListActivity activity1)
    {
        activity = activity1;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Intent intent = new Intent();
        // The position indexes listQuery.lifes directly, which matches because the adapter lays
        // out rows in that list's order.
        intent.setClass(activity, LifePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("product_name", ((Life)activity.listQuery.lifes.get(i)).name);
        // The extras are keyed "product_name" and "product", so the receiving screen has to read
        // the same keys.
        bundle.putString("product", ((Life)activity.listQuery.lifes.get(i)).id);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
