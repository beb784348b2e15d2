/*
 * Single callback with no arguments or result, signalling a confirmation.
 */
package com.gardatec.android.view;

public interface ConfirmListener {

    void confirm();
}
