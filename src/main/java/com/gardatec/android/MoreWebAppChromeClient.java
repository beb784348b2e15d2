/*
 * Handles browser-side events for MoreWebAppActivity's WebView by turning page requests into
 * native dialogs. Geolocation prompts and the JavaScript alert, confirm and prompt calls each open
 * an AlertDialog whose buttons report the user's answer through the callback or result object that
 * WebView passed in. The three JavaScript handlers return true, so WebView shows no dialog of its
 * own. Page titles become the activity title, and an exceeded web database quota is raised to
 * twice the estimated size.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

final class MoreWebAppChromeClient extends WebChromeClient {
	final MoreWebAppActivity activity;

	MoreWebAppChromeClient(MoreWebAppActivity activity_) {
		super();
		activity = activity_;
	}

	/**
	 * 获取地理位置的授权
	 * 
	 * @param origin
	 *            获取地理位置的地址
	 * @param callBack
	 *            是否允许授权等参数之类
	 */
	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.confirm);
		// The requesting origin is the whole message, so the user sees which site is asking for
		// location.
		builder.setMessage(origin);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// retain is false, so the grant lasts only for this request and the prompt
						// comes back next time.
						callBack.invoke(origin, true, false);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.invoke(origin, false, false);
					}
				});
		// Cancelling with the back key also denies, so the page is not left waiting when the
		// dialog is dismissed that way.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callBack.invoke(origin, false, false);
			}
		});
		builder.show();
	}

	/**
	 * WebView弹出普通提示框的监听
	 * 
	 * @param view
	 *            网页
	 * @param url
	 *            地址
	 * @param message
	 *            提示消息内容
	 * @param result
	 *            操作结果
	 */
	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new JsDialogConfirmListener(
				this, result));
		// Not cancelable, so the OK button, whose listener holds result, is the only way to close
		// the alert.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells WebView the alert is handled here; the page's script waits until
		// result is answered.
		return true;
	}

	/**
	 * WebView弹出确认提示框的监听
	 * 
	 * @param view
	 *            网页
	 * @param url
	 *            地址
	 * @param message
	 *            提示消息内容
	 * @param result
	 *            操作结果
	 */
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.confirm);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok,
				new JsDialogConfirmAltListener(this, result));
		// Cancel sits on the neutral button; both buttons receive result, so the page's confirm()
		// gets an answer either way.
		builder.setNeutralButton(R.string.cancel, new JsDialogCancelListener(
				this, result));
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(new JsDialogCancelOnDismissListener(this,
				result));
		builder.show();
		return true;
	}

	/**
	 * WebView弹出输入提示框的监听
	 * 
	 * @param view
	 *            网页
	 * @param url
	 *            地址
	 * @param message
	 *            提示消息内容
	 * @param defaultValue
	 *            默认的提示字符串
	 * @param result
	 *            操作结果
	 */
	@Override
	public final boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		LayoutInflater factory = LayoutInflater.from(activity);
		// A custom layout shows the message and an editable field preset to the page's default
		// value; the OK listener is handed this view together with result.
		View v = factory.inflate(R.layout.js_dialog, null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(message);
		EditText valueText = (EditText) v.findViewById(R.id.value_text);
		valueText.setText(defaultValue);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.input);
		builder.setView(v);
		builder
				.setPositiveButton(R.string.ok, new JsPromptConfirmListener(
						this, v, result));
		// Cancel and a back-key cancel (through the builder's cancel listener) each pass result to
		// a handler, so the page's prompt() is answered.
		builder.setNegativeButton(R.string.cancel,
				new JsPromptCancelListener2(this, result));
		builder
				.setOnCancelListener(new JsPromptCancelOnDismissListener(this,
						result));
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(new JsPromptCancelOnDismissAltListener(this,
				result));
		builder.show();
		return true;
	}

	/**
	 * 获取进度的数字
	 * 
	 * @param view
	 *            网页
	 * @param newProgress
	 *            进度数字
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
	}

	/**
	 * 设置标题
	 * 
	 * @param view
	 *            网页
	 * @param title
	 *            标题
	 */
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// The page title replaces the activity title each time a page reports one.
		activity.setTitle(title);
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onExceededDatabaseQuota(String url_, String databaseIdentifier,
                                              long quota, long estimatedDatabaseSize,
                                              long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {

        super.onExceededDatabaseQuota(url_, databaseIdentifier, quota, estimatedDatabaseSize,
                                      totalQuota, quotaUpdater);

        // 配额设为估算大小的两倍
        long newQuota = estimatedDatabaseSize * 2;

        // Example: an estimate of 5,000,000 bytes yields a quota of 10,000,000. The estimate is
        // doubled directly, without regard to quota or totalQuota, and has no upper bound.
        quotaUpdater.updateQuota(newQuota);
    }

}
