/*
 * Opens the purchase screen for a tapped service row. The row position indexes both the product
 * code array and the product name array of the activity's serviceData, and both values go to
 * QQproBuyActivity as extras.
 */
package com.gardatec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class BuyQQServiceItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final BuyQQServiceActivity activity;

    BuyQQServiceItemClickListener(BuyQQServiceActivity buyqqserviceactivity)
    {
        activity = buyqqserviceactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position i must be a valid index in both getProducts() and getProducts_name(). The two
        // arrays are read in parallel, so they must share order and length.
        String s = activity.serviceData.getProducts()[i];
        Intent intent = new Intent();
        intent.setClass(activity, QQproBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("product_name", activity.serviceData.getProducts_name()[i]);
        bundle.putString("product", s);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
