/*
 * Handles a dialog button press by installing an APK bundled in the app's assets, or by opening a
 * download screen when that asset can't be copied into the cache directory.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadApkClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the activity whose context and asset-copy helper the click uses.
     */
    final OpenposPayClickListener parent;

    DownloadApkClickListener(OpenposPayClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String fileName = new StringBuilder(String.valueOf(this.parent.activity.context.getCacheDir().getAbsolutePath())).append("/lepos.apk").toString();
        if (this.parent.activity.copyAssetToFile("lepos.apk", fileName)) {
            // Opens the file's permissions so the installer, which runs outside this app, can read
            // it from the private cache.
            RechargeBankCardActivity.chmod("777", fileName);
            Intent install = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK
            install.addFlags(268435456);
            // A file URI with the APK MIME type sends the view intent to the package installer.
            install.setDataAndType(Uri.parse(new StringBuilder("file://").append(fileName).toString()), "application/vnd.android.package-archive");
            this.parent.activity.context.startActivity(install);
            return;
        }
        // Reached only when the copy fails; the URL is passed in the download_url extra.
        Intent download = new Intent(this.parent.activity.context, DownloadDialogActivity.class);
        download.putExtra("download_url", "https://www.yeahka.com/download/leshua.apk");
        this.parent.activity.context.startActivity(download);
    }
}
