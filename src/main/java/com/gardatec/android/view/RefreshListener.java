/*
 * Single callback with no arguments or result, asking for a refresh.
 */
package com.gardatec.android.view;

public interface RefreshListener {

    void refresh();
}
