package com.gardatec.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardatec.android.util.TenpayUrlHandler;

final class MoreWebAppWebViewClient extends WebViewClient {

    final MoreWebAppActivity activity;

    MoreWebAppWebViewClient(MoreWebAppActivity activity_) {
        super();
        activity = activity_;
    }

    /**
     * 拦截表单的重新提交，直接重新发送
     * 
     * @param view
     *            网页
     * @param dontResend
     *            不重新发送时使用的消息
     * @param resend
     *            重新发送时使用的消息
     */
    @Override
    public final void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        // Always resends, so reposting a form never asks the user.
        resend.sendToTarget();
    }

    /**
     * 关闭进度条
     * 
     * @param view
     *            网页
     * @param url
     *            地址
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Cleared so that the next onPageStarted can show a new dialog.
            activity.progressDialog = null;
        }

    }

    /**
     * 加载进度条
     * 
     * @param view
     *            网页
     * @param url
     *            地址
     * @param favicon
     *            位图
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // 仅在没有进度框且未禁用进度框时显示
        if ((activity.progressDialog == null) && !activity.backNavigated) {
            activity.progressDialog = new ProgressDialog(activity.context);
            activity.progressDialog
                    .setMessage(activity.getString(R.string.reading_progress));
            activity.progressDialog.setIndeterminate(true);
            // Cancelable, so Back cancels the dialog, which stops the load through its cancel
            // listener.
            activity.progressDialog.setCancelable(true);
            activity.progressDialog
                    .setOnCancelListener(new MoreWebAppProgressCancelListener(
                            this));
            activity.progressDialog.show();
        }

    }

    /**
     * 加载出错的处理
     * 
     * @param view
     *            网页
     * @param errorCode
     *            错误代码
     * @param description
     *            错误描述
     * @param failingUrl
     *            失败链接
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // Without an anchor, any load error falls back to currentUrl. With an anchor, a retry happens
        // only above API level 7; below that nothing is loaded.
        if (failingUrl.contains("#")) {
            // Build.VERSION.SDK is a string, hence parseInt. split("#")[0] keeps the part before
            // the first '#', so "a.html#top" reloads "a.html".
            if (Integer.parseInt(Build.VERSION.SDK) > 7) {
                // 如果包含锚地址，则去掉再次尝试加载完成后，回退两次。
                view.loadUrl(failingUrl.split("#")[0]);

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view.goBack();
                view.goBack();
            }
        } else {
            view.loadUrl(activity.currentUrl);
        }
    }

    /**
     * URL处理器未处理的链接附加版本参数后在自身WebView中加载
     * 
     * @param view
     *            网页
     * @param url
     *            地址
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final TenpayUrlHandler badScheme = TenpayUrlHandler
                .getInstance(activity);
        // URLs the handler claims are not loaded in this WebView.
        if (badScheme.handleUrl(url)) {
            return true;
        }

        activity.resetLoadState();

        // Parameters are appended with '&'. For example, "p?a=1" becomes
        // "p?a=1&tenpay_version=...&tenpay_plat=android&h_edition=40".
        url += "&tenpay_version=" + activity.getAppVersion()
                + "&tenpay_plat=android&h_edition=40";

        activity.webView.stopLoading();
        // Html.fromHtml turns entities such as "&amp;" back into "&" before loading. The load is
        // done here, so true tells the WebView not to load the url itself.
        activity.webView.loadUrl(Html.fromHtml(url).toString());
        return true;

    }

}
