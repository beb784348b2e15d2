/*
 * Item listener for the question dialog. The tapped index becomes questionIndex, the matching
 * entry of questions is shown in questionEdit, and the dialog is dismissed; questions must hold an
 * entry for every index the dialog offers.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 问题选择事件侦听器。<br>
 */
final class RegisterItemSelectListener implements DialogInterface.OnClickListener {

    final RegisterActivity activity;

    RegisterItemSelectListener( RegisterActivity activity ) {
        this.activity = activity;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public final void onClick( DialogInterface dialog, int id ) {
        // 记录用户选择的问题ID
        activity.questionIndex = id;
        // 在文本框中显示用户选择的问题 。
        activity.questionEdit.setText( activity.questions[ activity.questionIndex ] );

        dialog.dismiss();

    }

}
