/*
 * Text watcher that changes the alignment of repassInput as text changes: non-empty text is
 * aligned right and empty text left. Only afterTextChanged acts, and the other two callbacks are
 * empty.
 */
package com.gardatec.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

/**
 * 确认密码输入框内容变化侦听器。<br>
 */
final class RemitMessageWatcher implements TextWatcher {
    final RemitActivity activity;

    RemitMessageWatcher( RemitActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.text.TextWatcher#afterTextChanged(android.text
     * .Editable)
     */
    @Override
    public void afterTextChanged( Editable s ) {
        // 内容改变后改变对齐方式，如果内容非空，右对齐。否则左对齐 。
        String name = s.toString();
        // The check runs after every edit, so deleting the last character flips the field back to
        // left alignment at once. An empty field's hint therefore sits on the left while typed
        // text sits on the right.
        if ( name != null && name.length() > 0 ) {
            activity.repassInput.setGravity( Gravity.RIGHT );
        } else {
            activity.repassInput.setGravity( Gravity.LEFT );
        }
    }

    /*
     * (non Javadoc)
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang
     * .CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged( CharSequence s, int start, int count,
                                   int after ) {
    }

    /*
     * (non Javadoc)
     * @see
     * android.text.TextWatcher#onTextChanged(java.lang.CharSequence
     * , int, int, int)
     */
    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }
}
