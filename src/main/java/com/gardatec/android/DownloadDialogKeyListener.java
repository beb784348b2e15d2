/*
 * Key listener for the install prompt. It consumes only the first search key press and leaves all
 * other keys to default handling.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DownloadDialogKeyListener implements DialogInterface.OnKeyListener {
    final OpenposPayClickListener parent;

    DownloadDialogKeyListener(OpenposPayClickListener parent) {
        this.parent = parent;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume the first press of the search key (84)
        if (keyCode == 84 && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
