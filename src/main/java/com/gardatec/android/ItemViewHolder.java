/*
 * Holds one item row's image and text views, tied to the ItemAdapter that created it.
 */
package com.gardatec.android;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    final ItemAdapter owner;
    ImageView image;
    TextView text;

    ItemViewHolder(ItemAdapter owner) {
        this.owner = owner;
    }
}
