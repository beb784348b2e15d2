/*
 * Item listener for the blessing choice dialog. The tapped index is saved in selectedWordsIndex,
 * the matching text from items is put in wordsInput, and the dialog closes.
 */
package com.gardatec.android;

import android.content.DialogInterface;

/**
 * 祝福语选择对话框点击侦听器。<br>
 */
final class RedPacketTypeDialogListener implements DialogInterface.OnClickListener {
    final RedPacketActivity activity;

    private final String[] items;

    RedPacketTypeDialogListener( RedPacketActivity activity, String[] items ) {
        this.activity = activity;
        this.items = items;
    }

    /*
     * (non Javadoc)
     * @see
     * android.content.DialogInterface.OnClickListener#onClick
     * (android.content.DialogInterface, int)
     */
    @Override
    public final void onClick( DialogInterface dialog, int which ) {
        // 记录选择索引，将选中的祝福语显示在文本框中。
        activity.selectedWordsIndex = which;
        // which is used directly as an index into items, so the array must be the same one the
        // dialog lists.
        activity.wordsInput.setText( items[ which ] );
        // 取消对话框显示。
        dialog.dismiss();
    }

}
