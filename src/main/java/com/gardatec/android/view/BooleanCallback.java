/*
 * Callback that receives one boolean and answers with another boolean.
 */
package com.gardatec.android.view;

public interface BooleanCallback {

    boolean check(boolean b);
}
