/*
 * Handles the confirm button of a dialog by copying an APK bundled in assets into the app's cache
 * directory and opening the package installer on it, or opening a download screen when the copy
 * fails.
 */
package com.gardatec.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class OpenposDownloadOkListener implements DialogInterface.OnClickListener {
    final OpenposLaunchClickListener activity;

    OpenposDownloadOkListener(OpenposLaunchClickListener activity1)
    {
        activity = activity1;
    }

    public final void onClick(DialogInterface dialogIntereface, int i)
    {
        File file = activity.activity.context.getCacheDir();
        String apkPath = (new StringBuilder(String.valueOf(file.getAbsolutePath()))).append("/lepos.apk").toString();
        boolean copied = activity.activity.copyAsset("lepos.apk", apkPath);
        if(copied)
        {
            // install the bundled APK
            LeshuaShortPayActivity leshuashortpayactivity = activity.activity;
            // Mode 644 makes the cached file world-readable, so the installer, which runs as
            // another app, can read it through the file URI.
            LeshuaShortPayActivity.execChmod("644", apkPath);
            Intent intent = new Intent("android.intent.action.VIEW");
            // This is FLAG_ACTIVITY_NEW_TASK, which allows starting an activity from a context
            // that may not be an Activity.
            intent.addFlags(0x10000000);
            intent.setDataAndType(Uri.parse((new StringBuilder("file://")).append(apkPath).toString()), "application/vnd.android.package-archive");
            activity.activity.context.startActivity(intent);
        } else
        {
            // The download screen reads the APK address from the "download_url" extra.
            Intent downloadIntent = new Intent(activity.activity.context, DownloadDialogActivity.class);
            downloadIntent.putExtra("download_url", "https://www.yeahka.com/download/leshua.apk");
            activity.activity.context.startActivity(downloadIntent);
        }
    }
}
