/*
 * Click handler on LifePayActivity that shows the account history for the selected item, loading
 * it first when it is not cached.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.models.Life;

final class LifePayHistoryClickListener implements View.OnClickListener {
    final LifePayActivity activity;

    LifePayHistoryClickListener(LifePayActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view)
    {
        // history is cached under the product code followed by the selected item's id
        Object cached = activity.historyCache.get((new StringBuilder(String.valueOf(activity.productCode))).append(((Life)activity.areaQuery.lifes.get(activity.areaInput.getSelectedIndex())).id).toString());
        // The key joins productCode and the item id, e.g. "P1" and "10013" give "P110013"; a miss
        // starts request 4 with a progress message, and a hit shows the history at once.
        if(cached == null)
            activity.showProgressForResult(4, R.string.life_his_progress);
        else
            activity.showHistory();
    }
}
