/*
 * Replaces the web view's JavaScript alert, confirm and prompt boxes with native AlertDialogs and
 * reports page progress to the help activity. Each dialog handler returns true so the web view
 * waits for the JsResult, which the attached listener confirms or cancels: OK confirms, cancel
 * actions cancel, and the prompt's OK passes back the edited text. Progress 100 ends loading by
 * calling onLoadComplete and dismissing the progress dialog.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

final class HelpChromeClient extends WebChromeClient {
	final HelpActivity activity;

	HelpChromeClient(HelpActivity activity) {
		this.activity = activity;
	}

	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.alert);
		b.setMessage(message);
		b.setPositiveButton(R.string.ok, new JsAlertOkListener(this, result));
		// Not cancelable, so OK, which confirms the result, is the way out of the alert.
		b.setCancelable(false);
		b.create();
		b.show();
		return true;
	};

	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.confirm);
		b.setMessage(message);
		b.setPositiveButton(R.string.ok, new JsConfirmOkListener(this, result));
		b.setNeutralButton(R.string.cancel, new JsConfirmNeutralListener(this, result));
		b.setCancelable(false);
		b.create().setOnCancelListener(new JsConfirmDismissListener(this, result));
		b.show();
		return true;
	};

	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		final LayoutInflater factory = LayoutInflater.from(activity);
		final View v = factory.inflate(R.layout.js_dialog, null);
		((TextView) v.findViewById(R.id.title_text)).setText(message);
		((EditText) v.findViewById(R.id.value_text)).setText(defaultValue);

		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.input);
		b.setView(v);
		b.setPositiveButton(R.string.ok, new JsPromptOkListener(this, v, result));
		b.setNegativeButton(R.string.cancel, new JsPromptCancelListener(this, result));
		b.setOnCancelListener(new JsPromptDismissListener(this, result));
		b.create().setOnCancelListener(new JsPromptCancelDialogListener(this, result));
		b.show();
		return true;
	};

	public final void onProgressChanged(WebView view, int progress) {
		activity.setProgress(progress * 1000);
		// Only a full 100 counts as complete; lower values just update the progress.
		if (progress == 100) {
			activity.onLoadComplete();
			activity.progressDialog.dismiss();
		}
	}

	public final void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
		super.onReceivedTitle(view, title);
	}
}
